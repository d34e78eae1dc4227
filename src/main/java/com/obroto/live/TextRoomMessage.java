/*
 * Holds one room command or notice as a queued task. Callers fill the public fields, attach a JSON
 * payload with setContext, call createTokenId, then send, which hands the object to the IM
 * manager's task queue. When the task runs, run turns the fields into the JSON envelope the IM
 * manager sends. Incoming room payloads are deserialised into the same class, and the helper
 * getters read the parsed contentText for display.
 */
package com.obroto.live;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.log.DLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;
import com.im.DollyIMManager;
import com.im.bean.DelayTask;

public class TextRoomMessage extends DelayTask {
    public String contentType;
    public String msgType;
    public String fromUserId;
    public String toUserId;
    public String chatType;
    public String chatId;
    public String chatCategory;
    public String msgCategory;
    public String deviceCode;
    public String version;
    public String eventType;
    public String msgSourceCd;
    public String tokenId;

    /**
     * Raw JSON string sent as-is by run; contentText is its parsed form and stays in step only
     * through setContext.
     */
    private String context;
    public JSONObject contentText;

    public boolean needShowNotice;
    public String noticeText;
    public String nickname;
    public String headUrl;

    public String label = "";

    public TextRoomMessage(String contentType, String noticeText, boolean needShowNotice) {
        this.contentType = contentType;
        this.noticeText = noticeText;
        this.needShowNotice = needShowNotice;
    }

    public TextRoomMessage() {

    }

    public String getContext() {
        return context;
    }

    /**
     * A parse failure is swallowed and contentText keeps its old value; noticeText is taken from
     * the payload only when none was given, so a value from the constructor wins.
     */
    public void setContext(String context) {
        this.context = context;
        try {
            contentText = JSON.parseObject(context);
            if (noticeText == null && contentText != null) noticeText = contentText.getString("noticeText");
        } catch (Exception e) {

        }
    }

    public boolean justShowSystemNotice() {
        return needShowNotice;
    }

    /**
     * May return null when the payload has no note key.
     */
    public String getShowChatContent() {
        if (contentText == null) {
            return "";
        } else {
            return contentText.getString("note");
        }
    }

    public boolean showChatMessage() {
        return "25".equals(msgType);
    }

    /**
     * Looks for sponsorRole first, then roomMember.joinType; HOST yields the host label inside
     * full-width parentheses, and an unknown or missing role yields an empty string.
     */
    public String getSendNoteRole() {
        if (contentText == null) {
            return "";
        }

        String roleType = contentText.getString("sponsorRole");
        if (TextUtils.isEmpty(roleType)) {
            JSONObject jsonObject = contentText.getJSONObject("roomMember");
            if (jsonObject != null) {
                roleType = jsonObject.getString("joinType");
            }

        }

        if (TextUtils.isEmpty(roleType)) {
            return "";
        }

        String role = getRoleName(roleType);
        if (TextUtils.isEmpty(role)) {
            return "";
        }

        return String.format("（%s）", role);
    }

    private String getRoleName(String key) {
        String roleText = "";
        switch (key) {
            case "AUDIENCE":
                roleText = "听众";
                break;
            case "HONOURED_GUEST":
                roleText = "嘉宾";
                break;
            case "HOST":
                roleText = "主持人";
                break;
        }

        return roleText;
    }

    /**
     * roomMember is read back as a string and parsed again; a missing payload or any parse failure
     * gives null.
     */
    public AudioRoomMemberBean getMemberBean() {
        try {
            if (contentText != null) {
                return JSON.parseObject(contentText.getString("roomMember"), AudioRoomMemberBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getTokenId() {
        return tokenId;
    }

    @Override
    public void run() {
        // chatCategory, msgCategory, msgSourceCd and version are fixed here, so the same-named
        // fields on this object are not what gets sent; version always goes out as an empty
        // string.
        JSONObject dollyMesssage = new JSONObject();

        // A missing sender is filled from stored preferences only at send time, after
        // createTokenId has already built the token from the empty value.
        if (TextUtils.isEmpty(fromUserId)) {
            fromUserId = SPUtils.getInstance().getUserNo();
        }

        dollyMesssage.put("eventType", "SEND");
        dollyMesssage.put("context", context);
        dollyMesssage.put("fromUserId", fromUserId);
        dollyMesssage.put("toUserId", toUserId);
        dollyMesssage.put("msgType", msgType);
        dollyMesssage.put("chatCategory", "GROUP");
        dollyMesssage.put("msgCategory", "CMD");
        dollyMesssage.put("msgSourceCd", "1");
        dollyMesssage.put("tokenId", tokenId);
        dollyMesssage.put("deviceCode", DollyUtils.getDeviceId());
        dollyMesssage.put("version", "");
        dollyMesssage.put("needAck", false);
        dollyMesssage.put("chatId", chatId);

        DLog.d("===>group", "GroupMessage " + dollyMesssage.toJSONString());

        DollyIMManager.getInstance().sendMessage(dollyMesssage.toJSONString());
    }

    public void createTokenId() {
        tokenId = String.format("%s_%s_%s", fromUserId, toUserId, System.currentTimeMillis());
    }

    public void send() {
        DollyIMManager.getInstance().addMessageTask(this);
    }
}
