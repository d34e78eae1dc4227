/*
 * Hosts a hybrid page inside one relative layout: a title bar container, a loading web view, a
 * fallback close button shown when no title bar is visible, and, in debug builds, a draggable
 * label of loaded URLs. init builds the view tree and registers this object as the loading web
 * view's plugin handler, so bridge messages from the page arrive in receive. receive handles title
 * refresh, page open and back, animated header show and hide, the option menu, and transparent
 * navigation. parseWebViewInfo reads the shared HyWebViewInfo to install the title view, the
 * open/exit animation pair and the mixed content mode, and must run before loadUrl. Page lifecycle
 * calls fan out to the web view's page status listeners, and replies to the page go through the
 * project's bridge.
 */
package com.garralia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.aop.SingleClick;
import com.obroto.dolly.R;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;
import com.obroto.utils.StatusBarUtil;
import com.garralia.HyActivityManager;
import com.garralia.HyWebBaseActivity;
import com.garralia.util.AnimationStatus;
import com.garralia.util.AnimationTool;
import com.garralia.util.BitmapHelper;
import com.garralia.view.title.BrowserTitle;
import com.garralia.view.title.CQTitleView;
import com.garralia.view.title.ITitleView;
import com.garralia.view.title.NormalTitleView;
import com.garralia.view.title.ParseTitleView;
import com.garralia.view.title.SegmentTitleView;
import com.garralia.view.title.TitleListener;
import com.cydarex.common.utils.CopyUtil;
import com.cydarex.debugtool.floatView.FloatViewProvider;
import com.hy.Project;
import com.hy.ProjectManager;
import com.hy.context.AbstractWebViewState;
import com.hy.context.IHyPageStatus;
import com.hy.context.IHyWebView;
import com.hy.context.LoadingViewPluginHandler;
import com.hy.context.PluginHandler;
import com.hy.filter.IFilter;
import com.hy.hywebview.HyLoadingWebView;
import com.hy.hywebview.HyWebView;
import com.hy.hywebview.HyWebViewInfo;
import com.hy.plugin.INativeResponse;
import com.hy.plugin.JSResponse;
import com.hy.plugin.photo.utils.HyMimeTypeUtils;
import com.hy.plugin.scheme.SchemeResult;
import com.hy.plugin.share.NewHyShareDialog;
import com.hy.util.DensityUtils;
import com.hy.util.LogUtil;
import com.hy.util.QunarWebResourceResponse;
import com.hy.util.SendMessageUtil;
import com.hy.util.TypefacesFactory;
import com.hy.util.URLHelper;
import com.hy.util.animation.HyAnimationUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;

/**
 * 混合开发的View 包含标题栏、加载框、网页容器
 */
public class HyView extends RelativeLayout implements PluginHandler, IHyView {
    public static final String KEY_TITLE_BAR_ALPHA_ANIM = "title-bar-alpha-anim";
    /**
     * 标题栏容器
     */
    private RelativeLayout titleContainer;
    /**
     * 网页容器，包含loading，wevview
     */
    private HyLoadingWebView hyLoadingWebView;
    /**
     * 用于记录打开activity时的动画
     */
    private int openAnimate;
    /**
     * 用于记录关闭activity时的动画
     */
    private int exitAnimate;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 加载失败时 返回按钮
     */
    private TextView btnClose;
    private ImageView ivAlphaClose;

    /**
     * Last raw touch position while the debug label is dragged. It is updated on every move event,
     * so each move applies only the distance since the previous event.
     */
    private float downX;
    private float downY;
    private TextView debugText;//debug模式下展示真实的url
    /**
     * 标题栏view
     */
    private ITitleView iTitleView;
    /**
     * Set by casting the constructing Context in init, so a HyView can only be built from a
     * HyWebBaseActivity; any other context throws ClassCastException.
     */
    private HyWebBaseActivity hyWebBaseActivity;
    /**
     * Full-size overlay frame created by setTitle for "navibar-transparent" pages. The title view
     * goes into this frame instead of titleContainer, so the web view is not pushed below the
     * title.
     */
    private FrameLayout transparentTitleLayout = null;
    /**
     * 动画记录
     */
    private AnimationStatus animationStatus = new AnimationStatus();
    /**
     * Receives every bridge message first in receive, before HyView's own dispatch by type.
     */
    private LoadingViewPluginHandler loadingViewPluginHandler = null;
    private HyWebViewInfo webViewInfo = null;
    /**
     * transparent, light and alpha hold the last "insur.navigationTransparent" request. Only keys
     * present in a message overwrite them, so omitted keys keep earlier values; alpha starts at
     * 0.01.
     */
    private boolean transparent = false;
    private boolean light = false;
    private float alpha = (float) 0.01;
    /**
     * Set only by the boolean constructor before init runs; init reads it to decide the stacking
     * order of the title bar and the web view.
     */
    private boolean titleBarAlphaAnim;

    public HyView(Context context) {
        super(context);
        init(context);
    }

