/*
 * Drives the user-center page: it binds the header, order, coupon and tool entries, then keeps
 * them in step with the login state and the server's profile data. Each resume, pull-to-refresh,
 * login or logout event calls requestUserInfo. Its callback stores profile fields and posts
 * bindUserInfo to mHandler. bindUserInfo redraws the header and then fetches the banner list,
 * which refreshBanner renders. Click handlers log the same event through UMAgent, EsLog and
 * StandardLog, then open hybrid pages from prebuilt ClickBean routes, sending logged-out users to
 * the login flow first.
 */
package com.obroto.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.JPush.DollyPushManager;
import com.obroto.activity.HomeActivity;
import com.obroto.activity.OnLoginPluginListener;
import com.obroto.activity.SettingActivity;
import com.obroto.aop.SingleClick;
import com.obroto.bean.BannerBean;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.ClickBean;
import com.obroto.bean.HomeCouponBean;
import com.obroto.bean.LoginDialogConfigBean;
import com.obroto.db.GlobalData;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.log.EsLog;
import com.obroto.log.MonitorLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.router.DollyRouter;
import com.obroto.sync.JanusManager;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.GlideImageLoader;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.SPUtils;
import com.obroto.view.BubbleTextView;
import com.obroto.view.MineFunctionView;
import com.obroto.view.RedDotTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hy.contacts.HyUtils;
import com.hy.util.OptimizeUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserCenterFragment extends BaseFragment {
    /**
     * Context name passed to MonitorLog when the attach-to-resume render time is recorded.
     */
    private static final String contextName = "UserCenterFragment";
    /**
     * Source tag handed to the login page by the header and profile-home handlers.
     */
    public static final String CONTEXT_NAME = "me";
    private ImageView ivUserHead;
    private TextView tvRoleName;
    private TextView tvUserName;
    private TextView tvEditMessage;
    private LinearLayout llEditMessageLabel;
    private BubbleTextView btvTestActive;
    /**
     * headUrl, userName, spokesRoleCode and statusValue hold the last successful profile response;
     * a failed or empty request leaves them as they were, and bindUserInfo draws from them.
     */
    private String headUrl;
    private String userName;
    private String spokesRoleCode;
    private String statusValue;
    /**
     * ClickBean routes are built once in initClickBean and read by the click listeners at tap
     * time.
     */
    private ClickBean myAccountClickBean;
    private ClickBean myOrderClickBean;
    private ClickBean orderAllClickBean;
    private ClickBean orderProcessingClickBean;
    private ClickBean orderFinishedClickBean;
    private ClickBean orderCancelClickBean;
    private ClickBean orderManagerClickBean;
    private ClickBean testActiveClickBean;
    private ClickBean myProxyClickBean;
    private ClickBean myCollectionClickBean;
    private ClickBean myUseMessageClickBean;
    private ClickBean myCouponClickBean;
    private ClickBean myFileClickBean;
    private ClickBean partnerRlleClickBean;
    /**
     * Found in bindClick rather than bindView; bindUserInfo and displayRoleTag toggle its
     * visibility, so bindClick must have run first.
     */
    private View myIncomeLabel;
    private RelativeLayout rlUserRealName;
    private SmartRefreshLayout refreshLayout;
    private RedDotTextView mineRedDot;
    private BubbleTextView btvOrderCount;
    private LinearLayout llLoginLabel;

    private String planNo = "";
    private Banner mineBanner;
    /**
     * Replaced by each banner response; refreshBanner and the banner click listener both index
     * into whatever list this currently holds.
     */
    private List<BannerBean> bannerBeans;
    private List<HomeCouponBean> homeCouponBeans;

    /**
     * The coupon entry, kept so the new-coupon notice can be set by requestShowNotice and hidden
     * when the entry is tapped.
     */
    private MineFunctionView functionCouponView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_center;
    }

    @Override
    protected String getUMPageName() {
        return "mine";
    }

    @Override
    protected void initView(View view) {
        // Views must be looked up first, because bindClick attaches listeners to rlUserRealName,
        // ivUserHead, tvUserName and tvEditMessage found here.
        bindView(view);
        // bindClick also assigns myIncomeLabel, which every bindUserInfo pass writes to, so it has
        // to run before the first profile result is bound.
        bindClick(view);
        initRefreshLayout(view); // 下拉刷新
        initBannerView(view);
        // The listeners read the ClickBean fields only when tapped, so building them after
        // bindClick still leaves them set before any tap.
        initClickBean();
        // The flag defaults to true and is saved false once the coupon entry is tapped, so the
        // notice is requested only until the user has opened coupons.
        if (SPUtils.getInstance().getBoolean("key_show_mine_notice", true)) {
            requestShowNotice();
        }
        // On the very first visit the login page opens once and false is persisted so later
        // creations skip it; the null listener means nothing follows that login here.
        if (SPUtils.getInstance().getBoolean("key_first_in_mine", true)) {
            OneKeyLoginUtil.getInstance().loginPage(mContext, "login", null);
            SPUtils.getInstance().save("key_first_in_mine", false);
        }
    }


    /**
     * 获取我的轮播图
     */
    private void getHomeBanners() {
        // Sends three fixed params; on success the list is parsed on the callback thread and
        // refreshBanner is posted to mHandler because it changes views. Failures are ignored,
        // leaving the last banner list and its visibility unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("bannerUseNode", "NOT_DISTINGUISH");
        params.put("bannerType", "MY_INDEX");
        params.put("external", "11bee_gf_app_newgift");
        HttpHelper.getInstance().post("api/client/couponUnderActivity", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                JSONObject jData = jsonObject.getJSONObject("data");
                JSONArray jsonArray = jData.getJSONArray("bannerBeanList");
                // The list is swapped as a whole, so the image list built from it and the click
                // positions stay paired.
                bannerBeans = JSONObject.parseArray(jsonArray.toJSONString(), BannerBean.class);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshBanner();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });

    }


    /**
     * A null or empty list hides the banner and stops; otherwise one image URL is collected per
     * bean in list order, so click position p maps back to bannerBeans.get(p).
     */
    private void refreshBanner() {
        if (null == bannerBeans || bannerBeans.size() == 0) {
            mineBanner.setVisibility(View.GONE);
            return;
        }

        mineBanner.setVisibility(View.VISIBLE);
        //设置图片集合
        List<String> images = new ArrayList<>();
        for (int index = 0, size = bannerBeans.size(); index < size; index++) {
            String url = bannerBeans.get(index).getImgUrl();
            images.add(url);
        }

        // Each slide stays 3000 ms; the images, style and listener are all set before start() is
        // called at the end.
        mineBanner.setDelayTime(3000); //设置轮播时间
        //设置图片集合
        mineBanner.setImages(images);
        mineBanner.setBannerStyle(0);
        //设置banner点击事件
        mineBanner.setOnBannerListener(new OnBannerListener() {

            @Override
            public void OnBannerClick(int position) {
                // The list is read at click time, so if a later fetch replaced bannerBeans the
                // position indexes the new list.
                BannerBean bannerBean = bannerBeans.get(position);
                // Analytics key joins id and target with a plus: id 12 and target "coupon" give
                // "12+coupon".
                String previousPage = bannerBean.getId() + "+" + bannerBean.getActivityTarget();

                UMAgent.builder().context(mContext).eventId("APP_MY_banner_CLICK")
                        .put("bannerId", previousPage)
                        .sendMap();
                EsLog.builder().target("APP_MY_banner_CLICK").eventTypeName("APP_我的_轮播图_点击")
                        .previousPage(previousPage)
                        .click()
                        .save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("APP_MY_banner_CLICK").eventTypeName("APP_我的_轮播图_点击")
                        .save();

                // "YES" means the banner needs a login: the page opens only after onLoginSuccess.
                // Any other value, null included, navigates at once.
                if ("YES".equals(bannerBean.getLoginIntercept())) {
                    OneKeyLoginUtil.getInstance().loginPage(mContext, "UserCenterFragment", new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String data) {
                            goActiveArea(bannerBean.getSkipUrl(), bannerBean.getBannerTitle(), bannerBean.getBannerShare());
                        }
                    });
                } else {
                    goActiveArea(bannerBean.getSkipUrl(), bannerBean.getBannerTitle(), bannerBean.getBannerShare());
                }
            }
        });
        mineBanner.start();
    }


    /**
     * Posts the hybrid navigation to mHandler so it runs on the handler's thread even when reached
     * from a login callback; share comes from the banner's share flag.
     */
    private void goActiveArea(String url, String title, boolean share) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HyUtils.startHy(mContext, url, title, share);
            }
        });
    }

    private void initBannerView(View view) {
        mineBanner = view.findViewById(R.id.user_center_banner);

        // Width is the screen minus 32 dp. On a 1080 px screen where 32 dp is 96 px, imageWidth is
        // 984 and imageHeight is 984 × 240 / 686 = 344 after truncation.
        int imageWidth = DollyUtils.getScreenWidth(mContext) - DollyUtils.dp2px(32);
        //按 686:240 的宽高比计算高度
        int imageHeight = (int) (imageWidth * 240.0 / 686.0);
        //使用Glide加载图片
        mineBanner.setImageLoader(new GlideImageLoader(mContext, imageWidth, imageHeight));
        // The view's height is forced to the computed value so it matches the size handed to the
        // Glide image loader.
        ViewGroup.LayoutParams layoutParams = mineBanner.getLayoutParams();
        layoutParams.height = imageHeight;
        mineBanner.setLayoutParams(layoutParams);
    }

    private void initClickBean() {
        initMyAccountBean();
        initNav1Bean();
        initNav2Bean();
        initNav3Bean();
    }

    /**
     * Runs on the main thread from requestUserInfo's success path, with the same data object whose
     * fields were just cached.
     */
    private void initMineRedDot(JSONObject data) {
        Object appraisalNum = data.get("appraisalNum");
        Object orderNum = data.get("orderNum");
        Object warrantyNum = data.get("warrantyNum");
        // Badge content depends on the login flag read at this moment; when logged out both badges
        // are emptied.
        if (DollyApplication.isLogin) {
            if (appraisalNum instanceof Integer) {
                int num = (int) appraisalNum;
                btvTestActive.setContent("");
            } else {
                btvTestActive.setContent("");
            }
            if (warrantyNum instanceof Integer) {
                int num = (int) warrantyNum;
                btvOrderCount.setContent("");
            } else {
                btvOrderCount.setContent("");
            }
        } else {
            btvTestActive.setContent("");
            btvOrderCount.setContent("");
        }
        // The red dot shows only for an Integer orderNum above zero: 3 shows it, while 0, a
        // missing key or a non-Integer value hides it.
        if (orderNum instanceof Integer) {
            int num = (int) orderNum;
            mineRedDot.setShowDot(num > 0);
        } else {
            mineRedDot.setShowDot(false);
        }
    }

    /**
     * Builds the tool-grid routes; an exception from a builder is printed and leaves the remaining
     * fields of this block null.
     */
    private void initNav3Bean() {
        try {
            myCouponClickBean = new ClickBean().setUrl("MyCoupon").setTitle("我的卡券").showTitle();
            myUseMessageClickBean = new ClickBean().setUrl("commonInfo").setTitle("我的家人").showTitle();
            myFileClickBean = new ClickBean().setUrl("myFile").setTitle("我的文件").showTitle();
            myProxyClickBean = new ClickBean().setUrl("https://agent.app.example/agent/myWealth").setTitle("我的收益").showTitle();
            myCollectionClickBean = new ClickBean().setUrl("collection").setTitle("收藏与关注").showTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order routes share one path and differ only in currTab (ALL, WAIT_PAY, FINISHED,
     * CANCELED); the header link and the all-orders entry use the same ALL route.
     */
    private void initNav2Bean() {
        try {
            orderAllClickBean = new ClickBean().setUrl("MyOrderAll?currTab=ALL").setTitle("我的订单").showTitle();
            myOrderClickBean = new ClickBean().setUrl("MyOrderAll?currTab=ALL").setTitle("我的订单").showTitle();
            orderProcessingClickBean = new ClickBean().setUrl("MyOrderAll?currTab=WAIT_PAY").setTitle("我的订单").showTitle();
            orderFinishedClickBean = new ClickBean().setUrl("MyOrderAll?currTab=FINISHED").setTitle("我的订单").showTitle();
            orderCancelClickBean = new ClickBean().setUrl("MyOrderAll?currTab=CANCELED").setTitle("我的订单").showTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNav1Bean() {
        try {
            // The policy-manager entry opens the guarantee page on its myGuarantee tab.
            orderManagerClickBean = new ClickBean().setUrl("guaranteePage?activeTab=myGuarantee").setTitle("我的保障").showTitle();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Built outside a try block; the name and edit-message listeners test this field for null and
     * show the network-error toast when it is unset.
     */
    private void initMyAccountBean() {
        myAccountClickBean = new ClickBean().setUrl("personalData").setTitle("个人资料").showTitle();
    }


    private void toPartnerRoleClickBean() {
        // When logged in, the profile-home route is built on each tap from the stored user number
        // and the cached userName, so it reflects the latest profile bind. When logged out, the
        // login page opens and a success runs loginShouldJump instead of opening the profile home.
        if (DollyApplication.isLogin) {
            partnerRlleClickBean = new ClickBean().setUrl(String.format("service_snail/partnerRole?external=11bee_gf_app&userNo=%s", SPUtils.getInstance().getUserNo())).setTitle(String.format("%s的主页", userName)).showTitle();
            HyUtils.startHyActivity(mContext, partnerRlleClickBean);
        } else {
            OneKeyLoginUtil.getInstance().loginPage(mContext, UserCenterFragment.CONTEXT_NAME, new OnLoginPluginListener() {
                @Override
                public void onLoginSuccess(String token) {
                    loginShouldJump();
                }
            });
        }
    }

    private void bindView(View view) {
        ivUserHead = view.findViewById(R.id.iv_user_head);
        tvRoleName = view.findViewById(R.id.tv_role_name);
        tvUserName = view.findViewById(R.id.tv_user_name);
        tvEditMessage = view.findViewById(R.id.tv_edit_message);
        btvTestActive = view.findViewById(R.id.tv_active_count);
        btvOrderCount = view.findViewById(R.id.tv_order_count);
        mineRedDot = view.findViewById(R.id.mine_red_dot);

        LinearLayout topLabel = view.findViewById(R.id.ll_top_label);
        // The header background bitmap comes from OptimizeUtil and is wrapped in a BitmapDrawable
        // using this fragment's resources.
        Bitmap bitmap = OptimizeUtil.optResourceImage(mContext, R.drawable.bg_user_center);
        topLabel.setBackground(new BitmapDrawable(getResources(), bitmap));
        llEditMessageLabel = view.findViewById(R.id.ll_edit_message);
        rlUserRealName = view.findViewById(R.id.rl_user_real_name);
        llLoginLabel = view.findViewById(R.id.ll_login_label);

        // The same view the coupon click listener is attached to in bindClick.
        functionCouponView = view.findViewById(R.id.mfv_my_coupon);

    }


    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh(5000) schedules the spinner to close after five seconds at most;
                // the requestUserInfo callbacks close it sooner, with true or false depending on
                // the result.
                refreshLayout.finishRefresh(5000);
                requestUserInfo();
            }
        });
    }

    /**
     * Sends no params. An empty body, a body without data, or a failure all rebind from the
     * previously cached fields and end the refresh as failed. Only a present data object updates
     * the fields and ends it as successful.
     */
    private void requestUserInfo() {
        HttpHelper.getInstance().post("api/client/queryElseMineData", null, new ICallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            bindUserInfo();
                            refreshLayout.finishRefresh(false);
                        }
                    });
                } else {
                    JSONObject data = JSONObject.parseObject(result).getJSONObject("data");
                    if (data == null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                bindUserInfo();
                                refreshLayout.finishRefresh(false);
                            }
                        });
                        return;
                    }

                    // The fields are written on the callback thread before the handler post, so
                    // the posted bind sees them; a key missing from data stores null.
                    headUrl = data.getString("headImg");
                    userName = data.getString("name");
                    planNo = data.getString("planNo");
                    spokesRoleCode = data.getString("spokesRoleCode");
                    statusValue = data.getString("statusValue");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Red dot first, then the header bind, which itself starts the banner
                            // request.
                            initMineRedDot(data);
                            bindUserInfo();
                            refreshLayout.finishRefresh(true);
                        }
                    });

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bindUserInfo();
                        refreshLayout.finishRefresh(false);
                    }
                });
            }
        });
    }


    /**
     * Picks the logged-in or logged-out header from DollyApplication.isLogin and ends by
     * refetching banners in both cases, so every profile response also refreshes the banner.
     */
    private void bindUserInfo() {
        if (DollyApplication.isLogin) {
            // checkCookie may set isLogin to false, but this pass has already taken the logged-in
            // branch and keeps drawing it.
            checkCookie();
            if (!TextUtils.isEmpty(headUrl)) {
                // The avatar loads through the application context with a 70 dp square override;
                // an empty URL falls back to the logged-in placeholder.
                Glide.with(DollyApplication.getContext())
                        .load(headUrl)
                        .apply(new RequestOptions().override(DollyUtils.dip2px(70), DollyUtils.dp2px(70)))
                        .into(ivUserHead);
            } else {
                ivUserHead.setImageResource(R.drawable.head_login);
            }
            // An empty or null name shows the default greeting text instead.
            if (TextUtils.isEmpty(userName)) {
                tvUserName.setText("贝友");
            } else {
                tvUserName.setText(userName);
            }
            tvRoleName.setVisibility(View.VISIBLE);
            llEditMessageLabel.setVisibility(View.VISIBLE);
            llLoginLabel.setVisibility(View.GONE);
            displayRoleTag();
            // Only the exact string "true" hides the real-name row; null, "false" or any other
            // value shows it.
            if ("true".equals(statusValue)) {
                rlUserRealName.setVisibility(View.GONE);
            } else {
                rlUserRealName.setVisibility(View.VISIBLE);
            }
        } else {
            // Logged-out layout hides the role tag, the edit link and the income entry and shows
            // the login buttons; the cached profile fields are kept.
            ivUserHead.setImageResource(R.drawable.head_unlogin);

            tvUserName.setText("登录/注册");
            tvRoleName.setVisibility(View.GONE);
            llEditMessageLabel.setVisibility(View.GONE);
            llLoginLabel.setVisibility(View.VISIBLE);
            myIncomeLabel.setVisibility(View.GONE);
        }
        getHomeBanners();
    }

    private void checkCookie() {
        // Compares the user number saved in preferences with the one in the hybrid cookie. A saved
        // "1001" against a cookie of "1002" or null forces a local logout; an empty saved number
        // skips the check entirely.
        String cookieUserNo = HyUtils.getCookieUserNo();
        String userNo = SPUtils.getInstance().getUserNo();
        if (!TextUtils.isEmpty(userNo) && !userNo.equals(cookieUserNo)) {
            // The flag and the stored number are cleared before the broadcasts below, so anything
            // reacting to them already sees the logged-out state.
            DollyApplication.isLogin = false;
            SPUtils.getInstance().save("KEY_USER_NO", "");
            // Push binding is redone, LiveData and EventBus subscribers are told of the logout,
            // and any ongoing call is hung up.
            DollyPushManager.getInstance().bindServer();
            LiveDataBus.get().with("tag_login_out").postValue(null);
            EventBus.getDefault().post(new BaseEvent("key_logout", null));
            JanusManager.getInstance().oneKeyHangup("requestLogout");
            // The room-destroy event goes out only when an audio room join has succeeded.
            if (AudioRoomData.sJoinRoomSuccess) {
                EventBus.getDefault().post(new BaseEvent("key_text_room_destroy_before", null));
            }
        }
    }

    /**
     * Fetches the new-gift coupon list and, on the main thread, sets the notice at the first
     * coupon that can be bound. A null list or one with no bindable coupon shows nothing, and
     * failures are ignored.
     */
    private void requestShowNotice() {
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceType", "NEW_GIFT");
        params.put("external", "11bee_gf_app_newgift");
        HttpHelper.getInstance().post("api/client/querySimpleActivity", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                JSONObject jData = jsonObject.getJSONObject("data");
                JSONArray jsonArray = jData.getJSONArray("couponSimpleInfos");
                homeCouponBeans = JSONObject.parseArray(jsonArray.toJSONString(), HomeCouponBean.class);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != homeCouponBeans) {
                            for (int index = 0, size = homeCouponBeans.size(); index < size; index++) {
                                HomeCouponBean couponBean = homeCouponBeans.get(index);
                                if (couponBean.isCanBindCoupon()) {
                                    functionCouponView.setNotice("收到新优惠券");
                                    // Stop at the first match so the notice is set at most once
                                    // per response.
                                    break;
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * An empty code returns without touching the tag, and a code outside the three cases changes
     * nothing either, so the tag keeps its earlier text and style. Spokesman and ambassador show
     * the income entry; zhiyou hides it.
     */
    private void displayRoleTag() {
        if (TextUtils.isEmpty(spokesRoleCode)) {
            return;
        }
        switch (spokesRoleCode) {
            case "spokesman": //代言人
                tvRoleName.setText("小贝代言人");
                tvRoleName.setBackgroundResource(R.drawable.shape_idol_level1);
                tvRoleName.setTextColor(Color.parseColor("#A45B46"));
                myIncomeLabel.setVisibility(View.VISIBLE);
                break;
            case "ambassador": //大使
                tvRoleName.setText("小贝大使");
                tvRoleName.setBackgroundResource(R.drawable.shape_idol_level2);
                tvRoleName.setTextColor(Color.parseColor("#7A7A7A"));
                myIncomeLabel.setVisibility(View.VISIBLE);
                break;
            case "zhiyou": //智友
                tvRoleName.setText("小贝智友");
                tvRoleName.setBackgroundResource(R.drawable.shape_idol_level3);
                tvRoleName.setTextColor(Color.parseColor("#99746B"));
                myIncomeLabel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Most handlers log the click to UMAgent, EsLog and StandardLog under one target, then open a
     * hybrid page from a ClickBean prepared in initClickBean.
     */
    private void bindClick(View view) {
        rlUserRealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The real-name row does nothing when logged out; when logged in it opens personal
                // data with needAuth=1.
                if (!DollyApplication.isLogin) return;
                ClickBean bean = new ClickBean().setUrl("personalData?needAuth=1");
                HyUtils.startHyActivity(mContext, bean);
            }
        });
        // 本机认证
        view.findViewById(R.id.tv_login_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                UMAgent.builder().context(mContext).eventId("APP_MY_oneclicklogin_CLICK").send();
                EsLog.builder().target("APP_MY_oneclicklogin_CLICK").eventTypeName("APP_我的_一键登录_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("APP_MY_oneclicklogin_CLICK")
                        .eventTypeName("APP_我的_一键登录_点击")
                        .save();
                // Uses the one-key login dialog; on success the configured post-login jump runs.
                OneKeyLoginUtil.getInstance().loginDialog(mContext, "UserCenterFragment", new OnLoginPluginListener() {
                    @Override
                    public void onLoginSuccess(String data) {
                        loginShouldJump();
                    }
                });
            }
        });
        // 微信登录
        view.findViewById(R.id.tv_login_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMAgent.builder().context(mContext).eventId("APP_MY_wechatlogin_CLICK").send();
                EsLog.builder().target("APP_MY_wechatlogin_CLICK").eventTypeName("APP_我的_微信登录_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("APP_MY_wechatlogin_CLICK")
                        .eventTypeName("APP_我的_微信登录_点击")
                        .save();
                // The static source tag is set before the wx flow starts, and pending login
                // listeners are cleared, so no earlier callback fires for this login.
                HomeActivity.sWxSource = "from_wx_login_full";
                OneKeyLoginUtil.getInstance().clearListener();
                OneKeyLoginUtil.getInstance().wxLogin(mContext);
            }
        });
        //跳转个人主页
        ivUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                // Analytics fire only when the hybrid layer reports a login, while
                // toPartnerRoleClickBean decides navigation by DollyApplication.isLogin.
                if (HyUtils.isLogined()) {
                    UMAgent.builder().context(mContext).eventId("mine_improvedata_CLICK").send();
                    EsLog.builder().target("mine_improvedata_CLICK").eventTypeName("我的_完善资料_点击").click().save();
                    StandardLog.click()
                            .setRefer(PointManager.previousPage)
                            .setUrl(PointManager.currentPage)
                            .target("mine_improvedata_CLICK")
                            .eventTypeName("我的_完善资料_点击")
                            .save();
                }
                toPartnerRoleClickBean();
            }
        });
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                if (HyUtils.isLogined()) {
                    UMAgent.builder().context(mContext).eventId("mine_improvedata_CLICK").send();
                    EsLog.builder().target("mine_improvedata_CLICK").eventTypeName("我的_完善资料_点击").click().save();
                    StandardLog.click()
                            .setRefer(PointManager.previousPage)
                            .setUrl(PointManager.currentPage)
                            .target("mine_improvedata_CLICK")
                            .eventTypeName("我的_完善资料_点击")
                            .save();
                }

                // myAccountClickBean is set during initView, so it is null only if a tap comes
                // before that; the network-error toast is shown then.
                if (myAccountClickBean != null) {
                    if (DollyApplication.isLogin) {
                        HyUtils.startHyActivity(mContext, myAccountClickBean);
                    } else {
                        OneKeyLoginUtil.getInstance().loginPage(mContext, UserCenterFragment.CONTEXT_NAME, new OnLoginPluginListener() {
                            @Override
                            public void onLoginSuccess(String token) {
                                loginShouldJump();
                            }
                        });
                    }
                } else {
                    DollyToast.showNetErrorToast();
                }
            }
        });
        tvEditMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                if (HyUtils.isLogined()) {
                    UMAgent.builder().context(mContext).eventId("mine_improvedata_CLICK").send();
                    EsLog.builder().target("mine_improvedata_CLICK").eventTypeName("我的_完善资料_点击").click().save();
                    StandardLog.click()
                            .setRefer(PointManager.previousPage)
                            .setUrl(PointManager.currentPage)
                            .target("mine_improvedata_CLICK")
                            .eventTypeName("我的_完善资料_点击")
                            .save();
                }
                // Same flow as the name click: log when logged in, then open personal data or the
                // login page.
                if (myAccountClickBean != null) {
                    if (DollyApplication.isLogin) {
                        HyUtils.startHyActivity(mContext, myAccountClickBean);
                    } else {
                        OneKeyLoginUtil.getInstance().loginPage(mContext, UserCenterFragment.CONTEXT_NAME, new OnLoginPluginListener() {
                            @Override
                            public void onLoginSuccess(String token) {
                                loginShouldJump();
                            }
                        });
                    }
                } else {
                    DollyToast.showNetErrorToast();
                }
            }
        });

        view.findViewById(R.id.mfv_my_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                UMAgent.builder().context(mContext).eventId("mine_setting_CLICK").send();
                EsLog.builder().target("mine_setting_CLICK").eventTypeName("我的_设置_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("mine_setting_CLICK")
                        .eventTypeName("我的_设置_点击")
                        .save();
                // Settings opens a native activity rather than a hybrid page.
                SettingActivity.start(mContext);
            }
        });

        // 我的收藏
        view.findViewById(R.id.mfv_my_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                UMAgent.builder().context(mContext).eventId("mine_mycollection_CLICK").send();
                EsLog.builder().target("mine_mycollection_CLICK").eventTypeName("我的_我的收藏_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("mine_mycollection_CLICK")
                        .eventTypeName("我的_我的收藏_点击")
                        .save();
                // The collection, family, file and order entries open their pages without a login
                // check in this class.
                HyUtils.startHyActivity(mContext, myCollectionClickBean);
            }
        });

        //我的家人
        view.findViewById(R.id.mfv_use_message).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                UMAgent.builder().context(mContext).eventId("mine_myfamily_CLICK").send();
                EsLog.builder().target("mine_myfamily_CLICK").eventTypeName("我的_我的家人_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("mine_myfamily_CLICK")
                        .eventTypeName("我的_我的家人_点击")
                        .save();
                HyUtils.startHyActivity(mContext, myUseMessageClickBean);
            }
        });

        //我的优惠券
        view.findViewById(R.id.mfv_my_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                UMAgent.builder().context(mContext).eventId("mine_mycoupon_CLICK").send();
                EsLog.builder().target("mine_mycoupon_CLICK").eventTypeName("我的_我的优惠券_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("mine_mycoupon_CLICK")
                        .eventTypeName("我的_我的优惠券_点击")
                        .save();
                // Opening coupons also hides the notice and persists the flag, so later initView
                // runs do not call requestShowNotice.
                HyUtils.startHyActivity(mContext, myCouponClickBean);

                functionCouponView.hideNotice();
                SPUtils.getInstance().save("key_show_mine_notice", false);
            }
        });

        //我的文件
        view.findViewById(R.id.mfv_my_file).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                UMAgent.builder().context(mContext).eventId("mine_myfile_CLICK").send();
                EsLog.builder().target("mine_myfile_CLICK").eventTypeName("我的_我的文件_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("mine_myfile_CLICK")
                        .eventTypeName("我的_我的文件_点击")
                        .save();
                HyUtils.startHyActivity(mContext, myFileClickBean);
            }
        });

        // 我的订单
        view.findViewById(R.id.ll_my_order).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                UMAgent.builder().context(mContext).eventId("mine_viewall_CLICK").send();
                EsLog.builder().target("mine_viewall_CLICK").eventTypeName("我的_查看全部订单_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("mine_viewall_CLICK")
                        .eventTypeName("我的_查看全部订单_点击")
                        .save();
                HyUtils.startHyActivity(mContext, myOrderClickBean);
            }
        });
        view.findViewById(R.id.ll_order_all).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                UMAgent.builder().context(mContext).eventId("mine_orderall_CLICK").send();
                EsLog.builder().target("mine_orderall_CLICK").eventTypeName("我的_全部订单_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("mine_orderall_CLICK")
                        .eventTypeName("我的_全部订单_点击")
                        .save();
                HyUtils.startHyActivity(mContext, orderAllClickBean);
            }
        });

        // 待支付
        view.findViewById(R.id.ll_order_process).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                UMAgent.builder().context(mContext).eventId("mine_pay_CLICK").send();
                EsLog.builder().target("mine_pay_CLICK").eventTypeName("我的_待支付订单_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("mine_pay_CLICK")
                        .eventTypeName("我的_待支付订单_点击")
                        .save();
                HyUtils.startHyActivity(mContext, orderProcessingClickBean);
            }
        });

        // 已完成
        view.findViewById(R.id.ll_order_finished).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                UMAgent.builder().context(mContext).eventId("mine_paid_CLICK").send();
                EsLog.builder().target("mine_paid_CLICK").eventTypeName("我的_已支付订单_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("mine_paid_CLICK")
                        .eventTypeName("我的_已支付订单_点击")
                        .save();
                HyUtils.startHyActivity(mContext, orderFinishedClickBean);
            }
        });

        // 已取消
        view.findViewById(R.id.ll_order_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                UMAgent.builder().context(mContext).eventId("mine_cancelled_CLICK").send();
                EsLog.builder().target("mine_cancelled_CLICK").eventTypeName("我的_已取消订单_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("mine_cancelled_CLICK")
                        .eventTypeName("我的_已取消订单_点击")
                        .save();
                HyUtils.startHyActivity(mContext, orderCancelClickBean);
            }
        });

        view.findViewById(R.id.rl_order_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                UMAgent.builder().context(mContext).eventId("mine_policyrights_CLICK").send();
                EsLog.builder().target("mine_policyrights_CLICK").eventTypeName("我的_保单管家_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("mine_policyrights_CLICK")
                        .eventTypeName("我的_保单管家_点击")
                        .save();
                HyUtils.startHyActivity(mContext, orderManagerClickBean);
            }
        });

        view.findViewById(R.id.rl_test_active).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {

                // This route is rebuilt on every tap instead of being prepared in initClickBean.
                testActiveClickBean = new ClickBean().setUrl("guaranteePage?activeTab=riskPrediction").setTitle("风险预测").showTitle();
                UMAgent.builder().context(mContext).eventId("mine_esDynamic_CLICK").send();
                EsLog.builder().target("mine_esDynamic_CLICK").eventTypeName("我的_测评动态_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("mine_esDynamic_CLICK")
                        .eventTypeName("我的_测评动态_点击")
                        .save();
                HyUtils.startHyActivity(mContext, testActiveClickBean);
            }
        });

        // 我的收益
        myIncomeLabel = view.findViewById(R.id.mfv_my_income);
        // Its visibility is driven by bindUserInfo and displayRoleTag, so the entry shows only for
        // spokesman or ambassador roles while logged in.
        myIncomeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMAgent.builder().context(mContext).eventId("mine_income_CLICK").send();
                EsLog.builder().target("mine_income_CLICK").eventTypeName("我的_我的收益_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("mine_income_CLICK")
                        .eventTypeName("我的_我的收益_点击")
                        .save();
                HyUtils.startHyActivity(mContext, myProxyClickBean);
            }
        });
    }

    private void loginShouldJump() {
        // Runs after a login started from this page. With no global dialog config nothing happens;
        // with loginWhetherJump "YES" the app routes to the configured jump URL.
        LoginDialogConfigBean loginDialogConfigBean = GlobalData.getInstance().loginDialogConfigBean;
        if (null == loginDialogConfigBean) {
            return;
        }
        if ("YES".equals(loginDialogConfigBean.getLoginWhetherJump())) {
            DollyRouter.start(mContext, loginDialogConfigBean.getJumpUrl());
        }
    }

    @Override
    public void onReceiveEvent(String event, Object data) {
        // Login and logout both refetch the profile; bindUserInfo then chooses the header layout
        // from the current login flag.
        if ("key_login".equals(event)) {
            requestUserInfo();
        } else if ("key_logout".equals(event)) {
            requestUserInfo();
        }
    }

    /**
     * Attach time, used to measure how long the page took to reach its first resume.
     */
    private long startTime;
    private boolean isAttach;

    @Override
    public void onAttach(Context context) {
        // Set before super.onAttach so the measurement includes the base class's attach work.
        startTime = System.currentTimeMillis();
        isAttach = true;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs the attach-to-resume time once per attach; clearing isAttach stops later resumes
        // from logging. A resume 420 ms after attach logs cost "420".
        if (isAttach) {
            MonitorLog.builder()
                    .contextName(contextName).action("adr_behavior")
                    .cost(String.valueOf(System.currentTimeMillis() - startTime))
                    .logName("native_page_render_time_4")
                    .build().save();
            isAttach = false;
        }
        // Every resume refetches the profile, so the header follows logins or logouts made on
        // other pages.
        requestUserInfo();
    }
}
