/*
 * Sends one ES log file to the server. setData and setListener store the path and the listener.
 * execute reads the file through EsLogManager and posts its contents as a form field with cookie
 * and User-Agent headers. execute returns once the call is queued; onLogSuccess, if a listener is
 * set, runs later from OkHttp's callback.
 */
package com.obroto.log.core;

import android.text.TextUtils;

import com.obroto.utils.DollyUtils;
import com.hy.contacts.EnvUtils;
import com.hy.util.HyWebSynCookieUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UploadEsFileRequest implements ILogRequest {

    private String filePath;
    private OnLogCallback onLogCallback;

    @Override
    public void setData(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void setListener(OnLogCallback onLogCallback) {
        this.onLogCallback = onLogCallback;
    }

    @Override
    public void execute() throws Exception {
        final String content = EsLogManager.getInstance().readLogFromFile(filePath);

        // Empty or missing content ends here with no request and no callback.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // A new client with 30 s connect, read and write timeouts is built for every call.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .build();
        //内容请求参数
        FormBody.Builder builder = new FormBody.Builder();
        // The last character of the content is dropped and the rest is wrapped in brackets, e.g.
        // "{a},{b}," becomes "[{a},{b}]". The empty check above guarantees at least one character
        // to drop.
        builder.add("_logs", String.format("[%s]", content.substring(0, content.length() - 1)));
        //获取COOKIE
        String wkCookie = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        // A null or empty cookie becomes "" before DollyUtils.addOaidAndIMEI is applied to it.
        if (TextUtils.isEmpty(wkCookie)) {
            wkCookie = "";
        }
        wkCookie = DollyUtils.addOaidAndIMEI(wkCookie);

        final Request request = new Request.Builder()
                .url(DollyUtils.wrapBaseUrl("api/chloroFp_sdk"))
                .header("Cookie", wkCookie)
                .header("User-Agent", DollyUtils.getUserAgent())
                .post(builder.build())
                .build();
        // enqueue runs the request asynchronously, so a network failure never reaches the caller
        // of execute.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            // Only a successful (2xx) response reports success; an error status or a network
            // failure reports nothing.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing first releases the connection; the status code that isSuccessful reads
                // is still held on the Response afterwards.
                response.close();
                if (response.isSuccessful() && onLogCallback != null) {
                    onLogCallback.onLogSuccess(filePath);
                }
            }
        });
    }
}
