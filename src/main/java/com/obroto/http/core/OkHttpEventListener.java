/*
 * Measures phases of each OkHttp call and saves them as MonitorLog records under the adr_behavior
 * action: DNS time, TLS handshake time, and, at call end, the total time and a first-package
 * estimate. Start and end timestamps go into per-phase maps keyed by the request URL string and
 * are read back in the matching end callback. OkHttp3Processor installs one instance on its
 * client, so every call on that client shares these maps. Times are wall-clock milliseconds.
 */
package com.obroto.http.core;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obroto.log.MonitorLog;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Request;

//网络请求监控，和日志
//adr_behavior
public class OkHttpEventListener extends EventListener {
    // 日志埋点context_name
    public static final String CONTEXT_NAME = "OkHttpEventListener";
    // call、dns、request、response
    private Map<String, Long> dnsTimesMap = new ConcurrentHashMap<>();
    /**
     * ConcurrentHashMap is used because callbacks of concurrent calls run on different threads;
     * keys are URLs, so overlapping calls to the same URL overwrite each other's timestamps, and
     * entries remain after the call ends.
     */
    private Map<String, Long> httpTimesMap = new ConcurrentHashMap<>();
    private Map<String, Long> requestTimesMap = new ConcurrentHashMap<>();
    private Map<String, Long> responseTimesMap = new ConcurrentHashMap<>();
    private Map<String, Long> handShakeTimesMap = new ConcurrentHashMap<>();

    @Override
    public void callStart(Call call) {
        //插入的是开始时间
        httpTimesMap.put(call.request().url().toString(), System.currentTimeMillis());
        super.callStart(call);
    }

    /****************************************** DNS start **********************************************************/
    @Override
    public void dnsStart(Call call, String domainName) {
        String url = call.request().url().toString();
        dnsTimesMap.put(url, System.currentTimeMillis());
        super.dnsStart(call, url);
    }
    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        String url = call.request().url().toString();
        // Pairs with the start stored in dnsStart; DNS events fire only when a new connection
        // resolves a host, so calls on pooled connections produce no DNS record.
        Long dnsTime = dnsTimesMap.get(url);

        JSONObject data = new JSONObject();
        data.put("url", call.request().url().toString());
        // The difference is multiplied by 1.00, which turns it into a double, so 12 ms is saved as
        // "12.0".
        MonitorLog.builder()
                .contextName(CONTEXT_NAME)
                .data(data)
                .action("adr_behavior")
                .cost(String.valueOf((System.currentTimeMillis() - dnsTime) * 1.00))
                .logName("native_DNS_analysis_time")
                .build()
                .save();

    }
    // 记录请求耗时
    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        String url = call.request().url().toString();
        // The -start and -end suffixes let one map hold both ends of a phase for a URL; callEnd
        // subtracts them.
        requestTimesMap.put(url + "-start", System.currentTimeMillis());
    }
    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        String url = call.request().url().toString();
        requestTimesMap.put(url + "-end", System.currentTimeMillis());
    }
    // 记录响应耗时
    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        String url = call.request().url().toString();
        responseTimesMap.put(url + "-start", System.currentTimeMillis());
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        String url = call.request().url().toString();
        // Response time runs from the start of the response headers to the end of the body, so it
        // covers both header and body transfer.
        responseTimesMap.put(url + "-end", System.currentTimeMillis());
    }

    /****************************************** SSL/TLS start 握手**********************************************************/
    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        // TLS events occur only for HTTPS on a new connection, so plain HTTP and reused
        // connections log no handshake time.
        handShakeTimesMap.put(call.request().url().toString(), System.currentTimeMillis());
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        Long handShakeStart = handShakeTimesMap.get(call.request().url().toString());
        Log.d("===>secureConnectEnd", String.valueOf(System.currentTimeMillis() - handShakeStart));

        JSONObject data = new JSONObject();
        data.put("url", call.request().url().toString());
        MonitorLog.builder()
                .contextName(CONTEXT_NAME)
                .data(data)
                .action("adr_behavior")
                .cost(String.valueOf((System.currentTimeMillis() - handShakeStart) * 1.00))
                .logName("native_secure_connection_time")
                .build()
                .save();
    }

    /****************************************** callEnd **********************************************************/

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        String url = call.request().url().toString();
        // Reads timestamps recorded earlier in this call; OkHttp fires callEnd only after the
        // response body is consumed or closed.
        Long startTime = httpTimesMap.get(url);
        // 耗时
        long totalTime = System.currentTimeMillis() - startTime;
        long requestTime = requestTimesMap.get(url + "-end") - requestTimesMap.get(url + "-start");
        long responseTime = responseTimesMap.get(url + "-end") - responseTimesMap.get(url + "-start");
        // Estimate of time spent waiting for the server: e.g. 300 ms total minus 5 ms of request
        // headers and 40 ms of response gives 255 ms, which still includes DNS, connect, TLS and
        // request-body time.
        long firstPackageResponseTime = totalTime - requestTime - responseTime;

        //adr_behavior
        JSONObject data = new JSONObject();
        data.put("url", url);
        //总耗时减去请求头耗时和响应耗时
        MonitorLog.builder()
                .contextName(CONTEXT_NAME)
                .data(data)
                .action("adr_behavior")
                .cost(String.valueOf(firstPackageResponseTime))
                .logName("native_first_package_response_time")
                .build()
                .save();

        // A second record logs the whole call duration, from callStart to callEnd.
        JSONObject data2 = new JSONObject();
        data2.put("url", url);
        //整个链接周期花费
        MonitorLog.builder()
                .contextName(CONTEXT_NAME)
                .data(data2)
                .action("adr_behavior")
                .cost(String.valueOf(totalTime))
                .logName("native_response_time")
                .build()
                .save();
    }

    /**
     * Failed calls reach callFailed instead of callEnd, so they produce no total or first-package
     * record.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
    }

}
