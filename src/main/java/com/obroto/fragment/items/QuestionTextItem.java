/*
 * Renders a chat card of question type "text" that only displays content. It shows the sender's
 * nickname and avatar and the card's display text, and it has no answer controls or click
 * handling.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.dolly.R;
import com.bumptech.glide.Glide;
import com.im.bean.AskMessage;
import com.im.bean.QuestionCardBean;

public class QuestionTextItem extends BaseQuestionItem<Object> {

    private Context mContext;

    public QuestionTextItem(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean isItemView(Object item, int position) {
        // Accepts only an AskMessage that has a card whose question type is exactly "text".
        boolean isTextType = false;
        if (item instanceof AskMessage) {
            QuestionCardBean questionCardBean = ((AskMessage) item).getQuestionCardBean();
            if (questionCardBean != null) {
                if ("text".equals(questionCardBean.getQuestionType())) {
                    isTextType = true;
                }
            }
        }
        return isTextType;
    }

    @Override
    public void convert(RViewHolder holder, Object info, int position) {
        // The cast and the card read rely on convert being called only for items that isItemView
        // accepted.
        AskMessage askMessage = (AskMessage) info;
        TextView tvNickName = (TextView) holder.getView(R.id.tv_nick_name);
        ImageView ivAiHead = (ImageView) holder.getView(R.id.iv_ai_head);
        tvNickName.setText(askMessage.getNickName());
        Glide.with(mContext)
                .load(askMessage.getHeadUrl())
                .into(ivAiHead);

        QuestionCardBean questionCardBean = askMessage.getQuestionCardBean();
//        提示
        TextView tvTit = (TextView) holder.getView(R.id.tv_question_text);
        // The card's display content is shown here, not its question text.
        tvTit.setText(questionCardBean.getShowContent());
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ask_question_text;
    }

}
