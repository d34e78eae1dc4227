/*
 * Draws a pulsing halo of three concentric filled circles behind its children, shaded by one
 * radial gradient from startColor at the centre to endColor at the edge. While the view is
 * attached, a handler ticks every 100 ms: it grows the middle radius by one pixel, wraps it within
 * one gap, and redraws. startAnim and stopAnim switch whether the circles are painted, and both
 * reset the tick loop.
 */
package com.obroto.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obroto.dolly.R;

public class VoiceWaveLayout extends FrameLayout {
    private Context mContext;
    private int width;
    private int height;

    private int radius;
    /**
     * Spacing between the rings in pixels. When the attributes are read, the styled value replaces
     * this initial value and defaults to 20.
     */
    private int gap = 30;
    private int startColor, endColor;
    private int dynamicRadius;
    private Paint mPaint;

    private boolean drawCircle;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            dynamicRadius = dynamicRadius + 1;
            if (dynamicRadius >= radius + gap * 2){
                dynamicRadius = radius + gap;
            }

            invalidate();
            // Reschedules itself, so the loop runs until its messages are removed on detach or by
            // stopAnim.
            mHandler.sendEmptyMessageDelayed(999, 100);
        }
    };

    public VoiceWaveLayout(@NonNull Context context) {
        this(context, null);
    }

    public VoiceWaveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWaveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        @SuppressLint("Recycle") TypedArray attrArr = mContext.obtainStyledAttributes(attrs, R.styleable.VoiceWaveLayout);
        if (attrArr != null) {
            // Attributes are read by their index in the styleable array.
            gap = attrArr.getDimensionPixelSize(2, 20);
            startColor = attrArr.getColor(1, Color.RED);
            endColor = attrArr.getColor(0, 0x00000000);
            attrArr.recycle();
        }

        // FrameLayout skips onDraw by default, so drawing is enabled here to paint the rings.
        setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any pending tick before starting one, so repeated attaches never run two loops.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.obtainMessage(999).sendToTarget();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Both the ring size and the gradient come from the width alone.
        radius = width / 2;

        // The gradient reaches radius + 2 * gap, the furthest point of the middle ring, and CLAMP
        // paints endColor beyond it.
        RadialGradient gradient1 = new RadialGradient(radius, radius, radius + gap * 2, startColor, endColor, Shader.TileMode.CLAMP);
        mPaint.setShader(gradient1);
        dynamicRadius = radius + gap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawCircle){
            // Children draw after onDraw, so these rings sit beneath any child views.
            canvas.drawCircle(width / 2, height / 2, dynamicRadius - gap, mPaint);
            canvas.drawCircle(width / 2, height / 2, dynamicRadius, mPaint);
            canvas.drawCircle(width / 2, height / 2, dynamicRadius + gap, mPaint);
        }

        super.onDraw(canvas);
    }

    public void startAnim(){
        // Restarts the cycle at its smallest size and begins painting the rings.
        dynamicRadius = radius + gap;
        drawCircle = true;
        invalidate();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.obtainMessage(999).sendToTarget();
    }

    public void stopAnim(){
        // Stops the ticking and hides the rings. The next attach restarts ticking, but the rings
        // stay hidden until startAnim is called.
        mHandler.removeCallbacksAndMessages(null);
        drawCircle = false;
        invalidate();
    }
}
