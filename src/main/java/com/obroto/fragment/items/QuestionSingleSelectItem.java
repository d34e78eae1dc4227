/*
 * Renders a chat card that asks one single-choice question and sends the chosen answer back as a
 * chat message. The outer item accepts only cards of type "singleSelect" and binds the header, the
 * skip and confirm buttons, and a grid of options. The card bean is the shared state: it is stored
 * as a tag on the buttons and on the grid, it holds the current selection and the freeze flag, and
 * the click handlers read it back from those tags. A tap on an option records the pick on the card
 * and rebinds the whole chat list. When the card has no button text, that tap also submits the
 * answer at once.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.QuestionOptionBean;
import com.obroto.dolly.R;
import com.obroto.utils.MemberCacheUtil;
import com.obroto.view.NiceImageView;
import com.obroto.view.NoScrollGridView;
import com.bumptech.glide.Glide;
import com.im.DollyIMManager;
import com.im.bean.AskAnswer;
import com.im.bean.AskMessage;
import com.im.bean.QuestionCardBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuestionSingleSelectItem extends BaseQuestionItem<Object> {

    private Context mContext;
    /**
     * The outer chat list adapter. The grid cells call notifyDataSetChanged on it after a pick, so
     * every card row rebinds and its grid redraws the check mark.
     */
    private RViewAdapter<Object> askAdapter;

    public QuestionSingleSelectItem(Context context, RViewAdapter<Object> askAdapter) {
        this.mContext = context;
        this.askAdapter = askAdapter;
    }

    @Override
    public boolean isItemView(Object item, int position) {
        // Matches only an AskMessage whose card exists and whose question type is exactly
        // "singleSelect". Any other item, including one with a null card, is left to other item
        // types.
        boolean isSingleSelect = false;
        if (item instanceof AskMessage) {
            QuestionCardBean questionCardBean = ((AskMessage) item).getQuestionCardBean();
            if (questionCardBean != null) {
                if ("singleSelect".equals(questionCardBean.getQuestionType())) {
                    isSingleSelect = true;
                }
            }
        }
        return isSingleSelect;
    }

    @Override
    public void convert(RViewHolder holder, Object info, int position) {
        // The cast and the later card reads rely on convert being called only for items that
        // isItemView accepted.
        AskMessage askMessage = (AskMessage) info;
//        昵称和头像
        TextView tvNickName = (TextView) holder.getView(R.id.tv_nick_name);
        ImageView ivAiHead = (ImageView) holder.getView(R.id.iv_ai_head);
        tvNickName.setText(askMessage.getNickName());
        Glide.with(mContext)
                .load(askMessage.getHeadUrl())
                .into(ivAiHead);

        QuestionCardBean questionCardBean = askMessage.getQuestionCardBean();
//        跳过按钮
        TextView tvSkip = (TextView) holder.getView(R.id.tv_skip);
        tvSkip.setVisibility(questionCardBean.isSkipable() ? View.VISIBLE : View.GONE);
        // The listener reads the card back from this tag, so it acts on the card most recently
        // bound to this recycled view.
        tvSkip.setTag(questionCardBean);
//        跳过按钮禁用
        tvSkip.setEnabled(!questionCardBean.isFreeze());
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionCardBean tag = (QuestionCardBean) view.getTag();
                // The freeze flag is checked again at click time, which covers a card that was
                // frozen after it was last bound.
                if (tag.isFreeze()) //卡片出于冻结区域，不可操作
                    return;
                // Disabling the button at the first tap keeps a second tap from sending the skip
                // twice. The next bind resets the state from isFreeze.
                view.setEnabled(false);//点击跳过之后禁用跳过按钮
                // A skip sends an empty answer with the skip flag set, and "跳过" is passed to
                // getAskAnswer as the display text.
                tag.setAnswer("");
                tag.setClickSkip(true);
                AskAnswer askAnswer = tag.getAskAnswer("跳过");
                sendAnswer(askAnswer);
            }
        });
