/*
 * Screen without a layout that checks the draw-over-other-apps permission and reports the result
 * to a listener handed over through start(). On Android M and later, if
 * DollyUtils.commonROMPermissionCheck fails, it opens the system overlay settings page and
 * rechecks Settings.canDrawOverlays half a second after the user returns. Earlier versions are
 * allowed at once. allow() and deny() both finish the screen and then call the listener held in
 * the static field.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.obroto.utils.DollyUtils;

public class OverlayPermissionActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult; any other code counts as a denial.
     */
    public final static int CODE_ALERT_WINDOW = 50005;

    /**
     * Static so start() can hand it over without intent extras. A second start() replaces the
     * pending listener, and onDestroy clears it unless the screen is only being recreated or a
     * later start() has replaced it.
     */
    public static OnOverlayPermissionListener onOverlayPermissionListener;

    /**
     * Captured when the instance is built, so onDestroy can tell whether start() has since
     * installed a different listener.
     */
    private final OnOverlayPermissionListener listener = onOverlayPermissionListener;

    public static void start(Context mContext, OnOverlayPermissionListener onOverlayPermissionListener) {
        OverlayPermissionActivity.onOverlayPermissionListener = onOverlayPermissionListener;
        mContext.startActivity(new Intent(mContext, OverlayPermissionActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations() && onOverlayPermissionListener == listener) {
            onOverlayPermissionListener = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!DollyUtils.commonROMPermissionCheck(this)) {
                //若无权限，转入权限申请页面
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, CODE_ALERT_WINDOW);
            } else {
                allow();
            }
        } else allow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored; the outcome depends only on canDrawOverlays, checked
        // after a 500 ms delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == CODE_ALERT_WINDOW) {
                    if (!Settings.canDrawOverlays(mContext)) {
                        deny();
                    } else {
                        allow();
                    }
                } else deny();

            }
        }, 500);

    }

    /**
     * finish() does not destroy the activity at once, so the listener is still set when the
     * callback runs.
     */
    public void allow() {
        finish();
        if (onOverlayPermissionListener != null) {
            onOverlayPermissionListener.onAllow();
        }
    }

    public void deny() {
        finish();
        if (onOverlayPermissionListener != null) {
            onOverlayPermissionListener.onDeny();
        }
    }
}
