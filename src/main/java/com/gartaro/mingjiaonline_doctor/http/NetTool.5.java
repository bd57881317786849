package com.gartaro.mingjiaonline_doctor.http;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.BankCard;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.FaceInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.BankCardDbHelper;
import com.gartaro.mingjiaonline_doctor.http.db.CallInfo;
import com.gartaro.mingjiaonline_doctor.http.db.CallMember;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method sends one request through HttpUtil and reads a JSON reply whose "code" field counts
 * as success only when it equals the string "0". A reply without "code" throws JSONException
 * before any result is used.
 */
public class NetTool {
    /**
     * Makes the locally stored bank cards match the server list, pairing cards by account id
     * ("cardid"). Every exception is swallowed, so a failed request or parse leaves the local
     * store as it was.
     */
    public void getPayAccountInfo(String docid,Context mContext) {
        try {
            String param="&doctorid="+docid;
            String returnData = HttpUtil.questDataAsString(NetConstant.getPayAccountInfo_URL, param);
            JSONObject baseJSON=new JSONObject(returnData);
            if(baseJSON.getString("code").equals("0")) {
                // A missing or empty "data" keeps all local cards. An empty array arrives as the
                // text "[]", which is not empty, so it passes this check and every local card is
                // deleted below.
                if(!TextUtils.isEmpty(baseJSON.optString("data"))){
                    JSONArray moneyList = baseJSON.getJSONArray("data");
                    List<BankCard> cardLists=new ArrayList<>();
                    for (int i = 0; i < moneyList.length(); i++) {
                        BankCard bankCard=new BankCard();
                        JSONObject money = (JSONObject) moneyList.get(i);
                        bankCard.setAccount(money.optString("account"));
                        bankCard.setAccountId(money.optString("cardid"));
                        bankCard.setName(money.optString("name"));
                        bankCard.setType(money.optString("type"));
                        bankCard.setTypename(money.optString("typename"));
                        bankCard.setUserId(docid);
                        cardLists.add(bankCard);
                    }
                    // Both comparisons below check every pair, so the cost grows with the local
                    // count times the server count.
                    List<BankCard> myCardLists=BankCardDbHelper.getInstance().getMyBankCards(mContext);
                    List<BankCard> insertCardLists=new ArrayList<>();
                    List<BankCard> deleteCardLists=new ArrayList<>();
                    boolean isOk;
                    //寻找出新加入的卡片
                    for (BankCard card:cardLists) {
                        String cardId=card.getAccountId();
                        isOk=false;
                        for (int j = 0; j < myCardLists.size(); j++) {
                            String okId=myCardLists.get(j).getAccountId();
                            if(cardId.equals(okId)){
                                isOk=true;
                            }
                        }
                        if(!isOk){
                            insertCardLists.add(card);
                        }
                    }
                    //寻找出要删除的卡片
                    for (BankCard bankCard:myCardLists){
                        String oldCardId=bankCard.getAccountId();
                        isOk=false;
                        for (int j = 0; j < cardLists.size(); j++) {
                            String okId=cardLists.get(j).getAccountId();
                            if(oldCardId.equals(okId)){
                                isOk=true;
                            }
                        }
                        if(!isOk){
                            deleteCardLists.add(bankCard);
                        }
                    }
                    //增加需要增加的
                    if(insertCardLists.size()>0){
                        // Inserts run before deletes. If the insert throws, the catch-all means
                        // the delete is never reached.
                        BankCardDbHelper.getInstance().insertBankCardlists(insertCardLists,mContext);
                    }
                    //删除需要删除的
                    if(deleteCardLists.size()>0){
                        BankCardDbHelper.getInstance().deleteBankCardlists(deleteCardLists,mContext);
                    }
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Returns true only when the server answers code "0". An unparseable reply gives false. Only
     * JSONException is caught, so other runtime failures reach the caller.
     */
    public boolean createCall(String callid,String channelid,String tid,String calltype,String creator,List<String> members) {
        boolean returnNumber=false;
        try {
            String memberstr="";
            // Members are joined with commas and no trailing separator, so ["a","b","c"] gives
            // "a,b,c". An empty list sends "members=" with no value.
            if(members.size()>0) {
                StringBuilder sb = new StringBuilder();
                for(int i=0;i<members.size();i++){
                    sb.append(members.get(i));
                    if(i<members.size()-1){
                        sb.append(",");
                    }
                }
                memberstr=sb.toString();
            }
            String param="&callid="+callid+"&channelid="+channelid+"&tid="+tid+"&calltype="+calltype+"&creator="+creator+"&members="+memberstr;
            String returnData = HttpUtil.questDataAsString(NetConstant.createCall_URL, param);
            JSONObject returnObject=new JSONObject(returnData);
            returnNumber=returnObject.getString("code").equals("0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnNumber;
    }

    /**
     * Uses the same success rule as createCall: true only for code "0", and false on a parse
     * failure.
     */
    public boolean addChannelIdToCall(String callid,String channelid) {
        boolean returnNumber=false;
        try {
            String param="&callid="+callid+"&channelid="+channelid;
            String returnData = HttpUtil.questDataAsString(NetConstant.addChannelIdToCall_URL, param);
            JSONObject returnObject=new JSONObject(returnData);
            returnNumber=returnObject.getString("code").equals("0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnNumber;
    }

    /**
     * The result is only logged, so the caller is not told whether the status was accepted.
     */
    public void setCallStatus(String callid,String accid,int status) {
        try {
            String param="&callid="+callid+"&accid="+accid+"&status="+status+"&client=app";
            Log.i("setCallStatus", "请求参数="+param);
            String returnData = HttpUtil.questDataAsString(NetConstant.setCallStatus_URL, param);
            Log.i("setCallStatus","返回="+returnData);
            JSONObject returnObject=new JSONObject(returnData);
            if(returnObject.getString("code").equals("0")){
                Log.i("setCallStatus","callid="+callid+"accid="+accid+"status="+status);
            }else{
                Log.i("setCallStatus","callid="+returnObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the parsed call to mHandler with what 2033 for a first load or 2034 when isRefresh is
     * set. An empty "data" posts an empty 2035 or 2036 instead. A non-zero code or a parse failure
     * posts nothing, so the handler gets no reply at all.
     */
    public void getCallInfo(String avChatId,String tid,Handler mHandler,boolean isRefresh) {
        try {
            String param="&tid="+tid+"&accid="+avChatId+"&client=app";
            String returnData = HttpUtil.questDataAsString(NetConstant.getcallinfo_url, param);
            Log.i("TeamAVChat","returnData="+returnData);
            JSONObject returnObject=new JSONObject(returnData);
            if(returnObject.getString("code").equals("0")) {
                if(!TextUtils.isEmpty(returnObject.optString("data"))){
                    CallInfo callInfo=new CallInfo();
                    JSONObject callDataObject = returnObject.optJSONObject("data");
                    callInfo.setCallid(callDataObject.optString("callid"));
                    callInfo.setCalltype(callDataObject.optString("calltype"));
                    List<CallMember> callMembers=new ArrayList<>();
                    JSONArray callMemberArray = callDataObject.getJSONArray("members");
                    for(int i=0;i<callMemberArray.length();i++){
                        JSONObject callMemberObject = (JSONObject) callMemberArray.get(i);
                        String status=callMemberObject.optString("status");
                        // Only members whose status is "0" or "1" are kept. Any other status is
                        // dropped from the list.
                        if(status.equals("1")||status.equals("0")){
                            CallMember callMember=new CallMember();
                            callMember.setIscreator(callMemberObject.optInt("iscreator"));
                            callMember.setAccount(callMemberObject.optString("memberid"));
                            callMember.setStatus(callMemberObject.optInt("status"));
                            callMembers.add(callMember);
                        }
                    }
                    callInfo.setMembers(callMembers);
                    Message message=Message.obtain();
                    message.obj=callInfo;
                    if(isRefresh){
                        message.what= 2034;
                    }else {
                        message.what= 2033;
                    }
                    mHandler.sendMessage(message);
                }else{
                    if(isRefresh){
                        mHandler.sendEmptyMessage(2036);
                    }else {
                        mHandler.sendEmptyMessage(2035);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取远程会诊任务资料
    public void getRemoteConsultationTempData(String taskid, Handler mHandler) {
        // Builds an ImproveTaskDocumentBean for the task and posts it with what=2. A non-zero code
        // posts what=3 instead, with the server "msg" as obj and the code stored under "errcode"
        // in the data bundle. A JSONException anywhere aborts the whole parse and nothing is
        // posted.
        try {
            String params="&taskid="+taskid+"&doctorid="+MyApplication.getInstance().accountID;
            String returnData=HttpUtil.questDataAsString(NetConstant.getTaskTempData_url28, params);
            LogUtil.e("张三 dev@example.com",returnData);
            JSONObject numberJSON=new JSONObject(returnData);
            if(numberJSON.getString("code").equals("0")) {
                Context mContext=DemoCache.getContext();
                // When the display language is 1, the base field names are read. For any other
                // value the "_en" variant is read, falling back to the base field when it is
                // empty. Group, hospital, expert hospital and department names all follow this
                // rule.
                int displayLanguage=LocalManageUtil.getRealdisplayLanguageStr(mContext);
                ImproveTaskDocumentBean improveTaskDocumentBean=new ImproveTaskDocumentBean();
                JSONObject dataJSON = numberJSON.getJSONObject("data");
                improveTaskDocumentBean.setIsDiagnosis(dataJSON.optString("isDiagnosis"));
                improveTaskDocumentBean.setTaskid(taskid);
                improveTaskDocumentBean.setTaskstatus(dataJSON.optString("status"));
                improveTaskDocumentBean.setOpinionsSet(dataJSON.optInt("opinionsSet"));
                // tasktype is stored as text, so 28 becomes "28". A type outside the five cases
                // leaves the clinic level unset. The label is the same whatever the display
                // language.
                int tasktype=dataJSON.optInt("tasktype");
                improveTaskDocumentBean.setTasktype(String.valueOf(tasktype));
                switch (tasktype){
                    case 1:
                        improveTaskDocumentBean.setClinicLevel("院内会诊");
                        break;
                    case 2:
                        improveTaskDocumentBean.setClinicLevel("协同会诊");
                        break;
                    case 3:
                        improveTaskDocumentBean.setClinicLevel("专家会诊");
                        break;
                    case 4:
                        improveTaskDocumentBean.setClinicLevel("专家工作组");
                        break;
                    case 28:
                        improveTaskDocumentBean.setClinicLevel("远程会诊");
                        break;
                }
                String groupname;
                if(displayLanguage==1){
                    groupname=dataJSON.optString("groupname");
                }else{
                    groupname=dataJSON.optString("groupname_en");
                    if(TextUtils.isEmpty(groupname)){
                        groupname=dataJSON.optString("groupname");
                    }
                }
                improveTaskDocumentBean.setGroupname(groupname);
                improveTaskDocumentBean.setPatientName(dataJSON.optString("name"));
                String appeal = dataJSON.optString("appeal");
                improveTaskDocumentBean.setSelfopinion(dataJSON.optInt("selfopinion"));
                String conclusion = dataJSON.optString("conclusion");
                String expertopinion = dataJSON.optString("expertopinion");
                String doctors = dataJSON.optString("doctors");
                String roominfo = dataJSON.optString("roominfo");
                improveTaskDocumentBean.setPortraittype(dataJSON.optString("portraittype"));
                improveTaskDocumentBean.setChecktype(dataJSON.optString("checktype"));
                //医院的名字
                String hospitalname;
                if(displayLanguage==1){
                    hospitalname=dataJSON.optString("hospitalname");
                }else{
                    hospitalname=dataJSON.optString("hospitalname_en");
                    if(TextUtils.isEmpty(hospitalname)){
                        hospitalname=dataJSON.optString("hospitalname");
                    }
                }
                improveTaskDocumentBean.setHospital(hospitalname);
                //专家所属医院的名字
                String expertHospitalidName;
                if(displayLanguage==1){
                    expertHospitalidName=dataJSON.optString("expertHospitalidName");
                }else{
                    expertHospitalidName=dataJSON.optString("expertHospitalidName_en");
                    if(TextUtils.isEmpty(expertHospitalidName)){
                        expertHospitalidName=dataJSON.optString("expertHospitalidName");
                    }
                }
                improveTaskDocumentBean.setExpertHospitalidName(expertHospitalidName);
                //专家所属医院ID
                improveTaskDocumentBean.setExpertHospitalid(dataJSON.optString("expertHospitalid"));

                int autodata = dataJSON.optInt("autodata");
                improveTaskDocumentBean.setAutodata(autodata==1);
                String uploadingData = dataJSON.optString("uploadingdata");
                improveTaskDocumentBean.setUploadingdata(uploadingData);
                improveTaskDocumentBean.setAcquisitionStatus(dataJSON.optString("acquisitionStatus"));

                // appeal, conclusion and expertopinion are first read as text only to test for
                // emptiness. A non-empty value that is not a JSON array makes getJSONArray throw,
                // which aborts the whole parse. Only the first element of each array is used.
                if(!TextUtils.isEmpty(appeal)){
                    JSONArray appealArray = dataJSON.getJSONArray("appeal");
                    if(appealArray.length()>0){
                        JSONObject appealJSON = (JSONObject) appealArray.get(0);
                        String context=appealJSON.optString("text");
                        String hospitalid=appealJSON.optString("hospitalid");
                        improveTaskDocumentBean.setHospitalid(hospitalid);
                        improveTaskDocumentBean.setAppeal(context);
                    }
                }
                if(!TextUtils.isEmpty(conclusion)) {
                    JSONArray conclusionArray = dataJSON.getJSONArray("conclusion");
                    if(conclusionArray.length()>0) {
                        JSONObject conclusionJSON = (JSONObject) conclusionArray.get(0);
                        String context = conclusionJSON.optString("text");
                        improveTaskDocumentBean.setConclusion(context);
                    }
                }
                String faceInfo="";
                if(!TextUtils.isEmpty(expertopinion)) {
                    JSONArray expertOpinionArray = dataJSON.getJSONArray("expertopinion");
                    if(expertOpinionArray.length()>0) {
                        JSONObject expertOpinionJSON = (JSONObject) expertOpinionArray.get(0);
                        faceInfo=expertOpinionJSON.optString("faceinfo");
                        String context = expertOpinionJSON.optString("text");
                        improveTaskDocumentBean.setExpertopinion(context);
                        String dataid= expertOpinionJSON.optString("dataid");
                        improveTaskDocumentBean.setExpertopinionDataid(dataid);
                        // addtime arrives in seconds and is scaled to milliseconds, so 1600000000
                        // becomes 1600000000000.
                        long addtime=expertOpinionJSON.optLong("addtime");
                        String time=StringUtil.getInstance().getTimeString(addtime*1000);
                        improveTaskDocumentBean.setExpertopinionAddTime(time);
                        JSONObject realDoctor = expertOpinionJSON.optJSONObject("doctor");
                        if (realDoctor != null) {
                            DoctorInfo expertopinionDoctorBean = new DoctorInfo();
                            String doctorName = realDoctor.optString("truename");
                            expertopinionDoctorBean.setTrueName(doctorName);
                            String doctorId = realDoctor.optString("doctorid");
                            expertopinionDoctorBean.setDoctorid(doctorId);
                            improveTaskDocumentBean.setExpertopinionDoctorBean(expertopinionDoctorBean);
                        }
                        String signature=expertOpinionJSON.optString("signature");
                        improveTaskDocumentBean.setSignature(signature);
                    }
                }
                // faceinfo is a JSON object held as a string inside the expert opinion, so it has
                // to be parsed again. The resulting list holds at most one entry.
                if(!TextUtils.isEmpty(faceInfo)){
                    List<FaceInfo> faceInfos=new ArrayList<>();
                    JSONObject efficacyJSON = new JSONObject(faceInfo);
                    FaceInfo face=new FaceInfo();
                    face.setId(efficacyJSON.optString("id"));
                    face.setOrderid(efficacyJSON.optString("orderid"));
                    face.setTaskid(efficacyJSON.optString("taskid"));
                    face.setExpertid(efficacyJSON.optString("expertid"));
                    face.setMedicalid(efficacyJSON.optString("medicalid"));
                    face.setAddress(efficacyJSON.optString("address"));
                    face.setFaceprice(efficacyJSON.optString("faceprice"));
                    face.setFacetime(efficacyJSON.optString("facetime"));
                    face.setIspay(efficacyJSON.optString("ispay"));
                    face.setPaytime(efficacyJSON.optString("paytime"));
                    face.setMoneystatus(efficacyJSON.optString("moneystatus"));
                    face.setAddtime(efficacyJSON.optString("addtime"));
                    face.setFaceqrcode(efficacyJSON.optString("faceqrcode"));
                    face.setStatus(efficacyJSON.optString("status"));
                    faceInfos.add(face);
                    improveTaskDocumentBean.setFaceInfo(faceInfos);
                }
                if(!TextUtils.isEmpty(doctors)){
                    List<DoctorInfo> clinicDoctors=new ArrayList<>();
                    List<DoctorInfo> clinicExpert=new ArrayList<>();
                    JSONArray doctorsArray = dataJSON.getJSONArray("doctors");
                    // Every doctor entry is processed in order, and later entries overwrite the
                    // task-wide fields set by earlier ones.
                    for(int i=0;i<doctorsArray.length();i++){
                        DoctorInfo doctorInfo=new DoctorInfo();
                        JSONObject doctorJSON = (JSONObject) doctorsArray.get(i);
                        String doctorid = doctorJSON.optString("doctorid");
                        // If several entries carry the current account id, the last one decides
                        // the task's role and intentid.
                        if(doctorid.equals(MyApplication.getInstance().accountID)){
                            improveTaskDocumentBean.setRole(doctorJSON.optInt("role"));
                            String intentid1=doctorJSON.optString("intentid");
                            improveTaskDocumentBean.setIntentid(intentid1);
                        }
                        String accid = doctorJSON.optString("accid");
                        doctorInfo.setAccid(accid);
                        String name = doctorJSON.optString("name");
                        doctorInfo.setHospitalName(name);
                        String groupid=doctorJSON.optString("groupid");
                        doctorInfo.setGroupId(groupid);
                        String truename = doctorJSON.optString("truename");
                        doctorInfo.setDoctorid(doctorid);
                        doctorInfo.setTrueName(truename);
                        String departmentname;
                        if(displayLanguage==1){
                            departmentname=doctorJSON.optString("departmentname");
                        }else{
                            departmentname=doctorJSON.optString("departmentname_en");
                            if(TextUtils.isEmpty(departmentname)){
                                departmentname=doctorJSON.optString("departmentname");
                            }
                        }
                        doctorInfo.setDepartmentName(departmentname);
                        String headimg=doctorJSON.optString("headimg");
                        doctorInfo.setAvatarUrl(headimg);
                        String intentid = doctorJSON.optString("intentid");
                        // A one-character intentid is parsed directly. A longer one is split on
                        // commas, so "1,4" sets both the summary and the inspection doctor. An id
                        // matching no case, such as "12" or 5, adds nothing to effect.
                        if(!TextUtils.isEmpty(intentid)){
                            List<Integer> effect=new ArrayList<>();
                            if(intentid.length()>1){
                                String[] intentids = intentid.split(",");
                                for(String str:intentids){
                                    int intentid_int = Integer.valueOf(str);
                                    switch (intentid_int){
                                        case 1:
                                            // Across all doctors, the last one listing an intent
                                            // id fills the summary, image or inspection slot for
                                            // that id.
                                            improveTaskDocumentBean.setSummaryDoctor(truename);
                                            improveTaskDocumentBean.setSummaryDoctorId(doctorid);
                                            effect.add(1);
                                            break;
                                        case 2:
                                            improveTaskDocumentBean.setImageDoctor(truename);
                                            improveTaskDocumentBean.setImageDoctorId(doctorid);
                                            effect.add(2);
                                            break;
                                        case 3:
                                            // Intent 3 is recorded in effect but does not name a
                                            // doctor on the task.
                                            effect.add(3);
                                            break;
                                        case 4:
                                            improveTaskDocumentBean.setInspectionDoctor(truename);
                                            improveTaskDocumentBean.setInspectionDoctorId(doctorid);
                                            effect.add(4);
                                            break;
                                    }
                                }
                            }else{
                                int intentIdInt = Integer.valueOf(intentid);
                                switch (intentIdInt){
                                    case 1:
                                        improveTaskDocumentBean.setSummaryDoctor(truename);
                                        improveTaskDocumentBean.setSummaryDoctorId(doctorid);
                                        effect.add(1);
                                        break;
                                    case 2:
                                        improveTaskDocumentBean.setImageDoctor(truename);
                                        improveTaskDocumentBean.setImageDoctorId(doctorid);
                                        effect.add(2);
                                        break;
                                    case 3:
                                        effect.add(3);
                                        break;
                                    case 4:
                                        improveTaskDocumentBean.setInspectionDoctor(truename);
                                        improveTaskDocumentBean.setInspectionDoctorId(doctorid);
                                        effect.add(4);
                                        break;
                                }
                            }
                            doctorInfo.setEffect(effect);
                        }
                        // A missing role reads as 0. Like 3 and any value other than 1 or 2, it
                        // puts the doctor into clinicExpert.
                        int role = doctorJSON.optInt("role");
                        doctorInfo.setRole(role+"");
                        if(role==3){
                            improveTaskDocumentBean.setExpertId(doctorJSON.optString("doctorid"));
                        }
                        // Roles 1 and 2 both go to clinicDoctors. Only role 1 sets the task
                        // department id, so the last role-1 doctor's department is kept.
                        if(role==1){
                            clinicDoctors.add(doctorInfo);
                            String departmentid = doctorJSON.optString("departmentid");
                            improveTaskDocumentBean.setTaskDepartmentid(departmentid);
                        }else if(role==2){
                            clinicDoctors.add(doctorInfo);
                        }else{
                            clinicExpert.add(doctorInfo);
                        }
                    }
                    improveTaskDocumentBean.setClinicExpert(clinicExpert);
                    improveTaskDocumentBean.setClinicDoctor(clinicDoctors);
                }
                // roominfo is a JSON object held as a string and is parsed on its own. Only the
                // creator id is filled in on the creator's DoctorInfo.
                if(!TextUtils.isEmpty(roominfo)){
                    JSONObject groupJSON = new JSONObject(roominfo);
                    GroupJobBean groupJobBean=new GroupJobBean();
                    String name = groupJSON.optString("name");
                    groupJobBean.setGroupName(name);
                    DoctorInfo doctorInfo1=new DoctorInfo();
                    String creator = groupJSON.optString("creator");
                    doctorInfo1.setDoctorid(creator);
                    groupJobBean.setCreatorDoctorInfo(doctorInfo1);
                    improveTaskDocumentBean.setGroupbean(groupJobBean);
                }
                Message message=Message.obtain();
                message.obj=improveTaskDocumentBean;
                message.what= 2;
                mHandler.sendMessage(message);
            }else{
                Bundle bundle=new Bundle();
                // A non-numeric code reads as 0 through optInt, so the handler then sees errcode
                // 0.
                int code = numberJSON.optInt("code");
                bundle.putInt("errcode",code);
                Message message=Message.obtain();
                String msg = numberJSON.optString("msg");
                message.what= 3;
                message.obj=msg;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
