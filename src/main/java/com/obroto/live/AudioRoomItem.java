/*
 * Binds one audio room entry in a list. It fills in the title, the member count, an optional
 * activity label and a horizontal strip of seat members, and it animates a dance indicator only
 * while the room's activity is processing. A tap logs an analytics click whose event id depends on
 * which screen built the item. It then shows a blocking notice while SyncData reports an active
 * sync link, or otherwise goes through clickAudioRoomItem. clickAudioRoomItem reads and writes the
 * static AudioRoomData fields that AudioRoomManager also reads, so the room number and role are
 * set there before AudioRoomActivity starts.
 */
package com.obroto.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.DollyApplication;
import com.obroto.activity.AudioRoomActivity;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.AudioRoomBean;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.MemberListBean;
import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.sync.SyncData;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;
import com.obroto.view.AudioDanceView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AudioRoomItem implements RViewItem<AudioRoomBean> {

    /**
     * Origin tags passed as the from argument and compared with equals in the click handler. Any
     * other value, or null, records no analytics click but still opens the room.
     */
    public static final String FROM_HOME = "home";
    public static final String FROM_SEARCH = "search";
    public static final String FROM_MINE = "mine";

    private Context mContext;
    private String mFrom;
    /**
     * Passed unchanged to AudioRoomBean.isBelongsMe to decide whether the own-room badge is
     * visible.
     */
    private boolean showFlag;

    public AudioRoomItem(Context context, String from, boolean showFlag){
        mContext = context;
        mFrom = from;
        this.showFlag = showFlag;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_hearing_list_view;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public boolean isItemView(AudioRoomBean item, int position) {
        return true;
    }

    @Override
    public void convert(RViewHolder holder, AudioRoomBean data, int position) {
        View allView = holder.getView(R.id.ll_hearing_root_view);
        // The bean is stored as the view tag and read back with getTag in the click handler. The
        // listener therefore acts on whichever bean this recycled view was last bound to.
        allView.setTag(data);
        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each origin sends the same click through UMAgent, EsLog and StandardLog,
                // differing only in target id and page label. StandardLog also records
                // PointManager's previous and current page as refer and url.
                if (FROM_HOME.equals(mFrom)) {
                    UMAgent.builder().context(mContext)
                        .eventId("hearAndSay_detail_CLICK")
                        .send();
                    EsLog.builder().target("hearAndSay_detail_CLICK").eventTypeName("房间列表页_去吃瓜").click().save();
                    StandardLog.click().setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSay_detail_CLICK")
                        .eventTypeName("房间列表页_去吃瓜")
                        .save();
                } else if (FROM_SEARCH.equals(mFrom)) {
                    UMAgent.builder().context(mContext)
                        .eventId("searchRoom_detail_CLICK")
                        .send();
                    EsLog.builder().target("searchRoom_detail_CLICK").eventTypeName("搜索结果页_去吃瓜").click().save();
                    StandardLog.click().setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("searchRoom_detail_CLICK")
                        .eventTypeName("搜索结果页_去吃瓜")
                        .save();
                } else if (FROM_MINE.equals(mFrom)) {
                    UMAgent.builder().context(mContext)
                        .eventId("aboutMyRoom_detail_CLICK")
                        .send();
                    EsLog.builder().target("aboutMyRoom_detail_CLICK").eventTypeName("与我相关页_去吃瓜").click().save();
                    StandardLog.click().setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("aboutMyRoom_detail_CLICK")
                        .eventTypeName("与我相关页_去吃瓜")
                        .save();
                }
                AudioRoomBean audioRoomBean = (AudioRoomBean)v.getTag();
                // While SyncData reports a successful sync link, entry is refused with a notice
                // dialog and clickAudioRoomItem is skipped.
                if (SyncData.sSyncLinkSuccess) {
                    showYouAreInSyncDialog(audioRoomBean);
                } else {
                    clickAudioRoomItem(audioRoomBean);
                }
            }
        });
        ImageView ivMyCreateRoom = (ImageView)holder.getView(R.id.iv_my_create_room);
        ivMyCreateRoom.setVisibility(data.isBelongsMe(showFlag) ? View.VISIBLE : View.GONE);
        AudioDanceView audioDanceViewTitle = (AudioDanceView)holder.getView(R.id.iv_audio_room_title_anim);
        AudioDanceView audioDanceViewSubtitle = (AudioDanceView)holder.getView(R.id.iv_audio_room_subtitle_anim);
        TextView tvTitle = (TextView)holder.getView(R.id.tv_audio_room_title);
        TextView tvCount = (TextView)holder.getView(R.id.tv_audio_room_count);
        TextView tvSubtitle = (TextView)holder.getView(R.id.tv_audio_room_subtitle);
        LinearLayout llSubTitleLabel = (LinearLayout)holder.getView(R.id.ll_sub_title_label);
        // Without an activity name, the subtitle row is hidden and the title-side indicator
        // animates. With a name, the subtitle row shows and the subtitle-side indicator animates
        // instead. Exactly one indicator is started here, before the status check below.
        if (TextUtils.isEmpty(data.getActivityName())) {
            llSubTitleLabel.setVisibility(View.GONE);
            audioDanceViewTitle.setVisibility(View.VISIBLE);
            audioDanceViewTitle.startAnim();
            audioDanceViewSubtitle.setVisibility(View.GONE);
            audioDanceViewSubtitle.stopAnim();
        } else {
            llSubTitleLabel.setVisibility(View.VISIBLE);
            // The show time is prefixed only when the status is to_start. Otherwise the format
            // leaves a leading space, e.g. "%s %s" with "" and "Talk" gives " Talk".
            tvSubtitle.setText(String.format("%s %s",
                "to_start".equals(data.getActivityStatus()) ? data.getActivityShowTime() : "",
                data.getActivityName()));
            audioDanceViewTitle.setVisibility(View.GONE);
            audioDanceViewTitle.stopAnim();
            audioDanceViewSubtitle.setVisibility(View.VISIBLE);
            audioDanceViewSubtitle.startAnim();
        }
        // Overrides the branch above: unless the status is processing, both indicators are hidden
        // and stopped, so animation runs only for a processing activity. Keeping this after the
        // branch matters, because placed first the branch would restart an animation.
        if (!"processing".equals(data.getActivityStatus())) {
            audioDanceViewTitle.setVisibility(View.GONE);
            audioDanceViewTitle.stopAnim();
            audioDanceViewSubtitle.setVisibility(View.GONE);
            audioDanceViewSubtitle.stopAnim();
        }
        tvTitle.setText(data.getRoomName());
        // String.valueOf is needed because TextView.setText(int) would treat the count as a string
        // resource id.
        tvCount.setText(String.valueOf(data.getMemberCount()));
        final List<MemberListBean> list = data.getMemberList();
        RecyclerView recyclerView = (RecyclerView)holder.getView(R.id.room_card_recycler_view);
        // A fresh layout manager and adapter are built on every bind, so a recycled row shows only
        // this room's members.
        initMemberRecyclerView(recyclerView, list);
    }

    /**
     * Offers only a single dismiss button. The bean argument is not read.
     */
    private void showYouAreInSyncDialog(AudioRoomBean currentEntity) {
        DialogUtil.show(mContext, "", "专家在线讲解中，结束再进入房间哦", "", "我知道了", true, new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void clickAudioRoomItem(AudioRoomBean currentEntity) {
        // When a room is already joined and the tapped room differs, the user must first confirm
        // leaving. Tapping the room already joined falls through and reopens it. sRoomNo must be
        // non-null whenever sJoinRoomSuccess is true, since equals is called on it.
        if (AudioRoomData.sJoinRoomSuccess && !AudioRoomData.sRoomNo.equals(currentEntity.getRoomNo())) {
            showYouAreInRoom(currentEntity);
        } else {
            // Stores the target room number and role in shared static state before starting
            // AudioRoomActivity. AudioRoomManager later puts sRoomNo into the server URI. The role
            // is NONE for logged-in users and NOT_LOGIN otherwise.
            AudioRoomData.sRoomNo = currentEntity.getRoomNo();
            if (DollyApplication.isLogin) {
                AudioRoomData.sRoleType = "NONE";
            } else {
                AudioRoomData.sRoleType = "NOT_LOGIN";
            }
            AudioRoomActivity.start(mContext);
        }
    }

    private void initMemberRecyclerView(RecyclerView recyclerView, List<MemberListBean> list) { // 初始化麦位
        // Members are laid out horizontally, each drawn by AudioRoomMemberItem, with the bean's
        // list handed directly to RViewAdapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        RViewAdapter adapter = new RViewAdapter(list);
        adapter.addItemStyles(new AudioRoomMemberItem());
        recyclerView.setAdapter(adapter);
    }

    private void showYouAreInRoom(AudioRoomBean currentEntity) {
        DialogUtil.show(mContext, "", "您有1场正在进行中，\n是否退出", "再考虑下", "退出并加入",  true, new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int which) {
                // Only the confirm button acts: it posts key_text_room_destroy_before with the
                // tapped room number on the default EventBus, leaving the switch to its
                // subscribers. Either button dismisses the dialog.
                if (which == SimpleDialog.BUTTON_CONFIRM) {
                    EventBus.getDefault().post(new BaseEvent("key_text_room_destroy_before", currentEntity.getRoomNo()));
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns null instead of throwing for a null or empty list, or for an index outside 0 to size
     * minus 1. For example, index 3 on a three-element list gives null.
     */
    private MemberListBean chooseUserModel(List<MemberListBean> dataList, int index) {
        if (dataList == null || dataList.size() == 0 || index < 0 || index >= dataList.size()) {
            return null;
        }
        return dataList.get(index);
    }
}
