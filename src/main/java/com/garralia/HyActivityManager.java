/*
 * Tracks the web activities that are open and a fixed pool of twenty built-in activity classes, so
 * that each new web page can be launched in a class that has no live instance. Activities register
 * through addActivityItem, which puts them first and marks their class busy. They leave through
 * removeActivityItem, which marks the class idle again. startActivity picks the first idle pool
 * class, or the last class when every one is busy. Named back navigation finds the newest
 * registered activity that holds a web view of that name. That activity then either goes back in
 * place or is relaunched by class with clear-top and single-top flags. Registered custom classes
 * get state tracking but are never chosen for launching.
 */
package com.garralia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garralia.activity.HyWebActivity01;
import com.garralia.activity.HyWebActivity02;
import com.garralia.activity.HyWebActivity03;
import com.garralia.activity.HyWebActivity04;
import com.garralia.activity.HyWebActivity05;
import com.garralia.activity.HyWebActivity06;
import com.garralia.activity.HyWebActivity07;
import com.garralia.activity.HyWebActivity08;
import com.garralia.activity.HyWebActivity09;
import com.garralia.activity.HyWebActivity10;
import com.garralia.activity.HyWebActivity11;
import com.garralia.activity.HyWebActivity12;
import com.garralia.activity.HyWebActivity13;
import com.garralia.activity.HyWebActivity14;
import com.garralia.activity.HyWebActivity15;
import com.garralia.activity.HyWebActivity16;
import com.garralia.activity.HyWebActivity17;
import com.garralia.activity.HyWebActivity18;
import com.garralia.activity.HyWebActivity19;
import com.garralia.activity.HyWebActivity20;
import com.garralia.util.AnimationTool;
import com.hy.hywebview.HyWebViewInfo;
import com.hy.util.WebViewAttributeParseUtil;
import com.hy.util.animation.HyAnimationUtil;

import java.util.LinkedList;
import java.util.UUID;

public class HyActivityManager {
    /**
     * Built eagerly when the class loads; every caller shares the lists below through this one
     * instance.
     */
    private static final HyActivityManager manager = new HyActivityManager();
    /**
     * Registered entries, newest at index 0, so iteration runs from the top of the stack downward.
     */
    private LinkedList<ActivityItem> activityItems = new LinkedList<ActivityItem>();
    /**
     * Order matters, because getFreeHyWebBaseActivity takes the first idle class and falls back to
     * the last one.
     */
    private LinkedList<ActivityClazzItem> activityClassItems = new LinkedList<ActivityClazzItem>();
    //自定义的浏览器Activity
    private LinkedList<ActivityClazzItem> customActivityClassItems = new LinkedList<>();

    public static HyActivityManager getInstance() {
        return manager;
    }

    private HyActivityManager() {
        activityClassItems.add(new ActivityClazzItem(HyWebActivity01.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity02.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity03.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity04.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity05.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity06.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity07.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity08.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity09.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity10.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity11.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity12.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity13.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity14.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity15.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity16.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity17.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity18.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity19.class));
        activityClassItems.add(new ActivityClazzItem(HyWebActivity20.class));
    }

    /**
     * Matches by class identity, searching the built-in pool before custom classes; returns null
     * for a class in neither list, and callers then skip the state update.
     */
    private ActivityClazzItem getActivityClazzItem(Class clazz) {
        for(ActivityClazzItem item : activityClassItems) {
            if(clazz == item.clazz) {
                return item;
            }
        }

        for(ActivityClazzItem item : customActivityClassItems) {
            if(clazz == item.clazz) {
                return item;
            }
        }

        return null;
    }

    public LinkedList<ActivityItem> getActivityItems() {
        return activityItems;
    }

    public void addActivityItem(ActivityItem activityItem) {
        // The class is stored on the entry so back navigation can still relaunch it after the
        // activity reference is cleared.
        activityItem.clazz = activityItem.activity.getClass();
        // Inserting at the head keeps the list newest-first, which getTopActivity and hasWebView
        // rely on to find the most recent match.
        activityItems.add(0, activityItem);
        ActivityClazzItem activityClazzItem = getActivityClazzItem(activityItem.activity.getClass());
        if(activityClazzItem != null) {
            // A class marked INSTANCE is passed over by getFreeHyWebBaseActivity while this
            // instance lives.
            activityClazzItem.state = ActivityClazzItem.INSTANCE;
        }
    }

