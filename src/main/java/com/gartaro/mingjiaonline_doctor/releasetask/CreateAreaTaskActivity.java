/*
 * Collects patient details for a new task (check or record number, name, sex, age and, for task
 * type "6", an appointment time) and stores them in the PublishTask held in a static field of
 * ConsultActivity before opening ExpertActivity. loadViewLayout reads the task type and creates a
 * fresh task, and findViewById then adapts labels and prefills fields from the launching intent.
 * setListener routes every click through one listener, and processLogic fills creator, hospital
 * and department from the stored account and creates the API service. Typing a number and tapping
 * the auto button fetches patient data into the form, and the date row opens a date-and-time
 * picker whose result must lie roughly half an hour or more ahead. Tapping next validates the
 * form, copies it into the task and starts ExpertActivity.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.netease.nim.uikit.session.activity.SublimePickerFragment;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.CheckNoBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rx.Subscriber;

/**
 * Screen state lives in the fields below; the typed values are copied into the m...Str fields only
 * when validating or fetching.
 */
public class CreateAreaTaskActivity extends BaseActivity {
	public static final String COMEFROM_STATUS = "comefrom_status";
	public static final int GET_CASEINFO_SUCCESS = 4097;
	public static final int GET_CASEINFO_null = 4099;

	private TextView tv_right;
	private Button bt_back;
	private TextView tv_auto;
	private TextView tv_show1;

	private Context mContext;
	private EditText mImagenoId;
	private EditText mName;
	private TextView mPatientSex;
	private EditText mPatientbirthday;
    private LinearLayout llDate;
    private LinearLayout llYuYueTips;

	private RelativeLayout rl_activity_create_new_task_gender_selector;
	private RelativeLayout rl_activity_create_new_task_birthday_selector;


	/**
	 * Used to hide the soft keyboard before going back, opening the gender picker, or leaving for
	 * the next screen.
	 */
	InputMethodManager mImm;

	/**
	 * Built once in findViewById; its data list is replaced each time the gender row is tapped.
	 */
	private OptionsPickerView pvOptions;
	private ArrayList<String> mDataList;

    private TextView tvDate;

    /**
     * Language code from LocalManageUtil; only values 1 and 2 lead the date callback to produce a
     * time, and any other value leaves the date label unchanged.
     */
    private int setLanguageLocaleStr;
	/**
	 * The value "6" switches the screen into appointment mode, with different labels, a date row
	 * and its own lookup endpoint.
	 */
	private String tasktype;

