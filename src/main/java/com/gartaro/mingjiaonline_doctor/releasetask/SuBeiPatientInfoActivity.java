/*
 * Collects a patient's medical record number, name, sex and age for a task and submits them,
 * either as typed or after filling the inputs from a cloud lookup by record number. Tapping
 * tv_auto fetches a token and then runs checkSuBeiCaseInfoIsExist on a pool thread. Tapping
 * tv_right runs checkInputData, which validates the input, shows a loading dialog, arms a
 * 20-second timeout and, once a token arrives, submits through addSuBeiPatientInfo. Both network
 * calls answer through mHandler, which cancels the timeout and then fills the inputs, shows a
 * message or finishes with RESULT_OK. The string fields mMedicalnoStr, mNameStr, mPatientSexStr
 * and mPatientAgeStr are shared by the click handler, the background runnables and processLogic.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SuBeiCaseInfo;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.ArrayList;

/**
 * Description: 云端查看本地填写 本地没有去云端查询
 */
public class SuBeiPatientInfoActivity extends BaseActivity {
    private Context mContext;
    private Button bt_back;
    private TextView tv_auto;
    private TextView tv_show1;
    private EditText mMedicalno;
    private EditText mName;
    private TextView mPatientSex;
    private EditText mPatientbirthday;

    /**
     * Sex labels for the picker. The list is rebuilt on every tap of the gender row, and the
     * picker's select listener reads from it by index.
     */
    private ArrayList<String> mDataList;
    private Intent intent;
    private TextView tv_right;
    /**
     * Read from the intent extras in loadViewLayout and sent with the submit request.
     */
    private String taskid;
    /**
     * Read from the intent extras in loadViewLayout and sent with the cloud lookup.
     */
    private String hospitalid;
    private String mMedicalnoStr;
    private String mNameStr;
    private String mPatientSexStr;
    private String mPatientAgeStr;
    private RelativeLayout rl_activity_create_new_task_gender_selector;
    private RelativeLayout rl_activity_create_new_task_birthday_selector;
    /**
     * Built once in findViewById and reused for every gender selection; onBackPressed also checks
     * it.
     */
    private OptionsPickerView pvOptions;
    InputMethodManager mImm;
    /**
     * Codes that mHandler dispatches on. The network calls get mHandler and report back with these
     * what values.
     */
    public static final int GET_CASEINFO_SUCCESS = 0x1001;
    /**
     * Posted with a delay by checkInputData. Any other message that reaches mHandler first removes
     * it.
     */
    public static final int TIME_OUT = 6;
    public static final int GET_CASEINFO_fail = 0x1002;
    public static final int GET_CASEINFO_null = 0x1003;
    public static final int addPatientInfo_SUCCESS = 0x1004;
    public static final int addPatientInfo_fail = 0x1005;
    /**
     * One listener shared by the back button, the gender row, tv_auto and tv_right, which are told
     * apart by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_back:
                    // Hides the keyboard before leaving so it does not stay open over the previous
                    // screen.
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(mMedicalno.getWindowToken(), 0);
                    }
                    onBackPressed();
                    break;
                case R.id.rl_activity_create_new_task_gender_selector:
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // The order male, female, unknown matters because the picker reports a
                    // position. Position 0 is selected first, so confirming without scrolling
                    // picks the male label.
                    mDataList = new ArrayList<>();
                    mDataList.add(mContext.getString(R.string.male));
                    mDataList.add(mContext.getString(R.string.female));
                    mDataList.add(mContext.getString(R.string.unknown));

                    pvOptions.setPicker(mDataList);
                    pvOptions.setSelectOptions(0);
                    pvOptions.show();

                    break;
                //云端填入
                case R.id.tv_auto:
                    // Only the record number is needed for the lookup. An empty number stops here
                    // with a prompt and no token request is made.
                    mMedicalnoStr = mMedicalno.getText().toString().trim();
                    if (TextUtils.isEmpty(mMedicalnoStr)) {
                        CommonUtils.showToast(mContext, getString(R.string.please_input_medical_number));
                        return;
                    }
                    getToken();
                    break;
                case R.id.tv_right:
                    checkInputData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requests a token, caches it in DemoCache, and only then queues the lookup on the thread
     * pool. If the token fails, no message is posted, so the form stays as it was with no
     * feedback.
     */
    private void getToken() {
        CommonUtils.getToken(new CommonUtils.TokenValidate() {

            @Override
            public void onTokenSuccess(String token) {
                DemoCache.setToken(token);
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on a pool thread and sends the trimmed mMedicalnoStr. The
                        // result comes back through mHandler as GET_CASEINFO_SUCCESS, _fail or _null.
                        NetTool.getInstance().checkSuBeiCaseInfoIsExist(mMedicalnoStr,
                                hospitalid, mHandler);
                    }
                });
            }

