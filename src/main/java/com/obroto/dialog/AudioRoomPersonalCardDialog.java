/*
 * Shows a bottom-sheet profile card for a member tapped in an audio room and lets the viewer mute
 * or unmute, take someone off the mic, or report them. showPersonalCard resolves the tapped user
 * against the shared AudioRoomData (host, guest list, or no member for audience) into clickMember.
 * It then either hides all operations or calls refresh to choose buttons from the viewer's and the
 * target's join types. Both paths end in requestPersonInfo, which fetches the profile and binds
 * avatar, counts, role badge and tags on the main thread through mHandler. Each click listener
 * logs the event to UMAgent, EsLog and StandardLog, then calls a request method directly or after
 * a confirm dialog; the request posts to the server and applies the result through mHandler.
 */
package com.obroto.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.OnLoginPluginListener;
import com.obroto.bean.ClickBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.live.AudioRoomManager;
import com.obroto.live.AudioRoomMemberBean;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.SPUtils;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;
import com.obroto.view.BorderLayout;
import com.hy.contacts.HyUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Supplies the layout, full screen width, bottom gravity and slide animation to CommonDialog
 * through the overridden hooks, and uses the base class's mContext and mHandler for dialogs,
 * toasts and posting UI work to the main thread.
 */
public class AudioRoomPersonalCardDialog extends CommonDialog {

    private BorderLayout borderLayout;
    private LinearLayout llOperateLabel;
    private ImageView ivPersonImage;
    private ImageView ivPersonRole;
    private TextView tvPersonName;
    private TextView tvPersonMute;
    private TextView tvPersonReport;
    private View linePerson;
    private TextView tvPersonDownMicrophone;
    private TextView tvFansCount;
    private TextView tvFollowCount;
    private LinearLayout llPersonTags;

    /**
     * The member whose card is open, taken from AudioRoomData, or null for an audience member. The
     * mute and down-mic paths read and change it, and those listeners are attached only while it
     * is non-null.
     */
    private AudioRoomMemberBean clickMember;
    private String clickRoleType;
    /**
     * Profile values written by the requestPersonInfo network callback and read later by the
     * posted Runnable and bindPersonData, so they always describe the most recent successful
     * profile response.
     */
    private String followNum;
    private String fansNum;
    private String userImageUrl;
    private String nickName;
    private String personType;
    private List<String> roleLabelDescList;

    /**
     * The raw userNo passed to showPersonalCard. It drives the profile request and the complaint
     * page even when no member bean exists for the user.
     */
    private String clickUserNo;

    public AudioRoomPersonalCardDialog(Context context) {
        super(context);
    }


    /**
     * Caches every view the card changes; the listeners, refresh and bindPersonData all assume
     * these fields are set.
     */
    @Override
    protected void bindView(View view) {
        borderLayout = view.findViewById(R.id.bl_person_border);
        llOperateLabel = view.findViewById(R.id.ll_operate_label);
        ivPersonImage = view.findViewById(R.id.riv_person_image);
        ivPersonRole = view.findViewById(R.id.iv_person_role);
        tvPersonName = view.findViewById(R.id.tv_person_name);
        tvPersonMute = view.findViewById(R.id.tv_person_mute);
        tvPersonReport = view.findViewById(R.id.tv_person_report);
        linePerson = view.findViewById(R.id.person_line);
        tvPersonDownMicrophone = view.findViewById(R.id.tv_person_down_microphone);
        tvFansCount = view.findViewById(R.id.tv_fans_count);
        tvFollowCount = view.findViewById(R.id.tv_follow_count);
        llPersonTags = view.findViewById(R.id.ll_person_tags);
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_audio_room_personal_card;
    }

