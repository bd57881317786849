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
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类 统一管理
 */
public class NetTool {

    /*获取临时工作组 协同会诊等信息*/
    public void getChatActivityTempData3(String task_id, Handler handler) {


        // Requests task data for the given task as the current account and posts the outcome to
        // handler. On success it sends what 4 with an ImproveTaskDocumentBean. On failure it sends
        // what 3 with the server msg as obj and the code under "errcode".
        try {
            /*---param---*/
            String param = "&taskid=" + task_id +
                    "&doctorid=" + MyApplication.getInstance().accountID;
            String result = HttpUtil.questDataAsString(NetConstant.getTaskTempData_url3, param);
            JSONObject object = new JSONObject(result);
            // getString throws when "code" is missing, and an unparseable result throws one line
            // earlier. Both end in the catch with no message sent, so the handler never hears
            // back.
            String code = object.getString("code");
            if (code.equals("0")) {

                /*---data---*/
                int displayLanguage = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
                ImproveTaskDocumentBean bean = new ImproveTaskDocumentBean();
                // data must be a JSON object. Otherwise JSONException ends the method with no
                // message sent.
                JSONObject data = object.getJSONObject("data");
                bean.setIsDiagnosis(data.optString("isDiagnosis"));
                bean.setTaskid(task_id);
                bean.setTaskstatus(data.optString("status"));
                bean.setTasktype(String.valueOf(data.optInt("tasktype")));
                // Language 1 shows the base name. Any other language prefers the _en field and
                // falls back to the base one when it is empty. The same rule applies to every name
                // pair below.
                bean.setGroupname(displayLanguage == 1 ? data.optString("groupname") :
                        (TextUtils.isEmpty(data.optString("groupname_en")) ? data.optString("groupname")
                                : data.optString("groupname_en")));
                bean.setPatientName(data.optString("name"));
                bean.setSelfopinion(data.optInt("selfopinion"));

                String conclusion = data.optString("conclusion"); //专家组结论
                String expertopinion = data.optString("expertopinion"); //专家意见
                String doctor = data.optString("doctors"); //医生

                bean.setPortraittype(data.optString("portraittype"));
                bean.setChecktype(data.optString("checktype"));
                bean.setHospital(displayLanguage == 1 ? data.optString("hospitalname") :
                        (TextUtils.isEmpty(data.optString("hospitalname_en")) ? data.optString("hospitalname")
                                : data.optString("hospitalname_en")));
                bean.setExpertHospitalid(data.optString("expertHospitalid"));
                bean.setExpertHospitalidName(displayLanguage == 1 ? data.optString("expertHospitalidName") :
                        (TextUtils.isEmpty(data.optString("expertHospitalidName_en")) ? data.optString("expertHospitalidName")
                                : data.optString("expertHospitalidName_en")));

                //截图功能开关
                bean.setAutodata(data.optInt("autodata") == 1 ? true : false);
                bean.setUploadingdata(data.optString("uploadingdata"));//上传病历的开关参数
                bean.setAcquisitionStatus(data.optString("acquisitionStatus"));


                if (!TextUtils.isEmpty(conclusion)) {
                    // optString returns "" for a missing key, so this runs only when the key is
                    // present. If the value is not an array, getJSONArray throws and the method
                    // ends in the catch without sending any message. Only the first element is
                    // read.
                    JSONArray array = data.getJSONArray("conclusion");
                    if (array.length() > 0) {
                        JSONObject object1 = (JSONObject) array.get(0);
                        bean.setConclusion(object1.optString("text"));
                    }
                }

                if (!TextUtils.isEmpty(expertopinion)) {
                    JSONArray array = data.getJSONArray("expertopinion");
                    if (array.length() > 0) {
                        JSONObject object1 = (JSONObject) array.get(0);
                        bean.setExpertopinion(object1.optString("text"));
                        bean.setExpertopinionDataid(object1.optString("dataid"));
                        // addtime is in seconds and is scaled to milliseconds, so 60 becomes
                        // 60000. A missing addtime reads as 0.
                        bean.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(object1.optLong("addtime") * 1000));
                        JSONObject doctor1 = object1.optJSONObject("doctor");
                        if (doctor1 != null) {
                            DoctorInfo doctorInfo = new DoctorInfo();
                            doctorInfo.setTrueName(doctor1.optString("truename"));
                            doctorInfo.setDoctorid(doctor1.optString("doctorid"));
                            bean.setExpertopinionDoctorBean(doctorInfo);
                        }
                    }
                }
                // If "doctors" is missing or empty, neither clinic list is set on the bean. An
                // empty array still sets both lists, empty.
                if (!TextUtils.isEmpty(doctor)) {
                    List<DoctorInfo> doctors = new ArrayList<>();
                    List<DoctorInfo> experts = new ArrayList<>();
                    JSONArray array1 = data.getJSONArray("doctors");
                    for (int i = 0; i < array1.length(); i++) {
                        DoctorInfo doctorBean = new DoctorInfo();
                        // Every entry in doctors must be a JSON object. Any other element makes
                        // the cast throw ClassCastException, which the catch does not handle.
                        JSONObject object1 = (JSONObject) array1.get(i);
                        String doctorid = object1.optString("doctorid");
                        // Only the entry matching the logged-in account sets the task's role. If
                        // no entry matches, the role is left unset.
                        if (doctorid.equals(MyApplication.getInstance().accountID)) {
                            bean.setRole(object1.optInt("role"));
                        }
                        doctorBean.setAccid(object1.optString("accid"));

                        doctorBean.setHospitalName(object1.optString("name"));
                        doctorBean.setGroupId(object1.optString("groupid"));
                        String docName = object1.optString("truename");
                        doctorBean.setDoctorid(doctorid);
                        doctorBean.setTrueName(docName);
                        doctorBean.setDepartmentName(displayLanguage == 1 ? object1.optString("departmentname") :
                                (TextUtils.isEmpty(object1.optString("departmentname_en")) ? object1.optString("departmentname")
                                        : object1.optString("departmentname_en")));
                        doctorBean.setAvatarUrl(object1.optString("headimg"));
                        String intent = object1.optString("intentid");
                        if (!TextUtils.isEmpty(intent)) {
                            List<Integer> integers = new ArrayList<>();
                            // Values longer than one character are treated as a comma list, so
                            // "1,4" marks this doctor as summary (1) and inspection (4) doctor and
                            // stores [1, 4] as its effect. A single character such as "2" is
                            // parsed directly. An entry that is not an integer, such as " 4" with
                            // a leading space, throws NumberFormatException, which the
                            // JSONException catch below does not handle.
                            if (intent.length() > 1) {
                                String[] split = intent.split(",");
                                for (String intentId : split) {
                                    int integer = Integer.valueOf(intentId);
                                    // Only ids 1 to 4 are recorded and any other id is skipped. Id
                                    // 3 goes into the effect list only and sets nothing on the
                                    // task bean. Each match overwrites the bean's field, so when
                                    // several doctors share an id the last one in the array wins.
                                    switch (integer) {
                                        case 1:
                                            bean.setSummaryDoctor(docName);
                                            bean.setSummaryDoctorId(doctorid);
                                            integers.add(1);
                                            break;
                                        case 2:
                                            bean.setImageDoctor(docName);
                                            bean.setImageDoctorId(doctorid);
                                            integers.add(2);
                                            break;
                                        case 3:
                                            integers.add(3);
                                            break;
                                        case 4:
                                            bean.setInspectionDoctor(docName);
                                            bean.setInspectionDoctorId(doctorid);
                                            integers.add(4);
                                            break;
                                    }
                                }
                            } else {
                                int integer = Integer.valueOf(intent);
                                switch (integer) {
                                    case 1:
                                        bean.setSummaryDoctor(docName);
                                        bean.setSummaryDoctorId(doctorid);
                                        integers.add(1);
                                        break;
                                    case 2:
                                        bean.setImageDoctor(docName);
                                        bean.setImageDoctorId(doctorid);
                                        integers.add(2);
                                        break;
                                    case 3:
                                        integers.add(3);
                                        break;
                                    case 4:
                                        bean.setInspectionDoctor(docName);
                                        bean.setInspectionDoctorId(doctorid);
                                        integers.add(4);
                                        break;
                                }
                            }
                            doctorBean.setEffect(integers);
                        }

                        int role = object1.optInt("role");
                        doctorBean.setRole("" + role);
                        // With more than one role-3 member, the last one in the array sets the
                        // expert id.
                        if (role == 3) {
                            bean.setExpertId(object1.optString("doctorid"));
                        }
                        // Roles 1 and 2 count as clinic doctors. Every other value, including 0
                        // when "role" is missing, lands in the experts list.
                        if (role == 1 || role == 2) {
                            doctors.add(doctorBean);
                        } else {
                            experts.add(doctorBean);
                        }
                    }
                    bean.setClinicExpert(experts);
                    bean.setClinicDoctor(doctors);
                }
                Message message = Message.obtain();
                message.obj = bean;
                message.what = 4;
                // handler is used without a null check, so callers must pass one.
                handler.sendMessage(message);
            } else {
                Bundle bundle = new Bundle();
                // optInt converts the string code to a number. A non-numeric code gives 0.
                bundle.putInt("errcode", object.optInt("code"));
                Message message = Message.obtain();
                String msg = object.optString("msg");
                message.what = 3;
                message.obj = msg;
                message.setData(bundle);
                handler.sendMessage(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取临时工作组 协同会诊等信息--南京
     */
    public void getChatActivityTempDataNanjing(String task_id, Handler handler) {

        // Same flow as getChatActivityTempData3, but against the Nanjing endpoint and with extra
        // fields: appeal, signature, room info and clinic level. Success is posted as what 2 and
        // failure as what 3.
        try {
            /*---param---*/
            String param = "&taskid=" + task_id +
                    "&doctorid=" + MyApplication.getInstance().accountID;
            String result = HttpUtil.questDataAsString(NetConstant.getTaskTempData_url_nanjing, param);
            JSONObject object = new JSONObject(result);
            String code = object.getString("code");
            if (code.equals("0")) {
                /*---data---*/
                int displayLanguage = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
                ImproveTaskDocumentBean bean = new ImproveTaskDocumentBean();
                JSONObject data = object.getJSONObject("data");
                bean.setIsDiagnosis(data.optString("isDiagnosis"));
                bean.setTaskid(task_id);
                bean.setTaskstatus(data.optString("status"));
                //判断自己是否设置过意向参数
                bean.setOpinionsSet(data.optInt("opinionsSet"));
                int tasktype = data.optInt("tasktype");
                bean.setTasktype(String.valueOf(tasktype));

                // Only task types 1 to 4 get a clinic level label. Other values leave it unset.
                if (tasktype == 1) {
                    bean.setClinicLevel("院内会诊");
                } else if (tasktype == 2) {
                    bean.setClinicLevel("协同会诊");
                } else if (tasktype == 3) {
                    bean.setClinicLevel("专家会诊");
                } else if (tasktype == 4) {
                    bean.setClinicLevel("专家工作组");
                }

                bean.setGroupname(displayLanguage == 1 ? data.optString("groupname") :
                        (TextUtils.isEmpty(data.optString("groupname_en")) ? data.optString("groupname")
                                : data.optString("groupname_en")));
                bean.setPatientName(data.optString("name"));
                String appeal = data.optString("appeal");
                bean.setSelfopinion(data.optInt("selfopinion"));

                String conclusion = data.optString("conclusion"); //专家组结论
                String expertopinion = data.optString("expertopinion"); //专家意见
                String doctor = data.optString("doctors"); //医生
                String roomInfo = data.optString("roominfo"); //房间信息

                bean.setPortraittype(data.optString("portraittype"));//图像系统
                bean.setChecktype(data.optString("checktype"));
                //我的提交的会诊院
                bean.setHospital(displayLanguage == 1 ? data.optString("hospitalname") :
                        (TextUtils.isEmpty(data.optString("hospitalname_en")) ? data.optString("hospitalname")
                                : data.optString("hospitalname_en")));

                //会诊院
                bean.setExpertHospitalidName(displayLanguage == 1 ? data.optString("expertHospitalidName") :
                        (TextUtils.isEmpty(data.optString("expertHospitalidName_en")) ? data.optString("expertHospitalidName")
                                : data.optString("expertHospitalidName_en")));

                bean.setExpertHospitalid(data.optString("expertHospitalid")); //会诊院id

                //截图功能开关
                bean.setAutodata(data.optInt("autodata") == 1 ? true : false);


                bean.setUploadingdata(data.optString("uploadingdata"));//上传病历的开关参数
                bean.setAcquisitionStatus(data.optString("acquisitionStatus"));

                if (!TextUtils.isEmpty(appeal)) {
                    // Only the first appeal entry is used. Its hospitalid is stored as the task's
                    // hospital id, separate from expertHospitalid.
                    JSONArray array = data.getJSONArray("appeal");
                    if (array.length() > 0) {
                        JSONObject object1 = (JSONObject) array.get(0);
                        String text = object1.optString("text");
                        bean.setHospitalid(object1.optString("hospitalid"));
                        bean.setAppeal(text);
                    }
                }


                if (!TextUtils.isEmpty(conclusion)) {
                    JSONArray array = data.getJSONArray("conclusion");
                    if (array.length() > 0) {
                        JSONObject object1 = (JSONObject) array.get(0);
                        bean.setConclusion(object1.optString("text"));
                    }
                }

                if (!TextUtils.isEmpty(expertopinion)) {
                    JSONArray array = data.getJSONArray("expertopinion");
                    if (array.length() > 0) {
                        JSONObject object1 = (JSONObject) array.get(0);

                        object1.optString("faceinfo");
                        bean.setExpertopinion(object1.optString("text"));
                        bean.setExpertopinionDataid(object1.optString("dataid"));
                        bean.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(object1.optLong("addtime") * 1000));
                        JSONObject doctor1 = object1.optJSONObject("doctor");
                        if (doctor1 != null) {
                            DoctorInfo doctorInfo = new DoctorInfo();
                            doctorInfo.setTrueName(doctor1.optString("truename"));
                            doctorInfo.setDoctorid(doctor1.optString("doctorid"));
                            bean.setExpertopinionDoctorBean(doctorInfo);
                        }
                        bean.setSignature(object1.optString("signature"));
                    }
                }
                if (!TextUtils.isEmpty(doctor)) {
                    List<DoctorInfo> doctors = new ArrayList<>();
                    List<DoctorInfo> experts = new ArrayList<>();
                    JSONArray array1 = data.getJSONArray("doctors");
                    for (int i = 0; i < array1.length(); i++) {
                        DoctorInfo doctorBean = new DoctorInfo();
                        JSONObject object1 = (JSONObject) array1.get(i);
                        String doctorid = object1.optString("doctorid");
                        if (doctorid.equals(MyApplication.getInstance().accountID)) {
                            bean.setRole(object1.optInt("role"));
                            // Unlike getChatActivityTempData3, the current account's own intentid
                            // is also kept on the task bean.
                            bean.setIntentid(object1.optString("intentid"));
                        }
                        doctorBean.setAccid(object1.optString("accid"));
                        doctorBean.setHospitalName(object1.optString("name"));
                        doctorBean.setGroupId(object1.optString("groupid"));
                        String docName = object1.optString("truename");
                        doctorBean.setDoctorid(doctorid);
                        doctorBean.setTrueName(docName);
                        doctorBean.setDepartmentName(displayLanguage == 1 ? object1.optString("departmentname") :
                                (TextUtils.isEmpty(object1.optString("departmentname_en")) ? object1.optString("departmentname")
                                        : object1.optString("departmentname_en")));
                        doctorBean.setAvatarUrl(object1.optString("headimg"));
                        String intent = object1.optString("intentid");
                        if (!TextUtils.isEmpty(intent)) {
                            List<Integer> integers = new ArrayList<>();
                            // Same intent parsing as getChatActivityTempData3: "1,4" becomes [1,
                            // 4], a single character is parsed directly, and a non-integer entry
                            // throws NumberFormatException past the catch.
                            if (intent.length() > 1) {
                                String[] split = intent.split(",");
                                for (String intentId : split) {
                                    int integer = Integer.valueOf(intentId);
                                    switch (integer) {
                                        case 1:
                                            bean.setSummaryDoctor(docName);
                                            bean.setSummaryDoctorId(doctorid);
                                            integers.add(1);
                                            break;
                                        case 2:
                                            bean.setImageDoctor(docName);
                                            bean.setImageDoctorId(doctorid);
                                            integers.add(2);
                                            break;
                                        case 3:
                                            integers.add(3);
                                            break;
                                        case 4:
                                            bean.setInspectionDoctor(docName);
                                            bean.setInspectionDoctorId(doctorid);
                                            integers.add(4);
                                            break;
                                    }
                                }
                            } else {
                                int integer = Integer.valueOf(intent);
                                switch (integer) {
                                    case 1:
                                        bean.setSummaryDoctor(docName);
                                        bean.setSummaryDoctorId(doctorid);
                                        integers.add(1);
                                        break;
                                    case 2:
                                        bean.setImageDoctor(docName);
                                        bean.setImageDoctorId(doctorid);
                                        integers.add(2);
                                        break;
                                    case 3:
                                        integers.add(3);
                                        break;
                                    case 4:
                                        bean.setInspectionDoctor(docName);
                                        bean.setInspectionDoctorId(doctorid);
                                        integers.add(4);
                                        break;
                                }
                            }
                            doctorBean.setEffect(integers);
                        }

                        int role = object1.optInt("role");
                        doctorBean.setRole("" + role);
                        if (role == 3) {
                            bean.setExpertId(object1.optString("doctorid"));
                        }
                        if (role == 1 || role == 2) {
                            doctors.add(doctorBean);
                        } else {
                            experts.add(doctorBean);
                        }
                    }
                    bean.setClinicExpert(experts);
                    bean.setClinicDoctor(doctors);
                }
                if (!TextUtils.isEmpty(roomInfo)) {
                    // roominfo is read through optString, so a nested object arrives as its JSON
                    // text and is parsed again here. A malformed string throws JSONException and
                    // no message reaches the handler.
                    JSONObject roomObject = new JSONObject(roomInfo);
                    GroupJobBean groupJobBean = new GroupJobBean();
                    groupJobBean.setGroupName(roomObject.optString("name"));
                    DoctorInfo info = new DoctorInfo();
                    info.setDoctorid(roomObject.optString("creator"));
                    groupJobBean.setCreatorDoctorInfo(info);
                    bean.setGroupbean(groupJobBean);
                }
                Message message = Message.obtain();
                message.obj = bean;
                message.what = 2;
                handler.sendMessage(message);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("errcode", object.optInt("code"));
                Message message = Message.obtain();
                String msg = object.optString("msg");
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