            @Override
            public void onTokenFail(String msg) {
            }
        },false,false,mContext,MyApplication.getInstance().accountID,"4.0.30");




    }

    /**
     * Reads all four inputs into the shared fields, checks the record number, maps the labels to
     * fixed literals and submits. The length check runs before the empty check, so a 26-character
     * number shows number_too_long. Both early returns come before the loading dialog and the
     * timeout are set up.
     */
    private void checkInputData() {
        mMedicalnoStr = mMedicalno.getText().toString().trim();
        mNameStr = mName.getText().toString().trim();
        mPatientSexStr = mPatientSex.getText().toString().trim();
        mPatientAgeStr = mPatientbirthday.getText().toString().trim();
        if (mMedicalnoStr.length() > 25) {
            CommonUtils.showToast(mContext, getString(R.string.number_too_long));
            return;
        }

        if (TextUtils.isEmpty(mMedicalnoStr)) {
            CommonUtils.showToast(mContext, getString(R.string.please_input_medical_number));
            return;
        }

        if (mImm.isActive()) {
            mImm.hideSoftInputFromWindow(mMedicalno.getWindowToken(), 0);
        }
        // The loading dialog opens here and is dismissed only by the addPatientInfo_SUCCESS,
        // addPatientInfo_fail or TIME_OUT branches of mHandler.
        showWeiXinLoading();
        // After 20000 ms with no other message, mHandler dismisses the loading dialog and shows
        // net_is_busy.
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 20000);

        // Turns the displayed sex label into the literal the request carries. The male label and
        // the female label each map to their own literal, and any other non-empty text maps to a
        // third literal. Empty text stays empty.
        if (!TextUtils.isEmpty(mPatientSexStr)) {
            if (mPatientSexStr.equals(mContext.getString(R.string.male))) {
                mPatientSexStr = "男";
            } else if (mPatientSexStr.equals(mContext.getString(R.string.female))) {
                mPatientSexStr = "女";
            } else {
                mPatientSexStr = "不明";
            }
        }

        // The localized unknown label is replaced by a fixed literal. The GET_CASEINFO_SUCCESS
        // branch and processLogic turn that literal back into the label.
        if (mPatientAgeStr.equals(mContext.getString(R.string.unknown))) {
            mPatientAgeStr = "未知";
        }

        if (TextUtils.isEmpty(mNameStr) && TextUtils.isEmpty(mPatientSexStr) && TextUtils.isEmpty(mPatientAgeStr)) {
            mMedicalno.clearFocus();
        }


        // If the token fails, the error goes through mHandler as addPatientInfo_fail so that the
        // loading dialog is dismissed and the message is shown.
        CommonUtils.getToken(new CommonUtils.TokenValidate() {

            @Override
            public void onTokenSuccess(String token) {
                DemoCache.setToken(token);
                // The submit runs on the pool one second after the token arrives. It reads the
                // shared string fields set above.
                ThreadPoolManager.getInstance().addTaskDelay(new Runnable() {
                    @Override
                    public void run() {
                        NetTool.getInstance().addSuBeiPatientInfo(taskid, mMedicalnoStr,
                                mNameStr, mPatientSexStr, mPatientAgeStr, mHandler);

                    }
                }, 1000);
            }

            @Override
            public void onTokenFail(String msg) {
                mHandler.obtainMessage(addPatientInfo_fail, msg).sendToTarget();
            }
        },false,false,mContext,MyApplication.getInstance().accountID,"4.0.30");

    }

    /**
     * Receives every network result on the thread that created the activity, so it can touch views
     * directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Results that arrive after the activity is destroyed are dropped.
            if (isDestroyed()) {
                return;
            }
            // Any real reply removes a pending timeout, so a late TIME_OUT cannot show net_is_busy
            // after a success or failure has been handled.
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            switch (msg.what) {
                case GET_CASEINFO_SUCCESS://此时云端有病历信息

                    // Fills the inputs from the cloud record. Sex literals map back to the male or
                    // female label, and any other sex value leaves the sex view as it was. If
                    // name, age and sex are all empty, no_p_info is shown even though a record
                    // exists.
                    SuBeiCaseInfo info = (SuBeiCaseInfo) msg.obj;
                    if (info != null) {
                        mMedicalno.setText(info.getMedicalNO());
                        mName.setText(info.getName());
                        // Puts the cursor after the filled-in name.
                        mName.setSelection(mName.getText().length());
                        String sex = info.getSex();
                        if (sex.equals("男")) {
                            mPatientSex.setText(mContext.getString(R.string.male));
                        } else if (sex.equals("女")) {
                            mPatientSex.setText(mContext.getString(R.string.female));
                        }
                        if (info.getAge().equals("未知")) {
                            mPatientbirthday.setText(mContext.getString(R.string.unknown));
                        } else {
                            mPatientbirthday.setText(info.getAge());
                        }
                        if (TextUtils.isEmpty(info.getName()) && TextUtils.isEmpty(info.getAge()) &&
                                TextUtils.isEmpty(info.getSex())){
                            Toast.makeText(mContext,R.string.no_p_info,Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case GET_CASEINFO_fail: //此时网络错误
                    String error = (String) msg.obj;
                    if (!TextUtils.isEmpty(error)) {
                        CommonUtils.showToast(SuBeiPatientInfoActivity.this, error);

                    }
                    break;
                case GET_CASEINFO_null://此时云端没有病历信息
                    Toast.makeText(mContext,R.string.no_p_info,Toast.LENGTH_SHORT).show();
                    break;
                case addPatientInfo_SUCCESS:
                    if (!isFinishing())
                        dissWeiXinLoading();
                    // Tells the calling screen that the patient info was saved, then closes this
                    // one.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case TIME_OUT:
                    if (!isFinishing())
                        dissWeiXinLoading();
                    Toast.makeText(mContext, R.string.net_is_busy, Toast.LENGTH_SHORT).show();
                    break;
                case addPatientInfo_fail:
                    if (!isFinishing())
                        dissWeiXinLoading();
                    String fail = (String) msg.obj;
                    Toast.makeText(mContext,fail,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        // mContext is used later to read string resources in the click handler, the handler and
        // processLogic.
        mContext = this;
        setContentView(R.layout.acitivity_patient_info);
        intent = getIntent();
        taskid = intent.getStringExtra("taskid");
        hospitalid = intent.getStringExtra("hospitalid");
    }

    @Override
    protected void findViewById() {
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
        // The gender picker is built here, before any tap can show it.
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //性别 picker初始化
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes mDataList, which the gender-row click fills just before it
                // shows the picker.
                mPatientSex.setText(mDataList.get(options1));
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                tv_title.setText(R.string.please_choose_gender);
                // The custom layout's finish button confirms the current choice and closes the
                // picker.
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        pvOptions.returnData();
                        pvOptions.dismiss();
                    }
                });
            }
        }).setBgColor(0xffd3d5da).setOutSideCancelable(true).setContentTextSize(20).build();
    }

    @Override
    protected void setListener() {
        bt_back.setOnClickListener(mOnClickListener);
        tv_auto.setOnClickListener(mOnClickListener);

        rl_activity_create_new_task_gender_selector.setOnClickListener(mOnClickListener);
        rl_activity_create_new_task_birthday_selector.setOnClickListener(mOnClickListener);

        tv_right.setOnClickListener(mOnClickListener);
    }

    /**
     * Pushes any non-empty values already held in the string fields into the inputs. Sex and age
     * literals are mapped back to labels, and any other sex value becomes the unknown label.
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
        // When the published task already has a medicalid, its non-empty fields overwrite the
        // inputs and are locked. Empty ones stay editable. Sex is mapped from the stored value to
        // its label.
        if (ConsultActivity.mPublishTask != null &&
                !TextUtils.isEmpty(ConsultActivity.mPublishTask.getMedicalid())) {
            if(!TextUtils.isEmpty(ConsultActivity.mPublishTask.getMedicalno())){
                mMedicalno.setText(ConsultActivity.mPublishTask.getMedicalno());
                mMedicalno.setEnabled(false);
            }
            if(!TextUtils.isEmpty(ConsultActivity.mPublishTask.getName())){
                mName.setText(ConsultActivity.mPublishTask.getName());
                mName.setEnabled(false);
            }
            if(!TextUtils.isEmpty(ConsultActivity.mPublishTask.getSex())){
                String storedSex = ConsultActivity.mPublishTask.getSex();
                mPatientSex.setText(storedSex.equals("男") ? mContext.getString(R.string.male)
                        : storedSex.equals("女") ? mContext.getString(R.string.female)
                        : mContext.getString(R.string.unknown));
                mPatientSex.setEnabled(false);
                rl_activity_create_new_task_gender_selector.setClickable(false);
            }
            if(!TextUtils.isEmpty(ConsultActivity.mPublishTask.getAge())){
                mPatientbirthday.setText(ConsultActivity.mPublishTask.getAge());
                mPatientbirthday.setEnabled(false);

            }
        }
        // Places an image inside the show_tv1 text. When the language code is 1, the image covers
        // the character at index 2 (span 2 to 3). Otherwise it covers the one at index 8 (span 8
        // to 9). The string must be long enough for that span, or setSpan throws.
        ImageSpan imgSpan = new ImageSpan(this, R.drawable.patient_auto_tv);
        String showTextStr = getString(R.string.show_tv1);
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        SpannableString spanString = new SpannableString(showTextStr);
        if (realdisplayLanguageStr==1){
            spanString.setSpan(imgSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }else {
            spanString.setSpan(imgSpan, 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_show1.setText(spanString);

    }

    /**
     * Back first closes an open gender picker and only leaves the screen when no picker is
     * showing. bt_back reaches this method after hiding the keyboard.
     */
    @Override
    public void onBackPressed() {
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        } else
            super.onBackPressed();
    }
}
