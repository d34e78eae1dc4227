/*
 * One family member on the risk report, with birthday, gender and social security kept as Strings
 * and a showTips flag that is false by default.
 */
package com.obroto.bean;

/**
 * A family member of the risk report.
 */
public class RiskFamilyBean {

    /**
     * birthday is text; any age or date calculation must parse it first, and nothing here checks
     * its format.
     */
    private String birthday;
    private String imgUrl;
    private String relation;
    /**
     * relationDesc is a separate field from relation, and nothing keeps the two in step.
     */
    private String relationDesc;
    private boolean showTips;
    private String gender;
    /**
     * A String rather than a boolean, so callers compare it by value.
     */
    private String socialSecurity;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRelationDesc() {
        return relationDesc;
    }

    public void setRelationDesc(String relationDesc) {
        this.relationDesc = relationDesc;
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSocialSecurity() {
        return socialSecurity;
    }

    public void setSocialSecurity(String socialSecurity) {
        this.socialSecurity = socialSecurity;
    }
}
