/*
 * Lets a doctor build and publish a rounds task. Patients returned from AddPatientRoundsActivity
 * are collected in a list shown by PatientAdapter. The check date defaults to tomorrow and can be
 * changed with a date picker. The confirm button groups the patients by department id into
 * RoundsDetailBean entries and adds the creator built from the stored account and the check time.
 * It then serializes the task to JSON with Gson and posts it through APIService on an IO thread.
 * An edit mode deletes patients whose select flag, toggled by onItemClick, is set, and a
 * successful post returns RESULT_OK and closes the screen.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.google.gson.Gson;
import com.netease.nim.uikit.session.activity.SublimePickerFragment;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientMedicalInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.RemoteRoundsTaskInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.RoundsDetailBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.PatientAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener and as the adapter's item-select listener, so onClick and
 * onItemClick below receive the user input.
 */
public class CreateRoundsActivity extends BaseActivity implements View.OnClickListener, PatientAdapter.OnItemSelectListener {
    /**
     * Midnight at the start of tomorrow; it is also the earliest check date that updateInfoView
     * accepts.
     */
    private Date temorrow;
    private Date todaybegin;
    private ListView patient_list;
    private List<PatientMedicalInfo> patientMedicalInfoList = new ArrayList<>();
    private PatientAdapter adapter;
    private boolean isEdit = false;
    private TextView edit_tv;
    private TextView tv_right;
    private TextView time_tv;
    private SublimePickerFragment pickerFrag;
    private Pair<Boolean, SublimeOptions> optionsPair;
    private AccountInfo user;
    /**
     * Request code for AddPatientRoundsActivity, matched again in onActivityResult.
     */
    private int ADD_RESULT = 1001;
    private PatientMedicalInfo patientMedicalInfo;
    /**
     * Check time sent to the server, in whole seconds since the epoch.
     */
    private int checkTime;
    private Gson gson;
    private String param;
    private RemoteRoundsTaskInfo.CreatorBean creatorBean;
    private RemoteRoundsTaskInfo remoteRoundsTaskInfo;
    /**
     * Department groups built by sortData; kept as a field and cleared at the start of each
     * publish attempt, so a retry after a failed post does not add groups twice.
     */
    private List<RoundsDetailBean> detailList = new ArrayList<>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_create_rounds);
    }

    @Override
    protected void findViewById() {
        tv_right = (TextView) findViewById(R.id.tv_right);
        // The service fetched here is used by pubishTask for the publish call.
        service = RetrofitManager.getInstance().getService();
        edit_tv=(TextView)findViewById(R.id.edit_tv);
        time_tv=(TextView)findViewById(R.id.time_tv);
        patient_list = (ListView) findViewById(R.id.patient_list);
        //获取明天时间
        Calendar calendar = Calendar.getInstance();
        // Zeroing hour through millisecond gives the start of today, e.g. a call at 15:42 yields
        // 00:00:00.000 of the same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        todaybegin = calendar.getTime();
        // Adds 24 × 3600 × 1000 = 86,400,000 ms, giving midnight of the next day; this is the
        // default check date shown and sent.
        temorrow = new Date(todaybegin.getTime() + 24 * 3600 * 1000);
        time_tv.setText(selectFormatter.format(temorrow));
        // dateToStamp drops the milliseconds, so checkTime starts as tomorrow's midnight in
        // seconds.
        checkTime = (int) (dateToStamp(temorrow));

    }

    @Override
    protected void setListener() {
        findViewById(R.id.add_patient).setOnClickListener(this);
        tv_right.setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);
        findViewById(R.id.date_ll).setOnClickListener(this);
        edit_tv.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The adapter gets the same list object this activity mutates, and refreshData is called
        // after each change to it.
        adapter = new PatientAdapter(this, patientMedicalInfoList);
        adapter.setOnItemSelectListener(this);
        patient_list.setAdapter(adapter);
        String name = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(name)) {
            name = SharedPreferencesUtil.getShareString("username", mContext);
        }
        // The account is looked up by the in-memory user name, falling back to the name saved in
        // shared preferences; the result may be null, which sortData checks.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(name, mContext);

        creatorBean=new RemoteRoundsTaskInfo.CreatorBean();
        // A missing hospital leaves only the hospital name unset. Without a stored user the
        // creator cannot be filled, and sortData does not publish the task.
        try {
            // Accid is set before user is touched, so it is kept when the account is null while
            // the later fields stay unset.
            creatorBean.setAccid(DemoCache.getAccount());
            creatorBean.setCreatorId(user.getDoctorid());
            creatorBean.setCreatorName(user.getTruename());
            creatorBean.setCreatorDept(user.getDepartmentid());
            creatorBean.setCreatorDeptName(user.getDepartmentname());
            creatorBean.setCreatorHospital(user.getHospitalid());
            creatorBean.setCreatorHospitalName(user.getHospital() != null ? user.getHospital().getName() : null);
            creatorBean.setCreatorOfficer(user.getOfficer());
            creatorBean.setHeadImg(user.getHeadimg());
            creatorBean.setMobile(user.getMobile());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


    }

    /**
     * Time of the last launch of the add-patient screen, used to ignore repeated taps.
     */
    private long mLastClickTime = 0;
    public static final long TIME_INTERVAL = 1000;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.add_patient:
                long nowTime = System.currentTimeMillis();
                // With a 1000 ms interval, taps at 0 and 600 ms open one screen and a tap at 1200
                // ms opens another; the timestamp only moves when a launch happens.
                if (nowTime - mLastClickTime > TIME_INTERVAL) {
                    Intent intent = new Intent(this, AddPatientRoundsActivity.class);
                    startActivityForResult(intent, ADD_RESULT);
                    mLastClickTime = nowTime;
                }
                break;
            case R.id.edit_tv:
                // In edit mode a tap removes every patient whose select flag is 1, then leaves
                // edit mode; with an empty list it falls through and only toggles edit mode off.
                if (isEdit && patientMedicalInfoList.size() > 0) {
                    Iterator<PatientMedicalInfo> it = patientMedicalInfoList.iterator();
                    while (it.hasNext()) {
                        PatientMedicalInfo patientMedicalInfo = it.next();
                        if (patientMedicalInfo.getSelect() == 1) {
                            // Removing through the iterator keeps the loop valid while the list
                            // shrinks.
                            it.remove();
                        }
                    }
                    adapter.refreshData(patientMedicalInfoList);
                    isEdit = false;
                    edit_tv.setTextColor(getResources().getColor(R.color.color_green_4bbda2));
                    edit_tv.setText("编辑");
                    adapter.setEdit(isEdit);
                    return;
                }
                // Outside the delete branch the tap only flips the mode and swaps the label text
                // and color between the edit and delete states.
                isEdit = !isEdit;
                if (isEdit) {
                    edit_tv.setText("删除");
                    edit_tv.setTextColor(getResources().getColor(R.color.color_delete_red));
                } else {
                    edit_tv.setTextColor(getResources().getColor(R.color.color_green_4bbda2));
                    edit_tv.setText("编辑");
                }
                adapter.setEdit(isEdit);
                break;
            case R.id.tv_right:
                sortData();
                break;
            case R.id.date_ll:
                // A new picker fragment is built on each tap, with the options from getOptions
                // passed in its arguments bundle; the chosen date comes back through
                // mFragmentCallback.
                pickerFrag = new SublimePickerFragment();
                pickerFrag.setCallback(mFragmentCallback);
                optionsPair = getOptions();

                Bundle bundle = new Bundle();
                bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
                pickerFrag.setArguments(bundle);

                pickerFrag.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
                pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");

                break;
        }

    }

    /**
     * 时间选择
     */
    Pair<Boolean, SublimeOptions> getOptions() {

        // The picker opens at tomorrow, the default date, and not at the last picked date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(temorrow);

        SublimeOptions options = new SublimeOptions();
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);

        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);
        // Ranges can be picked, but the callback reads only the range's start date.
        options.setCanPickDateRange(true);
        options.setDateParams(calendar);

        // The Boolean half of the pair is always true, and onClick reads only the options.
        Boolean displayOptions = true;
        return new Pair<>(displayOptions, options);
    }

    /**
     * Receives the picked date; the time of day is fixed at 1:00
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
            // The hour and minute from the picker are ignored; 1 and 0 are stored instead.
            mHour = 1;
            mMinute = 0;
            mRecurrenceOption = recurrenceOption != null ? recurrenceOption.name() : "n/a";
            mRecurrenceRule = recurrenceRule == null ? "n/a" : recurrenceRule;

            // Builds an unpadded string; Calendar.MONTH is zero-based, so month index 2 with day 5
            // gives year-3-5 1:0.
            String DateTime = mSelectedDate.getStartDate().get(Calendar.YEAR) + "-" + (mSelectedDate.getStartDate().get(Calendar.MONTH) + 1) + "-" + mSelectedDate.getStartDate().get(Calendar.DAY_OF_MONTH) + " " + mHour + ":" + mMinute;
            updateInfoView(DateTime);

        }
    };
    SelectedDate mSelectedDate;
    int mHour;
    int mMinute;
    String mRecurrenceOption;
    String mRecurrenceRule;
    SimpleDateFormat selectFormatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Formats the given date as "yyyy-MM-dd HH:mm"
     */
    public static String dateToString(Date date) {
        String FORMAT_DATETIME = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME);
        return sdf.format(date);
    }

    /**
     * Converts a seconds timestamp to a Date cut to whole minutes by formatting with "yyyy-MM-dd
     * HH:mm" and parsing back; null counts as 0, the epoch, and 90 becomes the instant 60 seconds
     * past it.
     */
    public static Date transForDate(Integer date) {
        if (date == null) {
            date = 0;
        }
        long temp = (long) (date) * 1000;

        String FORMAT_DATETIME = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME);
        Date dateres = null;
        if (date != null) try {
            dateres = sdf.parse(sdf.format(temp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateres;
    }


    private void updateInfoView(String DateTime) {
        Date date = null;
        try {
            // "yyyy-MM-dd" reads the unpadded year, month and day and ignores the trailing time,
            // so date is midnight of the picked day; a failed parse leaves it null.
            date = new SimpleDateFormat("yyyy-MM-dd").parse(DateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // compare as dates, the picked string has no zero padding
        if (date == null || date.before(temorrow)) {
            CommonUtils.showToast(this, "请重新选择查房时间");
        } else {
            String res = selectFormatter.format(date);
            time_tv.setText(res);
            //获取本次查房时间
            checkTime = (int) (dateToStamp(date));
        }
    }

    /**
     * Whole seconds since the epoch: 86,400,500 ms becomes 86,400 s, and the remainder is dropped.
     */
    public static Integer dateToStamp(Date date) {
        long temp = date.getTime() / 1000;
        return (int) temp;
    }

    private void sortData() {
        // Publishing needs at least one patient and a stored account; if either is missing, it
        // stops here with a toast.
        if (patientMedicalInfoList.size() == 0) {
            CommonUtils.showToast(this, "您还没有添加患者信息");
            return;
        }
        if (user == null) {
            CommonUtils.showToast(this, "未获取到用户信息");
            return;
        }
        if (detailList.size() > 0 ) {
            detailList.clear();
        }

        remoteRoundsTaskInfo = new RemoteRoundsTaskInfo();
        remoteRoundsTaskInfo.setCreator(creatorBean);

        // The first pass collects each distinct department id once, in order of first appearance:
        // patients in departments A, B, A give groups A and B.
        for (PatientMedicalInfo item : patientMedicalInfoList) {
            boolean flag = false;
            for (RoundsDetailBean detail : detailList) {
                if (item.getDepId().equals(detail.getDepId())) {
                    flag = true;
                }
            }
            if (!flag) {
                RoundsDetailBean detailBean = new RoundsDetailBean();
                detailBean.setDepId(item.getDepId());
                detailBean.setDepName(item.getDepName());
                detailList.add(detailBean);
            }
        }

        // The second pass fills each group with its patients in list order, so group A receives
        // the first and third patient.
        for (RoundsDetailBean detailBean:detailList) {
            for (PatientMedicalInfo patientMedicalInfo:patientMedicalInfoList) {
                if (patientMedicalInfo.getDepId().equals(detailBean.getDepId())) {
                   // This local list shadows the field of the same name and refers only to the
                   // group's own patient list, created on first use.
                   List<PatientMedicalInfo> patientMedicalInfoList=detailBean.getPatients();
                   if (patientMedicalInfoList==null){
                       patientMedicalInfoList=new ArrayList<>();
                   }
                   patientMedicalInfoList.add(patientMedicalInfo);
                    detailBean.setPatients(patientMedicalInfoList);
                }
            }

        }


        Log.e("detailList", "detailList="+detailList.size());

        // checkTime is either the default tomorrow or the last accepted pick.
        remoteRoundsTaskInfo.setCheckTime(checkTime);
        remoteRoundsTaskInfo.setDetail(detailList);

        gson = new Gson();
        // The whole task is serialized to one JSON string, passed as the request parameter.
        param = gson.toJson(remoteRoundsTaskInfo);
        pubishTask();

    }

    private APIService service;

    private void pubishTask() {
        // Disabling the confirm button blocks a second publish while this request runs;
        // onCompleted and onError enable it again.
        tv_right.setClickable(false);
        showWeiXinLoading();
        // The request runs on an IO thread and results arrive on the main thread, so the callbacks
        // can touch views.
        service.publishSubeiRoundsInfo(param)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        tv_right.setClickable(true);
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        tv_right.setClickable(true);
                        dissWeiXinLoading();
                        // Error handling is passed to HttpExceptionUtil; the sure callback does
                        // nothing, and cancel shows the error message.
                        HttpExceptionUtil.retrofitException(e, CreateRoundsActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(CreateRoundsActivity.this, e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(Object o) {
                        // Success reports RESULT_OK to the caller and closes the screen.
                        dissWeiXinLoading();
                        setResult(RESULT_OK);
                        finish();
                    }
                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results of the add-patient request are used, and a missing intent is
        // ignored; the returned patient is appended without any duplicate check.
        if (resultCode == RESULT_OK && requestCode == ADD_RESULT) {
            if (data == null) {
                return;
            }
            patientMedicalInfo = data.getParcelableExtra("patientInfo");
            patientMedicalInfoList.add(patientMedicalInfo);
            adapter.refreshData(patientMedicalInfoList);
        }
    }


    @Override
    public void onItemClick(int position) {
        // Only the item at position flips its select flag between 0 and 1; a position outside the
        // list changes nothing, but the list is still refreshed.
        for (int i = 0; i < patientMedicalInfoList.size(); i++) {
            if (position == i) {
                PatientMedicalInfo patientMedicalInfo = patientMedicalInfoList.get(i);
                if (patientMedicalInfo.getSelect() == 1) {
                    patientMedicalInfo.setSelect(0);
                } else {
                    patientMedicalInfo.setSelect(1);
                }
            }
        }
        adapter.refreshData(patientMedicalInfoList);

    }
}
