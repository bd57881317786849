/*
 * Collects a patient's medical record number, name, sex and age, prefills them from intent extras
 * or the shared ConsultActivity.mPublishTask, and submits them along one of several routes picked
 * by the COMEFROM_STATUS extra and the forTransfer flag. Most routes run their request on a
 * ThreadPoolManager thread and report back through mHandler by message code, and mHandler then
 * hides the loading view, shows toasts or dialogs, or finishes with a result. Before each lookup
 * or submit, a delayed TIME_OUT message is queued, and any other handled message cancels it. Voice
 * recognition appends text to the purpose field, which only the referral route that calls
 * createTransferTask sends.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.CaseInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.CreateFuYouZhuanZhenBean;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 患者信息
 */
public class PatientInfoActivity extends BaseActivity {

    private TextView tv_right, tv_show1;
    private Button bt_back;
    private TextView tv_auto;
    private EditText mMedicalno;
    /**
     * Trimmed record number. It starts from the "mMedicalnoStr" extra and is overwritten on lookup
     * and on submit. The background runnables and the apply dialog read it later, so they see the
     * value from the last submit.
     */
    private String mMedicalnoStr;
    private EditText mName;
    private String mNameStr;
    private TextView mPatientSex;
    /**
     * Holds the displayed, localized sex until checkInputData turns it into the server value "男",
     * "女" or "不明".
     */
    private String mPatientSexStr;
    private EditText mPatientbirthday;
    /**
     * Holds the displayed age text until checkInputData replaces the localized unknown string with
     * "未知".
     */
    private String mPatientAgeStr;
    private RelativeLayout rl_activity_create_new_task_gender_selector, rl_activity_create_new_task_birthday_selector;
    InputMethodManager mImm;
    private Context mContext;
    /**
     * Options for the gender picker. It is rebuilt each time the picker opens, and the picker
     * callback indexes into it, so the order male, female, unknown fixes the meaning of indexes 0,
     * 1 and 2.
     */
    private ArrayList<String> mDataList;
    private OptionsPickerView pvOptions;
    /**
     * Extra key for the route. checkInputData tests it for "ceateExpertTask", "dualReferral" and
     * "dualReferralfuyou", and any other value, or none, falls through to the forTransfer or
     * default route.
     */
    public static final String COMEFROM_STATUS = "comefrom_status";
    private String comefrom;
    private Intent intent;
    private String taskid;
    /**
     * When true and comefrom matches none of the routes it tests, submission goes through
     * addPatientInfoForWeb instead of addPatientInfo.
     */
    private boolean forTransfer;
    /**
     * Hospital id sent with the record number lookup.
     */
    private String hospitalid;
    /**
     * These five referral values are read in loadViewLayout only when comefrom is "dualReferral"
     * or "dualReferralfuyou", and they stay null otherwise.
     */
    private String direction;
    private String selectHosptialId;
    private String selectDepartmentId;
    private String mSelectedDoctorId;
    private String origin;
    public final static String PATIENT_BEAN = "patient_bean";


    /**
     * Message codes that mHandler switches on. The caller puts a CaseInfo, a String or nothing in
     * msg.obj, depending on the code.
     */
    public static final int GET_CASEINFO_SUCCESS = 4097;
    public static final int GET_CASEINFO_fail = 4098;
    public static final int GET_CASEINFO_null = 4099;
    public static final int addPatientInfo_SUCCESS = 4100;
    public static final int addPatientInfo_fail = 4101;
    public static final int addPatientInfo_not_equal = 4102;
    public static final int addPatientInfo_right_error = 4103;
    /**
     * Result code set when the apply request in creatShenQingDialog returns code 0.
     */
    public static final int result_shenqing = 10000;//申请结果成功
    /**
     * Created lazily on first use and then reused, so later calls only update the content and show
     * it again.
     */
    private Dialog rightErrorDialog;
    private Dialog shenqingDialog;
    private APIService service;

    /**
     * Read from the "isFuYou" extra and false when it is absent.
     */
    private boolean isFuYou;

    /**
     * 时间超时
     */
    public static final int TIME_OUT = 6;


