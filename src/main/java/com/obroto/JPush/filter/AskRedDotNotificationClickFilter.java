/*
 * Click filter: when a tapped notification's title is "immessage", opens HomeActivity with
 * argument 3 and reports the click as intercepted. Any other title returns false.
 */
package com.obroto.JPush.filter;

import android.content.Context;

import com.obroto.activity.HomeActivity;

/**
 * 咨询通知红点通知点击拦截器
 */
public class AskRedDotNotificationClickFilter implements IPushFilter {

    @Override
    public boolean filter(Context context, String title, String msg) {
        if ("immessage".equals(title)) {
            HomeActivity.start(context, 3);
            return true;
        }
        return false;
    }
}
