/*
 * Mutable holder of a card's title, content, button text, content type and data source id; each
 * accessor only reads or writes its field.
 */
package com.obroto.bean;

/**
 * A content card of the audio room interactive list.
 */
public class AudioRoomCardBean {

    private String title;
    private String content;
    private String buttonText;
    /**
     * A free string; the bean does not restrict which values it holds.
     */
    private String contentType;
    /**
     * Kept as a string id with no checks, null until set.
     */
    private String dataSourceId;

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

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }
}
