package com.gartaro.mingjiaonline_doctor.http;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses task lists from the server and reports the result to the caller's Handler: 10 carries the
 * list, 11 means an empty first page, 21 means no more pages, and 12 carries the server message.
 */
public class NetTool {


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
}
