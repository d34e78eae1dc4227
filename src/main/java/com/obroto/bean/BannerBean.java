/*
 * Mutable holder of a banner's id, target, title, skip url, image url, share flag and login
 * setting, with plain accessors only.
 */
package com.obroto.bean;

/**
 * A banner of the home and user center.
 */
public class BannerBean {

    private String id;
    /**
     * A free string; the bean does not check its values.
     */
    private String activityTarget;
    private String bannerTitle;
    private String skipUrl;
    private String imgUrl;
    /**
     * Its getter is named getBannerShare rather than isBannerShare; false until set.
     */
    private boolean bannerShare;
    /**
     * A String, not a boolean, so whatever value it carries is kept as text; null until set.
     */
    private String loginIntercept;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivityTarget() {
        return activityTarget;
    }

    public void setActivityTarget(String activityTarget) {
        this.activityTarget = activityTarget;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean getBannerShare() {
        return bannerShare;
    }

    public void setBannerShare(boolean bannerShare) {
        this.bannerShare = bannerShare;
    }

    public String getLoginIntercept() {
        return loginIntercept;
    }

    public void setLoginIntercept(String loginIntercept) {
        this.loginIntercept = loginIntercept;
    }
}
