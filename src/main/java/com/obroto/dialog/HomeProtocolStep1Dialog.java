/*
 * Shows the first step of a consent flow. bindView builds body text from R.string.home_protocol
 * with two tracked links, each opening a ClickBean page through HyUtils, then wires a deny button
 * and an agree button. Deny logs a click, opens a new HomeProtocolStep2Dialog and dismisses this
 * one, so the flow continues there. Agree logs a click, stores key_home_protocol_show as true,
 * posts a key_request_phone_state BaseEvent and dismisses. Each call to show logs a visit first,
 * and the cancel hooks both return false, so the buttons are the only dismiss path in this class.
 */
package com.obroto.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.ClickBean;
import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;
import com.obroto.view.OnlyClickSpan;
import com.hy.contacts.HyUtils;

import org.greenrobot.eventbus.EventBus;

public class HomeProtocolStep1Dialog extends BaseDialog {

    /**
     * Set in wrapProtocolTextView before the span is created; the handler reads it when the link
     * is tapped.
     */
    private ClickBean protocolClick;
    private ClickBean privacyClick;

    public HomeProtocolStep1Dialog(Context context) {
        super(context);

    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_home_protocol_step1;
    }

    @Override
    protected int getDialogWidth() {
        // The screen width less the dip2px value for 64, so this dialog keeps a narrower side
        // margin than the centre dialog's 105.
        return DollyUtils.getScreenWidth(mContext) - DollyUtils.dip2px(64);
    }

    @Override
    protected void bindView(View view) {
        TextView contentView = view.findViewById(R.id.tv_protocol_content);
        wrapProtocolTextView(contentView);

        //不同意
        TextView tvDeny = view.findViewById(R.id.tv_protocol_deny);
        tvDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("agreement_disagree_CLICK").send();
                EsLog.builder().target("agreement_disagree_CLICK").eventTypeName("协议弹窗_不同意_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("agreement_disagree_CLICK").eventTypeName("协议弹窗_不同意_点击").save();

                // The next dialog is shown before this one dismisses, so no gap appears between
                // them; nothing is saved on deny.
                new HomeProtocolStep2Dialog(mContext).show();
                dismiss();
            }
        });
        //同意
        TextView tvAgree = view.findViewById(R.id.tv_protocol_agree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("agreement_agree_CLICK").send();
                EsLog.builder().target("agreement_agree_CLICK").eventTypeName("协议弹窗_同意_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("agreement_agree_CLICK").eventTypeName("协议弹窗_同意_点击").save();
                // Only the agree path writes this key, and it writes key_home_protocol_show rather
                // than the key_home_protocol_agree used by the centre dialog.
                SPUtils.getInstance().save("key_home_protocol_show", true);
                // Posted with a null payload, right before dismissing.
                EventBus.getDefault().post(new BaseEvent("key_request_phone_state", null));

                dismiss();
            }
        });
    }

    private void wrapProtocolTextView(TextView contentView) {
        String rawContent = mContext.getString(R.string.home_protocol);
        SpannableString userSpan = new SpannableString(rawContent);
        protocolClick = new ClickBean().setUrl("https://cdn.protocol.example/html/user-agreement-20181228.html").setTitle("用户协议").showTitle();
        // Both span handlers here are annotated with @SingleClick, as in the centre dialog, while
        // HomeProtocolDialog's aren't.
        SpannableString spanableString = DollyUtils.setTextClickableSpan(userSpan, rawContent, "《用户协议》", new OnlyClickSpan(Color.parseColor("#00A9FF"), false) {
            @SingleClick
            @Override
            public void onClick(View widget) {
                UMAgent.builder().context(mContext).eventId("agreement_user_CLICK").send();
                EsLog.builder().target("agreement_user_CLICK").eventTypeName("协议弹窗_用户协议_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("agreement_user_CLICK").eventTypeName("协议弹窗_用户协议_点击").save();
                HyUtils.startHyActivity(mContext, protocolClick);
            }
        });

        privacyClick = new ClickBean().setUrl("https://cdn.protocol.example/html/privacy-policy-20181228.html").setTitle("隐私政策").showTitle();
        // Chained onto the spannable returned for the first link so both links share one text.
        spanableString = DollyUtils.setTextClickableSpan(spanableString, rawContent, "《隐私政策》", new OnlyClickSpan(Color.parseColor("#00A9FF"), false) {
            @SingleClick
            @Override
            public void onClick(View widget) {
                UMAgent.builder().context(mContext).eventId("agreement_privacy_CLICK").send();
                EsLog.builder().target("agreement_privacy_CLICK").eventTypeName("协议弹窗_隐私政策_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("agreement_privacy_CLICK").eventTypeName("协议弹窗_隐私政策_点击").save();
                HyUtils.startHyActivity(mContext, privacyClick);
            }
        });

        // Without LinkMovementMethod the spans show but taps never reach them.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setText(spanableString);
    }

    /**
     * A fresh instance is created each time HomeProtocolStep2Dialog sends the user back, so
     * agreement_VISIT is logged again on every return.
     */
    @Override
    public void show() {
        // 埋点
        UMAgent.builder().context(mContext).eventId("agreement_VISIT").send();
        EsLog.builder().target("agreement_VISIT").eventTypeName("协议弹窗_访问").visit().save();
        StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                .target("agreement_VISIT").eventTypeName("协议弹窗_访问").save();

        super.show();
    }

    @Override
    protected boolean canOutsideCancel() {
        // Neither outside touches nor back are offered as a way out; both hooks return false.
        return false;
    }

    @Override
    protected boolean canBackCancel() {
        return false;
    }
}
