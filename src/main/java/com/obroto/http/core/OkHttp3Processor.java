/*
 * Implements the form-POST transport on one OkHttp client. post adds the base URL, builds the form
 * body and cookie headers, and enqueues the call, so results arrive on an OkHttp worker thread.
 * The response handler stores returned cookies, logs each outcome through NativeLog with
 * HttpRecordUtil labels, and maps outcomes to ICallback codes: 0 for network failure, 120 for an
 * empty body, 140 for the first must-login status and 110 for any exception while handling the
 * body.
 */
package com.obroto.http.core;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obroto.config.HttpConfig;
import com.obroto.log.DLog;
import com.obroto.log.NativeLog;
import com.obroto.utils.DollyUtils;
import com.hy.contacts.EnvUtils;
import com.hy.util.HyWebSynCookieUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp3Processor implements IHttpProcessor {
    public static final int TIME_OUT_CONNECT = 20_000, TIME_OUT_READ = 20_000, TIME_OUT_WRITE = 20_000;
    private final OkHttpClient okHttpClient;
    public OkHttp3Processor() {
        // Built once per processor, so all of its posts share one connection pool and one
        // event-listener instance.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .connectTimeout(TIME_OUT_CONNECT, TimeUnit.MILLISECONDS)
                .readTimeout(TIME_OUT_READ, TimeUnit.MILLISECONDS)
                .writeTimeout(TIME_OUT_WRITE, TimeUnit.MILLISECONDS)
                .eventListener(new OkHttpEventListener())
                .build();
    }

    @Override
    public void post(String endUrl, Map<String, String> params, final ICallback callBack) {
        //0.组装url
        String actualUrl = DollyUtils.wrapBaseUrl(endUrl);
        //1.组装参数
        FormBody.Builder formBody = new FormBody.Builder();

        //组装参数
        if (params != null) {
            DLog.d(String.format("ok-post:%s", actualUrl), JSONObject.toJSONString(params));
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null) {
                    // A null or empty value is sent as an empty field, because FormBody rejects
                    // null values; null entries are skipped.
                    formBody.add(entry.getKey(), TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue());
                }
            }
        } else {
            DLog.d(String.format("ok-post:%s", actualUrl), "无参请求");
        }

        //2.1 获取cookie
        final String cookieService = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        // The cookie stored for the server URL, or an empty string when there is none, goes
        // through DollyUtils.addOaidAndIMEI, and the result becomes the Cookie header.
        final String cookieString = DollyUtils.addOaidAndIMEI(TextUtils.isEmpty(cookieService) ? "" : cookieService);
        //2.2 组装默认header
        final Request request = new Request.Builder()
                .header("Cookie", cookieString)
                .header("X-Requested-With", "XMLHttpRequest")
                .header("Referer", HttpConfig.HOST)
                .header("User-Agent", DollyUtils.getUserAgent())
                .url(actualUrl)
                .post(formBody.build())
                .build();
        //3.通过client发起请求
        okHttpClient.newCall(request).enqueue(new Callback() {
            // Network-level failure such as no connection, timeout or cancel: it is logged with
            // the exception message and reported as code 0.
            @Override
            public void onFailure(Call call, IOException e) {
                NativeLog.builder()
                        .context(HttpRecordUtil.getContextNameByUrl(endUrl))
                        .value(String.format("%s，请求失败", HttpRecordUtil.getRequestNameByUrl(endUrl)))
                        .put("url", endUrl)//请求url
                        .put("errorMessage", e.getMessage())
                        .request();
                if(callBack!=null){
                    callBack.onFailure(0,e.getMessage());
                }
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try{
                    // Cookie storage failures are only logged, so the body is still read and
                    // delivered.
                    try {
                        //拿到响应头,将cookie存入全局
                        HyWebSynCookieUtil.setCookie(response.headers());
                    } catch (Exception e) {
                        Log.e(String.format("ok-post:%s", call.request().url().toString()), "set cookie 失败");
                    }
                    // string() reads the whole body into memory, and the body can be read only
                    // once, so the text is kept for both logging and the callback.
                    final String baseModel = response.body().string();
                    DLog.d(String.format("ok-post:%s", call.request().url().toString()), baseModel);
                    // An empty body is logged as a null base object and reported as code 120
                    // without parsing.
                    if(TextUtils.isEmpty(baseModel)){
                        NativeLog.builder().context(HttpRecordUtil.getContextNameByUrl(endUrl))
                                .value(String.format("%s，数据异常，基础对象为空", HttpRecordUtil.getRequestNameByUrl(endUrl)))
                                .put("url", endUrl)//请求url
                                .put("baseObject", "null")
                                .request();
                        callBack.onFailure(120, "model为空");
                        return;
                    }
                    NativeLog.builder().context(HttpRecordUtil.getContextNameByUrl(endUrl))
                            .value(String.format("%s，加载成功", HttpRecordUtil.getRequestNameByUrl(endUrl)))
                            .put("url", endUrl)//请求url
                            .put("baseObject", baseModel)
                            .request();
                    //status为404时需要登录，只在首次出现时回调失败
                    if (JSONObject.parseObject(baseModel).getIntValue("status") == HttpConfig.STATUS_MUST_LOGIN && !DollyUtils.isMustLogin) {
                        // The first must-login status sets the shared flag and reports 140. A
                        // must-login response arriving while the flag is set skips this branch,
                        // clears the flag and goes to onSuccess, so consecutive must-login
                        // responses alternate between 140 and onSuccess.
                        DollyUtils.isMustLogin = true;
                        callBack.onFailure(140, "status: 404");
                        return;
                    }
                    // Any other response resets the flag, so a later must-login status reports 140
                    // again.
                    DollyUtils.isMustLogin = false;

                    callBack.onSuccess(baseModel);

                }catch (Exception e){
                    NativeLog.builder()
                            .context(HttpRecordUtil.getContextNameByUrl(endUrl))
                            .value(String.format("%s，请求失败", HttpRecordUtil.getRequestNameByUrl(endUrl)))
                            .put("url", endUrl)//请求url
                            .put("errorMessage", e.getMessage())
                            .request();
                    // Any exception above is logged and reported as 110, including invalid JSON in
                    // the status check, a body read error, or an exception thrown from
                    // callBack.onSuccess such as ModelCallback's parsing.
                    callBack.onFailure(110, e.getMessage());
                }
            }
        });
    }
}
