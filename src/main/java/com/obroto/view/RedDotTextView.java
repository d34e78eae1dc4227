/*
 * Reads the dot's color, radius and initial visibility once in the constructor, then draws the dot
 * after the text in onDraw. setShowDot changes the flag and requests a redraw. The circle itself
 * is drawn through drawRedDot, the IRedDot method implemented here.
 */
package com.obroto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.obroto.dolly.R;
import com.obroto.view.red.IRedDot;

/**
 * TextView with a red dot in its top-right corner while setShowDot(true); the dot's color, radius
 * and first state come from the RedDotTextView styleable, as for RedDotImageView.
 */
public class RedDotTextView extends AppCompatTextView implements IRedDot {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float dotRadius;
    private int dotColor;
    private boolean showDot;

    public RedDotTextView(Context context) {
        this(context, null);
    }

    public RedDotTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDotTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RedDotTextView);
        // The defaults apply when an attribute is absent: a fixed color and a 3 dp radius
        // converted to pixels.
        dotColor = ta.getColor(R.styleable.RedDotTextView_dotColor, Color.parseColor("#FF6633"));
        dotRadius = ta.getDimension(R.styleable.RedDotTextView_dotRadius,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        showDot = ta.getBoolean(R.styleable.RedDotTextView_showDot, false);
        // Recycling hands the TypedArray back for reuse, so it must not be read after this line.
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDot) {
            mPaint.setColor(dotColor);
            // The centre is one radius in from the right and top edges, so the dot touches both
            // edges and padding is ignored; for example, a width of 200 and a radius of 6 put the
            // centre at (194, 6).
            drawRedDot(canvas, getWidth() - dotRadius, dotRadius, dotRadius, mPaint);
        }
    }

    @Override
    public void drawRedDot(Canvas canvas, float cx, float cy, float radius, Paint paint) {
        canvas.drawCircle(cx, cy, radius, paint);
    }

    @Override
    public void setShowDot(boolean show) {
        this.showDot = show;
        invalidate();
    }
}
