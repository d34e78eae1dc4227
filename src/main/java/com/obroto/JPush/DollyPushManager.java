/*
 * Picks one push client at startup from the app's manifest meta-data entries whose keys start with
 * a fixed prefix, creating each named class by reflection and keeping the first one the caller's
 * callback accepts. Later register, alias and server-bind calls are forwarded to that client, and
 * they do nothing if no client was chosen. Incoming messages, notifications and notification
 * clicks run through two ordered lists of filter class names. A fresh filter is made for each
 * message until one of them reports that it handled it. Token and feedback reports are posted
 * through the shared HTTP helper, and init must run first so that the forwarded calls and the
 * token's brand field have a client.
 */
package com.obroto.JPush;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obroto.JPush.client.IPushClient;
import com.obroto.JPush.client.IPushPlatformCallback;
import com.obroto.JPush.filter.IPushFilter;
import com.obroto.JPush.receiver.IPushReceiver;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.utils.DollyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * desc   :推送管理类
 */

public class DollyPushManager implements IPushReceiver {

    /**
     * Set only by init; it stays null before init and when no manifest entry is accepted, which is
     * why every forwarding method checks it.
     */
    private IPushClient mPushClient;
    private Application mApplication;
    private static DollyPushManager instance;
    /**
     * Holds class names, not instances, and is shared by onCustomPush and onNotification;
     * insertion order is the order filters are tried.
     */
    private List<String> notificationFilters = new ArrayList<>();
    /**
     * Same scheme as notificationFilters, but consulted only by onNotificationClick.
     */
    private List<String> notificationClickFilters = new ArrayList<>();
    /**
     * 匹配AndroidManifest.xml配置的key开头字符串
     */
    private static final String META_DATA_PUSH_HEADER = "DPush_";

    private DollyPushManager() {

    }

