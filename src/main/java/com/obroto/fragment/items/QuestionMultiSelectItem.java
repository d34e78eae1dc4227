/*
 * Renders an AskMessage whose question card is of type "multiSelect" as a chat item with a skip
 * button, a select-all toggle, a grid of option tiles, a confirm button and a clickable tip. The
 * card bean is stored as a view tag on each control, so listeners act on the bean currently bound
 * to a recycled view. Option check state lives on the shared QuestionOptionBean objects, so
 * MultiGridAdapter, the select-all helpers and the add-family dialog all change the same models.
 * After each change the outer askAdapter is refreshed, which runs convert again and builds a fresh
 * grid adapter from the updated lists.
 */
package com.obroto.fragment.items;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.QuestionOptionBean;
import com.obroto.bean.QuestionPropsBean;
import com.obroto.dolly.R;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.MemberCacheUtil;
import com.obroto.view.NiceImageView;
import com.obroto.view.NoScrollGridView;
import com.bumptech.glide.Glide;
import com.im.bean.AskAnswer;
import com.im.bean.AskMessage;
import com.im.bean.QuestionCardBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuestionMultiSelectItem extends BaseQuestionItem<Object> {

    private Context mContext;
    /**
     * The outer recycler adapter; it is refreshed after any change to check state so every tile
     * and the select-all toggle are redrawn from the beans.
     */
    private RViewAdapter<Object> askAdapter;

    /**
     * Answer value of the tile that opens the add-family dialog instead of toggling; select-all
     * and the all-checked check skip it.
     */
    public static final String OTHER = "other";

    public QuestionMultiSelectItem(Context mContext, RViewAdapter<Object> askAdapter) {
        this.mContext = mContext;
        this.askAdapter = askAdapter;
    }

    /**
     * Claims only AskMessage items whose card is non-null and has question type "multiSelect"; any
     * other item, including a null card, returns false.
     */
    @Override
    public boolean isItemView(Object item, int position) {
        if (item instanceof AskMessage) {
            AskMessage askBean = (AskMessage) item;
            QuestionCardBean bean = askBean.getQuestionCardBean();
            return bean != null && "multiSelect".equals(bean.getQuestionType());
        }
        return false;
    }

    /**
     * Binds every control from the card bean and wires its listeners; the grid adapter is rebuilt
     * on each bind rather than reused.
     */
    @Override
    public void convert(RViewHolder helper, final Object data, int position) {
        AskMessage askBean = (AskMessage) data;

        TextView tvNickName = (TextView) helper.getView(R.id.tv_nick_name);
        ImageView ivAiHead = (ImageView) helper.getView(R.id.iv_ai_head);

        tvNickName.setText(askBean.getNickName());
        Glide.with(mContext).load(askBean.getHeadUrl()).into(ivAiHead);

        final QuestionCardBean bean = askBean.getQuestionCardBean();
        cacheMemberImageAndName(bean);

        TextView tvSkip = (TextView) helper.getView(R.id.tv_skip);
        tvSkip.setVisibility(bean.isSkipable() ? View.VISIBLE : View.GONE);
        tvSkip.setTag(bean);
        tvSkip.setEnabled(!bean.isFreeze());
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionCardBean tagBean = (QuestionCardBean) v.getTag();
                if (tagBean.isFreeze()) {
                    return;
                }
                // Disables the button at once so a second tap cannot send another skip before the
                // card is frozen.
                v.setEnabled(false);
                tagBean.setAnswer("");
                tagBean.setClickSkip(true);
                AskAnswer answer = tagBean.getAskAnswer("跳过");
                sendAnswer(answer);
            }
        });

        TextView tvSelectAll = (TextView) helper.getView(R.id.tv_select_all);
        tvSelectAll.setSelected(bean.isSelectAll());
        tvSelectAll.setTag(bean);
        // Flips the card's select-all flag first, then checks or clears the options to match that
        // new value.
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionCardBean temp = (QuestionCardBean) v.getTag();
                temp.setSelectAll(!temp.isSelectAll());
                if (temp.isSelectAll()) {
                    selectAll(temp);
                } else {
                    clearAll(temp);
                }
                // Refreshes the whole outer list so the grid, rebuilt in convert, shows the new
                // check marks.
                askAdapter.notifyDataSetChanged();
            }
        });

        NoScrollGridView gridView = (NoScrollGridView) helper.getView(R.id.select_grid_view);
        TextView tvQuestionText = (TextView) helper.getView(R.id.tv_multi_question_text);
        tvQuestionText.setText(bean.getQuestionText());
        TextView tvQuestionNo = (TextView) helper.getView(R.id.tv_question_number);
        tvQuestionNo.setText(String.format("问题%s/%s (多选)", bean.getQuestionNo(), bean.getQuestionTotalNumber()));
        List<QuestionOptionBean> list = bean.getSelectOptions();
        // At most three columns: two options give two columns, five options give three columns and
        // two rows.
        gridView.setNumColumns(list.size() <= 3 ? list.size() : 3);
        // the grid's tag carries the card bean for MultiGridAdapter.getView
        gridView.setTag(bean);
        // The grid adapter also gets askAdapter so a tile tap can refresh the outer list.
        MultiGridAdapter adapter = new MultiGridAdapter(mContext, list, askAdapter);
        gridView.setAdapter(adapter);

        TextView tvConfirm = (TextView) helper.getView(R.id.tv_confirm_button);
        tvConfirm.setVisibility(bean.isShowConfirmButton() ? View.VISIBLE : View.GONE);
        tvConfirm.setText(bean.getButtonText());
        tvConfirm.setTag(bean);
        // Reads the bean from the tag, so a recycled view confirms the card it currently shows;
        // nothing happens once the card is frozen.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                QuestionCardBean bean = (QuestionCardBean) v.getTag();
                if (!bean.isFreeze()) {
                    // The answer is sent twice over: a JSON object keyed by each checked answer
                    // value for the card, and display text that joins the checked answer texts.
                    StringBuilder content = new StringBuilder();
                    JSONObject answer = new JSONObject();
                    List<QuestionOptionBean> selectOptions = bean.getSelectOptions();
                    if (selectOptions == null || selectOptions.size() == 0) {
                        Toast.makeText(mContext, String.format("请选择%s", bean.getQuestionName()), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    for (QuestionOptionBean optionBean : selectOptions) {
                        if (optionBean.isChecked()) {
                            // Each checked value maps to itself; two options with the same answer
                            // value collapse into one key.
                            answer.put(optionBean.getAnswerValue(), optionBean.getAnswerValue());
                            content.append(optionBean.getAnswerText()).append("、");
                        }
                    }
                    // An empty builder means no option was checked, so a hint is shown and nothing
                    // is sent.
                    if (content.length() == 0) {
                        Toast.makeText(mContext, String.format("请选择%s", bean.getQuestionName()), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bean.setAnswer(answer.toJSONString());
                    // drop the trailing separator
                    String text1 = content.substring(0, content.length() - 1);
                    AskAnswer answerBean = bean.getAskAnswer(text1);
                    sendAnswer(answerBean);
                }
            }
        });

        TextView tvMultiTip = (TextView) helper.getView(R.id.tv_multi_tip);
        String tip = bean.getTip();
        tvMultiTip.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        tvMultiTip.setText(tip);
        tvMultiTip.setTag(bean);
        // Tapping the tip answers the question with the tip text itself and an empty answer value.
        tvMultiTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionCardBean bean = (QuestionCardBean) v.getTag();
                if (bean.isFreeze()) {
                    return;
                }
                bean.setAnswer("");
                AskAnswer answer = bean.getAskAnswer(bean.getTip());
                // This reply is posted on the default EventBus under "key_reply_question" instead
                // of going through sendAnswer.
                EventBus.getDefault().post(new BaseEvent("key_reply_question", answer));
                clearAll(bean);
            }
        });
    }

    /**
     * Checks every option except the OTHER tile; does nothing on a null or empty list.
     */
    private void selectAll(QuestionCardBean bean) {
        List<QuestionOptionBean> selectOptions = bean.getSelectOptions();
        if (selectOptions == null || selectOptions.size() == 0) {
            return;
        }
        int size = selectOptions.size();
        for (int i = 0; i < size; i++) {
            QuestionOptionBean optionBean = selectOptions.get(i);
            if (OTHER.equals(optionBean.getAnswerValue())) {
                continue;
            }
            optionBean.setChecked(true);
        }
    }

    /**
     * Unchecks every option, except that "self" is left as it is when the question props require
     * it.
     */
    private void clearAll(QuestionCardBean bean) {
        List<QuestionOptionBean> selectOptions = bean.getSelectOptions();
        if (selectOptions == null || selectOptions.size() == 0) {
            return;
        }

        QuestionPropsBean propsBean = bean.getQuestionProps();
        int size = selectOptions.size();
        for (int i = 0; i < size; i++) {
            QuestionOptionBean optionBean = selectOptions.get(i);
            // "self" stays checked when the question requires it
            if ("self".equals(optionBean.getAnswerValue()) && propsBean.isMustSelf()) {
                continue;
            }
            optionBean.setChecked(false);
        }
    }

    /**
     * Caches each option's image under its answer value in MemberCacheUtil, skipping "self"; it
     * reads getQuestionOptions, not the select list used elsewhere.
     */
    private void cacheMemberImageAndName(QuestionCardBean bean) {
        List<QuestionOptionBean> selectOptions = bean.getQuestionOptions();
        if (selectOptions == null || selectOptions.size() == 0) {
            return;
        }
        int size = selectOptions.size();
        for (int i = 0; i < size; i++) {
            QuestionOptionBean optionBean = selectOptions.get(i);
            if ("self".equals(optionBean.getAnswerValue())) {
                continue;
            }
            MemberCacheUtil.getInstance().cache(optionBean.getAnswerValue(), optionBean.getImg());
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ask_question_multi_select;
    }

    /**
     * Grid adapter for the option tiles of one card, plus the add-family dialog opened from the
     * OTHER tile.
     */
    public static class MultiGridAdapter extends BaseAdapter {

        private Context mContext;
        private List<QuestionOptionBean> mModels;
        private RViewAdapter<Object> askAdapter;

        public MultiGridAdapter(Context context, List<QuestionOptionBean> models, RViewAdapter<Object> adapter) {
            this.mContext = context;
            this.mModels = models;
            this.askAdapter = adapter;
        }

        /**
         * Kept so hideAddFamilyDialog can dismiss the dialog opened last.
         */
        private Dialog familyDialog;

        @Override
        public int getCount() {
            return mModels.size();
        }

        /**
         * Item and id are not used; views come straight from mModels by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the ViewHolder stored in a recycled convertView's tag, and reads the card bean
         * from the grid's tag set in convert.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ask_multi_select_grid_view, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            QuestionCardBean bean = (QuestionCardBean) parent.getTag();
            final QuestionOptionBean model = mModels.get(position);
            viewHolder.ivFlag.setVisibility(model.isChecked() ? View.VISIBLE : View.GONE);
            Glide.with(mContext).load(model.getImg()).into(viewHolder.multiImage);
            viewHolder.tvMultiText.setText(model.getAnswerText());
            // Two keyed tags put both the option and its card on the same frame for the click
            // listener.
            viewHolder.flMultiLayout.setTag(R.id.fl_multi_container, model);
            viewHolder.flMultiLayout.setTag(R.id.tv_multi_text, bean);
            viewHolder.flMultiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the card is frozen, and for options the card says may
                    // not be cancelled.
                    QuestionCardBean bean = (QuestionCardBean) v.getTag(R.id.tv_multi_text);
                    if (bean.isFreeze()) {
                        return;
                    }
                    QuestionOptionBean tagBean = (QuestionOptionBean) v.getTag(R.id.fl_multi_container);
                    if (bean.isCanNotCancel(tagBean.getAnswerValue())) {
                        return;
                    }

                    // The OTHER tile never toggles; it opens the dialog when the card still has
                    // unselected options, else it shows a hint.
                    if (OTHER.equals(tagBean.getAnswerValue())) {
                        List<QuestionOptionBean> unSelectFamily = bean.getUnSelectOptions();
                        if (unSelectFamily == null || unSelectFamily.size() == 0) {
                            Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
                        } else {
                            showAddFamilyDialog(bean);
                        }
                    } else {
                        // Toggles the option, then updates the select-all flag before the outer
                        // refresh so the toggle is drawn correctly.
                        tagBean.setChecked(!tagBean.isChecked());
                        checkAllSelect(bean);
                        askAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        /**
         * Sets select-all true only when every option other than OTHER is checked: options A
         * checked, B unchecked, other gives false, and checking B then gives true.
         */
        private void checkAllSelect(QuestionCardBean bean) {
            List<QuestionOptionBean> selectOptions = bean.getSelectOptions();
            if (selectOptions == null || selectOptions.size() == 0) {
                return;
            }
            boolean checkedAll = true;
            int size = selectOptions.size();
            for (int i = 0; i < size; i++) {
                QuestionOptionBean option = selectOptions.get(i);
                if (OTHER.equals(option.getAnswerValue())) {
                    continue;
                }
                if (!option.isChecked()) {
                    checkedAll = false;
                }
            }
            bean.setSelectAll(checkedAll);
        }

        /**
         * Builds a bottom dialog of full screen width that lists the card's unselected options and
         * moves the checked ones into the select list on confirm.
         */
        private void showAddFamilyDialog(final QuestionCardBean bean) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_ask_question_add_family, null);

            ImageView ivDialogDelete = (ImageView) layout.findViewById(R.id.iv_dialog_delete);
            ivDialogDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAddFamilyDialog();
                }
            });

            TextView tvMultiConfirm = (TextView) layout.findViewById(R.id.tv_multi_confirm);
            tvMultiConfirm.setTag(bean);
            tvMultiConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuestionCardBean bean = (QuestionCardBean) v.getTag();
                    List<QuestionOptionBean> selectFamilys = bean.getSelectOptions();
                    // This local list is the card's own unselected list, not the field copy the
                    // dialog grid shows; both hold the same option objects, so check marks set in
                    // the dialog show here.
                    List<QuestionOptionBean> unSelectFamilys = bean.getUnSelectOptions();
                    List<QuestionOptionBean> tempFamilys = new ArrayList<>();
                    // Walks backwards so each removal leaves the not-yet-visited indices in place.
                    for (int i = unSelectFamilys.size() - 1; i >= 0; i--) {
                        QuestionOptionBean model = unSelectFamilys.get(i);
                        if (model.isChecked()) {
                            tempFamilys.add(model);
                            unSelectFamilys.remove(model);
                        }
                    }
                    // Backward collection reverses order, so it is reversed again: unselected X
                    // checked, Y, Z checked gives Z, X, then X, Z; with select list A, B, other
                    // the result is A, B, X, Z, other.
                    Collections.reverse(tempFamilys);
                    // insert before the last option
                    selectFamilys.addAll(selectFamilys.size() - 1, tempFamilys);
                    askAdapter.notifyDataSetChanged();
                    hideAddFamilyDialog();
                }
            });

            NoScrollGridView familyGridView = (NoScrollGridView) layout.findViewById(R.id.family_grid_view);
            // Refills the field copy from the card each time the dialog opens, so the grid shows
            // only what is still unselected.
            unSelectFamilys.clear();
            unSelectFamilys.addAll(bean.getUnSelectOptions());
            familyGridView.setAdapter(addAdapter);
            familyDialog = DialogProxy.builder()
                    .layout(layout)
                    .width(DollyUtils.getScreenWidth(mContext))
                    .gravity(Gravity.BOTTOM)
                    .context(mContext)
                    .build().show();
        }

        /**
         * Backing list of addAdapter; it is filled only by showAddFamilyDialog.
         */
        private List<QuestionOptionBean> unSelectFamilys = new ArrayList<>();

        /**
         * Dialog grid adapter; a tap flips the option's check state and refreshes only this grid,
         * and nothing moves until confirm.
         */
        private ListAdapter addAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return unSelectFamilys.size();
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
                FamilyViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ask_multi_select_grid_view, null);
                    viewHolder = new FamilyViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (FamilyViewHolder) convertView.getTag();
                }
                QuestionOptionBean model = unSelectFamilys.get(position);
                viewHolder.ivFlag.setVisibility(model.isChecked() ? View.VISIBLE : View.GONE);
                Glide.with(mContext).load(model.getImg()).into(viewHolder.image);
                viewHolder.textView.setText(model.getAnswerText());
                viewHolder.flLayout.setTag(model);
                viewHolder.flLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionOptionBean model = (QuestionOptionBean) v.getTag();
                        model.setChecked(!model.isChecked());
                        notifyDataSetChanged();
                    }
                });
                return convertView;
            }
        };

        /**
         * Dismisses only a dialog that exists and is still showing, so a repeated call does
         * nothing.
         */
        public void hideAddFamilyDialog() {
            if (familyDialog != null && familyDialog.isShowing()) {
                familyDialog.dismiss();
            }
        }
    }

    /**
     * Holds the tile views of the dialog grid; it uses the same item layout as the option grid.
     */
    public static class FamilyViewHolder {
        private FrameLayout flLayout;
        private ImageView image;
        private TextView textView;
        private ImageView ivFlag;

        public FamilyViewHolder(View view) {
            flLayout = (FrameLayout) view.findViewById(R.id.fl_multi_container);
            image = (ImageView) view.findViewById(R.id.nice_image_view);
            ivFlag = (ImageView) view.findViewById(R.id.iv_multi_flag);
            textView = (TextView) view.findViewById(R.id.tv_multi_text);
        }
    }

    /**
     * Holds the tile views of the option grid; the image view is the NiceImageView subtype here.
     */
    public static class ViewHolder {
        private FrameLayout flMultiLayout;
        private NiceImageView multiImage;
        private TextView tvMultiText;
        private ImageView ivFlag;

        public ViewHolder(View view) {
            flMultiLayout = (FrameLayout) view.findViewById(R.id.fl_multi_container);
            multiImage = (NiceImageView) view.findViewById(R.id.nice_image_view);
            ivFlag = (ImageView) view.findViewById(R.id.iv_multi_flag);
            tvMultiText = (TextView) view.findViewById(R.id.tv_multi_text);
        }
    }

}
