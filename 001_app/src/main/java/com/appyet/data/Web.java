package com.appyet.data;

import org.json.JSONObject;

/**
 * A web module's page: type "Link" with its address as data, or a page bundled as
 * assets/web/w&lt;guid&gt;.html.
 */
public class Web {
    private final String guid;
    private final JSONObject web;

    public Web(String guid, JSONObject web) {
        this.guid = guid;
        this.web = web;
    }

    public String getType() {
        return this.web.optString("Type");
    }

    public String getData() {
        return this.web.optString("Data");
    }

    public String getGuid() {
        return this.guid;
    }
}
