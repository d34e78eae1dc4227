/*
 * Draws a filled tag shape with a notched corner on top of the child views, placed right of the
 * horizontal centre. onSizeChanged caches the size that dispatchDraw later uses to place the
 * shape.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obroto.log.DLog;
import com.obroto.utils.DollyUtils;

/**
 * 说明 : 首页小功能标签背景
 */
public class SmallFunctionTagLayout extends FrameLayout {

    private Context mContext;

    /**
     * Cached by onSizeChanged; drawTagBackground reads the width to place the tag, so it is 0
     * until the first size change.
     */
    private int layoutWidth;
    private int layoutHeight;

    private Paint mPaint;
    private Path mPath;

    /**
     * Length in raw pixels, not dp, of the tag's top edge beyond its 8dp corner step.
     */
    private int textWidth=120;

    public SmallFunctionTagLayout(@NonNull Context context) {
        this(context,null);
    }

    public SmallFunctionTagLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallFunctionTagLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        initView();
    }

    private void initView() {
        mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(Color.parseColor("#FDEC00"));
        mPaint.setTextSize(28);
        mPath=new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the size the parent offers whatever the spec mode, replacing the size super
        // measured from the children.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width,height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.layoutWidth=w;
        this.layoutHeight=h;
        DLog.d("===>home",String.format("w = %s | h = %s",w,h));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DLog.d("===>home","onDraw");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after super.dispatchDraw, so the tag is painted over the children rather than under
        // them.
        drawTagBackground(canvas);
    }

    //绘制标签背景
    private void drawTagBackground(Canvas canvas) {
        DLog.d("===>home","drawTagBackground");
        canvas.save();
        // Moves the origin 11dp right of the horizontal centre and 3dp down; with a 400px width
        // and dp2px(11) giving 22px, x starts at 222.
        canvas.translate(layoutWidth/2 + DollyUtils.dp2px(11),DollyUtils.dip2px(3));

        mPath.reset();
        //画角
        mPath.moveTo(0,DollyUtils.dip2px(16));
        // Outline starts at the bottom-left, rises 8dp, steps 8dp right and rises again, so the
        // top-left corner is cut as a square notch.
        mPath.lineTo(0,DollyUtils.dip2px(8));
        mPath.lineTo(DollyUtils.dip2px(8),DollyUtils.dip2px(8));
        mPath.lineTo(DollyUtils.dip2px(8),0);

        mPath.lineTo(DollyUtils.dip2px(8)+textWidth,0);
        mPath.lineTo(DollyUtils.dip2px(8)+textWidth,DollyUtils.dip2px(16));

        // close() draws the bottom edge from the 16dp-deep right side back to the start point.
        mPath.close();
        canvas.drawPath(mPath,mPaint);
        canvas.restore();
    }

}
