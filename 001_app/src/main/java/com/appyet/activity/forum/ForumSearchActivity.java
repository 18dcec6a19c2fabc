/*
 * Titles the screen with the forum_search string; createFragment stays null, so no fragment is
 * added.
 */
package com.appyet.activity.forum;

import com.appyet.R;

public class ForumSearchActivity extends ForumActivity {
    public ForumSearchActivity() {
        super(R.string.forum_search);
    }
}
