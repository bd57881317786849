package com.gartaro.mingjiaonline_doctor.http;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.nio.charset.Charset;
import java.util.ArrayList;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method here builds its own client, posts a multipart doctor search and replies only through
 * the given Handler. It sends 4099 with an ArrayList<DoctorInfo> on success, 4100 when "data" is
 * missing or empty, and 4117 with the server's "msg" text when "code" is not "0". The calls block,
 * so they must run off the main thread; on Android a main-thread call fails inside client.execute,
 * reaches the generic catch and sends no message.
 */
public class NetTool {

    /**
     * 条件查询医生
     */
	public void obtainNanJingDoctorList(Context context, String tasktype,String isexpert, String groupId,
		String areaid, String hospitalid, String departmentid,
		String keyword, String start, String doctorid, boolean needSelf, Handler handler,boolean beforeTaskCame, String searchType) {
		// 请求超时
		BasicHttpParams httpParams = new BasicHttpParams();
		// Only the connect phase is bounded, to 10000 ms (10 s); no limit is set here on waiting
		// for the response once connected.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpClient client = new DefaultHttpClient(httpParams);
		BasicHttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = null;
		// beforeTaskCame only picks the endpoint; headers and form parts are built the same way
		// for both.
		if(beforeTaskCame){
			httpPost = new HttpPost(NetConstant.NanJing_SEARCHDOCTOR_URL);
			Log.d("NetTool", "obtainDoctorList=taskBefore");
		}else{
			httpPost = new HttpPost(NetConstant.Nanjing_SEARCHDOCTOR_URL_2);
			Log.d("NetTool", "obtainDoctorList=taskProgress");
		}
		Log.d("NetTool", "搜索hospitalid="+hospitalid);
		httpPost.setHeader("version","4.0.30");
		httpPost.setHeader("device","android");
		httpPost.setHeader("client","doctor");
		// A value of 1 means Chinese; any other value is sent as "en" and makes the parsing below
		// prefer the *_en fields.
		int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		httpPost.setHeader("language",language == 1? "zh":"en" );

		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// Null or empty arguments are left out of the form, not sent as empty parts.
			if (!TextUtils.isEmpty(tasktype)) {
				entity.addPart("tasktype", new StringBody(tasktype, Charset
						.forName("UTF-8")));//任务类型

			}
			
			if (!TextUtils.isEmpty(isexpert)) {
				entity.addPart("isexpert",
						new StringBody(isexpert, Charset.forName("UTF-8")));

			}
			
			if (!TextUtils.isEmpty(groupId)) {
				entity.addPart("groupid",
						new StringBody(groupId, Charset.forName("UTF-8")));
			}
			
			if (!TextUtils.isEmpty(areaid)) {
				entity.addPart("areaid",
						new StringBody(areaid, Charset.forName("UTF-8")));//所在地区id

			}
			
			if (!TextUtils.isEmpty(hospitalid)) {
				entity.addPart("hospitalid", new StringBody(hospitalid, Charset
						.forName("UTF-8")));

			}
			
			if (!TextUtils.isEmpty(departmentid)) {
				entity.addPart("departmentid", new StringBody(departmentid,
						Charset.forName("UTF-8")));

			}
			
			if (!TextUtils.isEmpty(keyword)) {
				entity.addPart("keyword",
						new StringBody(keyword, Charset.forName("UTF-8")));

			}

			if (!TextUtils.isEmpty(start)) {
				entity.addPart("start",
						new StringBody(start, Charset.forName("UTF-8")));

			}

			if (!TextUtils.isEmpty(doctorid)) {
				entity.addPart("doctorid",
						new StringBody(doctorid, Charset.forName("UTF-8")));

			}
			
			// needself is always sent, as "1" or "0", unlike the optional fields above.
			if (needSelf) {
				//需要当前登录医生的信息
				entity.addPart("needself", new StringBody("1", Charset
						.forName("UTF-8")));
			} else {
				//不需要当前登录医生的信息
				entity.addPart("needself", new StringBody("0", Charset
						.forName("UTF-8")));
			}
			
			// A non-empty searchType always brings hospitalSelf=1 with it; neither is sent without
			// the other.
			if (!TextUtils.isEmpty(searchType)) {
				entity.addPart("searchType", new StringBody(searchType,Charset.forName("UTF-8")));
				entity.addPart("hospitalSelf", new StringBody("1",Charset.forName("UTF-8")));
			}

			httpPost.setEntity(entity);
			HttpResponse response = client.execute(httpPost, httpContext);
			// A status other than 200 sends nothing to the handler.
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());					
				JSONObject jo = new JSONObject(result);
				String code = jo.getString("code");
				if (code.equals("0")) {
					// optString gives "" for a missing or null "data", which leads to 4100. A
					// "data" that is present but not an array throws at getJSONArray and goes to
					// the JSONException branch.
					if(!TextUtils.isEmpty(jo.optString("data"))){
						ArrayList<DoctorInfo> array = new ArrayList<DoctorInfo>();
						JSONArray list = jo.getJSONArray("data");
						if (list != null && list.length() > 0) {
							for (int i = 0; i < list.length(); i++) {
								DoctorInfo bean = new DoctorInfo();
								JSONObject dataItem = list.getJSONObject(i);
								bean.setDoctorid(dataItem.optString("doctorid"));
								bean.setAreaId(dataItem.optString("areaid"));
								bean.setCityName(dataItem.optString("cityname"));
								// getJSONObject throws when an item has no "hospital" object, and
								// that discards the whole list, not just the one item.
								JSONObject hitem = dataItem.getJSONObject("hospital");
								bean.setHospitalId(hitem.optString("hospitalid"));
								bean.setDepartmentId(dataItem.optString("departmentid"));
								bean.setProvinceName(dataItem.optString("provincename"));
								bean.setDesc(dataItem.optString("desc"));
								bean.setTrueName(dataItem.optString("truename"));
								bean.setAvatarUrl(dataItem.optString("headimg"));
								bean.setAccid(dataItem.optString("accid"));
								// For non-Chinese display the English field wins when non-empty,
								// else the Chinese one is used; e.g. officer_en "" and officer "X"
								// gives "X". Hospital and department names follow the same rule.
								String officer = "";
								if(language == 1){
									officer = dataItem.optString("officer");
								}else{
									officer = dataItem.optString("officer_en");
									if(TextUtils.isEmpty(officer)){
										officer = dataItem.optString("officer");
									}
								}

								bean.setOfficer(officer);

								String hospitalName = "";
								if(language == 1){
									hospitalName = hitem.optString("name");
								}else {
									hospitalName = hitem.optString("name_en");
									if(TextUtils.isEmpty(hospitalName)){
										hospitalName = hitem.optString("name");
									}
								}
								bean.setHospitalName(hospitalName);

								String departmentName = "";
								if(language == 1){
									departmentName = dataItem.optString("departmentname");
								}else {
									departmentName = dataItem.optString("departmentname_en");
									if(TextUtils.isEmpty(departmentName)){
										departmentName = dataItem.optString("departmentname");
									}
								}
								bean.setDepartmentName(departmentName);
								array.add(bean);
							}

						}
						// "data" of "[]" passes the check above and arrives here as 4099 with an
						// empty list, so 4100 means only a missing or empty "data".
						Message msg = Message.obtain();
						msg.what = 4099;
						msg.obj = array;
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(4100);
					}
				} else {
					String msgReturn = jo.optString("msg");
					Message msg = Message.obtain();
					msg.what = 4117;
					msg.obj = msgReturn;
					handler.sendMessage(msg);
				}
			}

		} catch (JSONException e1) {
			// Parse errors reuse 4099 but leave obj null, so a 4099 handler has to accept null as
			// well as a list.
			Message msg = Message.obtain();
			msg.what = 4099;
			handler.sendMessage(msg);
		} catch (Exception e) {
			// Network and I/O failures are only printed; the handler gets no message.
			e.printStackTrace();
		}
	}
	
	
    
    /**
     * 条件查询医生
     */
	public void obtainDoctorList(String tasktype,String isexpert, String groupId,
		String areaid, String hospitalid, String departmentid,
		String keyword, String start, String doctorid, boolean needSelf, Handler handler,boolean beforeTaskCame, String searchType,String flag) {
		// 请求超时
		BasicHttpParams httpParams = new BasicHttpParams();
		// Same request and reply rules as obtainNanJingDoctorList, with other endpoints and an
		// extra optional flag part.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpClient client = new DefaultHttpClient(httpParams);
		BasicHttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = null;
		// tasktype "28" takes priority over beforeTaskCame. TextUtils.equals also accepts a null
		// tasktype here.
		if(TextUtils.equals(tasktype,"28")){
			httpPost = new HttpPost(NetConstant.SEARCHDOCTOR_URL28);
			Log.d("NetTool", "远程");
		}else if(beforeTaskCame){
			httpPost = new HttpPost(NetConstant.SEARCHDOCTOR_URL);
			Log.d("NetTool", "obtainDoctorList=taskBefore");
		}else{
			httpPost = new HttpPost(NetConstant.SEARCHDOCTOR_URL_2);
			Log.d("NetTool", "obtainDoctorList=taskProgress");
		}
		Log.d("NetTool", "搜索hospitalid="+hospitalid);
		httpPost.setHeader("version","4.0.30");
		httpPost.setHeader("device","android");
		httpPost.setHeader("client","doctor");
		int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		httpPost.setHeader("language",language == 1? "zh":"en" );

		try {
			MultipartEntity entity = new MultipartEntity(	HttpMultipartMode.BROWSER_COMPATIBLE);
			if (!TextUtils.isEmpty(tasktype)) {
				entity.addPart("tasktype", new StringBody(tasktype, Charset.forName("UTF-8")));//任务类型

			}
			
			if (!TextUtils.isEmpty(isexpert)) {
				entity.addPart("isexpert",new StringBody(isexpert, Charset.forName("UTF-8")));

			}
			
			if (!TextUtils.isEmpty(groupId)) {
				entity.addPart("groupid",new StringBody(groupId, Charset.forName("UTF-8")));
			}
			
			if (!TextUtils.isEmpty(areaid)) {
				entity.addPart("areaid",new StringBody(areaid, Charset.forName("UTF-8")));//所在地区id

			}
			
			if (!TextUtils.isEmpty(hospitalid)) {
				entity.addPart("hospitalid", new StringBody(hospitalid, Charset.forName("UTF-8")));

			}
			
			if (!TextUtils.isEmpty(departmentid)) {
				entity.addPart("departmentid", new StringBody(departmentid,Charset.forName("UTF-8")));

			}
			
			if (!TextUtils.isEmpty(keyword)) {
				entity.addPart("keyword",
						new StringBody(keyword, Charset.forName("UTF-8")));

			}

			if (!TextUtils.isEmpty(start)) {
				entity.addPart("start",
						new StringBody(start, Charset.forName("UTF-8")));

			}

			if (!TextUtils.isEmpty(doctorid)) {
				entity.addPart("doctorid",
						new StringBody(doctorid, Charset.forName("UTF-8")));

			}
			
			if (needSelf) {
				//需要当前登录医生的信息
				entity.addPart("needself", new StringBody("1", Charset
						.forName("UTF-8")));
			} else {
				//不需要当前登录医生的信息
				entity.addPart("needself", new StringBody("0", Charset
						.forName("UTF-8")));
			}
			
			// A non-empty searchType always brings hospitalSelf=1 with it.
			if (!TextUtils.isEmpty(searchType)) {
				entity.addPart("searchType", new StringBody(searchType,Charset.forName("UTF-8")));
				entity.addPart("hospitalSelf", new StringBody("1",Charset.forName("UTF-8")));
			}

			// flag follows the same rule as the other optional fields and is left out when null or
			// empty.
			if (!TextUtils.isEmpty(flag)) {
				entity.addPart("flag", new StringBody(flag,Charset.forName("UTF-8")));
			}

			httpPost.setEntity(entity);
			HttpResponse response = client.execute(httpPost, httpContext);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				// The whole response body goes to the debug log.
				Log.d("NetTool",result);
				JSONObject jo = new JSONObject(result);
				String code = jo.getString("code");
				if (code.equals("0")) {
					// A missing or empty "data" gives 4100; "[]" gives 4099 with an empty list.
					if(!TextUtils.isEmpty(jo.optString("data"))){
						ArrayList<DoctorInfo> array = new ArrayList<DoctorInfo>();
						JSONArray list = jo.getJSONArray("data");
						if (list != null && list.length() > 0) {
							for (int i = 0; i < list.length(); i++) {
								DoctorInfo bean = new DoctorInfo();
								JSONObject dataItem = list.getJSONObject(i);
								bean.setDoctorid(dataItem.optString("doctorid"));
								bean.setAreaId(dataItem.optString("areaid"));
								bean.setCityName(dataItem.optString("cityname"));
								// An item without a "hospital" object throws and discards the
								// whole list.
								JSONObject hitem = dataItem.getJSONObject("hospital");
								bean.setHospitalId(hitem.optString("hospitalid"));
								bean.setDepartmentId(dataItem.optString("departmentid"));
								bean.setProvinceName(dataItem.optString("provincename"));
								bean.setDesc(dataItem.optString("desc"));
								bean.setTrueName(dataItem.optString("truename"));
								bean.setAvatarUrl(dataItem.optString("headimg"));
								bean.setAccid(dataItem.optString("accid"));
								String officer = "";
								if(language == 1){
									officer = dataItem.optString("officer");
								}else{
									officer = dataItem.optString("officer_en");
									if(TextUtils.isEmpty(officer)){
										officer = dataItem.optString("officer");
									}
								}

								bean.setOfficer(officer);

								String hospitalName = "";
								if(language == 1){
									hospitalName = hitem.optString("name");
								}else {
									hospitalName = hitem.optString("name_en");
									if(TextUtils.isEmpty(hospitalName)){
										hospitalName = hitem.optString("name");
									}
								}
								bean.setHospitalName(hospitalName);

								String departmentName = "";
								if(language == 1){
									departmentName = dataItem.optString("departmentname");
								}else {
									departmentName = dataItem.optString("departmentname_en");
									if(TextUtils.isEmpty(departmentName)){
										departmentName = dataItem.optString("departmentname");
									}
								}
								bean.setDepartmentName(departmentName);
								array.add(bean);
							}

						}
						Message msg = Message.obtain();
						msg.what = 4099;
						msg.obj = array;
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(4100);
					}
				} else {
					String msgReturn = jo.optString("msg");
					Message msg = Message.obtain();
					msg.what = 4117;
					msg.obj = msgReturn;
					handler.sendMessage(msg);
				}
			}

		} catch (JSONException e1) {
			// 4099 is sent here with obj null, not a list.
			Message msg = Message.obtain();
			msg.what = 4099;
			handler.sendMessage(msg);
		} catch (Exception e) {
			// Only printed; the handler gets no message.
			e.printStackTrace();
		}
	}

	/**
	 * 条件查询医生
	 */
	public void obtainDoctorList2(String tasktype,String isexpert, String groupId,
								 String areaid, String hospitalid, String departmentid,
								 String keyword, String start, String doctorid, boolean needSelf, Handler handler,boolean beforeTaskCame, String searchType,String flag) {
		// 请求超时
		BasicHttpParams httpParams = new BasicHttpParams();
		// Builds the same request as obtainDoctorList, with the same routing, form parts and
		// Handler codes. The code is repeated, so an edit to one method does not reach the other.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpClient client = new DefaultHttpClient(httpParams);
		BasicHttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = null;
		// tasktype "28" takes priority over beforeTaskCame.
		if(TextUtils.equals(tasktype,"28")){
			httpPost = new HttpPost(NetConstant.SEARCHDOCTOR_URL28);
			Log.d("NetTool", "远程");
		}else if(beforeTaskCame){
			httpPost = new HttpPost(NetConstant.SEARCHDOCTOR_URL);
			Log.d("NetTool", "obtainDoctorList=taskBefore");
		}else{
			httpPost = new HttpPost(NetConstant.SEARCHDOCTOR_URL_2);
			Log.d("NetTool", "obtainDoctorList=taskProgress");
		}
		Log.d("NetTool", "搜索hospitalid="+hospitalid);
		httpPost.setHeader("version","4.0.30");
		httpPost.setHeader("device","android");
		httpPost.setHeader("client","doctor");
		int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		httpPost.setHeader("language",language == 1? "zh":"en" );

		try {
			MultipartEntity entity = new MultipartEntity(	HttpMultipartMode.BROWSER_COMPATIBLE);
			if (!TextUtils.isEmpty(tasktype)) {
				entity.addPart("tasktype", new StringBody(tasktype, Charset.forName("UTF-8")));//任务类型

			}

			if (!TextUtils.isEmpty(isexpert)) {
				entity.addPart("isexpert",new StringBody(isexpert, Charset.forName("UTF-8")));

			}

			if (!TextUtils.isEmpty(groupId)) {
				entity.addPart("groupid",new StringBody(groupId, Charset.forName("UTF-8")));
			}

			if (!TextUtils.isEmpty(areaid)) {
				entity.addPart("areaid",new StringBody(areaid, Charset.forName("UTF-8")));//所在地区id

			}

			if (!TextUtils.isEmpty(hospitalid)) {
				entity.addPart("hospitalid", new StringBody(hospitalid, Charset.forName("UTF-8")));

			}

			if (!TextUtils.isEmpty(departmentid)) {
				entity.addPart("departmentid", new StringBody(departmentid,Charset.forName("UTF-8")));

			}

			if (!TextUtils.isEmpty(keyword)) {
				entity.addPart("keyword",
						new StringBody(keyword, Charset.forName("UTF-8")));

			}

			if (!TextUtils.isEmpty(start)) {
				entity.addPart("start",
						new StringBody(start, Charset.forName("UTF-8")));

			}

			if (!TextUtils.isEmpty(doctorid)) {
				entity.addPart("doctorid",
						new StringBody(doctorid, Charset.forName("UTF-8")));

			}

			if (needSelf) {
				//需要当前登录医生的信息
				entity.addPart("needself", new StringBody("1", Charset
						.forName("UTF-8")));
			} else {
				//不需要当前登录医生的信息
				entity.addPart("needself", new StringBody("0", Charset
						.forName("UTF-8")));
			}

			if (!TextUtils.isEmpty(searchType)) {
				entity.addPart("searchType", new StringBody(searchType,Charset.forName("UTF-8")));
				entity.addPart("hospitalSelf", new StringBody("1",Charset.forName("UTF-8")));
			}

			// flag is left out when null or empty.
			if (!TextUtils.isEmpty(flag)) {
				entity.addPart("flag", new StringBody(flag,Charset.forName("UTF-8")));
			}

			httpPost.setEntity(entity);
			HttpResponse response = client.execute(httpPost, httpContext);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				Log.d("NetTool",result);
				JSONObject jo = new JSONObject(result);
				String code = jo.getString("code");
				if (code.equals("0")) {
					// A missing or empty "data" gives 4100; "[]" gives 4099 with an empty list.
					if(!TextUtils.isEmpty(jo.optString("data"))){
						ArrayList<DoctorInfo> array = new ArrayList<DoctorInfo>();
						JSONArray list = jo.getJSONArray("data");
						if (list != null && list.length() > 0) {
							for (int i = 0; i < list.length(); i++) {
								DoctorInfo bean = new DoctorInfo();
								JSONObject dataItem = list.getJSONObject(i);
								bean.setDoctorid(dataItem.optString("doctorid"));
								bean.setAreaId(dataItem.optString("areaid"));
								bean.setCityName(dataItem.optString("cityname"));
								// An item without a "hospital" object throws and discards the
								// whole list.
								JSONObject hitem = dataItem.getJSONObject("hospital");
								bean.setHospitalId(hitem.optString("hospitalid"));
								bean.setDepartmentId(dataItem.optString("departmentid"));
								bean.setProvinceName(dataItem.optString("provincename"));
								bean.setDesc(dataItem.optString("desc"));
								bean.setTrueName(dataItem.optString("truename"));
								bean.setAvatarUrl(dataItem.optString("headimg"));
								bean.setAccid(dataItem.optString("accid"));
								String officer = "";
								if(language == 1){
									officer = dataItem.optString("officer");
								}else{
									officer = dataItem.optString("officer_en");
									if(TextUtils.isEmpty(officer)){
										officer = dataItem.optString("officer");
									}
								}

								bean.setOfficer(officer);

								String hospitalName = "";
								if(language == 1){
									hospitalName = hitem.optString("name");
								}else {
									hospitalName = hitem.optString("name_en");
									if(TextUtils.isEmpty(hospitalName)){
										hospitalName = hitem.optString("name");
									}
								}
								bean.setHospitalName(hospitalName);

								String departmentName = "";
								if(language == 1){
									departmentName = dataItem.optString("departmentname");
								}else {
									departmentName = dataItem.optString("departmentname_en");
									if(TextUtils.isEmpty(departmentName)){
										departmentName = dataItem.optString("departmentname");
									}
								}
								bean.setDepartmentName(departmentName);
								array.add(bean);
							}

						}
						Message msg = Message.obtain();
						msg.what = 4099;
						msg.obj = array;
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(4100);
					}
				} else {
					String msgReturn = jo.optString("msg");
					Message msg = Message.obtain();
					msg.what = 4117;
					msg.obj = msgReturn;
					handler.sendMessage(msg);
				}
			}

		} catch (JSONException e1) {
			// 4099 is sent here with obj null, not a list.
			Message msg = Message.obtain();
			msg.what = 4099;
			handler.sendMessage(msg);
		} catch (Exception e) {
			// Only printed; the handler gets no message.
			e.printStackTrace();
		}
	}


	
}
