/*
 * Collects a patient's medical record number, name, sex and age for an outpatient entry, then
 * opens OutpatientActivity with them as extras. The overridden setup methods set the layout, bind
 * views and build the sex picker, attach one shared click listener, and prefill fields from kept
 * strings or from ConsultActivity.mPublishTask. Tapping tv_auto runs a NetTool lookup on a pool
 * thread that reports back through mHandler by message code, with a delayed TIME_OUT message as a
 * fallback. Sex and age are shown as localized strings and converted to and from fixed Chinese
 * values when data enters or leaves the screen.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.CaseInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.ArrayList;

/**
 * ClassName: OutPatientInfoActivity
 * PackageName: com.gartaro.mingjiaonline_doctor.releasetask
 * <p>
 * 门诊录入·入口
 */
public class OutPatientInfoActivity extends BaseActivity {

    private Button bt_back;
    private TextView tv_right;
    private TextView tv_show1;
    private RelativeLayout rl_activity_create_new_task_gender_selector;
    private RelativeLayout rl_activity_create_new_task_birthday_selector;
    private EditText mName;
    private EditText mPatientbirthday;
    private EditText mMedicalno;
    /**
     * Built once in findViewById; its option list is replaced each time the gender row is tapped.
     */
    private OptionsPickerView pvOptions;
    private Context mContext;
    private TextView mPatientSex;
    /**
     * 性别选择器的选项集合
     */
    private ArrayList<String> mDataList;
    /**
     * These three hold the values checkInputData last read; after that call, sex and age hold the
     * fixed Chinese values, not the localized labels.
     */
    private String mNameStr;
    private String mPatientSexStr;
    private String mPatientAgeStr;

    /**
     * Used to hide the soft keyboard before the picker opens, before leaving, and before moving
     * on.
     */
    InputMethodManager mImm;
    private String mMedicalnoStr;
    /**
     * Read once here and sent with every record-number lookup.
     */
    private String hospitalid;
    private TextView tv_auto;

    @Override
    protected void loadViewLayout() {
        mContext = this;
        setContentView(R.layout.acitivity_patient_info);
    }

