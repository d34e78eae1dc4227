/*
 * Draws its own background shape behind its children: a rectangle with 2dp rounded corners that
 * stops 4dp above the bottom. When isSelected() is true it is filled in the selected color with a
 * small downward pointer; otherwise it uses a light color with no pointer.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.obroto.utils.DollyUtils;

public class IndicatorLinearLayout extends LinearLayout {

    private Context mContext;
    private Paint mPaint;
    private Path mPath;
    public static final int DP_2 = DollyUtils.dp2px(2);
    public static final int DP_4 = DollyUtils.dp2px(4);

    public IndicatorLinearLayout(Context context) {
        this(context, null);
    }

    public IndicatorLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Drawing in dispatchDraw before super.dispatchDraw puts the shape under the children, and it
     * runs even when a ViewGroup skips onDraw for having no background.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        mPath.reset();
        mPath.moveTo(0, DP_2);
        mPath.lineTo(0, getMeasuredHeight() - DP_4-DP_2);
        mPath.quadTo(0, getMeasuredHeight() - DP_4, DP_2, getMeasuredHeight() - DP_4);
        if (isSelected()) {
            mPaint.setColor(Color.parseColor("#1FB3FE"));
            // The pointer base spans 4dp either side of the center on the body's bottom edge, with
            // its tip at the view's bottom. For a 100dp by 40dp view it runs from (46,36) through
            // (50,40) to (54,36) in dp.
            mPath.lineTo(getMeasuredWidth() / 2 - DP_4, getMeasuredHeight() - DP_4);
            mPath.lineTo(getMeasuredWidth() / 2, getMeasuredHeight());
            mPath.lineTo(getMeasuredWidth() / 2 + DP_4, getMeasuredHeight() - DP_4);
        } else {
            mPaint.setColor(Color.parseColor("#F6F9FB"));
        }
        mPath.lineTo(getMeasuredWidth() - DP_2, getMeasuredHeight() - DP_4);
        mPath.quadTo(getMeasuredWidth(), getMeasuredHeight() - DP_4, getMeasuredWidth(), getMeasuredHeight() - DP_4 - DP_2);
        mPath.lineTo(getMeasuredWidth(), DP_2);
        mPath.quadTo(getMeasuredWidth(), 0, getMeasuredWidth() - DP_2, 0);
        mPath.lineTo(DP_2, 0);
        mPath.quadTo(0, 0, 0, DP_2);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        super.dispatchDraw(canvas);
    }

}
