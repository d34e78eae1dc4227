/*
 * Contract for a configurable two-button dialog: callers set the text, visibility flags,
 * outside-touch behaviour and click listener, then call create, which builds the platform Dialog
 * that show and dismiss work on.
 */
package com.obroto.utils.dialog;

import android.app.Dialog;
import android.content.Context;

public interface IDialog {

    void setContext(Context context);

    void setTitle(String title);

    void setContent(String content);

    void setCancel(String cancel);

    void setConfirm(String confirm);

    void showTitle(boolean isShow);

    void showCancel(boolean isShow);

    void setOutsideCancel(boolean outSideCancel);

    void setOnDialogClickListener(OnDialogClickListener onDialogClickListener);

    Dialog create();

    void show();

    void dismiss();
}
