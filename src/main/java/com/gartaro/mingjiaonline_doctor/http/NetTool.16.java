package com.gartaro.mingjiaonline_doctor.http;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NetTool {

	// 获取转诊列表
	public void getTransferTasklists(int num,int status,int start,final Handler handler) {
		try {
			String params="&doctorid="+ MyApplication.getInstance().accountID+"&type="+num+"&status="+status+"&start="+start;
			String urlStr = HttpUtil.questDataAsString(NetConstant.GET_DOCTORTASK_LIST, params);
			JSONObject jsonObj = new JSONObject(urlStr);
			if (jsonObj.getString("code").equals("0")) {
				// optString returns the array's text, so an empty array shows here as "[]" and
				// passes. The length check below then handles it.
				if (!TextUtils.isEmpty(jsonObj.optString("data"))) {
					int displayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					if (jsonArray.length() > 0) {
						ArrayList<Task> taskArrayList = new ArrayList<Task>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Task tasklist = new Task();
							// A display language of 1 uses the plain fields. Any other value
							// prefers the "_en" field and falls back to the plain one when the
							// English value is empty.
							if(displayLanguageStr==1){
								tasklist.setPatient_info(jsonObject.optString("patientInfo"));
							}else{
								//获取到拼接的字符串是英文的就取英文的，如果不是有可能接口返回就没有英文需要取中文的给值
								String patient_info_en = jsonObject.optString("patientInfo_en");
								String patient_info = jsonObject.optString("patientInfo");
								String patient_info_ = TextUtils.isEmpty(patient_info_en)?patient_info:patient_info_en;
								tasklist.setPatient_info(patient_info_);
							}
							tasklist.setPatientCaseid(jsonObject.optString("medicalno"));
							String rdepartment = "";
							String mhospital = "";
							if(displayLanguageStr==1){
								rdepartment=jsonObject.optString("rdepartmentname");
								mhospital=jsonObject.optString("rhospitalname");
							}else{
								String rdepartment_en=jsonObject.optString("rdepartmentname_en");
								// This applies the same English-first, plain-field fallback to
								// department and hospital names.
								rdepartment_en = TextUtils.isEmpty(rdepartment_en)?jsonObject.optString("rdepartmentname"):rdepartment_en;
								rdepartment=rdepartment_en;
								String rhospitalname_en=jsonObject.optString("rhospitalname_en");
								rhospitalname_en = TextUtils.isEmpty(rhospitalname_en)?jsonObject.optString("rhospitalname"):rhospitalname_en;
								mhospital=rhospitalname_en;
							}
							tasklist.setCreatDepartmentName(rdepartment);
							tasklist.setCreatDoctorname(jsonObject.optString("rdoctorname"));
							tasklist.setHospitalname(mhospital);
							tasklist.setOrderid(jsonObject.optString("orderid"));
							// Server times are in seconds and are multiplied by 1000 for
							// milliseconds, so 1600000000 becomes 1600000000000. A missing field
							// gives 0 before formatting.
							tasklist.setAddtime(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(jsonObject.optLong("addtime") * 1000));
							int sstatus = jsonObject.optInt("sstatus");
							int rstatus = jsonObject.optInt("rstatus");
							tasklist.setSstatus(sstatus);
							tasklist.setRstatus(rstatus);
							tasklist.setStatus(jsonObject.optInt("status"));
							tasklist.setTr_status_name(jsonObject.optString("statusStr"));
							tasklist.setAstatus(jsonObject.optInt("astatus"));
							tasklist.setAppointment(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(jsonObject.optLong("appointment") * 1000));
							tasklist.setIsface(jsonObject.optInt("isface"));
							// An empty or missing "faceinfo" leaves the face-visit fields unset. A
							// non-object value makes getJSONObject throw.
							if (!TextUtils.isEmpty(jsonObject.optString("faceinfo"))) {
								JSONObject facejsonobj = jsonObject.getJSONObject("faceinfo");
								tasklist.setAppointmentAddress(facejsonobj.optString("address"));
								tasklist.setAppointmentIspay(facejsonobj.optInt("ispay"));
								tasklist.setFaceprice(facejsonobj.optString("faceprice"));
								tasklist.setFaceqrcode(facejsonobj.optString("faceqrcode"));
								long facetime = facejsonobj.optLong("facetime");
								tasklist.setFacetime(StringUtil.getInstance().getTimeString(facetime * 1000));
							}
							tasklist.setIspay(jsonObject.optInt("ispay"));
							tasklist.setQrcode(jsonObject.optString("qrcode"));
							tasklist.setTaskid(jsonObject.optString("taskid"));
							// Every task from this list is tagged with type 5, whatever the server
							// sends.
							tasklist.setTasktype(5);
							tasklist.setBackstatus(jsonObject.optInt("backstatus"));
							tasklist.setCreatDoctorId(jsonObject.optString("rdoctor"));
							tasklist.setTrans_url(jsonObject.optString("trans_url"));
							if (!TextUtils.isEmpty(jsonObject.optString("doctors"))) {
								List<DoctorInfo> doctorinfos = new ArrayList<DoctorInfo>();
								JSONArray doctorsinfos = jsonObject.getJSONArray("doctors");
								for (int j = 0; j < doctorsinfos.length(); j++) {
									DoctorInfo doctorinfo = new DoctorInfo();
									JSONObject doctorinfojsonobj = (JSONObject) doctorsinfos.get(j);
									// Each doctor entry must have a "hospital" object, or
									// getJSONObject throws and the whole list is dropped.
									JSONObject hospitaljsonobj = doctorinfojsonobj.getJSONObject("hospital");
									doctorinfo.setDoctorid(doctorinfojsonobj.optString("doctorid"));
									doctorinfo.setAvatarUrl(doctorinfojsonobj.optString("headimg"));
									doctorinfo.setTrueName(doctorinfojsonobj.optString("truename"));
									doctorinfo.setDepartmentName(hospitaljsonobj.optString("name"));
									int role = doctorinfojsonobj.optInt("role");
									// Role 3 marks the leading expert. Its hospital name follows
									// the display-language rule, while selectExpert always keeps
									// the plain name.
									if(role == 3){
										String doctorid = doctorinfojsonobj.optString("doctorid");
										tasklist.setLeadingExpertId(doctorid);
										tasklist.setLeadingExpertName(doctorinfojsonobj.optString("truename"));
										String names ="";
										if(displayLanguageStr==1){
											names = hospitaljsonobj.optString("name");
										}else{
											String names_en = hospitaljsonobj.optString("name_en");
											names_en = TextUtils.isEmpty(names_en)?hospitaljsonobj.optString("name"):names_en;
											names=names_en;
										}
										tasklist.setLeadingExperthospitalname(names);
										DoctorInfo selectExpert=new DoctorInfo();
										selectExpert.setAvatarUrl(doctorinfojsonobj.optString("headimg"));
										selectExpert.setDoctorid(doctorid);
										selectExpert.setDepartmentName(doctorinfojsonobj.optString("departmentname"));
										selectExpert.setTrueName(doctorinfojsonobj.optString("truename"));
										selectExpert.setHospitalName(hospitaljsonobj.optString("name"));
										selectExpert.setDesc(doctorinfojsonobj.optString("desc"));
										tasklist.setSelectExpert(selectExpert);
									}
									// Role 1 overrides the creator name and department set above
									// from rdoctorname and rdepartmentname. The department here is
									// the plain departmentname, with no English variant.
									if (role == 1) {
										tasklist.setCreatDoctorname(doctorinfojsonobj.optString("truename"));
										tasklist.setCreatDepartmentName(doctorinfojsonobj.optString("departmentname"));
									}
									doctorinfos.add(doctorinfo);
								}
								tasklist.setDoctors(doctorinfos);
							}
							taskArrayList.add(tasklist);
						}
						// A non-empty page is delivered as what 10, with the tasks under the
						// "tasks" key.
						Bundle data = new Bundle();
						data.putParcelableArrayList("tasks", taskArrayList);
						Message message = Message.obtain();
						message.setData(data);
						message.what = 10;
						handler.sendMessage(message);
					}else{
						// An empty result on the first page (start 0) sends 11, and on a later
						// page sends 21. This lets the list tell "no tasks" apart from "no more
						// tasks".
						if(start==0) {
							handler.sendEmptyMessage(11);
						}else{
							handler.sendEmptyMessage(21);
						}
					}
				} else{
					if(start==0) {
						handler.sendEmptyMessage(11);
					}else{
						handler.sendEmptyMessage(21);
					}
				}
			} else {
				Message message = Message.obtain();
				// If "msg" is absent, get throws, and the error message 12 is never sent.
				message.obj = jsonObj.get("msg");
				message.what = 12;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//发起转诊获取转诊详情
	public void getDoctorTaskInfo(String taskid, String doctorid,final Handler handler){
		try {
			String params = "&taskid=" + taskid + "&doctorid=" + doctorid + "&version=2.8.0";
			String returnData = HttpUtil.questDataAsString(NetConstant.getDoctorTaskInfo_URL, params);
			Log.e("url=returnData",returnData);
			JSONObject returnObj = new JSONObject(returnData);
			// Only a "0" code with non-empty data sends a message (what 22). Any other code sends
			// nothing.
			if (returnObj.getString("code").equals("0")) {
				if (!TextUtils.isEmpty(returnObj.optString("data"))) {
					Task myTask = new Task();
					JSONArray jsonArray = returnObj.getJSONArray("data");
					// Only the first element of "data" is used as the task.
					JSONObject dataObj = jsonArray.getJSONObject(0);
					myTask.setTasktypename(dataObj.optString("tasktypename"));
					myTask.setTr_status_name(dataObj.optString("tr_status_name"));
					myTask.setTaskpayprice(dataObj.optString("taskprice"));
					int sstatus = dataObj.optInt("sstatus");
					int rstatus = dataObj.optInt("rstatus");
					String sdoctor = dataObj.optString("sdoctor");
					String rdoctor = dataObj.optString("rdoctor");
					MyApplication application = MyApplication.getInstance();
					// As sender, the task is editable unless sstatus is 2 or 4.
					if (application.accountID.equals(sdoctor)) {
						if (sstatus == 2 || sstatus == 4) {
							myTask.setEdit(false);
						} else {
							myTask.setEdit(true);
						}
					}
					// This check runs after the sender check. If the account is both sdoctor and
					// rdoctor, the receiver rule decides: edit only when rstatus is 2. If the
					// account is neither, setEdit is never called here.
					if (application.accountID.equals(rdoctor)) {
						if (rstatus == 2) {
							myTask.setEdit(true);
						} else {
							myTask.setEdit(false);
						}
					}
					myTask.setSstatus(sstatus);
					myTask.setRstatus(rstatus);
					myTask.setSdoctor(sdoctor);
					myTask.setRdoctor(rdoctor);
					myTask.setShospital(dataObj.optString("shospital"));
					myTask.setRhospital(dataObj.optString("rhospital"));
					myTask.setAppointment(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(dataObj.optLong("appointment") * 1000));
					myTask.setAstatus(dataObj.optInt("astatus"));
					myTask.setTrans_url(dataObj.optString("trans_url"));
					myTask.setPatient_info(dataObj.optString("patient_info"));
					if (!TextUtils.isEmpty(dataObj.optString("roominfo"))) {
						JSONObject roominfo = dataObj.getJSONObject("roominfo");
						GroupJobBean groupbean = new GroupJobBean();
						groupbean.setGroupName(roominfo.optString("name"));
						myTask.setGroupbean(groupbean);
					}
					myTask.setIsface(dataObj.optInt("isface"));
					if (!TextUtils.isEmpty(dataObj.optString("faceinfo"))) {
						JSONObject facejsonobj = dataObj.getJSONObject("faceinfo");
						myTask.setAppointmentAddress(facejsonobj.optString("address"));
						myTask.setAppointmentIspay(facejsonobj.optInt("ispay"));
						myTask.setFaceprice(facejsonobj.optString("faceprice"));
						myTask.setFaceqrcode(facejsonobj.optString("faceqrcode"));
						long facetime = facejsonobj.optLong("facetime") * 1000;
						myTask.setFacetime(StringUtil.getInstance().getTimeString(facetime));
					}
					myTask.setIspay(dataObj.optInt("ispay"));
					myTask.setQrcode(dataObj.optString("qrcode"));
					myTask.setAutodata(dataObj.optInt("autodata"));
					myTask.setTaskid(dataObj.optString("taskid"));
					myTask.setTasktype(dataObj.optInt("tasktype"));
					myTask.setStatus(dataObj.optInt("status"));
					myTask.setExpertlevel(dataObj.optString("expertlevel"));
					myTask.setOrderid(dataObj.optString("orderid"));
					myTask.setPatientage(dataObj.optString("age"));
					myTask.setPatientname(dataObj.optString("name"));
					myTask.setPatientsex(dataObj.optString("sex"));
					myTask.setPatientbirthday(dataObj.optString("birthday"));
					myTask.setPatientCaseid(dataObj.optString("medicalno"));
					myTask.setTid(dataObj.optString("tid"));
					myTask.setHospitalname(dataObj.optString("hospitalname"));
					List<DoctorInfo> doctorinfos = new ArrayList<>();
					JSONArray doctorsinfos = dataObj.getJSONArray("doctors");
					for (int j = 0; j < doctorsinfos.length(); j++) {
						DoctorInfo doctorinfo = new DoctorInfo();
						JSONObject doctorinfojsonobj = (JSONObject) doctorsinfos.get(j);
						JSONObject hospitaljsonobj = doctorinfojsonobj.getJSONObject("hospital");
						doctorinfo.setDoctorid(doctorinfojsonobj.optString("doctorid"));
						doctorinfo.setAvatarUrl(doctorinfojsonobj.optString("headimg"));
						doctorinfo.setTrueName(doctorinfojsonobj.optString("truename"));
						doctorinfo.setDepartmentName(hospitaljsonobj.optString("name"));
						int doctorinfojsonrole = doctorinfojsonobj.optInt("role");
						// In the detail view, the leading expert's hospital name is always the
						// plain name, with no language fallback.
						if (doctorinfojsonrole == 3) {
							String leadingexpertid = doctorinfojsonobj.optString("doctorid");
							myTask.setLeadingExpertId(leadingexpertid);
							myTask.setLeadingExpertName(doctorinfojsonobj.optString("truename"));
							myTask.setLeadingExperthospitalname(hospitaljsonobj.optString("name"));
							DoctorInfo selectExpert=new DoctorInfo();
							selectExpert.setAvatarUrl(doctorinfojsonobj.optString("headimg"));
							selectExpert.setDoctorid(leadingexpertid);
							selectExpert.setDepartmentName(doctorinfojsonobj.optString("departmentname"));
							selectExpert.setTrueName(doctorinfojsonobj.optString("truename"));
							selectExpert.setHospitalName(hospitaljsonobj.optString("name"));
							selectExpert.setDesc(doctorinfojsonobj.optString("desc"));
							myTask.setSelectExpert(selectExpert);
						}
						// Unlike the list parser, this branch also records the creator's id.
						if (doctorinfojsonrole == 1) {
							myTask.setCreatDoctorname(doctorinfojsonobj.optString("truename"));
							myTask.setCreatDepartmentName(doctorinfojsonobj.optString("departmentname"));
							myTask.setCreatDoctorId(doctorinfojsonobj.optString("doctorid"));
						}
						doctorinfo.setRole(doctorinfojsonobj.optString("role"));
						String intentids = doctorinfojsonobj.optString("intentid");
						if (!TextUtils.isEmpty(intentids)) {
							// The -1 limit keeps trailing empty pieces, and the loop below drops
							// them. For example, "3,,5," gives [3, 5]. A non-numeric piece makes
							// parseInt throw, which abandons the whole parse and sends no message.
							List<String> intentidsarray = Arrays.asList(intentids.split(",", -1));
							List<Integer> intentparams = new ArrayList<Integer>(intentidsarray.size());
							for (String s : intentidsarray) {
								if(!TextUtils.isEmpty(s)){
									intentparams.add(Integer.parseInt(s));
								}
							}
							doctorinfo.setIntentidList(intentparams);
						}
						doctorinfos.add(doctorinfo);
					}
					myTask.setDoctors(doctorinfos);
					myTask.setAddtime(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(dataObj.optLong("addtime") * 1000));
					JSONObject self_intent = dataObj.getJSONObject("self_intent");
					String intentid = self_intent.optString("intentid");
					if (!TextUtils.isEmpty(intentid)) {
						// This uses the same split and skip rule as the per-doctor intentid, so
						// "3,,5," gives [3, 5].
						List<String> intentidsarray = Arrays.asList(intentid.split(",", -1));
						List<Integer> intentparams = new ArrayList<Integer>(intentidsarray.size());
						for (String s : intentidsarray) {
							if(!TextUtils.isEmpty(s)){
								intentparams.add(Integer.parseInt(s));
							}
						}
						myTask.setIntentid(intentparams);
					}
					myTask.setRole(self_intent.optString("role"));
					Message message = Message.obtain();
					message.obj = myTask;
					message.what = 22;
					handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			// Parse failures send nothing. This also covers an empty "data" array, where
			// getJSONObject(0) throws, and a missing "doctors" array or "self_intent" object.
			e.printStackTrace();
		}
	}

	/**
	 * 获取群组信息
	 * @param context
	 * @param doctorid
	 * @param roomid
	 * @param handler
	 */
	public void obtainSingleGroup(final Context context, final String doctorid, final String roomid, final Handler handler) {
		// The request runs synchronously on the calling thread. On Android, running it on the main
		// thread throws NetworkOnMainThreadException, so call it from a worker.
		String uri = NetConstant.OBTAIN_DOCTOR_GROUP_JOB;
		BasicHttpParams params = new BasicHttpParams();
		// This limits only connection setup to 10 seconds. Reading the response has no timeout set
		// here.
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		HttpClient httpClient = new DefaultHttpClient(params);
		BasicHttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(uri);
		httpPost.setHeader("version","4.0.30");
		httpPost.setHeader("device","android");
		httpPost.setHeader("client","doctor");
		int realDisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		String language = "zh";
		// A display language of 1 is sent as "zh", and anything else as "en".
		if(realDisplayLanguageStr==1){
			language = "zh";
		}else{
			language = "en";
		}
		httpPost.setHeader("language",language);
		MultipartEntity multipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			multipartEntity.addPart("doctorid", new StringBody(doctorid,
					Charset.forName("UTF-8")));
			multipartEntity.addPart("roomid", new StringBody(roomid,
					Charset.forName("UTF-8")));
			httpPost.setEntity(multipartEntity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			int statusCode = response.getStatusLine().getStatusCode();
			// A non-200 status or an empty body sends no message.
			if (statusCode == 200) {
				String respose = EntityUtils.toString(response.getEntity());
				if (!TextUtils.isEmpty(respose)) {
					JSONObject jsonObject = new JSONObject(respose);
					// One Message object serves all three outcomes, and exactly one of them is
					// sent.
					Message message = Message.obtain();
					if (jsonObject.optString("code").equals("0")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// A successful code with an empty data array sends 20 with the requested
						// roomid, so the caller knows which room was not found.
						if (jsonArray.length() > 0) {
							{
								GroupJobBean bean = new GroupJobBean();
								JSONObject data = jsonArray.getJSONObject(0);
								long addTime = data.optLong("addtime");
								String desc = data.optString("desc");
								String headImg = data.optString("headimg");
								String name = data.optString("name");
								// A missing roomid or status becomes the string "0".
								String roomId = String.valueOf(data.optInt("roomid"));
								String status = String.valueOf(data.optInt("status"));
								bean.setGroupCreateDate(StringUtil.getInstance().getListTimeStringByMyfromat(addTime * 1000));
								bean.setGroupDesc(desc);
								bean.setGroupAvatar(headImg);
								bean.setGroupName(name);
								bean.setRoomId(roomId);
								bean.setStatus(status);
								JSONArray membersArray = data.getJSONArray("members");
								ArrayList<DoctorInfo> members = new ArrayList<>();
								// The member count is the raw array length, including the current
								// account.
								bean.setGroupDoctorNumb(String.valueOf(membersArray.length()));
								for (int j = 0; j < membersArray.length(); j++) {
									DoctorInfo doctorInfo = new DoctorInfo();
									JSONObject memberObj = membersArray.getJSONObject(j);
									doctorInfo.setAreaId(memberObj.optString("areaid"));
									doctorInfo.setDepartmentId(String.valueOf(memberObj.optInt("departmentid")));
									doctorInfo.setDesc(memberObj.optString("desc"));
									String accId = memberObj.optString("accid");
									doctorInfo.setAccid(accId);
									doctorInfo.setHospitalName(memberObj.optString("hospitalname"));
									doctorInfo.setHospitalname_en(memberObj.optString("hospitalname_en"));
									doctorInfo.setGender(memberObj.optString("sex"));
									doctorInfo.setProvinceName(memberObj.optString("province"));
									doctorInfo.setProvince_en(memberObj.optString("province_en"));
									doctorInfo.setCityName(memberObj.optString("city"));
									doctorInfo.setCity_en(memberObj.optString("city_en"));
									doctorInfo.setPhoneNumber(memberObj.optString("mobile"));
									doctorInfo.setDepartmentName(memberObj.optString("departmentname"));
									doctorInfo.setDepartment_name_en(memberObj.optString("departmentname_en"));
									doctorInfo.setDoctorid(String.valueOf(memberObj.optString("doctorid")));
									doctorInfo.setGroupId(String.valueOf(memberObj.optInt("groupid")));
									doctorInfo.setAvatarUrl(memberObj.optString("headimg"));
									doctorInfo.setHospitalId(String.valueOf(memberObj.optInt("hospitalid")));
									doctorInfo.setOfficer(memberObj.optString("officer"));
									doctorInfo.setOfficer_en(memberObj.optString("officer_en"));
									doctorInfo.setTrueName(memberObj.optString("truename"));
									// The current account's entry goes to the front of the member
									// list; every other member keeps server order. On an empty
									// list, add(0, …) and add(…) give the same result, so the size
									// check only skips a redundant insert at index 0.
									if(doctorInfo.getAccid().equals(DemoCache.getAccount())&&members.size()>0){
										members.add(0,doctorInfo);
									}else{
										members.add(doctorInfo);
									}
								}
								//群成员
								bean.setMembers(members);
								//创建人
								DoctorInfo doctorInfo=new DoctorInfo();
								// "creator_doctor_info" is required. If it is absent,
								// getJSONObject throws and the catch block reports the error
								// instead of sending 18.
								JSONObject createrJsonObj = data.getJSONObject("creator_doctor_info");
								String accid=createrJsonObj.optString("accid");
								String areaid=createrJsonObj.optString("areaid");
								String departmentid=String.valueOf(createrJsonObj.optInt("departmentid"));
								String departmentname=createrJsonObj.optString("departmentname");
								String departmentname_en=createrJsonObj.optString("departmentname_en");
								String creatorDesc=createrJsonObj.optString("desc");
								String creatorDoctorid=String.valueOf(createrJsonObj.optString("doctorid"));
								String groupid=String.valueOf(createrJsonObj.optInt("groupid"));
								String headimg=String.valueOf(createrJsonObj.optString("headimg"));
								String hospitalname=String.valueOf(createrJsonObj.optString("hospitalname"));
								String hospitalname_en=createrJsonObj.optString("hospitalname_en");
								String officer=String.valueOf(createrJsonObj.optString("officer"));
								String officer_en=createrJsonObj.optString("officer_en");
								String truename=String.valueOf(createrJsonObj.optString("truename"));

								doctorInfo.setAccid(accid);
								doctorInfo.setAreaId(areaid);
								doctorInfo.setDepartmentId(departmentid);
								doctorInfo.setDepartmentName(departmentname);
								doctorInfo.setDepartment_name_en(departmentname_en);
								doctorInfo.setDesc(creatorDesc);
								doctorInfo.setDoctorid(creatorDoctorid);
								doctorInfo.setGroupId(groupid);
								doctorInfo.setAvatarUrl(headimg);
								doctorInfo.setHospitalName(hospitalname);
								doctorInfo.setHospitalname_en(hospitalname_en);
								doctorInfo.setOfficer(officer);
								doctorInfo.setOfficer_en(officer_en);
								doctorInfo.setTrueName(truename);

								bean.setCreatorDoctorInfo(doctorInfo);
								bean.setMembers(members);
								Bundle data2 = new Bundle();
								data2.putParcelable("singleBean", bean);
								message.obj = data2;
								// Success is what 18, with the bean under "singleBean". The return
								// skips the code after the branches.
								message.what = 18;
								handler.sendMessage(message);
								return;
							}
						} else {
							message.what = 20;
							message.obj = roomid;
							handler.sendMessage(message);
						}
					} else {
						// A non-zero code sends 19 with the server's "msg", which is empty if that
						// field is missing.
						message.what = 19;
						message.obj = jsonObject.optString("msg");
						handler.sendMessage(message);
					}
				}
			}

		} catch (final Exception e) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HttpExceptionUtil.retrofitException(e, context, new HttpExceptionUtil.IReconnect() {
						@Override
						public void sure() {
                        }

						@Override
						public void cancel() {
                        }
					});
				}
			});
		}
	}
}
