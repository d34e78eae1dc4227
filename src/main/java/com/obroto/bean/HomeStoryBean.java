/*
 * Mutable holder of a story's id, title, summary, picture, keys text, remark, attention count and
 * comment user info, with plain accessors only.
 */
package com.obroto.bean;

/**
 * A story of the home story square.
 */
public class HomeStoryBean {

    private String id;
    private String storyTitle;
    private String storySummary;
    private String storyPicture;
    /**
     * A single String, not a list; any splitting is left to callers.
     */
    private String keys;
    private String somethingToSay;
    /**
     * An int that starts at 0; its setter does no range check.
     */
    private int totalAttention;
    /**
     * Typed as Object, so it holds whatever was assigned, and readers must check its type before
     * casting.
     */
    private Object commentUserInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }

    public String getStorySummary() {
        return storySummary;
    }

    public void setStorySummary(String storySummary) {
        this.storySummary = storySummary;
    }

    public String getStoryPicture() {
        return storyPicture;
    }

    public void setStoryPicture(String storyPicture) {
        this.storyPicture = storyPicture;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public String getSomethingToSay() {
        return somethingToSay;
    }

    public void setSomethingToSay(String somethingToSay) {
        this.somethingToSay = somethingToSay;
    }

    public int getTotalAttention() {
        return totalAttention;
    }

    public void setTotalAttention(int totalAttention) {
        this.totalAttention = totalAttention;
    }

    public Object getCommentUserInfo() {
        return commentUserInfo;
    }

    public void setCommentUserInfo(Object commentUserInfo) {
        this.commentUserInfo = commentUserInfo;
    }
}
