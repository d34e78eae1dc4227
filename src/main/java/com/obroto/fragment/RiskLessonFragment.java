/*
 * Builds the lesson tab: a search bar, five fixed topic banners, a three-tab guide list backed by
 * the network and a local cache, and a five-tab article area hosted in child fragments, all inside
 * a pull-to-refresh layout. onCreateView inflates the layout and creates the main-thread Handler
 * before bindView wires every section, because the HTTP callbacks post their UI updates through
 * that Handler. The guide tabs share three parallel structures indexed 0 to 2 (tab title,
 * LinearLayout container, in-memory bean list), and requestIndexArticles, transSpeakBeans and
 * showIndexTabView keep them in step. Pulling to refresh re-requests the search hint and all three
 * guide lists and broadcasts a refresh tag, and onAttach/onResume log the time taken to render the
 * page.
 */
package com.obroto.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.SearchActivity;
import com.obroto.aop.SingleClick;
import com.obroto.bean.ClickBean;
import com.obroto.bean.HomeSpeakBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.MonitorLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.SPUtils;
import com.obroto.utils.ViewUtil;
import com.obroto.view.tab.OnTabClickListener;
import com.obroto.view.tab.TabLayout;
import com.bumptech.glide.Glide;
import com.hy.contacts.HyUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description 专题页布局
 */
public class RiskLessonFragment extends Fragment {
    /**
     * The five article fragments, in the same order as the five article tab titles so a tab
     * position indexes straight into this list.
     */
    private ArrayList<Fragment> articleFragments;
    private Context mContext;

    private TextView tvLessonSearch;

    /**
     * Built once in initSpecialTopic and read by the banner click listeners, so they must exist
     * before any banner can be tapped.
     */
    private ClickBean tab0ClickBean;
    private ClickBean tab1ClickBean;
    private ClickBean tab2ClickBean;
    private ClickBean tab3ClickBean;
    private ClickBean tab4ClickBean;

    /**
     * Created in onCreateView on the main thread, so runnables posted from HTTP callbacks run on
     * the UI thread.
     */
    private Handler handler;

    private TabLayout indexTabLayout;
    /**
     * One in-memory bean list per guide tab (positions 0 to 2); an empty list means that tab has
     * not loaded yet, which drives both lazy loading and the placeholder choice in
     * transSpeakBeans.
     */
    private List<List<HomeSpeakBean>> indexDataList;
    /**
     * The three guide containers, index-aligned with indexDataList and the guide tab titles;
     * showIndexTabView toggles them by that index.
     */
    private ArrayList<LinearLayout> indexTabViews = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;

    /**
     * LiveDataBus key posted on pull-to-refresh so any observer of it can reload its articles.
     */
    public static final String TAG_REFRESH_ARTICLE = "tag.home.refresh";
    /**
     * Starts empty and is replaced by the server hint or the string resource fallback; whatever
     * value it holds at tap time is passed to the search screen.
     */
    private String lessonSearchHint = "";
    /**
     * Selected guide tab, read by the "more" link to choose which guide collection to open.
     */
    private int currentIndexPosition = 0;

