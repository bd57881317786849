package com.gartaro.mingjiaonline_doctor.releasetask;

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
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.GifSizeFilter;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;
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
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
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
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.contentprovider.InternalStorageContentProvider;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckItem;
import com.gartaro.mingjiaonline_doctor.db.bean.NanJingDoctorInfoBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientBaseInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.AppInfoOutSide;
import com.gartaro.mingjiaonline_doctor.http.db.NewAuth;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.SubmitTransferDataBean;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.http.db.UploadImage;
import com.gartaro.mingjiaonline_doctor.main.activity.ViewReportsActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.ActionSheet;
import com.gartaro.mingjiaonline_doctor.my.ImageDetailActivity;
import com.gartaro.mingjiaonline_doctor.my.ManagerNavigationBar;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.view.ImprovePopup;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.LoginClientBean;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;
import com.gartaro.mingjiaonline_doctor.web.H5Bean;
import com.gartaro.mingjiaonline_doctor.web.Native;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Also serves as View.OnClickListener for the member, history, send and some right-button roles,
 * and as the ImprovePopup item listener. Many fields are written by one bridge call and read later
 * in onActivityResult or a listener, so a second call of the same kind replaces the callbacks
 * stored by the first before it is answered.
 */
public class NanJingDoctorDetailActivity extends UI implements ManagerNavigationBar, View.OnClickListener, ImprovePopup.OnItemClickListener {

    /**
     * Launch intent kept from getIntentData; the send button's worker runnables read the
     * FROM_TASKID extra from it.
     */
    private Intent intent1;

    private BridgeWebView mWebView;
    private TextView mTitle;
    /**
     * Address loaded with extra headers in processLogic; it comes from the URL_PATH extra and is
     * null when that extra is absent.
     */
    private String url;
    private View back;
    /**
     * The values "add" and "edit" choose send_btn's label and action; any other value, or none,
     * makes send_btn publish a new task through pushTask.
     */
    private String comefrom;
    private String expertId;
    private View member;
    private View history;
    private String checkId;
    private String medicalNo;
    /**
     * Created while the activity is constructed on the main thread, so this no-argument Handler
     * runs handleMessage on the main looper and worker tasks can deliver results here. Codes:
     * push_ok opens the team chat, push_fail, 17 and 4102 show the text in obj, and 16 and 4101
     * finish with RESULT_OK.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any reply other than TIME_OUT removes a queued TIME_OUT message, so the timeout
            // cannot be handled after the real answer arrived.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            // The loading indicator is dismissed for every code, the timeout included, before the
            // switch looks at the code.
            DissWeiXinLoading();
            switch (msg.what) {
                case push_ok:
                    // taskid and tid come from the message's data bundle; tasktype is fixed at
                    // "12", the same type pushTask sets on the PublishTask it sends.
                    Bundle bundle = msg.getData();
                    String taskid = bundle.getString("taskid");
                    String tid = bundle.getString("tid");
                    Bundle m = new Bundle();
                    m.putString("taskid", taskid);
                    m.putString("tasktype", "12");
                    TeamMessageActivity.startWithBundle3(NanJingDoctorDetailActivity.this, tid, m, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                    // Finishing after starting the chat means back from the chat does not return
                    // to this page.
                    finish();
                    break;
                case push_fail:
                    String str = (String) msg.obj;
                    CommonUtils.showToast(NanJingDoctorDetailActivity.this, str);
                    break;
                case 17:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 16:
                    // Codes 16 and 4101 both end with RESULT_OK; 4101 attaches an empty intent, 16
                    // attaches none.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 4101:
                    Intent i = new Intent();
                    setResult(RESULT_OK, i);
                    finish();
                    break;
                case 4102:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Engine type handed to the speech recognizer in setParam.
     */
    private String mEngineType = "cloud";
    /**
     * Private "mycloud" preferences that setParam reads the dictation language, accent and silence
     * timeouts from.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Team id supplied by the page through receiveTid; the history button opens the message screen
     * for it, so it is null until receiveTid runs.
     */
    private String tid;
    private View under_status;
    private View top;
    private ProgressBar progressBar;
    /**
     * Container of the web view, hidden while a web custom view is shown and shown again when that
     * view is hidden.
     */
    private FrameLayout fl_Webview;
    /**
     * Crop target; processLogic deletes any leftover copy at startup.
     */
    private File mFileCrop;
    /**
     * Camera output file: goCamera passes a Uri for it as EXTRA_OUTPUT, and the
     * REQUEST_CODE_TAKE_PICTURE result uploads its path.
     */
    private File mFileTemp;
    /**
     * Set when task data changed on this screen (addTimeOk, a successful submit, a conclusion
     * result); onBackPressed then returns action "baseinfochange" with the task id to the caller.
     */
    private boolean change;
    /**
     * True for the crop variants of the photo bridge calls and false for the others; each call
     * sets it before opening the camera or gallery.
     */
    private boolean needCrop;
    /**
     * Summary text and pictures found by parseJson for this doctor; onItemClick hands them to the
     * summary editor, and onActivityResult clears them before the page refreshes.
     */
    private String summaryText;
    private ArrayList<String> summaryPics;
    /**
     * Unchecked class from the "backToClass" extra; when its simple name is TeamMessageActivity,
     * back from the first page routes to another screen instead of only finishing.
     */
    private Class<? extends Activity> backToClass;
    /**
     * Records a hideNavigationBar request that arrived before the page finished loading;
     * onPageFinished performs it once and clears the flag.
     */
    private boolean hideNavigation;
    /**
     * Becomes true at the first onPageFinished and is never reset, so later hide requests act at
     * once.
     */
    private boolean pageFinish;
    private String appName;
    private Context mContext;
    /**
     * Measured once by the global-layout listener: titleHeight is the title bar height minus its
     * top padding, and statuHeight is that padding. Example: a bar 200 px high with 72 px top
     * padding gives titleHeight 128 and statuHeight 72.
     */
    private int titleHeight;
    private int statuHeight;
    /**
     * When set, the right button reads download and fetches this file into the PDF folder after a
     * storage permission check.
     */
    private String pdfUrl;
    private TextView tvRight;
    private Button send_btn;
    private Button buttonSubmmit;
    private String taskId;
    private String tasktype;
    private String userName;
    private AccountInfo user;
    /**
     * Current signature address, empty or null when none is stored. saveSignature replaces it and
     * writes it to the account row, and it goes back to the caller under "signUrl".
     */
    private String signUrl;
    private String webTitle;
    private Dialog deleteDialog;
    /**
     * True while the improve page reloads after a returned result; onItemClick refuses to open
     * editors while it is set, and the getdata() callback in showButton clears it.
     */
    private boolean refreshing;
    private ImprovePopup popWindow;
    /**
     * Id, doctor name and add time of the summary entry parseJson matched; summaryDataId null
     * means no entry matched.
     */
    private String summaryDataId;
    private String summaryDoctorName;
    private String summaryAddTime;
    /**
     * Kept in a field because onShowCustomView and onHideCustomView need the orientation state it
     * shares with the activity.
     */
    private WebChromeClient chromeClient;
    /**
     * Orientation last reported to onConfigurationChanged; it decides the progress bar offset and
     * whether the status strip shows.
     */
    private boolean currentPORTRAIT = true;
    /**
     * Address of the image under the last long-press, stored by onCreateContextMenu and read by
     * savePic.
     */
    private String webSavePicUrl;
    /**
     * Only the save item leads to the storage permission check; true is returned for every item so
     * the click counts as handled.
     */
    MenuItem.OnMenuItemClickListener webSavePic = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            if (TextUtils.equals(menuItem.getTitle(), getString(R.string.save_to_device))) {
                checkSavePicPermission();
            }

