/*
 * onDraw clips the image to a rounded rectangle the size of the view, lets AppCompatImageView draw
 * inside that clip, restores the canvas, and then strokes the border on top so the clip does not
 * cut it. Radius, border color and border width all start at 0, so without setter calls the view
 * draws like a plain ImageView.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose corners are rounded by radius, with an optional border drawn along the edge.
 * A border color of 0 draws no border.
 */
public class RoundImageView extends AppCompatImageView {
    private int radius;
    private int borderColor;
    private int borderWidth;
    private final Path clipPath = new Path();
    private final RectF rectF = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rectF.set(0, 0, getWidth(), getHeight());
        int save = canvas.save();
        // A radius of 0 or less skips the clipping.
        if (radius > 0) {
            clipPath.reset();
            clipPath.addRoundRect(rectF, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // A border needs both a nonzero color and a positive width.
        if (borderColor != 0 && borderWidth > 0) {
            float half = borderWidth / 2f;
            // A stroke is centred on its path, so an inset of half the width keeps it inside the
            // view, and the corner radius shrinks by the same amount to follow the clipped edge;
            // for example, a radius of 20 and a width of 4 give an inset of 2 and a stroke radius
            // of 18.
            rectF.inset(half, half);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(rectF, Math.max(0, radius - half), Math.max(0, radius - half), borderPaint);
        }
    }
}
