/*
 * A floating container that the user drags and that snaps to a screen edge on release. It never
 * moves itself: during a drag it computes a position clamped below the status bar and inside the
 * screen, then passes it to a VideoAudioFloatListener. On release it asks the listener to snap
 * left or right, depending on which half of the screen holds its centre. A release near the press
 * point also counts as a click, and setShowCover toggles a translucent dark circle drawn over the
 * children.
 */
package com.obroto.view.videocall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obroto.log.DLog;
import com.obroto.utils.DollyUtils;

public class VideoAudioFloat extends FrameLayout {

    private Context mContext;
    private Paint mPaint;
    /**
     * Screen sizes are read once at construction and used to clamp drag positions.
     */
    private int screenWidth, screenHeight, statusBarHeight;
    private int halfScreenWidth;
    /**
     * Touch point inside this view at ACTION_DOWN, subtracted from raw coordinates so the view
     * keeps the same offset under the finger.
     */
    private float touchX, touchY;

    private int width, height;
    private Path path;
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private boolean isCircle = true;
    private VideoAudioFloatListener videoAudioFloatListener;
    private boolean showCover = false;
    /**
     * Raw screen point at ACTION_DOWN, compared on release to detect a tap.
     */
    private float startX, startY;

    /**
     * Largest movement in pixels on each axis for a gesture to still count as a click.
     */
    public static final float TOUCH_RANGE = 15;

    public VideoAudioFloat(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VideoAudioFloat(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoAudioFloat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Semi-transparent black fill for the cover circle.
        mPaint.setColor(Color.parseColor("#88000000"));
        screenWidth = DollyUtils.getScreenWidth(mContext);
        halfScreenWidth = screenWidth / 2;
        screenHeight = DollyUtils.getScreenHeight(mContext);
        statusBarHeight = DollyUtils.getStatusBarHeight();
    }

    /**
     * Takes the spec sizes as they come and caches them in width and height, which the drag clamp,
     * edge snap and cover circle all use.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Built once from the size at the first draw, centred, with radius half the width.
        if (path == null) {
            path = new Path();
            path.addCircle(width / 2, height / 2, width / 2, Path.Direction.CCW);
        }
        // Drawn after the children so it covers them.
        if (showCover) {
            canvas.drawPath(path, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float upX = event.getRawX();
        float upY = event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: //当手按下的时候
                clearAnimation();
                // Example: a press 50 px from the view's left edge keeps touchX = 50, so a raw x
                // of 1050 during the move gives left = 1000.
                touchX = event.getX();
                touchY = event.getY();
                startX = upX;
                startY = upY;
                return true;
            case MotionEvent.ACTION_MOVE: //当手移动的时候
                float left = upX - touchX;
                float top = upY - touchY;
                DLog.d("===>move", String.format("left = %s | top = %s", left, top));
                // Example with screenWidth 1080 and width 200: left 1000 gives 1000 + 200 > 1080,
                // so left becomes 880, and a negative left becomes 0.
                if (left < 0) {
                    left = 0;
                } else if (left + this.width > screenWidth) {
                    left = screenWidth - this.width;
                }
                // The lower bound is the status bar height rather than 0, so the window cannot be
                // dragged under the status bar.
                if (top < statusBarHeight) {
                    top = statusBarHeight;
                } else if (top + this.height > screenHeight) {
                    top = screenHeight - this.height;
                }
                if (videoAudioFloatListener != null) {
                    videoAudioFloatListener.move(left, top);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: getX 400 and width 200 on a 1080-wide screen give middle 500, which is
                // not above 540, so autoLeft(400) is called.
                float middle = this.getX() + this.width / 2;
                if (middle > halfScreenWidth) {
                    // movingRight
                    if (videoAudioFloatListener != null) {
                        videoAudioFloatListener.autoRight(this.getX());
                    }
                } else { //当手松开时
                    // movingLeft
                    if (videoAudioFloatListener != null) {
                        videoAudioFloatListener.autoLeft(this.getX());
                    }
                }
                // Checked after the snap request, so a tap both snaps and clicks, and a cancel
                // within the range also counts as a click.
                if (Math.abs(upX - startX) < TOUCH_RANGE && Math.abs(upY - startY) < TOUCH_RANGE) {
                    performClick();
                }
                return true;
        }
        // Any other action gets the default FrameLayout handling.
        return super.onTouchEvent(event);
    }

    public void setVideoAudioFloatListener(VideoAudioFloatListener videoAudioFloatListener) {
        this.videoAudioFloatListener = videoAudioFloatListener;
    }

    /**
     * invalidate triggers a redraw so dispatchDraw applies the new setting.
     */
    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
        invalidate();
    }
}
