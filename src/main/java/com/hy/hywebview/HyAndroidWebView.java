/*
 * Implements the container's IHyWebView over an android.webkit.WebView subclass (ScrollWebView)
 * that createView builds, configures and returns. createView must run first, since nearly every
 * other method goes straight to that web view. Page messages enter through JsBridge and go to the
 * project's bridge. Navigations and requests pass through the filters in order. Load and chrome
 * events fan out to the WebViewStates and the lifecycle proxy. The class also keeps per-page
 * flags, share info, an alert model and the one pending file chooser callback, which
 * onActivityResult completes.
 */
package com.hy.hywebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.hy.Project;
import com.hy.ProjectManager;
import com.hy.constants.HyConstants;
import com.hy.context.AbstractHyWebView;
import com.hy.context.IHyPageStatus;
import com.hy.context.WebViewState;
import com.hy.filter.IFilter;
import com.hy.util.LogUtil;
import com.hy.util.QunarWebResourceResponse;
import com.obroto.bean.AlertModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The container's web view on top of android.webkit.WebView (a ScrollWebView made by createView).
 * Pages reach native plugins through the JavaScript interface object named
 * {@link HyConstants#WEBVIEW_JS_BRIDGE}: {@code WebViewJavascriptBridgeNative._js2android(json)}
 * hands the message to the project's bridge; replies come back through
 * {@code WebViewJavascriptBridge._android2js} (see com.hy.bridge.Bridge). Page events go to the
 * registered WebViewStates, urls and requests through the filters.
 */
public class HyAndroidWebView extends AbstractHyWebView {
    /** request code of the page's file chooser */
    public static final int FILE_CHOOSER_REQUEST = 0x4879;
    /** evaluated to ask a page for its share info; the page answers with a JSON string */
    public static final String SHARE_INFO_JS = "window.getShareInfo&&window.getShareInfo()";

    /**
     * Copy-on-write, so a state can be added or removed from inside a callback while the clients
     * iterate.
     */
    private final List<WebViewState> states = new CopyOnWriteArrayList<WebViewState>();
    /**
     * Hears create in createView, start on each page start and destroy in onDestory.
     */
    private final HyWebViewLifecycleProxy lifecycle = new HyWebViewLifecycleProxy();
    private ScrollWebView webView;
    private Context context;
    private boolean closeHyView = false;
    private boolean noCloseHyView = false;
    private JSONObject pluginShareInfo;
    private AlertModel alertModel;
    /**
     * At most one chooser is pending; onShowFileChooser cancels the old one before storing the new
     * one.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * The object pages call. Runs on the WebView's JavaBridge thread; the bridge posts plugin
     * calls to the main thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void _js2android(String message) {
            // With no project the message is logged and dropped, and the page gets no reply.
            Project project = getProject();
            if (project == null) {
                LogUtil.e("HyAndroidWebView", "no project, message dropped: " + message);
                return;
            }
            project.getBridge().receive(HyAndroidWebView.this, message);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View createView(Context context) {
        this.context = context;
        webView = new ScrollWebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Appends the project's user agent to the default one, so the system string stays at the
        // front.
        settings.setUserAgentString(settings.getUserAgentString() + ProjectManager.getInstanceNoCheck().getUserAgent());
        // Registered before any url is loaded, so the first page already sees the bridge object.
        addJavascriptInterface(new JsBridge(), HyConstants.WEBVIEW_JS_BRIDGE, this);
        webView.setWebViewClient(new HyWebViewClient());
        webView.setWebChromeClient(new HyChromeClient());
        // Listeners hear onCreate only once the web view exists.
        lifecycle.onCreate();
        return webView;
    }

    public View getOriWebView() {
        return webView;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void addWebViewState(WebViewState state) {
        // Null and already registered states are ignored, so each state is called once per event.
        if (state != null && !states.contains(state)) {
            states.add(state);
        }
    }

    @Override
    public void removeWebViewState(WebViewState state) {
        states.remove(state);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name, com.hy.context.IHyWebView iHyWebView) {
        // The iHyWebView argument is not used; the object is added to this class's web view.
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void clearViewStatus() {
        // Stops the current load before clearing history.
        webView.stopLoading();
        webView.clearHistory();
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public int getVisibility() {
        return webView.getVisibility();
    }

    @SuppressWarnings("deprecation")
    @Override
    public float getScale() {
        return webView.getScale();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return webView.getLayoutParams();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setJavaScriptEnabled(boolean flag) {
        webView.getSettings().setJavaScriptEnabled(flag);
    }

    @Override
    public void setBuiltInZoomControls(boolean val) {
        webView.getSettings().setBuiltInZoomControls(val);
    }

    @Override
    public void setLoadWithOverviewMode(boolean val) {
        webView.getSettings().setLoadWithOverviewMode(val);
    }

    @Override
    public void saveState(Bundle outState) {
        webView.saveState(outState);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> map) {
        webView.loadUrl(url, map);
    }

    @Override
    public void postUrl(String url, byte[] data) {
        webView.postUrl(url, data);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void setDebugable(boolean isDebug) {
        // A static switch: it turns content debugging on or off for every WebView in the process,
        // not just this one.
        WebView.setWebContentsDebuggingEnabled(isDebug);
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onDestory() {
        // Base cleanup and lifecycle listeners run while the web view still exists, and only then
        // is it destroyed; later calls on this object reach a destroyed WebView.
        super.onDestory();
        lifecycle.onDestroy(this);
        webView.destroy();
    }

    @Override
    public void setMixedContentMode(int mixedContentMode) {
        webView.getSettings().setMixedContentMode(mixedContentMode);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        webView.setLayerType(layerType, paint);
    }

    @Override
    public void setCacheMode(int mode) {
        webView.getSettings().setCacheMode(mode);
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgent(String userAgent) {
        webView.getSettings().setUserAgentString(userAgent);
    }

    @Override
    public void appendUserAgent(String value) {
        // Builds on the current string, so calling twice with the same value appends it twice.
        webView.getSettings().setUserAgentString(getUserAgent() + value);
    }

    @Override
    public void setVisibility(int visible) {
        webView.setVisibility(visible);
    }

    @Override
    public void setBackgoundColor(int color) {
        webView.setBackgroundColor(color);
    }

    /** Passes the intent to the page statuses; the web view itself takes none. */
    @Override
    public boolean onNewIntent(Intent intent) {
        // Returns false after notifying every status, telling the caller the intent was not
        // consumed.
        for (IHyPageStatus status : getHyPageStatusSet()) {
            status.onNewIntent(intent);
        }
        return false;
    }

    public boolean isCloseHyView() {
        return closeHyView;
    }

    public void setCloseHyView(boolean closeHyView) {
        this.closeHyView = closeHyView;
    }

    public boolean isNoCloseHyView() {
        return noCloseHyView;
    }

    public void setNoCloseHyView(boolean noCloseHyView) {
        this.noCloseHyView = noCloseHyView;
    }

    /** The alert the page wants shown when the user leaves it (NormalTitleView's back button). */
    public AlertModel getAlertModel() {
        return alertModel;
    }

    public void setAlertModel(AlertModel alertModel) {
        this.alertModel = alertModel;
    }

    public JSONObject getPluginShareInfo() {
        return pluginShareInfo;
    }

    public void setPluginShareInfo(JSONObject pluginShareInfo) {
        this.pluginShareInfo = pluginShareInfo;
    }

    /** Asks the page for its share info (SHARE_INFO_JS); the callback gets the raw JS value. */
    public void loadShareInfoFromJs(ValueCallback<String> callback) {
        // The callback gets the result in JSON form: a returned string arrives quoted and escaped,
        // and a page without getShareInfo gives undefined, which arrives as "null".
        webView.evaluateJavascript(SHARE_INFO_JS, callback);
    }

    /** Hands the result of the page's file chooser back to it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and the callback is cleared after use so it fires once;
        // parseResult gives null when the user cancels.
        if (requestCode == FILE_CHOOSER_REQUEST && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    private class HyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Filters run in list order and null entries are skipped; the first one returning true
            // stops the rest and keeps the web view from loading the url.
            for (IFilter filter : getFilters()) {
                if (filter != null && filter.shouldOverrideUrlLoading(HyAndroidWebView.this, url)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Called off the main thread for every request. The first filter with a non-null
            // response supplies the content; if none does, null lets the web view fetch it
            // normally.
            String url = request.getUrl().toString();
            for (IFilter filter : getFilters()) {
                QunarWebResourceResponse response = filter == null ? null
                        : filter.shouldInterceptRequest(HyAndroidWebView.this, url, request.getMethod());
                if (response != null) {
                    // Converts to the platform type with mime type, encoding and data only; no
                    // status or headers are set.
                    return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
                }
            }
            return null;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The lifecycle proxy hears of the start before the states do.
            lifecycle.onStart(HyAndroidWebView.this);
            for (WebViewState state : states) {
                state.onPageStarted(HyAndroidWebView.this, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            for (WebViewState state : states) {
                state.onPageStopped(HyAndroidWebView.this, url);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Every state gets the error code, description and failing url exactly as given.
            for (WebViewState state : states) {
                state.onReceivedError(HyAndroidWebView.this, errorCode, description, failingUrl);
            }
        }
    }

    private class HyChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            for (WebViewState state : states) {
                state.onProgressChanged(HyAndroidWebView.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            for (WebViewState state : states) {
                state.onReceivedTitle(HyAndroidWebView.this, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // A chooser needs an Activity to start it for a result; returning false tells the
            // WebView the request was not handled.
            if (!(context instanceof Activity)) {
                return false;
            }
            if (filePathCallback != null) {
                // A chooser still open gets null, which cancels it, before the new callback
                // replaces it.
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = callback;
            try {
                ((Activity) context).startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
            } catch (Exception e) {
                // When the intent can't be started, the callback is dropped and false is returned,
                // so the WebView does not wait on it.
                filePathCallback = null;
                return false;
            }
            // True means the callback will be answered, which onActivityResult does.
            return true;
        }
    }
}
