/*
 * Serializable entry with public fields whose id, matched as an exact string, decides which of
 * four switch kinds it is; a null or unlisted id makes every check false.
 */
package com.obroto.bean;

import java.io.Serializable;

public class Selection implements Serializable {


    public String name;
    public String id;
    public boolean isCheck;
    public String value;
    public String reject;

    //显示Http_Lable_Switch
    public boolean isHttpLabel() {
        return "1".equals(id) || "2".equals(id);
    }

    //显示Toast_Lable_Switch
    public boolean isShowToast() {
        return "3".equals(id);
    }

    //显示URL_Lable_Switch
    public boolean isShowURL() {
        return "6".equals(id) || "7".equals(id);
    }

    //显示FlurryAgent_Lable_Switch
    public boolean isFlurryLabel() {
        return "4".equals(id) || "5".equals(id);
    }
}
