/*
 * Wraps the AndroidX permission helpers. hasPermission checks against the context that
 * ProjectManager holds, so it needs no activity. Requesting a permission does need an activity,
 * because the system dialog reports back to that activity's onRequestPermissionsResult.
 */
package com.hy.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hy.ProjectManager;

/**
 * Runtime permission checks of the container.
 */
public class PermissionUtil {

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(ProjectManager.getInstance().getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the location permissions; the answer comes to the activity under requestCode. */
    public static void getLocationPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }
}
