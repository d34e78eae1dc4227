/*
 * Carries the views an ad loading screen needs: a root view, loading, failed and retry views, and
 * a progress bar. Values are set through the chained Build setters and copied in once when build()
 * is called, so the object cannot change afterwards. build() throws IllegalArgumentException when
 * any of the four state widgets is missing, and only the root view may be null.
 */
package com.hy.view.loading;

import android.view.View;
import android.widget.ProgressBar;

public class AdViewParam {
    private View view;
    private View loadingView = null;
    private View failedView = null;
    private View retryView = null;
    private ProgressBar progressBar = null;

    /**
     * Null checks run after copying, so the message lists every value passed in, which shows at
     * once which piece was left out.
     */
    private AdViewParam(Build build) {
        view = build.view;
        loadingView = build.loadingView;
        failedView = build.failedView;
        retryView = build.retryView;
        progressBar = build.progressBar;
        if (loadingView == null || failedView == null || retryView == null || progressBar == null) {
            throw new IllegalArgumentException("LoadingViewParam error {" + view + ", " + loadingView + ", " + failedView + ", " + retryView + ", " + progressBar + "}");
        }
    }

    public View getView() {
        return view;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getFailedView() {
        return failedView;
    }

    public View getRetryView() {
        return retryView;
    }


    public ProgressBar getProgressbar() {
        return progressBar;
    }

    /**
     * Each setter returns the same builder so calls can chain; nothing is checked until build()
     * runs.
     */
    public static class Build {

        private View view;
        private View loadingView = null;
        private View failedView = null;
        private View retryView = null;
        private ProgressBar progressBar = null;

        public Build() {
        }

        public Build setView(View view) {
            this.view = view;
            return this;
        }

        public Build setLoadingView(View loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Build setFailedView(View failedView) {
            this.failedView = failedView;
            return this;
        }

        public Build setRetryView(View retryView) {
            this.retryView = retryView;
            return this;
        }

        public Build setProgressbar(ProgressBar progressBar) {
            this.progressBar = progressBar;
            return this;
        }

        public AdViewParam build() {
            return new AdViewParam(this);
        }
    }
}
