/*
 * Collects a patient's details from the launching intent, lets the doctor pick a department and
 * then an expert through two child screens, and publishes the resulting task to the server as
 * JSON. Creator details come from the locally stored account, and an expert already attached to a
 * passed-in task pre-fills both selections. Submitting posts the task first. Only after the server
 * returns a task id is the second call made with that id. The wait-for-payment screen opens only
 * when that second call returns code 0.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SuBeiDoctorInfoBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiDeparmentBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiPublishTaskBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTask;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.data.SubeiTaskInfoBean;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseSuBeiExpertsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the department result from the doctor result.
	 */
	private int DEPARTMENT_RESULT = 1001;
	private int DOCTOR_RESULT = 1002;
	private TextView tv_department;
	/**
	 * Kept as a field because processLogic reads the same launching intent later, so findViewById
	 * must run before processLogic.
	 */
	private Intent intent;
	private AccountInfo user;
	private SubeiTask subeiTask;
	/**
	 * The last doctor entry with role "expert" found in the incoming task, used only to pre-fill
	 * the selections.
	 */
	private SubeiTask.DoctorsBean savaBean;
	private APIService service;
	private Gson gson;
	/**
	 * JSON body built in onClick and read by pubishTask, so it must be assigned before pubishTask
	 * runs.
	 */
	private String param;
    /**
     * Patient details copied unchanged from intent extras into the published task; any missing
     * extra stays null.
     */
    private String medicalNo;
    private String name;
    private String transfer;
    private String sex;
    private String age;
    private String idCardNo;
    private String patientmobile;
    private String taskid;

	// 创建者信息
	private String creatorId, mobile, accid, creatorName, headImg, creatorDept, creatorDeptName,
			creatorHospital, creatorHospitalName, creatorOfficer;

	private TextView mTvExpertSelected;
	// 选中的科室
	private SubeiDeparmentBean subeiDeparmentBean;
	// 选中的专家信息
	private SuBeiDoctorInfoBean.doctorInfoBean doctorInfoBean;
	// 科室id
	private String depatmentId;
	// 专家id
	private String expert;
	/**
	 * Set together with expert from either the pre-filled task or the doctor picker, and cleared
	 * together when the department changes.
	 */
	private String expertName;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.acitivity_chose_subei_experts);
	}

	@Override
	protected void findViewById() {
		intent = getIntent();
        medicalNo = intent.getStringExtra("medicalNo");
        name = intent.getStringExtra("name");
        sex = intent.getStringExtra("sex");
        age = intent.getStringExtra("age");
        transfer = intent.getStringExtra("transfer");
        idCardNo = intent.getStringExtra("idCardNo");
        patientmobile = intent.getStringExtra("mobile");
        // An empty or absent taskid leaves the task id out of the published JSON.
        taskid = intent.getStringExtra("taskid");
		tv_department = (TextView) this.findViewById(R.id.tv_department);
		this.findViewById(R.id.rl_activity_create_new_task_doctor_selector).setOnClickListener(this);
		findViewById(R.id.bt_back).setOnClickListener(this);
		this.findViewById(R.id.rl_activity_create_new_task_department_selector)
				.setOnClickListener(this);
		this.findViewById(R.id.tv_right).setOnClickListener(this);
		mTvExpertSelected = (TextView) this.findViewById(R.id.tv_expert_name);
	}

	@Override
	protected void setListener() {
		// If no account row matches the current user name, every creator field stays null and is
		// sent that way.
		String userName = MyApplication.getInstance().userName;
		user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, this.mContext);
		if (user != null) {
			creatorId = user.getDoctorid();
			creatorName = user.getTruename();
			creatorDept = user.getDepartmentid();
			creatorDeptName = user.getDepartmentname();
			creatorHospital = user.getHospitalid();
			// Reads the hospital name through the nested hospital object, so it needs that object
			// present on the account.
			creatorHospitalName = user.getHospital().getName();
			creatorOfficer = user.getOfficer();
			headImg = user.getHeadimg();
			mobile = user.getMobile();
		}
		// The account id comes from the cache rather than the database row, so it is set even when
		// user is null.
		accid = DemoCache.getAccount();
	}

	@Override
	protected void processLogic() {
		service = RetrofitManager.getInstance().getService();
		if (intent != null) {
			subeiTask = intent.getParcelableExtra("subeiTask");
			if (subeiTask != null) {
				// Pre-fills department and expert only when the caller passed a task that already
				// has doctors.
				List<SubeiTask.DoctorsBean> doctors = subeiTask.getDoctors();
				if (doctors != null && doctors.size() > 0) {
					for (SubeiTask.DoctorsBean bean : doctors) {
						String role = bean.getRole();
						// No break here, so when several entries are experts the last one wins.
						if (role.equals("expert")) {
							savaBean = bean;
						}
					}
					if (savaBean != null) {
						// A department bean is rebuilt from the stored id and name so the
						// department picker and validation treat it as already chosen.
						subeiDeparmentBean = new SubeiDeparmentBean();
						subeiDeparmentBean.setId(savaBean.getDeptId());
						subeiDeparmentBean.setName(savaBean.getDeptName());
						tv_department.setText(savaBean.getDeptName());
						depatmentId = savaBean.getDeptId();
						expertName = savaBean.getName();
						expert = savaBean.getDoctorId();
						mTvExpertSelected.setText(savaBean.getName());
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bt_back:
			onBackPressed();
			break;
		case R.id.rl_activity_create_new_task_department_selector:
			intent = new Intent(this, SuBeiDepatmentActivity.class);
			// Passes the current selection, which may be null, so the picker can show it.
			intent.putExtra("department", subeiDeparmentBean);
			this.startActivityForResult(intent, DEPARTMENT_RESULT);
			break;
		case R.id.rl_activity_create_new_task_doctor_selector:
			// The doctor list is filtered by department, so a department must be chosen first.
			if (subeiDeparmentBean == null) {
				CommonUtils.showToast(this, this.getString(R.string.please_choose_department));
				return;
			}
			intent = new Intent(this, SubeiDoctorActivity.class);
			intent.putExtra("depatmentId", depatmentId);
			this.startActivityForResult(intent, DOCTOR_RESULT);
			break;
		case R.id.tv_right:
			// 校验后发布任务
			if(subeiDeparmentBean == null){
				CommonUtils.showToast(this, this.getString(R.string.please_choose_department));
				return;
			}
			// A department alone is not enough; an expert id must also be set, and it is cleared
			// whenever the department id changes.
			if (TextUtils.isEmpty(expert)) {
				CommonUtils.showToast(this, this.getString(R.string.select_doctor_name));
				return;
			}
            gson = new Gson();
            SubeiTaskInfoBean taskBean = new SubeiTaskInfoBean();
            // Gson leaves out null fields by default, so with no taskid the JSON has no task id
            // key.
            if(!TextUtils.isEmpty(taskid)){
                taskBean.setTaskId(taskid);
            }
            SubeiTaskInfoBean.CreatorBean creator = new SubeiTaskInfoBean.CreatorBean();
            creator.setAccid(accid);
            creator.setCreatorDept(creatorDept);
            creator.setCreatorDeptName(creatorDeptName);
            creator.setCreatorName(creatorName);
            creator.setCreatorHospital(creatorHospital);
            creator.setCreatorHospitalName(creatorHospitalName);
            creator.setCreatorOfficer(creatorOfficer);
            creator.setHeadImg(headImg);
            creator.setCreatorId(creatorId);
            creator.setMobile(mobile);
            taskBean.setCreator(creator);

            SubeiTaskInfoBean.ExpertInfoBean expertInfoBean = new SubeiTaskInfoBean.ExpertInfoBean();
            expertInfoBean.setExpertId(expert);
            expertInfoBean.setExpertName(expertName);
            expertInfoBean.setDepId(depatmentId);
            // The department name is taken from the selected bean, while the id comes from
            // depatmentId; onActivityResult keeps the two in step.
            expertInfoBean.setDepName(subeiDeparmentBean.getName());
            taskBean.setExpertInfo(expertInfoBean);

            SubeiTaskInfoBean.PatientInfoBean patientInfoBean = new SubeiTaskInfoBean.PatientInfoBean();
            patientInfoBean.setAge(age);
            patientInfoBean.setIdCardNo(idCardNo);
            patientInfoBean.setMedicalNo(medicalNo);
            patientInfoBean.setName(name);
            patientInfoBean.setSex(sex);
            patientInfoBean.setMobile(patientmobile);
            patientInfoBean.setTransfer(transfer);

            taskBean.setPatientInfo(patientInfoBean);
            param = gson.toJson(taskBean);
            pubishTask();
			break;
		default:
			break;
		}
	}

    private void pubishTask() {
        // The loading dialog stays up across both requests. onCompleted here hides it after the
        // publish call, and regpoint's callbacks hide it again.
        showWeiXinLoading();
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // the callbacks can update the UI. HttpResultFunc turns the raw response into the publish
        // result before onNext sees it.
        service.publishSubeiTask(param).subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<>())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SubeiPublishTaskBean>() {

                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        dissWeiXinLoading();
                        // The cancel branch shows the exception message; the sure branch does
                        // nothing, so no retry is made here.
                        HttpExceptionUtil.retrofitException(e, ChooseSuBeiExpertsActivity.this,
                                new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void cancel() {
                                        CommonUtils.showToast(ChooseSuBeiExpertsActivity.this, e.getMessage());
                                    }

                                    @Override
                                    public void sure() {
                                    }
                                });
                    }

                    @Override
                    public void onNext(SubeiPublishTaskBean subeiPublishTaskBean) {
                        // The server-assigned id, not the local taskid field, is sent to regpoint
                        // and then on to the payment screen.
                        String taskId = subeiPublishTaskBean.getTaskId();
                        regpoint(taskId);
                    }
                });
    }

    /**
     * Second step after publishing. Its success moves on to payment, and the loading dialog is
     * hidden in onNext or onError since onCompleted is empty.
     */
    private void regpoint( final String taskid) {

        service.regpoint(taskid).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        dissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, ChooseSuBeiExpertsActivity.this,
                                new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void cancel() {
                                        CommonUtils.showToast(ChooseSuBeiExpertsActivity.this, e.getMessage());
                                    }

                                    @Override
                                    public void sure() {
                                    }
                                });
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        dissWeiXinLoading();
                        int code = responseBase.getCode();
                        // Code 0 is the only success case. The caller gets RESULT_OK and this
                        // screen is replaced by the payment screen for the new task.
                        if(code == 0){
                            setResult(RESULT_OK);
                            Intent intent = new Intent(ChooseSuBeiExpertsActivity.this, SubeiWaitPayActivity.class);
                            intent.putExtra("taskid", taskid);
                            startActivity(intent);
                            finish();
                        }else {
                            // On a non-zero code the server message is shown and the screen still
                            // closes with RESULT_OK, so the caller cannot tell the two outcomes
                            // apart by result code.
                            String msg = responseBase.getMsg();
                            CommonUtils.showToast(ChooseSuBeiExpertsActivity.this,msg);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves every selection as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == DEPARTMENT_RESULT) {
				subeiDeparmentBean = (SubeiDeparmentBean) data.getSerializableExtra("department");
				tv_department.setText(subeiDeparmentBean.getName());
				// The expert is cleared only when the id really changes. For example, if
				// department A with an expert is chosen and A is picked again, the expert is kept;
				// picking B empties it.
				if (!TextUtils.equals(depatmentId, subeiDeparmentBean.getId())) {
					expert = null;
					expertName = null;
					mTvExpertSelected.setText("");
				}
				// Updated after the comparison so the check above still sees the old id.
				depatmentId = subeiDeparmentBean.getId();
			}else if(requestCode == DOCTOR_RESULT){
				doctorInfoBean = (SuBeiDoctorInfoBean.doctorInfoBean) data
						.getSerializableExtra("doctorinfo");
				// A result without doctor info keeps the previous expert.
				if (doctorInfoBean != null) {
					expertName = doctorInfoBean.getName();
					expert = doctorInfoBean.getDoctorId();
					mTvExpertSelected.setText(doctorInfoBean.getName());
				}
			}
		}
	}


}
