/*
 * Lays out like a LinearLayout but never measures larger than an optional maximum width and height
 * read from XML attributes. onMeasure first measures normally, then clamps each oversized
 * dimension and measures again with an exact size, so children are laid out within the capped
 * bounds.
 */
package com.hy.view.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obroto.dolly.R;

public class LimitedSizeLinearLayout extends LinearLayout {
    /**
     * Integer.MAX_VALUE means no limit; it stays that way when the attribute is not set.
     */
    int mMaxHeight = Integer.MAX_VALUE;
    int mMaxWidth = Integer.MAX_VALUE;

    public LimitedSizeLinearLayout(Context context) {
        this(context, null);
    }

    public LimitedSizeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitedSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.pub_hy_limitedSizeLinearLayout);
        // Index 0 of the styleable holds the height cap and index 1 holds the width cap, each read
        // in pixels.
        mMaxHeight = attributes.getDimensionPixelSize(0, Integer.MAX_VALUE);
        mMaxWidth = attributes.getDimensionPixelSize(1, Integer.MAX_VALUE);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives the natural size that gets compared with the caps.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        boolean measure = false;

        // Example: with mMaxWidth 300 and a measured width of 450, the width spec becomes EXACTLY
        // 300, and children are measured again against it.
        if (width > mMaxWidth) {
            width = mMaxWidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            measure = true;
        }
        if (height > mMaxHeight) {
            height = mMaxHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            measure = true;
        }

        // The second pass runs only when a cap applied, so a layout within bounds is measured just
        // once.
        if (measure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
