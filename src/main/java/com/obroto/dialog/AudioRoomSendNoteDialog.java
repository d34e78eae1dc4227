/*
 * Bottom sheet that lets the current room member pass a written note to the host or an on-mic
 * guest, or post one of the preset quick comments. Views are wired in bindView, which CommonDialog
 * calls from onCreate, so nothing here exists until the dialog is first created. Setup runs in a
 * fixed order: member row, note form, quick-comment grid, then tabs. The tabs must come last
 * because they immediately toggle panes built by the earlier steps. The chosen member lives in
 * selectMember, which the avatar rows write and the submit button reads. Both send paths push a
 * command through TextRoomManager, ask the server to save the text through requestSaveNote, then
 * dismiss.
 */
package com.obroto.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.live.AudioRoomMemberBean;
import com.obroto.live.TextRoomManager;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.view.BorderLayout;
import com.obroto.view.CommonTabLayout;
import com.obroto.view.OnTabSelectedListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 发送音频房间广播弹出框
 */
public class AudioRoomSendNoteDialog extends CommonDialog {

    //可选择的主持人和嘉宾
    private ArrayList<AudioRoomMemberBean> sendNoteModels;
    private TagFlowLayout flowLayout;
    private TextView tvSendNoteCount;
    private TextView tvSendNoteConfirm;
    private ScrollView sendNoteScrollView;
    private LinearLayout llSendNoteContainer;

    // 当前选中的主持或出嘉宾
    private volatile AudioRoomMemberBean selectMember = null;
    private EditText etNoteContent;

    //发送广播rv
    private RViewAdapter<AudioRoomMemberBean> sendNoteAdapter;

    /**
     * Only passes the context on. Every view field stays null until CommonDialog.onCreate calls
     * bindView, which normally happens when the dialog is first shown.
     */
    public AudioRoomSendNoteDialog(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View root) {
        // Order matters: changeUI(0) inside initTabLayout uses llSendNoteContainer, set by
        // initRecyclerView, and sendNoteScrollView, set by initFlowLayout. Moving initTabLayout
        // earlier would hit null views.
        initRecyclerView(root);
        initNoteInputLayout(root);
        initFlowLayout(root);
        initTabLayout(root);
    }

    /**
     * 初始化发送广播表单
     */
    private void initNoteInputLayout(View root) {
        etNoteContent = root.findViewById(R.id.et_note_content);
        tvSendNoteConfirm = root.findViewById(R.id.tv_send_note_confirm);
        tvSendNoteConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_PassingnotestabSubmit_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_PassingnotestabSubmit_CLICK").eventTypeName("房间详情页_递纸条tab_提交_点击").click().save(); StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_PassingnotestabSubmit_CLICK").eventTypeName("房间详情页_递纸条tab_提交_点击").save();
                // A member is checked before the text. When the room has no host nothing is
                // preselected, so this toast appears until an avatar is tapped.
                if (selectMember == null) {
                    DollyToast.showToast("请选择主持人或嘉宾");
                    return;
                }

                // The text is trimmed, so whitespace-only input counts as empty. Typing three
                // spaces enables the button through the watcher below, but a tap still shows the
                // empty-content toast.
                String content = etNoteContent.getText().toString().trim();
                //为空
                if (TextUtils.isEmpty(content)) {
                    DollyToast.showToast("请输入纸条内容");
                    return;
                }

                //发送广播
                JSONObject contentJObj = new JSONObject();
                contentJObj.put("note", content);

                //发送广播或评论的人的身份
                contentJObj.put("sponsorRole", AudioRoomData.sCurrentMember.getJoinType());

                // Command code 26 is addressed to the selected member's user number alone. It
                // carries the note text and the sender's join type built just above.
                TextRoomManager.getInstance().sendCommand("26", selectMember.getUserNo(), contentJObj);

                //向所有人发送送了广播消息
                JSONObject object = new JSONObject();
                // The notice text comes from the current member's actionSendNote applied to the
                // target's nickname. Code 27 is sent with an empty target string.
                object.put("noticeText", AudioRoomData.sCurrentMember.actionSendNote(selectMember.getNickname()));
                TextRoomManager.getInstance().sendNotice("27", "", object);

                //请求更新服务器的
                requestSaveNote(content, selectMember.getUserNo());

                //纸条动画
                EventBus.getDefault().post(new BaseEvent("key_text_room_note_anim", selectMember.getUserNo()));

