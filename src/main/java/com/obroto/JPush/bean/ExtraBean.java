/*
 * Holds the string fields carried in the extra data of a pass-through push message and turns them
 * into what a navigation intent needs. toJumpUrl maps jumpUrl through HyUtils.generateHyScheme.
 * toBundle copies the other fields into a Bundle, using keys equal to the field names. Fields are
 * filled through the setters, so both conversion methods read whatever was set before they are
 * called. jumpUrl itself never goes into the Bundle.
 */
package com.obroto.JPush.bean;

import android.os.Bundle;
import android.text.TextUtils;

import com.hy.contacts.HyUtils;

/**
 * 通过透传消息携带的 extra 数据解析bean
 */

public class ExtraBean {


    /*********************************
     * 处理 jumpUrl
     **********************************/
    private String jumpUrl; //消息跳转url

    /**
     * 消息跳转url
     */
    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /*********************************
     * 处理 titleName
     **********************************/
    private String titleName; //标题名称

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    /*********************************
     * 处理 showTitle
     **********************************/
    private String showTitle; //是否显示title（hide隐藏 show显示）

    /**
     * Returns the raw value, which may be null or empty; the "show" default is applied only inside
     * toBundle.
     */
    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    /*********************************
     * 处理 pageTitle
     **********************************/
    private String pageTitle; //设置title样式

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /*********************************
     * 分享
     **********************************/
    private String share;

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    /*********************************
     * 分享 跳转链接
     **********************************/
    private String share_jumpUrl;

    public String getShare_jumpUrl() {
        return share_jumpUrl;
    }

    public void setShare_jumpUrl(String share_jumpUrl) {
        this.share_jumpUrl = share_jumpUrl;
    }

    /*********************************
     * 分享 标题
     **********************************/
    private String share_title;

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    /*********************************
     * 分享 内容（文案）
     **********************************/
    private String share_content;

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    /*********************************
     * 分享 图标
     **********************************/
    private String share_imgUrl;

    public String getShare_imgUrl() {
        return share_imgUrl;
    }

    public void setShare_imgUrl(String share_imgUrl) {
        this.share_imgUrl = share_imgUrl;
    }

    /*********************************
     * 收藏
     **********************************/
    private String favor;

    public String getFavor() {
        return favor;
    }

    public void setFavor(String favor) {
        this.favor = favor;
    }

    /*********************************
     * 收藏id
     **********************************/
    private String favor_id;

    public String getFavor_id() {
        return favor_id;
    }

    public void setFavor_id(String favor_id) {
        this.favor_id = favor_id;
    }

    /**
     * 转 jumpUrl
     * 根据消息跳转url 生成供 intent 跳转的 scheme
     */
    public String toJumpUrl() {
        // Only jumpUrl is used here, and it is passed as stored, without the empty check that
        // toBundle applies to the other fields.
        return HyUtils.generateHyScheme(jumpUrl);
    }

    /**
     * 转 jumpBundle，全部以 String 传递
     */
    public Bundle toBundle() {
        // A new Bundle is built on each call, so the result shares no state with earlier calls or
        // with this bean.
        Bundle bundle = new Bundle();
        // TextUtils.isEmpty skips both null and empty strings, so a receiver sees the key as
        // absent rather than empty; for example, titleName "" leaves no titleName key at all.
        if (!TextUtils.isEmpty(titleName))
            bundle.putString("titleName", titleName);
        // showTitle is the only key that is always present: an unset or empty value is written as
        // "show", so any other value has to be sent explicitly to change it.
        if (!TextUtils.isEmpty(showTitle)) {
            bundle.putString("showTitle", showTitle);
        } else {
            bundle.putString("showTitle", "show");

        }
        if (!TextUtils.isEmpty(pageTitle)) {
            bundle.putString("pageTitle", pageTitle);
        }
        // The share and favor keys follow the same skip-if-empty rule; jumpUrl is not copied
        // because it goes through toJumpUrl instead.
        if (!TextUtils.isEmpty(share))
            bundle.putString("share", share);
        if (!TextUtils.isEmpty(share_jumpUrl))
            bundle.putString("share_jumpUrl", share_jumpUrl);
        if (!TextUtils.isEmpty(share_title))
            bundle.putString("share_title", share_title);
        if (!TextUtils.isEmpty(share_content))
            bundle.putString("share_content", share_content);
        if (!TextUtils.isEmpty(share_imgUrl))
            bundle.putString("share_imgUrl", share_imgUrl);
        if (!TextUtils.isEmpty(favor))
            bundle.putString("favor", favor);
        if (!TextUtils.isEmpty(favor_id))
            bundle.putString("favor_id", favor_id);
        return bundle;
    }

}
