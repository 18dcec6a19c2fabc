package com.appyet.activity.forum;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * A forum screen opened with the module id: its title, and its fragment (if it has one) with the
 * intent's extras as arguments.
 */
public class ForumActivity extends AppCompatActivity {
    private final int title;

    public ForumActivity(int title) {
        this.title = title;
    }

    /** The screen's fragment, or null. */
    public Fragment createFragment() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(this.title);
        Fragment fragment = createFragment();
        if (savedInstanceState == null && fragment != null) {
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
