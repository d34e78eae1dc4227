/*
 * Process-wide holder of the two loading view factories: ILoadingView for normal pages, which
 * LoadingViewController uses, and IAdLoadingView for ad pages. Both stay null until set, and each
 * setter replaces the earlier value.
 */
package com.hy.controller;

import com.hy.view.loading.IAdLoadingView;
import com.hy.view.loading.ILoadingView;

/**
 * The loading views the app gives HyInit: one for normal pages, one for ad pages.
 */
public class LoadingViewManager {
    private static final LoadingViewManager INSTANCE = new LoadingViewManager();
    private ILoadingView loadingView;
    private IAdLoadingView adView;

    private LoadingViewManager() {
    }

    public static LoadingViewManager getInstance() {
        return INSTANCE;
    }

    public void setLoadingView(ILoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public ILoadingView getLoadingView() {
        return loadingView;
    }

    public void setAdView(IAdLoadingView adView) {
        this.adView = adView;
    }

    public IAdLoadingView getAdView() {
        return adView;
    }
}
