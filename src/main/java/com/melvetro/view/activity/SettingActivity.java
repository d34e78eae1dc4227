/*
 * Builds a settings screen in which initUI looks up every view and setClick then gives each row
 * its handler, so initUI must run first or the listeners would be set on null fields. The share
 * row slides a bottom panel up from below and fades in a shadow overlay. Tapping the shadow
 * reverses both with matching 300 ms animations, then hides the panel and the shadow. The about
 * row opens SubSettingActivity, and the update row only shows a fixed toast.
 */
package com.melvetro.view.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obroto.dolly.R;

public class SettingActivity extends BaseActivity {
    private ImageView backImage;
    private RelativeLayout shareLayout, gradeLayout, updateLayout, aboutLayout;
    private View settingshadow;
    private LinearLayout bottomShareLayout;
    /**
     * Held so the anonymous listeners can pass the activity to Toast as a Context.
     */
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle outstanding) {
        super.onCreate(outstanding);
        // Assigned before the listeners are built, so the update toast never gets a null context.
        context = this;
        setContentView(R.layout.a_setting);

        initUI();
        setClick();
    }

    private void setClick() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareLayout();

            }
        });
        gradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "已是最新版", Toast.LENGTH_LONG).show();
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, SubSettingActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });

        // The Y delta runs from 0 to 1.0 of the panel's own height, so the panel slides straight
        // down by its full height while X stays at 0. It is built once and reused on every shadow
        // tap.
        final TranslateAnimation mCloseAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mCloseAction.setDuration(300);
        mCloseAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A TranslateAnimation moves only the drawing, not the view, so without GONE here
                // the panel would snap back on screen when the slide ends.
                bottomShareLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The shadow covers the rest of the screen while the share panel is open, so a tap
        // anywhere outside the panel closes it.
        settingshadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomShareLayout.startAnimation(mCloseAction);
                // Fades the shadow over the same 300 ms as the panel slide, so both finish
                // together.
                settingshadow
                        .animate()
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                settingshadow.setVisibility(View.GONE);
                                bottomShareLayout.setVisibility(View.GONE);

                            }

                            // A cancelled fade is treated like a finished one, so neither view
                            // stays on screen after an interrupted close.
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                settingshadow.setVisibility(View.GONE);
                                bottomShareLayout.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

            }
        });
    }

    /**
     * Each cast must match the view type in a_setting; a mismatch throws ClassCastException while
     * the screen is being created.
     */
    private void initUI() {
        backImage = (ImageView) findViewById(R.id.back_left);
        shareLayout = (RelativeLayout) findViewById(R.id.setting_share);
        gradeLayout = (RelativeLayout) findViewById(R.id.setting_grade);
        updateLayout = (RelativeLayout) findViewById(R.id.setting_update);
        aboutLayout = (RelativeLayout) findViewById(R.id.setting_about);
        settingshadow = (View) findViewById(R.id.setting_shadow);
        bottomShareLayout = (LinearLayout) findViewById(R.id.share_layout);

    }

    /**
     * Mirrors the close animation: Y goes from 1.0 of the panel height to 0, so the panel rises
     * from just below its place into position.
     */
    private void showShareLayout() {
        TranslateAnimation mTipDisplayAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mTipDisplayAction.setDuration(300);
        // Made visible before the animation starts, because an animation on a GONE view is not
        // drawn.
        bottomShareLayout.setVisibility(View.VISIBLE);
        bottomShareLayout.startAnimation(mTipDisplayAction);
        // Alpha is reset to 0 first so the fade-in always starts from transparent, whatever state
        // the last close left behind.
        settingshadow.setAlpha(0.0f);
        settingshadow.setVisibility(View.VISIBLE);

        // ViewPropertyAnimator keeps the last listener that was set. Without null here, the close
        // listener from an earlier shadow tap would run when this fade-in ends and hide both views
        // again.
        settingshadow.animate()
                .alpha(1.0f)
                .setDuration(300)
                .setListener(null);
    }


}
