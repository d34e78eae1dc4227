/*
 * Bottom-anchored, full-width dialog that creates an audio-room activity (title, description,
 * start and end time, invited members) or, once bindData has loaded an existing notice, edits it.
 * bindView wires the header with its time pickers, the invite list, the title and description
 * counters, and the confirm button. Picked times are kept as millis in startTime/endTime for
 * validation, but the formatted text in the two time views is what gets sent. The invite list is
 * redrawn from inviteModels whenever it changes. Confirm posts everything as JSON, and activityNo
 * decides whether a success is treated as a create or an edit.
 */
package com.obroto.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.bean.AudioRoomNoticeBean;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.MemberListBean;
import com.obroto.config.HttpConfig;
import com.obroto.dolly.R;
import com.obroto.live.AudioRoomData;
import com.obroto.live.AudioRoomMemberBean;
import com.obroto.live.OnSelectedMemberListener;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DateTimeUtil;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.google.gson.Gson;
import com.hy.contacts.EnvUtils;
import com.hy.util.HyWebSynCookieUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnSelectedMemberListener so the invite picker opened from the add row can hand chosen
 * members back through onSelected.
 */
public class AudioRoomCreateActivityDialog extends CommonDialog implements OnSelectedMemberListener {

    /**
     * Used only as the denominator of the counter labels, e.g. "12/40".
     */
    public final static int MAX_DESC_COUNT = 40;
    public final static int MAX_TITLE_COUNT = 40;

    private TextView tvCreateTitle;
    private TextView tvDescCount;
    private TextView tvTitleCount;
    private EditText etCreateDesc;
    private EditText etCreateTitle;
    private TextView tvCreateStartTime;
    private TextView tvCreateEndTime;
    private TextView tvCreateConfirm;
    private ImageView ivCreateBack;
    private LinearLayout llInviteWhoLabel;

    private LayoutInflater layoutInflater;
    private AudioRoomNoticeBean roomNoticeBean;

    /**
     * Invited members, never including the host; list order is the row order and the source of the
     * delete tags.
     */
    private List<MemberListBean> inviteModels = new ArrayList<>();
    /**
     * -1 means not yet picked; confirm refuses to submit while either time is still -1.
     */
    private long startTime = -1;
    private long endTime = -1;
    /**
     * Empty in create mode; bindData sets it to the edited activity's number, which switches the
     * success handling to edit mode.
     */
    private String activityNo = "";
    /**
     * 365*24*60*60 is 31,536,000, which fits in an int; multiplying by 1000L widens to long,
     * giving 31,536,000,000 ms as the pickers' upper range.
     */
    private static long ONE_YEAR = 365 * 24 * 60 * 60 *1000L;

    public AudioRoomCreateActivityDialog(Context context) {
        super(context);
    }


