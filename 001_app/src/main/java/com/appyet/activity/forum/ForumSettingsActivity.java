/*
 * Titles the screen with the forum_settings string; createFragment stays null, so no fragment is
 * added.
 */
package com.appyet.activity.forum;

import com.appyet.R;

public class ForumSettingsActivity extends ForumActivity {
    public ForumSettingsActivity() {
        super(R.string.forum_settings);
    }
}
