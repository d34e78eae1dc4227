package com.hy.plugin.uploadpic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.plugin.photo.utils.HyMimeTypeUtils;
import com.hy.util.HyWebSynCookieUtil;
import com.hy.util.URLHelper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * image.upload {url, path, name = "file", params {}}: posts a local image (a path or a "//imghy"
 * url) as multipart form data with the page's cookies; the reply is {status, data} with the
 * server's answer (parsed when it is JSON). Errors: 10003 bad arguments, 10002 no such file,
 * 10011 upload failed.
 */
public class ImageUploadPlugin implements HyPlugin {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    @PluginAnnotation(name = "image.upload")
    public void receiveJsMsg(final JSResponse resp, String handlerName) {
        final JSONObject data = resp.getContextParam().data;
        final String url = data.getString("url");
        final String path = data.getString("path");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            resp.error(10003, "url、path 不能为空", null);
            return;
        }
        uploadInBackground(resp, url, localFile(path), fieldName(data), data.getJSONObject("params"));
    }

    static String fieldName(JSONObject data) {
        String name = data.getString("name");
        return TextUtils.isEmpty(name) ? "file" : name;
    }

    static File localFile(String pathOrUrl) {
        return new File(URLHelper.getImgOriginUrl(pathOrUrl));
    }

    /** Uploads on a worker thread and answers resp there (the bridge moves it to the main thread). */
    static void uploadInBackground(final JSResponse resp, final String url, final File file, final String field,
                                   final Map<String, Object> params) {
        if (!file.isFile()) {
            resp.error(10002, "path 对应的图片不存在", null);
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    resp.success(upload(url, file, field, params));
                } catch (IOException e) {
                    resp.error(10011, "上传失败：" + e.getMessage(), null);
                }
            }
        }, "hy-upload");
        thread.setDaemon(true);
        thread.start();
    }

    static JSONObject upload(String url, File file, String field, Map<String, Object> params) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        body.addFormDataPart(field, file.getName(),
                RequestBody.create(MediaType.parse(HyMimeTypeUtils.obtainMimeType(file.getName())), file));
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        String cookie = HyWebSynCookieUtil.getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            request.addHeader("Cookie", cookie);
        }
        Response response = CLIENT.newCall(request.build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            String text = response.body() == null ? "" : response.body().string();
            JSONObject result = new JSONObject();
            result.put("status", response.code());
            try {
                result.put("data", JSON.parse(text));
            } catch (Exception notJson) {
                result.put("data", text);
            }
            return result;
        } finally {
            response.close();
        }
    }
}
