/*
 * Carries the views a loading screen needs: a root view, loading, failed and retry views, plus an
 * optional frame-sequence animation. Values are gathered in Build and copied once by build(). The
 * constructor rejects a missing loading, failed or retry view with IllegalArgumentException, while
 * the root view and animation may stay null.
 */
package com.hy.view.loading;

import android.view.View;

import com.obroto.monitor.frameAnim.AnimationsContainer.FramesSequenceAnimation;

public class LoadingViewParam {
    private View view;
    private View loadingView = null;
    private View failedView = null;
    private View retryView = null;

    /**
     * May be null, because build() never checks it; callers of getLoadingAnim must handle that.
     */
    private FramesSequenceAnimation loadingAnim;

    private LoadingViewParam(Build build) {
        view = build.view;
        loadingView = build.loadingView;
        failedView = build.failedView;
        retryView = build.retryView;
        loadingAnim = build.loadingAnim;
        if (loadingView == null || failedView == null || retryView == null) {
            throw new IllegalArgumentException("LoadingViewParam error {" + view + ", " + loadingView + ", " + failedView + ", " + retryView + "}");
        }
    }

    public FramesSequenceAnimation getLoadingAnim() {
        return loadingAnim;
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


    public static class Build {

        private View view;
        private View loadingView = null;
        private View failedView = null;
        private View retryView = null;


        private FramesSequenceAnimation loadingAnim;

        /**
         * Returns void, unlike the other setters, so it must be called as its own statement on the
         * builder before build(), not inside a chain.
         */
        public void setLoadingAnim(FramesSequenceAnimation loadingAnim) {
            this.loadingAnim = loadingAnim;
        }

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

        public LoadingViewParam build() {
            return new LoadingViewParam(this);
        }
    }
}
