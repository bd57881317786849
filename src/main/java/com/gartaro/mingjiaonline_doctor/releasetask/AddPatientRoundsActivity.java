/*
 * Collects a new patient for a ward-rounds task (medical number, name, sex, age, ID card, mobile
 * and department) and hands it back to the calling screen in one of two modes chosen by the
 * ADDTOSERVER extra. In local mode, checkInput returns a PatientMedicalInfo under "patientInfo".
 * In server mode, addToServer posts the patient as JSON and returns the first patient the server
 * echoes back under ADDEDPATIENTBEAN. The auto-fill button fetches a token, then looks up the case
 * by medical number on a pool thread, and mHandler writes the reply into the form. getIntentData
 * must run before setListener and processLogic, because both read addToServer.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.IDCardUtil;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.PinYinSort.SortModel;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientMedicalInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.SuBeiCaseInfo;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiChaKanXiangQingBean;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 创建任务-填写新增病例信息页面
 */

public class AddPatientRoundsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes that mHandler switches on: on success obj holds a SuBeiCaseInfo, on failure
     * obj holds an error string, and the null code carries nothing.
     */
    public static final int GET_CASEINFO_SUCCESS = 0x1001;
    public static final int GET_CASEINFO_fail = 0x1002;
    public static final int GET_CASEINFO_null = 0x1003;
    /**
     * Result extra key under which the patient returned by the server is sent back to the caller.
     */
    public static final String ADDEDPATIENTBEAN = "ADDEDPATIENTBEAN";
    public static final String ADDTOSERVER = "ADDTOSERVER";
    /**
     * Any message other than this one cancels a queued TIME_OUT message in mHandler.
     */
    public static final int TIME_OUT = 6;
    /**
     * Request code that matches the department picker's reply in onActivityResult.
     */
    private int DEPARTMENT_RESULT = 1001;
    private EditText mName;
    private TextView mPatientSex;
    private EditText mPatientbirthday;
    private EditText mMedicalno;
    private EditText id_card_et, mobile_et;
    private ImageView departmentChooseTipArrow;
    private InputMethodManager mImm;
    /**
     * Trimmed snapshots of the form taken by checkInput; addToServer reads these fields instead of
     * the views, so it must run only after checkInput has passed.
     */
    private String mMedicalnoStr;
    private String mNameStr;
    private String mPatientSexStr;
    private String mPatientAgeStr;
    private String hospitalid;
    /**
     * Rebuilt each time the sex picker opens; the picker callback looks up the chosen label by
     * index in this list.
     */
    private ArrayList<String> mDataList;
    private OptionsPickerView pvOptions;
    /**
     * Set only when the department picker returns, so it stays null when the department came from
     * the intent.
     */
    private SortModel subeiDeparmentBean;//孰悲科室item
    private TextView up_department_tv;
    private String departmentName;//科室名称
    /**
     * Filled from the intent and overwritten by the picker; checkInput refuses to continue while
     * it is empty.
     */
    private String depatmentId;//科室id
    private APIService apiService;
    /**
     * True means the patient is posted to the server, which also locks the department to the
     * intent's value.
     */
    private boolean addToServer;
    /**
     * Task id taken from the intent and sent as the checkId of the server payload.
     */
    private String checkId;
    private String idCardStr;
    private int idCardAge;
    private String mobileStr;

    @Override
    protected void loadViewLayout() {
        // Reads the extras first, so addToServer and the department are already known when
        // listeners and texts are set up later.
        getIntentData();
        setContentView(R.layout.acitivity_add_patient_info);
    }

    @Override
    protected void findViewById() {
        id_card_et = (EditText) findViewById(R.id.id_card_et);
        mobile_et = (EditText) findViewById(R.id.mobile_et);
        departmentChooseTipArrow = (ImageView) findViewById(R.id.arrow_img);
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mMedicalno = (EditText) findViewById(R.id.et_mMedicalno);
        up_department_tv = (TextView) findViewById(R.id.up_department_tv);
        mName = (EditText) findViewById(R.id.et_activity_create_new_task_true_name_display);
        mPatientSex = (TextView) findViewById(R.id.tv_activity_create_new_task_gender_selected);
        mPatientbirthday = (EditText) findViewById(R.id.tv_activity_create_new_task_birthday_selected);
        // Hospital id sent with the case lookup started by the auto-fill button.
        hospitalid = MyApplication.getInstance().hospitalId;
        //性别选择器
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes mDataList: 0 is male, 1 is female and 2 is unknown, as built in
                // onClick.
                mPatientSex.setText(mDataList.get(options1));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        //头部标题
                        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                        //设置头部标题
                        tv_title.setText(R.string.please_choose_gender);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onOptionsSelect with the current wheel position
                                // before the sheet is closed; dismissing first would lose the
                                // choice.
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
        findViewById(R.id.bt_back).setOnClickListener(this);
        // The department row is clickable only in local mode; in server mode the department from
        // the intent cannot be changed.
        if (!addToServer) {
            findViewById(R.id.rl_info5).setOnClickListener(this);
        }
        findViewById(R.id.rl_info3).setOnClickListener(this);
        findViewById(R.id.tv_auto).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);


    }

    @Override
    protected void processLogic() {
        up_department_tv.setText(TextUtils.isEmpty(departmentName) ? "" : departmentName);
        if (addToServer) {
            // Hides the picker arrow because the department cannot be chosen in server mode.
            departmentChooseTipArrow.setVisibility(View.GONE);
        }
        // addToServer depends on this service, so submitting before processLogic has run would
        // fail.
        apiService = RetrofitManager.getInstance().getService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the department picker's reply is handled; its "department" SortModel replaces both
        // the shown name and depatmentId.
        if (resultCode == RESULT_OK && requestCode == DEPARTMENT_RESULT) {
            subeiDeparmentBean = (SortModel) data.getSerializableExtra("department");
            up_department_tv.setText(subeiDeparmentBean.getName());
            depatmentId = subeiDeparmentBean.getId();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                onBackPressed();
                break;
            case R.id.rl_info3:
                //点击性别的处理
                if (mImm.isActive()) {
                    // Hides the keyboard so it does not cover the picker sheet.
                    mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // The labels are rebuilt from resources on each open, and setSelectOptions(0)
                // preselects the male entry.
                mDataList = new ArrayList<>();
                mDataList.add(mContext.getString(R.string.male));
                mDataList.add(mContext.getString(R.string.female));
                mDataList.add(mContext.getString(R.string.unknown));
                //绑定数据
                pvOptions.setPicker(mDataList);
                //设置第一项默认选中
                pvOptions.setSelectOptions(0);
                pvOptions.show();
                break;
            case R.id.tv_right:
                checkInput();
                break;
            case R.id.tv_auto:
                mMedicalnoStr = mMedicalno.getText().toString().trim();
                // Auto-fill needs a medical number; with an empty field no token request is made.
                if (TextUtils.isEmpty(mMedicalnoStr)) {
                    CommonUtils.showToast(mContext, getString(R.string.please_input_medical_number));
                    return;
                }
                getToken();
                break;
            case R.id.rl_info5://选择科室
                Intent departmentIntent = new Intent(AddPatientRoundsActivity.this, SubeiRemoteActivity.class);
                departmentIntent.putExtra("from", 1);//标记从哪里敢过去的
                startActivityForResult(departmentIntent, DEPARTMENT_RESULT);
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast, so only one
     * problem is reported at a time. ID card and mobile are read without trimming.
     */
    private void checkInput() {
        mMedicalnoStr = mMedicalno.getText().toString().trim();
        mNameStr = mName.getText().toString().trim();
        mPatientSexStr = mPatientSex.getText().toString().trim();
        mPatientAgeStr = mPatientbirthday.getText().toString().trim();
        idCardStr = id_card_et.getText().toString();
        mobileStr = mobile_et.getText().toString();
        if (TextUtils.isEmpty(mMedicalnoStr)) {
            CommonUtils.showToast(mContext, getString(R.string.please_input_medical_number));
            return;
        }
        //判断编号长度是否正确
        if (mMedicalnoStr.length() > 25) {
            CommonUtils.showToast(mContext, getString(R.string.number_too_long));
            return;
        }
        if (TextUtils.isEmpty(mNameStr)) {
            CommonUtils.showToast(mContext, "请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(depatmentId)) {
            CommonUtils.showToast(mContext, "请选择查房科室");
            return;
        }
        if (TextUtils.isEmpty(idCardStr)) {
            CommonUtils.showToast(mContext, "请输入身份证号");
            return;
        }
        // Age is derived from the ID card only after the format check passes; an invalid card
        // stops the submit.
        if (IDCardUtil.isIDCardNumb(idCardStr)) {
            idCardAge = IDCardUtil.getAge(idCardStr);
        } else {
            CommonUtils.showToast(mContext, "您输入的身份证不正确，请重新输入");
            return;
        }
        if (TextUtils.isEmpty(mobileStr)) {
            CommonUtils.showToast(mContext, "请输入手机号");
            return;
        }
        // Only the length is checked, so "1380013800" (10 digits) is rejected while any
        // 11-character string passes.
        if (mobileStr.length() != 11) {
            CommonUtils.showToast(mContext, "您输入的手机号不正确，请重新输入");
            return;
        }

        if (mImm.isActive()) {
            mImm.hideSoftInputFromWindow(mMedicalno.getWindowToken(), 0);
        }

        // Maps the localized labels to the stored Chinese values; any other non-empty label
        // becomes "不明", and an empty sex stays empty because sex is optional.
        if (!TextUtils.isEmpty(mPatientSexStr)) {
            if (mPatientSexStr.equals(mContext.getString(R.string.male))) {
                mPatientSexStr = "男";
            } else if (mPatientSexStr.equals(mContext.getString(R.string.female))) {
                mPatientSexStr = "女";
            } else {
                mPatientSexStr = "不明";
            }
        }
        // The localized "unknown" age label is stored as "未知"; the age-required check runs after
        // this mapping, so only a blank age is rejected.
        if (mPatientAgeStr.equals(mContext.getString(R.string.unknown))) {
            mPatientAgeStr = "未知";
        }

        if (TextUtils.isEmpty(mPatientAgeStr)) {
            CommonUtils.showToast(mContext, "请输入年龄");
            return;
        }
        if (TextUtils.isEmpty(mNameStr) && TextUtils.isEmpty(mPatientSexStr) && TextUtils.isEmpty(mPatientAgeStr)) {
            mMedicalno.clearFocus();
        }
        // In local mode the patient goes back to the caller under "patientInfo". The department
        // name comes from subeiDeparmentBean when the picker was used, else from the intent. Server mode
        // posts the patient instead.
        if (!addToServer) {
            Intent retIntent = new Intent();
            PatientMedicalInfo patientMedicalInfo = new PatientMedicalInfo();
            patientMedicalInfo.setAge(mPatientAgeStr);
            patientMedicalInfo.setMedicalNo(mMedicalnoStr);
            patientMedicalInfo.setName(mNameStr);
            patientMedicalInfo.setSex(mPatientSexStr);
            // The picker's name wins when the picker was used; otherwise the name passed in by the
            // caller is kept.
            patientMedicalInfo.setDepName(subeiDeparmentBean != null ? subeiDeparmentBean.getName() : departmentName);
            patientMedicalInfo.setDepId(depatmentId);
            patientMedicalInfo.setIdCardNo(idCardStr);
            patientMedicalInfo.setMobile(mobileStr);
            retIntent.putExtra("patientInfo", patientMedicalInfo);
            setResult(RESULT_OK, retIntent);
            finish();
        } else {
            addToServer();
        }

    }

    private Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            // Replies that arrive after the activity is destroyed are dropped, so no view is
            // touched.
            if (isDestroyed()) {
                return;
            }
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            // Every reply, including TIME_OUT, closes the loading dialog that getToken opened.
            dissWeiXinLoading();
            switch (msg.what) {
                case GET_CASEINFO_SUCCESS://获取孰悲病例信息成功
                    SuBeiCaseInfo beanCase = (SuBeiCaseInfo) msg.obj;
                    if (beanCase != null) {
                        mMedicalno.setText(beanCase.getMedicalNO());
                        mName.setText(beanCase.getName());
                        mName.setSelection(mName.getText().length());
                        // Reverses the mapping in checkInput; a sex other than "男" or "女" leaves
                        // the current selection unchanged.
                        String sex = beanCase.getSex();
                        if ("男".equals(sex)) {
                            mPatientSex.setText(mContext.getString(R.string.male));
                        } else if ("女".equals(sex)) {
                            mPatientSex.setText(mContext.getString(R.string.female));
                        }
                        // "未知" is shown as the localized unknown label, so it maps back to "未知"
                        // when the form is submitted.
                        if ("未知".equals(beanCase.getAge())) {
                            mPatientbirthday.setText(mContext.getString(R.string.unknown));

                        } else {
                            mPatientbirthday.setText(beanCase.getAge());
                        }
                        // Even when name, age and sex are all empty the toast is only a warning,
                        // and the ID card and mobile are still filled in below.
                        if (TextUtils.isEmpty(beanCase.getName())
                            && TextUtils.isEmpty(beanCase.getAge())
                            && TextUtils.isEmpty(beanCase.getSex())) {
                            Toast.makeText(mContext, R.string.no_p_info, Toast.LENGTH_SHORT)
                                .show();
                        }
                        id_card_et.setText(beanCase.getIdcard());
                        mobile_et.setText(beanCase.getMobile());
                    }
                    break;
                case GET_CASEINFO_fail:
                    String msgError = (String) msg.obj;
                    // An empty error string produces no toast; the dialog is still closed.
                    if (!TextUtils.isEmpty(msgError)) {
                        CommonUtils.showToast(AddPatientRoundsActivity.this,msgError);
                    }
                    break;
                case GET_CASEINFO_null:
                    Toast.makeText(mContext, R.string.no_p_info, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void getToken() {
        // Gets a token, stores it in DemoCache, shows loading, then runs the lookup on a pool
        // thread, which reports back to mHandler with the GET_CASEINFO codes.
        CommonUtils.getToken(new CommonUtils.TokenValidate() {
            @Override
            public void onTokenSuccess(String token) {
                DemoCache.setToken(token);
                //查询是否有该病例信息
                showWeiXinLoading();
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override public void run() {
                        // The field is read again when the task runs and is not trimmed, unlike
                        // the emptiness check in onClick.
                        NetTool.getInstance()
                            .checkSuBeiCaseInfoIsExist(mMedicalno.getText().toString(),
                                hospitalid,
                                mHandler);
                    }
                });
            }

            // The loading dialog opens only on success, so a failed token request leaves the
            // screen as it was.
            @Override
            public void onTokenFail(String message) {
            }
        }, false, false, mContext, MyApplication.getInstance().accountID,
            "4.0.30");
    }

    private void getIntentData() {
        // ADDTOSERVER defaults to false, so local mode is used unless the caller asks for the
        // server.
        addToServer = getIntent().getBooleanExtra(ADDTOSERVER, false);
        checkId = getIntent().getStringExtra("CHECKID");
        depatmentId = getIntent().getStringExtra("DEPARTMENTID");
        departmentName = getIntent().getStringExtra("DEPARTMENTNAME");
    }

    /**
     * Wraps the single patient in one DetailBean for the department, inside a bean carrying
     * checkId, and serializes it with Gson. The request runs on the io scheduler, HttpResultFunc
     * unwraps the response into a patient list, and the callbacks run on the main thread.
     */
    private void addToServer() {
        showWeiXinLoading();
        SubeiChaKanXiangQingBean subeiChaKanXiangQingBean = new SubeiChaKanXiangQingBean();
        subeiChaKanXiangQingBean.setCheckId(checkId);
        List<SubeiChaKanXiangQingBean.DetailBean> details = new ArrayList<>();
        SubeiChaKanXiangQingBean.DetailBean detailBean = new SubeiChaKanXiangQingBean.DetailBean();
        detailBean.setDepId(depatmentId);
        // In server mode the department always comes from the intent, because the picker row has
        // no listener in that mode.
        detailBean.setDepName(departmentName);
        List<SubeiChaKanXiangQingBean.DetailBean.PatientsBean> patients = new ArrayList<>();
        SubeiChaKanXiangQingBean.DetailBean.PatientsBean patientsBean
            = new SubeiChaKanXiangQingBean.DetailBean.PatientsBean();
        patientsBean.setName(mNameStr);
        patientsBean.setAge(mPatientAgeStr);
        patientsBean.setSex(mPatientSexStr);
        patientsBean.setIdCardNo(idCardStr);
        patientsBean.setMobile(mobileStr);
        patientsBean.setMedicalNo(mMedicalnoStr);
        patients.add(patientsBean);
        detailBean.setPatients(patients);
        details.add(detailBean);
        subeiChaKanXiangQingBean.setDetail(details);
        String requsetStr = new Gson().toJson(subeiChaKanXiangQingBean);
        apiService.addPatientToServer(requsetStr)
            .subscribeOn(Schedulers.io())
            .map(new HttpResultFunc<List<SubeiChaKanXiangQingBean.DetailBean.PatientsBean>>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<List<SubeiChaKanXiangQingBean.DetailBean.PatientsBean>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(final Throwable e) {
                    // Skips UI work if the activity closed while the request was in flight.
                    if (isDestroyed()) {
                        return;
                    }
                    dissWeiXinLoading();
                    // HttpExceptionUtil handles the failure; choosing cancel shows the exception's
                    // message as a toast, and sure does nothing.
                    HttpExceptionUtil.retrofitException(e, AddPatientRoundsActivity.this,
                            new HttpExceptionUtil.IReconnect() {
                                @Override
                                public void sure() {
                                }

                                @Override
                                public void cancel() {
                                    String message = e.getMessage();
                                    CommonUtils.showToast(AddPatientRoundsActivity.this,message);
                                }
                            });
                }

                @Override
                public void onNext(List<SubeiChaKanXiangQingBean.DetailBean.PatientsBean> bean) {
                    if (isDestroyed()) {
                        return;
                    }
                    dissWeiXinLoading();
                    // Only the first patient in the reply is used; an empty or null list closes
                    // the dialog but leaves the page open.
                    if (bean != null && bean.size() > 0 && bean.get(0) != null) {
                        backToChaFangBingRenPage(bean.get(0));
                    }
                }
            });
    }

    /**
     * Returns the server's copy of the patient, not the form values, and closes the page.
     */
    private void backToChaFangBingRenPage(SubeiChaKanXiangQingBean.DetailBean.PatientsBean bean) {
        Intent retIntent = new Intent();
        retIntent.putExtra(ADDEDPATIENTBEAN, bean);
        setResult(RESULT_OK, retIntent);
        finish();
    }
}