    /**
     * The tag holds the row's index at build time; removing shifts later members down, so the list
     * is rebuilt to reassign fresh indices, and the bounds check ignores any stale tag.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            if(pos>=0 && pos<inviteModels.size()){
                inviteModels.remove(pos);
                rebuildInviteList();
            }
        }
    };
    @Override
    protected void bindView(View view) {
        // Must be set before initInviteWhoContainer, which inflates the host row immediately.
        layoutInflater = LayoutInflater.from(mContext);
        initTopLayout(view);
        initInviteWhoContainer(view);
        initMiddleLayout(view);
        initBottomLayout(view);
    }

    private void initMiddleLayout(View view) {
        tvCreateStartTime = view.findViewById(R.id.tv_audio_room_start_time);
        tvCreateEndTime = view.findViewById(R.id.tv_audio_room_end_time);
        tvTitleCount = view.findViewById(R.id.tv_create_title_count);
        tvDescCount = view.findViewById(R.id.tv_create_desc_count);
        etCreateTitle = view.findViewById(R.id.et_create_activity_title);
        etCreateDesc = view.findViewById(R.id.et_create_activity_desc);

        etCreateTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every keystroke, e.g. typing "abc" shows "3/40"; the field's
                // maximum length is not enforced here.
                if(TextUtils.isEmpty(s)){
                    tvTitleCount.setText(String.format("0/%s",MAX_TITLE_COUNT));
                }else {
                    tvTitleCount.setText(String.format("%s/%s",s.length(),MAX_TITLE_COUNT));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCreateDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)){
                    tvDescCount.setText(String.format("0/%s",MAX_DESC_COUNT));
                }else {
                    tvDescCount.setText(String.format("%s/%s",s.length(),MAX_DESC_COUNT));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initBottomLayout(View view) {
        tvCreateConfirm = view.findViewById(R.id.tv_audio_room_create_activity);

        // Checks run in a fixed order and stop at the first failure: start time, end time, title,
        // description.
        tvCreateConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_CreateactivitiesDetermine_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_CreateactivitiesDetermine_CLICK").eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u521b\u5efa\u6d3b\u52a8_\u786e\u5b9a_\u70b9\u51fb").click().save();

                if(startTime == -1){
                    DollyToast.showToast("\u8bf7\u9009\u62e9\u5f00\u59cb\u65f6\u95f4");
                    return;
                }
                if(endTime == -1){
                    DollyToast.showToast("\u8bf7\u9009\u62e9\u7ed3\u675f\u65f6\u95f4");
                    return;
                }
                // Trimmed, so a title of only spaces counts as empty.
                String activityName = etCreateTitle.getText().toString().trim();
                if(TextUtils.isEmpty(activityName)){
                    DollyToast.showToast("\u8bf7\u586b\u5199\u6d3b\u52a8\u6807\u9898");
                    return;
                }
                String activityDesc = etCreateDesc.getText().toString().trim();
                if(TextUtils.isEmpty(activityDesc)){
                    DollyToast.showToast("\u8bf7\u586b\u5199\u6d3b\u52a8\u63cf\u8ff0");
                    return;
                }

                requestCreateActivity(activityName,activityDesc);
            }
        });
    }

    private void requestCreateActivity(String activityName, String activityDesc) {
        // Request body fields; serialized to JSON below.
        Map<String, Object> parameter = new HashMap<>();
        // An empty string here marks a create request; a non-empty one identifies the activity
        // being edited.
        parameter.put("activityNo",activityNo);
        parameter.put("roomNo", AudioRoomData.sRoomNo);
        // Sends the displayed text ("yyyy-MM-dd HH:mm:ss" from the picker or as loaded by
        // bindData), not the millis fields.
        parameter.put("startTime", tvCreateStartTime.getText().toString());
        parameter.put("endTime", tvCreateEndTime.getText().toString());
        parameter.put("activityName", activityName);
        parameter.put("activityDesc", activityDesc);

        // Invitees are identified by fans user number; the host is never in inviteModels, so it is
        // not sent.
        int size = inviteModels.size();
        List<String> tempNos = new ArrayList<>();
        for(int i=0;i<size;i++){
            tempNos.add(inviteModels.get(i).getFansUserNo());
        }
        parameter.put("inviteeList", tempNos);
        Gson gson = new Gson();
        // Gson turns the map into a JSON object, with inviteeList as a JSON array of strings.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(parameter));
		// A null or empty cookie becomes "" so that DollyUtils.addOaidAndIMEI always receives a
		// string.
		String cookieStr = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
		if (TextUtils.isEmpty(cookieStr)) {
			cookieStr = "";
		}
		cookieStr = DollyUtils.addOaidAndIMEI(cookieStr);
        Request request = new Request.Builder()
                .header("Cookie", cookieStr)
                .header("Referer", HttpConfig.HOST)
                .header("User-Agent", DollyUtils.getUserAgent())
                .url(DollyUtils.wrapBaseUrl("api/createActivity"))
                .post(body).build();
        // A new client is built per request with 20s connect, 30s write and 20s read timeouts;
        // enqueue returns immediately and the result arrives in the callback.
        new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).
                readTimeout(20, TimeUnit.SECONDS).build()
                .newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DollyToast.showToast("\u521b\u5efa\u6d3b\u52a8\u5931\u8d25");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject jsonObject = null;
                try {
                    // Any read or parse error is swallowed, leaving jsonObject null, which falls
                    // into the same failure toast below.
                    jsonObject = JSON.parseObject(response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(jsonObject == null){
                    DollyToast.showToast("\u521b\u5efa\u6d3b\u52a8\u5931\u8d25");
                    return;
                }
                // A status of 0 counts as success; any other value shows the server's message
                // field.
                if(jsonObject.getIntValue("status") == 0){
                    AudioRoomCreateActivityDialog.this.dismiss();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Create mode only toasts. Edit mode writes the submitted values back
                            // into the same roomNoticeBean instance that bindData received, so
                            // holders of that object see the changes, then broadcasts the refresh
                            // key over EventBus.
                            if(TextUtils.isEmpty(activityNo)){
                                DollyToast.showToast("\u521b\u5efa\u6d3b\u52a8\u6210\u529f");
                            }else {
                                roomNoticeBean.setActivityName(etCreateTitle.getText().toString().trim());
                                roomNoticeBean.setActivityDesc(etCreateDesc.getText().toString().trim());
                                roomNoticeBean.setStartTime(tvCreateStartTime.getText().toString());
                                roomNoticeBean.setEndTime(tvCreateEndTime.getText().toString());
                                DollyToast.showToast("\u7f16\u8f91\u6d3b\u52a8\u6210\u529f");

                                EventBus.getDefault().post(new BaseEvent("key_text_room_refresh_editlist",null));
                            }
                        }
                    });


                }else {
                    DollyToast.showToast(jsonObject.getString("message"));
                }
            }
        });
    }

    private void initInviteWhoContainer(View view) {
        llInviteWhoLabel = view.findViewById(R.id.ll_invite_who_container);
        rebuildInviteList();
    }

    /**
     * Clears every child first so repeated rebuilds don't duplicate rows; the result is host row,
     * invitee rows, then the add row if allowed.
     */
    private void rebuildInviteList(){
        llInviteWhoLabel.removeAllViews();
        // host row first, then the invited members
        initHostViews(AudioRoomData.sHost);
        initInviteViews();
    }

