/*
 * Mutable data holder for one area entry whose areaList and coreArea fields nest further entries
 * of the same type, forming a tree.
 */
package com.obroto.bean;

import java.util.List;

public class CoreAreaBean {
    public String title;
    public String secondTitle;
    public String iconUrl;
    public String url;
    public String code;
    public boolean share;
    public boolean loginBlock;
    public String urlDesc;
    public List<CoreAreaBean> areaList;
    public CoreAreaBean coreArea;
}
