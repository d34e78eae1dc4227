/*
 * Loads one Typeface lazily and caches it for the whole process behind a synchronized getter, so
 * concurrent first calls load the asset only once. A failed load caches Typeface.DEFAULT as well,
 * so the asset is not retried until the process restarts.
 */
package com.hy.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The container's icon font (assets/hy_iconfont.ttf), loaded once; the default typeface if it
 * cannot be read.
 */
public class TypefacesFactory {
    private static Typeface hyTtf;

    public static synchronized Typeface getHyTtf(Context context) {
        if (hyTtf == null) {
            try {
                hyTtf = Typeface.createFromAsset(context.getAssets(), "hy_iconfont.ttf");
            } catch (Exception e) {
                LogUtil.e("TypefacesFactory", "icon font", e);
                hyTtf = Typeface.DEFAULT;
            }
        }
        return hyTtf;
    }
}
