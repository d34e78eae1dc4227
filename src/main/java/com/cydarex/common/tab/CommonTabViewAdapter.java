/*
 * Switches tab fragments within one FragmentManager. Each call hides the fragment shown last, then
 * either reveals an existing fragment found by its tag or creates one from the tab's Class and
 * adds it to the container, all in one transaction. The tag is built from the container's id and
 * the position, so a fragment added earlier is found again instead of being added a second time.
 */
package com.cydarex.common.tab;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydarex.common.tab.bottom.CommonTabBottomInfo;

import java.util.List;

/**
 * 为每个Tab创建其fragment类的实例，切换时隐藏当前的fragment并显示目标fragment
 */
public class CommonTabViewAdapter {
    private final FragmentManager mFragmentManager;
    private final List<CommonTabBottomInfo<?>> mInfoList;
    /**
     * The fragment shown last, which the next switch hides.
     */
    private Fragment mCurrentFragment;

    public CommonTabViewAdapter(FragmentManager fragmentManager, List<CommonTabBottomInfo<?>> infoList) {
        this.mFragmentManager = fragmentManager;
        this.mInfoList = infoList;
    }

    /**
     * 在container中显示position对应的fragment，首次显示时创建并添加
     */
    public void instantiateItem(View container, int position) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        // For container id 2131 and position 1 the tag is "2131:1".
        String name = container.getId() + ":" + position;
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            fragment = getItem(position);
            if (!fragment.isAdded()) {
                transaction.add(container.getId(), fragment, name);
            }
        }
        mCurrentFragment = fragment;
        // Committing with state loss allowed means a switch made after the state is saved does not
        // throw, but it may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Uses the tab Class's no-argument constructor. A null class, an inaccessible constructor or a
     * throwing one all surface as IllegalStateException naming the position.
     */
    private Fragment getItem(int position) {
        try {
            return mInfoList.get(position).fragment.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create fragment of tab " + position, e);
        }
    }

    public int getCount() {
        return mInfoList == null ? 0 : mInfoList.size();
    }
}
