/*
 * Builds a study screen as one vertical RecyclerView with three fixed rows: recommended reading
 * with hot and new tabs, a horizontal insurance strip and a course block. A search box above them
 * gets its hint from the server. Each row's data comes from its own form request, whose callback
 * parses the JSON, logs through BehaviorLog and posts list, counter and view changes to a
 * main-thread Handler. Page counters, tab state and the cached recommend holder are fields shared
 * by the callbacks, both inner adapters and the pull-to-refresh listener. onCreateView must run
 * first, since it creates the context, handler and lists that every other path reads.
 */
package com.obroto.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.obroto.activity.SearchActivity;
import com.obroto.activity.SubRecommendActivity;
import com.obroto.aop.SingleClick;
import com.obroto.bean.ClickBean;
import com.obroto.bean.CourseSimpleBean;
import com.obroto.bean.InsuranceSimpleBean;
import com.obroto.bean.RecommendSimpleBean;
import com.obroto.config.HttpConfig;
import com.obroto.dolly.R;
import com.obroto.http.DollyNetworkManager;
import com.obroto.log.BehaviorLog;
import com.obroto.log.DLog;
import com.obroto.log.EventManager;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hy.contacts.HyUtils;
import com.hy.util.HyWebSynCookieUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Owns all screen state. The two adapters are non-static inner classes, so they read and write its
 * fields (context, options, page counters, recommendViewHolder) directly and call its request
 * methods.
 */
public class StudyFragment extends Fragment
{
    /**
     * Tag passed as the context of every BehaviorLog mark and EventManager event, so all records
     * from this screen are grouped under one name.
     */
    private static final String contextName = "StudyFragment";
    /**
     * Form value of type for the hot tab. requestRecommend also compares a response's type against
     * it to decide which counter and list the page belongs to.
     */
    public static final String REQUEST_PAGE_POP = "hot";
    /**
     * Type value for the new tab. In requestRecommend's main-thread branches, any type other than
     * REQUEST_PAGE_POP is handled as this one.
     */
    public static final String REQUEST_PAGE_NEW = "no_hot";
    /**
     * Inflated root view, kept across onCreateView calls so the whole setup runs once per fragment
     * instance.
     */
    private View fragmentLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * Activity captured in onCreateView. Glide loads, intents and the placeholder URIs in
     * InsurAdapter all use it, so nothing that reads it may run before onCreateView.
     */
    private Context context;
    /**
     * Shared Glide options that give every icon on this screen the same rectangle placeholder
     * while its image loads.
     */
    private RequestOptions options;

    /**
     * Hot items currently shown for the hot tab. The same object sits at dataList index 0, so
     * responses replace its contents in place and never assign a new list.
     */
    private ArrayList<RecommendSimpleBean> popDataListForShow;
    /**
     * Latest fetched page for the new tab. Background requests fill it, so tapping the new tab can
     * show it without waiting for the network.
     */
    private ArrayList<RecommendSimpleBean> newDataListForShow;
    /**
     * Per-row data for StudyAdapter, kept parallel to typeList. Index 0 holds the hot list;
     * indexes 1 and 2 hold null because those rows fetch their own data.
     */
    private ArrayList dataList;
    /**
     * View type of each row, in the same order and length as dataList.
     */
    private ArrayList<Integer> typeList;
    /**
     * Created on the main thread in onCreateView. Every network callback posts through it before
     * touching views, shared lists or page counters.
     */
    private Handler handler;
    private InsurAdapter insurAdapter;
    private StudyAdapter studyAdapter;
    /**
     * Holder of the recommend row. It is set when StudyAdapter binds that row and is null before
     * then. Refresh, tab clicks and setRecommendData all act on this one reference.
     */
    private StudyAdapter.RecommendViewHolder recommendViewHolder;
    /**
     * Hint from the last search-hint response. The search click logs it and passes it to
     * SearchActivity; it is null until a response arrives.
     */
    private String searchHintText;
    private TextView searchView;