    /**
     * Lazily creates the single instance; the second null check inside the lock keeps two threads
     * that both passed the first check from each creating one.
     */
    public static DollyPushManager getInstance() {
        if (instance == null) {
            synchronized (DollyPushManager.class) {
                if (instance == null) {
                    instance = new DollyPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: the manifest scan feeds the selection, and the chosen client is initialised
     * only after it is picked; selection throws if no prefixed meta-data exists.
     */
    public void init(Application app, IPushPlatformCallback callback) {
        mApplication = app;
        LinkedHashMap<String, String> pushPlatformMap = findAllSupportPushPlatform(mApplication);
        mPushClient = choosePushPlatform(pushPlatformMap, callback);
        if (mPushClient != null) {
            mPushClient.init(mApplication);
        }
    }

    public void register() {
        if (mPushClient != null) {
            mPushClient.register();
        }
    }

    public void bindAlias(String alias) {
        if (mPushClient != null) {
            mPushClient.bindAlias(alias);
        }
    }

    /**
     * 根据回调函数选择返回第一个 IPushClient
     *
     * @param pushPlatformMap 可支持的push平台信息
     * @param callback        回调函数
     * @return IPushClient
     */
    private IPushClient choosePushPlatform(@NonNull LinkedHashMap<String, String> pushPlatformMap,
                                           IPushPlatformCallback callback) {
        if (pushPlatformMap.isEmpty()) {
            throw new IllegalArgumentException("AndroidManifest.xml没有配置mata-data");
        }

        for (Map.Entry<String, String> entry : pushPlatformMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Strips the prefix so the callback sees the bare platform name, e.g. key "DPush_foo"
            // becomes "foo".
            String trim_key = new StringBuilder(key).delete(0, META_DATA_PUSH_HEADER.length()).toString();
            try {
                Class<?> cls = Class.forName(value);
                // Only interfaces the class declares directly are checked, so a class that gets
                // IPushClient only through a superclass is rejected here.
                if (!Arrays.asList(cls.getInterfaces()).contains(IPushClient.class)) {
                    throw new IllegalArgumentException(value + "is not implements " + IPushClient.class.getName());
                }
                // Each entry is instantiated before the callback is asked, so the constructors of
                // clients that are not chosen still run.
                IPushClient iPushClient = (IPushClient) cls.newInstance();
                // Entries are tried in the map's insertion order, which follows the meta-data
                // Bundle's key order; the first match wins.
                if (callback.isPlatform(trim_key)) {
                    DLog.d("current select platform is " + key);
                    return iPushClient;
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("can not find class " + value);
            } catch (InstantiationException e) {
                // An instantiation failure skips this entry and moves on to the next one instead
                // of aborting.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Reached when the callback accepted no platform; init then leaves mPushClient null.
        return null;
    }

    /**
     * 发现所有的支持推送平台列表
     *
     * @param context Context
     * @return LinkedHashMap
     */
    private LinkedHashMap<String, String> findAllSupportPushPlatform(Application context) {
        LinkedHashMap<String, String> pushPlatformMap = new LinkedHashMap<>();
        try {
            ApplicationInfo ai = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                if (keys != null && !keys.isEmpty()) {
                    for (String key : keys) {
                        if (key.startsWith(META_DATA_PUSH_HEADER)) {
                            // Each value is expected to be the fully qualified name of an
                            // IPushClient implementation, later loaded by choosePushPlatform.
                            String pushPlatform = bundle.getString(key);
                            pushPlatformMap.put(key, pushPlatform);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure yields an empty map, which makes choosePushPlatform throw.
            e.printStackTrace();
        }
        return pushPlatformMap;
    }

    /**
     * Null names are ignored and duplicates are kept out, so each filter class runs at most once
     * per message.
     */
    public void addNotificationFilters(String className) {
        if (className == null) {
            return;
        }
        //检查已添加的通知接收列表里，是否有相同的类，有则不再重复添加
        if (!notificationFilters.contains(className)) {
            notificationFilters.add(className);
        }
    }

    public void addNotificationClickFilters(String className) {
        if (className == null) {
            return;
        }
        if (!notificationClickFilters.contains(className)) {
            notificationClickFilters.add(className);
        }
    }

    @Override
    public void onCustomPush(Context context, String title, String content) {
        try {
            // Stops at the first filter that returns true; any exception, such as a missing class,
            // a failed cast or an error inside a filter, also skips all remaining filters.
            for (int i = 0; i < notificationFilters.size(); i++) {
                Class<?> mClass = Class.forName(notificationFilters.get(i));
                IPushFilter mIPushFilter = (IPushFilter) mClass.newInstance();
                if (mIPushFilter.filter(context, title, content)) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNotification(Context context, String title, String content) {
        try {
            // Uses the same list and stop-on-true chain as onCustomPush, so one filter set handles
            // both kinds of arrivals.
            for (int i = 0; i < notificationFilters.size(); i++) {
                Class<?> mClass = Class.forName(notificationFilters.get(i));
                IPushFilter mIPushFilter = (IPushFilter) mClass.newInstance();
                if (mIPushFilter.filter(context, title, content)) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationClick(Context context, String title, String content) {
        try {
            // Walks the separate click list, with the same stop-on-true and abort-on-exception
            // behaviour.
            for (int i = 0; i < notificationClickFilters.size(); i++) {
                Class<?> mClass = Class.forName(notificationClickFilters.get(i));
                IPushFilter mIPushFilter = (IPushFilter) mClass.newInstance();
                if (mIPushFilter.filter(context, title, content)) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the push token with the server along with OS and device details; brandType is left
     * out of the map when no client was chosen.
     */
    public void sendTokenServer(String token) {
        HashMap<String, String> map = new HashMap<>();
        map.put("registrationId", token);
        map.put("platform", "android");
        map.put("platformVersion", Build.VERSION.RELEASE);
        if (mPushClient != null) {
            map.put("brandType", mPushClient.getBrandType());
        }

        map.put("brandName", Build.BRAND);
        map.put("brandVersion", Build.MODEL);
        map.put("deviceId", DollyUtils.getDeviceId());
        map.put("appName", "obroto");
        map.put("appVersion", "4.1.2");

        HttpHelper.getInstance().post("api/client/newAppBind", map, new ICallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(int code, String errmsg) {

            }
        });
    }


    /**
     * Unlike clickFeedback, this posts even when taskId is null or empty.
     */
    public void receiveFeedback(String taskId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("taskId", taskId);
        HttpHelper.getInstance().post("api/client/touchFeedBack", map, new ICallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(int code, String errmsg) {

            }
        });
    }

    public void clickFeedback(String taskId) {
        // A null or empty taskId sends nothing.
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("taskId", taskId);
        HttpHelper.getInstance().post("api/client/clickFeedBack", map, new ICallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(int code, String errmsg) {

            }
        });
    }

    /**
     * Forwards to the chosen client and is a no-op before init or when no platform matched.
     */
    public void bindServer() {
        if (mPushClient != null) {
            mPushClient.bindServer();
        }
    }
}
