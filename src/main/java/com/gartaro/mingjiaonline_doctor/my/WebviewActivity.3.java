package com.gartaro.mingjiaonline_doctor.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.quaberia.jsbridge.library.BridgeWebView;
import com.quaberia.jsbridge.library.JSFunction;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.AppInfoOutSide;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.activity.KeyboardHeightObserver;
import com.gartaro.mingjiaonline_doctor.main.activity.KeyboardHeightProvider;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.TaskListActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.view.ImprovePopup;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.LoginClientBean;
import com.gartaro.mingjiaonline_doctor.web.H5Bean;
import com.gartaro.mingjiaonline_doctor.web.Native;

import io.github.inflationx.calligraphy3.TypefaceUtils;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WebviewActivity extends FragmentActivity implements ManagerNavigationBar, View.OnClickListener, ImprovePopup.OnItemClickListener, KeyboardHeightObserver {

    private AccountInfo user;
    private Map<String, String> map;

    private boolean hideNavigation;

    private APIService apiService;
    private KeyboardHeightProvider keyboardHeightProvider;

    private View top, underStatus;
    private static WeakReference<WebviewActivity> sCurrentVisibleInstance;

    private SpeechRecognizer mIat;
    private SharedPreferences mSharedPreferences;
    private RecognizerDialog iatDialog;
    private InitListener mInitListener;
    private String taskId;
    private String tasktype;
    private View back;
    private TextView mTitle;
    public static String URL_PATH = "url_path";
    public static String WEB_TITLE = "web_title";
    private boolean displaySupplementDoc;
    private TextView tvRight;
    private boolean currentPORTRAIT;

    private boolean change;
    private ImprovePopup popWindow;
    private String url;
    private String userName;
    private Intent intent;
    private Context mContext;
    private ProgressBar progressBar;
    private boolean pageFinish;
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener;
    private Subscription subscription;
    private String webTitle;
    private Class<? extends Activity> backToClass;
    private String signUrl;
    private boolean refreshPreviousPage;
    private boolean needadjustsize;
    private ActionSheet.Builder actionSheetbuilder;
    private AlertDialog.Builder builder;
    private File mFileTemp;
    private File mFileCrop;

    private class myAOnclickLister implements DialogInterface.OnClickListener {
        private String saveMsjs;

        public myAOnclickLister(String msjs) {
            saveMsjs = msjs;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();


            mWebView.loadUrl("javascript:" + saveMsjs);
        }
    }

    private BridgeWebView mWebView;


    private void initWebView() {
        mWebView.setVerticalFadingEdgeEnabled(false);// 取消竖直渐变边框
        mWebView.setFadingEdgeLength(0);// 设置 阴影长度为0
        mWebView.setHorizontalFadingEdgeEnabled(false);// 取消水平渐变边框
        mWebView.setHorizontalScrollBarEnabled(false);// 取消水平滚动条
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setSavePassword(false);

        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        if (getIntent().hasExtra("pdf")) {
            settings.setBuiltInZoomControls(true); //设置内置的缩放控件

            settings.setDisplayZoomControls(true); //设置缩放控件是否显示

            if (TextUtils.isEmpty(webTitle))
                mTitle.setText(R.string.ECGreport);
            else mTitle.setText(webTitle);
        }
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setDatabasePath(getFilesDir().getParent() + "/databases/");
        }
        // 移除系统默认注入的JS接口
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

    }

    protected void processLogic() {
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(0);
        }
        initTimePicker();
        initOptionsPickerView();
        intent = getIntent();

        onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int maxWidth;
                View titleParent = (View) mTitle.getParent();
                float center = 0.5f * titleParent.getWidth();
                if (tvRight.getVisibility() == View.VISIBLE) {
                    float rightMax = tvRight.getLeft() - center;
                    float leftMax = center - back.getRight();
                    maxWidth = (int) Math.min(rightMax, leftMax);
                } else {
                    maxWidth = (int) (center - back.getRight());
                }
                mTitle.setMaxWidth(2 * maxWidth);
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
                return false;
            }
        };
        initPopupWindow();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(),
                    "temp_photo.jpg");

            mFileCrop = new File(Environment.getExternalStorageDirectory(),
                    "temp_crop.jpg");
            if (mFileCrop.exists()) mFileCrop.delete();

        } else {
            mFileTemp = new File(mContext.getFilesDir(),
                    "temp_photo.jpg");
            mFileCrop = new File(mContext.getFilesDir(),
                    "temp_crop.jpg");
            if (mFileCrop.exists()) mFileCrop.delete();
        }


        mSharedPreferences = getSharedPreferences("mycloud", MODE_PRIVATE);

        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        if (mIat != null) {
            mIat.setParameter("domain", "iat");
            mIat.setParameter("language", "zh_cn");
            mIat.setParameter("accent", "mandarin");
        }
        iatDialog = new RecognizerDialog(mContext, mInitListener);


        apiService = RetrofitManager.getInstance().getService();

        map = new HashMap<>();
        map.put("version", "4.0.5");
        map.put("device", "android");
        map.put("client", "doctor");
        //判断语言

        int realdisplayLanguage = LocalManageUtil.getRealdisplayLanguageStr(this);

        if (realdisplayLanguage == 1) {
            map.put("language", "zh");
        } else {
            map.put("language", "en");
        }

        mWebView.loadUrl(url, map);

        //获取账号信息
        if (TextUtils.isEmpty(MyApplication.getInstance().userName)) {
            userName = SharedPreferencesUtil.getShareString("username", mContext);
        } else {
            userName = MyApplication.getInstance().userName;
        }

        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);

        if (displaySupplementDoc) {
            tvRight.setText("补充资料");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(this);

        }




        initDialog();
    }



    private void initPopupWindow() {
        popWindow = new ImprovePopup(mContext);
        ArrayList<String> strings = new ArrayList<>();
        strings.add(getString(R.string.image_data));
        strings.add(getString(R.string.illness_description));
        strings.add(getString(R.string.check_report));


        popWindow.addItems((String[]) strings.toArray(new String[strings.size()]));
        popWindow.setOnItemClickListener(this);
    }



    private void showActionSheet(String... names) {
        actionSheetbuilder.setOtherButtonTitles(names);
        actionSheetbuilder.show();
    }

    private void showMyDialog(String title, String message, String fristButton, final List<String> buttonString,
                              List<String> hahaString) {

        builder = new AlertDialog.Builder(this);
        builder.setTitle(title);

        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setNegativeButton(fristButton, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();


            }
        });


        for (int i = 0; i < buttonString.size(); i++) {
            String addstr = buttonString.get(i);

            builder.setNeutralButton(addstr, new myAOnclickLister(hahaString.get(i)));
        }
        AlertDialog b = builder.create();
        b.show();

    }


    public Dialog createRequestDialog(AppInfoOutSide appInfo, final String accountNo, final String requestId, final JSFunction permit, JSFunction decline) {
        final Dialog dialog = new Dialog(WebviewActivity.this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_grant_obtain_new_style);
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.74);
        Typeface mType = TypefaceUtils.load(getResources().getAssets(), "fonts/PingFangSC-Medium.ttf");
        ((TextView) dialogWindow.findViewById(R.id.tv_total_title)).setTypeface(mType);
        ((TextView) dialogWindow.findViewById(R.id.tv_grant)).setTypeface(mType);
        ((TextView) dialogWindow.findViewById(R.id.tv_auth_title)).setTypeface(mType);
        if (appInfo != null && appInfo.getAppinfo() != null) {
            String appName = appInfo.getAppinfo().getName();
            if (!TextUtils.isEmpty(appName))
                ((TextView) dialogWindow.findViewById(R.id.tv_auth_title)).setText(appName);
        }
        ((TextView) dialogWindow.findViewById(R.id.tv_obtain_follow_info)).setTypeface(mType);
        ((TextView) dialogWindow.findViewById(R.id.tv_auth_grant_detail)).setTypeface(mType);
        ((TextView) dialogWindow.findViewById(R.id.tv_auth_decline)).setTypeface(mType);
        ((TextView) dialogWindow.findViewById(R.id.tv_auth_permit)).setTypeface(mType);

        AuthClickListener authClickListener = new AuthClickListener(appInfo.getAuth_protocol_url(),
                accountNo, requestId, dialogWindow.findViewById(R.id.tv_auth_permit),
                dialogWindow.findViewById(R.id.v_auth_close), dialog, decline, permit);
        dialogWindow.findViewById(R.id.v_auth_close).setOnClickListener(authClickListener);

        dialogWindow.findViewById(R.id.tv_auth_permit).setOnClickListener(authClickListener);
        dialogWindow.findViewById(R.id.tv_auth_decline).setOnClickListener(authClickListener);
        dialogWindow.findViewById(R.id.tv_auth_protocal).setOnClickListener(authClickListener);
        return dialog;
    }


    @Override
    protected void onResume() {
        super.onResume();
        BridgeWebView.getJsBridge().register("Native", new Native(this));
        sCurrentVisibleInstance = new WeakReference<>(this);
        if (needadjustsize)
            keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onBackPressed() {
        mWebView.evaluateJavascript("javascript:isNativeBack()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value == null || value.equals("null") || value.equals("true")) {



                    if (!mWebView.canGoBack()) {


                        if (mTitle.getText().equals(getString(R.string.sign))) {
                            Intent intent1 = new Intent();
                            intent1.putExtra("signUrl", TextUtils.isEmpty(signUrl) ? "" : signUrl);
                            setResult(RESULT_OK, intent1);
                        }
                        if (backToClass != null && backToClass.getSimpleName().equals("TeamMessageActivity")) {

                            if (ConsultActivity.mPublishTask!=null&&ConsultActivity.mPublishTask.isFromWeb()) {
                               finish();
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP );
                                intent.setClass(WebviewActivity.this, WebviewActivity.class);
                                startActivity(intent);

                            }
                            else {
                                Intent intent = new Intent();
                                intent.setClass(mContext, TaskListActivity.class);
                                intent.setAction("task_push_ok");
                                intent.putExtra("taskid", taskId);
                                if (!TextUtils.isEmpty(tasktype)) {
                                    intent.putExtra("position", Integer.parseInt(tasktype));
                                }
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                startActivity(intent);
                                finish();


                            }

                        } else {
                            if (subscription != null && !subscription.isUnsubscribed()) {
                                subscription.unsubscribe();
                            }
                            if (mTitle.getText().equals(getString(R.string.task_doc_improve)) && change) {
                                intent.setAction("baseinfochange");
                                intent.putExtra("taskid", taskId);
                                setResult(RESULT_OK, intent);
                            }


                            if (refreshPreviousPage) {
                                setResult(RESULT_OK);
                            }

                            finish();

                        }
                    } else {
                        mWebView.goBack();
                    }

                }

            }
        });
    }

    @Override
    public void hideNavigationBar() {

        progressBar.setVisibility(View.GONE);

        if (pageFinish) {

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
            if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                mWebView.setLayoutParams(layoutParams);
                top.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                        layoutParam.topMargin = 0;
                        mWebView.setLayoutParams(layoutParam);
                        top.setVisibility(View.GONE);
                        if (currentPORTRAIT) {
                            underStatus.setVisibility(View.VISIBLE);
                        } else {
                            underStatus.setVisibility(View.GONE);
                        }
                    }
                }, 500);
            }

        } else {
            hideNavigation = true;
        }
    }

    @Override
    public void pushNewWeb_nav_title(String url, String tag, String webTitle) {


        Intent intent = new Intent(this, CommonWebviewActivity.class);
        intent.putExtra("hidenav", TextUtils.equals(tag, "0"));

        intent.putExtra(WEB_TITLE, webTitle);
        intent.putExtra(URL_PATH, url);
        startActivity(intent);
    }

    @Override
    public void setStatuBarColor(String color) {
        if (underStatus != null)
            underStatus.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void gohealthRecord(String str) {
        Log.e("aaaaaaaaaaaaa", str);

        Gson gson = new Gson();
        final H5Bean h5Bean = gson.fromJson(str, H5Bean.class);
        goToJianKangDangAn(h5Bean.getMedicalno(), String.valueOf(h5Bean.getHospitalid()), h5Bean.getCarno(), h5Bean.getPatientname());

    }

    public void goToJianKangDangAn(String mediNo, String mediHospitalno, String cardNo, String patientName) {
        try {
            if (!TextUtils.isEmpty(mediNo)) {
                showWeiXinLoading();
                RetrofitManager.getInstance().getService().loginClientMedicalNo(mediNo, mediHospitalno
                ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBase<LoginClientBean>>() {
                    @Override
                    public void onCompleted() {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase<LoginClientBean> clientBeanResponseBase) {
                        DissWeiXinLoading();
                        if (clientBeanResponseBase.getData() != null) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebviewActivity.class);

                            String url = "https://health-records.example/patientRecords?name="
                                    + clientBeanResponseBase.getData().getPatientName() + "&clientId=" + clientBeanResponseBase.getData().getClientId() + "&isDoctor=1"
                                    + "&city=" + clientBeanResponseBase.getData().getArea() + "&cardNo=" + clientBeanResponseBase.getData().getCardNumber()
                                    + "&token=" + clientBeanResponseBase.getData().getToken_type() + " " + clientBeanResponseBase.getData().getAccess_token();
                            intent.putExtra(WebviewActivity.URL_PATH, url);
                            intent.putExtra("needadjustsize", true);
                            intent.putExtra("hidenav", true);
                            intent.putExtra("HEALTH_REPORT", true);
                            intent.putExtra("NEEDHIDE", true);
                            mContext.startActivity(intent);
                        } else {
                            ToastUtils.showText(WebviewActivity.this, clientBeanResponseBase.getMsg());
                        }
                    }
                });

            } else if (!TextUtils.isEmpty(cardNo)) {

                showWeiXinLoading();
                RetrofitManager.getInstance().getService().loginOpenClient(cardNo, mediHospitalno
                ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBase<LoginClientBean>>() {
                    @Override
                    public void onCompleted() {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase<LoginClientBean> clientBeanResponseBase) {
                        DissWeiXinLoading();
                        if (clientBeanResponseBase.getData() != null) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebviewActivity.class);

                            String url = "https://health-records.example/patientRecords?name="
                                    + patientName + "&clientId=" + clientBeanResponseBase.getData().getClientId() + "&isDoctor=1"
                                    + "&city=" + clientBeanResponseBase.getData().getArea() + "&cardNo=" + clientBeanResponseBase.getData().getCardNumber()
                                    + "&token=" + clientBeanResponseBase.getData().getToken_type() + " " + clientBeanResponseBase.getData().getAccess_token();
                            intent.putExtra(WebviewActivity.URL_PATH, url);
                            intent.putExtra("needadjustsize", true);
                            intent.putExtra("hidenav", true);
                            intent.putExtra("HEALTH_REPORT", true);
                            intent.putExtra("NEEDHIDE", true);
                            mContext.startActivity(intent);
                        } else {
                            ToastUtils.showText(WebviewActivity.this, clientBeanResponseBase.getMsg());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e("aaaaaaaaaaaaaa", e.toString());
        }
    }

    @Override
    public void goBack(String data) {
        Gson gson = new Gson();
        H5Bean h5Bean = gson.fromJson(data, H5Bean.class);
        if (h5Bean != null && !Objects.equals(h5Bean.getType(), "close")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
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

    @Override
    public void goToBack(String data) {
        Gson gson = new Gson();
        H5Bean h5Bean = gson.fromJson(data, H5Bean.class);
        if (h5Bean != null && !Objects.equals(h5Bean.getType(), "close")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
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
