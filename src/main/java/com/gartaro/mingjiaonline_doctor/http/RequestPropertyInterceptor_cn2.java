/*
 * Adds fixed client headers, an app id, access key headers and the stored doctorToken to each
 * OkHttp request before passing it on.
 */
package com.gartaro.mingjiaonline_doctor.http;

import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统一给okhttp3请求添加请求头：版本、平台标识、语言、appId、token及访问密钥
 */

public class RequestPropertyInterceptor_cn2 implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header replaces any existing value of that name, while addHeader for app-id appends, so
        // a request that already had app-id ends up with two.
        Request original = chain.request();
        // 添加通用请求头
        Request request = original.newBuilder()
                .header("version", "4.0.30")
                .header("device", "android")
                .header("client", "doctor")
                .header("language", "zh")


                .addHeader("app-id", "DOCTOR-SERVICE")
                .header("TOKEN", SharedPreferencesUtil.getShareString("doctorToken", DemoCache.getContext()))
                .header("ACCESS-KEY", "ACCESS_KEY_PLACEHOLDER")
                .header("ACCESS-SECRET", "ACCESS_SECRET_PLACEHOLDER")


                .method(original.method(), original.body())
                .build();
        // The token is read from shared preferences on every call, so a newly stored token applies
        // to the next request without rebuilding the client; method and body are carried over
        // unchanged.
        return chain.proceed(request);
    }
}
