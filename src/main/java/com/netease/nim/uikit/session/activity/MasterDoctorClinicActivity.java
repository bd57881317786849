/*
 * Hosts the screen where a doctor writes and submits the conclusion for a task. In normal mode,
 * the screen loads the task on a pool thread through a NetTool call chosen by task type. Results
 * come back as Message codes on mHandler, which reveals the content, fills the fields by task type
 * and then fetches any saved draft. Voice dictation, copying an expert opinion and the signature
 * checkbox all write into the same input fields that the submit and back paths read. In web edit
 * mode (the "editForWeb" extra), a minimal bean is built from the "taskid" extra, no loading call
 * is made, and submission goes to a transfer-task endpoint.
 */
package com.netease.nim.uikit.session.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.netease.nim.uikit.common.ui.listview.ListViewForScrollView;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.session.adapter.AdviceAdapter;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.ExpertopinionBean;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.http.db.TypeValue;
import com.gartaro.mingjiaonline_doctor.main.activity.ViewReportsActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.view.GuideView;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog2;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * One Activity serves as the click listener for every button and as the AdviceAdapter item
 * listener, so onClick and onItemClickListener dispatch on the clicked view's id.
 */
public class MasterDoctorClinicActivity extends BaseActivity implements View.OnClickListener, AdviceAdapter.OnItemActionListener {

    private EditText expertClinicResultDisplay;
    private EditText doctorInputClinicResult;
    /**
     * Starts as the parcelable extra, or is built in loadViewLayout for web edit mode, then is
     * replaced by the server copy delivered in message 2 or 4; nearly every branch reads its task
     * type.
     */
    private ImproveTaskDocumentBean bean;
    private Context mContext;
    private TextView titile;
    /**
     * Horizontal offset passed to the copy guide overlay, computed in findViewById from a
     * device-dependent ScreenUtil value.
     */
    private int offsetx;
    private TextView desc_tv;
    private TextView tv_tr;
    private TextView content_tv;
    private ImageView iv_export_voice;
    private TextView tv_doctor_summit_clinic_result;
    private TextView tv_task_report_str;
    private NestedScrollView myScrollView;

    /**
     * Message codes for the draft request; only get_draft_success has a handler case, and it reads
     * the "conclusion" key from the message Bundle.
     */
    public static final int get_draft_success = 13;
    public static final int get_draft_fail = 14;

    /**
     * save_success is handled by leaving the screen, since it follows a draft save started from
     * the back confirmation dialog.
     */
    public static final int save_success = 11;
    public static final int save_fail = 12;
    private RecognizerDialog iatDialog;
    private Toast mToast;
    private GuideView guideView;
    private View mGuideIameView;
    private RelativeLayout copy_rl;
    private LinearLayout notifyExpertClickNotificationContainer;
    private ImageView copy;
    /**
     * When true, the screen skips loading, uses the transfer endpoints and leaves the signature
     * row hidden.
     */
    private boolean editForWeb = false;
    private String taskType;
    private String rhospital;
    private String rdepartment;
    /**
     * Passed unchanged to the submit calls, together with rhospital, rdepartment and direction.
     */
    private String rdoctor = "";
    private View margin;
    private String taskid;
    private LinearLayout autograph_ll;
    private LinearLayout remind_ll;
    private CheckBox autograph_ck;
    private Dialog signDialog;
    /**
     * A non-empty value means the account already has a signature; while it is empty, checking the
     * signature box opens the sign dialog instead.
     */
    private String signUrl;
    /**
     * Gson JSON of a TypeValue holding the expert opinion and the conclusion; it is built only in
     * the submit click when selfopinion is 1 and the server gave no expert opinion.
     */
    private String typeValueStr;
    /**
     * Request code for the sign web page; onActivityResult only reacts to this code with
     * RESULT_OK.
     */
    private static final int TOSIGN = 7;
    private AdviceAdapter adviceAdapter;
    private ListViewForScrollView advice_list;
    private RelativeLayout rl_expertopinion;
    private String Expertopinion;
    /**
     * Read from the bean; 1 lets the doctor enter the expert opinion (task type "4") and makes
     * submit include it in typeValueStr.
     */
    private int selfopinion;
    public View view;
    /**
     * Holds "0" or "1" and is persisted per account under the key "issignature_" plus the account
     * id, so the choice carries over to later visits.
     */
    private String issignature;
    private SwipeRefreshLayout swipeRefreshView;
    /**
     * Expert opinions shown in advice_list; onItemClickListener indexes it by adapter position.
     */
    private List<ExpertopinionBean> dataList;

