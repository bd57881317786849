package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.quaberia.jsbridge.library.BridgeWebView;
import com.quaberia.jsbridge.library.JSFunction;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.netease.nim.uikit.common.ui.dialog.ShareBottomDialog;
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
import com.gartaro.AppConstants;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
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
import com.gartaro.mingjiaonline_doctor.main.activity.SendArticleActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ViewReportsActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.main.view.ChooseSendSourceDialog;
import com.gartaro.mingjiaonline_doctor.my.ActionSheet;
import com.gartaro.mingjiaonline_doctor.my.ImageDetailActivity;
import com.gartaro.mingjiaonline_doctor.my.ManagerNavigationBar;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.ShareArticleToPatientAvtivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.AddImageCheckActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;
import com.gartaro.mingjiaonline_doctor.releasetask.view.ImprovePopup;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.LoginClientBean;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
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
 * Combines three roles: the page-facing ManagerNavigationBar entry points, click handling for the
 * title bar buttons, and ImprovePopup item clicks. Most fields below are written by one callback
 * and read by a later one, so they carry state between calls that happen at different times.
 */
public class CollectArticleFragment extends BaseFragment implements ManagerNavigationBar,View.OnClickListener,ImprovePopup.OnItemClickListener {

    /**
     * Intent extra keys; ID, URL, CONTENT, TITLE and THUMBNAIL carry share data to the in-app
     * share screens, URL_PATH tells WebviewActivity which page to open, and ONLYSCANFORWEB marks a
     * scan whose text is only handed back to the page.
     */
    public static String CLOUD_PACS_PARAM = "cloud_pacs_param";
    public static String CONTENT = "content";
    public static String ID = "id";
    public static String ONLYSCANFORWEB = "onlyscanforweb";
    public static String PDF_URL = "pdf_url";
    /**
     * Matched in onRequestPermissionsResult; a grant there calls goCamera again, which now finds
     * the permission and opens the camera.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 110;
    /**
     * Request code of the camera intent started by goCamera; its OK result uploads the file at
     * mFileTemp.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 136;
    /**
     * Request code whose OK result reads the chosen paths through Matisse.obtainPathResult and
     * uploads them with upLoadImages.
     */
    public static final int REQUEST_IMAGE = 2;
    private static final String TAG = "WebviewActivity";
    public static String TASK_ID = "taskId";
    /**
     * File names of the camera and crop temp files that processLogic places in external storage
     * when mounted and in the app's files directory otherwise.
     */
    public static final String TEMP_CROP_FILE_NAME = "temp_crop.jpg";
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static String THUMBNAIL = "thumbnail";
    public static final int TIME_OUT = 99;
    public static String TITLE = "title";
    public static String URL = "url";
    public static String URL_PATH = "url_path";
    public static String WEB_EDITEXT = "web_editext";
    public static String WEB_TITLE = "web_title";
    /**
     * Passed both to createWXAPI and registerApp in onCreateView; the same value must be used for
     * both.
     */
    private static final String WECHAT_APPID = "YOUR_WECHAT_APP_ID";

    private View view;
    private Context mContext;
    private FrameLayout fl_Webview;
    private TextView tvRight;
    private TextView mTitle;
    private ProgressBar progressBar;
    private View back;
    private String appName;
    private String webTitle;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener;
    private WebChromeClient chromeClient;
    /**
     * Set true by onPageFinished and not reset in this class; hideNavigationBar reads it to choose
     * between hiding the title bar now and deferring it.
     */
    private boolean pageFinish;
    /**
     * Deferred hide request set by hideNavigationBar before the page finishes loading;
     * onPageFinished consumes it and clears it.
     */
    private boolean hideNavigation;
    /**
     * Parameter handed once to the page's appSendMessage after a page finishes; hasLoadJs keeps
     * later loads or reloads from sending it again.
     */
    private String jsparam;
    private boolean hasLoadJs;
    /**
     * Image URL captured from the long-press hit test in onCreateContextMenu; savePic downloads
     * from it.
     */
    private String webSavePicUrl;
    /**
     * Extra HTTP headers built in processLogic and sent with the initial loadUrl only.
     */
    private Map<String, String> map;
    private boolean displaySupplementDoc;
    private String signUrl;
    private PatientBaseInfo patientBaseInfo;
    private String initalData;
    private String taskId;
    private String tasktype;
    private String medicalNo;
    private String checkId;
    private ShareBottomDialog shareBottomDialog;
    /**
     * Marked true after a time was added, a conclusion was confirmed or a transfer was submitted.
     */
    private boolean change;
    private TextView tvPickerTitle;
    private View startDateIndicator;
    private View endDateIndicator;
    /**
     * The back container finishes the host only while this is true.
     */
    boolean close;

    private FrameLayout videoContainer;
    private BridgeWebView mWebView;
    private String url;
    private AlertDialog.Builder builder;
    private ActionSheet.Builder actionSheetbuilder;
    /**
     * Compares the clicked item's title with the save string so only the item added in
     * onCreateContextMenu acts; returning true marks the click as handled.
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
    private Intent intent;
    private Class<? extends Activity> backToClass;
    /**
     * Shares the value 10000 with IMPROVEIMAGEREQUESTCODE, so an OK result from the supplement
     * screen is handled by that case in onActivityResult and runs the page's refresh().
     */
    private final int SUPPLEMENTFORYUYUEREQUESTCODE = 10000;
    private List<String> methodtexts = new ArrayList<>();
    private List<String> methodjs = new ArrayList<>();
    private AccountInfo user;
    private String userName;
    /**
     * Positions of the three ImprovePopup items in the order initPopupWindow adds them;
     * onItemClick switches on these values.
     */
    private final int IMAGEONCLICKCODE = 0;
    private final int SUMMARYCLICKCODE = 1;
    private final int INSPECTIONCLICKCODE = 2;
    /**
     * summaryDataId, summaryPics, summaryText, summaryAddTime and summaryDoctorName describe the
     * current doctor's summary found by parseJson; a null summaryDataId means none was found, and
     * onActivityResult resets them after a refresh.
     */
    private String summaryDataId;
    private ArrayList<String> summaryPics;
    private String summaryText;
    private Dialog deleteDialog;
    private  String summaryAddTime;
    private UIProgressDialog mUIProgressDialog;
    private  String summaryDoctorName;
    public static final int ARTICLE_MSG_RESULT = 777;
    private String tid;
    /**
     * True from the refresh started in onActivityResult until the page's getdata() answers inside
     * showButton; onItemClick refuses popup choices meanwhile so they never use stale summary
     * data.
     */
    private boolean refreshing;
    private JSFunction pickDateCallback;
    /**
     * True only between the Finish tap and the onTimeSelect call it triggers; switchTab and each
     * failed check reset it so tab taps count as navigation, not confirmation.
     */
    private boolean isConfirm;
    private JSFunction consultMsgBoxFinish;
    private Date currentStartDate;
    private Date currentEndDate;
    private JSFunction voiceSuccess;
    private JSFunction voiceFailure;
    /**
     * Dates chosen in the picker's start and end tabs; pickDate seeds the start from
     * currentStartDate or today and clears the end, so each session needs an end choice.
     */
    private Date startDateUserChoose, endDateUserChoose;
    private TextView tvStartDateLable, tvEndDateLable;
    private JSFunction scanFunction,shareErrorCallback;
    private JSFunction optionPickCallback;
    private JSONObject shareObject;
    private JSFunction shareSuccessCallback;

    IWXAPI api;

    private Subscription subscription;
    private APIService apiService;

    private  File mFileCrop;
    private  File mFileTemp;

    private ImprovePopup popWindow;
    private TimePickerView pvCustomLunar;
    private OptionsPickerView pvOptions;
    private JSFunction showAlertArticalSuccess;
    private JSFunction showAlertArticalError;
    private boolean needCrop = false;
    /**
     * success and error are shared by every image-picking entry point and read later by
     * upLoadImages, so a new pick request replaces the callbacks of one still uploading.
     */
    private JSFunction success;
    private  JSFunction error;

    // 识别对象
    private SpeechRecognizer mIat;
    // 识别Dialog
    private RecognizerDialog iatDialog;
    private int CAMERA_OK = 999;
    private SharedPreferences mSharedPreferences;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * Passed as the ENGINE_TYPE parameter each time setParam runs.
     */
    private  String mEngineType = "cloud";
    private int VOICE_OK = 998;
    /**
     * Starts true and is updated in onConfigurationChanged; it chooses the progress bar's top
     * margin and whether underStatus stays visible when the title bar is hidden.
     */
    private boolean currentPORTRAIT = true;
    private View top;
    private View underStatus;
    /**
     * Measured once by the global layout listener in findViewById: titleHeight is the title bar
     * height minus its top padding and statuHeight is that padding; later margin changes reuse
     * them instead of measuring again.
     */
    private int titleHeight;
    private int statuHeight;

    /**
     * 签名页右上角保存及返回按钮
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // Handles the signature page's Save button and the back container. Save first asks the
        // page's saveBefore() and branches on its answer; evaluateJavascript hands back the JSON
        // text of the script's result, and "null" when it produced nothing.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_right:
                    mWebView.evaluateJavascript("javascript:saveBefore()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(value);
                                    // Both flags must be present; an answer lacking either key
                                    // makes the click do nothing.
                                    if (jsonObject.has("isChange") && jsonObject.has("isSignature")) {
                                        boolean isChange = jsonObject.getBoolean("isChange");
                                        boolean isSignature = jsonObject.getBoolean("isSignature");
                                        // Outcomes: no saved signature and nothing drawn gives a
                                        // toast; no saved signature but drawn asks the page for
                                        // the image; a saved signature now erased clears it on the
                                        // server; saved, drawn and unchanged only reports already
                                        // saved; saved, drawn and changed asks for the image
                                        // again.
                                        if (TextUtils.isEmpty(signUrl)) {
                                            if (!isSignature) {
                                                CommonUtils.showToast(getActivity(), getString(R.string.you_not_sign_yet));
                                            } else {
                                                obtainBase64();
                                            }
                                        } else if (!isSignature) {
                                            // 清除签名
                                            saveSignature("");
                                        } else if (!isChange) {
                                            CommonUtils.showToast(getActivity(), getString(R.string.saved));
                                        } else {
                                            obtainBase64();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    break;
                case R.id.v_back_container:
                    // Without close set, the back tap has no effect here.
                    if (close) {
                        getActivity().finish();
                    }
                    break;
            }
        }
    };

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Only logs the init result; on a failure code the recognizer and dialog are still
            // created and used.
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Log.d(TAG,"初始化失败，错误码："
                        + code);
            }
        }
    };
    private ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            // The tapped index selects the script from methodjs; titles and scripts were appended
            // in the same order, so button i runs script i.
            mWebView.loadUrl("javascript:" + methodjs.get(index));
        }

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

        }
    };

    private Bitmap bitmap;
    /**
     * Request codes for the screens opened from the popup and from conclusionConfirm; every OK
     * result also runs the refresh block at the end of onActivityResult when the title is the
     * improve title, even for codes without a case.
     */
    private  final int IMPROVEIMAGEREQUESTCODE = 10000;
    private  final int IMPROVESUMMARYREQUESTCODE = 10001;
    private  final int IMPROVEINSPECTIONREQUESTCODE = 10002;
    private  final int CONCLUSIONREQUESTCODE = 10004;
    private View member;
    private View history;
    /**
     * Checked by checkSavePicPermission before saving a long-pressed image.
     */
    final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // 获取听写结果
        @Override
        public void onResult(RecognizerResult results, boolean islast) {
            // Text of this recognition segment only; the raw result JSON is parsed a second time
            // below just to read its sn field.
            String text = JsonParser.parseIatResult(results.getResultString());
            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                // optString gives an empty string when sn is missing; if the JSON cannot be parsed
                // at all, sn stays null and becomes the map key.
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // mIatResults is a LinkedHashMap, so segments keep their arrival order and a repeated
            // sn replaces its earlier text; recordVoice clears it before each session.
            mIatResults.put(sn, text);

            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
            // Only the current segment's non-empty text reaches the page; voiceSuccess is set by
            // getTextByVoice before the dialog can open.
            if (!TextUtils.isEmpty(text)){
                voiceSuccess.execute(text);
            }
        }

