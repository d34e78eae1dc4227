/*
 * Renders a date question card in the ask list and turns the user's chosen date into an answer.
 * convert binds the header, skip button, question text, date or placeholder, and confirm button,
 * storing the QuestionCardBean as each clickable view's tag so listeners act on the card bound
 * last. Tapping the date row opens a bottom dialog with a TimeWheel, whose confirm writes {"self":
 * millis} into the card's answer and refreshes askAdapter so convert runs again. The card's
 * confirm button then reads that answer, or falls back to the default value, and passes the
 * formatted text to sendAnswer. Every handler returns early once the card is frozen.
 */
package com.obroto.fragment.items;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.MemberBean;
import com.obroto.bean.QuestionPropsBean;
import com.obroto.dolly.R;
import com.obroto.utils.DateTimeUtil;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyUtils;
import com.bumptech.glide.Glide;
import com.im.bean.AskAnswer;
import com.im.bean.AskMessage;
import com.im.bean.QuestionCardBean;
import com.jzxiang.pickerview.TimeWheel;
import com.jzxiang.pickerview.config.PickerConfig;
import com.jzxiang.pickerview.data.WheelCalendar;

import java.util.Calendar;
import java.util.List;

public class QuestionDatePickerItem extends BaseQuestionItem<Object> {

    private Context mContext;
    /**
     * Holds the last dialog built by showDatePickerDialog; hideDatePickerDialog only ever
     * dismisses this one.
     */
    private Dialog datePickerDialog;
    /**
     * Replaced on each showDatePickerDialog call and read by that dialog's confirm listener at
     * click time, so it always refers to the wheel of the most recently opened dialog.
     */
    private TimeWheel mTimeWheel;
    private DateTimeUtil dateTimeUtil;
    /**
     * Outer list adapter, refreshed after a date is picked so the card redraws with the new value.
     */
    private RViewAdapter<Object> askAdapter;

    public QuestionDatePickerItem(Context context, RViewAdapter<Object> askAdapter) {
        mContext = context;
        dateTimeUtil = DateTimeUtil.getInstance();
        this.askAdapter = askAdapter;
    }

    @Override
    public boolean isItemView(Object item, int position) {
        // Matches only AskMessage items whose card type is exactly "datePick"; a null card,
        // another type or any other item returns false so another row type can claim it.
        if (item instanceof AskMessage) {
            QuestionCardBean questionCardBean = ((AskMessage) item).getQuestionCardBean();
            return questionCardBean != null && "datePick".equals(questionCardBean.getQuestionType());
        }
        return false;
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ask_question_date_picker;
    }

