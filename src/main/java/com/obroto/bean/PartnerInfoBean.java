/*
 * Describes the adviser shown during a screen sync call: scalar details as Strings, plus a list of
 * professional labels and a list of customer feedback tags. Each list element is a nested static
 * class with public fields and no accessors. The list getters return the stored list itself, and
 * the setters keep the reference they are given, so a caller and this bean share one list.
 */
package com.obroto.bean;

import java.util.List;

/**
 * The partner (adviser) of a screen sync call.
 */
public class PartnerInfoBean {

    private String name;
    private String partnerUserNo;
    private String photo;
    private String role;
    /**
     * score, workTime and the nested counts are all Strings, so any arithmetic or sorting on them
     * needs parsing first.
     */
    private String score;
    private String licenseNo;
    private String workTime;
    /**
     * Both lists stay null until set, so a caller that iterates them must check for null as well
     * as for empty.
     */
    private List<PersonalLabel> personalLabelList;
    private List<CustomFeedback> customFeedback;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPartnerUserNo() {
        return partnerUserNo;
    }

    public void setPartnerUserNo(String partnerUserNo) {
        this.partnerUserNo = partnerUserNo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public List<PersonalLabel> getPersonalLabelList() {
        return personalLabelList;
    }

    public void setPersonalLabelList(List<PersonalLabel> personalLabelList) {
        this.personalLabelList = personalLabelList;
    }

    public List<CustomFeedback> getCustomFeedback() {
        return customFeedback;
    }

    public void setCustomFeedback(List<CustomFeedback> customFeedback) {
        this.customFeedback = customFeedback;
    }

    /**
     * A professional label with its count and unit.
     */
    public static class PersonalLabel {
        /**
         * Filled field by field with no checks; count is text, not a number.
         */
        public String code;
        public String count;
        public String unit;
    }

    /**
     * A customer feedback tag with its count.
     */
    public static class CustomFeedback {
        /**
         * name is the tag text and count is how often it was given, both kept as Strings.
         */
        public String name;
        public String count;
    }
}
