/*
 * Application interceptor installed on OkHttp3Processor's client; it forwards each request
 * unchanged through chain.proceed and returns the response as received.
 */
package com.obroto.http.core;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

//http拦截器
public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long t1 = System.nanoTime();

        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        return response;
    }
}
