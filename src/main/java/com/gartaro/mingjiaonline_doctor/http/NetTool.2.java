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
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Each method posts one record to the server and reports back through the given Handler: what 15
 * means the server returned code "0", and what 16 means another code, with the server's "msg" text
 * in obj. The requests run synchronously on the calling thread, so callers must invoke these
 * methods off the Android main thread.
 */
public class NetTool {

    //医生添加远程任务详情
    public void doctorAddRemoteDetailToTask(final Context context, final String typeValue, final String type, String taskid, String text, final Object image, final String dataid,
                                       final String isface, final String faceaddress, final String facetime, final String faceprice
            , final String direction,final String rhospital, final String rdepartment, final String rdoctor, final String issignature, final Handler handler) {
        String httpUrl = NetConstant.INPUT_OUTPATIENT_URL;
        HttpParams httpParams = new BasicHttpParams();
        // Only the connect timeout is set, at 10000 ms (10 s). Reading the response has no timeout
        // configured here.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);

        HttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpContext context1 = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(httpUrl);
        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        // The language flag is "zh" only when getRealdisplayLanguageStr returns 1. Every other
        // value sends "en".
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");

        try {
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);


            multipartEntity.addPart("taskid", new StringBody(taskid, Charset.forName("UTF-8")));

            // The doctor id always comes from the logged-in account in MyApplication, not from a
            // parameter.
            multipartEntity.addPart("doctorid", new StringBody(MyApplication.getInstance().accountID, Charset.forName
                    ("UTF-8")));
            // Optional fields are added only when non-empty, so the server sees them as absent
            // rather than blank.
            if (!TextUtils.isEmpty(typeValue)) {
                multipartEntity.addPart("typeValue", new StringBody(typeValue, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(type)) {
                multipartEntity.addPart("type", new StringBody(type, Charset.forName
                        ("UTF-8")));
            }
            // Text is checked only for null, not for emptiness. An empty string is still sent,
            // unlike the other optional fields, which are skipped when empty.
            if (text != null) {
                multipartEntity.addPart("text", new StringBody(text, Charset.forName
                        ("UTF-8")));
            }

            // The image argument has two accepted shapes. A String of any value sends an empty
            // "image" field, and a List<String> is joined by CommonUtils.listToString. A null
            // image leaves the field out entirely.
            if (image != null) {
                if (image instanceof String) {
                    multipartEntity.addPart("image", new StringBody("", Charset.forName
                            ("UTF-8")));
                } else {
                    String urls = CommonUtils.listToString((List<String>) image);
                    multipartEntity.addPart("image", new StringBody(urls, Charset.forName
                            ("UTF-8")));
                }
            }
            // The server always receives a dataid. When none is given, "0" is sent in its place.
            if (!TextUtils.isEmpty(dataid)) {
                multipartEntity.addPart("dataid", new StringBody(dataid, Charset.forName
                        ("UTF-8")));
            } else {
                multipartEntity.addPart("dataid", new StringBody("0", Charset.forName
                        ("UTF-8")));
            }

            if (!TextUtils.isEmpty(isface)) {
                multipartEntity.addPart("isface", new StringBody(isface, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(faceaddress)) {
                multipartEntity.addPart("faceaddress", new StringBody(faceaddress, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(facetime)) {
                multipartEntity.addPart("facetime", new StringBody(facetime, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(faceprice)) {
                multipartEntity.addPart("faceprice", new StringBody(faceprice, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(direction)) {
                multipartEntity.addPart("direction", new StringBody(direction, Charset.forName
                        ("UTF-8")));
            }

            if (!TextUtils.isEmpty(rhospital)) {
                multipartEntity.addPart("rhospital", new StringBody(rhospital, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(rdepartment)) {
                multipartEntity.addPart("rdepartment", new StringBody(rdepartment, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(rdoctor)) {
                multipartEntity.addPart("rdoctor", new StringBody(rdoctor, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(issignature)) {
                multipartEntity.addPart("issignature", new StringBody(issignature, Charset.forName
                        ("UTF-8")));
            }


            httpPost.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpPost, context1);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String res = EntityUtils.toString(response.getEntity());
                JSONObject result = new JSONObject(res);
                // getString throws if "code" is missing, and that exception lands in the catch
                // below instead of reaching the handler. A status other than 200 sends no message
                // at all, so callers must not wait on the handler for one.
                if (result.getString("code").equals("0")) {
                    Message msg = Message.obtain();
                    // An empty or missing "data" still counts as success. The handler then gets
                    // what 15 with no Bundle and a null obj, so receivers must check getData
                    // before reading keys.
                    if (!TextUtils.isEmpty(result.optString("data"))) {
                        JSONObject resObject = result.getJSONObject("data");
                        // Despite its name, this holds the server's "dataid" for the saved record,
                        // and it is passed on as msg.obj.
                        String addtimeRaw = resObject.optString("dataid");
                        Bundle bundle = new Bundle();
                        SupplementBean supplementBean = new SupplementBean();
                        if (!TextUtils.isEmpty(text)){
                            supplementBean.setTextDes(text);
                        }
                        if (image != null && !image.toString().equals("")) {
                            supplementBean.setUrls((List<String>) image);
                        }
                        supplementBean.setAdd_date(resObject.optString("add_date"));
                        // The server's "addtime" is in seconds and getTimeString takes
                        // milliseconds. For example, 1500000000 becomes 1500000000000. A missing
                        // addtime gives 0, which formats as the epoch.
                        supplementBean.setSupplementDate(StringUtil.getInstance().getTimeString(resObject.optLong("addtime") * 1000));
                        supplementBean.setSupplementDoctor(MyApplication.getInstance().trueName);
                        bundle.putParcelable("SupplementBean", supplementBean);
                        bundle.putString("caseDesText", text);
                        // The "addtimeraw" key carries the server's "add_date" string, not the raw
                        // addtime number.
                        bundle.putString("addtimeraw", resObject.optString("add_date"));
                        bundle.putString("addtime", StringUtil.getInstance().getTimeString(resObject.optLong("addtime") * 1000));
                        // textChange is true for any non-null text, including an empty string.
                        // This matches the request above, which sent "text" whenever it was
                        // non-null.
                        bundle.putBoolean("textChange", text != null);
                        // imageChange is true whenever an image argument was given, whether it was
                        // the String marker or a list.
                        bundle.putBoolean("imageChange", image != null);
                        bundle.putString("reportUrl",resObject.optString("reportUrl"));
                        msg.obj = addtimeRaw;
                        msg.setData(bundle);
                    }
                    // Message.obtain takes from the shared pool. The same message is filled and
                    // sent whether or not a Bundle was attached.
                    msg.what = 15;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 16;
                    msg.obj = result.optString("msg");
                    handler.sendMessage(msg);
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

        //医生添加远程任务明细
    public void doctorRemoteDetailToTask(final Context context, final String typeValue, final String type, String taskid, String text, final Object image, final String dataid,
                                      final String isface, final String faceaddress, final String facetime, final String faceprice
            , final String direction,final String rhospital, final String rdepartment, final String rdoctor, final String issignature, final Handler handler) {
        // This method sends the same fields, and handles the reply the same way, as
        // doctorAddRemoteDetailToTask. Only the endpoint differs, so changes to one usually need
        // repeating in the other.
        String httpUrl = NetConstant.INPUT_REMOTE_URL;
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);

        HttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpContext context1 = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(httpUrl);
        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");

        try {
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);


            multipartEntity.addPart("taskid", new StringBody(taskid, Charset.forName("UTF-8")));

            multipartEntity.addPart("doctorid", new StringBody(MyApplication.getInstance().accountID, Charset.forName
                    ("UTF-8")));
            if (!TextUtils.isEmpty(typeValue)) {
                multipartEntity.addPart("typeValue", new StringBody(typeValue, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(type)) {
                multipartEntity.addPart("type", new StringBody(type, Charset.forName
                        ("UTF-8")));
            }
            if (text != null) {
                multipartEntity.addPart("text", new StringBody(text, Charset.forName
                        ("UTF-8")));
            }

            // This uses the same image rule as above: a String sends an empty field, a List is
            // joined, and null is omitted.
            if (image != null) {
                if (image instanceof String) {
                    multipartEntity.addPart("image", new StringBody("", Charset.forName
                            ("UTF-8")));
                } else {
                    String urls = CommonUtils.listToString((List<String>) image);
                    multipartEntity.addPart("image", new StringBody(urls, Charset.forName
                            ("UTF-8")));
                }
            }
            // When dataid is empty, "0" is sent, so the server always receives the field.
            if (!TextUtils.isEmpty(dataid)) {
                multipartEntity.addPart("dataid", new StringBody(dataid, Charset.forName
                        ("UTF-8")));
            } else {
                multipartEntity.addPart("dataid", new StringBody("0", Charset.forName
                        ("UTF-8")));
            }

            if (!TextUtils.isEmpty(isface)) {
                multipartEntity.addPart("isface", new StringBody(isface, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(faceaddress)) {
                multipartEntity.addPart("faceaddress", new StringBody(faceaddress, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(facetime)) {
                multipartEntity.addPart("facetime", new StringBody(facetime, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(faceprice)) {
                multipartEntity.addPart("faceprice", new StringBody(faceprice, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(direction)) {
                multipartEntity.addPart("direction", new StringBody(direction, Charset.forName
                        ("UTF-8")));
            }

            if (!TextUtils.isEmpty(rhospital)) {
                multipartEntity.addPart("rhospital", new StringBody(rhospital, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(rdepartment)) {
                multipartEntity.addPart("rdepartment", new StringBody(rdepartment, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(rdoctor)) {
                multipartEntity.addPart("rdoctor", new StringBody(rdoctor, Charset.forName
                        ("UTF-8")));
            }
            if (!TextUtils.isEmpty(issignature)) {
                multipartEntity.addPart("issignature", new StringBody(issignature, Charset.forName
                        ("UTF-8")));
            }


            httpPost.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpPost, context1);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String res = EntityUtils.toString(response.getEntity());
                JSONObject result = new JSONObject(res);
                // A missing "code" throws into the catch. A non-200 status sends nothing to the
                // handler.
                if (result.getString("code").equals("0")) {
                    Message msg = Message.obtain();
                    if (!TextUtils.isEmpty(result.optString("data"))) {
                        JSONObject resObject = result.getJSONObject("data");
                        // This holds the server's "dataid", which becomes msg.obj.
                        String addtimeRaw = resObject.optString("dataid");
                        Bundle bundle = new Bundle();
                        SupplementBean supplementBean = new SupplementBean();
                        if (!TextUtils.isEmpty(text)){
                            supplementBean.setTextDes(text);
                        }
                        if (image != null && !image.toString().equals("")) {
                            supplementBean.setUrls((List<String>) image);
                        }
                        supplementBean.setAdd_date(resObject.optString("add_date"));
                        // The seconds from the server are multiplied by 1000 to get milliseconds
                        // for getTimeString.
                        supplementBean.setSupplementDate(StringUtil.getInstance().getTimeString(resObject.optLong("addtime") * 1000));
                        supplementBean.setSupplementDoctor(MyApplication.getInstance().trueName);
                        bundle.putParcelable("SupplementBean", supplementBean);
                        bundle.putString("caseDesText", text);
                        bundle.putString("addtimeraw", resObject.optString("add_date"));
                        bundle.putString("addtime", StringUtil.getInstance().getTimeString(resObject.optLong("addtime") * 1000));
                        bundle.putBoolean("textChange", text != null);
                        bundle.putBoolean("imageChange", image != null);
                        bundle.putString("reportUrl",resObject.optString("reportUrl"));
                        msg.obj = addtimeRaw;
                        msg.setData(bundle);
                    }
                    msg.what = 15;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 16;
                    msg.obj = result.optString("msg");
                    handler.sendMessage(msg);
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

    //添加subei诉求数据
    public void addSubeiAppealData(final Context context, String taskid, String appeal, String summary, final Handler handler) {
        // This is the only method here that sends the "token" header from DemoCache.
        String httpUrl = NetConstant.ADD_SUBEI_APPEAL;
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);

        HttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpContext context1 = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(httpUrl);
        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        httpPost.setHeader("token", DemoCache.getToken());
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
        try {
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The task id key is "taskId" in camel case here, while the other methods send
            // "taskid".
            multipartEntity.addPart("taskId", new StringBody(taskid, Charset.forName("UTF-8")));
            multipartEntity.addPart("appeal", new StringBody(appeal, Charset.forName
                    ("UTF-8")));
            multipartEntity.addPart("summary", new StringBody(summary, Charset.forName
                    ("UTF-8")));


            httpPost.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpPost, context1);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String res = EntityUtils.toString(response.getEntity());
                JSONObject result = new JSONObject(res);
                if (result.getString("code").equals("0")) {
                    Message msg = Message.obtain();
                    // On success with data, only "tid" is returned, in the Bundle. msg.obj stays
                    // null here, unlike the other methods.
                    if (!TextUtils.isEmpty(result.optString("data"))) {
                        JSONObject resObject = result.getJSONObject("data");
                        // Despite its name, this holds the server's "tid".
                        String addtimeRaw = resObject.optString("tid");
                        Bundle bundle = new Bundle();
                        bundle.putString("tid",addtimeRaw);
                        msg.setData(bundle);
                    }
                    msg.what = 15;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 16;
                    msg.obj = result.optString("msg");
                    handler.sendMessage(msg);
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

    //添加入院任务数据
    public void addInHospitalTaskData(final Context context, String taskid, String type, String text, final Object image,
                                      final String dataid, final String issignature, final String doctorId, final Handler handler) {
        String httpUrl = NetConstant.DOCTOR_ADD_IN_HOSPITAL;
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);

        HttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpContext context1 = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(httpUrl);
        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
        try {
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            multipartEntity.addPart("taskid", new StringBody(taskid, Charset.forName("UTF-8")));
            // The doctor id comes from the doctorId parameter here, not from the logged-in
            // account.
            multipartEntity.addPart("doctorid", new StringBody(doctorId, Charset.forName("UTF-8")));
            if (!TextUtils.isEmpty(type)) {
                multipartEntity.addPart("type", new StringBody(type, Charset.forName
                        ("UTF-8")));
            }
            // Text and issignature are sent unconditionally here, with no empty or null check,
            // unlike the optional fields in the remote methods.
            multipartEntity.addPart("text", new StringBody(text, Charset.forName
                    ("UTF-8")));

            // This follows the same image rule: a String sends an empty field, a List is joined,
            // and null is omitted.
            if (image != null) {
                if (image instanceof String) {
                    multipartEntity.addPart("image", new StringBody("", Charset.forName
                            ("UTF-8")));
                } else {
                    String urls = CommonUtils.listToString((List<String>) image);
                    multipartEntity.addPart("image", new StringBody(urls, Charset.forName
                            ("UTF-8")));
                }
            }
            // When dataid is empty, "0" is sent.
            if (!TextUtils.isEmpty(dataid)) {
                multipartEntity.addPart("dataid", new StringBody(dataid, Charset.forName
                        ("UTF-8")));
            } else {
                multipartEntity.addPart("dataid", new StringBody("0", Charset.forName
                        ("UTF-8")));
            }
            multipartEntity.addPart("issignature", new StringBody(issignature, Charset.forName
                    ("UTF-8")));


            httpPost.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpPost, context1);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String res = EntityUtils.toString(response.getEntity());
                JSONObject result = new JSONObject(res);
                if (result.getString("code").equals("0")) {
                    Message msg = Message.obtain();
                    if (!TextUtils.isEmpty(result.optString("data"))) {
                        JSONObject resObject = result.getJSONObject("data");
                        // This holds the server's "dataid", which becomes msg.obj.
                        String addtimeRaw = resObject.optString("dataid");
                        Bundle bundle = new Bundle();
                        SupplementBean supplementBean = new SupplementBean();
                        if (!TextUtils.isEmpty(text)){
                            supplementBean.setTextDes(text);
                        }
                        if (image != null && !image.toString().equals("")) {
                            supplementBean.setUrls((List<String>) image);
                        }
                        supplementBean.setAdd_date(resObject.optString("add_date"));
                        // Seconds are converted to milliseconds, so addtime 1500000000 becomes
                        // 1500000000000.
                        supplementBean.setSupplementDate(StringUtil.getInstance().getTimeString(resObject.optLong("addtime") * 1000));
                        supplementBean.setSupplementDoctor(MyApplication.getInstance().trueName);
                        bundle.putParcelable("SupplementBean", supplementBean);
                        bundle.putString("caseDesText", text);
                        bundle.putString("addtimeraw", resObject.optString("add_date"));
                        bundle.putString("addtime", StringUtil.getInstance().getTimeString(resObject.optLong("addtime") * 1000));
                        bundle.putBoolean("textChange", text != null);
                        bundle.putBoolean("imageChange", image != null);
                        bundle.putString("reportUrl",resObject.optString("reportUrl"));
                        msg.obj = addtimeRaw;
                        msg.setData(bundle);
                    }
                    msg.what = 15;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 16;
                    msg.obj = result.optString("msg");
                    handler.sendMessage(msg);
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

    //医生新增转院明细接口
    public void addTransferTaskData(Context context,String trid, String type, String subtype, String text, Object image, String dataId, Handler handler)  {
        // Unlike the methods above, this one sends its fields as a key=value string through
        // HttpUtil rather than as a multipart POST. On success, the handler gets what 15 with no
        // Bundle.
        String httpUrl = NetConstant.DOCTOR_ADD_TRANSFER_DATA;
        try {
            String urlPath = "";
            // The parameter string starts with "&" and every field adds another "&key=value". For
            // example, with only a trid of 7 it becomes "&doctorid=<accountID>&trid=7&dataid=0".
            urlPath = urlPath + "&" + "doctorid" + "=" + MyApplication.getInstance().accountID;
            if (!TextUtils.isEmpty(trid)) {
                urlPath = urlPath + "&" + "trid" + "=" + trid;
            }
            if (!TextUtils.isEmpty(type)) {
                urlPath = urlPath + "&" + "type" + "=" + type;
            }
            if (!TextUtils.isEmpty(subtype)) {
                urlPath = urlPath + "&" + "subtype" + "=" + subtype;
            }
            // Text is appended whenever it is non-null, and the value goes in exactly as given.
            if (text != null) {
                urlPath = urlPath + "&" + "text" + "=" + text;
            }

            // A String image appends "image=" with no value, and a List appends the joined result
            // of CommonUtils.listToString.
            if (image != null) {
                if (image instanceof String) {
                    urlPath = urlPath + "&" + "image" + "=";
                } else {
                    String urls = CommonUtils.listToString((List<String>) image);
                    urlPath = urlPath + "&" + "image" + "=" + urls;
                }
            }
            if (!TextUtils.isEmpty(dataId)) {
                urlPath = urlPath + "&" + "dataid" + "=" + dataId;
            } else {
                // When dataId is empty, the literal 0 is appended, so "dataid" is always present.
                urlPath = urlPath + "&" + "dataid" + "=" + 0;
            }
            String result = HttpUtil.questDataAsString(httpUrl,urlPath);
            JSONObject jsonObject = new JSONObject(result);
            // A missing "code" throws into the catch below and sends no message to the handler.
            if (jsonObject.getString("code").equals("0")){
                Message msg = Message.obtain();
                msg.what = 15;
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = 16;
                msg.obj = jsonObject.optString("msg");
                handler.sendMessage(msg);
            }


        } catch (final Exception e) {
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
                    });                }
            });
        }
    }


}
