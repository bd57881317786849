package com.gartaro.mingjiaonline_doctor.http;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.db.bean.HelpHospital;
import com.gartaro.mingjiaonline_doctor.db.bean.OrderDetail;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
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
 * Fetches server data for the doctor client and hands each result to a Handler supplied by the
 * caller. Every method blocks on network I/O on the calling thread, so call them from a worker
 * thread. Exceptions are printed and swallowed, so after a failure the handler may receive nothing
 * at all.
 */
public class NetTool {
	
	/**
	 * Loads one consultation order. Replies with what 2 and an OrderDetail when code is "0" and
	 * data is non-empty, or with what 3 and the server's msg for any other code. A "0" code with
	 * empty data sends no message.
	 */
	public void getConsuitInfoData(String orderId, Handler handler) {
		try {
			String params = "&orderId=" + orderId + "&doctorId=" + MyApplication.getInstance().accountID;
			String str = HttpUtil.questDataAsString(NetConstant.getOrderDetailToDoctorSide_URL,params);
			Log.i("setCallStatus","返回="+str);
			JSONObject json = new JSONObject(str);
			if (json.getString("code").equals("0")) {
				String data = json.optString("data");
				if (!TextUtils.isEmpty(data)) {
					JSONObject dataObj = new JSONObject(data);
					OrderDetail orderDetail = new OrderDetail();
					
					// A comma-separated field becomes a list, so "a.jpg,b.jpg" gives two entries.
					// String.split drops trailing empties, so "a.jpg," gives one entry. The list
					// is left unset when the field is empty or missing.
					String registerVoucher = dataObj.optString("registerVoucher");
					if (!TextUtils.isEmpty(registerVoucher)) {
						ArrayList<String> REGISTER_VOUCHERS =new ArrayList<String>();
						Collections.addAll(REGISTER_VOUCHERS, registerVoucher.split(","));
						orderDetail.setRegisterVoucher(REGISTER_VOUCHERS);
					}
					
					String picUrl = dataObj.optString("picUrl");
					if (!TextUtils.isEmpty(picUrl)) {
						ArrayList<String> PICURLS =new ArrayList<String>();
						Collections.addAll(PICURLS, picUrl.split(","));
						orderDetail.setPicUrl(PICURLS);
					}
					
					orderDetail.setAge(optString(dataObj,"age"));
					orderDetail.setOrderId(optString(dataObj,"orderId"));
					orderDetail.setUserName(optString(dataObj,"userName"));
					orderDetail.setSex(optString(dataObj,"sex"));
					orderDetail.setComment(optString(dataObj,"comment"));
					// optInt yields 0 when remainTime, audioPay or videoPay is missing or not
					// numeric, so a real 0 cannot be told apart from an absent value.
					orderDetail.setRemainTime(dataObj.optInt("remainTime"));
					orderDetail.setOrderProcessStatus(optString(dataObj,"orderProcessStatus"));
					orderDetail.setAudioPay(dataObj.optInt("audioPay"));
					orderDetail.setVideoPay(dataObj.optInt("videoPay"));
					orderDetail.setPastHistory(optString(dataObj,"pastHistory"));
					orderDetail.setFamilyHistory(optString(dataObj,"familyHistory"));
					orderDetail.setAllergyHistory(optString(dataObj,"allergyHistory"));
					orderDetail.setDrugHistory(optString(dataObj,"drugHistory"));
					orderDetail.setVisitTime(optString(dataObj,"visitTime"));
					Message msg = Message.obtain();
					msg.obj = orderDetail;
					msg.what = 2;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = json.optString("msg");
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取呼入帮诊的医院
	 * @param handler
	 */
	public void getHelpHospital(String hospitalId, String doctorId, Context context, Handler handler) {
		// Replies with what 4118 and the "uphos" and "downhos" lists only for HTTP 200 with code
		// "0". Any other status or code sends nothing.
		String url = NetConstant.GET_HELP_HOSPITAL_URL;
		HttpParams httpParameters = new BasicHttpParams();
		// Only the connect timeout is set, at 10 * 1000 ms = 10 s. The read timeout keeps the
		// client's default.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("version", "4.0.30");
		httpPost.setHeader("device", "android");
		httpPost.setHeader("client", "doctor");
		int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		// Language 1 maps to the "zh" header. Every other value falls back to "en".
		if (language == 1) {
			httpPost.setHeader("language", "zh");
		} else {
			httpPost.setHeader("language", "en");
		}
		try {
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("hospitalid", new StringBody(hospitalId,Charset.forName("UTF-8")));
			entity.addPart("doctorid", new StringBody(doctorId,Charset.forName("UTF-8")));
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			if (response.getStatusLine().getStatusCode() == 200) {
				String resultStr = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(resultStr);
				if (object.getString("code").equals("0")) {
					JSONObject dataObj = object.getJSONObject("data");
					List<HelpHospital> upbeans = new ArrayList<HelpHospital>();
					List<HelpHospital> downbeans = new ArrayList<HelpHospital>();
					// optString returns "" when "up" is absent, so a missing list is skipped. If
					// the value is present but is not an array, getJSONArray throws and the whole
					// reply is dropped.
					if (!TextUtils.isEmpty(dataObj.optString("up"))) {
						JSONArray upArr = dataObj.getJSONArray("up");
						for (int i = 0; i < upArr.length(); i++) {
							HelpHospital hospital = new HelpHospital();
							JSONObject objItem = upArr.getJSONObject(i);
							hospital.setDesc(objItem.optString("desc"));
							hospital.setHospitalName(objItem.optString("name"));
							hospital.setExpertCount(objItem.optString("expert"));
							hospital.setRegisterDoctorCount(objItem.optString("total"));
							hospital.setHospitalType("up");
							hospital.setListorder(objItem.optInt("listorder"));
							String item_name="";
							if (language == 1) {
								item_name = objItem.optString("name");
							} else {
								// Outside language 1 the English name is preferred. It falls back
								// to "name" when "name_en" is empty or absent.
								String name_en = objItem.optString("name_en");
								if (TextUtils.isEmpty(name_en)) {
									item_name = objItem.optString("name");
								} else {
									item_name = name_en;
								}
								
								
							}
							hospital.setItemName(item_name);
							hospital.setItemId(objItem.optString("hospitalid"));
							upbeans.add(hospital);
						}
					}
					if (!TextUtils.isEmpty(dataObj.optString("down"))) {
						JSONArray downArr = dataObj.getJSONArray("down");
						for (int i = 0; i < downArr.length(); i++) {
							HelpHospital hospital = new HelpHospital();
							JSONObject objItem = downArr.getJSONObject(i);
							hospital.setDesc(objItem.optString("desc"));
							hospital.setHospitalName(objItem.optString("name"));
							hospital.setExpertCount(objItem.optString("expert"));
							hospital.setRegisterDoctorCount(objItem.optString("total"));
							hospital.setHospitalType("down");
							hospital.setListorder(objItem.optInt("listorder"));
							String item_name="";
							if (language == 1) {
								item_name = objItem.optString("name");
							} else {
								String name_en = objItem.optString("name_en");
								if (TextUtils.isEmpty(name_en)) {
									item_name = objItem.optString("name");
								} else {
									item_name = name_en;
								}
							}
							hospital.setItemName(item_name);
							hospital.setItemId(objItem.optString("hospitalid"));
							downbeans.add(hospital);
						}
					}
					Message msg = Message.obtain();
					Bundle bundle = new Bundle();
					// The cast holds because both lists were created as ArrayList. Changing their
					// declared construction would fail here at runtime.
					bundle.putParcelableArrayList("uphos", (ArrayList<? extends Parcelable>) upbeans);
					bundle.putParcelableArrayList("downhos", (ArrayList<? extends Parcelable>) downbeans);
					msg.setData(bundle);
					// The coordination lookups also reply with 4118, but under the key "allhos". A
					// handler shared between them must tell the replies apart by bundle key.
					msg.what = 4118;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取申请协作的医院
	 * @param handler
	 */
	public void getCoordinationHospital(String roomid, String doctorId, Handler handler) {
		// The room id is sent as the form field "taskid". An empty "data" array sends no message,
		// so the caller sees the same silence as on failure.
		String url = NetConstant.GET_getCoordinationHospital;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("version", "4.0.30");
		httpPost.setHeader("device", "android");
		httpPost.setHeader("client", "doctor");
		int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		if (language == 1) {
			httpPost.setHeader("language", "zh");
		}else {
			httpPost.setHeader("language", "en");
		}
		try {
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("doctorid", new StringBody(doctorId,Charset.forName("UTF-8")));
			entity.addPart("taskid", new StringBody(roomid,Charset.forName("UTF-8")));
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			if (response.getStatusLine().getStatusCode() == 200) {
				String resultStr = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(resultStr);
				if (object.getString("code").equals("0")) {
					JSONArray dataObj = object.getJSONArray("data");
					if (dataObj.length() > 0) {
						List<HelpHospital> upbeans = new ArrayList<HelpHospital>();
						for (int i = 0; i < dataObj.length(); i++) {
							HelpHospital hospital = new HelpHospital();
							JSONObject objItem = dataObj.getJSONObject(i);
							String item_name="";
							if (language == 1) {
								item_name = objItem.optString("name");
							} else {
								// This endpoint spells the English key "nameEn", unlike the
								// "name_en" read in getHelpHospital.
								String name_en = objItem.optString("nameEn");
								if (TextUtils.isEmpty(name_en)) {
									item_name = objItem.optString("name");
								}else {
									item_name = name_en;
								}
								
								
							}
							hospital.setItemName(item_name);
							hospital.setItemId(objItem.optString("hospitalid"));
							hospital.setListorder(objItem.optInt("listorder"));
							upbeans.add(hospital);
						}
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("allhos", (ArrayList<? extends Parcelable>) upbeans);
						msg.setData(bundle);
						msg.what = 4118;
						handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取申请协作的医院
	 * @param handler
	 */
	public void getCoordinationHospitalfornanjing(String roomid, String doctorId, Handler handler) {
		// The request, parsing and reply match getCoordinationHospital; only the endpoint URL
		// differs.
		String url = NetConstant.GET_getCoordinationHospital_nanjing;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("version", "4.0.30");
		httpPost.setHeader("device", "android");
		httpPost.setHeader("client", "doctor");
		int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		if (language == 1) {
			httpPost.setHeader("language", "zh");
		}else {
			httpPost.setHeader("language", "en");
		}
		try {
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("doctorid", new StringBody(doctorId,Charset.forName("UTF-8")));
			entity.addPart("taskid", new StringBody(roomid,Charset.forName("UTF-8")));
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			if (response.getStatusLine().getStatusCode() == 200) {
				String resultStr = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(resultStr);
				if (object.getString("code").equals("0")) {
					JSONArray dataObj = object.getJSONArray("data");
					if (dataObj.length() > 0) {
						List<HelpHospital> upbeans = new ArrayList<HelpHospital>();
						for (int i = 0; i < dataObj.length(); i++) {
							HelpHospital hospital = new HelpHospital();
							JSONObject objItem = dataObj.getJSONObject(i);
							String item_name="";
							if (language == 1) {
								item_name = objItem.optString("name");
							} else {
								String name_en = objItem.optString("nameEn");
								if (TextUtils.isEmpty(name_en)) {
									item_name = objItem.optString("name");
								}else {
									item_name = name_en;
								}
								
								
							}
							hospital.setItemName(item_name);
							hospital.setItemId(objItem.optString("hospitalid"));
							hospital.setListorder(objItem.optInt("listorder"));
							upbeans.add(hospital);
						}
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("allhos", (ArrayList<? extends Parcelable>) upbeans);
						msg.setData(bundle);
						msg.what = 4118;
						handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取医院工作室
	 * @param roomId
	 * @param handler
	 */
	public void getHospitalWorkRoom_URL(String hospitalid,String roomId, Handler handler){
			// An empty response sends nothing. Otherwise the replies are 10 for no rooms, 11 with
			// the room list, or 9 with the server's msg.
			String params = "&hospitalid="+hospitalid+"&roomid="+roomId;
			String response = HttpUtil.questDataAsString(NetConstant.GetHospitalWorkRoom_URL,params);
			if (!TextUtils.isEmpty(response)) {
				try {
					int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
					JSONObject json = new JSONObject(response);
					Message msg = Message.obtain();
					if (json.getString("code").equals("0")) {
						JSONObject jsonObject = json.getJSONObject("data");
						// Rooms sit in data.data, one level deeper than in the other replies.
						JSONArray array = jsonObject.getJSONArray("data");
						if (array.length() == 0) {
							handler.sendEmptyMessage(10);
						}else {
							ArrayList<GroupJobBean> beans = new ArrayList<GroupJobBean>();
							for (int i=0;i<array.length();i++) {
								GroupJobBean bean = new GroupJobBean();
								JSONObject object = array.getJSONObject(i);
								// addtime is multiplied by 1000 before formatting, so 1234 becomes
								// 1234000.
								long addtime = object.optLong("addtime");
								String desc = object.optString("desc");
								String headimg = object.optString("headimg");
								String name = object.optString("name");
								String roomid = String.valueOf(object.optInt("roomid"));
								String status = String.valueOf(object.optInt("status"));
								bean.setGroupCreateDate(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(addtime*1000));
								bean.setGroupDesc(desc);
								bean.setGroupAvatar(headimg);
								bean.setGroupName(name);
								bean.setRoomId(roomid);
								bean.setStatus(status);
								// "members" and "creator_doctor_info" are required. If either is
								// missing, getJSONArray or getJSONObject throws and the whole room
								// list is abandoned with no message.
								JSONArray member_array = object.getJSONArray("members");
								ArrayList<DoctorInfo> doctorInfos = new ArrayList<DoctorInfo>();
								// The count covers only the members array. The creator is stored
								// separately and is not included in it.
								bean.setGroupDoctorNumb(String.valueOf(member_array.length()));
								for (int j=0;j<member_array.length();j++) {
									DoctorInfo info = new DoctorInfo();
									JSONObject member_object = member_array.getJSONObject(j);
									String areaid = member_object.optString("areaid");
									// optInt turns a missing id into the string "0", not an empty
									// string.
									String departmentid = String.valueOf(member_object.optInt("departmentid")) ;
									String desc2 = member_object.optString("desc");
									String accid = member_object.optString("accid");
									String doctorid2 =  String.valueOf(member_object.optString("doctorid"));
									String groupid =   String.valueOf(member_object.optInt("groupid"));
									String headimg2 =  member_object.optString("headimg");
									String hospitalid2 =   String.valueOf(member_object.optInt("hospitalid"));
									String officer =      member_object.optString("officer");
									String truename2 =    member_object.optString("truename");
									
									info.setAreaId(areaid);
									info.setDepartmentId(departmentid);
									info.setDesc(desc2);
									info.setAccid(accid);
									info.setDoctorid(doctorid2);
									info.setGroupId(groupid);
									info.setAvatarUrl(headimg2);
									info.setHospitalId(hospitalid2);
									info.setOfficer(officer);
									info.setTrueName(truename2);
									doctorInfos.add(info);
								}
								bean.setMembers(doctorInfos);
								
								/**
								 * 创建创建者信息
								 */
								DoctorInfo info = new DoctorInfo();
								JSONObject creatorDoctor = object.getJSONObject("creator_doctor_info");
								String accid =       creatorDoctor.optString("accid");
								String areaid =		 creatorDoctor.optString("areaid");
						        String departmentid =String.valueOf(creatorDoctor.optInt("departmentid"));
						        String creatorDesc =		  creatorDoctor.optString("desc");
						        String doctorid =    String.valueOf(creatorDoctor.optString("doctorid"));
						        String groupid =     String.valueOf(creatorDoctor.optInt("groupid"));
						        String creatorHeadimg =     String.valueOf(creatorDoctor.optString("headimg"));
						        String item_hos_name = "";
						    	// For the creator, hospital, department and officer each fall back
						    	// from the _en field to the base field under the same language
						    	// rule. Members read only the base "officer".
						    	if (language == 1) {
						    		item_hos_name = creatorDoctor.optString("hospitalname");
								}else {
									String name_e = creatorDoctor.optString("hospitalname_en");
									if (TextUtils.isEmpty(name_e)) {
										item_hos_name = creatorDoctor.optString("hospitalname");
									}else {
										item_hos_name = name_e;
									}
									
								}
						        String item_department_name="";
						    	if (language == 1) {
						    		item_department_name = creatorDoctor.optString("departmentname");
								} else {
									String name_e = creatorDoctor.optString("departmentname_en");
									if (TextUtils.isEmpty(name_e)) {
										item_department_name = creatorDoctor.optString("departmentname");
									} else {
										item_department_name = name_e;
									}
									
								}
						        String item_officer ="";
						    	if (language == 1) {
						    		item_officer = creatorDoctor.optString("officer");
								} else {
									String name_e = creatorDoctor.optString("officer_en");
									if (TextUtils.isEmpty(name_e)) {
										item_officer = creatorDoctor.optString("officer");
									} else {
										item_officer = name_e;
									}
									
								}
						        String truename =    String.valueOf(creatorDoctor.optString("truename"));
						        info.setAccid(accid);
						        info.setAreaId(areaid);
						        info.setDepartmentId(departmentid);
						        info.setDepartmentName(item_department_name);
						        info.setDesc(creatorDesc);
						        info.setDoctorid(doctorid);
						        info.setGroupId(groupid);
						        info.setAvatarUrl(creatorHeadimg);
						        info.setHospitalName(item_hos_name);
						        info.setOfficer(item_officer);
						        info.setTrueName(truename);
						        bean.setCreatorDoctorInfo(info);
								beans.add(bean);
							}
							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList("roomList", beans);
							// The bundle travels in msg.obj rather than setData, unlike the
							// hospital lookups, so the handler must read it from obj.
							msg.obj = bundle;
							msg.what = 11;
							handler.sendMessage(msg);
						}
					} else {
						msg.what = 9;
						msg.obj = json.optString("msg");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}
	
	/**
	 * Reports a task's status with what 10, or with what 11 and the server's msg. time is the
	 * caller's start timestamp in ms, and both replies are held until at least 800 ms have passed
	 * since then.
	 */
	public void getTaskStatus(String taskid, String doctorid, final Handler handler, final long time) {
		try {
			String params = "taskid=" + taskid + "&doctorid="+doctorid;
			String data = HttpUtil.questDataAsString(NetConstant.getTaskStatus_URL, params);
			JSONObject json = new JSONObject(data);
			if (json.getString("code").equals("0")) {
				JSONObject dataObj = json.getJSONObject("data");
				String status = dataObj.optString("status");
				String reportUrl = dataObj.optString("reportUrl");
				String tasktype = dataObj.optString("taskType");
				Bundle bundle = new Bundle();
				bundle.putString("status", status);
				bundle.putString("reportUrl", reportUrl);
				bundle.putString("tasktype", tasktype);
				Message msg = Message.obtain();
				msg.setData(bundle);
				msg.what = 10;
				// For example, a call started 300 ms ago is delayed 500 ms, and one started 900 ms
				// ago is sent at once. A time in the future makes elapsed_time negative, so the
				// delay exceeds 800 ms.
				long elapsed_time = System.currentTimeMillis() - time;
				if (elapsed_time < 800) {
					handler.sendMessageDelayed(msg,800 - elapsed_time);
				}else{
					handler.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = 11;
				msg.obj = json.optString("msg");
				long elapsed_time2 = System.currentTimeMillis() - time;
				if (elapsed_time2 < 800) {
					handler.sendMessageDelayed(msg,800 - elapsed_time2);
				}else {
					handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same 800 ms floor as getTaskStatus. Success replies with what 14 and echoes taskid
	 * into the bundle, so the handler knows which task the state belongs to. Failure shares what
	 * 11 with getTaskStatus.
	 */
	public void getSuBeiTaskStatus(final String taskid, final Handler handler, final long time) {
		try {
			String params = "taskId=" + taskid;
			String result = HttpUtil.questDataAsString_subei(NetConstant.get_subei_getTaskCurrentState_url, params);
			JSONObject json = new JSONObject(result);
			if (json.getString("code").equals("0")) {
				JSONObject dataObj = json.getJSONObject("data");
				String status = dataObj.optString("currentState");
				String tid = dataObj.optString("tid");
				Bundle bundle = new Bundle();
				bundle.putString("currentState", status);
				bundle.putString("taskId", taskid);
				bundle.putString("tid", tid);
				Message msg = Message.obtain();
				msg.setData(bundle);
				msg.what = 14;
				long elapsed_time = System.currentTimeMillis() - time;
				if (elapsed_time < 800) {
					handler.sendMessageDelayed(msg,800 - elapsed_time);
				}else{
					handler.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = 11;
				msg.obj = json.optString("msg");
				long elapsed_time2 = System.currentTimeMillis() - time;
				if (elapsed_time2 < 800) {
					handler.sendMessageDelayed(msg,800 - elapsed_time2);
				}else {
					handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
