/*
 * Row for one hybrid package, filled by HyBridFileNameParser from a HybridInfo.
 */
package com.hy.debug.fragment.bean;

public class HyBridNameInfo {
    public int version;
    public String name;
    public String time;// OPzip/qav/qav_1.2.3_xxx-20161102144520.7z
    public String filePath;

}