    @Override
    protected void loadViewLayout() {
        mContext = this;
        setContentView(R.layout.activity_master_doctor_clinic_result);
        // May be null; the web edit branch below replaces a null bean, but other callers must pass
        // it because findViewById reads its task type.
        bean = getIntent().getParcelableExtra("ImproveTaskDocumentBean");
        taskType = getIntent().getStringExtra(WebviewActivity.TASK_TYPE);
        // Task type 36 hides the tv_tr view here; type 36 also changes the back and submit paths
        // later.
        if (TextUtils.equals(taskType,String.valueOf(36))){
            TextView viewById = (TextView) findViewById(R.id.tv_tr);
            viewById.setVisibility(View.GONE);
        }
        editForWeb = getIntent().getBooleanExtra("editForWeb", false);
        // Web edit mode without a bean gets a stub carrying only the task id and type "5", so
        // later calls to getTasktype() and getTaskid() have values.
        if (bean == null && editForWeb) {
            bean = new ImproveTaskDocumentBean();
            taskid = getIntent().getStringExtra("taskid");
            bean.setTaskid(taskid);
            bean.setTasktype("5");
        }
    }

    @Override
    protected void findViewById() {
        remind_ll = (LinearLayout) findViewById(R.id.remind_ll);
        advice_list = (ListViewForScrollView) findViewById(R.id.advice_list);
        autograph_ck = (CheckBox) findViewById(R.id.autograph_ck);
        autograph_ll = (LinearLayout) findViewById(R.id.autograph_ll);
        iv_export_voice = (ImageView) findViewById(R.id.iv_export_voice);
        copy_rl = (RelativeLayout) findViewById(R.id.copy_rl);
        expertClinicResultDisplay = (EditText) findViewById(R.id.tv_expert_clinic_result_display);
        tv_task_report_str = (TextView) findViewById(R.id.tv_task_report_str);
        titile = (TextView) findViewById(R.id.tv_expert_clinic_result);
        copy = (ImageView) findViewById(R.id.iv_copy);
        margin = findViewById(R.id.v_margin);
        tv_tr = (TextView) findViewById(R.id.tv_tr);
        notifyExpertClickNotificationContainer = (LinearLayout) findViewById(R.id.ll_expert_clinic_result_container);
        doctorInputClinicResult = (EditText) findViewById(R.id.et_doctor_input_clinic_result);
        // The suggestion extra pre-fills the input and also serves as the baseline for the
        // unsaved-change check on back when no draft exists.
        suggestionStr = getIntent().getStringExtra("suggestion");
        doctorInputClinicResult.setText(suggestionStr);
        // Puts the caret after the pre-filled text so typing appends to it.
        doctorInputClinicResult.setSelection(doctorInputClinicResult.getText().length());
        rl_expertopinion = (RelativeLayout) findViewById(R.id.rl_expertopinion);
        // Matching one manufacturer string selects a larger ScreenUtil input for the guide offset;
        // all other devices use the smaller input.
        if ("ALLDOCUBE".equals(Build.MANUFACTURER)) {
            offsetx = ScreenUtil.getInStance(this).getValue(165);
        } else {
            offsetx = ScreenUtil.getInStance(this).getValue(37);
        }
        myScrollView = (NestedScrollView) findViewById(R.id.myScrollView);
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeResources(R.color.ui_background);
        // Dereferences bean, so it depends on loadViewLayout having set it; task type "12" hides
        // the same view that type 36 hides.
        if (bean.getTasktype().equals("12")) {
            TextView viewById = (TextView) findViewById(R.id.tv_tr);
            viewById.setVisibility(View.GONE);
        }
    }

    private String draftStr;
    private String suggestionStr;
    private String oldResultStr;

    @Override

