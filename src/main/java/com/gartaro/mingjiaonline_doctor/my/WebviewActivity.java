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
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.ContextMenu;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.main.util.SoftKeyBoardListener;
import com.tencent.bugly.crashreport.CrashReport;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebSettings;
import com.google.gson.Gson;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AppInfoOutSide;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.TaskListActivity;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.LoginClientBean;
import com.gartaro.mingjiaonline_doctor.web.H5Bean;
import com.gartaro.mingjiaonline_doctor.web.Native;
import io.github.inflationx.calligraphy3.TypefaceUtils;
import java.util.Objects;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nim.uikit.session.actions.GlideEngine2;
import com.netease.nim.uikit.session.activity.MasterDoctorClinicActivity;
import com.netease.nim.uikit.session.activity.ViewCheckDetailActivity;
import com.netease.nim.uikit.session.activity.ViewCheckDetailFilter;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckItem;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.main.activity.ViewReportsActivity;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.NewConsultationActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.google.zxing.activity.CaptureActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.contact.activity.SelectFriendForSendArticleActivity;
import com.gartaro.mingjiaonline_doctor.contact.activity.SelectTeamListForArticlesActivity;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.SubmitTransferDataBean;
import com.gartaro.mingjiaonline_doctor.main.activity.ArticleActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SendArticleActivity;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.session.extension.ArticleAttachment;
import java.util.Calendar;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observer;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.netease.nim.uikit.session.activity.EditDoctorAndExpertListsActivity;
import com.netease.nim.uikit.session.activity.ImproveInfoActivityForSubei;
import com.netease.nim.uikit.session.activity.RemoteEditDoctorAndExpertListsActivityForFuYou;
import com.gartaro.mingjiaonline_doctor.contentprovider.InternalStorageContentProvider;
import com.gartaro.mingjiaonline_doctor.session.activity.MessageHistoryActivity;
import com.zhihu.matisse.Matisse;
import android.media.MediaScannerConnection;
import androidx.annotation.Nullable;
import com.bigkoo.pickerview.listener.CustomListener;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.netease.nim.uikit.session.activity.CheckNewActivity;
import com.netease.nim.uikit.session.activity.ImproveInfoActivity;
import com.netease.nim.uikit.util.ImageDownloader;
import com.gartaro.AppConstants;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.releasetask.AddImageCheckActivity;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import java.text.SimpleDateFormat;
import android.webkit.JavascriptInterface;
import cn.org.bjca.sdk.core.kit.BJCASDK;
import com.gartaro.mingjiaonline_doctor.ca_sign.WebJumpEvent;
import com.gartaro.mingjiaonline_doctor.ca_sign.activity.CaSignActivity;
import com.gartaro.mingjiaonline_doctor.ca_sign.activity.SignDetailActivity;
import com.gartaro.mingjiaonline_doctor.ca_sign.activity.SignListActivity;
import com.gartaro.mingjiaonline_doctor.ca_sign.activity.SignSettingActivity;
import com.gartaro.mingjiaonline_doctor.http.db.NewAuth;
import com.gartaro.mingjiaonline_doctor.main.fragment.SettingFragment;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Besides the page-facing navigation interface, this activity is the click listener for the title
 * bar buttons, the item listener of the improve-info popup and the observer for keyboard height
 * changes.
 */
public class WebviewActivity extends FragmentActivity implements ManagerNavigationBar, View.OnClickListener, ImprovePopup.OnItemClickListener, KeyboardHeightObserver {

    public static final int TIME_OUT = 99;
    //页面关闭需要刷新上一页
    public static final int REFRESHCODE = 26214;
    /**
     * Request code for the camera intent started in goCamera. On RESULT_OK the photo that the
     * camera wrote to mFileTemp is uploaded through upLoadImages.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 0x88;
    /**
     * Permission request code used by goCamera through requestPermission. A grant retries
     * goCamera, and a denial shows a dialog whose button opens this app's system settings page.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 110;
    /**
     * Request code for the QR scanner started in getPress. onActivityResult answers scanFunction
     * with the "result" extra on RESULT_OK. On any other result code it answers with no argument.
     */
    private static final int SCANNER_RESULT = 7;
    /**
     * Key of a boolean extra. When true, onCreate hides the title bar and shows the loading
     * dialog, and onPageFinished later takes the WebView's top margin to zero and keeps the bar
     * hidden.
     */
    public static final String HIDENAV = "hidenav";
    /**
     * Key of a boolean extra that onCreate copies into the static isHealthReport. findViewById
     * then uses it to show or hide the health record strip.
     */
    public static final String HEALTH_REPORT = "HEALTH_REPORT";
    public static final int ARTICLE_MSG_RESULT = 0x309;
    /**
     * Has the same value, 10000, as IMPROVEIMAGEREQUESTCODE. In onActivityResult a RESULT_OK from
     * the add-image screen therefore takes this case as well and calls the page's refresh().
     */
    private final int SUPPLEMENTFORYUYUEREQUESTCODE = 10000;
    private static final String TAG = "WebviewActivity";
    /**
     * processLogic writes these same two file names as string literals when it builds mFileTemp
     * and mFileCrop, so a change here does not reach those files.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final String TEMP_CROP_FILE_NAME = "temp_crop.jpg";
    public static final String NEEDMARGINTOP = "NEEDMARGINTOP";
    public static final String NEEDHIDE = "NEEDHIDE";
    /**
     * Request code for SendArticleActivity, launched from the choose-source dialog. A RESULT_OK
     * sets fromPdf and shows the review notice through createEndDialog.
     */
    private static final int REQUEST_SEND_OR_ARTICLE = 8;
    /**
     * Key of a boolean extra read at the top of onCreate for the keyboard-height adjustment.
     */
    public static final String NEEDADJUSTSIZE = "needadjustsize";

    /**
     * URL of the image the user long-pressed. onCreateContextMenu sets it, and savePic reads it
     * after the storage permission check.
     */
    private String webSavePicUrl;//保存到本地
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
    /**
     * Task id from the TASK_ID extra. It is forwarded as "taskid" to the report, detail, member
     * and submit screens, and parseJson and parseJson2 compare it with each entry's "oldtaskid".
     */
    private String taskId;
    /**
     * Task type from the "tasktype" extra. "36" switches to the alternate JSON field names and to
     * the other submit endpoint, "35" selects a different member list screen, and onBackPressed
     * passes it to Integer.parseInt when it is non-empty.
     */
    private String tasktype;
    /**
     * Optional display name from the "appName" extra. When it equals the sign string resource, the
     * right button becomes Save and runs the signature flow. When it is "处方列表", onReceivedTitle
     * keeps it as the title.
     */
    private String appName;

    /**
     * Back icon view. onPageFinished switches its background between the close and back drawables,
     * and its right edge bounds the title width in the pre-draw listener.
     */
    private View back;
    /**
     * Right-hand title button. Its text and click handler depend on the mode: sign save, PDF
     * download, supplement or improve. It is made unclickable while a signature save or PDF
     * download is running.
     */
    private TextView tvRight;
    // 关闭webview
    private View history;
    // webview
    private BridgeWebView mWebView;
    /**
     * Chrome client built in setListener. It handles the page title, fullscreen video, load
     * progress and geolocation prompts.
     */
    private WebChromeClient chromeClient;
    /**
     * Holds the page's fullscreen video view between onShowCustomView and onHideCustomView, while
     * fl_Webview is hidden.
     */
    private FrameLayout videoContainer;
    /**
     * Progress bar for page loading. onProgressChanged and onConfigurationChanged move its top
     * margin: status plus title height in portrait, title height in landscape.
     */
    private ProgressBar progressBar;
    //是否显示支持者
    /**
     * 底层各个图标
     */
    private View member;
    //进度条
    private UIProgressDialog mUIProgressDialog;
    /**
     * top is the title bar, and underStatus is the strip below the status bar. underStatus is
     * shown in portrait, hidden in landscape and recolored by setStatuBarColor.
     */
    private View top, underStatus;
    /**
     * Current signature image URL from the "signUrl" extra. An empty value means no signature is
     * stored yet. saveSignature replaces it after the server accepts a new one, and it is returned
     * to the caller as the "signUrl" result.
     */
    private String signUrl;
    /**
     * Set to true only by the date picker's finish button, just before returnData. switchTab and
     * the validation failures in onTimeSelect set it back to false, so the other returnData calls
     * only move between the start and end tabs.
     */
    private boolean isConfirm;
    /**
     * WeChat API object created in onCreate. The share paths use it to check that the app is
     * installed, and the mini program path sends its request through it.
     */
    IWXAPI api;
    // 要下载的pdf的url
    private String pdfUrl;
    /**
     * Crop output file. processLogic deletes any file left at this path at startup.
     */
    private File mFileCrop;
    private boolean needCrop;
    private boolean isActivityDestroyed = false;


    /**
     * Container of the WebView. It is hidden while fullscreen video is shown in videoContainer.
     */
    private RelativeLayout fl_Webview;
    /**
     * Static field, so it holds the value from the most recent onCreate of any WebviewActivity
     * instance, not only this one.
     */
    public static boolean isHealthReport;
    /**
     * Title from the WEB_TITLE extra. When set, it is shown ellipsized in the middle, and
     * onReceivedTitle does not replace it with the page's own title.
     */
    private String webTitle;
    /**
     * Request code whose RESULT_OK result is read with Matisse.obtainPathResult; the returned
     * paths are uploaded.
     */
    public static final int REQUEST_IMAGE = 2;
    /**
     * These Intent extra keys are static but not final, so an assignment anywhere in the process
     * changes the key used by every instance.
     */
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
    /**
     * Camera output file: temp_photo.jpg in the external storage root when storage is mounted,
     * otherwise in the app's files directory. goCamera passes it as the output URI, and
     * onActivityResult uploads it.
     */
    private File mFileTemp;
    /**
     * Dictation dialog. recordVoice attaches mRecognizerDialogListener and shows it, and onDestroy
     * dismisses it.
     */
    private RecognizerDialog iatDialog; // 听写Dialog
    /**
     * Passed as the recognizer's "engine_type" parameter in setParam.
     */
    private String mEngineType = "cloud";
    /**
     * Permission request code used by getPress for the scanner. It is separate from
     * REQUEST_CAMERA_PERMISSION, which goCamera uses, so each permission answer resumes the flow
     * that asked for it.
     */
    private int CAMERA_OK = 999;
    /**
     * From the "DISPLAYSUPPLEMENT" extra. When true, processLogic turns the right button into a
     * supplement button that opens ImproveInfoActivityForSubei.
     */
    private boolean displaySupplementDoc;
    /**
     * Raw value returned by the page's getdata(). dataIsValid checks it, and then parseJson or
     * parseJson2 parses it.
     */
    private String initalData;
    private String userName;
    private String medicalNo;
    private String checkId;
    /**
     * Parameter from CLOUD_PACS_PARAM. onPageFinished passes it once to the page's
     * appSendMessage(), and hasLoadJs keeps later page loads from sending it again.
     */
    private String jsparam;
    /**
     * Share sheet created on the first shareWithInfo call that is not type "1". Later calls reuse
     * it and its menu listener.
     */
    private ShareBottomDialog shareBottomDialog;
    //语音按 钮的回调
    private JSFunction voiceSuccess;
    /**
     * Permission request code for the microphone. A grant calls getVoicePress again, which then
     * starts recording.
     */
    private int VOICE_OK = 998;

    /**
     * Error callback for dictation. The recognizer dialog's onError calls it with the error
     * description.
     */
    private JSFunction voiceFailure;

    /**
     * Preferences file "mycloud". setParam reads its iat_* keys for the recognizer's language and
     * endpoint timeouts.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Callbacks and data for the current share. Each shareWithInfo call replaces all three, and
     * the share paths and onActivityResult case 777 read them.
     */
    private JSFunction shareSuccessCallback;

    private JSFunction shareErrorCallback;

    private JSONObject shareObject;

    /**
     * Starts from the HIDENAV extra. hideNavigationBar also sets it when it is called before the
     * first page finishes. onPageFinished then hides the bar once and clears the flag.
     */
    private boolean hideNavigation;
    public static final boolean isImmersion = false;

    /**
     * Callback that the choose-source dialog's text item answers with "1".
     */
    private JSFunction showAlertArticalSuccess;
    private JSFunction showAlertArticalError;
    /**
     * Payment callbacks set by setWeiXinZhiFuJSFunction. MyBroadcastReciver calls them.
     */
    private JSFunction zhifuSuccess;
    private JSFunction zhifuError;
    /**
     * Callback of the end dialog. Cancel sends "1", and confirm sends "2" when fromPdf is false.
     */
    private JSFunction consultMsgBoxFinish;

    /**
     * Callback for scanCode. It receives the scanned text, no argument when the scan returns
     * without RESULT_OK, or "" when camera permission is denied.
     */
    private JSFunction scanFunction;
    /**
     * API service obtained in processLogic. It is used for signature saving, app info and
     * authorization, and the non-36 submit.
     */
    private APIService apiService;
    /**
     * Account record loaded in processLogic by user name. saveSignature writes the new signature
     * into it and stores it through AccountInfoDbHelper.
     */
    private AccountInfo user;
    /**
     * Thumbnail source that the mini program share decodes on a pool thread. It is recycled after
     * the share request is sent.
     */
    private Bitmap bitmap;
    /**
     * Upload callbacks shared by every image-picking method. Each picking call replaces both, so
     * only the most recent pair receives upload results.
     */
    private JSFunction success;
    private JSFunction error;
    /**
     * The currently registered payment receiver. setWeiXinZhiFuJSFunction replaces it, and
     * onDestroy unregisters it.
     */
    private MyBroadcastReciver myBroadcastReciver;
    /**
     * Patient base info parsed from getdata(). onActivityResult clears it when the improve-info
     * page refreshes.
     */
    private PatientBaseInfo patientBaseInfo;
    /**
     * Receives the chosen range as two "yyyy/MM/dd" strings when the date picker is confirmed with
     * a valid range.
     */
    private JSFunction pickDateCallback;
    /**
     * Holds only the non-36 submit request, so onBackPressed and the submit button can unsubscribe
     * it while it is pending.
     */
    private Subscription subscription;
    private TextView content_tv;
    private TextView desc_tv;
    private Context mContext;
    /**
     * Submit button of the confirm dialog. It is made unclickable when tapped and made clickable
     * again on the next showDeleteDialog call.
     */
    private Button buttonSubmmit;
    /**
     * Marks the task data as changed, set by addTimeOk, a conclusion result or a finished submit.
     * On the improve-info page, onBackPressed then returns the launch Intent with action
     * baseinfochange.
     */
    private boolean change;
    /**
     * Ensures that jsparam is sent to appSendMessage() only after the first finished page load.
     */
    private boolean hasLoadJs;
    /**
     * Improve-info popup built in initPopupWindow. This activity is its item listener.
     */
    private ImprovePopup popWindow;
    private ActionSheet.Builder actionSheetbuilder;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * One-shot listener that sets the title's maximum width. showButton and the conclusion result
     * add it to the decor view's observer, and it removes itself after its first run.
     */
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener;

