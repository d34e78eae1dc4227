/*
 * Screen that lists the user's collected products and articles on a two-page ViewPager, with two
 * title tabs above it. onCreate builds the views and adapters first and then sends two POSTs to
 * collectList, one with type PRODUCT and one with type ARTICLE. OkHttp runs them on background
 * threads, and the parsed beans reach the adapters through a Handler on the main thread. A shared
 * isEdit flag, toggled from the top bar, makes both adapters show delete icons. A delete posts
 * collectDelete and removes the row locally without waiting for the reply. Tab clicks and page
 * swipes both go through setFocus, which keeps the pager and the tab colors in step.
 */
package com.melvetro.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melvetro.bean.ArticleSimpleBean;
import com.melvetro.log.CLog;
import com.obroto.bean.ProductSimpleBean;
import com.obroto.dolly.R;
import com.bumptech.glide.Glide;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.contacts.EnvUtils;
import com.lantalio.hy.contacts.HyUtils;
import com.lantalio.hy.util.HyWebSynCookieUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CollectActivity extends BaseActivity {

    private TextView backText;
    private ImageView backImage;
    private TextView collegeTitle, articleTitle;
    private TextView editText;

    private ViewPager viewPager;
    /**
     * Index 0 is the product list page and index 1 is the article page; this order matches the
     * positions setFocus uses.
     */
    private ArrayList<View> viewList = new ArrayList<>();
    private RecyclerView productRecyclerView, ArticleRecyclerView;

    private ProductAdapter productAdapter;
    private ArticleAdapter articleAdapter;

    /**
     * These are still null when passed to the adapter constructors, so each adapter starts with
     * zero rows until setData supplies a list.
     */
    private ArrayList<ProductSimpleBean> productDataList;
    private ArrayList<ArticleSimpleBean> articleDataList;

    private LayoutInflater inflate;
    /**
     * Set to this activity; the inner adapters use it for Glide, for the star ImageViews and as
     * the Activity for scheme dispatch.
     */
    private Context context;

    /**
     * Read by both adapters' onBindViewHolder to show or hide delete icons; only the edit button
     * flips it.
     */
    private boolean isEdit = false;
    /**
     * Created in onCreate on the main thread, so it is bound to the main looper; the OkHttp
     * callbacks post adapter updates through it.
     */
    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_collect);
        inflate = getLayoutInflater();
        context = this;
        handler = new Handler();
        // Views and adapters are built before the requests start, so results that arrive later
        // find adapters to fill; the posted runnables still null-check them.
        initTopBar();
        initTitle();
        initViewPager();
        //获取数据
        requestArticleData();
        requestProductData();

    }


    /**
     * 获取文章数据
     */

    private void requestArticleData() {
        // Each request builds its own OkHttpClient.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("userNo", HyUtils.getUserNo());
        bodyBuilder.add("type", "ARTICLE");
        // Reads the cookie for the server URL and falls back to "", so the Cookie header value is
        // never null.
        String cookies = TextUtils.isEmpty(HyWebSynCookieUtil
                .getCookie(EnvUtils.getServerUrl())) ? "" : HyWebSynCookieUtil
                .getCookie(EnvUtils.getServerUrl());

        Request request = new Request.Builder()
                .addHeader("Cookie", cookies)
                .url("https://app-server.example/api/collectList")
                .post(bodyBuilder.build())
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; onFailure and onResponse run on an OkHttp worker thread, not
        // the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CLog.d("onFailure", "e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject jsonBody;
                try {
                    // string() reads the whole body; a JSON parse error becomes null and ends the
                    // callback with no UI change.
                    jsonBody = JSONObject.parseObject(response.body().string());
                } catch (JSONException e) {
                    jsonBody = null;
                }

                if (jsonBody == null) return ;

                JSONObject data = jsonBody.getJSONObject("data");

                if (data == null) return ;

                // Expected shape: data.articleVoList, an array of objects with title, description,
                // imgUrl, id, url and type. A missing or empty array posts nothing, so the adapter
                // keeps whatever rows it already shows.
                JSONArray articleArray = data.getJSONArray("articleVoList");
                if (articleArray != null && articleArray.size() > 0) {
                    ArrayList<ArticleSimpleBean> array = new ArrayList<>();
                    for (int i = 0; i< articleArray.size(); i++) {
                        JSONObject object = articleArray.getJSONObject(i);

                        ArticleSimpleBean articleBean = new ArticleSimpleBean();
                        articleBean.title = object.getString("title");
                        articleBean.content = object.getString("description");
                        articleBean.imgUrl = object.getString("imgUrl");
                        articleBean.id = object.getString("id");
                        articleBean.pageUrl = object.getString("url");
                        articleBean.type = object.getString("type");
                        array.add(articleBean);
                    }
                    // setData runs through the main-thread handler because the RecyclerView
                    // adapter must only be changed on the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (articleAdapter != null) {
                                articleAdapter.setData(array);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取产品数据
     */

    private void requestProductData() {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("userNo", HyUtils.getUserNo());
        bodyBuilder.add("type", "PRODUCT");

        String cookies = TextUtils.isEmpty(HyWebSynCookieUtil
                .getCookie(EnvUtils.getServerUrl())) ? "" : HyWebSynCookieUtil
                .getCookie(EnvUtils.getServerUrl());
        Request request = new Request.Builder()
                .addHeader("Cookie", cookies)
                .url("https://app-server.example/api/collectList")
                .post(bodyBuilder.build())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CLog.d("onFailure", "e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject jsonBody;
                try {
                    jsonBody = JSONObject.parseObject(response.body().string());
                } catch (JSONException e) {
                    // Unlike the article request, a parse error returns at once; either way no
                    // update is posted.
                    return;
                }

                if (jsonBody == null) return ;

                JSONObject data = jsonBody.getJSONObject("data");

                if (data == null) return ;

                // Each element maps productNo to id, and that id is later sent as "no" when the
                // product is deleted. starLevel sets how many filled stars a row shows.
                JSONArray productArray = data.getJSONArray("productVoList");

                if (productArray != null && productArray.size() > 0) {
                    ArrayList<ProductSimpleBean> array = new ArrayList<>();
                    for (int i =0 ; i < productArray.size(); i++) {
                        JSONObject object = productArray.getJSONObject(i);
                        ProductSimpleBean product = new ProductSimpleBean();
                        product.id = object.getString("productNo");
                        product.title = object.getString("productName");
                        product.content = object.getString("shortDescribe");
                        product.iconUrl = object.getString("imageUrl");
                        product.star = object.getInteger("starLevel");
                        product.price = object.getString("payPrice");
                        product.url = object.getString("url");
                        array.add(product);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (productAdapter != null) {
                                productAdapter.setData(array);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Tapping the first title selects page 0 (products) and tapping the second selects page 1
     * (articles).
     */
    private void initTitle() {
        collegeTitle = findViewById(R.id.college_title);
        collegeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFocus(0);
            }
        });
        articleTitle = findViewById(R.id.article_title);
        articleTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFocus(1);
            }
        });
    }

    private void initTopBar() {
        backText = findViewById(R.id.collect_back);
        backImage = findViewById(R.id.back_left);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The edit button switches its label between 编辑 and 取消, flips isEdit and refreshes both
        // adapters so every row rebinds and shows or hides its delete icon. The adapters are
        // created later in onCreate than this listener, but they exist before any click can
        // happen.
        editText = findViewById(R.id.text_edit);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdit) {
                    editText.setText("编辑");
                    isEdit = false;
                    productAdapter.notifyDataSetChanged();
                    articleAdapter.notifyDataSetChanged();
                } else {
                    editText.setText("取消");
                    isEdit = true;
                    productAdapter.notifyDataSetChanged();
                    articleAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.collect_view_pager);

        viewList.add(getCollegeView());
        viewList.add(getArticleView());

        // Both pages are built up front; instantiateItem only attaches an existing view, and the
        // offscreen limit of viewList.size() (2) keeps both pages instantiated.
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // With a count of 2, positions 0 and 1 map to themselves.
                container.addView(viewList.get(position % getCount()));
                return viewList.get(position % getCount());
            }
        };
        viewPager.setOffscreenPageLimit(viewList.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swiping updates the tabs through setFocus; the page is already current, so
                // setCurrentItem changes nothing and fires no new selection.
                setFocus(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Builds the product page and, as a side effect, sets productRecyclerView and productAdapter.
     * The view is inflated with no parent because the pager adds it in instantiateItem.
     */
    private View getCollegeView() {
        View view = inflate.inflate(R.layout.v_list, null);
        productRecyclerView = view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        productRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        productAdapter = new ProductAdapter(productDataList);
        productRecyclerView.setAdapter(productAdapter);
        productRecyclerView.setItemAnimator(new DefaultItemAnimator());
        return view;
    }

    /**
     * Same as the product page, but sets ArticleRecyclerView and articleAdapter.
     */
    private View getArticleView() {
        View view = inflate.inflate(R.layout.v_list, null);
        ArticleRecyclerView = view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ArticleRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        articleAdapter= new ArticleAdapter(articleDataList);
        ArticleRecyclerView.setAdapter(articleAdapter);
        ArticleRecyclerView.setItemAnimator(new DefaultItemAnimator());
        return view;
    }

    /**
     * Opens HomeActivity with the given page index in the currentPage extra.
     */
    private void startHomeActivity(int selectPage) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("currentPage", selectPage);
        startActivity(intent);
    }

    /**
     * 设置选中
     *
     * @param position 选中的位置
     */
    private void setFocus(int position) {
        // Only 0 and 1 match the two pages; for example, 2 or -1 returns without changing
        // anything.
        if (position < 0 || position >= 2) {//越界返回
            return;
        }
        if (position == 0) {
            viewPager.setCurrentItem(0);
            // The selected tab gets colorPrimary and the other one black.
            articleTitle.setTextColor(getResources().getColor(R.color.black));
            collegeTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            viewPager.setCurrentItem(1);
            collegeTitle.setTextColor(getResources().getColor(R.color.black));
            articleTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }
    /**
     * 取消收藏
     */
    private void requestCancelFavor(String id, String type) {
        // Sends userNo, the item id as "no" and its type. The reply body is ignored, and the
        // caller has already removed the row locally whatever the outcome.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("userNo", HyUtils.getUserNo());
        bodyBuilder.add("no", id);
        bodyBuilder.add("type", type);

        String cookies = TextUtils.isEmpty(HyWebSynCookieUtil
                .getCookie(EnvUtils.getServerUrl())) ? "" : HyWebSynCookieUtil
                .getCookie(EnvUtils.getServerUrl());
        Request request = new Request.Builder()
                .addHeader("Cookie", cookies)
                .url("https://app-server.example/api/collectDelete")
                .post(bodyBuilder.build())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("onFailure", "e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * A non-static inner class, so it reads the activity's isEdit and context and calls
     * requestCancelFavor directly. The raw ArrayList passed in is stored as a list of
     * ProductSimpleBean.
     */
    public class ProductAdapter extends RecyclerView.Adapter{

        private ArrayList<ProductSimpleBean> productDataList;

        public ProductAdapter(ArrayList productDataList) {
            this.productDataList = productDataList;
        }

        /**
         * Replaces the list reference and redraws every row.
         */
        public void setData(ArrayList productDataList) {
            this.productDataList = productDataList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_collect_product_simple, parent, false);
            return new SimpleProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Positions outside the list leave the holder as it was.
            if (position >= productDataList.size() || position < 0) {
                return;
            }
            final ProductSimpleBean bean = productDataList.get(position);
            SimpleProductViewHolder simpleHolder = (SimpleProductViewHolder) holder;
            Glide.with(context).load(bean.iconUrl).into(simpleHolder.icon);
            simpleHolder.title.setText(bean.title);
            simpleHolder.content.setText(bean.content);
            simpleHolder.price.setText("￥" + bean.price);
            // Holders are recycled, so old stars are cleared first; otherwise each rebind would
            // add more.
            simpleHolder.starLayout.removeAllViews();

            // Filled stars come first and grey ones pad the row to five. For example, star 3 gives
            // 3 filled and 2 grey; with star 7 the grey loop runs zero times and 7 filled stars
            // show.
            for (int i =0; i<bean.star; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setImageResource(R.drawable.icon_star);
                simpleHolder.starLayout.addView(imageView);
            }
            for (int i =0 ; i < 5 - bean.star; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setImageResource(R.drawable.icon_star_grey);
                simpleHolder.starLayout.addView(imageView);
            }

            // The click listener is only attached in edit mode; outside it the icon is GONE, so it
            // cannot be tapped.
            if (!isEdit) {
                simpleHolder.delete.setVisibility(View.GONE);
            } else {
                simpleHolder.delete.setVisibility(View.VISIBLE);
                simpleHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position was captured at bind time. The full notifyDataSetChanged after
                        // the removal rebinds every row, so each listener gets its new index. For
                        // example, in A,B,C deleting B at 1 moves C to 1, and its rebound listener
                        // removes index 1.
                        requestCancelFavor(bean.id, "PRODUCT");
                        productDataList.remove(position);
                        notifyItemRemoved(position);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, which covers the time before the first setData.
            return productDataList == null ? 0 : productDataList.size();
        }

        /**
         * Caches the row's views once per inflated layout so binding does not search the view tree
         * again.
         */
        class SimpleProductViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            TextView content;
            LinearLayout starLayout;
            TextView price;
            ImageView delete;

            SimpleProductViewHolder(View view){
                super(view);
                icon = view.findViewById(R.id.product_icon);
                title = view.findViewById(R.id.product_title);
                content = view.findViewById(R.id.product_content);
                starLayout = view.findViewById(R.id.layout_star);
                price = view.findViewById(R.id.product_price);
                delete = view.findViewById(R.id.product_delete);
            }
        }
    }

    /**
     * Same pattern as ProductAdapter. Deletes send the bean's own type instead of a fixed one, and
     * each row can open its page.
     */
    public class ArticleAdapter extends RecyclerView.Adapter {

        private ArrayList<ArticleSimpleBean> articleDataList;

        public ArticleAdapter(ArrayList articleDataList) {
            this.articleDataList = articleDataList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_collect_article_simple, parent, false);
            return new SimpleArticleViewHolder(view);
        }

        public void setData(ArrayList articleDataList) {
            this.articleDataList = articleDataList;
            notifyDataSetChanged();
        }
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            // Positions outside the list leave the holder as it was.
            if (position >= articleDataList.size() || position < 0) {
                return;
            }
            final ArticleSimpleBean bean = articleDataList.get(position);
            SimpleArticleViewHolder simpleHolder = (SimpleArticleViewHolder) holder;
            Glide.with(context).load(bean.imgUrl).into(simpleHolder.icon);
            simpleHolder.title.setText(bean.title);
            simpleHolder.content.setText(bean.content);

            if (!isEdit) {
                simpleHolder.delete.setVisibility(View.GONE);
            } else {
                simpleHolder.delete.setVisibility(View.VISIBLE);
                simpleHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removal works as in the product list; the full refresh re-captures
                        // positions after each delete.
                        requestCancelFavor(bean.id, bean.type);
                        articleDataList.remove(position);
                        notifyItemRemoved(position);
                        notifyDataSetChanged();
                    }
                });
            }
            // Rows open their page only when the server sent a url; it is turned into a scheme and
            // dispatched with a bundle of string flags and the article id as favor_id.
            if (bean.pageUrl != null) {
                simpleHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = HyUtils.generateHyScheme(bean.pageUrl);
                        Bundle bundle = new Bundle();
                        bundle.putString("favor", "favor");
                        bundle.putString("share", "share");
                        bundle.putString("favor_id", bean.id);
                        bundle.putString("showTitle", "show");

                        // The cast holds because context is this activity; 0 is the request code
                        // for the result.
                        SchemeDispatcher.sendSchemeForResult((Activity) context, url, 0, bundle);

                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return articleDataList == null ? 0 : articleDataList.size();
        }


        /**
         * layout is the whole row and serves as the click target for opening the article.
         */
        class SimpleArticleViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout layout;
            ImageView icon;
            TextView title;
            TextView content;
            ImageView delete;


            SimpleArticleViewHolder(View view) {
                super(view);
                layout = view.findViewById(R.id.layout);
                icon = view.findViewById(R.id.article_icon);
                title = view.findViewById(R.id.article_title);
                content = view.findViewById(R.id.article_content);
                delete = view.findViewById(R.id.article_delete);
            }
        }
    }
}
