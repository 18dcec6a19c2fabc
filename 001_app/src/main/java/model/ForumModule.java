package model;

import org.json.JSONObject;

import data.PriceInfo;

/**
 * A forum module: its forum's address, config flags, signed-in member and statistics.
 */
public class ForumModule {
    public final long id;
    /** The forum's address, a setting of the app's definition. */
    public String address;
    public JSONObject config;
    public User user;
    public PriceInfo detail;
    /** The forum's session, once signed in. */
    public String session;

    public ForumModule(long id, String address) {
        this.id = id;
        this.address = address;
    }

    public boolean isSignedIn() {
        return this.user != null;
    }

    private boolean flag(String name) {
        return this.config != null && this.config.optBoolean(name, false);
    }

    public boolean isSearchEnabled() {
        return flag("search");
    }

    public boolean isPeopleEnabled() {
        return flag("people");
    }

    public boolean isStatisticsEnabled() {
        return flag("statistics");
    }

    public boolean isSignUpEnabled() {
        return flag("signUp");
    }

    public boolean isMessageEnabled() {
        return flag("message");
    }

    public boolean isConversationEnabled() {
        return flag("conversation");
    }

    public static class User {
        public String userName;
        public String userId;
        public String avatarUrl;
    }
}
