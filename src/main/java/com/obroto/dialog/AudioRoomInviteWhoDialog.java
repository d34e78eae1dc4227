/*
 * Shows a bottom sheet that lists the user's fans page by page from the api/queryFansList endpoint
 * and lets one of them be picked for an invitation. bindView sets up the close button, the
 * pull-to-refresh layout with its empty view and the list, then fetches the first page; refresh,
 * load-more and retry all go back through requestAudiencesList. The page counter mPage and the
 * backing list inviteWhoModels are shared between the network callback and those listeners, and
 * each view update from the callback is posted through mHandler. Tapping a row's invite button
 * reports the chosen member to the listener and closes the dialog.
 */
package com.obroto.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.MemberListBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.OnSelectedMemberListener;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.view.EmptyErrorView;
import com.obroto.view.OnRetryClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioRoomInviteWhoDialog extends CommonDialog {

    /**
     * Backing list handed to the adapter, so clearing or appending to it and then calling
     * notifyDataSetChanged is how the rows change.
     */
    private ArrayList<MemberListBean> inviteWhoModels = new ArrayList<>();

    private RecyclerView inviteWhoRecyclerView;

    private RViewAdapter<MemberListBean> inviteWhoAdapter;

    private OnSelectedMemberListener onSelectedMemberListener;

    private EmptyErrorView emptyView;

    private SmartRefreshLayout refreshLayout;

    /**
     * Zero-based index of the next page to request. It is incremented only after a non-empty page
     * arrives, and refresh and retry reset it to 0 so the next success replaces the list instead
     * of appending to it.
     */
    private int        mPage = 0;
    /**
     * Holds the server's hasMore flag from the last response that carried a fansVoList.
     */
    private boolean    hasMore = true;
    private List<MemberListBean> inviteModels;

    public AudioRoomInviteWhoDialog(@NonNull Context context, OnSelectedMemberListener listener,List<MemberListBean> inviteWhoModels) {
        super(context);
        this.onSelectedMemberListener = listener;
        this.inviteModels = inviteWhoModels;
    }

    @Override
    protected void bindView(View view) {
        // Order matters: the refresh layout, empty view and adapter must all exist before the
        // first request, because its callbacks touch every one of them.
        initTopLayout(view);
        initRefreshLayout(view);
        initRecyclerView(view);
        requestAudiencesList();
    }

    private void initTopLayout(View view) {
        view.findViewById(R.id.iv_audio_room_invite_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 获取粉丝数据
     */
    private void requestAudiencesList() {
        Map<String, String> param = new HashMap<>();
        param.put("pageIndex", String.valueOf(mPage));
        // Every request asks for a fixed page of 10 fans, so the list grows in steps of up to 10
        // rows.
        param.put("pageSize", "10");

        HttpHelper.getInstance().post("api/queryFansList", param, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject content = JSONObject.parseObject(result);

                JSONObject data = content.getJSONObject("data");
                // A response without data or without fansVoList is routed into onFailure with code
                // 1000, so the refresh indicator still finishes and, on the first page, the empty
                // view appears.
                if (data == null || !data.containsKey("fansVoList")) {
                    onFailure(1000, "数据异常");
                    return;
                }

                // getBooleanValue yields false when the key is absent, so a response without the
                // flag also stops further loading.
                hasMore = data.getBooleanValue("hasMore");

                JSONArray jsonArray = data.getJSONArray("fansVoList");
                if (jsonArray != null && jsonArray.size() > 0) {
                    List<MemberListBean> dataListUser = JSONObject.parseArray(jsonArray.toJSONString(), MemberListBean.class);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // mPage is read when the posted task runs. Trace: the first load has
                            // mPage 0, so the list is cleared and filled, mPage becomes 1 and the
                            // refresh is finished; the next load-more starts at 1, mPage becomes
                            // 2, and the load-more footer is finished instead.
                            if (mPage == 0) {
                                inviteWhoModels.clear();
                            }
                            inviteWhoModels.addAll(dataListUser);
                            mPage++;
                            refreshLayout.setVisibility(View.VISIBLE);
                            if (mPage == 1) {
                                refreshLayout.finishRefresh(true);
                            }else {
                                refreshLayout.finishLoadMore(true);
                            }
                            emptyView.setVisibility(View.GONE);
                            inviteWhoAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // An empty first page shows the empty view; an empty later page changes
                    // nothing in this branch.
                    if (mPage == 0) {
                        showEmptyView();
                    }
                }
                // Posted after the list-update task, so it runs after finishLoadMore and leaves
                // the footer in its no-more-data state.
                if (!hasMore) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On the first page a failure replaces the list with the empty view. On
                        // later pages it only stops the load-more spinner with a failed status and
                        // keeps the rows already shown.
                        if (mPage == 0) {
                            refreshLayout.finishRefresh(false);
                            showEmptyView();
                        }else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * 展示无数据页面
     */
    private void showEmptyView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setVisibility(View.GONE);
                emptyView.showDataEmpty();
            }
        });
    }

    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.invite_who_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more uses the current mPage, which already points one past the last page
                // loaded.
                requestAudiencesList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 0;
                requestAudiencesList();
            }
        });

        emptyView = view.findViewById(R.id.invite_who_empty_view);
        emptyView.setEmptyTips1("你还没有保粉哦");
        emptyView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry from the empty view starts over from the first page, like a
                // pull-to-refresh.
                mPage = 0;
                requestAudiencesList();
            }
        });
    }

    private void initRecyclerView(View view) {
        inviteWhoRecyclerView = view.findViewById(R.id.invite_who_recycler_view);
        inviteWhoRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        inviteWhoAdapter = new RViewAdapter<>(inviteWhoModels);
        inviteWhoAdapter.addItemStyles(new RViewItem<MemberListBean>() {
            @Override
            public int getItemLayout() {
                return R.layout.item_audio_room_invite_who_recycler_view;
            }

            @Override
            public View getItemView() {
                return null;
            }

            @Override
            public boolean isItemView(MemberListBean model, int position) {
                // Every item uses this single row style.
                return true;
            }

            @Override
            public void convert(RViewHolder holder, MemberListBean data, int position) {
                ImageView imageView = holder.getView(R.id.iv_invite_who_image);
                ImageUtils.load(imageView, data.getHeadImageUrl(), R.drawable.header_default);

                TextView name = holder.getView(R.id.tv_invite_who_name);
                name.setText(data.getUserName());

                TextView invite = holder.getView(R.id.tv_invite_who_invite);
                // The bound bean rides on the button's tag, so the click handler reads the member
                // shown in that row when it is tapped.
                invite.setTag(data);
                invite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMAgent.builder().context(mContext).eventId("hearAndSayDetail_CreateactivitiesInvitationTA_CLICK").send();
                        EsLog.builder()
                                .target("hearAndSayDetail_CreateactivitiesInvitationTA_CLICK")
                                .eventTypeName("房间详情页_创建活动_邀请TA_点击")
                                .click()
                                .save();
                        StandardLog.click()
                                .setRefer(PointManager.previousPage)
                                .setUrl(PointManager.currentPage)
                                .target("hearAndSayDetail_CreateactivitiesInvitationTA_CLICK")
                                .eventTypeName("房间详情页_创建活动_邀请TA_点击")
                                .save();
                        MemberListBean m =  (MemberListBean) v.getTag();
                        // The listener is told only when the member has a non-empty fans user
                        // number, but the dialog closes on every tap.
                        if (!TextUtils.isEmpty(m.getFansUserNo()) && onSelectedMemberListener != null) {
                            onSelectedMemberListener.onSelected(m);
                        }
                        dismiss();
                    }
                });
            }
        });

        inviteWhoRecyclerView.setAdapter(inviteWhoAdapter);
    }

    /**
     * Full screen width and 550dp tall, anchored to the bottom of the screen with the slide
     * animation style below.
     */
    @Override
    protected int getDialogWidth() {
        return DollyUtils.getScreenWidth(mContext);
    }

    @Override
    protected int getDialogHeight() {
        return DollyUtils.dp2px(550);
    }

    @Override
    protected int getDialogAnimations() {
        return R.style.anim_risk_filter_dialog;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_audio_room_invite_who_dialog;
    }
}
