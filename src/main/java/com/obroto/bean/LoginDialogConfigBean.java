package com.obroto.bean;

/**
 * Mutable configuration record for a login dialog, held entirely as private String fields, each
 * with a plain getter and setter. No setter validates or converts its input, so nulls, empty
 * strings and malformed values pass through unchanged. Any parsing of flags, colours or times
 * falls to the caller. The implicit no-argument constructor and the matching accessor pairs let
 * code fill it in property by property.
 */
public class LoginDialogConfigBean {

    private String external;
    private String guideType;
    private String topPictureUrl;
    private String middlePictureUrl;
    /**
     * Colour kept as text; nothing here checks its format.
     */
    private String buttonColor;
    /**
     * Flag stored as a String rather than a boolean, so callers do any comparison against it.
     */
    private String loginWhetherJump;
    private String jumpUrl;
    /**
     * Also a textual flag; its accepted values are not defined here.
     */
    private String guideBannerWhetherShow;
    private String guideBannerShowIcon;
    private String guideBannerShowText;
    private String status;
    /**
     * Identifier kept as a String, so numeric ids are not range-checked.
     */
    private String id;
    /**
     * Timestamps stay strings; no date parsing or ordering happens in this class.
     */
    private String createTime;
    private String updateTime;

    public String getExternal() {
        return external;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    public String getGuideType() {
        return guideType;
    }

    public void setGuideType(String guideType) {
        this.guideType = guideType;
    }

    public String getTopPictureUrl() {
        return topPictureUrl;
    }

    public void setTopPictureUrl(String topPictureUrl) {
        this.topPictureUrl = topPictureUrl;
    }

    public String getMiddlePictureUrl() {
        return middlePictureUrl;
    }

    public void setMiddlePictureUrl(String middlePictureUrl) {
        this.middlePictureUrl = middlePictureUrl;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getLoginWhetherJump() {
        return loginWhetherJump;
    }

    public void setLoginWhetherJump(String loginWhetherJump) {
        this.loginWhetherJump = loginWhetherJump;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getGuideBannerWhetherShow() {
        return guideBannerWhetherShow;
    }

    public void setGuideBannerWhetherShow(String guideBannerWhetherShow) {
        this.guideBannerWhetherShow = guideBannerWhetherShow;
    }

    public String getGuideBannerShowIcon() {
        return guideBannerShowIcon;
    }

    public void setGuideBannerShowIcon(String guideBannerShowIcon) {
        this.guideBannerShowIcon = guideBannerShowIcon;
    }

    public String getGuideBannerShowText() {
        return guideBannerShowText;
    }

    public void setGuideBannerShowText(String guideBannerShowText) {
        this.guideBannerShowText = guideBannerShowText;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Accepts any value, including null; no fixed set of statuses is enforced.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Like every setter here, this overwrites the field with no copy or check.
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
