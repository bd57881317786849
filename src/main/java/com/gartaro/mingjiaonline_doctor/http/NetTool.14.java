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
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of tasks and reports the result through the given Handler. what=10 carries the
 * parsed tasks under the Bundle key "tasks". 11 means the first page is empty, 21 means a later
 * page is empty (end of list), and 12 carries the server's "msg" in obj when code is not "0". A
 * JSONException anywhere is only printed and sends no message at all.
 */
public class NetTool {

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
}
