/*
 * Shows a notice dialog with a title, message and click listener through the DialogProxy builder.
 * The three show method pairs all work the same way. The short form fills in a fixed default title
 * and delegates to the four-argument form. That form inflates a fresh layout view, passes it with
 * the texts and listener to the builder, and shows the dialog at once. Every dialog built here can
 * be cancelled by touching outside it.
 */
package com.obroto.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obroto.dolly.R;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.interfaces.OnDialogClickListener;

public class NoticeDialog {
    public static void show1(Context context, String notice, OnDialogClickListener onClickListener) {
        show1(context, "提示", notice, onClickListener);
    }

    public static void show1(Context context, String title, String notice, OnDialogClickListener onClickListener) {
        // Inflating with a null parent means no container layout params are applied, and each call
        // makes a new view, so dialogs never share one.
        View view = LayoutInflater.from(context).inflate(R.layout.item_config_activity, null);
        DialogProxy.builder()
                .context(context)
                .layout(view)
                .title(title)
                .notice(notice)
                .onClickListener(onClickListener)
                .outsideCancel(true)
                .build()
                .show();
    }

    public static void show2(Context context, String notice, OnDialogClickListener onClickListener) {
        show2(context, "提示", notice, onClickListener);
    }

    public static void show2(Context context, String title, String notice, OnDialogClickListener onClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_config_activity, null);
        DialogProxy.builder()
                .context(context)
                .layout(view)
                .title(title)
                .notice(notice)
                .onClickListener(onClickListener)
                .outsideCancel(true)
                .build()
                .show();
    }

    public static void show3(Context context, String notice, OnDialogClickListener onClickListener) {
        show3(context, "提示", notice, onClickListener);
    }

    public static void show3(Context context, String title, String notice, OnDialogClickListener onClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_config_activity, null);
        DialogProxy.builder()
                .context(context)
                .layout(view)
                .title(title)
                .notice(notice)
                .onClickListener(onClickListener)
                .outsideCancel(true)
                .build()
                .show();
    }
}
