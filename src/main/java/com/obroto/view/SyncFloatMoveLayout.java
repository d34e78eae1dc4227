/*
 * Makes a FrameLayout child draggable by touch. onInterceptTouchEvent watches each gesture and,
 * once the finger moves past the system touch slop, sets draging and takes the events from the
 * children. onTouchEvent then shifts the view's margins by each move's delta and keeps them within
 * the screen. On release after a drag, the final margins and the view's String tag are posted to
 * the default EventBus. downX and downY are shared by both handlers as the point the next delta is
 * measured from.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obroto.bean.BaseEvent;
import com.obroto.bean.MoveLocation;
import com.obroto.utils.DollyUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明 : 首页拖动图标的容器；实现拖动功能
 */
public class SyncFloatMoveLayout extends FrameLayout {


    private int screenWidth;
    private int screenHeight;

    private int halfScreenWidth;

    private float downX;
    private float downY;

    private boolean draging;//是否正在拖动悬浮按钮
    private int touchSlop;//认为是滑动的距离，即当手指移动距离大于touchSlop时，才是真正想滑动

    /**
     * Own size, cached in onSizeChanged and used when clamping margins so the whole view stays on
     * screen.
     */
    private int layoutWidth;
    private int layoutHeight;

    private float startX;
    private float startY;

    public SyncFloatMoveLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        screenWidth = DollyUtils.getScreenWidth(context);
        screenHeight = DollyUtils.getScreenHeight(context);
        halfScreenWidth = screenWidth / 2;

        //认为是滑动的距离，即当手指移动距离大于touchSlop时，才是真正想滑动
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SyncFloatMoveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SyncFloatMoveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.layoutWidth = getMeasuredWidth();
        this.layoutHeight = getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Raw screen coordinates are used because the view itself moves, so positions relative to
        // the view would shift under the finger.
        float eventX = ev.getRawX();
        float eventY = ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = eventX;
                startX = eventX;
                downY = eventY;
                startY = eventY;
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = eventX - downX;
                float yDiff = eventY - downY;
                // Only the first move beyond the slop intercepts; smaller moves leave the gesture
                // to the children, so taps still reach them. downX is not updated here, so the
                // first delta in onTouchEvent includes the slop distance and the view catches up
                // to the finger.
                if (!draging && (Math.abs(xDiff) > touchSlop || Math.abs(yDiff) > touchSlop)) {
                    draging = true;//进行拖动
                    return true;
                }

                break;
            case MotionEvent.ACTION_UP:
                downX = eventX;
                downY = eventY;
                draging = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float eventX = ev.getRawX();
        float eventY = ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = eventX;
                startX = eventX;
                downY = eventY;
                startY = eventY;
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = eventX - downX;
                float yDiff = eventY - downY;
                // draging is only set on the intercept path, so moves shift the view only for
                // gestures taken from the children.
                if (draging) {

                    //修改view的位置进行拖动
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

                    params.leftMargin = (int) (params.leftMargin + xDiff);
                    //判断边界
                    if (params.leftMargin < 0) {
                        params.leftMargin = 0;
                    }
                    // Keeps the right edge on screen. For example, leftMargin 900 plus xDiff 50,
                    // with screenWidth 1080 and layoutWidth 150, gives 950, which is cut to 930.
                    if (params.leftMargin > screenWidth - layoutWidth) {
                        params.leftMargin = screenWidth - layoutWidth;
                    }

                    params.topMargin = (int) (params.topMargin + yDiff);
                    if (params.topMargin < 0) {
                        params.topMargin = 0;
                    }
                    if (params.topMargin > screenHeight - layoutHeight) {
                        params.topMargin = screenHeight - layoutHeight;
                    }
                    // Applying the changed params triggers a new layout at the new margins.
                    setLayoutParams(params);

                    // Resets the reference point so the next move adds only its own delta.
                    downX = eventX;
                    downY = eventY;
                    return true;
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downX = eventX;
                downY = eventY;
                if (draging) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                    // Reports the final position. getTag() is cast to String, so the tag must be a
                    // String or null.
                    EventBus.getDefault().post(new BaseEvent("key_refresh_icon_location",
                            new MoveLocation(params.leftMargin, params.topMargin, (String) getTag())));
                }
                // Clearing the flag here ends the drag, so the next gesture must pass the slop
                // again before it moves the view.
                draging = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
