/*
 * Holds the data for one member of an audio room and turns that data into display values. Most
 * fields are plain get/set pairs. The role string picks a level icon and a colour. The two label
 * lists pick a single label to show. That label, plus the nickname, builds the text for the
 * note-passing and room-sharing events. No method changes state, so the results follow only from
 * whatever the setters or public fields last held.
 */
package com.obroto.live;

import android.graphics.Color;
import android.text.TextUtils;

import com.obroto.dolly.R;

import java.util.ArrayList;
import java.util.List;

public class AudioRoomMemberBean {
    /**
     * Typed as Object, so any value can be stored here; it is returned exactly as set.
     */
    private Object display;
    private String userNo;
    private String nickname;
    private String userRole;
    private String userImg;
    private String joinType;
    private String status;
    private boolean muted;// 静音按钮状态
    private boolean talking; // 是否正在说话
    private boolean applicationWheat; // 是否正在申请上麦
    private int position;
    private boolean setup;
    private String muteType; // 静音类型
    private List<String> userLabel;

    /**
     * Starts as an empty list, but it is public and can be replaced, even with null, which is why
     * every reader null-checks it. It takes priority over userLabel in getShowLabel. Whether it
     * has entries alone decides if the event texts carry a label prefix.
     */
    public List<String> userLabelList =  new ArrayList<>(); // 用户标签权限

    public boolean invited; // 已经邀请过，但是对方还没有回应

    public String path;


    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Object getDisplay() {
        return display;
    }

    public void setDisplay(Object display) {
        this.display = display;
    }

    public boolean isSetup() {
        return setup;
    }

    public void setSetup(boolean setup) {
        this.setup = setup;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isTalking() {
        return talking;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    public boolean isApplicationWheat() {
        return applicationWheat;
    }

    public void setApplicationWheat(boolean applicationWheat) {
        this.applicationWheat = applicationWheat;
    }

    /**
     * Matches the role against three fixed strings exactly. A null, empty or unknown role returns
     * 0, which is not a valid drawable resource id.
     */
    public int getImageRole() {

        if (TextUtils.isEmpty(userRole)){
            return 0;
        }

        switch (userRole){
            case "智友":
                return R.drawable.icon_level_1;
            case "大使":
                return R.drawable.icon_level_2;
            case "代言人":
                return R.drawable.icon_level_3;
            default:
                return 0;
        }
    }

    /**
     * Maps the same three roles to colours parsed from hex. Color.parseColor yields opaque ARGB,
     * so "#FCC9AF" becomes 0xFFFCC9AF. Any other role returns 0, which is fully transparent.
     */
    public int getImageRoleColor() {

        if (TextUtils.isEmpty(userRole)){
            return 0;
        }

        switch (userRole){
            case "智友":
                return Color.parseColor("#FCC9AF");
            case "大使":
                return Color.parseColor("#D9DFE7");
            case "代言人":
                return Color.parseColor("#F8DC67");
            default:
                return 0;
        }
    }

    /**
     * Picks one of two fixed strings based only on the muted flag.
     */
    public String getMuteTextLabel(){
        return muted? "取消静音" : "静音";
    }

    public String getMuteType() {
        return muteType;
    }

    public void setMuteType(String muteType) {
        this.muteType = muteType;
    }

    public List<String> getUserLabel() {
        return userLabel;
    }

    public void setUserLabel(List<String> userLabel) {
        this.userLabel = userLabel;
    }

    /**
     * Takes the first entry of userLabelList if it has one, else the first entry of userLabel,
     * else "". For example, an empty userLabelList with userLabel ["A","B"] gives "A".
     */
    public String getShowLabel() {

        // 两组优先级操作，优先展示我配置过的
        // 使用标签信息
        if (userLabelList != null && userLabelList.size() > 0){
            return userLabelList.get(0);
        }

        // 申请标签信息
        if (userLabel != null && userLabel.size() > 0) {
            return userLabel.get(0);
        }

        return "";
    }

    /**
     * Adds the 「label」 prefix only when userLabelList has entries. A label coming only from
     * userLabel is therefore never shown here. A null nickname or displayName is formatted as the
     * text "null".
     */
    public String actionSendNote(String displayName) {

        String showLabel = getShowLabel();

        // 使用标签
        if (userLabelList == null || userLabelList.size() <= 0){
            return String.format("%s给%s递了张纸条", nickname, displayName);
        }else {
            return String.format("「%s」%s给%s递了张纸条", showLabel, nickname, displayName);
        }

    }

    /**
     * Uses the same prefix rule as actionSendNote, so a label held only in userLabel is left out.
     * For example, userLabelList ["X"] with nickname "A" puts 「X」A at the front of the message.
     */
    public String actionShare() {

        String showLabel = getShowLabel();

        // 使用标签
        if (userLabelList == null || userLabelList.size() <= 0){
            return String.format("%s分享了房间", nickname);
        }else {
            return String.format("「%s」%s分享了房间", showLabel, nickname);
        }

    }

}
