/*
 * Screen where a doctor writes or edits the report for one task, with the task id, task type and
 * role taken from the launching intent. On creation it asks NetTool for the saved draft; that
 * reply, delivered to handler, starts the fetch of the report data held on the server, and both
 * replies fill the fields and the signature checkbox. Text comes from typing, from iFlytek
 * dictation dialogs, or from the site picker screens that answer in onActivityResult. Every
 * network call runs on ThreadPoolManager and reports back only through handler messages on the
 * main thread. Submit posts the report, while leaving with changed text offers to save it as a
 * draft.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.netease.nim.uikit.common.activity.UI;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DicomcheckinfoBean;
import com.gartaro.mingjiaonline_doctor.db.bean.localDatas;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog2;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编写报告
 */
public class MakeOutReportActivity extends UI implements View.OnClickListener{
    /**
     * Message codes below are the what values NetTool posts to handler; TOSIGN is instead a
     * request code for the signing page, matched only in onActivityResult.
     */
    protected static final String TAG = "MakeOutReportActivity";
    public static final int TIME_OUT = 99;
    private static final int TOSIGN = 7;
    public static final int get_draft_fail = 14;
    public static final int get_draft_success = 13;
    public static final int get_fail = 8;
    public static final int get_success = 7;
    public static final int save_fail = 12;
    public static final int save_success = 11;
    public static final int submit_fail = 6;
    public static final int submit_success = 5;
    private EditText find_pro_et,consult_et,check_part_et;
    private Intent intent;
    private ImageView copy_img,iv_consult,iv_voice_pro,back_img;
    private RecognizerDialog iatDialog;
    private SpeechRecognizer mIat;
    private SharedPreferences mSharedPreferences;
    private TextView title_tv,quickly_tv,remind_tv,submit_tv,expert_advice_tv,see_tv,desc_tv,content_tv;
    private CheckBox autograph_ck;
    private ConfirmCancelAlertDialog2 mConfirmDialog;
    private Context mContext;
    private LinearLayout expert_linear,remind_ll,check_part_ll;
    private ArrayList<String> keys;
    private String leaderCheckTypeStr,taskid;
    public int role;
    private Dialog submitdialog,signDialog;
    private String copydiagnosis,copydicom,modifyDiagnosis,modifyDicom,signature,signUrl,issignature;
    private String diagnosisStr,dicomStr;
    /**
     * Created on the main thread while the activity is built, so every NetTool reply posted here
     * runs on the UI thread and may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any reply other than TIME_OUT cancels queued timeout messages, so a slow
            // request that did answer is not later treated as timed out.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            // The loading indicator is closed for every message, including TIME_OUT, but only
            // while the activity is not already finishing.
            if (!MakeOutReportActivity.this.isFinishing()) {
                DissWeiXinLoading();
            }
            switch (msg.what) {
                case submit_success:
                    if (submitdialog != null && submitdialog.isShowing()) {
                        submitdialog.dismiss();
                    }
                    // Sending empty values overwrites the server draft; the save_success reply
                    // will call finish on an activity that is already finishing.
                    jsonObj = new JSONObject();
                    //上传成功之后到信息就不需要保存了
                    try {
                        jsonObj.put("diagnosis","");
                        jsonObj.put("dicom","");
                        jsonObj.put("portraittype","");
                        jsonObj.put("checktype","");
                        saveInfoOnline();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Bundle bundle = msg.getData();
                    String reportUrl = bundle.getString("reportUrl");
                    // intent is the launching intent from getIntent, so the caller gets back its
                    // own extras plus reportUrl.
                    intent.putExtra("reportUrl",reportUrl);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                case submit_fail:
                case get_fail:
                case save_fail:
                    // The failure message text travels in msg.obj, so these three cases require
                    // NetTool to set obj.
                    showToast(msg.obj.toString());
                    break;
                case save_success:
                    finish();
                    break;
                case get_draft_success:
                    // The draft is loaded first and its reply starts the report fetch. If the
                    // draft fails (get_draft_fail), the fetch still starts there. The fetch reports back
                    // through handler, so case get_success sees the diagnosis and dicom set below.
                    getDicomData();
                    Bundle data = msg.getData();
                    // diagnosis and dicom keep the draft values; the back-navigation check and
                    // get_success compare against them later.
                    diagnosis = data.getString("diagnosis");
                    sPortraittype = data.getString("portraittype");
                    sChecktype = data.getString("checktype");
                    dicom = data.getString("dicom");
                    // Draft check type and portrait type override the intent values only when
                    // non-empty, so an empty draft field keeps what the caller passed.
                    if(!TextUtils.isEmpty(sChecktype)){
                        checktype = sChecktype;
                    }
                    // Only role 3 with taskType "6" prefills the check part field, and
                    // oldCheckType records it so leaving can detect an edited check part.
                    if (role == 3 && taskType.equals("6") && !TextUtils.isEmpty(checktype)) {
                        oldCheckType = checktype;
                        check_part_et.setText(checktype);
                        check_part_et.setSelection(checktype.length());
                    }
                    if (!TextUtils.isEmpty(sPortraittype)) {
                        portraittype = sPortraittype;
                    }
                    if (!TextUtils.isEmpty(dicom)) {
                        find_pro_et.setText(dicom);
                        find_pro_et.setSelection(dicom.length());
                    }
                    if (!TextUtils.isEmpty(diagnosis)) {
                        consult_et.setText(diagnosis);
                    }
                    // The reminder row is shown only when the draft had at least one of the two
                    // texts.
                    if (TextUtils.isEmpty(diagnosis) && TextUtils.isEmpty(dicom)) {
                        remind_ll.setVisibility(View.GONE);
                    } else {
                        remind_ll.setVisibility(View.VISIBLE);
                    }
                    break;
                case get_draft_fail:
                    getDicomData();
                    break;
                // diagnosisStr and dicomStr snapshot the draft text, with null or empty turned into
                // "", before initDicomData decides whether to prefill from the server copy.
                case get_success:
                    Bundle da = msg.getData();
                    signature = da.getString("signature");
                    copydiagnosis = da.getString("diagnosis");
                    copydicom = da.getString("dicom");
                    leaderCheckTypeStr = da.getString("checkType");
                    Log.e("copydiagnosis","copydiagnosis="+copydiagnosis +"   "+"copydicom="+copydicom);
                    if (!TextUtils.isEmpty(diagnosis)) {
                        diagnosisStr = diagnosis;
                    } else {
                        diagnosisStr = "";
                    }
                    if (!TextUtils.isEmpty(dicom)) {
                        dicomStr = dicom;
                    } else {
                        dicomStr = "";
                    }
                    initDicomData(copydiagnosis,copydicom,signature);
                    break;
            }
        }
    };
    private Toast mToast;
    public View view;
    private JSONObject jsonObj;
    public String taskType;
    ProgressDialog dialogView = null;
    private String sPortraittype = "",sChecktype = "",oldCheckType = "",diagnosis = "",dicom = "",checktype = "",portraittype = "";
    private boolean isSave = false;
    private long beginTime;

    protected void showWaiting(String str) {

        if (dialogView == null) {
            dialogView = new ProgressDialog(mContext);
        }
        dialogView.setMessage(str);
        dialogView.show();
    }

    protected void DissWaiting() {
        if (dialogView != null && dialogView.isShowing()) {
            dialogView.dismiss();
        }
    }
    /**
     * Sets the signature checkbox and the submit label, and decides what fills the two text
     * fields, from the server copy (parameters) and the draft snapshot (dicomStr, diagnosisStr).
     * Role 1 follows the stored issignature choice. Other roles treat a non-empty server signature
     * as signed; otherwise an empty stored choice becomes "0". These setChecked calls are not
     * presses, so the checkbox listener does not persist them.
     */
    private void initDicomData(String diagnosis, String dicom ,String signature) {
        if (role == 1) {
            if (issignature.equals("0")) {
                autograph_ck.setChecked(false);
            } else if(issignature.equals("1")) {
                autograph_ck.setChecked(true);
            }
        } else {
            if (TextUtils.isEmpty(signature)) {
                if (TextUtils.isEmpty(issignature)) {
                    issignature = "0";
                    autograph_ck.setChecked(false);
                } else {
                    if (issignature.equals("0")) {
                        autograph_ck.setChecked(false);
                    } else if(issignature.equals("1")) {
                        autograph_ck.setChecked(true);
                    }
                }
            } else {
                issignature = "1";
                autograph_ck.setChecked(true);
            }
        }

        // If the server has no complete report yet (either text empty), the button stays "submit"
        // and the fields keep whatever the draft put there.
        if (TextUtils.isEmpty(dicom) || TextUtils.isEmpty(diagnosis)) {
            submit_tv.setText(R.string.submit);
        } else {
            if (role == 1) {
                submit_tv.setText(R.string.submit);
                if(taskType.equals("9")){
                    // Role 1 sees the server report read-only in expert_advice_tv; taskType "6"
                    // adds the check type from get_success as a first line.
                    expert_advice_tv.setText(getString(R.string.ecg_findings)+":"+ dicom + "\n" +getString(R.string.diagnostic_opinion)+":"+ diagnosis);
                } else if(taskType.equals("6")){
                    expert_advice_tv.setText(getString(R.string.checkpoint)+":"+leaderCheckTypeStr + "\n" +getString(R.string.imaging_findings)+":"+ dicom + "\n" +getString(R.string.diagnostic_opinion)+":"+ diagnosis);
                } else {
                    expert_advice_tv.setText(getString(R.string.imaging_findings)+":"+ dicom + "\n" +getString(R.string.diagnostic_opinion)+":"+ diagnosis);
                }
            } else {
                // For other roles the checkbox is reset again from the server signature,
                // overriding the earlier choice.
                if (TextUtils.isEmpty(signature)) {
                    autograph_ck.setChecked(false);
                } else {
                    autograph_ck.setChecked(true);
                }
                //保存状态
                remind_tv.setText(R.string.draft_status_save);
                submit_tv.setText(R.string.modify);
                // When the caller passed isSave, the fields are left alone. Otherwise a non-empty
                // draft wins over the server copy. Example: draft empty and server dicom "A",
                // diagnosis "B" puts "A" and "B" in the fields; draft dicom "X" with server "A"
                // puts the draft text, "X", and the draft diagnosis.
                if (!isSave) {
                    if (TextUtils.isEmpty(dicomStr) && TextUtils.isEmpty(diagnosisStr)) {
                        find_pro_et.setText(dicom);
                        find_pro_et.setSelection(dicom.length());
                        consult_et.setText(diagnosis);
                    } else {
                        find_pro_et.setText(dicomStr);
                        find_pro_et.setSelection(dicomStr.length());
                        consult_et.setText(diagnosisStr);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first: it reads taskid and taskType, which getDraftOnline uses, and
        // creates mIat, which setParam configures. getDraftOnline only queues work, so its reply
        // cannot arrive before these calls finish.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_out_report);
        initView();
        getDraftOnline();
        setParam();
        initData();
    }

    private void getDraftOnline() {
        // Names of the draft fields requested; they match the keys written into jsonObj when a
        // draft is saved.
        keys = new ArrayList<>();
        keys.add("diagnosis");
        keys.add("dicom");
        keys.add("portraittype");
        keys.add("checktype");
        beginTime = System.currentTimeMillis();
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; the reply is get_draft_success with the values in the
                // message data, or get_draft_fail.
                NetTool.getInstance().getDraftOnline(taskid, MyApplication.getInstance().accountID,taskType,keys,handler);
            }
        });
    }

    /**
     * taskType "9" uses the regional ECG request and every other type the image request; both
     * answer with get_success, or get_fail, on handler.
     */
    private void getDicomData() {
        if(taskType.equals("9")){
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().getRegionalImageDiom(taskid, MyApplication.getInstance().accountID,handler);
                }
            });
        } else{
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().getDicomAndDiagnosis(taskid, MyApplication.getInstance().accountID,handler);
                }
            });
        }
    }

    private localDatas mLocalDatas;
    private void initData() {
        // mLocalDatas supplies the picker list for the quick-fill button; while it is null that
        // button does nothing.
        mLocalDatas = CommonUtils.getLocalDatas(this, "");
    }

    /**
     * Only taskType "9" changes the labels here; other types keep what initView set.
     */
    public void changeUI(){
        if(taskType.equals("9")){
            see_tv.setText(R.string.ecg_findings);
            find_pro_et.setHint(R.string.input_ecg_findings);
            consult_et.setHint(R.string.input_diagnostic_opinion);
        }
    }

    private void initView() {
        intent = getIntent();
        mContext = this;

        check_part_et = (EditText) findViewById(R.id.check_part_et);
        check_part_ll = (LinearLayout) findViewById(R.id.check_part_ll);
        see_tv = (TextView) findViewById(R.id.see_tv);
        remind_tv = (TextView) findViewById(R.id.remind_tv);
        remind_ll = (LinearLayout) findViewById(R.id.remind_ll);
        autograph_ck = (CheckBox) findViewById(R.id.autograph_ck);
        copy_img = (ImageView) findViewById(R.id.copy_img);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        expert_advice_tv = (TextView) findViewById(R.id.expert_advice_tv);
        // role defaults to 1 when the caller passes none, which selects the read-only expert view
        // and the confirm-before-submit path.
        role = intent.getIntExtra("role", 1);
        taskid = intent.getStringExtra("taskid");
        checktype = intent.getStringExtra("checktype");
        portraittype = intent.getStringExtra("portraittype");

        taskType = intent.getStringExtra("taskType");
        sPortraittype = intent.getStringExtra("sPortraittype");
        sChecktype = intent.getStringExtra("sChecktype");
        // The signature choice is stored per account under "issignature_" plus the account id, so
        // each account keeps its own setting.
        issignature = SharedPreferencesUtil.getShareString("issignature_"+MyApplication.getInstance().accountID, MakeOutReportActivity.this);
        isSave = intent.getBooleanExtra("isSave",false);
        find_pro_et = (EditText) findViewById(R.id.find_pro_et);//发现的问题
        iv_consult = (ImageView) findViewById(R.id.iv_consult);//专家建议语音
        title_tv = (TextView) findViewById(R.id.title_tv);//title
        iv_voice_pro = (ImageView) findViewById(R.id.iv_voice_pro);
        consult_et = (EditText) findViewById(R.id.consult_et);//专家建议
        quickly_tv = (TextView) findViewById(R.id.quickly_tv);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        iv_consult.setOnClickListener(this);
        copy_img.setOnClickListener(this);
        iv_voice_pro.setOnClickListener(this);
        quickly_tv.setOnClickListener(this);
        expert_linear = (LinearLayout) findViewById(R.id.expert_linear);
        findViewById(R.id.submit_tv).setOnClickListener(this);
        mSharedPreferences = this.getSharedPreferences("mycloud", Context.MODE_PRIVATE);

        // The recognizer is created here and later reconfigured in setParam, which replaces these
        // language settings from preferences.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin ");

        iatDialog = new RecognizerDialog(this, mInitListener);
        // Any taskType other than "6", not only "9", gets the ECG labels here.
        if (taskType.equals("6")) {
            see_tv.setText(R.string.imaging_findings);
            find_pro_et.setHint(R.string.enter_problem);
        } else {
            see_tv.setText(R.string.ecg_findings);
            find_pro_et.setHint(R.string.input_ecg_findings);
        }
        consult_et.setHint(R.string.input_diagnostic_opinion);
        // Role 1 sees the expert panel; other roles get the conclusions title and, for taskType
        // "6", the check part row that submit requires.
        if (role == 1) {
            title_tv.setText(R.string.fill_in_report);
            expert_linear.setVisibility(View.VISIBLE);
        } else {
            title_tv.setText(R.string.submit_conclusions);
            //如果是原发医生,需要获取检查部位
            if (taskType.equals("6")) {
                check_part_ll.setVisibility(View.VISIBLE);
            }
            expert_linear.setVisibility(View.GONE);
        }

        // The isPressed check limits this listener to user taps, so setChecked calls made in code
        // neither save the choice nor open the signing prompt.
        autograph_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()) {
                    if (isChecked) {
                        // Without a stored signature image the user is sent to set one up and the
                        // box is turned back off; the choice is saved only when a signature exists
                        // or the box is cleared.
                        if(TextUtils.isEmpty(signUrl)){
                            showSignDialog();
                            autograph_ck.setChecked(false);
                            return;
                        } else {
                            issignature = "1";
                        }
                    } else {
                        issignature = "0";
                    }
                    SharedPreferencesUtil.setShareString("issignature_"+MyApplication.getInstance().accountID, issignature,MakeOutReportActivity.this);
                }
            }
        });

        String username = MyApplication.getInstance().userName;
        // The account name falls back to the stored "username" preference when the application has
        // none in memory, and it keys the lookup of the saved signature URL.
        String currentAccount =  TextUtils.isEmpty(username)?SharedPreferencesUtil.getShareString("username", MakeOutReportActivity.this):username;
        signUrl = AccountInfoDbHelper.getInstance().getAccountInfo(currentAccount,MakeOutReportActivity.this).getSignature();
    }

    /**
     * Built once and reused; a later call dismisses it if showing and shows it again. The confirm
     * button opens the bundled signing page in WebviewActivity with request code TOSIGN, and
     * onActivityResult picks up the new signature URL.
     */
    public void showSignDialog() {
        if (signDialog == null) {
            view = LayoutInflater.from(this).inflate(R.layout.submit_dialog,null);
            content_tv = (TextView)view.findViewById(R.id.content_tv);
            desc_tv = (TextView)view.findViewById(R.id.desc_tv);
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
                public void onClick(View v) {
                    signDialog.dismiss();
                }
            });
            view.findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (signDialog != null && signDialog.isShowing() && !MakeOutReportActivity.this.isFinishing()) {
                        signDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("appName", getString(R.string.sign));
                    intent.putExtra(WebviewActivity.URL_PATH, "file:///android_asset/sign/index.html");
                    intent.putExtra("showLoading", false);
                    intent.putExtra("signUrl", signUrl);
                    intent.setClass(MakeOutReportActivity.this, WebviewActivity.class);
                    startActivityForResult(intent, TOSIGN);
                }
            });

            // The later setCanceledOnTouchOutside(true) replaces this value, so an outside tap
            // does close the dialog.
            signDialog.setCanceledOnTouchOutside(false);
            signDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            Window dialogWindow = signDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // Places the dialog a quarter of the screen height below the top; on a 1920-pixel-high
            // display lp.y is 480.
            lp.y = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
            dialogWindow.setAttributes(lp);
            signDialog.setCanceledOnTouchOutside(true);
        } else if(signDialog.isShowing() && !MakeOutReportActivity.this.isFinishing()){
            signDialog.dismiss();
        }
        signDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                //需要判断article是否改变
                modifyDicom = find_pro_et.getText().toString();
                modifyDiagnosis = consult_et.getText().toString();
                if (role != 1 && taskType.equals("6")) {
                    // Only roles other than 1 on taskType "6" can edit the check part, so only
                    // they send it as the draft check type.
                    sChecktype = check_part_et.getText().toString();
                }
                // Leaving without a prompt happens only when the text equals the loaded draft or
                // the server copy. Before get_success arrives, copydiagnosis is null, equals returns
                // false, and the second branch cannot match. For role other than 1 with taskType
                // "6", an edited check part alone also triggers the save prompt.
                if(modifyDiagnosis.equals(diagnosis) && modifyDicom.equals(dicom)){
                    if (role != 1 &&taskType.equals("6")) {
                        if (oldCheckType.equals(sChecktype)) {
                            finish();
                        } else {
                            // jsonObj is filled before backToUp because the pool task in
                            // saveInfoOnline reads the field when it runs, after the user
                            // confirms.
                            jsonObj = new JSONObject();
                            try {
                                jsonObj.put("diagnosis", modifyDiagnosis);
                                jsonObj.put("dicom", modifyDicom);
                                jsonObj.put("portraittype", sPortraittype);
                                jsonObj.put("checktype", sChecktype);
                                backToUp();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        finish();
                    }
                } else if (modifyDiagnosis.equals(copydiagnosis) && modifyDicom.equals(copydicom) && role != 1) {
                    if(taskType.equals("6")){
                        if (oldCheckType.equals(sChecktype)) {
                            finish();
                        } else {
                            jsonObj = new JSONObject();
                            try {
                                jsonObj.put("diagnosis", modifyDiagnosis);
                                jsonObj.put("dicom", modifyDicom);
                                jsonObj.put("portraittype", sPortraittype);
                                jsonObj.put("checktype", sChecktype);
                                backToUp();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        finish();
                    }

                } else {
                    // Any other text goes to the save prompt carrying the current values, so
                    // leaving with unsaved edits always asks first.
                    jsonObj = new JSONObject();
                    try {
                        jsonObj.put("diagnosis",modifyDiagnosis);
                        jsonObj.put("dicom",modifyDicom);
                        jsonObj.put("portraittype",sPortraittype);
                        jsonObj.put("checktype",sChecktype);
                        backToUp();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.copy_img:
                // Copies the server report into the fields, skipping each empty side so an empty
                // server value does not wipe typed text.
                if (!TextUtils.isEmpty(copydicom)) {
                    find_pro_et.setText(copydicom);
                    find_pro_et.setSelection(copydicom.length());
                }
                if (!TextUtils.isEmpty(copydiagnosis)) {
                    consult_et.setText(copydiagnosis);
                }
                break;
            case R.id.iv_consult:
                // from records which field dictation targets, so onRequestPermissionsResult can
                // resume the same request after the permission is granted.
                from = 1;
                getVoicePress(1);
                break;
            case R.id.iv_voice_pro:
                from = 0;
                getVoicePress(0);
                break;
            case R.id.quickly_tv:
                if (mLocalDatas != null) {
                    // Both pickers answer with request code INFO_RESULT; the current checktype,
                    // and for images the portrait type, are passed so the picker can start from
                    // them.
                    if(taskType.equals("9")){
                        Intent intent = new Intent(this, EcgSiteActivity.class);
                        intent.putExtra("checktype",checktype);
                        startActivityForResult(intent, INFO_RESULT);
                    } else {
                        ArrayList<DicomcheckinfoBean> topdicomcheckinfo = mLocalDatas.getTopdicomcheckinfo();
                        Intent intent = new Intent(this, ImageSiteActivity.class);
                        intent.putParcelableArrayListExtra("topdicomcheckinfo", topdicomcheckinfo);
                        intent.putExtra("checktype",checktype);
                        intent.putExtra("portraittype", portraittype);
                        startActivityForResult(intent, INFO_RESULT);
                    }
                }
                break;
            case R.id.submit_tv:
                // Validation order is check part, then findings, then diagnosis, then signature;
                // the first failure shows a message and stops.
                modifyDicom = find_pro_et.getText().toString();
                modifyDiagnosis = consult_et.getText().toString();
                if (taskType.equals("6") && role != 1) {
                    String part = check_part_et.getText().toString();
                    if (TextUtils.isEmpty(part)) {
                        CommonUtils.showToast(this, getString(R.string.please_enter_part));
                        return;
                    } else {
                        sChecktype = part;
                    }
                }
                if (TextUtils.isEmpty(modifyDicom)){
                    if (taskType.equals("9")) {
                        showToast(getString(R.string.input_ecg_findings));
                    } else {
                        showToast(getString(R.string.enter_problem));
                    }
                    return;
                }

                if (TextUtils.isEmpty(modifyDiagnosis)) {
                    if (taskType.equals("9")) {
                        showToast(getString(R.string.input_diagnostic_opinion));
                    } else {
                        showToast(getString(R.string.enter_conclusion));
                    }
                    return;
                }
                // Only roles other than 1 are blocked here; for them a checked box without a
                // stored signature opens the signing prompt instead of submitting.
                if (autograph_ck.isChecked() && TextUtils.isEmpty(signUrl) && role != 1) {
                    showSignDialog();
                    return;
                }
                // Role 1 confirms through a dialog before sending; other roles submit at once.
                if (role == 1) {
                    showSubmitDialog(modifyDicom, modifyDiagnosis);
                } else {
                    submitInfo(modifyDicom, modifyDiagnosis);
                }

                break;
        }
    }

    /**
     * Yes saves the draft held in jsonObj, and the save_success reply then closes the screen; No
     * closes without saving.
     */
    private void backToUp() {
        mConfirmDialog = new ConfirmCancelAlertDialog2(mContext) {
            @Override
            public void clickCallBack() {
                saveInfoOnline();
            }

            @Override
            public void cancelCallBack() {
                finish();
            }
        };
        mConfirmDialog.show();
        mConfirmDialog.setSureText(R.string.queding_ok);
        mConfirmDialog.setInfoText(R.string.no_save_as_draft);
    }

    /**
     * Sends jsonObj to the server draft on a pool thread; the reply is save_success or save_fail.
     * Callers must set jsonObj first.
     */
    private void saveInfoOnline() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().saveDraftOnline(taskid, MyApplication.getInstance().accountID,taskType,jsonObj,handler);
            }
        });
    }

    /**
     * 底部弹框弹出
     */
    private void recordVoice(int type) {
        // Previous partial results are dropped so one dictation session does not mix with the
        // last.
        mIatResults.clear();
        if (type == 1) {
            // Type 1 fills consult_et and type 0 fills find_pro_et; other values keep the last
            // listener set.
            iatDialog.setListener(m2RecognizerDialogListener);
        } else if (type == 0) {
            iatDialog.setListener(mRecognizerDialogListener);
        }
        iatDialog.show();
    }
    /**
     * VOICE_OK is the permission request code; from holds the target field between a permission
     * request and its answer.
     */
    private int VOICE_OK = 998;
    private int from = 0;
    private void getVoicePress(int type) {
        // Runtime permission checks apply only above API 22; older versions grant the microphone
        // at install, so dictation starts directly.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
            } else {
                recordVoice(type);
            }
        } else {
            recordVoice(type);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == VOICE_OK) {
            // A denial, or an empty result array from a cancelled request, does nothing, so the
            // user must tap again to retry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许权限
                getVoicePress(from);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the current text and selected types as RESULT_CANCELED with isSave true, so the
        // caller can keep the unsent work.
        String dicom = find_pro_et.getText().toString();
        String diagnosis = consult_et.getText().toString();
        Log.e("dicom","dicom="+dicom + "\n"+"diagnosis="+diagnosis);
        Intent dataIntent = new Intent();
        dataIntent.putExtra("diagnosis",diagnosis);
        dataIntent.putExtra("dicom",dicom);
        dataIntent.putExtra("isSave",true);
        dataIntent.putExtra("sPortraittype",sPortraittype);
        dataIntent.putExtra("sChecktype",sChecktype);
        setResult(RESULT_CANCELED, dataIntent);
        super.onBackPressed();
    }

    /**
     * taskType "9" posts the ECG report with the check type; other types post the image report
     * with portrait type and check type too. issignature is read when the task runs, so the
     * checkbox state at that time is sent. The reply is submit_success with reportUrl in its data,
     * or submit_fail.
     */
    private void submitInfo(final String dicom, final String diagnosis) {
        beginTime = System.currentTimeMillis();
        showWeiXinLoading();
        if(taskType.equals("9")){
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().addRegionalECGDetail(taskid, MyApplication.getInstance().accountID,dicom, diagnosis,issignature,sChecktype,handler);
                }
            });
        } else{
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().addRegionalImageDetail(taskid, MyApplication.getInstance().accountID,dicom, diagnosis,issignature,sPortraittype,sChecktype,handler);
                }
            });
        }

    }

    //科大讯飞语音识别
    private int INFO_RESULT = 997;
    /**
     * Insertion-ordered map of dictation pieces keyed by each result's "sn" value; recordVoice
     * clears it at the start of each session.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // A non-zero init code means the speech engine failed to start; it is only logged, so
            // later dictation calls proceed regardless.
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                Log.d(TAG, "初始化失败，错误码：" + code);
            }
        }
    };
    /**
     * Feeds dictation into the findings field through printResult; errors show the engine's plain
     * description as a toast.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            showToast(error.getPlainDescription(true));
        }

    };

    /**
     * Same as the listener above but targets the diagnosis field through print2Result.
     */
    private RecognizerDialogListener m2RecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            print2Result(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            showToast(error.getPlainDescription(true));
        }

    };
    /**
     * 听写参数
     */
    private String mEngineType = "cloud";

    /**
     * Each partial result is parsed by JsonParser and appended to the findings field, so text
     * accumulates across pieces; the cursor then moves to the end. If the JSON cannot be read, sn
     * stays null and the piece is stored under a null key.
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

        find_pro_et.append(text);
        find_pro_et.setText(find_pro_et.getText().toString());

        find_pro_et.setSelection(find_pro_et.getText().length());
    }

    /**
     * Same steps as printResult, but the parsed text is appended to the diagnosis field.
     */
    private void print2Result(RecognizerResult results) {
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

        consult_et.append(text);
        consult_et.setText(consult_et.getText().toString());
        consult_et.setSelection(consult_et.getText().length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so returning from a picker or the signing page
        // without a result changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == INFO_RESULT) {
                if(taskType.equals("9")){
                    // The ECG picker returns only findings text and a type name; the type name
                    // becomes the submitted check type and the picker's next starting value.
                    String checkInfo = data.getStringExtra("checkInfo");
                    String typeName = data.getStringExtra("typeName");
                    sChecktype = typeName;
                    find_pro_et.setText(checkInfo);
                    find_pro_et.setSelection(checkInfo.length());
                    if (!TextUtils.isEmpty(typeName) && !typeName.equals(checktype)) {
                        checktype = typeName;
                    }
                } else {
                    // The image picker replaces both text fields with its findings and conclusion.
                    String checkInfo = data.getStringExtra("checkInfo");
                    String conclusion = data.getStringExtra("conclusion");
                    find_pro_et.setText(checkInfo);
                    find_pro_et.setSelection(checkInfo.length());
                    consult_et.setText(conclusion);

                    String partName = data.getStringExtra("partName");
                    String typeName = data.getStringExtra("typeName");
                    sPortraittype = typeName;
                    // For taskType "6" picked part names are appended to the check part field.
                    // Example: field "Chest，" and part "Head" drops the trailing comma, either
                    // ASCII "," or full-width "，", and gives "Chest,Head"; an empty field becomes
                    // just "Head".
                    if (taskType.equals("6")) {
                        String partContent = check_part_et.getText().toString();
                        if(TextUtils.isEmpty(partContent)){
                            partContent = partName;
                        }else{
                            if(partContent.endsWith(",") || partContent.endsWith("，")){
                                partContent = partContent.substring(0, partContent.length()-1);
                            }
                            partContent = partContent + "," + partName;
                        }
                        check_part_et.setText(partContent);
                        check_part_et.setSelection(partContent.length());
                    } else {
                        sChecktype = partName;
                    }
                    // Remembered type and part become the starting selection the next time a
                    // picker opens.
                    if (!TextUtils.isEmpty(typeName) && !typeName.equals(portraittype)) {
                        portraittype = typeName;
                    }
                    if (!TextUtils.isEmpty(partName) && !partName.equals(checktype)) {
                        checktype = partName;
                    }
                }
            } else if (requestCode == TOSIGN && data != null) {
                // A result without a signUrl extra changes nothing; with one, the choice is stored
                // as signed, but the box is checked only when the URL is non-empty.
                if (!data.hasExtra("signUrl")) {
                    return;
                }
                signUrl =  data.getStringExtra("signUrl");
                issignature = "1";
                SharedPreferencesUtil.setShareString("issignature_"+MyApplication.getInstance().accountID, issignature,MakeOutReportActivity.this);
                if (!TextUtils.isEmpty(signUrl)) {
                    autograph_ck.setChecked(true);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            modifyDicom = find_pro_et.getText().toString();
            modifyDiagnosis = consult_et.getText().toString();
            if (role != 1 && taskType.equals("6")) {
                sChecktype = check_part_et.getText().toString();
            }
            if(modifyDiagnosis.equals(diagnosis) && modifyDicom.equals(dicom)){
                if (role != 1 &&taskType.equals("6")) {
                    if (oldCheckType.equals(sChecktype)) {
                        finish();
                    } else {
                        jsonObj = new JSONObject();
                        try {
                            jsonObj.put("diagnosis", modifyDiagnosis);
                            jsonObj.put("dicom", modifyDicom);
                            jsonObj.put("portraittype", sPortraittype);
                            jsonObj.put("checktype", sChecktype);
                            backToUp();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    finish();
                }
            } else if (modifyDiagnosis.equals(copydiagnosis) && modifyDicom.equals(copydicom) && role != 1) {
                if (taskType.equals("6")) {
                    if (oldCheckType.equals(sChecktype)) {
                        finish();
                    } else {
                        jsonObj = new JSONObject();
                        try {
                            jsonObj.put("diagnosis", modifyDiagnosis);
                            jsonObj.put("dicom", modifyDicom);
                            jsonObj.put("portraittype", sPortraittype);
                            jsonObj.put("checktype", sChecktype);
                            backToUp();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    finish();
                }
            } else {
                jsonObj = new JSONObject();
                try {
                    jsonObj.put("diagnosis", modifyDiagnosis);
                    jsonObj.put("dicom", modifyDicom);
                    jsonObj.put("portraittype", sPortraittype);
                    jsonObj.put("checktype", sChecktype);
                    backToUp();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recognizer holds native resources, so it is cancelled and destroyed with the
        // activity.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }

    private void showToast(String msg) {
        // The previous toast is cancelled first, so rapid messages replace each other instead of
        // queueing.
        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    //    提交弹框
    private void showSubmitDialog(final String dicom, final String diagnosis) {
        if (submitdialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.submit_dialog, null);
            submitdialog = new Dialog(this, R.style.transparentFrameWindowStyle);
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitdialog.dismiss();
                }
            });
            view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    submitdialog.dismiss();
                }
            });
            view.findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitdialog.dismiss();
                    submitInfo(modifyDicom, modifyDiagnosis);
                }
            });

            submitdialog.setCanceledOnTouchOutside(false);
            submitdialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            Window dialogWindow = submitdialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // Same placement as the sign dialog: a quarter of the display height below the top.
            lp.y = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
            dialogWindow.setAttributes(lp);
            submitdialog.setCanceledOnTouchOutside(true);
        } else if (submitdialog.isShowing()) {
            submitdialog.dismiss();
        }
        submitdialog.show();
    }

    /**
     * Must run after initView creates mIat. Language comes from the "iat_language_preference"
     * setting: "en_us" selects English; any other value selects Chinese and is used as the accent,
     * defaulting to "mandarin". The endpoint timeouts, in milliseconds, default to 4000 and 1000,
     * and punctuation defaults to on.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", mSharedPreferences.getString(
                "iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString(
                "iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString(
                "iat_punc_preference", "1"));

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter("audio_format", "wav");
        // The recording is written to a fixed path in external storage, so each session overwrites
        // the previous file.
        mIat.setParameter("asr_audio_path", Environment
                .getExternalStorageDirectory() + "/msc/iat.wav");
    }
}
