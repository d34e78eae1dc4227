package com.hy.util;

import java.io.File;

public class FileUtil {

    public static boolean isFileExists(String path) {
        return path != null && path.length() > 0 && new File(path).isFile();
    }
}
