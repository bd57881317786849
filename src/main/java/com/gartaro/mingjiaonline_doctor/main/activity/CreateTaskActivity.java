/*
 * Schedules a follow-up task for a patient. A start date and time comes from a
 * SublimePickerFragment. The patient comes either from intent extras (when "age" is present) or
 * from a ChooseEvent, which Event receives after the user opens ChoosePatientActivity. On confirm,
 * createFollowTask is sent with the shown time text and the patient's card number, mobile and
 * name. Patient data lives either in selectBean or in the name/mobile/carNo fields, and the submit
 * handler picks between them. The tvChoose text doubles as the chosen time. EventBus registration
 * in onCreate must be matched by the unregister in onDestroy.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.bigkoo.pickerview.OptionsPickerView;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.session.activity.SublimePickerFragment;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.bean.CreateTaskBean;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyPatientBean;
import com.gartaro.mingjiaonline_doctor.main.helper.ChooseEvent;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class CreateTaskActivity extends UI {

    private TextView tvChoose;
    private LinearLayout rlChoose;
    private TextView tvTips;
    private TextView tvTips2;
    private TextView tvName;
    private TextView tvSex;
    private TextView tvAge;
    private TextView tvAgency;
    private OptionsPickerView pvOptions;

    private String name;
    private String sex;
    /**
     * Holds -1 when no patient has been supplied yet; the submit check and the info-panel setup
     * both test this value.
     */
    private int age;
    private String mobile;
    private String carNo;
    private String organname;
    /**
     * Set to the formatted time when a valid time is picked and reset to "" when it is rejected;
     * the submit request takes the time from tvChoose's text.
     */
    private String beginTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_task);

        // Registering before any chooser can be opened means a ChooseEvent posted by
        // ChoosePatientActivity reaches Event.
        EventBus.getDefault().register(this);

        name = getIntent().getStringExtra("name");
        mobile = getIntent().getStringExtra("mobile");
        sex = getIntent().getStringExtra("sex");
        carNo = getIntent().getStringExtra("carNo");
        organname = getIntent().getStringExtra("organname");
        // The -1 default marks that the caller passed no patient.
        age = getIntent().getIntExtra("age", -1);

        tvTips2 = findViewById(R.id.tvTips2);
        tvAge = findViewById(R.id.tvAge);
        tvAgency = findViewById(R.id.tvAgency);
        tvSex = findViewById(R.id.tvSex);
        tvName = findViewById(R.id.tvName);
        tvTips = findViewById(R.id.tvTips);
        tvChoose = findViewById(R.id.tvChoose);
        rlChoose = (LinearLayout) findViewById(R.id.rlChoose);

        tvTips2.setTypeface(null, Typeface.BOLD);
        tvTips.setTypeface(null, Typeface.BOLD);

        // 选择随访患者
        rlChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateTaskActivity.this, ChoosePatientActivity.class);
                // The chooser receives the doctor's stored idNumber under the "cardNo" extra.
                intent.putExtra("cardNo", SharedPreferencesUtil.getShareString("idNumber", CreateTaskActivity.this));
                startActivity(intent);
            }
        });
        findViewById(R.id.iv_common_left_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the same chooser as rlChoose, so the patient can be replaced after rlChoose has
        // been hidden.
        findViewById(R.id.llSwitch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateTaskActivity.this, ChoosePatientActivity.class);
                intent.putExtra("cardNo", SharedPreferencesUtil.getShareString("idNumber", CreateTaskActivity.this));
                startActivity(intent);
            }
        });
        findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time is checked before the patient. The time check passes once tvChoose no
                // longer contains 选择, which only happens when updateInfoView accepts a time and
                // writes the formatted date.
                if (tvChoose.getText().toString().contains("选择")) {
                    ToastUtils.showText(CreateTaskActivity.this, "请选择预约时间");
                } else if (selectBean == null && age == -1) {
                    ToastUtils.showText(CreateTaskActivity.this, "选择随访患者");
                } else {
                    showWeiXinLoading();
                    // A patient chosen with a bean wins; otherwise the name, mobile and carNo from
                    // the intent or from a bean-less event are sent.
                    if (selectBean != null) {
                        RetrofitManager.getInstance()
                                .getService()
                                .createFollowTask(tvChoose.getText().toString(), MyApplication.getInstance().accountID, selectBean.getResCardno(), selectBean.getResMobile(), selectBean.getResName())
                                .compose(RxSchedulersHelper.<ResponseBase<CreateTaskBean>>applySchedulersImmediately())
                                .subscribe(new Subscriber<ResponseBase<CreateTaskBean>>() {
                                    @Override
                                    public void onCompleted() {
                                        // Each callback dismisses the loader, because onNext and
                                        // onError can arrive without onCompleted.
                                        DissWeiXinLoading();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        DissWeiXinLoading();
                                        ToastUtils.showText(CreateTaskActivity.this, "预约失败");
                                    }

                                    @Override
                                    public void onNext(ResponseBase<CreateTaskBean> base) {
                                        DissWeiXinLoading();
                                        // Success is judged by non-null data. Otherwise the server
                                        // message is shown only if it is non-empty.
                                        if (base.getData() != null) {
                                            Intent intent = new Intent(CreateTaskActivity.this, FamilyDoctorListActivity.class);
                                            startActivity(intent);
                                            ToastUtils.showText(CreateTaskActivity.this, "预约成功");
                                        } else {
                                            String msg = base.getMsg();
                                            if (!TextUtils.isEmpty(msg)) {
                                                CommonUtils.showToast(CreateTaskActivity.this, msg);
                                            }
                                        }
                                    }
                                });
                    } else {
                        RetrofitManager.getInstance()
                                .getService()
                                .createFollowTask(tvChoose.getText().toString(), MyApplication.getInstance().accountID, carNo, mobile, name)
                                .compose(RxSchedulersHelper.<ResponseBase<CreateTaskBean>>applySchedulersImmediately())
                                .subscribe(new Subscriber<ResponseBase<CreateTaskBean>>() {
                                    @Override
                                    public void onCompleted() {
                                        DissWeiXinLoading();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        DissWeiXinLoading();
                                        ToastUtils.showText(CreateTaskActivity.this, "预约失败");
                                    }

                                    @Override
                                    public void onNext(ResponseBase<CreateTaskBean> base) {
                                        DissWeiXinLoading();
                                        if (base.getData() != null) {
                                            Intent intent = new Intent(CreateTaskActivity.this, FamilyDoctorListActivity.class);
                                            startActivity(intent);
                                            ToastUtils.showText(CreateTaskActivity.this, " 预约成功");
                                        } else {
                                            String msg = base.getMsg();
                                            if (!TextUtils.isEmpty(msg)) {
                                                CommonUtils.showToast(CreateTaskActivity.this, msg);
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        });
        findViewById(R.id.rlDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment is created on each tap, and all of them report through the shared
                // mFragmentCallback.
                SublimePickerFragment pickerFrag = new SublimePickerFragment();
                pickerFrag.setCallback(mFragmentCallback);
                // Options
                Pair<Boolean, SublimeOptions> optionsPair = getOptions();

                Bundle bundle = new Bundle();
                // Only the options half of the pair is passed on; its Boolean is not read here.
                bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
                pickerFrag.setArguments(bundle);
                pickerFrag.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
                pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");
            }
        });
        // The patient came with the intent, so the chooser row is hidden and the info panel is
        // filled at once.
        if (age != -1) {
            rlChoose.setVisibility(View.GONE);
            findViewById(R.id.clInfo).setVisibility(View.VISIBLE);
            tvName.setText(name);
            tvAge.setText(age + "岁");
            tvSex.setText(sex);
            tvAgency.setText("签约机构：" + organname);
        }
    }

    private SublimePickerFragment pickerFrag;
    /**
     * Receives the picker result, rebuilds a minute-precision Date from the start date and time,
     * then hands it to updateInfoView for validation.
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
            // Null recurrence values are stored as "n/a".
            mRecurrenceOption = recurrenceOption != null ?
                    recurrenceOption.name() :
                    "n/a";
            mRecurrenceRule = recurrenceRule != null ?
                    recurrenceRule :
                    "n/a";

             String selectedDateText =  mSelectedDate.toString().split("\n")[1];
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date strDate;
                // The string is built without zero padding and the month is shifted from 0-based.
                // For example, Calendar month 2, day 5 at 9:07 gives "-3-5 9:7" after the year.
                // Lenient parsing accepts this, and the format below re-pads it to "-03-05 09:07".
                // Only the start date is used, even though range picking is enabled.
                String startTime = mSelectedDate.getStartDate().get(Calendar.YEAR) + "-" +
                        (mSelectedDate.getStartDate().get(Calendar.MONTH) + 1) + "-" + mSelectedDate.getStartDate().get((Calendar.DAY_OF_MONTH)) + " " + mHour
                        + ":" + mMinute;
                try {
                    strDate = f.parse(startTime);
                    SelectDateReturn =strDate;
                    String formatDate = f.format(SelectDateReturn);
                    updateInfoView(SelectDateReturn, formatDate);
                } catch (ParseException e) {
                    // On a parse failure nothing is updated, so tvChoose keeps its previous text.
                    e.printStackTrace();
                }


    }
    };
        private Date SelectDateReturn;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
        /**
         * Validates a picked time against now and shows it in tvChoose only if it is accepted. The
         * first test compares strings: with the fixed-width "yyyy-MM-dd HH:mm" pattern,
         * lexicographic order equals chronological order.
         */
        private void updateInfoView(Date strDate, String formatDate) {

            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date mData = new Date(System.currentTimeMillis());
            String   Now = f.format(mData);

            // A time equal to the current minute passes this string test.
            if(formatDate.compareTo(Now) >= 0){
                boolean isLegalTime = calucateTime(strDate, mData);
                if(isLegalTime){
                    beginTime = formatDate;
                    tvChoose.setText(formatDate);
                    tvChoose.setTypeface(null, Typeface.BOLD);
                    tvChoose.setTextColor(Color.parseColor("#00CECC"));
                }else{
                    CommonUtils.showToast(CreateTaskActivity.this, getString(R.string.re_select_start_time));
                    beginTime = "";
                }
            }else{
                CommonUtils.showToast(CreateTaskActivity.this, getString(R.string.re_select_start_time));
                beginTime = "";
            }
        }


        /**
         * Splits the difference into whole days, hours and minutes, using integer division that
         * truncates toward zero, and accepts when any part is positive or minutes is non-negative.
         * A picked time in the current minute has a diff between 0 and -59999 ms because mData
         * carries seconds, so minutes is 0 and the result is true. A diff of 90 minutes gives
         * hours 1 and minutes 30.
         */
        private boolean  calucateTime(Date date1,Date mData) {

        try {
            long diff = date1.getTime() - mData.getTime();
            // 1000*60*60*24 is 86,400,000, which fits in an int before being combined with the
            // long diff.
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - (days * (1000 * 60 * 60 * 24))) / (1000 * 60 * 60);
            long minutes = (diff - (days * (1000 * 60 * 60 * 24)) - (hours * (1000 * 60 * 60))) / (1000 * 60);
           return  hours>0||days>0||minutes>=0;
        } catch (Exception e) {
            return  true;
        }

    }

    SelectedDate mSelectedDate;
    int mHour;
    int mMinute;
    String mRecurrenceOption;
    String mRecurrenceRule;

    /**
     * Builds picker options that open on the date picker with the time picker also active and date
     * ranges allowed. The Boolean.TRUE in the pair is not used by the caller.
     */
    Pair<Boolean, SublimeOptions> getOptions() {

        SublimeOptions options = new SublimeOptions();

        // Adjust flags below to change UI
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER | SublimeOptions.ACTIVATE_TIME_PICKER);
        options.setCanPickDateRange(true);

        return new Pair<>(Boolean.TRUE, options);

    }
        /**
         * Non-null only after a ChooseEvent that carries a bean; a bean-less event clears it, so
         * submit falls back to the name/mobile/carNo fields.
         */
        private   FamilyPatientBean.Data selectBean ;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ChooseEvent event) {
        rlChoose.setVisibility(View.GONE);
       findViewById(R.id.clInfo).setVisibility(View.VISIBLE);

        if (event.getBean() != null) {
            tvName.setText(event.getBean().getResName());
            tvAge.setText(event.getBean().getResAge() + "岁");
            tvSex.setText(event.getBean().getResSexDesc());
            tvAgency.setText("签约机构：" + event.getBean().getRsOrganname());
            selectBean = event.getBean();
        } else {
            tvName.setText(event.getName());
            tvAge.setText(event.getAge() + "岁");
            tvSex.setText(event.getSex());
            selectBean = null;
            name = event.getName();
            age = event.getAge();
            sex = event.getSex();
            mobile = event.getMobile();
            carNo = event.getCarNo();
        }
    }

}
