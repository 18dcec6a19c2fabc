/*
 * Titles the screen with the forum_message string; createFragment stays null, so no fragment is
 * added.
 */
package com.appyet.activity.forum;

import com.appyet.R;

public class ForumMessageActivity extends ForumActivity {
    public ForumMessageActivity() {
        super(R.string.forum_message);
    }
}
