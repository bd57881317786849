package com.gartaro.mingjiaonline_doctor.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.netease.nim.uikit.session.module.list.MsgBean;
import com.netease.nim.uikit.session.module.list.MyIMMessage;
import com.netease.nim.uikit.session.viewholder.StatusPicurls;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.CaseInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.SuBeiCaseInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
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
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method here makes a blocking HTTP call and reports only through Handler messages, so none
 * may run on the main thread. Each method uses its own what codes, so a handler must know which
 * call it made.
 */
public class NetTool {
	
	/**
	 * 修改会诊（多学科）
	 * @param doctorId
	 * @param chatRoomId
	 * @param name
	 * @param startDate
	 * @param endDate
	 * @param handler
	 */
	public void editRemoteInfo(String doctorId, String chatRoomId, String name, String startDate, String endDate, Handler handler){
		StringBuilder sb = new StringBuilder();
		sb.append(addParams("doctorid", doctorId));
		sb.append(addParams("chatroomid", chatRoomId));
		sb.append(addParams("name", name));
		sb.append(addParams("startdate", startDate));
		sb.append(addParams("enddate", endDate));
		String paras = sb.toString();
		// An empty reply sends nothing at all. Only a reply that fails to parse produces 14, after
		// 500 ms.
		String returnValue = HttpUtil.questDataAsString(NetConstant.EDIT_REMOTE_INFO, paras);
		if(!TextUtils.isEmpty(returnValue)){
			try {
				JSONObject jsonObject = new JSONObject(returnValue);
				Message msg = Message.obtain();
				// code is compared as the string "0". A reply without code throws here and ends up
				// as 14.
				if (jsonObject.getString("code").equals("0")) {
					// Success here is 17, while editRemoteMember reports success as 12. Both share
					// 13 for server refusal.
					msg.what = 17;
					handler.sendMessage(msg);
				} else {
					msg.obj = jsonObject.optString("msg");
					msg.what = 13;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				handler.sendEmptyMessageDelayed(14, 500);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 修改云会诊成员（多学科）
	 * @param doctorId
	 * @param chatRoomId
	 * @param addMembers
	 * @param removeMembers
	 * @param handler
	 */
	public void editRemoteMember(String doctorId, String chatRoomId, String addMembers, String removeMembers, Handler handler){
		StringBuilder sb = new StringBuilder();
		sb.append(addParams("doctorid", doctorId));
		sb.append(addParams("chatroomid", chatRoomId));
		// Empty member lists are left out entirely, so the server sees no key for them.
		if(!TextUtils.isEmpty(addMembers)){
			sb.append(addParams("addmembers", addMembers));
		}
		if(!TextUtils.isEmpty(removeMembers)){
			sb.append(addParams("removemembers", removeMembers));
		}
		String paras = sb.toString();
		String returnValue = HttpUtil.questDataAsString(NetConstant.EDIT_REMOTE_MEMBER, paras);
		if(!TextUtils.isEmpty(returnValue)){
			try {
				JSONObject jsonObject = new JSONObject(returnValue);
				Message msg = Message.obtain();
				if (jsonObject.getString("code").equals("0")) {
					msg.what = 12;
					handler.sendMessage(msg);
				} else {
					msg.obj = jsonObject.optString("msg");
					msg.what = 13;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				handler.sendEmptyMessageDelayed(14, 500);
				e.printStackTrace();
			}
		}
	}
	
	/***
	 * 创建者添加/删除讨论组成员
	 */
	public void modifyMember(String creator, String roomId, String addMembers, String deleteMembers, Handler handler){
		StringBuilder sb = new StringBuilder();
		sb.append(addParams("creator", creator));
		sb.append(addParams("roomid", roomId));
		boolean isAddMem = false;
		if(!TextUtils.isEmpty(addMembers)){
			isAddMem = true;
			sb.append(addParams("addmembers", addMembers));
		}
		if(!TextUtils.isEmpty(deleteMembers)){
			// 有删除成员时按删除处理
			isAddMem = false;
			sb.append(addParams("removemembers", deleteMembers));
		}
		String paras = sb.toString();
		String returnValue = HttpUtil.questDataAsString(NetConstant.ADD_OR_DELETE_GROUP_MEMBER, paras);
		if(!TextUtils.isEmpty(returnValue)){
			try {
				JSONObject jsonObject = new JSONObject(returnValue);
				Message msg = Message.obtain();
				if (jsonObject.getString("code").equals("0")) {
					msg.what = 1;
					// A delete list overrides an add list, so when both are sent, success reports
					// deleteMembers and not addMembers.
					msg.obj = isAddMem ? addMembers : deleteMembers;
				} else {
					msg.what = 2;
					msg.obj = jsonObject.getString("msg");
				}
				// Success and server refusal are both posted 500 ms late, like the parse-failure
				// message below.
				handler.sendMessageDelayed(msg, 500);
			} catch (JSONException e) {
				// A parse failure reports 3 for an add and 5 for a delete, using the same
				// add-or-delete choice as the success path.
				handler.sendEmptyMessageDelayed(isAddMem ? 3 : 5, 500);
				e.printStackTrace();
			}
		}
	}

	/***
	 * 添加患者信息(苏北)
	 *
	 */
	public void addSuBeiPatientInfo(String taskId, String medicalNo, String patientName, String patientSex, String patientAge,
								Handler handler) {
		HttpParams httpParam = new BasicHttpParams();
		// Only the connect phase is bounded, at 10 000 ms. No read timeout is set on this client.
		HttpConnectionParams.setConnectionTimeout(httpParam, 10000);
		HttpClient httpclient = new DefaultHttpClient(httpParam);
		HttpContext localContext = new BasicHttpContext();
		HttpPost postRequest = new HttpPost(NetConstant.addSuBeiPatientInfo_URL);
		postRequest.setHeader("version", "4.0.30");
		postRequest.setHeader("device", "android");
		postRequest.setHeader("client", "doctor");
		// This endpoint takes the login token as a header. addPatientInfo sends no token and puts
		// doctorid in the form instead.
		postRequest.setHeader("token",DemoCache.getToken());
		// Only a return value of 1 selects "zh". Every other value sends "en".
		postRequest.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
		try {
			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			mpEntity.addPart("taskId", new StringBody(taskId, Charset.forName("UTF-8")));
			mpEntity.addPart("medicalNo", new StringBody(medicalNo, Charset.forName("UTF-8")));
			if (!TextUtils.isEmpty(patientName)) {
				mpEntity.addPart("name",
						new StringBody(patientName, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(patientSex)) {
				mpEntity.addPart("sex",
						new StringBody(patientSex, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(patientAge)) {
				mpEntity.addPart("age",
						new StringBody(patientAge, Charset.forName("UTF-8")));
			}
			postRequest.setEntity(mpEntity);
			HttpResponse resp = httpclient.execute(postRequest, localContext);
			String result = EntityUtils.toString(resp.getEntity());
			// The body is read before the status is checked. A non-200 status reports 13 and never
			// parses it.
			if (resp.getStatusLine().getStatusCode() == 200) {
				JSONObject job = new JSONObject(result);
				if (job.getString("code").equals("0")) {
					Message msg = Message.obtain();
					msg.what = 4100;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.obj = job.optString("msg");
					msg.what = 4101;
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(13);
			}
		} catch (JSONException e) {
			// A message fresh from obtain() has what 0, so a parse failure reaches the handler as
			// what 0 with no obj.
			Message msg = Message.obtain();
			handler.sendMessage(msg);
		} catch (IOException e) {
			// An I/O failure is only printed, and the handler gets no message.
			e.printStackTrace();
		}

	}


	/***
	 * 添加患者信息(会诊、转诊页面)
	 * @param context
	 */
	public void addPatientInfo(final Context context, String taskId, String medicalNo, String patientName, String patientSex, String patientAge,
							   final Handler handler) {
		HttpParams httpParam = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParam, 10000);
		HttpClient httpclient = new DefaultHttpClient(httpParam);
		HttpContext localContext = new BasicHttpContext();
		HttpPost postRequest = new HttpPost(NetConstant.addPatientInfo_URL);
		postRequest.setHeader("version", "4.0.30");
		postRequest.setHeader("device", "android");
		postRequest.setHeader("client", "doctor");
		postRequest.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
		try {
			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			mpEntity.addPart("taskid", new StringBody(taskId, Charset.forName("UTF-8")));
			mpEntity.addPart("medicalno", new StringBody(medicalNo, Charset.forName("UTF-8")));
			mpEntity.addPart("doctorid",
					new StringBody(MyApplication.getInstance().accountID, Charset.forName("UTF-8")));
			if (!TextUtils.isEmpty(patientName)) {
				mpEntity.addPart("name",
						new StringBody(patientName, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(patientSex)) {
				mpEntity.addPart("sex",
						new StringBody(patientSex, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(patientAge)) {
				mpEntity.addPart("age",
						new StringBody(patientAge, Charset.forName("UTF-8")));
			}
			postRequest.setEntity(mpEntity);
			HttpResponse resp = httpclient.execute(postRequest, localContext);
			String result = EntityUtils.toString(resp.getEntity());
			if (resp.getStatusLine().getStatusCode() == 200) {
				JSONObject job = new JSONObject(result);
				if (job.getString("code").equals("0")) {
					Message msg = Message.obtain();
					msg.what = 4100;
					handler.sendMessage(msg);
				} else if(job.getString("code").equals("8801")){
					Message msg = Message.obtain();
					msg.what = 4102;
					handler.sendMessage(msg);
				}else if(job.getString("code").equals("8802")){
					// 此分支的异常只打印，不走统一异常处理
					try {
						Message msg = Message.obtain();
						msg.what = 4103;
						// getString throws if "msg" is missing. The local catch only prints it, so
						// the handler then gets no message at all.
						msg.obj = job.getString("msg");
						handler.sendMessage(msg);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					Message msg = Message.obtain();
					msg.obj = job.optString("msg");
					msg.what = 4101;
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(13);
			}
		} catch (Exception e) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HttpExceptionUtil.retrofitException(e, context, new HttpExceptionUtil.IReconnect() {
						// Both reconnect choices are empty, so the dialog's buttons only close it.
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


	/***
	 * 添加患者信息（转诊页面）
	 * @param context
	 */
	public void addPatientInfoForWeb(final Context context, String taskId, String medicalNo, String patientName, String patientSex, String patientAge,
									 final Handler handler){
		try{
			// The query starts with '&', and only non-empty values are appended. Values go in
			// exactly as given.
			String paras = "&doctorid="
					+ MyApplication.getInstance().accountID;
			if (!TextUtils.isEmpty(taskId)) {
				paras += "&taskid=" + taskId;
			}
			if (!TextUtils.isEmpty(medicalNo)) {
				paras += "&medicalno=" + medicalNo;
			}
			if (!TextUtils.isEmpty(patientName)) {
				paras += "&name=" + patientName;
			}
			if (!TextUtils.isEmpty(patientSex)) {
				paras += "&sex=" + patientSex;
			}
			if (!TextUtils.isEmpty(patientAge)) {
				paras += "&age=" + patientAge;
			}
			String returnData= HttpUtil.questDataAsString(NetConstant.ADD_PATIENT_INFO_FOR_TRANSFER, paras);
			// An empty or null reply throws here and goes to the shared exception handler below.
			JSONObject job = new JSONObject(returnData);
			if (job.getString("code").equals("0")) {
				Message msg = Message.obtain();
				msg.what = 4100;
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.obj = job.optString("msg");
				msg.what = 4101;
				handler.sendMessage(msg);
			}
		}catch (Exception e) {
			((Activity)context).runOnUiThread(new Runnable() {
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

	/***
	 * 查询苏北患者信息是否存在
	 */
	public void checkSuBeiCaseInfoIsExist(String caseNo, String hospitalId,
									  final Handler handler) {
		try {
			String params = "&medicalNo=" + caseNo+ "&hospitalId=" + hospitalId ;
			String returnData = HttpUtil.questDataAsString_subei(NetConstant.getSuBeiPatientMedicalInfo_url, params);
			Log.d("NetTool", "returnData=checkSuBeiCaseInfoIsExist"+returnData);
			JSONObject job = new JSONObject(returnData);
			if (job.getString("code").equals("0")) {
				// A missing data key gives an empty string, which reports 4099 (not found). 4097
				// carries the record and 4098 is a server refusal.
				if(!TextUtils.isEmpty(job.optString("data"))){
					SuBeiCaseInfo caseInfo = null;
					JSONObject data = job.getJSONObject("data");
					caseInfo = new SuBeiCaseInfo();
					caseInfo.setHospitalId(data.optString("hospitalId"));
					caseInfo.setMedicalNO(data.optString("medicalNO"));
					caseInfo.setName(data.optString("name"));
					caseInfo.setSex(data.optString("sex"));
					caseInfo.setAge(data.optString("age"));
					caseInfo.setMobile(data.optString("mobile"));
					caseInfo.setIdcard(data.optString("idCardNo"));
					Message msg = Message.obtain();
					msg.obj = caseInfo;
					msg.what = 4097;
					handler.sendMessage(msg);
				}else{//data为空说明不存在
					handler.sendEmptyMessage(4099);
				}
			} else {
				Message msg = Message.obtain();
				msg.obj = job.optString("msg");
				msg.what = 4098;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 查询病例信息是否存在
	 * @param context
	 */
	public void checkCaseInfoIsExist(final Context context, String caseNo, String hospitalId,
									  final Handler handler) {
		try {
			String params = "&medicalno=" + caseNo+ "&hospitalid=" + hospitalId ;
			String returnData = HttpUtil.questDataAsString(NetConstant.getPatientMedicalInfo_url, params);
			JSONObject job = new JSONObject(returnData);
			if (job.getString("code").equals("0")) {
				if(!TextUtils.isEmpty(job.optString("data"))){
					CaseInfo caseInfo = null;
					JSONObject data = job.getJSONObject("data");
					caseInfo = new CaseInfo();
					// addtime and bindtime arrive in seconds and are scaled to milliseconds before
					// formatting, e.g. 1 700 000 000 s becomes 1 700 000 000 000 ms.
					caseInfo.setAddtime(StringUtil.getInstance().getListTimeStringByMyfromat(data.optLong("addtime") * 1000));//登记时间
					caseInfo.setBindtime(StringUtil
							.getInstance().getListTimeStringByMyfromat(data.optLong("bindtime") * 1000));
					caseInfo.setBirthday(data.optString("birthday"));
					caseInfo.setHospitalid(data.optString("hospitalid"));
					caseInfo.setHospitalname(data.optString("hospitalname"));
					caseInfo.setMedicalid(data.optString("medicalid"));
					caseInfo.setMedicalno(data.optString("medicalno"));
					caseInfo.setName(data.optString("name"));
					caseInfo.setPatientid(data.optString("patientid"));
					caseInfo.setSex(data.optString("sex"));
					caseInfo.setAge(data.optString("age"));
					Message msg = Message.obtain();
					msg.obj = caseInfo;
					msg.what = 4097;
					handler.sendMessage(msg);
				}else{//data为空说明不存在
					handler.sendEmptyMessage(4099);
				}
			} else {
				Message msg = Message.obtain();
				msg.obj = job.optString("msg");
				msg.what = 4098;
				handler.sendMessage(msg);
			}
		}catch (Exception e) {
			((Activity)context).runOnUiThread(new Runnable() {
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

	/***
	 * 创建转诊任务,分院
	 * @param direction
	 * @param remoteHospital
	 * @param remoteDepartment
	 * @param remoteDoctor
	 * @param taskId
	 * @param medicalNo
	 * @param name
	 * @param sex
	 * @param age
	 * @param editType
	 *            0 对应消息12/13，1 对应消息15/16
	 */
	public void createTaskNew(String direction, String remoteHospital,
							  String remoteDepartment, String remoteDoctor, String origin,
							  String taskId, String medicalNo, String name, String sex, String age, int editType,
							  Handler handler) {
		try {
			// Every field is always sent. Concatenating a null argument puts the text "null" in
			// the query.
			String params = "doctorid=" + MyApplication.getInstance().accountID + "&direction=" + direction
					+ "&rhospital=" + remoteHospital + "&rdepartment="
					+ remoteDepartment + "&rdoctor=" + remoteDoctor + "&origin=" + origin + "&taskid="
					+ taskId + "&medicalno=" + medicalNo + "&name=" + name
					+ "&sex=" + sex + "&age=" + age;
			String returnData = HttpUtil
					.questDataAsString(NetConstant.createTransferTask_URL, params);
			JSONObject job = new JSONObject(returnData);
			if (job.getString("code").equals("0")) {
				JSONObject data = job.getJSONObject("data");
				Task task = new Task();
				// Every task built here is type 5 and marked editable.
				task.setTasktype(5);
				task.setTaskid(data.optString("taskid"));
				task.setTrans_url(data.optString("trans_url"));
				task.setEdit(true);
				Message msg = Message.obtain();
				// An editType other than 0 or 1 leaves what at 0, for success as well as failure.
				if (editType == 0) {
					msg.what = 12;
				} else if (editType == 1) {
					msg.what = 15;
				}
				msg.obj = task;
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				if (editType == 0) {
					msg.what = 13;
				} else if (editType == 1) {
					msg.what = 16;
				}
				msg.obj = job.optString("msg");
				handler.sendMessage(msg);
			}

		} catch (JSONException e) {
			// A parse failure sends what 0 with no obj, which is the same what as an unrecognised
			// editType.
			Message msg = Message.obtain();
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/***
	 * 删除任务待操作的数据
	 * @param taskId
	 * @param doctorId
	 * @param dataid
	 * @param type
	 * @param handler
	 */
	public void deleteTaskData(String taskId, String doctorId, String dataid, String type,
							   Handler handler) {
		try {
			String params = "taskid=" + taskId + "&doctorid=" + doctorId + "&dataid=" + dataid +"&type=" + type;
			String returnData = HttpUtil
					.questDataAsString(NetConstant.deleteTaskData_URL, params);
			JSONObject job = new JSONObject(returnData);
			if (job.getString("code").equals("0")) {
				Message msg = Message.obtain();
				msg.what = 77;
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = 78;
				msg.obj = job.optString("msg");
				handler.sendMessage(msg);
			}

		} catch (JSONException e) {
			Message msg = Message.obtain();
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/***
	 * 获取聊天记录
	 */
	public void  getChatLogList(String tid, int start, Handler handler) {
		try {
			String paras = "&tid=" + tid + "&start=" + start;
			Log.d("NetTool", "getChatLogList="+NetConstant.getChatLogList_URL + paras);
			String returnData = HttpUtil.questDataAsString(NetConstant.getChatLogList_URL, paras);
			JSONObject job = new JSONObject(returnData);
			if (job.getString("code").equals("0")) {
				List<MyIMMessage> messages = new ArrayList<>();
				if(start==0){
					// ImageViewList is static and shared, and only a first load (start 0) empties
					// it. Later pages keep adding to what is already there.
					StatusPicurls.ImageViewList.clear();//从头加载时清空图片集合
				}
				if(!TextUtils.isEmpty(job.optString("data"))){
					JSONArray data = job.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						MsgBean msgBean = new MsgBean();
						JSONObject jsonObject = (JSONObject) data.get(i);
						msgBean.setBody(jsonObject.optString("body"));
						msgBean.setCreattime(jsonObject.optLong("creattime"));
						msgBean.setFrom(jsonObject.optString("from"));
						msgBean.setLogid(jsonObject.optString("logid"));
						msgBean.setMedia_url(jsonObject.optString("media_url"));
						msgBean.setMsgid(jsonObject.optString("msgid"));
						msgBean.setSendtime(jsonObject.optLong("sendtime"));
						msgBean.setTid(jsonObject.optString("tid"));
						msgBean.setType(jsonObject.optInt("type"));
						msgBean.setExt(jsonObject.optString("ext"));
						// 数据填充进消息中
						MyIMMessage message = new MyIMMessage(msgBean);
						messages.add(message);
						// This is the body field, not ext. It is parsed as JSON only so a type-1
						// message can yield its image url.
						String ext = jsonObject.optString("body");
						JSONObject object = null;
						try {
							object = new JSONObject(ext);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Only type 1 entries add to the image list.
						if (jsonObject.optInt("type") == 1) {
							String url = object.optString("url");
							if (!TextUtils.isEmpty(url)) {
								// 将接收到的图片地址添加到集合
								StatusPicurls.ImageViewList.add(0, url);
							}
						}
					}
				}
				Message msg = Message.obtain();
				// Success is reported as 1 even when data is empty, with an empty list.
				msg.what = 1;
				msg.obj = messages;
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.obj = job.optString("msg");
				msg.what = 4102;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取苏北聊天记录
	 */
	public void  getsubeiChatLogList(String tid, int page, Handler handler) {
		try {
			// The page size is fixed at 20.
			String paras = "&tid=" + tid + "&page=" + page+"&size="+20;
			Log.d("NetTool", "getChatLogList="+NetConstant.getChatLogList_URL_subei + paras);
			String returnData = HttpUtil.questDataAsString_subei(NetConstant.getChatLogList_URL_subei, paras);
			JSONObject job = new JSONObject(returnData);
			if (job.getString("code").equals("0")) {
				List<MyIMMessage> messages = new ArrayList<>();
				if(page==1){
					// Pages here are 1-based, so page 1 plays the role that start 0 plays in
					// getChatLogList and clears the shared image list.
					StatusPicurls.ImageViewList.clear();//从第一页加载时清空图片集合
				}
				if(!TextUtils.isEmpty(job.optString("data"))){
					// The paged reply nests its messages under data.list instead of data.
					JSONObject data = job.optJSONObject("data");
					JSONArray list = data.optJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						MsgBean msgBean = new MsgBean();
						JSONObject jsonObject = (JSONObject) list.get(i);
						msgBean.setBody(jsonObject.optString("body"));
						msgBean.setCreattime(jsonObject.optLong("creattime"));
						msgBean.setFrom(jsonObject.optString("from"));
						msgBean.setLogid(jsonObject.optString("logid"));
						msgBean.setMedia_url(jsonObject.optString("media_url"));
						msgBean.setMsgid(jsonObject.optString("msgid"));
						msgBean.setSendtime(jsonObject.optLong("sendtime"));
						msgBean.setTid(jsonObject.optString("tid"));
						msgBean.setType(jsonObject.optInt("type"));
						msgBean.setExt(jsonObject.optString("ext"));
						// 数据填充进消息中
						MyIMMessage message = new MyIMMessage(msgBean);
						messages.add(message);
						String ext = jsonObject.optString("body");
						JSONObject object = null;
						try {
							object = new JSONObject(ext);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsonObject.optInt("type") == 1) {
							String url = object.optString("url");
							if (!TextUtils.isEmpty(url)) {
								// 将接收到的图片地址添加到集合
								StatusPicurls.ImageViewList.add(0, url);
							}
						}
					}
				}
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = messages;
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.obj = job.optString("msg");
				msg.what = 4102;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
