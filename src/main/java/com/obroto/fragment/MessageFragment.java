/*
 * Hosts a HyView web view that loads the "messageCenter" page, built from the base URL, inside the
 * layout's container. initView builds the view and loads it. Showing the fragment again, or
 * receiving "key_login" or "key_logout", reloads the current page in that same view instead of
 * building a new one.
 */
package com.obroto.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.garralia.view.HyView;
import com.hy.hywebview.HyWebViewInfo;

public class MessageFragment extends BaseFragment {

    private HyView hyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected String getUMPageName() {
        return "message";
    }

    @Override
    protected void initView(View rootView) {
        LinearLayout messageContainer = rootView.findViewById(R.id.message_container);
        hyView = new HyView(getContext(), false);
        HyWebViewInfo webViewInfo = hyView.getWebViewInfo();
        webViewInfo.setFrameType(1);
        webViewInfo.setUrl(DollyUtils.wrapBaseUrl("messageCenter"));
        hyView.parseWebViewInfo();
        hyView.loadUrl();
        messageContainer.addView(hyView);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reloadUrl();
        }
    }

    @Override
    public void onReceiveEvent(String eventKey, Object eventObj) {
        if ("key_login".equals(eventKey)) {
            reloadUrl();
        } else if ("key_logout".equals(eventKey)) {
            reloadUrl();
        }
    }

    private void reloadUrl() {
        hyView.getHyIWebView().reload();
    }
}
