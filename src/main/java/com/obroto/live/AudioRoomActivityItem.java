/*
 * Binds one scheduled audio-room activity into a recycler row: an optional date header, the start
 * time, the title and description, subscribe and share icons, and a horizontal strip of members.
 * Tapping subscribe logs the click to three trackers, may first pass through a login page, and
 * then posts api/subscribeActivity. Its callback is posted to the main-looper handler, sets the
 * bean's subscribe flag and refreshes the outer adapter. After a successful subscription it asks
 * for calendar permissions and adds a reminder.
 */
package com.obroto.live;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.activity.OnLoginPluginListener;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.AudioRoomNoticeBean;
import com.obroto.bean.MemberListBean;
import com.obroto.bean.ShareInfoBean;
import com.obroto.dialog.NewShareDialog;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.CalendarReminderUtils;
import com.obroto.utils.DateTimeUtil;
import com.obroto.utils.LoginComponentUtil;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.permission.DefaultDenyCallback;
import com.obroto.utils.permission.PermissionUtil;

import java.util.HashMap;
import java.util.List;

public class AudioRoomActivityItem implements RViewItem<AudioRoomNoticeBean> {
    /**
     * Must be an Activity, because checkWriteCalendar casts it to one.
     */
    private Context mContext;
    /**
     * Outer list adapter; it is refreshed after a subscription result so the subscribe icon is
     * redrawn.
     */
    private RViewAdapter<AudioRoomNoticeBean> adapter;
    /**
     * Bound to the main looper, so the bean and adapter updates run on the main thread whatever
     * thread the HTTP callback arrives on.
     */
    private Handler handler;