    /**
     * The host row shows the host badge and hides the delete icon, so the host can't be removed; a
     * divider follows it.
     */
    private void initHostViews(AudioRoomMemberBean host){
        View view = layoutInflater.inflate(R.layout.layout_create_activity_invite_label,llInviteWhoLabel,false);
        ImageView userPhoto = view.findViewById(R.id.riv_invite_image);
        ImageUtils.load(userPhoto,host.getUserImg(),R.drawable.header_default);
        TextView userName = view.findViewById(R.id.tv_invite_name);
        userName.setText(host.getNickname());
        ImageView host_label = view.findViewById(R.id.iv_invite_host);
        ImageView delete_label = view.findViewById(R.id.iv_invite_delete);
        host_label.setVisibility(View.VISIBLE);
        delete_label.setVisibility(View.GONE);
        llInviteWhoLabel.addView(view);

        View underline = new View(mContext);
        // A 1px full-width line separating rows.
        ViewGroup.LayoutParams underlineParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
        underline.setLayoutParams(underlineParams);
        underline.setBackgroundColor(Color.parseColor("#e0e0e0"));
        llInviteWhoLabel.addView(underline);
    }

    /**
     * One row per invitee with the delete icon shown and tagged with its index i, which
     * deleteListener uses to remove it.
     */
    private void initInviteViews(){
        int length = inviteModels.size();
        for(int i=0;i<length;i++){
            MemberListBean bean = inviteModels.get(i);
            View view = layoutInflater.inflate(R.layout.layout_create_activity_invite_label,llInviteWhoLabel,false);
            ImageView userPhoto = view.findViewById(R.id.riv_invite_image);
            ImageUtils.load(userPhoto,bean.getHeadImageUrl(),R.drawable.header_default);
            TextView userName = view.findViewById(R.id.tv_invite_name);
            userName.setText(bean.getUserName());
            ImageView host_label = view.findViewById(R.id.iv_invite_host);
            ImageView delete_label = view.findViewById(R.id.iv_invite_delete);
            host_label.setVisibility(View.GONE);
            delete_label.setVisibility(View.VISIBLE);
            delete_label.setTag(i);
            delete_label.setOnClickListener(deleteListener);
            llInviteWhoLabel.addView(view);

            View underline = new View(mContext);
            ViewGroup.LayoutParams underlineParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
            underline.setLayoutParams(underlineParams);
            underline.setBackgroundColor(Color.parseColor("#e0e0e0"));
            llInviteWhoLabel.addView(underline);
        }
        // The add row appears only while fewer than 10 are invited, e.g. 9 invitees shows it and
        // 10 hides it.
        if(inviteModels.size()<10){
            addTextView();
        }
    }

