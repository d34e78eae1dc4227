/*
 * Single-method callback whose onEnd signals that loading has finished.
 */
package com.hy.hywebview;

/**
 * webView 加载完成listener
 */
public interface ILoadingListener {
    public void onEnd();
}
