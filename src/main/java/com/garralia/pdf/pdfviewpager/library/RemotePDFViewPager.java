/*
 * The constructor starts the first download, so the listener must be ready by then. Each reLoad
 * starts another background thread that streams the response into the cache file. Progress,
 * success and failure are posted to the main looper, so the listener always runs on the UI thread.
 * On failure, the partial file is deleted before onFailure is called.
 */
package com.garralia.pdf.pdfviewpager.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.garralia.pdf.pdfviewpager.library.remote.DownloadFile;
import com.garralia.pdf.pdfviewpager.library.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A ViewPager for a PDF on the network: downloads it into the app's cache directory under the
 * file name of its url (where PDFPagerAdapter opens it) and reports to the listener on the main
 * thread. The pages are shown once the caller sets a PDFPagerAdapter.
 */
public class RemotePDFViewPager extends ViewPager {
    private final String url;
    private final DownloadFile.Listener listener;
    private final DownloadFile downloadFile;

    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context);
        this.url = url;
        this.listener = listener;
        // The Handler is bound to the main looper, so callbacks posted through it reach the
        // listener on the UI thread, whichever thread posts them.
        downloadFile = new UrlConnectionDownload(context.getApplicationContext(), new Handler(Looper.getMainLooper()));
        reLoad();
    }

    /** Downloads the PDF again (after a failure). */
    public void reLoad() {
        // Target path = cache directory + FileUtil.extractFileNameFromURL(url), the same
        // cache-relative name that PDFPagerAdapter opens.
        downloadFile.download(url, new File(getContext().getCacheDir(), FileUtil.extractFileNameFromURL(url)).getAbsolutePath());
    }

    private class UrlConnectionDownload implements DownloadFile {
        private final Context context;
        private final Handler handler;

        UrlConnectionDownload(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void download(final String remoteFilePath, final String saveFilename) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        save(remoteFilePath, saveFilename);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(remoteFilePath, saveFilename);
                            }
                        });
                    } catch (final Exception e) {
                        // Removes a partial or empty file so that a later open does not find a
                        // truncated PDF.
                        new File(saveFilename).delete();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(e);
                            }
                        });
                    }
                }
            }, "pdf-download");
            // A daemon thread, so a pending download does not by itself keep the runtime alive.
            thread.setDaemon(true);
            thread.start();
        }

        private void save(String remoteFilePath, String saveFilename) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(remoteFilePath).openConnection();
            // Timeouts are in milliseconds: 15 s to connect and 30 s between reads. Hitting either
            // raises an exception that ends in onFailure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try {
                // Only 2xx statuses pass: 200/100 = 2 continues, while 404/100 = 4 or 500/100 = 5
                // throws before anything is written.
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + remoteFilePath);
                }
                // Content-Length, or -1 when the server does not send it; it is passed to
                // onProgressUpdate unchanged.
                final int total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(saveFilename);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    int done = 0;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // Copied into a final local for the posted Runnable. There is one post per
                        // read, so a 1 MB file takes at least 128 posts of up to 8192 bytes each.
                        final int progress = done;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgressUpdate(progress, total);
                            }
                        });
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                // Runs even when the status check throws, so the connection is released on every
                // path.
                connection.disconnect();
            }
        }
    }
}
