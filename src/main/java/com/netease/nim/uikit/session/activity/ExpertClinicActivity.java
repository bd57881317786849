/*
 * Lets a doctor write, save as a draft and submit an expert opinion for one consultation task,
 * with optional signature, voice input and face-interview fields. The task id and type come from
 * the launching intent. processLogic loads the task in one of two ways: for type "35" a
 * Retrofit/RxJava call whose reply paraseTempData maps into an ImproveTaskDocumentBean, and for
 * other types a NetTool call on a pool thread that posts the bean back to mHandler. Both routes
 * end in initOverlayoutUI, which asks for the online draft and fills the form. Submission picks an
 * endpoint by task type, and leaving with changed text offers a draft save. UI callbacks write the
 * shared fields bean, jsonObj, issignature and the face values, and later background tasks read
 * them.
 */
package com.netease.nim.uikit.session.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.ExpertopinionBean;
import com.gartaro.mingjiaonline_doctor.db.bean.FaceInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.FuYouAddOpinionBean;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.TaskDetail;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog2;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One onClick serves the back row, the voice icon, the interview-time field and the submit button,
 * and it dispatches on the view id.
 */
public class ExpertClinicActivity extends BaseActivity implements View.OnClickListener {
    public View view;
    private ImproveTaskDocumentBean bean;
    private TextView desc_tv;
    private TextView content_tv;
    private SwipeRefreshLayout swipeRefreshView;
    private String taskId;
    private String tasktype;
    private EditText inputClinicResult;

