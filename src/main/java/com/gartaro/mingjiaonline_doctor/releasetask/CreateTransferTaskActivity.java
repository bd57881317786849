/*
 * Collects a referral direction, target hospital, department and doctor, then either hands them to
 * a patient-info screen or sends the referral task itself. processLogic starts the up/down partner
 * hospital request on a pool thread, and mHandler receives its result and the other replies, along
 * with a 15-second TIME_OUT message posted by this class. The hospital and department choices come
 * back through onNewIntent, keyed by intent action, and a department choice starts a doctor search
 * whose result fills mDoctors for the doctor wheel picker. Each choice clears every choice after
 * it, so the four selections must be made in order. When origin is 1, submit opens the
 * patient-info screen for a result, and a RESULT_OK from it closes this screen with RESULT_OK;
 * otherwise createTransferTask submits directly and a push_ok reply opens a web page for the new
 * task.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.HelpHospital;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.MyDoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.db.bean.localDatas;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.HosptailActivity;
import com.gartaro.mingjiaonline_doctor.my.ProvinceFromNetActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 转诊患者-发起转诊任务页面
 */

public class CreateTransferTaskActivity extends BaseActivity {
	/**
	 * What-codes that mHandler's switch handles; TIME_OUT is posted by this class 15 seconds after
	 * each request, and the others arrive as replies on the handler given to NetTool.
	 */
	public static final int OBTAIN_DOCTOR_LIST_SUCCESS = 0x1003;
	public static final int OBTAIN_DOCTOR_LIST_DATA_NULL = 0x1004;
	public static final int OBTAIN_helpHospital_LIST_SUCCESS = 0x1016; //获取上下转医院列表
	public static final int push_ok = 12;
	public static final int push_fail = 13;
	public static final int TIME_OUT = 6;


	/**
	 * Starts the screen without expecting a result; origin 1 means two-way referral, where submit
	 * opens the patient-info step, and isFuYou is only forwarded to that step.
	 */
	public static void goIntent(Context context, int origin, boolean isFuYou) {
		Intent intent = new Intent(context, CreateTransferTaskActivity.class);
		intent.putExtra("origin", origin);
		intent.putExtra("isFuYou", isFuYou);
		context.startActivity(intent);
	}


