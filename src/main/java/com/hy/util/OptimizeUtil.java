/*
 * Decodes a drawable resource at full pixel size but stores each pixel in RGB_565 instead of the
 * default four-byte config. Nothing is scaled down, and any transparent areas in the image come
 * out opaque.
 */
package com.hy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes large resource images with less memory: 2 bytes a pixel, no alpha channel.
 */
public class OptimizeUtil {

    public static Bitmap optResourceImage(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
