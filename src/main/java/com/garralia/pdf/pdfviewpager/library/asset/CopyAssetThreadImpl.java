/*
 * Copies an asset to a file on a new background thread and reports the result on the thread of the
 * given Handler. copy starts the worker, which calls FileUtil.copyAsset and then posts either the
 * success or the caught IOException to the listener through the Handler, so listener code never
 * runs on the worker.
 */
package com.garralia.pdf.pdfviewpager.library.asset;

import android.content.Context;
import android.os.Handler;

import com.garralia.pdf.pdfviewpager.library.util.FileUtil;

import java.io.IOException;

public class CopyAssetThreadImpl implements CopyAsset {
    Context context;
    Handler uiThread;
    /**
     * Defaults to a no-op listener so the notify methods can call it without null checks; the
     * second constructor keeps this default when given null.
     */
    Listener listener = new NullListener();

    public CopyAssetThreadImpl(Context context, Handler uiThread) {
        this.context = context;
        this.uiThread = uiThread;
    }

    public CopyAssetThreadImpl(Context context, Handler uiThread, CopyAsset.Listener listener) {
        this.context = context;
        this.uiThread = uiThread;
        if (listener != null)
            this.listener = listener;
    }

    @Override
    public void copy(final String assetName, final String destinationPath) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    FileUtil.copyAsset(context, assetName, destinationPath);
                    notifySuccess(assetName, destinationPath);
                } catch (IOException e) {
                    notifyError(e);
                }
            }
        }).start();
    }

    private void notifySuccess(final String assetName, final String destinationPath) {
        // Without a Handler there is no thread to deliver on, so the result is dropped and the
        // listener is never called.
        if (uiThread == null)
            return;

        uiThread.post(new Runnable() {
            @Override
            public void run() {
                listener.success(assetName, destinationPath);
            }
        });
    }

    private void notifyError(final IOException e) {
        if (uiThread == null)
            return;

        uiThread.post(new Runnable() {
            @Override
            public void run() {
                listener.failure(e);
            }
        });
    }

    protected class NullListener implements CopyAsset.Listener {
        @Override
        public void success(String assetName, String destinationPath) {
        }

        @Override
        public void failure(Exception e) {
        }
    }
}
