/*
 * Three String fields, title, content and extra, with getters and setters and no checks.
 */
package com.obroto.bean;

/**
 * A push message shown as a notification.
 */
public class PushMessage {

    private String title;
    private String content;
    /**
     * extra is kept as one raw string; any structure inside it is parsed by whoever reads the
     * bean.
     */
    private String extra;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
