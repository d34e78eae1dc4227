/*
 * Gathers the native side's helpers around the hybrid container. It builds and launches hy scheme
 * intents, reads the login user number from the server's cookie, keeps one random id per install
 * and pushes JSON messages to open pages. startHy builds a ClickBean and goes through
 * startHyActivity, which turns it into a VIEW intent limited to this app's package. getUserNo and
 * isLogined both rest on getCookieUserNo, so login state is whatever the cookie store holds for
 * EnvUtils.getServerUrl. BroadcastSender fills one JSONObject with put, then hands that same
 * object to the bridge of each matching web view's project.
 */
package com.hy.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hy.Project;
import com.hy.ProjectManager;
import com.hy.context.IHyWebView;
import com.hy.storage.IHyStorage;
import com.hy.storage.StorageManager;
import com.hy.util.HyWebSynCookieUtil;
import com.obroto.bean.ClickBean;

import java.util.UUID;

/**
 * Opening pages in the hy container, the login state as pages' cookies hold it, and messages
 * from native code to the open pages (BroadcastSender).
 */
public class HyUtils {
    /**
     * Cookie name, matched exactly after trimming in getCookieUserNo.
     */
    private static final String COOKIE_USER_NO = "userNo";
    /**
     * Key of the install id in the "hybrid" store; if it changes, getUUID makes a new id for
     * existing installs.
     */
    private static final String KEY_UUID = "hy_uuid";

    /** {@code <scheme>://hy?url=<url encoded>}: opens url in the container (HyMainActivity). */
    public static String generateHyScheme(String url) {
        // The url is percent-encoded so its own query survives as a single parameter value: a url
        // holding ?a=1&b=2 stays inside url= instead of adding b to the hy link.
        return ProjectManager.getInstance().getScheme() + "://hy?url=" + Uri.encode(url);
    }

    /** Opens the bean's hy scheme with the bean's extras (title, share, favor, ...). */
    public static void startHyActivity(Context context, ClickBean clickBean) {
        // A null bean or an empty url starts nothing, without any error.
        if (clickBean == null || TextUtils.isEmpty(clickBean.getUrl())) {
            return;
        }
        // The bean's url becomes the intent data unchanged; setPackage keeps resolution inside
        // this app, so startActivity throws when no activity here handles that url.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickBean.getUrl()));
        intent.setPackage(context.getPackageName());
        intent.putExtras(clickBean.getBundle());
        // A non-Activity context such as the application needs NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startHy(Context context, String url, String title) {
        startHy(context, url, title, false);
    }

    public static void startHy(Context context, String url, String title, boolean share) {
        // The title bar is always shown; the share button follows the flag.
        startHyActivity(context, new ClickBean().setUrl(url).setTitle(title).showTitle().showShare(share));
    }

    /** The user number in the cookie of the app's server, "" when not logged in. */
    public static String getCookieUserNo() {
        String cookies = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        // No cookie for the server counts as logged out.
        if (cookies == null) {
            return "";
        }
        // Parses a cookie string such as "a=1; userNo=42; b=3": split on ';', then on the first
        // '=' only, which gives "42"; the limit of 2 keeps any '=' inside a value.
        for (String pair : cookies.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2 && COOKIE_USER_NO.equals(kv[0].trim())) {
                return kv[1].trim();
            }
        }
        return "";
    }

    public static String getUserNo() {
        return getCookieUserNo();
    }

    public static boolean isLogined() {
        // Logged in means only that the userNo cookie is non-empty; nothing else is checked.
        return !TextUtils.isEmpty(getUserNo());
    }

    /** A random id made on first use and kept in the container's store. */
    public static synchronized String getUUID() {
        // static synchronized, so two first calls can't both see an empty value and store
        // different ids.
        IHyStorage storage = StorageManager.getInstance().getStorage("hybrid");
        String uuid = storage.getString(KEY_UUID);
        // A missing or empty value makes a new id, so the id stays the same only once putString
        // has stored it.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            storage.putString(KEY_UUID, uuid);
        }
        return uuid;
    }

    /**
     * A message (JSON object built with put) from native code to pages.
     */
    public static class BroadcastSender {
        /** handler names pages receive these messages under */
        public static final String NOTIFICATION = "insur.onNotification";
        public static final String FROM_OBROTO = "insur.onObrotoMessage";
        public static final String FROM_SYNC_SCREEN = "insur.onSyncScreenMessage";
        public static final String GO_BACK = "insur.onGoBack";

        /**
         * One payload per sender, delivered as is to every target; a put after a send changes what
         * later sends deliver.
         */
        private final JSONObject data = new JSONObject();

        public static BroadcastSender newBroadcast() {
            return new BroadcastSender();
        }

        public BroadcastSender put(String key, Object value) {
            // Putting the same key twice keeps the last value.
            data.put(key, value);
            return this;
        }

        /** To every open page, as NOTIFICATION. */
        public void send() {
            sendToAll(NOTIFICATION);
        }

        public void sendFromObroto() {
            sendToAll(FROM_OBROTO);
        }

        public void sendFromSyncScreen() {
            sendToAll(FROM_SYNC_SCREEN);
        }

        public void sendGoBack() {
            sendToAll(GO_BACK);
        }

        /** To the pages of the activity on top. */
        public void sendTopHyView(String handlerName) {
            Activity top = ActivityUtils.getTopActivity();
            for (IHyWebView view : ProjectManager.getInstance().getHyWebViews()) {
                // Matches a view's context to the top activity by identity; views built on another
                // context never match, and a null top activity sends nothing.
                if (top != null && view.getContext() == top) {
                    sendHy(view, handlerName);
                }
            }
        }

        public void sendHy(IHyWebView view, String handlerName) {
            // A null view, or one without a project, is skipped.
            Project project = view == null ? null : view.getProject();
            if (project != null) {
                project.getBridge().sendTo(view, handlerName, data);
            }
        }

        /**
         * Sends to every web view the project manager currently lists.
         */
        private void sendToAll(String handlerName) {
            for (IHyWebView view : ProjectManager.getInstance().getHyWebViews()) {
                sendHy(view, handlerName);
            }
        }
    }
}
