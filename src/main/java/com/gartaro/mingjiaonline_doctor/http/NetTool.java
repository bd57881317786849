package com.gartaro.mingjiaonline_doctor.http;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.SupplementBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTool {

    private static final String TAG = "NetTool";

    private URL url = null;

    private HttpURLConnection httpUrlConnection = null;

    private static NetTool instance = null;


    /**
     * The lazily created single instance is guarded by synchronized, so concurrent first calls
     * still produce one object.
     */
    public static synchronized NetTool getInstance() {
        if (instance == null) {
            instance = new NetTool();
        }
        return instance;
    }

    private NetTool() {
    }

    /**
     * Uploads one image file and returns the URL from data.image. It returns "" on any exception,
     * on a non-200 status, or when code is not "0". Only a 10 s connect timeout is set, so reading
     * the reply has no time limit here.
     */
    public String uploadPicByPathReturn(File file) {
        String returnImgPath = "";
        String path = NetConstant.UPLOAD_IMG_URL;
        String imgUrl = "";
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);

        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(path);
        try {
            FileBody bin = new FileBody(file);
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            reqEntity.addPart("image", bin);
            httpPost.setEntity(reqEntity);

            HttpResponse response = httpclient.execute(httpPost, localContext);
            if (response.getStatusLine().getStatusCode() == 200) {
                String infos = EntityUtils.toString(response.getEntity());
                JSONObject js = new JSONObject(infos);
                // getString throws if "code" is missing, which lands in the catch and yields "".
                if (js.getString("code").equals("0")) {
                    imgUrl = js.getJSONObject("data").optString("image");
                }
                returnImgPath = imgUrl;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnImgPath;
    }


    /**
     * Posts one supplement entry for a task as multipart form data and reports the result to hand
     * as 15 or 16. This variant sends type as "type" and dataType as "subtype", and sets a 20 s
     * read timeout. A non-200 status sends no message.
     */
    public void doctorAddDetailToTaskForCheck(final Context context, String type, String dataType, String taskId, final String text
            , Object urls, String dataStr, String isSign, String address, String expression, String expense, String direction,
                                              String hospital, String department, String doctor, final Handler hand) {
        String url = NetConstant.DOCTOR_ADD_DETAIL_TO_TASK;

        BasicHttpParams my_httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(my_httpParams, 1000 * 10);
        // The connect timeout is 10 s and the read timeout 20 s. The other upload methods set only
        // the connect timeout.
        HttpConnectionParams.setSoTimeout(my_httpParams, 1000 * 20);
        HttpClient httpclient = new DefaultHttpClient(my_httpParams);
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        // The header is "zh" only when the display-language lookup returns 1. Every other value
        // sends "en".
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
        try {
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("taskid", new StringBody(taskId, Charset.forName("UTF-8")));
            // doctorid always comes from the logged-in account in MyApplication, not from the
            // caller.
            reqEntity.addPart("doctorid", new StringBody(MyApplication.getInstance().accountID, Charset.forName("UTF-8")));
            if (!TextUtils.isEmpty(type)) {
                reqEntity.addPart("type", new StringBody(type, Charset.forName("UTF-8")));
            }
            // Here null leaves "text" out, but an empty string is still sent. The other optional
            // fields are dropped when empty.
            if (text != null)
                reqEntity.addPart("text", new StringBody(text, Charset.forName("UTF-8")));
            if (!TextUtils.isEmpty(dataType)) {
                reqEntity.addPart("subtype", new StringBody(dataType, Charset.forName("UTF-8")));
            }
            // A String passed as urls sends an empty "image" part. Any other non-null value must
            // be a List of strings, which is joined by CommonUtils.listToString. Null leaves
            // "image" out.
            if (urls != null) {
                if (urls instanceof String) {
                    reqEntity.addPart("image", new StringBody("", Charset.forName("UTF-8")));
                } else {
                    String urlsStr = CommonUtils.listToString((List<String>) urls);
                    reqEntity.addPart("image", new StringBody(urlsStr, Charset.forName("UTF-8")));
                }
            }

            if (!TextUtils.isEmpty(dataStr)) {
                reqEntity.addPart("dataid", new StringBody(dataStr, Charset.forName("UTF-8")));
            } else {
                // "dataid" is always sent, and "0" is used when dataStr is null or empty.
                reqEntity.addPart("dataid", new StringBody("0", Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(isSign)) {
                reqEntity.addPart("isface", new StringBody(isSign, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(address)) {
                reqEntity.addPart("faceaddress", new StringBody(address, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(expression)) {
                reqEntity.addPart("facetime", new StringBody(expression, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(expense)) {
                reqEntity.addPart("faceprice", new StringBody(expense, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(direction)) {
                reqEntity.addPart("direction", new StringBody(direction, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(hospital)) {
                reqEntity.addPart("rhospital", new StringBody(hospital, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(department)) {
                reqEntity.addPart("rdepartment", new StringBody(department, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(doctor)) {
                reqEntity.addPart("rdoctor", new StringBody(doctor, Charset.forName("UTF-8")));
            }
            httpPost.setEntity(reqEntity);
            HttpResponse response = httpclient.execute(httpPost, localContext);
            if (response.getStatusLine().getStatusCode() == 200) {
                // The body is parsed only on status 200. Any other status ends the call silently.
                String result = EntityUtils.toString(response.getEntity());
                JSONObject js = new JSONObject(result);
                if (js.getString("code").equals("0")) {
                    Message m = Message.obtain();
                    // With code "0" and no "data", 15 is still sent, but obj is null and there is
                    // no bundle. Handlers must check for both.
                    if (!TextUtils.isEmpty(js.optString("data"))) {
                        JSONObject res = js.getJSONObject("data");
                        String dataid = res.optString("dataid");
                        Bundle bundle = new Bundle();
                        SupplementBean supplementBean = new SupplementBean();
                        if (!TextUtils.isEmpty(text)) {
                            supplementBean.setTextDes(text);
                        }
                        if (urls != null && !urls.toString().equals(""))
                            supplementBean.setUrls((List<String>) urls);
                        // The bean's date is the local clock at reply time. The bundle's "addtime"
                        // below uses the server's addtime instead.
                        supplementBean.setSupplementDate(StringUtil.getInstance().getTimeString(System.currentTimeMillis()));
                        supplementBean.setSupplementDoctor(MyApplication.getInstance().trueName);
                        bundle.putParcelable("SupplementBean", supplementBean);
                        bundle.putString("caseDesText", text);
                        // The server's addtime is in seconds and is multiplied by 1000 before
                        // formatting. A missing value gives 0.
                        bundle.putString("addtime", StringUtil.getInstance().getTimeString(res.optLong("addtime") * 1000));

                        m.obj = dataid;
                        m.setData(bundle);
                    }
                    // 15 means the server accepted the upload, with obj holding the returned
                    // dataid when "data" is present. 16 carries the server's "msg".
                    m.what = 15;
                    hand.sendMessage(m);

                } else {
                    Message m2 = Message.obtain();
                    m2.what = 16;
                    m2.obj = js.optString("msg");
                    hand.sendMessage(m2);
                }
            }
        } catch (Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                // Every failure in building, sending or parsing the request ends up here. The
                // context must be an Activity because it is cast to post the error report on its
                // UI thread. The handler gets no message on this path, and both reconnect
                // callbacks do nothing.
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
     * Parses a task's supplement list, either from a given reply string or from a request with
     * taskid and doctorid. The result goes to hand as 10 (list), 11 (server message) or 12
     * (empty), and the parsed list is also returned.
     */
    public List<SupplementBean> getTaskTempData(String taskid, String doctorid, String url, Handler hand, Message m, String... json) {
        List<SupplementBean> datas = new ArrayList<>();
        try {
            String result = "";
            // If a reply string is passed, it is parsed directly and no request is made. Only the
            // first extra argument is used.
            if (json.length > 0) {
                result = json[0];
            } else {
                String params = "&taskid=" + taskid + "&doctorid=" + doctorid;
                result = HttpUtil.questDataAsString(url, params);
                System.out.println(result);
            }

            JSONObject js = new JSONObject(result);
            int code = js.getInt("code");
            if (code == 0) {
                JSONArray array = js.getJSONArray("data");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        SupplementBean data = new SupplementBean();
                        JSONObject o = array.getJSONObject(i);

                        // addtime comes in seconds and is scaled to milliseconds for formatting,
                        // e.g. 1500 becomes 1500000.
                        long addtime = o.optLong("addtime") * 1000;
                        data.setSupplementDate(StringUtil.getInstance().getTimeString(addtime));
                        data.setSupplementDoctor(o.optString("truename"));
                        data.setAdd_date(o.optString("add_date"));
                        data.setTextDes(o.optString("text"));
                        data.setText(o.optString("text"));
                        data.setFileName(o.optString("fileName"));
                        // getJSONArray throws if an entry has no "image" array. That ends the
                        // whole parse, so the handler gets nothing and the returned list holds
                        // only the entries read before it.
                        JSONArray imageJsarray = o.getJSONArray("image");

                        List<String> imageList = new ArrayList<String>();

                        for (int j = 0; j < imageJsarray.length(); j++) {
                            imageList.add(imageJsarray.getString(j));
                        }
                        if (imageList.size() > 0) {
                            // The first URL becomes the single image. With no URLs, image is not
                            // set, but urls still gets the empty list.
                            data.setImage(imageList.get(0));
                        }
                        data.setUrls(imageList);

                        data.setDoctorid(o.optString("doctorid"));
                        data.setDataid(o.optString("dataid"));
                        datas.add(data);
                    }
                    // The caller's Message is sent as is, and a Message can be sent only once.
                    // Each call therefore needs a fresh one, for example from Message.obtain().
                    m.what = 10;
                    m.obj = datas;
                    hand.sendMessage(m);
                } else {
                    // An empty array is reported as 12 on a new empty message, and the caller's
                    // message is left unsent.
                    hand.sendEmptyMessage(12);
                }
            } else {
                // A non-zero code reports 11 with the server's "msg" text, or an empty string if
                // it has none.
                m.obj = js.optString("msg");
                m.what = 11;
                hand.sendMessage(m);
            }
        } catch (JSONException e) {
            // A malformed reply sends no message at all, so a caller waiting on the handler gets
            // no answer.
            e.printStackTrace();
        }

        return datas;
    }

    /**
     * 南京专用添加资料接口
     */
    public void doctorNanJingAddDetailToTask(final Context context, String dataSource, String dataType, String taskId,
                                             final String text, Object urls, String dataStr, String isSign, String address, String expression, String expense, String direction, String hospital, String department, String doctor, String signature,
                                             final Handler hand) {
        // Unlike the general check variant, dataSource goes out as "typeValue" and dataType as
        // "type", and "issignature" is sent when given. A non-200 status sends no message to the
        // handler.
        String url = NetConstant.NANJING_DOCTOR_ADD_DETAIL_TO_TASK;

        BasicHttpParams my_httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(my_httpParams, 1000 * 10);
        HttpClient httpclient = new DefaultHttpClient(my_httpParams);
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
        try {
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("taskid", new StringBody(taskId, Charset.forName("UTF-8")));
            reqEntity.addPart("doctorid", new StringBody(MyApplication.getInstance().accountID, Charset.forName("UTF-8")));
            if (!TextUtils.isEmpty(dataSource)) {
                // dataSource is sent under "typeValue" and dataType under "type", unlike the check
                // variant, which uses "type" and "subtype".
                reqEntity.addPart("typeValue", new StringBody(dataSource, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(dataType)) {
                reqEntity.addPart("type", new StringBody(dataType, Charset.forName("UTF-8")));
            }
            if (text != null)
                reqEntity.addPart("text", new StringBody(text, Charset.forName("UTF-8")));
            if (urls != null) {
                if (urls instanceof String) {
                    reqEntity.addPart("image", new StringBody("", Charset.forName("UTF-8")));
                } else {
                    String urlsStr = CommonUtils.listToString((List<String>) urls);
                    reqEntity.addPart("image", new StringBody(urlsStr, Charset.forName("UTF-8")));
                }
            }

            if (!TextUtils.isEmpty(dataStr)) {
                reqEntity.addPart("dataid", new StringBody(dataStr, Charset.forName("UTF-8")));
            } else {
                reqEntity.addPart("dataid", new StringBody("0", Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty("isface")) {
                reqEntity.addPart("isface", new StringBody(isSign, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty("faceaddress")) {
                reqEntity.addPart("faceaddress", new StringBody(address, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty("facetime")) {
                reqEntity.addPart("facetime", new StringBody(expression, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty("faceprice")) {
                reqEntity.addPart("faceprice", new StringBody(expense, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(direction)) {
                reqEntity.addPart("direction", new StringBody(direction, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(hospital)) {
                reqEntity.addPart("rhospital", new StringBody(hospital, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(department)) {
                reqEntity.addPart("rdepartment", new StringBody(department, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(doctor)) {
                reqEntity.addPart("rdoctor", new StringBody(doctor, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(signature)) {
                reqEntity.addPart("issignature", new StringBody(signature, Charset.forName("UTF-8")));
            }

            httpPost.setEntity(reqEntity);
            HttpResponse response = httpclient.execute(httpPost, localContext);
            if (response.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(response.getEntity());

                JSONObject js = new JSONObject(result);
                if (js.getString("code").equals("0")) {
                    Message m = Message.obtain();
                    if (!TextUtils.isEmpty(js.optString("data"))) {
                        JSONObject res = js.getJSONObject("data");
                        String dataid = res.optString("dataid");
                        Bundle bundle = new Bundle();
                        SupplementBean supplementBean = new SupplementBean();
                        if (!TextUtils.isEmpty(text)) {
                            supplementBean.setTextDes(text);
                        }
                        if (urls != null && !urls.toString().equals(""))
                            supplementBean.setUrls((List<String>) urls);
                        // add_date is kept as the raw server string. The readable date is built
                        // from addtime in seconds × 1000.
                        supplementBean.setAdd_date(res.optString("add_date"));
                        supplementBean.setSupplementDate(StringUtil.getInstance().getTimeString(res.optLong("addtime") * 1000));
                        supplementBean.setSupplementDoctor(MyApplication.getInstance().trueName);

                        bundle.putParcelable("SupplementBean", supplementBean);
                        bundle.putString("caseDesText", text);

                        // The server's add_date is passed on unformatted next to the formatted
                        // addtime.
                        bundle.putString("addtimeraw", res.optString("add_date"));
                        bundle.putString("addtime", StringUtil.getInstance().getTimeString(res.optLong("addtime") * 1000));
                        // These flags record only whether text and urls were passed (non-null),
                        // not whether their content differs from before.
                        bundle.putBoolean("textChange", text != null);
                        bundle.putBoolean("imageChange", urls != null);

                        bundle.putString("reportUrl", res.optString("reportUrl"));
                        m.obj = dataid;
                        m.setData(bundle);
                    }

                    m.what = 15;
                    hand.sendMessage(m);

                } else {
                    Message m2 = Message.obtain();
                    m2.what = 16;
                    m2.obj = js.optString("msg");
                    hand.sendMessage(m2);
                }
            }
        } catch (Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                // As in the other upload methods, any exception is reported through the Activity's
                // UI thread instead of the handler, so the context must be an Activity. The
                // reconnect callbacks are empty.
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
     * Posts a supplement entry with the same fields as the Nanjing variant. It differs in also
     * setting dataid on the bean and reporting a non-200 status as 16.
     */
    public void doctorAddDetailToTask(final Context context, String dataSource, String dataType, String taskId,
                                      final String text, Object urls, String dataStr, String isSign, String address, String expression, String expense, String direction, String hospital, String department, String doctor, String signature,
                                      final Handler hand) {
        String url = NetConstant.DOCTOR_ADD_DETAIL_TO_TASK;

        BasicHttpParams my_httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(my_httpParams, 1000 * 10);
        HttpClient httpclient = new DefaultHttpClient(my_httpParams);
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        httpPost.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
        try {
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("taskid", new StringBody(taskId, Charset.forName("UTF-8")));
            reqEntity.addPart("doctorid", new StringBody(MyApplication.getInstance().accountID, Charset.forName("UTF-8")));
            if (!TextUtils.isEmpty(dataSource)) {
                reqEntity.addPart("typeValue", new StringBody(dataSource, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(dataType)) {
                reqEntity.addPart("type", new StringBody(dataType, Charset.forName("UTF-8")));
            }
            if (text != null)
                reqEntity.addPart("text", new StringBody(text, Charset.forName("UTF-8")));
            if (urls != null) {
                if (urls instanceof String) {
                    reqEntity.addPart("image", new StringBody("", Charset.forName("UTF-8")));
                } else {
                    String urlsStr = CommonUtils.listToString((List<String>) urls);
                    reqEntity.addPart("image", new StringBody(urlsStr, Charset.forName("UTF-8")));
                }
            }

            if (!TextUtils.isEmpty(dataStr)) {
                reqEntity.addPart("dataid", new StringBody(dataStr, Charset.forName("UTF-8")));
            } else {
                reqEntity.addPart("dataid", new StringBody("0", Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty("isface")) {
                reqEntity.addPart("isface", new StringBody(isSign, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty("faceaddress")) {
                reqEntity.addPart("faceaddress", new StringBody(address, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty("facetime")) {
                reqEntity.addPart("facetime", new StringBody(expression, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty("faceprice")) {
                reqEntity.addPart("faceprice", new StringBody(expense, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(direction)) {
                reqEntity.addPart("direction", new StringBody(direction, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(hospital)) {
                reqEntity.addPart("rhospital", new StringBody(hospital, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(department)) {
                reqEntity.addPart("rdepartment", new StringBody(department, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(doctor)) {
                reqEntity.addPart("rdoctor", new StringBody(doctor, Charset.forName("UTF-8")));
            }
            if (!TextUtils.isEmpty(signature)) {
                reqEntity.addPart("issignature", new StringBody(signature, Charset.forName("UTF-8")));
            }

            httpPost.setEntity(reqEntity);
            HttpResponse response = httpclient.execute(httpPost, localContext);
            Log.e("Li Ming dev@mail.example", response.toString());
            if (response.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(response.getEntity());
                LogUtil.e("result", result);

                JSONObject js = new JSONObject(result);
                if (js.getString("code").equals("0")) {
                    Message m = Message.obtain();
                    if (!TextUtils.isEmpty(js.optString("data"))) {
                        JSONObject res = js.getJSONObject("data");
                        String dataid = res.optString("dataid");
                        Bundle bundle = new Bundle();
                        SupplementBean supplementBean = new SupplementBean();
                        if (!TextUtils.isEmpty(text)) {
                            supplementBean.setTextDes(text);
                        }
                        if (urls != null && !urls.toString().equals(""))
                            supplementBean.setUrls((List<String>) urls);
                        supplementBean.setAdd_date(res.optString("add_date"));
                        supplementBean.setSupplementDate(StringUtil.getInstance().getTimeString(res.optLong("addtime") * 1000));
                        supplementBean.setSupplementDoctor(MyApplication.getInstance().trueName);
                        // This bean also carries the returned dataid, so receivers can read it
                        // from the bean as well as from obj.
                        supplementBean.setDataid(dataid);

                        bundle.putParcelable("SupplementBean", supplementBean);
                        bundle.putString("caseDesText", text);

                        bundle.putString("addtimeraw", res.optString("add_date"));
                        bundle.putString("addtime", StringUtil.getInstance().getTimeString(res.optLong("addtime") * 1000));
                        bundle.putBoolean("textChange", text != null);
                        bundle.putBoolean("imageChange", urls != null);

                        bundle.putString("reportUrl", res.optString("reportUrl"));
                        m.obj = dataid;
                        m.setData(bundle);
                    }

                    m.what = 15;
                    hand.sendMessage(m);

                } else {
                    Message m2 = Message.obtain();
                    m2.what = 16;
                    m2.obj = js.optString("msg");
                    hand.sendMessage(m2);
                }
            } else {
                // Only this method reports a non-200 status. It sends 16 with obj left null, so
                // handlers must accept a null message text.
                Message m2 = Message.obtain();
                m2.what = 16;
                hand.sendMessage(m2);
            }
        } catch (Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                // Exceptions are reported on the Activity's UI thread and send nothing to the
                // handler. The context must be an Activity or the cast throws here.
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
