/*
 * Renders an AskMessage flagged as a dynamic card, whose context string holds JSON with a title, a
 * head image URL and a list of tip strings. Each tip becomes a one-line blue text row. Tapping a
 * row copies its own text to the clipboard and shows a toast.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.dolly.R;
import com.obroto.utils.CopyUtil;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.bumptech.glide.Glide;
import com.im.bean.AskMessage;

import java.util.List;

public class AskDynamicCardMessageItem extends BaseRViewItem<Object> {

    private Context mContext;

    public AskDynamicCardMessageItem(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public boolean isItemView(Object item, int position) {
        return item instanceof AskMessage && ((AskMessage) item).isDynamicCardMessage();
    }

    @Override
    public void convert(RViewHolder holder, Object item, int position) {

        AskMessage askMessage = (AskMessage) item;
        ImageView iv_dynamic_image = holder.getView(R.id.iv_dynamic_image);
        TextView tv_dynamic_title = holder.getView(R.id.tv_dynamic_title);
        LinearLayout ll_dynamic_tips_container = holder.getView(R.id.ll_dynamic_tips_container);

        // The message context is parsed on every bind; the keys read below are title, headImageUrl
        // and chatContentList.
        JSONObject jsonObject = JSONObject.parseObject(askMessage.getContext());

        String title = jsonObject.getString("title");
        if (TextUtils.isEmpty(title)) {
            tv_dynamic_title.setText("");
        } else {
            tv_dynamic_title.setText(title);
        }

        String headImageUrl = jsonObject.getString("headImageUrl");
        // With no URL a local default image is set, which also replaces any image a reused holder
        // showed before.
        if (TextUtils.isEmpty(headImageUrl)) {
            iv_dynamic_image.setImageResource(R.drawable.head_unlogin);
        } else {
            Glide.with(mContext).load(headImageUrl).into(iv_dynamic_image);
        }


        JSONArray chatContentList = jsonObject.getJSONArray("chatContentList");
        // A missing array yields a null list; otherwise the array is re-serialized and parsed back
        // as a list of strings.
        List<String> list_tips = chatContentList == null ? null : JSONObject.parseArray(chatContentList.toJSONString(), String.class);

        // Emptied before the rebuild so tips from the previous message bound to this holder do not
        // stay.
        ll_dynamic_tips_container.removeAllViews();
        if (list_tips != null) {
            int size = list_tips.size();
            for (int i = 0; i < size; i++) {
                TextView tv = new TextView(mContext);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                tv.setTextColor(Color.parseColor("#178BF6"));
                tv.setLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                // Only bottom padding, 14 dp, spaces the rows; long tips are cut to one line with
                // an ellipsis at the end.
                tv.setPadding(0, 0, 0, DollyUtils.dip2px(14));
                tv.setText(list_tips.get(i));
                // The full tip is kept on the tag, so the copy takes the whole string even when
                // the shown text is ellipsized.
                tv.setTag(list_tips.get(i));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CopyUtil.copy((String) v.getTag());
                        DollyToast.showToast("已复制到剪切板");
                    }
                });
                ll_dynamic_tips_container.addView(tv);
            }
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_dynamic_card_view;
    }
}
