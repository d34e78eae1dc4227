/*
 * Runs a camera screen whose result tells its caller whether a photo was uploaded. takePhoto
 * captures to a new file, stops the preview after 500 ms and opens CropPhotoActivity after 2000 ms
 * with the file path. The crop screen's result code decides whether this screen returns success
 * with the upload URL, returns failure, or stays open with a restarted preview. pageBack returns
 * failure directly.
 */
package com.obroto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obroto.dolly.R;
import com.obroto.utils.FileUtils;
import com.obroto.view.CameraView;

import java.io.File;
import java.util.UUID;

public class TakePhotoActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; the delayed runnable uses it to start the crop screen.
     */
    private Activity mActivity;
    private CameraView cameraView;

    /**
     * Request code used when opening the crop screen, checked in onActivityResult to recognise its
     * reply.
     */
    public final static int CROP_PHOTO_REQUEST_CODE = 2000;
    /**
     * Result codes this screen returns: success carries upload_image_url, failure carries an empty
     * Intent.
     */
    public final static int UPLOAD_SUCCESS_RESULT_CODE = 6000;
    public final static int UPLOAD_FAILURE_RESULT_CODE = 7000;

    public static void start(Context context) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        mActivity = this;
        cameraView = findViewById(R.id.camera_view);
    }

    /**
     * Click handler that reports failure and closes with no enter animation and a slide-down exit
     * animation.
     */
    public void pageBack(View view) {
        Intent intent = new Intent();
        setResult(UPLOAD_FAILURE_RESULT_CODE, intent);
        finish();
        overridePendingTransition(0, R.anim.spider_side_out_to_bottom);
    }

    public void takePhoto(View view) {
        // A random UUID name gives each capture its own file in the crop directory instead of
        // overwriting an earlier one.
        String filename = String.format("%s.png", UUID.randomUUID().toString());
        final File croppedImageFile = new File(FileUtils.getAppCropPath(this), filename);
        final String filePath = croppedImageFile.getAbsolutePath();
        cameraView.capture(filePath);
        
        // 模拟拍照后跳转crop页，实际上拍照为异步操作
        final Handler handler = new Handler();
        // The path goes to the crop screen as the photo_path extra; 2 * 1000 gives a 2000 ms
        // delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(TakePhotoActivity.this, CropPhotoActivity.class);
                intent.putExtra("photo_path", filePath);
                mActivity.startActivityForResult(intent, CROP_PHOTO_REQUEST_CODE);
            }
        }, 2 * 1000);

        // At 500 ms the preview stops, long before the crop screen opens at 2000 ms; only
        // RESTART_PHOTO_RESULT_CODE starts it again here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraView.stopCameraView();
            }
        }, 500);

    }

    public void switchCamera(View view) {
        cameraView.switchCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies for any other request code are ignored.
        if (requestCode == CROP_PHOTO_REQUEST_CODE) {
            switch (resultCode) {
                case CropPhotoActivity.CONFIRM_PHOTO_RESULT_CODE: {
                    // CONFIRM_PHOTO_RESULT_CODE must come with a data Intent; its upload_image_url
                    // is passed through unchanged.
                    String url = data.getStringExtra("upload_image_url");
                    Intent intent = new Intent();
                    intent.putExtra("upload_image_url", url);
                    setResult(UPLOAD_SUCCESS_RESULT_CODE, intent);
                    finish();
                    break;
                }
                // Leaving the crop screen with this code makes this screen report failure to its
                // caller as well.
                case CropPhotoActivity.FINISH_PHOTO_RESULT_CODE: {
                    Intent intent = new Intent();
                    setResult(UPLOAD_FAILURE_RESULT_CODE, intent);
                    finish();
                    break;
                }
                // RESTART_PHOTO_RESULT_CODE keeps this screen open and restarts the preview after
                // switching camera; other codes are ignored.
                case CropPhotoActivity.RESTART_PHOTO_RESULT_CODE: {
                    cameraView.switchCamera();
                    cameraView.startCameraPreview();
                    break;
                }
            }
        }
    }

}
