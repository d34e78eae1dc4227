/*
 * Shows a bottom sheet listing an audio room's upcoming activities, loaded page by page from the
 * server, and lets the user subscribe to each one and then add a calendar reminder. refreshShow,
 * pull-to-refresh and the retry button all reset mPage to 0, while load-more asks for whatever
 * mPage currently holds. Each response is parsed in the HTTP callback, and every list and view
 * change is posted through mHandler. There the items go into noticeModels, which the adapter
 * shares, checkShowDate recomputes the day headers and mPage moves forward. A tap on an item's
 * subscribe icon calls a second endpoint, and on success the code asks for calendar permissions
 * before writing the reminder.
 */
package com.obroto.dialog;

import android.Manifest;
import android.app.Activity;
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
import com.obroto.bean.MemberListBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.live.AudioRoomMemberItem;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.CalendarReminderUtils;
import com.obroto.utils.DateTimeUtil;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.permission.DefaultDenyCallback;
import com.obroto.utils.permission.PermissionUtil;
import com.obroto.view.EmptyErrorView;
import com.obroto.view.OnRetryClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AudioRoomActivityNoticeDialog extends CommonDialog {

    private EmptyErrorView emptyView;
    /**
     * The adapter holds this same list object, so changes here show up after notifyDataSetChanged.
     * Page 0 results replace the contents and later pages append to them.
     */
    private ArrayList<AudioRoomNoticeBean> noticeModels = new ArrayList<>();
    private RViewAdapter<AudioRoomNoticeBean> activityAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Zero-based index of the next page to ask for. It goes up only after a non-empty page has
     * been applied on the handler.
     */
    private int mPage = 0;
    /**
     * Set from each response's hasNext and read right after that to decide whether load-more
     * should end.
     */
    private boolean hasMore = true;

    public AudioRoomActivityNoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_audio_room_notice_dialog;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogAnimations() {
        return R.style.anim_risk_filter_dialog;
    }

    @Override
    protected int getDialogWidth() {
        return DollyUtils.getScreenWidth(mContext);
    }

    @Override
    protected int getDialogHeight() {
        return DollyUtils.dp2px(550);
    }

    @Override
    protected void bindView(View view) {
        initTopLayout(view);
        initRefreshLayout(view);
        initRecyclerView(view);
    }

    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.notice_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mPage is sent unchanged because it already points one past the last page
                // applied.
                requestNoticeList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 0 makes the success handler clear the list instead of
                // appending to it.
                mPage = 0;
                requestNoticeList();
            }
        });

        emptyView = view.findViewById(R.id.notice_empty_view);
        emptyView.setEmptyTips1("暂无下场活动预告，敬请期待吧~");
        emptyView.setEmptyImage(R.drawable.icon_empty_clock);
        emptyView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry from the empty or error state always starts again from the first page.
                mPage = 0;
                requestNoticeList();
            }
        });
    }

    /**
     * Sends the room number from AudioRoomData.sRoomNo, the page index and a fixed page size of
     * 10. It shares mPage with the success runnable, which advances it.
     */
    private void requestNoticeList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomNo", AudioRoomData.sRoomNo);
        params.put("page", String.valueOf(mPage));
        params.put("size", "10");

        HttpHelper.getInstance().post("api/queryActivityToStartList", params, new ICallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                JSONObject contentJSON = jsonObject.getJSONObject("data");
                if (contentJSON == null || !contentJSON.containsKey("activityShowBeanList")) {
                    // A response without the list is handled through onFailure with code 1000. On
                    // page 0 that shows the empty view, and on a later page it ends load-more as
                    // failed.
                    onFailure(1000, "数据异常");
                    return;
                }
                // getBooleanValue gives false when the key is absent, so a missing hasNext also
                // ends load-more.
                hasMore = contentJSON.getBooleanValue("hasNext");
                JSONArray jsonArray = contentJSON.getJSONArray("activityShowBeanList");
                if (jsonArray != null && jsonArray.size() > 0) {
                    // Parsing happens before the post. Only the list mutation and the view updates
                    // run through mHandler.
                    List<AudioRoomNoticeBean> onSiteModelsTemp = JSON.parseArray(jsonArray.toJSONString(), AudioRoomNoticeBean.class);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // mPage is read when the runnable runs, not when the response arrived.
                            if (mPage == 0) {
                                noticeModels.clear();
                            }
                            noticeModels.addAll(onSiteModelsTemp);
                            checkShowDate(noticeModels);
                            refreshLayout.setVisibility(View.VISIBLE);
                            mPage++;
                            // After the increment, 1 means this was the first page. For example,
                            // page 0 becomes 1 and calls finishRefresh, and page 1 becomes 2 and
                            // calls finishLoadMore.
                            if (mPage == 1) {
                                refreshLayout.finishRefresh(true);
                            } else {
                                refreshLayout.finishLoadMore(true);
                            }
                            emptyView.setVisibility(View.GONE);
                            activityAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // An empty page after the first leaves the loaded items in place.
                    if (mPage == 0) {
                        showEmptyView();
                    }
                }
                // This runs whether or not the page had items, so a last page with items and an
                // empty last page both switch the footer to no-more-data.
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
                        // Page 0 means nothing has been applied yet, so the list is hidden and the
                        // retry view shown. Otherwise only the load-more spinner stops and the
                        // loaded items stay.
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
     * Walks the list in order and compares each item with the last item that got a date header. A
     * header is set only when the calendar day changes. For example, starts at 09:00 Mon, 14:00
     * Mon and 10:00 Tue put headers on the first and third items only. Every item gets its
     * startTimeLong (the calendar reminder reads it); only header items get today/tomorrow flags.
     */
    private void checkShowDate(ArrayList<AudioRoomNoticeBean> audioRoomNoticeBeans) {
        AudioRoomNoticeBean before = null;
        int length = audioRoomNoticeBeans.size();
        for (int i = 0; i < length; i++) {
            // The first item always gets a header and becomes the reference for the items after
            // it.
            if (before == null) {
                before = audioRoomNoticeBeans.get(i);
                before.setShowDate(true);
                before.setStartTimeLong(DateTimeUtil.getInstance().transform("yyyy-MM-dd HH:mm:ss", before.getStartTime()));
                //计算是否是今天
                before.setShowToday(DateTimeUtil.getInstance().isSameDay(new Date(), new Date(before.getStartTimeLong())));
                //计算是否是明天
                before.setShowTomorrow(DateTimeUtil.getInstance().isSameDay(DateTimeUtil.getInstance().getTomorrow(), new Date(before.getStartTimeLong())));
            } else {
                AudioRoomNoticeBean current = audioRoomNoticeBeans.get(i);
                long startTime = DateTimeUtil.getInstance().transform("yyyy-MM-dd HH:mm:ss", current.getStartTime());
                // before is the last item that got a header, not simply the previous item.
                // Comparing against it keeps a same-day run under one header.
                long beforeTime = before.getStartTimeLong();
                current.setStartTimeLong(startTime);
                // The method runs over the whole list after each page, so items from earlier pages
                // are walked again from the first item.
                if (DateTimeUtil.getInstance().isSameDay(new Date(beforeTime), new Date(startTime)) == false) {
                    current.setShowDate(true);
                    current.setShowToday(DateTimeUtil.getInstance().isSameDay(new Date(), new Date(current.getStartTimeLong())));
                    current.setShowTomorrow(DateTimeUtil.getInstance().isSameDay(DateTimeUtil.getInstance().getTomorrow(), new Date(current.getStartTimeLong())));
                    before = current;
                }
            }
        }
    }

    /**
     * Posts through mHandler, so it can be called from the HTTP callback or from a runnable
     * already on the handler. It hides the list and shows the empty state.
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

    private void initTopLayout(View view) {
        ImageView closeImg = view.findViewById(R.id.iv_notice_close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both analytics events are sent before dismiss.
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_UpcomingeventsClose_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_UpcomingeventsClose_CLICK").eventTypeName("房间详情页_活动预告_关闭_点击").click().save();
                dismiss();
            }
        });
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.notice_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is built on noticeModels itself, not on a copy, so requestNoticeList only
        // has to mutate the list and notify.
        activityAdapter = new RViewAdapter<AudioRoomNoticeBean>(noticeModels);
        activityAdapter.addItemStyles(new RViewItem<AudioRoomNoticeBean>() {
            @Override
            public int getItemLayout() {
                return R.layout.item_audio_room_notice_recycler_view;
            }

            @Override
            public View getItemView() {
                return null;
            }

            @Override
            public boolean isItemView(AudioRoomNoticeBean entity, int position) {
                // One item style matches every entry.
                return true;
            }

            @Override
            public void convert(RViewHolder holder, AudioRoomNoticeBean entity, int position) {
                TextView showDateTv = (TextView) holder.getView(R.id.tv_notice_day);
                showDateTv.setVisibility(entity.isShowDate() ? View.VISIBLE : View.GONE);
                // Header text is set only when the header is visible. A hidden header may keep
                // text from an earlier bind, but it is GONE.
                if (entity.isShowDate()) {
                    showDateTv.setText(entity.getShowDateString());
                }

                TextView startTimeTv = (TextView) holder.getView(R.id.tv_notice_start_time);
                TextView titleTv = (TextView) holder.getView(R.id.tv_notice_title);
                TextView descTv = (TextView) holder.getView(R.id.tv_notice_desc);
                // Parses the full timestamp to milliseconds, then formats it as hours and minutes,
                // so a start of 19:30:00 shows as 19:30.
                String startTime = DateTimeUtil.getInstance().transform("HH:mm", DateTimeUtil.getInstance().transform("yyyy-MM-dd HH:mm:ss", entity.getStartTime()));
                startTimeTv.setText(startTime);
                titleTv.setText(entity.getActivityName());
                descTv.setText(entity.getActivityDesc());

                ImageView iconView = (ImageView) holder.getView(R.id.iv_audio_room_subscribe);
                iconView.setImageResource((entity.isSubscribeStatus() ? R.drawable.icon_audio_room_notice_check : R.drawable.icon_audio_room_notice));
                // The tag carries the entity bound right now, so a recycled view's click uses its
                // current item.
                iconView.setTag(entity);
                // The icon is enabled again on every bind. A click disables it until the subscribe
                // result triggers notifyDataSetChanged and the item is bound again.
                iconView.setEnabled(true);
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMAgent.builder().context(mContext).eventId("hearAndSayDetail_UpcomingeventsSubscribe_CLICK").send();
                        EsLog.builder().target("hearAndSayDetail_UpcomingeventsSubscribe_CLICK").eventTypeName("房间详情页_活动预告_订阅_点击").click().save();
                        // Disabling the icon stops repeated taps from sending duplicate subscribe
                        // requests while one is in flight.
                        v.setEnabled(false);
                        AudioRoomNoticeBean activityBean = (AudioRoomNoticeBean) v.getTag();
                        requestSubscribeActivity(activityBean);
                    }
                });

                List<MemberListBean> memberListBean = entity.getMemberList();
                RecyclerView roomCardRecyclerView = (RecyclerView) holder.getView(R.id.room_card_recycler_view);
                // Each bind creates a new horizontal adapter over this item's member list.
                initMemberRecyclerView(roomCardRecyclerView, memberListBean);
            }
        });
        recyclerView.setAdapter(activityAdapter);
    }

    private void initMemberRecyclerView(RecyclerView recyclerView, List<MemberListBean> userList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // A raw-typed adapter with AudioRoomMemberItem as its only item style.
        RViewAdapter xAdapter = new RViewAdapter(userList);
        xAdapter.addItemStyles(new AudioRoomMemberItem());
        recyclerView.setAdapter(xAdapter);
    }

    /**
     * Success marks the item subscribed, rebinds so the check icon shows and the icon is enabled
     * again, and then moves on to the calendar step. Failure sets the status to false and rebinds,
     * which also enables the icon again.
     */
    private void requestSubscribeActivity(AudioRoomNoticeBean activityBean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activityNo", activityBean.getActivityNo());
        HttpHelper.getInstance().post("api/subscribeActivity", params, new ICallback() {
            @Override
            public void onSuccess(String data) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activityBean.setSubscribeStatus(true);
                        activityAdapter.notifyDataSetChanged();
                        checkWriteCalendar(activityBean);
                    }
                });

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activityBean.setSubscribeStatus(false);
                        activityAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void checkWriteCalendar(AudioRoomNoticeBean activityBean) {
        // Asks for both calendar permissions, and the reminder is written only in allow().
        // DefaultDenyCallback is built with mContext cast to Activity, so the dialog must have
        // been created with an Activity context or the cast throws.
        PermissionUtil.builder()
                .permission(Manifest.permission.READ_CALENDAR).permission(Manifest.permission.WRITE_CALENDAR)
                .context(mContext)
                .build().request(new DefaultDenyCallback((Activity) mContext) {
            @Override
            public void allow() {
                // remind ten minutes before the activity starts
                CalendarReminderUtils.addCalendarEvent(mContext, activityBean.getActivityName(), activityBean.getActivityDesc(), activityBean.getStartTimeLong() - 600000L, 1);
            }
        });
    }


    /**
     * Returns null for a null or empty list or an out-of-range index instead of throwing. For
     * example, a list of 3 with index 3 returns null.
     */
    private MemberListBean chooseUserModel(List<MemberListBean> memberList, int index) {
        if (memberList == null || memberList.size() == 0) {
            return null;
        }

        if (index < 0 || index >= memberList.size()) {
            return null;
        }

        return memberList.get(index);
    }

    /**
     * Every opening reloads from page 0. The old items stay visible until the first page's
     * runnable clears the list.
     */
    public void refreshShow() {
        super.show();
        mPage = 0;
        requestNoticeList();
    }
}
