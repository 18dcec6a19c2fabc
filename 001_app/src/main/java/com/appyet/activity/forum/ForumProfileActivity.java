/*
 * Forum profile screen: ForumActivity titles it and, on first creation only, adds a
 * ForumProfileFragment that gets the intent's extras as arguments.
 */
package com.appyet.activity.forum;

import androidx.fragment.app.Fragment;

import com.appyet.R;

import app.forum.profile.ForumProfileFragment;

public class ForumProfileActivity extends ForumActivity {
    public ForumProfileActivity() {
        super(R.string.forum_profile);
    }

    @Override
    public Fragment createFragment() {
        return new ForumProfileFragment();
    }
}
