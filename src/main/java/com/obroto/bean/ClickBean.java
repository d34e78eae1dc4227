/*
 * Builds a jump request through chained calls. Each show, hide or set method edits one shared
 * Bundle and returns this. setUrl turns a URL into the jump address through DollyUtils.wrapBaseUrl
 * and then HyUtils.generateHyScheme. Callers then read getUrl and getBundle to carry out the jump.
 */
package com.obroto.bean;

import android.os.Bundle;

import com.obroto.utils.DollyUtils;
import com.hy.contacts.HyUtils;

/**
 * 点击事件的封装：跳转地址及相关参数
 */

public class ClickBean {
    /**
     *  页面地址
     */
    private String jumpUrl = null;
    /**
     *  相关参数
     */
    private Bundle bundle = new Bundle();

    /**
     * Show methods store a marker string under their key and hide methods remove that key, so the
     * key's presence is the flag; repeated calls just overwrite it.
     */
    public ClickBean showTitle() { //展示标题栏
        bundle.putString("showTitle", "show");
        return this;
    }
    public ClickBean hideTitle() { //隐藏标题栏
        bundle.remove("showTitle");
        return this;
    }
    public ClickBean setTitle(String titleName) {
        bundle.putString("titleName", titleName);
        return this;
    }

    public ClickBean showFavor() {
        bundle.putString("favor", "favor");
        return this;
    }
    public ClickBean hideFavor() {
        bundle.remove("favor");
        return this;
    }
    public ClickBean setFavorId(String favorId) {
        bundle.putString("favor_id", favorId);
        return this;
    }
    public ClickBean setFavorType(String favorType) {
        bundle.putString("favor_type", favorType);
        return this;
    }

    public ClickBean showShare() {
        bundle.putString("share", "share");
        return this;
    }
    /**
     * Adds the share key only when true; false does not remove an earlier one, so hideShare is
     * needed for that.
     */
    public ClickBean showShare(boolean isShare) {
        if(isShare) {
            bundle.putString("share", "share");
        }
        return this;
    }
    public ClickBean hideShare() {
        bundle.remove("share");
        return this;
    }

    /**
     * The share URL is stored after DollyUtils.wrapBaseUrl, while the share image URL is stored as
     * given.
     */
    public ClickBean setShareJumpUrl(String shareJumpUrl) {
        bundle.putString("share_jumpUrl", DollyUtils.wrapBaseUrl(shareJumpUrl));
        return this;
    }
    public ClickBean setShareTitle(String title) {
        bundle.putString("share_title", title);
        return this;
    }
    public ClickBean setShareImgUrl(String shareImgUrl) {
        bundle.putString("share_imgUrl", shareImgUrl);
        return this;
    }
    public ClickBean setShareContent(String shareContent) {
        bundle.putString("share_content", shareContent);
        return this;
    }

    /**
     * Stored as a boolean, unlike the string flags, so false is kept as an explicit value instead
     * of removing the key.
     */
    public ClickBean setTitleBarAlphaAnim(boolean isAnim) {
        bundle.putBoolean("title-bar-alpha-anim", isAnim);
        return this;
    }

    public ClickBean setUrl(String url) {
        String temp = DollyUtils.wrapBaseUrl(url);
        // When wrapBaseUrl returns null, jumpUrl keeps its previous value, which stays null if no
        // earlier setUrl call succeeded.
        if (temp != null) {
            jumpUrl = HyUtils.generateHyScheme(temp);
        }
        return this;
    }

    public String getUrl() {
        return jumpUrl;
    }

    /**
     * Returns the bundle itself, so changes made by the caller affect this ClickBean.
     */
    public Bundle getBundle() {
        return bundle;
    }
}
