/*
 * OkHttp interceptor that rebuilds every outgoing request with four extra headers. APP-ID,
 * ACCESS-KEY and ACCESS-SECRET are fixed strings. TOKEN is read again from shared preferences
 * under doctorToken on each call.
 */
package com.gartaro.mingjiaonline_doctor.http;

import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AreaCheckRequestPropertyInterceptor_cn implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request()
                .newBuilder()
                .header("APP-ID", "YOUR_APP_ID")
                .header("TOKEN", SharedPreferencesUtil.getShareString("doctorToken", DemoCache.getContext()))
                .header("ACCESS-KEY", "YOUR_ACCESS_KEY")
                .header("ACCESS-SECRET", "YOUR_ACCESS_SECRET")
                .build();
        return chain.proceed(request);
    }
}