    public HyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The field is assigned before init because init reads it; the other constructors leave it
     * false.
     */
    public HyView(Context context, boolean animScroll) {
        super(context);
        this.titleBarAlphaAnim = animScroll;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        HyAnimationUtil hyAnimationUtil = HyAnimationUtil.getInstance();
        openAnimate = hyAnimationUtil.slideInRight();
        exitAnimate = hyAnimationUtil.slideOutRight();
        // The cast makes every later call to the activity (back, open, goBack, share dialog)
        // depend on the context being a HyWebBaseActivity.
        hyWebBaseActivity = (HyWebBaseActivity) context;
        //标题栏
        titleContainer = new RelativeLayout(context);
        // The id is needed because the web view's BELOW rule, here and in the navigation status
        // methods, points at it.
        this.getTitleContainer().setId(R.id.pub_hy_view_title);
        RelativeLayout.LayoutParams titleContainerLayoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In normal mode the title container is added first and the web view is laid out below it.
        // In alpha mode the web view fills the whole view and the title container is added after
        // it, fully transparent, so it is drawn on top of the page.
        if (!titleBarAlphaAnim) {
            addView(this.getTitleContainer(), titleContainerLayoutParam);
        }
        //webview
        hyLoadingWebView = new HyLoadingWebView(context);
        RelativeLayout.LayoutParams hyLoadingViewLayoutParam =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!titleBarAlphaAnim) {
            hyLoadingViewLayoutParam.addRule(BELOW, this.getTitleContainer().getId());
        }
        addView(hyLoadingWebView, hyLoadingViewLayoutParam);

        if (titleBarAlphaAnim) {
            this.titleContainer.setAlpha(0);
            // Child order in alpha mode is web view, back arrow, title container. Later children
            // are drawn above earlier ones.
            addAlphaCloseButton();
            addView(this.getTitleContainer(), titleContainerLayoutParam);
        }

