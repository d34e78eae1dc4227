/*
 * Mutable holder of a type's title, type code, code description, text and image, with plain
 * accessors only.
 */
package com.obroto.bean;

/**
 * An interactive content type of the audio room.
 */
public class AudioRoomInteractiveBean {

    private String title;
    /**
     * contentType and contentTypeDesc are stored separately; nothing here keeps the two
     * consistent.
     */
    private String contentType;
    private String contentTypeDesc;
    private String describe;
    /**
     * Stored as a string exactly as given, null until set.
     */
    private String img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentTypeDesc() {
        return contentTypeDesc;
    }

    public void setContentTypeDesc(String contentTypeDesc) {
        this.contentTypeDesc = contentTypeDesc;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
