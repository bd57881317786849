/*
 * Shows a page in a WebView under a title bar whose text comes from the intent or, failing that,
 * from the page. All WebView data is cleared before the page loads and again when the screen is
 * destroyed. The "hidenav" extra hides the title bar, and a BaseJsInterface is exposed to page
 * scripts under the name "Native".
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartaro.mingjiaonline_doctor.R;

public class CommonWebviewActivity extends AppCompatActivity implements View.OnClickListener {
    private String title;
    private boolean isHide;
    private String url;
    private AntiMultiSessionWebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before the layout is inflated, so the new WebView starts without data left by an
        // earlier session.
        AntiMultiSessionWebView.cleanAllWebViewData(getApplicationContext());
        setContentView(R.layout.activity_common_webview2);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        webView = (AntiMultiSessionWebView) findViewById(R.id.webView);
        title = getIntent().getStringExtra(
                WebviewActivity.WEB_TITLE);
        isHide = getIntent().getBooleanExtra("hidenav",false);

        url = getIntent().getStringExtra(
                WebviewActivity.URL_PATH);
        // With no title extra on KITKAT and later, the WebChromeClient copies each non-empty page
        // title into the bar as it is received; below KITKAT no title is set here.
        if (!TextUtils.isEmpty(title)) {
            tv_name.setText(title);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 未传标题时，取网页的标题
            String str = "javascript:(function() { " +
                    "  return document.title;" +
                    "})()";
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String value) {
                    super.onReceivedTitle(view, value);
                    if (!TextUtils.isEmpty(value)){
                        tv_name.setText(value);
                    }
                }
            });
        }
        // hidenav defaults to false, so the bar shows unless the extra is true.
        if (isHide){
            findViewById(R.id.ll_title_back_bg).setVisibility(View.GONE);
        }else {
            findViewById(R.id.ll_title_back_bg).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.iv_left_back).setOnClickListener(this);
        // Registered before loadUrl so the page's scripts can reach the interface as
        // window.Native.
        webView.addJavascriptInterface(new BaseJsInterface(this,webView), "Native");
        webView.loadUrl(url);
    }
    private class Js extends BaseJsInterface {

        public Js(Activity mContext, WebView mWebView) {
            super(mContext, mWebView);
        }

    }
    @Override
    public void onClick(View v) {
         switch (v.getId()){
             case R.id.iv_left_back:
                 finish();
                 break;
         }

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls read the new extras; the URL and
        // title were already read in onCreate.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and released before the data is cleared and before
        // super.onDestroy runs.
        if (null != webView) {
            webView.destroy();
            webView = null;
        }
        AntiMultiSessionWebView.cleanAllWebViewData(getApplicationContext());
        super.onDestroy();
    }
}
