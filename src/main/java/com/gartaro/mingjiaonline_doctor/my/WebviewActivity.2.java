package com.gartaro.mingjiaonline_doctor.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.quaberia.jsbridge.library.BridgeWebView;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.main.activity.KeyboardHeightObserver;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.SoftKeyBoardListener;
import com.gartaro.mingjiaonline_doctor.releasetask.view.ImprovePopup;
import com.tencent.bugly.crashreport.CrashReport;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WebviewActivity extends FragmentActivity implements ManagerNavigationBar, View.OnClickListener, ImprovePopup.OnItemClickListener, KeyboardHeightObserver {

    private APIService apiService;
    public static String URL_PATH = "url_path";
    public static boolean isHealthReport;
    private RelativeLayout fl_Webview;
    private BridgeWebView mWebView;
    private String pdfUrl;
    private String appName;
    private TextView mTitle;
    private View mRlTop;
    private boolean hideNavigation;
    private Context mContext;
    private WebChromeClient chromeClient;
    private TextView tvRight;
    private View.OnClickListener mOnClickListener;
    private String signUrl;
    private AccountInfo user;
    /**
     * 底层各个图标
     */
    private View member, history;
    private String webSavePicUrl;//保存到本地
    private ProgressBar progressBar;
    private View top, keyboardHeight, back, underStatus;
    private int keyBoarheight;//键盘高度
    private boolean hasLoadJs;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private int statuHeight, titleHeight;
    private ActionSheet.Builder actionSheetbuilder;
    private boolean pageFinish;
    private String webTitle;
    private Bitmap bitmap;
    boolean close;
    private Intent intent;
    private String jsparam;
    private Map<String, String> map;
    private FrameLayout videoContainer;
    private List<String> methodtexts;
    private List<String> methodjs;
    private boolean currentPORTRAIT;
    MenuItem.OnMenuItemClickListener webSavePic;
    private ActionSheet.ActionSheetListener actionSheetListener;

    private void saveSignature(final String url) {
        if (url != null) {
            if (NetworkUtil.getNetworkConnectionStatus(this)) {
                showWeiXinLoading();
                tvRight.setClickable(false);
                apiService.saveSignature(MyApplication.getInstance().accountID, url)
                        .map(new HttpResultFunc<>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                DissWeiXinLoading();
                                tvRight.setClickable(true);
                                String message = e.getMessage();
                                if (!TextUtils.isEmpty(message)) CommonUtils.showToast(WebviewActivity.this, message);
                            }

                            @Override
                            public void onNext(Object answerBaseResponse) {
                                DissWeiXinLoading();
                                tvRight.setClickable(true);
                                signUrl = url;
                                user.setSignature(signUrl);//保存在本地
                                AccountInfoDbHelper.getInstance().updateAccountInfo(user, WebviewActivity.this);
                                if (!TextUtils.isEmpty(signUrl)) {
                                    CommonUtils.showToast(WebviewActivity.this, getString(R.string.update_success));
                                    Intent intent = new Intent();
                                    intent.putExtra("signUrl", TextUtils.isEmpty(signUrl) ? "" : signUrl);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else CommonUtils.showToast(WebviewActivity.this, getString(R.string.delete_sign_success));
                            }
                        });
            } else {
                DissWeiXinLoading();
                tvRight.setClickable(true);
                CommonUtils.showToast(this, getString(R.string.net_is_busy));
            }
        } else {
            DissWeiXinLoading();
            tvRight.setClickable(true);
            CommonUtils.showToast(this, getString(R.string.save_fail));
        }
    }

    protected void findViewById() {
        if (isHealthReport) {
            findViewById(R.id.view_for_health_record).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.view_for_health_record).setVisibility(View.GONE);
        }
        mWebView = (BridgeWebView) findViewById(R.id.webview);
        mWebView.setOnCreateContextMenuListener(this);
        fl_Webview = (RelativeLayout) findViewById(R.id.fl_web);
        videoContainer = (FrameLayout) findViewById(R.id.fl_video);
        tvRight = (TextView) findViewById(R.id.tv_right);
        mTitle = (TextView) findViewById(R.id.tv_title);
        keyboardHeight = findViewById(R.id.keyboard);
        progressBar = (ProgressBar) findViewById(R.id.pb_web);
        member = findViewById(R.id.iv_member);
        history = findViewById(R.id.iv_history);
        mRlTop = findViewById(R.id.rl_top);
        if (!TextUtils.isEmpty(appName) && appName.equals(getString(R.string.sign))) {
            tvRight.setText(R.string.save);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(mOnClickListener);
            mTitle.setText(appName);
        }
        if (!TextUtils.isEmpty(pdfUrl)) {
            tvRight.setText(R.string.download);
            tvRight.setOnClickListener(this);
            tvRight.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(webTitle)) {
            mTitle.setSingleLine(true);
            mTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            mTitle.setText(webTitle);
            if (webTitle.equals(getString(R.string.task_doc_improve))) {
                tvRight.setText(getString(R.string.improve));
                tvRight.setOnClickListener(this);
                tvRight.setVisibility(View.GONE);
            }
        }
        underStatus = findViewById(R.id.under_status);
        top = findViewById(R.id.ll_top);
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        };
        top.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    //切换横竖屏
    private void fullScreen() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "横屏");
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                underStatus.setVisibility(View.VISIBLE);
                currentPORTRAIT = true;
                ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                if (top.getVisibility() == View.VISIBLE) layoutParams2.topMargin = titleHeight;
                else layoutParams2.topMargin = 0;
                mWebView.setLayoutParams(layoutParams2);

                ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
                layoutParams1.topMargin = statuHeight + titleHeight;
                progressBar.setLayoutParams(layoutParams1);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                currentPORTRAIT = false;
                underStatus.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                if (top.getVisibility() == View.VISIBLE) layoutParams.topMargin = titleHeight;
                else layoutParams.topMargin = 0;
                mWebView.setLayoutParams(layoutParams);
                ViewGroup.MarginLayoutParams layoutParams10 = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
                layoutParams10.topMargin = titleHeight;
                progressBar.setLayoutParams(layoutParams10);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    protected void setListener() {
        setTheme(R.style.ActionSheetStyleIOS7);
        actionSheetbuilder = ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancel)).setCancelableOnTouchOutside(true).setListener(actionSheetListener);
        back = findViewById(R.id.v_back);
        findViewById(R.id.v_back_container).setOnClickListener(mOnClickListener);
        initWebView();
        chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                if (!TextUtils.isEmpty(title)) {
                    if (title.equals("找不到网页") || title.equals("网页无法打开")) {
                        title = "无网络连接";
                    }
                    if (appName != null && appName.equals("处方列表")) {
                        mTitle.setText(appName);
                    } else if ((TextUtils.isEmpty(appName) || !appName.equals(getString(R.string.sign))) && !getIntent().hasExtra("pdf")) {
                        if (!title.startsWith("http") && TextUtils.isEmpty(webTitle)) {
                            mTitle.setText(title);
                        }
                    }
                }
            }

            /**
             * 当webview全屏时调用,观看视频全屏
             * @param view
             * @param callback
             */
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                fullScreen();
                fl_Webview.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                videoContainer.addView(view);
                super.onShowCustomView(view, callback);
            }

            /**
             * 当webview全屏切换为正常屏幕时调用
             */
            public void onHideCustomView() {
                fullScreen();
                fl_Webview.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                videoContainer.removeAllViews();
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
                if (currentPORTRAIT) {
                    if (layoutParams.topMargin != statuHeight + titleHeight) {
                        layoutParams.topMargin = statuHeight + titleHeight;
                        progressBar.setLayoutParams(layoutParams);
                    }
                } else {
                    if (layoutParams.topMargin != titleHeight)
                        layoutParams.topMargin = titleHeight;
                    progressBar.setLayoutParams(layoutParams);
                }
                if (i == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(i);
                }
                super.onProgressChanged(webView, i);
            }

            //处理Geolocation权限请求
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                new AlertDialog.Builder(WebviewActivity.this)
                        .setTitle(getString(R.string.prompt))
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        };
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                webView.setVisibility(View.GONE);
                mTitle.setText("无网络连接");
                CrashReport.postCatchedException(new Throwable("网页报错" + s));
                DissWeiXinLoading();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                DissWeiXinLoading();
                if (mWebView.canGoBack()) {
                    back.setBackground(ContextCompat.getDrawable(WebviewActivity.this, R.drawable.web_close));
                    close = true;
                } else {
                    back.setBackground(ContextCompat.getDrawable(WebviewActivity.this, R.drawable.web_back));
                    close = false;
                }
                view.loadUrl("javascript:Native.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                pageFinish = true;
                if (hideNavigation) {
                    hideNavigation = false;
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                    if (layoutParams.topMargin != 0) {
                        layoutParams.topMargin = 0;
                        mWebView.setLayoutParams(layoutParams);
                    }
                    top.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            top.setVisibility(View.GONE);
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                            layoutParams.topMargin = 0;
                            mWebView.setLayoutParams(layoutParams);
                            if (currentPORTRAIT) {
                                underStatus.setVisibility(View.VISIBLE);
                            } else {
                                underStatus.setVisibility(View.GONE);
                            }
                        }
                    }, 500);
                }
                if (!TextUtils.isEmpty(jsparam) && !hasLoadJs) {
                    hasLoadJs = true;
                    view.loadUrl("javascript:appSendMessage('" + jsparam + "')");
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url>>>>>>>>>>>", url);
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (url.startsWith("hospital://N/")) {
                    String tempUrl = url.replaceAll("hospital://N/", "");
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebviewActivity.class);
                    intent.putExtra("showLoading", false);
                    intent.putExtra(URL_PATH, tempUrl);
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("hospital://H/")) {
                    return true;
                } else if (url.startsWith("hospital://W/")) {
                    String webTempUrl = url.replaceAll("hospital://W/", "");
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebviewActivity.class);
                    intent.putExtra("showLoading", false);
                    intent.putExtra(URL_PATH, webTempUrl);
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("hospital://I/")) {
                    String image = url.replaceAll("hospital://I/", "");
                    String index = image.split("&")[0];
                    if (!image.contains("@")) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageDetailActivity.class);
                        intent.putExtra("netimage_url", image.split("&")[1]);
                        startActivity(intent);
                    } else {
                        String[] split = image.split("&")[1].split("@");
                        ArrayList<String> list = new ArrayList<>();
                        if (split != null && split.length > 0) {
                            list.addAll(Arrays.asList(split));
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, PhotoViewAcitiviy.class);
                        intent.putExtra("from", "net");
                        intent.putStringArrayListExtra("image_urls", list);
                        intent.putExtra("image_index", Integer.valueOf(index));
                        startActivity(intent);
                    }
                    return true;
                } else if (url.startsWith("hospital://S/")) {
                    methodtexts.clear();
                    methodjs.clear();
                    url = url.replaceAll("hospital://S/", "");
                    String[] strs = url.split("&", -1);
                    for (String str : strs) {
                        String[] strings = str.split("@", -1);
                        String text = strings[0];
                        String js = strings[1];
                        methodtexts.add(text);
                        methodjs.add(js);
                    }
                    showActionSheet(methodtexts.toArray(new String[methodtexts.size()]));
                    return true;
                } else if (url.startsWith("hospital://T/")) {
                    String toast = url.replaceAll("hospital://T/", "");
                    Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
                    return true;
                } else if (url.startsWith("hospital://A/")) {
                    url = url.replaceAll("hospital://A/", "");
                    methodtexts.clear();
                    methodjs.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(url);
                        String cancelbutton = jsonObject.optString("cancelbutton");//cancelbutton":"关闭","content":"","otherbutton":"否@N&
                        String content = jsonObject.optString("content");
                        String otherbutton = jsonObject.optString("otherbutton");
                        String title = jsonObject.optString("title");
                        String[] strs = otherbutton.split("&", -1);
                        for (String str : strs) {
                            String[] strings = str.split("@", -1);
                            String text = strings[0];
                            String js = strings[1];
                            methodtexts.add(text);
                            methodjs.add(js);
                        }
                        showMyDialog(title, content, cancelbutton, methodtexts, methodjs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        member.setOnClickListener(WebviewActivity.this);
        history.setOnClickListener(WebviewActivity.this);
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height, int keyboardHeight) {
                keyBoarheight = height;
                mWebView.loadUrl("javascript:show('" + height + "','" + keyboardHeight + "')");
            }

            @Override
            public void keyBoardHide(int height) {
                mWebView.loadUrl("javascript:hide('" + keyBoarheight + "')");
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v instanceof WebView) {
            WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
            if (hitTestResult != null) {
                int type = hitTestResult.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    webSavePicUrl = hitTestResult.getExtra();
                    menu.setHeaderTitle(getString(R.string.prompt));
                    MenuItem yes = menu.add(0, v.getId(), 0, getString(R.string.save_to_device));
                    yes.setOnMenuItemClickListener(webSavePic);
                }
            }
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

}
