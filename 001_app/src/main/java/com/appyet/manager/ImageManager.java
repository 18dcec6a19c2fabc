package com.appyet.manager;

import android.net.Uri;

/**
 * Image addresses.
 */
public class ImageManager {
    /**
     * The low-resolution variant of an image address: path/name.ext (jpg, jpeg, png, webp) has
     * path/name_low.ext beside it. Other addresses have none (null).
     */
    public Uri getLowResUri(Uri uri) {
        String path = uri.getPath();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0 || !path.substring(dot + 1).toLowerCase().matches("jpe?g|png|webp")) {
            return null;
        }
        return uri.buildUpon().path(path.substring(0, dot) + "_low" + path.substring(dot)).build();
    }
}
