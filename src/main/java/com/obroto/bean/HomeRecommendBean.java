/*
 * Mutable holder of a case's id, title, content, short remark and three counters, with plain
 * accessors only.
 */
package com.obroto.bean;

/**
 * A recommended exposure case of the home.
 */
public class HomeRecommendBean {

    /**
     * The id is kept as a String.
     */
    private String id;
    private String title;
    private String content;
    /**
     * Stored separately from content.
     */
    private String somethingToSay;
    /**
     * totalForward, commentCount and praiseCount are ints that start at 0. Their setters do no
     * checks, so any int is accepted, negatives included.
     */
    private int totalForward;
    private int commentCount;
    private int praiseCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getSomethingToSay() {
        return somethingToSay;
    }

    public void setSomethingToSay(String somethingToSay) {
        this.somethingToSay = somethingToSay;
    }

    public int getTotalForward() {
        return totalForward;
    }

    public void setTotalForward(int totalForward) {
        this.totalForward = totalForward;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }
}
