/*
 * Contract for a tab bar keyed by data D: it builds tab views from a list of D, looks up one tab,
 * and reports selection changes with the index and the previous and next data.
 */
package com.cydarex.common.tab.common;

import android.view.View;

import java.util.List;

/**
 * 一组Tab的容器：由数据D生成Tab，选中变化时通知监听者
 */
public interface ICommonTabLayout<Tab extends View, D> {

    Tab findTab(D data);

    void addTabSelectedChangeListener(OnTabSelectedListener<D> listener);

    void defaultSelected(D defaultInfo);

    void inflateInfo(List<D> infoList);

    interface OnTabSelectedListener<D> {
        void onTabSelectedChange(int index, D prevInfo, D nextInfo);
    }
}
