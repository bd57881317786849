package com.gartaro.mingjiaonline_doctor.http;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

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
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call builds its own client and request, so no connection state is kept between calls. Every
 * method blocks on network I/O and must run off the main thread; results come back only through
 * the Handler passed in.
 */
public class NetTool {

    /**
     * 创建区域医生影像任务
     *
     * @param task
     * @param handler
     */
    public void addRegionalImageTask(PublishTask task, Handler handler) {
        // Creates a regional image task. The handler gets what 12 with taskid, tid and expertid in
        // getData() on code "0". It gets what 13 on any other code, with the server "msg" in obj,
        // or on a non-200 status, with no payload.
        BasicHttpParams httpParameters = new BasicHttpParams();
        // The 10000 ms limit covers connecting only; no read timeout is set here, so a stalled
        // response keeps this thread waiting.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        BasicHttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(NetConstant.addRegionalImage_URL);
        httpPost.setHeader("version", "4.0.30");
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        // Only a language value of 1 maps to "zh"; every other value sends "en".
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
        try {
            MultipartEntity multipartEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            // Empty or null fields are left out of the form, so the server sees a missing key
            // rather than an empty value.
            if (!TextUtils.isEmpty(task.getTasktype())) {
                multipartEntity.addPart(
                        "tasktype",
                        new StringBody(task.getTasktype(), Charset
                                .forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(task.getCreator())) {
                multipartEntity.addPart(
                        "doctorid",
                        new StringBody(task.getCreator(), Charset
                                .forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(task.getExpert())) {
                multipartEntity.addPart(
                        "expertid",
                        new StringBody(task.getExpert(), Charset
                                .forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(task.getAppointmentTime())) {
                multipartEntity.addPart(
                        "appointmentTime",
                        new StringBody(task.getAppointmentTime(), Charset
                                .forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(task.getWorkroom())) {
                multipartEntity.addPart(
                        "workroom",
                        new StringBody(task.getWorkroom(), Charset
                                .forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(task.getCheckNo())) {
                multipartEntity.addPart(
                        "checkNo",
                        new StringBody(task.getCheckNo(), Charset
                                .forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(task.getName())) {
                multipartEntity.addPart(
                        "name",
                        new StringBody(task.getName(), Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(task.getSex())) {
                multipartEntity.addPart(
                        "sex",
                        new StringBody(task.getSex(), Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(task.getAge())) {
                multipartEntity.addPart(
                        "age",
                        new StringBody(task.getAge(), Charset.forName("UTF-8")));
            }
            httpPost.setEntity(multipartEntity);
            // Blocks the calling thread until the response arrives or an IOException is thrown.
            HttpResponse response = httpClient.execute(httpPost, httpContext);
            // The body is read before the status check, so the entity is consumed on every status,
            // including non-200.
            String jsonString = EntityUtils.toString(response.getEntity());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                JSONObject jsonObject = new JSONObject(jsonString);
                // getString throws when "code" is absent, which lands in the JSONException branch
                // rather than the what 13 branch.
                if (jsonObject.getString("code").equals("0")) {
                    // A "data" object is required on success; if it is missing, the handler gets
                    // the JSONException message instead of what 12.
                    JSONObject data = jsonObject.getJSONObject("data");
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("taskid", data.optString("taskid"));
                    bundle.putString("tid", data.optString("tid"));
                    // expertid is echoed from the request task, not read from the response.
                    bundle.putString("expertid", task.getExpert());
                    message.setData(bundle);
                    message.what = 12;
                    handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 13;
                    message.obj = jsonObject.optString("msg");
                    handler.sendMessage(message);
                }
            } else
                handler.sendEmptyMessage(13);
        } catch (JSONException e) {
            // A parse failure posts a bare message with what 0 and no data, so handlers must treat
            // 0 as a failure distinct from 13.
            handler.sendMessage(Message.obtain());
        } catch (IOException e) {
            // On a network or read failure nothing is posted, so the handler receives no message
            // at all for this call.
            e.printStackTrace();
        }
    }

    /**
     * 创建区域心电任务
     *
     * @param task
     * @param handler
     */
    public void addRegionalECG(PublishTask task, Handler handler) {
        // Creates a regional ECG task. It sends the same form as addRegionalImageTask minus
        // tasktype and appointmentTime, and answers with the same message codes: 12, 13 and 0, or
        // nothing on IOException.
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        BasicHttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(NetConstant.addRegionalECG_URL);
        httpPost.setHeader("version", "4.0.30");
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
        try {
            MultipartEntity multipartEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            if (!TextUtils.isEmpty(task.getCreator())) {
                multipartEntity.addPart(
                        "doctorid",
                        new StringBody(task.getCreator(), Charset
                                .forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(task.getExpert())) {
                multipartEntity.addPart(
                        "expertid",
                        new StringBody(task.getExpert(), Charset
                                .forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(task.getWorkroom())) {
                multipartEntity.addPart(
                        "workroom",
                        new StringBody(task.getWorkroom(), Charset
                                .forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(task.getCheckNo())) {
                multipartEntity.addPart(
                        "checkNo",
                        new StringBody(task.getCheckNo(), Charset
                                .forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(task.getName())) {
                multipartEntity.addPart(
                        "name",
                        new StringBody(task.getName(), Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(task.getSex())) {
                multipartEntity.addPart(
                        "sex",
                        new StringBody(task.getSex(), Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(task.getAge())) {
                multipartEntity.addPart(
                        "age",
                        new StringBody(task.getAge(), Charset.forName("UTF-8")));
            }
            httpPost.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpPost, httpContext);
            String jsonString = EntityUtils.toString(response.getEntity());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.getString("code").equals("0")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("taskid", data.optString("taskid"));
                    bundle.putString("tid", data.optString("tid"));
                    bundle.putString("expertid", task.getExpert());
                    message.setData(bundle);
                    message.what = 12;
                    handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 13;
                    message.obj = jsonObject.optString("msg");
                    handler.sendMessage(message);
                }
            } else
                handler.sendEmptyMessage(13);
        } catch (JSONException e) {
            handler.sendMessage(Message.obtain());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 医生任务申诉发表
     *
     * @param appeal
     */
    public void addTaskAppeal(final PublishTask appeal, Handler handler) {
        // Posts an appeal on an existing task. A code "0" reply posts what 14 with taskid and tid;
        // any other code posts what 15 with the server "msg". A non-200 status posts what 13, not
        // 15.
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        BasicHttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(NetConstant.ADDTASKAPPEAL_URL);
        httpPost.setHeader("version", "4.0.30");
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
        try {
            MultipartEntity multipartEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            if (!TextUtils.isEmpty(appeal.getTaskid())) {
                multipartEntity.addPart(
                        "taskid",
                        new StringBody(appeal.getTaskid(), Charset
                                .forName("UTF-8")));
            }
            // The emptiness check is on the task's creator, but the value sent is the logged-in
            // account id from MyApplication.
            if (!TextUtils.isEmpty(appeal.getCreator())) {
                multipartEntity.addPart(
                        "doctorid",
                        new StringBody(MyApplication.getInstance().accountID, Charset
                                .forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(appeal.getAppeal())) {
                multipartEntity.addPart(
                        "text",
                        new StringBody(appeal.getAppeal(), Charset
                                .forName("UTF-8")));
            }

            httpPost.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpPost, httpContext);
            String jsonString = EntityUtils.toString(response.getEntity());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.getString("code").equals("0")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("taskid", data.optString("taskid"));
                    bundle.putString("tid", data.optString("tid"));
                    message.setData(bundle);
                    message.what = 14;
                    handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 15;
                    message.obj = jsonObject.optString("msg");
                    handler.sendMessage(message);
                }
            } else
                handler.sendEmptyMessage(13);
        } catch (JSONException e) {
            handler.sendMessage(Message.obtain());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取南京协同诊所推荐专家
     */
    public void getNanJingXieTongClinicRecommendExperts(final Context context, String doctorid, String hospitalid, String departmentid, String start, final Handler handler) {
        // Values are concatenated as given; a null argument becomes the text "null" in the query.
        String params = "&doctorid=" + doctorid + "&hospitalid=" + hospitalid + "&departmentid=" + departmentid + "&start=" + start;
        String jsonData = HttpUtil.questDataAsString(NetConstant.Nanjing_RecommendDoctor_URL, params);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Message message = Message.obtain();
            // Outcomes for the handler: what 4098 with a Bundle in obj on a non-empty list, 4100
            // with no payload on an empty or missing list, and 4099 with the server "msg" in obj
            // on any non-"0" code.
            if (jsonObject.optString("code").equals("0")) {
                JSONObject object = jsonObject.getJSONObject("data");
                String s = object.optString("list");
                // optString renders an empty JSON array as "[]", so this test sends both a missing
                // list and an empty list to 4100.
                if (!TextUtils.isEmpty(s) && !s.equals("[]")) {
                    int currentLanguage = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
                    // getInt throws when "pagesize" is absent, which sends the whole page to the
                    // catch block instead of the handler.
                    int pageSize = object.getInt("pagesize");
                    message.what = 4098;
                    JSONArray jsonArray = object.getJSONArray("list");
                    List<DoctorInfo> doctorList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        doctorInfo.setDoctorid(jsonObject2.optString("doctorid"));
                        doctorInfo.setAreaId(jsonObject2.optString("areaid"));
                        doctorInfo.setCityName(jsonObject2.optString("cityname"));

                        // Every doctor entry must carry a "hospital" object; one entry without it
                        // aborts the whole list through the catch block.
                        JSONObject jsonObject3 = jsonObject2.getJSONObject("hospital");
                        doctorInfo.setHospitalId(jsonObject3.optString("hospitalid"));
                        // departmentid comes from the doctor entry, while hospitalid above comes
                        // from the nested hospital object.
                        doctorInfo.setDepartmentId(jsonObject2.optString("departmentid"));
                        doctorInfo.setProvinceName(jsonObject2.optString("provincename"));
                        doctorInfo.setTrueName(jsonObject2.optString("truename"));
                        doctorInfo.setAvatarUrl(jsonObject2.optString("headimg"));
                        doctorInfo.setAccid(jsonObject2.optString("accid"));
                        doctorInfo.setDesc(jsonObject2.optString("desc"));

                        // For non-Chinese display the English name is tried first and the Chinese
                        // name is the fallback. For example, with currentLanguage 2 and
                        // department_name_en "", the result is department_name.
                        String departmentname = currentLanguage == 1 ? jsonObject2.optString("department_name") : jsonObject2.optString("department_name_en");
                        if (TextUtils.isEmpty(departmentname)) {
                            departmentname = jsonObject2.optString("department_name");
                        }
                        doctorInfo.setDepartmentName(departmentname);

                        // The hospital name uses the same fallback, read from the nested hospital
                        // object.
                        String hosptialName = currentLanguage == 1 ? jsonObject3.optString("name") : jsonObject3.optString("name_en");
                        if (TextUtils.isEmpty(hosptialName)) {
                            hosptialName = jsonObject3.optString("name");
                        }
                        doctorInfo.setHospitalName(hosptialName);

                        doctorList.add(doctorInfo);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("pageSize", pageSize);
                    // The cast holds because doctorList is created as an ArrayList.
                    bundle.putParcelableArrayList("doctorList", (ArrayList<? extends Parcelable>) doctorList);
                    // The Bundle goes in obj, not setData(), so receivers must read msg.obj for
                    // pageSize and doctorList.
                    message.obj = bundle;
                    handler.sendMessage(message);
                } else
                    handler.sendEmptyMessage(4100);
            } else {
                message.what = 4099;
                message.obj = jsonObject.optString("msg");
                handler.sendMessage(message);
            }
        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                // Any failure, including bad JSON, a missing field or a null reply, lands here.
                // context must be an Activity or the cast throws, and the error handling runs on
                // its UI thread.
                @Override
                public void run() {
                    // Both reconnect callbacks are empty, so choosing either one does not retry.
                    // The handler gets no message on this path.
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

    /**
     * 获取协同诊所推荐专家
     */
    public void getXieTongClinicRecommendExperts(final Context context, String doctorid, String hospitalid, String departmentid, String start, final Handler handler) {
        // Same request and parsing as getNanJingXieTongClinicRecommendExperts against
        // RecommendDoctor_URL, with the same 4098, 4099 and 4100 codes and the same catch
        // handling.
        String params = "&doctorid=" + doctorid + "&hospitalid=" + hospitalid + "&departmentid=" + departmentid + "&start=" + start;
        String jsonData = HttpUtil.questDataAsString(NetConstant.RecommendDoctor_URL, params);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Message message = Message.obtain();
            if (jsonObject.optString("code").equals("0")) {
                JSONObject object = jsonObject.getJSONObject("data");
                String s = object.optString("list");
                // A missing list and an empty list, which optString renders as "[]", both go to
                // 4100.
                if (!TextUtils.isEmpty(s) && !s.equals("[]")) {
                    int currentLanguage = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
                    int pageSize = object.getInt("pagesize");
                    message.what = 4098;
                    JSONArray jsonArray = object.getJSONArray("list");
                    List<DoctorInfo> doctorList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        doctorInfo.setDoctorid(jsonObject2.optString("doctorid"));
                        doctorInfo.setAreaId(jsonObject2.optString("areaid"));
                        doctorInfo.setCityName(jsonObject2.optString("cityname"));

                        // A doctor entry without "hospital" aborts the whole page through the
                        // catch block.
                        JSONObject jsonObject3 = jsonObject2.getJSONObject("hospital");
                        doctorInfo.setHospitalId(jsonObject3.optString("hospitalid"));
                        doctorInfo.setDepartmentId(jsonObject2.optString("departmentid"));
                        doctorInfo.setProvinceName(jsonObject2.optString("provincename"));
                        doctorInfo.setTrueName(jsonObject2.optString("truename"));
                        doctorInfo.setAvatarUrl(jsonObject2.optString("headimg"));
                        doctorInfo.setAccid(jsonObject2.optString("accid"));
                        doctorInfo.setDesc(jsonObject2.optString("desc"));

                        // Falls back to the Chinese department name when the English one is empty.
                        String departmentname = currentLanguage == 1 ? jsonObject2.optString("department_name") : jsonObject2.optString("department_name_en");
                        if (TextUtils.isEmpty(departmentname)) {
                            departmentname = jsonObject2.optString("department_name");
                        }
                        doctorInfo.setDepartmentName(departmentname);

                        String hosptialName = currentLanguage == 1 ? jsonObject3.optString("name") : jsonObject3.optString("name_en");
                        if (TextUtils.isEmpty(hosptialName)) {
                            hosptialName = jsonObject3.optString("name");
                        }
                        doctorInfo.setHospitalName(hosptialName);

                        doctorList.add(doctorInfo);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("pageSize", pageSize);
                    bundle.putParcelableArrayList("doctorList", (ArrayList<? extends Parcelable>) doctorList);
                    message.obj = bundle;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(4100);
                }
            } else {
                message.what = 4099;
                message.obj = jsonObject.optString("msg");
                handler.sendMessage(message);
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

    /**
     * 获取专家门诊推荐专家
     */
    public void getExpertClinicRecommendExperts(final Context context, String doctorid, String departmentid, String start, final Handler handler) {
        // Unlike the clinic variants, no hospitalid is sent. Results use the same 4098, 4099 and
        // 4100 codes, with the Bundle in obj.
        String params = "&doctorid=" + doctorid + "&departmentid=" + departmentid + "&start=" + start;
        String jsonData = HttpUtil.questDataAsString(NetConstant.RecommendExpert_URL, params);
        try {
            // Read inside the try, so a failure here goes through the same error path as a parse
            // failure.
            int currentLanguage = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
            JSONObject jsonObject = new JSONObject(jsonData);
            Message message = Message.obtain();
            if (jsonObject.optString("code").equals("0")) {
                JSONObject object = jsonObject.getJSONObject("data");
                String s = object.optString("list");
                if (!TextUtils.isEmpty(s) && !s.equals("[]")) {
                    // A missing "pagesize" throws and sends the whole page to the catch block.
                    int pageSize = object.getInt("pagesize");
                    message.what = 4098;
                    JSONArray jsonArray = object.getJSONArray("list");
                    List<DoctorInfo> doctorList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                        doctorInfo.setAccid(jsonObject2.optString("accid"));
                        doctorInfo.setDoctorid(jsonObject2.optString("doctorid"));
                        doctorInfo.setAreaId(jsonObject2.optString("areaid"));
                        doctorInfo.setCityName(jsonObject2.optString("cityname"));

                        // One doctor entry without "hospital" aborts the whole list.
                        JSONObject jsonObject3 = jsonObject2.getJSONObject("hospital");
                        doctorInfo.setHospitalId(jsonObject3.optString("hospitalid"));
                        doctorInfo.setDepartmentId(jsonObject2.optString("departmentid"));
                        doctorInfo.setProvinceName(jsonObject2.optString("provincename"));
                        doctorInfo.setTrueName(jsonObject2.optString("truename"));
                        doctorInfo.setAvatarUrl(jsonObject2.optString("headimg"));
                        doctorInfo.setDesc(jsonObject2.optString("desc"));

                        // For non-Chinese display, an empty department_name_en falls back to
                        // department_name.
                        String departmentname = currentLanguage == 1 ? jsonObject2.optString("department_name") : jsonObject2.optString("department_name_en");
                        if (TextUtils.isEmpty(departmentname)) {
                            departmentname = jsonObject2.optString("department_name");
                        }
                        doctorInfo.setDepartmentName(departmentname);

                        // An empty hospital name_en falls back to name for non-Chinese display.
                        String hosptialName = currentLanguage == 1 ? jsonObject3.optString("name") : jsonObject3.optString("name_en");
                        if (TextUtils.isEmpty(hosptialName)) {
                            hosptialName = jsonObject3.optString("name");
                        }
                        doctorInfo.setHospitalName(hosptialName);

                        doctorList.add(doctorInfo);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("pageSize", pageSize);
                    bundle.putParcelableArrayList("doctorList", (ArrayList<? extends Parcelable>) doctorList);
                    message.obj = bundle;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(4100);
                }
            } else {
                message.what = 4099;
                message.obj = jsonObject.optString("msg");
                handler.sendMessage(message);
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
