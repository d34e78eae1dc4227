/*
 * FrameLayout that draws an upward, round-tipped triangle above its first child. onMeasure adds
 * the triangle height to the height, onLayout moves the first child down by that amount, and
 * dispatchDraw paints the triangle after the children. setDownX moves the tip sideways.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obroto.utils.DollyUtils;

public class ArrowFrameLayout extends FrameLayout {
    private Paint mPaint;
    private Path trianglePath;
    private int viewWidth;
    private int viewHeight;
    /**
     * Horizontal pixel position of the arrow tip, measured from the view's left edge.
     */
    private int downX = 50;
    private int triangleHeight = DollyUtils.dip2px(8.0F);

    public ArrowFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public ArrowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);//画笔的类型
        mPaint.setColor(Color.parseColor("#b3000000"));//画笔的颜色
        trianglePath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        viewWidth = this.getMeasuredWidth();
        // The extra triangleHeight leaves a strip at the top for the arrow; 8dp at density 2 is 16
        // px.
        viewHeight = this.getMeasuredHeight() + triangleHeight;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View child = getChildAt(0);
        if (child != null) {
            // Only the first child is moved; it fills the full width below the arrow strip.
            child.layout(0, triangleHeight, viewWidth, viewHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        trianglePath.reset();
        // The path starts 2 px right of the tip, runs to the base corners at downX ±
        // triangleHeight, returns to 2 px left of the tip, and curves through (downX, 0) back to
        // the start to round the tip. With downX 50 and a height of 16, the base spans 34 to 66.
        trianglePath.moveTo(downX + 2, 2);
        trianglePath.lineTo(downX + triangleHeight, triangleHeight);
        trianglePath.lineTo(downX - triangleHeight, triangleHeight);
        trianglePath.lineTo(downX - 2, 2);
        trianglePath.quadTo(downX, 0, downX + 2, 2);
        trianglePath.close();
        canvas.drawPath(trianglePath, mPaint);
    }


    public void setDownX(int downX) {
        this.downX = downX;
        requestLayout();
    }
}