    private TextView tv_expert_summit_clinic_result;
    /**
     * These are the what codes that NetTool replies carry into mHandler. handleMessage switches on
     * them, so a reply with any other code is ignored apart from the loading dialog being hidden.
     */
    public static final int get_task_info_ok = 2;
    public static final int get_task_info_fail = 3;
    /**
     * sumitExpertopinion posts this 15 seconds ahead. Any other message reaching mHandler first
     * removes it, so it only arrives when no reply came in time.
     */
    public static final int TIME_OUT = 6;
    public static final int save_success = 11;
    public static final int save_fail = 12;
    public static final int ADD_CASE_SUCCESS = 15;
    public static final int ADD_CASE_FAIL = 16;
    /**
     * This is the draft payload, with a single "expertopinion" key. It is assigned on the main
     * thread just before saveInfoOnline, and the pool task reads it when it runs, not when it is
     * queued.
     */
    private JSONObject jsonObj;
    private LinearLayout remind_ll;
    /**
     * These are the reply codes for the online-draft read that getDraftOnline starts.
     */
    public static final int get_draft_success = 13;
    public static final int get_draft_fail = 14;
    /**
     * These are the draft field names requested from the server. getDraftOnline rebuilds the list
     * each time with only "expertopinion".
     */
    private ArrayList<String> keys;
    private ConfirmCancelAlertDialog2 mConfirmDialog;
    private Toast mToast;
    /**
     * This holds speech-recognition fragments keyed by their "sn" value. The LinkedHashMap keeps
     * arrival order, and a repeated sn replaces the earlier fragment in place.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private ScrollView myScrollView;
    private Date SelectDateReturn;
    private CheckBox diagnosisCheck, autograph_ck;
    private LinearLayout all_detail_ll, face_ll;
    private TextView time_ed;
    private EditText price_ed, address_ed;
    /**
     * isface is "1" while the face-interview box is checked and "0" otherwise. facetime holds
     * epoch seconds as a decimal string, and all three face values are sent with every non-type-1
     * submission, even when empty.
     */
    private String isface = "0",faceaddress="",facetime="",faceprice="";
    private TextView remind_tv;
    private List<FaceInfo> faceInfoList;
    private TextView mLastConclusionDate;
    private String expertopinionStr;
    /**
     * This is the baseline text that onKeyDown compares against the field to decide whether
     * leaving needs a draft prompt.
     */
    private String oldResultStr = "";
    /**
     * When this language code equals 1, initOverlayoutUI uses the phrasing that places the time
     * mid-sentence and appends has_submit_advice. Any other value uses the short form with the
     * time at the end.
     */
    private int setLanguageLocaleStr;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. So every case below may touch views, even for messages sent from pool
     * threads.
     */
    private Handler mHandler = new Handler() {
        // These fields belong to the handler, not the activity. Its expertopinionStr is distinct
        // from the activity field of the same name and holds the server's "caseDesText" value.
        private String addtime;
        private String dataid;
        // This is set once a submission succeeds. The draft-clearing save that follows also
        // replies save_success, and the flag stops that reply from calling onBackPressed, which
        // would set RESULT_CANCELED and finish before the delayed RESULT_OK.
        private boolean submitSucceeded;
        private String expertopinionStr;

        @Override
        public void handleMessage(Message msg) {
            // Any real reply cancels the pending submit timeout. A TIME_OUT message itself then
            // only hides the loading dialog, because the switch has no case for it.
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            // The loading dialog is hidden only while the activity is alive, so no window work
            // happens during teardown.
            if (!isFinishing()) {
                dissWeiXinLoading();
            }
            switch (msg.what) {
                case ADD_CASE_SUCCESS:
                    submitSucceeded = true;
                    // After a successful submit the online draft is overwritten with an empty
                    // opinion, so the next visit does not reload stale text. The reply to this
                    // save is ignored because of submitSucceeded.
                    jsonObj = new JSONObject();
                    try {
                        jsonObj.put("expertopinion", "");
                        saveInfoOnline();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Bundle b = msg.getData();
                    expertopinionStr = b.getString("caseDesText");
                    addtime = b.getString("addtime");
                    dataid = (String) msg.obj;
                    Toast.makeText(mContext, getString(R.string.submmit_success), Toast.LENGTH_SHORT).show();
                    // The result is delivered 300 ms later from a main-thread Handler. This lets
                    // the success toast appear before finish.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("expertopinionStr", expertopinionStr);//诊间结论
                            intent.putExtra("dataid", dataid);   //资料id
                            intent.putExtra("addtime", addtime);
                            intent.putExtra("isface", isface);
                            // When face interview is on, the first FaceInfo from the loaded task
                            // is updated with the current values and returned. If the task had
                            // none, a fresh FaceInfo carries the values instead.
                            if (isface.equals("1")) {
                                if (faceInfoList != null && faceInfoList.size() > 0) {
                                    faceInfoList.get(0).setAddress(faceaddress);
                                    faceInfoList.get(0).setFaceprice(faceprice);
                                    faceInfoList.get(0).setFacetime(facetime);
                                    intent.putExtra("faceInfo", faceInfoList.get(0));
                                } else {
                                    FaceInfo faceInfo = new FaceInfo();
                                    faceInfo.setAddress(faceaddress);
                                    faceInfo.setFaceprice(faceprice);
                                    faceInfo.setFacetime(facetime);
                                    intent.putExtra("faceInfo", faceInfo);
                                }
                            }
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    }, 300);//延迟返回结果并关闭页面

                    break;
                case ADD_CASE_FAIL:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Pull-to-refresh is stopped and then disabled, so the task cannot be reloaded
                // over the form. A null bean leaves the form empty and the submit button
                // invisible.
                case get_task_info_ok:
                    //处理成功的逻辑
                    swipeRefreshView.setRefreshing(false);
                    swipeRefreshView.setEnabled(false);
                    myScrollView.setVisibility(View.VISIBLE);
                    bean = (ImproveTaskDocumentBean) msg.obj;
                    LogUtil.e("face", "--------" + String.valueOf(bean));
                    if (bean != null) {
                        initOverlayoutUI(bean);
                    }
                    break;
                case get_task_info_fail:
                    swipeRefreshView.setRefreshing(false);
                    break;
                // A draft save started by the back prompt lands here and leaves the screen,
                // returning the current text as "suggestion".
                case save_success:
                    if (!submitSucceeded) {
                        onBackPressed();
                    }
                    break;
                case save_fail:
                    CommonUtils.showToast(ExpertClinicActivity.this, (String) msg.obj);
                    break;
                // The draft reply always arrives after initOverlayoutUI has returned, because both
                // run on the main thread. A non-empty draft therefore replaces the opinion text
                // loaded from the task and shows the reminder row.
                case get_draft_success:
                    Bundle bundle = msg.getData();
                    draftStr = bundle.getString("expertopinion");

                    if (!TextUtils.isEmpty(draftStr)) {
                        inputClinicResult.setText(draftStr);
                        inputClinicResult.setSelection(draftStr.length());
                        remind_ll.setVisibility(View.VISIBLE);
                    } else {
                        remind_ll.setVisibility(View.GONE);
                    }

                    break;
                case get_draft_fail:
                    break;
                case 65536:
                    Toast.makeText(mContext, getString(R.string.server_data_parse_exception), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Fills the form from a loaded task; it expects a non-null bean with a non-null task type. It
     * first starts the draft request, then shows the submit button, restores the signature box,
     * copies the existing opinion and face data, and builds the "last conclusion" label.
     */
    private void initOverlayoutUI(ImproveTaskDocumentBean bean) {
        getDraftOnline();
        tv_expert_summit_clinic_result.setVisibility(View.VISIBLE);
        // setListener wrote this preference from the account's signature URL as "0" or "1". Any
        // other stored value leaves the checkbox as it is.
        issignature = SharedPreferencesUtil.getShareString("issignature_" + MyApplication.getInstance().accountID, this);
        if (issignature.equals("0")) {
            autograph_ck.setChecked(false);
        } else if (issignature.equals("1")) {
            autograph_ck.setChecked(true);
        }

        // The face area is hidden for every task type, since both branches set GONE.
        if (bean.getTasktype().equals("3")) {
            face_ll.setVisibility(View.GONE);
        } else {
            //面谈区域暂时隐藏
            face_ll.setVisibility(View.GONE);
        }
        // The bean's opinion is copied only when the intent carries no "suggestion" extra.
        // suggestionStr then becomes the baseline onKeyDown uses when there is no draft.
        if (TextUtils.isEmpty(getIntent().getStringExtra("suggestion"))) {
            suggestionStr = bean.getExpertopinion();
            inputClinicResult.setText(suggestionStr);
        }
        faceInfoList = bean.getFaceInfo();
        // Checking diagnosisCheck here fires its listener, which sets isface to "1" and shows the
        // details. facetime must be an int-range decimal number of seconds, or Integer.parseInt
        // throws.
        if (faceInfoList != null && faceInfoList.size() > 0) {
            diagnosisCheck.setChecked(true);
            isface = "1";
            all_detail_ll.setVisibility(View.VISIBLE);
            facetime = faceInfoList.get(0).getFacetime().trim();
            address_ed.setText(faceInfoList.get(0).getAddress());
            if (!TextUtils.isEmpty(facetime)){
                time_ed.setText(dateToString(transForDate(Integer.parseInt(facetime))));
            }
            price_ed.setText(faceInfoList.get(0).getFaceprice());
        }
        inputClinicResult.setSelection(inputClinicResult.getText().length());
        // Without an existing opinion the date label is hidden and the button keeps its submit
        // text. Otherwise the label names "you" when the opinion's doctor id equals the logged-in
        // account, or that doctor's name otherwise, and the button switches to modify.
        if (TextUtils.isEmpty(bean.getExpertopinion())) {
            mLastConclusionDate.setVisibility(View.GONE);
        } else {
            DoctorInfo doctorInfo = bean.getExpertopinionDoctorBean();
            if (doctorInfo != null) {
                if (doctorInfo.getDoctorid().equals(MyApplication.getInstance().accountID)) {
                    if (setLanguageLocaleStr == 1) {
                        mLastConclusionDate.setText(getString(R.string.you_have_been) + bean.getExpertopinionAddTime() + getString(R.string.has_submit_advice));
                    } else {
                        mLastConclusionDate.setText(getString(R.string.you_have_been_new) + "  " + bean.getExpertopinionAddTime());
                    }

                } else {
                    if (setLanguageLocaleStr == 1) {
                        mLastConclusionDate.setText(doctorInfo.getTrueName() + getString(R.string.have_been) + bean.getExpertopinionAddTime() + getString(R.string.has_submit_advice));
                    } else {
                        mLastConclusionDate.setText(doctorInfo.getTrueName() + "  " + getString(R.string.other_have_been) + "  " + bean.getExpertopinionAddTime());
                    }

                }
            }
            remind_tv.setText(R.string.draft_status_save);
            tv_expert_summit_clinic_result.setText(R.string.modify);
        }
    }

    private RecognizerDialog iatDialog;
    private String issignature;
    private String draftStr;

    /**
     * This always shows the loading dialog. It requests the draft only for task types other than
     * "35", and the reply arrives later as get_draft_success or get_draft_fail on mHandler.
     */
    private void getDraftOnline() {
        keys = new ArrayList<>();
        keys.add("expertopinion");
        showWeiXinLoading();
        //任务类型35不读取线上草稿
        if (!TextUtils.equals(tasktype, "35")) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // This runs on a pool thread and reads bean and keys at run time. Both must
                    // stay assigned until the request is made.
                    NetTool.getInstance().getExpertDoctorDraftOnline(bean.getTaskid(), MyApplication.getInstance().accountID, bean.getTasktype(), keys, mHandler);
                }
            });
        }
    }

    /**
     * processLogic needs taskId and tasktype from here, and the views from findViewById.
     * BaseActivity must therefore call this hook before those.
     */
    @Override
    protected void loadViewLayout() {
        // tasktype may be null when the intent lacks it. Every later comparison uses TextUtils or
        // a null check on it, except the bean-based checks.
        setContentView(R.layout.activity_expert_clinic_result);
        taskId = getIntent().getStringExtra("taskid");
        tasktype = getIntent().getStringExtra("tasktype");
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);
    }

    @Override
    protected void findViewById() {
        remind_tv = (TextView) findViewById(R.id.remind_tv);
        remind_ll = (LinearLayout) findViewById(R.id.remind_ll);
        autograph_ck = (CheckBox) findViewById(R.id.autograph_ck);
        address_ed = (EditText) findViewById(R.id.address_ed);
        time_ed = (TextView) findViewById(R.id.time_ed);
        face_ll = (LinearLayout) findViewById(R.id.face_ll);
        price_ed = (EditText) findViewById(R.id.price_ed);
        all_detail_ll = (LinearLayout) findViewById(R.id.all_detail_ll);
        diagnosisCheck = (CheckBox) findViewById(R.id.diagnosisCheck);
        inputClinicResult = (EditText) findViewById(R.id.et_expert_input_clinic_result);
        inputClinicResult.setSelection(inputClinicResult.getText().length());
        mLastConclusionDate = (TextView) findViewById(R.id.tv_last_conclusion_date);
        // The face details start hidden, and the submit button starts invisible. initOverlayoutUI
        // makes the button visible once a bean exists, so onClick cannot reach bean.getTasktype()
        // while bean is null.
        all_detail_ll.setVisibility(View.GONE);
        tv_expert_summit_clinic_result = (TextView) findViewById(R.id.tv_expert_summit_clinic_result);
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.srl);
        tv_expert_summit_clinic_result.setVisibility(View.INVISIBLE);
        swipeRefreshView.setColorSchemeResources(R.color.ui_background);
        myScrollView = (ScrollView) findViewById(R.id.myScrollView);

    }

    private String signUrl;

    /**
     * Before any request, this looks up the account's signature URL. It uses the in-memory user
     * name, falling back to the stored "username" preference, and records "1" or "0" under the
     * per-account issignature key for initOverlayoutUI to read.
     */
    @Override
    protected void setListener() {
        //网络请求之前需要判断之后是否有设置医生签名

        String userName = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(userName)) {
            userName = SharedPreferencesUtil.getShareString("username", this);
        }
        AccountInfo accountInfo = AccountInfoDbHelper.getInstance().getAccountInfo(userName, this);
        if (accountInfo != null) {
            signUrl = accountInfo.getSignature();
        }
        if (TextUtils.isEmpty(signUrl)) {
            SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, "0", this);
        } else {
            SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, "1", this);
        }
        tv_expert_summit_clinic_result.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.iv_voice).setOnClickListener(this);
        time_ed.setOnClickListener(this);
        // Unchecking clears the three face values, so a later submit sends empty strings rather
        // than stale ones.
        diagnosisCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    all_detail_ll.setVisibility(View.VISIBLE);
                    isface = "1";
                } else {
                    all_detail_ll.setVisibility(View.GONE);
                    isface = "0";
                    faceprice = "";
                    facetime = "";
                    faceaddress = "";
                }
            }
        });
        // The isPressed guard limits this to real taps. Programmatic setChecked calls, from
        // initOverlayoutUI, onActivityResult and the revert below, do not change issignature or
        // the preference.
        autograph_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        // Without a signature the box cannot be checked. The sign dialog opens,
                        // and the box is unchecked again before the preference is written.
                        if (TextUtils.isEmpty(signUrl)) {
                            showSignDialog();
                            autograph_ck.setChecked(false);
                            return;
                        }
                        issignature = "1";

                    } else {
                        issignature = "0";
                    }
                    SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, issignature, ExpertClinicActivity.this);
                }
            }
        });
    }

    /**
     * Builds the sign prompt once and reuses it. The window is pinned to the top, offset by a
     * quarter of the display height; on a 2000 px display y is 500. Confirming opens the local
     * sign page in WebviewActivity with request code TOSIGN, and onActivityResult handles its
     * answer.
     */
    public void showSignDialog() {
        if (signDialog == null) {
            view = LayoutInflater.from(this).inflate(R.layout.submit_dialog, null);
            content_tv = (TextView) view.findViewById(R.id.content_tv);
            desc_tv = (TextView) view.findViewById(R.id.desc_tv);
            content_tv.setText(R.string.no_set_sign);
            desc_tv.setText(R.string.set_sign);
            signDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                }
            });
            view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                }
            });
            view.findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (signDialog != null && signDialog.isShowing() && !isFinishing()) {
                        signDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("appName", getString(R.string.sign));
                    intent.putExtra(WebviewActivity.URL_PATH, "file:///android_asset/sign/index.html");
                    intent.putExtra("showLoading", false);
                    intent.putExtra("signUrl", signUrl);
                    intent.setClass(ExpertClinicActivity.this, WebviewActivity.class);
                    startActivityForResult(intent, TOSIGN);
                }
            });
            signDialog.setCanceledOnTouchOutside(false);
            signDialog.setContentView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = signDialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            wl.y = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
            // 设置显示位置
            window.setAttributes(wl);
            signDialog.setCanceledOnTouchOutside(true);
        } else {
            // A dialog that is already showing is dismissed before show is called again, so it is
            // redisplayed rather than stacked.
            if (signDialog.isShowing() && !isFinishing()) {
                signDialog.dismiss();
            }
        }
        signDialog.show();
    }

    private Dialog signDialog;
    /**
     * This is the request code shared by startActivityForResult in showSignDialog and the switch
     * in onActivityResult.
     */
    private static final int TOSIGN = 7;

    /**
     * Starts loading the task with the refresh spinner on. Type "35" uses getTempData, while the
     * others pick a NetTool loader on a pool thread: "1", "12", "14" and "28" each have their own,
     * "29" and "30" share one, and null or any other type uses the default. It also creates mToast
     * and iatDialog, which showTip and recordVoice rely on.
     */
    @Override
    protected void processLogic() {
        myScrollView.setVisibility(View.VISIBLE);
        swipeRefreshView.setRefreshing(true);
        if (TextUtils.equals(tasktype, "35")) {
            getTempData();
        } else {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(tasktype) && tasktype.equals("1")) { //院内会诊
                        NetTool.getInstance().getChatActivityTempData1(taskId, mHandler);
                    } else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("12")) {
                        NetTool.getInstance().getChatActivityTempDataNanjing(taskId, mHandler);
                    } else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("14")) {
                        NetTool.getInstance().getChatActivityTempDataRemoteClinic(taskId, mHandler);
                    } else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("28")) {
                        NetTool.getInstance().getRemoteConsultationTempData(taskId, mHandler);
                    } else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("29")) {
                        NetTool.getInstance().getRemoteTempData(taskId, mHandler);
                    } else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("30")) {
                        NetTool.getInstance().getRemoteTempData(taskId, mHandler);
                    } else { //信件会诊
                        NetTool.getInstance().getChatActivityTempData(taskId, mHandler);
                    }
                }
            });
        }
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        iatDialog = new RecognizerDialog(mContext, null);

    }

    /**
     * 获取详情信息
     */
    private void getTempData() {
        // Posts {"taskId": taskId} as JSON. subscribeOn(io) does the network work off the main
        // thread, and observeOn(mainThread) delivers onNext there, where paraseTempData can touch
        // views. Only code 0 with non-null data is parsed; otherwise the server message is
        // toasted.
        showWeiXinLoading();
        HashMap taskidMap = new HashMap();
        taskidMap.put("taskId", taskId);
        JSONObject jsonObject = new JSONObject(taskidMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitManagerForFuYou.getInstance().getService().getTaskTempData(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<TaskDetail>>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        ToastUtils.showText(ExpertClinicActivity.this, e.toString());
                    }

                    @Override
                    public void onNext(ResponseBase<TaskDetail> responseBase) {
                        dissWeiXinLoading();
                        if (responseBase.getCode() == 0 && responseBase.getData() != null) {
                            paraseTempData(responseBase.getData());
                        } else {
                            ToastUtils.showText(ExpertClinicActivity.this, responseBase.getMsg());
                        }
                    }
                });
    }

    /**
     * 解析网络请求数据
     *
     * @param data
     */
    private void paraseTempData(TaskDetail data) {
        // Maps the type-35 TaskDetail into the same bean shape the NetTool loaders produce, then
        // finishes like get_task_info_ok. It stores the bean, stops and disables refresh, and
        // calls initOverlayoutUI.
        ImproveTaskDocumentBean bean = new ImproveTaskDocumentBean();
        bean.setTaskid(data.getTaskId());
        bean.setTaskstatus(String.valueOf(data.getStatus()));
        bean.setCanConclusion(data.getCanConclusion());
        bean.setCanExpertOpinion(data.getCanExpertOpinion());
        bean.setHospitalMode(data.getHospitalMode());
        bean.setOpinionsSet(data.getOpinionsSet());
        bean.setTasktype(String.valueOf(data.getTaskType()));
        bean.setMedicalNo(data.getMedicalNo());
        bean.setClinicLevel("远程会诊");
        bean.setGroupname(data.getGroupName());
        bean.setPatientName(data.getPatientName());
        bean.setSelfopinion(data.getCanExpertOpinion());
        bean.setHospital(data.getHospitalName());
        bean.setConsultationDataUrl(data.getConsultationDataUrl());
        // autodata is true only when the server value is exactly 1.
        bean.setAutodata(data.getAutoData() == 1);
        // Only the first appeal entry supplies the appeal text and hospital id.
        if (data.getAppeal() != null && data.getAppeal().size() > 0) {
            String appealStr = data.getAppeal().get(0).getText();
            bean.setHospitalid(String.valueOf(data.getAppeal().get(0).getHospitalId()));
            bean.setAppeal(appealStr);
        }
        if (data.getConclusion() != null && data.getConclusion().size() > 0) {
            bean.setConclusion(data.getConclusion().get(0).getText());
        }

        // Builds the combined opinion text. It starts with a newline, then "department/doctor:
        // text" per entry, with a blank line between entries and none after the last. For entries
        // (A, X, "t1") and (B, Y, "t2") the result is "\nA/X:  t1\n\nB/Y:  t2". An entry without a
        // doctor contributes only "department/" and its text.
        if (data.getExpertOpinion() != null && data.getExpertOpinion().size() > 0) {
            List<ExpertopinionBean> expertopinionDataList = new ArrayList<>();
            List<TaskDetail.ExpertOpinion> eoData = data.getExpertOpinion();
            if (eoData.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("\n");
                for (int a = 0; a < eoData.size(); a++) {
                    ExpertopinionBean datalist = new ExpertopinionBean();
                    TaskDetail.ExpertOpinion eOpinion = eoData.get(a);
                    datalist.setDataid(String.valueOf(eOpinion.getDataId()));
                    datalist.setDepartname(eOpinion.getDepartmentName());
                    buffer.append(eOpinion.getDepartmentName());
                    buffer.append("/");
                    TaskDetail.DoctorItem doctor = eOpinion.getDoctor();
                    if (doctor != null) {
                        // When an entry belongs to the logged-in doctor, it becomes the bean's
                        // editable opinion. If several do, the last one wins. addTime is in
                        // seconds and is multiplied by 1000L so the millisecond value is computed
                        // in long.
                        if (doctor.getDoctorId().equals(MyApplication.getInstance().accountID)) {
                            bean.setExpertopinionDataid(String.valueOf(eOpinion.getDataId()));
                            bean.setExpertopinion(eOpinion.getText());
                            bean.setSignature(String.valueOf(eOpinion.getSignature()));
                            DoctorInfo doctorInfo = new DoctorInfo();
                            doctorInfo.setTrueName(doctor.getTrueName());
                            doctorInfo.setDoctorid(doctor.getDoctorId());
                            bean.setExpertopinionDoctorBean(doctorInfo);
                            bean.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(eOpinion.getAddTime() * 1000L));
                        }
                        datalist.setDoctorid(doctor.getDoctorId());
                        datalist.setDoctorname(doctor.getTrueName());
                        buffer.append(doctor.getTrueName());
                        buffer.append(":");
                        buffer.append("  ");
                    }
                    datalist.setText(eOpinion.getText());
                    buffer.append(eOpinion.getText());
                    if (a != eoData.size() - 1){
                        buffer.append("\n");
                        buffer.append("\n");
                    }
                    expertopinionDataList.add(datalist);
                }
                bean.setExpertopinionTotal(buffer.toString());
                bean.setExpertopinionDataList(expertopinionDataList);
            }
        }

        // This block runs after the loop above only when the logged-in doctor has no opinion. It
        // then fills the opinion text, data id, add time, doctor and signature from the first
        // opinion entry.
        if (data.getExpertOpinion() != null && data.getExpertOpinion().size() > 0
                && TextUtils.isEmpty(bean.getExpertopinionDataid())) {
            TaskDetail.ExpertOpinion eOpinion = data.getExpertOpinion().get(0);
            bean.setExpertopinion(eOpinion.getText());
            bean.setExpertopinionDataid(String.valueOf(eOpinion.getDataId()));
            bean.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(eOpinion.getAddTime() * 1000L));
            TaskDetail.DoctorItem doctor = eOpinion.getDoctor();
            if (doctor != null) {
                DoctorInfo doctorInfo = new DoctorInfo();
                doctorInfo.setTrueName(doctor.getTrueName());
                doctorInfo.setDoctorid(doctor.getDoctorId());
                bean.setExpertopinionDoctorBean(doctorInfo);
            }
            bean.setSignature(String.valueOf(eOpinion.getSignature()));
        }

        // Sorts doctors into two lists: roles 1 and 2 go to clinicDoctor and every other role goes
        // to clinicExpert. Role 3 also sets expertId. Each role-1 doctor overwrites the task
        // department id, so the last one wins.
        if (data.getDoctors() != null) {
            List<DoctorInfo> doctorInfoList = new ArrayList<>();
            List<DoctorInfo> clinicExpert = new ArrayList<>();
            List<TaskDetail.DoctorItem> doctors = data.getDoctors();
            for (int i = 0; i < doctors.size(); i++) {
                DoctorInfo doctorInfo = new DoctorInfo();
                TaskDetail.DoctorItem doctor = doctors.get(i);
                String doctorId = doctor.getDoctorId();
                // The logged-in doctor's own role and intent codes are copied onto the bean.
                if (doctorId.equals(MyApplication.getInstance().accountID)) {
                    bean.setRole(doctor.getUserRole()); //会诊医生角色
                    bean.setIntentid(doctor.getIntentId());//处理类型
                }
                doctorInfo.setAccid(doctor.getAccId());
                doctorInfo.setHospitalName(doctor.getHospitalName());
                doctorInfo.setExpertOpinion(doctor.getExpertOpinion());
                doctorInfo.setOpinionRequired(doctor.getOpinionRequired());
                String truename = doctor.getTrueName();
                doctorInfo.setDoctorid(doctorId);
                doctorInfo.setTrueName(truename);
                doctorInfo.setDepartmentName(doctor.getDepartmentName());
                doctorInfo.setAvatarUrl(doctor.getHeadImg());
                String intentid = doctor.getIntentId();
                // intentid is a comma list of single codes, for example "1,4". That marks the
                // doctor as summary and inspection writer and gives effects [1, 4]. A
                // one-character value such as "2" is switched on directly. Non-numeric parts make
                // Integer.valueOf throw, and code 3 records only the effect.
                if (!TextUtils.isEmpty(intentid)) {//处理类型为多个
                    List<Integer> effectList = new ArrayList();
                    if (intentid.length() > 1) {
                        String[] split = intentid.split(",");
                        for (String s : split) {
                            switch (Integer.valueOf(s)) {
                                case 1://写会诊摘要
                                    bean.setSummaryDoctor(truename);
                                    bean.setSummaryDoctorId(doctorId);
                                    effectList.add(1);
                                    break;
                                case 2://写影像报告
                                    bean.setImageDoctor(truename);
                                    bean.setImageDoctorId(doctorId);
                                    effectList.add(2);
                                    break;
                                case 3://写病理报告
                                    effectList.add(3);
                                    break;
                                case 4://写检验报告
                                    bean.setInspectionDoctor(truename);
                                    bean.setInspectionDoctorId(doctorId);
                                    effectList.add(4);
                                    break;
                            }
                        }
                    } else {
                        switch (Integer.valueOf(intentid)) {
                            case 1://写会诊摘要
                                bean.setSummaryDoctor(truename);
                                bean.setSummaryDoctorId(doctorId);
                                effectList.add(1);
                                break;
                            case 2://写影像报告
                                bean.setImageDoctor(truename);
                                bean.setImageDoctorId(doctorId);
                                effectList.add(2);
                                break;
                            case 3://写病理报告
                                effectList.add(3);
                                break;
                            case 4://写检验报告
                                bean.setInspectionDoctor(truename);
                                bean.setInspectionDoctorId(doctorId);
                                effectList.add(4);
                                break;
                        }
                    }
                    doctorInfo.setEffect(effectList);
                }
                int userrole = doctor.getUserRole();
                doctorInfo.setRole("" + userrole);
                if (userrole == 3) {
                    bean.setExpertId(doctor.getDoctorId());
                }
                if (userrole == 1) {
                    doctorInfoList.add(doctorInfo);
                    bean.setTaskDepartmentid(String.valueOf(doctor.getDepartmentId()));
                } else if (userrole == 2) {
                    doctorInfoList.add(doctorInfo);
                } else {
                    clinicExpert.add(doctorInfo);
                }
            }
            bean.setClinicExpert(clinicExpert);
            bean.setClinicDoctor(doctorInfoList);
        }
        this.bean = bean;
        swipeRefreshView.setRefreshing(false);
        swipeRefreshView.setEnabled(false);
        myScrollView.setVisibility(View.VISIBLE);
        initOverlayoutUI(bean);
    }


    /**
     * Each recognizer result chunk goes to printResult, and recognition errors are shown through
     * showTip.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

        public void onResult(RecognizerResult results, boolean isLast) {

            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {

            showTip(error.getPlainDescription(true));
        }

    };

    /**
     * Takes the recognized text from this chunk and records it under its "sn" key. If the JSON
     * cannot be read, sn stays null and the chunk is stored under a null key. Only this chunk's
     * text is appended to the field, and the cursor moves to the end.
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
        inputClinicResult.setText(inputClinicResult.getText().append(text).toString());
        inputClinicResult.setSelection(inputClinicResult.getText().length());
    }

    /**
     * Only a RESULT_OK answer to TOSIGN that carries a "signUrl" extra changes state. That answer
     * stores the URL and persists issignature "1" even if the URL is empty, but it checks the box
     * only for a non-empty URL.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case TOSIGN:
                        if (data != null) {
                            if (data.hasExtra("signUrl")) {
                                signUrl = data.getStringExtra("signUrl");
                                issignature = "1";
                                SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, issignature, this);
                                if (!TextUtils.isEmpty(signUrl)) {
                                    autograph_ck.setChecked(true);
                                }
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * One Toast instance is reused, so quick successive tips replace its text instead of queueing.
     */
    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // The on-screen back row always goes through backToUp, even when the text is
                // unchanged, unlike the hardware back key in onKeyDown.
                String contentStr = inputClinicResult.getText().toString().trim();
                jsonObj = new JSONObject();
                try {
                    jsonObj.put("expertopinion", contentStr);
                    backToUp();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_voice:  //语音录入按钮
                getVoicePress();
                break;
            case R.id.time_ed:
                // Opens the date-and-time picker with the options from getOptions. The choice
                // comes back through mFragmentCallback.
                final SublimePickerFragment pickerFrag = new SublimePickerFragment();
                pickerFrag.setCallback(mFragmentCallback);

                // Options
                Pair<Boolean, SublimeOptions> optionsPair = getOptions();

                Bundle bundle = new Bundle();
                bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
                pickerFrag.setArguments(bundle);

                pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");
                break;
            case R.id.tv_expert_summit_clinic_result:
                expertopinionStr = inputClinicResult.getText().toString().trim();
                // An empty opinion is allowed only for task type "1". Other types show the
                // input_advice tip and send nothing.
                if (!bean.getTasktype().equals("1") && TextUtils.isEmpty(expertopinionStr)) {
                    showTip(getString(R.string.input_advice));
                    return;
                }
                sumitExpertopinion();
                break;
        }
    }

    private String suggestionStr = "";


    /**
     * For the back key, the baseline is the draft when one was loaded, otherwise suggestionStr,
     * with null treated as "". If the trimmed field equals it, the screen is left without a
     * prompt; for example draft "abc" and field "abc " count as equal. Otherwise the draft-save
     * prompt appears. Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(draftStr)) {
                oldResultStr = draftStr;
            } else {
                oldResultStr = suggestionStr;
            }
            if (null == oldResultStr) {
                oldResultStr = "";
            }
            String contentStr = inputClinicResult.getText().toString().trim();
            if (contentStr.equals(oldResultStr)) {
                onBackPressed();
            } else {
                jsonObj = new JSONObject();
                try {
                    jsonObj.put("expertopinion", contentStr);
                    backToUp();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing for type "35". Otherwise it saves jsonObj as the online draft on a pool thread,
     * and the result comes back as save_success or save_fail.
     */
    private void saveInfoOnline() {
        if (!TextUtils.equals("35", tasktype)) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().saveDraftOnline(bean.getTaskid(), MyApplication.getInstance().accountID,
                            bean.getTasktype(), jsonObj, mHandler);

                }
            });
        }
    }

    /**
     * For non-35 tasks, asks whether to keep the text as a draft. Confirm saves it, and the
     * save_success reply leaves the screen. Cancel returns RESULT_CANCELED with the text as
     * "suggestion" and finishes. Type "35" leaves directly through onBackPressed.
     */
    private void backToUp() {
        if (!TextUtils.equals("35", tasktype)) {
            mConfirmDialog = new ConfirmCancelAlertDialog2(mContext) {
                @Override
                public void clickCallBack() {
                    //确定的执行的方法
                    ExpertClinicActivity.this.saveInfoOnline();
                }

                //因为是继承 这里的方法可以不重写, 根据自己的业务需求来写
                @Override
                public void cancelCallBack() {
                    //取消执行的方法
                    ExpertClinicActivity.this.setResult(RESULT_CANCELED, ExpertClinicActivity.this.getIntent().putExtra("suggestion", inputClinicResult.getText().toString()));
                    ExpertClinicActivity.this.finish();
                }
            };
            mConfirmDialog.show();
            mConfirmDialog.setSureText(R.string.queding_ok);
            mConfirmDialog.setInfoText(R.string.no_save_as_draft);
        } else {
            onBackPressed();
        }

    }

    private void recordVoice() {
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    /**
     * This request code links requestPermissions in getVoicePress to the check in
     * onRequestPermissionsResult.
     */
    private int VOICE_OK = 998;

    /**
     * From API 23 (SDK_INT above 22) the microphone is a runtime permission. Without it, an
     * explanation dialog asks first and then requests it. When the permission is granted,
     * onRequestPermissionsResult calls this method again, and that call records.
     */
    private void getVoicePress() {
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                OperateDialog.build(this, "温馨提示",
                        "请求麦克风权限，便于使用语音录制功能", "确定", new OperateDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(boolean fingerprint) {
                                ActivityCompat.requestPermissions(ExpertClinicActivity.this,
                                        new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
                            }

                        });
            } else {
                recordVoice();
            }
        } else {
            recordVoice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == VOICE_OK && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getVoicePress();
        }
    }

    /**
     * 面谈地时间控件初始化
     *
     * @return
     */
    Pair<Boolean, SublimeOptions> getOptions() {
        SublimeOptions options = new SublimeOptions();
        int displayOptions = 0;

        displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;
        displayOptions |= SublimeOptions.ACTIVATE_TIME_PICKER;

        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);

        // Set options
        options.setDisplayOptions(displayOptions);

        options.setCanPickDateRange(true);

        return new Pair<>(true, options);
    }


    /**
     * These fields hold the last picker selection; only mSelectedDate, mHour and mMinute feed the
     * interview time.
     */
    int mHour;
    int mMinute;
    SelectedDate mSelectedDate;
    String mRecurrenceOption;
    String mRecurrenceRule;

    /**
     * Builds a "yyyy-MM-dd HH:mm" string from the second line of SelectedDate.toString(). It swaps
     * the localized year, month and day markers for "-", "-" and " ", then appends hour:minute
     * unpadded, so 9 and 5 give "9:5". Parsing accepts that, and reformatting pads the result
     * before updateInfoView checks it. If parsing fails, the time is left unchanged.
     */
    SublimePickerFragment.Callback mFragmentCallback = new SublimePickerFragment.Callback() {
        @Override
        public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                            int hourOfDay, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                            String recurrenceRule) {
            mSelectedDate = selectedDate;
            mHour = hourOfDay;
            mMinute = minute;
            mRecurrenceOption = (recurrenceOption != null)
                    ? recurrenceOption.name()
                    : "n/a";
            mRecurrenceRule = (recurrenceRule == null)
                    ? "n/a"
                    : recurrenceRule;

            String title = mSelectedDate.toString().split("\n")[1].replace
                    (getString(R.string.year), "-").replace(getString(R.string.month), "-").replace(getString(R.string.day), " ") + mHour + ":" + mMinute;

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            try {
                SelectDateReturn = simpleDateFormat.parse(title);
                String dateStr = simpleDateFormat.format(SelectDateReturn);
                updateInfoView(dateStr, SelectDateReturn);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onCancelled() {

        }
    };

    /**
     * 接收面谈地时间更新界面
     */
    private void updateInfoView(String showDay, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String nowStr = sdf.format(new Date(System.currentTimeMillis()));
        int compareTo = showDay.compareTo(nowStr);
        if (compareTo >= 0) {
            try {
                facetime = dateToStamp(date);
                time_ed.setText(showDay);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            showTip(getString(R.string.re_select_interview_time));
            time_ed.setHint(R.string.set_interview_time);
            facetime = "";
        }
    }

    /**
     * Date转时间字符串("yyyy-MM-dd HH:mm")
     *
     * @param date
     * @return
     */
    public static String dateToString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * 秒级时间戳转Date时间（精确到分钟）
     *
     * @param seconds 秒级时间戳
     * @return Date
     */
    public static Date transForDate(Integer seconds) {
        if (seconds == null) {
            seconds = 0;
        }
        long timeLong = seconds * 1000L;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date ret_date = null;
        if (seconds != null) {
            try {
                ret_date = simpleDateFormat.parse(simpleDateFormat.format(timeLong));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return ret_date;
    }

    /**
     * Date 转时间戳
     *
     * @param date
     * @return
     * @throws ParseException
     */
    public static String dateToStamp(Date date) throws ParseException {
        return String.valueOf(date.getTime() / 1000);
    }

    /**
     * Copies the trimmed address and price into the face fields, then checks address, time and
     * price in that order. It stops at the first empty one with its tip and returns false.
     */
    private boolean checkData() {
        faceaddress = address_ed.getText().toString().trim();
        faceprice = price_ed.getText().toString().trim();
        if (TextUtils.isEmpty(faceaddress)) {
            showTip(getString(R.string.enter_face_address));
            return false;
        }
        if (TextUtils.isEmpty(facetime)) {
            showTip(getString(R.string.set_interview_time));
            return false;
        }
        if (TextUtils.isEmpty(faceprice)) {
            showTip(getString(R.string.set_face_price));
            return false;
        }
        return true;
    }

    /**
     * Every plain exit returns RESULT_CANCELED and puts the current untrimmed text into the
     * launching intent's "suggestion" extra.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, getIntent().putExtra("suggestion", inputClinicResult.getText().toString()));
        super.onBackPressed();
    }

    /**
     * Persists the signature choice and takes fresh face values when face interview is on. It
     * shows loading and arms the 15 s TIME_OUT, then sends the opinion with the bean's own-opinion
     * data id to the endpoint for the bean's task type. NetTool replies arrive as ADD_CASE_SUCCESS
     * or ADD_CASE_FAIL.
     */
    private void sumitExpertopinion() {
        SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, issignature, this);
        if (isface.equals("1")) {
            faceaddress = address_ed.getText().toString().trim();
            faceprice = price_ed.getText().toString().trim();
        }
        showWeiXinLoading();
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15 * 1000);
        // Type "1" sends only the opinion, data id and signature flag, with no face fields.
        if (bean.getTasktype().equals("1")) {
            //院内会诊
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().addInHospitalTaskData(ExpertClinicActivity.this, bean.getTaskid(),
                            "expertopinion", expertopinionStr, "", bean.getExpertopinionDataid(), issignature, MyApplication.getInstance().accountID, mHandler);
                }
            });
        } else if (bean.getTasktype().equals("12")) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().doctorNanJingAddDetailToTask(ExpertClinicActivity.this, "", "expertopinion", bean.getTaskid()
                            , expertopinionStr, "", bean.getExpertopinionDataid(), isface, faceaddress, facetime, faceprice, "", "", "", ""
                            , issignature, ExpertClinicActivity.this.mHandler);
                }
            });
        } else if (bean.getTasktype().equals("14")) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().doctorAddRemoteDetailToTask(ExpertClinicActivity.this, "", "expertopinion", bean.getTaskid()
                            , expertopinionStr, "", bean.getExpertopinionDataid(), isface, faceaddress, facetime, faceprice, "", "", "", ""
                            , issignature, ExpertClinicActivity.this.mHandler);
                }
            });
        } else if (bean.getTasktype().equals("29")) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().doctorRemoteDetailToTask(ExpertClinicActivity.this, "", "expertopinion"
                            , bean.getTaskid(), expertopinionStr, "", bean.getExpertopinionDataid(), isface, faceaddress,
                            facetime, faceprice, "", "", "", "", issignature, mHandler);

                }
            });
        } else if (bean.getTasktype().equals("30")) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().doctorRemoteDetailToTask(ExpertClinicActivity.this, "", "expertopinion"
                            , bean.getTaskid(), expertopinionStr, "", bean.getExpertopinionDataid(), isface, faceaddress,
                            facetime, faceprice, "", "", "", "", issignature, mHandler);

                }
            });
        } else if (TextUtils.equals(bean.getTasktype(), "35")) {
            // The new endpoint is used only when both the loaded bean and the launching intent say
            // "35". A bean of type "35" reached by another route uses the older NetTool call
            // instead.
            if (TextUtils.equals("35", tasktype)) {
                //任务类型35，用新的接口提交
                addTaskDetailOpinion(bean.getExpertopinionDataid(), issignature, taskId, inputClinicResult.getText().toString());
            } else {
                //其他情况走原有的逻辑
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        NetTool.getInstance().doctorRemoteDetailToTask(ExpertClinicActivity.this, "", "expertopinion"
                                , bean.getTaskid(), expertopinionStr, "", bean.getExpertopinionDataid(), isface, faceaddress,
                                facetime, faceprice, "", "", "", "", issignature, mHandler);

                    }
                });
            }

        } else {
            //信件会诊
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().doctorAddDetailToTask(ExpertClinicActivity.this, "", "expertopinion", bean.getTaskid()
                            , expertopinionStr, "", bean.getExpertopinionDataid(), isface, faceaddress, facetime, faceprice, "", "", "", ""
                            , issignature, ExpertClinicActivity.this.mHandler);
                }
            });
        }
    }

    /**
     * 提交诊间结论新接口
     *
     * @param dataId 如果修改传dataId
     */
    private void addTaskDetailOpinion(String dataId, String isSignature, String taskId, String text) {
        HashMap map = new HashMap();
        map.put("type", "expertopinion");
        map.put("dataId", dataId);
        map.put("isSignature", isSignature);
        map.put("taskId", taskId);
        map.put("text", text);
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitManagerForFuYou.getInstance().getService().addTaskDetailOpinionFuYou(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<FuYouAddOpinionBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        ToastUtils.showText(ExpertClinicActivity.this, e.toString());
                    }

                    @Override
                    public void onNext(ResponseBase<FuYouAddOpinionBean> fuYouAddOpinionBeanResponseBase) {
                        dissWeiXinLoading();
                        if (fuYouAddOpinionBeanResponseBase.getCode() == 0 && fuYouAddOpinionBeanResponseBase.getData() != null) {
                            Toast.makeText(mContext, getString(R.string.submmit_success), Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showText(ExpertClinicActivity.this, fuYouAddOpinionBeanResponseBase.getMsg());
                        }
                    }
                });
    }


}
