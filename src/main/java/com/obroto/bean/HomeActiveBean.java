/*
 * Holds eleven values for one activity entry as a mutable bean, each read and written only through
 * its own getter and setter, with no checks, derived values or shared state. The int fields start
 * at 0, currentDate at 0L, isLogin at false and the string fields at null until a setter runs.
 */
package com.obroto.bean;

public class HomeActiveBean {

    private int id;
    private String activityTitle;
    private String activityPageTitle;
    private String activityPicture;
    private String landingPage;
    private long currentDate;
    private int hours;
    /**
     * The accessors for this boolean are named isLogin() and setIsLogin(boolean), so the setter
     * carries the Is prefix while the getter uses the plain boolean form; code that matches
     * accessors by name must use these exact names.
     */
    private boolean isLogin;
    private int weights;
    private int bulletCycle;
    private String activityConfigurationExtId;

    public String getActivityConfigurationExtId() {
        return activityConfigurationExtId;
    }

    public void setActivityConfigurationExtId(String activityConfigurationExtId) {
        this.activityConfigurationExtId = activityConfigurationExtId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityPageTitle() {
        return activityPageTitle;
    }

    public void setActivityPageTitle(String activityPageTitle) {
        this.activityPageTitle = activityPageTitle;
    }

    public String getActivityPicture() {
        return activityPicture;
    }

    public void setActivityPicture(String activityPicture) {
        this.activityPicture = activityPicture;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    public long getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(long currentDate) {
        this.currentDate = currentDate;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * The parameter is called login, so the unqualified field name does not clash with it and
     * needs no this. prefix.
     */
    public void setIsLogin(boolean login) {
        isLogin = login;
    }

    public int getWeights() {
        return weights;
    }

    public void setWeights(int weights) {
        this.weights = weights;
    }

    public int getBulletCycle() {
        return bulletCycle;
    }

    public void setBulletCycle(int bulletCycle) {
        this.bulletCycle = bulletCycle;
    }
}
