/*
 * For a received push titled "immessage", posts a "key_show_ask_red_dot" BaseEvent with a null
 * payload on the default EventBus and reports it as intercepted. Other titles return false.
 */
package com.obroto.JPush.filter;

import android.content.Context;

import com.obroto.bean.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 咨询通知红点通知拦截器
 */
public class AskRedDotNotificationFilter implements IPushFilter {
    @Override
    public boolean filter(Context context, String title, String msg) {
        if ("immessage".equals(title)) {
            EventBus.getDefault().post(new BaseEvent("key_show_ask_red_dot", null));
            return true;
        }
        return false;
    }
}
