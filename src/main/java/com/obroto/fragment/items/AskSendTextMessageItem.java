/*
 * Renders a sent text message. isItemView claims sent AskMessages flagged as IM messages.
 * specialConvert turns URLs in the display text into tappable spans and shows an edit icon when
 * showEdit is true. Tapping that icon rewinds the chat: it rebuilds the question card of the
 * preceding message, then removes this row and every later row from the adapter's shared list.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.ClickBean;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.obroto.view.OnlyClickSpan;
import com.hy.contacts.HyUtils;
import com.im.bean.AskMessage;
import com.im.bean.QuestionCardBean;

import java.util.List;

public class AskSendTextMessageItem extends BaseSendMessageItem {

    public AskSendTextMessageItem(Context context, RViewAdapter<Object> adapter) {
        super(context, adapter);
    }

    @Override
    public boolean isItemView(Object item, int position) {
        if (item instanceof AskMessage) {
            AskMessage questionMessage = (AskMessage) item;
            if (questionMessage.isSendMessage() && questionMessage.isIMMessage()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void specialConvert(RViewHolder holder, Object o, int position) {
        AskMessage answerMessage = (AskMessage) o;
        TextView userSayTV = holder.getView(R.id.tv_user_say);
        // LinkMovementMethod lets the link spans receive taps. The transparent highlight hides the
        // pressed background of a span.
        userSayTV.setMovementMethod(LinkMovementMethod.getInstance());
        userSayTV.setHighlightColor(Color.TRANSPARENT);
        String showContent = answerMessage.getShowContent();
        if (!TextUtils.isEmpty(showContent)) {
            userSayTV.setText(makeMessageClickable(null, showContent));
        } else {
            userSayTV.setText("");
        }
        ImageView questionEdit = holder.getView(R.id.iv_question_edit);
        questionEdit.setVisibility(answerMessage.showEdit() ? View.VISIBLE : View.GONE);
        // The position is read back from the tag at click time, so the listener uses the position
        // this holder was last bound to.
        questionEdit.setTag(position);
        questionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                List<Object> data = askAdapter.getDatas();
                Object clickItem = data.get(position);
                if (clickItem instanceof AskMessage) {
                    AskMessage message = (AskMessage) clickItem;
                    // A message marked as question end cannot be rewound, and the tap does
                    // nothing.
                    if (message.isQuestionEnd()) {
                        return;
                    }
                }
                // The preceding item is parsed as QuestionCardBean JSON, and splitOptions runs on
                // it before it is set on that message. A null parse result leaves the message as
                // it was.
                Object lastItem = data.get(position - 1);
                if (lastItem instanceof AskMessage) {
                    AskMessage message = (AskMessage) lastItem;
                    String context = message.getContext();
                    QuestionCardBean questionCardBean = JSONObject.parseObject(context, QuestionCardBean.class);
                    if (questionCardBean != null) {
                        questionCardBean.splitOptions();
                        message.setQuestionCardBean(questionCardBean);
                    }
                }
                int size = data.size();
                // Removes from the end back toward position, so the indices still to be removed do
                // not shift. Example: with size 8 and position 5, items 7, 6 and 5 are removed,
                // leaving items 0 to 4.
                for (int i = size - 1; i >= position; --i) {
                    data.remove(i);
                }
                askAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * In this class it is called only with a null message, so links are white (#ffffff). Null text
     * gives an empty span, and text with no URL comes back unchanged. Otherwise every URL from
     * getUrlFromText gets a span that opens it through HyUtils with an empty, shown title.
     */
    private SpannableString makeMessageClickable(AskMessage message, String messageText) {
        if (messageText == null) {
            return new SpannableString("");
        }
        List<String> links = DollyUtils.getUrlFromText(messageText);
        if (links == null || links.size() == 0) {
            return new SpannableString(messageText);
        }
        SpannableString spannableString = new SpannableString(messageText);
        for (String link : links) {
            OnlyClickSpan clickSpan = new OnlyClickSpan(Color.parseColor(message != null && !message.isSendMessage() ? "#00A9FF" : "#ffffff"),
                    true) {
                @Override
                public void onClick(View view) {
                    ClickBean clickBean = new ClickBean()
                            .setUrl(link).setTitle("").showTitle();
                    HyUtils.startHyActivity(mContext, clickBean);
                }
            };
            spannableString = DollyUtils.setTextClickableSpan(spannableString, messageText, link, clickSpan);
        }
        return spannableString;
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ai_user_speak_text_view;
    }
}
