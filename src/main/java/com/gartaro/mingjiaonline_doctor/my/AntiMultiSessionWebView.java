/*
 * A WebView with JavaScript and DOM storage on and the HTTP cache bypassed, which opens links
 * inside itself through a plain WebViewClient. The static cleanAllWebViewData wipes the app-wide
 * cookies and web storage and deletes two WebView database files, so it affects every WebView in
 * the app, not just instances of this class.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 不留会话的网页控件：页面在本控件内打开，cleanAllWebViewData 清掉 Cookie、网页存储和缓存，
 * 上一个账号的登录状态不会带到下一次
 */
public class AntiMultiSessionWebView extends WebView {

    public AntiMultiSessionWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public AntiMultiSessionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Without a client, link navigation would leave for an external browser.
        setWebViewClient(new WebViewClient());
    }

    public static void cleanAllWebViewData(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        // Writes the cookie removal through to persistent storage.
        CookieManager.getInstance().flush();
        WebStorage.getInstance().deleteAllData();
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }
}
