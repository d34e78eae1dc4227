/*
 * Shows a hybrid web page in a container, plus a login prompt bar. The page is rebuilt whenever
 * the fragment is shown again or the user logs in. addHyView creates a fresh HyLoadingWebView,
 * registers this fragment as its plugin handler and loads the wrapped page URL. receive then turns
 * the page's webview.open and webview.push messages into a ClickBean and opens a new hybrid
 * activity. The login bar starts a one-click login and, once that succeeds, opens a campaign page.
 * Bus events show or hide the login bar and pass share-channel clicks back to the page.
 */
package com.obroto.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.OnLoginPluginListener;
import com.obroto.aop.SingleClick;
import com.obroto.bean.ClickBean;
import com.obroto.db.GlobalData;
import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.DownloadUtil;
import com.obroto.utils.FileUtils;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.interfaces.OnDownloadListener;
import com.obroto.view.LoginToastView;
import com.hy.ProjectManager;
import com.hy.contacts.HyUtils;
import com.hy.context.IHyWebView;
import com.hy.context.LoadingViewPluginHandler;
import com.hy.context.PluginHandler;
import com.hy.filter.IFilter;
import com.hy.hywebview.HyLoadingWebView;
import com.hy.hywebview.HyWebViewInfo;
import com.hy.plugin.photo.utils.HyMimeTypeUtils;
import com.hy.util.QunarWebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.HashSet;

public class GuaranteeFragment extends BaseFragment implements PluginHandler {
    private FrameLayout flHyContainer;
    private HyLoadingWebView hyView;
    private LoadingViewPluginHandler loadingViewPluginHandler;
    private LoginToastView loginToastView;

