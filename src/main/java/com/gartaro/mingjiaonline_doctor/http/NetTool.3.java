package com.gartaro.mingjiaonline_doctor.http;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.db.bean.BankCard;
import com.gartaro.mingjiaonline_doctor.db.bean.HelpHospital;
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
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求工具类
 */
public class NetTool  {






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
        HttpConnectionParams.setConnectionTimeout(httpParams, (int) 10000);// 设置请求超时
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
        HttpConnectionParams.setConnectionTimeout(httpParams, (int) 10000);// 设置请求超时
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
        HttpConnectionParams.setConnectionTimeout(httpParams, (int) 16000);// 设置请求超时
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
        HttpConnectionParams.setConnectionTimeout(httpParams, (int) 10000);// 设置请求超时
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



}
