/*
 * A FrameLayout that strokes a rounded rectangle on top of its children, using the colour and
 * corner radius set on it and a fixed 2dp width. Each setter invalidates the view, so a change
 * shows on the next frame, and a colour of 0 skips the stroke.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * FrameLayout that draws a rounded border over its edge, e.g. a colored ring around an avatar.
 * A border color of 0 draws no border.
 */
public class BorderLayout extends FrameLayout {
    private int borderColor;
    private int radius;
    private final float borderWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();

    public BorderLayout(Context context) {
        this(context, null);
    }

    public BorderLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts the 2dp stroke width to pixels once, for example 6 px at density 3.
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        setWillNotDraw(false);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the border on top of them.
        super.dispatchDraw(canvas);
        if (borderColor != 0) {
            // A stroke is centred on its path, so the rectangle is inset by half the width to keep
            // the whole stroke inside the bounds; at 6 px the inset is 3 px.
            float half = borderWidth / 2;
            rectF.set(half, half, getWidth() - half, getHeight() - half);
            paint.setColor(borderColor);
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
    }
}
