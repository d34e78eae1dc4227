/*
 * Hosts the "spokesperson" hybrid page inside a FrameLayout, above which sits a login toast view.
 * addHyView builds a HyLoadingWebView and registers this fragment as its plugin handler, so page
 * actions arrive in receive. receive passes each action to the loading handler and opens a new
 * hybrid activity for open and push requests. onReceiveEvent reacts to app events: it rebuilds the
 * page after login, shows or hides the toast, forwards share clicks to the page, and rebinds the
 * toast. A tap on the toast logs a click, then starts one of two one-key login flows, chosen by
 * whether GlobalData holds a special dialog bean. The web view is rebuilt each time the fragment
 * is shown and destroyed when it is hidden.
 */
package com.obroto.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.HomeActivity;
import com.obroto.activity.OnLoginPluginListener;
import com.obroto.bean.ClickBean;
import com.obroto.bean.HomeSpecialDialogBean;
import com.obroto.bean.LoginDialogConfigBean;
import com.obroto.db.GlobalData;
import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.router.DollyRouter;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.view.LoginToastView;
import com.hy.ProjectManager;
import com.hy.contacts.ActivityUtils;
import com.hy.contacts.HyUtils;
import com.hy.context.IHyWebView;
import com.hy.context.LoadingViewPluginHandler;
import com.hy.context.PluginHandler;
import com.hy.filter.IFilter;
import com.hy.hywebview.HyLoadingWebView;
import com.hy.hywebview.HyWebViewInfo;
import com.hy.util.QunarWebResourceResponse;

import java.util.HashSet;

public class SpokesManFragment extends BaseFragment implements PluginHandler {

    private static HashSet<String> fileSet = new HashSet<>();

    private HyLoadingWebView hyView;

    /**
     * A relative path; it goes through DollyUtils.wrapBaseUrl before it is loaded.
     */
    private String loadUrl = "spokesperson";


    /**
     * Every rebuild calls removeAllViews first, so the container holds one web view at a time.
     */
    private FrameLayout flHyContainer;

    /**
     * Created anew in every addHyView so that it wraps the current hyView.
     */
    private LoadingViewPluginHandler loadingViewPluginHandler;

    private LoginToastView loginToastView;

    @Override
    protected void initView(View view) {
        flHyContainer = view.findViewById(R.id.fl_hy_container);
        // addHyView ends by adding the view to flHyContainer, so the container must be looked up
        // first.
        addHyView();
        initLoginView(view);
    }

