/*
 * Shows a paged list of room audience members that the host can invite, loaded from api/inviteList
 * ten at a time into inviteModels, which backs the RecyclerView adapter. Requests go through
 * HttpHelper, and view updates from the callback are posted to mHandler; mPage decides whether a
 * response replaces the list (page 0) or is appended to it. The invited flag on each member is
 * derived from the shared AudioRoomData.sInviteRecords when a page arrives and when a notify event
 * comes in, and tapping a row's button adds a record there. Events received through onReceiveEvent
 * reload the list, add or remove a member, or recompute the flags.
 */
package com.obroto.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.ApplyMemberBean;
import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.live.AudioRoomMemberBean;
import com.obroto.live.TextRoomManager;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.ImageUtils;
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

public class AudioRoomInviteFragment extends BaseFragment {
    private RViewAdapter<AudioRoomMemberBean> inviteAdapter;
    private SmartRefreshLayout refreshLayout;
    private AudioRoomEmptyView inviteEmptyView;

    /**
     * Zero-based index of the next page to request; resetting it to 0 makes the next successful
     * response replace inviteModels instead of appending, and it advances only after a non-empty
     * page has been applied.
     */
    private int mPage = 0;
    /**
     * Taken from each response's hasMore field; when false, the load-more footer is told that no
     * further data exists.
     */
    private boolean hasMore = true;

