/*
 * A bottom-anchored, full-width dialog asks for a phone number and a verification code and shows
 * links to the user agreement and privacy policy. bindView hands every input view to a LoginProxy
 * tagged "from_bind_wx", which handles checks and submission, and logs a visit event to three
 * analytics channels. The dialog subscribes to EventBus when it is constructed and unsubscribes in
 * dismiss, so it closes by itself when a "key_login" event arrives. Closing through the close icon
 * also logs a close event first.
 */
package com.obroto.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.activity.LoginProxy;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.ClickBean;
import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.view.OnlyClickSpan;
import com.hy.contacts.HyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxBindDialog extends CommonDialog {
    public static final String LOGIN_PROTOCOL = "我已阅读并接受%s和%s";
    public static final String PRIVATE_PROTOCOL = "《隐私政策》";
    public static final String REGISTER_PROTOCOL = "《用户协议》";
    private Context mContext;
    /**
     * Page address passed on to LoginProxy and sent with every analytics event, as the "url" field
     * or as the previous page.
     */
    private String url;
    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_wx_bind_dialog;
    }

    public WxBindDialog(Context context, String url){
        super(context);
        this.mContext = context;
        this.url = url;
        // The guard prevents a duplicate registration, which EventBus would reject with an
        // exception; the matching unregister happens in dismiss.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void bindView(View view) {
        ImageView iv_dialog_close = view.findViewById(R.id.iv_dialog_close);
        EditText et_login_phone = view.findViewById(R.id.et_login_phone);
        TextView tv_phone_error = view.findViewById(R.id.tv_phone_error);
        EditText et_login_code = view.findViewById(R.id.et_login_code);
        TextView tv_code_error = view.findViewById(R.id.tv_code_error);
        TextView tv_get_code = view.findViewById(R.id.tv_get_code);
        TextView tv_login_button = view.findViewById(R.id.tv_login_button);
        ImageView iv_check = view.findViewById(R.id.iv_check);
        ImageView iv_check_shake = view.findViewById(R.id.iv_check_shake);
        TextView tv_login_protocol = view.findViewById(R.id.tv_login_protocol);
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same close event goes to three separate loggers before the dialog is
                // dismissed, so the close is recorded even though dismiss tears down the
                // subscription.
                UMAgent.builder().context(mContext).eventId("login_Bindclose_click").put("url",url).sendMap();
                EsLog.builder().target("login_Bindclose_click").eventTypeName("登录_绑定_关闭").previousPage(url).click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("login_Bindclose_click").eventTypeName("登录_绑定_关闭").save();
                dismiss();
            }
        });

        initProtocol(mContext, tv_login_protocol);

        // The visit is logged whenever bindView runs, which is when the layout is bound, not when
        // the dialog is created.
        UMAgent.builder().context(mContext).eventId("login_Bind_VISIT").put("url",url).sendMap();
        EsLog.builder().target("login_Bind_VISIT").eventTypeName("登录_绑定_访问").previousPage(url).visit().save();
        StandardLog.visit().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                .target("login_Bind_VISIT").eventTypeName("登录_绑定_访问").save();
        LoginProxy loginProxy = new LoginProxy();
        // The source tag is set before bindViewWithCheck so the proxy already knows it when it
        // wires up the views.
        loginProxy.setFromWhere("from_bind_wx");
        loginProxy.bindViewWithCheck(mContext, url, et_login_phone, tv_phone_error, et_login_code, tv_code_error, tv_get_code, tv_login_button, iv_check, iv_check_shake);

    }

    @Override
    protected int getDialogWidth() {
        return DollyUtils.getScreenWidth(mContext);
    }

    @Override
    protected int getDialogHeight() {
        // A fixed height of 500 converted by dip2px, independent of the screen height.
        return DollyUtils.dip2px(500);
    }

    private void initProtocol(Context context,TextView view) {
        // The first %s receives REGISTER_PROTOCOL and the second PRIVATE_PROTOCOL, so the
        // agreement link comes before the privacy link in the text.
        String string_pp = String.format(LOGIN_PROTOCOL, REGISTER_PROTOCOL, PRIVATE_PROTOCOL);
        SpannableString spannableString = new SpannableString(string_pp);
        // Each call wraps the occurrence of the given title inside string_pp in a click span and
        // returns the updated spannable, which is why the result is reassigned.
        spannableString = DollyUtils.setTextClickableSpan(spannableString, string_pp, REGISTER_PROTOCOL,
                new OnlyClickSpan(Color.parseColor("#00A9FF"), false) {
                    @Override
                    public void onClick(View widget) {
                        HyUtils.startHyActivity(context, new ClickBean().setUrl("https://cdn.agreement.example/html/user-agreement-20181228.html").setTitle("用户协议").showTitle());
                    }
                });
        spannableString = DollyUtils.setTextClickableSpan(spannableString, string_pp, PRIVATE_PROTOCOL,
                new OnlyClickSpan(Color.parseColor("#00A9FF"), false) {
                    @Override
                    public void onClick(View widget) {
                        HyUtils.startHyActivity(context, new ClickBean().setUrl("https://cdn.agreement.example/html/privacy-policy-20181228.html").setTitle("隐私政策").showTitle());
                    }
                });
        // Without LinkMovementMethod the spans would draw but would not receive clicks.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight colour of 0 is fully transparent, so tapping a link leaves no coloured
        // background.
        view.setHighlightColor(0);
        view.setText(spannableString);

        // When a navigation bar height is reported, the text is raised by that amount so it is not
        // hidden behind the bar.
        int navigatorHeight = DollyUtils.getNavigatorHeight(context);
        if (navigatorHeight > 0) {
            // The cast requires the protocol TextView's parent in the layout to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.bottomMargin = navigatorHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogAnimations() {
        return R.style.anim_risk_filter_dialog;
    }

    //eventbus 回调 ======================================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(BaseEvent event) {
        try {
            // Calling equals on the constant keeps a null key from throwing; any other key is
            // ignored.
            if ("key_login".equals(event.getKey())) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss(){
        // Unsubscribing first means no further events can reach this instance once it is closing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.dismiss();
        // Clears every pending callback and message on the inherited handler so none runs after
        // the dialog is gone.
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