                // Closes only after the command, the notice, the save request and the animation
                // event have all been issued for the selected member.
                dismiss();
            }
        });

        tvSendNoteCount = root.findViewById(R.id.tv_send_note_count);
        // Runs on every edit and counts the untrimmed sequence. Typing "hello" shows 5/100 and
        // enables the button in #A45B46; clearing the field resets it to 0/100, disabled and grey.
        // The 100 is only label text here and no limit is applied.
        etNoteContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    tvSendNoteCount.setText(String.format("%s/100", s.length()));
                    tvSendNoteConfirm.setEnabled(true);
                    tvSendNoteConfirm.setTextColor(Color.parseColor("#A45B46"));
                } else {
                    tvSendNoteCount.setText("0/100");
                    tvSendNoteConfirm.setEnabled(false);
                    tvSendNoteConfirm.setTextColor(Color.parseColor("#cccccc"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 快捷评论列表
     */
    private void initFlowLayout(View root) {
        sendNoteScrollView = root.findViewById(R.id.send_note_scroll_view);
        flowLayout = (TagFlowLayout) root.findViewById(R.id.send_note_flow_layout);
        // The adapter is built over the shared AudioRoomData.sQuickComments list, and the click
        // handler indexes that same list by position. Tags and sent text match only while the list
        // is unchanged after binding.
        flowLayout.setAdapter(new TagAdapter<String>(AudioRoomData.sQuickComments) {
            @Override
            public View getView(FlowLayout parent, int position, String text) {
                TextView textView = new TextView(mContext);
                textView.setText(text);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setLines(1);
                textView.setPadding(DollyUtils.dip2px(12), DollyUtils.dip2px(6), DollyUtils.dip2px(12), DollyUtils.dip2px(6));
                textView.setBackgroundResource(R.drawable.selector_f7f8fa_f7f8fa_100dp);
                return textView;
            }
        });


        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_commentsComments_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_commentsComments_CLICK").eventTypeName("房间详情页_快捷评论tab_提交_点击").click().save(); StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_commentsComments_CLICK").eventTypeName("房间详情页_快捷评论tab_提交_点击").save();
                //点击事件
                String content = AudioRoomData.sQuickComments.get(position);

                //发送评论
                JSONObject contentJObj = new JSONObject();
                contentJObj.put("note", content);

                //发送广播或评论的人的身份
                contentJObj.put("sponsorRole", AudioRoomData.sCurrentMember.getJoinType());

                // A quick comment has an empty target but is saved against the host. As in
                // initRecyclerView, it is saved only when a host is set.
                TextRoomManager.getInstance().sendCommand("25", "", contentJObj);

                //发给服务端保存
                AudioRoomMemberBean host = AudioRoomData.sHost;
                if (host != null) {
                    requestSaveNote(content, host.getUserNo());
                }

                // Closes even when no host is set; in that case the command above has still gone
                // out and only the server save is skipped.
                dismiss();
                return true;
            }
        });

    }


    //**********************************************************进行请求广播操作
    private void requestSaveNote(String content, String bcUserNo) {
        // Builds the form for api/saveNote. Room, activity and sender come from the AudioRoomData
        // statics, and operateUserNo is the note's target: the selected member for notes, or the
        // host for quick comments.
        HashMap<String, String> prepareHash = new HashMap<String, String>();
        prepareHash.put("roomNo", AudioRoomData.sRoomNo);
        prepareHash.put("activityNo", AudioRoomData.sActivityNo);
        prepareHash.put("sendUserNo", AudioRoomData.sCurrentUserNo);
        prepareHash.put("operateUserNo", bcUserNo);
        prepareHash.put("content", content);
        HttpHelper.getInstance().post("api/saveNote", prepareHash, new ICallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailure(int errorcode, String message) {
            }
        });
    }

    /**
     * tapLayout
     */
    private void initTabLayout(View root) {
        // Tab 0 is the note form and tab 1 the quick comments. changeUI relies on exactly these
        // positions.
        CommonTabLayout tabLayout = root.findViewById(R.id.send_note_tab_layout);
        ArrayList<String> titles = new ArrayList<>();
        titles.add("递纸条");
        titles.add("快捷评论");
        tabLayout.setTitles(titles);
        tabLayout.setCurrentItem(0);
        tabLayout.setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                changeUI(position);
            }
        });

        // Called directly so the panes match tab 0 on open. This also records the tab-0 change
        // event once each time the dialog is created.
        changeUI(0);

        root.findViewById(R.id.iv_send_note_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_Passingnotes_close_CLICK").send(); EsLog.builder().target("hearAndSayDetail_Passingnotes_close_CLICK").eventTypeName("房间详情页_递纸条弹窗_关闭_点击").click().save(); StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_Passingnotes_close_CLICK").eventTypeName("房间详情页_递纸条弹窗_关闭_点击").save();
                dismiss();
            }
        });
    }

    /**
     * Hides panes with INVISIBLE, not GONE, so the hidden pane keeps its layout space. Positions
     * other than 0 and 1 leave both panes as they are.
     */
    private void changeUI(int position) {
        if (position == 0) {
            UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_PassingnotestabCHANGE_TAB").send(); EsLog.builder().target("hearAndSayDetail_PassingnotestabCHANGE_TAB").eventTypeName("房间详情页_递纸条弹窗_递纸条_切换tab").changeTab().save(); StandardLog.changeTab().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_PassingnotestabCHANGE_TAB").eventTypeName("房间详情页_递纸条弹窗_递纸条_切换tab").save();
            llSendNoteContainer.setVisibility(View.VISIBLE);
            sendNoteScrollView.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_commentsCHANGE_TAB").send(); EsLog.builder().target("hearAndSayDetail_commentsCHANGE_TAB").eventTypeName("房间详情页_递纸条弹窗_快捷评论_切换tab").changeTab().save(); StandardLog.changeTab().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_commentsCHANGE_TAB").eventTypeName("房间详情页_递纸条弹窗_快捷评论_切换tab").save();
            llSendNoteContainer.setVisibility(View.INVISIBLE);
            sendNoteScrollView.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Builds the horizontal avatar row with the host first and preselected, then the guests in
     * AudioRoomData.sGuests order. With a host and two guests the list is [host, g1, g2] and the
     * host ring is lit.
     */
    private void initRecyclerView(View root) {
        llSendNoteContainer = root.findViewById(R.id.ll_note_container);

        //水平滚动的列表
        RecyclerView sendNoteRecyclerView = root.findViewById(R.id.send_note_recycler_view);
        //水平布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sendNoteRecyclerView.setLayoutManager(layoutManager);
        // A fresh list is made on each bind, so the row shows the members present when the dialog
        // is created. Later joins do not appear while it stays open.
        sendNoteModels = new ArrayList<>();

        //添加主持人
        if (AudioRoomData.sHost != null) {
            sendNoteModels.add(AudioRoomData.sHost);

            //选中主持
            selectMember = AudioRoomData.sHost;
            DLog.d("===>sendNote", String.format("当前选中 %s", selectMember));
        }

        //添加嘉上麦嘉宾
        if (AudioRoomData.sGuests != null && AudioRoomData.sGuests.size() > 0) {
            sendNoteModels.addAll(AudioRoomData.sGuests);
        }

        sendNoteAdapter = new RViewAdapter<>(sendNoteModels);
        // isItemView accepts every item, so all rows share the one layout resource returned by
        // getItemLayout.
        sendNoteAdapter.addItemStyles(new RViewItem<AudioRoomMemberBean>() {
            @Override
            public boolean isItemView(AudioRoomMemberBean item, int position) {
                return true;
            }

            @Override
            public int getItemLayout() {
                return R.layout.item_audio_room_send_note_recycler_view;
            }

            @Override
            public View getItemView() {
                return null;
            }

            @Override
            public void convert(RViewHolder holder, AudioRoomMemberBean audioRoomMemberBean, int i) {
                BorderLayout borderLayout = (BorderLayout) holder.getView(R.id.send_note_border_layout);
                ImageView imageView = (ImageView) holder.getView(R.id.riv_send_note_image);
                TextView tvName = (TextView) holder.getView(R.id.tv_send_note_username);

                //是否选中
                boolean isSelected = selectMember == audioRoomMemberBean;


                DLog.d("===>sendNote", String.format("当前选中 %s == %s", selectMember, audioRoomMemberBean));

                tvName.setText(audioRoomMemberBean.getNickname());
                // Selection is tested by reference (==), so only the exact object held in
                // selectMember is highlighted. An equal but separate bean stays grey.
                tvName.setTextColor(Color.parseColor(isSelected ? "#00aaff" : "#999999"));
                ImageUtils.load(imageView, audioRoomMemberBean.getUserImg(), R.drawable.header_default);
                // Colour 0 is fully transparent in ARGB, which hides the ring on unselected
                // avatars.
                borderLayout.setBorderColor(isSelected ? Color.parseColor("#00aaff") : 0);

                View container = holder.getView(R.id.ll_send_note_user_container);
                // The tag carries this row's member to the click handler below, which reads it
                // back to set the selection.
                container.setTag(audioRoomMemberBean);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_PassingnotestabHeadportrait_CLICK").send(); EsLog.builder().target("hearAndSayDetail_PassingnotestabHeadportrait_CLICK").eventTypeName("房间详情页_递纸条tab_头像_点击").click().save(); StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_PassingnotestabHeadportrait_CLICK").eventTypeName("房间详情页_递纸条tab_头像_点击").save();
                        selectMember = (AudioRoomMemberBean) view.getTag();

                        // Rebinds every row so the previous choice loses its blue name and ring
                        // and the new one gains them.
                        sendNoteAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        sendNoteRecyclerView.setAdapter(sendNoteAdapter);
    }


    @Override
    protected int getDialogWidth() {
        // Full screen width combined with the bottom gravity below gives an edge-to-edge sheet
        // anchored at the bottom.
        return DollyUtils.getScreenWidth(mContext);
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
        return R.layout.layout_audio_room_send_note_dialog;
    }
}
