/*
 * Renders a dropdown question card in which each member of the card gets its own selection row in
 * a non-scrolling list. Tapping a row opens a bottom dialog with a wheel of the question's
 * options; confirming it writes the label and value into that MemberBean and refreshes askAdapter.
 * The card's confirm button then requires every member to have a label, stores a JSON object of
 * relation to value as the answer, and passes "[relation] label" text to sendAnswer. The card
 * travels as view tags, including the list view's tag that DropListAdapter reads, and member beans
 * are changed in place and shared across binds.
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

import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.MemberBean;
import com.obroto.bean.QuestionPropsBean;
import com.obroto.bean.SelectValueBean;
import com.obroto.dolly.R;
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

import java.util.List;

public class QuestionDropDownItem extends BaseQuestionItem<Object> {
    private Context mContext;
    /**
     * Outer list adapter, passed to every DropListAdapter so a wheel pick can redraw the whole
     * card.
     */
    private RViewAdapter<Object> askAdapter;

    public QuestionDropDownItem(Context context, RViewAdapter<Object> askAdapter) {
        mContext = context;
        this.askAdapter = askAdapter;
    }

    @Override
    public boolean isItemView(Object item, int position) {
        if (item instanceof AskMessage) {
            QuestionCardBean questionCardBean = ((AskMessage) item).getQuestionCardBean();
            // Matches only AskMessage items whose card type is exactly "dropdown"; anything else
            // returns false.
            return questionCardBean != null && "dropdown".equals(questionCardBean.getQuestionType());
        }
        return false;
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ask_question_drop_down;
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
        tvSkip.setEnabled(!questionCardBean.isFreeze());
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionCardBean questionCardBean = (QuestionCardBean) v.getTag();
                if (questionCardBean.isFreeze()) {
                    return;
                }
                // Disabling the view first blocks repeated skips; the answer is emptied and the
                // skip flag set before the skip reply is built and sent.
                v.setEnabled(false);
                questionCardBean.setAnswer("");
                questionCardBean.setClickSkip(true);
                AskAnswer askAnswer = questionCardBean.getAskAnswer("跳过");
                sendAnswer(askAnswer);
            }
        });


        TextView tvDropQuestion = holder.getView(R.id.tv_drop_question);
        tvDropQuestion.setText(questionCardBean.getQuestionText());

        TextView tvDropNumber = holder.getView(R.id.tv_drop_number);
        String format = String.format("问题%s/%s", questionCardBean.getQuestionNo(), questionCardBean.getQuestionTotalNumber());
        tvDropNumber.setText(format);

        NoScrollListView dropDownListView = holder.getView(R.id.drop_down_list_view);
        List<MemberBean> memberList = questionCardBean.getMemberList();
        // Runs on every bind but fills only members that have no value yet, so picks made in the
        // dialog survive the refresh that follows them.
        setDefaultMemberValue(questionCardBean, memberList);
        // 列表项通过父视图的 tag 取得问题卡片
        dropDownListView.setTag(questionCardBean);
        // A new adapter is made per bind but shares the card's memberList, so edits the dialog
        // makes to a MemberBean are the ones the confirm button reads.
        dropDownListView.setAdapter(new DropListAdapter(mContext, memberList, askAdapter));

        TextView tvDropConfirm = holder.getView(R.id.tv_drop_confirm);
        tvDropConfirm.setVisibility(questionCardBean.isShowConfirmButton() ? View.VISIBLE : View.GONE);
        tvDropConfirm.setText(questionCardBean.getButtonText());
        tvDropConfirm.setTag(questionCardBean);
        tvDropConfirm.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                QuestionCardBean questionCardBean = (QuestionCardBean) v.getTag();
                if (questionCardBean.isFreeze()) {
                    return;
                }
                List<MemberBean> memberList = questionCardBean.getMemberList();
                // With no members there is nothing to answer, so the tap is ignored.
                if (memberList == null || memberList.size() == 0) {
                    return;
                }
                StringBuilder builder = new StringBuilder();
                JSONObject jsonObject = new JSONObject();
                // Example: members self/"本人" with label A and value a, and relation r/"X" with
                // label B and value b, give JSON {"self":"a","r":"b"} and text "[本人] A、[X] B、"
                // before trimming.
                for (MemberBean memberBean : memberList) {
                    String selectLabel = memberBean.getSelectLabel();
                    // The first member without a label stops the whole send with a toast naming
                    // the question, so no answer is stored or sent.
                    if (TextUtils.isEmpty(selectLabel)) {
                        Toast.makeText(mContext, String.format("请选择%s", questionCardBean.getQuestionName()), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String relation = memberBean.getRelation();
                    String relationDesc = memberBean.getRelationDesc();
                    String selectValue = memberBean.getSelectValue();
                    // A repeated relation overwrites the earlier value in the JSON, while both
                    // entries still appear in the text.
                    jsonObject.put(relation, selectValue);
                    builder.append("[")
                            .append(relationDesc)
                            .append("] ")
                            .append(selectLabel)
                            .append("、");
                }
                String jsonStr = jsonObject.toJSONString();

                questionCardBean.setAnswer(jsonStr);
                // Drops the trailing separator; the member check above guarantees at least one was
                // appended.
                String content = builder.substring(0, builder.length() - 1);
                AskAnswer askAnswer = questionCardBean.getAskAnswer(content);

                sendAnswer(askAnswer);
            }
        });
    }

    /**
     * 将下拉的默认值设置给成员
     *
     * @param questionCardBean
     * @param memberList
     */
    private void setDefaultMemberValue(QuestionCardBean questionCardBean, List<MemberBean> memberList) {
        if (memberList == null || memberList.size() == 0) {
            return;
        }
        int size = memberList.size();

        QuestionPropsBean questionProps = questionCardBean.getQuestionProps();
        String defaultValue = questionProps.getDefaultValue();
        if (TextUtils.isEmpty(defaultValue)) {
            return;
        }
        // Without options no label can be found for the default, so members are left untouched.
        List<SelectValueBean> selectValue = questionProps.getSelectValue();
        if (selectValue == null || selectValue.size() == 0) {
            return;
        }
        String selectLabel = "";
        for (SelectValueBean selectValueBean : selectValue) {
            if (defaultValue.equals(selectValueBean.getValue())) {
                selectLabel = selectValueBean.getLabel();
                break;
            }
        }
        // If no option matches the default, selectLabel stays empty: members get the value but no
        // label, so their row shows the placeholder and the confirm button asks for a choice.
        for (int i = 0; i < size; i++) {
            MemberBean memberBean = memberList.get(i);
            if (TextUtils.isEmpty(memberBean.getSelectValue())) {
                memberBean.setSelectLabel(selectLabel);
                memberBean.setSelectValue(defaultValue);
            }
        }
    }

    /**
     * Supplies one row per member for the non-scrolling list and opens the wheel dialog from those
     * rows; the card itself is read from the list view's tag, not passed to the constructor.
     */
    public static class DropListAdapter extends BaseAdapter {

        private Context mContext;
        private List<MemberBean> mModels;
        private RViewAdapter<Object> askAdapter;

        /**
         * Last dialog and wheel built by showDropDownDialog; the confirm listener reads wheelView
         * at click time, so it refers to the wheel of the most recently opened dialog.
         */
        private Dialog dropDownDialog;
        private WheelView wheelView;

        public DropListAdapter(Context context, List<MemberBean> models, RViewAdapter<Object> askAdapter) {
            mContext = context;
            mModels = models;
            this.askAdapter = askAdapter;
        }

        @Override
        public int getCount() {
            return mModels == null ? 0 : mModels.size();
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
            DropDownViewHolder holder;
            // Inflates and caches the holder only for new rows; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ask_question_drop_down_list_view, null);
                holder = new DropDownViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DropDownViewHolder) convertView.getTag();
            }
            // The card comes from the list view's tag set in convert; without it this cast yields
            // null and the next line fails.
            QuestionCardBean questionCardBean = (QuestionCardBean) parent.getTag();
            QuestionPropsBean questionPropsBean = questionCardBean.getQuestionProps();
            String placeholder = questionPropsBean.getPlaceholder();

            MemberBean memberBean = mModels.get(position);
            String selectLabel = memberBean.getSelectLabel();
            boolean isEmpty = TextUtils.isEmpty(selectLabel);

            // An empty label shows the question's placeholder in light grey, otherwise the chosen
            // label in dark grey.
            holder.tvSelect.setText(isEmpty ? placeholder : selectLabel);
            holder.tvSelect.setTextColor(Color.parseColor(isEmpty ? "#d8d8d8" : "#333333"));

            String relation = memberBean.getRelation();
            String img = memberBean.getImg();
            Glide.with(mContext).load(img).into(holder.ivMemberImage);
            // The self member gets the orange background, every other relation the blue one.
            holder.tvMemberName.setBackgroundResource("self".equals(relation)
                    ? R.drawable.shape_orange_gradient_1dp
                    : R.drawable.shape_blue_1dp);
            holder.tvMemberName.setText(memberBean.getRelationDesc());

            // Two beans share one view, so keyed tags are used; the listener reads them at click
            // time, so a recycled row acts on the member it was last bound to.
            holder.llDropDown.setTag(R.id.ll_drop_down_layout, memberBean);
            holder.llDropDown.setTag(R.id.tv_select, questionCardBean);
            holder.llDropDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuestionCardBean questionCardBean = (QuestionCardBean) v.getTag(R.id.tv_select);
                    if (questionCardBean.isFreeze()) {
                        return;
                    }
                    MemberBean memberBean = (MemberBean) v.getTag(R.id.ll_drop_down_layout);
                    showDropDownDialog(questionCardBean, memberBean);
                }
            });

            return convertView;
        }

        private void hideDropDownDialog() {
            if (null != dropDownDialog && dropDownDialog.isShowing()) {
                dropDownDialog.dismiss();
            }
        }

        /**
         * Builds a new bottom dialog per tap, filling a seven-row, non-cyclic wheel with the
         * question's options in list order.
         */
        private void showDropDownDialog(QuestionCardBean questionCardBean, MemberBean memberBean) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_ask_question_drop_down, null);

            TextView tvDropDownCancel = layout.findViewById(R.id.tv_drop_down_cancel);
            tvDropDownCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDropDownDialog();
                }
            });

            TextView tvDropDownConfirm = layout.findViewById(R.id.tv_drop_down_confirm);
            tvDropDownConfirm.setTag(R.id.tv_drop_down_cancel, questionCardBean);
            tvDropDownConfirm.setTag(R.id.tv_drop_down_confirm, memberBean);
            tvDropDownConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wheel index is read before the options are checked and used directly on
                    // selectValue, which works because the wheel's models were copied from that
                    // list in the same order.
                    int currentItem = wheelView.getCurrentItem();
                    QuestionCardBean questionCardBean = (QuestionCardBean) v.getTag(R.id.tv_drop_down_cancel);
                    MemberBean memberBean = (MemberBean) v.getTag(R.id.tv_drop_down_confirm);
                    List<SelectValueBean> selectValue = questionCardBean.getQuestionProps().getSelectValue();
                    if (selectValue == null || selectValue.size() == 0) {
                        hideDropDownDialog();
                        return;
                    }
                    SelectValueBean selectValueBean = selectValue.get(currentItem);

                    // Writes into the shared MemberBean, so the card's confirm button and later
                    // binds see the pick without any copy.
                    memberBean.setSelectLabel(selectValueBean.getLabel());
                    memberBean.setSelectValue(selectValueBean.getValue());

                    hideDropDownDialog();

                    // Refreshing the outer adapter rebinds the card, which rebuilds this list with
                    // the new label.
                    askAdapter.notifyDataSetChanged();
                }
            });

            wheelView = layout.findViewById(R.id.drop_down_wheel_view);
            wheelView.setVisibleItems(7);
            wheelView.setCyclic(false);
            List<SelectValueBean> selectValues = questionCardBean.getQuestionProps().getSelectValue();
            int size = selectValues == null ? 0 : selectValues.size();
            // A null options list gives an empty array, so the wheel shows nothing and confirm
            // just closes the dialog.
            SelectValueBean[] models = new SelectValueBean[size];
            for (int i = 0; i < size; i++) {
                models[i] = selectValues.get(i);
            }
            ArrayWheelAdapter adapter = new ArrayWheelAdapter(mContext, models);
            PickerConfig pickerConfig = new PickerConfig();
            pickerConfig.mThemeColor = Color.parseColor("#e5e5e5");
            pickerConfig.mWheelTVSize = 16;

            adapter.setConfig(pickerConfig);

            wheelView.setConfig(pickerConfig);
            wheelView.setViewAdapter(adapter);


            dropDownDialog = DialogProxy.builder()
                    .layout(layout)
                    .width(DollyUtils.getScreenWidth(mContext))
                    .gravity(Gravity.BOTTOM)
                    .context(mContext)
                    .build()
                    .show();
        }
    }

    /**
     * Caches the four views of one row, found once when the row is inflated and reused while
     * convertView is recycled.
     */
    public static class DropDownViewHolder {
        private LinearLayout llDropDown;
        private TextView tvSelect;
        private ImageView ivMemberImage;
        private TextView tvMemberName;

        public DropDownViewHolder(View itemView) {
            llDropDown = itemView.findViewById(R.id.ll_drop_down_layout);
            tvSelect = itemView.findViewById(R.id.tv_select);
            ivMemberImage = itemView.findViewById(R.id.iv_member_image);
            tvMemberName = itemView.findViewById(R.id.tv_member_name);
        }
    }
}
