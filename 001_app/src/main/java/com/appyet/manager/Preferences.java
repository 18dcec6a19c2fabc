/*
 * Stores each forum module's user name and password in the private "forum" preferences file. The
 * keys are suffixed with the module's id, so the modules keep separate values.
 */
package com.appyet.manager;

import android.content.Context;
import android.content.SharedPreferences;

import model.ForumModule;

/**
 * The saved user name and password of each forum module, kept in SharedPreferences.
 */
public class Preferences {
    private final SharedPreferences preferences;

    public Preferences(Context context) {
        this.preferences = context.getSharedPreferences("forum", Context.MODE_PRIVATE);
    }

    public String getSavedUserName(ForumModule module) {
        // Null when nothing has been saved for this module.
        return this.preferences.getString("UserName" + module.id, null);
    }

    public void setSavedUserName(ForumModule module, String userName) {
        // apply() writes to disk asynchronously, but the next get already sees the new value in
        // memory.
        this.preferences.edit().putString("UserName" + module.id, userName).apply();
    }

    public String getSavedPassword(ForumModule module) {
        return this.preferences.getString("Password" + module.id, null);
    }

    public void setSavedPassword(ForumModule module, String password) {
        this.preferences.edit().putString("Password" + module.id, password).apply();
    }
}
