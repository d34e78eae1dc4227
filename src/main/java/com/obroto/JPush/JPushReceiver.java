/*
 * Handles JPush broadcasts by comparing the intent action with the JPushInterface constants and
 * sending each case to its own handler. Registration success is only logged. A custom message or
 * an arriving notification has its title, alert and extras logged. A tapped notification has its
 * extras parsed as JSON and, when they carry a jumpUrl, opens HomeActivity with that address and
 * the page options. Each handler catches its own exceptions, so a bad payload is logged and never
 * escapes onReceive.
 */
package com.obroto.JPush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.HomeActivity;
import com.obroto.log.DLog;
import com.hy.contacts.HyUtils;
import com.lantalio.core.basectx.application.QApplication;

public class JPushReceiver extends BroadcastReceiver {

    private NotificationManager nm;
    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The notification service is looked up only while the field is still null, then kept for
        // later broadcasts on this receiver instance.
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The extras may be null when the intent carries none; each handler then fails inside its
        // try block and only logs the error.
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            DLog.d(TAG, "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            DLog.d(TAG, "接受到推送下来的自定义消息");
            receivingCustomPush(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            DLog.d(TAG, "接受到推送下来的通知");
            receivingCommonPush(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            DLog.d(TAG, "用户点击打开了通知");
            openNotification(bundle);

        } else {
            // Any action not matched above is logged with its name and otherwise ignored.
            DLog.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * The three values are read only to be logged; nothing is shown or stored from a custom
     * message here.
     */
    private void receivingCustomPush(Context context, Bundle bundle) {
        try {
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            DLog.d(TAG, " title : " + title);
            String message = bundle.getString(JPushInterface.EXTRA_ALERT);
            DLog.d(TAG, "message : " + message);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            DLog.d(TAG, "extras : " + extras);
        } catch (Exception e) {
            // String.valueOf keeps the log call from receiving null when the exception has no
            // message.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * This mirrors the custom-message handler for notifications that JPush has already displayed,
     * logging the same three extras.
     */
    private void receivingCommonPush(Context context, Bundle bundle) {
        try {
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            DLog.d(TAG, " title : " + title);
            String message = bundle.getString(JPushInterface.EXTRA_ALERT);
            DLog.d(TAG, "message : " + message);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            DLog.d(TAG, "extras : " + extras);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Fastjson's getString returns null for an absent key, so every option below may be null; a
     * parse failure or missing extras is caught and logged, and nothing opens.
     */
    private void openNotification(Bundle bundle) {
        try {
            String jsonStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
            JSONObject json = JSON.parseObject(jsonStr);
            String jumpUrl = json.getString("jumpUrl");
            String titleName = json.getString("titleName");
            String showTitle = json.getString("showTitle");
            String pageTitle = json.getString("pageTitle");
            String share = json.getString("share");
            String share_jumpUrl = json.getString("share_jumpUrl");
            String share_title = json.getString("share_title");
            String share_content = json.getString("share_content");
            String share_imgUrl = json.getString("share_imgUrl");
            String favor = json.getString("favor");
            String favor_id = json.getString("favor_id");
            // Navigation happens only for a non-empty jumpUrl; without one, tapping the
            // notification does nothing further here.
            if (!TextUtils.isEmpty(jumpUrl)) {
                String url = HyUtils.generateHyScheme(jumpUrl);
                Bundle stringBundle = new Bundle();
                if (!TextUtils.isEmpty(titleName)) {
                    stringBundle.putString("titleName", titleName);
                }
                // showTitle falls back to "show" when absent or empty, while every other key is
                // left out of the bundle when empty; for extras {"jumpUrl":"x"} the bundle holds
                // only showTitle=show.
                if (!TextUtils.isEmpty(showTitle)) {
                    stringBundle.putString("showTitle", showTitle);
                }else {
                    stringBundle.putString("showTitle", "show");
                }
                if (!TextUtils.isEmpty(pageTitle)) {
                    stringBundle.putString("pageTitle", pageTitle);
                }
                if (!TextUtils.isEmpty(share)) {
                    stringBundle.putString("share", share);
                }
                if (!TextUtils.isEmpty(share_jumpUrl)) {
                    stringBundle.putString("share_jumpUrl", share_jumpUrl);
                }
                if (!TextUtils.isEmpty(share_title)) {
                    stringBundle.putString("share_title", share_title);
                }
                if (!TextUtils.isEmpty(share_content)) {
                    stringBundle.putString("share_content", share_content);
                }
                if (!TextUtils.isEmpty(share_imgUrl)) {
                    stringBundle.putString("share_imgUrl", share_imgUrl);
                }
                if (!TextUtils.isEmpty(favor)) {
                    stringBundle.putString("favor", favor);
                }
                if (!TextUtils.isEmpty(favor_id)) {
                    stringBundle.putString("favor_id", favor_id);
                }

                // The application context is used to start the screen, with the address produced
                // by HyUtils.generateHyScheme from jumpUrl.
                HomeActivity.start(QApplication.getContext(), stringBundle, url);
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

}
