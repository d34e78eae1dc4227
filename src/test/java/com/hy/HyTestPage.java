package com.hy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.hy.constants.HyConstants;
import com.hy.hywebview.HyAndroidWebView;
import com.hy.hywebview.HyWebView;
import com.hy.hywebview.HyWebViewInfo;
import com.obroto.dolly.R;
import com.hy.share.XShare;
import com.garralia.HyMainActivity;
import com.garralia.HyWebBaseActivity;
import com.obroto.config.HttpConfig;
import com.garralia.patch.PluginControlerImpl;
import com.garralia.view.HyView;
import com.selleren.AnimationTypeImpl;
import com.selleren.view.QAdLoadingView;
import com.selleren.view.QLoadingView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import backend.BackendServer;

/**
 * Test helper: the container set up as DollyApplication.initSelleRen does, and one page in a
 * HyWebView that calls the bridge the way a page's script does.
 */
public class HyTestPage {
    private static boolean initialised;
    public final Activity activity;
    public final HyWebView hyWebView;
    private final WebView webView;
    private final String url;

    /**
     * The container as the app sets it up: what SelleRenInit and BrowserInit hand to HyInit, and
     * BrowserInit's plugin gate. The hy environment stays the one DollyApplication handed on.
     */
    public static synchronized void initContainer(android.content.Context context) {
        if (initialised && ProjectManager.getInstanceNoCheck().getContext() != null) {
            return;
        }
        initialised = true;
        new HyInit.Build().setShare(new XShare()).setContext(context).setAnimationType(new AnimationTypeImpl())
                .setLoadingView(new QLoadingView()).setAdView(new QAdLoadingView()).build();
        ProjectManager.getInstance().addPluginControler(new PluginControlerImpl());
    }

    /** A page of project hybridId showing url. */
    public HyTestPage(String hybridId, String url) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initContainer(activity.getApplicationContext());
        hyWebView = new HyWebView(activity);
        Project project = ProjectManager.getInstance().getProject(hybridId);
        project.addHyWebView(hyWebView);
        hyWebView.setProject(project);
        this.url = url;
        hyWebView.loadUrl(url);
        webView = (WebView) hyWebView.getHyAndroidWebView().getOriWebView();
    }

    /** The page on top of a web activity of the container. */
    public HyTestPage(HyWebBaseActivity activity) {
        this.activity = activity;
        HyView top = topView(activity);
        hyWebView = (HyWebView) top.getHyLoadingView().getHyIWebView();
        url = top.getWebViewInfo().getUrl();
        webView = (WebView) hyWebView.getHyAndroidWebView().getOriWebView();
    }

    /** The HyView showing the last page of the activity's stack. */
    public static HyView topView(HyWebBaseActivity activity) {
        HyWebViewInfo last = activity.hyWebBaseProcessor.getActivityItem().getHyWebViews().getLast();
        ViewGroup layout = activity.findViewById(R.id.atom_browser_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (((HyView) layout.getChildAt(i)).getWebViewInfo() == last) {
                return (HyView) layout.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * What the system does with a link the manifest sends to HyMainActivity, and the web activity
     * HyMainActivity then starts, set up.
     */
    public static HyWebBaseActivity open(String link, Bundle extras) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtras(extras);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity main = Robolectric.buildActivity(HyMainActivity.class, view).setup().get();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        Class<? extends Activity> web = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return (HyWebBaseActivity) Robolectric.buildActivity(web, started).setup().get();
    }

    /** What the page's script does: WebViewJavascriptBridgeNative._js2android(json). */
    public void call(String handlerName, String callbackId, JSONObject data) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("callbackId", callbackId);
        message.put("data", data);
        // Robolectric's WebView takes the last script for the page's url; a real one stays at the page.
        if (!url.equals(webView.getUrl())) {
            hyWebView.loadUrl(url);
        }
        HyAndroidWebView.JsBridge bridge = (HyAndroidWebView.JsBridge) shadowOf(webView)
                .getJavascriptInterface(HyConstants.WEBVIEW_JS_BRIDGE);
        bridge._js2android(message.toJSONString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The script last loaded into the page. */
    public String lastScript() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * The message of the last script, as WebViewJavascriptBridge._android2js('...') gets it.
     */
    public JSONObject lastMessage() {
        String script = lastScript();
        String prefix = "WebViewJavascriptBridge._android2js('";
        int start = script.indexOf(prefix);
        if (!script.startsWith("javascript:") || start < 0) {
            return null;
        }
        String body = script.substring(start + prefix.length(), script.lastIndexOf("');"));
        return JSONObject.parseObject(body.replace("\\'", "'").replace("\\\\", "\\"));
    }

    /** The reply to callbackId, if it is the last thing the page got. */
    public JSONObject reply(String callbackId) {
        JSONObject message = lastMessage();
        if (message == null || !callbackId.equals(message.getString("responseId"))) {
            return null;
        }
        return message.getJSONObject("responseData");
    }

    /** Runs the main looper until the page got the reply to callbackId (for plugins that answer later). */
    public JSONObject awaitReply(String callbackId) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        JSONObject reply = reply(callbackId);
        while (reply == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            reply = reply(callbackId);
        }
        return reply;
    }

    /** The backend stand-in answering from dir, with the app pointed at it as StartRun does. */
    public static BackendServer backend(String dir) throws IOException {
        BackendServer backend = new BackendServer(new File(dir));
        String baseUrl = backend.start();
        android.content.Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putString("key_base_url", baseUrl).putString("key_base_host", "127.0.0.1").commit();
        HttpConfig.BASE_URL = baseUrl;
        HttpConfig.HOST = "127.0.0.1";
        return backend;
    }

    /** Runs the main looper until the backend got a call to path (for plugins that call it later). */
    public static BackendServer.Call awaitCall(BackendServer backend, String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (BackendServer.Call call : backend.calls()) {
                if (call.path.equals(path)) {
                    return call;
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    /** Runs the main looper until done holds (for effects that come from other threads). */
    public static boolean idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }
}
