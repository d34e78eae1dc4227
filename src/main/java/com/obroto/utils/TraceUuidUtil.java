/*
 * Reports a deeplink-match-success event to the server. uploadLinkMeTraceUuidLog builds one JSON
 * log entry carrying the install channel, device id and current time. It posts the entry as the
 * _logs form field to api/chloroFp_sdk, sending the stored cookie and the user agent. The call
 * runs asynchronously and only logs whether it succeeded. getAppChannel supplies the channel,
 * falling back to "other".
 */
package com.obroto.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.http.core.LoggingInterceptor;
import com.obroto.http.core.OkHttpEventListener;
import com.obroto.log.DLog;
import com.hy.contacts.EnvUtils;
import com.hy.util.HyWebSynCookieUtil;
import com.meituan.android.walle.WalleChannelReader;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 轨迹uuid获取
 */
public class TraceUuidUtil {

    public static void uploadLinkMeTraceUuidLog(Context context) {
        //logs
        JSONObject logs = new JSONObject();
        logs.put("target", "deeplink_match_success");
        logs.put("eventTypeName", "deeplink匹配成功");

        JSONObject log = new JSONObject();
        log.put("project", "obroto_app_android");
        log.put("sourceChannel", getAppChannel(context));
        log.put("deviceId", DollyUtils.getDeviceId());
        log.put("previousPage", "home");
        log.put("currentPage", "home");
        log.put("eventType", "application_state");
        log.put("data", logs);
        log.put("currentTime", System.currentTimeMillis());

        // The single event is wrapped in an array, and the array's JSON text becomes the value of
        // the _logs form field.
        JSONArray arr = new JSONArray();
        arr.add(log);


        // A new client is built on each call, with 60-second connect, read and write timeouts, a
        // logging interceptor and an event listener.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .eventListener(new OkHttpEventListener())
                .build();

        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("_logs", arr.toJSONString());
        String cookie = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        // A null or empty cookie becomes an empty string before DollyUtils.addOaidAndIMEI adds its
        // values to it.
        if (TextUtils.isEmpty(cookie)) {
            cookie = "";
        }
        cookie = DollyUtils.addOaidAndIMEI(cookie);
        Request request = new Request.Builder()
                .header("Cookie", cookie)
                .header("User-Agent", DollyUtils.getUserAgent())
                .url(DollyUtils.wrapBaseUrl("api/chloroFp_sdk"))
                .post(formBodyBuilder.build())
                .build();
        // enqueue returns at once and the callbacks run later on OkHttp's threads, so this method
        // gives its caller no result or error.
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        DLog.d("===>", "获取安装数据失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The response is closed without reading its body, which releases the
                        // connection; the server's reply is not used beyond logging success.
                        response.close();
                        DLog.d("===>", "获取安装数据成功");
                    }
                });
    }

    /**
     * 获取市场渠道号
     *
     * @param context
     * @return
     */
    private static String getAppChannel(Context context) {
        // Walle reads the channel written into the installed package, and "other" is returned when
        // no channel is found.
        return WalleChannelReader.getChannel(context, "other");
    }
}
