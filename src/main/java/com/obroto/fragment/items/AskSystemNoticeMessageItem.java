/*
 * Renders a received system notice from JSON content that has type and content fields. It extends
 * BaseRViewItem directly, so it draws no time, avatar or margin, only the notice text.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.dolly.R;
import com.obroto.utils.SpanUtil;
import com.im.bean.AskMessage;

public class AskSystemNoticeMessageItem extends BaseRViewItem<Object> {
    private Context mContext;

    public AskSystemNoticeMessageItem(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean isItemView(Object item, int position) {
        if (item instanceof AskMessage) {
            AskMessage questionMessage = (AskMessage) item;
            if (questionMessage.isReceiveMessage() && questionMessage.isSystemMessage()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void convert(RViewHolder holder, Object o, int position) {
        TextView systemNoticeTv = holder.getView(R.id.tv_system_notice);
        String context = ((AskMessage)o).getContext();
        // Empty content leaves the TextView's text as it was.
        if(!TextUtils.isEmpty(context)){
            JSONObject jsonObject = JSONObject.parseObject(context);
            String type = jsonObject.getString("type");
            String content = jsonObject.getString("content");
            // An alert that has a number puts it in place of the <%number%> placeholder and colors
            // it. Example: "Left <%number%> times" with number 3 becomes "Left 3 times" with "3"
            // in #F7AA08. Any other type, or a missing number key, shows content as is.
            if("alert".equals(type)&&jsonObject.containsKey("number")){
                int number = jsonObject.getIntValue("number");
                String text = content.replace("<%number%>",String.valueOf(number));
                SpannableString sSpan = new SpannableString(text);
                systemNoticeTv.setText(SpanUtil.setTextColorSpan(sSpan,text,String.valueOf(number), Color.parseColor("#F7AA08")));
            }else{
                systemNoticeTv.setText(content);
            }
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_system_notice_view;
    }
}
