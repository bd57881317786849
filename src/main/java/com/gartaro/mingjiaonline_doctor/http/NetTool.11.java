package com.gartaro.mingjiaonline_doctor.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.MyDoctorInfo;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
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
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Calls the server over HTTP to load doctor, hospital and department lists,
// and passes the parsed results back through a Handler.
public class NetTool {

    /**
     * 获取门诊排版的医生列表
     */
    public void obtainOutPatientDoctorList(String doctorId, String hospitalId, String departmentId, final Handler handler) {
        String path = NetConstant.GET_SCHEDULING_DOCTOR;
        BasicHttpParams params = new BasicHttpParams();
        // Only the connection timeout is set, at 10000 ms (10 s). No limit on reading the response
        // is set here.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpClient client = new DefaultHttpClient(params);
        BasicHttpContext context = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(path);
        // Every method in this class sends these four headers, so keep them in step if one
        // changes.
        httpPost.setHeader("version", "4.0.30");
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        // The same language value sets the header and chooses which JSON fields are read below. 1
        // means "zh" and any other value means "en".
        int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
        httpPost.setHeader("language", language == 1 ? "zh" : "en");
        try {
            MultipartEntity me = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // A null or empty id leaves its form field out of the request entirely.
            if (!TextUtils.isEmpty(hospitalId)) {
                me.addPart("hospitalid", new StringBody(hospitalId, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(departmentId)) {
                me.addPart("departmentid", new StringBody(departmentId, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(doctorId)) {
                me.addPart("doctorid", new StringBody(doctorId, Charset.forName("UTF-8")));
            }
            httpPost.setEntity(me);
            // execute blocks until the response arrives, so every method in this class must be
            // called off the main thread.
            HttpResponse httpResponse = client.execute(httpPost, context);
            // For any status other than 200 nothing is sent to the handler, so the caller must not
            // rely on always getting a reply.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject = new JSONObject(result);
                // code is compared as text. A numeric 0 is read as "0" and also matches. A missing
                // "code" throws JSONException.
                if (jsonObject.getString("code").equals("0")) {
                    // optString gives "" only when "data" is missing, so a missing key ends in
                    // 4100. An empty array comes back as the text "[]", which is not empty, so it
                    // still goes on to send 4099 with an empty list.
                    if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                        List<DoctorInfo> doctorInfos = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                DoctorInfo info = new DoctorInfo();
                                JSONObject data = jsonArray.getJSONObject(i);
                                String doctorName = "";
                                String infoDoctorId = "";
                                String doctorStatus = "";
                                String statusData = "";
                                String officer = "";
                                String hospitalName = "";
                                String departmentName = "";
                                String outpatient = "";
                                String avatarUrl = "";
                                // optString returns "" for a missing key, so every field ends up
                                // "" rather than null, and the "" defaults above are always
                                // overwritten.
                                infoDoctorId = data.optString("doctorid");
                                doctorName = data.optString("doctorName");
                                outpatient = data.optString("outpatient");
                                avatarUrl = data.optString("headImg");
                                doctorStatus = data.optString("status");
                                if (language == 1) {
                                    statusData = data.optString("statusData");
                                    officer = data.optString("officer");
                                    hospitalName = data.optString("hospitalName");
                                    departmentName = data.optString("departmentName");
                                } else {
                                    // In English mode each English field is used when it is
                                    // present and non-empty. Otherwise the Chinese field is used,
                                    // so the name is never left blank just because a translation
                                    // is missing.
                                    String statusDataEn = data.optString("statusDataEn");
                                    if (TextUtils.isEmpty(statusDataEn)) {
                                        statusData = data.optString("statusData");
                                    } else {
                                        statusData = statusDataEn;
                                    }
                                    String officerEn = data.optString("officer_en");
                                    if (TextUtils.isEmpty(officerEn)) {
                                        officer = data.optString("officer");
                                    } else {
                                        officer = officerEn;
                                    }
                                    String hospitalNameEn = data.optString("hospitalNameEn");
                                    if (TextUtils.isEmpty(hospitalNameEn)) {
                                        hospitalName = data.optString("hospitalName");
                                    } else {
                                        hospitalName = hospitalNameEn;
                                    }
                                    String departmentNameEn = data.optString("departmentNameEn");
                                    if (TextUtils.isEmpty(departmentNameEn)) {
                                        departmentName = data.optString("departmentName");
                                    } else {
                                        departmentName = departmentNameEn;
                                    }
                                }
                                info.setDoctorid(infoDoctorId);
                                info.setTruename(doctorName);
                                info.setOutpatient(outpatient);
                                info.setAvatarUrl(avatarUrl);
                                info.setStatus(doctorStatus);
                                info.setStatusData(statusData);
                                info.setOfficer(officer);
                                info.setHospitalName(hospitalName);
                                info.setDepartmentName(departmentName);
                                doctorInfos.add(info);
                            }
                        }
                        // 4099 carries a List<DoctorInfo>. The list is empty when "data" was "[]".
                        Message message = Message.obtain();
                        message.what = 4099;
                        message.obj = doctorInfos;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(4100);
                    }

                } else {
                    // The server message is "" when "msg" is absent.
                    String msg = jsonObject.optString("msg");
                    Message message = Message.obtain();
                    message.what = 4117;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            }
        } catch (JSONException e) {
            // This branch also catches a missing "code" key and a "data" value that is not an
            // array. The handler then gets 4099 with obj left null, so a receiver of 4099 must
            // allow for a null list as well as an empty one.
            Message message = Message.obtain();
            message.what = 4099;
            handler.sendMessage(message);
        } catch (Exception e) {
            // Any other failure, such as a timeout or I/O error, is only logged, and the handler
            // receives no message at all.
            e.printStackTrace();
        }
    }


    /**
     * Loads hospitals for a doctor. type 0 reads the "up" list from GET_HELP_HOSPITAL_URL, and
     * type 1 reads a plain array from GET_OUTPATIENT_HOSPITAL. The handler gets 20 with a
     * List<InfoDataBean>, 21 when there is nothing to show, or 22 with the server "msg". context
     * must be an Activity, because the catch block casts it.
     */
    public void getHelp_upHospital(final Context context, int type, String hospitalId, String doctorId, final Handler handler) {

        String path = "";
        // Any other type leaves path empty. If such a call still gets code "0", neither branch
        // below runs and nothing is sent.
        if (type == 0) {
            path = NetConstant.GET_HELP_HOSPITAL_URL;
        } else if (type == 1) {
            path = NetConstant.GET_OUTPATIENT_HOSPITAL;
        }
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpClient client = new DefaultHttpClient(params);
        BasicHttpContext context1 = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(path);
        httpPost.setHeader("version", "4.0.30");
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
        httpPost.setHeader("language", language == 1 ? "zh" : "en");
        try {
            MultipartEntity me = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // Unlike obtainOutPatientDoctorList, both ids are always added here, even when they
            // are empty.
            me.addPart("hospitalid", new StringBody(hospitalId, Charset.forName("UTF-8")));
            me.addPart("doctorid", new StringBody(doctorId, Charset.forName("UTF-8")));
            httpPost.setEntity(me);
            HttpResponse httpResponse = client.execute(httpPost, context1);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("0")) {
                    List<InfoDataBean> infoDataList = new ArrayList<>();
                    if (type == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // A missing "up" key sends 21. "up": [] is the text "[]", so it sends 20
                        // with an empty list instead.
                        if (!TextUtils.isEmpty(data.optString("up"))) {
                            JSONArray upArray = data.getJSONArray("up");
                            for (int i = 0; i < upArray.length(); i++) {
                                InfoDataBean infoDataBean = new InfoDataBean();
                                JSONObject upData = upArray.getJSONObject(i);
                                String itemName = "";
                                if (language == 1) {
                                    itemName = upData.optString("name");
                                } else {
                                    itemName = upData.optString("name_en");
                                    if (TextUtils.isEmpty(itemName)) {
                                        itemName = upData.optString("name");
                                    }
                                }
                                infoDataBean.setItemName(itemName);
                                infoDataBean.setItemId(upData.optString("hospitalid"));
                                infoDataList.add(infoDataBean);
                            }
                            Message message = Message.obtain();
                            message.what = 20;
                            message.obj = infoDataList;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(21);
                        }
                    } else if (type == 1) {
                        // If "data" is missing or is not an array, getJSONArray throws and control
                        // goes to the catch below.
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data != null && data.length() != 0) {
                            for (int i = 0; i < data.length(); i++) {
                                InfoDataBean infoDataBean = new InfoDataBean();
                                JSONObject upData = data.getJSONObject(i);
                                String itemName = "";
                                if (language == 1) {
                                    itemName = upData.optString("name");
                                } else {
                                    itemName = upData.optString("name_en");
                                    if (TextUtils.isEmpty(itemName)) {
                                        itemName = upData.optString("name");
                                    }
                                }
                                infoDataBean.setItemName(itemName);
                                infoDataBean.setItemId(upData.optString("hospitalid"));
                                infoDataList.add(infoDataBean);
                                Message message = Message.obtain();
                                message.what = 20;
                                message.obj = infoDataList;
                                handler.sendMessage(message);
                            }
                        } else {
                            handler.sendEmptyMessage(21);
                        }
                    }
                } else {
                    Message message = Message.obtain();
                    message.what = 22;
                    message.obj = jsonObject.optString("msg");
                    handler.sendMessage(message);
                }
            }
        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {

                // The request runs on the caller's worker thread, so error handling is moved onto
                // the Activity's main thread.
                @Override
                public void run() {
                    // Both callbacks are empty, so whichever one fires, nothing here repeats the
                    // request.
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
     * Same request and message codes as type 0 of getHelp_upHospital, but against
     * GET_NANJING_HELP_HOSPITAL_URL. Only the "up" list is read. context must be an Activity for
     * the error path.
     */
    public void getNanJingHelp_upHospital(final Context context, String hospitalId, String doctorId, final Handler handler) {

        String path = NetConstant.GET_NANJING_HELP_HOSPITAL_URL;

        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpClient client = new DefaultHttpClient(params);
        BasicHttpContext context1 = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(path);
        httpPost.setHeader("version", "4.0.30");
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
        httpPost.setHeader("language", language == 1 ? "zh" : "en");
        try {
            MultipartEntity me = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            me.addPart("hospitalid", new StringBody(hospitalId, Charset.forName("UTF-8")));
            me.addPart("doctorid", new StringBody(doctorId, Charset.forName("UTF-8")));
            httpPost.setEntity(me);
            HttpResponse httpResponse = client.execute(httpPost, context1);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("0")) {
                    // "data" must be an object. Otherwise getJSONObject throws and the error path
                    // runs.
                    JSONObject data = jsonObject.getJSONObject("data");
                    List<InfoDataBean> infoDataList = new ArrayList<>();
                    if (!TextUtils.isEmpty(data.optString("up"))) {
                        JSONArray upArray = data.getJSONArray("up");
                        for (int i = 0; i < upArray.length(); i++) {
                            InfoDataBean infoDataBean = new InfoDataBean();
                            JSONObject upData = upArray.getJSONObject(i);
                            String itemName = "";
                            if (language == 1) {
                                itemName = upData.optString("name");
                            } else {
                                String itemName_en = upData.optString("name_en");
                                if (TextUtils.isEmpty(itemName_en)) {
                                    itemName = upData.optString("name");
                                } else {
                                    itemName = itemName_en;
                                }

                            }
                            infoDataBean.setItemName(itemName);
                            infoDataBean.setItemId(upData.optString("hospitalid"));
                            infoDataList.add(infoDataBean);
                        }
                        Message message = Message.obtain();
                        message.what = 20;
                        message.obj = infoDataList;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(21);
                    }
                } else {
                    Message message = Message.obtain();
                    message.what = 22;
                    message.obj = jsonObject.optString("msg");
                    handler.sendMessage(message);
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


    /**
     * Same endpoints as getHelp_upHospital, but no Context is taken. Failures are only logged and
     * no message reaches the handler. Runtime exceptions are not caught and propagate to the
     * caller.
     */
    public void getHelpHospital(int type, String hospitalId, String doctorId, final Handler handler) {
        String path = "";
        if (type == 0) {
            path = NetConstant.GET_HELP_HOSPITAL_URL;
        } else if (type == 1) {
            path = NetConstant.GET_OUTPATIENT_HOSPITAL;
        }
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpClient client = new DefaultHttpClient(params);
        BasicHttpContext context = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(path);
        httpPost.setHeader("version", "4.0.30");
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
        httpPost.setHeader("language", language == 1 ? "zh" : "en");

        try {
            MultipartEntity me = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            me.addPart("hospitalid", new StringBody(hospitalId, Charset.forName("UTF-8")));
            me.addPart("doctorid", new StringBody(doctorId, Charset.forName("UTF-8")));
            httpPost.setEntity(me);
            HttpResponse httpResponse = client.execute(httpPost, context);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("0")) {
                    List<InfoDataBean> infoDataList = new ArrayList<>();
                    if (type == 0) {
                        // "data" holds both the "up" and the "down" hospitals
                        JSONObject data = jsonObject.getJSONObject("data");
                        // "up" entries are added before "down" entries, and the list keeps that
                        // order.
                        if (!TextUtils.isEmpty(data.optString("up"))) {
                            JSONArray upArray = data.getJSONArray("up");
                            for (int i = 0; i < upArray.length(); i++) {
                                InfoDataBean infoDataBean = new InfoDataBean();
                                JSONObject upData = upArray.getJSONObject(i);
                                String itemName = "";
                                if (language == 1) {
                                    itemName = upData.optString("name");
                                } else {
                                    itemName = upData.optString("name_en");
                                    if (TextUtils.isEmpty(itemName)) {
                                        itemName = upData.optString("name");
                                    }
                                }
                                infoDataBean.setItemName(itemName);
                                infoDataBean.setItemId(upData.optString("hospitalid"));
                                infoDataList.add(infoDataBean);
                            }
                        }
                        // A missing "down" key is skipped, the same as a missing "up" key.
                        if (!TextUtils.isEmpty(data.optString("down"))) {
                            JSONArray downArray = data.getJSONArray("down");
                            for (int i = 0; i < downArray.length(); i++) {
                                InfoDataBean infoDataBean = new InfoDataBean();
                                JSONObject downData = downArray.getJSONObject(i);
                                String itemName = "";

                                if (language == 1) {
                                    itemName = downData.optString("name");
                                } else {
                                    itemName = downData.optString("name_en");
                                    if (TextUtils.isEmpty(itemName)) {
                                        itemName = downData.optString("name");
                                    }
                                }
                                infoDataBean.setItemName(itemName);
                                infoDataBean.setItemId(downData.optString("hospitalid"));
                                infoDataList.add(infoDataBean);
                            }
                        }
                        // 21 is sent only when both lists produced nothing. For example, 2 "up"
                        // entries and no "down" key send 20 with 2 items.
                        if (infoDataList.size() > 0) {
                            Message message = Message.obtain();
                            message.what = 20;
                            message.obj = infoDataList;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(21);
                        }

                    } else if (type == 1) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data != null && data.length() != 0) {
                            for (int i = 0; i < data.length(); i++) {
                                InfoDataBean infoDataBean = new InfoDataBean();
                                JSONObject upData = data.getJSONObject(i);
                                String itemName = "";
                                if (language == 1) {
                                    itemName = upData.optString("name");
                                } else {
                                    itemName = upData.optString("name_en");
                                    if (TextUtils.isEmpty(itemName)) {
                                        itemName = upData.optString("name");
                                    }
                                }
                                infoDataBean.setItemName(itemName);
                                infoDataBean.setItemId(upData.optString("hospitalid"));
                                infoDataList.add(infoDataBean);
                                Message message = Message.obtain();
                                message.what = 20;
                                message.obj = infoDataList;
                                handler.sendMessage(message);
                            }
                        } else {
                            handler.sendEmptyMessage(21);
                        }

                    }
                } else {
                    Message message = Message.obtain();
                    message.what = 22;
                    message.obj = jsonObject.optString("msg");
                    handler.sendMessage(message);
                }

            }
        } catch (UnsupportedEncodingException e1) {
            // UnsupportedEncodingException is a subclass of IOException, so this clause has to
            // stay above the IOException one or the code will not compile.
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request and replies as getNanJingHelp_upHospital. The error path calls
     * HttpExceptionUtil directly, so context is not cast to Activity here.
     */
    public void getHelp_upHospitalFornanjing(final Context context, String hospitalId, String doctorId, final Handler handler) {
        String path = NetConstant.GET_NANJING_HELP_HOSPITAL_URL;
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpClient client = new DefaultHttpClient(params);
        BasicHttpContext context1 = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(path);
        httpPost.setHeader("version", "4.0.30");
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
        httpPost.setHeader("language", language == 1 ? "zh" : "en");
        try {
            MultipartEntity me = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            me.addPart("hospitalid", new StringBody(hospitalId, Charset.forName("UTF-8")));
            me.addPart("doctorid", new StringBody(doctorId, Charset.forName("UTF-8")));
            httpPost.setEntity(me);
            HttpResponse httpResponse = client.execute(httpPost, context1);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("0")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    List<InfoDataBean> infoDataList = new ArrayList<>();
                    if (!TextUtils.isEmpty(data.optString("up"))) {
                        JSONArray upArray = data.getJSONArray("up");
                        for (int i = 0; i < upArray.length(); i++) {
                            InfoDataBean infoDataBean = new InfoDataBean();
                            JSONObject upData = upArray.getJSONObject(i);
                            String itemName = "";
                            if (language == 1) {
                                itemName = upData.optString("name");
                            } else {
                                String itemNameEn = upData.optString("name_en");
                                if (TextUtils.isEmpty(itemNameEn)) {
                                    itemName = upData.optString("name");
                                } else {
                                    itemName = itemNameEn;
                                }
                            }
                            infoDataBean.setItemName(itemName);
                            infoDataBean.setItemId(upData.optString("hospitalid"));
                            infoDataList.add(infoDataBean);
                        }
                        Message message = Message.obtain();
                        message.what = 20;
                        message.obj = infoDataList;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(21);
                    }
                } else {
                    Message message = Message.obtain();
                    message.what = 22;
                    message.obj = jsonObject.optString("msg");
                    handler.sendMessage(message);
                }
            }
        } catch (final Exception e) {
            // This runs on the thread that made the request, without switching to the main thread.
            HttpExceptionUtil.retrofitException(e, context, new HttpExceptionUtil.IReconnect() {
                @Override
                public void sure() {
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    /**
     * Searches doctors for transfer through HttpUtil instead of HttpClient. The doctor id comes
     * from MyApplication.accountID, not from a parameter. The handler gets 4099 with a
     * List<MyDoctorInfo>, or 4100 when "data" is missing. If code is not "0", nothing is sent.
     * context must be an Activity.
     */
    public void mySearchTransferDoctor(final Context context, String hospitalId, String departmentId,  final Handler handler) {

        try {
            // The values are joined as given. For example, accountID "7", departmentId "12" and
            // hospitalId "3" give "doctorid=7&departmentid=12&hospitalid=3&needSelf=0".
            String data = "doctorid=" + MyApplication.getInstance().accountID + "&departmentid=" + departmentId + "&hospitalid=" + hospitalId + "&needSelf=0";
            String reslut = HttpUtil.questDataAsString(NetConstant.SEARCH_TRANSFER_DOCTOR, data);
            JSONObject jsonObject = new JSONObject(reslut);
            if (jsonObject.getString("code").equals("0")) {
                // As in obtainOutPatientDoctorList, "data": [] still sends 4099, with an empty
                // list.
                if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                    List<MyDoctorInfo> myDoctorInfos = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("data");


                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MyDoctorInfo info = new MyDoctorInfo();
                            JSONObject data1 = jsonArray.getJSONObject(i);
                            String doctorName = "";
                            String doctorId = "";
                            doctorId = data1.optString("doctorid");
                            // Here the name comes from "truename", not from "doctorName" as in the
                            // schedule list.
                            doctorName = data1.optString("truename");
                            info.setDoctorid(doctorId);
                            info.setTruename(doctorName);
                            myDoctorInfos.add(info);
                        }
                    }
                    Message message = Message.obtain();
                    message.what = 4099;
                    message.obj = myDoctorInfos;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(4100);
                }

            }

        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {

                // runOnUiThread needs an Activity. Any other Context makes the cast above throw
                // ClassCastException inside the catch block.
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
