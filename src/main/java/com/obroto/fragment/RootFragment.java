/*
 * Builds the home screen as one scrolling page of sections: search, rotating notices, six shortcut
 * cards, a hot-topic layer, an exposure pick, a story, tabbed articles, two banners, partner logos
 * and a login prompt. initView binds each section, and most section initializers start an
 * HttpHelper request. Each callback parses the JSON with fastjson, keeps the result in a field and
 * posts the view update through mHandler. Later click handlers read those fields. Pull-to-refresh,
 * onResume and onHiddenChanged re-issue some of the requests, and onReceiveEvent reacts to login,
 * logout, hot-topic and refresh events.
 */
package com.obroto.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.JPush.DollyPushManager;
import com.obroto.activity.ConfigActivity;
import com.obroto.activity.ContactActivity;
import com.obroto.activity.OnLoginPluginListener;
import com.obroto.activity.SearchActivity;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.BannerBean;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.BottomBannerBean;
import com.obroto.bean.ClickBean;
import com.obroto.bean.HomeArticleTabBean;
import com.obroto.bean.HomeArticleTopicBean;
import com.obroto.bean.HomeCardBean;
import com.obroto.bean.HomeCardsRedDotBean;
import com.obroto.bean.HomePkCardBean;
import com.obroto.bean.HomeRecommendBean;
import com.obroto.bean.HomeStoryBean;
import com.obroto.bean.NoticeBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.log.MonitorLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.sync.JanusManager;
import com.obroto.sync.SyncData;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.FileUtils;
import com.obroto.utils.HomeBannerImageLoader;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.SPUtils;
import com.obroto.utils.SpanUtil;
import com.obroto.utils.permission.DefaultDenyCallback;
import com.obroto.utils.permission.PermissionUtil;
import com.obroto.view.HomeCardView;
import com.obroto.view.HomeLayerView;
import com.obroto.view.IndicatorView;
import com.obroto.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.cydarex.common.views.RedDotLayout;
import com.hy.contacts.HyUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RootFragment extends BaseFragment {
    /**
     * Identifies this screen to the one-key login dialog and to the attach-to-resume time log
     * written on the first resume after attach.
     */
    private static final String contextName = "HomeFragment";

    /* =============== 搜索框 ================= */
    private TextView tvSearchView;
    /**
     * Hint shown in the search box and handed to SearchActivity; starts as the string resource and
     * is replaced only by a non-empty server value.
     */
    private String searchHintText;

    /* =============== list 列表下拉刷新 ================= */
    private SmartRefreshLayout homeRefreshLayout;
    /**
     * Card definitions parsed from cached or bundled JSON; bean i feeds homeCard i, and red-dot
     * beans are merged into their URL entries in place.
     */
    private List<HomeCardBean> homeCardBeans;

    /* =============== 渐进式卡片 ================= */
    private ViewFlipper dollyNoticeView;
    /**
     * Row that holds the notice flipper; made visible only when notices are loaded.
     */
    private LinearLayout llNoticeLabel;
    /**
     * Last loaded notices; each flipper line carries its index into this list as a tag, so clicks
     * look the bean up here.
     */
    private List<NoticeBean> noticeBeans;

    /* =============== 六宫格卡片 ================= */
    private int cardWidth;
    /**
     * Six card views filled from homeCardBeans by position; cards 1 to 4 can also show the
     * first-run arrow hints driven by arrowIndex.
     */
    private HomeCardView homeCard0;
    private HomeCardView homeCard1;
    private HomeCardView homeCard2;
    private HomeCardView homeCard3;
    private HomeCardView homeCard4;
    private HomeCardView homeCard5;
    /**
     * Red-dot entries from the spot request, matched to card URL entries by code in handleRedDot.
     */
    private List<HomeCardsRedDotBean> homeCardsRedDotBeans;

    /* =============== 今日热点 ================= */
    /**
     * 点击过热点后置位，回到首页时刷新第一张卡片
     */
    public static boolean clickPkStation;

    /**
     * Overlay that shows the hot-topic cards; raised above its siblings and tied to the page's
     * scroll view in initPkStation.
     */
    private HomeLayerView homeLayerView;
    /**
     * Ids of the loaded hot topics, sent as a JSON array in readPkId when a refresh asks for more.
     */
    private List<String> pkIds = new ArrayList<>();
    /**
     * Hot-topic models handed to homeLayerView; cleared on a first load and appended to on a
     * refresh.
     */
    private LinkedList<HomePkCardBean> pkCardModels = new LinkedList<>();

    /* =============== 开口话题 ================= */
    private TextView tvRecommendTitle; // 主标题
    private TextView tvRecommendContent;
    private TextView tvRecommendPoster; // 转发量
    private TextView tvRecommendComment; // 评论量
    private TextView tvRecommendZan; // 点赞量
    private TextView tvDollySay;

    /**
     * Current exposure recommendation; null until a detail response arrives, and the card tap does
     * nothing while it is null.
     */
    private HomeRecommendBean homeRecommendBean;

    /* =============== 客户故事 ================= */
    private ImageView ivStoryImage; // 案例图片
    private TextView tvStoryTitle; // 案例标题
    private TextView tvStorySubTitle; // 案例的副标题
    private TextView tvStoryAttention; // 关注数量
    private TextView tvStoryContent; // 案例内容
    private ImageView ivCommentHeader; // 评论区头像
    private TextView tvUserComment; // 评论内容

    /**
     * Current story; the detail button navigates only once this has been set.
     */
    private HomeStoryBean homeStoryBean;

    /* =============== 我爱保文章 ================= */
    private TextView tvArticleFollows; // 文章的关注量
    /**
     * Follower count from queryFollow, shown inside a fixed sentence in tvArticleFollows.
     */
    private String follows;

    /**
     * Category code of the selected article tab; drives the article request, the tab highlight and
     * which cached list the pager shows.
     */
    private String selectedCategory = "basic_knowledge";
    /**
     * Article lists cached by category code, so going back to a tab that already loaded reuses the
     * list instead of requesting again.
     */
    private HashMap<String, List<HomeArticleTopicBean>> articlesMap = new HashMap<>();

    private RecyclerView articleRecyclerView; // 文章的标题组成的列表
    private RViewAdapter<HomeArticleTabBean> homeArticleAdapter;
    /**
     * Pager that shows the selected category's articles three per page.
     */
    private ViewPager articleViewPager; // 文章列表
    private IndicatorView articleIndicatorView;

    /* =============== 拉灯顶部宣传 ================= */
    private Banner topBanner;
    /**
     * Top banner entries; a click position from the banner indexes this list.
     */
    private List<BannerBean> topBannerBeans;

    /* =============== 拉灯底部宣传 ================= */
    private Banner bottomBanner;
    /**
     * Bottom banner entries; indexed by the bottom banner's click position.
     */
    private List<BottomBannerBean> bottomBannerBeans;

    /* =============== 拉灯底部logo ================= */
    private RViewAdapter<Object> bottomLogoAdapter;
    private RecyclerView bottomLogosRecyclerView;

    /* =============== 拉灯底部登录提示 ================= */
    private LinearLayout llLoginToast;

    /**
     * Card whose arrow hint is shown; starts at -1 so the first arrowNext call moves to 0, which
     * shows no hint.
     */
    private int arrowIndex = -1;
    /**
     * Version read together with the card config and sent with the red-dot request.
     */
    private String cardsVersion;
    /**
     * Logo items: a String is an image URL loaded with Glide, an Integer is a drawable id; the
     * logo adapter is built on this same list.
     */
    private List<Object> bottomLogos = new ArrayList<>();
    /**
     * Set on attach and cleared on the first resume, so the attach-to-resume time is logged once
     * per attach.
     */
    private boolean isAttach;
    /**
     * Attach time in milliseconds, the start of that measurement.
     */
    private long startTime;

    private RedDotLayout redHomeMessage;

    /**
     * Binds every section in page order. cardWidth must be set first because initSixCards reads
     * it: on a 1080 px screen where dp2px(40) returns 120, each card gets (1080 - 120) / 2 = 480
     * px, two cards per row. The other sections start their own requests, so they fill in as
     * responses arrive, in no fixed order.
     */
    @Override
    protected void initView(View contentView) {
        // 计算六宫格卡片的宽度
        cardWidth = (DollyUtils.getScreenWidth(mContext) - DollyUtils.dp2px(40)) / 2;

        initSearchLayout(contentView);
        initRefreshLayout(contentView);
        initFlipperView(contentView);
        initSixCards(contentView);
        initPkStation(contentView);
        initSpeakStation(contentView);
        initTopBanner(contentView);
        initStoryStation(contentView);
        initArticleStation(contentView);
        initBottomBanner(contentView);
        initBottomLogos(contentView);
        initLoginView(contentView);
        initDebug(contentView);
    }

    /**
     * Binds the search box, starts the hint request and wires the search and message entries. The
     * resource hint is assigned before getSearchData, so a tap before the response still passes a
     * usable hint.
     */
    private void initSearchLayout(View contentView) {
        this.tvSearchView = contentView.findViewById(R.id.tv_search_view);

        this.searchHintText = getString(R.string.search_hint);
        getSearchData();

        // Logs the tap on both analytics channels, then opens search with whatever hint is current
        // as "hint_text".
        contentView.findViewById(R.id.ll_home_search_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("search_CLICK").send();
                EsLog.builder()
                    .target("home_search_CLICK")
                    .eventTypeName("首页_搜索栏_点击")
                    .click()
                    .save();

                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("hint_text", searchHintText);
                startActivity(intent);
            }
        });

        // Message entry: logs the tap on both channels and opens ContactActivity with this
        // fragment's context.
        contentView.findViewById(R.id.ll_home_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("message_CLICK").send();
                EsLog.builder()
                    .target("home_message_CLICK")
                    .eventTypeName("首页_消息_点击")
                    .click()
                    .save();
                Context activity = mContext;
                ContactActivity.start(activity);
            }
        });

        // 小红点
        this.redHomeMessage = contentView.findViewById(R.id.red_home_message);
    }

    /**
     * Posts with no parameters. An empty or missing "data" value falls back to the resource
     * string; a failure changes nothing, so the box keeps its current text.
     */
    private void getSearchData() {
        HttpHelper.getInstance().post("api/everybodySearching", null, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                searchHintText = jsonObject.getString("data");
                if (TextUtils.isEmpty(searchHintText)) {
                    searchHintText = getString(R.string.search_hint);
                }

                // The TextView change is handed to mHandler instead of being made inside the
                // network callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvSearchView.setText(searchHintText);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * Load-more is off, so only pull-down triggers work. A pull re-requests the search hint, card
     * red dots, hot topics as a refresh and top banners; the spinner is stopped only by
     * getHomeCardRedDot's callbacks.
     */
    private void initRefreshLayout(View contentView) {
        this.homeRefreshLayout = (SmartRefreshLayout)contentView.findViewById(R.id.home_refresh_layout);

        this.homeRefreshLayout.setEnableLoadMore(false);
        this.homeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getSearchData();
                getHomeCardRedDot();
                // true sends the ids already seen and appends the new page rather than replacing
                // the list.
                getPkCards(true);
                getTopBanners();
            }

        });
    }

    private void initFlipperView(View contentView) {
        this.llNoticeLabel = contentView.findViewById(R.id.ll_notice_label);
        this.dollyNoticeView = contentView.findViewById(R.id.dolly_notice_view);
        getNotices();
    }

    /**
     * Requests rotating notices for the "index_value" business type. A success replaces
     * noticeBeans, even with an empty list, and then hides the row if empty; a failure hides the
     * row only when nothing was loaded earlier, so older notices keep rotating.
     */
    private void getNotices() {
        HashMap<String, String> params = new HashMap<>();
        params.put("businessType", "index_value");
        HttpHelper.getInstance().post("api/valuesInRotationTextList", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONArray jsonArray = dataObject.getJSONArray("list");
                noticeBeans = JSONObject.parseArray(jsonArray.toJSONString(), NoticeBean.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (noticeBeans != null && noticeBeans.size() != 0) {
                            llNoticeLabel.setVisibility(View.VISIBLE);
                            initNoticeView(dollyNoticeView);
                        } else {
                            llNoticeLabel.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (noticeBeans == null || noticeBeans.size() == 0) {
                            llNoticeLabel.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the flipper from noticeBeans; removing old children first keeps repeated loads from
     * stacking duplicate lines. Each 30 dp line stores its index as a tag for clickNoticeItem.
     * Lines flip every 3000 ms, entering from the bottom and leaving at the top.
     */
    private void initNoticeView(ViewFlipper viewFlipper) {
        viewFlipper.removeAllViews();
        viewFlipper.clearFocus();

        int size = noticeBeans.size();
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DollyUtils.dp2px(30)));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#EBB000"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTag(i);
            textView.setText(noticeBeans.get(i).getText());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    clickNoticeItem(position);
                }
            });
            viewFlipper.addView(textView);
        }
        viewFlipper.setFlipInterval(3000);
        viewFlipper.setInAnimation(mContext, R.anim.spider_side_in_from_bottom);
        viewFlipper.setOutAnimation(mContext, R.anim.spider_side_out_to_top);
        viewFlipper.startFlipping();
    }

    /**
     * The size check covers a tag index left from an older, longer list after noticeBeans was
     * replaced. Only a non-empty URL opens a page, and substring(1) drops its first character, so
     * "abc" is passed as "bc".
     */
    private void clickNoticeItem(int position) {
        if (noticeBeans != null && noticeBeans.size() > position) {
            NoticeBean noticeBean = noticeBeans.get(position);
            ClickBean clickBean = new ClickBean();
            String url = noticeBean.getUrl();
            if (!TextUtils.isEmpty(url)) {
                clickBean.setUrl(url.substring(1))
                    .setTitle("")
                    .showTitle();
                HyUtils.startHyActivity(mContext, clickBean);
            }
        }
    }

    /**
     * 初始化并获取六宫格卡片的数据
     */
    private void initSixCards(View contentView) {
        // Binds the six cards and forces each to cardWidth before any data is applied.
        homeCard0 = (HomeCardView) contentView.findViewById(R.id.home_card_0);
        homeCard1 = (HomeCardView) contentView.findViewById(R.id.home_card_1);
        homeCard2 = (HomeCardView) contentView.findViewById(R.id.home_card_2);
        homeCard3 = (HomeCardView) contentView.findViewById(R.id.home_card_3);
        homeCard4 = (HomeCardView) contentView.findViewById(R.id.home_card_4);
        homeCard5 = (HomeCardView) contentView.findViewById(R.id.home_card_5);

        adjustCardViewWidth(homeCard0);
        adjustCardViewWidth(homeCard1);
        adjustCardViewWidth(homeCard2);
        adjustCardViewWidth(homeCard3);
        adjustCardViewWidth(homeCard4);
        adjustCardViewWidth(homeCard5);

        getHomeCards();
    }

    /**
     * Writes the width into the card's existing layout params, so the card must already have
     * params from the inflated layout.
     */
    private void adjustCardViewWidth(HomeCardView card) {
        ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
        layoutParams.width = cardWidth;
        card.setLayoutParams(layoutParams);
    }

    /**
     * Config comes from the "key_home_cards" preference when it is non-empty, otherwise from the
     * bundled defaultHomeCards.json asset. Its "config" field is a JSON array string parsed into
     * HomeCardBean, and "version" is kept for the red-dot request. This runs synchronously, with
     * no network call.
     */
    private void getHomeCards() {
        // 从本地获取首页卡片数据
        String homeCardData = SPUtils.getInstance().getString("key_home_cards");
        JSONObject jsonObject = JSONObject.parseObject(TextUtils.isEmpty(homeCardData) ? FileUtils.readAssets2String(mContext, "defaultHomeCards.json") : homeCardData);
        String config = jsonObject.getString("config");
        this.cardsVersion = jsonObject.getString("version");

        this.homeCardBeans = JSONObject.parseArray(config, HomeCardBean.class);
        refreshHomeSixCardsData();
    }

    /**
     * Assigns beans to cards by position. With four beans, cards 0 to 3 are filled and cards 4 and
     * 5 keep what they showed; beans past the sixth are ignored, and a null or empty list leaves
     * every card untouched. It runs again after red dots are merged so the cards redraw with them.
     */
    private void refreshHomeSixCardsData() {
        if (homeCardBeans != null && homeCardBeans.size() > 0) {
            int size = homeCardBeans.size();
            // 简单处理，直接将数据赋给 每张卡片
            homeCard0.setState(homeCardBeans.get(0), 0);
            if (size > 1) {
                homeCard1.setState(homeCardBeans.get(1), 1);
            }
            if (size > 2) {
                homeCard2.setState(homeCardBeans.get(2), 2);
            }
            if (size > 3) {
                homeCard3.setState(homeCardBeans.get(3), 3);
            }
            if (size > 4) {
                homeCard4.setState(homeCardBeans.get(4), 4);
            }
            if (size > 5) {
                homeCard5.setState(homeCardBeans.get(5), 5);
            }
        }

    }

    /**
     * 获取 pk 站的数据
     */
    private void initPkStation(View contentView) {
        // setZ(9999) lifts the overlay above its siblings in drawing order, and the scroll view is
        // handed over before the first hot-topic load.
        ScrollView homeScrollView = contentView.findViewById(R.id.home_scroll_view);
        homeLayerView = contentView.findViewById(R.id.home_layer_view);
        homeLayerView.setZ(9999);
        homeLayerView.setScrollView(homeScrollView);

        getPkCards(false);
    }

    /**
     * Requests ten hot topics. On a refresh, pkIds goes out as a JSON array, e.g. ["a","b"], and
     * the new page is appended to the held models; a first load clears models and ids first. The
     * id loop then walks every model held, so on a refresh ids already in pkIds are added again
     * with the new ones. The layer receives the whole model list.
     */
    private void getPkCards(boolean refresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("size", "10");
        if (refresh) {
            params.put("readPkId", JSONObject.toJSONString(pkIds));
        }
        HttpHelper.getInstance().post("api/client/pkDetailList", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONArray data = jsonObject.getJSONArray("data");
                List<HomePkCardBean> pack = JSONObject.parseArray(data.toJSONString(), HomePkCardBean.class);

                if (!refresh) {
                    pkCardModels.clear();
                    pkIds.clear();
                }
                pkCardModels.addAll(pack);
                int size = pkCardModels.size();
                for (int i = 0; i < size; i++) {
                    pkIds.add(pkCardModels.get(i).getId());
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        homeLayerView.setHotTopics(pkCardModels);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * 初始化 “开口”数据
     */
    private void initSpeakStation(View contentView) {
        // "Switch" re-runs the two-step fetch, replacing the current recommendation when it
        // succeeds.
        TextView tvSpeakSwitch = contentView.findViewById(R.id.tv_speak_switch);
        tvSpeakSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_exposureStation_CLICK").send();
                EsLog.builder()
                    .target("home_exposureStation_CLICK")
                    .eventTypeName("首页_曝光台_换一换_点击")
                    .click()
                    .save();

                getRecommendId();
            }
        });
        // Card tap opens the exposure page with the current recommendation id in the query, e.g.
        // id 42 gives "exposureStation?materialBgId=42".
        contentView.findViewById(R.id.ll_speak_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_exposureStation_card_CLICK").send();
                EsLog.builder()
                    .target("home_exposureStation_card_CLICK")
                    .eventTypeName("首页_曝光台_卡片_点击")
                    .click()
                    .save();

                if (homeRecommendBean != null) {
                    HyUtils.startHy(mContext, String.format("exposureStation?materialBgId=%s", homeRecommendBean.getId()), "曝光案例");
                }
            }
        });

        tvRecommendTitle = (TextView) contentView.findViewById(R.id.tv_recommend_title);
        tvRecommendContent = (TextView) contentView.findViewById(R.id.tv_recommend_content);
        tvRecommendPoster = (TextView) contentView.findViewById(R.id.tv_recommend_poster);
        tvRecommendComment = (TextView) contentView.findViewById(R.id.tv_recommend_comment);
        tvRecommendZan = (TextView) contentView.findViewById(R.id.tv_recommend_zan);
        tvDollySay = (TextView) contentView.findViewById(R.id.tv_dolly_say);

        getRecommendId();
    }

    /**
     * Step one of two: asks for an EXPOSURE material id. Only status 0 goes on to
     * getRecommendDetail; another status or a failure leaves the card as it is.
     */
    private void getRecommendId() {
        HashMap<String, String> params = new HashMap<>();
        params.put("materialType", "EXPOSURE");
        HttpHelper.getInstance().post("api/recommendId", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject.getIntValue("status") == 0) {
                    String materialId = jsonObject.getString("data");
                    getRecommendDetail(materialId);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * 推荐卡片/推荐话题，点击"换一换"时刷新
     */
    private void getRecommendDetail(String materialId) {
        // textSign is sent as the string "true"; the "data" object is serialized again and parsed
        // into HomeRecommendBean.
        HashMap<String, String> params = new HashMap<>();
        params.put("materialId", materialId);
        params.put("textSign", "true");
        HttpHelper.getInstance().post("api/exposureDetail", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject beanObject = jsonObject.getJSONObject("data");
                homeRecommendBean = JSONObject.parseObject(beanObject.toJSONString(), HomeRecommendBean.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null bean blanks the texts and shows 0 for all three counters.
                        // Otherwise the content is rendered as HTML through Html.fromHtml, while
                        // the title and quote stay plain text.
                        if (homeRecommendBean == null) {
                            tvRecommendTitle.setText("");
                            tvRecommendContent.setText("");
                            tvDollySay.setText("");

                            tvRecommendPoster.setText("0");
                            tvRecommendComment.setText("0");
                            tvRecommendZan.setText("0");
                        } else {
                            tvRecommendTitle.setText(homeRecommendBean.getTitle());
                            tvRecommendContent.setText(Html.fromHtml(homeRecommendBean.getContent()));
                            tvDollySay.setText(homeRecommendBean.getSomethingToSay());

                            tvRecommendPoster.setText(String.valueOf(homeRecommendBean.getTotalForward()));
                            tvRecommendComment.setText(String.valueOf(homeRecommendBean.getCommentCount()));
                            tvRecommendZan.setText(String.valueOf(homeRecommendBean.getPraiseCount()));
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * Binds the top banner and starts its first load; pull-to-refresh calls getTopBanners again.
     */
    private void initTopBanner(View contentView) {
        topBanner = (Banner)contentView.findViewById(R.id.home_common_banner);
        getTopBanners();
    }

    /**
     * Requests home-page banners for the general position, with the "external" value sent as
     * given. Each success replaces topBannerBeans from "bannerBeanList" and rebuilds the banner on
     * the handler.
     */
    private void getTopBanners() {
        HashMap<String, String> params = new HashMap<>();

        // 页面使用位置，NOT_DISTINGUISH：通用位置
        params.put("bannerUseNode", "NOT_DISTINGUISH");
        // 页面类型，HOME_PAGE：首页轮播图
        params.put("bannerType", "HOME_PAGE");
        params.put("external", "11bee_gf_app_newgift");

        HttpHelper.getInstance().post("api/client/couponUnderActivity", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONArray listArray = dataObject.getJSONArray("bannerBeanList");
                topBannerBeans = JSONObject.parseArray(listArray.toJSONString(), BannerBean.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshTopBannerData();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * Hides the banner when there is no list or no image. Width is the screen minus dp2px(32), and
     * height keeps a 686:146 ratio: a 990 px width gives 990 * 146 / 686 = 210.7, truncated to 210
     * px. The loader gets the same size, images rotate every 3000 ms and style 0 is passed to the
     * library.
     */
    private void refreshTopBannerData() {
        List<String> imgUrls = new ArrayList<>();
        if (topBannerBeans == null) {
            topBanner.setVisibility(View.GONE);
            return;
        }
        int size = topBannerBeans.size();
        for (int i = 0; i < size; i++) {
            imgUrls.add(topBannerBeans.get(i).getImgUrl());
        }
        if (imgUrls.size() == 0) {
            topBanner.setVisibility(View.GONE);
        } else {
            topBanner.setVisibility(View.VISIBLE);
            int imageWidth = DollyUtils.getScreenWidth(mContext) - DollyUtils.dp2px(32);
            int imageHeight = (int) (imageWidth * 146.0 / 686.0);
            topBanner.setImageLoader(new HomeBannerImageLoader(mContext, imageWidth, imageHeight));
            ViewGroup.LayoutParams layoutParams = topBanner.getLayoutParams();
            layoutParams.height = imageHeight;
            topBanner.setLayoutParams(layoutParams);
            topBanner.setDelayTime(3000);
            topBanner.setImages(imgUrls);
            topBanner.setBannerStyle(0);
            // The click position indexes topBannerBeans, whose order matches the image URLs given
            // to the banner.
            topBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The first log records a plain click; the second adds "id+activityTarget" as
                    // the previous page, so each click is logged twice on each channel.
                    UMAgent.builder().context(mContext).eventId("APP_homebanner_CLICK").send();
                    EsLog.builder()
                        .target("APP_homebanner_CLICK")
                        .eventTypeName("APP_首页轮播图_点击")
                        .click()
                        .save();
                    BannerBean tipsBanner = topBannerBeans.get(position);
                    String previousPage = tipsBanner.getId() + "+" + tipsBanner.getActivityTarget();

                    UMAgent.builder().context(mContext).eventId("APP_homebanner_CLICK").put("bannerId", previousPage).sendMap();
                    EsLog.builder()
                        .target("APP_homebanner_CLICK")
                        .eventTypeName("APP_首页轮播图_点击")
                        .previousPage(previousPage)
                        .click()
                        .save();

                    // A banner marked "YES" needs login: navigation waits for onLoginSuccess. Any
                    // other value navigates at once with the banner's URL, title and share flag.
                    if ("YES".equals(tipsBanner.getLoginIntercept())) {
                        OneKeyLoginUtil.getInstance().loginDialog(mContext, true, contextName, new OnLoginPluginListener() {
                            @Override
                            public void onLoginSuccess(String token) {
                                goActiveArea(tipsBanner.getSkipUrl(), tipsBanner.getBannerTitle(), tipsBanner.getBannerShare());
                            }
                        });
                    } else {
                        goActiveArea(tipsBanner.getSkipUrl(), tipsBanner.getBannerTitle(), tipsBanner.getBannerShare());
                    }
                }
            });
            topBanner.start();
        }
    }

    /**
     * 初始化 “客户故事” 数据
     */
    private void initStoryStation(View contentView) {
        // "Switch" re-runs the story fetch, replacing the current story when it succeeds.
        TextView tvStorySwitch = contentView.findViewById(R.id.tv_story_switch);
        tvStorySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_story_exchange_CLICK").send();
                EsLog.builder()
                    .target("home_story_exchange_CLICK")
                    .eventTypeName("首页_故事案例_换一换_点击")
                    .click()
                    .save();

                getStoryId();
            }
        });

        // Detail tap opens the story page with the story id, a title and the extra flag true;
        // nothing happens until a story has loaded.
        contentView.findViewById(R.id.tv_see_story_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_story_card_CLICK").send();
                EsLog.builder()
                    .target("home_story_card_CLICK")
                    .eventTypeName("首页_故事案例_卡片_点击")
                    .click()
                    .save();

                if (homeStoryBean != null) {
                    HyUtils.startHy(mContext, String.format("story?storyId=%s", homeStoryBean.getId()), "故事广场", true);
                }
            }
        });

        ivStoryImage = contentView.findViewById(R.id.iv_story_image_view);
        tvStoryTitle = (TextView) contentView.findViewById(R.id.tv_story_title);
        tvStorySubTitle = (TextView) contentView.findViewById(R.id.tv_story_subtitle);
        tvStoryAttention = (TextView) contentView.findViewById(R.id.tv_story_attention);
        tvStoryContent = (TextView) contentView.findViewById(R.id.tv_story_content);

        tvUserComment = (TextView) contentView.findViewById(R.id.tv_user_comment);
        ivCommentHeader = (ImageView) contentView.findViewById(R.id.comment_header);

        getStoryId();
    }

    /**
     * Uses the same recommendId endpoint as the exposure card but with materialType STORY; status
     * 0 passes the returned id on as storyId.
     */
    private void getStoryId() {
        HashMap<String, String> params = new HashMap<>();
        params.put("materialType", "STORY");
        HttpHelper.getInstance().post("api/recommendId", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject.getIntValue("status") == 0) {
                    String materialId = jsonObject.getString("data");
                    getStoryDetail(materialId);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * Parses "data" into HomeStoryBean and hands the redraw to mHandler.
     */
    private void getStoryDetail(String storyId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("storyId", storyId);
        HttpHelper.getInstance().post("api/queryStoryDetails", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject beanObject = jsonObject.getJSONObject("data");
                homeStoryBean = JSONObject.parseObject(beanObject.toJSONString(), HomeStoryBean.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshStoryData();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * A null story resets every field and shows the placeholder comment and header. Otherwise an
     * empty picture URL shows the default rectangle instead of a Glide load, and the attention
     * count goes into a fixed sentence. The header is img_5 in both comment branches; only the
     * comment text depends on commentUserInfo.
     */
    private void refreshStoryData() {
        if (homeStoryBean == null) {
            ivStoryImage.setImageResource(0);
            tvStoryTitle.setText("");
            tvStorySubTitle.setText("");
            tvStoryAttention.setText("");
            tvStoryContent.setText("");
            tvUserComment.setText("快去参与评论吧");
            ivCommentHeader.setImageResource(R.drawable.icon_story_header);
        } else {
            String storyPicture = homeStoryBean.getStoryPicture();
            if (TextUtils.isEmpty(storyPicture)) {
                ivStoryImage.setImageResource(R.drawable.default_rectangle);
            } else {
                Glide.with(mContext).load(storyPicture).into(ivStoryImage);
            }
            tvStoryTitle.setText(homeStoryBean.getStoryTitle());
            tvStorySubTitle.setText(homeStoryBean.getKeys());
            tvStoryAttention.setText(String.format("已有%s人关注此故事", homeStoryBean.getTotalAttention()));
            tvStoryContent.setText(homeStoryBean.getStorySummary());

            if (homeStoryBean.getCommentUserInfo() == null) {
                tvUserComment.setText("快去参与评论吧");
                ivCommentHeader.setImageResource(R.drawable.img_5);
            } else {
                tvUserComment.setText(homeStoryBean.getSomethingToSay());
                ivCommentHeader.setImageResource(R.drawable.img_5);
            }
        }
    }

    /**
     * 初始化 “我爱保” 数据
     */
    private void initArticleStation(View contentView) {
        tvArticleFollows = (TextView) contentView.findViewById(R.id.tv_article_follows);
        getFollows();

        // Opens a fixed image page whose image URL is already percent-encoded inside the path.
        contentView.findViewById(R.id.tv_rule_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String target = "imageView/https%3A%2F%2Fcdn.example%2Fimg%2Frule.png";
                HyUtils.startHy(mContext, target, "查看规则");
            }
        });

        // Logs the tap on both channels and opens the article guide page with an empty title.
        contentView.findViewById(R.id.tv_see_more_article).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_articleInsurance_viewmore_CLICK").send();
                EsLog.builder()
                    .target("home_articleInsurance_viewmore_CLICK")
                    .eventTypeName("首页_文章_查看更多_点击")
                    .click()
                    .save();
                HyUtils.startHy(mContext, "articleInsuranceGuide", "");
            }
        });

        this.articleRecyclerView = contentView.findViewById(R.id.rv_article_recycler_view);
        this.articleViewPager = contentView.findViewById(R.id.vp_article_view_pager);
        this.articleIndicatorView = contentView.findViewById(R.id.iv_article_indicator_view);

        getArticles();
    }

    /**
     * Only status 0 updates the text; an empty value clears it instead of showing a count, and a
     * failure changes nothing.
     */
    private void getFollows() {
        HttpHelper.getInstance().post("api/queryFollow", null, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject.getIntValue("status") == 0) {
                    follows = jsonObject.getString("data");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvArticleFollows.setText(TextUtils.isEmpty(follows) ? "" : String.format("%s万用户正在关注", follows));
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * 获取当前分类的文章
     */
    private void getArticles() {
        // Asks for page 1 with up to nine articles, enough for three pager pages. requestCategory
        // is captured now because the user may switch tabs before the response arrives.
        HashMap<String, String> params = new HashMap<>();

        params.put("queryType", "insurance_guide");
        params.put("collectionType", selectedCategory);
        params.put("pageStart", "1");
        params.put("pageSize", "9");
        final String requestCategory = selectedCategory;
        HttpHelper.getInstance().post("api/getArticleTopicList", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONArray jsonArray = dataObject.getJSONArray("articleCollections");
                List<HomeArticleTopicBean> list = JSONObject.parseArray(jsonArray.toJSONString(), HomeArticleTopicBean.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored under the category selected when the request was sent.
                        articlesMap.put(requestCategory, list);
                        // Each response rebuilds the tab list and pager. The pager reads the tab
                        // selected at that moment, so a late response for another tab fills the
                        // cache without showing its articles.
                        initArticleRecyclerView(articleRecyclerView);
                        refreshArticleViewPager(articleViewPager, articleIndicatorView);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * 初始化底部文章分类
     */
    private void initArticleRecyclerView(RecyclerView articleRecyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        articleRecyclerView.setLayoutManager(linearLayoutManager);

        List<HomeArticleTabBean> list = new ArrayList<>();
        list.add(HomeArticleTabBean.createBasicKnowledge());
        list.add(HomeArticleTabBean.createInsuranceStrategy());
        list.add(HomeArticleTabBean.createInsuranceClaims());
        list.add(HomeArticleTabBean.createSicknessInsured());

        // A new adapter is built on every call, with one item style used for every tab.
        homeArticleAdapter = new RViewAdapter<HomeArticleTabBean>(list);
        homeArticleAdapter.addItemStyles(new BaseRViewItem<HomeArticleTabBean>() {
            @Override
            public boolean isItemView(HomeArticleTabBean item, int position) {
                return true;
            }

            @Override
            public int getItemLayout() {
                return R.layout.item_home_article_title_view;
            }

            @Override
            public void convert(RViewHolder holder, HomeArticleTabBean data, int position) {
                TextView tvArticleTitle = (TextView) holder.getView(R.id.tv_article_title);
                tvArticleTitle.setText(data.getCategoryName());

                // The highlight follows selectedCategory, so notifyDataSetChanged after a switch
                // moves it to the tapped tab.
                boolean selected = selectedCategory.equals(data.getCategoryCode());

                tvArticleTitle.setSelected(selected);
                tvArticleTitle.setTag(data);
                tvArticleTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean comes from the view tag, which convert resets on every bind.
                        HomeArticleTabBean data = (HomeArticleTabBean)v.getTag();
                        // Tapping the selected tab again returns early, so no event or request
                        // fires.
                        if (selectedCategory.equals(data.getCategoryCode())) {
                            return;
                        }
                        selectedCategory = data.getCategoryCode();
                        recordEvent(selectedCategory);
                        homeArticleAdapter.notifyDataSetChanged();

                        // Both branches rebuild the pager. An uncached tab first shows zero pages
                        // until getArticles fills the cache; a cached tab shows its list at once.
                        if (!articlesMap.containsKey(selectedCategory)) {
                            refreshArticleViewPager(articleViewPager, articleIndicatorView);
                            getArticles();
                        } else {
                            refreshArticleViewPager(articleViewPager, articleIndicatorView);
                        }
                    }
                });

                // Only the first tab gets a 16 dp left margin; the other positions are set back to
                // 0 because a reused view keeps its old params.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)tvArticleTitle.getLayoutParams();
                layoutParams.leftMargin = position == 0 ? DollyUtils.dip2px(16) : 0;
                tvArticleTitle.setLayoutParams(layoutParams);
            }
        });
        // Logs the default tab event whenever the tab list is built, which happens after each
        // article response.
        recordEvent("basic_knowledge");

        articleRecyclerView.setAdapter(homeArticleAdapter);
    }

    /**
     * Maps a category code to its tab-change event on both channels; an empty or unknown code logs
     * nothing.
     */
    private void recordEvent(String selectedCategory) {
        if (TextUtils.isEmpty(selectedCategory)) {
            return;
        }
        switch (selectedCategory) {
            case "basic_knowledge":
                UMAgent.builder().context(mContext).eventId("home_Basicknowledge_CHANGE_TAB").send();
                EsLog.builder()
                    .target("home_Basicknowledge_CHANGE_TAB")
                    .eventTypeName("首页_基础知识_切换tab")
                    .changeTab()
                    .save();
                break;
            case "insurance_claims":
                UMAgent.builder().context(mContext).eventId("home_Claims_CHANGE_TAB").send();
                EsLog.builder()
                    .target("home_Claims_CHANGE_TAB")
                    .eventTypeName("首页_理赔宝典_切换tab")
                    .changeTab()
                    .save();
                break;
            case "insurance_strategy":
                UMAgent.builder().context(mContext).eventId("home_Insurancestrategy_CHANGE_TAB").send();
                EsLog.builder()
                    .target("home_Insurancestrategy_CHANGE_TAB")
                    .eventTypeName("首页_投保策略_切换tab")
                    .changeTab()
                    .save();
                break;
            case "sickness_insured":
                UMAgent.builder().context(mContext).eventId("home_Underwritingguide_CHANGE_TAB").send();
                EsLog.builder()
                    .target("home_Underwritingguide_CHANGE_TAB")
                    .eventTypeName("首页_核保指南_切换tab")
                    .changeTab()
                    .save();
                break;
        }
    }

    /**
     * 初始化文章的 ViewPager，每页三篇文章
     */
    private void refreshArticleViewPager(ViewPager articleViewPager, IndicatorView articleIndicatorView) {
        // Sets a fresh adapter whose count and pages are read from articlesMap for the
        // selectedCategory current when the pager asks.
        articleViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                List<HomeArticleTopicBean> list = articlesMap.get(selectedCategory);
                // Ceiling of size / 3: 9 articles give 11 / 3 = 3 pages, 7 give 9 / 3 = 3, 1 gives
                // 1, and an uncached category gives 0.
                return list == null ? 0 : (list.size() + 2) / 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                LinearLayout layoutView = new LinearLayout(mContext);
                layoutView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                layoutView.setOrientation(LinearLayout.VERTICAL);

                if (!articlesMap.containsKey(selectedCategory)) {
                    return layoutView;
                }

                // Page p covers indexes 3p to 3p + 2, with 1 px separators between rows. On the
                // last page of 7 articles, indexes 7 and 8 yield empty rows, so each page keeps
                // three rows of height.
                int startIndex = position * 3;
                int endIndex = startIndex + 3;
                for (int i = startIndex; i < endIndex; i++) {
                    if (i != startIndex) {
                        View lineView = new View(mContext);
                        lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        lineView.setBackgroundColor(Color.parseColor("#eeeeee"));
                        layoutView.addView(lineView);
                    }
                    layoutView.addView(createSingleArticleTopicView(i));
                }

                // The page is added here and removed in destroyItem; isViewFromObject relies on
                // the page view itself being the returned key.
                container.addView(layoutView);
                return layoutView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View)object);
            }
        });
        articleViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The indicator is bound to the pager again after each adapter swap.
        articleIndicatorView.bindViewPager(articleViewPager);
    }

    /**
     * Builds one 98 dp row for article pos of the selected category. Past the end of the list it
     * returns the padded row with no children and no click handler.
     */
    private View createSingleArticleTopicView(int pos) {
        LinearLayout subLayoutView = new LinearLayout(mContext);
        subLayoutView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DollyUtils.dip2px(98)));
        subLayoutView.setOrientation(LinearLayout.HORIZONTAL);
        subLayoutView.setPadding(DollyUtils.dip2px(24), DollyUtils.dip2px(16), DollyUtils.dip2px(24), DollyUtils.dip2px(16));

        List<HomeArticleTopicBean> list = articlesMap.get(selectedCategory);
        if (list != null && list.size() > pos) {
            HomeArticleTopicBean data = list.get(pos);
            subLayoutView.setTag(data);
            subLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeArticleTopicBean data = (HomeArticleTopicBean)v.getTag();
                    // Opens the article with title, share and favorite on; the article number is
                    // the favorite id and the article's collection type is the favorite type.
                    ClickBean clickBean = new ClickBean()
                        .setUrl(data.getUrl())
                        .setTitle("文章详情")
                        .showTitle()
                        .showShare()
                        .setFavorId(data.getArticleNo()) // favorType = collectionType
                        .setFavorType(data.getCollectionType())
                        .showFavor();
                    HyUtils.startHyActivity(mContext, clickBean);
                }
            });

            LinearLayout tvInfoView = new LinearLayout(mContext);
            tvInfoView.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 lets the text column take all the width left after the
            // fixed 80 dp image.
            LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            infoParams.weight = 1;
            tvInfoView.setPadding(0, 0, DollyUtils.dip2px(16), 0);
            tvInfoView.setLayoutParams(infoParams);

            TextView tvTitle = new TextView(mContext);
            // Zero height with weight 1 gives the title the space the abstract does not use,
            // capped at two lines ending in an ellipsis.
            LinearLayout.LayoutParams tvTitleParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            tvTitleParams.weight = 1;
            tvTitle.setLayoutParams(tvTitleParams);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tvTitle.setTextColor(Color.parseColor("#333333"));
            tvTitle.getPaint().setFakeBoldText(true);
            tvTitle.setMaxLines(2);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvTitle.setText(data.getArticleTitle());

            TextView tvContent = new TextView(mContext);
            tvContent.setTextColor(Color.parseColor("#999999"));
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tvContent.setText(data.getArticleAbstract());

            tvInfoView.addView(tvTitle);
            tvInfoView.addView(tvContent);

            RoundImageView ivArticleImage = new RoundImageView(mContext);
            ivArticleImage.setLayoutParams(new ViewGroup.LayoutParams(DollyUtils.dp2px(80), DollyUtils.dip2px(65)));
            ivArticleImage.setRadius(DollyUtils.dip2px(6));
            // An empty head URL shows the default rectangle instead of a Glide load.
            String articleHeadUrl = data.getArticleHeadUrl();
            if (TextUtils.isEmpty(articleHeadUrl)) {
                ivArticleImage.setImageResource(R.drawable.default_rectangle);
            } else {
                Glide.with(mContext).load(articleHeadUrl).into(ivArticleImage);
            }
            subLayoutView.addView(tvInfoView);
            subLayoutView.addView(ivArticleImage);
        }

        return subLayoutView;
    }

    /**
     * 初始化拉灯的宣传
     */
    private void initBottomBanner(View contentView) {
        bottomBanner = (Banner)contentView.findViewById(R.id.home_bottom_banner);
        getBottomBanners();
    }

    /**
     * The query goes as one parameter holding a JSON object string with the use node and the
     * bottom banner type; key order inside it follows HashMap iteration.
     */
    private void getBottomBanners() {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> queryStr = new HashMap<>();
        queryStr.put("bannerUseNode", "NOT_DISTINGUISH");
        queryStr.put("bannerType", "XB_APP_BOTTOM");
        params.put("bannerQueryStr", JSONObject.toJSONString(queryStr));
        HttpHelper.getInstance().post("api/getBanner", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONArray data = jsonObject.getJSONArray("data");
                // Only a non-empty data array updates the banner; an empty array or a failure
                // keeps what it already shows.
                if (data != null && data.size() > 0) {
                    bottomBannerBeans = JSONObject.parseArray(data.toJSONString(), BottomBannerBean.class);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshBottomBannerData();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * Same sizing and rotation as the top banner, so a 990 px width gives a 210 px height. A click
     * logs on both channels and opens the bean's URL with no title and no share.
     */
    private void refreshBottomBannerData() {
        List<String> imgUrls = new ArrayList<>();
        if (bottomBannerBeans == null) {
            bottomBanner.setVisibility(View.GONE);
            return;
        }
        int size = bottomBannerBeans.size();
        for (int i = 0; i < size; i++) {
            imgUrls.add(bottomBannerBeans.get(i).getImgUrl());
        }
        if (imgUrls.size() == 0) {
            bottomBanner.setVisibility(View.GONE);
        } else {
            bottomBanner.setVisibility(View.VISIBLE);
            int imageWidth = DollyUtils.getScreenWidth(mContext) - DollyUtils.dp2px(32);
            int imageHeight = (int) (imageWidth * 146.0 / 686.0);
            bottomBanner.setImageLoader(new HomeBannerImageLoader(mContext, imageWidth, imageHeight));
            ViewGroup.LayoutParams layoutParams = bottomBanner.getLayoutParams();
            layoutParams.height = imageHeight;
            bottomBanner.setLayoutParams(layoutParams);
            bottomBanner.setDelayTime(3000);
            bottomBanner.setImages(imgUrls);
            bottomBanner.setBannerStyle(0);
            bottomBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    UMAgent.builder().context(mContext).eventId("home_banner_CUSTOM_CLICK").send();
                    EsLog.builder()
                        .target("home_banner_CUSTOM_CLICK")
                        .eventTypeName("首页_私人定制banner_点击")
                        .click()
                        .save();
                    BottomBannerBean bottomBannerBean = bottomBannerBeans.get(position);
                    goActiveArea(bottomBannerBean.getUrl(), "", false);
                }
            });
            bottomBanner.start();
        }
    }

    /**
     * Navigation is posted through mHandler, so it runs there whether reached from a banner click
     * or a login callback.
     */
    private void goActiveArea(String url, String title, boolean showShare) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HyUtils.startHy(mContext, url, title, showShare);
            }
        });
    }

    /**
     * 初始化 合作方的 logo
     */
    private void initBottomLogos(View contentView) {
        // Logs the tap on both channels and opens the values page with an empty title.
        contentView.findViewById(R.id.tv_more_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_valuesviewmore_CLICK").send();
                EsLog.builder()
                    .target("home_valuesviewmore_CLICK")
                    .eventTypeName("首页_价值观查看更多_点击")
                    .click()
                    .save();
                HyUtils.startHy(mContext, "optionAboutValues", "");
            }
        });

        // The logo adapter is attached before any logo arrives, starting on the empty bottomLogos
        // list.
        this.bottomLogosRecyclerView = (RecyclerView)contentView.findViewById(R.id.rv_logo_recycler_view);
        initLogoRecyclerView(bottomLogosRecyclerView);

        contentView.findViewById(R.id.tv_consult_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_intelligent_CLICK").send();
                EsLog.builder()
                    .target("home_intelligent_CLICK")
                    .eventTypeName("首页_底部智能顾问_点击")
                    .click()
                    .save();
                // Posts key_switch_bottom_tab with the value 3 on EventBus instead of navigating
                // here.
                EventBus.getDefault().post(new BaseEvent("key_switch_bottom_tab", 3));
            }
        });

        TextView tvAboutPhone = (TextView)contentView.findViewById(R.id.tv_about_phone);
        String aboutPhoneStr = "电话咨询:10100000";
        // Colors only the number part of the label grey.
        SpannableString spannableString = SpanUtil.setTextColorSpan(new SpannableString(aboutPhoneStr), aboutPhoneStr, "10100000", Color.parseColor("#999999"));
        tvAboutPhone.setText(spannableString);
        tvAboutPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_phone_CLICK").send();
                EsLog.builder()
                    .target("home_phone_CLICK")
                    .eventTypeName("首页_电话咨询_点击")
                    .click()
                    .save();
                // Dialing goes through the permission request first.
                checkCallPhonePermission("10100000");
            }
        });

        getBottomLogos();
    }

    /**
     * Requests CALL_PHONE; only allow() dials, and denial is handled by DefaultDenyCallback.
     * mContext is cast to Activity, so the fragment must have an Activity as its context.
     */
    private void checkCallPhonePermission(String phoneNumber) {
        PermissionUtil.builder().context(mContext)
                .permission("android.permission.CALL_PHONE")
                .build()
                .request(new DefaultDenyCallback((Activity) mContext) {
                    @Override
                    public void allow() {
                        callPhone(phoneNumber);
                    }
                });
    }

    /**
     * ACTION_CALL dials without a confirmation screen and needs the grant requested in
     * checkCallPhonePermission, which is why the lint check is suppressed here.
     */
    @SuppressLint("MissingPermission")
    private void callPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        mContext.startActivity(intent);
    }

    /**
     * Horizontal logo strip; each item is drawn by the single item style below.
     */
    private void initLogoRecyclerView(RecyclerView bottomLogosRecyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        bottomLogosRecyclerView.setLayoutManager(linearLayoutManager);

        this.bottomLogoAdapter = new RViewAdapter<>(bottomLogos);
        this.bottomLogoAdapter.addItemStyles(new BaseRViewItem<Object>() {
            @Override
            public boolean isItemView(Object item, int position) {
                return true;
            }

            @Override
            public int getItemLayout() {
                return R.layout.item_home_logo_layout;
            }

            // The first item gets a 16 dp left margin, every item a 6 dp right margin. A String
            // loads through Glide, with an empty string falling back to the default rectangle; an
            // Integer is a drawable id; any other type shows the default.
            @Override
            public void convert(RViewHolder holder, Object data, int position) {
                LinearLayout llContainer = (LinearLayout) holder.getView(R.id.ll_logo_container);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)llContainer.getLayoutParams();
                layoutParams.leftMargin = position == 0 ? DollyUtils.dip2px(16) : 0;
                layoutParams.rightMargin = DollyUtils.dip2px(6);
                llContainer.setLayoutParams(layoutParams);

                ImageView ivImage = (ImageView) holder.getView(R.id.iv_logo);
                if (data instanceof String) {
                    if (!TextUtils.isEmpty((String)data)) {
                        Glide.with(mContext).load(data).into(ivImage);
                    } else {
                        ivImage.setImageResource(R.drawable.default_rectangle);
                    }
                } else if (data instanceof Integer) {
                    ivImage.setImageResource((Integer) data);
                } else {
                    ivImage.setImageResource(R.drawable.default_rectangle);
                }
            }
        });
        bottomLogosRecyclerView.setAdapter(bottomLogoAdapter);
    }

    /**
     * A non-empty URL list replaces the logos. An empty or null list at status 0, or a failed
     * request, installs five bundled partner drawables; any other status changes nothing. The list
     * is filled in the callback and the adapter updated on the handler.
     */
    private void getBottomLogos() {
        HttpHelper.getInstance().post("api/bottomImg", null, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject.getIntValue("status") == 0) {
                    List<String> logos = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), String.class);
                    bottomLogos.clear();
                    if (logos == null || logos.size() == 0) {
                        bottomLogos.add(R.drawable.partner_02);
                        bottomLogos.add(R.drawable.partner_01);
                        bottomLogos.add(R.drawable.partner_00);
                        bottomLogos.add(R.drawable.partner_03);
                        bottomLogos.add(R.drawable.partner_04);
                    } else {
                        bottomLogos.addAll(logos);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            bottomLogoAdapter.updateDatas(bottomLogos);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                bottomLogos.clear();
                bottomLogos.add(R.drawable.partner_02);
                bottomLogos.add(R.drawable.partner_01);
                bottomLogos.add(R.drawable.partner_00);
                bottomLogos.add(R.drawable.partner_03);
                bottomLogos.add(R.drawable.partner_04);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bottomLogoAdapter.updateDatas(bottomLogos);
                    }
                });
            }
        });
    }

    /**
     * The prompt shows only while logged out; later login and logout events toggle it in
     * onReceiveEvent.
     */
    private void initLoginView(View contentView) {
        this.llLoginToast = contentView.findViewById(R.id.ll_login_toast);
        this.llLoginToast.setVisibility(DollyApplication.isLogin ? View.GONE : View.VISIBLE);

        this.llLoginToast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("APP_homebase_oneclick_CLICK").send();
                EsLog.builder()
                    .target("APP_homebase_oneclick_CLICK")
                    .eventTypeName("APP_首页底部一键登录_点击")
                    .click()
                    .save();

                // After a successful one-key login, opens the customer rights page.
                OneKeyLoginUtil.getInstance().loginDialog(mContext, true, contextName, new OnLoginPluginListener() {
                    @Override
                    public void onLoginSuccess(String token) {
                        goActivityArea();
                    }
                });
            }
        });
    }

    /**
     * Opens the customer rights page with its external parameter and an empty title, posted
     * through mHandler.
     */
    private void goActivityArea() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HyUtils.startHy(mContext, "customerRights?external=11bee_gf_app_newgift", "");
            }
        });
    }

    /**
     * Sends the cards version and merges the returned red dots into the card entries before
     * redrawing. Both callbacks stop the refresh spinner, true on success and false on failure,
     * including the calls from resume when no pull is running. A failure keeps earlier red-dot
     * data.
     */
    private void getHomeCardRedDot() {
        HashMap<String, String> params = new HashMap<>();
        params.put("version", cardsVersion);

        HttpHelper.getInstance().post("api/spot", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                homeCardsRedDotBeans = JSONObject.parseArray(jsonArray.toJSONString(), HomeCardsRedDotBean.class);
                // The merge runs before the post, so the redraw already sees the matched beans.
                handleRedDot();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        homeRefreshLayout.finishRefresh(true);
                        refreshHomeSixCardsData();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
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
     * For every URL entry of every card, scans all red-dot beans and stores each one whose code
     * matches, so when several match the last wins, and an entry with no match keeps any bean set
     * earlier. Work is cards × entries × dots: 6 cards, 4 entries each and 10 dots make 240
     * comparisons.
     */
    private void handleRedDot() {
        int size = homeCardBeans.size();
        int redSize = homeCardsRedDotBeans.size();
        for (int i = 0; i < size; i++) {
            List<HomeCardBean.UrlDescBean> urlDesc = homeCardBeans.get(i).getUrlDesc();
            int urlSize = urlDesc.size();
            for (int j = 0; j < urlSize; j++) {
                HomeCardBean.UrlDescBean urlDescBean = urlDesc.get(j);
                for (int k = 0; k < redSize; k++) {
                    HomeCardsRedDotBean homeCardsRedDotBean = homeCardsRedDotBeans.get(k);
                    if (homeCardsRedDotBean.getCode().equals(urlDescBean.getCode())) {
                        urlDescBean.setRedDotBean(homeCardsRedDotBean);
                    }
                }
            }
        }
    }

    /**
     * The button is made visible only outside release builds; a tap opens ConfigActivity.
     */
    private void initDebug(View contentView) {
        TextView debugBtn = contentView.findViewById(R.id.debug_button);
        if (!DollyApplication.isRelease()) {
            debugBtn.setVisibility(View.VISIBLE);
        }
        debugBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                ConfigActivity.start(mContext);
            }
        });
    }

    /**
     * Records the attach time before the super call; the measurement ends on the first onResume.
     */
    @Override
    public void onAttach(Context context) {
        startTime = System.currentTimeMillis();
        isAttach = true;
        super.onAttach(context);
    }
    
    /**
     * The first resume after attach logs the elapsed time under native_page_render_time_0. Every
     * resume then refreshes red dots, advances the arrow hint, refreshes the first hot-topic card
     * if a topic was opened, and checks that the login state matches the cookie.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isAttach) {
            long cost = System.currentTimeMillis() - startTime;
            MonitorLog.builder()
                .contextName(contextName)
                .action("adr_behavior")
                .cost(String.valueOf(cost))
                .logName("native_page_render_time_0")
                .build()
                .save();

            isAttach = false;
        }

        getHomeCardRedDot();
        arrowNext();
        refreshPkStationCard();
        checkLoginStatus();
    }

    /**
     * The flag is cleared first, so one visit triggers one refresh; with no cards loaded, it is
     * cleared with no other effect.
     */
    private void refreshPkStationCard() {
        // 如果是点击进入热点，则需要更新第一个卡片
        if (clickPkStation) {
            clickPkStation = false;
            if (pkCardModels.size() > 0) {
                pkCardModels.get(0).refreshData();
            }
        }
    }

    /**
     * Becoming visible repeats the resume work except the time log and the hot-topic card refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getHomeCardRedDot();
            arrowNext();
            checkLoginStatus();
        }
    }

    /**
     * A logged-in state is treated as stale when the cookie has no user number or one that differs
     * from the stored one. The code then clears the login flag and the stored user number, rebinds
     * push, broadcasts logout on LiveDataBus and EventBus, and calls oneKeyHangup only when
     * SyncData.sSyncLinkSuccess is set.
     */
    private void checkLoginStatus() {
        String cookieUserNo = HyUtils.getCookieUserNo();
        String userNo = SPUtils.getInstance().getUserNo();
        DLog.d("===>Janus", String.format("本地userNo = %s | cookie = %s", userNo, cookieUserNo));
        if (DollyApplication.isLogin) {
            if (TextUtils.isEmpty(cookieUserNo) || !userNo.equals(cookieUserNo)) {
                DollyApplication.isLogin = false;
                SPUtils.getInstance().save("KEY_USER_NO", "");
                // 重新绑定
                DollyPushManager.getInstance().bindServer();
                LiveDataBus.get().with("tag_login_out").postValue(null);
                EventBus.getDefault().post(new BaseEvent("key_logout", null));

                if (SyncData.sSyncLinkSuccess) {

                    JanusManager.getInstance().oneKeyHangup("checkLoginStatus");
                }
            }
        }

    }

    /**
     * Runs while the "key_show_home_arrow" preference is true, true by default. arrowIndex moves
     * from -1 to 0 (no hint), then 1 to 4 put a hint on cards 1 to 4 on later resumes or reshows;
     * at 5 the preference is saved false and every hint is hidden. arrowIndex is not stored, so a
     * new fragment before the last step starts again at 0.
     */
    private void arrowNext() {
        if (SPUtils.getInstance().getBoolean("key_show_home_arrow", true)) {
            arrowIndex++;
            if (arrowIndex > 4) {
                SPUtils.getInstance().save("key_show_home_arrow", false);
            }
            refreshSixCardsArrow();
        }
    }

    /**
     * Hides every hint first so at most one card shows one; index 0, or 5 and above, leaves them
     * all hidden.
     */
    private void refreshSixCardsArrow() {
        homeCard0.hideArrowNotice();
        homeCard1.hideArrowNotice();
        homeCard2.hideArrowNotice();
        homeCard3.hideArrowNotice();
        homeCard4.hideArrowNotice();
        homeCard5.hideArrowNotice();
        switch (arrowIndex) {
            case 0:
                break;
            case 1:
                homeCard1.showArrowNotice("测测你的风险指数有多高");
                break;
            case 2:
                homeCard2.showArrowNotice("这里有你专属的保障方案");
                break;
            case 3:
                homeCard3.showArrowNotice("所见即所买，省50%");
                break;
            case 4:
                homeCard4.showArrowNotice("看看大家都在买什么");
                break;
        }
    }

    /**
     * Each branch checks for null, so an event before the views are bound is skipped.
     * key_notify_home_pk_card reloads the first hot-topic card, and key_refresh_home starts the
     * pull-to-refresh flow from code.
     */
    @Override
    public void onReceiveEvent(String key, Object arg1) {
        switch (key) {
            case "key_login":
                if (null != llLoginToast) {
                    llLoginToast.setVisibility(View.GONE);
                }
                break;
            case "key_logout":
                if (null != llLoginToast) {
                    llLoginToast.setVisibility(View.VISIBLE);
                }
                break;
            case "key_notify_home_pk_card":
                if (homeLayerView != null) {
                    homeLayerView.refreshFirstData();
                }
                break;
            case "key_refresh_home":
                if (homeRefreshLayout != null) {
                    homeRefreshLayout.autoRefresh();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_root;
    }

    /**
     * Page name reported for analytics.
     */
    @Override
    protected String getUMPageName() {
        return "home";
    }

}