    private void initLoginView(View view){
        loginToastView = view.findViewById(R.id.ltv_login_view);
        // The special dialog bean takes priority over the backend config binding.
        // key_config_refresh_login_view makes the same choice.
        if(GlobalData.getInstance().homeSpecialDialogBean != null){
            loginToastView.bindData( GlobalData.getInstance().homeSpecialDialogBean);
        }else{
            loginToastView.bindConfigData();
        }
        loginToastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //add 埋点
                UMAgent.builder().context(mContext).eventId("APP_homebase_oneclick_CLICK").send();
                EsLog.builder().target("APP_homebase_oneclick_CLICK")
                        .eventTypeName("APP_\u9996\u9875\u5e95\u90e8\u4e00\u952e\u767b\u5f55_\u70b9\u51fb").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("APP_homebase_oneclick_CLICK")
                        .eventTypeName("APP_\u9996\u9875\u5e95\u90e8\u4e00\u952e\u767b\u5f55_\u70b9\u51fb").save();

                // The bean is checked at click time, so a bean that arrives after initView still
                // switches the toast to the special flow.
                if (GlobalData.getInstance().homeSpecialDialogBean != null){
                    //走专属配置一键登录逻辑
                    OneKeyLoginUtil.getInstance().loginHomeSpecial(mContext, GlobalData.getInstance().homeSpecialDialogBean, "PhoneChargeLoginPlugin", new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String result) {
                            // GlobalData is read again on success, so the link comes from whatever
                            // bean is current at that moment.
                            goActivityArea(GlobalData.getInstance().homeSpecialDialogBean.linkUrl);
                        }
                    });
                }else{
                    //走后台配置逻辑
                    OneKeyLoginUtil.getInstance().loginDialog(mContext, getUMPageName(), new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String result) {
                            LoginDialogConfigBean loginDialogConfigBean = GlobalData.getInstance().loginDialogConfigBean;
                            // The redirect happens only when the config exists and its flag equals
                            // "YES" exactly; the match is case-sensitive.
                            if (loginDialogConfigBean != null && "YES".equals(loginDialogConfigBean.getLoginWhetherJump())){
                                //如果登录后需要进行调转
                                DollyRouter.start(mContext, loginDialogConfigBean.getJumpUrl());
                            }
                        }
                    });
                }
            }
        });
    }

    private void goActivityArea(String linkUrl){
        // The hybrid launch is queued on mHandler rather than run directly inside the login
        // callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HyUtils.startHy(mContext, linkUrl, "");
            }
        });
    }

    private void addHyView(){
        hyView = new HyLoadingWebView(mContext);
        // The filter returns null for every request and false for every URL override, so it alters
        // no loading.
        hyView.addFilter(new IFilter() {
            @Override
            public QunarWebResourceResponse shouldInterceptRequest(IHyWebView webView, String url, String content) {
                if(!TextUtils.isEmpty(url)){
                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(IHyWebView webView, String s) {
                return false;
            }
        });
        loadingViewPluginHandler = new LoadingViewPluginHandler(hyView);
        hyView.setPluginHandler(this);
        HyWebViewInfo hyWebViewInfo = hyView.getHyIWebView().getHyWebViewInfo();
        // Frame type is set on the same info object whose hybrid id then picks the project, before
        // the URL is loaded.
        hyWebViewInfo.setFrameType(1);
        hyView.setProject(ProjectManager.getInstance().getProject(hyWebViewInfo.getHybridId()));

        hyView.loadUrl(DollyUtils.wrapBaseUrl( loadUrl ));
        flHyContainer.addView(hyView);
    }

    @Override
    public void receive(String action, Object data) {
        // Every action reaches the loading handler first, including open and push.
        if(loadingViewPluginHandler != null){
            loadingViewPluginHandler.receive(action, data);
        }
        // Only open and push actions with a JSONObject payload start a new page; any other payload
        // is ignored here.
        if(("webview.open".equals(action) || "webview.push".equals(action))&&(data instanceof JSONObject)){
            JSONObject param = (JSONObject)data;
            ClickBean clickBean = new ClickBean()
                    .setUrl(param.getString("url"))
                    .setTitle(param.getString("title"))
                    .showTitle();
            // Share fields are filled only when a shareInfo object is present. The share button
            // then shows only if "share" is a non-empty string; if it is missing, the button stays
            // hidden.
            JSONObject shareJSON = param.getJSONObject("shareInfo");
            if(shareJSON != null){
                clickBean.setShareTitle(shareJSON.getString("title"));
                clickBean.setShareContent(shareJSON.getString("desc"));
                clickBean.setShareImgUrl(shareJSON.getString("imgUrl"));
                clickBean.setShareJumpUrl(shareJSON.getString("link"));
                clickBean.showShare(!TextUtils.isEmpty( param.getString("share") ));
            }
            // getBooleanValue treats a missing "collect" key as false, so favorites stay off by
            // default.
            if (param.getBooleanValue("collect")){
                clickBean.setFavorType(param.getString("collectType"));
                clickBean.setFavorId(param.getString("id"));
                clickBean.showFavor();
            }

            HyUtils.startHyActivity(mContext, clickBean);

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown, the page is reloaded in a fresh web view. When hidden, the current view is
        // destroyed but stays in the container until the next show clears it.
        if(!hidden){
            flHyContainer.removeAllViews();
            addHyView();

        }else{
            hyView.onDestroy();
        }
    }

    @Override
    public void onReceiveEvent(String key, Object object) {
        switch (key){
            case "key_login":
                // After login, the page is rebuilt in a new web view and the login toast is
                // hidden.
                flHyContainer.removeAllViews();
                addHyView();
                loginToastView.setVisibility(View.GONE);
                break;
            case "key_logout":
                loginToastView.setVisible();
                break;
            case "key_click_sms_channel":
                // Share clicks reach the page only while HomeActivity is the top activity. The
                // payload is sent under "shareChannelClick" to "insur.onNotificationShareClick".
                if(ActivityUtils.getTopActivity() instanceof HomeActivity){
                    HyUtils.BroadcastSender.newBroadcast().put("shareChannelClick", object).sendHy(hyView.getHyIWebView(), "insur.onNotificationShareClick");
                }
                break;
            case "key_linkme_refresh_login_view":
                // The event object is cast to HomeSpecialDialogBean, so any other non-null type
                // throws ClassCastException; a null object is ignored.
                refreshLoginView((HomeSpecialDialogBean) object);
                break;
            case "key_config_refresh_login_view":
                // Skipped if the toast is still null; otherwise it rebinds with the same priority
                // as initLoginView.
                if(loginToastView != null){
                    if(GlobalData.getInstance().homeSpecialDialogBean != null){
                        loginToastView.bindData( GlobalData.getInstance().homeSpecialDialogBean);
                    }else{
                        loginToastView.bindConfigData();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void refreshLoginView(HomeSpecialDialogBean homeSpecialDialogBean){
        // A null bean leaves the current binding as it is, with no fallback to bindConfigData.
        if(homeSpecialDialogBean != null){
            loginToastView.bindData(homeSpecialDialogBean);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spokes_man;
    }

    @Override
    protected String getUMPageName() {
        // This name also goes to loginDialog as the page that started the login.
        return "spokesperson";
    }
}
