/*
 * Xiaomi push receiver feeding the app's shared push handling. Arrived, clicked and pass-through
 * messages follow one pattern. The extra map is serialized to JSON and pushType becomes the type.
 * The task id is reported to DollyPushManager: receiveFeedback on arrival, clickFeedback on click
 * and pass-through. The type and JSON then go to onNotification or onNotificationClick. Command
 * results record the arguments of successful commands in instance fields, and a successful
 * register also stores the id as the push token and sends it to the server.
 */
package com.obroto.JPush.receiver;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.JPush.DollyPushManager;
import com.obroto.log.DLog;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.SPUtils;
import com.obroto.utils.permission.PermissionActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XiaoMiPushReceiver extends PushMessageReceiver {
    /**
     * Holds the registration id from the last successful register. It is set by both
     * onCommandResult and onReceiveRegisterResult.
     */
    private String mRegId;
    private String mTopic;
    /**
     * The alias, account and topic fields each hold the first argument of the last successful set
     * or unset command of their kind.
     */
    private String mAlias;
    private String mAccount;
    /**
     * mStartTime and mEndTime come from the first and second arguments of a successful
     * "accept-time" command.
     */
    private String mStartTime;
    private String mEndTime;

    public XiaoMiPushReceiver() {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // The extra map is serialized and parsed back, giving both the JSON string passed on as
        // msg and a JSONObject for lookups.
        String customContentString = JSONObject.toJSONString(message.getExtra());
        JSONObject json =JSONObject.parseObject(customContentString);

        String type = null;
        if (json != null) {
            DLog.d("===>push", json.toJSONString());
            if (json.containsKey("pushType")) {
                type = json.getString("pushType");
            }

            String taskId = json.getString("TC_APP_PUSH_MESSAGE_TASK_ID");
            DollyPushManager.getInstance().receiveFeedback(taskId);
        }

        // The message is forwarded even when the type is null, for example when the extra has no
        // pushType key.
        DollyPushManager.getInstance().onNotification(context, type, customContentString);

    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String customContentString = JSONObject.toJSONString(message.getExtra());
        JSONObject json =JSONObject.parseObject(customContentString);
        String type = null;
        if (json != null) {
            DLog.d("===>push", json.toJSONString());
            if (json.containsKey("pushType")) {
                type = json.getString("pushType");
            }
            String taskId = json.getString("TC_APP_PUSH_MESSAGE_TASK_ID");
            DollyPushManager.getInstance().clickFeedback(taskId);
        }

        // Clicks go to onNotificationClick, while arrivals and pass-through messages go to
        // onNotification.
        DollyPushManager.getInstance().onNotificationClick(context, type, customContentString);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        String customContentString = JSONObject.toJSONString(message.getExtra());
        JSONObject json =JSONObject.parseObject(customContentString);
        String type = null;
        if (json != null) {
            DLog.d("===>push", json.toJSONString());
            if (json.containsKey("pushType")) {
                type = json.getString("pushType");
            }
            String taskId = json.getString("TC_APP_PUSH_MESSAGE_TASK_ID");
            // Pass-through messages report clickFeedback but are routed through onNotification,
            // like the JPush custom-message path.
            DollyPushManager.getInstance().clickFeedback(taskId);
        }
        DollyPushManager.getInstance().onNotification(context, type, customContentString);
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists yield null. For example, a one-element list gives
        // cmdArg1 that element and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            // A result code of 0 counts as success, and only then are fields or the token updated.
            if (message.getResultCode() == 0L) {
                this.mRegId = cmdArg1;
                log = "小米推送注册成功";

                // The token is saved locally before it is sent to the server.
                SPUtils.getInstance().save("key_push_token", mRegId);
                DollyPushManager.getInstance().sendTokenServer(mRegId);
            } else {
                log = "小米推送注册失败";
            }
            // The register outcome, success or failure, is posted on "tag_push_register" only
            // outside release builds.
            if (!DollyApplication.isRelease())
                LiveDataBus.get().with("tag_push_register").postValue(log);

        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            // Unsetting also stores the argument, so mAlias holds whichever alias was last set or
            // unset. The account and topic branches behave the same way.
            if (message.getResultCode() == 0L) {
                this.mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.mStartTime = cmdArg1;
                this.mEndTime = cmdArg2;
            }
        } else {
            log = message.getReason();
        }

    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Handles only the register outcome, for logging and mRegId. Unlike onCommandResult, it
        // saves and sends no token.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = "注册成功";
            } else {
                log = "注册失败";
            }
        } else {
            log = message.getReason();
        }
        DLog.d( "XiaoMi push onReceiveRegisterResult called:" + log);
    }

    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        // Runtime permissions exist from API 23, so the activity starts only when both the device
        // and the app's target SDK are at least 23.
        if (Build.VERSION.SDK_INT >= 23 && context.getApplicationInfo().targetSdkVersion >= 23) {
            Intent intent = new Intent();
            // PermissionActivity receives the requested permission names under the "permissions"
            // extra.
            intent.putExtra("permissions", permissions);
            intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
            // NEW_TASK is needed to start an activity from a non-activity context.
            // EXCLUDE_FROM_RECENTS keeps that activity out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }

    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // The hh field is 12-hour with no AM/PM marker, so morning and afternoon times format
        // alike.
        return (new SimpleDateFormat("MM-dd hh:mm:ss")).format(new Date());
    }

    public String arrayToString(String[] stringArray) {
        // Starts with a space and appends each element followed by a space. For example, {"a","b"}
        // gives " a b ", and an empty array gives " ".
        String result = " ";

        for (String temp : stringArray) {
            result = result + temp + " ";
        }
        return result;
    }
}
