/*
 * Hosts an ad page in a web view configured by a single "params" string. onCreate parses that
 * string into an HyWebViewInfo and applies the orientation, title and right-button settings from
 * it. It then builds a title bar above an HyAdWebView and loads the URL. The right button starts
 * hidden: WebViewStateImpl reveals it after an error-free load when allowed, and receive() lets
 * plugins show it, hide it or close the page. Permission and activity results are passed on to the
 * web view's page-status entries.
 */
package com.garralia.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.dolly.R;
import com.hy.Project;
import com.hy.ProjectManager;
import com.hy.context.AbstractWebViewState;
import com.hy.context.IHyPageStatus;
import com.hy.context.IHyWebView;
import com.hy.context.PluginHandler;
import com.hy.hywebview.HyAdWebView;
import com.hy.hywebview.HyWebViewInfo;
import com.hy.plugin.share.NewHyShareDialog;
import com.hy.util.TypefacesFactory;
import com.hy.util.WebViewAttributeParseUtil;

/**
 *  广告页面使用的
 */

public class HyAdActivity extends FragmentActivity implements View.OnClickListener,ActivityCompat.OnRequestPermissionsResultCallback, PluginHandler {

    /**
     * Source of the launch settings: saved state when the activity is recreated, otherwise the
     * intent extras, otherwise an empty bundle.
     */
    private Bundle mBundle;

    private TextView leftText = null;
    private TextView rightText = null;
    private TextView titleText = null;

    private LinearLayout layout;
    private IHyWebView hyWebView = null;

    /**
     * Title from the navigation JSON; once it is non-empty, titles reported by the loaded page are
     * ignored.
     */
    private String customerTitle = "";
    private String url = "";
    /**
     * Whether the right button may appear after a page loads; cleared by rmenu "0" or by a
     * right.visible of "hide".
     */
    private boolean rMenuVisiable = true;
    /**
     * Raw scheme string that every setting comes from; onSaveInstanceState stores it so a
     * recreated activity rebuilds the same page.
     */
    private String params = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Saved state takes priority over the intent, which works because onSaveInstanceState
        // writes the same "params" key.
        if (savedInstanceState == null) {
            mBundle = getIntent().getExtras();
        } else {
            mBundle = savedInstanceState;
        }

        if (mBundle == null ){
            mBundle = new Bundle();
        }

        params = mBundle.getString("params");

        // Without params nothing can be built, so the activity closes before any view exists and
        // hyWebView stays null.
        if(TextUtils.isEmpty(params)) {
            finish();
            return;
        }

        // Mixed-content mode passed to the web view; stays 1 if the parsed value is missing or not
        // an integer.
        int sslType = 1;

        //根据hyscheme 获取相关参数
        HyWebViewInfo mWebViewInfo = new HyWebViewInfo();
        WebViewAttributeParseUtil.parseHyScheme(mWebViewInfo, params);

        // Only the exact value "landscape" locks landscape; anything else, null included, gives
        // portrait.
        setRequestedOrientation("landscape".equals(mWebViewInfo.getOrientation())?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.atom_browser_ad_activity_layout);

        layout = findViewById(R.id.atom_browser_layout);
        url = mWebViewInfo.getUrl();

        // Any rmenu value other than "0", including none, leaves the right button allowed.
        rMenuVisiable = "0".equals(mWebViewInfo.getRmenu())?false:true;

        //设置导航属性
        String jsonNavigation = mWebViewInfo.getNavigation();
        // Example: {"title":{"text":"Sale"},"right":{"visible":"hide"}} sets customerTitle to
        // "Sale" and turns rMenuVisiable off; missing keys keep the defaults.
        if (!TextUtils.isEmpty(jsonNavigation)) {
            JSONObject json = JSON.parseObject(jsonNavigation);

            //处理标题
            if (json.containsKey("title")) {
                JSONObject titleJson = json.getJSONObject("title");
                if (titleJson.containsKey("text")) {
                    customerTitle = titleJson.getString("text");
                }
            }

            //处理右上角按钮
            if (json.containsKey("right")) {
                JSONObject rightJson = json.getJSONObject("right");
                if (rightJson.containsKey("visible")) {
                    if ("hide".equals(rightJson.getString("visible"))) {
                        rMenuVisiable = false;
                    }
                }
            }
        }

