/*
 * Holds what one share needs: the text and images shown, the link it opens, the ids and types of
 * the shared and related content, extra context, and a type as both a String and an int. Every
 * field except targetObject is private, with a getter and setter and no checks, so an unset String
 * stays null and shareType stays 0.
 */
package com.obroto.bean;

/**
 * What a share shows and where it leads.
 */
public class ShareInfoBean {

    /**
     * The only public field, and it has no getter or setter, so code that copies this bean through
     * its accessors leaves it behind.
     */
    public String targetObject;
    private String title;
    private String desc;
    private String link;
    private String imgUrl;
    /**
     * A separate field from imgUrl; nothing here falls back from one to the other when one is
     * empty.
     */
    private String preImgUrl;
    private String contentId;
    private String contentType;
    private String external;
    private String activityAction;
    /**
     * relateContentType and relateDataSourceId describe related content apart from contentType and
     * contentId, and each pair is set on its own.
     */
    private String relateContentType;
    private String relateDataSourceId;
    private String shareContext;
    /**
     * type is a String while shareType is an int; they are two separate fields and nothing links
     * them.
     */
    private String type;
    /**
     * 0 unless set.
     */
    private int shareType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPreImgUrl() {
        return preImgUrl;
    }

    public void setPreImgUrl(String preImgUrl) {
        this.preImgUrl = preImgUrl;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getExternal() {
        return external;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    public String getActivityAction() {
        return activityAction;
    }

    public void setActivityAction(String activityAction) {
        this.activityAction = activityAction;
    }

    public String getRelateContentType() {
        return relateContentType;
    }

    public void setRelateContentType(String relateContentType) {
        this.relateContentType = relateContentType;
    }

    public String getRelateDataSourceId() {
        return relateDataSourceId;
    }

    public void setRelateDataSourceId(String relateDataSourceId) {
        this.relateDataSourceId = relateDataSourceId;
    }

    public String getShareContext() {
        return shareContext;
    }

    public void setShareContext(String shareContext) {
        this.shareContext = shareContext;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
