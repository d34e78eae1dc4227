/*
 * Hosts an AskFragment under a title taken from the launch intent. The first start overload fixes
 * source to doctorWeb and adds a DoctorFromWebBean; the second takes source and title from the
 * caller and passes no doctor. onCreate forwards source and doctor to the fragment as arguments,
 * with doctor null for the second overload. onResume and onPause record the start and end of the
 * visit under the same page name.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.obroto.bean.DoctorFromWebBean;
import com.obroto.dolly.R;
import com.obroto.fragment.AskFragment;
import com.obroto.monitor.umeng.UMAgent;

public class AskActivity extends BaseActivity {


    public static void start(Context context, DoctorFromWebBean doctor) {
        Intent intent = new Intent(context, AskActivity.class);
        intent.putExtra("doctor", doctor);
        intent.putExtra("title", "智能顾问");
        intent.putExtra("source", "doctorWeb");
        context.startActivity(intent);
    }

    public static void start(Context context, String source, String title) {
        Intent intent = new Intent(context, AskActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);
        TextView tvAskTitle = findViewById(R.id.tv_ask_title);
        Intent intent = getIntent();
        // Without a source extra nothing is set up: the title stays as laid out and no fragment is
        // added.
        if (intent != null && intent.hasExtra("source")) {
            String source = intent.getStringExtra("source");
            String title = intent.getStringExtra("title");
            DoctorFromWebBean doctor = (DoctorFromWebBean) intent.getSerializableExtra("doctor");
            tvAskTitle.setText(title);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            AskFragment fragment = new AskFragment();
            Bundle bundle = new Bundle();
            bundle.putString("source", source);
            bundle.putSerializable("doctor", doctor);
            fragment.setArguments(bundle);
            // replace removes any fragment already in the container before adding the new one, so
            // the container holds one AskFragment.
            ft.replace(R.id.fl_ask_container, fragment);
            ft.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMAgent.onPageStart("tab_consult_VISIT");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMAgent.onPageEnd("tab_consult_VISIT");
    }
}
