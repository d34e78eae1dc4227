/*
 * Runs a runtime permission request through PermissionActivity. The Builder collects a context and
 * the permission names, and request puts the list and the callback into the static fields before
 * starting that activity, which reads them. The static helpers check a single grant, open the
 * app's system details page, and build the user notice for denied permissions. Because the static
 * fields hold one request at a time, a second request made before the first is answered overwrites
 * it.
 */
package com.obroto.utils.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Requests runtime permissions through the transparent PermissionActivity, which reads the
 * request from the static permissions and callback fields and answers the callback.
 */
public class PermissionUtil {

    /**
     * Written by request and read by PermissionActivity; these two fields are the only handoff
     * between them.
     */
    public static List<String> permissions;
    public static PermissionCallback callback;

    private final Context context;
    private final List<String> requested;

    private PermissionUtil(Builder builder) {
        this.context = builder.context;
        // This is the builder's own list, so permissions added to the builder after build also
        // appear here.
        this.requested = builder.permissions;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void request(PermissionCallback permissionCallback) {
        permissions = requested;
        callback = permissionCallback;
        Intent intent = new Intent(context, PermissionActivity.class);
        // NEW_TASK lets the activity start from a non-activity context such as the application
        // context, where startActivity without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the app's page in the system settings.
     */
    public static void gotoPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI selects which app's details page opens.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The text asking the user to allow the denied permissions in the settings.
     */
    public static String getNotice(List<String> denied) {
        // A LinkedHashSet merges permissions that share a display name, such as READ_CONTACTS and
        // WRITE_CONTACTS, and keeps the order in which they were first seen.
        Set<String> names = new LinkedHashSet<>();
        for (String permission : denied) {
            names.add(getName(permission));
        }
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            if (builder.length() > 0) {
                // Names are joined with the Chinese enumeration comma, with none before the first
                // name.
                builder.append("、");
            }
            builder.append(name);
        }
        // An empty list still yields the sentence, with nothing in the name slot.
        return String.format("您已拒绝%s权限，请到设置中开启", builder);
    }

    private static String getName(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_PHONE_STATE:
                return "电话";
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return "日历";
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
                return "通讯录";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "位置";
            // A permission without a mapped name appears as its raw permission string.
            default:
                return permission;
        }
    }

    /**
     * Keeps the permissions in the order they were added, duplicates included. A context must be
     * set, because request needs it to build the intent and start the activity.
     */
    public static class Builder {
        private Context context;
        private final List<String> permissions = new ArrayList<>();

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder permission(String permission) {
            permissions.add(permission);
            return this;
        }

        public PermissionUtil build() {
            return new PermissionUtil(this);
        }
    }
}
