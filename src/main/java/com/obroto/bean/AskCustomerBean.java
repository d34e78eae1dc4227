/*
 * Mutable data holder for the consultation header, where every accessor only reads or writes its
 * field. The one-argument constructor presets headerType and leaves every other field at its
 * default of null, 0 or false. The no-argument constructor also leaves headerType at 0. Strings
 * and the nested OrderTime are stored as given, with no parsing or checks.
 */
package com.obroto.bean;

/**
 * The consultation header of the ask page: the adviser, the service progress and the appointment.
 */
public class AskCustomerBean {

    /**
     * headerType is the only field either constructor can set; the values it may take are not
     * defined in this class.
     */
    private int headerType;
    private String name;
    private String picUrl;
    private String role;
    private String roleDesc;
    private String userNo;
    /**
     * A whole number of days, 0 when never set.
     */
    private int serviceDay;
    private String serviceProgress;
    /**
     * Kept as the string it was given; nothing here parses or formats it as a time.
     */
    private String appointmentTime;
    private boolean hasPartner;
    private boolean showCard;
    /**
     * Null unless set; when present, its text and url are each null until their own setters run.
     */
    private OrderTime updateAppointmentTimeMap;

    /**
     * Leaves headerType at 0 along with every other default.
     */
    public AskCustomerBean() {
    }

    /**
     * Sets only headerType; the header's content fields are filled through the setters afterwards.
     */
    public AskCustomerBean(int headerType) {
        this.headerType = headerType;
    }

    public int getHeaderType() {
        return headerType;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoleDesc() {
        return roleDesc;
    }

    public void setRoleDesc(String roleDesc) {
        this.roleDesc = roleDesc;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public int getServiceDay() {
        return serviceDay;
    }

    public void setServiceDay(int serviceDay) {
        this.serviceDay = serviceDay;
    }

    public String getServiceProgress() {
        return serviceProgress;
    }

    public void setServiceProgress(String serviceProgress) {
        this.serviceProgress = serviceProgress;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public boolean isHasPartner() {
        return hasPartner;
    }

    public void setHasPartner(boolean hasPartner) {
        this.hasPartner = hasPartner;
    }

    public boolean isShowCard() {
        return showCard;
    }

    public void setShowCard(boolean showCard) {
        this.showCard = showCard;
    }

    public OrderTime getUpdateAppointmentTimeMap() {
        return updateAppointmentTimeMap;
    }

    public void setUpdateAppointmentTimeMap(OrderTime updateAppointmentTimeMap) {
        this.updateAppointmentTimeMap = updateAppointmentTimeMap;
    }

    /**
     * The link that changes the appointment time.
     */
    public static class OrderTime {
        private String text;
        /**
         * Stored as a plain string with no checks.
         */
        private String url;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
