/*
 * Shows a paged list of audio-room members asking to go on mic, lets the operator accept one, and
 * switches to an empty view when there is nothing to show. initView wires the refresh layout,
 * empty view and RecyclerView, then loads page 0 through requestApplyList, which posts to
 * api/wheatList. Results are merged into applyModels on mHandler, and mPage advances by one per
 * non-empty page. Accepting a row calls api/wheatOperate and removes that row; when the list
 * empties, it reloads from page 0. EventBus keys received in onReceiveEvent either reload the list
 * or append one member.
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
import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.live.AudioRoomMemberBean;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyToast;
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

public class AudioRoomApplyFragment extends BaseFragment {

    /**
     * This same list instance is handed to the adapter, so it must be changed in place and the
     * adapter notified; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<AudioRoomMemberBean> applyModels = new ArrayList<>();
    private RViewAdapter<AudioRoomMemberBean> applyAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Index of the next page to request. 0 means the next response replaces the list and finishes
     * a refresh; it goes up only after a page that returned items.
     */
    private int mPage = 0;
    /**
     * Taken from the latest list response; when false, load-more is closed with no more data.
     */
    private boolean hasMore;
    private AudioRoomEmptyView applyEmptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_room_apply;
    }

    @Override
    protected void initView(View rootView) {
        // The refresh layout, empty view and adapter all exist before the first request, because
        // the response callbacks touch all three.
        initRefreshLayout(rootView);
        initApplyRecyclerView(rootView);
        requestApplyList();
    }

    @Override
    protected String getUMPageName() {
        return null;
    }

    private void initRefreshLayout(View rootView) {
        refreshLayout = rootView.findViewById(R.id.apply_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more sends the current mPage, which already points one past the last page
                // loaded.
                requestApplyList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 0 makes the response clear the list and finish the refresh instead
                // of a load-more.
                mPage = 0;
                requestApplyList();
            }
        });

        /**
         * 空页面
         */
        applyEmptyView = rootView.findViewById(R.id.apply_empty_view);
        applyEmptyView.setOnRetryClickListener(new OnRetryClickListener() {
            @SingleClick
            @Override
            public void onRetryClick() {
                //友盟埋点
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_applicationlistInvitation_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_applicationlistInvitation_CLICK").eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u4e3b\u6301\u4eba\u7533\u8bf7\u4e0a\u9ea6tab_\u9080\u8bf7\u597d\u53cb_\u70b9\u51fb").click().save();

                // With any audience members present, the tab-switch event key is posted; with
                // none, the share-dialog key is posted instead.
                if(AudioRoomData.sAudiences.size() > 0){
                    EventBus.getDefault().post(new BaseEvent("key_text_room_manager_switch_tab", null));
                }else{
                    EventBus.getDefault().post(new BaseEvent("key_text_room_show_share_dialog", null));
                }
            }
        });
    }

    private void requestApplyList() {
        HashMap<String, String> props = new HashMap<>();
        props.put("roomNo", AudioRoomData.sRoomNo);
        props.put("activityNo", AudioRoomData.sActivityNo);
        // pageIndex is zero-based. For example, after two pages have loaded, mPage is 2 and the
        // third page is requested.
        props.put("pageIndex", String.valueOf(mPage));
        props.put("pageSize", "10");
        HttpHelper.getInstance().post("api/wheatList", props, new ICallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject data = JSONObject.parseObject(s).getJSONObject("data");
                // A body without data or without wheatListInfoList is sent to onFailure below, the
                // same path as a failed request.
                if (data != null && data.containsKey("wheatListInfoList")) {
                    // hasMore is read before the array is checked, so an empty page still closes
                    // load-more further down.
                    hasMore = data.getBooleanValue("hasMore");
                    JSONArray applyArray = data.getJSONArray("wheatListInfoList");
                    if (applyArray != null && applyArray.size() > 0) {
                        // Parsing runs in the callback; only the list change and the view updates
                        // are posted to mHandler.
                        List<AudioRoomMemberBean> models = JSONObject.parseArray(applyArray.toJSONString(), AudioRoomMemberBean.class);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // mPage is checked inside the posted runnable. Trace: a refresh
                                // sets 0, the response clears the list, appends the items and
                                // makes mPage 1, so finishRefresh runs. The next load-more sends
                                // 1, appends, makes mPage 2 and finishes load-more.
                                if (mPage == 0) {
                                    applyModels.clear();
                                }
                                applyModels.addAll(models);
                                mPage++;
                                refreshLayout.setVisibility(View.VISIBLE);
                                if (mPage == 1) {
                                    refreshLayout.finishRefresh(true);
                                } else {
                                    refreshLayout.finishLoadMore(true);
                                }
                                applyEmptyView.setVisibility(View.GONE);
                                applyAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // An empty array shows the empty view, with personalInfo, only on the
                        // first page. On a later page, only the hasMore check below acts.
                        if (mPage == 0) {
                            /*
                               返回空页面的
                                1. 拿不到申请列表,或者申请列表为空的时候
                                2. 申请失败的时候
                             */
                            showEmptyView(data.getJSONObject("personalInfo"));
                        }
                    }

                    // This runs for both empty and non-empty pages. It is posted after the list
                    // runnable, so on the handler queue the no-more-data call follows
                    // finishLoadMore.
                    if (!hasMore) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        });
                    }

                } else {
                    // Calls this callback's own onFailure with code 1000, so a malformed body is
                    // handled exactly like a network error.
                    onFailure(1000, "数据异常");
                }

            }

            /**
             * 申请失败
             */
            @Override
            public void onFailure(int code, String msg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure on the first page ends the refresh as unsuccessful and shows
                        // the empty view with no personal info. A failure on a later page only
                        // ends the load-more and keeps the items already shown.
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
     * Posts to mHandler, so it can be called from the network callback. The whole refresh layout
     * is hidden while the empty view is shown.
     */
    private void showEmptyView(JSONObject personalInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                applyEmptyView.bindData(personalInfo);
                applyEmptyView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initApplyRecyclerView(View rootView) {
        RecyclerView rvApply = rootView.findViewById(R.id.apply_recycler_view);
        rvApply.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter reads applyModels directly, which is why every change to that list is
        // followed by a notify call.
        applyAdapter = new RViewAdapter<>(applyModels);
        applyAdapter.addItemStyles(new RViewItem<AudioRoomMemberBean>() {
            @Override
            public int getItemLayout() {
                return R.layout.item_audio_room_apply_recycler_view;
            }

            @Override
            public View getItemView() {
                return null;
            }

            @Override
            public boolean isItemView(AudioRoomMemberBean dataModel, int position) {
                // There is a single item style, and it matches every position.
                return true;
            }

            @Override
            public void convert(RViewHolder holder, AudioRoomMemberBean dataModel, int position) {
                ImageView applyIamge = holder.getView(R.id.iv_apply_image);
                TextView applyName = holder.getView(R.id.tv_apply_name);
                TextView applyAccept = holder.getView(R.id.tv_apply_accept);

                ImageUtils.load(applyIamge, dataModel.getUserImg(), R.drawable.header_default);
                applyName.setText(dataModel.getNickname());

                /* 头像图标 */
                int applyRoleId = dataModel.getImageRole();
                ImageView ivApplyRole = holder.getView(R.id.iv_apply_role);
                // getImageRole is used directly as a drawable resource id, and 0 means no badge.
                // INVISIBLE keeps the badge's space, so rows stay aligned.
                if (applyRoleId == 0) {
                    ivApplyRole.setVisibility(View.INVISIBLE);
                } else {
                    ivApplyRole.setVisibility(View.VISIBLE);
                    ivApplyRole.setImageResource(applyRoleId);
                }

                /* 头像边框 */
                int applyImageRoleColor = dataModel.getImageRoleColor();
                BorderLayout applyBorder = holder.getView(R.id.apply_border_layout);
                applyBorder.setBorderColor(applyImageRoleColor);

                /* 标签 */
                TextView tvApplyLabel = holder.getView(R.id.tv_apply_label);
                String showLabel = dataModel.getShowLabel();
                if (TextUtils.isEmpty(showLabel)) {
                    tvApplyLabel.setVisibility(View.GONE);
                } else {
                    tvApplyLabel.setVisibility(View.VISIBLE);
                    tvApplyLabel.setText(showLabel);
                }

                // Each bind stores the row's bean on the accept button, and the click handler
                // reads it back from the tag, so a recycled holder always acts on the member it
                // currently shows.
                applyAccept.setTag(dataModel);
                applyAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //友盟埋点
                        UMAgent.builder().context(mContext).eventId("hearAndSayDetail_applylistAccept_CLICK").send();
                        EsLog.builder().target("hearAndSayDetail_applylistAccept_CLICK").eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u7533\u8bf7\u4e0a\u9ea6list_\u63a5\u53d7_\u70b9\u51fb").click().save();

                        AudioRoomMemberBean model = (AudioRoomMemberBean) v.getTag();
                        requestUpMicrophone(model.getUserNo());
                    }
                });
            }
        });
        rvApply.setAdapter(applyAdapter);
    }

    /**
     * 接受上麦申请
     */
    private void requestUpMicrophone(String applyUserNo) {
        // Accepting an application sends wheatEvent "up" with wheatType "authorize". The operator
        // number comes from AudioRoomData.sHost.
        HashMap<String, String> params = new HashMap<>();
        params.put("wheatUserNo", applyUserNo);
        params.put("operateUserNo", AudioRoomData.sHost.getUserNo());
        params.put("roomNo",  AudioRoomData.sRoomNo);
        params.put("activityNo",  AudioRoomData.sActivityNo);
        params.put("wheatEvent", "up");
        params.put("wheatType", "authorize");
        HttpHelper.getInstance().post("api/wheatOperate", params, new ICallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject data = JSONObject.parseObject(s).getJSONObject("data");
                // A ret of true removes the row on mHandler; false shows errMsg as a toast. A body
                // with no data or no ret does nothing, and so does a failed request.
                if(data != null && data.containsKey("ret")){
                    boolean success = data.getBooleanValue("ret");
                    if(success){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //接受成功，把申请列表中的撤下
                                deleteApply(applyUserNo);
                            }
                        });
                    }else{
                        DollyToast.showToast(data.getString("errMsg"));
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * An empty userNo is ignored, since it could not match a row.
     */
    private void deleteApply(String userNo){
        if(TextUtils.isEmpty(userNo)){
            return;
        }

        int removePosition = -1;
        // Linear search that stops at the first matching userNo, so only one row is removed even
        // if duplicates exist. If nothing matches, nothing changes.
        for (int i = 0, size = applyModels.size(); i < size; i++) {
            AudioRoomMemberBean templeModel = applyModels.get(i);
            if (userNo.equals(templeModel.getUserNo())) {
                removePosition = i;
                break;
            }
        }

        if(removePosition > -1){
            applyModels.remove(removePosition);
            // Notifies only the removed position, so the other rows are not rebound.
            applyAdapter.notifyItemRemoved(removePosition);

            checkShowEmpty();
        }
    }

    /**
     * 检测显示空的页面
     */
    private void checkShowEmpty(){
        // After the last application is accepted, the list reloads from page 0, so the server
        // response decides between new items and the empty view.
        if(applyModels.size() == 0){
            mPage = 0;
            requestApplyList();
        }
    }

    /**
     * 监听申请上麦
     */
    @Override
    public void onReceiveEvent(String key, Object data) {
        // Keys not listed here are ignored.
        switch (key) {
            case "key_text_room_refresh_manager":
                //刷新，重新加载申请麦序
                mPage = 0;
                requestApplyList();
                break;
            case "key_text_room_apply_add":
                //成员申请上麦
                applyModels.add((AudioRoomMemberBean) data);
                refreshLayout.setVisibility(View.VISIBLE);
                // Hides the empty view and shows the list again, in case the list had been empty
                // before this member arrived.
                applyEmptyView.setVisibility(View.GONE);
                applyAdapter.notifyDataSetChanged();
                break;
        }
    }
}
