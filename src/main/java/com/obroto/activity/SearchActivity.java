/*
 * Runs a search screen that shows search history and suggested keywords until a search runs, then
 * shows results in one tab per search type. The launching Intent may supply the hint text, the
 * type list and a starting keyword. Every search goes through requestSearch: tab 0 goes to
 * requestSearchAll, which fills grouped sections, and any other tab goes to requestSearchPage,
 * which pages through a single type. Each response is parsed into beans plus a parallel list of
 * view types, and the UI update is posted through handler. Tab-indexed lists, currentKeyword,
 * currentPage and requestPage are shared by the tab, retry, load-more and chip handlers. initUI,
 * setClick, initViewPagerTitle and initViewPager must run before any search.
 */
package com.obroto.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.bean.ArticleSimpleBean;
import com.obroto.bean.ClickBean;
import com.obroto.bean.ProductSimpleBean;
import com.obroto.dolly.R;
import com.obroto.http.DollyNetworkManager;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.log.NativeLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyToast;
import com.obroto.view.NoScrollViewPager;
import com.obroto.view.SearchLinearLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hy.contacts.HyUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 搜索页
 *
 */
public class SearchActivity extends BaseActivity {
    private EditText searchEdit;                    //搜索输入框
    private ImageView deleteHistory;                //删除搜索历史记录
    private ImageView cleanSearch;                  //清空输入框内容
    private SearchLinearLayout historyLayout;       //搜索历史关键字布局
    private LinearLayout viewPagerTitle;            //搜索结果tab容器
    private View titleLine;                         //搜索结果tab的分割线
    private RelativeLayout historyTitleLayout;      //历史记录
    private SearchLinearLayout recommendLayout;     //猜你想搜
    private TextView recommendTitleText;            //猜你想搜title
    private TextView cancelText;                    //取消
    private NoScrollViewPager viewPager;            //左右滑动界面容器---搜索结果
    private ArrayList<String> historyKeywordList;   //历史搜索关键字
    /**
     * titleLayoutList, titleTextList and titleMarkList are filled together by initViewPagerTitle,
     * and footerList and adapterList are filled together by initViewPager, so one index names the
     * same tab in all five lists.
     */
    private ArrayList<View> titleMarkList;          //每一个搜索tab的底部下划线
    private ArrayList<LinearLayout> titleLayoutList;//每一个搜索tab的容器
    private ArrayList<TextView> titleTextList;      //每一个搜索tab的title
    private ArrayList<SmartRefreshLayout> footerList;   //每一个搜索tab的列表
    private ArrayList<SearchAdapter> adapterList;       //每一个搜索tab的适配器
    /**
     * Read again by the retry button, tab switching and load-more, so those actions repeat the
     * last search rather than rereading the input box.
     */
    private String currentKeyword;                  //当前搜索的关键字

    private String searchHintText;      //搜索输入框的占位符信息
    /**
     * Passed as the context tag of every NativeLog record written here.
     */
    private static final String contextName = "SearchActivity";
    /**
     * These strings are sent as the "types" form field, and the same values are matched in
     * getTitleName and in the switch blocks that parse responses.
     */
    private final static String TYPE_ALL = "all";               //全部
    private final static String TYPE_EVALUATION = "evaluation"; //分析
    private final static String TYPE_STUDY = "study";           //文章
    private final static String TYPE_ANSWER = "answer";         //问答
    private final static String TYPE_PRODUCT = "product";       //产品
    /**
     * The order of this list sets the tab order. requestSearch treats position 0 as the aggregated
     * tab whatever string sits there, and positions 1 and up are sent as the "types" value for
     * their own tab.
     */
    private ArrayList<String> titleType;        //搜索分类
    /**
     * Created in onCreate, so posted runnables run on the thread that created the activity, which
     * is where the view updates in the network callbacks are sent.
     */
    private Handler handler;                    //用来更新ui界面
    private RequestOptions squareOptions;       //RequestOptions的高级设置项
    private RequestOptions rectangleOptions;    //RequestOptions的高级设置项

    /**
     * One counter shared by every non-zero tab. It is reset to 1 by requestSearch and by failures,
     * and it is incremented only after a successful page reaches the adapter.
     */
    private int requestPage = 1; //当前的请求页码
    private AnimationDrawable loadingAnimation;
    private RelativeLayout loadingLayout;

    private LinearLayout netErrorView;  //网络加载失败页面
    /**
     * Holds a tab index, not a page number. It is set by setFocus and read by the retry button so
     * that a retry reloads the tab the user is looking at.
     */
    private int currentPage = 0;        //当前的搜索分类，用来判断用哪个适配器

    /**
     * Set only by showSearchResultUI and never set back to false in this class. showRecommend
     * checks it so that a suggestion response arriving after a search cannot bring the chip area
     * back over the results.
     */
    private boolean isShowSearchResultUI = false;   //是否显示搜索结果
    @Override
    protected void onResume() {
        super.onResume();
        // Opens the page timer that onPause closes with the same key. The visit event is saved on
        // every resume, so coming back from a detail page records another visit.
        UMAgent.onPageStart("home_search_VISIT");
        EsLog.builder()
                .target("home_search_VISIT")
                .eventTypeName("首页_搜索_访问")
                .visit()
                .save();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMAgent.onPageEnd("home_search_VISIT");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order of the calls below matters. initUI binds the views that setClick and
        // initViewPager use, setClick assigns searchEdit, and the tab lists must exist before the
        // keyword branch calls requestSearch.
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setContentView(R.layout.a_search);
        squareOptions = new RequestOptions().placeholder(R.drawable.default_square);
        rectangleOptions = new RequestOptions().placeholder(R.drawable.default_rectangle);

        Intent intent = getIntent();
        // An empty or missing hint_text extra falls back to the string resource, so searchEdit
        // always gets a non-empty placeholder.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("hint_text"))) {
            searchHintText = intent.getStringExtra("hint_text");
        } else {
            searchHintText = getString(R.string.search_hint);
        }
        // The default order is all, product, evaluation, study, answer. esLogEvent names its
        // events by position in this same order.
        if (intent != null && intent.getStringArrayListExtra("type_list") != null) {
            titleType = intent.getStringArrayListExtra("type_list");
        } else {
            titleType = new ArrayList<>();
            titleType.add(TYPE_ALL);
            titleType.add(TYPE_PRODUCT);
            titleType.add(TYPE_EVALUATION);
            titleType.add(TYPE_STUDY);
            titleType.add(TYPE_ANSWER);
        }

        initUI();
        initLoading();
        initNetErrorView();
        setClick();
        initViewPagerTitle(getTitleName(titleType));
        initViewPager(titleType.size());
        getSearchHistory();

