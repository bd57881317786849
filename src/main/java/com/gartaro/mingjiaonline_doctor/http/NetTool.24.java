package com.gartaro.mingjiaonline_doctor.http;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.SupplementBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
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
 * Each method here blocks on network I/O, so it must be called off the main thread. Results reach
 * callers only through Handler message codes, or through the returned list in
 * getTaskTempDataForNanJing.
 */
public class NetTool {

    /**
     * 增加附加检查项
     *
     * @param typeValue 患者的state
     * @param type      类型
     * @param taskid    任务编号
     * @param text      输入的文本
     * @param imageList 图片列表
     */
    //南京版本的方法
    public void doctorAddDetailToTaskForNanJing(final Context context, final String typeValue, final String type, final String taskid, final String text, final Object imageList,
                                                final String dataid, final String isFace, final String faceAddress, final String faceTime, String facePrice,
                                                final String direction, final String rhospital, final String rdepartment,
                                                final String rdoctor, final String isSignature, final Handler handler) {
        String url = NetConstant.DOCTOR_ADD_DETAIL_TO_TASK_FOR_NANJING;
        HttpClient httpClient;
        BasicHttpContext localContext;
        HttpPost httpPost;
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        // Only the connect timeout is set here. The read timeout stays at the client default.
        HttpConnectionParams.setConnectionTimeout(basicHttpParams, 10000);//设置链接超时
        httpClient = new DefaultHttpClient(basicHttpParams);
        localContext = new BasicHttpContext();
        httpPost = new HttpPost(url);
        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        // Only a value of 1 maps to "zh". Every other value sends "en".
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
        MultipartEntity mpEntity;
        try {
            mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            mpEntity.addPart("taskid", new StringBody(taskid, Charset.forName("UTF-8")));//任务编号
            // doctorid always comes from the logged-in account, not from a parameter.
            mpEntity.addPart("doctorid", new StringBody(MyApplication.getInstance().accountID, Charset.forName("UTF-8")));//doctorid

            if (!TextUtils.isEmpty(typeValue)) {
                mpEntity.addPart("typeValue", new StringBody(typeValue, Charset.forName("UTF-8")));//患者state
            }
            if (!TextUtils.isEmpty(type)) {
                mpEntity.addPart("type", new StringBody(type, Charset.forName("UTF-8")));//类型
            }
            if (text != null) {
                mpEntity.addPart("text", new StringBody(text, Charset.forName("UTF-8")));//描述
            }

            // A null imageList leaves out the image field. Any String sends an empty image field.
            // A List is joined by CommonUtils.listToString.
            if (imageList != null) {
                if (imageList instanceof String) {
                    mpEntity.addPart("image", new StringBody("", Charset.forName("UTF-8")));
                } else {
                    String image = CommonUtils.listToString((List<String>) imageList);
                    mpEntity.addPart("image", new StringBody(image, Charset.forName("UTF-8")));
                }
            }

            if (!TextUtils.isEmpty(dataid)) {
                // The server expects "0" when there is no dataid, so an empty or null dataid is
                // never left out.
                mpEntity.addPart("dataid", new StringBody(dataid, Charset.forName("UTF-8")));//为空时传0
            } else {
                mpEntity.addPart("dataid", new StringBody("0", Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(isFace)) {
                mpEntity.addPart("isface", new StringBody(isFace, Charset.forName("UTF-8")));//是否面诊
            }
            if (!TextUtils.isEmpty(faceAddress)) {
                mpEntity.addPart("faceaddress", new StringBody(faceAddress, Charset.forName("UTF-8")));//面诊地址
            }
            if (!TextUtils.isEmpty(faceTime)) {
                mpEntity.addPart("facetime", new StringBody(faceTime, Charset.forName("UTF-8")));//面诊时间
            }
            if (!TextUtils.isEmpty(facePrice)) {
                mpEntity.addPart("faceprice", new StringBody(facePrice, Charset.forName("UTF-8")));//面诊费用
            }
            if (!TextUtils.isEmpty(direction)) {
                mpEntity.addPart("direction", new StringBody(direction, Charset.forName("UTF-8")));//康复处方
            }

            if (!TextUtils.isEmpty(rhospital)) {
                mpEntity.addPart("rhospital", new StringBody(rhospital, Charset.forName("UTF-8")));//回诊医院
            }

            if (!TextUtils.isEmpty(rdepartment)) {
                mpEntity.addPart("rdepartment", new StringBody(rdepartment, Charset.forName("UTF-8")));//回诊科室
            }

            if (!TextUtils.isEmpty(rdoctor)) {
                mpEntity.addPart("rdoctor", new StringBody(rdoctor, Charset.forName("UTF-8")));//回诊医生
            }
            if (!TextUtils.isEmpty(isSignature)) {
                mpEntity.addPart("issignature", new StringBody(isSignature, Charset.forName("UTF-8")));//是否已签署电子签名
            }
            httpPost.setEntity(mpEntity);
            org.apache.http.HttpResponse response = httpClient.execute(httpPost, localContext);
            // Only HTTP 200 is handled. Any other status sends no message, so the handler hears
            // nothing.
            if (response.getStatusLine().getStatusCode() == org.apache.http.HttpStatus.SC_OK) {
                String res = EntityUtils.toString(response.getEntity());
                JSONObject jb = new JSONObject(res);
                // getString throws when code is absent, which routes to the catch instead of code
                // 16.
                if (jb.getString("code").equals("0")) {
                    Message message = Message.obtain();
                    // optString returns an empty string when data is missing. In that case code 15
                    // is still sent, but with no obj and no Bundle, so the handler must check
                    // both.
                    if (!TextUtils.isEmpty(jb.optString("data"))) {
                        jb = jb.getJSONObject("data");
                        String dataid1 = jb.optString("dataid");
                        Bundle b = new Bundle();
                        SupplementBean supplementBean = new SupplementBean();
                        if (!TextUtils.isEmpty(text)) {
                            supplementBean.setTextDes(text);
                        }
                        // Only a List can reach the cast below. A String imageList must therefore
                        // be empty, or the cast throws and the catch takes over after nothing was
                        // sent.
                        if (imageList == null || imageList.toString().equals("")) {
                        } else {
                            List<String> urls = (List<String>) imageList;
                            supplementBean.setUrls(urls);
                        }
                        supplementBean.setAdd_date(jb.optString("add_date"));
                        // addtime arrives in seconds and is scaled to milliseconds, e.g.
                        // 1500000000 becomes 1500000000000. A missing addtime becomes 0.
                        supplementBean.setSupplementDate(StringUtil.getInstance().getTimeString(jb.optLong("addtime") * 1000));
                        supplementBean.setSupplementDoctor(MyApplication.getInstance().trueName);
                        b.putParcelable("SupplementBean", supplementBean);
                        b.putString("caseDesText", text);
                        b.putString("addtimeraw", jb.optString("add_date"));
                        b.putString("addtime", StringUtil.getInstance().getTimeString(jb.optLong("addtime") * 1000));
                        // This is true for any non-null text, including an empty one. The server
                        // also receives empty text, because the text field is checked only for
                        // null.
                        b.putBoolean("textChange", text != null);
                        // This is true whenever imageList is non-null, even for a String that sent
                        // an empty image field.
                        b.putBoolean("imageChange", imageList != null);
                        b.putString("reportUrl", jb.optString("reportUrl"));
                        // The dataid comes from the server reply, not from the dataid argument. It
                        // is an empty string when the reply has none.
                        message.obj = dataid1;
                        message.setData(b);
                    }
                    message.what = 15;
                    handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 16;
                    message.obj = jb.optString("msg");
                    handler.sendMessage(message);
                }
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
    }


    //南京版本的方法（复查）
    public void doctorAddDetailToTaskForCheckForNanJing(final Context context, final String type, final String subtype, final String taskid, final String text, final Object imageList,
                                                        final String dataid, final String isFace, final String faceAddress, final String faceTime, String facePrice,
                                                        final String direction, final String rhospital, final String rdepartment,
                                                        final String rdoctor, final Handler handler) {
        // This uses the same endpoint as doctorAddDetailToTaskForNanJing. The body differs: it
        // adds subtype and drops typeValue and issignature.
        String url = NetConstant.DOCTOR_ADD_DETAIL_TO_TASK_FOR_NANJING;
        HttpClient httpClient;
        BasicHttpContext localContext;
        HttpPost httpPost;
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(basicHttpParams, 10000);//设置链接超时
        // This request also sets a 20 s read timeout on top of the 10 s connect timeout.
        HttpConnectionParams.setSoTimeout(basicHttpParams, 20000);//设置读取超时
        httpClient = new DefaultHttpClient(basicHttpParams);
        localContext = new BasicHttpContext();
        httpPost = new HttpPost(url);
        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
        MultipartEntity mpEntity;
        try {
            mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            mpEntity.addPart("taskid", new StringBody(taskid, Charset.forName("UTF-8")));//任务编号
            mpEntity.addPart("doctorid", new StringBody(MyApplication.getInstance().accountID, Charset.forName("UTF-8")));//doctorid

            if (!TextUtils.isEmpty(type)) {
                mpEntity.addPart("type", new StringBody(type, Charset.forName("UTF-8")));//类型
            }
            if (text != null) {
                mpEntity.addPart("text", new StringBody(text, Charset.forName("UTF-8")));//描述
            }
            if (!TextUtils.isEmpty(subtype)) {
                mpEntity.addPart("subtype", new StringBody(subtype, Charset.forName("UTF-8")));
            }
            if (imageList != null) {
                if (imageList instanceof String) {
                    mpEntity.addPart("image", new StringBody("", Charset.forName("UTF-8")));
                } else {
                    String image = CommonUtils.listToString((List<String>) imageList);
                    mpEntity.addPart("image", new StringBody(image, Charset.forName("UTF-8")));
                }
            }
            if (!TextUtils.isEmpty(dataid)) {
                mpEntity.addPart("dataid", new StringBody(dataid, Charset.forName("UTF-8")));//为空时传0
            } else {
                mpEntity.addPart("dataid", new StringBody("0", Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(isFace)) {
                mpEntity.addPart("isface", new StringBody(isFace, Charset.forName("UTF-8")));//是否面诊
            }
            if (!TextUtils.isEmpty(faceAddress)) {
                mpEntity.addPart("faceaddress", new StringBody(faceAddress, Charset.forName("UTF-8")));//面诊地址
            }
            if (!TextUtils.isEmpty(faceTime)) {
                mpEntity.addPart("facetime", new StringBody(faceTime, Charset.forName("UTF-8")));//面诊时间
            }
            if (!TextUtils.isEmpty(facePrice)) {
                mpEntity.addPart("faceprice", new StringBody(facePrice, Charset.forName("UTF-8")));//面诊费用
            }
            if (!TextUtils.isEmpty(direction)) {
                mpEntity.addPart("direction", new StringBody(direction, Charset.forName("UTF-8")));//康复处方
            }
            if (!TextUtils.isEmpty(rhospital)) {
                mpEntity.addPart("rhospital", new StringBody(rhospital, Charset.forName("UTF-8")));//回诊医院
            }
            if (!TextUtils.isEmpty(rdepartment)) {
                mpEntity.addPart("rdepartment", new StringBody(rdepartment, Charset.forName("UTF-8")));//回诊科室
            }
            if (!TextUtils.isEmpty(rdoctor)) {
                mpEntity.addPart("rdoctor", new StringBody(rdoctor, Charset.forName("UTF-8")));//回诊医生
            }
            httpPost.setEntity(mpEntity);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            if (response.getStatusLine().getStatusCode() == org.apache.http.HttpStatus.SC_OK) {
                String res = EntityUtils.toString(response.getEntity());
                JSONObject jb = new JSONObject(res);
                if (jb.getString("code").equals("0")) {
                    Message message = Message.obtain();
                    if (!TextUtils.isEmpty(jb.optString("data"))) {
                        jb = jb.getJSONObject("data");
                        String dataid1 = jb.optString("dataid");
                        Bundle b = new Bundle();
                        SupplementBean supplementBean = new SupplementBean();
                        if (!TextUtils.isEmpty(text)) {
                            supplementBean.setTextDes(text);
                        }
                        if (imageList == null || imageList.toString().equals("")) {
                        } else {
                            List<String> urls = (List<String>) imageList;
                            supplementBean.setUrls(urls);
                        }
                        // The displayed date is the device clock at reply time, while the Bundle
                        // addtime below uses the server's addtime. add_date is not set on this
                        // path.
                        supplementBean.setSupplementDate(StringUtil.getInstance().getTimeString(System.currentTimeMillis()));
                        supplementBean.setSupplementDoctor(MyApplication.getInstance().trueName);
                        b.putParcelable("SupplementBean", supplementBean);
                        b.putString("caseDesText", text);
                        // Unlike the first method, the Bundle carries only SupplementBean,
                        // caseDesText and addtime.
                        b.putString("addtime", StringUtil.getInstance().getTimeString(jb.optLong("addtime") * 1000));
                        message.obj = dataid1;
                        message.setData(b);
                    }
                    message.what = 15;
                    handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 16;
                    message.obj = jb.optString("msg");
                    handler.sendMessage(message);
                }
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
    }

    /**
     * When results is non-empty, results[0] is parsed as the response body and no request is made.
     * Replies are code 10 with the list in obj, 11 with the server msg, or 12 when data is empty.
     * Code 12 is sent as a fresh empty message, so the passed message is left unused.
     */
    public List<SupplementBean> getTaskTempDataForNanJing(Context context, String taskid, String doctorid, String url, Handler mHandler, Message message, String... results) {
        JSONObject json;
        List<SupplementBean> supplementBeans = new ArrayList<>();
        try {
            String requestPostParameters = "&taskid=" + taskid + "&doctorid=" + doctorid;
            String result = "";
            if (results.length > 0) {
                result = results[0];
            } else {
                result = HttpUtil.questDataAsString(url, requestPostParameters);
                LogUtil.e("result", result);
                System.out.println(result);
            }

            json = new JSONObject(result);
            // Here code is read as an int. The other methods compare it as the string "0".
            if (json.getInt("code") == 0) {
                JSONArray jsonArray = json.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SupplementBean supplementBean = new SupplementBean();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // addtime is in seconds, so it is scaled by 1000 to milliseconds. A
                        // missing value gives 0.
                        long time = jsonObject.optLong("addtime") * 1000;
                        supplementBean.setSupplementDate(StringUtil.getInstance().getTimeString(time));
                        supplementBean.setSupplementDoctor(jsonObject.optString("truename"));
                        supplementBean.setAdd_date(jsonObject.optString("add_date"));//接口返回
                        supplementBean.setTextDes(jsonObject.optString("text"));
                        // A missing image array throws here. The returned list then keeps only the
                        // items parsed before it, and no message is sent.
                        JSONArray urls = jsonObject.getJSONArray("image");
                        List<String> url_s = new ArrayList<>();
                        for (int j = 0; j < urls.length(); j++) {
                            url_s.add(urls.getString(j));
                        }
                        supplementBean.setUrls(url_s);
                        supplementBeans.add(supplementBean);
                    }
                    message.what = 10;
                    message.obj = supplementBeans;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(12);
                }
            } else {
                message.obj = json.optString("msg");
                message.what = 11;
                mHandler.sendMessage(message);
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
        // Returns the same list sent with code 10. It is empty after an error or an empty data
        // array.
        return supplementBeans;
    }


    // 删除任务资料
    public void deleteTaskDataForNanJing(String taskid, String doctorid, String dataid, String type, Handler mHandler) {

        try {

            // Values are joined without URL encoding, so they must not contain '&' or '='.
            String requestPostParameters = "taskid=" + taskid + "&doctorid=" + doctorid + "&dataid=" + dataid + "&type=" + type;


            String result = HttpUtil.questDataAsString(NetConstant.deleteTaskData_URLFORNANJING, requestPostParameters);
            JSONObject json = new JSONObject(result);
            // Code 77 means success and 78 carries the server msg.
            if (json.getString("code").equals("0")) {
                Message message = Message.obtain();
                message.what = 77;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = 78;
                message.obj = json.optString("msg");
                mHandler.sendMessage(message);

            }
        } catch (JSONException e) {
            // A parse failure sends an empty message with what 0, which the handler must treat as
            // an error.
            mHandler.sendMessage(Message.obtain());
            e.printStackTrace();
        }

    }


    //通知医生完善资料
    public void NotifyDoctorImproveDocForNanJing(final Context context, String taskid, String doctorid, final Handler handler, String ttag) {
        HttpClient httpClient;
        BasicHttpContext localContext;
        HttpPost httpPost;
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(basicHttpParams, 10000);//设置链接超时
        httpClient = new DefaultHttpClient(basicHttpParams);
        localContext = new BasicHttpContext();
        httpPost = new HttpPost(NetConstant.NOTIFYDOCTORIMPROVEDOCFORNANJING);
        // The version header is fixed here rather than read from the installed app.
        httpPost.setHeader("version", "4.0.30");
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
        MultipartEntity mpEntity;
        try {
            mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // currentid is the logged-in doctor, while doctorid is the one being notified.
            mpEntity.addPart("currentid", new StringBody(MyApplication.getInstance().accountID, Charset.forName("UTF-8")));// 当前医生的doctorid
            mpEntity.addPart("taskid", new StringBody(taskid, Charset.forName("UTF-8")));// 任务编号
            if (!TextUtils.isEmpty(doctorid)) {
                mpEntity.addPart("doctorid", new StringBody(doctorid, Charset.forName("UTF-8")));// doctorid
            } else {
                // An empty doctorid is still sent as an empty field rather than left out.
                mpEntity.addPart("doctorid", new StringBody("", Charset.forName("UTF-8")));// doctorid
            }
            httpPost.setEntity(mpEntity);
            org.apache.http.HttpResponse response = httpClient.execute(httpPost, localContext);
            // The body is read before the status check, so it is consumed even on non-200 replies,
            // which send no message.
            String res = EntityUtils.toString(response.getEntity());
            if (response.getStatusLine().getStatusCode() == org.apache.http.HttpStatus.SC_OK) {
                JSONObject jb = new JSONObject(res);
                if (jb.getString("code").equals("0")) {
                    if (ttag.equals("image")) {
                        handler.sendEmptyMessage(16);
                    } else if (ttag.equals("summary")) {
                        handler.sendEmptyMessage(18);
                    } else if (ttag.equals("inspection")) {
                        handler.sendEmptyMessage(20);
                    } else {
                        handler.sendEmptyMessage(17);
                    }
                } else {
                    Message message = handler.obtainMessage();
                    if (ttag.equals("image")) {
                        message.what = 17;
                    } else if (ttag.equals("summary")) {
                        message.what = 19;
                    } else if (ttag.equals("inspection")) {
                        message.what = 21;
                    } else {
                        message.what = 18;
                    }
                    message.obj = jb.optString("msg");
                    handler.sendMessage(message);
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

    // 字段为 null 时返回 null，而不是 "null"
    public static String optString(JSONObject json, String key) {
        // isNull is true for both a missing key and an explicit JSON null, so both return null.
        if (json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }
}
