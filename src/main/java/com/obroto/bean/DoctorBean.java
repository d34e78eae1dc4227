/*
 * Serializable record for one chat partner in a conversation list, holding identity, role, last
 * message, read and close state, and the chat type. Predicates such as isWaiting, isExpert and
 * isDoctorChatClose compare string fields with fixed literals. transContactBean copies the
 * identity and type fields into a ContactBean. createFeedback builds a preset instance whose type
 * is set both as an int and as a name.
 */
package com.obroto.bean;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.im.state.ChatType;

import java.io.Serializable;

/**
 * 医生
 */
public class DoctorBean implements Serializable {

    public String fromUserRole;
    /**
     * Marked transient, so Java serialization skips it and a deserialized bean holds null here.
     */
    public transient Fragment conversationFragment;
    public String chatStatus;

    public boolean allowSendSensitiveCard;

    public boolean mockRobot;
    public boolean selected;

    public String lastContent;
    /**
     * Kept as a String here, while ContactBean stores its last content time as a long.
     */
    public String lastContentTime;
    public String msgType;

    private String consultId;
    private String chatId;
    private String chatTypeName;
    private String roleName;
    public String toUserRole;
    private boolean hasRead;
    private boolean showRedDot;//showRedDot是否显示红点
    private boolean closed;
    private String chatValid;
    private String userName;
    private String userNo;
    private String userUrl;
    public String workPlace;
    public String label;
    public String headImgUrl;
    public String title;
    private String status;
    private String lastMsgTime;
    private int noRead;
    private long updateTime;
    /**
     * Raw type value. getChatType may override it from chatTypeName, but isDoctor, isNormalChat
     * and isDollyAssist read this field directly.
     */
    private int chatType;

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public String getChatTypeName() {
        return chatTypeName;
    }

    public void setChatTypeName(String chatTypeName) {
        this.chatTypeName = chatTypeName;
    }

    public String getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(String lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public String getToUserRole() {
        return toUserRole;
    }

    /**
     * Also sets showRedDot to the opposite value, so setHasRead(true) clears the dot; a later
     * setShowRedDot call can break that pairing.
     */
    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
        setShowRedDot(!hasRead);
    }

    /**
     * Sets both chatType and a non-empty chatTypeName, so getChatType returns the mapping of that
     * name rather than the stored int.
     */
    public static DoctorBean createFeedback() {
        DoctorBean doctor = new DoctorBean();
        doctor.setRoleName("意见反馈");
        doctor.setUserName("意见反馈");
        doctor.setUserNo("robot");
        doctor.setChatType(ChatType.INTELLIGENT_CONSULT);
        doctor.setChatTypeName("intelligent_consult");
        doctor.setUserUrl("https://cdn.app.example/img/spokesperson/optimization/icon-serviceInfo.png");
        doctor.toUserRole = "normal";
        doctor.fromUserRole = "intelligent_consult";
        return doctor;
    }

    public boolean showCardIntelligent() {
        return false;
    }

    public boolean showCardNormal() {
        return false;
    }

    public boolean showCardAssistant() {
        return false;
    }

    public boolean showCardExpert() {
        return false;
    }

    /**
     * Case-sensitive match on status; null gives false.
     */
    public boolean isWaiting() {
        return "waiting".equals(status);
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getNoRead() {
        return noRead;
    }

    public void setNoRead(int noRead) {
        this.noRead = noRead;
    }

    /**
     * Same rule as in ContactBean: a non-empty chatTypeName is mapped through ChatType and wins
     * over the stored int.
     */
    public int getChatType() {
        if (!TextUtils.isEmpty(chatTypeName)) {
            return ChatType.getChatType(chatTypeName);
        }

        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }


    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getChatValid() {
        return chatValid;
    }

    public void setChatValid(String chatValid) {
        this.chatValid = chatValid;
    }

    /**
     * Copies six fields into a fresh ContactBean. Both the raw chatType and chatTypeName go
     * across, so the copy's getChatType resolves the same way this one does. All other fields stay
     * unset in the copy.
     */
    public ContactBean transContactBean() {
        ContactBean bean = new ContactBean();
        bean.setUserNo(userNo);
        bean.setUserName(userName);
        bean.setRoleName(roleName);
        bean.setChatValid(chatValid);
        bean.setChatType(chatType);
        bean.setChatTypeName(chatTypeName);
        return bean;
    }

    /**
     * Reads the raw chatType field, not getChatType(), so a type given only through chatTypeName
     * does not make this true.
     */
    public boolean isDoctor() {
        return ChatType.ONLINE_INQUIRY == chatType;
    }

    /**
     * True when toUserRole equals either of two literal roles; null gives false.
     */
    public boolean isExpert() {
        return "spokesman".equals(toUserRole) || "private_tsr".equals(toUserRole);
    }


    public boolean isNormalChat() {
        return ChatType.NORMAL_CHAT == chatType;
    }

    /**
     * Needs both toUserRole equal to online_medical and chatStatus equal to inValid; chatValid
     * plays no part here.
     */
    public boolean isDoctorChatClose() {
        return "online_medical".equals(toUserRole) && "inValid".equals(chatStatus);
    }

    public boolean isDollyAssist() {
        return ChatType.POLICY_NOTICE == chatType || ChatType.SERVICE_NOTICE == chatType
                || ChatType.POPULAR_ACTIVITY == chatType || ChatType.SYSTEM_NOTICE == chatType;
    }
}
