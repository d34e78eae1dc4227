/*
 * Follows the photo flow end to end. TakePhotoActivity is started from a host activity, and its
 * shoot entry starts CropPhotoActivity for a result. The test writes a PNG to the file path
 * carried in the crop intent; the crop page's confirm uploads it to the stub backend and finishes
 * with the returned URL. That result is fed back to TakePhotoActivity, which must finish with its
 * own success code and pass the same URL on. Each page is built from the intent its predecessor
 * recorded, because Robolectric does not start activities by itself.
 */
package com.obroto.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = ContentBackend.start("stubs/backend/data");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A shot goes to the crop page, whose confirm uploads the cropped picture; the server's URL comes back to the caller. */
    @Test
    public void aPhotoTakenIsCroppedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.app.Activity host = ContentBackend.host();
        // start only records the intent on the host, so the page is built from that recorded
        // intent.
        TakePhotoActivity.start(host);
        TakePhotoActivity takePhoto = Robolectric.buildActivity(TakePhotoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // byText returns null when no view has the text, so a missing entry fails here with a
        // NullPointerException.
        byText(takePhoto.getWindow().getDecorView(), "拍照").performClick();
        // Moves the main looper clock forward two seconds so that delayed work posted by the shot
        // runs before the crop request is read.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult crop = shadowOf(takePhoto).getNextStartedActivityForResult();
        assertEquals(CropPhotoActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The request code ties the crop result back to TakePhotoActivity's result handling, used
        // below.
        assertEquals(TakePhotoActivity.CROP_PHOTO_REQUEST_CODE, crop.requestCode);

        // the camera stand-in: the picture the camera writes to the path it was given
        Bitmap picture = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        // A solid-colour 480x640 image at full PNG quality gives the crop page a decodable file at
        // the path it was given.
        picture.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(crop.intent.getStringExtra(CropPhotoActivity.PHOTO_FILE_PATH))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Built only after the file is written, so the image is in place when the crop page
        // starts.
        CropPhotoActivity cropPage = Robolectric.buildActivity(CropPhotoActivity.class, crop.intent).setup().get();
        assertEquals("重拍", ((TextView) cropPage.findViewById(com.obroto.dolly.R.id.tv_left_button)).getText().toString());
        byText(cropPage.getWindow().getDecorView(), "确定").performClick();
        // The upload runs asynchronously, and the crop page finishes once it returns.
        ContentBackend.waitFor("the upload", cropPage::isFinishing);

        // Reads the first recorded upload request to check its type and file name.
        BackendServer.Call upload = ContentBackend.calls(backend, "honeycomb/usercenter/file/upload").get(0);
        assertEquals("avatar", upload.params.get("uploadType"));
        assertEquals("tmp_dolly_head.png", upload.params.get("uploadFile"));
        assertEquals(CropPhotoActivity.CONFIRM_PHOTO_RESULT_CODE, shadowOf(cropPage).getResultCode());
        Intent result = shadowOf(cropPage).getResultIntent();
        assertEquals("https://img.insure-portal.example/avatar/head.png", result.getStringExtra(CropPhotoActivity.UPLOAD_IMAGE_URL));

        // Hands the crop result back under the original request, as the framework does when the
        // crop page closes.
        shadowOf(takePhoto).receiveResult(crop.intent, CropPhotoActivity.CONFIRM_PHOTO_RESULT_CODE, result);
        assertTrue(takePhoto.isFinishing());
        assertEquals(TakePhotoActivity.UPLOAD_SUCCESS_RESULT_CODE, shadowOf(takePhoto).getResultCode());
        assertEquals("https://img.insure-portal.example/avatar/head.png",
                shadowOf(takePhoto).getResultIntent().getStringExtra(CropPhotoActivity.UPLOAD_IMAGE_URL));
    }

    /**
     * Depth-first search that returns the first TextView in child order whose text equals the
     * string, or null; unlike shows in SettingActivityTest, it ignores visibility.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
