/*
 * Wraps WebView with JavaScript, DOM storage, file access and a wide viewport fitted to the
 * screen, all turned on in the constructor. Once setLifecycleOwner registers it as an observer,
 * its pause, resume and teardown follow that Lifecycle. The view itself never installs the two
 * nested client classes; they take effect only through setWebViewClient or setWebChromeClient.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 网页控件：开启 JS 与本地存储，随 setLifecycleOwner 绑定的界面暂停、恢复和销毁
 */
public class BrowserView extends WebView implements LifecycleEventObserver {

    public BrowserView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Wide viewport together with overview mode lays a page out at its own width and scales it
        // down to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        // Without this call, nothing in this class pauses, resumes or destroys the WebView
        // automatically.
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            onResume();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            onPause();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // stopLoading runs before destroy so no load is in flight at teardown; after
            // ON_DESTROY the view must not be used again.
            stopLoading();
            destroy();
        }
    }

    /** 页面加载回调，默认在本控件内打开链接 */
    public static class BrowserViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only http and https links are loaded in this same view and reported as handled;
            // other schemes return false and are left to the WebView's own handling.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(url);
                return true;
            }
            return false;
        }
    }

    /** 网页内容回调 */
    public static class BrowserChromeClient extends WebChromeClient {

        /**
         * Kept for subclasses so they can reach the BrowserView that shows the page.
         */
        protected final BrowserView mWebView;

        public BrowserChromeClient(BrowserView view) {
            mWebView = view;
        }
    }
}
