/*
 * Builds and shows a SimpleDialog in one call. Each shorter show overload delegates to the next
 * longer one, filling in a fixed default title, then a cancel label, then a confirm label with
 * outside-touch cancel on. The full overload returns the dialog, so a click listener can dismiss
 * it.
 */
package com.obroto.utils.dialog;

import android.content.Context;
import android.text.TextUtils;

public class DialogUtil {

    public static IDialog show(Context context, String content, final OnDialogClickListener onDialogClickListener) {
        return show(context, "提示", content, onDialogClickListener);
    }

    public static IDialog show(Context context, String title, String content, final OnDialogClickListener onDialogClickListener) {
        return show(context, title, content, "取消", onDialogClickListener);
    }

    public static IDialog show(Context context, String title, String content, String cancel, final OnDialogClickListener onDialogClickListener) {
        return show(context, title, content, cancel, "确定", true, onDialogClickListener);
    }

    public static IDialog show(Context context, String title, String content, String cancel, String confirm, boolean outSideCancel,
                               final OnDialogClickListener onDialogClickListener) {
        IDialog dialog = new SimpleDialog();
        dialog.setContext(context);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setCancel(cancel);
        dialog.setConfirm(confirm);
        // An empty or null title hides the title view, and an empty cancel label hides the cancel
        // button, so passing "" removes them.
        dialog.showTitle(!TextUtils.isEmpty(title));
        dialog.showCancel(!TextUtils.isEmpty(cancel));
        dialog.setOutsideCancel(outSideCancel);
        dialog.setOnDialogClickListener(onDialogClickListener);
        dialog.create().show();
        return dialog;
    }
}
