/*
 * A ViewPager whose height follows the page view registered for the current position. Callers
 * register page views with setObjectForPosition and call resetHeight when the page changes.
 * onMeasure then measures that page and forces the pager to exactly its height.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class WrapContentViewPager extends ViewPager {

    private int height = 0;
    /**
     * Page views keyed by position, as registered by callers; the linked map keeps insertion
     * order.
     */
    private HashMap<Integer, View> mChildrenViews = new LinkedHashMap<>();
    private int current;

    public WrapContentViewPager(@NonNull Context context) {
        this(context, null);
    }

    public WrapContentViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // While the map holds no more entries than current, the height falls back to the size in
        // the incoming height spec.
        if (mChildrenViews.size() > current) {
            View child = mChildrenViews.get(current);
            // The child is measured against its own layout height, so a wrap_content page reports
            // its natural height.
            child.measure(widthMeasureSpec,
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));

            height = child.getMeasuredHeight();
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }

        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void resetHeight(int current) {
        this.current = current;
        if (mChildrenViews.size() > current) {
            // The cast requires the pager to sit inside a LinearLayout. With no params yet, the
            // last measured height is used.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            } else {
                params.height = mChildrenViews.get(current).getLayoutParams().height;
            }
            setLayoutParams(params);
        }
    }

    public void setObjectForPosition(View view, int position) {
        mChildrenViews.put(position, view);
    }
}