    public ActivityItem getActivityItem(String id) {
        for(ActivityItem item : activityItems) {
            // Case-insensitive; a null id matches nothing, since equalsIgnoreCase returns false
            // for null.
            if(item.id.equalsIgnoreCase(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 查询WebView
     * @param name WebView的名称，唯一标识
     */
    public ActivityItem hasWebView(String name) {
        // Scans newest-first, so when two activities hold a web view with the same name, the more
        // recent one wins.
        for(ActivityItem item : activityItems) {
            /**
             * ActivityItem中包含WebView
             */
            if(item.hasPageInfo(name)) {
                return item;
            }
        }
        return null;
    }

    public int getActivitySize() {
        return activityItems.size();
    }

    public void removeActivityItem(ActivityItem activityItem) {
        if(activityItem == null){
            return;
        }
        // A paused entry keeps its place and stored class, and its pool class stays INSTANCE, so
        // that class is not handed out again.
        if(activityItem.isPause) {
            activityItem.activity = null;
        } else {
            activityItems.remove(activityItem);
            // The class is looked up through the still-set activity reference, so this branch
            // expects the entry's activity to be non-null.
            ActivityClazzItem activityClazzItem = getActivityClazzItem(activityItem.activity.getClass());
            if(activityClazzItem != null) {
                activityClazzItem.state = ActivityClazzItem.IDLE;
            }
        }
    }

    /**
     * Example: if HyWebActivity01 and 02 are INSTANCE and 03 is IDLE, 03 is returned; if all
     * twenty are INSTANCE, HyWebActivity20 is returned again and may then back more than one
     * entry.
     */
    private Class getFreeHyWebBaseActivity() {
        Class clazz = null;
        for(ActivityClazzItem item : activityClassItems) {
            if(item.state == ActivityClazzItem.IDLE) {
                clazz = item.clazz;
                break;
            }
        }
        if(clazz == null) {
            clazz = activityClassItems.peekLast().clazz;
        }
        return clazz;
    }

    public void startActivity(Activity currentActivity, Bundle bundle) {
        Class clazz = getFreeHyWebBaseActivity();
        if(clazz == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(currentActivity, clazz);
        if (bundle == null) {
            bundle = new Bundle();
        }
        // A caller-supplied open_type is kept; otherwise forward launches default to 0, where
        // backToActivity uses 1.
        if(!bundle.containsKey("open_type")) {
            bundle.putInt("open_type", 0);
        }
        intent.putExtras(bundle);
        /**
         * 进入页面的时候，添加默认的消失动画
         */
        currentActivity.startActivityForResult(intent, HyWebBaseActivity.REQUEST_CODE);
        // The enter animation comes from the bundle's params, while the current screen plays the
        // fade-stay transition.
        currentActivity.overridePendingTransition(getAnimate(bundle), HyAnimationUtil.getInstance().fadeStay());
    }

    private int getAnimate(Bundle bundle){
        // The params string is parsed as a scheme into a throwaway HyWebViewInfo only to read its
        // animation setting; element 0 of AnimationTool's array is the enter animation.
        String scheme = bundle.getString("params");
        HyWebViewInfo webViewInfo = new HyWebViewInfo();
        WebViewAttributeParseUtil.parseHyScheme(webViewInfo, scheme);
        return AnimationTool.getAnimate(webViewInfo.getAnimate())[0];
    }

    private void backToActivity(Activity currentActivity, Class clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(currentActivity, clazz);
        if (bundle == null) {
            bundle = new Bundle();
        }
        if(!bundle.containsKey("open_type")) {
            bundle.putInt("open_type", 1);
        }
        /**
         * 这个标记可以让需要后退的webview在堆栈中的最前端显示
         */
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Together the flags finish every activity above the target and deliver this intent to the
        // existing instance's onNewIntent instead of creating a new one, so the name and hydata
        // extras arrive there.
        intent.putExtras(bundle);
        currentActivity.startActivity(intent);
    }

    public void backByName(String name) {
        ActivityItem ai = hasWebView(name);
        if(ai != null) {
            // Acts only when the holding activity is still live; that activity then goes back
            // itself, with no data passed.
            if(ai.activity != null)
                ai.activity.backTo(name, null);
        }
    }

    public void backToWebViewByName(HyWebBaseActivity currentActivtiy, String name, String hyData) {
        ActivityItem ai = hasWebView(name);
        if(ai != null) {
            /**
             * 同一个Activity，直接回退
             */
            if(ai.activity == currentActivtiy) {
                // The target web view lives in the calling activity, so it goes back in place and
                // receives hyData directly.
                ai.activity.backTo(name, hyData);
            } else {
                // Otherwise the holding activity's class is relaunched; name tells it which web
                // view to return to, and hydata is left out when empty.
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                if(!TextUtils.isEmpty(hyData)) {
                    bundle.putString("hydata", hyData);
                }
                // Uses the stored class rather than the activity reference, so this also works for
                // a paused entry whose activity was cleared.
                backToActivity(currentActivtiy, ai.clazz, bundle);
            }
        }
    }

    public void destroyAllActivity() {
        for(ActivityItem item: activityItems){
            if(item.activity != null) {
                item.activity.finish();
            }
        }
        // The list is cleared directly rather than through removeActivityItem, so pool states are
        // not reset to IDLE here.
        activityItems.clear();
    }

    public void finishTopActivity() {
        HyWebBaseActivity hyWebBaseActivity = getTopActivity();
        if (hyWebBaseActivity != null) {
            hyWebBaseActivity.finish();
        }
    }

    public HyWebBaseActivity getTopActivity() {
        // Returns the newest entry that still holds an activity, skipping paused entries whose
        // reference was cleared.
        for (ActivityItem item: activityItems){
            if (item.activity != null) {
                return item.activity;
            }
        }
        return null;
    }

    /**
     * Inner class that records whether a pool or custom activity class currently has a live
     * instance.
     */
    class ActivityClazzItem {
        public static final int IDLE = 0;
        public static final int INSTANCE = 1;
        public Class clazz;
        /**
         * 是否被实例化的标记
         */
        public int state;

        public ActivityClazzItem(Class clazz) {
            this.clazz = clazz;
            this.state = IDLE;
        }
    }

    public static class ActivityItem {
        /**
         * A random UUID gives each entry its own id for getActivityItem lookups.
         */
        public String id = UUID.randomUUID().toString();
        public HyWebBaseActivity activity;
        /**
         * 为true时移除该条目只清空activity引用，条目仍保留
         */
        public boolean isPause;
        public Class clazz;
        /**
         * 该Activity中包含的页面信息
         */
        public LinkedList<HyWebViewInfo> hyWebViews = new LinkedList<HyWebViewInfo>();

        public LinkedList<HyWebViewInfo> getHyWebViews() {
            return hyWebViews;
        }

        public void addHyWebViewInfo(HyWebViewInfo hyWebViewInfo) {
            hyWebViews.add(hyWebViewInfo);
        }

        public void removeHyWebViewInfo(HyWebViewInfo hyWebViewInfo) {
            hyWebViews.remove(hyWebViewInfo);
        }

        /**
         * 查询该Activity栈中是否存在WebView
         * @param name 名称
         */
        public boolean hasPageInfo(String name) {
            // Web views with empty names never match, so they cannot be targets of named back
            // navigation.
            for(HyWebViewInfo hyWebViewInfo : hyWebViews) {
                String webViewName = hyWebViewInfo.getName();
                if(!TextUtils.isEmpty(webViewName) && webViewName.equalsIgnoreCase(name)) {
                    return true;
                }
            }
            return false;
        }
        /**
         * 返回webview的信息
         */
        public HyWebViewInfo getHyWebView(String webViewName) {
            HyWebViewInfo retWebViewInfo = null;
            // Returns the first case-insensitive name match in insertion order, or null if none
            // matches.
            for(HyWebViewInfo hyWebViewInfo : hyWebViews) {
                String mWebViewName = hyWebViewInfo.getName();
                if (!TextUtils.isEmpty(mWebViewName) && mWebViewName.equalsIgnoreCase(webViewName)) {
                    retWebViewInfo = hyWebViewInfo;
                    break;
                }
            }
            return retWebViewInfo;
        }
    }

    public void registerCustomWebActivity(Class cls) {
        // There is no duplicate check: registering the same class twice adds two items, and
        // getActivityClazzItem only ever updates the first.
        customActivityClassItems.add(new ActivityClazzItem(cls));
    }

    public boolean isCustomActivity(Class cls) {
        for (ActivityClazzItem item : customActivityClassItems) {
            // Compares with equals, which for Class objects is the same as identity; a null cls
            // throws here.
            if (cls.equals(item.clazz)) {
                return true;
            }
        }
        return false;
    }
}
