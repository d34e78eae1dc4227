/*
 * Shows a notice row when chatting is disallowed, optionally highlighting a count inside the
 * notice text. Items are DisallowChatBean instances, which carry that text and the number to
 * highlight.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.widget.TextView;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.dolly.R;
import com.obroto.utils.SpanUtil;

public class AskDisallowChatNoticeItem extends BaseRViewItem<Object> {

    private Context mContext;

    public AskDisallowChatNoticeItem(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean isItemView(Object item, int position) {
        return item instanceof DisallowChatBean;
    }

    @Override
    public void convert(RViewHolder holder, Object item, int position) {
        TextView textView = holder.getView(R.id.tv_disallow_notice);
        DisallowChatBean chatBean = (DisallowChatBean) item;
        // -1 means there is no count, so the text is set plain; any other value, such as 3, is
        // passed as "3" with an amber color to the span helper.
        if (chatBean.count != -1) {
            textView.setText(SpanUtil.setTextColorSpan(new SpannableString(chatBean.content), chatBean.content, String.valueOf(chatBean.count), Color.parseColor("#F7AA08")));
        } else {
            textView.setText(chatBean.content);
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_disallow_chat_notice_view;
    }

    /**
     * Holder for the notice: content is the full text and count is the number within it, or -1 for
     * none.
     */
    public static class DisallowChatBean {
        public String content;
        public int count;

        public DisallowChatBean(String content, int count) {
            this.content = content;
            this.count = count;
        }
    }
}
