/*
 * Second step of creating an inspection order: it gathers the sample, inspection-item and hospital
 * choices made in AreaCheckProjectActivity, two picked times, an appearance choice and typed
 * sample fields, then submits them. The three choices come back through AreaCheckProjectActivity's
 * static fields, which loadViewLayout clears and onResume copies into the labels. Both time fields
 * share one SublimePickerFragment callback, and currentSelectTimeType decides which label it
 * writes. On commit, createTestDocument checks the required fields in order and merges them with
 * the patient data in CreateCheckActivity.createDocumentBean into one JSON body. It then posts the
 * body on an IO thread and handles the reply on the main thread.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.session.activity.SublimePickerFragment;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.AreaCheckRetrofitManager;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.fragment.AreaCheckOneFragment;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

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
 * 创建检验单2
 */

public class CreateCheckActivity2 extends BaseActivity implements View.OnClickListener {


    /**
     * Labels that show picked values; the request reads the sampling time, delivery time and
     * appearance from these labels, but takes sample type, item and hospital from the static
     * fields.
     */
    private TextView tvInspectionItem, tvSampleType, tvHospital, tvSamplingTime, tvDeliveryTime, tvApparentCondition;
    /**
     * Typed inputs; barcode and count are required, while the two logistics fields are sent only
     * when filled.
     */
    private EditText etWuLiuNumber, etWuLiu, etCount, etSampleBarCode;


    /**
     * Starts a fresh form; the success dialog also uses it to begin another entry.
     */
    public static void goIntent(Context mContext) {
        mContext.startActivity(new Intent(mContext, CreateCheckActivity2.class));
    }

