/*
 * OkHttp interceptor that rebuilds each outgoing request with fixed client headers, language en,
 * and a TOKEN read from shared preferences under doctorToken, then passes the request down the
 * chain. The token is read on every request, so a newly saved token applies to the next call
 * without rebuilding the client.
 */
package com.gartaro.mingjiaonline_doctor.http;

import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统一给okhttp3请求添加请求头（语言：en）
 */
public class RequestPropertyInterceptor_en implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // header replaces any header of the same name already on the request, while method and
        // body are copied unchanged.
        Request request = original.newBuilder()
                .header("version", "4.0.30")
                .header("device", "android")
                .header("client", "doctor")
                .header("language", "en")
                .header("app-id", "DOCTOR-SERVICE")
                .header("TOKEN", SharedPreferencesUtil.getShareString("doctorToken", DemoCache.getContext()))
                .header("ACCESS-KEY", "ACCESS_KEY_PLACEHOLDER")
                .header("ACCESS-SECRET", "ACCESS_SECRET_PLACEHOLDER")
                .method(original.method(), original.body())
                .build();
        return chain.proceed(request);
    }
}
