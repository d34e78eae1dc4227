/*
 * Builds a browser-style title bar with a back control, a title and a share control, driven by the
 * web view's info and its page-load events. setParam must run first: it inflates the layout, wires
 * the two click areas, reads the rmenu flag and the navigation JSON into headerString and
 * rightMenuVisiable, and registers a WebViewStateImpl on the web view. That listener fills the
 * title from page titles only while headerString is empty. It reveals the share glyph once a page
 * finishes loading with no error since that page started.
 */
package com.garralia.view.title;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.dolly.R;
import com.garralia.HyWebBaseActivity;
import com.garralia.view.IHyView;
import com.hy.ProjectManager;
import com.hy.context.AbstractWebViewState;
import com.hy.context.IHyWebView;
import com.hy.hywebview.HyWebViewInfo;
import com.hy.plugin.share.NewHyShareDialog;

public class BrowserTitle implements ITitleView {

    private View titleView = null;
    private TextView leftText = null;
    private TextView titleText = null;
    private TextView rightText = null;
    private Typeface mTypeface = null;
    private TitleListener listener = null;
    /**
     * Supplies the web view used by the share dialog and by the page-state listener, and the URL
     * shared on click.
     */
    private IHyView hyView = null;
    private LinearLayout mLeftLinear,mRightLinear;
    public BrowserTitle(IHyView hyView, HyWebViewInfo webViewInfo) {
        this.hyView = hyView;
        this.webViewInfo = webViewInfo;
    }
    /**
     * Source of the rmenu flag and the navigation JSON read in setParam; the constructor sets it
     * before setParam can run.
     */
    private HyWebViewInfo webViewInfo;
    /**
     * Title taken from the navigation JSON. While it stays empty, page titles from the web view
     * fill the bar instead. It is also the title handed to the share dialog.
     */
    private String headerString = "";
    /**
     * Whether the share glyph may appear after a load: true unless rmenu is "0" or
     * navigation.right.visible is "hide".
     */
    private boolean rightMenuVisiable;
    @Override
    public void setParam(final Activity activity, JSONObject json, Typeface typeface) {
        mTypeface = typeface;
        titleView = LayoutInflater.from(activity).inflate(R.layout.atom_browser_layout_title_type_browser, null);
        titleText = (TextView) titleView.findViewById(R.id.browser_title_text);
        leftText = (TextView) titleView.findViewById(R.id.browser_left_text);
        rightText = (TextView) titleView.findViewById(R.id.browser_right_text);
        mLeftLinear = (LinearLayout)titleView.findViewById(R.id.browser_left);
        mRightLinear = (LinearLayout)titleView.findViewById(R.id.browser_right);

        leftText.setTypeface(mTypeface);
        // The glyph only renders as intended with the typeface applied just above.
        leftText.setText("\uf077");
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));

        rightText.setTypeface(mTypeface);
        rightText.setText("\uf0cc");
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));

        // INVISIBLE rather than GONE keeps the right area's space; WebViewStateImpl.onPageStopped
        // is what reveals it.
        rightText.setVisibility(View.INVISIBLE);

        // The cast below requires the hosting activity to be a HyWebBaseActivity; any other
        // activity throws ClassCastException on click.
        mLeftLinear.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                ((HyWebBaseActivity)activity).onBackPressed(false);
            }
        });

        mRightLinear.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // headerString is read at click time, so only the navigation title is shared; a
                // page title shown in titleText is not passed on.
                new NewHyShareDialog.Build().setTitle(headerString).setHyWebView(hyView.getHyIWebView()).setUrl(hyView.getUrl()).build().share(activity);
            }
        });

        // Any rmenu value other than "0", including null, allows the share glyph.
        if("0".equals(webViewInfo.getRmenu())){
            rightMenuVisiable = false;
        }else{
            rightMenuVisiable = true;
        }
        String navigation = webViewInfo.getNavigation();
        if (!TextUtils.isEmpty(navigation)) {
            JSONObject navigationObject = JSON.parseObject(navigation);
            if (navigationObject.containsKey("title")) {
                JSONObject titleObject = navigationObject.getJSONObject("title");
                if (titleObject.containsKey("text")) {
                    headerString = titleObject.getString("text");
                }
            }
            if (navigationObject.containsKey("right")) {
                JSONObject rightObject = navigationObject.getJSONObject("right");
                // Only the exact string "hide" suppresses the glyph; a missing or different
                // visible value keeps the rmenu decision.
                if(rightObject.containsKey("visible") && "hide".equals(rightObject.getString("visible"))){
                    rightMenuVisiable = false;
                }
            }
        }
        if(!TextUtils.isEmpty(headerString)) {
            titleText.setText(headerString);
        }
        // Registered last, after titleText and rightText exist, because the listener writes to
        // both.
        hyView.getHyIWebView().addWebViewState(new WebViewStateImpl());
    }

    @Override
    public View getTitleView() {
        return titleView;
    }

    @Override
    public void setTitleListener(TitleListener listener) {
        this.listener = listener;
    }

    @Override
    public void refresh(JSONObject object) {

    }

    @Override
    public void setVisibility(int visible) {
        titleView.setVisibility(visible);
    }

    @Override
    public void showShareIcon(boolean show) {

    }

    private class WebViewStateImpl extends AbstractWebViewState {

        /**
         * Cleared on each page start and set on any error, so a failed load never reveals the
         * share glyph.
         */
        private boolean isReceivedError = false;

        @Override
        public void onReceivedTitle(IHyWebView webview, String title) {
            if(!TextUtils.isEmpty(title) && TextUtils.isEmpty(headerString)) {
                titleText.setText(title);
            }
        }

        @Override
        public void onPageStarted(IHyWebView webview, String url) {
            isReceivedError = false;
        }

        @Override
        public void onPageStopped(IHyWebView webview, String url) {
            // 没有出现Error，且rightmenu可见才能显示分享，否则不显示
            if (!isReceivedError && rightMenuVisiable == true) {
                rightText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(IHyWebView webView, int errorCode, String description, String failingUrl) {
            isReceivedError = true;

        }
    }


}
