package com.gartaro.mingjiaonline_doctor.http;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络通信工具类
 */
public class NetTool {

	/**
	 * 发布门诊任务
	 * @param info 发布任务信息
	 * @param handler 消息处理者
	 */
	public void publishOutPatientTask(PublishTask info,Handler handler) {
		// Blocks on the network until the reply is read, so this must run off the main thread.
		// Results reach the caller only through the handler: 12 on success with taskid, tid and
		// expertid in the data bundle, 13 on failure.
		HttpParams httpParams = new BasicHttpParams();
		// Only the connect phase is bounded, at 10 s.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(NetConstant.PUBLISHTASK_OUTPATIENT_URL);
		httpPost.setHeader("version", "4.0.30");
		httpPost.setHeader("device", "android");
		httpPost.setHeader("client", "doctor");
		// A value of 1 maps to "zh". Every other value maps to "en".
		int languageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		String headerlanguageStr = languageStr == 1 ? "zh" : "en";
		httpPost.setHeader("language", headerlanguageStr);
		HttpResponse httpResponse = null;
		try {
			// Browser-compatible mode writes only a Content-Disposition header for each part. Each
			// StringBody is still encoded as UTF-8.
			MultipartEntity me = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);//参数提交
			// Null and empty fields are left out of the form entirely instead of being sent as
			// empty parts. Any of the seven may be missing from the request.
			if (!TextUtils.isEmpty(info.getCreator())) {
				me.addPart("doctorid", new StringBody(info.getCreator(), Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(info.getDoctors())) {
				me.addPart("doctors", new StringBody(info.getDoctors(), Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(info.getExpert())) {
				me.addPart("expertid", new StringBody(info.getExpert(),Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(info.getMedicalno())) {
				me.addPart("medicalNo", new StringBody(info.getMedicalno(),Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(info.getName())) {
				me.addPart("name", new StringBody(info.getName(), Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(info.getSex())) {
				me.addPart("sex", new StringBody(info.getSex(), Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(info.getAge())) {
				me.addPart("age",new StringBody(info.getAge(), Charset.forName("UTF-8")));
			}

			httpPost.setEntity(me);
			httpResponse = httpClient.execute(httpPost, httpContext);

			HttpEntity httpEntity = httpResponse.getEntity();
			// The body is read into a string before the status is checked. This is also the step
			// that fully consumes the response.
			String entity = EntityUtils.toString(httpEntity);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				JSONObject jsonObject = new JSONObject(entity);
				// getString turns a numeric code into its string form, so both 0 and "0" count as
				// success. Any other value, including "00", takes the failure branch.
				String returnCode = jsonObject.getString("code");
				if (returnCode.equals("0")) {
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					Message msg = Message.obtain();
					Bundle data = new Bundle();
					data.putString("taskid", dataJsonObject.optString("taskid"));
					data.putString("tid",  dataJsonObject.optString("tid"));
					// expertid is copied from the request object, not read from the reply.
					data.putString("expertid", info.getExpert());
					msg.setData(data);
					// The what codes are set per method. Here 13 means failure, but the draft
					// getters use 13 for success, so one handler cannot tell the two apart if it
					// is shared between them.
					msg.what = 12;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 13;
					// optString gives "" when the reply has no "msg", so obj is never null on this
					// path.
					msg.obj = jsonObject.optString("msg");
					handler.sendMessage(msg);
				}
			} else {
				// Any non-200 status sends a bare failure code with no obj. The body has already
				// been read and is discarded.
				handler.sendEmptyMessage(13);
			}
		} catch (JSONException e) {
			// A JSONException (a body that is not JSON, or a missing "code" or "data") sends an
			// empty message, so the handler sees what == 0 for a parse failure. This also happens
			// when the server reported code "0" but left out the "data" object.
			handler.sendMessage(Message.obtain());
		} catch (IOException e) {
			// An IOException (connect timeout, refused connection, unreadable body) is only
			// logged. The handler receives no message at all for this request.
			e.printStackTrace();
		}

	}


	/**
	 * 获取专家诊断结果，心电数据放在dicom键下返回
	 */
	public void getRegionalImageDiom(String taskId, String doctorid,
									 Handler handler) {
		// Sends the same what codes (7 and 8) and bundle keys as getDicomAndDiagnosis, so one
		// handler can serve both. This reply carries no checkType.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(NetConstant.getRegionalImageDiom_URL);
		httpPost.setHeader("version", "4.0.30");
		httpPost.setHeader("device", "android");
		httpPost.setHeader("client", "doctor");
		int languageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		String headerlanguageStr = languageStr == 1 ? "zh" : "en";
		httpPost.setHeader("language", headerlanguageStr);
		HttpResponse httpResponse = null;
		try {
			MultipartEntity me = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			me.addPart("taskid", new StringBody(taskId, Charset.forName("UTF-8")));
			me.addPart("doctorid", new StringBody(doctorid,Charset.forName("UTF-8")));
			httpPost.setEntity(me);
			httpResponse = httpClient.execute(httpPost, httpContext);

			HttpEntity httpEntity = httpResponse.getEntity();
			String entity = EntityUtils.toString(httpEntity);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				JSONObject jsonObject = new JSONObject(entity);
				String returnCode = jsonObject.getString("code");
				if (returnCode.equals("0")) {
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					// On success the reply must contain data.expert as an object, otherwise the
					// handler gets what == 0. Fields missing inside it arrive as "".
					JSONObject experObject = dataJsonObject.getJSONObject("expert");
					Bundle data = new Bundle();
					data.putString("diagnosis", experObject.optString("diagnosis"));
					// The reply field is "ecg", but it is stored under the key "dicom".
					data.putString("dicom", experObject.optString("ecg"));
					data.putString("signature", experObject.optString("signature"));
					data.putString("doctorid", experObject.optString("doctorid"));
					Message msg = Message.obtain();
					msg.what = 7;
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 8;
					msg.obj = jsonObject.optString("msg");
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(8);
			}
		} catch (JSONException e) {
			handler.sendMessage(Message.obtain());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获取会诊Dicom和Diagnosis
	 */
	public void getDicomAndDiagnosis(String taskId,String doctorid,Handler handler) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(NetConstant.getDicomAndDiagnosis_URL);
		//设置版本的头信息
		httpPost.setHeader("version", "4.0.30");
		httpPost.setHeader("device", "android");
		httpPost.setHeader("client", "doctor");
		int languageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		String headerlanguageStr = languageStr == 1 ? "zh" : "en";
		httpPost.setHeader("language", headerlanguageStr);
		HttpResponse httpResponse = null;
		try {
			MultipartEntity me = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);//参数提交
			me.addPart("taskid", new StringBody(taskId, Charset.forName("UTF-8")));
			me.addPart("doctorid", new StringBody(doctorid,Charset.forName("UTF-8")));
			httpPost.setEntity(me);
			httpResponse = httpClient.execute(httpPost, httpContext);

			HttpEntity httpEntity = httpResponse.getEntity();
			String entity = EntityUtils.toString(httpEntity);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				JSONObject jsonObject = new JSONObject(entity);
				String returnCode = jsonObject.getString("code");
				if (returnCode.equals("0")) {
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					// Fields are read from data.expert. The camel-case "checkType" here differs
					// from the lowercase "checktype" used in the submit and draft calls.
					JSONObject experObject = dataJsonObject.getJSONObject("expert");
					Bundle data = new Bundle();
					data.putString("diagnosis", experObject.optString("diagnosis"));
					data.putString("dicom", experObject.optString("dicom"));
					data.putString("signature", experObject.optString("signature"));
					data.putString("doctorid", experObject.optString("doctorid"));
					data.putString("checkType", experObject.optString("checkType"));
					Message msg = Message.obtain();
					msg.what = 7;
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 8;
					msg.obj = jsonObject.optString("msg");
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(8);
			}
		} catch (JSONException e) {
			handler.sendMessage(Message.obtain());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*
 	 * 将专家的心电诊断结果提交到服务器
 	 */
	public void addRegionalECGDetail(String taskId, String doctorid,
									 String ecg, String diagnosis, String signature,String checkType,
									 Handler handler) {
		// Success sends 5 with reportUrl in the data bundle. Failure sends 6, with the server's
		// msg in obj when the server answered 200.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(NetConstant.addRegionalECGDetail_URL);
		//设置版本的头信息
		httpPost.setHeader("version", "4.0.30");
		httpPost.setHeader("device", "android");
		httpPost.setHeader("client", "doctor");
		int languageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		String headerlanguageStr = languageStr == 1 ? "zh" : "en";
		httpPost.setHeader("language", headerlanguageStr);
		HttpResponse httpResponse = null;
		try {
			MultipartEntity me = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);//参数提交
			me.addPart("taskid", new StringBody(taskId, Charset.forName("UTF-8")));
			me.addPart("doctorid", new StringBody(doctorid,Charset.forName("UTF-8")));
			me.addPart("ecg", new StringBody(ecg, Charset.forName("UTF-8")));
			me.addPart("diagnosis", new StringBody(diagnosis,Charset.forName("UTF-8")));
			// The signature argument goes out as "issignature".
			me.addPart("issignature", new StringBody(signature,Charset.forName("UTF-8")));
			// The form field name is lowercase "checktype".
			me.addPart("checktype", new StringBody(checkType, Charset.forName("UTF-8")));
			httpPost.setEntity(me);
			httpResponse = httpClient.execute(httpPost, httpContext);

			HttpEntity httpEntity = httpResponse.getEntity();
			String entity = EntityUtils.toString(httpEntity);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				JSONObject jsonObject = new JSONObject(entity);
				String returnCode = jsonObject.getString("code");
				if (returnCode.equals("0")) {
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					String reportUrl=dataJsonObject.optString("reportUrl");
					Bundle data = new Bundle();
					data.putString("reportUrl", reportUrl);
					Message msg = Message.obtain();
					msg.setData(data);
					msg.what = 5;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 6;
					msg.obj = jsonObject.optString("msg");
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(6);
			}
		} catch (JSONException e) {
			handler.sendMessage(Message.obtain());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*
 	 * 将专家的影像诊断结果提交到服务器
 	 */
	public void addRegionalImageDetail(String taskId, String doctorid,
			String dicom, String diagnosis, String signature,String portrait,String checkType,
			Handler handler) {
		// Same reply handling and codes (5 and 6) as addRegionalECGDetail. Only the submitted
		// fields differ.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(NetConstant.addRegionalImageDetail_URL);
		//设置版本的头信息
		httpPost.setHeader("version", "4.0.30");
		httpPost.setHeader("device", "android");
		httpPost.setHeader("client", "doctor");
		int languageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		String headerlanguageStr = languageStr == 1 ? "zh" : "en";
		httpPost.setHeader("language", headerlanguageStr);
		HttpResponse httpResponse = null;
		try {
			MultipartEntity me = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);//参数提交
			me.addPart("taskid", new StringBody(taskId, Charset.forName("UTF-8")));
			me.addPart("doctorid", new StringBody(doctorid,Charset.forName("UTF-8")));
			me.addPart("dicom", new StringBody(dicom, Charset.forName("UTF-8")));
			me.addPart("diagnosis", new StringBody(diagnosis,Charset.forName("UTF-8")));
			me.addPart("issignature", new StringBody(signature,Charset.forName("UTF-8")));
			// The portrait argument goes out as "portraittype".
			me.addPart("portraittype", new StringBody(portrait,Charset.forName("UTF-8")));
			me.addPart("checktype", new StringBody(checkType,Charset.forName("UTF-8")));
			httpPost.setEntity(me);
			httpResponse = httpClient.execute(httpPost, httpContext);

			HttpEntity httpEntity = httpResponse.getEntity();
			String entity = EntityUtils.toString(httpEntity);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				JSONObject jsonObject = new JSONObject(entity);
				String returnCode = jsonObject.getString("code");
				if (returnCode.equals("0")) {
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					String reportUrl=dataJsonObject.optString("reportUrl");
					Bundle data = new Bundle();
					data.putString("reportUrl", reportUrl);
					Message msg = Message.obtain();
					msg.setData(data);
					msg.what = 5;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 6;
					msg.obj = jsonObject.optString("msg");
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(6);
			}
		} catch (JSONException e) {
			handler.sendMessage(Message.obtain());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}	
	
	
	/**
	 * 向服务器获取远程保存的草稿
	 * @param taskid 专家任务ID
	 * @param doctorid 会诊主任医师ID
	 * @param tasktype 任务类型
	 * @param keys 参数条件
	 */
	public void getDraftOnline(String taskid, String doctorid, String tasktype, ArrayList keys, Handler handler) {
		// All three draft getters post the same form to getDraft_URL and report 13 on success and
		// 14 on failure. They differ only in which data fields they copy into the bundle. This one
		// copies diagnosis, dicom, portraittype and checktype, each "" when absent.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(NetConstant.getDraft_URL);
		httpPost.setHeader("version", "4.0.30");
		httpPost.setHeader("device", "android");
		httpPost.setHeader("client", "doctor");
		int languageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		String headerlanguageStr = languageStr == 1 ? "zh" : "en";
		httpPost.setHeader("language", headerlanguageStr);
		HttpResponse httpResponse = null;
		try {
			MultipartEntity me = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);//参数提交
			me.addPart("taskid", new StringBody(taskid, Charset.forName("UTF-8")));
			me.addPart("doctorid", new StringBody(doctorid,Charset.forName("UTF-8")));
			me.addPart("tasktype", new StringBody(tasktype, Charset.forName("UTF-8")));
			// ArrayList.toString gives bracketed, comma-and-space text, not JSON. For example,
			// keys [diagnosis, dicom] is sent as "[diagnosis, dicom]".
			me.addPart("keys", new StringBody(keys.toString(), Charset.forName("UTF-8")));
			httpPost.setEntity(me);
			httpResponse = httpClient.execute(httpPost, httpContext);

			HttpEntity httpEntity = httpResponse.getEntity();
			String entity = EntityUtils.toString(httpEntity);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				JSONObject jsonObject = new JSONObject(entity);
				String returnCode = jsonObject.getString("code");
				if (returnCode.equals("0")) {
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					Bundle data = new Bundle();
					data.putString("diagnosis", dataJsonObject.optString("diagnosis"));
					data.putString("dicom", dataJsonObject.optString("dicom"));
					data.putString("portraittype", dataJsonObject.optString("portraittype"));
					data.putString("checktype", dataJsonObject.optString("checktype"));
					Message msg = Message.obtain();
					msg.what = 13;
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 14;
					msg.obj = jsonObject.optString("msg");
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(14);
			}
		} catch (JSONException e) {
			handler.sendMessage(Message.obtain());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 专家向服务器获取远程保存的草稿
	 * @param taskid 专家任务ID
	 * @param doctorid 会诊主任医师ID
	 * @param tasktype 任务类型
	 * @param keys 参数条件
	 */
	public void getExpertDoctorDraftOnline(String taskid, String doctorid, String tasktype, ArrayList keys, Handler handler) {
		// Copies only data.expertopinion into the bundle, as "" when absent.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(NetConstant.getDraft_URL);
		//设置版本的头信息
		httpPost.setHeader("version", "4.0.30");
		httpPost.setHeader("device", "android");
		httpPost.setHeader("client", "doctor");
		int languageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		String headerlanguageStr = languageStr == 1 ? "zh" : "en";
		httpPost.setHeader("language", headerlanguageStr);
		HttpResponse httpResponse = null;
		try {
			MultipartEntity me = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);//参数提交
			me.addPart("taskid", new StringBody(taskid, Charset.forName("UTF-8")));
			me.addPart("doctorid", new StringBody(doctorid,Charset.forName("UTF-8")));
			me.addPart("tasktype", new StringBody(tasktype, Charset.forName("UTF-8")));
			me.addPart("keys", new StringBody(keys.toString(), Charset.forName("UTF-8")));
			httpPost.setEntity(me);
			httpResponse = httpClient.execute(httpPost, httpContext);

			HttpEntity httpEntity = httpResponse.getEntity();
			String entity = EntityUtils.toString(httpEntity);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				JSONObject jsonObject = new JSONObject(entity);
				String returnCode = jsonObject.getString("code");
				if (returnCode.equals("0")) {
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					Bundle data = new Bundle();
					data.putString("expertopinion", dataJsonObject.optString("expertopinion"));
					Message msg = Message.obtain();
					msg.what = 13;
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 14;
					msg.obj = jsonObject.optString("msg");
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(14);
			}
		} catch (JSONException e) {
			handler.sendMessage(Message.obtain());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 向服务器获取远程保存的草稿
	 * @param taskid 专家任务ID
	 * @param doctorid 会诊主任医师ID
	 * @param tasktype 任务类型
	 * @param keys 参数条件
	 */
	public void getMasterDoctorDraftOnline(String taskid, String doctorid, String tasktype, ArrayList keys, Handler handler) {
		// Copies only data.conclusion into the bundle, as "" when absent.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(NetConstant.getDraft_URL);
		//设置版本的头信息
		httpPost.setHeader("version", "4.0.30");
		httpPost.setHeader("device", "android");
		httpPost.setHeader("client", "doctor");
		int languageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		String headerlanguageStr = languageStr == 1 ? "zh" : "en";
		httpPost.setHeader("language", headerlanguageStr);
		HttpResponse httpResponse = null;
		try {
			MultipartEntity me = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);//参数提交
			me.addPart("taskid", new StringBody(taskid, Charset.forName("UTF-8")));
			me.addPart("doctorid", new StringBody(doctorid,Charset.forName("UTF-8")));
			me.addPart("tasktype", new StringBody(tasktype, Charset.forName("UTF-8")));
			me.addPart("keys", new StringBody(keys.toString(), Charset.forName("UTF-8")));
			httpPost.setEntity(me);
			httpResponse = httpClient.execute(httpPost, httpContext);

			HttpEntity httpEntity = httpResponse.getEntity();
			String entity = EntityUtils.toString(httpEntity);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				JSONObject jsonObject = new JSONObject(entity);
				String returnCode = jsonObject.getString("code");
				if (returnCode.equals("0")) {
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					Bundle data = new Bundle();
					data.putString("conclusion", dataJsonObject.optString("conclusion"));
					Message msg = Message.obtain();
					msg.what = 13;
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 14;
					msg.obj = jsonObject.optString("msg");
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(14);
			}
		} catch (JSONException e) {
			handler.sendMessage(Message.obtain());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 将草稿保存到服务器
	 * @param taskid 专家任务ID
	 * @param doctorid 会诊主任医师ID
	 * @param tasktype 任务类型
	 * @param value 草稿内容
	 */
	public void saveDraftOnline(String taskid, String doctorid,String tasktype, JSONObject value,Handler handler) {
		// The handler may be null, and every send below is guarded for that case. Success sends 11
		// with no data and failure sends 12. A parse failure sends what == 0.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(NetConstant.saveConclusion_URL);
		//设置版本的头信息
		httpPost.setHeader("version", "4.0.30");
		httpPost.setHeader("device", "android");
		httpPost.setHeader("client", "doctor");
		int languageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		String headerlanguageStr = languageStr == 1 ? "zh" : "en";
		httpPost.setHeader("language", headerlanguageStr);
		HttpResponse httpResponse = null;
		try {
			MultipartEntity me = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);//参数提交
			me.addPart("taskid", new StringBody(taskid, Charset.forName("UTF-8")));
			me.addPart("doctorid", new StringBody(doctorid,Charset.forName("UTF-8")));
			me.addPart("tasktype", new StringBody(tasktype, Charset.forName("UTF-8")));
			// The draft is sent as the JSONObject's compact text form in a single "value" part.
			me.addPart("value", new StringBody(value.toString(), Charset.forName("UTF-8")));
			httpPost.setEntity(me);
			httpResponse = httpClient.execute(httpPost, httpContext);
			
			HttpEntity httpEntity = httpResponse.getEntity();
			String entity = EntityUtils.toString(httpEntity);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				JSONObject jsonObject = new JSONObject(entity);
				String returnCode = jsonObject.getString("code");
				if (returnCode.equals("0")) {
					Message msg = Message.obtain();
					msg.what = 11;
					// The request is still sent and its reply still parsed when there is no
					// handler. Only the notification is skipped.
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}else {
					Message msg = Message.obtain();
					msg.what = 12;
					msg.obj = jsonObject.optString("msg");
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			} else {
				if (handler != null) {
					handler.sendEmptyMessage(12);
				}
			}
		} catch (JSONException e) {
			Message msg = Message.obtain();
			if (handler != null) {
				handler.sendMessage(msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}



}
