/*
 * Collects a patient's record number, name, sex, age, ID card number, mobile number and a transfer
 * flag, then validates them and opens ChooseSuBeiExpertsActivity for a result. Fields can be
 * prefilled from a SubeiTask passed in the intent, from the static ConsultActivity.mPublishTask,
 * or from a lookup by record number. That lookup runs on a ThreadPoolManager thread and hands
 * mHandler to NetTool, and mHandler fills the fields from the reply or shows a toast. findViewById
 * needs the layout set in loadViewLayout, and processLogic needs the views found in findViewById.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SuBeiCaseInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTask;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.ArrayList;

public class NewMedicalRecordActivity extends BaseActivity {
    /**
     * Message code that getToken posts to mHandler after a delay. A lookup result arriving first
     * cancels it.
     */
    public static final int TIME_OUT = 6;
    /**
     * The three lookup outcome codes that mHandler switches on. They sit in a different range from
     * TIME_OUT, so the two can't clash.
     */
    public static final int GET_CASEINFO_SUCCESS = 0x1001;
    public static final int GET_CASEINFO_fail = 0x1002;
    public static final int GET_CASEINFO_null = 0x1003;



    private Intent intent;
    @Override
    protected void loadViewLayout() {
        mContext = this;

        setContentView(R.layout.acitivity_new_medical_record);

        intent = getIntent();
        taskid = intent.getStringExtra("taskid");
        // Hospital id sent with the record-number lookup in getToken.
        hospitalid = MyApplication.getInstance().hospitalId;
        Intent intent1 = getIntent();
        if (intent1 != null) {
            // Stays null when there is no "subeiTask" extra. processLogic and checkInputData only
            // use it after a null check.
            subeiTask = intent1.getParcelableExtra("subeiTask");
        }
    }

    private CheckBox internet_ck;
    private EditText mMedicalno, mName, mPatientbirthday, mobile_et, card_et;
    private TextView mPatientSex, tv_right, tv_auto, tv_show1, tv_show2;
    private RelativeLayout rl_activity_create_new_task_gender_selector, rl_activity_create_new_task_birthday_selector;
    private String hospitalid;
    private String mobile;

    @Override
    protected void findViewById() {
        internet_ck = (CheckBox) findViewById(R.id.internet_ck);
        bt_back = (Button) findViewById(R.id.bt_back);
        tv_auto = (TextView) findViewById(R.id.tv_auto);
        tv_show2 = (TextView) findViewById(R.id.tv_show2);
        tv_show1 = (TextView) findViewById(R.id.tv_show1);
        mMedicalno = (EditText) findViewById(R.id.et_mMedicalno);
        mobile_et = (EditText) findViewById(R.id.mobile_et);
        mName = (EditText) findViewById(R.id.et_activity_create_new_task_true_name_display);
        mPatientSex = (TextView) findViewById(R.id.tv_activity_create_new_task_gender_selected);
        mPatientbirthday = (EditText) findViewById(R.id.tv_activity_create_new_task_birthday_selected);
        card_et = (EditText) findViewById(R.id.card_et);
        tv_right = (TextView) findViewById(R.id.tv_right);
        rl_activity_create_new_task_gender_selector = (RelativeLayout) findViewById(R.id.rl_activity_create_new_task_gender_selector);
        rl_activity_create_new_task_birthday_selector = (RelativeLayout) findViewById(R.id.rl_activity_create_new_task_birthday_selector);


        // Used to hide the soft keyboard before the picker opens, before going back and before
        // submitting.
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // options1 indexes mDataList. That list is built only in the gender-selector click, just
        // before the picker is shown, so a selection can only come after it exists.
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mPatientSex.setText(mDataList.get(options1));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                        tv_title.setText(R.string.please_choose_gender);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current wheel position to the select
                                // listener above, and dismiss then closes the picker.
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


    InputMethodManager mImm;
    private ArrayList<String> mDataList;
    private OptionsPickerView pvOptions;

    @Override
    protected void setListener() {
        bt_back.setOnClickListener(mOnClickListener);
        tv_auto.setOnClickListener(mOnClickListener);
        rl_activity_create_new_task_gender_selector.setOnClickListener(mOnClickListener);
        rl_activity_create_new_task_birthday_selector.setOnClickListener(mOnClickListener);
        tv_right.setOnClickListener(mOnClickListener);
        internet_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed lets only user taps change transfer. The setChecked calls in
                // processLogic skip this listener's effect, so processLogic sets transfer itself.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        transfer = "1";
                    } else {
                        transfer = "0";
                    }
                }
            }
        });
    }

    private Button bt_back;


    private Context mContext;

    /**
     * Snapshot of the trimmed input, refreshed by checkInputData. processLogic restores the fields
     * from these, but only the ones that are non-empty.
     */
    private String mMedicalnoStr;
    private String mNameStr;
    private String mPatientSexStr;
    private String mPatientAgeStr;
    private String idCardNo;
    /**
     * Sent as the "transfer" extra: "1" when the box is checked, "0" otherwise.
     */
    private String transfer = "0";


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_right:

                    // Submit button. It sends nothing unless every check in checkInputData passes.
                    checkInputData();

                    break;
                case R.id.bt_back:
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(mMedicalno.getWindowToken(), 0);
                    }
                    onBackPressed();
                    break;

                case R.id.rl_activity_create_new_task_gender_selector:
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // The list is rebuilt on every open in the fixed order male, female, unknown,
                    // and index 0 is preselected. checkInputData maps these labels back to stored
                    // values.
                    mDataList = new ArrayList<>();
                    //添加选项
                    mDataList.add(mContext.getString(R.string.male));
                    mDataList.add(mContext.getString(R.string.female));
                    mDataList.add(mContext.getString(R.string.unknown));
                    //设置适配器
                    pvOptions.setPicker(mDataList);
                    pvOptions.setSelectOptions(0);
                    pvOptions.show();
                    break;


                case R.id.tv_auto:
                    // Looks up a patient by record number. An empty (trimmed) number shows a toast
                    // and sends no request.
                    mMedicalnoStr = mMedicalno.getText().toString().trim();
                    if (TextUtils.isEmpty(mMedicalnoStr)) {
                        CommonUtils.showToast(mContext, getString(R.string.please_input_medical_number));
                        return;
                    }
                    getToken();
                    break;

                default:
                    break;
            }

        }
    };

    private SubeiTask subeiTask;
    /**
     * Request code that onActivityResult matches against.
     */
    private int CHOOSE_RESULT = 1004;
    private String taskid;

    private void getToken() {
        showWeiXinLoading();
        // Timeout of 15000 ms. If no result message arrives by then, mHandler shows the "network
        // busy" toast.
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so mHandler carries the result back to the UI thread.
                NetTool.getInstance().checkSuBeiCaseInfoIsExist(mMedicalno.getText().toString(), hospitalid, mHandler);

            }
        });

    }

    // 跳转到选择亚专家页面之前输入数据和数据校验
    private void checkInputData() {


        mMedicalnoStr = mMedicalno.getText().toString().trim();
        mNameStr = mName.getText().toString().trim();
        mPatientSexStr = mPatientSex.getText().toString().trim();
        mPatientAgeStr = mPatientbirthday.getText().toString().trim();
        idCardNo = card_et.getText().toString().trim();
        mobile = mobile_et.getText().toString().trim();


        // Checks run in order: number length (26 or more characters is rejected), number empty, ID
        // card empty, mobile empty, then mobile format. The first failure shows a toast and stops.
        // Name, sex and age may be left empty.
        if (mMedicalnoStr.length() > 25) {

            CommonUtils.showToast(mContext, getString(R.string.number_too_long));
            return;
        }

        if (TextUtils.isEmpty(mMedicalnoStr)) {
            CommonUtils.showToast(mContext, getString(R.string.please_input_medical_number));
            return;
        }
        if (TextUtils.isEmpty(idCardNo)) {
            CommonUtils.showToast(mContext, getString(R.string.please_input_idcard_number));
            return;
        }
        /**
         * 手机号必填，并验证手机号的有效性
         */
        if (TextUtils.isEmpty(mobile)) {
            CommonUtils.showToast(mContext, getString(R.string.please_input_cell_phone_number));

            return;
        } else {
            if (!CommonUtils.isMobileNO(mobile)) {
                CommonUtils.showToast(mContext, getString(R.string.please_input_correct_phone_number));
                return;
            }
        }
        if (mImm.isActive()) {
            mImm.hideSoftInputFromWindow(mMedicalno.getWindowToken(), 0);
        }
        // Maps the localized label to the fixed literal used in the extras. An empty sex stays
        // empty, and any text other than the male or female label becomes "不明".
        if (!TextUtils.isEmpty(mPatientSexStr)) {
            if (mPatientSexStr.equals(mContext.getString(R.string.male))) {
                mPatientSexStr = "男";
            } else if (mPatientSexStr.equals(mContext.getString(R.string.female))) {
                mPatientSexStr = "女";
            } else {
                mPatientSexStr = "不明";
            }
        }
        // Only the localized "unknown" label is replaced. Any other age text is passed on as
        // typed.
        if (mPatientAgeStr.equals(mContext.getString(R.string.unknown))) {
            mPatientAgeStr = "未知";
        }
        // This only clears focus. Submission still goes ahead when all three optional fields are
        // empty.
        if (TextUtils.isEmpty(mNameStr) && TextUtils.isEmpty(mPatientSexStr) && TextUtils.isEmpty(mPatientAgeStr)) {

            mMedicalno.clearFocus();
        }

        Intent intent = new Intent(this, ChooseSuBeiExpertsActivity.class);
        intent.putExtra("age", mPatientAgeStr);
        intent.putExtra("sex", mPatientSexStr);
        intent.putExtra("name", mNameStr);
        intent.putExtra("medicalNo", mMedicalnoStr);
        intent.putExtra("idCardNo", idCardNo);
        intent.putExtra("mobile", mobile);
        intent.putExtra("transfer", transfer);
        // Without a SubeiTask, no "taskid" or "subeiTask" extra is added.
        if (subeiTask != null) {
            intent.putExtra("taskid", subeiTask.getId() + "");
            intent.putExtra("subeiTask", subeiTask);
        }
        startActivityForResult(intent, CHOOSE_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 确认患者验证那后返回的信息
        if (resultCode == RESULT_OK && requestCode == CHOOSE_RESULT) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Three prefill sources are applied in order, and each later one overwrites the earlier: the
     * saved strings, then ConsultActivity.mPublishTask, then subeiTask.
     */
    @Override
    protected void processLogic() {
        if (!TextUtils.isEmpty(mMedicalnoStr)) {
            mMedicalno.setText(mMedicalnoStr);
            mMedicalno.setSelection(mMedicalno.getText().length());
        }
        if (!TextUtils.isEmpty(mNameStr)) {
            mName.setText(mNameStr);

        }
        if (!TextUtils.isEmpty(mPatientSexStr)) {
            if (mPatientSexStr.equals("男")) {
                mPatientSex.setText(mContext.getString(R.string.male));
            } else if (mPatientSexStr.equals("女")) {
                mPatientSex.setText(mContext.getString(R.string.female));
            } else {
                mPatientSex.setText(mContext.getString(R.string.unknown));
            }
        }
        if (!TextUtils.isEmpty(mPatientAgeStr)) {

            if (mPatientAgeStr.equals("未知")) {
                mPatientbirthday.setText(mContext.getString(R.string.unknown));
            } else {
                mPatientbirthday.setText(mPatientAgeStr);
            }
        }

       // Shared static state from ConsultActivity. It applies only when its medical id is
       // non-empty, and each non-empty value it supplies is also disabled so it can't be edited.
       if (ConsultActivity.mPublishTask != null) {
            if (!TextUtils.isEmpty(ConsultActivity.mPublishTask.getMedicalid())) {

                if (!TextUtils.isEmpty(ConsultActivity.mPublishTask.getMedicalno())) {
                    mMedicalno.setText(ConsultActivity.mPublishTask.getMedicalno());
                    mMedicalno.setEnabled(false);
                }
                if (!TextUtils.isEmpty(ConsultActivity.mPublishTask.getName())) {
                    mName.setText(ConsultActivity.mPublishTask.getName());
                    mName.setEnabled(false);
                }
                if (!TextUtils.isEmpty(ConsultActivity.mPublishTask.getSex())) {
                    String publishSex = ConsultActivity.mPublishTask.getSex();
                    if (publishSex.equals("男")) {
                        mPatientSex.setText(mContext.getString(R.string.male));
                    } else if (publishSex.equals("女")) {
                        mPatientSex.setText(mContext.getString(R.string.female));
                    } else {
                        // Sex values other than the two known literals are shown as stored rather
                        // than as the "unknown" label.
                        mPatientSex.setText(publishSex);
                    }
                    mPatientSex.setEnabled(false);
                    // Stops the row from opening the gender picker, so the locked sex can't be
                    // changed.
                    rl_activity_create_new_task_gender_selector.setClickable(false);

                }
                if (!TextUtils.isEmpty(ConsultActivity.mPublishTask.getAge())) {
                    mPatientbirthday.setText(ConsultActivity.mPublishTask.getAge());
                    mPatientbirthday.setEnabled(false);
                }
            }
        }


        // 在提示文字中插入图标，位置随显示语言不同
        ImageSpan imageSpan = new ImageSpan(this, R.drawable.patient_auto_tv);
        // The "1." prefix is two characters, so the ImageSpan replaces a single character: index 4
        // (the third of show_tv1) when the language code is 1, otherwise index 10 (the ninth). The
        // string must be at least 5 or 11 characters long, or setSpan throws.
        String str1 = "1." + getString(R.string.show_tv1);
        int lan = LocalManageUtil.getRealdisplayLanguageStr(this);
        SpannableString spanStr;
        spanStr = new SpannableString(str1);
        if (lan == 1) {
            spanStr.setSpan(imageSpan, 4,
                    5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            spanStr.setSpan(imageSpan, 10,
                    11,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv_show1.setText(spanStr);
        tv_show2.setVisibility(View.VISIBLE);

        // Overwrites the text fields set above. equals is called on getSex, getAge and
        // getTransfer, so these must be non-null. A sex other than the two literals leaves the
        // earlier label in place.
        if (subeiTask != null) {
            mMedicalno.setText(subeiTask.getMedicalNo());
            mName.setText(subeiTask.getName());
            String sex = subeiTask.getSex();
            if (sex.equals("男")) {
                mPatientSex.setText(mContext.getString(R.string.male));
            } else if (sex.equals("女")) {
                mPatientSex.setText(mContext.getString(R.string.female));
            }
            if (subeiTask.getAge().equals("未知")) {
                mPatientbirthday.setText(mContext.getString(R.string.unknown));
            } else {
                mPatientbirthday.setText(subeiTask.getAge());
            }
            card_et.setText(subeiTask.getIdCardNo());
            mobile_et.setText(subeiTask.getMobile());
            // A transfer of exactly "true" becomes "1" and any other value becomes "0". transfer
            // is set here because the checkbox listener ignores setChecked calls that aren't user
            // presses.
            if(subeiTask.getTransfer().equals("true")){
                transfer = "1";
                internet_ck.setChecked(true);
            }else{
                transfer = "0";
                internet_ck.setChecked(false);
            }

        }

    }


    /**
     * Created during construction on the main thread, so it handles messages on the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the activity is destroyed, including a delayed
            // TIME_OUT.
            if (NewMedicalRecordActivity.this.isDestroyed()) {
                return;
            }

            // Every message, timeout included, closes the loading dialog opened in getToken.
            dissWeiXinLoading();
            // A real result cancels the pending timeout. A timeout cancels nothing, so a result
            // arriving later still fills the fields.
            if(msg.what != TIME_OUT){
                mHandler.removeMessages(TIME_OUT);
            }


            switch (msg.what) {
                case GET_CASEINFO_SUCCESS:
                    // A null payload leaves the form unchanged and shows no toast.
                    SuBeiCaseInfo caseInfo = (SuBeiCaseInfo) msg.obj;
                    if (caseInfo != null) {
                        mMedicalno.setText(caseInfo.getMedicalNO());
                        mName.setText(caseInfo.getName());
                        mName.setSelection(mName.getText().length());
                        String sex = caseInfo.getSex();
                        // As in processLogic, a sex other than the two literals keeps the label
                        // already shown. getSex and getAge must be non-null here.
                        if (sex.equals("男")) {
                            mPatientSex.setText(mContext.getString(R.string.male));
                        } else if (sex.equals("女")) {
                            mPatientSex.setText(mContext.getString(R.string.female));
                        }
                        if (caseInfo.getAge().equals("未知")) {
                            mPatientbirthday.setText(mContext.getString(R.string.unknown));
                        } else {
                            mPatientbirthday.setText(caseInfo.getAge());
                        }
                        card_et.setText(caseInfo.getIdcard());
                        mobile_et.setText(caseInfo.getMobile());

                        // The fields are overwritten with the empty values, and the toast appears
                        // only when all five of them are empty.
                        if (TextUtils.isEmpty(caseInfo.getName()) && TextUtils.isEmpty(caseInfo.getAge()) &&
                                TextUtils.isEmpty(caseInfo.getSex()) && TextUtils.isEmpty(caseInfo.getIdcard()) && TextUtils.isEmpty(caseInfo.getMobile())) {
                            Toast.makeText(mContext, R.string.no_p_info, Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                case TIME_OUT:
                    Toast.makeText(mContext, R.string.net_is_busy, Toast.LENGTH_SHORT).show();


                    break;

                case GET_CASEINFO_null:
                    Toast.makeText(mContext, R.string.no_p_info, Toast.LENGTH_SHORT).show();

                    break;

                case GET_CASEINFO_fail:
                    // The payload is expected to be an error message string. A null or empty
                    // message shows no toast.
                    String obj = (String) msg.obj;
                    if (!TextUtils.isEmpty(obj)) {
                        CommonUtils.showToast(NewMedicalRecordActivity.this, obj);
                    }

                    break;


                default:

                    break;
            }


        }


    };

    @Override
    public void onBackPressed() {
        // Back closes an open gender picker first and only leaves the screen when no picker is
        // showing.
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
