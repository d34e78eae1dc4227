/*
 * A text and url pair with plain getters and setters; either stays null until set, and nothing
 * checks the url.
 */
package com.obroto.bean;

/**
 * A rotating notice text of the home.
 */
public class NoticeBean {

    private String text;
    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