    /**
     * Selected recommend tab: 0 for hot, 1 for new. The next-page button uses it to choose which
     * type and counter to request.
     */
    private int currentRecPage = 0;
    /**
     * Page number the next hot request will ask for. It starts at 1, rises by one after each
     * non-empty page, and returns to 1 on an empty page or a refresh. For example, once page 1 has
     * loaded it holds 2.
     */
    private int hotPageNo = 1;
    /**
     * Follows the same paging rule as hotPageNo, for the new tab.
     */
    private int newPageNo = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The null check makes later onCreateView calls, such as when the view is recreated after
        // being detached, return the cached layout without inflating it again or re-sending any
        // request.
        if(fragmentLayout == null)
        {
            DLog.d("=======>","study onCreateView");
            // Inflated without a parent, so the container's layout params are not applied here;
            // the returned view is attached by the fragment framework.
            fragmentLayout = inflater.inflate(R.layout.f_study,null);
            context = getActivity();
            // A Handler built with no argument binds to the current thread's looper. onCreateView
            // runs on the main thread, so every posted runnable runs there.
            handler = new Handler();
            options = new RequestOptions().placeholder(R.drawable.default_rectangle);

            // Order matters. initData builds the lists that initRecyclerView's adapter wraps. The
            // requests it fires apply their results only through posted runnables, and those
            // cannot run until this main-thread call returns, so studyAdapter and refreshLayout
            // exist by then.
            initData();
            initSearch();
            initRecyclerView(fragmentLayout);
            initRefreshLayout();
        }
        // Returned on every call, so the same view tree and the holders cached in fields stay in
        // use for the fragment's lifetime.
        return fragmentLayout;
    }

    /**
     * Wires pull-to-refresh so that a pull resets paging and the selected tab and fetches every
     * row's data again.
     */
    private void initRefreshLayout()
    {
        refreshLayout = (SmartRefreshLayout) fragmentLayout.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshlayout)
            {
                // Schedules the header to close as unsuccessful after 5000 ms, so it stops even if
                // no request ends it. A course response closes it sooner; the other requests never
                // close it.
                refreshlayout.finishRefresh(5000, false, false);

                // Restarts the hint request with its own single retry.
                requestSearchHintText(true);

                // Counters return to page 1 and the tab to hot before the requests below read
                // hotPageNo and newPageNo as their page arguments.
                hotPageNo = 1;
                newPageNo = 1;
                currentRecPage = 0;
                // If the recommend row has never been bound, the recommend lists are not requested
                // again here, and the requests started by initData are the only ones that fill
                // them.
                if(recommendViewHolder != null)
                {
                    // Restores the hot tab's selected look, the same styling the hot tab click
                    // applies, to match currentRecPage being set back to 0.
                    recommendViewHolder.popText.setTextColor(getResources().getColor(R.color.black));
                    recommendViewHolder.newText.setTextColor(getResources().getColor(R.color.text_gray));
                    recommendViewHolder.popMark.setVisibility(View.VISIBLE);
                    recommendViewHolder.newMark.setVisibility(View.GONE);
                    // Hot page 1 is displayed when it arrives, and new page 1 is only cached, the
                    // same pair of requests initData sends at startup.
                    requestRecommend(REQUEST_PAGE_POP,hotPageNo,true,true);
                    requestRecommend(REQUEST_PAGE_NEW,newPageNo,false,true); // 仅请求不加载
                }

                // Insurance and course data are fetched again whether or not the recommend row
                // exists. Only the course response finishes the refresh early.
                requestInsurData(true);
                requestCourseData(true);
            }
        });
    }

    /**
     * Makes the search box open SearchActivity on tap and starts the request that fills the box's
     * hint.
     */
    private void initSearch()
    {
        // The box is a TextView used as a button; typing happens on the search screen.
        searchView = fragmentLayout.findViewById(R.id.text_search);
        searchView.setOnClickListener(new View.OnClickListener()
        {
            @SingleClick
            @Override
            public void onClick(View v)
            {
                // Logs the tap with the current hint, which is still null if no hint response has
                // arrived.
                EventManager.EventSender.create("学习页_搜索输入框")
                .setContext(StudyFragment.contextName)
                .put("hint_text", searchHintText)
                .send();

                // The hint travels as the extra hint_text; it is null when no hint has been loaded
                // yet.
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("hint_text",searchHintText);
                startActivity(intent);
            }
        });

        requestSearchHintText(true);
    }

    /**
     * Fetches the search box hint. firstRequest allows one automatic retry: a failed first attempt
     * calls this method again with false, and a failed retry stops there.
     */
    private void requestSearchHintText(final Boolean firstRequest)
    {
        // Every request and each of its outcomes is marked in BehaviorLog under the same url, so a
        // request and its result can be matched in the logs.
        BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                "请求数据_学习_大家都在搜",
                new BehaviorLog.LogBuilder()
                        .add("url", "api/everybodySearching")
        );

        // The only request here sent without a form body; it takes just the url and the callback.
        DollyNetworkManager.startRequest("api/everybodySearching",
                new Callback(){
            @Override
            public void onFailure(Call call, IOException e)
            {
                DLog.d("requestSearchHintText",e.getMessage());

                BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                        "数据返回_学习_大家都在搜，请求失败",
                        new BehaviorLog.LogBuilder()
                                .add("url", "api/everybodySearching")
                                .add("errorMessage", e.getMessage())
                );
                // Only transport failures are retried. Empty bodies and parse errors below are
                // logged and dropped without a retry.
                if(firstRequest)
                {
                    requestSearchHintText(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    // The whole body is read once as a string and parsed as a single JSON object.
                    // Any exception from reading or parsing ends in the catch below.
                    JSONObject baseObject = JSONObject.parseObject(response.body().string());
                    if(baseObject == null)
                    {
                        BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                                "数据返回_学习_大家都在搜，数据异常，基础对象为空",
                                new BehaviorLog.LogBuilder()
                                        .add("url", "api/everybodySearching")
                                        .add("baseObject", "null")
                        );
                        return;
                    }

                    // The hint is the plain string under data. It is stored before the emptiness
                    // check, so a null or empty value also replaces an earlier hint for the search
                    // click.
                    searchHintText = baseObject.getString("data");

                    // A successful response clears the shared must-login flag that
                    // requestRecommend sets when the server answers with STATUS_MUST_LOGIN.
                    DollyUtils.isMustLogin = false;

                    BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                            "数据返回_学习_大家都在搜，加载成功",
                            new BehaviorLog.LogBuilder()
                                    .add("url", "api/everybodySearching")
                                    .add("baseObject", baseObject)
                    );

                    // A null or empty hint leaves the box's current hint on screen; only a
                    // non-empty one is posted to the main thread for display.
                    if(searchHintText != null && ! searchHintText.equals(""))
                    {
                        handler.post(new Runnable(){
                            @Override
                            public void run()
                            {
                                searchView.setHint(searchHintText);
                            }
                        });
                    }
                }
                catch(Exception e)
                {
                    DLog.e("requestSearchHintText",e.getMessage());

                    BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                            "数据返回_学习_大家都在搜，数据解析崩溃",
                            new BehaviorLog.LogBuilder()
                                    .add("url", "api/everybodySearching")
                                    .add("errorMessage", e.getMessage())
                    );
                }
            }
        });
    }

    // isLoadData为否时仅请求，不刷新显示
    private void requestRecommend(final String type, int pageNo,final boolean isLoadData,final Boolean firstRequest)
    {
        // Fetches one page of recommended reading for type (hot or new). On success it stores the
        // page as that type's current list and advances its counter. pageNo goes into the form as
        // text; the JSON copy below only feeds the log entries.
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("type",type);
        formBody.add("pageNo",pageNo + "");

        JSONObject requestBody = new JSONObject();
        requestBody.put("type",type);
        requestBody.put("pageNo",pageNo + "");

        BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                "请求数据_学习_推荐阅读",
                new BehaviorLog.LogBuilder()
                        .add("url", "api/studySimple")
                        .add("requestBody", requestBody)
                        .add("isLoadData",isLoadData)
        );

        // The form body carries the type and the page number as strings; the callback below
        // captures type, pageNo and both flags.
        DollyNetworkManager.startRequest("api/studySimple",
                formBody, new Callback(){
            @Override
            public void onFailure(Call call, IOException e)
            {
                DLog.d("requestRecommend",e.getMessage());

                // The log captures both counters as they stand when the failure arrives, which can
                // differ from the pageNo that was sent.
                BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                        "数据返回_学习_推荐阅读，请求失败",
                        new BehaviorLog.LogBuilder()
                                .add("url", "api/studySimple")
                                .add("errorMessage", e.getMessage())
                                .add("requestBody", requestBody)
                                .add("isLoadData",isLoadData)
                                .add("hotPageNo",hotPageNo)
                                .add("newPageNo",newPageNo)
                );

                // The network-error toast is posted for every failed attempt, so a failed first
                // try followed by a failed retry shows it twice.
                handler.post(new Runnable(){
                    @Override
                    public void run()
                    {
                        // 网络异常Toast
                        DollyToast.showNetErrorToast(context);
                    }
                });

                // The single retry keeps type and pageNo but passes isLoadData true and
                // firstRequest false, so the retry may display its page and can never start
                // another retry.
                if(firstRequest)
                {
                    requestRecommend(type,pageNo,true,false);
                }
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    // Any exception from reading the body, parsing it or building items ends in
                    // the catch at the bottom, which only logs it.
                    JSONObject baseObject = JSONObject.parseObject(response.body().string());
                    if(baseObject == null)
                    {
                        BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                                "数据返回_学习_推荐阅读，数据异常，基础对象为空",
                                new BehaviorLog.LogBuilder()
                                        .add("url", "api/studySimple")
                                        .add("baseObject", "null")
                                        .add("requestBody", requestBody)
                                        .add("isLoadData",isLoadData)
                                        .add("hotPageNo",hotPageNo)
                                        .add("newPageNo",newPageNo)
                        );
                        return;
                    }

                    JSONArray jsonArray = baseObject.getJSONArray("data");
                    // A missing data array is the only place the status field is read. A
                    // must-login status sets the shared DollyUtils.isMustLogin flag; any other
                    // status is only logged.
                    if(jsonArray == null)
                    {
                        if(baseObject.getInteger("status") == HttpConfig.STATUS_MUST_LOGIN)
                        {
                            DollyUtils.isMustLogin = true;
                        }

                        BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                                "数据返回_学习_推荐阅读，数据异常，data数组为空",
                                new BehaviorLog.LogBuilder()
                                        .add("url", "api/studySimple")
                                        .add("baseObject", baseObject)
                                        .add("requestBody", requestBody)
                                        .add("isLoadData",isLoadData)
                                        .add("hotPageNo",hotPageNo)
                                        .add("newPageNo",newPageNo)
                        );
                        return;
                    }
                    else if(jsonArray.size() <= 0)
                    {
                        // 没有更多数据，页码重置为第一页
                        handler.post(new Runnable(){
                            @Override
                            public void run()
                            {
                                // Runs on the main thread, where the success path also changes the
                                // counters, so the reset and later increments happen in posting
                                // order.
                                if(type.equals(REQUEST_PAGE_POP))
                                {
                                    hotPageNo = 1;
                                }
                                else
                                {
                                    newPageNo = 1;
                                }
                            }
                        });

                        // The counters logged here are read before the posted reset has run, so
                        // they still show the page that came back empty.
                        BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                                "数据返回_学习_推荐阅读，没有更多数据可加载",
                                new BehaviorLog.LogBuilder()
                                        .add("url", "api/studySimple")
                                        .add("baseObject", baseObject)
                                        .add("requestBody", requestBody)
                                        .add("isLoadData",isLoadData)
                                        .add("hotPageNo",hotPageNo)
                                        .add("newPageNo",newPageNo)
                        );

                        // On a first request an empty page wraps around to page 1, requested once
                        // with firstRequest false and the same isLoadData. For example, hot page 4
                        // comes back empty: hotPageNo is reset to 1 and page 1 is fetched, and
                        // when it loads hotPageNo becomes 2. An empty page 1 ends the chain,
                        // because that retry is not a first request.
                        if(firstRequest)
                        {
                            requestRecommend(type,1,isLoadData,false); // 第一页请求
                        }
                        return;
                    }

                    // Items are built into a local list here; the shared lists and counters are
                    // changed only on the main thread below.
                    final ArrayList<RecommendSimpleBean> pageList = new ArrayList<>();

                    // Each element's studyId, imgUrl, studyTitle, studyDescription and url fill
                    // one bean. Its click target is a ClickBean built from the same url with
                    // showTitle().
                    for(int i = 0; i < jsonArray.size(); i++)
                    {
                        RecommendSimpleBean recommendSimpleBean = new RecommendSimpleBean();
                        recommendSimpleBean.id = jsonArray.getJSONObject(i).getString("studyId");
                        recommendSimpleBean.iconUrl = jsonArray.getJSONObject(i).getString("imgUrl");
                        recommendSimpleBean.title = jsonArray.getJSONObject(i).getString("studyTitle");
                        recommendSimpleBean.content = jsonArray.getJSONObject(i).getString("studyDescription");
                        recommendSimpleBean.url = jsonArray.getJSONObject(i).getString("url");
                        recommendSimpleBean.clickBean = new ClickBean().setUrl(recommendSimpleBean.url).showTitle();
                        pageList.add(recommendSimpleBean);
                    }

                    // The must-login flag is cleared only after a non-empty page; a missing or
                    // empty data array leaves it as it was.
                    DollyUtils.isMustLogin = false;

                    BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                            "数据返回_学习_推荐阅读，加载成功",
                            new BehaviorLog.LogBuilder()
                                    .add("url", "api/studySimple")
                                    .add("baseObject", baseObject)
                                    .add("requestBody", requestBody)
                                    .add("isLoadData",isLoadData)
                                    .add("hotPageNo",hotPageNo)
                                    .add("newPageNo",newPageNo)
                    );

                    // List, counter and adapter work goes through handler so they are changed on
                    // the main thread.
                    handler.post(new Runnable(){
                        @Override
                        public void run()
                        {
                            // The response's own type, not the selected tab, decides which counter
                            // and list change, so a background new-tab request never touches the
                            // hot list.
                            if(type.equals(REQUEST_PAGE_POP))
                            {
                                hotPageNo ++;
                                // clear and addAll keep the same list object, which dataList index
                                // 0 and the tab click handlers still reference.
                                popDataListForShow.clear();
                                popDataListForShow.addAll(pageList);
                            }
                            else
                            {
                                newPageNo ++;
                                newDataListForShow.clear();
                                newDataListForShow.addAll(pageList);
                            }

                            // Only the list matching the response's type is pushed into the
                            // recommend row. With isLoadData false the page waits in its list
                            // until its tab is tapped.
                            if(isLoadData)
                            {
                                if(type.equals(REQUEST_PAGE_POP) && hotPageNo > 1)
                                {
                                    studyAdapter.setRecommendData(popDataListForShow);
                                }
                                else if(type.equals(REQUEST_PAGE_NEW) && newPageNo > 1)
                                {
                                    studyAdapter.setRecommendData(newDataListForShow);
                                }
                            }
                        }
                    });
                }
                catch(Exception e)
                {
                    DLog.e("requestRecommend",e.getMessage());

                    BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                            "数据返回_学习_推荐阅读，数据解析崩溃",
                            new BehaviorLog.LogBuilder()
                                    .add("url", "api/studySimple")
                                    .add("errorMessage", e.getMessage())
                                    .add("requestBody", requestBody)
                                    .add("isLoadData",isLoadData)
                                    .add("hotPageNo",hotPageNo)
                                    .add("newPageNo",newPageNo)
                    );
                }
            }
        });
    }

    /**
     * Builds the three fixed rows in display order and starts the first recommend requests.
     * popDataListForShow is added by reference, so the hot page that arrives later fills row 0
     * without dataList being changed.
     */
    private void initData()
    {
        dataList = new ArrayList();
        typeList = new ArrayList<Integer>();

        // Both lists must exist before any recommend result is applied, because the success
        // runnable clears and refills them rather than creating them.
        popDataListForShow = new ArrayList<>();
        newDataListForShow = new ArrayList<>();

        // 第一项，推荐阅读
        requestRecommend(REQUEST_PAGE_POP,hotPageNo,true,true);
        requestRecommend(REQUEST_PAGE_NEW,newPageNo,false,true); // 加载为否，仅请求
        // The requests above apply their results only in main-thread runnables that run after
        // onCreateView returns, so this entry is in place before any result is stored.
        dataList.add(popDataListForShow);
        typeList.add(StudyAdapter.TYPE_STUDY_FRAGMENT_RECOMMEND);

        // 第二项，小贝说保险
        dataList.add(null);
        // Rows 1 and 2 carry null data. Their content is loaded by InsurAdapter and
        // requestCourseData, not read from dataList.
        typeList.add(StudyAdapter.TYPE_STUDY_FRAGMENT_INSURANCE);

        // 第三项，精品课程
        dataList.add(null);
        typeList.add(StudyAdapter.TYPE_STUDY_FRAGMENT_COURSE);
    }

    /**
     * Fetches the course list with type EXCELLENT_COURSE and shows up to three items in the course
     * row. This request ends pull-to-refresh: success finishes it as successful, and a transport
     * or parse failure finishes it as failed.
     */
    private void requestCourseData(final Boolean firstRequest)
    {
        JSONObject requestBody = new JSONObject();
        requestBody.put("type", "EXCELLENT_COURSE");
        BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                "请求数据_学习_精品课程",
                new BehaviorLog.LogBuilder()
                        .add("url", "api/queryInsuranceOrCourse")
                        .add("requestBody", requestBody)
        );

        // Shares its endpoint with requestInsurData; only the type field tells the server which
        // list to return.
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("type","EXCELLENT_COURSE");
        DollyNetworkManager.startRequest("api/queryInsuranceOrCourse",
                formBody,
                new Callback(){
            @Override
            public void onFailure(Call call, IOException e)
            {
                DLog.d("requestCourseData",e.getMessage());
                // Closes the refresh as failed on every transport failure, including a first one
                // that is about to be retried.
                finishRefresh(false);

                BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                        "数据返回_学习_精品课程，请求失败",
                        new BehaviorLog.LogBuilder()
                                .add("url", "api/queryInsuranceOrCourse")
                                .add("errorMessage", e.getMessage())
                                .add("requestBody", requestBody)
                );

                if(firstRequest)
                {
                    // 网络错误，第一次请求的准备请求第二次
                    requestCourseData(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    JSONObject baseObject = JSONObject.parseObject(response.body().string());
                    if(baseObject == null)
                    {
                        BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                                "数据返回_学习_精品课程，数据异常，基础对象为空",
                                new BehaviorLog.LogBuilder()
                                        .add("url", "api/queryInsuranceOrCourse")
                                        .add("requestBody", requestBody)
                                        .add("baseObject", "null")
                        );
                        return;
                    }

                    JSONArray jsonArray = baseObject.getJSONArray("data");
                    // Null or empty data returns without finishing the refresh, which leaves the
                    // 5000 ms delayed finish from onRefresh to close the header.
                    if(jsonArray == null || jsonArray.size() <= 0)
                    {
                        BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                                "数据返回_学习_精品课程，数据异常，data数组为空",
                                new BehaviorLog.LogBuilder()
                                        .add("url", "api/queryInsuranceOrCourse")
                                        .add("requestBody", requestBody)
                                        .add("baseObject", baseObject)
                        );
                        return;
                    }

                    // A raw list, so it can be handed to setCourseData, which takes
                    // ArrayList<CourseSimpleBean>; every element added is a CourseSimpleBean.
                    final ArrayList dataLists = new ArrayList();
                    for(int i = 0; i < jsonArray.size(); i++)
                    {
                        JSONObject data = jsonArray.getJSONObject(i);
                        CourseSimpleBean simpleBean = new CourseSimpleBean();
                        simpleBean.title = data.getString("studyTitle");
                        simpleBean.iconUrl = data.getString("imgUrl");
                        simpleBean.url = data.getString("url");
                        simpleBean.content = data.getString("studyDescription");
                        simpleBean.clickBean = new ClickBean()
                                .setUrl(simpleBean.url)
                                .showTitle();
                        dataLists.add(simpleBean);
                    }

                    DollyUtils.isMustLogin = false;

                    BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                            "数据返回_学习_精品课程，加载成功",
                            new BehaviorLog.LogBuilder()
                                    .add("url", "api/queryInsuranceOrCourse")
                                    .add("requestBody", requestBody)
                                    .add("baseObject", baseObject)
                    );

                    handler.post(new Runnable(){
                        @Override
                        public void run()
                        {
                            // studyAdapter exists once onCreateView has returned. The holder
                            // passed in is the one saved in onCreateViewHolder, and setCourseData
                            // skips the update while it is still null.
                            if(studyAdapter != null)
                            {
                                studyAdapter.setCourseData(dataLists,studyAdapter.courseViewHolder);
                            }
                            // Already on the main thread, so the layout is finished directly
                            // rather than through finishRefresh.
                            refreshLayout.finishRefresh(true);
                        }
                    });
                }
                catch(Exception e)
                {
                    DLog.e("requestCourseData",e.getMessage());
                    // A parse failure is reported to the refresh header the same way as a
                    // transport failure.
                    finishRefresh(false);

                    BehaviorLog.doMark("adr_request",StudyFragment.contextName,
                            "数据返回_学习_精品课程，数据解析崩溃",
                            new BehaviorLog.LogBuilder()
                                    .add("url", "api/queryInsuranceOrCourse")
                                    .add("errorMessage", e.getMessage())
                                    .add("requestBody", requestBody)
                    );
                }
            }
        });
    }

    /**
     * Posts the finish to the main thread because its callers run inside network callbacks;
     * success decides how the header reports the result.
     */
    private void finishRefresh(final boolean success)
    {
        handler.post(new Runnable(){
            @Override
            public void run()
            {
                refreshLayout.finishRefresh(success);
            }
        });
    }

    /**
     * Vertical list that holds the three rows. The adapter wraps the shared dataList and typeList,
     * so initData must build them first.
     */
    private void initRecyclerView(View fragmentLayout)
    {
        RecyclerView recyclerView = fragmentLayout.findViewById(R.id.list_study);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter keeps these exact list objects, so dataList and typeList must not be
        // replaced later, only their contents.
        studyAdapter = new StudyAdapter(dataList,typeList);
        recyclerView.setAdapter(studyAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    // 小贝说保险
    private void requestInsurData(final Boolean firstRequest)
    {
        // Fetches the insurance strip with type SAY_INSURANCE through the same endpoint as the
        // courses, then replaces InsurAdapter's placeholder items. Unlike the course request, it
        // never finishes pull-to-refresh.
        JSONObject requestBody = new JSONObject();
        requestBody.put("type", "SAY_INSURANCE");
        BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                "请求数据_学习_小贝说保险",
                new BehaviorLog.LogBuilder()
                        .add("url", "api/queryInsuranceOrCourse")
                        .add("requestBody", requestBody)
        );

        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("type","SAY_INSURANCE");
        DollyNetworkManager.startRequest("api/queryInsuranceOrCourse",
                formBody,
                new Callback(){
            @Override
            public void onFailure(Call call, IOException e)
            {
                DLog.e("requestInsurData",e.getMessage());

                BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                        "数据返回_学习_小贝说保险，请求失败",
                        new BehaviorLog.LogBuilder()
                                .add("url", "api/queryInsuranceOrCourse")
                                .add("errorMessage", e.getMessage())
                                .add("requestBody", requestBody)
                );

                // A transport failure is retried once, like the other requests, and the refresh
                // header is left to its other closers.
                if(firstRequest)
                {
                    // 网络错误，第一次请求的准备请求第二次
                    requestInsurData(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    JSONObject baseObject = JSONObject.parseObject(response.body().string());
                    // When HyUtils reports no user number, the response headers are handed to
                    // HyWebSynCookieUtil.setCookie. This runs before the null check, so it happens
                    // for any body that parses without throwing.
                    if(HyUtils.getUserNo() == null || HyUtils.getUserNo().equals(""))
                    {
                        HyWebSynCookieUtil.setCookie(response.headers());
                    }

                    if(baseObject == null)
                    {
                        BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                                "数据返回_学习_小贝说保险，数据异常，基础对象为空",
                                new BehaviorLog.LogBuilder()
                                        .add("url", "api/queryInsuranceOrCourse")
                                        .add("requestBody", requestBody)
                                        .add("baseObject", "null")
                        );
                        return;
                    }

                    JSONArray jsonArray = baseObject.getJSONArray("data");
                    // Empty or missing data keeps whatever the strip already shows, either the
                    // placeholders or the previous list.
                    if(jsonArray == null || jsonArray.size() <= 0)
                    {
                        BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                                "数据返回_学习_小贝说保险，数据异常，data数组为空",
                                new BehaviorLog.LogBuilder()
                                        .add("url", "api/queryInsuranceOrCourse")
                                        .add("requestBody", requestBody)
                                        .add("baseObject", baseObject)
                        );
                        return;
                    }

                    // Insurance beans take only a title, an icon and a url; the strip has no
                    // description line.
                    final ArrayList dataLists = new ArrayList();
                    for(int i = 0; i < jsonArray.size(); i++)
                    {
                        JSONObject data = jsonArray.getJSONObject(i);
                        InsuranceSimpleBean simpleBean = new InsuranceSimpleBean();
                        simpleBean.title = data.getString("studyTitle");
                        simpleBean.iconUrl = data.getString("imgUrl");
                        simpleBean.url = data.getString("url");
                        simpleBean.clickBean = new ClickBean()
                                .setUrl(simpleBean.url)
                                .showTitle();
                        dataLists.add(simpleBean);
                    }

                    BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                            "数据返回_学习_小贝说保险，加载成功",
                            new BehaviorLog.LogBuilder()
                                    .add("url", "api/queryInsuranceOrCourse")
                                    .add("requestBody", requestBody)
                                    .add("baseObject", baseObject)
                    );

                    handler.post(new Runnable(){
                        @Override
                        public void run()
                        {
                            // insurAdapter stays null until the insurance row is first bound, so a
                            // response arriving before then is dropped. The adapter's constructor
                            // sends its own request when it is created.
                            if(insurAdapter != null)
                            {
                                insurAdapter.setData(dataLists);
                            }
                        }
                    });
                }
                catch(Exception e)
                {
                    DLog.e("requestInsurData",e.getMessage());

                    BehaviorLog.doMark("adr_request", StudyFragment.contextName,
                            "数据返回_学习_小贝说保险，数据解析崩溃",
                            new BehaviorLog.LogBuilder()
                                    .add("url", "api/queryInsuranceOrCourse")
                                    .add("errorMessage", e.getMessage())
                                    .add("requestBody", requestBody)
                    );
                }
            }
        });
    }

    /**
     * Adapter for the three fixed rows. typeList gives each row's view type, and each type
     * inflates its own layout. As an inner class it reads the fragment's fields and stores the
     * bound recommend holder in recommendViewHolder.
     */
    public class StudyAdapter extends RecyclerView.Adapter
    {
        /**
         * These values are stored in typeList and returned as view types, so they must stay
         * distinct.
         */
        public static final int TYPE_STUDY_FRAGMENT_RECOMMEND = 0;
        public static final int TYPE_STUDY_FRAGMENT_INSURANCE = 1;
        public static final int TYPE_STUDY_FRAGMENT_COURSE = 2;

        private ArrayList<Object> dataList;
        private ArrayList<Integer> typeList;
        /**
         * Last course holder created. requestCourseData reads it to know which views to fill.
         */
        private CourseViewHolder courseViewHolder;

        private StudyAdapter(ArrayList<Object> dataList,ArrayList<Integer> typeList)
        {
            this.dataList = dataList;
            this.typeList = typeList;
            notifyDataSetChanged();
        }

        /**
         * Inflates the layout for a row type. Creating a course holder also stores it and starts a
         * course request, so a recreated course row fetches its data again. An unknown view type
         * returns null.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View convertView;
            switch (viewType)
            {
                case TYPE_STUDY_FRAGMENT_RECOMMEND:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_study_recommend, parent, false);
                    return new RecommendViewHolder(convertView);
                case TYPE_STUDY_FRAGMENT_INSURANCE:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_study_insurance_list, parent, false);
                    return new InsurViewHolder(convertView);
                case TYPE_STUDY_FRAGMENT_COURSE:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_study_course,parent,false);
                    courseViewHolder = new CourseViewHolder(convertView);
                    requestCourseData(true); // 创建课程行时请求课程数据
                    return courseViewHolder;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            // Guards against a position outside either parallel list, leaving the holder unbound.
            if(position >= dataList.size() || position >= typeList.size())
            {
                return;
            }

            switch(getItemViewType(position))
            {
                case TYPE_STUDY_FRAGMENT_RECOMMEND:
                {
                    // Only the most recently bound recommend holder is kept. Clicks, refresh and
                    // setRecommendData all use this field rather than the holder passed in.
                    recommendViewHolder = (RecommendViewHolder) holder;
                    setClick();
                    // Binds the data stored at this position, which for row 0 is the hot list.
                    setRecommendData((ArrayList<RecommendSimpleBean>)dataList.get(position));
                }
                break;

                case TYPE_STUDY_FRAGMENT_INSURANCE:
                {
                    InsurViewHolder insurViewHolder = (InsurViewHolder) holder;
                    RecyclerView recyclerView = insurViewHolder.recyclerView;
                    // A holder that already has an inner adapter is left as it is. Without this
                    // check each bind would create a new InsurAdapter, and each one sends its own
                    // insurance request from its constructor.
                    if(recyclerView.getAdapter() != null)
                    {
                        return;
                    }
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    // The fragment field points at the newest inner adapter, which is the one
                    // requestInsurData updates.
                    insurAdapter = new InsurAdapter();
                    recyclerView.setAdapter(insurAdapter);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                }
                break;
            }
        }

        @Override
        public int getItemCount()
        {
            // Row count follows dataList; with the rows built in initData it is 3.
            return (dataList == null) ? 0 : dataList.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            // typeList is indexed directly. RecyclerView asks only for positions below
            // getItemCount, and typeList has the same length as dataList.
            return (typeList == null) ? TYPE_STUDY_FRAGMENT_RECOMMEND : typeList.get(position);
        }

        /**
         * Attaches the tab, next-page and more listeners to the current recommend holder. It is
         * called on every bind, so each bind replaces the previous listeners.
         */
        private void setClick()
        {
            if(recommendViewHolder == null)
            {
                return;
            }
            recommendViewHolder.popLayout.setOnClickListener(new View.OnClickListener()
            {
                @SingleClick
                @Override
                public void onClick(View v)
                {
                    EventManager.EventSender.create("学习页_推荐阅读_热门")
                    .setContext(StudyFragment.contextName)
                    .send();

                    recommendViewHolder.popText.setTextColor(getResources().getColor(R.color.black));
                    recommendViewHolder.newText.setTextColor(getResources().getColor(R.color.text_gray));
                    recommendViewHolder.popMark.setVisibility(View.VISIBLE);
                    recommendViewHolder.newMark.setVisibility(View.GONE);
                    // Switching tabs sends no request. Each tab shows the page already cached for
                    // it, and the counter keeps pointing at the next page to fetch.
                    currentRecPage = 0;
                    setRecommendData(popDataListForShow);
                }
            });

            recommendViewHolder.newLayout.setOnClickListener(new View.OnClickListener()
            {
                @SingleClick
                @Override
                public void onClick(View v)
                {
                    EventManager.EventSender.create("学习页_推荐阅读_最新")
                    .setContext(StudyFragment.contextName)
                    .send();

                    recommendViewHolder.newText.setTextColor(getResources().getColor(R.color.black));
                    recommendViewHolder.popText.setTextColor(getResources().getColor(R.color.text_gray));
                    recommendViewHolder.newMark.setVisibility(View.VISIBLE);
                    recommendViewHolder.popMark.setVisibility(View.GONE);
                    currentRecPage = 1;
                    // The new list is prefetched without display at startup and on refresh. If it
                    // is still empty, setRecommendData returns early and the hot items stay on
                    // screen under the new tab's styling.
                    setRecommendData(newDataListForShow);
                }
            });

            recommendViewHolder.nextPaper.setOnClickListener(new View.OnClickListener()
            {
                @SingleClick
                @Override
                public void onClick(View v)
                {
                    EventManager.EventSender.create("学习页_推荐阅读_下一页")
                    .setContext(StudyFragment.contextName)
                    .send();

                    // Requests the next page of the selected tab with display on. For example,
                    // with the hot tab showing page 1, hotPageNo is 2, so page 2 is fetched and
                    // hotPageNo then becomes 3.
                    if(currentRecPage == 0)
                    {
                        requestRecommend(REQUEST_PAGE_POP,hotPageNo,true,true);
                    }
                    else
                    {
                        requestRecommend(REQUEST_PAGE_NEW,newPageNo,true,true);
                    }
                }
            });

            recommendViewHolder.moreText.setOnClickListener(new View.OnClickListener()
            {
                @SingleClick
                @Override
                public void onClick(View v)
                {
                    EventManager.EventSender.create("学习页_推荐阅读_更多")
                    .setContext(StudyFragment.contextName)
                    .send();

                    // Opens SubRecommendActivity with no extras.
                    startActivity(new Intent(context,SubRecommendActivity.class));
                }
            });
        }

        /**
         * Fills up to three course slots from the first items of dataLists and hides slots that
         * have no data; items past the third are ignored. An empty list or a missing holder leaves
         * the row unchanged.
         */
        public void setCourseData(ArrayList<CourseSimpleBean> dataLists,CourseViewHolder courseViewHolder)
        {
            if(dataLists == null || dataLists.size() <= 0 || courseViewHolder == null)
            {
                return;
            }
            courseViewHolder.layout1.setVisibility(View.VISIBLE);

            final CourseSimpleBean simpleBean = dataLists.get(0);
            courseViewHolder.title1.setText(simpleBean.title);
            courseViewHolder.content1.setText(simpleBean.content);
            // Loads the slot icon through Glide with the shared placeholder options, using the
            // fragment's context.
            Glide.with(context).load(simpleBean.iconUrl).apply(options).into(courseViewHolder.icon1);
            courseViewHolder.layout1.setOnClickListener(new View.OnClickListener()
            {
                @SingleClick
                @Override
                public void onClick(View v)
                {
                    EventManager.EventSender.create("学习页_精品课程item")
                    .setContext(StudyFragment.contextName)
                    .put("title", simpleBean.title)
                    .send();

                    HyUtils.startHyActivity(context,simpleBean.clickBean);
                }
            });

            // For example, one item shows slot 1 and hides slots 2 and 3; two items show slots 1
            // and 2, and the block below hides slot 3; three or more show all three.
            if(dataLists.size() >= 2)
            {
                courseViewHolder.layout2.setVisibility(View.VISIBLE);
                final CourseSimpleBean simpleBean2 = dataLists.get(1);
                courseViewHolder.title2.setText(simpleBean2.title);
                courseViewHolder.content2.setText(simpleBean2.content);
                Glide.with(context).load(simpleBean2.iconUrl).apply(options).into(courseViewHolder.icon2);
                courseViewHolder.layout2.setOnClickListener(new View.OnClickListener()
                {
                    @SingleClick
                    @Override
                    public void onClick(View v)
                    {
                        EventManager.EventSender.create("学习页_精品课程item")
                        .setContext(StudyFragment.contextName)
                        .put("title", simpleBean2.title)
                        .send();

                        HyUtils.startHyActivity(context,simpleBean2.clickBean);
                    }
                });
            }
            else
            {
                courseViewHolder.layout2.setVisibility(View.GONE);
                courseViewHolder.layout3.setVisibility(View.GONE);
            }

            if(dataLists.size() >= 3)
            {
                courseViewHolder.layout3.setVisibility(View.VISIBLE);
                final CourseSimpleBean simpleBean3 = dataLists.get(2);
                courseViewHolder.title3.setText(simpleBean3.title);
                courseViewHolder.content3.setText(simpleBean3.content);
                Glide.with(context).load(simpleBean3.iconUrl).apply(options).into(courseViewHolder.icon3);
                courseViewHolder.layout3.setOnClickListener(new View.OnClickListener()
                {
                    @SingleClick
                    @Override
                    public void onClick(View v)
                    {
                        EventManager.EventSender.create("学习页_精品课程item")
                        .setContext(StudyFragment.contextName)
                        .put("title", simpleBean3.title)
                        .send();

                        HyUtils.startHyActivity(context,simpleBean3.clickBean);
                    }
                });
            }
            else
            {
                courseViewHolder.layout3.setVisibility(View.GONE);
            }
        }

        /**
         * Shows up to three recommend items in the shared recommendViewHolder. The size checks are
         * nested, so slot 3 is considered only when slot 2 is filled. An empty list returns early,
         * so the previous items stay on screen.
         */
        private void setRecommendData(ArrayList<RecommendSimpleBean> dataLists)
        {
            if(dataLists == null || dataLists.size() <= 0 || recommendViewHolder == null)
            {
                return;
            }
            final RecommendSimpleBean simpleBean = dataLists.get(0);
            recommendViewHolder.layout1.setVisibility(View.VISIBLE);
            recommendViewHolder.title1.setText(simpleBean.title);
            recommendViewHolder.content1.setText(simpleBean.content);
            Glide.with(context).load(simpleBean.iconUrl).apply(options).into(recommendViewHolder.icon1);
            // Each listener captures its own bean, so a later call with another list replaces both
            // the text and the click target of the slot.
            recommendViewHolder.layout1.setOnClickListener(new View.OnClickListener()
            {
                @SingleClick
                @Override
                public void onClick(View v)
                {
                    EventManager.EventSender.create("学习页_推荐阅读item")
                    .setContext(StudyFragment.contextName)
                    .put("title", simpleBean.title)
                    .send();

                    HyUtils.startHyActivity(context,simpleBean.clickBean);
                }
            });

            if(dataLists.size() >= 2)
            {
                final RecommendSimpleBean simpleBean2 = dataLists.get(1);
                recommendViewHolder.layout2.setVisibility(View.VISIBLE);
                recommendViewHolder.title2.setText(simpleBean2.title);
                recommendViewHolder.content2.setText(simpleBean2.content);
                Glide.with(context).load(simpleBean2.iconUrl).apply(options).into(recommendViewHolder.icon2);
                recommendViewHolder.layout2.setOnClickListener(new View.OnClickListener()
                {
                    @SingleClick
                    @Override
                    public void onClick(View v)
                    {
                        EventManager.EventSender.create("学习页_推荐阅读item")
                        .setContext(StudyFragment.contextName)
                        .put("title", simpleBean2.title)
                        .send();

                        HyUtils.startHyActivity(context,simpleBean2.clickBean);
                    }
                });

                // For example, a two-item page shows slots 1 and 2 and hides slot 3; a one-item
                // page reaches the outer else and hides both.
                if(dataLists.size() >= 3)
                {
                    final RecommendSimpleBean simpleBean3 = dataLists.get(2);
                    recommendViewHolder.layout3.setVisibility(View.VISIBLE);
                    recommendViewHolder.title3.setText(simpleBean3.title);
                    recommendViewHolder.content3.setText(simpleBean3.content);
                    Glide.with(context).load(simpleBean3.iconUrl).apply(options).into(recommendViewHolder.icon3);
                    recommendViewHolder.layout3.setOnClickListener(new View.OnClickListener()
                    {
                        @SingleClick
                        @Override
                        public void onClick(View v)
                        {
                            EventManager.EventSender.create("学习页_推荐阅读item")
                            .setContext(StudyFragment.contextName)
                            .put("title", simpleBean3.title)
                            .send();

                            HyUtils.startHyActivity(context,simpleBean3.clickBean);
                        }
                    });
                }
                else
                {
                    recommendViewHolder.layout3.setVisibility(View.GONE);
                }
            }
            else
            {
                recommendViewHolder.layout2.setVisibility(View.GONE);
                recommendViewHolder.layout3.setVisibility(View.GONE);
            }
        }

        /**
         * Holds the nested horizontal list that InsurAdapter fills.
         */
        class InsurViewHolder extends RecyclerView.ViewHolder
        {
            RecyclerView recyclerView;

            InsurViewHolder(View itemView)
            {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.list_insurance);
            }
        }

        /**
         * Caches the three fixed course slots. The slot ids match those of the recommend layout,
         * but each holder looks them up in its own item view.
         */
        class CourseViewHolder extends RecyclerView.ViewHolder
        {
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

            CourseViewHolder(@NonNull View itemView)
            {
                super(itemView);

                layout1 = (RelativeLayout) itemView.findViewById(R.id.layout_1);
                icon1 = (ImageView) itemView.findViewById(R.id.icon_1);
                title1 = (TextView) itemView.findViewById(R.id.title_1);
                content1 = (TextView) itemView.findViewById(R.id.content_1);
                layout2 = (RelativeLayout) itemView.findViewById(R.id.layout_2);
                icon2 = (ImageView) itemView.findViewById(R.id.icon_2);
                title2 = (TextView) itemView.findViewById(R.id.title_2);
                content2 = (TextView) itemView.findViewById(R.id.content_2);
                layout3 = (RelativeLayout) itemView.findViewById(R.id.layout_3);
                icon3 = (ImageView) itemView.findViewById(R.id.icon_3);
                title3 = (TextView) itemView.findViewById(R.id.title_3);
                content3 = (TextView) itemView.findViewById(R.id.content_3);
            }
        }

        /**
         * Caches the recommend row's tab headers and markers, its next and more controls, and its
         * three item slots.
         */
        class RecommendViewHolder extends RecyclerView.ViewHolder
        {
            TextView topTitle;
            LinearLayout popLayout;
            TextView popText;
            View popMark;
            LinearLayout newLayout;
            TextView newText;
            View newMark;
            TextView moreText;
            TextView nextPaper;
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

            RecommendViewHolder(@NonNull View itemView)
            {
                super(itemView);

                topTitle = (TextView) itemView.findViewById(R.id.text_study_top_title);
                popLayout = (LinearLayout) itemView.findViewById(R.id.layout_pop);
                popText = (TextView) itemView.findViewById(R.id.text_pop);
                popMark = itemView.findViewById(R.id.mark_pop);
                newLayout = (LinearLayout) itemView.findViewById(R.id.layout_new);
                newText = (TextView) itemView.findViewById(R.id.text_new);
                newMark = itemView.findViewById(R.id.mark_new);
                moreText = (TextView) itemView.findViewById(R.id.text_more);
                nextPaper = (TextView) itemView.findViewById(R.id.text_next);
                layout1 = (RelativeLayout) itemView.findViewById(R.id.layout_1);
                icon1 = (ImageView) itemView.findViewById(R.id.icon_1);
                title1 = (TextView) itemView.findViewById(R.id.title_1);
                content1 = (TextView) itemView.findViewById(R.id.content_1);
                layout2 = (RelativeLayout) itemView.findViewById(R.id.layout_2);
                icon2 = (ImageView) itemView.findViewById(R.id.icon_2);
                title2 = (TextView) itemView.findViewById(R.id.title_2);
                content2 = (TextView) itemView.findViewById(R.id.content_2);
                layout3 = (RelativeLayout) itemView.findViewById(R.id.layout_3);
                icon3 = (ImageView) itemView.findViewById(R.id.icon_3);
                title3 = (TextView) itemView.findViewById(R.id.title_3);
                content3 = (TextView) itemView.findViewById(R.id.content_3);
            }
        }
    }

    /**
     * Adapter for the horizontal insurance strip. It starts with three placeholder items and sends
     * its own request when constructed, so the strip has something to show until setData swaps in
     * the server list.
     */
    public class InsurAdapter extends RecyclerView.Adapter
    {
        /**
         * Replaced as a whole by setData rather than edited in place.
         */
        private ArrayList<InsuranceSimpleBean> insurDataList;

        public InsurAdapter()
        {
            // The placeholders are built before the request starts, so the first bind always has
            // items to draw.
            insurDataList = getTestData();
            requestInsurData(true);
        }

        // 占位数据，请求返回前显示
        private ArrayList<InsuranceSimpleBean> getTestData()
        {
            // Three beans with empty titles and an icon URI built from the android.resource
            // scheme, the app's package name and a fixed resource number. context must already be
            // set when this runs.
            ArrayList<InsuranceSimpleBean> testList = new ArrayList<>();
            InsuranceSimpleBean testBean1 = new InsuranceSimpleBean();
            testBean1.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165302").toString();
            testBean1.title = "";
            testList.add(testBean1);
            InsuranceSimpleBean testBean2 = new InsuranceSimpleBean();
            testBean2.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165302").toString();
            testBean2.title = "";
            testList.add(testBean2);
            InsuranceSimpleBean testBean3 = new InsuranceSimpleBean();
            testBean3.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/2131165302").toString();
            testBean3.title = "";
            testList.add(testBean3);
            return testList;
        }

        /**
         * Takes the parsed list by reference and redraws every item. Callers must be on the main
         * thread, which requestInsurData ensures by posting.
         */
        public void setData(ArrayList dataList)
        {
            insurDataList = dataList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Every item uses the same layout, so viewType is ignored.
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_study_insurance_simple, parent, false);
            return new SimpleInsurViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            // Skips positions outside the current list, leaving the holder's previous content.
            if(position >= insurDataList.size() || position < 0)
            {
                return;
            }
            final InsuranceSimpleBean insuranceSimpleBean = insurDataList.get(position);
            final SimpleInsurViewHolder simpleInsurViewHolder = (SimpleInsurViewHolder) holder;
            Glide.with(context).load(insuranceSimpleBean.iconUrl).apply(options).into(simpleInsurViewHolder.icon);
            simpleInsurViewHolder.title.setText(insuranceSimpleBean.title);
            // The listener captures this position's bean, so a rebind after setData attaches the
            // new item's click target.
            simpleInsurViewHolder.layout.setOnClickListener(new View.OnClickListener()
            {
                @SingleClick
                @Override
                public void onClick(View v)
                {
                    EventManager.EventSender.create("学习页_小贝说保险item")
                            .setContext(StudyFragment.contextName)
                            .put("title", insuranceSimpleBean.title)
                            .send();

                    HyUtils.startHyActivity(context,insuranceSimpleBean.clickBean);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // A null list counts as empty.
            return (insurDataList == null) ? 0 : insurDataList.size();
        }

        /**
         * Caches the layout, icon and title of one insurance item.
         */
        class SimpleInsurViewHolder extends RecyclerView.ViewHolder
        {
            LinearLayout layout;
            ImageView icon;
            TextView title;

            SimpleInsurViewHolder(View itemView)
            {
                super(itemView);
                layout = (LinearLayout) itemView.findViewById(R.id.layout);
                icon = (ImageView) itemView.findViewById(R.id.article_icon);
                title = (TextView) itemView.findViewById(R.id.simple_title);
            }
        }
    }
}
