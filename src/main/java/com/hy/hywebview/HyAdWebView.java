/*
 * Fills a FrameLayout with a HyWebView and drives an AdLoadingViewController from that web view's
 * page callbacks. While an ad page loads, it shows a loading state and progress. It hides the
 * loading view at 100% or when the page stops, and shows a failed state on error. Every
 * constructor goes through init_ad, which creates the child web view and the controller, then
 * registers the private state listener. After an error, progress and stop events leave the failed
 * state alone until the next page start clears the flag.
 */
package com.hy.hywebview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hy.context.AbstractWebViewState;
import com.hy.context.IHyWebView;
import com.hy.controller.AdLoadingViewController;

/**
 * 广告加载使用的webview
 * <p>
 * 主要用来处理广告加载等待状态设置
 */
public class HyAdWebView extends FrameLayout {

    private AdLoadingViewController controller = null;
    private IHyWebView iHyWebView = null;


    public HyAdWebView(Context context) {
        super(context);
        init_ad(context);
    }


    public HyAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_ad(context);
    }

    public HyAdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_ad(context);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HyAdWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_ad(context);
    }

    private void init_ad(Context context) {
        HyWebView hyWebView = new HyWebView(context);
        // -1 is MATCH_PARENT for both width and height, so the web view covers the whole frame.
        this.addView(hyWebView, -1, -1);
        iHyWebView = hyWebView;

        // The controller is created before the state listener is registered, so every callback
        // finds it non-null.
        controller = new AdLoadingViewController(this, hyWebView);
        iHyWebView.setLoadWithOverviewMode(true);
        iHyWebView.setBuiltInZoomControls(true);
        iHyWebView.addWebViewState(new WebViewStateImpl());
    }

    public IHyWebView getIHyWebView() {
        return iHyWebView;
    }

    /**
     * 用来处理设置广告等待状态
     */
    private class WebViewStateImpl extends AbstractWebViewState {
        /**
         * Set by onReceivedError and cleared by onPageStarted. While it is true, progress and stop
         * callbacks change nothing.
         */
        private boolean receivedError = false;

        public void onProgressChanged(IHyWebView view, int newProgress) {
            if (receivedError) {
                //出错后不再设置加载状态
                return;
            }

            // For example, progress 40 sets the loading state and then progress 40. Progress 100
            // hides the loading view but still passes 100 to setProgress.
            if (newProgress == 100) {
                controller.hideLoding();
            } else {
                controller.setLoadingState();
            }
            controller.setProgress(newProgress);


        }

        public void onPageStarted(IHyWebView view, String url) {
            receivedError = false;
        }

        public void onPageStopped(IHyWebView view, String url) {
            if (receivedError) {
                return;
            }
            controller.hideLoding();
        }

        public void onReceivedError(IHyWebView view, int errorCode, String description,
                                    String failingUrl) {
            controller.setFailedState();
            receivedError = true;

        }

    }
}
