/*
 * Holds the data for a chat person card and decides from toUserRole which kind of card to show.
 * The show methods are separate checks, so more than one can be true at once: role system makes
 * both the intelligent and the assistant check true. The normal and expert cards also need a
 * non-empty personCardName, and the normal one a non-empty userLabel. A null toUserRole makes
 * every check false.
 */
package com.obroto.bean;

import android.text.TextUtils;

import java.util.List;

public class PersonCardBean {
    private String userName;
    private String personCardDesc;
    private String welcomeLanguage;
    private int serviceDay;
    private String serviceDesc;
    private String appointmentTime;
    /**
     * allowInput and allowInputTimes are stored and returned unchanged; nothing here checks one
     * against the other.
     */
    private boolean allowInput;
    private int allowInputTimes;
    private UpdateAppointmentTimeMapBean updateAppointmentTimeMap;
    private List<String> userLabel;
    private List<String> hotQuestion;

    private String personCardName;

    public String toUserRole; // 用户角色

    public boolean allowSendSensitiveCard; // 保险产品是否仅SPO卡可见


    public String getPersonCardName() {
        return personCardName;
    }

    public void setPersonCardName(String personCardName) {
        this.personCardName = personCardName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPersonCardDesc() {
        return personCardDesc;
    }

    public void setPersonCardDesc(String personCardDesc) {
        this.personCardDesc = personCardDesc;
    }

    public String getWelcomeLanguage() {
        return welcomeLanguage;
    }

    public void setWelcomeLanguage(String welcomeLanguage) {
        this.welcomeLanguage = welcomeLanguage;
    }

    public int getServiceDay() {
        return serviceDay;
    }

    public void setServiceDay(int serviceDay) {
        this.serviceDay = serviceDay;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public boolean isAllowInput() {
        return allowInput;
    }

    public void setAllowInput(boolean allowInput) {
        this.allowInput = allowInput;
    }

    public int getAllowInputTimes() {
        return allowInputTimes;
    }

    public void setAllowInputTimes(int allowInputTimes) {
        this.allowInputTimes = allowInputTimes;
    }

    public UpdateAppointmentTimeMapBean getUpdateAppointmentTimeMap() {
        return updateAppointmentTimeMap;
    }

    public void setUpdateAppointmentTimeMap(UpdateAppointmentTimeMapBean updateAppointmentTimeMap) {
        this.updateAppointmentTimeMap = updateAppointmentTimeMap;
    }

    public List<String> getUserLabel() {
        return userLabel;
    }

    public void setUserLabel(List<String> userLabel) {
        this.userLabel = userLabel;
    }

    public List<String> getHotQuestion() {
        return hotQuestion;
    }

    public void setHotQuestion(List<String> hotQuestion) {
        this.hotQuestion = hotQuestion;
    }

    /**
     * 是否显示智能问答卡片
     */
    public boolean showCardIntelligent() {
        // True for intelligent_consult, private_consult and system, and false for any other role.
        return "intelligent_consult".equals(toUserRole) ||
                "private_consult".equals(toUserRole) ||
                "system".equals(toUserRole);
    }

    /**
     * 是否显示普通名片卡片
     */
    public boolean showCardNormal() {
        // Three conditions must all hold: role spokes_fans, normal or spokesman; at least one user
        // label; and a non-empty personCardName. For example, a spokesman with labels but no card
        // name gets false.
        if ("spokes_fans".equals(toUserRole) ||
                "normal".equals(toUserRole) ||
                "spokesman".equals(toUserRole)) {
            if (userLabel != null && userLabel.size() > 0) {
                // userLabel 存在就表示有人卡
                if (!TextUtils.isEmpty(personCardName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否显示专家名片卡片
     */
    public boolean showCardExpert() {
        // Only private_tsr qualifies, and only with a card name; labels are not checked here.
        return "private_tsr".equals(toUserRole) && !TextUtils.isEmpty(personCardName);
    }

    /**
     * 是否显示助理名片卡片
     */
    public boolean showCardAssistant() {
        // Overlaps showCardIntelligent, which is also true for system, so code that tests both
        // gets true from each.
        return "system".equals(toUserRole);
    }

    /**
     * Pairs a text with a url; an instance is held in updateAppointmentTimeMap.
     */
    public static class UpdateAppointmentTimeMapBean {

        private String text;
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
