/*
 * ListView that is measured tall enough to show every row, so the surrounding ScrollView does all
 * of the scrolling.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ScrollView上面加了ListView之后的滚动就失效了，因为listView自带滚动效果，需要不让listView内置的滚动效果失效
 */
public class NoScrollListView extends ListView {



    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size inside the MeasureSpec size bits; AT_MOST then makes
        // the list report its full content height.
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
