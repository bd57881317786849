package com.gartaro.mingjiaonline_doctor.interalhospial.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.aries.ui.helper.navigation.NavigationBarUtil;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.action.StatusAction;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseActivity;
import com.gartaro.mingjiaonline_doctor.interalhospial.bean.VoiceBean;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.SizeUtil;
import com.gartaro.mingjiaonline_doctor.interalhospial.widget.BrowserView;
import com.gartaro.mingjiaonline_doctor.interalhospial.widget.StatusLayout;
import com.gartaro.mingjiaonline_doctor.main.activity.AndroidBug5497Workaround;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;
import com.gartaro.mingjiaonline_doctor.web.H5Bean;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class BrowserActivity extends BaseActivity implements StatusAction {
    /**
     * Static, so it is shared by every instance: each start method overwrites it before launching,
     * and the latest launch wins. start sets it to 1, the other launchers set 0, and
     * startColorType passes on the caller's value; initTar reads it to pick the bar colours.
     */
    public static int isPrescription;

    private StatusLayout mStatusLayout;
    private ProgressBar mProgressBar;
    private BrowserView mBrowserView;

    private String titleName = "";

    /**
     * These callbacks hold the WebView's pending file-chooser request until it is answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    public final static int RC_CHOOSE_PHOTO = 2;
    /* 启动相机的请求码    */
    public final static int CAMERA_REQUEST_CODE = 1;
    private static final int REQUEST_CODE_LOLIPOP = 3;
    private String mCameraImagePath;
    private Uri mCameraUri;
    private String mCameraPhotoPath;
    private String getCropPhotoImageCallBack = "";
    private String getCropTakePhotoImageCallBack = "";
    private String getSignCallBack = "";
    /**
     * Name of the page's JavaScript function that printResult calls with each recognised speech
     * segment.
     */
    private String getVoiceCallBack = "";
    private String saveImageForSignCallBack = "";
    private String base64Img = "";
    private String pngImg = "";
    private LinearLayout llWv;
    private View view_bottom;

    private boolean isUpLoading = false;


    /**
     * 启动这个Activity的Intent
     */
    public static void start(Context context, String url, String title) {
        // Every launcher returns without starting anything when the URL is null or empty, so no
        // caller gets an activity with an empty page.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        isPrescription = 1;
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting an activity from a context that is not an Activity, such as an Application or
        // Service, requires FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param url
     * @param title
     * @param isPrescription 0 普通 没处方  1 有处方  一般用于判断沉浸颜色
     */
    public static void startColorType(Context context, String url, String title, int isPrescription) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Qualified with the class name because the parameter shadows the static field of the same
        // name.
        BrowserActivity.isPrescription= isPrescription;
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * @param context
     * @param url
     * @param title          标题
     * @param orderNo        订单号
     * @param sessionType    咨询类型
     * @param medicalRecordNo 病历编号
     */
    public static void start(Context context, String url, String title, String orderNo, String sessionType, String medicalRecordNo) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Case launches always use the value 0, so initTar gives them the FFF5F5F5 status bar with
        // a white navigation bar.
        isPrescription = 0;
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("sessionType", sessionType);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("medicalRecordNo", medicalRecordNo);


        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     *
     * @param context
     * @param url
     * @param title 标题
     * @param orderNo 订单号
     * @param sessionType 咨询类型
     * @param medicalRecordNo 病历编号
     * @param imageNo 影像编号
     * @param showType
     */
    public static void startRemoteImage(Context context, String url, String title, String orderNo, String sessionType, String medicalRecordNo,String imageNo,int showType) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        isPrescription = 0;
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("sessionType", sessionType);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("medicalRecordNo", medicalRecordNo);
        // showType is stored as an int extra and read back with getInt in initView, unlike the
        // string extras.
        intent.putExtra("showType", showType);
        intent.putExtra("imageNo", imageNo);


        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param url
     * @param title                  标题
     * @param type                   记录类型
     * @param transferOrderNo        订单号
     * @param transferMedicalCardNum 病历id
     * 流转
     */
    public static void startTransfer(
            Context context, String url,
            String title, String type,
            String transferOrderNo,
            String transferMedicalCardNum) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        isPrescription = 0;
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("transferOrderNo", transferOrderNo);
        intent.putExtra("transferMedicalCardNum", transferMedicalCardNum);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    /**
     * Builds both the plain recognizer and the dialog with the same init listener, then applies
     * parameters; setParam only acts once mIat exists, so it has to run after createRecognizer.
     */
    private void initVoice() {
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        mIatDialog = new RecognizerDialog(this, mInitListener);
        setParam();
    }

    /**
     * 参数设置
     */
    public void setParam() {

        if (null != mIat) {
            mIat.setParameter("asr_ptt", "0");
        }
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = code -> {

        // A code of 0 means the engine started; any other code is shown to the user as a toast
        // together with its numeric value.
        if (code != 0) {
            ToastUtils.show("初始化失败，错误码：" + code);

        }
    };


    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);

        }

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
            ToastUtils.show(error.getPlainDescription(true));
        }

    };


    /**
     * Turns the recognizer's JSON result into plain text with JsonParser, wraps it in a VoiceBean,
     * serialises it with Gson, and builds "javascript:" + callback name + "(" + json + ")". For a
     * callback named cb this gives javascript:cb({...}). Empty text produces no call, and the
     * script is posted to the UI thread.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        if (!TextUtils.isEmpty(text)) {
            Gson g = new Gson();
            VoiceBean bean = new VoiceBean();
            bean.setText(text);
            final String json = g.toJson(bean);
           final  String javascript = "javascript:" + getVoiceCallBack + "(" + json + ")";
            runOnUiThread(() -> callJsMethod(javascript));

        }


    }

    /**
     * 点击返回按钮的事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history; the activity only closes through super once the
        // page has no earlier entry.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void reload() {
        mBrowserView.reload();
    }

    @Override
    protected void setTitleBar() {
        titleBar.setTitleMainTextMarquee(true);
    }

    @Override
    protected void initData() {
        ImmersionBar.with(this).init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        // Order matters: the clients and the "Native" bridge are installed before loadUrl, so the
        // first page load already reports progress and errors and can call Native.goBack.
        initVoice();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        llWv = findViewById(R.id.ll_wv);
        view_bottom = findViewById(R.id.view_bottom);
        AndroidBug5497Workaround.assistActivity(this);
        // Shows a spacer at the bottom when the device has a navigation bar, so the page content
        // is not drawn under it.
        if (NavigationBarUtil.hasNavBar(mContext)) {
            view_bottom.setVisibility(View.VISIBLE);
        }
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mBrowserView = findViewById(R.id.wv_browser_view);
        setTitle("加载中");
        mBrowserView.setLifecycleOwner(this);
        // Shows the loading state until onPageFinished calls showComplete, or until
        // onReceivedError replaces it with the error view.
        showLoading();
        mBrowserView.setWebViewClient(new MyBrowserViewClient());
        mBrowserView.addJavascriptInterface(new JavaScriptInterface(this), "Native");
        mBrowserView.setWebChromeClient(new MyBrowserChromeClient(mBrowserView));
        // These keys match the extras written by the start methods. A launcher that did not set a
        // key leaves the matching field unset.
        titleName = getString("title");
        orderNo = getString("orderNo");
        sessionType = getString("sessionType");
        medicalRecordNo = getString("medicalRecordNo");
        transferOrderNo = getString("transferOrderNo");
        showType = getInt("showType");
        imageNo = getString("imageNo");

        transferMedicalCardNum = getString("transferMedicalCardNum");
        type = getString("type");
        String url = getString("url");

        myUrl = url;
        // The login route is shown edge to edge without fitting system windows and without a title
        // bar. If no title was passed, the bar is hidden and onReceivedTitle may fill it later.
        // Otherwise fullscreen is cleared and the passed title is shown.
        if (url.equals("login?redirect=%2F")) {

            llWv.setFitsSystemWindows(false);
            titleBar.setVisibility(View.GONE);

        } else if (TextUtils.isEmpty(titleName)) {
            titleBar.setVisibility(View.GONE);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            titleBar.setTitleMainText(titleName);
        }
        // The record, cloud-notes and article pages get a light status bar that fits system
        // windows, applied before the page loads.
        if (myUrl.contains("pages/record/Index")|| myUrl.contains("pages/cloudNotes/Index")|| myUrl.contains("pages/article/Index")) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .statusBarColor(R.color.FFF5F5F5)
                    .init();
            titleBar.setVisibility(View.GONE);

        }



        mBrowserView.loadUrl(url);
        // Only transfer launches set type; for them the right-hand text of the title bar is
        // blanked and styled green at 14sp.
        if (!TextUtils.isEmpty(type)) {
            titleBar.setRightText("");
            titleBar.setRightTextColor(mContentView.getResources().getColor(R.color.FF00AE66));
            titleBar.setRightTextSize(SizeUtil.getDimenSize(mContext, R.dimen.sp_14));


        }
        // Runs last, so on every path through initView the title bar ends GONE. The branches above
        // still decide fitsSystemWindows, the window flags and the title text.
        titleBar.setVisibility(View.GONE);
    }

    private void initTar() {
        // When myUrl contains the ID-login route, the bar colours are left as they are. Otherwise
        // isPrescription 0 gives an FFF5F5F5 status bar with a white navigation bar, and any other
        // value swaps the two colours.
        if (myUrl.contains("go-html.medimage.example/#/idLogin?")){
            // The login page keeps its own bar colors
        }else {
            if (isPrescription == 0) {

                ImmersionBar.with(this)
                        .statusBarDarkFont(true)
                        .statusBarColor(R.color.FFF5F5F5)
                        .navigationBarColor(R.color.white)
                        .init();
            } else {

                ImmersionBar.with(this)
                        .statusBarDarkFont(true)
                        .statusBarColor(R.color.white)
                        .navigationBarColor(R.color.FFF5F5F5)
                        .init();
            }

        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the recognizer is cancelled and destroyed, so no
        // recognizer window outlives the activity.
        if (mIatDialog != null && mIatDialog.isShowing()) {
            mIatDialog.dismiss();
        }
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }

    private class MyBrowserViewClient extends BrowserView.BrowserViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            Log.e("yunslog", "onLoadResource ===  " + url);
            if (url.contains("https://viewer.medimage.example") || url.contains("https://ht-viewer.medimage.example")) {
                ImmersionBar.with(BrowserActivity.this)
                        .fitsSystemWindows(false)
                        .transparentStatusBar()  //透明状态栏
                        .init();
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                titleBar.setVisibility(View.GONE);
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error view is posted rather than shown directly, and its retry button calls
            // reload on the same WebView.
            post(() -> showError(retryView -> reload()));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("hospital://B/")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (!myUrl.contains("pages/record/Index")) {
                    if (!TextUtils.isEmpty(titleName)) {
                        titleBar.setVisibility(View.GONE);
                        ImmersionBar.with(BrowserActivity.this)
                                .statusBarDarkFont(true)
                                .statusBarColor(R.color.FFF5F5F5)
                                .init();
                    } else {
                        ImmersionBar.with(BrowserActivity.this)
                                .fitsSystemWindows(true)
                                .statusBarDarkFont(true)
                                .statusBarColor(R.color.FFF5F5F5)
                                .init();
                    }
                }else {
                    ImmersionBar.with(BrowserActivity.this)
                            .fitsSystemWindows(true)
                            .statusBarDarkFont(true)
                            .statusBarColor(R.color.FFF5F5F5)
                            .init();
                }

                // Returning true tells the WebView that the URL was consumed, so it stays on the
                // current page.
                return true;

            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hiding the bar and calling showComplete here is the counterpart of onPageStarted and
            // of the showLoading call in initView.
            mProgressBar.setVisibility(View.GONE);
            showComplete();
        }
    }

    private class MyBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private MyBrowserChromeClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page's own title only fills the bar when the launcher passed none, so a
            // caller-supplied title is never overwritten.
            if (title != null && TextUtils.isEmpty(titleName)) {
                titleBar.setTitleMainText(title);

            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            // The page icon is not shown
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // The callback is kept in mFilePathCallback, and returning true tells the WebView that
            // this client took charge of the chooser request.
            mFilePathCallback = filePathCallback;
            return true;
        }

    }

    public class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * 点击键逻辑判断
         *
         */
        @JavascriptInterface
        public void goBack(final String json) {//点击返回的回调

            // WebView calls bridge methods on a background thread, which is why WebView navigation
            // is posted with runOnUiThread. Gson returns null for a null or empty string and
            // throws on malformed JSON. A null bean or type "close" closes the activity at once;
            // any other type steps back in history and closes only when there is none.
            H5Bean h5Bean = new Gson().fromJson(json, H5Bean.class);
            if (
                    h5Bean != null
                            && !Objects.equals(h5Bean.getType(), "close")
            ) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mBrowserView != null) {
                            if (mBrowserView.canGoBack()) {
                                mBrowserView.goBack();

                            } else {
                                finish();
                            }
                        }
                    }
                });
            } else {
                finish();
            }
        }
    }


    private void refreshWeb() {
        // Asks the page to run its againGetDetails function; like closeWebShareBottom, this goes
        // through callJsMethod.
        callJsMethod("javascript:againGetDetails()");

    }



    private void closeWebShareBottom() {
        callJsMethod("javascript:cancelShare()");
    }

    // Only logs the script; it is not evaluated in the page
    private void callJsMethod(String text) {
        Log.e("yunslog", "callJsMethod ===  " + text);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_browser;
    }

    private String orderNo = "";
    private String sessionType = "";
    private String medicalRecordNo = "";
    private String type = "";
    /**
     * Raw maps created empty at construction and not filled anywhere in this class.
     */
    private Map body = new HashMap<>();
    private Map myBody = new HashMap<>();
    private String transferOrderNo = "";
    private String transferMedicalCardNum = "";
    /**
     * Copy of the launch URL, kept so that initTar and the WebView client can check which page was
     * opened after initView has returned.
     */
    private String myUrl = "";
    private String imageNo = "";

    private int showType;

    /**
     * True on API level 29 and above; fixed when the activity object is created.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= 29;
}
