/*
 * A bottom dialog, 550dp tall, that lists the activities of the room in AudioRoomData.sRoomNo,
 * loaded ten at a time from "api/queryActivityToStartList" through a SmartRefreshLayout. bindView
 * only wires up the close button, the refresh layout, the list and the create button. Rows appear
 * once refreshShow, refresh or a pull-to-refresh resets mPage to 0 and calls
 * requestEditActivityList, and later pages come from load-more. A page-0 reply replaces
 * editActivityModels and later replies append to it, both inside runnables posted to mHandler. The
 * edit icon and the create button each open an AudioRoomCreateActivityDialog.
 */
package com.obroto.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.AudioRoomNoticeBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.view.EmptyErrorView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioRoomEditActivityDialog extends CommonDialog {
    /**
     * Shown instead of the list when the first page comes back empty.
     */
    private EmptyErrorView emptyView;

    public AudioRoomEditActivityDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The index of the next page to request. It goes up by one only when a non-empty page is
     * applied, and the refresh paths reset it to 0.
     */
    private int mPage = 0;
    private SmartRefreshLayout refreshLayout;
    /**
     * Taken from the reply's "hasNext". When it is false, load-more is marked as having no more
     * data.
     */
    private boolean hasMore = true;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private ArrayList<AudioRoomNoticeBean> editActivityModels = new ArrayList<>();
    private RViewAdapter<AudioRoomNoticeBean> editActivityAdapter;

    @Override
    protected void bindView(View dialogView) {
        initTopLayout(dialogView);
        initRefreshLayout(dialogView);
        initRecyclerView(dialogView);
        initBottomLayout(dialogView);
    }

    private void initBottomLayout(View dialogView) {
        dialogView.findViewById(R.id.tv_audio_room_edit_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_CreateactivitiesCreateactivities_CLICK").send();
                EsLog.builder()
                        .target("hearAndSayDetail_CreateactivitiesCreateactivities_CLICK")
                        .eventTypeName("房间详情页_创建活动_创建活动_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSayDetail_CreateactivitiesCreateactivities_CLICK")
                        .eventTypeName("房间详情页_创建活动_创建活动_点击").save();
                // Opens an empty editor for a new activity and then closes this list. The edit
                // icon path below keeps this dialog open.
                AudioRoomCreateActivityDialog dialog = new AudioRoomCreateActivityDialog(mContext);
                dialog.show();
                dismiss();
            }
        });
    }

    private void initRecyclerView(View dialogView) {
        RecyclerView recyclerView = dialogView.findViewById(R.id.edit_activity_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        editActivityAdapter = new RViewAdapter<>(editActivityModels);
        editActivityAdapter.addItemStyles(new RViewItem<AudioRoomNoticeBean>() {
            @Override
            public void convert(RViewHolder holder, AudioRoomNoticeBean bean, int i) {
                TextView tvTitle = (TextView) holder.getView(R.id.tv_audio_room_edit_title);
                TextView tvDate = (TextView) holder.getView(R.id.tv_audio_room_edit_date);
                ImageView ivEdit = (ImageView) holder.getView(R.id.iv_audio_room_edit);
                tvTitle.setText(bean.getActivityName());
                tvDate.setText(bean.getStartTime());
                // The bean is stored on the icon and read back in the click handler. convert
                // resets it on every bind, so a recycled row always points at its current bean.
                ivEdit.setTag(bean);
                ivEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMAgent.builder().context(mContext).eventId("hearAndSayDetail_CreateactivitiesEditingactivity_CLICK").send();
                        EsLog.builder()
                                .target("hearAndSayDetail_CreateactivitiesEditingactivity_CLICK")
                                .eventTypeName("房间详情页_创建活动_编辑活动_点击").click().save();
                        StandardLog.click()
                                .setRefer(PointManager.previousPage)
                                .setUrl(PointManager.currentPage)
                                .target("hearAndSayDetail_CreateactivitiesEditingactivity_CLICK")
                                .eventTypeName("房间详情页_创建活动_编辑活动_点击").save();
                        AudioRoomNoticeBean tag = (AudioRoomNoticeBean) v.getTag();
                        AudioRoomCreateActivityDialog dialog = new AudioRoomCreateActivityDialog(mContext);
                        // The editor is shown first and then filled with the tapped activity
                        // through bindData.
                        dialog.show();
                        dialog.bindData(tag);
                    }
                });
            }

            @Override
            public int getItemLayout() {
                return R.layout.item_audio_room_edit_activity_recycler_view;
            }

            @Override
            public View getItemView() {
                // Returning null here means rows are inflated from getItemLayout.
                return null;
            }

            @Override
            public boolean isItemView(AudioRoomNoticeBean audioRoomNoticeBean, int i) {
                // One item style matches every bean, so all rows share a single layout.
                return true;
            }
        });
        recyclerView.setAdapter(editActivityAdapter);
    }

    private void requestEditActivityList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomNo", AudioRoomData.sRoomNo);
        params.put("page", String.valueOf(mPage));
        // Pages hold 10 items, and the page index is the zero-based mPage.
        params.put("size", "10");
        HttpHelper.getInstance().post("api/queryActivityToStartList", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                JSONObject dataObj = object.getJSONObject("data");
                // A reply without "data" or "activityShowBeanList" is routed to onFailure with
                // code 1000, which only ends the refresh or load spinner as failed.
                if (dataObj != null && dataObj.containsKey("activityShowBeanList")) {
                    // hasMore is updated before the array is checked, so an empty last page still
                    // stops further load-more.
                    hasMore = dataObj.getBooleanValue("hasNext");
                    JSONArray jsonArray = dataObj.getJSONArray("activityShowBeanList");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        final List<AudioRoomNoticeBean> activityRoomNotices = JSON.parseArray(jsonArray.toJSONString(), AudioRoomNoticeBean.class);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Example: a refresh that returns 10 items clears the list, adds
                                // them, raises mPage to 1 and ends the refresh as successful. The
                                // next load-more that returns 10 items appends them, raises mPage
                                // to 2 and ends the load-more.
                                if (mPage == 0) {
                                    editActivityModels.clear();
                                }
                                editActivityModels.addAll(activityRoomNotices);
                                refreshLayout.setVisibility(View.VISIBLE);
                                mPage++;
                                if (mPage == 1) {
                                    refreshLayout.finishRefresh(true);
                                } else {
                                    refreshLayout.finishLoadMore(true);
                                }
                                emptyView.setVisibility(View.GONE);
                                editActivityAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // An empty array on page 0 switches to the empty view. On later pages it
                        // leaves the list and mPage unchanged.
                        if (mPage == 0) {
                            showEmptyView();
                        }
                    }
                    if (!hasMore) {
                        // This runnable is posted after the append runnable on the same handler,
                        // so it runs second and marks the end of the data once the last page is
                        // already shown.
                        mHandler.post(new Runnable() {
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
            public void onFailure(int code, String message) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure at mPage 0 belongs to a refresh, and any other failure belongs
                        // to a load-more, so the matching spinner is ended as failed.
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

    private void showEmptyView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Hides the whole refresh layout along with the list, and the page-0 success path
                // makes it visible again.
                refreshLayout.setVisibility(View.GONE);
                emptyView.showDataEmpty();
            }
        });
    }

    private void initRefreshLayout(View dialogView) {
        refreshLayout = dialogView.findViewById(R.id.edit_activity_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more requests the current mPage, which already points past the last applied
                // page.
                requestEditActivityList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 0 so that the reply replaces the list rather than
                // appending to it.
                mPage = 0;
                requestEditActivityList();
            }
        });

        emptyView = dialogView.findViewById(R.id.edit_activity_empty_view);
        emptyView.setEmptyTips1("暂时没有活动，快来创建吧~");
    }

    private void initTopLayout(View dialogView) {
        dialogView.findViewById(R.id.iv_edit_activity_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_CreateactivitiesClose_CLICK").send();
                EsLog.builder()
                        .target("hearAndSayDetail_CreateactivitiesClose_CLICK")
                        .eventTypeName("房间详情页_创建活动_关闭_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSayDetail_CreateactivitiesClose_CLICK")
                        .eventTypeName("房间详情页_创建活动_关闭_点击").save();
                dismiss();
            }
        });
    }

    @Override
    protected int getDialogHeight() {
        // A fixed 550dp height, converted to pixels; the width is the full screen width.
        return DollyUtils.dp2px(550);
    }

    @Override
    protected int getDialogWidth() {
        return DollyUtils.getScreenWidth(mContext);
    }

    /**
     * Shows the dialog and loads the first page. refresh below reloads from page 0 without calling
     * show.
     */
    public void refreshShow() {
        show();
        mPage = 0;
        requestEditActivityList();
    }

    public void refresh() {
        mPage = 0;
        requestEditActivityList();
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
        return R.layout.layout_audio_room_edit_activity_dialog;
    }
}
