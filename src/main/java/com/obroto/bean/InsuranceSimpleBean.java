/*
 * Holds an insurance entry's id, title, icon, link and its click action.
 */
package com.obroto.bean;

public class InsuranceSimpleBean {

    public String id;
    public String title;
    public String iconUrl;
    public String url;

    public ClickBean clickBean;
}
