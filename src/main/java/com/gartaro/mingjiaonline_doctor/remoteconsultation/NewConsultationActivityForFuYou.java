/*
 * Runs the screen where a doctor fills in a remote consultation (medical number, patient name,
 * appeal text, a hospital, and either individual doctors or an MDT team) and then creates it, or
 * resubmits a draft when a task id is passed in. Selections move through static state:
 * ConsultActivity.selctedDoctors and selectHospitalId are filled by the picker screens, and
 * onActivityResult or onResume rebuild the visible list from them. onPause records the hospital id
 * so onResume can wipe the doctors when the hospital changes. Submitting goes through gotype,
 * which branches on the opinion mode fetched in processLogic before requestNet posts the task.
 * Voice dictation and a date-time picker feed the appeal field and the start time.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.aries.ui.view.title.TitleBarView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.netease.nim.uikit.session.activity.SublimePickerFragment;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NoDoubleClickUtils;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.UpAndDownHospitalBean;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.TaskDetail;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.interalhospial.AppConstants;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseSynergismExpertsActivityForFuYou;
import com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.SelectSynergismMdtGroupActivityForFuYou;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能：新建会诊页面
 */
public class NewConsultationActivityForFuYou extends BaseActivity {
    private static final String TAG = "NewConsultationActivity";
    private ArrayList<String> mStrings;
    private Button btSubmitCases;
    private LinearLayout llDate;
    private TextView tvDate;
    private EditText edMain;
    private EditText edMain2;
    private EditText edMain3;
    private TitleBarView titleBar;
    /**
     * Set to "35" in findViewById and sent as taskType only when a new task is created; the update
     * request does not carry it.
     */
    private String mTasktype;//35为会诊
    private ImageView iv_voice;
    private RecyclerView rv_list;
    private RelativeLayout rlSelectDoctor;
    private AddDoctorListAdapter mAdapter;
    private LinearLayout llAddDoctor;
    private TextView tvMdtNum;
    private TextView tv_select_hospital;
    private TextView tv_modification;
    private TextView tv_modification_hospital;
    private TextView mTvauto;//自动获取
    /**
     * Static, so the value outlives any one instance of this screen; within this class only
     * paraseTempData assigns it and onDestroy resets it to null, and every doctor or team picker
     * reads its hospital id from here.
     */
    public static UpAndDownHospitalBean selectHospitalId;
    /**
     * -1 means no hospital has been recorded yet; onPause stores the current id and
     * setHospitalAndHospital compares against it to detect a hospital change.
     */
    private int oldSelectHospitalId = -1;
    /**
     * Static set of team ids; it is cleared each time the team picker is opened and again in
     * onDestroy, so a team chosen earlier never carries into a new pick.
     */
    public static Set<Integer> mdtGroupID = new HashSet<>();
    /**
     * Also decides which picker the modify link reopens, because it keeps the kind chosen in the
     * select-doctor dialog.
     */
    private int selectType = 0;//选择类型 0： 选择医生 1：选择团队
    private DoctorMdtBean mdtBean = new DoctorMdtBean();
    /**
     * False while doctors are selected, which makes a tap on the select-doctor row do nothing;
     * reset to true whenever the selection becomes empty.
     */
    private boolean canSelect = true;
    /**
     * Display copy of ConsultActivity.selctedDoctors that backs the adapter; it is rebuilt on each
     * picker return, gates the submit button, and is the source of memberList in requestNet.
     */
    private List<DeptDoctorListBean> mAddDoctorItemList = new ArrayList<>();//处理界面显示的医生列表
    /**
     * Empty or null means a brand-new consultation; otherwise the draft is loaded in setListener,
     * the hospital cannot be changed, and submission goes to the update call.
     */
    private String taskid;
    private int showType = 1;
    /**
     * Last date-time parsed from the picker, passed into updateInfoView for the 30-minute check.
     */
    private Date SelectDateReturn;
    /**
     * Only the values 1 and 2 are handled by the picker callback; any other value makes a picked
     * date be ignored.
     */
    private int setLanguageLocaleStr;//当前语言 1：中文 2：外文
    /**
     * Holds the picked start time only after it passes updateInfoView's checks; it is set to an
     * empty string when a pick is rejected.
     */
    private String beginTime;//时间选择器起始时间

