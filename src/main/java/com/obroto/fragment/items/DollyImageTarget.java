/*
 * A Glide bitmap target that forwards each delivered bitmap, null included, together with its
 * ImageView to the subclass's two-argument setResource.
 */
package com.obroto.fragment.items;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public abstract class DollyImageTarget extends ImageViewTarget<Bitmap> {

    public DollyImageTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Bitmap resource) {
        setResource(resource, view);
    }

    public abstract void setResource(Bitmap resource, ImageView view);
}
