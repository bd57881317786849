/*
 * Collects a child patient's and guardian's details for a transfer form, fills the purpose field
 * partly by voice dictation, and posts everything as one JSON request. Widgets are inflated once
 * and kept, so a re-created view reuses the same inputs and typed text. The gender and
 * relationship fields share one options picker, one item list and the selectType flag, which each
 * click sets before building the picker so the callback writes to the right field. The birthday
 * field uses a year/month/day popup whose last confirmed values are kept and reused when it
 * reopens. The host calls checkInput with the routing fields; it validates, sends, and on success
 * opens a web page and finishes the host activity.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.dialog.TimeWindow;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.CreateFuYouZhuanZhenBean;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

/**
 * Extends BaseFragment, which supplies mContext and the loading show/hide helpers used here;
 * mContext is assigned in onCreateView before anything reads it.
 */
@SuppressWarnings("deprecation")
public class FuYouZhuanZhenFragment2 extends BaseFragment{
    /**
     * Kept across onCreateView calls; non-null means the widgets and listeners already exist, so
     * they are not created twice.
     */
    private View view;
    /**
     * Built once in initWidget; recordVoice attaches the result listener each time before showing
     * it.
     */
    private RecognizerDialog iatDialog;
    /**
     * Referral purpose text; dictation results are appended to whatever is already typed.
     */
    private EditText etPurpose;

