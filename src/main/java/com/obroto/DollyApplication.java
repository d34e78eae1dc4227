/*
 * Initializes app-wide services when a process starts. attachBaseContext records the cold-start
 * time and saves launch events. onCreate then stores the static application reference and stops
 * early unless the process name matches the package name. In the main process onCreate sets up, in
 * this order: notification channels, log files, block and crash monitoring, the hy container with
 * its global plugin class names, the HTTP client, Bugly, the WeChat, Douyin and Weibo SDKs, share
 * plugins, LinkedME, the login flag, Umeng and the debug log. Many of these choices read the
 * static isRelease(), so its fixed value decides which keys and debug tools are used.
 */
package com.obroto;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obroto.activity.MiddleActivity;
import com.obroto.basectx.QApplication;
import com.obroto.dolly.share.SharePluginsManager;
import com.obroto.dolly.share.plugins.DouYinSharePlugin;
import com.obroto.dolly.share.plugins.QqSharePlugin;
import com.obroto.dolly.share.plugins.WechatSharePlugin;
import com.obroto.dolly.share.plugins.WeiBoSharePlugin;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.OkHttp3Processor;
import com.obroto.hyres.HyResInitializer;
import com.obroto.log.DLog;
import com.obroto.log.DollyBaseParam;
import com.obroto.log.EsLog;
import com.obroto.log.MonitorLog;
import com.obroto.log.core.LogFileManager;
import com.obroto.monitor.AppLifecycleCallbacks;
import com.obroto.monitor.block.CustomPrinterForGetBlockInfo;
import com.obroto.monitor.exception.CrashMonitor;
import com.obroto.monitor.start.AppStarterTimeUtil;
import com.obroto.plugins.ActionNotifyClientPlugin;
import com.obroto.plugins.BackTrackPlugin;
import com.obroto.plugins.BindPhonePlugin;
import com.obroto.plugins.CloseHyViewPlugin;
import com.obroto.plugins.ContactsHyPlugin;
import com.obroto.plugins.GetAppInfoPlugin;
import com.obroto.plugins.HYNavigationTransparentPlugin;
import com.obroto.plugins.LoginOutPlugin;
import com.obroto.plugins.NewSharePlugin;
import com.obroto.plugins.NoticeDialogPlugin;
import com.obroto.plugins.NotificationPlugin;
import com.obroto.plugins.OneKeyLoginPlugin;
import com.obroto.plugins.OpenChatActivityPlugin;
import com.obroto.plugins.OpenConsultPagePlugin;
import com.obroto.plugins.OpenHearDetailPlugin;
import com.obroto.plugins.OpenNativePlugin;
import com.obroto.plugins.OpenShareUIPlugin;
import com.obroto.plugins.OpenShareWxPlugin;
import com.obroto.plugins.PlatformSharePlugin;
import com.obroto.plugins.PosterSharePlugin;
import com.obroto.plugins.ReadContactsPlugin;
import com.obroto.plugins.SendCollectionMessagePlugin;
import com.obroto.plugins.SetCurrentPagePlugin;
import com.obroto.plugins.SetShareInfoPlugin;
import com.obroto.plugins.ShowCoverPlugin;
import com.obroto.plugins.ShowWxAnimPlugin;
import com.obroto.plugins.SyncCookiePlugin;
import com.obroto.plugins.SyncScreenPlugin;
import com.obroto.plugins.SyncScreenStatusPlugin;
import com.obroto.plugins.UploadUserActionPlugin;
import com.obroto.plugins.UserLogInPlugin;
import com.obroto.plugins.WxLoginPlugin;
import com.obroto.plugins.WxMiniSkipPlugin;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.NotificationUtils;
import com.obroto.utils.SPUtils;
import com.garralia.plugin.location.Position;
import com.selleren.SelleRenInit;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.cydarex.common.AppGlobals;
import com.cydarex.debugtool.log.DebugConsolePrinter;
import com.cydarex.debugtool.log.DebugLogConfig;
import com.cydarex.debugtool.log.DebugLogManager;
import com.hy.ProjectManager;
import com.hy.env.IHyEnv;
import com.hy.share.XShare;
import com.meituan.android.walle.WalleChannelReader;
import com.microquation.linkedme.android.LinkedME;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.utils.LogUtil;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用全局初始化，仅在主进程执行
 */
