/*
 * Single-callback interface invoked when the splash screen ends.
 */
package com.obroto.fragment;

/**
 * 闪屏结束事件监听
 */
public interface OnSplashFinishListener {
    void onSplashFinish();
}
