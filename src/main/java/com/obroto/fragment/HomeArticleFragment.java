/*
 * Shows one category of articles as an endless list loaded from api/selectByType, optionally
 * seeded from a locally cached copy of the first page. newInstance stores the category and the
 * cache flag as arguments. onCreateView inflates the layout, and initView reads the arguments,
 * builds the list and load-more footer, subscribes to a home-refresh bus event, shows the cache
 * and requests page 0. Network callbacks post to a main-thread Handler, where mPage decides
 * whether a response replaces or extends models. A bean of type 1001 stands in for an empty or
 * failed first page and shows a tap-to-retry status row.
 */
package com.obroto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.HomeArticleBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hy.contacts.HyUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeArticleFragment extends Fragment {

    private Context mContext;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RViewAdapter<HomeArticleBean> adapter;
    /**
     * List bound to the adapter and always changed in place. Beans of type 1003 render as
     * articles, and type 1001 renders as the status placeholder.
     */
    private List<HomeArticleBean> models = new ArrayList<>();
    private RequestOptions options;
    /**
     * Next page index, starting at 0. It is incremented after every successful response, including
     * an empty one.
     */
    private int mPage;
    private String articleType;
    /**
     * When true, a non-empty page 0 is saved in SPUtils under articleType, and that saved copy is
     * shown on start and on each refresh.
     */
    private boolean cacheData;
    public static final String ARGS_TYPE = "args.type";
    public static final String ARGS_CACHE = "args.cache";
    /**
     * Main-looper handler, so list and refresh-layout changes made from network callbacks run on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True between a placeholder retry tap and its response. It only changes the placeholder's
     * text.
     */
    private boolean isLoading = false;

    /**
     * The category and cache flag travel in the arguments Bundle, which the framework restores
     * when it recreates the fragment.
     */
    public static HomeArticleFragment newInstance(@NonNull String type, boolean cache) {
        Bundle args = new Bundle();
        args.putString(ARGS_TYPE, type);
        args.putBoolean(ARGS_CACHE, cache);
        HomeArticleFragment fragment = new HomeArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // mContext is captured before initView because the layout manager, the item padding and
        // Glide all use it.
        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_home_artical, container, false);
        initView(view);
        return view;
    }

    /**
     * Requests ten articles of articleType for page mPage. The local list parsed in onSuccess
     * shadows the field, which is why the runnable reaches the field as
     * HomeArticleFragment.this.models.
     */
    private void requestArticle() {
        HashMap<String, String> params = new HashMap<>();
        params.put("bean", articleType);
        params.put("pageIndex", String.valueOf(mPage));
        params.put("pageSize", "10");
        HttpHelper.getInstance().post("api/selectByType", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                isLoading = false;
                List<HomeArticleBean> models = transArticleBeans(response);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                // Page 0 first clears everything, including cached rows or an old placeholder. An
                // empty result then becomes a single 1001 placeholder with load-more disabled.
                if (mPage == 0) {
                    HomeArticleFragment.this.models.clear();
                    if (models == null || models.size() == 0) {
                        HomeArticleFragment.this.models.add(new HomeArticleBean(1001));
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        // Only a non-empty first page is cached, so an empty response never
                        // overwrites a good cache.
                        if (cacheData) {
                            SPUtils.getInstance().save(articleType, JSONObject.toJSONString(models));
                        }
                        HomeArticleFragment.this.models.addAll(models);
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.finishLoadMore(true);
                    }
                } else {
                    // An empty later page puts the footer in its no-more-data state. The refresh
                    // observer's resetNoMoreData undoes this.
                    if (models == null || models.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        HomeArticleFragment.this.models.addAll(models);
                        refreshLayout.finishLoadMore(true);
                    }
                }
                        adapter.notifyDataSetChanged();
                // Example: page 0 succeeds and mPage becomes 1, so the next load-more sends
                // pageIndex 1.
                mPage++;
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Here models is the field. A placeholder is added only when page 0 fails
                        // with nothing on screen, so cached rows stay visible after a failure.
                        if (mPage == 0 && models.size() == 0) {
                            models.add(new HomeArticleBean(1001));
                        }
                        isLoading = false;
                        refreshLayout.finishLoadMore(false);
                        // Load-more is disabled after any failure. It is turned back on by a
                        // non-empty first page or by a placeholder retry tap.
                        refreshLayout.setEnableLoadMore(false);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * The article array is read as a string from data.data and then parsed as a JSON array of
     * HomeArticleBean.
     */
    private List<HomeArticleBean> transArticleBeans(String response) {
        JSONObject resultObj = JSONObject.parseObject(response);
        String dataString = resultObj.getJSONObject("data").getString("data");
        return JSONObject.parseArray(dataString, HomeArticleBean.class);
    }

    private void initView(View view) {
        Bundle bundle = getArguments();
        // Without these arguments, articleType and cacheData keep their field defaults, null and
        // false.
        if (bundle != null && bundle.containsKey(ARGS_TYPE)) {
            articleType = bundle.getString(ARGS_TYPE);
            cacheData = bundle.getBoolean(ARGS_CACHE);
        }
        // The list and the refresh layout are built before showCacheData and requestArticle,
        // because both of those use adapter and refreshLayout.
        initRecyclerView(view);
        initRefreshLayout(view);
        initObserve();
        showCacheData();
        requestArticle();
    }

    private void showCacheData() {
        if (cacheData) {
            String cache = SPUtils.getInstance().getString(articleType);
            if (!TextUtils.isEmpty(cache)) {
                List<HomeArticleBean> cacheModels = JSONObject.parseArray(cache, HomeArticleBean.class);
                models.clear();
                models.addAll(cacheModels);
                adapter.notifyDataSetChanged();
                // Load-more stays off while cached rows are shown, so scrolling cannot ask for the
                // next page before a fresh page 0 replaces them.
                refreshLayout.setEnableLoadMore(false);
            }
        }
    }

    private void initObserve() {
        // Every value posted on the tag.home.refresh channel restarts this list: it clears the
        // no-more-data state, shows the cache again and reloads page 0. The observer is bound to
        // this fragment's lifecycle.
        LiveDataBus.get().with("tag.home.refresh")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object o) {
                        refreshLayout.resetNoMoreData();
                        mPage = 0;
                        showCacheData();
                        requestArticle();
                    }
                });
    }

    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off, so a reload comes only from the bus event or a placeholder tap.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestArticle();
            }
        });
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.article_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        options = new RequestOptions().placeholder(R.drawable.default_square);
        BaseRViewItem<HomeArticleBean> item = new BaseRViewItem<HomeArticleBean>() {
            @Override
            public boolean isItemView(HomeArticleBean model, int pos) {
                return model.getType() == 1003;
            }

            @Override
            public void convert(RViewHolder holder, final HomeArticleBean model, int pos) {
                ImageView articleIcon = (ImageView) holder.getView(R.id.article_icon);
                TextView articleTitle = (TextView) holder.getView(R.id.article_title);
                TextView articleContent = (TextView) holder.getView(R.id.article_content);
                RelativeLayout layoutArticle = (RelativeLayout) holder.getView(R.id.layout_article);
                // The first row gets 16dp top padding instead of 8dp, so the list starts with a
                // larger gap than between rows.
                if (pos == 0) {
                    layoutArticle.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(16), DollyUtils.dip2px(16), DollyUtils.dip2px(8));
                } else {
                    layoutArticle.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(8), DollyUtils.dip2px(16), DollyUtils.dip2px(8));
                }
                Glide.with(mContext)
                        .load(model.getImgUrl())
                        .apply(options)
                        .into(articleIcon);
                articleTitle.setText(model.getTitle());
                articleContent.setText(model.getDescription());
                // When there is no page URL, the click listener is set to null so that a recycled
                // holder does not keep the previous row's listener.
                if (model.getPageUrl() != null) {
                    holder.getView(R.id.layout_article).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SingleClick
                        public void onClick(View v) {
                            HyUtils.startHyActivity(mContext, model.getClickBean());
                        }
                    });
                } else {
                    holder.getView(R.id.layout_article).setOnClickListener(null);
                }
            }

            @Override
            public int getItemLayout() {
                return R.layout.v_home_article_simple;
            }
        };
        BaseRViewItem<HomeArticleBean> noDataItem = new BaseRViewItem<HomeArticleBean>() {
            @Override
            public boolean isItemView(HomeArticleBean model, int pos) {
                return model.getType() == 1001;
            }

            @Override
            public void convert(RViewHolder holder, HomeArticleBean model, int pos) {
                TextView status = (TextView) holder.getView(R.id.home_article_status);
                // Shows a loading text while a retry is pending, and a network-error prompt
                // otherwise.
                status.setText(isLoading ? "正在加载..." : "貌似网络不太稳定，请刷新重试");
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isLoading is set and the list redrawn first so the placeholder shows the
                        // loading text. Then the list restarts from page 0 with load-more
                        // re-enabled.
                        isLoading = true;
                        adapter.notifyDataSetChanged();
                        refreshLayout.setEnableLoadMore(true);
                        mPage = 0;
                        requestArticle();
                    }
                });
            }

            @Override
            public int getItemLayout() {
                return R.layout.layout_home_no_data;
            }
        };
        // Both styles share one adapter, and rows are told apart by isItemView on the bean's type,
        // 1003 or 1001.
        adapter = new RViewAdapter<>(models);
        adapter.addItemStyles(item);
        adapter.addItemStyles(noDataItem);
        recyclerView.setAdapter(adapter);
    }
}
