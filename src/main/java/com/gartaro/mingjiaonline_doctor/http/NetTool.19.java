package com.gartaro.mingjiaonline_doctor.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.FaceInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.io.IOException;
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
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTool {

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
}
