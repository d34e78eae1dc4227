/*
 * Hosts a HyWebView in a FrameLayout, lays a loading view over it, and forwards most web view and
 * bridge calls to the child. init builds the web view, takes its HyWebViewInfo, registers
 * DefaultWebViewState, wraps plugin handling in a LoadingViewPluginHandler and shows the loading
 * state at once. DefaultWebViewState shows loading on each page start, passes progress through and
 * shows failure on error. On page stop it hides loading after 200 ms, or, when the load-view
 * module is "hold", asks the page over the bridge whether it will close loading itself, hiding
 * after 500 ms without a reply. Bridge calls do nothing until setProject supplies the bridge.
 */
package com.hy.hywebview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.hy.Project;
import com.hy.bridge.IBridge;
import com.hy.context.AbstractWebViewState;
import com.hy.context.IHyWebView;
import com.hy.context.LoadingViewPluginHandler;
import com.hy.context.PluginHandler;
import com.hy.context.WebViewState;
import com.hy.controller.AdLoadingViewController;
import com.hy.controller.ILoadingViewController;
import com.hy.controller.LoadingViewController;
import com.hy.filter.IFilter;
import com.hy.plugin.INativeResponse;
import com.hy.util.HyWebSynCookieUtil;
import com.hy.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有加载中的webview
 * <p> 兼容广告与无广告的加载中页面
 */
public class HyLoadingWebView extends FrameLayout {

    private IHyWebView hyIWebView = null;
    /**
     * Stays null until setProject, and requestTo and sendTo silently do nothing while it is null.
     */
    private IBridge bridge = null;
    private HyWebViewInfo webViewInfo = null;
    /**
     * Created once, lazily, by getILoadingViewController; its concrete type is fixed at that first
     * call.
     */
    private ILoadingViewController loadingViewController = null;
    /**
     * Bound to the thread that constructs the view; hideLoading posts its delayed hide here.
     */
    private Handler handler = new Handler();
    /**
     * Listeners for notifyLoadingStatusShow and notifyLoadingStatusHide. The same listener can be
     * added twice, and remove drops only the first match.
     */
    private List<LoadingStatus> loadingStatusList = new ArrayList<LoadingStatus>();
    private LoadingViewPluginHandler loadingViewPluginHandler = null;

    public HyLoadingWebView(Context context) {
        super(context);
        init(context);
    }

    public HyLoadingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HyLoadingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HyLoadingWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public Project getProject() {
        return hyIWebView.getProject();
    }

    private void init(Context context) {
        // Overridable factory called during construction, so an override runs before the
        // subclass's own fields are initialised and must not rely on them.
        HyWebView hyWebView = getHyWebView(context);
        this.addView(hyWebView, -1, -1);
        hyIWebView = hyWebView;
        // webViewInfo must be assigned before getILoadingViewController is first called, because
        // that method reads it.
        webViewInfo = hyWebView.getHyWebViewInfo();
        addWebViewState(new DefaultWebViewState());
        loadingViewPluginHandler = new LoadingViewPluginHandler(this);
        hyIWebView.setPluginHandler(loadingViewPluginHandler);
        // This call creates the controller, so the ad-or-normal choice uses the navibar type held
        // during construction. Later changes to that type do not swap the controller.
        getILoadingViewController().setLoadingState(); //默认显示loading 页面
    }

    protected HyWebView getHyWebView(Context context) {
        return new HyWebView(context);
    }


    /**
     * project must be non-null. This registers the web view with the project and caches its bridge
     * for requestTo and sendTo.
     */
    public void setProject(Project project) {
        project.addHyWebView(hyIWebView);
        bridge = project.getBridge();
        hyIWebView.setProject(project);
    }


    /**
     * The handler goes into the wrapping LoadingViewPluginHandler rather than onto the web view,
     * so the wrapper stays installed in front of it.
     */
    public void setPluginHandler(PluginHandler pluginHandler) {
        loadingViewPluginHandler.setPluginHandler(pluginHandler);
    }


    public String getTitle() {
        return hyIWebView.getTitle();
    }

    public PluginHandler getPluginHandler() {
        return loadingViewPluginHandler;
    }

    public String getInitData() {
        return webViewInfo.getInitData();
    }

    public void setInitData(String data) {
        webViewInfo.setInitData(data);
    }

    public void setUserAgent(String useragent) {
        hyIWebView.setUserAgent(useragent);
    }

