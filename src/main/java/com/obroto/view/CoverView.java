package com.obroto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

/**
 * Guide overlay: dims the whole screen except a rounded hole over the view being explained, shows
 * notice images at given screen positions, an optional "I know" button below them and a step
 * indicator, and reports any tap to its OnCoverTouchListener.
 */
public class CoverView extends FrameLayout {

    public interface OnCoverTouchListener {
        void onCoverTouch();
    }

    /**
     * A notice image and the rectangle (in this view's coordinates) it is shown in.
     */
    public static class NoticeImageBean implements Serializable {
        private int imageResId;
        private int left;
        private int top;
        private int right;
        private int bottom;

        public void setImageResId(int imageResId) {
            this.imageResId = imageResId;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF hole = new RectF();
    private boolean hasHole;
    private int radius;
    /** Lowest bottom edge of the hole and the notice images; the "I know" view goes below it. */
    private int contentBottom;
    private View iKnowView;
    private OnCoverTouchListener onCoverTouchListener;

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        paint.setColor(0xB3000000);
        // With even-odd filling, the hole lies inside the full rectangle and is enclosed twice, so
        // it stays unfilled and the content underneath shows through.
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * Clears the hole, the images and the buttons of the previous step.
     */
    public void reset() {
        removeAllViews();
        iKnowView = null;
        hasHole = false;
        radius = 0;
        contentBottom = 0;
        onCoverTouchListener = null;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setImageBeans(List<NoticeImageBean> imageBeans) {
        if (imageBeans == null) {
            return;
        }
        for (NoticeImageBean bean : imageBeans) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(bean.imageResId);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // For example, left 100 and right 400 give a 300 px wide image, placed through margins
            // at 100 px from the left.
            LayoutParams lp = new LayoutParams(bean.right - bean.left, bean.bottom - bean.top);
            lp.leftMargin = bean.left;
            lp.topMargin = bean.top;
            addView(imageView, lp);
            contentBottom = Math.max(contentBottom, bean.bottom);
        }
        placeIKnowView();
    }

    public void setHole(int left, int top, int right, int bottom) {
        hole.set(left, top, right, bottom);
        hasHole = true;
        // The hole counts toward contentBottom too, so the button lands below the hole or the
        // images, whichever ends lower.
        contentBottom = Math.max(contentBottom, bottom);
        placeIKnowView();
        invalidate();
    }

    /**
     * The view is centred horizontally, 30dp below the hole and the images.
     */
    public void setIKnowView(View view) {
        iKnowView = view;
        // The view is added before placeIKnowView, which reads its layout params and expects them
        // to be present.
        addView(view);
        placeIKnowView();
    }

    /**
     * The step text ("2/5") sits in the top-right corner.
     */
    public void setIndicatorView(TextView view) {
        // Keeps the view's own width and height when it has layout params, and wraps content
        // otherwise.
        LayoutParams lp = new LayoutParams(view.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : view.getLayoutParams().width,
                view.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : view.getLayoutParams().height);
        lp.gravity = Gravity.TOP | Gravity.END;
        float density = getResources().getDisplayMetrics().density;
        // These margins are converted from dp to pixels and truncated.
        lp.topMargin = (int) (40 * density);
        lp.rightMargin = (int) (16 * density);
        addView(view, lp);
    }

    public void setOnCoverTouchListener(OnCoverTouchListener onCoverTouchListener) {
        this.onCoverTouchListener = onCoverTouchListener;
    }

    private void placeIKnowView() {
        if (iKnowView == null) {
            return;
        }
        LayoutParams old = (LayoutParams) iKnowView.getLayoutParams();
        // Only width and height carry over, so margins from the old params are dropped.
        LayoutParams lp = new LayoutParams(old.width, old.height);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // For example, contentBottom 800 at density 2 gives a top margin of 860 px.
        lp.topMargin = contentBottom + (int) (30 * getResources().getDisplayMetrics().density);
        iKnowView.setLayoutParams(lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (hasHole) {
            path.addRoundRect(hole, radius, radius, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every event here keeps children such as the button from handling touches
        // themselves; every touch goes to onTouchEvent instead.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reacting only to ACTION_UP reports each tap once, and returning true consumes all
        // events, so nothing reaches the screen below.
        if (event.getAction() == MotionEvent.ACTION_UP && onCoverTouchListener != null) {
            onCoverTouchListener.onCoverTouch();
        }
        return true;
    }
}
