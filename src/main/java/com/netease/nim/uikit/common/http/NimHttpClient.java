/*
 * Sends HTTP requests with HttpURLConnection on a two-thread pool and posts the outcome to the
 * main thread through one callback carrying body, status code and exception. Each request opens
 * its own connection, and init does nothing.
 */
package com.netease.nim.uikit.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 简单 HTTP 请求：后台线程执行，结果回到主线程
 */
public class NimHttpClient {
    public interface NimHttpCallback {
        void onResponse(String response, int code, Throwable exception);
    }

    private static final NimHttpClient instance = new NimHttpClient();

    /**
     * At most two requests run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static NimHttpClient getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    /** body 为表单编码的参数；post 为 false 时发 GET */
    public void execute(final String url, final Map<String, String> headers, final String body, final boolean post,
                        final NimHttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                int code = 0;
                Throwable error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Timeouts in milliseconds: 10 s to connect, 20 s per read.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(20000);
                    // Set before the caller's headers, so a caller-supplied Content-Type replaces
                    // it.
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    if (headers != null) {
                        for (Map.Entry<String, String> e : headers.entrySet()) {
                            connection.setRequestProperty(e.getKey(), e.getValue());
                        }
                    }
                    // GET is the default method, so body is ignored when post is false; a null
                    // body on POST is sent as empty.
                    if (post) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write((body == null ? "" : body).getBytes("UTF-8"));
                        }
                    }
                    code = connection.getResponseCode();
                    // Status 400 and above reads the error stream, which may be null; the in !=
                    // null check then leaves the response empty, e.g. a 404 with no body yields ""
                    // and code 404.
                    try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        // read returns -1 at end of stream, which ends the loop.
                        for (int n; in != null && (n = in.read(buf)) > 0; ) {
                            bytes.write(buf, 0, n);
                        }
                        response = bytes.toString("UTF-8");
                    }
                } catch (Exception e) {
                    // Any failure, such as a malformed URL or a timeout, is captured; code keeps
                    // the status if it was read and stays 0 otherwise.
                    error = e;
                }
                // Copied into final locals so the posted Runnable can capture them.
                final String r = response;
                final int c = code;
                final Throwable t = error;
                // The callback always runs on the main thread, never on the pool thread.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(r, c, t);
                        }
                    }
                });
            }
        });
    }
}
