/*
 * Carries one sync-screen message and sends it as a repeating DelayTask. Callers set the fields,
 * create or set a tokenId, then call send, which gives the task to DollyIMManager's message queue
 * and its cache. Each run builds a fastjson object with fixed SEND, "2", SINGLE and USER_MSG
 * values, sends it, and queues the same object again with a 1000 ms delay. The tokenId, shaped
 * from_to_time_countId, is shared by the JSON, getTokenId and getReceiveCountId.
 */
package com.im.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obroto.log.DLog;
import com.obroto.sync.SyncData;
import com.obroto.utils.SPUtils;
import com.im.DollyIMManager;
import com.im.bean.DelayTask;
import com.im.state.MsgEventType;

public class SyncScreenMessage extends DelayTask {


    public static final String sContextName = "SyncScreenMessage";
    private String eventType;
    private String context;
    private String deviceCode;
    private String fromUserId;
    private String toUserId;
    private String msgType;
    private String tokenId;
    private String msgSourceCd;
    private String countId;
    private String headUrl;
    private String toUserIconImageUrl;
    private String chatCategory;
    private String msgCategory;

    /**
     * countId starts as an empty string, not null, so a token created without setCountId ends in
     * "_".
     */
    public SyncScreenMessage() {
        countId = "";
    }

    /**
     * run writes tokenId as it stands, so create or set it before calling send.
     */
    public void send() {
        DollyIMManager.getInstance().addMessageTask(this);
        DollyIMManager.getInstance().addCacheMessageTask(this);
    }

    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        // The fallback user number is written back to fromUserId, but a token made earlier by
        // createTokenId keeps the value it was built from.
        if (TextUtils.isEmpty(fromUserId)) {
            fromUserId = SPUtils.getInstance().getUserNo();
        }
        jsonObject.put("eventType", MsgEventType.SEND); // 消息事件SEND
        jsonObject.put("context", context);
        // The device code comes from the static SyncData.sDeviceCode; the deviceCode field set
        // through setDeviceCode is not read here.
        jsonObject.put("deviceCode", SyncData.sDeviceCode);
        jsonObject.put("fromUserId", fromUserId);
        jsonObject.put("toUserId", toUserId);
        jsonObject.put("msgType", "2"); // 同步屏幕信息
        jsonObject.put("tokenId", tokenId); // fromUserId_toUserId_timestamp_countId

        jsonObject.put("msgSourceCd", "1");
        jsonObject.put("chatCategory", "SINGLE");
        jsonObject.put("msgCategory", "USER_MSG");
        jsonObject.put("version", "");
        jsonObject.put("needAck",true);
        DLog.d("===>Janus", "SyncMessage " + jsonObject.toJSONString());

        DollyIMManager.getInstance().sendMessage(jsonObject.toJSONString());
        // needAck asks the peer for an acknowledgement; after each send the task sets a 1000 ms
        // delay and re-queues itself, and run itself neither checks for that acknowledgement nor
        // counts the repeats.
        setDelayTime(1000L);
        DollyIMManager.getInstance().addDelayMessageTask(this);
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    @Override
    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * Empty override of the DelayTask method, so this class adds no handling there.
     */
    @Override
    public void sendMessageRetryError() {
    }

    public String getMsgSourceCd() {
        return msgSourceCd;
    }

    public void setMsgSourceCd(String msgSourceCd) {
        this.msgSourceCd = msgSourceCd;
    }

    public String getCountId() {
        return countId;
    }

    public void setCountId(String countId) {
        this.countId = countId;
    }

    /**
     * Parses the fourth "_"-separated part of tokenId. For "u1_u2_123_5" it returns 5. With the
     * default empty countId, "u1_u2_123_" splits into three parts because trailing empties are
     * dropped, so the index fails and -1 comes back, as it does for a non-number. An underscore
     * inside a user id shifts the parts, and a null tokenId throws before the try.
     */
    public int getReceiveCountId() {
        String[] ss = tokenId.split("_");
        try {
            return Integer.parseInt(ss[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getToUserIconImageUrl() {
        return toUserIconImageUrl;
    }

    public void setToUserIconImageUrl(String toUserIconImageUrl) {
        this.toUserIconImageUrl = toUserIconImageUrl;
    }

    /**
     * Uses the fields as they are at call time, so a null fromUserId is formatted as "null", e.g.
     * "null_u2_123_5"; run only fills the fallback user number later.
     */
    public void createTokenId() {
        tokenId = String.format("%s_%s_%s_%s", fromUserId, toUserId, System.currentTimeMillis(), countId);
    }

    public String getChatCategory() {
        return chatCategory;
    }

    public void setChatCategory(String chatCategory) {
        this.chatCategory = chatCategory;
    }

    public String getMsgCategory() {
        return msgCategory;
    }

    public void setMsgCategory(String msgCategory) {
        this.msgCategory = msgCategory;
    }
}
