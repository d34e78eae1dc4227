/*
 * Sends one group message as a DelayTask. The caller fills the public fields, and run builds a
 * fastjson object from some of them plus fixed values, logs it under the tag ===>group and passes
 * the JSON string to DollyIMManager.sendMessage. getTokenId returns the same tokenId that run
 * writes into the JSON.
 */
package com.im.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obroto.log.DLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;
import com.im.DollyIMManager;
import com.im.bean.DelayTask;
import com.im.state.MsgEventType;

// 发送群组消息
public class GroupMessage extends DelayTask {
    public String eventType;
    public String context;
    public String tokenId;
    public String deviceCode;
    public String fromUserId;
    public String toUserId;
    public String msgType;
    public String chatType;
    public String chatCategory;
    public String msgCategory;
    public String msgSourceCd;
    public String version;
    public String groupId;
    public String chatId;
    public String headUrl;  //不附加到json中
    public String nickName;


    @Override
    public String getTokenId() {
        return tokenId;
    }

    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        // An empty or null fromUserId is replaced with the stored user number, and the replacement
        // stays on the object for any later run.
        if (TextUtils.isEmpty(fromUserId)) {
            fromUserId = SPUtils.getInstance().getUserNo();
        }
        jsonObject.put("eventType", MsgEventType.SEND);
        jsonObject.put("context", context);
        jsonObject.put("fromUserId", fromUserId);
        jsonObject.put("toUserId", toUserId);
        // msgType, chatCategory, msgCategory, msgSourceCd and version are fixed here, so the
        // fields with those names never reach the JSON; "2" equals MsgType.SYNC_SCREEN.
        jsonObject.put("msgType", "2");
        jsonObject.put("chatCategory", "GROUP");
        jsonObject.put("msgCategory", "CMD");
        jsonObject.put("msgSourceCd", "1");
        jsonObject.put("tokenId", tokenId);
        jsonObject.put("deviceCode", DollyUtils.getDeviceId());
        jsonObject.put("version", "version_02");
        // The JSON chatId comes from groupId; the chatId field itself is not written.
        jsonObject.put("chatId", groupId);
        DLog.d("===>group", "GroupMessage " + jsonObject.toJSONString());
        DollyIMManager.getInstance().sendMessage(jsonObject.toJSONString());
    }
}
