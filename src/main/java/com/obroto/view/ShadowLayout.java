/*
 * The constructor fixes the shadow size, corner radius, paint and padding. onDraw then fills one
 * rectangle, inset by the shadow size on every side, before the children are drawn over it, so the
 * blur always stays inside the view's bounds.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * FrameLayout that draws a white rounded card with a soft grey shadow behind its children. The
 * shadow needs room, so the layout keeps a padding of the shadow size on every side.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private final float shadow;
    private final float radius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadow = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // Drawing a shadow layer on shapes needs software rendering; hardware acceleration skips
        // it on older API levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // FrameLayout skips onDraw by default, and without this call no card is painted.
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        // With the 6 dp shadow the blur is 3 dp and is shifted 1.5 dp down, which stays inside the
        // 6 dp inset.
        paint.setShadowLayer(shadow / 2, 0, shadow / 4, 0x33000000);
        int pad = (int) shadow;
        // Replaces any padding from XML, so children sit on the card and not over the shadow.
        setPadding(pad, pad, pad, pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rectF.set(shadow, shadow, getWidth() - shadow, getHeight() - shadow);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        super.onDraw(canvas);
    }
}
