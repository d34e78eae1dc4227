/*
 * Static helpers to copy an app asset into a file and to take the text after a URL's last slash.
 */
package com.garralia.pdf.pdfviewpager.library.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static boolean copyAsset(Context context, String fileNameFrom, String fileNameTo)
            throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream in = assetManager.open(fileNameFrom);
        new File(fileNameTo).createNewFile();
        OutputStream out = new FileOutputStream(new File(fileNameTo));

        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
        return true;
    }

    public static String extractFileNameFromURL(String url) {
        // With no '/' lastIndexOf gives -1, so the whole string is returned; "a/b/doc.pdf" gives
        // "doc.pdf" and a trailing slash gives an empty string.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
