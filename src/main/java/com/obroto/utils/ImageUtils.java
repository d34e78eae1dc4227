/*
 * Static image helpers with no shared state: two Glide loads tied to the view's lifecycle, a
 * decode that always yields a bitmap, a power-of-two sampled decode for large files, and a save
 * into the system gallery.
 */
package com.obroto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Image loading through Glide, and bitmap decoding and saving.
 */
public class ImageUtils {

    public static void load(ImageView imageView, String url, int placeholder) {
        // Glide.with(view) ties the request to the view's host, so the request is cancelled when
        // that screen is destroyed. The placeholder also shows when the load fails.
        Glide.with(imageView)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    public static void load(ImageView imageView, String url, int placeholder, int width, int height) {
        Glide.with(imageView)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder).override(width, height))
                .into(imageView);
    }

    /**
     * Decodes an image file; when that fails, the app's icon stands in, so the result is never
     * null.
     */
    public static Bitmap decodeBitmapNotNULL(Context context, String path) {
        // decodeFile returns null for a missing or unreadable file, which falls through to the
        // icon.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // Some drawables report -1 as their intrinsic size, so each side is at least 1 pixel and
        // createBitmap does not throw.
        int w = Math.max(icon.getIntrinsicWidth(), 1);
        int h = Math.max(icon.getIntrinsicHeight(), 1);
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, w, h);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Decodes a file scaled down by a power of two to about the requested size.
     */
    public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        // Doubles while the halved size still meets both requested sides. A 4000x3000 file asked
        // for at 1000x1000 passes at 2 (2000x1500) and stops at 4 (750 < 1000), giving 2. A file
        // that can't be read leaves the sample at 1.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Saves a bitmap to the gallery; returns its content URI text, or null.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        // Inserts through the content resolver, using fileName as the image title.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, null);
    }
}
