/*
 * Shows a paged list of audio rooms tied to the user, filtered by a room type picked from a
 * drop-down popup, or a login prompt when no one is logged in. Each load posts the type and page
 * index to the room list endpoint, and the success callback replaces the list on page zero and
 * appends otherwise. The page counter `mPage` is shared by the refresh, load-more, retry, login
 * and filter paths, and each of them except load-more resets it to zero before requesting. UI
 * changes from the network callbacks are posted through `handler`, and the same `historyModels`
 * list backs the adapter.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.decoration.HomeCardDecoration;
import com.obroto.bean.AudioRoomBean;
import com.obroto.bean.MemberListBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomItem;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.view.EmptyErrorView;
import com.obroto.view.OnRetryClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * @desc 语音房历史记录（我创建的房间 + 我听过的房间）
 */
public class AudioRoomHistoryActivity extends BaseActivity {

    /**
     * Backing list handed to `historyAdapter` at creation, so it is cleared and appended in place
     * and never replaced; the adapter is then told the whole data set changed.
     */
    private ArrayList<AudioRoomBean> historyModels;
    private RViewAdapter<AudioRoomBean> historyAdapter;
    private SmartRefreshLayout refreshLayout;
    private EmptyErrorView emptyView;

    /**
     * Index of the next page to request; it advances by one only after a non-empty page is added,
     * so an empty or failed response leaves it unchanged and the next load asks for the same page
     * again.
     */
    private int mPage = 0;
    /**
     * Copied from the server's `hasMore` flag on each response that carries a room list; once
     * false, the refresh layout is told there is no more data.
     */
    private boolean hasMore = true;

    private String roomType = "myCreatedAndHeard"; // myCreated: 我创建的房间， myHeared：我听过的房间，myCreatedAndHeard：我创建的&&我听过的房间

    private RelativeLayout rlTopLayout;

    private TextView tvHistoryTitle;

    /**
     * Created on the first tap of the title label and kept for reuse, so later taps only show it
     * again.
     */
    private PopupWindow popupWindow;

