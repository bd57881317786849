package com.gartaro.mingjiaonline_doctor.http;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.gartaro.mingjiaonline_doctor.login.AppstartActivity;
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
import org.apache.http.HttpStatus;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.db.bean.BankCard;
import com.gartaro.mingjiaonline_doctor.db.bean.HelpHospital;
import org.apache.http.protocol.HTTP;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PayLog;
import com.gartaro.mingjiaonline_doctor.db.bean.PhoneContact;
import com.gartaro.mingjiaonline_doctor.db.bean.RedPacketPayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import top.zibin.luban.Luban;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.FaceInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.BankCardDbHelper;
import com.gartaro.mingjiaonline_doctor.http.db.CallInfo;
import com.gartaro.mingjiaonline_doctor.http.db.CallMember;
import com.gartaro.mingjiaonline_doctor.db.bean.ExpertopinionBean;
import com.gartaro.mingjiaonline_doctor.db.bean.MyDoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.InputBean;
import android.os.Parcelable;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import java.util.Arrays;
import org.greenrobot.eventbus.EventBus;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTask;
import com.gartaro.mingjiaonline_doctor.db.bean.PayBean;
import com.netease.nim.uikit.session.module.list.MsgBean;
import com.netease.nim.uikit.session.module.list.MyIMMessage;
import com.netease.nim.uikit.session.viewholder.StatusPicurls;
import com.gartaro.mingjiaonline_doctor.db.bean.CaseInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.SuBeiCaseInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import org.apache.http.HttpEntity;
import com.gartaro.mingjiaonline_doctor.db.bean.OrderDetail;
import java.util.Collections;
import com.gartaro.mingjiaonline_doctor.db.bean.ChatRoomBean;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiNimUserinfo;
import java.util.Iterator;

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
     * 获取 api 和文件服务器地址，放在消息数据的 "api" 和 "file" 中
     */
    public void getBase_Root_Url(String version, Handler handler) {
        String result = HttpUtil.questDataAsString(NetConstant.COMMON_BASE_URL + "getBaseUrl?", "&version=" + version);
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data");
            Bundle bundle = new Bundle();
            bundle.putString("api", data.getString("api"));
            bundle.putString("file", data.getString("file"));
            Message msg = Message.obtain();
            msg.what = AppstartActivity.get_base_url_success;
            msg.setData(bundle);
            handler.sendMessage(msg);
        } catch (Exception e) {
            Log.e(TAG, "getBase_Root_Url", e);
        }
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

    /**
     * Each method posts one record to the server and reports back through the given Handler: what 15
     * means the server returned code "0", and what 16 means another code, with the server's "msg" text
     * in obj. The requests run synchronously on the calling thread, so callers must invoke these
     * methods off the Android main thread.
     */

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
            // Text is appended whenever it is non-null, URL-encoded, so an "&" or "=" typed in it
            // stays in the text.
            if (text != null) {
                urlPath = urlPath + "&" + "text" + "=" + Uri.encode(text);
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

    /**
     * 网络请求工具类
     */






    /**
     * 新增远程内镜报告上报接口
     * 10000
     */
    public void addRemoteEndoscope(final Context context, String  type, String taskID, String content,
                                   String isSig, final Handler handler) {
        // The whole POST runs synchronously on the calling thread, so call it from a worker
        // thread. Results come back only as messages on handler: 15 means saved, 16 means
        // rejected. context must be an Activity, because the catch block casts it to show the
        // error.
        final String url = NetConstant.addRemoteEndoscope_url;
        final HttpParams httpParams = new BasicHttpParams();
        /* 建立HTTP Post连线 */
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);// 设置请求超时
        // The timeout set above covers only opening the connection. Reading the response falls
        // under the socket timeout, which these params leave at its default.
        final HttpClient httpClient = new DefaultHttpClient(httpParams);
        final HttpContext myContext = new BasicHttpContext();
        final HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
        // Display language 1 is sent as "zh" and every other value as "en".
        httpPost.setHeader("language", realdisplayLanguageStr==1 ? "zh":"en");
        try {
            // BROWSER_COMPATIBLE writes each part with only a Content-Disposition header, as a
            // browser form does. Every StringBody is UTF-8, so Chinese text is encoded as UTF-8.
            final MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            final Charset charSet = Charset.forName(HTTP.UTF_8);
            multipartEntity.addPart("taskid", new StringBody(taskID, charSet));
            // The doctor id comes from the logged-in account on MyApplication, not from a
            // parameter.
            multipartEntity.addPart("doctorid", new StringBody(MyApplication.getInstance().accountID, charSet));
            if(!TextUtils.isEmpty(type)){
                multipartEntity.addPart("type", new StringBody(type, charSet));
            }
            // content is sent whenever it is non-null, even when empty, while type and issignature
            // are left out when empty.
            if (content != null) {
                multipartEntity.addPart("text", new StringBody(content, charSet));
            }
            if(!TextUtils.isEmpty(isSig)){
                multipartEntity.addPart("issignature", new StringBody(isSig, charSet));
            }
            httpPost.setEntity(multipartEntity);

            HttpResponse httpRes = httpClient.execute(httpPost, myContext);

            if (httpRes.getStatusLine().getStatusCode() == 200) {
                String strRet = EntityUtils.toString(httpRes.getEntity());

                JSONObject json = new JSONObject(strRet);
                // getString turns a numeric code into its string form, so both 0 and "0" match.
                if (json.getString("code").equals("0")) {
                    Message msg = Message.obtain();
                    // optString gives "" when "data" is missing, and then the message goes out
                    // with no bundle, so the handler finds no "reportUrl".
                    if(!TextUtils.isEmpty(json.optString("data"))) {
                        JSONObject data = json.getJSONObject("data");
                        String reportUrl = data.optString("reportUrl");
                        Bundle bundle = new Bundle();
                        bundle.putString("reportUrl",reportUrl);
                        msg.setData(bundle);
                    }
                    // Success carries an optional "reportUrl" in the data bundle; failure 16 puts
                    // the server's "msg" in obj.
                    msg.what = 15;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 16;
                    msg.obj=json.optString("msg");
                    handler.sendMessage(msg);
                }

            }

        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                // The error is shown on the UI thread because this method runs on a worker thread.
                public void run() {
                    // Both callbacks are empty, so whichever button the user picks, nothing is
                    // retried and the handler gets no message for this failure.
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
     *
     * 新增远程超声报告上报接口
     * 10000
     */
    public void addRemoteUltrasoundDetail(final Context context, String  type, String taskID, String content,
                                   String isSig, final Handler handler) {
        // Same request and reply handling as the endoscope report, posted to the ultrasound URL.
        // Messages 15 and 16 mean the same here, and context must again be an Activity.
        final String url = NetConstant.addRemoteUltrasoundDetail_url;

        final HttpParams httpParams = new BasicHttpParams();
        /* 建立HTTP Post连线 */
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);// 设置请求超时
        final HttpClient httpClient = new DefaultHttpClient(httpParams);
        final HttpContext myContext = new BasicHttpContext();
        final HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("version", CommonUtils.getVersionName(DemoCache.getContext()));
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
        httpPost.setHeader("language", realdisplayLanguageStr==1 ? "zh":"en");
        try {
            final MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            final Charset charSet = Charset.forName(HTTP.UTF_8);
            multipartEntity.addPart("taskid", new StringBody(taskID, charSet));
            multipartEntity.addPart("doctorid", new StringBody(MyApplication.getInstance().accountID, charSet));
            if(!TextUtils.isEmpty(type)){
                multipartEntity.addPart("type", new StringBody(type, charSet));
            }
            if (content != null) {
                multipartEntity.addPart("text", new StringBody(content, charSet));
            }
            if(!TextUtils.isEmpty(isSig)){
                multipartEntity.addPart("issignature", new StringBody(isSig, charSet));
            }
            httpPost.setEntity(multipartEntity);

            HttpResponse httpRes = httpClient.execute(httpPost, myContext);

            if (httpRes.getStatusLine().getStatusCode() == 200) {
                String strRet = EntityUtils.toString(httpRes.getEntity());

                JSONObject json = new JSONObject(strRet);
                if (json.getString("code").equals("0")) {
                    Message msg = Message.obtain();
                    if(!TextUtils.isEmpty(json.optString("data"))) {
                        JSONObject data = json.getJSONObject("data");
                        String reportUrl = data.optString("reportUrl");
                        Bundle bundle = new Bundle();
                        bundle.putString("reportUrl",reportUrl);
                        msg.setData(bundle);
                    }
                    msg.what = 15;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 16;
                    msg.obj=json.optString("msg");
                    handler.sendMessage(msg);
                }

            }

        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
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
     * 设置医生价格
     *参数：
     *doctorid：医生ID
     *price：价格
     *超时时间 16s
     */
    public void setProfitPrice(final Context context, String userId, String price, final Handler handler) {
        String url = NetConstant.setProfitPrice;
        final HttpParams httpParams = new BasicHttpParams();
        /* 建立HTTP Post连线 */
        HttpConnectionParams.setConnectionTimeout(httpParams, 16000);// 设置请求超时
        // The connection timeout here is 16000 ms, matching the 16 s in the method doc.
        final HttpClient httpClient = new DefaultHttpClient(httpParams);

        final HttpContext myContext = new BasicHttpContext();
        final HttpPost httpPost = new HttpPost(url);
        // Sends the fixed version string "4.0.30", whereas the report methods send the installed
        // version name.
        httpPost.setHeader("version", "4.0.30");
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
        httpPost.setHeader("language", realdisplayLanguageStr==1 ? "zh":"en");



        try {
            final Charset charSet = Charset.forName(HTTP.UTF_8);
            final MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            multipartEntity.addPart("doctorid", new StringBody(userId, charSet));
            // An empty price is left out of the form, so only doctorid is posted.
            if (!TextUtils.isEmpty(price)) {
                multipartEntity.addPart("price", new StringBody(price, charSet));
            }
            httpPost.setEntity(multipartEntity);

            HttpResponse httpRes = httpClient.execute(httpPost, myContext);

            if (httpRes.getStatusLine().getStatusCode() == 200) {
                String strRet = EntityUtils.toString(httpRes.getEntity());

                JSONObject jsonObject = new JSONObject(strRet);
                // optInt accepts the code as a number or a numeric string, unlike the string
                // compare in the other methods. Success is what 10; failure is what 11 with the
                // server's "msg".
                if (jsonObject.optInt("code")==0) {
                    Message msg = Message.obtain();
                    msg.what = 10;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = jsonObject.optString("msg");
                    msg.what = 11;
                    handler.sendMessage(msg);
                }

            }

        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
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
     * 删除收款账户
     *参数：
     *doctorid：医生ID
     *accountid：需要删除的银行卡id
     */
    public void deletePayAccount(final Context context, String doctorId, String accountId, final Handler handler) {

        try {
            // On success what is 7; on failure what is 8 with the server's "msg".
            String params = "&doctorid=" + doctorId + "&accountid=" + accountId;

            String jsonStr = HttpUtil.questDataAsString(NetConstant.deletePay_URL, params);
            JSONObject json = new JSONObject(jsonStr);
            if (json.getString("code").equals("0")) {
                Message msg = Message.obtain();
                // On success obj is the accountId that was sent, so the caller can drop that card
                // locally without another request.
                msg.obj = accountId;
                msg.what = 7;
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                String data = json.optString("msg");
                msg.what = 8;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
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
     *
     * 获取accid
     * doctorid:医生id
     * version:版本号
     */
    public void getAccidByDoctorid(final Context context, String doctorid, String version, final Handler handler) {

        String params = "&doctorid=" + doctorid + "&version=" + version + "&type=android";
        String result = HttpUtil.questDataAsString(NetConstant.getAccid_URL, params);
        try {
            JSONObject json = new JSONObject(result);
            if (json.getString("code").equals("0")) {
                // On success, what 99 carries the "data" string as the accid. Failure is what 98
                // with no obj.
                String accid = json.optString("data");
                Message msg=Message.obtain();
                msg.what=99;
                msg.obj=accid;
                handler.sendMessage(msg);
            } else {
                Message msg=Message.obtain();
                msg.what=98;
                handler.sendMessage(msg);
            }
        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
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
     * 设置患者是否可以随便发布消息
     * doctorid:医生id
     * allowmsg:标记(1或0)
     */
    public void set_msg_all_flag(final Context context, String userId, int allowmsg, final Handler handler) {

        // allowmsg is sent as its decimal value, 1 or 0 per the doc above. Success is what 10;
        // failure is what 11 with the server's "msg".
        String params = "&doctorid=" + userId + "&allowmsg=" + allowmsg;
        String result = HttpUtil.questDataAsString(NetConstant.allowMsg_URL, params);
        try {
            JSONObject json = new JSONObject(result);
            if (json.getString("code").equals("0")) {
                Message msg = Message.obtain();
                // Codes 10 and 11 are shared with set_is400_flag, setProfitPrice and cashApply. A
                // handler serving more than one of these cannot tell them apart by what alone.
                msg.what = 10;
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = 11;
                msg.obj = json.optString("msg");
                handler.sendMessage(msg);
            }
        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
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
     * 设置患者是否可以随便拨打隐私电话的权限
     * doctorid:医生id
     * allowcall:标记(1或0)
     */
    public void set_is400_flag(final Context context, String userId, int allowcall, final Handler handler) {

        // Same as set_msg_all_flag, but for allowcall, with the same 10 and 11 replies.
        String params = "&doctorid=" + userId + "&allowcall=" + allowcall;
        String result = HttpUtil.questDataAsString(NetConstant.is400Call, params);
        try {
            JSONObject json = new JSONObject(result);
            if (json.getString("code").equals("0")) {
                Message msg = Message.obtain();
                msg.what = 10;
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = 11;
                msg.obj = json.optString("msg");
                handler.sendMessage(msg);
            }
        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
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
            handler.obtainMessage(11, context.getString(com.gartaro.mingjiaonline_doctor.R.string.net_is_busy)).sendToTarget();
        }
    }

    /**
     * 添加银行卡
     * doctorid:医生ID
     * type:帐户类型
     * account:账号
     * accountName:姓名
     */
    public void addPayAccount(final Context context, String doctorid, int type,
                              String account, String name, final Handler handler) {
        try {
            String params = "&doctorid=" + doctorid + "&type=" + type + "&account=" + account
                    + "&accountName=" + name;
            String jsonStr = HttpUtil.questDataAsString(NetConstant.ADDPAYACCOUNT_URL, params);

            // An empty response body is reported as failure 8 with a fixed prompt about the card
            // number instead of being parsed.
            if(!jsonStr.equals("")){
                JSONObject json=new JSONObject(jsonStr);
                if (json.getString("code").equals("0")) {
                    if (!TextUtils.isEmpty(json.optString("data"))) {
                        JSONObject data=json.getJSONObject("data");
                        BankCard pa = new BankCard();
                        pa.setAccount(data.optString("account"));
                        pa.setAccountId(data.optString("cardid"));
                        pa.setUserId(doctorid);
                        pa.setName(data.optString("name"));
                        pa.setType(data.optString("type"));
                        Message msg = Message.obtain();
                        msg.obj = pa;
                        // what 7 carries a BankCard built from the response. Its user id is the
                        // doctorid passed in, not a value read from the response.
                        msg.what = 7;
                        handler.sendMessage(msg);
                    }else{
                        // A success code without data still counts as failure: what 8 with no obj,
                        // so the handler must allow a null obj.
                        handler.sendEmptyMessage(8);
                    }
                } else {
                    Message msg = Message.obtain();
                    String data=json.optString("msg");

                    msg.what = 8;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }else{
                Message msg = Message.obtain();
                msg.what = 8;
                msg.obj = "请输入正确的银行卡号";
                handler.sendMessage(msg);
            }
        } catch (final Exception e) {
            ((BaseActivity)context).runOnUiThread(new Runnable() {
                public void run() {
                    ((BaseActivity)context).dissWeiXinLoading();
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
     * 获取帮转医院列表/获取帮转上下级医院接口
     * 医院ID
     */
    public void obtainHelpHospital(final Context context, final Handler handler, String hospitalId,String  beginCount,String doctorId) {
        String url = NetConstant.GET_HELP_HOSPITAL_URL;

        final HttpParams httpParams = new BasicHttpParams();
        /* 建立HTTP Post连线 */
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);// 设置请求超时
        final HttpClient httpClient = new DefaultHttpClient(httpParams);
        final HttpContext myContext = new BasicHttpContext();
        final HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("version", "4.0.30");
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        // This language value is reused below to pick Chinese or English hospital fields, so the
        // header and the parsed names always agree.
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
        httpPost.setHeader("language", realdisplayLanguageStr==1 ? "zh":"en");
        try {
            final MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            final Charset charSet = Charset.forName(HTTP.UTF_8);
            multipartEntity.addPart("hospitalid", new StringBody(hospitalId, charSet));
            multipartEntity.addPart("doctorid", new StringBody(doctorId, charSet));
            httpPost.setEntity(multipartEntity);

            HttpResponse httpRes = httpClient.execute(httpPost, myContext);

            if (httpRes.getStatusLine().getStatusCode() == 200) {
                String strRet = EntityUtils.toString(httpRes.getEntity());

                JSONObject json = new JSONObject(strRet);
                if (json.getString("code").equals("0")) {
                    JSONObject jsonObject = json.getJSONObject("data");

                    Message msg = Message.obtain();
                    // what 1 is sent for any success code, even when obj ends up null.
                    msg.what = 1;
                    List<List<HelpHospital>> lists=null;
                    if(!(TextUtils.isEmpty(jsonObject.optString("down")) && TextUtils.isEmpty(jsonObject.optString("up")))){
                        lists=new ArrayList<>();
                        List<HelpHospital> listUp=null;
                        if(!TextUtils.isEmpty(jsonObject.optString("up"))) {
                            listUp = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("up");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HelpHospital helpHospital = new HelpHospital();
                                JSONObject jsonHospital = jsonArray.getJSONObject(i);
                                // Language 1 takes the Chinese "desc" and "name". Any other value
                                // takes "enDesc" and "name_en", falling back to "name" only when
                                // "name_en" is empty; the description has no such fallback.
                                if (realdisplayLanguageStr == 1) {
                                    helpHospital.setDesc(jsonHospital.optString("desc"));
                                    helpHospital.setHospitalName(jsonHospital.optString("name"));
                                } else {
                                    helpHospital.setDesc(jsonHospital.optString("enDesc"));
                                    String name_en = jsonHospital.optString("name_en");
                                    if (TextUtils.isEmpty(name_en)) {
                                        helpHospital.setHospitalName(jsonHospital.optString("name"));
                                    } else {
                                        helpHospital.setHospitalName(name_en);
                                    }
                                }
                                helpHospital.setHospitalid(jsonHospital.optString("hospitalid"));
                                // Counts stay as the raw strings from the response; optString
                                // gives "" for a missing field.
                                helpHospital.setExpertCount(jsonHospital.optString("expert"));
                                helpHospital.setRegisterDoctorCount(jsonHospital.optString("total"));
                                listUp.add(helpHospital);
                            }
                        }
                        lists.add(listUp);

                        List<HelpHospital> listDown=null;
                        if(!TextUtils.isEmpty(jsonObject.optString("down"))) {
                            listDown = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("down");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HelpHospital helpHospital = new HelpHospital();
                                JSONObject jsonHospital = jsonArray.getJSONObject(i);
                                if (realdisplayLanguageStr == 1) {
                                    helpHospital.setDesc(jsonHospital.optString("desc"));
                                    helpHospital.setHospitalName(jsonHospital.optString("name"));
                                } else {
                                    helpHospital.setDesc(jsonHospital.optString("enDesc"));
                                    String name_en = jsonHospital.optString("name_en");
                                    if (TextUtils.isEmpty(name_en)) {
                                        helpHospital.setHospitalName(jsonHospital.optString("name"));
                                    } else {
                                        helpHospital.setHospitalName(name_en);
                                    }
                                }
                                helpHospital.setHospitalid(jsonHospital.optString("hospitalid"));
                                helpHospital.setExpertCount(jsonHospital.optString("expert"));
                                helpHospital.setRegisterDoctorCount(jsonHospital.optString("total"));
                                listDown.add(helpHospital);
                            }
                        }
                        lists.add(listDown);
                    }
                    // msg.obj is null when both "up" and "down" are missing or empty. Otherwise it
                    // is a two-element list with the up list at index 0 and the down list at index
                    // 1, and either element may itself be null when that side is empty.
                    msg.obj = lists;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    // On a non-zero code, what 2 carries the server's code string, not its "msg"
                    // text as the other methods do.
                    msg.obj=json.optString("code");
                    handler.sendMessage(msg);
                }
            }

        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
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
     * 提现申请
     *参数：
     *doctorid：医生ID
     *accountid：收款账户ID
     *price：金额
     */
    public void cashApply(final Context context, String userId,String accountId,String price,
                          final Handler handler) {
        try {
            // price is sent exactly as the string given, with no formatting here. Success is what
            // 10; failure is what 11 with the server's "msg".
            String params = "&doctorid=" + userId + "&accountid=" + accountId+"&price="+price;
            String json = HttpUtil.questDataAsString(NetConstant.cashApply_URL, params);
            JSONObject jsonObject=new JSONObject(json);
            if (jsonObject.getString("code").equals("0")) {

                Message msg = Message.obtain();
                msg.what = 10;
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                String data = jsonObject.optString("msg");
                msg.what = 11;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        } catch (final Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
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
     * Sends requests to the doctor server over HTTP, parses the JSON replies and passes
     * the results to a Handler as messages.
     */

    /**
     * 根据手机号，获取出已经注册为医生的手机号以及相应的信息
     *
     * @param con   调用者的上下文
     * @param mobiles 本地通讯录的手机号
     */
    public void obtainDoctorInfoByPhoneNumber(Context con, String mobiles, Handler handler, HashMap<String, String> map) {
        // Every path ends in exactly one message, sent from the finally block: 1 carries the
        // contact list, 2 means no data, 3 carries the server's msg, 5 means a non-200 status and
        // 4 means any exception.
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        org.apache.http.client.HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpContext localContext = new BasicHttpContext();
        HttpPost httppost = new HttpPost(NetConstant.GETDOCTORINFOURL);
        httppost.setHeader("version", "4.0.30");
        httppost.setHeader("device", "android");
        httppost.setHeader("client", "doctor");
        int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
        // A language value of 1 sends "zh" and every other value sends "en". The same rule is used
        // for the other requests in this class.
        httppost.setHeader("language", language == 1 ? "zh" : "en");
        HttpResponse httpresponse;
        Message msg = Message.obtain();
        try {
            MultipartEntity postEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);// 将多份附属信息上传
            postEntity.addPart("mobiles", new StringBody(mobiles, Charset.forName("UTF-8")));
            httppost.setEntity(postEntity);
            httpresponse = httpclient.execute(httppost, localContext);
            // The body is read before the status check, so it is consumed for any status. It is
            // parsed as JSON only on 200.
            String response = EntityUtils.toString(httpresponse.getEntity()); // 获取服务器的返回结果
            if (httpresponse.getStatusLine().getStatusCode() == 200) {
                JSONObject resultObject = new JSONObject(response);
                if (resultObject.getString("code").equals("0")) {

                    // optString gives "" when "data" is absent, so this guards getJSONArray, which
                    // would throw on a missing key and end in message 4.
                    if (!TextUtils.isEmpty(resultObject.optString("data"))) {
                        List<PhoneContact> phoneContactList = new ArrayList<>();
                        //取出data
                        JSONArray dataArr = resultObject.getJSONArray("data");
                        for (int i = 0; i < dataArr.length(); i++) {
                            PhoneContact phoneContact = new PhoneContact();
                            JSONObject dataObj = dataArr.getJSONObject(i);
                            String mobile = dataObj.optString("mobile");
                            // Leaves out the entry whose mobile equals the signed-in account's own
                            // number, so the doctor never appears in their own list. If every
                            // entry is left out, message 1 still goes out with an empty list.
                            if (!mobile.equals(NimUserInfoCache.getInstance().getUserInfo(DemoCache.getAccount()).getMobile())) {
                                String accid = dataObj.optString("accid");
                                // The name comes from the caller's map, keyed by phone number, not
                                // from the server. An empty mobile gets "", and a number that is
                                // not in the map gets null.
                                String trueName = TextUtils.isEmpty(mobile) ? "" : map.get(mobile);
                                phoneContact.setPhoneNumber(mobile);
                                phoneContact.setTrueName(trueName);
                                phoneContact.setAccid(accid);
                                phoneContactList.add(phoneContact);
                            }
                        }
                        msg.what = 1;
                        msg.obj = phoneContactList;
                    } else {
                        msg.what = 2;
                    }
                } else {
                    msg.obj = resultObject.optString("msg");
                    msg.what = 3;
                }
            } else {
                msg.what = 5;
            }
        } catch (Exception e) {
            msg.what = 4;
            e.printStackTrace();
        } finally {
            handler.sendMessage(msg);
        }

    }


    /**
     * 获取账户收支记录
     *
     * @param con
     * @param clientId
     * @param start
     * @param type
     * @param handler
     */
    public void getPaylog(final Context con, String clientId, int start, int type, final Handler handler) {
        try {
            Message message;
            // The string starts with "&" and is handed to HttpUtil as is. The server's "code" is
            // compared as the string "0".
            String param = "&doctorid=" + clientId + "&start=" + start + "&type=" + type;
            String response = HttpUtil.questDataAsString(NetConstant.getPaylog_URL, param);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("0")) {
                if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                    int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
                    List<PayLog> payLogList = new ArrayList<>();
                    JSONObject dataJsonObj = jsonObject.getJSONObject("data");
                    JSONArray dataArr = dataJsonObj.getJSONArray("accountlogs");
                    //如果有列表数据，则取出；否则，提示空数据
                    if (dataArr.length() > 0) {
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject dataJason = dataArr.getJSONObject(i);
                            PayLog payLog = new PayLog();
                            // The server value is multiplied by 1000, so 1500000000 becomes
                            // 1500000000000. A missing field stays 0.
                            payLog.setAddtime(dataJason.optLong("addtime") * 1000);
                            payLog.setBalance(dataJason.optString("balance"));
                            payLog.setId(dataJason.optString("logid"));
                            payLog.setPrice(dataJason.optString("price"));
                            payLog.setType(dataJason.optString("type"));

                            String purpose;
                            if (language == 1) {
                                purpose = dataJason.optString("purpose_name");
                            } else {
                                purpose = dataJason.optString("purpose_name_en");
                                // If the English field is empty, the Chinese one is used, so
                                // non-Chinese displays never get a blank purpose when a Chinese
                                // one exists.
                                purpose = TextUtils.isEmpty(purpose) ? dataJason.optString("purpose_name") : purpose;
                            }

                            payLog.setPurpose(purpose);

                            String remark;
                            if (language == 1) {
                                remark = dataJason.optString("remark");
                            } else {
                                remark = dataJason.optString("remark_en");
                                // Same fallback as purpose: an empty remark_en falls back to
                                // remark.
                                remark = TextUtils.isEmpty(remark) ? dataJason.optString("remark") : remark;
                            }

                            payLog.setRemark(remark);

                            payLogList.add(payLog);
                        }
                        message = Message.obtain();
                        message.obj = payLogList;
                        message.what = 7;
                        handler.sendMessage(message);
                    } else {
                        message = Message.obtain();
                        message.obj = jsonObject.optString("msg");
                        message.what = 9;
                        handler.sendMessage(message);
                    }
                }
            } else {
                message = Message.obtain();
                message.obj = jsonObject.optString("msg");
                message.what = 10;
                handler.sendMessage(message);
            }
        } catch (final Exception e) {
            ((Activity) con).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HttpExceptionUtil.retrofitException(e, con, new HttpExceptionUtil.IReconnect() {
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
     * 获取区域对应的的医院
     *
     * @param con
     * @param areaid
     * @param handler
     */
    public void getHospitaDatasByAreaid_inMyInfo(final Context con, String areaid, final Handler handler) {
        // The language is read once before the request and applied to every hospital in the reply.
        int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
        try {
            Message message;
            String response = HttpUtil.questDataAsString(NetConstant.Hospital_data_URL, "&areaid=" + areaid);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("0")) {
                if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                    List<InfoDataBean> InfoDataBeans = new ArrayList<>();
                    JSONArray jsonArr = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                        InfoDataBean bean = new InfoDataBean();
                        bean.setItemId(jsonObj.optString("hospitalid"));
                        String name;
                        if (language == 1) {
                            name = jsonObj.optString("name");
                        } else {
                            name = jsonObj.optString("name_en");
                            // An empty name_en falls back to name.
                            name = TextUtils.isEmpty(name) ? jsonObj.optString("name") : name;
                        }
                        bean.setItemName(name);
                        bean.setListorder(jsonObj.optInt("listorder"));
                        InfoDataBeans.add(bean);
                    }
                    message = Message.obtain();
                    message.obj = InfoDataBeans;
                    // 14 carries the hospital list, 15 means empty data and 131072 carries the
                    // server's msg on a non-zero code.
                    message.what = 14;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(15);
                }
            } else {
                message = Message.obtain();
                message.obj = jsonObject.optString("msg");
                message.what = 131072;
                handler.sendMessage(message);
            }

        } catch (final Exception e) {
            ((Activity) con).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HttpExceptionUtil.retrofitException(e, con, new HttpExceptionUtil.IReconnect() {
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


    /*******************
     上传多张图片
     ************************/

    public void uploadMultiplePicPath(Context con, final Handler handler, List<String> files) {
        String urlString = NetConstant.UPLOAD_IMG_URL;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        // This request sets both a 10 s connect timeout and a 20 s read timeout. A read that runs
        // past 20 s ends in message 25.
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);
        org.apache.http.client.HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(urlString);
        HttpResponse httpresponse;
        try {
            MultipartEntity postEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);// 将多份附属信息上传
            //处理压缩比
            List<File> files2 = Luban.with(con).load(files).get();
            for (int i = 0; i < files2.size(); i++) {
                FileBody file = new FileBody(files2.get(i), "image/*");
                // Parts are named image0, image1, … in list order. The reply's data object is read
                // back under the same keys, so the returned URLs keep the input order.
                postEntity.addPart("image" + i, file);
            }
            httpPost.setEntity(postEntity);
            httpresponse = httpclient.execute(httpPost, localContext);
            if (httpresponse.getStatusLine().getStatusCode() == 200) {
                String responseString = EntityUtils.toString(httpresponse.getEntity());
                JSONObject resultObject = new JSONObject(responseString);
                Log.e("uploadImageResponse", resultObject.toString());
                if (resultObject.getString("code").equals("0")) {
                    Log.e("resultPic", resultObject.toString());
                    JSONObject jsonObject = resultObject.getJSONObject("data");

                    List<String> picStrings = new ArrayList<String>();
                    // One entry is read per input path. A key the reply lacks yields "" at that
                    // position.
                    for (int i = 0; i < files.size(); i++) {
                        picStrings.add(jsonObject.optString("image" + i));
                    }
                    // 100 carries the URL list and 11 carries the server's msg on a non-zero code.
                    Message message = handler.obtainMessage(100);
                    message.obj = picStrings;
                    handler.sendMessage(message);
                } else {
                    Message message = handler.obtainMessage();
                    message.obj = resultObject.optString("msg");
                    message.what = 11;
                    handler.sendMessage(message);
                }
            }

        } catch (SocketTimeoutException e) {
            handler.sendEmptyMessage(25);
        } catch (Exception e) {
            handler.sendEmptyMessage(65536);
            e.printStackTrace();
        }

    }


    /**
     * 修改密码
     *
     * @param con
     */
    public void editPassWord(final Context con, String clientId, String oldpassword, String newpassword, final Handler handler) {
        String url = NetConstant.editPassWord_URL;
        // No timeouts are set on this client, unlike the other direct requests here.
        HttpClient httpclient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("version", "4.0.30");
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
        httpPost.setHeader("language", language == 1 ? "zh" : "en");
        HttpResponse httpresponse;
        try {
            MultipartEntity postEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);// 将多份附属信息上传
            // The client type is always sent as "doctor", alongside the account id and both
            // passwords.
            postEntity.addPart("client", new StringBody("doctor", Charset.forName("UTF-8")));
            postEntity.addPart("clientid", new StringBody(clientId, Charset.forName("UTF-8")));
            postEntity.addPart("oldpassword", new StringBody(oldpassword, Charset.forName("UTF-8")));
            postEntity.addPart("newpassword", new StringBody(newpassword, Charset.forName("UTF-8")));

            httpPost.setEntity(postEntity);
            httpresponse = httpclient.execute(httpPost, localContext);
            if (httpresponse.getStatusLine().getStatusCode() == 200) {
                String responseString = EntityUtils.toString(httpresponse.getEntity());
                JSONObject resultObject = new JSONObject(responseString);
                if (resultObject.getString("code").equals("0")) {
                    // 20 means the password was changed. 21 carries the server's msg.
                    handler.sendEmptyMessage(20);
                } else {
                    Message msg = Message.obtain();
                    String s = resultObject.optString("msg");
                    msg.what = 21;
                    msg.obj = s;
                    handler.sendMessage(msg);

                }
            }
        } catch (final Exception e) {
            ((Activity) con).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HttpExceptionUtil.retrofitException(e, con, new HttpExceptionUtil.IReconnect() {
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
     * 编辑医生的资料
     *
     * @param doctorid
     * @param truename
     * @param areaid
     * @param hospitalid
     * @param departmentid
     * @param officer
     * @param officerid
     * @param idcard
     * @param certificate
     * @param headimg
     * @param isauth
     * @param handler
     */
    public void editDoctorInfo(String doctorid, String truename, String areaid, String hospitalid,
                               String departmentid, String officer, String officerid, String idcard, String certificate
            , String headimg, String isauth, String editType, Handler handler, String qualification, String practiceCertificate
            , String idNumber) {
        String urlString = NetConstant.edit_DoctorInfo;
        HttpParams httpParameters = new BasicHttpParams();
        // A 16 s connect timeout is used for the profile edit.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 16000);
        org.apache.http.client.HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(urlString);
        httpPost.setHeader("version", "4.0.30");
        httpPost.setHeader("device", "android");
        httpPost.setHeader("client", "doctor");
        int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
        httpPost.setHeader("language", language == 1 ? "zh" : "en");
        HttpResponse httpresponse;
        try {
            String charsetName = "UTF-8";
            Charset charset = Charset.forName(charsetName);
            MultipartEntity postEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);// 将多份附属信息上传
            // doctorid is always sent. Every other field is added only when non-empty, so null or
            // "" leaves that field out of the request instead of sending a blank value.
            postEntity.addPart("doctorid", new StringBody(doctorid, charset));
            if (!TextUtils.isEmpty(truename)) {
                postEntity.addPart("truename", new StringBody(truename, charset));
            }
            if (!TextUtils.isEmpty(areaid)) {
                postEntity.addPart("areaid", new StringBody(areaid, charset));
            }

            if (!TextUtils.isEmpty(idNumber)) {
                postEntity.addPart("idNumber", new StringBody(idNumber, charset));
            }
            if (!TextUtils.isEmpty(hospitalid)) {
                postEntity.addPart("hospitalid", new StringBody(hospitalid, charset));
            }
            if (!TextUtils.isEmpty(departmentid)) {
                postEntity.addPart("departmentid", new StringBody(departmentid, charset));
            }
            if (!TextUtils.isEmpty(officer)) {
                postEntity.addPart("officer", new StringBody(officer, charset));
            }
            if (!TextUtils.isEmpty(officerid)) {
                // The part is named "officerId", with a capital I, unlike the lowercase ids beside
                // it.
                postEntity.addPart("officerId", new StringBody(officerid, charset));
            }

            if (!TextUtils.isEmpty(idcard)) {
                postEntity.addPart("idcard", new StringBody(idcard, charset));
            }
            if (!TextUtils.isEmpty(certificate)) {
                postEntity.addPart("certificate", new StringBody(certificate, charset));
            }
            if (!TextUtils.isEmpty(headimg)) {
                postEntity.addPart("headimg", new StringBody(headimg, charset));
            }
            if (!TextUtils.isEmpty(isauth)) {
                postEntity.addPart("isauth", new StringBody(isauth, charset));
            }
            if (!TextUtils.isEmpty(qualification)) {
                postEntity.addPart("qualification", new StringBody(qualification, charset));
            }
            if (!TextUtils.isEmpty(practiceCertificate)) {
                postEntity.addPart("practiceCertificate", new StringBody(practiceCertificate, charset));
            }
            httpPost.setEntity(postEntity);
            httpresponse = httpclient.execute(httpPost, localContext);
            if (httpresponse.getStatusLine().getStatusCode() == 200) {
                String responseString = EntityUtils.toString(httpresponse.getEntity());
                JSONObject jsonObject = new JSONObject(responseString);
                // optInt compares numerically, so both "0" and 0 in the reply count as success.
                if (jsonObject.optInt("code") == 0) {
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    String qrcodeimg = dataObj.optString("qrcodeimg");
                    String departmentname = null;
                    String departmentname_en = null;
                    String backdepartmentid = null;
                    JSONObject hospitalDepartmentObj = dataObj.optJSONObject("hospitalDepartment");
                    Bundle bundle = new Bundle();
                    bundle.putString("editType", editType);
                    // The department name, English name and id go into the bundle only when the
                    // reply has a hospitalDepartment object.
                    if (hospitalDepartmentObj != null) {
                        departmentname = hospitalDepartmentObj.optString("name");
                        departmentname_en = hospitalDepartmentObj.optString("name_en");
                        backdepartmentid = hospitalDepartmentObj.optString("departmentid");
                        bundle.putString("departmentname", departmentname);
                        bundle.putString("departmentname_en", departmentname_en);
                        bundle.putString("backdepartmentid", backdepartmentid);
                    }


                    Message msg = Message.obtain();
                    msg.what = 10;
                    msg.obj = qrcodeimg;
                    // The bundle is attached only when editType is non-empty. Otherwise the
                    // message carries just the QR image in obj.
                    if (!TextUtils.isEmpty(editType)) {
                        msg.setData(bundle);
                    }
                    // 10 carries qrcodeimg as obj. 11 carries the server's msg.
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = jsonObject.optString("msg");
                    msg.what = 11;
                    handler.sendMessage(msg);
                }

            }


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void getPrePayInfoForTransfer(final Context con, final String fromid, String toid, String price, String desc, Handler handler) {
        try {
            String url = NetConstant.getPrePayInfoForTransfer_URL;
            Message message;
            StringBuffer sb = new StringBuffer();
            // Both sides of the transfer are fixed as doctor clients. Only the ids, price and desc
            // vary.
            sb.append("&fromclient=doctor").append("&toclient=doctor").append("&fromid=").append(fromid).append("&toid=").append(toid)
                    .append("&price=").append(price).append("&desc=").append(Uri.encode(desc));
            String response = HttpUtil.questDataAsString(url, sb.toString());
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("0")) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                RedPacketPayInfo info = new RedPacketPayInfo();
                info.setBalance(dataObj.optString("balance"));
                // The reply key is "orderID", with different case from the other fields.
                info.setOrderid(dataObj.optString("orderID"));
                info.setPayprice(dataObj.optString("payprice"));
                info.setTotalprice(dataObj.optString("totalprice"));

                message = Message.obtain();
                // 14 carries the RedPacketPayInfo and 15 carries the server's msg.
                message.what = 14;
                message.obj = info;
                handler.sendMessage(message);
            } else {
                Message msg = Message.obtain();
                msg.obj = jsonObject.optString("msg");
                msg.what = 15;
                handler.sendMessage(msg);
            }
        } catch (final Exception e) {
            ((Activity) con).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HttpExceptionUtil.retrofitException(e, con, new HttpExceptionUtil.IReconnect() {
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
     * 获取转账信息
     * @param con
     * @param clientid
     * @param orderId
     * @param apitype
     * @param handler
     */

    public void getPrePayInfoForTransferInfo(final Context con, final String clientid, final String orderId,String apitype,String apimoney, Handler handler) {
        try {
            String url = NetConstant.getPrePayInfoForTransferInfo_URL;
            Message message;
            StringBuffer sb = new StringBuffer();
            sb.append("&clientid=").append(clientid).append("&orderid=").append(orderId).append("&apitype=").append(apitype).append("&apimoney=")
                    .append(apimoney).append("&client=doctor");
            String response = HttpUtil.questDataAsString(url, sb.toString());
            JSONObject jsonObject = new JSONObject(response);
            // apitype must be non-null, because it is compared with equals below. A null ends in
            // the exception path.
            if (jsonObject.getString("code").equals("0")) {
                String result = jsonObject.optString("data");
                if (!TextUtils.isEmpty(result)){
                    // wechatpay needs every field of data.result. getString throws on any missing
                    // one, so an incomplete reply goes to the exception path and no PayReq is
                    // sent.
                    if (apitype.equals("wechatpay")){
                        JSONObject resultObj = jsonObject.getJSONObject("data").getJSONObject("result");
                        PayReq entity = new PayReq();
                        entity.appId = resultObj.getString("appid");
                        entity.partnerId = resultObj.getString("partnerid");
                        entity.prepayId = resultObj.getString("prepayid");
                        entity.nonceStr = resultObj.getString("noncestr");
                        entity.timeStamp = resultObj.getString("timestamp");
                        // The reply key "package" is stored in packageValue.
                        entity.packageValue = resultObj.getString("package");
                        entity.sign = resultObj.getString("sign");

                        message = Message.obtain();
                        message.obj = entity;
                        message.what = 13;
                        handler.sendMessage(message);
                    }else if (apitype.equals("alipay")){
                        // For alipay, only the result string is passed on, with message 10.
                        String payInfo = jsonObject.getJSONObject("data").optString("result");
                        message = Message.obtain();
                        message.obj = payInfo;
                        message.what = 10;
                        handler.sendMessage(message);
                    }else {
                        // Any other apitype gets the raw data text with message 16.
                        message = Message.obtain();
                        message.obj = result;
                        message.what = 16;
                        handler.sendMessage(message);
                    }
                }else {
                    message = Message.obtain();
                    // get, unlike optString, throws when "msg" is absent, which sends the
                    // exception path instead of message 12. Message 11 below behaves the same way.
                    message.obj = jsonObject.get("msg");
                    message.what = 12;
                    handler.sendMessage(message);
                }

            } else {
                Message msg = Message.obtain();
                msg.obj = jsonObject.get("msg");
                msg.what = 11;
                handler.sendMessage(msg);
            }
        } catch (final Exception e) {
            ((Activity) con).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HttpExceptionUtil.retrofitException(e, con, new HttpExceptionUtil.IReconnect() {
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
     * Each method sends one request through HttpUtil and reads a JSON reply whose "code" field counts
     * as success only when it equals the string "0". A reply without "code" throws JSONException
     * before any result is used.
     */
    /**
     * Makes the locally stored bank cards match the server list, pairing cards by account id
     * ("cardid"). Every exception is swallowed, so a failed request or parse leaves the local
     * store as it was.
     */
    public void getPayAccountInfo(String docid,Context mContext) {
        try {
            String param="&doctorid="+docid;
            String returnData = HttpUtil.questDataAsString(NetConstant.getPayAccountInfo_URL, param);
            JSONObject baseJSON=new JSONObject(returnData);
            if(baseJSON.getString("code").equals("0")) {
                // A missing or empty "data" keeps all local cards. An empty array arrives as the
                // text "[]", which is not empty, so it passes this check and every local card is
                // deleted below.
                if(!TextUtils.isEmpty(baseJSON.optString("data"))){
                    JSONArray moneyList = baseJSON.getJSONArray("data");
                    List<BankCard> cardLists=new ArrayList<>();
                    for (int i = 0; i < moneyList.length(); i++) {
                        BankCard bankCard=new BankCard();
                        JSONObject money = (JSONObject) moneyList.get(i);
                        bankCard.setAccount(money.optString("account"));
                        bankCard.setAccountId(money.optString("cardid"));
                        bankCard.setName(money.optString("name"));
                        bankCard.setType(money.optString("type"));
                        bankCard.setTypename(money.optString("typename"));
                        bankCard.setUserId(docid);
                        cardLists.add(bankCard);
                    }
                    // Both comparisons below check every pair, so the cost grows with the local
                    // count times the server count.
                    List<BankCard> myCardLists=BankCardDbHelper.getInstance().getMyBankCards(mContext);
                    List<BankCard> insertCardLists=new ArrayList<>();
                    List<BankCard> deleteCardLists=new ArrayList<>();
                    boolean isOk;
                    //寻找出新加入的卡片
                    for (BankCard card:cardLists) {
                        String cardId=card.getAccountId();
                        isOk=false;
                        for (int j = 0; j < myCardLists.size(); j++) {
                            String okId=myCardLists.get(j).getAccountId();
                            if(cardId.equals(okId)){
                                isOk=true;
                            }
                        }
                        if(!isOk){
                            insertCardLists.add(card);
                        }
                    }
                    //寻找出要删除的卡片
                    for (BankCard bankCard:myCardLists){
                        String oldCardId=bankCard.getAccountId();
                        isOk=false;
                        for (int j = 0; j < cardLists.size(); j++) {
                            String okId=cardLists.get(j).getAccountId();
                            if(oldCardId.equals(okId)){
                                isOk=true;
                            }
                        }
                        if(!isOk){
                            deleteCardLists.add(bankCard);
                        }
                    }
                    //增加需要增加的
                    if(insertCardLists.size()>0){
                        // Inserts run before deletes. If the insert throws, the catch-all means
                        // the delete is never reached.
                        BankCardDbHelper.getInstance().insertBankCardlists(insertCardLists,mContext);
                    }
                    //删除需要删除的
                    if(deleteCardLists.size()>0){
                        BankCardDbHelper.getInstance().deleteBankCardlists(deleteCardLists,mContext);
                    }
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Returns true only when the server answers code "0". An unparseable reply gives false. Only
     * JSONException is caught, so other runtime failures reach the caller.
     */
    public boolean createCall(String callid,String channelid,String tid,String calltype,String creator,List<String> members) {
        boolean returnNumber=false;
        try {
            String memberstr="";
            // Members are joined with commas and no trailing separator, so ["a","b","c"] gives
            // "a,b,c". An empty list sends "members=" with no value.
            if(members.size()>0) {
                StringBuilder sb = new StringBuilder();
                for(int i=0;i<members.size();i++){
                    sb.append(members.get(i));
                    if(i<members.size()-1){
                        sb.append(",");
                    }
                }
                memberstr=sb.toString();
            }
            String param="&callid="+callid+"&channelid="+channelid+"&tid="+tid+"&calltype="+calltype+"&creator="+creator+"&members="+memberstr;
            String returnData = HttpUtil.questDataAsString(NetConstant.createCall_URL, param);
            JSONObject returnObject=new JSONObject(returnData);
            returnNumber=returnObject.getString("code").equals("0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnNumber;
    }

    /**
     * Uses the same success rule as createCall: true only for code "0", and false on a parse
     * failure.
     */
    public boolean addChannelIdToCall(String callid,String channelid) {
        boolean returnNumber=false;
        try {
            String param="&callid="+callid+"&channelid="+channelid;
            String returnData = HttpUtil.questDataAsString(NetConstant.addChannelIdToCall_URL, param);
            JSONObject returnObject=new JSONObject(returnData);
            returnNumber=returnObject.getString("code").equals("0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnNumber;
    }

    /**
     * The result is only logged, so the caller is not told whether the status was accepted.
     */
    public void setCallStatus(String callid,String accid,int status) {
        try {
            String param="&callid="+callid+"&accid="+accid+"&status="+status+"&client=app";
            Log.i("setCallStatus", "请求参数="+param);
            String returnData = HttpUtil.questDataAsString(NetConstant.setCallStatus_URL, param);
            Log.i("setCallStatus","返回="+returnData);
            JSONObject returnObject=new JSONObject(returnData);
            if(returnObject.getString("code").equals("0")){
                Log.i("setCallStatus","callid="+callid+"accid="+accid+"status="+status);
            }else{
                Log.i("setCallStatus","callid="+returnObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the parsed call to mHandler with what 2033 for a first load or 2034 when isRefresh is
     * set. An empty "data" posts an empty 2035 or 2036 instead. A non-zero code or a parse failure
     * posts nothing, so the handler gets no reply at all.
     */
    public void getCallInfo(String avChatId,String tid,Handler mHandler,boolean isRefresh) {
        try {
            String param="&tid="+tid+"&accid="+avChatId+"&client=app";
            String returnData = HttpUtil.questDataAsString(NetConstant.getcallinfo_url, param);
            Log.i("TeamAVChat","returnData="+returnData);
            JSONObject returnObject=new JSONObject(returnData);
            if(returnObject.getString("code").equals("0")) {
                if(!TextUtils.isEmpty(returnObject.optString("data"))){
                    CallInfo callInfo=new CallInfo();
                    JSONObject callDataObject = returnObject.optJSONObject("data");
                    callInfo.setCallid(callDataObject.optString("callid"));
                    callInfo.setCalltype(callDataObject.optString("calltype"));
                    List<CallMember> callMembers=new ArrayList<>();
                    JSONArray callMemberArray = callDataObject.getJSONArray("members");
                    for(int i=0;i<callMemberArray.length();i++){
                        JSONObject callMemberObject = (JSONObject) callMemberArray.get(i);
                        String status=callMemberObject.optString("status");
                        // Only members whose status is "0" or "1" are kept. Any other status is
                        // dropped from the list.
                        if(status.equals("1")||status.equals("0")){
                            CallMember callMember=new CallMember();
                            callMember.setIscreator(callMemberObject.optInt("iscreator"));
                            callMember.setAccount(callMemberObject.optString("memberid"));
                            callMember.setStatus(callMemberObject.optInt("status"));
                            callMembers.add(callMember);
                        }
                    }
                    callInfo.setMembers(callMembers);
                    Message message=Message.obtain();
                    message.obj=callInfo;
                    if(isRefresh){
                        message.what= 2034;
                    }else {
                        message.what= 2033;
                    }
                    mHandler.sendMessage(message);
                }else{
                    if(isRefresh){
                        mHandler.sendEmptyMessage(2036);
                    }else {
                        mHandler.sendEmptyMessage(2035);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取远程会诊任务资料
    public void getRemoteConsultationTempData(String taskid, Handler mHandler) {
        // Builds an ImproveTaskDocumentBean for the task and posts it with what=2. A non-zero code
        // posts what=3 instead, with the server "msg" as obj and the code stored under "errcode"
        // in the data bundle. A JSONException anywhere aborts the whole parse and nothing is
        // posted.
        try {
            String params="&taskid="+taskid+"&doctorid="+MyApplication.getInstance().accountID;
            String returnData=HttpUtil.questDataAsString(NetConstant.getTaskTempData_url28, params);
            LogUtil.e("张三 dev@example.com",returnData);
            JSONObject numberJSON=new JSONObject(returnData);
            if(numberJSON.getString("code").equals("0")) {
                Context mContext=DemoCache.getContext();
                // When the display language is 1, the base field names are read. For any other
                // value the "_en" variant is read, falling back to the base field when it is
                // empty. Group, hospital, expert hospital and department names all follow this
                // rule.
                int displayLanguage=LocalManageUtil.getRealdisplayLanguageStr(mContext);
                ImproveTaskDocumentBean improveTaskDocumentBean=new ImproveTaskDocumentBean();
                JSONObject dataJSON = numberJSON.getJSONObject("data");
                improveTaskDocumentBean.setIsDiagnosis(dataJSON.optString("isDiagnosis"));
                improveTaskDocumentBean.setTaskid(taskid);
                improveTaskDocumentBean.setTaskstatus(dataJSON.optString("status"));
                improveTaskDocumentBean.setOpinionsSet(dataJSON.optInt("opinionsSet"));
                // tasktype is stored as text, so 28 becomes "28". A type outside the five cases
                // leaves the clinic level unset. The label is the same whatever the display
                // language.
                int tasktype=dataJSON.optInt("tasktype");
                improveTaskDocumentBean.setTasktype(String.valueOf(tasktype));
                switch (tasktype){
                    case 1:
                        improveTaskDocumentBean.setClinicLevel("院内会诊");
                        break;
                    case 2:
                        improveTaskDocumentBean.setClinicLevel("协同会诊");
                        break;
                    case 3:
                        improveTaskDocumentBean.setClinicLevel("专家会诊");
                        break;
                    case 4:
                        improveTaskDocumentBean.setClinicLevel("专家工作组");
                        break;
                    case 28:
                        improveTaskDocumentBean.setClinicLevel("远程会诊");
                        break;
                }
                String groupname;
                if(displayLanguage==1){
                    groupname=dataJSON.optString("groupname");
                }else{
                    groupname=dataJSON.optString("groupname_en");
                    if(TextUtils.isEmpty(groupname)){
                        groupname=dataJSON.optString("groupname");
                    }
                }
                improveTaskDocumentBean.setGroupname(groupname);
                improveTaskDocumentBean.setPatientName(dataJSON.optString("name"));
                String appeal = dataJSON.optString("appeal");
                improveTaskDocumentBean.setSelfopinion(dataJSON.optInt("selfopinion"));
                String conclusion = dataJSON.optString("conclusion");
                String expertopinion = dataJSON.optString("expertopinion");
                String doctors = dataJSON.optString("doctors");
                String roominfo = dataJSON.optString("roominfo");
                improveTaskDocumentBean.setPortraittype(dataJSON.optString("portraittype"));
                improveTaskDocumentBean.setChecktype(dataJSON.optString("checktype"));
                //医院的名字
                String hospitalname;
                if(displayLanguage==1){
                    hospitalname=dataJSON.optString("hospitalname");
                }else{
                    hospitalname=dataJSON.optString("hospitalname_en");
                    if(TextUtils.isEmpty(hospitalname)){
                        hospitalname=dataJSON.optString("hospitalname");
                    }
                }
                improveTaskDocumentBean.setHospital(hospitalname);
                //专家所属医院的名字
                String expertHospitalidName;
                if(displayLanguage==1){
                    expertHospitalidName=dataJSON.optString("expertHospitalidName");
                }else{
                    expertHospitalidName=dataJSON.optString("expertHospitalidName_en");
                    if(TextUtils.isEmpty(expertHospitalidName)){
                        expertHospitalidName=dataJSON.optString("expertHospitalidName");
                    }
                }
                improveTaskDocumentBean.setExpertHospitalidName(expertHospitalidName);
                //专家所属医院ID
                improveTaskDocumentBean.setExpertHospitalid(dataJSON.optString("expertHospitalid"));

                int autodata = dataJSON.optInt("autodata");
                improveTaskDocumentBean.setAutodata(autodata==1);
                String uploadingData = dataJSON.optString("uploadingdata");
                improveTaskDocumentBean.setUploadingdata(uploadingData);
                improveTaskDocumentBean.setAcquisitionStatus(dataJSON.optString("acquisitionStatus"));

                // appeal, conclusion and expertopinion are first read as text only to test for
                // emptiness. A non-empty value that is not a JSON array makes getJSONArray throw,
                // which aborts the whole parse. Only the first element of each array is used.
                if(!TextUtils.isEmpty(appeal)){
                    JSONArray appealArray = dataJSON.getJSONArray("appeal");
                    if(appealArray.length()>0){
                        JSONObject appealJSON = (JSONObject) appealArray.get(0);
                        String context=appealJSON.optString("text");
                        String hospitalid=appealJSON.optString("hospitalid");
                        improveTaskDocumentBean.setHospitalid(hospitalid);
                        improveTaskDocumentBean.setAppeal(context);
                    }
                }
                if(!TextUtils.isEmpty(conclusion)) {
                    JSONArray conclusionArray = dataJSON.getJSONArray("conclusion");
                    if(conclusionArray.length()>0) {
                        JSONObject conclusionJSON = (JSONObject) conclusionArray.get(0);
                        String context = conclusionJSON.optString("text");
                        improveTaskDocumentBean.setConclusion(context);
                    }
                }
                String faceInfo="";
                if(!TextUtils.isEmpty(expertopinion)) {
                    JSONArray expertOpinionArray = dataJSON.getJSONArray("expertopinion");
                    if(expertOpinionArray.length()>0) {
                        JSONObject expertOpinionJSON = (JSONObject) expertOpinionArray.get(0);
                        faceInfo=expertOpinionJSON.optString("faceinfo");
                        String context = expertOpinionJSON.optString("text");
                        improveTaskDocumentBean.setExpertopinion(context);
                        String dataid= expertOpinionJSON.optString("dataid");
                        improveTaskDocumentBean.setExpertopinionDataid(dataid);
                        // addtime arrives in seconds and is scaled to milliseconds, so 1600000000
                        // becomes 1600000000000.
                        long addtime=expertOpinionJSON.optLong("addtime");
                        String time=StringUtil.getInstance().getTimeString(addtime*1000);
                        improveTaskDocumentBean.setExpertopinionAddTime(time);
                        JSONObject realDoctor = expertOpinionJSON.optJSONObject("doctor");
                        if (realDoctor != null) {
                            DoctorInfo expertopinionDoctorBean = new DoctorInfo();
                            String doctorName = realDoctor.optString("truename");
                            expertopinionDoctorBean.setTrueName(doctorName);
                            String doctorId = realDoctor.optString("doctorid");
                            expertopinionDoctorBean.setDoctorid(doctorId);
                            improveTaskDocumentBean.setExpertopinionDoctorBean(expertopinionDoctorBean);
                        }
                        String signature=expertOpinionJSON.optString("signature");
                        improveTaskDocumentBean.setSignature(signature);
                    }
                }
                // faceinfo is a JSON object held as a string inside the expert opinion, so it has
                // to be parsed again. The resulting list holds at most one entry.
                if(!TextUtils.isEmpty(faceInfo)){
                    List<FaceInfo> faceInfos=new ArrayList<>();
                    JSONObject efficacyJSON = new JSONObject(faceInfo);
                    FaceInfo face=new FaceInfo();
                    face.setId(efficacyJSON.optString("id"));
                    face.setOrderid(efficacyJSON.optString("orderid"));
                    face.setTaskid(efficacyJSON.optString("taskid"));
                    face.setExpertid(efficacyJSON.optString("expertid"));
                    face.setMedicalid(efficacyJSON.optString("medicalid"));
                    face.setAddress(efficacyJSON.optString("address"));
                    face.setFaceprice(efficacyJSON.optString("faceprice"));
                    face.setFacetime(efficacyJSON.optString("facetime"));
                    face.setIspay(efficacyJSON.optString("ispay"));
                    face.setPaytime(efficacyJSON.optString("paytime"));
                    face.setMoneystatus(efficacyJSON.optString("moneystatus"));
                    face.setAddtime(efficacyJSON.optString("addtime"));
                    face.setFaceqrcode(efficacyJSON.optString("faceqrcode"));
                    face.setStatus(efficacyJSON.optString("status"));
                    faceInfos.add(face);
                    improveTaskDocumentBean.setFaceInfo(faceInfos);
                }
                if(!TextUtils.isEmpty(doctors)){
                    List<DoctorInfo> clinicDoctors=new ArrayList<>();
                    List<DoctorInfo> clinicExpert=new ArrayList<>();
                    JSONArray doctorsArray = dataJSON.getJSONArray("doctors");
                    // Every doctor entry is processed in order, and later entries overwrite the
                    // task-wide fields set by earlier ones.
                    for(int i=0;i<doctorsArray.length();i++){
                        DoctorInfo doctorInfo=new DoctorInfo();
                        JSONObject doctorJSON = (JSONObject) doctorsArray.get(i);
                        String doctorid = doctorJSON.optString("doctorid");
                        // If several entries carry the current account id, the last one decides
                        // the task's role and intentid.
                        if(doctorid.equals(MyApplication.getInstance().accountID)){
                            improveTaskDocumentBean.setRole(doctorJSON.optInt("role"));
                            String intentid1=doctorJSON.optString("intentid");
                            improveTaskDocumentBean.setIntentid(intentid1);
                        }
                        String accid = doctorJSON.optString("accid");
                        doctorInfo.setAccid(accid);
                        String name = doctorJSON.optString("name");
                        doctorInfo.setHospitalName(name);
                        String groupid=doctorJSON.optString("groupid");
                        doctorInfo.setGroupId(groupid);
                        String truename = doctorJSON.optString("truename");
                        doctorInfo.setDoctorid(doctorid);
                        doctorInfo.setTrueName(truename);
                        String departmentname;
                        if(displayLanguage==1){
                            departmentname=doctorJSON.optString("departmentname");
                        }else{
                            departmentname=doctorJSON.optString("departmentname_en");
                            if(TextUtils.isEmpty(departmentname)){
                                departmentname=doctorJSON.optString("departmentname");
                            }
                        }
                        doctorInfo.setDepartmentName(departmentname);
                        String headimg=doctorJSON.optString("headimg");
                        doctorInfo.setAvatarUrl(headimg);
                        String intentid = doctorJSON.optString("intentid");
                        // A one-character intentid is parsed directly. A longer one is split on
                        // commas, so "1,4" sets both the summary and the inspection doctor. An id
                        // matching no case, such as "12" or 5, adds nothing to effect.
                        if(!TextUtils.isEmpty(intentid)){
                            List<Integer> effect=new ArrayList<>();
                            if(intentid.length()>1){
                                String[] intentids = intentid.split(",");
                                for(String str:intentids){
                                    int intentid_int = Integer.valueOf(str);
                                    switch (intentid_int){
                                        case 1:
                                            // Across all doctors, the last one listing an intent
                                            // id fills the summary, image or inspection slot for
                                            // that id.
                                            improveTaskDocumentBean.setSummaryDoctor(truename);
                                            improveTaskDocumentBean.setSummaryDoctorId(doctorid);
                                            effect.add(1);
                                            break;
                                        case 2:
                                            improveTaskDocumentBean.setImageDoctor(truename);
                                            improveTaskDocumentBean.setImageDoctorId(doctorid);
                                            effect.add(2);
                                            break;
                                        case 3:
                                            // Intent 3 is recorded in effect but does not name a
                                            // doctor on the task.
                                            effect.add(3);
                                            break;
                                        case 4:
                                            improveTaskDocumentBean.setInspectionDoctor(truename);
                                            improveTaskDocumentBean.setInspectionDoctorId(doctorid);
                                            effect.add(4);
                                            break;
                                    }
                                }
                            }else{
                                int intentIdInt = Integer.valueOf(intentid);
                                switch (intentIdInt){
                                    case 1:
                                        improveTaskDocumentBean.setSummaryDoctor(truename);
                                        improveTaskDocumentBean.setSummaryDoctorId(doctorid);
                                        effect.add(1);
                                        break;
                                    case 2:
                                        improveTaskDocumentBean.setImageDoctor(truename);
                                        improveTaskDocumentBean.setImageDoctorId(doctorid);
                                        effect.add(2);
                                        break;
                                    case 3:
                                        effect.add(3);
                                        break;
                                    case 4:
                                        improveTaskDocumentBean.setInspectionDoctor(truename);
                                        improveTaskDocumentBean.setInspectionDoctorId(doctorid);
                                        effect.add(4);
                                        break;
                                }
                            }
                            doctorInfo.setEffect(effect);
                        }
                        // A missing role reads as 0. Like 3 and any value other than 1 or 2, it
                        // puts the doctor into clinicExpert.
                        int role = doctorJSON.optInt("role");
                        doctorInfo.setRole(role+"");
                        if(role==3){
                            improveTaskDocumentBean.setExpertId(doctorJSON.optString("doctorid"));
                        }
                        // Roles 1 and 2 both go to clinicDoctors. Only role 1 sets the task
                        // department id, so the last role-1 doctor's department is kept.
                        if(role==1){
                            clinicDoctors.add(doctorInfo);
                            String departmentid = doctorJSON.optString("departmentid");
                            improveTaskDocumentBean.setTaskDepartmentid(departmentid);
                        }else if(role==2){
                            clinicDoctors.add(doctorInfo);
                        }else{
                            clinicExpert.add(doctorInfo);
                        }
                    }
                    improveTaskDocumentBean.setClinicExpert(clinicExpert);
                    improveTaskDocumentBean.setClinicDoctor(clinicDoctors);
                }
                // roominfo is a JSON object held as a string and is parsed on its own. Only the
                // creator id is filled in on the creator's DoctorInfo.
                if(!TextUtils.isEmpty(roominfo)){
                    JSONObject groupJSON = new JSONObject(roominfo);
                    GroupJobBean groupJobBean=new GroupJobBean();
                    String name = groupJSON.optString("name");
                    groupJobBean.setGroupName(name);
                    DoctorInfo doctorInfo1=new DoctorInfo();
                    String creator = groupJSON.optString("creator");
                    doctorInfo1.setDoctorid(creator);
                    groupJobBean.setCreatorDoctorInfo(doctorInfo1);
                    improveTaskDocumentBean.setGroupbean(groupJobBean);
                }
                Message message=Message.obtain();
                message.obj=improveTaskDocumentBean;
                message.what= 2;
                mHandler.sendMessage(message);
            }else{
                Bundle bundle=new Bundle();
                // A non-numeric code reads as 0 through optInt, so the handler then sees errcode
                // 0.
                int code = numberJSON.optInt("code");
                bundle.putInt("errcode",code);
                Message message=Message.obtain();
                String msg = numberJSON.optString("msg");
                message.what= 3;
                message.obj=msg;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the temporary data of a task, fills an ImproveTaskDocumentBean from the JSON reply
     * and posts it to the handler (what = 2); on an error code posts the message (what = 3).
     */
    public void getRemoteTempData(String taskId, Handler handler) {
        try {
            String params = "&taskid=" + taskId + "&doctorid=" + MyApplication.getInstance().accountID;
            String result = HttpUtil.questDataAsString(NetConstant.getTaskTempData_url29, params);
            System.out.println("李明 "+result);
            JSONObject jsonObject = new JSONObject(result);
            // getString throws when "code" is missing, which ends in the catch with no message;
            // any value other than the string "0" takes the error branch.
            if (jsonObject.getString("code").equals("0")) {

                // Read once before parsing so every name chosen below follows the same display
                // language.
                int langID = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());

                ImproveTaskDocumentBean improveTaskDocumentBean = new ImproveTaskDocumentBean();
                JSONObject dataObject = jsonObject.getJSONObject("data");
                improveTaskDocumentBean.setConsultationDataUrl(dataObject.optString("consultationDataUrl"));
                improveTaskDocumentBean.setHospitalUnicode(dataObject.optString("hospitalUnicode"));
                improveTaskDocumentBean.setIsDiagnosis(dataObject.optString("isDiagnosis"));

                // The id comes from the caller, not from the reply, so it always matches the
                // request.
                improveTaskDocumentBean.setTaskid(taskId);
                improveTaskDocumentBean.setTaskstatus(dataObject.optString("status"));
                // optInt yields 0 for a missing or non-numeric field, so 0 must be treated as "not
                // set" by readers of these flags.
                improveTaskDocumentBean.setCanConclusion(dataObject.optInt("canConclusion"));
                improveTaskDocumentBean.setCanExpertOpinion(dataObject.optInt("canExpertOpinion"));
                improveTaskDocumentBean.setOpinionsSet(dataObject.optInt("opinionsSet"));
                improveTaskDocumentBean.setHospitalMode(dataObject.optInt("hospitalMode"));
                improveTaskDocumentBean.setRemoteImagingMode(dataObject.optInt("remoteImagingMode"));
                int tasktype = dataObject.optInt("tasktype");
                improveTaskDocumentBean.setTasktype(String.valueOf(tasktype));
                improveTaskDocumentBean.setMedicalNo(dataObject.optString("medicalNo"));
                // A tasktype outside 1 to 4, or a missing one read as 0, leaves the clinic level
                // unset while the type string still holds the number.
                if (tasktype == 1) {
                    improveTaskDocumentBean.setClinicLevel("院内会诊");
                } else if (tasktype == 2) {
                    improveTaskDocumentBean.setClinicLevel("协同会诊");
                } else if (tasktype == 3) {
                    improveTaskDocumentBean.setClinicLevel("专家会诊");
                } else if (tasktype == 4) {
                    improveTaskDocumentBean.setClinicLevel("专家工作组");
                }

                String groupname = "";
                // Language id 1 reads the base field; any other language reads the _en field and
                // falls back to the base field when it is empty.
                if (langID == 1) {
                    groupname = dataObject.optString("groupname");
                } else {
                    groupname = dataObject.optString("groupname_en");
                    if (TextUtils.isEmpty(groupname)) {
                        groupname = dataObject.optString("groupname");
                    }
                }
                improveTaskDocumentBean.setGroupname(groupname);

                String patientName = dataObject.optString("name");
                improveTaskDocumentBean.setPatientName(patientName);
                String appeal = dataObject.optString("appeal");
                int selfopinion = dataObject.optInt("selfopinion");
                improveTaskDocumentBean.setSelfopinion(selfopinion);
                String conclusion = dataObject.optString("conclusion");
                String expertopinion = dataObject.optString("expertopinion");
                String doctors = dataObject.optString("doctors");
                String roominfo = dataObject.optString("roominfo");

                //表现型
                String portraittype = dataObject.optString("portraittype");
                improveTaskDocumentBean.setPortraittype(portraittype);
                //检测类型
                String checktype = dataObject.optString("checktype");
                improveTaskDocumentBean.setChecktype(checktype);

                String hospital = "";
                if (langID == 1) {
                    hospital = dataObject.optString("hospitalname");
                } else {
                    hospital = dataObject.optString("hospitalname_en");
                    if (TextUtils.isEmpty(hospital)) {
                        hospital = dataObject.optString("hospitalname");
                    }
                }
                improveTaskDocumentBean.setHospital(hospital);

                String expertHospitalidName = "";
                if (langID == 1) {
                    expertHospitalidName = dataObject.optString("expertHospitalidName");
                } else {
                    expertHospitalidName = dataObject.optString("expertHospitalidName_en");
                    if (TextUtils.isEmpty(expertHospitalidName)) {
                        expertHospitalidName = dataObject.optString("expertHospitalidName");
                    }
                }
                improveTaskDocumentBean.setExpertHospitalidName(expertHospitalidName);

                String expertHospitalid = dataObject.optString("expertHospitalid");
                improveTaskDocumentBean.setExpertHospitalid(expertHospitalid);

                int autodata = dataObject.optInt("autodata");
                // Only the exact value 1 counts as true; a missing field reads as 0 and gives
                // false.
                improveTaskDocumentBean.setAutodata(autodata == 1 ? true : false);

                String uploadingdata = dataObject.optString("uploadingdata");
                improveTaskDocumentBean.setUploadingdata(uploadingdata);

                String acquisitionStatus = dataObject.optString("acquisitionStatus");
                improveTaskDocumentBean.setAcquisitionStatus(acquisitionStatus);

                //处理诉求
                if (!TextUtils.isEmpty(appeal)) {
                    // optString above returns the array's JSON text, so a non-empty check stands
                    // for presence; getJSONArray throws if the field is a plain string instead of
                    // an array, and only element 0 is used.
                    JSONArray appealArray = dataObject.getJSONArray("appeal");
                    if (appealArray.length() > 0) {
                        // The cast throws ClassCastException if the element is not an object,
                        // which is not caught here.
                        JSONObject appealObject = (JSONObject) appealArray.get(0);
                        String text = appealObject.optString("text");
                        String hospitalid = appealObject.optString("hospitalid");
                        improveTaskDocumentBean.setHospitalid(hospitalid);
                        improveTaskDocumentBean.setAppeal(text);
                    }
                }

                //处理诊断结论
                if (!TextUtils.isEmpty(conclusion)) {
                    JSONArray conclusionArray = dataObject.getJSONArray("conclusion");
                    if (conclusionArray.length() > 0) {
                        JSONObject conclusionObject = (JSONObject) conclusionArray.get(0);
                        String text = conclusionObject.optString("text");
                        improveTaskDocumentBean.setConclusion(text);
                    }
                }

                //专家意见的处理
                if (!TextUtils.isEmpty(expertopinion)) {
                    List<ExpertopinionBean> expertopinionBeanDataList = new ArrayList<ExpertopinionBean>();
                    JSONArray expertopinionArray = dataObject.getJSONArray("expertopinion");
                    if (expertopinionArray.length() > 0) {
                        // The combined text starts with a newline and separates entries with a
                        // blank line, e.g. two entries give "\nD1/N1:  t1\n\nD2/N2:  t2"; the name
                        // part is left out when the doctor object is missing.
                        StringBuffer expertopinionStr = new StringBuffer();
                        expertopinionStr.append("\n");
                        for (int i = 0; i < expertopinionArray.length(); i++) {
                            ExpertopinionBean expertopinionBean = new ExpertopinionBean();
                            JSONObject expertopinionObject = (JSONObject) expertopinionArray.get(i);
                            expertopinionBean.setDataid(expertopinionObject.optString("dataid"));

                            String departmentname = "";
                            if (langID == 1) {
                                departmentname = expertopinionObject.optString("departmentName");
                            } else {
                                // Unlike the hospital and group names, the English department name
                                // has no fallback here, so an empty English value stays empty.
                                departmentname = expertopinionObject.optString("departmentNameEn");
                            }

                            expertopinionBean.setDepartname(departmentname);
                            expertopinionStr.append(departmentname).append("/");
                            JSONObject doctorObject = expertopinionObject.optJSONObject("doctor");
                            if (doctorObject != null) {
                                String docid = doctorObject.optString("doctorid");
                                // Only the signed-in doctor's own entry fills the task-level
                                // opinion, signature and doctor fields; other entries only go into
                                // the list.
                                if (docid.equals(MyApplication.getInstance().accountID)) {
                                    improveTaskDocumentBean.setExpertopinionDataid(expertopinionObject.optString("dataid"));
                                    improveTaskDocumentBean.setExpertopinion(expertopinionObject.optString("text"));
                                    improveTaskDocumentBean.setSignature(expertopinionObject.optString("signature"));
                                    DoctorInfo doctorInfo = new DoctorInfo();
                                    doctorInfo.setTrueName(doctorObject.optString("truename"));
                                    doctorInfo.setDoctorid(doctorObject.optString("doctorid"));
                                    improveTaskDocumentBean.setExpertopinionDoctorBean(doctorInfo);

                                    long addtime = expertopinionObject.optLong("addtime");
                                    // addtime arrives in seconds and is scaled to milliseconds,
                                    // e.g. 1600000000 becomes 1600000000000; a missing value gives
                                    // 0.
                                    improveTaskDocumentBean.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(addtime * 1000L));
                                }
                                expertopinionBean.setDoctorid(doctorObject.optString("doctorid"));
                                expertopinionBean.setDoctorname(doctorObject.optString("truename"));
                                expertopinionStr.append(doctorObject.optString("truename")).append(":").append("  ");
                            }
                            String text = expertopinionObject.optString("text");
                            expertopinionStr.append(expertopinionObject.optString("text"));
                            expertopinionBean.setText(text);

                            // No separator after the last entry, so the text ends with that
                            // entry's opinion.
                            if (i != expertopinionArray.length() - 1) {
                                expertopinionStr.append("\n").append("\n");
                            }
                            expertopinionBeanDataList.add(expertopinionBean);
                        }
                        improveTaskDocumentBean.setExpertopinionTotal(expertopinionStr.toString());
                        improveTaskDocumentBean.setExpertopinionDataList(expertopinionBeanDataList);
                    }
                }

                // The face-visit info and the fallback opinion fields always come from element 0
                // of the expertopinion array, whoever wrote it; a face visit attached to a later
                // entry is never read.
                String faceinfoStr = "";
                if (!TextUtils.isEmpty(expertopinion)) {
                    JSONArray expertopinionArray = dataObject.getJSONArray("expertopinion");
                    if (expertopinionArray.length() > 0) {
                        JSONObject expertopinionObject = (JSONObject) expertopinionArray.get(0);

                        //面诊
                        faceinfoStr = expertopinionObject.optString("faceinfo");

                        String text = expertopinionObject.optString("text");
                        improveTaskDocumentBean.setExpertopinion(text);

                        String dataid = expertopinionObject.optString("dataid");
                        improveTaskDocumentBean.setExpertopinionDataid(dataid);

                        long addtime = expertopinionObject.optLong("addtime");
                        improveTaskDocumentBean.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(addtime * 1000L));

                        JSONObject doctorObject = expertopinionObject.optJSONObject("doctor");
                        if (doctorObject != null) {
                            String truename = doctorObject.optString("truename");
                            String doctorid = doctorObject.optString("doctorid");
                            DoctorInfo doctorInfo = new DoctorInfo();
                            doctorInfo.setTrueName(truename);
                            doctorInfo.setDoctorid(doctorid);
                            improveTaskDocumentBean.setExpertopinionDoctorBean(doctorInfo);
                        }
                        String signature = expertopinionObject.optString("signature");
                        improveTaskDocumentBean.setSignature(signature);
                    }
                }

                if (!TextUtils.isEmpty(faceinfoStr)) {
                    List<FaceInfo> faceinfoList = new ArrayList<FaceInfo>();
                    // optString returns an object's JSON text, so the value is parsed back here; a
                    // non-empty string that is not a JSON object throws and ends the parse with
                    // nothing posted.
                    JSONObject faceinfoObject = new JSONObject(faceinfoStr);
                    FaceInfo faceInfo = new FaceInfo();

                    String id = faceinfoObject.optString("id");
                    faceInfo.setId(id);

                    String orderid = faceinfoObject.optString("orderid");
                    faceInfo.setOrderid(orderid);

                    String taskid = faceinfoObject.optString("taskid");
                    faceInfo.setTaskid(taskid);

                    String expertid = faceinfoObject.optString("expertid");
                    faceInfo.setExpertid(expertid);

                    String medicalid = faceinfoObject.optString("medicalid");
                    faceInfo.setMedicalid(medicalid);

                    String address = faceinfoObject.optString("address");
                    faceInfo.setAddress(address);

                    String faceprice = faceinfoObject.optString("faceprice");
                    faceInfo.setFaceprice(faceprice);

                    String facetime = faceinfoObject.optString("facetime");
                    faceInfo.setFacetime(facetime);

                    String ispay = faceinfoObject.optString("ispay");
                    faceInfo.setIspay(ispay);

                    String paytime = faceinfoObject.optString("paytime");
                    faceInfo.setPaytime(paytime);

                    String moneystatus = faceinfoObject.optString("moneystatus");
                    faceInfo.setMoneystatus(moneystatus);

                    String addtime = faceinfoObject.optString("addtime");
                    faceInfo.setAddtime(addtime);

                    String faceqrcode = faceinfoObject.optString("faceqrcode");
                    faceInfo.setFaceqrcode(faceqrcode);

                    String status = faceinfoObject.optString("status");
                    faceInfo.setStatus(status);

                    faceinfoList.add(faceInfo);
                    improveTaskDocumentBean.setFaceInfo(faceinfoList);
                }

                // This pass repeats the loop above on purpose of order: the pass before it always
                // overwrites the opinion text, data id, add time, doctor and signature with
                // element 0, so running this loop again puts back the signed-in doctor's own entry
                // when one exists and leaves element 0 otherwise.
                if (!TextUtils.isEmpty(expertopinion)) {
                    List<ExpertopinionBean> expertopinionBeanDataList = new ArrayList<ExpertopinionBean>();
                    JSONArray expertopinionArray = dataObject.getJSONArray("expertopinion");
                    if (expertopinionArray.length() > 0) {
                        StringBuffer expertopinionStr = new StringBuffer();
                        expertopinionStr.append("\n");
                        for (int i = 0; i < expertopinionArray.length(); i++) {
                            ExpertopinionBean expertopinionBean = new ExpertopinionBean();
                            JSONObject expertopinionObject = (JSONObject) expertopinionArray.get(i);
                            expertopinionBean.setDataid(expertopinionObject.optString("dataid"));

                            String departmentname = "";
                            if (langID == 1) {
                                departmentname = expertopinionObject.optString("departmentName");
                            } else {
                                departmentname = expertopinionObject.optString("departmentNameEn");
                            }
                            expertopinionBean.setDepartname(departmentname);
                            expertopinionStr.append(departmentname).append("/");
                            JSONObject doctorObject = expertopinionObject.optJSONObject("doctor");
                            if (doctorObject != null) {
                                String docid = doctorObject.optString("doctorid");
                                if (docid.equals(MyApplication.getInstance().accountID)) {
                                    improveTaskDocumentBean.setExpertopinionDataid(expertopinionObject.optString("dataid"));
                                    improveTaskDocumentBean.setExpertopinion(expertopinionObject.optString("text"));
                                    improveTaskDocumentBean.setSignature(expertopinionObject.optString("signature"));
                                    DoctorInfo doctorInfo = new DoctorInfo();
                                    doctorInfo.setTrueName(doctorObject.optString("truename"));
                                    doctorInfo.setDoctorid(doctorObject.optString("doctorid"));
                                    improveTaskDocumentBean.setExpertopinionDoctorBean(doctorInfo);

                                    long addtime = expertopinionObject.optLong("addtime");
                                    improveTaskDocumentBean.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(addtime * 1000L));
                                }
                                expertopinionBean.setDoctorid(doctorObject.optString("doctorid"));
                                expertopinionBean.setDoctorname(doctorObject.optString("truename"));
                                expertopinionStr.append(doctorObject.optString("truename")).append(":").append("  ");
                            }
                            String text = expertopinionObject.optString("text");
                            expertopinionStr.append(expertopinionObject.optString("text"));
                            expertopinionBean.setText(text);

                            if (i != expertopinionArray.length() - 1) {
                                expertopinionStr.append("\n").append("\n");
                            }
                            expertopinionBeanDataList.add(expertopinionBean);
                        }
                        improveTaskDocumentBean.setExpertopinionTotal(expertopinionStr.toString());
                        improveTaskDocumentBean.setExpertopinionDataList(expertopinionBeanDataList);
                    }
                }

                //处理医生
                if (!TextUtils.isEmpty(doctors)) {
                    List<DoctorInfo> expertIdList = new ArrayList<DoctorInfo>();
                    List<DoctorInfo> doctorList = new ArrayList<DoctorInfo>();
                    JSONArray doctorArray = dataObject.getJSONArray("doctors");
                    for (int i = 0; i < doctorArray.length(); i++) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        JSONObject doctorItemObject = (JSONObject) doctorArray.get(i);
                        String docid = doctorItemObject.optString("doctorid");
                        // Only the entry matching the signed-in account sets the task's role and
                        // intent id; with no match they keep the bean's defaults.
                        if (docid.equals(MyApplication.getInstance().accountID)) {
                            improveTaskDocumentBean.setRole(doctorItemObject.optInt("role"));
                            improveTaskDocumentBean.setIntentid(doctorItemObject.optString("intentid"));
                        }
                        String accid = doctorItemObject.optString("accid");
                        doctorInfo.setAccid(accid);
                        String name = doctorItemObject.optString("name");
                        doctorInfo.setHospitalName(name);
                        String groupid = doctorItemObject.optString("groupid");
                        doctorInfo.setGroupId(groupid);
                        String truename = doctorItemObject.optString("truename");
                        String expertOpinion = doctorItemObject.optString("expertOpinion");
                        doctorInfo.setExpertOpinion(expertOpinion);
                        doctorInfo.setDoctorid(docid);
                        int opinionRequired = doctorItemObject.optInt("opinionRequired");
                        doctorInfo.setOpinionRequired(opinionRequired);
                        doctorInfo.setTrueName(truename);

                        String departmentName = "";
                        if (langID == 1) {
                            departmentName = doctorItemObject.optString("departmentName");
                        } else {
                            departmentName = doctorItemObject.optString("departmentname_en");
                            if (TextUtils.isEmpty(departmentName)) {
                                departmentName = doctorItemObject.optString("departmentName");
                            }
                        }
                        // getString throws when hospitalName is absent, which abandons the whole
                        // parse with no message posted; its value also replaces the name stored
                        // into the hospital name a few lines up.
                        doctorInfo.setHospitalName(doctorItemObject.getString("hospitalName"));
                        doctorInfo.setDepartmentName(departmentName);

                        String headimg = doctorItemObject.optString("headimg");
                        doctorInfo.setAvatarUrl(headimg);

                        String intentidStr = doctorItemObject.optString("intentid");
                        // The effect list is set only when intentid is non-empty, so a doctor
                        // without one keeps whatever default effect the bean has.
                        if (!TextUtils.isEmpty(intentidStr)) {
                            List<Integer> effect = new ArrayList<Integer>();
                            if (intentidStr.length() > 1) {
                                // A value longer than one character is split on commas, so "1,4"
                                // marks both the summary and the inspection role; "12" with no
                                // comma parses to 12, matches no case and leaves the effect list
                                // empty.
                                String[] intentids = intentidStr.split(",");
                                for (String intentid : intentids) {
                                    // Integer.valueOf throws NumberFormatException on a
                                    // non-numeric or space-padded id, and only JSONException is
                                    // caught below, so such a value escapes this method.
                                    int id = Integer.valueOf(intentid);
                                    switch (id) {
                                        case 1:
                                            // With several doctors holding the same intent, the
                                            // later one in the array wins, since each match
                                            // overwrites the bean's name and id.
                                            improveTaskDocumentBean.setSummaryDoctor(truename);
                                            improveTaskDocumentBean.setSummaryDoctorId(docid);
                                            effect.add(1);
                                            break;
                                        case 2:
                                            improveTaskDocumentBean.setImageDoctor(truename);
                                            improveTaskDocumentBean.setImageDoctorId(docid);
                                            effect.add(2);
                                            break;
                                        case 3:
                                            effect.add(3);
                                            break;
                                        case 4:
                                            improveTaskDocumentBean.setInspectionDoctor(truename);
                                            improveTaskDocumentBean.setInspectionDoctorId(docid);
                                            effect.add(4);
                                            break;
                                    }
                                }
                            } else {
                                int id = Integer.valueOf(intentidStr);
                                switch (id) {
                                    case 1:
                                        improveTaskDocumentBean.setSummaryDoctor(truename);
                                        improveTaskDocumentBean.setSummaryDoctorId(docid);
                                        effect.add(1);
                                        break;
                                    case 2:
                                        improveTaskDocumentBean.setImageDoctor(truename);
                                        improveTaskDocumentBean.setImageDoctorId(docid);
                                        effect.add(2);
                                        break;
                                    case 3:
                                        effect.add(3);
                                        break;
                                    case 4:
                                        improveTaskDocumentBean.setInspectionDoctor(truename);
                                        improveTaskDocumentBean.setInspectionDoctorId(docid);
                                        effect.add(4);
                                        break;
                                }
                            }
                            doctorInfo.setEffect(effect);
                        }

                        int role = doctorItemObject.optInt("role");
                        doctorInfo.setRole("" + role);
                        // Role 3 sets the task's expert id, but the doctor still goes into the
                        // expert list through the final else, along with any role other than 1 or
                        // 2, including a missing role read as 0.
                        if (role == 3) {
                            improveTaskDocumentBean.setExpertId(doctorItemObject.optString("doctorid"));
                        }
                        if (role == 1) {
                            doctorList.add(doctorInfo);
                            // Each role 1 doctor overwrites the task department id, so the last
                            // one in the array decides it.
                            improveTaskDocumentBean.setTaskDepartmentid(doctorItemObject.optString("departmentid"));
                        } else if (role == 2) {
                            doctorList.add(doctorInfo);
                        } else {
                            expertIdList.add(doctorInfo);
                        }
                    }
                    improveTaskDocumentBean.setClinicExpert(expertIdList);
                    improveTaskDocumentBean.setClinicDoctor(doctorList);
                }

                //处理推送组信息
                if (!TextUtils.isEmpty(roominfo)) {
                    // Same as faceinfo: the room info text is re-parsed and a malformed value ends
                    // the whole parse without a message.
                    JSONObject roominfoObject = new JSONObject(roominfo);
                    GroupJobBean groupJobBean = new GroupJobBean();
                    String name = roominfoObject.optString("name");
                    groupJobBean.setGroupName(name);

                    DoctorInfo doctorInfo = new DoctorInfo();
                    doctorInfo.setDoctorid(roominfoObject.optString("creator"));
                    groupJobBean.setCreatorDoctorInfo(doctorInfo);
                    improveTaskDocumentBean.setGroupbean(groupJobBean);
                }

                // Message.obtain takes a pooled message; the handler receives the filled bean as
                // obj with what = 2.
                Message message = Message.obtain();
                message.obj = improveTaskDocumentBean;
                message.what = 2;
                handler.sendMessage(message);
            } else {
                Bundle bundle = new Bundle();
                // optInt gives 0 when the code is missing or not numeric, so errcode can be 0 even
                // though this branch means failure.
                int errCode = jsonObject.optInt("code");
                bundle.putInt("errcode", errCode);
                Message message = Message.obtain();
                String msg = jsonObject.optString("msg");
                // The error text travels as obj and the numeric code in the bundle under
                // "errcode".
                message.what = 3;
                message.obj = msg;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each method fetches a task's temporary data, parses it and reports back only through the given
     * handler. Success uses what 2 in the first method and what 4 in the second. A non-zero code uses
     * what 3, with the server message as obj and the code under "errcode" in the data bundle. A
     * JSONException is printed and no message is sent.
     */

    /**
     * 聊天界面临时数据
     * @param taskid 咨询id
     */
    public void getChatActivityTempData1(String taskid, Handler handler) {
        try {
            // Parameters are written as "&key=value" pairs with taskid and the current accountID
            // appended as given.
            StringBuffer paramsBuffer = new StringBuffer();
            paramsBuffer.append("&taskid=");
            paramsBuffer.append(taskid);
            paramsBuffer.append("&doctorid=");
            paramsBuffer.append(MyApplication.getInstance().accountID);
            String result = HttpUtil.questDataAsString(NetConstant.hospitalTaskTempData_URL, paramsBuffer.toString());
            JSONObject jo = new JSONObject(result);
            // getString throws if "code" is missing, and the method then ends without sending
            // anything. A numeric 0 in the response also reads as "0" here.
            String code = jo.getString("code");
            if (code.equals("0")) {
                // A language value of 1 reads the base fields. Any other value prefers the "_en"
                // field and falls back to the base field when the English one is empty.
                int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
                ImproveTaskDocumentBean impBean = new ImproveTaskDocumentBean();
                JSONObject jsonObject = jo.getJSONObject("data");
                // A missing medicalStatus is stored as 0.
                impBean.setMedicalStatus(jsonObject.optInt("medicalStatus", 0));
                String isDiagnosis = jsonObject.optString("isDiagnosis");
                String groupname;
                impBean.setIsDiagnosis(isDiagnosis);
                impBean.setTaskid(taskid);
                String status = jsonObject.optString("status");
                impBean.setTaskstatus(status);
                // A missing opinionsSet reads as 0.
                int opinionsSet = jsonObject.optInt("opinionsSet");
                impBean.setOpinionsSet(opinionsSet);
                int tasktype = jsonObject.optInt("tasktype");
                impBean.setTasktype(String.valueOf(tasktype));
                if(language==1){
                    groupname = jsonObject.optString("groupname");
                }else{
                    //国际版这里设置病例名称为英文名称
                    groupname =jsonObject.optString("groupname_en");
                    if(TextUtils.isEmpty(groupname)){
                        groupname = jsonObject.optString("groupname");
                    }
                }
                impBean.setGroupname(groupname);
                String patientName = jsonObject.optString("name");
                impBean.setPatientName(patientName);
                String appeal = jsonObject.optString("appeal");
                int selfopinion = jsonObject.optInt("selfopinion");
                impBean.setSelfopinion(selfopinion);
                String conclusion = jsonObject.optString("conclusion");
                String expertopinion = jsonObject.optString("expertopinion");
                String doctors = jsonObject.optString("doctors");
                String portrait = jsonObject.optString("portraittype");
                impBean.setPortraittype(portrait);
                String checktype = jsonObject.optString("checktype");
                impBean.setChecktype(checktype);
                String hospitalname;
                if(language==1){
                    hospitalname = jsonObject.optString("hospitalname");
                }else{
                    //国际版这里设置就诊医院为英文名称
                    hospitalname =jsonObject.optString("hospitalname_en");
                    if(TextUtils.isEmpty(hospitalname)){
                        hospitalname = jsonObject.optString("hospitalname");
                    }
                }
                impBean.setHospital(hospitalname);
                String expertHospitalidName;
                if(language==1){
                    expertHospitalidName = jsonObject.optString("expertHospitalidName");
                }else{
                    //国际版这里设置专家医院为英文名称
                    expertHospitalidName =jsonObject.optString("expertHospitalidName_en");
                    if(TextUtils.isEmpty(expertHospitalidName)){
                        expertHospitalidName = jsonObject.optString("expertHospitalidName");
                    }
                }
                impBean.setExpertHospitalidName(expertHospitalidName);
                String expertHospitalid = jsonObject.optString("expertHospitalid");
                impBean.setExpertHospitalid(expertHospitalid);
                int autodata = jsonObject.optInt("autodata");
                // Only an autodata value of exactly 1 counts as true. A missing key reads as 0 and
                // gives false.
                boolean isAuto = autodata == 1;
                impBean.setAutodata(isAuto);
                String uploadingdata = jsonObject.optString("uploadingdata");
                impBean.setUploadingdata(uploadingdata);
                String acquisitionStatus = jsonObject.optString("acquisitionStatus");
                impBean.setAcquisitionStatus(acquisitionStatus);

                // optString on an array returns its JSON text, so this check only skips a missing
                // or empty key. An empty array "[]" still passes and is caught by the length test.
                // A value that is present but is not an array makes getJSONArray throw, and then
                // no message reaches the handler.
                if (!TextUtils.isEmpty(appeal)) {
                    JSONArray appealsArray = jsonObject.getJSONArray("appeal");
                    if (appealsArray.length() > 0) {
                        // Only the first appeal is read. An element that is not an object throws
                        // ClassCastException, which is not caught by the JSONException handler.
                        JSONObject appealObj = (JSONObject) appealsArray.get(0);
                        String appealText = appealObj.optString("text");
                        String hospitalid = appealObj.optString("hospitalid");
                        impBean.setHospitalid(hospitalid);
                        impBean.setAppeal(appealText);
                    }
                }

                // Only the first conclusion is used. Its signature may be overwritten later by the
                // current doctor's expert opinion.
                if (!TextUtils.isEmpty(conclusion)) {
                    JSONArray conclusionArray = jsonObject.getJSONArray("conclusion");
                    if (conclusionArray.length() > 0) {
                        JSONObject conclusionObj = (JSONObject) conclusionArray.get(0);
                        String conclusionText = conclusionObj.optString("text");
                        String signature = conclusionObj.optString("signature");
                        impBean.setSignature(signature);
                        impBean.setConclusion(conclusionText);
                    }
                }

                if (!TextUtils.isEmpty(expertopinion)) {
                    List<ExpertopinionBean> list = new ArrayList<>();
                    JSONArray expertopinionArray = jsonObject.getJSONArray("expertopinion");
                    if (expertopinionArray.length() > 0) {
                        // The combined text starts with a newline and joins entries with a blank
                        // line. For two entries it reads "\nD1/N1:  t1\n\nD2/N2:  t2". An entry
                        // without a doctor object omits the name and colon and reads "D1/t1".
                        StringBuffer sb = new StringBuffer();
                        sb.append("\n");
                        for (int i = 0; i < expertopinionArray.length(); i++) {
                            ExpertopinionBean expertopinionBean = new ExpertopinionBean();
                            JSONObject expertopinionObj = (JSONObject) expertopinionArray.get(i);
                            String dataid = expertopinionObj.optString("dataid");
                            expertopinionBean.setDataid(dataid);
                            String departmentName;
                            if (language == 1) {
                                departmentName = expertopinionObj.optString("departmentName");
                            } else {
                                // Unlike the other localized fields, the department name has no
                                // fallback to the base key here, so a missing English name leaves
                                // it empty.
                                departmentName = expertopinionObj.optString("departmentNameEn");
                            }
                            expertopinionBean.setDepartname(departmentName);
                            sb.append(departmentName);
                            sb.append("/");
                            JSONObject docObj = expertopinionObj.optJSONObject("doctor");
                            if (docObj != null) {
                                String doctorid = docObj.optString("doctorid");
                                // Only the entry written by the logged-in account fills the
                                // task-level opinion fields. If several entries match, the last
                                // one wins. If none match, those fields stay unset while the
                                // combined text below still lists everyone.
                                if (doctorid.equals(MyApplication.getInstance().accountID)) {
                                    String expertopinionDataid = expertopinionObj.optString("dataid");
                                    impBean.setExpertopinionDataid(expertopinionDataid);
                                    String expertopinionText = expertopinionObj.optString("text");
                                    impBean.setExpertopinion(expertopinionText);
                                    String sele = expertopinionObj.optString("signature");
                                    // The signature set from the conclusion is replaced here by
                                    // the current doctor's own opinion signature. The expert
                                    // opinion block must therefore stay after the conclusion
                                    // block, or the conclusion signature would win instead.
                                    impBean.setSignature(sele);
                                    DoctorInfo doctor = new DoctorInfo();
                                    String truename = docObj.optString("truename");
                                    doctor.setTrueName(truename);
                                    doctor.setDoctorid(docObj.optString("doctorid"));
                                    impBean.setExpertopinionDoctorBean(doctor);
                                    // A missing addtime gives 0, which still passes through the
                                    // scaling and formats as the epoch start. With seconds scaled
                                    // to milliseconds, 1600000000 becomes 1600000000000.
                                    long addTime = expertopinionObj.optLong("addtime");
                                    String s = StringUtil.getInstance().getTimeString(addTime * 1000);//接口返回的是秒，这里换成毫秒
                                    impBean.setExpertopinionAddTime(s);
                                }
                                expertopinionBean.setDoctorid(doctorid);
                                String doctorname = docObj.optString("truename");
                                expertopinionBean.setDoctorname(doctorname);
                                sb.append(doctorname);
                                sb.append(":");
                                sb.append("  ");
                            }
                            String text = expertopinionObj.optString("text");
                            expertopinionBean.setText(text);
                            sb.append(text);
                            if (i != expertopinionArray.length() - 1) {
                                sb.append("\n");
                                sb.append("\n");
                            }
                            list.add(expertopinionBean);
                        }
                        impBean.setExpertopinionTotal(sb.toString());
                        impBean.setExpertopinionDataList(list);
                    }
                }
                // The doctors array is checked the same way as the appeal: "[]" passes, and the
                // loop then simply adds nothing.
                if (!TextUtils.isEmpty(doctors)) {
                    List<DoctorInfo> doctorList = new ArrayList<>();
                    List<DoctorInfo> list2 = new ArrayList<>();
                    JSONArray doctorsArray = jsonObject.getJSONArray("doctors");
                    for (int i = 0; i < doctorsArray.length(); i++) {
                        DoctorInfo bean = new DoctorInfo();
                        JSONObject doctorObj = (JSONObject) doctorsArray.get(i);
                        String doctorid = doctorObj.optString("doctorid");
                        // The logged-in account's own role and intentid are copied to the task. If
                        // the account is absent from the list, both stay unset.
                        if (doctorid.equals(MyApplication.getInstance().accountID)) {
                            int role = doctorObj.optInt("role");
                            impBean.setRole(role);
                            String s = doctorObj.optString("intentid");
                            impBean.setIntentid(s);
                        }
                        String accid = doctorObj.optString("accid");
                        bean.setAccid(accid);
                        String name = doctorObj.optString("name");
                        bean.setHospitalName(name);
                        String groupid = doctorObj.optString("groupid");
                        bean.setGroupId(groupid);
                        String truename = doctorObj.optString("truename");
                        bean.setDoctorid(doctorid);
                        bean.setTrueName(truename);
                        String dms;
                        if(language==1){
                            dms =doctorObj.optString("departmentname");
                        }else{
                            dms =doctorObj.optString("departmentname_en");
                            if(TextUtils.isEmpty(dms)){
                                dms = doctorObj.optString("departmentname");
                            }
                        }
                        bean.setDepartmentName(dms);
                        String headimg = doctorObj.optString("headimg");
                        bean.setAvatarUrl(headimg);
                        String intentid = doctorObj.optString("intentid");
                        if (!TextUtils.isEmpty(intentid)) {
                            List<Integer> ls = new ArrayList<>();
                            // An intentid longer than one character is split on commas: "2,4"
                            // gives [2, 4] and sets both the image and the inspection doctor. A
                            // single character is parsed directly. A multi-digit value without
                            // commas, such as "12", parses to 12 and matches no case. A part that
                            // is not a plain integer throws NumberFormatException, which the
                            // JSONException handler does not catch.
                            if (intentid.length() > 1) {
                                String[] result1 = intentid.split(",");
                                for (String s : result1) {
                                    int it = Integer.valueOf(s);
                                    // Only intents 1 to 4 are kept in the doctor's effect list,
                                    // and 3 is recorded without setting any task-level doctor.
                                    // When several doctors carry the same intent, the last one in
                                    // the array becomes the summary, image or inspection doctor.
                                    switch (it) {
                                        case 1:
                                            impBean.setSummaryDoctor(truename);
                                            impBean.setSummaryDoctorId(doctorid);
                                            ls.add(1);
                                            break;
                                        case 2:
                                            impBean.setImageDoctor(truename);
                                            impBean.setImageDoctorId(doctorid);
                                            ls.add(2);
                                            break;
                                        case 3:
                                            ls.add(3);
                                            break;
                                        case 4:
                                            impBean.setInspectionDoctor(truename);
                                            impBean.setInspectionDoctorId(doctorid);
                                            ls.add(4);
                                            break;
                                    }
                                }
                            } else {
                                int it = Integer.valueOf(intentid);
                                switch (it) {
                                    case 1:
                                        impBean.setSummaryDoctor(truename);
                                        impBean.setSummaryDoctorId(doctorid);
                                        ls.add(1);
                                        break;
                                    case 2:
                                        impBean.setImageDoctor(truename);
                                        impBean.setImageDoctorId(doctorid);
                                        ls.add(2);
                                        break;
                                    case 3:
                                        ls.add(3);
                                        break;
                                    case 4:
                                        impBean.setInspectionDoctor(truename);
                                        impBean.setInspectionDoctorId(doctorid);
                                        ls.add(4);
                                        break;
                                }
                            }
                            bean.setEffect(ls);
                        }
                        int role = doctorObj.optInt("role");
                        String rl = role + "";
                        bean.setRole(rl);
                        // When more than one entry has role 3, the last one becomes the expert id.
                        if (role == 3) {
                            String doctorid2 = doctorObj.optString("doctorid");
                            impBean.setExpertId(doctorid2);
                        }
                        // Roles 1 and 2 go to the clinic doctor list. Every other role, including
                        // a missing one read as 0, goes to the expert list.
                        if (role == 1 || role == 2) {
                            doctorList.add(bean);
                        } else {
                            list2.add(bean);
                        }
                    }
                    // Both lists are set only when the doctors key is non-empty. Otherwise the
                    // bean keeps whatever default it starts with.
                    impBean.setClinicExpert(list2);
                    impBean.setClinicDoctor(doctorList);
                }
                Message message = Message.obtain();
                // The whole parsed bean is the message object. The receiver must switch on what 2
                // to cast it back.
                message.obj = impBean;
                message.what = 2;
                handler.sendMessage(message);
            } else {
                Bundle bundle = new Bundle();
                // optInt also accepts a numeric string, so "1001" gives 1001. A non-numeric code
                // gives 0.
                bundle.putInt("errcode", jo.optInt("code"));
                Message message = Message.obtain();
                String msg1 = jo.optString("msg");
                message.what = 3;
                message.obj = msg1;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method follows the same flow as the first one with fewer fields and replies with what 4
     * on success. It reads no appeal, signature, medical status, opinionsSet or upload fields. It
     * takes only the first expert opinion, whoever wrote it.
     */
    public void getChatActivityTempData2(String taskid, Handler handler) {
        try {
            StringBuffer paramsBuffer = new StringBuffer();
            paramsBuffer.append("&taskid=");
            paramsBuffer.append(taskid);
            paramsBuffer.append("&doctorid=");
            paramsBuffer.append(MyApplication.getInstance().accountID);
            String result = HttpUtil.questDataAsString(NetConstant.getTaskTempData_url2, paramsBuffer.toString());
            JSONObject jo = new JSONObject(result);

            String code = jo.getString("code");
            if (code.equals("0")) {
                int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
                ImproveTaskDocumentBean impBean = new ImproveTaskDocumentBean();
                JSONObject jsonObject = jo.getJSONObject("data");
                String isDiagnosis = jsonObject.optString("isDiagnosis");
                String groupname;
                impBean.setIsDiagnosis(isDiagnosis);
                impBean.setTaskid(taskid);
                String status = jsonObject.optString("status");

                impBean.setTaskstatus(status);
                int tasktype = jsonObject.optInt("tasktype");
                impBean.setTasktype(String.valueOf(tasktype));
                if(language==1){
                    groupname = jsonObject.optString("groupname");
                }else{
                    //国际版这里设置病例名称为英文名称
                    groupname =jsonObject.optString("groupname_en");
                    if(TextUtils.isEmpty(groupname)){
                        groupname = jsonObject.optString("groupname");
                    }
                }
                impBean.setGroupname(groupname);
                String patientName = jsonObject.optString("name");
                impBean.setPatientName(patientName);

                int selfopinion = jsonObject.optInt("selfopinion");
                impBean.setSelfopinion(selfopinion);
                String conclusion = jsonObject.optString("conclusion");
                String expertopinion = jsonObject.optString("expertopinion");
                String doctors = jsonObject.optString("doctors");
                String portrait = jsonObject.optString("portraittype");
                impBean.setPortraittype(portrait);
                String checktype = jsonObject.optString("checktype");
                impBean.setChecktype(checktype);

                String hospitalname  ;
                if(language==1){
                     hospitalname = jsonObject.optString("hospitalname");
                }else{
                    //国际版这里设置就诊医院为英文名称
                    hospitalname =jsonObject.optString("hospitalname_en");
                    if(TextUtils.isEmpty(hospitalname)){
                        hospitalname = jsonObject.optString("hospitalname");
                    }
                }
                impBean.setHospital(hospitalname);
                String expertHospitalid = jsonObject.optString("expertHospitalid");
                impBean.setExpertHospitalid(expertHospitalid);

                String expertHospitalidName;
                if(language==1){
                    expertHospitalidName = jsonObject.optString("expertHospitalidName");
                }else{
                    //国际版这里设置专家医院为英文名称
                    expertHospitalidName =jsonObject.optString("expertHospitalidName_en");
                    if(TextUtils.isEmpty(expertHospitalidName)){
                        expertHospitalidName = jsonObject.optString("expertHospitalidName");
                    }
                }
                impBean.setExpertHospitalidName(expertHospitalidName);

                int autodata = jsonObject.optInt("autodata");
                boolean isAuto = autodata == 1;
                impBean.setAutodata(isAuto);

                if (!TextUtils.isEmpty(conclusion)) {
                    JSONArray conclusionArray = jsonObject.getJSONArray("conclusion");
                    if (conclusionArray.length() > 0) {
                        JSONObject conclusionObj = (JSONObject) conclusionArray.get(0);
                        String conclusionText = conclusionObj.optString("text");
                        impBean.setConclusion(conclusionText);
                    }
                }

                // Only the first expert opinion is read, and it is not matched against the
                // logged-in account. No combined text or per-expert list is built here.
                if (!TextUtils.isEmpty(expertopinion)) {
                    JSONArray expertopinionArray = jsonObject.getJSONArray("expertopinion");
                    if (expertopinionArray.length() > 0) {
                        JSONObject expertopinionObj = (JSONObject) expertopinionArray.get(0);
                        String expertopinionText = expertopinionObj.optString("text");
                        impBean.setExpertopinion(expertopinionText);
                        String expertopinionDataid = expertopinionObj.optString("dataid");
                        impBean.setExpertopinionDataid(expertopinionDataid);
                        long addTime = expertopinionObj.optLong("addtime");
                        //要乘1000，因为接口返回的是用秒表示的,而客户端是毫秒
                        String s = StringUtil.getInstance().getTimeString(addTime * 1000);
                        impBean.setExpertopinionAddTime(s);
                        JSONObject docObj = expertopinionObj.optJSONObject("doctor");
                        if (docObj != null) {
                            DoctorInfo doctor = new DoctorInfo();
                            String truename = docObj.optString("truename");
                            doctor.setTrueName(truename);
                            doctor.setDoctorid(docObj.optString("doctorid"));
                            impBean.setExpertopinionDoctorBean(doctor);
                        }
                    }
                }
                if (!TextUtils.isEmpty(doctors)) {
                    List<DoctorInfo> doctorList = new ArrayList<>();
                    List<DoctorInfo> list2 = new ArrayList<>();
                    JSONArray doctorsArray = jsonObject.getJSONArray("doctors");
                    for (int i = 0; i < doctorsArray.length(); i++) {
                        DoctorInfo bean = new DoctorInfo();
                        JSONObject doctorObj = (JSONObject) doctorsArray.get(i);
                        String doctorid = doctorObj.optString("doctorid");
                        // Only the account's role is copied here. Its intentid is not stored on
                        // the task in this method.
                        if (doctorid.equals(MyApplication.getInstance().accountID)) {
                            int role = doctorObj.optInt("role");
                            impBean.setRole(role);
                        }
                        String accid = doctorObj.optString("accid");
                        bean.setAccid(accid);
                        String name = doctorObj.optString("name");
                        bean.setHospitalName(name);
                        String groupid = doctorObj.optString("groupid");
                        bean.setGroupId(groupid);
                        String truename = doctorObj.optString("truename");
                        bean.setDoctorid(doctorid);
                        bean.setTrueName(truename);
                        String dms;
                        if(language==1){
                            dms =doctorObj.optString("departmentname");
                        }else{
                            dms =doctorObj.optString("departmentname_en");
                            if(TextUtils.isEmpty(dms)){
                                dms = doctorObj.optString("departmentname");
                            }
                        }
                        bean.setDepartmentName(dms);
                        String headimg = doctorObj.optString("headimg");
                        bean.setAvatarUrl(headimg);

                        String intentid = doctorObj.optString("intentid");
                        if (!TextUtils.isEmpty(intentid)) {
                            List<Integer> ls = new ArrayList<>();
                            // The same comma rule as the first method applies here: "1,3" gives
                            // [1, 3], a lone digit is parsed directly, and a non-numeric part
                            // throws an unchecked exception.
                            if (intentid.length() > 1) {
                                String[] result1 = intentid.split(",");
                                for (String s : result1) {
                                    int it = Integer.valueOf(s);
                                    switch (it) {
                                        case 1:
                                            impBean.setSummaryDoctor(truename);
                                            impBean.setSummaryDoctorId(doctorid);
                                            ls.add(1);
                                            break;
                                        case 2:
                                            impBean.setImageDoctor(truename);
                                            impBean.setImageDoctorId(doctorid);
                                            ls.add(2);
                                            break;
                                        case 3:
                                            ls.add(3);
                                            break;
                                        case 4:
                                            impBean.setInspectionDoctor(truename);
                                            impBean.setInspectionDoctorId(doctorid);
                                            ls.add(4);
                                            break;
                                    }
                                }
                            } else {
                                int it = Integer.valueOf(intentid);
                                switch (it) {
                                    case 1:
                                        impBean.setSummaryDoctor(truename);
                                        impBean.setSummaryDoctorId(doctorid);
                                        ls.add(1);
                                        break;
                                    case 2:
                                        impBean.setImageDoctor(truename);
                                        impBean.setImageDoctorId(doctorid);
                                        ls.add(2);
                                        break;
                                    case 3:
                                        ls.add(3);
                                        break;
                                    case 4:
                                        impBean.setInspectionDoctor(truename);
                                        impBean.setInspectionDoctorId(doctorid);
                                        ls.add(4);
                                        break;
                                }
                            }
                            bean.setEffect(ls);
                        }
                        int role = doctorObj.optInt("role");
                        String rl = role + "";
                        bean.setRole(rl);
                        if (role == 3) {
                            String doctorid2 = doctorObj.optString("doctorid");
                            impBean.setExpertId(doctorid2);
                        }
                        // As in the first method, roles 1 and 2 are clinic doctors and every other
                        // role, including a missing 0, is an expert.
                        if (role == 1 || role == 2) {
                            doctorList.add(bean);
                        } else {
                            list2.add(bean);
                        }
                    }
                    impBean.setClinicExpert(list2);
                    impBean.setClinicDoctor(doctorList);
                }
                Message message = Message.obtain();
                // The receiver tells this result apart from the first method's by what 4 instead
                // of 2.
                message.obj = impBean;
                message.what = 4;
                handler.sendMessage(message);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("errcode", jo.optInt("code"));
                Message message = Message.obtain();
                String msg2 = jo.optString("msg");
                message.what = 3;
                message.obj = msg2;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络请求类 统一管理
     */

    /*获取临时工作组 协同会诊等信息*/
    public void getChatActivityTempData3(String task_id, Handler handler) {


        // Requests task data for the given task as the current account and posts the outcome to
        // handler. On success it sends what 4 with an ImproveTaskDocumentBean. On failure it sends
        // what 3 with the server msg as obj and the code under "errcode".
        try {
            /*---param---*/
            String param = "&taskid=" + task_id +
                    "&doctorid=" + MyApplication.getInstance().accountID;
            String result = HttpUtil.questDataAsString(NetConstant.getTaskTempData_url3, param);
            JSONObject object = new JSONObject(result);
            // getString throws when "code" is missing, and an unparseable result throws one line
            // earlier. Both end in the catch with no message sent, so the handler never hears
            // back.
            String code = object.getString("code");
            if (code.equals("0")) {

                /*---data---*/
                int displayLanguage = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
                ImproveTaskDocumentBean bean = new ImproveTaskDocumentBean();
                // data must be a JSON object. Otherwise JSONException ends the method with no
                // message sent.
                JSONObject data = object.getJSONObject("data");
                bean.setIsDiagnosis(data.optString("isDiagnosis"));
                bean.setTaskid(task_id);
                bean.setTaskstatus(data.optString("status"));
                bean.setTasktype(String.valueOf(data.optInt("tasktype")));
                // Language 1 shows the base name. Any other language prefers the _en field and
                // falls back to the base one when it is empty. The same rule applies to every name
                // pair below.
                bean.setGroupname(displayLanguage == 1 ? data.optString("groupname") :
                        (TextUtils.isEmpty(data.optString("groupname_en")) ? data.optString("groupname")
                                : data.optString("groupname_en")));
                bean.setPatientName(data.optString("name"));
                bean.setSelfopinion(data.optInt("selfopinion"));

                String conclusion = data.optString("conclusion"); //专家组结论
                String expertopinion = data.optString("expertopinion"); //专家意见
                String doctor = data.optString("doctors"); //医生

                bean.setPortraittype(data.optString("portraittype"));
                bean.setChecktype(data.optString("checktype"));
                bean.setHospital(displayLanguage == 1 ? data.optString("hospitalname") :
                        (TextUtils.isEmpty(data.optString("hospitalname_en")) ? data.optString("hospitalname")
                                : data.optString("hospitalname_en")));
                bean.setExpertHospitalid(data.optString("expertHospitalid"));
                bean.setExpertHospitalidName(displayLanguage == 1 ? data.optString("expertHospitalidName") :
                        (TextUtils.isEmpty(data.optString("expertHospitalidName_en")) ? data.optString("expertHospitalidName")
                                : data.optString("expertHospitalidName_en")));

                //截图功能开关
                bean.setAutodata(data.optInt("autodata") == 1 ? true : false);
                bean.setUploadingdata(data.optString("uploadingdata"));//上传病历的开关参数
                bean.setAcquisitionStatus(data.optString("acquisitionStatus"));


                if (!TextUtils.isEmpty(conclusion)) {
                    // optString returns "" for a missing key, so this runs only when the key is
                    // present. If the value is not an array, getJSONArray throws and the method
                    // ends in the catch without sending any message. Only the first element is
                    // read.
                    JSONArray array = data.getJSONArray("conclusion");
                    if (array.length() > 0) {
                        JSONObject object1 = (JSONObject) array.get(0);
                        bean.setConclusion(object1.optString("text"));
                    }
                }

                if (!TextUtils.isEmpty(expertopinion)) {
                    JSONArray array = data.getJSONArray("expertopinion");
                    if (array.length() > 0) {
                        JSONObject object1 = (JSONObject) array.get(0);
                        bean.setExpertopinion(object1.optString("text"));
                        bean.setExpertopinionDataid(object1.optString("dataid"));
                        // addtime is in seconds and is scaled to milliseconds, so 60 becomes
                        // 60000. A missing addtime reads as 0.
                        bean.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(object1.optLong("addtime") * 1000));
                        JSONObject doctor1 = object1.optJSONObject("doctor");
                        if (doctor1 != null) {
                            DoctorInfo doctorInfo = new DoctorInfo();
                            doctorInfo.setTrueName(doctor1.optString("truename"));
                            doctorInfo.setDoctorid(doctor1.optString("doctorid"));
                            bean.setExpertopinionDoctorBean(doctorInfo);
                        }
                    }
                }
                // If "doctors" is missing or empty, neither clinic list is set on the bean. An
                // empty array still sets both lists, empty.
                if (!TextUtils.isEmpty(doctor)) {
                    List<DoctorInfo> doctors = new ArrayList<>();
                    List<DoctorInfo> experts = new ArrayList<>();
                    JSONArray array1 = data.getJSONArray("doctors");
                    for (int i = 0; i < array1.length(); i++) {
                        DoctorInfo doctorBean = new DoctorInfo();
                        // Every entry in doctors must be a JSON object. Any other element makes
                        // the cast throw ClassCastException, which the catch does not handle.
                        JSONObject object1 = (JSONObject) array1.get(i);
                        String doctorid = object1.optString("doctorid");
                        // Only the entry matching the logged-in account sets the task's role. If
                        // no entry matches, the role is left unset.
                        if (doctorid.equals(MyApplication.getInstance().accountID)) {
                            bean.setRole(object1.optInt("role"));
                        }
                        doctorBean.setAccid(object1.optString("accid"));

                        doctorBean.setHospitalName(object1.optString("name"));
                        doctorBean.setGroupId(object1.optString("groupid"));
                        String docName = object1.optString("truename");
                        doctorBean.setDoctorid(doctorid);
                        doctorBean.setTrueName(docName);
                        doctorBean.setDepartmentName(displayLanguage == 1 ? object1.optString("departmentname") :
                                (TextUtils.isEmpty(object1.optString("departmentname_en")) ? object1.optString("departmentname")
                                        : object1.optString("departmentname_en")));
                        doctorBean.setAvatarUrl(object1.optString("headimg"));
                        String intent = object1.optString("intentid");
                        if (!TextUtils.isEmpty(intent)) {
                            List<Integer> integers = new ArrayList<>();
                            // Values longer than one character are treated as a comma list, so
                            // "1,4" marks this doctor as summary (1) and inspection (4) doctor and
                            // stores [1, 4] as its effect. A single character such as "2" is
                            // parsed directly. An entry that is not an integer, such as " 4" with
                            // a leading space, throws NumberFormatException, which the
                            // JSONException catch below does not handle.
                            if (intent.length() > 1) {
                                String[] split = intent.split(",");
                                for (String intentId : split) {
                                    int integer = Integer.valueOf(intentId);
                                    // Only ids 1 to 4 are recorded and any other id is skipped. Id
                                    // 3 goes into the effect list only and sets nothing on the
                                    // task bean. Each match overwrites the bean's field, so when
                                    // several doctors share an id the last one in the array wins.
                                    switch (integer) {
                                        case 1:
                                            bean.setSummaryDoctor(docName);
                                            bean.setSummaryDoctorId(doctorid);
                                            integers.add(1);
                                            break;
                                        case 2:
                                            bean.setImageDoctor(docName);
                                            bean.setImageDoctorId(doctorid);
                                            integers.add(2);
                                            break;
                                        case 3:
                                            integers.add(3);
                                            break;
                                        case 4:
                                            bean.setInspectionDoctor(docName);
                                            bean.setInspectionDoctorId(doctorid);
                                            integers.add(4);
                                            break;
                                    }
                                }
                            } else {
                                int integer = Integer.valueOf(intent);
                                switch (integer) {
                                    case 1:
                                        bean.setSummaryDoctor(docName);
                                        bean.setSummaryDoctorId(doctorid);
                                        integers.add(1);
                                        break;
                                    case 2:
                                        bean.setImageDoctor(docName);
                                        bean.setImageDoctorId(doctorid);
                                        integers.add(2);
                                        break;
                                    case 3:
                                        integers.add(3);
                                        break;
                                    case 4:
                                        bean.setInspectionDoctor(docName);
                                        bean.setInspectionDoctorId(doctorid);
                                        integers.add(4);
                                        break;
                                }
                            }
                            doctorBean.setEffect(integers);
                        }

                        int role = object1.optInt("role");
                        doctorBean.setRole("" + role);
                        // With more than one role-3 member, the last one in the array sets the
                        // expert id.
                        if (role == 3) {
                            bean.setExpertId(object1.optString("doctorid"));
                        }
                        // Roles 1 and 2 count as clinic doctors. Every other value, including 0
                        // when "role" is missing, lands in the experts list.
                        if (role == 1 || role == 2) {
                            doctors.add(doctorBean);
                        } else {
                            experts.add(doctorBean);
                        }
                    }
                    bean.setClinicExpert(experts);
                    bean.setClinicDoctor(doctors);
                }
                Message message = Message.obtain();
                message.obj = bean;
                message.what = 4;
                // handler is used without a null check, so callers must pass one.
                handler.sendMessage(message);
            } else {
                Bundle bundle = new Bundle();
                // optInt converts the string code to a number. A non-numeric code gives 0.
                bundle.putInt("errcode", object.optInt("code"));
                Message message = Message.obtain();
                String msg = object.optString("msg");
                message.what = 3;
                message.obj = msg;
                message.setData(bundle);
                handler.sendMessage(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取临时工作组 协同会诊等信息--南京
     */
    public void getChatActivityTempDataNanjing(String task_id, Handler handler) {

        // Same flow as getChatActivityTempData3, but against the Nanjing endpoint and with extra
        // fields: appeal, signature, room info and clinic level. Success is posted as what 2 and
        // failure as what 3.
        try {
            /*---param---*/
            String param = "&taskid=" + task_id +
                    "&doctorid=" + MyApplication.getInstance().accountID;
            String result = HttpUtil.questDataAsString(NetConstant.getTaskTempData_url_nanjing, param);
            JSONObject object = new JSONObject(result);
            String code = object.getString("code");
            if (code.equals("0")) {
                /*---data---*/
                int displayLanguage = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
                ImproveTaskDocumentBean bean = new ImproveTaskDocumentBean();
                JSONObject data = object.getJSONObject("data");
                bean.setIsDiagnosis(data.optString("isDiagnosis"));
                bean.setTaskid(task_id);
                bean.setTaskstatus(data.optString("status"));
                //判断自己是否设置过意向参数
                bean.setOpinionsSet(data.optInt("opinionsSet"));
                int tasktype = data.optInt("tasktype");
                bean.setTasktype(String.valueOf(tasktype));

                // Only task types 1 to 4 get a clinic level label. Other values leave it unset.
                if (tasktype == 1) {
                    bean.setClinicLevel("院内会诊");
                } else if (tasktype == 2) {
                    bean.setClinicLevel("协同会诊");
                } else if (tasktype == 3) {
                    bean.setClinicLevel("专家会诊");
                } else if (tasktype == 4) {
                    bean.setClinicLevel("专家工作组");
                }

                bean.setGroupname(displayLanguage == 1 ? data.optString("groupname") :
                        (TextUtils.isEmpty(data.optString("groupname_en")) ? data.optString("groupname")
                                : data.optString("groupname_en")));
                bean.setPatientName(data.optString("name"));
                String appeal = data.optString("appeal");
                bean.setSelfopinion(data.optInt("selfopinion"));

                String conclusion = data.optString("conclusion"); //专家组结论
                String expertopinion = data.optString("expertopinion"); //专家意见
                String doctor = data.optString("doctors"); //医生
                String roomInfo = data.optString("roominfo"); //房间信息

                bean.setPortraittype(data.optString("portraittype"));//图像系统
                bean.setChecktype(data.optString("checktype"));
                //我的提交的会诊院
                bean.setHospital(displayLanguage == 1 ? data.optString("hospitalname") :
                        (TextUtils.isEmpty(data.optString("hospitalname_en")) ? data.optString("hospitalname")
                                : data.optString("hospitalname_en")));

                //会诊院
                bean.setExpertHospitalidName(displayLanguage == 1 ? data.optString("expertHospitalidName") :
                        (TextUtils.isEmpty(data.optString("expertHospitalidName_en")) ? data.optString("expertHospitalidName")
                                : data.optString("expertHospitalidName_en")));

                bean.setExpertHospitalid(data.optString("expertHospitalid")); //会诊院id

                //截图功能开关
                bean.setAutodata(data.optInt("autodata") == 1 ? true : false);


                bean.setUploadingdata(data.optString("uploadingdata"));//上传病历的开关参数
                bean.setAcquisitionStatus(data.optString("acquisitionStatus"));

                if (!TextUtils.isEmpty(appeal)) {
                    // Only the first appeal entry is used. Its hospitalid is stored as the task's
                    // hospital id, separate from expertHospitalid.
                    JSONArray array = data.getJSONArray("appeal");
                    if (array.length() > 0) {
                        JSONObject object1 = (JSONObject) array.get(0);
                        String text = object1.optString("text");
                        bean.setHospitalid(object1.optString("hospitalid"));
                        bean.setAppeal(text);
                    }
                }


                if (!TextUtils.isEmpty(conclusion)) {
                    JSONArray array = data.getJSONArray("conclusion");
                    if (array.length() > 0) {
                        JSONObject object1 = (JSONObject) array.get(0);
                        bean.setConclusion(object1.optString("text"));
                    }
                }

                if (!TextUtils.isEmpty(expertopinion)) {
                    JSONArray array = data.getJSONArray("expertopinion");
                    if (array.length() > 0) {
                        JSONObject object1 = (JSONObject) array.get(0);

                        object1.optString("faceinfo");
                        bean.setExpertopinion(object1.optString("text"));
                        bean.setExpertopinionDataid(object1.optString("dataid"));
                        bean.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(object1.optLong("addtime") * 1000));
                        JSONObject doctor1 = object1.optJSONObject("doctor");
                        if (doctor1 != null) {
                            DoctorInfo doctorInfo = new DoctorInfo();
                            doctorInfo.setTrueName(doctor1.optString("truename"));
                            doctorInfo.setDoctorid(doctor1.optString("doctorid"));
                            bean.setExpertopinionDoctorBean(doctorInfo);
                        }
                        bean.setSignature(object1.optString("signature"));
                    }
                }
                if (!TextUtils.isEmpty(doctor)) {
                    List<DoctorInfo> doctors = new ArrayList<>();
                    List<DoctorInfo> experts = new ArrayList<>();
                    JSONArray array1 = data.getJSONArray("doctors");
                    for (int i = 0; i < array1.length(); i++) {
                        DoctorInfo doctorBean = new DoctorInfo();
                        JSONObject object1 = (JSONObject) array1.get(i);
                        String doctorid = object1.optString("doctorid");
                        if (doctorid.equals(MyApplication.getInstance().accountID)) {
                            bean.setRole(object1.optInt("role"));
                            // Unlike getChatActivityTempData3, the current account's own intentid
                            // is also kept on the task bean.
                            bean.setIntentid(object1.optString("intentid"));
                        }
                        doctorBean.setAccid(object1.optString("accid"));
                        doctorBean.setHospitalName(object1.optString("name"));
                        doctorBean.setGroupId(object1.optString("groupid"));
                        String docName = object1.optString("truename");
                        doctorBean.setDoctorid(doctorid);
                        doctorBean.setTrueName(docName);
                        doctorBean.setDepartmentName(displayLanguage == 1 ? object1.optString("departmentname") :
                                (TextUtils.isEmpty(object1.optString("departmentname_en")) ? object1.optString("departmentname")
                                        : object1.optString("departmentname_en")));
                        doctorBean.setAvatarUrl(object1.optString("headimg"));
                        String intent = object1.optString("intentid");
                        if (!TextUtils.isEmpty(intent)) {
                            List<Integer> integers = new ArrayList<>();
                            // Same intent parsing as getChatActivityTempData3: "1,4" becomes [1,
                            // 4], a single character is parsed directly, and a non-integer entry
                            // throws NumberFormatException past the catch.
                            if (intent.length() > 1) {
                                String[] split = intent.split(",");
                                for (String intentId : split) {
                                    int integer = Integer.valueOf(intentId);
                                    switch (integer) {
                                        case 1:
                                            bean.setSummaryDoctor(docName);
                                            bean.setSummaryDoctorId(doctorid);
                                            integers.add(1);
                                            break;
                                        case 2:
                                            bean.setImageDoctor(docName);
                                            bean.setImageDoctorId(doctorid);
                                            integers.add(2);
                                            break;
                                        case 3:
                                            integers.add(3);
                                            break;
                                        case 4:
                                            bean.setInspectionDoctor(docName);
                                            bean.setInspectionDoctorId(doctorid);
                                            integers.add(4);
                                            break;
                                    }
                                }
                            } else {
                                int integer = Integer.valueOf(intent);
                                switch (integer) {
                                    case 1:
                                        bean.setSummaryDoctor(docName);
                                        bean.setSummaryDoctorId(doctorid);
                                        integers.add(1);
                                        break;
                                    case 2:
                                        bean.setImageDoctor(docName);
                                        bean.setImageDoctorId(doctorid);
                                        integers.add(2);
                                        break;
                                    case 3:
                                        integers.add(3);
                                        break;
                                    case 4:
                                        bean.setInspectionDoctor(docName);
                                        bean.setInspectionDoctorId(doctorid);
                                        integers.add(4);
                                        break;
                                }
                            }
                            doctorBean.setEffect(integers);
                        }

                        int role = object1.optInt("role");
                        doctorBean.setRole("" + role);
                        if (role == 3) {
                            bean.setExpertId(object1.optString("doctorid"));
                        }
                        if (role == 1 || role == 2) {
                            doctors.add(doctorBean);
                        } else {
                            experts.add(doctorBean);
                        }
                    }
                    bean.setClinicExpert(experts);
                    bean.setClinicDoctor(doctors);
                }
                if (!TextUtils.isEmpty(roomInfo)) {
                    // roominfo is read through optString, so a nested object arrives as its JSON
                    // text and is parsed again here. A malformed string throws JSONException and
                    // no message reaches the handler.
                    JSONObject roomObject = new JSONObject(roomInfo);
                    GroupJobBean groupJobBean = new GroupJobBean();
                    groupJobBean.setGroupName(roomObject.optString("name"));
                    DoctorInfo info = new DoctorInfo();
                    info.setDoctorid(roomObject.optString("creator"));
                    groupJobBean.setCreatorDoctorInfo(info);
                    bean.setGroupbean(groupJobBean);
                }
                Message message = Message.obtain();
                message.obj = bean;
                message.what = 2;
                handler.sendMessage(message);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("errcode", object.optInt("code"));
                Message message = Message.obtain();
                String msg = object.optString("msg");
                message.what = 3;
                message.obj = msg;
                message.setData(bundle);
                handler.sendMessage(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each method sends one form-style request through HttpUtil on the calling thread, then reports
     * the result by sending a Message to the given Handler.
     */

    /**
     * 从远程接口 获取会诊数据
     * @param taskid
     * @param handler
     */
    public void getChatActivityTempDataRemoteClinic(String taskid, final Handler handler){
        // Blocks on the HTTP call in the calling thread and reports only through the handler. what
        // 2 carries the filled ImproveTaskDocumentBean in obj. what 3 carries the server "msg" in
        // obj and the numeric code under "errcode" in the data bundle.
        try {
            // Parameters are concatenated raw after a leading "&". The doctor id is always the
            // logged-in account.
            String body = "&taskid=" + taskid + "&doctorid=" + MyApplication.getInstance().accountID;
            String res = HttpUtil.questDataAsString(NetConstant.getTaskTempData_url_remote, body);
            JSONObject tempjo = new JSONObject(res);
            // getString throws if "code" is absent. That lands in the catch below, so the handler
            // receives nothing.
            if (tempjo.getString("code").equals("0")) {
                // A language value of 1 reads the plain name fields. Any other value prefers the
                // "_en" field and falls back to the plain one when it is empty.
                int langType = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
                int type = langType;
                ImproveTaskDocumentBean bean = new ImproveTaskDocumentBean();
                JSONObject jo = tempjo.getJSONObject("data");
                bean.setIsDiagnosis(jo.optString("isDiagnosis"));
                bean.setTaskid(taskid);
                bean.setTaskstatus(jo.optString("status"));
                bean.setOpinionsSet(jo.optInt("opinionsSet"));
                int tempTaskType = jo.optInt("tasktype");
                bean.setTasktype(String.valueOf(tempTaskType));
                // optInt gives 0 for a missing tasktype. Values outside 1 to 4 leave the clinic
                // level unset.
                if (tempTaskType == 1) {
                    bean.setClinicLevel("院内会诊");
                } else if(tempTaskType == 2){
                    bean.setClinicLevel("协同会诊");
                } else if(tempTaskType == 3){
                    bean.setClinicLevel("专家会诊");
                }else if(tempTaskType == 4){//专家工作组
                    bean.setClinicLevel("专家工作组");
                }

                String groupName;
                // For example, a language other than 1 with an empty "groupname_en" still shows
                // "groupname".
                if (type == 1) {
                    groupName = jo.optString("groupname");
                } else {
                    groupName = jo.optString("groupname_en");
                    if (TextUtils.isEmpty(groupName)) {
                        groupName = jo.optString("groupname");
                    }
                }
                bean.setGroupname(groupName);
                bean.setPatientName(jo.optString("name"));
                String temp = jo.optString("appeal");
                bean.setSelfopinion(jo.optInt("selfopinion"));
                String cons = jo.optString("conclusion");
                String expertopinion = jo.optString("expertopinion");
                String doctorStr = jo.optString("doctors");
                String roominfo = jo.optString("roominfo");
                bean.setPortraittype(jo.optString("portraittype"));
                bean.setChecktype(jo.optString("checktype"));
                String hospitalName;
                if (type == 1) {
                    hospitalName = jo.optString("hospitalname");
                } else {
                    hospitalName = jo.optString("hospitalname_en");
                    if (TextUtils.isEmpty(hospitalName)) {
                        hospitalName = jo.optString("hospitalname");
                    }
                }
                bean.setHospital(hospitalName);
                String expertName;
                if (type == 1) {
                    expertName = jo.optString("expertHospitalidName");
                } else {
                    expertName = jo.optString("expertHospitalidName_en");
                    if (TextUtils.isEmpty(expertName)) {
                        expertName = jo.optString("expertHospitalidName");
                    }
                }
                bean.setExpertHospitalidName(expertName);
                bean.setExpertHospitalid(jo.optString("expertHospitalid"));
                // Only the value 1 counts as true. A missing field reads as 0, which is false.
                bean.setAutodata(jo.optInt("autodata") == 1);
                bean.setUploadingdata(jo.optString("uploadingdata"));
                bean.setAcquisitionStatus(jo.optString("acquisitionStatus"));
                //获取医院的id
                bean.setHospitalid(jo.optString("hospitalid"));
                if (!TextUtils.isEmpty(temp)) {
                    // "appeal" is first read as a string only to test whether it is present. The
                    // field must be a JSON array, or getJSONArray throws, the catch below only
                    // logs it, and the handler gets no message.
                    JSONArray aa = jo.getJSONArray("appeal");
                    if (aa.length() > 0) {
                        // Only the first array element is used. Any later entries are ignored.
                        JSONObject submitjo = (JSONObject) aa.get(0);
                        bean.setAppeal(submitjo.optString("text"));
                    }
                }
                if (!TextUtils.isEmpty(cons)) {
                    JSONArray conaa = jo.getJSONArray("conclusion");
                    if (conaa.length() > 0) {
                        JSONObject conjo = (JSONObject) conaa.get(0);
                        bean.setConclusion(conjo.optString("text"));
                    }
                }
                if (!TextUtils.isEmpty(expertopinion)) {
                    JSONArray expertopinionArrary = jo.getJSONArray("expertopinion");
                    if (expertopinionArrary.length() > 0) {
                        JSONObject conjo = (JSONObject) expertopinionArrary.get(0);
                        conjo.optString("faceinfo");
                        bean.setExpertopinion(conjo.optString("text"));
                        bean.setExpertopinionDataid(conjo.optString("dataid"));
                        // addtime is in seconds and is multiplied by 1000 to get milliseconds, so
                        // 1500000000 becomes 1500000000000.
                        bean.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(conjo.optLong("addtime") * 1000));
                        JSONObject doctorjo = conjo.optJSONObject("doctor");
                        if (doctorjo != null) {
                            DoctorInfo expertopinionDoctor = new DoctorInfo();
                            expertopinionDoctor.setTrueName(doctorjo.optString("truename"));
                            expertopinionDoctor.setDoctorid(doctorjo.optString("doctorid"));
                            bean.setExpertopinionDoctorBean(expertopinionDoctor);
                        }
                        bean.setSignature(conjo.optString("signature"));
                    }
                }

                if (!TextUtils.isEmpty(doctorStr)) {
                    // The lists are set on the bean only when "doctors" is non-empty. Otherwise
                    // the bean keeps its prior values.
                    List<DoctorInfo> normalDoctors = new ArrayList<>();
                    List<DoctorInfo> experts = new ArrayList<>();
                    JSONArray aa = jo.getJSONArray("doctors");
                    for (int i = 0; i < aa.length(); i++) {
                        DoctorInfo doctor = new DoctorInfo();
                        JSONObject doctorjo = (JSONObject) aa.get(i);
                        String docid = doctorjo.optString("doctorid");
                        // Only the entry for the logged-in account sets the bean's role and
                        // intentid. If that account appears more than once, the last entry wins.
                        if (docid.equals(MyApplication.getInstance().accountID)) {
                            bean.setRole(doctorjo.optInt("role"));
                            bean.setIntentid(doctorjo.optString("intentid"));
                        }
                        doctor.setAccid(doctorjo.optString("accid"));
                        doctor.setHospitalName(doctorjo.optString("name"));
                        doctor.setGroupId(doctorjo.optString("groupid"));
                        String truname = doctorjo.optString("truename");
                        doctor.setDoctorid(docid);
                        doctor.setTrueName(truname);
                        String departmentName;
                        if (type == 1) {
                            departmentName = doctorjo.optString("departmentname");
                        } else {
                            departmentName = doctorjo.optString("departmentname_en");
                            if (TextUtils.isEmpty(departmentName)) {
                                departmentName = doctorjo.optString("departmentname");
                            }
                        }
                        doctor.setDepartmentName(departmentName);
                        doctor.setAvatarUrl(doctorjo.optString("headimg"));
                        String intentid = doctorjo.optString("intentid");
                        // intentid is a comma-separated list of intent codes, for example "1,4",
                        // which makes this doctor both the case summary doctor and the endoscopy
                        // reader, with effect [1, 4]. Codes other than 1 to 4 are skipped by the
                        // switch. A part that is not a number throws NumberFormatException, which
                        // the JSONException handler below does not catch.
                        if (!TextUtils.isEmpty(intentid)) {
                            List<Integer> effect = new ArrayList<>();
                            // A one-character value skips the split and gives the same result as
                            // splitting it. Any longer value, such as "12", goes through the
                            // split.
                            if (intentid.length() > 1) {
                                String strs[] = intentid.split(",");
                                for (String temps : strs) {
                                    int inten = Integer.valueOf(temps);
                                    switch (inten) {
                                        case 1://病例汇总

                                            //获取病例汇总医生id
                                            bean.setSummaryDoctor(truname);
                                            bean.setSummaryDoctorId(docid);
                                            effect.add(1);
                                            break;
                                        case 2://影像阅读
                                            //获取影像阅读医生id
                                            bean.setImageDoctor(truname);
                                            bean.setImageDoctorId(docid);
                                            effect.add(2);
                                            break;
                                        case 3:
                                            effect.add(3);
                                            break;
                                        case 4://內镜阅读
                                            bean.setInspectionDoctor(truname);
                                            //获取內镜阅读医生id
                                            bean.setInspectionDoctorId(docid);
                                            effect.add(4);
                                            break;
                                    }
                                }
                            } else {
                                int inten = Integer.valueOf(intentid);
                                switch (inten) {
                                    case 1://病例汇总
                                        //获取病例汇总医生id
                                        bean.setSummaryDoctor(truname);
                                        bean.setSummaryDoctorId(docid);
                                        effect.add(1);
                                        break;
                                    case 2://影像阅读
                                        //获取影像阅读医生id
                                        bean.setImageDoctor(truname);
                                        bean.setImageDoctorId(docid);
                                        effect.add(2);
                                        break;
                                    case 3:
                                        effect.add(3);
                                        break;
                                    case 4://內镜阅读
                                        bean.setInspectionDoctor(truname);
                                        //获取內镜阅读医生id
                                        bean.setInspectionDoctorId(docid);
                                        effect.add(4);
                                        break;
                                }
                            }
                            doctor.setEffect(effect);
                        }
                        // Role 1 or 2 is a normal doctor. Every other value goes to the expert
                        // list, including 3 and the 0 that optInt returns when "role" is missing.
                        int temp_role = doctorjo.optInt("role");
                        doctor.setRole(temp_role + "");
                        // If several doctors have role 3, the expert id comes from the last one.
                        if (temp_role == 3) {
                            bean.setExpertId(String.valueOf(doctorjo.optString("doctorid")));
                        }
                        if (temp_role == 1 || temp_role == 2) {
                            normalDoctors.add(doctor);
                        } else {
                            experts.add(doctor);
                        }
                    }
                    bean.setClinicExpert(experts);
                    bean.setClinicDoctor(normalDoctors);
                }
                if (!TextUtils.isEmpty(roominfo)) {
                    // roominfo is read as text and then parsed again as a JSON object. A
                    // non-object value throws JSONException, and no message is sent.
                    JSONObject roomjo = new JSONObject(roominfo);
                    GroupJobBean jobBean = new GroupJobBean();
                    jobBean.setGroupName(roomjo.optString("name"));
                    DoctorInfo infoBean = new DoctorInfo();
                    infoBean.setDoctorid(roomjo.optString("creator"));
                    jobBean.setCreatorDoctorInfo(infoBean);
                    bean.setGroupbean(jobBean);
                }
                // what 2 is sent only after the whole response has parsed. Any JSON error before
                // this point means no message at all.
                Message msg = Message.obtain();
                msg.obj = bean;
                msg.what = 2;
                handler.sendMessage(msg);
            } else {
                Bundle data = new Bundle();
                data.putInt("errcode", tempjo.optInt("code"));
                Message msg = Message.obtain();
                String errmsg = tempjo.optString("msg");
                msg.what = 3;
                msg.obj = errmsg;
                msg.setData(data);
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 加入到会诊中
     * Handler.what 4101成功 4102失败
     */
    public void addDoctorToTask(String cid, String taskid, String did, String role, List<Integer> intentId, final Handler handler) {
        // A null intentId still sends an empty "intentid" parameter. A list is sent comma-joined,
        // so 1 and 4 become "1,4". what 4101 means success, and 4102 carries the server message in
        // obj.
        try {
            String body = "&currentid=" + cid + "&taskid=" + taskid + "&doctorid=" + did + "&role=" + role;
            if (intentId != null) {
                String intentIdStr = "&intentid=" + StringUtil.join(intentId, ",");
                body += intentIdStr;
            } else {
                body += "&intentid=";
            }
            String res = HttpUtil.questDataAsString(NetConstant.addDoctorToTask_url, body);
            JSONObject json = new JSONObject(res);
            if (json.getString("code").equals("0")) {
                Message msg = Message.obtain();
                msg.what = 4101;
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.obj = json.optString("msg");
                msg.what = 4102;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * 加入到会诊中
     * Handler.what 4101成功 4102失败
     */
    public void addDoctorToTaskForNanjing(String cid, String taskid, String did, String role, List<Integer> intentId, final Handler handler) {
        // Same request and message codes as addDoctorToTask, posted to the Nanjing endpoint.
        try {
            String body = "&currentid=" + cid + "&taskid=" + taskid + "&doctorid=" + did + "&role=" + role;
            if (intentId != null) {
                String intentIdStr = "&intentid=" + StringUtil.join(intentId, ",");
                body += intentIdStr;
            } else {
                body += "&intentid=";
            }
            String res = HttpUtil.questDataAsString(NetConstant.addDoctorToTask_nanjing_url, body);
            JSONObject json = new JSONObject(res);
            if (json.getString("code").equals("0")) {
                Message msg = Message.obtain();
                msg.what = 4101;
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.obj = json.optString("msg");
                msg.what = 4102;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 內镜会诊，更换专家
     * @param context
     * @param taskid
     * @param expertid
     * @param handler
     */
    public void changeEndoscopyTaskExpert(final Context context, String taskid, String expertid, final Handler handler){
        // Every exception is caught here, not only JSON errors. The error display is posted to the
        // UI thread through the context, so the context must be an Activity or the cast throws.
        // Both dialog callbacks do nothing.
        try {
            String body = "&taskid=" + taskid + "&expertid=" + expertid;
            String res = HttpUtil.questDataAsString(NetConstant.changeEndoscopyTaskExpert_url, body);
            JSONObject jo = new JSONObject(res);
            if (jo.getString("code").equals("0")) {
                // what 16 signals success. 17 carries the server message in obj.
                handler.sendEmptyMessage(16);
            } else {
                Message msg = Message.obtain();
                msg.obj = jo.optString("msg");
                msg.what = 17;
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
                    });
                }
            });
        }

    }
    public void changeTaskExpert(String taskid, String expertid, final Handler handler) {
        // Same 16/17 message codes as the other expert changes. Only JSON errors are caught, and
        // they are only logged.
        try {
            String body = "&taskid=" + taskid + "&expertid=" + expertid;
            String res = HttpUtil.questDataAsString(NetConstant.changeTaskExpert_url, body);
            JSONObject jo = new JSONObject(res);
            if (jo.getString("code").equals("0")) {
                handler.sendEmptyMessage(16);
            } else {
                Message msg = Message.obtain();
                msg.obj = jo.optString("msg");
                msg.what = 17;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void changeTaskExpertFornanjing(String taskid, String expertid, final Handler handler) {
        // Same as changeTaskExpert, posted to the Nanjing endpoint.
        try {
            String body = "&taskid=" + taskid + "&expertid=" + expertid;
            String res = HttpUtil.questDataAsString(NetConstant.changeTaskExpert_nanjing_url, body);
            JSONObject jo = new JSONObject(res);
            if (jo.getString("code").equals("0")) {
                handler.sendEmptyMessage(16);
            } else {
                Message msg = Message.obtain();
                msg.obj = jo.optString("msg");
                msg.what = 17;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 更换专家
     *
     * @param taskid
     * @param expertid
     * @param handler
     */
    public void changeTaskExpert2(String taskid, String expertid, Handler handler) {
        // Posts to the same endoscopy endpoint as changeEndoscopyTaskExpert with the same 16/17
        // codes, but only a JSONException is caught and logged.
        try {
            String body = "&taskid=" + taskid + "&expertid=" + expertid;
            String res = HttpUtil.questDataAsString(NetConstant.changeEndoscopyTaskExpert_url, body);
            JSONObject jo = new JSONObject(res);
            if (jo.getString("code").equals("0")) {
                handler.sendEmptyMessage(16);
            } else {
                Message msg = Message.obtain();
                msg.obj = jo.optString("msg");
                msg.what = 17;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 移除会诊中的医生
     */
    public void removeDoctorFromTask(String cid, String taskid, String accid, Handler handler, int what) {
        // Success and failure both use the caller's what. They can be told apart only by obj,
        // which is null on success and the server message on failure.
        try {
            String body = "&currentid=" + cid + "&taskid=" + taskid + "&doctorid=" + accid;
            String res = HttpUtil.questDataAsString(NetConstant.removeDoctorFromTask_url, body);
            JSONObject json = new JSONObject(res);
            if (json.getString("code").equals("0")) {
                handler.sendEmptyMessage(what);
            } else {
                Message msg = Message.obtain();
                msg.obj = json.optString("msg");
                msg.what = what;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 移除会诊中的医生
     */
    public void removeDoctorFromTask_zhai(final Context context, String cid, String taskid, final String accid, final Handler handler) {
        // what 4099 carries the removed doctor id in obj. 4100 carries the server message in obj
        // and the same id under "doctorid" in the data bundle, so the receiver knows which removal
        // failed. Any exception is shown on the UI thread, which needs an Activity context.
        try {
            String body = "&currentid=" + cid + "&taskid=" + taskid + "&doctorid=" + accid;
            String res = HttpUtil.questDataAsString(NetConstant.removeDoctorFromTask_url, body);
            JSONObject json = new JSONObject(res);
            if (json.getString("code").equals("0")) {
                Message msg = Message.obtain();
                msg.obj = accid;
                msg.what = 4099;
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                Bundle bundle=new Bundle();
                bundle.putString("doctorid",accid);
                String err = json.optString("msg");
                msg.setData(bundle);
                msg.obj = err;
                msg.what = 4100;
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
                    });
                }
            });
        }
    }
    public void removeDoctorNanjing(final Context context, String cid, String taskid, final String accid, final Handler handler) {
        // Same request and 4099/4100 messages as removeDoctorFromTask_zhai, posted to the Nanjing
        // removal endpoint.
        try {
            String body = "&currentid=" + cid + "&taskid=" + taskid + "&doctorid=" + accid;
            String res = HttpUtil.questDataAsString(NetConstant.removeDoctorFromTask_nanjing_url, body);
            JSONObject json = new JSONObject(res);
            if (json.getString("code").equals("0")) {
                Message msg = Message.obtain();
                msg.obj = accid;
                msg.what = 4099;
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                Bundle bundle=new Bundle();
                bundle.putString("doctorid",accid);
                String err = json.optString("msg");
                msg.setData(bundle);
                msg.obj = err;
                msg.what = 4100;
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
                    });
                }
            });
        }
    }

    /**
     * Each method here builds its own client, posts a multipart doctor search and replies only through
     * the given Handler. It sends 4099 with an ArrayList<DoctorInfo> on success, 4100 when "data" is
     * missing or empty, and 4117 with the server's "msg" text when "code" is not "0". The calls block,
     * so they must run off the main thread; on Android a main-thread call fails inside client.execute,
     * reaches the generic catch and sends no message.
     */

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

    // Calls the server over HTTP to load doctor, hospital and department lists,
    // and passes the parsed results back through a Handler.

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
                            }
                            Message message = Message.obtain();
                            message.what = 20;
                            message.obj = infoDataList;
                            handler.sendMessage(message);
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
                            }
                            Message message = Message.obtain();
                            message.what = 20;
                            message.obj = infoDataList;
                            handler.sendMessage(message);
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

    /**
     * Server calls for the doctor app. Every method blocks on the network, so it must run off the main
     * thread, and it reports back by sending Message codes to the given Handler. Callers tell outcomes
     * apart by the `what` value.
     */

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
        // Builds one query fragment with the value URL-encoded, e.g. addParams("taskid", "5") gives
        // "&taskid=5" and addParams("name", "A&B") gives "&name=A%26B".
        return "&" + paramName + "=" + Uri.encode(paramValue);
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
            String data = "&taskid=" + taskId + "&refund=" + Uri.encode(refund) + "&client=app" + "&refunduser=" + refundemark;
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
            String data = "&taskid=" + taskId + "&refund=" + Uri.encode(refund) + "&client=app" + "&refunduser=" + refundemark;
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

    /**
     * Parses task lists from the server and reports the result to the caller's Handler: 10 carries the
     * list, 11 means an empty first page, 21 means no more pages, and 12 carries the server message.
     */


    /**
     * 获取任务列表
     * @param taskType 任务类型
     * @param status 任务状态
     * @param start 下标
     */
    public void  getTasksByDoctorId(String doctorId,int taskType,int status,int start,Handler handler){
        // Runs synchronously and parses the whole response before posting, so it should run off
        // the main thread. A JSONException anywhere is only printed, and the handler then gets no
        // message at all.
        try {
            String url = "&doctorid="+doctorId+"&tasktype="+taskType+"&status="+status+"&start="+start;
            String result = HttpUtil.questDataAsString(NetConstant.GET_MY_TASK_URL,url);
            System.out.println("张三  "+result);
            JSONObject root = new JSONObject(result);
            String code = root.getString("code");
            // The code is read as a string, so a numeric 0 in the response also matches "0".
            if(code.equals("0")){
                String data = root.optString("data");
                int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());

                // optString gives "" when data is missing or null, so 11 and 21 are sent only in
                // that case.
                if(!TextUtils.isEmpty(data)){
                    JSONArray jsonArray = root.getJSONArray("data");
                    //data:[xx,dd,]不为空
                    List<Task> tasks = new ArrayList<Task>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Task task = new Task();
                        task.setChecknos(jsonObject.optString("checknos"));

                        task.setAppointmentDate(jsonObject.optString("appointmentDate"));
                        task.setGatherProgress(jsonObject.optInt("gatherProgress"));
                        task.setGatherProgressName(jsonObject.optString("gatherProgressName"));
                        task.setTaskpayprice(jsonObject.optString("taskprice"));
                        task.setCreator(jsonObject.optString("creator"));

                        // optString is non-empty only when roominfo is present. getJSONObject then
                        // throws if it is not an object.
                        if(!TextUtils.isEmpty(jsonObject.optString("roominfo"))){
                            JSONObject object = jsonObject.getJSONObject("roominfo");
                            GroupJobBean groupJobBean = new GroupJobBean();
                            groupJobBean.setGroupName(object.optString("name"));
                            task.setGroupbean(groupJobBean);
                        }
                        task.setReportUrl(jsonObject.optString("reportUrl"));
                        task.setIsface(jsonObject.optInt("isface"));

                        if(!TextUtils.isEmpty(jsonObject.optString("faceinfo"))){
                            JSONObject object2 = jsonObject.getJSONObject("faceinfo");
                            task.setAppointmentAddress(object2.optString("address"));
                            task.setAppointmentIspay(object2.optInt("ispay"));
                            task.setFaceprice(object2.optString("faceprice"));
                            task.setFaceqrcode(object2.optString("faceqrcode"));
                            // facetime arrives in seconds and is scaled to milliseconds, for
                            // example 90 becomes 90000. The multiply is done in long because
                            // optLong returns long.
                            long time =1000*object2.optLong("facetime");
                            task.setFacetime(StringUtil.getInstance().getTimeString(time));
                        }

                        String patient_infoStr = "";
                        // Language 1 uses the base fields. Any other value uses the _en field and
                        // falls back to the base field when _en is empty.
                        if(language == 1){
                            patient_infoStr =jsonObject.optString("patient_info");
                        }else{
                            patient_infoStr =jsonObject.optString("patient_info_en");
                            if(TextUtils.isEmpty(patient_infoStr)){
                                patient_infoStr =jsonObject.optString("patient_info");
                            }
                        }

                        task.setPatient_info(patient_infoStr);
                        task.setIspay(jsonObject.optInt("ispay"));
                        task.setQrcode(jsonObject.optString("qrcode"));
                        task.setTaskid(jsonObject.optString("taskid"));
                        task.setTasktype(jsonObject.optInt("tasktype"));
                        task.setStatus(jsonObject.optInt("status"));
                        task.setBackstatus(jsonObject.optInt("backstatus"));
                        task.setOrderid(jsonObject.optString("orderid"));
                        task.setPatientCaseid(jsonObject.optString("medicalno"));
                        task.setTid(jsonObject.optString("tid"));

                        String hospitalnameString = "";
                        if(language == 1){
                            hospitalnameString =jsonObject.optString("hospitalname");
                        }else{
                            hospitalnameString =jsonObject.optString("hospitalname_en");
                            if(TextUtils.isEmpty(hospitalnameString)){
                                hospitalnameString =jsonObject.optString("hospitalname");
                            }
                        }

                        task.setHospitalname(hospitalnameString);
                        List<DoctorInfo> doctorInfos = new ArrayList<DoctorInfo>();
                        // The doctors array is required. If it is missing, the whole page is
                        // dropped through the JSONException catch.
                        JSONArray jsonArrayDoctors = jsonObject.getJSONArray("doctors");
                        for(int j=0;j<jsonArrayDoctors.length();j++){
                            DoctorInfo doctorInfo = new DoctorInfo();
                            JSONObject doctorJsonObjects = (JSONObject)jsonArrayDoctors.get(j);
                            // Every doctor must carry a hospital object, or the whole page is
                            // dropped.
                            JSONObject hospitalJsonObjects = doctorJsonObjects.getJSONObject("hospital");
                            doctorInfo.setDoctorid(doctorJsonObjects.optString("doctorid"));
                            doctorInfo.setAvatarUrl(doctorJsonObjects.optString("headimg"));
                            doctorInfo.setTrueName(doctorJsonObjects.optString("truename"));
                            doctorInfo.setDepartmentName(hospitalJsonObjects.optString("name"));

                            int role = doctorJsonObjects.optInt("role");
                            // Role 3 marks the leading expert. If several doctors have role 3, the
                            // last one overwrites the task fields and the selected expert.
                            if(role == 3){

                                String doctoridString = doctorJsonObjects.optString("doctorid");
                                task.setLeadingExpertId(doctoridString);
                                task.setLeadingExpertName(doctorJsonObjects.optString("truename"));
                                String hospitalnameStringa = "";
                                if(language == 1){
                                    hospitalnameStringa =hospitalJsonObjects.optString("name");
                                }else{
                                    hospitalnameStringa =hospitalJsonObjects.optString("name_en");
                                    if(TextUtils.isEmpty(hospitalnameStringa)){
                                        hospitalnameStringa =hospitalJsonObjects.optString("name");
                                    }
                                }
                                task.setLeadingExperthospitalname(hospitalnameStringa);

                                DoctorInfo doctorInfo1 = new DoctorInfo();
                                doctorInfo1.setAvatarUrl(doctorJsonObjects.optString("headimg"));
                                doctorInfo1.setDoctorid(doctoridString);
                                doctorInfo1.setDepartmentName(doctorJsonObjects.optString("departmentname"));
                                doctorInfo1.setTrueName(doctorJsonObjects.optString("truename"));
                                // The selected expert always gets the base hospital name, whatever
                                // the display language.
                                doctorInfo1.setHospitalName(hospitalJsonObjects.optString("name"));
                                doctorInfo1.setDesc(doctorJsonObjects.optString("desc"));
                                task.setSelectExpert(doctorInfo1);



                            }

                            // Role 1 marks the creating doctor. As with role 3, a later match
                            // overwrites an earlier one.
                            if(role == 1){
                                task.setCreatDoctorname(doctorJsonObjects.optString("truename"));
                                String creatDepartmentNameString = "";
                                if(language == 1){
                                    creatDepartmentNameString =doctorJsonObjects.optString("departmentname");
                                }else{
                                    creatDepartmentNameString =doctorJsonObjects.optString("departmentname_en");
                                    if(TextUtils.isEmpty(creatDepartmentNameString)){
                                        creatDepartmentNameString =doctorJsonObjects.optString("departmentname");
                                    }
                                }
                                task.setCreatDepartmentName(creatDepartmentNameString);

                                task.setCreatDoctorId(doctorJsonObjects.optString("doctorid"));
                            }

                            // The role is kept as the raw string, so a missing role is stored as
                            // "".
                            doctorInfo.setRole(doctorJsonObjects.optString("role"));

                            String intentid = doctorJsonObjects.optString("intentid");
                            if(!TextUtils.isEmpty(intentid)){

                                // The -1 limit keeps trailing empty parts, and those are skipped
                                // below. For example, "3,,5," gives [3, 5]. A part that is not a
                                // number throws NumberFormatException, which the JSONException
                                // catch does not handle.
                                List<String> list = Arrays.asList(intentid.split(",", -1));
                                List<Integer> list1 = new ArrayList<>(list.size());
                                for (String value : list) {
                                    if(!TextUtils.isEmpty(value)){
                                        list1.add(Integer.parseInt(value));
                                    }
                                }
                                // The list stays unset when intentid is empty.
                                doctorInfo.setIntentidList(list1);

                            }
                            doctorInfos.add(doctorInfo);
                        }

                        task.setDoctors(doctorInfos);
                        // addtime is in seconds and is scaled to milliseconds before formatting.
                        long time = 1000 * jsonObject.optLong("addtime");
                        task.setAddtime(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(time));

                        // self_intent is required. If it is missing, the whole page is dropped.
                        JSONObject self_intentJSONObject = jsonObject.getJSONObject("self_intent");
                        String tmp_intentid = self_intentJSONObject.optString("intentid");
                        if(!TextUtils.isEmpty(tmp_intentid)){
                            List<String> list = Arrays.asList(tmp_intentid.split(",", -1));
                            List<Integer> list1 = new ArrayList<>(list.size());
                            for (String value : list) {
                                if(!TextUtils.isEmpty(value)){
                                    list1.add(Integer.parseInt(value));
                                }
                            }
                            // The task keeps no intent list when intentid is empty.
                            task.setIntentid(list1);
                        }
                        task.setRole(self_intentJSONObject.optString("role"));
                        tasks.add(task);
                    }

                    Bundle bundle = new Bundle();
                    // This cast holds because tasks is created as an ArrayList, and Task must be
                    // Parcelable for the bundle.
                    bundle.putParcelableArrayList("tasks", (ArrayList<? extends Parcelable>) tasks);
                    Message msg = Message.obtain();
                    msg.setData(bundle);
                    // 10 means the bundle key "tasks" holds this page of tasks.
                    msg.what = 10;
                    handler.sendMessage(msg);
                }else{
                    // start 0 is the first page, so no data there means the list is empty.
                    // Otherwise the earlier pages were the last ones.
                    if(start==0) {
                        //data:[]
                        handler.sendEmptyMessage(11);
                    }else{
                        //没有更多
                        handler.sendEmptyMessage(21);
                    }
                }
            }else{
                Message msg = Message.obtain();
                // The message is taken with get, so a response without msg throws and nothing is
                // sent.
                msg.obj = root.get("msg");
                msg.what = 12;
                handler.sendMessage(msg);
            }

        } catch (JSONException e) {
            // After this, the caller gets no reply for the request.
            e.printStackTrace();
        }
    }




    /**
     * 获取任务列表
     * @param taskType 任务类型
     * @param status 任务状态
     * @param start 下标
     */
    public void  getTasksByDoctorId_nanjing(String doctorId,int taskType,int status,int start,Handler handler){
        // Same parsing and message codes as getTasksByDoctorId, but it uses the nanjing URL. Here
        // data is an object holding taskList, and each task also carries name and cardNumber. It
        // does not read appointmentDate or the gather progress fields.
        try {
            String url = "&doctorid="+doctorId+"&tasktype="+taskType+"&status="+status+"&start="+start;
            String result = HttpUtil.questDataAsString(NetConstant.GET_MY_TASK_URL_nanjing,url);
            JSONObject root = new JSONObject(result);
            String code = root.getString("code");

            // The code is read as a string, so a numeric 0 also matches "0".
            if(code.equals("0")){
                String data = root.optString("data");

                int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());

                // When data is missing or empty here, nothing is posted to the handler.
                if(!TextUtils.isEmpty(data)){
                    // data must be an object with a taskList array, otherwise the page is dropped
                    // through the catch.
                    JSONArray jsonArray = root.getJSONObject("data").getJSONArray("taskList");

                    // Unlike the other endpoint, an empty taskList array is what leads to 11 or
                    // 21.
                    if(jsonArray.length()>0){
                        //data:[xx,dd,]不为空
                        List<Task> tasks = new ArrayList<Task>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Task task = new Task();
                            task.setName(jsonObject.optString("name"));
                            task.setCardNumber(jsonObject.optString("cardNumber"));
                            task.setChecknos(jsonObject.optString("checknos"));
                            task.setTaskpayprice(jsonObject.optString("taskprice"));
                            task.setCreator(jsonObject.optString("creator"));

                            // optString is non-empty only when roominfo is present, and
                            // getJSONObject throws if it is not an object.
                            if(!TextUtils.isEmpty(jsonObject.optString("roominfo"))){
                                JSONObject object = jsonObject.getJSONObject("roominfo");
                                GroupJobBean groupJobBean = new GroupJobBean();
                                groupJobBean.setGroupName(object.optString("name"));
                                task.setGroupbean(groupJobBean);
                            }
                            task.setReportUrl(jsonObject.optString("reportUrl"));
                            task.setIsface(jsonObject.optInt("isface"));

                            if(!TextUtils.isEmpty(jsonObject.optString("faceinfo"))){
                                JSONObject object2 = jsonObject.getJSONObject("faceinfo");
                                task.setAppointmentAddress(object2.optString("address"));
                                task.setAppointmentIspay(object2.optInt("ispay"));
                                task.setFaceprice(object2.optString("faceprice"));
                                task.setFaceqrcode(object2.optString("faceqrcode"));
                                // facetime arrives in seconds and is scaled to milliseconds, for
                                // example 90 becomes 90000.
                                long time =1000*object2.optLong("facetime");
                                task.setFacetime(StringUtil.getInstance().getTimeString(time));
                            }

                            String patient_infoStr = "";
                            // Language 1 uses the base fields. Other values prefer the _en field
                            // and fall back when it is empty.
                            if(language == 1){
                                patient_infoStr =jsonObject.optString("patient_info");
                            }else{
                                patient_infoStr =jsonObject.optString("patient_info_en");
                                if(TextUtils.isEmpty(patient_infoStr)){
                                    patient_infoStr =jsonObject.optString("patient_info");
                                }
                            }

                            task.setPatient_info(patient_infoStr);
                            task.setIspay(jsonObject.optInt("ispay"));
                            task.setQrcode(jsonObject.optString("qrcode"));
                            task.setTaskid(jsonObject.optString("taskid"));
                            task.setTasktype(jsonObject.optInt("tasktype"));
                            task.setStatus(jsonObject.optInt("status"));
                            task.setBackstatus(jsonObject.optInt("backstatus"));
                            task.setOrderid(jsonObject.optString("orderid"));
                            task.setPatientCaseid(jsonObject.optString("medicalno"));
                            task.setTid(jsonObject.optString("tid"));

                            String hospitalnameString = "";
                            if(language == 1){
                                hospitalnameString =jsonObject.optString("hospitalname");
                            }else{
                                hospitalnameString =jsonObject.optString("hospitalname_en");
                                if(TextUtils.isEmpty(hospitalnameString)){
                                    hospitalnameString =jsonObject.optString("hospitalname");
                                }
                            }

                            task.setHospitalname(hospitalnameString);
                            List<DoctorInfo> doctorInfos = new ArrayList<DoctorInfo>();
                            // The doctors array is required, or the whole page is dropped.
                            JSONArray jsonArrayDoctors = jsonObject.getJSONArray("doctors");
                            for(int j=0;j<jsonArrayDoctors.length();j++){
                                DoctorInfo doctorInfo = new DoctorInfo();
                                JSONObject doctorJsonObjects = (JSONObject)jsonArrayDoctors.get(j);
                                // Every doctor must carry a hospital object, or the whole page is
                                // dropped.
                                JSONObject hospitalJsonObjects = doctorJsonObjects.getJSONObject("hospital");
                                doctorInfo.setDoctorid(doctorJsonObjects.optString("doctorid"));
                                doctorInfo.setAvatarUrl(doctorJsonObjects.optString("headimg"));
                                doctorInfo.setTrueName(doctorJsonObjects.optString("truename"));
                                doctorInfo.setDepartmentName(hospitalJsonObjects.optString("name"));

                                int role = doctorJsonObjects.optInt("role");
                                // Role 3 marks the leading expert, and the last role 3 doctor in
                                // the array wins.
                                if(role == 3){

                                    String doctoridString = doctorJsonObjects.optString("doctorid");
                                    task.setLeadingExpertId(doctoridString);
                                    task.setLeadingExpertName(doctorJsonObjects.optString("truename"));
                                    String hospitalnameStringa = "";
                                    if(language == 1){
                                        hospitalnameStringa =hospitalJsonObjects.optString("name");
                                    }else{
                                        hospitalnameStringa =hospitalJsonObjects.optString("name_en");
                                        if(TextUtils.isEmpty(hospitalnameStringa)){
                                            hospitalnameStringa =hospitalJsonObjects.optString("name");
                                        }
                                    }
                                    task.setLeadingExperthospitalname(hospitalnameStringa);

                                    DoctorInfo doctorInfo1 = new DoctorInfo();
                                    doctorInfo1.setAvatarUrl(doctorJsonObjects.optString("headimg"));
                                    doctorInfo1.setDoctorid(doctoridString);
                                    doctorInfo1.setDepartmentName(doctorJsonObjects.optString("departmentname"));
                                    doctorInfo1.setTrueName(doctorJsonObjects.optString("truename"));
                                    doctorInfo1.setHospitalName(hospitalJsonObjects.optString("name"));
                                    doctorInfo1.setDesc(doctorJsonObjects.optString("desc"));
                                    task.setSelectExpert(doctorInfo1);



                                }

                                // Role 1 marks the creating doctor, and the last match wins.
                                if(role == 1){
                                    task.setCreatDoctorname(doctorJsonObjects.optString("truename"));
                                    String creatDepartmentNameString = "";
                                    if(language == 1){
                                        creatDepartmentNameString =doctorJsonObjects.optString("departmentname");
                                    }else{
                                        creatDepartmentNameString =doctorJsonObjects.optString("departmentname_en");
                                        if(TextUtils.isEmpty(creatDepartmentNameString)){
                                            creatDepartmentNameString =doctorJsonObjects.optString("departmentname");
                                        }
                                    }
                                    task.setCreatDepartmentName(creatDepartmentNameString);

                                    task.setCreatDoctorId(doctorJsonObjects.optString("doctorid"));
                                }

                                doctorInfo.setRole(doctorJsonObjects.optString("role"));

                                String intentid = doctorJsonObjects.optString("intentid");
                                if(!TextUtils.isEmpty(intentid)){

                                    // The -1 limit keeps trailing empty parts, which are skipped.
                                    // For example, "3,,5," gives [3, 5]. A part that is not a
                                    // number throws NumberFormatException, which is not caught
                                    // here.
                                    List<String> list = Arrays.asList(intentid.split(",", -1));
                                    List<Integer> list1 = new ArrayList<>(list.size());
                                    for (String value : list) {
                                        if(!TextUtils.isEmpty(value)){
                                            list1.add(Integer.parseInt(value));
                                        }
                                    }
                                    doctorInfo.setIntentidList(list1);

                                }
                                doctorInfos.add(doctorInfo);
                            }

                            task.setDoctors(doctorInfos);
                            // addtime is in seconds and is scaled to milliseconds before
                            // formatting.
                            long time = 1000 * jsonObject.optLong("addtime");
                            task.setAddtime(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(time));

                            // self_intent is required, or the whole page is dropped.
                            JSONObject self_intentJSONObject = jsonObject.getJSONObject("self_intent");
                            String tmp_intentid = self_intentJSONObject.optString("intentid");
                            if(!TextUtils.isEmpty(tmp_intentid)){
                                List<String> list = Arrays.asList(tmp_intentid.split(",", -1));
                                List<Integer> list1 = new ArrayList<>(list.size());
                                for (String value : list) {
                                    if(!TextUtils.isEmpty(value)){
                                        list1.add(Integer.parseInt(value));
                                    }
                                }
                                task.setIntentid(list1);
                            }
                            task.setRole(self_intentJSONObject.optString("role"));
                            tasks.add(task);
                        }

                        Bundle bundle = new Bundle();
                        // The cast holds because tasks is created as an ArrayList.
                        bundle.putParcelableArrayList("tasks", (ArrayList<? extends Parcelable>) tasks);
                        Message msg = Message.obtain();
                        msg.setData(bundle);
                        msg.what = 10;
                        handler.sendMessage(msg);
                    }else{
                        // start 0 means the first page, so an empty list there is reported as 11
                        // rather than 21.
                        if(start==0) {
                            //data:[]
                            handler.sendEmptyMessage(11);
                        }else{
                            //没有更多
                            handler.sendEmptyMessage(21);
                        }
                    }
                }
            }else{
                Message msg = Message.obtain();
                // get throws when msg is absent, and then no message is sent.
                msg.obj = root.get("msg");
                msg.what = 12;
                handler.sendMessage(msg);
            }

        } catch (JSONException e) {
            // After this, the caller gets no reply for the request.
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of tasks and reports the result through the given Handler. what=10 carries the
     * parsed tasks under the Bundle key "tasks". 11 means the first page is empty, 21 means a later
     * page is empty (end of list), and 12 carries the server's "msg" in obj when code is not "0". A
     * JSONException anywhere is only printed and sends no message at all.
     */

    /**
     * Remote-clinic variant. start is the paging offset, and start == 0 marks the first page.
     */
    public void getTasksByRemoteClinic(String doctorId,int tasktype,int status,int start,final Handler handler) {
        Task task;
        try {
            Bundle bundle;
            String url = "&doctorid=" + doctorId
                    + "&status=" + status
                    + "&start=" + start;
            String json = HttpUtil.questDataAsString(NetConstant.GET_MY_TASK_URL_remoteClinic, url);
            JSONObject jo = new JSONObject(json);
            String code = jo.getString("code");
            // Only the string "0" counts as success; any other code, including a numeric-looking
            // one, goes to the what=12 branch.
            if (code.equals("0")){
                String data = jo.optString("data");
                int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
                // A missing or empty "data" returns without notifying the handler, so a caller
                // waiting on a message gets none.
                if (TextUtils.isEmpty(data))
                    return;
                // "taskList" is required. getJSONArray throws otherwise, and the catch below drops
                // the whole page.
                JSONArray ja = jo.getJSONObject("data").getJSONArray("taskList");
                // An empty list on the first page means there are no tasks at all. On later pages
                // it means the previous page was the last.
                if (ja.length() <= 0) {
                    if (start == 0) {
                        handler.sendEmptyMessage(11); //空任务
                    }else
                        handler.sendEmptyMessage(21);  //最后一页
                } else {
                    ArrayList<Task> tasks = new ArrayList<Task>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject task_json = ja.getJSONObject(i);
                        task = new Task();
                        task.setName(task_json.optString("name"));
                        task.setCardNumber(task_json.optString("cardNumber"));
                        task.setChecknos(task_json.optString("checknos"));
                        task.setTaskpayprice(task_json.optString("taskprice"));
                        task.setCreator(task_json.optString("creator"));
                        task.setReportUrl(task_json.optString("reportUrl"));
                        task.setIsface(task_json.optInt("isface"));

                        String patientInfo;
                        // Language 1 takes the base fields directly. Any other language prefers
                        // the "_en" field and falls back to the base one when that is absent or
                        // empty.
                        if (language == 1){
                            patientInfo = task_json.optString("patient_info");
                        }else{
                            patientInfo = task_json.optString("patient_info_en");
                            if (TextUtils.isEmpty(patientInfo)){
                                patientInfo = task_json.optString("patient_info");
                            }
                        }
                        task.setPatient_info(patientInfo);
                        task.setIspay(task_json.optInt("ispay"));
                        task.setQrcode(task_json.optString("qrcode"));
                        task.setTaskid(task_json.optString("taskid"));
                        task.setTasktype(task_json.optInt("tasktype"));
                        task.setStatus(task_json.optInt("status"));
                        task.setBackstatus(task_json.optInt("backstatus"));
                        task.setOrderid(task_json.optString("orderid"));
                        task.setPatientCaseid(task_json.optString("medicalno"));
                        task.setTid(task_json.optString("tid"));
                        if(language == 1){
                            task.setHospitalname(task_json.optString("hospitalname"));
                        }else {
                            String hospitalname = task_json.optString("hospitalname_en");
                            if (TextUtils.isEmpty(hospitalname)){
                                hospitalname = task_json.optString("hospitalname");
                            }
                            task.setHospitalname(hospitalname);
                        }
                        //1.获取医生列表和创建者 zhuanjia 信息
                        List<DoctorInfo> doctors = new ArrayList<>();
                        // "doctors" and each doctor's "hospital" are required. A missing one
                        // throws and loses the entire page, not just this task.
                        JSONArray doctor_list = task_json.getJSONArray("doctors");
                        for (int j = 0; j < doctor_list.length(); j++) {
                            DoctorInfo doctor = new DoctorInfo();
                            JSONObject doctor_json = (JSONObject) doctor_list.get(j);
                            JSONObject hosipitaljson = doctor_json.getJSONObject("hospital");
                            doctor.setDoctorid(doctor_json.optString("doctorid"));
                            doctor.setAvatarUrl(doctor_json.optString("headimg"));
                            doctor.setTrueName(doctor_json.optString("truename"));
                            doctor.setDepartmentName(hosipitaljson.optString("name"));

                            int role = doctor_json.optInt("role");    // 1 创建者 3 专家
                            // Only role 3 fills the leading-expert fields and selectExpert. If
                            // several doctors have role 3, the last one in the list wins.
                            switch (role) {
                                case 3:{
                                    String doctorid = doctor_json.optString("doctorid");
                                    task.setOutpatient(doctor_json.optString("outpatient"));
                                    task.setLeadingExpertId(doctorid);
                                    task.setLeadingExpertName(doctor_json.optString("truename"));
                                    String expertHospitalName;
                                    if (language == 1){
                                        expertHospitalName = hosipitaljson.optString("name");
                                    }else{
                                        expertHospitalName = hosipitaljson.optString("name_en");
                                        if (TextUtils.isEmpty(expertHospitalName)){
                                            expertHospitalName = hosipitaljson.optString("name");
                                        }
                                    }
                                    task.setLeadingExperthospitalname(expertHospitalName);

                                    DoctorInfo speaker = new DoctorInfo();
                                    speaker.setAvatarUrl(doctor_json.optString("headimg"));
                                    speaker.setDoctorid(doctorid);

                                    speaker.setDepartmentName(doctor_json.optString("departmentname"));
                                    speaker.setTrueName(doctor_json.optString("truename"));
                                    speaker.setHospitalName(hosipitaljson.optString("name"));
                                    speaker.setDesc(doctor_json.optString("desc"));
                                    task.setSelectExpert(speaker);
                                    break;
                                }
                            }

                            // Role 1 fills the creator fields. As with the expert, a later role-1
                            // entry overwrites an earlier one.
                            if (role == 1){
                                task.setCreatDoctorname(doctor_json.optString("truename"));
                                String departmentName;
                                if (language == 1){
                                    departmentName = doctor_json.optString("departmentname");
                                }else{
                                    departmentName = doctor_json.optString("departmentname_en");
                                    if (TextUtils.isEmpty(departmentName)){
                                        departmentName = doctor_json.optString("departmentname");
                                    }
                                }
                                task.setCreatDepartmentName(departmentName);
                                task.setCreatDoctorId(doctor_json.optString("doctorid"));
                            }
                            // Role is stored as the raw string, so a missing role becomes "" here
                            // while the int checks above saw 0.
                            doctor.setRole(doctor_json.optString("role"));
                            String intentidstring = doctor_json.optString("intentid");
                            if (!TextUtils.isEmpty(intentidstring)){
                                // Limit -1 keeps trailing empty pieces, and the loop skips every
                                // empty piece, so "3,,5," gives [3, 5]. The list stays unset when
                                // "intentid" is empty.
                                List<String> list1= Arrays.asList(intentidstring.split(",",-1));
                                List<Integer> intentlist = new ArrayList<>(list1.size());
                                for(String s: list1){
                                    if (!TextUtils.isEmpty(s))
                                        intentlist.add(Integer.parseInt(s));
                                }
                                doctor.setIntentidList(intentlist);
                            }
                            doctors.add(doctor);
                        }
                        task.setDoctors(doctors);
                        // "addtime" is in seconds and is scaled to milliseconds before formatting,
                        // so 90 becomes 90000. A missing value reads as 0.
                        task.setAddtime(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(task_json.optLong("addtime")*1000));

                        // "self_intent" is required and supplies the task-level intent ids and
                        // role. It is parsed with the same splitting rule as the per-doctor ids.
                        JSONObject selfIntentJson = task_json.getJSONObject("self_intent");
                        String intentidstring = selfIntentJson.optString("intentid");
                        if (!TextUtils.isEmpty(intentidstring)){
                            List<String> list1= Arrays.asList(intentidstring.split(",",-1));
                            List<Integer> intentlist = new ArrayList<>(list1.size());
                            for(String s: list1){
                                if (!TextUtils.isEmpty(s))
                                    intentlist.add(Integer.parseInt(s));
                            }
                            task.setIntentid(intentlist);
                        }
                        task.setRole(selfIntentJson.optString("role"));

                        tasks.add(task);
                    }

                    // All tasks travel in one message sent only after the whole page parsed, so a
                    // failure partway sends nothing.
                    bundle = new Bundle();
                    bundle.putParcelableArrayList("tasks", tasks);
                    Message message = Message.obtain();
                    message.setData(bundle);
                    message.what = 10;
                    handler.sendMessage(message);
                }
            }else {
                Message message = Message.obtain();
                // "msg" is required here. get throws if it is missing, and then no error message
                // reaches the handler.
                message.obj = jo.get("msg");
                message.what = 12;
                handler.sendMessage(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * General task-list variant. Unlike the remote-clinic one, it sends tasktype, resets the badge
     * count on the first page, and reads room and face-to-face details.
     */
    public void getTasksByDoctorId2(String doctorId,int tasktype,int status,int start,final Handler handler) {
        Task task;
        try {
            Bundle bundle;
            String url = "&doctorid=" + doctorId
                    + "&tasktype=" + tasktype
                    + "&status=" + status
                    + "&start=" + start;
            String json = HttpUtil.questDataAsString(NetConstant.GET_MY_TASK_URL2, url);
            JSONObject jo = new JSONObject(json);
            String code = jo.getString("code");
            if (code.equals("0")){
                if (TextUtils.isEmpty(jo.optString("data")))
                    return;
                JSONObject data = jo.getJSONObject("data");
                // 第一页时通知重置角标数
                if (start == 0) {
                    // The badge event is posted before the task list is checked, so it fires even
                    // when the first page turns out empty. cornerNum is passed on as the raw
                    // string.
                    String appKey = data.optString("appKey");
                    String cornerNum = data.optString("cornerNum");
                    try {
                        JSONObject badge = new JSONObject();
                        badge.put("action", "reset");
                        badge.put("count", cornerNum);
                        badge.put("appkey", appKey);
                        EventBus.getDefault().post(badge);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Language 1 takes the base fields. Any other language prefers "_en" and falls
                // back to the base field when that is empty.
                int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
                JSONArray ja = data.getJSONArray("taskList");
                if ((ja == null) || (ja.length() <= 0)) {
                    if (start == 0) {
                        handler.sendEmptyMessage(11); //空任务
                    }else
                        handler.sendEmptyMessage(21);  //最后一页
                } else {
                    ArrayList<Task> tasks = new ArrayList<Task>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject task_json = ja.getJSONObject(i);
                        task = new Task();
                        task.setChecknos(task_json.optString("checknos"));
                        task.setTaskpayprice(task_json.optString("taskprice"));
                        task.setCreator(task_json.optString("creator"));
                        // "roominfo" is read as an object only when present and non-empty, and
                        // only its name is kept. A task without it has no group bean set.
                        if (!TextUtils.isEmpty(task_json.optString("roominfo"))){
                            JSONObject roomjson = task_json.getJSONObject("roominfo");

                            GroupJobBean groupbean = new GroupJobBean();
                            groupbean.setGroupName(roomjson.optString("name"));
                            task.setGroupbean(groupbean);

                        }
                        task.setReportUrl(task_json.optString("reportUrl"));
                        task.setIsface(task_json.optInt("isface"));

                        // "faceinfo" is likewise optional. Without it, none of the appointment
                        // fields are set.
                        if (!TextUtils.isEmpty(task_json.optString("faceinfo"))){
                            JSONObject faceinfo = task_json.getJSONObject("faceinfo");
                            task.setAppointmentAddress(faceinfo.optString("address"));
                            task.setAppointmentIspay(faceinfo.optInt("ispay"));
                            task.setFaceprice(faceinfo.optString("faceprice"));
                            task.setFaceqrcode(faceinfo.optString("faceqrcode"));
                            // "facetime" is in seconds and is scaled to milliseconds before
                            // formatting, so 60 becomes 60000.
                            long facetime = faceinfo.optLong("facetime")*1000;
                            task.setFacetime(StringUtil.getInstance().getTimeString(facetime));
                        }


                        String patientInfo;
                        if (language == 1){
                            patientInfo = task_json.optString("patient_info");
                        }else{
                            patientInfo = task_json.optString("patient_info_en");
                            if (TextUtils.isEmpty(patientInfo)){
                                patientInfo = task_json.optString("patient_info");
                            }
                        }
                        task.setPatient_info(patientInfo);
                        task.setIspay(task_json.optInt("ispay"));
                        task.setQrcode(task_json.optString("qrcode"));
                        task.setTaskid(task_json.optString("taskid"));
                        task.setTasktype(task_json.optInt("tasktype"));
                        task.setStatus(task_json.optInt("status"));
                        task.setBackstatus(task_json.optInt("backstatus"));
                        task.setOrderid(task_json.optString("orderid"));
                        task.setPatientCaseid(task_json.optString("medicalno"));
                        task.setTid(task_json.optString("tid"));
                        if(language == 1){
                            task.setHospitalname(task_json.optString("hospitalname"));
                        }else {
                            String hospitalname = task_json.optString("hospitalname_en");
                            if (TextUtils.isEmpty(hospitalname)){
                                hospitalname = task_json.optString("hospitalname");
                            }
                            task.setHospitalname(hospitalname);
                        }
                        //1.获取医生列表和创建者 zhuanjia 信息
                        List<DoctorInfo> doctors = new ArrayList<>();
                        // As in the remote-clinic variant, a missing "doctors" array or "hospital"
                        // object throws and drops the whole page.
                        JSONArray doctor_list = task_json.getJSONArray("doctors");
                        for (int j = 0; j < doctor_list.length(); j++) {
                            DoctorInfo doctor = new DoctorInfo();
                            JSONObject doctor_json = (JSONObject) doctor_list.get(j);
                            JSONObject hosipitaljson = doctor_json.getJSONObject("hospital");
                            doctor.setDoctorid(doctor_json.optString("doctorid"));
                            doctor.setAvatarUrl(doctor_json.optString("headimg"));
                            doctor.setTrueName(doctor_json.optString("truename"));
                            doctor.setDepartmentName(hosipitaljson.optString("name"));

                            int role = doctor_json.optInt("role");    // 1 创建者 3 专家
                            // Unlike the remote-clinic variant, the expert's hospital name here
                            // always uses the base "name" with no "_en" preference, and no
                            // outpatient value is set. The last role-3 doctor wins.
                            switch (role) {
                                case 3:{
                                    String doctorid = doctor_json.optString("doctorid");
                                    task.setLeadingExpertId(doctorid);
                                    task.setLeadingExpertName(doctor_json.optString("truename"));
                                    task.setLeadingExperthospitalname(hosipitaljson.optString("name"));

                                    DoctorInfo speaker = new DoctorInfo();
                                    speaker.setAvatarUrl(doctor_json.optString("headimg"));
                                    speaker.setDoctorid(doctorid);

                                    speaker.setDepartmentName(doctor_json.optString("departmentname"));
                                    speaker.setTrueName(doctor_json.optString("truename"));
                                    speaker.setHospitalName(hosipitaljson.optString("name"));
                                    speaker.setDesc(doctor_json.optString("desc"));
                                    task.setSelectExpert(speaker);
                                    break;
                                }
                            }

                            // The creator fields come from the last role-1 doctor. Its department
                            // name follows the same "_en" fallback as the task fields.
                            if (role == 1){
                                task.setCreatDoctorname(doctor_json.optString("truename"));
                                String departmentName;
                                if (language == 1){
                                    departmentName = doctor_json.optString("departmentname");
                                }else{
                                    departmentName = doctor_json.optString("departmentname_en");
                                    if (TextUtils.isEmpty(departmentName)){
                                        departmentName = doctor_json.optString("departmentname");
                                    }
                                }
                                task.setCreatDepartmentName(departmentName);
                                task.setCreatDoctorId(doctor_json.optString("doctorid"));
                            }
                            doctor.setRole(doctor_json.optString("role"));
                            String intentidstring = doctor_json.optString("intentid");
                            if (!TextUtils.isEmpty(intentidstring)){
                                // Trailing and empty pieces are skipped, so "2,,4," gives [2, 4].
                                // An empty "intentid" leaves the list unset.
                                List<String> list1= Arrays.asList(intentidstring.split(",",-1));
                                List<Integer> intentlist = new ArrayList<>(list1.size());
                                for(String s: list1){
                                    if (!TextUtils.isEmpty(s))
                                        intentlist.add(Integer.parseInt(s));
                                }
                                doctor.setIntentidList(intentlist);
                            }
                            doctors.add(doctor);
                        }
                        task.setDoctors(doctors);
                        // The seconds-to-milliseconds scaling is the same as for "facetime". A
                        // missing "addtime" formats time 0.
                        task.setAddtime(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(task_json.optLong("addtime")*1000));

                        // "self_intent" is required. Its absence throws and drops the whole page.
                        JSONObject selfIntentJson = task_json.getJSONObject("self_intent");
                        String intentidstring = selfIntentJson.optString("intentid");
                        if (!TextUtils.isEmpty(intentidstring)){
                            List<String> list1= Arrays.asList(intentidstring.split(",",-1));
                            List<Integer> intentlist = new ArrayList<>(list1.size());
                            for(String s: list1){
                                if (!TextUtils.isEmpty(s))
                                    intentlist.add(Integer.parseInt(s));
                            }
                            task.setIntentid(intentlist);
                        }
                        task.setRole(selfIntentJson.optString("role"));

                        tasks.add(task);
                    }

                    // The list is delivered only after every task parsed. Any JSONException above
                    // means the handler receives nothing for this page.
                    bundle = new Bundle();
                    bundle.putParcelableArrayList("tasks", tasks);
                    Message message = Message.obtain();
                    message.setData(bundle);
                    message.what = 10;
                    handler.sendMessage(message);
                }
            }else {
                Message message = Message.obtain();
                message.obj = jo.get("msg");
                message.what = 12;
                handler.sendMessage(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Network calls that block while fetching. Results are posted to the given Handler, so call these
     * methods off the main thread.
     */


    /**
     * Fetches one page of the doctor's tasks from GET_MY_TASK_URL3 and reports to uiHandler by
     * message code. start is the paging offset, and 0 means the first page.
     */
    public void getTasksByDoctorId3(String doctorId, int from, int status,int start, Handler uiHandler){

        try {
            StringBuilder sb = new StringBuilder();
            // Values are appended as they are, and the query starts with '&' so it can follow
            // whatever HttpUtil prepends.
            sb.append("&doctorid="+doctorId+"&status="+status).append("&start="+start);
            String s = HttpUtil.questDataAsString(NetConstant.GET_MY_TASK_URL3, sb.toString());
            JSONObject jsonObject = new JSONObject(s);
            String code = jsonObject.getString("code");
            // Any code other than "0" sends the server's msg with what = 12 and stops before data
            // is read. A missing code throws inside getString.
            if (!code.equals("0")) {
                Message message = Message.obtain();
                message.obj = jsonObject.get("msg");
                message.what = 12;
                uiHandler.sendMessage(message);
                return;
            }
            // An empty data field returns without any message, so the caller gets neither 10, 11
            // nor 21 for this request.
            if (TextUtils.isEmpty(jsonObject.optString("data"))) {
                return;
            }

            JSONObject data1 = jsonObject.getJSONObject("data");

            int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());

            // Only the first page (start == 0) posts the reset event, so later pages leave the
            // count from the first response in place. Subscribers receive a plain JSONObject, and
            // count is stored as the string taken from cornerNum.
            if(start==0){
                String appKey = data1.optString("appKey");
                String cornerNum = data1.optString("cornerNum");
                try{
                    JSONObject json = new JSONObject();
                    json.put("action","reset");
                    json.put("count",cornerNum);
                    json.put("appkey",appKey);
                    EventBus.getDefault().post(json);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            JSONArray data= data1.getJSONArray("taskList");

            if (data.length() > 0) {
                ArrayList<Task> tasks = new ArrayList<>();
                Task task;
                for(int i=0; i<data.length();i++){
                    JSONObject object = data.getJSONObject(i);
                    task = new Task();
                    task.setChecknos(object.optString("checknos"));
                    task.setTaskpayprice(object.optString("taskprice"));
                    task.setCreator(object.optString("creator"));
                    // optString is non-empty for any present value. If roominfo is present but not
                    // an object, getJSONObject throws and the whole page is lost.
                    if (!TextUtils.isEmpty(object.optString("roominfo"))) {
                        JSONObject object3 = object.getJSONObject("roominfo");
                        GroupJobBean groupJobBean = new GroupJobBean();
                        groupJobBean.setGroupName(object3.optString("name"));
                        task.setGroupbean(groupJobBean);
                    }
                    task.setReportUrl(object.optString("reportUrl"));
                    task.setIsface(object.optInt("isface"));
                    // The same presence check applies to faceinfo: a non-object value throws and
                    // aborts the page.
                    if (!TextUtils.isEmpty(object.optString("faceinfo"))) {
                        JSONObject faceinfo = object.getJSONObject("faceinfo");
                        task.setAppointmentAddress(faceinfo.optString("address"));
                        task.setAppointmentIspay(faceinfo.optInt("ispay"));
                        task.setFaceprice(faceinfo.optString("faceprice"));
                        task.setFaceqrcode(faceinfo.optString("faceqrcode"));
                        // facetime arrives in seconds and is multiplied into milliseconds, e.g. 90
                        // becomes 90000. A missing value gives 0.
                        task.setFacetime(StringUtil.getInstance().getTimeString(faceinfo.optLong("facetime")*1000));
                    }
                    String patient_info = "";
                    // Language 1 reads the plain field. Any other value prefers the _en field and
                    // falls back to the plain field when _en is empty. The same rule is used for
                    // hospital and department names below.
                    if (language == 1) {
                        patient_info = object.optString("patient_info");
                    } else {
                        patient_info = object.optString("patient_info_en");
                        if(TextUtils.isEmpty(patient_info)){
                            patient_info=object.optString("patient_info");
                        }
                    }
                    task.setPatient_info(patient_info);
                    task.setIspay(object.optInt("ispay"));
                    task.setQrcode(object.optString("qrcode"));
                    task.setTaskid(object.optString("taskid"));
                    task.setTasktype(object.optInt("tasktype"));
                    task.setStatus(object.optInt("status"));
                    task.setBackstatus(object.optInt("backstatus"));
                    task.setOrderid(object.optString("orderid"));
                    task.setPatientCaseid(object.optString("medicalno"));
                    task.setTid(object.optString("tid"));
                    String hospitalname = "";
                    if (language == 1) {
                        hospitalname = object.optString("hospitalname");
                    } else {
                        hospitalname = object.optString("hospitalname_en");
                        if (TextUtils.isEmpty(hospitalname)) {
                            hospitalname = object.optString("hospitalname");
                        }
                    }
                    task.setHospitalname(hospitalname);
                    List<DoctorInfo> doctors = new ArrayList<>();
                    // doctors is required: a task without this array throws and ends parsing of
                    // the page.
                    JSONArray doctors2 = object.getJSONArray("doctors");

                    for (int k = 0; k < doctors2.length(); k++) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        JSONObject doctor = (JSONObject) doctors2.get(k);
                        // Every doctor entry needs a hospital object, or the page fails.
                        JSONObject hospital = doctor.getJSONObject("hospital");
                        doctorInfo.setDoctorid(doctor.optString("doctorid"));
                        doctorInfo.setAvatarUrl(doctor.optString("headimg"));
                        doctorInfo.setTrueName(doctor.optString("truename"));
                        doctorInfo.setDepartmentName(hospital.optString("name"));
                        int role = doctor.optInt("role");
                        // If several doctors have role 3, the last one wins, because each one
                        // overwrites the leading expert fields on the task.
                        if (role == 3) {
                            //leadingExpertId
                            String leadingExpertId = doctor.optString("doctorid");
                            task.setLeadingExpertId(leadingExpertId);
                            task.setLeadingExpertName(doctor.optString("truename"));
                            String leadingExperthospitalname = "";
                            if (language == 1) {
                                leadingExperthospitalname = hospital.optString("name");
                            } else {
                                leadingExperthospitalname = hospital.optString("name_en");
                                if (TextUtils.isEmpty(leadingExperthospitalname)) {
                                    leadingExperthospitalname = hospital.optString("name");
                                }
                            }
                            task.setLeadingExperthospitalname(leadingExperthospitalname);
                            DoctorInfo leadingExpert = new DoctorInfo();
                            leadingExpert.setAvatarUrl(doctor.optString("headimg"));
                            leadingExpert.setDoctorid(leadingExpertId);
                            leadingExpert.setDepartmentName(doctor.optString("departmentname"));
                            leadingExpert.setTrueName(doctor.optString("truename"));
                            leadingExpert.setHospitalName(hospital.optString("name"));
                            leadingExpert.setDesc(doctor.optString("desc"));

                            task.setSelectExpert(leadingExpert);
                        }
                        // If several doctors have role 1, the last one overwrites the creator
                        // fields.
                        if(role == 1){
                            // 发布任务的医生的名字和科室
                            task.setCreatDoctorname(doctor.optString("truename"));
                            String creatDepartmentName = "";
                            if (language == 1) {
                                creatDepartmentName = doctor.optString("departmentname");
                            } else {
                                creatDepartmentName = doctor.optString("departmentname_en");
                                if (TextUtils.isEmpty(creatDepartmentName)) {
                                    creatDepartmentName = doctor.optString("departmentname");
                                }
                            }
                            task.setCreatDepartmentName(creatDepartmentName);
                            task.setCreatDoctorId(doctor.optString("doctorid"));
                        }
                        // The role is stored as the raw string, while the branches above compare
                        // its integer form.
                        doctorInfo.setRole(doctor.optString("role"));
                        String intents = doctor.optString("intentid");
                        if (!TextUtils.isEmpty(intents)) {
                            // The -1 limit keeps trailing empty pieces so the loop can skip them.
                            // For example, "3,,5," splits into four parts and yields [3, 5]. A
                            // non-numeric piece throws NumberFormatException, which the
                            // JSONException catch below does not stop, so it reaches the caller.
                            List<String> strings = Arrays.asList(intents.split(",", -1));
                            List<Integer> integers = new ArrayList<>(strings.size());
                            for (String s1 : strings) {
                                if (!TextUtils.isEmpty(s1))
                                    integers.add(Integer.parseInt(s1));
                            }
                            doctorInfo.setIntentidList(integers);
                        }
                        doctors.add(doctorInfo);
                    }
                    task.setDoctors(doctors);
                    // addtime is in seconds and becomes milliseconds before formatting, e.g. 90
                    // becomes 90000. A missing field formats time 0.
                    task.setAddtime(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(object.optLong("addtime")*1000));
                    // 解析自身解读过的疾病标签
                    JSONObject self_intent = object.getJSONObject("self_intent");
                    String intentids = self_intent.optString("intentid");
                    if (!TextUtils.isEmpty(intentids)) {
                        // self_intent's intentid follows the doctor intentid rule: empty pieces
                        // are skipped, and a non-numeric piece throws NumberFormatException out of
                        // this method.
                        List<String> strings = Arrays.asList(intentids.split(",", -1));
                        List<Integer> integers = new ArrayList<>(strings.size());
                        for (String s1 : strings) {
                            if (!TextUtils.isEmpty(s1))
                                integers.add(Integer.parseInt(s1));
                        }
                        task.setIntentid(integers);
                    }
                    task.setRole(self_intent.optString("role"));
                    tasks.add(task);
                }
                Bundle bundle = new Bundle();
                // The list is stored as Parcelable, so Task has to be Parcelable. The reader must
                // use the key "tasks".
                bundle.putParcelableArrayList("tasks", tasks);
                Message message = Message.obtain();
                message.setData(bundle);
                // Message codes: 10 carries the parsed list under "tasks", 11 is an empty first
                // page, 21 is an empty later page, and 12 carries the server's msg.
                message.what = 10;
                uiHandler.sendMessage(message);
            } else {
                // An empty taskList on the first page sends 11 (nothing at all), and on a later
                // page sends 21 (no more data).
                if(start==0){
                    uiHandler.sendEmptyMessage(11);
                }else {
                    uiHandler.sendEmptyMessage(21);
                }
            }
        } catch (JSONException e) {
            // A JSONException anywhere in the loop drops the whole page, not just one task, and
            // sends no message to uiHandler. A missing doctors array, hospital or self_intent is
            // enough to trigger it.
            e.printStackTrace();
        }
    }


    /**
     * Same parsing and message codes as getTasksByDoctorId3, but against GET_MY_TASK_URL4. A
     * change to one usually has to be made in both.
     */
    public void getTasksByDoctorId4(String doctorId, int from, int status,int start, Handler uiHandler){

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("&doctorid="+doctorId+"&status="+status).append("&start="+start);
            String s = HttpUtil.questDataAsString(NetConstant.GET_MY_TASK_URL4, sb.toString());
            JSONObject jsonObject = new JSONObject(s);
            String code = jsonObject.getString("code");
            if (!code.equals("0")) {
                Message message = Message.obtain();
                message.obj = jsonObject.get("msg");
                message.what = 12;
                uiHandler.sendMessage(message);
                return;
            }
            // As in getTasksByDoctorId3, an empty data field ends the call without notifying
            // uiHandler.
            if (TextUtils.isEmpty(jsonObject.optString("data"))) {
                return;
            }

            JSONObject data1 = jsonObject.getJSONObject("data");

            // The reset event is posted before taskList is read, so it goes out even when the list
            // later fails to parse.
            if(start==0){
                String appKey = data1.optString("appKey");
                String cornerNum = data1.optString("cornerNum");
                try{
                    JSONObject json = new JSONObject();
                    json.put("action","reset");
                    json.put("count",cornerNum);
                    json.put("appkey",appKey);
                    EventBus.getDefault().post(json);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }



            int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());

            JSONArray data= data1.getJSONArray("taskList");

            if (data.length() > 0) {
                ArrayList<Task> tasks = new ArrayList<>();
                Task task;
                for(int i=0; i<data.length();i++){
                    JSONObject object = data.getJSONObject(i);
                    task = new Task();
                    task.setChecknos(object.optString("checknos"));
                    task.setTaskpayprice(object.optString("taskprice"));
                    task.setCreator(object.optString("creator"));
                    if (!TextUtils.isEmpty(object.optString("roominfo"))) {
                        JSONObject object3 = object.getJSONObject("roominfo");
                        GroupJobBean groupJobBean = new GroupJobBean();
                        groupJobBean.setGroupName(object3.optString("name"));
                        task.setGroupbean(groupJobBean);
                    }
                    task.setReportUrl(object.optString("reportUrl"));
                    task.setIsface(object.optInt("isface"));
                    if (!TextUtils.isEmpty(object.optString("faceinfo"))) {
                        JSONObject faceinfo = object.getJSONObject("faceinfo");
                        task.setAppointmentAddress(faceinfo.optString("address"));
                        task.setAppointmentIspay(faceinfo.optInt("ispay"));
                        task.setFaceprice(faceinfo.optString("faceprice"));
                        task.setFaceqrcode(faceinfo.optString("faceqrcode"));
                        task.setFacetime(StringUtil.getInstance().getTimeString(faceinfo.optLong("facetime")*1000));
                    }
                    String patient_info = "";
                    if (language == 1) {
                        patient_info = object.optString("patient_info");
                    } else {
                        patient_info = object.optString("patient_info_en");
                        if(TextUtils.isEmpty(patient_info)){
                            patient_info=object.optString("patient_info");
                        }
                    }
                    task.setPatient_info(patient_info);
                    task.setIspay(object.optInt("ispay"));
                    task.setQrcode(object.optString("qrcode"));
                    task.setTaskid(object.optString("taskid"));
                    task.setTasktype(object.optInt("tasktype"));
                    task.setStatus(object.optInt("status"));
                    task.setBackstatus(object.optInt("backstatus"));
                    task.setOrderid(object.optString("orderid"));
                    task.setPatientCaseid(object.optString("medicalno"));
                    task.setTid(object.optString("tid"));
                    String hospitalname = "";
                    if (language == 1) {
                        hospitalname = object.optString("hospitalname");
                    } else {
                        hospitalname = object.optString("hospitalname_en");
                        if (TextUtils.isEmpty(hospitalname)) {
                            hospitalname = object.optString("hospitalname");
                        }
                    }
                    task.setHospitalname(hospitalname);
                    List<DoctorInfo> doctors = new ArrayList<>();
                    JSONArray doctors2 = object.getJSONArray("doctors");

                    for (int k = 0; k < doctors2.length(); k++) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        JSONObject doctor = (JSONObject) doctors2.get(k);
                        JSONObject hospital = doctor.getJSONObject("hospital");
                        doctorInfo.setDoctorid(doctor.optString("doctorid"));
                        doctorInfo.setAvatarUrl(doctor.optString("headimg"));
                        doctorInfo.setTrueName(doctor.optString("truename"));
                        doctorInfo.setDepartmentName(hospital.optString("name"));
                        int role = doctor.optInt("role");
                        if (role == 3) {
                            //leadingExpertId
                            String leadingExpertId = doctor.optString("doctorid");
                            task.setLeadingExpertId(leadingExpertId);
                            task.setLeadingExpertName(doctor.optString("truename"));
                            String leadingExperthospitalname = "";
                            if (language == 1) {
                                leadingExperthospitalname = hospital.optString("name");
                            } else {
                                leadingExperthospitalname = hospital.optString("name_en");
                                if (TextUtils.isEmpty(leadingExperthospitalname)) {
                                    leadingExperthospitalname = hospital.optString("name");
                                }
                            }
                            task.setLeadingExperthospitalname(leadingExperthospitalname);
                            DoctorInfo leadingExpert = new DoctorInfo();
                            leadingExpert.setAvatarUrl(doctor.optString("headimg"));
                            leadingExpert.setDoctorid(leadingExpertId);
                            leadingExpert.setDepartmentName(doctor.optString("departmentname"));
                            leadingExpert.setTrueName(doctor.optString("truename"));
                            leadingExpert.setHospitalName(hospital.optString("name"));
                            leadingExpert.setDesc(doctor.optString("desc"));

                            task.setSelectExpert(leadingExpert);
                        }
                        if(role == 1){
                            // 发布任务的医生的名字和科室
                            task.setCreatDoctorname(doctor.optString("truename"));
                            String creatDepartmentName = "";
                            if (language == 1) {
                                creatDepartmentName = doctor.optString("departmentname");
                            } else {
                                creatDepartmentName = doctor.optString("departmentname_en");
                                if (TextUtils.isEmpty(creatDepartmentName)) {
                                    creatDepartmentName = doctor.optString("departmentname");
                                }
                            }
                            task.setCreatDepartmentName(creatDepartmentName);
                            task.setCreatDoctorId(doctor.optString("doctorid"));
                        }
                        doctorInfo.setRole(doctor.optString("role"));
                        String intents = doctor.optString("intentid");
                        if (!TextUtils.isEmpty(intents)) {
                            // The same intentid rule applies here: "3,,5," gives [3, 5], and a
                            // non-numeric piece throws NumberFormatException past the
                            // JSONException catch.
                            List<String> strings = Arrays.asList(intents.split(",", -1));
                            List<Integer> integers = new ArrayList<>(strings.size());
                            for (String s1 : strings) {
                                if (!TextUtils.isEmpty(s1))
                                    integers.add(Integer.parseInt(s1));
                            }
                            doctorInfo.setIntentidList(integers);
                        }
                        doctors.add(doctorInfo);
                    }
                    task.setDoctors(doctors);
                    task.setAddtime(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(object.optLong("addtime")*1000));
                    // 解析自身解读过的疾病标签
                    JSONObject self_intent = object.getJSONObject("self_intent");
                    String intentids = self_intent.optString("intentid");
                    if (!TextUtils.isEmpty(intentids)) {
                        // Same as the doctor intentid parse: "3,,5," gives [3, 5], and a
                        // non-numeric piece escapes the JSONException catch.
                        List<String> strings = Arrays.asList(intentids.split(",", -1));
                        List<Integer> integers = new ArrayList<>(strings.size());
                        for (String s1 : strings) {
                            if (!TextUtils.isEmpty(s1))
                                integers.add(Integer.parseInt(s1));
                        }
                        task.setIntentid(integers);
                    }
                    task.setRole(self_intent.optString("role"));
                    tasks.add(task);
                }
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("tasks", tasks);
                Message message = Message.obtain();
                message.setData(bundle);
                message.what = 10;
                uiHandler.sendMessage(message);
            } else {
                // Same codes: 11 for an empty first page, 21 for an empty later page.
                if(start==0){
                    uiHandler.sendEmptyMessage(11);
                }else {
                    uiHandler.sendEmptyMessage(21);
                }
            }
        } catch (JSONException e) {
            // Any JSONException discards the whole page and sends nothing to uiHandler, exactly as
            // in getTasksByDoctorId3.
            e.printStackTrace();
        }
    }


    /**
     * @description 获取速贝转诊任务列表
     *
     * @param page
     * @param size
     * @param state
     * @param uiHandler
     * @return  no return
     */
    public void getSuBeiTransferTasklists(int page,int size,String state, Handler uiHandler) {
        // Fetches Subei transfer tasks through questDataAsString_subei. It uses 1-based pages and
        // the same message codes as the doctor task lists.
        try {
            StringBuilder sb = new StringBuilder();
            // page, size and state go into the query unencoded.
            sb.append("&page=" + page + "&size=" + size).append("&state=" + state);
            String s = HttpUtil.questDataAsString_subei(NetConstant.GET_SUBEI_TASKLIST, sb.toString());
            JSONObject jsonObject = new JSONObject(s);
            String code = jsonObject.getString("code");
            // A code other than "0" reports msg as 12 and stops. A missing code or msg throws and
            // is swallowed by the catch below.
            if (!code.equals("0")) {
                Message message = Message.obtain();
                message.obj = jsonObject.get("msg");
                message.what = 12;
                uiHandler.sendMessage(message);
                return;
            }
            String dataString = jsonObject.optString("data");
            if (TextUtils.isEmpty(dataString)) {
                // Unlike the doctor task lists, an empty data field still reports an empty result
                // here. Pages count from 1, so page 1 means the first page.
                if (page == 1) {
                    uiHandler.sendEmptyMessage(11);      //目前没有订单
                } else {
                    uiHandler.sendEmptyMessage(21);      //没有更多数据
                }
                return;
            }
            // optString returns a nested object's JSON text, so data is parsed again from that
            // string.
            JSONObject jsonObject2 = new JSONObject(dataString);
            JSONArray data = jsonObject2.getJSONArray("list");
            if (data.length() > 0) {
                ArrayList<SubeiTask> tasks = new ArrayList<>();
                SubeiTask task;
                for (int i = 0; i < data.length(); i++) {
                    JSONObject operation = data.getJSONObject(i);
                    task = new SubeiTask();
                    task.setId(operation.optInt("id"));
                    task.setOrderId(operation.optString("orderId"));
                    task.setDeptId(operation.optString("deptId"));
                    task.setCreatorId(operation.optString("creatorId"));
                    task.setDeptName(operation.optString("deptName"));
                    task.setHospitalId(operation.optString("hospitalId"));
                    task.setHospitalName(operation.optString("hospitalName"));
                    task.setCheckType(operation.optString("checkType"));
                    task.setPortraitType(operation.optString("portraitType"));
                    task.setMedicalId(operation.optString("medicalId"));
                    task.setMedicalNo(operation.optString("medicalNo"));
                    task.setName(operation.optString("name"));
                    task.setSex(operation.optString("sex"));
                    task.setAge(operation.optString("age"));
                    task.setPatientInfo(operation.optString("patientInfo"));
                    task.setPay(operation.optInt("pay"));
                    task.setBtnName(operation.optString("btnName"));
                    task.setBtnState(operation.optString("btnState"));
                    task.setBackState(operation.optString("backState"));
                    task.setRetreatReason(operation.optString("retreatReason"));
                    task.setTaskState(operation.optString("taskState"));
                    task.setTid(operation.optString("tid"));
                    task.setPdfUrl(operation.optString("pdf"));
                    task.setTransfer(operation.optString("transfer"));
                    task.setIdCardNo(operation.optString("idCardNo"));
                    task.setMobile(operation.optString("mobile"));
                    task.setReportUrl(operation.optString("xxxx"));
                    // doctors is optional here, unlike in the doctor task lists. A present value
                    // that is not an array still throws.
                    if (!TextUtils.isEmpty(operation.optString("doctors"))) {
                        ArrayList<SubeiTask.DoctorsBean> doctors = new ArrayList<>();
                        JSONArray doctors2 = operation.getJSONArray("doctors");
                        for (int k = 0; k < doctors2.length(); k++) {
                            JSONObject doctor = (JSONObject) doctors2.get(k);
                            SubeiTask.DoctorsBean build = new SubeiTask.DoctorsBean();
                            build.setDoctorId(doctor.optString("doctorId"));
                            build.setName(doctor.optString("name"));
                            build.setHospitalName(doctor.optString("hospitalName"));
                            build.setDeptName(doctor.optString("deptName"));
                            build.setDeptId(doctor.optString("deptId"));
                            build.setOfficer(doctor.optString("officer"));
                            build.setHeadImg(doctor.optString("headImg"));
                            build.setRole(doctor.optString("role"));
                            doctors.add(build);
                        }
                        task.setDoctors(doctors);
                    }
                    // addTime is seconds scaled to milliseconds, e.g. 90 becomes 90000. A missing
                    // value formats time 0.
                    task.setAddTime(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(operation.optLong("addTime") * 1000));
                    tasks.add(task);
                }
                Bundle bundle = new Bundle();
                // The list goes in as Serializable, not Parcelable, so SubeiTask has to be
                // Serializable for the bundle to carry it.
                bundle.putSerializable("tasks", tasks);
                Message message = Message.obtain();
                message.setData(bundle);
                message.what = 10;
                uiHandler.sendMessage(message);
            } else {
                // Same codes as the empty-data branch above: 11 for page 1 and 21 for later pages.
                if (page == 1) {
                    uiHandler.sendEmptyMessage(11);
                } else {
                    uiHandler.sendEmptyMessage(21);
                }
            }
        } catch (Exception e) {
            // Every failure lands here, including a bad JSON shape and a bad number, because this
            // catch takes any Exception. Nothing is sent to uiHandler, so the screen gets no reply
            // for that page.
            e.printStackTrace();
        }
    }

	// 获取转诊列表
	public void getTransferTasklists(int num,int status,int start,final Handler handler) {
		try {
			String params="&doctorid="+ MyApplication.getInstance().accountID+"&type="+num+"&status="+status+"&start="+start;
			String urlStr = HttpUtil.questDataAsString(NetConstant.GET_DOCTORTASK_LIST, params);
			JSONObject jsonObj = new JSONObject(urlStr);
			if (jsonObj.getString("code").equals("0")) {
				// optString returns the array's text, so an empty array shows here as "[]" and
				// passes. The length check below then handles it.
				if (!TextUtils.isEmpty(jsonObj.optString("data"))) {
					int displayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					if (jsonArray.length() > 0) {
						ArrayList<Task> taskArrayList = new ArrayList<Task>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Task tasklist = new Task();
							// A display language of 1 uses the plain fields. Any other value
							// prefers the "_en" field and falls back to the plain one when the
							// English value is empty.
							if(displayLanguageStr==1){
								tasklist.setPatient_info(jsonObject.optString("patientInfo"));
							}else{
								//获取到拼接的字符串是英文的就取英文的，如果不是有可能接口返回就没有英文需要取中文的给值
								String patient_info_en = jsonObject.optString("patientInfo_en");
								String patient_info = jsonObject.optString("patientInfo");
								String patient_info_ = TextUtils.isEmpty(patient_info_en)?patient_info:patient_info_en;
								tasklist.setPatient_info(patient_info_);
							}
							tasklist.setPatientCaseid(jsonObject.optString("medicalno"));
							String rdepartment = "";
							String mhospital = "";
							if(displayLanguageStr==1){
								rdepartment=jsonObject.optString("rdepartmentname");
								mhospital=jsonObject.optString("rhospitalname");
							}else{
								String rdepartment_en=jsonObject.optString("rdepartmentname_en");
								// This applies the same English-first, plain-field fallback to
								// department and hospital names.
								rdepartment_en = TextUtils.isEmpty(rdepartment_en)?jsonObject.optString("rdepartmentname"):rdepartment_en;
								rdepartment=rdepartment_en;
								String rhospitalname_en=jsonObject.optString("rhospitalname_en");
								rhospitalname_en = TextUtils.isEmpty(rhospitalname_en)?jsonObject.optString("rhospitalname"):rhospitalname_en;
								mhospital=rhospitalname_en;
							}
							tasklist.setCreatDepartmentName(rdepartment);
							tasklist.setCreatDoctorname(jsonObject.optString("rdoctorname"));
							tasklist.setHospitalname(mhospital);
							tasklist.setOrderid(jsonObject.optString("orderid"));
							// Server times are in seconds and are multiplied by 1000 for
							// milliseconds, so 1600000000 becomes 1600000000000. A missing field
							// gives 0 before formatting.
							tasklist.setAddtime(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(jsonObject.optLong("addtime") * 1000));
							int sstatus = jsonObject.optInt("sstatus");
							int rstatus = jsonObject.optInt("rstatus");
							tasklist.setSstatus(sstatus);
							tasklist.setRstatus(rstatus);
							tasklist.setStatus(jsonObject.optInt("status"));
							tasklist.setTr_status_name(jsonObject.optString("statusStr"));
							tasklist.setAstatus(jsonObject.optInt("astatus"));
							tasklist.setAppointment(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(jsonObject.optLong("appointment") * 1000));
							tasklist.setIsface(jsonObject.optInt("isface"));
							// An empty or missing "faceinfo" leaves the face-visit fields unset. A
							// non-object value makes getJSONObject throw.
							if (!TextUtils.isEmpty(jsonObject.optString("faceinfo"))) {
								JSONObject facejsonobj = jsonObject.getJSONObject("faceinfo");
								tasklist.setAppointmentAddress(facejsonobj.optString("address"));
								tasklist.setAppointmentIspay(facejsonobj.optInt("ispay"));
								tasklist.setFaceprice(facejsonobj.optString("faceprice"));
								tasklist.setFaceqrcode(facejsonobj.optString("faceqrcode"));
								long facetime = facejsonobj.optLong("facetime");
								tasklist.setFacetime(StringUtil.getInstance().getTimeString(facetime * 1000));
							}
							tasklist.setIspay(jsonObject.optInt("ispay"));
							tasklist.setQrcode(jsonObject.optString("qrcode"));
							tasklist.setTaskid(jsonObject.optString("taskid"));
							// Every task from this list is tagged with type 5, whatever the server
							// sends.
							tasklist.setTasktype(5);
							tasklist.setBackstatus(jsonObject.optInt("backstatus"));
							tasklist.setCreatDoctorId(jsonObject.optString("rdoctor"));
							tasklist.setTrans_url(jsonObject.optString("trans_url"));
							if (!TextUtils.isEmpty(jsonObject.optString("doctors"))) {
								List<DoctorInfo> doctorinfos = new ArrayList<DoctorInfo>();
								JSONArray doctorsinfos = jsonObject.getJSONArray("doctors");
								for (int j = 0; j < doctorsinfos.length(); j++) {
									DoctorInfo doctorinfo = new DoctorInfo();
									JSONObject doctorinfojsonobj = (JSONObject) doctorsinfos.get(j);
									// Each doctor entry must have a "hospital" object, or
									// getJSONObject throws and the whole list is dropped.
									JSONObject hospitaljsonobj = doctorinfojsonobj.getJSONObject("hospital");
									doctorinfo.setDoctorid(doctorinfojsonobj.optString("doctorid"));
									doctorinfo.setAvatarUrl(doctorinfojsonobj.optString("headimg"));
									doctorinfo.setTrueName(doctorinfojsonobj.optString("truename"));
									doctorinfo.setDepartmentName(hospitaljsonobj.optString("name"));
									int role = doctorinfojsonobj.optInt("role");
									// Role 3 marks the leading expert. Its hospital name follows
									// the display-language rule, while selectExpert always keeps
									// the plain name.
									if(role == 3){
										String doctorid = doctorinfojsonobj.optString("doctorid");
										tasklist.setLeadingExpertId(doctorid);
										tasklist.setLeadingExpertName(doctorinfojsonobj.optString("truename"));
										String names ="";
										if(displayLanguageStr==1){
											names = hospitaljsonobj.optString("name");
										}else{
											String names_en = hospitaljsonobj.optString("name_en");
											names_en = TextUtils.isEmpty(names_en)?hospitaljsonobj.optString("name"):names_en;
											names=names_en;
										}
										tasklist.setLeadingExperthospitalname(names);
										DoctorInfo selectExpert=new DoctorInfo();
										selectExpert.setAvatarUrl(doctorinfojsonobj.optString("headimg"));
										selectExpert.setDoctorid(doctorid);
										selectExpert.setDepartmentName(doctorinfojsonobj.optString("departmentname"));
										selectExpert.setTrueName(doctorinfojsonobj.optString("truename"));
										selectExpert.setHospitalName(hospitaljsonobj.optString("name"));
										selectExpert.setDesc(doctorinfojsonobj.optString("desc"));
										tasklist.setSelectExpert(selectExpert);
									}
									// Role 1 overrides the creator name and department set above
									// from rdoctorname and rdepartmentname. The department here is
									// the plain departmentname, with no English variant.
									if (role == 1) {
										tasklist.setCreatDoctorname(doctorinfojsonobj.optString("truename"));
										tasklist.setCreatDepartmentName(doctorinfojsonobj.optString("departmentname"));
									}
									doctorinfos.add(doctorinfo);
								}
								tasklist.setDoctors(doctorinfos);
							}
							taskArrayList.add(tasklist);
						}
						// A non-empty page is delivered as what 10, with the tasks under the
						// "tasks" key.
						Bundle data = new Bundle();
						data.putParcelableArrayList("tasks", taskArrayList);
						Message message = Message.obtain();
						message.setData(data);
						message.what = 10;
						handler.sendMessage(message);
					}else{
						// An empty result on the first page (start 0) sends 11, and on a later
						// page sends 21. This lets the list tell "no tasks" apart from "no more
						// tasks".
						if(start==0) {
							handler.sendEmptyMessage(11);
						}else{
							handler.sendEmptyMessage(21);
						}
					}
				} else{
					if(start==0) {
						handler.sendEmptyMessage(11);
					}else{
						handler.sendEmptyMessage(21);
					}
				}
			} else {
				Message message = Message.obtain();
				// If "msg" is absent, get throws, and the error message 12 is never sent.
				message.obj = jsonObj.get("msg");
				message.what = 12;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//发起转诊获取转诊详情
	public void getDoctorTaskInfo(String taskid, String doctorid,final Handler handler){
		try {
			String params = "&taskid=" + taskid + "&doctorid=" + doctorid + "&version=2.8.0";
			String returnData = HttpUtil.questDataAsString(NetConstant.getDoctorTaskInfo_URL, params);
			Log.e("url=returnData",returnData);
			JSONObject returnObj = new JSONObject(returnData);
			// Only a "0" code with non-empty data sends a message (what 22). Any other code sends
			// nothing.
			if (returnObj.getString("code").equals("0")) {
				if (!TextUtils.isEmpty(returnObj.optString("data"))) {
					Task myTask = new Task();
					JSONArray jsonArray = returnObj.getJSONArray("data");
					// Only the first element of "data" is used as the task.
					JSONObject dataObj = jsonArray.getJSONObject(0);
					myTask.setTasktypename(dataObj.optString("tasktypename"));
					myTask.setTr_status_name(dataObj.optString("tr_status_name"));
					myTask.setTaskpayprice(dataObj.optString("taskprice"));
					int sstatus = dataObj.optInt("sstatus");
					int rstatus = dataObj.optInt("rstatus");
					String sdoctor = dataObj.optString("sdoctor");
					String rdoctor = dataObj.optString("rdoctor");
					MyApplication application = MyApplication.getInstance();
					// As sender, the task is editable unless sstatus is 2 or 4.
					if (application.accountID.equals(sdoctor)) {
						if (sstatus == 2 || sstatus == 4) {
							myTask.setEdit(false);
						} else {
							myTask.setEdit(true);
						}
					}
					// This check runs after the sender check. If the account is both sdoctor and
					// rdoctor, the receiver rule decides: edit only when rstatus is 2. If the
					// account is neither, setEdit is never called here.
					if (application.accountID.equals(rdoctor)) {
						if (rstatus == 2) {
							myTask.setEdit(true);
						} else {
							myTask.setEdit(false);
						}
					}
					myTask.setSstatus(sstatus);
					myTask.setRstatus(rstatus);
					myTask.setSdoctor(sdoctor);
					myTask.setRdoctor(rdoctor);
					myTask.setShospital(dataObj.optString("shospital"));
					myTask.setRhospital(dataObj.optString("rhospital"));
					myTask.setAppointment(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(dataObj.optLong("appointment") * 1000));
					myTask.setAstatus(dataObj.optInt("astatus"));
					myTask.setTrans_url(dataObj.optString("trans_url"));
					myTask.setPatient_info(dataObj.optString("patient_info"));
					if (!TextUtils.isEmpty(dataObj.optString("roominfo"))) {
						JSONObject roominfo = dataObj.getJSONObject("roominfo");
						GroupJobBean groupbean = new GroupJobBean();
						groupbean.setGroupName(roominfo.optString("name"));
						myTask.setGroupbean(groupbean);
					}
					myTask.setIsface(dataObj.optInt("isface"));
					if (!TextUtils.isEmpty(dataObj.optString("faceinfo"))) {
						JSONObject facejsonobj = dataObj.getJSONObject("faceinfo");
						myTask.setAppointmentAddress(facejsonobj.optString("address"));
						myTask.setAppointmentIspay(facejsonobj.optInt("ispay"));
						myTask.setFaceprice(facejsonobj.optString("faceprice"));
						myTask.setFaceqrcode(facejsonobj.optString("faceqrcode"));
						long facetime = facejsonobj.optLong("facetime") * 1000;
						myTask.setFacetime(StringUtil.getInstance().getTimeString(facetime));
					}
					myTask.setIspay(dataObj.optInt("ispay"));
					myTask.setQrcode(dataObj.optString("qrcode"));
					myTask.setAutodata(dataObj.optInt("autodata"));
					myTask.setTaskid(dataObj.optString("taskid"));
					myTask.setTasktype(dataObj.optInt("tasktype"));
					myTask.setStatus(dataObj.optInt("status"));
					myTask.setExpertlevel(dataObj.optString("expertlevel"));
					myTask.setOrderid(dataObj.optString("orderid"));
					myTask.setPatientage(dataObj.optString("age"));
					myTask.setPatientname(dataObj.optString("name"));
					myTask.setPatientsex(dataObj.optString("sex"));
					myTask.setPatientbirthday(dataObj.optString("birthday"));
					myTask.setPatientCaseid(dataObj.optString("medicalno"));
					myTask.setTid(dataObj.optString("tid"));
					myTask.setHospitalname(dataObj.optString("hospitalname"));
					List<DoctorInfo> doctorinfos = new ArrayList<>();
					JSONArray doctorsinfos = dataObj.getJSONArray("doctors");
					for (int j = 0; j < doctorsinfos.length(); j++) {
						DoctorInfo doctorinfo = new DoctorInfo();
						JSONObject doctorinfojsonobj = (JSONObject) doctorsinfos.get(j);
						JSONObject hospitaljsonobj = doctorinfojsonobj.getJSONObject("hospital");
						doctorinfo.setDoctorid(doctorinfojsonobj.optString("doctorid"));
						doctorinfo.setAvatarUrl(doctorinfojsonobj.optString("headimg"));
						doctorinfo.setTrueName(doctorinfojsonobj.optString("truename"));
						doctorinfo.setDepartmentName(hospitaljsonobj.optString("name"));
						int doctorinfojsonrole = doctorinfojsonobj.optInt("role");
						// In the detail view, the leading expert's hospital name is always the
						// plain name, with no language fallback.
						if (doctorinfojsonrole == 3) {
							String leadingexpertid = doctorinfojsonobj.optString("doctorid");
							myTask.setLeadingExpertId(leadingexpertid);
							myTask.setLeadingExpertName(doctorinfojsonobj.optString("truename"));
							myTask.setLeadingExperthospitalname(hospitaljsonobj.optString("name"));
							DoctorInfo selectExpert=new DoctorInfo();
							selectExpert.setAvatarUrl(doctorinfojsonobj.optString("headimg"));
							selectExpert.setDoctorid(leadingexpertid);
							selectExpert.setDepartmentName(doctorinfojsonobj.optString("departmentname"));
							selectExpert.setTrueName(doctorinfojsonobj.optString("truename"));
							selectExpert.setHospitalName(hospitaljsonobj.optString("name"));
							selectExpert.setDesc(doctorinfojsonobj.optString("desc"));
							myTask.setSelectExpert(selectExpert);
						}
						// Unlike the list parser, this branch also records the creator's id.
						if (doctorinfojsonrole == 1) {
							myTask.setCreatDoctorname(doctorinfojsonobj.optString("truename"));
							myTask.setCreatDepartmentName(doctorinfojsonobj.optString("departmentname"));
							myTask.setCreatDoctorId(doctorinfojsonobj.optString("doctorid"));
						}
						doctorinfo.setRole(doctorinfojsonobj.optString("role"));
						String intentids = doctorinfojsonobj.optString("intentid");
						if (!TextUtils.isEmpty(intentids)) {
							// The -1 limit keeps trailing empty pieces, and the loop below drops
							// them. For example, "3,,5," gives [3, 5]. A non-numeric piece makes
							// parseInt throw, which abandons the whole parse and sends no message.
							List<String> intentidsarray = Arrays.asList(intentids.split(",", -1));
							List<Integer> intentparams = new ArrayList<Integer>(intentidsarray.size());
							for (String s : intentidsarray) {
								if(!TextUtils.isEmpty(s)){
									intentparams.add(Integer.parseInt(s));
								}
							}
							doctorinfo.setIntentidList(intentparams);
						}
						doctorinfos.add(doctorinfo);
					}
					myTask.setDoctors(doctorinfos);
					myTask.setAddtime(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(dataObj.optLong("addtime") * 1000));
					JSONObject self_intent = dataObj.getJSONObject("self_intent");
					String intentid = self_intent.optString("intentid");
					if (!TextUtils.isEmpty(intentid)) {
						// This uses the same split and skip rule as the per-doctor intentid, so
						// "3,,5," gives [3, 5].
						List<String> intentidsarray = Arrays.asList(intentid.split(",", -1));
						List<Integer> intentparams = new ArrayList<Integer>(intentidsarray.size());
						for (String s : intentidsarray) {
							if(!TextUtils.isEmpty(s)){
								intentparams.add(Integer.parseInt(s));
							}
						}
						myTask.setIntentid(intentparams);
					}
					myTask.setRole(self_intent.optString("role"));
					Message message = Message.obtain();
					message.obj = myTask;
					message.what = 22;
					handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			// Parse failures send nothing. This also covers an empty "data" array, where
			// getJSONObject(0) throws, and a missing "doctors" array or "self_intent" object.
			e.printStackTrace();
		}
	}

	/**
	 * 获取群组信息
	 * @param context
	 * @param doctorid
	 * @param roomid
	 * @param handler
	 */
	public void obtainSingleGroup(final Context context, final String doctorid, final String roomid, final Handler handler) {
		// The request runs synchronously on the calling thread. On Android, running it on the main
		// thread throws NetworkOnMainThreadException, so call it from a worker.
		String uri = NetConstant.OBTAIN_DOCTOR_GROUP_JOB;
		BasicHttpParams params = new BasicHttpParams();
		// This limits only connection setup to 10 seconds. Reading the response has no timeout set
		// here.
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		HttpClient httpClient = new DefaultHttpClient(params);
		BasicHttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(uri);
		httpPost.setHeader("version","4.0.30");
		httpPost.setHeader("device","android");
		httpPost.setHeader("client","doctor");
		int realDisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		String language = "zh";
		// A display language of 1 is sent as "zh", and anything else as "en".
		if(realDisplayLanguageStr==1){
			language = "zh";
		}else{
			language = "en";
		}
		httpPost.setHeader("language",language);
		MultipartEntity multipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			multipartEntity.addPart("doctorid", new StringBody(doctorid,
					Charset.forName("UTF-8")));
			multipartEntity.addPart("roomid", new StringBody(roomid,
					Charset.forName("UTF-8")));
			httpPost.setEntity(multipartEntity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			int statusCode = response.getStatusLine().getStatusCode();
			// A non-200 status or an empty body sends no message.
			if (statusCode == 200) {
				String respose = EntityUtils.toString(response.getEntity());
				if (!TextUtils.isEmpty(respose)) {
					JSONObject jsonObject = new JSONObject(respose);
					// One Message object serves all three outcomes, and exactly one of them is
					// sent.
					Message message = Message.obtain();
					if (jsonObject.optString("code").equals("0")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// A successful code with an empty data array sends 20 with the requested
						// roomid, so the caller knows which room was not found.
						if (jsonArray.length() > 0) {
							{
								GroupJobBean bean = new GroupJobBean();
								JSONObject data = jsonArray.getJSONObject(0);
								long addTime = data.optLong("addtime");
								String desc = data.optString("desc");
								String headImg = data.optString("headimg");
								String name = data.optString("name");
								// A missing roomid or status becomes the string "0".
								String roomId = String.valueOf(data.optInt("roomid"));
								String status = String.valueOf(data.optInt("status"));
								bean.setGroupCreateDate(StringUtil.getInstance().getListTimeStringByMyfromat(addTime * 1000));
								bean.setGroupDesc(desc);
								bean.setGroupAvatar(headImg);
								bean.setGroupName(name);
								bean.setRoomId(roomId);
								bean.setStatus(status);
								JSONArray membersArray = data.getJSONArray("members");
								ArrayList<DoctorInfo> members = new ArrayList<>();
								// The member count is the raw array length, including the current
								// account.
								bean.setGroupDoctorNumb(String.valueOf(membersArray.length()));
								for (int j = 0; j < membersArray.length(); j++) {
									DoctorInfo doctorInfo = new DoctorInfo();
									JSONObject memberObj = membersArray.getJSONObject(j);
									doctorInfo.setAreaId(memberObj.optString("areaid"));
									doctorInfo.setDepartmentId(String.valueOf(memberObj.optInt("departmentid")));
									doctorInfo.setDesc(memberObj.optString("desc"));
									String accId = memberObj.optString("accid");
									doctorInfo.setAccid(accId);
									doctorInfo.setHospitalName(memberObj.optString("hospitalname"));
									doctorInfo.setHospitalname_en(memberObj.optString("hospitalname_en"));
									doctorInfo.setGender(memberObj.optString("sex"));
									doctorInfo.setProvinceName(memberObj.optString("province"));
									doctorInfo.setProvince_en(memberObj.optString("province_en"));
									doctorInfo.setCityName(memberObj.optString("city"));
									doctorInfo.setCity_en(memberObj.optString("city_en"));
									doctorInfo.setPhoneNumber(memberObj.optString("mobile"));
									doctorInfo.setDepartmentName(memberObj.optString("departmentname"));
									doctorInfo.setDepartment_name_en(memberObj.optString("departmentname_en"));
									doctorInfo.setDoctorid(String.valueOf(memberObj.optString("doctorid")));
									doctorInfo.setGroupId(String.valueOf(memberObj.optInt("groupid")));
									doctorInfo.setAvatarUrl(memberObj.optString("headimg"));
									doctorInfo.setHospitalId(String.valueOf(memberObj.optInt("hospitalid")));
									doctorInfo.setOfficer(memberObj.optString("officer"));
									doctorInfo.setOfficer_en(memberObj.optString("officer_en"));
									doctorInfo.setTrueName(memberObj.optString("truename"));
									// The current account's entry goes to the front of the member
									// list; every other member keeps server order. On an empty
									// list, add(0, …) and add(…) give the same result, so the size
									// check only skips a redundant insert at index 0.
									if(doctorInfo.getAccid().equals(DemoCache.getAccount())&&members.size()>0){
										members.add(0,doctorInfo);
									}else{
										members.add(doctorInfo);
									}
								}
								//群成员
								bean.setMembers(members);
								//创建人
								DoctorInfo doctorInfo=new DoctorInfo();
								// "creator_doctor_info" is required. If it is absent,
								// getJSONObject throws and the catch block reports the error
								// instead of sending 18.
								JSONObject createrJsonObj = data.getJSONObject("creator_doctor_info");
								String accid=createrJsonObj.optString("accid");
								String areaid=createrJsonObj.optString("areaid");
								String departmentid=String.valueOf(createrJsonObj.optInt("departmentid"));
								String departmentname=createrJsonObj.optString("departmentname");
								String departmentname_en=createrJsonObj.optString("departmentname_en");
								String creatorDesc=createrJsonObj.optString("desc");
								String creatorDoctorid=String.valueOf(createrJsonObj.optString("doctorid"));
								String groupid=String.valueOf(createrJsonObj.optInt("groupid"));
								String headimg=String.valueOf(createrJsonObj.optString("headimg"));
								String hospitalname=String.valueOf(createrJsonObj.optString("hospitalname"));
								String hospitalname_en=createrJsonObj.optString("hospitalname_en");
								String officer=String.valueOf(createrJsonObj.optString("officer"));
								String officer_en=createrJsonObj.optString("officer_en");
								String truename=String.valueOf(createrJsonObj.optString("truename"));

								doctorInfo.setAccid(accid);
								doctorInfo.setAreaId(areaid);
								doctorInfo.setDepartmentId(departmentid);
								doctorInfo.setDepartmentName(departmentname);
								doctorInfo.setDepartment_name_en(departmentname_en);
								doctorInfo.setDesc(creatorDesc);
								doctorInfo.setDoctorid(creatorDoctorid);
								doctorInfo.setGroupId(groupid);
								doctorInfo.setAvatarUrl(headimg);
								doctorInfo.setHospitalName(hospitalname);
								doctorInfo.setHospitalname_en(hospitalname_en);
								doctorInfo.setOfficer(officer);
								doctorInfo.setOfficer_en(officer_en);
								doctorInfo.setTrueName(truename);

								bean.setCreatorDoctorInfo(doctorInfo);
								bean.setMembers(members);
								Bundle data2 = new Bundle();
								data2.putParcelable("singleBean", bean);
								message.obj = data2;
								// Success is what 18, with the bean under "singleBean". The return
								// skips the code after the branches.
								message.what = 18;
								handler.sendMessage(message);
								return;
							}
						} else {
							message.what = 20;
							message.obj = roomid;
							handler.sendMessage(message);
						}
					} else {
						// A non-zero code sends 19 with the server's "msg", which is empty if that
						// field is missing.
						message.what = 19;
						message.obj = jsonObject.optString("msg");
						handler.sendMessage(message);
					}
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
     * Each method waits for its response on the calling thread and reports back only through the given
     * Handler. The what codes are chosen per method and overlap between methods: 17 is a created group
     * in applyGroup but task pay data in getTaskPayInfo. 14 is prepay success in getPrePayInfo but a
     * parse error in dissolutionRemoteRoom. A receiving Handler must know which call it made.
     */
    /**
     * 申请解散群组
     */
    public void cancelGroup(String creator, String roomId, Handler handler) {
        String testUrl = NetConstant.CANCEL_GROUP_JOB;
        String paramStr = addParams("creator", creator) + addParams("roomid", roomId);
        String response = HttpUtil.questDataAsString(testUrl, paramStr);
        // An empty or null response sends nothing to the handler, so the caller gets no callback
        // at all.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject mResponseJsonObj = new JSONObject(response);
                // getString throws when "code" is missing. That case lands in the catch and
                // reports 5 rather than 7.
                if (mResponseJsonObj.getString("code").equals("0")) {
                    handler.sendEmptyMessageDelayed(6, 500); // 解散申请成功
                } else {
                    Message msg = Message.obtain();
                    msg.obj = mResponseJsonObj.getString("msg");
                    msg.what = 7; // 解散申请失败
                    handler.sendMessageDelayed(msg, 500);
                }
            } catch (JSONException e) {
                handler.sendEmptyMessageDelayed(5, 500); // 数据错误
                e.printStackTrace();
            }
        }

    }

    /**
     * 修改群资料
     */
    public void modifyNameOrDesc(boolean isModifyName, String creator, String roomid, String name, String desc, Handler handler) {
        String testUrl = NetConstant.MODIFY_GROUP_NAME_OR_DESC;
        String paramStr = addParams("creator", creator) + addParams("roomid", roomid) + addParams("name", name) + addParams("desc", desc);
        String response = HttpUtil.questDataAsString(testUrl, paramStr);
        // As in cancelGroup, an empty response produces no message.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject mResponseJsonObj = new JSONObject(response);
                Message msg = Message.obtain();
                // optString makes a missing code read as "" and take the failure branch. There
                // getString("msg") can still throw and end up as what 5.
                if (mResponseJsonObj.optString("code").equals("0")) {
                    msg.what = 1;
                    // The success message carries whichever field the caller edited, chosen by
                    // isModifyName. The handler can then update just that field.
                    msg.obj = isModifyName ? name : desc;
                } else {
                    msg.what = 2;
                    msg.obj = mResponseJsonObj.getString("msg");
                }
                handler.sendMessageDelayed(msg, 500);
            } catch (JSONException e) {
                handler.sendEmptyMessageDelayed(5, 500); // 数据错误
                e.printStackTrace();
            }
        }
    }

    /**
     * 申请创建群组
     */
    public void applyGroup(String creator, String members, String name, String description, Handler handler) {
        String testUrl = NetConstant.CREATE_GROUP_JOB;
        StringBuilder paramStrSb = new StringBuilder();
        paramStrSb.append(addParams("creator", creator));
        paramStrSb.append(addParams("members", members));
        // The name part is sent only when a name is given. Creator and members are always sent.
        if (name != null) {
            paramStrSb.append(addParams("name", name));
        }
        String response = HttpUtil.questDataAsString(testUrl, paramStrSb.toString());
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject mResponseJsonObj = new JSONObject(response);
                // Success sends what 17 with a filled GroupJobBean. A non-zero code sends what 18
                // with the server's msg text. Both are sent after 500 ms.
                if (mResponseJsonObj.getString("code").equals("0")) {
                    Message msg = Message.obtain();
                    JSONObject dataJsonObj = mResponseJsonObj.getJSONObject("data");
                    GroupJobBean groupJobBean = new GroupJobBean();
                    long addTime = dataJsonObj.optLong("addtime");
                    String groupDesc = dataJsonObj.optString("desc");
                    String headImg = dataJsonObj.optString("headimg");
                    String groupName = dataJsonObj.optString("name");
                    // optInt turns a missing roomid or status into "0" rather than failing.
                    // Callers cannot tell a missing id from a real 0.
                    String roomId = String.valueOf(dataJsonObj.optInt("roomid"));
                    String status = String.valueOf(dataJsonObj.optInt("status"));

                    // addtime is read as seconds and scaled to milliseconds before formatting:
                    // 1500 becomes 1500000. A missing addtime gives 0.
                    groupJobBean.setGroupCreateDate(StringUtil.getInstance().getListTimeStringByMyfromat(addTime * 1000));
                    groupJobBean.setGroupDesc(groupDesc);
                    groupJobBean.setGroupAvatar(headImg);
                    groupJobBean.setGroupName(groupName);
                    groupJobBean.setRoomId(roomId);
                    groupJobBean.setStatus(status);
                    // getJSONArray and getJSONObject throw if "members" or "creator_doctor_info"
                    // is absent. That aborts the whole result and reports what 5 instead of 17.
                    JSONArray jsonArray = dataJsonObj.getJSONArray("members");
                    ArrayList<DoctorInfo> members_list = new ArrayList<DoctorInfo>();
                    // The member count is the raw array length, taken before any reordering.
                    groupJobBean.setGroupDoctorNumb(String.valueOf(jsonArray.length()));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        JSONObject doctorInfoJsonObj = jsonArray.getJSONObject(i);
                        String areaId = doctorInfoJsonObj.optString("areaid");
                        String departMentId = String.valueOf(doctorInfoJsonObj.optInt("departmentid"));
                        String desc = doctorInfoJsonObj.optString("desc");
                        String accid = doctorInfoJsonObj.optString("accid");
                        String hospitalName = doctorInfoJsonObj.optString("hospitalname");
                        String hospitalname_en = doctorInfoJsonObj.optString("hospitalname_en");
                        String departmentName = doctorInfoJsonObj.optString("departmentname");
                        String departmentname_en = doctorInfoJsonObj.optString("departmentname_en");
                        String gender = doctorInfoJsonObj.optString("sex");
                        String province_en = doctorInfoJsonObj.optString("province_en");
                        String city_en = doctorInfoJsonObj.optString("city_en");
                        String city = doctorInfoJsonObj.optString("city");
                        String province = doctorInfoJsonObj.optString("province");
                        String phoneNumber = doctorInfoJsonObj.optString("mobile");

                        String doctorid = String.valueOf(doctorInfoJsonObj.optString("doctorid"));
                        String groupid = String.valueOf(doctorInfoJsonObj.optInt("groupid"));
                        String headimg = String.valueOf(doctorInfoJsonObj.optString("headimg"));
                        String hospitalid = String.valueOf(doctorInfoJsonObj.optInt("hospitalid"));
                        String officer = String.valueOf(doctorInfoJsonObj.optString("officer"));
                        String officer_en = String.valueOf(doctorInfoJsonObj.optString("officer_en"));

                        String truename = String.valueOf(doctorInfoJsonObj.optString("truename"));

                        doctorInfo.setAreaId(areaId);
                        doctorInfo.setDepartmentId(departMentId);
                        doctorInfo.setDesc(desc);
                        doctorInfo.setAccid(accid);
                        doctorInfo.setHospitalName(hospitalName);
                        doctorInfo.setHospitalname_en(hospitalname_en);
                        doctorInfo.setDepartmentName(departmentName);
                        doctorInfo.setDepartment_name_en(departmentname_en);
                        doctorInfo.setGender(gender);
                        doctorInfo.setProvinceName(province);
                        doctorInfo.setProvince_en(province_en);
                        doctorInfo.setCityName(city);
                        doctorInfo.setCity_en(city_en);
                        doctorInfo.setPhoneNumber(phoneNumber);
                        doctorInfo.setDoctorid(doctorid);
                        doctorInfo.setGroupId(groupid);
                        doctorInfo.setAvatarUrl(headimg);
                        doctorInfo.setHospitalId(hospitalid);
                        doctorInfo.setOfficer(officer);
                        doctorInfo.setOfficer_en(officer_en);
                        doctorInfo.setTrueName(truename);
                        // Keeps the current account at the head of the list. A matching entry goes
                        // to index 0 once the list already has something. With an empty list, an
                        // append also lands at index 0. So members [A, me, B] become [me, A, B].
                        if (doctorInfo.getAccid().equals(DemoCache.getAccount()) && members_list.size() > 0) {
                            members_list.add(0, doctorInfo);
                        } else {
                            members_list.add(doctorInfo);
                        }
                    }
                    groupJobBean.setMembers(members_list);

                    DoctorInfo creator_doctor_info = new DoctorInfo();
                    JSONObject creatorJsonObj = dataJsonObj.getJSONObject("creator_doctor_info");
                    String accid = creatorJsonObj.optString("accid");
                    String areaid = creatorJsonObj.optString("areaid");
                    String departmentid = String.valueOf(creatorJsonObj.optInt("departmentid"));
                    String departmentname = creatorJsonObj.optString("departmentname");
                    String departmentname_en = creatorJsonObj.optString("departmentname_en");
                    String desc = creatorJsonObj.optString("desc");
                    String doctorid = String.valueOf(creatorJsonObj.optString("doctorid"));
                    String groupid = String.valueOf(creatorJsonObj.optInt("groupid"));
                    String headimg = String.valueOf(creatorJsonObj.optString("headimg"));
                    String hospitalname = String.valueOf(creatorJsonObj.optString("hospitalname"));
                    String hospitalname_en = creatorJsonObj.optString("hospitalname_en");
                    String officer = String.valueOf(creatorJsonObj.optString("officer"));
                    String officer_en = creatorJsonObj.optString("officer_en");

                    String truename = String.valueOf(creatorJsonObj.optString("truename"));

                    creator_doctor_info.setAccid(accid);
                    creator_doctor_info.setAreaId(areaid);
                    creator_doctor_info.setDepartmentId(departmentid);
                    creator_doctor_info.setDepartmentName(departmentname);
                    creator_doctor_info.setDepartment_name_en(departmentname_en);
                    creator_doctor_info.setDesc(desc);
                    creator_doctor_info.setDoctorid(doctorid);
                    creator_doctor_info.setGroupId(groupid);
                    creator_doctor_info.setAvatarUrl(headimg);
                    creator_doctor_info.setHospitalName(hospitalname);
                    creator_doctor_info.setHospitalname_en(hospitalname_en);
                    creator_doctor_info.setOfficer(officer);
                    creator_doctor_info.setOfficer_en(officer_en);
                    creator_doctor_info.setTrueName(truename);

                    groupJobBean.setCreatorDoctorInfo(creator_doctor_info);
                    groupJobBean.setMembers(members_list);
                    msg.obj = groupJobBean;
                    msg.what = 17;
                    handler.sendMessageDelayed(msg, 500);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 18;
                    msg.obj = mResponseJsonObj.optString("msg");
                    handler.sendMessageDelayed(msg, 500);
                }
            } catch (JSONException e) {
                handler.sendEmptyMessageDelayed(5, 500); // 数据错误
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取群列表
     */
    public void obtainGroupJobs(String doctorId, String start, Handler handler, String url, Message msg, Bundle data, String... jsonStr) {
        String testUrl = url;
        String paramStr = addParams("doctorid", doctorId) + addParams("start", start);
        String response = "";
        // A caller can pass a JSON string here to parse it without making the request. Only the
        // first extra argument is read. With none, the list is fetched from the given url.
        if (jsonStr.length > 0) {
            response = jsonStr[0];
        } else {
            response = HttpUtil.questDataAsString(testUrl, paramStr);
        }
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject mResponseJsonObj = new JSONObject(response);
                int code = mResponseJsonObj.getInt("code");
                if (code == 0) {
                    JSONArray jsonArray = mResponseJsonObj.getJSONArray("data");
                    // An empty group array sends a fresh what-7 message and returns early. The
                    // caller's msg and data bundle are then never dispatched.
                    if (jsonArray.length() == 0) {
                        handler.sendEmptyMessage(7); // 群组列表为空
                        return;
                    }
                    // The Message and Bundle come from the caller and are filled and sent here.
                    // The list travels under the key "groupBeanList" inside the bundle, not
                    // directly as msg.obj.
                    msg.what = 3; //绑定数据
                    ArrayList<GroupJobBean> groupJobBeens = new ArrayList<GroupJobBean>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GroupJobBean groupJobBean = new GroupJobBean();
                        JSONObject groupJobJsonObj = jsonArray.getJSONObject(i);
                        long addTime = groupJobJsonObj.optLong("addtime");
                        String groupDesc = groupJobJsonObj.optString("desc");
                        String headImg = groupJobJsonObj.optString("headimg");
                        String groupName = groupJobJsonObj.optString("name");
                        String roomId = String.valueOf(groupJobJsonObj.optInt("roomid"));
                        String status = String.valueOf(groupJobJsonObj.optInt("status"));

                        // Seconds to milliseconds, as in applyGroup: an addtime of 1500 is
                        // formatted as 1500000 ms.
                        groupJobBean.setGroupCreateDate(StringUtil.getInstance().getListTimeStringByMyfromat(addTime * 1000));
                        groupJobBean.setGroupDesc(groupDesc);
                        groupJobBean.setGroupAvatar(headImg);
                        groupJobBean.setGroupName(groupName);
                        groupJobBean.setRoomId(roomId);
                        groupJobBean.setStatus(status);
                        JSONArray jsonArray1 = groupJobJsonObj.getJSONArray("members");
                        ArrayList<DoctorInfo> members_list = new ArrayList<DoctorInfo>();
                        groupJobBean.setGroupDoctorNumb(String.valueOf(jsonArray1.length()));
                        for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                            DoctorInfo doctorInfo = new DoctorInfo();
                            JSONObject doctorInfoJsonObj = jsonArray1.getJSONObject(i1);
                            String areaId = doctorInfoJsonObj.optString("areaid");
                            String departMentId = String.valueOf(doctorInfoJsonObj.optInt("departmentid"));
                            String desc = doctorInfoJsonObj.optString("desc");
                            String accid = doctorInfoJsonObj.optString("accid");
                            String gender = doctorInfoJsonObj.optString("sex");
                            String phoneNumber = doctorInfoJsonObj.optString("mobile");

                            String hospitalName = doctorInfoJsonObj.optString("hospitalname");
                            String hospitalname_en = doctorInfoJsonObj.optString("hospitalname_en");
                            String departmentName = doctorInfoJsonObj.optString("departmentname");
                            String departmentname_en = doctorInfoJsonObj.optString("departmentname_en");
                            String province_en = doctorInfoJsonObj.optString("province_en");
                            String city_en = doctorInfoJsonObj.optString("city_en");
                            String city = doctorInfoJsonObj.optString("city");
                            String province = doctorInfoJsonObj.optString("province");

                            String doctorid = String.valueOf(doctorInfoJsonObj.optString("doctorid"));
                            String groupid = String.valueOf(doctorInfoJsonObj.optInt("groupid"));
                            String headimg = String.valueOf(doctorInfoJsonObj.optString("headimg"));
                            String hospitalid = String.valueOf(doctorInfoJsonObj.optInt("hospitalid"));
                            String officer = String.valueOf(doctorInfoJsonObj.optString("officer"));
                            String officer_en = String.valueOf(doctorInfoJsonObj.optString("officer_en"));
                            String truename = String.valueOf(doctorInfoJsonObj.optString("truename"));
                            doctorInfo.setAreaId(areaId);
                            doctorInfo.setDepartmentId(departMentId);
                            doctorInfo.setDesc(desc);
                            doctorInfo.setAccid(accid);
                            doctorInfo.setGender(gender);
                            doctorInfo.setPhoneNumber(phoneNumber);


                            doctorInfo.setHospitalName(hospitalName);
                            doctorInfo.setHospitalname_en(hospitalname_en);
                            doctorInfo.setDepartmentName(departmentName);
                            doctorInfo.setDepartment_name_en(departmentname_en);
                            doctorInfo.setProvinceName(province);
                            doctorInfo.setProvince_en(province_en);
                            doctorInfo.setCityName(city);
                            doctorInfo.setCity_en(city_en);

                            doctorInfo.setDoctorid(doctorid);
                            doctorInfo.setGroupId(groupid);
                            doctorInfo.setAvatarUrl(headimg);
                            doctorInfo.setHospitalId(hospitalid);
                            doctorInfo.setOfficer(officer);
                            doctorInfo.setOfficer_en(officer_en);
                            doctorInfo.setTrueName(truename);
                            // Same reordering as in applyGroup: the entry whose accid equals the
                            // logged-in account is moved to index 0 and the others keep their
                            // server order.
                            if (doctorInfo.getAccid().equals(DemoCache.getAccount()) && members_list.size() > 0) {
                                members_list.add(0, doctorInfo);
                            } else {
                                members_list.add(doctorInfo);
                            }
                        }
                        groupJobBean.setMembers(members_list);

                        DoctorInfo creator_doctor_info = new DoctorInfo();
                        // A group without "creator_doctor_info" or "members" throws. That discards
                        // every group already parsed and reports 16.
                        JSONObject creatorJsonObj = groupJobJsonObj.getJSONObject("creator_doctor_info");
                        String accid = creatorJsonObj.optString("accid");
                        String areaid = creatorJsonObj.optString("areaid");
                        String departmentid = String.valueOf(creatorJsonObj.optInt("departmentid"));
                        String departmentname = creatorJsonObj.optString("departmentname");
                        String departmentname_en = creatorJsonObj.optString("departmentname_en");
                        String desc = creatorJsonObj.optString("desc");
                        String doctorid = String.valueOf(creatorJsonObj.optString("doctorid"));
                        String groupid = String.valueOf(creatorJsonObj.optInt("groupid"));
                        String headimg = String.valueOf(creatorJsonObj.optString("headimg"));
                        String hospitalname = String.valueOf(creatorJsonObj.optString("hospitalname"));
                        String hospitalname_en = creatorJsonObj.optString("hospitalname_en");
                        String officer = String.valueOf(creatorJsonObj.optString("officer"));
                        String officer_en = creatorJsonObj.optString("officer_en");
                        String truename = String.valueOf(creatorJsonObj.optString("truename"));
                        creator_doctor_info.setAccid(accid);
                        creator_doctor_info.setAreaId(areaid);
                        creator_doctor_info.setDepartmentId(departmentid);
                        creator_doctor_info.setDepartmentName(departmentname);
                        creator_doctor_info.setDepartment_name_en(departmentname_en);
                        creator_doctor_info.setDesc(desc);
                        creator_doctor_info.setDoctorid(doctorid);
                        creator_doctor_info.setGroupId(groupid);
                        creator_doctor_info.setAvatarUrl(headimg);
                        creator_doctor_info.setHospitalName(hospitalname);
                        creator_doctor_info.setHospitalname_en(hospitalname_en);
                        creator_doctor_info.setOfficer(officer);
                        creator_doctor_info.setOfficer_en(officer_en);
                        creator_doctor_info.setTrueName(truename);
                        groupJobBean.setCreatorDoctorInfo(creator_doctor_info);
                        groupJobBeens.add(groupJobBean);
                    }
                    data.putParcelableArrayList("groupBeanList", groupJobBeens);
                    msg.obj = data;
                    handler.sendMessage(msg);
                } else {
                    msg.what = 4; // 请求数据失败
                    msg.obj = mResponseJsonObj.optString("msg");
                    handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                // Parse errors here report 16 with no delay, unlike the other group calls, which
                // report 5 after 500 ms.
                handler.sendEmptyMessage(16); // 数据错误
                e.printStackTrace();
            }
        }
    }


    /**
     * 解散群组
     */
    public void dismissGroup(String creator, String roomid, Handler handler) {
        String testUrl = NetConstant.DISMISS_GROUP_JOB;
        String paramStr = addParams("creator", creator) + addParams("roomid", roomid);
        String response = HttpUtil.questDataAsString(testUrl, paramStr);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject mResponseJsonObj = new JSONObject(response);
                // Success sends what 3 and failure sends what 4 with the server's msg, both
                // delayed 500 ms. A parse error sends 5.
                if (mResponseJsonObj.getString("code").equals("0")) {
                    handler.sendEmptyMessageDelayed(3, 500); // 申请解散成功
                } else {
                    Message msg = Message.obtain();
                    msg.obj = mResponseJsonObj.getString("msg");
                    msg.what = 4; // 解散申请失败
                    handler.sendMessageDelayed(msg, 500);
                }
            } catch (JSONException e) {
                handler.sendEmptyMessageDelayed(5, 500); // 数据错误
                e.printStackTrace();
            }
        }
    }

    /**
     * 解散远程会议室
     */
    public void dissolutionRemoteRoom(String doctorid, String chatroomid, Handler handler) {
        String testUrl = NetConstant.DISSMISS_CHAT_ROOM;
        String paramStr = addParams("doctorid", doctorid) + addParams("chatroomid", chatroomid);
        String response = HttpUtil.questDataAsString(testUrl, paramStr);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject mResponseJsonObj = new JSONObject(response);
                Message msg = Message.obtain();
                // Success and failure are sent at once. Only the parse-error path (what 14) waits
                // 500 ms.
                if (mResponseJsonObj.getString("code").equals("0")) {
                    msg.what = 15;
                    handler.sendMessage(msg);
                } else {
                    msg.obj = mResponseJsonObj.optString("msg");
                    msg.what = 16;
                    handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                handler.sendEmptyMessageDelayed(14, 500); // 数据错误
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取预支付信息
     */
    public void getPrePayInfo(String taskid, String expertid, String client, String clientid, Handler handler) {
        BasicHttpParams httpParams = new BasicHttpParams();
        // Only the connect timeout is set, to 10 s. Reading the response has no limit set here.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpClient client1 = new DefaultHttpClient(httpParams);
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost post = new HttpPost(NetConstant.getPrePayInfo_URL);
        post.setHeader("version", "4.0.30");
        post.setHeader("device", "android");
        post.setHeader("client", "doctor");
        // The language header is "zh" only when the display-language lookup returns 1. Every other
        // value sends "en".
        post.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext())==1?"zh":"en");
        try {
            MultipartEntity entity = new MultipartEntity();
            StringBody sb_taskid = new StringBody(taskid, Charset.forName("UTF-8"));
            entity.addPart("taskid", sb_taskid);
            // expertid is left out of the form when empty. taskid, client and clientid are always
            // added.
            if (!TextUtils.isEmpty(expertid)) {
                StringBody sb_expertid = new StringBody(expertid, Charset.forName("UTF-8"));
                entity.addPart("expertid", sb_expertid);
            }
            StringBody sb_client = new StringBody(client, Charset.forName("UTF-8"));
            entity.addPart("client", sb_client);
            StringBody sb_clientid = new StringBody(clientid, Charset.forName("UTF-8"));
            entity.addPart("clientid", sb_clientid);

            post.setEntity(entity);
            HttpResponse res = client1.execute(post, localContext);
            // The body is read before the status check so the stream is consumed either way. It is
            // parsed only on HTTP 200.
            String str = EntityUtils.toString(res.getEntity());
            if (res.getStatusLine().getStatusCode() == 200) {
                JSONObject responseJson = new JSONObject(str);
                // A success code sends what 14 with a PayBean built from data. A server error
                // sends what 15 with its msg.
                if (responseJson.getString("code").equals("0")) {
                    JSONObject responseDataJson = responseJson.getJSONObject("data");
                    PayBean payBean = new PayBean();
                    payBean.setTotalprice(responseDataJson.optString("totalprice"));
                    payBean.setBalance(responseDataJson.optString("balance"));
                    payBean.setPayprice(responseDataJson.optString("payprice"));
                    payBean.setQrcode(responseDataJson.optString("payqrcode"));
                    Message msg = Message.obtain();
                    msg.what = 14;
                    msg.obj = payBean;
                    handler.sendMessage(msg);
                } else {
                    String msg = responseJson.optString("msg");
                    Message message = Message.obtain();
                    message.what = 15;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            } else
                handler.sendEmptyMessage(15); //请求失败

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getPayInfo(String taskid, String apitype, double apimoney, String clientid, int payfor, Handler handler) {
        try {
            String url = NetConstant.getPayInfo_URL;
            // The query string starts with "&" and values are joined as they are. apimoney prints
            // as a Java double, so 12.5 becomes "12.5" and 10 becomes "10.0".
            String paramsStr = "&client=doctor&taskid=" + taskid + "&apimoney=" + apimoney + "&clientid=" + clientid;
            // apitype is added only when non-empty. payfor is always sent.
            if (!TextUtils.isEmpty(apitype))
                paramsStr += "&apitype=" + apitype;
            paramsStr += "&payfor=" + payfor;
            String result = HttpUtil.questDataAsString(url, paramsStr);
            JSONObject payJsonObj = new JSONObject(result);
            if (payJsonObj.getString("code").equals("0")) {
                // A success code with an empty "data" sends what 12 with msg. A non-zero code
                // sends what 11.
                if (!TextUtils.isEmpty(payJsonObj.optString("data"))) {
                    // apitype picks how "data" is read. "wechatpay" needs data.result as an object
                    // with all seven signing fields. "alipay" takes data.result as a string. Any
                    // other value takes data.tid.
                    if (apitype.equals("wechatpay")) {
                        // getString on each field throws if one is missing. That reports what
                        // 0x10000 (65536) instead of 13.
                        JSONObject jsonObject = payJsonObj.getJSONObject("data").getJSONObject("result");
                        PayReq req = new PayReq();
                        req.appId = jsonObject.getString("appid");
                        req.partnerId = jsonObject.getString("partnerid");
                        req.prepayId = jsonObject.getString("prepayid");
                        req.nonceStr = jsonObject.getString("noncestr");
                        req.timeStamp = jsonObject.getString("timestamp");
                        req.packageValue = jsonObject.getString("package");
                        req.sign = jsonObject.getString("sign");
                        Message msg = Message.obtain();
                        msg.obj = req;
                        msg.what = 13;
                        handler.sendMessage(msg);
                    } else if (apitype.equals("alipay")) {
                        Message msg = Message.obtain();
                        String orderInfo = payJsonObj.getJSONObject("data").optString("result");
                        msg.obj = orderInfo;
                        msg.what = 10;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        String data = payJsonObj.optString("data");
                        JSONObject dataObj = new JSONObject(data);
                        String tid = dataObj.optString("tid");
                        msg.obj = tid;
                        msg.what = 16;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.obj = payJsonObj.get("msg");
                    msg.what = 12;
                    handler.sendMessage(msg);
                }
            } else {
                Message msg = Message.obtain();
                msg.obj = payJsonObj.get("msg");
                msg.what = 11;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            // Only JSON errors notify the handler. The catch below logs other exceptions without
            // sending a message.
            handler.sendEmptyMessage(0x10000);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getTaskPayInfo(String taskid, Handler handler) {

        String url = NetConstant.GET_TASK_PAYINFO_URL;
        String paramsStr = "&taskid=" + taskid;

        String jsonStr = HttpUtil.questDataAsString(url, paramsStr);
        JSONObject infoJson;
        try {
            infoJson = new JSONObject(jsonStr);
            // code 0 sends what 17 with the raw data string. Codes 1 and 100 send an empty 18.
            // Code 2 sends 19 with msg. Any other code, and any parse error, sends nothing.
            int code = infoJson.getInt("code");
            if (code == 0) {
                String data = infoJson.optString("data");
                Message msg = Message.obtain();
                msg.obj = data;
                msg.what = 17;
                handler.sendMessage(msg);
            } else if (code == 1 || code == 100)
                handler.sendEmptyMessage(18);
            else if (code == 2) {
                String datastr = infoJson.optString("msg");
                Message msg = Message.obtain();
                msg.obj = datastr;
                msg.what = 19;
                handler.sendMessage(msg);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Every method here makes a blocking HTTP call and reports only through Handler messages, so none
     * may run on the main thread. Each method uses its own what codes, so a handler must know which
     * call it made.
     */
	
	/**
	 * 修改会诊（多学科）
	 * @param doctorId
	 * @param chatRoomId
	 * @param name
	 * @param startDate
	 * @param endDate
	 * @param handler
	 */
	public void editRemoteInfo(String doctorId, String chatRoomId, String name, String startDate, String endDate, Handler handler){
		StringBuilder sb = new StringBuilder();
		sb.append(addParams("doctorid", doctorId));
		sb.append(addParams("chatroomid", chatRoomId));
		sb.append(addParams("name", name));
		sb.append(addParams("startdate", startDate));
		sb.append(addParams("enddate", endDate));
		String paras = sb.toString();
		// An empty reply sends nothing at all. Only a reply that fails to parse produces 14, after
		// 500 ms.
		String returnValue = HttpUtil.questDataAsString(NetConstant.EDIT_REMOTE_INFO, paras);
		if(!TextUtils.isEmpty(returnValue)){
			try {
				JSONObject jsonObject = new JSONObject(returnValue);
				Message msg = Message.obtain();
				// code is compared as the string "0". A reply without code throws here and ends up
				// as 14.
				if (jsonObject.getString("code").equals("0")) {
					// Success here is 17, while editRemoteMember reports success as 12. Both share
					// 13 for server refusal.
					msg.what = 17;
					handler.sendMessage(msg);
				} else {
					msg.obj = jsonObject.optString("msg");
					msg.what = 13;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				handler.sendEmptyMessageDelayed(14, 500);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 修改云会诊成员（多学科）
	 * @param doctorId
	 * @param chatRoomId
	 * @param addMembers
	 * @param removeMembers
	 * @param handler
	 */
	public void editRemoteMember(String doctorId, String chatRoomId, String addMembers, String removeMembers, Handler handler){
		StringBuilder sb = new StringBuilder();
		sb.append(addParams("doctorid", doctorId));
		sb.append(addParams("chatroomid", chatRoomId));
		// Empty member lists are left out entirely, so the server sees no key for them.
		if(!TextUtils.isEmpty(addMembers)){
			sb.append(addParams("addmembers", addMembers));
		}
		if(!TextUtils.isEmpty(removeMembers)){
			sb.append(addParams("removemembers", removeMembers));
		}
		String paras = sb.toString();
		String returnValue = HttpUtil.questDataAsString(NetConstant.EDIT_REMOTE_MEMBER, paras);
		if(!TextUtils.isEmpty(returnValue)){
			try {
				JSONObject jsonObject = new JSONObject(returnValue);
				Message msg = Message.obtain();
				if (jsonObject.getString("code").equals("0")) {
					msg.what = 12;
					handler.sendMessage(msg);
				} else {
					msg.obj = jsonObject.optString("msg");
					msg.what = 13;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				handler.sendEmptyMessageDelayed(14, 500);
				e.printStackTrace();
			}
		}
	}
	
	/***
	 * 创建者添加/删除讨论组成员
	 */
	public void modifyMember(String creator, String roomId, String addMembers, String deleteMembers, Handler handler){
		StringBuilder sb = new StringBuilder();
		sb.append(addParams("creator", creator));
		sb.append(addParams("roomid", roomId));
		boolean isAddMem = false;
		if(!TextUtils.isEmpty(addMembers)){
			isAddMem = true;
			sb.append(addParams("addmembers", addMembers));
		}
		if(!TextUtils.isEmpty(deleteMembers)){
			// 有删除成员时按删除处理
			isAddMem = false;
			sb.append(addParams("removemembers", deleteMembers));
		}
		String paras = sb.toString();
		String returnValue = HttpUtil.questDataAsString(NetConstant.ADD_OR_DELETE_GROUP_MEMBER, paras);
		if(!TextUtils.isEmpty(returnValue)){
			try {
				JSONObject jsonObject = new JSONObject(returnValue);
				Message msg = Message.obtain();
				if (jsonObject.getString("code").equals("0")) {
					msg.what = 1;
					// A delete list overrides an add list, so when both are sent, success reports
					// deleteMembers and not addMembers.
					msg.obj = isAddMem ? addMembers : deleteMembers;
				} else {
					msg.what = 2;
					msg.obj = jsonObject.getString("msg");
				}
				// Success and server refusal are both posted 500 ms late, like the parse-failure
				// message below.
				handler.sendMessageDelayed(msg, 500);
			} catch (JSONException e) {
				// A parse failure reports 3 for an add and 5 for a delete, using the same
				// add-or-delete choice as the success path.
				handler.sendEmptyMessageDelayed(isAddMem ? 3 : 5, 500);
				e.printStackTrace();
			}
		}
	}

	/***
	 * 添加患者信息(苏北)
	 *
	 */
	public void addSuBeiPatientInfo(String taskId, String medicalNo, String patientName, String patientSex, String patientAge,
								Handler handler) {
		HttpParams httpParam = new BasicHttpParams();
		// Only the connect phase is bounded, at 10 000 ms. No read timeout is set on this client.
		HttpConnectionParams.setConnectionTimeout(httpParam, 10000);
		HttpClient httpclient = new DefaultHttpClient(httpParam);
		HttpContext localContext = new BasicHttpContext();
		HttpPost postRequest = new HttpPost(NetConstant.addSuBeiPatientInfo_URL);
		postRequest.setHeader("version", "4.0.30");
		postRequest.setHeader("device", "android");
		postRequest.setHeader("client", "doctor");
		// This endpoint takes the login token as a header. addPatientInfo sends no token and puts
		// doctorid in the form instead.
		postRequest.setHeader("token",DemoCache.getToken());
		// Only a return value of 1 selects "zh". Every other value sends "en".
		postRequest.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
		try {
			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			mpEntity.addPart("taskId", new StringBody(taskId, Charset.forName("UTF-8")));
			mpEntity.addPart("medicalNo", new StringBody(medicalNo, Charset.forName("UTF-8")));
			if (!TextUtils.isEmpty(patientName)) {
				mpEntity.addPart("name",
						new StringBody(patientName, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(patientSex)) {
				mpEntity.addPart("sex",
						new StringBody(patientSex, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(patientAge)) {
				mpEntity.addPart("age",
						new StringBody(patientAge, Charset.forName("UTF-8")));
			}
			postRequest.setEntity(mpEntity);
			HttpResponse resp = httpclient.execute(postRequest, localContext);
			String result = EntityUtils.toString(resp.getEntity());
			// The body is read before the status is checked. A non-200 status reports 13 and never
			// parses it.
			if (resp.getStatusLine().getStatusCode() == 200) {
				JSONObject job = new JSONObject(result);
				if (job.getString("code").equals("0")) {
					Message msg = Message.obtain();
					msg.what = 4100;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.obj = job.optString("msg");
					msg.what = 4101;
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(13);
			}
		} catch (JSONException e) {
			// A message fresh from obtain() has what 0, so a parse failure reaches the handler as
			// what 0 with no obj.
			Message msg = Message.obtain();
			handler.sendMessage(msg);
		} catch (IOException e) {
			// An I/O failure is only printed, and the handler gets no message.
			e.printStackTrace();
		}

	}


	/***
	 * 添加患者信息(会诊、转诊页面)
	 * @param context
	 */
	public void addPatientInfo(final Context context, String taskId, String medicalNo, String patientName, String patientSex, String patientAge,
							   final Handler handler) {
		HttpParams httpParam = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParam, 10000);
		HttpClient httpclient = new DefaultHttpClient(httpParam);
		HttpContext localContext = new BasicHttpContext();
		HttpPost postRequest = new HttpPost(NetConstant.addPatientInfo_URL);
		postRequest.setHeader("version", "4.0.30");
		postRequest.setHeader("device", "android");
		postRequest.setHeader("client", "doctor");
		postRequest.setHeader("language", LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1 ? "zh" : "en");
		try {
			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			mpEntity.addPart("taskid", new StringBody(taskId, Charset.forName("UTF-8")));
			mpEntity.addPart("medicalno", new StringBody(medicalNo, Charset.forName("UTF-8")));
			mpEntity.addPart("doctorid",
					new StringBody(MyApplication.getInstance().accountID, Charset.forName("UTF-8")));
			if (!TextUtils.isEmpty(patientName)) {
				mpEntity.addPart("name",
						new StringBody(patientName, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(patientSex)) {
				mpEntity.addPart("sex",
						new StringBody(patientSex, Charset.forName("UTF-8")));
			}
			if (!TextUtils.isEmpty(patientAge)) {
				mpEntity.addPart("age",
						new StringBody(patientAge, Charset.forName("UTF-8")));
			}
			postRequest.setEntity(mpEntity);
			HttpResponse resp = httpclient.execute(postRequest, localContext);
			String result = EntityUtils.toString(resp.getEntity());
			if (resp.getStatusLine().getStatusCode() == 200) {
				JSONObject job = new JSONObject(result);
				if (job.getString("code").equals("0")) {
					Message msg = Message.obtain();
					msg.what = 4100;
					handler.sendMessage(msg);
				} else if(job.getString("code").equals("8801")){
					Message msg = Message.obtain();
					msg.what = 4102;
					handler.sendMessage(msg);
				}else if(job.getString("code").equals("8802")){
					// 此分支的异常只打印，不走统一异常处理
					try {
						Message msg = Message.obtain();
						msg.what = 4103;
						// getString throws if "msg" is missing. The local catch only prints it, so
						// the handler then gets no message at all.
						msg.obj = job.getString("msg");
						handler.sendMessage(msg);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					Message msg = Message.obtain();
					msg.obj = job.optString("msg");
					msg.what = 4101;
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(13);
			}
		} catch (Exception e) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HttpExceptionUtil.retrofitException(e, context, new HttpExceptionUtil.IReconnect() {
						// Both reconnect choices are empty, so the dialog's buttons only close it.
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


	/***
	 * 添加患者信息（转诊页面）
	 * @param context
	 */
	public void addPatientInfoForWeb(final Context context, String taskId, String medicalNo, String patientName, String patientSex, String patientAge,
									 final Handler handler){
		try{
			// The query starts with '&', and only non-empty values are appended. Values go in
			// exactly as given.
			String paras = "&doctorid="
					+ MyApplication.getInstance().accountID;
			if (!TextUtils.isEmpty(taskId)) {
				paras += "&taskid=" + taskId;
			}
			if (!TextUtils.isEmpty(medicalNo)) {
				paras += "&medicalno=" + medicalNo;
			}
			if (!TextUtils.isEmpty(patientName)) {
				paras += "&name=" + patientName;
			}
			if (!TextUtils.isEmpty(patientSex)) {
				paras += "&sex=" + patientSex;
			}
			if (!TextUtils.isEmpty(patientAge)) {
				paras += "&age=" + patientAge;
			}
			String returnData= HttpUtil.questDataAsString(NetConstant.ADD_PATIENT_INFO_FOR_TRANSFER, paras);
			// An empty or null reply throws here and goes to the shared exception handler below.
			JSONObject job = new JSONObject(returnData);
			if (job.getString("code").equals("0")) {
				Message msg = Message.obtain();
				msg.what = 4100;
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.obj = job.optString("msg");
				msg.what = 4101;
				handler.sendMessage(msg);
			}
		}catch (Exception e) {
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
					});
				}
			});
		}

	}

	/***
	 * 查询苏北患者信息是否存在
	 */
	public void checkSuBeiCaseInfoIsExist(String caseNo, String hospitalId,
									  final Handler handler) {
		try {
			String params = "&medicalNo=" + caseNo+ "&hospitalId=" + hospitalId ;
			String returnData = HttpUtil.questDataAsString_subei(NetConstant.getSuBeiPatientMedicalInfo_url, params);
			Log.d("NetTool", "returnData=checkSuBeiCaseInfoIsExist"+returnData);
			JSONObject job = new JSONObject(returnData);
			if (job.getString("code").equals("0")) {
				// A missing data key gives an empty string, which reports 4099 (not found). 4097
				// carries the record and 4098 is a server refusal.
				if(!TextUtils.isEmpty(job.optString("data"))){
					SuBeiCaseInfo caseInfo = null;
					JSONObject data = job.getJSONObject("data");
					caseInfo = new SuBeiCaseInfo();
					caseInfo.setHospitalId(data.optString("hospitalId"));
					caseInfo.setMedicalNO(data.optString("medicalNO"));
					caseInfo.setName(data.optString("name"));
					caseInfo.setSex(data.optString("sex"));
					caseInfo.setAge(data.optString("age"));
					caseInfo.setMobile(data.optString("mobile"));
					caseInfo.setIdcard(data.optString("idCardNo"));
					Message msg = Message.obtain();
					msg.obj = caseInfo;
					msg.what = 4097;
					handler.sendMessage(msg);
				}else{//data为空说明不存在
					handler.sendEmptyMessage(4099);
				}
			} else {
				Message msg = Message.obtain();
				msg.obj = job.optString("msg");
				msg.what = 4098;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 查询病例信息是否存在
	 * @param context
	 */
	public void checkCaseInfoIsExist(final Context context, String caseNo, String hospitalId,
									  final Handler handler) {
		try {
			String params = "&medicalno=" + caseNo+ "&hospitalid=" + hospitalId ;
			String returnData = HttpUtil.questDataAsString(NetConstant.getPatientMedicalInfo_url, params);
			JSONObject job = new JSONObject(returnData);
			if (job.getString("code").equals("0")) {
				if(!TextUtils.isEmpty(job.optString("data"))){
					CaseInfo caseInfo = null;
					JSONObject data = job.getJSONObject("data");
					caseInfo = new CaseInfo();
					// addtime and bindtime arrive in seconds and are scaled to milliseconds before
					// formatting, e.g. 1 700 000 000 s becomes 1 700 000 000 000 ms.
					caseInfo.setAddtime(StringUtil.getInstance().getListTimeStringByMyfromat(data.optLong("addtime") * 1000));//登记时间
					caseInfo.setBindtime(StringUtil
							.getInstance().getListTimeStringByMyfromat(data.optLong("bindtime") * 1000));
					caseInfo.setBirthday(data.optString("birthday"));
					caseInfo.setHospitalid(data.optString("hospitalid"));
					caseInfo.setHospitalname(data.optString("hospitalname"));
					caseInfo.setMedicalid(data.optString("medicalid"));
					caseInfo.setMedicalno(data.optString("medicalno"));
					caseInfo.setName(data.optString("name"));
					caseInfo.setPatientid(data.optString("patientid"));
					caseInfo.setSex(data.optString("sex"));
					caseInfo.setAge(data.optString("age"));
					Message msg = Message.obtain();
					msg.obj = caseInfo;
					msg.what = 4097;
					handler.sendMessage(msg);
				}else{//data为空说明不存在
					handler.sendEmptyMessage(4099);
				}
			} else {
				Message msg = Message.obtain();
				msg.obj = job.optString("msg");
				msg.what = 4098;
				handler.sendMessage(msg);
			}
		}catch (Exception e) {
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
					});
				}
			});
		}
	}

	/***
	 * 创建转诊任务,分院
	 * @param direction
	 * @param remoteHospital
	 * @param remoteDepartment
	 * @param remoteDoctor
	 * @param taskId
	 * @param medicalNo
	 * @param name
	 * @param sex
	 * @param age
	 * @param editType
	 *            0 对应消息12/13，1 对应消息15/16
	 */
	public void createTaskNew(String direction, String remoteHospital,
							  String remoteDepartment, String remoteDoctor, String origin,
							  String taskId, String medicalNo, String name, String sex, String age, int editType,
							  Handler handler) {
		try {
			// Every field is always sent. Concatenating a null argument puts the text "null" in
			// the query.
			String params = "doctorid=" + MyApplication.getInstance().accountID + "&direction=" + direction
					+ "&rhospital=" + remoteHospital + "&rdepartment="
					+ remoteDepartment + "&rdoctor=" + remoteDoctor + "&origin=" + origin + "&taskid="
					+ taskId + "&medicalno=" + medicalNo + "&name=" + name
					+ "&sex=" + sex + "&age=" + age;
			String returnData = HttpUtil
					.questDataAsString(NetConstant.createTransferTask_URL, params);
			JSONObject job = new JSONObject(returnData);
			if (job.getString("code").equals("0")) {
				JSONObject data = job.getJSONObject("data");
				Task task = new Task();
				// Every task built here is type 5 and marked editable.
				task.setTasktype(5);
				task.setTaskid(data.optString("taskid"));
				task.setTrans_url(data.optString("trans_url"));
				task.setEdit(true);
				Message msg = Message.obtain();
				// An editType other than 0 or 1 leaves what at 0, for success as well as failure.
				if (editType == 0) {
					msg.what = 12;
				} else if (editType == 1) {
					msg.what = 15;
				}
				msg.obj = task;
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				if (editType == 0) {
					msg.what = 13;
				} else if (editType == 1) {
					msg.what = 16;
				}
				msg.obj = job.optString("msg");
				handler.sendMessage(msg);
			}

		} catch (JSONException e) {
			// A parse failure sends what 0 with no obj, which is the same what as an unrecognised
			// editType.
			Message msg = Message.obtain();
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/***
	 * 删除任务待操作的数据
	 * @param taskId
	 * @param doctorId
	 * @param dataid
	 * @param type
	 * @param handler
	 */
	public void deleteTaskData(String taskId, String doctorId, String dataid, String type,
							   Handler handler) {
		try {
			String params = "taskid=" + taskId + "&doctorid=" + doctorId + "&dataid=" + dataid +"&type=" + type;
			String returnData = HttpUtil
					.questDataAsString(NetConstant.deleteTaskData_URL, params);
			JSONObject job = new JSONObject(returnData);
			if (job.getString("code").equals("0")) {
				Message msg = Message.obtain();
				msg.what = 77;
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = 78;
				msg.obj = job.optString("msg");
				handler.sendMessage(msg);
			}

		} catch (JSONException e) {
			Message msg = Message.obtain();
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/***
	 * 获取聊天记录
	 */
	public void  getChatLogList(String tid, int start, Handler handler) {
		try {
			String paras = "&tid=" + tid + "&start=" + start;
			Log.d("NetTool", "getChatLogList="+NetConstant.getChatLogList_URL + paras);
			String returnData = HttpUtil.questDataAsString(NetConstant.getChatLogList_URL, paras);
			JSONObject job = new JSONObject(returnData);
			if (job.getString("code").equals("0")) {
				List<MyIMMessage> messages = new ArrayList<>();
				if(start==0){
					// ImageViewList is static and shared, and only a first load (start 0) empties
					// it. Later pages keep adding to what is already there.
					StatusPicurls.ImageViewList.clear();//从头加载时清空图片集合
				}
				if(!TextUtils.isEmpty(job.optString("data"))){
					JSONArray data = job.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						MsgBean msgBean = new MsgBean();
						JSONObject jsonObject = (JSONObject) data.get(i);
						msgBean.setBody(jsonObject.optString("body"));
						msgBean.setCreattime(jsonObject.optLong("creattime"));
						msgBean.setFrom(jsonObject.optString("from"));
						msgBean.setLogid(jsonObject.optString("logid"));
						msgBean.setMedia_url(jsonObject.optString("media_url"));
						msgBean.setMsgid(jsonObject.optString("msgid"));
						msgBean.setSendtime(jsonObject.optLong("sendtime"));
						msgBean.setTid(jsonObject.optString("tid"));
						msgBean.setType(jsonObject.optInt("type"));
						msgBean.setExt(jsonObject.optString("ext"));
						// 数据填充进消息中
						MyIMMessage message = new MyIMMessage(msgBean);
						messages.add(message);
						// This is the body field, not ext. It is parsed as JSON only so a type-1
						// message can yield its image url.
						String ext = jsonObject.optString("body");
						JSONObject object = null;
						try {
							object = new JSONObject(ext);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Only type 1 entries add to the image list.
						if (jsonObject.optInt("type") == 1 && object != null) {
							String url = object.optString("url");
							if (!TextUtils.isEmpty(url)) {
								// 将接收到的图片地址添加到集合
								StatusPicurls.ImageViewList.add(0, url);
							}
						}
					}
				}
				Message msg = Message.obtain();
				// Success is reported as 1 even when data is empty, with an empty list.
				msg.what = 1;
				msg.obj = messages;
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.obj = job.optString("msg");
				msg.what = 4102;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取苏北聊天记录
	 */
	public void  getsubeiChatLogList(String tid, int page, Handler handler) {
		try {
			// The page size is fixed at 20.
			String paras = "&tid=" + tid + "&page=" + page+"&size="+20;
			Log.d("NetTool", "getChatLogList="+NetConstant.getChatLogList_URL_subei + paras);
			String returnData = HttpUtil.questDataAsString_subei(NetConstant.getChatLogList_URL_subei, paras);
			JSONObject job = new JSONObject(returnData);
			if (job.getString("code").equals("0")) {
				List<MyIMMessage> messages = new ArrayList<>();
				if(page==1){
					// Pages here are 1-based, so page 1 plays the role that start 0 plays in
					// getChatLogList and clears the shared image list.
					StatusPicurls.ImageViewList.clear();//从第一页加载时清空图片集合
				}
				if(!TextUtils.isEmpty(job.optString("data"))){
					// The paged reply nests its messages under data.list instead of data.
					JSONObject data = job.optJSONObject("data");
					JSONArray list = data.optJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						MsgBean msgBean = new MsgBean();
						JSONObject jsonObject = (JSONObject) list.get(i);
						msgBean.setBody(jsonObject.optString("body"));
						msgBean.setCreattime(jsonObject.optLong("creattime"));
						msgBean.setFrom(jsonObject.optString("from"));
						msgBean.setLogid(jsonObject.optString("logid"));
						msgBean.setMedia_url(jsonObject.optString("media_url"));
						msgBean.setMsgid(jsonObject.optString("msgid"));
						msgBean.setSendtime(jsonObject.optLong("sendtime"));
						msgBean.setTid(jsonObject.optString("tid"));
						msgBean.setType(jsonObject.optInt("type"));
						msgBean.setExt(jsonObject.optString("ext"));
						// 数据填充进消息中
						MyIMMessage message = new MyIMMessage(msgBean);
						messages.add(message);
						String ext = jsonObject.optString("body");
						JSONObject object = null;
						try {
							object = new JSONObject(ext);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsonObject.optInt("type") == 1 && object != null) {
							String url = object.optString("url");
							if (!TextUtils.isEmpty(url)) {
								// 将接收到的图片地址添加到集合
								StatusPicurls.ImageViewList.add(0, url);
							}
						}
					}
				}
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = messages;
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.obj = job.optString("msg");
				msg.what = 4102;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * 发布任务（南京版本）
     */
    public  void obtainNanJingpublishTask(PublishTask task, Handler handler){
        // client.execute blocks until the server answers, and Android forbids network access on
        // the main thread, so this must be called from a worker thread. Results come back only
        // through the handler.
        BasicHttpParams httpParameters = new BasicHttpParams();
        // This limits only establishing the connection, to 10 000 ms; no read timeout is set here.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpClient client = new DefaultHttpClient(httpParameters);
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(NetConstant.NanJing_PUBLISHTASK_URL);
        httpPost.setHeader("version","4.0.30");
        httpPost.setHeader("device","android");
        httpPost.setHeader("client","doctor");
        int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
        // This value is overwritten in both branches below. Language 1 is Chinese, and every other
        // value sends "en".
        String languageStr = "zh";
        if(language==1){
            languageStr = "zh";
        }else {
            languageStr = "en";
        }
        httpPost.setHeader("language",languageStr);
        try {
            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            // Null or empty fields are left out of the form rather than sent empty. The creator
            // goes out as doctorid and the expert as expertid.
            if(!TextUtils.isEmpty(task.getTasktype()))
                reqEntity.addPart("tasktype", new StringBody(task.getTasktype(), Charset.forName("UTF-8")));//任务类型
            if(!TextUtils.isEmpty(task.getCreator()))
                reqEntity.addPart("doctorid", new StringBody(task.getCreator(), Charset.forName("UTF-8")));//创建者
            if(!TextUtils.isEmpty(task.getDoctors()))
                reqEntity.addPart("doctors", new StringBody(task.getDoctors(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getExpert()))
                reqEntity.addPart("expertid", new StringBody(task.getExpert(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getAppeal()))
                reqEntity.addPart("appeal", new StringBody(task.getAppeal(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getTaskid()))
                reqEntity.addPart("taskid", new StringBody(task.getTaskid(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getWorkroom()))
                reqEntity.addPart("workroom", new StringBody(task.getWorkroom(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getMedicalno()))
                reqEntity.addPart("medicalno", new StringBody(task.getMedicalno(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getName()))
                reqEntity.addPart("name", new StringBody(task.getName(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getSex()))
                reqEntity.addPart("sex", new StringBody(task.getSex(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getAge()))
                reqEntity.addPart("age", new StringBody(task.getAge(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getMedicalid()))
                reqEntity.addPart("medicalid",new StringBody(task.getMedicalid(),Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getSelfopinion()))
                reqEntity.addPart("selfopinion",new StringBody(task.getSelfopinion(),Charset.forName("UTF-8")));
            // carNumber is the only field this variant adds. The other variant sends
            // consultationType instead, to a different URL.
            if(!TextUtils.isEmpty(task.getCarNumber()))
                reqEntity.addPart("carNumber",new StringBody(task.getCarNumber(),Charset.forName("UTF-8")));
            httpPost.setEntity(reqEntity);
            HttpResponse response = client.execute(httpPost,
                    localContext);
            // The body is read before the status is checked, so it is consumed whatever the
            // status.
            String sResponse = EntityUtils.toString(response.getEntity());
            // Any status other than 200 sends what 13 with a null obj, so the handler cannot rely
            // on a message text.
            if(response.getStatusLine().getStatusCode()==200){
                JSONObject object = new JSONObject(sResponse);
                // A missing "code" throws JSONException and falls to the catch below.
                if(object.getString("code").equals("0")){
                    JSONObject resultObj = object.getJSONObject("data");
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    // Keys missing from data come through as empty strings via optString.
                    bundle.putString("taskid",resultObj.optString("taskid"));
                    bundle.putString("tid",resultObj.optString("tid"));
                    // expertid is echoed from the request, not taken from the response.
                    bundle.putString("expertid",task.getExpert());
                    msg.setData(bundle);
                    // what 12 means the task was published; what 13 means it was refused, with the
                    // server msg in obj.
                    msg.what = 12;
                    handler.sendMessage(msg);
                }else {
                    Message msg = Message.obtain();
                    msg.what = 13;
                    msg.obj = object.optString("msg");
                    handler.sendMessage(msg);
                }
            }else {
                handler.sendEmptyMessage(13);
            }
        } catch (JSONException e) {
            // A body that is not JSON, or that lacks "code" or "data", ends up here and sends a
            // bare message with what 0 and no data. An IOException sends nothing, so the caller
            // gets no reply at all.
            Message msg =Message.obtain();
            handler.sendMessage(msg);
        } catch (IOException e) {
            // writing error to Log
            e.printStackTrace();

        }
    }

    /**
     * Same headers, fields and handler replies as the Nanjing variant, but posted to
     * PUBLISHTASK_URL with consultationType in place of carNumber. It must also run off the main
     * thread.
     */
    public void obtainpublishTask(PublishTask task, Handler handler){
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpClient client = new DefaultHttpClient(httpParameters);
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(NetConstant.PUBLISHTASK_URL);
        httpPost.setHeader("version","4.0.30");
        httpPost.setHeader("device","android");
        httpPost.setHeader("client","doctor");
        int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
        String languageStr = "zh";
        if(language==1){
            languageStr = "zh";
        }else {
            languageStr = "en";
        }
        httpPost.setHeader("language",languageStr);
        try {
            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            if(!TextUtils.isEmpty(task.getTasktype()))
                reqEntity.addPart("tasktype", new StringBody(task.getTasktype(), Charset.forName("UTF-8")));//任务类型
            if(!TextUtils.isEmpty(task.getCreator()))
                reqEntity.addPart("doctorid", new StringBody(task.getCreator(), Charset.forName("UTF-8")));//创建者
            if(!TextUtils.isEmpty(task.getDoctors()))
                reqEntity.addPart("doctors", new StringBody(task.getDoctors(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getExpert()))
                reqEntity.addPart("expertid", new StringBody(task.getExpert(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getAppeal()))
                reqEntity.addPart("appeal", new StringBody(task.getAppeal(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getTaskid()))
                reqEntity.addPart("taskid", new StringBody(task.getTaskid(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getWorkroom()))
                reqEntity.addPart("workroom", new StringBody(task.getWorkroom(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getMedicalno()))
                reqEntity.addPart("medicalno", new StringBody(task.getMedicalno(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getName()))
                reqEntity.addPart("name", new StringBody(task.getName(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getSex()))
                reqEntity.addPart("sex", new StringBody(task.getSex(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getAge()))
                reqEntity.addPart("age", new StringBody(task.getAge(), Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getMedicalid()))
                reqEntity.addPart("medicalid",new StringBody(task.getMedicalid(),Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getSelfopinion()))
                reqEntity.addPart("selfopinion",new StringBody(task.getSelfopinion(),Charset.forName("UTF-8")));
            if(!TextUtils.isEmpty(task.getConsultationType()))
                reqEntity.addPart("consultationType",new StringBody(task.getConsultationType(),Charset.forName("UTF-8")));
            httpPost.setEntity(reqEntity);
            HttpResponse response = client.execute(httpPost,
                    localContext);
            String sResponse = EntityUtils.toString(response.getEntity());
            // Any status other than 200 sends what 13 with a null obj.
            if(response.getStatusLine().getStatusCode()==200){
                JSONObject object = new JSONObject(sResponse);
                if(object.getString("code").equals("0")){
                    JSONObject resultObj = object.getJSONObject("data");
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("taskid",resultObj.optString("taskid"));
                    bundle.putString("tid",resultObj.optString("tid"));
                    bundle.putString("expertid",task.getExpert());
                    msg.setData(bundle);
                    msg.what = 12;
                    handler.sendMessage(msg);
                }else {
                    Message msg = Message.obtain();
                    msg.what = 13;
                    msg.obj = object.optString("msg");
                    handler.sendMessage(msg);
                }
            }else {
                handler.sendEmptyMessage(13);
            }
        } catch (JSONException e) {
            // Parse failures send a bare message with what 0; an IOException sends nothing.
            Message msg =Message.obtain();
            handler.sendMessage(msg);
        } catch (IOException e) {
            // writing error to Log
            e.printStackTrace();

        }
    }


	/**
     * 读取任务临时数据
     */
    public void getChatActivityTempData(String taskId ,final Handler handler){

        // Results reach the caller only through the handler: what 2 on success, what 3 when the
        // server returns a non-zero code.
        try {
        	String reqData = "&taskid=" + taskId + "&doctorid="
                    + MyApplication.getInstance().accountID;
            String responseStr = HttpUtil.questDataAsString(NetConstant.getTaskTempData_url,reqData);
            JSONObject jsonRoot = new JSONObject(responseStr);
            if (jsonRoot.getString("code").equals("0")) {

                //当前显示语言，1为中文
                int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
                ImproveTaskDocumentBean taskDocumentBean = new ImproveTaskDocumentBean();
                JSONObject taskObj = jsonRoot.getJSONObject("data");
                taskDocumentBean.setIsDiagnosis(taskObj.optString("isDiagnosis"));
                taskDocumentBean.setTaskid(taskId);
                taskDocumentBean.setTaskstatus(taskObj.optString("status"));
                taskDocumentBean.setHospitalMode(taskObj.optInt("hospitalMode"));//设置医院类型
                taskDocumentBean.setRemoteImagingMode(taskObj.optInt("remoteImagingMode"));//远程影像
                taskDocumentBean.setOpinionsSet(taskObj.optInt("opinionsSet"));//多学科意见修改
                int tasktype =  taskObj.optInt("tasktype");
                taskDocumentBean.setTasktype(String.valueOf(tasktype));
                // Any other task type leaves clinicLevel unset. These labels are Chinese whatever
                // the display language.
                if (tasktype ==1)
                    taskDocumentBean.setClinicLevel("院内会诊");
                else if (tasktype ==2)
                    taskDocumentBean.setClinicLevel("协同会诊");
                else if (tasktype ==3)
                    taskDocumentBean.setClinicLevel("专家会诊");
                else if (tasktype ==4)
                    taskDocumentBean.setClinicLevel("专家工作组");
                //增加国际化的groupname
                String groupname = "";
                // Language 1 means Chinese and uses the base field. Any other language takes the
                // _en field and falls back to the base field when it is empty. Hospital, expert
                // hospital and department names follow the same rule.
                if (language ==1)
                    groupname = taskObj.optString("groupname");
                else {//其余都走英文
                    groupname = taskObj.optString("groupname_en");
                    if (TextUtils.isEmpty(groupname))
                        groupname = taskObj.optString("groupname");
                }
                taskDocumentBean.setGroupname(groupname);//设置组名
                taskDocumentBean.setPatientName(taskObj.optString("name"));
                // optString returns the array's JSON text, so this string only tests whether
                // appeal is present. An empty array still yields "[]", which is why the length is
                // checked again after getJSONArray. If the server sends appeal as a plain
                // non-empty string, getJSONArray throws and no message reaches the handler.
                String jsonStr = taskObj.optString("appeal");
                taskDocumentBean.setSelfopinion(taskObj.optInt("selfopinion"));
                String jsonStr2 = taskObj.optString("conclusion");
                String jsonStr3 = taskObj.optString("expertopinion");
                String jsonStr4 = taskObj.optString("doctors");
                String jsonStr5 = taskObj.optString("roominfo");
                taskDocumentBean.setPortraittype(taskObj.optString("portraittype"));
                taskDocumentBean.setChecktype(taskObj.optString("checktype"));
                String hospit = "";
                if (language ==1)
                    hospit = taskObj.optString("hospitalname");
                else {//其余都走英文
                    hospit = taskObj.optString("hospitalname_en");
                    if (TextUtils.isEmpty(hospit))
                        hospit = taskObj.optString("hospitalname");
                }
                taskDocumentBean.setHospital(hospit);//设置医院名字

                String expertHospitalName = "";
                if (language ==1)
                    expertHospitalName = taskObj.optString("expertHospitalidName");
                else {
                    expertHospitalName = taskObj.optString("expertHospitalidName_en");
                    if (TextUtils.isEmpty(expertHospitalName))
                        expertHospitalName = taskObj.optString("expertHospitalidName");
                }
                taskDocumentBean.setExpertHospitalidName(expertHospitalName);//专家所在医院的名字
                taskDocumentBean.setExpertHospitalid(taskObj.optString("expertHospitalid"));//专家医院的id
                int autodata =  taskObj.optInt("autodata");
                // Only 1 counts as true, and a missing field reads as 0.
                taskDocumentBean.setAutodata(autodata == 1?true:false);
                taskDocumentBean.setUploadingdata(taskObj.optString("uploadingdata"));
                taskDocumentBean.setAcquisitionStatus(taskObj.optString("acquisitionStatus"));
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONArray appealArray =taskObj.getJSONArray("appeal");
                    // Only the first entry is used; later entries are ignored.
                    if (appealArray.length()>0){
                        JSONObject appealObj = (JSONObject) appealArray.get(0);
                        String text = appealObj.optString("text");
                        taskDocumentBean.setHospitalid(appealObj.optString("hospitalid"));//主诉的医院id
                        taskDocumentBean.setAppeal(text);
                    }
                }
                if (!TextUtils.isEmpty(jsonStr2)) {
                    JSONArray conclusionArray = taskObj.getJSONArray("conclusion");
                    if (conclusionArray.length()>0){
                        JSONObject appealObj = (JSONObject) conclusionArray.get(0);
                        String text = appealObj.optString("text");
                        taskDocumentBean.setConclusion(text);
                    }

                }
                String expertFaceJSON = "";
                if (!TextUtils.isEmpty(jsonStr3)) {
                    JSONArray expertOpinionJson = taskObj.getJSONArray("expertopinion");
                    if (expertOpinionJson.length()>0){
                        JSONObject expertOpinionobj = (JSONObject) expertOpinionJson.get(0);
                        // faceinfo is read as text. When the server sends an object, optString
                        // gives its JSON text, which is parsed again below.
                        expertFaceJSON = expertOpinionobj.optString("faceinfo");
                        String expertopinion = expertOpinionobj.optString("text");
                        String dataId = expertOpinionobj.optString("dataid");
                        // addtime arrives in seconds and is turned into milliseconds, so
                        // 1700000000 becomes "1700000000000". A missing addtime reads as 0, so the
                        // formatted time is the epoch.
                        String addtime = expertOpinionobj.optLong("addtime")*1000+"";
                        JSONObject doctorobj = expertOpinionobj.optJSONObject("doctor");//专家信息
                        if(doctorobj!=null){
                            DoctorInfo doctorBean = new DoctorInfo();
                            doctorBean.setTrueName(doctorobj.optString("truename"));
                            doctorBean.setDoctorid(doctorobj.optString("doctorid"));
                            taskDocumentBean.setExpertopinionDoctorBean(doctorBean);
                        }
                        taskDocumentBean.setExpertopinion(expertopinion);
                        taskDocumentBean.setExpertopinionDataid(dataId);//专家意见的流水号
                        taskDocumentBean.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(Long.parseLong(addtime)));
                        taskDocumentBean.setSignature(expertOpinionobj.optString("signature"));//签名图片
                    }

                }

                if (!TextUtils.isEmpty(expertFaceJSON)){
                    List<FaceInfo> faceInfos = new ArrayList<>();
                    // Throws JSONException if faceinfo is non-empty but not a JSON object. Only
                    // one FaceInfo is ever added to the list.
                    JSONObject faceinfoObj2 = new JSONObject(expertFaceJSON);
                    FaceInfo faceInfo = new FaceInfo();
                    faceInfo.setId(faceinfoObj2.optString("id"));
                    faceInfo.setOrderid(faceinfoObj2.optString("orderid"));
                    faceInfo.setTaskid(faceinfoObj2.optString("taskid"));
                    faceInfo.setExpertid(faceinfoObj2.optString("expertid"));
                    faceInfo.setMedicalid(faceinfoObj2.optString("medicalid"));
                    faceInfo.setAddress(faceinfoObj2.optString("address"));
                    faceInfo.setFaceprice(faceinfoObj2.optString("faceprice"));
                    faceInfo.setFacetime(faceinfoObj2.optString("facetime"));
                    faceInfo.setIspay(faceinfoObj2.optString("ispay"));
                    faceInfo.setPaytime(faceinfoObj2.optString("paytime"));
                    faceInfo.setMoneystatus(faceinfoObj2.optString("moneystatus"));
                    faceInfo.setAddtime(faceinfoObj2.optString("addtime"));
                    faceInfo.setFaceqrcode(faceinfoObj2.optString("faceqrcode"));
                    faceInfo.setStatus(faceinfoObj2.optString("status"));
                    faceInfos.add(faceInfo);
                    taskDocumentBean.setFaceInfo(faceInfos);
                }

                if (!TextUtils.isEmpty(jsonStr4)) {
                    List<DoctorInfo> outClinicDoctorList = new ArrayList<>();//role为1、2以外的医生
                    List<DoctorInfo> clinicDoctorList = new ArrayList<>();//role为1或2的医生
                    JSONArray doctorsJson = taskObj.getJSONArray("doctors");
                    for (int i = 0; i < doctorsJson.length(); i++) {
                        DoctorInfo doctorBean = new DoctorInfo();
                        JSONObject doctorObj = (JSONObject) doctorsJson.get(i);

                        String id = doctorObj.optString("doctorid");
                        // The current account's own entry sets the task's role and intentid. If it
                        // appears more than once, the last entry wins.
                        if (id.equals(MyApplication.getInstance().accountID)) {
                            taskDocumentBean.setRole(doctorObj.optInt("role"));
                            taskDocumentBean.setIntentid(doctorObj.optString("intentid"));
                        }
                        String accid = doctorObj.optString("accid");
                        String name = doctorObj.optString("name");
                        String gouId = doctorObj.optString("groupid");
                        String trueName = doctorObj.optString("truename");
                        doctorBean.setAccid(accid);
                        doctorBean.setHospitalName(name);
                        doctorBean.setGroupId(gouId);
                        doctorBean.setDoctorid(id);
                        doctorBean.setTrueName(trueName);
                        String departmentName = "";
                        if (language == 1)
                            departmentName = doctorObj.optString("departmentname");
                        else {
                            departmentName = doctorObj.optString("departmentname_en");
                            if (TextUtils.isEmpty(departmentName))
                                departmentName = doctorObj.optString("departmentname");
                        }
                        doctorBean.setDepartmentName(departmentName);//科室名字
                        doctorBean.setAvatarUrl(doctorObj.optString("headimg"));
                        String intentids = doctorObj.optString("intentid");
                        if (!TextUtils.isEmpty(intentids)) {
                            String[] s_intent;
                            List<Integer> intentList = new ArrayList<>();
                            // A value longer than one character goes through split. For example,
                            // "1,4" makes this doctor both summary and inspection doctor, with
                            // effect [1, 4]. A multi-digit single value such as "12" also works,
                            // because split yields one element. Each piece must be a bare integer,
                            // so "1, 4" throws NumberFormatException. Codes outside 1 to 4 are
                            // skipped and not added to the effect list.
                            if (intentids.length() > 1) {
                                s_intent = intentids.split(",");//"1,2"
                                for (String s : s_intent) {
                                    int intent = Integer.valueOf(s);
                                    switch (intent) {
                                        case 1:
                                            // When several doctors carry the same intent, the last
                                            // one in the array wins.
                                            taskDocumentBean.setSummaryDoctor(trueName);
                                            taskDocumentBean.setSummaryDoctorId(id);
                                            intentList.add(1);
                                            break;
                                        case 2:
                                            taskDocumentBean.setImageDoctor(trueName);
                                            taskDocumentBean.setImageDoctorId(id);
                                            intentList.add(2);
                                            break;
                                        case 3:
                                            intentList.add(3);
                                            break;
                                        case 4:
                                            taskDocumentBean.setInspectionDoctor(trueName);
                                            taskDocumentBean.setInspectionDoctorId(id);
                                            intentList.add(4);
                                            break;
                                    }
                                }
                            } else {
                                int intent = Integer.valueOf(intentids);
                                switch (intent) {
                                    case 1:
                                        taskDocumentBean.setSummaryDoctor(trueName);
                                        taskDocumentBean.setSummaryDoctorId(id);
                                        intentList.add(1);
                                        break;
                                    case 2:
                                        taskDocumentBean.setImageDoctor(trueName);
                                        taskDocumentBean.setImageDoctorId(id);
                                        intentList.add(2);
                                        break;
                                    case 3:
                                        intentList.add(3);
                                        break;
                                    case 4:
                                        taskDocumentBean.setInspectionDoctor(trueName);
                                        taskDocumentBean.setInspectionDoctorId(id);
                                        intentList.add(4);
                                        break;
                                }
                            }
                            // Effect is set only when intentid is non-empty; otherwise the
                            // DoctorInfo keeps its default.
                            doctorBean.setEffect(intentList);
                        }

                        // A missing role reads as 0 and lands in the out-of-clinic list. Role 3 is
                        // recorded as the expert and is also listed with the out-of-clinic
                        // doctors.
                        int role = doctorObj.optInt("role");
                        doctorBean.setRole(role + "");
                        if (role == 3){
                            taskDocumentBean.setExpertId(doctorObj.optString("doctorid"));
                        }
                        // With more than one role-1 doctor, the last one's department becomes the
                        // task department.
                        if (role == 1) {
                            clinicDoctorList.add(doctorBean);
                            String departmentid =  doctorObj.optString("departmentid");
                            taskDocumentBean.setTaskDepartmentid(departmentid);//创建会诊任务的医生的科室
                        } else if (role == 2) {
                            clinicDoctorList.add(doctorBean);
                        } else {
                            outClinicDoctorList.add(doctorBean);
                        }
                    }
                    taskDocumentBean.setClinicExpert(outClinicDoctorList);
                    taskDocumentBean.setClinicDoctor(clinicDoctorList);//设置会诊医生
                }

                //解析组信息(专家工作组)
                if (!TextUtils.isEmpty(jsonStr5)) {
                    // roominfo is read with optString, so a JSON object arrives as its text and is
                    // parsed again here. Only name and creator are kept.
                    JSONObject groupObj = new JSONObject(jsonStr5);
                    GroupJobBean groupBean = new GroupJobBean();
                    groupBean.setGroupName(groupObj.optString("name"));
                    DoctorInfo doctorInfo = new DoctorInfo();
                    doctorInfo.setDoctorid(groupObj.optString("creator"));
                    groupBean.setCreatorDoctorInfo(doctorInfo);
                    taskDocumentBean.setGroupbean(groupBean);
                }

                // what 2 carries the filled bean in obj. what 3 carries the server msg in obj and
                // the code in the bundle.
                Message msg = Message.obtain();
                msg.obj = taskDocumentBean;
                msg.what = 2;
                handler.sendMessage(msg);

            }else {
                Bundle bd =new Bundle();
                // A missing or non-numeric code gives errcode 0.
                bd.putInt("errcode",jsonRoot.optInt("code"));
                Message msg = Message.obtain();
                String message = jsonRoot.optString("msg");
                msg.what = 3;
                msg.obj =message;
                msg.setData(bd);
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            // Only JSONException is caught, and no message is sent, so the handler gets neither
            // what 2 nor what 3. A NumberFormatException from the intentid parsing or a
            // ClassCastException from the array casts is unchecked and leaves the method.
            e.printStackTrace();
        }
    }

    /**
     * 网络通信工具类
     */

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

    /**
     * Each call builds its own client and request, so no connection state is kept between calls. Every
     * method blocks on network I/O and must run off the main thread; results come back only through
     * the Handler passed in.
     */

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

    /**
     * Fetches server data for the doctor client and hands each result to a Handler supplied by the
     * caller. Every method blocks on network I/O on the calling thread, so call them from a worker
     * thread. Exceptions are printed and swallowed, so after a failure the handler may receive nothing
     * at all.
     */
	
	/**
	 * Loads one consultation order. Replies with what 2 and an OrderDetail when code is "0" and
	 * data is non-empty, or with what 3 and the server's msg for any other code. A "0" code with
	 * empty data sends no message.
	 */
	public void getConsuitInfoData(String orderId, Handler handler) {
		try {
			String params = "&orderId=" + orderId + "&doctorId=" + MyApplication.getInstance().accountID;
			String str = HttpUtil.questDataAsString(NetConstant.getOrderDetailToDoctorSide_URL,params);
			Log.i("setCallStatus","返回="+str);
			JSONObject json = new JSONObject(str);
			if (json.getString("code").equals("0")) {
				String data = json.optString("data");
				if (!TextUtils.isEmpty(data)) {
					JSONObject dataObj = new JSONObject(data);
					OrderDetail orderDetail = new OrderDetail();
					
					// A comma-separated field becomes a list, so "a.jpg,b.jpg" gives two entries.
					// String.split drops trailing empties, so "a.jpg," gives one entry. The list
					// is left unset when the field is empty or missing.
					String registerVoucher = dataObj.optString("registerVoucher");
					if (!TextUtils.isEmpty(registerVoucher)) {
						ArrayList<String> REGISTER_VOUCHERS =new ArrayList<String>();
						Collections.addAll(REGISTER_VOUCHERS, registerVoucher.split(","));
						orderDetail.setRegisterVoucher(REGISTER_VOUCHERS);
					}
					
					String picUrl = dataObj.optString("picUrl");
					if (!TextUtils.isEmpty(picUrl)) {
						ArrayList<String> PICURLS =new ArrayList<String>();
						Collections.addAll(PICURLS, picUrl.split(","));
						orderDetail.setPicUrl(PICURLS);
					}
					
					orderDetail.setAge(optString(dataObj,"age"));
					orderDetail.setOrderId(optString(dataObj,"orderId"));
					orderDetail.setUserName(optString(dataObj,"userName"));
					orderDetail.setSex(optString(dataObj,"sex"));
					orderDetail.setComment(optString(dataObj,"comment"));
					// optInt yields 0 when remainTime, audioPay or videoPay is missing or not
					// numeric, so a real 0 cannot be told apart from an absent value.
					orderDetail.setRemainTime(dataObj.optInt("remainTime"));
					orderDetail.setOrderProcessStatus(optString(dataObj,"orderProcessStatus"));
					orderDetail.setAudioPay(dataObj.optInt("audioPay"));
					orderDetail.setVideoPay(dataObj.optInt("videoPay"));
					orderDetail.setPastHistory(optString(dataObj,"pastHistory"));
					orderDetail.setFamilyHistory(optString(dataObj,"familyHistory"));
					orderDetail.setAllergyHistory(optString(dataObj,"allergyHistory"));
					orderDetail.setDrugHistory(optString(dataObj,"drugHistory"));
					orderDetail.setVisitTime(optString(dataObj,"visitTime"));
					Message msg = Message.obtain();
					msg.obj = orderDetail;
					msg.what = 2;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = json.optString("msg");
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取呼入帮诊的医院
	 * @param handler
	 */
	public void getHelpHospital(String hospitalId, String doctorId, Context context, Handler handler) {
		// Replies with what 4118 and the "uphos" and "downhos" lists only for HTTP 200 with code
		// "0". Any other status or code sends nothing.
		String url = NetConstant.GET_HELP_HOSPITAL_URL;
		HttpParams httpParameters = new BasicHttpParams();
		// Only the connect timeout is set, at 10 * 1000 ms = 10 s. The read timeout keeps the
		// client's default.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("version", "4.0.30");
		httpPost.setHeader("device", "android");
		httpPost.setHeader("client", "doctor");
		int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		// Language 1 maps to the "zh" header. Every other value falls back to "en".
		if (language == 1) {
			httpPost.setHeader("language", "zh");
		} else {
			httpPost.setHeader("language", "en");
		}
		try {
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("hospitalid", new StringBody(hospitalId,Charset.forName("UTF-8")));
			entity.addPart("doctorid", new StringBody(doctorId,Charset.forName("UTF-8")));
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			if (response.getStatusLine().getStatusCode() == 200) {
				String resultStr = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(resultStr);
				if (object.getString("code").equals("0")) {
					JSONObject dataObj = object.getJSONObject("data");
					List<HelpHospital> upbeans = new ArrayList<HelpHospital>();
					List<HelpHospital> downbeans = new ArrayList<HelpHospital>();
					// optString returns "" when "up" is absent, so a missing list is skipped. If
					// the value is present but is not an array, getJSONArray throws and the whole
					// reply is dropped.
					if (!TextUtils.isEmpty(dataObj.optString("up"))) {
						JSONArray upArr = dataObj.getJSONArray("up");
						for (int i = 0; i < upArr.length(); i++) {
							HelpHospital hospital = new HelpHospital();
							JSONObject objItem = upArr.getJSONObject(i);
							hospital.setDesc(objItem.optString("desc"));
							hospital.setHospitalName(objItem.optString("name"));
							hospital.setExpertCount(objItem.optString("expert"));
							hospital.setRegisterDoctorCount(objItem.optString("total"));
							hospital.setHospitalType("up");
							hospital.setListorder(objItem.optInt("listorder"));
							String item_name="";
							if (language == 1) {
								item_name = objItem.optString("name");
							} else {
								// Outside language 1 the English name is preferred. It falls back
								// to "name" when "name_en" is empty or absent.
								String name_en = objItem.optString("name_en");
								if (TextUtils.isEmpty(name_en)) {
									item_name = objItem.optString("name");
								} else {
									item_name = name_en;
								}
								
								
							}
							hospital.setItemName(item_name);
							hospital.setItemId(objItem.optString("hospitalid"));
							upbeans.add(hospital);
						}
					}
					if (!TextUtils.isEmpty(dataObj.optString("down"))) {
						JSONArray downArr = dataObj.getJSONArray("down");
						for (int i = 0; i < downArr.length(); i++) {
							HelpHospital hospital = new HelpHospital();
							JSONObject objItem = downArr.getJSONObject(i);
							hospital.setDesc(objItem.optString("desc"));
							hospital.setHospitalName(objItem.optString("name"));
							hospital.setExpertCount(objItem.optString("expert"));
							hospital.setRegisterDoctorCount(objItem.optString("total"));
							hospital.setHospitalType("down");
							hospital.setListorder(objItem.optInt("listorder"));
							String item_name="";
							if (language == 1) {
								item_name = objItem.optString("name");
							} else {
								String name_en = objItem.optString("name_en");
								if (TextUtils.isEmpty(name_en)) {
									item_name = objItem.optString("name");
								} else {
									item_name = name_en;
								}
							}
							hospital.setItemName(item_name);
							hospital.setItemId(objItem.optString("hospitalid"));
							downbeans.add(hospital);
						}
					}
					Message msg = Message.obtain();
					Bundle bundle = new Bundle();
					// The cast holds because both lists were created as ArrayList. Changing their
					// declared construction would fail here at runtime.
					bundle.putParcelableArrayList("uphos", (ArrayList<? extends Parcelable>) upbeans);
					bundle.putParcelableArrayList("downhos", (ArrayList<? extends Parcelable>) downbeans);
					msg.setData(bundle);
					// The coordination lookups also reply with 4118, but under the key "allhos". A
					// handler shared between them must tell the replies apart by bundle key.
					msg.what = 4118;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取申请协作的医院
	 * @param handler
	 */
	public void getCoordinationHospital(String roomid, String doctorId, Handler handler) {
		// The room id is sent as the form field "taskid". An empty "data" array sends no message,
		// so the caller sees the same silence as on failure.
		String url = NetConstant.GET_getCoordinationHospital;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("version", "4.0.30");
		httpPost.setHeader("device", "android");
		httpPost.setHeader("client", "doctor");
		int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		if (language == 1) {
			httpPost.setHeader("language", "zh");
		}else {
			httpPost.setHeader("language", "en");
		}
		try {
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("doctorid", new StringBody(doctorId,Charset.forName("UTF-8")));
			entity.addPart("taskid", new StringBody(roomid,Charset.forName("UTF-8")));
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			if (response.getStatusLine().getStatusCode() == 200) {
				String resultStr = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(resultStr);
				if (object.getString("code").equals("0")) {
					JSONArray dataObj = object.getJSONArray("data");
					if (dataObj.length() > 0) {
						List<HelpHospital> upbeans = new ArrayList<HelpHospital>();
						for (int i = 0; i < dataObj.length(); i++) {
							HelpHospital hospital = new HelpHospital();
							JSONObject objItem = dataObj.getJSONObject(i);
							String item_name="";
							if (language == 1) {
								item_name = objItem.optString("name");
							} else {
								// This endpoint spells the English key "nameEn", unlike the
								// "name_en" read in getHelpHospital.
								String name_en = objItem.optString("nameEn");
								if (TextUtils.isEmpty(name_en)) {
									item_name = objItem.optString("name");
								}else {
									item_name = name_en;
								}
								
								
							}
							hospital.setItemName(item_name);
							hospital.setItemId(objItem.optString("hospitalid"));
							hospital.setListorder(objItem.optInt("listorder"));
							upbeans.add(hospital);
						}
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("allhos", (ArrayList<? extends Parcelable>) upbeans);
						msg.setData(bundle);
						msg.what = 4118;
						handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取申请协作的医院
	 * @param handler
	 */
	public void getCoordinationHospitalfornanjing(String roomid, String doctorId, Handler handler) {
		// The request, parsing and reply match getCoordinationHospital; only the endpoint URL
		// differs.
		String url = NetConstant.GET_getCoordinationHospital_nanjing;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("version", "4.0.30");
		httpPost.setHeader("device", "android");
		httpPost.setHeader("client", "doctor");
		int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
		if (language == 1) {
			httpPost.setHeader("language", "zh");
		}else {
			httpPost.setHeader("language", "en");
		}
		try {
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("doctorid", new StringBody(doctorId,Charset.forName("UTF-8")));
			entity.addPart("taskid", new StringBody(roomid,Charset.forName("UTF-8")));
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			if (response.getStatusLine().getStatusCode() == 200) {
				String resultStr = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(resultStr);
				if (object.getString("code").equals("0")) {
					JSONArray dataObj = object.getJSONArray("data");
					if (dataObj.length() > 0) {
						List<HelpHospital> upbeans = new ArrayList<HelpHospital>();
						for (int i = 0; i < dataObj.length(); i++) {
							HelpHospital hospital = new HelpHospital();
							JSONObject objItem = dataObj.getJSONObject(i);
							String item_name="";
							if (language == 1) {
								item_name = objItem.optString("name");
							} else {
								String name_en = objItem.optString("nameEn");
								if (TextUtils.isEmpty(name_en)) {
									item_name = objItem.optString("name");
								}else {
									item_name = name_en;
								}
								
								
							}
							hospital.setItemName(item_name);
							hospital.setItemId(objItem.optString("hospitalid"));
							hospital.setListorder(objItem.optInt("listorder"));
							upbeans.add(hospital);
						}
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("allhos", (ArrayList<? extends Parcelable>) upbeans);
						msg.setData(bundle);
						msg.what = 4118;
						handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取医院工作室
	 * @param roomId
	 * @param handler
	 */
	public void getHospitalWorkRoom_URL(String hospitalid,String roomId, Handler handler){
			// An empty response sends nothing. Otherwise the replies are 10 for no rooms, 11 with
			// the room list, or 9 with the server's msg.
			String params = "&hospitalid="+hospitalid+"&roomid="+roomId;
			String response = HttpUtil.questDataAsString(NetConstant.GetHospitalWorkRoom_URL,params);
			if (!TextUtils.isEmpty(response)) {
				try {
					int language = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
					JSONObject json = new JSONObject(response);
					Message msg = Message.obtain();
					if (json.getString("code").equals("0")) {
						JSONObject jsonObject = json.getJSONObject("data");
						// Rooms sit in data.data, one level deeper than in the other replies.
						JSONArray array = jsonObject.getJSONArray("data");
						if (array.length() == 0) {
							handler.sendEmptyMessage(10);
						}else {
							ArrayList<GroupJobBean> beans = new ArrayList<GroupJobBean>();
							for (int i=0;i<array.length();i++) {
								GroupJobBean bean = new GroupJobBean();
								JSONObject object = array.getJSONObject(i);
								// addtime is multiplied by 1000 before formatting, so 1234 becomes
								// 1234000.
								long addtime = object.optLong("addtime");
								String desc = object.optString("desc");
								String headimg = object.optString("headimg");
								String name = object.optString("name");
								String roomid = String.valueOf(object.optInt("roomid"));
								String status = String.valueOf(object.optInt("status"));
								bean.setGroupCreateDate(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(addtime*1000));
								bean.setGroupDesc(desc);
								bean.setGroupAvatar(headimg);
								bean.setGroupName(name);
								bean.setRoomId(roomid);
								bean.setStatus(status);
								// "members" and "creator_doctor_info" are required. If either is
								// missing, getJSONArray or getJSONObject throws and the whole room
								// list is abandoned with no message.
								JSONArray member_array = object.getJSONArray("members");
								ArrayList<DoctorInfo> doctorInfos = new ArrayList<DoctorInfo>();
								// The count covers only the members array. The creator is stored
								// separately and is not included in it.
								bean.setGroupDoctorNumb(String.valueOf(member_array.length()));
								for (int j=0;j<member_array.length();j++) {
									DoctorInfo info = new DoctorInfo();
									JSONObject member_object = member_array.getJSONObject(j);
									String areaid = member_object.optString("areaid");
									// optInt turns a missing id into the string "0", not an empty
									// string.
									String departmentid = String.valueOf(member_object.optInt("departmentid")) ;
									String desc2 = member_object.optString("desc");
									String accid = member_object.optString("accid");
									String doctorid2 =  String.valueOf(member_object.optString("doctorid"));
									String groupid =   String.valueOf(member_object.optInt("groupid"));
									String headimg2 =  member_object.optString("headimg");
									String hospitalid2 =   String.valueOf(member_object.optInt("hospitalid"));
									String officer =      member_object.optString("officer");
									String truename2 =    member_object.optString("truename");
									
									info.setAreaId(areaid);
									info.setDepartmentId(departmentid);
									info.setDesc(desc2);
									info.setAccid(accid);
									info.setDoctorid(doctorid2);
									info.setGroupId(groupid);
									info.setAvatarUrl(headimg2);
									info.setHospitalId(hospitalid2);
									info.setOfficer(officer);
									info.setTrueName(truename2);
									doctorInfos.add(info);
								}
								bean.setMembers(doctorInfos);
								
								/**
								 * 创建创建者信息
								 */
								DoctorInfo info = new DoctorInfo();
								JSONObject creatorDoctor = object.getJSONObject("creator_doctor_info");
								String accid =       creatorDoctor.optString("accid");
								String areaid =		 creatorDoctor.optString("areaid");
						        String departmentid =String.valueOf(creatorDoctor.optInt("departmentid"));
						        String creatorDesc =		  creatorDoctor.optString("desc");
						        String doctorid =    String.valueOf(creatorDoctor.optString("doctorid"));
						        String groupid =     String.valueOf(creatorDoctor.optInt("groupid"));
						        String creatorHeadimg =     String.valueOf(creatorDoctor.optString("headimg"));
						        String item_hos_name = "";
						    	// For the creator, hospital, department and officer each fall back
						    	// from the _en field to the base field under the same language
						    	// rule. Members read only the base "officer".
						    	if (language == 1) {
						    		item_hos_name = creatorDoctor.optString("hospitalname");
								}else {
									String name_e = creatorDoctor.optString("hospitalname_en");
									if (TextUtils.isEmpty(name_e)) {
										item_hos_name = creatorDoctor.optString("hospitalname");
									}else {
										item_hos_name = name_e;
									}
									
								}
						        String item_department_name="";
						    	if (language == 1) {
						    		item_department_name = creatorDoctor.optString("departmentname");
								} else {
									String name_e = creatorDoctor.optString("departmentname_en");
									if (TextUtils.isEmpty(name_e)) {
										item_department_name = creatorDoctor.optString("departmentname");
									} else {
										item_department_name = name_e;
									}
									
								}
						        String item_officer ="";
						    	if (language == 1) {
						    		item_officer = creatorDoctor.optString("officer");
								} else {
									String name_e = creatorDoctor.optString("officer_en");
									if (TextUtils.isEmpty(name_e)) {
										item_officer = creatorDoctor.optString("officer");
									} else {
										item_officer = name_e;
									}
									
								}
						        String truename =    String.valueOf(creatorDoctor.optString("truename"));
						        info.setAccid(accid);
						        info.setAreaId(areaid);
						        info.setDepartmentId(departmentid);
						        info.setDepartmentName(item_department_name);
						        info.setDesc(creatorDesc);
						        info.setDoctorid(doctorid);
						        info.setGroupId(groupid);
						        info.setAvatarUrl(creatorHeadimg);
						        info.setHospitalName(item_hos_name);
						        info.setOfficer(item_officer);
						        info.setTrueName(truename);
						        bean.setCreatorDoctorInfo(info);
								beans.add(bean);
							}
							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList("roomList", beans);
							// The bundle travels in msg.obj rather than setData, unlike the
							// hospital lookups, so the handler must read it from obj.
							msg.obj = bundle;
							msg.what = 11;
							handler.sendMessage(msg);
						}
					} else {
						msg.what = 9;
						msg.obj = json.optString("msg");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}
	
	/**
	 * Reports a task's status with what 10, or with what 11 and the server's msg. time is the
	 * caller's start timestamp in ms, and both replies are held until at least 800 ms have passed
	 * since then.
	 */
	public void getTaskStatus(String taskid, String doctorid, final Handler handler, final long time) {
		try {
			String params = "taskid=" + taskid + "&doctorid="+doctorid;
			String data = HttpUtil.questDataAsString(NetConstant.getTaskStatus_URL, params);
			JSONObject json = new JSONObject(data);
			if (json.getString("code").equals("0")) {
				JSONObject dataObj = json.getJSONObject("data");
				String status = dataObj.optString("status");
				String reportUrl = dataObj.optString("reportUrl");
				String tasktype = dataObj.optString("taskType");
				Bundle bundle = new Bundle();
				bundle.putString("status", status);
				bundle.putString("reportUrl", reportUrl);
				bundle.putString("tasktype", tasktype);
				Message msg = Message.obtain();
				msg.setData(bundle);
				msg.what = 10;
				// For example, a call started 300 ms ago is delayed 500 ms, and one started 900 ms
				// ago is sent at once. A time in the future makes elapsed_time negative, so the
				// delay exceeds 800 ms.
				long elapsed_time = System.currentTimeMillis() - time;
				if (elapsed_time < 800) {
					handler.sendMessageDelayed(msg,800 - elapsed_time);
				}else{
					handler.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = 11;
				msg.obj = json.optString("msg");
				long elapsed_time2 = System.currentTimeMillis() - time;
				if (elapsed_time2 < 800) {
					handler.sendMessageDelayed(msg,800 - elapsed_time2);
				}else {
					handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same 800 ms floor as getTaskStatus. Success replies with what 14 and echoes taskid
	 * into the bundle, so the handler knows which task the state belongs to. Failure shares what
	 * 11 with getTaskStatus.
	 */
	public void getSuBeiTaskStatus(final String taskid, final Handler handler, final long time) {
		try {
			String params = "taskId=" + taskid;
			String result = HttpUtil.questDataAsString_subei(NetConstant.get_subei_getTaskCurrentState_url, params);
			JSONObject json = new JSONObject(result);
			if (json.getString("code").equals("0")) {
				JSONObject dataObj = json.getJSONObject("data");
				String status = dataObj.optString("currentState");
				String tid = dataObj.optString("tid");
				Bundle bundle = new Bundle();
				bundle.putString("currentState", status);
				bundle.putString("taskId", taskid);
				bundle.putString("tid", tid);
				Message msg = Message.obtain();
				msg.setData(bundle);
				msg.what = 14;
				long elapsed_time = System.currentTimeMillis() - time;
				if (elapsed_time < 800) {
					handler.sendMessageDelayed(msg,800 - elapsed_time);
				}else{
					handler.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = 11;
				msg.obj = json.optString("msg");
				long elapsed_time2 = System.currentTimeMillis() - time;
				if (elapsed_time2 < 800) {
					handler.sendMessageDelayed(msg,800 - elapsed_time2);
				}else {
					handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Network helpers that fetch and submit chat room, remote teaching and Subei
     * task data over HTTP, and report the outcome back to the caller through a Handler.
     */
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
                improveTaskDocumentBean.setAutodata(taskInfo.optString("autoData").equals("true"));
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

    /**
     * Each method here blocks on network I/O, so it must be called off the main thread. Results reach
     * callers only through Handler message codes, or through the returned list in
     * getTaskTempDataForNanJing.
     */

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
