package com.obroto.JPush.filter;

import android.content.Context;

/**
 * The title checks in these filters call equals on the literal, so a null title never matches.
 */
public interface IPushFilter {

    /**
     * 处理推送过滤拦截
     * @param context
     * @param title 标题
     * @param msg 内容
     * @return 若拦截了该推送消息，则返回true，否则返回false
     */
    boolean filter(Context context, String title, String msg);
}
