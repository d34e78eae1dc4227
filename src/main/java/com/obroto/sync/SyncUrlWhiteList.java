/*
 * Accepts a page URL only when its host exactly equals an entry in SyncData.getDomainWhiteList;
 * null, empty or unparseable input gives false.
 */
package com.obroto.sync;

import android.net.Uri;
import android.text.TextUtils;

public class SyncUrlWhiteList {

    public static boolean inWhiteUrl(String pageUrl) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        } else {
            try {
                Uri uri = Uri.parse(pageUrl);
                String host = uri.getHost();
                return SyncData.getDomainWhiteList().contains(host);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
