/*
 * Opens the one-tap login page through OneKeyLoginUtil with the source tag "loginProxy" and then
 * closes itself at once, so it serves only as a launch point.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obroto.dolly.R;
import com.obroto.utils.OneKeyLoginUtil;

/**
 * One Tap Login
 */
public class LoginProxyActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginProxyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_proxy);
        OneKeyLoginUtil.getInstance().loginPage(this, "loginProxy", null);
        // Finishing inside onCreate means this activity doesn't stay on the back stack.
        finish();
    }
}
