package com.gartaro.mingjiaonline_doctor.http;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PayBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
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
 * Each method waits for its response on the calling thread and reports back only through the given
 * Handler. The what codes are chosen per method and overlap between methods: 17 is a created group
 * in applyGroup but task pay data in getTaskPayInfo. 14 is prepay success in getPrePayInfo but a
 * parse error in dissolutionRemoteRoom. A receiving Handler must know which call it made.
 */
public class NetTool {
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

}