    @Override
    public void convert(RViewHolder holder, Object item, int position) {
        AskMessage askMessage = (AskMessage) item;

        TextView tvNickName = holder.getView(R.id.tv_nick_name);
        ImageView ivHead = holder.getView(R.id.iv_ai_head);
        tvNickName.setText(askMessage.getNickName());
        Glide.with(mContext).load(askMessage.getHeadUrl()).into(ivHead);


        QuestionCardBean questionCardBean = askMessage.getQuestionCardBean();

        TextView tvSkip = holder.getView(R.id.tv_skip);
        tvSkip.setVisibility(questionCardBean.isSkipable() ? View.VISIBLE : View.GONE);
        tvSkip.setTag(questionCardBean);
        // The enabled state reflects the card only at bind time, so the listener re-reads the card
        // from the tag and checks isFreeze again itself.
        tvSkip.setEnabled(!questionCardBean.isFreeze());
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionCardBean questionCardBean = (QuestionCardBean) v.getTag();
                if (questionCardBean.isFreeze()) {
                    return;
                }
                // Disabling the view first stops a second tap from sending another skip; the
                // answer is emptied and the skip flag set before the skip reply is built.
                v.setEnabled(false);
                questionCardBean.setAnswer("");
                questionCardBean.setClickSkip(true);
                AskAnswer askAnswer = questionCardBean.getAskAnswer("跳过");
                sendAnswer(askAnswer);
            }
        });


        TextView tvPickerQuestion = holder.getView(R.id.tv_picker_question);
        tvPickerQuestion.setText(questionCardBean.getQuestionText());

        TextView tvPickerNumber = holder.getView(R.id.tv_picker_number);
        String format = String.format("问题%s/%s", questionCardBean.getQuestionNo(), questionCardBean.getQuestionTotalNumber());
        tvPickerNumber.setText(format);

        TextView tvPickerPlaceholder = holder.getView(R.id.tv_picker_placeholder);
        QuestionPropsBean questionPropsBean = questionCardBean.getQuestionProps();

        // Dark date text appears when an answer exists or a default value is set, both taken from
        // getSelectDate; with neither, the placeholder is shown in light grey.
        String answer = questionCardBean.getAnswer();
        String defaultValue = questionPropsBean.getDefaultValue();
        if (!TextUtils.isEmpty(answer)) {
            long selectDate = questionCardBean.getSelectDate();
            tvPickerPlaceholder.setText(dateTimeUtil.transform(selectDate));
            tvPickerPlaceholder.setTextColor(Color.parseColor("#333333"));
        } else {
            if (TextUtils.isEmpty(defaultValue)) {
                tvPickerPlaceholder.setText(questionPropsBean.getPlaceholder());
                tvPickerPlaceholder.setTextColor(Color.parseColor("#d8d8d8"));
            } else {
                long selectDate = questionCardBean.getSelectDate();
                tvPickerPlaceholder.setText(dateTimeUtil.transform(selectDate));
                tvPickerPlaceholder.setTextColor(Color.parseColor("#333333"));
            }
        }

        ImageView ivMemberImage = holder.getView(R.id.iv_member_image);
        TextView tvMemberName = holder.getView(R.id.tv_member_name);
        List<MemberBean> memberList = questionCardBean.getMemberList();
        // Only the first member whose relation is "self" supplies the image; the name label below
        // is always the fixed self label on an orange background, whatever the list holds.
        if (memberList != null && memberList.size() > 0) {
            for (MemberBean memberBean : memberList) {
                if ("self".equals(memberBean.getRelation())) {
                    Glide.with(mContext).load(memberBean.getImg()).into(ivMemberImage);
                    break;
                }
            }
        }
        tvMemberName.setBackgroundResource(R.drawable.shape_orange_gradient_1dp);
        tvMemberName.setText("本人");

        LinearLayout llDatePickerLayout = holder.getView(R.id.ll_date_picker_layout);
        llDatePickerLayout.setTag(questionCardBean);
        llDatePickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionCardBean questionCardBean = (QuestionCardBean) v.getTag();
                if (questionCardBean.isFreeze()) {
                    return;
                }
                showDatePickerDialog(questionCardBean);
            }
        });

        TextView tvPickerConfirm = holder.getView(R.id.tv_picker_confirm);
        tvPickerConfirm.setVisibility(questionCardBean.isShowConfirmButton() ? View.VISIBLE : View.GONE);
        tvPickerConfirm.setText(questionCardBean.getButtonText());
        tvPickerConfirm.setTag(questionCardBean);
        tvPickerConfirm.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clickConfirmButton(v);
            }
        });
    }

    /**
     * Sends the card's answer as "[本人] <date>". With no stored answer it falls back to the default
     * value, read as epoch milliseconds; with an answer it reads the "self" entry of the stored
     * JSON.
     */
    private void clickConfirmButton(View v) {
        String dateStr = null;

        QuestionCardBean questionCardBean = (QuestionCardBean) v.getTag();
        if (questionCardBean.isFreeze()) {
            return;
        }
        String answer = questionCardBean.getAnswer();
        if (TextUtils.isEmpty(answer)) {
            QuestionPropsBean propsBean = questionCardBean.getQuestionProps();
            if (propsBean != null) {
                String defaultValue = propsBean.getDefaultValue();

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("self", defaultValue);
                    String jsonStr = jsonObject.toJSONString();

                    // The answer is stored only after the default parses, so a bad default leaves
                    // the card without an answer and nothing is sent.
                    long date = Long.parseLong(defaultValue);
                    dateStr = dateTimeUtil.transform(date);

                    questionCardBean.setAnswer(jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dateStr == null) {
                    return;
                }
            }
        } else {
            // Reads the millisecond string under "self" in the shape the dialog's confirm listener
            // writes, then formats it for the reply text.
            long date = Long.parseLong(JSONObject.parseObject(answer).getString("self"));
            dateStr = dateTimeUtil.transform(date);
        }

        AskAnswer askAnswer = questionCardBean.getAskAnswer(String.format("[本人] %s", dateStr));
        sendAnswer(askAnswer);
    }

    /**
     * Builds a fresh dialog on each tap: the wheel is non-cyclic, limited from 1900-01-01 up to
     * the current moment, and starts at the card's selected date.
     */
    private void showDatePickerDialog(QuestionCardBean questionCardBean) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_ask_question_date_picker, null);

        PickerConfig pickerConfig = new PickerConfig();
        pickerConfig.cyclic = false;
        pickerConfig.mThemeColor = Color.parseColor("#e5e5e5");
        pickerConfig.mWheelTVSize = 14;
        pickerConfig.mMinCalendar = new WheelCalendar(DateTimeUtil.getInstance().transform("1900-01-01"));
        pickerConfig.mMaxCalendar = new WheelCalendar(System.currentTimeMillis());
        pickerConfig.mCurrentCalendar = new WheelCalendar(questionCardBean.getSelectDate());

        mTimeWheel = new TimeWheel(layout, pickerConfig);

        TextView tvPickerCancel = layout.findViewById(R.id.tv_picker_cancel);
        tvPickerCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDatePickerDialog();
            }
        });

        TextView tvPickerConfirm = layout.findViewById(R.id.tv_picker_confirm);
        tvPickerConfirm.setTag(questionCardBean);
        tvPickerConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() zeroes every field first, so seconds and milliseconds end up 0 and only
                // year through minute come from the wheel; the wheel's month is 1-based while
                // Calendar.MONTH is 0-based, e.g. wheel month 5 sets MONTH 4, which is May.
                Calendar cal = Calendar.getInstance();
                cal.clear();
                cal.set(Calendar.YEAR, mTimeWheel.getCurrentYear());
                // 需要减1
                cal.set(Calendar.MONTH, mTimeWheel.getCurrentMonth() - 1);
                cal.set(Calendar.DAY_OF_MONTH, mTimeWheel.getCurrentDay());
                cal.set(Calendar.HOUR_OF_DAY, mTimeWheel.getCurrentHour());
                cal.set(Calendar.MINUTE, mTimeWheel.getCurrentMinute());
                long currentTimeMillis = cal.getTimeInMillis();

                QuestionCardBean questionCardBean = (QuestionCardBean) v.getTag();
                JSONObject jsonObject = new JSONObject();
                // Stored as a string under "self", the form clickConfirmButton parses back with
                // Long.parseLong.
                jsonObject.put("self", String.valueOf(currentTimeMillis));
                questionCardBean.setAnswer(jsonObject.toJSONString());
                // Nothing is sent here; the refresh only redraws the card with the new date, and
                // sending waits for the card's own confirm button.
                askAdapter.notifyDataSetChanged();

                hideDatePickerDialog();
            }
        });


        datePickerDialog = DialogProxy.builder()
                .context(mContext)
                .layout(layout)
                .width(DollyUtils.getScreenWidth(mContext))
                .gravity(Gravity.BOTTOM)
                .build()
                .show();
    }

    /**
     * Does nothing when no dialog has been built yet or when it is already closed.
     */
    private void hideDatePickerDialog() {
        if (null != datePickerDialog && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
    }
}
