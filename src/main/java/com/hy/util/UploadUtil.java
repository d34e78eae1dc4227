/*
 * Builds and sends a multipart POST through one shared OkHttpClient. upload checks the file, adds
 * each param as a text part and the file as a part typed from its name, attaches the cookie stored
 * for the server url plus fixed headers, and enqueues the call. uploadFile only supplies the fixed
 * path and the source field. The caller never blocks: only the missing-file failure is reported on
 * the caller's thread, and everything else is reported from OkHttp's callback.
 */
package com.hy.util;

import android.content.Context;
import android.text.TextUtils;

import com.obroto.config.HttpConfig;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.utils.DollyUtils;
import com.hy.contacts.EnvUtils;
import com.hy.plugin.photo.utils.HyMimeTypeUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Multipart file upload with the app's cookie and headers. The callback runs on OkHttp's thread:
 * onSuccess with the response body, onFailure(0, msg) when the file is missing or the call fails.
 */
public class UploadUtil {
    /** The file upload path the avatar upload uses; chat images go there too. */
    private static final String FILE_UPLOAD_PATH = "honeycomb/usercenter/file/upload";

    /**
     * A single client is shared by all uploads so connections and threads are pooled. The long
     * read and write timeouts leave room for slow transfers of large images.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Posts params as form fields and file under fileKey to url.
     */
    public static void upload(String url, HashMap<String, String> params, String fileKey, File file, final ICallback callback) {
        // A directory or a path that does not exist fails at once on the caller's thread, before
        // any request is built.
        if (file == null || !file.isFile()) {
            callback.onFailure(0, "文件不存在");
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null or empty values are sent as empty fields, so no part is ever given a null
                // value.
                body.addFormDataPart(entry.getKey(), TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue());
            }
        }
        // The part's MIME type is looked up from the file name, so a file with no extension
        // depends on what HyMimeTypeUtils returns for it.
        body.addFormDataPart(fileKey, file.getName(),
                RequestBody.create(MediaType.parse(HyMimeTypeUtils.obtainMimeType(file.getName())), file));
        // The cookie is read from the store for the environment's server url, not for url, so an
        // upload to another host still carries that session. A missing cookie is passed on as "".
        String cookie = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        Request request = new Request.Builder()
                .header("Cookie", DollyUtils.addOaidAndIMEI(TextUtils.isEmpty(cookie) ? "" : cookie))
                .header("X-Requested-With", "XMLHttpRequest")
                .header("Referer", HttpConfig.HOST)
                .header("User-Agent", DollyUtils.getUserAgent())
                .url(url)
                .post(body.build())
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellations arrive with code 0, the same code as
                // the missing-file failure.
                callback.onFailure(0, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read before the status is checked, so an error response still
                    // hands its text to onFailure along with the HTTP code, for example 413 with
                    // the server's message.
                    String result = response.body() == null ? "" : response.body().string();
                    DLog.d(String.format("ok-upload:%s", call.request().url().toString()), result);
                    if (!response.isSuccessful()) {
                        callback.onFailure(response.code(), result);
                        return;
                    }
                    callback.onSuccess(result);
                } finally {
                    // Closes the response on every path, including the early return and a failed
                    // body read.
                    response.close();
                }
            }
        });
    }

    /**
     * Uploads the local image at path (a chat image) to the file upload service; the answer's
     * "data" is the image's url.
     */
    public static void uploadFile(Context context, String path, ICallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uploadSource", "obroto");
        // An empty path becomes a null file, so upload reports the missing file through the
        // callback instead of throwing.
        upload(DollyUtils.wrapBaseUrl(FILE_UPLOAD_PATH), params, "uploadFile",
                TextUtils.isEmpty(path) ? null : new File(path), callback);
    }
}