    /**
     * 支付成功
     */
    public static final int push_ok = 12;
    /**
     * 支付失败
     */
    public static final int push_fail = 13;

    /**
     * 转诊成功
     */
    public static final int REFERRAL_OK = 15;
    /**
     * 转诊失败
     */
    public static final int REFERRAL_FAIL = 16;
    /**
     * Purpose text, filled by hand or by voice input. It is sent as "purpose" only by
     * createTransferTask.
     */
    private EditText etPurpose;

    /**
     * Shared click handler for the back button, the auto-fill lookup and the gender row.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_back:
                    // Hides the keyboard using the record field's window token before leaving, so
                    // it does not stay over the previous screen.
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(mMedicalno.getWindowToken(), 0);
                    }
                    onBackPressed();
                    break;
                case R.id.tv_auto:
                    // A lookup needs a record number. An empty field only shows a toast and starts
                    // no request.
                    mMedicalnoStr = mMedicalno.getText().toString().trim();
                    if (TextUtils.isEmpty(mMedicalnoStr)) {
                        CommonUtils.showToast(mContext, getString(R.string.please_input_medical_number));
                    } else {
                        showWeiXinLoading();
                        // If no lookup message arrives within 15 seconds, TIME_OUT hides the
                        // loading view and shows the network busy message.
                        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15 * 1000);
                        //先查询当前病历号是否存在
                        ThreadPoolManager.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                NetTool.getInstance().checkCaseInfoIsExist(PatientInfoActivity.this, mMedicalnoStr, hospitalid, mHandler);
                            }
                        });
                    }
                    break;
                case R.id.rl_activity_create_new_task_gender_selector:
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // The picker opens with index 0 preselected, so confirming without scrolling
                    // sets the sex to male.
                    mDataList = new ArrayList<String>();
                    mDataList.add(mContext.getString(R.string.male));
                    mDataList.add(mContext.getString(R.string.female));
                    mDataList.add(mContext.getString(R.string.unknown));
                    pvOptions.setPicker(mDataList);
                    pvOptions.setSelectOptions(0);
                    pvOptions.show();
                    break;
            }
        }
    };
    /**
     * Created by a field initializer with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that builds the activity, and the UI updates below run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the activity is destroyed, so late network replies
            // do not touch its views.
            if (isDestroyed()) {
                return;
            }
            // Any reply cancels the pending timeout, so the network busy toast is not shown after
            // a real answer. A TIME_OUT message itself removes nothing.
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            switch (msg.what) {
                default:
                    break;
                // Fills the form from the found record. A server sex of "男" or "女" maps to the
                // localized male or female string, and any other value maps to unknown. An age of
                // "未知" is shown as the localized unknown string.
                case GET_CASEINFO_SUCCESS://查询成功
                    dissWeiXinLoading();
                    CaseInfo result = (CaseInfo) msg.obj;
                    if (result != null) {
                        mMedicalno.setText(result.getMedicalno());
                        mName.setText(result.getName());
                        // Places the cursor after the filled name.
                        mName.setSelection(mName.getText().length());
                        String sex = result.getSex();
                        if (sex.equals("男"))
                            mPatientSex.setText(mContext.getString(R.string.male));
                        else if (sex.equals("女"))
                            mPatientSex.setText(mContext.getString(R.string.female));
                        else
                            mPatientSex.setText(mContext.getString(R.string.unknown));
                        if (result.getAge().equals("未知")) {
                            mPatientbirthday.setText(mContext.getString(R.string.unknown));
                        } else {
                            mPatientbirthday.setText(result.getAge());
                        }
                    }
                    break;
                case GET_CASEINFO_fail://查询出错
                    dissWeiXinLoading();
                    String fail = (String) msg.obj;
                    if (!TextUtils.isEmpty(fail)) {
                        ToastUtils.showText(PatientInfoActivity.this, fail);
                    }
                    break;
                case GET_CASEINFO_null://没有查询到
                    dissWeiXinLoading();
                    ToastUtils.showText(mContext, mContext.getString(R.string.no_p_info));
                    break;
                // Patient info was saved: the screen returns RESULT_OK and closes.
                case addPatientInfo_SUCCESS://添加病人信息成功
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    setResult(RESULT_OK);
                    finish();
                    break;
                case addPatientInfo_fail://添加病人信息失败
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    String content = (String) msg.obj;
                    ToastUtils.showText(mContext, content);
                    break;
                // This code opens the apply dialog, whose confirm button sends the same data
                // through addMedicalRecord.
                case addPatientInfo_not_equal:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    creatShenQingDialog(PatientInfoActivity.this);
                    break;
                case addPatientInfo_right_error:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    // Falls back to "错误" when msg.obj carries no String message.
                    String right_error_content = "错误";
                    if (msg.obj instanceof String) {
                        right_error_content = (String) msg.obj;
                    }
                    creatRightErrorDialog(PatientInfoActivity.this, "提示", right_error_content);
                    break;
                // Reached only when no other message cancelled the delayed timeout first. Nothing
                // is shown if the activity is already finishing.
                case TIME_OUT:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                        ToastUtils.showText(mContext, mContext.getResources().getString(R.string.net_is_busy));
                    }
                    break;
                // Reads the expert id and task id from the message bundle into a new Task. After a
                // 1.2 second delay, it opens PayActivity for a result, but only when the shared
                // task's type is "3".
                case push_ok:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    Bundle data = msg.getData();
                    String mPublishTask = data.getString("expertid");
                    String taskid = data.getString("taskid");
                    String tid = data.getString("tid");
                    final Task mTask = new Task();
                    mTask.setTaskid(taskid);
                    mTask.setLeadingExpertId(mPublishTask);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //任务类型为3时，带着专家id的任务跳转支付页
                            if (ConsultActivity.mPublishTask.getTasktype().equals("3")) {
                                Intent intent = new Intent();
                                intent.putExtra(PayActivity.TASK_BEAN, mTask);
                                intent.putExtra("backToClass", ExpertActivity.class);
                                intent.setClass(mContext, PayActivity.class);
                                // onActivityResult closes this screen with RESULT_OK when
                                // PayActivity returns RESULT_OK for PAY_RESULT.
                                startActivityForResult(intent, PAY_RESULT);
                            }
                        }
                    }, 1200);
                    break;
                case push_fail:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    String errorNoOrderName = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorNoOrderName)) {
                        ToastUtils.showText(PatientInfoActivity.this, errorNoOrderName);
                    }
                    break;
                // msg.obj must be a Task. After 1.2 seconds this opens the web page at its
                // trans_url for its task id, then closes this screen with RESULT_OK.
                case REFERRAL_OK:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    final Task referralTask = (Task) msg.obj;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebviewActivity.class);
                            intent.putExtra(WebviewActivity.WEB_TITLE, mContext.getString(R.string.task_doc_improve));
                            intent.putExtra(WebviewActivity.URL_PATH, referralTask.getTrans_url());
                            intent.putExtra(WebviewActivity.TASK_ID, referralTask.getTaskid());
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 1200);
                    break;
                case REFERRAL_FAIL:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    String referralErrorNoOrderName = (String) msg.obj;
                    CommonUtils.showToast(PatientInfoActivity.this, referralErrorNoOrderName);
                    break;

            }
        }
    };

    //校验输入并提交患者信息
    private void checkInputData() {
        // Reads all four fields again, so values typed after a prefill or lookup take effect.
        mMedicalnoStr = mMedicalno.getText().toString().trim();
        mNameStr = mName.getText().toString().trim();
        mPatientSexStr = mPatientSex.getText().toString().trim();
        mPatientAgeStr = mPatientbirthday.getText().toString().trim();

        // The length check runs before the empty check. For example, a 26-character number shows
        // number_too_long and sends nothing.
        if (mMedicalnoStr.length() > 25) {
            CommonUtils.showToast(mContext, getString(R.string.number_too_long));
        } else if (TextUtils.isEmpty(mMedicalnoStr)) {
            CommonUtils.showToast(mContext, getString(R.string.please_input_medical_number));
        } else {
            if (mImm.isActive()) {
                mImm.hideSoftInputFromWindow(mMedicalno.getWindowToken(), 0);
            }
            showWeiXinLoading();
            // Submissions get a 20 second timeout, longer than the 15 seconds for a lookup.
            mHandler.sendEmptyMessageDelayed(TIME_OUT, 20 * 1000);

            // Converts the localized label to the server value. For example, a display of the
            // localized female string becomes "女", any unmatched non-empty text becomes "不明", and
            // an empty field stays empty.
            if (!TextUtils.isEmpty(mPatientSexStr)) {
                if (mPatientSexStr.equals(mContext.getString(R.string.male)))
                    mPatientSexStr = "男";
                else if (mPatientSexStr.equals(mContext.getString(R.string.female)))
                    mPatientSexStr = "女";
                else
                    mPatientSexStr = "不明";
            }
            // Only the exact localized unknown string is converted to "未知". Any other age text is
            // sent as typed.
            if (mPatientAgeStr.equals(mContext.getString(R.string.unknown)))
                mPatientAgeStr = "未知";
            // When name, sex and age are all empty, focus is cleared from the record number field.
            if (!TextUtils.isEmpty(mNameStr) || !TextUtils.isEmpty(mPatientSexStr) || !TextUtils.isEmpty(mPatientAgeStr)) {
            } else {
                mMedicalno.clearFocus();
            }

            // This referral route calls createTransferTask at once on the calling thread, which
            // subscribes to a Retrofit request and does not use the thread pool.
            if (!TextUtils.isEmpty(comefrom) && comefrom.equals("dualReferralfuyou")) {
                createTransferTask();
            } else {
                //网络请求延时 1s
                ThreadPoolManager.getInstance().addTaskDelay(new Runnable() {
                    @Override
                    public void run() {
                        // For expert tasks, the form values are written into the shared
                        // ConsultActivity.mPublishTask before it is published, so that object
                        // holds them afterwards.
                        if (!TextUtils.isEmpty(comefrom) && comefrom.equals("ceateExpertTask")) {
                            //创建专家求助任务
                            ConsultActivity.mPublishTask.setAge(mPatientAgeStr);
                            ConsultActivity.mPublishTask.setSex(mPatientSexStr);
                            ConsultActivity.mPublishTask.setName(mNameStr);
                            ConsultActivity.mPublishTask.setMedicalno(mMedicalnoStr);
                            NetTool.getInstance().obtainpublishTask(ConsultActivity.mPublishTask, mHandler);
                        } else if (!TextUtils.isEmpty(comefrom) && comefrom.equals("dualReferral")) {
                            //双向转诊
                            NetTool.getInstance().createTaskNew("" + direction, selectHosptialId, selectDepartmentId, mSelectedDoctorId, "" + origin,
                                    taskid, mMedicalnoStr, mNameStr, mPatientSexStr, mPatientAgeStr, 1, mHandler);
                        } else if (forTransfer) {
                            // Sends the same fields through addPatientInfoForWeb.
                            NetTool.getInstance().addPatientInfoForWeb(PatientInfoActivity.this, taskid, mMedicalnoStr, mNameStr, mPatientSexStr, mPatientAgeStr, mHandler);
                        } else
                            //添加患者详细信息
                            NetTool.getInstance().addPatientInfo(PatientInfoActivity.this, taskid, mMedicalnoStr, mNameStr, mPatientSexStr, mPatientAgeStr, mHandler);

                    }
                }, 1000);
            }
        }

    }

    /**
     * The dialog is built once and reused. The title is applied only when it is first created;
     * a non-empty content is applied on every call.
     */
    private void creatRightErrorDialog(Context context, String title, String content) {
        // All setup below runs only on the first call. Later calls skip it, so the title passed
        // then is ignored.
        if (rightErrorDialog == null) {
            rightErrorDialog = new Dialog(context, R.style.dialog);

            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_queding:
                            // The view with id tv_queding gets this dismiss handler.
                            if (rightErrorDialog != null && rightErrorDialog.isShowing()) {
                                rightErrorDialog.dismiss();
                            }
                            break;
                    }
                }
            };
            rightErrorDialog.setContentView(R.layout.zixun_relative_chat);
            rightErrorDialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams wl = rightErrorDialog.getWindow().getAttributes();
            // The dialog is 83 percent of the screen width. For example, a width of 1080 gives
            // (int) 896.4, which is 896.
            wl.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8300);
            TextView tv_cancel = (TextView) rightErrorDialog.findViewById(R.id.tv_queding);
            TextView tv_title = (TextView) rightErrorDialog.findViewById(R.id.tv_title);
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            }
            TextView tv_zixun_tip_content = (TextView) rightErrorDialog.findViewById(R.id.tv_zixun_tip_content);
            // The view with id tv_cancel only dismisses the dialog, and it is hidden on every path
            // below.
            TextView tv_queding = (TextView) rightErrorDialog.findViewById(R.id.tv_cancel);
            tv_queding.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rightErrorDialog.dismiss();
                }
            });
            if (!TextUtils.isEmpty(content)) {
                tv_zixun_tip_content.setText(content);
            } else {
                tv_queding.setVisibility(View.GONE);
            }
            tv_queding.setVisibility(View.GONE);
            tv_cancel.setOnClickListener(listener);
        }
        // Refreshes the message on each call, so a reused dialog shows the newest error. Empty
        // content keeps the previous text.
        if (!TextUtils.isEmpty(content)) {
            ((TextView) rightErrorDialog.findViewById(R.id.tv_zixun_tip_content)).setText(content);
        }
        // Showing only when not already shown avoids calling show twice on one dialog.
        if (!rightErrorDialog.isShowing()) {
            rightErrorDialog.show();
        }
    }

    /**
     * Builds once, and then reuses, the dialog shown for addPatientInfo_not_equal. Confirming it
     * sends addMedicalRecord with the values saved by the last checkInputData.
     */
    private void creatShenQingDialog(Context context) {
        if (shenqingDialog == null) {
            shenqingDialog = new Dialog(context, R.style.dialog);

            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_queding://立即申请
                            shenqingDialog.dismiss();
                            showWeiXinLoading();
                            // On code 0 the screen closes with result_shenqing. Another code shows
                            // the server message if there is one. A network error hides the
                            // loading view and shows the network busy message.
                            RetrofitManager.getInstance().getService()
                                    .addMedicalRecord(MyApplication.getInstance().accountID, taskid, mMedicalnoStr, mNameStr, mPatientSexStr, mPatientAgeStr)
                                    .compose(RxSchedulersHelper.<ResponseBase>applySchedulersImmediately())
                                    .subscribe(new Subscriber<ResponseBase>() {

                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            dissWeiXinLoading();
                                            CommonUtils.showToast(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.net_is_busy));
                                        }

                                        @Override
                                        public void onNext(ResponseBase responseBase) {
                                            dissWeiXinLoading();
                                            if (responseBase != null) {
                                                if (responseBase.getCode() == 0) {
                                                    TextUtils.isEmpty(responseBase.getMsg());
                                                    setResult(result_shenqing);
                                                    finish();
                                                } else {
                                                    String failMsg = responseBase.getMsg();
                                                    if (!TextUtils.isEmpty(failMsg)) {
                                                        CommonUtils.showToast(MyApplication.getInstance(), failMsg);
                                                    }
                                                }
                                            }
                                        }
                                    });
                            break;
                        case R.id.tv_cancel://取消
                            shenqingDialog.dismiss();
                            break;

                        default:
                            break;
                    }
                }
            };
            shenqingDialog.setContentView(R.layout.zixun_relative_dialog);
            shenqingDialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams wl = shenqingDialog.getWindow().getAttributes();
            // The dialog is 86.13 percent of the screen width. For example, 1080 gives (int)
            // 930.2, which is 930.
            wl.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView tv_title = (TextView) shenqingDialog.findViewById(R.id.tv_title);
            tv_title.setText("提示");
            TextView tv_zixun_tip_content = (TextView) shenqingDialog.findViewById(R.id.tv_zixun_tip_content);
            tv_zixun_tip_content.setText(R.string.keshibuyizhi);
            // The view with id tv_cancel goes to the cancel case of the shared listener.
            TextView tv_queding = (TextView) shenqingDialog.findViewById(R.id.tv_cancel);
            tv_queding.setOnClickListener(listener);
            // The view with id tv_queding is relabeled "立即申请" and goes to the apply case.
            TextView tv_cancel = (TextView) shenqingDialog.findViewById(R.id.tv_queding);
            tv_cancel.setText("立即申请");
            tv_cancel.setOnClickListener(listener);
        }
        if (!shenqingDialog.isShowing()) {
            shenqingDialog.show();
        }
    }

    /**
     * 支付页请求码
     */
    private int PAY_RESULT = 1078;
    /**
     * Request code passed with the microphone permission request.
     */
    private int VOICE_OK = 998;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A payment that returns RESULT_OK closes this screen with RESULT_OK as well. Other
        // results leave it open.
        if (resultCode == RESULT_OK && requestCode == PAY_RESULT) {
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    protected void loadViewLayout() {
        // mContext is set here, before any view or handler code uses it.
        mContext = this;
        setContentView(R.layout.acitivity_patient_info);
        etPurpose = (EditText) findViewById(R.id.etPurpose);
        intent = getIntent();
        // Stays false when the extra is absent.
        isFuYou = intent.getBooleanExtra("isFuYou", false);
        findViewById(R.id.iv_voice).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                getVoicePress();
            }
        });
        // The route value read here decides how checkInputData submits and whether the purpose row
        // is visible.
        comefrom = intent.getStringExtra(COMEFROM_STATUS);
        if (!TextUtils.isEmpty(comefrom) && (comefrom.equals("dualReferral") || comefrom.equals("dualReferralfuyou"))) {
            direction = intent.getStringExtra("direction");//转诊
            selectHosptialId = intent.getStringExtra("selectHosptialId");
            selectDepartmentId = intent.getStringExtra("selectDepartmentId");
            mSelectedDoctorId = intent.getStringExtra("mSelectedDoctorId");
            origin = intent.getStringExtra("origin");
        }
        // Initial values. processLogic copies the non-empty ones into the form.
        mMedicalnoStr = intent.getStringExtra("mMedicalnoStr");
        mNameStr = intent.getStringExtra("mNameStr");
        mPatientSexStr = intent.getStringExtra("mPatientSexStr");
        mPatientAgeStr = intent.getStringExtra("mPatientAgeStr");
        taskid = intent.getStringExtra("taskid");
        forTransfer = intent.getBooleanExtra("forTransfer", false);
        hospitalid = intent.getStringExtra("hospitalid");
        // The recognizer dialog is created up front and gets its listener on each recordVoice
        // call.
        iatDialog = new RecognizerDialog(mContext, null);
        // The purpose row is shown only for "dualReferralfuyou", the only route that sends the
        // purpose.
        if (!TextUtils.isEmpty(comefrom) && comefrom.equals("dualReferralfuyou")) {
            findViewById(R.id.llPurpose).setVisibility(View.VISIBLE);
        }

    }


    private RecognizerDialog iatDialog;
    /**
     * Each recognition result, partial or final, is passed to printResult. Errors are shown as a
     * toast with the plain description.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        @Override
        public void onError(SpeechError speechError) {
            ToastUtils.showText(PatientInfoActivity.this, speechError.getPlainDescription(true));
        }
    };

    private void recordVoice() {
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    /**
     * Recognized pieces keyed by their sn value in insertion order. Nothing clears the map, so it
     * builds up across voice sessions.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();


    private void printResult(RecognizerResult results) {
        // JsonParser turns the raw recognizer JSON into the text for this one result.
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
        // Only the newest piece is appended to the existing purpose text. For example, "abc" plus
        // a result "de" gives "abcde", and the cursor then moves to the end.
        String chatContentFull = etPurpose.getText().append(text).toString();
        etPurpose.setText(chatContentFull);

        etPurpose.setSelection(etPurpose.getText().length());
    }

    private void getVoicePress() {
        // Runtime permission checks apply only above API 22. Older versions record at once.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                // Without the permission, the tap shows an explanation and then requests
                // RECORD_AUDIO with VOICE_OK. Recording does not start from this tap.
                OperateDialog.build(this, "温馨提示", "请求麦克风权限，便于使用语音录制功能", "确定", new OperateDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(boolean dialogFlag) {
                        ActivityCompat.requestPermissions(PatientInfoActivity.this,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                VOICE_OK);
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
    protected void findViewById() {
        // Views are looked up in the layout set by loadViewLayout, so that layout must already be
        // set.
        bt_back = (Button) findViewById(R.id.bt_back);
        tv_auto = (TextView) findViewById(R.id.tv_auto);
        tv_show1 = (TextView) findViewById(R.id.tv_show1);
        mMedicalno = (EditText) findViewById(R.id.et_mMedicalno);
        mName = (EditText) findViewById(R.id.et_activity_create_new_task_true_name_display);
        mPatientSex = (TextView) findViewById(R.id.tv_activity_create_new_task_gender_selected);
        mPatientbirthday = (EditText) findViewById(R.id.tv_activity_create_new_task_birthday_selected);
        tv_right = (TextView) findViewById(R.id.tv_right);
        rl_activity_create_new_task_gender_selector = (RelativeLayout) findViewById(R.id.rl_activity_create_new_task_gender_selector);
        rl_activity_create_new_task_birthday_selector = (RelativeLayout) findViewById(R.id.rl_activity_create_new_task_birthday_selector);
        // The input method service, used to hide the keyboard before opening the picker or
        // leaving.
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The selected first-level index picks the label from mDataList, so the list must be set
        // before the picker can return data.
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mPatientSex.setText(mDataList.get(options1));
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom finish button calls returnData before dismissing. returnData delivers
                // the current selection to onOptionsSelect.
                TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                tvTitle.setText(R.string.please_choose_gender);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvOptions.returnData();
                        pvOptions.dismiss();
                    }
                });
            }
        }).setBgColor(0xffd3d5da).setOutSideCancelable(true).setContentTextSize(20)
                .build();
    }

    @Override
    protected void setListener() {
        bt_back.setOnClickListener(mOnClickListener);
        tv_auto.setOnClickListener(mOnClickListener);
        rl_activity_create_new_task_gender_selector.setOnClickListener(mOnClickListener);
        rl_activity_create_new_task_birthday_selector.setOnClickListener(mOnClickListener);
        // throttleFirst passes the first tap and ignores further taps for 3 seconds, so a quick
        // double tap cannot submit twice.
        RxView.clicks(tv_right).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                                                                                 @Override
                                                                                 public void accept(Object o) throws Exception {
                                                                                     checkInputData();
                                                                                 }
                                                                             }
        );
    }

    @Override
    protected void processLogic() {
        // Each non-empty extra is copied into its field, and the cursor goes after the record
        // number.
        if (!TextUtils.isEmpty(mMedicalnoStr)) {
            mMedicalno.setText(mMedicalnoStr);
            mMedicalno.setSelection(mMedicalno.getText().length());
        }
        if (!TextUtils.isEmpty(mNameStr)) {
            mName.setText(mNameStr);
        }
        // Same server-to-label mapping as the lookup: "男" and "女" map to localized male and
        // female, and anything else maps to unknown.
        if (!TextUtils.isEmpty(mPatientSexStr)) {
            if (mPatientSexStr.equals("男"))
                mPatientSex.setText(mContext.getString(R.string.male));
            else if (mPatientSexStr.equals("女"))
                mPatientSex.setText(mContext.getString(R.string.female));
            else
                mPatientSex.setText(mContext.getString(R.string.unknown));
        }
        if (!TextUtils.isEmpty(mPatientAgeStr)) {
            if (mPatientAgeStr.equals("未知")) {
                mPatientbirthday.setText(mContext.getString(R.string.unknown));
            } else {
                mPatientbirthday.setText(mPatientAgeStr);
            }
        }
        //已有病历时锁定患者信息
        if (ConsultActivity.mPublishTask != null && !TextUtils.isEmpty(ConsultActivity.mPublishTask.getMedicalid())) {
            if (!TextUtils.isEmpty(ConsultActivity.mPublishTask.getMedicalno())) {
                mMedicalno.setText(ConsultActivity.mPublishTask.getMedicalno());
                mMedicalno.setEnabled(false);
            }
            if (!TextUtils.isEmpty(ConsultActivity.mPublishTask.getName())) {
                mName.setText(ConsultActivity.mPublishTask.getName());
                mName.setEnabled(false);
            }
            if (!TextUtils.isEmpty(ConsultActivity.mPublishTask.getSex())) {
                String sharedSex = ConsultActivity.mPublishTask.getSex();
                if (sharedSex.equals("男"))
                    mPatientSex.setText(mContext.getString(R.string.male));
                else if (sharedSex.equals("女"))
                    mPatientSex.setText(mContext.getString(R.string.female));
                else
                    mPatientSex.setText(mContext.getString(R.string.unknown));
                mPatientSex.setEnabled(false);
                // The row is also made unclickable, because the shared click handler would
                // otherwise open the picker on it.
                rl_activity_create_new_task_gender_selector.setClickable(false);
            }
            if (!TextUtils.isEmpty(ConsultActivity.mPublishTask.getAge())) {
                mPatientbirthday.setText(ConsultActivity.mPublishTask.getAge());
                mPatientbirthday.setEnabled(false);
            }
        }

        //显示图标
        ImageSpan imgSpan = new ImageSpan(
                PatientInfoActivity.this, R.drawable.patient_auto_tv);
        String spanText = getString(R.string.show_tv1);
        int displayLanguage = LocalManageUtil.getRealdisplayLanguageStr(this);

        SpannableString spannableString = new SpannableString(spanText);
        if (displayLanguage == 1) {
            spannableString.setSpan(imgSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(imgSpan, 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_show1.setText(spannableString);
    }


    /**
     * 新建转诊任务
     */
    public void createTransferTask() {
        // Called from checkInputData after its 20 second TIME_OUT has been queued. The replies
        // below cancel that timeout themselves, because they do not go through mHandler.
        showWeiXinLoading();

        // Referral fields from the intent, plus the converted patient fields from checkInputData,
        // become the JSON body keys.
        Map<String, Object> transferMap = new HashMap<>();
        transferMap.put("age", mPatientAgeStr);
        transferMap.put("direction", direction);
        transferMap.put("medicalno", mMedicalnoStr);
        transferMap.put("name", mNameStr);
        transferMap.put("origin", origin);
        transferMap.put("rdepartment", selectDepartmentId);
        transferMap.put("rdoctor", mSelectedDoctorId);
        transferMap.put("rhospital", selectHosptialId);
        transferMap.put("sex", mPatientSexStr);
        transferMap.put("taskid", taskid);
        // An empty purpose is sent as an empty string.
        transferMap.put("purpose", TextUtils.isEmpty(etPurpose.getText().toString()) ? "" : etPurpose.getText().toString());
        JSONObject jsonObject = new JSONObject(transferMap);
        // The body is sent as application/json text built from the map.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        RetrofitManagerForFuYou.getInstance().getService()
                .createTransferTask(requestBody)
                .compose(RxSchedulersHelper.<ResponseBase<CreateFuYouZhuanZhenBean>>applySchedulers())
                .subscribe(new Subscriber<ResponseBase<CreateFuYouZhuanZhenBean>>() {

                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Cancels the pending timeout and shows the exception message as the
                        // toast.
                        mHandler.removeMessages(TIME_OUT);
                        dissWeiXinLoading();
                        CommonUtils.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBase<CreateFuYouZhuanZhenBean> bean) {
                        mHandler.removeMessages(TIME_OUT);
                        dissWeiXinLoading();
                        // On code 0, this opens the web page with the returned URL and transferId,
                        // using task type 36, then closes with RESULT_OK. Other codes show the
                        // server message and keep the form open.
                        if (bean.getCode() == 0) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebviewActivity.class);
                            intent.putExtra(WebviewActivity.WEB_TITLE, mContext.getString(R.string.task_doc_improve));
                            intent.putExtra(WebviewActivity.URL_PATH, bean.getData().getTransUrl());
                            intent.putExtra(WebviewActivity.TASK_ID, String.valueOf(bean.getData().getTransferId()));
                            intent.putExtra(WebviewActivity.TASK_TYPE, String.valueOf(36));
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            CommonUtils.showToast(mContext, bean.getMsg());
                        }
                    }

                });
    }

    @Override
    public void onBackPressed() {
        // An open gender picker is closed first, and only a second back press leaves the screen.
        if (null != pvOptions && pvOptions.isShowing()) {
            pvOptions.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean dialogCancelOutSide() {
        return false;
    }
}