    /**
     * Backing list shared with inviteAdapter, so every change here must be followed by an adapter
     * notify call.
     */
    private ArrayList<AudioRoomMemberBean> inviteModels = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_room_invite;
    }

    @Override
    protected String getUMPageName() {
        return null;
    }

    @Override
    protected void initView(View view) {
        initRefreshLayout(view);
        initInviteRecyclerView(view);

        // The first page is requested only after both layouts are bound, because the callback uses
        // refreshLayout, inviteEmptyView and inviteAdapter.
        requestInviteList();
    }

    /**
     * Builds the request from mPage at call time with a fixed page size of 10, so callers reset
     * mPage to 0 before calling when they want a fresh load.
     */
    private void requestInviteList(){
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("roomNo", AudioRoomData.sRoomNo);
        queryMap.put("joinType", "AUDIENCE");
        queryMap.put("pageIndex", String.valueOf(mPage));
        queryMap.put("pageSize", "10");
        HttpHelper.getInstance().post("api/inviteList", queryMap, new ICallback() {
            @Override
            public void onSuccess(String result) {
                // A response without a data object, or whose data lacks the roomUserInfoList key,
                // falls through to the failure path below.
                JSONObject jsonObject = JSONObject.parseObject(result).getJSONObject("data");
                if (jsonObject != null && jsonObject.containsKey("roomUserInfoList")) {
                    hasMore = jsonObject.getBooleanValue("hasMore");
                    JSONArray array = jsonObject.getJSONArray("roomUserInfoList");
                    if (array != null && array.size() > 0) {
                        List<AudioRoomMemberBean> data = JSONObject.parseArray(array.toJSONString(), AudioRoomMemberBean.class);

                        // List and view updates are posted to mHandler rather than run on the
                        // network callback's thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // mPage is read when the posted task runs. Example: a refresh sets
                                // mPage to 0, the response holds 10 members, so the list is
                                // cleared and filled with those 10, mPage becomes 1, and the
                                // refresh indicator (not load-more) is finished.
                                if (mPage == 0) {
                                    inviteModels.clear();
                                }
                                inviteModels.addAll(data);
                                mPage++;

                                refreshLayout.setVisibility(View.VISIBLE);
                                if (mPage == 1) {
                                    refreshLayout.finishRefresh(true);
                                } else {
                                    refreshLayout.finishLoadMore(true);
                                }
                                inviteEmptyView.setVisibility(View.GONE);

                                // Flags are recomputed for the whole list before the notify, so
                                // newly loaded rows show the current invite state.
                                checkInvitedList();
                                inviteAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // An empty page after the first changes nothing here; only an empty first
                        // page swaps in the empty view, bound to the response's personalInfo
                        // object.
                        if (mPage == 0) {
                            JSONObject personalInfo = jsonObject.getJSONObject("personalInfo");
                            showEmptyView(personalInfo);
                        }
                    }

                    // Runs whether or not the page had rows, so both a final page of members and
                    // an empty follow-up page close the load-more footer.
                    if (!hasMore) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        });
                    }
                } else {
                    // Reuses the failure handling with the local code 1000.
                    onFailure(1000, "数据异常");
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On page 0 a failure ends the refresh as failed and shows the empty view
                        // with no personal info; on later pages only the load-more indicator is
                        // ended, and the rows already shown stay.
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
     * Posts to mHandler so it can be called from the network callback; it hides the list container
     * and shows the empty view bound to personalInfo, which may be null.
     */
    private void showEmptyView(JSONObject personalInfo){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                inviteEmptyView.bindData(personalInfo);
                inviteEmptyView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.invite_refresh_layout);
        // Pull-to-refresh restarts at page 0, while load-more requests mPage, which already points
        // at the page after the last one loaded.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestInviteList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 0;
                requestInviteList();
            }
        });

        inviteEmptyView = view.findViewById(R.id.invite_empty_view);
        // The empty view's retry action does not reload; it logs the click to both analytics
        // channels and posts a BaseEvent asking for the share dialog.
        inviteEmptyView.setOnRetryClickListener(new OnRetryClickListener() {
            @SingleClick
            @Override
            public void onRetryClick() {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_invitationmaiInvitation_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_invitationmaiInvitation_CLICK").eventTypeName("房间详情页_主持人邀请上麦tab_邀请好友_点击").click().save();

                EventBus.getDefault().post(new BaseEvent("key_text_room_show_share_dialog", null));
            }
        });
    }

    private void initInviteRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.invite_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter holds inviteModels itself, so the field must not be replaced with a new list
        // instance.
        inviteAdapter = new RViewAdapter<>(inviteModels);
        inviteAdapter.addItemStyles(new RViewItem<AudioRoomMemberBean>() {
            @Override
            public int getItemLayout() {
                return R.layout.item_audio_room_invite_recycler_view;
            }

            @Override
            public View getItemView() {
                return null;
            }

            @Override
            public boolean isItemView(AudioRoomMemberBean item, int position) {
                return true;
            }

            @Override
            public void convert(RViewHolder holder, AudioRoomMemberBean model, int position) {
                ImageView headerImage = (ImageView) holder.getView(R.id.riv_invite_header);
                TextView nickname = (TextView) holder.getView(R.id.tv_invite_username);

                ImageUtils.load(headerImage, model.getUserImg(), R.drawable.header_default);
                nickname.setText(model.getNickname());

                // getImageRole is used directly as a drawable resource id; 0 hides the role badge
                // but keeps its space, since INVISIBLE is used instead of GONE.
                int imgRoleResId = model.getImageRole();
                ImageView levelImg = (ImageView) holder.getView(R.id.iv_invite_role);
                if (imgRoleResId == 0) {
                    levelImg.setVisibility(View.INVISIBLE);
                } else {
                    levelImg.setVisibility(View.VISIBLE);
                    levelImg.setImageResource(imgRoleResId);
                }

                BorderLayout borderLayout = (BorderLayout) holder.getView(R.id.invite_border_layout);
                borderLayout.setBorderColor(model.getImageRoleColor());

                TextView labelView = (TextView) holder.getView(R.id.tv_invite_label);
                String label = model.getShowLabel();
                if (TextUtils.isEmpty(label)) {
                    labelView.setVisibility(View.GONE);
                } else {
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setText(label);
                }

                TextView inviteText = (TextView) holder.getView(R.id.tv_audio_room_invite);
                inviteText.setText(model.invited ? "已邀请" : "邀请TA");
                // The bound model is stored as the view's tag so the click handler acts on the
                // row's current model after recycling.
                inviteText.setTag(model);
                inviteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UMAgent.builder().context(mContext).eventId("hearAndSayDetail_applicationlistInvitethemai_CLICK").send();
                        EsLog.builder().target("hearAndSayDetail_applicationlistInvitethemai_CLICK").eventTypeName("房间详情页_主持人邀请上麦tab_邀请TA_点击").click().save();

                        AudioRoomMemberBean memberBean = (AudioRoomMemberBean) view.getTag();
                        // The check stops a second tap from resending the command. A tap sets the
                        // flag at once and stores a record expiring 10000 ms later: a tap at time
                        // t gives enableTime t + 10000, so checkInvited keeps the row marked
                        // invited until then.
                        if (!memberBean.invited) {
                            memberBean.invited = true;
                            TextRoomManager.getInstance().sendCommand("16", memberBean.getUserNo());
                            AudioRoomData.sInviteRecords.add(new ApplyMemberBean(memberBean.getUserNo(), System.currentTimeMillis() + 10000L));
                            inviteAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(inviteAdapter);
    }

    /**
     * Marks the model invited when sInviteRecords holds a record with the same userNo whose
     * enableTime is still in the future; each record that does not match or has expired sets the
     * flag false, and the loop stops at the first live match, leaving it true.
     */
    private void checkInvited(AudioRoomMemberBean model) {
        for (int i = 0, total = AudioRoomData.sInviteRecords.size(); i < total; i++) {
            ApplyMemberBean applyMemberBean = AudioRoomData.sInviteRecords.get(i);
            if (applyMemberBean.userNo.equals(model.getUserNo()) && System.currentTimeMillis() < applyMemberBean.enableTime) {
                model.invited = true;
                break;
            } else {
                model.invited = false;
            }
        }
    }

    @Override
    public void onReceiveEvent(String key, Object value) {
        switch (key) {
            // Full reload from the first page.
            case "key_text_room_refresh_manager": {
                mPage = 0;
                requestInviteList();
                break;
            }
            case "key_text_room_invite_add": {
                // Appends the member as given, without looking for an existing entry, then updates
                // the empty and list visibility.
                AudioRoomMemberBean item = (AudioRoomMemberBean) value;
                inviteModels.add(item);
                inviteAdapter.notifyDataSetChanged();
                checkShowEmpty();
                break;
            }
            case "key_text_room_invite_remove": {
                // value carries the userNo of the member to drop.
                String inviteUserNo = (String) value;
                removeMember(inviteUserNo);
                break;
            }
            // Recomputes every row's invited flag, for instance after sInviteRecords has changed
            // elsewhere.
            case "key_text_room_notify_invite":
                checkInvitedList();
                inviteAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void checkInvitedList() {
        for (int i = 0, total = inviteModels.size(); i < total; i++) {
            checkInvited(inviteModels.get(i));
        }
    }

    /**
     * Removes only the first member whose userNo matches and notifies that single position; an
     * unknown userNo leaves the list unchanged. Each model's getUserNo must be non-null for the
     * comparison.
     */
    private void removeMember(String userNo) {
        for (int i = 0, total = inviteModels.size(); i < total; i++) {
            AudioRoomMemberBean model = inviteModels.get(i);
            if (model.getUserNo().equals(userNo)) {
                inviteModels.remove(i);
                inviteAdapter.notifyItemRemoved(i);
                checkShowEmpty();
                break;
            }
        }
    }

    /**
     * An emptied list triggers a reload of page 0 rather than showing the empty view directly, so
     * the empty view appears only if the server then returns no rows; otherwise the list is shown
     * and the empty view hidden.
     */
    private void checkShowEmpty() {
        if (inviteModels.size() == 0) {
            mPage = 0;
            requestInviteList();
        } else {
            inviteEmptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
