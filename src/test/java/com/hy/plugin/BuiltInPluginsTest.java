package com.hy.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.os.Build;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralia.plugin.location.Position;
import com.hy.HyTestPage;
import com.hy.ProjectManager;
import com.hy.context.IHyPageStatus;
import com.hy.env.AbstracHyEnv;
import com.hy.env.HyEnvManager;
import com.hy.env.IHyEnv;
import com.hy.plugin.debug.HostPlugin;
import com.hy.util.photo.PhotoMiddleActivity;
import com.selleren.plugin.deviceinfo.DeviceInfoPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Each built-in plugin answers its handler names, called through the bridge as a page calls it. */
@RunWith(RobolectricTestRunner.class)
public class BuiltInPluginsTest {
    private static final String PAGE = "https://m.host-one.example/page.html";

    private static JSONObject json(String text) {
        return JSONObject.parseObject(text);
    }

    @Test
    public void appInfo() {
        HyTestPage page = new HyTestPage("plugins", PAGE);
        page.call("app.getAppInfo", "c1", new JSONObject());
        JSONObject data = page.reply("c1").getJSONObject("data");
        assertEquals("dolly", data.getString("scheme"));
        assertEquals("plugins", data.getString("hybridId"));
        assertTrue(data.getBooleanValue("isRelease"));
        assertFalse(data.getBooleanValue("isDev"));
    }

    @Test
    public void installedApps() {
        HyTestPage page = new HyTestPage("plugins", PAGE);
        page.call("tool.checkInstalledApp", "c1", json("{\"apps\":[{\"androidPkgId\":\"com.obroto.dolly\"},"
                + "{\"androidPkgId\":\"com.example.absent\"},{\"name\":\"Wechat\"}]}"));
        JSONObject data = page.reply("c1").getJSONObject("data");
        assertTrue(data.getBooleanValue("com.obroto.dolly"));
        assertFalse(data.getBooleanValue("com.example.absent"));
        assertFalse(data.getBooleanValue("Wechat"));
    }

    @Test
    public void eventsReachThePagesListeningToTheirName() {
        HyTestPage listener = new HyTestPage("plugins", PAGE);
        HyTestPage sender = new HyTestPage("plugins", PAGE);
        listener.call("event.addEventListener", "c1", json("{\"name\":\"order-pay-done\"}"));
        assertTrue(listener.reply("c1").getBooleanValue("ret"));

        sender.call("event.sendEvent", "c2", json("{\"name\":\"order-pay-done\",\"data\":\"paid\"}"));

        assertTrue(sender.reply("c2").getBooleanValue("ret"));
        JSONObject event = listener.lastMessage();
        assertEquals("event.onReceiveEvent", event.getString("handlerName"));
        assertEquals("order-pay-done", event.getJSONObject("data").getString("name"));
        assertEquals("paid", event.getJSONObject("data").getString("data"));

        sender.call("event.sendEvent", "c3", json("{\"name\":\"badname\"}"));
        assertEquals(10004, sender.reply("c3").getIntValue("errcode"));
    }

    @Test
    public void schemeOfTheAppOpensItsActivity() {
        HyTestPage page = new HyTestPage("plugins", PAGE);
        page.call("sendScheme", "c1", json("{\"scheme\":\"dolly://hy?url=https%3A%2F%2Fm.host-one.example%2Fnext.html\"}"));
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("dolly", started.getData().getScheme());
        assertEquals("https://m.host-one.example/next.html", started.getData().getQueryParameter("url"));

        page.call("sendScheme", "c2", json("{\"scheme\":\"other://x\"}"));
        assertEquals(10004, page.reply("c2").getIntValue("errcode"));
    }

    @Test
    public void shareContentIsKeptForTheShareButton() {
        HyTestPage page = new HyTestPage("plugins", PAGE);
        page.call("onMenuShareTimeline", "c1", json("{\"title\":\"保单\",\"link\":\"https://m.host-one.example/p\"}"));
        assertTrue(page.reply("c1").getBooleanValue("ret"));
        assertEquals("保单", json(page.hyWebView.getHyWebViewInfo().getUserData("onMenuShareTimeline")).getString("title"));
    }

