/*
 * Renders a received chat message whose JSON context holds a line of text in which every
 * case-insensitive occurrence of a highlight phrase becomes a clickable link. convert parses the
 * context into a CongratulationCardHightLightBean, links it to its AskMessage, applies per-user
 * visibility and sets the span-built text. The clickType chosen for a span decides its colour and
 * what a tap does: nothing, open a link, or run an action that greys the phrase afterwards. After
 * the action, updateDataAndSendIM sets clickType to 0, writes the re-serialized bean back into the
 * message context, sends it to the server and refreshes the row.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.ClickBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;
import com.hy.contacts.HyUtils;
import com.im.bean.AskMessage;
import com.im.bean.CongratulationCardHightLightBean;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AskReceiveCongratulationCardHightLight extends BaseRViewItem<Object> {

    private Context mContext;
    /**
     * Used to refresh the single row after a tapped action changes the message.
     */
    private RViewAdapter<Object> conversationAdapter;
    private Handler handler = new Handler(Looper.getMainLooper());

    public AskReceiveCongratulationCardHightLight(Context context, RViewAdapter<Object> conversationAdapter) {
        this.mContext = context;
        this.conversationAdapter = conversationAdapter;
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_receive_congratulation_card_hight_light;
    }

    @Override
    public boolean isItemView(Object o, int i) {
        if (o instanceof AskMessage) {
            AskMessage askMessage = (AskMessage) o;
            // Matches only received messages flagged as highlight cards; anything else falls
            // through to other item styles.
            return askMessage.isReceiveMessage() && askMessage.isCongratulationCardHighLight();
        }

        return false;
    }

    @Override
    public void convert(RViewHolder holder, Object item, int position) {

        TextView tvCongratulationCardHightLight = (TextView) holder.getView(R.id.tv_congratulation_card_hight_light);
        LinearLayout llHightlightContainer = (LinearLayout) holder.getView(R.id.ll_hightlight_container);

        AskMessage askMessage = (AskMessage) item;
        CongratulationCardHightLightBean congratulationCardHightLightBean = null;
        if (!TextUtils.isEmpty(askMessage.getContext())) {
            congratulationCardHightLightBean = JSONObject.parseObject(askMessage.getContext(), CongratulationCardHightLightBean.class);
        }

        if (congratulationCardHightLightBean != null) {

            //给父消息赋值，用于更新消息内容
            congratulationCardHightLightBean.askMessage = askMessage;

            //是否显示：指定了显示用户时，只有该用户能看到
            String currentUserNo = SPUtils.getInstance().getUserNo();
            if (!TextUtils.isEmpty(congratulationCardHightLightBean.getShowUserId())) {
                // For example, with showUserId "u1" the container shows only for current user "u1"
                // and is GONE for anyone else or when no user is stored; an empty showUserId shows
                // it to everyone.
                int visibility = (!TextUtils.isEmpty(currentUserNo) && currentUserNo.equals(congratulationCardHightLightBean.getShowUserId())) ? View.VISIBLE : View.GONE;
                llHightlightContainer.setVisibility(visibility);
            } else {
                llHightlightContainer.setVisibility(View.VISIBLE);
            }

            tvCongratulationCardHightLight.setText(
                    highlight(
                            mContext,
                            congratulationCardHightLightBean,
                            position,
                            askMessage.getTokenId()
                    )
            );
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans
            // set by highlight.
            tvCongratulationCardHightLight.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    private SpannableStringBuilder highlight(
            Context context,
            CongratulationCardHightLightBean cardHightLightBean,
            int position,
            String tokenId) {

        String content = cardHightLightBean.getContent();
        String highlightContent = cardHightLightBean.getHighlightContent();
        String highlightTitle = cardHightLightBean.getHighlightContent();
        String requestUrl = cardHightLightBean.getRequestUrl();
        final int clickType = cardHightLightBean.getClickType(); // 0 - 变成字体颜色变灰 并且不可点击 1 - 字体颜色展示 跳转链接进入 2 - 发送接口后变成字体颜色变灰并且不可点击
        HashMap<String, String> requestParam = cardHightLightBean.getRequestParam();

        // Null or empty values become "" so the regex and the builder below never receive null.
        if (TextUtils.isEmpty(highlightContent)) {
            highlightContent = "";
        }
        if (TextUtils.isEmpty(highlightTitle)) {
            highlightTitle = "";
        }
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        SpannableStringBuilder mSpannable = new SpannableStringBuilder(content);

        // Pattern.quote makes the phrase literal and (?i) ignores case. For example, highlight
        // "here" in "Tap here, HERE" yields two spans, one at 4 to 8 and one at 10 to 14.
        StringBuffer regex = new StringBuffer();
        regex.append("(?i)");
        regex.append(Pattern.quote(highlightContent));
        Matcher matcher = Pattern.compile(regex.toString()).matcher(content);
        // The emptiness check comes first, so an empty phrase adds no spans and the text is shown
        // plain.
        while (!highlightContent.isEmpty() && matcher.find()) {
            final String finalHighlightContent = highlightTitle;
            mSpannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ((TextView) widget).setHighlightColor(context.getResources().getColor(android.R.color.transparent));

                    // Type 0 has no branch, so a greyed phrase ignores taps.
                    if (clickType == 1) {
                        //跳转链接 进入
                        HyUtils.startHyActivity(context, new ClickBean().setUrl(DollyUtils.deleteUselessChar(requestUrl)).setTitle(finalHighlightContent + "").showTitle());
                    } else if (clickType == 2) {
                        // With no URL, the phrase is greyed locally and the row refreshed
                        // directly, already on the UI thread.
                        if (TextUtils.isEmpty(requestUrl)) {
                            updateDataAndSendIM(tokenId, cardHightLightBean);
                            conversationAdapter.notifyItemChanged(position);
                            return;
                        }
                        //发送接口 后变成不可点击
                        request(requestUrl, requestParam, position, tokenId, cardHightLightBean);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);

                    // Grey marks type 0 as done; both type 1 and type 2 use the blue link colour.
                    if (clickType == 0) {
                        ds.setColor(Color.parseColor("#999999"));
                    } else {
                        ds.setColor(Color.parseColor("#00AAFF"));
                    }

                    ds.clearShadowLayer();
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return mSpannable;
    }

    /**
     * Posts the bean's parameters to its URL; only status "0" greys the phrase, and a failure or
     * any other status leaves it clickable.
     */
    public void request(String requestUrl, HashMap<String, String> requestParam, int position, String tokenId, CongratulationCardHightLightBean cardHightLightBean) {


        HttpHelper.getInstance().post(DollyUtils.deleteUselessChar(requestUrl), requestParam, new ICallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String status = jsonObject.getString("status");

                if ("0".equals(status)) {
                    //修改当前的数据，下次其他人才不能再点
                    updateDataAndSendIM(tokenId, cardHightLightBean);

                    // The refresh goes through the main-looper handler so notifyItemChanged runs
                    // on the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            conversationAdapter.notifyItemChanged(position);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }

    /**
     * 将高亮文字改为不可点击，并更新IM中的消息内容
     */
    private void updateDataAndSendIM(String tokenId, CongratulationCardHightLightBean cardHightLightBean) {

        // Setting type 0 before serializing makes the stored context, and so every later bind,
        // show the phrase grey and ignore taps.
        cardHightLightBean.setClickType(0);

        String jsonString = JSON.toJSONString(cardHightLightBean);
        // askMessage was set during convert, before any span could be tapped.
        cardHightLightBean.askMessage.setContext(jsonString);

        //修改IM数据
        requestIM("api/updateContextByTokenId", tokenId, jsonString);
    }

    /**
     * Sends the token and new context to the relative update endpoint. Both results are ignored,
     * so the local change stays even if the server update fails.
     */
    public void requestIM(String url, String tokenId, String context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tokenId", tokenId);
        map.put("context", context);
        HttpHelper.getInstance().post(url, map, new ICallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

    }

}
