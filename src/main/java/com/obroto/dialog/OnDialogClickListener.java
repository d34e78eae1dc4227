package com.obroto.dialog;

/**
 * Dialog点击回调
 */
public interface OnDialogClickListener {
    /**
     * view：id值
     */
    void onDialogClick(int id);
}