    @Test
    public void photoPickedInTheGalleryComesBackAsAPath() throws Exception {
        HyTestPage page = new HyTestPage("plugins", PAGE);
        page.call("photo.pickPhoto", "c1", new JSONObject());
        Intent toMiddle = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(PhotoMiddleActivity.class.getName(), toMiddle.getComponent().getClassName());

        PhotoMiddleActivity middle = Robolectric.buildActivity(PhotoMiddleActivity.class, toMiddle).setup().get();
        Intent pick = shadowOf(middle).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(middle.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(middle).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        page.awaitReply("c1");

        JSONObject data = page.reply("c1").getJSONObject("data");
        assertEquals(3, new File(data.getString("path")).length());
        assertEquals("//imghy" + data.getString("path"), data.getString("url"));
    }

    @Test
    public void contactChoiceCancelledIsAnError() {
        HyTestPage page = new HyTestPage("plugins", PAGE);
        page.call("contact.choose", "c1", new JSONObject());
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // as HyView.onActivityResult hands the result to the page's statuses
        for (IHyPageStatus status : page.hyWebView.getHyPageStatusSet()) {
            status.onActivityResult(pick.requestCode, Activity.RESULT_CANCELED, null);
        }
        assertEquals(10001, page.reply("c1").getIntValue("errcode"));
        assertTrue(page.hyWebView.getHyPageStatusSet().isEmpty());
    }

    @Test
    public void calendarEventOpensTheCalendarFilledIn() {
        HyTestPage page = new HyTestPage("plugins", PAGE);
        page.call("calendar.addEvent", "c1", json("{\"title\":\"续保提醒\",\"startTime\":1800000000000}"));
        assertTrue(page.reply("c1").getBooleanValue("ret"));
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, started.getAction());
        assertEquals("续保提醒", started.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(1800003600000L, started.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        page.call("calendar.addEvent", "c2", json("{\"title\":\"x\"}"));
        assertEquals(10003, page.reply("c2").getIntValue("errcode"));
    }

    @Test
    public void deviceInfo() {
        // registered by SelleRenInit
        ProjectManager.getInstance().addGlobalPlugins(Collections.singletonList(DeviceInfoPlugin.class.getName()));
        HyTestPage page = new HyTestPage("plugins", PAGE);
        page.call("native.getDeviceInfo", "c1", new JSONObject());
        JSONObject data = page.reply("c1").getJSONObject("data");
        assertEquals(Build.MODEL, data.getString("model"));
        assertEquals(Build.VERSION.RELEASE, data.getString("osVersion"));
    }

    @Test
    public void debugHostsAreRefusedInTheReleaseAppAndSetAndQueriedInADevBuild() {
        HyTestPage release = new HyTestPage("plugins", PAGE);
        release.call("debug.host.set", "c0", json("{\"hosts\":{\"m.host-one.example\":\"127.0.0.1\"}}"));
        assertEquals(-1, release.reply("c0").getIntValue("errcode"));

        // a dev build: HyInit registers the host plugin when the environment is not release
        IHyEnv app = HyEnvManager.getInstance().getHyEnv();
        HyEnvManager.getInstance().setHyEnv(new AbstracHyEnv() {
            @Override
            public boolean isRelease() {
                return false;
            }
        });
        try {
            ProjectManager.getInstance().addGlobalPlugins(Collections.singletonList(HostPlugin.class.getName()));
            HyTestPage page = new HyTestPage("plugins", PAGE);
            page.call("debug.host.set", "c1", json("{\"hosts\":{\"m.host-one.example\":\"127.0.0.1\"}}"));
            page.call("debug.host.query", "c2", new JSONObject());
            assertEquals("127.0.0.1", page.reply("c2").getJSONObject("data").getJSONObject("hosts").getString("m.host-one.example"));
            page.call("debug.host.remove", "c3", json("{\"hosts\":[\"m.host-one.example\"]}"));
            page.call("debug.host.query", "c4", new JSONObject());
            assertTrue(page.reply("c4").getJSONObject("data").getJSONObject("hosts").isEmpty());
        } finally {
            HyEnvManager.getInstance().setHyEnv(app);
        }
    }

    @Test
    public void webviewAttributes() {
        HyTestPage page = new HyTestPage("plugins", PAGE);
        page.call("webview.setName", "c1", json("{\"name\":\"orderList\"}"));
        assertTrue(page.reply("c1").getBooleanValue("ret"));
        assertEquals("orderList", page.hyWebView.getHyWebViewInfo().getName());

        page.hyWebView.getHyWebViewInfo().setInitData("{\"orderId\":\"42\"}");
        page.call("webview.getInitData", "c2", new JSONObject());
        assertEquals("42", page.reply("c2").getJSONObject("data").getString("orderId"));
    }

    @Test
    public void imagePathConvertedForThePage() throws Exception {
        HyTestPage page = new HyTestPage("plugins", PAGE);
        File image = File.createTempFile("photo", ".jpg");
        page.call("image.convertPath", "c1", json("{\"path\":\"" + image.getAbsolutePath() + "\"}"));
        assertEquals("//imghy" + image.getAbsolutePath(), page.reply("c1").getJSONObject("data").getString("url"));

        page.call("image.convertPath", "c2", json("{\"path\":\"/no/such.jpg\"}"));
        assertEquals(10002, page.reply("c2").getIntValue("errcode"));
    }

    @Test
    public void schemeResultAnswersTheWaitingPage() {
        HyTestPage asking = new HyTestPage("plugins", PAGE);
        asking.call("sendSchemeForResult", "ask", json("{\"scheme\":\"dolly://hy?url=x\"}"));
        Intent started = shadowOf(asking.activity).getNextStartedActivity();
        String callbackId = started.getData().getQueryParameter("HyCallbackId");
        assertNotNull(callbackId);

        HyTestPage opened = new HyTestPage("plugins", PAGE);
        opened.call("sendSchemeResult", "r1", json("{\"HyCallbackId\":\"" + callbackId + "\",\"data\":{\"ok\":1}}"));

        assertTrue(opened.reply("r1").getBooleanValue("ret"));
        assertEquals(1, asking.reply("ask").getJSONObject("data").getIntValue("ok"));
        opened.call("sendSchemeResult", "r2", json("{\"HyCallbackId\":\"" + callbackId + "\"}"));
        assertEquals(10003, opened.reply("r2").getIntValue("errcode"));
    }

    @Test
    public void locationTimesOutWithoutAFixAndAsksForThePermissionWhenThePageWantsIt() {
        // registered by DollyApplication.initPlugins
        ProjectManager.getInstance().addGlobalPlugins(Collections.singletonList(Position.class.getName()));
        HyTestPage page = new HyTestPage("plugins", PAGE);
        // the Baidu stand-in finds no fix, so the page's timeout ends the request
        page.call("geolocation.getCurrentPosition", "c1", json("{\"timeout\":2000}"));
        assertNull(page.reply("c1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        JSONObject timedOut = page.reply("c1");
        assertEquals(1, timedOut.getIntValue("errcode"));
        assertEquals("baidu", timedOut.getJSONObject("data").getString("type"));

        page.call("geolocation.getCurrentPosition", "c2", json("{\"getLocationPermission\":true}"));
        String[] asked = shadowOf(page.activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[0]);
        // as HyWebBaseProcessorImpl hands the answer to the page's statuses
        for (IHyPageStatus status : new ArrayList<>(page.hyWebView.getHyPageStatusSet())) {
            status.onRequestPermissionsResult(127, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        }
        assertEquals(10006, page.reply("c2").getIntValue("errcode"));
    }
}
