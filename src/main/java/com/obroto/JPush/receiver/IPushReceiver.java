package com.obroto.JPush.receiver;

import android.content.Context;

/**
 * Three delivery kinds: silent custom messages, displayed notifications, and taps on a
 * notification.
 */
public interface IPushReceiver {
    /**
     * 收到自定义推送消息
     * @param context
     * @param title 标题
     * @param msg 消息内容
     */
    void onCustomPush(Context context, String title, String msg);

    /**
     * 收到代通知消息
     * @param context
     * @param title 标题
     * @param msg 消息内容
     */
    void onNotification(Context context, String title, String msg);

    /**
     * 收到通知点击事件
     * @param context
     * @param title 标题
     * @param msg 消息内容
     */
    void onNotificationClick(Context context, String title, String msg);

}
