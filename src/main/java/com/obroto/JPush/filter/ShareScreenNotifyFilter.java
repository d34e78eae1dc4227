/*
 * For a push titled "shareScreen", passes the raw message text on the default EventBus as a
 * "key_receive_share_screen" BaseEvent and reports it as intercepted. Other titles return false.
 */
package com.obroto.JPush.filter;

import android.content.Context;

import com.obroto.bean.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 共享屏幕 消息拦截器
 */
public class ShareScreenNotifyFilter implements IPushFilter {
    @Override
    public boolean filter(Context context, String title, String msg) {
        if ("shareScreen".equals(title)) {
            EventBus.getDefault().post(new BaseEvent("key_receive_share_screen", msg));
            return true;
        }
        return false;
    }
}
