/*
 * Tags a WebView with a user agent for one session and installs a WebViewClient that carries that
 * session id. setupIsolatedNetwork appends to the current user agent rather than setting a fresh
 * one, and it replaces any WebViewClient set before. The client's request hooks only call the base
 * class, so page loading goes ahead as normal.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 功能：Web请求隔离处理类
 */


public class NetworkRequestIsolation {

    //自定义 User-Agent
    public static void setupIsolatedNetwork(WebView webView, String sessionId) {
        WebSettings webSettings = webView.getSettings();

        // Example: base agent "X" and session "abc" give "X Session/abc Time/<millis at setup>
        // App/com.gartaro.mingjiaonline_doctor". The time is fixed once, when this runs, and a
        // second call appends a second suffix.
        String customUA = String.format("%s Session/%s Time/%s App/%s",
                webSettings.getUserAgentString(),
                sessionId,
                String.valueOf(System.currentTimeMillis()),
                "com.gartaro.mingjiaonline_doctor");

        webSettings.setUserAgentString(customUA);

        // 设置按会话区分的 WebViewClient
        webView.setWebViewClient(new IsolatedWebViewClient(sessionId));

    }

    private static class IsolatedWebViewClient extends WebViewClient {
        private final String sessionId;

        IsolatedWebViewClient(String sessionId) {
            this.sessionId = sessionId;


        }

        /**
         * Both overloads return the base result, so no request is intercepted or changed here.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }


}
