package com.quaberia.jsbridge.library;

import android.webkit.WebView;

import org.json.JSONArray;

import java.util.Arrays;

/**
 * 网页传来的回调函数；execute 把参数交回网页里的这个函数
 */
public class JSFunction {
    private final WebView webView;
    private final String id;

    JSFunction(WebView webView, String id) {
        this.webView = webView;
        this.id = id;
    }

    public void execute(Object... args) {
        final String js = "EasyJS.invoke('" + id + "'," + new JSONArray(Arrays.asList(args)) + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }
}
