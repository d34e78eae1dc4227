/*
 * Shows four tabs of insurance entries: a ViewPager holds one RecyclerView page per list, and four
 * title views act as the tab headers. onCreateView builds everything once and caches the root.
 * requestData starts an asynchronous POST and, in the same call, fills dataList with four
 * placeholder lists, so initViewPager can build four pages straight away. When the response
 * arrives, the parsed pages are posted to the main thread, and setData swaps each adapter's list.
 * setFocus keeps the highlighted title and the current page in step, and both title taps and
 * swipes call it. requestData must run before initViewPager, and initUI before setClick.
 */
package com.melvetro.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.melvetro.log.CLog;
import com.obroto.bean.CollegeSimpleBean;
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

public class CollegeFragment extends Fragment {
    /**
     * Cached root view. Once it is non-null, a later onCreateView returns it unchanged, with no
     * second request and no second set of pages.
     */
    private View layout;
    /** 可复用的view list */
    private ArrayList<View> viewList = new ArrayList<>();

    /** recyclerView对应的list */
    private ArrayList<ArrayList> dataList = new ArrayList<>();

    /** 标题list */
    private ArrayList<TextView> titleList;

    /** ViewPager */
    private ViewPager viewPager;

    private TextView title1;
    private TextView title2;
    private TextView title3;
    private TextView title4;

    /** 获取更多建议 */
    private TextView advice;
    private ImageView share;

    private LayoutInflater inflate;
    private Context context;

    /**
     * Created in onCreateView on the main thread, so runnables posted to it from network callbacks
     * run on the main thread.
     */
    private Handler handler;

