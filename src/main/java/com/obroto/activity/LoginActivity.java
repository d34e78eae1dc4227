/*
 * Full-screen login page for phone code, WeChat and one-key login. start() puts the caller's url
 * and two flags into the intent, and onCreate reads them back. onCreate then hands the phone and
 * code views to a LoginProxy and wires the WeChat, one-key, close and protocol controls. Each
 * control sends the same event id through three analytics builders before it acts. When the caller
 * url equals "SplashActivity", back and close start the home page before finishing. The
 * "key_login" event finishes the page, and onDestroy releases the proxy created in onCreate.
 */
package com.obroto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.ClickBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.view.OnlyClickSpan;
import com.bumptech.glide.Glide;
import com.hy.contacts.HyUtils;
import com.hy.share.WeChatUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class LoginActivity extends BaseActivity {

    /**
     * Created in onCreate and released in onDestroy, so onDestroy relies on onCreate having
     * reached that point.
     */
    private LoginProxy loginProxy;
    /**
     * Identifier of the calling page, sent with every analytics event and compared with
     * "SplashActivity" to choose how closing works; stays null when the intent has no "url" extra.
     */
    private String url;
    //是否展示活动图
    private boolean showActive;
    //是否支持一键登录
    private boolean supportOneKey;
    private ImageView ivGiftNotice;
    private EditText etPhone;
    private TextView tvPhoneError;
    private EditText etCode;
    private TextView tvCodeError;
    private TextView tvGetCode;

    /**
     * Static flag set true just before a WeChat auth request is sent from this page; this class
     * sets it but never clears it.
     */
    public static boolean isPageWx = false;

    /**
     * The context must be an Activity, because after startActivity it is cast to one to set the
     * slide animation; the same animation pair is applied again in finish so the page leaves the
     * way it came.
     */
    public static void start(Context context, String url, boolean showActive, boolean supportOneKey) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showActive", showActive);
        intent.putExtra("supportOneKey", supportOneKey);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.spider_side_in_from_bottom, R.anim.spider_side_out_to_bottom);
    }

    @Override
    public void finish() {
        super.finish();
        // The override comes after super.finish() so it replaces the default exit animation for
        // this finish.
        this.overridePendingTransition(R.anim.spider_side_in_from_bottom, R.anim.spider_side_out_to_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the proxy bound in onCreate, after the base class's teardown.
        loginProxy.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initCloseView();
        etPhone = findViewById(R.id.et_login_phone);
        tvPhoneError = findViewById(R.id.tv_phone_error);
        etCode = findViewById(R.id.et_login_code);
        tvCodeError = findViewById(R.id.tv_code_error);
        tvGetCode = findViewById(R.id.tv_get_code);
        TextView tvLogin = findViewById(R.id.tv_login_button);
        Intent intent = getIntent();
        // The flags are read only when a "url" extra exists, so an intent without it leaves url
        // null and both flags false; then neither the picture nor the one-key button is shown.
        if (intent != null && intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
            showActive = intent.getBooleanExtra("showActive", false);
            supportOneKey = intent.getBooleanExtra("supportOneKey", false);
        }
        ivGiftNotice = findViewById(R.id.iv_gift_notice);
        // When the picture is requested, the image keeps its layout visibility until a non-empty
        // URL arrives; a failed request changes nothing.
        if (showActive) {
            requestActivePicture(mContext);
        } else {
            ivGiftNotice.setVisibility(View.GONE);
        }
        // setFromWhere is called before bindView; after binding, this class keeps the input and
        // error views but never reads them again.
        loginProxy = new LoginProxy();
        loginProxy.setFromWhere("from_page");
        loginProxy.bindView(mContext, url, etPhone, tvPhoneError, etCode, tvCodeError, tvGetCode, tvLogin);
        // initLoginButtons reads supportOneKey, so it has to run after the intent extras are
        // parsed above.
        initLoginButtons();
        initWxIcon();
        initProtocol();

        // The visit is logged on every onCreate, including when the activity is recreated.
        UMAgent.builder().context(mContext).eventId("login_fullScreen_phone_VISIT")
                .put("url", url)
                .sendMap();
        EsLog.builder().target("login_fullScreen_phone_VISIT")
                .eventTypeName("登录_全屏_普通登录_访问")
                .previousPage(url)
                .click()
                .save();
        StandardLog.visit().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                .target("login_fullScreen_phone_VISIT")
                .eventTypeName("登录_全屏_普通登录_访问")
                .save();
    }


    /**
     * Posts with no body, reads data.backgroundPicUrl from the JSON reply, and shows the picture
     * only when that string is non-empty.
     */
    private void requestActivePicture(Context context) {
        HttpHelper.getInstance().post("api/client/backgroundPic", null, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject personalObject = JSONObject.parseObject(result);
                JSONObject dataObject = personalObject.getJSONObject("data");
                String backgroundPicUrl = dataObject.getString("backgroundPicUrl");
                if (TextUtils.isEmpty(backgroundPicUrl)) {
                    return;
                }
                // The view update is posted to the main looper so it runs on the UI thread,
                // whichever thread delivers the callback. A page closed by then shows nothing.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        ivGiftNotice.setVisibility(View.VISIBLE);
                        Glide.with(context).load(backgroundPicUrl).into(ivGiftNotice);
                    }
                });

            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * The two %s slots are filled in order, user agreement first and privacy policy second, and
     * each title is then found again in the formatted text to attach its link.
     */
    public static final String LOGIN_PROTOCOL = "我已阅读并接受%s和%s";
    public static final String REGISTER_PROTOCOL = "《用户协议》";
    public static final String PRIVATE_PROTOCOL = "《隐私政策》";

    private void initProtocol() {
        TextView tvProtocol = findViewById(R.id.tv_login_protocol);
        String tempProtocol = String.format(LOGIN_PROTOCOL, REGISTER_PROTOCOL, PRIVATE_PROTOCOL);

        // The second call takes the already spanned result of the first, so both links stay on one
        // string; each link opens an in-app page whose title matches the document name.
        SpannableString spannableString = DollyUtils.setTextClickableSpan(new SpannableString(tempProtocol), tempProtocol, REGISTER_PROTOCOL, new OnlyClickSpan(Color.parseColor("#00A9FF"), false) {
            @Override
            public void onClick(View view) {
                HyUtils.startHyActivity(mContext, new ClickBean().setUrl("https://cdn.example/html/user-agreement-20181228.html").setTitle("用户协议").showTitle());
            }
        });
        spannableString = DollyUtils.setTextClickableSpan(spannableString, tempProtocol, PRIVATE_PROTOCOL, new OnlyClickSpan(Color.parseColor("#00A9FF"), false) {
            @Override
            public void onClick(View view) {
                HyUtils.startHyActivity(mContext, new ClickBean().setUrl("https://cdn.example/html/privacy-policy-20181228.html").setTitle("隐私政策").showTitle());
            }
        });
        // LinkMovementMethod is what lets the spans receive taps; the transparent highlight hides
        // the colour flash on press.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setHighlightColor(Color.TRANSPARENT);
        tvProtocol.setText(spannableString);
    }

    private void initWxIcon() {
        // Only the label row is hidden when WeChat is missing; the icon listener below is set
        // either way.
        findViewById(R.id.ll_wx_label).setVisibility(WeChatUtil.hasInstallWeixin(this) ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_login_wx).setOnClickListener(view -> {
            UMAgent.builder().context(mContext).eventId("login_fullScreen_weChat_CLICK")
                    .put("url", url).sendMap();
            EsLog.builder().target("login_fullScreen_weChat_CLICK")
                    .eventTypeName("登录_全屏登录_微信登录_点击")
                    .previousPage(url)
                    .click()
                    .save();
            StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                    .target("login_fullScreen_weChat_CLICK")
                    .eventTypeName("登录_全屏登录_微信登录_点击")
                    .save();
            // The static flag and HomeActivity.sWxSource are set before the request is sent, so
            // they already hold their values when the auth result returns.
            isPageWx = true;
            HomeActivity.sWxSource = "from_wx_login_full";
            wxLogin();
        });
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        // The scope asks for user profile access, and the state string is returned by WeChat with
        // the auth response; any exception while creating the API object or sending is printed and
        // swallowed, so the user sees no error.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_dolly";
        try {
            WeChatUtil.makeIWXAP(this).sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLoginButtons() {
        TextView tvOneKeyLogin = findViewById(R.id.tv_one_key_login);
        // The button appears only when the caller allowed one-key login.
        tvOneKeyLogin.setVisibility(supportOneKey ? View.VISIBLE : View.GONE);
        tvOneKeyLogin.setOnClickListener(view -> {
            UMAgent.builder().context(mContext).eventId("login_fullScreen_otheWays_oneClicksuccess_CLICK")
                    .put("url", url)
                    .sendMap();
            EsLog.builder().target("login_fullScreen_otheWays_oneClicksuccess_CLICK")
                    .eventTypeName("登录_全屏登录_其他方式登录_一键登录_点击")
                    .previousPage(url)
                    .click()
                    .save();
            StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                    .target("login_fullScreen_otheWays_oneClicksuccess_CLICK")
                    .eventTypeName("登录_全屏登录_其他方式登录_一键登录_点击")
                    .save();
            // This page finishes before the one-key flow starts, and that flow is given
            // HomeActivity.sContext rather than this finishing page as its context.
            finish();
            OneKeyLoginUtil.getInstance().loginPage(HomeActivity.sContext, "login", null);
        });
    }

    /**
     * Both float buttons provided by the base class are turned off on this page.
     */
    @Override
    public boolean supportAudioRoomFloatButton() {
        return false;
    }

    @Override
    public boolean supportSyncFloatButton() {
        return false;
    }

    @Override
    public void onBackPressed() {
        UMAgent.builder().context(mContext).eventId("login_fullScreen_close_CLICK")
                .put("url", url).sendMap();
        EsLog.builder().target("login_fullScreen_close_CLICK")
                .eventTypeName("登录_全屏登录_关闭_点击")
                .previousPage(url)
                .click()
                .save();
        StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                .target("login_fullScreen_close_CLICK")
                .eventTypeName("登录_全屏登录_关闭_点击")
                .save();
        // Opened from the splash page, back starts the home page and then finishes; otherwise the
        // default back handling runs.
        if ("SplashActivity".equals(url)) {
            goHome();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void initCloseView() {
        ImageView ivClose = findViewById(R.id.iv_login_delete);
        ivClose.setOnClickListener(view -> {
            UMAgent.builder().context(mContext).eventId("login_fullScreen_phoneclose_click")
                    .put("url", url).sendMap();
            EsLog.builder().target("login_fullScreen_phoneclose_click")
                    .eventTypeName("登录_全屏_普通登录_关闭")
                    .previousPage(url)
                    .click()
                    .save();
            StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                    .target("login_fullScreen_phoneclose_click")
                    .eventTypeName("登录_全屏_普通登录_关闭")
                    .save();
            // From the splash page the close button starts the home page and finishes this one,
            // as back does.
            if ("SplashActivity".equals(url)) {
                goHome();
                finish();
            } else {
                finish();
            }
        });
    }

    /**
     * 跳转首页
     */
    private void goHome() {
        // The (0, 0) transition makes the home page appear without animation.
        HomeActivity.start(mContext, 0);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onReceiveEvent(String type, Object object) {
        // "key_login" closes the page; "key_login_page_destroy_dialog" keeps it open and shows the
        // account-cancelled notice.
        if ("key_login".equals(type)) {
            finish();
        } else if ("key_login_page_destroy_dialog".equals(type)) {
            showAccountDestroyDialog();
        }
    }

    /**
     * 加弹窗提示，告知当前账号已注销，请更换其他账号登录~
     */
    private void showAccountDestroyDialog() {
        // Only the confirm text is set, and a click on either button just dismisses the dialog.
        DialogUtil.show(mContext, "当前账号已注销", "当前账号已注销，请更换其他账号登录", "", "好的，知道了", false, new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int which) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, once per gesture, and the event always goes on to super, so
        // hiding the keyboard never swallows the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds in the window; because the comparisons are strict, a touch exactly on an edge counts
     * as outside. Example: a field at (40, 200) sized 300 by 60 covers x 40 to 340 and y 200 to
     * 260, so a touch at (100, 300) lies below it and the keyboard hides. Null or non-EditText
     * focus returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
