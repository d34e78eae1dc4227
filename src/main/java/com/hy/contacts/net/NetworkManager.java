/*
 * Sends a form-part request through the task library. It reads the cookie stored for the
 * configured server URL and puts it in a Cookie header, then builds a conductor for the given url
 * and parts. The conductor is queued with the shared ChiefGuard.
 */
package com.hy.contacts.net;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.hy.contacts.EnvUtils;
import com.hy.util.HyWebSynCookieUtil;
import com.obroto.libtask.ChiefGuard;
import com.obroto.libtask.CrossConductor;
import com.obroto.libtask.FormPart;
import com.obroto.libtask.TaskCallback;
import com.obroto.libtask.Ticket;

import java.util.List;

public class NetworkManager {
    public static void startRequest(Context context, String url, List<FormPart> parts,
                                    TaskCallback callback, @Nullable Ticket.RequestFeature[] features) {
        // The cookie always comes from the EnvUtils server URL, not from the url being requested.
        String cookieStr = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        // A null or empty cookie becomes an empty string, so the header is still added, with an
        // empty value.
        if (TextUtils.isEmpty(cookieStr)) {
            cookieStr = "";
        } else {
            cookieStr = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        }
        CrossConductor.Builder builder = new CrossConductor.Builder().addHeader("Cookie", cookieStr);
        builder = builder.setUrl(url)
                .setFormParts(parts);
        ChiefGuard chiefGuard = ChiefGuard.getInstance();
        // features may be null, as the annotation allows, and is passed on unchanged.
        chiefGuard.addTask(context, builder.create(callback), features);
    }
}
