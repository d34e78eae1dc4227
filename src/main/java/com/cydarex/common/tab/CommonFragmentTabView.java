/*
 * Container view that shows one tab's fragment at a time by handing the switch to
 * CommonTabViewAdapter, which adds or reveals fragments inside this view's id. setAdapter must
 * come before setCurrentItem. Positions that are out of range or already shown are ignored, so
 * each real switch triggers exactly one adapter transaction.
 */
package com.cydarex.common.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 承载各Tab fragment的容器，setCurrentItem切换显示的fragment
 */
public class CommonFragmentTabView extends FrameLayout {
    private CommonTabViewAdapter mAdapter;
    /**
     * -1 means nothing is shown yet; setAdapter resets it, so the first setCurrentItem after a new
     * adapter always switches.
     */
    private int currentPosition = -1;

    public CommonFragmentTabView(Context context) {
        this(context, null);
    }

    public CommonFragmentTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFragmentTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(CommonTabViewAdapter adapter) {
        mAdapter = adapter;
        currentPosition = -1;
    }

    public void setCurrentItem(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        if (currentPosition != position) {
            currentPosition = position;
            mAdapter.instantiateItem(this, position);
        }
    }
}
