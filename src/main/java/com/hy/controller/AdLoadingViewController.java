/*
 * Controls a loading overlay placed over a web view's FrameLayout. The constructor asks the ad
 * view factory from LoadingViewManager for the overlay and adds it so it fills the layout. It then
 * keeps the overlay's loading view, failed view and progress bar, which the state methods toggle.
 * The loading, failed and hidden states each set all three visibilities, so the last call alone
 * decides what shows. The retry view reloads the web view, but only when the network is connected.
 */
package com.hy.controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obroto.aop.SingleClick;
import com.hy.context.IHyWebView;
import com.hy.util.NetworkUtil;
import com.hy.view.loading.AdViewParam;

public class AdLoadingViewController implements ILoadingViewController {

    @Override
    public void currentLoadNotShowLoading() {

    }

    @Override
    public void canShowLoadingAgain() {

    }

    @Override
    public void setLoadingState() {
        netLoadingView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        netFailedView.setVisibility(View.GONE);
    }

    @Override
    public void neverShowLoading(boolean neverShow) {

    }

    @Override
    public void setFailedState() {
        netFailedView.setVisibility(View.VISIBLE);
        netLoadingView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void hideLoding() {
        netLoadingView.setVisibility(View.GONE);
        netFailedView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setProgress(int progress) {
        // The value goes straight to the ProgressBar, which clamps it to its own 0..max range.
        progressBar.setProgress(progress);
    }

    private View netLoadingView;
    private View netFailedView;
    private ProgressBar progressBar;

    public AdLoadingViewController(FrameLayout layout, final IHyWebView hyWebView) {
        // The overlay and its parts are built by the ad view factory, so their layout is defined
        // there; this constructor only wires behaviour onto them.
        AdViewParam viewParam = LoadingViewManager.getInstance().getAdView().createAdLoadingView(layout.getContext());
        // MATCH_PARENT in both directions makes the overlay cover the whole layout.
        layout.addView(viewParam.getView(),new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        netLoadingView = viewParam.getLoadingView();
        // consume touches so they don't reach the page underneath
        netLoadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        netFailedView = viewParam.getFailedView();
        // The failed view swallows touches the same way while it is visible.
        netFailedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        viewParam.getRetryView().setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // Without a connection the click does nothing and the failed state stays on
                // screen; with one, the loading state is shown first and then the reload starts.
                if (NetworkUtil.isConnected(v.getContext())) {
                    setLoadingState();
                    hyWebView.reload();
                }
            }
        });
        // This field is assigned last, so no state method may run before the constructor returns,
        // since each one uses progressBar.
        progressBar = viewParam.getProgressbar();
    }

    @Override
    public void setCustomerLoading(boolean customerLoading) {

    }


    @Override
    public void setNotShowLoadButShowFail(boolean notShowLoadButShowFail) {

    }


}