    /**
     * Built once in findViewById; its data is set again each time the appearance field is tapped.
     */
    private OptionsPickerView pvOptions;
    /**
     * onOptionsSelect indexes into this list, so onClick fills it before the picker is shown.
     */
    private ArrayList<String> mDataList;
    InputMethodManager mImm;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_create_check2);
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true).init();

        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // These static fields outlive the screen, so they are cleared here; otherwise onResume and
        // the commit checks would reuse a previous order's choices.
        AreaCheckProjectActivity.sampleType = null;
        AreaCheckProjectActivity.inspectionType = null;
        AreaCheckProjectActivity.inspectionHospital = null;
    }

    @Override
    protected void findViewById() {
        etWuLiuNumber = findViewById(R.id.etWuLiuNumber);
        etWuLiu = findViewById(R.id.etWuLiu);
        etCount = findViewById(R.id.etCount);
        tvApparentCondition = findViewById(R.id.tvApparentCondition);
        etSampleBarCode = findViewById(R.id.etSampleBarCode);
        tvSamplingTime = findViewById(R.id.tvSamplingTime);
        tvDeliveryTime = findViewById(R.id.tvDeliveryTime);
        tvInspectionItem = findViewById(R.id.tvInspectionItem);
        tvSampleType = findViewById(R.id.tvSampleType);
        tvHospital = findViewById(R.id.tvHospital);

        // One listener handles every tappable view and dispatches on the view id in onClick.
        findViewById(R.id.tvInspectionItem).setOnClickListener(this);
        findViewById(R.id.iv_common_left_two).setOnClickListener(this);
        findViewById(R.id.tvSamplingTime).setOnClickListener(this);
        findViewById(R.id.tvSampleType).setOnClickListener(this);
        findViewById(R.id.tvDeliveryTime).setOnClickListener(this);
        findViewById(R.id.tvCommit).setOnClickListener(this);
        findViewById(R.id.tvHospital).setOnClickListener(this);
        findViewById(R.id.tvApparentCondition).setOnClickListener(this);

        // The callback writes the entry chosen by the first-column index: index 0 writes "正常" and
        // index 1 writes "异常".
        pvOptions = new OptionsPickerView.Builder(CreateCheckActivity2.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvApparentCondition.setText(mDataList.get(options1));
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {

                // The custom layout provides its own finish button in place of the picker's
                // default confirm button.
                final TextView tvFinish = v.findViewById(R.id.tv_finish);
                TextView tvTitle = v.findViewById(R.id.tv_title);
                tvTitle.setText("请选择外观");

                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // returnData fires onOptionsSelect with the current selection; it must run
                        // before dismiss so the choice reaches the label.
                        pvOptions.returnData();
                        pvOptions.dismiss();
                    }
                });

            }
        }).setBgColor(0XFFD3D5DA)
                .setOutSideCancelable(true)
                .setContentTextSize(20)
                .build();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when returning from AreaCheckProjectActivity; an empty value leaves the label's
        // current text as it is.
        if (!TextUtils.isEmpty(AreaCheckProjectActivity.sampleType))
            tvSampleType.setText(AreaCheckProjectActivity.sampleType);
        if (!TextUtils.isEmpty(AreaCheckProjectActivity.inspectionType))
            tvInspectionItem.setText(AreaCheckProjectActivity.inspectionType);
        if (!TextUtils.isEmpty(AreaCheckProjectActivity.inspectionHospital))
            tvHospital.setText(AreaCheckProjectActivity.inspectionHospital);
    }


    @Override
    public void onClick(View v) {
        // Hides the keyboard before any click is handled, so a picker or new screen is not covered
        // by it.
        if (mImm.isActive()) {
            mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        switch (v.getId()) {
            case R.id.tvSampleType:
                // Mode 1 comes from the sample-type field and mode 3 from the hospital field;
                // neither needs an id.
                AreaCheckProjectActivity.goIntent(this, 1, null);
                break;
            case R.id.tvInspectionItem:
                // The item list is opened with sampleTypeId, so a sample type must be chosen
                // first.
                if (TextUtils.isEmpty(AreaCheckProjectActivity.sampleType)) {
                    ToastUtils.showText(this, "请先选择类型");
                } else {
                    AreaCheckProjectActivity.goIntent(this, 2, AreaCheckProjectActivity.sampleTypeId);
                }
                break;
            case R.id.tvHospital:
                AreaCheckProjectActivity.goIntent(this, 3, null);

                break;
            case R.id.tvSamplingTime:
                // Tells the shared picker callback to write into the sampling-time label.
                currentSelectTimeType = 1;
                setTimeDialog();
                break;
            case R.id.tvDeliveryTime:
                currentSelectTimeType = 2;
                setTimeDialog();
                break;
            case R.id.tvApparentCondition:
                // The list is rebuilt on every tap, and setSelectOptions(0) preselects the first
                // entry.
                mDataList = new ArrayList<>();
                mDataList.add("正常");
                mDataList.add("异常");
                pvOptions.setPicker(mDataList);
                pvOptions.setSelectOptions(0);

                pvOptions.show();
                break;
            case R.id.iv_common_left_two:
                finish();
                break;
            case R.id.tvCommit:
                createTestDocument();
                break;
        }
    }

    /**
     * 设置时间选择器
     */
    SublimePickerFragment.Callback mFragmentCallback;
    int mHour;
    int mMinute;
    String mRecurrenceOption;
    String mRecurrenceRule;
    SelectedDate mSelectedDate;
    private Date SelectDateReturn;
    /**
     * While it is -1, updateInfoView writes to neither label.
     */
    private int currentSelectTimeType = -1;//1=选择采样日期，2=选择送检日期

    {
        // Instance initializer, so the callback exists before setTimeDialog can first hand it to a
        // picker.
        mFragmentCallback = new SublimePickerFragment.Callback() {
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
                // A missing recurrence option or rule is stored as "n/a".
                mRecurrenceOption = (recurrenceOption != null) ? recurrenceOption.name() : "n/a";
                mRecurrenceRule = (recurrenceRule == null) ? "n/a" : recurrenceRule;
                String mSelectedDateString = mSelectedDate.toString().split("\n")[1];

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                //获取SelectedDate里面的放回日期并添加时间
                String mHaveTimeDate = String.valueOf(mSelectedDate.getStartDate().get(Calendar.YEAR))
                        + "-" + String.valueOf(mSelectedDate.getStartDate().get(Calendar.MONTH) + 1)
                        + "-" + String.valueOf(mSelectedDate.getStartDate().get(Calendar.DAY_OF_MONTH))
                        + " " + mHour
                        + ":" + mMinute + ":00";
                // Only the range's start date is used. Calendar months start at zero, so month 2
                // becomes "3"; hour 9 and minute 5 give " 9:5:00". Parsing and formatting again
                // pads these to "03" and "09:05:00".
                try {
                    //存储选取日期
                    SelectDateReturn = formatter.parse(mHaveTimeDate);
                    //格式化日期
                    String mHaveTimeDateFormat = formatter.format(SelectDateReturn);
                    // Writes the padded string to the label chosen by currentSelectTimeType.
                    updateInfoView(SelectDateReturn, mHaveTimeDateFormat);
                    Log.e("timetime", mHaveTimeDateFormat);
                } catch (ParseException e) {
                    // On a parse failure neither label changes, so the earlier value or empty text
                    // stays.
                    e.printStackTrace();
                }


            }

        };
    }

    /**
     * A new fragment is made on every tap, but it always gets the same callback field.
     */
    private void setTimeDialog() {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(mFragmentCallback);

        // Options
        Pair<Boolean, SublimeOptions> p = getOptions();

        // Valid options
        Bundle args = new Bundle();
        // Only the options half of the pair is passed; the Boolean is ignored here.
        args.putParcelable("SUBLIME_OPTIONS", p.second);
        pickerFrag.setArguments(args);

        // Shows the picker as a dialog without a title bar.
        pickerFrag.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * 设置选取器样式并返回选取内容
     */
    Pair<Boolean, SublimeOptions> getOptions() {
        SublimeOptions options = new SublimeOptions();

        // Opens on the date view; the display flags below also enable the time picker.
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        //设置样式
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER | SublimeOptions.ACTIVATE_TIME_PICKER);
        //设置选择器可以跨天
        options.setCanPickDateRange(true);
        // The first element is fixed at true.
        return new Pair<>(true, options);
    }

    /**
     * 根据选取内容并展示到对应控件
     */
    private void updateInfoView(Date dateDate, String dateString) {
        // Only the formatted string is used; dateDate is ignored.
        if (currentSelectTimeType == 1) {
            tvSamplingTime.setText(dateString);
        } else if (currentSelectTimeType == 2) {
            tvDeliveryTime.setText(dateString);
        }
    }

    private void createTestDocument() {
        // Checks run in display order, and the first failure shows its message and stops the
        // submit, so only one message appears.
        if (TextUtils.isEmpty(AreaCheckProjectActivity.sampleType)) {
            ToastUtils.showText(this, "请选择样本类型");
            return;
        }
        if (TextUtils.isEmpty(AreaCheckProjectActivity.inspectionType)) {
            ToastUtils.showText(this, "请选择检验项目");
            return;
        }
        if (TextUtils.isEmpty(etSampleBarCode.getText().toString())) {
            ToastUtils.showText(this, "请输入样本条码");
            return;
        }
        if (TextUtils.isEmpty(etCount.getText().toString())) {
            ToastUtils.showText(this, "请输入样本数量");
            return;
        }
        if (TextUtils.isEmpty(AreaCheckProjectActivity.inspectionHospital)) {
            ToastUtils.showText(this, "请选择送检医院");
            return;
        }
        if (TextUtils.isEmpty(tvSamplingTime.getText().toString())) {
            ToastUtils.showText(this, "请选择采样时间");
            return;
        }
        if (TextUtils.isEmpty(tvDeliveryTime.getText().toString())) {
            ToastUtils.showText(this, "请选择送检时间");
            return;
        }
        if (TextUtils.isEmpty(tvApparentCondition.getText().toString())) {
            ToastUtils.showText(this, "请输入外观形态");
            return;
        }
        // The loading view is shown only after all checks pass; onCompleted or onError hides it.
        showWeiXinLoading();
        APIService mService = AreaCheckRetrofitManager.getInstance().getService();

        HashMap<String, Object> params = new HashMap<>();
        // Patient and doctor fields come from the static bean filled in the first step; this
        // screen depends on that bean being set.
        params.put("name", CreateCheckActivity.createDocumentBean.getName());
        params.put("sex", CreateCheckActivity.createDocumentBean.getSex());
        params.put("age", CreateCheckActivity.createDocumentBean.getAge());
        params.put("opEmNo", CreateCheckActivity.createDocumentBean.getOpEmNo());
        params.put("opEmMark", CreateCheckActivity.createDocumentBean.getOpEmMark());
        params.put("appDptName", CreateCheckActivity.createDocumentBean.getAppDptName());
        params.put("appDptId", CreateCheckActivity.createDocumentBean.getAppDptId());
        params.put("appDocName", CreateCheckActivity.createDocumentBean.getAppDocName());
        params.put("appDocId", CreateCheckActivity.createDocumentBean.getAppDocId());
        params.put("clinicalDiagnosis", CreateCheckActivity.createDocumentBean.getClinicalDiagnosis());
        // testInfoList always holds at most one entry built from this form.
        JSONArray jsonArray = new JSONArray();
        JSONObject json1 = new JSONObject();
        try {
            // String.valueOf turns a null static field into the text "null" and does not leave the
            // key out.
            json1.put("sampClass",String.valueOf(AreaCheckProjectActivity.sampleTypeId));
            json1.put("sampCname",String.valueOf(AreaCheckProjectActivity.sampleType));
            json1.put("rptCatCode",String.valueOf(AreaCheckProjectActivity.inspectionTypeId));
            json1.put("rptCatName",AreaCheckProjectActivity.inspectionType);
            json1.put("sampBarcode",etSampleBarCode.getText().toString());
            json1.put("sampCount",etCount.getText().toString());
            json1.put("testOrganId",AreaCheckProjectActivity.inspectionHospitalId);
            json1.put("testOrganCode",AreaCheckProjectActivity.inspectionHospitalCode);
            json1.put("testOrganName",AreaCheckProjectActivity.inspectionHospital);
            json1.put("sampDt",tvSamplingTime.getText().toString());
            json1.put("submissionDt",tvDeliveryTime.getText().toString());
            json1.put("appearance",tvApparentCondition.getText().toString());
            // Blank logistics fields are left out of the object instead of being sent as empty
            // strings.
            if (!TextUtils.isEmpty(etWuLiu.getText().toString())) {
                json1.put("logisticsCompany",etWuLiu.getText().toString());
            }
            if (!TextUtils.isEmpty(etWuLiuNumber.getText().toString())) {
                json1.put("waybillNumber",etWuLiuNumber.getText().toString());
            }
            // The object is added only after every put succeeds, so a JSONException leaves
            // testInfoList empty.
            jsonArray.put(json1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("testInfoList", jsonArray);

        // Wraps the map, including the nested JSONArray, into one JSON object serialized as the
        // request body.
        JSONObject mJson = new JSONObject(params);

        // subscribeOn puts the network call on an IO thread, and observeOn delivers the callbacks
        // on the main thread so they can touch views.
        mService.createTestDocument(RequestBody.create(MediaType.parse("application/json"), mJson.toString()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        // Also reached after a successful onNext, so the loading view is hidden in
                        // both the success and the failure-code case.
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        ToastUtils.showText(CreateCheckActivity2.this, "添加失败");
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        // A code of 0 means the order was created; any other code shows the
                        // server's message.
                        if (responseBase.getCode() == 0) {
                            // Tells AreaCheckOneFragment listeners to refresh their list.
                            EventBus.getDefault().post(AreaCheckOneFragment.REFRESH_FIRST);
                            OperateDialog.build(CreateCheckActivity2.this, "添加成功", "是否继续添加检验信息", "继续添加",
                                    decorView -> {
                                        // "Continue" opens a new form and finishes this one; the
                                        // new form clears the picked choices, but the patient bean
                                        // stays set.
                                        goIntent(CreateCheckActivity2.this);
                                        finish();
                                    },
                                    decorView -> {
                                        // The other choice opens the list screen without finishing
                                        // this activity.
                                        startActivity(new Intent(CreateCheckActivity2.this, AreaCheckListActivity.class));
                                    });
                        } else {
                            ToastUtils.showText(CreateCheckActivity2.this, responseBase.getMsg());
                        }
                    }
                });


    }
}
