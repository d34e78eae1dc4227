/*
 * Drives the overlay that the app's ILoadingView (from LoadingViewManager) creates, added full
 * size on top of the page's FrameLayout. Four flags decide whether setLoadingState may show the
 * loading view; setFailedState and hideLoding ignore them. Every visibility change goes through
 * showLoading. That method also starts or stops the frame animation, and tells the
 * HyLoadingWebView only when the loading view actually appears or disappears. The retry button
 * reloads only while the network is connected, and clears the per-load flag first so the retried
 * load shows loading.
 */
package com.hy.controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hy.hywebview.HyLoadingWebView;
import com.hy.util.NetworkUtil;
import com.hy.view.loading.LoadingViewParam;

/**
 * Loading overlay of normal pages: loading (with its frame animation), failed (with retry) or
 * hidden. The loading view is not shown while the page shows its own, after
 * currentLoadNotShowLoading for the current load, or at all after neverShowLoading(true).
 */
public class LoadingViewController implements ILoadingViewController {
    private final HyLoadingWebView hyLoadingWebView;
    private final View loadingView;
    private final View failedView;
    private final LoadingViewParam param;
    private boolean currentNotShow = false;
    private boolean neverShow = false;
    private boolean customerLoading = false;
    private boolean notShowLoadButShowFail = false;

    public LoadingViewController(FrameLayout layout, final HyLoadingWebView hyLoadingWebView) {
        this.hyLoadingWebView = hyLoadingWebView;
        // LoadingViewManager must already hold a loading view; with none set, this call fails
        // before any view is added.
        param = LoadingViewManager.getInstance().getLoadingView().createLoadingView(layout.getContext());
        layout.addView(param.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        loadingView = param.getLoadingView();
        failedView = param.getFailedView();
        // Both views consume every touch, so the web view below gets no input while either one is
        // visible.
        View.OnTouchListener swallow = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
        loadingView.setOnTouchListener(swallow);
        failedView.setOnTouchListener(swallow);
        param.getRetryView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the tap does nothing and the failed view stays up.
                if (NetworkUtil.isConnected(v.getContext())) {
                    canShowLoadingAgain();
                    setLoadingState();
                    hyLoadingWebView.reload();
                }
            }
        });
        // Starts hidden; the web view's load events switch the state later.
        hideLoding();
    }

    @Override
    public void currentLoadNotShowLoading() {
        currentNotShow = true;
    }

    @Override
    public void canShowLoadingAgain() {
        currentNotShow = false;
    }

    @Override
    public void setLoadingState() {
        failedView.setVisibility(View.GONE);
        // Any one flag keeps the loading view hidden; the failed view is hidden in every case, so
        // a new load always clears an earlier failure.
        if (currentNotShow || neverShow || customerLoading || notShowLoadButShowFail) {
            showLoading(false);
            return;
        }
        showLoading(true);
    }

    @Override
    public void neverShowLoading(boolean neverShow) {
        this.neverShow = neverShow;
        // False only clears the flag; the view stays as it is until the next setLoadingState.
        if (neverShow) {
            showLoading(false);
        }
    }

    @Override
    public void setFailedState() {
        // Ignores the flags, so a failure is shown even while notShowLoadButShowFail or neverShow
        // is set.
        showLoading(false);
        failedView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoding() {
        showLoading(false);
        failedView.setVisibility(View.GONE);
    }

    @Override
    public void setProgress(int progress) {
    }

    @Override
    public void setCustomerLoading(boolean customerLoading) {
        this.customerLoading = customerLoading;
        if (customerLoading) {
            showLoading(false);
        }
    }

    @Override
    public void setNotShowLoadButShowFail(boolean notShowLoadButShowFail) {
        this.notShowLoadButShowFail = notShowLoadButShowFail;
    }

    private void showLoading(boolean show) {
        // Visibility is read before the change so that notifications fire only on transitions:
        // showing twice gives one notifyLoadingStatusShow, and hiding an already hidden view gives
        // none.
        boolean shown = loadingView.getVisibility() == View.VISIBLE;
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        // The animation is optional; a null one is skipped.
        if (param.getLoadingAnim() != null) {
            if (show) {
                param.getLoadingAnim().start();
            } else {
                param.getLoadingAnim().stop();
            }
        }
        if (show && !shown) {
            hyLoadingWebView.notifyLoadingStatusShow();
        } else if (!show && shown) {
            hyLoadingWebView.notifyLoadingStatusHide();
        }
    }
}
