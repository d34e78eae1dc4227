/*
 * Mutable data holder with public fields; date and serviceCount are kept as strings.
 */
package com.obroto.bean;

public class CustomServiceBean {
    public String name;
    public String portraitUrl;
    public String content;
    public String date;
    public ClickBean clickBean;
    public String serviceCount;
}
