package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Ct_FullScreenWebview extends Activity{
    private static final int Diagnose_result_quest_code = 12;
    private String url;
    private Context mContext;
    private WebView mWebView;
    /**
     * Intent extra key for the page URL; the same key carries a W link's target on to
     * WebviewActivity.
     */
    public static String URL_PATH = "url_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: loadViewLayout sets mContext and url, findViewById creates mWebView,
        // setListener configures it and installs the client, so processLogic loads the page with
        // everything in place.
        super.onCreate(savedInstanceState);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    protected void loadViewLayout() {
        mContext = this;
        setContentView(R.layout.activity_webview_ct_fullscreen_webkit);
        getIntentData();
    }

    /**
     * 拿数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        url = intent.getStringExtra(URL_PATH);
    }

    protected void findViewById() {
        mWebView=(WebView) this.findViewById(R.id.webview);
        mWebView.setBackgroundColor(getResources().getColor(R.color.black));
    }

    protected void setListener() {
        //初始化WebView的设置
        initWebView();
        mWebView.setWebViewClient(new myWebViewClient(mWebView));
    }

    private class myWebViewClient extends WebViewClient {
        private WebView mwView;

        public myWebViewClient(WebView mwView){
            this.mwView = mwView;
        }

        /**
         * Returns true on every branch, so the WebView never navigates by itself; ordinary links
         * are loaded again through mwView instead.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("url",url+">>>>>>>>>>>>>>");
            // The undecoded URL is kept for ordinary links so they load exactly as requested,
            // while the scheme checks use the decoded form so percent-encoded scheme links still
            // match; if decoding throws, url stays undecoded.
            String rawUrl = url;
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(url.startsWith("hospital://N/")){
                return true;
            }else if(url.startsWith("hospital://W/")){
                // replaceAll treats the prefix as a pattern and removes every occurrence of it,
                // not only the leading one.
                String pageUrl = url.replaceAll("hospital://W/","");
                Intent intent = new Intent();
                intent.setClass(mContext, WebviewActivity.class);
                intent.putExtra(URL_PATH, pageUrl);
                Ct_FullScreenWebview.this.startActivityForResult(intent,Diagnose_result_quest_code);
                return true;
            }else if(url.startsWith("hospital://B/")){
                // Acts as if the back key were pressed; this class does not override
                // onBackPressed, so the default behaviour applies.
                Ct_FullScreenWebview.this.onBackPressed();
                return true;
            }else{
                mwView.loadUrl(rawUrl);
                return true;
            }
        }
    }

    private void initWebView() {
        mWebView.setVerticalFadingEdgeEnabled(false);
        mWebView.setFadingEdgeLength(0);
        mWebView.setHorizontalFadingEdgeEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Initial scale of 1 percent; together with overview mode and the wide viewport set below,
        // this zooms the page out to fit the view.
        mWebView.setInitialScale(1);
        //WebSettings:webView的设置

        WebSettings webSettings = mWebView.getSettings();
        //设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        //不保存密码
        webSettings.setSavePassword(false);
        //不允许使用File协议
        webSettings.setAllowFileAccess(false);
        //设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //支持缩放
        webSettings.setSupportZoom(true);
        //缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //支持DomStorage
        webSettings.setDomStorageEnabled(true);
        //支持布局方式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        //设置是否允许js打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //----------以下关于websql,html5.本地存储的设置-----------
        //启动支持WebSQL
        webSettings.setDatabaseEnabled(true);
        //启动支持DomStorage
        webSettings.setDomStorageEnabled(true);
        //启动支持AppCatch也就是Html5中的客户端缓存API
        webSettings.setAppCacheEnabled(true);
        //设置AppCatch的最大值
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        //设置AppCatch缓存数据存放位置
        webSettings.setAppCachePath(getApplicationContext().getDir("cache",
                Context.MODE_PRIVATE).getPath());
        //设置缓存模式
        if (CommonUtils.phoneIsConnectionNet(mContext)) {
            // With a connection, caching follows normal HTTP rules; offline, cached copies are
            // used even when stale and the network only for misses.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //Android中缓存模式。默认的就是LOAD_DEFAULT
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Below KITKAT the WebSQL database path is set explicitly, to a databases folder in the
        // app's data directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setDatabasePath(getFilesDir().getParent() + "/databases/");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Only on API 11 to 16 are these three built-in JavaScript bridge names removed from the
        // page's scope.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    protected void processLogic() {
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // mWebView is null if onCreate stopped before findViewById; otherwise child views are
        // removed and the WebView destroyed before the activity's own teardown.
        if (mWebView!=null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