    /**
     * Page key passed to DollyUtils.wrapBaseUrl. It also decides the analytics page name in
     * getUMPageName.
     */
    private String loadUrl = "guaranteePage";
    /**
     * Static, so the set of cached file names is shared by all instances and outlives any one
     * fragment.
     */
    private static HashSet<String> fileSet = new HashSet<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guarantee;
    }

    @Override
    protected void initView(View rootView) {
        TextView tvShowTitle = rootView.findViewById(R.id.tv_show_title);
        flHyContainer = rootView.findViewById(R.id.fl_hy_container);
        tvShowTitle.setText("保障");
        addHyView();
        initLoginView(rootView);
    }

    private void initLoginView(View mRootView) {
        loginToastView = mRootView.findViewById(R.id.ltv_login_view);
        loginToastView.bindConfigData();
        loginToastView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // Records the login-bar click with three analytics loggers before any login flow
                // starts.
                UMAgent.builder().context(mContext).eventId("APP_homebase_oneclick_CLICK").send();
                EsLog.builder().target("APP_homebase_oneclick_CLICK").eventTypeName("APP_首页底部一键登录_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("APP_homebase_oneclick_CLICK")
                        .eventTypeName("APP_首页底部一键登录_点击").save();

                // If GlobalData holds a home special dialog bean, its own login flow and link are
                // used. Otherwise the default login dialog with the "guarantee" source is shown.
                if (GlobalData.getInstance().homeSpecialDialogBean != null){
                    OneKeyLoginUtil.getInstance().loginHomeSpecial(mContext, GlobalData.getInstance().homeSpecialDialogBean,
                            "PhoneChargeLoginPlugin", new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String phoneNum) {
                            // homeSpecialDialogBean is read again when login succeeds, not at the
                            // moment it was checked before login.
                            goActivityArea(GlobalData.getInstance().homeSpecialDialogBean.linkUrl);
                        }
                    });
                }else {
                    OneKeyLoginUtil.getInstance().loginDialog(mContext, "guarantee", new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String phoneNum) {
                            goActivityArea("customerRights?external=11bee_gf_app_newgift");
                        }
                    });
                }
            }
        });
    }

    /**
     * 跳转到活动页
     */
    private void goActivityArea(String linkUrl){
        // The page launch is posted to mHandler rather than run inside the login callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HyUtils.startHy(mContext, linkUrl, "");
            }
        });
    }

    private void addHyView() {
        hyView = new HyLoadingWebView(mContext);
        // The filter intercepts nothing. It returns null for every url, empty or not, and false
        // for every override check.
        hyView.addFilter(new IFilter() {
            @Override
            public QunarWebResourceResponse shouldInterceptRequest(IHyWebView view, String url, String js) {
               if (TextUtils.isEmpty(url))
                   return null;
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(IHyWebView view, String url) {
                return false;
            }
        });
        loadingViewPluginHandler = new LoadingViewPluginHandler(hyView);
        // Page messages arrive in receive() through this handler, which passes each one to
        // loadingViewPluginHandler first.
        hyView.setPluginHandler(this);
        HyWebViewInfo webViewInfo = hyView.getHyIWebView().getHyWebViewInfo();
        webViewInfo.setFrameType(1);
        // The project is looked up by the hybrid id held in the web view's info.
        hyView.setProject(ProjectManager.getInstance().getProject(webViewInfo.getHybridId()));
        hyView.loadUrl(DollyUtils.wrapBaseUrl(loadUrl));
        flHyContainer.addView(hyView);
    }

    /**
     * Matches on the suffix only, so a url with a query string, such as a.js?v=2, does not match.
     */
    private boolean needIntercept(String url){
        return url.endsWith(".css") || url.endsWith(".js") || url.endsWith(".png")
                || url.endsWith(".jpg") || url.endsWith(".jpeg");
    }
    /**
     * Takes the last path segment as the file name, so .../img/logo.png looks up logo.png. A
     * cached name is served from the app temp directory. Otherwise a download is started and null
     * is returned.
     */
    private QunarWebResourceResponse replaceLocalResource(String url){
        try {
            String[] split = url.split("/");
            String imageName = split[split.length - 1];
            if(fileSet.contains(imageName)) {
                String filePath = FileUtils.getAppTempPath(mContext);
                FileInputStream inputStream = new FileInputStream(new File(filePath, imageName));
                // The MIME type comes from the url, and the charset passed is "UTF-8".
                return new QunarWebResourceResponse(HyMimeTypeUtils.obtainMimeType(url),Charset.forName("UTF-8").toString(),inputStream);
            }else
                downloadResource(url,imageName);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only a successful download adds the name to fileSet, so a failed name triggers a new
     * download the next time it is requested.
     */
    private void downloadResource(String netUrl,String imageName){
        File file = new File(FileUtils.getAppTempPath(mContext), imageName);
        DownloadUtil.getInstance().download(netUrl, file.getAbsolutePath(), new OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                fileSet.add(imageName);
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {

            }
        });
    }

    private void initFileMap(){
        // Rebuilds fileSet from the file names currently in the temp directory, dropping names
        // whose files are gone.
        fileSet.clear();
        String path = FileUtils.getAppTempPath(mContext);
        File file = new File(path);
        File[] files = file.listFiles();
        for(File f:files){
            fileSet.add(f.getName());
        }
    }

    @Override
    public void receive(String type, Object obj) {
        // Every message goes to the loading-view handler first. Only the open and push types are
        // handled further here.
        if (loadingViewPluginHandler != null) {
            loadingViewPluginHandler.receive(type, obj);
        }
        if ("webview.open".equals(type) || "webview.push".equals(type)) {
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                // Only a fastjson JSONObject payload opens a page, and the url and title are
                // copied from it.
                ClickBean clickBean = new ClickBean().setUrl(jsonObject.getString("url")).setTitle(jsonObject.getString("title")).showTitle();
                JSONObject shareInfo = jsonObject.getJSONObject("shareInfo");
                if (shareInfo != null) {
                    clickBean.setShareTitle(shareInfo.getString("title"));
                    clickBean.setShareContent(shareInfo.getString("desc"));
                    clickBean.setShareImgUrl(shareInfo.getString("imgUrl"));
                    clickBean.setShareJumpUrl(shareInfo.getString("link"));
                    // Sharing is shown only when shareInfo is present and the share field is
                    // non-empty.
                    clickBean.showShare(!TextUtils.isEmpty(jsonObject.getString("share")));
                }
                // getBooleanValue treats a missing collect as false, so favourites appear only
                // when it is true.
                if (jsonObject.getBooleanValue("collect")) {
                    clickBean.setFavorType(jsonObject.getString("collectType"));
                    clickBean.setFavorId(jsonObject.getString("id"));
                    clickBean.showFavor();
                }
                HyUtils.startHyActivity(mContext, clickBean);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each show throws away the old web view and builds a new one, and each hide destroys the
        // current one.
        if(!hidden){
            flHyContainer.removeAllViews();
            addHyView();
        }else {
            hyView.onDestroy();
        }
    }

    @Override
    protected String getUMPageName() {
        // Only spokesperson maps to its own name. guaranteePage and any other value report
        // guarantee.
        switch (loadUrl){
            case "spokesperson":
                return "spokesperson";

            case "guaranteePage":
            default:
                return "guarantee";
        }
    }

    @Override
    public void onReceiveEvent(String key, Object data) {
        switch (key){
            case "key_login":
                // Login rebuilds the page and hides the login bar, while logout only shows the bar
                // again.
                flHyContainer.removeAllViews();
                addHyView();
                loginToastView.setVisibility(View.GONE);
                break;
            case "key_logout":
                loginToastView.setVisible();
                break;
            // The clicked channel data is sent under shareChannelClick to the current web view
            // through the insur.onNotificationShareClick broadcast.
            case "key_click_sms_channel":
                //通知H5分享渠道被点击
                HyUtils.BroadcastSender.newBroadcast().put("shareChannelClick",data).sendHy(hyView.getHyIWebView(),"insur.onNotificationShareClick");
                break;
        }
    }
}
