/*
 * Shows a paged list of room members fetched from api/inviteList with join type HONOURED_GUEST,
 * and lets the operator mute, unmute or take a member off the microphone. initView wires the
 * refresh layout, empty view and adapter, then requests page 0. Each success response is applied
 * on the main thread through mHandler: it replaces or appends to managerModels, advances mPage and
 * copies mute state from AudioRoomData.sGuests. Bus events refresh, add, remove or re-sync rows.
 * mPage is the shared paging cursor, so any request meant to replace the list must first reset it
 * to 0.
 */
package com.obroto.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.live.AudioRoomManager;
import com.obroto.live.AudioRoomMemberBean;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyToast;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;
import com.obroto.view.AudioRoomEmptyView;
import com.obroto.view.BorderLayout;
import com.obroto.view.OnRetryClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理员列表
 */
public class AudioRoomManagerFragment extends BaseFragment {

    /**
     * Shown whenever the empty view is hidden and hidden whenever it is shown, so only one of the
     * two is visible at a time.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Built over managerModels itself, so every change to that list must be followed by a notify
     * call to reach the screen.
     */
    private RViewAdapter<AudioRoomMemberBean> managerAdapter;
    /**
     * Index of the next page to request. It is raised only after a non-empty page has been
     * applied, so 0 means the next response replaces the list. After two non-empty pages it is 2,
     * and load-more then asks for pageIndex 2.
     */
    private int mPage = 0;
    /**
     * Backing list of the adapter. It is changed only in runnables posted to mHandler or in bus
     * events delivered on the main thread.
     */
    private ArrayList<AudioRoomMemberBean> managerModels = new ArrayList<>();
    /**
     * Taken from each parsed response and read right away to end load-more when the server reports
     * no further pages.
     */
    private boolean hasMore = true;
    private AudioRoomEmptyView managerEmptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_room_manager;
    }

    @Override
    protected void initView(View view) {
        // Both init calls must run before the request, because its callbacks use refreshLayout,
        // managerEmptyView and managerAdapter.
        initRefreshLayout(view);
        initManagerRecyclerView(view);
        requestManagerList();
    }

    private void requestManagerList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomNo", AudioRoomData.sRoomNo);
        params.put("joinType", "HONOURED_GUEST");
        // mPage is not advanced here. A failed request leaves it unchanged, so the next load-more
        // asks for the same page again.
        params.put("pageIndex", String.valueOf(mPage));
        params.put("pageSize", "10");
        HttpHelper.getInstance().post("api/inviteList", params, new ICallback() {
            @Override
            public void onSuccess(String data) {
                // Replies without a "data" object or without roomUserInfoList are sent to
                // onFailure with code 1000. All list and view changes are posted to mHandler.
                JSONObject jsonObject = JSONObject.parseObject(data);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null && dataObject.containsKey("roomUserInfoList")) {
                    // Read before the list is checked, so an empty page can still end load-more.
                    hasMore = dataObject.getBooleanValue("hasMore");
                    JSONArray dataArray = dataObject.getJSONArray("roomUserInfoList");
                    if (dataArray != null && dataArray.size() > 0) {
                        // The JSON array is serialised again and parsed into member beans.
                        List<AudioRoomMemberBean> parseArray = JSONObject.parseArray(dataArray.toJSONString(), AudioRoomMemberBean.class);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On a refresh (mPage 0) the list is cleared before adding, so the
                                // first page replaces the old rows instead of being appended to
                                // them.
                                if (mPage == 0) managerModels.clear();
                                managerModels.addAll(parseArray);
                                refreshLayout.setVisibility(View.VISIBLE);
                                // mPage is incremented before the test, so a value of 1 means the
                                // page just applied was the first one. Example: refresh sets mPage
                                // to 0, the reply raises it to 1, and the refresh animation is
                                // finished.
                                mPage++;
                                if (mPage == 1) {
                                    refreshLayout.finishRefresh(true);
                                } else {
                                    refreshLayout.finishLoadMore(true);
                                }
                                managerEmptyView.setVisibility(View.GONE);
                                // Copies the current mute state and seat position onto the new
                                // beans before notifying, so rows show the correct mute button and
                                // requestMute has a position to use.
                                checkMutedList();
                                managerAdapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        // An empty first page clears the list and shows the empty view filled from
                        // personalInfo. An empty later page only ends the load-more here.
                        final boolean firstPage = mPage == 0;
                        // firstPage is captured when the reply is parsed, so the posted runnable
                        // uses the page state from that moment.
                        if (firstPage) {
                            // personalInfo may be absent. The resulting null is passed to the
                            // empty view's bindData unchanged.
                            JSONObject personalObject = dataObject.getJSONObject("personalInfo");
                            showEmptyView(personalObject);
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (firstPage) {
                                    managerModels.clear();
                                    managerAdapter.notifyDataSetChanged();
                                    refreshLayout.finishRefresh(true);
                                } else {
                                    refreshLayout.finishLoadMore(true);
                                }
                            }
                        });
                    }
                    // Handler posts run in order, so this runs after the finishRefresh or
                    // finishLoadMore call posted above and does not get overridden by it.
                    if (!hasMore) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        });
                    }
                } else {
                    // Called directly on the callback's thread; onFailure does its own posting.
                    onFailure(1000, "数据异常");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed first page hides the list behind the empty view with no personal info.
                // A failed later page only stops the load-more spinner.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPage == 0) {
                            refreshLayout.finishRefresh(false);
                            showEmptyView(null);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Binds the data and swaps the list for the empty view. It posts to mHandler because it is
     * also called from inside onSuccess.
     */
    private void showEmptyView(JSONObject personalInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                managerEmptyView.bindData(personalInfo);
                managerEmptyView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.manager_refresh_layout);
        // Load-more requests the page at the current mPage. Pull-to-refresh resets mPage to 0
        // first so the reply replaces the list.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestManagerList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 0;
                requestManagerList();
            }
        });
        managerEmptyView = view.findViewById(R.id.manager_empty_view);
        // Retry does not repeat the request. It posts a bus event instead: switch tab when
        // AudioRoomData.sAudiences has entries, otherwise show the share dialog.
        managerEmptyView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            @SingleClick
            public void onRetryClick() {
                if (AudioRoomData.sAudiences.size() > 0) {
                    EventBus.getDefault().post(new BaseEvent("key_text_room_manager_switch_tab", null));
                } else {
                    EventBus.getDefault().post(new BaseEvent("key_text_room_show_share_dialog", null));
                }
            }
        });
    }

    private void initManagerRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.manager_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        managerAdapter = new RViewAdapter<>(managerModels);
        // There is a single row style, and isItemView accepts every item, so all rows use
        // item_audio_room_manager_recycler_view.
        managerAdapter.addItemStyles(new RViewItem<AudioRoomMemberBean>() {
            @Override
            public View getItemView() {
                return null;
            }

            @Override
            public int getItemLayout() {
                return R.layout.item_audio_room_manager_recycler_view;
            }

            @Override
            public boolean isItemView(AudioRoomMemberBean item, int position) {
                return true;
            }

            @Override
            public void convert(RViewHolder holder, AudioRoomMemberBean itemModel, int position) {
                ImageView ivImage = holder.getView(R.id.iv_manager_image);
                TextView tvName = holder.getView(R.id.tv_manager_name);
                TextView tvMute = holder.getView(R.id.tv_manager_mute);
                TextView tvDown = holder.getView(R.id.tv_manager_down);
                ImageUtils.load(ivImage, itemModel.getUserImg(), R.drawable.header_default);
                tvName.setText(itemModel.getNickname());

                // The role value is used directly as a drawable resource id. 0 means no role icon,
                // and INVISIBLE keeps the icon's space so names stay aligned.
                int imageRole = itemModel.getImageRole();
                ImageView ivRole = holder.getView(R.id.iv_manager_role);
                if (imageRole == 0) {
                    ivRole.setVisibility(View.INVISIBLE);
                } else {
                    ivRole.setVisibility(View.VISIBLE);
                    ivRole.setImageResource(imageRole);
                }
                BorderLayout borderLayout = holder.getView(R.id.manager_border_layout);
                borderLayout.setBorderColor(itemModel.getImageRoleColor());

                TextView tvLabel = holder.getView(R.id.tv_manager_label);
                String showLabel = itemModel.getShowLabel();
                // The label is removed from the layout when showLabel is null or empty.
                if (TextUtils.isEmpty(showLabel)) {
                    tvLabel.setVisibility(View.GONE);
                } else {
                    tvLabel.setVisibility(View.VISIBLE);
                    tvLabel.setText(showLabel);
                }

                // Text colour, text and background all switch together on isMuted, so the button
                // offers unmute for muted members and mute otherwise.
                tvMute.setTextColor(Color.parseColor(itemModel.isMuted() ? "#ffaa00" : "#999999"));
                tvMute.setText(itemModel.isMuted() ? "取消静音" : "静音");
                tvMute.setBackgroundResource(itemModel.isMuted() ? R.drawable.selector_white_d7d8e0_100dp : R.drawable.selector_fff5e0_fff5e0_100dp);
                // The bean is stored as the view tag on every bind, so the click handler acts on
                // whichever member the recycled row shows now.
                tvMute.setTag(itemModel);
                tvMute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AudioRoomMemberBean clickMember = (AudioRoomMemberBean) v.getTag();
                        // A member muted with type SELF muted themselves, so the operator only
                        // gets a toast. Any other muted type is cleared with HOST_NONE.
                        if (clickMember.isMuted()) {
                            String muteType = clickMember.getMuteType();
                            // The click is logged before the SELF check, so refused unmute
                            // attempts are recorded too.
                            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_managementCancelmute_CLICK").send();
                            EsLog.builder().target("hearAndSayDetail_managementCancelmute_CLICK")
                                    .eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u4e3b\u6301\u4eba\u7ba1\u7406tab_\u53d6\u6d88\u9759\u97f3_\u70b9\u51fb").click().save();
                            StandardLog.click()
                                    .setRefer(PointManager.previousPage)
                                    .setUrl(PointManager.currentPage)
                                    .target("hearAndSayDetail_managementCancelmute_CLICK")
                                    .eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u4e3b\u6301\u4eba\u7ba1\u7406tab_\u53d6\u6d88\u9759\u97f3_\u70b9\u51fb")
                                    .save();
                            if ("SELF".equals(muteType)) {
                                DollyToast.showToast("嘉宾主动静音，无权操作");
                            } else {
                                requestMute(clickMember, "HOST_NONE");
                            }
                        } else {
                            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_managementImute_CLICK").send();
                            EsLog.builder().target("hearAndSayDetail_managementImute_CLICK")
                                    .eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u4e3b\u6301\u4eba\u7ba1\u7406tab_\u9759\u97f3_\u70b9\u51fb").click().save();
                            StandardLog.click()
                                    .setRefer(PointManager.previousPage)
                                    .setUrl(PointManager.currentPage)
                                    .target("hearAndSayDetail_managementImute_CLICK")
                                    .eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u4e3b\u6301\u4eba\u7ba1\u7406tab_\u9759\u97f3_\u70b9\u51fb")
                                    .save();
                            // An unmuted member is muted with type HOST.
                            requestMute(clickMember, "HOST");
                        }
                    }
                });
                tvDown.setTag(itemModel);
                tvDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMAgent.builder().context(mContext).eventId("hearAndSayDetail_managementWheat_CLICK").send();
                        EsLog.builder().target("hearAndSayDetail_managementWheat_CLICK")
                                .eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u4e3b\u6301\u4eba\u7ba1\u7406tab_\u4e0b\u9ea6_\u70b9\u51fb").click().save();
                        StandardLog.click()
                                .setRefer(PointManager.previousPage)
                                .setUrl(PointManager.currentPage)
                                .target("hearAndSayDetail_managementWheat_CLICK")
                                .eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u4e3b\u6301\u4eba\u7ba1\u7406tab_\u4e0b\u9ea6_\u70b9\u51fb")
                                .save();
                        // Taking a member off the microphone always goes through a confirmation
                        // dialog first.
                        AudioRoomMemberBean clickMember = (AudioRoomMemberBean) v.getTag();
                        showSureDownMicrophoneDialog(clickMember);
                    }
                });
            }
        });
        recyclerView.setAdapter(managerAdapter);
    }

    /**
     * Only the confirm button sends the request, and only when the member has a non-empty userNo.
     * Every button code closes the dialog.
     */
    private void showSureDownMicrophoneDialog(AudioRoomMemberBean clickMember) {
        DialogUtil.show(mContext, "", String.format("确定要让%s下麦吗？", clickMember.getNickname()), new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int code) {
                if (code == SimpleDialog.BUTTON_CONFIRM) {
                    UMAgent.builder().context(mContext).eventId("hearAndSayDetail_applicationlistConfirmwheat_CLICK").send();
                    EsLog.builder().target("hearAndSayDetail_applicationlistConfirmwheat_CLICK")
                            .eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u4e3b\u6301\u4eba\u7533\u8bf7\u4e0a\u9ea6tab_\u786e\u8ba4\u5609\u5bbe\u4e0b\u9ea6_\u70b9\u51fb").click().save();
                    StandardLog.click()
                            .setRefer(PointManager.previousPage)
                            .setUrl(PointManager.currentPage)
                            .target("hearAndSayDetail_applicationlistConfirmwheat_CLICK")
                            .eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u4e3b\u6301\u4eba\u7533\u8bf7\u4e0a\u9ea6tab_\u786e\u8ba4\u5609\u5bbe\u4e0b\u9ea6_\u70b9\u51fb")
                            .save();
                    if (!TextUtils.isEmpty(clickMember.getUserNo())) {
                        requestDownMicrophone(false, clickMember.getUserNo(), clickMember.getNickname());
                    }
                } else if (code == SimpleDialog.BUTTON_CANCEL) {
                    UMAgent.builder().context(mContext).eventId("hearAndSayDetail_applicationlistCancelthemai_CLICK").send();
                    EsLog.builder().target("hearAndSayDetail_applicationlistCancelthemai_CLICK")
                            .eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u4e3b\u6301\u4eba\u7533\u8bf7\u4e0a\u9ea6tab_\u53d6\u6d88\u5609\u5bbe\u4e0b\u9ea6_\u70b9\u51fb").click().save();
                    StandardLog.click()
                            .setRefer(PointManager.previousPage)
                            .setUrl(PointManager.currentPage)
                            .target("hearAndSayDetail_applicationlistCancelthemai_CLICK")
                            .eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u4e3b\u6301\u4eba\u7533\u8bf7\u4e0a\u9ea6tab_\u53d6\u6d88\u5609\u5bbe\u4e0b\u9ea6_\u70b9\u51fb")
                            .save();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Linear scan of AudioRoomData.sGuests by userNo. On a match it copies muted flag, muteType
     * and seat position onto the member. Without a match the member keeps its values.
     */
    private void checkMuted(AudioRoomMemberBean member) {
        int guestsSize = AudioRoomData.sGuests.size();
        for (int j = 0; j < guestsSize; j++) {
            AudioRoomMemberBean guestMember = AudioRoomData.sGuests.get(j);
            if (guestMember.getUserNo().equals(member.getUserNo())) {
                member.setMuted(guestMember.isMuted());
                member.setMuteType(guestMember.getMuteType());
                member.setPosition(guestMember.getPosition());
            }
        }
    }

    /**
     * The operator is AudioRoomData.sCurrentMember. This fragment passes only HOST or HOST_NONE as
     * muteType.
     */
    private void requestMute(AudioRoomMemberBean clickMember, String muteType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("muteUserNo", clickMember.getUserNo());
        params.put("operateUserNo", AudioRoomData.sCurrentMember.getUserNo());
        params.put("roomNo", AudioRoomData.sRoomNo);
        params.put("activityNo", AudioRoomData.sActivityNo);
        params.put("muteType", muteType);
        params.put("interfaceVersion", "im");
        HttpHelper.getInstance().post("api/muteVoice", params, new ICallback() {
            @Override
            public void onSuccess(String data) {
                // A reply without "data" or without "ret" is dropped with no feedback.
                JSONObject parseObject = JSON.parseObject(data).getJSONObject("data");
                if (parseObject == null || !parseObject.containsKey("ret")) return;
                if (parseObject.getBooleanValue("ret")) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // NONE and HOST_NONE count as unmute; any other type mutes. Both the
                            // bean and the audio seat at clickMember's position, as copied by
                            // checkMuted, are updated.
                            if ("NONE".equals(muteType) || "HOST_NONE".equals(muteType)) {
                                clickMember.setMuted(false);
                                AudioRoomManager.getInstance().mute(false, AudioRoomData.sJanusRoomNo, clickMember.getPosition());
                            } else {
                                clickMember.setMuted(true);
                                AudioRoomManager.getInstance().mute(true, AudioRoomData.sJanusRoomNo, clickMember.getPosition());
                            }
                            managerAdapter.notifyDataSetChanged();
                            // The notice depends on the operator's join type. It may be an empty
                            // string (see muteNotice).
                            DollyToast.showToast(muteNotice(muteType, AudioRoomData.sCurrentMember.getJoinType(), clickMember.getNickname()));
                        }
                    });
                } else {
                    // A refused operation shows the server's errMsg.
                    DollyToast.showToast(parseObject.getString("errMsg"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Maps operator join type and mute type to toast text. Combinations that are not listed return
     * "". Example: joinType HONOURED_GUEST with muteType HOST matches no inner branch and yields
     * an empty notice.
     */
    private String muteNotice(String muteType, String joinType, String nickName) {
        String notice = "";
        //房主操作嘉宾静音
        if ("HOST".equals(joinType)) {
            if ("SELF".equals(muteType)) {
                notice = "已静音";
            } else if ("NONE".equals(muteType)) {
                notice = "解除静音";
            } else if ("HOST".equals(muteType)) {
                notice = String.format("您已将「%s」静音", nickName);
            } else if ("HOST_NONE".equals(muteType)) {
                notice = String.format("您已将「%s」解除静音", nickName);
            }
        //荣誉嘉宾操作嘉宾静音
        } else if ("HONOURED_GUEST".equals(joinType)) {
            if ("SELF".equals(muteType)) {
                notice = "已静音";
            } else if ("NONE".equals(muteType)) {
                notice = "解除静音";
            }
        }
        return notice;
    }

    /**
     * Called here only with isUp false, so wheatEvent is always "down", and wheatType is always
     * "passive_down".
     */
    private void requestDownMicrophone(boolean isUp, String wheatUserNo, String guestName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("wheatUserNo", wheatUserNo);
        // operateUserNo is left out of the request when no host is known.
        if (AudioRoomData.sHost != null) {
            params.put("operateUserNo", AudioRoomData.sHost.getUserNo());
        }
        params.put("roomNo", AudioRoomData.sRoomNo);
        params.put("activityNo", AudioRoomData.sActivityNo);
        params.put("wheatEvent", isUp ? "up" : "down");
        params.put("wheatType", "passive_down");
        params.put("interfaceVersion", "im");
        HttpHelper.getInstance().post("api/wheatOperate", params, new ICallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject parseObject = JSONObject.parseObject(data);
                JSONObject dataObject = parseObject.getJSONObject("data");
                // A reply without "data" or without "ret" ends silently. Otherwise ret chooses
                // between the success toast with the guest's name and the server's errMsg.
                if (dataObject == null || !dataObject.containsKey("ret")) {
                    return;
                }
                if (dataObject.getBooleanValue("ret")) {
                    DollyToast.showToast(String.format("您已将「%s」下麦", guestName));
                } else {
                    DollyToast.showToast(dataObject.getString("errMsg"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    protected String getUMPageName() {
        // needStatistics stays false in this class, so this null name is never used for page
        // tracking.
        return null;
    }

    /**
     * Delivered on the main thread by the base class subscriber, so list changes here need no
     * posting.
     */
    @Override
    public void onReceiveEvent(String key, Object data) {
        switch (key) {
            case "key_text_room_refresh_manager":
                // Resetting mPage makes the reply replace the whole list.
                mPage = 0;
                requestManagerList();
                break;
            case "key_text_room_manager_add":
                // Appended at the end with no duplicate check. checkShowEmpty then shows the list,
                // since the list now holds at least one row.
                AudioRoomMemberBean newManager = (AudioRoomMemberBean) data;
                managerModels.add(newManager);
                managerAdapter.notifyDataSetChanged();
                checkShowEmpty();
                break;
            case "key_text_room_manager_remove":
                String removeUserNo = (String) data;
                removeMember(removeUserNo);
                break;
            case "key_text_room_notify_manager":
                // Re-reads mute state from sGuests for every row and redraws.
                checkMutedList();
                managerAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void checkMutedList() {
        int size = managerModels.size();
        for (int i = 0; i < size; i++) {
            AudioRoomMemberBean managerMember = managerModels.get(i);
            checkMuted(managerMember);
        }
    }

    /**
     * Removes only the first row whose userNo matches. An unknown userNo leaves the list
     * unchanged.
     */
    private void removeMember(String removeUserNo) {
        int size = managerModels.size();
        for (int i = 0; i < size; i++) {
            AudioRoomMemberBean member = managerModels.get(i);
            if (member.getUserNo().equals(removeUserNo)) {
                managerModels.remove(i);
                managerAdapter.notifyItemRemoved(i);
                checkShowEmpty();
                // Returning at once matters because size was cached before removal; continuing the
                // loop would index past the shrunken list.
                return;
            }
        }
    }

    /**
     * When the last row is gone it requests page 0, and the reply decides between the list and the
     * empty view. Otherwise the list is shown.
     */
    private void checkShowEmpty() {
        if (managerModels.size() == 0) {
            mPage = 0;
            requestManagerList();
        } else {
            managerEmptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
