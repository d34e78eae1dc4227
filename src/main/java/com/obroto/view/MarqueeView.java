/*
 * Holds the queued views in one horizontal LinearLayout, measured at its full natural width and
 * laid out from the left edge, and moves that container with translationX. While scrolling is
 * true, scrollTask runs step() about every 16 ms. step() advances offset by scrollSpeed; once
 * offset reaches the width of the first child plus the margin, it subtracts that span and moves
 * one child from one end to the other, so the row never runs out. startScroll, stopScroll and
 * detachment keep at most one task posted.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Endless horizontal strip: the queued views stand in a row and move by the scroll speed (pixels a
 * frame) while scrolling; a view that leaves one edge is moved to the other end. Direction 1 moves
 * the strip to the left, any other value to the right.
 */
public class MarqueeView extends FrameLayout {
    private static final long FRAME_MS = 16;
    private final LinearLayout container;
    private int scrollSpeed = 2;
    private int scrollDirection = 1;
    private int viewMargin;
    /**
     * Pixels moved since the last child rotation; each rotation subtracts the rotated span from
     * it.
     */
    private int offset;
    private boolean scrolling;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            step();
            if (scrolling) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addViewInQueue(View view) {
        container.addView(view);
        applyMargins();
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void setScrollDirection(int scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    public void setViewMargin(int viewMargin) {
        this.viewMargin = viewMargin;
        applyMargins();
    }

    public void startScroll() {
        // This guard stops a second task from being posted, which would double the speed.
        if (!scrolling) {
            scrolling = true;
            post(scrollTask);
        }
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(scrollTask);
    }

    private void applyMargins() {
        for (int i = 0; i < container.getChildCount(); i++) {
            // Every child gets the same right margin, the last one included, so the spacing stays
            // even after children rotate.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getChildAt(i).getLayoutParams();
            lp.rightMargin = viewMargin;
        }
        container.requestLayout();
    }

    private void step() {
        // With fewer than two children there is nothing to rotate, and the strip stays still.
        if (container.getChildCount() < 2) {
            return;
        }
        offset += scrollSpeed;
        if (scrollDirection == 1) {
            View first = container.getChildAt(0);
            int span = first.getWidth() + viewMargin;
            // span > 0 skips rotation while the first child is not yet laid out and there is no
            // margin. For example, with a first child of 100 px, a margin of 20 and a speed of 2,
            // offset reaches 120 after 60 steps, drops back to 0, and that child moves to the end.
            if (span > 0 && offset >= span) {
                offset -= span;
                container.removeViewAt(0);
                container.addView(first);
            }
        } else {
            View first = container.getChildAt(0);
            int span = first.getWidth() + viewMargin;
            // In rightward mode the span is measured on the first child, but it is the last child
            // that moves to the front.
            if (span > 0 && offset >= span) {
                offset -= span;
                View last = container.getChildAt(container.getChildCount() - 1);
                container.removeView(last);
                container.addView(last, 0);
            }
        }
        if (scrollDirection == 1) {
            // Leftward: the row slides left by offset.
            container.setTranslationX(-offset);
        } else {
            View first = container.getChildAt(0);
            // Rightward: the row starts one span to the left and slides right by offset; for
            // example, a first child of 100, a margin of 20 and an offset of 30 give a translation
            // of -90.
            container.setTranslationX(offset - first.getWidth() - viewMargin);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An UNSPECIFIED width lets the row grow wider than this view, so children beyond the edge
        // keep their full size.
        container.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the container is laid out, at its measured width from x 0, ignoring FrameLayout's
        // own child placement.
        container.layout(0, 0, container.getMeasuredWidth(), bottom - top);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the posted task so it does not keep rescheduling itself after the view leaves the
        // window.
        stopScroll();
    }
}
