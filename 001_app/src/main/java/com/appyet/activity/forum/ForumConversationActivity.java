/*
 * Titles the screen with the forum_conversations string; createFragment stays null, so no fragment
 * is added.
 */
package com.appyet.activity.forum;

import com.appyet.R;

public class ForumConversationActivity extends ForumActivity {
    public ForumConversationActivity() {
        super(R.string.forum_conversations);
    }
}
