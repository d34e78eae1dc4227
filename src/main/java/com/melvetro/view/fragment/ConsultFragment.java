/*
 * Shows two tabs: a pair of header layouts above a two-page ViewPager, and each page has a button
 * that broadcasts "staffService". onCreateView builds everything once and caches the root. initUI
 * finds the header views and the pager, initView inflates both pages, setClick wires the headers,
 * and initViewPager attaches the pages. setFocus keeps the selected header style and the current
 * page in step; header taps and swipes both call it.
 */
package com.melvetro.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.dolly.R;

import java.util.ArrayList;

public class ConsultFragment extends Fragment {
    private LayoutInflater inflate;
    /**
     * Cached root. Once it is non-null, onCreateView returns it without rebuilding the pages or
     * listeners.
     */
    private View layout;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private TextView leftTitle;
    private TextView rightTitle;
    private View leftMark;
    private View rightMark;
    private ViewPager viewPager;
    private View leftView;
    private View rightView;
    /**
     * Index 0 holds leftView and index 1 holds rightView, matching the positions setFocus accepts.
     */
    private ArrayList<View> viewList = new ArrayList<>();

    private Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (layout == null) {
            layout = inflater.inflate(R.layout.f_consult, null);
            inflate = getLayoutInflater();
            context = getActivity();
            // initUI must come first because setClick and initViewPager use the fields it assigns.
            // initView must come before initViewPager, which adds leftView and rightView to the
            // pager.
            initUI(layout);
            initView();
            setClick();
            initViewPager();
        }
        return layout;
    }

    private void initView() {
        leftView = inflate.inflate(R.layout.v_consult_left, null);
        leftView.findViewById(R.id.left_bt_consult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button sends an implicit broadcast with action "staffService" and no extras,
                // through the hosting activity's context.
                Intent intent = new Intent("staffService");
                context.sendBroadcast(intent);
            }
        });
        // The right page is inflated from the same v_consult_left layout, so it shows the same
        // content and its button has the same id and behaviour.
        rightView = inflate.inflate(R.layout.v_consult_left, null);
        rightView.findViewById(R.id.left_bt_consult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("staffService");
                context.sendBroadcast(intent);
            }
        });
    }

    private void initViewPager() {
        viewList.add(leftView);
        viewList.add(rightView);
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // position is always below getCount(), so the modulo leaves it as is: 1 % 2 is 1.
                container.addView(viewList.get(position % getCount()));
                return viewList.get(position % getCount());
            }
        };

        // A limit of 2 keeps both pages attached, so the pager never removes a page; this adapter
        // defines no destroyItem.
        viewPager.setOffscreenPageLimit(viewList.size());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setFocus(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setClick() {
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFocus(0);
            }
        });

        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFocus(1);
            }
        });
    }

    private void setFocus(int position) {
        // Only positions 0 and 1 are valid, matching the two pages in viewList; any other value is
        // ignored.
        if (position < 0 || position >= 2) {
            return;
        }

        if (position == 0) {
            // The selected side gets a black title and a visible mark; the other side gets a gray
            // title and an invisible mark, so its layout space is kept.
            leftTitle.setTextColor(getResources().getColor(R.color.black));
            rightTitle.setTextColor(getResources().getColor(R.color.text_gray));
            leftMark.setVisibility(View.VISIBLE);
            rightMark.setVisibility(View.INVISIBLE);
            // When a swipe triggered this call, the pager is already on page 0, so the call
            // changes nothing and does not fire onPageSelected again.
            viewPager.setCurrentItem(0);
        } else {
            rightTitle.setTextColor(getResources().getColor(R.color.black));
            leftTitle.setTextColor(getResources().getColor(R.color.text_gray));
            rightMark.setVisibility(View.VISIBLE);
            leftMark.setVisibility(View.INVISIBLE);
            viewPager.setCurrentItem(1);
        }
    }

    private void initUI(View view) {
        leftLayout = view.findViewById(R.id.layout_left);
        rightLayout = view.findViewById(R.id.layout_right);
        leftTitle = view.findViewById(R.id.title_left);
        rightTitle = view.findViewById(R.id.title_right);
        leftMark = view.findViewById(R.id.mark_left);
        rightMark = view.findViewById(R.id.mark_right);
        viewPager = view.findViewById(R.id.consult_view_pager);
    }
}
