/*
 * Holds a product entry's id, title, icon, star rating, price text, content, link and click
 * action, plus a native image and a normal-card flag behind accessors.
 */
package com.obroto.bean;

public class ProductSimpleBean {

    public String id;
    public String title;
    public String iconUrl;
    public int star;
    public String price;
    public String content;
    public String url;

    public ClickBean clickBean;

    public String nativeImgUrl;
    private boolean normal; // 是否普通卡片

    public boolean isNormal() {
        return normal;
    }

    public void setNormal(boolean normal) {
        this.normal = normal;
    }

    public String getNativeImgUrl() {
        return nativeImgUrl;
    }

    public void setNativeImgUrl(String nativeImgUrl) {
        this.nativeImgUrl = nativeImgUrl;
    }
}
