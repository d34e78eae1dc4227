/*
 * Shows the upcoming activities of the current audio room as a paged list that groups items by
 * day. onCreate builds the views and then requests page 0. Each response is parsed on the callback
 * thread, and all view and list changes are posted through handler. A page-0 response replaces
 * calendarModels and later pages append to it, with the whole list re-scanned each time for day
 * headers. Pull-to-refresh and the empty view's retry reset mPage to 0, while load-more requests
 * the current mPage.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.bean.AudioRoomNoticeBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomActivityItem;
import com.obroto.live.AudioRoomData;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DateTimeUtil;
import com.obroto.view.EmptyErrorView;
import com.obroto.view.OnRetryClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 语音房日历页
 */
public class AudioRoomCalendarActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private EmptyErrorView emptyView;
    private RViewAdapter<AudioRoomNoticeBean> calendarAdapter;

    /**
     * Zero-based index of the next page to request. It advances only inside the posted success
     * runnable after a non-empty page is applied, so it stays 0 until the first data arrives.
     */
    private int mPage = 0;
    // 是否还有下一页
    private boolean hasMore = true;

    /**
     * Backing list that the adapter keeps a reference to, so it is cleared and appended in place,
     * followed by notifyDataSetChanged.
     */
    private ArrayList<AudioRoomNoticeBean> calendarModels = new ArrayList<>();

    /**
     * Passes no extras; the room is read later from the static AudioRoomData.sRoomNo.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AudioRoomCalendarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_room_calendar);

        initRefreshLayout();
        initRecyclerView();

        // Runs after both init methods because the callbacks touch refreshLayout, emptyView and
        // calendarAdapter.
        requestNoticeList();

        // 话题预约页_访问
        UMAgent.builder().context(mContext).eventId("appointmentRoom_VISIT").send();
        // The same visit event is logged to three trackers with one target name.
        EsLog.builder().target("appointmentRoom_VISIT").eventTypeName("话题预约页_访问").visit().save();
        StandardLog.visit().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("appointmentRoom_VISIT").eventTypeName("话题预约页_访问").save();
    }

    /**
     * 初始化刷新布局
     */
    private void initRefreshLayout() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.calendar_refresh_layout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestNoticeList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 0 makes the next successful response clear the list instead of
                // appending to it.
                mPage = 0;
                requestNoticeList();
            }
        });

        emptyView = (EmptyErrorView) findViewById(R.id.calendar_empty_view);
        emptyView.setEmptyTips1("还没有即将开始的活动~");
        emptyView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry starts again from the first page, as a refresh does.
                mPage = 0;
                requestNoticeList();
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.calendar_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter shares calendarModels, so later in-place edits show up once it is notified.
        calendarAdapter = new RViewAdapter<>(calendarModels);
        AudioRoomActivityItem roomNoticeItem = new AudioRoomActivityItem(mContext, calendarAdapter);
        calendarAdapter.addItemStyles(roomNoticeItem);
        recyclerView.setAdapter(calendarAdapter);
    }

    /**
     * 请求日历列表数据
     */
    private void requestNoticeList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomNo", AudioRoomData.sRoomNo);
        // Pages are 10 items each; page 0 is the first.
        params.put("page", String.valueOf(mPage));
        params.put("size", "10");

        HttpHelper.getInstance().post("api/queryActivityToStartList", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject resultObj = JSON.parseObject(response);
                JSONObject dataObj = resultObj.getJSONObject("data");
                // A missing data object or list key takes the same path as a network failure, with
                // code 1000.
                if (dataObj == null || !dataObj.containsKey("activityShowBeanList")) {
                    // 数据异常
                    onFailure(1000, "数据异常");
                    return;
                }

                // getBooleanValue yields false when hasNext is absent, so that case counts as the
                // last page.
                hasMore = dataObj.getBooleanValue("hasNext");

                JSONArray dataArray = dataObj.getJSONArray("activityShowBeanList");
                if (dataArray != null && dataArray.size() > 0) {
                    // Parsing happens off the UI thread, and only the list and view updates are
                    // posted.
                    final List<AudioRoomNoticeBean> dataList = JSON.parseArray(dataArray.toJSONString(), AudioRoomNoticeBean.class);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // mPage is read when the runnable runs, so a refresh that reset it to
                            // 0 before then also clears the list.
                            if (mPage == 0) {
                                calendarModels.clear();
                            }
                            calendarModels.addAll(dataList);

                            // The whole list is re-scanned, not just the new page. A first item on
                            // page 2 that falls on the same day as a group started on page 1
                            // therefore gets no date header.
                            checkShowDate(calendarModels);

                            refreshLayout.setVisibility(View.VISIBLE);

                            // After the increment, 1 means this response was page 0, so the
                            // refresh indicator is closed; any other value closes load-more.
                            mPage++;
                            if (mPage == 1) {
                                refreshLayout.finishRefresh(true);
                            } else {
                                refreshLayout.finishLoadMore(true);
                            }

                            emptyView.setVisibility(View.GONE);

                            calendarAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // An empty first page shows the empty view. An empty later page leaves the
                    // list untouched.
                    if (mPage == 0) {
                        showEmptyView();
                    }
                }

                // Posted whether or not this response carried items, so the footer switches to the
                // no-more-data state whenever hasNext is false.
                if (!hasMore) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    });
                }
            }

            @Override
            public void onFailure(final int statusCode, String errorMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A first-page failure hides the list behind the empty view. Later pages
                        // keep what is loaded and only mark load-more as failed.
                        if (mPage == 0) {
                            refreshLayout.finishRefresh(false);
                            showEmptyView();
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * 标识日期段显示，每一段中，第一个显示日期
     */
    private void checkShowDate(ArrayList<AudioRoomNoticeBean> list) {
        // Holds the first item of the current day group; later items are compared with its start
        // time. Every item keeps its own parsed start time (the calendar reminder reads it).
        AudioRoomNoticeBean model = null;
        // Each item's start time is compared with the group head, not with the item just before
        // it. For example, D 09:00, D 20:00 and D+1 08:00 give headers on the first and third
        // items, and the third becomes the new head.
        AudioRoomNoticeBean currentModel;
        for (int i = 0, count = list.size(); i < count; i++) {
            if (model == null) {
                model = list.get(i);
                model.setShowDate(true);
                // Parses the start-time text with the pattern into epoch milliseconds and stores
                // it on the item.
                long currentTime = DateTimeUtil.getInstance().transform("yyyy-MM-dd HH:mm:ss", model.getStartTime());
                model.setStartTimeLong(currentTime);

                // Today and tomorrow are measured against the clock when this runs, so a list kept
                // open past midnight keeps the old labels until it is rebuilt.
                boolean isToday = DateTimeUtil.getInstance().isSameDay(new Date(), new Date(model.getStartTimeLong()));
                model.setShowToday(isToday);

                boolean isTomorrow = DateTimeUtil.getInstance().isSameDay(DateTimeUtil.getInstance().getTomorrow(), new Date(model.getStartTimeLong()));
                model.setShowTomorrow(isTomorrow);

            } else {
                currentModel = list.get(i);
                long currentTime = DateTimeUtil.getInstance().transform("yyyy-MM-dd HH:mm:ss", currentModel.getStartTime());
                currentModel.setStartTimeLong(currentTime);
                // When the day differs, the item gets a header and its today and tomorrow flags
                // are set. Items on the same day as the head keep whatever flags they already had.
                if (!DateTimeUtil.getInstance().isSameDay(new Date(model.getStartTimeLong()), new Date(currentTime))) {
                    currentModel.setShowDate(true);

                    boolean isToday = DateTimeUtil.getInstance().isSameDay(new Date(), new Date(currentModel.getStartTimeLong()));
                    currentModel.setShowToday(isToday);

                    boolean isTomorrow = DateTimeUtil.getInstance().isSameDay(DateTimeUtil.getInstance().getTomorrow(), new Date(currentModel.getStartTimeLong()));
                    currentModel.setShowTomorrow(isTomorrow);

                    model = currentModel;
                }
            }
        }
    }

    /**
     * 显示空布局
     */
    private void showEmptyView() {
        // This posts its own runnable, so when it is called from onFailure's runnable, the views
        // change one message later.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setVisibility(View.GONE);
                emptyView.showDataEmpty();
            }
        });
    }

    @Override
    public String recordPageName() {
        // Fixed name for this page, returned by the BaseActivity page-name hook.
        return "hear_appointment";
    }
}