        // 识别回调错误.
        @Override
        public void onError(SpeechError error) {
            // Any recognition error goes to the callback stored by getTextByVoice as a readable
            // description.
            voiceFailure.execute(error.getPlainDescription(true));
        }

    };
    private ChooseSendSourceDialog dialog;
    /**
     * Registers the WeChat API before building the view so share calls can query it, then inflates
     * with no parent root and runs the setup chain in initViewUI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(getContext(), WECHAT_APPID);
        api.registerApp(WECHAT_APPID);
        view = inflater.inflate(R.layout.fragment_collect_item, null);
        initViewUI();
        return view;
    }

    private void initViewUI() {
        // Order matters: loadViewLayout sets mContext and url, findViewById needs the inflated
        // view, setListener installs the WebView clients, and processLogic loads the URL last so
        // the first load already passes through those clients.
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
        // Subscribes Event() to posted String events; onDestroy unregisters after checking
        // registration.
        EventBus.getDefault().register(this);//订阅消息
    }

/**
 * dialog is built by initDialog at the end of processLogic; before that this does nothing, and a
 * call while the dialog is already showing is ignored.
 */
private void showChooseDialog(){
        if (dialog!=null){
            if (!dialog.isShowing()){
                dialog.show();
            }
        }
}

    /**
     * mContext is the host activity; it must be set before setListener and processLogic, which
     * build builders and dialogs from it.
     */
    protected void loadViewLayout() {
        mContext = getActivity();
        getIntentData();
    }



    /**
     * Reads nothing from the intent; url becomes a fixed page address passed through
     * NetConstant.host.
     */
    private void getIntentData() {
     url = NetConstant.host("https://webapp.example/mobile/common_controller/collectarticle.html");
    }

    /**
     * ORs the flags into the current visibility so existing flags survive; the two LAYOUT flags
     * let content draw under the status bar and LIGHT_STATUS_BAR asks for dark status icons.
     */
    protected void setSystemUIVisibility() {
        if (Build.VERSION.SDK_INT >= 21) {
            int visibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    }

    /**
     * 通知网页保存签名
     */
    private void obtainBase64(){
        // Asks the page's save() to produce the signature image; the script's return value is
        // ignored, and base64() is the entry that accepts a payload under "src" or "base64".
        mWebView.evaluateJavascript("javascript:save()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });

    }

    /**
     * Expects the text before and after a comma, like a data URL; only the part after the first
     * comma is Base64-decoded and uploaded, and an input with no comma fails at the split index.
     * Without a network only a busy toast appears.
     */
    private void uploadSign(String base64) {
        if (NetworkUtil.getNetworkConnectionStatus(getActivity())) {
            showWeiXinLoading();
            // The Save button stays disabled during the upload; it is re-enabled on upload error
            // or by saveSignature's result.
            tvRight.setClickable(false);
            byte[] decode = Base64.decode(base64.split(",")[1], Base64.DEFAULT);
            CommonUtils.upLoadImageBytes(decode, new CommonUtils.SignUploadCallBack(){
                // The weak reference lets late upload callbacks do nothing once the host activity
                // has been collected.
                WeakReference<Context> contextWeakReference = new WeakReference<Context>(getActivity());

                @Override
                public void resultCall(String url) {
                    if (contextWeakReference.get()!=null) {
                        // An empty URL from the upload is ignored; a non-empty one goes straight
                        // to saveSignature.
                        if (!TextUtils.isEmpty(url)) {
                            saveSignature(url);
                        }
                    }
                }

                @Override
                public void resultError(ClientException clientExcepion, ServiceException serviceException) {
                    if (contextWeakReference.get()!=null) {
                        tvRight.setClickable(true);
                        DissWeiXinLoading();
                        if (clientExcepion!=null&&!TextUtils.isEmpty(clientExcepion.getMessage())) {
                            CommonUtils.showToast(getActivity(), clientExcepion.getMessage());
                        }
                        if (serviceException!=null&&!TextUtils.isEmpty(serviceException.getMessage())){
                            CommonUtils.showToast(getActivity(),serviceException.getMessage());
                        }
                    }
                }
            });
        }else {
            CommonUtils.showToast(getActivity(),getString(R.string.net_is_busy));
        }
    }

    /**
     * Sends a signature URL to the server for the current account. A null URL shows a save-failed
     * toast; an empty string stores no signature, which clears it; any failure re-enables the Save
     * button and hides the loading dialog.
     */
    private void saveSignature(String url) {
        if (url!=null) {
            if (NetworkUtil.getNetworkConnectionStatus(getActivity())) {
                showWeiXinLoading();
                // 上传图片成功,开始请求接口
                tvRight.setClickable(false);
                apiService.saveSignature(MyApplication.getInstance().accountID, url).map(new HttpResultFunc<>()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 保存接口失败
                                DissWeiXinLoading();
                                tvRight.setClickable(true);
                                String message = e.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    CommonUtils.showToast(getActivity(), message);
                                }
                            }

                            @Override
                            public void onNext(Object o) {
                                DissWeiXinLoading();
                                tvRight.setClickable(true);
                                // 保存接口成功
                                // 保存到本地
                                signUrl = url;
                                user.setSignature(signUrl);
                                AccountInfoDbHelper.getInstance().updateAccountInfo(user, getActivity());
                                // A non-empty URL is returned to the caller with RESULT_OK and the
                                // host finishes; an empty one means the signature was removed, so
                                // only a toast is shown and the page stays open.
                                if (!TextUtils.isEmpty(signUrl)){
                                    CommonUtils.showToast(getActivity(), getString(R.string.update_success));
                                    Intent intent  = new Intent();
                                    intent.putExtra("signUrl", TextUtils.isEmpty(signUrl)? "":signUrl);
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    getActivity().finish();
                                }else {
                                    CommonUtils.showToast(getActivity(), getString(R.string.delete_sign_success));
                                }
                            }
                        });
            } else {
                DissWeiXinLoading();
                tvRight.setClickable(true);
                CommonUtils.showToast(getActivity(), getString(R.string.net_is_busy));
            }
        }else {
            DissWeiXinLoading();
            tvRight.setClickable(true);
            CommonUtils.showToast(getActivity(),getString(R.string.save_fail));

        }
    }

    protected void findViewById() {
        // Registering the fragment as context-menu listener makes a long press on the WebView call
        // onCreateContextMenu.
        mWebView = (BridgeWebView) view.findViewById(R.id.webview);
        mWebView.setOnCreateContextMenuListener(this);
        fl_Webview = (FrameLayout) view.findViewById(R.id.fl_web);
        videoContainer = (FrameLayout) view.findViewById(R.id.fl_video);
        tvRight = (TextView) view.findViewById(R.id.tv_right);
        mTitle = (TextView)view.findViewById(R.id.tv_title);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_web);
        back = view.findViewById(R.id.v_back_container);
        member = view.findViewById(R.id.iv_member);
        history = view.findViewById(R.id.iv_history);
        // In signature mode the right button becomes Save and uses mOnClickListener rather than
        // onClick.
        if (!TextUtils.isEmpty(appName)) {
            if (appName.equals(getString(R.string.sign))){
                tvRight.setText(R.string.save);
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setOnClickListener(mOnClickListener);
                mTitle.setText(appName);
            }
        }
        // A fixed webTitle wins over page titles in onReceivedTitle; in improve mode tvRight is
        // wired to onClick but stays hidden until showButton("true").
        if (!TextUtils.isEmpty(webTitle)) {// WEB_TITLE
            mTitle.setText(webTitle);
            if (webTitle.equals(getString(R.string.task_doc_improve))){
                tvRight.setText(getString(R.string.improve));
                tvRight.setOnClickListener(this);
                tvRight.setVisibility(View.GONE);

            }
        }

        underStatus = view.findViewById(R.id.under_status);
        top = view.findViewById(R.id.ll_top);
        // Runs after the first layout: with a title bar 130 px tall and 50 px top padding,
        // underStatus becomes 50 px, the WebView's top margin 80, the progress bar's top margin
        // 130, titleHeight 80 and statuHeight 50.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = underStatus.getLayoutParams();
                layoutParams.height = top.getPaddingTop();
                underStatus.setLayoutParams(layoutParams);
                ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams)mWebView.getLayoutParams();
                layoutParams1.topMargin = top.getHeight()-top.getPaddingTop();
                mWebView.setLayoutParams(layoutParams1);
                titleHeight = layoutParams1.topMargin;
                statuHeight = top.getPaddingTop();
                ViewGroup.MarginLayoutParams progressParams = (ViewGroup.MarginLayoutParams)progressBar.getLayoutParams();
                progressParams.topMargin = top.getHeight();
                progressBar.setLayoutParams(progressParams);
                // Removed after the first pass so the measurement happens once; later orientation
                // and hide code uses the stored heights.
                top.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        top.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Runs only when the host is not recreated on rotation. Landscape hides the status spacer and
     * switches to full-screen; portrait restores both, with the progress bar placed below the
     * spacer and title bar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                currentPORTRAIT = false;
                underStatus.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mWebView.getLayoutParams();
                // The WebView keeps a titleHeight margin only while the title bar is visible; once
                // hidden it sits at the top in either orientation.
                if (top.getVisibility() == View.VISIBLE) {
                    layoutParams.topMargin = titleHeight;
                }else {
                    layoutParams.topMargin = 0;
                }
                mWebView.setLayoutParams(layoutParams);
                ViewGroup.MarginLayoutParams progressParams = (ViewGroup.MarginLayoutParams)progressBar.getLayoutParams();
                // In landscape the status spacer is gone, so the progress bar sits under the title
                // only, e.g. 80 instead of 130.
                progressParams.topMargin = titleHeight;
                progressBar.setLayoutParams(progressParams);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                currentPORTRAIT = true;
                underStatus.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams)mWebView.getLayoutParams();
                if (top.getVisibility() == View.VISIBLE) {
                    layoutParams1.topMargin = titleHeight;
                }else {
                    layoutParams1.topMargin = 0;
                }
                mWebView.setLayoutParams(layoutParams1);
                ViewGroup.MarginLayoutParams progressParams1 = (ViewGroup.MarginLayoutParams)progressBar.getLayoutParams();
                // With the example heights this puts the progress bar 50 + 80 = 130 px from the
                // top.
                progressParams1.topMargin = statuHeight + titleHeight;
                progressBar.setLayoutParams(progressParams1);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    protected void setListener() {
        actionSheetbuilder = ActionSheet.createBuilder(mContext,
                getActivity().getSupportFragmentManager()).setCancelButtonTitle(getString(R.string.cancel)).setCancelableOnTouchOutside(true).setListener(actionSheetListener);
        // WebSettings are configured before the clients are attached and before processLogic loads
        // the first page.
        initWebView();

        chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    // Two browser error titles are replaced by a no-connection title before
                    // display.
                    if ("找不到网页".equals(title) || "网页无法打开".equals(title)) {
                        title = "无网络连接";
                    }
                    // Page titles are shown only outside signature mode, when they do not look
                    // like a URL, and when no fixed webTitle was set.
                    if (TextUtils.isEmpty(appName) || !appName.equals(getString(R.string.sign))) {

                        if (!title.startsWith("http")) {
                            if (TextUtils.isEmpty(webTitle)){
                                mTitle.setText(title);
                            }
                        }
                    }
                }
            }

            // 全屏视频
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Full-screen video: the page frame is hidden and the player view goes into
                // videoContainer; onHideCustomView reverses this and empties the container.
                fl_Webview.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                videoContainer.addView(view);
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                fl_Webview.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                videoContainer.removeAllViews();
                super.onHideCustomView();
            }
            //网页加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The margin is rechecked on every progress event because orientation may have
                // changed since the last one.
                ViewGroup.MarginLayoutParams  layoutParams = (ViewGroup.MarginLayoutParams)progressBar.getLayoutParams();
                if (currentPORTRAIT) {
                    if (layoutParams.topMargin != statuHeight + titleHeight) {
                        layoutParams.topMargin = statuHeight + titleHeight;
                        progressBar.setLayoutParams(layoutParams);
                    }
                }else {
                    if (layoutParams.topMargin != titleHeight) {
                        layoutParams.topMargin = titleHeight;
                    }
                    progressBar.setLayoutParams(layoutParams);
                }
                // At 100 the bar hides; any other value shows it with that progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);

            }
        };
        mWebView.setWebChromeClient(chromeClient);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // A load error hides the whole WebView, reports the description to the crash
                // reporter and shows a no-connection title.
                view.setVisibility(View.GONE);
                CrashReport.postCatchedException(new Throwable("网页报错"+description));
                mTitle.setText("无网络连接");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After every finished load the page's HTML is handed to Native.showSource wrapped
                // in head tags.
                view.loadUrl("javascript:Native.showSource('<head>'+" +
                        "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                pageFinish = true;
                // Carries out a hideNavigationBar call that arrived before the page finished:
                // margin to zero now, title bar hidden 500 ms later.
                if (hideNavigation) {
                    hideNavigation = false;
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mWebView.getLayoutParams();
                    if (layoutParams.topMargin != 0) {
                        layoutParams.topMargin = 0;
                        mWebView.setLayoutParams(layoutParams);
                    }
                    top.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            top.setVisibility(View.GONE);
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mWebView.getLayoutParams();
                            layoutParams.topMargin = 0;
                            mWebView.setLayoutParams(layoutParams);
                            if (currentPORTRAIT)
                                underStatus.setVisibility(View.VISIBLE);
                            else
                                underStatus.setVisibility(View.GONE);
                        }
                    }, 500);
                }
                // jsparam goes to appSendMessage once per fragment; hasLoadJs blocks later loads
                // from repeating it.
                if (!TextUtils.isEmpty(jsparam)&&!hasLoadJs) {
                    hasLoadJs = true;
                    String s = "javascript:appSendMessage('" + jsparam + "')";
                    view.loadUrl(s);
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
                // N and W both open the rest of the link in WebviewActivity without a loading
                // indicator.
                if (url.startsWith("hospital://N/")) {
                    String urlPath = url.replaceAll("hospital://N/", "");
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebviewActivity.class);
                    intent.putExtra("showLoading", false);
                    intent.putExtra(URL_PATH, urlPath);
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("hospital://H/")) {
                    // H links are consumed and nothing else happens.
                    return true;
                } else if (url.startsWith("hospital://W/")) {
                    String urlPath = url.replaceAll("hospital://W/", "");
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebviewActivity.class);
                    intent.putExtra("showLoading", false);
                    intent.putExtra(URL_PATH, urlPath);
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("hospital://B/")) {
                    //上一页
                    getActivity().setResult(Activity.RESULT_OK);
                    // B returns RESULT_OK to the caller and closes the host.
                    getActivity().finish();
                    return true;
                } else if (url.startsWith("hospital://I/")) {
                    String urlPaths = url.replaceAll("hospital://I/", "");
                    String[] split = urlPaths.split("&");
                    String index = split[0];
                    if (!urlPaths.contains("@")){
                        Intent intent = new Intent();
                        intent.setClass(mContext,ImageDetailActivity.class);
                        intent.putExtra("netimage_url", split[1]);
                        startActivity(intent);
                    }else {
                        String urls = split[1];
                        String[] urlSplit = urls.split("@");
                        ArrayList<String> uris = new ArrayList<>();
                        if (urlSplit!=null&&urlSplit.length>0){
                            uris.addAll(Arrays.asList(urlSplit));
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, PhotoViewAcitiviy.class);
                        intent.putExtra("from" , "net");
                        intent.putStringArrayListExtra("image_urls",uris);
                        intent.putExtra("image_index", Integer.valueOf(index));
                        startActivity(intent);
                    }
                    return true;
                } else if (url.startsWith("hospital://S/")) {
                    // S builds an action sheet: "Reply@reply()&Cancel@cancel()" gives buttons
                    // Reply and Cancel running reply() and cancel(). Each &-part must contain an
                    // @, and the -1 limit keeps a trailing empty part instead of dropping it.
                    methodtexts.clear();
                    methodjs.clear();
                    String urlPath = url.replaceAll("hospital://S/", "");
                    String[] split = urlPath.split("&",-1);
                    for (String s : split) {
                        String[] textAndJs = s.split("@",-1);
                        String methodtext = textAndJs[0];
                        String methodjss = textAndJs[1];
                        methodtexts.add(methodtext);
                        methodjs.add(methodjss);
                    }
                    showActionSheet(methodtexts.toArray(new String[methodtexts.size()]));
                    return true;
                } else if (url.startsWith("hospital://T/")) {
                    // T shows the rest of the link as a short toast.
                    String urlPath = url.replaceAll("hospital://T/", "");

                    Toast.makeText(mContext, urlPath, Toast.LENGTH_SHORT)
                            .show();
                    //Toast
                    return true;
                } else if (url.startsWith("hospital://A/")) {
                    // A expects a JSON object with title, content, cancelbutton and otherbutton;
                    // otherbutton uses the same label@script&label@script form as S, and only its
                    // first two entries get buttons in showMyDialog. Invalid JSON is caught and
                    // the link is still consumed.
                    String urlPath = url.replaceAll("hospital://A/", "");
                    methodtexts.clear();
                    methodjs.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(urlPath);
                        String cancelbutton = jsonObject.optString("cancelbutton");
                        String content = jsonObject.optString("content");
                        String otherbutton = jsonObject.optString("otherbutton");
                        String title = jsonObject.optString("title");
                        String[] split = otherbutton.split("&",-1);
                        for (String s : split) {
                            String[] textAndJs = s.split("@",-1);
                            String text = textAndJs[0];
                            String js = textAndJs[1];
                            methodtexts.add(text);
                            methodjs.add(js);
                        }
                        showMyDialog(title,content,cancelbutton,methodtexts,methodjs);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // Returning false lets the WebView load the URL itself.
                    return false;
                }

            }
        });
        member.setOnClickListener(this);
        history.setOnClickListener(this);
    }

    /**
     * For a long press on an image, or an image inside a link, stores the hit's extra as the URL
     * to save and adds one save item; other hit types get no menu item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v instanceof WebView) {
            WebView.HitTestResult result = ((WebView)v).getHitTestResult();
            if (null != result) {
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE
                        ||type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
                    webSavePicUrl = result.getExtra();
                    menu.setHeaderTitle(getString(R.string.prompt));
                    menu.add(0, v.getId(), 0, getString(R.string.save_to_device)).setOnMenuItemClickListener(webSavePic);
                }
            }
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Dialog button listener that dismisses the dialog and runs its stored script in the page.
     */
    private class myAOnclickLister implements DialogInterface.OnClickListener {
        private String saveMsjs;

        public myAOnclickLister(String saveMsjs) {
            this.saveMsjs = saveMsjs;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mWebView.loadUrl("javascript:" + saveMsjs);
        }
    }

    /**
     * Configures the WebView: no fading edges or horizontal scroll bar, JavaScript and DOM storage
     * on, wide viewport with overview zoom, cache mode LOAD_NO_CACHE, and zoom controls only when
     * the host intent has a pdf extra.
     */
    private void initWebView() {
        mWebView.setVerticalFadingEdgeEnabled(false);
        mWebView.setFadingEdgeLength(0);

        mWebView.setHorizontalFadingEdgeEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        WebSettings setting = mWebView.getSettings();
        setting.setSavePassword(false);
        // The later setAllowFileAccess(true) call in this method replaces this false, so file
        // access ends up enabled.
        setting.setAllowFileAccess(false);
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setPluginState(WebSettings.PluginState.ON);


        setting.setSupportZoom(true);
        setting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        setting.setLoadWithOverviewMode(true);
        setting.setDomStorageEnabled(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        setting.setUseWideViewPort(true);

        // 应用可以有数据库
        setting.setDatabaseEnabled(true);
        setting.setDomStorageEnabled(true);
        // 设置可访问文件
        setting.setAllowFileAccess(true);
        // 支持缓存
        setting.setAppCacheEnabled(true);
        //判断是否是pdf,是的话支持缩放
        Intent intent = getActivity().getIntent();
        // The pdf extra is read from the host activity's intent; it enables pinch and on-screen
        // zoom and falls back to a report title when no webTitle exists.
        if (intent.hasExtra("pdf")){
            setting.setBuiltInZoomControls(true);
            setting.setDisplayZoomControls(true);
            if (TextUtils.isEmpty(webTitle)){
                mTitle.setText(R.string.ECGreport);
            }else {
                mTitle.setText(webTitle);
            }
        }
        // Sets an 8 MiB app-cache limit (8 * 1024 * 1024 bytes).
        setting.setAppCacheMaxSize(8 * 1024 * 1024);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Below API 19 the database path is set explicitly to the app's databases folder.
        if (Build.VERSION.SDK_INT < 19) {
            mWebView.getSettings().setDatabasePath(getActivity().getFilesDir().getParent() + "/databases/");
        }
        // api 11~16 时，移除系统注入的js接口，防止代码注入
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
    }


    /**
     * Main setup: pickers and popup, temp files, speech recognizer, HTTP service, then the first
     * page load with headers, the account lookup and the article-source dialog.
     */
    protected void processLogic() {
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21+ the compatibility mode lets a secure page load some insecure subresources
            // instead of blocking all of them.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Both pickers are built first so their custom-layout views, such as tvPickerTitle and the
        // date indicators, exist before any page call can use them.
        initTimePicker();
        initOptionsPickerView();
        intent = getActivity().getIntent();
        onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {//方法里面是防止标题和右边的按钮重叠让标题居中
                float center = ((View)mTitle.getParent()).getWidth() * 0.5f;
                int titleMaxWidth;
                if (tvRight.getVisibility() == View.VISIBLE) {
                    titleMaxWidth = (int) Math.min(tvRight.getLeft() - center, center - back.getRight());
                } else {
                    titleMaxWidth = (int) (center - back.getRight());
                }
                mTitle.setMaxWidth(titleMaxWidth * 2);
                getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        };
        // The popup's item order fixes the ids onItemClick receives.
        initPopupWindow();
        // 拍照和裁剪用的临时文件
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Any crop file left over from an earlier run is deleted; the photo file is kept and
            // overwritten by the next capture.
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
            mFileCrop = new File(Environment.getExternalStorageDirectory(), TEMP_CROP_FILE_NAME);
            if (mFileCrop.exists()) {
                mFileCrop.delete();
            }
        } else {
            mFileTemp = new File(mContext.getFilesDir(), TEMP_PHOTO_FILE_NAME);
            mFileCrop = new File(mContext.getFilesDir(), TEMP_CROP_FILE_NAME);
            if (mFileCrop.exists()) {
                mFileCrop.delete();
            }
        }

        // Private preferences read by setParam for language, accent and endpoint settings.
        mSharedPreferences = getActivity().getSharedPreferences("mycloud", Activity.MODE_PRIVATE);
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        // 设置听写参数
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant. ACCENT,"mandarin ");
        // 使用UI听写功能
        iatDialog = new RecognizerDialog(mContext, mInitListener);
        // Shared HTTP service used by signature, auth and transfer requests.
        apiService = RetrofitManager.getInstance().getService();
        map = new HashMap<String, String>();
        // Headers for the first load; language is "zh" when LocalManageUtil reports 1 and "en" for
        // any other value.
        map.put("version", "4.0.30");
        map.put("device", "android");
        map.put("client", "doctor");
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(getActivity());
        map.put("language", realdisplayLanguageStr == 1 ? "zh" : "en");
        mWebView.loadUrl(url, map);

        // Falls back to the stored user name when the application object has none; the account
        // loaded from it is updated by saveSignature.
        userName = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(userName)) {
            userName = SharedPreferencesUtil.getShareString("username", mContext);
        }
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);
        // With supplements enabled, the right button opens the supplement screen via onClick.
        if (displaySupplementDoc){
            tvRight.setText("补充资料");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(this);
        }
        // Built last so showArticleAlert can show it.
        initDialog();
    }


    private void initPopupWindow() {
        popWindow = new ImprovePopup(mContext);
        popWindow.addItems(new String[]{getString(R.string.image_data),getString(R.string.illness_description),getString(R.string.check_report)});
        popWindow.setOnItemClickListener(this);
    }

    /**
     * 显示底部菜单
     *
     * @param se 菜单文字数据
     */
    private void showActionSheet(String... se) {

        // Replaces the builder's button titles with the new labels and shows the sheet; taps come
        // back to actionSheetListener with the button index.
        actionSheetbuilder.setOtherButtonTitles(se);
        actionSheetbuilder.show();
    }

    /**
     * 显示自定义Dialog
     * @param title
     * @param msg
     * @param neg
     * @param posList
     */
    private void showMyDialog(String title, String msg, String neg, List<String> posList, List<String> msjs) {

        // Builds a fresh alert each time. The negative button only dismisses; the first entry of
        // posList becomes the positive button and the second the neutral one, each running its
        // matching script from msjs, and any further entries are ignored.
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Cancel按钮
        builder.setNegativeButton(
                neg,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        // Retry按钮
        for (int i = 0; i < posList.size(); i++) {
            String s = posList.get(i);

            if (i == 0) {
                builder.setPositiveButton(s, new myAOnclickLister(msjs.get(i)));
            } else if (i == 1) {
                builder.setNeutralButton(s, new myAOnclickLister(msjs.get(i)));
            }
        }

        builder.create().show();

    }



    /**
     * 身份授权dialog
     * @param appInfoOutSide
     * @param appId
     * @param scope
     * @param success
     * @param failure
     * @return : 返回类型:不能为空
     * @Title : createRequestDialog
     */
    public Dialog createRequestDialog(AppInfoOutSide appInfoOutSide, String appId, String scope, JSFunction success, JSFunction failure) {
        // Builds the authorization dialog at 74% of the screen width, e.g. 1080 px gives 799. It
        // cannot be cancelled by back or an outside tap, so the page always gets an answer through
        // one of the buttons. appInfoOutSide is read after its null guard for the protocol URL;
        // showAuth calls this only with a non-null value.
        Dialog requestDialog = new Dialog(getActivity(), R.style.dialog);
        requestDialog.setCanceledOnTouchOutside(false);
        requestDialog.setCancelable(false);
        requestDialog.setContentView(R.layout.dialog_grant_obtain_new_style);


        Window dialogWindow = requestDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        layoutParams.width = (int) (displayMetrics.widthPixels * 0.74);

        Typeface typeface = TypefaceUtils.load(getResources().getAssets(), "fonts/PingFangSC-Medium.ttf");
        TextView tvHeadTitle = (TextView) dialogWindow.findViewById(R.id.tv_total_title);
        tvHeadTitle.setTypeface(typeface);
        TextView tvGrant = (TextView) dialogWindow.findViewById(R.id.tv_grant);
        tvGrant.setTypeface(typeface);
        TextView tvAuthTitle = (TextView) dialogWindow.findViewById(R.id.tv_auth_title);
        tvAuthTitle.setTypeface(typeface);
        if (appInfoOutSide != null) {
            if (appInfoOutSide.getAppinfo() != null) {
                String name = appInfoOutSide.getAppinfo().getName();
                if (!TextUtils.isEmpty(name)) {
                    tvAuthTitle.setText(name);
                }
            }
        }

        TextView tvObtain = (TextView) dialogWindow.findViewById(R.id.tv_obtain_follow_info);
        tvObtain.setTypeface(typeface);

        TextView tvAuthHint = (TextView) dialogWindow.findViewById(R.id.tv_auth_grant_detail);
        tvAuthHint.setTypeface(typeface);

        //拒绝
        TextView tvDecline = (TextView) dialogWindow.findViewById(R.id.tv_auth_decline);
        tvDecline.setTypeface(typeface);
        //允许
        TextView tvPermit = (TextView) dialogWindow.findViewById(R.id.tv_auth_permit);
        tvPermit.setTypeface(typeface);

        //x关闭
        View close = dialogWindow.findViewById(R.id.v_auth_close);
        // One listener serves close, permit, decline and the protocol link and tells them apart by
        // view id.
        AuthClickListener authClickListener = new AuthClickListener(appInfoOutSide.getAuth_protocol_url(), appId, scope, tvPermit, close, requestDialog, failure, success);
        close.setOnClickListener(authClickListener);
        tvPermit.setOnClickListener(authClickListener);
        tvDecline.setOnClickListener(authClickListener);
        dialogWindow.findViewById(R.id.tv_auth_protocal).setOnClickListener(authClickListener);

        return requestDialog;
    }

    /**
     * Click handler for the authorization dialog: decline and close report failure; permit
     * requests an authorization code and reports it; the protocol link opens its page.
     */
    class AuthClickListener implements View.OnClickListener {
        private Dialog dialog;
        private View close;
        JSFunction failure;
        JSFunction success;
        View permit;
        String appId;
        String protocalUrl;
        String scope;

        /**
         * Stores the dialog, its close view, the permit button and both page callbacks so each
         * click can dismiss the dialog and answer the page.
         */
        public AuthClickListener(String protocalUrl, String appId, String scope, View permit, View close, Dialog dialog,
                                 JSFunction failure, JSFunction success) {
            this.dialog = dialog;
            this.close = close;
            this.failure = failure;
            this.success = success;
            this.permit = permit;
            this.appId = appId;
            this.protocalUrl = protocalUrl;
            this.scope = scope;
        }

        /**
         * Decline and close both dismiss and call failure with no arguments.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_auth_decline://拒绝
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    failure.execute();
                    break;
                case R.id.tv_auth_permit://允许
                    if (NetworkUtil.getNetworkConnectionStatus(getActivity())) {
                        // The permit button is disabled and the close view hidden while the
                        // request runs, so the user cannot start a second request or dismiss
                        // mid-flight.
                        permit.setClickable(false);
                        close.setVisibility(View.GONE);
                        String url = "https://webapp.example/connect/oauth2/authapp?";
                        apiService.getAuthInfo(url, appId, "code", MyApplication.getInstance().accountID, scope)
                                .map(new HttpResultFunc<>())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<NewAuth>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        failure.execute();
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        HttpExceptionUtil.retrofitException(e, getActivity(), new HttpExceptionUtil.IReconnect() {
                                            @Override
                                            public void cancel() {
                                                if (!TextUtils.isEmpty(e.getMessage())) {
                                                    CommonUtils.showToast(getActivity(), e.getMessage());
                                                }
                                            }

                                            @Override
                                            public void sure() {
                                            }
                                        });
                                    }

                                    @Override
                                    public void onNext(NewAuth newAuth) {
                                        dialog.dismiss();
                                        // Only a non-empty code reaches success; an empty code
                                        // closes the dialog without calling either callback.
                                        if (!TextUtils.isEmpty(newAuth.getCode())) {
                                            success.execute(newAuth.getCode());
                                        }
                                    }
                                });
                    } else {
                        CommonUtils.showToast(getActivity(), getString(R.string.net_is_busy));
                    }
                    break;
                case R.id.tv_auth_protocal://授权协议
                    // The protocol page opens only when the app info supplied a URL.
                    if (!TextUtils.isEmpty(protocalUrl)) {
                        Intent intent = new Intent();
                        intent.putExtra(URL_PATH, protocalUrl);
                        intent.setClass(getActivity(), WebviewActivity.class);
                        getActivity().startActivity(intent);
                    }
                    break;
                case R.id.v_auth_close://x关闭
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    failure.execute();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registers a fresh Native bridge object, bound to the host activity, every time the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        BridgeWebView.getJsBridge().register("Native", new Native(getActivity()));
    }


    /**
     * Hides the progress bar at once. If the page has finished, the WebView moves to the top and
     * the title bar hides 500 ms later, with the status spacer kept in portrait only; before that,
     * the request is stored for onPageFinished.
     */
    @Override
    public void hideNavigationBar() {
        progressBar.setVisibility(View.GONE);
        if (pageFinish) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mWebView.getLayoutParams();
            // When the margin is already zero no delayed hide is scheduled.
            if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                mWebView.setLayoutParams(layoutParams);
                top.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mWebView.getLayoutParams();
                        layoutParams.topMargin = 0;
                        mWebView.setLayoutParams(layoutParams);
                        top.setVisibility(View.GONE);
                        if (currentPORTRAIT) {
                           underStatus.setVisibility(View.VISIBLE);
                        }else {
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
     * Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException for others; before findViewById runs the call does nothing.
     */
    @Override
    public void setStatuBarColor(String color) {
        if (underStatus != null) {
            underStatus.setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * Loads the third party app's info, then shows the authorization dialog; the page's callbacks
     * pass through to that dialog. Errors toast only while the host activity is alive.
     */
    @Override
    public void showAuth(String appId, String scope, JSFunction success, JSFunction failure) {
        String url = "https://webapp.example/connect/oauth2/getAppInfo?";//获取授权页面信息
        apiService.getAppInfo(url, appId, scope).map(new HttpResultFunc<>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppInfoOutSide>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!getActivity().isDestroyed()) {
                            HttpExceptionUtil.retrofitException(e, getActivity(), new HttpExceptionUtil.IReconnect() {
                                @Override
                                public void sure() {
                                }

                                @Override
                                public void cancel() {
                                    String message = e.getMessage();
                                    if (!TextUtils.isEmpty(message)) {
                                        CommonUtils.showToast(getActivity(), message);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(AppInfoOutSide appInfoOutSide) {
                        // A null body shows nothing, so neither callback fires.
                        if (appInfoOutSide != null) {
                            Dialog dialog = createRequestDialog(appInfoOutSide, appId, scope, success, failure);
                            dialog.show();
                        }
                    }
                });
    }

    /**
     * Answers with {"signUrl": ...}, using an empty string when no signature is stored.
     */
    @Override
    public void checkImageExist(JSFunction callback) {
        JSONObject jsb = new JSONObject();
        try {
            jsb.put("signUrl", TextUtils.isEmpty(signUrl)?"":signUrl);
            callback.execute(jsb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two payload forms: a "src" value goes to saveSignature as is, and a "base64" value is
     * decoded and uploaded first; "src" wins when both are present, and empty values are ignored.
     */
    @Override
    public void base64(JSONObject object) {
        if (object!=null&&object.has("src")){
            try {
                String base64 = object.getString("src");
                if (!TextUtils.isEmpty(base64)) {
                    saveSignature(base64);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (object!=null&&object.has("base64")){//js传递base64
            try {
                String base64 = object.getString("base64");
                if (!TextUtils.isEmpty(base64)) {
                    uploadSign(base64);
                }
            } catch (JSONException e) {
                CommonUtils.showToast(getActivity(),getString(R.string.save_fail));
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the member and history buttons and keeps the id that the history button opens.
     */
    @Override
    public void receiveTid(String tid) {
        history.setVisibility(View.VISIBLE);
        member.setVisibility(View.VISIBLE);
        this.tid = tid;
    }

    /**
     * Does nothing unless taskId is set; passes task type and id to the report screen.
     */
    @Override
    public void startToViewReport() {
        if (!TextUtils.isEmpty(taskId)) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ViewReportsActivity.class);
            intent.putExtra("tasktype", tasktype);
            intent.putExtra("taskid", taskId);
            startActivity(intent);
        }
    }



    /**
     * Lets the user pick up to 12 gallery images (camera entry included) and uploads their real
     * paths; the page's callbacks are stored for upLoadImages, and a cancel only logs.
     */
    @Override
    public void getLocalImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        PictureSelector.create(getActivity())
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(true)
                .setMaxSelectNum(12)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // onResult Callback
                        ArrayList<String> filesBeUpload = new ArrayList<>();
                        for (LocalMedia s :result) {
                            filesBeUpload.add(s.getRealPath());
                        }
                        if (filesBeUpload.size()>0){
                            upLoadImages(filesBeUpload);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // onCancel Callback
                        Log.d("PictureSelector", "User cancelled");
                    }
                });
    }

    /**
     * 直接用语音转文字
     * @param success
     * @param error
     */
    @Override
    public void getTextByVoice(JSFunction success, JSFunction error) {
        // Stores both callbacks before the permission check, so a permission granted later still
        // reports to them.
        voiceSuccess = success;
        voiceFailure = error;
        getVoicePress();
    }

    @Override
    public void getSysLanguage(JSFunction callback) {
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(getActivity());
        callback.execute(realdisplayLanguageStr == 1 ? "zh" : "en");
    }

    /**
     * Opens the camera; the photo comes back with REQUEST_CODE_TAKE_PICTURE and is uploaded to the
     * stored callbacks.
     */
    @Override
    public void getTakePhotoImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        needCrop = false;
        goCamera();
    }

    /**
     * Same as getTakePhotoImage with needCrop set to true.
     */
    @Override
    public void getCropTakePhotoImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        needCrop = true;
        goCamera();
    }

    /**
     * Single-image gallery pick; the chosen image is uploaded and its URL reported to the stored
     * callbacks.
     */
    @Override
    public void getPhotoImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        needCrop = false;
        PictureSelector.create(getActivity())
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(true)
                .setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // onResult Callback
                        ArrayList<String> filesBeUpload = new ArrayList<>();
                        for (LocalMedia s :result) {
                            filesBeUpload.add(s.getRealPath());
                        }
                        if (filesBeUpload.size()>0){
                            upLoadImages(filesBeUpload);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // onCancel Callback
                        Log.d("PictureSelector", "User cancelled");
                    }
                });
    }

    /**
     * Single-image gallery pick like getPhotoImage, with needCrop set to true.
     */
    @Override
    public void getCropPhotoImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        needCrop = true;
        PictureSelector.create(getActivity())
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(true)
                .setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // onResult Callback
                        ArrayList<String> filesBeUpload = new ArrayList<>();
                        for (LocalMedia s :result) {
                            filesBeUpload.add(s.getRealPath());
                        }
                        if (filesBeUpload.size()>0){
                            upLoadImages(filesBeUpload);
                        }
                    }
                    @Override
                    public void onCancel() {
                        // onCancel Callback
                        Log.d("PictureSelector", "User cancelled");
                    }
                });
    }

    /**
     * Posts a JSONObject event {"action":"reset","count":...,"appkey":...} to EventBus subscribers
     * of JSONObject; addBadgeCount and reduceBadgeCount send the same shape with "plus" and
     * "minus".
     */
    @Override
    public void changeBadge(String appKey,String count) {
        try {
            JSONObject object = new JSONObject();
            object.put("action","reset");
            object.put("count",count);
            object.put("appkey",appKey);
            EventBus.getDefault().post(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addBadgeCount(String appKey,String count) {
        try {
            JSONObject object = new JSONObject();
            object.put("action","plus");
            object.put("count",count);
            object.put("appkey",appKey);
            EventBus.getDefault().post(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reduceBadgeCount(String appKey,String count) {
        try {
            JSONObject object = new JSONObject();
            object.put("action","minus");
            object.put("count",count);
            object.put("appkey",appKey);
            EventBus.getDefault().post(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the text to the clipboard and confirms with a toast.
     */
    @Override
    public void copyToPasteboard(String text) {
        ClipboardUtil.clipboardCopyText(getActivity(),text);
        Toast.makeText(getActivity(),R.string.copyed_successlfully,Toast.LENGTH_SHORT)
                .show();
    }



    /**
     * Re-reads the page's data through getdata() and clears refreshing once it answers, then shows
     * or hides the right button for "true" or "false" and re-queues the title-width check; any
     * other flag changes nothing.
     */
    @Override
    public void showButton(String flag) {
        //重新获取一次数据
        mWebView.evaluateJavascript("getdata()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                refreshing = false;
            }
        });
        if (!TextUtils.isEmpty(flag)) {
            if (flag.equals("true")) {
                tvRight.setVisibility(View.VISIBLE);
                getActivity().getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            }else if (flag.equals("false")) {
                tvRight.setVisibility(View.GONE);
                getActivity().getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            }
        }
    }

    /**
     * For JSON with type "medical", builds a CheckItem from dataid, text, images, addtime, isedit
     * and doctorname and opens its detail screen; JSON with no type opens the filter screen with
     * the raw text; other types do nothing. A missing required key throws JSONException, which is
     * caught, so nothing opens.
     */
    @Override
    public void onTransferItemClick(String data) {
        if (TextUtils.isEmpty(data))
            return;
        try {
            Intent intent = new Intent();
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("type")) {
                String type = jsonObject.getString("type");
                if (!TextUtils.isEmpty(type)&&type.equals("medical")){//type:"medical",//病历
                    intent.putExtra("taskid",taskId);
                    CheckItem bean = new CheckItem();
                    String dataid = jsonObject.getString("dataid");
                    bean.setDataId(dataid);
                    String text = jsonObject.getString("text");
                    if (!TextUtils.isEmpty(text)){
                        bean.setText(text);
                    }
                    JSONArray images = jsonObject.getJSONArray("images");
                    // Stays null when images is empty, so the item then carries null pictures, not
                    // an empty list.
                    ArrayList<String> imageArray = null;
                    for (int i = 0;i<images.length();i++) {
                        if (imageArray==null){
                            imageArray = new ArrayList<>();
                        }
                        String imageUrl = images.getString(i);
                        imageArray.add(imageUrl);
                    }
                    bean.setPics(imageArray);
                    String addtime = jsonObject.getString("addtime");
                    bean.setAddTimeStrFormat(addtime);
                    bean.setType(type);
                    boolean isedit = jsonObject.getBoolean("isedit");
                    bean.setEditable(isedit);
                    String doctorname = jsonObject.getString("doctorname");
                    if (!TextUtils.isEmpty(doctorname)){
                        bean.setDoctorName(doctorname);
                    }
                    intent.putExtra("checkItemBean",bean);
                    intent.setClass(getActivity(), ViewCheckDetailActivity.class);
                    startActivityForResult(intent, IMPROVESUMMARYREQUESTCODE);
                }
            }else {
                intent.putExtra("data",data);
                intent.setClass(getActivity(),ViewCheckDetailFilter.class);
                startActivityForResult(intent, IMPROVESUMMARYREQUESTCODE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the clinic screen in web-edit mode; its OK result hides the right button and marks
     * change.
     */
    @Override
    public void conclusionConfirm() {
        Intent intent = new Intent();
        intent.putExtra("taskid",taskId);
        intent.putExtra("editForWeb",true);
        intent.setClass(getActivity(), MasterDoctorClinicActivity.class);
        startActivityForResult(intent,CONCLUSIONREQUESTCODE);
    }

    /**
     * Calls the page's clientInfo() with an object literal of client type, version and device type
     * placed directly into the script.
     */
    @Override
    public void getTransferClientInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clienttype","doctor");
            jsonObject.put("versioncode", "4.0.30");
            jsonObject.put("devicetype","android");
            mWebView.loadUrl("javascript:clientInfo("+jsonObject.toString()+")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideRightButton() {
        tvRight.setVisibility(View.GONE);
    }

    /**
     * Runs its page action on click; the dialog is only kept for getDialog and is not dismissed
     * here.
     */
    class ActionListener implements View.OnClickListener {
        private JSFunction action;
        private Dialog dialog;

        public ActionListener(Dialog dialog, JSFunction action) {
            this.action = action;
            this.dialog = dialog;
        }

        public Dialog getDialog() {
            return dialog;
        }

        @Override
        public void onClick(View v) {
            if (action != null) {
                action.execute();
            }
        }
    }

    /**
     * Reuses the host activity's intent as the result, sets action "baseinfochange" and the task
     * id, and sets RESULT_OK without finishing the host.
     */
    @Override
    public void transTaskRefresh() {
        if (intent!=null) {
            intent.setAction("baseinfochange");
            intent.putExtra("taskid",taskId);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * One-button alert with a fixed title; the button only dismisses it.
     */
    @Override
    public void showAlertMessage(String message) {
        UIAlertDialog.DividerIOSBuilder builder = new UIAlertDialog.DividerIOSBuilder(getActivity());
        builder.setNegativeButton(getString(R.string.queding_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        UIAlertDialog dialog = builder
                .setTitle(getString(R.string.prompt))
                .setTitleTextColorResource(android.R.color.black)
                .setTextSizeUnit(TypedValue.COMPLEX_UNIT_SP)
                .setTitleTextSize(20)
                .setMessage(message)
                .setMessageTextColorResource(R.color.colorAlertMessage)
                .create();
        dialog.setDimAmount(0.6f).show();
    }



    /**
     * Starts a two-step range pick: the end choice is cleared, the start is seeded from startDate
     * or today, the start tab is shown, and the final dates come back through the stored callback.
     */
    @Override
    public void pickDate(Date startDate, Date endDate, JSFunction callback) {
        pickDateCallback = callback;
        currentStartDate = startDate;
        currentEndDate = endDate;
        startDateUserChoose = endDateUserChoose = null;
        updateDateUserChooseToCurrentDate();
        switchTab(true);
        pvCustomLunar.show();
    }

    @Override
    public void showPicker(String title, ArrayList<String> data, String selectedIndex, JSFunction callback){
        if (!TextUtils.isEmpty(title)){
            tvPickerTitle.setText(title);
        }else {
            tvPickerTitle.setText("");
        }
        if (data!=null&&data.size()>0){
            pvOptions.setPicker(data);
            if (!TextUtils.isEmpty(selectedIndex)) {
                pvOptions.setSelectOptions(Integer.parseInt(selectedIndex));
            }
            pvOptions.show();
            optionPickCallback = callback;
        }

    }



    @Override
    public void addTimeOk() {
        change = true;
    }

    /**
     * Fetches a device token, caches it in DemoCache and hands it to the page; failures only
     * toast, and only while the host activity is alive.
     */
    @Override
    public void getDeviceToken(final JSFunction jf) {
        CommonUtils.TokenValidate validate = new CommonUtils.TokenValidate() {
            @Override
            public void onTokenSuccess(String token) {
                DemoCache.setToken(token);
                jf.execute(token);
            }

            @Override
            public void onTokenFail(String tip) {
                if (!getActivity().isDestroyed()&&!TextUtils.isEmpty(tip)){
                    CommonUtils.showToast(getActivity(),tip);
                }
            }
        };
        CommonUtils.getToken(validate,false,true,getActivity(),MyApplication.getInstance().accountID,"4.0.30");
    }


    /**
     * Stores the callback, then checks camera permission before scanning; the scan result arrives
     * with request code 7 in onActivityResult.
     */
    @Override
    public void scanCode(JSFunction callback) {
        scanFunction = callback;
        getPress();
    }

    /**
     * Stores the share data and callbacks, creates the share sheet once, and shows it unless
     * already showing. The sheet's listener reads shareObject when a menu item is tapped, so each
     * call's newer parameters are used.
     */
    @Override
    public void shareWithInfo(JSONObject parameters,JSFunction successfCallback,JSFunction errorCallback) {
        shareSuccessCallback = successfCallback;
        shareErrorCallback = errorCallback;
        shareObject = parameters;
        if (shareBottomDialog==null) {
            shareBottomDialog = new ShareBottomDialog(getActivity());
            shareBottomDialog.setOnMenuClickListener(new ShareBottomDialog.OnMenuClickListener() {
                @Override
                public void onMenuClick(int resId) {
                    // The sheet closes 250 ms after the tap.
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareBottomDialog.dismiss();
                        }
                    }, 250);
                    switch (resId) {
                        case 0:
                            shareInsideApp(resId);
                            break;
                        case 1:
                            shareInsideApp(resId);
                            break;
                        case 2:
                            shareInsideApp(resId);
                            break;
                        case 3:
                            //微信小程序
                            weChatminiProgram();
                            break;
                        case 4:
                            //微信好友
                            weChatFriendShare(false);
                            break;
                    }
                }
                // Items 0, 1 and 2 open the friend, group or patient picker. Extras map as: id to
                // ID, url to URL, the title to CONTENT, from to TITLE and image to THUMBNAIL. The
                // host activity starts the picker for ARTICLE_MSG_RESULT.
                private void shareInsideApp(int resId){
                    Intent intent = new Intent();
                    switch (resId) {
                        case 0:
                            //分享给好友
                            intent.setClass(getActivity(), SelectFriendForSendArticleActivity.class);
                            break;
                        case 1:
                            //分享到群
                            intent.setClass(getActivity(), SelectTeamListForArticlesActivity.class);
                            break;
                        case 2:
                            //分享到患者
                            intent.setClass(getActivity(), ShareArticleToPatientAvtivity.class);
                            break;
                    }
                    String id = shareObject.optString("id");
                    String url = shareObject.optString("url");
                    String title = shareObject.optString("title");
                    String from = shareObject.optString("from");
                    String image = shareObject.optString("image");
                    intent.putExtra(ID,id);
                    intent.putExtra(URL,url);
                    intent.putExtra(CONTENT,title);
                    intent.putExtra(TITLE,from);
                    intent.putExtra(THUMBNAIL,image);
                    getActivity().startActivityForResult(intent, ARTICLE_MSG_RESULT);
                }
                // Stops with a toast when WeChat is not installed. An http image is shared by URL,
                // otherwise the launcher icon is used. A url not starting with http reports an
                // error to the page and stops; the platform listener's callbacks are empty.
                private void weChatFriendShare(boolean isSession) {
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(mContext,"未安装微信,无法分享",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Platform.ShareParams shareParams = new Platform.ShareParams();
                    shareParams.setShareType(Platform.SHARE_WEBPAGE);
                    String image = shareObject.optString("image");
                    String url = shareObject.optString("url");
                    String title = shareObject.optString("title");
                    String content = shareObject.optString("content");
                    title = TextUtils.isEmpty(title)?"":title;
                    shareParams.setTitle(title);
                    if (!TextUtils.isEmpty(content)){
                        shareParams.setText(content);
                    }
                    if (!TextUtils.isEmpty(image) && image.startsWith("http")){
                        shareParams.setImageUrl(image);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        shareParams.setImageData(bitmap);
                    }
                    if (!TextUtils.isEmpty(url)&&url.startsWith("http")){
                        shareParams.setUrl(url);
                    } else {
                        Toast.makeText(getActivity(),"url不合法",Toast.LENGTH_SHORT).show();
                        shareErrorCallback.execute("url不合法");
                        return;
                    }
                    Platform plat = ShareSDK.getPlatform(isSession? Wechat.NAME : WechatMoments.NAME);
                    plat.setPlatformActionListener(new PlatformActionListener() {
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
                    plat.share(shareParams);
                }
            });
        }
        if (!shareBottomDialog.isShowing()) {
            shareBottomDialog.show();
        }
    }

    /**
     * Builds the article-source dialog: close dismisses, the write option opens the native editor
     * and the text option opens the web editor in WebviewActivity.
     */
    private void initDialog(){
        dialog = new ChooseSendSourceDialog(getActivity());
        dialog.setmListener(v -> {
            switch (v.getId()) {
                case R.id.close_img:
                    dialog.dismiss();
                    break;
                case R.id.write_ll://原生
                    startActivity(new Intent(getActivity(), SendArticleActivity.class));
                    dialog.dismiss();
                    break;
                case R.id.text_ll://h5
                    Intent intent=new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra(WebviewActivity.URL_PATH,"https://hd-webapp.example/mobile/common_controller/newArticle");
                    startActivity(intent);
                    dialog.dismiss();
                    break;
            }
        });
    }

    /**
     * Stores both callbacks and shows the source dialog if it exists and is not already showing.
     */
    @Override
    public void showArticleAlert(JSFunction showAlertArticalSuccess, JSFunction showAlertArticalError) {
        this.showAlertArticalSuccess = showAlertArticalSuccess;
        this.showAlertArticalError = showAlertArticalError;
        showChooseDialog();
    }

    /**
     * This bridge entry and the next several with empty bodies return with no effect in this
     * fragment.
     */
    @Override
    public void pushNewWeb_nav_title(String url, String h5title, String param) {

    }

    @Override
    public void pushToMyArticlePublish() {

    }

    @Override
    public void goToBack(String methodName) {

    }

    @Override
    public void showAlert(String title, String text, String confirmText, String cancelText,
                          JSFunction confirmAction, JSFunction cancelAction) {

    }

    @Override
    public void showSubmmitDialog() {

    }

    @Override
    public void goBack(String methodName) {

    }

    @Override
    public void hideKeyBoard() {

    }

    /**
     * Only stores the callback; it is not called from the code of this method.
     */
    @Override
    public void showConsultMsgBox(JSONObject params, JSFunction callback) {
        consultMsgBoxFinish = callback;
    }

    /**
     * On API 23 and above, a missing camera permission first shows an explanation dialog and
     * requests it on confirm with CAMERA_OK; otherwise the scanner opens for code 7. Earlier
     * versions grant permissions at install, so they go straight to the scanner.
     */
    private void getPress() {
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//申请相机权限
                OperateDialog.build(requireActivity(),"温馨提示",
                        "请求相机权限，用于扫码",
                        "确定",
                        new OperateDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(boolean enable) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{
                                        Manifest.permission.CAMERA}, CAMERA_OK);
                            }
                        });
            }else {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra(ONLYSCANFORWEB,true);
                startActivityForResult(intent, 7);
            }
        }else {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            intent.putExtra(ONLYSCANFORWEB,true);
            startActivityForResult(intent, 7);
        }
    }



    /**
     * Seeds the start choice from the page's start date or today, and clears the end so it must be
     * picked again.
     */
    private void updateDateUserChooseToCurrentDate(){
        if (currentStartDate!=null){
            updateStartDateUserChoose(currentStartDate);
        }else {
            startDateUserChoose = Calendar.getInstance().getTime();
        }
        endDateUserChoose = null;
    }

    /**
     * Submits the transfer for the task. On success it marks change, closes deleteDialog if
     * showing, toasts the message in the current language (msg for 1, msg_en otherwise) and
     * finishes the host 500 ms later if still alive.
     */
    private void submmitTransfer(){
            subscription = apiService.submmitTransfer(taskId, MyApplication.getInstance().accountID).map(new HttpResultFunc<SubmitTransferDataBean>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SubmitTransferDataBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!getActivity().isDestroyed()) {
                                HttpExceptionUtil.retrofitException(e, getActivity(), new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void cancel() {
                                        String message = e.getMessage();
                                        if (!TextUtils.isEmpty(message)){
                                            CommonUtils.showToast(getActivity(),message);
                                        }
                                    }

                                    @Override
                                    public void sure() {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onNext(SubmitTransferDataBean submitTransferDataBean) {
                            if (!getActivity().isDestroyed()) {
                                change = true;
                                if (deleteDialog.isShowing()) {
                                    deleteDialog.dismiss();
                                }
                                String msg = "";
                                int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(getActivity());
                                if (realdisplayLanguageStr == 1) {
                                    msg = submitTransferDataBean.getMsg();
                                }else {
                                    msg = submitTransferDataBean.getMsg_en();
                                }
                                if (!TextUtils.isEmpty(msg)){
                                    CommonUtils.showToast(getActivity(), msg,false);
                                }
                                getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!getActivity().isDestroyed()) {
                                            getActivity().finish();
                                        }
                                    }
                                }, 500);
                            }
                        }
                    });
    }

    /**
     * Same permission flow as getPress for the microphone: an explanation dialog then a request
     * with VOICE_OK, or dictation at once when already granted or below API 23.
     */
    private void getVoicePress() {
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {//申请录音权限
                OperateDialog.build(requireActivity(),"温馨提示",
                        "请求麦克风权限，用于语音输入",
                        "确定",
                        new OperateDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(boolean enable) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{
                                        Manifest.permission.RECORD_AUDIO}, VOICE_OK);
                            }
                        });
            }else {
                recordVoice();
            }
        }else {
            recordVoice();
        }
    }

    /**
     * Routes permission results by code: VOICE_OK and CAMERA_OK retry their starter,
     * REQUEST_CAMERA_PERMISSION opens the camera or offers app settings, 1110 and 11110 handle
     * image saving, and a denied scan answers the page with an empty string.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == VOICE_OK) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//获取权限
                    getVoicePress();
                }
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goCamera();
            } else {
                UIAlertDialog dialog = new UIAlertDialog.DividerIOSBuilder(getActivity())
                        .setTitle("权限申请")
                        .setTitleTextSize(16f)
                        .setMessageTextSize(18f)
                        .setMinHeight(ScreenUtil.dip2px(200f))
                        .setMessage("在应用设置-权限中开启拍照权限，以正常使用")
                        .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                            }
                        })
                        .setPositiveButtonTextColorResource(R.color.blue_redpacket)
                        .setCanceledOnTouchOutside(false)
                        .create()
                        .setDimAmount(0.6f);
                dialog.show();
            }
        }else if (requestCode == 1110){//webview保存图片权限策略
            if (!CommonUtils.verifyPermissions(grantResults)){
                CommonUtils.showToast(getActivity(),"没有权限无法保存图片哦",true);
            }
        }else if (requestCode == 11110){///webview保存图片权限策略
            if (!CommonUtils.verifyPermissions(grantResults)){
                CommonUtils.showToast(getActivity(),"没有权限无法保存图片哦",true);
            }else {
                savePic();
            }
        }else if (requestCode == CAMERA_OK) {//扫码权限
            if (grantResults.length>0&&grantResults[0] == PackageManager.PERMISSION_GRANTED){
                getPress();
            }else {
                scanFunction.execute("");
            }

        }
    }

    private void recordVoice(){
        // Each session starts with an empty segment map, so results from the last session are not
        // mixed in.
        mIatResults.clear();
        // 设置参数
        setParam();

        iatDialog.setListener(mRecognizerDialogListener);//显示听写对话框

        iatDialog.show();

    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // setParam resets all recognizer parameters, then sets engine, JSON results, language,
        // endpoint timeouts, no punctuation and a WAV audio path. An "en_us" preference selects
        // English; any other value, default "mandarin", selects Chinese with that value as accent.
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            // 设置语言---给语言赋值
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }
        // 设置语音前端点
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号
        mIat.setParameter(SpeechConstant.ASR_PTT,"0");

        // 设置音频保存格式和路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
        // The recorded audio is written as a WAV under the msc folder of external storage.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/iat.wav");
    }

    /**
     * Most cases need RESULT_OK. After the switch, if the title is the improve title, the cached
     * summary is cleared, refreshing is set and the page refreshes. The scanner's non-OK result
     * answers the page with no arguments.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode== Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_IMAGE:
                    // Matisse returns the chosen paths; an empty or null list uploads nothing.
                    ArrayList<String> selectedFiles = ( ArrayList<String>)Matisse.obtainPathResult(data);
                    if (selectedFiles!=null&&selectedFiles.size()>0){
                        upLoadImages(selectedFiles);
                    }
                    break;
                case REQUEST_CODE_TAKE_PICTURE:
                    ArrayList<String> takenFiles = new ArrayList<>();
                    // Uploads the file the camera wrote to mFileTemp; the result Intent's data is
                    // not read here.
                    takenFiles.add(mFileTemp.getAbsolutePath());
                    upLoadImages(takenFiles);
                    break;
                case 7://扫码二维码
                    String qcCodeTxt = data.getStringExtra("result");
                    scanFunction.execute(qcCodeTxt);
                    break;
                case ARTICLE_MSG_RESULT://收藏文章到消息
                    // Forwards the share result to the host's caller and reports success to the
                    // page.
                    getActivity().setResult(Activity.RESULT_OK,data);
                    if (shareSuccessCallback!=null){
                        shareSuccessCallback.execute();
                    }
                    break;
                case IMPROVEIMAGEREQUESTCODE:
                    mWebView.loadUrl("javascript:refresh()");
                    break;
                case CONCLUSIONREQUESTCODE:
                    tvRight.setVisibility(View.GONE);
                    // The right button is hidden and the title width recomputed because the
                    // conclusion is now confirmed.
                    getActivity().getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
                    change = true;
                    break;
                default:
                    break;
            }
            if (mTitle.getText().equals(getString(R.string.task_doc_improve))){
                refreshing = true;
                patientBaseInfo = null;
                summaryPics = null;
                summaryText = null;
                summaryDataId = null;
                mWebView.loadUrl("javascript:refresh()");
            }
        } else if (requestCode == 7) {
            scanFunction.execute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    //上传图片的多线程
    private void upLoadImages(ArrayList<String> filesBeUpload) {
        // Uploads the files and reports a JSON array of URLs to the stored success callback. The
        // array is built from map keys 0 to n-1, so three files give [url0, url1, url2] in
        // selection order. Errors go to the stored error callback, once per non-empty exception
        // message.
        if (NetworkUtil.getNetworkConnectionStatus(getActivity())) {
            showWeiXinLoading();
            CommonUtils.upLoadMultiImages(filesBeUpload, new CommonUtils.MultiPicCallBack(){
                // The weak reference lets callbacks do nothing once the host activity is gone.
                WeakReference<Context> contextWeakReference = new WeakReference<Context>(getActivity());
                @Override
                public void resultCall(Map<Integer, String> map) {
                    if (contextWeakReference.get()!=null) {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < filesBeUpload.size(); i++) {
                            jsonArray.put(map.get(i));
                        }
                        DissWeiXinLoading();
                        //将设置好的json传递给web
                        if (success != null) {
                            success.execute(jsonArray.toString());
                        }
                    }
                }

                @Override
                public void resultError(ClientException clientExcepion, ServiceException serviceException) {
                    if (contextWeakReference.get()!=null) {
                        DissWeiXinLoading();
                        if (clientExcepion!=null&&!TextUtils.isEmpty(clientExcepion.getMessage())) {
                            if (error != null) {
                                error.execute(clientExcepion.getMessage());
                            }
                        }
                        if (serviceException!=null&&!TextUtils.isEmpty(serviceException.getMessage())){
                            if (error != null) {
                                error.execute(serviceException.getMessage());
                            }
                        }
                    }
                }
            });
        }else {
            CommonUtils.showToast(getActivity(), getString(R.string.net_is_busy));
        }

    }


    /**
     * 请求权限
     * @param permission 权限
     * @param rationale 解释语句（如果用户拒绝过，在重新申请时，会提示）
     * @param requestCode code码
     */
    private void requestPermission(final String permission,final String rationale,final int requestCode){
        // Shows the rationale dialog only when the system reports that the user denied before;
        // otherwise requests at once. Either way the result arrives with requestCode.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(),new String[] {permission},requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(getActivity(),new String[] {permission},requestCode);
        }
    }

    /**
     * Requests camera permission behind an explanation dialog when missing. Otherwise it asks a
     * camera app to write the photo to mFileTemp and starts it for REQUEST_CODE_TAKE_PICTURE; with
     * no camera app the exception is only printed.
     */
    protected void goCamera() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            OperateDialog.build(requireActivity(),"温馨提示",
                    getString(R.string.mis_permission_rationale_camera),
                    "确定",
                    new OperateDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(boolean enable) {
                            requestPermission(Manifest.permission.CAMERA, getString(R.string.mis_permission_rationale_camera), REQUEST_CAMERA_PERMISSION);
                        }
                    });
        }else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    Uri uri;
                    if (Build.VERSION.SDK_INT>=24){
                        uri = FileProvider.getUriForFile(mContext,mContext.getPackageName() + ".mis.fileprovider", mFileTemp);
                    }else {
                        uri = Uri.fromFile(mFileTemp);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                } else {
                    // Without mounted external storage, the camera writes through the app's
                    // internal content provider instead.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, InternalStorageContentProvider.CONTENT_URI);
                }
                intent.putExtra("return-data", true);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Right button: in supplement mode opens the supplement screen, and on the improve page
     * fetches data through getdata(), parses it and shows the popup under the title bar. Member
     * and history buttons open their screens with the task id and type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
               if (displaySupplementDoc){
                   goSupplementDocForYuYue();
               }
               if (mTitle.getText().equals(getString(R.string.task_doc_improve))){

                   mWebView.evaluateJavascript("getdata()", new ValueCallback<String>() {
                       @Override
                       public void onReceiveValue(String value) {

                           // value is the JSON text of getdata()'s result, so only an object
                           // result passes dataIsValid and reaches parseJson.
                           initalData = value;
                           if (dataIsValid()){//数据合法
                               try {
                                   parseJson();
                                   //显示popWindow
                                   popWindow.showAsDropDown((View)(mTitle.getParent()));
                               } catch (JSONException e) {
                                   e.printStackTrace();
                               }
                           }

                       }
                   });


               }
                break;
            case R.id.iv_member:
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(tasktype)) {
                    intent.putExtra("tasktype",tasktype);
                }
                intent.setClass(mContext, EditDoctorAndExpertListsActivity.class);
                intent.putExtra("taskid",taskId);
                startActivity(intent);
                break;
            case R.id.iv_history:
                Bundle bundle = new Bundle();
                bundle.putString("taskid", taskId);
                if (!TextUtils.isEmpty(tasktype)) {
                    bundle.putString("tasktype", tasktype);
                }
                bundle.putBoolean("history", true);
                // The history screen is opened with a fixed task status of 6 and the tid from
                // receiveTid.
                bundle.putInt("taskStatus", 6);
                TeamMessageActivity.startWithBundle3(getActivity(), tid, bundle, SessionHelper.getCheckreportCustomization(), null, null, 4);
                break;
        }
    }
    //补充资料
    private void goSupplementDocForYuYue() {
        // Opens the supplement screen with medicalNo and checkId; the result uses code 10000,
        // handled by the image case in onActivityResult.
        Intent intent = new Intent();
        intent.setClass(getActivity(),ImproveInfoActivityForSubei.class);
        intent.putExtra("MEDICALNO",medicalNo);
        intent.putExtra("CHECKID",checkId);
        intent.putExtra("FORYUYUE", true);
        startActivityForResult(intent, SUPPLEMENTFORYUYUEREQUESTCODE);
    }
    //补充资料
    private void parseJson() throws JSONException {
        // Reads patient fields from baseinfo, skipping empty values and the literal text "null",
        // then picks the current doctor's summary from medical. A missing baseinfo throws to the
        // caller, which skips the popup.
        JSONObject json = new JSONObject(initalData);
        JSONObject baseinfo = json.getJSONObject("baseinfo");
        patientBaseInfo = new PatientBaseInfo();
        if (baseinfo.has("medicalno")) {
            String medicalno = baseinfo.getString("medicalno");
            if (!TextUtils.isEmpty(medicalno)&&!medicalno.equals("null")) {
                patientBaseInfo.setMedicalno(baseinfo.getString("medicalno"));
            }
        }
        if (baseinfo.has("name")){
            String name = baseinfo.getString("name");
            if (!TextUtils.isEmpty(name)&&!name.equals("null")) {
                patientBaseInfo.setName(name);
            }
        }
        if (baseinfo.has("sex")) {
            String sex = baseinfo.getString("sex");
            if (!TextUtils.isEmpty(sex)&&!sex.equals("null")) {
                patientBaseInfo.setSex(sex);
            }
        }
        if (baseinfo.has("age")) {
            String age = baseinfo.getString("age");
            if (!TextUtils.isEmpty(age)&&!age.equals("null")) {
                patientBaseInfo.setAge(age);
            }
        }
        if (baseinfo.has("shospital")){
            String shospital = baseinfo.getString("shospital");
            if (!TextUtils.isEmpty(shospital)&&!shospital.equals("null")) {
                patientBaseInfo.setHospitalid(shospital);
            }
        }
        if (baseinfo.has("origin")){
            String origin = baseinfo.getString("origin");
            if (!TextUtils.isEmpty(origin)&&!origin.equals("null")) {
                patientBaseInfo.setOrigin(origin);
            }
        }
        //medical
        if (json.has("medical")){
            // Summary fields are cleared only when a medical array is present; without it, values
            // from an earlier parse stay.
            JSONArray jsonArray = json.getJSONArray("medical");
            summaryDataId = null;
            summaryText = null;
            summaryAddTime = null;
            summaryDoctorName = null;
            summaryPics = null;
            if (jsonArray.length()>0){
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject medical = jsonArray.getJSONObject(i);
                    // The first entry that matches wins: one by this hospital and doctor when
                    // origin is "1", or one whose oldtaskid equals taskId with the same hospital
                    // and doctor. A later match is never read.
                    if (patientBaseInfo.getOrigin().equals("1")//本院患者
                            && medical.optString("hospitalid").equals(MyApplication.getInstance().hospitalId)
                            && medical.optString("doctorid").equals(MyApplication.getInstance().accountID)) {
                        summaryDataId = medical.getString("dataid");
                        summaryText = medical.getString("text");
                        summaryAddTime = medical.getString("addtime");
                        summaryDoctorName = medical.getString("doctorname");
                        JSONArray pics = medical.getJSONArray("images");
                        summaryPics = new ArrayList<>();
                        for (int j = 0; j < pics.length(); j++) {
                            summaryPics.add(pics.getString(j));
                        }

                        break;
                    }
                    if (medical.getString("oldtaskid").equals(taskId)&&medical.optString("hospitalid").equals(MyApplication.getInstance().hospitalId)
                            && medical.optString("doctorid").equals(MyApplication.getInstance().accountID)) {
                        summaryDataId = medical.getString("dataid");
                        summaryText = medical.getString("text");
                        summaryDoctorName = medical.getString("doctorname");
                        summaryAddTime = medical.getString("addtime");
                        JSONArray pics = medical.getJSONArray("images");
                        summaryPics = new ArrayList<>();
                        for (int j = 0; j < pics.length(); j++) {
                            summaryPics.add(pics.getString(j));
                        }
                        break;
                    }
                }
            }

        }


    }
    //判断是否有data，要求json合法
    private boolean dataIsValid() {
        // True only for non-empty text that parses as a JSON object; parse errors are printed and
        // give false.
        if (!TextUtils.isEmpty(initalData)){
            try {
                JSONObject jsonObject = new JSONObject(initalData);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * Ignored while refreshing. Otherwise opens the screen for the item at that position with
     * taskid and forTransfer: image check, summary or inspection report; each result comes back
     * through onActivityResult.
     */
    @Override
    public void onItemClick(int id) {//id就是position
        if (refreshing) {
            CommonUtils.showToast(getActivity(),getString(R.string.page_in_refreshing));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("taskid",taskId);
        intent.putExtra("forTransfer",true);
        switch (id){
            case IMAGEONCLICKCODE://影像
                intent.setClass(getActivity(),AddImageCheckActivity.class);
                startActivityForResult(intent,IMPROVEIMAGEREQUESTCODE);
                break;
            case SUMMARYCLICKCODE://摘要
                // With no summary yet, a new one is requested; inside this branch summaryDataId is
                // null, so "0" is sent as dataid. An existing summary opens its detail view as
                // editable instead.
                if (summaryDataId==null){//申请新的,注意传递的text和pic
                    intent.putExtra("dataid",summaryDataId==null?"0":summaryDataId);
                    if (summaryText!=null)
                        intent.putExtra("text",summaryText);
                    if (summaryPics!=null) {
                        intent.putExtra("pics",summaryPics);
                    }
                    intent.putExtra("type","medical");
                    intent.setClass(getActivity(), ImproveInfoActivity.class);
                }else {//已经有过摘要了
                    CheckItem item = new CheckItem();
                    item.setDataId(summaryDataId);
                    item.setText(summaryText);
                    item.setPics(summaryPics);
                    item.setDoctorName(summaryDoctorName);
                    item.setAddTimeStrFormat(summaryAddTime);
                    item.setType("medical");
                    item.setEditable(true);
                    intent.putExtra("checkItemBean",item);
                    intent.setClass(getActivity(), ViewCheckDetailActivity.class);
                }
                startActivityForResult(intent,IMPROVESUMMARYREQUESTCODE);
                break;
            case INSPECTIONCLICKCODE://检验报告
                intent.putExtra("type","check");
                intent.setClass(getActivity(), CheckNewActivity.class);
                startActivityForResult(intent, IMPROVEINSPECTIONREQUESTCODE);
                break;
        }
    }

    /**
     * From API 23, without storage permission, an explanation dialog requests it with code 11110
     * and savePic runs from the permission result; otherwise it saves at once.
     */
    private void checkSavePicPermission() {
        boolean saveSomethingToPhone = CommonUtils.hasSelfPermissions(getActivity(), permissions);
        if (Build.VERSION.SDK_INT >= 23&&!saveSomethingToPhone) {
            OperateDialog.build(requireActivity(),"温馨提示",
                    "请求存储权限，用于保存文件",
                    "确定",
                    new OperateDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(boolean enable) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11110);
                        }
                    });
        }else {
            savePic();
        }

    }

    /**
     * 从网络保存
     */
    private void savePic(){
        // Does nothing without a captured URL. The download runs on a new thread and the result
        // toast is posted to the UI thread; a null URI means the save failed.
        if (TextUtils.isEmpty(webSavePicUrl)) return;
        new Thread(() -> {
            Uri resultUri = ImageDownloader.downloadAndSaveToGallery(requireContext(), webSavePicUrl);
            requireActivity().runOnUiThread(() -> {
                if (resultUri != null) {
                    Toast.makeText(requireContext(), "图片保存成功", Toast.LENGTH_SHORT).show();
                    Log.d("ImageDownloader", "Saved URI: " + resultUri.toString());
                } else {
                    Toast.makeText(requireContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }
    /**
     * Copies a local file into AppConstants.savePicPath under a millisecond-timestamp .png name on
     * a pool thread, then broadcasts a media scan and toasts the path. Without mounted external
     * storage only a toast is shown.
     */
    private void saveToPhone(final File webPicSource) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ThreadPoolManager.getInstance().addTask(new Runnable(){
                @Override
                public void run() {
                    if (!getActivity().isDestroyed()&&webPicSource!=null&&webPicSource.exists()) {
                        final File targetFile = new File(AppConstants.savePicPath, new Date().getTime()+".png");
                        CommonUtils.copyfile(webPicSource,targetFile,true);
                        getActivity().runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.fromFile(targetFile));
                                getActivity().sendBroadcast(intent);
                                CommonUtils.showToast(getActivity(),getString(R.string.update_success)+targetFile.getAbsolutePath(),false);
                            }
                        });

                    }
                }
            });
        } else {
            CommonUtils.showToast(getActivity(), "保存失败外部存储未挂载");
        }
    }


    /**
     * Saves the current language, unregisters from EventBus when registered, dismisses the
     * dictation dialog, and cancels and destroys the recognizer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(getActivity());
        LocalManageUtil.saveSelectLanguage(getActivity(),realdisplayLanguageStr);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (iatDialog != null) {
            iatDialog.dismiss();
        }
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }
    private void initOptionsPickerView(){
        //条件选择器初始化
        pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            // Builds the option picker once with a custom layout: Cancel dismisses, Finish pushes
            // the selection to onOptionsSelect and then dismisses. Only the first column's index
            // is sent to the page.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (optionPickCallback!=null){
                    optionPickCallback.execute(String.valueOf(options1));
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options_common, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tvCancle = (TextView) v.findViewById(R.id.tv_cancel);
                        // tvPickerTitle is assigned here; showPicker writes to it, so this layout
                        // callback must have run before the page asks for a picker.
                        tvPickerTitle = (TextView) v.findViewById(R.id.tv_pick_title);
                        tvCancle.setOnClickListener(new View.OnClickListener() {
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
                })
                .setDividerColor(getResources().getColor(R.color.view_line_item))
                .setLineSpacingMultiplier((float) 2.0)
                .setOutSideCancelable(true)
                .setContentTextSize(16)
                .build();
    }

    /**
     * Builds the two-tab range picker showing year, month and day. The range runs from 23 January
     * 1900 (month index 0) to 31 December (index 11) of the current year.
     */
    private void  initTimePicker() {//Dialog 模式下，在底部弹出
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);
        //时间选择器 ，自定义布局
        pvCustomLunar = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            // Runs for every returnData call. With isConfirm set (Finish tapped), the active tab's
            // date is stored and the range checked; otherwise a tab tap stores the active tab's
            // date and switches to the other tab.
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (isConfirm){//点击了完成
                    if (startDateIndicator.getVisibility() == View.VISIBLE) {
                        updateStartDateUserChoose(date);
                    }else {
                        updateEndDateUserChoose(date);
                    }
                    // Finishing without an end date, or with an end earlier than the start, only
                    // toasts; the picker stays open. An end equal to the start is accepted.
                    if (endDateUserChoose==null){
                        isConfirm=false;
                        CommonUtils.showToast(getActivity(),getString(R.string.choose_end_date));
                        return;
                    }else if (endDateUserChoose.compareTo(startDateUserChoose)<0) {
                        //结束时间早于开始时间
                        isConfirm = false;
                        CommonUtils.showToast(getActivity(), getString(R.string.end_date_can_less_than_start_date));
                        return;
                    }else {//选中正确，回传格式化后的日期
                        // A valid range goes to the page as two "yyyy/MM/dd" strings, and the
                        // picker closes.
                        SimpleDateFormat myFormat =new  SimpleDateFormat("yyyy/MM/dd");
                        String startDateStrFormat = myFormat.format(startDateUserChoose);
                        String endDateStrFormat = myFormat.format(endDateUserChoose );
                        if (pickDateCallback!=null){
                            pickDateCallback.execute(startDateStrFormat, endDateStrFormat);
                        }
                        pvCustomLunar.dismiss();
                    }
                }else {//去下一步
                    if (startDateIndicator.getVisibility() != View.VISIBLE) {
                        updateEndDateUserChoose(date);
                        switchTab(true);
                    } else {
                        updateStartDateUserChoose(date);
                        switchTab(false);
                    }
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                RelativeLayout rlStart = (RelativeLayout) v.findViewById(R.id.rl_start);
                RelativeLayout rlEnd = (RelativeLayout) v.findViewById(R.id.rl_end);
                tvStartDateLable = (TextView) v.findViewById(R.id.tv_start);
                tvEndDateLable = (TextView) v.findViewById(R.id.tv_end);
                startDateIndicator = v.findViewById(R.id.v_start_date_indicator);
                endDateIndicator = v.findViewById(R.id.v_end_date_indicator);
                // A tab tap only acts when that tab is inactive: returnData stores the wheel's
                // date for the active tab, and onTimeSelect then switches tabs.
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
                .setLineSpacingMultiplier((float) 2.0)
                .setDividerColor(getResources().getColor(R.color.view_line_item))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    /**
     * The Date is cloned so later changes to the caller's mutable Date do not alter the stored
     * choice; updateStartDateUserChoose does the same for the start.
     */
    private void updateEndDateUserChoose(Date date){
        endDateUserChoose = (Date) date.clone();
    }


    private void updateStartDateUserChoose(Date date){
        startDateUserChoose = (Date) date.clone();
    }

    /**
     * Reads the stored doctor token and passes it to the page's tokenInfo() inside an object
     * literal.
     */
    @Override
    public void getToken() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", SharedPreferencesUtil.getShareString("doctorToken", DemoCache.getContext()));
            mWebView.loadUrl("javascript:tokenInfo(" + jsonObject.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the page's JSON into H5Bean with Gson; null JSON returns early, and the request runs
     * on the UI thread only while the WebView exists.
     */
    @Override
    public void gohealthRecord(String data) {
        Gson gson = new Gson();
        H5Bean h5Bean = gson.fromJson(data, H5Bean.class);
        if (h5Bean == null) {
            return;
        }
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    goToJianKangDangAn(h5Bean.getMedicalno(), h5Bean.getHospitalid());
                }
            }
        });
    }

    /**
     * Logs the patient in by medical number and hospital, then opens the health-record page in
     * WebviewActivity with the patient's name, client id, city, card number and an
     * "Authorization"-style token made of token type, a space and the access token. A null data
     * object shows the server message.
     */
    public void goToJianKangDangAn(String medicalno, int hospitalid) {
        showWeiXinLoading();
        RetrofitManager.getInstance().getService().loginClientMedicalNo(medicalno, String.valueOf(hospitalid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<LoginClientBean>>() {

                    @Override
                    public void onCompleted() {
                        // The loading dialog is closed on completion, error and result alike, so
                        // it never stays open.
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
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebviewActivity.class);
                            String s = "https://healthrecords.example/patientRecords?" +
                                    "name=" + loginClientBeanResponseBase.getData().getPatientName()
                                    + "&clientId=" + loginClientBeanResponseBase.getData().getClientId()
                                    + "&isDoctor=1"
                                    + "&city=" + loginClientBeanResponseBase.getData().getArea()
                                    + "&cardNo=" + loginClientBeanResponseBase.getData().getCardNumber()
                                    + "&token=" + loginClientBeanResponseBase.getData().getToken_type() + " " + loginClientBeanResponseBase.getData().getAccess_token();
                            intent.putExtra(WebviewActivity.URL_PATH, s);
                            intent.putExtra("needadjustsize", true);
                            intent.putExtra("hidenav", true);
                            intent.putExtra("NEEDHIDE",true);
                            mContext.startActivity(intent);
                        } else {
                            ToastUtils.showText(requireContext(), loginClientBeanResponseBase.getMsg());
                        }
                    }
                });
    }



    /**
     * Resets isConfirm and highlights the chosen tab. The start tab loads startDateUserChoose into
     * the wheel; the end tab loads the end choice, else the page's end date (also stored as the
     * choice), else today.
     */
    private void switchTab(boolean toStartDate){
        isConfirm = false;
        if (toStartDate) {
            tvStartDateLable.setTextColor(Color.parseColor("#ff242424"));
            startDateIndicator.setVisibility(View.VISIBLE);
            tvEndDateLable.setTextColor(Color.parseColor("#ff999999"));
            endDateIndicator.setVisibility(View.GONE);
            Calendar calendar =Calendar.getInstance();
            // startDateUserChoose is set by pickDate before the first switch, so calendar.setTime
            // gets a date.
            calendar.setTime(startDateUserChoose);
            pvCustomLunar.setDate(calendar);
        }else {
            tvEndDateLable.setTextColor(Color.parseColor("#ff242424"));
            endDateIndicator.setVisibility(View.VISIBLE);
            tvStartDateLable.setTextColor(Color.parseColor("#ff999999"));
            startDateIndicator.setVisibility(View.GONE);
            if (endDateUserChoose ==null){
                if (currentEndDate!=null){
                    updateEndDateUserChoose(currentEndDate);
                    Calendar calendar =Calendar.getInstance();
                    calendar.setTime(endDateUserChoose);
                    pvCustomLunar.setDate(calendar);
                }else {
                    pvCustomLunar.setDate(Calendar.getInstance());
                }
            }else {
                Calendar calendar =Calendar.getInstance();
                calendar.setTime(endDateUserChoose);
                pvCustomLunar.setDate(calendar);
            }
        }
    }

    /**
     * 显示微信风格的loading
     */
    @Override
    public void showWeiXinLoading() {
        // The dialog is built once and reused; with dialogCancelOutSide returning false it cannot
        // be dismissed by back, only by DissWeiXinLoading.
        if (mUIProgressDialog == null) {
           mUIProgressDialog = new UIProgressDialog.WeChatBuilder(mContext)
                    .setMessage(0)
                    .setIndeterminateDrawable(R.drawable.dialog_loading_wei_bo)
                    .setBackgroundRadiusResource(R.dimen.dp_radius_loading)
                    .create();
            mUIProgressDialog.setDimAmount(0.0f);
            if (!dialogCancelOutSide()) {
                mUIProgressDialog.setCancelable(false);
            }
        }
        if (!mUIProgressDialog.isShowing()) {
            mUIProgressDialog.show();
        }
    }

    /**
     * Returns false here; a subclass returning true keeps the loading dialog cancelable.
     */
    protected boolean dialogCancelOutSide() {
        return false;
    }


    /**
     * Skips dismissal once the host activity is destroyed.
     */
    @Override
    public void DissWeiXinLoading() {
        if (!getActivity().isDestroyed()) {
            if (mUIProgressDialog != null) {
                if (mUIProgressDialog.isShowing()) {
                    mUIProgressDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void getHospitalMode(JSFunction callback) {

    }


    /**
     * Shares the article as a WeChat mini program card. It checks that WeChat is installed and
     * that the url starts with http (else reports an error to the page), builds the message with
     * the article id in the page path, and sends it on a pool thread after loading the cover
     * image.
     */
    private void weChatminiProgram(){
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext,"未安装微信,无法分享",Toast.LENGTH_SHORT).show();
            return;
        }
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // 小程序分享类型
        shareParams.setShareType(12);
        // 拼接url
        String imgUrl =shareObject.optString("image");
        String url = shareObject.optString("url");
        String title = shareObject.optString("title");
        String content = shareObject.optString("content");
        title = TextUtils.isEmpty(title)?"":title;
        shareParams.setTitle(title);
        if (!TextUtils.isEmpty(content)){
            shareParams.setText(content);
        }
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")){
            shareParams.setImageUrl(imgUrl);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            shareParams.setImageData(bitmap);
        }
        if (!TextUtils.isEmpty(url)&&url.startsWith("http")){
            shareParams.setUrl(url);
        } else {
            Toast.makeText(getActivity(),"url不合法",Toast.LENGTH_SHORT).show();
            shareErrorCallback.execute("url不合法");
            return;
        }
        String miniprogramPath = "/pages/healthEducation/ArticleDetail?id=";
        miniprogramPath += shareObject.optString("id");
        shareParams.setWxUserName("YOUR_MINI_PROGRAM_ORIGINAL_ID");//需要跳转的小程序原始ID
        shareParams.setWxPath(miniprogramPath);
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";     // 小程序原始id
        miniProgramObj.path = miniprogramPath;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = content;               // 小程序消息desc

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // Picasso's synchronous get() blocks on the network, so the cover is
                        // loaded on the pool thread; a missing image falls back to the launcher
                        // icon.
                        bitmap = Picasso.get().load(imgUrl).get();
                        if (bitmap==null) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        }
                    } else {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    }
                    // The cover is scaled to 200 x 200; the source is recycled only when scaling
                    // made a new bitmap. An IOException while loading is printed and nothing is
                    // sent.
                    Bitmap finalBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                    if (finalBitmap != bitmap) {
                        bitmap.recycle();
                    }
                    msg.thumbData = Bitmap2Bytes(finalBitmap); // 小程序消息封面图片

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the request's transaction id.
                    req.transaction = String.valueOf(System.currentTimeMillis());  //transaction字段用于唯一标识一个请求
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;  //目前支持会话
                    api.sendReq(req);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });



    }
    /**
     * 将bitmap转为byte
     * @param bmp
     * @return
     */
    public static byte[] Bitmap2Bytes(Bitmap bmp){
        // Encodes the bitmap as PNG; PNG is lossless, so the quality value of 100 has no effect on
        // the output.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * These three createNewConsultion overloads return with no effect here.
     */
    @Override
    public void createNewConsultion(String result, String callback) {

    }

    @Override
    public void createNewConsultion(JSONObject parameters) {

    }

    @Override
    public void createNewConsultion(JSONObject parameters, JSFunction callback) {

    }

    /**
     * Receives String events on the main thread; only "refreshArticleList" reloads the page, and
     * other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        if (!TextUtils.isEmpty(event) && event.equals("refreshArticleList")) {
            mWebView.reload();
        }
    }

}