    protected void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_doctor_summit_clinic_result = (TextView) findViewById(R.id.tv_doctor_summit_clinic_result);
        // The submit button stays hidden until data is ready: handler cases 2 and 4 show it, or
        // the web edit runnable does.
        tv_doctor_summit_clinic_result.setVisibility(View.GONE);
        tv_doctor_summit_clinic_result.setOnClickListener(this);
        copy.setOnClickListener(this);
        iv_export_voice.setOnClickListener(this);
        findViewById(R.id.iv_voice).setOnClickListener(this);
        findViewById(R.id.bt_notify_expert_input_clinic_result).setOnClickListener(this);
        autograph_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed is true only for user touches, so programmatic setChecked calls from
                // onActivityResult and initOverlayoutUI pass through without rewriting the
                // preference.
                if (compoundButton.isPressed()) {
                    if (b) {
                        // Checking the box without a signature opens the sign dialog, reverts the
                        // box and returns before anything is persisted.
                        if (TextUtils.isEmpty(signUrl)) {
                            showSignDialog();
                            autograph_ck.setChecked(false);
                            return;
                        } else {
                            issignature = "1";
                        }
                    } else {
                        issignature = "0";
                    }
                    // Stores the new choice for this account; the revert above returns early, so a
                    // reverted check never reaches this line.
                    SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, issignature, MasterDoctorClinicActivity.this);
                }
            }
        });
    }

    /**
     * Builds the dialog once and reuses it. If it is already showing, it is dismissed and then
     * shown again at the end.
     */
    public void showSignDialog() {
        if (null == signDialog) {
            view = LayoutInflater.from(this).inflate(R.layout.submit_dialog, null);
            content_tv = (TextView) view.findViewById(R.id.content_tv);
            desc_tv = (TextView) view.findViewById(R.id.desc_tv);

            content_tv.setText(R.string.no_set_sign);
            desc_tv.setText(R.string.set_sign);
            signDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signDialog.dismiss();
                }
            });
            view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signDialog.dismiss();
                }
            });
            view.findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Commit closes the dialog and opens the bundled sign page in WebviewActivity;
                    // the resulting signature arrives in onActivityResult under TOSIGN.
                    if (signDialog != null && signDialog.isShowing() && !isFinishing()) {
                        signDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("appName", getString(R.string.sign));
                    intent.putExtra(WebviewActivity.URL_PATH, "file:///android_asset/sign/index.html");
                    intent.putExtra("showLoading", false);
                    intent.putExtra("signUrl", signUrl);
                    intent.setClass(MasterDoctorClinicActivity.this, WebviewActivity.class);
                    startActivityForResult(intent, TOSIGN);
                }
            });
            // The later setCanceledOnTouchOutside(true) overrides this call, so touching outside
            // does close the dialog.
            signDialog.setCanceledOnTouchOutside(false);
            signDialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = signDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            // Places the dialog a quarter of the way down the screen; for example, a display
            // height of 1920 gives y = 480 from the top.
            params.y = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
            window.setAttributes(params);
            signDialog.setCanceledOnTouchOutside(true);
        } else {
            if (signDialog.isShowing() && !isFinishing()) {
                signDialog.dismiss();
            }
        }
        signDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries a "signUrl" extra stores it and saves issignature as "1"; the
        // box is ticked only if the URL is non-empty.
        if (resultCode == RESULT_OK && requestCode == TOSIGN) {
            if (data != null) {
                if (data.hasExtra("signUrl")) {
                    signUrl = data.getStringExtra("signUrl");
                    issignature = "1";
                    SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, issignature, MasterDoctorClinicActivity.this);
                    if (!TextUtils.isEmpty(signUrl)) {
                        // This programmatic check is not pressed, so the checkbox listener does
                        // not persist again.
                        autograph_ck.setChecked(true);
                    }
                }
            }
        }
    }

    @Override
    protected void processLogic() {
        // One Toast instance is reused by showTip, so a new tip replaces the text of the current
        // one.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // The recognizer dialog is created once; recordVoice attaches the listener each time
        // before showing it.
        iatDialog = new RecognizerDialog(mContext, null);
        // Content stays hidden until data arrives. Web edit mode shows it from the runnable below,
        // on the main thread.
        myScrollView.setVisibility(View.GONE);
        if (editForWeb) {
            swipeRefreshView.setRefreshing(false);
            swipeRefreshView.setEnabled(false);
        } else {
            autograph_ll.setVisibility(View.VISIBLE);
            // The spinner stays on until handler case 2, 4 or 3 turns it off.
            swipeRefreshView.setRefreshing(true);
            // The user name falls back to the stored "username" preference, and that name keys the
            // local account lookup for the signature URL.
            String accountName = MyApplication.getInstance().userName;
            if (TextUtils.isEmpty(accountName)) {
                accountName = SharedPreferencesUtil.getShareString("username", MasterDoctorClinicActivity.this);
            }
            signUrl = AccountInfoDbHelper.getInstance().getAccountInfo(accountName, MasterDoctorClinicActivity.this).getSignature();
            if (TextUtils.isEmpty(signUrl)) {
                // Without a stored signature, the saved choice is forced to "0", so
                // initOverlayoutUI shows the box unchecked.
                SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, "0", MasterDoctorClinicActivity.this);
            }
        }
        // Runs on a pool thread. Web edit mode only posts view changes back to the UI thread;
        // other modes pick a loader by task type, and each loader is given mHandler for its reply.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (editForWeb) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titile.setText(R.string.referral_conclusion);
                            doctorInputClinicResult.setHint(R.string.input_referral_conclusion);
                            myScrollView.setVisibility(View.VISIBLE);
                            rl_expertopinion.setVisibility(View.GONE);
                            tv_task_report_str.setVisibility(View.GONE);
                            margin.setVisibility(View.VISIBLE);
                            tv_doctor_summit_clinic_result.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // Types "8", "1", "12", "14", 28 and 29 each have a dedicated loader; any
                    // other type uses getChatActivityTempData.
                    if (bean.getTasktype().equals("8")) {
                        NetTool.getInstance().getChatActivityTempData2(bean.getTaskid(), mHandler);
                    } else if (bean.getTasktype().equals("1")) {
                        NetTool.getInstance().getChatActivityTempData1(bean.getTaskid(), mHandler);
                    } else if (bean.getTasktype().equals("12")) {
                        NetTool.getInstance().getChatActivityTempDataNanjing(bean.getTaskid(), mHandler);
                    } else if (bean.getTasktype().equals("14")) {
                        NetTool.getInstance().getChatActivityTempDataRemoteClinic(bean.getTaskid(), mHandler);
                    } else if (bean.getTasktype().equals(String.valueOf(28))){
                        NetTool.getInstance().getRemoteConsultationTempData(bean.getTaskid(), mHandler);
                    } else if (bean.getTasktype().equals(String.valueOf(29))){
                        NetTool.getInstance().getRemoteTempData(bean.getTaskid(),mHandler);
                    } else {
                        NetTool.getInstance().getChatActivityTempData(bean.getTaskid(), mHandler);
                    }
                }
            }
        });
    }

    /**
     * Permission request code; onRequestPermissionsResult matches the literal 998, so both must
     * change together.
     */
    private int VOICE_OK = 998;
    /**
     * Selects the target of dictated text: 0 is the expert opinion field, 1 the doctor's
     * conclusion; other values drop the text.
     */
    private int voiceType;

    private String sumitStr;
    private String submitExportAdvice;
    /**
     * Recognizer chunks keyed by their "sn" value; LinkedHashMap keeps them in arrival order.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * Guards against sending the same request twice; it is cleared before a notify is dispatched
     * and set again on the fail and notify replies and in the addConclusion failure paths.
     */
    private boolean canNotify = true;
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // The isLast flag is ignored; every partial result is appended as it arrives.
            printResult(recognizerResult);
        }

        @Override
        public void onError(SpeechError speechError) {
            showTip(speechError.getPlainDescription(true));
        }
    };


    /**
     * Extracts the recognized text with JsonParser, records it under the result's "sn" and appends
     * only this chunk's text to the field chosen by voiceType. For example, with "abc" in the
     * expert field and a chunk "de", the field becomes "abcde" and the caret moves to 5.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString returns an empty string when "sn" is absent; if parsing throws, sn stays
            // null and is still used as the map key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // The text is appended through the Editable and then re-set, so the caret lands at the end
        // of the combined string.
        if (voiceType == 0) {
            Editable editable = expertClinicResultDisplay.getText();
            String tempStr = editable.append(text).toString();
            expertClinicResultDisplay.setText(tempStr);
            expertClinicResultDisplay.setSelection(tempStr.length());
        } else if (voiceType == 1) {
            Editable editable = doctorInputClinicResult.getText();
            doctorInputClinicResult.setText(editable.append(text).toString());
            doctorInputClinicResult.setSelection(doctorInputClinicResult.getText().length());
        }

    }

    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    private long beginTime;
    private ArrayList<String> keys;
    private String direction;

    /**
     * Requests the saved draft for this task, account and type, asking only for the "conclusion"
     * key; the reply reaches mHandler as get_draft_success, and showWeiXinLoading stays up until a
     * message arrives.
     */
    private void getDraftOnline(final String taskType) {
        keys = new ArrayList<>();
        keys.add("conclusion");
        beginTime = System.currentTimeMillis();
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().getMasterDoctorDraftOnline(bean.getTaskid(), MyApplication.getInstance().accountID, taskType, keys, mHandler);
            }
        });
    }

    /**
     * Created by a field initializer, so it is bound to the UI thread's looper; the NetTool calls
     * made on pool threads post their results here, which makes view updates in handleMessage safe
     * to run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any real reply cancels the pending 15-second TIME_OUT posted by the submit methods.
            // A TIME_OUT that does fire only reaches the loading dismissal below, because it falls
            // to the default case.
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            if (!isFinishing()) {
                dissWeiXinLoading();
            }
            switch (msg.what) {
                // Load failure: stops the spinner and shows the message text carried in obj.
                case 3:              //请求失败：
                    swipeRefreshView.setRefreshing(false);
                    CommonUtils.showToast(mContext, (String) msg.obj);

                    break;
                // Successful load: reveals the content, disables pull-to-refresh and swaps in the
                // server bean; a null bean leaves the views in their initial state.
                case 2:
                case 4:
                    swipeRefreshView.setRefreshing(false);
                    swipeRefreshView.setEnabled(false);
                    myScrollView.setVisibility(View.VISIBLE);
                    tv_doctor_summit_clinic_result.setVisibility(View.VISIBLE);
                    bean = (ImproveTaskDocumentBean) msg.obj;
                    LogUtil.e("face", "--------" + String.valueOf(bean));
                    if (bean != null) {
                        initOverlayoutUI(bean);
                    }
                    break;

                // A successful draft save from the back dialog finishes by leaving the screen.
                case save_success:
                    onBackPressed();
                    break;

                case save_fail:
                    CommonUtils.showToast(MasterDoctorClinicActivity.this, msg.obj.toString());
                    break;

                // Submit success: type "14" opens the report viewer for this task, posts
                // "REFRESH_LIST" on EventBus and finishes at once; other types return the
                // "reportUrl" from the message Bundle to the caller with RESULT_OK after a
                // one-second delay.
                case ADD_CASE_SUCCESS: {
                    if (bean.getTasktype().equals("14")) {
                        Intent intentToReport = new Intent();
                        intentToReport.putExtra("backToClass", MasterDoctorClinicActivity.class);
                        intentToReport.setClass(MasterDoctorClinicActivity.this, ViewReportsActivity.class);
                        intentToReport.putExtra("taskid", bean.getTaskid());
                        intentToReport.putExtra("tasktype", bean.getTasktype());
                        startActivity(intentToReport);
                        EventBus.getDefault().post("REFRESH_LIST");
                        finish();
                        return;
                    }
                    final String jumpUrl = msg.getData().getString("reportUrl");
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("reportUrl", jumpUrl);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }, 1000);

                    break;
                }
                // Code 65536 is shown as a server data parse error.
                case 65536:
                    CommonUtils.showToast(mContext, getString(R.string.server_data_parse_exception));
                    break;
                // Submit failure re-enables canNotify and shows the server message only when it is
                // non-empty.
                case ADD_CASE_FAIL:
                    canNotify = true;
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        CommonUtils.showToast(mContext, (String) msg.obj);
                    }
                    break;
                case notify_TO_ok:
                    canNotify = true;
                    CommonUtils.showToast(mContext, getString(R.string.notification_success));
                    break;
                case notify_TO_fail:
                    canNotify = true;
                    CommonUtils.showToast(mContext, (String) msg.obj);
                    break;
                // The loaded draft becomes the baseline for the back check. A non-empty draft
                // replaces the pre-filled suggestion and shows the reminder row; an empty draft
                // hides the row.
                case get_draft_success:
                    Bundle data = msg.getData();
                    draftStr = data.getString("conclusion");
                    if (TextUtils.isEmpty(draftStr)) {
                        remind_ll.setVisibility(View.GONE);
                    } else {
                        doctorInputClinicResult.setText(draftStr);
                        doctorInputClinicResult.setSelection(draftStr.length());
                        remind_ll.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the draft request first, then sets titles and hints by task type, restores the
     * signature checkbox and picks one of three expert-opinion layouts.
     */
    private void initOverlayoutUI(ImproveTaskDocumentBean bean) {
        getDraftOnline(bean.getTasktype());
        if (bean.getTasktype().equals("1")) {
            titile.setText(R.string.conclusion_consultation);
            tv_task_report_str.setText(R.string.conclusion_consultation);
            doctorInputClinicResult.setHint(R.string.input_consultation_conclusion);
        } else {
            // Types "3", "4", "7" and "8" hide tv_tr; type "14" hides it in its own branch below.
            if (bean.getTasktype().equals("3") || bean.getTasktype().equals("4") || bean.getTasktype().equals("7") || bean.getTasktype().equals("8")) {
                tv_tr.setVisibility(View.GONE);
            }
            if (bean.getTasktype().equals("7")) {
                titile.setText(R.string.long_conclusion);
                doctorInputClinicResult.setHint(R.string.input_long_conclusion);
            } else if (bean.getTasktype().equals("8")) {
                titile.setText(R.string.long_endoscopy_conclusion);
                doctorInputClinicResult.setHint(R.string.input_long_endoscopy_conclusion);
            } else if (bean.getTasktype().equals("14")) {
                titile.setText(R.string.outpatient_conclusion);
                tv_task_report_str.setText(R.string.outpatient_conclusion);
                tv_tr.setVisibility(View.GONE);
                doctorInputClinicResult.setHint(R.string.input_outpatient_conclusion);
            } else {
                titile.setText(R.string.interrogation_conclusion);
                doctorInputClinicResult.setHint(R.string.enter_conclusion);
            }
        }

        if (!editForWeb) {
            // Only "1" ticks the box; "0" or any other stored value leaves it unchecked.
            issignature = SharedPreferencesUtil.getShareString("issignature_" + MyApplication.getInstance().accountID, MasterDoctorClinicActivity.this);
            if (issignature.equals("0")) {
                autograph_ck.setChecked(false);
            } else if (issignature.equals("1")){
                autograph_ck.setChecked(true);
            } else {
                autograph_ck.setChecked(false);
            }
        }
        Expertopinion = bean.getExpertopinion();
        selfopinion = bean.getSelfopinion();
        // Task type "1" with opinionsSet equal to 1 shows a list of expert opinions, each copyable
        // through onItemClickListener; an empty or null list hides the whole expert section.
        if ((bean.getTasktype().equals("1")) && (bean.getOpinionsSet() == 1)) {
            dataList = bean.getExpertopinionDataList();
            if (dataList != null && dataList.size() > 0) {
                adviceAdapter = new AdviceAdapter(this, dataList);
                adviceAdapter.setOnItemActionListener(this);
                advice_list.setVisibility(View.VISIBLE);
                advice_list.setAdapter(adviceAdapter);
            } else {
                rl_expertopinion.setVisibility(View.GONE);
            }
        } else {
            copy_rl.setVisibility(View.VISIBLE);
            // An existing expert opinion is shown read-only with the copy icon. The guide overlay
            // points at that icon, shifted by offsetx, and showOnce limits it to one display.
            if (!TextUtils.isEmpty(Expertopinion)) {
                expertClinicResultDisplay.setEnabled(false);
                notifyExpertClickNotificationContainer.setVisibility(View.GONE);
                expertClinicResultDisplay.setVisibility(View.VISIBLE);
                expertClinicResultDisplay.setText(Expertopinion);
                copy.setVisibility(View.VISIBLE);
                mGuideIameView = LayoutInflater.from(mContext).inflate(R.layout.guide_copy_result_popupwdow, null);
                // 这里是设置提示框的位置和点击外围区域后提示框的消失，setTargetView表示这个弹框指向控件
                guideView = GuideView.Builder.newInstance(mContext).setTargetView(copy)
                        // 这里是自己定义的布局文件，也可以用默认的
                        .setCustomGuideView(mGuideIameView).setDirction(GuideView.Direction.BOTTOM)
                        .setShape(GuideView.MyShape.CIRCULAR).setBgColor(mContext.getResources().getColor(R.color.shadow))
                        .setOnclickExit(true)// 设置点击任意地方，引导层消失
                        .setOffset(offsetx, 0).build();
                guideView.show();
                // 显示一次后就消失
                guideView.showOnce();
            } else {
                // Without an expert opinion, types "1", "7" and "8" hide the expert section and
                // header and show the spacer instead.
                if ((bean.getTasktype().equals("1")) || (bean.getTasktype().equals("7")) || (bean.getTasktype().equals("8"))) {
                    rl_expertopinion.setVisibility(View.GONE);
                    tv_task_report_str.setVisibility(View.GONE);
                    margin.setVisibility(View.VISIBLE);
                } else if (selfopinion == 1 && bean.getTasktype().equals("4")) {
                    String expertopinion = getIntent().getStringExtra("expertopinion");
                    if (!TextUtils.isEmpty(expertopinion)) {
                        expertClinicResultDisplay.setText(expertopinion);
                        expertClinicResultDisplay.setSelection(expertopinion.length());
                    }
                    iv_export_voice.setVisibility(View.VISIBLE);
                    copy.setVisibility(View.GONE);
                    expertClinicResultDisplay.setFocusableInTouchMode(true);
                    expertClinicResultDisplay.setVisibility(View.VISIBLE);
                    notifyExpertClickNotificationContainer.setVisibility(View.GONE);

                } else {
                    // Otherwise the expert field is hidden and the notify-expert container is
                    // shown, with the header text chosen by task type.
                    expertClinicResultDisplay.setEnabled(false);
                    rl_expertopinion.setVisibility(View.VISIBLE);
                    notifyExpertClickNotificationContainer.setVisibility(View.VISIBLE);
                    expertClinicResultDisplay.setVisibility(View.GONE);
                    copy.setVisibility(View.GONE);
                    if (bean.getTasktype().equals("14")) {
                        tv_task_report_str.setText(R.string.outpatient_conclusion);
                    } else {
                        tv_task_report_str.setText(R.string.interrogation_conclusion);
                    }
                }
            }
        }

    }


    /**
     * Built when back is pressed with changed text, as {"conclusion": trimmed input};
     * saveInfoOnline sends it as the draft.
     */
    private JSONObject jsonObj;
    private ConfirmCancelAlertDialog2 mConfirmDialog;

    /**
     * Confirm saves the draft, and save_success then leaves. Cancel discards it and returns both
     * current texts to the caller as RESULT_CANCELED. The dialog texts are set after show().
     */
    private void backToUp() {
        mConfirmDialog = new ConfirmCancelAlertDialog2(mContext) {
            @Override
            public void clickCallBack() {
                saveInfoOnline();
            }

            @Override
            public void cancelCallBack() {
                Intent intent = new Intent();
                intent.putExtra("suggestion", doctorInputClinicResult.getText().toString());
                intent.putExtra("expertopinion", expertClinicResultDisplay.getText().toString());
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        };
        mConfirmDialog.show();
        mConfirmDialog.setSureText(R.string.queding_ok);
        mConfirmDialog.setInfoText(R.string.no_save_as_draft);
    }

    /**
     * Sends jsonObj from a pool thread; the reply is save_success or save_fail on mHandler.
     */
    private void saveInfoOnline() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().saveDraftOnline(bean.getTaskid(), MyApplication.getInstance().accountID, bean.getTasktype(), jsonObj, mHandler);
            }
        });
    }

    /**
     * The back key compares the trimmed input with the draft, or with the suggestion when there is
     * no draft. For example, suggestion "A" and input "A " trim to equal strings, so the activity
     * simply goes back. On a difference, type 36 returns the texts without asking, and other types
     * ask whether to save a draft. Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(draftStr)) {
                oldResultStr = draftStr;
            } else {
                oldResultStr = suggestionStr;
            }
            String newResultStr = doctorInputClinicResult.getText().toString().trim();
            if (newResultStr.equals(oldResultStr)) {
                onBackPressed();
            } else {
                jsonObj = new JSONObject();
                try {
                    jsonObj.put("conclusion", newResultStr);
                    if (!TextUtils.equals(taskType, String.valueOf(36))) {
                        backToUp();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("suggestion", doctorInputClinicResult.getText().toString());
                        intent.putExtra("expertopinion", expertClinicResultDisplay.getText().toString());
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Same unsaved-change check as onKeyDown; a change to the back handling must be
                // made in both places.
                if (!TextUtils.isEmpty(draftStr)) {
                    oldResultStr = draftStr;
                } else {
                    oldResultStr = suggestionStr;
                }
                String newResultStr = doctorInputClinicResult.getText().toString().trim();
                if (newResultStr.equals(oldResultStr)) {
                    onBackPressed();
                } else {
                    jsonObj = new JSONObject();
                    try {
                        jsonObj.put("conclusion", newResultStr);
                        if (!TextUtils.equals(taskType, String.valueOf(36))) {
                            backToUp();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("suggestion", doctorInputClinicResult.getText().toString());
                            intent.putExtra("expertopinion", expertClinicResultDisplay.getText().toString());
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.iv_copy:
                // Appends the trimmed expert opinion to the end of the doctor's input instead of
                // replacing it.
                String copyStr = expertClinicResultDisplay.getText().toString().trim();
                Editable editable = doctorInputClinicResult.getText();
                doctorInputClinicResult.setText(editable.append(copyStr).toString());
                doctorInputClinicResult.setSelection(doctorInputClinicResult.getText().length());
                break;
            case R.id.iv_export_voice:

                voiceType = 0;
                getVoicePress();

                break;
            case R.id.bt_notify_expert_input_clinic_result:
                notifyDoctorImproveDocument();
                break;
            case R.id.iv_voice:

                voiceType = 1;
                getVoicePress();
                break;
            case R.id.tv_doctor_summit_clinic_result:
                // Submission requires a non-empty trimmed conclusion; the prompt differs for type
                // "14".
                sumitStr = doctorInputClinicResult.getText().toString().trim();
                if (TextUtils.isEmpty(sumitStr)) {
                    if (bean.getTasktype().equals("14")) {
                        showTip(getString(R.string.input_outpatient_conclusion));
                    } else {
                        showTip(getString(R.string.input_diagnostic_results));
                    }
                    return;
                }
                // The typed expert opinion is bundled only when the server had none and
                // selfopinion is 1; otherwise typeValueStr keeps whatever value it had.
                if (selfopinion == 1 && TextUtils.isEmpty(Expertopinion)) {
                    submitExportAdvice = expertClinicResultDisplay.getText().toString().trim();
                    TypeValue typeValue = new TypeValue();
                    typeValue.setExpertopinion(submitExportAdvice);
                    typeValue.setConclusion(sumitStr);
                    typeValueStr = new Gson().toJson(typeValue);
                }
                // Routing: web edit mode uses addConclusion for type 36 and the transfer endpoint
                // for others. Normal mode sends "7" and "8" to their own endpoints and all other
                // types to sumitConclusion.
                if (editForWeb) {
                    if (TextUtils.equals(taskType, String.valueOf(36))) {
                        addConclusion(direction, rhospital, rdepartment, rdoctor);
                    } else {
                        sumitTransferTaskConclusion(direction, rhospital, rdepartment, rdoctor);
                    }
                } else {
                    if (bean.getTasktype().equals("7")) {
                        sumitChaoshengConclusion();
                    } else if (bean.getTasktype().equals("8")) {
                        sumitRemoteEndoscopy();
                    } else {
                        sumitConclusion();
                    }
                }
                break;
        }
    }

    /**
     * Posts a JSON body keyed by the taskid field, which only web edit mode sets, through
     * Retrofit, with schedulers applied by RxSchedulersHelper. A response code of 0 triggers
     * "REFRESH_LIST" and RESULT_OK after one second; any other code, or a network error, shows a
     * toast and re-enables canNotify.
     */
    private void addConclusion(String rdirection, String rhospital, String rdepartment, String rdoctor) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("subtype", "");
        params.put("type", "conclusion");
        params.put("transferid", taskid);
        String text = doctorInputClinicResult.getText().toString().trim();
        params.put("text", text);
        params.put("dataid", "");
        params.put("doctorid", MyApplication.getInstance().accountID);
        params.put("image", "");
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The parameters are not read; only the trimmed input, taskid and account id go into the
        // body.
        RetrofitManagerForFuYou.getInstance().getService().addTransferTaskData(body)
                .compose(RxSchedulersHelper.<ResponseBase>applySchedulers()).subscribe(new Subscriber<ResponseBase>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dissWeiXinLoading();
                canNotify = true;
                CommonUtils.showToast(mContext, "网络异常");
            }

            @Override
            public void onNext(ResponseBase responseBase) {
                dissWeiXinLoading();
                if (responseBase.getCode() != 0) {
                    dissWeiXinLoading();
                    canNotify = true;
                    CommonUtils.showToast(mContext, responseBase.getMsg());
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post("REFRESH_LIST");
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, 1000);
            }
        });
    }

    private void recordVoice() {
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    private void getVoicePress() {
        // Runtime permission checks apply only above API 22; older versions open the recognizer
        // directly.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(MasterDoctorClinicActivity.this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MasterDoctorClinicActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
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

        switch (requestCode) {
            case 998:
                // On grant, getVoicePress runs again, now passes the check and opens the dialog;
                // denial or an empty result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getVoicePress();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void notifyDoctorImproveDocument() {
        // canNotify is cleared before the request, so repeated taps are ignored until a reply
        // handled by mHandler sets it again.
        if (canNotify) {
            canNotify = false;
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    String expertId;
                    // Type "4" notifies the group creator; other types notify the bean's expert.
                    // Type "12" uses the NanJing variant of the call.
                    if (bean.getTasktype().equals("4")) {
                        expertId = bean.getGroupbean().getGroupCreatorId();
                    } else {
                        expertId = bean.getExpertId();
                    }
                    if (bean.getTasktype().equals("12")) {
                        NetTool.getInstance().NotifyDoctorImproveDocForNanJing(MasterDoctorClinicActivity.this, bean.getTaskid(), expertId, mHandler, "");
                    } else {
                        NetTool.getInstance().NotifyDoctorImproveDoc(bean.getTaskid(), expertId, mHandler, "");
                    }
                }
            });
        }
    }

    public static final int ADD_CASE_SUCCESS = 15;
    public static final int ADD_CASE_FAIL = 16;
    public static final int notify_TO_ok = 17;
    public static final int notify_TO_fail = 18;
    /**
     * Posted with a 15-second delay by each submit method; any other message removes it, and when
     * it fires it only dismisses the loading indicator.
     */
    public static final int TIME_OUT = 6;

    /**
     * Persists the current signature choice, shows loading, arms the timeout, then picks the
     * endpoint by type "1", "12", "14" or any other. Each call passes issignature and returns its
     * result to mHandler.
     */
    private void sumitConclusion() {
        SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, issignature, this);
        showWeiXinLoading();
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        if (bean.getTasktype().equals("1")) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().addInHospitalTaskData(MasterDoctorClinicActivity.this, bean.getTaskid(), "conclusion", sumitStr, "", bean.getConclusionDataid(), issignature, MyApplication.getInstance().accountID, mHandler);
                }
            });
        } else if (bean.getTasktype().equals("12")) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().doctorNanJingAddDetailToTask(MasterDoctorClinicActivity.this, typeValueStr, "conclusion", bean.getTaskid(), sumitStr, "", bean.getConclusionDataid(), "", "", "", "", direction, rhospital, rdepartment, rdoctor, issignature, mHandler);
                }
            });
        } else if (bean.getTasktype().equals("14")) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().doctorAddRemoteDetailToTask(MasterDoctorClinicActivity.this, typeValueStr, "conclusion", bean.getTaskid(), sumitStr, "", bean.getConclusionDataid(), "", "", "", "", direction, rhospital, rdepartment, rdoctor, issignature, mHandler);
                }
            });
        } else {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().doctorAddDetailToTask(MasterDoctorClinicActivity.this, typeValueStr, "conclusion", bean.getTaskid(), sumitStr, "", bean.getConclusionDataid(), "", "", "", "", direction, rhospital, rdepartment, rdoctor, issignature, mHandler);
                }
            });
        }
    }

    /**
     * Uses the taskid field from the intent rather than the bean and sends only the conclusion
     * text; the reply is handled through mHandler like the other submit paths.
     */
    private void sumitTransferTaskConclusion(final String rdirection, final String rhospital, final String rdepartment, final String rdoctor) {
        showWeiXinLoading();
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().addTransferTaskData(MasterDoctorClinicActivity.this, taskid, "conclusion", null, sumitStr, null, null, mHandler);
            }
        });
    }

    /**
     * Endpoint for type "8"; it takes the conclusion and the signature flag, but not typeValueStr.
     */
    private void sumitRemoteEndoscopy() {
        showWeiXinLoading();
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().addRemoteEndoscope(MasterDoctorClinicActivity.this, "conclusion", bean.getTaskid(), sumitStr, issignature, mHandler);
            }
        });
    }

    /**
     * Endpoint for type "7", with the same shape as the type "8" call.
     */
    private void sumitChaoshengConclusion() {
        showWeiXinLoading();
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().addRemoteUltrasoundDetail(MasterDoctorClinicActivity.this, "conclusion", bean.getTaskid(), sumitStr, issignature, mHandler);
            }
        });
    }

    @Override
    public void onItemClickListener(View view, int position) {
        // Only the item's copy control acts; it appends that opinion's text to the end of the
        // doctor's input.
        if (view.getId() == R.id.item_copy_ll) {
            String copyStr = dataList.get(position).getText();
            Editable editable = doctorInputClinicResult.getText();
            doctorInputClinicResult.setText(editable.append(copyStr).toString());
            doctorInputClinicResult.setSelection(doctorInputClinicResult.getText().length());
        }
    }
}
