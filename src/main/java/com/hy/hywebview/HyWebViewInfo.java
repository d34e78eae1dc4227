/*
 * Holds per-web-view settings and page metadata as mutable fields with defaults, plus a free-form
 * string map of user data. Most accessors are synchronized on the instance. The tab, allowCapture,
 * backTrackId and interval accessors and the instance isADBrowser are not synchronized. copyTo
 * copies most fields into another instance, giving it its own user-data map. The ad check compares
 * navibarType with "browser".
 */
package com.hy.hywebview;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Webview的信息记录
 */
public class HyWebViewInfo {
    /**
     * The navibarType value that marks an ad browser; HyLoadingWebView picks the ad loading
     * controller for it.
     */
    public static final String AD_BROWSER_TYPE = "browser";
    /**
     * Frame type codes; frameType starts as HY_TYPE.
     */
    public final static int HY_TYPE = 1;
    public final static int YIS_TYPE = 2;

    private String name = "HyView";
    private String url = "http://touch.qunar.com";
    private String hybridId = null;
    private String initData = null;
    private String navibarType = null;
    private String mixedMode = "1";
    /**
     * Default "auto". HyLoadingWebView treats only "hold" specially and hides loading after page
     * stop for any other value, including this default.
     */
    private String loadViewModule = "auto";
    private String animate = null;
    private String method = "0";
    private String postData = null;
    private String navigation = null;
    private String orientation = "portrait";
    private String rmenu = "1";
    private String title = null;
    /**
     * Replaced with a fresh copy in the target by copyTo, so edits to one instance's map never
     * reach the other's.
     */
    private Map<String, String> userInfo = new HashMap<String, String>();
    private String pageName;
    private String tab;
    private String pageId;
    private int frameType = HY_TYPE;
    /**
     * Defaults to true.
     */
    private boolean isShowLoading = true;
    private boolean allowCapture = false;

    private String backTrackId;
    /**
     * Defaults to 0 until set.
     */
    private long interval;

    /**
     * Reads navibarType without taking the lock. A null type gives false.
     */
    public boolean isADBrowser() {
        return isADBrowser(navibarType);
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized void setName(String name) {
        this.name = name;
    }

    public synchronized String getUrl() {
        return url;
    }

    public synchronized void setUrl(String url) {
        this.url = url;
    }

    public synchronized String getHybridId() {
        return hybridId;
    }

    public synchronized void setHybridId(String hybridId) {
        this.hybridId = hybridId;
    }

    public synchronized String getInitData() {
        return initData;
    }

    public synchronized void setInitData(String initData) {
        this.initData = initData;
    }

    public synchronized String getNavibarType() {
        return navibarType;
    }

    public synchronized void setNavibarType(String navibarType) {
        this.navibarType = navibarType;
    }


    public synchronized String getMixedMode() {
        return mixedMode;
    }


    public synchronized void setMixedMode(String mixedMode) {
        this.mixedMode = mixedMode;
    }


    public synchronized String getLoadViewModule() {
        return loadViewModule;
    }


    public synchronized void setLoadViewModule(String loadViewModule) {
        this.loadViewModule = loadViewModule;
    }


    public synchronized String getAnimate() {
        return animate;
    }


    public synchronized void setAnimate(String animate) {
        this.animate = animate;
    }


    public synchronized String getMethod() {
        return method;
    }


    public synchronized void setMethod(String method) {
        this.method = method;
    }


    public synchronized String getOrientation() {
        return orientation;
    }


    public synchronized void setOrientation(String orientation) {
        this.orientation = orientation;
    }


    public synchronized String getPostData() {
        return postData;
    }


    public synchronized void setPostData(String postData) {
        this.postData = postData;
    }


    public synchronized String getNavigation() {
        return navigation;
    }


    public synchronized void setNavigation(String navigation) {
        this.navigation = navigation;
    }


    public synchronized String getRmenu() {
        return rmenu;
    }


    public synchronized void setRmenu(String rmenu) {
        this.rmenu = rmenu;
    }


    public synchronized String getTitle() {
        return title;
    }


    public synchronized void setTitle(String title) {
        this.title = title;
    }


    public synchronized void setUserData(String key, String value) {
        userInfo.put(key, value);
    }

    public synchronized String getUserData(String key) {
        return userInfo.get(key);
    }

    public synchronized void removeUserData(String key) {
        userInfo.remove(key);
    }

    /**
     * Returns a read-only view backed by the live map. Later puts and removes show through it, and
     * writing to it throws UnsupportedOperationException.
     */
    public synchronized Map<String, String> getAllUserData() {
        return Collections.unmodifiableMap(userInfo);
    }

    public synchronized void setShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }

    public synchronized String getPageName() {
        return pageName;
    }

    public synchronized void setPageName(String pageName) {
        this.pageName = pageName;
    }


    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public synchronized String getPageId() {
        return pageId;
    }

    public synchronized void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public synchronized int getFrameType() {
        return frameType;
    }

    public synchronized void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public synchronized boolean isShowLoading() {
        return isShowLoading;
    }

    /**
     * Holds only this instance's lock, not the target's. frameType, allowCapture, backTrackId and
     * interval are not copied, so the target keeps its own values. Strings are shared as
     * references, and the user-data map is copied into a new HashMap.
     */
    public synchronized void copyTo(HyWebViewInfo hyWebViewInfo) {
        hyWebViewInfo.name = name;
        hyWebViewInfo.url = url;
        hyWebViewInfo.hybridId = hybridId;
        hyWebViewInfo.initData = initData;
        hyWebViewInfo.navibarType = navibarType;
        hyWebViewInfo.mixedMode = mixedMode;
        hyWebViewInfo.loadViewModule = loadViewModule;
        hyWebViewInfo.animate = animate;
        hyWebViewInfo.method = method;
        hyWebViewInfo.postData = postData;
        hyWebViewInfo.navigation = navigation;
        hyWebViewInfo.orientation = orientation;
        hyWebViewInfo.rmenu = rmenu;
        hyWebViewInfo.title = title;
        hyWebViewInfo.isShowLoading = isShowLoading;
        hyWebViewInfo.userInfo = new HashMap<String, String>(userInfo);
        hyWebViewInfo.pageName = pageName;
        hyWebViewInfo.pageId = pageId;
        hyWebViewInfo.tab = tab;
    }


    public static boolean isADBrowser(String navibarType) {
        // Calling equals on the constant makes a null argument return false instead of throwing.
        return AD_BROWSER_TYPE.equals(navibarType);
    }

    public boolean isAllowCapture() {
        return allowCapture;
    }

    public void setAllowCapture(boolean allowCapture) {
        this.allowCapture = allowCapture;
    }

    public String getBackTrackId() {
        return backTrackId;
    }

    public void setBackTrackId(String backTrackId) {
        this.backTrackId = backTrackId;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