    @Override
    protected void findViewById() {
        hospitalid = MyApplication.getInstance().hospitalId;
        //返回
        bt_back = (Button) findViewById(R.id.bt_back);
        //根据病历号自动获取病人信息
        tv_auto = (TextView) findViewById(R.id.tv_auto);
        tv_show1 = (TextView) findViewById(R.id.tv_show1);
        //病历号
        mMedicalno = (EditText) findViewById(R.id.et_mMedicalno);
        //姓名
        mName = (EditText) findViewById(R.id.et_activity_create_new_task_true_name_display);
        //男女
        mPatientSex = (TextView) findViewById(R.id.tv_activity_create_new_task_gender_selected);
        //年龄
        mPatientbirthday = (EditText) findViewById(R.id.tv_activity_create_new_task_birthday_selected);
        //右边文字
        tv_right = (TextView) findViewById(R.id.tv_right);

        //性别选择器
        rl_activity_create_new_task_gender_selector = (RelativeLayout) findViewById(R.id.rl_activity_create_new_task_gender_selector);
        //年龄一栏
        rl_activity_create_new_task_birthday_selector = (RelativeLayout) findViewById(R.id.rl_activity_create_new_task_birthday_selector);

        tv_right.setText(getString(R.string.next_step));
        // The right-hand title text acts as the "next step" button that triggers checkInputData.
        tv_right.setTextColor(getResources().getColor(R.color.contact_search_hit));

        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        /**
         * 条件选择器
         */
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mPatientSex.setText(mDataList.get(options1));

            }


        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout replaces the picker's own buttons, so this finish view
                        // is the only way to confirm a choice.
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                        tvTitle.setText(R.string.please_choose_gender);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the wheel's current position to the select
                                // listener above; dismiss alone would close without changing
                                // mPatientSex.
                                pvOptions.returnData();
                                pvOptions.dismiss();
                            }
                        });
                    }
                })
                .setBgColor(0xFFD3D5DA)
                .setOutSideCancelable(true)
                .setContentTextSize(20)
                .build();
    }


    @Override
    protected void setListener() {
        bt_back.setOnClickListener(mOnClickListener);
        tv_auto.setOnClickListener(mOnClickListener);
        rl_activity_create_new_task_gender_selector.setOnClickListener(mOnClickListener);
        rl_activity_create_new_task_birthday_selector.setOnClickListener(mOnClickListener);
        tv_right.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void processLogic() {
        // Restores values kept by an earlier checkInputData, turning stored Chinese values back
        // into localized labels.
        if (!TextUtils.isEmpty(mMedicalnoStr)) {
            mMedicalno.setText(mMedicalnoStr);
            // Puts the cursor after the restored text.
            mMedicalno.setSelection(mMedicalno.getText().length());
        }
        if (!TextUtils.isEmpty(mNameStr)) {
            mName.setText(mNameStr);
        }
        if (!TextUtils.isEmpty(mPatientSexStr)) {

            // Any value other than "男" or "女", including "不明", is shown as the unknown label.
            if (mPatientSexStr.equals("男")) {
                mPatientSex.setText(mContext.getString(R.string.male));
            } else if (mPatientSexStr.equals("女")) {
                mPatientSex.setText(mContext.getString(R.string.female));
            } else {
                mPatientSex.setText(mContext.getString(R.string.unknown));
            }
        }
        if (!TextUtils.isEmpty(mPatientAgeStr)) {
            // "未知" is the stored form of an unknown age; other text, such as "45", is shown
            // unchanged.
            if (mPatientAgeStr.equals("未知")) {
                mPatientbirthday.setText(mContext.getString(R.string.unknown));
            } else {
                mPatientbirthday.setText(mPatientAgeStr);
            }
        }
        // A published task that has a medical id overrides the values above; each field it
        // supplies is filled and disabled, while fields it leaves empty stay editable.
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
                String taskSex = ConsultActivity.mPublishTask.getSex();
                mPatientSex.setText(taskSex.equals("男") ? mContext.getString(R.string.male)
                        : taskSex.equals("女") ? mContext.getString(R.string.female) : mContext.getString(R.string.unknown));
                mPatientSex.setEnabled(false);
                // The row itself is made unclickable so the picker cannot reopen and change a sex
                // the task already fixed.
                rl_activity_create_new_task_gender_selector.setClickable(false);
            }
            if (!TextUtils.isEmpty(ConsultActivity.mPublishTask.getAge())) {
                mPatientbirthday.setText(ConsultActivity.mPublishTask.getAge());
                mPatientbirthday.setEnabled(false);
            }
        }

        // The icon is drawn in place of one character of the hint text from R.string.show_tv1.
        ImageSpan imgSpan = new ImageSpan(this, R.drawable.patient_auto_tv);//要显示的图片
        String text1;
        text1 = getString(R.string.show_tv1);

        int locale = LocalManageUtil.getRealdisplayLanguageStr(this);
        SpannableString sps = new SpannableString(text1);
        // For locale value 1 the icon covers the character at index 2, otherwise the one at index
        // 8; each translation of show_tv1 must be long enough for its index, or setSpan throws
        // IndexOutOfBoundsException.
        if (locale == 1) {
            sps.setSpan(imgSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sps.setSpan(imgSpan, 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_show1.setText(sps);
    }


    /**
     * 检查输入数据
     */
    private void checkInputData() {
        // All four inputs are read trimmed, so a record number of only spaces counts as empty.
        mMedicalnoStr = mMedicalno.getText().toString().trim();
        mNameStr = mName.getText().toString().trim();
        mPatientSexStr = mPatientSex.getText().toString().trim();
        mPatientAgeStr = mPatientbirthday.getText().toString().trim();
        // The length cap is checked first: a 26-character number shows the too-long toast and
        // stops before the empty check.
        if (mMedicalnoStr.length() > 25) {
            CommonUtils.showToast(mContext, getString(R.string.number_too_long));
            return;
        }
        if (TextUtils.isEmpty(mMedicalnoStr)) {
            CommonUtils.showToast(mContext, getString(R.string.please_input_medical_number));
            return;
        }


        // Hides the keyboard only once the record number has passed both checks.
        if (mImm.isActive()) {
            mImm.hideSoftInputFromWindow(mMedicalno.getWindowToken(), 0);
        }
        // Converts the localized label to a fixed value: male label to "男", female label to "女",
        // anything else non-empty to "不明"; an empty sex stays empty.
        if (!TextUtils.isEmpty(mPatientSexStr)) {
            if (mPatientSexStr.equals(mContext.getString(R.string.male))) {
                mPatientSexStr = "男";
            } else if (mPatientSexStr.equals(mContext.getString(R.string.female))) {
                mPatientSexStr = "女";
            } else {
                mPatientSexStr = "不明";
            }
        }

        // Only the exact unknown label becomes "未知"; typed ages pass through as entered.
        if (mPatientAgeStr.equals(mContext.getString(R.string.unknown))) {
            mPatientAgeStr = "未知";
        }
        // Name, sex and age may all be empty; the record number alone is enough to continue.
        if (TextUtils.isEmpty(mNameStr) && TextUtils.isEmpty(mPatientSexStr) && TextUtils.isEmpty(mPatientAgeStr)) {
            mMedicalno.clearFocus();
        }

        // OutpatientActivity receives the four values under the keys medicalno, sex, name and age.
        Intent intent = new Intent(this, OutpatientActivity.class);
        intent.putExtra("medicalno", mMedicalnoStr);
        intent.putExtra("sex", mPatientSexStr);
        intent.putExtra("name", mNameStr);
        intent.putExtra("age", mPatientAgeStr);
        startActivity(intent);
    }

    /**
     * One listener serves every clickable view and branches on the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.bt_back:
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(mMedicalno.getWindowToken(), 0);
                    }
                    onBackPressed();
                    break;
                case R.id.tv_right:
                    checkInputData();
                    break;
                case R.id.rl_activity_create_new_task_gender_selector:
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // The list is rebuilt on every tap so its labels follow the current language,
                    // and setSelectOptions(0) resets the wheel to male each time.
                    mDataList = new ArrayList<String>();
                    mDataList.add(mContext.getString(R.string.male));
                    mDataList.add(mContext.getString(R.string.female));
                    mDataList.add(mContext.getString(R.string.unknown));
                    pvOptions.setPicker(mDataList);
                    pvOptions.setSelectOptions(0);
                    pvOptions.show();
                    break;
                case R.id.tv_auto:
                    // The lookup needs a non-empty trimmed record number; otherwise it only shows
                    // a toast.
                    mMedicalnoStr = mMedicalno.getText().toString().trim();
                    //判断画面输入项
                    if (TextUtils.isEmpty(mMedicalnoStr)) {
                        CommonUtils.showToast(mContext, getString(R.string.please_input_medical_number));
                        return;
                    }
                    showWeiXinLoading();
                    // The 15 * 1000 ms timeout is queued before the request starts; whichever
                    // other message mHandler receives first removes it.
                    mHandler.sendEmptyMessageDelayed(TIME_OUT, 15 * 1000);
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {

                            // mHandler is passed along so the result can come back as one of the
                            // message codes declared below.
                            NetTool.getInstance().checkCaseInfoIsExist(OutPatientInfoActivity.this, mMedicalno.getText().toString(), hospitalid, mHandler);
                        }
                    });

                    break;
            }
        }
    };
    /**
     * 消息机制
     */

    public static final int REFERRAL_OK = 15;
    /**
     * The case-info codes start at 0x1000, so 0x1000 + 1 is 4097 and the set runs to 4101, apart
     * from the small codes 6, 12, 13, 15 and 16.
     */
    public static final int REFERRAL_FAIL = 16;
    public static final int TIME_OUT = 6;
    public static final int GET_CASEINFO_SUCCESS = 0x1000 + 1;
    public static final int GET_CASEINFO_fail = 0x1000 + 2;
    public static final int GET_CASEINFO_null = 0x1000 + 3;
    public static final int addPatientInfo_SUCCESS = 0x1000 + 4;
    public static final int addPatientInfo_fail = 0x1000 + 5;
    public static final int push_ok = 12;
    public static final int push_fail = 13;

    /**
     * Created as a field of the activity, so it runs on the main thread and can touch views
     * directly.
     */
    private Handler mHandler = new Handler() {
        // mTask, tid and taskid are filled only by push_ok and read by its delayed runnable.
        private Task mTask;
        private String tid;
        private String taskid;

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is destroyed are dropped.
            if (isDestroyed()) {
                return;
            }
            // Any reply other than the timeout itself cancels the pending timeout, so a reply at 3
            // seconds stops the busy toast due at 15 seconds.
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            switch (msg.what) {
                case TIME_OUT:
                    // The timeout hides the loading dialog and reports a busy network unless the
                    // screen is already closing.
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                        Toast.makeText(mContext, R.string.net_is_busy, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REFERRAL_OK:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    // After a successful referral, a 1200 ms delay passes before the web page
                    // opens with the task's trans URL and id; the activity then returns RESULT_OK
                    // and finishes.
                    final Task referralTask = (Task) msg.obj;
                    //证明转诊已经成功，需要跳转到下一界面去
                    new Handler().postDelayed(new Runnable() {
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
                    // The failure text comes from msg.obj as a String and is shown as is.
                    String failInfo = (String) msg.obj;
                    CommonUtils.showToast(OutPatientInfoActivity.this, failInfo);

                    break;

                case push_ok:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    // push_ok carries expertid, taskid and tid in its Bundle; taskid and expertid
                    // are copied into a new Task for payment.
                    Bundle bundle = msg.getData();
                    String expertId = bundle.getString("expertid");
                    taskid = bundle.getString("taskid");
                    tid = bundle.getString("tid");
                    mTask = new Task();
                    mTask.setTaskid(taskid);
                    mTask.setLeadingExpertId(expertId);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Only task type "3" moves on to PayActivity, which is told to return
                            // to ExpertActivity; for other types the screen stays open after the
                            // delay.
                            if (ConsultActivity.mPublishTask.getTasktype().equals("3")) {
                                Intent intent = new Intent();
                                intent.putExtra(PayActivity.TASK_BEAN, mTask);
                                intent.putExtra("backToClass", ExpertActivity.class);
                                intent.setClass(mContext, PayActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }, 1200);
                    break;

                case push_fail:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    String info = (String) msg.obj;
                    // An empty or missing message shows no toast.
                    if (!TextUtils.isEmpty(info)) {
                        Toast.makeText(OutPatientInfoActivity.this, info, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case GET_CASEINFO_SUCCESS:
                    // Fills the form from the found record with the same Chinese-to-label mapping
                    // as processLogic; unlike the published-task prefill, the fields stay
                    // editable.
                    dissWeiXinLoading();
                    //更新画面
                    CaseInfo caseInfo = (CaseInfo) msg.obj;
                    if (caseInfo != null) {
                        mMedicalno.setText(caseInfo.getMedicalno());
                        // Each filled field gets its cursor moved to the end of its text.
                        mMedicalno.setSelection(mMedicalno.getText().length());
                        mName.setText(caseInfo.getName());
                        mName.setSelection(mName.getText().length());
                        String sex = caseInfo.getSex();
                        if (sex.equals("男")) {
                            mPatientSex.setText(mContext.getString(R.string.male));
                        } else if (sex.equals("女")) {
                            mPatientSex.setText(mContext.getString(R.string.female));
                        } else {
                            mPatientSex.setText(mContext.getString(R.string.unknown));
                        }
                        // An age of "未知" is shown as the unknown label; any other age text is
                        // shown directly.
                        if (caseInfo.getAge().equals("未知")) {
                            mPatientbirthday.setText(mContext.getString(R.string.unknown));
                        } else {
                            mPatientbirthday.setText(caseInfo.getAge());
                        }
                    }

                    break;

                case GET_CASEINFO_fail:
                    dissWeiXinLoading();
                    String info2 = (String) msg.obj;
                    if (!TextUtils.isEmpty(info2)) {
                        CommonUtils.showToast(OutPatientInfoActivity.this, info2);
                    }
                    break;
                // The lookup found no record, so the form is left unchanged.
                case GET_CASEINFO_null:
                    dissWeiXinLoading();
                    Toast.makeText(mContext, R.string.no_p_info, Toast.LENGTH_SHORT).show();
                    break;
                case addPatientInfo_SUCCESS:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    // A saved patient returns RESULT_OK to the caller and closes this screen.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case addPatientInfo_fail:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    String msg4 = (String) msg.obj;
                    Toast.makeText(mContext, msg4, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes an open sex picker; only a second back leaves the activity.
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