            return true;
        }
    };
    /**
     * Mirrors whether the web view could go back at the last page finish; when true the back
     * container finishes at once, otherwise it goes through onBackPressed and the page's
     * isNativeBack check.
     */
    boolean close;
    private PublishTask mPublishTask;
    /**
     * From the DISPLAYSUPPLEMENT extra; when true processLogic turns the right button into the
     * supplement entry and onClick opens the supplement screen.
     */
    private boolean displaySupplementDoc;
    /**
     * Serves two roles: the right button in signature mode, and the back container for every page.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_right:
                    // saveBefore() should return a JSON object with isChange and isSignature.
                    // evaluateJavascript delivers the value JSON-encoded, so a function that
                    // returns nothing yields "null"; that, an empty value, a missing key or
                    // non-JSON text leaves the click without effect.
                    mWebView.evaluateJavascript("javascript:saveBefore()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                            if (!TextUtils.isEmpty(value)&&!value.equals("null")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(value);
                                    if (jsonObject.has("isChange") && jsonObject.has("isSignature")) {
                                        boolean isChange = jsonObject.getBoolean("isChange");
                                        boolean isSignature = jsonObject.getBoolean("isSignature");
                                        // Decision table: with no stored signature, an unsigned
                                        // pad shows a toast and a signed one exports the image.
                                        // With a stored signature, an unsigned pad saves an empty
                                        // address, which clears it; a signed but unchanged pad
                                        // reports saved; a changed one exports.
                                        if (TextUtils.isEmpty(signUrl)) {
                                            if (!isSignature) {
                                                CommonUtils.showToast(NanJingDoctorDetailActivity.this, NanJingDoctorDetailActivity.this.getString(R.string.you_not_sign_yet));
                                            } else {
                                                obtainBase64();
                                            }
                                        } else {
                                            if (!isSignature) {
                                                saveSignature("");
                                            } else {
                                                if (!isChange) {
                                                    CommonUtils.showToast(NanJingDoctorDetailActivity.this, NanJingDoctorDetailActivity.this.getString(R.string.saved));
                                                } else {
                                                    obtainBase64();
                                                }
                                            }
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
     * Runs the page's save(); its return value is ignored, so the image is expected back through
     * the base64 bridge call, which uploads a data URL or saves an address directly.
     */
    private void obtainBase64() {
        mWebView.evaluateJavascript("javascript:save()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    /**
     * Takes a data URL, decodes only the part after the first comma, and uploads the bytes as
     * sign.png; a returned address is passed to saveSignature. Example:
     * "data:image/png;base64,AAAA" decodes "AAAA". The value must contain a comma, otherwise
     * element 1 does not exist and the indexing throws.
     */
    private void uploadSign(String base64) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            // The right button stays disabled until an error here or the saveSignature result
            // enables it again, blocking a second upload meanwhile.
            tvRight.setClickable(false);
            byte[] decodedString = Base64.decode(base64.split(",")[1], Base64.DEFAULT);
            MultipartBody.Part part = MultipartBody.Part.createFormData("image", "sign.png", RequestBody.create(MediaType.parse("application/octet-stream"), decodedString));
            // The upload runs on the IO scheduler and the subscriber runs on the main thread,
            // where the toast and button changes are made.
            apiService.uploadFile(NetConstant.UPLOAD_IMG_URL, part).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new HttpResultFunc<UploadImage>())
                    .subscribe(new Subscriber<UploadImage>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            DissWeiXinLoading();
                            String msg = e.getMessage();
                            if (!TextUtils.isEmpty(msg)) {
                                CommonUtils.showToast(NanJingDoctorDetailActivity.this, msg);
                            }
                            tvRight.setClickable(true);
                        }

                        @Override
                        public void onNext(UploadImage uploadImage) {
                            // A null result or an empty image address ends here without calling
                            // saveSignature.
                            if (uploadImage != null) {
                                String image = uploadImage.getImage();
                                if (!TextUtils.isEmpty(image)) {
                                    saveSignature(image);
                                }
                            }
                        }
                    });
        } else {
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }
    }


    /**
     * Stores url as the account's signature on the server, where an empty string clears it. On
     * success signUrl and the local account row are updated; a non-empty url finishes with
     * RESULT_OK and the address in the result, an empty one only shows the deletion toast. A null
     * url shows save failure and makes no request.
     */
    private void saveSignature(String url) {
        if (url != null) {
            if (NetworkUtil.getNetworkConnectionStatus(this)) {
                showWeiXinLoading();
                tvRight.setClickable(false);
                // The request is subscribed on the IO scheduler and observed on the main thread,
                // so every callback below may touch views.
                apiService.saveSignature(MyApplication.getInstance().accountID, url)
                        .map(new HttpResultFunc<Object>())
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
                                if (!TextUtils.isEmpty(message)) {
                                    CommonUtils.showToast(NanJingDoctorDetailActivity.this, message);
                                }

                            }

                            @Override
                            public void onNext(Object o) {
                                DissWeiXinLoading();
                                tvRight.setClickable(true);
                                signUrl = url;
                                // user is looked up in processLogic; the changed object is written
                                // back so the stored account keeps the new signature.
                                user.setSignature(signUrl);
                                AccountInfoDbHelper.getInstance().updateAccountInfo(user, NanJingDoctorDetailActivity.this);

                                // An empty signUrl here means the call was a deletion, so the page
                                // stays open.
                                if (!TextUtils.isEmpty(signUrl)) {
                                    CommonUtils.showToast(NanJingDoctorDetailActivity.this, getString(R.string.update_success));
                                    Intent intent = new Intent();
                                    intent.putExtra("signUrl", TextUtils.isEmpty(signUrl) ? "" : signUrl);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    CommonUtils.showToast(NanJingDoctorDetailActivity.this, getString(R.string.delete_sign_success));
                                }
                            }
                        });
            } else {
                // Without a connection no request is made, and the loading state and button are
                // reset in case an earlier step had set them.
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
     * Two-tab start and end date picker built in initTimePicker and opened by pickDate.
     */
    private TimePickerView pvCustomLunar;
    /**
     * Failure callback for image uploads, replaced by each image or photo bridge call before the
     * picker or camera opens.
     */
    private JSFunction error;


    /**
     * Returns the bean read from the "doctorInfo" extra; null when the launching intent lacks it.
     */
    public NanJingDoctorInfoBean.DoctorListBean getDoctorInfoBean() {
        return doctorBean;
    }

    private NanJingDoctorInfoBean.DoctorListBean doctorBean;
    private ActionSheet.Builder actionSheetbuilder;
    private List<String> methodtexts = new ArrayList<>();
    private List<String> methodjs = new ArrayList<>();
    /**
     * Page callback for code scanning; it receives the scan text, an empty string on camera
     * permission denial, or no argument on a cancelled scan.
     */
    private JSFunction scanFunction;

    private final int IMAGEONCLICKCODE = 0;
    private final int SUMMARYCLICKCODE = 1;
    private final int INSPECTIONCLICKCODE = 2;

    /**
     * Intent extra keys shared with callers: page address, PDF address, task id and fixed title.
     */
    public static String URL_PATH = "url_path";
    public static String PDF_URL = "pdf_url";
    public static String TASK_ID = "taskId";
    public static String WEB_TITLE = "web_title";

    /**
     * Request code for the gallery picker; every gallery bridge call uses it, so onActivityResult
     * handles all of them the same way.
     */
    public static final int REQUEST_IMAGE = 2;
    /**
     * Request code for the camera permission asked by goCamera; a grant reopens the camera, a
     * denial offers the app settings screen.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 110;
    private static final int SCANNER_RESULT = 7;
    private static final int REQUEST_CODE_TAKE_PICTURE = 136;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final String TEMP_CROP_FILE_NAME = "temp_crop.jpg";
    /**
     * Handler code for a timeout; any other code arriving first removes a queued copy of it.
     */
    public static final int TIME_OUT = 99;
    /**
     * Handler codes for the task publish result: success carries taskid and tid in its data
     * bundle, failure carries its message in obj.
     */
    public static final int push_ok = 12;
    public static final int push_fail = 13;
    /**
     * Separate request codes for the storage permission, so a grant resumes either the PDF
     * download or the picture save.
     */
    private static final int SAVEFILEPERMISSION = 1110;
    private static final int SAVEPICPERMISSION = 11110;
    /**
     * Request code for the scan's camera permission, distinct from REQUEST_CAMERA_PERMISSION used
     * by goCamera.
     */
    private int CAMERA_OK = 999;
    private static final String TAG = NanJingDoctorDetailActivity.class.getSimpleName();
    /**
     * Storage permission checked before downloading the PDF or saving a picture.
     */
    final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Page callback for showPicker; receives the chosen row index as a string.
     */
    private JSFunction optionPickCallback;
    /**
     * Set only by the picker's finish button, so onTimeSelect validates and returns the range
     * instead of switching tabs; switchTab and failed validation reset it.
     */
    private boolean isConfirm;
    /**
     * Dates picked in the current session; pickDate resets both, so end stays null until the user
     * picks it or the end tab adopts currentEndDate.
     */
    private Date startDateUserChoose;
    private Date endDateUserChoose;
    private TextView tvStartDateLable;
    private TextView tvEndDateLable;
    private View startDateIndicator;
    private View endDateIndicator;
    private TextView tvPickerTitle;
    private OptionsPickerView pvOptions;
    /**
     * Start and end dates the page passed to pickDate, used to seed the tabs.
     */
    private Date currentStartDate;
    private Date currentEndDate;
    private APIService apiService;
    /**
     * Extra request headers sent with the first page load: version, device, client and display
     * language.
     */
    private Map<String, String> map;

    /**
     * Sets the system UI flags before setContentView and reads the extras last; findViewById runs
     * after this, so the appName, pdfUrl and webTitle it tests are already known.
     */
    protected void loadViewLayout() {

        mContext = this;

        setSystemUIVisibility();
        setContentView(R.layout.activity_nanjing_doctor_detail);

        getIntentData();
    }

    /**
     * Copies the launch extras into fields. Optional extras are read only when present, so a
     * missing one leaves its field null.
     */
    private void getIntentData() {

        intent1 = getIntent();
        comefrom = intent1.getStringExtra(NanJingExpertTeamActivity.FROM_ACTIVITY);
        expertId = intent1.getStringExtra("expertId");
        doctorBean = (NanJingDoctorInfoBean.DoctorListBean) intent1.getSerializableExtra("doctorInfo");
        url = intent1.getStringExtra(URL_PATH);
        checkId = intent1.getStringExtra("CHECKID");
        medicalNo = intent1.getStringExtra("MEDICALNO");
        taskId = intent1.getStringExtra(TASK_ID);
        tasktype = intent1.getStringExtra("tasktype");
        boolean isSignture = intent1.getBooleanExtra("isSign", false);
        displaySupplementDoc = intent1.getBooleanExtra("DISPLAYSUPPLEMENT", false);
        // Signature pages are locked to portrait.
        if (isSignture) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }
        if (getIntent().hasExtra("appName")) {
            appName = intent1.getStringExtra("appName");
        }
        if (getIntent().hasExtra("signUrl")) {
            signUrl = intent1.getStringExtra("signUrl");
        }
        if (getIntent().hasExtra(PDF_URL)) {
            pdfUrl = intent1.getStringExtra(PDF_URL);
        }
        if (getIntent().hasExtra(WEB_TITLE)) {
            webTitle = intent1.getStringExtra(WEB_TITLE);
        }
        backToClass = (Class<? extends Activity>) intent1.getSerializableExtra("backToClass");


    }

    /**
     * OR-ing keeps existing flags while adding layout-fullscreen and layout-stable, so content
     * draws behind the status bar at a stable size, plus the light-status-bar flag for dark status
     * icons.
     */
    protected void setSystemUIVisibility() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    /**
     * Replaces the flags with the layout flags only, and on API 23 and later clears the
     * light-status-bar bit so status icons turn light.
     */
    protected void setWhiteSystemUIVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

    }


    /**
     * Hardware acceleration is requested on the window before content is set; the four setup steps
     * then run in a fixed order, each depending on fields set by the one before.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }


    /**
     * Later conditions override earlier ones for the right button: signature mode shows save wired
     * to mOnClickListener, a PDF address switches it to download wired to this, and the improve
     * title keeps it hidden until showButton or a result reveals it.
     */
    protected void findViewById() {
        send_btn = (Button) findViewById(R.id.send_btn);
        send_btn.setOnClickListener(this);
        mWebView = findViewById(R.id.webview);
        mWebView.setOnCreateContextMenuListener(this);
        fl_Webview = findViewById(R.id.fl_web);
        tvRight = findViewById(R.id.tv_right);
        mTitle = findViewById(R.id.tv_title);
        progressBar = findViewById(R.id.pb_web);
        member = findViewById(R.id.iv_member);
        history = findViewById(R.id.iv_history);

        // Signature mode is recognised by appName equal to the localized sign string.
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
            mTitle.setText(webTitle);
            if (webTitle.equals(getString(R.string.task_doc_improve))) {
                tvRight.setText(getString(R.string.improve));
                tvRight.setOnClickListener(this);
                tvRight.setVisibility(View.GONE);
            }
        }
        // 状态栏占位高度与标题栏的顶部内边距保持一致
        under_status = findViewById(R.id.under_status);
        top = findViewById(R.id.ll_top);

        // Runs once after the first layout: the status strip takes the bar's top padding as its
        // height, the web view's top margin becomes the bar height minus that padding, and the
        // progress bar sits under the whole bar. Then the listener removes itself so later layouts
        // keep these values.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = under_status.getLayoutParams();
                layoutParams.height = top.getPaddingTop();
                under_status.setLayoutParams(layoutParams);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                lp.topMargin = top.getHeight() - top.getPaddingTop();
                mWebView.setLayoutParams(lp);
                titleHeight = lp.topMargin;
                statuHeight = top.getPaddingTop();
                ViewGroup.MarginLayoutParams pb = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
                pb.topMargin = top.getHeight();
                progressBar.setLayoutParams(pb);
                top.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        top.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);


    }

    /**
     * Called when a web custom view opens and closes; flips the requested orientation between
     * landscape and portrait from the current one.
     */
    private void fullScreen() {
        int currentOrientation = this.getResources().getConfiguration().orientation;//获取实时屏幕显示状态
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
            Log.i("ToVmp", "横屏");
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
            Log.i("ToVmp", "竖屏");
        }
    }

    /**
     * Re-lays out using heights measured at first layout. Portrait shows the status strip, places
     * the progress bar under status plus title, and leaves fullscreen; landscape hides the strip,
     * uses title height only, and enters fullscreen. In both, the web view keeps titleHeight as
     * top margin while the bar is visible and 0 once it is hidden.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                under_status.setVisibility(View.VISIBLE);
                currentPORTRAIT = true;
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                if (top.getVisibility() == View.VISIBLE) {
                    lp.topMargin = titleHeight;
                } else {
                    lp.topMargin = 0;
                }
                mWebView.setLayoutParams(lp);
                ViewGroup.MarginLayoutParams pb = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
                pb.topMargin = statuHeight + titleHeight;
                progressBar.setLayoutParams(pb);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                currentPORTRAIT = false;
                under_status.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams lp12 = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                if (top.getVisibility() == View.VISIBLE) {
                    lp12.topMargin = titleHeight;
                } else {
                    lp12.topMargin = 0;
                }
                mWebView.setLayoutParams(lp12);
                ViewGroup.MarginLayoutParams pb1 = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
                pb1.topMargin = titleHeight;
                progressBar.setLayoutParams(pb1);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * Applies the sheet theme and builds the action sheet before wiring the back container, then
     * configures the web view and attaches both clients.
     */
    protected void setListener() {
        setTheme(R.style.ActionSheetStyleIOS7);
        actionSheetbuilder = ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancel))
                .setCancelableOnTouchOutside(true)
                .setListener(actionSheetListener);
        back = findViewById(R.id.v_back);
        findViewById(R.id.v_back_container).setOnClickListener(mOnClickListener);
        initWebView();
        chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title replaces the header only on an ordinary page: not signature mode,
                // no "pdf" extra, not a title starting with http, and no fixed webTitle. Two
                // browser error titles are first turned into a no-network text.
                if (!TextUtils.isEmpty(title)) {
                    if (title.equals("找不到网页") || title.equals("网页无法打开")) {
                        title = "无网络连接";
                    }
                    if ((TextUtils.isEmpty(appName) || !appName.equals(getString(R.string.sign))) && !getIntent().hasExtra("pdf") && !title.startsWith("http") && (TextUtils.isEmpty(webTitle))) {
                        mTitle.setText(title);
                    }

                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Entering a custom view rotates the screen and hides the web container;
                // onHideCustomView reverses both.
                fullScreen();
                fl_Webview.setVisibility(View.GONE);
                super.onShowCustomView(view, callback);
            }


            @Override
            public void onHideCustomView() {
                fullScreen();
                fl_Webview.setVisibility(View.VISIBLE);
                super.onHideCustomView();
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The offset is set again on each progress step so the bar follows the current
                // orientation: status plus title height in portrait, title height in landscape.
                ViewGroup.MarginLayoutParams pb = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
                if (currentPORTRAIT) {
                    if (pb.topMargin != statuHeight + titleHeight) {
                        pb.topMargin = statuHeight + titleHeight;
                        progressBar.setLayoutParams(pb);
                    }
                } else {
                    if (pb.topMargin != titleHeight) {
                        pb.topMargin = titleHeight;
                    }
                    progressBar.setLayoutParams(pb);
                }

                // At 100 the bar hides; any lower value shows it with that progress.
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
            // Any error reported here hides the web view, and nothing in this class shows it
            // again; the description goes to the crash reporter and the title shows no connection.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                view.setVisibility(View.GONE);
                CrashReport.postCatchedException(new Throwable("网页报错" + description));
                mTitle.setText("无网络连接");
            }


            @Override
            public void onPageStarted(WebView myWebView, String url, Bitmap favicon) {
                super.onPageStarted(myWebView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // With history the back icon becomes a close icon and close makes the back
                // container finish directly.
                if (mWebView.canGoBack()) {
                    back.setBackground(ContextCompat.getDrawable(NanJingDoctorDetailActivity.this, R.drawable.web_close));
                    close = true;
                } else {
                    back.setBackground(ContextCompat.getDrawable(NanJingDoctorDetailActivity.this, R.drawable.web_back));
                    close = false;
                }
                // Injects script that hands the page's html markup to the bridge's
                // Native.showSource.
                view.loadUrl("javascript:Native.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                pageFinish = true;
                // A hide request that arrived before loading finished is carried out here once:
                // the margin drops to 0 at once and the bar hides 500 ms later.
                if (hideNavigation) {
                    hideNavigation = false;
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                    if (lp.topMargin != 0) {
                        lp.topMargin = 0;
                        mWebView.setLayoutParams(lp);
                    }
                    top.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            top.setVisibility(View.GONE);
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                            lp.topMargin = 0;
                            mWebView.setLayoutParams(lp);
                            if (currentPORTRAIT) {
                                under_status.setVisibility(View.VISIBLE);
                            } else {
                                under_status.setVisibility(View.GONE);
                            }
                        }
                    }, 500);

                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url" + ">>>>>>>>>>>", url);
                try {
                    // If decoding fails the raw address is kept and parsing continues.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (url.startsWith("hospital://N/")) {
                    // replaceAll takes a regular expression, but this prefix holds no special
                    // characters, so every literal occurrence is removed.
                    String path = url.replaceAll("hospital://N/", "");
                    Intent intent = new Intent();
                    intent.setClass(mContext, NanJingDoctorDetailActivity.class);
                    intent.putExtra("showLoading", false);
                    intent.putExtra(URL_PATH, path);
                    startActivity(intent);
                    return true;

                }
                if (url.startsWith("hospital://H/")) {
                    return true;
                }
                if (url.startsWith("hospital://W/")) {
                    String path = url.replaceAll("hospital://W/", "");
                    Intent intent = new Intent();
                    intent.setClass(mContext, NanJingDoctorDetailActivity.class);
                    intent.putExtra("showLoading", false);
                    intent.putExtra(URL_PATH, path);
                    startActivity(intent);
                    return true;

                }

                if (url.startsWith("hospital://B/")) {
                    setResult(RESULT_OK);
                    finish();
                    return true;
                }

                if (url.startsWith("hospital://I/")) {
                    url = url.replaceAll("hospital://I/", "");// 查看网络图片
                    String[] split = url.split("&");
                    String index = split[0];
                    if (url.contains("@")) {
                        String[] split1 = split[1].split("@");
                        List<String> urllist = new ArrayList<String>();
                        if (split1 != null && split1.length > 0) {
                            urllist.addAll(Arrays.asList(split1));
                        }

                        Intent intent = new Intent();
                        intent.setClass(mContext, PhotoViewAcitiviy.class);
                        intent.putExtra("from", "net");
                        intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urllist);
                        intent.putExtra("image_index", Integer.valueOf(index));
                        startActivity(intent);

                    } else {
                        Intent i = new Intent();
                        i.setClass(mContext, ImageDetailActivity.class);
                        i.putExtra("netimage_url", split[1]);
                        startActivity(i);
                    }

                    return true;

                }

                // Format is label@script&label@script. The -1 limit keeps empty trailing parts,
                // and every part needs an '@' or element 1 is out of range. Example:
                // "Edit@edit()&Delete@del()" gives two buttons running edit() and del().
                if (url.startsWith("hospital://S/")) {
                    methodtexts.clear();
                    methodjs.clear();
                    url = url.replaceAll("hospital://S/", "");
                    String[] split = url.split("&", -1);
                    for (int i = 0; i < split.length; i++) {
                        String[] split2 = split[i].split("@", -1);
                        String m = split2[0];
                        String n = split2[1];
                        methodtexts.add(m);
                        methodjs.add(n);
                    }

                    showActionSheet(methodtexts.toArray(new String[methodtexts.size()]));
                    return true;

                }

                // Shows the rest of the decoded address as a toast.
                if (url.startsWith("hospital://T/")) {
                    url = url.replaceAll("hospital://T/", "");
                    Toast.makeText(mContext, url, Toast.LENGTH_SHORT).show();
                    return true;

                }

                // The rest is JSON with title, content, cancelbutton and otherbutton, where
                // otherbutton uses the same label@script& form; optString gives "" for missing
                // keys. Malformed JSON is logged and the link still counts as handled.
                if (url.startsWith("hospital://A/")) {
                    url = url.replaceAll("hospital://A/", "");
                    methodtexts.clear();
                    methodjs.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(url);
                        String mCancel = jsonObject.optString("cancelbutton");
                        String text = jsonObject.optString("content");
                        String otherbutton = jsonObject.optString("otherbutton");
                        String title = jsonObject.optString("title");
                        String[] split1 = otherbutton.split("&", -1);
                        for (int i = 0; i < split1.length; i++) {
                            String[] others = split1[i].split("@", -1);
                            String name = others[0];
                            String function = others[1];
                            methodtexts.add(name);
                            methodjs.add(function);

                        }

                        showMyDialog(title, text, mCancel, methodtexts, methodjs);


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
    }



    /**
     * Adds a save item only for long-presses on plain or linked images, and stores the image
     * address for savePic.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v instanceof WebView) {
            final WebView.HitTestResult htr = ((WebView) v).getHitTestResult();
            if (htr != null) {
                int type = htr.getType();
                if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || type == WebView.HitTestResult.IMAGE_TYPE) {
                    webSavePicUrl = htr.getExtra();
                    menu.setHeaderTitle(getString(R.string.prompt));
                    menu.add(0, v.getId(), 0, getString(R.string.save_to_device)).setOnMenuItemClickListener(webSavePic);
                }
            }
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }


    /**
     * Later settings override earlier ones: file access is first turned off and then on, and DOM
     * storage is set twice. LOAD_NO_CACHE sends every load to the network. Pages opened with a
     * "pdf" extra also get zoom controls and a report title.
     */
    private void initWebView() {
        mWebView.setVerticalFadingEdgeEnabled(false);
        mWebView.setFadingEdgeLength(0);
        mWebView.setHorizontalFadingEdgeEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        // 设置JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置UTF-8编码

        webSettings.setDefaultTextEncodingName("utf-8");
        //设置是否可以运行插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //开始使用支持缩放特性
        webSettings.setSupportZoom(true);
        //设置初始显示页面占总页面的百分比
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);    //设定了支持html5的DOM storage API，这样localStorage才能被使用

        // 设置适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);  //设置开启数据库形式存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
        webSettings.setAppCacheEnabled(true);  //存储数据需要设置缓存大小
        if (getIntent().hasExtra("pdf")) {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(true);
            if (TextUtils.isEmpty(webTitle)) {
                mTitle.setText(R.string.ECGreport);
            } else {
                mTitle.setText(webTitle);
            }
        }
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024L);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Below API 19 the web database path is given explicitly under the app's data directory.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            mWebView.getSettings().setDatabasePath(getFilesDir().getParent() + "/databases/");
        }
        // On API 11 to 16 the platform exposes these objects to page script; removing them means
        // pages cannot call them.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * Sets up pickers, listeners, popup, temp files, the speech recognizer and the API service,
     * then loads the page with headers, and finally loads the account and applies supplement mode.
     */
    protected void processLogic() {
        if (!TextUtils.isEmpty(comefrom) && comefrom.equals("add")) {
            send_btn.setText(getString(R.string.add_doctor));
        } else if (!TextUtils.isEmpty(comefrom) && comefrom.equals("edit")) {
            send_btn.setText(getString(R.string.change_exp));
        }
        // Compatibility mode lets an HTTPS page load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        initTimePicker();
        initOptionsPickerView();
        // The launch intent is kept as the result object; onBackPressed and transTaskRefresh set
        // action "baseinfochange" on it.
        intent = getIntent();
        // Caps the title width so a centred title cannot reach the back icon or right button: the
        // allowance is twice the smaller gap from the parent's centre to either neighbour.
        // Example: parent 1080 wide, centre 540, back right edge 120, right button left 900 gives
        // gaps 420 and 360, so max width 720. It removes itself and returns false, skipping that
        // one draw.
        onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                float parentCenter = ((View) mTitle.getParent()).getWidth() * 0.5f;
                int interval;
                if (tvRight.getVisibility() == View.VISIBLE) {
                    interval = (int) Math.min(tvRight.getLeft() - parentCenter, parentCenter - back.getRight());
                } else {
                    interval = (int) (parentCenter - back.getRight());
                }
                mTitle.setMaxWidth(interval * 2);
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
                return false;
            }
        };
        initPopupWindow();
        // Temp files go to external storage when it is mounted and to the app files directory
        // otherwise; a leftover crop file is removed either way.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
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
        // 语音转文字
        mSharedPreferences = getSharedPreferences("mycloud", Activity.MODE_PRIVATE);
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");
        // 初始化听写Dialog
        iatDialog = new RecognizerDialog(mContext, mInitListener);
        // The API service must exist before any bridge call that makes a request, which is why it
        // is set before the page loads.
        apiService = RetrofitManager.getInstance().getService();
        map = new HashMap<String, String>();
        map.put("version", "4.0.30");
        map.put("device", "android");
        map.put("client", "doctor");
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        // Display language 1 is Chinese; every other value, the system setting included, sends
        // "en".
        map.put("language", realdisplayLanguageStr == 1 ? "zh" : "en");//国际化版 语言参数
        mWebView.loadUrl(url, map);
        userName = MyApplication.getInstance().userName;
        // userName falls back to the stored preference when the application has none, and the
        // account row found for it is what saveSignature updates.
        if (TextUtils.isEmpty(userName)) {
            userName = SharedPreferencesUtil.getShareString("username", mContext);
        }
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);

        // Supplement mode overrides any earlier right-button setup with its own label and this
        // class as listener.
        if (displaySupplementDoc) {
            tvRight.setText("补充资料");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(this);
        }
    }

    /**
     * Item positions 0, 1 and 2 match the cases in onItemClick: images, illness description and
     * check report.
     */
    private void initPopupWindow() {
        popWindow = new ImprovePopup(mContext);
        String[] titles = new String[]{getString(R.string.image_data), getString(R.string.illness_description), getString(R.string.check_report)};
        popWindow.addItems(titles);
        popWindow.setOnItemClickListener(this);
    }

    private void showActionSheet(String... items) {
        actionSheetbuilder.setOtherButtonTitles(items);
        actionSheetbuilder.show();
    }

    /**
     * Only the first two label and script pairs become buttons, index 0 positive and index 1
     * neutral; later pairs are dropped. Each button dismisses the dialog and runs its script in
     * the page, while cancel only dismisses.
     */
    private void showMyDialog(String title, String msg, String cancel, List<String> text, List<String> method) {
        builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        for (int i = 0; i < text.size(); i++) {
            String positve = text.get(i);
            if (i == 0) {
                builder.setPositiveButton(
                        positve,
                        new myAOnclickLister(method.get(i)));
            } else if (i == 1) {
                builder.setNeutralButton(
                        positve,
                        new myAOnclickLister(method.get(i)));
            }

        }

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    private AlertDialog.Builder builder;
    /**
     * Raw value returned by the page's getdata(), checked by dataIsValid and then parsed by
     * parseJson.
     */
    private String initalData;
    private PatientBaseInfo patientBaseInfo;
    /**
     * Holds only the submit request; it is unsubscribed before a new submit and when back leaves a
     * non-team page.
     */
    private Subscription subscription;
    private Intent intent;

    /**
     * Builds the non-cancelable grant dialog but does not show it. The app name from
     * appInfoOutSide becomes the title when present; showAuth calls this only with non-null info,
     * whose protocol address is read unconditionally.
     */
    public Dialog createRequestDialog(AppInfoOutSide appInfoOutSide, String appId, String scope, JSFunction permitCallBack, JSFunction declineCallback) {
        Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_grant_obtain_new_style);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: a screen 1080 px wide gives a dialog 799 px wide.
        params.width = (int) (dm.widthPixels * 0.74);
        Typeface typeface = TypefaceUtils.load(getResources().getAssets(), "fonts/PingFangSC-Medium.ttf");
        ((TextView) window.findViewById(R.id.tv_total_title)).setTypeface(typeface);
        ((TextView) window.findViewById(R.id.tv_grant)).setTypeface(typeface);
        TextView tvTitle = window.findViewById(R.id.tv_auth_title);
        tvTitle.setTypeface(typeface);
        if (appInfoOutSide != null && appInfoOutSide.getAppinfo() != null && !TextUtils.isEmpty(appInfoOutSide.getAppinfo().getName())) {
            tvTitle.setText(appInfoOutSide.getAppinfo().getName());
        }
        ((TextView) window.findViewById(R.id.tv_obtain_follow_info)).setTypeface(typeface);
        ((TextView) window.findViewById(R.id.tv_auth_grant_detail)).setTypeface(typeface);
        TextView tvDecline = window.findViewById(R.id.tv_auth_decline);
        tvDecline.setTypeface(typeface);
        TextView tvPermit = window.findViewById(R.id.tv_auth_permit);
        tvPermit.setTypeface(typeface);
        View close = window.findViewById(R.id.v_auth_close);
        AuthClickListener authActionListener = new AuthClickListener(appInfoOutSide.getAuth_protocol_url(), appId, scope, tvPermit, close, dialog, declineCallback, permitCallBack);
        close.setOnClickListener(authActionListener);
        tvPermit.setOnClickListener(authActionListener);
        tvDecline.setOnClickListener(authActionListener);
        window.findViewById(R.id.tv_auth_protocal).setOnClickListener(authActionListener);
        return dialog;
    }

    /**
     * Close and decline both dismiss and run failure; permit requests an authorization code and
     * hands it to success; the protocol link opens its page in a new instance of this activity.
     */
    class AuthClickListener implements View.OnClickListener {

        View permit;
        View close;
        String appId;
        String protocalUrl;
        Dialog dialog;
        String scope;
        JSFunction failure;
        JSFunction success;

        public AuthClickListener(String protocalUrl, String appId, String scope, View permit, View close, Dialog dialog, JSFunction failure, JSFunction success) {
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
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_auth_close:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    failure.execute();
                    break;
                case R.id.tv_auth_decline:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    failure.execute();
                    break;
                case R.id.tv_auth_permit:
                    if (NetworkUtil.getNetworkConnectionStatus(NanJingDoctorDetailActivity.this)) {
                        // Permit is disabled and close hidden while the request runs; on error the
                        // message is shown, failure runs and the dialog closes.
                        permit.setClickable(false);
                        close.setVisibility(View.GONE);
                        apiService.getAuthInfo("https://webapp.clinic.example/connect/oauth2/authapp?", appId, "code", MyApplication.getInstance().accountID, scope)
                                .map(new HttpResultFunc<NewAuth>())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<NewAuth>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        String message = e.getMessage();
                                        if (!TextUtils.isEmpty(message)) {
                                            CommonUtils.showToast(NanJingDoctorDetailActivity.this, e.getMessage());
                                        }
                                        failure.execute();
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onNext(NewAuth newAuth) {
                                        dialog.dismiss();
                                        // An empty code closes the dialog without running either
                                        // callback.
                                        if (!TextUtils.isEmpty(newAuth.getCode())) {
                                            success.execute(newAuth.getCode());
                                        }
                                    }
                                });
                    } else {
                        CommonUtils.showToast(NanJingDoctorDetailActivity.this, getString(R.string.net_is_busy));
                    }

                    break;
                case R.id.tv_auth_protocal:
                    if (!TextUtils.isEmpty(protocalUrl)) {
                        Intent intent = new Intent();
                        intent.putExtra(URL_PATH, protocalUrl);
                        intent.setClass(NanJingDoctorDetailActivity.this, NanJingDoctorDetailActivity.class);
                        startActivity(intent);
                    }
                    break;
            }

        }
    }

    @Override
    protected void onResume() {
        // A new Native bound to this activity is registered on every resume, including after
        // another screen was on top.
        super.onResume();
        BridgeWebView.getJsBridge().register("Native", new Native
                (this));
    }


    /**
     * Asks the page through isNativeBack(); only a null value, "null" or "true" lets native back
     * continue, any other value leaves navigation to the page. With history the web view goes
     * back; at the first page the result is set and the screen closes or routes elsewhere.
     */
    @Override
    public void onBackPressed() {
        mWebView.evaluateJavascript("javascript:isNativeBack()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value == null || value.equals("null") || value.equals("true")) {
                    if (!mWebView.canGoBack()) {
                        // Signature pages always return signUrl with RESULT_OK, as "" when none is
                        // stored.
                        if (mTitle.getText().equals(getString(R.string.sign))) {
                            Intent intent = new Intent();
                            intent.putExtra("signUrl", TextUtils.isEmpty(signUrl) ? "" : signUrl);
                            setResult(RESULT_OK, intent);
                        }
                        // Pages opened from the team chat do not just finish: with a web-created
                        // task they restart this activity with clear-top, otherwise they open the
                        // task list with action task_push_ok and the task id.
                        if (backToClass != null && backToClass.getSimpleName().equals("TeamMessageActivity")) {
                            if (ConsultActivity.mPublishTask != null && ConsultActivity.mPublishTask.isFromWeb()) {
                                finish();
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.setClass(NanJingDoctorDetailActivity.this, NanJingDoctorDetailActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(mContext, TaskListActivity.class);
                                intent.setAction("task_push_ok");
                                intent.putExtra("taskid", taskId);
                                if (!TextUtils.isEmpty(tasktype)) {
                                    // tasktype must be numeric here, or parseInt throws.
                                    intent.putExtra("position", Integer.parseInt(tasktype));
                                }
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // A running submit is cancelled before leaving so its callbacks do not
                            // act on a closed screen.
                            if (subscription != null && !subscription.isUnsubscribed()) {
                                subscription.unsubscribe();

                            }
                            // The improve page returns "baseinfochange" only when change was set;
                            // otherwise it finishes without setting a result here.
                            if (mTitle.getText().equals(getString(R.string.task_doc_improve))) {
                                if (change) {
                                    intent.setAction("baseinfochange");
                                    intent.putExtra("taskid", taskId);
                                    setResult(RESULT_OK, intent);
                                }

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

    /**
     * Before the page finishes loading the request is only recorded and onPageFinished applies it.
     * Afterwards the margin goes to 0 and the bar hides 500 ms later, but only when the margin was
     * not already 0, so a second call leaves the bar as is.
     */
    @Override
    public void hideNavigationBar() {
        progressBar.setVisibility(View.GONE);
        if (pageFinish) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
            if (lp.topMargin != 0) {
                lp.topMargin = 0;
                mWebView.setLayoutParams(lp);
                top.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                        lp.topMargin = 0;
                        mWebView.setLayoutParams(lp);
                        top.setVisibility(View.GONE);

                        if (currentPORTRAIT) {
                            under_status.setVisibility(View.VISIBLE);
                        } else {
                            under_status.setVisibility(View.GONE);
                        }
                    }
                }, 500);

            }

        } else {
            hideNavigation = true;
        }


    }

    @Override
    public void setStatuBarColor(String hexString) {
        if (under_status != null) {
            // parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
            // IllegalArgumentException for text it cannot parse.
            under_status.setBackgroundColor(Color.parseColor(hexString));
        }
    }

    /**
     * data is JSON for H5Bean. A null bean or type "close" finishes at once; any other type goes
     * back one page, or finishes at the first page, on the UI thread where WebView navigation must
     * happen.
     */
    @Override
    public void goToBack(String data) {
        Gson gson = new Gson();
        H5Bean bean = gson.fromJson(data, H5Bean.class);
        if (bean != null && !Objects.equals(bean.getType(), "close")) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            NanJingDoctorDetailActivity.this.finish();
                        }
                    }
                }
            });

        } else {
            NanJingDoctorDetailActivity.this.finish();
        }
    }


    /**
     * This and the following overrides have empty bodies, so page calls to them do nothing on this
     * screen and their callbacks are never run.
     */
    @Override
    public void createNewConsultion(JSONObject data) {

    }

    @Override
    public void createNewConsultion(String id, String message) {

    }

    @Override
    public void createNewConsultion(JSONObject data, JSFunction callback) {

    }

    @Override
    public void getHospitalMode(JSFunction callback) {

    }

    @Override
    public void goBack(String data) {

    }

    @Override
    public void hideKeyBoard() {

    }

    @Override
    public void pushNewWeb_nav_title(String url, String title, String type) {

    }

    @Override
    public void showArticleAlert(JSFunction success, JSFunction failure) {

    }

    @Override
    public void showConsultMsgBox(JSONObject data, JSFunction sunccess) {

    }

    @Override
    public void pushToMyArticlePublish() {

    }

    @Override
    public void shareWithInfo(JSONObject data, JSFunction success, JSFunction failure) {

    }

    /**
     * Fetches the app's info, then shows the grant dialog built from it; a null result shows
     * nothing and runs neither callback. Errors go to HttpExceptionUtil, whose cancel branch shows
     * the message.
     */
    @Override
    public void showAuth(String appId, String scope, JSFunction permitCallBack, JSFunction declineCallback) {
        apiService.getAppInfo("https://webapp.clinic.example/connect/oauth2/getAppInfo?", appId, scope)
                .map(new HttpResultFunc<AppInfoOutSide>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppInfoOutSide>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // A destroyed activity skips error handling, since no dialog can be shown
                        // on it.
                        if (isDestroyed()) {
                            return;
                        }
                        HttpExceptionUtil.retrofitException(e, NanJingDoctorDetailActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                String message = e.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    CommonUtils.showToast(NanJingDoctorDetailActivity.this, message);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(AppInfoOutSide o) {
                        if (o != null) {
                            createRequestDialog(o, appId, scope, permitCallBack, declineCallback).show();
                        }
                    }
                });

    }

    /**
     * Hands the page a JSON object with signUrl, using "" when none is stored.
     */
    @Override
    public void checkImageExist(JSFunction callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("signUrl", TextUtils.isEmpty(signUrl) ? "" : signUrl);
            callback.execute(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Accepts either src, an address already uploaded and saved directly, or base64, a data URL
     * uploaded first; src wins when both keys exist. Empty values do nothing, and a failed read of
     * base64 shows save failure.
     */
    @Override
    public void base64(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("src")) {

            try {
                String src = jsonObject.getString("src");
                if (!TextUtils.isEmpty(src)) {
                    saveSignature(src);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        } else if (jsonObject != null && jsonObject.has("base64")) {
            try {
                String src = jsonObject.getString("base64");
                if (!TextUtils.isEmpty(src)) {
                    uploadSign(src);
                }
            } catch (JSONException e) {
                CommonUtils.showToast(this, getString(R.string.save_fail));
                e.printStackTrace();
            }
        }
    }

    /**
     * Receiving a team id reveals the member and history buttons that use it.
     */
    @Override
    public void receiveTid(String tid) {
        history.setVisibility(View.VISIBLE);
        member.setVisibility(View.VISIBLE);
        this.tid = tid;
    }

    /**
     * Opens the report list only when a task id was passed in.
     */
    @Override
    public void startToViewReport() {
        if (!TextUtils.isEmpty(taskId)) {
            Intent intent = new Intent();
            intent.setClass(this, ViewReportsActivity.class);
            intent.putExtra("tasktype", tasktype);
            intent.putExtra("taskid", taskId);
            startActivity(intent);
        }
    }


    /**
     * Stores the callbacks and opens the gallery for up to 12 images with a camera entry; the
     * picked paths arrive in onActivityResult under REQUEST_IMAGE and are uploaded, after which
     * success gets the array of addresses.
     */
    @Override
    public void getLocalImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;

        Activity mContext = this;
        Matisse.from(mContext) //参数ContextWrapper or Fragment
                //第一个参数是选择类型：MimeType.ofAll（）,ofImage(),ofGif(),ofVideo()
                .choose(MimeType.ofImage())
                //showSingleMediaType：是否只能选择一种类型
                .showSingleMediaType(true)
                .countable(false)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(
                                true,
                                "com.gartaro.mingjiaonline_doctor.fileprovider",
                                "test"))
                .addFilter(new GifSizeFilter(
                        320,
                        320,
                        5 * Filter.K * Filter.K
                ))
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .theme(R.style.Matisse_Dracula)
                .setOnSelectedListener((uriList, pathList) -> {
                    // 到了这里的满足条件的pathList里的数据
                    Log.e("onSelected", "onSelected: pathList=" + pathList);
                }).setOnCheckedListener(isChecked -> {
            Log.e("isChecked", "onCheck: isChecked=" + isChecked);
        }).theme(R.style.Matisse_Dracula)
                .maxSelectable(12)
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showPreview(false) // Default is `true`
                .forResult(REQUEST_IMAGE);
    }

    /**
     * The two camera calls differ only in needCrop; both answer through upLoadImages once the
     * camera returns.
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
     * Same picker as getLocalImage but limited to one image and without the camera entry;
     * getCropPhotoImage below differs only in needCrop.
     */
    @Override
    public void getPhotoImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        needCrop = false;

        Activity mContext = this;
        Matisse.from(mContext) //参数ContextWrapper or Fragment
                //第一个参数是选择类型：MimeType.ofAll（）,ofImage(),ofGif(),ofVideo()
                .choose(MimeType.ofImage())
                //showSingleMediaType：是否只能选择一种类型
                .showSingleMediaType(true)
                .countable(false)
                .captureStrategy(
                        new CaptureStrategy(
                                true,
                                "com.gartaro.mingjiaonline_doctor.fileprovider",
                                "test"))
                .addFilter(new GifSizeFilter(
                        320,
                        320,
                        5 * Filter.K * Filter.K
                ))
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .theme(R.style.Matisse_Dracula)
                .setOnSelectedListener((uriList, pathList) -> {
                    // 到了这里的满足条件的pathList里的数据
                    Log.e("onSelected", "onSelected: pathList=" + pathList);
                }).setOnCheckedListener(isChecked -> {
            Log.e("isChecked", "onCheck: isChecked=" + isChecked);
        }).theme(R.style.Matisse_Dracula)
                .maxSelectable(1)
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showPreview(false) // Default is `true`
                .forResult(REQUEST_IMAGE);

    }

    @Override
    public void getCropPhotoImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        needCrop = true;

        Activity mContext = this;
        Matisse.from(mContext) //参数ContextWrapper or Fragment
                //第一个参数是选择类型：MimeType.ofAll（）,ofImage(),ofGif(),ofVideo()
                .choose(MimeType.ofImage())
                //showSingleMediaType：是否只能选择一种类型
                .showSingleMediaType(true)
                .countable(false)
                .captureStrategy(
                        new CaptureStrategy(
                                true,
                                "com.gartaro.mingjiaonline_doctor.fileprovider",
                                "test"))
                .addFilter(new GifSizeFilter(
                        320,
                        320,
                        5 * Filter.K * Filter.K
                ))
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .theme(R.style.Matisse_Dracula)
                .setOnSelectedListener((uriList, pathList) -> {
                    // 到了这里的满足条件的pathList里的数据
                    Log.e("onSelected", "onSelected: pathList=" + pathList);
                }).setOnCheckedListener(isChecked -> {
            Log.e("isChecked", "onCheck: isChecked=" + isChecked);
        }).theme(R.style.Matisse_Dracula)
                .maxSelectable(1)
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showPreview(false) // Default is `true`
                .forResult(REQUEST_IMAGE);
    }

    /**
     * Posts a JSON event with action "reset", the count and the appkey on the default EventBus to
     * whatever subscribes to JSONObject events; addBadgeCount and reduceBadgeCount post the same
     * shape with "plus" and "minus".
     */
    @Override
    public void changeBadge(String type, String fromNative) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "reset");
            jsonObject.put("count", fromNative);
            jsonObject.put("appkey", type);
            EventBus.getDefault().post(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addBadgeCount(String type, String i) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "plus");
            jsonObject.put("count", i);
            jsonObject.put("appkey", type);
            EventBus.getDefault().post(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reduceBadgeCount(String type, String i) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "minus");
            jsonObject.put("count", i);
            jsonObject.put("appkey", type);
            EventBus.getDefault().post(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void copyToPasteboard(String msg) {
        ClipboardUtil.clipboardCopyText(this, msg);
        Toast.makeText(this, R.string.copyed_successlfully, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showButton(String visible) {
        // The getdata() call also marks the end of a refresh: its callback clears refreshing,
        // which onActivityResult set before reloading the page.
        mWebView.evaluateJavascript("getdata()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                refreshing = false;
            }
        });
        // "true" or "false" shows or hides the right button and re-adds the one-shot title-width
        // listener, since the space beside the title changed; other values change nothing else.
        if (!TextUtils.isEmpty(visible)) {
            if (visible.equals("true")) {
                tvRight.setVisibility(View.VISIBLE);
                getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            } else if (visible.equals("false")) {
                tvRight.setVisibility(View.GONE);
                getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            }
        }
    }

    /**
     * Type "medical" turns the JSON into a CheckItem and opens the detail screen; keys dataid,
     * text, images, addtime, isedit and doctorname must all exist or a JSONException is logged and
     * nothing opens. Another type opens nothing; no type key sends the raw JSON to the filter
     * screen. An empty images array leaves pics null.
     */
    @Override
    public void onTransferItemClick(String jsonItem) {
        if (TextUtils.isEmpty(jsonItem)) {
            return;
        }
        try {
            Intent intent = new Intent();
            JSONObject jsonObject = new JSONObject(jsonItem);
            if (jsonObject.has("type")) {
                String type = jsonObject.getString("type");
                if (!TextUtils.isEmpty(type) && type.equals("medical")) {
                    intent.putExtra("taskid", taskId);
                    CheckItem summary = new CheckItem();
                    summary.setDataId(jsonObject.getString("dataid"));
                    String text = jsonObject.getString("text");
                    if (!TextUtils.isEmpty(text)) {
                        summary.setText(text);
                    }
                    JSONArray images = jsonObject.getJSONArray("images");
                    List<String> imageslist = null;
                    for (int i = 0; i < images.length(); i++) {
                        if (imageslist == null) {
                            imageslist = new ArrayList<String>();
                        }
                        imageslist.add(images.getString(i));

                    }
                    summary.setPics((ArrayList<String>) imageslist);
                    summary.setAddTimeStrFormat(jsonObject.getString("addtime"));
                    summary.setType(type);
                    summary.setEditable(jsonObject.getBoolean("isedit"));
                    String doctorName = jsonObject.getString("doctorname");
                    if (!TextUtils.isEmpty(doctorName)) {
                        summary.setDoctorName(doctorName);
                    }
                    intent.putExtra("checkItemBean", summary);
                    intent.setClass(NanJingDoctorDetailActivity.this, ViewCheckDetailActivity.class);
                    startActivityForResult(intent, IMPROVESUMMARYREQUESTCODE);
                }

            } else {
                intent.putExtra("data", jsonItem);
                intent.setClass(NanJingDoctorDetailActivity.this, ViewCheckDetailFilter.class);
                startActivityForResult(intent, IMPROVESUMMARYREQUESTCODE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Result codes for the improve editors and the conclusion screen; only IMPROVEIMAGEREQUESTCODE
     * and CONCLUSIONREQUESTCODE have their own cases in onActivityResult.
     */
    private final int IMPROVEIMAGEREQUESTCODE = 10000;
    private final int IMPROVESUMMARYREQUESTCODE = 10001;
    private final int IMPROVEINSPECTIONREQUESTCODE = 10002;
    /**
     * Same value as IMPROVEIMAGEREQUESTCODE, so a supplement result is handled by that case and
     * reloads the page through refresh().
     */
    private final int SUPPLEMENTFORYUYUEREQUESTCODE = 10000;
    private final int CONCLUSIONREQUESTCODE = 10004;

    /**
     * An OK result under CONCLUSIONREQUESTCODE hides the right button, re-measures the title and
     * sets change.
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
     * Calls the page's clientInfo() with client type, the fixed version string and device type.
     */
    @Override
    public void getTransferClientInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("clienttype", "doctor");
            object.put("versioncode", "4.0.30");
            object.put("devicetype", "android");
            mWebView.loadUrl("javascript:clientInfo(" + object.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showAlert(String title, String content, String cancel, String ok, JSFunction cancelCallback, JSFunction okCallback) {
        // The alert is skipped while another dialog held in deleteDialog is showing.
        showAlertDialog(title, content, cancel, ok, cancelCallback, okCallback);
    }

    @Override
    public void hideRightButton() {
        tvRight.setVisibility(View.GONE);
    }

    /**
     * Sets the result immediately, so any later finish returns "baseinfochange" with the task id
     * even when change was never set.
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
    public void showAlertMessage(String content) {
        UIAlertDialog.DividerIOSBuilder builder = new UIAlertDialog.DividerIOSBuilder(this);
        UIAlertDialog.Builder alert = builder.setNegativeButton(getString(R.string.queding_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .setTitle(getString(R.string.prompt))
                .setTitleTextColorResource(android.R.color.black)
                .setTextSizeUnit(TypedValue.COMPLEX_UNIT_SP)
                .setTitleTextSize(20)
                .setMessage(content)
                .setMessageTextColorResource(R.color.colorAlertMessage);
        alert.create().setDimAmount(0.6f).show();
    }

    /**
     * Clears earlier choices, seeds the start from the page's start or today, and opens on the
     * start tab; the end tab later falls back to the page's end date.
     */
    @Override
    public void pickDate(Date start, Date end, final JSFunction callback) {
        pickDateCallback = callback;
        currentStartDate = start;
        currentEndDate = end;
        startDateUserChoose = null;
        endDateUserChoose = null;
        updateDateUserChooseToCurrentDate();
        switchTab(true);
        pvCustomLunar.show();
    }

    /**
     * Empty or null data shows nothing and keeps the previous callback. defaultRow must be numeric
     * or parseInt throws; the callback receives the chosen index as a string.
     */
    @Override
    public void showPicker(String title, ArrayList<String> data, String defaultRow, JSFunction callback) {
        if (!TextUtils.isEmpty(title)) {
            tvPickerTitle.setText(title);
        } else {
            tvPickerTitle.setText("");
        }
        if (data != null && data.size() > 0) {
            pvOptions.setPicker(data);
            if (!TextUtils.isEmpty(defaultRow)) {
                pvOptions.setSelectOptions(Integer.parseInt(defaultRow));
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
     * On success the token is cached in DemoCache and passed to the page; on failure only a toast
     * appears and the page callback is not run.
     */
    @Override
    public void getDeviceToken(JSFunction function) {
        CommonUtils.getToken(new CommonUtils.TokenValidate() {
            @Override
            public void onTokenSuccess(String token) {
                DemoCache.setToken(token);
                function.execute(token);

            }

            @Override
            public void onTokenFail(String err) {
                if (!isDestroyed() && !TextUtils.isEmpty(err)) {
                    CommonUtils.showToast(NanJingDoctorDetailActivity.this, err);
                }
            }
        }, false, true, this, MyApplication.getInstance().accountID, "4.0.30");
    }

    @Override
    public void scanCode(JSFunction callback) {
        scanFunction = callback;
        getPress();
    }

    /**
     * Extra telling the capture screen the scan is for a web page.
     */
    public static String ONLYSCANFORWEB = "onlyscanforweb";

    /**
     * Above LOLLIPOP_MR1 a missing camera permission is requested with CAMERA_OK;
     * onRequestPermissionsResult re-enters here on grant or answers the page with "" on denial.
     * The scan result returns under SCANNER_RESULT.
     */
    private void getPress() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.CAMERA}, CAMERA_OK);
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

    private RecognizerDialog iatDialog;
    // 语音听写对象
    private SpeechRecognizer mIat;
    private int VOICE_OK = 998;
    /**
     * Dictation segments keyed by their sn value in arrival order; cleared before each dictation.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private JSFunction voiceSuccess;
    private JSFunction voiceFailure;

    /**
     * Start becomes a copy of the page's start date, or now when there is none; the end is cleared
     * so the end tab seeds itself later.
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
     * Initialization results of the recognizer and dialog are not checked.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {

        }
    };

    private ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            mWebView.loadUrl("javascript:" + methodjs.get(index));

        }

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        }
    };

    private TextView desc_tv;
    private TextView content_tv;

    /**
     * Built once and reused; a later call re-enables the submit button and dismisses a visible
     * copy before showing it again. deleteDialog and buttonSubmmit are shared with
     * showAlertDialog, which replaces both with its own dialog. Chinese shows two lines; other
     * languages join them into one line with a 20 dp bottom margin, 60 px at density 3.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.submit_dialog, null);
            content_tv = view.findViewById(R.id.content_tv);
            desc_tv = view.findViewById(R.id.desc_tv);
            int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(this);
            if (realdisplayLanguageStr == 1) {
                content_tv.setText(R.string.once_submmit_cannot_modify);
                desc_tv.setText(R.string.confirm_summit);
                desc_tv.setTextSize(18);
                desc_tv.setTextColor(0xFF333333);
            } else {
                desc_tv.setVisibility(View.GONE);
                content_tv.setText(getString(R.string.once_submmit_cannot_modify) + "," + getString(R.string.confirm_summit));
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) content_tv.getLayoutParams();
                layoutParams.bottomMargin = (int) (20 * getResources().getDisplayMetrics().density);
                content_tv.setLayoutParams(layoutParams);
            }

            Button buttonDialogCancel = view.findViewById(R.id.cancel_btn);
            Button button = view.findViewById(R.id.commit_btn);// 提交
            button.setText(R.string.image_confirm);

            deleteDialog = new Dialog(this, R.style.transparentFrameWindowStyle);

            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            buttonDialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            buttonSubmmit = (Button) view.findViewById(R.id.commit_btn);
            buttonSubmmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancels a submit still running before starting another.
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                    buttonSubmmit.setClickable(false);
                    submmitTransfer();
                    deleteDialog.dismiss();

                }
            });

            // The later setCanceledOnTouchOutside(true) overrides this false, so a touch outside
            // closes the dialog.
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
     * Does nothing while the shared dialog is showing. Builds a new dialog on each call and stores
     * it and its confirm button in the fields showDeleteDialog reuses. Each button runs its page
     * callback, when there is one, and dismisses; an empty title hides the title line.
     */
    private void showAlertDialog(String title, String content, String cancel, String ok, JSFunction cancelCallback, JSFunction okCallback) {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.web_alert_dialog, null);
        content_tv = view.findViewById(R.id.content_tv);
        desc_tv = view.findViewById(R.id.desc_tv);
        if (!TextUtils.isEmpty(title)) {
            content_tv.setText(title);
        } else {
            content_tv.setVisibility(View.GONE);

        }

        desc_tv.setText(content);
        Button button = view.findViewById(R.id.commit_btn);// 提交
        button.setText(ok);
        deleteDialog = new Dialog(this, R.style.transparentFrameWindowStyle);

        Button buttonDialogCancel = view.findViewById(R.id.cancel_btn);
        buttonDialogCancel.setText(cancel);
        buttonDialogCancel.setOnClickListener(new ActionListener(deleteDialog, cancelCallback) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                getDialog().dismiss();
            }
        });
        buttonSubmmit = (Button) view.findViewById(R.id.commit_btn);
        buttonSubmmit.setOnClickListener(new ActionListener(deleteDialog, okCallback) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                getDialog().dismiss();
            }
        });


        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        deleteDialog.getWindow().setGravity(Gravity.CENTER);
        deleteDialog.show();
    }

    /**
     * On success change is set, the shared dialog closes, a message in the display language
     * appears, and 500 ms later onBackPressed runs, which returns "baseinfochange" if the page
     * allows native back.
     */
    private void submmitTransfer() {

        subscription = apiService.submmitTransfer(taskId, MyApplication.getInstance().accountID)
                .map(new HttpResultFunc<SubmitTransferDataBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SubmitTransferDataBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        if (isDestroyed()) {
                            return;
                        }
                        HttpExceptionUtil.retrofitException(e, NanJingDoctorDetailActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                                String message = e.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    CommonUtils.showToast(NanJingDoctorDetailActivity.this, message);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(SubmitTransferDataBean submitTransferDataBean) {

                        if (isDestroyed()) {
                            return;
                        }

                        change = true;

                        if (deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }
                        String msg;
                        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(NanJingDoctorDetailActivity.this);
                        //国际化显示不同文案
                        msg = realdisplayLanguageStr == 1 ? submitTransferDataBean.getMsg() : submitTransferDataBean.getMsg_en();
                        if (!TextUtils.isEmpty(msg)) {
                            CommonUtils.showToast(NanJingDoctorDetailActivity.this, msg, false);
                        }
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) {
                                    return;
                                }
                                NanJingDoctorDetailActivity.this.onBackPressed();
                            }
                        }, 500);
                    }
                });

    }


    /**
     * Runs its stored script in the page after dismissing the dialog.
     */
    private class myAOnclickLister implements
            DialogInterface.OnClickListener {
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
     * Runs its page callback when one was given; subclasses dismiss the dialog after calling
     * super.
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

    @Override
    public void getTextByVoice(JSFunction success, JSFunction failure) {
        // Both callbacks stay stored until the next dictation request replaces them.
        this.voiceSuccess = success;
        this.voiceFailure = failure;
        getVoicePress();
    }

    @Override
    public void getSysLanguage(JSFunction callback) {
        // 1 maps to "zh" and every other value to "en".
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        //0=system  ,  1=chinese  ,   2=english
        callback.execute(realdisplayLanguageStr == 1 ? "zh" : "en");
    }

    /**
     * Clears earlier parameters first so each dictation starts from this set. Preference "en_us"
     * selects English; any other value is used as the Chinese accent, "mandarin" by default. The
     * front and end silence timeouts default to "4000" and "1000", and audio is saved as a wav
     * file under the external storage msc folder.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * 听写监听器。
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            printResult(result);

        }

        @Override
        public void onError(SpeechError error) {
            voiceFailure.execute(error.getPlainDescription(true));
        }

    };

    /**
     * Each segment is stored under its sn, with a null key when the result has no parseable JSON.
     * voiceSuccess runs once per non-empty segment with that segment's text alone.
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

        if (!TextUtils.isEmpty(text)) {
            voiceSuccess.execute(text);
        }

    }


    /**
     * Clears earlier segments and re-applies parameters before each dictation.
     */
    private void recordVoice() {
        mIatResults.clear();
        setParam();
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    /**
     * Above LOLLIPOP_MR1 a missing microphone permission is requested with VOICE_OK; a grant
     * re-enters here, a denial leaves the page without an answer.
     */
    private void getVoicePress() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.RECORD_AUDIO}, VOICE_OK);
            } else {
                recordVoice();
            }
        } else {
            recordVoice();
        }
    }


    /**
     * Routes each request code back to the action that needed it: dictation, camera, PDF download,
     * picture save or scan. A denied scan answers the page with an empty string.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == VOICE_OK) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getVoicePress();
                }
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goCamera();
            } else {
                new UIAlertDialog.DividerIOSBuilder(this)
                        .setTitle("权限申请")
                        .setTitleTextSize(16)
                        .setMessageTextSize(18)
                        .setMinHeight(ScreenUtil.dip2px(200))
                        .setMessage("在应用设置-权限中开启拍照权限，以正常使用")
                        .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                            }
                        }).setPositiveButtonTextColorResource(R.color.blue_redpacket)
                        .setCanceledOnTouchOutside(false)
                        .create()
                        .setDimAmount(0.6f)
                        .show();
            }
        } else if (requestCode == SAVEFILEPERMISSION) {
            if (!CommonUtils.verifyPermissions(grantResults)) {
                CommonUtils.showToast(this, "没有权限无法保存图片哦", true);
            } else {
                startDownload();
            }
        } else if (requestCode == SAVEPICPERMISSION) {
            if (!CommonUtils.verifyPermissions(grantResults)) {
                CommonUtils.showToast(this, "没有权限无法保存图片哦", true);
            } else {
                savePic();
            }
        } else if (requestCode == CAMERA_OK) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPress();
            } else {
                scanFunction.execute("");
            }
        }
    }

    /**
     * Only RESULT_OK results act; a cancelled scan still answers the page with no argument. After
     * any OK result, the improve page clears its cached summary, marks itself refreshing and
     * reloads through refresh().
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    List<String> pickLists = Matisse.obtainPathResult(data);
                    if (pickLists != null && pickLists.size() > 0) {
                        upLoadImages((ArrayList<String>) pickLists);
                    }

                    break;
                // The camera wrote into mFileTemp through the Uri given in goCamera, so its path
                // is uploaded.
                case REQUEST_CODE_TAKE_PICTURE:
                    ArrayList<String> takenFiles = new ArrayList<>();
                    takenFiles.add(mFileTemp.getAbsolutePath());
                    upLoadImages(takenFiles);
                    break;
                case SCANNER_RESULT:
                    // The capture screen returns the scanned text under "result".
                    String resultStr = data.getStringExtra("result");
                    scanFunction.execute(resultStr);
                    break;
                case IMPROVEIMAGEREQUESTCODE:
                    mWebView.loadUrl("javascript:refresh()");
                    break;
                case CONCLUSIONREQUESTCODE:
                    tvRight.setVisibility(View.GONE);
                    getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
                    change = true;
                    break;
            }
            if (mTitle.getText().equals(getString(R.string.task_doc_improve))) {
                refreshing = true;
                patientBaseInfo = null;
                summaryPics = null;
                summaryText = null;
                summaryDataId = null;
                mWebView.loadUrl("javascript:refresh()");
            }
        } else {
            if (requestCode == SCANNER_RESULT) {
                scanFunction.execute();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Shows loading and uploads every path; success gets a JSON array ordered by input index,
     * where element j is the result map's value for key j, or null when that key is missing.
     * Client and service errors each run error separately, so both can fire. Without a connection
     * only a toast appears.
     */
    private void upLoadImages(final ArrayList<String> filesBeUpload) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            CommonUtils.upLoadMultiImages(filesBeUpload, new CommonUtils.MultiPicCallBack() {
                //发送弱引用防止内存泄漏问题
                WeakReference<Context> contextWeakReference = new WeakReference<Context>(NanJingDoctorDetailActivity.this);

                @Override
                public void resultCall(Map<Integer, String> list1) {
                    if (contextWeakReference.get() != null) {
                        JSONArray jsonArray = new JSONArray();
                        for (int j = 0; j < filesBeUpload.size(); j++) {
                            jsonArray.put(list1.get(j));
                        }
                        DissWeiXinLoading();
                        if (success != null) {
                            success.execute(jsonArray.toString());
                        }
                    }
                }

                @Override
                public void resultError(ClientException clientException, ServiceException serviceException) {
                    if (contextWeakReference.get() != null) {
                        DissWeiXinLoading();
                        if ((clientException != null) && (!TextUtils.isEmpty(clientException.getMessage())) && (error != null)) {
                            error.execute(clientException.getMessage());
                        }

                        if ((serviceException != null) && (!TextUtils.isEmpty(serviceException.getMessage())) && (error != null)) {
                            error.execute(serviceException.getMessage());
                        }
                    }
                }
            });
        } else {
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }
    }

    /**
     * Success callback for image uploads, replaced by each image or photo bridge call.
     */
    private JSFunction success;


    /**
     * 申请权限
     *
     * @param permission
     * @param rationale
     * @param requestCode
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When a rationale should be shown, a dialog explains first and requests only on OK;
        // cancelling requests nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(NanJingDoctorDetailActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }

    }


    /**
     * Without camera permission it asks with REQUEST_CAMERA_PERMISSION and the grant calls back
     * here. The output Uri is a FileProvider one from API 24 on, a file Uri below, and the
     * internal provider when storage is unmounted. A missing camera app is logged and the page
     * gets no answer.
     */
    protected void goCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.CAMERA, getString(R.string.mis_permission_rationale_camera), REQUEST_CAMERA_PERMISSION);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                Uri imageUri = null;
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //7.0及以上通过FileProvider提供Uri
                        imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".mis.fileprovider", mFileTemp);
                    } else {
                        //7.0以下直接使用文件Uri
                        imageUri = Uri.fromFile(mFileTemp);
                    }
                } else {
                    imageUri = InternalStorageContentProvider.CONTENT_URI;
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * One-shot title-width listener, re-added whenever the right button's visibility changes.
     */
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener;
    private JSFunction pickDateCallback;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Reads patient data from static fields of NanJingSynergismExpertActivity, so that screen must
     * have filled them first; the request runs on the thread pool with handler passed for the
     * reply that handleMessage reads as push_ok or push_fail.
     */
    private void pushTask() {
        showWeiXinLoading();
        mPublishTask = new PublishTask();
        mPublishTask.setCreator(MyApplication.getInstance().accountID);
        mPublishTask.setTasktype("12");
        mPublishTask.setExpert(expertId);
        mPublishTask.setAppeal(NanJingSynergismExpertActivity.appel);
        mPublishTask.setCarNumber(NanJingSynergismExpertActivity.idCardNumb);
        mPublishTask.setName(NanJingSynergismExpertActivity.patientName);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainNanJingpublishTask(mPublishTask, handler);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_member:
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(tasktype)) {
                    intent.putExtra("tasktype", tasktype);
                }
                intent.setClass(mContext, EditDoctorAndExpertListsActivity.class);
                intent.putExtra("taskid", taskId);
                startActivity(intent);
                break;
            case R.id.iv_history:
                Bundle m = new Bundle();
                m.putString("taskid", taskId);
                if (!TextUtils.isEmpty(tasktype)) {
                    m.putString("tasktype", tasktype);
                }
                m.putBoolean("history", true);
                m.putInt("taskStatus", 6);
                TeamMessageActivity.startWithBundle3(NanJingDoctorDetailActivity.this, tid, m, SessionHelper.getCheckreportCustomization(), null, null, 4);
                break;
            case R.id.send_btn:
                if (!TextUtils.isEmpty(comefrom) && comefrom.equals("add")) {
                    showWeiXinLoading();
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            // The role list holds the single value 3; both values are passed to
                            // NetTool as given.
                            String taskid = intent1.getStringExtra(NanJingExpertTeamActivity.FROM_TASKID);
                            List<Integer> list = new ArrayList<>();
                            list.add(3);
                            String doctorId = getIntent().getStringExtra("doctorId");
                            NetTool.getInstance().addDoctorToTaskForNanjing(MyApplication.getInstance().accountID, taskid, doctorId, "2", list, handler);
                        }
                    });
                } else if (!TextUtils.isEmpty(comefrom) && comefrom.equals("edit")) {
                    showWeiXinLoading();
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            List<Integer> list = new ArrayList<>();
                            list.add(3);
                            String taskid = intent1.getStringExtra(NanJingExpertTeamActivity.FROM_TASKID);
                            NetTool.getInstance().changeTaskExpertFornanjing(taskid, expertId, handler);
                        }
                    });
                } else {
                    pushTask();
                }

                break;
            case R.id.tv_right:
                // Supplement mode opens its screen and then falls through to the checks below;
                // without the improve title or a PDF address nothing more happens.
                if (displaySupplementDoc) {
                    goSupplementDocForYuYue();
                }
                if (mTitle.getText().equals(getString(R.string.task_doc_improve))) {
                    // Reads the page's data first and shows the popup only when it parses, since
                    // parseJson fills the summary the popup's items use.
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
                    break;
                }
                // The button stays disabled until taskEnd re-enables it.
                if (!TextUtils.isEmpty(pdfUrl)) {
                    tvRight.setClickable(false);
                    checkPermission();
                }
                break;
        }
    }

    private void goSupplementDocForYuYue() {
        Intent improveIntent = new Intent();
        improveIntent.setClass(this, ImproveInfoActivityForSubei.class);
        improveIntent.putExtra("MEDICALNO", medicalNo);
        improveIntent.putExtra("CHECKID", checkId);
        improveIntent.putExtra("FORYUYUE", true);
        startActivityForResult(improveIntent, SUPPLEMENTFORYUYUEREQUESTCODE);
    }

    /**
     * baseinfo is required or getJSONObject throws. Each base field is kept only when present,
     * non-empty and not the text "null". From medical, the first entry by this hospital and doctor
     * becomes the summary: with origin "1" any such entry, otherwise one whose oldtaskid equals
     * taskId. Summary fields are cleared first, so no match leaves them null.
     */
    private void parseJson() throws JSONException {
        JSONObject object = new JSONObject(initalData);
        JSONObject baseinfo = object.getJSONObject("baseinfo");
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
            String source = baseinfo.getString("shospital");
            if (!TextUtils.isEmpty(source) && !source.equals("null")) {
                patientBaseInfo.setHospitalid(source);
            }
        }
        if (baseinfo.has("origin")) {
            String origin = baseinfo.getString("origin");
            if (!TextUtils.isEmpty(origin) && !origin.equals("null")) {
                patientBaseInfo.setOrigin(origin);
            }
        }
        if (object.has("medical")) {
            JSONArray medical = object.getJSONArray("medical");
            summaryDataId = null;
            summaryText = null;
            summaryAddTime = null;
            summaryDoctorName = null;
            summaryPics = null;
            if (medical.length() > 0) {
                int j = 0;
                for (int i = 0; i < medical.length(); i++) {
                    JSONObject jsonObject = medical.getJSONObject(i);

                    if ("1".equals(patientBaseInfo.getOrigin()) && jsonObject.optString("hospitalid").equals(MyApplication.getInstance().hospitalId) && jsonObject.optString("doctorid").equals(MyApplication.getInstance().accountID)) {
                        summaryDataId = jsonObject.getString("dataid");
                        summaryText = jsonObject.getString("text");
                        summaryAddTime = jsonObject.getString("addtime");
                        summaryDoctorName = jsonObject.getString("doctorname");
                        JSONArray pic = jsonObject.getJSONArray("images");
                        summaryPics = new ArrayList<String>();
                        while (j < pic.length()) {
                            summaryPics.add(pic.getString(j));
                            j++;
                        }
                        return;
                    }
                    // Every entry reached here must have oldtaskid, or getString throws and the
                    // popup is not shown.
                    if (jsonObject.getString("oldtaskid").equals(taskId) && jsonObject.optString("hospitalid").equals(MyApplication.getInstance().hospitalId) && jsonObject.optString("doctorid").equals(MyApplication.getInstance().accountID)) {
                        summaryDataId = jsonObject.getString("dataid");
                        summaryText = jsonObject.getString("text");
                        summaryDoctorName = jsonObject.getString("doctorname");
                        summaryAddTime = jsonObject.getString("addtime");
                        JSONArray pic = jsonObject.getJSONArray("images");
                        summaryPics = new ArrayList<String>();
                        while (j < pic.length()) {
                            summaryPics.add(pic.getString(j));
                            j++;
                        }
                        return;

                    }

                }
            }
        }
    }

    /**
     * Valid means non-empty and parseable as a JSON object; an array or text fails.
     */
    private boolean dataIsValid() {
        boolean valid;
        if (!TextUtils.isEmpty(initalData)) {
            try {
                new JSONObject(initalData);
                valid = true;
            } catch (JSONException e) {
                valid = false;
                e.printStackTrace();
            }
        } else {
            valid = false;

        }
        return valid;
    }

    @Override
    public void onItemClick(int position) {
        // While refreshing, the cached summary may be stale, so no editor opens.
        if (refreshing) {
            CommonUtils.showToast(this, getString(R.string.page_in_refreshing));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("taskid", taskId);
        intent.putExtra("forTransfer", true);
        switch (position) {
            case 0:
                intent.setClass(this, AddImageCheckActivity.class);
                startActivityForResult(intent, IMPROVEIMAGEREQUESTCODE);
                break;
            case 1:
                // An existing summary opens editable in the detail screen; otherwise
                // ImproveInfoActivity starts a new one with dataid "0" plus any cached text and
                // pictures.
                if (summaryDataId != null) {
                    CheckItem summary = new CheckItem();
                    summary.setDataId(summaryDataId);
                    summary.setText(summaryText);
                    summary.setPics(summaryPics);
                    summary.setDoctorName(summaryDoctorName);
                    summary.setAddTimeStrFormat(summaryAddTime);
                    summary.setType("medical");
                    summary.setEditable(true);
                    intent.putExtra("checkItemBean", summary);
                    intent.setClass(this, ViewCheckDetailActivity.class);
                } else {
                    if (summaryDataId == null) {
                        intent.putExtra("dataid", "0");
                    } else {
                        intent.putExtra("dataid", summaryDataId);
                    }
                    if (summaryText != null) {
                        intent.putExtra("text", summaryText);
                    }
                    if (summaryPics != null) {
                        intent.putExtra("pics", summaryPics);
                    }
                    intent.putExtra("type", "medical");
                    intent.setClass(this, ImproveInfoActivity.class);
                }
                startActivityForResult(intent, IMPROVESUMMARYREQUESTCODE);
                break;
            case 2:
                intent.putExtra("type", "check");
                intent.setClass(this, CheckNewActivity.class);
                startActivityForResult(intent, IMPROVEINSPECTIONREQUESTCODE);
                break;
        }
    }


    /**
     * Finish reads the wheel, which fires onOptionsSelect and the page callback, then dismisses;
     * cancel only dismisses, so the callback does not run.
     */
    private void initOptionsPickerView() {
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (optionPickCallback != null) {
                    optionPickCallback.execute(String.valueOf(options1));
                }
            }
        })

                .setLayoutRes(R.layout.pickerview_custom_options_common, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvPickerTitle = (TextView) v.findViewById(R.id.tv_pick_title);
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvOptions.dismiss();
                            }
                        });
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvOptions.returnData();
                                pvOptions.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(getResources().getColor(R.color.view_line_item))
                .setLineSpacingMultiplier(2)
                .setOutSideCancelable(true)
                .setContentTextSize(16)
                .build();
    }

    /**
     * The wheel opens on today. The lower bound is the fixed value set on startDate; the upper
     * bound is the last day of the current year, as Calendar months count from 0 and 11 is the
     * last.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);

        //时间选择器
        pvCustomLunar = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Without isConfirm (a tab tap) the wheel's date is stored for the open tab and
                // the other tab opens. With isConfirm (finish) the date is stored, then checked:
                // no end date shows a toast, an end before the start shows another, and otherwise
                // both are formatted yyyy/MM/dd, handed to the page and the picker closes.
                // Example: finish on the start tab with no end picked shows the choose-end toast.
                if (isConfirm) {
                    if (startDateIndicator.getVisibility() == View.VISIBLE) {
                        updateStartDateUserChoose(date);
                    } else {
                        updateEndDateUserChoose(date);
                    }
                    if (endDateUserChoose == null) {
                        isConfirm = false;
                        CommonUtils.showToast(NanJingDoctorDetailActivity.this, getString(R.string.choose_end_date));
                    } else if (endDateUserChoose.compareTo(startDateUserChoose) < 0) {
                        isConfirm = false;
                        CommonUtils.showToast(NanJingDoctorDetailActivity.this, getString(R.string.end_date_can_less_than_start_date));
                    } else {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        String startDate = simpleDateFormat.format(startDateUserChoose);
                        String endDate = simpleDateFormat.format(endDateUserChoose);
                        if (pickDateCallback != null) {
                            pickDateCallback.execute(startDate, endDate);
                        }
                        pvCustomLunar.dismiss();
                    }

                } else {
                    if (startDateIndicator.getVisibility() == View.VISIBLE) {
                        updateStartDateUserChoose(date);
                        switchTab(false);
                    } else {
                        updateEndDateUserChoose(date);
                        switchTab(true);
                    }
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        RelativeLayout rlStart = (RelativeLayout) v.findViewById(R.id.rl_start);
                        RelativeLayout rlEnd = (RelativeLayout) v.findViewById(R.id.rl_end);
                        tvStartDateLable = (TextView) v.findViewById(R.id.tv_start);
                        tvEndDateLable = (TextView) v.findViewById(R.id.tv_end);
                        startDateIndicator = v.findViewById(R.id.v_start_date_indicator);
                        endDateIndicator = v.findViewById(R.id.v_end_date_indicator);
                        // Tapping an inactive tab reads the wheel for the active one, and
                        // onTimeSelect then switches to the tapped tab; tapping the active tab
                        // does nothing.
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
                                // isConfirm must be set before returnData, because onTimeSelect
                                // reads it to decide between validating and switching tabs.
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
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    /**
     * Stored as copies, so later changes to the caller's Date do not alter the chosen value.
     */
    private void updateEndDateUserChoose(Date endDate) {
        endDateUserChoose = (Date) endDate.clone();
    }

    private void updateStartDateUserChoose(Date startDate) {
        startDateUserChoose = (Date) startDate.clone();
    }

    /**
     * Darkens the active label, greys the other, shows the active indicator and moves the wheel to
     * that tab's date. The end tab falls back from the chosen end to the page's end date, which it
     * adopts as the choice, and then to today. Resets isConfirm.
     */
    private void switchTab(boolean showStartDate) {
        isConfirm = false;
        if (showStartDate) {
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
            } else if (currentEndDate != null) {
                updateEndDateUserChoose(currentEndDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDateUserChoose);
                pvCustomLunar.setDate(calendar);
            } else {
                pvCustomLunar.setDate(Calendar.getInstance());
            }
        }
    }

    /**
     * Below API 23 the permission is granted at install, so the download starts directly.
     */
    private void checkPermission() {
        boolean permission = CommonUtils.hasSelfPermissions(this, permissions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permission) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        SAVEFILEPERMISSION);
            } else {
                startDownload();
            }
        } else {
            startDownload();
        }
    }


    /**
     * Reads doctorToken from shared preferences and passes it to the page's tokenInfo().
     */
    @Override
    public void getToken() {
        JSONObject object = new JSONObject();
        try {
            object.put("token", SharedPreferencesUtil.getShareString("doctorToken", DemoCache.getContext()));
            mWebView.loadUrl("javascript:tokenInfo(" + object.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void checkSavePicPermission() {
        boolean permission = CommonUtils.hasSelfPermissions(this, permissions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permission) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        SAVEPICPERMISSION);
            } else {
                savePic();
            }
        } else {
            savePic();
        }
    }

    /**
     * Downloads on a new thread and reports on the UI thread; nothing happens when no image
     * address was captured.
     */
    private void savePic() {
        if (TextUtils.isEmpty(webSavePicUrl)) return;
        
        new Thread(() -> {
            Uri uri = ImageDownloader.downloadAndSaveToGallery(this, webSavePicUrl);
            runOnUiThread(() -> {
                if (uri != null) {
                    // 保存成功
                    Toast.makeText(this, "图片保存成功", Toast.LENGTH_SHORT).show();
                    Log.d("ImageDownloader", "Saved URI: " + uri.toString());
                } else {
                    // 保存失败
                    Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }
    /**
     * Copies the file into savePicPath under the current millisecond time with .png, then
     * broadcasts a media scan so galleries list it; a missing source or destroyed activity stops
     * the copy.
     */
    private void saveToPhone(final File webPicSource) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {

                @Override
                public void run() {
                    if (isDestroyed()) {
                        return;
                    }
                    if ((webPicSource == null) || (!webPicSource.exists())) {
                        return;
                    }
                    final File targetFile = new File(AppConstants.savePicPath, new Date().getTime() + ".png");
                    CommonUtils.copyfile(webPicSource, targetFile, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent albumIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri build = Uri.fromFile(targetFile);
                            albumIntent.setData(build);
                            sendBroadcast(albumIntent);// 通知相册更新
                            CommonUtils.showToast(NanJingDoctorDetailActivity.this, getString(R.string.update_success) + targetFile.getAbsolutePath(), false);
                        }
                    });


                }

            });

        } else {
            CommonUtils.showToast(NanJingDoctorDetailActivity.this, "保存失败外部存储未挂载");
        }
    }


    /**
     * The file name is the last path segment of pdfUrl, so "a/b/c.pdf" saves as c.pdf.
     * setPassIfAlreadyCompleted(false) downloads again even when a finished copy exists, and
     * automatic UI-thread callbacks let taskEnd touch views.
     */
    private void startDownload() {
        showWeiXinLoading();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String[] splitStr = pdfUrl.split("/");
            String fileName = splitStr[splitStr.length - 1];
            new DownloadTask.Builder(pdfUrl, new File(AppConstants.savePdfPath))
                    .setFilename(fileName)
                    .setPassIfAlreadyCompleted(false)
                    .setAutoCallbackToUIThread(true)
                    .build().enqueue(new DownloadListener() {
                @Override
                public void taskStart(@NonNull DownloadTask task) {
                }

                @Override
                public void connectTrialStart(@NonNull DownloadTask task,
                                              @NonNull Map<String, List<String>> requestHeaderFields) {
                }

                @Override
                public void connectTrialEnd(@NonNull DownloadTask task,
                                            int responseCode,
                                            @NonNull Map<String, List<String>> responseHeaderFields) {
                }

                @Override
                public void downloadFromBeginning(@NonNull DownloadTask task,
                                                  @NonNull BreakpointInfo info,
                                                  @NonNull ResumeFailedCause cause) {
                }

                @Override
                public void downloadFromBreakpoint(@NonNull DownloadTask task,
                                                   @NonNull BreakpointInfo info) {
                }

                @Override
                public void connectStart(@NonNull DownloadTask task,
                                         int blockIndex,
                                         @NonNull Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectEnd(@NonNull DownloadTask task,
                                       int blockIndex,
                                       int responseCode,
                                       @NonNull Map<String, List<String>> responseHeaderFields) {
                }

                @Override
                public void fetchStart(@NonNull DownloadTask task,
                                       int blockIndex,
                                       long contentLength) {
                }

                @Override
                public void fetchProgress(@NonNull DownloadTask task,
                                          int blockIndex,
                                          long increaseBytes) {

                }

                @Override
                public void fetchEnd(@NonNull DownloadTask task,
                                     int blockIndex,
                                     long contentLength) {

                }

                // Completion shows the saved path; any other end shows the cause's message when
                // there is one.
                @Override
                public void taskEnd(@NonNull DownloadTask task,
                                    @NonNull EndCause cause,
                                    @Nullable Exception realCause) {
                    if (isDestroyed()) {
                        return;
                    }
                    tvRight.setClickable(true);
                    DissWeiXinLoading();

                    if (cause.equals(EndCause.COMPLETED)) {
                        CommonUtils.showToast(NanJingDoctorDetailActivity.this, getString(R.string.update_success) + task.getFile().getAbsolutePath());
                    } else {
                        String message = realCause != null ? realCause.getMessage() : null;

                        if (!TextUtils.isEmpty(message)) {
                            CommonUtils.showToast(NanJingDoctorDetailActivity.this, message, true);
                        }
                    }
                }
            });

        } else {
            CommonUtils.showToast(NanJingDoctorDetailActivity.this, getString(R.string.cannot_download_unmount));
        }
    }

    /**
     * A null bean from empty data does nothing; otherwise the record lookup starts on the UI
     * thread.
     */
    @Override
    public void gohealthRecord(String value) {
        Gson gson = new Gson();
        H5Bean bean = gson.fromJson(value, H5Bean.class);

        if (bean != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        goToJianKangDangAn(bean.getMedicalno(), bean.getHospitalid());
                    }
                }
            });

        }
    }

    /**
     * Logs in to the records service by medical number and hospital id, then opens WebviewActivity
     * on a records address built from the response: patient name, client id, area, card number,
     * and a token of the token type, a space and the access token. A null data shows the response
     * message instead.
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
                    public void onNext(ResponseBase<LoginClientBean> data) {
                        DissWeiXinLoading();

                        if (data.getData() != null) {
                            Intent i = new Intent();
                            i.setClass(mContext, WebviewActivity.class);
                            String s = "https://records.clinic.example/patientRecords?name="
                                    + data.getData().getPatientName() + "&clientId="
                                    + data.getData().getClientId() + "&isDoctor=1&city=" + data.getData().getArea() + "&cardNo="
                                    + data.getData().getCardNumber() + "&token=" + data.getData().getToken_type() + " "
                                    + data.getData().getAccess_token();

                            i.putExtra(WebviewActivity.URL_PATH,s);
                            i.putExtra("needadjustsize",true);
                            i.putExtra("hidenav",true) ;
                            i.putExtra("NEEDHIDE",true);
                            mContext.startActivity(i);
                        } else {
                            ToastUtils.showText(NanJingDoctorDetailActivity.this, data.getMsg());
                        }

                    }
                });
    }

    /**
     * Saves the current display language and releases the speech dialog and recognizer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalManageUtil.saveSelectLanguage(this,LocalManageUtil.getRealdisplayLanguageStr(this));
        if (iatDialog != null) {
            iatDialog.dismiss();
        }
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }

    /**
     * Wraps the base context with the chosen locale and then ViewPump, so resources resolve in the
     * selected language and views inflate through Calligraphy.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));
    }


}
