/*
 * Receives the clicked dialog and a button code such as SimpleDialog.BUTTON_CANCEL or
 * BUTTON_CONFIRM.
 */
package com.obroto.utils.dialog;

public interface OnDialogClickListener{
    void onDialogClick(IDialog dialog, int result);
}
