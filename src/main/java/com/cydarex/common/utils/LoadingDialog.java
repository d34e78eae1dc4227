/*
 * Shows a spinner-only dialog at once and returns it. Back presses and outside taps cannot close
 * it, so the caller must dismiss the returned dialog. The window background is transparent, so
 * only the spinner shows.
 */
package com.cydarex.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * 不可取消的加载中对话框
 */
public class LoadingDialog {

    public static Dialog show(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        return dialog;
    }
}
