/*
 * Holds the activity and WebView for subclasses and exposes close to page scripts. JavaScript
 * interface methods run off the UI thread, so close hands finish over to the UI thread.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 网页调用的原生接口（注册名 Native）：close() 关闭当前界面
 */
public class BaseJsInterface {

    protected Activity mContext;
    protected WebView mWebView;

    public BaseJsInterface(Activity mContext, WebView mWebView) {
        this.mContext = mContext;
        this.mWebView = mWebView;
    }

    @JavascriptInterface
    public void close() {
        mContext.runOnUiThread(mContext::finish);
    }
}
