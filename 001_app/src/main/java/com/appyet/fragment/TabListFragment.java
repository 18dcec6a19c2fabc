/*
 * Reuses the Popular page and only swaps in the categories title string.
 */
package com.appyet.fragment;

import com.appyet.R;

/**
 * Explore's "Categories" page.
 */
public class TabListFragment extends ChannelListFragment {
    @Override
    int pageTitle() {
        return R.string.categories;
    }
}
