/*
 * Shows a page as a plain Android view while keeping every page-facing feature in one
 * HyAndroidWebView. The constructor builds that inner web view and adds its native view as the
 * only child, filling this layout. Almost every IHyWebViewV1 call is forwarded to it unchanged, so
 * callers holding this wrapper and plugins holding the inner object read and change the same
 * project, filters and listeners. The one extra behaviour is share handling: the page's share data
 * is fetched through the inner view, parsed, and sent to the share panel as a broadcast limited to
 * this app.
 */
package com.hy.hywebview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.hy.Project;
import com.hy.context.IHyPageStatus;
import com.hy.context.IHyWebView;
import com.hy.context.IHyWebViewV1;
import com.hy.context.PluginHandler;
import com.hy.context.WebViewState;
import com.hy.filter.IFilter;
import com.hy.util.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The container's web view as a View (a FrameLayout holding the android WebView). All state
 * (project, plugin handler, filters, page statuses, HyWebViewInfo, events) lives in the inner
 * HyAndroidWebView, which is also what pages' plugin calls carry as ContextParam.hyView, so both
 * sides see the same.
 */
public class HyWebView extends FrameLayout implements IHyWebViewV1 {
    /** local broadcast that opens the share panel (HyWebBaseProcessorImpl) */
    public static final String OPEN_SHARE_LAYOUT = "open_share_layout";

    /**
     * Set once in init and never replaced, so every forwarding method below reaches the same inner
     * instance for the life of this view.
     */
    private HyAndroidWebView hyAndroidWebView;

    public HyWebView(Context context) {
        super(context);
        // Both constructors must run init, because every other method dereferences
        // hyAndroidWebView without a null check.
        init(context);
    }

    public HyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The -1, -1 arguments equal MATCH_PARENT for width and height, so the native web view fills
     * this FrameLayout.
     */
    private void init(Context context) {
        hyAndroidWebView = new HyAndroidWebView();
        addView(hyAndroidWebView.createView(context), -1, -1);
    }

    public HyAndroidWebView getHyAndroidWebView() {
        return hyAndroidWebView;
    }

    /**
     * Returns the wrapper itself rather than a new view, so code that asks an IHyWebViewV1 for its
     * view gets this already built layout.
     */
    @Override
    public View createView(Context context) {
        return this;
    }

    /**
     * An overridden method can run from the superclass constructor, before init has set the field,
     * so the null check is needed. Afterwards the layer type is mirrored onto the inner web view
     * so both draw the same way.
     */
    @Override
    public void setLayerType(int layerType, Paint paint) {
        super.setLayerType(layerType, paint);
        if (hyAndroidWebView != null) {
            hyAndroidWebView.setLayerType(layerType, paint);
        }
    }

    /** Asks the page for its share info; the callback gets the raw JS value (a quoted JSON string). */
    public void loadShareInfoFromJs(ValueCallback<String> callback) {
        hyAndroidWebView.loadShareInfoFromJs(callback);
    }

