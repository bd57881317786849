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
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTask;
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
 * Network calls that block while fetching. Results are posted to the given Handler, so call these
 * methods off the main thread.
 */
public class NetTool {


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
}
