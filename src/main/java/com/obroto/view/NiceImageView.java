/*
 * Adds no behaviour of its own; the three constructors only pass their arguments to
 * RoundImageView, so radius and border are set through that class's setters.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Rounded option image of the question cards; the same drawing as {@link RoundImageView}.
 */
public class NiceImageView extends RoundImageView {

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
