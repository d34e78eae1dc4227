/*
 * Mutable pair of a target url and an image url, both null until set, with plain accessors.
 */
package com.obroto.bean;

/**
 * The bottom banner of the home.
 */
public class BottomBannerBean {

    private String url;
    private String imgUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
