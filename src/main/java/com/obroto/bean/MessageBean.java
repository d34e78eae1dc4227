/*
 * Carries one message-center entry as five String fields with getters and setters and no checks;
 * an unset field stays null.
 */
package com.obroto.bean;

/**
 * A message of the message center.
 */
public class MessageBean {

    private String messageTitle;
    private String messageContent;
    private String landingPage;
    private String landingPageTitle;
    /**
     * pushTime is kept as text, so formatting and ordering are left to whoever reads it; comparing
     * two values as strings matches time order only if both use one fixed-width format.
     */
    private String pushTime;

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    public String getLandingPageTitle() {
        return landingPageTitle;
    }

    public void setLandingPageTitle(String landingPageTitle) {
        this.landingPageTitle = landingPageTitle;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }
}
