/*
 * Huawei HMS push entry point. onMessageReceived parses the data payload as JSON, takes its
 * pushType as the type, and reports its task id through clickFeedback. It then hands the type and
 * raw data to DollyPushManager.onNotification. onNewToken saves a non-empty token under
 * "key_push_token" and sends it to the server. Outside release builds, it also posts the
 * registration result on the "tag_push_register" LiveDataBus channel.
 */
package com.obroto.JPush.receiver;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.JPush.DollyPushManager;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.SPUtils;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HuaWeiPushService extends HmsMessageService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String data = remoteMessage.getData();
        String type = null;
        JSONObject msg = JSONObject.parseObject(data);
        if (msg != null) {
            if (msg.containsKey("pushType")) {
                type = msg.getString("pushType");
            }
            String taskId = msg.getString("TC_APP_PUSH_MESSAGE_TASK_ID");
            DollyPushManager.getInstance().clickFeedback(taskId);
        }
        // This runs even when the data parses to null. The type is then null, but the raw data is
        // still forwarded.
        DollyPushManager.getInstance().onNotification(DollyApplication.getContext(), type, data);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // An empty or null token is neither saved nor sent. It only produces the failure message
        // in non-release builds.
        if (!TextUtils.isEmpty(token)) {
            SPUtils.getInstance().save("key_push_token", token);
            DollyPushManager.getInstance().sendTokenServer(token);
            if (!DollyApplication.isRelease())
                LiveDataBus.get().with("tag_push_register").postValue("华为推送注册成功");
        } else {
            if (!DollyApplication.isRelease())
                LiveDataBus.get().with("tag_push_register").postValue("华为推送注册失败");
        }
    }
}
