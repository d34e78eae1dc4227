/*
 * Provides a settings screen that lets the user pick a protocol and an optional beta letter, saves
 * the resulting host and base URL through SPUtils, and then restarts the app. It can also open a
 * typed URL through the scheme dispatcher. onCreate binds every view and seeds the protocol from
 * HttpConfig.BASE_URL. The click handlers only change the http and beta fields and repaint their
 * button groups, so nothing is saved until submit.
 */
package com.obroto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obroto.basectx.SchemeDispatcher;
import com.obroto.config.HttpConfig;
import com.obroto.dolly.R;
import com.obroto.utils.SPUtils;
import com.cydarex.common.utils.CommonUtil;
import com.hy.contacts.HyUtils;
import com.im.DollyIMManager;
import com.im.state.IMState;

public class ConfigActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate; skipUrl casts it back to Activity for sendSchemeForResult.
     */
    private Context mContext;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ConfigActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_config);
        findViewById(R.id.btn_sync_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogActivity.start(mContext);
            }
        });

        etSkipUrl = (EditText) findViewById(R.id.et_skip_url);
        // A saved URL takes precedence; an absent or empty value falls back to the built-in
        // default.
        String savedSkipUrl = SPUtils.getInstance().getString("key_skip_url");
        if (!TextUtils.isEmpty(savedSkipUrl)) {
            etSkipUrl.setText(savedSkipUrl);
        } else {
            etSkipUrl.setText("http://local.dev.example:3000/surveyAI");
        }
        // Places the caret after the prefilled text so the user can append to it.
        etSkipUrl.setSelection(etSkipUrl.length());

        tvCurrentUrl = (TextView) findViewById(R.id.tv_current_base_url);
        tvCurrentUrl.setText(String.format("域名\n%s\n请求地址\n%s", HttpConfig.HOST, HttpConfig.BASE_URL));

        btnHttp = (Button) findViewById(R.id.btn_http);
        btnHttps = (Button) findViewById(R.id.btn_https);
        // Any base URL starting with https selects https and everything else selects http, so http
        // is never empty after onCreate.
        http = HttpConfig.BASE_URL.startsWith("https") ? "https" : "http";
        refreshHttpButtons();

        btnA = (Button) findViewById(R.id.btn_A);
        btnB = (Button) findViewById(R.id.btn_B);
        btnC = (Button) findViewById(R.id.btn_C);
        btnD = (Button) findViewById(R.id.btn_D);
        btnE = (Button) findViewById(R.id.btn_E);
        btnF = (Button) findViewById(R.id.btn_F);
    }

    /**
     * Public with a single View parameter, the shape a layout onClick attribute requires, like the
     * other click handlers here.
     */
    public void skipUrl(View view) {
        String skipUrl = etSkipUrl.getText().toString().trim();
        if (TextUtils.isEmpty(skipUrl)) {
            Toast.makeText(mContext, "跳转链接不可以为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The prefix test also accepts https, because "https" begins with "http".
        if (!skipUrl.startsWith("http")) {
            Toast.makeText(mContext, "请输入完整的链接", Toast.LENGTH_SHORT).show();
            return;
        }

        // Saved only after both checks pass, so a rejected entry never replaces the remembered
        // URL.
        SPUtils.getInstance().save("key_skip_url", skipUrl);

        String scheme = HyUtils.generateHyScheme(skipUrl);
        Bundle extras = new Bundle();
        extras.putString("showTitle", "show");
        extras.putString("titleName", IMState.getStateName(DollyIMManager.getInstance().getState()));
        // The extras carry the current IM state name as the page title, and the request code is 0.
        SchemeDispatcher.sendSchemeForResult((Activity) mContext, scheme, 0, extras);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can hide the keyboard, and the event is always passed on to super
        // afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // A null or non-EditText focus returns false, so v is a non-null EditText when its
            // window token is read.
            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Treats the touch as outside the field by comparing the event's window coordinates with the
     * field's window bounds.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside and
            // hides the keyboard.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private Button btnHttp;
    private Button btnHttps;
    private String http = "";
    /**
     * An empty value means no beta letter is chosen, and submit then falls back to the non-beta
     * host.
     */
    private String beta = "";
    private Button btnA;
    private Button btnB;
    private Button btnC;
    private Button btnD;
    private Button btnE;
    private Button btnF;
    private TextView tvCurrentUrl;
    private EditText etSkipUrl;

    public void clickHttp(View view) {
        http = "http";
        refreshHttpButtons();
    }

    public void clickHttps(View view) {
        http = "https";
        refreshHttpButtons();
    }

    /**
     * At most one of the two buttons is selected, matching the current value of http.
     */
    private void refreshHttpButtons() {
        btnHttp.setSelected("http".equals(http));
        btnHttps.setSelected("https".equals(http));
    }

    public void clickA(View view) {
        beta = "A";
        refreshBetaButtons();
    }

    public void clickB(View view) {
        beta = "B";
        refreshBetaButtons();
    }

    public void clickC(View view) {
        beta = "C";
        refreshBetaButtons();
    }

    public void clickD(View view) {
        beta = "D";
        refreshBetaButtons();
    }

    public void clickE(View view) {
        beta = "E";
        refreshBetaButtons();
    }

    public void clickF(View view) {
        beta = "F";
        refreshBetaButtons();
    }

    /**
     * Only the button whose letter equals beta is selected; with beta empty, none is.
     */
    private void refreshBetaButtons() {
        btnA.setSelected("A".equals(beta));
        btnB.setSelected("B".equals(beta));
        btnC.setSelected("C".equals(beta));
        btnD.setSelected("D".equals(beta));
        btnE.setSelected("E".equals(beta));
        btnF.setSelected("F".equals(beta));
    }

    public void submit(View view) {
        if (TextUtils.isEmpty(beta)) {
            SPUtils.getInstance().save("key_base_host", "m.site.example");
            SPUtils.getInstance().save("key_base_url", String.format("%s://m.site.example/", http));
            restartApp();
            return;
        }
        SPUtils.getInstance().save("key_base_host", String.format("m-beta%s.site.example", beta.toLowerCase()));
        SPUtils.getInstance().save("key_base_url", String.format("%s://m-beta%s.site.example/", http, beta.toLowerCase()));
        // Written only in the beta branch; the non-beta branch leaves any earlier value under this
        // key unchanged.
        SPUtils.getInstance().save("key_base_url_beta", beta.toLowerCase());
        restartApp();
    }

    /**
     * Called after the new keys are saved.
     */
    public void restartApp() {
        CommonUtil.restartApp();
    }


}
