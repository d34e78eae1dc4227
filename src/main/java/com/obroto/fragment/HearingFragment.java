/*
 * Shows a paged, pull-to-refresh list of audio rooms fetched from api/roomTypeList, plus top-bar
 * buttons that log a click event and then open search, history, the calendar or a create-room
 * dialog. initView wires the top bar, the refresh layout and the list, then fires the first
 * request. Refresh, retry and load-more all go through requestRoomList. mPage is the shared page
 * counter: it is reset to 0 to restart, sent as pageIndex, and incremented only after a non-empty
 * page has been added in a runnable posted through mHandler. hearingModels is the list bound to
 * the adapter, so it is changed in place and each change is followed by notifyDataSetChanged.
 */
package com.obroto.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.AudioRoomCalendarActivity;
import com.obroto.activity.AudioRoomHistoryActivity;
import com.obroto.activity.AudioRoomSearchActivity;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.decoration.HomeCardDecoration;
import com.obroto.bean.AudioRoomBean;
import com.obroto.bean.MemberListBean;
import com.obroto.dialog.AudioRoomCreateRoomDialog;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomItem;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.view.EmptyErrorView;
import com.obroto.view.OnRetryClickListener;
import com.cydarex.common.views.RedDotLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class HearingFragment extends BaseFragment {

    private RViewAdapter<AudioRoomBean> hearingAdapter;
    /**
     * Backing list handed to the adapter in initHearingRecyclerView. It is cleared and appended to
     * in place, never replaced, so the adapter keeps reading the same list object.
     */
    private ArrayList<AudioRoomBean> hearingModels;
    private RedDotLayout redCalendarLayout;
    private SmartRefreshLayout refreshLayout;
    private EmptyErrorView emptyView;
    private AudioRoomCreateRoomDialog createRoomDialog;
    /**
     * Last hasMore flag sent by the server. When it is false, the load-more footer is switched to
     * its no-more-data state.
     */
    private boolean hasMore = true;
    /**
     * Zero-based index of the next page to request. While it is 0, the next successful response
     * replaces the list instead of extending it.
     */
    private int mPage = 0;

    @Override
    protected void initView(View view) {
        initTopLayout(view);
        initRefreshLayout(view);
        initHearingRecyclerView(view);
        // The first request runs only after the views are bound, because its callbacks touch
        // refreshLayout, emptyView and hearingAdapter.
        requestRoomList();
    }

    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.hearing_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more sends the current mPage, which already points one past the last page
                // shown.
                requestRoomList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from page 0, so the success path clears the old rooms before
                // adding the new ones and closes the refresh header.
                mPage = 0;
                requestRoomList();
            }
        });
        emptyView = view.findViewById(R.id.hearing_empty_view);
        emptyView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // A retry from the empty or error view also restarts at page 0, giving the same
                // clear-then-add path as a pull-to-refresh.
                mPage = 0;
                requestRoomList();
            }
        });
    }

    /**
     * Requests one page of all room types, ten rooms per page. The response is parsed on the
     * callback thread, and every view change is posted through mHandler.
     */
    private void requestRoomList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "all");
        params.put("pageIndex", String.valueOf(mPage));
        params.put("pageSize", "10");
        HttpHelper.getInstance().post("api/roomTypeList", params, new ICallback() {

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                int status = jsonObject.getIntValue("status");
                if (status == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // hasMore is read before the list is checked, so the no-more-data footer is
                    // still set when the page is empty.
                    hasMore = data.getBooleanValue("hasMore");
                    JSONArray chatRoomVOList = data.getJSONArray("chatRoomVOList");
                    if (chatRoomVOList != null && chatRoomVOList.size() > 0) {
                        // Rooms are parsed and their speaking flags are set before posting, so the
                        // posted runnable only copies finished models into the list.
                        List<AudioRoomBean> models = JSONObject.parseArray(chatRoomVOList.toJSONString(), AudioRoomBean.class);
                        randomMemberSpeaking(models);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // This check runs before the increment below, so a response to a
                                // page-0 request replaces the list and any later page appends to
                                // it.
                                if (mPage == 0) {
                                    hearingModels.clear();
                                }
                                hearingModels.addAll(models);
                                refreshLayout.setVisibility(View.VISIBLE);
                                // Example: the first page succeeds and mPage goes from 0 to 1, so
                                // the next load-more sends pageIndex 1 and, on success, mPage
                                // becomes 2.
                                mPage++;
                                // After the increment, a value of 1 means this was the first page,
                                // so the refresh header is closed. Later pages close the load-more
                                // footer instead.
                                if (mPage == 1) {
                                    refreshLayout.finishRefresh(true);
                                } else {
                                    refreshLayout.finishLoadMore(true);
                                }
                                emptyView.setVisibility(View.GONE);
                                hearingAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // An empty first page switches to the empty-state view. An empty later
                        // page leaves the rooms already shown untouched.
                        if (mPage == 0) {
                            showEmptyView();
                        }
                    }
                    if (!hasMore) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        });
                    }
                } else {
                    // A non-zero status is handled as a failure with code 1000, so it takes the
                    // same view updates as a network error.
                    onFailure(1000, "请求数据异常");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // mPage is still 0 until some page succeeds, so this closes whichever
                        // indicator, header or footer, started the request.
                        if (mPage == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                        // The error view replaces the list when the first page fails or when
                        // nothing has been loaded. A failed later page keeps the rooms already on
                        // screen.
                        if (mPage == 0 || hearingModels.size() == 0) {
                            showLoadFailedView();
                        }
                    }
                });
            }
        });
    }

    // Marks one random member of each room as speaking.
    private void randomMemberSpeaking(List<AudioRoomBean> models) {
        // For each room with at least one member, one member is picked uniformly at random and
        // flagged as speaking. For example, with 4 members, nextInt(4) yields an index from 0 to
        // 3. Rooms with a null or empty member list are skipped.
        int modelSize = models.size();
        for (int i = 0; i < modelSize; i++) {
            List<MemberListBean> members = models.get(i).getMemberList();
            if (members != null && members.size() > 0) {
                int memberSize = members.size();
                MemberListBean random = members.get(new Random().nextInt(memberSize));
                random.setSpeaking(true);
            }
        }
    }

    /**
     * Called only from inside a runnable already posted through mHandler, so unlike showEmptyView
     * it does not post itself.
     */
    private void showLoadFailedView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showNetworkError();
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Posts its view changes because its caller runs on the network callback thread.
     */
    private void showEmptyView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.showDataEmpty();
                refreshLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each of the four top-bar buttons sends the same event id to UMAgent, EsLog and StandardLog
     * before it navigates. The StandardLog entry also records PointManager's previous and current
     * page.
     */
    private void initTopLayout(View view) {
        View searchLabel = view.findViewById(R.id.ll_hearing_search_label);
        searchLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSay_search_CLICK").send();
                EsLog.builder().target("hearAndSay_search_CLICK")
                        .eventTypeName("房间列表页_搜索").click()
                        .save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSay_search_CLICK")
                        .eventTypeName("房间列表页_搜索")
                        .save();
                AudioRoomSearchActivity.start(mContext);
            }
        });
        View createRoom = view.findViewById(R.id.hearing_create_room);
        createRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSay_create_CLICK").send();
                EsLog.builder().target("hearAndSay_create_CLICK")
                        .eventTypeName("房间列表页_创建room")
                        .click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSay_create_CLICK")
                        .eventTypeName("房间列表页_创建room")
                        .save();
                showCreateAudioRoomDialog();
            }
        });
        View auditoriumHistory = view.findViewById(R.id.iv_audio_room_history);
        auditoriumHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSay_mine_CLICK").send();
                EsLog.builder().target("hearAndSay_mine_CLICK")
                        .eventTypeName("房间列表页_与我相关")
                        .click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSay_mine_CLICK")
                        .eventTypeName("房间列表页_与我相关")
                        .save();
                AudioRoomHistoryActivity.start(mContext);
            }
        });
        redCalendarLayout = view.findViewById(R.id.red_calendar_layout);
        redCalendarLayout.read();
        redCalendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSay_order_CLICK").send();
                EsLog.builder().target("hearAndSay_order_CLICK")
                        .eventTypeName("房间列表页_预约话题")
                        .click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSay_order_CLICK")
                        .eventTypeName("房间列表页_预约话题")
                        .save();
                AudioRoomCalendarActivity.start(mContext);
            }
        });
    }

    /**
     * The dialog is created lazily once and then reused. The isShowing check stops repeated taps
     * from showing it again while it is already open.
     */
    private void showCreateAudioRoomDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (createRoomDialog == null) {
                    createRoomDialog = new AudioRoomCreateRoomDialog(mContext);
                }
                if (!createRoomDialog.isShowing()) {
                    createRoomDialog.show();
                }
            }
        });
    }

    private void initHearingRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_hearing_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Cards are spaced by a 10dp decoration, converted to pixels.
        recyclerView.addItemDecoration(new HomeCardDecoration(mContext, DollyUtils.dip2px(10f)));
        hearingModels = new ArrayList<>();
        hearingAdapter = new RViewAdapter<>(hearingModels);
        // Only one item style is registered, so every row is rendered by AudioRoomItem,
        // constructed with "home" and false.
        hearingAdapter.addItemStyles(new AudioRoomItem(mContext, "home", false));
        recyclerView.setAdapter(hearingAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hearing;
    }

    @Override
    protected String getUMPageName() {
        return "hearing";
    }
}