    /**
     * Login prompt shown instead of `refreshLayout` while logged out; `checkLogin` toggles the two
     * views so only one is visible.
     */
    private LinearLayout llNoLogin;
    private TextView tvNoLoginBtn;
    private TextView tvNoLoginTip;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AudioRoomHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_room_history);
        // The init order matters: `initNoLoginView` calls `refreshTitle` and `checkLogin`, which
        // use `tvHistoryTitle` from `initTopLayout` and `refreshLayout` from `initRefreshLayout`,
        // and may start a request whose callback uses `historyModels` and `historyAdapter`.
        initTopLayout();
        initRefreshLayout();
        initRecyclerView();
        initNoLoginView();

        UMAgent.builder().context(mContext).eventId("aboutMyRoom_VISIT").send();
        EsLog.builder().target("aboutMyRoom_VISIT").eventTypeName("与我相关页_访问").visit().save();
        StandardLog.visit().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("aboutMyRoom_VISIT").eventTypeName("与我相关页_访问").save();

    }

    private void initNoLoginView() {
        llNoLogin = findViewById(R.id.ll_no_login);
        tvNoLoginBtn = findViewById(R.id.tv_no_login_btn);
        tvNoLoginTip = findViewById(R.id.tv_no_login_tips);
        refreshTitle();
        tvNoLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful login the list is reloaded from page zero for the current
                // room type; the views are switched by the success callback of that request, not
                // here.
                OneKeyLoginUtil.getInstance().loginPage(mContext, "AudioRoomHistory", new OnLoginPluginListener() {
                    @Override
                    public void onLoginSuccess(String loginType) {
                        mPage = 0;
                        requestRoomList();
                    }
                });
            }
        });

        checkLogin();
    }

    /**
     * Decides between the login prompt and the list from the application-wide login flag; only the
     * logged-in branch starts a request, so logged-out users never hit the endpoint.
     */
    private void checkLogin() {
        if (!DollyApplication.isLogin) {
            llNoLogin.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            llNoLogin.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            requestRoomList();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.history_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps `mPage` as it is, so it asks for the page after the last one
                // that returned rooms.
                requestRoomList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 0;
                requestRoomList();
            }
        });

        emptyView = findViewById(R.id.history_empty_view);
        emptyView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                mPage = 0;
                requestRoomList();
            }
        });
    }

    /**
     * Requests one page of 10 rooms for `roomType` at `mPage`. Example: the first load sends
     * pageIndex 0; on success the list is cleared and filled, `mPage` becomes 1 and the refresh
     * finishes. The next load-more sends pageIndex 1, appends, makes `mPage` 2 and finishes the
     * load-more instead.
     */
    private void requestRoomList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", roomType);
        params.put("pageIndex", String.valueOf(mPage));
        params.put("pageSize", "10");
        HttpHelper.getInstance().post("api/roomTypeList", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSONObject.parseObject(result).getJSONObject("data");
                // A response without a `data` object or without `chatRoomVOList` is routed to
                // `onFailure` with code 1000, so the spinner is still stopped.
                if (object != null && object.containsKey("chatRoomVOList")) {
                    hasMore = object.getBooleanValue("hasMore");
                    JSONArray dataArr = object.getJSONArray("chatRoomVOList");
                    if (dataArr != null && dataArr.size() > 0) {
                        final List<AudioRoomBean> tempModels = JSONObject.parseArray(dataArr.toJSONString(), AudioRoomBean.class);
                        // Runs before the rooms are posted to the UI, so the speaking flags are
                        // already set when the adapter binds them.
                        randomMemberSpeaking(tempModels);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked inside the posted task, where `mPage` still holds the
                                // index of the page just loaded; the increment below comes after
                                // it.
                                if (mPage == 0) {
                                    historyModels.clear();
                                }
                                historyModels.addAll(tempModels);
                                llNoLogin.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                                mPage++;
                                // After the increment, a value of 1 means page zero was just
                                // loaded, which came from a refresh or a fresh load, so the
                                // refresh indicator is closed rather than the load-more one.
                                if (mPage == 1) {
                                    refreshLayout.finishRefresh(true);
                                } else {
                                    refreshLayout.finishLoadMore(true);
                                }
                                emptyView.setVisibility(View.GONE);
                                historyAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // An empty first page shows the empty view; an empty later page leaves the
                        // list as it is and relies on `hasMore` below to stop further loading.
                        if (mPage == 0) {
                            showEmptyView();
                        }
                    }
                    // Checked for every response that has a room list, empty or not, so a last
                    // page with rooms both appends and disables load-more.
                    if (!hasMore) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        });
                    }
                } else {
                    onFailure(1000, "数据异常");
                }
            }

            @Override
            public void onFailure(int code, String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        llNoLogin.setVisibility(View.GONE);
                        if (mPage == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * 随机挑选一个麦位显示正在说话
     *
     * @param models
     */
    private void randomMemberSpeaking(List<AudioRoomBean> models) {
        // Marks one member of each room as speaking, chosen uniformly; for a room with 4 members
        // `nextInt(4)` picks an index from 0 to 3. Rooms with a null or empty member list are left
        // untouched, and members are never unset here.
        int modelSize = models.size();
        AudioRoomBean model;
        List<MemberListBean> memberList;
        int size;
        for (int i = 0; i < modelSize; i++) {
            model = models.get(i);
            memberList = model.getMemberList();
            if (memberList != null) {
                size = memberList.size();
                if (size > 0) {
                    memberList.get(new Random().nextInt(size)).setSpeaking(true);
                }
            }
        }
    }

    /**
     * Hides the list and shows the empty state; the retry button on that view reloads from page
     * zero.
     */
    private void showEmptyView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setVisibility(View.GONE);
                emptyView.showDataEmpty();
            }
        });
    }

    /**
     * 历史记录RecyclerView初始化
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.history_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Adds a 10 dp spacing decoration between room cards, converted to pixels for the device
        // density.
        recyclerView.addItemDecoration(new HomeCardDecoration(mContext, DollyUtils.dip2px(10)));

        historyModels = new ArrayList<>();
        // The adapter wraps `historyModels` itself, which is why later code updates that list in
        // place and only calls `notifyDataSetChanged`.
        historyAdapter = new RViewAdapter<>(historyModels);
        historyAdapter.addItemStyles(new AudioRoomItem(mContext, "mine", true));
        recyclerView.setAdapter(historyAdapter);

    }

    private void initTopLayout() {

        rlTopLayout = findViewById(R.id.rl_history_top_layout);
        tvHistoryTitle = findViewById(R.id.tv_history_title);
        LinearLayout llTitleLabel = findViewById(R.id.ll_title_label);
        llTitleLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseTypePopupWindow();
            }
        });
    }

    /**
     * Keeps the header title and the login prompt text in step with `roomType`; any value other
     * than the three known ones leaves both texts as they were.
     */
    private void refreshTitle() {
        switch (roomType) {
            case "myCreated":
                tvHistoryTitle.setText("我创建的");
                tvNoLoginTip.setText("登录查看我创建的");
                break;
            case "myHeared":
                tvHistoryTitle.setText("我听过的");
                tvNoLoginTip.setText("登录查看我听过的");
                break;
            case "myCreatedAndHeard":
                tvHistoryTitle.setText("我创建的&我听过的");
                tvNoLoginTip.setText("登录查看我创建的&我听过的");
                break;
        }
    }

    /**
     * Each option sets `roomType`, updates the texts, resets to page zero and calls `checkLogin`,
     * which either shows the login prompt or reloads the list, then closes the popup.
     */
    private void showChooseTypePopupWindow() {
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_audio_room_history, null);
            TextView tvCreatedAndHeared = popupView.findViewById(R.id.tv_created_heard);
            tvCreatedAndHeared.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMAgent.builder().context(mContext).eventId("aboutMyRoom_create_CLICK").send();
                    EsLog.builder().target("aboutMyRoom_create_CLICK").eventTypeName("与我相关页_筛选我创建的").click().save();
                    StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("aboutMyRoom_create_CLICK").eventTypeName("与我相关页_筛选我创建的").save();

                    // This option sets the combined type, which is also the initial value of
                    // `roomType`.
                    roomType = "myCreatedAndHeard";
                    refreshTitle();

                    mPage = 0;
                    checkLogin();
                    dismissChooseTypePopupWindow();
                }
            });
            TextView tvCreated = popupView.findViewById(R.id.tv_created);
            tvCreated.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMAgent.builder().context(mContext).eventId("aboutMyRoom_history_CLICK").send();
                    EsLog.builder().target("aboutMyRoom_history_CLICK").eventTypeName("与我相关页_筛选我听过的").click().save();
                    StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("aboutMyRoom_history_CLICK").eventTypeName("与我相关页_筛选我听过的").save();

                    roomType = "myCreated";
                    refreshTitle();

                    mPage = 0;
                    checkLogin();
                    dismissChooseTypePopupWindow();
                }
            });
            TextView tvHeared = popupView.findViewById(R.id.tv_heard);
            tvHeared.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMAgent.builder().context(mContext).eventId("aboutMyRoom_all_CLICK").send();
                    EsLog.builder().target("aboutMyRoom_all_CLICK").eventTypeName("与我相关页_筛选所有的").click().save();
                    StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("aboutMyRoom_all_CLICK").eventTypeName("与我相关页_筛选所有的").save();

                    roomType = "myHeared";
                    refreshTitle();

                    mPage = 0;
                    checkLogin();
                    dismissChooseTypePopupWindow();
                }
            });
            // The popup spans the full screen width and is as tall as its content.
            popupWindow = new PopupWindow(popupView, DollyUtils.getScreenWidth(mContext), WindowManager.LayoutParams.WRAP_CONTENT);

            // Outside-touchable and focusable are set with a non-null background below so a tap
            // outside the popup or the back key closes it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // 设置PopupWindow的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // Anchored under the top bar, so the options drop down just below the title.
        popupWindow.showAsDropDown(rlTopLayout);
    }

    private void dismissChooseTypePopupWindow() {
        // Checked first so a tap on an option when the popup was never created or is already
        // closed does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onReceiveEvent(String event, Object obj) {
        switch (event) {
            // A login event only hides the login prompt; it does not show the list or start a
            // request, so the list area stays as it was until something reloads it.
            case "key_login":
                llNoLogin.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public String recordPageName() {
        // Page name this screen reports for analytics.
        return "hear_mine";
    }

}
