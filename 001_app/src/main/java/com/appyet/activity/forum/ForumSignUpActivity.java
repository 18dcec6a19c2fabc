/*
 * Titles the screen with the forum_sign_up string; createFragment stays null, so no fragment is
 * added.
 */
package com.appyet.activity.forum;

import com.appyet.R;

public class ForumSignUpActivity extends ForumActivity {
    public ForumSignUpActivity() {
        super(R.string.forum_sign_up);
    }
}
