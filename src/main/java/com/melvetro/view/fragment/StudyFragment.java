/*
 * Builds the study tab as one vertical RecyclerView whose rows come from two parallel lists:
 * dataList holds each row's payload and typeList its view type. requestData fills them in a fixed
 * order (banner, recommend, insurance, course) and starts the two recommend requests. The banner,
 * insurance and course requests start when StudyAdapter first creates their view holders. Every
 * request is an OkHttp enqueue whose callback parses the JSON with fastjson off the main thread
 * and posts the result back through a Handler. The recommend row has a hot tab and a recent tab,
 * each with its own page counter and backing list. Item clicks turn the item url into a scheme
 * with HyUtils and hand it to SchemeDispatcher.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melvetro.bean.CourseSimpleBean;
import com.melvetro.bean.RecommendSimpleBean;
import com.melvetro.log.CLog;
import com.melvetro.utils.GlideImageLoader;
import com.melvetro.view.activity.SubCourseActivity;
import com.melvetro.view.activity.SubRecommendActivity;
import com.obroto.bean.InsuranceSimpleBean;
import com.obroto.dolly.R;
import com.bumptech.glide.Glide;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.contacts.EnvUtils;
import com.lantalio.hy.contacts.HyUtils;
import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 首页-学习
 */
public class StudyFragment extends Fragment {

    /**
     * View types for the four rows. They are the values stored in typeList and the keys that
     * StudyAdapter switches on in onCreateViewHolder and onBindViewHolder.
     */
    public static final int TYPE_STUDY_FRAGMENT_BANNER = 0;
    public static final int TYPE_STUDY_FRAGMENT_RECOMMEND = 1;
    public static final int TYPE_STUDY_FRAGMENT_INSURANCE = 2;
    public static final int TYPE_STUDY_FRAGMENT_COURSE = 3;

    /**
     * Values sent as the "type" form field. startRecRequest also compares against them to choose
     * which counter and which list a response updates.
     */
    public static final String REQUEST_PAGE_POP = "hot";
    public static final String REQUEST_PAGE_NEW = "no_hot";

    /**
     * The host activity, taken once in onCreateView. Click handlers cast it to Activity when
     * dispatching a scheme.
     */
    private Context context;
    /**
     * Cached root view. Its null check in onCreateView makes setup and the first requests run only
     * once per fragment instance.
     */
    private View fragmentLayout;
    private TextView searchView;
    private StudyAdapter studyAdapter;
    private InsurAdapter insurAdapter;
    /**
     * Created in onCreateView on the main thread, so runnables posted to it from OkHttp callbacks
     * run on the main thread.
     */
    private Handler handler;

    /**
     * Index i of dataList is the payload of row i, and index i of typeList is its view type. Both
     * are appended together in requestData and given to StudyAdapter by reference, not copied.
     */
    private ArrayList dataList = new ArrayList();
    private ArrayList<Integer> typeList = new ArrayList();

    /**
     * This same list object is placed in dataList as the recommend row. The callback's clear and
     * add therefore change what onBindViewHolder later reads. The callback does this on the main
     * thread through handler.
     */
    private ArrayList<RecommendSimpleBean> popDataListForShow = new ArrayList<>();
    /**
     * Backing list for the recent tab. Unlike the hot list it is not a row in dataList, so it is
     * drawn only when setRecommendData is passed it directly.
     */
    private ArrayList<RecommendSimpleBean> newDataListForShow = new ArrayList<>();
    /**
     * The next page to request for each tab. Each starts at 1, goes up by one after every
     * non-empty response, and goes back to 1 after an empty one.
     */
    private int hotPageNo = 1;
    private int newPageNo = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls skip inflation and the requests, and return the same view with its adapter
        // and state intact.
        if (fragmentLayout == null) {
            fragmentLayout = inflater.inflate(R.layout.f_study, null);
            context = getActivity();
            handler = new Handler();

            // requestData must run before initRecyclerView because the adapter is built on the
            // lists it fills. Its responses are posted to the main thread, which is busy running
            // this method, so studyAdapter is already assigned when their runnables read it.
            initSearch();
            requestData();
            initRecyclerView(fragmentLayout);
        }

