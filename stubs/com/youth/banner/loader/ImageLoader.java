package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Small working replacement for the youth banner (no registry serves it): the app's way to put
 * one image (whatever the banner was given for it, such as a URL) into a view the banner made.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