    private EditText mName;
    /**
     * Filled only through the picker, with one of the two gender strings from resources.
     */
    TextView mPatientSex;
    /**
     * Age is typed free-form and sent as the raw string, checked only for being non-empty.
     */
    private EditText mPatientAgeStr;
    private TextView tvShengRi;
    private EditText et_guardian_name,et_guardian_card,et_guardian_phone,et_guardian_address;
    TextView tv_relation;
    /**
     * Last confirmed birthday parts; 0 means nothing chosen yet, so showTimePop starts from today.
     */
    private int selectStartDay;
    private int selectStartMonth;
    private int selectStartYear;
    /**
     * Held so onDestroy can drop a request still in flight.
     */
    private Subscription createSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set on every call, even when the cached view is returned, because the request callbacks
        // in checkInput read mContext.
        mContext = requireContext();
        // Inflation and listener wiring run only the first time; later calls return the same view.
        if(view==null){
            view = inflater.inflate(R.layout.fragment_fuyou_zhuanzhen2, container, false);
            view.findViewById(R.id.iv_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getVoicePress();
                }
            });

            initWidget();
            // The picker click handlers call isActive on mImm, so it must be set before any click;
            // it is assigned here, before the view is shown.
            mImm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // A create request still pending is dropped, so its answer does not open the next screen
        // from a fragment that has left its activity.
        if (createSubscription != null && !createSubscription.isUnsubscribed()) {
            createSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Runs once per view from onCreateView, after view is inflated, since every lookup below goes
     * through it.
     */
    private void initWidget(){
        iatDialog = new RecognizerDialog(requireContext(), null);

        etPurpose = (EditText)view.findViewById(R.id.etPurpose);
        mName = (EditText)view.findViewById(R.id.et_activity_create_new_task_true_name_display);
        mPatientSex = (TextView)view.findViewById(R.id.tv_activity_create_new_task_gender_selected);
        mPatientAgeStr = (EditText) view.findViewById(R.id.tv_activity_create_new_task_birthday_selected);
        et_guardian_name = (EditText)view.findViewById(R.id.et_guardian_name);
        et_guardian_card = (EditText)view.findViewById(R.id.et_guardian_card);
        et_guardian_phone = (EditText)view.findViewById(R.id.et_guardian_phone);
        et_guardian_address = (EditText)view.findViewById(R.id.et_guardian_address);
        tv_relation = (TextView)view.findViewById(R.id.tv_relation);
        tvShengRi = view.findViewById(R.id.tvShengRi);

        // Gender picker: the list is rebuilt on each click with two strings, and selectType 1
        // routes the chosen index to mPatientSex.
        view.findViewById(R.id.rl_activity_create_new_task_gender_selector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read by both the title setup and the select callback, so it is set before the
                // picker is built.
                selectType = 1;
                if (mImm.isActive()) {
                    mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);//隐藏键盘
                }
                mDataList = new ArrayList<>();
                mDataList.add(requireActivity().getString(R.string.male));
                mDataList.add(requireActivity().getString(R.string.female));
                // 选项选择器
                pvOptions = new OptionsPickerView.Builder(requireActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        if(selectType==1) {
                            // options1 indexes mDataList, the list given to setPicker below; for
                            // example 1 picks the second entry, the female string.
                            mPatientSex.setText(mDataList.get(options1));
                        }else if(selectType==2){
                            tv_relation.setText(mDataList.get(options1));
                        }
                    }
                }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = v.findViewById(R.id.tv_finish);
                        TextView tv_title = v.findViewById(R.id.tv_title);
                        if(selectType==1){
                            tv_title.setText(R.string.please_choose_gender);
                        }else if(selectType==2){
                            tv_title.setText("请选择监护人关系");
                        }

                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData fires onOptionsSelect with the current wheel
                                // position; dismiss then closes the picker.
                                pvOptions.returnData();
                                pvOptions.dismiss();
                            }
                        });
                    }
                }).setBgColor(0xFFD3D5DA).setOutSideCancelable(true).setContentTextSize(20).build();
                pvOptions.setPicker(mDataList);//一级选择器
                // Starts on the first entry every time, not on the field's current value.
                pvOptions.setSelectOptions(0);
                pvOptions.show();
            }
        });

        // Birthday can be set only through the popup.
        tvShengRi.setOnClickListener(view -> showTimePop());

        // Relationship picker: same build as the gender picker but with seven fixed entries, the
        // last a catch-all, and selectType 2.
        tv_relation.setOnClickListener(view -> {
            selectType = 2;
            if (mImm.isActive()) {
                // this.view is needed because the lambda parameter named view hides the field.
                mImm.hideSoftInputFromWindow(this.view.getWindowToken(), 0);//隐藏键盘
            }
            mDataList = new ArrayList<>();
            mDataList.add("母亲");
            mDataList.add("父亲");
            mDataList.add("外婆");
            mDataList.add("奶奶");
            mDataList.add("爷爷");
            mDataList.add("外公");
            mDataList.add("其他");
            // 选项选择器
            pvOptions = new OptionsPickerView.Builder(requireActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    if(selectType==1) {
                        mPatientSex.setText(mDataList.get(options1));
                    }else if(selectType==2){
                        tv_relation.setText(mDataList.get(options1));
                    }
                }
            }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    final TextView tv_finish = v.findViewById(R.id.tv_finish);
                    TextView tv_title = v.findViewById(R.id.tv_title);
                    if(selectType==1){
                        tv_title.setText(R.string.please_choose_gender);
                    }else if(selectType==2){
                        tv_title.setText("请选择监护人关系");
                    }

                    tv_finish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pvOptions.returnData();
                            pvOptions.dismiss();
                        }
                    });
                }
            }).setBgColor(0xFFD3D5DA).setOutSideCancelable(true).setContentTextSize(20).build();
            pvOptions.setPicker(mDataList);//一级选择器
            pvOptions.setSelectOptions(0);
            pvOptions.show();
        });
    }

    /**
     * Request code for the microphone permission request.
     */
    private int VOICE_OK = 998;
    /**
     * From API 23 on, RECORD_AUDIO is a runtime permission: without it a prompt dialog appears and
     * its confirm asks the system, and dictation does not start in that branch. With the
     * permission, or on older versions, dictation starts at once.
     */
    private void getVoicePress() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                OperateDialog.build(requireActivity(), "温馨提示", "请求麦克风权限，便于使用语音录制功能", "确定", new OperateDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(boolean isDoubleCancel) {
                        ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
                    }
                });

            }else{
                recordVoice();
            }
        }else{
            recordVoice();
        }
    }
    /**
     * Each result chunk is appended to the purpose field as it arrives; an error shows the
     * recognizer's description as a toast.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }
        @Override
        public void onError(SpeechError error) {
            ToastUtils.showText(requireActivity(),error.getPlainDescription(true));
        }
    };
    //存放听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private void recordVoice(){
        // 显示听写对话框
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    /**
     * Parses the text of one chunk and appends only that chunk to etPurpose, so a field holding
     * "ab" plus a chunk "c" becomes "abc".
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
        // If the JSON could not be parsed, sn is still null and the text goes under a null key,
        // which LinkedHashMap accepts.
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // getText returns the field's Editable, so append already changes the field; setText then
        // writes the same text.
        String value = etPurpose.getText().append(text).toString();
        etPurpose.setText(value);        //将听写的结果进行显示。
        // setText puts the cursor at the start, so it is moved to the end for the next chunk or
        // for typing.
        etPurpose.setSelection(etPurpose.getText().length());
    }

    /**
     * The host passes the routing fields, which are sent as given. Inputs are checked in form
     * order; only the first empty one is reported by toast, and the method returns without
     * sending. Emptiness is tested on raw text, so a value of only spaces passes.
     */
    public void checkInput(String updirection,String rhospital,String rdepartment,String rdoctor,String 	origin){
        if(TextUtils.isEmpty(mName.getText().toString())) {
            ToastUtils.showText(requireContext(),"请输入姓名");
            return;
        }
        if(TextUtils.isEmpty(mPatientSex.getText().toString())) {
            ToastUtils.showText(requireContext(),"请输入性别");
            return;
        }
        if(TextUtils.isEmpty(mPatientAgeStr.getText().toString())) {
            ToastUtils.showText(requireContext(),"请输入年龄");
            return;
        }
        if(TextUtils.isEmpty(tvShengRi.getText().toString())) {
            ToastUtils.showText(requireContext(),"请选择生日");
            return;
        }
        if(TextUtils.isEmpty(tv_relation.getText().toString())) {
            ToastUtils.showText(requireContext(),"请选择监护人关系");
            return;
        }
        if(TextUtils.isEmpty(et_guardian_name.getText().toString())) {
            ToastUtils.showText(requireContext(),"请输入监护人姓名");
            return;
        }
        if(TextUtils.isEmpty(et_guardian_card.getText().toString())) {
            ToastUtils.showText(requireContext(),"请输入监护人身份证号");
            return;
        }
        if(TextUtils.isEmpty(et_guardian_phone.getText().toString())) {
            ToastUtils.showText(requireContext(),"请输入监护人手机号");
            return;
        }

        if(TextUtils.isEmpty(et_guardian_address.getText().toString())) {
            ToastUtils.showText(requireContext(),"请输入监护人地址");
            return;
        }
        if(TextUtils.isEmpty(etPurpose.getText().toString())) {
            ToastUtils.showText(requireContext(),"请输入转诊目的");
            return;
        }

        // The loading view shows before the request, and each callback hides it.
        showWeiXinLoading();
        // JSONObject turns this map into one flat object; isGuardian goes out as the number 1,
        // every other value as a string.
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("age", mPatientAgeStr.getText().toString());
        stringObjectMap.put("guardianLinkIdCard", TextUtils.isEmpty(et_guardian_card.getText().toString()) ? "" : et_guardian_card.getText().toString());
        stringObjectMap.put("guardianName", TextUtils.isEmpty(et_guardian_name.getText().toString()) ? "" : et_guardian_name.getText().toString());
        stringObjectMap.put("guardianPhone", TextUtils.isEmpty(et_guardian_phone.getText().toString()) ? "" : et_guardian_phone.getText().toString());
        stringObjectMap.put("guardianRelationship", TextUtils.isEmpty(tv_relation.getText().toString()) ? "" : tv_relation.getText().toString());
        stringObjectMap.put("name", TextUtils.isEmpty(mName.getText().toString()) ? "" : mName.getText().toString());
        stringObjectMap.put("patientAddress", TextUtils.isEmpty(et_guardian_address.getText().toString()) ? "" : et_guardian_address.getText().toString());
        stringObjectMap.put("patientBirthday", TextUtils.isEmpty(tvShengRi.getText().toString()) ? "" : tvShengRi.getText().toString());
        stringObjectMap.put("sex", TextUtils.isEmpty(mPatientSex.getText().toString())?"" : mPatientSex.getText().toString());
        stringObjectMap.put("purpose", TextUtils.isEmpty(etPurpose.getText().toString())?"" : etPurpose.getText().toString());
        stringObjectMap.put("direction", updirection);
        stringObjectMap.put("isGuardian", 1);
        stringObjectMap.put("origin", origin);
        stringObjectMap.put("rdepartment", rdepartment);
        stringObjectMap.put("rdoctor", rdoctor);
        stringObjectMap.put("rhospital", rhospital);

        JSONObject jsonObject = new JSONObject(stringObjectMap);

        // Sent with content type application/json as the object's text.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        // The subscription is kept so onDestroy can cancel it.
        createSubscription = RetrofitManagerForFuYou.getInstance().getService().createTransferTask(body)
                .compose(RxSchedulersHelper.applySchedulers()).subscribe(new Subscriber<ResponseBase<CreateFuYouZhuanZhenBean>>() {
            @Override
            public void onCompleted() {
                DissWeiXinLoading();
            }

            @Override
            public void onError(Throwable e) {
                DissWeiXinLoading();
                CommonUtils.showToast(mContext, e.getMessage());
            }

            @Override
            public void onNext(ResponseBase<CreateFuYouZhuanZhenBean> responseBase) {
                DissWeiXinLoading();
                // Code 0 counts as success; any other code shows the server's msg and leaves the
                // form open for another try.
                if (responseBase.getCode() == 0) {
                    Intent webIntent = new Intent();
                    webIntent.setClass(mContext, WebviewActivity.class);
                    webIntent.putExtra(WebviewActivity.WEB_TITLE, mContext.getString(R.string.task_doc_improve));
                    // On success, the returned link and transfer id set up the web page.
                    webIntent.putExtra(WebviewActivity.URL_PATH, responseBase.getData().getTransUrl());
                    webIntent.putExtra(WebviewActivity.TASK_ID, String.valueOf(responseBase.getData().getTransferId()));
                    // Task type is passed as a string, like the id.
                    webIntent.putExtra(WebviewActivity.TASK_TYPE, String.valueOf(36));
                    startActivity(webIntent);
                    // The refresh event and RESULT_OK are sent before finish, so the caller sees
                    // the new task when this activity closes.
                    EventBus.getDefault().post("REFRESH_LIST");
                    requireActivity().setResult(Activity.RESULT_OK);
                    requireActivity().finish();
                } else {
                    CommonUtils.showToast(mContext, responseBase.getMsg());
                }
            }
        });
    }
    ArrayList<String> mDataList;
    OptionsPickerView pvOptions;
    InputMethodManager mImm;
    /**
     * -1 until either picker opens; 1 means gender, 2 means relationship.
     */
    int selectType = -1;

    /**
     * Builds a fresh popup on each call, limits choices to the last 100 years up to today, starts
     * from the last confirmed date or today, and writes year-month-day with zero-padded month and
     * day, e.g. month 3 and day 7 give Y-03-07.
     */
    private void showTimePop() {
        TimeWindow timeWindow = new TimeWindow(this.requireContext());
        timeWindow.setBackground(0);
        timeWindow.getContentView().findViewById(R.id.cancel).setOnClickListener((view) -> {
            timeWindow.dismiss();
        });
        NumberPicker year1 = (NumberPicker) timeWindow.getContentView().findViewById(R.id.year1);
        NumberPicker month1 = (NumberPicker) timeWindow.getContentView().findViewById(R.id.month1);
        NumberPicker day1 = (NumberPicker) timeWindow.getContentView().findViewById(R.id.day1);
        Calendar calendar = java.util.Calendar.getInstance();
        // MONTH is zero-based, hence the +1. For 7 March these give nowMonth 3 and nowDay 7.
        final int nowYear = calendar.get(Calendar.YEAR);
        final int nowMonth = calendar.get(Calendar.MONTH) + 1;
        final int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Days in month m of year y: sets the 1st of that month (Calendar months are zero-based)
        // and reads its actual maximum, so February gives 29 in a leap year and 28 otherwise.
        BiFunction maxDayFunction = (BiFunction<Integer, Integer, Integer>) (y, m) -> {
            Calendar c = Calendar.getInstance();
            c.set(y, m - 1, 1);
            return c.getActualMaximum(Calendar.DAY_OF_MONTH);
        };

        BiFunction<Integer, Integer, Integer> getMaxDayForMonth = maxDayFunction;
        // 当前年月的可选天数不超过今天
        BiFunction<Integer, Integer, Integer> getNewMaxDay = (y, m) -> {
            int maxDay = getMaxDayForMonth.apply(y, m);
            // For example, in a 31-day current month with today the 7th this gives 7; any other
            // month keeps its full length.
            return y == nowYear && m == nowMonth ? Math.min(maxDay, nowDay) : maxDay;
        };
        // 101 year values, from 100 years ago to this year.
        year1.setMinValue(nowYear - 100);
        year1.setMaxValue(nowYear);
        // Reuses the last confirmed year; 0 means none, so it starts on this year.
        year1.setValue(this.selectStartYear != 0 ? this.selectStartYear : nowYear);
        // The month list runs 1..12 in a past year and 1..nowMonth in the current year, as the day
        // list stops at today only in the current month.
        String[] displayedValues = new String[12];

        // Index i shows month i+1 with the month suffix.
        for(int i = 0; i < 12; ++i) {
            displayedValues[i] = i + 1 + "月";
        }

        month1.setMinValue(1);
        month1.setMaxValue(year1.getValue() == nowYear ? nowMonth : 12);
        month1.setDisplayedValues(displayedValues);
        month1.setValue(this.selectStartMonth != 0 ? this.selectStartMonth : nowMonth);
        int initY = year1.getValue();
        int initM = month1.getValue();
        // The day range comes from the year and month the pickers now show, not from the stored
        // fields.
        int initMax = getNewMaxDay.apply(initY, initM);
        day1.setMinValue(1);
        day1.setMaxValue(initMax);
        // Exactly initMax labels, matching the 1..initMax range.
        day1.setDisplayedValues(this.getNewDays(initMax));

        int initDay = this.selectStartDay != 0 ? this.selectStartDay : nowDay;
        // The min keeps the start day inside the range, e.g. a kept 31 against a limit of 7
        // becomes 7.
        day1.setValue(Math.min(initDay,initMax));

        timeWindow.getContentView().findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Month and day below 10 get a leading zero.
                String time = year1.getValue() + "-" + (month1.getValue() >= 10 ? month1.getValue() : "0" + month1.getValue()) + "-" + (day1.getValue() >= 10 ? day1.getValue() : "0" + day1.getValue()) ;
                // Stored before setText so the next popup opens on this date.
                FuYouZhuanZhenFragment2.this.selectStartDay = day1.getValue();
                FuYouZhuanZhenFragment2.this.selectStartMonth = month1.getValue();
                FuYouZhuanZhenFragment2.this.selectStartYear =  year1.getValue();
                FuYouZhuanZhenFragment2.this.tvShengRi.setText(time);
                timeWindow.dismiss();
            }
        });

        // Raw-typed copy of getNewMaxDay for the listener, which is why its result is cast to
        // Integer.
        BiFunction finalGetNewMaxDay2 = getNewMaxDay;
        // Changing the year sets the month range, which brings a later month back to nowMonth in
        // the current year, then rebuilds the day list and moves the day to the last allowed day.
        // It does not keep the previous day. In the current month this is today; otherwise it is
        // the month's last day.
        year1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            month1.setMaxValue(year1.getValue() == nowYear ? nowMonth : 12);
            Calendar cc = Calendar.getInstance();
            cc.set(Calendar.YEAR, year1.getValue());
            cc.set(Calendar.MONTH, month1.getValue() - 1);
            cc.set(Calendar.DAY_OF_MONTH, 1);
            // Rolling day 1 back by one wraps within the month to its last day, so maxDay is the
            // month's length; it is never below correctMax, so the min always yields correctMax.
            cc.roll(Calendar.DAY_OF_MONTH, -1);
            int maxDay = cc.get(Calendar.DAY_OF_MONTH);
            int correctMax = (Integer)finalGetNewMaxDay2.apply(year1.getValue(), month1.getValue());
            day1.setMaxValue(correctMax);
            day1.setDisplayedValues(this.getNewDays(correctMax));
            day1.setValue(Math.min(maxDay, correctMax));
        });
        // Second raw-typed copy, used by the month listener the same way.
        BiFunction finalGetNewMaxDay = getNewMaxDay;

        // Same day recalculation as the year listener, but the month range is left alone;
        // switching to a 30-day past month sets day 30.
        month1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            Calendar cc = Calendar.getInstance();
            cc.set(Calendar.YEAR, year1.getValue());
            cc.set(Calendar.MONTH, month1.getValue() - 1);
            cc.set(Calendar.DAY_OF_MONTH, 1);
            cc.roll(Calendar.DAY_OF_MONTH, -1);
            int maxDay = cc.get(Calendar.DAY_OF_MONTH);
            int correctMax = (Integer)finalGetNewMaxDay.apply(year1.getValue(), month1.getValue());
            day1.setMaxValue(correctMax);
            day1.setDisplayedValues(this.getNewDays(correctMax));
            day1.setValue(Math.min(maxDay, correctMax));
        });
        // The popup is anchored to the bottom of the screen.
        timeWindow.setPopupGravity(Gravity.BOTTOM);
        timeWindow.showPopupWindow();
    }

    /**
     * Builds day labels 1..day with the day suffix; day 3 gives three labels for 1, 2 and 3, and
     * day 0 or below gives an empty array.
     */
    private String[] getNewDays(int day) {
        List<String> value = new ArrayList();
        int i = 0;

        while(true) {
            if (i >= day) {
                return value.toArray(new String[value.size()]);
            }

            // Pre-increment makes the first label 1, and the same counter ends the loop once it
            // reaches day.
            value.add(++i + "日");
        }
    }
}
