/*
 * Passes a result from a page opened by sendSchemeForResult back to the page that opened it. The
 * waiting JSResponse is taken from ProjectManager, answered first, and then the sender is
 * answered. Separately, openStandaloneScheme hands urls to external apps when their scheme is in
 * the configured standalone list.
 */
package com.hy.plugin.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hy.ProjectManager;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.scheme.IHyStandaloneScheme;
import com.hy.util.scheme.SchemeDispatcherControler;

import java.util.List;

/**
 * sendSchemeResult {HyCallbackId, data}: the page opened by sendSchemeForResult hands its result
 * back; the page that asked gets data as the answer to its call (error 10003 for an unknown id).
 * openStandaloneScheme opens urls whose scheme belongs to another app (weixin, cmblife, ...).
 */
public class SchemeResult implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    @PluginAnnotation(name = "sendSchemeResult")
    public void receiveJsMsg(JSResponse resp, String handlerName) {
        JSONObject data = resp.getContextParam().data;
        String callbackId = data.getString("HyCallbackId");
        // removeJsResponse takes the waiting response out of ProjectManager, so a second result
        // for the same id, or an empty id, gets 10003.
        JSResponse waiting = TextUtils.isEmpty(callbackId) ? null : ProjectManager.getInstance().removeJsResponse(callbackId);
        if (waiting == null) {
            resp.error(10003, "HyCallbackId 不存在", null);
            return;
        }
        // The waiting page gets only the "data" object, which is null when absent. The sending
        // page then gets a success with no data.
        waiting.success(data.getJSONObject("data"));
        resp.success(null);
    }

    /**
     * @return 1 when url was handed to the app of its scheme, 0 when its scheme is not one of
     * the standalone schemes
     */
    public static int openStandaloneScheme(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        IHyStandaloneScheme standalone = SchemeDispatcherControler.getInstance().getHyStandaloneScheme();
        List<String> schemes = standalone == null ? null : standalone.getSchemeList();
        String scheme = Uri.parse(url).getScheme();
        // Returns 0 when no standalone scheme source or list is configured, when the url has no
        // scheme, or when its scheme is not in the list. For example an https url gives 0 unless
        // "https" is listed.
        if (schemes == null || scheme == null || !schemes.contains(scheme)) {
            return 0;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // the app is not installed; the url is still not for the web view
        }
        return 1;
    }
}
