package com.gartaro.mingjiaonline_doctor.main.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.aries.ui.widget.progress.UIProgressDialog;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.idlefish.flutterboost.containers.FlutterFragment;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.quaberia.jsbridge.library.BridgeWebView;
import com.quaberia.jsbridge.library.JSFunction;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.netease.nim.uikit.common.ui.dialog.ShareBottomDialog;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.actions.GlideEngine2;
import com.netease.nim.uikit.session.activity.CheckNewActivity;
import com.netease.nim.uikit.session.activity.EditDoctorAndExpertListsActivity;
import com.netease.nim.uikit.session.activity.ImproveInfoActivity;
import com.netease.nim.uikit.session.activity.ImproveInfoActivityForSubei;
import com.netease.nim.uikit.session.activity.MasterDoctorClinicActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.activity.ViewCheckDetailActivity;
import com.netease.nim.uikit.session.activity.ViewCheckDetailFilter;
import com.netease.nim.uikit.util.ImageDownloader;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.AppConstants;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.contact.activity.SelectFriendForSendArticleActivity;
import com.gartaro.mingjiaonline_doctor.contact.activity.SelectTeamListForArticlesActivity;
import com.gartaro.mingjiaonline_doctor.contentprovider.InternalStorageContentProvider;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckItem;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientBaseInfo;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.AppInfoOutSide;
import com.gartaro.mingjiaonline_doctor.http.db.NewAuth;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.SubmitTransferDataBean;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.listener.OnTabSelectListener;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.SoftKeyBoardListener;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.main.view.ChooseSendSourceDialog;
import com.gartaro.mingjiaonline_doctor.main.view.SegmentTabLayout;
import com.gartaro.mingjiaonline_doctor.my.ActionSheet;
import com.gartaro.mingjiaonline_doctor.my.ImageDetailActivity;
import com.gartaro.mingjiaonline_doctor.my.ManagerNavigationBar;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.ShareArticleToPatientAvtivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.AddImageCheckActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.TaskListActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.view.ImprovePopup;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.LoginClientBean;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.session.extension.ArticleAttachment;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;
import com.gartaro.mingjiaonline_doctor.web.H5Bean;
import com.gartaro.mingjiaonline_doctor.web.Native;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhihu.matisse.Matisse;

import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通用WEBVIEW WITH FLUTTER
 */
public class WebFlutterYiKaiChuFangActivity extends FragmentActivity implements ManagerNavigationBar,View.OnClickListener, ImprovePopup.OnItemClickListener, KeyboardHeightObserver {
    /**
     * Boolean extra read in onCreate; when true a KeyboardHeightProvider is created and its
     * reported height is applied to the keyboard spacer view in onKeyboardHeightChanged.
     */
    public static final String NEEDADJUSTSIZE="needadjustsize";
    /**
     * Request code used by goCamera when it launches the system camera with an output file.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 0x88;

    /**
     * Name of the camera output file; processLogic places it on external storage when that is
     * mounted and in the app files directory otherwise.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Name of the crop file, placed beside the photo file; processLogic deletes any leftover copy
     * at startup.
     */
    public static final String TEMP_CROP_FILE_NAME = "temp_crop.jpg";
    /**
     * Request code for the camera permission asked by goCamera; a grant re-enters goCamera, a
     * denial opens a dialog that links to the app's settings page.
     */
    private static final int REQUEST_CAMERA_PERMISSION=0x6E;
    /**
     * Request code for the in-app article share pickers; an OK result is forwarded to the caller
     * with setResult and reported to the page through shareSuccessCallback.
     */
    public static final int ARTICLE_MSG_RESULT = 777;
    /**
     * Request code whose OK result is read with Matisse.obtainPathResult and uploaded through
     * upLoadImages.
     */
    public static final int REQUEST_IMAGE = 2;
    public static final int TIME_OUT = 99;
    /**
     * Request code for the QR scanner; an OK result passes the "result" extra to scanFunction, any
     * other result calls scanFunction with no arguments.
     */
    private static final int SCANNER_RESULT = 7;
    /**
     * Extra key whose value becomes jsparam and is sent once to the page's appSendMessage after
     * the first finished load.
     */
    public static String CLOUD_PACS_PARAM = "cloud_pacs_param";
    /**
     * Extra key for the page address; the N/ and W/ URL schemes and the protocol link reuse it to
     * open further instances of this activity.
     */
    public static String URL_PATH = "url_path";
    /**
     * Extra key; when true, loadViewLayout only lightens the status icons and does not stretch the
     * layout under the status bar.
     */
    public static String WEB_EDITEXT = "web_editext";
    /**
     * Extra key for a fixed title; when set, onReceivedTitle no longer replaces the title with the
     * page's own.
     */
    public static String WEB_TITLE = "web_title";
    /**
     * Passed to WXAPIFactory in onCreate and registered; the IWXAPI built from it checks that the
     * app is installed and sends mini-program requests.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Used as both the ShareSDK user name and the WXMiniProgramObject userName when sharing a
     * mini-program card.
     */
    private static final String WECHAT_MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
    /**
     * Set to this activity in loadViewLayout; used wherever an Intent or dialog needs a context.
     */
    private Context mContext;

    /**
     * The page view; every loadUrl("javascript:...") and evaluateJavascript call in this class
     * goes through it.
     */
    private BridgeWebView mWebView;
    private TextView content_tv, desc_tv;
    /**
     * Shared by showAlertDialog, which builds a new dialog on each call, and showDeleteDialog,
     * which builds one and reuses it; whichever ran last owns the field.
     */
    private Dialog deleteDialog;
    /**
     * Confirm button of whichever dialog last filled deleteDialog; showDeleteDialog toggles its
     * clickability around a submit.
     */
    private Button buttonSubmmit;

    /**
     * Team id delivered by receiveTid; the history button passes it to TeamMessageActivity.
     */
    private String tid;

    /**
     * Extra keys for article share intents; ID, URL and TITLE are also read as JSON keys of
     * shareObject in sendMessageToPatient.
     */
    public static String CONTENT = "content";
    public static String ID = "id";
    public static String URL = "url";
    public static String THUMBNAIL = "thumbnail";
    public static String TITLE = "title";

    /**
     * Three-item popup shown under the title bar on the improve page; its item index is routed by
     * onItemClick.
     */
    private ImprovePopup popWindow;

    /**
     * Set by onPageFinished; hideNavigationBar acts at once when true and otherwise defers the
     * hide through hideNavigation.
     */
    private boolean pageFinish;
    /**
     * Status-bar inset, taken from the header's top padding in the one-shot layout listener; added
     * to titleHeight for the progress bar margin in portrait.
     */
    private int statuHeight;

    private FrameLayout mFlContainer;
    private LinearLayout mLLContainer;
    private SegmentTabLayout mTabLayout;
    /**
     * Tab labels; position 0 shows the web container and position 1 the Flutter container.
     */
    private String[] mTitles = {"已开处方", "我的药房"};

    /**
     * Header height minus its top padding, that is the title bar alone; used as the web view's top
     * margin while the header is visible.
     */
    private int titleHeight;
    /**
     * Source chooser opened by showArticleAlert; built once in initDialog.
     */
    private ChooseSendSourceDialog dialog;

    /**
     * Range passed in by the page to pickDate; kept so the end tab can fall back to it.
     */
    private Date currentStartDate, currentEndDate;
    /**
     * Working copies edited while the date picker is open; endDateUserChoose stays null until the
     * user actually picks an end date.
     */
    private Date endDateUserChoose,startDateUserChoose;
    private TextView tvRight;
    /**
     * Built once in processLogic and reused for every pickDate call.
     */
    private TimePickerView pvCustomLunar;
    /**
     * Built once in processLogic; showPicker refills its items on each call.
     */
    private OptionsPickerView pvOptions;

    /**
     * Views inside the custom date-picker layout, bound by its CustomListener when the picker is
     * built.
     */
    private TextView tvStartDateLable,tvEndDateLable,tvPickerTitle;
    private View startDateIndicator,endDateIndicator;
    /**
     * isConfirm is set only by the picker's finish button and tells onTimeSelect to validate and
     * return the range instead of switching tabs; displaySupplementDoc comes from the
     * DISPLAYSUPPLEMENT extra.
     */
    private boolean isConfirm,displaySupplementDoc;
    private String taskId;

    private TextView mTitle;
    private UIProgressDialog mUIProgressDialog;
    /**
     * When set, findViewById turns the right button into a download button and onClick starts the
     * file download.
     */
    private String pdfUrl;
    /**
     * back gets a close icon when the page has history and a back icon otherwise, updated after
     * each page load.
     */
    private View back,member,history;
    private static final String TAG = "WebviewActivity";
    /**
     * True when the page had history at its last finished load; the back container then finishes
     * the activity directly instead of going through onBackPressed.
     */
    boolean close;
    /**
     * When it equals the sign string, the activity runs in signature mode: the right button saves
     * and page titles are not shown.
     */
    private String appName;
    /**
     * Filled by parseJson from the page data and consumed by onItemClick to open or create the
     * illness description.
     */
    private String summaryDataId, summaryText,summaryAddTime,summaryDoctorName;
    private ArrayList<String> summaryPics;
    private PatientBaseInfo patientBaseInfo;
    /**
     * Same value as IMPROVEIMAGEREQUESTCODE, so an OK result from the supplement screen runs the
     * refresh() branch of onActivityResult.
     */
    private final int SUPPLEMENTFORYUYUEREQUESTCODE = 10000;
    public static String PDF_URL = "pdf_url";
    public static String ONLYSCANFORWEB = "onlyscanforweb";
    public static String TASK_ID = "taskId";
    /**
     * Request code whose OK result makes the page run refresh().
     */
    public static final int REFRESHCODE = 0x6666;

    /**
     * Account record loaded in processLogic; saveSignature writes the new signature URL into it
     * and stores it back.
     */
    private AccountInfo user;
    private String userName;
    private View underStatus,mRlTop;
    private APIService apiService;
    /**
     * videoContainer holds a page's fullscreen custom view; fl_Webview is hidden while it is
     * shown.
     */
    private FrameLayout videoContainer,fl_Webview;
    private View top;
    /**
     * One-shot listener that sizes the header parts after the first layout and then removes
     * itself.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Set by addTimeOk, by a successful submmitTransfer and by the conclusion result; on the
     * improve page onBackPressed then returns a "baseinfochange" result.
     */
    private boolean change;
    private String url;
    /**
     * Share payload from shareWithInfo; every share route reads its fields at the moment the user
     * picks a target.
     */
    private JSONObject shareObject;
    private String webTitle;
    private SharedPreferences mSharedPreferences;
    /**
     * Value of the CLOUD_PACS_PARAM extra; sent to the page once by onPageFinished.
     */
    private String jsparam;
    /**
     * Class passed in the "backToClass" extra; when its simple name is TeamMessageActivity,
     * onBackPressed routes to the task list or restarts this activity.
     */
    private Class<? extends Activity> backToClass;
    private WebChromeClient chromeClient;
    /**
     * Raw result of the page's getdata(), checked by dataIsValid and parsed by parseJson.
     */
    private String initalData;
    /**
     * True between a reload of the improve page and the next getdata answer in showButton; while
     * it is true onItemClick refuses to open editors.
     */
    private boolean refreshing;


    /**
     * Launches with the page path as the only extra, so every other mode flag keeps its default.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, WebFlutterYiKaiChuFangActivity.class);
        intent.putExtra(WebviewActivity.URL_PATH, path);
        context.startActivity(intent);
    }

    /**
     * Reports the flag set by refreshNote; onBackPressed also reads it to decide whether to return
     * RESULT_OK.
     */
    public boolean isRefreshPreviousPage() {
        return refreshPreviousPage;
    }

    private boolean refreshPreviousPage;

    /**
     * Last height given by the soft-keyboard show callback; the hide callback passes this stored
     * value to the page rather than its own argument.
     */
    private int keyBoarheight;

    /**
     * Reloads the address and headers kept from creation; the new intent's extras are not read, so
     * a relaunch through CLEAR_TOP or SINGLE_TOP only refreshes the current page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWebView.loadUrl(url, map);
    }

    /**
     * Added whenever the right button's visibility changes, so the title's maximum width is
     * recomputed before the next draw; it removes itself after one run.
     */
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener;
    /**
     * Guards appSendMessage so the CLOUD_PACS_PARAM payload is sent only after the first finished
     * load, not after later navigations.
     */
    private boolean hasLoadJs;


    /**
     * Reads the keyboard flag, registers the WeChat API, turns on hardware acceleration and
     * registers for EventBus events before building the views. Unregistration happens in
     * onDestroy. The keyboard provider is started in a posted runnable so it runs only after the
     * view hierarchy has been attached. initData comes last because the Flutter fragment and tab
     * selection need the views found earlier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        needadjustsize = getIntent().getBooleanExtra(NEEDADJUSTSIZE, false);
        super.onCreate(savedInstanceState);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);

        // 将应用的appId注册到微信
        api.registerApp(WECHAT_APP_ID);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Registration is matched by unregister in onDestroy; Event finishes the activity on type
        // "99" or "102" maps.
        EventBus.getDefault().register(this);
        // Order matters: loadViewLayout sets the content view and reads extras, findViewById uses
        // appName, pdfUrl and webTitle, setListener needs the views, and processLogic issues the
        // first load after the clients are attached.
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();

        if (needadjustsize) {
            keyboardHeightProvider = new KeyboardHeightProvider(this);
        }
        if (needadjustsize) {
            // Posted so the provider starts after the layout pass queued by setContentView, when
            // fl_Webview has a window.
            fl_Webview.post(new Runnable() {
                @Override
                public void run() {
                    keyboardHeightProvider.start();
                }
            });
        }

        initData();
    }

    /**
     * Adds the Flutter pane and selects tab 0, the web pane, as the starting tab.
     */
    private void initData() {
        initFlutterView();
        mTabLayout.setCurrentTab(0);
    }