    public void setMixedContentMode(int MixedContentMode) {
        hyIWebView.setMixedContentMode(MixedContentMode);
    }

    public void setLoadviewType(String loadviewType) {
        webViewInfo.setLoadViewModule(loadviewType);
    }

    public ILoadingViewController getILoadingViewController() {
        if (loadingViewController == null) {
            // A navibar type of "browser" selects AdLoadingViewController; any other value,
            // including null, selects LoadingViewController.
            if (webViewInfo.isADBrowser()) {
                loadingViewController = new AdLoadingViewController(this, hyIWebView);
            } else {
                loadingViewController = new LoadingViewController(this, this);
            }
        }

        return loadingViewController;
    }


    /**
     * Casts the shared controller, so it throws ClassCastException if getILoadingViewController
     * already created an AdLoadingViewController.
     */
    @Deprecated
    public LoadingViewController getLoadingViewController() {
        if (loadingViewController == null) {
            loadingViewController = new LoadingViewController(this, this);
        }
        return (LoadingViewController) loadingViewController;
    }


    public void setHyBackgroundColor(int color) {
        // Colours both the web view and this container, so both areas show the same colour.
        hyIWebView.setBackgoundColor(color);
        this.setBackgroundColor(color);
    }

    public void loadUrl(String url) {
        if (hyIWebView != null) {
            // url must be non-null. Cookies are synced before every load except "javascript" URLs,
            // which run script in the current page.
            if (!url.startsWith("javascript")) {
                HyWebSynCookieUtil.synCookie();
            }
            hyIWebView.loadUrl(url);
        }
    }

    public IHyWebView getHyIWebView() {
        return hyIWebView;
    }

    public void postUrl(String url, byte[] postData) {
        if (hyIWebView != null) {
            if (!url.startsWith("javascript")) {
                HyWebSynCookieUtil.synCookie();
            }
            hyIWebView.postUrl(url, postData);
        }
    }

    public void addFilter(IFilter filter) {
        hyIWebView.addFilter(filter);
    }


    public void removeFilter(IFilter filter) {
        hyIWebView.removeFilter(filter);
    }


    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        hyIWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void setDebugable(boolean debugable) {
        hyIWebView.setDebugable(debugable);
    }

    public void reload() {
        hyIWebView.reload();
    }

    public boolean canGoBack() {
        return hyIWebView.canGoBack();
    }

    public void goBack() {
        hyIWebView.goBack();
    }


    public boolean canGoForward() {
        return hyIWebView.canGoForward();
    }

    public void goForward() {
        hyIWebView.goForward();
    }


    public void setLayerType(int layerType, Paint paint) {
        hyIWebView.setLayerType(layerType, paint);
    }

    public void setCacheMode(int mode) {
        hyIWebView.setCacheMode(mode);
    }

    public void onDestroy() {
        // Unregisters from the project only when one was set, then destroys the web view.
        if (hyIWebView != null && hyIWebView.getProject() != null) {
            hyIWebView.getProject().removeHyWebView(hyIWebView);
        }
        hyIWebView.onDestory();
    }

    public boolean onNewIntent(Intent intent) {
        return hyIWebView.onNewIntent(intent);
    }


    public void clearViewState() {
        hyIWebView.clearViewStatus();
    }


    public void addWebViewState(WebViewState webViewState) {
        hyIWebView.addWebViewState(webViewState);
    }


    public void removeWebViewState(WebViewState webViewState) {
        hyIWebView.removeWebViewState(webViewState);
    }


    public void appendUserAgent(String useragent) {
        hyIWebView.appendUserAgent(useragent);
    }

    public String getUrl() {
        return hyIWebView.getUrl();
    }


    public String getOriginalUrl() {
        return hyIWebView.getOriginalUrl();
    }


    public void requestTo(final IHyWebView hyView, String method, final INativeResponse nativeResponse, final JSONObject params) {
        if (bridge != null) {
            bridge.requestTo(hyView, method, nativeResponse, params);
        }
    }

    public void sendTo(final IHyWebView hyView, String method, JSONObject params) {
        if (bridge != null) {
            bridge.sendTo(hyView, method, params);
        }
    }
    public void sendTo(IHyWebView sourceView, String targetId, JSONObject resultJSON,String requestId) {
        if (bridge != null) {
            bridge.sendTo(sourceView, targetId,resultJSON,requestId);
        }
    }

