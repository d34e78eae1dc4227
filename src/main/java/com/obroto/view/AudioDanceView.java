/*
 * Draws a row of vertical bars whose heights change at random on each redraw, giving a jumping
 * audio-level effect. A Handler loop invalidates the view every 200 ms. The loop starts as soon as
 * the view is constructed, startAnim restarts it, and stopAnim or detaching from the window clears
 * it. Bar count, width and colour come from XML attributes, and the gap between bars is derived
 * from the measured width.
 */
package com.obroto.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.obroto.dolly.R;

import java.util.Random;

/**
 * 描述：音频跳动展示
 */

public class AudioDanceView extends View {

    private Context mContext;
    private int barCount = 4;
    private int barWidth = 4;
    private int barColor = Color.RED;
    private Paint mPaint;
    private RectF rectF;
    private int width;
    private int height;
    private int gap = 0;
    private Random random;

    /**
     * Redraws the bars and re-posts message 909 every 200 ms. The loop starts in initView and
     * startAnim, and stops in stopAnim and onDetachedFromWindow.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
            handler.sendEmptyMessageDelayed(909, 200);
        }
    };

    public AudioDanceView(Context context) {
        this(context, null);
    }

    public AudioDanceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioDanceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.AudioDanceView);
        if (typedArray != null) {
            // Attribute indices 1, 2 and 0 are read directly, and the defaults match the field
            // initialisers: 4 bars, 4 px wide, red.
            barCount = typedArray.getInt(1, 4);
            barWidth = typedArray.getDimensionPixelSize(2, 4);
            barColor = typedArray.getColor(0, Color.RED);
            typedArray.recycle();
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectF = new RectF();
        random = new Random();

        // Starts the redraw loop at construction, before the view is attached or measured.
        handler.obtainMessage(909).sendToTarget();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the mode, so wrap_content takes all the space the
        // parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Spreads the leftover width between bars. For example, width 40, barWidth 4 and barCount
        // 4 give a gap of (40 - 16) / 3 = 8, so bars start at 0, 12, 24 and 36 and the last ends
        // at 40. Integer division leaves any remainder empty on the right.
        gap = (width - barWidth * barCount) / (barCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < barCount; i++) {
            rectF.left = (barWidth + gap) * i;
            // Each top is a fresh random value in [0, height) while the bottom stays at height, so
            // every frame shows new heights rising from the bottom edge.
            rectF.top = random.nextInt(height);
            rectF.right = rectF.left + barWidth;
            rectF.bottom = height;

            mPaint.setColor(barColor);
            canvas.drawRect(rectF, mPaint);
        }
    }

    public void startAnim() {
        // Clearing pending messages first keeps repeated calls from running two loops and doubling
        // the redraw rate.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(909);
    }

    public void stopAnim() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }
}
