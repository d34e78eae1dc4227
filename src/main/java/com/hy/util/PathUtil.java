/*
 * Resolves the container's "hy" directory. It prefers app-specific external storage and falls back
 * to the internal files directory when getExternalFilesDir returns null. The lookup runs on every
 * call, needs ProjectManager to already hold a context, and creates the directory when it is
 * absent.
 */
package com.hy.util;

import com.hy.ProjectManager;

import java.io.File;

/**
 * Where the container keeps its files.
 */
public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getHyPath() {
        File dir = ProjectManager.getInstance().getContext().getExternalFilesDir("hy");
        if (dir == null) {
            dir = new File(ProjectManager.getInstance().getContext().getFilesDir(), "hy");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
