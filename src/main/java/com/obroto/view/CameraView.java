/*
 * Drives a camera preview on a SurfaceView and saves JPEG pictures. The surface callbacks set
 * surfaceReady and open or release the camera. startCameraPreview runs only when the surface
 * exists and no camera is held, and stopCameraView releases the camera and clears the field, so
 * the field being null means "not previewing". switchCamera and capture build on these two
 * methods.
 */
package com.obroto.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera preview of the take-photo page (android.hardware.Camera). The preview starts when the
 * surface exists; capture writes the JPEG picture to the given path, asynchronously.
 */
@SuppressWarnings("deprecation")
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraView";
    private Camera camera;
    /**
     * This camera id is used by the next Camera.open, so switching only takes effect when the
     * preview restarts.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean surfaceReady;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void startCameraPreview() {
        // There is no surface to preview into before surfaceCreated, and a camera that is already
        // open is not opened a second time.
        if (camera != null || !surfaceReady) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            // Rotates the preview by 90 degrees for a portrait screen.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            Log.e(TAG, "camera preview failed", e);
            // Releases a camera that opened but then failed to start. If Camera.open itself threw,
            // the field is still null and this does nothing.
            stopCameraView();
        }
    }

    public void stopCameraView() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Switches between the back and the front camera; a running preview restarts on the other one.
     */
    public void switchCamera() {
        // The preview state is read before stopping, because stopCameraView clears the field.
        boolean previewing = camera != null;
        stopCameraView();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (previewing) {
            startCameraPreview();
        }
    }

    public void capture(final String filePath) {
        if (camera == null) {
            return;
        }
        // The picture arrives asynchronously, and only the JPEG callback is given.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    out.write(data);
                } catch (IOException e) {
                    Log.e(TAG, "saving picture failed", e);
                }
                // takePicture stops the preview, so it is restarted here after saving, whether or
                // not the write succeeded.
                camera.startPreview();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag must be set before startCameraPreview, which checks it.
        surfaceReady = true;
        startCameraPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera is released when the surface goes away, and surfaceCreated reopens it later.
        stopCameraView();
    }
}
