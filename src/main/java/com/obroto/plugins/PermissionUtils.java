/*
 * Shows a non-cancelable rounded alert on the current top activity that asks the user to grant a
 * permission. The right button opens the permission settings through PermissionUtil. The left
 * button closes the dialog and broadcasts notificationType contact, subType complete, status 4, so
 * listeners learn that the left button was chosen.
 */
package com.obroto.plugins;

import android.app.Dialog;
import android.content.Context;

import com.obroto.utils.permission.PermissionUtil;
import com.hy.contacts.ActivityUtils;
import com.hy.contacts.HyUtils;
import com.hy.contacts.dialog.RoundCornerAlertDialog;

public class PermissionUtils {
    /**
     * Holds only the most recent dialog; each call replaces it without dismissing an earlier one.
     */
    private static RoundCornerAlertDialog permissionDialog;

    /**
     * 前往开启权限显示弹窗
     *
     * @param title
     * @param left    左侧按钮文案
     * @param right   右侧按钮文案
     * @param content
     */
    public static void startPermissionDialog(String title, String left, String right, String content, final int flag) {
        final Context context = ActivityUtils.getTopActivity();
        // With no activity on top, nothing is shown and no broadcast is ever sent.
        if (context == null) {
            return;
        }
        permissionDialog = new RoundCornerAlertDialog.Builder(context)
                .setTitle(title)//设置主标题
                .setBtn(RoundCornerAlertDialog.ButtonType.RightBtnType, right, new RoundCornerAlertDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // The settings screen opens from the same top activity captured when the
                        // dialog was built.
                        PermissionUtil.gotoPermission(context);
                        dialog.dismiss();
                    }
                },0)
                .setBtn(RoundCornerAlertDialog.ButtonType.LeftBtnType, left, new RoundCornerAlertDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // Sent only after the dialog is dismissed, and only from the left button.
                        HyUtils.BroadcastSender.newBroadcast().put("notificationType",
                                "contact").put("subType", "complete").put("status",
                                4).send();
                    }
                },0)
                .setContent(content)
                .setCancelable(false)
                .create();
        permissionDialog.show();
    }

}
