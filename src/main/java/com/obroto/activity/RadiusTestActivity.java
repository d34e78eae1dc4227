/*
 * Shows the IP address from IPUtils.getIpAddress in tv_radius_text and calls showToast when that
 * text is tapped. showToast carries NeedLogin with url RadiusTest, and its own body only writes a
 * debug log line tagged TAGTAG.
 */
package com.obroto.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obroto.aop.NeedLogin;
import com.obroto.dolly.R;
import com.cydarex.common.utils.IPUtils;

public class RadiusTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radius_test);

        String ip= IPUtils.getIpAddress(this);

        final TextView tv=findViewById(R.id.tv_radius_text);
        tv.setText(ip);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast();
            }
        });
    }

    @NeedLogin(url = "RadiusTest")
    public void showToast(){
        Log.d("TAGTAG","登录成功");
    }
}
