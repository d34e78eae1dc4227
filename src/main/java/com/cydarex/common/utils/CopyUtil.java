/*
 * Puts text on the system clipboard as an unlabeled plain-text clip through
 * AppGlobals.sApplication, which must already be set. Without a clipboard service, nothing
 * happens.
 */
package com.cydarex.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.cydarex.common.AppGlobals;

/**
 * 复制文本到剪贴板
 */
public class CopyUtil {

    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) AppGlobals.sApplication.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
