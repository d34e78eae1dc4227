/*
 * Calls the app and device plugins through HyTestPage the way a page does. Each call carries a
 * callback id, and the test reads the reply stored under that id. Contacts is registered as a
 * ContentProvider on ContactsContract.AUTHORITY, so the plugin's ContentResolver reads return the
 * rows that addContact inserted. Where a permission is needed, the plugin starts
 * PermissionActivity. The test then builds that activity from the recorded intent and, once the
 * permission step is done, reads the reply with awaitReply.
 */
package com.obroto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hy.HyTestPage;
import com.hy.context.IHyPageStatus;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app and device plugins, called through the bridge as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class AppPluginsTest {
    static final String PAGE = "https://m.host-one.example/page.html";

    private static JSONObject json(String text) {
        return JSONObject.parseObject(text);
    }

    /** The phone's contacts: the phone numbers that are inserted, as the contacts provider keeps them. */
    public static class Contacts extends ContentProvider {
        /**
         * Rows are kept in insertion order, and the row at index i has id i + 1.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Stores a copy, so later changes to the caller's values cannot alter the row.
            rows.add(new ContentValues(values));
            // The id is the new row count, so the first insert returns Phone.CONTENT_URI/1 and the
            // second returns Phone.CONTENT_URI/2.
            return ContentUris.withAppendedId(Phone.CONTENT_URI, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A numeric last path segment narrows the query to that one row. Any other URI gives
            // -1, and -1 matches every row. For example, ".../2" returns only the second inserted
            // contact.
            long id = uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : -1;
            for (int i = 0; i < rows.size(); i++) {
                if (id < 0 || id == i + 1) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        // CONTACT_ID is never stored, so it is synthesized from the row position.
                        // Other projected columns come from the stored values, and a column that
                        // was never put there is null.
                        row[c] = Phone.CONTACT_ID.equals(projection[c]) ? i + 1 : rows.get(i).get(projection[c]);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the single phone item type, whatever it points at.
            return Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is deleted and 0 rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is updated and 0 rows are reported.
            return 0;
        }
    }

    private static Uri addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        // This insert reaches Contacts only after the test has called setupContentProvider on the
        // contacts authority.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    @Test
    public void appInfo() {
        HyTestPage page = new HyTestPage("app", PAGE);
        // "c1" is the callback id that page.reply later looks up.
        page.call("insur.getAppInfo", "c1", new JSONObject());
        JSONObject data = page.reply("c1").getJSONObject("data");
        assertEquals("android", data.getString("platform"));
        assertEquals(Build.VERSION.RELEASE, data.getString("systemVersion"));
        assertEquals(Build.MODEL, data.getString("model"));
        assertEquals("debug", data.getString("cid"));
    }

    @Test
    public void userActionIsAnswered() {
        HyTestPage page = new HyTestPage("app", PAGE);
        page.call("insur.userActionLog", "c1", json("{\"event\":\"click_buy\",\"param\":{\"product\":\"p1\"}}"));
        assertTrue(page.reply("c1").getBooleanValue("ret"));
    }

    @Test
    public void evaluationDoneRefreshesTheRiskPage() {
        List<Object> refreshes = new ArrayList<>();
        // observeForever records every value posted on the tag. The count is taken after
        // subscribing, so a value delivered on subscription does not count.
        LiveDataBus.get().with("tag_refresh_risk_page").observeForever(refreshes::add);
        HyTestPage page = new HyTestPage("app", PAGE);
        int before = refreshes.size();
        // Any other notification name must not post a refresh.
        page.call("insur.sendNotification", "c1", json("{\"notificationName\":\"other\"}"));
        assertEquals(before, refreshes.size());
        page.call("insur.sendNotification", "c2", json("{\"notificationName\":\"evaluationComplishNotification\"}"));
        assertEquals(before + 1, refreshes.size());
    }

    @Test
    public void contactsAreReadWithPlainNumbers() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        addContact("张三", "138 0013-8000");
        addContact("李四", "021-5555");
        // Permissions are granted before the call, yet the plugin still goes through
        // PermissionActivity. Running that activity with the permissions granted lets the read go
        // ahead.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HyTestPage page = new HyTestPage("app", PAGE);
        page.call("insur.getContacts", "c1", new JSONObject());
        Intent permission = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(PermissionActivity.class, permission).setup();

        // The contacts come back as a JSON array encoded inside a string field, so the string is
        // parsed a second time.
        JSONArray contacts = JSONArray.parseArray(page.awaitReply("c1").getJSONObject("data").getString("addressBookArrayString"));
        assertEquals(2, contacts.size());
        assertEquals("张三", contacts.getJSONObject(0).getString("name"));
        // Spaces and dashes are stripped from numbers, for example "138 0013-8000" becomes
        // "13800138000" and "021-5555" becomes "0215555".
        assertEquals("13800138000", contacts.getJSONObject(0).getString("mobile"));
        assertEquals("0215555", contacts.getJSONObject(1).getString("mobile"));
    }

    @Test
    public void contactsRefusedAreAnError() throws Exception {
        HyTestPage page = new HyTestPage("app", PAGE);
        page.call("insur.getContacts", "c1", new JSONObject());
        Intent permission = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, permission).setup().get();
        // -1 is the denied result for both permissions, and a refusal is answered with errcode
        // 88888.
        asking.onRequestPermissionsResult(PermissionActivity.MY_PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, new int[]{-1, -1});
        assertEquals(88888, page.awaitReply("c1").getIntValue("errcode"));
    }

    @Test
    public void contactPickedIsAnsweredWithItsMobile() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        addContact("王五", "13900000000");
        Uri picked = addContact("赵六", "13700000000");
        HyTestPage page = new HyTestPage("app", PAGE);
        page.call("insur.selectContact", "c1", new JSONObject());
        // The pick is started for a result from the page's activity, and its request code is
        // handed back below so the plugin recognizes its own answer.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // as HyView.onActivityResult hands the result to the page's statuses
        for (IHyPageStatus status : new ArrayList<>(page.hyWebView.getHyPageStatusSet())) {
            // The picked URI ends in the second row's id, so the plugin's query returns only that
            // contact.
            status.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        }
        JSONObject data = page.reply("c1").getJSONObject("data");
        assertEquals("赵六", data.getString("name"));
        assertEquals("13700000000", data.getString("mobile"));
    }

    @Test
    public void positionWithoutAFixTimesOut() {
        HyTestPage page = new HyTestPage("app", PAGE);
        // The call asks for no location permission and a 500 ms timeout. Advancing the main looper
        // by a second passes the timeout with no fix, so the reply is errcode 1.
        page.call("geolocation.getCurrentPosition", "c1", json("{\"getLocationPermission\":false,\"timeout\":500}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JSONObject reply = page.reply("c1");
        assertEquals(1, reply.getIntValue("errcode"));
        assertEquals("location timeout", reply.getString("errmsg"));
    }
}
