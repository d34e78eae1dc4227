/*
 * Builds on the parent loader's Glide options for the home banners by adding transforms to its
 * placeholder and size.
 */
package com.obroto.utils;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * The home's banners: cropped to width x height with rounded corners, as cards.
 */
public class HomeBannerImageLoader extends GlideImageLoader {

    public HomeBannerImageLoader(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected RequestOptions options() {
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped image.
        // 8dp is converted with the system density.
        return super.options().transform(new CenterCrop(), new RoundedCorners(DollyUtils.dip2px(8f)));
    }
}