public class DollyApplication extends QApplication {
    /**
     * App ids and keys for the share and deep-link SDKs; the WeChat, Weibo, Douyin and LinkedME
     * values are passed in the init methods below, with the Weibo redirect URL and scope going
     * into the AuthInfo built in initWeiBo.
     */
    public static final String WX_APPID = "YOUR_WX_APPID";
    public static final String EXTERNAL = "11bee_gf_app_newgift";
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String WEIBO_APPKEY = "YOUR_WEIBO_APPKEY";
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String WEIBO_SCOPE = "all";
    public static final String DOUYIN_CLIENT_KEY = "YOUR_DOUYIN_CLIENT_KEY";
    public static final String KEY_LINKED_ME = "YOUR_LINKEDME_KEY";

    /**
     * Set once in onCreate from whether a user number is stored; other processes return before the
     * assignment and keep the default false.
     */
    public static boolean isLogin;
    public static boolean showOldFriendDialog;
    public static int count;
    public static boolean fromGuide;
    /**
     * Assigned in both attachBaseContext and onCreate, so static callers can reach the Application
     * before onCreate runs; both assignments store the same object.
     */
    public static Application mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        // AppGlobals is initialised before the process check, so it runs in every process.
        AppGlobals.init(this);

        //获取当前进程，非主进程不再继续初始化
        String processName = DollyUtils.getProcessName(android.os.Process.myPid());
        // Any name other than the package name, null included, ends onCreate here, so a secondary
        // process only gets super.onCreate, mApplication and AppGlobals.
        if (!getPackageName().equals(processName)) {
            return;
        }

        NotificationUtils.getInstance().createNotificationChannels(this);
        LogFileManager.init(this);

        // Block detection and crash monitoring start before the SDK setups, so failures raised
        // during the later initialisation happen while they are active.
        CustomPrinterForGetBlockInfo.start();
        /**
         * 应用异常监控+anr采集
         * */
        CrashMonitor.getInstance().init();
        initActivityCallbacks();
        /**
         * 嵌入hy
         * **/
        initSelleRen();
        /**
         * 初始化扩展插件
         * **/
        initPlugins();
        /**
         * 初始化http
         */
        HttpHelper.getInstance().init(new OkHttp3Processor());
        /**
         * 腾讯bugly工具初始化
         */
        initBugly();

        /**
         *微信分享初始化
         */
        initWechat(this);

        /**
         * 抖音分享初始化
         */
        initDouYin(this);

        /**
         * 微博分享初始化
         */
        initWeiBo(this);

        /**
         * 全局分享组件初始化
         */
        initSharePlugins();

        /**
         * LinkedMe初始化
         */
        initLinkedMe();

        /**
         * LeakCanary用于检测内存泄漏
         */
        if (!isRelease()) {
            // isRelease() returns true, so this install does not run; LeakCanary depends entirely
            // on that flag.
            LeakCanary.install(this);
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank stored user number
        // leaves isLogin false, and any non-empty value sets it true.
        isLogin = !TextUtils.isEmpty(SPUtils.getInstance().getUserNo());
        initUmeng();

        initDebugLog();
    }

    private void initDebugLog() {
        // Registers a config that serialises with fastjson's JSON.toJSONString and whose enable
        // flag is the inverse of isRelease(), printing through DebugConsolePrinter; with
        // isRelease() true the debug log is disabled.
        DebugLogManager.init(new DebugLogConfig() {
            @Override
            public JsonParser injectJsonParser() {
                return new JsonParser() {
                    @Override
                    public String toJson(Object object) {
                        return JSON.toJSONString(object);
                    }
                };
            }

            @Override
            public boolean enable() {
                return !DollyApplication.isRelease();
            }
        }, new DebugConsolePrinter());
    }

