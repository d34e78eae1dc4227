/*
 * Contract for the overlay over a page's web view, which switches between loading, failed and
 * hidden, with flags that keep the loading view hidden.
 */
package com.hy.controller;

/**
 * The loading / failed overlay over a page's web view.
 */
public interface ILoadingViewController {

    /** The page being loaded now shows no loading view. */
    void currentLoadNotShowLoading();

    /** The next load may show the loading view again. */
    void canShowLoadingAgain();

    void setLoadingState();

    /**
     * True keeps the loading view hidden for every later load until it is set back to false.
     */
    void neverShowLoading(boolean neverShow);

    /**
     * Shows the failed view in place of the loading view.
     */
    void setFailedState();

    /**
     * Hides both the loading view and the failed view.
     */
    void hideLoding();

    void setProgress(int progress);

    /** The page shows its own loading view (webview.showLoading), so this one stays hidden. */
    void setCustomerLoading(boolean customerLoading);

    /** Shows no loading view but still the failed view. */
    void setNotShowLoadButShowFail(boolean notShowLoadButShowFail);
}
