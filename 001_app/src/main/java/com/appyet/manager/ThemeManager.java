package com.appyet.manager;

import org.json.JSONObject;

/**
 * The app's theme from its definition: dark or light, and the action bar colour.
 */
public class ThemeManager {
    private final boolean dark;
    private final ThemeSetting themeSetting = new ThemeSetting();

    public ThemeManager(JSONObject theme) {
        theme = theme != null ? theme : new JSONObject();
        this.dark = theme.optBoolean("IsDark", false);
        this.themeSetting.ActionBarBgColor = theme.optString("ActionBarBgColor", "#3F51B5");
    }

    public boolean isDarkTheme() {
        return this.dark;
    }

    public ThemeSetting getThemeSetting() {
        return this.themeSetting;
    }

    public static class ThemeSetting {
        /** A colour string such as "#3F51B5". */
        public String ActionBarBgColor;
    }
}
