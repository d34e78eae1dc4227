/*
 * Gives the MIME type for a url from its file extension. It never returns null.
 */
package com.hy.plugin.photo.utils;

import android.webkit.MimeTypeMap;

/**
 * MIME type of a url from its file extension.
 */
public class HyMimeTypeUtils {

    public static String obtainMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // The extension is lowercased because MimeTypeMap keys are lowercase, so "JPG" finds the
        // same entry as "jpg".
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        // If there is no mapping, the url's own ending is checked for common image types. Anything
        // else, such as "x.bin", becomes application/octet-stream.
        if (type == null) {
            String lower = url == null ? "" : url.toLowerCase();
            if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                type = "image/jpeg";
            } else if (lower.endsWith(".png")) {
                type = "image/png";
            } else if (lower.endsWith(".gif")) {
                type = "image/gif";
            } else {
                type = "application/octet-stream";
            }
        }
        return type;
    }
}
