package com.gartaro.mingjiaonline_doctor.http;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.InputBean;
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
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server calls for the doctor app. Every method blocks on the network, so it must run off the main
 * thread, and it reports back by sending Message codes to the given Handler. Callers tell outcomes
 * apart by the `what` value.
 */
public class NetTool {

    /**
     * 获取医生好友列表
     */
    public void obtainDoctorFriend(Context context, String keyword, int start, final Handler handler) {
        BasicHttpParams p = new BasicHttpParams();
        // Only the connect timeout is set to 10 s here.
        HttpConnectionParams.setConnectionTimeout(p, 10000);

        HttpClient client = new DefaultHttpClient(
                p);
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost post = new HttpPost(NetConstant.SEARCH_FRIEND_URL);
        MultipartEntity entity;
        // These four headers are sent identically by NotifyDoctorImproveDoc. Change both together
        // so the server sees one client identity.
        post.setHeader("version", "4.0.30");
        post.setHeader("device", "android");
        post.setHeader("client", "doctor");
        // Any result other than 1 falls back to "en".
        post.setHeader(
                "language",
                LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh"
                        : "en");
        try {
            entity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            entity.addPart("keyword",
                    new StringBody(keyword, Charset
                            .forName("UTF-8")));
            entity.addPart("start",
                    new StringBody(start + "", Charset
                            .forName("UTF-8")));

            post.setEntity(entity);
            HttpResponse response = client
                    .execute(post, localContext);
            int statusCode = response.getStatusLine()
                    .getStatusCode();
            // Only a 200 status produces a message. Any other status returns without telling the
            // handler.
            if (statusCode == 200) {
                String reposne = EntityUtils.toString(response.getEntity());
                JSONObject object = new JSONObject(reposne);
                Message msg = Message.obtain();
                if (object.getString("code").equals("0")) {
                    // A missing or empty "data" gets its own code, 4100, rather than an empty
                    // list. If "data" is present but not an array, getJSONArray throws and the
                    // catch path runs instead.
                    if (!TextUtils.isEmpty(object.optString("data"))) {
                        List<DoctorInfo> doctorInfos = new ArrayList<>();
                        JSONArray jsonArray = object.getJSONArray("data");
                        JSONObject jsonData;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonData = jsonArray.getJSONObject(i);
                            /*收索列表去除自己*/
                            if (jsonData.optString("doctorid").equals(MyApplication.getInstance().accountID)) {
                                continue;
                            }
                            DoctorInfo doctorInfo = new DoctorInfo();
                            doctorInfo.setDoctorid(jsonData.optString("doctorid"));
                            doctorInfo.setTrueName(jsonData.optString("truename"));
                            doctorInfo.setPhoneNumber(jsonData.optString("mobile"));
                            doctorInfo.setOfficer(jsonData.optString("officer"));
                            doctorInfo.setAvatarUrl(jsonData.optString("headimg"));
                            doctorInfo.setDesc(jsonData.optString("desc"));
                            doctorInfo.setAccid(jsonData.optString("accid"));

                            // department and hospital are required. getJSONObject throws if either
                            // is missing, which discards the whole list, not just this entry.
                            JSONObject department = jsonData.getJSONObject("department");
                            doctorInfo.setDepartmentName(department.optString("name"));

                            JSONObject hospital = jsonData.getJSONObject("hospital");
                            doctorInfo.setHospitalName(hospital.optString("name"));
                            doctorInfos.add(doctorInfo);
                        }
                        msg.what = 6;
                        // The list is delivered with code 6 and may be empty if the only match was
                        // the current account.
                        msg.obj = doctorInfos;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(4100);
                    }
                } else {
                    // A non-"0" code sends 4117 with the server's "msg" text as obj.
                    msg.what = 4117;
                    msg.obj = object.optString("msg");
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e1) {
            // The catch may run on a worker thread, so the error handling is posted to the UI
            // thread. context must be an Activity, or the cast throws.
            final Exception ex = e1;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HttpExceptionUtil.retrofitException(ex, context,
                            new HttpExceptionUtil.IReconnect() {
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
     * 南京信息后台写入
     */
    public void pushNanjingInfo(Context context, String IDNumber, String name, final Handler handler) {
        try {
            // The leading "&" matches how HttpUtil.questDataAsString receives its query fragments,
            // as in addParams.
            String param = "&IDNumber=" + IDNumber + "&name=" + name;
            String response = HttpUtil.questDataAsString(NetConstant.NanJing_SMS_CODE, param);
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if (code.equals("0")) {
                // A "0" code with empty "data" sends nothing, so the caller gets no reply in that
                // case.
                if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String phoneNum = data.optString("phone");
                    // optInt yields 0 when "tid" is absent. That 0 is what checkSmsCode will later
                    // send as tid.
                    int tid = data.optInt("tid");
                    Message m = Message.obtain();
                    m.what = 10;
                    Bundle b = new Bundle();
                    b.putString("phone", phoneNum);
                    b.putInt("tid", tid);
                    m.setData(b);
                    // The what value is set twice to 10; the Bundle carries "phone" and "tid".
                    m.what = 10;
                    handler.sendMessage(m);
                }
            } else if (code.equals("1039")) {
                Message msg1 = Message.obtain();
                msg1.obj = jsonObject.optString("msg");
                msg1.what = 19;
                handler.sendMessage(msg1);
            } else {
                Message msg = Message.obtain();
                msg.obj = jsonObject.optString("msg");
                msg.what = 11;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Unlike obtainDoctorFriend and checkSmsCode, this calls retrofitException on whatever
            // thread invoked the method.
            HttpExceptionUtil.retrofitException(e, context, new HttpExceptionUtil.IReconnect() {
                @Override
                public void cancel() {
                }

                @Override
                public void sure() {
                }
            });
        }
    }

    /**
     * 南京信息后台验证短信验证码
     */
    public void checkSmsCode(Context context, String IDNumber, int tid, String sms_code, final Handler handler) {
        try {
            // tid is the value delivered with code 10 by pushNanjingInfo. Success sends 12,
            // anything else sends 13 with "msg".
            String param = "&IDNumber=" + IDNumber + "&tid=" + tid + "&code=" + sms_code;
            String response = HttpUtil.questDataAsString(NetConstant.NanJing_SMS_CHECK_CODE, param);
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if (code.equals("0")) {
                Message m = Message.obtain();
                m.what = 12;
                handler.sendMessage(m);
            } else {
                Message msg = Message.obtain();
                msg.obj = jsonObject.optString("msg");
                msg.what = 13;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            final Exception ex = e;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HttpExceptionUtil.retrofitException(ex, context, new HttpExceptionUtil.IReconnect() {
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
     * 获取快速回复内容
     */
    public List<InputBean> getFastInput(Context context, String doctorid, final Handler handler) {
        // The same list is both sent in the message and returned. The handler and the caller share
        // one instance.
        List<InputBean> initInputBeans = new ArrayList<>();
        try {
            String param = "&doctorid=" + doctorid;
            String response = HttpUtil.questDataAsString(NetConstant.FAST_QUICKINPUT_URL, param);
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if (code.equals("0")) {
                // If parsing fails partway, the catch runs and the list comes back holding only
                // the entries read so far. In that case the handler receives no message.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    InputBean bean = new InputBean();
                    JSONObject second = jsonArray.getJSONObject(i);
                    bean.setContent(second.optString("content"));
                    bean.setListorder(second.optString("listorder"));
                    bean.setTitle(second.optString("title"));
                    initInputBeans.add(bean);
                }
                Message m = Message.obtain();
                m.what = 10;
                m.obj = initInputBeans;
                handler.sendMessage(m);
            } else {
                Message msg = Message.obtain();
                msg.obj = jsonObject.optString("msg");
                msg.what = 11;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            HttpExceptionUtil.retrofitException(e, context, new HttpExceptionUtil.IReconnect() {
                @Override
                public void cancel() {
                }

                @Override
                public void sure() {
                }
            });
        }
        // Never null. On any failure the result is an empty or partly filled list.
        return initInputBeans;
    }


    /**
     * 获取快速回复内容---南京单独一套
     */
    public List<InputBean> getFastInput_nanjing(Context context, String doctorid, final Handler handler) {
        // Same contract as getFastInput; only the URL differs.
        List<InputBean> initInputBeans = new ArrayList<>();
        try {
            String param = "&doctorid=" + doctorid;
            String response = HttpUtil.questDataAsString(NetConstant.FAST_QUICKINPUT_URL_nanjing, param);
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if (code.equals("0")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    InputBean bean = new InputBean();
                    JSONObject second = jsonArray.getJSONObject(i);
                    bean.setContent(second.optString("content"));
                    bean.setListorder(second.optString("listorder"));
                    bean.setTitle(second.optString("title"));
                    initInputBeans.add(bean);
                }
                Message m = Message.obtain();
                m.what = 10;
                m.obj = initInputBeans;
                handler.sendMessage(m);
            } else {
                Message msg = Message.obtain();
                msg.obj = jsonObject.optString("msg");
                msg.what = 11;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            HttpExceptionUtil.retrofitException(e, context, new HttpExceptionUtil.IReconnect() {
                @Override
                public void cancel() {
                }

                @Override
                public void sure() {
                }
            });
        }
        return initInputBeans;
    }


    // 拼接请求参数
    private String addParams(String paramName, String paramValue) {
        // Builds one query fragment, e.g. addParams("taskid", "5") gives "&taskid=5".
        String params = "&" + paramName + "=" + paramValue;
        return params;
    }


    /**
     * 通知医生完善资料
     */
    public void NotifyDoctorImproveDoc(String taskid, String doctorid, final Handler handler, String type) {

        // Same client setup and headers as obtainDoctorFriend.
        BasicHttpParams p = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(p, 10000);

        HttpClient client = new DefaultHttpClient(p);
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost post = new HttpPost(NetConstant.NOTIFYDOCTORIMPROVEDOC);
        MultipartEntity entity;
        post.setHeader("version", "4.0.30");
        post.setHeader("device", "android");
        post.setHeader("client", "doctor");
        post.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
        try {
            entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // currentid is the logged-in account, taken from MyApplication rather than a
            // parameter.
            entity.addPart("currentid", new StringBody(MyApplication.getInstance().accountID, Charset.forName("UTF-8")));
            entity.addPart("taskid", new StringBody(taskid, Charset.forName("UTF-8")));

            // An empty or null doctorid still sends the part, as an empty string, so the field is
            // always present in the form.
            if (!TextUtils.isEmpty(doctorid)) {
                entity.addPart("doctorid", new StringBody(doctorid, Charset.forName("UTF-8")));
            } else {
                entity.addPart("doctorid", new StringBody("", Charset.forName("UTF-8")));
            }

            post.setEntity(entity);
            HttpResponse response = client.execute(post, localContext);
            // The body is read before the status check, so it is consumed even for non-200
            // responses. Only a 200 goes on to parse it.
            String data = EntityUtils.toString(response.getEntity());
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                JSONObject jsonObject = new JSONObject(data);
                String code = jsonObject.getString("code");
                if (code.equals("0")) {
                    // Reply codes depend on type. Success is 16, 18 or 20 for image, summary or
                    // inspection, otherwise 17. Failure is 17, 19, 21 or 18. Codes overlap across
                    // types, so a handler has to know which type it asked for.
                    if (type.equals("image")) {
                        handler.sendEmptyMessage(16);
                    } else if (type.equals("summary")) {    //病历摘要
                        handler.sendEmptyMessage(18);
                    } else if (type.equals("inspection")) {  //检查报告
                        handler.sendEmptyMessage(20);
                    } else {
                        handler.sendEmptyMessage(17);
                    }
                } else {
                    Message m = handler.obtainMessage();
                    if (type.equals("image")) {
                        m.what = 17;
                    } else if (type.equals("summary")) {
                        m.what = 19;
                    } else if (type.equals("inspection")) {  //检查报告
                        m.what = 21;
                    } else {
                        m.what = 18;
                    }
                    m.obj = jsonObject.optString("msg");
                    handler.sendMessage(m);
                }

            }
        } catch (JSONException e) {
            // A response that is not valid JSON, or lacks "code", is reported as 65536.
            handler.sendEmptyMessage(65536);
        } catch (IOException e) {
            // A network failure is only logged. The handler gets no message.
            e.printStackTrace();
        }
    }

    /**
     * 撤销打回---------南京
     */
    public void cancleNanJingBack(String taskId, String refund, final Handler handler) {
        try {
            String param = "&taskid=" + taskId + "&refund=" + refund;
            String response = HttpUtil.questDataAsString(NetConstant.REVOKE_NanJing_ChARGEBACK, param);
            JSONObject o = new JSONObject(response);
            // Success sends 110. Any other code sends 111 carrying the server's "msg".
            if (o.getString("code").equals("0")) {
                Message m = Message.obtain();
                m.what = 110;
                handler.sendMessage(m);
            } else {
                Message m = Message.obtain();
                // get (not optString) throws when "msg" is missing. The catch then only logs, and
                // no message is sent. The object is passed as-is, not converted to a string.
                m.obj = o.get("msg");
                m.what = 111;
                handler.sendMessage(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 撤销打回---------病历打回
     */
    public void cancleBack(String taskId, String refund, final Handler handler) {
        try {
            // Same as cancleNanJingBack, sent to REVOKE_ChARGEBACK.
            String param = "&taskid=" + taskId + "&refund=" + refund;
            String response = HttpUtil.questDataAsString(NetConstant.REVOKE_ChARGEBACK, param);
            JSONObject o = new JSONObject(response);
            if (o.getString("code").equals("0")) {
                Message m = Message.obtain();
                m.what = 110;
                handler.sendMessage(m);
            } else {
                Message m = Message.obtain();
                m.obj = o.get("msg");
                m.what = 111;
                handler.sendMessage(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打回:  南京的任务
     *
     * @param taskId      任务ID
     */
    public void backNanJingTask(final String taskId, final String refund, final String refundemark, final Handler handler) {
        try {
            // client is always "app". refunduser carries the refundemark argument.
            String data = "&taskid=" + taskId + "&refund=" + refund + "&client=app" + "&refunduser=" + refundemark;
            String response = HttpUtil.questDataAsString(NetConstant.CHARGE_NANJING_BACK, data);
            JSONObject o = new JSONObject(response);
            // Success sends 77, otherwise 88 with "msg". backTask uses the same codes, so one
            // handler can serve both.
            if (o.getString("code").equals("0")) {
                Message msg = Message.obtain();
                msg.what = 77;
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.obj = o.get("msg");
                msg.what = 88;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打回 ：提交本次打回到服务器----------------------病历打回
     */
    public void backTask(final String taskId, final String refund, final String refundemark, final Handler handler) {
        try {
            // Same request shape as backNanJingTask, sent to CHARGE_BACK instead.
            String data = "&taskid=" + taskId + "&refund=" + refund + "&client=app" + "&refunduser=" + refundemark;
            String response = HttpUtil.questDataAsString(NetConstant.CHARGE_BACK, data);
            JSONObject o = new JSONObject(response);
            if (o.getString("code").equals("0")) {

                Message msg = Message.obtain();
                msg.what = 77;
                handler.sendMessage(msg);

            } else {
                Message msg = Message.obtain();
                msg.obj = o.get("msg");
                msg.what = 88;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



}
