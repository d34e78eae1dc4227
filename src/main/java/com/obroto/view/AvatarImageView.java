/*
 * A separately named avatar view that adds nothing to RoundImageView and keeps all three of its
 * constructors.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Avatar image of the mine page; the same drawing as {@link RoundImageView}.
 */
public class AvatarImageView extends RoundImageView {

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
