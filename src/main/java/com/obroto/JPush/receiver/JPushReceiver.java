/*
 * Broadcast receiver for the JPush SDK's intents, dispatching by action. Registration is only
 * logged and, outside release builds, announced on the "tag_push_register" LiveDataBus channel.
 * Custom messages, received notifications and notification clicks each parse the JSON extras and
 * take pushType as the type. Each reports the task id to DollyPushManager: clickFeedback for
 * custom messages and clicks, receiveFeedback for arrivals. Each then passes the type and raw
 * extras to the matching DollyPushManager handler. Each handler catches and logs its own
 * exceptions, so a bad payload does not escape onReceive.
 */
package com.obroto.JPush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.JPush.DollyPushManager;
import com.obroto.log.DLog;
import com.obroto.utils.LiveDataBus;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "===>JPush";
    public static final String KEY_PUSH_TYPE = "pushType";
    public static final String KEY_TASK_ID = "TC_APP_PUSH_MESSAGE_TASK_ID";

    /**
     * Debug log layout. The three %s slots take the title, the alert text and the raw extras, in
     * that order.
     */
    public static final String LOG_TEMP = "title: %s; message: %s; extras: %s";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Extras may be null. The handlers then fail on their first bundle read, and their catch
        // blocks log it.
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            DLog.d(TAG, "JPush用户注册成功");
            if (!DollyApplication.isRelease())
                LiveDataBus.get().with("tag_push_register").postValue("极光推送注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            DLog.d(TAG, "接受到推送下来的自定义消息");
            receivingCustomPush(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            DLog.d(TAG, "接受到推送下来的通知");
            receivingCommonPush(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            DLog.d(TAG, "用户点击打开了通知");
            openNotification(context, bundle);
        } else {
            DLog.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 接受自定义消息
     *
     * @param context
     * @param bundle
     */
    private void receivingCustomPush(Context context, Bundle bundle) {
        try {
            // A missing title reaches only the log, where String.format prints it as "null".
            String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            String message = bundle.getString("cn.jpush.android.ALERT");
            String customContentString = bundle.getString("cn.jpush.android.EXTRA");
            DLog.d(TAG, String.format(LOG_TEMP, title, message, customContentString));
            // fastjson returns null for null or empty extras, which leaves the type null and skips
            // feedback. Text that is not a JSON object throws and ends in the catch below.
            JSONObject jsonObject = JSONObject.parseObject(customContentString);

            String type = null;
            if (jsonObject != null) {
                if (jsonObject.containsKey(KEY_PUSH_TYPE)) {
                    type = jsonObject.getString(KEY_PUSH_TYPE);
                }

                String taskId = jsonObject.getString(KEY_TASK_ID);
                DollyPushManager.getInstance().clickFeedback(taskId);
            }

            // The pushType value fills the handler's title parameter, and the raw extras JSON
            // fills msg.
            DollyPushManager.getInstance().onCustomPush(context, type, customContentString);
        } catch (Exception ex) {
            // String.valueOf turns a null exception message into the text "null" before logging.
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
    }

    private void receivingCommonPush(Context context, Bundle bundle) {
        try {
            String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            String message = bundle.getString("cn.jpush.android.ALERT");
            String customContentString = bundle.getString("cn.jpush.android.EXTRA");
            DLog.d(TAG, String.format(LOG_TEMP, title, message, customContentString));
            JSONObject jsonObject = JSONObject.parseObject(customContentString);

            String type = null;
            if (jsonObject != null) {
                if (jsonObject.containsKey(KEY_PUSH_TYPE)) {
                    type = jsonObject.getString(KEY_PUSH_TYPE);
                }

                String taskId = jsonObject.getString(KEY_TASK_ID);
                // Arrivals are reported with receiveFeedback, unlike the other two handlers, which
                // use clickFeedback.
                DollyPushManager.getInstance().receiveFeedback(taskId);
            }

            DollyPushManager.getInstance().onNotification(context, type, customContentString);
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
    }

    /**
     * 接收通知点击事件
     *
     * @param context
     * @param bundle
     */
    private void openNotification(Context context, Bundle bundle) {
        try {
            String customContentString = bundle.getString("cn.jpush.android.EXTRA");
            // Only the extras are read for a click; title and alert text play no part in routing
            // it.
            JSONObject jsonObject = JSON.parseObject(customContentString);

            String type = null;
            if (jsonObject != null) {
                if (jsonObject.containsKey(KEY_PUSH_TYPE)) {
                    type = jsonObject.getString(KEY_PUSH_TYPE);
                }

                String taskId = jsonObject.getString(KEY_TASK_ID);
                DollyPushManager.getInstance().clickFeedback(taskId);
            }
            DollyPushManager.getInstance().onNotificationClick(context, type, customContentString);
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
    }


}