        return fragmentLayout;
    }

    /**
     * The search field starts no search. A tap only shows a toast.
     */
    private void initSearch() {
        searchView = fragmentLayout.findViewById(R.id.study_search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "搜索功能建设中", Toast.LENGTH_LONG).show();
            }
        });
    }

    /** 推荐列表 */
    private void startRecRequest(final String type, final int pageNo) {

        // A new client is built for each call. The form carries the tab type and the page number
        // as a decimal string.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("type", type);//添加键值对
        formBuilder.add("pageNo", "" + pageNo);//添加键值对
        // The cookie stored for the server URL is sent as the Cookie header. When it is empty or
        // null the value falls back to "", so the header value is never null.
        String cookie =
                TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl())) ? "" : HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());

        Request request = new Request.Builder()
                .addHeader("Cookie",cookie)
                .url("https://app.example/api/studySimple")
                .post(formBuilder.build())//传参数
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread. onFailure
        // only logs, so counters, lists and the card all keep their previous state.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CLog.d("onFailure", "e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's thread. A body that is not JSON, a null parse result or a missing
                // "data" array ends the callback and leaves the lists as they are.
                String responseString = response.body().string();
                JSONObject resultJson;
                try {
                    resultJson = JSONObject.parseObject(responseString);
                } catch (JSONException e) {
                    return;
                }
                if (resultJson == null) {
                    return;
                }
                JSONArray data = resultJson.getJSONArray("data");
                if (data == null) {
                    return;
                }
                // 最后一页，下次从头来
                if (data.size() <= 0) {
                    // The reset chooses its counter with an else, so any type other than
                    // REQUEST_PAGE_POP resets newPageNo.
                    if (type.equals(REQUEST_PAGE_POP)) {
                        hotPageNo = 1;
                    } else {
                        newPageNo = 1;
                    }
                    // An empty page after page 1 means the end was passed. The counter goes back to
                    // 1 and page 1 is fetched at once, so paging wraps round to the start. Example:
                    // pages 1 to 3 have data and page 4 is empty; page 1 is requested and the
                    // counter then ends at 2.
                    if (pageNo > 1) {
                        // The restart goes through a new enqueue, not a direct loop. If page 1
                        // itself comes back empty, pageNo is 1, so no further request is made.
                        startRecRequest(type, 1);
                    }
                    return;
                }
                // 进行下页
                if (type.equals(REQUEST_PAGE_POP)) {
                    // The counter moves before the items are read, so the next tap on "换一组" asks
                    // for the page after this one. Example: hotPageNo is 1, page 1 returns data,
                    // hotPageNo becomes 2, and the next tap requests page 2.
                    hotPageNo = hotPageNo + 1;
                } else {
                    newPageNo = newPageNo + 1;
                }
                // A fresh list built on the worker thread. The posted runnable copies it into the
                // shared tab list on the main thread, and each bean takes five string fields from
                // one element of "data".
                final ArrayList<RecommendSimpleBean> pageList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    RecommendSimpleBean bean = new RecommendSimpleBean();
                    bean.id = data.getJSONObject(i).getString("studyId");
                    bean.iconUrl = data.getJSONObject(i).getString("imgUrl");
                    bean.title = data.getJSONObject(i).getString("studyTitle");
                    bean.content = data.getJSONObject(i).getString("studyDescription");
                    bean.url = data.getJSONObject(i).getString("url");

                    pageList.add(bean);
                }
                // This holds after every non-empty page, because the counter was advanced above.
                // The first hot response turns hotPageNo from 1 into 2, so "> 1" is true and the
                // card is redrawn. Both the hot and the recent branch draw into the same recommend
                // card, each only while its tab is selected.
                if (type.equals(REQUEST_PAGE_POP) && hotPageNo > 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popDataListForShow.clear();
                            popDataListForShow.addAll(pageList);
                            // If the hot tab is not selected, the list is still refilled but not
                            // drawn. It appears when the user taps the hot tab, because that
                            // handler passes popDataListForShow.
                            if (studyAdapter.currentRecPage == 0) {
                                studyAdapter.setRecommendData(popDataListForShow);
                            }
                        }
                    });
                } else if (type.equals(REQUEST_PAGE_NEW) && newPageNo > 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            newDataListForShow.clear();
                            newDataListForShow.addAll(pageList);
                            // The same rule for the recent tab: redraw only while currentRecPage
                            // is 1.
                            if (studyAdapter.currentRecPage == 1) {
                                studyAdapter.setRecommendData(newDataListForShow);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets up the rows and starts the first recommend requests. Insurance and course rows start
     * with items built here from android.resource URIs (the package name plus a numeric resource
     * id) until their network responses replace what is shown.
     */
    private void requestData() {

        // Both counters are still 1 here, so page 1 of each tab is requested. The literals equal
        // REQUEST_PAGE_POP and REQUEST_PAGE_NEW.
        startRecRequest("hot", hotPageNo);
        startRecRequest("no_hot", newPageNo);

        // banner
        ArrayList bannerData = new ArrayList();
        dataList.add(bannerData);
        typeList.add(StudyFragment.TYPE_STUDY_FRAGMENT_BANNER);

        // 推荐
        dataList.add(popDataListForShow);
        typeList.add(StudyFragment.TYPE_STUDY_FRAGMENT_RECOMMEND);

        // 小贝说保险
        ArrayList insurList = new ArrayList();
        InsuranceSimpleBean item11 = new InsuranceSimpleBean();
        item11.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165295").toString();
        item11.title = "小贝说保险|第1期";
        insurList.add(item11);
        InsuranceSimpleBean item12 = new InsuranceSimpleBean();
        item12.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165296").toString();
        item12.title = "小贝说保险|第2期";
        insurList.add(item12);
        InsuranceSimpleBean item13 = new InsuranceSimpleBean();
        item13.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165302").toString();
        item13.title = "小贝说保险|第3期";
        insurList.add(item13);

        dataList.add(insurList);
        typeList.add(StudyFragment.TYPE_STUDY_FRAGMENT_INSURANCE);

        // 课程
        ArrayList courseList = new ArrayList();
        CourseSimpleBean course1 = new CourseSimpleBean();
        course1.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165295").toString();
        course1.title = "模拟课程短标题第1期";
        course1.content = "模拟课程短内容第1期";
        course1.teacher = "张老师、李老师、TeacherWang";
        course1.totalCourse = 6;
        courseList.add(course1);
        CourseSimpleBean course2 = new CourseSimpleBean();
        course2.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165302").toString();
        course2.title = "模拟课程长标题第2期模拟课程长标题第2期模拟课程长标题第2期模拟课程长标题第2期模拟课程长标题第2期模拟课程长标题第2期";
        course2.content = "模拟课程短内容第2期模拟课程短内容第2期模拟课程短内容第2期模拟课程短内容第2期模拟课程短内容第2期模拟课程短内容第2期模拟课程短内容第2期";
        course2.teacher = "张老师";
        course2.totalCourse = 3;
        courseList.add(course2);
        CourseSimpleBean course3 = new CourseSimpleBean();
        course3.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165302").toString();
        course3.title = "模拟课程短标题第3期模拟课程短标题第3期";
        course3.content = "模拟课程短内容第3期模拟课程短内容第3期";
        course3.teacher = "张老师、李老师、TeacherWang、张老师、李老师、TeacherWang、张老师、李老师、TeacherWang";
        course3.totalCourse = 8;
        courseList.add(course3);

        dataList.add(courseList);
        typeList.add(StudyFragment.TYPE_STUDY_FRAGMENT_COURSE);
    }

    /**
     * Started when the insurance row's holder is created. It sends type SAY_INSURANCE and, on a
     * non-empty "data" array, swaps the inner horizontal list's items through insurAdapter.setData
     * on the main thread.
     */
    private void requestInsurData()  {

        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("type", "SAY_INSURANCE");
        String cookie =
                TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl())) ? "" : HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());

        Request request = new Request.Builder()
                .addHeader("Cookie",cookie)
                .url("https://app.example/api/queryInsuranceOrCourse")
                .post(formBuilder.build())//传参数
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CLog.d("onFailure", "e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                JSONObject resultJson;
                try {
                    resultJson = JSONObject.parseObject(responseString);
                } catch (JSONException e) {
                    return;
                }
                if (resultJson == null) {
                    return;
                }
                JSONArray data = resultJson.getJSONArray("data");
                // Unlike the recommend request, an empty array simply returns, so the row keeps
                // whatever it already shows.
                if (data == null || data.size() <= 0) {
                    return;
                }
                // Each element gives title, icon and url. The list is handed over by reference and
                // becomes the adapter's list.
                final ArrayList dataLists = new ArrayList();
                for (int i = 0; i < data.size(); i++) {
                    JSONObject jo = data.getJSONObject(i);
                    InsuranceSimpleBean bean = new InsuranceSimpleBean();
                    bean.title = jo.getString("studyTitle");
                    bean.iconUrl = jo.getString("imgUrl");
                    bean.url = jo.getString("url");
                    dataLists.add(bean);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        insurAdapter.setData(dataLists);
                    }
                });
            }
        });
    }

    /**
     * Same flow as requestInsurData with type EXCELLENT_COURSE. The beans built here get title,
     * content, icon and url, but no teacher or course count.
     */
    private void requestCourseData()  {

        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("type", "EXCELLENT_COURSE");
        String cookie =
                TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl())) ? "" : HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());

        Request request = new Request.Builder()
                .addHeader("Cookie",cookie)
                .url("https://app.example/api/queryInsuranceOrCourse")
                .post(formBuilder.build())//传参数
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CLog.d("onFailure", "e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                JSONObject resultJson;
                try {
                    resultJson = JSONObject.parseObject(responseString);
                } catch (JSONException e) {
                    return;
                }
                if (resultJson == null) {
                    return;
                }
                JSONArray data = resultJson.getJSONArray("data");
                if (data == null || data.size() <= 0) {
                    return;
                }
                final ArrayList dataLists = new ArrayList();
                for (int i = 0; i < data.size(); i++) {
                    JSONObject jo = data.getJSONObject(i);
                    CourseSimpleBean bean = new CourseSimpleBean();
                    bean.title = jo.getString("studyTitle");
                    bean.iconUrl = jo.getString("imgUrl");
                    bean.url = jo.getString("url");
                    bean.content = jo.getString("studyDescription");
                    dataLists.add(bean);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Draws into the course holder stored when the row was created.
                        // setCourseData returns without change if that holder is null or the list
                        // is empty, and it shows at most the first three items.
                        studyAdapter.setCourseData(dataLists, studyAdapter.courseViewHolder);
                    }
                });
            }
        });
    }

    /**
     * Builds the outer vertical list and gives the adapter the fragment's two row lists.
     */
    private void initRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.list_study);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Passed by reference, so later changes to the lists' contents are seen on the next bind.
        studyAdapter = new StudyAdapter(dataList, typeList);
        recyclerView.setAdapter(studyAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Adapter for the four-row page. It keeps the banner, recommend and course holders it last
     * created or bound, so network callbacks and tab clicks can redraw those rows in place without
     * a rebind.
     */
    public class StudyAdapter extends RecyclerView.Adapter {

        private BannerViewHolder bannerViewHolder;
        private RecommendViewHolder recommendViewHolder;
        private CourseViewHolder courseViewHolder;

        /**
         * A second Handler, separate from the fragment's. Because the adapter is built on the main
         * thread in initRecyclerView, requestBanner's result runs on the main thread.
         */
        private Handler handler = new Handler();
        /**
         * Written only by the two tab click handlers. It is read by the recommend callbacks to
         * decide whether to redraw and by "换一组" to choose which tab to page.
         */
        private int currentRecPage = 0; // 0是热门，1是近期

        private ArrayList dataList;
        private ArrayList<Integer> typeList;

        public StudyAdapter(ArrayList dataList, ArrayList<Integer> typeList) {
            this.dataList = dataList;
            this.typeList = typeList;

            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View view = null;
            switch (viewType) {
                // Network requests start at holder creation rather than at bind, so each row
                // fetches once per holder created, not on every rebind.
                case TYPE_STUDY_FRAGMENT_BANNER:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_study_banner, parent, false);
                    bannerViewHolder = new BannerViewHolder(view);
                    // bannerViewHolder is assigned before the request starts, so setBannerData has
                    // a holder to write into when the response arrives.
                    requestBanner();
                    viewHolder = bannerViewHolder;
                    break;
                case TYPE_STUDY_FRAGMENT_RECOMMEND:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_study_recommend, parent, false);
                    // This holder is not stored here. recommendViewHolder is set in
                    // onBindViewHolder, so setRecommendData draws nothing before the first bind.
                    viewHolder = new RecommendViewHolder(view);
                    break;
                case TYPE_STUDY_FRAGMENT_INSURANCE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_study_insurance_list, parent, false);
                    viewHolder = new InsurViewHolder(view);
                    requestInsurData();
                    break;
                case TYPE_STUDY_FRAGMENT_COURSE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_study_course, parent, false);
                    courseViewHolder = new CourseViewHolder(view);
                    // The holder is stored before the request so that requestCourseData's callback
                    // can pass it to setCourseData.
                    requestCourseData();
                    viewHolder = courseViewHolder;
                    break;
            }
            return viewHolder;
        }

        /**
         * Posts an empty form with the cookie header. It keeps only entries whose "position" is
         * "STUDY" and hands their images and urls to the Banner on the main thread.
         */
        private void requestBanner()  {
            String url = "https://app.example/api/getBanner";

            OkHttpClient okHttpClient = new OkHttpClient();
            FormBody.Builder formBuilder = new FormBody.Builder();
            String cookie =
                    TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl())) ? "" : HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());

            Request request = new Request.Builder()
                    .addHeader("Cookie",cookie)
                    .url(url)
                    .post(formBuilder.build())//传参数
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    CLog.d("onFailure", "e = " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseString = response.body().string();
                    JSONObject resultJson;
                    try {
                        resultJson = JSONObject.parseObject(responseString);
                    } catch (JSONException e) {
                        return;
                    }
                    if (resultJson == null) {
                        return;
                    }
                    JSONArray data = resultJson.getJSONArray("data");
                    if (data == null) {
                        return;
                    }
                    final ArrayList imgArrayList = new ArrayList();
                    final ArrayList<String> urlArrayList = new ArrayList<String>();
                    for (int i = 0; i < data.size(); i++) {
                        // 1、遍历data
                        JSONObject jo = data.getJSONObject(i);

                        // The image and url are added together, so both lists stay aligned by
                        // index. OnBannerClick relies on this to map a slide to its url.
                        if (jo.getString("position").equals("STUDY")) {
                            // 2、学习页的banner，记录imgUrl和url
                            imgArrayList.add(jo.getString("imgUrl"));
                            urlArrayList.add(jo.getString("url"));
                        }
                    }

                    // 3、主线程设置banner
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setBannerData(imgArrayList, urlArrayList);
                        }
                    });
                }
            });
        }

        /**
         * Loads images through Glide via GlideImageLoader, sets the click mapping, and starts the
         * automatic slide cycle.
         */
        private void setBannerData(final ArrayList imgList, final ArrayList<String> urlArrayList) {
            bannerViewHolder.banner.setImageLoader(new GlideImageLoader());
            bannerViewHolder.banner.setImages(imgList);
            bannerViewHolder.banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Accepts only positions that have a url. Example: with 3 urls, position 2
                    // passes (2 ≥ 2) and position 3 does not.
                    if (urlArrayList.size() - 1 >= position) {
                        String targetUrl = urlArrayList.get(position);
                        final String hyUrl = HyUtils.generateHyScheme(targetUrl);
                        SchemeDispatcher.sendSchemeForResult((Activity) context, hyUrl, 0);
                    }
                }
            });
            // 多长时间刷新一次
            bannerViewHolder.banner.setDelayTime(3000);
            bannerViewHolder.banner.start();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Skips any position missing from either parallel list.
            if (position >= dataList.size() || position >= typeList.size()) {
                return;
            }
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_STUDY_FRAGMENT_RECOMMEND:
                    // The field is updated on every bind, and setClick and setRecommendData both
                    // read it. Each bind passes this row's payload, which is always
                    // popDataListForShow, whatever tab is selected.
                    recommendViewHolder = (RecommendViewHolder) holder;
                    // 2、设置点击
                    setClick();
                    // 3、初始化数据
                    setRecommendData((ArrayList<RecommendSimpleBean>) dataList.get(position));
                    break;
                case TYPE_STUDY_FRAGMENT_INSURANCE:
                    // If the inner list already has an adapter, it returns early. Otherwise
                    // insurAdapter would be rebuilt from dataList's items on every rebind,
                    // dropping what setData installed.
                    ArrayList insurDataList = ((ArrayList) dataList.get(position));
                    if (insurDataList == null) {
                        return;
                    }
                    RecyclerView insurRecyclerView = ((InsurViewHolder) holder).recyclerView;
                    if (insurRecyclerView.getAdapter() != null) {
                        return;
                    }
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    insurRecyclerView.setLayoutManager(linearLayoutManager);

                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    // This is the instance that requestInsurData's runnable updates through
                    // setData.
                    insurAdapter = new InsurAdapter(insurDataList);
                    insurRecyclerView.setAdapter(insurAdapter);
                    insurRecyclerView.setItemAnimator(new DefaultItemAnimator());

                    break;

                case TYPE_STUDY_FRAGMENT_COURSE:
                    // The course payload in dataList is never replaced by requestCourseData, so a
                    // rebind redraws the items built in requestData.
                    final ArrayList courseList = ((ArrayList) dataList.get(position));
                    final CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
                    // 设置页面
                    setCourseData(courseList, courseViewHolder);
                    // 更多
                    courseViewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The same bean objects are added several times: course1 twice,
                            // course2 six times and course3 twice, 10 entries in all.
                            ArrayList dataList1 = new ArrayList();
                            CourseSimpleBean course1 = new CourseSimpleBean();
                            course1.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165295").toString();
                            course1.title = "模拟课程短标题第1期";
                            course1.content = "模拟课程短内容第1期";
                            course1.teacher = "张老师、李老师、TeacherWang";
                            course1.totalCourse = 6;
                            dataList1.add(course1);
                            dataList1.add(course1);
                            CourseSimpleBean course2 = new CourseSimpleBean();
                            course2.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165295").toString();
                            course2.title = "模拟课程长标题第2期模拟课程长标题第2期模拟课程长标题第2期模拟课程长标题第2期模拟课程长标题第2期模拟课程长标题第2期";
                            course2.content = "模拟课程短内容第2期模拟课程短内容第2期模拟课程短内容第2期模拟课程短内容第2期模拟课程短内容第2期模拟课程短内容第2期模拟课程短内容第2期";
                            course2.teacher = "张老师";
                            course2.totalCourse = 3;
                            dataList1.add(course2);
                            dataList1.add(course2);
                            dataList1.add(course2);
                            dataList1.add(course2);
                            dataList1.add(course2);
                            dataList1.add(course2);
                            CourseSimpleBean course3 = new CourseSimpleBean();
                            course3.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165302").toString();
                            course3.title = "模拟课程短标题第3期模拟课程短标题第3期";
                            course3.content = "模拟课程短内容第3期模拟课程短内容第3期";
                            course3.teacher = "张老师、李老师、TeacherWang、张老师、李老师、TeacherWang、张老师、李老师、TeacherWang";
                            course3.totalCourse = 8;
                            dataList1.add(course3);
                            dataList1.add(course3);

                            Intent intent = new Intent(context, SubCourseActivity.class);
                            intent.putParcelableArrayListExtra("courseDataList", dataList1);
                            startActivity(intent);
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // After requestData this is 4, one per row.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // When typeList is null this returns 0, which is the banner type.
            return typeList == null ? 0 : typeList.get(position);
        }

        /**
         * Wires the two tabs, "换一组" and "查看更多" on the recommend row. It runs on every bind,
         * replacing the earlier listeners, and does nothing until a recommend holder has been
         * bound.
         */
        private void setClick() {
            if (recommendViewHolder == null) {
                return;
            }
            // 学习-切换热门
            recommendViewHolder.popLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected tab's text turns black and its mark shows. The other tab's text
                    // turns gray and its mark is hidden.
                    recommendViewHolder.popText.setTextColor(getResources().getColor(R.color.black));
                    recommendViewHolder.newText.setTextColor(getResources().getColor(R.color.text_gray));
                    recommendViewHolder.popMark.setVisibility(View.VISIBLE);
                    recommendViewHolder.newMark.setVisibility(View.GONE);
                    // Set before drawing so a later hot response is drawn. If popDataListForShow
                    // is still empty, setRecommendData returns at its guard and the recent tab's
                    // items stay on screen.
                    currentRecPage = 0;

                    setRecommendData(popDataListForShow);
                }
            });
            // 学习-切换近期
            recommendViewHolder.newLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recommendViewHolder.newText.setTextColor(getResources().getColor(R.color.black));
                    recommendViewHolder.popText.setTextColor(getResources().getColor(R.color.text_gray));
                    recommendViewHolder.newMark.setVisibility(View.VISIBLE);
                    recommendViewHolder.popMark.setVisibility(View.GONE);
                    // The same for the recent tab. If its list is empty, the hot items remain
                    // visible.
                    currentRecPage = 1;

                    setRecommendData(newDataListForShow);
                }
            });
            // 学习-换一组
            recommendViewHolder.nextPaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests the selected tab's stored next page. The response redraws only if
                    // that tab is still selected when it arrives.
                    if (currentRecPage == 0) {
                        startRecRequest(REQUEST_PAGE_POP, hotPageNo);
                    } else {
                        startRecRequest(REQUEST_PAGE_NEW, newPageNo);
                    }
                }
            });
            // 学习-查看更多
            recommendViewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built here for SubRecommendActivity. dataList1 ("newDataList") holds item1
                    // once and item3 ten times, 11 entries. dataList2 ("popDataList") holds item1
                    // once and item2 nine times, 10 entries.
                    ArrayList dataList1 = new ArrayList();
                    ArrayList dataList2 = new ArrayList();
                    RecommendSimpleBean item1 = new RecommendSimpleBean();
                    item1.title = "模拟短标题，推荐阅读第一个";
                    item1.content = "模拟短内容，短症、重疾、总有一款适合你";
                    item1.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165302").toString();
                    dataList1.add(item1);
                    dataList2.add(item1);
                    RecommendSimpleBean item2 = new RecommendSimpleBean();
                    item2.title = "模拟长标题，推荐阅读第二个模拟长标题，推荐阅读第二个模拟长标题，推荐阅读第二个模拟长标题，推荐阅读第二个";
                    item2.content = "模拟长内容，短症、重疾、总有一款适合你模拟短内容，短症、重疾、总有一款适合你模拟短内容，短症、重疾、总有一款适合你模拟短内容，短症、重疾、总有一款适合你";
                    item2.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165295").toString();
                    dataList2.add(item2);
                    dataList2.add(item2);
                    dataList2.add(item2);
                    dataList2.add(item2);
                    dataList2.add(item2);
                    dataList2.add(item2);
                    dataList2.add(item2);
                    dataList2.add(item2);
                    dataList2.add(item2);

                    RecommendSimpleBean item3 = new RecommendSimpleBean();
                    item3.title = "模拟短标题，推荐阅读第三个";
                    item3.content = "模拟短内容，短症、重疾、总有一款适合你，短症、重疾、总有一款适合你";
                    item3.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165295").toString();
                    dataList1.add(item3);
                    dataList1.add(item3);
                    dataList1.add(item3);
                    dataList1.add(item3);
                    dataList1.add(item3);
                    dataList1.add(item3);
                    dataList1.add(item3);
                    dataList1.add(item3);
                    dataList1.add(item3);
                    dataList1.add(item3);

                    Intent intent = new Intent(context, SubRecommendActivity.class);
                    intent.putParcelableArrayListExtra("newDataList", dataList1);
                    intent.putParcelableArrayListExtra("popDataList", dataList2);
                    startActivity(intent);
                }
            });
        }

        /**
         * Fills up to three fixed slots from the first three items. A null or empty list, or a
         * null holder, returns before any change, so the row keeps its current content. Example:
         * two items make slots 1 and 2 visible and hide slot 3.
         */
        public void setCourseData(final ArrayList<CourseSimpleBean> dataList, CourseViewHolder courseViewHolder) {

            // 第一条初始化显示
            if (dataList == null || dataList.size() <= 0 || courseViewHolder == null) {
                return;
            }
            courseViewHolder.layout1.setVisibility(View.VISIBLE);
            // Each listener captures this call's list, so every call rebinds the clicks to the
            // newest items. Clicks pass a Bundle with "showTitle" set to "show".
            courseViewHolder.layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String targetUrl = dataList.get(0).url;
                    final String hyUrl = HyUtils.generateHyScheme(targetUrl);
                    Bundle bundle = new Bundle();
                    bundle.putString("showTitle", "show");
                    SchemeDispatcher.sendSchemeForResult((Activity) context, hyUrl, 0, bundle);
                }
            });
            courseViewHolder.title1.setText(dataList.get(0).title);
            courseViewHolder.content1.setText(dataList.get(0).content);
            Glide.with(context).load(dataList.get(0).iconUrl).into(courseViewHolder.icon1);

            // 第二条初始化显示
            if (dataList.size() >= 2) {
                courseViewHolder.layout2.setVisibility(View.VISIBLE);
                courseViewHolder.layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String targetUrl = dataList.get(1).url;
                        final String hyUrl = HyUtils.generateHyScheme(targetUrl);
                        Bundle bundle = new Bundle();
                        bundle.putString("showTitle", "show");
                        SchemeDispatcher.sendSchemeForResult((Activity) context, hyUrl, 0, bundle);
                    }
                });
                courseViewHolder.title2.setText(dataList.get(1).title);
                courseViewHolder.content2.setText(dataList.get(1).content);
                Glide.with(context).load(dataList.get(1).iconUrl).into(courseViewHolder.icon2);
                // 第三条初始化显示
                if (dataList.size() >= 3) {
                    courseViewHolder.layout3.setVisibility(View.VISIBLE);
                    courseViewHolder.layout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String targetUrl = dataList.get(2).url;
                            final String hyUrl = HyUtils.generateHyScheme(targetUrl);
                            Bundle bundle = new Bundle();
                            bundle.putString("showTitle", "show");
                            SchemeDispatcher.sendSchemeForResult((Activity) context, hyUrl, 0, bundle);
                        }
                    });
                    courseViewHolder.title3.setText(dataList.get(2).title);
                    courseViewHolder.content3.setText(dataList.get(2).content);
                    Glide.with(context).load(dataList.get(2).iconUrl).into(courseViewHolder.icon3);
                } else {
                    courseViewHolder.layout3.setVisibility(View.GONE);
                }
            } else {
                courseViewHolder.layout2.setVisibility(View.GONE);
                courseViewHolder.layout3.setVisibility(View.GONE);
            }
        }

        /**
         * Mirrors setCourseData for the recommend row, but it draws into the recommendViewHolder
         * field, so it needs a prior bind. The same empty-list guard leaves the previous items on
         * screen.
         */
        private void setRecommendData(final ArrayList<RecommendSimpleBean> dataList) {

            // 第一条初始化显示
            if (dataList == null || dataList.size() <= 0 || recommendViewHolder == null) {
                return;
            }
            recommendViewHolder.layout1.setVisibility(View.VISIBLE);
            recommendViewHolder.title1.setText(dataList.get(0).title);
            recommendViewHolder.content1.setText(dataList.get(0).content);
            Glide.with(context).load(dataList.get(0).iconUrl).into(recommendViewHolder.icon1);
            recommendViewHolder.layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String targetUrl = dataList.get(0).url;
                    final String hyUrl = HyUtils.generateHyScheme(targetUrl);
                    Bundle bundle = new Bundle();
                    bundle.putString("showTitle", "show");
                    SchemeDispatcher.sendSchemeForResult((Activity) context, hyUrl, 0, bundle);
                }
            });
            // 第二条初始化显示
            if (dataList.size() >= 2) {
                recommendViewHolder.layout2.setVisibility(View.VISIBLE);
                recommendViewHolder.title2.setText(dataList.get(1).title);
                recommendViewHolder.content2.setText(dataList.get(1).content);
                Glide.with(context).load(dataList.get(1).iconUrl).into(recommendViewHolder.icon2);
                recommendViewHolder.layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String targetUrl = dataList.get(1).url;
                        final String hyUrl = HyUtils.generateHyScheme(targetUrl);
                        Bundle bundle = new Bundle();
                        bundle.putString("showTitle", "show");
                        SchemeDispatcher.sendSchemeForResult((Activity) context, hyUrl, 0, bundle);
                    }
                });
                // 第三条初始化显示
                if (dataList.size() >= 3) {
                    recommendViewHolder.layout3.setVisibility(View.VISIBLE);
                    recommendViewHolder.title3.setText(dataList.get(2).title);
                    recommendViewHolder.content3.setText(dataList.get(2).content);
                    Glide.with(context).load(dataList.get(2).iconUrl).into(recommendViewHolder.icon3);
                    recommendViewHolder.layout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String targetUrl = dataList.get(2).url;
                            final String hyUrl = HyUtils.generateHyScheme(targetUrl);
                            Bundle bundle = new Bundle();
                            bundle.putString("showTitle", "show");
                            SchemeDispatcher.sendSchemeForResult((Activity) context, hyUrl, 0, bundle);
                        }
                    });
                } else {
                    recommendViewHolder.layout3.setVisibility(View.GONE);
                }
            } else {
                recommendViewHolder.layout2.setVisibility(View.GONE);
                recommendViewHolder.layout3.setVisibility(View.GONE);
            }

        }

        /**
         * Holds only the Banner view, which setBannerData fills.
         */
        class BannerViewHolder extends RecyclerView.ViewHolder {
            Banner banner;

            BannerViewHolder(View itemView) {
                super(itemView);

                banner = itemView.findViewById(R.id.banner_study);
            }
        }

        /**
         * Holds the tab controls, the two action texts and three fixed item slots, each with a
         * layout, icon, title and content.
         */
        class RecommendViewHolder extends RecyclerView.ViewHolder {
            TextView topTitle;
            LinearLayout popLayout;
            TextView popText;
            View popMark;
            LinearLayout newLayout;
            TextView newText;
            View newMark;
            TextView nextPaper;
            TextView moreText;
            RelativeLayout layout1;
            ImageView icon1;
            TextView title1;
            TextView content1;
            RelativeLayout layout2;
            ImageView icon2;
            TextView title2;
            TextView content2;
            RelativeLayout layout3;
            ImageView icon3;
            TextView title3;
            TextView content3;

            RecommendViewHolder(View itemView) {
                super(itemView);

                topTitle = itemView.findViewById(R.id.text_study_top_title);
                popLayout = itemView.findViewById(R.id.layout_pop);
                popText = itemView.findViewById(R.id.text_pop);
                popMark = itemView.findViewById(R.id.mark_pop);
                newLayout = itemView.findViewById(R.id.layout_new);
                newText = itemView.findViewById(R.id.text_new);
                newMark = itemView.findViewById(R.id.mark_new);
                nextPaper = itemView.findViewById(R.id.text_next);
                moreText = itemView.findViewById(R.id.text_more);
                layout1 = itemView.findViewById(R.id.layout_1);
                icon1 = itemView.findViewById(R.id.icon_1);
                title1 = itemView.findViewById(R.id.title_1);
                content1 = itemView.findViewById(R.id.content_1);
                layout2 = itemView.findViewById(R.id.layout_2);
                icon2 = itemView.findViewById(R.id.icon_2);
                title2 = itemView.findViewById(R.id.title_2);
                content2 = itemView.findViewById(R.id.content_2);
                layout3 = itemView.findViewById(R.id.layout_3);
                icon3 = itemView.findViewById(R.id.icon_3);
                title3 = itemView.findViewById(R.id.title_3);
                content3 = itemView.findViewById(R.id.content_3);
            }
        }

        class InsurViewHolder extends RecyclerView.ViewHolder {
            RecyclerView recyclerView;

            InsurViewHolder(View itemView) {
                super(itemView);

                recyclerView = itemView.findViewById(R.id.list_insurance);
            }
        }

        /**
         * Three fixed course slots. The teacher and course-count views are looked up here, but
         * setCourseData does not write to them.
         */
        class CourseViewHolder extends RecyclerView.ViewHolder {
            TextView moreText;

            RelativeLayout layout1;
            ImageView icon1;
            TextView title1;
            TextView content1;
            TextView teacher1;
            TextView totalCourse1;

            RelativeLayout layout2;
            ImageView icon2;
            TextView title2;
            TextView content2;
            TextView teacher2;
            TextView totalCourse2;

            RelativeLayout layout3;
            ImageView icon3;
            TextView title3;
            TextView content3;
            TextView teacher3;
            TextView totalCourse3;

            CourseViewHolder(View itemView) {
                super(itemView);

                moreText = itemView.findViewById(R.id.text_more);

                layout1 = itemView.findViewById(R.id.layout_1);
                icon1 = itemView.findViewById(R.id.icon_1);
                title1 = itemView.findViewById(R.id.title_1);
                content1 = itemView.findViewById(R.id.content_1);
                teacher1 = itemView.findViewById(R.id.teacher_name_1);
                totalCourse1 = itemView.findViewById(R.id.text_course_total_1);

                layout2 = itemView.findViewById(R.id.layout_2);
                icon2 = itemView.findViewById(R.id.icon_2);
                title2 = itemView.findViewById(R.id.title_2);
                content2 = itemView.findViewById(R.id.content_2);
                teacher2 = itemView.findViewById(R.id.teacher_name_2);
                totalCourse2 = itemView.findViewById(R.id.text_course_total_2);

                layout3 = itemView.findViewById(R.id.layout_3);
                icon3 = itemView.findViewById(R.id.icon_3);
                title3 = itemView.findViewById(R.id.title_3);
                content3 = itemView.findViewById(R.id.content_3);
                teacher3 = itemView.findViewById(R.id.teacher_name_3);
                totalCourse3 = itemView.findViewById(R.id.text_course_total_3);
            }
        }
    }

    /**
     * Adapter for the horizontal insurance list inside the insurance row. setData swaps in a new
     * list reference and refreshes every item.
     */
    public class InsurAdapter extends RecyclerView.Adapter {

        private ArrayList<InsuranceSimpleBean> insurDataList;

        public InsurAdapter(ArrayList insurDataList) {
            this.insurDataList = insurDataList;
        }

        public void setData(ArrayList dataLists) {
            this.insurDataList = dataLists;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_study_insurance_simple, parent, false);
            return new SimpleInsurViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // getItemCount is 0 when the list is null, so binding is not reached in that case.
            // This check only rejects positions outside the current list.
            if (position >= insurDataList.size() || position < 0) {
                return;
            }

            final InsuranceSimpleBean bean = insurDataList.get(position);
            SimpleInsurViewHolder simpleInsurViewHolder = (SimpleInsurViewHolder)holder;
            Glide.with(context).load(bean.iconUrl).into(simpleInsurViewHolder.icon);
            simpleInsurViewHolder.title.setText(bean.title);

            // A listener is attached only when the item has a url. Items built in requestData have
            // none set.
            if (bean.url != null) {
                simpleInsurViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String hyUrl = HyUtils.generateHyScheme(bean.url);
                        Bundle bundle = new Bundle();
                        bundle.putString("showTitle", "show");
                        SchemeDispatcher.sendSchemeForResult((Activity) context, hyUrl, 0, bundle);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return insurDataList == null ? 0 : insurDataList.size();
        }

        /**
         * Holds the tappable layout, the icon loaded through Glide, and the title.
         */
        class SimpleInsurViewHolder extends RecyclerView.ViewHolder {
            LinearLayout layout;
            ImageView icon;
            TextView title;

            SimpleInsurViewHolder(View itemView) {
                super(itemView);

                layout = itemView.findViewById(R.id.layout);
                icon = itemView.findViewById(R.id.article_icon);
                title = itemView.findViewById(R.id.simple_title);
            }
        }
    }
}