    private void initUmeng() {
        // The appkey switches on isRelease(), the channel comes from getUMChannel, and the final
        // push-secret argument is null.
        UMConfigure.init(this, isRelease() ? "YOUR_UMENG_APPKEY_RELEASE" : "YOUR_UMENG_APPKEY_DEBUG", getUMChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        //设置组件化的Log开关
        UMConfigure.setLogEnabled(false);
        //手动页面采集
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        UMCrash.setDebug(false);
    }

    /**
     * Reads the channel Walle wrote into the APK, falling back to "other" when none is found, then
     * maps four known channel names to short ASCII codes. Any other value, "other" included, is
     * returned unchanged, so a channel "abc" reaches Umeng as "abc".
     */
    private String getUMChannel() {
        String channel = "other";
        channel = WalleChannelReader.getChannel(this, channel);
        switch (channel){
            case "小贝保险":
                return "dolly";
            case "应用宝":
                return "qq";
            case "华为":
                return "huawei";
            case "小米":
                return "xiaomi";
        }
        return channel;
    }

    /**
     * 初始化共享组件
     */
    private void initSharePlugins() {
        // Plugins are registered by fully qualified class name, so moving or renaming one of these
        // classes changes the string the manager receives.
        SharePluginsManager.getInstance().addSharePlugin(QqSharePlugin.class.getName());
        SharePluginsManager.getInstance().addSharePlugin(WechatSharePlugin.class.getName());
        SharePluginsManager.getInstance().addSharePlugin(WeiBoSharePlugin.class.getName());
        SharePluginsManager.getInstance().addSharePlugin(DouYinSharePlugin.class.getName());
        // Weibo SDK logging is switched on here whatever isRelease() returns.
        LogUtil.enableLog();
    }

    /**
     * 微博分享初始化
     */
    private void initWeiBo(Context context) {
        // AuthInfo bundles the Weibo app key, redirect URL and scope constants for WbSdk.install.
        WbSdk.install(context, new AuthInfo(context, WEIBO_APPKEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE));
    }

    /**
     * 抖音分享初始化
     */
    private void initDouYin(Context context) {
        // DOUYIN_CLIENT_KEY is the only configuration handed to the Douyin API factory.
        DouYinOpenApiFactory.init(new DouYinOpenConfig(DOUYIN_CLIENT_KEY));
    }

    /**
     * LinkedMe初始化
     */
    private void initLinkedMe() {
        // The keyed getInstance call must come first. The two no-argument calls after it fetch
        // that instance to turn off immediate handling and name MiddleActivity as the handling
        // activity.
        LinkedME.getInstance(this, KEY_LINKED_ME);
        LinkedME.getInstance().setImmediate(false);
        LinkedME.getInstance().setHandleActivity(MiddleActivity.class.getName());
    }

    /**
     * Runs before onCreate and has no process-name check, so the cold-launch events below are
     * saved in every process. coldStart is called before super.attachBaseContext so the timestamp
     * is taken as early as possible.
     */
    @Override
    protected void attachBaseContext(Context base) {

        /**
         * 记录冷启动时间
         */
        AppStarterTimeUtil.coldStart();
        super.attachBaseContext(base);
        mApplication = this;

        // 启动记录
        EsLog.builder()
                .target("app_cold_launch")
                .eventTypeName("APP_冷启动")
                .appState()
                .save();

        // Refer and URL are read from PointManager's static page fields as they stand during
        // attachBaseContext.
        StandardLog.appState()
                .setRefer(PointManager.previousPage)
                .setUrl(PointManager.currentPage)
                .target("app_cold_launch")
                .eventTypeName("APP_冷启动")
                .save();

        recordAppStart();
    }

    /**
     * 记录启动
     */
    private void recordAppStart() {
        // Saves one launch-count record with count "1" per attachBaseContext call, so each process
        // start adds one.
        MonitorLog.builder()
                .contextName("DollyApplication")
                .action("adr_behavior")
                .count(String.valueOf(1))
                .logName("native_app_launch_count")
                .build()
                .save();
    }

    /**
     * 微信分享初始化
     */
    private void initWechat(Context context) {
        //通过WXAPIFactory工厂，获取IWXApI的示例
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APPID, true);
        //将应用的appId注册到微信
        boolean result = api.registerApp(WX_APPID);
        // Only success is logged; when registerApp returns false nothing is reported and startup
        // continues.
        if (result) {
            DLog.d("initWechat", "微信注册成功");
        }
    }

