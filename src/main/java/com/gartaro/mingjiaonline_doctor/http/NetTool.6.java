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
import com.gartaro.mingjiaonline_doctor.db.bean.FaceInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTool {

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

}
