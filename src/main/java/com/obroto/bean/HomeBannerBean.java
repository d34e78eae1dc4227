/*
 * Holds two private string fields, img and url, and declares no methods.
 */
package com.obroto.bean;

public class HomeBannerBean {

    private String img;
    private String url;
}
