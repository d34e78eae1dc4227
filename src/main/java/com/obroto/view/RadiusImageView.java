/*
 * Only forwards its constructors to RoundImageView; the corner radius and border come from that
 * class's setters and are not read from attributes here.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Rounded image with a border; the same drawing as {@link RoundImageView}.
 */
public class RadiusImageView extends RoundImageView {

    public RadiusImageView(Context context) {
        super(context);
    }

    public RadiusImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
