/*
 * start launches this activity. Its onCreate opens either the camera, which writes into a new
 * cache file shared through FileProvider, or the gallery picker. onActivityResult turns the result
 * into a local path, copying gallery content into the same cache folder. It calls
 * PhotoUtil.photoCallback only when a path exists, then calls PhotoUtil.onDestory and finishes on
 * every outcome. The target file's path is kept in the saved state, so it survives if this
 * activity is destroyed while the camera runs.
 */
package com.hy.util.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A see-through activity between a caller and the camera (200) or the gallery (400): it starts
 * the system app, keeps the photo as a file of the app's cache and hands its path to
 * PhotoUtil.photoCallback, then closes. The crop step is not offered; the photo comes as taken.
 */
public class PhotoMiddleActivity extends Activity {
    public static final int TAKE_PHOTO = 200;
    public static final int PICK_PHOTO = 400;
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_CROP = "crop";
    private static final String STATE_FILE = "photo_file";
    /** FileProvider authority the camera writes through (the app's manifest declares it). */
    private static final String AUTHORITY = "com.obroto.dolly.fileprovider";

    private File photoFile;

    public static void start(Context context, int type, boolean crop) {
        Intent intent = new Intent(context, PhotoMiddleActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_CROP, crop);
        // Starting from a context that is not an activity, such as the application, needs a new
        // task; otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the camera or picker has already been started, so only the target file is
        // restored and the result arrives later in onActivityResult.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_FILE);
            photoFile = path == null ? null : new File(path);
            return;
        }
        // Any type other than TAKE_PHOTO, including a missing extra, opens the gallery.
        int type = getIntent().getIntExtra(EXTRA_TYPE, PICK_PHOTO);
        try {
            if (type == TAKE_PHOTO) {
                File dir = new File(getCacheDir(), "hy_photo");
                dir.mkdirs();
                photoFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app cannot write into the private cache by file path, so it is given
                // a content uri under AUTHORITY. If the provider's paths do not cover the hy_photo
                // cache folder, getUriForFile throws and the activity closes.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, AUTHORITY, photoFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, TAKE_PHOTO);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        } catch (Exception e) {
            // A missing camera app or a provider error ends here. In that case neither the
            // callback nor PhotoUtil.onDestory runs.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(STATE_FILE, photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == RESULT_OK) {
            // A zero-length file means the camera returned OK without writing anything, so it is
            // treated as no photo.
            if (requestCode == TAKE_PHOTO && photoFile != null && photoFile.length() > 0) {
                path = photoFile.getAbsolutePath();
            } else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
                // The picked content uri may not be readable later or as a file path, so its bytes
                // are copied to a cache file and that file's path is used.
                path = copyToCache(data.getData());
            }
        }
        PhotoCallback callback = PhotoUtil.photoCallback;
        if (path != null && callback != null) {
            callback.choosePhoto(path);
        }
        // Runs after the callback, and also on cancel or failure.
        PhotoUtil.onDestory();
        finish();
    }

    private String copyToCache(Uri uri) {
        try {
            File dir = new File(getCacheDir(), "hy_photo");
            dir.mkdirs();
            // The name ends in .jpg whatever the picked format is; the bytes are copied unchanged.
            File out = new File(dir, "pick_" + System.currentTimeMillis() + ".jpg");
            InputStream in = getContentResolver().openInputStream(uri);
            // Some providers return null here, which counts as no photo.
            if (in == null) {
                return null;
            }
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
            } finally {
                // Closing both streams in finally releases them even when a read or write fails,
                // before the outer catch returns null.
                os.close();
                in.close();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