    // 完善资料相关页面的请求码
    private final int IMPROVEIMAGEREQUESTCODE = 10000;
    /**
     * Has the same value, 10001, as the literal request code in onTransferItemClick. Results from
     * both screens reach onActivityResult under this number.
     */
    private final int IMPROVESUMMARYREQUESTCODE = 10001;
    private final int IMPROVEINSPECTIONREQUESTCODE = 10002;
    /**
     * Request code for MasterDoctorClinicActivity. Its RESULT_OK hides the right button and
     * reloads the WebView without cache.
     */
    private final int CONCLUSIONREQUESTCODE = 10004;
    // 保存图片所需的权限
    final String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};


    /**
     * This forwards the payment broadcasts to the JS callbacks stored by setWeiXinZhiFuJSFunction.
     * Nothing runs until they are set.
     * Forwards pay results to the page callbacks. A callback that is still null is skipped.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored. Otherwise the action string decides which stored callback
            // runs.
            if (intent != null) {
                String action = intent.getAction();
                // Action names are compared exactly, including the lower-case "fail" in the
                // failure action.
                // Actions are compared exactly and case-sensitively. Each callback receives a JSON
                // string with a "msg" field.
                if ("WX_PAY_SUCCESS".equals(action)) {
                    //调用处理成功的方法
                    if (zhifuSuccess != null) {
                        zhifuSuccess.execute("{\"msg\":\"支付成功\"}");
                    }
                }

                // This is a separate if, not else-if. Only one of the two literals can match a
                // given action.
                if ("WX_PAY_fail".equals(action)) {
                    //调用处理失败的方法
                    if (zhifuError != null) {
                        zhifuError.execute("{\"msg\":\"支付失败\"}");
                    }
                }

            }

        }
    }

    //录音的处理
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Called once for each recognition segment. isLast is not checked, so every segment that
        // has text reaches voiceSuccess in its own call.
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // voiceFailure is the callback stored by the latest getTextByVoice call.
            voiceFailure.execute(error.getPlainDescription(true));
        }
    };

    /**
     * Parses one segment's text with JsonParser, stores it in mIatResults under the segment's "sn"
     * field, and sends the segment text to voiceSuccess when it is non-empty.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString returns "" when "sn" is missing. If parsing throws, sn stays null and the
            // text is stored under a null key, which LinkedHashMap accepts.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A repeated sn overwrites the earlier text but keeps its original position in the
        // insertion order.
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        // Segments that parse to empty text are not sent to the page.
        if (!TextUtils.isEmpty(text)) {
            voiceSuccess.execute(text);
        }
    }

    /**
     * Extra HTTP headers built in processLogic and sent with the first loadUrl only. Navigations
     * made later inside the page do not carry them.
     */
    private Map<String, String> map;
    /**
     * The launch Intent. onBackPressed and transTaskRefresh add the baseinfochange action and
     * taskid to it and return it as the activity result.
     */
    private Intent intent;
    /**
     * Recognizer created in processLogic. setParam configures it before each dictation, and
     * onDestroy cancels and destroys it.
     */
    private SpeechRecognizer mIat;// 语音听写对象
    // 听写结果
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Context menu item handler. When the title is the save-to-device string, it starts the
     * storage permission check, which ends in savePic. The item is consumed either way.
     */
    MenuItem.OnMenuItemClickListener webSavePic = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (TextUtils.equals(item.getTitle(), getString(R.string.save_to_device))) {
                //判断权限保存到相册
                checkSavePicPermission();
            }
            return true;
        }
    };

    /**
     * Click handler for the back container and for the Save button in sign mode.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                // 关闭页面
                case R.id.v_back_container:
                    // close is true when the last finished page had web history and the icon shows
                    // close. In that case the activity finishes at once. Otherwise onBackPressed
                    // asks the page and may step back.
                    if (close) {
                        finish();
                    } else {
                        onBackPressed();
                    }
                    break;
                case R.id.tv_right:
                    // Asks the page's saveBefore() for {isChange, isSignature}. evaluateJavascript
                    // delivers the result JSON-encoded, and the string "null" when the function
                    // returns nothing, so both empty and "null" are skipped.
                    mWebView.evaluateJavascript("javascript:saveBefore()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                                    JSONObject jsonObject = new JSONObject(value);

                                    if (jsonObject.has("isChange") && jsonObject.has("isSignature")) {
                                        boolean isChange = jsonObject.getBoolean("isChange");
                                        boolean isSignature = jsonObject.getBoolean("isSignature");
                                        // Without a stored signature, an empty pad shows a toast
                                        // and a drawn one is fetched with save(). With a stored
                                        // signature, an empty pad deletes it through
                                        // saveSignature(""), an unchanged one shows "saved", and a
                                        // changed one is fetched again.
                                        if (TextUtils.isEmpty(signUrl)) {
                                            if (!isSignature) {
                                                CommonUtils.showToast(WebviewActivity.this, getString(R.string.you_not_sign_yet));
                                            } else {
                                                obtainBase64();

                                            }
                                        } else {
                                            if (!isSignature) {
                                                // An empty string passes saveSignature's null check.
                                                // It is sent to the server, and on success the
                                                // deleted toast is shown instead of finishing.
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
            // Any code other than 0 is only logged. Dictation is still attempted later.
            if (code != 0) {
                Log.d(TAG, "初始化失败，错误码：" + code);
            }
        }
    };

    // 底部菜单点击后执行对应的js方法
    private ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            // index is the position among the other-button titles, which showActionSheet set from
            // methodtexts. methodjs.get(index) is therefore the script paired with the tapped
            // label.
            mWebView.loadUrl("javascript:" + methodjs.get(index));
        }

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        }
    };

    /**
     * Single-column option picker built in initOptionsPickerView. showPicker fills and shows it.
     */
    private OptionsPickerView pvOptions;
    /**
     * Date range picker built in initTimePicker. pickDate shows it on the start tab.
     */
    private TimePickerView pvCustomLunar;
    /**
     * Title view of the option picker layout. customLayout assigns it during the build.
     */
    private TextView tvPickerTitle;

    private int statuHeight;
    private int titleHeight;
    /**
     * Dialog of showAlertDialog. Each call replaces it, and onStop dismisses and drops it.
     */
    private Dialog shenqingDialog; //弹出申请框
    /**
     * Submit confirmation dialog. It is built on the first showDeleteDialog call and reused after
     * that.
     */
    private Dialog deleteDialog; //弹出删除框
    /**
     * Two-button dialog built on the first createEndDialog call. Later calls only change its
     * texts.
     */
    private Dialog endDialog; //结束申请框
    /**
     * Set by refreshNote. onBackPressed then returns RESULT_OK with no data when the page has no
     * history left.
     */
    private boolean refreshPreviousPage;
    /**
     * True from the refresh() request made in onActivityResult until the page answers getdata() in
     * showButton. While it is true, onItemClick refuses to open the improve screens.
     */
    private boolean refreshing; // webview 正在刷新
    /**
     * Mirrors the back icon state set in onPageFinished. It decides whether the back container
     * finishes directly or goes through onBackPressed.
     */
    boolean close = false; // 是否同意修改页面关闭后返回列表
    /**
     * Summary found by parseJson or parseJson2 for the current doctor. A null summaryDataId means
     * no summary exists, so popup item 1 opens the add screen instead of the detail screen.
     */
    private String summaryDataId;
    private String summaryAddTime;
    private String summaryDoctorName;
    private ArrayList<String> summaryPics;
    private View keyboardHeight;

    private String summaryText;
    //自定义布局 -时间选择器
    private TextView tvStartDateLable;
    /**
     * Views from the custom date picker layout, bound in customLayout. The visible indicator marks
     * which tab, start or end, the wheel is editing.
     */
    private TextView tvEndDateLable;
    private View startDateIndicator;
    private View endDateIndicator;
    /**
     * Range passed in by pickDate. currentEndDate seeds the end tab when the user has not chosen
     * an end date yet.
     */
    private Date currentStartDate;
    private Date currentEndDate;
    /**
     * Dates chosen in the picker so far. They are copies made by the update methods, and
     * endDateUserChoose is null until an end date is picked.
     */
    private Date startDateUserChoose;
    private Date endDateUserChoose;
    /**
     * Message dialog built on the first showAlertMessage call. Later calls only change its text.
     */
    private Dialog rightErrorDialog;
    /**
     * Set by onConfigurationChanged. It selects the progress bar margin and whether underStatus
     * shows after the title bar is hidden.
     */
    private boolean currentPORTRAIT = true;
    //拉起OptionPick
    private JSFunction optionPickCallback;
    /**
     * Created only when needadjustsize is true. Every later use is guarded by the same flag.
     */
    private KeyboardHeightProvider keyboardHeightProvider;
    /**
     * Read from NEEDADJUSTSIZE in onCreate. When true, a KeyboardHeightProvider resizes the
     * keyboard spacer in onKeyboardHeightChanged.
     */
    private boolean needadjustsize = true;
    /**
     * Height that keyBoardShow received most recently. keyBoardHide sends it to the page's hide().
     */
    private int keyBoarheight;//键盘高度
    /**
     * Team session id from receiveTid. The history button opens the message history for this team.
     */
    private String tid;
    /**
     * Becomes true after the first onPageFinished. hideNavigationBar hides the bar at once only
     * after that, and defers the hiding to onPageFinished before it.
     */
    private boolean pageFinish;
    /**
     * Chooses what the end dialog's confirm button does. True, set after an article was submitted,
     * opens the article list. False, set by showConsultMsgBox, answers consultMsgBoxFinish with
     * "2".
     */
    private boolean fromPdf;
    /**
     * Class from the "backToClass" extra. A class whose simple name is TeamMessageActivity makes
     * onBackPressed return to a task screen instead of just finishing.
     */
    private Class<? extends Activity> backToClass;

    /**
     * Reports whether refreshNote has been called on this instance.
     */
    public boolean isRefreshPreviousPage() {
        return refreshPreviousPage;
    }


    // 追踪当前可见的 WebviewActivity 实例
    private static WeakReference<WebviewActivity> sCurrentVisibleInstance;

    /**
     * Reads the two flags before super.onCreate, then builds the page in a fixed order.
     * loadViewLayout sets the content view and reads the extras that findViewById needs (appName,
     * pdfUrl, webTitle). setListener configures the WebView before processLogic loads the URL.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        isHealthReport = getIntent().getBooleanExtra(HEALTH_REPORT, false);
        needadjustsize = getIntent().getBooleanExtra(NEEDADJUSTSIZE, true);
        needadjustsize = false;
        super.onCreate(savedInstanceState);
        // The same id string is used to create the API object and to register the app.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Paired with unregister in onDestroy. The three Event methods receive posted Map,
        // WebJumpEvent and String objects on the main thread.
        EventBus.getDefault().register(this);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
        if (needadjustsize) {
            keyboardHeightProvider = new KeyboardHeightProvider(WebviewActivity.this);
        }
        // Read after processLogic has already started the load. The loading dialog shown here is
        // dismissed in onPageFinished or onReceivedError.
        hideNavigation = getIntent().getBooleanExtra(HIDENAV, false);
        if (hideNavigation) {
            //导航栏是否隐藏
            top.setVisibility(View.GONE);
            showWeiXinLoading(); // 加载loading
        }
        if (needadjustsize) {
            // Posting defers start() until after onCreate returns and the view is attached to the
            // window.
            fl_Webview.post(new Runnable() {
                @Override
                public void run() {
                    keyboardHeightProvider.start();
                }
            });
        }


    }


    /**
     * Each call replaces the registered receiver and both callbacks, so broadcasts always reach
     * the latest pair.
     */
    public void setWeiXinZhiFuJSFunction(JSFunction success, JSFunction error) {
        // The receiver listens for two exact actions. The failure action is spelled with a
        // lower-case "fail".
        IntentFilter filter = new IntentFilter();
        filter.addAction("WX_PAY_SUCCESS");
        filter.addAction("WX_PAY_fail");
        // Unregistering the previous receiver first keeps at most one registered. onDestroy
        // unregisters the last one.
        if (myBroadcastReciver != null) {
            unregisterReceiver(myBroadcastReciver);
        }
        myBroadcastReciver = new MyBroadcastReciver();
        // On API 33 and later the receiver is registered as not exported. Below that, only senders
        // holding this package's PAY_RESULT permission can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadcastReciver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadcastReciver, filter, getPackageName() + ".permission.PAY_RESULT", null);
        }
        this.zhifuSuccess = success;
        this.zhifuError = error;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clears the visible-instance mark only if it still points to this instance, so a newer
        // instance that resumed first keeps its mark. showAlertDialog checks this mark.
        if (null != sCurrentVisibleInstance && sCurrentVisibleInstance.get() == this) {
            sCurrentVisibleInstance.clear();
        }
        // Detaches this activity as the observer while paused. onResume attaches it again.
        if (needadjustsize) {
            keyboardHeightProvider.setKeyboardHeightObserver(null);
        }

    }




    /**
     * Choose-send-source dialog built in initDialog.
     */
    private ChooseSendSourceDialog dialog;//选择发送来源弹框

    // 显示选择 接受对象的dialog
    private void showChooseDialog() {
        // Does nothing while the dialog is already showing, or when initDialog has not built it.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Sets adjustResize unless the WEB_EDITEXT extra is true, in which case it only switches to
     * light status bar icons. It then inflates the layout and reads the extras.
     */
    protected void loadViewLayout() {
        mContext = this;
        if (!getIntent().getBooleanExtra(WEB_EDITEXT, false)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }else{
            CommonUtils.setLightStatusIcon(this);
        }


        setContentView(R.layout.layout_full_screen_web); // 设置布局文件

        // Must run before the url check below. The url comes from URL_PATH, so when that extra is
        // missing url is null and url.contains throws.
        getIntentData();
        //动态修改沉浸式状态栏的颜色
        if (url.contains("https://app-one.example/#/idLogin?cardNo=")
                || url.contains("https://app-two.example/patientRecords?")) {
            // Only for the two listed page addresses, the status bar becomes white with dark
            // icons.
            ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        }
    }

    // 获取intent传递的数据
    private void getIntentData() {
        // Copies the launch extras into fields. The optional extras are read only when present, so
        // otherwise their fields stay null.
        url = getIntent().getStringExtra(URL_PATH);
        checkId = getIntent().getStringExtra("CHECKID");
        medicalNo = getIntent().getStringExtra("MEDICALNO");
        taskId = getIntent().getStringExtra(TASK_ID);
        tasktype = getIntent().getStringExtra("tasktype");
        boolean isSign = getIntent().getBooleanExtra("isSign", false);
        //是否需要显示补充出院信息文本框
        displaySupplementDoc = getIntent().getBooleanExtra("DISPLAYSUPPLEMENT", false);
        if (isSign) {
            // The sign page is locked to portrait.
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
        // The caller passes a Class as a Serializable extra. The cast is unchecked, and the field
        // is null when the extra is missing.
        backToClass = (Class<Activity>) getIntent().getSerializableExtra("backToClass");
    }




    /**
     * 设置状态栏字色
     */
    protected void setSystemUIVisibility() {
        // ORs layout-fullscreen, stable and light-status-bar flags into the current flags, so any
        // flags already set are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int uiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            uiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        }
    }

    protected void setWhiteSystemUIVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Replaces all flags with layout-fullscreen and stable. On API 23 and later it then
            // clears the light-status-bar bit, giving light icons on a dark bar.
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
        // Calls the page's save(). The value passed to this callback is not used.
        // base64(JSONObject) is the method that accepts a "src" URL or a "base64" payload and
        // saves it.
        mWebView.evaluateJavascript("javascript:save()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {


            }
        });
    }

    private void uploadSign(String signPic) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            // Expects a data URL of the form "data:image/png;base64,<data>". Splitting on "," puts
            // the payload in pic[1], which is decoded and uploaded. A string without a comma makes
            // pic[1] throw ArrayIndexOutOfBoundsException.
            final String[] pic = signPic.split(",");
            showWeiXinLoading();
            // Stops repeated saves while the upload and the following server call run. The error
            // paths make the button clickable again.
            tvRight.setClickable(false);
            CommonUtils.upLoadImageBytes(Base64.decode(pic[1], Base64.DEFAULT), new CommonUtils.SignUploadCallBack() {
                // The callback may arrive after the activity is gone. The weak reference is
                // checked before any view is touched.
                WeakReference<Context> contextWeakReference = new WeakReference<Context>(WebviewActivity.this);

                @Override
                public void resultCall(String path) {
                    if (contextWeakReference != null && contextWeakReference.get() != null) {
                        // A non-empty path continues to saveSignature, which keeps the loading
                        // dialog until the server answers. An empty path only shows a toast.
                        if (!TextUtils.isEmpty(path)) {
                            saveSignature(path);
                        } else {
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
                        DissWeiXinLoading();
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

    /**
     * Sends the URL (empty to delete) to the server with the account id. On success it stores the
     * URL in signUrl and in the local account row. A non-empty URL is returned as RESULT_OK and
     * the page finishes. A null url only shows save failed.
     */
    private void saveSignature(final String url) {
        if (url != null) {
            if (NetworkUtil.getNetworkConnectionStatus(this)) {
                showWeiXinLoading();
                tvRight.setClickable(false);
                // The request runs on the io scheduler and the callbacks on the main thread, so
                // the views can be touched in onError and onNext.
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
                                // Runs only after the server accepted the URL, so signUrl and the
                                // database never get a value the server rejected.
                                signUrl = url;
                                user.setSignature(signUrl);//保存在本地
                                AccountInfoDbHelper.getInstance().updateAccountInfo(user, WebviewActivity.this);
                                // An empty signUrl here means a deletion. The page stays open with
                                // a toast instead of returning a result.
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
        // The health record strip is shown only for pages opened with HEALTH_REPORT true.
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
        // The right-button mode checks run in order. With both a sign appName and a pdfUrl, the
        // download setup below replaces the text and the click handler.
        if (!TextUtils.isEmpty(appName) && appName.equals(getString(R.string.sign))) {
            tvRight.setText(R.string.save);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(mOnClickListener);
            mTitle.setText(appName);
        }
        // PDF mode: the right button downloads the file through onClick, which asks for storage
        // permission first.
        if (!TextUtils.isEmpty(pdfUrl)) {
            tvRight.setText(R.string.download);
            tvRight.setOnClickListener(this);
            tvRight.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(webTitle)) {
            mTitle.setSingleLine(true);
            mTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            mTitle.setText(webTitle);
            // The improve-info title gets an Improve button that stays hidden until the page calls
            // showButton("true").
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
        // The listener added here has an empty body.
        top.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    //切换横竖屏
    private void fullScreen() {
        // Switches orientation from the current one. It is called both when fullscreen video
        // starts and when it ends, so a pair of calls returns to the starting orientation.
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
        // Runs only for configuration changes that this activity is declared to handle itself. For
        // other changes the activity is recreated instead.
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                underStatus.setVisibility(View.VISIBLE);
                currentPORTRAIT = true;
                ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                // With the title bar visible the WebView is pushed down by titleHeight. With the
                // bar hidden it starts at the top.
                if (top.getVisibility() == View.VISIBLE) layoutParams2.topMargin = titleHeight;
                else layoutParams2.topMargin = 0;
                mWebView.setLayoutParams(layoutParams2);

                ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
                layoutParams1.topMargin = statuHeight + titleHeight;
                progressBar.setLayoutParams(layoutParams1);
                // Portrait leaves window fullscreen so the status bar shows again. Landscape below
                // does the opposite.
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
        // Applies the action sheet theme before the builder below is created.
        setTheme(R.style.ActionSheetStyleIOS7);
        // Builds the action sheet once. showActionSheet only sets new button titles on it before
        // each show.
        actionSheetbuilder = ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancel)).setCancelableOnTouchOutside(true).setListener(actionSheetListener);
        back = findViewById(R.id.v_back);
        findViewById(R.id.v_back_container).setOnClickListener(mOnClickListener);
        // WebView settings are applied before the clients are set here and before processLogic
        // loads the URL.
        initWebView();
        chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                if (!TextUtils.isEmpty(title)) {
                    // System error titles for an unreachable page are replaced by a no-network
                    // title.
                    if (title.equals("找不到网页") || title.equals("网页无法打开")) {
                        title = "无网络连接";
                    }
                    // A prescription list name keeps its own title. The sign page and pages opened
                    // with a "pdf" extra keep theirs as well.
                    if (appName != null && appName.equals("处方列表")) {
                        mTitle.setText(appName);
                    } else if ((TextUtils.isEmpty(appName) || !appName.equals(getString(R.string.sign))) && !getIntent().hasExtra("pdf")) {
                        // Titles that begin with "http" are ignored, and a title from WEB_TITLE is
                        // not replaced here.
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
                // The WebView container is hidden and the video view shown in its place.
                // onHideCustomView reverses each step.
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
                    // Keeps the bar below the status and title bars in portrait. setLayoutParams
                    // runs only when the margin actually changes.
                    if (layoutParams.topMargin != statuHeight + titleHeight) {
                        layoutParams.topMargin = statuHeight + titleHeight;
                        progressBar.setLayoutParams(layoutParams);
                    }
                } else {
                    // The if has no braces. In landscape, setLayoutParams runs on every progress
                    // event, even when the margin did not change.
                    if (layoutParams.topMargin != titleHeight)
                        layoutParams.topMargin = titleHeight;
                    progressBar.setLayoutParams(layoutParams);
                }
                // 100 means loading is complete and hides the bar. Any other value shows the bar
                // with that progress.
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
                // OK, Cancel and cancelling the dialog each answer the callback once. The third
                // argument false means the answer is not remembered for the origin.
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
                // The failed page is hidden and the title set to no network. The error is reported
                // to the crash service and the loading dialog dismissed.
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
                // Also dismisses the loading dialog shown in onCreate and goToJianKangDangAn.
                DissWeiXinLoading();
                // A page with web history shows the close icon and sets close, so the back
                // container finishes directly. At the root the back icon returns and back goes
                // through onBackPressed.
                if (mWebView.canGoBack()) {
                    back.setBackground(ContextCompat.getDrawable(WebviewActivity.this, R.drawable.web_close));
                    close = true;
                } else {
                    back.setBackground(ContextCompat.getDrawable(WebviewActivity.this, R.drawable.web_back));
                    close = false;
                }
                // Passes the page's HTML to the bridge object's showSource.
                view.loadUrl("javascript:Native.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                pageFinish = true;
                // Handles a hide request that arrived before the page finished. The margin is
                // zeroed now, and the bar is hidden after 500 ms.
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
                // jsparam is sent only once, on the first finished load, even if the page loads
                // again.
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
                    // Decoding happens before the splits below, so encoded separators such as %26
                    // turn into & and split the payload.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (url.startsWith("hospital://N/")) {
                    // replaceAll treats the prefix as a regular expression. It contains no special
                    // characters, and every occurrence is removed, not only the leading one.
                    String tempUrl = url.replaceAll("hospital://N/", "");
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebviewActivity.class);
                    intent.putExtra("showLoading", false);
                    intent.putExtra(URL_PATH, tempUrl);
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("hospital://H/")) {
                    // H links are swallowed with no action.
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
                    // Payload format: index&url or index&url1@url2@.... Without "@" a single image
                    // opens ImageDetailActivity. For example "2&a@b@c" gives the list [a, b, c]
                    // with image_index 2 in the gallery. A non-numeric index makes Integer.valueOf
                    // throw.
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
                    // Payload format: text1@js1&text2@js2. For example "Copy@a()&Share@b()" fills
                    // the labels [Copy, Share] and the scripts [a(), b()]. The -1 limit keeps
                    // empty fields, and an item without "@" makes strings[1] throw.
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
                    // The rest of the link after the prefix is shown as a short toast.
                    String toast = url.replaceAll("hospital://T/", "");
                    Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
                    return true;
                } else if (url.startsWith("hospital://A/")) {
                    // The payload is a JSON object with title, content, cancelbutton and
                    // otherbutton. otherbutton uses the same text@js&... format as S links, and
                    // showMyDialog uses at most its first two pairs. Invalid JSON is only logged.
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
        // The member and history buttons use this activity's onClick. They stay hidden until
        // receiveTid shows them.
        member.setOnClickListener(WebviewActivity.this);
        history.setOnClickListener(WebviewActivity.this);
        // Keyboard changes are forwarded to the page. show() receives both heights, and hide()
        // receives the height from the last show.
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
        // Only image hits, a plain image or a linked image, get a save item. getExtra returns the
        // image URL, which is kept in webSavePicUrl for savePic.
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

    /**
     * Runs its stored script in the page when its dialog button is tapped.
     */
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


    private void initWebView() {
        // Turns off the fading edges and the horizontal scrollbar for the page view.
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
        // Pages opened with a "pdf" extra get zoom controls and a default report title when
        // WEB_TITLE is empty.
        if (getIntent().hasExtra("pdf")) {
            settings.setBuiltInZoomControls(true); //设置内置的缩放控件

            settings.setDisplayZoomControls(true); //设置缩放控件是否显示

            if (TextUtils.isEmpty(webTitle))
                mTitle.setText(R.string.ECGreport);
            else mTitle.setText(webTitle);
        }
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        // LOAD_NO_CACHE makes the WebView fetch resources from the network instead of using cached
        // copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The database path is set only below API 19.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setDatabasePath(getFilesDir().getParent() + "/databases/");
        }
        // 移除系统默认注入的JS接口
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Runs only on API 11 through 16, the range that is above GINGERBREAD_MR1 and below
            // JELLY_BEAN_MR1.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

    }

    protected void processLogic() {
        // Allows mixed HTTP and HTTPS content in compatibility mode on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The pickers and the popup are built before the URL loads, because page calls such as
        // pickDate and showPicker use them directly.
        initTimePicker();
        initOptionsPickerView();
        intent = getIntent();

        // Limits the centered title to twice its narrower free side. For example, a 1000 px parent
        // gives a center of 500. With back.right at 120 and tvRight.left at 850 the sides are 380
        // and 350, so the max width is 700. Returning false cancels that frame's draw.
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
                // Removed from the decor view's observer, the same observer that showButton and
                // onActivityResult add it to, so it runs once per add.
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
                return false;
            }
        };
        initPopupWindow();
        // Temp photo and crop files go on external storage when it is mounted, otherwise in the
        // app's files directory. A crop file left over from earlier is deleted.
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


        // Preferences read by setParam for the dictation options.
        mSharedPreferences = getSharedPreferences("mycloud", MODE_PRIVATE);

        // Base parameters for dictation. setParam overrides the language and accent before each
        // dictation.
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        if (mIat != null) {
            mIat.setParameter("domain", "iat");
            mIat.setParameter("language", "zh_cn");
            mIat.setParameter("accent", "mandarin");
        }
        iatDialog = new RecognizerDialog(mContext, mInitListener);


        apiService = RetrofitManager.getInstance().getService();

        map = new HashMap<>();
        // Sent as request headers with the first load only.
        map.put("version", "4.0.5");
        map.put("device", "android");
        map.put("client", "doctor");
        //判断语言

        int realdisplayLanguage = LocalManageUtil.getRealdisplayLanguageStr(this);

        // A display language of 1 sends "zh". Any other value sends "en".
        if (realdisplayLanguage == 1) {
            map.put("language", "zh");
        } else {
            map.put("language", "en");
        }

        mWebView.loadUrl(url, map);

        //获取账号信息
        if (TextUtils.isEmpty(MyApplication.getInstance().userName)) {
            // Falls back to the saved user name when the application's userName field is empty.
            userName = SharedPreferencesUtil.getShareString("username", mContext);
        } else {
            userName = MyApplication.getInstance().userName;
        }

        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);

        // Supplement mode reuses the right button. Because processLogic runs after findViewById,
        // this text replaces any mode set there.
        if (displaySupplementDoc) {
            tvRight.setText("补充资料");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(this);

        }




        // Must run before showArticleAlert, which shows the dialog built here.
        initDialog();
    }



    private void initPopupWindow() {
        // The three item positions 0, 1 and 2 match the image, summary and check report branches
        // in onItemClick.
        popWindow = new ImprovePopup(mContext);
        ArrayList<String> strings = new ArrayList<>();
        strings.add(getString(R.string.image_data));
        strings.add(getString(R.string.illness_description));
        strings.add(getString(R.string.check_report));


        popWindow.addItems(strings.toArray(new String[strings.size()]));
        popWindow.setOnItemClickListener(this);
    }



    private void showActionSheet(String... names) {
        // Sets the labels on the shared builder before each show. The listener maps the tapped
        // index back into methodjs.
        actionSheetbuilder.setOtherButtonTitles(names);
        actionSheetbuilder.show();
    }

    private void showMyDialog(String title, String message, String fristButton, final List<String> buttonString,
                              List<String> hahaString) {

        // The first label becomes the positive button and the second the neutral one. Any further
        // pairs are dropped, and the negative button only dismisses the dialog.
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

            if (i == 0) {
                builder.setPositiveButton(addstr, new myAOnclickLister(hahaString.get(i)));
            } else if (i == 1) {
                builder.setNeutralButton(addstr, new myAOnclickLister(hahaString.get(i)));
            }
        }
        AlertDialog b = builder.create();
        b.show();

    }


    public Dialog createRequestDialog(AppInfoOutSide appInfo, final String accountNo, final String requestId, final JSFunction permit, JSFunction decline) {
        // The dialog cannot be cancelled by a back press or an outside tap, so it closes only
        // through the buttons handled by AuthClickListener.
        final Dialog dialog = new Dialog(WebviewActivity.this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_grant_obtain_new_style);
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // 74% of screen width. For example, 1080 px gives 799 px.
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

        // The callbacks are passed as (decline, permit), matching the listener's (failure,
        // success) parameter order. All four clickable views share this one listener.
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
        // Registers a new Native bound to this instance under "Native" each time the activity
        // resumes. It also marks this instance as the visible one that showAlertDialog accepts.
        BridgeWebView.getJsBridge().register("Native", new Native(this));
        sCurrentVisibleInstance = new WeakReference<>(this);
        if (needadjustsize)
            keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onBackPressed() {
        // Asks the page's isNativeBack() first. Only null, "null" or "true" let native back
        // handling run, so a page that returns false handles back itself.
        mWebView.evaluateJavascript("javascript:isNativeBack()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value == null || value.equals("null") || value.equals("true")) {



                    // Web history is stepped back first. With no history left, the activity
                    // finishes, and the flags below decide which result is returned.
                    if (!mWebView.canGoBack()) {


                        // The sign page returns its current signUrl, or "" when none is stored.
                        if (mTitle.getText().equals(getString(R.string.sign))) {
                            Intent intent1 = new Intent();
                            intent1.putExtra("signUrl", TextUtils.isEmpty(signUrl) ? "" : signUrl);
                            setResult(RESULT_OK, intent1);
                        }
                        if (backToClass != null && backToClass.getSimpleName().equals("TeamMessageActivity")) {

                            // When the current consult task came from the web, this activity
                            // finishes and a new WebviewActivity is started with CLEAR_TOP and
                            // SINGLE_TOP.
                            if (ConsultActivity.mPublishTask!=null&&ConsultActivity.mPublishTask.isFromWeb()) {
                               finish();
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP );
                                intent.setClass(WebviewActivity.this, WebviewActivity.class);
                                startActivity(intent);

                            }
                            else {
                                // Otherwise the task list opens with the task_push_ok action and
                                // the taskid. A non-empty tasktype must be numeric for
                                // Integer.parseInt.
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
                            // Cancels a submit that is still pending before leaving.
                            if (subscription != null && !subscription.isUnsubscribed()) {
                                subscription.unsubscribe();
                            }
                            // On the improve-info page with changes, the launch Intent is returned
                            // with the baseinfochange action and the taskid.
                            if (mTitle.getText().equals(getString(R.string.task_doc_improve)) && change) {
                                intent.setAction("baseinfochange");
                                intent.putExtra("taskid", taskId);
                                setResult(RESULT_OK, intent);
                            }


                            // A later setResult replaces an earlier one, so with
                            // refreshPreviousPage set the result is RESULT_OK without the
                            // baseinfochange data.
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

        // Hides the progress bar. After the first page finished it zeroes the WebView top margin
        // and hides the title bar 500 ms later. Before that it sets hideNavigation so
        // onPageFinished does the same.
        progressBar.setVisibility(View.GONE);

        if (pageFinish) {

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
            // Runs only while the margin is non-zero, so repeated calls do nothing once it is
            // zero.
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


        // Opens CommonWebviewActivity. A tag of "0" asks it to hide its navigation bar.
        Intent intent = new Intent(this, CommonWebviewActivity.class);
        intent.putExtra("hidenav", TextUtils.equals(tag, "0"));

        intent.putExtra(WEB_TITLE, webTitle);
        intent.putExtra(URL_PATH, url);
        startActivity(intent);
    }

    @Override
    public void setStatuBarColor(String color) {
        // Color.parseColor accepts #RRGGBB, #AARRGGBB and some color names. Any other string
        // throws IllegalArgumentException.
        if (underStatus != null)
            underStatus.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void gohealthRecord(String str) {
        Log.e("aaaaaaaaaaaaa", str);

        // Reads the medical number, hospital id, card number and patient name from the page's JSON
        // and opens the health record.
        Gson gson = new Gson();
        final H5Bean h5Bean = gson.fromJson(str, H5Bean.class);
        goToJianKangDangAn(h5Bean.getMedicalno(), String.valueOf(h5Bean.getHospitalid()), h5Bean.getCarno(), h5Bean.getPatientname());

    }

    public void goToJianKangDangAn(String mediNo, String mediHospitalno, String cardNo, String patientName) {
        try {
            // Logs in as the patient by medical number when one is given, otherwise by card
            // number. The health record then opens in a new WebviewActivity. When both are empty
            // nothing happens.
            if (!TextUtils.isEmpty(mediNo)) {
                showWeiXinLoading();
                // subscribeOn applies to the source wherever it appears in the chain, so this runs
                // on io and delivers on the main thread even though observeOn comes first.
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

                            // The token parameter joins the response's token type and access token
                            // with a space.
                            String url = "https://health-records.example/patientRecords?name="
                                    + clientBeanResponseBase.getData().getPatientName() + "&clientId=" + clientBeanResponseBase.getData().getClientId() + "&isDoctor=1"
                                    + "&city=" + clientBeanResponseBase.getData().getArea() + "&cardNo=" + clientBeanResponseBase.getData().getCardNumber()
                                    + "&token=" + clientBeanResponseBase.getData().getToken_type() + " " + clientBeanResponseBase.getData().getAccess_token();
                            intent.putExtra(WebviewActivity.URL_PATH, url);
                            // The new page opens with its navigation hidden and the health record
                            // strip shown.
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

                            // Here the name comes from the caller's patientName argument, not from
                            // the response as in the medical-number branch.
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
        // A null bean, or one whose type is "close", finishes at once. Any other type steps back
        // in web history, or finishes when there is no history.
        Gson gson = new Gson();
        H5Bean h5Bean = gson.fromJson(data, H5Bean.class);
        if (h5Bean != null && !Objects.equals(h5Bean.getType(), "close")) {
            // WebView methods must run on the UI thread, so the history check is posted with
            // runOnUiThread.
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
        // Same behavior as goBack, for pages that call it under this name.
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
    public void showAuth(String appid, String scope, JSFunction success, JSFunction failure) {
        // Fetches app info for appid and scope, then shows the consent dialog. Success and failure
        // reach the page later through AuthClickListener.
        apiService.getAppInfo("https://webapp.health-app.example/connect/oauth2/getAppInfo?", appid, scope)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppInfoOutSide>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The activity may be gone by the time the request fails, so the error is
                        // not shown in that case.
                        if (isDestroyed()) {
                            return;
                        }
                        // HttpExceptionUtil decides how the error is shown. Its cancel path toasts
                        // the message, and its sure path does nothing here.
                        HttpExceptionUtil.retrofitException(e, WebviewActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {


                            }

                            @Override
                            public void cancel() {

                                String msg = e.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    CommonUtils.showToast(WebviewActivity.this, msg);
                                }
                            }
                        });


                    }

                    @Override
                    public void onNext(AppInfoOutSide appInfoOutSide) {
                        if (appInfoOutSide != null) {
                            // scope goes into createRequestDialog's requestId parameter, which
                            // AuthClickListener stores as its scope field.
                            Dialog requestDialog = createRequestDialog(appInfoOutSide, appid, scope, success, failure);
                            requestDialog.show();

                        }

                    }
                });

    }

    @Override
    public void checkImageExist(JSFunction success) {
        // Answers {"signUrl": value}, with "" when no signature is stored.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("signUrl", TextUtils.isEmpty(signUrl) ? "" : signUrl);
            success.execute(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void base64(JSONObject json) {
        // A "src" URL takes priority and is saved directly. Only when "src" is missing is a
        // "base64" data URL uploaded through uploadSign.
        if (json != null && json.has("src")) {
            try {
                String src = json.getString("src");
                if (!TextUtils.isEmpty(src)) {
                    saveSignature(src);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        if (json != null && json.has("base64")) {
            try {
                String base64 = json.getString("base64");
                if (!TextUtils.isEmpty(base64)) {
                    uploadSign(base64);
                }
            } catch (JSONException e) {
                CommonUtils.showToast(WebviewActivity.this, getString(R.string.save_fail));
                e.printStackTrace();
            }
        }


    }

    @Override
    public void createNewConsultion(String patnientId, String doctorId) {
        // Opens the new consultation screen for the patient and doctor, then closes this page.
        NewConsultationActivity.goIntent(WebviewActivity.this, patnientId, doctorId);
        finish();
    }

    @Override
    public void createNewConsultion(JSONObject json) {
        try {
            Gson gson = new Gson();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void createNewConsultion(JSONObject json, JSFunction success) {
        try {
            Gson gson = new Gson();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getHospitalMode(JSFunction jsFunction) {
        // Sends hospitalMode to the page as a string.
        jsFunction.execute(MyApplication.getInstance().hospitalMode + "");
    }

    @Override
    public void receiveTid(String tid) {
        // Receiving a team id shows the history and member buttons, which both use it.
        history.setVisibility(View.VISIBLE);
        member.setVisibility(View.VISIBLE);
        this.tid = tid;
    }

    @Override
    public void startToViewReport() {
        // Opens the reports only when a task id is known.
        if (!TextUtils.isEmpty(taskId)) {
            Intent intent = new Intent();
            intent.setClass(this, ViewReportsActivity.class);
            intent.putExtra("tasktype", tasktype);
            intent.putExtra("taskid", taskId);
            startActivity(intent);
        }
    }

    //选本地图片
    @Override
    public void getLocalImage(JSFunction success, JSFunction error) {
        // Up to 12 gallery images, with the camera allowed, are uploaded together. success
        // receives their URLs as a JSON array in selection order.
        this.success = success;
        this.error = error;
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(true);

        pictureSelectionModel.setMaxSelectNum(12).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                ArrayList<String> list = new ArrayList<>();
                for (LocalMedia localMedia : result) {
                    list.add(localMedia.getRealPath());
                }
                if (list.size() > 0) {
                    upLoadImages(list);
                }

            }


            @Override
            public void onCancel() {
                Log.d("PictureSelector", "User cancelled");
            }
        });


    }

    @Override
    public void getTakePhotoImage(JSFunction success, JSFunction error) {
        // Takes a single photo. onActivityResult uploads mFileTemp under
        // REQUEST_CODE_TAKE_PICTURE.
        this.success = success;
        this.error = error;
        needCrop = false;
        goCamera();
    }

    @Override
    public void getCropTakePhotoImage(JSFunction success, JSFunction error) {
        // Same camera flow with needCrop set to true.
        this.success = success;
        this.error = error;
        needCrop = true;
        goCamera();
    }

    //选本地一个照片
    @Override
    public void getPhotoImage(JSFunction success, JSFunction error) {
        // Picks one gallery image and uploads it. The result is still a one-element JSON array.
        this.success = success;
        this.error = error;
        needCrop = false;
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(true);

        pictureSelectionModel.setMaxSelectNum(1).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                ArrayList<String> list = new ArrayList<>();
                for (LocalMedia localMedia : result) {
                    list.add(localMedia.getRealPath());
                }
                if (list.size() > 0) {
                    upLoadImages(list);
                }

            }


            @Override
            public void onCancel() {
                Log.d("PictureSelector", "User cancelled");
            }
        });

    }

    //选本地一个照片,需要裁剪
    @Override
    public void getCropPhotoImage(JSFunction success, JSFunction error) {
        // Same single-image pick as getPhotoImage with needCrop set to true.
        this.success = success;
        this.error = error;
        needCrop = true;
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(true);

        pictureSelectionModel.setMaxSelectNum(1).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                ArrayList<String> list = new ArrayList<>();
                for (LocalMedia localMedia : result) {
                    list.add(localMedia.getRealPath());
                }
                if (list.size() > 0) {
                    upLoadImages(list);
                }

            }


            @Override
            public void onCancel() {
                Log.d("PictureSelector", "User cancelled");
            }
        });

    }

    //h5 badge reset
    @Override
    public void changeBadge(String appKey, String count) {
        try {
            // Posts {action: "reset", count, appkey} on EventBus. addBadgeCount and
            // reduceBadgeCount post "plus" and "minus" in the same shape.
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
     * 跳转新web销毁当前页
     *
     * @param map
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Map<String, String> map) {
        // Finishes on type "99" or "102". A non-empty map without a "type" entry makes type.equals
        // throw.
        if (map != null && map.size() > 0) {
            String type = map.get("type");//消息类型

            if (type.equals("99")) {
                finish();
            } else if (type.equals("102")) {
                finish();
            }
        }
    }

    //h5 badge +
    @Override
    public void addBadgeCount(String appKey, String count) {
        try {
            // Posts {action: "plus", count, appkey}, where count is the increment the page
            // supplied.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "plus");
            jsonObject.put("count", count);
            jsonObject.put("appkey", appKey);
            EventBus.getDefault().post(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //h5 badge -
    @Override
    public void reduceBadgeCount(String appKey, String count) {
        try {
            // Posts {action: "minus", count, appkey}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "minus");
            jsonObject.put("count", count);
            jsonObject.put("appkey", appKey);
            EventBus.getDefault().post(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //h5 复制
    @Override
    public void copyToPasteboard(String content) {
        // Copies the text to the clipboard and confirms with a toast.
        ClipboardUtil.clipboardCopyText(this, content);
        Toast.makeText(this, R.string.copyed_successlfully, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showButton(String str) {
        // Also asks the page for getdata() and clears refreshing when it answers, which ends the
        // block in onItemClick.
        mWebView.evaluateJavascript("getdata()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                refreshing = false;
            }
        });
        if (!TextUtils.isEmpty(str)) {
            // "true" or "false" shows or hides the right button. The pre-draw listener is added
            // again so the title width is recomputed for the new button state. Other strings
            // change nothing.
            if (str.equals("true")) {
                tvRight.setVisibility(View.VISIBLE);
                getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            } else if (str.equals("false")) {
                tvRight.setVisibility(View.GONE);
                getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            }

        }
    }

    //h5 查看资讯
    @Override
    public void onTransferItemClick(String transferInfo) {
        // With type "medical", a CheckItem is built from the JSON and ViewCheckDetailActivity
        // opens. Without "type", the raw JSON goes to ViewCheckDetailFilter. Any other type opens
        // nothing.
        if (TextUtils.isEmpty(transferInfo)) {
            return;
        }
        try {
            Intent intent = new Intent();
            JSONObject json = new JSONObject(transferInfo);
            if (json.has("type")) {
                String typeStr = json.getString("type");
                if (!TextUtils.isEmpty(typeStr) && typeStr.equals("medical")) {

                    intent.putExtra("taskid", taskId);

                    CheckItem item = new CheckItem();

                    // Tasktype 36 uses camelCase keys (dataId, addTimeDate, doctorName). The other
                    // branch uses lower-case ones (dataid, addtime, doctorname). A missing
                    // required key throws and is caught.
                    if (TextUtils.equals(String.valueOf(36), tasktype)) {
                        String dataId = json.optString("dataId");
                        item.setDataId(dataId);
                        String text = json.getString("text");
                        if (!TextUtils.isEmpty(text)) {
                            item.setText(text);
                        }

                        ArrayList<String> pics = null;
                        JSONArray images = json.getJSONArray("images");

                        // pics stays null when "images" is an empty array.
                        for (int i = 0; i < images.length(); i++) {
                            if (pics == null) {
                                pics = new ArrayList<>();
                            }
                            pics.add(images.getString(i));
                        }
                        item.setPics(pics);
                        item.setAddTimeStrFormat(json.getString("addTimeDate"));
                        item.setType(typeStr);
                        json.getBoolean("isedit");
                        String doctorName = json.getString("doctorName");
                        if (!TextUtils.isEmpty(doctorName)) {
                            item.setDoctorName(doctorName);
                        }
                    } else {
                        String dataId = json.optString("dataid");
                        item.setDataId(dataId);
                        String text = json.getString("text");
                        if (!TextUtils.isEmpty(text)) {
                            item.setText(text);
                        }

                        ArrayList<String> pics = null;
                        JSONArray images = json.getJSONArray("images");

                        for (int i = 0; i < images.length(); i++) {
                            if (pics == null) {
                                pics = new ArrayList<>();
                            }
                            pics.add(images.getString(i));
                        }
                        item.setPics(pics);
                        item.setAddTimeStrFormat(json.getString("addtime"));
                        item.setType(typeStr);
                        item.setEditable(json.getBoolean("isedit"));
                        String doctorName = json.getString("doctorname");
                        if (!TextUtils.isEmpty(doctorName)) {
                            item.setDoctorName(doctorName);
                        }
                    }

                    intent.putExtra("checkItemBean", item);


                    intent.setClass(this, ViewCheckDetailActivity.class);
                    // 10001 is the same number as IMPROVESUMMARYREQUESTCODE.
                    startActivityForResult(intent, 10001);
                }
            } else {
                intent.putExtra("data", transferInfo);
                intent.putExtra(TASK_TYPE, tasktype);
                intent.setClass(this, ViewCheckDetailFilter.class);
                startActivityForResult(intent, 10001);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //h5 传结论单
    @Override
    public void conclusionConfirm() {

        // Opens the conclusion editor in web mode. Its RESULT_OK hides the right button and
        // reloads the page without cache.
        Intent intent = new Intent();
        intent.putExtra("taskid", taskId);
        intent.putExtra("editForWeb", true);
        intent.putExtra(TASK_TYPE, tasktype);
        intent.setClass(this, MasterDoctorClinicActivity.class);
        startActivityForResult(intent, CONCLUSIONREQUESTCODE);
    }

    @Override
    public void showSubmmitDialog() {
        // Shows the submit confirmation dialog.
        showDeleteDialog();
    }

    //h5取client information
    @Override
    public void getTransferClientInfo() {
        // Calls the page's clientInfo() with the client type, version code and device type as a
        // JSON literal.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clienttype", "doctor");
            jsonObject.put("versioncode", "4.0.30");
            jsonObject.put("devicetype", "android");
            mWebView.loadUrl("javascript:clientInfo(" + jsonObject.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showAlert(String title, String content, String cancelText, String confirmText, JSFunction leftFunction, JSFunction rightFunction) {
        // The left button runs leftFunction and the right button runs rightFunction. The dialog
        // shows only for the visible instance.
        showAlertDialog(title, content, cancelText, confirmText, leftFunction, rightFunction);
    }

    @Override
    public void hideRightButton() {
        tvRight.setVisibility(View.GONE);
    }

    @Override
    public void transTaskRefresh() {
        // Sets the result to the launch Intent with baseinfochange and the taskid. The activity
        // does not finish here.
        if (intent != null) {
            intent.setAction("baseinfochange");
            intent.putExtra("taskid", taskId);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void showAlertMessage(String str) {
        // The dialog is built once and reused. Each call only rewrites its message, and the cancel
        // button stays hidden.
        if (rightErrorDialog == null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_queding:

                            if (rightErrorDialog != null && rightErrorDialog.isShowing()) {
                                rightErrorDialog.dismiss();
                            }
                            break;

                    }
                }
            };
            rightErrorDialog = new Dialog(WebviewActivity.this, R.style.dialog);
            rightErrorDialog.setContentView(R.layout.zixun_relative_chat);
            rightErrorDialog.setCanceledOnTouchOutside(false);
            double winScale = 0.83;
            // 83% of screen width. For example, 1080 px gives 896 px.
            rightErrorDialog.getWindow().getAttributes().width =
                    (int) (ScreenUtil.getInStance(this).getWidth() * winScale);
            TextView tv_queding = (TextView) rightErrorDialog.findViewById(R.id.tv_queding);
            TextView tv_title = (TextView) rightErrorDialog.findViewById(R.id.tv_title);
            TextView tv_btn_sure = (TextView) rightErrorDialog.findViewById(R.id.tv_zixun_tip_content);

            TextView cancel = rightErrorDialog.findViewById(R.id.tv_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightErrorDialog.dismiss();
                }
            });

            if (!TextUtils.isEmpty(str)) {
                tv_btn_sure.setText(str);
            } else {
                cancel.setVisibility(View.GONE);
            }
            cancel.setVisibility(View.GONE);
            tv_queding.setOnClickListener(clickListener);

        }

        ((TextView) rightErrorDialog.findViewById(R.id.tv_zixun_tip_content)).setText(str);
        if (!rightErrorDialog.isShowing()) {
            rightErrorDialog.show();
        }
    }

    @Override
    public void pickDate(Date startDate, Date endDate, JSFunction pickDate) {
        // Stores the page's range and callback, resets the user's choices to the start date or
        // today, and opens the picker on the start tab.
        this.pickDateCallback = pickDate;
        this.currentStartDate = startDate;
        this.currentEndDate = endDate;
        startDateUserChoose = null;
        endDateUserChoose = null;
        //更新当前更改T
        updateDateUserChooseToCurrentDate();

        switchTab(true);
        pvCustomLunar.show();
    }

    @Override
    public void showPicker(String title, ArrayList<String> optionArray, String currentIndex, JSFunction resultCallBack) {
        // A null or empty option list shows nothing and keeps the previous callback. A non-empty
        // currentIndex must be numeric for Integer.parseInt.
        if (!TextUtils.isEmpty(title)) {
            tvPickerTitle.setText(title);
        } else {
            tvPickerTitle.setText("");
        }
        if (optionArray != null && optionArray.size() > 0) {
            pvOptions.setPicker(optionArray);
            if (!TextUtils.isEmpty(currentIndex)) {
                pvOptions.setSelectOptions(Integer.parseInt(currentIndex));
            }
            pvOptions.show();
            this.optionPickCallback = resultCallBack;
        }
    }

    @Override
    public void addTimeOk() {

        // Marks the data as changed so back navigation reports baseinfochange.
        change = true;
    }

    /**
     * 获取推送token
     *
     * @param successCallback
     */
    @Override
    public void getDeviceToken(JSFunction successCallback) {
        // Fetches a push token for the account. On success it is cached in DemoCache and sent to
        // the page. A failure only shows a toast and does not answer the page.
        String mAccountId = MyApplication.getInstance().accountID;
        String versionCode = "4.0.30";
        CommonUtils.getToken(new CommonUtils.TokenValidate() {

            @Override
            public void onTokenSuccess(String token) {
                DemoCache.setToken(token);
                successCallback.execute(token);
            }

            @Override
            public void onTokenFail(String erro) {

                if (WebviewActivity.this.isDestroyed()) {
                    return;
                }
                if (!TextUtils.isEmpty(erro)) {
                    CommonUtils.showToast(WebviewActivity.this, erro);
                }


            }


        }, false, true, this, mAccountId, versionCode);
    }

    @Override
    public void scanCode(JSFunction success) {
        // getPress checks camera permission before starting the scanner, so scanFunction may be
        // answered only after a permission round trip.
        scanFunction = success;

        getPress();
    }

    @Override
    public void shareWithInfo(JSONObject shareData, JSFunction successCallback, JSFunction fundction) {

        this.shareSuccessCallback = successCallback;
        this.shareErrorCallback = fundction;
        this.shareObject = shareData;
        // Type "1" sends the article straight into the chat named by the launch extras. Any other
        // type shows the share sheet, whose positions 0 to 2 share inside the app, 3 as a mini
        // program and 4 to moments.
        String methodName = shareData.optString("type");
        if (methodName.equals("1")) {
            sendMessageToPatient();
            return;
        }

        if (shareBottomDialog == null) {
            shareBottomDialog = new ShareBottomDialog(this);
            shareBottomDialog.setOnMenuClickListener(new ShareBottomDialog.OnMenuClickListener() {
                @Override
                public void onMenuClick(int position) {
                    // The sheet is dismissed 250 ms after the tap, and the chosen share action
                    // starts at once.
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareBottomDialog.dismiss();
                        }
                    }, 250);
                    //position 分享的方式 0好友，1团队，2患者，3小程序，4朋友圈
                    switch (position) {
                        case 0:
                        case 1:
                        case 2:
                            shareInsideApp(position);
                            break;
                        case 3:
                            weChatminiProgram();
                            break;
                        case 4:
                            weChatFriendShare(false);
                            break;
                    }

                }

                private void shareInsideApp(int position) {
                    // Passes id, url, title (under CONTENT), from (under TITLE) and image to the
                    // chosen screen. Request code 777 brings the result back to onActivityResult.
                    Intent intent = new Intent();
                    switch (position) {
                        case 0:
                            intent.setClass(WebviewActivity.this, SelectFriendForSendArticleActivity.class);
                            break;
                        case 1:
                            intent.setClass(WebviewActivity.this, SelectTeamListForArticlesActivity.class);
                            break;
                        case 2:
                            intent.setClass(WebviewActivity.this, ShareArticleToPatientAvtivity.class);
                            break;
                        default:
                            break;
                    }
                    String id = shareObject.optString("id");
                    String url = shareObject.optString("url");
                    String content = shareObject.optString("title");
                    String title = shareObject.optString("from");
                    String thumbnail = shareObject.optString("image");
                    if (getIntent().hasExtra("receiveAccount")) {
                        String receiveAccount = getIntent().getStringExtra("receiveAccount");
                        intent.putExtra("receiveAccount", receiveAccount);
                    }
                    intent.putExtra(ID, id);
                    intent.putExtra(URL, url);
                    intent.putExtra(CONTENT, content);
                    intent.putExtra(TITLE, title);
                    intent.putExtra(THUMBNAIL, thumbnail);
                    startActivityForResult(intent, 777);
                }

                private void weChatFriendShare(boolean isWeChatFriend) {
                    // Called with false, which selects moments instead of a single chat.
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(mContext, "未安装微信,无法分享", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);


                    String thumbnail = shareObject.optString("image");
                    String shareUrl = shareObject.optString("patientUrl");
                    String title = shareObject.optString("title");
                    String title_miniShare = shareObject.optString("content");

                    sp.setTitle(TextUtils.isEmpty(title) ? "" : title);
                    if (!TextUtils.isEmpty(title_miniShare)) {
                        sp.setText(title_miniShare);
                    }
                    // Only an http(s) thumbnail URL is used. Otherwise the launcher icon is sent
                    // as image data.
                    if (!TextUtils.isEmpty(thumbnail) && thumbnail.startsWith("http")) {
                        sp.setImageUrl(thumbnail);
                    } else {
                        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                    }
                    // Only an http(s) patientUrl is shared. Otherwise the page's error callback
                    // receives the reason.
                    if (!TextUtils.isEmpty(shareUrl) && shareUrl.startsWith("http")) {
                        sp.setUrl(shareUrl);
                        Platform wxPlatform = ShareSDK.getPlatform(isWeChatFriend ? Wechat.NAME : WechatMoments.NAME);
                        wxPlatform.setPlatformActionListener(new PlatformActionListener() {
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
                        wxPlatform.share(sp);
                    } else {
                        Toast.makeText(WebviewActivity.this, "url不合法", Toast.LENGTH_SHORT).show();
                        shareErrorCallback.execute("url不合法");
                    }
                }
            });
        }
        if (!shareBottomDialog.isShowing()) {
            shareBottomDialog.show();
        }
    }


    private void initDialog() {
        // Write opens SendArticleActivity for a result, text answers showAlertArticalSuccess with
        // "1", and close only dismisses.
        dialog = new ChooseSendSourceDialog(this);
        dialog.setmListener(v -> {
            switch (v.getId()) {

                case R.id.write_ll:
                    Intent intent = new Intent(this, SendArticleActivity.class);
                    startActivityForResult(intent, REQUEST_SEND_OR_ARTICLE);
                    dialog.dismiss();
                    break;
                case R.id.text_ll:
                     showAlertArticalSuccess.execute("1");
                    dialog.dismiss();
                    break;
                case R.id.close_img:
                    dialog.dismiss();
                    break;
            }
        });
    }

    @Override
    public void showArticleAlert(JSFunction callback1, JSFunction fundction) {
        // Keeps the callbacks, then shows the dialog built in initDialog.
        showAlertArticalSuccess = callback1;
        showAlertArticalError = fundction;
        showChooseDialog();
    }

    @Override
    public void showConsultMsgBox(JSONObject para, JSFunction callback) {
        try {

            // btnNames needs at least two entries: the first is the cancel text and the second the
            // confirm text. A missing array or too few entries throws and is caught, so no dialog
            // shows and the callback is not stored.
            if (para != null) {
                List<String> btnNames = new ArrayList<>();
                JSONArray switchPage = para.optJSONArray("btnNames");
                for (int i = 0; i < switchPage.length(); i++) {
                    String result = (String) switchPage.get(i);
                    btnNames.add(result);
                }

                String title = para.optString("title");
                String message = para.optString("content");
                String negativeStr = btnNames.get(0);
                String positiveStr = btnNames.get(1);
                createEndDialog(title, message, negativeStr, positiveStr, WebviewActivity.this);
            }
            // Makes the confirm button answer consultMsgBoxFinish with "2" instead of opening the
            // article list.
            fromPdf = false;
            consultMsgBoxFinish = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void pushToMyArticlePublish() {
        // Opens the list of the doctor's published articles.
        Intent it = new Intent(mContext, ArticleActivity.class);
        startActivity(it);
    }

    @Override
    public void hideKeyBoard() {
        // Does nothing when no view has focus.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private void sendMessageToPatient() {
        // Needs both the receiveAccount and sessiontype extras, otherwise it returns silently. A
        // session type of 0 is one-to-one and any other value is a team.
        if (!getIntent().hasExtra("receiveAccount")) {
            return;
        }
        if (!getIntent().hasExtra("sessiontype")) {
            return;
        }
        int sessiontype = getIntent().getIntExtra("sessiontype", -1);
        if (sessiontype == -1) {
            return;
        }
        SessionTypeEnum sessionTypeEnum = sessiontype == 0 ? SessionTypeEnum.P2P : SessionTypeEnum.Team;
        String receiveAccount = getIntent().getStringExtra("receiveAccount");

        // The article attachment's title comes from "from" and its content from "title", matching
        // the in-app share extras.
        ArticleAttachment attachment = new ArticleAttachment();
        attachment.setTitle(shareObject.optString("from"));
        attachment.setContent(shareObject.optString(TITLE));
        attachment.setThumbnail(shareObject.optString("image"));
        attachment.setId(shareObject.optString(ID));
        attachment.setUrl(shareObject.optString(URL));
        IMMessage message = MessageBuilder.createCustomMessage(receiveAccount, sessionTypeEnum, getResources().getString(R.string.articleinfo), attachment);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        // The sent message is also posted on EventBus, and the page's success callback runs
        // without waiting for a delivery result.
        EventBus.getDefault().post(message);
        shareSuccessCallback.execute();
    }

    //扫码前检查相机权限
    private void getPress() {
        // Below API 23 no runtime permission is needed. On 23 and later, a missing camera
        // permission is explained first and then requested with CAMERA_OK, and a grant calls
        // getPress again.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                OperateDialog.build(this, "温馨提示", "请求相机权限，便于正常使用功能", "确定", new OperateDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(boolean isRemaind) {
                        //拍照权限
                        String[] permissions = new String[]{Manifest.permission.CAMERA};
                        requestPermissions(permissions, CAMERA_OK);
                    }
                });
            } else {
                Intent intent = new Intent(WebviewActivity.this, CaptureActivity.class);
                // The flag tells the scanner it was opened from a web page.
                intent.putExtra(ONLYSCANFORWEB, true);
                startActivityForResult(intent, SCANNER_RESULT);
            }
        } else {
            Intent intent = new Intent(WebviewActivity.this, CaptureActivity.class);
            intent.putExtra(ONLYSCANFORWEB, true);
            startActivityForResult(intent, SCANNER_RESULT);
        }
    }

    private void updateDateUserChooseToCurrentDate(){

        // The start choice defaults to the page's start date, or to today. The end choice is
        // cleared, so switchTab falls back to currentEndDate.
        if (currentStartDate != null) {
            updateStartDateUserChoose(currentStartDate);
        }else {
            Date currentDate = Calendar.getInstance().getTime();
            startDateUserChoose = currentDate;
        }
        endDateUserChoose = null;

    }

    private void showDeleteDialog() {
        // The dialog is built once. A display language of 1 shows two lines; any other shows one
        // combined line with a bottom margin.
        if (deleteDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.submit_dialog, null);
            content_tv = (TextView) view.findViewById(R.id.content_tv);
            desc_tv = (TextView) view.findViewById(R.id.desc_tv);
            if (LocalManageUtil.getRealdisplayLanguageStr(this) == 1) {
                content_tv.setText(R.string.once_submmit_cannot_modify);
                desc_tv.setText(R.string.confirm_summit);
                desc_tv.setTextSize(18);
                desc_tv.setTextColor(0xFF333333);
            } else {
                desc_tv.setVisibility(View.GONE);
                content_tv.setText(getString(R.string.once_submmit_cannot_modify) + "," + getString(R.string.confirm_summit));
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) content_tv.getLayoutParams();
                // 20 dp converted to pixels. For example, a density of 3 gives 60 px.
                layoutParams.bottomMargin = (int) (20 * getResources().getDisplayMetrics().density);
                content_tv.setLayoutParams(layoutParams);
            }
            Button commitBtn = (Button) view.findViewById(R.id.commit_btn);
            commitBtn.setText(R.string.image_confirm);
            deleteDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            View cancelBtn = view.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            buttonSubmmit = (Button) view.findViewById(R.id.commit_btn);
            buttonSubmmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels any earlier submit, disables the button and starts a new submit.
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                    buttonSubmmit.setClickable(false);
                    submmitTransfer();
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.setContentView(view, new ViewGroup.LayoutParams(-1, -2));
            deleteDialog.setCanceledOnTouchOutside(true);
        } else {
            // Later calls make the submit button clickable again, since it was disabled by the
            // last submit.
            buttonSubmmit.setClickable(true);
            if (deleteDialog.isShowing() && !isFinishing()) {
                deleteDialog.dismiss();
            }
        }
        deleteDialog.show();
    }

    private void showAlertDialog(String title, String content, String leftButton, String onRightButton,JSFunction callback1,JSFunction fundction) {
        android.util.Log.e("WebviewActivity", "showAlertDialog called, this=" + this + ", hashCode=" + hashCode());
        // 只有当前可见的实例可以弹窗
        if (sCurrentVisibleInstance == null || sCurrentVisibleInstance.get() != this) {
            android.util.Log.w("WebviewActivity", "showAlertDialog ignored: not the current visible instance");
            return;
        }
        try {
            // A dialog from an earlier call is dismissed and replaced by a new one.
            if (null != shenqingDialog) {
                if (shenqingDialog.isShowing()) {
                    shenqingDialog.dismiss();
                }
            }

            // 检查Activity状态，防止在销毁后弹窗
            if (isFinishing() || isDestroyed()) {
                return;
            }

            shenqingDialog = new Dialog(this, R.style.dialog);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_cancel:
                            shenqingDialog.dismiss();
                            // Each button dismisses the dialog first, then answers the page with
                            // its own callback.
                            callback1.execute();
                            break;
                        case R.id.tv_queding:
                            shenqingDialog.dismiss();
                            fundction.execute();
                            break;
                    }
                }
            };
            shenqingDialog.setContentView(R.layout.zixun_relative_dialog);
            shenqingDialog.setCanceledOnTouchOutside(false);
            // 86.13% of screen width. For example, 1080 px gives 930 px.
            shenqingDialog.getWindow().getAttributes().width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView tv_queding = (TextView) shenqingDialog.findViewById(R.id.tv_title);
            tv_queding.setText(title);
            TextView tv_charge = (TextView) shenqingDialog.findViewById(R.id.tv_zixun_tip_content);
            tv_charge.setText(content);
            TextView tv_cancel = (TextView) shenqingDialog.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(onClickListener);
            tv_cancel.setText(leftButton);
            tv_queding = (TextView) shenqingDialog.findViewById(R.id.tv_queding);
            tv_queding.setText(onRightButton);
            tv_queding.setOnClickListener(onClickListener);
            shenqingDialog.show();
        } catch (Exception e) {
            android.util.Log.e("aaaaaaaaaa",e.toString());
        }
    }


    //需要调整时，让占位 View 的高度跟随键盘高度
    @Override
    public void onKeyboardHeightChanged(int newHeight, int deltaHeight) {
        if (needadjustsize) {
            // Zero or negative heights collapse the spacer to 0.
            if (newHeight > 0) {
                LinearLayout.LayoutParams linParams = (LinearLayout.LayoutParams) keyboardHeight.getLayoutParams();
                linParams.height = newHeight;
                keyboardHeight.setLayoutParams(linParams);
            } else {
                LinearLayout.LayoutParams linParams = (LinearLayout.LayoutParams) keyboardHeight.getLayoutParams();
                linParams.height = 0;
                keyboardHeight.setLayoutParams(linParams);
            }
        }
    }


    private void submmitTransfer() {
        // Tasktype 36 posts doctorId and transferId as JSON to the alternate service and goes back
        // on response code 0. Other types use the main endpoint and go back 500 ms after showing
        // the localized message.
        if (TextUtils.equals(tasktype, String.valueOf(36))) {
            Map<String,Object> map = new HashMap<>();
            map.put("doctorId",MyApplication.getInstance().accountID);
            map.put("transferId",taskId);
            // JSONObject(Map) copies the map's entries as JSON fields.
            JSONObject entity = new JSONObject(map);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), entity.toString());
            RetrofitManagerForFuYou.getInstance().getService().addDicomCheckNo(body).compose(RxSchedulersHelper.<ResponseBase>applySchedulers()).subscribe(new Subscriber<ResponseBase>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    String errorMsg = e.getMessage();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        CommonUtils.showToast(WebviewActivity.this, errorMsg);
                    }
                }

                @Override
                public void onNext(ResponseBase responseBase) {
                    // A response that arrives after the activity was destroyed is ignored.
                    if (WebviewActivity.this.isDestroyed()) {
                        return;
                    }
                    change = true;
                    if (deleteDialog.isShowing()) {
                        deleteDialog.dismiss();
                    }
                    // Any non-zero code shows the server message, and the page stays open.
                    if (responseBase.getCode() == 0) {
                        CommonUtils.showToast(WebviewActivity.this, "提交成功");
                        onBackPressed();
                    } else {
                        String msg = responseBase.getMsg();
                        CommonUtils.showToast(WebviewActivity.this, msg);
                    }
                }
            });
        } else {
            subscription = apiService.submmitTransfer(taskId, MyApplication.getInstance().accountID).map(new HttpResultFunc<SubmitTransferDataBean>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SubmitTransferDataBean>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    String errorMsg = e.getMessage();
                    if (!TextUtils.isEmpty(errorMsg))
                        CommonUtils.showToast(WebviewActivity.this, errorMsg);
                }

                @Override
                public void onNext(SubmitTransferDataBean submitTransferDataBean) {
                    if (WebviewActivity.this.isDestroyed()) {
                        return;
                    }
                    change = true;
                    if (deleteDialog.isShowing()) {
                        deleteDialog.dismiss();
                    }
                    String toastMsg = "";
                    // Display language 1 shows the Chinese message and any other the English one.
                    // An empty message shows no toast.
                    if (LocalManageUtil.getRealdisplayLanguageStr(WebviewActivity.this) == 1)
                        toastMsg = submitTransferDataBean.getMsg();
                    else
                        toastMsg = submitTransferDataBean.getMsg_en();
                    if (!TextUtils.isEmpty(toastMsg))
                        CommonUtils.showToast(WebviewActivity.this, toastMsg, false);
                    // Waits 500 ms, then goes back unless the activity has been destroyed by then.
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!WebviewActivity.this.isDestroyed()) {
                                WebviewActivity.this.onBackPressed();
                            }
                        }
                    }, 500);
                }
            });
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // 页面不可见时关闭弹窗
        if (shenqingDialog != null && shenqingDialog.isShowing()) {
            shenqingDialog.dismiss();
            shenqingDialog = null;
        }
    }


    @Override
    public void getTextByVoice(JSFunction success, JSFunction error) {
        // Stores the callbacks, then checks microphone permission before dictation starts.
        this.voiceSuccess = success;
        this.voiceFailure = error;
        getVoicePress();
    }

    private void getVoicePress() {
        // Below API 23 recording starts at once. Otherwise a missing permission is explained and
        // requested with VOICE_OK.
        if (android.os.Build.VERSION.SDK_INT > 22){
            if (ContextCompat.checkSelfPermission(WebviewActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Microphone permission has not been granted. Explain and request it.
                OperateDialog.build(this, "温馨提示", "请求麦克风权限，便于使用语音录制功能", "确定", isConfirm -> ActivityCompat.requestPermissions(
                        WebviewActivity.this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        VOICE_OK));

            } else {
                recordVoice();
            }
        }else {
            recordVoice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A microphone grant calls getVoicePress again, which now records. A denial ends the flow
        // silently.
        if (requestCode == VOICE_OK){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                getVoicePress();
            }
        }else if (requestCode == REQUEST_CAMERA_PERMISSION){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goCamera();
            } else {
                UIAlertDialog dialog = new UIAlertDialog.DividerIOSBuilder(this)
                        .setTitle("权限申请")
                        .setTitleTextSize(16)
                        .setMessageTextSize(18)
                        .setMinHeight(com.netease.nim.uikit.common.util.sys.ScreenUtil.dip2px(200))
                        .setMessage("在应用设置-权限中开启拍照权限，以正常使用")
                        .setPositiveButton(R.string.settings, (dialog1, which) -> {
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            WebviewActivity.this.startActivity(intent);
                        }).setPositiveButtonTextColorResource(R.color.blue_redpacket)
                        .setCanceledOnTouchOutside(false).create();
                dialog.setDimAmount(0.6f);
                dialog.show();
            }
        }else if (requestCode == 1110){
            if (!CommonUtils.verifyPermissions(grantResults)) {
                CommonUtils.showToast(this, "没有权限无法保存图片哦", true);
            } else {
                 startDownload();
            }
        }else if (requestCode == 11110){
            if (!CommonUtils.verifyPermissions(grantResults)) {
                CommonUtils.showToast(this, "没有权限无法保存图片哦", true);
            } else {
                savePic();
            }
        }else if (requestCode == CAMERA_OK){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                getPress();
            }else {
                scanFunction.execute("");
            }
        }
    }

    private void recordVoice() {
        // Clears the earlier segments, applies the parameters, then shows the dialog with the
        // result listener.
        mIatResults.clear();
        // 设置参数
        setParam();

        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        this.mIat.setParameter("params", null);
        // 设置识别引擎
        this.mIat.setParameter("engine_type", mEngineType);

        this.mIat.setParameter("result_type", "json");
        // Accent defaults to mandarin. "en_us" switches the language to English without an accent,
        // and any other stored value is used as the Chinese accent.
        String lag = this.mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            this.mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            this.mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            this.mIat.setParameter("accent", lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        this.mIat.setParameter("vad_bos", this.mSharedPreferences.getString("iat_vadbos_preference", "4000"));
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        this.mIat.setParameter("vad_eos", this.mSharedPreferences.getString("iat_vadeos_preference", "1000"));
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        this.mIat.setParameter("asr_ptt", "0");
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        this.mIat.setParameter("audio_format", "wav");
        // The recording is saved as msc/iat.wav under the external storage root.
        this.mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    @Override
    public void getSysLanguage(JSFunction callback) {
        // A display language of 1 answers "zh". Any other value answers "en".
        int displayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        if (displayLanguageStr == 1){
            callback.execute("zh");
        }else {
            callback.execute("en");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, except for the scanner. A cancelled scan still
        // answers the page, with no argument.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_IMAGE:
                    // Paths from the image picker result are uploaded as one batch.
                    ArrayList<String> paths = (ArrayList<String>) Matisse.obtainPathResult(data);
                    if (paths != null && paths.size() > 0){
                        upLoadImages(paths);
                    }
                    break;

                case REQUEST_CODE_TAKE_PICTURE:
                    ArrayList<String> takenFiles = new ArrayList<>();
                    // The camera wrote the photo to mFileTemp through the output URI, so the file
                    // path is uploaded, not the returned data.
                    takenFiles.add(mFileTemp.getAbsolutePath());
                    upLoadImages(takenFiles);
                    break;

                case 777:
                    // Forwards the share screen's result to this activity's caller and tells the
                    // page the share succeeded.
                    setResult(RESULT_OK, data);
                    if (shareSuccessCallback != null){
                        shareSuccessCallback.execute();
                    }
                    break;

                case 1011:
                    finish();
                    break;

                // Both codes make the page reload its data through its own refresh().
                case SUPPLEMENTFORYUYUEREQUESTCODE:
                case REFRESHCODE:
                    mWebView.loadUrl("javascript:refresh()");
                    break;

                // A finished conclusion hides the right button, marks the data changed and reloads
                // the page after clearing the cache.
                case CONCLUSIONREQUESTCODE:
                    tvRight.setVisibility(View.GONE);
                    getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
                    change = true;
                    mWebView.clearCache(true);
                    mWebView.reload();
                    break;

                case SCANNER_RESULT:
                    // A RESULT_OK from the scanner passes its "result" text to the page.
                    String result = data.getStringExtra("result");
                    scanFunction.execute(result);
                    break;

                case REQUEST_SEND_OR_ARTICLE:
                    // Sets fromPdf so that confirming the notice opens the article list.
                    fromPdf = true;
                    createEndDialog("温馨提示", "文章已提交后台审核，您可以在「我的文章」查看审核结果",
                            getString(R.string.i_know2), getString(R.string.go_and_look), this);
                    break;
            }

            // After any RESULT_OK on the improve-info page, the parsed summary is cleared and
            // refreshing is set until showButton answers, then the page is asked to refresh.
            if (mTitle.getText().equals(getString(R.string.task_doc_improve))){
                refreshing = true;
                patientBaseInfo = null;
                summaryPics = null;
                summaryText = null;
                summaryDataId = null;
                mWebView.loadUrl("javascript:refresh()");
            }
        }else if (requestCode == SCANNER_RESULT){
            // A scan that ended without RESULT_OK still answers the page, with no argument.
            scanFunction.execute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void upLoadImages(ArrayList<String> filesBeUpload) {
        // Uploads all files together. urls maps each file's index to its uploaded URL, so the JSON
        // array keeps the input order; for example, two files with {0: u0, 1: u1} give
        // ["u0","u1"].
        if (NetworkUtil.getNetworkConnectionStatus(this)){
            showWeiXinLoading();
            CommonUtils.upLoadMultiImages(filesBeUpload, new CommonUtils.MultiPicCallBack() {
                // The upload may finish after the activity has gone away
                WeakReference<Context> contextWeakReference = new WeakReference<>(WebviewActivity.this);

                @Override
                public void resultCall(Map<Integer, String> urls) {
                    if (contextWeakReference.get() != null){
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < filesBeUpload.size(); i++) {
                            array.put(urls.get(i));
                        }
                        WebviewActivity.this.DissWeiXinLoading();
                        if (WebviewActivity.this.success != null){
                            WebviewActivity.this.success.execute(array.toString());
                        }
                    }
                }

                @Override
                public void resultError(ClientException clientException, ServiceException serviceException) {
                    if (contextWeakReference.get() != null){
                        WebviewActivity.this.DissWeiXinLoading();
                        // The client and service errors are checked separately, so when both are
                        // present the error callback runs twice.
                        if (clientException != null && !TextUtils.isEmpty(clientException.getMessage()) && WebviewActivity.this.error != null){
                            WebviewActivity.this.error.execute(clientException.getMessage());
                        }
                        if (serviceException != null && !TextUtils.isEmpty(serviceException.getMessage()) && WebviewActivity.this.error != null){
                            WebviewActivity.this.error.execute(serviceException.getMessage());
                        }
                    }
                }
            });
        }else {
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the platform says a rationale should be shown, a dialog explains first. Otherwise
        // the permission is requested directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, (dialog, which) ->
                            ActivityCompat.requestPermissions(WebviewActivity.this, new String[]{permission}, requestCode))
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        }else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    protected void goCamera() {
        // Without camera permission the request starts with REQUEST_CAMERA_PERMISSION, and a grant
        // calls goCamera again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            OperateDialog.build(this, "温馨提示", "请求相机权限，便于使用摄像头功能", "确定",
                    isConfirm -> requestPermission(Manifest.permission.CAMERA,
                            getString(R.string.mis_permission_rationale_camera), REQUEST_CAMERA_PERMISSION));
        }else {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            try {
                Uri output;
                if ("mounted".equals(Environment.getExternalStorageState())){
                    if (Build.VERSION.SDK_INT >= 24){
                        output = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".mis.fileprovider", mFileTemp);
                    }else {
                        output = Uri.fromFile(mFileTemp);
                    }
                }else {
                    output = InternalStorageContentProvider.CONTENT_URI;
                }
                intent.putExtra("output", output);
                intent.putExtra("return-data", true);
                // A device without a camera app throws ActivityNotFoundException, which is only
                // logged, so the page gets no answer.
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_right:
                // goSupplementDocForYuYue does not return, so the title check below still runs
                // after it.
                if (displaySupplementDoc){
                    goSupplementDocForYuYue();
                }

                // The improve-info page first asks the page for getdata(). Only valid JSON is
                // parsed with the parser for the tasktype, and the popup then opens below the
                // title bar.
                if (mTitle.getText().equals(getString(R.string.task_doc_improve))){
                    mWebView.evaluateJavascript("getdata()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            initalData = value;
                            if (dataIsValid()){
                                try {
                                    if (TextUtils.equals(tasktype,String.valueOf(36))){
                                        parseJson2();
                                    }else {
                                        parseJson();
                                    }
                                    popWindow.showAsDropDown((View) mTitle.getParent());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }else {
                    // Any other page with a pdfUrl starts the download. The button stays
                    // unclickable until the download ends or fails to start.
                    if (!TextUtils.isEmpty(pdfUrl)){
                        tvRight.setClickable(false);
                        checkPermission();

                    }
                }

                break;

            case R.id.iv_history:
                Bundle extras = new Bundle();
                extras.putString("taskid", taskId);
                if (!TextUtils.isEmpty(tasktype)){
                    extras.putString("tasktype", tasktype);
                }
                extras.putBoolean("history",true);
                extras.putInt("taskStatus",6);
                // Opens the team history for tid.
                MessageHistoryActivity.start(this, tid, SessionTypeEnum.Team);
                break;

            case R.id.iv_member:
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(tasktype)){
                    intent.putExtra("tasktype", tasktype);
                }
                // Tasktype "35" opens the alternate member list in check mode. Every other
                // tasktype opens the default editor.
                if (TextUtils.equals("35", tasktype)){
                    intent.putExtra("isCheck", true);
                    intent.setClass(mContext, RemoteEditDoctorAndExpertListsActivityForFuYou.class);
                }else {
                    intent.setClass(mContext, EditDoctorAndExpertListsActivity.class);
                }

                intent.putExtra("taskid", taskId);
                startActivity(intent);
        }
    }

    private void goSupplementDocForYuYue() {
        // Passes the medical number and check id from the launch extras.
        // SUPPLEMENTFORYUYUEREQUESTCODE brings the result back, and a RESULT_OK triggers the
        // page's refresh().
        Intent intent = new Intent();
        intent.setClass(this, ImproveInfoActivityForSubei.class);
        intent.putExtra("MEDICALNO", medicalNo);
        intent.putExtra("CHECKID", checkId);
        intent.putExtra("FORYUYUE", true);

        startActivityForResult(intent,SUPPLEMENTFORYUYUEREQUESTCODE);
    }

    private void parseJson() throws JSONException {
        // Fills patientBaseInfo from "baseinfo", skipping empty and "null" strings. It then looks
        // in "medical" for this doctor's summary, and the first match fills the summary fields.
        // With no match they stay null.
        JSONObject jsonObject = new JSONObject(initalData);
        JSONObject baseinfo = jsonObject.getJSONObject("baseinfo");
        patientBaseInfo = new PatientBaseInfo();
        if (baseinfo.has("medicalno")){
            String medicalno = baseinfo.getString("medicalno");
            if (!TextUtils.isEmpty(medicalno) && !medicalno.equals("null")){
                patientBaseInfo.setMedicalno(baseinfo.getString("medicalno"));
            }
        }
        if (baseinfo.has("name")){
            String name = baseinfo.getString("name");
            if (!TextUtils.isEmpty(name) && !name.equals("null")){
                patientBaseInfo.setName(name);
            }
        }
        if (baseinfo.has("sex")){
            String sex = baseinfo.getString("sex");
            if (!TextUtils.isEmpty(sex) && !sex.equals("null")){
                patientBaseInfo.setSex(sex);
            }
        }
        if (baseinfo.has("age")){
            String age = baseinfo.getString("age");
            if (!TextUtils.isEmpty(age) && !age.equals("null")){
                patientBaseInfo.setAge(age);
            }
        }
        if (baseinfo.has("shospital")){
            String shospital = baseinfo.getString("shospital");
            if (!TextUtils.isEmpty(shospital) && !shospital.equals("null")){
                patientBaseInfo.setHospitalid(shospital);
            }
        }
        if (baseinfo.has("origin")){
            String origin = baseinfo.getString("origin");
            if (!TextUtils.isEmpty("origin") && !origin.equals("null")){
                patientBaseInfo.setOrigin(origin);
            }else {
                patientBaseInfo.setOrigin(baseinfo.getInt("origin") + "");
            }
        }

        if (jsonObject.has("medical")){
            JSONArray jsonArray = jsonObject.getJSONArray("medical");
            summaryDataId = null;
            summaryText = null;
            summaryAddTime =null;
            summaryDoctorName = null;
            summaryPics = null;

            if (jsonArray.length() > 0){

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // hospitalIdText, hospitalIdNumber and hospitalid hold the same values that are
                    // compared inline below.
                    String hospitalid =  MyApplication.getInstance().hospitalId;
                    String hospitalIdText = object.optString("hospitalid");
                    String hospitalIdNumber = String.valueOf(object.optInt("hospitalid"));

                    boolean isMatchHospitalId = false;
                    boolean isMatchTaskId = false;

                    // "hospitalid" may be a string or a number. Comparing both the optString and
                    // optInt forms matches either one; for example, the number 12 gives "12" from
                    // both.
                    if (object.optString("hospitalid").equals(MyApplication.getInstance().hospitalId) || String.valueOf(object.optInt("hospitalid"))
                            .equals(MyApplication.getInstance().hospitalId)){
                        isMatchHospitalId = true;
                    }

                    if (object.getString("oldtaskid").equals(taskId) || String.valueOf(object.optInt("oldtaskid")).equals(taskId)){
                        isMatchTaskId = true;
                    }

                    // For origin "1" a summary matches on hospital and doctor only. Otherwise the
                    // entry's oldtaskid must also equal taskId, which the next check does.
                    if (patientBaseInfo.getOrigin().equals("1") && isMatchHospitalId
                            && object.optString("doctorid").equals(MyApplication.getInstance().accountID)){
                        // An empty string dataid falls back to reading it as an int.
                        summaryDataId = TextUtils.isEmpty(object.getString("dataid")) ? (object.getInt("dataid") + "") : object.getString("dataid");
                        summaryText = object.getString("text");
                        summaryAddTime = object.getString("addtime");
                        summaryDoctorName = object.getString("doctorname");
                        JSONArray images = object.getJSONArray("images");
                        summaryPics = new ArrayList<>();

                        for (int i1 = 0; i1 < images.length(); i1++) {
                            summaryPics.add(images.getString(i1));
                        }
                        break;
                    }

                    if (isMatchTaskId && isMatchHospitalId && object.optString("doctorid").equals(MyApplication.getInstance().accountID)){
                        summaryDataId = TextUtils.isEmpty(object.getString("dataid")) ? (object.getInt("dataid") + "") : object.getString("dataid");
                        summaryText = object.getString("text");
                        summaryDoctorName = object.getString("doctorname");
                        summaryAddTime = object.getString("addtime");
                        JSONArray images = object.getJSONArray("images");
                        summaryPics = new ArrayList<>();

                        for (int i1 = 0; i1 < images.length(); i1++) {
                            summaryPics.add(images.getString(i1));
                        }
                        break;
                    }
                }

            }
        }
    }

    private void parseJson2() throws JSONException {
        // Same search as parseJson for tasktype 36, using the keys hospitalId, doctorId, dataId,
        // addTimeDate and doctorName.
        JSONObject json = new JSONObject(initalData);

        JSONObject baseinfo = json.getJSONObject("baseinfo");
        patientBaseInfo = new PatientBaseInfo();
        if (baseinfo.has("medicalno")) {
            String medicalno = baseinfo.getString("medicalno");
            if (!TextUtils.isEmpty(medicalno) && !medicalno.equals("null")) {
                patientBaseInfo.setMedicalno(baseinfo.getString("medicalno"));
            }
        }
        if (baseinfo.has("name")) {
            String name = baseinfo.getString("name");
            if (!TextUtils.isEmpty(name) && !name.equals("null")) {
                patientBaseInfo.setName(name);
            }
        }
        if (baseinfo.has("sex")) {
            String sex = baseinfo.getString("sex");
            if (!TextUtils.isEmpty(sex) && !sex.equals("null")) {
                patientBaseInfo.setSex(sex);
            }
        }
        if (baseinfo.has("age")) {
            String age = baseinfo.getString("age");
            if (!TextUtils.isEmpty(age) && !age.equals("null")) {
                patientBaseInfo.setAge(age);
            }
        }
        if (baseinfo.has("shospital")) {
            String shospital = baseinfo.getString("shospital");
            if (!TextUtils.isEmpty(shospital) && !shospital.equals("null")) {
                patientBaseInfo.setHospitalid(shospital);
            }
        }
        if (baseinfo.has("origin")) {
            String origin = baseinfo.getString("origin");
            if (!TextUtils.isEmpty("origin") && !origin.equals("null")) {
                patientBaseInfo.setOrigin(origin);
            }else{
                patientBaseInfo.setOrigin(baseinfo.getInt("origin")+"");
            }
        }
        if (json.has("medical")) {
            JSONArray medicalJsonArray = json.getJSONArray("medical");
            summaryDataId = null;
            summaryText = null;
            summaryAddTime=null;
            summaryDoctorName=null;
            summaryPics = null;
            if (medicalJsonArray.length() > 0) {
                //遍历所有的小结数据，找到当前医生在本医院的小结
                for(int i=0;i<medicalJsonArray.length();i++){
                    JSONObject summaryJson = medicalJsonArray.getJSONObject(i);

                    if (patientBaseInfo.getOrigin().equals("1")
                            && String.valueOf(summaryJson.optString("hospitalId")).equals(MyApplication.getInstance().hospitalId)
                            &&summaryJson.optString("doctorId").equals(MyApplication.getInstance().accountID)) {
                        summaryDataId = summaryJson.getString("dataId");
                        summaryText = summaryJson.getString("text");
                        summaryAddTime=summaryJson.getString("addTimeDate");
                        summaryDoctorName=summaryJson.getString("doctorName");
                        JSONArray pics = summaryJson.getJSONArray("images");
                        summaryPics = new ArrayList<>();
                        for (int j = 0; j < pics.length(); j++) {
                            summaryPics.add(pics.getString(j));
                        }
                        break;
                    }
                    // Non-origin-1 match: oldtaskid, hospital and doctor must all match. dataId is
                    // read as an int here.
                    if(summaryJson.getString("oldtaskid").equals(taskId)&&String.valueOf(summaryJson.optString("hospitalId")).equals(MyApplication.getInstance().hospitalId) &&summaryJson.optString("doctorId").equals(MyApplication.getInstance().accountID)) {
                        summaryDataId = summaryJson.getInt("dataId")+"";
                        summaryText = summaryJson.getString("text");
                        summaryDoctorName=summaryJson.getString("doctorName");
                        summaryAddTime=summaryJson.getString("addTimeDate");
                        JSONArray pics = summaryJson.getJSONArray("images");
                        summaryPics= new ArrayList<>();
                        for (int j = 0; j < pics.length(); j++) {
                            summaryPics.add(pics.getString(j));
                        }
                        break;
                    }
                }
            }
        }
    }


    private boolean dataIsValid() {
        // True only when initalData parses as a JSON object. The string "null" that
        // evaluateJavascript gives for no return value fails here.
        if (!TextUtils.isEmpty(initalData)) {
            try {
                new JSONObject(initalData);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    @Override
    public void onItemClick(int pos) {
        // Blocked while refreshing, so none of the screens opens with summary data that was just
        // cleared.
        if (refreshing) {
            CommonUtils.showToast(WebviewActivity.this, getString(R.string.page_in_refreshing));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("taskid", taskId);
        intent.putExtra("forTransfer",true);
        intent.putExtra(TASK_TYPE, tasktype);
        // Each item uses its own request code, so the returned result can be told apart.
        switch (pos) {
            case 0:
                // 跳转到addImageActivity
                intent.setClass(WebviewActivity.this, AddImageCheckActivity.class);
                WebviewActivity.this.startActivityForResult(intent, IMPROVEIMAGEREQUESTCODE);
                break;
            case 1:
                //编辑小结或跳转
                if (summaryDataId==null) {
                    //新增
                    if(this.summaryDataId==null){
                        // With no existing summary, "0" is sent as the dataid along with any text
                        // and pictures.
                        intent.putExtra("dataid", "0");
                    }else{
                        intent.putExtra("dataid", summaryDataId);
                    }
                    if(summaryText!=null){
                        intent.putExtra("text", summaryText);
                    }

                    if(summaryPics!=null){
                        intent.putExtra("pics", summaryPics);
                    }
                    intent.putExtra("type", "medical");
                    intent.setClass(WebviewActivity.this, ImproveInfoActivity.class);
                } else {
                    //编辑
                    CheckItem checkItem = new CheckItem();
                    // An existing summary opens its detail as an editable CheckItem.
                    checkItem.setDataId(summaryDataId);
                    checkItem.setText(summaryText);
                    checkItem.setPics(summaryPics);
                    checkItem.setDoctorName(summaryDoctorName);
                    checkItem.setAddTimeStrFormat(summaryAddTime);
                    checkItem.setType("medical");
                    checkItem.setEditable(true);
                    intent.putExtra("checkItemBean", checkItem);
                    intent.setClass(WebviewActivity.this, ViewCheckDetailActivity.class);
                }
                WebviewActivity.this.startActivityForResult(intent, IMPROVESUMMARYREQUESTCODE);
                break;
            case 2:
                //跳转检测结果
                intent.putExtra("type", "check");
                intent.putExtra(TASK_TYPE, tasktype);
                intent.setClass(WebviewActivity.this, CheckNewActivity.class);
                WebviewActivity.this.startActivityForResult(intent, IMPROVEINSPECTIONREQUESTCODE);
                break;
        }

    }

    /**
     * 检查权限，并确定是否下载
     */
    private void checkPermission() {
        // On API 23 and later a missing storage permission is explained, then requested with 1110.
        // onRequestPermissionsResult calls startDownload on a grant.
        boolean permissionOK = CommonUtils.hasSelfPermissions(this, permissions);
        if (Build.VERSION.SDK_INT >= 23 && !permissionOK) {
            OperateDialog.build(WebviewActivity.this, "温馨提示", "请求文件读取权限，便于正常使用功能", "确定", new OperateDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean isForce) {
                    String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(permissions, 1110);
                }
            });
        } else {
            //直接下载pdf
            startDownload();
        }
    }
    private void checkSavePicPermission() {
        // Same check as checkPermission, but with request code 11110, which ends in savePic.
        boolean permissionOK = CommonUtils.hasSelfPermissions(this, permissions);
        if (Build.VERSION.SDK_INT >= 23 && !permissionOK) {
            OperateDialog.build(WebviewActivity.this, "温馨提示", "请求文件读取权限，便于正常使用功能", "确定", new OperateDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean isForce) {
                    String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(permissions, 11110);
                }
            });
        } else {
            //直接保存图片
            savePic();
        }
    }

    private void savePic() {
        // Does nothing when no image URL was captured by the context menu.
        if(TextUtils.isEmpty(webSavePicUrl)){
            return;
        }
        // The download runs on a new thread, and the toast is posted back to the UI thread. A null
        // URI means the save failed.
        new Thread(() -> {
            Uri downloadedUri = ImageDownloader.downloadAndSaveToGallery(WebviewActivity.this, webSavePicUrl);

            runOnUiThread(() -> {
                if (downloadedUri != null) {
                    CommonUtils.showToast(WebviewActivity.this,"图片保存成功",false);
                    Log.d("ImageDownloader", "Saved URI: " + downloadedUri.toString());
                } else {
                    CommonUtils.showToast(WebviewActivity.this,"图片保存失败",false);
                }
            });
        }).start();
    }

    private void saveToPhone(File webPicSource) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed()) {
                        return;
                    }
                    if (webPicSource == null || !webPicSource.exists()) {
                        return;
                    }
                    File targetFile = new File(AppConstants.savePicPath, new Date().getTime() + ".png");

                    CommonUtils.copyfile(webPicSource, targetFile, true);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //发送广播，通知图库更新
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(targetFile));
                            sendBroadcast(intent);
                            CommonUtils.showToast(WebviewActivity.this, getString(R.string.update_success) + targetFile.getAbsolutePath(), false);
                        }
                    });
                }
            });
        }else{
            CommonUtils.showToast(WebviewActivity.this, "保存失败外部存储未挂载");

        }
    }

    private void startDownload() {
        showWeiXinLoading();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The file is named after the last path segment; for example ".../files/report.pdf"
            // gives report.pdf. It is saved under the public Documents directory.
            String[] eles = pdfUrl.split("/");
            String filename = eles[eles.length - 1];
            //下载文件
            DownloadTask task = new DownloadTask.Builder(pdfUrl, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), filename))
                    .setFilename(filename)
                    .setPassIfAlreadyCompleted(false)
                    .setAutoCallbackToUIThread(true)
                    .build();
            task.enqueue(new DownloadListener() {
                @Override
                public void taskStart(@NonNull DownloadTask task) {

                }

                @Override
                public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

                }

                @Override
                public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

                }

                @Override
                public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                }

                @Override
                public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {

                }

                @Override
                public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                }

                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                    // Ends quietly when the activity was destroyed while downloading.
                    if (isDestroyed()) {
                        return;
                    }
                    tvRight.setClickable(true);
                    DissWeiXinLoading();
                    if (cause.equals(EndCause.COMPLETED)) {
                        CommonUtils.showToast(WebviewActivity.this, getString(R.string.update_success));
                        // A completed download is passed to the media scanner so it becomes
                        // visible to other apps.
                        MediaScannerConnection.scanFile(WebviewActivity.this, new String[]{task.getFile().getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
                    } else {
                        // A failed or cancelled download shows a toast only when the cause has a
                        // message.
                        String msg = realCause == null ? null : realCause.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            CommonUtils.showToast(WebviewActivity.this, msg, true);
                        }
                    }
                }
            });
        } else {
            DissWeiXinLoading();
            tvRight.setClickable(true);
            CommonUtils.showToast(WebviewActivity.this, getString(R.string.cannot_download_unmount));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the last receiver registered by setWeiXinZhiFuJSFunction.
        if(myBroadcastReciver!=null){
            unregisterReceiver(myBroadcastReciver);
        }
        EventBus.getDefault().unregister(this);

        // Stores the display language currently in effect as the selected one.
        LocalManageUtil.saveSelectLanguage(this, LocalManageUtil.getRealdisplayLanguageStr(this));

        if(needadjustsize){
            keyboardHeightProvider.close();
        }
        if (iatDialog != null) {
            iatDialog.dismiss();
        }
        // The recognizer is cancelled before it is destroyed.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the saved locale to the base context, then wraps it with ViewPump for font
        // inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));
    }
    /**
     * 设置选项选择器
     */
    private void initOptionsPickerView() {
        //选项选择器
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if(optionPickCallback!=null){
                    // Only the first level's index is returned, as a decimal string.
                    optionPickCallback.execute(String.valueOf(options1));
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options_common, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = v.findViewById(R.id.tv_finish);
                final TextView tvCancel = v.findViewById(R.id.tv_cancel);
                tvPickerTitle = v.findViewById(R.id.tv_pick_title);

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pvOptions.dismiss();
                    }
                });
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // returnData delivers the current selection to onOptionsSelect before the
                        // picker closes.
                        pvOptions.returnData();
                        pvOptions.dismiss();
                    }
                });
            }
        })
                .setDividerColor(getResources().getColor(R.color.view_line_item))
                .setLineSpacingMultiplier(2f)
                .setOutSideCancelable(true)
                .setContentTextSize(16)
                .build();


    }

    /**
     * 初始化时间选择控件
     */
    private void initTimePicker() {
        Calendar currentCalender = Calendar.getInstance();

        // 可选日期范围：1900-01-23 至今年年底
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based: 0 is January, and 11 below is December.
        startDate.set(1900, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);

        //时间选择器
        pvCustomLunar = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // On confirm, the wheel's date is stored for the active tab, then the range is
                // checked. With no end date, or an end date before the start, a toast is shown and
                // the picker stays open.
                if (isConfirm) {
                    //点击了确定
                    //检查日期先后顺序
                    if (startDateIndicator.getVisibility() == View.VISIBLE) {
                        updateStartDateUserChoose(date);
                    } else {
                        updateEndDateUserChoose(date);
                    }
                    if (endDateUserChoose == null) {
                        isConfirm = false;
                        CommonUtils.showToast(WebviewActivity.this, getString(R.string.choose_end_date));
                    } else {
                        // compareTo below zero means the end is before the start. Equal dates
                        // pass, so a one-day range is allowed.
                        if (endDateUserChoose.compareTo(startDateUserChoose) < 0) {
                            isConfirm = false;
                            CommonUtils.showToast(WebviewActivity.this, getString(R.string.end_date_can_less_than_start_date));
                        } else {
                            // Both dates are sent as yyyy/MM/dd strings, then the picker is
                            // dismissed.
                            SimpleDateFormat formatYearMonthDay = new SimpleDateFormat("yyyy/MM/dd");
                            String startTimeStr = formatYearMonthDay.format(startDateUserChoose);
                            String toTimeStr = formatYearMonthDay.format(endDateUserChoose);
                            if (pickDateCallback != null) {
                                pickDateCallback.execute(startTimeStr, toTimeStr);
                            }
                            pvCustomLunar.dismiss();
                        }
                    }
                } else {
                    //点击了已设置的日期
                    if (startDateIndicator.getVisibility() == View.VISIBLE) {
                        // Without confirm, the wheel's date is stored for the active tab and the
                        // other tab opens.
                        updateStartDateUserChoose(date);
                        switchTab(false);
                    } else {
                        updateEndDateUserChoose(date);
                        switchTab(true);
                    }
                }


            }
        }).setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {


            @Override
            public void customLayout(View v) {
                //自定义布局中的控件初始化及事件处理
                TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);//确定按钮
                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);//取消按钮
                RelativeLayout rlStart = v.findViewById(R.id.rl_start);
                RelativeLayout rlEnd = v.findViewById(R.id.rl_end);
                tvStartDateLable = v.findViewById(R.id.tv_start);
                tvEndDateLable = v.findViewById(R.id.tv_end);
                startDateIndicator = v.findViewById(R.id.v_start_date_indicator);
                endDateIndicator = v.findViewById(R.id.v_end_date_indicator);
                //设置起始时间
                rlStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the inactive tab returns the wheel's date. onTimeSelect stores
                        // it for the current tab and switches.
                        if (startDateIndicator.getVisibility() != View.VISIBLE) {
                            pvCustomLunar.returnData();
                        }
                    }
                });
                //设置结束时间
                rlEnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (endDateIndicator.getVisibility() != View.VISIBLE) {
                            pvCustomLunar.returnData();
                        }

                    }
                });
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks this returnData as a confirm, so onTimeSelect validates the range.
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
                .setLineSpacingMultiplier(2)
                .setDividerColor(getResources().getColor(R.color.view_line_item))
                .setDate(currentCalender)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();


    }

    private void updateEndDateUserChoose(Date date) {
        // Stores a copy, so later changes to the passed Date do not change the choice.
        endDateUserChoose = (Date) date.clone();
    }

    private void updateStartDateUserChoose(Date date) {
        startDateUserChoose = (Date) date.clone();
    }

    //app获取tiken值 ，然后给web端
    @Override
    public void getToken() {
        // Calls the page's tokenInfo() with the client info and the saved doctorToken.
        JSONObject jsonObject = new JSONObject() ;
        try {
            jsonObject.put("clienttype", "doctor") ;
            jsonObject.put("versioncode", "4.0.30") ;
            jsonObject.put("devicetype", "android") ;
            jsonObject.put("token", SharedPreferencesUtil.getShareString("doctorToken",  DemoCache.getContext())) ;
            mWebView.loadUrl("javascript:tokenInfo(" + jsonObject.toString() +  ")");
        } catch (JSONException e) {
            e.printStackTrace() ;
        }
    }

    private void switchTab(boolean isStartTab) {
        // Resets isConfirm, highlights the chosen tab and moves the wheel. The end tab falls back
        // to currentEndDate, then to today, when no end date has been chosen.
        isConfirm = false;
        if (isStartTab) {
            tvStartDateLable.setTextColor(Color.parseColor("#ff242424"));
            startDateIndicator.setVisibility(View.VISIBLE);
            tvEndDateLable.setTextColor(Color.parseColor("#ff999999"));
            endDateIndicator.setVisibility(View.GONE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDateUserChoose);
            pvCustomLunar.setDate(calendar);
        } else {
            tvEndDateLable.setTextColor(Color.parseColor("#ff242424"));
            endDateIndicator.setVisibility(View.VISIBLE);
            tvStartDateLable.setTextColor(Color.parseColor("#ff999999"));
            startDateIndicator.setVisibility(View.GONE);
            if (endDateUserChoose != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDateUserChoose);
                pvCustomLunar.setDate(calendar);
            } else {
                if (currentEndDate != null) {
                    updateEndDateUserChoose(currentEndDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(endDateUserChoose);
                    pvCustomLunar.setDate(calendar);
                } else {
                    pvCustomLunar.setDate(Calendar.getInstance());
                }
            }
        }
    }

    public void showWeiXinLoading() {
        // Builds the dialog once with no dim. It is not cancelable while dialogCancelOutSide
        // returns false.
        if (mUIProgressDialog == null) {
            mUIProgressDialog = new UIProgressDialog.WeChatBuilder(mContext)
                    .setMessage(0)
                    .setIndeterminateDrawable(R.drawable.dialog_loading_wei_bo)
                    .setBackgroundRadiusResource(R.dimen.dp_radius_loading)
                    .create();
            mUIProgressDialog.setDimAmount(0f);
            if (!dialogCancelOutSide()) {
                mUIProgressDialog.setCancelable(false);
            }
        }
        if (!mUIProgressDialog.isShowing()) {
            mUIProgressDialog.show();
        }
    }

    public void DissWeiXinLoading() {
        // Skips the dismiss once the activity is destroyed.
        if (!isDestroyed() && mUIProgressDialog != null && mUIProgressDialog.isShowing()) {
            mUIProgressDialog.dismiss();
        }
    }

    private void weChatminiProgram() {
        // Without the WeChat app installed only a toast is shown, and the page gets no callback.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, "未安装微信,无法分享", Toast.LENGTH_SHORT).show();
        } else {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(12);//分享类型为Wx小程序
            String imgUrl = shareObject.optString("image");
            String url = shareObject.optString("url");
            String title = shareObject.optString("title");
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            sp.setTitle(title);
            if (TextUtils.isEmpty(imgUrl) || !imgUrl.startsWith("http")) {
                sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            } else {
                sp.setImageUrl(imgUrl);
            }
            // Only an http(s) url is shared. Otherwise the page's error callback receives the
            // reason.
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                Toast.makeText(WebviewActivity.this, "url不合法", Toast.LENGTH_SHORT).show();
                shareErrorCallback.execute("url不合法");
            } else {
                sp.setUrl(url);
                String path = "/pages/healthEducation/ArticleDetail?id=" + shareObject.optString("id");
                sp.setWxUserName("YOUR_MINIPROGRAM_ID");
                sp.setWxPath(path);
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = url; // 兼容低版本的网页链接
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                miniProgramObj.userName = "YOUR_MINIPROGRAM_ID";     // 小程序原始id
                miniProgramObj.path = path;            //小程序页面路径
                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                msg.title = title;
                // Picasso's get() blocks, so the thumbnail is fetched on a pool thread. It is
                // scaled to 200x200 and PNG-encoded before the request is sent.
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (TextUtils.isEmpty(imgUrl)||imgUrl.equals("null")) {
                                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            } else {
                                bitmap = Picasso.get().load(imgUrl).get();
                                if (bitmap == null) {
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                                }
                            }
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                            msg.thumbData = Bitmap2Bytes(thumbBmp);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = 0;
                            api.sendReq(req);
                            bitmap.recycle();
                        } catch (IOException e) {
                            e.printStackTrace();
                            runOnUiThread(() -> shareErrorCallback.execute(e.getMessage()));
                        }
                    }
                });
            }
        }
    }

    /**
     * PNG is lossless, so the quality value 100 is ignored by the encoder.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    private void createEndDialog(String title, String tip, String tv_cancel, String queding, Context context) {
        // The dialog is built once with the first context. Later calls only set new texts, and the
        // listener reads fromPdf when a button is tapped.
        if (endDialog == null) {
            endDialog = new Dialog(context, R.style.dialog);
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_queding:
                            endDialog.dismiss();
                            if (fromPdf) {
                                pushToMyArticlePublish();
                            } else {
                                if (consultMsgBoxFinish != null) {
                                    consultMsgBoxFinish.execute("2");
                                }
                            }
                            break;
                        case R.id.tv_cancel:
                            endDialog.dismiss();
                            if (consultMsgBoxFinish != null) {
                                consultMsgBoxFinish.execute("1");
                            }
                            break;
                    }
                }
            };
            endDialog.setContentView(R.layout.zixun_relative_dialog);
            endDialog.setCanceledOnTouchOutside(false);
            endDialog.getWindow().getAttributes().width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView tvTitle = (TextView) endDialog.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            TextView tvContent = (TextView) endDialog.findViewById(R.id.tv_zixun_tip_content);
            tvContent.setText(tip);
            TextView tvCancel = (TextView) endDialog.findViewById(R.id.tv_cancel);
            tvCancel.setText(tv_cancel);
            tvCancel.setOnClickListener(listener);
            TextView tvzhfaq = (TextView) endDialog.findViewById(R.id.tv_queding);
            tvzhfaq.setText(queding);
            tvzhfaq.setOnClickListener(listener);
        }
        ((TextView) endDialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) endDialog.findViewById(R.id.tv_zixun_tip_content)).setText(tip);
        ((TextView) endDialog.findViewById(R.id.tv_cancel)).setText(tv_cancel);
        ((TextView) endDialog.findViewById(R.id.tv_queding)).setText(queding);
        if (!endDialog.isShowing()) {
            endDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(WebJumpEvent e) {
        try {
            // Reads image, flag and the keys " uniqueId" and " urId", both with a leading space. A
            // missing key throws and is caught, so nothing opens.
            JSONObject wxinfo = e.getParams();
            String imageUrl = wxinfo.getString("image");
            int flag = wxinfo.getInt("flag");
            String uniqueId = wxinfo.getString(" uniqueId");
            String urId = wxinfo.getString(" urId");
            Intent intent = new Intent(this, SignDetailActivity.class);
            intent.putExtra("url", imageUrl);
            intent.putExtra("urId", urId);
            intent.putExtra("isSigned", flag);
            intent.putExtra("uniqueId", uniqueId);
            startActivity(intent);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final String e) {
        // Any other string is ignored. Both sign actions need an existing certificate; without
        // one, CaSignActivity opens first with backClass SignSettingActivity.
        if (e.equals("enterCASetting")) {//目前弃用
            ToastUtils.showText(this, "该方法已经被弃用");
        } else if (e.equals("enterSignSetting")) {
            if (BJCASDK.getInstance().existsCert(this)) {
                Intent intent = new Intent(this, SignSettingActivity.class);
                intent.putExtra("signurl", SettingFragment.signUrl);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CaSignActivity.class);
                intent.putExtra("backClass", "SignSettingActivity");
                startActivity(intent);
            }
        } else if (e.equals("enterReadySignList")) {
            if (BJCASDK.getInstance().existsCert(this)) {
                Intent intent = new Intent(this, SignListActivity.class);
                intent.putExtra("backClass", "MainActivity");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CaSignActivity.class);
                intent.putExtra("backClass", "SignSettingActivity");
                startActivity(intent);
            }
        }
    }

    public class JavaScriptInterface {
        Context mContext;

        public JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void goBack(String string) {
            H5Bean h5Bean = new Gson().fromJson(string, H5Bean.class);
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

    /**
     * Handles the consent dialog's buttons. Permit requests an authorization code and sends it to
     * success. Decline and close dismiss the dialog and call failure. The protocol link opens in a
     * new page.
     */
    class AuthClickListener implements View.OnClickListener {
        private Dialog dialog;
        JSFunction success;
        JSFunction failure;
        View permit;
        private View close;
        String appId;
        String protocalUrl;
        String scope;

        public AuthClickListener(String protocalUrl, String appid, String scope, View permit, View close, Dialog dialog, JSFunction failure, JSFunction success) {
            this.dialog = dialog;
            this.close = close;
            this.failure = failure;
            this.success = success;
            this.permit = permit;
            appId = appid;
            this.protocalUrl = protocalUrl;
            this.scope = scope;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_auth_permit:
                    // Permit is disabled and close hidden while the request runs, so the dialog
                    // cannot be answered twice.
                    if (NetworkUtil.getNetworkConnectionStatus(WebviewActivity.this)) {
                        permit.setClickable(false);
                        close.setVisibility(View.GONE);
                        apiService.getAuthInfo("https://webapp.example/connect/oauth2/authapp?", appId, "code", MyApplication.getInstance().accountID, scope)
                                .map(new HttpResultFunc<NewAuth>()).subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<NewAuth>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (!TextUtils.isEmpty(e.getMessage())) {
                                            CommonUtils.showToast(WebviewActivity.this, e.getMessage());
                                        }
                                        // On error the page gets failure with no argument, and the
                                        // dialog is closed.
                                        failure.execute();
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onNext(NewAuth newAuth) {
                                        dialog.dismiss();
                                        // An empty code only closes the dialog, and neither
                                        // callback runs.
                                        if (!TextUtils.isEmpty(newAuth.getCode())) {
                                            success.execute(newAuth.getCode());
                                        }

                                    }
                                });
                    } else {
                        CommonUtils.showToast(WebviewActivity.this, getString(R.string.net_is_busy));

                    }
                    break;
                case R.id.tv_auth_decline:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    failure.execute();
                    break;
                case R.id.v_auth_close:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    failure.execute();
                    break;
                case R.id.tv_auth_protocal:
                    // Opens the protocol page in a new WebviewActivity. The consent dialog stays
                    // open.
                    if (!TextUtils.isEmpty(protocalUrl)) {
                        Intent intent1 = new Intent();
                        intent1.putExtra(WebviewActivity.URL_PATH, protocalUrl);
                        intent1.setClass(WebviewActivity.this, WebviewActivity.class);
                        startActivity(intent1);
                    }
                    break;
            }
        }
    }


    class ActionListener implements View.OnClickListener {
        private Dialog dialog;
        private JSFunction action;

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

    public void refreshNote() {
        // Makes onBackPressed return RESULT_OK when the page has no history left.
        refreshPreviousPage = true ;
    }

    /**
     * Subclasses can return true to leave the loading dialog cancelable.
     */
    protected boolean dialogCancelOutSide() {
        return false;
    }
}
