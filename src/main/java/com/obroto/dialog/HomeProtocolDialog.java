/*
 * Shows a simpler consent dialog. Its body comes from R.string.home_protocol with two links that
 * open ClickBean pages through HyUtils, and a single confirm view stores key_home_protocol_show as
 * true and dismisses. Unlike its siblings, it logs no analytics, posts no event and doesn't
 * override the cancel hooks.
 */
package com.obroto.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.obroto.bean.ClickBean;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;
import com.obroto.view.OnlyClickSpan;
import com.hy.contacts.HyUtils;

public class HomeProtocolDialog extends BaseDialog {

    /**
     * Assigned in wrapProtocolTextView and read by the span handler at tap time.
     */
    private ClickBean protocolClick;
    private ClickBean privacyClick;

    public HomeProtocolDialog(Context context) {
        super(context);

    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.dialog_home_protocol;
    }

    @Override
    protected int getDialogWidth() {
        // The width is a fixed value from dp2px(270), independent of screen width, unlike the
        // sibling dialogs that subtract a margin from it.
        return DollyUtils.dp2px(270);
    }

    @Override
    protected void bindView(View view) {
        TextView contentView = view.findViewById(R.id.tv_protocol_content);
        wrapProtocolTextView(contentView);

        // The confirm target is looked up as a plain View, so any view type with this id works.
        View confirmView = view.findViewById(R.id.iv_agree_protocol);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.getInstance().save("key_home_protocol_show", true);

                dismiss();
            }
        });
    }

    private void wrapProtocolTextView(TextView contentView) {
        // The string resource must contain 《用户协议》 and 《隐私政策》 literally, or the span for that
        // phrase has nothing to attach to.
        String rawContent = mContext.getString(R.string.home_protocol);
        SpannableString userSpan = new SpannableString(rawContent);
        protocolClick = new ClickBean().setUrl("https://cdn.protocol.example/html/user-agreement-20181228.html").setTitle("用户协议").showTitle();
        SpannableString spanableString = DollyUtils.setTextClickableSpan(userSpan, rawContent, "《用户协议》", new OnlyClickSpan(Color.parseColor("#00A9FF"), false) {
            @Override
            public void onClick(View widget) {
                HyUtils.startHyActivity(mContext, protocolClick);
            }
        });

        privacyClick = new ClickBean().setUrl("https://cdn.protocol.example/html/privacy-policy-20181228.html").setTitle("隐私政策").showTitle();
        // Fed the result of the first call, so both links end up on the same spannable.
        spanableString = DollyUtils.setTextClickableSpan(spanableString, rawContent, "《隐私政策》", new OnlyClickSpan(Color.parseColor("#00A9FF"), false) {
            @Override
            public void onClick(View widget) {
                HyUtils.startHyActivity(mContext, privacyClick);
            }
        });

        // Needed for the span onClick handlers to receive taps; the transparent highlight removes
        // the pressed-link tint.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setText(spanableString);
    }
}
