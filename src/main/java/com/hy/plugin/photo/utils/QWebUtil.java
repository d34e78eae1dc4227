/*
 * Recursively deletes a file or a directory tree, given either a path or a File.
 */
package com.hy.plugin.photo.utils;

import java.io.File;

public class QWebUtil {

    public static boolean deleteDir(String path) {
        return path != null && deleteDir(new File(path));
    }

    /** Deletes a file or a directory with all it holds. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles returns null for a plain file, which then goes straight to delete. Children
        // are deleted first because a directory must be empty before it can be deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // Only the top-level result is returned. A child that fails to delete goes unreported,
        // except that it usually makes this final delete fail too.
        return dir.delete();
    }
}
