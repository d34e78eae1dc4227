/*
 * Serves a fixed list of fragments to a ViewPager, one page per fragment, in list order.
 */
package com.obroto.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over the college page's fragments, one page each, in list order.
 */
public class CollegeVPAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public CollegeVPAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        // With this behaviour only the visible page reaches RESUMED, and the other pages stop at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return fragments == null ? 0 : fragments.size();
    }
}
