/*
 * Builds one shared Retrofit client and its APIService proxy, lazily, the first time getInstance
 * is called. The private constructor sets up OkHttp with two interceptors, 40-second timeouts and
 * retry on connection failure, and passes that builder through RetrofitUrlManager. It then builds
 * Retrofit with Gson conversion and RxJava call adaptation, and getService hands out the resulting
 * proxy.
 */
package com.gartaro.mingjiaonline_doctor.http;

import com.gartaro.mingjiaonline_doctor.NetConstant;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 封装RetrofitManagerForFuYou实例对象的单例类
 */

public class RetrofitManagerForFuYou {

    /**
     * Assigned once in the constructor and never replaced, so every caller shares the same
     * Retrofit and the same service proxy.
     */
    private Retrofit mRetrofit;
    private APIService mAPIService;

    /**
     * 公开获取实例的方法
     */
    public static RetrofitManagerForFuYou getInstance() {
        return RetrofitManagerForFuYou.RetrofitManagerHolder.INSTANCE;
    }

    /**
     * 单例的静态内部类
     */
    private static class RetrofitManagerHolder {
        /**
         * The JVM initialises the holder class only on the first getInstance call, and class
         * initialisation runs once under the JVM's own locking, so the constructor runs exactly
         * once without explicit synchronisation.
         */
        private static final RetrofitManagerForFuYou INSTANCE = new RetrofitManagerForFuYou();
    }

    /**
     * 私有的构造函数
     */
    private RetrofitManagerForFuYou() {
        //开始配置okhttp和retrofit
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                if (message.length() > 2000) {
                    // 大于2000时分段打印
                    for (int i = 0; i < message.length(); i += 2000) {
                        if (i + 2000 < message.length()) {
                            Log.e("msg" + i, message.substring(i, i + 2000));
                        } else {
                            Log.e("msg" + i, message.substring(i, message.length()));
                        }
                    }
                } else {// 不大于2000时直接打印输出
                    Log.e("msg", message);
                }
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Application interceptors run in the order they are added, so
        // RequestPropertyInterceptor_cn2 sees each request before ConnectExceptionInterceptor.
        client.addInterceptor(new RequestPropertyInterceptor_cn2());
        client.addInterceptor(new ConnectExceptionInterceptor());
        // Connect, read and write each get their own 40-second limit.
        client.connectTimeout(40, TimeUnit.SECONDS);//设置超时时间
        client.readTimeout(40, TimeUnit.SECONDS);
        client.writeTimeout(40, TimeUnit.SECONDS);
        client.retryOnConnectionFailure(true);//错误重连

        //使用第三方框架，进行baseUrl的管理工作
        OkHttpClient okHttpClient = RetrofitUrlManager.getInstance()
                .with(client)
                .build();

        // Retrofit is given the client built by RetrofitUrlManager, not the raw builder, so the
        // URL manager's handling applies to every call made through this instance.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(NetConstant.host("https://api3.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        // The proxy is created once here, and each getService call returns this same object.
        mAPIService = mRetrofit.create(APIService.class);
    }

    public APIService getService() {
        return mAPIService;
    }
}