    /**
     * Asks the page for its share info and opens the share panel with it (broadcast
     * "open_share_layout" with share_jumpUrl, share_title, share_content, share_imgUrl taken from
     * the page's link, title, desc, imgUrl). Without share info the panel opens only when
     * openWithoutInfo is true.
     */
    public void loadShareInfoFromJS(final boolean openWithoutInfo) {
        loadShareInfoFromJs(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                JSONObject info = null;
                try {
                    // Skips null, empty or one-character values and the literal text "null", which
                    // is what a page returns when it has no share info.
                    if (value != null && value.length() > 1 && !"null".equals(value)) {
                        // A quoted JSON string is parsed twice. For example
                        // "\"{\\\"title\\\":\\\"t\\\"}\"" first becomes the String {"title":"t"},
                        // which is then parsed into the object. A value that is already an object
                        // is parsed straight from the raw text.
                        Object parsed = JSONObject.parse(value);
                        info = JSONObject.parseObject(parsed instanceof String ? (String) parsed : value);
                    }
                } catch (Exception e) {
                    // A parse failure leaves info null and is treated like missing info, so the
                    // panel still opens, with no extras, when openWithoutInfo is true.
                    LogUtil.e("HyWebView", "share info: " + value, e);
                }
                if (info == null && !openWithoutInfo) {
                    return;
                }
                Intent intent = new Intent(OPEN_SHARE_LAYOUT);
                // Restricting the broadcast to this app's package means only this app's receivers
                // see the share data.
                intent.setPackage(getContext().getPackageName());
                if (info != null) {
                    // Keys the page left out come back as null from getString and are put as null
                    // extras, not skipped.
                    intent.putExtra("share_jumpUrl", info.getString("link"));
                    intent.putExtra("share_title", info.getString("title"));
                    intent.putExtra("share_content", info.getString("desc"));
                    intent.putExtra("share_imgUrl", info.getString("imgUrl"));
                }
                getContext().sendBroadcast(intent);
            }
        });
    }

    /**
     * The methods from here on forward to hyAndroidWebView unchanged, including its return values,
     * so their behaviour is the inner view's behaviour.
     */
    @Override
    public void setProject(Project project) {
        hyAndroidWebView.setProject(project);
    }

    @Override
    public Project getProject() {
        return hyAndroidWebView.getProject();
    }

    @Override
    public void setPluginHandler(PluginHandler pluginHandler) {
        hyAndroidWebView.setPluginHandler(pluginHandler);
    }

    @Override
    public PluginHandler getPluginHandler() {
        return hyAndroidWebView.getPluginHandler();
    }

    @Override
    public void addFilter(IFilter filter) {
        hyAndroidWebView.addFilter(filter);
    }

    @Override
    public void removeFilter(IFilter filter) {
        hyAndroidWebView.removeFilter(filter);
    }

    @Override
    public List<IFilter> getFilters() {
        return hyAndroidWebView.getFilters();
    }

    @Override
    public void addWebViewState(WebViewState state) {
        hyAndroidWebView.addWebViewState(state);
    }

    @Override
    public void removeWebViewState(WebViewState state) {
        hyAndroidWebView.removeWebViewState(state);
    }

    @Override
    public boolean addHyPageStatus(IHyPageStatus pageStatus) {
        return hyAndroidWebView.addHyPageStatus(pageStatus);
    }

    @Override
    public boolean removePageStatus(IHyPageStatus pageStatus) {
        return hyAndroidWebView.removePageStatus(pageStatus);
    }

    @Override
    public boolean constainsPageStatus(IHyPageStatus pageStatus) {
        return hyAndroidWebView.constainsPageStatus(pageStatus);
    }

    @Override
    public Set<IHyPageStatus> getHyPageStatusSet() {
        return hyAndroidWebView.getHyPageStatusSet();
    }

    @Override
    public void clearPageStatus() {
        hyAndroidWebView.clearPageStatus();
    }

    @Override
    public void addJavascriptInterface(Object object, String name, IHyWebView iHyWebView) {
        hyAndroidWebView.addJavascriptInterface(object, name, iHyWebView);
    }

    @Override
    public void clearViewStatus() {
        hyAndroidWebView.clearViewStatus();
    }

    @Override
    public String getOriginalUrl() {
        return hyAndroidWebView.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return hyAndroidWebView.getTitle();
    }

    @Override
    public int getContentHeight() {
        return hyAndroidWebView.getContentHeight();
    }

    @Override
    public boolean canGoBack() {
        return hyAndroidWebView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return hyAndroidWebView.canGoForward();
    }

    @Override
    public String getUrl() {
        return hyAndroidWebView.getUrl();
    }

    @Override
    public float getScale() {
        return hyAndroidWebView.getScale();
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        hyAndroidWebView.setJavaScriptEnabled(flag);
    }

    @Override
    public void setBuiltInZoomControls(boolean val) {
        hyAndroidWebView.setBuiltInZoomControls(val);
    }

    @Override
    public void setLoadWithOverviewMode(boolean val) {
        hyAndroidWebView.setLoadWithOverviewMode(val);
    }

    @Override
    public void saveState(Bundle outState) {
        hyAndroidWebView.saveState(outState);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        hyAndroidWebView.restoreState(savedInstanceState);
    }

    @Override
    public void loadUrl(String url) {
        hyAndroidWebView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> map) {
        hyAndroidWebView.loadUrl(url, map);
    }

    @Override
    public void postUrl(String url, byte[] data) {
        hyAndroidWebView.postUrl(url, data);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        hyAndroidWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void goBack() {
        hyAndroidWebView.goBack();
    }

    @Override
    public void goForward() {
        hyAndroidWebView.goForward();
    }

    @Override
    public void reload() {
        hyAndroidWebView.reload();
    }

    @Override
    public void setDebugable(boolean isDebug) {
        hyAndroidWebView.setDebugable(isDebug);
    }

    @Override
    public void onResume() {
        hyAndroidWebView.onResume();
    }

    @Override
    public void onPause() {
        hyAndroidWebView.onPause();
    }

    @Override
    public void onDestory() {
        hyAndroidWebView.onDestory();
    }

    @Override
    public void setMixedContentMode(int mixedContentMode) {
        hyAndroidWebView.setMixedContentMode(mixedContentMode);
    }

    @Override
    public void setCacheMode(int mode) {
        hyAndroidWebView.setCacheMode(mode);
    }

    @Override
    public void clearHistory() {
        hyAndroidWebView.clearHistory();
    }

    @Override
    public String getUserAgent() {
        return hyAndroidWebView.getUserAgent();
    }

    @Override
    public void setUserAgent(String userAgent) {
        hyAndroidWebView.setUserAgent(userAgent);
    }

    @Override
    public void appendUserAgent(String value) {
        hyAndroidWebView.appendUserAgent(value);
    }

    @Override
    public HyWebViewInfo getHyWebViewInfo() {
        return hyAndroidWebView.getHyWebViewInfo();
    }

    @Override
    public void setBackgoundColor(int color) {
        hyAndroidWebView.setBackgoundColor(color);
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        return hyAndroidWebView.onNewIntent(intent);
    }

    @Override
    public void addEventListener(String eventName) {
        hyAndroidWebView.addEventListener(eventName);
    }

    @Override
    public void removeEventListener(String eventName) {
        hyAndroidWebView.removeEventListener(eventName);
    }
}
