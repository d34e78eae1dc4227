package com.hy.share;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

/**
 * Shares the first item of XShare's {"shareListItems":[...]} to its WeChat channel (channelKey
 * wxFriend / wxTimeLine). When WeChat cannot take the request, the failure is reported at once on
 * the broadcast XShare listens to ("com.qunar.share.response", SHARE_WX_CHANNEL,
 * share.wx.response); otherwise WeChat's answer reports it.
 */
public class ShareCustomUtils {
    public static final String ACTION_RESPONSE = "com.qunar.share.response";
    public static final int DATA_TYPE_WEB_PAGE = 0;
    public static final int DATA_TYPE_MINI_PROGRAM = 1;

    public static void setData(Activity activity, String json, int dataType) {
        JSONObject data = JSONObject.parseObject(json);
        JSONArray items = data == null ? null : data.getJSONArray("shareListItems");
        JSONObject item = items == null || items.isEmpty() ? null : items.getJSONObject(0);
        if (item == null) {
            respond(activity, "invalid", -1);
            return;
        }
        String channel = item.getString("channelKey");
        int scene = "wxTimeLine".equals(channel) ? 1 : 0;
        boolean sent;
        if (dataType == DATA_TYPE_MINI_PROGRAM) {
            WXMiniProgramObject mini = new WXMiniProgramObject();
            mini.webpageUrl = item.getString("miniProgramWebPageUrl");
            mini.userName = item.getString("miniProgramUserName");
            mini.path = item.getString("miniProgramPath");
            WXMediaMessage msg = new WXMediaMessage(mini);
            msg.title = item.getString("miniProgramTitle");
            msg.description = item.getString("miniProgramMsg");
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "miniProgram" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            sent = WeChatUtil.makeIWXAP(activity).sendReq(req);
        } else {
            sent = WeChatUtil.sendWebPage(activity, item.getString("shareWebPageUrl"), item.getString("shareWebPageTitle"),
                    item.getString("shareWebPageMsg"), null, scene);
        }
        if (!sent) {
            respond(activity, channel, 1);
        }
    }

    private static void respond(Activity activity, String channel, int response) {
        Intent intent = new Intent(ACTION_RESPONSE);
        intent.putExtra("SHARE_WX_CHANNEL", channel);
        intent.putExtra("SHARE_CUSTOM_CHANNEL", channel);
        intent.putExtra("share.wx.response", response);
        activity.sendBroadcast(intent);
    }
}