    public AudioRoomActivityItem(Context mContext, RViewAdapter<AudioRoomNoticeBean> adapter) {
        this.adapter = adapter;
        this.mContext = mContext;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean isItemView(AudioRoomNoticeBean o, int position) {
        // Accepts every bean at every position, so this is the only style this adapter needs.
        return true;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_audio_room_notice_recycler_view;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void convert(RViewHolder holder, final AudioRoomNoticeBean activityBean, int position) {

        TextView tvDay = (TextView) holder.getView(R.id.tv_notice_day);
        // The text is set only when the date is shown, so a hidden header may keep text from a
        // recycled row.
        tvDay.setVisibility(activityBean.isShowDate() ? View.VISIBLE : View.GONE);
        if (activityBean.isShowDate()) {
            tvDay.setText(activityBean.getShowDateString());
        }

        TextView startTime = (TextView) holder.getView(R.id.tv_notice_start_time);
        TextView activityName = (TextView) holder.getView(R.id.tv_notice_title);
        TextView activityDesc = (TextView) holder.getView(R.id.tv_notice_desc);
        // The inner call applies the full date-time pattern to the raw start time, and the outer
        // call applies HH:mm to that result, so only hours and minutes are shown.
        startTime.setText(DateTimeUtil.getInstance().transform("HH:mm", DateTimeUtil.getInstance()
                .transform("yyyy-MM-dd HH:mm:ss", activityBean.getStartTime())));
        activityName.setText(activityBean.getActivityName());
        activityDesc.setText(activityBean.getActivityDesc());

        ImageView subscribeImg = (ImageView) holder.getView(R.id.iv_audio_room_subscribe);
        subscribeImg.setImageResource(activityBean.isSubscribeStatus() ? R.drawable.icon_audio_room_notice_check : R.drawable.icon_audio_room_notice);
        // Both click listeners read the bean back from the view tag rather than from the convert
        // arguments.
        subscribeImg.setTag(activityBean);
        // Once subscribed, the icon shows the checked drawable and is disabled, so it cannot be
        // tapped again.
        subscribeImg.setEnabled(!activityBean.isSubscribeStatus());
        subscribeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("appointmentRoom_order_CLICK").send();
                EsLog.builder().target("appointmentRoom_order_CLICK").eventTypeName("话题预约页_预约话题").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("appointmentRoom_order_CLICK")
                        .eventTypeName("话题预约页_预约话题")
                        .save();

                // When the login component is on for "roomplan", the request waits for the login
                // page; only onLoginSuccess is handled, so no request is sent unless login
                // succeeds.
                if (LoginComponentUtil.isLoginComponent("roomplan")) {
                    OneKeyLoginUtil.getInstance().loginPage(mContext, "AudioRoomHistory", new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String sid) {
                            AudioRoomNoticeBean bean_data = (AudioRoomNoticeBean) v.getTag();
                            requestSubscribeActivity(bean_data);
                        }
                    });
                } else {
                    AudioRoomNoticeBean bean_data = (AudioRoomNoticeBean) v.getTag();
                    requestSubscribeActivity(bean_data);
                }
            }
        });

        ImageView shareImg = (ImageView) holder.getView(R.id.iv_audio_room_share);
        shareImg.setTag(activityBean);
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AudioRoomNoticeBean bean_data = (AudioRoomNoticeBean) v.getTag();
                NewShareDialog dialog = new NewShareDialog(mContext);
                dialog.setSource("APP_SHARE");
                // The share info carries only the activity's name and description, with
                // "APP_SHARE" as the source.
                ShareInfoBean shareBean = new ShareInfoBean();
                shareBean.setTitle(bean_data.getActivityName());
                shareBean.setDesc(bean_data.getActivityDesc());
                dialog.setShareInfoBean(shareBean);
            }
        });


        List<MemberListBean> memberList = activityBean.getMemberList();
        RecyclerView memberRecyclerView = (RecyclerView) holder.getView(R.id.room_card_recycler_view);
        // A new layout manager and adapter are created on every bind, so a recycled row never
        // keeps another row's members.
        initMemberRecyclerView(memberRecyclerView, memberList);
    }

    private void initMemberRecyclerView(RecyclerView memberRecyclerView, List<MemberListBean> memberList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        memberRecyclerView.setLayoutManager(layoutManager);
        // A raw adapter over the member list, with AudioRoomMemberItem as its only style.
        RViewAdapter adapter = new RViewAdapter(memberList);
        adapter.addItemStyles(new AudioRoomMemberItem());
        memberRecyclerView.setAdapter(adapter);
    }

    private void requestSubscribeActivity(AudioRoomNoticeBean activityBean) {
        HashMap<String, String> param = new HashMap<>();
        // The activity number is the only request parameter.
        param.put("activityNo", activityBean.getActivityNo());

        HttpHelper.getInstance().post("api/subscribeActivity", param, new ICallback() {
            @Override
            public void onSuccess(String response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the flag and then notifying redraws the row with the checked,
                        // disabled icon, before the calendar step starts.
                        activityBean.setSubscribeStatus(true);
                        adapter.notifyDataSetChanged();
                        checkWriteCalendar(activityBean);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the flag is forced back to false, which re-enables the icon
                        // so the user can try again.
                        activityBean.setSubscribeStatus(false);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void checkWriteCalendar(AudioRoomNoticeBean activityBean) {
        // Both read and write calendar permissions are requested together; the deny callback needs
        // an Activity, hence the cast of mContext.
        PermissionUtil.builder().permission(Manifest.permission.READ_CALENDAR)
                .permission(Manifest.permission.WRITE_CALENDAR)
                .context(mContext).build().request(new DefaultDenyCallback((Activity) mContext) {
            @Override
            public void allow() {
                // The reminder starts 600000 ms before the activity, for example at 999,400,000
                // for a start of 1,000,000,000.
                CalendarReminderUtils.addCalendarEvent(mContext,
                        activityBean.getActivityName(),
                        activityBean.getActivityDesc(),
                        activityBean.getStartTimeLong() - 10 * 60 * 1000, 1);
            }
        });
    }

    /**
     * Returns null for a null or empty list or an out-of-range index. For example, with three
     * members position 2 gives the last one, while position 3 or -1 gives null.
     */
    private MemberListBean chooseUserModel(List<MemberListBean> arr, int position) {
        boolean isNull = (arr == null || arr.size() == 0);
        boolean outRange = !isNull && (position < 0 || position >= arr.size());
        if (isNull || outRange) return null;
        return arr.get(position);
    }

    @Override
    public View getItemView() {
        // Returns no prebuilt view; the row layout comes from getItemLayout.
        return null;
    }

}
