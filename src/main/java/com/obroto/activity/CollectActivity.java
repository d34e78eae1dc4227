/*
 * Shows the user's saved items as three swipeable pages: product analyses, products and articles,
 * each a RecyclerView paired with an empty view and linked to a TabLayout. Each page builder
 * creates its list and adapter, then posts to api/collectList with the user number and a type. The
 * success callback rebuilds the list from the JSON and posts the adapter refresh and the
 * empty-view check to the main-thread handler. One top-bar button toggles the edit flag of
 * whichever page currentPage names; in edit mode each row shows a delete button that calls
 * requestCancelFavor, which removes the row only after the server reports success. The loading
 * overlay shown at the end of onCreate is hidden only by the product request's callbacks.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.ArticleSimpleBean;
import com.obroto.bean.ClickBean;
import com.obroto.bean.ProductSimpleBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.view.tab.OnTabClickListener;
import com.obroto.view.tab.TabLayout;
import com.bumptech.glide.Glide;
import com.hy.contacts.HyUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏页面
 */
public class CollectActivity extends BaseActivity {

    public static final int TYPE_COLLECT_EMPTY = 0;
    public static final int TYPE_COLLECT_DATA = 1;
    private static final String contextName = "CollectActivity";


    /**
     * TopBar
     */
    private TextView backText;            // 返回
    /**
     * Shows the edit or cancel label for the current page's edit flag; the edit click handler and
     * updateEditText are the only writers.
     */
    private TextView editText;            // 编辑 // 取消

    /**
     * ViewPager
     */
    private TabLayout tabLayout;           // tab
    private ViewPager viewPager;           // ViewPager，用于滑动显示各个界面
    private LayoutInflater inflate;        // 用来解析各动态布局view
    /**
     * Holds the three page roots in tab order: evaluation, product, article. Indices here match
     * the tab indices and the values of currentPage.
     */
    private ArrayList<View> viewList;      // ViewPager用到的Tab
    /**
     * Created in onCreate on the main thread. Every network callback posts its view work through
     * it, so adapters and views are touched only on that thread.
     */
    private Handler handler;
    private RelativeLayout loadingLayout;         // 引入的loading.xml
    /**
     * Its running state acts as the shown/hidden flag for setLoadingViewVisibility.
     */
    private AnimationDrawable loadingAnimation;   // loading_layout的动画属性

    /**
     * 商品评测
     */
    // 商品评测仓库
    private ArrayList<ProductSimpleBean> evaluationList;
    // 商品评测页面
    private RecyclerView evaluationRecyclerView;
    // 测评页面的Adapter
    private RViewAdapter<ProductSimpleBean> evaluationListAdapter;
    // 测评页面的空视图
    private View evaluationEmptyView;

    /**
     * 商品详情
     */
    // 【商品详情】产品仓库和产品页面
    private ArrayList<ProductSimpleBean> productList;
    private RecyclerView productRecyclerView;
    private RViewAdapter<ProductSimpleBean> productListAdapter;
    // 【商品详情】空视图
    private View productEmptyView;

    /**
     * 保险课堂
     */
    // 【文章】产品仓库和产品页面
    private ArrayList<ArticleSimpleBean> articleList;
    private RecyclerView articleRecyclerView;
    private RViewAdapter<ArticleSimpleBean> articleListAdapter;
    // 【文章】空视图
    private View articleEmptyView;


    /**
     * 判断是否是编辑状态变量
     */
    private boolean productIsEdit = false;
    /**
     * Each page keeps its own edit flag, so switching tabs does not carry edit mode across. Only
     * the edit button changes them, and row binding reads them to decide whether delete buttons
     * appear.
     */
    private boolean articleIsEdit = false;
    private boolean evaluationIsEdit = false;

    /**
     * 当前页面的变量
     */
    // 0--测评，1--商品，2--保险课堂
    private int currentPage = 0;


