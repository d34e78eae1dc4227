/*
 * Sets the unread badge on the app's launcher icon. It sends the common badge broadcast with the
 * launch activity's component, then also tries a launcher-specific content provider, and ignores
 * any failure there.
 */
package com.obroto.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.im.bean.AskMessage;

/**
 * The unread count on the launcher icon: the badge broadcast most launchers take, and the
 * launcher provider on Huawei/Honor. A count of 0 clears the badge.
 */
public class BadgerUtil {

    /**
     * @param message the message that raised the count, or null when the count is cleared
     */
    public static void addBadger(Context context, int count, AskMessage message) {
        // The component comes from the launch intent. An app with no launchable activity gets no
        // badge at all.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are clamped, so -3 is sent as 0 and clears the badge.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
        // The broadcast has already been sent before this call. A missing provider or a rejected
        // call only lands in the catch and leaves the broadcast in place.
        try {
            Bundle extra = new Bundle();
            extra.putString("package", launcher.getPackageName());
            extra.putString("class", launcher.getClassName());
            extra.putInt("badgenumber", Math.max(count, 0));
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            // not a Huawei launcher
        }
    }
}