	/**
	 * Same launch but for a result; taskId is read only when origin is not 1 and is sent with the
	 * task. The caller gets RESULT_OK after a successful push or after the patient-info step
	 * returns RESULT_OK.
	 */
	public static void goIntentForResult(Activity context, int origin, boolean isFuYou, String taskId, int requestCode) {
		Intent intent = new Intent(context, CreateTransferTaskActivity.class);
		intent.putExtra("origin", origin);
		intent.putExtra("isFuYou", isFuYou);
		intent.putExtra("taskid", taskId);
		context.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Up- and down-referral hospital lists from the help-hospital reply; null until that reply
	 * arrives, and whether each has entries decides which directions the picker offers.
	 */
	private ArrayList<HelpHospital> uphos;
	private ArrayList<HelpHospital> downhos;
	/**
	 * Doctors for the chosen department, backing the doctor picker; replaced or set to null by
	 * each search result and cleared in place when an earlier choice changes.
	 */
	private ArrayList<MyDoctorInfo> mDoctors = new ArrayList<MyDoctorInfo>();

	private boolean isFuYou =false;

	/**
	 * Shared click handler for back and the four selection fields; each field checks the earlier
	 * choices first and shows a toast instead of going on if one is missing.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_back:
				CreateTransferTaskActivity.this.finish();
				break;
			case R.id.tv_direction://点击转诊方向
				try {
					// Rebuilds the wheel from directions on every tap, so it reflects the list
					// built by the latest hospital reply.
					directionsPvOptions.setPicker(directions);
					directionsPvOptions.show();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				break;
			case R.id.tv_hospital: // 选择医院
				// direction is 0 until a direction is picked (1 up, 2 down), so without it there
				// is no way to tell which hospital list to pass.
				if (direction == 0) {
					CommonUtils.showToast(mContext,
							getString(R.string.select_Referral_direction));
					return;
				}
				Intent intent = new Intent();
				intent.setClass(mContext, HosptailActivity.class);
				intent.putExtra("from", "CreateTransferTaskActivity");
				if (direction == 1) {
					// Direction 1 passes uphos and any other value passes downhos; an empty or
					// missing list stops here with a toast.
					if (uphos == null || uphos.size()<=0){
						CommonUtils.showToast(mContext, getString(R.string.no_up_data));
						return;
					}
					intent.putParcelableArrayListExtra("Hosptail", uphos);
				}else {
					if (downhos == null || downhos.size() <=0) {
						CommonUtils.showToast(mContext, getString(R.string.no_down_help_data));
						return;
					}
					intent.putParcelableArrayListExtra("Hosptail", downhos);
				}

				// onNewIntent reads a hospital choice arriving with action hosptail_chose and
				// fills the hospital fields from it.
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case R.id.tv_department: // 选择科室
				// The shown hospital name serves as the test for a chosen hospital; it is cleared
				// whenever the direction changes.
				if (TextUtils.isEmpty(mTvHospitalName.getText().toString())) {
					CommonUtils.showToast(mContext,
							getString(R.string.select_referral_hopstial));
					return;
				}
				Intent intent2 = new Intent();
				intent2.putExtra("from", "CreateTransferTaskActivity");
				// Passes the current hospital and department ids; onNewIntent handles a reply with
				// action deparement_chose.
				intent2.putExtra("needdepartmentall", true);
				intent2.putExtra("hospitalid", selectHosptialId);
				intent2.putExtra("DepartmentId", selectDepartmentId);
				intent2.setClass(mContext, ProvinceFromNetActivity.class);
				startActivity(intent2);
				break;
			case R.id.tv_doctor:
				 if (TextUtils.isEmpty(mTvdirection.getText().toString())) {
					CommonUtils.showToast(mContext,
							getString(R.string.select_Referral_direction));
					return;
				}
				 if (TextUtils.isEmpty(mTvHospitalName.getText().toString())) {
					 CommonUtils.showToast(mContext,
							 getString(R.string.select_referral_hopstial));
					 return;
				 }
				if (TextUtils.isEmpty(mTvDepartmentSelected.getText().toString())) {
					CommonUtils.showToast(mContext,
							getString(R.string.select_referral_deparment));
					return;
				}
				
				// mDoctors is null or empty when the search found nobody or an earlier choice was
				// reset, so the picker opens only with at least one doctor.
				if (mDoctors != null && mDoctors.size() > 0) {
					doctorsPvOptions.setPicker(mDoctors);
					doctorsPvOptions.show();
					// Reopens the wheel at the row picked last time.
					doctorsPvOptions.setSelectOptions(defailSelectPos);
				} else {
					CommonUtils.showToast(mContext,
							getString(R.string.no_expert_data));
				}
				break;
			default:
				break;
			}
		}
	};
	private TextView mTvHospitalName;
	private TextView mTvDepartmentSelected;
	private TextView mTvDoctorSelected;
	private ArrayList<InfoDataBean> mDepartments;// 科室数据
	private String selectHosptialId;// 选择的医院Id
	private Context mContext;
	private TextView tv_right;
	private InfoDataBean selectBean;

	private String taskid = "";


	private Button bt_back;
	private localDatas mLocalDatas;
	private OptionsPickerView doctorsPvOptions;// 选择专家
	private ArrayList<String> directions;
	private OptionsPickerView directionsPvOptions;//转诊方向
	private int defailSelectPos;
	private String selectDepartmentId;// 选择的科室Id
	private String mSelectedDoctorId;

	private TextView mTvdirection;



	private ArrayList<MyDoctorInfo> mSearchdoctorList;


	private int direction;
	private Intent intent;
	private AccountInfo user;
	private int origin;



	@Override
	protected void loadViewLayout() {
		mContext = this;
		setContentView(R.layout.acitivity_createtransfer_task);
	}

	@Override
	protected void findViewById() {
		 // origin defaults to 1 when the extra is absent, making two-way referral the default
		 // mode.
		 intent = getIntent();
		 //转诊来源，1 为双向转诊
		 origin = intent.getIntExtra("origin", 1);
		isFuYou = intent.getBooleanExtra("isFuYou", false);
		bt_back = (Button) findViewById(R.id.bt_back);
		tv_right = (TextView) findViewById(R.id.tv_right);
		// Only launches with origin other than 1 read a taskid; two-way launches relabel the
		// submit button as next step because submit then opens the patient-info screen.
		if (origin != 1) {

			taskid = intent.getStringExtra("taskid");
		}else {
			//双向转诊
			tv_right.setText(R.string.next_step);
		}

		mTvdirection = (TextView) findViewById(R.id.tv_direction);//转诊方向textview
		mTvHospitalName = (TextView) findViewById(R.id.tv_hospital);//转诊医院的textview
		mTvDepartmentSelected = (TextView) findViewById(R.id.tv_department);//转诊科室的textview
		mTvDoctorSelected = (TextView) findViewById(R.id.tv_doctor);

		// Direction picker: the picked text maps to direction 1 when it equals the up-referral
		// string and 2 otherwise, then hospital, department, doctor and their ids are cleared
		// because they depend on the direction.
		directionsPvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				String tx = directions.get(options1);
				mTvdirection.setText(tx);
				if (tx.equals(getString(R.string.referral_up))) {
					direction = 1;
				}else {
					direction = 2;
				}
				//重置转诊医院
				mTvHospitalName.setText("");//转诊医院的textview
				// 转诊科室的textview
				mTvDepartmentSelected.setText("");
				// 专家的textview
				mTvDoctorSelected.setText("");
				selectHosptialId = "";
				selectDepartmentId = "";
				mSelectedDoctorId = "";
				// Clears the list in place; if an empty search set mDoctors to null, it stays
				// null.
				if (mDoctors != null && mDoctors.size() > 0) {
					mDoctors.clear();
				}

			}
		}).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
			@Override
			public void customLayout(View v) {
				// The custom layout's finish button commits the current wheel row through
				// returnData, which delivers it to onOptionsSelect, and then closes the picker.
				final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
				tvSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						directionsPvOptions.returnData();
						directionsPvOptions.dismiss();
					}
				});

			}
		}).setBgColor(0xFFD3D5DA).setOutSideCancelable(true).setContentTextSize(20).build();



		// Doctor picker: option1 indexes mDoctors, the list passed to setPicker when the picker
		// was shown.
		doctorsPvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int option1, int option2, int options3, View v) {
				//返回的分别是三个级别的选中位置

				defailSelectPos = option1;
				mTvDoctorSelected.setText(mDoctors.get(option1).getTruename());
				mSelectedDoctorId = mDoctors.get(option1).getDoctorid();
			}
		}).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
			@Override
			public void customLayout(View v) {
				final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
				tvSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doctorsPvOptions.returnData();
						doctorsPvOptions.dismiss();
					}
				});

			}
		}).setBgColor(0xFFD3D5DA).setOutSideCancelable(true).setContentTextSize(20).build();
	}

	@Override
	protected void setListener() {
		bt_back.setOnClickListener(mOnClickListener);
		mTvdirection.setOnClickListener(mOnClickListener);
		mTvHospitalName.setOnClickListener(mOnClickListener);
		mTvDepartmentSelected.setOnClickListener(mOnClickListener);
		mTvDoctorSelected.setOnClickListener(mOnClickListener);
		 // throttleFirst passes the first tap and drops further taps for 3 seconds, so a quick
		 // double tap submits once.
		 RxView.clicks(tv_right)
				.throttleFirst(3, TimeUnit.SECONDS)
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						submitTransfertTask();
					}
				});
	}

	/**
	 * 提交信息，发起转诊
	 */
	private void submitTransfertTask() {
		// Checks the four shown texts in order and stops at the first empty one with its own
		// toast.
		if (TextUtils.isEmpty(mTvdirection.getText().toString())) {
			CommonUtils
					.showToast(mContext, getString(R.string.select_Referral_direction));
			return;
		}

		if (TextUtils.isEmpty(mTvHospitalName.getText().toString())) {
			CommonUtils
					.showToast(mContext, getString(R.string.select_referral_hopstial));
			return;
		}
		if (TextUtils
				.isEmpty(mTvDepartmentSelected.getText().toString())) {
			CommonUtils.showToast(mContext,
					getString(R.string.select_referral_deparment));
			return;
		}
		if (TextUtils.isEmpty(mTvDoctorSelected.getText().toString())) {
			CommonUtils
					.showToast(mContext, getString(R.string.select_referral_doctor));
			return;
		}
		//双向转诊，先填患者信息
		if (origin == 1) {
			// Two-way referral: the choices are forwarded with direction and origin turned into
			// strings, plus the user's own hospitalId; PATIENT_RESULT lets onActivityResult close
			// this screen on success.
			Intent intent = new Intent();
			intent.setClass(CreateTransferTaskActivity.this, PatientInfoActivity.class);
			intent.putExtra("comefrom_status", "dualReferral");
			intent.putExtra("direction",direction+"");
			intent.putExtra("selectHosptialId",selectHosptialId);
			intent.putExtra("selectDepartmentId",selectDepartmentId);
			intent.putExtra("mSelectedDoctorId",mSelectedDoctorId);
			intent.putExtra("hospitalid",MyApplication.getInstance().hospitalId);
			intent.putExtra("origin",origin+"");
			intent.putExtra("isFuYou",isFuYou);
			startActivityForResult(intent, PATIENT_RESULT);
		}else {
			// Other origins send the task directly, using the taskid from the launch intent.
			createTransferTask();
		}




	}

	/**
	 * Request code for the patient-info step, matched in onActivityResult.
	 */
	private int PATIENT_RESULT = 1001;
	@Override
	protected void processLogic() {
		// The hospital request is started first; the account lookup then runs on this thread,
		// before the pool task that reads user.
		getHelpHospital();
		String userName = MyApplication.getInstance().userName;
		user = AccountInfoDbHelper.getInstance()
				.getAccountInfo(userName, mContext);
		// Loads local data for the user's department id in the background and keeps its department
		// list.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				mLocalDatas = CommonUtils.getLocalDatas(mContext,
						user.getDepartmentid());
				 mDepartments = mLocalDatas.getDepartments();

			}
		});
	}

	private void getHelpHospital() {
		showWeiXinLoading();
		// A TIME_OUT is queued 15000 ms ahead; any other message reaching mHandler first removes
		// it, so the busy toast shows only if no reply comes within 15 seconds.
		mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				NetTool.getInstance().getHelpHospital(MyApplication.getInstance().hospitalId,
						MyApplication.getInstance().accountID,
						mContext,mHandler);
			}
		});
	}

	/**
	 * Created without a Looper argument while the activity is constructed, so it runs its cases on
	 * that thread's looper, where they update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A real reply cancels the pending timeout; a TIME_OUT message needs no removal
			// because it is the one being delivered.
			if (msg.what != TIME_OUT) {
				mHandler.removeMessages(TIME_OUT);// 清除等待超时
			}
			// The loading dialog is dismissed for every message, before the case is chosen.
			dissWeiXinLoading();
				switch (msg.what) {
					case TIME_OUT:
						if (!isFinishing()) {
							dissWeiXinLoading();
						}

						CommonUtils.showToast(CreateTransferTaskActivity.this, getResources().getString(R.string.net_is_busy));
						break;
					case OBTAIN_helpHospital_LIST_SUCCESS://获取上下转医院列表成功
						Bundle data = msg.getData();
						uphos = data.getParcelableArrayList("uphos");
						downhos = data.getParcelableArrayList("downhos");
						// Up-referral is offered only when uphos has entries and down-referral
						// only when downhos does; for example, 3 up and 0 down hospitals gives a
						// one-item picker.
						directions = new ArrayList<String>();
						if (uphos != null && uphos.size() >0) {
							directions.add(getString(R.string.referral_up));
						}
						if (downhos != null && downhos.size() > 0) {
							directions.add(getString(R.string.referral_down));
						}
						// Only when both lists are present and empty is the direction field
						// disabled with the cannot-refer hint; a null list does not take this
						// branch.
						if (uphos != null && uphos.size() == 0 && downhos != null && downhos.size() == 0) {
							mTvdirection.setHint(R.string.cannot_Referral);
							mTvdirection.setClickable(false);
						}

						break;

					case push_ok://发起转诊推送成功
						if (!isFinishing()) {
							dissWeiXinLoading();
						}
						final Task mTask = (Task) msg.obj;
						// Waits 1200 ms, then opens the page for the Task in msg.obj using its
						// trans_url and taskid, reports RESULT_OK and closes this screen.
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setClass(mContext, WebviewActivity.class);
								intent.putExtra(WebviewActivity.WEB_TITLE, mContext.getString(R.string.task_doc_improve));
								intent.putExtra(WebviewActivity.URL_PATH, mTask.getTrans_url());
								intent.putExtra(WebviewActivity.TASK_ID, mTask.getTaskid());
								startActivity(intent);
								setResult(RESULT_OK);
								CreateTransferTaskActivity.this.finish();
							}
						}, 1200);
						break;

					case push_fail://推送失败
						if (!isFinishing()) {
							dissWeiXinLoading();
						}
						String rept = (String) msg.obj;
						CommonUtils.showToast(CreateTransferTaskActivity.this, rept);
						break;
					case OBTAIN_DOCTOR_LIST_SUCCESS://查询转诊专家列表成功
						// A null or empty result sets mDoctors to null and shows the no-data hint,
						// so tapping the doctor field then shows the no-expert toast.
						mSearchdoctorList = (ArrayList<MyDoctorInfo>) msg.obj;
						if (mSearchdoctorList == null || mSearchdoctorList.size() <= 0) {
							mDoctors = null;
							mTvDoctorSelected
									.setHint(R.string.this_depart_hasno_data);
						} else {
							mDoctors = mSearchdoctorList;
							mTvDoctorSelected
									.setHint(R.string.select_referral_doctor);
						}
						break;

					case OBTAIN_DOCTOR_LIST_DATA_NULL:// 此科室无专家数据
						mTvDoctorSelected
								.setHint(R.string.this_depart_hasno_data);
						break;
				}
		}
	};


	/**
	 * 发起转诊任务
	 */

	public void createTransferTask() {

		showWeiXinLoading();
		mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// Sends direction and origin as strings with the chosen ids and taskid; mHandler
				// handles push_ok and push_fail for this submission.
				NetTool.getInstance().createTaskNew(direction+"",	selectHosptialId, selectDepartmentId, mSelectedDoctorId,origin+"",taskid,"","","","",0,mHandler);

			}
		});
	}



	@Override
	public void onBackPressed() {
		// Back first closes whichever picker is open and leaves the screen only when neither is
		// showing.
		if (directionsPvOptions != null && directionsPvOptions.isShowing()) {
			directionsPvOptions.dismiss();
		} else if (doctorsPvOptions != null && doctorsPvOptions.isShowing()) {
			doctorsPvOptions.dismiss();
		}  else {
			super.onBackPressed();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Hospital and department choices arrive as the cickProvince extra, and the action tells
		// which of the two it is.
		selectBean = intent.getParcelableExtra("cickProvince");

		String action = intent.getAction();
		// A new hospital invalidates the department and doctor, so both are cleared along with
		// their ids.
		if (!TextUtils.isEmpty(action) && action.equals("hosptail_chose")) {
			mTvHospitalName.setText(selectBean.getItemName());
			selectHosptialId = selectBean.getItemId();
			// 转诊科室的textview
			mTvDepartmentSelected.setText("");
			selectDepartmentId = "";
			// 专家的textview
			mTvDoctorSelected.setText("");
			mSelectedDoctorId = "";
			//重置数据
			if (mDoctors != null && mDoctors.size() > 0) {
				mDoctors.clear();
			}
		}

		// A new department clears the doctor and starts a doctor search for the chosen hospital
		// and department; the field shows the querying hint until mHandler gets the result.
		if (!TextUtils.isEmpty(action) && action.equals("deparement_chose")){
			mTvDepartmentSelected.setText(selectBean.getItemName());
			selectDepartmentId = selectBean.getItemId();
			// 专家的textview
			mTvDoctorSelected.setText("");
			mSelectedDoctorId = "";
			//重置数据
			if (mDoctors != null && mDoctors.size() > 0) {
				mDoctors.clear();
			}
			mTvDoctorSelected
					.setHint(R.string.questing);
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					NetTool.getInstance().mySearchTransferDoctor(
							CreateTransferTaskActivity.this,
							selectHosptialId, selectDepartmentId,
							mHandler);
				}
			});

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the patient-info step closes this screen, passing RESULT_OK on to
		// the caller.
		if (resultCode == RESULT_OK && requestCode == PATIENT_RESULT) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
