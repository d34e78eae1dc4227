/*
 * Compares the raw screen position at ACTION_DOWN with the one at ACTION_UP and reports one
 * outcome to the callback. It is a tap when both moves stay within the system touch slop;
 * otherwise the axis with the larger move wins. Nothing is reported while the finger moves, nor
 * for a cancelled gesture.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The in-app push card. When the finger lifts, it tells its IPushLayoutCallBack whether the
 * gesture was a tap, or a drag mostly along x or along y and by how much.
 */
public class MyPushLinearLayout extends LinearLayout {
    private IPushLayoutCallBack pushLayoutCallBack;
    private final int touchSlop;
    private float downX;
    private float downY;

    public MyPushLinearLayout(Context context) {
        this(context, null);
    }

    public MyPushLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPushLayoutCallBack(IPushLayoutCallBack pushLayoutCallBack) {
        this.pushLayoutCallBack = pushLayoutCallBack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting sends even touches that land on child views to onTouchEvent here, so
        // children never receive them.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (pushLayoutCallBack == null) {
                    break;
                }
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                // Example with a slop of 16: dx 10 and dy -5 is a tap; dx -40 and dy 30 gives
                // scrollByX(-40); a tie such as dx 30 and dy 30 goes to scrollByY.
                if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    pushLayoutCallBack.click();
                } else if (Math.abs(dx) > Math.abs(dy)) {
                    pushLayoutCallBack.scrollByX(dx);
                } else {
                    pushLayoutCallBack.scrollByY(dy);
                }
                break;
            default:
                break;
        }
        // Returning true, including for ACTION_DOWN, keeps the later events of the gesture coming
        // to this view.
        return true;
    }
}
