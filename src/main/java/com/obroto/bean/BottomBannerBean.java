package com.obroto.bean;

/**
 * The bottom banner of the home.
 */
public class BottomBannerBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
