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
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method sends one form-style request through HttpUtil on the calling thread, then reports
 * the result by sending a Message to the given Handler.
 */
public class NetTool {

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

}
