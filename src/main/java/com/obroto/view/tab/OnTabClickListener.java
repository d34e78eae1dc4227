/*
 * Callback for tab bars, which tell apart a tap on a new tab from a repeat tap on the selected
 * one.
 */
package com.obroto.view.tab;

public interface OnTabClickListener {
    /**
     * tab点击事件
     */
    void onTabClick(int pos);

    /**
     * 已选中的tab再次点击
     */
    void onTabDouble(int pos);

}
