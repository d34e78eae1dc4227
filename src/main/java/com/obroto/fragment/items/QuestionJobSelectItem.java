/*
 * Renders a job-selection question card in which each listed member picks a job from a bottom
 * wheel dialog, then sends the combined picks as one answer. The constructor starts an
 * asynchronous request that fills the shared jobBeans list, and until it succeeds the wheel is
 * empty. Tapping a member row opens showJobDialog, whose confirm writes the chosen job into that
 * MemberBean and calls notifyDataSetChanged on the outer adapter so convert rebinds the rows. The
 * wheelView and jobDialog fields hold only the most recently opened dialog, which its handlers
 * read. The card's confirm button checks that every member has a pick and then builds the answer.
 */
package com.obroto.fragment.items;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.JobBean;
import com.obroto.bean.MemberBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyUtils;
import com.obroto.view.NoScrollListView;
import com.bumptech.glide.Glide;
import com.im.bean.AskAnswer;
import com.im.bean.AskMessage;
import com.im.bean.QuestionCardBean;
import com.jzxiang.pickerview.adapters.ArrayWheelAdapter;
import com.jzxiang.pickerview.config.PickerConfig;
import com.jzxiang.pickerview.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class QuestionJobSelectItem extends BaseQuestionItem<Object> {

    private Context mContext;

    /**
     * Job options from the server; null until the request succeeds, and left null if it fails.
     */
    private List<JobBean> jobBeans;
    /**
     * Wheel of the dialog opened last; replaced each time showJobDialog runs.
     */
    private WheelView wheelView;
    private Dialog jobDialog;

    /**
     * Outer conversation adapter, refreshed after a job is picked so rows redraw with the new
     * label.
     */
    private RViewAdapter<Object> askAdapter;

    public QuestionJobSelectItem(Context context, RViewAdapter<Object> askAdapter) {
        mContext = context;

        this.askAdapter = askAdapter;

        // The request runs once per renderer instance, in its constructor.
        getJobOptions();
    }

    /*
    获取职业选项
     */
    private void getJobOptions() {
        HttpHelper.getInstance().post("api/getJob", null, new ICallback() {
            @Override
            public void onSuccess(String resp) {
                JSONObject resultObject = JSONObject.parseObject(resp);
                // The response is read as data.jobs, and that array is parsed again into JobBean
                // objects.
                JSONArray industrys = resultObject.getJSONObject("data").getJSONArray("jobs");
                jobBeans = JSONObject.parseArray(industrys.toJSONString(), JobBean.class);
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    @Override
    public boolean isItemView(Object item, int layoutPosition) {
        // Matches only AskMessage items that carry a card whose question type is exactly
        // "jobSelect".
        return item instanceof AskMessage && ((AskMessage) item).getQuestionCardBean() != null && "jobSelect".equals(((AskMessage) item).getQuestionCardBean().getQuestionType());
    }

    @Override
    public void convert(RViewHolder holder, Object item, int layoutPosition) {
        AskMessage askMessage = (AskMessage) item;
        TextView nickNameView = holder.getView(R.id.tv_nick_name);
        ImageView aiHead = holder.getView(R.id.iv_ai_head);
        nickNameView.setText(askMessage.getNickName());
        Glide.with(mContext).load(askMessage.getHeadUrl()).into(aiHead);

        QuestionCardBean questionCardBean = askMessage.getQuestionCardBean();

        TextView skipView = holder.getView(R.id.tv_skip);
        skipView.setVisibility(questionCardBean.isSkipable() ? View.VISIBLE : View.GONE);
        skipView.setTag(questionCardBean);
        skipView.setEnabled(!questionCardBean.isFreeze());
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionCardBean questionCardBean = (QuestionCardBean) v.getTag();
                if (questionCardBean.isFreeze()) {
                    return;
                }
                // Disabling the button first keeps a second tap from sending another skip; the
                // skip stores an empty answer and the skip flag.
                v.setEnabled(false);
                questionCardBean.setAnswer("");
                questionCardBean.setClickSkip(true);
                AskAnswer askAnswer = questionCardBean.getAskAnswer("跳过");
                sendAnswer(askAnswer);
            }
        });

        TextView questionTextView = holder.getView(R.id.tv_job_question);
        TextView questionNumberView = holder.getView(R.id.tv_job_number);

        questionTextView.setText(questionCardBean.getQuestionText());
        questionNumberView.setText(String.format("问题%s/%s", questionCardBean.getQuestionNo(), questionCardBean.getQuestionTotalNumber()));


        NoScrollListView listView = holder.getView(R.id.job_list_view);
        // Each bind gives its list adapter its own copy of the card's member list, which the
        // adapter reads at draw time.
        final List<MemberBean> mDatas = questionCardBean.getMemberList() == null ? new ArrayList<MemberBean>() : new ArrayList<>(questionCardBean.getMemberList());
        // The list view's tag carries the card, so each row's getView can read it through parent.
        listView.setTag(questionCardBean);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                JobViewHolder jobViewHolder;
                // Rows are recycled: a new row is inflated and its holder cached in its tag only
                // when no old view is passed in.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ask_question_drop_down_list_view, null);
                    jobViewHolder = new JobViewHolder(convertView);
                    convertView.setTag(jobViewHolder);
                } else {
                    jobViewHolder = (JobViewHolder) convertView.getTag();
                }
                // parent is the list view, whose tag was set to the card in convert.
                QuestionCardBean bean = (QuestionCardBean) parent.getTag();
                String placeholder = bean.getQuestionProps().getPlaceholder();
                // mDatas is a new list holding the same MemberBean objects as the card, so a pick
                // saved in the dialog shows here after the rebind.
                MemberBean memberBean = mDatas.get(position);
                String selectValue = memberBean.getSelectLabel();
                boolean isEmpty = TextUtils.isEmpty(selectValue);
                // With no selection the row shows the placeholder in grey. Otherwise it shows the
                // chosen label in dark text.
                jobViewHolder.tvSelect.setText(isEmpty ? placeholder : selectValue);
                jobViewHolder.tvSelect.setTextColor(Color.parseColor(isEmpty ? "#d8d8d8" : "#333333"));
                String relation = memberBean.getRelation();
                Glide.with(mContext).load(memberBean.getImg()).into(jobViewHolder.ivMemberImage);
                // The self member's name badge gets the orange background, and every other
                // relation gets the blue one.
                int resId = "self".equals(relation) ? R.drawable.shape_orange_gradient_1dp : R.drawable.shape_blue_1dp;
                jobViewHolder.tvMemberName.setBackgroundResource(resId);
                jobViewHolder.tvMemberName.setText(memberBean.getRelationDesc());
                // Member and card are stored under two view ids used as tag keys, so the click
                // listener reads both at click time.
                jobViewHolder.llDropDown.setTag(R.id.ll_drop_down_layout, memberBean);
                jobViewHolder.llDropDown.setTag(R.id.tv_select, bean);
                jobViewHolder.llDropDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionCardBean bean1 = (QuestionCardBean) v.getTag(R.id.tv_select);

                        // A frozen card does not open the picker.
                        if (bean1.isFreeze()){
                            return;
                        }

                        MemberBean bean2 = (MemberBean) v.getTag(R.id.ll_drop_down_layout);
                        showJobDialog(bean1, bean2);
                    }
                });
                return convertView;
            }
        });


        TextView confirmView = holder.getView(R.id.tv_job_confirm);
        boolean showConfirmButton = questionCardBean.isShowConfirmButton();
        confirmView.setVisibility(showConfirmButton ? View.VISIBLE : View.GONE);

        confirmView.setText(questionCardBean.getButtonText());
        confirmView.setTag(questionCardBean);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                QuestionCardBean questionBean = (QuestionCardBean) v.getTag();
                if(questionBean.isFreeze()){
                    return;
                }
                StringBuilder answerBuilder = new StringBuilder();
                List<MemberBean> memberList = questionBean.getMemberList();
                JSONObject jsonObject = new JSONObject();
                // Every member must have a pick. The first empty one shows a toast naming the
                // question and stops, leaving the answer unset.
                for (MemberBean member : memberList) {
                    String selectLabel = member.getSelectLabel();
                    if (TextUtils.isEmpty(selectLabel)) {
                        Toast.makeText(mContext, String.format("请选择%s", questionBean.getQuestionName()), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The answer JSON maps each relation to the picked job's value, while the text
                    // uses the relation description and the label.
                    jsonObject.put(member.getRelation(), member.getSelectValue());
                    answerBuilder.append("[");
                    answerBuilder.append(member.getRelationDesc());
                    answerBuilder.append("] ");
                    answerBuilder.append(selectLabel);
                    // Each segment ends with the separator, so two members give "[A] x、[B] y、"
                    // before the trim.
                    answerBuilder.append("、");
                }
                questionBean.setAnswer(jsonObject.toJSONString());

                // With an empty member list nothing is sent, and the stored answer is an empty
                // JSON object.
                if (answerBuilder.length() == 0) {
                    return;
                }

                // Drops the trailing separator left by the last segment.
                String answerText = answerBuilder.substring(0, answerBuilder.length() - 1);
                AskAnswer askAnswer = questionBean.getAskAnswer(answerText);
                sendAnswer(askAnswer);

            }
        });
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ask_question_job_select;
    }

    /**
     * 隐藏职业列表
     */
    private void hideJobDialog() {
        // Dismisses only a dialog that is still showing; with no dialog, or one already closed, it
        // does nothing.
        if (jobDialog != null && jobDialog.isShowing()) {
            jobDialog.dismiss();
        }
    }

    /**
     * 展示职业弹框
     */
    private void showJobDialog(QuestionCardBean questionCardBean, MemberBean memberBean) {
        // A new dialog view and wheel are built on every call, so the wheel always reflects the
        // jobBeans loaded at that moment.
        View dropView = LayoutInflater.from(mContext).inflate(R.layout.dialog_ask_question_drop_down, null);

        TextView cancelView = dropView.findViewById(R.id.tv_drop_down_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideJobDialog();
            }
        });

        TextView confirmView = dropView.findViewById(R.id.tv_drop_down_confirm);
        confirmView.setTag(R.id.tv_drop_down_cancel, questionCardBean);
        confirmView.setTag(R.id.tv_drop_down_confirm, memberBean);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the wheel from the field, which points at this dialog's wheel as long as
                // no other dialog was opened since.
                int currentItem = wheelView.getCurrentItem();
                MemberBean bean2 = (MemberBean) v.getTag(R.id.tv_drop_down_confirm);

                // 职业列表尚未加载时没有可选项
                if (jobBeans == null || currentItem < 0 || currentItem >= jobBeans.size()) {
                    hideJobDialog();
                    return;
                }
                // The wheel index maps straight to jobBeans because the wheel was filled from it
                // in the same order.
                JobBean bean3 = jobBeans.get(currentItem);

                // The value goes into the answer JSON, and the label goes into the row and the
                // answer text.
                bean2.setSelectValue(bean3.getValue());
                bean2.setSelectLabel(bean3.getLabel());

                hideJobDialog();
                // Rebinding the conversation list rebuilds this card's row adapter so the new
                // label appears.
                askAdapter.notifyDataSetChanged();
            }
        });

        wheelView = dropView.findViewById(R.id.drop_down_wheel_view);
        // Shows seven rows and stops at both ends instead of wrapping.
        wheelView.setVisibleItems(7);
        wheelView.setCyclic(false);

        // With no jobs loaded the array is empty and the wheel shows nothing.
        int len = jobBeans == null ? 0 : jobBeans.size();
        JobBean[] industryBeans = new JobBean[len];

        for (int i = 0; i < len; i++) {
            industryBeans[i] = jobBeans.get(i);
        }

        ArrayWheelAdapter<JobBean> adapter = new ArrayWheelAdapter<>(mContext, industryBeans);
        PickerConfig config = new PickerConfig();
        config.mThemeColor = Color.parseColor("#e5e5e5");
        config.mWheelTVSize = 16;
        adapter.setConfig(config);
        // The same config goes to both adapter and wheel so their text size and theme colour
        // match.
        wheelView.setConfig(config);

        wheelView.setViewAdapter(adapter);

        // The dialog spans the full screen width and sits at the bottom; it is kept in jobDialog
        // for hideJobDialog.
        jobDialog = DialogProxy.builder().layout(dropView).width(DollyUtils.getScreenWidth(mContext)).gravity(Gravity.BOTTOM).context(mContext).build().show();
    }

    /**
     * Caches a row's four views so recycled rows skip the findViewById lookups.
     */
    public static class JobViewHolder {
        private LinearLayout llDropDown;
        private TextView tvSelect;
        private ImageView ivMemberImage;
        private TextView tvMemberName;

        public JobViewHolder(View view) {
            llDropDown = view.findViewById(R.id.ll_drop_down_layout);
            tvSelect = view.findViewById(R.id.tv_select);
            ivMemberImage = view.findViewById(R.id.iv_member_image);
            tvMemberName = view.findViewById(R.id.tv_member_name);
        }
    }
}
