/*
 * Reads and writes the user's settings in the private "settings" preferences file; every setter
 * commits its change with apply().
 */
package com.appyet.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in SharedPreferences.
 */
public class Settings {
    private final SharedPreferences preferences;

    public Settings(Context context) {
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public void setSelectedItemId(long id) {
        this.preferences.edit().putLong("SelectedItemId", id).apply();
    }

    public float getSpeed() {
        // Defaults to 1.0. Player uses this value only while isSpeedEnabled() is true.
        return this.preferences.getFloat("PlaybackSpeed", 1.0f);
    }

    public void setSpeed(float speed) {
        this.preferences.edit().putFloat("PlaybackSpeed", speed).apply();
    }

    public boolean isSpeedEnabled() {
        // Defaults to false, so Player plays at 1.0 until the user enables the speed setting.
        return this.preferences.getBoolean("PlaybackSpeedEnabled", false);
    }

    public void setSpeedEnabled(boolean enabled) {
        this.preferences.edit().putBoolean("PlaybackSpeedEnabled", enabled).apply();
    }

    public void setSkipSilence(boolean skip) {
        this.preferences.edit().putBoolean("SkipSilence", skip).apply();
    }
}