//        单选题目
        TextView tvTit = (TextView) holder.getView(R.id.tv_single_question);
        tvTit.setText(questionCardBean.getQuestionText());
//        问题序号
        TextView tvNumberPrompt = (TextView) holder.getView(R.id.tv_single_number);
        // For example, question number 2 of a total of 5 reads "问题2/5".
        tvNumberPrompt.setText(String.format("问题%s/%s",questionCardBean.getQuestionNo(),questionCardBean.getQuestionTotalNumber()));
//        选择列表
        NoScrollGridView singleGridView = (NoScrollGridView) holder.getView(R.id.single_grid_view);
        List<QuestionOptionBean> options = questionCardBean.getQuestionOptions();
//        设置列数
        singleGridView.setNumColumns(options.size() <= 3 ? options.size() : 3);
        // This tag must be set before the adapter is attached, because SingleGridAdapter.getView
        // reads the card from its parent's tag.
        singleGridView.setTag(questionCardBean);
        // A new grid adapter is made on every bind, so the cells keep no selection of their own;
        // the selection lives on the card.
        SingleGridAdapter singleGridAdapter = new SingleGridAdapter(mContext, options, askAdapter);
        singleGridView.setAdapter(singleGridAdapter);
//        确定按钮
        TextView tvConfirm = (TextView) holder.getView(R.id.tv_single_confirm);
        tvConfirm.setVisibility(questionCardBean.isShowConfirmButton() ? View.VISIBLE : View.GONE);
        // The divider line is shown or hidden together with the confirm button.
        holder.getView(R.id.line_single).setVisibility(questionCardBean.isShowConfirmButton() ? View.VISIBLE : View.GONE);
        tvConfirm.setText(questionCardBean.getButtonText());
        tvConfirm.setTag(questionCardBean);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                QuestionCardBean tag = (QuestionCardBean) view.getTag();
                if (tag.isFreeze()) //卡片出于冻结区域，不可操作
                    return;
                JSONObject jsonObject = new JSONObject();
                QuestionOptionBean selectOption = tag.getSelectOption();
                // If no option has been picked yet, a toast names the question and nothing is
                // sent.
                if (selectOption == null) {
                    Toast.makeText(mContext, String.format("请选择%s",tag.getQuestionName()), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The answer is stored as JSON with the single key "self", for example
                // {"self":"male"}, while the option's display text goes to getAskAnswer.
                jsonObject.put("self", selectOption.getAnswerValue());
                tag.setAnswer(jsonObject.toJSONString());
                AskAnswer askAnswer = tag.getAskAnswer(selectOption.getAnswerText());
                sendAnswer(askAnswer);
            }
        });
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ask_question_single_select;
    }

    /**
     * Fills the option grid of one card. It takes the card from the parent GridView's tag, writes
     * picks to the card and redraws them through the outer chat adapter.
     */
    public static class SingleGridAdapter extends BaseAdapter {

        private List<QuestionOptionBean> mModels;
        private Context mContext;
        private RViewAdapter<Object> askAdapter;

        public SingleGridAdapter(Context context, List<QuestionOptionBean> preClick, RViewAdapter<Object> askAdapter) {
            this.mContext = context;
            this.mModels = preClick;
            this.askAdapter = askAdapter;
        }

        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflated cells keep a ViewHolder in their tag, so recycled cells skip the
            // findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ask_single_select_grid_view, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
//        单选列表
            QuestionOptionBean option = mModels.get(position);
            // This is the card that convert stored on the grid view before attaching this adapter.
            QuestionCardBean tag = (QuestionCardBean) parent.getTag();
//        选中标志
            ImageView ivFlag = viewHolder.ivFlag;
            // The check mark uses reference identity: only the exact option object stored as the
            // card's selection is marked.
            ivFlag.setVisibility(option == tag.getSelectOption() ? View.VISIBLE : View.GONE);

            NiceImageView singleImageView = viewHolder.singleImage;
            Glide.with(mContext).load(option.getImg()).into(singleImageView);
//            答案文本
            TextView tvSingleText = viewHolder.tvSingleText;
            tvSingleText.setText(option.getAnswerText());
//            答案描述
            TextView tvSingleDesc = viewHolder.tvSingleDesc;
            boolean emptyDesc = TextUtils.isEmpty(option.getAnswerDesc());
            // A null or empty description becomes "", so a recycled cell never keeps the previous
            // option's text.
            tvSingleDesc.setText(emptyDesc ? "" : option.getAnswerDesc());

            FrameLayout flMultiLayout = viewHolder.flMultiLayout;
            // The two view ids serve only as distinct tag keys, one for the option and one for the
            // card, which lets the listener read both from the clicked view.
            flMultiLayout.setTag(R.id.fl_single_container, option);
            flMultiLayout.setTag(R.id.tv_single_text, tag);
            flMultiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuestionCardBean tag = (QuestionCardBean) view.getTag(R.id.tv_single_text);
                    if (tag.isFreeze()) //卡片出于冻结区域，不可操作
                        return;
                    QuestionOptionBean option = (QuestionOptionBean) view.getTag(R.id.fl_single_container);
                    // The pick is recorded on the card, and then every chat row rebinds, which
                    // rebuilds this grid with the new check mark.
                    tag.setSelectOption(option);
                    askAdapter.notifyDataSetChanged();
                    // Empty button text means the card has no confirm step, so the tap submits
                    // right away. Otherwise the pick waits for the confirm button.
                    if (TextUtils.isEmpty(tag.getButtonText())) {
                        JSONObject jsonObject = new JSONObject();
                        String answerValue = option.getAnswerValue();
                        jsonObject.put("self", answerValue);
                        tag.setAnswer(jsonObject.toJSONString());
                        // Only the answer values "male" and "female" cache the option's image
                        // under the key "self".
                        if ("male".equals(answerValue) ||
                                "female".equals(answerValue)) {
                            MemberCacheUtil.getInstance().cache("self", option.getImg());
                        }
                        AskAnswer askAnswer = tag.getAskAnswer(option.getAnswerText());
                        sendAnswer(askAnswer);
                    }
                }
            });
            return convertView;
        }

        /**
         * Serializes the answer to JSON inside an outgoing AskMessage addressed to the AI account
         * and sends it. It then posts the message on EventBus under "key_receive_MESSAGE".
         */
        public void sendAnswer(AskAnswer askAnswer) {
            String json = JSONObject.toJSONString(askAnswer);
            AskMessage askMessage = new AskMessage(json, "SEND");
            askMessage.setToUserId(DollyIMManager.sAiAccount);
            askMessage.setMsgType("1");
            askMessage.setMsgSourceCd("4");
            askMessage.setChatType("intelligent_consult");
            askMessage.createToken();
            askMessage.send();
            EventBus.getDefault().post(new BaseEvent("key_receive_MESSAGE", askMessage));
        }
    }

    /**
     * Holds the five child views of one grid cell so that getView can reuse them.
     */
    public static class ViewHolder {
        private FrameLayout flMultiLayout;
        private NiceImageView singleImage;
        private ImageView ivFlag;
        private TextView tvSingleText;
        private TextView tvSingleDesc;

        public ViewHolder(View root) {
            flMultiLayout = (FrameLayout) root.findViewById(R.id.fl_single_container);
            singleImage = (NiceImageView) root.findViewById(R.id.single_image_view);
            ivFlag = (ImageView) root.findViewById(R.id.iv_single_flag);
            tvSingleText = (TextView) root.findViewById(R.id.tv_single_text);
            tvSingleDesc = (TextView) root.findViewById(R.id.tv_single_desc);
        }
    }


}
