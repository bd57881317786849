/*
 * Shows the doctors and experts attached to one remote consultation task, and lets the user add
 * members to the task or remove them. loadViewLayout reads the intent extras. processLogic then
 * starts a chain: refreshUIData fetches the task data, paraseTempData rebuilds the task bean and
 * replaces bean, and getDoctorList fetches the member list and puts either an editable or a
 * read-only adapter on the ListView. New members are picked in another activity through the shared
 * static ConsultActivity.selctedDoctors, read back in onActivityResult, posted to the server, and
 * the list is then fetched again. The static hasSelectDoctor mirrors the latest member list for as
 * long as the activity is alive.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.session.adapter.RemoteEditDoctorsAdapterForFuYou;
import com.netease.nim.uikit.session.adapter.RemoteEditDoctorsAdapterForFuYouNoEdit;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.ExpertopinionBean;
import com.gartaro.mingjiaonline_doctor.db.bean.FuYouDoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.TaskDetail;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseSynergismExpertsActivityForFuYou;
import com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.SelectSynergismMdtGroupActivityForFuYou;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.SelectDoctorDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Screen state is filled in two steps: first from the launching intent, then from the server,
 * whose task data overwrites bean, tasktype and tasktatus before the member list is loaded.
 */
public class RemoteEditDoctorAndExpertListsActivityForFuYou extends BaseActivity {
	private TextView add;
	private RelativeLayout back;
	private ListView mListview;
	private RemoteEditDoctorsAdapterForFuYou mAdapter;
	private RemoteEditDoctorsAdapterForFuYouNoEdit remoteEditDoctorsAdapterForFuYouNoEdit;
	private TextView title;
	private Context mContext;
	private String taskid;
	/**
	 * Replaced by paraseTempData on each task data load. Its role value decides the two role flags
	 * passed to either adapter, so it must be set before getDoctorList builds an adapter.
	 */
	public ImproveTaskDocumentBean bean;
	/**
	 * The member list currently on screen. Each successful getDoctorList replaces it. It is also
	 * used to filter out doctors who are already members and to collect the hospital ids passed to
	 * the pickers.
	 */
	private List<DoctorInfo> mDcDatasandmEXDatas;
	/**
	 * Static copy of the latest member list that other classes can read. It is created in
	 * loadViewLayout and set to null in onDestroy, and getDoctorList only refills it while it is
	 * non-null.
	 */
	public static List<DoctorInfo> hasSelectDoctor;
	/**
	 * Task status taken from the server's task data. It is passed unchanged to whichever adapter
	 * is built.
	 */
	private String tasktatus;
	private String tasktype;
	/**
	 * When true, the read-only adapter is used and the add button is hidden. It comes from the
	 * "isCheck" extra and defaults to false.
	 */
	private boolean isCheck = false;

