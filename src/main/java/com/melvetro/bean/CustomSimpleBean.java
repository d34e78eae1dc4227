/*
 * A plain holder for a single public url string, with no behavior.
 */
package com.melvetro.bean;

public class CustomSimpleBean {
    public String url;
}
