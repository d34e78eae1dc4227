/*
 * Shows two lists of recommended articles, a popular list and a recently updated list, as pages of
 * a ViewPager inside a pull-to-refresh layout. Both lists come from the same endpoint; the request
 * sends type "hot" or "no_hot" and a page number. onCreate builds both RecyclerViews, each with
 * its own SubAdapter, wires the tab headers, the pager and the refresh listeners, and then fires
 * the first page for each list. requestData turns the JSON "data" array into RecommendSimpleBean
 * items and advances or exhausts that list's page counter in the network callback. It posts every
 * view change to the Handler. currentPage decides which list pull-to-refresh, load-more, retry and
 * the error view act on, and only setFocus changes it.
 */
package com.obroto.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.bean.ClickBean;
import com.obroto.bean.RecommendSimpleBean;
import com.obroto.dolly.R;
import com.obroto.http.DollyNetworkManager;
import com.obroto.log.BehaviorLog;
import com.obroto.log.DLog;
import com.obroto.log.EventManager;
import com.obroto.utils.DollyToast;
import com.bumptech.glide.Glide;
import com.hy.contacts.HyUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * mContext, used for toasts, Glide and opening articles, is not declared here and comes from
 * BaseActivity.
 */
public class SubRecommendActivity extends BaseActivity {
    /**
     * Tag passed with every event and behavior log from this screen so their entries can be
     * grouped together.
     */
    private static final String contextName = "SubRecommendActivity";
    private RecyclerView newRecyclerView;
    private RecyclerView popRecyclerView;

    /**
     * Next page to request for the recently updated list. It starts at 1, grows by 1 after each
     * non-empty page, and goes back to 1 on refresh or retry. It is set to -1 once a page comes
     * back empty, after which load-more finishes with no more data and sends no request.
     */
    private int newRequestPage = 1;
    /**
     * Same rules as newRequestPage, for the popular list.
     */
    private int popRequestPage = 1;
    //标识，当前页 0 pop  1 new
    private int currentPage = 0;

    /**
     * Created in onCreate on the main thread, so runnables posted from the network callbacks run
     * where the views may be touched.
     */
    private Handler handler;
    private SmartRefreshLayout refreshLayout;

    /**
     * Error panel shared by both tabs; showNetErrorView sets its visibility from whichever list is
     * currently visible.
     */
    private LinearLayout netErrorView;

