/*
 * Decodes a local image, shrinks it when its longest side exceeds the limit, and writes it as a
 * JPEG into a fixed cache folder under a unique name. It returns the new path, or null on failure.
 */
package com.hy.plugin.photo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hy.ProjectManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Scaled-down JPEG copies of local images for image.convertPath (in the cache dir, deleted with
 * the plugin).
 */
public class ThumbnailUtil {

    /**
     * The folder is built from ProjectManager's context, not from the context passed to
     * getThumbnailImagePath.
     */
    public static File getThumbnailDir() {
        return new File(ProjectManager.getInstance().getContext().getCacheDir(), "hy_thumbnail");
    }

    /**
     * @param maxLen  longest side in pixels, -1 for the image's own size
     * @param quality JPEG quality 0..100
     * @return path of the copy, or null when the image cannot be read or written
     */
    public static String getThumbnailImagePath(Context context, String path, int maxLen, int quality) {
        // The whole image is decoded at full size before any scaling. An unreadable or missing
        // file gives null.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Scaling happens only when maxLen is positive and the image is larger than it. For
        // example 4000x3000 with maxLen 1000 gives a scale of 0.25 and a result of 1000x750.
        // Math.max keeps a very thin side at least 1 pixel.
        if (maxLen > 0 && longest > maxLen) {
            float scale = (float) maxLen / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // The full-size bitmap is recycled as soon as the scaled copy exists, so only one is
            // kept.
            bitmap.recycle();
            bitmap = scaled;
        }
        File dir = getThumbnailDir();
        dir.mkdirs();
        // A millisecond prefix keeps repeated conversions from overwriting each other. For example
        // "a.png" becomes "<ms>_a.png.jpg".
        File out = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // Runs after the return value has been computed, so the bitmap is recycled on success
            // and on failure alike.
            bitmap.recycle();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // the copy is already written or failed
                }
            }
        }
    }

    /** The longest side asked for; -2 when the text is not a whole number. */
    public static int parseMaxPixel(String maxPixel) {
        try {
            // Null text throws inside the try and is caught, so it also gives -2. -2 is kept apart
            // from -1, which means the image's own size.
            return Integer.parseInt(maxPixel.trim());
        } catch (Exception e) {
            return -2;
        }
    }

    /** The quality asked for; -1 when the text is not a whole number. */
    public static int parseQuality(String quality) {
        try {
            // Null or non-numeric text gives -1, which is outside 0..100.
            return Integer.parseInt(quality.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
