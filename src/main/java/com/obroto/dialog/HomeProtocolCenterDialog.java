/*
 * Shows a consent dialog that can't be cancelled and whose body text carries two tappable links;
 * each link logs analytics and opens a ClickBean page through HyUtils. bindView first builds the
 * linked text through wrapProtocolTextView, then records a visit event, then wires a visitor
 * button and an agree button. Both buttons save key_home_protocol_agree as true, post a
 * key_request_phone_state BaseEvent on the default EventBus, and dismiss. They differ only in the
 * key_visitor flag (true for visitor, false for agree), and neither writes that flag for one
 * channel value. show logs its own visit event before handing over to BaseDialog.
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
import com.meituan.android.walle.WalleChannelReader;

import org.greenrobot.eventbus.EventBus;

public class HomeProtocolCenterDialog extends BaseDialog {

    /**
     * Built inside wrapProtocolTextView and read by the link handler only when tapped, so it is
     * set before any link can be pressed.
     */
    private ClickBean protocolClick;
    private ClickBean privacyClick;

    public HomeProtocolCenterDialog(Context context) {
        super(context);

    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_home_protocol_center_dialog;
    }

    @Override
    protected int getDialogWidth() {
        // The width is the screen width less whatever DollyUtils.dip2px returns for 105, so the
        // side margin stays fixed while the dialog grows with the screen.
        return DollyUtils.getScreenWidth(mContext) - DollyUtils.dip2px(105);
    }

    @Override
    protected void bindView(View view) {
        TextView contentView = view.findViewById(R.id.tv_protocol_content);
        // The text and its links are attached before the buttons are wired; the buttons don't
        // depend on them.
        wrapProtocolTextView(contentView);

        // 埋点
        UMAgent.builder().context(mContext).eventId("agreement_second_VISIT").send();
        // The same target string goes to three separate trackers, so a renamed event has to be
        // changed in all three calls to stay consistent.
        EsLog.builder().target("agreement_second_VISIT").eventTypeName("协议弹框_第二_访问").click().save();
        StandardLog.visit().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                .target("agreement_second_VISIT").eventTypeName("协议弹框_第二_访问").save();

        //不同意，游客模式
        TextView tvVisitor = view.findViewById(R.id.tv_protocol_visitor);
        tvVisitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //华为渠道不记录游客状态
                if (!"huawei".equals(DollyUtils.getChannelMap(WalleChannelReader.getChannel(mContext, "other")))) {
                    SPUtils.getInstance().save("key_visitor", true);
                }

                UMAgent.builder().context(mContext).eventId("agreement_second_visitor_CLICK").send();
                EsLog.builder().target("agreement_second_visitor_CLICK").eventTypeName("协议弹框_第二_游客模式_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("agreement_second_visitor_CLICK").eventTypeName("协议弹框_第二_游客模式_点击").save();
                // Both buttons set this flag to true, so it records only that a choice was made;
                // key_visitor is what separates visitor from agree.
                SPUtils.getInstance().save("key_home_protocol_agree", true);
                // The event is posted before dismiss and carries a null payload; subscribers must
                // key off the name alone.
                EventBus.getDefault().post(new BaseEvent("key_request_phone_state", null));

                dismiss();
            }
        });
        //同意
        TextView tvAgree = view.findViewById(R.id.tv_protocol_agree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same channel check as the visitor button, but here key_visitor is cleared to
                // false.
                if (!"huawei".equals(DollyUtils.getChannelMap(WalleChannelReader.getChannel(mContext, "other")))) {
                    SPUtils.getInstance().save("key_visitor", false);
                }

                UMAgent.builder().context(mContext).eventId("agreement_second_agree_CLICK").send();
                EsLog.builder().target("agreement_second_agree_CLICK").eventTypeName("协议弹框_第二_同意_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("agreement_second_agree_CLICK").eventTypeName("协议弹框_第二_同意_点击").save();
                SPUtils.getInstance().save("key_home_protocol_agree", true);
                EventBus.getDefault().post(new BaseEvent("key_request_phone_state", null));

                dismiss();
            }
        });
    }

    private void wrapProtocolTextView(TextView contentView) {
        // The text is inline here, while the sibling dialogs load R.string.home_protocol; both
        // bracketed link phrases must appear in it verbatim for the spans to be placed.
        String rawContent = "您需要同意示例应用的《用户协议》和《隐私政策》，才能继续使用我们的产品和服务。若不同意，您将以游客模式登录；我们将不会采集您的个人信息，但是您将无法使用部分功能。";
        SpannableString userSpan = new SpannableString(rawContent);
        protocolClick = new ClickBean().setUrl("https://cdn.protocol.example/html/user-agreement-20181228.html").setTitle("用户协议").showTitle();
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
        // This call takes the spannable returned by the first call, so the two link passes are
        // chained onto one text.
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
        try {
            // LinkMovementMethod is what routes taps to the clickable spans; without it the links
            // render but don't respond.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight hides the default tint drawn over a link while it is
            // pressed.
            contentView.setHighlightColor(Color.TRANSPARENT);
            contentView.setText(spanableString);

        } catch (Exception e) {
            // Any exception while attaching the text is printed and swallowed, which leaves the
            // TextView with whatever its layout already held.
            e.printStackTrace();
        }
    }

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
        // Both cancel hooks return false; the only dismiss calls in this class are in the two
        // button handlers.
        return false;
    }

    @Override
    protected boolean canBackCancel() {
        return false;
    }
}
