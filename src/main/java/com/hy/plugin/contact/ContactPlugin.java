/*
 * Opens the system phone picker from the page's Activity and waits for the result through a page
 * status listener. The listener matches the request code, removes itself, reads the chosen row,
 * and answers the page exactly once.
 */
package com.hy.plugin.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONObject;
import com.hy.context.AbstractHyPageStatus;
import com.hy.context.IHyWebView;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.GenerateRequestCode;

/**
 * contact.choose: the user picks a phone number in the contacts app; the reply is {name, phone}
 * (error 10001 when the user cancels).
 */
public class ContactPlugin implements HyPlugin {
    /**
     * One code per class load, taken from GenerateRequestCode, so this plugin can tell its picker
     * result apart from other results delivered to the same page statuses.
     */
    private static final int REQUEST_CODE = GenerateRequestCode.getRequestCode();

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    @PluginAnnotation(name = "contact.choose")
    public void receiveJsMsg(final JSResponse resp, String handlerName) {
        final IHyWebView webView = resp.getContextParam().hyView;
        // startActivityForResult needs an Activity, so a web view hosted in any other context gets
        // error 10005.
        if (!(webView.getContext() instanceof Activity)) {
            resp.error(10005, "页面不支持", null);
            return;
        }
        final Activity activity = (Activity) webView.getContext();
        // The listener is registered before the picker starts so that the result cannot arrive
        // before anything is waiting for it.
        webView.addHyPageStatus(new AbstractHyPageStatus() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Results for other request codes are ignored, and the listener stays registered
                // for its own result.
                if (requestCode != REQUEST_CODE) {
                    return;
                }
                // Removing the listener first makes it fire only once, even if another result with
                // the same code arrives later.
                webView.removePageStatus(this);
                // A cancelled pick, a missing intent, or a row that cannot be read all give null
                // and are answered as error 10001.
                JSONObject contact = resultCode == Activity.RESULT_OK && data != null ? read(activity, data.getData()) : null;
                if (contact == null) {
                    resp.error(10001, "未选择联系人", null);
                } else {
                    resp.success(contact);
                }
            }
        });
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The reply's key for the number. */
    protected String phoneKey() {
        return "phone";
    }

    /**
     * Reads only the first row of the picked URI, with two columns: display name and number. A
     * null URI, a null cursor or an empty result all give null, and the finally block closes the
     * cursor on every path that opened it.
     */
    private JSONObject read(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            JSONObject contact = new JSONObject();
            contact.put("name", cursor.getString(0));
            contact.put(phoneKey(), cursor.getString(1));
            return contact;
        } finally {
            cursor.close();
        }
    }
}
