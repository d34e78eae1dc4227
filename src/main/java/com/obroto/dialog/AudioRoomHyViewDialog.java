/*
 * A bottom-anchored dialog that shows a title bar with a close button above an embedded hybrid web
 * view loading the given address. bindView builds the title bar, then creates the web view,
 * registers this dialog as its plugin handler, picks a project by the view's hybrid id, starts the
 * load and attaches the view to its container. Plugin actions pass first to a loading handler;
 * open and push requests then load their url into this same view.
 */
package com.obroto.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.hy.ProjectManager;
import com.hy.context.LoadingViewPluginHandler;
import com.hy.context.PluginHandler;
import com.hy.hywebview.HyLoadingWebView;
import com.hy.hywebview.HyWebViewInfo;

/**
 * 直播间活动页面样式展示弹框
 */
public class AudioRoomHyViewDialog extends CommonDialog implements PluginHandler {
    /**
     * Wraps hyView and is created alongside it in initHyView; it receives every plugin action
     * before this dialog handles it.
     */
    private LoadingViewPluginHandler loadingViewPluginHandler;
    private HyLoadingWebView hyView;
    private String title;
    /**
     * Passed through DollyUtils.wrapBaseUrl before loading, as are urls from plugin actions.
     */
    private String loadUrl;

    public AudioRoomHyViewDialog(Context context, String title, String loadUrl) {
        super(context);

        this.title = title;
        this.loadUrl = loadUrl;
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_audio_room_hy_view_dialog;
    }

    @Override
    protected int getDialogWidth() {
        return DollyUtils.getScreenWidth(mContext);
    }

    @Override
    protected int getDialogHeight() {
        // Fixed 550dp height, with full screen width from getDialogWidth.
        return DollyUtils.dp2px(550);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void bindView(View view) {
        initTopLayout(view);
        initHyView(view);
    }

    private void initHyView(View view) {
        FrameLayout flParent = view.findViewById(R.id.fl_hy_view_container);

        hyView = new HyLoadingWebView(mContext);
        loadingViewPluginHandler = new LoadingViewPluginHandler(hyView);
        hyView.setPluginHandler(this);

        HyWebViewInfo hyWebViewInfo = hyView.getHyIWebView().getHyWebViewInfo();
        hyWebViewInfo.setFrameType(1);
        // The project is looked up by the hybrid id held in the view's own info object, after the
        // frame type is set.
        hyView.setProject(ProjectManager.getInstance().getProject(hyWebViewInfo.getHybridId()));
        hyView.loadUrl(DollyUtils.wrapBaseUrl(loadUrl));

        flParent.addView(hyView);
    }

    private void initTopLayout(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_hy_view_title);
        tvTitle.setText(title);

        view.findViewById(R.id.iv_hy_view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void receive(String action, Object obj) {
        // Null until bindView has run initHyView.
        if (loadingViewPluginHandler != null) {
            loadingViewPluginHandler.receive(action, obj);
        }

        // Open and push both replace the page in the current view rather than opening a new one;
        // other actions, or payloads that are not a JSONObject, reach only the loading handler.
        if (("webview.open".equals(action) || "webview.push".equals(action)) && obj instanceof JSONObject) {
            JSONObject o = (JSONObject) obj;
            String url = o.getString("url");
            hyView.loadUrl(DollyUtils.wrapBaseUrl(url));
        }
    }

    @Override
    protected int getDialogAnimations() {
        return R.style.anim_risk_filter_dialog;
    }
}
