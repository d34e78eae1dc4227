/*
 * Holds one family member's relation code and description, avatar image, age, and a selected value
 * with its label, all as strings behind plain getters and setters. No getter transforms or checks
 * its field, so a value read back is exactly what was last set, or null.
 */
package com.obroto.bean;

public class MemberBean {
    private String relationDesc;
    private String relation;
    private String img;
    private String age;
    private String selectValue;
    private String selectLabel;



    public String getRelationDesc() {
        return relationDesc;
    }

    public void setRelationDesc(String relationDesc) {
        this.relationDesc = relationDesc;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSelectValue() {
        return selectValue;
    }

    public void setSelectValue(String selectValue) {
        this.selectValue = selectValue;
    }
    public String getSelectLabel() {
        return selectLabel;
    }

    public void setSelectLabel(String selectLabel) {
        this.selectLabel = selectLabel;
    }


    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
