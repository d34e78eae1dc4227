/*
 * A TextView that always reports itself focused and ignores focus loss, so a marquee ellipsis is
 * never stopped by focus moving elsewhere.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 始终保持焦点状态的TextView，使marquee跑马灯效果持续滚动。
 */
public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MarqueeTextView(Context context, AttributeSet atSet, int defStype) {
        super(context, atSet, defStype);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only focus gains reach the superclass; losses are dropped so TextView never sees this
        // view lose focus.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }

    @Override
    public boolean isFocused() {
        // Returning true lets TextView treat the view as focused even while another view holds
        // real focus.
        return true;
    }
}
