/*
 * Bottom-sheet dialog where the user picks a day and a time slot for an appointment with another
 * user and posts it to the server. getWorkDaysAndTime loads seven days of slots, preselects the
 * first day, fills both lists and only then shows the dialog. Picking a day resets the hour and
 * swaps in that day's slots; the submit button either asks for confirmation on busy slots or goes
 * straight to realSubmit, which turns the pick into epoch millis for submitAppointment. Dismissal
 * always clears SyncData.sOrderTimeDialogShowing and hangs up through JanusManager, and
 * setOrderState restyles the header and buttons.
 */
package com.obroto.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.OrderHourBean;
import com.obroto.bean.OrderWeekBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.NativeLog;
import com.obroto.sync.JanusManager;
import com.obroto.sync.SyncData;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;
import com.cydarex.common.utils.CommonUtil;
import com.hy.contacts.ActivityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SyncOrderTimeDialog extends BaseDialog {

    //弹框状态
    private int orderState = STATE_NORMAL;
    //提示弹框
    private Dialog busyDialog;
    //对方用户编码
    private String serviceUserNo;
    //忙时提示文案
    private String busyText;
    /**
     * The four state codes are only compared with each other, in refreshTitleTips and in the
     * submit handler.
     */
    public static final int STATE_NORMAL = 700;
    public static final int STATE_OFFLINE = 800;
    public static final int STATE_FAILED = 900;
    public static final int STATE_BUSY = 1000;

    /**
     * Five day cells span the screen width, e.g. a 1080 px screen gives 216 px per cell. This
     * initializer runs after the BaseDialog constructor, so it relies on mContext already being
     * set there.
     */
    private int weekWidth = DollyUtils.getScreenWidth(mContext) / 5;
    private int weekHeight = DollyUtils.dp2px(66);
    /**
     * Four hour cells share the screen width minus 68 dp, e.g. (1080 - 204) / 4 = 219 px at
     * density 3; convert adds a 12 dp right and bottom margin to each cell.
     */
    private int hourWidth = (DollyUtils.getScreenWidth(mContext) - DollyUtils.dip2px(68.0F)) / 4;

    public SyncOrderTimeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_order_service_time;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogWidth() {
        return DollyUtils.getScreenWidth(mContext);
    }

    //===================Views===================
    private ImageView ivTitleIcon;
    private TextView tvOrderTitle, tvOrderTips;

    private RecyclerView rvOrderWeek;
    private RViewAdapter<OrderWeekBean> orderWeekAdapter;
    private ArrayList<OrderWeekBean> orderWeekModels;
    private OrderWeekBean selectWeek;

    private RecyclerView rvOrderHour;
    private RViewAdapter<OrderHourBean> orderHourAdapter;
    private ArrayList<OrderHourBean> orderHourModels;
    private OrderHourBean selectHour;

    private TextView tvOrderCancel, tvOrderSubmit;

    @Override
    protected void bindView(View view) {
        ivTitleIcon = view.findViewById(R.id.iv_title_icon);
        tvOrderTitle = view.findViewById(R.id.tv_order_title);
        tvOrderTips = view.findViewById(R.id.tv_order_tips);

        // 星期时间列表配置
        rvOrderWeek = view.findViewById(R.id.rv_order_week);
        initWeek();

        // 小时分钟列表配置
        rvOrderHour = view.findViewById(R.id.rv_order_hour);
        initHour();

        tvOrderCancel = view.findViewById(R.id.tv_order_cancel);
        tvOrderSubmit = view.findViewById(R.id.tv_order_submit);
        tvOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the picks so nothing is submitted; dismiss still triggers the hangup in
                // the dismiss listener.
                selectWeek = null;
                selectHour = null;
                dismiss();
            }
        });

        tvOrderSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before any submit path runs, so the dismiss listener's hangup
                // happens whether or not an appointment is sent.
                dismiss();
                if (selectWeek != null && selectHour != null) {
                    // The confirmation only appears when the server sent a busyText; without it a
                    // busy slot is submitted directly with busy=true.
                    if (selectHour.isBusy() && !TextUtils.isEmpty(busyText)) {
                        showBusyDialog();
                    } else {
                        realSubmit();
                    }
                } else if (orderState == STATE_FAILED || orderState == STATE_OFFLINE) {
                    Activity activity = ActivityUtils.getTopActivity();
                    if (activity != null) {
                        SyncScreenDialog dialog = new SyncScreenDialog(activity);
                        SyncData.sCurrentDialog = dialog;
                        dialog.handlerAudioVideoPrepareLayout();
                        dialog.checkLogin(activity);
                    }
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resets the flag that getWorkDaysAndTime sets to true just before show.
                SyncData.sOrderTimeDialogShowing = false;
                DLog.d("===>Janus", "预约时间弹框消失 show icon");
                JanusManager.getInstance().oneKeyHangup("SyncTimeDismiss");
            }
        });
    }

    /**
     * 忙让用户确认的弹框
     */
    private void showBusyDialog() {
        // Inflated without a parent, so the layout is sized by the width passed to DialogProxy
        // below.
        View busyView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sync_screen_busy_notice, null);
        TextView tvBusyText = busyView.findViewById(R.id.tv_busy_text);
        tvBusyText.setText(busyText);

        busyView.findViewById(R.id.tv_busy_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes this notice and submits with the pick still held in selectWeek
                // and selectHour; cancel only closes it and leaves the pick set.
                if (busyDialog != null) {
                    busyDialog.dismiss();
                }
                realSubmit();
            }
        });

        busyView.findViewById(R.id.tv_busy_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busyDialog != null) {
                    busyDialog.dismiss();
                }
            }
        });

        busyDialog = DialogProxy.builder()
                .layout(busyView)
                .context(mContext)
                .width(CommonUtil.getScreenWidth(mContext) - CommonUtil.dp2px(105))
                .build()
                .show();
    }

    /**
     * 提交预约时间
     */
    private void realSubmit() {
        try {
            // Joins the day's date with the slot's hour and minute into "yyyy-MM-dd HH:mm:ss". The
            // date must already be in yyyy-MM-dd form, since the parse below uses that pattern. It
            // is read in the device's default time zone.
            String submitTimeStr = String.format("%s %s:%s:00", selectWeek.getDate(), selectHour.getHour(), selectHour.getMinute());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A parse failure, or a null date or hour, is caught below and logged, and no request
            // is sent.
            Date parse = sdf.parse(submitTimeStr);
            submitAppointment(parse.getTime(), selectHour.isBusy());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The pick is cleared whether or not the request was sent, so a second tap on submit
        // cannot resend it.
        selectWeek = null;
        selectHour = null;
    }

    private void refreshTitleTips() {
        // A value other than the four state codes leaves the header views unchanged.
        switch (getOrderState()) {
            case STATE_NORMAL:
                ivTitleIcon.setImageResource(R.drawable.icon_sync_order);
                tvOrderTitle.setText("填写预约时间");
                tvOrderTips.setText("小贝专家将在预约时间与您联系");
                tvOrderSubmit.setText("提交");
                break;
            case STATE_OFFLINE:
                ivTitleIcon.setImageResource(R.drawable.icon_send_failed);
                tvOrderTitle.setText("很抱歉，小贝专家暂时不在线");
                tvOrderTips.setText("填写预约时间，小贝专家将在预约时间与您联系");
                tvOrderSubmit.setText("再试试");
                break;
            case STATE_FAILED:
                ivTitleIcon.setImageResource(R.drawable.icon_send_failed);
                tvOrderTitle.setText("暂未接通");
                tvOrderTips.setText("填写预约时间，小贝专家将在预约时间与您联系");
                tvOrderSubmit.setText("再试试");
                break;
            case STATE_BUSY:
                ivTitleIcon.setImageResource(R.drawable.icon_send_failed);
                tvOrderTitle.setText("很抱歉,小贝专家正在忙线中");
                tvOrderTips.setText("填写预约时间，小贝专家将在预约时间与您联系");
                tvOrderSubmit.setText("提交");
                break;
        }
    }

    /**
     * 提交预约时间
     */
    private void submitAppointment(long appointmentTime, boolean busy) {
        // The time travels as a millisecond string and busy as "true" or "false"; serviceUserNo is
        // the value stored by getWorkDaysAndTime.
        HashMap<String, String> params = new HashMap<>();
        params.put("appointmentTime", String.valueOf(appointmentTime));
        params.put("professorUserNo", serviceUserNo);
        params.put("customUserNo", SPUtils.getInstance().getUserNo());
        params.put("busy", String.valueOf(busy));
        HttpHelper.getInstance().post("api/submitAppointment", params, new ICallback() {
            @Override
            public void onSuccess(String resultStr) {
                JSONObject data = JSONObject.parseObject(resultStr);
                // Only status 0 counts as success; any other status and any transport failure show
                // the same failure toast.
                int status = data.getIntValue("status");
                if (status == 0) {
                    DollyToast.showToast("预约成功");
                } else {
                    DollyToast.showToast("预约失败");
                }
            }

            @Override
            public void onFailure(int code, String error) {
                DollyToast.showToast("预约失败");
            }
        });
    }

    private void initHour() {
        // Four columns, matching the width split used for hourWidth.
        rvOrderHour.setLayoutManager(new GridLayoutManager(mContext, 4));
        orderHourModels = new ArrayList<>();
        orderHourAdapter = new RViewAdapter<>(orderHourModels);
        BaseRViewItem<OrderHourBean> hourItem1 = new BaseRViewItem<OrderHourBean>() {
            @Override
            public int getItemLayout() {
                return R.layout.layout_order_hour;
            }

            @Override
            public boolean isItemView(OrderHourBean item, int position) {
                return true;
            }

            @Override
            public void convert(RViewHolder holder, OrderHourBean item, int position) {
                LinearLayout llHourLabel = holder.getView(R.id.ll_hour_label);
                // Each bind replaces the cell's layout params with fixed width and height plus
                // margins, so recycled views always get the same size.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(hourWidth, DollyUtils.dip2px(34.0F));
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(params.width, params.height);
                params3.rightMargin = DollyUtils.dip2px(12.0F);
                params3.bottomMargin = DollyUtils.dip2px(12.0F);
                llHourLabel.setLayoutParams(params3);
                // Selection is matched by object identity, so the highlighted cell is the exact
                // bean stored in selectHour.
                llHourLabel.setSelected(selectHour == item);

                TextView tvOrderHour = holder.getView(R.id.tv_order_hour);
                tvOrderHour.setText(String.format("%s:%s", item.getHour(), item.getMinute()));

                // A slot with flag false is shown disabled and grey, and a disabled view does not
                // deliver clicks, so it cannot be picked.
                if (item.isFlag()) {
                    tvOrderHour.setEnabled(true);
                    if (selectHour == item) {
                        // A selected slot is outlined orange if busy and blue otherwise;
                        // unselected slots use grey text with a busy or normal background.
                        llHourLabel.setBackgroundResource(item.isBusy() ? R.drawable.shape_seat_busy_select : R.drawable.shape_seat_normal_select);
                        tvOrderHour.setTextColor(Color.parseColor(item.isBusy() ? "#FFAA00" : "#00AAFF"));
                    } else {
                        llHourLabel.setBackgroundResource(item.isBusy() ? R.drawable.shape_seat_busy : R.drawable.shape_seat_normal);
                        tvOrderHour.setTextColor(Color.parseColor("#666666"));
                    }
                } else {
                    tvOrderHour.setEnabled(false);
                    llHourLabel.setBackgroundResource(R.drawable.shape_seat_break);
                    tvOrderHour.setTextColor(Color.parseColor("#cccccc"));
                }

                // The tag carries the bound bean so the listener reads the item this view
                // currently shows, even after recycling.
                tvOrderHour.setTag(item);
                tvOrderHour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderHourBean newHour = (OrderHourBean) v.getTag();
                        // Tapping the already selected slot does nothing. A new pick redraws the
                        // whole grid so the old highlight clears, and outside STATE_NORMAL the
                        // button is relabelled to a save text in place of its retry text.
                        if (selectHour != newHour) {
                            selectHour = newHour;
                            orderHourAdapter.notifyDataSetChanged();
                            if (getOrderState() != STATE_NORMAL) {
                                tvOrderSubmit.setText("保存");
                            }
                        }
                    }
                });
            }
        };
        orderHourAdapter.addItemStyles(hourItem1);
        rvOrderHour.setAdapter(orderHourAdapter);
    }

    private void initWeek() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Days scroll sideways in one row, each cell weekWidth wide.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvOrderWeek.setLayoutManager(layoutManager);
        orderWeekModels = new ArrayList<>();
        orderWeekAdapter = new RViewAdapter<>(orderWeekModels);
        BaseRViewItem<OrderWeekBean> weekItem = new BaseRViewItem<OrderWeekBean>() {
            @Override
            public int getItemLayout() {
                return R.layout.layout_order_week;
            }

            @Override
            public boolean isItemView(OrderWeekBean item, int position) {
                return true;
            }

            @Override
            public void convert(RViewHolder holder, OrderWeekBean item, int position) {
                FrameLayout flWeekContainer = holder.getView(R.id.fl_week_container);
                ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(weekWidth, weekHeight);
                flWeekContainer.setLayoutParams(itemParams);
                TextView tvWeek = holder.getView(R.id.tv_week);
                TextView tvDate = holder.getView(R.id.tv_date);
                View indicator = holder.getView(R.id.view_week_indicator);
                // Only the selected day shows the indicator and darker date text.
                indicator.setVisibility(selectWeek == item ? View.VISIBLE : View.GONE);
                tvWeek.setText(item.getWeek());
                // Drops the first five characters, e.g. a "yyyy-MM-dd" date is shown as "MM-dd"; a
                // date shorter than five characters would throw here.
                tvDate.setText(item.getDate().substring(5));
                tvDate.setTextColor(Color.parseColor(selectWeek == item ? "#333333" : "#666666"));

                flWeekContainer.setTag(item);
                flWeekContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderWeekBean newWeek = (OrderWeekBean) v.getTag();
                        // Changing the day clears the hour pick and replaces the grid with that
                        // day's slots, so an hour from another day can never be submitted.
                        if (selectWeek != newWeek) {
                            selectWeek = newWeek;
                            selectHour = null;
                            orderWeekAdapter.notifyDataSetChanged();
                            List<OrderHourBean> workTimeDetailVos = newWeek.getWorkTimeDetailVos();
                            orderHourAdapter.updateDatas(workTimeDetailVos);
                        }
                    }
                });
            }
        };
        orderWeekAdapter.addItemStyles(weekItem);
        rvOrderWeek.setAdapter(orderWeekAdapter);
    }

    public void getWorkDaysAndTime(String serviceUserNo) {
        // The id is kept even when empty, but then no request is made and the dialog is not shown.
        this.serviceUserNo = serviceUserNo;
        if (TextUtils.isEmpty(serviceUserNo)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // The query asks for seven days of non-manual slots; the service user id is not sent with
        // it.
        params.put("days", "7");
        params.put("ifManual", "false");
        HttpHelper.getInstance().post("api/client/queryAppAppointment", params, new ICallback() {
            @Override
            public void onSuccess(String resultStr) {
                JSONObject resultJson = JSONObject.parseObject(resultStr);
                JSONObject data = resultJson.getJSONObject("data");
                // busyText may be absent, and then busy slots skip the confirmation notice.
                busyText = data.getString("busyText");
                JSONArray timeList = data.getJSONArray("timeList");
                String listString = timeList.toJSONString();
                List<OrderWeekBean> weekBeans = JSONObject.parseArray(listString, OrderWeekBean.class);
                // List and dialog updates run on mHandler, so they are posted rather than done in
                // the network callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (weekBeans != null && weekBeans.size() > 0) {
                                // The first day is preselected so its slots fill the grid right
                                // away; with an empty list no day is preselected here and the week
                                // list is emptied.
                                selectWeek = weekBeans.get(0);
                            }
                            orderWeekAdapter.updateDatas(weekBeans);
                            if (selectWeek != null) {
                                orderHourAdapter.updateDatas(selectWeek.getWorkTimeDetailVos());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The flag is set and the dialog shown even if filling the lists threw,
                        // and an event then asks other screens to hide the online icon.
                        SyncData.sOrderTimeDialogShowing = true;
                        show();
                        EventBus.getDefault().post(new BaseEvent("key_hide_online_icon", null));
                    }
                });
            }

            @Override
            public void onFailure(int code, String error) {
                // On failure the dialog is never shown; the flag is reset and the failure is
                // logged with a snapshot of SyncData.
                SyncData.sOrderTimeDialogShowing = false;
                NativeLog.builder().context("OrderTimeDialog").value("同屏_getWorkDaysAndTime失败")
                        .put("syncData", SyncData.stringify())
                        .behavior();
            }
        });
    }

    public int getOrderState() {
        return orderState;
    }

    /**
     * The header views must already be bound by bindView, since refreshTitleTips writes to them at
     * once.
     */
    public void setOrderState(int orderState) {
        this.orderState = orderState;
        refreshTitleTips();
    }
}
