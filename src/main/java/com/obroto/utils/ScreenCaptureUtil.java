/*
 * Periodically snapshots the top activity's window into a JPEG file and then has
 * CaptureImagesManager upload the captures. It is a singleton driven by a main-looper Handler:
 * startCapture cancels any earlier schedule, stores the id and interval, and posts captureTask.
 * The task captures and then reposts itself, so the loop runs until stopCapture removes it.
 * backTrackId and interval are shared between startCapture and the task, and every run happens on
 * the main thread, where the decor view may be drawn.
 */
package com.obroto.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.hy.contacts.ActivityUtils;
import com.obroto.log.core.CaptureImagesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Back track: while started, captures the top screen every interval (when its page is marked for
 * capture) as "&lt;backTrackId&gt;_&lt;time&gt;.jpg" in the capture folder and has
 * CaptureImagesManager upload the captures.
 */
public class ScreenCaptureUtil {

    private static final ScreenCaptureUtil INSTANCE = new ScreenCaptureUtil();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String backTrackId;
    private long interval;

    /**
     * Reposting after each run keeps exactly one callback pending, which is why a single
     * removeCallbacks in stopCapture ends the loop.
     */
    private final Runnable captureTask = new Runnable() {
        @Override
        public void run() {
            capture();
            handler.postDelayed(this, interval);
        }
    };

    public static ScreenCaptureUtil getInstance() {
        return INSTANCE;
    }

    public void startCapture(String backTrackId, long interval) {
        // Cancelling first means two loops never run at once, and a non-positive interval
        // therefore acts as a plain stop.
        stopCapture();
        if (interval <= 0) {
            return;
        }
        this.backTrackId = backTrackId;
        this.interval = interval;
        // The first capture happens one interval after the start, not immediately.
        handler.postDelayed(captureTask, interval);
    }

    public void stopCapture() {
        handler.removeCallbacks(captureTask);
    }

    private void capture() {
        Activity activity = ActivityUtils.getTopActivity();
        // A skipped tick still reschedules, because run reposts whatever capture does.
        if (activity == null || !ActivityManager.getInstance().isTopPageCaptured()) {
            return;
        }
        View view = activity.getWindow().getDecorView();
        // A window that is not laid out yet has zero size, and createBitmap throws on a zero width
        // or height.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        // RGB_565 uses two bytes per pixel and no alpha, half of ARGB_8888; JPEG keeps no alpha
        // anyway.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        File file = new File(FileUtils.getAppCapturePath(activity),
                String.format("%s_%s.jpg", backTrackId, System.currentTimeMillis()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally frees the pixel memory even when writing fails.
            bitmap.recycle();
        }
        // The upload is requested even when saving this capture failed.
        CaptureImagesManager.getInstance().uploadLog();
    }
}