    public static RiskLessonFragment newInstance() {
        return new RiskLessonFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_risk_lesson, container, false);
        mContext = getContext();
        handler = new Handler();
        bindView(view);
        return view;
    }


    /**
     * refreshLayout is set up first because the guide requests started later call finishRefresh on
     * it, and the guide TabLayout is bound before the guide views because a successful position-0
     * response selects tab 0 on it.
     */
    private void bindView(View view) {
        initRefreshLayout(view);
        initSearchLayout(view);
        initSpecialTopic(view);
        initIndexTabLayout(view);
        initIndexTabViews(view);
        initTabLayout(view);
        initFragments();
    }

    private void initSearchLayout(View view) {
        tvLessonSearch = view.findViewById(R.id.tv_lesson_search);
        View llSearchLabel = view.findViewById(R.id.ll_search_label);
        llSearchLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search screen receives the current hint under the "hint_text" extra.
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("hint_text", lessonSearchHint);
                startActivity(intent);
            }
        });
        requestSearchData();
    }

    /**
     * Fetches the suggested search text; a failure leaves both the field and the label unchanged.
     */
    private void requestSearchData() {
        HttpHelper.getInstance().post("api/everybodySearching", null, new ICallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject json = JSONObject.parseObject(data);
                // An empty or missing "data" value falls back to the default search hint resource.
                lessonSearchHint = json.getString("data");
                if (TextUtils.isEmpty(lessonSearchHint)) {
                    lessonSearchHint = getString(R.string.search_hint);
                }
                // The TextView is only touched inside a runnable posted to the main-thread
                // handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvLessonSearch.setText(lessonSearchHint);
                    }
                });
            }

            @Override
            public void onFailure(int code, String e) {

            }
        });
    }

    /**
     * Each banner opens the same topic page with a different collectionType query value, titled
     * per banner with an animated title bar; the beans are prepared up front and shared with the
     * listeners below.
     */
    private void initSpecialTopic(View view) {
        tab0ClickBean = new ClickBean()
                .setUrl(String.format("articleInsuranceTopic?collectionType=%s", "diff_insure"))
                .setTitle("小贝保险专题").setTitleBarAlphaAnim(true).showTitle();
        tab1ClickBean = new ClickBean()
                .setUrl(String.format("articleInsuranceTopic?collectionType=%s", "baby_insured")).
                        setTitle("宝宝投保").setTitleBarAlphaAnim(true).showTitle();
        tab2ClickBean = new ClickBean()
                .setUrl(String.format("articleInsuranceTopic?collectionType=%s", "elderly_insured")).
                        setTitle("老人投保").setTitleBarAlphaAnim(true).showTitle();
        tab3ClickBean = new ClickBean()
                .setUrl(String.format("articleInsuranceTopic?collectionType=%s", "adult_insured")).
                        setTitle("成人投保").setTitleBarAlphaAnim(true).showTitle();
        tab4ClickBean = new ClickBean()
                .setUrl(String.format("articleInsuranceTopic?collectionType=%s", "sickness_insured")).
                        setTitle("带病投保").setTitleBarAlphaAnim(true).showTitle();
        ImageView llLesson0 = view.findViewById(R.id.ll_lesson_0);
        // The banner height is derived from its width: screen width minus 32dp, multiplied by a
        // fixed factor, truncated to int.
        llLesson0.getLayoutParams().height = (int) ((DollyUtils.getScreenWidth(mContext) -
                DollyUtils.dip2px(32.0F)) * 0.22157434402332363);
        llLesson0.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                HyUtils.startHyActivity(mContext, tab0ClickBean);
            }
        });

        // Each of the two banner rows is sized from half of (screen width minus 45dp) times one
        // shared factor, so both rows end up the same height.
        view.findViewById(R.id.ll_tab_1).getLayoutParams().height = (int) ((DollyUtils.getScreenWidth(mContext) -
                DollyUtils.dip2px(45.0F)) / 2 * 0.459214501510574);

        view.findViewById(R.id.ll_lesson_1).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                HyUtils.startHyActivity(mContext, tab1ClickBean);
            }
        });
        view.findViewById(R.id.ll_lesson_2).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                HyUtils.startHyActivity(mContext, tab2ClickBean);
            }
        });

        view.findViewById(R.id.ll_tab_2).getLayoutParams().height = (int) ((DollyUtils.getScreenWidth(mContext) -
                DollyUtils.dip2px(45.0F)) / 2 * 0.459214501510574);
        view.findViewById(R.id.ll_lesson_3).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                HyUtils.startHyActivity(mContext, tab3ClickBean);
            }
        });

        view.findViewById(R.id.ll_lesson_4).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                HyUtils.startHyActivity(mContext, tab4ClickBean);
            }
        });
    }

    /**
     * Load-more is disabled; only pull-down refresh is handled.
     */
    private void initRefreshLayout(final View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                requestSearchData();
                // Re-renders tab 0 from the saved cache before the network answers, then reloads
                // all three guide lists, whatever tab was loaded before.
                showCacheData();
                requestIndexArticles(0);
                requestIndexArticles(1);
                requestIndexArticles(2);
                // Observers of TAG_REFRESH_ARTICLE are notified with a null value, so the signal
                // itself carries no data.
                LiveDataBus.get().with(TAG_REFRESH_ARTICLE).postValue(null);
            }
        });
    }

    /**
     * Registers the three guide containers in tab order, creates their empty bean lists, then
     * shows tab 0, renders the cache and requests tab 0 from the network.
     */
    private void initIndexTabViews(View view) {
        View tvMoreIndex = view.findViewById(R.id.tv_more_index);
        ViewUtil.expandTouchArea(tvMoreIndex);
        tvMoreIndex.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // The "more" link opens the guide page for whichever guide tab is currently
                // selected, e.g. position 1 gives collectionType=insurance_strategy.
                ClickBean clickBean = new ClickBean()
                        .setUrl(String.format("articleInsuranceGuide?collectionType=%s", getCollectionTypeByPosition(currentIndexPosition)))
                        .setTitle("保险指南").showTitle();
                HyUtils.startHyActivity(mContext, clickBean);
            }
        });
        LinearLayout indexTab0 = (LinearLayout) view.findViewById(R.id.ll_index_tab0);
        indexTabViews.add(indexTab0);
        LinearLayout indexTab1 = (LinearLayout) view.findViewById(R.id.ll_index_tab1);
        indexTabViews.add(indexTab1);
        LinearLayout indexTab2 = (LinearLayout) view.findViewById(R.id.ll_index_tab2);
        indexTabViews.add(indexTab2);

        List<HomeSpeakBean> indexDataList0 = new ArrayList<>();
        List<HomeSpeakBean> indexDataList1 = new ArrayList<>();
        List<HomeSpeakBean> indexDataList2 = new ArrayList<>();
        indexDataList = new ArrayList<>();
        indexDataList.add(indexDataList0);
        indexDataList.add(indexDataList1);
        indexDataList.add(indexDataList2);

        showIndexTabView(0);
        showCacheData();
        requestIndexArticles(0);
    }

    /**
     * Only tab 0 is ever cached on disk; with no cached string it renders null, which becomes
     * three placeholders while the in-memory list is still empty.
     */
    private void showCacheData() {
        String dataString = SPUtils.getInstance().getString(String.format("key_lesson_index%s", 0));
        if (!TextUtils.isEmpty(dataString)) {
            transSpeakBeans(0, JSONObject.parseArray(dataString, HomeSpeakBean.class));
        } else {
            transSpeakBeans(0, null);
        }
    }

    /**
     * Requests the first page of one guide tab and, on success, replaces that tab's in-memory list
     * and re-renders it on the main thread.
     */
    private void requestIndexArticles(final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("collectionType", getCollectionTypeByPosition(position));
        params.put("queryType", "insurance_guide");
        params.put("pageStart", "1");
        HttpHelper.getInstance().post("api/getArticleTopicList", params, new ICallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject json = JSONObject.parseObject(data);
                final JSONObject data1 = json.getJSONObject("data");
                // A response without data.articleCollections only stops the refresh animation and
                // keeps the current content.
                if (data1 == null || !data1.containsKey("articleCollections")) {
                    refreshLayout.finishRefresh(true);
                    return;
                }
                String articleCollections = data1.getString("articleCollections");
                // Only the tab 0 payload is written to SharedPreferences storage, matching the
                // single key read by showCacheData.
                if (position == 0) {
                    SPUtils.getInstance().save(String.format("key_lesson_index%s", position), articleCollections);
                }
                final List<HomeSpeakBean> dataList = JSONObject.parseArray(articleCollections, HomeSpeakBean.class);

                // The in-memory list is filled before posting, so later empty renders for this tab
                // fall back to it instead of showing placeholders.
                List<HomeSpeakBean> originList = indexDataList.get(position);
                originList.clear();
                originList.addAll(dataList);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        transSpeakBeans(position, dataList);
                        refreshLayout.finishRefresh(true);
                        // A tab 0 response also selects tab 0 and shows its container, resetting
                        // the guide section even if the user had moved to another tab.
                        if (position == 0) {
                            currentIndexPosition = 0;
                            indexTabLayout.setSelectedPosition(0);
                            showIndexTabView(0);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, tab 0 keeps whatever is on screen (typically cached data),
                        // while tabs 1 and 2 are re-rendered from memory or placeholders.
                        if (position != 0) {
                            transSpeakBeans(position, null);
                        }
                        refreshLayout.finishRefresh(true);
                    }
                });
            }
        });
    }

    /**
     * Rebuilds one guide container from scratch. Fresh data takes priority, then the in-memory
     * list, and with neither the container gets three unfilled placeholder rows.
     */
    private void transSpeakBeans(final int position, final List<HomeSpeakBean> dataList) {
        LinearLayout indexTabView = indexTabViews.get(position);
        indexTabView.removeAllViews();
        // Placeholders only appear when both the passed list and the stored list for this position
        // are empty.
        if ((dataList == null || dataList.size() == 0) && isCacheEmpty(position)) {
            // No data yet: show three empty placeholder items
            for (int i = 0; i < 3; i++) {
                indexTabView.addView(LayoutInflater.from(mContext).inflate(R.layout.item_risk_index_recycler_view, null));
            }
            return;
        }
        List<HomeSpeakBean> dataList1;
        // A null or empty argument with a non-empty stored list re-renders the stored list, e.g.
        // after a failed refresh of tab 1.
        if (dataList != null && dataList.size() != 0) {
            dataList1 = dataList;
        } else {
            dataList1 = indexDataList.get(position);
        }
        for (HomeSpeakBean item : dataList1) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_risk_index_recycler_view, null);
            ImageView itemImage = (ImageView) itemView.findViewById(R.id.iv_index_image);
            TextView itemTitle = (TextView) itemView.findViewById(R.id.tv_index_title);
            TextView itemDesc = (TextView) itemView.findViewById(R.id.tv_index_desc);
            Glide.with(mContext).load(item.getArticleHeadUrl()).into(itemImage);
            itemTitle.setText(item.getArticleTitle());
            itemDesc.setText(item.getArticleAbstract());
            // The bean is stored on the row so the shared click listener can read it back and open
            // its click target.
            itemView.setTag(item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeSpeakBean speakBean = (HomeSpeakBean) view.getTag();
                    HyUtils.startHyActivity(mContext, speakBean.getClickBean());
                }
            });
            indexTabView.addView(itemView);
        }
    }

    /**
     * True for a missing or empty stored list at this position.
     */
    private boolean isCacheEmpty(int position) {
        List<HomeSpeakBean> cache = indexDataList.get(position);
        return cache == null || cache.size() == 0;
    }

    /**
     * Guide tab titles are in positions 0 to 2, matching getCollectionTypeByPosition and
     * indexTabViews.
     */
    private void initIndexTabLayout(View view) {
        indexTabLayout = view.findViewById(R.id.index_tab_layout);
        ArrayList<String> titles = new ArrayList<>();
        titles.add("基础知识");
        titles.add("投保策略");
        titles.add("保险理赔");
        indexTabLayout.setTitles(titles);
        indexTabLayout.setSelectedPosition(0);
        indexTabLayout.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                currentIndexPosition = position;
                showIndexTabView(position);
                // A tab is fetched only the first time it is opened with no data; later taps reuse
                // the stored list until a pull-to-refresh.
                if (indexDataList.get(position).size() == 0) {
                    requestIndexArticles(position);
                }
            }

            @Override
            public void onTabDouble(int position) {
            }
        });
    }

    /**
     * Exactly the container at the given position is VISIBLE and the other two are GONE.
     */
    private void showIndexTabView(int position) {
        int count = indexTabViews.size();
        for (int i = 0; i < count; i++) {
            View indexTabView = indexTabViews.get(i);
            if (i == position) {
                indexTabView.setVisibility(View.VISIBLE);
            } else {
                indexTabView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Article tab clicks index into articleFragments, which initFragments fills right after this
     * listener is set, before any tap can arrive.
     */
    private void initTabLayout(View view) {
        TabLayout tabLayout = view.findViewById(R.id.article_tab_layout);
        ArrayList<String> titles = new ArrayList<>();
        titles.add("热门");
        titles.add("重疾");
        titles.add("寿险");
        titles.add("医疗");
        titles.add("意外");
        tabLayout.setTitles(titles);
        tabLayout.setSelectedPosition(0);
        tabLayout.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                showFragment(articleFragments.get(position));
            }

            @Override
            public void onTabDouble(int position) {
            }
        });
    }

    /**
     * Fragments are created in tab order; only the first is flagged true, and it is shown at once
     * to match tab 0 being selected.
     */
    private void initFragments() {
        articleFragments = new ArrayList<>();
        articleFragments.add(HomeArticleFragment.newInstance("evaluation_hot", true));
        articleFragments.add(HomeArticleFragment.newInstance("serious_illness", false));
        articleFragments.add(HomeArticleFragment.newInstance("life_insurance", false));
        articleFragments.add(HomeArticleFragment.newInstance("medical", false));
        articleFragments.add(HomeArticleFragment.newInstance("accident", false));

        showFragment(articleFragments.get(0));
    }

    /**
     * Hides every article fragment, adds the target to article_container on first use, then shows
     * it, so only one is visible and each is added at most once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment allFragment : articleFragments) {
            transaction.hide(allFragment);
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.article_container, fragment);
        }
        transaction.show(fragment);
        // Committing while allowing state loss avoids an exception if the transaction happens
        // after the host has saved its state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Maps a guide tab position to its server collectionType; positions outside 0 to 2 produce an
     * empty string.
     */
    private String getCollectionTypeByPosition(int position) {
        String collectionType;
        switch (position) {
            case 0:
                collectionType = "basic_knowledge";
                break;
            case 1:
                collectionType = "insurance_strategy";
                break;
            case 2:
                collectionType = "insurance_claims";
                break;
            default:
                collectionType = "";
                break;
        }
        return collectionType;
    }

    public static final String CONTEXT_NAME = "RiskLessonFragment";
    /**
     * Set in onAttach and read on the first onResume after it to measure render time.
     */
    private long startTime;
    private boolean isAttach;

    /**
     * Time is captured before super.onAttach so the measurement spans the whole attach-to-resume
     * interval.
     */
    @Override
    public void onAttach(Context context) {
        startTime = System.currentTimeMillis();
        isAttach = true;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs only once per attach: e.g. attach at 1000 ms and resume at 1350 ms records a cost
        // of "350", and later resumes skip logging until the next attach.
        if (isAttach) {
            MonitorLog.builder()
                    .contextName(CONTEXT_NAME)
                    .action("adr_behavior")
                    .cost(String.valueOf(System.currentTimeMillis() - startTime))
                    .logName("native_page_render_time_1")
                    .build()
                    .save();
            isAttach = false;
        }
    }
}
