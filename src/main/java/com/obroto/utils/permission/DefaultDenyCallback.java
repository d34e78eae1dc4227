/*
 * Partial PermissionCallback that handles denial by showing a dialog that can send the user to the
 * permission settings; subclasses supply allow. The dialog has no title, is not cancelled by
 * touching outside, and is dismissed after either button.
 */
package com.obroto.utils.permission;

import android.app.Activity;

import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;

import java.util.List;

public abstract class DefaultDenyCallback implements PermissionCallback {
    private Activity activity;

    public DefaultDenyCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void deny(List<String> denied) {
        // An empty list, which PermissionActivity passes when the denied permissions can still be
        // requested again, shows nothing.
        if (denied.size() > 0) {
            showPicturePermissionSettingDialog(PermissionUtil.getNotice(denied));
        }
    }

    private void showPicturePermissionSettingDialog(String notice) {
        DialogUtil.show(activity, "", notice, "取消", "去设置", false, new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int result) {
                if (result == SimpleDialog.BUTTON_CONFIRM) {
                    PermissionUtil.gotoPermission(activity);
                }
                dialog.dismiss();
            }
        });
    }
}