    /**
     * 进行页面跳转
     */
    public static void goIntent(Context context, String taskId) {
        Intent intent = new Intent(context, NewConsultationActivityForFuYou.class);
        // A null or empty taskId opens the screen as a new consultation; any other value loads
        // that task's draft and switches submission to the update request.
        intent.putExtra("taskid", taskId);
        context.startActivity(intent);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_newconsultation2);
    }

    /**
     * Stays 0 until getSelectTypeData returns, so a submit tapped before that response arrives
     * goes straight to requestNet with no opinion dialog.
     */
    private int proposalType = 0;//获取医生提议全局变量

    @Override
    protected void findViewById() {
        // Clears the shared doctor list first so selections left over from an earlier consultation
        // screen are not shown here.
        if (ConsultActivity.selctedDoctors != null)
            ConsultActivity.selctedDoctors.clear();
        taskid = getIntent().getStringExtra("taskid");
        // This value picks which parsing path the date picker callback uses for the chosen date.
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(NewConsultationActivityForFuYou.this);

        mTasktype = "35";
        btSubmitCases = (Button) findViewById(R.id.bt_submit_cases);
        llDate = (LinearLayout) findViewById(R.id.llDate);
        tvDate = (TextView) findViewById(R.id.tvDate);
        edMain = (EditText) findViewById(R.id.ed_main);
        edMain2 = (EditText) findViewById(R.id.ed_main2);
        edMain3 = (EditText) findViewById(R.id.ed_main3);
        tv_modification_hospital = (TextView) findViewById(R.id.tv_modification_hospital);
        mTvauto = (TextView) findViewById(R.id.tv_auto);
        tv_select_hospital = (TextView) findViewById(R.id.tv_select_hospital);
        tv_modification = (TextView) findViewById(R.id.tv_modification);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        // Goes through the microphone permission check before the recognizer dialog can open.
        iv_voice.setOnClickListener(view -> getVoicePress());
        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelectData();
            }
        });

        /**
         * 点击时间布局弹出时间选择器
         */
        llDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker's result comes back through mFragmentCallback, which parses it and
                // validates it in updateInfoView.
                SublimePickerFragment mSampleTimePickerFragment = new SublimePickerFragment();
                mSampleTimePickerFragment.setCallback(mFragmentCallback);
                Pair<Boolean, SublimeOptions> optionsPair = getOptions();
                Bundle bundle = new Bundle();
                bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
                mSampleTimePickerFragment.setArguments(bundle);
                mSampleTimePickerFragment.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
                mSampleTimePickerFragment.show(getSupportFragmentManager(), "SUBLIME_PICKER");
            }
        });

        setTitleBar();

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        ((DefaultItemAnimator) rv_list.getItemAnimator()).setSupportsChangeAnimations(false);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new AddDoctorListAdapter(mAddDoctorItemList);
        mAdapter.setHasStableIds(true);
        rv_list.setAdapter(mAdapter);
        rlSelectDoctor = (RelativeLayout) findViewById(R.id.rl_select_doctor);
        tvMdtNum = (TextView) findViewById(R.id.tv_mdt_num);
        llAddDoctor = (LinearLayout) findViewById(R.id.ll_add_doctor);

        tv_modification_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hospital chosen there is picked up in onResume, which calls
                // setHospitalAndHospital on return.
                FuYouHospitalActivity.goTo(NewConsultationActivityForFuYou.this);
            }
        });

        tv_modification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a second rapid tap so the picker is not opened twice.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // Reopens the same kind of picker that was last chosen, with the current selection
                // passed in so it can be edited.
                if (selectType == 0) {//选择的是医生
                    Intent intent = new Intent();
                    intent.setClass(NewConsultationActivityForFuYou.this, ChoseSynergismExpertsActivityForFuYou.class);
                    intent.putExtra("tasktype", "35");
                    ArrayList<String> list = new ArrayList<>();
                    // The hospital id goes to the picker as a one-element list of strings.
                    list.add(String.valueOf(selectHospitalId.getHospitalid()));
                    intent.putStringArrayListExtra("hospitalid", list);
                    intent.putExtra("selecteddoctors", ConsultActivity.selctedDoctors);
                    intent.putExtra("comefrom", "35");//35为会诊
                    // onActivityResult does not check this request code or the result code; each
                    // return rebuilds the list from the shared static selection.
                    startActivityForResult(intent, 0x1001);
                } else {
                    // For the team picker the selected doctors are passed by accid, and the same
                    // list is sent under both extra names.
                    ArrayList<String> selecteddoctors = new ArrayList<>();
                    if (ConsultActivity.selctedDoctors.size() > 0) {
                        for (DoctorInfo bean : ConsultActivity.selctedDoctors) {
                            selecteddoctors.add(bean.getAccid());
                        }
                    }
                    Intent intent = new Intent();
                    intent.setClass(NewConsultationActivityForFuYou.this, SelectSynergismMdtGroupActivityForFuYou.class);
                    intent.putExtra("selecteddoctors", selecteddoctors);
                    intent.putExtra("selectedIds", selecteddoctors);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(String.valueOf(selectHospitalId.getHospitalid()));
                    intent.putStringArrayListExtra("hospitalid", list);
                    intent.putExtra("from", "newconsul");
                    startActivityForResult(intent, 0x1001);
                }
            }
        });
        findViewById(R.id.rl_select_hospital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FuYouHospitalActivity.goTo(NewConsultationActivityForFuYou.this);
            }
        });
        rlSelectDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // Doctors are always picked within one hospital, so a hospital must be chosen
                // first.
                if (selectHospitalId == null) {
                    ToastUtils.showText(NewConsultationActivityForFuYou.this, "请先选择医院");
                    return;
                }
                // Blocks the add flow while a selection already exists; changes then go through
                // the modify link instead.
                if (!canSelect) {
                    return;
                }

                new SelectDoctorDialog.Builder(NewConsultationActivityForFuYou.this).setListener(new SelectDoctorDialog.OnListener() {
                    @Override
                    public void onDoctor() {
                        // Remembered so the modify link reopens the doctor picker later.
                        selectType = 0;
                        Intent intent = new Intent();
                        intent.setClass(NewConsultationActivityForFuYou.this, ChoseSynergismExpertsActivityForFuYou.class);
                        intent.putExtra("tasktype", "35");
                        intent.putExtra("selecteddoctors", ConsultActivity.selctedDoctors);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(String.valueOf(selectHospitalId.getHospitalid()));
                        intent.putStringArrayListExtra("hospitalid", list);
                        intent.putExtra("comefrom", "35");//35为会诊
                        startActivityForResult(intent, 0x1001);
                    }

                    @Override
                    public void onTeam() {
                        selectType = 1;
                        // Emptied before the team picker opens so an earlier team choice does not
                        // stay in effect.
                        mdtGroupID.clear();
                        Intent intent = new Intent();
                        intent.setClass(NewConsultationActivityForFuYou.this, SelectSynergismMdtGroupActivityForFuYou.class);
                        intent.putExtra("hospitalid", String.valueOf(selectHospitalId.getHospitalid()));
                        intent.putExtra("from", "newconsul");
                        ArrayList<String> list = new ArrayList<>();
                        list.add(String.valueOf(selectHospitalId.getHospitalid()));
                        intent.putStringArrayListExtra("hospitalid", list);
                        startActivityForResult(intent, 0x1001);
                    }
                }).show();
            }
        });
        btSubmitCases.setOnClickListener(v -> {
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            }
            // Same four conditions as checkButton, but the button is never disabled; an incomplete
            // form just makes the tap return silently.
            if (TextUtils.isEmpty(edMain3.getText().toString().trim()))
                return;
            if (TextUtils.isEmpty(edMain.getText().toString().trim()))
                return;
            if (TextUtils.isEmpty(edMain2.getText().toString().trim()))
                return;
            if (mAddDoctorItemList == null || mAddDoctorItemList.size() == 0)
                return;

            // Which submit path runs depends on proposalType, fetched from the hospital settings.
            gotype();

        });

        // Each of the three text fields recolours the submit button after every edit.
        edMain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkButton();
            }
        });
        edMain2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkButton();
            }
        });
        edMain3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkButton();
            }
        });

        //自动获取
        mTvauto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String medicalNo = edMain.getText().toString();
                if (TextUtils.isEmpty(medicalNo)) {
                    ToastUtils.showText(MyApplication.getInstance(), "请输入就诊号");
                    return;
                }

                showWeiXinLoading();
                // Looks up the patient by the typed number and the current account; only a code-0
                // response with data fills the name field, and any other code shows the server
                // message.
                RetrofitManager.getInstance().getService().
                        getPatientInfo(medicalNo, MyApplication.getInstance().accountID).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResponseBase<PatientBean2>>() {
                            @Override
                            public void onCompleted() {
                                dissWeiXinLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dissWeiXinLoading();
                                // Both dialog callbacks are empty, so unlike getTempData this
                                // lookup is not retried after a failure.
                                HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void cancel() {
                                    }

                                    @Override
                                    public void sure() {
                                    }
                                });
                            }

                            @Override
                            public void onNext(ResponseBase<PatientBean2> response) {
                                dissWeiXinLoading();
                                if (response.getCode() == 0) {
                                    PatientBean2 data = response.getData();
                                    if (data != null) {
                                        edMain2.setText(data.name);
                                    }
                                } else {
                                    ToastUtils.showText(MyApplication.getInstance(), response.getMsg());
                                }
                            }
                        });
            }
        });
    }

    /**
     * 提交按钮根据医生提议不同进行不同的处理逻辑
     */
    private void gotype() {
        // Each mode ends in requestNet with the same mode value; a value other than 0, 1 or 2 does
        // nothing on submit.
        if (proposalType == 1) {
            //弹窗选择医生
            toShowPayDialog();
        } else if (proposalType == 2) {
            //弹窗选择科室医生
            getWriteProposalDeptListData(ConsultActivity.selctedDoctors, "");
        } else if (proposalType == 0) {//不需要提议
            // Mode 0 sends every listed doctor with opinion 0 unless a row is flagged as selected.
            requestNet(proposalType, 0);
        }
    }

    /**
     * 获取草稿数据
     */
    private void getTempData() {
        // Called only from setListener, and only when a task id was passed in.
        showWeiXinLoading();
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskId", taskid);
        JSONObject jsonObject = new JSONObject(map);
        // The request body is the JSON object {"taskId": taskid}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // subscribeOn places the network work on the io scheduler wherever it appears in the
        // chain, and observeOn makes every callback run on the main thread.
        RetrofitManagerForFuYou.getInstance().getService().getTaskTempData(body).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBase<TaskDetail>>() {
            @Override
            public void onCompleted() {
                dissWeiXinLoading();
            }

            @Override
            public void onError(Throwable e) {
                // On error the loading indicator is dismissed and the request is re-sent only
                // when the user confirms.
                dissWeiXinLoading();
                HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void sure() {
                        getTempData();
                    }
                });
            }

            @Override
            public void onNext(ResponseBase<TaskDetail> response) {
                // The form is filled only when the code is 0 and data is present; otherwise the
                // server message is shown and the form stays empty.
                if (response.getCode() == 0 && response.getData() != null) {
                    paraseTempData(response.getData());
                } else {
                    ToastUtils.showText(NewConsultationActivityForFuYou.this, response.getMsg());
                }
            }
        });
    }

    /**
     * Fills the form from a draft, rebuilds the shared doctor list and the display list from it,
     * sets the hospital, and then updates the visibility, button colour and adapter to match.
     */
    private void paraseTempData(TaskDetail taskDetail) {

        if (!TextUtils.isEmpty(taskDetail.getPatientName())) {
            edMain2.setText(taskDetail.getPatientName());
        }
        if (!TextUtils.isEmpty(taskDetail.getMedicalNo())) {
            edMain.setText(taskDetail.getMedicalNo());
        }
        // Only the first appeal entry is shown; any further entries are not read.
        if (taskDetail.getAppeal() != null && taskDetail.getAppeal().size() > 0) {
            edMain3.setText(taskDetail.getAppeal().get(0).getText());
        }

        if (taskDetail.getDoctors() != null && taskDetail.getDoctors().size() > 0) {
            ArrayList<DoctorInfo> doctorInfos = new ArrayList<>();
            for (TaskDetail.DoctorItem docitem : taskDetail.getDoctors()) {
                // Draft members whose user role is 1 are left out of the editable selection.
                if (docitem.getUserRole() != 1) {
                    DoctorInfo info = new DoctorInfo();
                    info.setAccid(docitem.getAccId());
                    info.setTrueName(docitem.getUserName());
                    info.setOfficer(docitem.getOfficer());
                    info.setDepartmentName(docitem.getDepartmentName());
                    info.setDepartmentId(String.valueOf(docitem.getDepartmentId()));
                    info.setDoctorid(String.valueOf(docitem.getDoctorId()));
                    info.setHospitalId(String.valueOf(docitem.getHospitalId()));
                    info.setHospitalName(docitem.getHospitalName());
                    doctorInfos.add(info);
                }
            }
            // The shared list is replaced only when the draft has doctors; otherwise it keeps what
            // findViewById left, which is empty.
            ConsultActivity.selctedDoctors.clear();
            ConsultActivity.selctedDoctors.addAll(doctorInfos);
        }
        // The hospital is always taken from the draft, so this screen never asks for a hospital
        // when resubmitting.
        UpAndDownHospitalBean hostital = new UpAndDownHospitalBean();
        hostital.setHospitalid(taskDetail.getHospitalId());
        hostital.setName(taskDetail.getHospitalName());
        selectHospitalId = hostital;
        if (ConsultActivity.selctedDoctors.size() > 0) {
            canSelect = false;
            chooseDoctors();
            for (DoctorInfo bean : ConsultActivity.selctedDoctors) {
                DeptDoctorListBean test = new DeptDoctorListBean();
                test.setName(bean.getTrueName());
                test.setTitlesDictName(bean.getOfficer());
                test.setSecondaryDeptName(bean.getDepartmentName());
                test.setId(bean.getDoctorid());
                test.setHospitalId(bean.getHospitalId());
                test.setHospitalName(bean.getHospitalName());
                mAddDoctorItemList.add(test);
            }
        } else {
            canSelect = true;
            chooseDoctors0();
        }
        checkButton();
        mAdapter.notifyDataSetChanged();
        // With a task id set, this also hides the change-hospital link.
        setHospitalAndHospital();
    }

    /**
     * Rebuilt on every sout call; getWriteProposalDeptListData holds its own local variable of the
     * same name.
     */
    private ArrayList<HospitalFenLeiBean> mHospitalFenLeiBeans;

    /**
     * 按医院、科室分组后弹窗选择提议医生
     */
    private void getWriteProposalDeptListData(ArrayList<DoctorInfo> doctorItemDtos, String taskId) {
        // With no selected doctors there is neither a dialog nor a submission.
        if (doctorItemDtos != null && doctorItemDtos.size() > 0) {
            ArrayList<HospitalFenLeiBean> mHospitalFenLeiBeans = sout(doctorItemDtos);
            // Emptied before the dialog opens so it starts without entries from an earlier run.
            AppConstants.consDoctorItemDtoMap.clear();
            new SelectDetDoctorDialog.Builder(this).setData(mHospitalFenLeiBeans).setListener(() -> {
                // Mode 2 skips building memberList in requestNet, so the task is posted with an
                // empty member array.
                requestNet(proposalType, 0);
            }).show();
        }
    }

    /**
     * Groups doctors by hospital and then by department, in order of first appearance; for
     * example, A(h1,d1), B(h1,d2), C(h1,d1) and D(h2,d1) give h1 → {d1:[A,C], d2:[B]} and h2 →
     * {d1:[D]}. Ids are matched with TextUtils.equals, so doctors whose ids are both null fall
     * into the same group.
     */
    private ArrayList<HospitalFenLeiBean> sout(ArrayList<DoctorInfo> doctorItemDtos) {
        // ArrayList.clone is a shallow copy, so the loop walks its own list while the DoctorInfo
        // objects stay shared with the static selection.
        ArrayList<DoctorInfo> doctorItemDtos0 = (ArrayList<DoctorInfo>) doctorItemDtos.clone();
        mHospitalFenLeiBeans = new ArrayList<HospitalFenLeiBean>();
        for (DoctorInfo itemDtos : doctorItemDtos0) {
            boolean mHospitalIsIn = false;
            for (HospitalFenLeiBean bean : mHospitalFenLeiBeans) {
                if (TextUtils.equals(bean.hospitalId, itemDtos.getHospitalId())) {    //医院存在
                    boolean mKeshiIsIn = false;
                    for (HospitalFenLeiBean.KeShiFenLeiBean bean0 : bean.keshimen) {
                        if (TextUtils.equals(bean0.departmentid, itemDtos.getDepartmentId())) { //科室存在
                            bean0.yishengmen.add(itemDtos);
                            mKeshiIsIn = true;
                        }

                    }

                    if (!mKeshiIsIn) {
                        HospitalFenLeiBean.KeShiFenLeiBean keshi = new HospitalFenLeiBean.KeShiFenLeiBean();
                        keshi.departmentid = itemDtos.getDepartmentId();
                        keshi.department_name = itemDtos.getDepartmentName();
                        keshi.yishengmen.add(itemDtos);
                        bean.keshimen.add(keshi);
                    }
                    mHospitalIsIn = true;

                }
            }

            if (!mHospitalIsIn) {  //医院不存在
                HospitalFenLeiBean.KeShiFenLeiBean keshi = new HospitalFenLeiBean.KeShiFenLeiBean();
                keshi.departmentid = itemDtos.getDepartmentId();
                keshi.department_name = itemDtos.getDepartmentName();
                keshi.yishengmen.add(itemDtos);

                HospitalFenLeiBean mHospitalFenLeiBean = new HospitalFenLeiBean();
                mHospitalFenLeiBean.hospitalname = itemDtos.getHospitalName();
                mHospitalFenLeiBean.hospitalId = itemDtos.getHospitalId();
                mHospitalFenLeiBean.keshimen.add(keshi);
                mHospitalFenLeiBeans.add(mHospitalFenLeiBean);
            }
        }
        return mHospitalFenLeiBeans;
    }

    /**
     * 检验按钮是否可点击
     */
    private void checkButton() {

        // True only when all three fields hold non-blank text and at least one doctor is listed;
        // the start date is not part of this check.
        boolean is = !TextUtils.isEmpty(edMain3.getText().toString().trim())
                && !TextUtils.isEmpty(edMain.getText().toString().trim())
                && !TextUtils.isEmpty(edMain2.getText().toString().trim())
                && mAddDoctorItemList != null && mAddDoctorItemList.size() > 0;

        // Only the text colour changes, and the click handler repeats these checks on its own.
        if (is)
            btSubmitCases.setTextColor(getResources().getColor(R.color.white));
        else
            btSubmitCases.setTextColor(getResources().getColor(R.color.white50));
    }

    @Override
    protected void setListener() {
        // A new consultation skips the draft request entirely.
        if (!TextUtils.isEmpty(taskid)) {
            getTempData();
        }
    }

    @Override
    protected void processLogic() {
        // This preference file supplies the recognizer settings read in setParam; when a key is
        // missing, the defaults written there apply.
        mSharedPreferences = getSharedPreferences("mycloud", MODE_PRIVATE);
        //使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);

        // 转写可根据需要添加：
        // 应用领域
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        // 接收语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 接收方言
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");
        // The dialog shares the recognizer's init listener, so both report their init codes
        // through the same log lines.
        iatDialog = new RecognizerDialog(mContext, mInitListener);
        // Fetches the opinion mode that decides the submit path.
        getSelectTypeData();

    }

    /**
     * On failure or a non-zero code, proposalType stays at its current value, 0 unless set
     * earlier.
     */
    private void getSelectTypeData() {
        showWeiXinLoading();
        RetrofitManager.getInstance().getService()
                .getHospitalSet(MyApplication.getInstance().accountID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase<HospitalSetBean>>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase<HospitalSetBean> hospitalSetBeanResponseBase) {
                        dissWeiXinLoading();
                        if (hospitalSetBeanResponseBase.getCode() == 0) {
                            // gotype reads this value at submit time, so it chooses between a
                            // direct submit and the two opinion dialogs.
                            proposalType = hospitalSetBeanResponseBase.getData().opinionMode;
                        }
                    }
                });
    }

    /**
     * Kept so showToast can cancel the previous message before it shows a new one.
     */
    private Toast mToast;

    /**
     * 设置标题栏
     */
    protected void setTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        if (titleBar == null) return;
        // A status bar mode of zero or less gets a semi-transparent status overlay.
        type = titleBar.getStatusBarModeType();
        if (type <= 0) {
            titleBar.setStatusAlpha(60);

        }
        titleBar.setTitleMainText(getTitle());
        titleBar.setOnLeftTextClickListener(v -> {
            onBackPressed();
        });
        setTitleLine(isShowLine());
        // The final title depends only on whether a task id was passed, and it replaces the
        // activity title set above.
        if (TextUtils.isEmpty(taskid))
            titleBar.setTitleMainText("新建会诊");
        else
            titleBar.setTitleMainText("重新提交");
    }


    /**
     * Subclasses can return false to hide the title divider.
     */
    protected boolean isShowLine() {
        return true;
    }

    public void setTitleLine(boolean isVisible) {
        titleBar.setDividerVisible(isVisible);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared first so rebuilding from the shared list does not duplicate rows.
        mAddDoctorItemList.clear();
        // An empty shared list after a picker returns puts the screen back into add mode.
        if (ConsultActivity.selctedDoctors.size() > 0) {
            canSelect = false;
            chooseDoctors();
            for (DoctorInfo bean : ConsultActivity.selctedDoctors) {
                DeptDoctorListBean test = new DeptDoctorListBean();
                test.setName(bean.getTrueName());
                test.setTitlesDictName(bean.getOfficer());
                test.setSecondaryDeptName(bean.getDepartmentName());
                test.setId(bean.getDoctorid());
                test.setHospitalId(bean.getHospitalId());
                test.setHospitalName(bean.getHospitalName());
                test.setSecondaryDeptName(bean.getDepartmentName());
                mAddDoctorItemList.add(test);
            }
        } else {
            canSelect = true;
            chooseDoctors0();
        }
        checkButton();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the selected-doctor list together with its modify and delete links, and hides the add
     * prompts.
     */
    private void chooseDoctors() {
        tv_modification.setVisibility(View.VISIBLE);
        llAddDoctor.setVisibility(View.GONE);
        rv_list.setVisibility(View.VISIBLE);
        rlSelectDoctor.setVisibility(View.GONE);
        findViewById(R.id.tv_delete).setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of chooseDoctors: it hides the list and links and shows the add prompts again.
     */
    private void chooseDoctors0() {
        findViewById(R.id.tv_delete).setVisibility(View.GONE);
        tv_modification.setVisibility(View.GONE);
        llAddDoctor.setVisibility(View.VISIBLE);
        rv_list.setVisibility(View.GONE);
        rlSelectDoctor.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The shared static state is reset here so the next consultation screen starts with no
        // hospital, team or doctors.
        super.onDestroy();
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        mdtGroupID.clear();
        selectHospitalId = null;
        oldSelectHospitalId = -1;
        ConsultActivity.selctedDoctors.clear();
    }

    /**
     * 展示选择医生弹窗
     */
    private void toShowPayDialog() {
        // The dialog lists the currently shown doctors; a null map from it means nothing is
        // submitted.
        new SelectConsultationDoctorDialog.Builder(this).setData(mAddDoctorItemList).setListener(map -> {
            if (map != null) {
                writeProposalDoctorListBeanArrayList.clear();
                for (Object key : map.keySet()) {
                    DeptDoctorListBean bean = map.get(key);
                    WriteProposalDoctorListBean writeProposalDoctorListBean = new WriteProposalDoctorListBean();
                    // Concatenating with an empty string turns each value into text, so a null
                    // value becomes the four letters "null".
                    writeProposalDoctorListBean.setHospitalId(bean.getHospitalId() + "");
                    writeProposalDoctorListBean.setHospitalName(bean.getHospitalName() + "");
                    writeProposalDoctorListBean.setDoctorId(bean.getId() + "");
                    writeProposalDoctorListBean.setSecondaryDeptName(bean.getSecondaryDeptName() + "");
                    writeProposalDoctorListBean.setTitlesDictName(bean.getTitlesDictName() + "");
                    writeProposalDoctorListBeanArrayList.add(writeProposalDoctorListBean);
                }
                requestNet(proposalType, 0);
            }
        }).show();
    }

    private ArrayList<WriteProposalDoctorListBean> writeProposalDoctorListBeanArrayList = new ArrayList<>();

    /**
     * 提交会诊（新建或重新提交）
     */
    private void requestNet(int isSoluMdt, int type) {
        // For modes 0 and 1, each listed doctor becomes {doctorId, doctorName, opinion}. For
        // example, two doctors with only the second flagged give opinion 0 for the first and
        // opinion 1 for the second. Mode 2 sends an empty array.
        JSONArray jsonArray = new JSONArray();
        if (isSoluMdt == 0 || isSoluMdt == 1) {
            for (DeptDoctorListBean doc : mAddDoctorItemList) {
                JSONObject object = new JSONObject();
                try {
                    object.put("doctorId", doc.getId());
                    object.put("doctorName", doc.getName());
                    if (doc.isSelectDoctor()) {
                        object.put("opinion", 1);
                    } else {
                        object.put("opinion", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(object);
            }
        }
        showWeiXinLoading();
        String medicalNo = edMain.getText().toString();
        String name = edMain2.getText().toString();
        String appeal = edMain3.getText().toString();
        // Creating sends consultationType, hospitalSet (the opinion mode) and taskType; updating
        // sends taskId in their place and keeps the same member, appeal and patient fields.
        if (TextUtils.isEmpty(taskid)) {//新建
            HashMap<String, Object> map = new HashMap<>();
            map.put("memberList", jsonArray);
            map.put("appeal", appeal);
            map.put("consultationType", type);
            map.put("hospitalSet", isSoluMdt);
            map.put("medicalNo", medicalNo);
            map.put("name", name);
            map.put("taskType", mTasktype);
            JSONObject jsonObject = new JSONObject(map);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            RetrofitManagerForFuYou.getInstance().getService().addRemoteTaskFuYou(body).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBase<TaskResponse>>() {
                @Override
                public void onCompleted() {
                    dissWeiXinLoading();
                }

                @Override
                public void onError(Throwable e) {
                    dissWeiXinLoading();
                    ToastUtils.showText(NewConsultationActivityForFuYou.this, "网络异常，请稍后再试");
                }

                @Override
                public void onNext(ResponseBase<TaskResponse> taskResponseResponseBase) {
                    dissWeiXinLoading();
                    if (taskResponseResponseBase.getCode() == 0) {
                        // Posts the string "refreshList" for any EventBus subscriber to react to.
                        EventBus.getDefault().post("refreshList");
                        ToastUtils.showText(NewConsultationActivityForFuYou.this, "创建成功");
                    } else {
                        ToastUtils.showText(MyApplication.getInstance(), taskResponseResponseBase.getMsg());
                    }
                    // The screen closes after any server reply, success or not; only a network
                    // error leaves it open so the user can submit again.
                    finish();
                }
            });
            return;
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("memberList", jsonArray);
            map.put("appeal", appeal);
            map.put("medicalNo", medicalNo);
            map.put("name", name);
            map.put("taskId", taskid);
            JSONObject jsonObject = new JSONObject(map);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            RetrofitManagerForFuYou.getInstance().getService().updateRemoteTask(body).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBase<TaskResponse>>() {
                @Override
                public void onCompleted() {
                    dissWeiXinLoading();
                }

                @Override
                public void onError(Throwable e) {
                    dissWeiXinLoading();
                    ToastUtils.showText(NewConsultationActivityForFuYou.this, "网络异常，请稍后再试");
                }

                @Override
                public void onNext(ResponseBase<TaskResponse> taskResponseResponseBase) {
                    dissWeiXinLoading();
                    if (taskResponseResponseBase.getCode() == 0) {
                        EventBus.getDefault().post("refreshList");
                        ToastUtils.showText(NewConsultationActivityForFuYou.this, "创建成功");
                    } else {
                        ToastUtils.showText(MyApplication.getInstance(), taskResponseResponseBase.getMsg());
                    }
                    finish();
                }
            });
            return;
        }

    }


    private SpeechRecognizer mIat;
    private RecognizerDialog iatDialog;
    private SharedPreferences mSharedPreferences;
    /**
     * Selects the cloud recognition engine for setParam.
     */
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    /**
     * Request code for the microphone permission, checked in onRequestPermissionsResult.
     */
    private int VOICE_OK = 998;

    private void getVoicePress() {
        // Runtime permission checks apply from API 23, the first level above 22; earlier levels
        // record directly.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {//申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
            } else {
                recordVoice();
            }
        } else {
            recordVoice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When permission is granted, getVoicePress runs again, finds the permission present and
        // opens the dialog; a denial does nothing.
        if (requestCode == VOICE_OK && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getVoicePress();
        }
    }

    private void recordVoice() {
        // Results are cleared at the start of each dictation session.
        mIatResults.clear();
        setParam();
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Init codes are only logged; a failed init still lets the dialog be opened.
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Log.d(TAG, "初始化失败，错误码：" + code);
            }
        }
    };

    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Each result, partial or final, is appended to the appeal field straight away.
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // Recognition errors are shown through showToast, which replaces any toast still on
            // screen.
            showToast(error.getPlainDescription(true));
        }

    };

    /**
     * Cancelling the old toast keeps rapid messages from queuing up behind each other.
     */
    private void showToast(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * LinkedHashMap keeps results in the order their sn values first arrived.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private void printResult(RecognizerResult results) {
        // JsonParser pulls the plain text out of the recognizer's JSON result.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString gives an empty string when sn is absent; a parse failure leaves sn null,
            // which HashMap accepts as a key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        // Recognized text is added after what the field already holds; for example, "头痛" followed
        // by "三天" gives "头痛三天". The cursor is then moved to the end.
        String oldText = edMain3.getText().append(text).toString();

        edMain3.setText(oldText);
        edMain3.setSelection(edMain3.getText().length());
    }

    /**
     * Called before every dictation so changes to the stored preferences take effect next time.
     * All values are strings: the defaults are 4000 and 1000 ms for the start and end silence, and
     * "1" for punctuation. Any stored language other than "en_us" is sent as the Chinese accent.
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
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS,
                mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS,
                mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT,
                mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存路径，保存音频格式为wav
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The recording is written to a fixed file under external storage, so each dictation
        // overwrites the previous one.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * These fields keep the last values from the picker callback.
     */
    String mRecurrenceOption;
    String mRecurrenceRule;
    SelectedDate mSelectedDate;
    int mHour, mMinute;


    /**
     * Turns the picker result into a "yyyy-MM-dd HH:mm" string and validates it. For example, hour
     * 9 and minute 5 produce "9:5", which lenient SimpleDateFormat parsing reads as 09:05, and
     * reformatting gives "09:05".
     */
    SublimePickerFragment.Callback mFragmentCallback = new SublimePickerFragment.Callback() {
        @Override
        public void onCancelled() {

        }

        @Override
        public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                            int hourOfDay, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                            String recurrenceRule) {
            mSelectedDate = selectedDate;
            mHour = hourOfDay;
            mMinute = minute;
            mRecurrenceOption = (recurrenceOption != null) ?
                    recurrenceOption.name() :
                    "n/a";
            mRecurrenceRule = (recurrenceRule != null) ?
                    recurrenceRule :
                    "n/a";
            String mSelectedDate0 = mSelectedDate.toString();
            // Only the second line of the SelectedDate text form is used, and the Chinese path
            // relies on it.
            String mSelectedDate1 = mSelectedDate0.split("\n")[1];
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The Chinese path swaps the localized year, month and day strings for separators; the
            // English path builds the string from the start Calendar instead.
            if (setLanguageLocaleStr == 1) {
                //中文
                String resultDate = mSelectedDate1
                        .replace(getString(R.string.year), "-")
                        .replace(getString(R.string.month), "-")
                        .replace(getString(R.string.day), " ") + mHour + ":" + mMinute;
                try {
                    SelectDateReturn = format.parse(resultDate);
                    /**
                     * 根据选择时间更新界面上的数据
                     */
                    String formatDate = format.format(SelectDateReturn);
                    updateInfoView(SelectDateReturn, formatDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (setLanguageLocaleStr == 2) {
                //英文
                String resultDate = mSelectedDate.getStartDate().get(Calendar.YEAR) + "-"
                        + (mSelectedDate.getStartDate().get(Calendar.MONTH) + 1) + "-"
                        + mSelectedDate.getStartDate().get(Calendar.DAY_OF_MONTH) + " " + mHour + ":" + mMinute;
                try {
                    SelectDateReturn = format.parse(resultDate);
                    /**
                     * 根据选择时间跟新界面上的数据
                     */
                    String formatDate = format.format(SelectDateReturn);
                    updateInfoView(SelectDateReturn, formatDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Status bar mode read from the title bar in setTitleBar.
     */
    protected int type = 0;

    /**
     * Opens on the date picker with both date and time active; range picking is allowed, but only
     * the start date is read. The click handler uses only the options half of the pair.
     */
    Pair<Boolean, SublimeOptions> getOptions() {
        SublimeOptions options = new SublimeOptions();
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER
                | SublimeOptions.ACTIVATE_TIME_PICKER);
        options.setCanPickDateRange(true);
        return new Pair<>(true, options);
    }

    /**
     * Returns the screen to an empty selection: the shared list and the display list are cleared,
     * add mode is shown and the button is recoloured.
     */
    private void clearSelectData() {
        ConsultActivity.selctedDoctors.clear();
        mAddDoctorItemList.clear();
        canSelect = true;
        chooseDoctors0();
        checkButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the hospital display after returning from the hospital chooser, and clears
        // doctors chosen for a different hospital.
        setHospitalAndHospital();
    }

    /**
     * Example: pausing with hospital 12 and resuming with 15 clears the doctors, while resuming
     * with 12 keeps them. Because oldSelectHospitalId starts at -1, the first hospital ever chosen
     * never triggers a wipe.
     */
    private void setHospitalAndHospital() {
        if (selectHospitalId != null) {
            if (oldSelectHospitalId != -1 && selectHospitalId.getHospitalid() != oldSelectHospitalId) {
                ConsultActivity.selctedDoctors.clear();
                mAddDoctorItemList.clear();
                canSelect = true;
                chooseDoctors0();
                checkButton();
            }
            tv_select_hospital.setText(selectHospitalId.getName());
            tv_select_hospital.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_select_hospital).setVisibility(View.GONE);
            tv_modification_hospital.setVisibility(View.VISIBLE);
        } else {
            tv_modification_hospital.setVisibility(View.GONE);
            tv_select_hospital.setVisibility(View.GONE);
            findViewById(R.id.rl_select_hospital).setVisibility(View.VISIBLE);
        }
        // A resubmitted task keeps its draft hospital, so the change link stays hidden.
        if (!TextUtils.isEmpty(taskid)) {
            tv_modification_hospital.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded on every pause so the next onResume can tell whether the hospital changed.
        if (selectHospitalId != null) {
            oldSelectHospitalId = selectHospitalId.getHospitalid();
        }
    }

    /**
     * Both times are fixed-width "yyyy-MM-dd HH:mm" strings, so comparing them as strings orders
     * them by time. A pick at or before the current minute, or less than 30 minutes ahead, is
     * rejected and the date is reset to unset.
     */
    private void updateInfoView(Date date, String datestr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String date0 = sdf.format(curDate);
        //ture 合理，false 不合理
        if (datestr.compareTo(date0) > 0) {
            //判断当前时间
            if (calucateTime(date, curDate)) {
                beginTime = datestr;
                tvDate.setText(datestr);
                checkButton();
            } else {
                //时间提示框
                CommonUtils.showToast(NewConsultationActivityForFuYou.this, getString(R.string.re_select_start_time));
                beginTime = "";
                tvDate.setText(R.string.unset);
                checkButton();
            }
        } else {
            //时间提示框
            CommonUtils.showToast(NewConsultationActivityForFuYou.this, getString(R.string.re_select_start_time));
            beginTime = "";
            tvDate.setText(R.string.unset);
            checkButton();
        }
    }

    /**
     * The difference is split into days, hours and remaining minutes, and any full hour passes.
     * For example, 45 minutes gives 0/0/45 → true and 20 minutes gives false. Because the current
     * time includes seconds, picking 10:30 at 10:00:20 gives 29 minutes and is rejected.
     */
    private boolean calucateTime(Date data, Date data1) {
        // ture 合理 false不合理
        try {
            long diff = data.getTime() - data1.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24))
                    / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
                    * (1000 * 60 * 60))
                    / (1000 * 60);
            if (hours > 0 || days > 0) {
                return true;
            } else {
                if (minutes >= 30) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception is caught, in which case the time is accepted.
        return true;
    }

}