    /**
     * 商品测评的ViewHolder
     */
    private RViewItem<ProductSimpleBean> evaluationItem = new BaseRViewItem<ProductSimpleBean>() {
        // Binds one evaluation row. The padding depends on where the row sits: with three rows,
        // position 0 gets 16dp top and 8dp bottom, position 2 gets 8dp top and 16dp bottom, and
        // position 1 gets 8dp on both, so neighbouring rows add up to a 16dp gap. A single row
        // takes the first branch and so gets 8dp at the bottom.
        @Override
        public void convert(RViewHolder holder, final ProductSimpleBean item, final int position) {
            ImageView mIcon = (ImageView) holder.getView(R.id.evaluation_icon);
            ImageView mEvaluationDelete = (ImageView) holder.getView(R.id.evaluation_delete);
            TextView mEvaluationTitle = (TextView) holder.getView(R.id.evaluation_title);
            TextView mEvaluationContent = (TextView) holder.getView(R.id.evaluation_content);
            TextView mSoldOut = holder.getView(R.id.tv_sold_out);
            RelativeLayout mLayout = holder.getView(R.id.layout);
            // A row that is not normal shows the sold-out label and a grey title; a normal row
            // hides the label and uses the dark title colour.
            mSoldOut.setVisibility(item.isNormal() ? View.GONE : View.VISIBLE);
            mEvaluationTitle.setTextColor(Color.parseColor(item.isNormal() ?
                    "#333333" : "#999999"));

            // The bean is read from evaluationList at this position, so the row shows whatever the
            // list holds at that index when it is bound.
            final ProductSimpleBean bean = evaluationList.get(position);

            // Evaluation rows load iconUrl, while product and article rows load nativeImgUrl.
            Glide.with(mContext).load(bean.iconUrl).into(mIcon);
            mEvaluationTitle.setText(bean.title);
            mEvaluationContent.setText(bean.content);

            // 给产品加边距
            if (position == 0) {
                // 上边距为16dp
                mLayout.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(16),
                        DollyUtils.dip2px(16), DollyUtils.dip2px(8));
            } else if (position == evaluationList.size() - 1) {
                // 下边距为16dp
                mLayout.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(8),
                        DollyUtils.dip2px(16), DollyUtils.dip2px(16));
            } else {
                // 上下边距都为8dp
                mLayout.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(8),
                        DollyUtils.dip2px(16), DollyUtils.dip2px(8));
            }


            // 判断是否切换为编辑状态
            if (!evaluationIsEdit) {
                // Rows are recycled, so visibility is set in both branches; otherwise a reused row
                // could keep a delete button from an earlier edit-mode bind.
                mEvaluationDelete.setVisibility(View.GONE);
            } else {
                mEvaluationDelete.setVisibility(View.VISIBLE);
                // 给测评[删除按钮]添加tag和事件
                mEvaluationDelete.setTag(position);
                // The tag holds the row index from the latest bind. requestCancelFavor takes the
                // item at that index and removes that item only after the server confirms the delete.
                mEvaluationDelete.setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    @Override
                    public void onClick(View view) {
                        // 获取删除测评id和位置；请求服务器删除收藏点赞测评信息
                        int pos = (int) view.getTag();
                        // The literal EVALUATION type makes requestCancelFavor pick the item and
                        // remove it from evaluationList.
                        requestCancelFavor(bean.id, "EVALUATION", pos);
                    }
                });
            }

            // The row opens only when it has a url and is normal; bean.clickBean was built in
            // requestEvaluationData.
            if (bean.url != null && bean.isNormal()) {
                mLayout.setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    @Override
                    public void onClick(View v) {
                        HyUtils.startHyActivity(mContext, bean.clickBean);
                    }
                });
            } else {
                // Clearing the listener stops a recycled row from keeping the click handler of a
                // clickable item bound to it earlier.
                mLayout.setOnClickListener(null);
            }
        }

        @Override
        public int getItemLayout() {
            return R.layout.v_collect_evaluation_simple;
        }

        @Override
        public boolean isItemView(ProductSimpleBean item, int position) {
            // Returning true for every item makes this the only row style the adapter uses.
            return true;
        }
    };


    /**
     * 文章的ViewHolder
     */
    private RViewItem<ArticleSimpleBean> articleItem = new BaseRViewItem<ArticleSimpleBean>() {

        // Binds one article row the same way the evaluation row is bound. Here the delete type
        // comes from the bean, and clicks depend on pageUrl.
        @Override
        public void convert(RViewHolder holder, final ArticleSimpleBean item, int position) {
            ImageView mIcon = holder.getView(R.id.article_icon);
            ImageView mArticleDelete = holder.getView(R.id.article_delete);
            TextView mArticleTitle = holder.getView(R.id.article_title);
            TextView mArticleContent = holder.getView(R.id.article_content);
            TextView mSoldOut = holder.getView(R.id.tv_sold_out);
            RelativeLayout mLayout = holder.getView(R.id.layout);


            // Like the evaluation row, the bean comes from the list by position. Its normal flag
            // drives the sold-out label, while the title colour below uses the item passed in.
            final ArticleSimpleBean bean = articleList.get(position);

            // 绑定文章数据
            Glide.with(mContext).load(bean.nativeImgUrl).into(mIcon);
            mArticleTitle.setText(bean.title);
            mArticleContent.setText(bean.content);
            mSoldOut.setVisibility(bean.isNormal() ? View.GONE : View.VISIBLE);
            mArticleTitle.setTextColor(Color.parseColor(item.isNormal() ?
                    "#333333" : "#999999"));


            // 给产品加边距
            if (position == 0) {
                // 上边距为16dp
                mLayout.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(16),
                        DollyUtils.dip2px(16), DollyUtils.dip2px(8));
            } else if (position == articleList.size() - 1) {
                // 下边距为16dp
                mLayout.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(8),
                        DollyUtils.dip2px(16), DollyUtils.dip2px(16));
            } else {
                // 上下边距都为8dp
                mLayout.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(8),
                        DollyUtils.dip2px(16), DollyUtils.dip2px(8));
            }


            // 判断是否切换为编辑状态
            if (!articleIsEdit) {
                // Set in both branches so recycled rows never keep a stale delete button.
                mArticleDelete.setVisibility(View.GONE);
            } else {
                mArticleDelete.setVisibility(View.VISIBLE);
                // 给文章[删除按钮]添加tag和事件
                mArticleDelete.setTag(position);
                mArticleDelete.setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    @Override
                    public void onClick(View view) {
                        // bean.type is the JSON type string. requestCancelFavor sends any type
                        // other than EVALUATION or PRODUCT to articleList.
                        int pos = (int) view.getTag();
                        // 根据文章的类型取消点赞，type --> ARTICLE(文章)
                        requestCancelFavor(bean.id, bean.type, pos);
                    }
                });
            }


            // 对文章添加响应事件
            if (bean.pageUrl != null && bean.isNormal()) {
                // The listener is attached only when pageUrl is set and the article is normal.
                mLayout.setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    @Override
                    public void onClick(View v) {
                        // The flag is read again when the row is clicked, from the bean captured
                        // at bind time.
                        if (bean.isNormal()) {
                            // 开启H5跳转时需要持有Context参数和H5跳转参数对象bean.clickBean
                            HyUtils.startHyActivity(mContext, bean.clickBean);
                        }
                    }
                });
            } else {
                // Clears the handler that an earlier bind may have left on this recycled row.
                mLayout.setOnClickListener(null);
            }
        }

        @Override
        public int getItemLayout() {
            return R.layout.v_collect_article_simple;
        }

        @Override
        public boolean isItemView(ArticleSimpleBean item, int position) {
            return true;
        }
    };

    /**
     * Opens this screen with no extras; everything shown is fetched from the server once the page
     * is created.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CollectActivity.class);
        context.startActivity(starter);
    }

    /**
     * 商品的ViewHolder
     */
    private RViewItem<ProductSimpleBean> productItem = new BaseRViewItem<ProductSimpleBean>() {
        // Binds one product row: colours and the sold-out label from the normal flag, text and
        // price, position-based padding, star icons, a click handler and, in edit mode, a delete
        // button.
        @Override
        public void convert(RViewHolder holder, final ProductSimpleBean item, final int position) {
            ImageView mIcon = holder.getView(R.id.product_icon);
            ImageView mProductDelete = holder.getView(R.id.product_delete);
            TextView mProductTitle = holder.getView(R.id.product_title);
            TextView mProductContent = holder.getView(R.id.product_content);
            TextView mProductPrice = holder.getView(R.id.product_price);
            TextView mSoldOut = holder.getView(R.id.tv_sold_out);
            LinearLayout mLayoutStar = holder.getView(R.id.layout_star);
            RelativeLayout mProductLayout = holder.getView(R.id.product_layout);
            mSoldOut.setVisibility(item.isNormal() ? View.GONE : View.VISIBLE);
            mProductTitle.setTextColor(Color.parseColor(item.isNormal() ?
                    "#333333" : "#999999"));
            // The condition is written the other way round from the title's, but both pick grey
            // for a row that is not normal and dark for a normal one.
            mProductPrice.setTextColor(Color.parseColor(!item.isNormal() ?
                    "#999999" : "#333333"));

            final ProductSimpleBean bean = productList.get(position);

            // 绑定商品数据
            Glide.with(mContext).load(bean.nativeImgUrl).into(mIcon);
            mProductTitle.setText(bean.title);
            mProductContent.setText(bean.content);
            // Prefixes the raw price string with a yuan sign, so payPrice 99 is shown as ¥99.
            mProductPrice.setText("¥" + bean.price);
            // Recycled holders keep the star icons from their previous bind; without clearing
            // them, stars would pile up on each rebind.
            mLayoutStar.removeAllViews();

            // 给产品加边距
            if (position == 0) {
                // 上边距为16dp
                mProductLayout.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(16),
                        DollyUtils.dip2px(16), DollyUtils.dip2px(8));
            } else if (position == productList.size() - 1) {
                // 下边距为16dp
                mProductLayout.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(8),
                        DollyUtils.dip2px(16), DollyUtils.dip2px(16));
            } else {
                // 上下边距都为8dp
                mProductLayout.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(8),
                        DollyUtils.dip2px(16), DollyUtils.dip2px(8));
            }

            // Product urls are always built in requestProductData, so here the normal flag alone
            // decides whether the row opens.
            if (bean.url != null && bean.isNormal()) {
                mProductLayout.setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    @Override
                    public void onClick(View v) {
                        HyUtils.startHyActivity(mContext, bean.clickBean);
                    }
                });
            } else {
                // Clears the listener so a reused row loses the handler from a clickable product.
                mProductLayout.setOnClickListener(null);
            }


            // 向动态布局中加入ImageView
            for (int i = 0; i < bean.star; i++) {
                // The two loops draw five icons in total: star filled ones, then 5 - star grey
                // ones. So star 3 gives three filled and two grey, and a star above 5 gives more
                // than five filled and no grey.
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setImageResource(R.drawable.icon_star);
                mLayoutStar.addView(imageView);
            }

            // 向动态布局中加入灰色ImageView
            for (int i = 0; i < 5 - bean.star; i++) {
                // Grey icons fill the rest of the five slots.
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setImageResource(R.drawable.icon_star_grey);
                mLayoutStar.addView(imageView);
            }


            // 判断是否切换为编辑状态
            if (!productIsEdit) {
                // Set in both branches so a recycled row never keeps an old delete button.
                mProductDelete.setVisibility(View.GONE);
            } else {
                mProductDelete.setVisibility(View.VISIBLE);
                // 给商品的[删除按钮]添加tag和事件
                mProductDelete.setTag(position);
                mProductDelete.setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    @Override
                    public void onClick(View view) {
                        int pos = (int) view.getTag();
                        // The literal PRODUCT type makes requestCancelFavor take the item from
                        // productList.
                        requestCancelFavor(bean.id, "PRODUCT", pos);
                    }
                });
            }
        }

        @Override
        public int getItemLayout() {
            return R.layout.v_collect_product_simple;
        }

        @Override
        public boolean isItemView(ProductSimpleBean item, int position) {
            return true;
        }
    };

    /**
     * Starts page tracking and saves a visit log entry every time the screen comes to the
     * foreground, not just once on creation.
     */
    @Override
    protected void onResume() {
        super.onResume();

        UMAgent.onPageStart("me_collect_VISIT");
        EsLog.builder()
                .target("me_collect_VISIT")
                .eventTypeName("我的_收藏_访问")
                .visit()
                .save();
    }

    /**
     * Ends page tracking under the same key used in onResume; the two keys must stay the same for
     * the pair to match.
     */
    @Override
    protected void onPause() {
        super.onPause();

        UMAgent.onPageEnd("me_collect_VISIT");
    }

    /**
     * inflate and handler are set up before initViewPager because the page builders inflate with
     * it and their request callbacks post through handler. The loading views must exist before the
     * overlay is shown; setLoadingViewVisibility does nothing while loadingAnimation is null.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_collect);

        inflate = getLayoutInflater();
        handler = new Handler();

        // 通过findViewById绑定view
        initTopBar();                       // 通过findViewById绑定top_bar里的view
        // Sets the tab titles and the initial selection.
        initTabLayout();                    // 通过findViewById绑定TabLayout里的tab,设置tab的点击和title
        // Builds the three pages, which also starts the three list requests.
        initViewPager();                    // 初始化ViewPager的PagerAdapter和每一页的view
        initLoading();
        // 首次加载页面时显示loading
        setLoadingViewVisibility(true);
    }

    /**
     * 通过findViewById绑定tab的view，并设置tab的点击和title
     */
    public void initTabLayout() {
        // Sets three titles in the same order as the pages added in initViewPager, so tab index
        // and page index match.
        tabLayout = findViewById(R.id.collect_tab_layout);

        // tab的标题
        ArrayList<String> titles = new ArrayList<>();
        titles.add("产品分析");
        titles.add("产品详情");
        titles.add("保险课堂");
        // 绑定tab的相关
        tabLayout.setTitles(titles);
        // Matches the initial value of currentPage, 0.
        tabLayout.setSelectedPosition(0);


        // A tab click only moves the pager. The tab highlight, currentPage and the edit label are
        // updated through onPageSelected and setFocus, the same path a swipe takes.
        tabLayout.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                viewPager.setCurrentItem(index);
            }

            // Double taps on a tab are ignored.
            @Override
            public void onTabDouble(int index) {
            }
        });
    }

    /**
     * 显示加载的loading
     */
    public void setLoadingViewVisibility(boolean aBoolean) {
        // Acts only on a real change: it shows the overlay only if the animation is not running,
        // and hides it only if it is. Repeated calls in the same direction therefore do nothing,
        // as does any call made before initLoading.
        if (aBoolean) {
            //显示loading
            if (loadingAnimation != null && !loadingAnimation.isRunning()) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingAnimation.start();
                }
            }
        } else {
            //关闭loading
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.INVISIBLE);
                    loadingAnimation.stop();
                }
            }
        }
    }

    /**
     * The background must be an animation-list drawable, because getBackground is cast to
     * AnimationDrawable; another drawable type would make the cast throw.
     */
    private void initLoading() {
        //加入过度loading
        loadingLayout = findViewById(R.id.xiaobei_loading_layout);
        ImageView background = loadingLayout.findViewById(R.id.xiaobei_loading_view);
        background.setBackgroundResource(R.drawable.loading_animation_list);
        loadingAnimation = (AnimationDrawable) background.getBackground();
    }

    /**
     * Posts the hide to the main-thread handler so it can be called from a network callback.
     */
    private void closeLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setLoadingViewVisibility(false);
            }
        });
    }

    /**
     * 通过findViewById绑定top_bar里的view,并绑定事件
     */
    private void initTopBar() {
        // 绑定top_bar
        backText = findViewById(R.id.collect_back);
        // 给返回按钮绑定事件，直接调用onBackPressed
        backText.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // Back simply finishes through the normal back handling.
                onBackPressed();
            }
        });

        // 绑定编辑按钮
        editText = findViewById(R.id.text_edit);
        // Toggles edit mode for the current page only. When that page's list is empty it shows a
        // toast and returns, leaving the flag and label as they were.
        editText.setOnClickListener(new View.OnClickListener() {
            /**
             * 编辑点击事件，分别在测评、产品、文章中提供编辑删除功能
             * @param v 获得该控件的view
             */
            @SingleClick
            @Override
            public void onClick(View v) {
                // 编辑事件监测相关
                UMAgent.builder().context(mContext).eventId("collection_edit_CLICK").send();

                // 根据当前页面属于的某一类型，启动响应的编辑事件
                if (currentPage == 0) {// 测评
                    // 如果收藏夹为空，点击无效
                    if (evaluationList.isEmpty()) {
                        DollyToast.showToast("收藏夹为空");
                        return;
                    }
                    if (evaluationIsEdit) {
                        editText.setText("编辑");
                        evaluationIsEdit = false;
                    } else {
                        editText.setText("取消");
                        evaluationIsEdit = true;
                    }
                    // Rebinding every row makes the delete buttons appear or disappear under the
                    // new flag.
                    evaluationListAdapter.notifyDataSetChanged();
                } else if (currentPage == 1) {// 商品
                    // 如果收藏夹为空，点击无效
                    if (productList.isEmpty()) {
                        DollyToast.showToast("收藏夹为空");
                        return;
                    }
                    if (productIsEdit) {
                        editText.setText("编辑");
                        productIsEdit = false;
                    } else {
                        editText.setText("取消");
                        productIsEdit = true;
                    }
                    // Same toggle for the product page.
                    productListAdapter.notifyDataSetChanged();
                } else {    // 文章
                    // 如果收藏夹为空，点击无效
                    if (articleList.isEmpty()) {
                        DollyToast.showToast("收藏夹为空");
                        return;
                    }
                    if (articleIsEdit) {
                        editText.setText("编辑");
                        articleIsEdit = false;
                    } else {
                        editText.setText("取消");
                        articleIsEdit = true;
                    }
                    // Same toggle for the article page; any page value other than 0 or 1 is
                    // treated as the article page.
                    articleListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 初始化ViewPager的PagerAdapter和每一页的view
     */
    private void initViewPager() {
        // Pages are added in the order evaluation, product, article, which fixes their indices.
        // Each builder also starts its own request, so all three requests begin here.
        viewPager = findViewById(R.id.collect_view_pager);
        viewList = new ArrayList<>();
        // 添加view测评，商品，课堂，三个页面
        viewList.add(getEvaluationView());
        viewList.add(getCollegeView());
        viewList.add(getArticleView());

        // 创建PagerAdapter
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Always three pages.
                return viewList.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // With three pages the modulo maps positions 0 to 2 onto themselves, so position 1
                // adds the product page. The same view is returned as the page key, which
                // isViewFromObject then compares by identity.
                container.addView(viewList.get(position % getCount()));
                return viewList.get(position % getCount());
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };

        // A limit equal to the page count keeps all three pages attached whichever page is
        // selected, so each list keeps its state while the user switches tabs.
        viewPager.setOffscreenPageLimit(viewList.size());    //预加载数量，单页运行前后都会加载
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Both swipes and tab clicks arrive here, so this is the one place where the page
                // change takes effect.
                setFocus(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    // 使tabLayout和viewPager联动
    private void setFocus(int position) {
        // Syncs the tab highlight, records the page for the edit button, sends a per-page
        // tab-change event and refreshes the edit label.
        tabLayout.setSelectedPosition(position);
        currentPage = position;

        UMAgent.builder().context(mContext).eventId(getCollectEventId(currentPage)).send();
        // 在切换tab后更新刷新更新panel中最上面['编辑'或'取消']状态
        updateEditText();
    }

    // 在编辑或取消状态下切换tab后更新最上面['编辑'或'取消']状态
    private void updateEditText() {
        // 当编辑和取消按钮不能同时显示，只能显示一个。
        // 因此设置'取消'按钮监听事件时，也要相应改变'编辑'==='取消'，这两个状态
        if (currentPage == 0) {
            // Shows cancel only when this page is in edit mode and has rows. A page whose flag is
            // still on but whose list is now empty shows edit.
            if (evaluationIsEdit && !evaluationList.isEmpty()) {
                editText.setText("取消");
            } else {
                editText.setText("编辑");
            }
        } else if (currentPage == 1) {
            if (productIsEdit && !productList.isEmpty()) {
                editText.setText("取消");
            } else {
                editText.setText("编辑");
            }
        } else {
            if (articleIsEdit && !articleList.isEmpty()) {
                editText.setText("取消");
            } else {
                editText.setText("编辑");
            }
        }
    }

    /**
     * 保险课堂的view
     */
    private View getArticleView() {
        // Order matters: the empty view and recycler are bound and articleList and its adapter are
        // created before requestArticleData, because the request callback writes into articleList
        // and refreshes articleListAdapter.
        View view = inflate.inflate(R.layout.v_article_list, null);

        // 初始化[文章]空视图
        initArticleEmptyView(view);
        // 初始化【文章】的recycler
        articleRecyclerView = view.findViewById(R.id.list);

        // 给【文章】的recycler设置样式
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        articleRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        // The adapter is built on this same list instance, so the callbacks fill and trim it in
        // place and never replace it.
        articleList = new ArrayList<>();
        articleListAdapter = new RViewAdapter<>(articleList);
        // 设置recyclerView的样式
        articleListAdapter.addItemStyles(articleItem);
        articleRecyclerView.setAdapter(articleListAdapter);
        articleRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // 当加载[文章]的recycler时，同时向服务器请求数据
        requestArticleData();

        return view;
    }

    /**
     * 商品评测的view
     */
    private View getEvaluationView() {
        // Builds the evaluation page in the same order as the article page: empty view, recycler,
        // list and adapter, then the request.
        View view = inflate.inflate(R.layout.v_evaluation_list, null);

        // 初始化[测评]空视图
        initEvaluationEmptyView(view);
        // 初始化【测评】的recycler
        evaluationRecyclerView = view.findViewById(R.id.list);

        // 给【测评】的recycler设置样式
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        evaluationRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        evaluationList = new ArrayList<>();
        evaluationListAdapter = new RViewAdapter<>(evaluationList);
        // 设置recyclerView的样式
        evaluationListAdapter.addItemStyles(evaluationItem);
        evaluationRecyclerView.setAdapter(evaluationListAdapter);
        evaluationRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // 当加载[测评]的recycler时，同时向服务器请求数据
        requestEvaluationData();


        return view;
    }

    /**
     * The empty view's link opens the home screen at page 0.
     */
    private void initEvaluationEmptyView(View parent) {
        // 有关[测评]空视图的绑定和事件的设置
        evaluationEmptyView = parent.findViewById(R.id.ll_evaluation_empty);
        // 点击跳转到主页
        evaluationEmptyView.findViewById(R.id.text_evaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 启动主页activity
                startHomeActivity(0);
            }
        });
    }

    /**
     * 向服务器请求测评数据
     */
    private void requestEvaluationData() {
        // 发送请求，获取数据，储存到evaluationList里
        HashMap<String, String> map = new HashMap<>();
        // The request body carries only the user number and the list type.
        String userNo = HyUtils.getUserNo();
        map.put("userNo", userNo);
        map.put("type", "EVALUATION");
        // 请求收藏列表的【产品测评】的数据
        HttpHelper.getInstance().post("api/collectList", map, new ICallback() {

            @Override
            public void onSuccess(String s) {
                // The response is expected to hold data.productAnalysisVoList. The list is cleared
                // and rebuilt in this callback, and only the adapter refresh is posted to the main
                // thread.
                JSONObject oriJsonObj = JSONObject.parseObject(s);
                JSONObject dataObj = oriJsonObj.getJSONObject("data");
                JSONArray jsonArray = dataObj.getJSONArray("productAnalysisVoList");

                // Clearing first makes each response replace the list rather than add to it.
                evaluationList.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ProductSimpleBean bean = new ProductSimpleBean();
                    bean.id = object.getString("largeProductNo");
                    bean.title = object.getString("productName");
                    bean.content = object.getString("shortDescribe");
                    bean.iconUrl = object.getString("imageUrl");
                    bean.star = object.getInteger("starLevel");
                    bean.price = object.getString("payPrice");
                    bean.url = object.getString("productAnalysisUrl");
                    // getBooleanValue gives false for a missing normal field, so such an item is
                    // treated as not normal: sold-out label shown, and no click.
                    bean.setNormal(object.getBooleanValue("normal"));

                    // This bean is what the row passes to HyUtils.startHyActivity, carrying the
                    // url, title, share option and the favourite id and type.
                    bean.clickBean = new ClickBean()
                            .setUrl(bean.url)
                            .setTitle(bean.title)
                            .showTitle()
                            .showShare()
                            .setFavorId(bean.id)
                            .setFavorType("EVALUATION");

                    // 收藏夹入新获取的产品信息
                    evaluationList.add(bean);
                }

                // 在主线程中刷新产品列表，根据产品列表的信息判断是否显示无产品状态
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Refreshes the rows first, then swaps between the list and the empty view
                        // based on the new size.
                        if (evaluationListAdapter != null) {
                            evaluationListAdapter.notifyDataSetChanged();
                            // 请求后是否有产品作判断， 是否显示空视图
                            checkEvaluationPageStatus();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    /**
     * 通过判断收藏夹ArrayList<ProductSimpleBean>的数量，显示页面的空视图或列表，
     * 当删除数据后调用
     */
    private void checkEvaluationPageStatus() {
        // An empty list hides the recycler and shows the empty view; otherwise the reverse. Both
        // loading and deleting end with this check.
        if (evaluationList.size() == 0) {
            evaluationRecyclerView.setVisibility(View.GONE);
            evaluationEmptyView.setVisibility(View.VISIBLE);
        } else {
            evaluationRecyclerView.setVisibility(View.VISIBLE);
            evaluationEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 向服务器请求文章数据
     */
    private void requestArticleData() {
        // 发送请求，获取数据，储存到articleList里
        HashMap<String, String> map = new HashMap<>();
        // Same request as the evaluation list, with type ARTICLE.
        String userNo = HyUtils.getUserNo();
        map.put("userNo", userNo);
        map.put("type", "ARTICLE");
        HttpHelper.getInstance().post("api/collectList", map, new ICallback() {

            @Override
            public void onSuccess(String s) {
                JSONObject oriJsonObj = JSONObject.parseObject(s);
                JSONObject dataObj = oriJsonObj.getJSONObject("data");
                // Article items are read from data.articleVoList.
                JSONArray jsonArray = dataObj.getJSONArray("articleVoList");

                articleList.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    ArticleSimpleBean bean = new ArticleSimpleBean();
                    bean.title = object.getString("title");
                    bean.content = object.getString("description");
                    bean.imgUrl = object.getString("imgUrl");
                    bean.nativeImgUrl = object.getString("nativeImgUrl");
                    bean.id = object.getString("id");
                    bean.type = object.getString("type");
                    bean.url = object.getString("url");
                    // pageUrl is a copy of url; row clicks and clickBean both use pageUrl.
                    bean.pageUrl = bean.url;
                    bean.setNormal(object.getBooleanValue("normal"));

                    // Articles use a fixed title for the opened page and share the article's own
                    // title, description, image and url.
                    bean.clickBean = new ClickBean()
                            .setUrl(bean.pageUrl)
                            .setTitle("文章详情")
                            .showTitle()
                            .setShareTitle(bean.title)
                            .setShareContent(bean.content)
                            .setShareImgUrl(bean.nativeImgUrl)
                            .setShareJumpUrl(bean.pageUrl)
                            .showShare()
                            .setFavorId(bean.id)
                            .setFavorType(bean.type)
                            .showFavor();

                    // 收藏夹入新获取的文章信息
                    articleList.add(bean);
                }

                // 在主线程中刷新文章列表，根据文章列表的信息判断是否显示空视图
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (articleListAdapter != null) {
                            articleListAdapter.notifyDataSetChanged();
                            // 请求后是否有文章作判断， 是否显示空视图
                            checkArticlePageStatus();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    /**
     * 通过判断收藏夹ArrayList<ArticleSimpleBean>的数量，显示/不显示页面的recycler，
     * 当删除数据后调用
     */
    private void checkArticlePageStatus() {
        // Same swap between list and empty view as for the evaluation page.
        if (articleList.size() == 0) {
            articleRecyclerView.setVisibility(View.GONE);
            articleEmptyView.setVisibility(View.VISIBLE);
        } else {
            articleRecyclerView.setVisibility(View.VISIBLE);
            articleEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 文章中无数据的空视图绑定和事件
     */
    private void initArticleEmptyView(View parent) {
        // [文章]空视图的绑定和事件
        articleEmptyView = parent.findViewById(R.id.ll_article_empty);
        // 点击跳转到主页
        articleEmptyView.findViewById(R.id.text_article).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 启动主页
                startHomeActivity(0);
            }
        });
    }

    /**
     * 商品详情的view
     */
    private View getCollegeView() {
        // Builds the product page in the same order as the others: empty view, recycler, list and
        // adapter, then the request.
        View view = inflate.inflate(R.layout.v_list, null);

        // 初始化[产品]空视图
        initProductEmptyView(view);
        // 初始化【产品】的recycler
        productRecyclerView = view.findViewById(R.id.list);

        // 给【产品】的recycler设置样式
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        productRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        productList = new ArrayList<>();
        productListAdapter = new RViewAdapter<>(productList);
        // 设置recyclerView的样式
        productListAdapter.addItemStyles(productItem);
        productRecyclerView.setAdapter(productListAdapter);
        productRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // 当加载[产品]的recycler时，同时向服务器请求数据
        requestProductData();

        return view;
    }

    /**
     * 向服务器请求产品数据
     */
    private void requestProductData() {
        // 发送请求，获取数据，储存到productList里
        HashMap<String, String> map = new HashMap<>();
        String userNo = HyUtils.getUserNo();
        map.put("userNo", userNo);
        map.put("type", "PRODUCT");
        HttpHelper.getInstance().post("api/collectList", map, new ICallback() {

            @Override
            public void onSuccess(String s) {
                JSONObject oriJsonObj = JSONObject.parseObject(s);
                JSONObject dataObj = oriJsonObj.getJSONObject("data");
                // Product items are read from data.productVoList.
                JSONArray jsonArray = dataObj.getJSONArray("productVoList");

                productList.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    ProductSimpleBean bean = new ProductSimpleBean();
                    bean.id = object.getString("productNo");
                    bean.title = object.getString("productName");
                    bean.content = object.getString("shortDescribe");
                    bean.iconUrl = object.getString("imageUrl");
                    bean.nativeImgUrl = object.getString("nativeImgUrl");
                    bean.star = object.getInteger("starLevel");
                    bean.price = object.getString("payPrice");
                    // The url is built from the product number, not read from the JSON: productNo
                    // A1 gives productDetail?productNo=A1.
                    bean.url = "productDetail?productNo=" + bean.id;
                    bean.setNormal(object.getBooleanValue("normal"));

                    bean.clickBean = new ClickBean()
                            .setUrl(bean.url)
                            .setTitle(bean.title)
                            .showTitle()
                            .setShareTitle(bean.title)
                            .setShareContent(bean.content)
                            .setShareImgUrl(bean.nativeImgUrl)
                            .setShareJumpUrl(bean.url)
                            .showShare()
                            .setFavorId(bean.id)
                            .setFavorType("PRODUCT")
                            .showFavor();

                    // 收藏夹入新获取的产品信息
                    productList.add(bean);
                }

                // 在主线程中刷新产品列表，根据产品列表的信息判断是否显示无产品状态
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (productListAdapter != null) {
                            productListAdapter.notifyDataSetChanged();
                            // 请求后是否有产品作判断， 是否显示空视图
                            checkProductPageStatus();
                            // Of the three requests, only this one hides the loading overlay shown
                            // in onCreate.
                            setLoadingViewVisibility(false);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                // closeLoading posts the hide, so the overlay also goes away when the product
                // request fails.
                closeLoading();
            }
        });
    }

    /**
     * 通过判断收藏夹ArrayList<ProductSimpleBean>的数量，显示页面的空视图或列表，
     * 当删除数据后调用
     */
    private void checkProductPageStatus() {
        // Same swap between list and empty view as for the other pages.
        if (productList.size() == 0) {
            productRecyclerView.setVisibility(View.GONE);
            productEmptyView.setVisibility(View.VISIBLE);
        } else {
            productRecyclerView.setVisibility(View.VISIBLE);
            productEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化[产品]空视图
     */
    private void initProductEmptyView(View parent) {
        // [产品]空视图的绑定和事件
        productEmptyView = parent.findViewById(R.id.ll_product_empty);
        // Like the other empty views, this link opens the home screen at page 0.
        productEmptyView.findViewById(R.id.text_college).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 启动主页
                startHomeActivity(0);
            }
        });
    }

    /**
     * 启动home页面
     *
     * @param position 启动主页后需要在哪一页
     */
    private void startHomeActivity(int position) {
        // CLEAR_TOP together with NEW_TASK brings an existing home screen to the top of the stack
        // instead of piling a new one on top of this screen. The currentPage extra tells it which
        // page to show.
        Intent intent = new Intent(CollectActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 向home传值 currentPage;
        intent.putExtra("currentPage", position);
        startActivity(intent);
    }

    /**
     * 取消点赞收藏
     *
     * @param id       产品、测评、文章的ID
     * @param type     产品/测评/文章(json数组中的，PRODUCT/EVALUATION/ARTICLE)
     * @param position 该条数据在RecyclerView中的坐标，请求前用它取出该条数据
     */
    private void requestCancelFavor(String id, String type, int position) {
        // 取消收藏
        // 数据请求相关
        HashMap<String, String> map = new HashMap<>();
        // The request identifies the favourite by user number, item id and type.
        String userNo = HyUtils.getUserNo();
        map.put("userNo", userNo);
        map.put("no", id);
        // type --> PRODUCT
        map.put("type", type);
        // The item is looked up before the request is sent, so position must be a current index of
        // the list that matches the type. EVALUATION and PRODUCT pick their own lists; any other
        // type picks articleList.
        final Object target = "EVALUATION".equals(type) ? evaluationList.get(position)
                : "PRODUCT".equals(type) ? productList.get(position) : articleList.get(position);

        // 请求相关
        HttpHelper.getInstance().post("api/collectDelete", map, new ICallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject object = JSONObject.parseObject(s);
                // A missing or false success field does nothing: the row stays and no toast is
                // shown.
                Boolean success = object.getBoolean("success");
                if (success != null && success) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 收藏夹删除产品信息
                            // 删除成功后刷新产品列表，根据产品列表的信息判断是否显示无产品状态
                            if ("EVALUATION".equals(type)) {
                                // Removal is by the item taken when the request was sent, so
                                // rows that moved in the meantime are not hit. notifyDataSetChanged
                                // rebinds every row, which recomputes the first and last row
                                // padding and rewrites the delete-button tags of the rows that
                                // moved up.
                                evaluationList.remove(target);
                                evaluationListAdapter.notifyDataSetChanged();
                                checkEvaluationPageStatus();
                            } else if (type.equals("PRODUCT")) {
                                // Removes the captured item from the product list, refreshes all
                                // rows and shows the empty view if this was the last one.
                                productList.remove(target);
                                productListAdapter.notifyDataSetChanged();
                                checkProductPageStatus();
                            } else {
                                // Every type other than EVALUATION and PRODUCT is removed from the
                                // article list.
                                articleList.remove(target);
                                articleListAdapter.notifyDataSetChanged();
                                checkArticlePageStatus();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // A failed delete leaves the list unchanged and shows the network error toast on
                // the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DollyToast.showNetErrorToast();
                    }
                });
            }
        });
    }

    /**
     * Maps a page index to its tab-change event id. Any index outside 0 to 2 falls back to the
     * event id for page 0.
     */
    private String getCollectEventId(int currentPage) {
        String eventId;
        switch (currentPage) {
            case 0:
                eventId = "collection_productanalysis_CHANGE_TAB";
                break;
            case 1:
                eventId = "collection_productdetail_CHANGE_TAB";
                break;
            case 2:
                eventId = "collection_insclass_CHANGE_TAB";
                break;
            default:
                eventId = "collection_productanalysis_CHANGE_TAB";
                break;
        }
        return eventId;
    }
}
