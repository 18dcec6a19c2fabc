/*
 * Shows a page that is only a TextView holding the string resource returned by pageTitle().
 */
package com.appyet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.appyet.R;

/**
 * Explore's "Popular" page.
 */
public class ChannelListFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView page = new TextView(getContext());
        page.setText(pageTitle());
        return page;
    }

    /**
     * Package-private hook: TabListFragment overrides it to reuse this same page with another
     * title.
     */
    int pageTitle() {
        return R.string.popular;
    }
}
