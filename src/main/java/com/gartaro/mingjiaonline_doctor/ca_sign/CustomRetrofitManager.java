/*
 * Holds one app-wide Retrofit instance and the APIService proxy built from it, created on the
 * first getInstance call through a holder class. The constructor and RetrofitManagerResetting each
 * assemble an OkHttp client with a language-dependent request-property interceptor, a token
 * interceptor and a connection-failure interceptor. Each then passes the client builder through
 * RetrofitUrlManager and builds Retrofit with Gson and RxJava adapters. Callers reach the network
 * only through getService. A reset replaces both fields, so the language check runs again and
 * later getService calls see the new base URL and converter.
 */
package com.gartaro.mingjiaonline_doctor.ca_sign;

import com.gartaro.mingjiaonline_doctor.NetConstant;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.ConnectExceptionInterceptor;
import com.gartaro.mingjiaonline_doctor.http.RequestPropertyInterceptor_cn;
import com.gartaro.mingjiaonline_doctor.http.RequestPropertyInterceptor_en;
import com.gartaro.mingjiaonline_doctor.http.RequestPropertyInterceptor_token_subei;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * retrofit 管理类
 */

public class CustomRetrofitManager {
    /**
     * Reassigned by RetrofitManagerResetting, so it always matches the latest build of
     * mAPIService.
     */
    private Retrofit mRetrofit;
    private APIService mAPIService;

    //使用单例类中包含单例类的方法实现线程安全的方法：
    // 1.static内部类不会自动随着外部类的加载和初始化而初始化，它是要单独去加载和初始化的。
    // 2.因为是在内部类加载和初始化时，创建的单例，所以是线程安全的。
    private static class RetrofitManagerHolder {
        /**
         * The JVM runs this initializer once, when the holder class is first touched by
         * getInstance, so the constructor runs at most once.
         */
        private static final CustomRetrofitManager INSTANCE = new CustomRetrofitManager();
    }

    //获取单例
    public static CustomRetrofitManager getInstance() {
        // Returns the same object for the whole process, which means the language chosen in the
        // constructor stays in force until a reset.
        return CustomRetrofitManager.RetrofitManagerHolder.INSTANCE;
    }

    /**
     * 构造方法私有化
     */
    private CustomRetrofitManager() {
        //日志拦截器（此处创建后未添加到OkHttpClient）
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.e("zcbbbbbbbb", "OkHttp====Message:" + message);
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        /**
         * 设置OkHttp的相关属性
         */
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // The _cn interceptor is added only when this call returns 1, and the _en one in every
        // other case. The value is read once here, so a later language change needs
        // RetrofitManagerResetting.
        if (LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1) {
            httpClient.addInterceptor(new RequestPropertyInterceptor_cn());
        } else {
            httpClient.addInterceptor(new RequestPropertyInterceptor_en());
        }

        // Application interceptors run in the order they are added: language headers, then the
        // token, then the connection-failure check.
        httpClient.addInterceptor(new RequestPropertyInterceptor_token_subei());

        //拦截非正常情况
        httpClient.addInterceptor(new ConnectExceptionInterceptor());

        // A connection attempt is abandoned after 5 seconds, while each read or write may wait up
        // to 20 seconds.
        httpClient.connectTimeout(5, TimeUnit.SECONDS);
        httpClient.readTimeout(20, TimeUnit.SECONDS);
        httpClient.writeTimeout(20, TimeUnit.SECONDS);
        httpClient.retryOnConnectionFailure(true);// 设置请求错误重连

        //初始化Retrofit中，需要用到okhttp管理类的全部参数
        Retrofit.Builder builder = new Retrofit.Builder();
        //baseUrl仍需要进行配置，否则会报错，内部会检测baseUrl
        builder.baseUrl(NetConstant.host("https://rx.api.example/"))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());//添加RxJavaCall转换器
        // Passing the builder through RetrofitUrlManager before build lets that library take part
        // in request URLs at runtime.
        OkHttpClient client = RetrofitUrlManager.getInstance().with(httpClient).build();
        builder.client(client);
        mRetrofit = builder.build();

        //mAPIService便是接口功能中方法call对象
        mAPIService = mRetrofit.create(APIService.class);
    }


    /**
     * 创建api接口类
     */
    public APIService getService() {
        // Hands out the proxy as it stands at call time. A reference kept from before a reset
        // still points at the old client.
        return mAPIService;
    }

    /**
     * 重新初始化Retorfit
     */
    public void RetrofitManagerResetting() {
        // Unlike the constructor's logger, this one uses the library's default output and is added
        // to the chain below, so full request and response bodies are logged.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        /**
         * 设置OkHttp的相关属性
         */
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        if (LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1) {
            httpClient.addInterceptor(new RequestPropertyInterceptor_cn());
        } else {
            httpClient.addInterceptor(new RequestPropertyInterceptor_en());
        }

        httpClient.addInterceptor(new RequestPropertyInterceptor_token_subei());

        //拦截非正常情况
        httpClient.addInterceptor(new ConnectExceptionInterceptor());

        // Added last, so it logs requests after the three earlier interceptors have changed them.
        httpClient.addInterceptor(loggingInterceptor);
        httpClient.connectTimeout(5, TimeUnit.SECONDS);
        httpClient.readTimeout(20, TimeUnit.SECONDS);
        httpClient.writeTimeout(20, TimeUnit.SECONDS);
        httpClient.retryOnConnectionFailure(true);// 设置请求错误重连

        OkHttpClient client = RetrofitUrlManager.getInstance().with(httpClient).build();

        Retrofit.Builder builder = new Retrofit.Builder();

        // Uses a different base host than the constructor and a default, non-lenient Gson, so
        // malformed JSON that the first build tolerated can fail to parse after a reset.
        builder.baseUrl(NetConstant.host("https://3-0.api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).client(client);

        mRetrofit = builder.build();

        // Replaced together with mRetrofit, so getService now returns a proxy on the new client.
        mAPIService = mRetrofit.create(APIService.class);
    }

}
