/*
 * Holds one face entry: a name, a code string and an int resId, all set by the constructor and
 * changeable through setters. It keeps Object's equals and hashCode, so two beans with the same
 * three values still count as different keys in a HashMap.
 */
package com.obroto.bean;

public class FaceBean {
    private String faceName;
    private String faceCode;
    private int resId;

    public FaceBean(String faceName, String faceCode, int resId) {
        this.faceName = faceName;
        this.faceCode = faceCode;
        this.resId = resId;
    }


    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public String getFaceCode() {
        return faceCode;
    }

    public void setFaceCode(String faceCode) {
        this.faceCode = faceCode;
    }

}
