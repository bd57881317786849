package com.gartaro.mingjiaonline_doctor.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.aries.ui.widget.progress.UIProgressDialog;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.quaberia.jsbridge.library.BridgeWebView;
import com.quaberia.jsbridge.library.JSFunction;
import com.netease.nim.uikit.common.ui.dialog.ShareBottomDialog;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientBaseInfo;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.main.activity.KeyboardHeightObserver;
import com.gartaro.mingjiaonline_doctor.main.activity.KeyboardHeightProvider;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.main.view.ChooseSendSourceDialog;
import com.gartaro.mingjiaonline_doctor.releasetask.view.ImprovePopup;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Subscription;

public class WebviewActivity extends FragmentActivity implements ManagerNavigationBar, View.OnClickListener, ImprovePopup.OnItemClickListener, KeyboardHeightObserver {

    public static final int TIME_OUT = 99;
    //页面关闭需要刷新上一页
    public static final int REFRESHCODE = 26214;
    private static final int REQUEST_CODE_TAKE_PICTURE = 0x88;
    private static final int REQUEST_CAMERA_PERMISSION = 110;
    private static final int SCANNER_RESULT = 7;
    public static final String HIDENAV = "hidenav";
    public static final String HEALTH_REPORT = "HEALTH_REPORT";
    public static final int ARTICLE_MSG_RESULT = 0x309;
    private final int SUPPLEMENTFORYUYUEREQUESTCODE = 10000;
    private static final String TAG = "WebviewActivity";
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final String TEMP_CROP_FILE_NAME = "temp_crop.jpg";
    public static final String NEEDMARGINTOP = "NEEDMARGINTOP";
    public static final String NEEDHIDE = "NEEDHIDE";
    private static final int REQUEST_SEND_OR_ARTICLE = 8;
    public static final String NEEDADJUSTSIZE = "needadjustsize";

    private String webSavePicUrl;
    private List<String> methodtexts = new ArrayList<>();
    //接受对应点击按钮的交互方法
    private List<String> methodjs = new ArrayList<>();
    // 显示的头部
    private TextView mTitle;
    private View mRlTop;
    //清除图片用户点击提交时
    private final int IMAGEONCLICKCODE = 0;
    private final int SUMMARYCLICKCODE = 1;
    private final int INSPECTIONCLICKCODE = 2;


    // url
    private String url;
    private String taskId;
    private String tasktype;
    private String appName;

    private View back;
    private TextView tvRight;
    // 关闭webview
    private View history;
    // webview
    private BridgeWebView mWebView;
    private WebChromeClient chromeClient;
    private FrameLayout videoContainer;
    private ProgressBar progressBar;
    //是否显示支持者
    private View member;
    //进度条
    private UIProgressDialog mUIProgressDialog;
    private View top, underStatus;
    private String signUrl;
    private boolean isConfirm;
    IWXAPI api;
    private String pdfUrl;
    private File mFileCrop;
    private boolean needCrop;
    private boolean isActivityDestroyed = false;


    private RelativeLayout fl_Webview;
    public static boolean isHealthReport;
    private String webTitle;
    public static final int REQUEST_IMAGE = 2;
    public static String THUMBNAIL = "thumbnail";
    public static String TASK_ID = "taskId";
    public static String TASK_TYPE = "tasktype";
    public static String WEB_EDITEXT = "web_editext";
    public static String WEB_TITLE = "web_title";
    public static String PDF_URL = "pdf_url";
    public static String URL_PATH = "url_path";
    public static String URL = "url";
    public static String TITLE = "title";
    public static String ID = "id";
    public static String CONTENT = "content";
    public static String ONLYSCANFORWEB = "onlyscanforweb";
    public static String CLOUD_PACS_PARAM = "cloud_pacs_param";
    private File mFileTemp;
    private RecognizerDialog iatDialog;
    private String mEngineType = "cloud";
    private int CAMERA_OK = 999;
    private boolean displaySupplementDoc;
    private String initalData;
    private String userName;
    private String medicalNo;
    private String checkId;
    private String jsparam;
    private ShareBottomDialog shareBottomDialog;
    //语音按 钮的回调
    private JSFunction voiceSuccess;
    private int VOICE_OK = 998;

    private JSFunction voiceFailure;

    private SharedPreferences mSharedPreferences;

    private JSFunction shareSuccessCallback;

    private JSFunction shareErrorCallback;

    private JSONObject shareObject;

    private boolean hideNavigation;
    public static final boolean isImmersion = false;

    private JSFunction showAlertArticalSuccess;
    private JSFunction showAlertArticalError;
    private JSFunction zhifuSuccess;
    private JSFunction zhifuError;
    private JSFunction consultMsgBoxFinish;