        String sslTypeString = mWebViewInfo.getMixedMode();
        // Integer.parseInt throws on null or on text such as "abc", and the catch keeps sslType at
        // 1.
        try {
            sslType = Integer.parseInt(sslTypeString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //构建标题栏
        View titleBroser = LayoutInflater.from(this).inflate(R.layout.atom_browser_layout_title_type_browser, null);
        layout.addView(titleBroser);
        Typeface typeface = TypefacesFactory.getHyTtf(getApplicationContext());
        leftText = (TextView) titleBroser.findViewById(R.id.browser_left_text);
        leftText.setTypeface(typeface);
        // Glyph drawn with the typeface from TypefacesFactory; its size comes from the shared
        // title icon dimension.
        leftText.setText("\uf077");
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
        leftText.setOnClickListener(this);
        rightText = (TextView) titleBroser.findViewById(R.id.browser_right_text);
        rightText.setTypeface(typeface);
        rightText.setText("\uf0cc");
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
        rightText.setOnClickListener(this);
        // Stays hidden until onPageStopped or a showOptionMenu plugin call makes it visible;
        // INVISIBLE keeps its space in the bar.
        rightText.setVisibility(View.INVISIBLE);//默认不显示

        titleText = (TextView) titleBroser.findViewById(R.id.browser_title_text);
        //如果自定义了标题
        if (!TextUtils.isEmpty(customerTitle)) {
            titleText.setText(customerTitle);
        }


        /**
         * 构建Webview
         */
        HyAdWebView hyAdWebView = new HyAdWebView(this);
        layout.addView(hyAdWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hyWebView = hyAdWebView.getIHyWebView();
        // The parsed settings are copied into the web view's own info first, then the mixed mode,
        // state listener, project and plugin handler are set, all before loadUrl starts the page.
        mWebViewInfo.copyTo(hyWebView.getHyWebViewInfo());
        hyWebView.setMixedContentMode(sslType);
        hyWebView.addWebViewState(new WebViewStateImpl());

        // Plugin configuration is looked up by the fixed id "HybridId_ad".
        Project project = ProjectManager.getInstance().getProject("HybridId_ad");///指定id来获取配置插件节点
        hyWebView.setProject(project);
        hyWebView.setPluginHandler(this);

        hyWebView.loadUrl(url);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to each non-null page-status entry of the web view.
        for (IHyPageStatus pageStatus : hyWebView.getHyPageStatusSet()) {
            if (pageStatus != null) {
                pageStatus.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * The left button closes the page; the right button opens a share dialog with the current
     * title text and the web view URL.
     */
    @SingleClick
    public void onClick(View v) {
        if (v.getId() == R.id.browser_left_text) {
            finish();
        } else if (v.getId() == R.id.browser_right_text) {
            NewHyShareDialog shareDialog = new NewHyShareDialog.Build()
                    .setTitle(getWebViewTitle())
                    .setHyWebView(hyWebView)
                    .setUrl(hyWebView.getUrl())
                    .build();
            shareDialog.share(this);
        }
    }

    /**
     * Back walks the web view history first and closes the activity only when no history is left.
     */
    @Override
    public void onBackPressed() {
        if (hyWebView.canGoBack()) {
            hyWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("params", params);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IHyPageStatus pageStatus : hyWebView.getHyPageStatusSet()) {
            if (pageStatus != null) {
                pageStatus.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This null check covers the early finish in onCreate, where no web view was created.
        if (hyWebView != null) {
            hyWebView.onDestory();
        }
    }

    /**
     * Plugin callbacks by id: showOptionMenu and hideOptionMenu toggle the right button regardless
     * of rMenuVisiable, and webview.back closes the activity; other ids are ignored.
     */
    @Override
    public void receive(String pluginId, Object property) {
        if ("showOptionMenu".equals(pluginId)) {
            rightText.setVisibility(View.VISIBLE);
        } else if ("hideOptionMenu".equals(pluginId)) {
            rightText.setVisibility(View.INVISIBLE);
        } else if ("webview.back".equals(pluginId)) {
            //关闭广告页面
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Tracks errors per page load: onPageStarted clears the flag, onReceivedError sets it, and
     * onPageStopped reads it.
     */
    private class WebViewStateImpl extends AbstractWebViewState {

        private boolean isReceivedError = false;

        @Override
        public void onPageStarted(IHyWebView hyWebView, String s) {
            isReceivedError = false;
        }

        /**
         * This only shows the button and never hides it; an error during the load leaves the
         * button as it was.
         */
        @Override
        public void onPageStopped(IHyWebView hyWebView, String s) {
            if (!isReceivedError) {
                //处理右上角是否显示
                if (rMenuVisiable) {
                    rightText.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedError(IHyWebView hyWebView, int i, String s, String s1) {
            isReceivedError = true;
        }

        /**
         * Page titles apply only when no custom title was given and the page title is non-empty.
         */
        @Override
        public void onReceivedTitle(IHyWebView hyWebView, String title) {
            if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(customerTitle)) {
                titleText.setText(title);
            }
        }
    };

    /**
     * Reads the displayed text, so the share dialog gets the custom title, the page title or the
     * layout default.
     */
    private String getWebViewTitle() {
        return titleText.getText().toString();
    }

};
