/*
 * Describes one user in a member list: names, avatar, gender, masked phone, ids, role, contact and
 * speaking flags, and labels. Several getters pair two fields and return the first one unless it
 * is null or empty, so one value shows even when only one field is filled. Because a getter and
 * its setter can touch different fields, a value given to one setter may not be what its getter
 * returns.
 */
package com.obroto.bean;

import android.text.TextUtils;

import java.util.List;

public class MemberListBean {

    private String headImage;
    private String headImageUrl;
    private String nickName;
    private String userName;
    private String gender; // male 男:female 女
    private String mobile; // 脱敏手机号
    private String fansUserNo; // FL类型用户编号
    private String userNo; // 用户编号
    private boolean contactsFriends; // 通讯录好友
    private Object contactNickName; // 仅可见自己可见
    private Object toastWords; // 此邀请由XXX发起,完成邀请可获得XXX福利卡
    private Object toastLink;
    private boolean usedAppAlready; // 是否在使用本APP
    private String userRole; // VIP SPO EXT SPO_FANS
    private boolean speaking; // 是否在发言

    private List<String> labelList;

    /**
     * Prefers fansUserNo over userNo, the same rule as getFansUserNo, so both getters return one
     * id. With fansUserNo "F1" and userNo "U1" each returns "F1", and setUserNo changes the result
     * only while fansUserNo is empty.
     */
    public String getUserNo() {
        return TextUtils.isEmpty(fansUserNo) ? userNo : fansUserNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    private String joinType;

    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    /**
     * Prefers headImage and falls back to headImageUrl, while getHeadImageUrl checks them in the
     * opposite order. If both are empty, the fallback value is returned even when it is null.
     */
    public String getHeadImage() {
        return TextUtils.isEmpty(headImage) ? headImageUrl : headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    /**
     * Prefers nickName and falls back to userName. getUserName checks them in the reverse order,
     * so the two getters differ only when both fields are filled.
     */
    public String getNickName() {
        return TextUtils.isEmpty(nickName) ? userName : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    private boolean myAroundPerson; // 是否我的身边人


    public boolean isMyAroundPerson() {
        return myAroundPerson;
    }

    public void setMyAroundPerson(boolean myAroundPerson) {
        this.myAroundPerson = myAroundPerson;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;

    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFansUserNo() {
        return TextUtils.isEmpty(fansUserNo) ? userNo : fansUserNo;
    }

    public void setFansUserNo(String fansUserNo) {
        this.fansUserNo = fansUserNo;
    }

    public String getUserName() {
        return TextUtils.isEmpty(userName) ? nickName : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isContactsFriends() {
        return contactsFriends;
    }

    public void setContactsFriends(boolean contactsFriends) {
        this.contactsFriends = contactsFriends;
    }

    public Object getContactNickName() {
        return contactNickName;
    }

    public void setContactNickName(Object contactNickName) {
        this.contactNickName = contactNickName;
    }

    public Object getToastWords() {
        return toastWords;
    }

    public void setToastWords(Object toastWords) {
        this.toastWords = toastWords;
    }

    public Object getToastLink() {
        return toastLink;
    }

    public void setToastLink(Object toastLink) {
        this.toastLink = toastLink;
    }

    public boolean isUsedAppAlready() {
        return usedAppAlready;
    }

    public void setUsedAppAlready(boolean usedAppAlready) {
        this.usedAppAlready = usedAppAlready;
    }

    public List<String> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<String> labelList) {
        this.labelList = labelList;
    }

    public String getHeadImageUrl() {
        return TextUtils.isEmpty(headImageUrl) ? headImage : headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }
}
