/*
 * Titles the screen with the forum_sign_in string; createFragment stays null, so no fragment is
 * added.
 */
package com.appyet.activity.forum;

import com.appyet.R;

public class ForumSignInActivity extends ForumActivity {
    public ForumSignInActivity() {
        super(R.string.forum_sign_in);
    }
}