	/**
	 * Reads the extras. If the parcelable bean is missing or fails to load, taskid comes from the
	 * "taskid" extra instead. tasktype falls back to the "tasktype" extra whenever the bean gives
	 * none or an empty one.
	 */
	@Override
	protected void loadViewLayout() {
		mContext = this;
		setContentView(R.layout.activity_edit_doctors);
		// A fresh list is made on every create, so the copy step in getDoctorList has a target
		// until onDestroy nulls it.
		hasSelectDoctor = new ArrayList<>();
		isCheck = getIntent().getBooleanExtra("isCheck", false);
		try {
			bean = getIntent().getParcelableExtra("ImproveTaskDocumentBean");

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bean != null) {
			taskid = bean.getTaskid();
			tasktype = bean.getTasktype();
		}else{
			taskid =getIntent().getStringExtra("taskid");
		}
		if (TextUtils.isEmpty(tasktype)){
			tasktype = getIntent().getStringExtra("tasktype");
		}

	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.tv_title);
		back = (RelativeLayout) findViewById(R.id.ll_back);
		add = (TextView) findViewById(R.id.tv_add);
		mListview = (ListView) findViewById(R.id.rv_add_participate_doctor);
		title.setText(R.string.participateDoc_title);

	}

	/**
	 * Posts {"taskId": taskid} and maps each FuYouDoctorInfo to a DoctorInfo. Only code 0 is acted
	 * on; an error or a non-zero code leaves both the list and the adapter as they were, and shows
	 * no message.
	 */
	private void getDoctorList() {
		HashMap<String,String> params = new HashMap<>();
		params.put("taskId", taskid);
		JSONObject jsonObject = new JSONObject(params);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
		RetrofitManagerForFuYou.getInstance().getService().getTaskDoctorListFuYou(body)
				.compose(RxSchedulersHelper.applySchedulersImmediately())
				.subscribe(new Subscriber<ResponseBase<List<FuYouDoctorInfo>>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(ResponseBase<List<FuYouDoctorInfo>> doctorsBaseBean) {
						if(doctorsBaseBean.getCode() == 0) {
							List<DoctorInfo> list = new ArrayList<>();
							if (doctorsBaseBean.getData() != null && doctorsBaseBean.getData().size() > 0) {
								for (FuYouDoctorInfo item : doctorsBaseBean.getData()){
									DoctorInfo info = new DoctorInfo();
									info.setAccid(item.getAccId());
									// Several setters get the same source value because different
									// DoctorInfo fields are read in different places.
									// String.valueOf turns a null object into the four-letter text
									// "null".
									info.setDepartmentId(String.valueOf(item.getDepartmentId()));
									info.setDepartmentid(String.valueOf(item.getDepartmentId()));
									info.setDepartmentName(String.valueOf(item.getDepartmentName()));
									info.setDepartment_name(String.valueOf(item.getDepartmentName()));
									info.setDepartment_name_en(String.valueOf(item.getDepartmentName()));
									info.setDoctorid(String.valueOf(item.getDoctorId()));
									info.setExpertOpinion(String.valueOf(item.getExpertOpinion()));
									info.setHospitalId(String.valueOf(item.getHospitalId()));
									info.setHospitalName(String.valueOf(item.getHospitalName()));
									info.setHospitalname(String.valueOf(item.getHospitalName()));
									info.setHospitalname_en(String.valueOf(item.getHospitalName()));
									info.setIntentid(String.valueOf(item.getIntentId()));
									info.setOfficer(String.valueOf(item.getOfficer()));
									info.setOutpatient(String.valueOf(item.getOutpatient()));
									info.setTrueName(item.getTrueName());
									info.setName(item.getHospitalName());
									info.setRole(String.valueOf(item.getUserRole()));
									info.setAvatarUrl(item.getHeadImg());
									info.setOpinionRequired(item.getOpinionRequired());
									list.add(info);
								}
							}
							// An empty or null payload still gives an empty list, so the adapter
							// is rebuilt and the screen is cleared.
							mDcDatasandmEXDatas = list;
							// A new adapter is built on each refresh rather than updating the old
							// one. The two flags are bean.getRole() == 1 and bean.getRole() == 3,
							// so bean must already be set.
							if (!isCheck) {
								mAdapter = new RemoteEditDoctorsAdapterForFuYou(RemoteEditDoctorAndExpertListsActivityForFuYou.this,
										mDcDatasandmEXDatas, bean.getRole() == 1, bean.getRole() == 3, tasktatus, tasktype);
								mListview.setAdapter(mAdapter);

							} else {
								remoteEditDoctorsAdapterForFuYouNoEdit = new RemoteEditDoctorsAdapterForFuYouNoEdit(RemoteEditDoctorAndExpertListsActivityForFuYou.this,
										mDcDatasandmEXDatas, bean.getRole() == 1, bean.getRole() == 3, tasktatus, tasktype);
								mListview.setAdapter(remoteEditDoctorsAdapterForFuYouNoEdit);
							}
							// The null check skips the copy when a response arrives after
							// onDestroy has cleared the static list.
							if (hasSelectDoctor != null) {
								hasSelectDoctor.clear();
								hasSelectDoctor.addAll(mDcDatasandmEXDatas);
							}
						}
					}
				});

	}

	/**
	 * Request codes for startActivityForResult. With RESULT_OK, ADD_DOCTOR_RESULTCODE and
	 * edit_DOCTOR_RESULTCODE close this screen, and NEW_ADD posts the newly picked doctors.
	 */
	public static final int ADD_DOCTOR_RESULTCODE = 0x1001;
	public static final int edit_DOCTOR_RESULTCODE = 0x1002;
	public static final int delete_DOCTOR_ok = 0x1003;
	public static final int delete_DOCTOR_fail = 0x1004;
	public static final int NEW_ADD = 0x1005;
	/**
	 * Wires the add button to a dialog that chooses between picking single doctors and picking a
	 * team, and wires the back view to onBackPressed.
	 */
	@Override
	protected void setListener() {
		setTheme(R.style.ActionSheetStyleIOS7);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared selection list is emptied before a picker opens, so onActivityResult
				// reads only the doctors picked this time.
				if (ConsultActivity.selctedDoctors!=null&&ConsultActivity.selctedDoctors.size()>0){
					ConsultActivity.selctedDoctors.clear();
				}
				new SelectDoctorDialog.Builder(mContext).setListener(new SelectDoctorDialog.OnListener() {
					@Override
					public void onDoctor() {
						Intent intent = new Intent();
						intent.setClass(mContext, ChoseSynergismExpertsActivityForFuYou.class);
						intent.putExtra("tasktype", "35");
						intent.putExtra("selecteddoctors", ConsultActivity.selctedDoctors);
						intent.putExtra("comefrom", "35");
						List<String> hospitalid = new ArrayList<>();//当前已存在的
						// Each hospital is counted once, taking the first member found for it.
						// That member is skipped if its role is "10". For example, members
						// (hospital 5, role 1), (hospital 5, role 3) and (hospital 7, role 10)
						// give ["5"].
						List<DoctorInfo> doctorInfos = RemoteEditDoctorAndExpertListsActivityForFuYou.this.distinctByField(mDcDatasandmEXDatas,"hospitalId");
						for (DoctorInfo info: doctorInfos){
							if (!TextUtils.equals(info.getRole(),"10")) {
								hospitalid.add(info.getHospitalId());
							}
						}
						// The cast works because hospitalid was created as an ArrayList just
						// above.
						intent.putStringArrayListExtra("hospitalid", (ArrayList<String>) hospitalid);
						startActivityForResult(intent, NEW_ADD);
					}

					@Override
					public void onTeam() {
						Intent intent = new Intent();
						intent.setClass(mContext, SelectSynergismMdtGroupActivityForFuYou.class);
						intent.putExtra("selecteddoctors", ConsultActivity.selctedDoctors);
						intent.putExtra("from", "newconsul" );
						List<String> hospitalid = new ArrayList<>();
						List<DoctorInfo> doctorInfos = RemoteEditDoctorAndExpertListsActivityForFuYou.this.distinctByField(mDcDatasandmEXDatas,"hospitalId");
						for (DoctorInfo info: doctorInfos){
							if (!TextUtils.equals(info.getRole(),"10")) {
								hospitalid.add(info.getHospitalId());
							}
						}
						intent.putStringArrayListExtra("hospitalid", (ArrayList<String>) hospitalid);
						startActivityForResult(intent, NEW_ADD);
					}
				}).show();
			}
		});
		// Back
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RemoteEditDoctorAndExpertListsActivityForFuYou.this.onBackPressed();
			}
		});
	}
	/**
	 * Keeps the first item for each distinct value of the named field, in the original order. A
	 * null field value also counts once, since HashSet accepts null. getDeclaredField looks only
	 * at the item's own class and not at its superclasses. If the field is missing or cannot be
	 * read, the exception is caught and the items collected so far are returned. A null or empty
	 * input gives a new empty list. Example: field values 5, 5, 7 keep the first and third items.
	 */
	public static <T> ArrayList<T> distinctByField(List<T> list, String fieldName) {
		if (list == null || list.isEmpty()) {
			return new ArrayList<>();
		}
		ArrayList<T> distinctList = new ArrayList<>();
		Set<Object> seenIds = new HashSet<>();

		try {
			for (T item : list) {
				Field field = item.getClass().getDeclaredField(fieldName);
				field.setAccessible(true); // 设置私有字段可访问
				Object fieldValue = field.get(item);

				if (seenIds.add(fieldValue)) {
					distinctList.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace(); // 处理异常（如字段不存在、类型不匹配等）
		}

		return distinctList;
	}

	/**
	 * Starts the load chain: task data first, then the member list.
	 */
	@Override
	protected void processLogic() {
		refreshUIData();
	}


	/**
	 * Only RESULT_OK is handled; a cancelled picker changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case ADD_DOCTOR_RESULTCODE:
				case edit_DOCTOR_RESULTCODE:
					finish();
					break;
				case NEW_ADD:
					// Works on a copy, so removing entries here leaves
					// ConsultActivity.selctedDoctors untouched.
					ArrayList<DoctorInfo> selctedDoctors = new ArrayList<>();
					selctedDoctors.addAll(ConsultActivity.selctedDoctors);
					// Drops every pick whose accid matches a current member's accid. For example,
					// picks with accids a and b against members with accid a leave only b. equals
					// is called on the pick's accid.
					for (Iterator<DoctorInfo> iterator = selctedDoctors.iterator(); iterator.hasNext(); ) {
						DoctorInfo doctorInfo = iterator.next();
						for (DoctorInfo info:mDcDatasandmEXDatas) {
							if (doctorInfo.getAccid().equals(info.getAccid())){
								iterator.remove();
								break;
							}
						}

					}
							// If every pick is already a member, nothing is posted and the loading
							// indicator never appears.
							if (selctedDoctors != null && selctedDoctors.size() > 0) {
								showWeiXinLoading();  // 显示加载指示器

								// The body is {"taskId": ..., "memberList": [{"doctorId",
								// "doctorName", "opinion": 0}, ...]}, with one entry for each
								// remaining pick.
								HashMap<String, Object> params = new HashMap<>();

								// 构建 memberList 数组
								JSONArray memberList = new JSONArray();
								for (DoctorInfo item : selctedDoctors) {
									JSONObject doctorObj = new JSONObject();
									try {
										doctorObj.put("doctorId", item.getDoctorid());
										doctorObj.put("doctorName", item.getTrueName());
										doctorObj.put("opinion", 0);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									memberList.put(doctorObj);
								}
								params.put("memberList", memberList);

								// 添加顶层参数 taskId
								params.put("taskId", taskid);

								// 转成 RequestBody
								JSONObject jsonBody = new JSONObject(params);
								RequestBody body = RequestBody.create(
										MediaType.parse("application/json"),
										jsonBody.toString()
								);

								// 发起请求
								RetrofitManagerForFuYou.getInstance().getService()
										.addDoctorToTaskFuYou(body)
										.compose(RxSchedulersHelper.applySchedulersImmediately())
										.subscribe(new Subscriber<ResponseBase>() {
											@Override
											public void onCompleted() {
												// 请求完成后清空选中列表
												if (selctedDoctors != null) {
													selctedDoctors.clear();
												}
											}

											@Override
											public void onError(Throwable e) {
												dissWeiXinLoading();  // 隐藏加载指示器

												CommonUtils.showToast(mContext, e.getMessage());  // 显示错误信息

												// 清空选中列表（即使失败也清空）
												if (selctedDoctors != null) {
													selctedDoctors.clear();
												}
											}

											@Override
											public void onNext(ResponseBase baseBean) {
												dissWeiXinLoading();  // 隐藏加载指示器

												if (baseBean.getCode() == 0) {
													// 成功后刷新医生列表
													getDoctorList();
												} else {
													// 显示错误信息
													CommonUtils.showToast(mContext, baseBean.getMsg());
												}

												// 清空选中列表（成功后也清空）
												if (selctedDoctors != null) {
													selctedDoctors.clear();
												}
											}
										});
							}
						break;
			}
		}
	}

	/**
	 * Posts {"taskId": taskid} to load the task data, which paraseTempData turns into the bean
	 * that the member list screen needs.
	 */
	private void refreshUIData() {
		HashMap<String,String> params = new HashMap<>();
		params.put("taskId", taskid);
		JSONObject jsonObject = new JSONObject(params);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
		// Network work runs on the io scheduler and results arrive on the main thread. A null data
		// payload is ignored, so the screen stays empty; an error shows its message.
		RetrofitManagerForFuYou.getInstance().getService().getTaskTempData(body).observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<ResponseBase<TaskDetail>>() {
					@Override
					public void onNext(ResponseBase<TaskDetail> baseBean) {
							if (baseBean.getData() != null) {
								paraseTempData(baseBean.getData());
							}
					}

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						CommonUtils.showToast(mContext, e.getMessage());
					}
				});
	}
	
	/**
	 * Builds a new ImproveTaskDocumentBean from the server's TaskDetail, stores it in bean, takes
	 * tasktype and tasktatus from it, and then loads the member list.
	 */
	private void paraseTempData(TaskDetail bean) {
		ImproveTaskDocumentBean improveTaskDocumentBean = new ImproveTaskDocumentBean();
		improveTaskDocumentBean.setTaskid(bean.getTaskId());
		improveTaskDocumentBean.setTaskstatus(String.valueOf(bean.getStatus()));
		improveTaskDocumentBean.setCanConclusion(bean.getCanConclusion());
		improveTaskDocumentBean.setCanExpertOpinion(bean.getCanExpertOpinion());
		improveTaskDocumentBean.setHospitalMode(bean.getHospitalMode());
		improveTaskDocumentBean.setOpinionsSet(bean.getOpinionsSet());
		improveTaskDocumentBean.setTasktype(String.valueOf(bean.getTaskType()));
		improveTaskDocumentBean.setMedicalNo(bean.getMedicalNo());
		improveTaskDocumentBean.setClinicLevel("远程会诊");
		improveTaskDocumentBean.setGroupname(bean.getGroupName());
		improveTaskDocumentBean.setPatientName(bean.getPatientName());
		improveTaskDocumentBean.setSelfopinion(bean.getCanExpertOpinion());
		improveTaskDocumentBean.setHospital(bean.getHospitalName());
		improveTaskDocumentBean.setConsultationDataUrl(bean.getConsultationDataUrl());
		improveTaskDocumentBean.setAutodata(bean.getAutoData() == 1);
		// Only the first appeal entry is used, and its hospital id becomes the bean's hospital id.
		if (bean.getAppeal() != null && bean.getAppeal().size() > 0) {
			String msg = bean.getAppeal().get(0).getText();
			improveTaskDocumentBean.setHospitalid(String.valueOf(bean.getAppeal().get(0).getHospitalId()));
			improveTaskDocumentBean.setAppeal(msg);
		}
		if (bean.getConclusion() != null && bean.getConclusion().size() > 0) {
			improveTaskDocumentBean.setConclusion(bean.getConclusion().get(0).getText());
		}
		// Set when one of the opinions belongs to the current account. It decides whether the
		// fallback after the loop runs.
		boolean ownOpinionFound = false;
		if (bean.getExpertOpinion() != null && bean.getExpertOpinion().size() > 0) {
			List<ExpertopinionBean> expertopinionDataList = new ArrayList<>();
			List<TaskDetail.ExpertOpinion> list = bean.getExpertOpinion();
			if (list.size() > 0) {
				// The combined text starts with a newline, and each entry reads
				// "department/doctor:  text", with a blank line between entries. Two opinions give
				// "\nDeptA/DocA:  textA\n\nDeptB/DocB:  textB". Without a doctor, an entry is just
				// "department/text".
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("\n");
				for (int i = 0; i < list.size(); i++) {
					ExpertopinionBean item = new ExpertopinionBean();
					TaskDetail.ExpertOpinion bean1 = list.get(i);
					item.setDataid(String.valueOf(bean1.getDataId()));
					item.setDepartname(bean1.getDepartmentName());
					stringBuffer.append(bean1.getDepartmentName());
					stringBuffer.append("/");
					TaskDetail.DoctorItem doctor = bean1.getDoctor();
					if (doctor != null) {
						// The doctor id is compared against the logged-in account id, and equals
						// is called on the doctor id.
						String usr = doctor.getDoctorId();
						// The current account's opinion is stored here. The block after this loop
						// fills these fields with the first opinion only when there is none.
						if (usr.equals(MyApplication.getInstance().accountID)) {
							ownOpinionFound = true;
							improveTaskDocumentBean.setExpertopinionDataid(String.valueOf(bean1.getDataId()));
							improveTaskDocumentBean.setExpertopinion(bean1.getText());
							improveTaskDocumentBean.setSignature(String.valueOf(bean1.getSignature()));
							DoctorInfo bean2 = new DoctorInfo();
							bean2.setTrueName(doctor.getTrueName());
							bean2.setDoctorid(doctor.getDoctorId());
							improveTaskDocumentBean.setExpertopinionDoctorBean(bean2);
							improveTaskDocumentBean.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(bean1.getAddTime() * 1000L));
						}

						item.setDoctorid(doctor.getDoctorId());
						item.setDoctorname(doctor.getTrueName());
						stringBuffer.append(doctor.getTrueName());
						stringBuffer.append(":");
						stringBuffer.append("  ");
					}

					item.setText(bean1.getText());
					stringBuffer.append(bean1.getText());
					if (i != list.size() - 1) {
						stringBuffer.append("\n").append("\n");
					}
					expertopinionDataList.add(item);
				}
				improveTaskDocumentBean.setExpertopinionTotal(stringBuffer.toString());
				improveTaskDocumentBean.setExpertopinionDataList(expertopinionDataList);
			}
		}
		// When the current account has written no opinion, the first opinion's text, id, time,
		// doctor and signature fill the bean's own-opinion fields. getAddTime is multiplied by
		// 1000 before formatting, so it is treated as seconds.
		if (!ownOpinionFound&&bean.getExpertOpinion()!=null&&bean.getExpertOpinion().size()>0){
			TaskDetail.ExpertOpinion bean1 = bean.getExpertOpinion().get(0);
			improveTaskDocumentBean.setExpertopinion(bean1.getText());
			improveTaskDocumentBean.setExpertopinionDataid(String.valueOf(bean1.getDataId()));//专家意见id
			improveTaskDocumentBean.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(bean1.getAddTime() * 1000L));
			TaskDetail.DoctorItem bean2 = bean1.getDoctor();
			if (bean2!=null) {
				DoctorInfo doctorInfo = new DoctorInfo();
				doctorInfo.setTrueName(bean2.getTrueName());
				doctorInfo.setDoctorid(bean2.getDoctorId());
				improveTaskDocumentBean.setExpertopinionDoctorBean(doctorInfo);
			}
			improveTaskDocumentBean.setSignature(String.valueOf(bean1.getSignature()));
		}
		// Each task doctor becomes a DoctorInfo. The entry that matches the current account sets
		// the bean's role and intent id, and those decide the adapter flags and whether the add
		// button is shown.
		if (bean.getDoctors()!=null){
			List<DoctorInfo> docList = new ArrayList<>();
			List<DoctorInfo> expertList = new ArrayList<>();
			List<TaskDetail.DoctorItem> doctorItems = bean.getDoctors();
			List<Integer> effect ;
			for (int i = 0; i < doctorItems.size(); i++) {
				DoctorInfo se = new DoctorInfo();
				TaskDetail.DoctorItem item = doctorItems.get(i);
				String selfid = item.getDoctorId();
				if (selfid.equals(MyApplication.getInstance().accountID)) {
					improveTaskDocumentBean.setRole(item.getUserRole());
					improveTaskDocumentBean.setIntentid(item.getIntentId());
				}
				se.setAccid(item.getAccId());
				se.setHospitalName(item.getHospitalName());
				se.setExpertOpinion(item.getExpertOpinion());
				se.setOpinionRequired(item.getOpinionRequired());
				String trueName = item.getTrueName();
				se.setDoctorid(selfid);
				se.setTrueName(trueName);
				se.setDepartmentName(item.getDepartmentName());
				se.setAvatarUrl(item.getHeadImg());
				String intentid = item.getIntentId();
				// intentid holds either one code or several comma-separated codes. Codes 1, 2 and
				// 4 store this doctor's name and id on the bean as the summary, image and
				// inspection doctor. Code 3 is only added to effect, and other codes are ignored.
				// For example, "1,4" sets the summary and inspection doctors and gives effect [1,
				// 4]. A later doctor with the same code overwrites an earlier one.
				if (!TextUtils.isEmpty(intentid)) {
					effect = new ArrayList<>();
					if (intentid.length() > 1) {
						String[] temps = intentid.split(",");
						for (String s : temps) {
							switch (Integer.valueOf(s)) {
								case 1:
									improveTaskDocumentBean.setSummaryDoctor(trueName);//小结医生
									improveTaskDocumentBean.setSummaryDoctorId(selfid);//小结医生
									effect.add(1);
									break;
								case 2:
									improveTaskDocumentBean.setImageDoctor(trueName);//影像医生
									improveTaskDocumentBean.setImageDoctorId(selfid);//影像医生
									effect.add(2);
									break;
								case 3:
									effect.add(3);
									break;
								case 4:
									improveTaskDocumentBean.setInspectionDoctor(trueName);//检验医生
									improveTaskDocumentBean.setInspectionDoctorId(selfid);//检验医生
									effect.add(4);
									break;
							}
						}
					} else {
						switch (Integer.valueOf(intentid)) {
							case 1:
								improveTaskDocumentBean.setSummaryDoctor(trueName);//小结医生
								improveTaskDocumentBean.setSummaryDoctorId(selfid);//小结医生
								effect.add(1);
								break;
							case 2:
								improveTaskDocumentBean.setImageDoctor(trueName);//影像医生
								improveTaskDocumentBean.setImageDoctorId(selfid);//影像医生
								effect.add(2);
								break;
							case 3:
								effect.add(3);
								break;
							case 4:
								improveTaskDocumentBean.setInspectionDoctor(trueName);//检验医生
								improveTaskDocumentBean.setInspectionDoctorId(selfid);//检验医生
								effect.add(4);
								break;
						}
					}
					se.setEffect(effect);
				}
				// Role 3 records the expert id, and the last such doctor wins. Roles 1 and 2 go to
				// the doctor list, and role 1 also sets the task department. Every other role goes
				// to the expert list.
				int roleId = item.getUserRole();
				se.setRole(roleId + "");
				if (roleId == 3) {
					improveTaskDocumentBean.setExpertId(item.getDoctorId());
				}
				if (roleId == 1) {
					docList.add(se);
					improveTaskDocumentBean.setTaskDepartmentid(String.valueOf(item.getDepartmentId()));
				} else if (roleId == 2) {
					docList.add(se);
				} else {
					expertList.add(se);
				}
			}
			improveTaskDocumentBean.setClinicExpert(expertList);
			improveTaskDocumentBean.setClinicDoctor(docList);
		}

		// Must come before getDoctorList below, because the adapter built in its callback reads
		// bean.getRole().
		this.bean = improveTaskDocumentBean;

		if (improveTaskDocumentBean != null) {
			// The list is reset before the fetch, so it is empty until the response arrives.
			mDcDatasandmEXDatas = new ArrayList<DoctorInfo>();
			tasktype = improveTaskDocumentBean.getTasktype();
			tasktatus = improveTaskDocumentBean.getTaskstatus();
			getDoctorList();
			// The add button is made visible only for role 1 when not in check mode. For other
			// roles its visibility is left as the layout set it.
			if (improveTaskDocumentBean.getRole() == 1) {
				if (isCheck) {
					add.setVisibility(View.GONE);
				} else {
					add.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	@Override
	public void onBackPressed() {
		// The refetch result is set on every exit by back, including the back button.
		setResult(TeamMessageActivity.fresh_ImproveTaskDocumentBean_data);
		super.onBackPressed();
	}

	/**
	 * Returns the task type, which was last replaced when the task data loaded.
	 */
	public String getTasktype() {
		return tasktype;
	}


	/**
	 * Posts taskId, doctorId and the member's role as userRole to remove one member, showing the
	 * loading indicator while it runs. On code 0 it fetches the list again and shows a success
	 * toast; a non-zero code shows the server message. Errors go to HttpExceptionUtil, where
	 * cancel shows the error message and sure does nothing.
	 */
	public void deletDoctor(DoctorInfo doctorInfo) {
		showWeiXinLoading();
		HashMap<String,String> params = new HashMap<>();
		params.put("taskId", taskid);
		params.put("doctorId", doctorInfo.getDoctorid());
		params.put("userRole", doctorInfo.getRole());
		JSONObject jsonObject = new JSONObject(params);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
		RetrofitManagerForFuYou.getInstance().getService().removeDoctorFromTask(body)
				.compose(RxSchedulersHelper.applySchedulersImmediately())
				.subscribe(new Subscriber<ResponseBase>() {
					@Override
					public void onCompleted() {
						dissWeiXinLoading();
					}
					@Override
					public void onError(Throwable e) {
						dissWeiXinLoading();
						HttpExceptionUtil.retrofitException(e, RemoteEditDoctorAndExpertListsActivityForFuYou.this, new HttpExceptionUtil.IReconnect() {
							@Override
							public void sure() {

							}

							@Override
							public void cancel() {
								CommonUtils.showToast(mContext, e.getMessage());
							}
						});
					}
					@Override
					public void onNext(ResponseBase loginResponseBean) {
						dissWeiXinLoading();
								if (loginResponseBean.getCode() == 0) {
									getDoctorList();
									Toast.makeText(mContext, R.string.delete_successful, Toast.LENGTH_SHORT).show();
								} else {
									CommonUtils.showToast(mContext, loginResponseBean.getMsg());
								}
					}
				});
	}
	/**
	 * Clearing the static list lets getDoctorList responses that arrive after the screen closes
	 * skip their copy step.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hasSelectDoctor = null;

	}
}
