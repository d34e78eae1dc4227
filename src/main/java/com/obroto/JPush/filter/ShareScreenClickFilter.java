/*
 * Reports a click on a notification titled "shareScreen" as intercepted without taking any action,
 * so nothing is opened for it. Other titles return false.
 */
package com.obroto.JPush.filter;

import android.content.Context;

/**
 * 共享屏幕 点击拦截器
 */
public class ShareScreenClickFilter implements IPushFilter {

    @Override
    public boolean filter(Context context, String title, String msg) {
        if ("shareScreen".equals(title)) {
            return true;
        }
        return false;
    }
}
