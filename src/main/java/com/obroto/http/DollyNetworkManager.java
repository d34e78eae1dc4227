/*
 * Sends asynchronous form POST requests to the app's server with OkHttp. Each call resolves the
 * URI through DollyUtils.wrapBaseUrl and attaches the stored cookie for the server URL, an
 * XMLHttpRequest marker and a Referer header. The result is handed to the caller's Callback.
 */
package com.obroto.http;

import android.text.TextUtils;

import com.obroto.config.HttpConfig;
import com.obroto.utils.DollyUtils;
import com.hy.contacts.EnvUtils;
import com.hy.util.HyWebSynCookieUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DollyNetworkManager {

    public static void startRequest(String uri,Callback callback){
        uri = DollyUtils.wrapBaseUrl(uri);
        //创建OkHttpClient对象
        OkHttpClient client = new OkHttpClient();
        //创建FormBody，用于封装参数
        FormBody.Builder builder = new FormBody.Builder();
        //创建Request
        String cookie = TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl())) ?
                "" : HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        Request request = new Request.Builder().addHeader("Cookie", cookie)
                 .addHeader("X-Requested-With", "XMLHttpRequest")//通过OkHttp访问的标志
                 .addHeader("Referer", HttpConfig.HOST)

                .url(uri).post(builder.build()).build();
        Call call = client.newCall(request);
        // enqueue returns at once, and OkHttp runs the callback later on one of its worker
        // threads, not the main thread.
        call.enqueue(callback);
    }

    /**
     * Posts the caller's form fields, with a 10-second read timeout on the new client.
     */
    public static void startRequest(String uri, FormBody.Builder builder, Callback callback) {
        uri = DollyUtils.wrapBaseUrl(uri);

        //创建OkHttpClient对象
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        //创建Request
        String cookie = TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl())) ?
                "" : HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        Request request = new Request.Builder().addHeader("Cookie", cookie)
                 .addHeader("X-Requested-With", "XMLHttpRequest")
                 .addHeader("Referer", HttpConfig.HOST)
                .url(uri).post(builder.build()).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }
}
