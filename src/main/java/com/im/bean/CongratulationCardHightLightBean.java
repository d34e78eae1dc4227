/*
 * Plain data holder for a line of text with a highlighted part. It keeps the full text, the
 * highlighted text, a request URL with string parameters, an integer click type and a user id for
 * display. It has only getters and setters, and askMessage is a public field with no accessors.
 */
package com.im.bean;

import java.util.HashMap;

public class CongratulationCardHightLightBean {

    private String content;
    private String highlightContent;
    private String requestUrl;
    private String showUserId;
    private int clickType;
    private HashMap<String, String> requestParam;
    public AskMessage askMessage;

    public String getShowUserId() {
        return showUserId;
    }

    public void setShowUserId(String showUserId) {
        this.showUserId = showUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHighlightContent() {
        return highlightContent;
    }

    public void setHighlightContent(String highlightContent) {
        this.highlightContent = highlightContent;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * Raw HashMap accessors over a typed field: callers must cast the String keys and values
     * themselves.
     */
    public HashMap getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(HashMap requestParam) {
        this.requestParam = requestParam;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }
}
