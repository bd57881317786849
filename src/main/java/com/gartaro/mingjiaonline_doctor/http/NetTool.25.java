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
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.SupplementBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.nio.charset.Charset;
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
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetTool {

    /**
     * Posts one supplement entry as multipart form data and blocks until the reply arrives, so
     * call it off the main thread. A reply with code "0" sends what=15 to handler; any other code
     * sends what=16 with the server "msg" as obj. A non-200 status sends nothing at all.
     */
    public void doctorAddDetailToTaskForYuanChengMenZhen(final Context context, String typeValue, String type, String taskid, String text, Object images, String dataid, String isface, String address, String face_time,
                                                         String price, String direction, String rhospital, String rdepartment, String rdoctor, String issignature, final Handler handler) {
        String url = NetConstant.DOCTOR_ADD_DETAIL_TO_TASK_FOR_YUANCHENGMENZHEN;

        BasicHttpParams params = new BasicHttpParams();
        // Only the connection wait is limited here, to 10 s; no read timeout is set in this
        // method.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpClient httpClient = new DefaultHttpClient(params);
        HttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
        try {
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // taskid and doctorid are the only parts sent on every call.
            multipartEntity.addPart("taskid", new StringBody(taskid, Charset.forName("UTF-8")));
            // doctorid always comes from the signed-in account, not from a parameter.
            multipartEntity.addPart("doctorid", new StringBody(MyApplication.getInstance().accountID, Charset.forName("UTF-8")));
            if (!TextUtils.isEmpty(typeValue)) {
                multipartEntity.addPart("typeValue", new StringBody(typeValue, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(type)) {
                multipartEntity.addPart("type", new StringBody(type, Charset.forName("UTF-8")));
            }
            // Unlike the other optional fields, text is checked only for null, so an empty string
            // is still sent as an empty field.
            if (text != null) {
                multipartEntity.addPart("text", new StringBody(text, Charset.forName("UTF-8")));
            }
            if (images != null) {
                // a String here means no image list, so an empty field is sent
                if (images instanceof String) {
                    multipartEntity.addPart("image", new StringBody("", Charset.forName("UTF-8")));
                } else {
                    // Anything that is neither a String nor a List fails this cast, and the error
                    // is handled by the catch below.
                    String image = CommonUtils.listToString((List<String>) images);
                    multipartEntity.addPart("image", new StringBody(image, Charset.forName("UTF-8")));
                }
            }
            if (!TextUtils.isEmpty(dataid)) {
                multipartEntity.addPart("dataid", new StringBody(dataid, Charset.forName("UTF-8")));
            } else {
                // An empty or null dataid is sent as "0", so the field is always present.
                multipartEntity.addPart("dataid", new StringBody("0", Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(isface)) {
                multipartEntity.addPart("isface", new StringBody(isface, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(address)) {
                multipartEntity.addPart("faceaddress", new StringBody(address, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(face_time)) {
                multipartEntity.addPart("facetime", new StringBody(face_time, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(price)) {
                multipartEntity.addPart("faceprice", new StringBody(price, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(direction)) {
                multipartEntity.addPart("direction", new StringBody(direction, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(rhospital)) {
                multipartEntity.addPart("rhospital", new StringBody(rhospital, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(rdepartment)) {
                multipartEntity.addPart("rdepartment", new StringBody(rdepartment, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(rdoctor)) {
                multipartEntity.addPart("rdoctor", new StringBody(rdoctor, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(issignature)) {
                multipartEntity.addPart("issignature", new StringBody(issignature, Charset.forName("UTF-8")));
            }
            httpPost.setEntity(multipartEntity);
            HttpResponse httpResponse = httpClient.execute(httpPost, httpContext);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String str = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject = new JSONObject(str);
                // getString throws when "code" is missing, and that is reported through the catch.
                // The code is compared as the text "0", not as a number.
                if (jsonObject.getString("code").equals("0")) {//成功
                    Message message = Message.obtain();
                    // When "data" is absent or empty, what=15 is still sent, but with no obj and
                    // no bundle, so receivers must allow a null obj.
                    if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                        jsonObject = jsonObject.getJSONObject("data");
                        String dataId = jsonObject.optString("dataid");
                        Bundle bundle = new Bundle();
                        SupplementBean supplementBean = new SupplementBean();
                        if (!TextUtils.isEmpty(text)) {
                            supplementBean.setTextDes(text);
                        }
                        // A list never prints as "" (an empty one prints "[]"), so for list input
                        // this only checks for null. The empty-string placeholder is skipped.
                        if (images != null && !images.toString().equals("")) {
                            supplementBean.setUrls((List<String>) images);
                        }
                        supplementBean.setAdd_date(jsonObject.optString("add_date"));
                        // addtime comes in seconds and is scaled to milliseconds, e.g.
                        // 1,700,000,000 becomes 1,700,000,000,000. A missing addtime gives 0, the
                        // epoch.
                        supplementBean.setSupplementDate(StringUtil.getInstance().getTimeString(jsonObject.optLong("addtime") * 1000));
                        supplementBean.setSupplementDoctor(MyApplication.getInstance().trueName);
                        bundle.putParcelable("SupplementBean", supplementBean);
                        bundle.putString("caseDesText", text);
                        bundle.putString("addtimeraw", jsonObject.optString("add_date"));
                        bundle.putString("addtime", StringUtil.getInstance().getTimeString(jsonObject.optLong("addtime") * 1000));
                        // imageChange is true even for the String placeholder, since only null
                        // counts as no change.
                        bundle.putBoolean("textChange", text != null);
                        bundle.putBoolean("imageChange", images != null);
                        bundle.putString("reportUrl", jsonObject.optString("reportUrl"));//报告地址
                        message.obj = dataId;
                        message.setData(bundle);
                    }
                    // 15 marks success whether or not a bundle was attached.
                    message.what = 15;
                    handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 16;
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
     * Uses the same endpoint as the method above, but sends subtype instead of typeValue and has
     * no issignature. It adds a 20 s read timeout. Its bundle has no add_date, addtimeraw,
     * reportUrl or change flags.
     */
    public void doctorAddDetailToTaskForCheckForYuanChengMenZhen(final Context context, String type, String subtype, String taskid, String text, Object images, String dataid, String isface, String address, String face_time,
                                                                 String price, String direction, String rhospital, String rdepartment, String rdoctor, final Handler handler) {
        String url = NetConstant.DOCTOR_ADD_DETAIL_TO_TASK_FOR_YUANCHENGMENZHEN;

        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        HttpClient httpClient = new DefaultHttpClient(params);
        HttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
        try {
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            multipartEntity.addPart("taskid", new StringBody(taskid, Charset.forName("UTF-8")));
            multipartEntity.addPart("doctorid", new StringBody(MyApplication.getInstance().accountID, Charset.forName("UTF-8")));
            if (!TextUtils.isEmpty(type)) {
                multipartEntity.addPart("type", new StringBody(type, Charset.forName("UTF-8")));
            }
            if (text != null) {
                multipartEntity.addPart("text", new StringBody(text, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(subtype)) {
                multipartEntity.addPart("subtype", new StringBody(subtype, Charset.forName("UTF-8")));
            }
            if (images != null) {
                // a String here means no image list, so an empty field is sent
                if (images instanceof String) {
                    multipartEntity.addPart("image", new StringBody("", Charset.forName("UTF-8")));
                } else {
                    String image = CommonUtils.listToString((List<String>) images);
                    multipartEntity.addPart("image", new StringBody(image, Charset.forName("UTF-8")));
                }
            }
            if (!TextUtils.isEmpty(dataid)) {
                multipartEntity.addPart("dataid", new StringBody(dataid, Charset.forName("UTF-8")));
            } else {
                multipartEntity.addPart("dataid", new StringBody("0", Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(isface)) {
                multipartEntity.addPart("isface", new StringBody(isface, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(address)) {
                multipartEntity.addPart("faceaddress", new StringBody(address, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(face_time)) {
                multipartEntity.addPart("facetime", new StringBody(face_time, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(price)) {
                multipartEntity.addPart("faceprice", new StringBody(price, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(direction)) {
                multipartEntity.addPart("direction", new StringBody(direction, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(rhospital)) {
                multipartEntity.addPart("rhospital", new StringBody(rhospital, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(rdepartment)) {
                multipartEntity.addPart("rdepartment", new StringBody(rdepartment, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(rdoctor)) {
                multipartEntity.addPart("rdoctor", new StringBody(rdoctor, Charset.forName("UTF-8")));
            }
            httpPost.setEntity(multipartEntity);
            HttpResponse httpResponse = httpClient.execute(httpPost, httpContext);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String str = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.getString("code").equals("0")) {//成功
                    Message message = Message.obtain();
                    if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                        jsonObject = jsonObject.getJSONObject("data");
                        String dataId = jsonObject.optString("dataid");
                        Bundle bundle = new Bundle();
                        SupplementBean supplementBean = new SupplementBean();
                        if (!TextUtils.isEmpty(text)) {
                            supplementBean.setTextDes(text);
                        }
                        if (images != null && !images.toString().equals("")) {
                            supplementBean.setUrls((List<String>) images);
                        }
                        // The supplement date here comes from the device clock, while the bundle's
                        // "addtime" below comes from the server, so the two can differ.
                        supplementBean.setSupplementDate(StringUtil.getInstance().getTimeString(System.currentTimeMillis()));
                        supplementBean.setSupplementDoctor(MyApplication.getInstance().trueName);
                        bundle.putParcelable("SupplementBean", supplementBean);
                        bundle.putString("caseDesText", text);
                        // Same seconds-to-milliseconds scaling as above; a missing addtime yields
                        // the epoch.
                        bundle.putString("addtime", StringUtil.getInstance().getTimeString(jsonObject.optLong("addtime") * 1000));
                        message.obj = dataId;
                        message.setData(bundle);
                    }
                    message.what = 15;
                    handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 16;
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
}
