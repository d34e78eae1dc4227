/*
 * Runs a step-by-step overlay guide over a list of CoverBean entries passed in through the
 * launching Intent. onCreate reads the list and the indicator flag, then showGuide draws the entry
 * at index step on the CoverView: its radius, its images, its hole rectangle and, optionally, an
 * acknowledge label and a step counter. Each touch on the cover increments step and calls
 * showGuide again. The activity finishes with no transition once step passes the last entry.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obroto.bean.CoverBean;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.obroto.view.CoverView;

import java.util.ArrayList;

/**
 * step is the only progress state, shared between showGuide and the touch listener it installs; it
 * only grows, starting at 0.
 */
public class GuideActivity extends AppCompatActivity {
    public static final String COVER_BEAN = "cover_bean";
    public static final String COVER_INDICATOR = "cover_indicator";
    private CoverView mCoverView;
    private Context mContext;
    private ArrayList<CoverBean> coverBeans;
    private int step;
    private boolean coverIndicator;

    public static void start(Context context, ArrayList<CoverBean> coverBeans, boolean coverIndicator) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.putExtra(COVER_BEAN, coverBeans);
        intent.putExtra(COVER_INDICATOR, coverIndicator);
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mContext = this;

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(COVER_BEAN)) {
            coverBeans = (ArrayList<CoverBean>) intent.getSerializableExtra(COVER_BEAN);
            // The indicator views are shown unless the caller explicitly passed false.
            coverIndicator = intent.getBooleanExtra(COVER_INDICATOR, true);
            mCoverView = findViewById(R.id.cover_view);
        } else {
            return;
        }

        // A null or empty list closes the activity at once, because showGuide would otherwise
        // index into nothing.
        if (coverBeans == null || coverBeans.size() <= 0) {
            finish();
            return;
        }

        step = 0;
        showGuide();
    }

    private void showGuide() {
        // Trace with three beans: touches move step 0→1→2, showing "1/3", "2/3" and "3/3", and the
        // third touch makes step 3, which ends the guide here.
        if (step >= coverBeans.size()) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        CoverBean bean = coverBeans.get(step);
        // The same CoverView is reused for every step, so it is reset before the new bean's
        // settings are applied.
        mCoverView.reset();
        mCoverView.setRadius(bean.getRadius());
        mCoverView.setImageBeans(bean.getImageBeans());

        if (coverIndicator) {
            TextView tvIknow = new TextView(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DollyUtils.dip2px(116), DollyUtils.dp2px(36));
            tvIknow.setText("知道了");
            tvIknow.setTextSize(18);
            tvIknow.setTextColor(Color.WHITE);
            tvIknow.setGravity(Gravity.CENTER);
            tvIknow.setBackgroundResource(R.drawable.shape_no_white_2dp);
            tvIknow.setLayoutParams(layoutParams);
            mCoverView.setIKnowView(tvIknow);

            TextView tvStep = new TextView(mContext);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(DollyUtils.dip2px(40), DollyUtils.dp2px(30));
            // The counter is one-based: step 0 of 4 reads "1/4".
            tvStep.setText(String.format("%s/%s", step + 1, coverBeans.size()));
            tvStep.setTextSize(14);
            tvStep.setTextColor(Color.WHITE);
            tvStep.setGravity(Gravity.CENTER);
            tvStep.setLayoutParams(layoutParams2);
            mCoverView.setIndicatorView(tvStep);
        }

        mCoverView.setHole(bean.getLeft(), bean.getTop(), bean.getRight(), bean.getBottom());
        // A fresh listener is set on each step; it advances to the next bean rather than closing,
        // so every entry is shown in order.
        mCoverView.setOnCoverTouchListener(new CoverView.OnCoverTouchListener() {
            @Override
            public void onCoverTouch() {
                step++;
                showGuide();
            }
        });
    }

    // Back is ignored while the guide is showing
    @Override
    public void onBackPressed() {

    }
}
