/*
 * Runs the main screen: a five-tab bottom bar over a fragment pager, with a splash fragment
 * covering it while startup finishes. Startup is a chain of steps. initDeviceOaid waits for a
 * device OAID (at most 2 s) and then calls startApp, which sends a cookie-refreshing POST. Whether
 * that POST succeeds or fails, it sets oaidReady and calls initHomePage on the main thread, and
 * loadHomeLayout then builds the tabs and starts the update check. The update check leads to the
 * protocol dialog, then the phone-state permission, then push setup and the activity popup.
 * Requests that need the OAID poll oaidReady every 500 ms. GlobalData.sHomeTabIndex holds the
 * selected tab, which is also saved across recreation. Global events arrive through onReceiveEvent
 * and drive login state, audio-room teardown, ijk playback and network handling.
 */
package com.obroto.activity;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.obroto.DollyApplication;
import com.obroto.JPush.DollyPushManager;
import com.obroto.JPush.ROMUtils;
import com.obroto.JPush.client.IPushPlatformCallback;
import com.obroto.JPush.filter.AskRedDotNotificationClickFilter;
import com.obroto.JPush.filter.AskRedDotNotificationFilter;
import com.obroto.JPush.filter.JumpUrlNotificationClickFilter;
import com.obroto.JPush.filter.ShareScreenClickFilter;
import com.obroto.basectx.QApplication;
import com.obroto.basectx.SchemeDispatcher;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.ClickBean;
import com.obroto.bean.HomeActiveBean;
import com.obroto.bean.HomeCouponBean;
import com.obroto.bean.HomeSpecialDialogBean;
import com.obroto.bean.InnerPushMessage;
import com.obroto.bean.LoginDialogConfigBean;
import com.obroto.bean.ParamWxToAppBean;
import com.obroto.bean.PartnerInfoBean;
import com.obroto.config.HttpConfig;
import com.obroto.db.GlobalData;
import com.obroto.dialog.HomeCouponDialog;
import com.obroto.dialog.HomeGuideDialog;
import com.obroto.dialog.HomeProtocolBottomDialog;
import com.obroto.dialog.HomeUpdateDialog;
import com.obroto.dolly.R;
import com.obroto.fragment.AskFragment;
import com.obroto.fragment.HearingFragment;
import com.obroto.fragment.HomeFragment;
import com.obroto.fragment.SplashFragment;
import com.obroto.fragment.SpokesManFragment;
import com.obroto.fragment.UserCenterFragment;
import com.obroto.http.NetworkChangeReceiver;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.live.AudioRoomManager;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.log.MonitorLog;
import com.obroto.log.NativeLog;
import com.obroto.monitor.AppLifecycleCallbacks;
import com.obroto.monitor.Watcher;
import com.obroto.monitor.battery.BatteryChangedReceiver;
import com.obroto.monitor.start.AppStarterTimeUtil;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.router.DollyRouter;
import com.obroto.sync.JanusManager;
import com.obroto.sync.SyncData;
import com.obroto.utils.BadgerUtil;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.DownloadUtil;
import com.obroto.utils.FileUtils;
import com.obroto.utils.HeadsetPlugReceiver;
import com.obroto.utils.HomeActiveComparator;
import com.obroto.utils.InternetUtil;
import com.obroto.utils.KeyboardChangeListener;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.MiitHelper;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.SPUtils;
import com.obroto.utils.SpeakerManager;
import com.obroto.utils.TraceUuidUtil;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.interfaces.OnDownloadListener;
import com.obroto.utils.permission.PermissionUtil;
import com.obroto.view.IjkVideoView;
import com.garralia.plugin.location.QunarLocation;
import com.cydarex.common.tab.CommonFragmentTabView;
import com.cydarex.common.tab.CommonTabViewAdapter;
import com.cydarex.common.tab.bottom.CommonTabBottomInfo;
import com.cydarex.common.tab.bottom.CommonTabBottomLayout;
import com.cydarex.common.tab.common.ICommonTabLayout;
import com.cydarex.common.views.RedDotLayout;
import com.hy.contacts.ActivityUtils;
import com.hy.contacts.EnvUtils;
import com.hy.contacts.HyUtils;
import com.hy.util.DensityUtils;
import com.hy.util.HyWebSynCookieUtil;
import com.im.DollyIMManager;
import com.im.bean.AskMessage;
import com.meituan.android.walle.WalleChannelReader;
import com.microquation.linkedme.android.LinkedME;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class HomeActivity extends BaseActivity {
    /**
     * Intent extra key holding a nested Bundle; the static start() methods fill it and
     * processSchema reads SCHEMA_URL or SHOW_POSITION back out of it.
     */
    public final static String BUNDLE = "home.bundle";
    public final static String CONTEXT_NAME = "index";
    public final static String SCHEMA_URL = "home.dispatch.schema";
    public final static String SCHEMA_JUMP_TITLE = "jumpUrlTitle";
    public final static String SCHEMA_JUMP_URL = "jumpUrl";
    public final static String SHOW_POSITION = "home.show.position";
    public final static String EXTRAS = "extras";
    public final static String FROM_ACCOUNT = "from_account";
    public final static String FROM_WX = "fromWx";
    public final static String FROM_WX_LOGIN_FULL = "from_wx_login_full";
    public final static String FROM_WX_LOGIN_HALF = "from_wx_login_half";
    /**
     * Saved-state key for the current tab; written in onSaveInstanceState and read in onCreate
     * when the launch intent has no currentPage extra.
     */
    public final static String LAST_POSITION = "LAST_POSITION";
    public static final int MAX_IJK_RETRY_COUNT = 5;
    /**
     * Request codes that tell the two runtime permission flows apart in
     * onRequestPermissionsResult.
     */
    public static final int MY_LBS_PERMISSION_REQUEST_CODE = 780;
    public static final int MY_PERMISSION_REQUEST_CODE = 779;
    /**
     * Index of the Ask tab, which is the fourth entry added by initBottomTabs. It is used to place
     * the unread badge, hide the tab bar's bottom line and set GlobalData.isAskTab.
     */
    public static final int POSITION_ASK = 3;
    /**
     * Set to this activity in onCreate; processPendingPush uses it as the context for its debug
     * toast.
     */
    public static Context sContext;
    /**
     * Read when key_wx_code arrives. The WeChat code is passed to login only when this equals one
     * of the two FROM_WX_LOGIN values.
     */
    public static String sWxSource;
    /**
     * Set true by the key_request_home_dialog event. After that, onNewIntent requests the coupon
     * dialog, and showHomeCouponDialog shows an already-claimed toast when no coupon needs
     * binding.
     */
    private boolean showActive = false;
    /**
     * False until the startup POST in startApp finishes, whichever way it ends. It is atomic
     * because the OkHttp callback thread writes it while main-thread runnables read it.
     */
    private AtomicBoolean oaidReady = new AtomicBoolean(false);

    private FrameLayout flSplashLayout;
    private SplashFragment splashFragment;
    private Dialog activeDialog;
    /**
     * Popup chosen by selectNextActive; the popup dialog, its click listeners and the expiry
     * bookkeeping all read it later.
     */
    private HomeActiveBean nextHomeActive;
    private CommonFragmentTabView fragmentTabView;
    private CommonTabBottomLayout tabBottomLayout;
    private HeadsetPlugReceiver headsetPlugReceiver;
    private BatteryChangedReceiver batteryChangedReceiver;

    /**
     * Time of the last first back press; onKeyDown exits only if a second press comes within 4000
     * ms of it.
     */
    private long lastBackTime;
    /**
     * Stays false until the tab listener has run once. Location permission is requested only on
     * tab changes after that first run.
     */
    private boolean firstInHome = false;
    /**
     * Starts at -1 so the first selection never counts as a reselection; holds the last tab index
     * the listener saw.
     */
    private int currentPos = -1;


    private IjkVideoView ijkVideoView;
    private HomeSpecialDialogBean homeSpecialDialogBean;
    private List<HomeCouponBean> homeCouponBeans;
    private boolean needBindCoupon;
    private KeyboardChangeListener keyboardChangeListener;
    /**
     * Set when the user confirms in the guide dialog. The guide's dismiss listener then skips the
     * activity popup, because the confirm action has already navigated away.
     */
    private boolean focusGuideDialog;

    /**
     * Puts the schema into the caller's bundle, which is modified in place, and nests that bundle
     * under BUNDLE. processSchema dispatches it later; NEW_TASK allows a non-activity context and
     * CLEAR_TOP removes activities above an existing instance.
     */
    public static void start(Context context, Bundle bundle, String schema) {
        Intent intent = new Intent(context, HomeActivity.class);
        bundle.putString(SCHEMA_URL, schema);
        intent.putExtra(BUNDLE, bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Launches with a target tab index under SHOW_POSITION. processSchema applies it only once
     * tabBottomLayout exists, so the index must be 0 to 4.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(SHOW_POSITION, position);
        intent.putExtra(BUNDLE, bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the global tab index so a recreated activity reopens the same tab.
        outState.putInt(LAST_POSITION, GlobalData.sHomeTabIndex);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // These JVM networking properties are set before super.onCreate, so Java networking code
        // that reads them afterwards prefers IPv4.
        System.setProperty("java.net.preferIPv6Addresses", "false");
        System.setProperty("java.net.preferIPv4Stack", "true");
        super.onCreate(bundle);
        setContentView(R.layout.a_home);
        sContext = this;
        focusGuideDialog = false;

        // The splash covers the screen while startup finishes. removeSplashPage checks the same
        // flag, because splashFragment is only created here.
        if (!DollyApplication.fromGuide) {
            showSplashFragment();
        }

        // 初始化设备唯一标识
        oaidReady.set(false);
        // Starts the startup chain. startApp and then initHomePage follow once the OAID arrives or
        // its 2 s timeout fires.
        initDeviceOaid();
        Intent intent = getIntent();
        // An explicit currentPage extra wins over saved state. If neither is present,
        // sHomeTabIndex keeps its existing static value.
        if (null != intent && intent.hasExtra("currentPage")) {
            GlobalData.sHomeTabIndex = getIntent().getIntExtra("currentPage", 0);
        } else if (null != bundle) {
            GlobalData.sHomeTabIndex = bundle.getInt(LAST_POSITION, 0);
        }
        resetHttpConfig();
        EventBus.getDefault().post(new BaseEvent("key_close_splash", null));
        registerHeadset();
        // 注册网络监听
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            registerNetwork();
        } else {
            registerNetworkBroadcastReceiver();
        }
        SpeakerManager.openMicrophone(this);
        initVideoView();
        // Registered last so the tab-bar hiding listener exists after the layout has been set.
        addKeyboardChangeListener();
    }

    /**
     * Hides the bottom tab bar while the soft keyboard is open and restores it when the keyboard
     * closes. The listener is destroyed in onDestroy.
     */
    private void addKeyboardChangeListener() {
        keyboardChangeListener = new KeyboardChangeListener((Activity) mContext);
        keyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean show, int keyboardHeight) {
                if (tabBottomLayout != null) {
                    tabBottomLayout.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    //监听网络变化
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Used only on API 23 and below; NetworkChangeReceiver handles the broadcasts itself.
     */
    private void registerNetworkBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * Loads the ijk native libraries once and starts profiling, which onDestroy ends. Load errors
     * are only printed, so the screen still opens. The view keeps a blank path and stays invisible
     * until startIjkPlayer sets the stream URL.
     */
    private void initVideoView() {
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ijkVideoView = findViewById(R.id.global_video_view);
        ijkVideoView.setPath("  ");
        ijkVideoView.setVisibility(View.INVISIBLE);
    }

    /**
     * 7.0 以后用这种方式监听网络状态
     */
    private void registerNetwork() {
        // The active listener only logs. The state changes other code depends on come from the
        // NetworkCallback below.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.addDefaultNetworkActiveListener(new ConnectivityManager.OnNetworkActiveListener() {
            @Override
            public void onNetworkActive() {
                DLog.d("===>Network", "network active");
            }
        });
        // A request built with no restrictions, so callbacks report on whatever network the system
        // makes available.
        NetworkRequest request = new NetworkRequest.Builder().build();
        connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Connectivity callbacks run on a thread owned by the system service. This one
                // logs the connection and posts key_network_connected; onReceiveEvent handles that
                // by cancelling the pending hang-up and reconnecting IM.
                super.onAvailable(network);
                DLog.d("===>Network", "network 连接");
                EsLog.builder().target("network_connected").eventTypeName("同屏_网络连上").click().upload();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("network_connected")
                        .eventTypeName("同屏_网络连上")
                        .save();
                EventBus.getDefault().post(new BaseEvent("key_network_connected", null));
            }

            @Override
            public void onLost(Network network) {
                // Posts key_network_disconnected, which starts the 40 s timer in onReceiveEvent
                // that hangs up the shared-screen session if the network does not come back.
                super.onLost(network);
                DLog.d("===>Network", "network 断开");
                EsLog.builder().target("network_disconnected").eventTypeName("同屏_网络断开").click().upload();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("network_disconnected")
                        .eventTypeName("同屏_网络断开")
                        .save();
                EventBus.getDefault().post(new BaseEvent("key_network_disconnected", null));
            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
                DLog.d("===>Network", "network 属性");
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // Only validated networks, meaning ones that reached the internet, are logged.
                // Each gets a transport-type event and then a snapshot of InternetUtil's network
                // state.
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        DLog.d("===>Network", "onCapabilitiesChanged: 网络类型为wifi");
                        EsLog.builder().target("network_type").eventTypeName("同屏_网络类型为wifi").click().upload();
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        DLog.d("===>Network", "onCapabilitiesChanged: 蜂窝网络");
                        EsLog.builder().target("network_type").eventTypeName("同屏_网络类型为蜂窝").click().upload();
                    } else {
                        DLog.d("===>Network", "onCapabilitiesChanged: 其他网络");
                        EsLog.builder().target("network_type").eventTypeName("同屏_网络类型为其他").click().upload();
                    }
                    String networkState = InternetUtil.getNetworkState(mContext);
                    EsLog.builder().target("network_changed").eventTypeName("网络条件").previousPage(networkState).appState().save();
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                DLog.d("===>Network", "network 没有网络可用");
                EsLog.builder().target("network_type").eventTypeName("同屏_没有网络可用").click().upload();
            }
        });
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; the null check there covers a failure
     * before assignment.
     */
    private void registerHeadset() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Each teardown step is guarded or paired with its setup in onCreate. native_profileEnd
        // matches native_profileBegin in initVideoView.
        super.onDestroy();
        unregisterHeadset();
        unregisterNetworkBroadcastReceiver();
        if (keyboardChangeListener != null) {
            keyboardChangeListener.destroy();
        }
        IjkMediaPlayer.native_profileEnd();
    }

    private void unregisterNetworkBroadcastReceiver() {
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
    }

    private void unregisterHeadset() {
        if (headsetPlugReceiver != null) {
            unregisterReceiver(headsetPlugReceiver);
        }
    }

    /**
     * When DollyUtils.isSamsung() is true, no OAID is requested: an empty one is stored and
     * startup begins at once. Otherwise a 2 s timeout races the MiitHelper callback. The timeout
     * sets homeStart first, so a late OAID is ignored. If the OAID arrives first, the callback
     * clears every pending runnable on handler, including the timeout, so startApp runs once.
     */
    private void initDeviceOaid() {
        if (DollyUtils.isSamsung()) {
            // 该品牌设备不需要获取oaid,直接存为空即可
            SPUtils.getInstance().save("key_device_oaid", "");
            startApp();
        } else {
            homeStart = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeStart = true;
                    SPUtils.getInstance().save("key_device_oaid", "");
                    startApp();
                }
            }, 2000);
            new MiitHelper((new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String oaid) {
                    if (homeStart) {
                        return;
                    }
                    DLog.d("oaid", String.format("oaid = %s", oaid));
                    handler.removeCallbacksAndMessages(null);
                    SPUtils.getInstance().save("key_device_oaid", oaid);
                    startApp();
                }
            })).getDeviceIds(this);
        }
    }

    /**
     * Becomes true when the 2 s OAID timeout fires; this stops a late OAID callback from starting
     * the app a second time.
     */
    private boolean homeStart;

    /**
     * Sends an empty form POST with 5 s timeouts. The request carries the stored web cookies for
     * the server URL, extended by addOaidAndIMEI, plus fixed headers. Both callbacks set oaidReady
     * and continue to initHomePage, so a slow or failed server holds startup back by at most the
     * timeouts.
     */
    private void startApp() {
        String url = DollyUtils.wrapBaseUrl("api/client/pioneer");
        OkHttpClient okClient = new OkHttpClient.Builder().connectTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .build();
        FormBody.Builder builder = new FormBody.Builder();
        String baseUrl = EnvUtils.getServerUrl();
        String domainCookie = HyWebSynCookieUtil.getCookie(baseUrl);
        // A missing cookie is normalised to an empty string so that addOaidAndIMEI always receives
        // a non-null value to extend.
        if (TextUtils.isEmpty(domainCookie)) {
            domainCookie = "";
        }
        domainCookie = DollyUtils.addOaidAndIMEI(domainCookie);
        Call call = okClient.newCall(new Request.Builder().addHeader("Cookie", domainCookie)
                .addHeader("X-Requested-With", "XMLHttpRequest")
                .addHeader("Referer", HttpConfig.HOST)
                .addHeader("User-Agent", DollyUtils.getUserAgent())
                .url(url).post(builder.build()).build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                oaidReady.set(true);
                initHomePage();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // oaidReady is set before initHomePage, so the gated requests it posts run at once
                // instead of polling.
                oaidReady.set(true);
                initHomePage();

                try {
                    NativeLog.builder()
                            .context(getContextName())
                            .value("缓存变化_HomeActivity")
                            .behavior();
                    // Copies the response's Set-Cookie headers into the shared web cookie store.
                    // Failures are only printed, and the response is still closed afterwards to
                    // release the connection.
                    HyWebSynCookieUtil.setCookie(response.headers());

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                response.close();
            }
        });
    }

    /**
     * Posts to the main handler because it is called from OkHttp's background thread and builds
     * views. The home layout is loaded before the splash fades, so the tabs are already in place
     * underneath it.
     */
    private void initHomePage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestLoginDialogConfig();
                requestSyncHeader();
                requestCheckLoginComponent();
                recordUserInfo();
                DollyIMManager.getInstance().requestAskAccount();
                loadHomeLayout();
                if (!DollyApplication.fromGuide) {
                    removeSplashPage();
                }
            }
        });
    }

    /**
     * Waits for oaidReady by reposting itself every 500 ms. On success it stores the returned ID
     * list in GlobalData. A missing or empty array is sent to onFailure, so both paths leave
     * loginComponentIds as null rather than out of date.
     */
    private void requestCheckLoginComponent() {
        if (!oaidReady.get()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestCheckLoginComponent();
                }
            }, 500);
            return;
        }
        HttpHelper.getInstance().post("api/checkClientLoginComponent", null, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONArray data = jsonObject.getJSONArray("data");
                if (data != null && data.size() > 0) {
                    GlobalData.getInstance().loginComponentIds = JSONObject.parseArray(data.toJSONString(), String.class);
                } else {
                    onFailure(404, "数据异常");
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                GlobalData.getInstance().loginComponentIds = null;
            }
        });
    }

    /**
     * Stores the partner photo URL in SyncData and then posts key_refresh_sync_header on the main
     * thread. It runs at startup, on login, on logout and after a network reconnect. Failures are
     * ignored, so the previous URL stays in place.
     */
    private void requestSyncHeader() {
        HttpHelper.getInstance().post("api/syncViewPatenerInfo", null, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject data = jsonObject.getJSONObject("data");
                String partnerInfo = data.getString("partner");
                PartnerInfoBean partnerInfoBean = JSONObject.parseObject(partnerInfo, PartnerInfoBean.class);
                if (partnerInfoBean != null) {
                    SyncData.sRemoteHeadUrl = partnerInfoBean.getPhoto();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new BaseEvent("key_refresh_sync_header", null));
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {

            }
        });
    }

    /**
     * Three cases. A pending key_home_protocol_show flag is turned into a stored agreement and a
     * non-visitor state, and startup continues. A stored agreement continues at once. A logged-out
     * user gets the bottom protocol dialog, and startup goes on only when key_request_phone_state
     * arrives. A logged-in user without a stored agreement gets neither.
     */
    private void showProtocolDialog() {
        if (SPUtils.getInstance().getBoolean("key_home_protocol_show", false)) {
            SPUtils.getInstance().remove("key_home_protocol_show");
            SPUtils.getInstance().save("key_visitor", false);
            SPUtils.getInstance().save("key_home_protocol_agree", true);
            requestReadPhoneState();
            return;
        }
        if (SPUtils.getInstance().getBoolean("key_home_protocol_agree", false)) {
            requestReadPhoneState();
            return;
        }
        if (!DollyApplication.isLogin) {
            if (!isFinishing() && !isDestroyed()) {
                homeProtocolBottomDialog = new HomeProtocolBottomDialog(this);
                homeProtocolBottomDialog.show();
            }
        }
    }

    /**
     * Replaces the splash container's content with the splash fragment. The commit is
     * asynchronous, and removeSplashPage later fades and clears it.
     */
    private void showSplashFragment() {
        flSplashLayout = findViewById(R.id.splash_container);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        splashFragment = SplashFragment.getInstance();
        fragmentTransaction.replace(R.id.splash_container, splashFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // cold hot start time
        AppStarterTimeUtil.hotEnd();
        AppStarterTimeUtil.coldEnd();
    }

    /**
     * firstActiveApp is "true" only on the first run ever. The marker is saved before the request,
     * so a failed request still counts as that first run. The external channel comes from
     * preferences, and the package channel is read from the APK's channel tag (default "other")
     * and mapped. A selected popup is shown on the main thread.
     */
    private void requestHomeActive() {
        String externalChannel = SPUtils.getInstance().getString("KEY_APP_EXTERNAL");
        String channel = WalleChannelReader.getChannel(this, "other");
        String channelPkg = DollyUtils.getChannelMap(channel);
        HashMap<String, String> request = new HashMap<>();
        if (SPUtils.getInstance().contain("key_first_open_app")) {
            request.put("firstActiveApp", "false");
        } else {
            SPUtils.getInstance().save("key_first_open_app", true);
            request.put("firstActiveApp", "true");
        }

        if (!TextUtils.isEmpty(externalChannel)) {
            request.put("channel", externalChannel);
        }

        if (!TextUtils.isEmpty(channelPkg)) {
            request.put("channelPkg", channelPkg);
        }
        HttpHelper.getInstance().post("api/client/activityWindow", request, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray activityPopExternalVo = data.getJSONArray("activityPopExternalVo");
                nextHomeActive = selectNextActive(activityPopExternalVo);
                if (nextHomeActive == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkShowActiveDialog();
                    }
                });
            }

            @Override
            public void onFailure(int code, String errorMessage) {

            }
        });
    }

    /**
     * Gated on oaidReady like the other startup requests. It also runs again on
     * key_external_success, because a new external channel changes the request. The config is
     * parsed and stored on the main thread, and then key_config_refresh_login_view is posted.
     */
    private void requestLoginDialogConfig() {
        if (!oaidReady.get()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLoginDialogConfig();
                }
            }, 500);
            return;
        }
        String externalChannel = SPUtils.getInstance().getString("KEY_APP_EXTERNAL");
        HashMap<String, String> request = new HashMap<>();
        if (!TextUtils.isEmpty(externalChannel)) {
            request.put("external", externalChannel);
        }
        HttpHelper.getInstance().post("api/getClientConfig", request, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject data = jsonObject.getJSONObject("data");
                if (data == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginDialogConfigBean loginDialogConfigBean = JSON.parseObject(data.toJSONString(), LoginDialogConfigBean.class);
                        GlobalData.getInstance().loginDialogConfigBean = loginDialogConfigBean;
                        EventBus.getDefault().post(new BaseEvent("key_config_refresh_login_view", null));
                    }
                });
            }

            @Override
            public void onFailure(int code, String errorMessage) {

            }
        });
    }

    /**
     * Sorts the popups with HomeActiveComparator, then returns the first one that was never shown
     * or whose stored expiry is older than the server's current time. For example, with "12_5000"
     * stored, popup 12 with currentDate 6000 is returned, while with currentDate 4000 the search
     * moves on to the next popup. It returns null when every popup is still inside its cycle.
     */
    private HomeActiveBean selectNextActive(JSONArray activityPopExternalVo) {
        List<HomeActiveBean> activeBeans = JSONObject.parseArray(activityPopExternalVo.toJSONString(), HomeActiveBean.class);
        Collections.sort(activeBeans, new HomeActiveComparator());
        String saveStr = SPUtils.getInstance().getString("key_home_activity_weight_ids");
        processSaveIds(saveStr);
        if (activeBeans != null) {
            int size = activeBeans.size();
            for (int i = 0; i < size; i++) {
                HomeActiveBean bean = activeBeans.get(i);
                String dbId = String.valueOf(bean.getId());
                if (!ids.contains(dbId)) {
                    DLog.d("===>dialog", String.format("选中%s", dbId));
                    return bean;
                }
                int index = ids.indexOf(dbId);
                String dbTime = times.get(index);
                if (bean.getCurrentDate() > Long.parseLong(dbTime)) {
                    DLog.d("===>dialog", String.format("当前时间 %s | 打开时间%s", bean.getCurrentDate(), dbTime));
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Two parallel lists filled by processSaveIds: the position of an id in ids is also the
     * position of its expiry time in times.
     */
    private List<String> ids = new ArrayList<>();
    private List<String> times = new ArrayList<>();

    /**
     * Parses the stored "id_expiry;id_expiry" string into the parallel lists. For example,
     * "7_100;9_250" gives ids [7, 9] and times [100, 250]. An empty string adds nothing.
     */
    private void processSaveIds(String saveStr) {
        if (TextUtils.isEmpty(saveStr)) {
            return;
        }
        String[] split = saveStr.split(";");
        for (String str : split) {
            String[] s = str.split("_");
            ids.add(s[0]);
            times.add(s[1]);
        }
    }

    /**
     * Tells a dismiss caused by tapping the image apart from one caused by the close button; the
     * dismiss listener logs only in the tap case.
     */
    private boolean clickActive;

    /**
     * Needs a chosen popup with a picture URL. The dialog spans the screen width and cannot be
     * cancelled by touching outside it. The picture is downloaded to one fixed file that each
     * popup overwrites, and it is decoded on the main thread. The dialog appears only if decoding
     * succeeds and the activity is not finishing; a failed download shows nothing.
     */
    private void checkShowActiveDialog() {
        if (nextHomeActive == null) {
            return;
        }
        String activityPicture = nextHomeActive.getActivityPicture();
        if (TextUtils.isEmpty(activityPicture)) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_home_active, null);
        DialogProxy activeDialogProxy = new DialogProxy.Builder()
                .context(this)
                .layout(view)
                .width(DollyUtils.getScreenWidth(this))
                .outsideCancel(false).build();
        clickActive = false;
        view.findViewById(R.id.iv_active_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder()
                        .context(mContext)
                        .eventId("Bulletlayer_close_CLICK")
                        .put("activeId", nextHomeActive.getId())
                        .sendMap();
                EsLog.builder()
                        .target("home_Bulletlayer_close_CLICK")
                        .eventTypeName("首页_关闭弹窗_点击")
                        .previousPage(String.valueOf(nextHomeActive.getId()))
                        .click()
                        .save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_Bulletlayer_close_CLICK")
                        .eventTypeName("首页_关闭弹窗_点击")
                        .save();
                // The close button dismisses without setting clickActive, so the dismiss listener
                // records no click event.
                dismissActiveDialog();
            }
        });
        ImageView ivHomeActive = view.findViewById(R.id.iv_home_active);
        ViewGroup.LayoutParams layoutParams = ivHomeActive.getLayoutParams();
        int width = DollyUtils.getScreenWidth(this);
        // The image height keeps a 540:700 width-to-height ratio after 52 dp of margin on each
        // side. For example, a 1080 px screen at density 3 leaves 1080 - 312 = 768 px, and the
        // height becomes 768 * 700 / 540 = 995 px after truncation.
        int imageWidth = width - DollyUtils.dip2px(52 * 2);
        int imageHeight = (int) (imageWidth * 700 * 1.0 / 540);
        layoutParams.height = imageHeight;
        ivHomeActive.setLayoutParams(layoutParams);
        File file = new File(FileUtils.getAppHomeActivePath(this), "home_active.jpg");
        DownloadUtil.getInstance().download(activityPicture, file.getAbsolutePath(), new OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (bitmap != null) {
                            ivHomeActive.setImageBitmap(bitmap);
                            ClickBean clickBean = new ClickBean();
                            clickBean.setUrl(nextHomeActive.getLandingPage())
                                    .setTitle(nextHomeActive.getActivityPageTitle())
                                    .showTitle();
                            ivHomeActive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Set before dismissing, so the dismiss listener already sees
                                    // the tap when it runs.
                                    clickActive = true;
                                    dismissActiveDialog();
                                    UMAgent.builder()
                                            .context(mContext)
                                            .eventId("Bulletlayer_CLICK")
                                            .put("activeId", nextHomeActive.getId())
                                            .send();
                                    EsLog.builder()
                                            .target("home_Bulletlayer_CLICK")
                                            .eventTypeName("首页_弹窗_点击")
                                            .previousPage(String.valueOf(nextHomeActive.getId()))
                                            .click()
                                            .save();
                                    StandardLog.click()
                                            .setRefer(PointManager.previousPage)
                                            .setUrl(PointManager.currentPage)
                                            .target("home_Bulletlayer_CLICK")
                                            .eventTypeName("首页_弹窗_点击")
                                            .save();
                                    // Popups marked as needing login open the landing page only
                                    // after one-key login succeeds; the others open it at once.
                                    if (nextHomeActive.isLogin()) {
                                        OneKeyLoginUtil.getInstance().loginPage(mContext, CONTEXT_NAME, new OnLoginPluginListener() {

                                            @Override
                                            public void onLoginSuccess(String token) {
                                                HyUtils.startHyActivity(mContext, clickBean);
                                            }
                                        });
                                    } else {
                                        HyUtils.startHyActivity(mContext, clickBean);
                                    }
                                }
                            });
                            if (!isFinishing()) {
                                UMAgent.builder().context(mContext)
                                        .eventId("popup_VISIT")
                                        .put("activeId", nextHomeActive.getId())
                                        .sendMap();
                                EsLog.builder()
                                        .target("popup_VISIT")
                                        .eventTypeName("弹窗_访问")
                                        .previousPage(String.valueOf(nextHomeActive.getId()))
                                        .visit().save();
                                StandardLog.visit()
                                        .setRefer(PointManager.previousPage)
                                        .setUrl(PointManager.currentPage)
                                        .target("popup_VISIT")
                                        .eventTypeName("弹窗_访问")
                                        .save();
                                activeDialog = activeDialogProxy.show();
                                // Reports to the server that this popup was shown, using its id
                                // and configuration ext id.
                                requestHomeActiveMsgRemind(nextHomeActive.getId() + "", nextHomeActive.getActivityConfigurationExtId());
                                activeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (clickActive) {
                                            UMAgent.builder()
                                                    .context(mContext)
                                                    .eventId("popup_clickpop_close_CLICK")
                                                    .put("activeId", nextHomeActive.getId())
                                                    .sendMap();

                                            EsLog.builder()
                                                    .target("popup_clickpop_close_CLICK")
                                                    .eventTypeName("弹窗_弹窗点击_自动关闭_点击")
                                                    .previousPage(String.valueOf(nextHomeActive.getId()))
                                                    .click().save();
                                            StandardLog.click()
                                                    .setRefer(PointManager.previousPage)
                                                    .setUrl(PointManager.currentPage)
                                                    .target("popup_clickpop_close_CLICK")
                                                    .eventTypeName("弹窗_弹窗点击_自动关闭_点击")
                                                    .save();
                                        }
                                    }
                                });
                                // The expiry is the server's current time plus the popup's cycle
                                // in hours, converted to ms. For example, currentDate 1000 with a
                                // cycle of 2 gives 1000 + 7,200,000 = 7,201,000. selectNextActive
                                // skips this popup until a later currentDate passes that value.
                                long expireTime = nextHomeActive.getCurrentDate() + (nextHomeActive.getBulletCycle() * 60 * 60 * 1000L);
                                String saveStr = SPUtils.getInstance().getString("key_home_activity_weight_ids");
                                String save
                                        = String.format("%s_%s", nextHomeActive.getId(), expireTime);
                                DLog.d("===>dialog", String.format("保存id = %s time = %s", nextHomeActive.getId(), expireTime));
                                // Merges this popup's expiry into the stored list, replacing any
                                // older entry for the same id.
                                String saveIds = processSaveNewId(saveStr, nextHomeActive.getId(), expireTime);
                                if (!TextUtils.isEmpty(saveIds)) {
                                    SPUtils.getInstance().save("key_home_activity_weight_ids", saveIds);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onDownloading(int i) {
            }

            @Override
            public void onDownloadFailed() {

            }
        });
    }

    /**
     * Only non-empty ids are sent, and the response and any failure are ignored.
     */
    private void requestHomeActiveMsgRemind(String activeId, String extId) {
        HashMap<String, String> request = new HashMap<>();
        if (!TextUtils.isEmpty(activeId)) {
            request.put("acId", activeId);
        }
        if (!TextUtils.isEmpty(extId)) {
            request.put("activityConfigurationExtId", extId);
        }
        HttpHelper.getInstance().post("api/client/popMsgRemind", request, new ICallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(int code, String errorMessage) {

            }
        });
    }

    /**
     * An empty saved string becomes a single "id_time" pair. Otherwise the pairs are loaded into a
     * map, so a repeated id keeps its last value. The new id's time is put in, replacing any old
     * time, and the pairs are joined with ";" without a trailing separator. For example,
     * "7_100;9_250" with id 9 and time 900 gives the pairs 7_100 and 9_900, in HashMap order.
     */
    private String processSaveNewId(String saveStr, int id, long time) {
        if (TextUtils.isEmpty(saveStr)) {
            return String.format("%s_%s", id, time);
        }
        Map<String, String> map = new HashMap<>();
        String[] split = saveStr.split(";");
        for (String str : split) {
            String[] s = str.split("_");
            map.put(s[0], s[1]);
        }
        map.put(String.valueOf(id), String.valueOf(time));
        Iterator<String> iterator = map.keySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            builder.append(key);
            builder.append("_");
            builder.append(map.get(key));
            builder.append(";");
        }
        if (builder.length() > 0) {
            return builder.substring(0, builder.length() - 1);
        }
        return null;
    }

    private void dismissActiveDialog() {
        if (activeDialog != null) {
            if (activeDialog.isShowing()) {
                activeDialog.dismiss();
            }
        }
    }

    /**
     * Three launch sources are checked in turn. The first is the nested BUNDLE, where a schema
     * takes precedence over a tab position. The second is a jumpUrl extra, which is first offered
     * to the native router and otherwise opened as a web page with its title. The third is a data
     * URI whose query holds jumpUrl and jumpUrlTitle. Tab selection needs tabBottomLayout, so it
     * does nothing before loadHomeLayout.
     */
    private void processSchema() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(BUNDLE)) {
                Bundle bundle = intent.getBundleExtra(BUNDLE);
                if (bundle.containsKey(SCHEMA_URL)) {
                    String schema = bundle.getString(SCHEMA_URL);
                    if (!TextUtils.isEmpty(schema)) {
                        SchemeDispatcher.sendSchemeForResult(this, schema, 0, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                } else if (bundle.containsKey(SHOW_POSITION)) {
                    int position = bundle.getInt(SHOW_POSITION, 0);
                    if (tabBottomLayout != null) {
                        DLog.d("===>mob", "show_position");
                        selectedTab(position);
                    }
                }
            }
        }
        if (intent != null && intent.hasExtra(SCHEMA_JUMP_URL)) {
            String jumpUrl = intent.getStringExtra(SCHEMA_JUMP_URL);
            if (TextUtils.isEmpty(jumpUrl)) {
                // Returning here also skips the data URI check below.
                return;
            }
            boolean intercepted = interceptJumpUrl(jumpUrl);
            if (!intercepted) {
                String jumpUrlTitle = intent.getStringExtra(SCHEMA_JUMP_TITLE);
                String schema = HyUtils.generateHyScheme(jumpUrl);
                Bundle bundle = new Bundle();
                bundle.putString("showTitle", "show");
                bundle.putString("pageTitle", jumpUrlTitle);
                if (!TextUtils.isEmpty(schema)) {
                    SchemeDispatcher.sendSchemeForResult(this, schema, 0, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        }

        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            if (!TextUtils.isEmpty(data.getScheme())) {
                String jumpUrlTitle = data.getQueryParameter(SCHEMA_JUMP_TITLE);
                String jumpUrl = data.getQueryParameter(SCHEMA_JUMP_URL);
                if (TextUtils.isEmpty(jumpUrl)) {
                    return;
                }
                String schema = HyUtils.generateHyScheme(jumpUrl);
                Bundle bundle = new Bundle();
                bundle.putString("showTitle", "show");
                bundle.putString("pageTitle", jumpUrlTitle);
                if (!TextUtils.isEmpty(schema)) {
                    SchemeDispatcher.sendSchemeForResult(this, schema, 0, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        }
    }

    /**
     * Returns true when DollyRouter opened a native page for the URL. Any exception counts as not
     * handled, so callers fall back to opening a web page.
     */
    private boolean interceptJumpUrl(String jumpUrl) {
        try {
            return DollyRouter.route(mContext, jumpUrl);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Handles the EXTRAS JSON from a launch or new intent. Non-release builds show the raw JSON in
     * a toast. A payload flagged as coming from WeChat is parsed as ParamWxToAppBean and replayed
     * to the server; its jump URL is opened, and its tid, trace uuid and external channel are
     * saved. Otherwise the JSON is treated as a push notification. It is called after push
     * registration and from onNewIntent.
     */
    private void processPendingPush() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRAS)) {
            String extra = intent.getStringExtra(EXTRAS);
            if (!DollyApplication.isRelease()) {
                Toast.makeText(sContext, extra, Toast.LENGTH_LONG).show();
            }
            if (intent.hasExtra(FROM_WX) && intent.getBooleanExtra(FROM_WX, false)) {
                try {
                    ParamWxToAppBean paramWxToAppBean = JSONObject.parseObject(extra, ParamWxToAppBean.class);
                    // The request is sent, and its parameters saved for retry by requestLinkMe,
                    // before the other fields are processed. An exception later in this block
                    // still leaves the request sent.
                    requestWxLinkedMe(paramWxToAppBean);
                    String tid = paramWxToAppBean.getTid();
                    String traceUuid = paramWxToAppBean.getTraceUuid();
                    String external = paramWxToAppBean.getExternal();
                    String jumpUrl = paramWxToAppBean.getJumpUrl();
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        boolean intercept = interceptJumpUrl(jumpUrl);
                        if (!intercept) {
                            HyUtils.startHy(this, jumpUrl, "");
                        }
                    }
                    if (!TextUtils.isEmpty(tid)) {
                        SPUtils.getInstance().save("key_linkme_tid", tid);
                    }
                    if (!TextUtils.isEmpty(traceUuid)) {
                        SPUtils.getInstance().save("key_trace_uuid", traceUuid);
                        UMAgent.builder().context(this).eventId("deeplink_match_success").send();
                        TraceUuidUtil.uploadLinkMeTraceUuidLog(this);
                    }

                    if (!TextUtils.isEmpty(external)) {
                        SPUtils.getInstance().save("KEY_APP_EXTERNAL", external);
                        // Saving a new external channel triggers requestLoginDialogConfig again
                        // through onReceiveEvent.
                        EventBus.getDefault().post(new BaseEvent("key_external_success", null));
                    }
                } catch (Exception e) {
                }
            } else {
                JSONObject jsonObject = JSONObject.parseObject(extra);
                if (jsonObject != null) {
                    if (jsonObject.containsKey("TC_APP_PUSH_MESSAGE_TASK_ID")) {
                        String taskId = jsonObject.getString("TC_APP_PUSH_MESSAGE_TASK_ID");
                        // Reports the push task id to the push service as clicked.
                        DollyPushManager.getInstance().clickFeedback(taskId);
                    }
                    String jumpUrl = jsonObject.getString("jumpUrl");
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        boolean intercept = interceptJumpUrl(jumpUrl);
                        // A URL the router does not handle is passed to the push manager's click
                        // handling only when it starts with "xiaobei" or "http"; pushType defaults
                        // to an empty string.
                        if (!intercept && (jumpUrl.startsWith("xiaobei") || jumpUrl.startsWith("http"))) {
                            String pushType = jsonObject.containsKey("pushType") ? jsonObject.getString("pushType") : "";
                            DollyPushManager.getInstance().onNotificationClick(mContext, pushType, extra);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the saved server override only in non-release builds; it runs from onCreate and
     * again on each new intent.
     */
    private void resetHttpConfig() {
        if (!DollyApplication.isRelease()) {
            initHttpConfig();
        }
    }

    /**
     * Tab descriptors built by initBottomTabs. Their positions 0 to 4 are the tab indices used by
     * sHomeTabIndex, POSITION_ASK and every switch on the tab index.
     */
    private ArrayList<CommonTabBottomInfo<?>> mBottomTabs;

    private void loadHomeLayout() {
        // The tab list must exist before the bar and the pager are built, and both must exist
        // before processSchema can select a tab.
        initBottomTabs();
        initBottomTabsContainer();
        initHomeFragmentsContainer();
        // With lastPos -1 this call records the tab event but no page end. A page start is
        // recorded only when the starting tab is not 0; onResume records it in that case.
        uploadTabEvent(-1, GlobalData.sHomeTabIndex); // 首页事件上传
        registerObserve();
        // Starts the chain that leads to the protocol dialog, the phone-state permission, push
        // setup and the activity popup.
        requestLatestVersion();
        processSchema();
        requestWhiteList();
    }

    /**
     * The default selection reads mBottomTabs at sHomeTabIndex, so that value must be 0 to 4 here.
     * The listener maps the chosen descriptor back to its index and switches the pager through
     * setFocus. It hides the bottom line on the Ask tab and marks the current chat as read there.
     * It refreshes the unread count on every selection, including a reselection.
     */
    private void initBottomTabsContainer() {
        tabBottomLayout = findViewById(R.id.home_bottoms_container);
        tabBottomLayout.setTabHeight(DollyUtils.dip2px(50));
        tabBottomLayout.setBottomLineHeight(1f);
        tabBottomLayout.inflateInfo(mBottomTabs); //直接传入一个数据集合
        tabBottomLayout.defaultSelected(mBottomTabs.get(GlobalData.sHomeTabIndex));
        tabBottomLayout.addTabSelectedChangeListener(new ICommonTabLayout.OnTabSelectedListener<CommonTabBottomInfo<?>>() {
            @Override
            public void onTabSelectedChange(int index, CommonTabBottomInfo<?> prevInfo, CommonTabBottomInfo<?> nextInfo) {
                int tabIndex = mBottomTabs.indexOf(nextInfo);
                setFocus(tabIndex);
                View line = tabBottomLayout.findViewWithTag("TAG_TAB_BOTTOM_LINE");
                line.setVisibility(View.VISIBLE);
                if (tabIndex == POSITION_ASK) {
                    line.setVisibility(View.GONE);
                    GlobalData.getInstance().isAskTab = true;
                    EventBus.getDefault().post(new BaseEvent("key_read", GlobalData.getInstance().currentChatId));
                } else {
                    GlobalData.getInstance().isAskTab = false;
                }
                requestHomeRedDot();
                DLog.d("===>onTabSelectedChange", "firstInHome:" + firstInHome);
                // A reselection stops here, so only a real tab change can trigger the location
                // request.
                if (currentPos == tabIndex) {
                    return;
                }
                currentPos = tabIndex;
                // The first change only sets firstInHome; location permission is requested from
                // the second distinct tab change onwards.
                if (firstInHome) {
                    requestLBSPermission();
                }
                firstInHome = true;
            }
        });
        // Enlarges the icon of tab 2, the HearingFragment tab, 100 ms after the bar is built.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                specialExpandImageView(2);
            }
        }, 100);
    }

    private void initHomeFragmentsContainer() {
        fragmentTabView = findViewById(R.id.home_fragments_container);
        // The pager uses the same descriptor list as the bar, so page indices match tab indices.
        fragmentTabView.setAdapter(new CommonTabViewAdapter(getSupportFragmentManager(), mBottomTabs));
        fragmentTabView.setCurrentItem(GlobalData.sHomeTabIndex);
    }

    /**
     * The order of adds sets the tab indices: 0 HomeFragment, 1 SpokesManFragment, 2
     * HearingFragment, 3 AskFragment, 4 UserCenterFragment. Each tab gets a normal icon, a focused
     * icon, a grey colour and a selected colour.
     */
    private void initBottomTabs() {
        mBottomTabs = new ArrayList<>();
        CommonTabBottomInfo<Integer> home = new CommonTabBottomInfo<>("首页",
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_tab_1_normal),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_tab_1_focused),
                Color.parseColor("#999999"), Color.parseColor("#00AAFF"));
        home.fragment = HomeFragment.class;
        mBottomTabs.add(home);

        CommonTabBottomInfo<Integer> guarantee = new CommonTabBottomInfo<>("代言人",
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_proxy_normal),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_proxy_selected),
                Color.parseColor("#999999"), Color.parseColor("#00AAFF"));
        guarantee.fragment = SpokesManFragment.class;
        mBottomTabs.add(guarantee);

        CommonTabBottomInfo<Integer> hearSay = new CommonTabBottomInfo<>("听说",
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_tab_3_normal),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_tab_3_focused),
                Color.parseColor("#999999"), Color.parseColor("#00AAFF"));
        hearSay.fragment = HearingFragment.class;
        mBottomTabs.add(hearSay);

        CommonTabBottomInfo<Integer> consult = new CommonTabBottomInfo<>("消息",
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_home_ask_normal),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_home_ask_selected),
                Color.parseColor("#999999"), Color.parseColor("#00AAFF"));
        consult.fragment = AskFragment.class;
        mBottomTabs.add(consult);

        CommonTabBottomInfo<Integer> mine = new CommonTabBottomInfo<>("我的",
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_tab_5_normal),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_tab_5_focused),
                Color.parseColor("#999999"), Color.parseColor("#00AAFF"));
        mine.fragment = UserCenterFragment.class;
        mBottomTabs.add(mine);
    }

    /**
     * Replaces SyncData.sDomainWhiteList with the server's domain list; a failure keeps the
     * previous list.
     */
    private void requestWhiteList() {
        HttpHelper.getInstance().post("api/client/getDomainForSyncView", null, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray domains = data.getJSONArray("domains");
                SyncData.sDomainWhiteList = JSONObject.parseArray(domains.toJSONString(), String.class);
            }

            @Override
            public void onFailure(int code, String errorMessage) {

            }
        });
    }

    /**
     * When called for a new incoming message (request false), the count goes up unless the app is
     * in the foreground on the Ask tab with that same chat open. The badge then shows the count,
     * capped as "99+" (150 shows "99+"), but only for a logged-in user; otherwise it is cleared.
     * While in the background, the launcher badge is also set. requestHomeRedDot calls this with
     * request true after setting the server count.
     */
    private void showAskRedDot(boolean request, AskMessage askMessage) {
        if (askMessage != null && !request) {
            if (AppLifecycleCallbacks.sIsBackground || !GlobalData.getInstance().isAskTab || !GlobalData.getInstance().currentChatId.equals(askMessage.getChatId())) {
                GlobalData.getInstance().askMessageCount++;
            }
        }
        CommonTabBottomInfo<?> commonTabBottomInfo = mBottomTabs.get(POSITION_ASK);
        View tab = tabBottomLayout.findTab(commonTabBottomInfo);
        RedDotLayout redDotLayout = tab.findViewById(R.id.bt_red_dot_layout);
        if (GlobalData.getInstance().askMessageCount > 0 && DollyApplication.isLogin) {
            String text = GlobalData.getInstance().askMessageCount > 99 ? "99+" : String.valueOf(GlobalData.getInstance().askMessageCount);
            redDotLayout.setRedDot(text, 10, 14, 0, -DensityUtils.dip2px(this, 6));
        } else {
            redDotLayout.read();
        }
        if (AppLifecycleCallbacks.sIsBackground) {
            BadgerUtil.addBadger(mContext, GlobalData.getInstance().askMessageCount, askMessage);
        }
    }

    /**
     * Fades the splash out and, when the animation ends, releases it, empties the container and
     * hides the container so touches reach the tabs underneath.
     */
    private void removeSplashPage() {
        splashFragment.fadeOut(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                splashFragment.recycle();
                flSplashLayout.removeAllViews();
                flSplashLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Below API 23 the permission is granted at install, so the flow continues at once. On newer
     * versions a missing permission is requested, and onRequestPermissionsResult continues the
     * flow. Granted or denied, push setup and the popup request both run; the result only changes
     * which event is logged.
     */
    private void requestReadPhoneState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSION_REQUEST_CODE);
            } else {
                initPush();
                requestHomeActive();
            }
        } else {
            initPush();
            requestHomeActive();
        }
    }

    /**
     * 请求定位权限
     */
    private void requestLBSPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_LBS_PERMISSION_REQUEST_CODE);
            } else {
                try {
                    startLocation();
                } catch (Exception e) {
                    //ignore
                }
            }
        } else {
            try {
                startLocation();
            } catch (Exception e) {
                //ignore
            }
        }
    }


    /**
     * 监听权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            boolean isAllGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                requestReadPhoneStateAllow();
            } else {
                requestReadPhoneStateDeny();
            }
        } else if (requestCode == MY_LBS_PERMISSION_REQUEST_CODE) {
            try {
                startLocation();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Logs that device info was not obtained, then continues startup exactly as the granted path
     * does.
     */
    private void requestReadPhoneStateDeny() {
        UMAgent.builder().context(mContext).eventId("App_device_notget").send();
        EsLog.builder().target("App_device_notget").eventTypeName("App_设备信息_未获取").appState().save();
        StandardLog.appState()
                .setRefer(PointManager.previousPage)
                .setUrl(PointManager.currentPage)
                .target("App_device_notget")
                .eventTypeName("App_设备信息_未获取")
                .save();
        /*
         * 继续走后续流程
         */
        initPush();
        requestHomeActive();
    }

    /**
     * Logs that device info was obtained, then continues startup.
     */
    private void requestReadPhoneStateAllow() {
        UMAgent.builder().context(mContext).eventId("App_device_get").send();
        EsLog.builder().target("App_device_get").eventTypeName("App_设备信息_获取").appState().save();
        StandardLog.appState()
                .setRefer(PointManager.previousPage)
                .setUrl(PointManager.currentPage)
                .target("App_device_get")
                .eventTypeName("App_设备信息_获取")
                .save();
        /*
         * 继续走后续流程
         */
        initPush();
        requestHomeActive();
    }

    /**
     * On failure, the update info saved from an earlier run is checked instead. That info is saved
     * only when an update was needed, so without it checkUpdateByJson receives null and goes
     * straight to the protocol dialog.
     */
    private void requestLatestVersion() {
        HashMap<String, String> request = new HashMap<>();
        request.put("client", "android");
        HttpHelper.getInstance().post("api/client/version", request, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject data = jsonObject.getJSONObject("data");
                checkUpdateByJson(data);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String saveJson = SPUtils.getInstance().getString("key_update_json");
                        JSONObject jsonObject = JSONObject.parseObject(saveJson);
                        checkUpdateByJson(jsonObject);
                    }
                });
            }
        });
    }

    /**
     * When the server's lowest version is newer than this build, the JSON is cached for offline
     * checks and the update dialog is shown. In that case the protocol dialog, and everything
     * chained after it, does not run.
     */
    private void checkUpdateByJson(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.containsKey("lowestVersion")
                && checkNeedUpdate(jsonObject.getString("lowestVersion"))) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SPUtils.getInstance().save("key_update_json", jsonObject.toJSONString());
                    showUpdateDialog(jsonObject.getString("newestVersion"), jsonObject.getString("updateDesc"), jsonObject.getString("downloadUrl"));
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showProtocolDialog();
                }
            });
        }
    }

    /**
     * Requests the new-user gift with fixed service type and external values. If a coupon needs
     * binding, the coupon dialog shows. Otherwise the guide dialog shows, plus a toast when
     * showActive is set. A failed request also goes to the guide dialog.
     */
    private void showHomeCouponDialog() {
        HashMap<String, String> request = new HashMap<>();
        request.put("serviceType", "NEW_GIFT");
        request.put("external", "11bee_gf_app_newgift");
        HttpHelper.getInstance().post("api/client/querySimpleActivity", request, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject data = jsonObject.getJSONObject("data");
                needBindCoupon = data.getBooleanValue("needBindCoupon");
                JSONArray couponSimpleInfos = data.getJSONArray("couponSimpleInfos");
                homeCouponBeans = JSONObject.parseArray(couponSimpleInfos.toJSONString(), HomeCouponBean.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (needBindCoupon) {
                            HomeCouponDialog homeCouponDialog = new HomeCouponDialog(mContext);
                            homeCouponDialog.setModels(homeCouponBeans);
                            homeCouponDialog.show();
                        } else {
                            showHomeGuideDialog();
                            if (showActive) {
                                Toast.makeText(mContext, "您已参加过新人活动，无法重复领取哦~", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showHomeGuideDialog();
                    }
                });
            }
        });
    }

    /**
     * Compares the dotted parts as integers against the hard-coded current version, up to the
     * shorter length, and decides at the first part that differs. For example, "4.3.0" gives 3 >
     * 2, so true; "4.2.6" and "4.2" give false. A string without a dot, or with a non-numeric part
     * that throws, also gives false.
     */
    private boolean checkNeedUpdate(String lowestVersion) {
        if (TextUtils.isEmpty(lowestVersion) || !lowestVersion.contains(".")) {
            return false;
        }
        try {
            String[] newVersion = lowestVersion.split("\\.");
            String[] currentVersion = "4.2.6".split("\\.");
            int min = Math.min(newVersion.length, currentVersion.length);
            for (int i = 0; i < min; i++) {
                if (Integer.parseInt(newVersion[i]) > Integer.parseInt(currentVersion[i])) {
                    return true;
                } else if (Integer.parseInt(newVersion[i]) < Integer.parseInt(currentVersion[i])) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 初始化推送
    private void initPush() {
        DollyPushManager.getInstance().init(DollyApplication.mApplication, new IPushPlatformCallback() {
            @Override
            public boolean isPlatform(String dynamicName) {
                ROMUtils.RomBean romBean = ROMUtils.getRom();
                if (romBean.isMIUI()) {
                    return "MiPush".equals(dynamicName);
                } else if (romBean.isEMUI()) {
                    return "HuaWeiPush".equals(dynamicName);
                } else if (romBean.isMEIZU()) {
                    return "MeizuPush".equals(dynamicName);
                } else if (romBean.isOPPO()) {
                    return "OppoPush".equals(dynamicName);
                } else if (romBean.isVIVO()) {
                    return "VivoPush".equals(dynamicName);
                } else {
                    return "JPush".equals(dynamicName);
                }
            }
        });
        DollyPushManager.getInstance().addNotificationFilters(AskRedDotNotificationFilter.class.getName());
        DollyPushManager.getInstance().addNotificationClickFilters(AskRedDotNotificationClickFilter.class.getName());
        DollyPushManager.getInstance().addNotificationClickFilters(JumpUrlNotificationClickFilter.class.getName());
        DollyPushManager.getInstance().addNotificationClickFilters(ShareScreenClickFilter.class.getName());
        // 注册推送
        DollyPushManager.getInstance().register();
        // 处理推送
        processPendingPush();
    }

    /**
     * The first launch is logged as a first start, and the flag is cleared so later launches log a
     * normal start.
     */
    private void recordUserInfo() {
        if (isFirstLogIn()) {
            NativeLog.builder()
                    .context(CONTEXT_NAME)
                    .value("首次启动app")
                    .behavior();
            UMAgent.builder().context(mContext).eventId("app_first_launch").send();
            SPUtils.getInstance().save("isFirstStartAPP", false);
            EsLog.builder().target("app_first_launch").eventTypeName("APP_首次启动").appState().upload();
            StandardLog.appState()
                    .setRefer(PointManager.previousPage)
                    .setUrl(PointManager.currentPage)
                    .target("app_first_launch")
                    .eventTypeName("APP_首次启动")
                    .save();
        } else {
            NativeLog.builder()
                    .context(CONTEXT_NAME)
                    .value("启动app")
                    .behavior();
        }
    }

    /**
     * A missing flag reads as true, so a fresh install counts as the first launch.
     */
    private boolean isFirstLogIn() {
        return SPUtils.getInstance().getBoolean("isFirstStartAPP", true);
    }

    /**
     * 切换域名
     */
    private void initHttpConfig() {
        if (DollyApplication.isRelease()) {
            return;
        }
        if (SPUtils.getInstance().contain("key_base_url")) {
            HttpConfig.HOST = SPUtils.getInstance().getString("key_base_host");
            HttpConfig.BASE_URL = SPUtils.getInstance().getString("key_base_url");
            HttpConfig.SHOW_TOAST = SPUtils.getInstance().getBoolean("key_config_toast");
            String value = SPUtils.getInstance().getString("key_base_url_beta");
            HttpConfig.JANUS_URI = "wss://voice-beta" + value + ".service.example/janus?sessionId=%s";
            AudioRoomData.AUDIO_JANUS_URL = "wss://audio-beta" + value + ".service.example/janusws";
        }
    }

    /**
     * 监听全局事件总线
     */
    private void registerObserve() {
        LiveDataBus.get().with("tag_set_home_page").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object index) {
                if (index instanceof Integer) {
                    DLog.d("===>mob", "set_focus");
                    selectedTab((int) index);
                }
            }
        });

        LiveDataBus.get().with("tag_push_register").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                if (o instanceof String) {
                    Toast.makeText(mContext, (String) o, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 放大指定tab的图标尺寸
     */
    private void specialExpandImageView(int index) {
        CommonTabBottomInfo<?> commonTabBottomInfo = mBottomTabs.get(index);
        View tab = tabBottomLayout.findTab(commonTabBottomInfo);
        ImageView imageView = tab.findViewById(R.id.iv_image);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DollyUtils.dp2px(56), DollyUtils.dp2px(28));
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * 设置底部Tab焦点变更
     */
    private synchronized void setFocus(int pos) {
        if (GlobalData.sHomeTabIndex == pos) {
            return;
        }
        if (pos < 0) {
            return;
        }
        if (pos != 0 && pos != 4 && DollyUtils.isMustLogin) {
            OneKeyLoginUtil.getInstance().loginPage(mContext, CONTEXT_NAME, null);
        }
        fragmentTabView.setCurrentItem(pos);
        uploadTabEvent(GlobalData.sHomeTabIndex, pos);
        GlobalData.sHomeTabIndex = pos;
        // 检查是否显示在线客服
        checkShowFloatButton();
    }

    /**
     * Shows the floating service icon on tabs 0, 1 and 4 and hides it on 2 and 3; any other index
     * posts nothing.
     */
    private void checkShowFloatButton() {
        switch (GlobalData.sHomeTabIndex) {
            case 0:
            case 1:
            case 4:
                EventBus.getDefault().post(new BaseEvent("key_show_online_icon", null));
                break;
            case 2:
            case 3:
                EventBus.getDefault().post(new BaseEvent("key_hide_online_icon", null));
                break;
        }
    }

    /**
     * 底部切换事件上报
     */
    private void uploadTabEvent(int lastPos, int pos) {
        switch (pos) {
            case 0:
                UMAgent.builder().context(mContext).eventId("home_CHANGE_TAB").send();
                EsLog.builder().target("home_CHANGE_TAB").eventTypeName("APP_首页_切换tab").changeTab().save();
                StandardLog.changeTab()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_CHANGE_TAB")
                        .eventTypeName("APP_首页_切换tab")
                        .save();
                break;
            case 1:
                UMAgent.builder().context(mContext).eventId("guarantee_CHANGE_TAB").send();
                EsLog.builder().target("guarantee_CHANGE_TAB").eventTypeName("APP_保障_切换tab").changeTab().save();
                StandardLog.changeTab()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("guarantee_CHANGE_TAB")
                        .eventTypeName("APP_保障_切换tab")
                        .save();
                break;
            case 2:
                UMAgent.builder().context(mContext).eventId("hearAndSay_VISIT").send();
                EsLog.builder().target("hearAndSay_VISIT").eventTypeName("房间列表页_访问").visit().save();
                StandardLog.visit()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSay_VISIT")
                        .eventTypeName("房间列表页_访问")
                        .save();
                break;
            case 3:
                UMAgent.builder().context(mContext).eventId("consult_CHANGE_TAB").send();
                EsLog.builder().target("consult_CHANGE_TAB").eventTypeName("APP_咨询_切换tab").changeTab().save();
                StandardLog.changeTab()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("consult_CHANGE_TAB")
                        .eventTypeName("APP_咨询_切换tab")
                        .save();
                break;
            case 4:
                UMAgent.builder().context(mContext).eventId("mine_CHANGE_TAB").send();
                EsLog.builder().target("mine_CHANGE_TAB").eventTypeName("APP_我的_切换tab").changeTab().save();
                StandardLog.changeTab()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("mine_CHANGE_TAB")
                        .eventTypeName("APP_我的_切换tab")
                        .save();
                break;
        }
        if (lastPos != -1) {
            homePageEnd(lastPos);
        }
        if (lastPos != -1 || pos != 0) {
            homePageStart(pos);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (getIntent() != null) {
            // The new intent replaces the stored one, so the later schema and push handling read
            // the new extras.
            setIntent(intent);
            // -1 means the extra is absent, and in that case the tab is left unchanged.
            int currentPage = getIntent().getIntExtra("currentPage", -1);
            if (currentPage != -1) {
                DLog.d("===>mob", "onNewIntent");
                selectedTab(currentPage);
            }
        }
        resetHttpConfig();
        processSchema();
        processPendingPush();
        // Set earlier by key_request_home_dialog; the coupon or guide dialog is requested on each
        // new intent after that.
        if (showActive) {
            showHomeCouponDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press counts, and a back press is always consumed. For
        // example, presses at 0 and 3500 ms exit, while presses at 0 and 5000 ms only show the
        // toast again. Exiting hangs up the shared-screen call, leaves a joined audio room,
        // releases the LiveDataBus and logs the close before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            EventBus.getDefault().post(new BaseEvent("key_back_press", null));
            boolean two = (System.currentTimeMillis() - lastBackTime <= 4000);
            if (two) {
                JanusManager.getInstance().oneKeyHangup("HomeActivity");
                if (AudioRoomData.sJoinRoomSuccess) {
                    requestQuitAudioRoom(null, false);
                }
                LiveDataBus.get().release();
                recordAppEnd();
                finish();
                return true;
            } else {
                DollyToast.showToast(QApplication.getContext(), "再次点击返回关闭程序", Toast.LENGTH_LONG);
                lastBackTime = System.currentTimeMillis();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records the app-close count and close events before finish() is called.
     */
    private void recordAppEnd() {
        // 性能监控
        MonitorLog.builder()
                .contextName("DollyApplication")
                .action("adr_behavior")
                .count(String.valueOf(1))
                .logName("native_app_quit_count")
                .build().save();
        UMAgent.builder().context(mContext).eventId("app_close").send();
        EsLog.builder().target("app_close").eventTypeName("APP_关闭应用").appState().save();
        StandardLog.appState()
                .setRefer(PointManager.previousPage)
                .setUrl(PointManager.currentPage)
                .target("app_close")
                .eventTypeName("APP_关闭应用")
                .save();
    }

    // 请求是否有未读消息
    private void requestHomeRedDot() {
        if (!oaidReady.get()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestHomeRedDot();
                }
            }, 500);
            return;
        }
        HttpHelper.getInstance().post("api/countAllUnRead", null, new ICallback() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject data = jsonObject.getJSONObject("data");
                int unReadCount = data.getIntValue("unReadCount");
                if (unReadCount >= 0) {
                    EventBus.getDefault().post(new BaseEvent("key_home_red_dot", unReadCount));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            GlobalData.getInstance().askMessageCount = unReadCount;
                            showAskRedDot(true, null);
                        }
                    });
                    if (unReadCount <= 0) {
                        BadgerUtil.addBadger(mContext, 0, null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {

            }
        });
    }

    @Override
    protected void onResume() {
        // Refreshes the unread count and re-registers the battery receiver, which onPause
        // unregisters, so the two calls must stay paired. The page start here matches the page end
        // in onPause. Saved deep-link parameters are retried.
        super.onResume();
        LinkedME.getInstance().setImmediate(true);

        requestHomeRedDot();
        // 注册电池监听
        batteryChangedReceiver = new BatteryChangedReceiver();
        mContext.registerReceiver(batteryChangedReceiver, getFilter());
        homePageStart(GlobalData.sHomeTabIndex);
        Watcher.getInstance().start(this);
        requestLinkMe();
    }

    // 重试执行linkme同步
    private void requestLinkMe() {
        if (!oaidReady.get()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLinkMe();
                }
            }, 500);
            return;
        }
        if (SPUtils.getInstance().contain("key_linkme_params")) {
            JSONObject jsonObject = JSON.parseObject(SPUtils.getInstance().getString("key_linkme_params"));
            HashMap<String, String> request = new HashMap<>();
            for (String key : jsonObject.keySet()) {
                request.put(key, jsonObject.getString(key));
            }
            HttpHelper.getInstance().post("api/client/linkMe", request, new ICallback() {
                @Override
                public void onSuccess(String response) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("status")) {
                            if (jsonObject.getIntValue("data") == 0) {
                                SPUtils.getInstance().remove("key_linkme_params");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int code, String errorMessage) {

                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (GlobalData.getInstance().isAskTab) {
            EventBus.getDefault().post(new BaseEvent("key_read", GlobalData.getInstance().currentChatId));
        }
        requestHomeRedDot();
    }

    /**
     * The page name sent here must match the one homePageEnd sends for the same tab.
     * recordPageName gives an empty name for tab 1. Visit events are logged only for tabs 0, 3 and
     * 4.
     */
    private void homePageStart(int pos) {
        UMAgent.onPageStart(getUMPageName(pos));
        PointManager.getInstance().enterPoint(recordPageName(pos));
        switch (pos) {
            case 0:
                EsLog.builder().target("tab_home_VISIT").eventTypeName("APP_首页_访问").visit().save();
                StandardLog.visit()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("tab_home_VISIT")
                        .eventTypeName("APP_首页_访问")
                        .save();
                break;
            case 3:
                EsLog.builder().target("tab_consult_VISIT").eventTypeName("首页_咨询_访问").visit().save();
                StandardLog.visit()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("tab_consult_VISIT")
                        .eventTypeName("首页_咨询_访问")
                        .save();
                break;
            case 4:
                EsLog.builder().target("tab_mine_VISIT").eventTypeName("APP_我的_访问").visit().save();
                StandardLog.visit()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("tab_mine_VISIT")
                        .eventTypeName("APP_我的_访问")
                        .save();
                break;
        }
    }

    private void homePageEnd(int pos) {
        UMAgent.onPageEnd(getUMPageName(pos));
        PointManager.getInstance().exitPoint(recordPageName(pos));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 注销电池监听
        mContext.unregisterReceiver(batteryChangedReceiver);
        homePageEnd(GlobalData.sHomeTabIndex);
        Watcher.getInstance().stop();
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        // 监听电池改变
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // 监听电池低电量
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        // 监听电量恢复
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        return filter;
    }

    /**
     * 点击输入框以外区域时隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            EventBus.getDefault().post(new BaseEvent("key_dismiss_options", ev));
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only the Y coordinate is compared with the field's span in the window. For example, with the
     * field's top at 400 and height 120, a touch at y 450 keeps the keyboard and one at y 600
     * hides it; a touch beside the field at the same height keeps it.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int top1 = leftTop[1];
            int bottom = top1 + v.getHeight();
            return !(event.getY() > top1 && event.getY() < bottom);
        }
        return false;
    }


    @Override
    public void onReceiveEvent(String key, Object object) {
        switch (key) {
            case "key_reconnect":
                DollyIMManager.getInstance().requestAskAccount();
                break;
            // Stops IM, zeroes the unread count and redraws the badge, which is cleared because
            // the count is zero, then refreshes the header photo.
            case "key_logout": // 退出登录
                DollyIMManager.getInstance().stop();
                GlobalData.getInstance().askMessageCount = 0;
                showAskRedDot(false, null);
                requestSyncHeader();
                break;
            case "key_login":
                // 关闭登录页面
                OneKeyLoginUtil.getInstance().quitActivity();
                // A login that happens while the protocol dialog is open closes it.
                if (DollyApplication.isLogin && homeProtocolBottomDialog != null) {
                    homeProtocolBottomDialog.dismiss();
                }
                requestSyncHeader();
                break;
            case "key_wx_code":
                String wxCode = (String) object;
                if (FROM_WX_LOGIN_FULL.equals(sWxSource) || FROM_WX_LOGIN_HALF.equals(sWxSource)) {
                    OneKeyLoginUtil.getInstance().checkWxLogin(mContext, wxCode);
                }
                break;
            case "key_request_home_dialog":
                showActive = true;
                break;
            case "key_show_ask_red_dot":
                showAskRedDot(false, (AskMessage) object);
                break;
            case "key_switch_bottom_tab":
                selectedTab((int) object);
                break;
            case "key_quit_app":
                finish();
                break;
            case "key_request_phone_state":
                requestReadPhoneState();
                break;
            // The account was cancelled on the server. The session is cleared locally, push is
            // rebound, logout is announced on both buses and a notice dialog is shown.
            case "key_home_page_destroy_dialog":
                DollyApplication.isLogin = false;
                SPUtils.getInstance().save("KEY_USER_NO", "");
                DollyPushManager.getInstance().bindServer();
                LiveDataBus.get().with("tag_login_out").postValue(null);
                EventBus.getDefault().post(new BaseEvent("key_logout", null));
                showAccountDestroyDialog();
                break;
            // Both cases leave the audio room. The first may carry a room to open next, and the
            // second also requests a rebuild of the room being left.
            case "key_text_room_destroy_before":
                requestQuitAudioRoom((String) object, false);
                break;
            case "key_text_room_login_change":
                requestQuitAudioRoom((String) object, true);
                break;
            case "key_play_ijk":
                DLog.d("videoplayer", "收到播放消息");
                startIjkPlayer();
                break;
            case "key_pause_ijk":
                destroyIjkPlayer();
                break;
            // After the IM socket reopens, the room group is joined again if a room was joined,
            // and audio resumes either by host publishing or by listener playback.
            case "key_im_socket_open":
                if (AudioRoomData.sJoinRoomSuccess) {
                    requestJoinGroup();
                }
                resumeAudioRoomVoice();
                break;
            case "key_inner_push":
                processInnerPush(object);
                break;
            case "key_linkme_special_dialog":
            case "key_text_room_activity_switch":
                break;
            case "key_request_unread":
                requestHomeRedDot();
                break;
            case "key_external_success":
                requestLoginDialogConfig();
                break;
            case "key_network_connected":
                // 重连 定时任务删除
                removeFloatHandler.removeCallbacksAndMessages(null);
                DollyIMManager.getInstance().reconnect();
                requestSyncHeader();
                break;
            case "key_network_disconnected":
                // 断网超时后挂断同屏
                removeFloatHandler.sendEmptyMessageDelayed(10000, 40000);
                break;
        }
    }

    /**
     * Created during field initialisation on the main thread, so its messages are handled there.
     */
    private Handler removeFloatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JanusManager.getInstance().oneKeyHangup("断网超时");
        }
    };


    /**
     * An existing push overlay is closed so a new one can replace it. Nothing is shown over the
     * chat screen or while the app is in the background.
     */
    private void processInnerPush(Object object) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof PushTransparentActivity) {
            activity.finish();
        }
        if (activity instanceof ChatActivity) {
            return;
        }
        if (!AppLifecycleCallbacks.sIsBackground) {
            Bundle bundle = new Bundle();
            InnerPushMessage pushMessage = (InnerPushMessage) object;
            bundle.putSerializable("push.model", pushMessage);
            PushTransparentActivity.start(this, bundle);
        }
    }

    /**
     * A member whose join type is HOST republishes through Janus; every other member restarts the
     * stream player.
     */
    private void resumeAudioRoomVoice() {
        DLog.d("videoplayer", "IM重连开始重新播放");
        if (AudioRoomData.sCurrentMember != null && "HOST".equals(AudioRoomData.sCurrentMember.getJoinType())) {
            AudioRoomManager.getInstance().initJanus();
        } else {
            startIjkPlayer();
        }
    }

    /**
     * Joins the audio room's group again with this device's code after the IM socket reconnects.
     */
    private void requestJoinGroup() {
        HashMap<String, String> request = new HashMap<>();
        request.put("deviceCode", DollyUtils.getDeviceId());
        request.put("groupId", AudioRoomData.sGroupId);
        HttpHelper.getInstance().post("api/joinGroup", request, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject != null) {
                    if (jsonObject.containsKey("status")) {
                        jsonObject.getIntValue("status");
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {

            }
        });
    }

    /**
     * IJK 播放器
     */
    private void startIjkPlayer() {
        if (ijkVideoView != null) {
            if (!ijkVideoView.isPlaying()) {
                if (AudioRoomData.sJoinRoomSuccess) {
                    String interceptedUrl = interceptUrl();
                    if (!TextUtils.isEmpty(interceptedUrl)) {
                        DLog.d("videoplayer", "尝试播放 = " + interceptedUrl);
                        ijkVideoView.setListener(videoPlayerListener);
                        ijkVideoView.setPath(interceptedUrl);
                        ijkVideoView.start();
                    }
                }
            }
        }
    }

    /**
     * The listener is removed first, so callbacks during teardown do no logging or auto-start.
     */
    private void destroyIjkPlayer() {
        if (ijkVideoView != null) {
            DLog.d("videoplayer", "暂停播放");
            ijkVideoView.setListener(null);
            ijkVideoView.pause();
            ijkVideoView.stop();
            ijkVideoView.release();
        }
    }

    /**
     * Rewrites https to http and appends the room parameters with "?" or, when a query already
     * exists, with "&". For example, a URL ending in "live.flv" becomes "live.flv?jRoomNo=…", and
     * one ending in "?a=1" gains "&jRoomNo=…". The uKey is the logged-in user's number, or else
     * the room's current user number.
     */
    private String interceptUrl() {
        if (TextUtils.isEmpty(AudioRoomData.sFlvUrl)) {
            return "";
        }
        String uKey = DollyApplication.isLogin ? SPUtils.getInstance().getUserNo() : AudioRoomData.sCurrentUserNo;
        String param = String.format("jRoomNo=%s&uKey=%s&bizRoomNo=%s", AudioRoomData.sJanusRoomNo, uKey, AudioRoomData.sRoomNo);
        if (AudioRoomData.sFlvUrl.contains("?")) {
            return String.format("%s&%s", AudioRoomData.sFlvUrl.replace("https://", "http://"), param);
        } else {
            return String.format("%s?%s", AudioRoomData.sFlvUrl.replace("https://", "http://"), param);
        }
    }


    /**
     * Errors are logged with the room state and return false. onPrepared logs the time since the
     * room started and starts the player explicitly.
     */
    private IjkVideoView.VideoPlayerListener videoPlayerListener = new IjkVideoView.VideoPlayerListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
            DLog.d("videoplayer", String.format("i = %s, i1 = %s", i, i1));
            return false;
        }

        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            DLog.d("videoplayer", "Seek Complete");
        }

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            DLog.d("videoplayer", "完成");
        }

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            DLog.d("videoplayer", String.format("i = %s | i1 = %s", i, i1));
            NativeLog.builder()
                    .context(getContextName())
                    .value("听说_play_error")
                    .put("message", String.format("i = %s | i1 = %s", i, i1))
                    .put("audioRoomData", AudioRoomData.stringify())
                    .behavior();
            return false;
        }

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            DLog.d("videoplayer", "准备完成");
            NativeLog.builder()
                    .context(HomeActivity.class.getSimpleName())
                    .value("听说_onPrepared")
                    .put("cost", System.currentTimeMillis() - AudioRoomData.sAudioRoomStart)
                    .put("audioRoomData", AudioRoomData.stringify())
                    .behavior();
            iMediaPlayer.start();
        }
    };

    /**
     * Clicks the tab view so that the bar's listener runs the full selection path, including
     * setFocus, the red dot refresh and the location check. position must be 0 to 4.
     */
    private void selectedTab(int position) {
        CommonTabBottomInfo<?> commonTabBottomInfo = mBottomTabs.get(position);
        View tab = tabBottomLayout.findTab(commonTabBottomInfo);
        tab.performClick();
    }

    /**
     * With no room number, only local teardown happens. A response without a status goes to
     * onFailure, which also tears down. When a next room is given, its number is set in a runnable
     * posted after destroyAudioRoom's clearing runnable, so the clear cannot wipe it before
     * AudioRoomActivity starts.
     */
    private void requestQuitAudioRoom(String exitRoom, boolean isChange) {
        if (TextUtils.isEmpty(AudioRoomData.sRoomNo)) {
            destroyAudioRoom();
            return;
        }
        HashMap<String, String> request = new HashMap<>();
        request.put("roomNo", AudioRoomData.sRoomNo);
        request.put("interfaceVersion", "im");
        HttpHelper.getInstance().post("api/quitRoom", request, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject != null && jsonObject.containsKey("status")) {
                    jsonObject.getIntValue("status");
                    // Captured before teardown so the rebuild event carries the room being left.
                    String currentRoomNo = AudioRoomData.sRoomNo;
                    destroyAudioRoom();
                    if (!TextUtils.isEmpty(exitRoom)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AudioRoomData.sRoomNo = exitRoom;
                                AudioRoomActivity.start(mContext);
                            }
                        });
                    }
                    EventBus.getDefault().post(new BaseEvent("key_hide_audio_float", null));
                    if (isChange) {
                        EventBus.getDefault().post(new BaseEvent("key_text_room_rebuild", currentRoomNo));
                    }
                } else {
                    onFailure(1000, "数据异常");
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                destroyAudioRoom();
            }
        });
    }

    /**
     * The room manager is torn down at once, while clearing the room data and releasing the player
     * are posted to the main thread.
     */
    private void destroyAudioRoom() {
        AudioRoomManager.getInstance().leaveAudioRoom();
        AudioRoomManager.getInstance().detach();
        AudioRoomManager.getInstance().destroy();
        handler.post(new Runnable() {
            @Override
            public void run() {
                AudioRoomData.clear();
                destroyIjkPlayer();
            }
        });
    }


    /**
     * Single-button notice; the click only closes it.
     */
    private void showAccountDestroyDialog() {
        DialogUtil.show(mContext, "当前账号已注销", "当前账号已注销，请更换其他账号登录", "", "好的，知道了", false, new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int type) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the page URL held in SyncData as a web page with its title shown.
     */
    private void goWebByExtra() {
        String schema = HyUtils.generateHyScheme(SyncData.sPageUrl);
        Bundle bundle = new Bundle();
        bundle.putString("showTitle", "show");
        bundle.putString("titleName", SyncData.sPageTitle);
        SchemeDispatcher.sendSchemeForResult(this, schema, 0, bundle);
    }

    /**
     * The guide is shown only once, tracked by a preference flag, and later calls go straight to
     * the activity popup. If the guide is dismissed without confirming, the popup follows.
     */
    public void showHomeGuideDialog() {
        boolean guideFeatureShow = SPUtils.getInstance().getBoolean("key_home_guide_show");
        if (guideFeatureShow) {
            checkShowActiveDialog();
            return;
        }
        SPUtils.getInstance().save("key_home_guide_show", true);
        HomeGuideDialog homeGuideDialog = new HomeGuideDialog(mContext);
        homeGuideDialog.setOnClickGuideConfirmListener(new HomeGuideDialog.OnClickGuideConfirmListener() {
            @Override
            public void onClickConfirm(int type) {
                focusGuideDialog = true;
                clickGuideConfirm(type);
            }
        });
        homeGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!focusGuideDialog) {
                    checkShowActiveDialog();
                }
            }
        });
        homeGuideDialog.show();
    }

    /**
     * Types 0 and 1 open fixed web pages with titles; type 2 switches to tab 1. Any other type
     * does nothing.
     */
    private void clickGuideConfirm(int type) {
        switch (type) {
            case 0:
                ClickBean clickBean = new ClickBean();
                clickBean.setUrl("surveyAI")
                        .setTitle("小贝测评")
                        .showTitle();
                HyUtils.startHyActivity(mContext, clickBean);
                break;
            case 1:
                clickBean = new ClickBean();
                clickBean.setUrl("insurancePlanEntrance")
                        .setTitle("保险计划书")
                        .showTitle();
                HyUtils.startHyActivity(mContext, clickBean);
                break;
            case 2:
                selectedTab(1);
                break;
        }
    }

    /**
     * Shown from the main thread by checkUpdateByJson.
     */
    public void showUpdateDialog(String newestVersion, String updateDesc, String downloadUrl) {
        HomeUpdateDialog homeUpdateDialog = new HomeUpdateDialog(mContext);
        homeUpdateDialog.bindData(newestVersion, updateDesc, downloadUrl);
        homeUpdateDialog.show();
    }

    private HomeProtocolBottomDialog homeProtocolBottomDialog;

    /**
     * Maps the current tab to the context name used in logs; an index outside 0 to 4 uses the base
     * class name.
     */
    @Override
    public String getContextName() {
        switch (GlobalData.sHomeTabIndex) {
            case 0:
                return "home";
            case 1:
                return "spokesman";
            case 2:
                return "hear";
            case 3:
                return "consult";
            case 4:
                return "mine";
        }
        return super.getContextName();
    }

    /**
     * Empty values and the literal string "null" are both sent as "". The parameters are saved
     * before the request so that requestLinkMe can replay them on resume; they are removed once
     * the server answers with data 0.
     */
    private void requestWxLinkedMe(ParamWxToAppBean paramWxToApp) {

        String tid = paramWxToApp.getTid();
        String path = paramWxToApp.getPath();
        String traceUUid = paramWxToApp.getTraceUuid();
        String external = paramWxToApp.getExternal();
        String userNoFromLinkedMe = paramWxToApp.getUserNoFromLinkedme();
        String jumpUrl = paramWxToApp.getJumpUrl();

        HashMap<String, String> request = new HashMap<>();
        request.put("tid", TextUtils.isEmpty(tid) || "null".equals(tid) ? "" : tid);
        request.put("path", TextUtils.isEmpty(path) || "null".equals(path) ? "" : path);
        request.put("external", TextUtils.isEmpty(external) || "null".equals(external) ? "" : external);
        request.put("userNoFromLinkedme", TextUtils.isEmpty(userNoFromLinkedMe) || "null".equals(userNoFromLinkedMe) ? "" : userNoFromLinkedMe);
        String saveParams = JSON.toJSONString(request);
        SPUtils.getInstance().save("key_linkme_params", saveParams);
        HttpHelper.getInstance().post("api/client/linkMe", request, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject != null) {
                    if (jsonObject.containsKey("status")) {
                        int status = jsonObject.getIntValue("data");
                        if (status == 0) {
                            //成功删除
                            SPUtils.getInstance().remove("key_linkme_params");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
            }
        });
    }

    /**
     * 使用百度地图定位
     */
    private QunarLocation qunarLocation = null;

    /**
     * Gets the shared location instance, configures it, routes its results to locationHandler and
     * starts a location fix.
     */
    private void startLocation() {
        qunarLocation = QunarLocation.getInstance();
        qunarLocation.setLocationParameters(true, 4000L);
        qunarLocation.init(this, locationHandler);
        qunarLocation.startLocation();
    }

    /**
     * Runs on the main looper. A successful fix stores latitude and longitude and stops locating.
     * A timeout stops locating and resets both to 0.0. Other messages go to the default handling.
     */
    Handler locationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (qunarLocation == null) {
                return;
            }
            if (msg.what == QunarLocation.Location_GPS_SUCCESS) {
                BDLocation location = qunarLocation.getLocation();
                GlobalData.getInstance().latitude = location.getLatitude();
                GlobalData.getInstance().longitude = location.getLongitude();
                qunarLocation.stopLocation();
            } else if (msg.what == QunarLocation.MSG_TIME_OUT) {
                qunarLocation.stopLocation();
                GlobalData.getInstance().latitude = 0.0;
                GlobalData.getInstance().longitude = 0.0;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Out-of-range indices fall back to the home page name, so start and end calls always carry
     * some page name.
     */
    private String getUMPageName(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return "tab_home_VISIT";
            case 1:
                return "tab_guarantee_VISIT";
            case 2:
                return "hearAndSay_VISIT";
            case 3:
                return "tab_consult_VISIT";
            case 4:
                return "tab_mine_VISIT";
            default:
                return "tab_home_VISIT";
        }
    }

    /**
     * Tab 1 and any unknown index give an empty name to PointManager.
     */
    public String recordPageName(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return "index_main";
            case 2:
                return "hear_list";
            case 3:
                return "consult_tab";
            case 4:
                return "mine";
            default:
                return "";
        }
    }
}
