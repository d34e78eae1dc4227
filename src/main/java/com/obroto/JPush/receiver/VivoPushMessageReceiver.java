/*
 * Vivo push receiver. On notification arrival, it serializes the message params to JSON and takes
 * pushType as the type. It reports the task id through receiveFeedback and forwards the type and
 * JSON to DollyPushManager.onNotification. The registration id is only logged.
 */
package com.obroto.JPush.receiver;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.obroto.JPush.DollyPushManager;
import com.obroto.log.DLog;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.BasePushMessageReceiver;

public class VivoPushMessageReceiver extends BasePushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage upsNotificationMessage) {
        DLog.d(JSONObject.toJSONString(upsNotificationMessage));
        // Serializing the params map and parsing it back gives both the raw JSON text passed on as
        // msg and a JSONObject for key lookups.
        String message =JSONObject.toJSONString(upsNotificationMessage.getParams());
        JSONObject json = JSONObject.parseObject(message);
        String type = null;
        if (json != null) {
            DLog.d(json.toJSONString());
            if (json.containsKey("pushType")) {
                type = json.getString("pushType");
            }
            String taskId = json.getString("TC_APP_PUSH_MESSAGE_TASK_ID");
            DollyPushManager.getInstance().receiveFeedback(taskId);
        }
        DollyPushManager.getInstance().onNotification(context, type, message);
        return false;
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        DLog.d(String.format("vivo注册id = %s", regId));
    }


}
