package com.obroto.JPush.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 极光推送消息接收器
 */
public class DollyJPushReceiver extends JPushMessageReceiver {
}
