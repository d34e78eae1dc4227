/*
 * Streams an HTTP response body into a file, using one shared OkHttp client, and reports to an
 * OnDownloadListener. download builds and enqueues the request. The callback then writes the body
 * in 8 KB chunks, calls onDownloading with a percentage, and ends with onDownloadSuccess or
 * onDownloadFailed.
 */
package com.obroto.utils;

import com.obroto.utils.interfaces.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to a path. The listener is called on OkHttp's worker thread.
 */
public class DownloadUtil {

    private static final DownloadUtil INSTANCE = new DownloadUtil();

    /**
     * One client serves every download, so connections and threads are shared. The 60-second read
     * timeout applies between reads, not to the whole file.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static DownloadUtil getInstance() {
        return INSTANCE;
    }

    public void download(String url, final String savePath, final OnDownloadListener listener) {
        Request request;
        try {
            // A malformed URL makes the builder throw. That failure is reported synchronously, on
            // the caller's thread, and no request is sent.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onDownloadFailed();
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // The response is closed on every path, so its connection can be reused.
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                File file = new File(savePath);
                if (file.getParentFile() != null) {
                    // Missing parent folders are created, and a file already at savePath is
                    // overwritten.
                    file.getParentFile().mkdirs();
                }
                long total = body.contentLength();
                long done = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        // Progress is sent only when the length is known: with total 200000, after
                        // 50000 bytes it sends 25. Without a Content-Length, contentLength is -1
                        // and only the final callback fires.
                        if (total > 0) {
                            listener.onDownloading((int) (done * 100 / total));
                        }
                    }
                } catch (IOException e) {
                    listener.onDownloadFailed();
                    return;
                } finally {
                    response.close();
                }
                // Reached only after both streams have closed, so the file is complete when the
                // listener hears of success.
                listener.onDownloadSuccess();
            }
        });
    }
}