        // With a starting keyword the screen goes straight to results: requestSearch with index 0
        // reaches requestSearchAll, which shows the result area. The keyword is then saved to
        // history, and the server-side hint is fetched.
        if (intent != null && intent.getStringExtra("search_keyword") != null) {
            currentKeyword = intent.getStringExtra("search_keyword");
            searchEdit.setText(currentKeyword);
            searchEdit.setSelection(currentKeyword.length());
            requestSearch(currentKeyword, 0);
            saveSearchHistory(currentKeyword);
            requestSearchData();
        } else {
            // Without a keyword the history chips are drawn from the list that getSearchHistory
            // just loaded, and suggestions are requested asynchronously.
            showHistory(historyKeywordList);
            requestRecommend();
        }
    }

    /**
     * 获取默认搜索框展示的关键词（系统搜索项方法）
     */
    private void requestSearchData() {
        // Posts with no body. On success the "data" string becomes the new placeholder, falling
        // back to the resource string when it is missing or empty. A failure leaves the hint that
        // setClick already set.
        HttpHelper.getInstance().post("api/everybodySearching", null, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObj = JSONObject.parseObject(response);
                searchHintText = jsonObj.getString("data");
                if (TextUtils.isEmpty(searchHintText)){
                    searchHintText = getString(R.string.search_hint); //如果无法从服务器上获取，赋值本来默认的
                }
                // setHint is posted through handler so that the view is changed on the thread that
                // created it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        searchEdit.setHint(searchHintText); //设置搜索输入框的占位符信息
                    }
                });

            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * 初始化网络错误界面
     */
    private void initNetErrorView() {
        // The retry button is part of the included error layout, so it is looked up inside
        // netErrorView rather than on the whole window.
        netErrorView = (LinearLayout) findViewById(R.id.network_failed);
        netErrorView.findViewById(R.id.bf_btn_retry).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                // Hiding the error view first means that a second failure shows it again through
                // the request callbacks.
                netErrorView.setVisibility(View.GONE);
                // 重点是传入当前的搜索分类，不是重头开始
                requestSearch(currentKeyword, currentPage);
            }
        });
    }

    /**
     * 初始化加载效果<br>
     */
    private void initLoading() {
        // The loading image uses an animation-list drawable as its background, which is why
        // getBackground can be cast to AnimationDrawable.
        loadingLayout = (RelativeLayout) findViewById(R.id.xiaobei_loading_layout);
        ImageView loadingImg = (ImageView) loadingLayout.findViewById(R.id.xiaobei_loading_view);
        loadingImg.setBackgroundResource(R.drawable.loading_animation_list);
        loadingAnimation = (AnimationDrawable) loadingImg.getBackground();
    }

    /**
     * 显示加载状态界面
     *
     * @param isShow
     */
    public void setLoadingViewVisibility(boolean isShow) {
        // The isRunning checks make the call idempotent: showing while the animation runs, or
        // hiding while it is stopped, changes nothing. Visibility is changed only together with
        // starting or stopping the animation.
        if (isShow) {
            if (loadingAnimation != null && !loadingAnimation.isRunning()) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingAnimation.start();
                }
            }
        } else {
            // INVISIBLE is used when hiding, not GONE, so the overlay keeps its place in the
            // layout.
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.INVISIBLE);
                    loadingAnimation.stop();
                }
            }
        }
    }

    /**
     * 根据搜索分类获取tab标题
     * @param types
     * @return
     */
    private ArrayList<String> getTitleName(ArrayList<String> types) {
        // Builds one label per type in the same order. A null or empty list gives the single label
        // "全部". For example, ["all","study","x"] gives ["全部","文章","其它"].
        ArrayList<String> titleNames = new ArrayList<>();
        if (types == null || types.isEmpty()) {
            titleNames.add("全部");
            return titleNames;
        }
        // The labels produced here are compared by setFocus(String), and it picks the first tab
        // whose text matches. Two types with the same label therefore lead to the first such tab.
        for (int i = 0; i < types.size(); i++) {
            switch (types.get(i)) {
                case TYPE_ALL:
                    titleNames.add("全部");
                    break;
                case TYPE_EVALUATION:
                    titleNames.add("分析");
                    break;
                case TYPE_STUDY:
                    titleNames.add("文章");
                    break;
                case TYPE_ANSWER:
                    titleNames.add("问答");
                    break;
                case TYPE_PRODUCT:
                    titleNames.add("产品");
                    break;
                default:
                    titleNames.add("其它");
                    break;
            }
        }
        return titleNames;
    }

    /**
     * 初始化搜索结果头部
     * @param titleName
     */
    private void initViewPagerTitle(ArrayList<String> titleName) {
        // Binds the fixed tab slots layout_1 to layout_5 one at a time, stopping at the number of
        // titles. Three titles bind layout_1 to layout_3, and the other slots are left as the XML
        // defines them.
        if (titleName != null && titleName.size() > 0) {
            titleLayoutList = new ArrayList<>();
            titleTextList = new ArrayList<>();
            titleMarkList = new ArrayList<>();
            LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout_1);
            titleLayoutList.add(layout1);
            titleTextList.add((TextView) layout1.findViewById(R.id.text));
            titleMarkList.add(layout1.findViewById(R.id.mark));
            if (titleName.size() > 1) {
                LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout_2);
                titleLayoutList.add(layout2);
                titleTextList.add((TextView) layout2.findViewById(R.id.text));
                titleMarkList.add(layout2.findViewById(R.id.mark));
                if (titleName.size() > 2) {
                    LinearLayout layout3 = (LinearLayout) findViewById(R.id.layout_3);
                    titleLayoutList.add(layout3);
                    titleTextList.add((TextView) layout3.findViewById(R.id.text));
                    titleMarkList.add(layout3.findViewById(R.id.mark));
                    if (titleName.size() > 3) {
                        LinearLayout layout4 = (LinearLayout) findViewById(R.id.layout_4);
                        titleLayoutList.add(layout4);
                        titleTextList.add((TextView) layout4.findViewById(R.id.text));
                        titleMarkList.add(layout4.findViewById(R.id.mark));
                        if (titleName.size() > 4) {
                            LinearLayout layout5 = (LinearLayout) findViewById(R.id.layout_5);
                            titleLayoutList.add(layout5);
                            titleTextList.add((TextView) layout5.findViewById(R.id.text));
                            titleMarkList.add(layout5.findViewById(R.id.mark));
                        }
                    }
                }
            }
            // Only the bound slots are made visible and given text. The underline marks keep their
            // XML state until setFocus styles them.
            for (int i = 0; i < titleName.size(); i++) {
                titleLayoutList.get(i).setVisibility(View.VISIBLE);
                titleTextList.get(i).setText(titleName.get(i));
            }

            for (int i = 0; i < titleName.size(); i++) {
                // The loop index is copied into a local so each listener captures its own tab
                // position.
                int index = i;
                titleLayoutList.get(i).setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    @Override
                    public void onClick(View v) {
                        setFocus(index);
                    }
                });
            }
        }
    }

    /**
     * 初始化左右滑动界面
     * @param currentIndex
     */
    private void initViewPager(int currentIndex) {
        // The parameter is the page count, one page per search type, not an index.
        ArrayList<View> viewList = new ArrayList<>();

        footerList = new ArrayList<>();
        adapterList = new ArrayList<>();
        // initRecyclerView appends to adapterList and initRefreshLayout appends to footerList, so
        // after this loop both lists line up with the tab positions.
        for (int i = 0; i < currentIndex;i++) {
            View searchListView = initRecyclerView(i);
            viewList.add(searchListView);
        }

        // Every page view is built up front. instantiateItem only attaches the view prepared for
        // that position, and isViewFromObject compares references because the returned object is
        // the view itself.
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return viewList.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Positions passed in run from 0 to getCount() - 1, so the modulo returns the
                // position unchanged.
                container.addView(viewList.get(position % getCount()));
                return viewList.get(position % getCount());
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };
        // Swiping is turned off, so pages change only through setFocus, which also restyles the
        // tabs and starts the request.
        viewPager.setNoScroll(true);//禁止左右滑动
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, which keeps every page attached, so the
        // adapter never has to remove one.
        viewPager.setOffscreenPageLimit(viewList.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

    }

    /**
     * 切换到指定标题的搜索结果（重载）
     * @param title
     */
    private void setFocus(String title) {
        // Used by the "more" links in the aggregated tab, whose section titles are the same labels
        // that getTitleName gives the tabs. If no tab text matches, nothing happens.
        for (int i = 0; i < titleLayoutList.size(); i++) {
            if (titleTextList.get(i).getText().equals(title)) {
                setFocus(i);    //重要调用1
                return;
            }
        }
    }

    /**
     * 切换到指定位置的搜索结果tab
     * @param index
     */
    private void setFocus(int index) {
        // An index outside the bound tabs is ignored before any logging or styling.
        if (index < 0 || index >= titleLayoutList.size()) {
            return;
        }
        esLogEvent(index);
        // The selected tab gets the main_blue color at 18dp with its underline shown, and every
        // other tab gets black at 14dp with the underline gone.
        for (int i = 0; i < titleLayoutList.size(); i++) {
            if (i == index) {
                titleTextList.get(i).setTextColor(getResources().getColor(R.color.main_blue));
                titleTextList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                titleMarkList.get(i).setVisibility(View.VISIBLE);
            } else {
                titleTextList.get(i).setTextColor(getResources().getColor(R.color.black));
                titleTextList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                titleMarkList.get(i).setVisibility(View.GONE);
            }
        }
        // The page switch is not animated. The target adapter is cleared right away so results
        // from an older keyword are not shown while the new request is in flight.
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > index) {
            viewPager.setCurrentItem(index, false);
            adapterList.get(index).removeAllData();
        }
        currentPage = index;
        // Clearing the no-more-data state lets load-more fire again on this tab. Selecting the
        // current tab again also reloads it from the first page.
        footerList.get(index).setNoMoreData(false);
        requestSearch(currentKeyword, index); //重要调用2
    }

    /**
     * 日志事件
     * @param index
     */
    private void esLogEvent(int index) {
        // Events are chosen by tab position, not by type string: 0 to 4 match the default type
        // order, and any other position logs nothing.
        switch (index) {
            case 0:
                UMAgent.builder()
                        .context(mContext)
                        .eventId("search_all_CHANGE_TAB")
                        .send();
                EsLog.builder()
                        .target("search_all_CHANGE_TAB").eventTypeName("搜索结果_全部_切换tab")
                        .changeTab()
                        .save();
                break;
            case 1:
                UMAgent.builder()
                        .context(mContext)
                        .eventId("search_product_CHANGE_TAB")
                        .send();
                EsLog.builder()
                        .target("search_product_CHANGE_TAB").eventTypeName("搜索结果_产品_切换tab")
                        .changeTab()
                        .save();
                break;
            case 2:
                UMAgent.builder()
                        .context(mContext)
                        .eventId("search_analysis_CHANGE_TAB")
                        .send();
                EsLog.builder()
                        .target("search_analysis_CHANGE_TAB").eventTypeName("搜索结果_分析_切换tab")
                        .changeTab()
                        .save();
                break;
            case 3:
                UMAgent.builder()
                        .context(mContext)
                        .eventId("search_article_CHANGE_TAB")
                        .send();
                EsLog.builder()
                        .target("search_article_CHANGE_TAB").eventTypeName("搜索结果_文章_切换tab")
                        .changeTab()
                        .save();
                break;
            case 4:
                UMAgent.builder()
                        .context(mContext)
                        .eventId("search_answer_CHANGE_TAB")
                        .send();
                EsLog.builder()
                        .target("search_answer_CHANGE_TAB").eventTypeName("搜索结果_问答_切换tab")
                        .changeTab()
                        .save();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化recyclerView
     * @param index
     * @return
     */
    private View initRecyclerView(int index) {
        // The layout is inflated without a parent because the ViewPager attaches it later in
        // instantiateItem.
        @SuppressLint("InflateParams")View recyclerViewLayout = getLayoutInflater().inflate(R.layout.v_footer_list,null);

        RecyclerView recyclerView = (RecyclerView) recyclerViewLayout.findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Each tab gets its own adapter instance, and it is added to adapterList at the same index
        // as its page.
        SearchAdapter searchAdapter = new SearchAdapter();
        adapterList.add(searchAdapter);
        recyclerView.setAdapter(searchAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        initRefreshLayout(recyclerViewLayout, index);
        return recyclerViewLayout;
    }

    /**
     * 初始化recyclerView的RefreshLayout
     * @param refreshView
     * @param index
     */
    private void initRefreshLayout(View refreshView, int index) {
        // Registers the load-more handler that drives paging for this tab, and appends this layout
        // to footerList so setFocus and the callbacks can reach it by tab index.
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) refreshView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // This schedules a failed finish after 5 seconds so the footer cannot spin
                // forever. A response usually finishes it earlier through the callbacks in
                // requestSearchPage.
                refreshlayout.finishLoadMore(5 * 1000, false, false);
                // The request uses the current requestPage, which the last successful page already
                // advanced.
                requestSearchPage(currentKeyword, index, true);
            }
        });
        // The aggregated tab always requests page 1, so load-more is turned off for it.
        // Pull-to-refresh is turned off for every tab.
        if (index == 0) {
            refreshLayout.setEnableLoadMore(false);
        }
        refreshLayout.setEnableRefresh(false);
        footerList.add(refreshLayout);
    }

    /**
     * 获取猜你想搜数据
     */
    private void requestRecommend() {
        /**请求日志*/
        NativeLog.builder().context(contextName).value("请求数据_搜索_猜你想搜")
                .put("url", "api/searchByType")
                .request();

        // Fetches suggested keywords. Each element of "data" is read as {str, showFlame} and
        // becomes a KeywordSimpleBean, and the finished list is handed to showRecommend through
        // handler.
        DollyNetworkManager.startRequest("api/recommendSearch", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DLog.e("requestRecommend", e.getMessage());
                /**请求日志*/
                NativeLog.builder().context(contextName).value("数据返回_搜索_猜你想搜，请求失败")
                        .put("url", "api/searchByType")
                        .put("errorMessage", e.getMessage())
                        .request();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read once as a string. Any exception during parsing lands in the
                    // catch below, which only logs.
                    JSONObject baseObject = JSONObject.parseObject(response.body().string());
                    if (baseObject == null) {
                        /**请求日志*/
                        NativeLog.builder().context(contextName).value("数据返回_搜索_猜你想搜，数据异常，基础对象为空")
                                .put("url", "api/searchByType")
                                .put("baseObject", "null")
                                .request();

                        return;
                    }
                    // A missing or empty array returns without posting anything, so the suggestion
                    // views keep the visibility set in the layout.
                    JSONArray dataArray = baseObject.getJSONArray("data");
                    if (dataArray == null || dataArray.isEmpty()) {
                        /**请求日志*/
                        NativeLog.builder().context(contextName).value("数据返回_搜索_猜你想搜，数据异常，data数组为空")
                                .put("url", "api/searchByType")
                                .put("baseObject", baseObject)
                                .request();

                        return;
                    }
                    final ArrayList<KeywordSimpleBean> keywordSimpleBeanList = new ArrayList<>();
                    for (int i = 0; i < dataArray.size(); i++) {
                        KeywordSimpleBean keywordSimpleBean = new KeywordSimpleBean();
                        keywordSimpleBean.keyword = dataArray.getJSONObject(i).getString("str");
                        keywordSimpleBean.isHot = dataArray.getJSONObject(i).getBoolean("showFlame");
                        keywordSimpleBeanList.add(keywordSimpleBean);
                    }

                    /**请求日志*/
                    NativeLog.builder().context(contextName).value("数据返回_搜索_猜你想搜，加载成功")
                            .put("url", "api/searchByType")
                            .put("baseObject", baseObject)
                            .request();

                    // The bean list is built before posting and is not touched afterwards, so the
                    // runnable reads a finished list.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //更新搜索筛选界面展示
                            showRecommend(keywordSimpleBeanList);
                        }
                    });
                }
                catch (Exception e) {
                    DLog.e("ecommendSearch",e.getMessage());

                    /**请求日志*/
                    NativeLog.builder().context(contextName).value("数据返回_搜索_猜你想搜，数据解析崩溃")
                            .put("url", "api/searchByType")
                            .put("errorMessage", e.getMessage())
                            .request();
                }
            }
        });
    }

    /**
     * 设置点击监听入口
     */
    private void setClick() {
        // cancelText, deleteHistory and cleanSearch come from initUI, which therefore has to run
        // first. searchEdit is looked up here instead, so setClick must run before anything else
        // touches the input box.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchEdit.setHint(searchHintText);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box has text, and it is updated on
                // every edit, including the setText calls made by the chip handlers.
                if (s.length() <= 0) {
                    cleanSearch.setVisibility(View.INVISIBLE);
                } else {
                    cleanSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        // Only the IME search action is handled, and it returns true even for blank input so the
        // keyboard does nothing further. Other actions return false and keep their default
        // behaviour.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        // The trimmed text is searched on whichever tab the pager shows. Before
                        // any results are shown the pager sits at item 0, so the first search goes
                        // through requestSearchAll, which reveals the result area.
                        currentKeyword = searchEdit.getText().toString().trim();
                        //发起搜索请求
                        requestSearch(searchEdit.getText().toString().trim(), viewPager.getCurrentItem());
                        saveSearchHistory(searchEdit.getText().toString().trim());
                        // peekDecorView can be null before the window is set up, in which case the
                        // keyboard is left as it is.
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputmanger != null) {
                                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        deleteHistory.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                removeAllHistory();
            }
        });
        cleanSearch.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // Emptying the box also fires afterTextChanged, which hides the button as well.
                // Hiding it here gives the same result directly.
                searchEdit.setText("");
                cleanSearch.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 请求发起
     * @param keyword
     * @param index
     */
    private void requestSearch(String keyword, int index) {
        // Tab 0 starts the page timer for the aggregated view, logs a tab event and runs the
        // grouped request. Any other tab restarts at page 1, clears the footer's no-more-data flag
        // and loads the first page.
        if (index == 0) {
            UMAgent.onPageStart("search_all_VISIT");
            esLogEvent(0);
            requestSearchAll(keyword);
        } else {
            requestPage = 1;
            footerList.get(index).resetNoMoreData();
            requestSearchPage(keyword, index, false);
        }
    }

    /**
     * 非全部页面的数据请求
     * @param keyword
     * @param index
     * @param isLoadMore
     */
    private void requestSearchPage(String keyword, int index, boolean isLoadMore) {
        // requestBody is used only in the log records. The server receives the form body below,
        // with keyword, type string and page number.
        JSONObject requestBody = new JSONObject();
        requestBody.put("keyword", keyword);
        requestBody.put("types", titleType.get(index));
        requestBody.put("page", requestPage);

        /**请求日志*/
        NativeLog.builder().context(contextName).value("请求数据_搜索_非全部页面")
                .put("url", "api/searchByType")
                .put("requestBody", requestBody)
                .put("loadMore", isLoadMore)
                .request();

        // The full-screen loading overlay appears only for a first page. Load-more relies on the
        // footer's own indicator.
        if (!isLoadMore) {
            setLoadingViewVisibility(true);
        }

        // These two lists are filled in step: typeList entry i gives the view type the adapter
        // uses to render dataList entry i.
        final ArrayList<Object> dataList = new ArrayList<>();
        final ArrayList<Integer> typeList = new ArrayList<>();

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("keyword", keyword);
        bodyBuilder.add("types", titleType.get(index));
        bodyBuilder.add("page", requestPage + "");

        DollyNetworkManager.startRequest("api/searchByType", bodyBuilder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure restarts paging and replaces the tab's content with a single
                // empty row. On a load-more this discards the pages shown so far, and the error
                // view is shown so retry can reload the tab.
                requestPage = 1;
                dataList.clear();
                typeList.clear();
                dataList.add(null);
                typeList.add(SearchAdapter.TYPE_SEARCH_EMPTY);

                /**请求日志*/
                NativeLog.builder().context(contextName).value("数据返回_搜索_非全部页面，请求失败")
                        .put("url", "api/searchByType")
                        .put("requestBody", requestBody)
                        .put("loadMore", isLoadMore)
                        .request();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingViewVisibility(false);
                        footerList.get(index).finishLoadMore(false);
                        adapterList.get(index).setAdapterData(dataList, typeList);
                        //弹出网络错误信息
                        DollyToast.showNetErrorToast();
                        //显示网络错误界面
                        netErrorView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject baseObject = JSONObject.parseObject(response.body().string());
                    // If the body is not a JSON object the callback returns without changing the
                    // UI.
                    if (baseObject == null) {
                        /**请求日志*/
                        NativeLog.builder().context(contextName).value("数据返回_搜索_非全部页面，数据异常，基础对象为空")
                                .put("url", "api/searchByType")
                                .put("requestBody", requestBody)
                                .put("loadMore", isLoadMore)
                                .put("baseObject", "null")
                                .request();

                        return;
                    }
                    // A response without a data object is handled like a network failure: empty
                    // row, error toast and error view.
                    JSONObject searchData = baseObject.getJSONObject("data");
                    if (searchData == null) {
                        dataList.add(null);
                        typeList.add(SearchAdapter.TYPE_SEARCH_EMPTY);
                        requestPage = 1;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingViewVisibility(false);
                                footerList.get(index).finishLoadMore(false);
                                adapterList.get(index).setAdapterData(dataList, typeList);
                                //弹出网络错误信息
                                DollyToast.showNetErrorToast();
                                //显示网络错误界面
                                netErrorView.setVisibility(View.VISIBLE);
                            }
                        });

                        /**请求日志*/
                        NativeLog.builder().context(contextName).value("数据返回_搜索_非全部页面，数据异常，data对象为空")
                                .put("url", "api/searchByType")
                                .put("requestBody", requestBody)
                                .put("loadMore", isLoadMore)
                                .put("baseObject", baseObject)
                                .request();

                        return;
                    }

                    // The tab's type string selects which array to read. Every element becomes one
                    // bean plus one view type, and the highlight markup is stripped for the share
                    // and title fields.
                    switch (titleType.get(index)) {
                        case TYPE_EVALUATION:
                            JSONArray evaluations = searchData.getJSONArray("evaluations");
                            if (evaluations != null && evaluations.size() > 0) {
                                for (int i = 0; i < evaluations.size(); i++) {
                                    JSONObject jsonObject = evaluations.getJSONObject(i);
                                    ArticleSimpleBean articleBean = new ArticleSimpleBean();
                                    articleBean.imgUrl = jsonObject.getString("imgUrl");
                                    articleBean.title = jsonObject.getString("title");
                                    articleBean.content = jsonObject.getString("description");
                                    articleBean.pageUrl = jsonObject.getString("queryEvaluationUrl");
                                    articleBean.id = jsonObject.getString("evaluationId");
                                    articleBean.clickBean = new ClickBean()
                                            .setUrl(articleBean.pageUrl)
                                            .setTitle(removeMarkText(articleBean.title))
                                            .showTitle()
                                            .setShareJumpUrl(articleBean.pageUrl)
                                            .setShareTitle(removeMarkText(articleBean.title))
                                            .setShareContent(removeMarkText(articleBean.content))
                                            .showShare()
                                            .setFavorId(articleBean.id)
                                            .setFavorType("EVALUATION");
                                    dataList.add(articleBean);
                                    typeList.add(SearchAdapter.TYPE_SEARCH_ARTICLE_CONTENT);
                                }
                            }
                            else {
                                // The empty row is added only for a first page. An empty later
                                // page adds nothing, so the rows already shown stay as they are.
                                if (!isLoadMore) {
                                    dataList.add(null);
                                    typeList.add(SearchAdapter.TYPE_SEARCH_EMPTY);
                                }
                            }
                            break;
                        case TYPE_STUDY:
                            JSONArray studies = searchData.getJSONArray("studies");
                            if (studies != null && studies.size() > 0) {
                                for (int i = 0; i < studies.size(); i++) {
                                    JSONObject jsonObject = studies.getJSONObject(i);
                                    ArticleSimpleBean articleBean = new ArticleSimpleBean();
                                    articleBean.imgUrl = jsonObject.getString("imgUrl");
                                    articleBean.title = jsonObject.getString("studyTitle");
                                    articleBean.content = jsonObject.getString("studyDescription");
                                    articleBean.pageUrl = jsonObject.getString("url");
                                    articleBean.id = jsonObject.getString("studyId");
                                    // For study items the type comes from the server and is used
                                    // as the favourite type, while the detail page title is the
                                    // fixed label "文章详情".
                                    articleBean.type = jsonObject.getString("type");
                                    articleBean.clickBean = new ClickBean()
                                            .setUrl(articleBean.pageUrl)
                                            .setTitle("文章详情")
                                            .showTitle()
                                            .setShareJumpUrl(articleBean.pageUrl)
                                            .setShareTitle(removeMarkText(articleBean.title))
                                            .setShareContent(removeMarkText(articleBean.content))
                                            .showShare()
                                            .setFavorId(articleBean.id)
                                            .setFavorType(articleBean.type)
                                            .showFavor();
                                    dataList.add(articleBean);
                                    typeList.add(SearchAdapter.TYPE_SEARCH_STUDY_CONTENT);
                                }
                            }
                            else {
                                if (!isLoadMore) {
                                    dataList.add(null);
                                    typeList.add(SearchAdapter.TYPE_SEARCH_EMPTY);
                                }
                            }
                            break;
                        case TYPE_ANSWER:
                            JSONArray questionAndAnswers = searchData.getJSONArray("questionAndAnswers");
                            if (questionAndAnswers != null && questionAndAnswers.size() > 0) {
                                for (int i = 0; i < questionAndAnswers.size(); i++) {
                                    JSONObject jsonObject = questionAndAnswers.getJSONObject(i);
                                    AnswerSimpleBean answerBean = new AnswerSimpleBean();
                                    answerBean.title = jsonObject.getString("questionContent");
                                    answerBean.content = jsonObject.getString("answerContent");
                                    answerBean.jumpUrl = jsonObject.getString("questionAndAnswerUrl");
                                    // Answer items open a detail page with a fixed title. Their
                                    // click bean has no share or favourite settings.
                                    answerBean.clickBean = new ClickBean().setUrl(answerBean.jumpUrl).setTitle("问答详情").showTitle();
                                    dataList.add(answerBean);
                                    typeList.add(SearchAdapter.TYPE_SEARCH_ANSWER_CONTENT);
                                }
                            }
                            else {
                                if (!isLoadMore) {
                                    dataList.add(null);
                                    typeList.add(SearchAdapter.TYPE_SEARCH_EMPTY);
                                }
                            }
                            break;
                        case TYPE_PRODUCT:
                            JSONArray simpleProductVos = searchData.getJSONArray("simpleProductVos");
                            if (simpleProductVos == null || simpleProductVos.size() <= 0) {
                                if (!isLoadMore) {
                                    dataList.add(null);
                                    typeList.add(SearchAdapter.TYPE_SEARCH_EMPTY);
                                }
                            } else {
                                for (int i = 0; i < simpleProductVos.size(); i++) {
                                    JSONObject o = simpleProductVos.getJSONObject(i);
                                    ProductSimpleBean bean = new ProductSimpleBean();
                                    bean.iconUrl = o.getString("imageUrl");
                                    // getInteger is unboxed into bean.star, which the adapter uses
                                    // to draw filled and grey stars.
                                    bean.star = o.getInteger("starLevel");
                                    bean.title = o.getString("productName");
                                    bean.content = o.getString("shortDescribe");
                                    bean.url = o.getString("productDetailsUrl");
                                    bean.id = o.getString("productNo");
                                    // Only this paged request fills price. Products in the
                                    // aggregated tab leave it null, and the adapter hides the
                                    // price view in that case.
                                    bean.price = o.getString("payPrice");
                                    bean.clickBean = new ClickBean()
                                            .setUrl(bean.url)
                                            .setTitle(removeMarkText(bean.title))
                                            .showTitle()
                                            .setShareTitle(removeMarkText(bean.title))
                                            .setShareJumpUrl(bean.url)
                                            .setShareContent(removeMarkText(bean.content))
                                            .showShare()
                                            .setFavorId(bean.id)
                                            .setFavorType("PRODUCT")
                                            .showFavor();

                                    dataList.add(bean);
                                    typeList.add(SearchAdapter.TYPE_SEARCH_PRODUCT_CONTENT);
                                }
                            }
                            break;
                        // A type with no branch here, such as "all" at a non-zero position, adds
                        // no rows, not even the empty row.
                        default:
                            break;
                    }
                    // getBooleanValue returns false when the field is missing, so a response
                    // without the flag ends paging for this tab.
                    boolean hasMore = searchData.getBooleanValue("hasMore");

                    /**请求日志*/
                    NativeLog.builder().context(contextName).value("数据返回_搜索_非全部页面，加载成功")
                            .put("url", "api/searchByType")
                            .put("requestBody", requestBody)
                            .put("loadMore", isLoadMore)
                            .put("baseObject", baseObject)
                            .request();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingViewVisibility(false);
                            // The footer finishes either as "no more data", which stops further
                            // load-more calls, or as a success that allows the next one.
                            if (!hasMore) {
                                footerList.get(index).finishLoadMoreWithNoMoreData();
                            } else {
                                footerList.get(index).finishLoadMore(true);
                            }
                            // The first page replaces the adapter content and later pages are
                            // appended. For example, page 1 sets the rows and moves requestPage to
                            // 2, and page 2 appends and moves it to 3. If a failure has reset
                            // requestPage to 1, the next load-more replaces rather than appends.
                            if (!isLoadMore || requestPage == 1) {
                                adapterList.get(index).setAdapterData(dataList,typeList);
                            }
                            else {
                                adapterList.get(index).addAdapterData(dataList,typeList);
                            }
                            // requestPage is advanced only here, after the rows are in the
                            // adapter.
                            requestPage += 1;
                            netErrorView.setVisibility(View.GONE);
                        }
                    });
                }
                catch (Exception e) {
                    // A parse error restarts paging and shows the empty row. Unlike a network
                    // failure it shows no toast and no error view.
                    DLog.e("requestSearchPage",e.getMessage());
                    requestPage = 1;
                    dataList.clear();
                    typeList.clear();
                    dataList.add(null);
                    typeList.add(SearchAdapter.TYPE_SEARCH_EMPTY);

                    /**请求日志*/
                    NativeLog.builder().context(contextName).value("数据返回_搜索_非全部页面，数据解析失败")
                            .put("url", "api/searchByType")
                            .put("requestBody", requestBody)
                            .put("loadMore", isLoadMore)
                            .put("errorMessage", e.getMessage())
                            .request();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingViewVisibility(false);
                            footerList.get(index).finishLoadMore(false);
                            adapterList.get(index).setAdapterData(dataList, typeList);
                        }
                    });
                }
            }
        });
    }

    /**
     * 全部页面数据请求
     * @param keyword
     */
    private void requestSearchAll(String keyword) {
        // The aggregated tab always asks for page 1 with type "all". Its results go to adapterList
        // entry 0 and are never paged.
        JSONObject requestBody = new JSONObject();
        requestBody.put("keyword", keyword);
        requestBody.put("types", TYPE_ALL);
        requestBody.put("page", 1);
        setLoadingViewVisibility(true);

        final ArrayList<Object> dataList = new ArrayList<>();
        final ArrayList<Integer> typeList = new ArrayList<>();

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("keyword", keyword);
        bodyBuilder.add("types", TYPE_ALL);
        bodyBuilder.add("page", "1");
        DollyNetworkManager.startRequest("api/searchByType", bodyBuilder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DLog.e("requestSearchAll", e.getMessage());
                // On failure the only row is the empty one, and the error view lets retry call
                // requestSearch again for tab 0.
                dataList.add(null);
                typeList.add(SearchAdapter.TYPE_SEARCH_EMPTY);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingViewVisibility(false);
                        adapterList.get(0).setAdapterData(dataList, typeList);
                        //弹出网络错误信息
                        DollyToast.showNetErrorToast();
                        //显示网络错误界面
                        netErrorView.setVisibility(View.VISIBLE);
                    }
                });

                /**请求日志*/
                NativeLog.builder().context(contextName).value("数据返回_搜索_全部页面，请求失败")
                        .put("url", "api/searchByType")
                        .put("requestBody", requestBody)
                        .put("errorMessage", e.getMessage())
                        .request();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject baseObject = JSONObject.parseObject(response.body().string());
                    // If the body is not a JSON object the callback returns without changing the
                    // UI.
                    if (baseObject == null) {
                        /**请求日志*/
                        NativeLog.builder().context(contextName).value("数据返回_搜索_全部页面，数据异常，基础对象为空")
                                .put("url", "api/searchByType")
                                .put("requestBody", requestBody)
                                .put("baseObject", "null")
                                .request();

                        return;
                    }
                    // A missing data object is handled like a network failure.
                    JSONObject returnData = baseObject.getJSONObject("data");
                    if (returnData == null) {
                        dataList.add(null);
                        typeList.add(SearchAdapter.TYPE_SEARCH_EMPTY);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingViewVisibility(false);
                                adapterList.get(0).setAdapterData(dataList, typeList);
                                //弹出网络错误信息
                                DollyToast.showNetErrorToast();
                                //显示网络错误界面
                                netErrorView.setVisibility(View.VISIBLE);
                            }
                        });

                        /**请求日志*/
                        NativeLog.builder().context(contextName).value("数据返回_搜索_全部页面，数据异常，data对象为空")
                                .put("url", "api/searchByType")
                                .put("requestBody", requestBody)
                                .put("baseObject", baseObject)
                                .request();

                        return;
                    }

                    // Sections are added in a fixed order: analysis, articles, answers, products,
                    // whatever the tab order. A section appears only when its array is non-empty
                    // and its type is in titleType, so the section title always matches an
                    // existing tab for setFocus(String).
                    JSONArray evaluations = returnData.getJSONArray("evaluations");
                    if (evaluations != null && evaluations.size() > 0) {
                        if (titleType.contains(TYPE_EVALUATION)) {
                            TitleBean titleBean = new TitleBean();
                            titleBean.title = "分析";
                            // The "more" link is shown for three or more items. For example, 2
                            // items gives isMore false and 3 gives true.
                            titleBean.isMore = evaluations.size() >= 3;
                            dataList.add(titleBean);
                            typeList.add(SearchAdapter.TYPE_SEARCH_ARTICLE_TITLE_MORE);
                            for (int i = 0; i < evaluations.size(); i++) {
                                JSONObject jsonObject = evaluations.getJSONObject(i);
                                ArticleSimpleBean articleBean = new ArticleSimpleBean();
                                articleBean.imgUrl = jsonObject.getString("imgUrl");
                                articleBean.title = jsonObject.getString("title");
                                articleBean.content = jsonObject.getString("description");
                                articleBean.pageUrl = jsonObject.getString("queryEvaluationUrl");
                                articleBean.id = jsonObject.getString("evaluationId");
                                articleBean.clickBean = new ClickBean()
                                        .setUrl(articleBean.pageUrl)
                                        .setTitle(removeMarkText(articleBean.title))
                                        .showTitle()
                                        .showShare()
                                        .setFavorId(articleBean.id)
                                        .setFavorType("EVALUATION");
                                dataList.add(articleBean);
                                typeList.add(SearchAdapter.TYPE_SEARCH_ARTICLE_CONTENT);
                            }
                        }
                    }

                    // Study rows in this tab use the same click bean settings as the study branch
                    // of requestSearchPage.
                    JSONArray studies = returnData.getJSONArray("studies");
                    if (studies != null && studies.size() > 0) {
                        if (titleType.contains(TYPE_STUDY)) {
                            TitleBean titleBean = new TitleBean();
                            titleBean.title = "文章";
                            titleBean.isMore = studies.size() >= 3;
                            dataList.add(titleBean);
                            typeList.add(SearchAdapter.TYPE_SEARCH_ARTICLE_TITLE_MORE);
                            for (int i = 0; i < studies.size(); i++) {
                                JSONObject jsonObject = studies.getJSONObject(i);
                                ArticleSimpleBean articleBean = new ArticleSimpleBean();
                                articleBean.imgUrl = jsonObject.getString("imgUrl");
                                articleBean.title = jsonObject.getString("studyTitle");
                                articleBean.content = jsonObject.getString("studyDescription");
                                articleBean.pageUrl = jsonObject.getString("url");
                                articleBean.id = jsonObject.getString("studyId");
                                articleBean.type = jsonObject.getString("type");
                                articleBean.clickBean = new ClickBean()
                                        .setUrl(articleBean.pageUrl)
                                        .setTitle("文章详情")
                                        .showTitle()
                                        .setShareJumpUrl(articleBean.pageUrl)
                                        .setShareTitle(removeMarkText(articleBean.title))
                                        .setShareContent(removeMarkText(articleBean.content))
                                        .showShare()
                                        .setFavorId(articleBean.id)
                                        .setFavorType(articleBean.type)
                                        .showFavor();
                                dataList.add(articleBean);
                                typeList.add(SearchAdapter.TYPE_SEARCH_STUDY_CONTENT);
                            }
                        }
                    }
                    // Answer rows here have a section header and the same plain click bean as in
                    // the paged request.
                    JSONArray questionAndAnswers = returnData.getJSONArray("questionAndAnswers");
                    if (questionAndAnswers != null && questionAndAnswers.size() > 0) {
                        if (titleType.contains(TYPE_ANSWER)) {
                            TitleBean titleBean = new TitleBean();
                            titleBean.title = "问答";
                            titleBean.isMore = questionAndAnswers.size() >= 3;
                            dataList.add(titleBean);
                            typeList.add(SearchAdapter.TYPE_SEARCH_ARTICLE_TITLE_MORE);
                            for (int i = 0; i < questionAndAnswers.size(); i++) {
                                JSONObject jsonObject = questionAndAnswers.getJSONObject(i);
                                AnswerSimpleBean answerBean = new AnswerSimpleBean();
                                answerBean.title = jsonObject.getString("questionContent");
                                answerBean.content = jsonObject.getString("answerContent");
                                answerBean.jumpUrl = jsonObject.getString("questionAndAnswerUrl");
                                answerBean.clickBean = new ClickBean().setUrl(answerBean.jumpUrl).setTitle("问答详情").showTitle();
                                dataList.add(answerBean);
                                typeList.add(SearchAdapter.TYPE_SEARCH_ANSWER_CONTENT);
                            }
                        }
                    }
                    JSONArray simpleProductVos = returnData.getJSONArray("simpleProductVos");
                    if (simpleProductVos != null && simpleProductVos.size() > 0) {
                        if (titleType.contains(TYPE_PRODUCT)) {
                            // Here the view type is added before the title bean, the reverse of
                            // the other sections. The two lists still stay in step because each
                            // gets exactly one entry.
                            typeList.add(SearchAdapter.TYPE_SEARCH_ARTICLE_TITLE_MORE);
                            TitleBean titleBean = new TitleBean();
                            titleBean.title = "产品";
                            titleBean.isMore = simpleProductVos.size() >= 3;
                            dataList.add(titleBean);
                            for (int i = 0; i < simpleProductVos.size(); i++) {
                                JSONObject o = simpleProductVos.getJSONObject(i);
                                ProductSimpleBean bean = new ProductSimpleBean();
                                bean.iconUrl = o.getString("imageUrl");
                                // Products in this tab get no price, so the adapter hides their
                                // price view.
                                bean.star = o.getInteger("starLevel");
                                bean.title = o.getString("productName");
                                bean.content = o.getString("shortDescribe");
                                bean.url = o.getString("productDetailsUrl");
                                bean.id = o.getString("productNo");
                                bean.clickBean = new ClickBean()
                                        .setUrl(bean.url)
                                        .setTitle(removeMarkText(bean.title))
                                        .showTitle()
                                        .setShareTitle(removeMarkText(bean.title))
                                        .setShareJumpUrl(bean.url)
                                        .setShareContent(removeMarkText(bean.content))
                                        .showShare()
                                        .setFavorId(bean.id)
                                        .setFavorType("PRODUCT")
                                        .showFavor();
                                dataList.add(bean);
                                typeList.add(SearchAdapter.TYPE_SEARCH_PRODUCT_CONTENT);
                            }
                        }
                    }
                    //搜索到的数据为空
                    int looperCount = 0;
                    // Counts the requested categories that came back empty. The threshold of
                    // titleType.size() - 1 leaves out one entry, which is "all" in the default
                    // list. With the five default types the threshold is 4, so the empty row
                    // replaces everything only when all four categories are empty.
                    if (titleType.contains(TYPE_EVALUATION) && (evaluations == null || evaluations.isEmpty())) {
                        looperCount++;
                    }
                    if (titleType.contains(TYPE_STUDY) && (studies == null || studies.isEmpty())) {
                        looperCount++;
                    }
                    if (titleType.contains(TYPE_ANSWER) && (questionAndAnswers == null || questionAndAnswers.isEmpty())) {
                        looperCount++;
                    }
                    if (titleType.contains(TYPE_PRODUCT) && (simpleProductVos == null || simpleProductVos.isEmpty())) {
                        looperCount++;
                    }

                    if (looperCount >= titleType.size() -1) {
                        dataList.clear();
                        typeList.clear();
                        dataList.add(null);
                        typeList.add(SearchAdapter.TYPE_SEARCH_EMPTY);
                    }

                    /**请求日志*/
                    NativeLog.builder().context(contextName).value("数据返回_搜索_全部页面，加载成功")
                            .put("url", "api/searchByType")
                            .put("requestBody", requestBody)
                            .put("baseObject", baseObject)
                            .request();

                    // Replaces tab 0's rows in one step and hides any error view left by an
                    // earlier failure.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingViewVisibility(false);
                            adapterList.get(0).setAdapterData(dataList, typeList);
                            netErrorView.setVisibility(View.GONE);
                        }
                    });
                }
                catch (Exception e) {
                    // A parse error shows only the empty row, with no toast and no error view.
                    dataList.clear();
                    typeList.clear();
                    dataList.add(null);
                    typeList.add(SearchAdapter.TYPE_SEARCH_EMPTY);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingViewVisibility(false);
                            adapterList.get(0).setAdapterData(dataList, typeList);
                        }
                    });
                    DLog.e("requestSearchAll", e.getMessage());

                    /**请求日志*/
                    NativeLog.builder().context(contextName).value("数据返回_搜索_全部页面，数据解析崩溃")
                            .put("url", "api/searchByType")
                            .put("requestBody", requestBody)
                            .put("errorMessage", e.getMessage())
                            .request();
                }
            }
        });
        // Called right after the request is started, not from the callback, so the result area and
        // loading overlay appear whatever the response turns out to be.
        showSearchResultUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // searchEdit is not bound here. setClick looks it up.
        recommendTitleText = (TextView) findViewById(R.id.text_recommend_search);
        cancelText = (TextView) findViewById(R.id.search_cancel);
        recommendLayout = (SearchLinearLayout) findViewById(R.id.layout_recommend_search);
        historyTitleLayout = (RelativeLayout) findViewById(R.id.layout_history_title);
        historyLayout = (SearchLinearLayout) findViewById(R.id.layout_history_search);
        deleteHistory = (ImageView) findViewById(R.id.history_delete);
        cleanSearch = (ImageView) findViewById(R.id.search_clean);
        viewPagerTitle = (LinearLayout) findViewById(R.id.view_pager_title);
        titleLine = findViewById(R.id.view_line);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager_search);
    }

    /**
     * 显示搜索结果
     */
    private void showSearchResultUI() {
        // The history and suggestion areas are hidden, and the tab bar, divider and pager are
        // shown. Nothing in this class reverses this.
        isShowSearchResultUI = true;
        recommendTitleText.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        historyTitleLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);

        viewPagerTitle.setVisibility(View.VISIBLE);
        titleLine.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * 保存搜索历史
     * @param keyword
     */
    private void saveSearchHistory(String keyword) {
        // Moves the keyword to the front of the history and writes the whole list back. For
        // example, ["a","b","c"] plus "b" becomes ["b","a","c"].
        if (historyKeywordList == null) {
            historyKeywordList = new ArrayList<>();
        }
        for (int i = 0; i < historyKeywordList.size(); i++) {
            if (historyKeywordList.get(i).equals(keyword)) {
                historyKeywordList.remove(i);
            }
        }
        // The in-memory list is not trimmed here. getSearchHistory caps it at 15 when it is read
        // back.
        historyKeywordList.add(0, keyword);
        // Entries are stored under keys "history0" to "historyN-1", with the count under
        // "history_size". apply writes them asynchronously.
        SharedPreferences.Editor editor = getSharedPreferences("search_history", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < historyKeywordList.size(); i++) {
            editor.putString("history" + i, historyKeywordList.get(i));
        }
        editor.putInt("history_size", historyKeywordList.size());
        editor.apply();
    }

    /**
     * 获取历史搜索列表
     */
    private void getSearchHistory() {
        // Reads back at most 15 entries in stored order. A missing key yields "". For example, a
        // stored size of 20 loads history0 to history14.
        historyKeywordList = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("search_history", Context.MODE_PRIVATE);
        int size = preferences.getInt("history_size", 0);
        for (int i = 0; i < Math.min(size, 15); i++) {
            historyKeywordList.add(preferences.getString("history" + i, ""));
        }
    }

    /**
     * 显示历史搜索
     * @param keywords
     */
    private void showHistory(ArrayList<String> keywords) {
        // With no history only the history title is hidden, and no chips are added.
        if (keywords.isEmpty()) {
            historyTitleLayout.setVisibility(View.GONE);
            return;
        }

        // One chip per keyword, at most 15. Each click handler reads its keyword through the
        // captured index j.
        for (int i = 0; i < Math.min(15,keywords.size()); i++) {
            @SuppressLint("InflateParams")LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.v_text_search_recommend, null);
            ((TextView) layout.findViewById(R.id.text_search)).setText(keywords.get(i));
            int j = i;
            layout.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // A history click fills the input box, hides the keyboard, searches the
                    // aggregated tab and moves the keyword to the front of the stored history. The
                    // chips already on screen are not redrawn.
                    currentKeyword = keywords.get(j);
                    UMAgent.builder().context(mContext).eventId("search_history_CLICK").put("keyword", currentKeyword).sendMap();
                    EsLog.builder().target("search_history_CLICK").eventTypeName("搜索_搜索历史_点击")
                            .previousPage(currentKeyword).click()
                            .save();

                    searchEdit.setText(currentKeyword);
                    searchEdit.setSelection(currentKeyword.length());
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    requestSearch(currentKeyword, 0);
                    saveSearchHistory(currentKeyword);
                }
            });
            historyLayout.addView(layout);
        }
    }

    /**
     * 显示猜你想搜
     * @param recommendKeywordList
     */
    private void showRecommend(ArrayList<KeywordSimpleBean> recommendKeywordList) {
        // Does nothing once results are shown, because the suggestion response can arrive after a
        // search has already started.
        if (isShowSearchResultUI) {
            return;
        }
        // An empty or null list hides both the suggestion title and the chip area.
        if (recommendKeywordList == null || recommendKeywordList.isEmpty()) {
            recommendTitleText.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            return;
        }
        recommendTitleText.setVisibility(View.VISIBLE);
        recommendLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < recommendKeywordList.size(); i++) {
            @SuppressLint("InflateParams")LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.v_text_search_recommend, null);
            ((TextView) layout.findViewById(R.id.text_search)).setText(recommendKeywordList.get(i).keyword);
            // The flame marker is made visible only for hot keywords. Otherwise it keeps the
            // visibility set in the chip layout.
            if (recommendKeywordList.get(i).isHot) {
                layout.findViewById(R.id.search_hot).setVisibility(View.VISIBLE);
            }
            int j = i;
            // The listener goes on the inner search_layout view of the chip, not on the inflated
            // root as with history chips.
            layout.findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    currentKeyword = recommendKeywordList.get(j).keyword;
                    UMAgent.builder().context(mContext).eventId("search_want_CLICK").put("keyword", currentKeyword).sendMap();
                    EsLog.builder().target("search_want_CLICK").eventTypeName("搜索_猜你想搜_点击")
                            .previousPage(currentKeyword).click()
                            .save();

                    // Unlike a history click, this saves the keyword before searching. Both paths
                    // end with the keyword first in history and the aggregated tab loading.
                    saveSearchHistory(currentKeyword);
                    searchEdit.setText(currentKeyword);
                    searchEdit.setSelection(currentKeyword.length());
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    requestSearch(currentKeyword, 0);
                }
            });
            recommendLayout.addView(layout);
        }
    }

    /**
     * 删除所有搜索历史
     */
    private void removeAllHistory() {
        // Clears the chips, the title, the in-memory list and the stored count. The old "historyN"
        // keys stay in storage, but getSearchHistory reads only as many as the stored count, so
        // they are never loaded again.
        historyLayout.removeAllViews();
        historyTitleLayout.setVisibility(View.GONE);
        if (historyKeywordList != null) {
            historyKeywordList.clear();
        }
        SharedPreferences.Editor editor = getSharedPreferences("search_history", Context.MODE_PRIVATE).edit();
        editor.putInt("history_size", 0);
        editor.apply();
    }

    @Override
    public boolean supportSyncScreen() {
        return false;
    }

    /**
     * 获得包含高亮的文字
     * @param text
     * @return
     */
    private SpannableStringBuilder getMarkText(String text) {
        // Removes each <em>…</em> pair and records where the enclosed text ends up in the stripped
        // string. For example, "a<em>bc</em>d" becomes "abcd" with a highlight over positions 1 to
        // 3, "bc". A null input becomes an empty string.
        if (text == null) {
            text = "";
        }
        StringBuffer stringBuffer = new StringBuffer(text);
        ArrayList<MarkText> markList = new ArrayList<>();
        // Each pass deletes the first remaining "<em>" (4 chars) and then the first "</em>" (5
        // chars) found after that deletion. Positions are therefore already in stripped
        // coordinates, and the loop ends because every pass removes one "<em>".
        while (stringBuffer.indexOf("<em>") != -1) {
            int start = stringBuffer.indexOf("<em>");
            stringBuffer.replace(start, start + 4, "");
            int end = stringBuffer.indexOf("</em>");
            // An "<em>" with no closing tag gets an empty range, so nothing is colored for it.
            if (end == -1) {
                end = start;
            } else {
                stringBuffer.replace(end, end + 5, "");
            }
            MarkText markText = new MarkText();
            markText.start = start;
            markText.end = end;
            markList.add(markText);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(stringBuffer);
        for (int i = 0; i < markList.size(); i++) {
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.tab_checked));
            // Each recorded range is colored with tab_checked. The span runs from start inclusive
            // to end exclusive.
            builder.setSpan(span, markList.get(i).start, markList.get(i).end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    /**
     * 去除标记的字符串
     * @param text
     * @return
     */
    private String removeMarkText(String text) {
        // Strips the highlight markup in the same way as getMarkText without recording ranges, for
        // text that ends up in titles and share fields. For example, "x<em>y</em>" becomes "xy",
        // and null becomes "".
        if (text == null) {
            text = "";
        }
        StringBuffer stringBuffer = new StringBuffer(text);
        while (stringBuffer.indexOf("<em>") != -1) {
            int start = stringBuffer.indexOf("<em>");
            stringBuffer.replace(start, start + 4, "");
            int end = stringBuffer.indexOf("</em>");
            // A missing "</em>" is tolerated: only the opening tag is removed.
            if (end != -1) {
                stringBuffer.replace(end, end + 5, "");
            }
        }
        return new String(stringBuffer);
    }

    /**
     * 标题和更多
     */
    class TitleBean {
        /**
         * A section header in the aggregated tab. title must equal a tab label for the "more" link
         * to switch tabs, and isMore decides whether that link is shown.
         */
        String title;
        boolean isMore;
    }

    /**
     * 问答
     */
    class AnswerSimpleBean {
        /**
         * A question and answer result row. jumpUrl and clickBean describe the detail page opened
         * on click.
         */
        String title;
        String content;
        String jumpUrl;
        ClickBean clickBean;
    }

    class KeywordSimpleBean {
        /**
         * A suggestion chip. isHot shows the flame marker.
         */
        String keyword;
        boolean isHot;
    }

    class MarkText {
        /**
         * One highlight range in stripped text, with start inclusive and end exclusive.
         */
        int start;
        int end;
    }

    /**
     * 适配器
     */
    public class SearchAdapter extends RecyclerView.Adapter {
        /**
         * View type codes stored in the typeList entry that matches each row. TITLE_MORE is 0,
         * which is also what getItemViewType returns when typeList is null.
         */
        public static final int TYPE_SEARCH_ARTICLE_TITLE_MORE = 0;
        public static final int TYPE_SEARCH_ARTICLE_CONTENT = 1;
        public static final int TYPE_SEARCH_STUDY_CONTENT = 2;
        public static final int TYPE_SEARCH_ANSWER_CONTENT = 3;
        public static final int TYPE_SEARCH_PRODUCT_CONTENT = 4;
        public static final int TYPE_SEARCH_EMPTY = 5;

        /**
         * A raw list of row beans whose kind is given by the entry at the same index in typeList.
         */
        private ArrayList dataList = new ArrayList();
        private ArrayList<Integer> typeList = new ArrayList<>();

        /**
         * The constructor is private, but the enclosing activity can still call it because the
         * adapter is nested inside it.
         */
        private SearchAdapter() {
        }

        /**
         * Keeps the caller's lists by reference, so a later addAdapterData or removeAllData
         * changes the lists built by that request callback.
         */
        public void setAdapterData(ArrayList dataList, ArrayList<Integer> typeList) {
            this.dataList = dataList;
            this.typeList = typeList;
            this.notifyDataSetChanged();
        }

        /**
         * Appends the next page onto the lists already held, keeping the data and type lists the
         * same length.
         */
        public void addAdapterData(ArrayList dataList, ArrayList<Integer> typeList) {
            this.dataList.addAll(dataList);
            this.typeList.addAll(typeList);
            this.notifyDataSetChanged();
        }

        /**
         * Empties the held lists in place so the tab shows no rows while a new request runs.
         */
        public void removeAllData() {
            dataList.clear();
            typeList.clear();
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each view type inflates its own row layout into the parent without attaching it, so
            // the row's layout params come from the RecyclerView.
            switch (viewType) {
                case TYPE_SEARCH_ARTICLE_TITLE_MORE:
                    @SuppressLint("InflateParams")View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_search_title_more, parent, false);
                    return new TitleViewHolder(titleView);
                case TYPE_SEARCH_ARTICLE_CONTENT:
                    @SuppressLint("InflateParams")View simpleArticleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_home_article_simple, parent, false);
                    return new SimpleArticleViewHolder(simpleArticleView);
                case TYPE_SEARCH_STUDY_CONTENT:
                    @SuppressLint("InflateParams") View studyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_search_study_simple, parent, false);
                    return new StudySimpleViewHolder(studyView);
                case TYPE_SEARCH_ANSWER_CONTENT:
                    @SuppressLint("InflateParams") View answerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_search_answer_simple, parent, false);
                    return new AnswerViewHolder(answerView);
                case TYPE_SEARCH_PRODUCT_CONTENT:
                    @SuppressLint("InflateParams") View simpleProductView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_collect_product_simple, parent, false);
                    return new SimpleProductViewHolder(simpleProductView);
                case TYPE_SEARCH_EMPTY:
                    @SuppressLint("InflateParams") View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_search_empty, parent, false);
                    return new EmptyViewHolder(emptyView);
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Protects against the count and the type list disagreeing by skipping positions
            // missing from either list.
            if (position >= dataList.size() || position >= typeList.size()) {
                return;
            }
            switch (getItemViewType(position)) {
                case TYPE_SEARCH_ARTICLE_TITLE_MORE:
                    final TitleBean titleBean = (TitleBean) dataList.get(position);
                    TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                    titleViewHolder.title.setText(titleBean.title);
                    // When isMore is set, both the text and the arrow switch to the tab whose
                    // label equals the section title, through setFocus(String).
                    if (titleBean.isMore) {
                        titleViewHolder.moreText.setVisibility(View.VISIBLE);
                        titleViewHolder.moreImage.setVisibility(View.VISIBLE);
                        titleViewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                            @SingleClick
                            @Override
                            public void onClick(View v) {
                                setFocus(titleBean.title);
                            }
                        });
                        titleViewHolder.moreImage.setOnClickListener(new View.OnClickListener() {
                            @SingleClick
                            @Override
                            public void onClick(View v) {
                                setFocus(titleBean.title);
                            }
                        });

                    } else {
                        // INVISIBLE rather than GONE keeps the header's layout the same whether or
                        // not the link is shown.
                        titleViewHolder.moreText.setVisibility(View.INVISIBLE);
                        titleViewHolder.moreImage.setVisibility(View.INVISIBLE);
                    }
                    break;
                case TYPE_SEARCH_ARTICLE_CONTENT:
                    final ArticleSimpleBean articleBean = (ArticleSimpleBean) dataList.get(position);
                    SimpleArticleViewHolder articleViewHolder = (SimpleArticleViewHolder) holder;
                    // Article images use the rectangle placeholder. Title and content go through
                    // getMarkText so the search hits are colored.
                    Glide.with(mContext).load(articleBean.imgUrl).apply(rectangleOptions).into(articleViewHolder.icon);
                    articleViewHolder.title.setText(getMarkText(articleBean.title));
                    articleViewHolder.content.setText(getMarkText(articleBean.content));
                    // A row without a page URL returns before a click listener is set.
                    if (articleBean.pageUrl == null) {
                        return;
                    }
                    articleViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @SingleClick
                        @Override
                        public void onClick(View v) {
                            HyUtils.startHyActivity(mContext, articleBean.clickBean);
                        }
                    });

                    break;
                case TYPE_SEARCH_STUDY_CONTENT:
                    final ArticleSimpleBean studyBean = (ArticleSimpleBean) dataList.get(position);
                    StudySimpleViewHolder studySimpleViewHolder = (StudySimpleViewHolder) holder;
                    studySimpleViewHolder.title.setText(getMarkText(studyBean.title));
                    studySimpleViewHolder.content.setText(getMarkText(studyBean.content));
                    // Study images use the square placeholder, unlike the rectangle used for
                    // analysis rows.
                    Glide.with(mContext).load(studyBean.imgUrl).apply(squareOptions).into(studySimpleViewHolder.icon);
                    if (studyBean.pageUrl == null) {
                        return;
                    }
                    studySimpleViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @SingleClick
                        @Override
                        public void onClick(View v) {
                            HyUtils.startHyActivity(mContext, studyBean.clickBean);
                        }
                    });
                    break;
                case TYPE_SEARCH_ANSWER_CONTENT:
                    final AnswerSimpleBean answerSimpleBean = (AnswerSimpleBean) dataList.get(position);
                    AnswerViewHolder answerViewHolder = (AnswerViewHolder) holder;
                    answerViewHolder.title.setText(getMarkText(answerSimpleBean.title));
                    answerViewHolder.content.setText(getMarkText(answerSimpleBean.content));
                    // An answer without a URL returns before its click listener is set.
                    if (answerSimpleBean.jumpUrl == null) {
                        return;
                    }
                    answerViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @SingleClick
                        @Override
                        public void onClick(View v) {
                            HyUtils.startHyActivity(mContext, answerSimpleBean.clickBean);
                        }
                    });
                    break;
                case TYPE_SEARCH_PRODUCT_CONTENT:
                    ProductSimpleBean productSimpleBean = (ProductSimpleBean) dataList.get(position);
                    SimpleProductViewHolder simpleProductViewHolder = (SimpleProductViewHolder) holder;
                    Glide.with(mContext)
                        .load(productSimpleBean.iconUrl)
                        .apply(squareOptions)
                        .into(simpleProductViewHolder.icon);
                    simpleProductViewHolder.title.setText(getMarkText(productSimpleBean.title));
                    simpleProductViewHolder.content.setText(getMarkText(productSimpleBean.content));
                    // A null price hides the view, which is always the case for products from the
                    // aggregated tab. Otherwise the price is prefixed with the yuan sign.
                    if (productSimpleBean.price == null) {
                        simpleProductViewHolder.price.setVisibility(View.GONE);
                    } else {
                        simpleProductViewHolder.price.setText("￥" + productSimpleBean.price);
                    }
                    // The star row is cleared first because recycled holders still carry the
                    // previous product's stars.
                    simpleProductViewHolder.starLayout.removeAllViews();
                    for (int i = 0; i < productSimpleBean.star; i++) {
                        ImageView star = new ImageView(mContext);
                        star.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                        star.setImageResource(R.drawable.icon_star);
                        simpleProductViewHolder.starLayout.addView(star);
                    }
                    // Filled plus grey stars add up to five. For example, a star level of 3 draws
                    // 3 filled and 2 grey stars.
                    for (int i = 0; i < 5 - productSimpleBean.star; i++) {
                        ImageView star = new ImageView(mContext);
                        star.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                        star.setImageResource(R.drawable.icon_star_grey);
                        simpleProductViewHolder.starLayout.addView(star);
                    }
                    // A product without a detail URL returns before its click listener is set.
                    if (productSimpleBean.url == null) {
                        return;
                    }
                    simpleProductViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @SingleClick
                        @Override
                        public void onClick(View v) {
                            HyUtils.startHyActivity(mContext, productSimpleBean.clickBean);
                        }
                    });
                    break;
                // The empty row is a static layout, so there is nothing to bind.
                case TYPE_SEARCH_EMPTY:
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from dataList alone. The two lists stay the same length because
            // every add puts one entry in each.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Reads the code stored beside the row. onCreateViewHolder and onBindViewHolder both
            // switch on this value.
            return typeList == null ? 0 : typeList.get(position);
        }

        class EmptyViewHolder extends RecyclerView.ViewHolder{
            /**
             * Holds the static empty-result view, with no fields to bind.
             */
            EmptyViewHolder(View itemView) {
                super(itemView);
            }
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView moreText;
            ImageView moreImage;

            /**
             * Looks up the header's title text and the "more" text and arrow, whose visibility and
             * listeners are set in onBindViewHolder.
             */
            TitleViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                moreText = (TextView) view.findViewById(R.id.more);
                moreImage = (ImageView) view.findViewById(R.id.image_more);
            }
        }

        class SimpleArticleViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout layout;
            ImageView icon;     //图片
            TextView title;     //标题
            TextView content;   //内容

            /**
             * Caches the analysis row's container, image, title and content views.
             */
            SimpleArticleViewHolder(View view) {
                super(view);
                layout = (RelativeLayout) view.findViewById(R.id.layout_article);
                icon =  (ImageView) view.findViewById(R.id.article_icon);
                title = (TextView) view.findViewById(R.id.article_title);
                content = (TextView) view.findViewById(R.id.article_content);
            }
        }

        class StudySimpleViewHolder extends RecyclerView.ViewHolder {
            LinearLayout layout;
            ImageView icon;     //图片
            TextView title;     //标题
            TextView content;   //内容

            StudySimpleViewHolder(View view) {
                super(view);
                layout = (LinearLayout) view.findViewById(R.id.layout);
                icon =  (ImageView) view.findViewById(R.id.icon);
                title = (TextView) view.findViewById(R.id.title);
                content = (TextView) view.findViewById(R.id.content);
            }
        }

        class AnswerViewHolder extends RecyclerView.ViewHolder {
            LinearLayout layout;
            TextView title;     //标题
            TextView content;   //内容

            AnswerViewHolder(View view) {
                super(view);
                layout = (LinearLayout) view.findViewById(R.id.layout);
                title = (TextView) view.findViewById(R.id.title);
                content = (TextView) view.findViewById(R.id.content);
            }
        }

        class SimpleProductViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout layout;
            ImageView icon;     //图片
            TextView title;     //标题
            TextView content;   //内容
            LinearLayout starLayout;    //星级布局
            TextView price;     //价格
            ImageView delete;   //删除

            /**
             * Caches the product row's views, including the star container that onBindViewHolder
             * rebuilds on every bind.
             */
            SimpleProductViewHolder(View view) {
                super(view);
                layout = (RelativeLayout) view.findViewById(R.id.product_layout);
                icon =  (ImageView) view.findViewById(R.id.product_icon);
                title = (TextView) view.findViewById(R.id.product_title);
                content = (TextView) view.findViewById(R.id.product_content);
                starLayout = (LinearLayout) view.findViewById(R.id.layout_star);
                price = (TextView) view.findViewById(R.id.product_price);
                delete = (ImageView) view.findViewById(R.id.product_delete);

            }
        }
    }
}