    /**
     * Builds the "+" add row: 50dp high, 14dp text, centered vertically.
     */
    private void addTextView() {
        TextView textView = new TextView(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,DollyUtils.dp2px(50));
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(Color.parseColor("#00AAFF"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText("+ \u6dfb\u52a0");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_CreateactivitiesAdd_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_CreateactivitiesAdd_CLICK").eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u521b\u5efa\u6d3b\u52a8_\u6dfb\u52a0_\u70b9\u51fb").click().save();

                // Receives the live inviteModels list and this dialog as the listener; picks come
                // back through onSelected.
                AudioRoomInviteWhoDialog roomInviteWhoDialog = new AudioRoomInviteWhoDialog(mContext,AudioRoomCreateActivityDialog.this,inviteModels);
                roomInviteWhoDialog.show();
            }
        });

        llInviteWhoLabel.addView(textView);
    }

    private void initTopLayout(View view) {
        ivCreateBack = view.findViewById(R.id.iv_create_activity_back);
        tvCreateTitle = view.findViewById(R.id.tv_audio_room_create_title);

        View close_btn = view.findViewById(R.id.iv_create_activity_close);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards everything entered; nothing is saved.
                AudioRoomCreateActivityDialog.this.dismiss();
            }
        });

        View start_layout = view.findViewById(R.id.ll_create_activity_start_label);
        start_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_CreateactivitiesStarttime_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_CreateactivitiesStarttime_CLICK").eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u521b\u5efa\u6d3b\u52a8_\u5f00\u59cb\u65f6\u95f4_\u70b9\u51fb").click().save();
                showSelectDateStartTimeDialog();
            }
        });

        View end_layout = view.findViewById(R.id.ll_create_activity_end_label);
        end_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_CreateactivitiesEndtime_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_CreateactivitiesEndtime_CLICK").eventTypeName("\u623f\u95f4\u8be6\u60c5\u9875_\u521b\u5efa\u6d3b\u52a8_\u7ed3\u675f\u65f6\u95f4_\u70b9\u51fb").click().save();
                showSelectDateEndTimeDialog();
            }
        });
    }

    /**
     * The picker allows now up to now plus ONE_YEAR; the callback rejects a time before startTime
     * and otherwise stores it in both endTime and the visible text.
     */
    private void showSelectDateEndTimeDialog(){
        TimePickerDialog.Builder timePickerDialogBuilder = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                        String text = DateTimeUtil.getInstance().transform("yyyy-MM-dd HH:mm:ss",millseconds);
                        if (!DollyApplication.isRelease()) {
                            Toast.makeText(mContext, "\u9009\u62e9\u65f6\u95f4" + text, Toast.LENGTH_SHORT).show();
                        }
                        // If no start is picked yet, startTime is -1 and any time passes; e.g.
                        // with start at 10:00, picking 09:30 is rejected, and 10:00 itself is
                        // accepted.
                        if(millseconds < startTime){
                            DollyToast.showToast("\u9009\u62e9\u65f6\u95f4\u5728\u5f00\u59cb\u65f6\u95f4\u4e4b\u524d\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
                            return;
                        }
                        endTime = millseconds;
                        tvCreateEndTime.setText(text);
                        tvCreateEndTime.setTextColor(Color.parseColor("#333333"));
                    }
                }).setCancelStringId("\u53d6\u6d88").setSureStringId("\u786e\u5b9a")
                .setTitleStringId(" ").setCyclic(false)
                .setType(Type.ALL).setYearText("").setMonthText("").setDayText("")
                .setThemeColor(Color.parseColor("#00aaff"))
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + ONE_YEAR);
        // Opens the wheel on the current endTime if it is still in the future, otherwise on now;
        // e.g. an unpicked endTime of -1 is below now, so the wheel opens on now.
        long min = System.currentTimeMillis();
        long max = endTime;
        if(min > max){
            max = System.currentTimeMillis();
        }
        // The cast requires mContext to be a FragmentActivity, since the picker is shown through
        // its fragment manager.
        timePickerDialogBuilder.setCurrentMillseconds(max).setWheelItemTextSize(14).build().show(((FragmentActivity)mContext).getSupportFragmentManager(), "time");
    }
    /**
     * Mirror of the end-time picker with the same range, but it validates against endTime.
     */
    private void showSelectDateStartTimeDialog(){
        TimePickerDialog.Builder timePickerDialogBuilder = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                        String text = DateTimeUtil.getInstance().transform("yyyy-MM-dd HH:mm:ss",millseconds);
                        if (!DollyApplication.isRelease()) {
                            Toast.makeText(mContext, "\u9009\u62e9\u65f6\u95f4" + text, Toast.LENGTH_SHORT).show();
                        }
                        // Only checked once an end time exists; e.g. with end at 10:00, picking
                        // 11:00 is rejected, and picking exactly 10:00 is accepted.
                        if(endTime!=-1 && millseconds>endTime){
                            DollyToast.showToast("\u9009\u62e9\u65f6\u95f4\u5728\u7ed3\u675f\u65f6\u95f4\u4e4b\u540e\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
                            return;
                        }
                        startTime = millseconds;
                        tvCreateStartTime.setText(text);
                        tvCreateStartTime.setTextColor(Color.parseColor("#333333"));
                    }
                }).setCancelStringId("\u53d6\u6d88").setSureStringId("\u786e\u5b9a")
                .setTitleStringId(" ").setCyclic(false)
                .setType(Type.ALL).setYearText("").setMonthText("").setDayText("")
                .setThemeColor(Color.parseColor("#00aaff"))
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + ONE_YEAR);
        
        // Same opening rule as the end picker: the current startTime if it is in the future,
        // otherwise now.
        long min = System.currentTimeMillis();
        long max = startTime;
        if(min > max){
            max = System.currentTimeMillis();
        }

        timePickerDialogBuilder.setCurrentMillseconds(max)
                .setWheelItemTextSize(14).build().show(((FragmentActivity)mContext).getSupportFragmentManager(), "time");
    }

    /**
     * Layout contract for the base dialog: full screen width, 550dp tall, anchored to the bottom.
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
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_audio_room_create_activity_dialog;
    }

    @Override
    protected int getDialogAnimations() {
        return R.style.anim_risk_filter_dialog;
    }

    /**
     * Switches the dialog into edit mode and fills it from an existing notice; it reads the bound
     * views, so bindView must already have run.
     */
    public void bindData(AudioRoomNoticeBean roomNoticeBean) {
        this.roomNoticeBean = roomNoticeBean;
        try {
            String startTimeText = roomNoticeBean.getStartTime();
            tvCreateStartTime.setText(startTimeText);
            tvCreateStartTime.setTextColor(Color.parseColor("#333333"));

            String endTimeText = roomNoticeBean.getEndTime();
            tvCreateEndTime.setText(endTimeText);
            tvCreateEndTime.setTextColor(Color.parseColor("#333333"));

            // Parses the stored text back to millis so the pickers validate against the loaded
            // times instead of -1.
            startTime = DateTimeUtil.getInstance().transform("yyyy-MM-dd HH:mm:ss",startTimeText);
            endTime = DateTimeUtil.getInstance().transform("yyyy-MM-dd HH:mm:ss",endTimeText);

            etCreateTitle.setText(roomNoticeBean.getActivityName());
            // Puts the cursor at the end. The counters are also set directly so they stay correct
            // regardless of whether the watchers fired.
            etCreateTitle.setSelection(etCreateTitle.length());
            tvTitleCount.setText(String.format("%s/%s",etCreateTitle.length(),MAX_TITLE_COUNT));
            etCreateDesc.setText(roomNoticeBean.getActivityDesc());
            etCreateDesc.setSelection(etCreateDesc.length());
            tvDescCount.setText(String.format("%s/%s",etCreateDesc.length(),MAX_DESC_COUNT));

            // The back button is shown only in edit mode; it simply dismisses.
            ivCreateBack.setVisibility(View.VISIBLE);
            ivCreateBack.setOnClickListener(backListener);

            tvCreateTitle.setText("\u7f16\u8f91\u6d3b\u52a8\u8be6\u60c5");
            tvCreateConfirm.setText("\u786e\u5b9a");
            // A non-empty value here makes requestCreateActivity take the edit branch on success.
            this.activityNo = roomNoticeBean.getActivityNo();

            List<MemberListBean> dataList = roomNoticeBean.getMemberList();
            if(dataList!=null&&dataList.size()>0){
                int size = dataList.size();
                for(int i=0;i<size;i++){
                    MemberListBean tempBean = dataList.get(i);
                    // The host is skipped by userNo so it isn't duplicated beneath the fixed host
                    // row; the list is rebuilt only when members were added from a non-empty list.
                    if(!AudioRoomData.sHost.getUserNo().equals(tempBean.getUserNo())){
                        inviteModels.add(tempBean);
                    }
                }
                rebuildInviteList();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AudioRoomCreateActivityDialog.this.dismiss();
        }
    };

    @Override
    public void onSelected(MemberListBean bean) {
        if(!alreadyInList(bean)){
            inviteModels.add(bean);
            rebuildInviteList();
        }
    }

    /**
     * Whether a member with the same fans user number is already invited.
     */
    private boolean alreadyInList(MemberListBean bean){
        int size = inviteModels.size();
        for(int i=0;i<size;i++){
            if(inviteModels.get(i).getFansUserNo().equals(bean.getFansUserNo())){
                return true;
            }
        }
        return false;
    }
}
