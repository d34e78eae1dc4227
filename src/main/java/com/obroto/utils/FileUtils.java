/*
 * Creates and returns fixed subfolders of the app's cache directory, and reads, writes, lists and
 * renames files. Every folder getter goes through getDir, which creates the folder on first use,
 * so callers can write to the returned path at once; saveBitmap builds on the temp folder. Text is
 * read as UTF-8 through one shared stream reader. Failures return null or false, or are printed,
 * rather than thrown.
 */
package com.obroto.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's working folders under its cache and plain text file helpers.
 */
public class FileUtils {

    public static String getAppTempPath(Context context) {
        return getDir(context, "temp");
    }

    public static String getAppCropPath(Context context) {
        return getDir(context, "crop");
    }

    public static String getAppCapturePath(Context context) {
        return getDir(context, "capture");
    }

    public static String getAppHomeActivePath(Context context) {
        return getDir(context, "homeActive");
    }

    private static String getDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        // The path is returned whether or not mkdirs succeeded.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The files of a folder whose names end with the suffix ("" for all); null when the folder
     * does not exist.
     */
    public static List<File> getFileListFromDir(String dir, String suffix) {
        // listFiles gives null both for a missing path and for one that is not a readable folder.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        List<File> list = new ArrayList<>();
        for (File f : files) {
            // Subfolders are skipped, and the match is case-sensitive: the suffix ".png" does not
            // match "A.PNG".
            if (f.isFile() && f.getName().endsWith(suffix)) {
                list.add(f);
            }
        }
        return list;
    }

    /**
     * The text of a file, or null when it cannot be read.
     */
    public static String readFromFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * append false replaces the file's text and true adds to its end. An IOException is printed
     * and dropped, so the caller gets no signal that the write failed.
     */
    public static void writeToFile(String dir, String name, String data, boolean append) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // FileWriter uses the platform default charset, which on Android is UTF-8, matching
        // readStream.
        try (FileWriter writer = new FileWriter(new File(folder, name), append)) {
            writer.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean renameFile(String dir, String oldName, String newName) {
        // renameTo reports failure as false rather than throwing, e.g. when oldName does not
        // exist.
        return new File(dir, oldName).renameTo(new File(dir, newName));
    }

    public static String readAssets2String(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Saves a bitmap as PNG in the temp folder and returns its path, or null when it fails.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        // A file of the same name in the temp folder is overwritten.
        File file = new File(getAppTempPath(context), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // All bytes are collected before decoding, so a multi-byte UTF-8 character split across
        // two 8 KB reads still decodes correctly.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
