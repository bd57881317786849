/*
 * Collects one pathology sample record on a form and submits it as JSON to a remote service. The
 * sample type and hospital are picked on InspectionProjectActivity and come back through its
 * static fields, which this screen clears when it is created and copies into its labels on each
 * resume. The sampling and delivery times share one date-time picker; currentSelectTimeType is set
 * by the click that opens the picker and decides which label the callback fills. On submit,
 * required fields are checked in a fixed order, patient data is read from
 * CreateCheckActivity.createDocumentBean, and the request runs on an IO thread with its result
 * handled on the main thread.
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
import com.gartaro.mingjiaonline_doctor.main.fragment.PathologyRecordOneFragment;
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

public class CreatePathologyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rebuilt with the same two entries on every tap of the appearance field, so onOptionsSelect
     * indexes the list that is currently set on the picker.
     */
    private ArrayList<String> mDataList;//外观形态数据项
    private OptionsPickerView pvOptions;
    /**
     * Holds the last date-time parsed in the picker callback; only the formatted text in the
     * labels is sent on submit.
     */
    private Date SelectDateReturn;
    private EditText etWuLiuNumber, etWuLiu, etCount, etSampleBarCode, etInspectionItem;
    private TextView tvSamplingTime, tvSampleType, tvDeliveryTime, tvHospital, tvApparentCondition;
    /**
     * 1 means the sampling-time label, 2 means the delivery-time label; the starting value -1
     * makes updateInfoView change neither.
     */
    private int currentSelectTimeType = -1;
    /**
     * Used in onClick to close the soft keyboard before a picker or another screen opens.
     */
    InputMethodManager mImm;


    /**
     * Starts a new instance with no extras; the success dialog also uses it to open a fresh blank
     * form.
     */
    public static void goIntent(Context context) {
        Intent intent = new Intent(context, CreatePathologyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_create_pathology);
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        // Clearing these shared static selections keeps a choice from an earlier form from
        // counting as chosen here, so the checks in createTestDocument and onResume see only
        // choices made since this screen opened.
        InspectionProjectActivity.inspectionType = null;
        InspectionProjectActivity.inspectionHospital = null;
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewById() {
        etWuLiuNumber = (EditText) findViewById(R.id.etWuLiuNumber);
        etWuLiu = (EditText) findViewById(R.id.etWuLiu);
        etCount = (EditText) findViewById(R.id.etCount);
        tvApparentCondition = (TextView) findViewById(R.id.tvApparentCondition);
        etSampleBarCode = (EditText) findViewById(R.id.etSampleBarCode);
        tvSamplingTime = (TextView) findViewById(R.id.tvSamplingTime);
        tvDeliveryTime = (TextView) findViewById(R.id.tvDeliveryTime);
        etInspectionItem = (EditText) findViewById(R.id.etInspectionItem);
        tvSampleType = (TextView) findViewById(R.id.tvSampleType);
        tvHospital = (TextView) findViewById(R.id.tvHospital);

        // Every clickable view routes to the single onClick switch below, which tells them apart
        // by view id.
        findViewById(R.id.iv_common_left_two).setOnClickListener(this);
        findViewById(R.id.tvSamplingTime).setOnClickListener(this);
        findViewById(R.id.tvSampleType).setOnClickListener(this);
        findViewById(R.id.tvDeliveryTime).setOnClickListener(this);
        findViewById(R.id.tvCommit).setOnClickListener(this);
        findViewById(R.id.tvHospital).setOnClickListener(this);
        findViewById(R.id.tvApparentCondition).setOnClickListener(this);

        //条件选择器
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            // The picker has a single column, so only options1 is used, as an index into
            // mDataList.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvApparentCondition.setText(mDataList.get(options1));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    // Replaces the picker's default header with a custom layout; its finish button
                    // has to confirm the selection itself.
                    @Override
                    public void customLayout(View v) {
                        TextView tv_finish = v.findViewById(R.id.tv_finish);
                        TextView tv_title = v.findViewById(R.id.tv_title);
                        tv_title.setText("请选择外观");
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData sends the current wheel position to the select
                                // listener above before dismiss closes the picker; dismissing
                                // alone would leave the label unchanged.
                                pvOptions.returnData();
                                pvOptions.dismiss();
                            }
                        });
                    }
                })
                .setBgColor(-2894374)
                .setOutSideCancelable(true)
                .setContentTextSize(20)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after InspectionProjectActivity returns, and also on first show, when the fields
        // have just been cleared and nothing is copied.
        if (!TextUtils.isEmpty(InspectionProjectActivity.inspectionType)) {
            tvSampleType.setText(InspectionProjectActivity.inspectionType);
        }
        if (!TextUtils.isEmpty(InspectionProjectActivity.inspectionHospital)) {
            tvHospital.setText(InspectionProjectActivity.inspectionHospital);
        }
    }

    int mHour;
    int mMinute;
    String mRecurrenceOption;
    String mRecurrenceRule;
    SelectedDate mSelectedDate;
    /**
     * Receives the result of the date-time picker opened by setTimeDialog; both time fields go
     * through this single callback.
     */
    SublimePickerFragment.Callback mFragmentCallback = new SublimePickerFragment.Callback() {
        public void onCancelled() {
        }

        public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
            // The picker allows date ranges, but only the start date of the range is used below.
            mSelectedDate = selectedDate;
            mHour = hourOfDay;
            mMinute = minute;
            mRecurrenceOption = recurrenceOption != null ? recurrenceOption.name() : "n/a";
            mRecurrenceRule = recurrenceRule == null ? "n/a" : recurrenceRule;
            String time = mSelectedDate.toString().split("\n")[1];

            // Calendar.MONTH is zero-based, hence the +1. Parts are joined without zero padding,
            // so hour 9 and minute 7 become 9:7:00; parsing and then formatting with this pattern
            // turns that into 09:07:00, the form shown in the label and sent to the server.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //完整的时间点（年月日，时分秒）
            String timeString = String.valueOf(mSelectedDate.getStartDate().get(Calendar.YEAR)) + "-"
                    + String.valueOf(mSelectedDate.getStartDate().get(Calendar.MONTH) + 1) + "-"
                    + String.valueOf(mSelectedDate.getStartDate().get(Calendar.DAY_OF_MONTH)) + " " + mHour + ":" + mMinute + ":00";
            try {
                SelectDateReturn = formatter.parse(timeString);
                String ftime = formatter.format(SelectDateReturn);
                updateInfoView(SelectDateReturn, ftime);
                Log.e("timetime", ftime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click, before the switch picks the action.
        if (mImm.isActive()) {
            mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        switch (view.getId()) {
            case R.id.iv_common_left_two:
                finish();
                break;
            case R.id.tvSamplingTime:
                // The type has to be set before the picker opens, since the shared callback reads
                // it later to pick the target label.
                currentSelectTimeType = 1;
                setTimeDialog();
                break;
            case R.id.tvSampleType:
                // The argument selects which kind of choice the other screen offers: 1 for sample
                // type, 2 for hospital; the result is read back in onResume.
                InspectionProjectActivity.goIntent(this, 1);
                break;
            case R.id.tvDeliveryTime:
                currentSelectTimeType = 2;
                setTimeDialog();
                break;
            case R.id.tvHospital:
                InspectionProjectActivity.goIntent(this, 2);
                break;
            case R.id.tvApparentCondition:
                mDataList = new ArrayList<>();
                mDataList.add("正常");
                mDataList.add("异常");
                // The list is handed to the picker again on each tap, and the selection is reset
                // to the first entry, so the last choice is not remembered.
                pvOptions.setPicker(mDataList);
                //默认选中第一项
                pvOptions.setSelectOptions(0);
                pvOptions.show();
                break;
            case R.id.tvCommit:
                createTestDocument();
                break;
        }
    }

    /**
     * A new fragment is created on each call, and the callback is attached before it is shown so
     * that the chosen value reaches mFragmentCallback.
     */
    private void setTimeDialog() {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(mFragmentCallback);

        Pair<Boolean, SublimeOptions> optionsPair = getOptions();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
        pickerFrag.setArguments(bundle);
        pickerFrag.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");
    }

    Pair<Boolean, SublimeOptions> getOptions() {
        SublimeOptions options = new SublimeOptions();
        int displayOptions = 0;
        // Event if it's date picker we'll set time picker options - because we'll be using the
        // toggle to switch between date/time pickers
        displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        displayOptions |= SublimeOptions.ACTIVATE_TIME_PICKER;
        options.setDisplayOptions(displayOptions);
        // Range picking is turned on, but the callback reads only the range's start date.
        options.setCanPickDateRange(true);
        return new Pair<>(Boolean.TRUE, options);
    }

    /*
     * Shows the results
     */
    private void updateInfoView(Date mSelectedDate, String ftime) {
        // Any value other than 1 or 2 leaves both labels as they are.
        if (currentSelectTimeType == 1) {
            tvSamplingTime.setText(ftime);
        } else if (currentSelectTimeType == 2) {
            tvDeliveryTime.setText(ftime);
        }
    }

    /**
     * 提交病理数据
     */
    private void createTestDocument() {
        // Checks run in this order and stop at the first missing value with a toast. Barcode,
        // count, tissue and logistics fields are not checked and may be sent empty or left out.
        if (TextUtils.isEmpty(InspectionProjectActivity.inspectionType)) {
            ToastUtils.showText(this, "请选择类型");
            return;
        }

        if (TextUtils.isEmpty(InspectionProjectActivity.inspectionHospital)) {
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

        showWeiXinLoading();
        APIService exampleService = AreaCheckRetrofitManager.getInstance().getService();
        HashMap map = new HashMap<>();
        // createDocumentBean is a static value on CreateCheckActivity and is dereferenced without
        // a null check, so it must already be filled in before submit.
        map.put("name", CreateCheckActivity.createDocumentBean.getName());
        map.put("sex", CreateCheckActivity.createDocumentBean.getSex());
        map.put("age", CreateCheckActivity.createDocumentBean.getAge());
        map.put("opEmNo", CreateCheckActivity.createDocumentBean.getOpEmNo());
        map.put("opEmMark", CreateCheckActivity.createDocumentBean.getOpEmMark());
        map.put("appDptName", CreateCheckActivity.createDocumentBean.getAppDptName());
        map.put("appDptId", CreateCheckActivity.createDocumentBean.getAppDptId());
        map.put("appDocName", CreateCheckActivity.createDocumentBean.getAppDocName());
        map.put("appDocId", CreateCheckActivity.createDocumentBean.getAppDocId());
        map.put("clinicalDiagnosis", CreateCheckActivity.createDocumentBean.getClinicalDiagnosis());
        // The server expects a list, but this form always builds exactly one entry.
        JSONArray pathologyInfoList = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pathologyInspectType", InspectionProjectActivity.inspectionTypeId);
            jsonObject.put("pathologyInspectName", InspectionProjectActivity.inspectionType);
            jsonObject.put("pathologicalTissue", etInspectionItem.getText().toString());
            // The same sample barcode text is sent under both barcode keys.
            jsonObject.put("pathologyBarcode", etSampleBarCode.getText().toString());
            jsonObject.put("sampBarcode", etSampleBarCode.getText().toString());
            jsonObject.put("sampCount", etCount.getText().toString());
            jsonObject.put("testOrganId", InspectionProjectActivity.inspectionHospitalId);
            jsonObject.put("testOrganCode", InspectionProjectActivity.inspectionHospitalCode);
            jsonObject.put("testOrganName", InspectionProjectActivity.inspectionHospital);
            jsonObject.put("sampDt", tvSamplingTime.getText().toString());
            jsonObject.put("submissionDt", tvDeliveryTime.getText().toString());
            jsonObject.put("appearance", tvApparentCondition.getText().toString());
            // The optional logistics keys are left out entirely when their fields are empty,
            // rather than being sent as empty strings.
            if (!TextUtils.isEmpty(etWuLiu.getText().toString())) {
                jsonObject.put("logisticsCompany", etWuLiu.getText().toString());
            }
            if (!TextUtils.isEmpty(etWuLiuNumber.getText().toString())) {
                jsonObject.put("waybillNumber", etWuLiuNumber.getText().toString());
            }
            pathologyInfoList.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("pathologyInfoList", pathologyInfoList);
        // The plain map, which holds the JSONArray, is wrapped in a JSONObject so that the array
        // is serialized as nested JSON in the request body.
        JSONObject json = new JSONObject(map);
        exampleService.createPathologyDocument(RequestBody.create(MediaType.parse("application/json"), json.toString()))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBase>() {
            @Override
            public void onCompleted() {
                dissWeiXinLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                // The loading view is dismissed on both completion and error. A network error
                // tells the user the record was not saved.
                dissWeiXinLoading();
                ToastUtils.showText(CreatePathologyActivity.this, "提交失败，请稍后重试");
            }

            @Override
            public void onNext(ResponseBase createRecord) {
                // Code 0 means success; for any other code the server's message is shown and the
                // form stays open so it can be edited and submitted again.
                if (createRecord.getCode() == 0) {
                    // Tells PathologyRecordOneFragment, through the event bus, to reload its list
                    // so the new record appears.
                    EventBus.getDefault().post(PathologyRecordOneFragment.REFRESH_FIRST);
                    String title = "添加成功";
                    String message = "是否继续添加病理信息";
                    String positiveStr = "继续添加";
                    OperateDialog.build(CreatePathologyActivity.this, title, message, positiveStr,
                            result -> {
                                CreatePathologyActivity.goIntent(CreatePathologyActivity.this);
                                finish();
                            },
                            result -> {
                                // The second callback opens the record list but does not finish
                                // this screen, so going back returns to the submitted form.
                                startActivity(new Intent(CreatePathologyActivity.this, PathologyRecordActivity.class));
                            });
                } else {
                    ToastUtils.showText(CreatePathologyActivity.this, createRecord.getMsg());
                }
            }
        });
    }

}
