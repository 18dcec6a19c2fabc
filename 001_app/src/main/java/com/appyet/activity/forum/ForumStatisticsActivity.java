/*
 * Forum statistics screen: ForumActivity titles it and, on first creation only, adds a
 * ModuleDetailFragment that gets the intent's extras as arguments.
 */
package com.appyet.activity.forum;

import androidx.fragment.app.Fragment;

import com.appyet.R;

import app.forum.profile.ModuleDetailFragment;

public class ForumStatisticsActivity extends ForumActivity {
    public ForumStatisticsActivity() {
        super(R.string.forum_stats);
    }

    @Override
    public Fragment createFragment() {
        return new ModuleDetailFragment();
    }
}
