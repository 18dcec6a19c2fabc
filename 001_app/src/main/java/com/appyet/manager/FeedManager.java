package com.appyet.manager;

/**
 * Whether the feeds must be loaded anew when next shown.
 */
public class FeedManager {
    private boolean refreshRequired;

    public void setRefreshRequired(boolean refreshRequired) {
        this.refreshRequired = refreshRequired;
    }
}
