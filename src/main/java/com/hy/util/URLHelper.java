/*
 * Provides two static readers for page urls: one takes the hybrid id from the query, and the other
 * strips the image-path prefixes to get back a local path.
 */
package com.hy.util;

import android.net.Uri;

import com.hy.data.HyConstent;

/**
 * Reads container data out of page urls.
 */
public class URLHelper {

    /** The page's hybrid id (query "hybridId" or "hybridid"), or null when the url names none. */
    public static String getHybridId(String url) {
        if (url == null) {
            return null;
        }
        // Opaque urls such as "mailto:x" make getQueryParameter throw; this catch turns that into
        // null.
        try {
            Uri uri = Uri.parse(url);
            String id = uri.getQueryParameter("hybridId");
            // The camel-case key wins when both are present. For example, "?hybridid=b&hybridId=a"
            // gives "a".
            return id != null ? id : uri.getQueryParameter("hybridid");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The local file path behind an image url made by image.convertPath ("//imghy" + path, or the
     * older "hylocalresource:" + path); any other url is returned as it is.
     */
    public static String getImgOriginUrl(String url) {
        if (url == null) {
            return null;
        }
        int i = url.indexOf(HyConstent.HY_IMG_IDENTIFITION_NEW);
        if (i >= 0) {
            return url.substring(i + HyConstent.HY_IMG_IDENTIFITION_NEW.length());
        }
        i = url.indexOf(HyConstent.HY_IMG_IDENTIFITION_OLD);
        if (i >= 0) {
            return url.substring(i + HyConstent.HY_IMG_IDENTIFITION_OLD.length());
        }
        return url;
    }
}
