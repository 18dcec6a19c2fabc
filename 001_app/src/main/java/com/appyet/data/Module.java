package com.appyet.data;

import org.json.JSONObject;

/**
 * A module of the app's definition: a web module ("Web") or a forum module ("Forum").
 */
public class Module {
    private final JSONObject definition;

    public Module(JSONObject definition) {
        this.definition = definition;
    }

    JSONObject definition() {
        return this.definition;
    }

    public long getId() {
        return this.definition.optLong("Id");
    }

    public String getGuid() {
        return this.definition.optString("Guid");
    }

    public String getName() {
        return this.definition.optString("Name");
    }

    public String getType() {
        return this.definition.optString("Type");
    }

    /** A forum module's forum address. */
    public String getForumUrl() {
        return this.definition.optString("ForumUrl");
    }
}
