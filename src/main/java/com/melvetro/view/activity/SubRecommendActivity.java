/*
 * Shows two tabs of study recommendations, each a RecyclerView page inside a ViewPager, filled
 * from two POST requests to one server endpoint. onCreate sends a "hot" request and a "no_hot"
 * request before the lists exist. Each response is parsed on OkHttp's worker thread and handed to
 * the main thread through the handler, which appends it to the matching shared list and refreshes
 * that page's adapter. Page 0 holds the hot list under popText, and page 1 holds the other list
 * under newText. setFocus keeps the tab colours, the markers and the pager in step. Tapping a row
 * turns its url into a scheme and dispatches it.
 */
package com.melvetro.view.activity;

import android.app.Activity;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melvetro.bean.RecommendSimpleBean;
import com.melvetro.log.CLog;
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

public class SubRecommendActivity extends BaseActivity {
    private TextView backText;
    private ViewPager viewPager;
    /**
     * Holds the pager pages in tab order: index 0 is popRecyclerView and index 1 is
     * newRecyclerView, matching setFocus.
     */
    private ArrayList<View> viewList = new ArrayList<>();
    private TextView newText, popText;
    private View newMark, popMark;
    private RecyclerView newRecyclerView, popRecyclerView;
    private LayoutInflater inflate;
    /**
     * Each list is given to its SubAdapter at construction and filled later by requestData, so the
     * adapter and the activity hold the same list.
     */
    private ArrayList<RecommendSimpleBean> newDataList = new ArrayList<>();
    private ArrayList<RecommendSimpleBean> popDataList = new ArrayList<>();
    private Context context;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle outstanding) {
        super.onCreate(outstanding);
        setContentView(R.layout.a_sub_recommend_list);
        inflate = getLayoutInflater();
        context = this;
        // The runnables posted from these callbacks can only run after onCreate returns, so the
        // recycler views they touch exist by then.
        requestData("hot");
        requestData("no_hot");
        newRecyclerView = initRecyclerView(newDataList);
        popRecyclerView = initRecyclerView(popDataList);
        // Must come before initClick, which sets listeners on the views found here.
        initTopUI();
        initClick();
        initViewPager();
    }

    /**
     * Posts type and pageNo=1 as a form with the server cookie attached, then parses the "data"
     * array into beans for the list chosen by type.
     */
    private void requestData(final String type) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("type", type);
        formBody.add("pageNo", "1");
        String cookie;
        // A null or empty cookie becomes "" because OkHttp's addHeader rejects a null value.
        if (TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl()))) {
            cookie = "";
        } else {
            cookie = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        }
        Request request = new Request.Builder().addHeader("Cookie", cookie)
                .url("https://api.example/api/studyComplete")
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; both callbacks run on an OkHttp background thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the list stays as it is and nothing is shown to the user.
                CLog.d("onFailure", "e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject jsonObject;
                try {
                    // A body that is not JSON ends the callback silently.
                    jsonObject = JSONObject.parseObject(response.body().string());
                } catch (JSONException e) {
                    return;
                }
                if (jsonObject == null) {
                    return;
                }
                JSONArray array = jsonObject.getJSONArray("data");
                if (array == null) {
                    return;
                }
                int size = array.size();
                final ArrayList<RecommendSimpleBean> list = new ArrayList<>();
                // Each element is copied field by field; a key missing from an element leaves that
                // bean field null.
                for (int i = 0; i < size; i++) {
                    RecommendSimpleBean bean = new RecommendSimpleBean();
                    bean.id = array.getJSONObject(i).getString("studyId");
                    bean.iconUrl = array.getJSONObject(i).getString("imgUrl");
                    bean.title = array.getJSONObject(i).getString("studyTitle");
                    bean.content = array.getJSONObject(i).getString("studyDescription");
                    bean.url = array.getJSONObject(i).getString("url");
                    list.add(bean);
                }
                // Lists and adapters are only changed on the main thread, because RecyclerView
                // must not be touched from the OkHttp thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (type.equals("hot")) {
                            // The list is the same instance the adapter already holds, so
                            // setDataList here mainly triggers notifyDataSetChanged.
                            popDataList.addAll(list);
                            ((SubAdapter) popRecyclerView.getAdapter()).setDataList(popDataList);
                        } else {
                            newDataList.addAll(list);
                            ((SubAdapter) newRecyclerView.getAdapter()).setDataList(newDataList);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a vertical list backed by the given list and returns only the RecyclerView, which
     * becomes a pager page.
     */
    private RecyclerView initRecyclerView(ArrayList<RecommendSimpleBean> dataList) {
        View view = inflate.inflate(R.layout.v_list, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        SubAdapter adapter = new SubAdapter(dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return recyclerView;
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.sub_view_pager);
        viewList.add(popRecyclerView);
        viewList.add(newRecyclerView);
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The modulo keeps the index in range. With two pages, positions 0 and 1 map to
                // themselves, and a position of 3 would map to 1.
                container.addView(viewList.get(position % getCount()));
                return viewList.get(position % getCount());
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page object is the view itself, so identity comparison is enough.
                return view == object;
            }
        };
        // With a limit equal to the page count (2), both pages stay attached whichever tab is
        // shown.
        viewPager.setOffscreenPageLimit(viewList.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // On a swipe, setFocus also calls setCurrentItem with the page already selected,
                // which does not move the pager.
                setFocus(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Only 0 (hot tab) and 1 (new tab) are valid; any other index is ignored. The selected tab
     * gets black text and a visible marker, and the other tab gets gray text and a hidden marker.
     */
    private void setFocus(int i) {
        if (i < 0 || i >= 2) {
            return;
        }
        if (i == 0) {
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
    }

    /**
     * Tab taps go through setFocus, which moves the pager; the pager's listener then calls
     * setFocus again with the same index.
     */
    private void initClick() {
        popText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFocus(0);
            }
        });
        newText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFocus(1);
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Both back_left and sub_back close the screen the same way.
        findViewById(R.id.back_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initTopUI() {
        backText = (TextView) findViewById(R.id.sub_back);
        newText = (TextView) findViewById(R.id.sub_title_new);
        newMark = findViewById(R.id.mark_new);
        popText = (TextView) findViewById(R.id.sub_title_pop);
        popMark = findViewById(R.id.mark_pop);
    }


    /**
     * Binds beans to rows. The list reference can be swapped later through setDataList.
     */
    public class SubAdapter extends RecyclerView.Adapter {
        private ArrayList<RecommendSimpleBean> dataList;

        public SubAdapter(ArrayList<RecommendSimpleBean> dataList) {
            this.dataList = dataList;
        }

        /**
         * Replaces the reference and redraws every row; there is no per-item change notification.
         */
        public void setDataList(ArrayList<RecommendSimpleBean> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.v_recommend_simple, parent, false);
            return new RecommendSimpleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // Guards against a position outside the current list, for example after the list has
            // changed.
            if (i >= dataList.size() || i < 0) {
                return;
            }
            final RecommendSimpleBean bean = dataList.get(i);
            RecommendSimpleViewHolder holder = (RecommendSimpleViewHolder) viewHolder;
            holder.title.setText(bean.title);

            holder.content.setText(bean.content);
            // Glide loads the icon with the activity as its context, so loading is tied to the
            // activity's lifecycle.
            Glide.with(context).load(bean.iconUrl).into(holder.icon);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bean url becomes a scheme and is sent for a result with request code 0;
                    // the context is cast to Activity because it is this activity.
                    String hyScheme = HyUtils.generateHyScheme(bean.url);
                    SchemeDispatcher.sendSchemeForResult((Activity) context, hyScheme, 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * Looks up the row views once per inflated row so that binding only sets their content.
         */
        class RecommendSimpleViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            TextView content;
            RelativeLayout layout;

            public RecommendSimpleViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                title = (TextView) itemView.findViewById(R.id.title);
                content = (TextView) itemView.findViewById(R.id.content);
                layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            }
        }
    }
}