        //加载失败后，需要显示的返回图标
        btnClose = new TextView(context);
        LayoutParams backParam =
                new LayoutParams(BitmapHelper.dip2px(getContext(), 50), BitmapHelper.dip2px(getContext(), 50));
        Typeface typeface = TypefacesFactory.getHyTtf(context.getApplicationContext());
        btnClose.setTypeface(typeface);
        btnClose.setTextColor(context.getResources().getColor(R.color.atom_browser_titlebar_background_color));
        btnClose.setText("\uF07D");
        btnClose.setVisibility(GONE);
        btnClose.setGravity(Gravity.CENTER);
        btnClose.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        btnClose.getPaint().setFakeBoldText(true);
        btnClose.setOnClickListener(new OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                hyWebBaseActivity.onBackPressed();
            }
        });
        addView(btnClose, backParam);
        // Registering this view as plugin handler is what routes page messages into receive;
        // loadingViewPluginHandler wraps the same loading view and is consulted first there.
        hyLoadingWebView.setPluginHandler(this);
        loadingViewPluginHandler = new LoadingViewPluginHandler(hyLoadingWebView);

        // Sets a flag on the shared ProjectManager instance rather than on this view alone.
        ProjectManager.getInstance().isNeedResourceIntercept(true);
        // The state listener calls onBeforeShow and onShow each time a page finishes loading.
        hyLoadingWebView.addWebViewState(new HyWebViewStateImpl());
        //拦截启动外部app
        addFilter(new HyFilter());

        // Taken from the web view itself, so it is non-null after init. parseWebViewInfo, loadUrl
        // and all getters read and modify this same object.
        webViewInfo = hyLoadingWebView.getHyIWebView().getHyWebViewInfo();

        // Keeps the fallback close button in step with the loading overlay: shown while loading
        // only when there is no visible title bar, hidden again when loading ends.
        hyLoadingWebView.addLoadingStatusListener(new com.hy.hywebview.HyLoadingWebView.LoadingStatus() {

            @Override
            public void show() {
                showLoadingBackBt();
            }

            @Override
            public void hide() {
                hideLoadingBackBt();
            }
        });
        //拦截view的点击事件
        setOnClickListener(new OnClickListener() {
            // Setting any click listener makes this view clickable. Touches that no child consumes
            // then stop here instead of reaching views behind it.
            @Override
            @SingleClick
            public void onClick(View v) {
            }
        });
        // Added last so the debug label sits above every other child.
        addDebugButton();
    }

    /**
     * 透明头部的返回按钮
     */
    private void addAlphaCloseButton() {
        // Back arrow for alpha-mode pages, placed 16dp from the left and 12dp from the top. It
        // sends the same onBackPressed as the regular close button.
        ivAlphaClose = new ImageView(hyWebBaseActivity);
        ivAlphaClose.setImageResource(R.drawable.back_left);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DollyUtils.dip2px(16f);
        layoutParams.topMargin = DollyUtils.dip2px(12f);
        ivAlphaClose.setLayoutParams(layoutParams);
        ivAlphaClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hyWebBaseActivity.onBackPressed();
            }
        });
        addView(ivAlphaClose);
    }

    /**
     * ivAlphaClose exists only when the view was built with animScroll true, so callers must use
     * this only in that mode.
     */
    public void changeAlphaButton(boolean isShow) {
        ivAlphaClose.setVisibility(isShow ? VISIBLE : GONE);
    }

    private void addDebugButton() {
        // The label exists only in non-release builds with the "key_config_show_url" preference
        // on. Otherwise debugText stays null and appendLoadUrl does nothing.
        if (!DollyApplication.isRelease() && SPUtils.getInstance().getBoolean("key_config_show_url")) {
            debugText = new TextView(hyWebBaseActivity);
            debugText.setBackgroundResource(R.drawable.shape_debug);
            debugText.setTextColor(Color.WHITE);
            debugText.setTextSize(14);
            debugText.setPadding(DollyUtils.dip2px(16f), DollyUtils.dip2px(6f), DollyUtils.dip2px(16f), DollyUtils.dip2px(6f));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Starts at the horizontal middle of the screen; dragging then moves it through
            // translation, not margins.
            layoutParams.leftMargin = DollyUtils.getScreenWidth(DollyApplication.getContext()) / 2;
            debugText.setLayoutParams(layoutParams);
            debugText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Drag example: down at (100,200), then move to (110,195) adds (10,-5) to the
                    // translation and stores (110,195) as the new reference. On release or cancel,
                    // even after a plain tap, the label text is copied. Returning true keeps the
                    // whole gesture on the label.
                    int action = event.getAction();
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:   // 手指按下
                            downX = rawX;
                            downY = rawY;
                            break;

                        case MotionEvent.ACTION_MOVE:   // 手指移动
                            // 手指移动的x的位置
                            float moveX = rawX - downX;
                            // 手指移动的y的位置
                            float moveY = rawY - downY;
                            debugText.setTranslationX(debugText.getTranslationX() + moveX);
                            debugText.setTranslationY(debugText.getTranslationY() + moveY);
                            downX = rawX;
                            downY = rawY;
                            break;

                        case MotionEvent.ACTION_UP:    // 手指离开
                        case MotionEvent.ACTION_CANCEL:
                            CopyUtil.copy(debugText.getText().toString().trim());
                            break;
                    }
                    return true;
                }
            });
            addView(debugText);
        }
    }

    /**
     * debug模式下，添加加载的url到文本中
     */
    private void appendLoadUrl(String loadUrl) {
        // Each URL goes on its own line, so the label accumulates every URL appended during the
        // page's life.
        if (!DollyApplication.isRelease() && debugText != null) {
            debugText.append(loadUrl + "\n");
        }
    }

    /**
     * Step order matters: loading view type and project come first, then the title, which depends
     * on the navibar type possibly forced below. When showLoading is false, the loading overlay is
     * suppressed but a failure view can still appear.
     */
    public void parseWebViewInfo(Bundle savedInstanceState) {
        hyLoadingWebView.setLoadviewType(webViewInfo.getLoadViewModule());
        Project project = ProjectManager.getInstance().getProject(webViewInfo.getHybridId());
        hyLoadingWebView.setProject(project);
        hyLoadingWebView.getILoadingViewController().setNotShowLoadButShowFail(!webViewInfo.isShowLoading());
        //设置title
        if (webViewInfo.getUrl().contains("type=tran")) {
            webViewInfo.setNavibarType("navibar-transparent");
        }
        // Both branches end in ParseTitleView.start. The one-argument overload passes a null
        // bundle, so the two paths differ only in the saved state handed over.
        if (savedInstanceState != null) {
            setTitle(this.getITitleView(webViewInfo, savedInstanceState), webViewInfo);
        } else {
            setTitle(this.getITitleView(webViewInfo), webViewInfo);
        }
        //动画id
        int[] animate = AnimationTool.getAnimate(webViewInfo.getAnimate());
        openAnimate = animate[0];
        exitAnimate = animate[1];
        //设置混合模式
        int mixedMode = 1;
        try {
            mixedMode = Integer.parseInt(webViewInfo.getMixedMode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        hyLoadingWebView.setMixedContentMode(mixedMode);
    }

    public void parseWebViewInfo() {
        parseWebViewInfo(null);
    }

    public HyWebViewInfo getWebViewInfo() {
        return webViewInfo;
    }

    private void setTitle(ITitleView iTitleView, HyWebViewInfo webViewInfo) {
        // A visible title view hides the fallback close button and gets a fixed 50dp height. A
        // missing or GONE title view shows the close button instead. At the end, showLoading false
        // always hides the close button, overriding both cases.
        String navibarType = webViewInfo.getNavibarType();
        setiTitleView(iTitleView);
        View titleView = iTitleView.getTitleView();
        if (titleView != null && titleView.getVisibility() != View.GONE) {
            btnClose.setVisibility(View.GONE);
            RelativeLayout.LayoutParams titleParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            BitmapHelper.dip2px(getContext(), 50));
            if ("navibar-transparent".equals(navibarType)) {
                transparentTitleLayout = new FrameLayout(hyWebBaseActivity);
                RelativeLayout.LayoutParams transparentTitleLogParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                addView(transparentTitleLayout, transparentTitleLogParams);
                transparentTitleLayout.addView(titleView, titleParams);
            } else {
                // Clearing the container first makes a new title view replace the old one instead
                // of stacking next to it.
                getTitleContainer().removeAllViews();
                getTitleContainer().addView(titleView, titleParams);
            }
        } else {
            btnClose.setVisibility(View.VISIBLE);
        }
        if (!webViewInfo.isShowLoading()) {
            btnClose.setVisibility(View.GONE);
        }
    }

    private ITitleView getITitleView(HyWebViewInfo webViewInfo, Bundle savedInstanceState) {
        // ParseTitleView picks the concrete title view. Every title view gets a fresh
        // MyTitleListener, so its buttons reach the share dialog or the page.
        ITitleView ret =
                new ParseTitleView(this).start(hyWebBaseActivity, webViewInfo, savedInstanceState);
        ret.setTitleListener(new MyTitleListener());
        return ret;
    }

    private ITitleView getITitleView(HyWebViewInfo webViewInfo) {
        ITitleView ret = new ParseTitleView(this).start(hyWebBaseActivity, webViewInfo, null);
        ret.setTitleListener(new MyTitleListener());
        return ret;
    }

    public int getOpenAnimate() {
        return this.openAnimate;
    }

    public int getExitAnimate() {
        return this.exitAnimate;
    }

    public String getName() {
        return webViewInfo.getName();
    }

    @Override
    public String getUrl() {
        return webViewInfo.getUrl();
    }

    public void loadUrl() {
        // Method "1" sends a POST of postData's bytes in the platform default charset, with a null
        // body treated as empty. Any other or missing method sends a GET. Debug builds also show
        // the URL in a floating view.
        String method = webViewInfo.getMethod();
        if (!TextUtils.isEmpty(method) && method.equals("1")) {
            String postData = webViewInfo.getPostData();
            if (postData == null) {
                postData = "";
            }
            hyLoadingWebView.postUrl(webViewInfo.getUrl(), postData.getBytes());
        } else {
            hyLoadingWebView.loadUrl(webViewInfo.getUrl());
        }
        if (!DollyApplication.isRelease()) {
            FloatViewProvider.get(hyWebBaseActivity).showFloatingView(webViewInfo.getUrl());
        }
    }

    /**
     * Loads the given URL directly. webViewInfo is left unchanged, so getUrl and the visit logging
     * still report the configured URL, and no POST body or debug float is applied.
     */
    public void gtyLoadUrl(String url) {
        hyLoadingWebView.loadUrl(url);
    }

    public HyLoadingWebView getHyLoadingView() {
        return hyLoadingWebView;
    }

    @Override
    public IHyWebView getHyIWebView() {
        return getHyLoadingView().getHyIWebView();
    }

    public void addFilter(IFilter filter) {
        hyLoadingWebView.addFilter(filter);
    }

    public void removeFilter(IFilter filter) {
        hyLoadingWebView.removeFilter(filter);
    }

    /**
     * Every message goes to loadingViewPluginHandler first and is then matched by type. Both
     * "navigation" and "navigator" spellings are accepted for refresh, and "open" and "push" both
     * open a new page from the JSON text.
     */
    @Override
    public void receive(String type, Object data) {
        if (loadingViewPluginHandler != null) loadingViewPluginHandler.receive(type, data);
        if ("navigation.refresh".equals(type) || "navigator.refresh".equals(type)) {
            if (data != null && data instanceof JSONObject) {
                dispatchRefresh(((JSONObject) data));
            }
        } else if ("webview.open".equals(type) || "webview.push".equals(type)) {
            if (data != null && data instanceof JSONObject) {
                JSONObject jo = (JSONObject) data;
                hyWebBaseActivity.openFromApi(jo.toJSONString());
            }
        } else if (type.equals("webview.back")) {
            // Inside the try, a malformed payload leaves name and data null. An empty name goes
            // back one step with the optional data. A name goes back to the page with that name,
            // passing the data as JSON text or "".
            String backName = null;
            String backString = null;
            JSONObject jsonObject = null;
            try {
                if (data != null && data instanceof JSONObject) {
                    JSONObject jsonObject1 = (JSONObject) data;
                    backName = jsonObject1.getString("name");
                    jsonObject = jsonObject1.getJSONObject("data");
                }
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(backName)) {
                hyWebBaseActivity.goBack(jsonObject, false);
            } else {
                backString = jsonObject == null ? "" : jsonObject.toJSONString();
                backToWebViewByName(backName, backString);
            }
        } else if ("navigation.display".equals(type)) {
            // Checks run in order: missing data or action gives 10004, no header gives -1, and an
            // animation already running gives 10012. Example:
            // {"action":"hide","animate":"movetop","time":0.3} on a visible header hides it over
            // 300 ms; with time 0 it hides at once and replies success.
            JSONObject jsonObject = (JSONObject) data;
            String id = jsonObject.getString("id");
            JSONObject params = jsonObject.getJSONObject("data");

            if (params != null) {
                String action;

                if (!params.containsKey("action")) {
                    responseError(id, 10004, "参数错误", null);
                    return;
                } else {
                    action = params.getString("action");
                }

                // animate defaults to "none", so a request without it switches visibility at once.
                String animate = params.getString("animate");
                if (TextUtils.isEmpty(animate)) {
                    animate = "none";
                }
                // time is in seconds and becomes milliseconds for AnimationTool; it is 0.4 when
                // the key is missing or holds null.
                float duration;
                if (params.containsKey("time")) {
                    Float durat = params.getFloat("time");
                    if (durat != null) {
                        duration = durat;
                    } else {
                        duration = 0.4f;
                    }
                } else {
                    duration = 0.4f;
                }
                if (getiTitleView() == null || getiTitleView().getTitleView() == null) {
                    responseError(id, -1, "没有Header", null);
                    return;
                }
                View titleView = getiTitleView().getTitleView();
                // Only the transitional states "willHide" and "willShow" block a new request;
                // finished states let it through.
                if (animationStatus.getStatus().equals("willHide") || animationStatus.getStatus().equals("willShow")) {
                    responseError(id, 10012, "进行中...", null);
                    return;
                }

                // A request for the state the header already has replies success without touching
                // it. Animated paths hand the message id and animationStatus to AnimationTool, so
                // no reply is sent here for them.
                if ("show".equals(action)) {
                    if (titleView.getVisibility() == View.GONE) {
                        if ("none".equals(animate) || Float.compare(duration, 0f) == 0) {
                            titleView.setVisibility(View.VISIBLE);
                            responseSuccess(id, null);
                        } else if ("movetop".equals(animate) || "moveFromTop".equals(animate)) {
                            AnimationTool.showHeader(this, titleView, (int) (duration * 1000), id, animationStatus);
                        } else { //兼容传递非法参数的情况
                            responseError(id, 10004, "参数错误", null);
                        }
                    } else {
                        responseSuccess(id, null);
                    }
                } else if ("hide".equals(action)) {
                    if (titleView.getVisibility() == View.VISIBLE) {
                        if ("none".equals(animate) || Float.compare(duration, 0f) == 0) {
                            titleView.setVisibility(View.GONE);
                            responseSuccess(id, null);
                        } else if ("movetop".equals(animate) || "moveFromTop".equals(animate)) {
                            AnimationTool.hideHeader(this, titleView, (int) (duration * 1000), id, animationStatus);
                        } else { //兼容传递非法参数的情况
                            responseError(id, 10004, "参数错误", null);
                        }
                    } else {
                        responseSuccess(id, null);
                    }
                } else {
                    responseError(id, 10004, "参数错误", null);
                }
            } else {
                responseError(id, 10004, "参数错误", null);
            }
        } else if ("navigation.displayStatus".equals(type)) {
            // With no recorded animation ("none"), the reply follows the header's visibility.
            // Otherwise the animation state maps willShow to showing, show to showed, willHide to
            // hiding and hide to hidden. An INVISIBLE header in state "none" replies a null
            // status.
            JSONObject jo = new JSONObject();
            String id = ((JSONObject) data).getString("id");
            String status = null;
            if (animationStatus.getStatus().equals("none")) {
                if (getiTitleView() == null) {
                    responseError(id, -1, "没有Header", null);
                    return;
                }
                View titleView = getiTitleView().getTitleView();
                if (titleView == null) {
                    responseError(id, -1, "没有Header", null);
                    return;
                }
                if (titleView.getVisibility() == View.GONE) {
                    status = "hidden";
                } else if (titleView.getVisibility() == VISIBLE) {
                    status = "showed";
                }
            } else if (animationStatus.getStatus().equals("willShow")) {
                status = "showing";
            } else if (animationStatus.getStatus().equals("show")) {
                status = "showed";
            } else if (animationStatus.getStatus().equals("willHide")) {
                status = "hiding";
            } else if (animationStatus.getStatus().equals("hide")) {
                status = "hidden";
            }
            jo.put("status", status);
            responseSuccess(id, jo);
        } else if ("showOptionMenu".equals(type)) {
            // Only a BrowserTitle has an option menu. Hiding uses INVISIBLE, so the menu keeps its
            // space in the title layout.
            View optionMenu = getOptionMenu();
            if (optionMenu != null) {
                optionMenu.setVisibility(View.VISIBLE);
            }
        } else if ("hideOptionMenu".equals(type)) {
            View optionMenu = getOptionMenu();
            if (optionMenu != null) {
                optionMenu.setVisibility(View.INVISIBLE);
            }
        } else if ("insur.navigationDefault".equals(type)) {
            setDefaultNavigationStatus();
        } else if ("insur.navigationTransparent".equals(type)) {
            // Only keys present in the payload overwrite the stored values before the navigation
            // style is reapplied.
            JSONObject obj = (JSONObject) data;
            if (obj.containsKey("transparent")) {
                transparent = obj.getBoolean("transparent");
            }
            if (obj.containsKey("light")) {
                light = obj.getBoolean("light");
            }
            if (obj.containsKey("alpha")) {
                alpha = obj.getFloat("alpha");
            }
            setAlphaNavigationStatus();
        }
    }

    /**
     * 可跨项目返回的方法
     */
    public void backToWebViewByName(String backKey, String jsonInfo) {
        // The activity manager searches the activity stack for a page with the given name, which
        // may belong to another project, and passes jsonInfo to it.
        HyActivityManager.getInstance().backToWebViewByName(hyWebBaseActivity, backKey, jsonInfo);
    }

    /**
     * js要求的刷新title、rightbar、leftbar的方法
     *
     * @param jsonObject js传递过来的数据
     */
    private void dispatchRefresh(JSONObject jsonObject) {
        //none类型不显示title
        if ("navibar-none".equals(webViewInfo.getNavibarType())) {
            return;
        }
        // refreshView keeps the current title view so it can be put back when a switch is aborted
        // by an exception.
        ITitleView refreshView = getiTitleView();
        // Without a "data" key the current title view refreshes in place with the whole message.
        if (!jsonObject.containsKey("data")) {
            getiTitleView().setTitleListener(new MyTitleListener());
            getiTitleView().refresh(jsonObject);
        } else {
            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
            // Segment style needs at least two segments; otherwise the old view is restored and
            // the refresh throws. A change of view class swaps in the new view through setTitle,
            // and the same class keeps and refreshes the old instance.
            if (dataJsonObject.containsKey("title") || null == getiTitleView()) {
                JSONObject titleJsonObject = dataJsonObject.getJSONObject("title");
                if ("segment".equalsIgnoreCase(titleJsonObject.getString("style"))) {
                    setiTitleView(new SegmentTitleView());
                    if (titleJsonObject.getJSONArray("segments").size() < 2) {
                        setiTitleView(refreshView);
                        throw new RuntimeException("segment tab 不能少于两个");
                    }
                } else {
                    setiTitleView(new NormalTitleView());
                }
                if (!getiTitleView().getClass().getName().equals(refreshView.getClass().getCanonicalName())) {
                    refreshFailed(refreshView);
                    getiTitleView().setTitleListener(new MyTitleListener());
                    getiTitleView().setParam(hyWebBaseActivity, dataJsonObject,
                            TypefacesFactory.getHyTtf(hyWebBaseActivity.getApplicationContext()));
                    setTitle(getiTitleView(), webViewInfo);
                } else {
                    setiTitleView(refreshView);
                    refreshView.refresh(jsonObject);
                }
            } else {
                // 没有title时，CQTitleView切换回普通标题栏
                if (CQTitleView.class.getName().equals(refreshView.getClass().getCanonicalName())) {
                    refreshFailed(refreshView);
                    setiTitleView(new NormalTitleView());
                    getiTitleView().setTitleListener(new MyTitleListener());
                    getiTitleView().setParam(hyWebBaseActivity, dataJsonObject,
                            TypefacesFactory.getHyTtf(hyWebBaseActivity.getApplicationContext()));
                    setTitle(getiTitleView(), webViewInfo);
                }
                getiTitleView().refresh(jsonObject);
            }
        }
    }

    /**
     * If the old title view is hidden, it is restored and a RuntimeException aborts the switch.
     * The exception is not caught here or in receive, so it reaches the caller of receive.
     */
    private void refreshFailed(ITitleView refreshView) {
        if (refreshView.getTitleView().getVisibility() == View.GONE) {
            setiTitleView(refreshView);
            throw new RuntimeException();
        }
    }

    /**
     * 切换为CQTitleView并刷新
     */
    private void dispatchRefresh2CQTitleView(JSONObject jsonObject, ITitleView refreshView) {
        // Before configuring, "type" is set to "classical-blue" on the caller's object, and that
        // same object is then passed to refresh.
        if (!(refreshView instanceof CQTitleView)) {
            refreshFailed(refreshView);
            setiTitleView(new CQTitleView(this));
            getiTitleView().setTitleListener(new MyTitleListener());
            jsonObject.put("type", "classical-blue");
            getiTitleView().setParam(hyWebBaseActivity, jsonObject,
                    TypefacesFactory.getHyTtf(hyWebBaseActivity.getApplicationContext()));
            setTitle(getiTitleView(), webViewInfo);
            getiTitleView().refresh(jsonObject);
        } else {
            refreshFailed(refreshView);
            getiTitleView().refresh(jsonObject);
        }
    }

    private View getOptionMenu() {
        if (getiTitleView() == null) {
            return null;
        }
        View titleView = getiTitleView().getTitleView();
        if (titleView == null) {
            return null;
        }

        if (getiTitleView() instanceof BrowserTitle) {
            return titleView.findViewById(R.id.browser_right);
        }

        return null;
    }

    public void onBeforeShow() {
        // Called from HyWebViewStateImpl before onShow, so every listener gets onBeforeShow ahead
        // of onShow.
        for (IHyPageStatus cq : hyLoadingWebView.getHyIWebView().getHyPageStatusSet()) {
            cq.onBeforeShow();
        }
    }

    /**
     * Order: the visit log starts, the page is told it is shown, then native listeners get onShow.
     * It runs on every finished load, so reloads repeat it.
     */
    public void onShow() {
        DLog.d("===>hyview", "执行了页面的onShow");
        this.onHyPageStart();
        SendMessageUtil.sendShowMessage(hyLoadingWebView.getHyIWebView());
        for (IHyPageStatus cq : hyLoadingWebView.getHyIWebView().getHyPageStatusSet()) {
            cq.onShow();
        }
    }

    public void onBeforeHide() {
        for (IHyPageStatus cq : hyLoadingWebView.getHyIWebView().getHyPageStatusSet()) {
            cq.onBeforeHide();
        }
    }

    public void onHide() {
        // Mirrors onShow: the visit log ends, the page is told it is hidden, then listeners get
        // onHide.
        this.onHyPageEnd();
        SendMessageUtil.sendHideMessage(hyLoadingWebView.getHyIWebView());
        for (IHyPageStatus cq : hyLoadingWebView.getHyIWebView().getHyPageStatusSet()) {
            cq.onHide();
        }
    }

    public boolean canGoBack() {
        return hyLoadingWebView.canGoBack();
    }

    public void onDestroy() {
        hyLoadingWebView.onDestroy();
    }

    /**
     * Null entries in the status set are skipped. The result is then also passed to the underlying
     * Android web view, which assumes the IHyWebView is a HyWebView.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IHyPageStatus cq : hyLoadingWebView.getHyIWebView().getHyPageStatusSet()) {
            if (cq != null) {
                cq.onActivityResult(requestCode, resultCode, data);
            }
        }
        ((HyWebView) hyLoadingWebView.getHyIWebView()).getHyAndroidWebView().onActivityResult(
                requestCode, resultCode, data);
    }

    private class HyWebViewStateImpl extends AbstractWebViewState {
        private long start;

        @Override
        public void onPageStarted(com.hy.context.IHyWebView view, String url) {
            start = System.currentTimeMillis();
        }

        @Override
        public void onPageStopped(com.hy.context.IHyWebView hyWebView, String url) {
            // Each finished load counts as the page being shown, so before-show and show run for
            // every load, not only the first.
            HyView.this.onBeforeShow();
            HyView.this.onShow();
        }

        @Override
        public void onReceivedError(
                com.hy.context.IHyWebView hyWebView, int errorCode, String description, String failingUrl) {
        }
    }

    private class HyFilter implements IFilter {

        /**
         * URLs containing "ditu.google" at any index above 0 open in an external app through
         * ACTION_VIEW. Other URLs are intercepted only when SchemeResult reports a non-zero
         * result. Any exception, such as no app for the intent, returns false and lets the web
         * view load the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(com.hy.context.IHyWebView view, String url) {
            try {
                Uri uri = Uri.parse(url);
                if (url.indexOf("ditu.google") > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    view.getContext().startActivity(intent);
                    return true;
                } else {
                    return SchemeResult.openStandaloneScheme(view.getContext(), url) != 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public QunarWebResourceResponse shouldInterceptRequest(
                com.hy.context.IHyWebView webView, String url, String method) {
            // A request is served locally only when getImgOriginUrl rewrites the URL. The
            // rewritten value is read as a file path, and the MIME type comes from the requested
            // URL. Returning null lets the web view load normally.
            String originUrl = URLHelper.getImgOriginUrl(url);
            if (!url.equals(originUrl)) {
                InputStream localImgInputStream = readLocalImage(originUrl);
                if (localImgInputStream != null) {
                    return new QunarWebResourceResponse(HyMimeTypeUtils.obtainMimeType(url), "utf-8",
                            localImgInputStream);
                }
            }
            return null;
        }

        /**
         * The origin URL is percent-decoded into a file path. Any failure, from a bad encoding or
         * a missing file, is logged and gives null. The open stream is handed to the response,
         * which owns it from then on.
         */
        private InputStream readLocalImage(String originUrl) {
            InputStream inputStream;
            try {
                String filename = URLDecoder.decode(originUrl, "UTF-8");
                LogUtil.i("TEST", "File path = " + filename);
                File file = new File(filename);
                inputStream = new FileInputStream(file);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(e);
                return null;
            }
            return inputStream;
        }
    }

    public ITitleView getiTitleView() {
        return iTitleView;
    }

    public void setiTitleView(ITitleView iTitleView) {
        this.iTitleView = iTitleView;
    }

    public RelativeLayout getTitleContainer() {
        return titleContainer;
    }

    /**
     * Does nothing while no title view is installed.
     */
    public void refreshShareIcon(boolean isShowShareIcon) {
        ITitleView iTitleView = getiTitleView();
        if (iTitleView != null) {
            iTitleView.showShareIcon(isShowShareIcon);
        }
    }

    class MyTitleListener implements TitleListener {
        @SingleClick
        @Override
        public void onClick(JSONObject jsonObject) {
            // "share" opens the share dialog with the loaded page's title and URL. Every other
            // button is sent to the page under both "navigation.click" and "navigator.onClick", so
            // pages listening on either name receive it.
            String btnName = jsonObject.getString("button");
            if ("share".equals(btnName)) {
                new NewHyShareDialog.Build().setTitle(hyLoadingWebView.getTitle())
                        .setHyWebView(hyLoadingWebView.getHyIWebView())
                        .setUrl(hyLoadingWebView.getUrl()).build().share(hyWebBaseActivity);
            } else {
                requestTo(hyLoadingWebView.getHyIWebView(), "navigation.click", null, jsonObject);
                requestTo(hyLoadingWebView.getHyIWebView(), "navigator.onClick", null, jsonObject);
            }
        }
    }

    public void requestTo(com.hy.context.IHyWebView hyWebView, String target, INativeResponse response,
                          JSONObject param) {
        hyLoadingWebView.requestTo(hyWebView, target, response, param);
    }

    public void sendTo(com.hy.context.IHyWebView hyWebView, String type, JSONObject param) {
        hyLoadingWebView.sendTo(hyWebView, type, param);
    }

    public void sendTo(com.hy.context.IHyWebView hyWebView, String type, JSONObject param, String data) {
        hyLoadingWebView.sendTo(hyWebView, type, param, data);
    }

    /**
     * The reply goes through the bridge of the project named by the hybrid id. With no such
     * project it is dropped silently, and the page waiting on nativeMessageId gets no answer.
     */
    public void responseSuccess(String nativeMessageId, JSONObject json) {
        Project project = ProjectManager.getInstance().getProject(webViewInfo.getHybridId());
        if (project == null) {
            return;
        }
        project.getBridge().response(hyLoadingWebView.getHyIWebView(), nativeMessageId, true, JSResponse.SUCCESS_CODE, "", json);
    }

    public void responseError(String nativeMessageId, int errorCode, String errorMessage, JSONObject json) {
        Project project = ProjectManager.getInstance().getProject(webViewInfo.getHybridId());
        if (project == null) {
            return;
        }
        project.getBridge().response(hyLoadingWebView.getHyIWebView(), nativeMessageId, false, errorCode, errorMessage,
                json);
    }

    /**
     * Example: path "/a/b/c.html" drops its leading slash and turns slashes into underscores,
     * giving page name "h5_a_b_c.html_VISIT". An empty path or a bare "/" logs nothing.
     */
    public void onHyPageStart() {
        /* 页面路径访问前后路径对比上报 start */
        String url = getWebViewInfo().getUrl();
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path) && path.length() > 1) {
            path = path.substring(1).replace("/", "_");
            UMAgent.onPageStart(String.format("h5_%s_VISIT", path));

            EsLog.builder()
                    .target("h5_visit_url")
                    .eventTypeName("h5访问页面路径解析对比")
                    .previousPage(String.format("%s|%s", url, path))
                    .visit()
                    .save();
        }
        /* 页面路径访问前后路径对比上报 end */
    }

    /**
     * Uses the same page-name rule as onHyPageStart so start and end events pair up, and records
     * the same visit entry again.
     */
    public void onHyPageEnd() {
        /* 页面路径访问前后路径对比上报 start */
        String url = getWebViewInfo().getUrl();
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path) && path.length() > 1) {
            path = path.substring(1).replace("/", "_");
            UMAgent.onPageEnd(String.format("h5_%s_VISIT", path));

            EsLog.builder()
                    .target("h5_visit_url")
                    .eventTypeName("h5访问页面路径解析对比")
                    .previousPage(String.format("%s|%s", url, path))
                    .visit()
                    .save();
        }
        /* 页面路径访问前后路径对比上报 end */
    }

    /**
     * called when the loading view hides
     */
    private void hideLoadingBackBt() {
        // Removes the fallback close button only when the installed title view is missing or GONE.
        // A visible title bar already offers its own back control.
        if (getiTitleView() != null && (getiTitleView().getTitleView() == null || getiTitleView().getTitleView().getVisibility() == View.GONE) && btnClose.getVisibility() == View.VISIBLE) {
            btnClose.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the close button under the same no-visible-title condition. The static showBackButton
     * flag then forces it hidden whenever it is true.
     */
    private void showLoadingBackBt() {
        if (getiTitleView() != null && (getiTitleView().getTitleView() == null || getiTitleView().getTitleView().getVisibility() == View.GONE) && btnClose.getVisibility() == View.GONE) {
            btnClose.setVisibility(View.VISIBLE);
        }
        if (showBackButton) {
            btnClose.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so one value applies to every HyView in the process; it starts as true.
     */
    public static boolean showBackButton = true;

    //恢复普通导航栏显示
    public void setDefaultNavigationStatus() {
        // Puts the BELOW rule back on the web view's existing params object and paints the title
        // container white.
        RelativeLayout.LayoutParams params = (LayoutParams) hyLoadingWebView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, this.getTitleContainer().getId());
        titleContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    // 开启透明导航栏，可设置明暗及透明程度
    public void setAlphaNavigationStatus() {
        // Transparent mode lifts the title container above the web view (z 2000), removes BELOW so
        // the page starts at the top, offsets the header by the status bar height, and applies
        // light and alpha through the title view. The other branch restores the stacked layout, a
        // zero margin, a white header and a white status bar. setLayoutParams at the end applies
        // the changed params.
        RelativeLayout.LayoutParams params = (LayoutParams) hyLoadingWebView.getLayoutParams();
        if (transparent) {
            titleContainer.setZ(2000);
            params.removeRule(RelativeLayout.BELOW);
            RelativeLayout.LayoutParams header = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
            header.topMargin = DollyUtils.getStatusBarHeight();
            titleContainer.setLayoutParams(header);
            setNavigationBg(light, alpha);
        } else {
            params.addRule(RelativeLayout.BELOW, this.getTitleContainer().getId());
            RelativeLayout.LayoutParams header = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
            header.topMargin = DensityUtils.dip2px(mContext, 0);
            titleContainer.setLayoutParams(header);
            titleContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
            StatusBarUtil.setStatusBar((Activity) mContext, true, Color.WHITE, false);
        }
        hyLoadingWebView.setLayoutParams(params);
    }

    /**
     * Needs an installed title view; the background itself is set by the title view from light and
     * alpha.
     */
    public void setNavigationBg(boolean light, float alpha) {
        getiTitleView().setBg(light, alpha);
    }
}
