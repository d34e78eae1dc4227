/*
 * Hosts a RiskLessonFragment: start opens the activity, and onCreate sets the layout and places a
 * new fragment into risk_lesson_container in one committed transaction.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obroto.dolly.R;
import com.obroto.fragment.RiskLessonFragment;

public class RiskLessonActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RiskLessonActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_lesson);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace runs on every onCreate, so after the activity is recreated the restored fragment
        // is swapped for a new instance.
        transaction.replace(R.id.risk_lesson_container, new RiskLessonFragment());
        transaction.commit();
    }
}
