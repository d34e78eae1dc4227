/*
 * Inflates the browser loading layout and hands its root, white cover, progress bar, failure
 * container and retry button to the framework as an AdViewParam.
 */
package com.selleren.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obroto.dolly.R;
import com.hy.view.loading.AdViewParam;
import com.hy.view.loading.IAdLoadingView;

public class QAdLoadingView implements IAdLoadingView {
    @Override
    public AdViewParam createAdLoadingView(Context context) {
        // Inflated without a parent, so every call creates a new view tree.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.atom_browser_loading, null);
        View loadingCoverView = loadingView.findViewById(R.id.pub_hy_whitepage);
        ProgressBar progressBar = loadingView.findViewById(R.id.atom_browser_progressBar);
        View networkFailedView = loadingView.findViewById(R.id.bf_network_failed);
        // The layout's bf_network_failed view must be a NetworkFailedContainer, or this cast
        // throws ClassCastException. A missing view gives a NullPointerException on the getter
        // call.
        TextView btnNetworkFailed = ((NetworkFailedContainer) networkFailedView).getBtnNetworkFailed();
        AdViewParam.Build build = new AdViewParam.Build();
        build.setView(loadingView);
        build.setLoadingView(loadingCoverView);
        build.setFailedView(networkFailedView);
        build.setProgressbar(progressBar);
        build.setRetryView(btnNetworkFailed);
        return build.build();
    }
}
