/*
 * Renders a congratulation card for sent messages. Its context is parsed into a
 * CongratulationCardBean whose title, texts and image fill the card, and a tap on the card opens
 * its link through HyUtils. A nested horizontal list holds the action buttons. Pressing one goes
 * through request, which either applies the press at once or after a POST whose response status is
 * "0". Applying it disables that button, cuts the list down to it, writes the re-serialized card
 * back into the parent AskMessage's context, posts the context to updateContextByTokenId, and
 * refreshes the card row.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;
import com.obroto.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.hy.contacts.HyUtils;
import com.im.bean.AskMessage;
import com.im.bean.CongratulationCardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AskSendCongratulationCard extends BaseReceiveMessageItem {

    /**
     * Main-looper handler used to run the adapter refresh from the HTTP success callback on the
     * main thread, whatever thread the callback comes on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AskSendCongratulationCard(Context context, RViewAdapter<Object> askAdapter) {
        super(context, askAdapter);
    }

    @Override
    public boolean isItemView(Object object, int position) {
        if (object instanceof AskMessage) {
            AskMessage message = (AskMessage) object;
            // Only sent AskMessages flagged as congratulation-card buttons qualify, even though
            // the class extends the receive base item.
            return message.isSendMessage() && message.isCongratulationCardButton();
        }
        return false;
    }

    @Override
    protected void specialConvert(RViewHolder holder, Object item, final int position) {
        final AskMessage askMessage = (AskMessage) item;
        LinearLayout congratulationCardContainer = (LinearLayout) holder.getView(R.id.ll_receive_congratulation_card_container);

        //最顶部中部标题
        TextView tvCongratulationCardTitle = (TextView) holder.getView(R.id.tv_congratulation_card_title);
        //祝贺详情标题
        TextView tvCongratulationCardCardTitle = (TextView) holder.getView(R.id.tv_congratulation_card_card_title);
        //祝贺详情描述
        TextView tvCongratulationCardCardDetail = (TextView) holder.getView(R.id.tv_congratulation_card_card_detail);
        //图片
        RoundImageView ivCongratulationCardImage = (RoundImageView) holder.getView(R.id.iv_congratulation_card_image);
        //按钮列表
        RecyclerView recyCongratulationCardBtn = (RecyclerView) holder.getView(R.id.recy_congratulation_card_btn);

        // The stored user number decides below whether this user may see the action buttons.
        String locationLoginUserNo = SPUtils.getInstance().getUserNo();

        String context = askMessage.getContext();
        CongratulationCardBean congratulationCardBean = null;
        // An empty context leaves the bean null, which sends binding to the reset branch at the
        // end.
        if (!TextUtils.isEmpty(context)) {
            congratulationCardBean = com.alibaba.fastjson.JSONObject.parseObject(context, CongratulationCardBean.class);
        }
        if (congratulationCardBean != null) {
            // The link to the parent message is what lets updateDataAndSendIM write the changed
            // card back into the AskMessage in the adapter's list.
            congratulationCardBean.parentMessage = askMessage;
            final List<CongratulationCardBean.ButtonBean> buttons = congratulationCardBean.getButtons();

            // Example: showButtonsUserId "A", stored user "A" and two buttons gives VISIBLE;
            // stored user "B", no stored user, or an empty button list gives GONE. With no
            // showButtonsUserId the row is always visible, even when it has no buttons.
            if (!TextUtils.isEmpty(congratulationCardBean.getShowButtonsUserId())) {
                recyCongratulationCardBtn.setVisibility((!TextUtils.isEmpty(locationLoginUserNo) && locationLoginUserNo.equals(congratulationCardBean.getShowButtonsUserId())) && buttons != null && buttons.size() > 0 ? View.VISIBLE : View.GONE);
            } else {
                recyCongratulationCardBtn.setVisibility(View.VISIBLE);
            }


            tvCongratulationCardTitle.setText(congratulationCardBean.getTitle());
            tvCongratulationCardCardTitle.setText(congratulationCardBean.getCardTitle());
            tvCongratulationCardCardDetail.setText(congratulationCardBean.getCardDetail());
            if (TextUtils.isEmpty(congratulationCardBean.getCardPreImageUrl())) {
                ivCongratulationCardImage.setImageResource(R.drawable.default_rectangle);
            } else {
                Glide.with(mContext).load(congratulationCardBean.getCardPreImageUrl()).into(ivCongratulationCardImage);
            }

            congratulationCardContainer.setTag(congratulationCardBean);
            congratulationCardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CongratulationCardBean bean = (CongratulationCardBean) v.getTag();
                    String title = bean.getCardTitle();
                    String link = bean.getCardLinkUrl();
                    // The card link is passed through DollyUtils.deleteUselessChar before it is
                    // opened with the card title.
                    HyUtils.startHy(mContext, DollyUtils.deleteUselessChar(link), title);
                }
            });
            recyCongratulationCardBtn.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            // A new adapter is built on every bind over the bean's current button list, so the
            // button row always matches the latest parsed context.
            RViewAdapter<CongratulationCardBean.ButtonBean> rViewAdapter = new RViewAdapter<>(buttons);
            // Final copy of the bean so the button click listeners can hand it to request.
            final CongratulationCardBean finalCongratulationCardBean = congratulationCardBean;
            rViewAdapter.addItemStyles(new RViewItem<CongratulationCardBean.ButtonBean>() {
                @Override
                public int getItemLayout() {
                    // Returns 0 because each button view is built in code by getItemView.
                    return 0;
                }

                @Override
                public View getItemView() {
                    // Each button is a 64x28dp centered TextView with a 12dp left margin and
                    // fake-bold text.
                    TextView tvBtn = new TextView(mContext);
                    ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                            DollyUtils.dip2px(64), DollyUtils.dip2px(28));
                    marginLayoutParams.leftMargin = DollyUtils.dip2px(12);
                    tvBtn.setLayoutParams(marginLayoutParams);
                    tvBtn.setGravity(Gravity.CENTER);

                    TextPaint paint = tvBtn.getPaint();
                    paint.setFakeBoldText(true);
                    return tvBtn;
                }

                @Override
                public void convert(RViewHolder holder, CongratulationCardBean.ButtonBean buttonBean, final int index) {
                    TextView itemView = (TextView) holder.getmCurrentView();
                    // The button index is kept as the tag and read back on click to choose the
                    // ButtonBean in request; position is the card's own adapter position from
                    // specialConvert.
                    itemView.setTag(index);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int tag = (int) v.getTag();
                            request(position, tag, askMessage.getTokenId(), finalCongratulationCardBean);
                        }
                    });

                    // setClickable(true) undoes a disabled state left on a recycled view; only
                    // type 2 turns it off again.
                    itemView.setClickable(true);
                    int buttonType = buttonBean.getButtonType();
                    // Type 0 is grey, type 1 is yellow, and type 2 is disabled and shows the
                    // disabled title. Any other type leaves the text and style unchanged.
                    if (buttonType == 0) {
                        itemView.setText(buttonBean.getButtonTitle());
                        itemView.setBackgroundResource(R.drawable.shape_congratulation_card_btn_grey);
                        itemView.setTextColor(mContext.getResources().getColor(R.color.gray_999999));

                    } else if (buttonType == 1) {
                        itemView.setText(buttonBean.getButtonTitle());
                        itemView.setBackgroundResource(R.drawable.shape_congratulation_card_btn_yellow);
                        itemView.setTextColor(mContext.getResources().getColor(R.color.text_yellow_ffaa00));
                    } else if (buttonType == 2) {
                        itemView.setClickable(false);
                        itemView.setText(buttonBean.getButtonDisabledTitle());
                        itemView.setBackgroundResource(R.drawable.shape_congratulation_card_btn_no_click);
                        itemView.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
                    }
                }

                @Override
                public boolean isItemView(CongratulationCardBean.ButtonBean object, int position) {
                    // Every button uses this single style.
                    return true;
                }
            });
            recyCongratulationCardBtn.setAdapter(rViewAdapter);

        } else {
            tvCongratulationCardTitle.setText("");
            tvCongratulationCardCardTitle.setText("");
            tvCongratulationCardCardDetail.setText("");
            ivCongratulationCardImage.setImageResource(R.drawable.default_rectangle);
            congratulationCardContainer.setOnClickListener(null);
        }
    }


    /**
     * tag is an index into the bean's current buttons list. After a press the list holds only the
     * pressed button, so index 0 is then the only valid one.
     */
    public void request(final int position, int tag, String tokenId, CongratulationCardBean finalCongratulationCardBean) {
        CongratulationCardBean.ButtonBean buttonBean = finalCongratulationCardBean.getButtons().get(tag);
        String requsetUrl = buttonBean.getRequestUrl();
        buttonBean.getButtonType();
        HashMap<String, Object> requestParams = buttonBean.getRequestParam();

        // With no request URL the press is applied and the row refreshed at once on the calling
        // thread. Otherwise the cleaned URL is posted with the button's request parameters.
        if (TextUtils.isEmpty(requsetUrl)) {
            updateDataAndSendIM(tokenId, buttonBean, finalCongratulationCardBean);
            askAdapter.notifyItemChanged(position);
        } else {
            HttpHelper.getInstance().post(DollyUtils.deleteUselessChar(requsetUrl), requestParams, new ICallback() {
                @Override
                public void onSuccess(String response) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    String status = jsonObject.getString("status");
                    // Only a response status of "0" applies the press; any other status, or a
                    // failure, leaves the card as it was.
                    if ("0".equals(status)) {
                        updateDataAndSendIM(tokenId, buttonBean, finalCongratulationCardBean);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                askAdapter.notifyItemChanged(position);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int errorCode, String error) {

                }
            });


        }
    }

    /**
     * Example: buttons [Accept type 1, Decline type 0] and a press on Decline at index 1 leave
     * buttons [Decline type 2]. After the context is re-serialized, the rebound card shows one
     * disabled button with its disabled title.
     */
    private void updateDataAndSendIM(String tokenId, CongratulationCardBean.ButtonBean buttonBean, CongratulationCardBean finalCongratulationCardBean) {
        //setContext
        buttonBean.setButtonType(2);
        List<CongratulationCardBean.ButtonBean> buttons = new ArrayList<>();
        buttons.add(buttonBean);
        finalCongratulationCardBean.setButtons(buttons);
        // The bean is changed in place before serializing, so the JSON reflects the disabled,
        // single-button state.
        String congratulationCardContext = JSON.toJSONString(finalCongratulationCardBean);
        // Writing into the parent AskMessage means the notifyItemChanged refresh parses the new
        // context and not the old one.
        finalCongratulationCardBean.parentMessage.setContext(congratulationCardContext);

        // The new context is sent together with the message's token id.
        requestIM("api/updateContextByTokenId", tokenId, congratulationCardContext);
    }


    /**
     * Posts the updated message context for the given token id.
     */
    public void requestIM(String url, String userId, String rewardReceive) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tokenId", userId);
        map.put("context", rewardReceive);
        HttpHelper.getInstance().post(url, map, new ICallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(int errorCode, String error) {

            }
        });
    }

    @Override
    public int getItemLayout() {
        // Layout for the whole card, including the nested button list.
        return R.layout.layout_send_congratulation_card;
    }
}
