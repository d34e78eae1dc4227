/*
 * Builds the home screen: a search bar with a server-supplied hint, pull-to-refresh, a core
 * function card, a paged grid of small function cells, a four-tab pager of child fragments and a
 * login prompt bar. requestCoreFunctionArea fills the card from the server, or from bundled asset
 * JSON if that fails, and only then chains requestSmallFunctionArea, which swaps in a new
 * small-function list, notifies the grid adapter and resizes its pager through refreshIndicator.
 * mCurrentPage is the shared tab index: the tab layout and the view pager keep it in step, and it
 * travels in the refresh and scroll-reset events and picks the analytics event. EventBus actions
 * arriving in onReceiveEvent update the message red dot and the login bar. While the fragment is
 * resumed, animHandler posts a repeating refresh event.
 */
package com.obroto.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.activity.ContactActivity;
import com.obroto.activity.OnLoginPluginListener;
import com.obroto.activity.SearchActivity;
import com.obroto.aop.SingleClick;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.CoreAreaBean;
import com.obroto.bean.HomeSpecialDialogBean;
import com.obroto.bean.LoginDialogConfigBean;
import com.obroto.bean.SmallFunctionAreaBean;
import com.obroto.db.GlobalData;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.router.DollyRouter;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.FileUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.view.CommonTabLayout;
import com.obroto.view.LoginToastView;
import com.obroto.view.MainCardView;
import com.obroto.view.OnTabSelectedListener;
import com.cydarex.common.views.RedDotLayout;
import com.cydarex.debugtool.DebugToolDialogFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.hy.contacts.HyUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends BaseFragment {

    /**
     * Child pages of the main pager; the order must match the tab titles built in initFragments.
     */
    private List<Fragment> mFragments;
    private ViewPager homeMainViewPager;

    private MainCardView mainCardView;
    private LoginToastView loginToastView;
    private ViewPager wrapContentViewPager;
    private CommonTabLayout indicatorTabLayout;
    /**
     * Core area beans from the last core-area response or from the bundled default, handed to
     * mainCardView.
     */
    private List<CoreAreaBean> coreAreaModels;
    /**
     * Backing list for the small-function grid; it starts empty so the adapter reports zero pages
     * until a response or the asset fallback replaces it.
     */
    private List<SmallFunctionAreaBean> smallFunctionAreaModels;
    /**
     * Pixel height of each small-function page, keyed by page index; inflateSmallFunctionView
     * writes 54dp or 108dp and the grid pager's page listener reads it back on selection.
     */
    private Map<Integer, Integer> viewCaches = new HashMap<>();
    /**
     * Width of one grid cell in pixels: a fifth of the screen after the 12dp padding on each side
     * of a page.
     */
    private int cellWidth;
    private LayoutInflater layoutInflater;
    private CommonTabLayout homeMainTabLayout;
    /**
     * Text passed to SearchActivity; it holds the local default until getSearchData gets a
     * non-empty hint from the server.
     */
    private String searchHintText;
    private SmartRefreshLayout homeRefreshLayout;
    private TextView tvSearchView;
    private PagerAdapter smallFunctionAdapter;

    /**
     * Index of the visible main tab, from 0 to 3; both the tab listener and the pager listener
     * write it, so the two widgets and recordEvent agree.
     */
    private int mCurrentPage = 0;

    private RedDotLayout redHomeMessage;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Clears pending messages before scheduling, so a resume never starts a second chain of the
     * repeating animation message; the first one fires 3000 ms after resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        animHandler.removeCallbacksAndMessages(null);
        animHandler.sendEmptyMessageDelayed(777, 3000);
    }

    /**
     * Removing every pending message stops the self-rescheduling loop in animHandler until the
     * next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        animHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Order matters: initViewPager must run before requestCoreFunctionArea, because that request's
     * callbacks go on to use smallFunctionAdapter, indicatorTabLayout and wrapContentViewPager,
     * and initFunctionViews must set mainCardView before the core data can be bound.
     */
    @Override
    protected void initView(View view) {
        initDebug(view);
        //搜索栏
        initSearchLayout(view);
        //刷新
        initRefreshLayout(view);

        initFunctionViews(view);

        initViewPager(view);
        //滚动布局
        initCoordinatorLayout(view);

        initFragments(view);

        initLoginLayout(view);

        // Starts the chained load: core area first, then the small-function area once the core
        // card is filled.
        requestCoreFunctionArea();

        UMAgent.builder().context(mContext).eventId("home_VISIT").send();
        EsLog.builder().target("home_VISIT")
                .eventTypeName("首页_访问")
                .click().save();
        StandardLog.visit()
                .setRefer(PointManager.previousPage)
                .setUrl(PointManager.currentPage)
                .target("home_VISIT")
                .eventTypeName("首页_访问")
                .save();
    }

    /**
     * 调试入口，非release环境下可见
     *
     * @param view 首页View
     */
    private void initDebug(View view) {
        // In a release build the logo gets no click listener, so the debug dialog cannot be
        // reached.
        if (DollyApplication.isRelease()) {
            return;
        }
        view.findViewById(R.id.iv_home_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugToolDialogFragment.show(getChildFragmentManager());
            }
        });
    }

    /**
     * Binds the bottom login bar, preferring the special home bean from GlobalData over the plain
     * config binding.
     */
    private void initLoginLayout(View view) {
        this.loginToastView = view.findViewById(R.id.ltv_login_view);
        if (GlobalData.getInstance().homeSpecialDialogBean != null) {
            this.loginToastView.bindData(GlobalData.getInstance().homeSpecialDialogBean);
        } else {
            this.loginToastView.bindConfigData();
        }
        loginToastView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("APP_homebase_oneclick_CLICK").send();
                EsLog.builder().target("APP_homebase_oneclick_CLICK")
                        .eventTypeName("APP_首页底部一键登录_点击")
                        .click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("APP_homebase_oneclick_CLICK")
                        .eventTypeName("APP_首页底部一键登录_点击")
                        .save();
                // The special bean is read again on click rather than cached, so a bean set after
                // the view was built still decides which login flow runs.
                if (GlobalData.getInstance().homeSpecialDialogBean != null) {
                    OneKeyLoginUtil.getInstance().loginHomeSpecial(mContext, GlobalData.getInstance().homeSpecialDialogBean, "PhoneChargeLoginPlugin", new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String token) {
                            // After a login through the special plugin, the user is sent to the
                            // special bean's linkUrl.
                            goActivityArea(GlobalData.getInstance().homeSpecialDialogBean.linkUrl);
                        }
                    });
                } else {
                    OneKeyLoginUtil.getInstance().loginDialog(mContext, getUMPageName(), new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String token) {
                            // In the plain login dialog flow, the jump happens only when a config
                            // exists and its jump flag is exactly "YES".
                            LoginDialogConfigBean config = GlobalData.getInstance().loginDialogConfigBean;
                            if (config != null && "YES".equals(config.getLoginWhetherJump())) {
                                DollyRouter.start(mContext, config.getJumpUrl());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the given URL with HyUtils, posted through mHandler so it runs there rather than
     * inside the login callback.
     */
    private void goActivityArea(String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HyUtils.startHy(mContext, url, "");
            }
        });
    }

    private void initFunctionViews(View view) {
        mainCardView = (MainCardView) view.findViewById(R.id.main_card_view);
    }

    /**
     * Loads the small-function list from the server; a missing data or areaList falls into this
     * callback's own onFailure, which loads the bundled defaultSmallFunctions.json instead.
     */
    private void requestSmallFunctionArea() {
        HttpHelper.getInstance().post("api/smallFunctionArea", null, new ICallback() {
            @Override
            public void onSuccess(String response) {

                JSONObject responseJO = JSONObject.parseObject(response);

                JSONObject dataJO = responseJO.getJSONObject("data");
                if (dataJO != null && dataJO.containsKey("areaList")) {
                    JSONArray json = dataJO.getJSONArray("areaList");
                    // The array is turned back into a JSON string so it can be parsed into beans
                    // on the handler, where the list field is replaced.
                    String jsonS = json.toJSONString();

                    DLog.d("small", "加载网络缓存");

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The list is replaced, and the adapter notified, in the same posted
                            // task, so getCount and inflateSmallFunctionView never see a list that
                            // the adapter has not been told about.
                            smallFunctionAreaModels = JSONObject.parseArray(jsonS, SmallFunctionAreaBean.class);

                            smallFunctionAdapter.notifyDataSetChanged();

                            refreshIndicator();
                        }
                    });
                } else {
                    // Routing through onFailure makes a malformed success response use the same
                    // asset fallback as a network error.
                    onFailure(404, "请求小功能区数据异常");
                }

            }

            @Override
            public void onFailure(int errorCode, String message) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String defaultJson = FileUtils.readAssets2String(mContext, "defaultSmallFunctions.json");
                        smallFunctionAreaModels = JSONObject.parseArray(defaultJson, SmallFunctionAreaBean.class);

                        smallFunctionAdapter.notifyDataSetChanged();

                        refreshIndicator();
                    }
                });

            }
        });
    }

    /**
     * Sets the indicator dot count to the page count, returns to the first page and sizes the
     * pager for that page: more than 5 items means the first page has a second row, so 108dp, else
     * 54dp. For example, 3 items give 54dp and 7 give 108dp.
     */
    private void refreshIndicator() {
        indicatorTabLayout.setIndicatorCount(smallFunctionAdapter.getCount());
        wrapContentViewPager.setCurrentItem(0);

        ViewGroup.LayoutParams layoutParams = wrapContentViewPager.getLayoutParams();
        layoutParams.height = DollyUtils.dp2px(smallFunctionAreaModels.size() > 5 ? 108 : 54);
        wrapContentViewPager.setLayoutParams(layoutParams);
    }

    /**
     * An offset of 0 means the app bar is fully expanded; at that point the current child page is
     * told, via a reset event carrying mCurrentPage, to reset its list offset.
     */
    private void initCoordinatorLayout(View view) {
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.home_app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                DLog.d("AppBarLayout", String.format("offset = %s", i));
                if (i == 0) {
                    EventBus.getDefault().post(new BaseEvent("key_reset_recycler_view_offset", mCurrentPage));
                }
            }
        });
    }

    /**
     * Load-more is off; a pull refreshes the search hint and the core and small areas, and tells
     * the visible child tab to refresh.
     */
    private void initRefreshLayout(View view) {
        homeRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.home_refresh_layout);
        homeRefreshLayout.setEnableLoadMore(false);
        homeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Only getSearchData's callbacks call finishRefresh, so the spinner ends when the
                // hint request finishes, whatever the area requests do.
                getSearchData();
                requestCoreFunctionArea();
                EventBus.getDefault().post(new BaseEvent("key_refresh_home_child", mCurrentPage));
            }
        });
    }

    /**
     * Sets the default hint first, then asks the server for one; taps on the search label open
     * SearchActivity with whatever hint is current.
     */
    private void initSearchLayout(View view) {
        tvSearchView = (TextView) view.findViewById(R.id.tv_search_view);
        searchHintText = getString(R.string.search_hint);
        getSearchData();
        view.findViewById(R.id.ll_home_search_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("search_CLICK").send();
                EsLog.builder().target("home_search_CLICK")
                        .eventTypeName("首页_搜索栏_点击")
                        .click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_search_CLICK")
                        .eventTypeName("首页_搜索栏_点击")
                        .save();
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("hint_text", searchHintText);
                startActivity(intent);
            }
        });
        // Tapping the message entry opens the contacts screen and marks the red dot read;
        // redHomeMessage is assigned just below, before any tap can happen.
        view.findViewById(R.id.ll_home_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("message_CLICK").send();
                EsLog.builder().target("home_message_CLICK")
                        .eventTypeName("首页_消息_点击")
                        .click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_message_CLICK")
                        .eventTypeName("首页_消息_点击")
                        .save();
                ContactActivity.start(mContext);
                redHomeMessage.read();
            }
        });
        redHomeMessage = view.findViewById(R.id.red_home_message);
    }

    /**
     * Fetches the search hint from the response's data string; an empty value falls back to the
     * default string resource.
     */
    private void getSearchData() {
        HttpHelper.getInstance().post("api/everybodySearching", null, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = JSONObject.parseObject(response);
                searchHintText = json.getString("data");
                if (TextUtils.isEmpty(searchHintText)) {
                    searchHintText = getString(R.string.search_hint);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvSearchView.setText(searchHintText);
                        // Ends a pull-to-refresh as successful; when no refresh is in progress,
                        // this runs after the request started from initSearchLayout.
                        homeRefreshLayout.finishRefresh(true);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        homeRefreshLayout.finishRefresh(false);
                    }
                });
            }
        });
    }

    /**
     * Loads the core area list; a missing data or coreAreaInfoList routes to onFailure, which
     * parses the bundled defaultCoreFunctions.json instead.
     */
    private void requestCoreFunctionArea() {
        HttpHelper.getInstance().post("api/coreFunctionArea", null, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject responseJO = JSONObject.parseObject(response);

                JSONObject dataJO = responseJO.getJSONObject("data");

                if (dataJO != null && dataJO.containsKey("coreAreaInfoList")) {
                    JSONArray json = dataJO.getJSONArray("coreAreaInfoList");
                    String jsonS = json.toJSONString();

                    coreAreaModels = JSONObject.parseArray(jsonS, CoreAreaBean.class);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mainCardView.inflateData(coreAreaModels);
                            // The small-function request starts only after the core card is
                            // filled, on both the success and the fallback path, so the two areas
                            // load one after the other.
                            requestSmallFunctionArea();
                        }
                    });
                } else {
                    onFailure(404, "核心区请求失败");
                }

            }

            @Override
            public void onFailure(int errorCode, String message) {
                String defaultJson = FileUtils.readAssets2String(mContext, "defaultCoreFunctions.json");
                coreAreaModels = JSONObject.parseArray(defaultJson, CoreAreaBean.class);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mainCardView.inflateData(coreAreaModels);
                        requestSmallFunctionArea();
                    }
                });
            }
        });
    }

    /**
     * Builds the four child pages and their titles in the same order; index i in mFragments is tab
     * i and case i in recordEvent.
     */
    private void initFragments(View rootView) {
        mFragments = new ArrayList<>();
        mFragments.add(GuessLikeFragment.newInstance("GUESS_LIKE"));
        mFragments.add(GuessLikeFragment.newInstance("HAPPY_LIFE"));
        mFragments.add(GuessLikeFragment.newInstance("STORY_SQUARE"));
        mFragments.add(NationalInsuranceFragment.newInstance());

        homeMainTabLayout = (CommonTabLayout) rootView.findViewById(R.id.view_pager_main_layout);

        ArrayList<String> tabNames = new ArrayList<>();
        tabNames.add("猜你喜欢");
        tabNames.add("快乐生活");
        tabNames.add("故事广场");
        tabNames.add("国民保险");
        homeMainTabLayout.setTitles(tabNames);

        // A tab tap stores the index, then moves the pager; the pager's own listener then logs the
        // tab change and syncs the tab layout.
        homeMainTabLayout.setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                mCurrentPage = position;
                DLog.d("tabChange", "onTabSelected");
                homeMainViewPager.setCurrentItem(position);
            }
        });

        homeMainTabLayout.setCurrentItem(mCurrentPage);
        // Logs the tab shown at start, since no page-selected callback has happened yet.
        recordEvent();

        homeMainViewPager = rootView.findViewById(R.id.home_main_view_pager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible child fragment reaches the
        // resumed state; the others stay started.
        PagerAdapter homePagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        homeMainViewPager.setAdapter(homePagerAdapter);

        homeMainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                DLog.d("tabChange", "onPageSelected");
                recordEvent();
                homeMainTabLayout.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A limit of 4 covers the 3 pages beside any page of 4, so every child page stays
        // instantiated once created.
        homeMainViewPager.setOffscreenPageLimit(4);
    }

    /**
     * Sends one tab-change event to each of the three loggers for the tab in mCurrentPage; an
     * index outside 0 to 3 logs nothing.
     */
    private void recordEvent() {
        switch (mCurrentPage) {
            case 0:
                UMAgent.builder().context(mContext).eventId("home_recommend_CHANGE_TAB").send();
                EsLog.builder().target("home_recommend_CHANGE_TAB")
                        .eventTypeName("首页_猜你喜欢_切换tab")
                        .click().save();
                StandardLog.changeTab()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_recommend_CHANGE_TAB")
                        .eventTypeName("首页_猜你喜欢_切换tab")
                        .save();
                break;
            case 1:
                UMAgent.builder().context(mContext).eventId("home_health_CHANGE_TAB").send();
                EsLog.builder().target("home_health_CHANGE_TAB")
                        .eventTypeName("首页_快乐生活_切换tab")
                        .click().save();
                StandardLog.changeTab()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_health_CHANGE_TAB")
                        .eventTypeName("首页_快乐生活_切换tab")
                        .save();
                break;
            case 2:
                UMAgent.builder().context(mContext).eventId("home_story_CHANGE_TAB").send();
                EsLog.builder().target("home_story_CHANGE_TAB")
                        .eventTypeName("首页_故事广场_切换tab")
                        .click().save();
                StandardLog.changeTab()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_story_CHANGE_TAB")
                        .eventTypeName("首页_故事广场_切换tab")
                        .save();
                break;
            case 3:
                UMAgent.builder().context(mContext).eventId("home_hotProduct_CHANGE_TAB").send();
                EsLog.builder().target("home_hotProduct_CHANGE_TAB")
                        .eventTypeName("首页_国民保险_切换tab")
                        .click().save();
                StandardLog.changeTab()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_hotProduct_CHANGE_TAB")
                        .eventTypeName("首页_国民保险_切换tab")
                        .save();
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the small-function grid pager; pages are built on demand from
     * smallFunctionAreaModels, 10 cells each, as two rows of 5.
     */
    private void initViewPager(View view) {
        this.layoutInflater = LayoutInflater.from(mContext);
        // The 24dp subtracted matches the 12dp left and right padding on each page, so five cells
        // fill a row; for example, a 1080px screen where dp2px(24) is 72 gives (1080 - 72) / 5 =
        // 201px.
        this.cellWidth = (DollyUtils.getScreenWidth(mContext) - DollyUtils.dp2px(24)) / 5;
        this.smallFunctionAreaModels = new ArrayList<>();


        indicatorTabLayout = view.findViewById(R.id.view_pager_tab_layout);
        wrapContentViewPager = view.findViewById(R.id.home_small_view_pager);

        smallFunctionAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Ceiling division into pages of 10: 0 items give 0 pages, 10 give (9 / 10) + 1 =
                // 1, 11 give (10 / 10) + 1 = 2, and 25 give (24 / 10) + 1 = 3.
                return smallFunctionAreaModels.size() == 0 ? 0 : (smallFunctionAreaModels.size() - 1) / 10 + 1;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // instantiateItem returns the page view itself as its key, so a view matches only
                // its own key object.
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = inflateSmallFunctionView(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Returning POSITION_NONE makes the ViewPager drop and rebuild every page on
                // notifyDataSetChanged, so a new model list redraws existing pages too.
                return POSITION_NONE;
            }
        };

        wrapContentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Each page may have one or two rows, so the pager height is set from the height
            // recorded when that page was inflated.
            @Override
            public void onPageSelected(int position) {
                ViewGroup.LayoutParams layoutParams = wrapContentViewPager.getLayoutParams();

                layoutParams.height = viewCaches.get(position);

                wrapContentViewPager.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        wrapContentViewPager.setAdapter(smallFunctionAdapter);

        // The indicator follows this pager; refreshIndicator sets its dot count after each data
        // load.
        indicatorTabLayout.bindViewPager(wrapContentViewPager);
    }

    /**
     * Builds one grid page: cells from row*10 through row*10+9, limited by the last list index;
     * the first 5 go in the top row and the rest in a second row. For example, with 12 items, page
     * 1 has start 10, half 14 and end min(19, 11) = 11, so cells 10 and 11 fill only the top row
     * and 54dp is recorded.
     */
    private View inflateSmallFunctionView(int row) {
        int startIndex = row * 10;
        int halfIndex = startIndex + 4;
        int totalSize = smallFunctionAreaModels.size() - 1;
        LinearLayout pageView = new LinearLayout(mContext);
        // Clipping is off so a cell's corner tag, which can reach past the cell, is not cut off by
        // the row or page bounds.
        pageView.setClipChildren(false);
        pageView.setOrientation(LinearLayout.VERTICAL);
        pageView.setClipToPadding(false);
        pageView.setPadding(DollyUtils.dip2px(12), 0, DollyUtils.dip2px(12), 0);
        int endIndex = Math.min(startIndex + 9, totalSize);


        LinearLayout firstRowLayout = new LinearLayout(mContext);
        firstRowLayout.setClipChildren(false);
        LinearLayout secondRowLayout = new LinearLayout(mContext);
        secondRowLayout.setClipChildren(false);
        // Set once any cell lands in the second row; only then is that row added and the taller
        // height recorded.
        boolean flag = false;
        while (startIndex <= endIndex) {
            if (startIndex <= halfIndex) {
                firstRowLayout.addView(genCellItemView(startIndex));
            } else {
                flag = true;
                secondRowLayout.addView(genCellItemView(startIndex));
            }
            startIndex++;
        }

        pageView.addView(firstRowLayout);
        if (flag) {
            pageView.addView(secondRowLayout);
            // Caches the page height used by the page listener; page 0 of a list longer than 5
            // gets 108dp here.
            viewCaches.put(row, DollyUtils.dip2px(108));
        } else {
            viewCaches.put(row, DollyUtils.dip2px(54));
        }
        return pageView;
    }

    /**
     * Builds one cell for the bean at idx: an icon, a name, an optional corner tag and a click
     * handler.
     */
    private View genCellItemView(int idx) {
        SmallFunctionAreaBean functionBean = smallFunctionAreaModels.get(idx);
        FrameLayout cellItem = (FrameLayout) layoutInflater.inflate(R.layout.layout_home_small_function_item, null);
        // Earlier cells get a higher Z, so a tag running over into the next cell to its right
        // draws above that cell.
        cellItem.setZ(1000 - idx);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cellWidth, DollyUtils.dp2px(54));
        cellItem.setLayoutParams(params);
        LinearLayout smallFunctionContainer = cellItem.findViewById(R.id.ll_small_function_container);
        ImageView ivSmallIcon = cellItem.findViewById(R.id.iv_small_function_icon);
        TextView tvSmallName = cellItem.findViewById(R.id.tv_small_function_name);

        // With no icon URL the cell uses a local icon picked by the bean's index; otherwise the
        // URL is loaded with icon_small_1 as placeholder.
        if (TextUtils.isEmpty(functionBean.icon)) {
            ivSmallIcon.setImageResource(DollyUtils.getSmallIconRes(functionBean.index));
        } else {
            ImageUtils.load(ivSmallIcon, functionBean.icon, R.drawable.icon_small_1);
        }

        tvSmallName.setText(functionBean.areaName);

        TextView tvTopRightTag = cellItem.findViewById(R.id.tv_small_function_tag);
        if (TextUtils.isEmpty(functionBean.subscriptContent)) { //隐藏
            tvTopRightTag.setVisibility(View.GONE);
        } else {
            tvTopRightTag.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tvTopRightTag.getLayoutParams();
            // The tag starts 10dp right of the cell's center; for a 201px cell at 3x density that
            // is 100 + 30 = 130px from its left edge.
            lp.leftMargin = cellWidth / 2 + DollyUtils.dp2px(10);
            lp.topMargin = DollyUtils.dp2px(3);

            // The tag is as wide as its measured text plus 8dp.
            lp.width = (int) (tvTopRightTag.getPaint().measureText(functionBean.getTopRightTag()) + DollyUtils.dp2px(8));

            tvTopRightTag.setLayoutParams(lp);
            tvTopRightTag.setText(functionBean.getTopRightTag());
        }

        // The bean is stored on the container so the shared listener body reads the tapped cell's
        // data from the view.
        smallFunctionContainer.setTag(functionBean);
        smallFunctionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(time = 800L)
            public void onClick(View v) {
                SmallFunctionAreaBean functionBeanInner = (SmallFunctionAreaBean) v.getTag();
                // Event id and description are built from the bean, for example code "abc" gives
                // "home_abc_CLICK".
                String eventId = String.format("home_%s_CLICK", functionBeanInner.code);
                String desc = String.format("首页_%s_点击", functionBeanInner.areaName);
                UMAgent.builder().context(mContext).eventId(eventId).send();
                EsLog.builder().target(eventId)
                        .eventTypeName(desc)
                        .click().save();
                // Cells flagged loginBlock open their URL only after a login through the login
                // page; in both branches an empty URL shows the "under construction" toast.
                if (functionBeanInner.loginBlock) {
                    OneKeyLoginUtil.getInstance().loginPage(mContext, "index", new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String token) {
                            if (!TextUtils.isEmpty(functionBeanInner.url)) {
                                HyUtils.startHy(mContext, DollyUtils.deleteUselessChar(functionBeanInner.url), "", true);
                            } else {
                                DollyToast.showToast("正在建设中");
                            }
                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(functionBeanInner.url)) {
                        HyUtils.startHy(mContext, DollyUtils.deleteUselessChar(functionBeanInner.url), "", true);
                    } else {
                        DollyToast.showToast("正在建设中");
                    }
                }
            }
        });

        return cellItem;
    }

    @Override
    protected String getUMPageName() {
        return "home";
    }

    /**
     * Handles EventBus actions by name; actions not listed are ignored.
     */
    @Override
    public void onReceiveEvent(String action, Object obj) {
        switch (action) {
            case "key_home_red_dot":
                if (redHomeMessage != null) {
                    // The payload for this action must be an Integer; counts over 99 show "99+",
                    // so 150 shows "99+" and 42 shows "42".
                    int count = (int) obj;
                    redHomeMessage.setRedDot(count > 99 ? "99+" : String.valueOf(count), 10, 14, 0, DollyUtils.dip2px(4));
                }
                break;
            case "key_login":
                if (this.loginToastView != null) {
                    this.loginToastView.setVisibility(View.GONE);
                }
                break;
            case "key_logout":
                if (this.loginToastView != null) {
                    this.loginToastView.setVisible();
                }
                break;
            case "key_linkme_refresh_login_view":
                // A null bean leaves the login bar as it is.
                refreshLoginView((HomeSpecialDialogBean) obj);
                break;
            case "key_config_refresh_login_view":
                if (this.loginToastView != null) {
                    // Rebinds the same way as initLoginLayout, preferring the special home bean
                    // over the plain config.
                    if (GlobalData.getInstance().homeSpecialDialogBean != null) {
                        this.loginToastView.bindData(GlobalData.getInstance().homeSpecialDialogBean);
                    } else {
                        this.loginToastView.bindConfigData();
                    }
                }
                break;
        }
    }

    private void refreshLoginView(HomeSpecialDialogBean homeSpecialDialogBean) {
        if (homeSpecialDialogBean != null) {
            this.loginToastView.bindData(homeSpecialDialogBean);
        }
    }

    /**
     * Runs the repeating animation refresh: each message posts the event and schedules the next
     * message 5000 ms later; onResume starts the loop and onPause stops it.
     */
    private Handler animHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 777) {
                EventBus.getDefault().post(new BaseEvent("key_refresh_doctor_anim", null));
                animHandler.sendEmptyMessageDelayed(777, 5000);
            }
        }
    };
}
