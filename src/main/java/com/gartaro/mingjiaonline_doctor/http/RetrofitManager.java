/*
 * Keeps one APIService for the main API. The holder class creates the manager on the first
 * getInstance call. The constructor registers the baseurl and subei domains with
 * RetrofitUrlManager, then calls RetrofitManagerResetting, which builds a new OkHttp client and
 * Retrofit service and stores it in mAPIService. Services obtained before a reset keep the old
 * client and its headers.
 */
package com.gartaro.mingjiaonline_doctor.http;

import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * retrofit 管理类，主接口（Domain-Name: baseurl / subei）
 */
public class RetrofitManager {
    /**
     * Replaced on every reset, so fetch it through getService when making a call.
     */
    private APIService mAPIService;

    private static class RetrofitManagerHolder {
        /**
         * The JVM runs this initializer once, on first access of the holder, without explicit
         * locking.
         */
        private static final RetrofitManager INSTANCE = new RetrofitManager();
    }

    public static RetrofitManager getInstance() {
        return RetrofitManagerHolder.INSTANCE;
    }

    private RetrofitManager() {
        RetrofitUrlManager.getInstance().putDomain("baseurl", NetConstant.base_root_url);
        RetrofitUrlManager.getInstance().putDomain("subei", NetConstant.subei_base_root_url);
        RetrofitManagerResetting();
    }

    public APIService getService() {
        return mAPIService;
    }

    /**
     * 重新初始化Retrofit（切换语言后请求头随之改变）
     */
    public void RetrofitManagerResetting() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Exactly one language interceptor is added: a display language of 1 selects zh headers,
        // and any other value selects en.
        if (LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1) {
            httpClient.addInterceptor(new RequestPropertyInterceptor_cn());
        } else {
            httpClient.addInterceptor(new RequestPropertyInterceptor_en());
        }
        httpClient.addInterceptor(new RequestPropertyInterceptor_token_subei());
        //拦截非正常情况
        httpClient.addInterceptor(new ConnectExceptionInterceptor());
        // 整个地址写在代码里的请求（@Url）也随设置 app.server
        httpClient.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(NetConstant.host(chain.request().url().toString())).build()));
        // Added after the header interceptors, so at BASIC level it logs the request line after
        // the earlier rewrites.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        httpClient.addInterceptor(loggingInterceptor);
        httpClient.connectTimeout(10, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        httpClient.retryOnConnectionFailure(true);

        OkHttpClient client = RetrofitUrlManager.getInstance().with(httpClient).build();
        // The lenient Gson accepts slightly malformed JSON, and the RxJava adapter lets service
        // methods return Observables.
        mAPIService = new Retrofit.Builder()
                .baseUrl(NetConstant.base_root_url)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build()
                .create(APIService.class);
    }
}
