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
import com.gartaro.mingjiaonline_doctor.db.bean.ExpertopinionBean;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method fetches a task's temporary data, parses it and reports back only through the given
 * handler. Success uses what 2 in the first method and what 4 in the second. A non-zero code uses
 * what 3, with the server message as obj and the code under "errcode" in the data bundle. A
 * JSONException is printed and no message is sent.
 */
public class NetTool {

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

}
