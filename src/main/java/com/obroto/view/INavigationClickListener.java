package com.obroto.view;

/**
 * Callback for taps on the navigation bar, given by index.
 */
public interface INavigationClickListener {
    /**
     * 点击下标 index 的导航栏时候
     *
     * @param index 被点击的导航下标
     */
    void onNavigate(int index);
}