    private TextView newText;
    private View newMark;
    private TextView popText;
    private View popMark;
    private LayoutInflater inflate;
    private ViewPager viewPager;
    /**
     * Index matches pager position and currentPage: 0 is the popular list, 1 is the recently
     * updated list.
     */
    private ArrayList<View> viewList;
    private ImageView loadingImage;
    /**
     * Frame animation taken from the loading image's background; null until initLoading runs.
     */
    private AnimationDrawable loadingAnimation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sub_recommend_list);
        inflate = getLayoutInflater();
        handler = new Handler();
        // Both lists must exist before initViewPager puts them into viewList, and initTopUI must
        // run before initClick attaches listeners to the tab headers.
        newRecyclerView = initRecyclerView();
        popRecyclerView = initRecyclerView();
        initTopUI();
        initClick();
        initViewPager();
        initRefreshLayout();
        initLoading();
        initNetErrorView();
        // The spinner stays up until the first response of either request, success or not, hides
        // it.
        setLoadingViewVisibility(true);
        // The popular list loads as a refresh and the recent list as a load-more, both at page 1.
        // The two requests run at the same time and each stores its items in its own adapter by
        // type.
        requestData("hot", popRequestPage, true);
        requestData("no_hot", newRequestPage, false);
    }

    /**
     * Wires the retry button, which reloads page 1 of the visible list only; the other list keeps
     * what it already has.
     */
    private void initNetErrorView() {
        netErrorView = findViewById(R.id.network_failed);
        netErrorView.findViewById(R.id.bf_btn_retry).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                EventManager.EventSender.create("推荐阅读页_断网刷新")
                        .setContext(contextName)
                        .send();
                // Hidden at once; when the request ends, its handler shows the panel again if the
                // visible list is still empty.
                netErrorView.setVisibility(View.GONE);
                if (currentPage == 0) {
                    popRequestPage = 1;
                    requestData("hot", popRequestPage, true);
                } else if (currentPage == 1) {
                    newRequestPage = 1;
                    requestData("no_hot", newRequestPage, true);
                }
            }
        });
    }

    /**
     * The frame animation is the view's background drawable, so it is read back from the ImageView
     * after the resource is set.
     */
    private void initLoading() {
        loadingImage = findViewById(R.id.xiaobei_loading_view);
        loadingImage.setBackgroundResource(R.drawable.loading_animation_list);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
    }

    /**
     * The isRunning checks make repeated calls harmless: showing while running, or hiding while
     * stopped, does nothing, and visibility only changes together with the animation state.
     */
    public void setLoadingViewVisibility(boolean visible) {
        if (visible) {
            if (loadingAnimation != null && !loadingAnimation.isRunning() && loadingImage != null) {
                loadingImage.setVisibility(View.VISIBLE);
                loadingAnimation.start();
            }
        } else {
            if (loadingAnimation != null && loadingAnimation.isRunning() && loadingImage != null) {
                loadingImage.setVisibility(View.INVISIBLE);
                loadingAnimation.stop();
            }
        }
    }

    /**
     * Both listeners act only on the list that currentPage selects; the other list's counter and
     * adapter are left alone.
     */
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                EventManager.EventSender.create("推荐阅读页_加载刷新")
                        .setContext(contextName)
                        .send();
                // Example: the popular list has loaded pages 1 and 2, so popRequestPage is 3 and
                // load-more asks for page 3. If an earlier page came back empty the counter is -1,
                // and the layout is finished with no more data without a request.
                if (currentPage == 0) {
                    if (popRequestPage == -1) {
                        SubRecommendActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // Schedules a delayed finish, 5000 ms later, as a fallback; the response
                        // handler normally finishes the load earlier with its own result.
                        refreshLayout.finishLoadMore(5000, false, true);
                        requestData("hot", popRequestPage, false);
                    }
                } else if (currentPage == 1) {
                    if (newRequestPage == -1) {
                        SubRecommendActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore(5000, false, true);
                        requestData("no_hot", newRequestPage, false);
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout1) {
                EventManager.EventSender.create("推荐阅读页_下拉刷新")
                        .setContext(contextName)
                        .send();
                //加载完毕，回到普通状态
                refreshLayout1.finishRefresh(5000, false, false);
                // Pull-to-refresh restarts the visible list at page 1. Passing isRefresh true
                // makes the success path clear the adapter before the new page is added, so the
                // list is replaced rather than extended.
                if (currentPage == 0) {
                    popRequestPage = 1;
                    requestData("hot", popRequestPage, true);
                } else if (currentPage == 1) {
                    newRequestPage = 1;
                    requestData("no_hot", newRequestPage, true);
                }
            }
        });
    }

    /**
     * Loads one page for a list. type picks the list ("hot" is popular, "no_hot" is recent) and
     * pageNo is sent as a form field. isRefresh chooses finishRefresh or finishLoadMore and
     * whether the adapter is cleared first. It ends in one of six ways: network failure, null body
     * object, missing data array, empty page, parse exception, or success.
     */
    private void requestData(String type, int pageNo, boolean isRefresh) {
        // This JSON copy is used only in the behavior logs; the request itself sends the form body
        // built below.
        JSONObject requestBody = new JSONObject();
        requestBody.put("type", type);
        requestBody.put("pageNo", pageNo);
        BehaviorLog.doMark("adr_request", contextName, "请求数据_更多文章",
                new BehaviorLog.LogBuilder()
                        .add("url", "api/studyComplete")
                        .add("requestBody", requestBody)
                        .add("isRefresh", isRefresh));
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("type", type);
        builder.add("pageNo", pageNo + "");
        // Page counters are changed directly in these callbacks, while every view update goes
        // through handler.post.
        DollyNetworkManager.startRequest("api/studyComplete", builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DLog.e("requestData", e.getMessage());
                BehaviorLog.doMark("adr_request", contextName, "数据返回_更多文章，请求失败",
                        new BehaviorLog.LogBuilder()
                                .add("url", "api/studyComplete")
                                .add("requestBody", requestBody)
                                .add("errorMessage", e.getMessage())
                                .add("isRefresh", isRefresh));
                // On network failure it ends the pending refresh or load as failed, hides the
                // spinner, shows a toast and lets showNetErrorView decide whether the panel
                // appears.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                        setLoadingViewVisibility(false);
                        DollyToast.showNetErrorToast(mContext);
                        showNetErrorView();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any exception from reading or parsing the body lands in the catch block
                    // below and is treated like a failed load.
                    JSONObject baseObject = JSONObject.parseObject(response.body().string());
                    // A null top-level object hides the spinner, toasts and re-checks the error
                    // panel, without changing either page counter.
                    if (baseObject == null) {
                        BehaviorLog.doMark("adr_request", contextName, "数据返回_更多文章，数据异常，基础对象为空",
                                new BehaviorLog.LogBuilder()
                                        .add("url", "api/studyComplete")
                                        .add("requestBody", requestBody)
                                        .add("baseObject", "null")
                                        .add("isRefresh", isRefresh)
                                        .add("newRequestPage",newRequestPage)
                                        .add("popRequestPage",popRequestPage));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingViewVisibility(false);
                                DollyToast.showNetErrorToast(mContext);
                                showNetErrorView();
                            }
                        });
                        return;
                    }
                    // A response without a "data" array is handled the same way as a null body.
                    JSONArray data = baseObject.getJSONArray("data");
                    if (data == null) {
                        BehaviorLog.doMark("adr_request", contextName, "数据返回_更多文章，数据异常，data数组为空",
                                new BehaviorLog.LogBuilder()
                                        .add("url", "api/studyComplete")
                                        .add("requestBody", requestBody)
                                        .add("baseObject", baseObject)
                                        .add("isRefresh", isRefresh)
                                        .add("newRequestPage",newRequestPage)
                                        .add("popRequestPage",popRequestPage));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingViewVisibility(false);
                                DollyToast.showNetErrorToast(mContext);
                                showNetErrorView();
                            }
                        });
                        return;
                    }
                    int size = data.size();

                    // An empty page marks that list as exhausted. Its counter becomes -1 so later
                    // load-more calls stop without a request, until a refresh or retry resets it
                    // to 1.
                    if (size == 0) {
                        if (type.equals("no_hot")) {
                            newRequestPage = -1;
                        } else if (type.equals("hot")) {
                            popRequestPage = -1;
                        }
                        // The current adapter contents are kept; only the spinner and the
                        // load-more footer change.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingViewVisibility(false);
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        });
                        BehaviorLog.doMark("adr_request", contextName, "数据返回_更多文章，无更多数据",
                                new BehaviorLog.LogBuilder()
                                        .add("url", "api/studyComplete")
                                        .add("requestBody", requestBody)
                                        .add("baseObject", baseObject)
                                        .add("isRefresh", isRefresh)
                                        .add("newRequestPage",newRequestPage)
                                        .add("popRequestPage",popRequestPage));
                        return;
                    }
                    ArrayList<RecommendSimpleBean> dataList = new ArrayList<>();
                    // Each element is read as an object with studyId, imgUrl, studyTitle,
                    // studyDescription and url; a missing key leaves that field null.
                    for (int i = 0; i < size; i++) {
                        RecommendSimpleBean itemBean = new RecommendSimpleBean();
                        itemBean.id = data.getJSONObject(i).getString("studyId");
                        itemBean.iconUrl = data.getJSONObject(i).getString("imgUrl");
                        itemBean.title = data.getJSONObject(i).getString("studyTitle");
                        itemBean.content = data.getJSONObject(i).getString("studyDescription");
                        itemBean.url = data.getJSONObject(i).getString("url");
                        // The ClickBean built from the article url, with the title shown, is what
                        // a tap on the row opens.
                        itemBean.clickBean = new ClickBean().setUrl(itemBean.url).showTitle();
                        dataList.add(itemBean);
                    }
                    // The counter advances only after a non-empty page. Example: page 1 returns 10
                    // items, so the next load-more for that list asks for page 2.
                    if (type.equals("no_hot")) {
                        newRequestPage = newRequestPage + 1;
                    } else if (type.equals("hot")) {
                        popRequestPage = popRequestPage + 1;
                    }
                    BehaviorLog.doMark("adr_request", contextName, "数据返回_更多文章，加载成功",
                            new BehaviorLog.LogBuilder()
                                    .add("url", "api/studyComplete")
                                    .add("requestBody", requestBody)
                                    .add("baseObject", baseObject)
                                    .add("isRefresh", isRefresh)
                                    .add("newRequestPage",newRequestPage)
                                    .add("popRequestPage",popRequestPage));
                    // Runs on the main thread via the Handler, so the adapters are changed only
                    // there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //有数据，刷新重新加载
                            if (isRefresh) {
                                // On refresh the adapter is cleared first, so page 1 replaces the
                                // old rows; the notify comes from the setDataList call that
                                // follows.
                                if (type.equals("no_hot")) {
                                    ((SubAdapter) newRecyclerView.getAdapter()).initDataList();
                                } else if (type.equals("hot")) {
                                    ((SubAdapter) popRecyclerView.getAdapter()).initDataList();
                                }
                            }
                            // Any type other than "hot" goes to the recent list.
                            if (type.equals("hot")) {
                                ((SubAdapter) popRecyclerView.getAdapter()).setDataList(dataList);
                            } else {
                                ((SubAdapter) newRecyclerView.getAdapter()).setDataList(dataList);
                            }
                            if (isRefresh) {
                                refreshLayout.finishRefresh(true);
                            } else {
                                refreshLayout.finishLoadMore(true);
                            }
                            setLoadingViewVisibility(false);
                            // Re-checks the error panel for the visible tab, which hides it once
                            // that tab has rows.
                            showNetErrorView();
                        }
                    });
                } catch (Exception e) {
                    // A parse failure ends the refresh or load as failed and hides the spinner.
                    // Unlike a network failure, it shows no toast.
                    DLog.e("requestData", e.getMessage());
                    BehaviorLog.doMark("adr_request", contextName, "数据返回_更多文章，数据解析崩溃",
                            new BehaviorLog.LogBuilder()
                                    .add("url", "api/studyComplete")
                                    .add("requestBody", requestBody)
                                    .add("errorMessage", e.getMessage())
                                    .add("isRefresh", isRefresh)
                                    .add("newRequestPage",newRequestPage)
                                    .add("popRequestPage",popRequestPage));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRefresh) {
                                refreshLayout.finishRefresh(false);
                            } else {
                                refreshLayout.finishLoadMore(false);
                            }
                            setLoadingViewVisibility(false);
                            showNetErrorView();
                        }
                    });
                }
            }
        });
    }

    /**
     * Inflates a fresh copy of the list layout and takes its RecyclerView, so each call gives an
     * independent vertical list with its own SubAdapter.
     */
    private RecyclerView initRecyclerView() {
        View inflate = this.inflate.inflate(R.layout.v_list, null);
        RecyclerView view = inflate.findViewById(R.id.list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        view.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        view.setAdapter(new SubAdapter());
        view.setItemAnimator(new DefaultItemAnimator());
        return view;
    }

    /**
     * Pages are the two RecyclerViews themselves, and a page change is routed to setFocus.
     */
    private void initViewPager() {
        viewPager = findViewById(R.id.sub_view_pager);
        viewList = new ArrayList<>();
        viewList.add(popRecyclerView);
        viewList.add(newRecyclerView);
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // With two views, position 0 maps to the popular list and 1 to the recent list.
                container.addView(viewList.get(position % getCount()));
                return viewList.get(position % getCount());
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page object is the view itself, so identity comparison matches them.
                return view == object;
            }
        };
        // An offscreen limit equal to the page count keeps both lists attached. This adapter,
        // which has no destroyItem override, never has a page removed, and each list keeps its
        // rows and scroll position across tab switches.
        viewPager.setOffscreenPageLimit(viewList.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A swipe goes through setFocus, so the headers, currentPage and the error panel
                // follow the pager.
                setFocus(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Switches the visible tab: page 0 is popular, page 1 is recent, and any other value is
     * ignored.
     */
    private void setFocus(int page) {
        if (page < 0 || page >= 2) {
            return;
        }
        if (page == 0) {
            // Moves the pager for header taps; after a swipe the pager is already on this page.
            viewPager.setCurrentItem(0);
            popText.setTextColor(getResources().getColor(R.color.black));
            popMark.setVisibility(View.VISIBLE);

            newText.setTextColor(getResources().getColor(R.color.text_gray));
            newMark.setVisibility(View.INVISIBLE);
        } else {
            viewPager.setCurrentItem(1);

            newText.setTextColor(getResources().getColor(R.color.black));
            newMark.setVisibility(View.VISIBLE);

            popText.setTextColor(getResources().getColor(R.color.text_gray));
            popMark.setVisibility(View.INVISIBLE);
        }
        //切换tab的时候 重置 已经到底部的状态位
        refreshLayout.setNoMoreData(false);
        // currentPage is set before the error check so showNetErrorView looks at the newly visible
        // list.
        currentPage = page;
        // Example: the popular list has rows but the recent list is empty after a failure, so
        // switching to tab 1 shows the error panel and switching back hides it.
        showNetErrorView();
    }

    /**
     * Visibility depends only on whether the visible list's adapter is empty, not on the last
     * request's result, so it can also be called after a successful load.
     */
    private void showNetErrorView() {
        if (currentPage == 0) {
            if (popRecyclerView.getAdapter() != null
                    && ((SubAdapter) popRecyclerView.getAdapter()).isEmpty()) {
                netErrorView.setVisibility(View.VISIBLE);
            } else {
                netErrorView.setVisibility(View.GONE);

            }
        } else if (currentPage == 1) {
            if (newRecyclerView.getAdapter() != null
                    && ((SubAdapter) newRecyclerView.getAdapter()).isEmpty()) {
                netErrorView.setVisibility(View.VISIBLE);
            } else {
                netErrorView.setVisibility(View.GONE);

            }
        }
    }

    private void initClick() {
        popText.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                EventManager.EventSender.create("推荐阅读页_热门文章tab")
                        .setContext(contextName)
                        .send();
                // The tap event is always sent, but tapping the already selected tab does not call
                // setFocus again.
                if (currentPage != 0) {
                    setFocus(0);
                }
            }
        });
        newText.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                EventManager.EventSender.create("推荐阅读页_最近更新tab")
                        .setContext(contextName)
                        .send();
                if (currentPage != 1) {
                    setFocus(1);
                }
            }
        });

        // Back arrow: logs the event, then runs the normal back handling.
        findViewById(R.id.back_left).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                EventManager.EventSender.create("推荐阅读页_返回")
                        .setContext(contextName)
                        .send();
                onBackPressed();
            }
        });
    }

    /**
     * Binds the two tab headers and their underline marks, which setFocus recolors and shows or
     * hides.
     */
    private void initTopUI() {
        newText = findViewById(R.id.sub_title_new);
        newMark = findViewById(R.id.mark_new);
        popText = findViewById(R.id.sub_title_pop);
        popMark = findViewById(R.id.mark_pop);
    }

    /**
     * The visit event starts here and is ended by name in onStop, so each start and stop cycle of
     * the screen forms one pair.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventManager.EventSender.create("推荐阅读页_访问事件")
                .setContext(contextName)
                .send();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventManager.endEvent("推荐阅读页_访问事件");
    }

    /**
     * Holds one list's rows. setDataList appends to them and initDataList clears them. The
     * constructor is private, so only this activity creates adapters.
     */
    public class SubAdapter extends RecyclerView.Adapter {

        private ArrayList<RecommendSimpleBean> dataList = new ArrayList<>();

        private SubAdapter() {
        }

        /**
         * Appends rather than replaces, so load-more pages pile up in order, and then redraws the
         * whole list.
         */
        public void setDataList(ArrayList<RecommendSimpleBean> dataList) {
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }

        /**
         * Clears without notifying; in requestData the setDataList call that follows triggers the
         * redraw.
         */
        public void initDataList() {
            dataList.clear();
        }

        /**
         * Read by showNetErrorView to decide whether the error panel covers this list.
         */
        private boolean isEmpty() {
            return dataList.isEmpty();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_recommend_simple, parent, false);
            return new RecommendSimpleViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Skips positions outside the current list.
            if (position >= dataList.size() || position < 0) {
                return;
            }
            RecommendSimpleBean bean = dataList.get(position);
            RecommendSimpleViewHolder itemHolder = (RecommendSimpleViewHolder) holder;
            itemHolder.title.setText(bean.title);
            itemHolder.content.setText(bean.content);
            // The icon is loaded through Glide with the activity context.
            Glide.with(mContext).load(bean.iconUrl).into(itemHolder.icon);
            // The listener captures this row's bean, so a tap logs its title and opens its own
            // ClickBean page.
            itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    EventManager.EventSender.create("推荐阅读页_文章列表item")
                            .setContext(contextName)
                            .put("title",bean.title)
                            .send();
                    HyUtils.startHyActivity(mContext, bean.clickBean);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is the current row count, 0 when the list is empty.
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * Views from the v_recommend_simple row; layout is the tappable container for the whole
         * row.
         */
        class RecommendSimpleViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            TextView content;
            RelativeLayout layout;

            private RecommendSimpleViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                title = itemView.findViewById(R.id.title);
                content = itemView.findViewById(R.id.content);
                layout = itemView.findViewById(R.id.layout);
            }
        }

    }
}