    /**
     * One adapter per page, added in page order by initRecyclerView; setData relies on that order
     * to match parsed pages to pages.
     */
    private ArrayList<CollegeAdapter> adapterList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the view only on the first call, so returning to the fragment keeps the loaded
        // data and the selected tab.
        if(layout == null){
            layout = inflater.inflate(R.layout.f_college, null);
            context = getActivity();
            inflate = getLayoutInflater();
            handler = new Handler();
            // requestData fills dataList synchronously before initViewPager reads it; swapping
            // these calls would leave the pager with zero pages.
            requestData();
            initUI();
            initViewPager();
            // setClick iterates titleList, which initUI creates; calling it earlier would throw a
            // NullPointerException.
            setClick();
        }
        return layout;
    }

    /**
     * Inflates v_list and uses its RecyclerView with a vertical linear layout. It also appends the
     * new adapter to adapterList, so the order of calls fixes each adapter's index. The adapter
     * keeps the passed list object itself.
     */
    private RecyclerView initRecyclerView(ArrayList list) {
        RecyclerView recyclerView = (RecyclerView) inflate.inflate(R.layout.v_list, null).findViewById(R.id.list);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        CollegeAdapter collegeAdapter = new CollegeAdapter(list);
        adapterList.add(collegeAdapter);
        recyclerView.setAdapter(collegeAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return recyclerView;
    }

    private void requestData(){
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        // The Cookie header carries the stored cookie for the server URL, or an empty string when
        // TextUtils.isEmpty reports null or empty.
        String cookie = TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl())) ? "" : HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        Request request = new Request.Builder()
                .addHeader("Cookie", cookie)
                .url("https://insure.example/api/queryInsuranceList")
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread. A failure is only logged, so the
        // placeholder lists stay on screen.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CLog.d("onFailure", "e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject json;
                try {
                    // A body that fastjson cannot parse ends the callback early. So does a missing
                    // "data" or "pageList", and the placeholders stay.
                    json = JSONObject.parseObject(response.body().string());
                } catch (JSONException e) {
                    CLog.d("onResponse", "e = " + e.toString());
                    return;
                }
                if(json == null){
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                if(data == null){
                    return;
                }
                // pageList is read as an array of arrays: each inner array becomes one page, and
                // each object in it supplies desc, title, picUrl, code and hasThirdPage.
                JSONArray pageList = data.getJSONArray("pageList");
                if(pageList == null){
                    return;
                }
                ArrayList dataLists = new ArrayList();
                for(int i=0; i<pageList.size(); i++){
                    JSONArray items = pageList.getJSONArray(i);
                    ArrayList itemsList = new ArrayList();
                    for(int j=0; j<items.size(); j++){
                        JSONObject one = items.getJSONObject(j);
                        CollegeSimpleBean bean = new CollegeSimpleBean();
                        bean.content = one.getString("desc");
                        bean.title = one.getString("title");
                        bean.iconUrl = one.getString("picUrl");
                        // hasThirdPage chooses the target page. For example, code "A1" with true
                        // gives .../ProductSelect?typeCode=A1, and with false gives
                        // .../InsuranceDetail?typeCode=A1.
                        if(one.getBoolean("hasThirdPage")){
                            bean.url = "https://insure.example/ProductSelect?typeCode=" + one.getString("code");
                        } else {
                            bean.url = "https://insure.example/InsuranceDetail?typeCode=" + one.getString("code");
                        }
                        itemsList.add(bean);
                    }

                    dataLists.add(itemsList);
                }

                // Hands the pages to the main thread, where adapter updates belong. The runnable
                // cannot run until the current main-thread work, including onCreateView, has
                // finished, so adapterList is already filled when setData runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setData(dataLists);
                    }
                });

            }
        });

        // Placeholder pages are built synchronously, whatever the network does. The first has
        // three entries and the other three have two each; icons are android.resource URIs built
        // from the package name, and url stays unset.
        ArrayList<Object> list1 = new ArrayList<>();
        ArrayList<Object> list2 = new ArrayList<>();
        ArrayList<Object> list3 = new ArrayList<>();
        ArrayList<Object> list4 = new ArrayList<>();

        for(int i=0; i<3; i++){
            CollegeSimpleBean bean = new CollegeSimpleBean();
            // Titles are prefixed with the loop index, so the first list reads "0一一一…", "1一一一…",
            // "2一一一…".
            bean.title = i + "一一一模拟标题模拟标题";
            bean.content = i + "模拟比较长的内容模拟比较长的内容模拟比较长的内容模拟比较长的内容模拟比较长的内容模拟比较长的内容模拟比较长的内容模拟比较长的内容";
            bean.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165302").toString();
            list1.add(bean);
        }

        for(int i=0; i<2; i++){
            CollegeSimpleBean bean = new CollegeSimpleBean();
            bean.title = i + "二二二模拟标题模拟标题";
            bean.content = i + "模拟比较短的内容";
            bean.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165295").toString();
            list2.add(bean);
        }

        for(int i=0; i<2; i++){
            CollegeSimpleBean bean = new CollegeSimpleBean();
            bean.title = i + "三三三模拟标题模拟标题";
            bean.content = i + "模拟比较长的内容模拟比较长的内容模拟比较长的内容模拟比较长的内容模拟比较长的内容模拟比较长的内容模拟比较长的内容模拟比较长的内容";
            bean.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165296").toString();
            list3.add(bean);
        }

        for(int i=0; i<2; i++){
            CollegeSimpleBean bean = new CollegeSimpleBean();
            bean.title = i + "四四四模拟标题模拟标题";
            bean.content = i + "模拟比较长的内容模拟比较长的内容模拟比较长的内容模拟比较长的内容模拟比较长的内容模拟比较长的内容模拟比较长的内容模拟比较长的内容";
            bean.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165295").toString();
            list4.add(bean);
        }
        // The order of these adds is the page order and matches title_1 to title_4.
        dataList.add(list1);
        dataList.add(list2);
        dataList.add(list3);
        dataList.add(list4);

    }

    /**
     * Adapter i takes element i of list. Adapters beyond the pages in list keep their current
     * list. Extra pages are ignored.
     */
    private void setData(ArrayList<ArrayList> list){
        for(int i=0; i<adapterList.size() && i<list.size(); i++){
            // setDataList swaps the reference and triggers a full refresh. For example, with 4
            // adapters and 3 parsed pages, pages 0 to 2 change and page 3 keeps its placeholders.
            adapterList.get(i).setDataList(list.get(i));
        }
    }


    private void initViewPager() {
        // Pages are created in dataList order, so page i, adapterList index i and titleList index
        // i all refer to the same tab.
        for(int i=0; i<dataList.size(); i++){
            viewList.add(initRecyclerView(dataList.get(i)));
        }

        viewPager = layout.findViewById(R.id.college_view_pager);
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view==o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // getCount equals viewList.size() and the pager only asks for positions below it,
                // so the modulo leaves the position unchanged: position 2 of 4 stays 2.
                container.addView(viewList.get(position % getCount()));
                return viewList.get(position % getCount());
            }
        };

        viewPager.setAdapter(adapter);
        // Keeping every page alive means the pager never has to remove a page; this adapter
        // defines no destroyItem.
        viewPager.setOffscreenPageLimit(viewList.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A swipe recolours the titles through setFocus. Its setCurrentItem call then
                // targets the page that is already current, so the callback does not loop.
                setFocus(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    private void setClick() {
        for(int i=0; i<titleList.size(); i++){
            // Copied into a final local so each anonymous listener captures its own tab index
            // rather than the loop variable.
            final int position = i;
            titleList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFocus(position);
                }
            });
        }

        advice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRecommendData();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing goes out as a broadcast with action "shareLayout"; a receiver for that
                // action reads share_url, share_title and share_content.
                Intent intent = new Intent("shareLayout");
                intent.putExtra("share_url", "http://insure.example/Pharmacy");
                intent.putExtra("share_title", "药学院");
                intent.putExtra("share_content", "您身边的生活智友，选好保险不焦虑");
                context.sendBroadcast(intent);
            }
        });
    }

    private void requestRecommendData(){
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        // Builds the same kind of request as requestData: an empty form POST with the stored
        // cookie, or an empty cookie header.
        String cookie = TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl())) ? "" : HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        Request request = new Request.Builder()
                .addHeader("Cookie", cookie)
                .url("https://insure.example/api/getRecommend")
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CLog.d("onFailure", "e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * Out-of-range indexes are ignored; with four titles, i = 4 or i = -1 returns at once.
     */
    private void setFocus(int i) {
        if(i < 0 || i >= titleList.size()){
            return;
        }

        // Called from a title tap, this moves the pager, and onPageSelected calls back here with
        // the same index. The second setCurrentItem targets the current page, so the recursion
        // stops after one round.
        viewPager.setCurrentItem(i);

        for(int j=0; j<titleList.size(); j++){
            if(j == i){
                // Exactly one title, the one at index i, gets text_checked; all the others get
                // text_unchecked.
                titleList.get(j).setTextColor(getResources().getColor(R.color.text_checked));
            } else {
                titleList.get(j).setTextColor(getResources().getColor(R.color.text_unchecked));
            }
        }
    }


    private void initUI() {
        advice = layout.findViewById(R.id.text_advice);
        share = layout.findViewById(R.id.share);
        title1 = layout.findViewById(R.id.title_1);
        title2 = layout.findViewById(R.id.title_2);
        title3 = layout.findViewById(R.id.title_3);
        title4 = layout.findViewById(R.id.title_4);

        // The list order title_1 to title_4 defines the tab index that setClick and setFocus use.
        titleList = new ArrayList<>();
        titleList.add(title1);
        titleList.add(title2);
        titleList.add(title3);
        titleList.add(title4);
    }


    /**
     * Adapter for one page. It holds whichever list it was given last and reads beans from it by
     * position.
     */
    public class CollegeAdapter extends RecyclerView.Adapter{

        private ArrayList<CollegeSimpleBean> dataList;

        public CollegeAdapter(ArrayList list){
            dataList = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.v_college_simple, viewGroup, false);
            return new CollegeSimpleViewHolder(view);
        }

        public void setDataList(ArrayList list){
            this.dataList = list;
            notifyDataSetChanged();
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            // Skips positions outside the current list, so a bind that races a list swap does
            // nothing instead of throwing.
            if(i >= dataList.size() || i < 0){
                return;
            }
            final CollegeSimpleBean bean = dataList.get(i);
            CollegeSimpleViewHolder viewHolder1 = (CollegeSimpleViewHolder) viewHolder;
            viewHolder1.title.setText(bean.title);
            viewHolder1.content.setText(bean.content);
            // iconUrl is either a package-resource URI (placeholders) or a picUrl from the
            // response, and Glide loads both the same way.
            Glide.with(context).load(bean.iconUrl).into(viewHolder1.icon);
            // Placeholder beans leave url unset, so only parsed items get a tap listener here.
            if(bean.url != null){
                viewHolder1.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the item through the same scheme route as the settings screen,
                        // with the item title as the header text.
                        String url = HyUtils.generateHyScheme(bean.url);
                        Bundle bundle = new Bundle();
                        bundle.putString("showTitle", "show");//默认显示标题
                        bundle.putString("titleName", bean.title);
                        SchemeDispatcher.sendSchemeForResult((Activity) context, url, 0, bundle);
                    }
                });
            }



        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * Caches the four view lookups from v_college_simple so binding does not repeat
         * findViewById.
         */
        class CollegeSimpleViewHolder extends RecyclerView.ViewHolder{
            RelativeLayout layout;
            ImageView icon;
            TextView title;
            TextView content;

            public CollegeSimpleViewHolder(View view) {
                super(view);
                layout = view.findViewById(R.id.college_layout);
                icon = view.findViewById(R.id.college_icon);
                title = view.findViewById(R.id.college_title);
                content = view.findViewById(R.id.college_content);
            }
        }
    }
}