    /**
     * Hides after 200 ms on this view's handler. The controller is looked up when the runnable
     * runs, not when it is posted.
     */
    private void hideLoading() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getILoadingViewController().hideLoding();
            }
        }, 200);
    }

    public void addLoadingStatusListener(LoadingStatus loadingStatus) {
        loadingStatusList.add(loadingStatus);
    }

    public void removeLoadingStatusListener(LoadingStatus loadingStatus) {
        loadingStatusList.remove(loadingStatus);
    }

    /**
     * Listeners must not add or remove listeners from inside show or hide, since the for-each over
     * the ArrayList would throw ConcurrentModificationException.
     */
    public void notifyLoadingStatusShow() {
        for (LoadingStatus loadingStatus : loadingStatusList) {
            loadingStatus.show();
        }
    }

    public void notifyLoadingStatusHide() {
        for (LoadingStatus loadingStatus : loadingStatusList) {
            loadingStatus.hide();
        }
    }

    public static interface LoadingStatus {
        public void show();

        public void hide();
    }

    private class DefaultWebViewState extends AbstractWebViewState {
        /**
         * Page start time in milliseconds. For example, a start at 1000 and a stop at 1850 report
         * 850 as the open time.
         */
        private long startTime = 0;
        private boolean isOnReceivedError = false;

        @Override
        public void onPageStarted(IHyWebView view, String url) {
            // Each page start resets the timer, clears the previous page's error flag, re-enables
            // the loading view and shows it again.
            startTime = System.currentTimeMillis();
            isOnReceivedError = false;
            getILoadingViewController().canShowLoadingAgain();
            getILoadingViewController().setLoadingState();
        }

        @Override
        public void onPageStopped(IHyWebView view, String url) {
            // Open time is reported on every stop, including pages that failed.
            StatisticsUtil.openTimeStatistics(url, System.currentTimeMillis() - startTime);
            // After an error nothing is hidden, so the failed state stays visible.
            if (!isOnReceivedError) {
                if ("hold".equals(webViewInfo.getLoadViewModule())) {
                    // In "hold" mode the page is asked through the bridge method
                    // "loadingview.close", and LoadingCloseEvent handles the reply or its absence.
                    requestTo(hyIWebView, "loadingview.close", new LoadingCloseEvent(), null);
                } else {
                    hideLoading();
                }
            }
        }

        @Override
        public void onProgressChanged(IHyWebView view, int newProgress) {
            // The base class handles progress first; the controller then gets the raw value.
            super.onProgressChanged(view, newProgress);
            getILoadingViewController().setProgress(newProgress);
        }

        @Override
        public void onReceivedError(IHyWebView view, int errorCode, String description,
                                    String failingUrl) {
            isOnReceivedError = true;
            getILoadingViewController().setFailedState();
        }
    }


    /**
     * Makes the hide decision for "hold" mode. start arms a 500 ms timeout. A non-null reply
     * before the timeout cancels it, and loading is hidden only when the reply's "data" is false.
     * For example, {"data":true} leaves closing to the page, while {"data":false} or a missing key
     * (getBooleanValue gives false) hides it. Once the timeout has fired, late replies are
     * ignored. A null reply changes nothing, and the timeout still fires.
     */
    private class LoadingCloseEvent implements INativeResponse {
        /**
         * Its own handler, separate from the outer view's, so removeCallbacks only cancels this
         * event's timeout.
         */
        private Handler handler = new Handler();
        private boolean isTimeOut = false;
        private CloseLoadingRunnable closeLoadingRunnable;

        @Override
        public void start() {
            closeLoadingRunnable = new CloseLoadingRunnable();
            handler.postDelayed(closeLoadingRunnable, 500);
        }

        @Override
        public void receive(JSONObject result) {
            if (isTimeOut) {
                return;
            }
            if (result != null) {
                handler.removeCallbacks(closeLoadingRunnable);
                boolean isCustomClose = result.getBooleanValue("data");
                if (!isCustomClose) {
                    // hideLoading adds its own 200 ms delay, so the view hides about 200 ms after
                    // the reply is handled.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            }
        }

        class CloseLoadingRunnable implements Runnable {

            @Override
            public void run() {
                // The flag is set before hiding, so any reply arriving afterwards returns early
                // instead of hiding twice.
                isTimeOut = true;
                hideLoading();
            }
        }
    }
}
