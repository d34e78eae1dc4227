/*
 * Copies text to the system clipboard through the application context. Each call replaces the
 * current clipboard contents.
 */
package com.obroto.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.obroto.basectx.QApplication;

/**
 * Puts text on the clipboard.
 */
public class CopyUtil {

    /**
     * Works from any caller without an Activity, because it uses the application context.
     */
    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) QApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("dolly", text));
    }
}
