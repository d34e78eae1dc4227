/*
 * Builds the default page loading view. It inflates its layout, finds the white cover, failure
 * container and retry button, attaches a frame animation to the image view, and returns them
 * bundled as a LoadingViewParam. Unlike the ad variant, it has no progress bar.
 */
package com.selleren.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.dolly.R;
import com.obroto.monitor.frameAnim.AnimationsContainer;
import com.hy.view.loading.ILoadingView;
import com.hy.view.loading.LoadingViewParam;

public class QLoadingView implements ILoadingView {
    @Override
    public LoadingViewParam createLoadingView(Context context) {
        View loadingView = LayoutInflater.from(context).inflate(R.layout.xiaobei_browser_loading, null);
        View loadingCoverView = loadingView.findViewById(R.id.pub_hy_whitepage);
        View networkFailedView = loadingView.findViewById(R.id.bf_network_failed);
        TextView btnNetworkFailed = ((NetworkFailedContainer) networkFailedView).getBtnNetworkFailed();
        ImageView imageView = loadingView.findViewById(R.id.xiaobei_loading_view);
        // The frame animation is created from the loading_anim array resource but not started
        // here; whoever receives the LoadingViewParam controls it.
        AnimationsContainer.FramesSequenceAnimation anim =
                AnimationsContainer.getInstance(R.array.loading_anim, 40).createProgressDialogAnim(imageView);
        LoadingViewParam.Build build = new LoadingViewParam.Build();
        build.setView(loadingView);
        build.setLoadingView(loadingCoverView);
        build.setLoadingAnim(anim);
        build.setFailedView(networkFailedView);
        build.setRetryView(btnNetworkFailed);
        return build.build();
    }
}
