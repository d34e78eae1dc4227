/*
 * The angle grows by half a degree every 40 ms, so a full turn takes 720 frames, about 29 seconds.
 * draw() rotates the whole canvas, background and content alike, before the normal drawing and
 * restores it afterwards.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading view's city background: the background set in the layout turns slowly around the
 * view's centre. A redraw task turns it a little every frame from attach until
 * stopScheduleReDrawTask.
 */
public class RotateCityBackground extends View {
    private static final long FRAME_MS = 40;
    private static final float DEGREES_PER_FRAME = 0.5f;
    private float degrees;
    private boolean running;

    private final Runnable reDrawTask = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the angle within 0 to 360.
            degrees = (degrees + DEGREES_PER_FRAME) % 360;
            invalidate();
            if (running) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public RotateCityBackground(Context context) {
        this(context, null);
    }

    public RotateCityBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        // The first step is delayed by one frame, and attaching again after a stop restarts the
        // task.
        postDelayed(reDrawTask, FRAME_MS);
    }

    public void stopScheduleReDrawTask() {
        running = false;
        removeCallbacks(reDrawTask);
    }

    @Override
    public void draw(Canvas canvas) {
        // Restoring to the saved count keeps the rotation from affecting anything drawn after this
        // view.
        int save = canvas.save();
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScheduleReDrawTask();
    }
}
