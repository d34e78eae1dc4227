/*
 * Renders a received sync-check-phone message. The JSON context's "content" text is shown, and the
 * part matching "cellphoneNumber" is turned into a colored clickable span. Tapping that span
 * requests the CALL_PHONE permission through PermissionUtil. Only when the permission is granted
 * does callPhone start an ACTION_CALL intent for a tel: URI built from the number.
 */
package com.obroto.fragment.items;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.dolly.R;
import com.obroto.utils.SpanUtil;
import com.obroto.utils.permission.DefaultDenyCallback;
import com.obroto.utils.permission.PermissionUtil;
import com.obroto.view.OnlyClickSpan;
import com.im.bean.AskMessage;

public class AskReceiveSyncCheckPhoneItem extends BaseReceiveMessageItem {

    public AskReceiveSyncCheckPhoneItem(Context context, RViewAdapter<Object> askAdapter) {
        super(context, askAdapter);
    }

    @Override
    public boolean isItemView(Object object, int position) {
        if (object instanceof AskMessage) {
            AskMessage askMessage = (AskMessage) object;
            return askMessage.isReceiveMessage() && askMessage.isSyncCheckPhone();
        }
        return false;
    }

    @Override
    protected void specialConvert(RViewHolder holder, Object item, int position) {
        TextView tvSyncPhoneContent = (TextView) holder.getView(R.id.tv_sync_phone_content);
        AskMessage askMessage = (AskMessage) item;
        String askMessageContext = askMessage.getContext();
        JSONObject jsonObject = JSON.parseObject(askMessageContext);
        final String cellphoneNumber = jsonObject.getString("cellphoneNumber");
        String mCallPhoneText = jsonObject.getString("content");
        SpannableString spannableString = new SpannableString(mCallPhoneText);
        // The span is built from the content text and the number; its click handler captures
        // cellphoneNumber, so each bound row dials its own number.
        SpannableString spannableString1 = SpanUtil.setTextClickableSpan(spannableString, mCallPhoneText, cellphoneNumber, new OnlyClickSpan(Color.parseColor("#14B0FF"), false) {
            @Override
            public void onClick(View widget) {
                checkCallPhonePermission(cellphoneNumber);
            }
        });

        // LinkMovementMethod lets the TextView pass taps to the clickable span; a highlight color
        // of 0 is fully transparent, which removes the press highlight.
        tvSyncPhoneContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvSyncPhoneContent.setHighlightColor(0);
        tvSyncPhoneContent.setText(spannableString1);
    }


    private void checkCallPhonePermission(final String cellphoneNumber) {
        PermissionUtil.builder()
                .context(mContext)
                .permission(Manifest.permission.CALL_PHONE)
                .build()
                .request(new DefaultDenyCallback((Activity) mContext) {
            @Override
            public void allow() {
                // callPhone is reached only from allow(), so the call intent is sent only after
                // the permission is granted.
                callPhone(cellphoneNumber);
            }
        });
    }

    /**
     * 拨打电话
     *
     * @param phone 电话号码
     */
    private void callPhone(String phone) {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why the
        // CALL_PHONE permission is requested first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_receive_sync_check_phone_view;
    }
}
