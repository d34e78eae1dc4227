/*
 * Meizu push callbacks, used here mainly for logging. Each status and message callback writes the
 * received object as JSON to the debug log under "===>meizu". A registration status also clears
 * the stored "key_push_token" and asks DollyPushManager to bind with the server, whatever the
 * status holds. The pushId from onRegister is only logged, never stored. Notification arrival and
 * click first run the SDK's own handling.
 */
package com.obroto.JPush.receiver;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.obroto.JPush.DollyPushManager;
import com.obroto.log.DLog;
import com.obroto.utils.SPUtils;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MeizuPushReceiver extends MzPushMessageReceiver {
    @Override
    public void onRegister(Context context, String pushId) {
        DLog.d("===>meizu", pushId);
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        DLog.d("===>meizu", JSONObject.toJSONString(status));
        // The empty string replaces any token saved earlier before bindServer runs.
        SPUtils.getInstance().save("key_push_token", "");
        DollyPushManager.getInstance().bindServer();
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        DLog.d("===>meizu", JSONObject.toJSONString(status));
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus status) {
        DLog.d("===>meizu", JSONObject.toJSONString(status));
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus status) {
        DLog.d("===>meizu", JSONObject.toJSONString(status));
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus status) {
        DLog.d("===>meizu", JSONObject.toJSONString(status));
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        super.onNotificationClicked(context, mzPushMessage);
        DLog.d("===>meizu", JSONObject.toJSONString(mzPushMessage));
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        super.onNotificationArrived(context, mzPushMessage);
        DLog.d("===>meizu", JSONObject.toJSONString(mzPushMessage));
    }
}
