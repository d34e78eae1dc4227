/*
 * Click callback that receives the raw Android Dialog and the View that was clicked.
 */
package com.obroto.utils.interfaces;

import android.app.Dialog;
import android.view.View;

public interface OnDialogClickListener {
    void onClickView(Dialog dialog, View v);
}
