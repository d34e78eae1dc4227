/*
 * Image view that paints a filled circle in its top-right corner when the flag is set. The
 * constructors read the radius, colour and initial flag from XML attributes, then build the paint.
 * onDraw paints the image first and the dot over it, and setShowDot redraws at once.
 */
package com.obroto.view.red;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

/**
 * 绘制红点提示的自定义AppCompatImageView控件
 */
public class RedDotImageView extends AppCompatImageView implements IRedDot {

    private Paint mPaint;
    private int totalWidth;
    /**
     * The value 10 only lasts until processAttrs, which replaces it with the attribute or a 3 dp
     * default.
     */
    private float dotRadius = 10;
    private int dotColor;
    private boolean showDot;
    private Context mContext;

    public RedDotImageView(Context context) {
        this(context, null);
    }

    public RedDotImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 有defaultStyle
     */
    public RedDotImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        processAttrs(attrs);
        init();
    }

    /**
     * 处理属性
     */
    private void processAttrs(AttributeSet attrs) {
        // Attributes are read by index: 0 is the colour, 1 the radius, 2 the initial show flag.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.RedDotTextView);
        if (ta != null) {
            dotRadius = ta.getDimension(1, DollyUtils.dp2px(3));
            dotColor = ta.getColor(0, Color.parseColor("#FF6633"));
            showDot = ta.getBoolean(2, false);
            // Recycling returns the array to the pool, so no value may be read from it after this
            // line.
            ta.recycle();
        }
    }

    /**
     * 初始化画笔
     */
    private void init() {
        mPaint = new Paint();
        // FILL_AND_STROKE with the default zero stroke width paints a solid disc.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so that the dot sits on top of it.
        super.onDraw(canvas);
        if (showDot) {
            mPaint.setColor(dotColor);
            // The centre sits one radius in from the right and top edges, so the dot touches both;
            // for width 100 and radius 10 it is centred at (90, 10).
            drawRedDot(canvas, this.getMeasuredWidth() - dotRadius,
                    dotRadius, dotRadius, mPaint);
        }
    }

    /**
     * 绘制红点
     */
    @Override
    public void drawRedDot(Canvas canvas, float cx, float cy, float radius, Paint paint) {
        canvas.drawCircle(cx, cy, radius, paint);
    }


    // 设置是不是显示
    @Override
    public void setShowDot(boolean show) {
        this.showDot = show;
        // invalidate schedules onDraw, so the dot appears or disappears on the next frame.
        invalidate();
    }
}
