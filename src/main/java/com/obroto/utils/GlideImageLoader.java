/*
 * Adapts Glide to the banner library's ImageLoader. displayImage loads any path Glide accepts into
 * the banner's ImageView, using one placeholder and error drawable; subclasses change the request
 * by overriding options.
 */
package com.obroto.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obroto.dolly.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads banner images through Glide, sized to width x height when they are given.
 */
public class GlideImageLoader extends ImageLoader {

    private final int width;
    private final int height;

    public GlideImageLoader() {
        // 0 x 0 means no size override, so Glide sizes the image to the view.
        this(null, 0, 0);
    }

    public GlideImageLoader(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).apply(options()).into(imageView);
    }

    protected RequestOptions options() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_rectangle)
                .error(R.drawable.default_rectangle);
        // Both sides must be positive: with width 300 and height 0 the image loads at the view's
        // size instead.
        return width > 0 && height > 0 ? options.override(width, height) : options;
    }
}
