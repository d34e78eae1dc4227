package com.obroto.bean;

/**
 * Plain holder of public string fields for a dialog's login, link and gift values.
 */
public class HomeSpecialDialogBean {

    public String loginUrl;
    public String activityType;
    public String linkUrl;
    public String loginButton;
    public String loginWriting;
    public String giftUrl;
}
