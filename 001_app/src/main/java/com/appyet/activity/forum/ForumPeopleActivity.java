/*
 * Titles the screen with the x_active_people string; createFragment stays null, so no fragment is
 * added.
 */
package com.appyet.activity.forum;

import com.appyet.R;

public class ForumPeopleActivity extends ForumActivity {
    public ForumPeopleActivity() {
        super(R.string.x_active_people);
    }
}
