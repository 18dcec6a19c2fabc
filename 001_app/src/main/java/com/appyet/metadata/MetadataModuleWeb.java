package com.appyet.metadata;

/**
 * A web module's display flags from the app's definition.
 */
public class MetadataModuleWeb {
    public boolean IsShowAd;
    public boolean IsAllowPullToRefresh;
}
