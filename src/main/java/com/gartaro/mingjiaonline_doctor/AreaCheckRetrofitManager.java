/*
 * Builds one Retrofit APIService for the regional check endpoints the first time getInstance is
 * called. Its OkHttp client runs AreaCheckRequestPropertyInterceptor_cn and then
 * ConnectExceptionInterceptor. The client is wrapped by RetrofitUrlManager, whose interceptor can
 * swap the base URL at runtime.
 */
package com.gartaro.mingjiaonline_doctor;

import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.AreaCheckRequestPropertyInterceptor_cn;
import com.gartaro.mingjiaonline_doctor.http.ConnectExceptionInterceptor;

import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 区域检查（/ijia-regional/）接口的retrofit管理类
 */
public class AreaCheckRetrofitManager {
    private final APIService mAPIService;

    /**
     * Holder idiom: the JVM creates INSTANCE on first access to Holder, thread-safely and without
     * locks.
     */
    private static class Holder {
        private static final AreaCheckRetrofitManager INSTANCE = new AreaCheckRetrofitManager();
    }

    public static AreaCheckRetrofitManager getInstance() {
        return Holder.INSTANCE;
    }

    private AreaCheckRetrofitManager() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Interceptors run in the order they are added.
        httpClient.addInterceptor(new AreaCheckRequestPropertyInterceptor_cn());
        httpClient.addInterceptor(new ConnectExceptionInterceptor());
        httpClient.connectTimeout(10, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        // Gson parses the response bodies, and the RxJava adapter lets the service methods return
        // Observables.
        mAPIService = new Retrofit.Builder()
                .baseUrl(NetConstant.base_root_url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(RetrofitUrlManager.getInstance().with(httpClient).build())
                .build()
                .create(APIService.class);
    }

    public APIService getService() {
        return mAPIService;
    }
}