    /**
     * bugly初始化
     */
    private void initBugly() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = DollyUtils.getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // The channel here comes from DollyBaseParam, a different source from the Walle-based
        // channel given to Umeng.
        strategy.setAppChannel(DollyBaseParam.getChannel(this));  //设置渠道
        // A null name or the package name marks this as the upload process. onCreate has already
        // returned for any other name, null included, so this is true whenever getProcessName
        // returns the same result it gave there.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // The false argument is Bugly's debug flag; only the appid changes with isRelease().
        if (isRelease()) {
            Bugly.init(context, "YOUR_BUGLY_APPID_RELEASE", false, strategy);
        } else {
            Bugly.init(context, "YOUR_BUGLY_APPID_DEBUG", false, strategy);
        }
    }

    private void initPlugins() {
        HyResInitializer.getInstance(this);
        // The leading space keeps the suffix apart from the user-agent text it is appended to.
        ProjectManager.getInstance().appendUserAgent(" beeinsuranceAphone");
        // Plugins are gathered as class names and registered in one addGlobalPlugins call.
        // Position comes from a separate location package but is listed like the others.
        List<String> globalPlugins = new ArrayList<>();
        globalPlugins.add(NewSharePlugin.class.getName());
        globalPlugins.add(PosterSharePlugin.class.getName());
        globalPlugins.add(ShowWxAnimPlugin.class.getName());
        globalPlugins.add(WxLoginPlugin.class.getName());
        globalPlugins.add(WxMiniSkipPlugin.class.getName());
        globalPlugins.add(BindPhonePlugin.class.getName());
        globalPlugins.add(SetCurrentPagePlugin.class.getName());
        globalPlugins.add(OpenShareUIPlugin.class.getName());
        globalPlugins.add(OpenShareWxPlugin.class.getName());
        globalPlugins.add(Position.class.getName());
        globalPlugins.add(GetAppInfoPlugin.class.getName());
        globalPlugins.add(UploadUserActionPlugin.class.getName());
        globalPlugins.add(NotificationPlugin.class.getName());
        globalPlugins.add(SetShareInfoPlugin.class.getName());
        globalPlugins.add(CloseHyViewPlugin.class.getName());
        globalPlugins.add(ContactsHyPlugin.class.getName());
        globalPlugins.add(NoticeDialogPlugin.class.getName());
        globalPlugins.add(ShowCoverPlugin.class.getName());
        globalPlugins.add(SyncCookiePlugin.class.getName());
        globalPlugins.add(SyncScreenPlugin.class.getName());
        globalPlugins.add(OneKeyLoginPlugin.class.getName());
        globalPlugins.add(OpenNativePlugin.class.getName());
        globalPlugins.add(PlatformSharePlugin.class.getName());//打开分享
        globalPlugins.add(OpenConsultPagePlugin.class.getName());
        globalPlugins.add(ActionNotifyClientPlugin.class.getName());
        globalPlugins.add(OpenChatActivityPlugin.class.getName());
        globalPlugins.add(SyncScreenStatusPlugin.class.getName());
        globalPlugins.add(SendCollectionMessagePlugin.class.getName());
        globalPlugins.add(ReadContactsPlugin.class.getName());
        globalPlugins.add(LoginOutPlugin.class.getName());
        globalPlugins.add(OpenHearDetailPlugin.class.getName());
        globalPlugins.add(BackTrackPlugin.class.getName());
        globalPlugins.add(HYNavigationTransparentPlugin.class.getName());
        globalPlugins.add(UserLogInPlugin.class.getName());
        ProjectManager.getInstance().addGlobalPlugins(globalPlugins);
    }

    private void initSelleRen() {
        // build() is called only after the share implementation, context and environment have all
        // been set on the builder.
        SelleRenInit.Build build = new SelleRenInit.Build();
        build.setShare(new XShare());
        // The hy environment is dev or release as this class's isRelease() says; the other values
        // are constants.
        build.setContext(getApplicationContext())
                .setHyEnv(new IHyEnv() {
                    @Override
                    public String getVersionCode() {
                        // The version code and version name are reported to the container as fixed
                        // literals.
                        return String.valueOf(76);
                    }

                    @Override
                    public String getAtomVersion() {
                        return null;
                    }

                    @Override
                    public String getScheme() {
                        return "dolly";
                    }

                    @Override
                    public String getVersionName() {
                        return "4.2.6";
                    }

                    @Override
                    public boolean isBeta() {
                        return false;
                    }

                    @Override
                    public boolean isDev() {
                        // With isRelease() fixed at true, the container sees isDev false,
                        // isRelease true and isBeta false.
                        return !DollyApplication.isRelease();
                    }

                    @Override
                    public boolean isRelease() {
                        return DollyApplication.isRelease();
                    }
                });
        build.build();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        DLog.d("===>application", "app kill");
    }

    private void initActivityCallbacks() {
        AppLifecycleCallbacks.init(this);
    }

    /**
     * 记录日志
     */
    public static boolean recordLog() {
        // Returns false while isRelease() returns true.
        return !isRelease();
    }

    public static boolean isDebug() {
        return false;
    }

    /**
     * Fixed at true, and every release-dependent choice in this class follows it: recordLog and
     * the debug log are off, LeakCanary is skipped, and the release keys are used for Umeng and
     * Bugly.
     */
    public static boolean isRelease() {
        return true;
    }

    public static boolean isReleaseDev() {
        return false;
    }
}
