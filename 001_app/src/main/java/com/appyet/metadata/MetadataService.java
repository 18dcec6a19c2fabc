/*
 * Finds a web module's display flags by scanning the raw "Modules" array for the entry with a
 * matching "Guid". Each call builds a new MetadataModuleWeb, or returns null when no entry
 * matches.
 */
package com.appyet.metadata;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The modules' metadata of the app's definition, looked up by module guid.
 */
public class MetadataService {
    private final JSONArray modules;

    public MetadataService(JSONArray modules) {
        this.modules = modules != null ? modules : new JSONArray();
    }

    public MetadataModuleWeb getWebMetadata(String guid) {
        for (int i = 0; i < this.modules.length(); i++) {
            JSONObject module = this.modules.optJSONObject(i);
            JSONObject metadata = module.optJSONObject("Metadata");
            // An entry without a "Metadata" object is skipped even when its guid matches, and the
            // first qualifying entry wins.
            if (metadata != null && module.optString("Guid").equals(guid)) {
                MetadataModuleWeb web = new MetadataModuleWeb();
                web.IsShowAd = metadata.optBoolean("IsShowAd", false);
                // Flags missing from the metadata default to false.
                web.IsAllowPullToRefresh = metadata.optBoolean("IsAllowPullToRefresh", false);
                return web;
            }
        }
        return null;
    }
}
