/*
 * Enlarges the tappable area of a small view by installing a TouchDelegate on its parent.
 */
package com.obroto.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtil {

    public static void expandTouchArea(View view) {
        // The default margin is 10dp on every side.
        expandTouchArea(view, 10);
    }

    /**
     * Lets a small view take touches within dp around it, through its parent's TouchDelegate.
     */
    public static void expandTouchArea(final View view, final int dp) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posting waits until the parent is laid out, so getHitRect returns real bounds. A parent
        // holds only one TouchDelegate, so a later call for a sibling replaces this one.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                // Converts dp to pixels with rounding: 10dp at density 3 gives 30.5, truncated to
                // 30 px.
                int extra = (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
                // A negative inset grows the rectangle by extra pixels on each side.
                bounds.inset(-extra, -extra);
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
