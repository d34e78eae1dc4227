/*
 * Renders a received chat message whose JSON context describes a congratulation card: titles, a
 * preview image, a tappable card that opens a link, and a horizontal row of action buttons.
 * specialConvert parses the message context into a CongratulationCardBean on every bind, links
 * that bean back to its AskMessage and builds a fresh adapter for the buttons. A button tap goes
 * to request, which either posts to the button's URL and waits for status "0", or acts at once
 * when no URL is set. Both paths call updateDataAndSendIM, which rewrites the message context and
 * sends it to the server, then refresh the row so the next bind reads the changed context.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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

public class AskReceiveCongratulationCard extends BaseReceiveMessageItem {

    /**
     * Bound to the main looper so that row refreshes triggered from HTTP callbacks run on the UI
     * thread, whichever thread the callback arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The adapter passed here is handed to the base item; request later refreshes rows through
     * askAdapter.
     */
    public AskReceiveCongratulationCard(Context context, RViewAdapter<Object> askAdapter) {
        super(context, askAdapter);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_receive_congratulation_card;
    }

    @Override
    public boolean isItemView(Object o, int i) {
        // Only received messages flagged as congratulation-card-with-buttons use this layout; any
        // other object, including non-AskMessage items, is left to other item styles.
        if (o instanceof AskMessage) {
            AskMessage askMessage = (AskMessage) o;
            return askMessage.isReceiveMessage() && askMessage.isCongratulationCardButton();
        }
        return false;
    }

    @Override
    protected void specialConvert(RViewHolder holder, Object item, int position) {
        LinearLayout llReceiveCongratulationCardContainer = (LinearLayout) holder.getView(R.id.ll_receive_congratulation_card_container);
        TextView tvCongratulationCardTitle = (TextView) holder.getView(R.id.tv_congratulation_card_title);
        TextView tvCongratulationCardCardTitle = (TextView) holder.getView(R.id.tv_congratulation_card_card_title);
        TextView tvCongratulationCardCardDetail = (TextView) holder.getView(R.id.tv_congratulation_card_card_detail);
        RoundImageView ivCongratulationCardImage = (RoundImageView) holder.getView(R.id.iv_congratulation_card_image);
        RecyclerView recyCongratulationCardBtn = (RecyclerView) holder.getView(R.id.recy_congratulation_card_btn);

        //获取当前userNo
        String currentUserNo = SPUtils.getInstance().getUserNo();

        AskMessage askMessage = (AskMessage) item;
        String context = askMessage.getContext();

        // Stays null when the context is empty or parses to null, and the else branch then clears
        // the recycled views.
        CongratulationCardBean congratulationCardBean = null;
        if (!TextUtils.isEmpty(context)) {
            congratulationCardBean = JSONObject.parseObject(context, CongratulationCardBean.class);
        }

        if (congratulationCardBean != null) {

            //给父消息赋值，用于更新消息内容
            congratulationCardBean.parentMessage = askMessage;

            //按钮是否显示：指定了显示用户时，只有该用户能看到按钮
            List<CongratulationCardBean.ButtonBean> buttons = congratulationCardBean.getButtons();

            // For example, if showButtonsUserId is "u1" and the current user is "u1" with two
            // buttons, the row is VISIBLE; for user "u2", or for "u1" with no buttons, it is GONE.
            // With no showButtonsUserId the row is shown whatever the button count.
            if(!TextUtils.isEmpty(congratulationCardBean.getShowButtonsUserId())){
                //不为空需要判断是当前用户是否有权显示
                int visibility = (!TextUtils.isEmpty(currentUserNo) && currentUserNo.equals(congratulationCardBean.getShowButtonsUserId())
                        && buttons != null && buttons.size() > 0) ? View.VISIBLE : View.GONE;
                recyCongratulationCardBtn.setVisibility(visibility);
            }else {
                //按钮显示设置为空的时候默认都显示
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

            // The bean is stored on the view and read back in onClick, so a recycled container
            // always opens the card of its latest bind rather than one captured earlier.
            llReceiveCongratulationCardContainer.setTag(congratulationCardBean);
            llReceiveCongratulationCardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CongratulationCardBean congratulationCardBeanTemp = (CongratulationCardBean) v.getTag();
                    String cardTitle = congratulationCardBeanTemp.getCardTitle();
                    String cardLinkUrl = congratulationCardBeanTemp.getCardLinkUrl();

                    HyUtils.startHy(mContext, DollyUtils.deleteUselessChar(cardLinkUrl), cardTitle);
                }
            });

            //按钮操作
            recyCongratulationCardBtn.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            // A new adapter is built on every bind from the freshly parsed list, so the buttons
            // always reflect the message context as it is now.
            RViewAdapter<CongratulationCardBean.ButtonBean> rViewAdapter = new RViewAdapter<>(buttons);
            // Copied into an effectively final local so the click listener below can capture it.
            CongratulationCardBean finalCongratulationCardBean = congratulationCardBean;
            rViewAdapter.addItemStyles(new RViewItem<CongratulationCardBean.ButtonBean>() {

                @Override
                public int getItemLayout() {
                    return 0;
                }

                @Override
                public View getItemView() {
                    // The button view is built in code (getItemLayout returns 0): 64x28 dp, with a
                    // 12 dp left gap between buttons.
                    TextView textView = new TextView(mContext);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                            DollyUtils.dip2px(64.0F), DollyUtils.dip2px(28.0F)
                    );
                    layoutParams.leftMargin = DollyUtils.dip2px(12.0F);
                    textView.setLayoutParams(layoutParams);
                    //文字居中
                    textView.setGravity(Gravity.CENTER);
                    //加粗字体
                    textView.getPaint().setFakeBoldText(true);
                    return textView;
                }

                @Override
                public boolean isItemView(CongratulationCardBean.ButtonBean item, int position) {
                    return true;
                }

                @Override
                public void convert(RViewHolder holder, CongratulationCardBean.ButtonBean item, int buttonPosition) {
                    TextView textView = (TextView) holder.getmCurrentView();
                    // The index within the button list is kept on the view; position, by contrast,
                    // is the message row in the outer chat list, and both are passed on to
                    // request.
                    textView.setTag(buttonPosition);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int clickButtonPosition = (int) v.getTag();

                            //发请求，成功后刷新当前UI并把修改后的数据同步给聊天端
                            request(position, clickButtonPosition, askMessage.getTokenId(), finalCongratulationCardBean);
                        }
                    });
                    // Clickability is reset here because a recycled view may still be unclickable
                    // from an earlier type-2 button.
                    textView.setClickable(true); //设置默认可点击

                    //刷新每个item按钮样式
                    int buttonType = item.getButtonType();// 0 - 置灰按钮 1 - 可点击按钮 2 - 不可点击按钮
                    if (buttonType == 0) {
                        textView.setText(item.getButtonTitle());//按钮文案不变
                        textView.setBackgroundResource(R.drawable.shape_congratulation_card_btn_grey);
                        textView.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
                    } else if (buttonType == 1) {
                        textView.setText(item.getButtonTitle());
                        textView.setBackgroundResource(R.drawable.shape_congratulation_card_btn_yellow);
                        textView.setTextColor(mContext.getResources().getColor(R.color.text_yellow_ffaa00));
                    } else if (buttonType == 2) {
                        textView.setClickable(false);  //不可点击
                        // Disabled buttons show their separate disabled title instead of the
                        // normal title.
                        textView.setText(item.getButtonDisabledTitle());
                        textView.setBackgroundResource(R.drawable.shape_congratulation_card_btn_no_click);
                        textView.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
                    }
                }
            });
            recyCongratulationCardBtn.setAdapter(rViewAdapter);
        } else {
            tvCongratulationCardTitle.setText("");
            tvCongratulationCardCardTitle.setText("");
            tvCongratulationCardCardDetail.setText("");
            ivCongratulationCardImage.setImageResource(R.drawable.default_rectangle);
            llReceiveCongratulationCardContainer.setOnClickListener(null);
        }
    }

    /**
     * Looks up the tapped button by its index in the card's current button list, so
     * clickButtonPosition must be a valid index into that list.
     */
    public void request(int position, int clickButtonPosition, String tokenId, CongratulationCardBean finalCongratulationCardBean) {

        CongratulationCardBean.ButtonBean buttonBean = finalCongratulationCardBean.getButtons().get(clickButtonPosition);
        String requestUrl = buttonBean.getRequestUrl();
        int buttonType = buttonBean.getButtonType(); // 0 - 置灰按钮 1 - 可点击按钮 2 - 不可点击按钮
        HashMap<String, String> requestParam = buttonBean.getRequestParam();

        // With no URL, the button is marked done locally at once and the row refreshed directly,
        // since this runs in the click handler on the UI thread.
        if (TextUtils.isEmpty(requestUrl)) {
            updateDataAndSendIM(tokenId, buttonBean, finalCongratulationCardBean);

            askAdapter.notifyItemChanged(position);
            return;
        }

        HttpHelper.getInstance().post(DollyUtils.deleteUselessChar(requestUrl), requestParam, new ICallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String status = jsonObject.getString("status");

                // Only status "0" counts as success; any other status, or onFailure, leaves the
                // card and the button unchanged.
                if ("0".equals(status)) {
                    //修改当前的数据，下次其他人才不能再点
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
            public void onFailure(int code, String msg) {

            }
        });

    }

    /**
     * 将按钮改为不可点击，并更新IM中的消息内容
     */
    private void updateDataAndSendIM(String tokenId, CongratulationCardBean.ButtonBean buttonBean, CongratulationCardBean congratulationCardBean) {

        // Type 2 makes the next bind show the disabled title, unclickable. The list is then
        // replaced by a one-item list holding only this button, so after the refresh only the
        // tapped button remains on the card.
        buttonBean.setButtonType(2);
        List<CongratulationCardBean.ButtonBean> buttonBeanList = new ArrayList<>();
        buttonBeanList.add(buttonBean);
        congratulationCardBean.setButtons(buttonBeanList);

        // Serialized after the changes, so the stored context carries the new button state;
        // parentMessage must already be set, which specialConvert does before any button can be
        // tapped.
        String jsonString = JSON.toJSONString(congratulationCardBean);
        congratulationCardBean.parentMessage.setContext(jsonString);

        //修改IM数据
        requestIM("api/updateContextByTokenId", tokenId, jsonString);
    }

    /**
     * Posts the message token and its new JSON context to the relative update endpoint. Both
     * results are ignored, so the local message stays changed even if the server update fails.
     */
    private void requestIM(String url, String tokenId, String context) {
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
