/*
 * Shows a modal at the bottom of the screen, at full screen width, asking the user to accept the
 * user agreement and the privacy policy. bindView looks up the three text views and logs a visit
 * event to three analytics loggers. It then wires the agree and disagree buttons and builds the
 * styled agreement text. Agreeing writes two preference flags, posts an EventBus event and
 * dismisses the dialog. Disagreeing dismisses it and opens HomeProtocolCenterDialog in its place.
 * The agreement text passes through four span helpers in a chain, and each call receives the
 * previous call's result.
 */
package com.obroto.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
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

public class HomeProtocolBottomDialog extends CommonDialog {
    /**
     * Link target for the user agreement. It is built in wrapProtocolTextView before its span
     * exists and is read only when that span is tapped.
     */
    private ClickBean protocolClick;
    /**
     * Link target for the privacy policy, set up the same way as protocolClick.
     */
    private ClickBean privacyClick;
    private TextView tvProtocol;
    private TextView tvBottomAgree;
    private TextView tvBottomDisAgree;

    public HomeProtocolBottomDialog(Context context) {
        super(context);
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_home_protocol_bottom_dialog;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogAnimations() {
        return R.style.anim_risk_filter_dialog;
    }

    /**
     * Returning false here and in canOutsideCancel tells the base dialog not to cancel on a back
     * press or on an outside touch, which leaves the two buttons as the way out.
     */
    @Override
    protected boolean canBackCancel() {
        return false;
    }

    @Override
    protected boolean canOutsideCancel() {
        return false;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void bindView(View contentView) {
        // The base class passes in the inflated layout. These ids must exist in
        // layout_home_protocol_bottom_dialog, or the listener calls below get a null view.
        tvProtocol = contentView.findViewById(R.id.tv_protocol);
        tvBottomAgree = contentView.findViewById(R.id.tv_bottom_agree);
        tvBottomDisAgree = contentView.findViewById(R.id.tv_bottom_disagree);

        // A visit event is recorded every time bindView runs. The same target id goes to all three
        // loggers so their counts can be matched.
        UMAgent.builder().context(mContext).eventId("agreement_first_VISIT").send();
        EsLog.builder().target("agreement_first_VISIT")
                .eventTypeName("协议弹框_第一_访问").click().save();
        StandardLog.visit().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                .target("agreement_first_VISIT").eventTypeName("协议弹框_第一_访问").save();

        tvBottomAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //首页用户协议同意,点击
                UMAgent.builder().context(mContext).eventId("agreement_first_agree_CLICK").send();
                EsLog.builder().target("agreement_first_agree_CLICK")
                        .eventTypeName("协议弹框_第一_同意_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("agreement_first_agree_CLICK").eventTypeName("协议弹框_第一_同意_点击").save();
                //首页用户协议同意,点击,end
                SPUtils.getInstance().save("key_visitor", false);
                SPUtils.getInstance().save("key_home_protocol_agree", true);//首页同意用户协议

                // The event carries the key "key_request_phone_state" and a null payload, so any
                // subscriber must accept null data.
                EventBus.getDefault().post(new BaseEvent("key_request_phone_state", null));
                dismiss();
            }
        });

        tvBottomDisAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //首页用户协议不同意,点击
                UMAgent.builder().context(mContext).eventId("agreement_first_disagree_CLICK").send();
                EsLog.builder().target("agreement_first_disagree_CLICK")
                        .eventTypeName("协议弹框_第一_不同意_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("agreement_first_disagree_CLICK").eventTypeName("协议弹框_第一_不同意_点击").save();
                //首页用户协议不同意,点击,end

                dismiss();
                // The bottom dialog is dismissed and the center dialog is shown with the same
                // context.
                new HomeProtocolCenterDialog(mContext).show();

                dismiss();
            }
        });

        // This runs last because it writes into tvProtocol, which is only assigned at the top of
        // bindView.
        wrapProtocolTextView();
    }


    /**
     * Builds the agreement text in four steps: a link for 《用户协议》, a link for 《隐私政策》, then two bold
     * ranges. The final SpannableString is set on tvProtocol.
     */
    private void wrapProtocolTextView() {
        // Three paragraphs separated by blank lines. The same full text is repeated as the second
        // argument of each helper call below, so a wording change must be copied into all five
        // literals.
        SpannableString tvText = new SpannableString("作为面向消费者提供的第三方智能保险决策服务平台，在这里，您可以得到专业知识课堂学习、听说社区分享生活态度、参与活动领好物、玩转代言人，体验品质服务等，帮您了解保险，及时配置保障，从容应对生活风险、明智决策，享受简悦生活。\n" +
                "\n" +
                "我们非常重视您的个人信息及隐私保护，在您使用示例保障APP之前，务必认真阅读《用户协议》和《隐私政策》的全部条款，我们将通过本政策逐一向您说明收集您的个人信息类型及其对应的用途，以便您了解我们针对某一特定功能所收集的具体个人信息类别、使用理由及收集方式。\n" +
                "\n" +
                "您点击“同意”即表示您已阅读完毕并同意以上协议全部内容。\n");

        // Tapping the link passes this bean to HyUtils.startHyActivity, which receives the URL,
        // the title and the showTitle setting.
        protocolClick = new ClickBean().setUrl("https://cdn.insurer.example/html/user-agreement-20181228.html").setTitle("用户协议").showTitle();
        // The helper gets the span target and the span itself, in #00A9FF. The name userPrivacy
        // holds the text after only the user-agreement link has been added.
        SpannableString userPrivacy = DollyUtils.setTextClickableSpan(tvText, "作为面向消费者提供的第三方智能保险决策服务平台，在这里，您可以得到专业知识课堂学习、听说社区分享" +
                        "生活态度、参与活动领好物、玩转代言人，体验品质服务等，帮您了解保险，及时配置保障，从容应对生活风险、明智决策，享受简悦生活。\n" +
                        "\n" +
                        "我们非常重视您的个人信息及隐私保护，在您使用示例保障APP之前，务必认真阅读《用户协议》和《隐私政策》的全部条款，我们将通过" +
                        "本政策逐一向您说明收集您的个人信息类型及其对应的用途，以便您了解我们针对某一特定功能所收集的具体个人信息类别、使用理由及收集方式。\n" +
                        "\n" +
                        "您点击“同意”即表示您已阅读完毕并同意以上协议全部内容。\n",
                "《用户协议》", new OnlyClickSpan(Color.parseColor("#00A9FF"), false) {
                    // Each link tap logs to the same three loggers as the buttons, then opens the
                    // page for the bean built just above.
                    @SingleClick
                    @Override
                    public void onClick(View widget) {
                        //首页用户协议-用户协议,点击
                        UMAgent.builder().context(mContext).eventId("agreement_user_CLICK").send();
                        EsLog.builder().target("agreement_user_CLICK").eventTypeName("协议弹窗_用户协议_点击").click().save();
                        StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                                .target("agreement_user_CLICK").eventTypeName("协议弹窗_用户协议_点击").save();
                        //首页用户协议-用户协议,end
                        HyUtils.startHyActivity(mContext, protocolClick);
                    }
                });


        privacyClick = new ClickBean().setUrl("https://cdn.insurer.example/html/privacy-policy-20181228.html").setTitle("隐私政策").showTitle();
        // The chain continues from userPrivacy, so userProtocol carries both link spans.
        SpannableString userProtocol = DollyUtils.setTextClickableSpan(userPrivacy, "作为面向消费者提供的第三方智能保险决策服务平台，在这里，您可以得到专业知识课堂学习、听说社区分享生活态度、参与活动领好物、玩转代言人，体验品质服务等，帮您了解保险，及时配置保障，从容应对生活风险、明智决策，享受简悦生活。\n" +
                        "\n" +
                        "我们非常重视您的个人信息及隐私保护，在您使用示例保障APP之前，务必认真阅读《用户协议》和《隐私政策》的全部条款，我们将通过本政策逐一向您说明收集您的个人信息类型及其对应的用途，以便您了解我们针对某一特定功能所收集的具体个人信息类别、使用理由及收集方式。\n" +
                        "\n" +
                        "您点击“同意”即表示您已阅读完毕并同意以上协议全部内容。\n",
                "《隐私政策》", new OnlyClickSpan(Color.parseColor("#00A9FF"), false) {
                    @SingleClick
                    @Override
                    public void onClick(View widget) {
                        //首页用户协议-隐私协议,点击
                        UMAgent.builder().context(mContext).eventId("agreement_privacy_CLICK").send();
                        EsLog.builder().target("agreement_privacy_CLICK").eventTypeName("协议弹窗_隐私政策_点击").click().save();
                        StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                                .target("agreement_privacy_CLICK").eventTypeName("协议弹窗_隐私政策_点击").save();
                        //首页用户协议-隐私协议,end
                        HyUtils.startHyActivity(mContext, privacyClick);
                    }
                });

        // 加粗平台服务介绍
        SpannableString userExpert = DollyUtils.setTextBoldSpan(userProtocol, "作为面向消费者提供的" +
                        "第三方智能保险决策服务平台，在这里，您可以得到专业知识课堂学习、听说社区分享生活态度、" +
                        "参与活动领好物、玩转代言人，体验品质服务等，帮您了解保险，及时配置保障，从容应对生活风险、明智决策，享受简悦生活。\n" +
                        "\n" +
                        "我们非常重视您的个人信息及隐私保护，在您使用示例保障APP之前，务必认真阅读《用户协议》和《隐私政策》的全部条款，我们将通过" +
                        "本政策逐一向您说明收集您的个人信息类型及其对应的用途，以便您了解我们针对某一特定功能所收集的具体个人信息类别、使用理由及收集方式。\n" +
                        "\n" +
                        "您点击“同意”即表示您已阅读完毕并同意以上协议全部内容。\n",
                "专业知识课堂学习、听说社区分享生活态度、参与活动领好物、玩转代言人，体验品质服务");

        // 加粗隐私保护说明
        SpannableString userBold = DollyUtils.setTextBoldSpan(userExpert, "作为面向消费者提供的" +
                        "第三方智能保险决策服务平台，在这里，您可以得到专业知识课堂学习、听说社区分享" +
                        "生活态度、参与活动领好物、玩转代言人，体验品质服务等，帮您了解保险，及时配置保障，从容应对生活风险、明智决策，享受简悦生活。\n" +
                        "\n" +
                        "我们非常重视您的个人信息及隐私保护，在您使用示例保障APP之前，务必认真阅读《用户协议》和《隐私政策》的全部条款，我们将通过本政策逐一向您说明收集您的个人信息类型及其对应的用途，以便您了解我们针对某一特定功能所收集的具体个人信息类别、使用理由及收集方式。\n" +
                        "\n" +
                        "您点击“同意”即表示您已阅读完毕并同意以上协议全部内容。\n",
                "我们非常重视您的个人信息及隐私保护，");

        // If any of these calls throws, the stack trace is printed and tvProtocol may be left
        // without the styled text.
        try {
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan
            // links, so neither link would open.
            tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight stops the tapped link from showing a colored background.
            tvProtocol.setHighlightColor(Color.TRANSPARENT);
            tvProtocol.setText(userBold);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getDialogWidth() {
        // The width comes from DollyUtils.getScreenWidth, so the bottom sheet spans the whole
        // screen.
        return DollyUtils.getScreenWidth(mContext);
    }
}
