/*
 * Runs a runtime permission request inside a short-lived activity and reports the outcome through
 * the static PermissionUtil.callback. onCreate reads the static PermissionUtil.permissions list
 * and either finishes at once or starts one request. That request's result arrives in
 * onRequestPermissionsResult, which calls allow or deny and then finishes. onDestroy clears the
 * callback, so it must be set again before each launch.
 */
package com.obroto.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity {

    public static final int MY_PERMISSION_REQUEST_CODE = 0x3e7; // 999

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // With no permissions to request, the activity closes without calling either callback
        // method.
        if (PermissionUtil.permissions == null || PermissionUtil.permissions.size() == 0) {
            finish();
            return;
        }
        // Before Android 6.0 permissions are granted at install time, so allow is reported
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissionAllGranted(PermissionUtil.permissions)) {
                permissionAllow();
                finish();
                return;
            }
            // requestPermissions takes an array, so the list is copied element by element.
            int len = PermissionUtil.permissions.size();
            String[] permission = new String[len];
            for (int i = 0; i < len; i++) {
                permission[i] = PermissionUtil.permissions.get(i);
            }
            ActivityCompat.requestPermissions(this, permission, MY_PERMISSION_REQUEST_CODE);
        } else {
            permissionAllow();
            finish();
        }
    }

    private void permissionAllow() {
        if (PermissionUtil.callback != null) {
            PermissionUtil.callback.allow();
        }
    }

    private boolean checkPermissionAllGranted(List<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // If the request is interrupted, grantResults is empty, isAllGranted starts false,
        // and deny() is called.
        if (permsRequestCode == MY_PERMISSION_REQUEST_CODE) {
            boolean isAllGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                permissionAllow();
            } else {
                // 收集被拒绝且不再提示的权限
                List<String> deniedList = new ArrayList();
                // A permission is added only if it is still not granted and no rationale should be
                // shown, as after a "don't ask again" denial. Denying CAMERA once gives deny([]),
                // while denying it permanently gives deny([CAMERA]).
                for (String permission : permissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                            && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        deniedList.add(permission);
                    }
                }
                if (PermissionUtil.callback != null) {
                    PermissionUtil.callback.deny(deniedList);
                }
            }
            // Finishing after either branch triggers onDestroy, which clears the callback.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        PermissionUtil.callback = null;
        super.onDestroy();
    }


}
