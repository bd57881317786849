package com.gartaro.mingjiaonline_doctor.http;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.db.bean.ChatRoomBean;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiNimUserinfo;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network helpers that fetch and submit chat room, remote teaching and Subei
 * task data over HTTP, and report the outcome back to the caller through a Handler.
 */
public class NetTool {
    /**
     * Fetches one chat room. On code "0" it posts what=12 with a ChatRoomBean; on any other code
     * it posts what=11 with the server's msg text. time is the caller's System.currentTimeMillis()
     * taken when the request began, and it sets the minimum delay below.
     */
    public void getRoomInfo( final String chatRoomId,
                             String doctorid, final Handler handler,final long time) {

        String url = NetConstant.getRoomInfo_URL;
        StringBuilder body = new StringBuilder();
        body.append("chatroomid=").append(chatRoomId).append("&doctorid=").append(doctorid);
        try {
            String result = HttpUtil.questDataAsString(url, body.toString());
            JSONObject toJSon = new JSONObject(result);
            if (toJSon.getString("code").equals("0")) {
                JSONObject data = toJSon.getJSONObject("data");
                ChatRoomBean bean=new ChatRoomBean();
                bean.setCreatorid(data.optString("creatorid"));
                bean.setCreatorAccid(data.optString("towner"));
                bean.setStatus(data.optInt("status"));
                bean.setChatroomid(chatRoomId);
                bean.setName(data.optString("name"));
                bean.setCreatorname(data.optString("creatorname"));
                bean.setStartdate(data.optString("startdate"));
                Log.e("net","getRoomInfo"+data.optLong("startmeeting"));
                Log.e("net","getRoomInfo"+data.optLong("nowtime"));
                bean.setStartmeeting(data.optLong("startmeeting"));
                bean.setNowtime(data.optLong("nowtime"));
                Message msg = Message.obtain();
                msg.obj = bean;
                msg.what = 12;
                // deliver the result no sooner than 800 ms after the request started
                long timeend=System.currentTimeMillis()-time;
                // Example: if 300 ms have passed since time, the message is delayed by 500 ms. At
                // 800 ms or more it is sent at once.
                if(timeend<800){
                    handler.sendMessageDelayed(msg,800-timeend);
                }else {
                    handler.sendMessage(msg);
                }

            } else {
                Message msg = Message.obtain();
                msg.what = 11;
                msg.obj = toJSon.optString("msg");
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            // A parse failure, including a missing "code" field, is only printed. The handler then
            // receives no message at all.
            e.printStackTrace();
        }
    }

    /**
     * Creates a remote teaching room with a multipart POST. It posts what=10 on code "0" and
     * what=11 with msg on any other code. A non-200 status posts an empty what=11. client.execute
     * blocks, so this must run off the main thread.
     */
    public void addRemoteTeaching(String doctorid, String chatRoomType,
                                  String members, String name, String startdate,
                                  String enddate, final Handler handler) {
        HttpParams params = new BasicHttpParams();
        // Only the connect timeout is bounded, at 10 s. No read timeout is set here.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpClient client = new DefaultHttpClient(params);
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(NetConstant.ADD_REMOTE_TEACHING_URL);
        httpPost.setHeader("version", "4.0.30");
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        // The language header is "zh" only when getRealdisplayLanguageStr returns 1. Every other
        // value sends "en".
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");

        try {
            MultipartEntity mpEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);

            mpEntity.addPart("doctorid", new StringBody(doctorid,
                    Charset.forName(HTTP.UTF_8)));
            mpEntity.addPart("chatroomtype", new StringBody(chatRoomType,
                    Charset.forName(HTTP.UTF_8)));
            mpEntity.addPart("members", new StringBody(members,
                    Charset.forName(HTTP.UTF_8)));
            mpEntity.addPart("name", new StringBody(name, Charset.forName(HTTP.UTF_8)));
            mpEntity.addPart("startdate", new StringBody(startdate,
                    Charset.forName(HTTP.UTF_8)));
            mpEntity.addPart("enddate", new StringBody(enddate, Charset.forName(HTTP.UTF_8)));

            httpPost.setEntity(mpEntity);
            HttpResponse voiceConsultResult = client.execute(httpPost,
                    localContext);
            HttpEntity resultEntity = voiceConsultResult.getEntity();
            // The body is read before the status is checked, so it is consumed even for non-200
            // responses.
            String result = EntityUtils.toString(resultEntity);
            int imageStatusCode = voiceConsultResult.getStatusLine()
                    .getStatusCode();
            if (imageStatusCode == HttpStatus.SC_OK) {

                JSONObject toJSon = new JSONObject(result);
                if (toJSon.getString("code").equals("0")) {
                    Message msg = Message.obtain();
                    msg.what = 10;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 11;
                    msg.obj = toJSon.optString("msg");
                    handler.sendMessage(msg);
                }


            } else {
                handler.sendEmptyMessage(11);
            }
        } catch (JSONException e) {
            // A malformed body posts a message with what left at 0 and no obj. The IOException
            // branch below posts nothing.
            Message msg = Message.obtain();
            handler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Loads one page of the doctor's chat rooms of type 1, filtered by status and starting at
     * startIndex. context must be an Activity, because the failure path casts it to show the error
     * dialog on the UI thread.
     */
    public void getDoctorChatRoomList(final Context context, String doctorid, int status, int startIndex, final Handler handler) {

        StringBuilder body1 = new StringBuilder();
        // The body starts with "&", so it reads
        // "&doctorid=...&status=...&start=...&chatroomtype=1".
        body1.append("&doctorid=");
        body1.append(doctorid);
        body1.append("&status=");
        body1.append(status);
        body1.append("&start=");
        body1.append(startIndex);
        body1.append("&chatroomtype=");
        body1.append(1);
        String url = NetConstant.DOCTOR_CHATROOM_LIST_URL;
        try {
            String datas = HttpUtil.questDataAsString(url,
                    body1.toString());
            Log.e("Li Ming devuser@mail.example", datas);
            JSONObject toJSon = new JSONObject(datas);

            if (toJSon.getString("code").equals("0")) {
                JSONArray array = toJSon.getJSONArray("data");

                // An empty page posts what=11 when it is the first page (startIndex 0) and what=21
                // for a later page. This lets the caller tell "no rooms" from "no more rooms".
                if (array.length() > 0) {
                    ArrayList<ChatRoomBean> chatRoomBeanArrayList = new ArrayList<ChatRoomBean>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        ChatRoomBean chatRoomBean = new ChatRoomBean();
                        chatRoomBean.setCreatorid(item.optString("creatorid"));
                        chatRoomBean.setCreatorname(item.optString("creatorname"));
                        chatRoomBean.setEnddate(item.optString("enddate"));
                        chatRoomBean.setChatroomid(item.optString("chatroomid"));
                        chatRoomBean.setName(item.optString("name"));
                        chatRoomBean.setStartdate(item.optString("startdate"));
                        chatRoomBean.setStatus(item.optInt("status"));
                        chatRoomBean.setCreatorAccid(item.optString("towner"));
                        chatRoomBean.setCommentStatus(item.optInt("commentStatus"));
                        chatRoomBean.setCommentRecordShow(item.optInt("commentRecordShow"));
                        chatRoomBean.setInvitationShow(item.optInt("invitationShow"));
                        chatRoomBean.setCommentScore(item.optString("commentScore"));
                        chatRoomBean.setStarsScore(item.optInt("starsScore"));
                        chatRoomBeanArrayList.add(chatRoomBean);
                    }
                    Bundle bundle = new Bundle();
                    // The list travels in the message Bundle under the key "tasks", not in
                    // msg.obj, so the receiver must read it from getData().
                    bundle.putParcelableArrayList("tasks", chatRoomBeanArrayList);
                    Message msg = Message.obtain();
                    msg.setData(bundle);
                    msg.what = 10;
                    handler.sendMessage(msg);
                } else {
                    if (startIndex == 0) {
                        handler.sendEmptyMessage(11);
                    } else {
                        handler.sendEmptyMessage(21);
                    }
                }
            } else {
                Message msg = Message.obtain();
                // Unlike optString, get throws when "msg" is absent. That sends the flow into the
                // catch below instead of posting what=12.
                msg.obj = toJSon.get("msg");
                msg.what = 12;
                handler.sendMessage(msg);
            }
        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both dialog callbacks are empty, so neither choice retries the request.
                    HttpExceptionUtil.retrofitException(e, context, new HttpExceptionUtil.IReconnect() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void sure() {

                        }
                    });
                }
            });
        }
    }

    /**
     * Loads a Subei task. On code "0" it posts what=5 with an ImproveTaskDocumentBean; otherwise
     * it posts what=6 with the server msg. Any exception, including a missing taskData or taskInfo
     * object, ends in the error dialog, so context must be an Activity.
     */
    public void getChatActivityTempData_subei(final Context context, String taskId, final Handler handler) {
        try {

            StringBuilder body1 = new StringBuilder();
            body1.append("&taskId=");
            body1.append(taskId);
            String url = NetConstant.get_subei_TaskTempData_url;
            String result = HttpUtil.questDataAsString_subei(url,
                    body1.toString());
            JSONObject to = new JSONObject(result);
            if (to.getString("code").equals("0")) {
                LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
                ImproveTaskDocumentBean improveTaskDocumentBean = new ImproveTaskDocumentBean();
                JSONObject data = to.getJSONObject("data");
                JSONObject taskData = data.optJSONObject("taskData");
                // Only the "appeal" and "summary" keys are read. Each takes the text of the first
                // array element, so an empty array throws and ends in the catch.
                Iterator<String> inter = taskData.keys();
                while (inter.hasNext()) {
                    String key = inter.next();
                    if (key.equals("appeal")) {
                        JSONArray array = taskData.optJSONArray("appeal");
                        improveTaskDocumentBean.setAppeal(((JSONObject)array.get(0)).optString("text"));

                    }

                    if (key.equals("summary")) {
                        JSONArray array = taskData.optJSONArray("summary");
                        improveTaskDocumentBean.setSummaryText(((JSONObject)array.get(0)).optString("text"));
                    }

                }
                JSONObject taskInfo = data.optJSONObject("taskInfo");
                improveTaskDocumentBean.setOrderId(taskInfo.optString("orderId"));
                improveTaskDocumentBean.setTransfer(taskInfo.optString("transfer"));
                // The task type is always set to an empty string here.
                improveTaskDocumentBean.setTasktype("");
                improveTaskDocumentBean.setTaskid(taskInfo.optString("id"));
                improveTaskDocumentBean.setTaskstatus(taskInfo.optString("taskState"));
                improveTaskDocumentBean.setGroupname(taskInfo.optString("groupName"));
                improveTaskDocumentBean.setPatientInfo(taskInfo.optString("patientInfo"));
                improveTaskDocumentBean.setPatientName(taskInfo.optString("name"));
                improveTaskDocumentBean.setPatientGender(taskInfo.optString("sex"));
                improveTaskDocumentBean.setPatientAge(taskInfo.optString("age"));

                improveTaskDocumentBean.setHospital(taskInfo.optString("hospitalName"));
                improveTaskDocumentBean.setHospitalid(taskInfo.optString("hospitalId"));
                improveTaskDocumentBean.setPortraittype(taskInfo.optString("portraitType"));
                improveTaskDocumentBean.setChecktype(taskInfo.optString("setChecktype"));
                // The doctors block runs only when the field is present and non-empty. Otherwise
                // both clinic lists stay unset and the user cache is not touched.
                if (!TextUtils.isEmpty(taskInfo.optString("doctors"))) {
                    List<DoctorInfo> clinicDoctor = new ArrayList<DoctorInfo>();
                    List<DoctorInfo> clinicExpert = new ArrayList<DoctorInfo>();
                    List<SubeiNimUserinfo> list=new ArrayList<>();
                    JSONArray doctors = taskInfo.optJSONArray("doctors");
                    for (int j = 0; j < doctors.length(); j++) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        SubeiNimUserinfo info=new SubeiNimUserinfo();
                        JSONObject object = (JSONObject) doctors.get(j);
                        doctorInfo.setAccid(object.optString("accid"));
                        info.setAccount(object.optString("accid"));
                        info.setAvatar(object.optString("headImg"));
                        info.setName(object.optString("name"));
                        doctorInfo.setHospitalName(object.optString("name"));
                        String name = object.optString("name");
                        String doctorId = object.optString("doctorId");
                        doctorInfo.setDoctorid(doctorId);
                        doctorInfo.setTrueName(name);
                        doctorInfo.setDepartmentName(object.optString("deptName"));
                        doctorInfo.setAvatarUrl(object.optString("headImg"));
                        String role = object.optString("role");
                        // A leader maps to role "1" and an expert to role "3". When the entry's
                        // doctorId equals the logged-in accountID, the task's own role is set to
                        // the same number. With several matches, the last one wins.
                        if (role.equals("leader")) {
                            doctorInfo.setRole("1");
                            clinicDoctor.add(doctorInfo);
                            if (doctorId.equals(MyApplication.getInstance().accountID)) {
                                improveTaskDocumentBean.setRole(1);
                            }
                        }
                        if (role.equals("expert")) {
                            doctorInfo.setRole("3");
                            clinicExpert.add(doctorInfo);
                            // Each expert overwrites this value, so the name of the last expert in
                            // the array is kept.
                            improveTaskDocumentBean.setExpertHospitalidName(name);
                            if (doctorId.equals(MyApplication.getInstance().accountID)) {
                                improveTaskDocumentBean.setRole(3);
                            }
                        }
                        // Every entry goes into the user cache list whatever its role. This
                        // includes entries that are neither leader nor expert and so join no
                        // clinic list.
                        list.add(info);
                    }

                    improveTaskDocumentBean.setClinicExpert(clinicExpert);

                    improveTaskDocumentBean.setClinicDoctor(clinicDoctor);
                    NimUserInfoCache.getInstance().addSubeiUsers(list);
                }
                improveTaskDocumentBean.setAutodata(taskInfo.optString("autoData").equals("ture"));
                improveTaskDocumentBean.setUploadingdata(taskInfo.optString("autoDataDetail"));

                Message msg = Message.obtain();
                msg.obj = improveTaskDocumentBean;
                msg.what = 5;
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                String errorMsg = to.optString("msg");
                msg.what = 6;
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }


        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HttpExceptionUtil.retrofitException(e, context, new HttpExceptionUtil.IReconnect() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void sure() {

                        }
                    });
                }
            });
        }
    }


    /**
     * Adds or edits one Subei task entry. taskId is always sent, while type, subType and id are
     * sent only when non-empty. text is sent whenever it is non-null, so an empty string still
     * goes out. It posts what=15 on code "0" and what=16 with msg otherwise. A non-200 status
     * posts nothing.
     */
    public void addSubeiTaskDetail(Context context, String type, String taskId,
                                   String text, Object images, String subType, String id,
                                   final Handler handler) {
        String url = NetConstant.ADD_SUBEI_TASK_DETAIL;
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpClient client = new DefaultHttpClient(params);
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        // The token header is added only when a token is cached. Without one, the request goes out
        // without the header.
        if (!TextUtils.isEmpty(DemoCache.getToken())) {
            httpPost.setHeader("token", DemoCache.getToken());
        }
        httpPost.setHeader("client", "doctor");
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");

        try {
            MultipartEntity mpEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            mpEntity.addPart("taskId", new StringBody(taskId,
                    Charset.forName(HTTP.UTF_8)));
            if (!TextUtils.isEmpty(subType)) {
                mpEntity.addPart("subType", new StringBody(subType,
                        Charset.forName(HTTP.UTF_8)));
            }
            if (!TextUtils.isEmpty(type)) {
                mpEntity.addPart("type", new StringBody(type,
                        Charset.forName(HTTP.UTF_8)));
            }
            if (text != null) {
                mpEntity.addPart("text", new StringBody(text,
                        Charset.forName(HTTP.UTF_8)));
            }

            if (images != null) {
                // images decides the "image" field. null omits it, and any String sends an empty
                // value whatever its content. A List<String> is joined by
                // CommonUtils.listToString. Any other type fails the cast and ends in the catch.
                if (images instanceof String) {
                    mpEntity.addPart("image", new StringBody("",
                            Charset.forName(HTTP.UTF_8)));
                } else {
                    String imageString = CommonUtils.listToString((List<String>) images);
                    mpEntity.addPart("image", new StringBody(imageString,
                            Charset.forName(HTTP.UTF_8)));
                }
            }
            if (!TextUtils.isEmpty(id)) {
                mpEntity.addPart("id", new StringBody(id,
                        Charset.forName(HTTP.UTF_8)));
            }
            httpPost.setEntity(mpEntity);
            HttpResponse voiceConsultResult = client.execute(httpPost,
                    localContext);
            HttpEntity resultEntity = voiceConsultResult.getEntity();
            int imageStatusCode = voiceConsultResult.getStatusLine()
                    .getStatusCode();
            if (imageStatusCode == HttpStatus.SC_OK) {

                String result = EntityUtils.toString(resultEntity);
                JSONObject to = new JSONObject(result);
                if (to.getString("code").equals("0")) {
                    handler.sendEmptyMessage(15);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 16;
                    msg.obj = to.optString("msg");
                    handler.sendMessage(msg);
                }


            }

        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HttpExceptionUtil.retrofitException(e, context, new HttpExceptionUtil.IReconnect() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void sure() {

                        }
                    });
                }
            });
        }
    }


    /**
     * Deletes one entry, dataId, from a Subei task. It posts what=1 on code "0" and what=2 with
     * msg otherwise. A non-200 status posts nothing. context must be an Activity for the error
     * dialog.
     */
    public void removeTaskDetailForSubei(Context context, String taskId, String dataId, final Handler handler) {
        String url = NetConstant.REMOVE_TASK_DETAIL_FOR_SUBEI;
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpClient client = new DefaultHttpClient(params);
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);

        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        if (!TextUtils.isEmpty(DemoCache.getToken())) {
            httpPost.setHeader("token", DemoCache.getToken());
        }
        httpPost.setHeader("client", "doctor");
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
        try {
            MultipartEntity mpEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            mpEntity.addPart("taskId", new StringBody(taskId,
                    Charset.forName(HTTP.UTF_8)));
            mpEntity.addPart("dataId", new StringBody(dataId,
                    Charset.forName(HTTP.UTF_8)));
            httpPost.setEntity(mpEntity);
            HttpResponse voiceConsultResult = client.execute(httpPost,
                    localContext);
            HttpEntity resultEntity = voiceConsultResult.getEntity();
            int imageStatusCode = voiceConsultResult.getStatusLine()
                    .getStatusCode();
            if (imageStatusCode == HttpStatus.SC_OK) {

                String result = EntityUtils.toString(resultEntity);
                JSONObject to = new JSONObject(result);
                if (to.getString("code").equals("0")) {
                    handler.sendEmptyMessage(1);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = to.optString("msg");
                    handler.sendMessage(msg);
                }


            }

        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HttpExceptionUtil.retrofitException(e, context, new HttpExceptionUtil.IReconnect() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void sure() {

                        }
                    });
                }
            });
        }
    }

    /**
     * Fetches Subei user profiles for accid and stores them in NimUserInfoCache. The result
     * reaches callers only through that cache, not through handler messages.
     */
    public void updatasubeidocinfo(Context context, String accid, final Handler handler) {
        try {

            StringBuilder body1 = new StringBuilder();
            body1.append("&accid=");
            body1.append(accid);
            String url = NetConstant.get_subei_doc_url;
            String result = HttpUtil.questDataAsString_subei(url,
                    body1.toString());
            JSONObject to = new JSONObject(result);
            if (to.getString("code").equals("0")) {

                // A missing or empty data field leaves the cache unchanged.
                if(!TextUtils.isEmpty(to.optString("data"))) {
                    List<SubeiNimUserinfo> infos=new ArrayList<>();
                    JSONArray array = to.optJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        SubeiNimUserinfo subeiNimUserinfo = new SubeiNimUserinfo();
                        JSONObject item = (JSONObject) array.get(i);
                        subeiNimUserinfo.setAccount(item.optString("accid"));
                        subeiNimUserinfo.setAvatar(item.optString("headImg"));
                        subeiNimUserinfo.setName(item.optString("name"));
                        infos.add(subeiNimUserinfo);
                    }
                    NimUserInfoCache.getInstance().addSubeiUsers(infos);
                }

            }

        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HttpExceptionUtil.retrofitException(e, context, new HttpExceptionUtil.IReconnect() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void sure() {

                        }
                    });
                }
            });
        }
    }

    /**
     * Same flow as addSubeiTaskDetail, keyed by checkId with an optional medicalNo. It posts
     * what=15 on success and what=16 with msg on a server error. A non-200 status posts nothing.
     */
    public void addSubeiTaskDetailForYuYue(Context context, String checkId, String medicalNo, String text, Object imgs, final Handler handler) {
        String url = NetConstant.ADD_SUBEI_TASK_DETAIL_FOR_YUYUE;
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpClient client = new DefaultHttpClient(params);
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        if (!TextUtils.isEmpty(DemoCache.getToken())) {
            httpPost.setHeader("token", DemoCache.getToken());
        }
        httpPost.setHeader("client", "doctor");
        try {
            MultipartEntity mpEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            mpEntity.addPart("checkId", new StringBody(checkId,
                    Charset.forName(HTTP.UTF_8)));
            if (!TextUtils.isEmpty(medicalNo)) {
                mpEntity.addPart("medicalNo", new StringBody(medicalNo,
                        Charset.forName(HTTP.UTF_8)));
            }
            if (text != null) {
                mpEntity.addPart("text", new StringBody(text,
                        Charset.forName(HTTP.UTF_8)));
            }

            if (imgs != null) {
                // As in addSubeiTaskDetail, a String sends an empty image value and a List<String>
                // is joined. null omits the field.
                if (imgs instanceof String) {
                    mpEntity.addPart("image", new StringBody("",
                            Charset.forName(HTTP.UTF_8)));
                } else {
                    String imageString = CommonUtils.listToString((List<String>) imgs);
                    mpEntity.addPart("image", new StringBody(imageString,
                            Charset.forName(HTTP.UTF_8)));
                }
            }
            httpPost.setEntity(mpEntity);
            HttpResponse voiceConsultResult = client.execute(httpPost,
                    localContext);
            HttpEntity resultEntity = voiceConsultResult.getEntity();
            int imageStatusCode = voiceConsultResult.getStatusLine()
                    .getStatusCode();
            if (imageStatusCode == HttpStatus.SC_OK) {

                String result = EntityUtils.toString(resultEntity);
                JSONObject to = new JSONObject(result);
                if (to.getString("code").equals("0")) {
                    handler.sendEmptyMessage(15);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 16;
                    msg.obj = to.optString("msg");
                    handler.sendMessage(msg);
                }


            }

        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HttpExceptionUtil.retrofitException(e, context, new HttpExceptionUtil.IReconnect() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void sure() {

                        }
                    });
                }
            });
        }
    }
}
