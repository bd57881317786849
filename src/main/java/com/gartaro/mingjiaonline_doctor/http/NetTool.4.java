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
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PayLog;
import com.gartaro.mingjiaonline_doctor.db.bean.PhoneContact;
import com.gartaro.mingjiaonline_doctor.db.bean.RedPacketPayInfo;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

/**
 * Sends requests to the doctor server over HTTP, parses the JSON replies and passes
 * the results to a Handler as messages.
 */
public class NetTool {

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
                            payLog.setAddtime((long) dataJason.optLong("addtime") * 1000);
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
                    .append("&price=").append(price).append("&desc=").append(desc);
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


}
