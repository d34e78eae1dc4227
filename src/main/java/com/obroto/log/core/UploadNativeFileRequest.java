/*
 * Sends one native log file to the server. setData and setListener store the path and the
 * listener. execute reads the file through NativeLogManager and posts its contents as a form field
 * to the URL from DollyUtils.wrapBaseUrl("nativeLog"). The request carries cookie,
 * X-Requested-With, Referer and User-Agent headers. The call is enqueued, so execute returns at
 * once, and a listener, if set, hears only of a successful response, through onLogSuccess with the
 * same path.
 */
package com.obroto.log.core;

import android.text.TextUtils;

import com.obroto.config.HttpConfig;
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

public class UploadNativeFileRequest implements ILogRequest {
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
        final String content = NativeLogManager.getInstance().readLogFromFile(filePath);
        // Empty or missing content ends here with no request and no callback.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String baseUrl = DollyUtils.wrapBaseUrl("nativeLog");
        // A new client with 30 s connect, read and write timeouts is built for every call.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .build();
        //获取COOKIE
        String wkCookie = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        // A null or empty cookie becomes "" before DollyUtils.addOaidAndIMEI is applied to it.
        if (TextUtils.isEmpty(wkCookie)) {
            wkCookie = "";
        }
        wkCookie = DollyUtils.addOaidAndIMEI(wkCookie);
        //内容请求参数
        FormBody.Builder builder = new FormBody.Builder();
        // The last character of the content is dropped and the rest is wrapped in brackets, e.g.
        // "{a},{b}," becomes "[{a},{b}]". The empty check above guarantees at least one character
        // to drop.
        builder.add("_logs", String.format("[%s]", content.substring(0, content.length() - 1)));
        // addHeader appends rather than replaces, but each header name is used once here.
        okHttpClient.newCall(new Request.Builder()
                .addHeader("Cookie", wkCookie)
                .addHeader("X-Requested-With", "XMLHttpRequest")
                .addHeader("Referer", HttpConfig.HOST)
                .addHeader("User-Agent", DollyUtils.getUserAgent())
                .url(baseUrl).post(builder.build())
                .build())
                .enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    // Only a successful (2xx) response is passed to the listener with the file
                    // path; an error status and onFailure report nothing.
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Closing first releases the connection; the status code that isSuccessful
                        // reads is still held on the Response afterwards.
                        response.close();
                        if (response.isSuccessful() && onLogCallback != null) {
                            onLogCallback.onLogSuccess(filePath);
                        }
                    }
                });

    }
}
