/*
 * Lets a doctor pick one expert by narrowing hospital and then department, and then either hand
 * the pick back to the calling screen or send it to the server. Launch extras set the task
 * context, and processLogic loads the user, local dictionary data and the hospital list on pool
 * threads. Chooser screens return their picks through onNewIntent, keyed by intent action. A
 * department pick, or a hospital pick made after a department is set, queries the doctor list.
 * Every network reply comes back on the main thread through mHandler, which fills mDoctors for the
 * wheel picker. Confirming branches on comefrom.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.localDatas;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.HosptailActivity;
import com.gartaro.mingjiaonline_doctor.my.ProvinceActivity;
import com.gartaro.mingjiaonline_doctor.my.ProvinceFromNetActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Expects loadViewLayout to run before findViewById, because the title set there is read from an
 * extra stored in loadViewLayout.
 */
public class ChoseExpertsForNanjingActivity extends BaseActivity{

	private Button bt_back;
	private TextView tv_right,tv_title;
	private TextView mTvArea;
	private TextView mTvHospitalName;
	private TextView mTvDepartmentSelected;
	private TextView mTvExpertSelected;
	private RelativeLayout mRlSearch;
	private RelativeLayout rl_area;
	
	private String provinceName;
	private String cityName;
	private String selectAreId;
	private String selectCityId;
	private String hosptailName;
	private String departName;
	private String selectHosptialId;
	private String selectDepartmentId;
	/**
	 * Assigned only by a GET_HOSPITAL_OK message and not read anywhere else in this class.
	 */
	private ArrayList<InfoDataBean> getHospitals;
	private Context mContext;
	private localDatas mLocalDatas;
	/**
	 * Candidates for the wheel picker. It is replaced by each successful query, cleared whenever
	 * the selection changes, and set to null when a query returns no doctors.
	 */
	private ArrayList<DoctorInfo> mDoctors = new ArrayList<DoctorInfo>();
	/**
	 * Filled by findId with the ancestor ids of the matched department, nearest parent first.
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	private Toast mToast;
	private String comefrom;
	private InfoDataBean selectBean;
	/**
	 * Doctors already on the task. isContainDotor checks against this list so that a doctor cannot
	 * be picked twice.
	 */
	private List<DoctorInfo> addedDoctor;
	private AccountInfo user;
	InputMethodManager mImm ;
	private String taskId;
	private String searchHospitalid;
	private String titile;
	//获取医生列表
	public static final int OBTAIN_DOCTOR_LIST_SUCCESS = 4099;
	public static final int OBTAIN_DOCTOR_LIST_DATA_fail = 4117;
	//添加医生到任务
	public static final int add_DOCTOR_ok = 4101;
	public static final int add_DOCTOR_fail = 4102;
	//选择科室
	public static final int SELECT_DEPARTMENT = 4103;
	private ArrayList<DoctorInfo> mSearchdoctorList;
	private String mTaskType;
	/**
	 * Set to true in loadViewLayout, then passed on to the doctor query and the search screen.
	 */
	private boolean isTaskBefore=false;
	/**
	 * Expert effect ids sent with the add-to-task request; processLogic puts 3 into it.
	 */
	private List<Integer> expertEffectsIds = new ArrayList<Integer>();
	//获取医院
	public static final int GET_HOSPITAL_OK = 14;
	public static final int GET_HOSPITAL_NULL = 15;
	//换专家
	public static final int CHANGETASK_EXPERT_OK = 16;
	public static final int CHANGETASK_EXPERT_FAIL = 17;
	/**
	 * Set only by the picker callback; the confirm button and the change and add replies read it.
	 */
	private DoctorInfo mSelectExpert;

	//帮扶获取辅助医院
	public static final int get_help_hosptail_ok = 20;
	public static final int get_help_hosptail_null = 21;
	public static final int get_help_hosptail_error = 22;

