/*
 * Binds the views shared by every sent ask-message row in a RecyclerView: the time label, the
 * user's head image, a send-state indicator that also works as a retry button, and the bottom
 * margin of the last row. convert runs this shared binding first and then passes the same holder,
 * item and position to the subclass's specialConvert, so a subclass only fills its own views.
 * Every item is cast to AskMessage. The adapter given to the constructor is used both to read the
 * list size and to redraw rows after a retry.
 */
package com.obroto.fragment.items;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.DollyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.im.bean.AskMessage;
import com.im.state.MsgSendState;
import com.scwang.smart.drawable.ProgressDrawable;

public abstract class AskSendMessageBaseItem implements RViewItem<Object> {
    public Context mContext;
    /**
     * Head image address taken from the user-info response; while it is null or empty every row
     * shows the default head drawable.
     */
    private String userHeadUrl;
    public RViewAdapter<Object> askAdapter;

    public AskSendMessageBaseItem(Context mContext, RViewAdapter<Object> askAdapter) {
        this.mContext = mContext;
        this.askAdapter = askAdapter;
    }

    /**
     * Runs after the shared binding, so a subclass may override any view that commonConvert has
     * already set.
     */
    protected abstract void specialConvert(RViewHolder holder, Object item, int postion);

    @Override
    public void convert(RViewHolder holder, Object item, int postion) {
        commonConvert(holder, item, postion);
        specialConvert(holder, item, postion);
    }

    private void commonConvert(RViewHolder holder, Object item, int position) {
        AskMessage msg = ((AskMessage)item);
        LinearLayout llContainer = holder.getView(R.id.ll_user_container);
        TextView tvMsgTime = holder.getView(R.id.tv_msg_time);
        ImageView ivHead = holder.getView(R.id.iv_user_head);
        ImageView ivError = holder.getView(R.id.iv_user_error);
        if(!msg.isShowTime()){
            tvMsgTime.setVisibility(View.GONE);
        }else {
            tvMsgTime.setVisibility(View.VISIBLE);
            tvMsgTime.setText(msg.getTimeText());
        }

        // The head_login drawable is both the fallback and Glide's placeholder, so the row looks
        // the same while the image loads.
        if(TextUtils.isEmpty(userHeadUrl)){
            ivHead.setImageResource(R.drawable.head_login);
        }else{
            Glide.with(mContext)
                    .load(userHeadUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.head_login))
                    .into(ivHead);
        }

        // 100:正在发送 ,300:发送失败
        ivError.setVisibility(View.VISIBLE);
        // Rows are recycled, so the image and click listener are cleared on every bind; otherwise
        // a row that once showed a failed message could keep its retry click.
        ivError.setImageDrawable(null);
        ivError.setOnClickListener(null);
        if(msg.getSendState() == MsgSendState.STATE_SEND_FAILED){
            ivError.setImageResource(R.drawable.icon_send_failed);

            // The message is carried on the view's tag, so the click handler reads the message
            // bound at click time, not one captured by an earlier bind.
            ivError.setTag(msg);
            ivError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AskMessage tag = (AskMessage)v.getTag();
                    // The message is set back to sending with zero retries before send, so the
                    // redraw that follows shows the spinner instead of the failed icon.
                    tag.setSendState(MsgSendState.STATE_SENDING);
                    tag.setRetryCount(0);
                    tag.send();
                    askAdapter.notifyDataSetChanged();
                }
            });
        }else if(msg.getSendState() == MsgSendState.STATE_SENDING){
            // A new spinner is built and started on every bind while the message is still sending.
            final ProgressDrawable mProgressDrawable = new ProgressDrawable();
            mProgressDrawable.setColor(0xff666666);
            ivError.setImageDrawable(mProgressDrawable);
            mProgressDrawable.start();
        }else{
            // INVISIBLE rather than GONE keeps the indicator's space, so the message bubble does
            // not shift when the state changes.
            ivError.setVisibility(View.INVISIBLE);
        }

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) llContainer.getLayoutParams();
        // Only the last item gets the 12dp gap. With 5 items, position 4 gets it and positions 0
        // to 3 get 0, which also clears the gap on a recycled view that used to be last.
        if(position == askAdapter.getDatas().size()-1){
            layoutParams.bottomMargin = DollyUtils.dip2px(12f);
        }else{
            layoutParams.bottomMargin = 0;
        }
    }

    private void requestUserInfo(){
        HttpHelper.getInstance().post("api/client/queryElseMineData",null, new ICallback() {
            @Override
            public void onSuccess(String result) {
                // Reads data.headImg from the response; rows bound after this use it, and rows
                // already on screen keep their old image until they are rebound.
                JSONObject json = JSONObject.parseObject(result);
                JSONObject jsonData = json.getJSONObject("data");
                userHeadUrl = jsonData.getString("headImg");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }
}
