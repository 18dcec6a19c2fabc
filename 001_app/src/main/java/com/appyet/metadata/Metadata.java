/*
 * Copies the app-wide flags out of the definition JSON. A missing key, or a missing
 * MetadataSetting object, leaves the flag false.
 */
package com.appyet.metadata;

import org.json.JSONObject;

/**
 * The app-wide flags of the app's definition.
 */
public class Metadata {
    public final Setting MetadataSetting = new Setting();
    public boolean HasTabs;

    public Metadata(JSONObject definition) {
        JSONObject setting = definition.optJSONObject("MetadataSetting");
        setting = setting != null ? setting : new JSONObject();
        this.HasTabs = definition.optBoolean("HasTabs", false);
        this.MetadataSetting.IsAllowExploreFeed = setting.optBoolean("IsAllowExploreFeed", false);
        this.MetadataSetting.IsAllowExploreTab = setting.optBoolean("IsAllowExploreTab", false);
    }

    public static class Setting {
        public boolean IsAllowExploreFeed;
        public boolean IsAllowExploreTab;
    }
}