    @Override
    protected int getDialogWidth() {
        return DollyUtils.getScreenWidth(mContext);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogAnimations() {
        return R.style.anim_risk_filter_dialog;
    }

    /**
     * Maps a role code to its badge drawable and, as a side effect, sets the matching avatar
     * border colour. For example, "spokesman" gives icon_level_3 with a #F8DC67 border. An unknown
     * code returns 0 and leaves the border colour unchanged. A null code would throw in the
     * switch, which is why bindPersonData checks for emptiness first.
     */
    private int getImageRole(String type) {
        int role = 0;
        switch (type) {
            case "zhiyou":
                role = R.drawable.icon_level_1;
                borderLayout.setBorderColor(Color.parseColor("#FCC9AF"));
                break;
            case "ambassador":
                role = R.drawable.icon_level_2;
                borderLayout.setBorderColor(Color.parseColor("#D9DFE7"));
                break;
            case "spokesman":
                role = R.drawable.icon_level_3;
                borderLayout.setBorderColor(Color.parseColor("#F8DC67"));
                break;
        }
        return role;
    }


    /**
     * Attached by refresh when the host views a guest's card. If the guest is muted, it logs a
     * cancel-mute click and unmutes with "HOST_NONE". If the guest is not muted, it logs a mute
     * click and mutes with "HOST".
     */
    private View.OnClickListener hostMuteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickMember.isMuted()) {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_personCancelmute_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_personCancelmute_CLICK").eventTypeName("房间详情页_人设_取消静音_点击").click().save();
                StandardLog
                        .click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSayDetail_personCancelmute_CLICK")
                        .eventTypeName("房间详情页_人设_取消静音_点击")
                        .save();
                // A guest who muted themselves cannot be unmuted by the host; the card only shows
                // a toast and sends no request.
                if ("SELF".equals(clickMember.getMuteType())) {
                    DollyToast.showToast("嘉宾主动静音，无权操作");
                } else {
                    requestMute("HOST_NONE");
                }
            } else {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_personMute_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_personMute_CLICK").eventTypeName("房间详情页_人设_静音_点击").click().save();
                StandardLog
                        .click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSayDetail_personMute_CLICK")
                        .eventTypeName("房间详情页_人设_静音_点击")
                        .save();
                requestMute("HOST");
            }
        }
    };

    /**
     * Attached when the viewer looks at their own card, and also when the host views the host's
     * card. Unmuting sends "NONE" and muting sends "SELF".
     */
    private View.OnClickListener selfMuteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickMember.isMuted()) {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_personCancelmute_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_personCancelmute_CLICK").eventTypeName("房间详情页_人设_取消静音_点击").click().save();
                StandardLog
                        .click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSayDetail_personCancelmute_CLICK")
                        .eventTypeName("房间详情页_人设_取消静音_点击")
                        .save();
                // Someone muted by the host may unmute only if the viewer is the host. For
                // example, a guest muted with type HOST who taps unmute gets the toast, while the
                // host in the same state sends "NONE".
                if ("HOST".equals(clickMember.getMuteType()) && !"HOST".equals(AudioRoomData.sCurrentMember.getJoinType())) {
                    DollyToast.showToast("主持人将您静音，无权操作");
                } else {
                    requestMute("NONE");
                }
            } else {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_personMute_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_personMute_CLICK").eventTypeName("房间详情页_人设_静音_点击").click().save();
                StandardLog
                        .click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSayDetail_personMute_CLICK")
                        .eventTypeName("房间详情页_人设_静音_点击")
                        .save();
                requestMute("SELF");
            }
        }
    };

    /**
     * Attached only when the host views a guest's card. It logs the click and asks for
     * confirmation, naming the guest's nickname, before calling requestHostDownMicrophone.
     */
    private View.OnClickListener hostDownMicrophoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //主持人点击下麦
            //友盟
            UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_personThewheat_CLICK").send();
            //日志通道
            EsLog.builder().target("hearAndSayDetail_personThewheat_CLICK").eventTypeName("房间详情页_人设_下麦_点击").click().save();
            StandardLog
                    .click()
                    .setRefer(PointManager.previousPage)
                    .setUrl(PointManager.currentPage)
                    .target("hearAndSayDetail_personThewheat_CLICK")
                    .eventTypeName("房间详情页_人设_下麦_点击")
                    .save();
            DialogUtil.show(mContext, "", String.format("确定要让%s下麦吗？", clickMember.getNickname()), new OnDialogClickListener() {
                @Override
                public void onDialogClick(IDialog dialog, int which) {
                    // Only BUTTON_CONFIRM sends the request. Every button closes the confirmation
                    // dialog.
                    if (which == SimpleDialog.BUTTON_CONFIRM) {
                        requestHostDownMicrophone();
                    }
                    dialog.dismiss();
                }
            });
        }
    };

    /**
     * Attached only when a guest views their own card. Same logging and confirm flow as the host
     * version, but it leads to requestSelfDownMicrophone.
     */
    private View.OnClickListener selfDownMicrophoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //自己点击下麦

            //友盟
            UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_personThewheat_CLICK").send();
            //日志通道
            EsLog.builder().target("hearAndSayDetail_personThewheat_CLICK").eventTypeName("房间详情页_人设_下麦_点击").click().save();
            StandardLog
                    .click()
                    .setRefer(PointManager.previousPage)
                    .setUrl(PointManager.currentPage)
                    .target("hearAndSayDetail_personThewheat_CLICK")
                    .eventTypeName("房间详情页_人设_下麦_点击")
                    .save();
            DialogUtil.show(mContext, "", "确定下麦吗？", new OnDialogClickListener() {
                @Override
                public void onDialogClick(IDialog dialog, int which) {
                    // Only the confirm button sends the leave request. Any button closes the
                    // confirmation dialog.
                    if (which == SimpleDialog.BUTTON_CONFIRM) {
                        requestSelfDownMicrophone();
                    }
                    dialog.dismiss();
                }
            });
        }
    };

    /**
     * Reporting goes through the one-key login page first. Only onLoginSuccess opens the complaint
     * web page, so a login that does not succeed leaves the card as it is.
     */
    private View.OnClickListener personReportListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            OneKeyLoginUtil.getInstance().loginPage(mContext, "consult", new OnLoginPluginListener() {
                @Override
                public void onLoginSuccess(String jsonObject) {
                    // Builds a URL such as complaint?respondentUserNo=…&chatId=<room number>. The
                    // %S conversion writes clickUserNo in upper case, and the room number is
                    // passed as chatId.
                    ClickBean bean = new ClickBean()
                            .setUrl(String.format("%s?respondentUserNo=%S&chatId=%s", "complaint", clickUserNo, AudioRoomData.sRoomNo))
                            .setTitle("投诉")
                            .showTitle();
                    HyUtils.startHyActivity(mContext, bean);
                }
            });
        }
    };


    /**
     * muteType is one of HOST, HOST_NONE, SELF or NONE from the listeners above. The request names
     * the target, the current member as operator, and the room and activity. Only a response whose
     * data holds ret=true changes local state. ret=false shows the server's errMsg. A missing data
     * or ret field, or a transport failure, leaves the card as it was.
     */
    private void requestMute(String muteType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("muteUserNo", clickMember.getUserNo()); //被静音用户userNo
        params.put("operateUserNo", AudioRoomData.sCurrentMember.getUserNo());
        params.put("roomNo", AudioRoomData.sRoomNo);
        params.put("activityNo", AudioRoomData.sActivityNo);
        params.put("muteType", muteType);
        params.put("interfaceVersion", "im");

        HttpHelper.getInstance().post("api/muteVoice", params, new ICallback() {
            @Override
            public void onSuccess(String result) {

                final JSONObject data = JSON.parseObject(result).getJSONObject("data");
                if (data != null) {
                    if (data.containsKey("ret")) {
                        boolean ret = data.getBooleanValue("ret");
                        if (ret) {
                            // Posted to the main thread because the callback may run elsewhere,
                            // and the mute flag, the audio engine call and the label update are
                            // all done here.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // NONE and HOST_NONE both mean unmute; any other type mutes.
                                    // The member's seat position tells AudioRoomManager which
                                    // stream in the Janus room to change.
                                    if ("NONE".equals(muteType) || "HOST_NONE".equals(muteType)) {
                                        clickMember.setMuted(false);
                                        AudioRoomManager.getInstance().mute(false, AudioRoomData.sJanusRoomNo, clickMember.getPosition());
                                    } else {
                                        clickMember.setMuted(true);
                                        AudioRoomManager.getInstance().mute(true, AudioRoomData.sJanusRoomNo, clickMember.getPosition());
                                    }
                                    tvPersonMute.setText(clickMember.getMuteTextLabel());
                                    DollyToast.showToast(muteNotice(muteType, AudioRoomData.sCurrentMember.getJoinType(), clickMember.getNickname()));
                                }
                            });
                        } else {
                            String errMsg = data.getString("errMsg");
                            DollyToast.showToast(errMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Picks the toast text from the viewer's join type and the mute type. For a host with muteType
     * HOST and nickname Ann it gives "您已将「Ann」静音". A guest sending HOST_NONE, or any other join
     * type, gets the empty string.
     */
    private String muteNotice(String muteType, String joinType, String nickName) {
        String notice = "";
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
     * Removes a guest from the mic as a host action (passive_down), with the host's userNo as
     * operator. On ret=true it clears the shared AudioRoomData.sApplySeat flag, dismisses the card
     * on the main thread and toasts the guest's nickname. On ret=false it shows the server's
     * errMsg.
     */
    private void requestHostDownMicrophone() {
        HashMap<String, String> params = new HashMap<>();
        params.put("wheatUserNo", clickMember.getUserNo()); //下麦用户userNo
        params.put("operateUserNo", AudioRoomData.sHost.getUserNo()); //主持人userNo
        params.put("roomNo", AudioRoomData.sRoomNo);
        params.put("activityNo", AudioRoomData.sActivityNo);

        //被动下麦
        params.put("wheatEvent", "down");
        params.put("wheatType", "passive_down");
        params.put("interfaceVersion", "im");

        HttpHelper.getInstance().post("api/wheatOperate", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JSONObject.parseObject(result);
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    if (data.containsKey("ret")) {
                        boolean ret = data.getBooleanValue("ret");
                        if (ret) {
                            AudioRoomData.sApplySeat = false;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            });
                            String toastString = String.format("您已将%s下麦", clickMember.getNickname());
                            DollyToast.showToast(toastString);
                        } else {
                            String errMsg = data.getString("errMsg");
                            DollyToast.showToast(errMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * The guest's own leave request. It differs from the host version only in wheatType
     * driving_down and in showing no success toast; on ret=true it also clears sApplySeat and
     * dismisses the card.
     */
    private void requestSelfDownMicrophone() {
        HashMap<String, String> params = new HashMap<>();
        params.put("wheatUserNo", clickMember.getUserNo()); //下麦用户userNo
        params.put("operateUserNo", AudioRoomData.sHost.getUserNo()); //主持人userNo
        params.put("roomNo", AudioRoomData.sRoomNo);
        params.put("activityNo", AudioRoomData.sActivityNo);

        //主动下麦
        params.put("wheatEvent", "down");
        params.put("wheatType", "driving_down");
        params.put("interfaceVersion", "im");

        HttpHelper.getInstance().post("api/wheatOperate", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JSONObject.parseObject(result);
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    if (data.containsKey("ret")) {
                        boolean ret = data.getBooleanValue("ret");
                        if (ret) {
                            AudioRoomData.sApplySeat = false;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            });
                        } else {
                            String errMsg = data.getString("errMsg");
                            DollyToast.showToast(errMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * True only when the current member and its userNo are non-null and equal to the clicked
     * member's userNo. clickMember itself must be non-null, which holds because only refresh calls
     * this.
     */
    private boolean clickMySelf(AudioRoomMemberBean currentMember, AudioRoomMemberBean clickMember) {
        if (currentMember != null && currentMember.getUserNo() != null) {
            if (currentMember.getUserNo().equals(clickMember.getUserNo())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Public entry point. HOST maps to AudioRoomData.sHost, HONOURED_GUEST to a lookup in sGuests,
     * and any other role to no member. A guest userNo that is not in the list also ends up on the
     * audience path. show() runs before the views are configured, so the card appears first and
     * its contents follow.
     */
    public void showPersonalCard(String userNo, String role) {
        DLog.d("===>muted", JSON.toJSONString(clickMember));
        show();
        this.clickUserNo = userNo;
        this.clickRoleType = role;
        if ("HOST".equals(role)) {//主播点击
            clickMember = AudioRoomData.sHost;
        } else if ("HONOURED_GUEST".equals(role)) {//嘉宾点击
            clickMember = findGuest(userNo);
        } else {//观众点击
            clickMember = null;
        }
        if (clickMember == null) {//如果被点击的人不是主嘉宾，也就是普通用户，则只显示举报按钮
            tvPersonMute.setVisibility(View.GONE);
            tvPersonMute.setOnClickListener(null);
            tvPersonDownMicrophone.setVisibility(View.GONE);
            tvPersonDownMicrophone.setOnClickListener(null);
            linePerson.setVisibility(View.GONE);
            // On the audience path the report button is hidden only when userNo equals the
            // logged-in user's userNo from SPUtils. An empty userNo still shows the report button.
            if (!TextUtils.isEmpty(userNo) && userNo.equals(SPUtils.getInstance().getUserNo())) {
                tvPersonReport.setVisibility(View.GONE);
            } else {
                tvPersonReport.setVisibility(View.VISIBLE);
                tvPersonReport.setOnClickListener(personReportListener);
            }
            requestPersonInfo();
        } else {//如果被点击的人是主嘉宾，则根据身份显示不同操作
            refresh();
        }
    }

    /**
     * Linear scan of the shared guest list that returns the first member whose userNo matches, or
     * null when none does.
     */
    private AudioRoomMemberBean findGuest(String userNo) {
        int size = AudioRoomData.sGuests.size();
        for (int i = 0; i < size; i++) {
            AudioRoomMemberBean member = AudioRoomData.sGuests.get(i);
            if (member.getUserNo().equals(userNo)) {
                return member;
            }
        }

        return null;
    }

    /**
     * Sets the action buttons from the viewer (sCurrentMember) and the target (clickMember); both
     * must be non-null. The first block applies the host's rights and the second block then
     * overrides for the viewer's own card. For example, a host tapping a guest gets host mute,
     * down-mic and report. A guest tapping the host gets only report. A guest tapping themselves
     * gets self mute and self down-mic.
     */
    public void refresh() {
        AudioRoomMemberBean cm = AudioRoomData.sCurrentMember;
        // Operations appear only when the viewer is the host and the target is on the stage (not
        // AUDIENCE). Every other viewer starts with all operations hidden.
        if ("HOST".equals(cm.getJoinType()) && !"AUDIENCE".equals(clickMember.getJoinType())) {
            //主持人点击嘉宾或主持人

            if ("HOST".equals(clickMember.getJoinType())) {
                tvPersonMute.setText(clickMember.getMuteTextLabel());
                tvPersonMute.setVisibility(View.VISIBLE);
                tvPersonMute.setOnClickListener(selfMuteListener);
                tvPersonDownMicrophone.setVisibility(View.GONE);
                linePerson.setVisibility(View.GONE);
            } else {
                tvPersonMute.setText(clickMember.getMuteTextLabel());
                tvPersonMute.setVisibility(View.VISIBLE);
                tvPersonMute.setOnClickListener(hostMuteListener);
                tvPersonDownMicrophone.setVisibility(View.VISIBLE);
                tvPersonDownMicrophone.setOnClickListener(hostDownMicrophoneListener);
                linePerson.setVisibility(View.VISIBLE);
            }
        } else {
            tvPersonMute.setVisibility(View.GONE);
            tvPersonMute.setOnClickListener(null);
            tvPersonDownMicrophone.setVisibility(View.GONE);
            tvPersonDownMicrophone.setOnClickListener(null);
            linePerson.setVisibility(View.GONE);
        }
        // Runs after the block above and can re-show buttons it hid. For example, a guest viewing
        // their own card first has everything hidden, then gets mute and down-mic back with the
        // self listeners.
        if (clickMySelf(cm, clickMember)) {//点击自身
            tvPersonReport.setVisibility(View.GONE);
            llOperateLabel.setVisibility(View.GONE);
            if (!"AUDIENCE".equals(clickMember.getJoinType())) {
                tvPersonMute.setText(clickMember.getMuteTextLabel());
                tvPersonMute.setVisibility(View.VISIBLE);
                tvPersonMute.setOnClickListener(selfMuteListener);
                if ("HONOURED_GUEST".equals(clickMember.getJoinType())) {
                    tvPersonDownMicrophone.setVisibility(View.VISIBLE);
                    tvPersonDownMicrophone.setOnClickListener(selfDownMicrophoneListener);
                    linePerson.setVisibility(View.VISIBLE);
                }
            }
        } else {//点击其他人
            // llOperateLabel is hidden in both branches; only the report button differs between
            // self and others.
            llOperateLabel.setVisibility(View.GONE);
            tvPersonReport.setVisibility(View.VISIBLE);
            tvPersonReport.setOnClickListener(personReportListener);
        }

        requestPersonInfo();
    }

    /**
     * Queries the profile by clickUserNo rather than clickMember, so it also works for audience
     * members. The response counts only if data contains userNo. Fields are stored on the callback
     * thread and applied to the views through mHandler. On failure or a response without userNo,
     * nothing on the card is updated.
     */
    private void requestPersonInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userNo", clickUserNo);
        HttpHelper.getInstance().post("api/queryExtendUserInfo", params, new ICallback() {
            @Override
            public void onSuccess(String result) {

                final JSONObject data = JSON.parseObject(result).getJSONObject("data");
                if (data != null && data.containsKey("userNo")) {
                    followNum = data.getString("followNum");
                    fansNum = data.getString("fansNum");
                    userImageUrl = data.getString("icon");
                    nickName = data.getString("nickname");
                    personType = data.getString("spokesRoleCode");
                    // When userLabelDescList is absent the parsed list is null, which
                    // bindPersonData treats as hiding the tag row.
                    roleLabelDescList = JSON.parseArray(data.getString("userLabelDescList"), String.class);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageUtils.load(ivPersonImage, userImageUrl, R.drawable.header_default);
                            tvPersonName.setText(nickName);
                            // Empty or missing counts are shown as "0" instead of a blank text.
                            tvFansCount.setText(TextUtils.isEmpty(fansNum) ? "0" : fansNum);
                            tvFollowCount.setText(TextUtils.isEmpty(followNum) ? "0" : followNum);
                            bindPersonData();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * An empty role code hides the badge and sets the border colour to 0, which is fully
     * transparent ARGB. Otherwise getImageRole supplies both the badge and the border colour.
     */
    private void bindPersonData() {
        if (TextUtils.isEmpty(personType)) {
            ivPersonRole.setVisibility(View.GONE);
            borderLayout.setBorderColor(0);
        } else {
            ivPersonRole.setVisibility(View.VISIBLE);
            ivPersonRole.setImageResource(getImageRole(personType));
        }
        if (roleLabelDescList == null) {
            llPersonTags.setVisibility(View.GONE);
        } else {
            llPersonTags.setVisibility(View.VISIBLE);
            // Clears chips from a previous card before adding new ones, because the same dialog
            // instance is reused across taps.
            llPersonTags.removeAllViews();
            // Shows at most three tags. For example, five labels produce three chips, and an empty
            // list leaves a visible row with no children.
            int size = Math.min(3, roleLabelDescList.size());
            for (int i = 0; i < size; i++) {
                String tag = roleLabelDescList.get(i);
                TextView text = new TextView(mContext);
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                text.setPadding(
                        DollyUtils.dp2px(2),
                        DollyUtils.dp2px(1),
                        DollyUtils.dp2px(2),
                        DollyUtils.dp2px(1));

                // Each chip wraps its text with a 5dp right gap, 10dp single-line text in #C2884E,
                // 2dp by 1dp padding and a rounded background, added in list order.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DollyUtils.dip2px(5.0F);
                text.setLayoutParams(params);
                text.setTextColor(Color.parseColor("#C2884E"));
                text.setLines(1);
                text.setText(tag);
                text.setBackgroundResource(R.drawable.shape_fcf2e8_fcf2e8_2dp);
                llPersonTags.addView(text);
            }
        }
    }

}