    /**
     * Resolves the current user name from the application object and falls back to shared
     * preferences. It then loads the account from the local database. When no account is found, no
     * fragment is added and the Flutter pane stays empty.
     */
    private void initFlutterView() {
        //获取医生信息
        String curuserName = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(curuserName)) {
            curuserName = SharedPreferencesUtil.getShareString("username", getApplicationContext());
        }
        AccountInfo user = AccountInfoDbHelper.getInstance().getAccountInfo(curuserName, getApplicationContext());
        if (user != null) {
            Map<String, String> params = new HashMap<>();
            params.put("type", "android");
            params.put("safeBottom", "0");
            String type = "IjiaPrescribedListView";
            params.put("doctorId", user.getDoctorid());
            String logintime = SharedPreferencesUtil.getShareString("logintime", getApplicationContext());
            params.put("logintime", logintime);
            LogUtil.d(this.getClass().getName(),logintime);
            params.put("env", "ReleaseEnv");
            params.put("mobile", user.getMobile());
            // NewEngineFragmentBuilder gives this fragment its own Flutter engine; the route name
            // selects the prescription list and params reaches it as startup arguments.
            FlutterFragment flutterFragment = new FlutterFragment.NewEngineFragmentBuilder().url(type).params(params).build();
            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace rather than add, so a second call swaps the fragment instead of stacking
            // another one in the container.
            fragmentManager.beginTransaction().replace(R.id.fl_flutter_container, flutterFragment).commit();
        }
    }


    /**
     * Detaches the keyboard observer while paused; onResume attaches it again, so height changes
     * reach this screen only while it is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (needadjustsize) {
            keyboardHeightProvider.setKeyboardHeightObserver(null);
        }
    }

    /**
     * Does nothing before initDialog has run, and skips show when the dialog is already visible.
     */
    private void showChooseDialog() {
        if (dialog == null) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sets mContext first because later setup builds views and dialogs with it. Then it picks the
     * status-bar mode from WEB_EDITEXT, inflates the layout and reads the extras.
     */
    protected void loadViewLayout() {

        mContext = this;

        if (!getIntent().getBooleanExtra(WEB_EDITEXT, false)) {
            setSystemUIVisibility();
        } else {
            CommonUtils.setLightStatusIcon(this);
        }

        setContentView(R.layout.activity_webflutter_yikaichufang);

        getIntentData();
    }

    /**
     * Copies every optional extra into a field; a missing string extra leaves its field null, and
     * the views set up in findViewById read these values.
     */
    private void getIntentData() {

        url = getIntent().getStringExtra(URL_PATH);

        checkId = getIntent().getStringExtra("CHECKID");
        medicalNo = getIntent().getStringExtra("MEDICALNO");
        taskId = getIntent().getStringExtra(TASK_ID);
        taskType = getIntent().getStringExtra("tasktype");
        boolean isSign = getIntent().getBooleanExtra("isSign", false);
        displaySupplementDoc = getIntent().getBooleanExtra("DISPLAYSUPPLEMENT", false);

        // Signing is locked to portrait so the signature canvas cannot rotate mid-stroke.
        if (isSign){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (getIntent().hasExtra("appName"))
            appName = getIntent().getStringExtra("appName");

        if (getIntent().hasExtra("signUrl"))
            signUrl = getIntent().getStringExtra("signUrl");

        if (getIntent().hasExtra(PDF_URL))
            pdfUrl = getIntent().getStringExtra(PDF_URL);

        if (getIntent().hasExtra(WEB_TITLE)) {
            webTitle = getIntent().getStringExtra(WEB_TITLE);
        }
        if (getIntent().hasExtra(CLOUD_PACS_PARAM)) {
            jsparam = getIntent().getStringExtra(CLOUD_PACS_PARAM);
        }

        // Unchecked cast of a Serializable extra; null when the extra is absent, which
        // onBackPressed treats as the default exit path.
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");
    }


    /**
     * ORs the flags into the current visibility so other bits are kept; content draws under the
     * status bar with dark icons. Nothing changes below API 21.
     */
    protected void setSystemUIVisibility() {
        // 布局延伸到状态栏，状态栏使用深色图标
        if (Build.VERSION.SDK_INT >= 21) {
            final int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            int flags = getWindow().getDecorView().getSystemUiVisibility() | option;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Replaces the visibility with fullscreen-layout flags and then, from API 23, clears
     * LIGHT_STATUS_BAR so the status icons turn white.
     */
    protected void setWhiteSystemUIVisibility() {
        if (Build.VERSION.SDK_INT >= 21) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(ui);
            }
        }
    }

    /**
     * Runs the page's save() and does not use the returned value; the upload path starts from the
     * bridge method base64, which accepts either a src URL or a base64 payload.
     */
    private void obtainBase64() {

        mWebView.evaluateJavascript("javascript:save()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }

        });


    }

    /**
     * Expects a "header,payload" data URI and decodes only the part after the first comma; a
     * string without a comma throws ArrayIndexOutOfBoundsException. When offline it only shows a
     * toast. Otherwise the loading dialog is shown and the save button disabled until
     * saveSignature or the error branch releases them.
     */
    private void uploadSign(String base64) {

        if (NetworkUtil.getNetworkConnectionStatus(this)) {

            showWeiXinLoading();
            tvRight.setClickable(false);
            //base64 转化成byte[]
            byte[] b = Base64.decode(base64.split(",")[1], Base64.DEFAULT);
            CommonUtils.upLoadImageBytes(b, new CommonUtils.SignUploadCallBack() {
                // Held weakly so an upload that finishes after the activity is gone does nothing
                // instead of touching dead views.
                WeakReference<Context> contextWeakReference = new WeakReference<>(WebFlutterYiKaiChuFangActivity.this);

                @Override
                public void resultCall(String filenameBeUpload) {
                    if (contextWeakReference.get() == null) return;
                    if (!TextUtils.isEmpty(filenameBeUpload)) {
                        saveSignature(filenameBeUpload);
                    }
                }

                @Override
                public void resultError(ClientException clientExcepion, ServiceException serviceException) {

                    if (contextWeakReference.get() == null) return;
                    tvRight.setClickable(true);
                    DissWeiXinLoading();

                    // Client and service errors are checked separately, so a failure carrying both
                    // messages shows two toasts.
                    if (null != clientExcepion && !TextUtils.isEmpty(clientExcepion.getMessage())) {
                        CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, clientExcepion.getMessage());
                    }
                    if (null != serviceException && !TextUtils.isEmpty(serviceException.getMessage())) {
                        CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, serviceException.getMessage());
                    }

                }

            });

        } else {
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }
    }

    /**
     * Null input shows save_fail. An empty string passes the null check and is sent, which clears
     * the stored signature: onNext then shows delete_sign_success and stays open. A non-empty URL
     * is stored on the account, returned to the caller as the "signUrl" extra with RESULT_OK, and
     * the activity finishes.
     */
    private void saveSignature(String url) {
        if (url != null) {
            if (NetworkUtil.getNetworkConnectionStatus(this)) {
                showWeiXinLoading();
                tvRight.setClickable(false);
                //提交改变后的签名url
                String doctorId = MyApplication.getInstance().accountID;

                // HttpResultFunc unwraps the server response, the request runs on the IO
                // scheduler, and the callbacks arrive on the main thread where views may be
                // touched.
                apiService.saveSignature(doctorId, url).map(new HttpResultFunc<>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                        tvRight.setClickable(true);
                        String error = e.getMessage();
                        if (!TextUtils.isEmpty(error)) {
                            CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, error);
                        }
                    }

                    @Override
                    public void onNext(Object responseBase) {
                        DissWeiXinLoading();
                        tvRight.setClickable(true);
                        // signUrl is updated before the database write so checkImageExist and
                        // onBackPressed report the new value.
                        signUrl = url;
                        user.setSignature(signUrl);
                        AccountInfoDbHelper.getInstance().updateAccountInfo(user, WebFlutterYiKaiChuFangActivity.this);
                        if (!TextUtils.isEmpty(signUrl)) {
                            CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, getString(R.string.update_success));
                            Intent intent = new Intent();
                            intent.putExtra("signUrl", TextUtils.isEmpty(signUrl) ? "" : signUrl);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, getString(R.string.delete_sign_success));
                        }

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

    /**
     * Binds views and chooses the right-button mode from the extras. Sign mode uses
     * mOnClickListener, while the pdf and improve modes use the activity's onClick. A later
     * matching mode overwrites the text and listener set by an earlier one. The header is measured
     * once after layout.
     */
    protected void findViewById() {

        mTabLayout = findViewById(R.id.tl_3);
        TextView tvTitle = findViewById(R.id.tvTitle);
        // patientType 0 shows the two-tab switcher; any other value shows a plain fixed title
        // instead.
        if (MyApplication.getInstance().patientType == 0) {
            mTabLayout.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        } else {
            mTabLayout.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText("已开处方");

        }
        mFlContainer=findViewById(R.id.fl_flutter_container);
        mLLContainer=findViewById(R.id.ll_webview_container);
        mWebView = findViewById(R.id.webview);
        // Registering the activity as the context-menu listener makes a long press on the page
        // reach onCreateContextMenu.
        mWebView.setOnCreateContextMenuListener(this);
        fl_Webview = findViewById(R.id.fl_web);
        videoContainer = findViewById(R.id.fl_video);
        tvRight = (TextView) findViewById(R.id.tv_right);

        mTitle = (TextView) findViewById(R.id.tv_title);
        keyboardHeight = findViewById(R.id.keyboard);
        progressBar = findViewById(R.id.pb_web);
        member = findViewById(R.id.iv_member);
        history = findViewById(R.id.iv_history);
        mRlTop = findViewById(R.id.rl_top);

        if (!TextUtils.isEmpty(appName)){
            if (appName.equals(getString(R.string.sign))) {
                tvRight.setText(R.string.save);
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setOnClickListener(mOnClickListener);
                mTitle.setText(appName);
            }
        }

        if (!TextUtils.isEmpty(pdfUrl)) {
            tvRight.setText(R.string.download);
            tvRight.setOnClickListener(this);
            tvRight.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(webTitle)) {
            mTitle.setText(webTitle);
            // On the improve page the button starts hidden; the page reveals it by calling
            // showButton("true").
            if (webTitle.equals(getString(R.string.task_doc_improve))) {
                tvRight.setText(getString(R.string.improve));
                tvRight.setOnClickListener(this);
                tvRight.setVisibility(View.GONE);
            }

        }

        underStatus = findViewById(R.id.under_status);
        top = findViewById(R.id.ll_top);
        // Example: header height 120 with top padding 40 gives the status spacer 40, a web view
        // top margin of 80 (titleHeight 80), statuHeight 40 and a progress bar margin of 120, just
        // under the whole header.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = underStatus.getLayoutParams();
                layoutParams.height = top.getPaddingTop();
                underStatus.setLayoutParams(layoutParams);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                params.topMargin = top.getHeight() - top.getPaddingTop();
                mWebView.setLayoutParams(params);

                titleHeight = params.topMargin;

                statuHeight = top.getPaddingTop();

                ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
                params1.topMargin = top.getHeight();

                progressBar.setLayoutParams(params1);

                // Removing itself keeps the measurement to a single run, so later header changes
                // do not move the web view back down.
                top.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        top.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Flips the requested orientation from the current one. It is called on both show and hide of
     * a custom view, so a video enters landscape and leaves back in portrait.
     */
    private void fullScreen() {
        // 当前屏幕方向
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 切换为横屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
            Log.i("ToVmp", "横屏");
        } else {// 切换为竖屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
            Log.i("ToVmp", "竖屏");
        }
    }
    private boolean currentPORTRAIT = true;


    /**
     * Called only when the activity handles orientation changes itself instead of being recreated.
     * Portrait restores the status spacer and places the progress bar below status and title
     * (statuHeight + titleHeight). Landscape hides the spacer, sets the window fullscreen and puts
     * the bar at titleHeight. In both cases the web view keeps a title-sized margin only while the
     * header is visible.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                underStatus.setVisibility(View.VISIBLE);

                currentPORTRAIT = true;

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();

                if (top.getVisibility() == View.VISIBLE) {
                    params.topMargin = titleHeight;
                } else {
                    params.topMargin = 0;
                }
                mWebView.setLayoutParams(params);


                ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();

                params1.topMargin = statuHeight + titleHeight;

                progressBar.setLayoutParams(params1);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:

                currentPORTRAIT = false;

                underStatus.setVisibility(View.GONE);

                ViewGroup.MarginLayoutParams params0 = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                if (top.getVisibility() == View.VISIBLE) {
                    params0.topMargin = titleHeight;
                } else {
                    params0.topMargin = 0;
                }
                mWebView.setLayoutParams(params0);



                ViewGroup.MarginLayoutParams params11 = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();

                params11.topMargin = titleHeight;

                progressBar.setLayoutParams(params11);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }

    }

    /**
     * The back icon always finishes the activity directly, without asking the page first.
     */
    private void initTitleView() {

        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Colours the status bar, fills the two tab labels and swaps the web and Flutter containers on
     * selection; reselecting a tab does nothing.
     */
    private void initImmersionBar() {

        ImmersionBar.with(this)
                .statusBarColor(R.color.borderColor)
                .init();

        mTabLayout.setTabData(mTitles);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    mLLContainer.setVisibility(View.VISIBLE);
                    mFlContainer.setVisibility(View.GONE);
                }else {
                    mLLContainer.setVisibility(View.GONE);
                    mFlContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }
    /**
     * Builds the action sheet used by the S/ scheme, wires the back container, and configures the
     * web view. It then installs the chrome and page clients, the header buttons and the
     * soft-keyboard bridge. The clients must be set before processLogic issues the first load.
     */
    protected void setListener() {
        initImmersionBar();
        initTitleView();
        setTheme(R.style.ActionSheetStyleIOS7);
        actionSheetbuilder = ActionSheet.createBuilder(mContext, getSupportFragmentManager()).setCancelButtonTitle(getString(R.string.cancel)).setCancelableOnTouchOutside(true).setListener(actionSheetListener);

        back = findViewById(R.id.v_back);

        findViewById(R.id.v_back_container).setOnClickListener(mOnClickListener);
        initWebView();


        // Shows the page's title only when no fixed webTitle was given, the screen is not in sign
        // or pdf mode, and the title is not a raw URL. The two browser error titles are first
        // mapped to a no-network message.
        chromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {

                if (!TextUtils.isEmpty(title)) {

                    if (title.equals("找不到网页") || title.equals("网页无法打开"))
                        title = "无网络连接";

                    if ((TextUtils.isEmpty(appName) || !appName.equals(getString(R.string.sign))) && !getIntent().hasExtra("pdf")) {
                        if (!title.startsWith("http")) {

                            if (TextUtils.isEmpty(webTitle))
                                mTitle.setText(title);
                        }
                    }
                }

            }

            // Moves the page's fullscreen view, usually video, into videoContainer and hides the
            // web frame; onHideCustomView reverses both steps.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                fullScreen();
                fl_Webview.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                videoContainer.addView(view);

                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                fullScreen();

                fl_Webview.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                videoContainer.removeAllViews();

                super.onHideCustomView();
            }

            // Reapplies the bar's top margin on each progress tick because the header may have
            // changed since the last layout. Example: statuHeight 40 and titleHeight 80 give 120
            // in portrait and 80 in landscape. At 100 the bar is hidden.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();

                if (currentPORTRAIT) {
                    if (params.topMargin != statuHeight + titleHeight) {
                        params.topMargin = statuHeight + titleHeight;

                        progressBar.setLayoutParams(params);
                    }
                } else {
                    if (params.topMargin != titleHeight) {
                        params.topMargin = titleHeight;

                    }
                    progressBar.setLayoutParams(params);
                }

                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }


            // Grants location to every origin; the false flag means the grant is not remembered
            // for later requests.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        };
        mWebView.setWebChromeClient(chromeClient);

        mWebView.setWebViewClient(new WebViewClient() {
            // Hides the page, sends the description to the crash reporter and sets a no-network
            // title; nothing in this client shows the view again.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //加载失败的时候隐藏wenview
                view.setVisibility(View.GONE);

                CrashReport.postCatchedException(new Throwable("网页报错" + description));
                mTitle.setText("无网络连接");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }


            // Updates the back icon from the history state and sends the loaded HTML to the
            // bridge's showSource. It then marks the page finished and applies a navigation hide
            // that was requested early. Last, it sends the CLOUD_PACS_PARAM payload once.
            @Override
            public void onPageFinished(WebView webView, String s) {
                if (mWebView.canGoBack()) {
                    back.setBackground(ContextCompat.getDrawable(WebFlutterYiKaiChuFangActivity.this, R.drawable.web_close));
                    close = true;
                } else {
                    back.setBackground(ContextCompat.getDrawable(WebFlutterYiKaiChuFangActivity.this, R.drawable.web_back));
                    close = false;
                }

                webView.loadUrl("javascript:Native.showSource(" + "'<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                pageFinish = true;


                // Completes a hideNavigationBar call that arrived before the page finished. The
                // margin drops to 0 at once, and the header is hidden 500 ms later with the status
                // spacer shown only in portrait.
                if (hideNavigation) {
                    hideNavigation = false;

                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();


                    if (params.topMargin != 0) {
                        params.topMargin = 0;

                        mWebView.setLayoutParams(params);
                    }
                    top.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            top.setVisibility(View.GONE);
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                            params.topMargin = 0;
                            mWebView.setLayoutParams(params);

                            if (currentPORTRAIT) {
                                underStatus.setVisibility(View.VISIBLE);
                            } else {
                                underStatus.setVisibility(View.GONE);
                            }
                        }
                    }, 500);

                }
                //判断发送消息
                if (!TextUtils.isEmpty(jsparam) && !hasLoadJs) {
                    hasLoadJs = true;
                    // JSONObject.quote turns the payload into a quoted, escaped JS string literal,
                    // so quotes inside it cannot break the call.
                    webView.evaluateJavascript("appSendMessage(" + JSONObject.quote(jsparam) + ")", null);
                }
                super.onPageFinished(webView, s);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url>>>>>>>>>>>", url);
                //url解码
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // N/ and W/ both open a new instance of this activity on the remainder; replaceAll
                // drops every occurrence of the prefix, not only the leading one.
                if (url.startsWith("hospital://N/")) {
                    String urlpath = url.replaceAll("hospital://N/", "");
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebFlutterYiKaiChuFangActivity.class);
                    intent.putExtra("showLoading", false);
                    intent.putExtra(URL_PATH, urlpath);
                    startActivity(intent);

                    return true;

                } else if (url.startsWith("hospital://H/")) {

                    return true;
                }else if (url.startsWith("hospital://W/")) {
                    String h5url = url.replaceAll("hospital://W/", "");
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebFlutterYiKaiChuFangActivity.class);
                    intent.putExtra("showLoading", false);
                    intent.putExtra(URL_PATH, h5url);
                    startActivity(intent);

                    return true;
                } else if (url.startsWith("hospital://B/")) {
                    setResult(RESULT_OK);
                    finish();
                    return true;
                } else if (url.startsWith("hospital://I/")) {
                    String imageurl = url.replaceAll("hospital://I/", "");
                    String index = imageurl.split("&")[0];

                    if (!imageurl.contains("@")) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageDetailActivity.class);
                        String netimage_url = imageurl.split("&")[1];
                        intent.putExtra("netimage_url", netimage_url);
                        startActivity(intent);
                    } else {


                        String[] array = imageurl.split("&");
                        String imageUrls = array[1];

                        String[] array1 = imageUrls.split("@");


                        ArrayList<String> content = new ArrayList<>();

                        if (array1 != null && array1.length > 0) {

                            content.addAll(Arrays.asList(array1));
                        }

                        Intent intent = new Intent();

                        intent.setClass(mContext, PhotoViewAcitiviy.class);
                        intent.putExtra("from", "net"); //本地 or 网络
                        intent.putStringArrayListExtra("image_urls", content);
                        intent.putExtra("image_index", Integer.valueOf(index));
                        startActivity(intent);
                    }

                    return true;
                } else if (url.startsWith("hospital://S/")) {
                    methodtexts.clear();
                    methodjs.clear();
                    String commonActionSheet = url.replaceAll("hospital://S/", "");
                    // The -1 limit keeps trailing empty items, so the label and script lists stay
                    // the same length as the items in the payload.
                    String[] commonActionSheetArray = commonActionSheet.split("&", -1);

                    int count = commonActionSheetArray.length;
                    for (int i = 0; i < count; i++) {
                        String object = commonActionSheetArray[i];
                        String[] commonActionSheetDetail = object.split("@", -1);
                        String showtext = commonActionSheetDetail[0];
                        String methodj = commonActionSheetDetail[1];
                        methodtexts.add(showtext);
                        methodjs.add(methodj);

                    }
                    showActionSheet(methodtexts.toArray(new String[methodtexts.size()]));

                    return true;
                } else if (url.startsWith("hospital://T/")) {

                    Toast.makeText(mContext, url.replaceAll("hospital://T/", ""), Toast.LENGTH_SHORT).show();
                    return true;
                } else if (url.startsWith("hospital://A/")) {
                    String AlertDialog = url.replaceAll("hospital://A/", "");

                    // The lists are shared with the action sheet, so whichever of S/ or A/ arrived
                    // last decides which scripts the sheet's indexes point to.
                    methodtexts.clear();
                    methodjs.clear();
                    try {
                        JSONObject json = new JSONObject(AlertDialog);
                        String cancelbutton = json.optString("cancelbutton");
                        String content = json.optString("content");
                        String otherbutton = json.optString("otherbutton");
                        String title = json.optString("title");
                        String[] otherbuttons = otherbutton.split("&", -1);


                        for (String object : otherbuttons) {

                            String[] commonDialogDetail = object.split("@", -1);
                            String showtext = commonDialogDetail[0];
                            String methodj = commonDialogDetail[1];

                            methodtexts.add(showtext);
                            methodjs.add(methodj);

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

        member.setOnClickListener(this);
        history.setOnClickListener(this);

        // Passes keyboard heights to the page's show and hide functions. hide receives the height
        // stored at the last show, because the height passed to hide is not used.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height, int alertHeight) {
                keyBoarheight = height;
                mWebView.loadUrl("javascript:" + "show('" + height + "','" + alertHeight + "')");
            }

            @Override
            public void keyBoardHide(int height) {
                mWebView.loadUrl("javascript:" + "hide('" + keyBoarheight + "')");
            }
        });

    }

    /**
     * Acts only on the save item added by onCreateContextMenu; it checks the storage permission
     * and then downloads the image stored in webSavePicUrl.
     */
    MenuItem.OnMenuItemClickListener webSavePic = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            if (TextUtils.equals(item.getTitle(), getString(R.string.save_to_device))) {
                checkSavePicPermission();

            }

            return true;
        }
    };

    /**
     * Handles the save button in sign mode and the back container. Save asks the page through
     * saveBefore(), which must return a JSON object holding both isChange and isSignature;
     * otherwise nothing happens.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_right:
                    // 保存前先向网页确认签名状态
                    mWebView.evaluateJavascript("javascript:saveBefore()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (TextUtils.isEmpty(value) || value.equals("null")) return;
                            try {
                                JSONObject jsonObject = new JSONObject(value);
                                if (jsonObject.has("isChange") && jsonObject.has("isSignature")) {
                                    boolean isChange = jsonObject.getBoolean("isChange");
                                    boolean isSignature = jsonObject.getBoolean("isSignature");
                                    // With no stored signature, a signed canvas is exported and an
                                    // empty one shows a reminder. With a stored signature, a
                                    // cleared canvas deletes it through saveSignature(""), a
                                    // changed one is exported again, and an unchanged one only
                                    // shows "saved".
                                    if (TextUtils.isEmpty(signUrl)) {
                                        if (isSignature) {
                                            obtainBase64();
                                        } else {
                                            CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, getString(R.string.you_not_sign_yet));
                                        }
                                    } else if (!isSignature) {
                                        saveSignature("");
                                    } else if (isChange) {
                                        obtainBase64();
                                    } else {
                                        CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, getString(R.string.saved));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case R.id.v_back_container:
                    // When the page has history the close icon is shown, and pressing it leaves at
                    // once instead of stepping back.
                    if (close) {
                        finish();
                    } else {
                        onBackPressed();
                    }
                    break;
            }
        }
    };

    /**
     * The index chosen in the sheet selects the script at the same position in methodjs, filled by
     * the S/ scheme.
     */
    private ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            mWebView.loadUrl("javascript:" + methodjs.get(index));
        }
    };

    /**
     * Offers a save item only when the long-pressed element is an image or an image link, and
     * stores its URL for savePic.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        if (v instanceof WebView) {
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (null != result) {
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 获取图片url地址
                    webSavePicUrl = result.getExtra();
                    menu.setHeaderTitle(getString(R.string.prompt));
                    menu.add(0, v.getId(), 0, getString(R.string.save_to_device)).setOnMenuItemClickListener(webSavePic);
                }
            }
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Turns off fading edges and horizontal scrolling and enables JavaScript, DOM storage,
     * databases, geolocation and wide viewports. With the "pdf" extra it also shows zoom controls
     * and a report title. LOAD_NO_CACHE makes every load come from the network.
     */
    private void initWebView() {
        mWebView.setVerticalFadingEdgeEnabled(false);
        mWebView.setFadingEdgeLength(0);
        mWebView.setHorizontalFadingEdgeEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = mWebView.getSettings();
        // 设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        if (getIntent().hasExtra("pdf")) {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(true);
            if (TextUtils.isEmpty(webTitle))
                mTitle.setText(R.string.ECGreport);
            else
                mTitle.setText(webTitle);

        }
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Before KitKat the database path must be set by hand; it is placed beside the app's files
        // directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String dir =
                    this.getFilesDir().getParent() + "/databases/";
            mWebView.getSettings().setDatabasePath(dir);
        }
        //解决js漏洞
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");

        }
    }

    /**
     * Allows mixed content, builds both pickers and keeps the launch intent for later results. It
     * also prepares the title-width listener, the popup, temp files and the speech recognizer.
     * Then it issues the first load with custom headers, loads the account and sets up the source
     * dialog.
     */
    protected void processLogic() {
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        initTimePicker();
        initOptionsPickerView();

        // Kept because onBackPressed and transTaskRefresh reuse this same intent as result data.
        intent = getIntent();

        onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // Example: a parent 1080 wide gives half 540. With the back button's right edge at
                // 150 and the right button's left edge at 900, the room is min(360, 390) = 360, so
                // the title's maximum width is 720 and it stays centred without overlapping either
                // button.
                float halfWidth = (float) (((View) mTitle.getParent()).getWidth() * 0.5);

                int halfMaxWidth;

                if (tvRight.getVisibility() == View.VISIBLE) {
                    halfMaxWidth = (int) Math.min(tvRight.getLeft() - halfWidth, halfWidth - back.getRight());
                } else {
                    halfMaxWidth = (int) (halfWidth - back.getRight());
                }

                mTitle.setMaxWidth(halfMaxWidth * 2);

                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);

                // Returning false cancels this one frame, so the next draw already uses the new
                // maximum width.
                return false;
            }
        };
        initPopupWindow();

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
            mFileCrop = new File(Environment.getExternalStorageDirectory(), TEMP_CROP_FILE_NAME);
            if (mFileCrop.exists())
                mFileCrop.delete();
        } else {
            mFileTemp = new File(mContext.getFilesDir(), TEMP_PHOTO_FILE_NAME);
            mFileCrop = new File(mContext.getFilesDir(), TEMP_CROP_FILE_NAME);
            if (mFileCrop.exists())
                mFileCrop.delete();
        }

        //语音听写
        mSharedPreferences = getSharedPreferences("mycloud", MODE_PRIVATE);

        // 初始化识别对象

        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);

        // These starting parameters are cleared by setParam before each recording and replaced
        // from the preferences there.
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");

        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");

        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");

        iatDialog = new RecognizerDialog(mContext, mInitListener);

        apiService = RetrofitManager.getInstance().getService();

        // Headers sent only with this load and the reload in onNewIntent; links the page follows
        // on its own do not carry them.
        map = new HashMap<>();
        map.put("version", "4.0.30");

        map.put("device", "android");
        map.put("client", "doctor");

        int realdisplayLanguage = LocalManageUtil.getRealdisplayLanguageStr(this);
        // Display language code 1 selects "zh"; every other code selects "en".
        String language = (realdisplayLanguage == 1) ? "zh" : "en";
        map.put("language", language);
        mWebView.loadUrl(url, map);


        userName = MyApplication.getInstance().userName;

        if (TextUtils.isEmpty(userName)) {
            userName = SharedPreferencesUtil.getShareString("username", mContext);
        }

        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);
        // Supplement mode overrides whatever right-button mode findViewById chose, and the click
        // goes to goSupplementDocForYuYue.
        if (displaySupplementDoc) {
            tvRight.setText("补充资料");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(this);
        }

        initDialog();

    }


    /**
     * Item order 0 image, 1 illness description, 2 check report matches IMAGEONCLICKCODE,
     * SUMMARYCLICKCODE and INSPECTIONCLICKCODE in onItemClick.
     */
    private void initPopupWindow() {

        popWindow = new ImprovePopup(mContext);

        popWindow.addItems(new String[]{getString(R.string.image_data), getString(R.string.illness_description), getString(R.string.check_report)});
        popWindow.setOnItemClickListener(this);
    }


    /**
     * The builder is reused, so each call replaces the previous button titles.
     */
    private void showActionSheet(String... methodtexts) {

        actionSheetbuilder.setOtherButtonTitles(methodtexts);
        actionSheetbuilder.show();
    }

    private AlertDialog.Builder builder;

    /**
     * Cancel only dismisses the dialog and runs no script. The first extra button becomes the
     * positive button and each later one is set as the neutral button. AlertDialog.Builder keeps a
     * single neutral button, so for [A, B, C] the dialog shows A and C and B is lost.
     */
    private void showMyDialog(String title, String content, String cancelbutton, List<String> methodtexts, List<String> methodjs) {

        builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(content);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setNegativeButton(cancelbutton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        for (int i = 0; i < methodtexts.size(); i++) {
            String text = methodtexts.get(i);

            if (i == 0) {
                builder.setPositiveButton(text, new myAOnclickLister(methodjs.get(i)));
            } else {
                builder.setNeutralButton(text, new myAOnclickLister(methodjs.get(i)));
            }

        }


        builder.create().show();
    }

    /**
     * Captures the script when the dialog is built, so clearing the shared lists afterwards does
     * not change what the button runs.
     */
    private class myAOnclickLister implements DialogInterface.OnClickListener {
        private String saveMsjs;

        public myAOnclickLister(String saveMsjs) {
            this.saveMsjs = saveMsjs;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            mWebView.loadUrl("javascript:" + saveMsjs);

        }
    }

    /**
     * Builds a fixed, non-cancelable consent dialog 74% of the screen wide, in the bundled medium
     * font. appInfo must be non-null: the name lookup tolerates null, but the protocol URL is read
     * without a check. showAuth passes only non-null values.
     */
    public Dialog createRequestDialog(AppInfoOutSide appInfo, final String appid, final String scope, JSFunction success, JSFunction failure) {
        Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_grant_obtain_new_style);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics displayMetrics=getResources().getDisplayMetrics();
        lp.width = (int) (0.74 * displayMetrics.widthPixels);
        Typeface typeface = TypefaceUtils.load(getResources().getAssets(), "fonts/PingFangSC-Medium.ttf");
        TextView tv_total_title = (TextView) window.findViewById(R.id.tv_total_title);
        tv_total_title.setTypeface(typeface);
        TextView tv_grant = (TextView) window.findViewById(R.id.tv_grant);
        tv_grant.setTypeface(typeface);
        TextView tv_auth_title = (TextView) window.findViewById(R.id.tv_auth_title);
        tv_auth_title.setTypeface(typeface);
        if (appInfo!=null) {
            if (appInfo.getAppinfo()!=null) {
                if (!TextUtils.isEmpty(appInfo.getAppinfo().getName())) {
                    tv_auth_title.setText(appInfo.getAppinfo().getName());
                }
            }
        }
        TextView tv_obtain_follow_info = (TextView) window.findViewById(R.id.tv_obtain_follow_info);
        tv_obtain_follow_info.setTypeface(typeface);
        TextView tv_auth_grant_detail = (TextView) window.findViewById(R.id.tv_auth_grant_detail);
        tv_auth_grant_detail.setTypeface(typeface);
        TextView decline = (TextView) window.findViewById(R.id.tv_auth_decline);
        decline.setTypeface(typeface);
        TextView permit = (TextView) window.findViewById(R.id.tv_auth_permit);
        permit.setTypeface(typeface);
        View view_close = window.findViewById(R.id.v_auth_close);

        AuthClickListener authClickListener = new AuthClickListener(appInfo.getAuth_protocol_url(), appid, scope,permit,  view_close,dialog, failure,success);

        view_close.setOnClickListener(authClickListener);
        permit.setOnClickListener(authClickListener);
        decline.setOnClickListener(authClickListener);
        TextView tv_auth_protocal = (TextView) window.findViewById(R.id.tv_auth_protocal);
        tv_auth_protocal.setOnClickListener(authClickListener);
        return dialog;
    }


    /**
     * Every exit from the consent dialog ends in exactly one page callback, failure for decline,
     * close or request error and success for a granted code. The one exception is the protocol
     * link, which keeps the dialog open.
     */
    class AuthClickListener implements View.OnClickListener {

        private Dialog dialog;
        private View close;
        JSFunction failure, success;
        View permit;
        String appId;
        String protocalUrl;
        String scope;

        public AuthClickListener(String protocalUrl, String appId, String scope, View permit,  View close, Dialog dialog,  JSFunction failure, JSFunction success) {
            this.dialog = dialog;
            this.close = close;
            this.failure = failure;
            this.success = success;
            this.permit = permit;
            this.appId = appId;
            this.protocalUrl = protocalUrl;
            this.scope = scope;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_auth_decline:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    failure.execute();
                    //点击拒绝
                    break;
                case R.id.tv_auth_permit:
                    if (NetworkUtil.getNetworkConnectionStatus(WebFlutterYiKaiChuFangActivity.this)) {


                        // Disables permit and hides close while the request is running, so the
                        // user cannot send it twice or close the dialog halfway.
                        permit.setClickable(false);
                        close.setVisibility(View.GONE);

                        apiService.getAuthInfo("https://webapp.example/connect/oauth2/authapp?", appId, "code", MyApplication.getInstance().accountID, scope).map(new HttpResultFunc<>()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<NewAuth>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                failure.execute();
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                HttpExceptionUtil.retrofitException(e, WebFlutterYiKaiChuFangActivity.this, new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void sure() {

                                    }

                                    @Override
                                    public void cancel() {
                                        if (!TextUtils.isEmpty(e.getMessage()))
                                            CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, e.getMessage());


                                    }
                                });
                            }

                            @Override
                            public void onNext(NewAuth newAuth) {

                                //认证成功
                                dialog.dismiss();

                                // An empty code dismisses the dialog without calling either
                                // callback.
                                if (!TextUtils.isEmpty(newAuth.getCode()))
                                    success.execute(newAuth.getCode());

                            }
                        });


                    } else {
                        CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, getString(R.string.net_is_busy));
                    }

                    break;
                case R.id.tv_auth_protocal:
                    //点击协议
                    if (!TextUtils.isEmpty(protocalUrl)) {
                        Intent intent = new Intent();
                        intent.putExtra(URL_PATH, protocalUrl);
                        intent.setClass(WebFlutterYiKaiChuFangActivity.this, WebFlutterYiKaiChuFangActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.v_auth_close:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    failure.execute();
                    //点击消失
                    break;
            }
        }
    }

    /**
     * Registers this activity as the page's "Native" bridge object and attaches the keyboard
     * observer that onPause removed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        BridgeWebView.getJsBridge().register("Native", new Native(this));
        if (needadjustsize) {
            keyboardHeightProvider.setKeyboardHeightObserver(this);
        }

    }

    public void refreshNote() {
        refreshPreviousPage = true;
    }

    /**
     * The page may call this; on this screen it is accepted and nothing happens.
     */
    @Override
    public void createNewConsultion(String s, String s1) {

    }

    /**
     * Accepted and ignored on this screen.
     */
    @Override
    public void createNewConsultion(JSONObject preparams) {

    }

    /**
     * Accepted and ignored; the given callback is never run.
     */
    @Override
    public void createNewConsultion(JSONObject preparams, JSFunction function) {

    }

    /**
     * Accepted and ignored; the page's back requests go through goToBack instead.
     */
    @Override
    public void goBack(String parameter) {

    }

    /**
     * Accepted and ignored on this screen.
     */
    @Override
    public void pushNewWeb_nav_title(String s, String s1, String s2) {

    }

    /**
     * Asks the page first through isNativeBack(). A JS true, null, undefined or a missing function
     * lets native code handle the press; any other value, such as false, means the page handled
     * it. A JS string "true" arrives quoted and counts as handled. Native handling steps back in
     * web history before any exit route runs.
     */
    @Override
    public void onBackPressed() {

        mWebView.evaluateJavascript("javascript:isNativeBack()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (s == null || s.equals("null") || s.equals("true")) {

                    if (!mWebView.canGoBack()) {
                        // In sign mode the current signature URL, or "", goes back to the caller
                        // whenever the screen is left.
                        if (mTitle.getText().equals(getString(R.string.sign))) {
                            Intent intent = new Intent();
                            intent.putExtra("signUrl", TextUtils.isEmpty(signUrl) ? "" : signUrl);
                            setResult(RESULT_OK, intent);
                        }
                        if (backToClass != null && backToClass.getSimpleName().equals("TeamMessageActivity")) {

                            // A task published from the web restarts this activity on top of the
                            // stack; otherwise the task list is brought forward with the task id
                            // and tab position.
                            if (ConsultActivity.mPublishTask != null && ConsultActivity.mPublishTask.isFromWeb()) {

                                finish();
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.setClass(mContext, WebFlutterYiKaiChuFangActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(mContext, TaskListActivity.class);
                                intent.setAction("task_push_ok");
                                intent.putExtra("taskid", taskId);
                                if (!TextUtils.isEmpty(taskType))
                                    intent.putExtra("position", Integer.parseInt(taskType));
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // Cancels a submit still in flight so its callback cannot act on a
                            // closing screen.
                            if (subscription != null && !subscription.isUnsubscribed()) {
                                subscription.unsubscribe();
                            }

                            if (mTitle.getText().equals(getString(R.string.task_doc_improve))) {
                                if (change) {
                                    intent.setAction("baseinfochange");
                                    intent.putExtra("taskid", taskId);
                                    setResult(RESULT_OK, intent);
                                }
                            }

                            // A later setResult(RESULT_OK) replaces any earlier result, including
                            // the baseinfochange intent set just above.
                            if (refreshPreviousPage)
                                setResult(RESULT_OK);

                            finish();
                        }
                    } else {
                        mWebView.goBack();
                    }
                }
            }
        });
    }


    /**
     * If the page has not finished loading, the hide is deferred through hideNavigation and done
     * in onPageFinished. Otherwise the margin drops to 0 at once and the header is hidden 500 ms
     * later. When the margin is already 0, the header is left as it is.
     */
    @Override
    public void hideNavigationBar() {
        progressBar.setVisibility(View.GONE);
        if (pageFinish) {

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();


            if (params.topMargin != 0) {
                params.topMargin = 0;

                mWebView.setLayoutParams(params);

                top.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                        params.topMargin = 0;
                        mWebView.setLayoutParams(params);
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

    /**
     * Color.parseColor accepts #RRGGBB, #AARRGGBB or a colour name, and throws
     * IllegalArgumentException for anything else.
     */
    @Override
    public void setStatuBarColor(String color) {
        if (underStatus != null)
            underStatus.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void getHospitalMode(JSFunction hospitalMode) {
    }

    /**
     * Parses the medical number and hospital id, then moves to the UI thread because
     * goToJianKangDangAn shows a dialog; unparsable JSON throws from Gson.
     */
    @Override
    public void gohealthRecord(String parameter) {
        Gson gson = new Gson();
        H5Bean h5Bean = gson.fromJson(parameter, H5Bean.class);
        if (h5Bean != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mWebView != null) {
                        goToJianKangDangAn(h5Bean.getMedicalno(), h5Bean.getHospitalid());
                    }
                }
            });
        }

    }

    /**
     * Exchanges the medical number and hospital id for patient credentials and opens the records
     * page in WebviewActivity with keyboard adjustment and hidden navigation. The token parameter
     * is the token type, a space and the access token. All values are appended without URL
     * encoding. A response without data shows the server message.
     */
    public void goToJianKangDangAn(String medicalNo, int hospitalId) {

        showWeiXinLoading();

        RetrofitManager.getInstance().getService().loginClientMedicalNo(medicalNo, String.valueOf(hospitalId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<LoginClientBean>>() {
                    @Override
                    public void onCompleted() {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase<LoginClientBean> loginClientBeanResponseBase) {
                        DissWeiXinLoading();

                        if (loginClientBeanResponseBase.getData() != null) {

                            Intent intent3=new Intent();
                            intent3.setClass(mContext, WebviewActivity.class);
                            String url="https://health-records.example/patientRecords?name="+loginClientBeanResponseBase.getData().getPatientName()+
                                    "&clientId="+loginClientBeanResponseBase.getData().getClientId()+"&isDoctor=1"+"&city="+loginClientBeanResponseBase.getData().getArea()+"&cardNo="+loginClientBeanResponseBase.getData().getCardNumber()+"&token="+loginClientBeanResponseBase.getData().getToken_type()+" "+loginClientBeanResponseBase.getData().getAccess_token();
                            intent3.putExtra(WebviewActivity.URL_PATH, url );
                            //调整高度 key
                            intent3.putExtra("needadjustsize", true);
                            intent3.putExtra("hidenav",true);
                            intent3.putExtra("NEEDHIDE",true);
                            mContext.startActivity(intent3);
                        } else {
                            ToastUtils.showText(WebFlutterYiKaiChuFangActivity.this, loginClientBeanResponseBase.getMsg());
                        }
                    }
                });

    }

    /**
     * Type "close" finishes the activity. Any other type steps back in web history, or finishes
     * when there is none. Null or empty input makes Gson return null, which also finishes.
     */
    @Override
    public void goToBack(String parameter) {

        Gson gson = new Gson();
        H5Bean h5Bean = gson.fromJson(parameter, H5Bean.class);

        if (h5Bean != null) {
            if (Objects.equals(h5Bean.getType(), "close")) {
                finish();
            } else {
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
            }
        } else {
            finish();
        }


    }

    //获取授权信息
    @Override
    public void showAuth(String appid, String scope, JSFunction success, JSFunction failure) {
        apiService.getAppInfo("https://webapp.example/connect/oauth2/getAppInfo?", appid, scope).map(new HttpResultFunc<>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AppInfoOutSide>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (isDestroyed())
                    return;

                HttpExceptionUtil.retrofitException(e, WebFlutterYiKaiChuFangActivity.this, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void sure() {

                    }

                    @Override
                    public void cancel() {
                        String error = e.getMessage();
                        if (!TextUtils.isEmpty(error)) {
                            CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, error);
                        }

                    }
                });


            }

            @Override
            public void onNext(AppInfoOutSide appInfoOutSide) {
                //包含授权协议 图片 app名称

                if (null != appInfoOutSide) {
                    Dialog dialog = createRequestDialog(appInfoOutSide, appid, scope, success, failure);
                    dialog.show();

                }

            }
        });


    }

    //检查签名图片是否存在
    @Override
    public void checkImageExist(JSFunction checkImage) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("signUrl", TextUtils.isEmpty(signUrl) ? "" : signUrl);
            checkImage.execute(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A "src" key takes priority and saves that URL directly. Only when it is missing is a
     * "base64" field uploaded first. Example {"src":"x"} calls saveSignature("x").
     */
    @Override
    public void base64(JSONObject base64) {

        if (base64 != null && base64.has("src")) {

            try {
                String url = base64.getString("src");
                if (!TextUtils.isEmpty(url)) {
                    saveSignature(url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        if (base64 != null && base64.has("base64")) {

            try {
                String base64String = base64.getString("base64");
                if (!TextUtils.isEmpty(base64String)) {
                    uploadSign(base64String);
                }
            } catch (JSONException e) {
                CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, getString(R.string.save_fail));
                e.printStackTrace();
            }
        }
    }

    /**
     * A team id shows the history and member buttons, which both depend on it.
     */
    @Override
    public void receiveTid(String tid) {
        history.setVisibility(View.VISIBLE);
        member.setVisibility(View.VISIBLE);
        this.tid = tid;
    }

    /**
     * Does nothing when no task id came with the launch.
     */
    @Override
    public void startToViewReport() {
        if (!TextUtils.isEmpty(taskId)) {
            Intent intent = new Intent();
            intent.setClass(this, ViewReportsActivity.class);
            intent.putExtra("tasktype", taskType);
            intent.putExtra("taskid", taskId);
            startActivity(intent);
        }
    }

    /**
     * Shared by all four image requests, so a newer request replaces the callbacks of one still
     * pending.
     */
    private JSFunction success, error;

    /**
     * Allows up to 12 images, with the camera offered in the grid. Chosen real paths are uploaded,
     * and the success callback receives a JSON array of uploaded names. Cancelling calls neither
     * callback.
     */
    @Override
    public void getLocalImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(true)
                .setMaxSelectNum(12)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // 结果回调，result为选择的媒体资源列表
                        ArrayList<String> filesBeUpLoad = new ArrayList<>();
                        for (LocalMedia media : result) {
                            filesBeUpLoad.add(media.getRealPath());
                        }
                        if (filesBeUpLoad.size() > 0) {
                            upLoadImages(filesBeUpLoad);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 用户取消选择
                    }
                });
    }

    /**
     * Opens the camera through goCamera, which asks for the permission first when needed.
     */
    @Override
    public void getTakePhotoImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        needCrop = false;
        goCamera();
    }

    @Override
    public void getCropTakePhotoImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        needCrop = true;
        goCamera();
    }

    /**
     * Same flow as getLocalImage but limited to one image.
     */
    @Override
    public void getPhotoImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        needCrop = false;
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(true)
                .setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // 结果回调，result为选择的媒体资源列表
                        ArrayList<String> filesBeUpLoad = new ArrayList<>();
                        for (LocalMedia media : result) {
                            filesBeUpLoad.add(media.getRealPath());
                        }
                        if (filesBeUpLoad.size() > 0) {
                            upLoadImages(filesBeUpLoad);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 用户取消选择
                    }
                });
    }

    /**
     * Single-image picker flow with needCrop set to true.
     */
    @Override
    public void getCropPhotoImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        needCrop = true;

        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(true)
                .setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // 结果回调，result为选择的媒体资源列表
                        ArrayList<String> filesBeUpLoad = new ArrayList<>();
                        for (LocalMedia media : result) {
                            filesBeUpLoad.add(media.getRealPath());
                        }
                        if (filesBeUpLoad.size() > 0) {
                            upLoadImages(filesBeUpLoad);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 用户取消选择
                    }
                });
    }





    /**
     * Posts a JSONObject with action "reset" on EventBus for any subscriber that tracks the app's
     * badge counts.
     */
    @Override
    public void changeBadge(String appKey, String count) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "reset");
            jsonObject.put("count", count);
            jsonObject.put("appkey", appKey);
            EventBus.getDefault().post(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any non-empty map must contain "type"; without it text is null and equals throws. Types "99"
     * and "102" close this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Map<String, String> map) {

        if (map != null && map.size() > 0) {
            String text = map.get("type");
            if (text.equals("99") || text.equals("102")) {
                finish();
            }
        }
    }

    /**
     * Same event shape as changeBadge with action "plus".
     */
    @Override
    public void addBadgeCount(String appKey, String count) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "plus");
            jsonObject.put("count", count);
            jsonObject.put("appkey", appKey);
            EventBus.getDefault().post(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same event shape with action "minus".
     */
    @Override
    public void reduceBadgeCount(String appKey, String count) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "minus");
            jsonObject.put("count", count);
            jsonObject.put("appkey", appKey);
            EventBus.getDefault().post(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void copyToPasteboard(String contentToCopy) {
        ClipboardUtil.clipboardCopyText(this, contentToCopy);
        Toast.makeText(this, R.string.copyed_successlfully, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads getdata() again; its answer clears refreshing, which onActivityResult sets on the
     * improve page. "true" shows and "false" hides the right button, and both re-measure the title
     * width. Any other value changes nothing.
     */
    @Override
    public void showButton(String paramenter) {
        mWebView.evaluateJavascript("getdata()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                refreshing = false;
            }
        });

        if (!TextUtils.isEmpty(paramenter)) {
            if (paramenter.equals("true")) {
                tvRight.setVisibility(View.VISIBLE);
                getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            } else if (paramenter.equals("false")) {
                tvRight.setVisibility(View.GONE);
                getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            }
        }
    }

    /**
     * A "medical" type opens the editable detail of a CheckItem built from dataid, text, images,
     * addtime, isedit and doctorname. Other type values do nothing. An object without "type" goes
     * whole to ViewCheckDetailFilter. A missing required key throws JSONException, which is logged
     * and opens nothing.
     */
    @Override
    public void onTransferItemClick(String taskDetail) {

        if (TextUtils.isEmpty(taskDetail)) return;

        try {
            Intent intent = new Intent();
            JSONObject jsonObject = new JSONObject(taskDetail);
            if (jsonObject.has("type")) {
                String type = jsonObject.getString("type");
                if (!TextUtils.isEmpty(type) && type.equals("medical")) {
                    intent.putExtra("taskid", taskId);

                    CheckItem checkItemBean = new CheckItem();

                    checkItemBean.setDataId(jsonObject.getString("dataid"));
                    String text = jsonObject.getString("text");
                    if (!TextUtils.isEmpty(text)) {
                        checkItemBean.setText(text);
                    }
                    JSONArray array = jsonObject.getJSONArray("images");
                    // Stays null for an empty images array, so the detail screen receives null
                    // rather than an empty list.
                    ArrayList<String> pics = null;
                    for (int i = 0; i < array.length(); i++) {

                        if (pics == null) {
                            pics = new ArrayList<>();
                        }
                        pics.add(array.getString(i));

                    }
                    checkItemBean.setPics(pics);
                    checkItemBean.setAddTimeStrFormat(jsonObject.getString("addtime"));
                    checkItemBean.setType(type);
                    checkItemBean.setEditable(jsonObject.getBoolean("isedit"));
                    String doctorName = jsonObject.getString("doctorname");
                    if (!TextUtils.isEmpty(doctorName)) {
                        checkItemBean.setDoctorName(doctorName);
                    }

                    intent.putExtra("checkItemBean", checkItemBean);
                    intent.setClass(this, ViewCheckDetailActivity.class);
                    // 10001 has no case of its own; an OK result still reaches the improve-page
                    // reload after the switch in onActivityResult.
                    startActivityForResult(intent, 10001);
                }
            } else {
                intent.putExtra("data", taskDetail);
                intent.setClass(this, ViewCheckDetailFilter.class);
                startActivityForResult(intent, 10001);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An OK result hides the right button and sets change, so leaving the improve page reports the
     * update.
     */
    @Override
    public void conclusionConfirm() {
        Intent intent = new Intent();
        intent.putExtra("taskid", taskId);
        intent.putExtra("editForWeb", true);
        intent.setClass(this, MasterDoctorClinicActivity.class);
        startActivityForResult(intent, CONCLUSIONREQUESTCODE);

    }

    @Override
    public void showSubmmitDialog() {
        showDeleteDialog();
    }

    /**
     * Answers through the page function clientInfo with a fixed client type, version code and
     * device type.
     */
    @Override
    public void getTransferClientInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("clienttype", "doctor");
            info.put("versioncode", "4.0.30");
            info.put("devicetype", "android");
            mWebView.loadUrl("javascript:clientInfo(" + info.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the stored doctor token and hands it to the page function tokenInfo as {"token": ...}.
     */
    @Override
    public void getToken() {

        JSONObject tokenJson = new JSONObject();
        try {
            String token = SharedPreferencesUtil.getShareString("doctorToken", DemoCache.getContext());
            tokenJson.put("token", token);
            mWebView.loadUrl("javascript:tokenInfo(" + tokenJson.toString() + ")");

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void showAlert(String title, String content, String cancelTitle, String confirmTitle, JSFunction cancelCallBack, JSFunction confirmCallBack) {
        showAlertDialog(title, content, cancelTitle, confirmTitle, cancelCallBack, confirmCallBack);
    }

    @Override
    public void hideRightButton() {
        tvRight.setVisibility(View.GONE);
    }

    /**
     * Marks the launch intent as a baseinfochange result now, so any later exit returns it unless
     * a setResult runs afterwards.
     */
    @Override
    public void transTaskRefresh() {
        if (intent != null) {
            intent.setAction("baseinfochange");
            intent.putExtra("taskid", taskId);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void showAlertMessage(String alertMessage) {

        UIAlertDialog.DividerIOSBuilder builder = new UIAlertDialog.DividerIOSBuilder(this);
        builder.setNegativeButton(
                getString(R.string.queding_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        UIAlertDialog dialog = builder.setTitle(getString(R.string.prompt)).setTitleTextColorResource(android.R.color.black).setTextSizeUnit(TypedValue.COMPLEX_UNIT_SP).setTitleTextSize(20).setMessage(alertMessage).setMessageTextColorResource(R.color.colorAlertMessage).create();
        dialog.setDimAmount(0.6f);
        dialog.show();
    }

    /**
     * Starts from the page's start date, or today when none is given, and clears the end choice so
     * the user must pick one. It opens on the start tab, and the range returns through the stored
     * callback.
     */
    @Override
    public void pickDate(Date startDate, Date endDate, JSFunction jsFunction) {
        pickDateCallback = jsFunction;
        currentStartDate = startDate;
        currentEndDate = endDate;

        endDateUserChoose=null;
        startDateUserChoose=null;

        updateDateUserChooseToCurrentDate();
        switchTab(true);
        pvCustomLunar.show();
    }

    /**
     * selected must be a numeric index, or parseInt throws. An empty or null list shows nothing
     * and keeps the previous callback. The new callback is stored before any choice can be made.
     */
    @Override
    public void showPicker(String title, ArrayList<String> pickerElem, String selected, JSFunction jsFunction) {
        if (!TextUtils.isEmpty(title)) tvPickerTitle.setText(title);
        else tvPickerTitle.setText("");
        if (pickerElem != null && pickerElem.size() > 0) {
            pvOptions.setPicker(pickerElem);

            if (!TextUtils.isEmpty(selected))
                pvOptions.setSelectOptions(Integer.parseInt(selected));
            pvOptions.show();
            optionPickCallback = jsFunction;
        }
    }

    @Override
    public void addTimeOk() {
        change = true;
    }

    /**
     * Caches the fetched token in DemoCache before passing it to the page; a failure only shows a
     * toast when the screen still exists.
     */
    @Override
    public void getDeviceToken(JSFunction jf) {

        CommonUtils.getToken(new CommonUtils.TokenValidate() {
            @Override
            public void onTokenSuccess(String token) {
                DemoCache.setToken(token);
                jf.execute(token);
            }

            @Override
            public void onTokenFail(String errorMsg) {
                if (isDestroyed()) return;
                if (!TextUtils.isEmpty(errorMsg)) {
                    CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, errorMsg);
                }

            }

        }, false, true, WebFlutterYiKaiChuFangActivity.this, MyApplication.getInstance().accountID, "4.0.30");
    }

    /**
     * Stores the callback and then goes through the camera permission check to the scanner.
     */
    @Override
    public void scanCode(JSFunction function) {
        scanFunction = function;
        getPress();
    }

    /**
     * Type "1" sends the article straight into the current chat. Otherwise a bottom menu is built
     * once and reused. Its handlers read the shareObject field when clicked, so a reused menu uses
     * the latest payload.
     */
    @Override
    public void shareWithInfo(JSONObject shareUrl, JSFunction success, JSFunction fail) {

        shareSuccessCallback = success;
        shareErrorCallback = fail;
        shareObject = shareUrl;

        if (shareObject.optString("type").equals("1")) {
            //发送分享消息
            sendMessageToPatient();
            return;
        }

        if(shareBottomDialog == null){
            shareBottomDialog = new ShareBottomDialog(this);

            shareBottomDialog.setOnMenuClickListener(new ShareBottomDialog.OnMenuClickListener() {


                @Override
                public void onMenuClick(int id) {

                    // Dismissal is delayed 250 ms so the menu closes after the chosen action has
                    // started.
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareBottomDialog.dismiss();
                        }
                    }, 250);

                    switch (id) {
                        // Menu ids: 3 is the mini-program card, 4 is the moments share, and 0 to 2
                        // are the in-app friend, team and patient pickers.
                        case 3:
                            weChatminiProgram();
                            break;

                        case 4:
                            weChatFriendShare(false);
                            break;
                        case 0:
                        case 1:
                        case 2:
                            shareInsideApp(id);
                            break;
                    }


                }

                // The keys are shifted on purpose: CONTENT carries the article title, TITLE
                // carries its source, and the original receiver account is forwarded when present.
                private void shareInsideApp(int id) {
                    Intent intent = new Intent();
                    switch (id) {
                        case 0:
                            intent.setClass(WebFlutterYiKaiChuFangActivity.this, SelectFriendForSendArticleActivity.class);
                            break;
                        case 1:
                            intent.setClass(WebFlutterYiKaiChuFangActivity.this, SelectTeamListForArticlesActivity.class);
                            break;

                        case 2:
                            intent.setClass(WebFlutterYiKaiChuFangActivity.this, ShareArticleToPatientAvtivity.class);
                            break;
                    }

                    String articleId = shareObject.optString("id");
                    String articleUrl = shareObject.optString("url");
                    String articleTitle = shareObject.optString("title");
                    String articleSource = shareObject.optString("from");
                    String articleThumb = shareObject.optString("image");

                    if (getIntent().hasExtra("receiveAccount")) {
                        intent.putExtra("receiveAccount", getIntent().getStringExtra("receiveAccount"));
                    }

                    intent.putExtra(ID, articleId);
                    intent.putExtra(URL, articleUrl);
                    intent.putExtra(CONTENT, articleTitle);
                    intent.putExtra(TITLE, articleSource);
                    intent.putExtra(THUMBNAIL, articleThumb);
                    startActivityForResult(intent, ARTICLE_MSG_RESULT);
                }

                /**
                 * 微信朋友分享工具
                 */
                private void weChatFriendShare(boolean b) {

                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(mContext, "未安装微信,无法分享", Toast.LENGTH_SHORT).show();
                    } else {
                        Platform.ShareParams shareParams = new Platform.ShareParams();
                        shareParams.setShareType(Platform.SHARE_WEBPAGE); // 网页类型

                        String imgUrl = shareObject.optString("image");
                        String Url = shareObject.optString("patientUrl");
                        String titleText = shareObject.optString("title");
                        String contentText = shareObject.optString("content");

                        if (TextUtils.isEmpty(titleText))
                            titleText = "";

                        shareParams.setTitle(titleText);

                        if (!TextUtils.isEmpty(contentText))
                            shareParams.setText(contentText);

                        if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                            shareParams.setImageUrl(imgUrl);
                        } else {
                            shareParams.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                        }


                        if (!TextUtils.isEmpty(Url) && Url.startsWith("http")) {
                            shareParams.setUrl(Url);

                            Platform wechat = ShareSDK.getPlatform(b ? Wechat.NAME : WechatMoments.NAME);
                            wechat.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(Platform platform, int i) {

                                }
                            });
                            wechat.share(shareParams);

                        } else {
                            Toast.makeText(WebFlutterYiKaiChuFangActivity.this, "url不合法", Toast.LENGTH_SHORT).show();
                            shareErrorCallback.execute("url不合法");
                        }

                    }

                }
            });
        }

        if(!shareBottomDialog.isShowing()){
            shareBottomDialog.show();
        }

    }

    private IWXAPI api;
    private Bitmap bitmap;

    private JSFunction shareSuccessCallback, shareErrorCallback;
    private JSFunction optionPickCallback, pickDateCallback;

    private Subscription subscription;

    private String medicalNo;

    /**
     * Write opens the article editor for REQUEST_SEND_OR_ARTICLE; library answers "1" through the
     * callback that showArticleAlert stored.
     */
    private void initDialog() {
        dialog = new ChooseSendSourceDialog(this);
        dialog.setmListener((View view) -> {
            switch (view.getId()) {
                case R.id.write_ll://撰写

                    Intent intent = new Intent(this, SendArticleActivity.class);

                    startActivityForResult(intent, REQUEST_SEND_OR_ARTICLE);
                    dialog.dismiss();
                    break;
                case R.id.text_ll://文库
                    showArticleAlertSuccess.execute("1");
                    dialog.dismiss();
                    break;
                case R.id.close_img://关闭
                    dialog.dismiss();
                    break;
            }
        });
    }



    /**
     * Stores both callbacks before showing the chooser so its library button has a callback to
     * run.
     */
    @Override
    public void showArticleAlert(JSFunction showArticalSuccess, JSFunction showArticalFail) {
        showArticleAlertSuccess = showArticalSuccess;
        showArticleAlertFail = showArticalFail;
        showChooseDialog();
    }

    /**
     * btnNames must hold at least two strings, cancel first and confirm second. A shorter array
     * throws before the callback is stored and is only logged. Clearing fromPdf makes confirm
     * answer "2" instead of opening the article list.
     */
    @Override
    public void showConsultMsgBox(JSONObject showConsultMsgBox, JSFunction msgBoxFinish) {

        try {
            if (showConsultMsgBox != null) {
                List<String> btnNames = new ArrayList<>();
                JSONArray array = showConsultMsgBox.optJSONArray("btnNames");
                for (int i = 0; i < array.length(); i++) {
                    btnNames.add((String) array.get(i));
                }


                createEndDialog(showConsultMsgBox.optString("title"), showConsultMsgBox.optString("content"), btnNames.get(0), btnNames.get(1), this);

            }
            fromPdf = false;
            consultMsgBoxFinish = msgBoxFinish;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pushToMyArticlePublish() {
        startActivity(new Intent(mContext, ArticleActivity.class));
    }

    /**
     * Does nothing when no view has focus, because a focused view's window token is needed to hide
     * the keyboard.
     */
    @Override
    public void hideKeyBoard() {
        View view = getCurrentFocus();
        if (view != null) {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 直接把文章消息发给当前会话
     */
    private void sendMessageToPatient() {
        if (!getIntent().hasExtra("receiveAccount")) return;
        if (!getIntent().hasExtra("sessiontype")) return;

        int sessionType = getIntent().getIntExtra("sessiontype", -1);
        if (sessionType == -1) return;

        boolean isP2P = sessionType == 0;
        String receiveAccount = getIntent().getStringExtra("receiveAccount");

        ArticleAttachment attachment = new ArticleAttachment();
        // Same field shift as shareInsideApp: the attachment title is the article's source and its
        // content is the article title.
        attachment.setTitle(shareObject.optString("from"));
        attachment.setContent(shareObject.optString(TITLE));
        attachment.setThumbnail(shareObject.optString("image"));
        attachment.setId(shareObject.optString(ID));
        attachment.setUrl(shareObject.optString(URL));

        IMMessage message = MessageBuilder.createCustomMessage(receiveAccount,
                isP2P ? SessionTypeEnum.P2P : SessionTypeEnum.Team,
                getResources().getString(R.string.articleinfo), attachment);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        EventBus.getDefault().post(message);
        shareSuccessCallback.execute();
    }


    /**
     * Runs the page callback when one was given; the subclasses in showAlertDialog also dismiss
     * the dialog that getDialog returns.
     */
    protected class ActionListener implements View.OnClickListener {
        private Dialog dialog;

        public Dialog getDialog() {
            return dialog;
        }

        private JSFunction action;

        public ActionListener(Dialog dialog, JSFunction action) {
            this.action = action;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            if (action != null) {
                action.execute();
            }
        }
    }

    /**
     * Skipped while deleteDialog is showing. Otherwise a new dialog is built each time and stored
     * in deleteDialog. An empty title hides the title view, and each button runs its JS callback
     * and then closes the dialog.
     */
    private void showAlertDialog(String title, String content, String cancel, String sure, JSFunction cancelFunction, JSFunction sureFunction) {
        if (deleteDialog != null && deleteDialog.isShowing())
            return;
        View view = LayoutInflater.from(this).inflate(R.layout.web_alert_dialog, null);
        content_tv = (TextView) view.findViewById(R.id.content_tv);
        desc_tv = (TextView) view.findViewById(R.id.desc_tv);

        if (!TextUtils.isEmpty(title)) {
            content_tv.setText(title);

        } else {
            content_tv.setVisibility(View.GONE);
        }

        desc_tv.setText(content);
        buttonSubmmit = (Button) view.findViewById(R.id.commit_btn);
        buttonSubmmit.setText(sure);
        deleteDialog = new Dialog(this, R.style.transparentFrameWindowStyle);


        Button commit = (Button) view.findViewById(R.id.cancel_btn);
        commit.setText(cancel);
        commit.setOnClickListener(new ActionListener(deleteDialog, cancelFunction) {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                getDialog().dismiss();
            }
        });

        buttonSubmmit = (Button) view.findViewById(R.id.commit_btn);
        buttonSubmmit.setOnClickListener(new ActionListener(deleteDialog, sureFunction) {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                getDialog().dismiss();
            }
        });
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setContentView(
                view,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );
        deleteDialog.getWindow().setGravity(Gravity.CENTER);
        deleteDialog.show();
    }


    /**
     * Built only on the first call; later calls show the same dialog with the first call's title,
     * content and button texts. It is 86.13% of the screen wide. Cancel answers "1". Confirm opens
     * the article list after a submission, or answers "2".
     */
    private void createEndDialog(String title, String content, String cancel, String confirm, Context context) {
        if (endDialog == null) {
            endDialog = new Dialog(context, R.style.dialog);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_cancel:
                            endDialog.dismiss();
                            if (consultMsgBoxFinish != null) {
                                consultMsgBoxFinish.execute("1");

                            }
                            break;
                        case R.id.tv_queding:
                            endDialog.dismiss();
                            if (fromPdf) {
                                pushToMyArticlePublish();
                            } else if (consultMsgBoxFinish != null) {
                                consultMsgBoxFinish.execute("2");

                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            endDialog.setContentView(R.layout.zixun_relative_dialog);
            endDialog.setCanceledOnTouchOutside(false);
            endDialog.getWindow().getAttributes().width = (int) (com.gartaro.mingjiaonline_doctor.ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView titleTextView = endDialog.findViewById(R.id.tv_title);
            titleTextView.setText(title);
            TextView tvZixunTipContent = endDialog.findViewById(R.id.tv_zixun_tip_content);
            tvZixunTipContent.setText(content);
            TextView tvCancel = endDialog.findViewById(R.id.tv_cancel);
            tvCancel.setText(cancel);
            tvCancel.setOnClickListener(onClickListener);
            TextView tvQueding = endDialog.findViewById(R.id.tv_queding);
            tvQueding.setText(confirm);
            tvQueding.setOnClickListener(onClickListener);
        }
        if (!endDialog.isShowing()) {
            endDialog.show();
        }
    }


    /**
     * Gives the spacer view the keyboard's height so content sits above the keyboard, and
     * collapses it to 0 when the keyboard closes.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (needadjustsize) {
            if (height > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyboardHeight.getLayoutParams();
                params.height = height;
                keyboardHeight.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyboardHeight.getLayoutParams();
                params.height = 0;
                keyboardHeight.setLayoutParams(params);
            }
        }
    }

    /**
     * Keeps the subscription so showDeleteDialog and onBackPressed can cancel a submit still in
     * flight. On success it sets change, closes the dialog, shows the server message in the
     * display language and leaves through onBackPressed 500 ms later.
     */
    private void submmitTransfer() {
        subscription = apiService.submmitTransfer(taskId, MyApplication.getInstance().accountID).map(new HttpResultFunc<SubmitTransferDataBean>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SubmitTransferDataBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroyed())
                    HttpExceptionUtil.retrofitException(e, WebFlutterYiKaiChuFangActivity.this, new HttpExceptionUtil.IReconnect() {

                        @Override
                        public void sure() {

                        }

                        @Override
                        public void cancel() {
                            String error = e.getMessage();
                            if (!TextUtils.isEmpty(error)) {
                                CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, error);
                            }
                        }
                    });
            }

            @Override
            public void onNext(SubmitTransferDataBean responseBase) {
                if (isDestroyed())
                    return;
                change = true;

                if (deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }

                String text;


                // Language code 1 shows the Chinese server message and any other code the English
                // one.
                if (LocalManageUtil.getRealdisplayLanguageStr(WebFlutterYiKaiChuFangActivity.this) == 1) {
                    text = responseBase.getMsg();
                } else {
                    //英语
                    text = responseBase.getMsg_en();
                }


                if (!TextUtils.isEmpty(text))
                    CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, text, false);

                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed())
                            onBackPressed();
                    }
                }, 500);

            }
        });
    }

    private Dialog endDialog;

    /**
     * Extra headers for the first load and for reloads in onNewIntent.
     */
    private Map<String, String> map;
    /**
     * Parallel lists filled by the S/ and A/ schemes; index i of methodtexts labels the script at
     * index i of methodjs.
     */
    private List<String> methodtexts = new ArrayList<>();
    private List<String> methodjs = new ArrayList<>();
    private ActionSheet.Builder actionSheetbuilder;
    private final int CONCLUSIONREQUESTCODE = 10004;
    /**
     * Popup index of the image item; the other popup codes are 1 for the summary and 2 for the
     * check report.
     */
    private final int IMAGEONCLICKCODE = 0;
    private File mFileTemp;
    private File mFileCrop;


    private String signUrl;
    private static final int REQUEST_SEND_OR_ARTICLE = 8;

    private String checkId;
    /**
     * Set when the page asks to hide navigation before it has finished loading; onPageFinished
     * performs the hide and clears it.
     */
    private boolean hideNavigation;

    /**
     * Set after an article submission so the end dialog's confirm opens the article list;
     * showConsultMsgBox clears it.
     */
    private boolean fromPdf;
    private JSFunction consultMsgBoxFinish;
    /**
     * The launch intent saved in processLogic; onBackPressed and transTaskRefresh add an action
     * and task id to it and return it as the result.
     */
    private Intent intent;
    //语音
    private JSFunction voiceSuccess;
    private JSFunction voiceFailure;

    /**
     * Stores the callbacks and then starts recording through the microphone permission check.
     */
    @Override
    public void getTextByVoice(JSFunction voiceSuccess, JSFunction voiceFailure) {
        this.voiceSuccess = voiceSuccess;
        this.voiceFailure = voiceFailure;
        getVoicePress();
    }



    /**
     * Answers "zh" for display language code 1 and "en" for any other code.
     */
    @Override
    public void getSysLanguage(JSFunction sysLanguage) {
        int realdisplayLanguage = LocalManageUtil.getRealdisplayLanguageStr(this);
        String language=(realdisplayLanguage == 1) ? "zh" : "en";
        sysLanguage.execute(language);
    }

    private int VOICE_OK = 998;
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    /**
     * Runtime permission exists from API 23 (SDK_INT > 22); older versions record at once.
     */
    private void getVoicePress() {
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
            } else {
                recordVoice();
            }
        } else {
            recordVoice();
        }
    }

    private int CAMERA_OK = 999;

    /**
     * Routes each request code back into the step that asked for the permission. A denied
     * microphone is silent, and a denied camera for photos opens a settings dialog. Denied storage
     * shows a toast, and a denied camera for scanning answers the page with "".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == VOICE_OK) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getVoicePress();

            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goCamera();
            } else {
                final UIAlertDialog.DividerIOSBuilder mDialog = new UIAlertDialog.DividerIOSBuilder(this)
                        .setTitle("权限申请")
                        .setTitleTextSize(16).setMessageTextSize(18).setMinHeight(ScreenUtil.dip2px(200))
                        .setMessage("在应用设置-权限中开启拍照权限，以正常使用").setPositiveButton(
                                R.string.settings,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri uri = Uri.parse("package:" + getPackageName());
                                        Intent NetSettintent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                        startActivity(NetSettintent);
                                    }
                                })
                        .setPositiveButtonTextColorResource(R.color.blue_redpacket)
                        .setCanceledOnTouchOutside(false);
                UIAlertDialog dialog = mDialog.create();
                dialog.setDimAmount(0.6f);
                dialog.show();
            }
        } else if (requestCode == REQUEST_CODE_WRITE_FILE_WEB) {
            if (CommonUtils.verifyPermissions(grantResults)) {
                startDownload();
            } else {
                CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, "没有权限无法保存图片哦", true);

            }
        } else if (requestCode == REQUEST_CODE_WRITE_FILE_WEB_PIC) {
            if (CommonUtils.verifyPermissions(grantResults)) {
                savePic();
            } else {
                CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, "没有权限无法保存图片哦", true);

            }
        } else if (requestCode == CAMERA_OK) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPress();

            } else {
                scanFunction.execute("");
            }
        }
    }

    private boolean needCrop;
    private JSFunction scanFunction;


    //听写UI
    private RecognizerDialog iatDialog;
    //听写
    private SpeechRecognizer mIat;

    /**
     * Every use of keyboardHeightProvider is guarded by this flag, because the provider exists
     * only when it is true.
     */
    private boolean needadjustsize;
    private KeyboardHeightProvider keyboardHeightProvider;
    private View keyboardHeight;
    private final int INSPECTIONCLICKCODE = 2;//检查报告补充
    private final int SUMMARYCLICKCODE = 1;//病情描述补充
    private ProgressBar progressBar;
    /**
     * Request codes for the three improve editors, 10000 for images, 10001 for the summary and
     * 10002 for the check report.
     */
    private final int IMPROVEIMAGEREQUESTCODE = 10000;
    private final int IMPROVESUMMARYREQUESTCODE = 10001;
    private final int IMPROVEINSPECTIONREQUESTCODE = 10002;




    /**
     * 初始化Spinner。
     */
    private void initOptionsPickerView() {
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (optionPickCallback != null)
                    optionPickCallback.execute(String.valueOf(options1));
            }
        }).setLayoutRes(R.layout.pickerview_custom_options_common, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = v.findViewById(R.id.tv_finish);
                final TextView tvCancel = v.findViewById(R.id.tv_cancel);

                tvPickerTitle = v.findViewById(R.id.tv_pick_title);

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvOptions.dismiss();
                    }
                });


                tvFinish.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pvOptions.returnData();
                        pvOptions.dismiss();
                    }
                });

            }
        }).setDividerColor(getResources().getColor(R.color.view_line_item)).setLineSpacingMultiplier(2f)
                .setOutSideCancelable(true).setContentTextSize(16)
                .build();
    }

    /**
     * 初始化时间选择器。
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);

        pvCustomLunar = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // On finish the wheel value is saved into the active tab first. Then an end date
                // must exist and must not be before the start, otherwise isConfirm resets and the
                // picker stays open. Both dates return as "yyyy/MM/dd".
                if (isConfirm) {

                    if (startDateIndicator.getVisibility() == View.VISIBLE) {
                        updateStartDateUserChoose(date);
                    } else {
                        updateEndDateUserChoose(date);
                    }


                    if (endDateUserChoose == null) {
                        isConfirm = false;
                        CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, getString(R.string.choose_end_date));
                        return;
                    }

                    int timeCompare = endDateUserChoose.compareTo(startDateUserChoose);

                    if (timeCompare < 0) {
                        isConfirm = false;
                        CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, getString(R.string.end_date_can_less_than_start_date));
                        return;
                    }


                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                    String startDateText = format.format(startDateUserChoose);
                    String endDateText = format.format(endDateUserChoose);
                    if (pickDateCallback != null)
                        pickDateCallback.execute(startDateText, endDateText);

                    pvCustomLunar.dismiss();


                } else {

                    // A tab tap saves the current wheel into the tab being left and moves to the
                    // other one.
                    if (startDateIndicator.getVisibility() != View.VISIBLE) {
                        updateEndDateUserChoose(date);
                        switchTab(true);
                    } else {
                        updateStartDateUserChoose(date);
                        switchTab(false);
                    }
                }

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final TextView tvCancel = v.findViewById(R.id.tv_cancel);
                        RelativeLayout rlStart = v.findViewById(R.id.rl_start);
                        RelativeLayout rlEnd = v.findViewById(R.id.rl_end);
                        tvStartDateLable = v.findViewById(R.id.tv_start);
                        tvEndDateLable = v.findViewById(R.id.tv_end);

                        startDateIndicator = v.findViewById(R.id.v_start_date_indicator);
                        endDateIndicator = v.findViewById(R.id.v_end_date_indicator);

                        rlStart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (startDateIndicator.getVisibility() != View.VISIBLE) {
                                    pvCustomLunar.returnData();
                                }
                            }
                        });


                        rlEnd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (endDateIndicator.getVisibility() != View.VISIBLE) {
                                    pvCustomLunar.returnData();
                                }

                            }
                        });

                        tvFinish.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                isConfirm = true;
                                pvCustomLunar.returnData();
                            }
                        });


                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomLunar.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(getString(R.string.picker_year), getString(R.string.picker_month), getString(R.string.picker_day), "", "", "")
                .isCenterLabel(false)
                .setLineSpacingMultiplier(2f)
                .setDividerColor(getResources().getColor(R.color.view_line_item))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }


    /**
     * Stored as a clone because Date is mutable, so later changes to the passed object cannot
     * alter the saved choice.
     */
    private void updateEndDateUserChoose(Date date) {
        this.endDateUserChoose = (Date) date.clone();

    }


    private void updateStartDateUserChoose(Date date) {
        this.startDateUserChoose = (Date) date.clone();
    }


    /**
     * true start  false end
     */
    private void switchTab(boolean tabState) {
        isConfirm = false;


        if (tabState) {
            tvStartDateLable.setTextColor(Color.parseColor("#ff242424"));
            startDateIndicator.setVisibility(View.VISIBLE);
            tvEndDateLable.setTextColor(Color.parseColor("#ff999999"));
            endDateIndicator.setVisibility(View.GONE);
        } else {
            tvEndDateLable.setTextColor(Color.parseColor("#ff242424"));
            endDateIndicator.setVisibility(View.VISIBLE);
            tvStartDateLable.setTextColor(Color.parseColor("#ff999999"));
            startDateIndicator.setVisibility(View.GONE);
        }

        if (tabState) {
            Calendar startTimeCalendarInstance = Calendar.getInstance();
            startTimeCalendarInstance.setTime(startDateUserChoose);
            pvCustomLunar.setDate(startTimeCalendarInstance);
        } else {
            if (endDateUserChoose != null) {
                Calendar endTimeCalendarInstance = Calendar.getInstance();
                endTimeCalendarInstance.setTime(endDateUserChoose);
                pvCustomLunar.setDate(endTimeCalendarInstance);
            } else if (currentEndDate != null) {
                // Copies the page's end date into the user's choice, so confirming without
                // touching the wheel still has an end date.
                updateEndDateUserChoose(currentEndDate);
                Calendar endTimeCalendarInstance = Calendar.getInstance();
                endTimeCalendarInstance.setTime(endDateUserChoose);
                pvCustomLunar.setDate(endTimeCalendarInstance);

            } else {
                Calendar endTimeCalendarInstance = Calendar.getInstance();
                pvCustomLunar.setDate(endTimeCalendarInstance);
            }
        }
    }


    /**
     * Starts from the page's start date or today, and always clears the end choice.
     */
    private void updateDateUserChooseToCurrentDate() {
        if (currentStartDate != null) {
            updateStartDateUserChoose(currentStartDate);
        } else {
            startDateUserChoose = Calendar.getInstance().getTime();
        }
        endDateUserChoose = null;
    }



    /**
     * 提交确认弹窗
     **/
    protected void showDeleteDialog() {
        if (deleteDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.submit_dialog, null);
            content_tv = (TextView) view.findViewById(R.id.content_tv);
            desc_tv = (TextView) view.findViewById(R.id.desc_tv);

            //此时根据中英文区别进行适配
            int realdisplayLanguage = LocalManageUtil.getRealdisplayLanguageStr(this);

            if (realdisplayLanguage == 1) {
                content_tv.setText(R.string.once_submmit_cannot_modify);

                desc_tv.setText(R.string.confirm_summit);
                desc_tv.setTextSize(18);
                desc_tv.setTextColor(0xff333333);
            } else {

                desc_tv.setVisibility(View.GONE);

                content_tv.setText(getString(R.string.once_submmit_cannot_modify) + "," + getString(R.string.confirm_summit));
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) content_tv.getLayoutParams();
                layoutParams.bottomMargin = (int) (20 * getResources().getDisplayMetrics().density);
                content_tv.setLayoutParams(layoutParams);
            }

            buttonSubmmit = (Button) view.findViewById(R.id.commit_btn);
            buttonSubmmit.setText(R.string.image_confirm);
            deleteDialog = new Dialog(this, R.style.transparentFrameWindowStyle);

            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog.dismiss();
                }
            });

            Button commit = (Button) view.findViewById(R.id.cancel_btn);
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog.dismiss();
                }
            });
            buttonSubmmit = (Button) view.findViewById(R.id.commit_btn);
            buttonSubmmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }

                    buttonSubmmit.setClickable(false);

                    submmitTransfer();
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.setContentView(
                    view,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            );
            deleteDialog.setCanceledOnTouchOutside(true);
        } else {
            buttonSubmmit.setClickable(true);
            if (deleteDialog.isShowing() && !isFinishing()) {
                deleteDialog.dismiss();
            }
        }
        deleteDialog.show();
    }


    /**
     * Releases the speech recognizer, saves the current display language, closes the keyboard
     * provider and unregisters from EventBus, matching the setup in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();

        LocalManageUtil.saveSelectLanguage(this, LocalManageUtil.getRealdisplayLanguageStr(this));

        if (needadjustsize) {
            keyboardHeightProvider.close();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Applies the saved locale first and then wraps the context for ViewPump, so font injection
     * works on the localized context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));
    }

    //处理摄像头权限
    private void getPress() {
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_OK);
            } else {
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra(ONLYSCANFORWEB, true);
                startActivityForResult(intent, SCANNER_RESULT);
            }
        } else {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra(ONLYSCANFORWEB, true);
            startActivityForResult(intent, SCANNER_RESULT);
        }
    }

    /*
     * 语音
     * */
    private void recordVoice() {
        mIatResults.clear();
        // 设置参数
        setParam();
        // 显示听写对话框
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    /**
     * Reads settings from the "mycloud" preferences with these defaults: mandarin, 4000 ms of
     * silence before speech and 1000 ms after it. "en_us" switches to English and any other value
     * is used as the Chinese accent. Results come back as JSON without punctuation, and the audio
     * is saved as a wav file.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        String lag = mSharedPreferences.getString(
                "iat_language_preference", "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString(
                "iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString(
                "iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }


    /**
     * Keyed by each result's sn so segments keep their arrival order and a repeated sn replaces
     * its earlier text.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();


    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener=new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            voiceFailure.execute(error.getPlainDescription(true));
        }

    };


    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Log.d(TAG, "初始化失败，错误码：" + code);
            }
        }
    };


    /**
     * Extracts this segment's text and records it under its sn. Only the current segment's text is
     * sent to the page, so the page receives the transcript piece by piece, and empty segments are
     * skipped.
     */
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

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        if (!TextUtils.isEmpty(text))
            voiceSuccess.execute(text);
    }


    /**
     * Shows an explanation dialog first when the system says a rationale should be shown, and asks
     * directly otherwise; the result arrives in onRequestPermissionsResult.
     */
    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new androidx.appcompat.app.AlertDialog.Builder(this).setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(WebFlutterYiKaiChuFangActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    protected void goCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.CAMERA, getString(R.string.mis_permission_rationale_camera), REQUEST_CAMERA_PERMISSION);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try { // Launch camera to take photo for selected contact
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".mis.fileprovider", mFileTemp) : Uri.fromFile(mFileTemp));
                else
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, InternalStorageContentProvider.CONTENT_URI);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    private JSFunction showArticleAlertSuccess;
    private JSFunction showArticleAlertFail;

    /**
     * On RESULT_OK the request code is dispatched. Then, on the improve page, the cached summary
     * is cleared and the page refreshed for any code. A non-OK result only matters for the
     * scanner, which answers with no arguments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    ArrayList<String> paths = (ArrayList<String>) Matisse.obtainPathResult(data);
                    if (paths != null && paths.size() > 0) {
                        upLoadImages(paths);
                    }
                    break;
                case ARTICLE_MSG_RESULT:
                    setResult(RESULT_OK, data);
                    if (shareSuccessCallback != null) {
                        shareSuccessCallback.execute();
                    }
                    break;
                case 1011:
                    finish();
                    break;
                case IMPROVEIMAGEREQUESTCODE:
                    mWebView.loadUrl("javascript:refresh()");
                    break;
                case CONCLUSIONREQUESTCODE:
                    tvRight.setVisibility(View.GONE);
                    getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
                    change = true;
                    break;
                case REFRESHCODE:
                    mWebView.loadUrl("javascript:refresh()");
                    break;
                case SCANNER_RESULT:
                    // An OK scanner result is expected to carry data with a "result" extra.
                    String result = data.getStringExtra("result");
                    scanFunction.execute(result);
                    break;
                case REQUEST_SEND_OR_ARTICLE:
                    fromPdf = true;
                    createEndDialog("温馨提示", "文章已提交后台审核，您可以在「我的文章」查看审核结果",
                            getString(R.string.i_know2), getString(R.string.go_and_look), this);
                    break;
            }

            // 完善资料页面返回后重新拉取数据
            if (mTitle.getText().equals(getString(R.string.task_doc_improve))) {
                refreshing = true;
                patientBaseInfo = null;
                summaryPics = null;
                summaryText = null;
                summaryDataId = null;
                mWebView.loadUrl("javascript:refresh()");
            }
        } else if (requestCode == SCANNER_RESULT) {
            scanFunction.execute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传多图片
     */
    private void upLoadImages(ArrayList<String> filesBeUpLoad) {

        if (NetworkUtil.getNetworkConnectionStatus(this)) {

            showWeiXinLoading();

            CommonUtils.upLoadMultiImages(filesBeUpLoad, new CommonUtils.MultiPicCallBack() {


                WeakReference<Context> contextWeakReference = new WeakReference<>(WebFlutterYiKaiChuFangActivity.this);

                @Override
                public void resultCall(Map<Integer, String> filenameBeUpload) {
                    if (contextWeakReference.get() == null) return;
                    JSONArray uploadArray = new JSONArray();
                    for (int i = 0; i < filesBeUpLoad.size(); i++) {
                        uploadArray.put(filenameBeUpload.get(i));
                    }

                    DissWeiXinLoading();
                    if (success != null)
                        success.execute(uploadArray.toString());
                }

                @Override
                public void resultError(ClientException clientExcepion, ServiceException serviceException) {
                    if (contextWeakReference.get() == null) return;
                    DissWeiXinLoading();

                    if (null != clientExcepion && !TextUtils.isEmpty(clientExcepion.getMessage())) {
                        if (error != null) error.execute(clientExcepion.getMessage());
                    }
                    if (null != serviceException && !TextUtils.isEmpty(serviceException.getMessage())) {
                        if (error != null) error.execute(serviceException.getMessage());
                    }

                }
            });

        } else {
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }

    }


    /**
     * Built once with no dim. It is not cancelable because dialogCancelOutSide returns false; a
     * subclass may override that.
     */
    public void showWeiXinLoading() {
        if (null == mUIProgressDialog) {
            mUIProgressDialog = new UIProgressDialog.WeChatBuilder(mContext).setMessage(0)
                    .setIndeterminateDrawable(R.drawable.dialog_loading_wei_bo)
                    .setBackgroundRadiusResource(R.dimen.dp_radius_loading).create();
            mUIProgressDialog.setDimAmount(0);
            if (!dialogCancelOutSide()) {
                mUIProgressDialog.setCancelable(false);
            }
        }

        if (!mUIProgressDialog.isShowing()) {
            mUIProgressDialog.show();
        }
    }

    /**
     * Skips the dismiss after destruction so a late callback does not touch a window that has
     * gone.
     */
    public void DissWeiXinLoading() {

        if (!isDestroyed()) {
            if (mUIProgressDialog != null && mUIProgressDialog.isShowing()) {
                mUIProgressDialog.dismiss();
            }
        }
    }

    protected boolean dialogCancelOutSide() {
        return false;
    }

    /**
     * Image URL taken from the last long-pressed image; savePic returns without action while it is
     * empty.
     */
    private String webSavePicUrl;

    /**
     * Requires the messaging app and an http URL, otherwise a toast appears and the page's error
     * callback runs. The card opens the article detail path with the article id. A thumbnail is
     * loaded on a pool thread, because Picasso's get() blocks, then scaled to 200 by 200 and sent
     * as a chat request.
     */
    private void weChatminiProgram() {

        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, "未安装微信,无法分享", Toast.LENGTH_SHORT).show();
        } else {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            //小程序所用类型
            shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);

            String imgUrl = shareObject.optString("image");
            String Url = shareObject.optString("url");
            String titleText = shareObject.optString("title");

            if (TextUtils.isEmpty(titleText))
                titleText = "";

            shareParams.setTitle(titleText);

            if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                shareParams.setImageUrl(imgUrl);
            } else {
                shareParams.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            }

            if (!TextUtils.isEmpty(Url) && Url.startsWith("http")) {

                shareParams.setUrl(Url);

                String articleId = shareObject.optString("id");

                String path = "/pages/healthEducation/ArticleDetail?id=" + articleId;//详情页路径
                shareParams.setWxUserName(WECHAT_MINI_PROGRAM_ID);//原始id
                shareParams.setWxPath(path);//详情页路径

                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = Url; // 兼容低版本的网页链接
                miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
                miniProgramObj.userName = WECHAT_MINI_PROGRAM_ID;     // 小程序原始id
                miniProgramObj.path = path;            //小程序页面路径

                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

                msg.title = titleText;// 小程序消息title

                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // A missing or "null" image URL, or a failed load, falls back to the
                            // launcher icon so the card always has a thumbnail.
                            if (!TextUtils.isEmpty(imgUrl) && !imgUrl.equals("null")) {
                                bitmap = Picasso.get().load(imgUrl).get();

                                if (bitmap == null) {
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                                }

                            } else {
                                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            }

                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                            msg.thumbData = Bitmap2Bytes(thumbBmp);    // 小程序消息封面图片

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The current time serves as the transaction id so each request is
                            // distinct.
                            req.transaction = "" + System.currentTimeMillis();  //transaction字段用于唯一标识一个请求
                            req.message = msg;
                            req.scene = 0; // 目前支持会话

                            api.sendReq(req);

                            bitmap.recycle();


                        } catch (IOException e) {
                            e.printStackTrace();
                            runOnUiThread(() -> shareErrorCallback.execute(e.getMessage()));
                        }
                    }

                });


            } else {
                Toast.makeText(this, "url不合法", Toast.LENGTH_SHORT).show();
                shareErrorCallback.execute("url不合法");
            }

        }
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect on the output.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Asks for storage permission from API 23 when it is missing; the grant continues through
     * REQUEST_CODE_WRITE_FILE_WEB_PIC to savePic.
     */
    private void checkSavePicPermission() {
        boolean permission = CommonUtils.hasSelfPermissions(this, permissions);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permission) {
            requestPermissions(permissions, REQUEST_CODE_WRITE_FILE_WEB_PIC);
        } else {
            savePic();
        }
    }

    /**
     * Downloads on a new thread and reports success or failure with a toast on the UI thread.
     */
    private void savePic() {
        if (TextUtils.isEmpty(webSavePicUrl)) return;
        new Thread(() -> {
            Uri imageUri = ImageDownloader.downloadAndSaveToGallery(this,webSavePicUrl );
                runOnUiThread(()->{
                    if (imageUri != null) {
                        Toast.makeText(this, "图片保存成功", Toast.LENGTH_SHORT).show();
                        Log.d("ImageDownloader", "Saved URI: " + imageUri.toString());
                    } else {
                        Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                    });
        }).start();

    }

    /**
     * Copies the file under a millisecond-based name into the app's picture folder on a pool
     * thread, then broadcasts a media scan so galleries list it.
     */
    private void saveToPhone(File file) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed()) return;

                    if (null == file || !file.exists()) return;

                    File dest = new File(AppConstants.savePicPath, new Date().getTime() + ".png");

                    CommonUtils.copyfile(file, dest, true);

                    WebFlutterYiKaiChuFangActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(dest);
                            intent.setData(uri);
                            sendBroadcast(intent);
                            CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, getString(R.string.update_success) + dest.getAbsolutePath(), false);
                        }
                    });

                }
            });


        } else {
            CommonUtils.showToast(this, "保存失败外部存储未挂载");
        }
    }

    /**
     * Separate request codes let onRequestPermissionsResult tell a PDF download from an image
     * save.
     */
    private static final int REQUEST_CODE_WRITE_FILE_WEB = 1110;
    private static final int REQUEST_CODE_WRITE_FILE_WEB_PIC = 11110;
    final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Download starts at once when the permission is held or the device is below API 23.
     */
    private void checkPermission() {
        boolean permission = CommonUtils.hasSelfPermissions(this, permissions);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permission) {
            requestPermissions(permissions, REQUEST_CODE_WRITE_FILE_WEB);
        } else {
            startDownload();
        }

    }

    /**
     * The file name is the last segment of the URL after '/'; for ".../a/report.pdf" it is
     * "report.pdf", and a query string would stay in the name. setPassIfAlreadyCompleted(false)
     * fetches the file again even when it is already there. Callbacks run on the UI thread, and
     * the task end restores the button and closes the loading dialog.
     */
    private void startDownload() {

        showWeiXinLoading();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String[] str = pdfUrl.split("/");
            String fileName = str[str.length - 1];

            DownloadTask task = new DownloadTask.Builder(pdfUrl,
                    new File(AppConstants.savePdfPath))
                    .setFilename(fileName)
                    .setPassIfAlreadyCompleted(false).setAutoCallbackToUIThread(true)
                    .build();

            task.enqueue(new DownloadListener() {

                @Override
                public void taskStart(DownloadTask task) {

                }

                @Override
                public void connectTrialStart(DownloadTask task, Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectTrialEnd(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void downloadFromBeginning(DownloadTask task, BreakpointInfo info, ResumeFailedCause cause) {

                }

                @Override
                public void downloadFromBreakpoint(DownloadTask task, BreakpointInfo info) {

                }

                @Override
                public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void fetchStart(DownloadTask task, int blockIndex, long contentLength) {

                }

                @Override
                public void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes) {

                }

                @Override
                public void fetchEnd(DownloadTask task, int blockIndex, long contentLength) {

                }

                @Override
                public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {


                    if (isDestroyed()) return;

                    tvRight.setClickable(true);
                    DissWeiXinLoading();


                    if (cause.equals( EndCause.COMPLETED)) {
                        CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, getString(R.string.update_success) + task.getFile().getAbsolutePath());
                    } else {
                        String error = realCause != null ? realCause.getMessage() : null;
                        if (!TextUtils.isEmpty(error))
                            CommonUtils.showToast(WebFlutterYiKaiChuFangActivity.this, error, true);
                    }
                }
            });
        } else CommonUtils.showToast(this, getString(R.string.cannot_download_unmount));
    }

    private String taskType;

    /**
     * History opens the team chat with task status 6 and member opens the doctor list. The right
     * button runs the supplement, improve or PDF action depending on the mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_history: {
                Bundle bundle = new Bundle();
                bundle.putString("taskid", taskId);
                if (!TextUtils.isEmpty(taskType)) {
                    bundle.putString("tasktype", taskType);
                }
                bundle.putBoolean("history", true);
                bundle.putInt("taskStatus", 6);
                TeamMessageActivity.startWithBundle3(this, tid, bundle, SessionHelper.getCheckreportCustomization(), null, null, 4);
                break;
            }
            case R.id.iv_member: {
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(taskType)) {
                    intent.putExtra("tasktype", taskType);
                }
                intent.setClass(mContext, EditDoctorAndExpertListsActivity.class);
                intent.putExtra("taskid", taskId);
                startActivity(intent);
                break;
            }
            case R.id.tv_right:
                if (displaySupplementDoc) {
                    goSupplementDocForYuYue();
                }
                // On the improve page the current data is read from getdata() first; only valid
                // JSON is parsed and followed by the popup below the title bar.
                if (mTitle.getText().equals(getString(R.string.task_doc_improve))) {
                    mWebView.evaluateJavascript("getdata()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            initalData = value;
                            if (dataIsValid()) {
                                try {
                                    parseJson();
                                    popWindow.showAsDropDown((View) mTitle.getParent());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(pdfUrl)) {
                    tvRight.setClickable(false);
                    checkPermission();
                }
                break;
        }
    }

    /**
     * Launches under the same code as the image editor, so an OK result refreshes the page.
     */
    private void goSupplementDocForYuYue() {
        Intent intent = new Intent();
        intent.setClass(this, ImproveInfoActivityForSubei.class);
        intent.putExtra("MEDICALNO", medicalNo);
        intent.putExtra("CHECKID", checkId);
        intent.putExtra("FORYUYUE", true);
        startActivityForResult(intent, SUPPLEMENTFORYUYUEREQUESTCODE);
    }

    /**
     * 解析网页返回的资料，找出本院本医生的病情描述
     */
    private void parseJson() throws JSONException {
        JSONObject jsonObject = new JSONObject(initalData);
        JSONObject baseInfo = jsonObject.getJSONObject("baseinfo");
        patientBaseInfo = new PatientBaseInfo();

        if (baseInfo.has("medicalno")) {
            String medicalno = baseInfo.getString("medicalno");
            if (!TextUtils.isEmpty(medicalno) && !medicalno.equals("null")) {
                patientBaseInfo.setMedicalno(baseInfo.getString("medicalno"));
            }
        }
        if (baseInfo.has("name")) {
            String name = baseInfo.getString("name");
            if (!TextUtils.isEmpty(name) && !name.equals("null")) {
                patientBaseInfo.setName(name);
            }
        }
        if (baseInfo.has("sex")) {
            String sex = baseInfo.getString("sex");
            if (!TextUtils.isEmpty(sex) && !sex.equals("null")) {
                patientBaseInfo.setSex(sex);
            }
        }
        if (baseInfo.has("age")) {
            String age = baseInfo.getString("age");
            if (!TextUtils.isEmpty(age) && !age.equals("null")) {
                patientBaseInfo.setAge(age);
            }
        }
        if (baseInfo.has("shospital")) {
            String hospital = baseInfo.getString("shospital");
            if (!TextUtils.isEmpty(hospital) && !hospital.equals("null")) {
                patientBaseInfo.setHospitalid(hospital);
            }
        }
        if (baseInfo.has("origin")) {
            String origin = baseInfo.getString("origin");
            if (!origin.equals("null")) {
                patientBaseInfo.setOrigin(origin);
            }
        }

        if (jsonObject.has("medical")) {
            JSONArray medicalArray = jsonObject.getJSONArray("medical");
            summaryDataId = null;
            summaryText = null;
            summaryAddTime = null;
            summaryDoctorName = null;
            summaryPics = null;

            if (medicalArray.length() > 0) {
                for (int i = 0; i < medicalArray.length(); i++) {
                    JSONObject medical = medicalArray.getJSONObject(i);
                    boolean sameDoctor = medical.optString("hospitalid").equals(MyApplication.getInstance().hospitalId)
                            && medical.optString("doctorid").equals(MyApplication.getInstance().accountID);

                    if (patientBaseInfo.getOrigin().equals("1") && sameDoctor) {
                        summaryDataId = medical.getString("dataid");
                        summaryText = medical.getString("text");
                        summaryAddTime = medical.getString("addtime");
                        summaryDoctorName = medical.getString("doctorname");
                        JSONArray images = medical.getJSONArray("images");
                        summaryPics = new ArrayList<>();
                        for (int j = 0; j < images.length(); j++) {
                            summaryPics.add(images.getString(j));
                        }
                        return;
                    }

                    if (medical.getString("oldtaskid").equals(taskId) && sameDoctor) {
                        summaryDataId = medical.getString("dataid");
                        summaryText = medical.getString("text");
                        summaryDoctorName = medical.getString("doctorname");
                        summaryAddTime = medical.getString("addtime");
                        JSONArray images = medical.getJSONArray("images");
                        summaryPics = new ArrayList<>();
                        for (int j = 0; j < images.length(); j++) {
                            summaryPics.add(images.getString(j));
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Valid means non-empty text that JSONObject can parse as an object.
     */
    private boolean dataIsValid() {
        if (TextUtils.isEmpty(initalData)) return false;
        try {
            new JSONObject(initalData);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Blocked while the page is refreshing. Without an existing summary, a new one is created with
     * dataid "0". With one, it opens as an editable detail. The check-report and image items open
     * their own editors, and every editor carries the task id and the forTransfer flag.
     */
    @Override
    public void onItemClick(int index) {

        if (refreshing) {
            CommonUtils.showToast(this, getString(R.string.page_in_refreshing));
            return;
        }


        Intent intent = new Intent();

        intent.putExtra("taskid", taskId);

        intent.putExtra("forTransfer", true);


        switch (index) {
            case SUMMARYCLICKCODE:

                if (summaryDataId == null) {
                    //需要新建病情描述，先进入图文编辑界面
                    intent.putExtra("dataid", summaryDataId == null ? "0" : summaryDataId);
                    if (summaryText != null) {
                        intent.putExtra("text", summaryText);
                    }
                    if (summaryPics != null) {
                        intent.putExtra("pics", summaryPics);
                    }
                    intent.putExtra("type", "medical");
                    intent.setClass(this, ImproveInfoActivity.class);
                } else {
                    CheckItem checkItem = new CheckItem();
                    checkItem.setDataId(summaryDataId);
                    checkItem.setText(summaryText);
                    checkItem.setPics(summaryPics);
                    checkItem.setDoctorName(summaryDoctorName);
                    checkItem.setAddTimeStrFormat(summaryAddTime);
                    checkItem.setType("medical");
                    checkItem.setEditable(true);
                    intent.putExtra("checkItemBean", checkItem);
                    intent.setClass(this, ViewCheckDetailActivity.class);
                }
                startActivityForResult(intent, IMPROVESUMMARYREQUESTCODE);
                break;

            case INSPECTIONCLICKCODE:
                intent.putExtra("type", "check");
                intent.setClass(this, CheckNewActivity.class);
                startActivityForResult(intent, IMPROVEINSPECTIONREQUESTCODE);
                break;

            case IMAGEONCLICKCODE:
                intent.setClass(this, AddImageCheckActivity.class);
                startActivityForResult(intent, IMPROVEIMAGEREQUESTCODE);
                break;
        }


    }

    /**
     * Created on the first non-direct share and reused for every later one.
     */
    private ShareBottomDialog shareBottomDialog;

}
