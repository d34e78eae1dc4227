package com.obroto.plugins;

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
 * 从通讯录选择一个联系人：打开系统联系人列表，回传 {name, mobile}
 */
public class ContactsHyPlugin implements HyPlugin {
    private static final int REQUEST_CODE = GenerateRequestCode.getRequestCode();

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    @PluginAnnotation(name = "insur.selectContact")
    public void receiveJsMsg(final JSResponse jsResponse, String data) {
        final IHyWebView hyView = jsResponse.getContextParam().hyView;
        if (!(hyView.getContext() instanceof Activity)) {
            jsResponse.error(88888, "读取通讯录失败", null);
            return;
        }
        final Activity activity = (Activity) hyView.getContext();
        hyView.addHyPageStatus(new AbstractHyPageStatus() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                if (requestCode != REQUEST_CODE) {
                    return;
                }
                hyView.removePageStatus(this);
                JSONObject contact = resultCode == Activity.RESULT_OK && intent != null ? readContact(activity, intent.getData()) : null;
                if (contact == null) {
                    jsResponse.error(88888, "未选择联系人", null);
                } else {
                    jsResponse.success(contact);
                }
            }
        });
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_CODE);
    }

    private JSONObject readContact(Activity activity, Uri uri) {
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
            String number = cursor.getString(1);
            JSONObject contact = new JSONObject();
            contact.put("name", cursor.getString(0));
            contact.put("mobile", number == null ? "" : number.replace(" ", "").replace("-", ""));
            return contact;
        } finally {
            cursor.close();
        }
    }
}