	@Override
	protected void loadViewLayout() {
		mContext = this;
		setContentView(R.layout.acitivity_patient_info);

		// Must be read here because findViewById already branches on it.
		tasktype = getIntent().getStringExtra("tasktype");
		// Replaces whatever task the static field held, so no data from an earlier task carries
		// over; findViewById and processLogic both write into this instance.
		ConsultActivity.mPublishTask = new PublishTask();
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);
	}

	@Override
	protected void findViewById() {
        tvDate = (TextView) findViewById(R.id.tvDate);
        llDate = (LinearLayout) findViewById(R.id.llDate);
        llYuYueTips = (LinearLayout) findViewById(R.id.llYuYueTips);
		bt_back = (Button) findViewById(R.id.bt_back);
		tv_auto = (TextView) findViewById(R.id.tv_auto);
		tv_show1 = (TextView) findViewById(R.id.tv_show1);

		mImagenoId = (EditText) findViewById(R.id.et_mMedicalno);
		mName = (EditText) findViewById(R.id.et_activity_create_new_task_true_name_display);
		mPatientSex = (TextView) findViewById(R.id.tv_activity_create_new_task_gender_selected);
		mPatientbirthday = (EditText) findViewById(R.id.tv_activity_create_new_task_birthday_selected);
		tv_right = (TextView) findViewById(R.id.tv_right);

		TextView tv_number = (TextView) findViewById(R.id.activity_tv_create_new_task_phone);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);

		// Only type 6 reveals the date row; because checkInputData tests that row's visibility,
		// making it visible is what makes an appointment time mandatory.
		if (TextUtils.equals(tasktype, "6")) {
			tv_title.setText(R.string.createAreataskTitle);
			tv_number.setText(R.string.ECG_number31);
			mImagenoId.setHint("请输入门急诊/住院号/检查号");
			llDate.setVisibility(View.VISIBLE);
			llYuYueTips.setVisibility(View.VISIBLE);
		} else {
			tv_title.setText(R.string.ECG_titile);
			tv_number.setText(R.string.ECG_number2);
			mImagenoId.setHint(R.string.in_put_ECG);
		}

		tv_right.setText(R.string.next_step);
		// Optional extras prefill the form; empty or absent extras leave the fields as laid out.
		String name = getIntent().getStringExtra("name");
		String sex = getIntent().getStringExtra("sex");
		String age = getIntent().getStringExtra("age");
		String checkno = getIntent().getStringExtra("num");
		if (!TextUtils.isEmpty(name)) {
			mName.setText(name);
		}
		if (!TextUtils.isEmpty(sex)) {
			mPatientSex.setText(sex);
		}
		if (!TextUtils.isEmpty(age)) {
			mPatientbirthday.setText(age);
		}
		// A prefilled number marks the task as coming from the web.
		if (!TextUtils.isEmpty(checkno)) {
			mImagenoId.setText(checkno);
			ConsultActivity.mPublishTask.setFromWeb(true);
		}

		rl_activity_create_new_task_gender_selector = (RelativeLayout) findViewById(R.id.rl_activity_create_new_task_gender_selector);
		rl_activity_create_new_task_birthday_selector = (RelativeLayout) findViewById(R.id.rl_activity_create_new_task_birthday_selector);

		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// options1 is the index into mDataList, so the three labels added in the click handler map
		// directly to indices 0, 1 and 2.
		pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				mPatientSex.setText(mDataList.get(options1));
			}
		}).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
			@Override
			public void customLayout(View v) {
				final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
				TextView title = (TextView) v.findViewById(R.id.tv_title);
				title.setText(R.string.please_choose_gender);
				// The custom layout's finish button replaces the default confirm: returnData hands
				// the current selection to the select listener above, then the picker closes.
				tvFinish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pvOptions.returnData();
						pvOptions.dismiss();
					}
				});
			}
		})
				.setBgColor(0xffd3d5da)
				.setOutSideCancelable(true)
				.setContentTextSize(20)
				.build();
	}

	@Override
	protected void setListener() {
		bt_back.setOnClickListener(mOnClickListener);
		tv_auto.setOnClickListener(mOnClickListener);
        // Listening on the date row even when it is hidden is harmless, because a hidden row
        // cannot be clicked.
        llDate.setOnClickListener(mOnClickListener);
		rl_activity_create_new_task_gender_selector.setOnClickListener(mOnClickListener);
		rl_activity_create_new_task_birthday_selector.setOnClickListener(mOnClickListener);
		tv_right.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bt_back:
					// Hides the keyboard before navigating away so it does not stay open over the
					// previous screen.
					if (mImm.isActive()) {
						mImm.hideSoftInputFromWindow(mImagenoId.getWindowToken(), 0);
					}
					onBackPressed();
					break;
				case R.id.rl_activity_create_new_task_gender_selector:
					if (mImm.isActive()) {
						mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}

					// The list is rebuilt on every open so the labels follow the current language;
					// the order male, female, unknown must match the index lookup in
					// onOptionsSelect.
					mDataList = new ArrayList<>();
					mDataList.add(mContext.getString(R.string.male));
					mDataList.add(mContext.getString(R.string.female));
					mDataList.add(mContext.getString(R.string.unknown));

					pvOptions.setPicker(mDataList);
					// Always preselects index 0, so the wheel starts on male, whatever is already
					// shown.
					pvOptions.setSelectOptions(0);
					pvOptions.show();
					break;
                case R.id.llDate:
                {
                    SublimePickerFragment pickerFrag = new SublimePickerFragment();
                    // The picked value comes back through mFragmentCallback, which validates it
                    // and updates tvDate.
                    pickerFrag.setCallback(mFragmentCallback);

                    Pair<Boolean, SublimeOptions> optionsPair = getOptions();

                    Bundle bundle = new Bundle();
                    // The fragment reads its configuration from this bundle key; only the options
                    // half of the pair is passed.
                    bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
                    pickerFrag.setArguments(bundle);

                    pickerFrag.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
                    pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");
                    break;
                }
				case R.id.tv_auto:

					// Stored in the field rather than a local; an empty number shows a
					// type-specific toast and sends no request.
					mImageNoStr = mImagenoId.getText().toString().trim();
					if (TextUtils.isEmpty(mImageNoStr)) {
						if (!TextUtils.isEmpty(tasktype) && tasktype.equals("6")) {
							CommonUtils.showToast(mContext, getString(R.string.int_put_image_number));
						} else {
							CommonUtils.showToast(mContext, getString(R.string.in_put_ECG));
						}
						return;
					}
					autogetInfo();
					break;
				case R.id.tv_right:
					checkInputData();
					break;
			}
		}

	};

	/**
	 * beginTime keeps the last accepted time text, or "" after a rejected choice; the fields below
	 * hold the raw picker result.
	 */
	private String beginTime;
    SelectedDate mSelectedDate;
    int mHour, mMinute;
    String mRecurrenceOption;
    String mRecurrenceRule;
    private Date SelectDateReturn;

    SublimePickerFragment.Callback mFragmentCallback = new SublimePickerFragment.Callback()
    {
        @Override
        public void onCancelled()
        {
        }
        @Override
        public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                            int hourOfDay, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                            String recurrenceRule)
        {
            mSelectedDate = selectedDate;
            mHour = hourOfDay;
            mMinute = minute;
            // Recurrence values fall back to "n/a" but play no part in building the time.
            mRecurrenceOption = (recurrenceOption != null) ? recurrenceOption.name() : "n/a";
            mRecurrenceRule = (recurrenceRule == null) ? "n/a" : recurrenceRule;
            // For language 1, takes the second line of the SelectedDate text, swaps the localized
            // year, month and day units for separators, then appends hour and minute unpadded;
            // hour 9 and minute 5 give "...9:5", which the parser accepts and format turns back
            // into "09:05".
            String setDate = mSelectedDate.toString().split("\n")[1];
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if (setLanguageLocaleStr == 1) {
                String mResult = setDate.replace(getString(R.string.year), "-").replace(getString(R.string.month), "-").replace(getString(R.string.day), " ") + mHour + ":" + mMinute;
                try {
                    SelectDateReturn = formatter.parse(mResult);
                    String ssResult = formatter.format(SelectDateReturn);
                    updateInfoView(SelectDateReturn, ssResult );
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (setLanguageLocaleStr == 2) {
                // For language 2, the time is built from the start date's Calendar fields; MONTH
                // is zero-based, hence the +1 (index 0 becomes month 1).
                String mResult = mSelectedDate.getStartDate().get(Calendar.YEAR) +
                        "-" + (mSelectedDate.getStartDate().get(Calendar.MONTH) + 1) +
                        "-" + mSelectedDate.getStartDate().get(Calendar.DAY_OF_MONTH) +
                        " " +
                        mHour +
                        ":" + mMinute;
                try {
                    SelectDateReturn = formatter.parse(mResult);
                    String ssResult = formatter.format(SelectDateReturn);
                    updateInfoView(SelectDateReturn, ssResult );
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Opens on the date picker with the time picker also active and date ranges allowed; the
     * Boolean half is always true, and the caller reads only the options.
     */
    Pair<Boolean, SublimeOptions> getOptions()
    {
        SublimeOptions options = new SublimeOptions();
        int displayOptions = 0;
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;
        displayOptions |= SublimeOptions.ACTIVATE_TIME_PICKER;
        options.setDisplayOptions(displayOptions);
        options.setCanPickDateRange(true);
        return new Pair<>(true, options);
    }
    /**
     * Both texts use the same fixed-width pattern, so comparing them as strings orders them by
     * time; a choice in the current minute or earlier is rejected before the gap check runs.
     */
    private void updateInfoView(Date startTime, String beginTime2) {
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate    =   new Date(System.currentTimeMillis());
        String str=formatter.format(curDate);
        // Passing the string test still requires calucateTime to accept the gap; a rejected choice
        // clears beginTime and shows the unset label.
        if(beginTime2.compareTo(str)>0){
            boolean  canuse=calucateTime(startTime,curDate);
            if(canuse){
                this.beginTime=beginTime2;
                tvDate.setText(beginTime2);
            }else{
                CommonUtils.showToast(this,getString(R.string.re_select_start_time));
                this.beginTime="";
                tvDate.setText(R.string.unset);

            }
        }else{
            CommonUtils.showToast(this,getString(R.string.re_select_start_time));
            this.beginTime = "";
            tvDate.setText(R.string.unset);
        }
    }

    // True when time1 lies at least an hour (or more than 29 minutes) after time2.
    private boolean calucateTime(Date time1,Date time2){
        try {

            // Splits the millisecond gap into whole days, then hours and minutes of the remainder;
            // a 45-minute gap gives 0 days, 0 hours and 45 minutes and returns true, while 25
            // minutes returns false, and any gap with a day or hour component passes.
            long timeone=time1.getTime();
            long timetwo=time2.getTime();
            long onemiss=timeone-timetwo;
            long caldate  = (onemiss/ (1000 * 60 * 60 * 24));
            long day = onemiss - caldate * (1000 * 60 * 60 * 24);
            long hour = (day / (1000 * 60 * 60));
            long minute=(day-hour*(1000 * 60 * 60))/(1000*60);

            if(hour>0||caldate>0){
                return true;
            }else {
                if (minute > 29) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            return  true;
        }

    }
	private void checkInputData() {
		// All four fields are trimmed before checks and before being stored on the task.
		mImageNoStr = mImagenoId.getText().toString().trim();
		mNameStr = mName.getText().toString().trim();
		mPatientSexStr = mPatientSex.getText().toString().trim();
		mPatientAgeStr = mPatientbirthday.getText().toString().trim();

		if (TextUtils.isEmpty(mImageNoStr)) {
			if (!TextUtils.isEmpty(tasktype) && tasktype.equals("6")) {
				CommonUtils.showToast(mContext, getString(R.string.int_put_image_number));
			} else {
				CommonUtils.showToast(mContext, getString(R.string.in_put_ECG));
			}
			return;
		}
		// Where the date row is shown (type 6), the appointment label is treated as set only when it
		// holds at least 8 characters. A chosen time is 16 characters long.
		if(llDate.getVisibility() == View.VISIBLE && tvDate.getText().toString().length()<8){
            CommonUtils.showToast(mContext, "请选择预约时间");
            return;
        }
		// Hides the keyboard before the next screen opens.
		if (mImm.isActive()) {
			mImm.hideSoftInputFromWindow(mImagenoId.getWindowToken(), 0);
		}

		ConsultActivity.mPublishTask.setCheckNo(mImageNoStr);
		ConsultActivity.mPublishTask.setName(mNameStr);
        // Copies the label text for every task type, so a non-6 task stores whatever tvDate
        // currently shows.
        ConsultActivity.mPublishTask.setAppointmentTime(tvDate.getText().toString());
		// Maps the localized label back to the fixed value the task stores; anything other than
		// the male or female label, including unknown or empty, becomes the third value.
		String sex1 = "";
		if (mPatientSexStr.equals(mContext.getString(R.string.male))) {
			sex1 = "男";
		} else if (mPatientSexStr.equals(mContext.getString(R.string.female))) {
			sex1 = "女";
		} else {
			sex1 = "不明";
		}

		ConsultActivity.mPublishTask.setSex(sex1);
		ConsultActivity.mPublishTask.setAge(mPatientAgeStr);
		// This activity is not finished, so going back from ExpertActivity returns to the filled
		// form, while the shared task keeps the copied values.
		Intent intent = new Intent();
		intent.setClass(mContext, ExpertActivity.class);
		startActivity(intent);
	}

	private void autogetInfo() {
		// Without a stored account the lookup does nothing, with no loading indicator and no
		// message.
		if (user == null) {
			return;
		}
		// Both onNext and onError hide this indicator; onCompleted does nothing.
		showWeiXinLoading();
		if (TextUtils.equals(tasktype, "6")) {
			// Type 6 queries getCheckNOPatient, other types getCheckNOPatient2, each with the
			// account's hospital id and the field's untrimmed text.
			service.getCheckNOPatient(user.getHospitalid(), mImagenoId.getText().toString())
					.compose(RxSchedulersHelper.applySchedulers())
					.map(new HttpResultFunc<CheckNoBean>())
					.subscribe(new Subscriber<CheckNoBean>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							dissWeiXinLoading();
							// Errors are handed to HttpExceptionUtil with callbacks that take no
							// further action.
							HttpExceptionUtil.retrofitException(e, CreateAreaTaskActivity.this, new HttpExceptionUtil.IReconnect() {
								@Override
								public void sure() {

								}

								@Override
								public void cancel() {

								}
							});
						}

						@Override
						public void onNext(CheckNoBean result) {
							dissWeiXinLoading();
							// Server values overwrite number, name and age, and the cursor moves
							// to the end of the name; sex is set only for the two fixed values, so
							// any other value keeps the previous selection.
							if (result != null) {
								mImagenoId.setText(result.getCheckno());
								mName.setText(result.getName());
								mName.setSelection(mName.getText().length());

								mPatientbirthday.setText(result.getAge());
								String sex = result.getSex();
								if ("男".equals(sex)) {
									mPatientSex.setText(mContext.getString(R.string.male));
								} else if ("女".equals(sex)) {
									mPatientSex.setText(mContext.getString(R.string.female));
								}

								// When name, age and sex all come back empty, a toast reports that
								// no patient information was found.
								if (TextUtils.isEmpty(result.getName()) && TextUtils.isEmpty(result.getAge()) && TextUtils.isEmpty(result.getSex())) {
									Toast.makeText(mContext, R.string.no_p_info, Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		} else {
			// Same result handling as the type 6 branch, against the second endpoint.
			service.getCheckNOPatient2(user.getHospitalid(), mImagenoId.getText().toString())
					.compose(RxSchedulersHelper.applySchedulers())
					.map(new HttpResultFunc<CheckNoBean>())
					.subscribe(new Subscriber<CheckNoBean>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							dissWeiXinLoading();
							HttpExceptionUtil.retrofitException(e, CreateAreaTaskActivity.this, new HttpExceptionUtil.IReconnect() {
								@Override
								public void sure() {

								}

								@Override
								public void cancel() {

								}
							});
						}

						@Override
						public void onNext(CheckNoBean result) {
							dissWeiXinLoading();
							if (result != null) {
								mImagenoId.setText(result.getCheckno());
								mName.setText(result.getName());
								mName.setSelection(mName.getText().length());

								mPatientbirthday.setText(result.getAge());
								String sex = result.getSex();
								if ("男".equals(sex)) {
									mPatientSex.setText(mContext.getString(R.string.male));
								} else if ("女".equals(sex)) {
									mPatientSex.setText(mContext.getString(R.string.female));
								}

								if (TextUtils.isEmpty(result.getName()) && TextUtils.isEmpty(result.getAge()) && TextUtils.isEmpty(result.getSex())) {
									Toast.makeText(mContext, R.string.no_p_info, Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		}

	}

	/**
	 * Set in processLogic; autogetInfo relies on both, and a null user makes it return early.
	 */
	private APIService service;
	private AccountInfo user;

	private String mImageNoStr;
	private String mNameStr;
	private String mPatientSexStr;
	private String mPatientAgeStr;

	@Override
	protected void processLogic() {
		// Creator always comes from the app's account id; hospital and department are filled only
		// when the account record exists, and tasktype only when non-empty.
		ConsultActivity.mPublishTask.setCreator(MyApplication.getInstance().accountID);
		user = AccountInfoDbHelper.getInstance().getAccountInfo(MyApplication.getInstance().userName, mContext);
		if (user != null) {
			ConsultActivity.mPublishTask.setDepartmentid(user.getDepartmentid());
			ConsultActivity.mPublishTask.setHospitalid(user.getHospitalid());
		}
		if (!TextUtils.isEmpty(tasktype)) {
			ConsultActivity.mPublishTask.setTasktype(tasktype);
		}
		service = RetrofitManager.getInstance().getService();


		// The image replaces a single character of the hint text; its offset depends on the
		// language type (index 2 for type 1, index 9 otherwise) and must be kept in step with the
		// string resource.
		ImageSpan imgSpan = new ImageSpan(this, R.drawable.patient_auto_tv);
		String show1 = getString(R.string.show_tv1);
		int type=LocalManageUtil.getRealdisplayLanguageStr(this);
		SpannableString sps = new SpannableString(show1);
		if(type==1){
			sps.setSpan(imgSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			sps.setSpan(imgSpan, 9, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv_show1.setText(sps);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open gender picker and only leaves the screen when none is showing.
		if (pvOptions != null && pvOptions.isShowing()) {
			pvOptions.dismiss();
		} else {
			super.onBackPressed();
		}
	}
}
