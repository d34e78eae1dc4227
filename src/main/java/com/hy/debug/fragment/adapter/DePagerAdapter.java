/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page's object is the view itself,
 * added to the container when instantiated and removed when destroyed, so isViewFromObject is a
 * plain identity check. The list is held by reference.
 */
package com.hy.debug.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class DePagerAdapter extends PagerAdapter {
    private List<View> mList;

    public DePagerAdapter(List<View> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mList.get(position));
        return mList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