	@Override
	protected void loadViewLayout() {
		mContext = this;
		setContentView(R.layout.acitivity_chose_experts);
		// Any of these extras may be absent, so later code checks them with TextUtils.isEmpty
		// before use.
		comefrom=getIntent().getStringExtra("comefrom");
		taskId = getIntent().getStringExtra("taskId");
		mTaskType=getIntent().getStringExtra("tasktype");
		titile=getIntent().getStringExtra("titile");
		addedDoctor = getIntent().getParcelableArrayListExtra("addedDoctor");
		searchHospitalid = getIntent().getStringExtra("searchHospitalid");
		isTaskBefore=true;

	}

	@Override
	protected void findViewById() {
		bt_back = (Button) findViewById(R.id.bt_back);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mTvArea = (TextView) findViewById(R.id.tv_area);
		mTvHospitalName = (TextView) findViewById(R.id.tv_hospital);
		mTvDepartmentSelected = (TextView) findViewById(R.id.tv_department);
		mTvExpertSelected = (TextView) findViewById(R.id.tv_expert_name);
		mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
		
		rl_area = (RelativeLayout)findViewById(R.id.rl_area);
		//创建可选选项选择器
		pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				DoctorInfo picked = mDoctors.get(options1);
				if(isContainDotor(picked)){
					Toast.makeText(mContext, R.string.doctor_alreay_added, Toast.LENGTH_SHORT).show();
					return;
				}
				mSelectExpert = picked;
				mTvExpertSelected.setText(mSelectExpert.getTrueName());
			}
		}).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
			@Override
			public void customLayout(View v) {
				final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
				TextView textView = (TextView) v.findViewById(R.id.tv_title);
				textView.setText(R.string.select_expert_hint);
				tvSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// returnData fires onOptionsSelect with the current wheel indices, so the
						// pick is recorded before the dialog closes.
						pvOptions.returnData();
						pvOptions.dismiss();

					}
				});

			}
		}).setBgColor(0xffd3d5da)
				.setOutSideCancelable(true).setContentTextSize(20).build();
		mImm  = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// The title extra replaces the layout's title only when it is non-empty.
		if(!TextUtils.isEmpty(titile)){
			tv_title.setText(titile);
		}
	}
	

	@Override
	protected void setListener() {
		bt_back.setOnClickListener(mOnClickListener);
		tv_right.setOnClickListener(mOnClickListener);
		mTvArea.setOnClickListener(mOnClickListener);
		mTvHospitalName.setOnClickListener(mOnClickListener);
		mTvDepartmentSelected.setOnClickListener(mOnClickListener);
		mTvExpertSelected.setOnClickListener(mOnClickListener);
		mRlSearch.setOnClickListener(mOnClickListener);
		
	}

	@Override
	protected void processLogic() {
		//获取用户信息
		String userName = MyApplication.getInstance().userName;
		// The background tasks and the handler below read user, so it is loaded first, on the main
		// thread.
		user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);

		ThreadPoolManager.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() {
				// The dictionary loads on a pool thread, so mLocalDatas stays null until this
				// finishes. The area click and the department branch of onNewIntent dereference
				// it.
				mLocalDatas = com.gartaro.mingjiaonline_doctor.main.util.CommonUtils.getLocalDatas(mContext, user.getDepartmentid());
				mDepartments = mLocalDatas.getDepartments();

			}
		});
		// With the area row hidden, the area check on the expert click is skipped.
		rl_area.setVisibility(View.GONE);
		mTvHospitalName.setHint(R.string.helphostail_quresting);
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// Uses searchHospitalid when it is given, otherwise the user's own hospital. The
				// reply arrives as one of the get_help_hosptail_* messages.
				NetTool.getInstance().getHelp_upHospitalFornanjing(ChoseExpertsForNanjingActivity.this, TextUtils.isEmpty(searchHospitalid)? user.getHospitalid() : searchHospitalid, user.getDoctorid(),mHandler);
			}
		});
		expertEffectsIds.add(3);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The picked item for the city, hospital and department actions comes in this one extra.
		selectBean = intent.getParcelableExtra("cickProvince");
		String province_chose = intent.getAction();
		// A new city clears the hospital and expert choices and the candidates, but keeps the
		// department.
		if(!TextUtils.isEmpty(province_chose) && province_chose.equals("city_chose")){
			provinceName = intent.getStringExtra("provinceName");
			cityName = selectBean.getItemName();
			mTvArea.setText(provinceName+" "+cityName);
			selectAreId = intent.getStringExtra("provinceId");
			selectCityId = selectBean.getItemId();
			mTvHospitalName.setText("");
			mTvExpertSelected.setText("");
			selectHosptialId = "";
			if(mDoctors != null && mDoctors.size()>0)mDoctors.clear();
		}
		String hosptail_chose = intent.getAction();
		// A new hospital triggers a doctor query only if a department was already chosen.
		// Otherwise the department pick triggers it later.
		if(!TextUtils.isEmpty(hosptail_chose) && hosptail_chose.equals("hosptail_chose")){
			hosptailName = selectBean.getItemName();
			mTvHospitalName.setText(hosptailName);
			selectHosptialId = selectBean.getItemId();
			mTvExpertSelected.setText("");
			if(mDoctors != null&& mDoctors.size()>0)mDoctors.clear();
			if(!TextUtils.isEmpty(selectDepartmentId)){
				mTvExpertSelected.setHint(R.string.expert_questing);
				ThreadPoolManager.getInstance().addTask(new Runnable() {
					@Override
					public void run() {
						// Argument example: task type "6" or "9" sends "" as the third argument,
						// and anything else sends "1". Task type "2" sends "" in place of the
						// expert level. So type "2" sends "1" and "".
						com.gartaro.mingjiaonline_doctor.http.NetTool.getInstance().
								obtainNanJingDoctorList(ChoseExpertsForNanjingActivity.this,ConsultActivity.mPublishTask.getTasktype(),
										(ConsultActivity.mPublishTask.getTasktype().equals("6")||ConsultActivity.mPublishTask.getTasktype().equals("9"))?"":"1",(ConsultActivity.mPublishTask.getTasktype().equals("2"))?"":ConsultActivity.mPublishTask.getExpertlevel(),
										selectCityId,selectHosptialId,selectDepartmentId,"","",MyApplication.getInstance().accountID,false,mHandler,true,"");
					}
				});

			}
		}
		String deparement_chose = intent.getAction();
		// Choosing a department always starts a new doctor query for the current city, hospital
		// and department ids.
		if(!TextUtils.isEmpty(deparement_chose) && deparement_chose.equals("deparement_chose")){
			departName = selectBean.getItemName();
			mTvDepartmentSelected.setText(departName);
			selectDepartmentId = selectBean.getItemId();
			findId(mLocalDatas.getDepartments(),selectDepartmentId);
			mTvExpertSelected.setText("");
			if(mDoctors != null&& mDoctors.size()>0)mDoctors.clear();
			mTvExpertSelected.setHint(R.string.expert_questing);
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					com.gartaro.mingjiaonline_doctor.http.NetTool.getInstance().
							obtainNanJingDoctorList(ChoseExpertsForNanjingActivity.this,ConsultActivity.mPublishTask.getTasktype(),
									(ConsultActivity.mPublishTask.getTasktype().equals("6")||ConsultActivity.mPublishTask.getTasktype().equals("9"))?"":"1",(ConsultActivity.mPublishTask.getTasktype().equals("2"))?"":ConsultActivity.mPublishTask.getExpertlevel(),
									selectCityId,selectHosptialId,selectDepartmentId,"","",MyApplication.getInstance().accountID,false,mHandler,isTaskBefore,"");
				}
			});
		}
		String search_dotctors = intent.getAction();
		// A doctor picked on the search screen is passed straight back to this screen's caller.
		if(!TextUtils.isEmpty(search_dotctors) && search_dotctors.equals("search_dotctors")){
			DoctorInfo addBean =  intent.getParcelableExtra("addBean");
			Intent intent2 = new Intent();
			intent2.putExtra("addDoctor", addBean);
			setResult(RESULT_OK, intent2);
			finish();
		}
		String add_export = intent.getAction();
		// Does the same as the branch above, for the add_export action.
		if(!TextUtils.isEmpty(add_export) && add_export.equals("add_export")){
			DoctorInfo addBean =  intent.getParcelableExtra("addBean");
			Intent intent2 = new Intent();
			intent2.putExtra("addDoctor", addBean);
			setResult(RESULT_OK, intent2);
			finish();
		}
	}

	/**
	 * Cancels the previous toast so that quick repeated taps replace the message instead of
	 * queueing it.
	 */
	private void showToast(String message) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	private ArrayList<InfoDataBean> mDepartments;
	private OptionsPickerView pvOptions;
	private View.OnClickListener mOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_back:
				finish();
				break;
			
			case R.id.rl_search:
				// Reuses the launching intent, so its extras, such as taskId and addedDoctor,
				// carry over to the search screen.
				Intent intent1 = getIntent();
				intent1.setClass(mContext, SearchDoctorForNanjingActivity.class);
				intent1.putExtra("isTaskBefore",isTaskBefore);
				if (!TextUtils.isEmpty(mTaskType)){
					intent1.putExtra("taskType",mTaskType);
				}
				// comefrom is forwarded as-is only for the two adapter values; every other caller
				// is marked "expert".
				if(!TextUtils.isEmpty(comefrom)&&(comefrom.equals("ParticipatedDoctorExpertAdapter")
						||comefrom.equals("ParticipatedDoctorExpertAdapter_role3"))){
					intent1.putExtra("comefrom",comefrom);
				}else{
					intent1.putExtra("comefrom","expert");
				}
				intent1.putExtra("beforecomefrom","expert");
				startActivity(intent1);
				
				break;
			case R.id.tv_area:
				ArrayList<InfoDataBean> provinces = mLocalDatas.getProvinces();
				ArrayList<InfoDataBean> citys = mLocalDatas.getCitys();
				Intent intent = new Intent();
				intent.putExtra("type", "area");
				intent.putExtra("comefrom", "experts");
				intent.putExtra("selectAreId", selectAreId);
				intent.putExtra("selectCityId", selectCityId);
				intent.putParcelableArrayListExtra("provincess", provinces);
				intent.putParcelableArrayListExtra("citys", citys);				
				intent.setClass(mContext, ProvinceActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_department:
				// A department can be chosen only after the hospital field shows a name, because
				// the list is fetched for selectHosptialId.
				if(TextUtils.isEmpty(mTvHospitalName.getText().toString())){
					showToast(getString(R.string.please_choose_hospital));
					return;
				}
				//查找科室
				Intent intent2 = new Intent();
				intent2.putExtra("from", "ChoseExpertsForNanjingActivity");
				intent2.putExtra("needdepartmentall",true );
				intent2.putExtra("DepartmentId", selectDepartmentId);
				intent2.putExtra("hospitalid", selectHosptialId);
				intent2.setClass(mContext, ProvinceFromNetActivity.class);
				startActivityForResult(intent2,SELECT_DEPARTMENT);
				break;
			case R.id.tv_hospital:
				// After an ok or null reply this list holds at least the user's own hospital.
				// After an error reply it keeps whatever it held before.
				if(upHelpHospitals == null|| upHelpHospitals.size()<=0){
					showToast(getString(R.string.no_hopstail_datainfo));
					return;
				}
				Intent intent3 = new Intent();
				intent3.setClass(mContext, HosptailActivity.class);
				intent3.putExtra("from", "ChoseExpertsForNanjingActivity");
				if(!TextUtils.isEmpty(selectHosptialId))intent3.putExtra("hospitalid", selectHosptialId);
				intent3.putParcelableArrayListExtra("Hosptail", upHelpHospitals);
				startActivity(intent3);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.tv_expert_name:
				// The area is required only while its row is visible; processLogic hides it.
				if(TextUtils.isEmpty(mTvArea.getText().toString())&&rl_area.getVisibility()==View.VISIBLE){
					showToast(getString(R.string.please_choose_area));
					return;
				}
				if(TextUtils.isEmpty(mTvHospitalName.getText().toString())){
					showToast(getString(R.string.please_choose_hospital));
					return;
				}
				if(TextUtils.isEmpty(mTvDepartmentSelected.getText().toString())){
					showToast(getString(R.string.please_choose_department));
					return;
				}
				
				//选择专家
				if(mImm.isActive()){  
		        	mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		        } 
				// Opens the picker only when a query has returned doctors; an empty or null list
				// shows a toast instead.
				if(mDoctors != null&&mDoctors.size()>0){
					pvOptions.setPicker(mDoctors);
					pvOptions.show();
				}else{
					showToast(getString(R.string.no_doctor_datainfo));
				}
				break;
			case R.id.tv_right:
				//确定
				if(TextUtils.isEmpty(mTvExpertSelected.getText().toString())){
					showToast(getString(R.string.select_expert_hint));
					return;
				}
				// The "ParticipatedDoctorExpertAdapter" caller swaps the task's expert on the
				// server, "_role3" adds the expert to the task, and any other caller gets the pick
				// back at once.
				if(!TextUtils.isEmpty(comefrom)&&comefrom.equals("ParticipatedDoctorExpertAdapter")){
					showWeiXinLoading();
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							NetTool.getInstance().changeTaskExpertFornanjing(taskId, mSelectExpert.getAccid(), mHandler);
						}
					});

				}else if(!TextUtils.isEmpty(comefrom)&&comefrom.equals("ParticipatedDoctorExpertAdapter_role3")){
					addExportToTask(mSelectExpert.getDoctorid());
				}else {
					Intent intent4 = new Intent();
					intent4.putExtra("addDoctor", mSelectExpert);
					setResult(RESULT_OK, intent4);
					finish();	
				}
				break;
			default:
				break;
			}
			
		}
	};
	private ArrayList<InfoDataBean> upHelpHospitals=new ArrayList<InfoDataBean>();
	private Handler mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Replies that arrive after the activity is destroyed are dropped, so views are
				// not touched.
				if (isDestroyed()) {
					return;
				}
				// Message 6 is the 15-second timeout posted by addExportToTask. Any other reply
				// cancels it, so a late timeout cannot overwrite the result.
				if (msg.what != 6) {
					mHandler.removeMessages(6);
				}
				// The loading indicator is hidden for every message, the timeout included.
				dissWeiXinLoading();
				switch (msg.what) {
				case get_help_hosptail_ok:
					mTvHospitalName.setHint(R.string.please_choose_hospital);
					upHelpHospitals = (ArrayList<InfoDataBean>) msg.obj;
					// The user's own hospital is inserted at index 0, ahead of the returned ones.
					upHelpHospitals.add(0,new InfoDataBean(MyApplication.getInstance().hospitalId, user.getHospital().getName()));
					break;
				case get_help_hosptail_null:
					mTvHospitalName.setHint(R.string.please_choose_hospital);
					// With no hospitals returned, the user's own hospital is still added so that
					// the hospital list is never empty.
					upHelpHospitals.add(new InfoDataBean(MyApplication.getInstance().hospitalId, user.getHospital().getName()));
					break;
				case get_help_hosptail_error:
					mTvHospitalName.setHint(R.string.please_choose_hospital);
					if(!TextUtils.isEmpty((String)msg.obj))
					Toast.makeText(mContext,(String)msg.obj, Toast.LENGTH_SHORT).show();
					break;

				//查询专家列表
				case OBTAIN_DOCTOR_LIST_SUCCESS:
					mSearchdoctorList = (ArrayList<DoctorInfo>) msg.obj;
					// An empty reply sets mDoctors to null and changes the hint, so the expert
					// click then shows the no-data toast.
					if (mSearchdoctorList != null && mSearchdoctorList.size() > 0){
						mDoctors = mSearchdoctorList;
						mTvExpertSelected.setHint(R.string.selct_expert_name);
					}else{
						mDoctors = null;
						mTvExpertSelected.setHint(R.string.this_depart_hasno_data);
					}
					break;
				case OBTAIN_DOCTOR_LIST_DATA_fail:
					//查询专家列表—>失败
					Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
					mTvExpertSelected.setHint(R.string.no_expert_data);
					break;
				case GET_HOSPITAL_OK:
					getHospitals = (ArrayList<InfoDataBean>)msg.obj;
					break;
				case GET_HOSPITAL_NULL:
					Toast.makeText(mContext, R.string.no_doctor_datainfo, Toast.LENGTH_SHORT).show();
					break;
				case CHANGETASK_EXPERT_OK:
					// The server accepted the change, so the new expert is returned to the caller.
					Intent intent4 = new Intent();
					intent4.putExtra("addDoctor", mSelectExpert);
					setResult(RESULT_OK, intent4);
					finish();
					break;
				case CHANGETASK_EXPERT_FAIL:
					Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case add_DOCTOR_ok:
					Intent intent2 = new Intent();
					// Role "4" matches the role sent in the add request.
					mSelectExpert.setRole("4");
					intent2.putExtra("addDoctor", mSelectExpert);
					setResult(RESULT_OK, intent2);
					finish();
					break;
				case add_DOCTOR_fail:
					Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				// A generic failure code; the message is shown only when it is non-empty.
				case 131072:
					String failMsgObj = (String) msg.obj;
					if (!TextUtils.isEmpty(failMsgObj)) {
						CommonUtils.showToast(ChoseExpertsForNanjingActivity.this, failMsgObj);
					}
					break;
					// Unlisted codes end here, including the timeout message 6, which resets the
					// expert hint.
					default:
						mTvExpertSelected.setHint(R.string.no_expert_data);
						break;
				}
			}
	};

    /**
     * Searches the department tree depth-first for id. The call whose list holds the match walks
     * getParent and rebuilds ids from the nearest parent up to the root, then logs them
     * root-first. For example, with A > B > C and id C, the call on B's children sets ids to [B,
     * A] and logs A, then B.
     */
    public void findId(List<InfoDataBean> datas ,String id){
    	InfoDataBean childSelect = null;
		for (InfoDataBean infoDataBean : datas) {
			if(infoDataBean.getItemId().equals(id)){
				childSelect = infoDataBean;
                break;
            }
            if(infoDataBean.getChilds()!=null&&infoDataBean.getChilds().size() > 0){
            	findId(infoDataBean.getChilds(),id);
            }
		}
       if (childSelect != null) {
    	   ids.clear();
           while ((childSelect = childSelect.getParent()) != null) {
               ids.add(childSelect.getItemId());
           }
           for (int i = ids.size() - 1; i >= 0; i--) {
			Log.e("parentId____zhai", ids.get(i));
		}
       }
         
	}

	/**
	 * Compares doctorid strings. Returns false when no added list was passed in.
	 */
	public boolean isContainDotor(DoctorInfo doctor){
		if (addedDoctor != null && addedDoctor.size() > 0){
			for (DoctorInfo info : addedDoctor){
				if (info.getDoctorid().equals(doctor.getDoctorid())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Shows the loading indicator and posts timeout message 6 at 15000 ms, then sends the add
	 * request with role "4" and expertEffectsIds. The reply arrives as add_DOCTOR_ok or
	 * add_DOCTOR_fail.
	 */
	private void addExportToTask(final String doctorid){
        showWeiXinLoading();
        // 15 秒后发送超时消息
        mHandler.sendEmptyMessageDelayed(6, 15000L);
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				NetTool.getInstance().addDoctorToTaskForNanjing(MyApplication.getInstance().accountID, taskId, doctorid, "4", expertEffectsIds, mHandler);
			}
		});
	}

	/**
	 * 点击物理返回键调用
	 */
	@Override
	public void onBackPressed() {
		// If the picker is open, back closes it first and the screen stays; the next back press
		// leaves the screen.
		if (pvOptions != null && pvOptions.isShowing()) {
			pvOptions.dismiss();
		}else{
			super.onBackPressed();
		}
	}
}
