/*
 * Makes smooth scrolls in a RecyclerView stop with the target item centred in the list rather than
 * snapped to an edge. Each smoothScrollToPosition call builds a new CenterSmoothScroller. That
 * scroller finds the gap between the item's centre and the container's centre and scrolls at a
 * fixed physical speed.
 */
package com.obroto.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CollegeLayoutManager extends LinearLayoutManager {

    public CollegeLayoutManager(Context context) {
        super(context);
    }

    public CollegeLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CollegeLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller mSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        mSmoothScroller.setTargetPosition(position);
        startSmoothScroll(mSmoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the container centre minus the item centre, and snapPreference is ignored.
            // For example, box 0..1000 and view 1200..1400 give 500 - 1300 = -800.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Returns milliseconds per pixel. Dividing by densityDpi makes one inch of travel take
            // about 100 ms on any screen density.
            return 100f / displayMetrics.densityDpi;
        }

    }
}