    private JSFunction scanFunction;
    private APIService apiService;
    private AccountInfo user;
    private Bitmap bitmap;
    private JSFunction success;
    private JSFunction error;
    private MyBroadcastReciver myBroadcastReciver;
    private PatientBaseInfo patientBaseInfo;
    private JSFunction pickDateCallback;
    private Subscription subscription;
    private TextView content_tv;
    private TextView desc_tv;
    private Context mContext;
    private Button buttonSubmmit;
    private boolean change;
    private boolean hasLoadJs;
    private ImprovePopup popWindow;
    private ActionSheet.Builder actionSheetbuilder;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener;

    // 完善资料相关页面的请求码
    private final int IMPROVEIMAGEREQUESTCODE = 10000;
    private final int IMPROVESUMMARYREQUESTCODE = 10001;
    private final int IMPROVEINSPECTIONREQUESTCODE = 10002;
    private final int CONCLUSIONREQUESTCODE = 10004;
    // 保存图片所需的权限
    final String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};


    /**
     * This forwards the payment broadcasts to the JS callbacks stored by setWeiXinZhiFuJSFunction.
     * Nothing runs until they are set.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Action names are compared exactly, including the lower-case "fail" in the
                // failure action.
                if ("WX_PAY_SUCCESS".equals(action)) {
                    if (zhifuSuccess != null) {
                        // The page receives a JSON string whose msg field carries the status text.
                        zhifuSuccess.execute("{\"msg\":\"支付成功\"}");
                    }
                }

                if ("WX_PAY_fail".equals(action)) {
                    if (zhifuError != null) {
                        zhifuError.execute("{\"msg\":\"支付失败\"}");
                    }
                }

            }

        }
    }

    //录音的处理
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // voiceFailure must be set before the recognizer dialog is shown, or an error here
            // throws NullPointerException.
            voiceFailure.execute(error.getPlainDescription(true));
        }
    };

    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Results are keyed by sn, so a repeated sn overwrites its earlier text. If parsing fails,
        // sn stays null, and LinkedHashMap accepts that as a single key.
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        // Only this fragment's text is forwarded to the page. Empty fragments are dropped.
        if (!TextUtils.isEmpty(text)) {
            voiceSuccess.execute(text);
        }
    }

    private Map<String, String> map;
    private Intent intent;
    private SpeechRecognizer mIat;// 语音听写对象
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    MenuItem.OnMenuItemClickListener webSavePic = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The match is on the visible title, so the menu item must be built from the same
            // save_to_device string.
            if (TextUtils.equals(item.getTitle(), getString(R.string.save_to_device))) {
                //判断权限保存到相册
                checkSavePicPermission();
            }
            return true;
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                // 关闭页面
                case R.id.v_back_container:
                    // When close is set, finish() skips onBackPressed() and so skips any in-page
                    // back handling.
                    if (close) {
                        finish();
                    } else {
                        onBackPressed();
                    }
                    break;
                case R.id.tv_right:
                    // evaluateJavascript hands back the page's return value JSON-encoded, and the
                    // literal "null" when saveBefore() returns nothing. Any result that is not a
                    // JSON object throws in the JSONObject constructor, lands in the catch, and
                    // the click then does nothing.
                    mWebView.evaluateJavascript("javascript:saveBefore()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                                    JSONObject jsonObject = new JSONObject(value);

                                    // Both flags must be present or the click is ignored. With no
                                    // signUrl yet, an unsigned pad only toasts and a signed one is
                                    // read out. With an existing signUrl, an unsigned pad clears
                                    // it through saveSignature(""), an unchanged signature only
                                    // toasts, and a changed one is read out again.
                                    if (jsonObject.has("isChange") && jsonObject.has("isSignature")) {
                                        boolean isChange = jsonObject.getBoolean("isChange");
                                        boolean isSignature = jsonObject.getBoolean("isSignature");
                                        if (TextUtils.isEmpty(signUrl)) {
                                            if (!isSignature) {
                                                CommonUtils.showToast(WebviewActivity.this, getString(R.string.you_not_sign_yet));
                                            } else {
                                                obtainBase64();

                                            }
                                        } else {
                                            if (!isSignature) {
                                                saveSignature("");
                                            } else {
                                                if (!isChange) {
                                                    CommonUtils.showToast(WebviewActivity.this, getString(R.string.saved));
                                                } else {
                                                    //用户修改签名
                                                    obtainBase64();
                                                }
                                            }

                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    break;
            }
        }

    };

    // 语音听写初始化回调
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                Log.d(TAG, "初始化失败，错误码：" + code);
            }
        }
    };

    // 底部菜单点击后执行对应的js方法
    private ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            // index is the position of the tapped button, so methodjs must stay in the same order
            // as the button titles in methodtexts.
            mWebView.loadUrl("javascript:" + methodjs.get(index));
        }

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        }
    };

    private OptionsPickerView pvOptions;
    private TimePickerView pvCustomLunar;
    private TextView tvPickerTitle;

    private int statuHeight;
    private int titleHeight;
    private Dialog shenqingDialog; //弹出申请框
    private Dialog deleteDialog; //弹出删除框
    private Dialog endDialog; //结束申请框
    private boolean refreshPreviousPage;
    private boolean refreshing; // webview 正在刷新
    boolean close; // 是否同意修改页面关闭后返回列表
    private String summaryDataId;
    private String summaryAddTime;
    private String summaryDoctorName;
    private ArrayList<String> summaryPics;
    private View keyboardHeight;

    private String summaryText;
    private TextView tvStartDateLable;
    private TextView tvEndDateLable;
    private View startDateIndicator;
    private View endDateIndicator;
    private Date currentStartDate;
    private Date currentEndDate;
    private Date startDateUserChoose;
    private Date endDateUserChoose;
    private Dialog rightErrorDialog;
    private boolean currentPORTRAIT = true;
    private JSFunction optionPickCallback;
    private KeyboardHeightProvider keyboardHeightProvider;
    private boolean needadjustsize = true;
    private int keyBoarheight;
    private String tid;
    private boolean pageFinish;
    private boolean fromPdf;
    private Class<? extends Activity> backToClass;

    public boolean isRefreshPreviousPage() {
        return refreshPreviousPage;
    }


    /**
     * This is held weakly so the static field never keeps a finished activity in memory.
     */
    private static WeakReference<WebviewActivity> sCurrentVisibleInstance;

    @Override
    public void onCreate(Bundle arg0) {
        // This is static, so every instance sees the value from the most recently created one.
        isHealthReport = getIntent().getBooleanExtra(HEALTH_REPORT, false);
        needadjustsize = getIntent().getBooleanExtra(NEEDADJUSTSIZE, true);
        // This overrides the extra read just above, so needadjustsize is always false here.
        // keyboardHeightProvider is only created when the flag is true, which is why onPause
        // guards on the same flag before touching it.
        needadjustsize = false;
        // The extras are read before super.onCreate so the flags are set before any view work
        // starts.
        super.onCreate(arg0);
        // The same app id must be given to createWXAPI and registerApp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        EventBus.getDefault().register(this);
        // Order matters. loadViewLayout() sets the content view and reads the intent extras that
        // findViewById(), setListener() and processLogic() depend on.
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
        if (needadjustsize) {
            keyboardHeightProvider = new KeyboardHeightProvider(WebviewActivity.this);
        }
        hideNavigation = getIntent().getBooleanExtra(HIDENAV, false);
        // This runs after findViewById(), so top is already bound.
        if (hideNavigation) {
            //导航栏是否隐藏
            top.setVisibility(View.GONE);
            showWeiXinLoading(); // 加载loading
        }
        if (needadjustsize) {
            // The provider is posted so it starts after the current layout pass, once fl_Webview
            // is attached to the window.
            fl_Webview.post(new Runnable() {
                @Override
                public void run() {
                    keyboardHeightProvider.start();
                }
            });
        }


    }


    /**
     * Each call registers a new receiver and replaces both callbacks. Every registered receiver
     * reads the same fields, so broadcasts always reach the latest pair.
     */
    public void setWeiXinZhiFuJSFunction(JSFunction success, JSFunction error) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("WX_PAY_SUCCESS");
        filter.addAction("WX_PAY_fail");
        myBroadcastReciver = new MyBroadcastReciver();
        registerReceiver(myBroadcastReciver, filter);
        this.zhifuSuccess = success;
        this.zhifuError = error;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clear only when the recorded instance is this one, because another WebviewActivity may
        // already have replaced it.
        if (null != sCurrentVisibleInstance && sCurrentVisibleInstance.get() == this) {
            sCurrentVisibleInstance.clear();
        }
        if (needadjustsize) {
            keyboardHeightProvider.setKeyboardHeightObserver(null);
        }

    }




    private ChooseSendSourceDialog dialog;

    // 显示选择 接受对象的dialog
    private void showChooseDialog() {
        // This does nothing when no dialog has been built or it is already showing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    protected void loadViewLayout() {
        mContext = this;
        // Without WEB_EDITEXT the window resizes for the keyboard. With it, the soft-input mode is
        // left as is and only the status-bar icons are switched.
        if (!getIntent().getBooleanExtra(WEB_EDITEXT, false)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }else{
            CommonUtils.setLightStatusIcon(this);
        }


        setContentView(R.layout.layout_full_screen_web); // 设置布局文件

        getIntentData();
        //动态修改沉浸式状态栏的颜色
        if (url.contains("https://app-one.example/#/idLogin?cardNo=")
                || url.contains("https://app-two.example/patientRecords?")) {
            ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        }
    }

    // 获取intent传递的数据
    private void getIntentData() {
        url = getIntent().getStringExtra(URL_PATH);
        checkId = getIntent().getStringExtra("CHECKID");
        medicalNo = getIntent().getStringExtra("MEDICALNO");
        taskId = getIntent().getStringExtra(TASK_ID);
        tasktype = getIntent().getStringExtra("tasktype");
        boolean isSign = getIntent().getBooleanExtra("isSign", false);
        //是否需要显示补充出院信息文本框
        displaySupplementDoc = getIntent().getBooleanExtra("DISPLAYSUPPLEMENT", false);
        // Signing pages are locked to portrait.
        if (isSign) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (getIntent().hasExtra("appName")) {
            appName = getIntent().getStringExtra("appName");
        }
        if (getIntent().hasExtra("signUrl")) {
            signUrl = getIntent().getStringExtra("signUrl");
        }
        if (getIntent().hasExtra(PDF_URL)) {
            pdfUrl = getIntent().getStringExtra(PDF_URL);
        }
        if (getIntent().hasExtra(WEB_TITLE)) {
            webTitle = getIntent().getStringExtra(WEB_TITLE);

        }
        if (getIntent().hasExtra(CLOUD_PACS_PARAM)) {
            jsparam = getIntent().getStringExtra(CLOUD_PACS_PARAM);
        }
        // This is null when the extra is absent. The cast is unchecked, so a non-Activity class
        // only fails where it is later used.
        backToClass = (Class<Activity>) getIntent().getSerializableExtra("backToClass");
    }




    /**
     * 设置状态栏字色
     */
    protected void setSystemUIVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int uiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            // Existing flags are kept and the layout flags are added.
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only takes effect from API 23.
            uiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        }
    }

    protected void setWhiteSystemUIVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This replaces all existing flags, so the light-status-bar flag is dropped and icons
            // turn white.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(ui);
            }
        }
    }

    private void obtainBase64() {
        mWebView.evaluateJavascript("javascript:save()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {


            }
        });
    }

    private void uploadSign(String signPic) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            // signPic must be a data URL such as "data:image/png;base64,<data>". Only the part
            // after the first comma is decoded, and a string without a comma throws
            // ArrayIndexOutOfBoundsException on pic[1].
            final String[] pic = signPic.split(",");
            showWeiXinLoading();
            // This blocks a second save while the upload runs. In this method it is re-enabled
            // only in resultError, so on success the button stays unclickable unless saveSignature
            // changes it.
            tvRight.setClickable(false);
            CommonUtils.upLoadImageBytes(Base64.decode(pic[1], Base64.DEFAULT), new CommonUtils.SignUploadCallBack() {
                // A weak reference keeps a slow upload from holding the activity alive. Each
                // callback checks get() before touching views.
                WeakReference<Context> contextWeakReference = new WeakReference<Context>(WebviewActivity.this);

                @Override
                public void resultCall(String path) {
                    if (contextWeakReference != null && contextWeakReference.get() != null) {
                        if (!TextUtils.isEmpty(path)) {
                            saveSignature(path);
                        } else {
                            // These toasts use the application context, so they can still show
                            // after the activity is gone.
                            ToastUtils.showText(MyApplication.getInstance(), "文件上传失败，请稍后再试");
                        }
                    }else{
                        ToastUtils.showText(MyApplication.getInstance(), "文件上传失败，请稍后再试");
                    }
                }

                @Override
                public void resultError(ClientException clientExcepion, ServiceException serviceException) {
                    if (contextWeakReference != null && contextWeakReference.get() != null) {
                        tvRight.setClickable(true);
                        if (clientExcepion != null) {
                            if (!TextUtils.isEmpty(clientExcepion.getMessage())) {
                                CommonUtils.showToast(WebviewActivity.this, clientExcepion.getMessage());
                            }
                        }
                        if (serviceException != null) {
                            if (!TextUtils.isEmpty(serviceException.getMessage())) {
                                CommonUtils.showToast(WebviewActivity.this, serviceException.getMessage());
                            }
                        }
                    }
                }
            });
        } else {
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }
    }

    private AlertDialog.Builder builder;
}
