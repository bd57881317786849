/*
 * Keeps one shared OkHttp client, with a 30-second read timeout, behind a lazily created singleton
 * and uses it to start asynchronous GET requests for file downloads. Callers get the instance
 * through getInstance and call download with a callback that receives the response.
 */
package com.gartaro.mingjiaonline_doctor.contact.activity;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络请求公共类
 */
public class HttpOkhUtils {

    /**
     * Volatile so that a thread passing the first null check in getInstance sees a fully built
     * instance, not a partly published one.
     */
    private static volatile HttpOkhUtils okhUtils;
    private OkHttpClient client;
    private final static int DEFAULT_TIMEOUT = 30;

    private HttpOkhUtils() {
        client = new OkHttpClient.Builder()
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 单利模式获取OkhUtils的实例
     */
    public static HttpOkhUtils getInstance() {
        // Double-checked locking: the unlocked check skips synchronization once the instance
        // exists, and the locked check stops two racing threads from each building a client.
        if (okhUtils == null) {
            synchronized (HttpOkhUtils.class) {
                if (okhUtils == null) {
                    okhUtils = new HttpOkhUtils();
                }
            }
        }
        return okhUtils;
    }

    /**
     * 下载文件
     *
     * @param url      文件地址
     * @param callback 请求回掉
     */
    public void download(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        // enqueue returns at once; OkHttp runs the call on its own worker threads and reports the
        // result or failure to the callback there, not on the caller's thread.
        client.newCall(request).enqueue(callback);
    }
}
