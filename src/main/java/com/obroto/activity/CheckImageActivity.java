/*
 * Shows one image full-screen and closes when it is tapped. start passes the URL stored as the
 * source ImageView's tag under R.id.iv_share_image; onCreate loads it with Glide into a custom
 * target, or shows a default drawable when the URL is empty.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obroto.dolly.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * @description: 图片查看页
 */
public class CheckImageActivity extends BaseActivity {

    public static void start(Context context, ImageView imageView) {
        Intent intent = new Intent(context, CheckImageActivity.class);
        // The tag is cast to String; a null tag still stores the key, so onCreate falls back to
        // the default image.
        intent.putExtra("imageUrl", (String) imageView.getTag(R.id.iv_share_image));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_image);
        final ImageView ivCheckImage = findViewById(R.id.iv_check_image);
        ivCheckImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent mIntent = getIntent();
        // Without the extra the view is left with no image.
        if (mIntent == null || !mIntent.hasExtra("imageUrl")) {
            return;
        }
        String imageUrl = mIntent.getStringExtra("imageUrl");
        if (!TextUtils.isEmpty(imageUrl)) {
            // The loaded drawable is applied only in onResourceReady.
            Glide.with(this).load(imageUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            ivCheckImage.setImageDrawable(resource);
                        }
                    });
        } else {
            ivCheckImage.setImageResource(R.drawable.default_rectangle);
        }
    }
}
