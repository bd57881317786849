/*
 * Holds one consultation task record as a Parcelable bean: the patient, the hospital and clinic
 * details, the doctor lists, and the summary, inspection and image sections. Most members are
 * plain accessors. A few derive values: the grantFor* checks and getEffectHaveSpecified compare
 * stored doctor ids against MyApplication.getInstance().accountID, the getRest* methods lazily
 * cache the pictures from index 4 onward, and getClinicLevel maps numeric level codes to labels.
 * The Parcel constructor and writeToParcel must read and write the same fields in the same order,
 * and CREATOR uses that constructor to rebuild instances.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gartaro.mingjiaonline_doctor.MyApplication;

import java.util.ArrayList;
import java.util.List;

 /**
  * Fields are declared all through the class, between accessors. Their declaration order plays no
  * part in parceling, which follows only the sequence shared by the Parcel constructor and
  * writeToParcel.
  */
 public class ImproveTaskDocumentBean implements Parcelable {
     /**
      * medicalStatus is the first value written to and read from the parcel, so it anchors the
      * positional layout that every later field depends on.
      */
     private int medicalStatus;
    private String taskid;
    private int remoteImagingMode;
    private int hospitalMode;
    private int status;
    private String name;
    private String medicalNo;
    private String patientName;
    private String patientGender;
    private String patientAge;
    private String appeal;
    private String conclusion;
    private String hospital;
    private String imageType;
    private String scanPart;
    private String clinicLevel;
    private String addTime;
    /**
     * Only hasIntent reads this list. It is not written by writeToParcel, so an instance rebuilt
     * from a parcel has it null and hasIntent returns false.
     */
    private List<Integer> intends;
    private List<DoctorInfo> clinicExpert;
    private String checktype;
    private String birthday;// 出生日期
    private boolean autodata;

    public List<ImageDataBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageDataBean> imageList) {
        this.imageList = imageList;
    }

    /**
     * A non-empty imageList is what hasImageDataImproved, and so getEffectHaveSpecified for intent
     * code 2, treats as finished image data.
     */
    private List<ImageDataBean> imageList;
    private List<DoctorInfo> clinicDoctor;
    private String orderNum;
    private boolean needImage;
    private boolean needSummary;
    private boolean needInspection;
    private String imageDoctor;
    private String inspectionText;
    private List<String> inspectionPics;
    private String inspectionDoctor;
    /**
     * The field is typed ArrayList, so setSummaryPics only accepts an ArrayList, while
     * getSummaryPics hands it out as a List. Entries from index 4 onward feed getRestSummaryImage.
     */
    private ArrayList<String> summaryPics;
    private String summaryDataid;
    private String inspectionDataid;

    private String summaryText;
    private String summaryDoctor;
    /**
     * Both rest lists are caches that start null and are filled on the first getter call. They are
     * also parceled, so a rebuilt copy keeps whatever was cached before writing.
     */
    private List<String> restSummaryImage;
    private List<String> restInspectionImage;
    private String inspectionDate;
    /**
     * One list object is reused: each getEffectHaveSpecified call clears and refills it, so a
     * reference kept from an earlier call changes along with it.
     */
    private List<Integer> effectHaveSpecified;
    private String summaryDate;
    private String supplementDate;
    private String supplementDoctor;
    private String intentid;
    /**
     * isMasterGuideDoctor compares this against 1. The default of 0 means a freshly constructed
     * bean never reports that role.
     */
    private int role;
    private String clinicNumb;
    private String inspectionDoctorId;
    private String summaryDoctorId;
    private String imageDoctorId;

    /**
     * Returns true only when the current account id equals inspectionDoctorId. A null
     * inspectionDoctorId gives false under the equals contract, and the call requires
     * MyApplication's instance and accountID to be non-null.
     */
    public boolean grantForCheck() {
        return MyApplication.getInstance().accountID.equals(inspectionDoctorId);
    }
    /**
     * Same comparison as grantForCheck, but against summaryDoctorId, which is parceled, so the
     * result holds for a rebuilt copy as long as the account is unchanged.
     */
    public boolean grantForSummary() {
        return MyApplication.getInstance().accountID.equals(summaryDoctorId);
    }
    /**
     * Same comparison against imageDoctorId. Each of the three grants is decided independently, so
     * one account can hold any combination of them.
     */
    public boolean grantForImage() {
        return MyApplication.getInstance().accountID.equals(imageDoctorId);
    }

    public String getImageDoctorId() {
        return imageDoctorId;
    }

    public void setImageDoctorId(String imageDoctorId) {
        this.imageDoctorId = imageDoctorId;
    }

    /**
     * roomInfo, like transInfo, groupbean and expertopinionDoctorBean, is parceled as a nested
     * Parcelable through its own class loader.
     */
    private RoomInfo roomInfo;
    private boolean isAutoComplete;
    private String expertId;
    /**
     * hasMasterExpert and isAutoComplete are stored as single bytes in the parcel, 1 for true and
     * 0 for false.
     */
    private boolean hasMasterExpert;

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRemoteImagingMode() {
        return remoteImagingMode;
    }

    public void setRemoteImagingMode(int remoteImagingMode) {
        this.remoteImagingMode = remoteImagingMode;
    }

    public int getHospitalMode() {
        return hospitalMode;
    }

    public void setHospitalMode(int hospitalMode) {
        this.hospitalMode = hospitalMode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }


    public String getInspectionDoctorId() {
        return inspectionDoctorId;
    }

    public void setInspectionDoctorId(String inspectionDoctorId) {
        this.inspectionDoctorId = inspectionDoctorId;
    }

    public String getSummaryDoctorId() {
        return summaryDoctorId;
    }

    public void setSummaryDoctorId(String summaryDoctorId) {
        this.summaryDoctorId = summaryDoctorId;
    }

    private String expertopinionDataid;
    private String conclusionDataid;
    private String expertopinionAddTime;
    private DoctorInfo expertopinionDoctorBean;
    private String tasktype;

    public String getExpertopinionAddTime() {
        return expertopinionAddTime;
    }

    public void setExpertopinionAddTime(String expertopinionAddTime) {
        this.expertopinionAddTime = expertopinionAddTime;
    }

    public String getExpertopinionDataid() {
        return expertopinionDataid;
    }

    public void setExpertopinionDataid(String expertopinionDataid) {
        this.expertopinionDataid = expertopinionDataid;
    }

    public String getConclusionDataid() {
        return conclusionDataid;
    }

    public void setConclusionDataid(String conclusionDataid) {
        this.conclusionDataid = conclusionDataid;
    }

    private String expertopinionTotal;

    public DoctorInfo getExpertopinionDoctorBean() {
        return expertopinionDoctorBean;
    }

    public void setExpertopinionDoctorBean(DoctorInfo expertopinionDoctorBean) {
        this.expertopinionDoctorBean = expertopinionDoctorBean;
    }

    public String getTasktype() {
        return tasktype;
    }

    public void setTasktype(String tasktype) {
        this.tasktype = tasktype;
    }

    public String getExpertopinionTotal() {
        return expertopinionTotal;
    }

    public void setExpertopinionTotal(String expertopinionTotal) {
        this.expertopinionTotal = expertopinionTotal;
    }

    private TransInfo transInfo;

    public String getDicomurl() {
        return dicomurl;
    }

    public void setDicomurl(String dicomurl) {
        this.dicomurl = dicomurl;
    }

    private String dicomurl;
    private String taskstatus;
    private List<CheckItem> checkItemList;

    public String getTaskstatus() {
        return taskstatus;
    }

    public void setTaskstatus(String taskstatus) {
        this.taskstatus = taskstatus;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public List<FaceInfo> getFaceInfo() {
        return faceInfo;
    }

    public void setFaceInfo(List<FaceInfo> faceInfo) {
        this.faceInfo = faceInfo;
    }

    public String getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(String patientInfo) {
        this.patientInfo = patientInfo;
    }

    private String patientInfo;
    private List<FaceInfo> faceInfo;
    private String hospitalid;

    public String getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(String hospitalid) {
        this.hospitalid = hospitalid;
    }

    public String getPortraittype() {
        return portraittype;
    }

    public void setPortraittype(String portraittype) {
        this.portraittype = portraittype;
    }

    private String portraittype;

    public List<CheckItem> getCheckItemList() {
        return checkItemList;
    }

    public void setCheckItemList(List<CheckItem> checkItemList) {
        this.checkItemList = checkItemList;
    }

    public String getChecktype() {
        return checktype;
    }

    public void setChecktype(String checktype) {
        this.checktype = checktype;
    }

    public String getUploadingdata() {
        return uploadingdata;
    }

    public void setUploadingdata(String uploadingdata) {
        this.uploadingdata = uploadingdata;
    }

    private String uploadingdata;

    public String getAcquisitionStatus() {
        return acquisitionStatus;
    }

    public void setAcquisitionStatus(String acquisitionStatus) {
        this.acquisitionStatus = acquisitionStatus;
    }

    private String acquisitionStatus;

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    private String groupname;//所属小组

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    private String orderId;

    public String getTransfer() {
        return transfer;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }

    private String transfer;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHospitalUnicode() {
        return hospitalUnicode;
    }

    public void setHospitalUnicode(String hospitalUnicode) {
        this.hospitalUnicode = hospitalUnicode;
    }

    private String hospitalUnicode;

    private String signature;//电子交接签名
    public String getTaskDepartmentid() {
        return taskDepartmentid;
    }

    public void setTaskDepartmentid(String taskDepartmentid) {
        this.taskDepartmentid = taskDepartmentid;
    }

    private String taskDepartmentid;
    public int getCanExpertOpinion() {
        return canExpertOpinion;
    }

    public void setCanExpertOpinion(int canExpertOpinion) {
        this.canExpertOpinion = canExpertOpinion;
    }

    public int getMedicalStatus() {
        return medicalStatus;
    }

    public void setMedicalStatus(int medicalStatus) {
        this.medicalStatus = medicalStatus;
    }

    private int canExpertOpinion;
    private int canConclusion;

    public int getCanConclusion() {
        return canConclusion;
    }

    public void setCanConclusion(int canConclusion) {
        this.canConclusion = canConclusion;
    }

    public String getConsultationDataUrl() {
        return consultationDataUrl;
    }

    public void setConsultationDataUrl(String consultationDataUrl) {
        this.consultationDataUrl = consultationDataUrl;
    }

    private String consultationDataUrl;
    private int selfopinion;

    public GroupJobBean getGroupbean() {
        return groupbean;
    }

    public void setGroupbean(GroupJobBean groupbean) {
        this.groupbean = groupbean;
    }

    private GroupJobBean groupbean;

    public int getSelfopinion() {
        return selfopinion;
    }

    public void setSelfopinion(int selfopinion) {
        this.selfopinion = selfopinion;
    }

    /**
     * Rebuilt from the parcel through ExpertopinionBean.CREATOR. A null list is written and read
     * back as null, not as an empty list.
     */
    private List<ExpertopinionBean>  expertopinionDataList;
    private int opinionsSet;

    public String getExpertopinion() {
        return expertopinion;
    }

    public void setExpertopinion(String expertopinion) {
        this.expertopinion = expertopinion;
    }

    private String expertopinion;
    public List<DoctorInfo> getDoctors() {
        return Doctors;
    }

    public void setDoctors(List<DoctorInfo> doctors) {
        Doctors = doctors;
    }

    private List<DoctorInfo> Doctors;

    public String getAppeal() {
        return appeal;
    }

    public void setAppeal(String appeal) {
        this.appeal = appeal;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public List<Integer> getIntends() {
        return intends;
    }

    public void setIntends(List<Integer> intends) {
        this.intends = intends;
    }

    /**
     * Null and empty are both treated as having no clinic doctor. getExpertAndOtherDoctor relies
     * on this before it iterates clinicDoctor.
     */
    public boolean hasClinicDoctor() {
        return clinicDoctor != null && clinicDoctor.size() > 0;
    }
    /**
     * Guards the clinicExpert loop in getExpertAndOtherDoctor, so a null expert list is skipped
     * instead of iterated.
     */
    public boolean hasClinicExpert() {
        return clinicExpert != null && clinicExpert.size() > 0;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isMasterGuideDoctor() {
        return role == 1;
    }

    public String getIntentid() {
        return intentid;
    }

    public void setIntentid(String intentid) {
        this.intentid = intentid;
    }

    public String getSupplementDoctor() {
        return supplementDoctor;
    }

    public void setSupplementDoctor(String supplementDoctor) {
        this.supplementDoctor = supplementDoctor;
    }

    public String getSupplementDate() {
        return supplementDate;
    }

    public void setSupplementDate(String supplementDate) {
        this.supplementDate = supplementDate;
    }

    public String getSummaryDate() {
        return summaryDate;
    }

    public void setSummaryDate(String summaryDate) {
        this.summaryDate = summaryDate;
    }

    public String getInspectionDate() {
        return inspectionDate;
    }

    public void setInspectionDate(String inspectionDate) {
        this.inspectionDate = inspectionDate;
    }


    /**
     * Builds the cache once from summaryPics, copying indices 4 and up. For example, six pictures
     * give a two-element list holding entries 4 and 5, and four or fewer give an empty list.
     * summaryPics must be non-null on the first call. Later changes to summaryPics are not
     * reflected, because the cached list is returned from then on.
     */
    public List<String> getRestSummaryImage() {
        if (restSummaryImage==null){
            restSummaryImage=new ArrayList<>();
            for (int i=4;i<summaryPics.size();i++){
                restSummaryImage.add(summaryPics.get(i));
            }
        }
        return restSummaryImage;
    }

    /**
     * Mirrors getRestSummaryImage for inspectionPics. With five pictures it returns one entry, the
     * picture at index 4. inspectionPics must be non-null when the cache is still empty, and the
     * cache is never rebuilt afterwards.
     */
    public List<String> getRestInspectionImage() {
        if (restInspectionImage==null){
            restInspectionImage=new ArrayList<>();
            for (int i=4;i<inspectionPics.size();i++){
                restInspectionImage.add(inspectionPics.get(i));
            }
        }
        return restInspectionImage;
    }

    public boolean isNeedImage() {
        return needImage;
    }

    public void setNeedImage(boolean needImage) {
        this.needImage = needImage;
    }

    /**
     * Translates the stored code into a label: "1" in-hospital consultation, "2" collaborative
     * consultation, "3" expert consultation, "4" expert working group. Any other value, for
     * example "5", is returned unchanged. clinicLevel must be non-null. writeToParcel writes the
     * raw field, not this label, so a round trip keeps the code.
     */
    public String getClinicLevel() {
        if(clinicLevel.equals("1")){
            return "院内会诊";
        }else if(clinicLevel.equals("2")){
            return "协同会诊";
        }else if(clinicLevel.equals("3")){
            return "专家会诊";
        }else if(clinicLevel.equals("4")){
            return "专家工作组";
        }
        return clinicLevel;
    }

    public void setClinicLevel(String clinicLevel) {
        this.clinicLevel = clinicLevel;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getScanPart() {
        return scanPart;
    }

    public void setScanPart(String scanPart) {
        this.scanPart = scanPart;
    }

    public List<DoctorInfo> getClinicExpert() {
        return clinicExpert;
    }

    public void setClinicExpert(List<DoctorInfo> clinicExpert) {
        this.clinicExpert = clinicExpert;
    }

    public List<DoctorInfo> getClinicDoctor() {
        return clinicDoctor;
    }

    /**
     * Collects intent codes that count as already specified, then sorts them ascending. Other
     * doctors contribute their declared effects, and the current account contributes only effects
     * whose section already has data. The result is rebuilt on every call, so it always reflects
     * the current lists and the logged-in account.
     */
    public List<Integer> getEffectHaveSpecified(){
        if (effectHaveSpecified==null){
            effectHaveSpecified=new ArrayList<>();
        }else{
            effectHaveSpecified.clear();
        }
        // getExpertAndOtherDoctor builds a new list on each call and is called up to three times
        // here. Each call gives the same contents, since nothing changes in between.
        if (getExpertAndOtherDoctor()!=null&&getExpertAndOtherDoctor().size()>0){
            for (DoctorInfo info:getExpertAndOtherDoctor()){
                // Skips the current account and doctors with no effects. getDoctorid must be
                // non-null for every entry, because equals is called on it.
                if (info.getEffect()!=null&&info.getEffect().size()>0&&!info.getDoctorid().equals(MyApplication.getInstance().accountID)){
                    for (int i=0;i<info.getEffect().size();i++){
                        // Every effect code except 3 is taken from other doctors. Duplicates are
                        // kept, so two doctors both declaring code 1 add it twice.
                        if (info.getEffect().get(i)!=3)
                            effectHaveSpecified.add(info.getEffect().get(i));
                    }
                }
            }
        }
        if (getClinicDoctor()!=null&&getClinicDoctor().size()>0){
            for (DoctorInfo info:getClinicDoctor()){
                // This pass looks only at clinicDoctor entries belonging to the current account,
                // whose effects were skipped in the loop above.
                if (info.getDoctorid().equals(MyApplication.getInstance().accountID)){
                    if (info.getEffect()!=null&&info.getEffect().size()>0){
                        for (int intent:info.getEffect()){
                            // Code 1 counts once summary text or pictures exist, code 2 once
                            // imageList is non-empty, and code 4 once checkItemList is non-empty.
                            // Other codes from the current account, including 3, are ignored.
                            switch (intent){
                                case 1:
                                    if (hasSummaryImproved()){
                                        effectHaveSpecified.add(1);
                                    }
                                    break;
                                case 2:
                                    if (hasImageDataImproved()){
                                        effectHaveSpecified.add(2);
                                    }
                                    break;
                                case 4:
                                    if (hasInpectionImproved()){
                                        effectHaveSpecified.add(4);
                                    }
                                    break;
                            }
                        }
                    }
                }

            }
        }
        // An in-place exchange sort into ascending order. Example: [4,1,2] becomes [1,4,2] after
        // swapping positions 0 and 1, then [1,2,4] after swapping positions 1 and 2. Duplicates
        // stay adjacent and are not removed.
        if (effectHaveSpecified.size()>1){
            int temp;
            for (int i=0;i<effectHaveSpecified.size()-1;i++){
                for (int j=i+1;j<effectHaveSpecified.size();j++){
                    if (effectHaveSpecified.get(i)>effectHaveSpecified.get(j)){
                        temp=effectHaveSpecified.get(i);
                        effectHaveSpecified.set(i,effectHaveSpecified.get(j));
                        effectHaveSpecified.set(j,temp);
                    }
                }
            }
        }
        return effectHaveSpecified;
    }
    /**
     * Returns a new list each time: first the clinicExpert entry whose role equals "3", then every
     * clinicDoctor entry in order. The break keeps only the first matching expert. The same doctor
     * appearing in both lists is not merged.
     */
    public List<DoctorInfo> getExpertAndOtherDoctor() {
        List<DoctorInfo> doctorInfos=new ArrayList<>();
        if (hasClinicExpert()){
            // getRole must be non-null for every expert scanned before the match, because equals
            // is called on it.
            for (DoctorInfo info:getClinicExpert())
                if (info.getRole().equals("3")){
                    doctorInfos.add(info);
                    break;
                }
        }
        if (hasClinicDoctor()){
            for (DoctorInfo info:clinicDoctor)
                doctorInfos.add(info);
        }
        return doctorInfos;
    }
    public void setClinicDoctor(List<DoctorInfo> clinicDoctor) {
        this.clinicDoctor = clinicDoctor;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public boolean isNeedSummary() {
        return needSummary;
    }

    public void setNeedSummary(boolean needSummary) {
        this.needSummary = needSummary;
    }

    public boolean isNeedInspection() {
        return needInspection;
    }

    public void setNeedInspection(boolean needInspection) {
        this.needInspection = needInspection;
    }


    public String getSummaryText() {
        return summaryText;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    public List<String> getSummaryPics() {
        return summaryPics;
    }

    /**
     * Does not reset restSummaryImage, so the cached remainder keeps reflecting the picture list
     * that was present on its first use.
     */
    public void setSummaryPics(ArrayList<String> summaryPics) {
        this.summaryPics = summaryPics;
    }

    public String getInspectionText() {
        return inspectionText;
    }

    public void setInspectionText(String inspectionText) {
        this.inspectionText = inspectionText;
    }

    public List<String> getInspectionPics() {
        return inspectionPics;
    }

    public void setInspectionPics(List<String> inspectionPics) {
        this.inspectionPics = inspectionPics;
    }

    /**
     * Null and empty both count as no image data.
     */
    public boolean hasImageDataImproved() {
        return imageList != null && imageList.size() > 0;
    }

    public boolean hasSummaryText() {
        return !TextUtils.isEmpty(summaryText);
    }

    public boolean hasSummaryPics() {
        return summaryPics != null && summaryPics.size() > 0;
    }

    /**
     * Either non-empty text or at least one picture is enough. getEffectHaveSpecified uses this to
     * decide whether intent code 1 counts for the current account.
     */
    public boolean hasSummaryImproved() {
        return hasSummaryText() || hasSummaryPics();
    }

    public String getSummaryDataid() {
        return summaryDataid;
    }

    public void setSummaryDataid(String summaryDataid) {
        this.summaryDataid = summaryDataid;
    }

    public String getInspectionDataid() {
        return inspectionDataid;
    }

    public void setInspectionDataid(String inspectionDataid) {
        this.inspectionDataid = inspectionDataid;
    }

    /**
     * False for both a null and an empty list. Because intends is not parceled, a rebuilt copy
     * always returns false here.
     */
    public boolean hasIntent(){
        return intends!=null&&intends.size()>0;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }



    public String getImageDoctor() {
        return imageDoctor;
    }

    public void setImageDoctor(String imageDoctor) {
        this.imageDoctor = imageDoctor;
    }


    public String getSummaryDoctor() {
        return summaryDoctor;
    }

    public void setSummaryDoctor(String summaryDoctor) {
        this.summaryDoctor = summaryDoctor;
    }

    public String getInspectionDoctor() {
        return inspectionDoctor;
    }

    public void setInspectionDoctor(String inspectionDoctor) {
        this.inspectionDoctor = inspectionDoctor;
    }

    public boolean hasInspectionText() {
        return !TextUtils.isEmpty(inspectionText);
    }

    public boolean isAutodata() {
        return autodata;
    }

    public void setAutodata(boolean autodata) {
        this.autodata = autodata;
    }

    public boolean hasInspectionPics() {
        return inspectionPics != null && inspectionPics.size() > 0;
    }

    /**
     * Counts as improved only when checkItemList has entries. Inspection text and pictures are not
     * considered, which matters for intent code 4 in getEffectHaveSpecified.
     */
    public boolean hasInpectionImproved(){
        return checkItemList != null && checkItemList.size() > 0;
    }

    /**
     * True when there are more than four inspection pictures, the same point at which
     * getRestInspectionImage becomes non-empty. Five pictures give true and one rest entry.
     */
    public boolean ifIspectionNeedExpand() {
        return hasInspectionPics() && inspectionPics.size() > 4;
    }

    /**
     * Summary counterpart of ifIspectionNeedExpand. Exactly four pictures give false and an empty
     * rest list.
     */
    public boolean ifSummaryNeedExpand() {
        return hasSummaryPics() && summaryPics.size() > 4;
    }

    /**
     * Leaves every field at its default: lists and strings null, numbers 0 and flags false.
     * Callers fill it through setters, and the null-guarded has* checks then report false.
     */
    public ImproveTaskDocumentBean(){

    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Because values are positional,
     * adding, removing or reordering a field on only one side shifts every later read and corrupts
     * the object.
     */
    protected ImproveTaskDocumentBean(Parcel in) {
        medicalStatus = in.readInt();
        taskid = in.readString();
        hospitalMode = in.readInt();
        remoteImagingMode = in.readInt();
        status = in.readInt();
        medicalNo = in.readString();
        taskstatus = in.readString();
        clinicLevel = in.readString();
        patientName = in.readString();
        patientGender = in.readString();
        patientAge = in.readString();
        hospital = in.readString();
        hospitalid = in.readString();
        imageType = in.readString();
        scanPart = in.readString();
        // Typed lists are rebuilt through each element type's CREATOR. A list written as null
        // comes back null.
        clinicExpert = in.createTypedArrayList(DoctorInfo.CREATOR);
        clinicDoctor = in.createTypedArrayList(DoctorInfo.CREATOR);
        orderNum = in.readString();
        expertId = in.readString();
        addTime = in.readString();
        dicomurl = in.readString();
        opinionsSet = in.readInt();
        // Booleans travel as one byte, and any non-zero byte reads back as true.
        autodata = in.readByte() != 0;
        signature = in.readString();
        orderId = in.readString();
        canExpertOpinion = in.readInt();
        canConclusion = in.readInt();
        name = in.readString();
        taskDepartmentid = in.readString();
        transfer = in.readString();
        expertopinionDataList = in.createTypedArrayList(ExpertopinionBean.CREATOR);
        selfopinion = in.readInt();
        groupname = in.readString();
        isDiagnosis = in.readString();
        consultationDataUrl = in.readString();
        hospitalUnicode = in.readString();
        portraittype = in.readString();
        checktype = in.readString();
        expertHospitalid = in.readString();
        expertHospitalidName = in.readString();
        // readParcelable needs the nested type's class loader to instantiate TransInfo, and it
        // returns null when null was written.
        transInfo = in.readParcelable(TransInfo.class.getClassLoader());
        groupbean = in.readParcelable(GroupJobBean.class.getClassLoader());
        uploadingdata = in.readString();
        acquisitionStatus = in.readString();
        checkItemList = in.createTypedArrayList(CheckItem.CREATOR);
        patientInfo = in.readString();
        faceInfo = in.createTypedArrayList(FaceInfo.CREATOR);
        birthday = in.readString();
        Doctors = in.createTypedArrayList(DoctorInfo.CREATOR);
        conclusion = in.readString();
        appeal = in.readString();
        expertopinion = in.readString();
        expertopinionTotal = in.readString();
        summaryDoctorId = in.readString();
        tasktype = in.readString();
        conclusionDataid = in.readString();
        expertopinionDataid = in.readString();
        expertopinionAddTime = in.readString();
        expertopinionDoctorBean = in.readParcelable(DoctorInfo.class.getClassLoader());
        hasMasterExpert = in.readByte() != 0;
        isAutoComplete = in.readByte() != 0;
        roomInfo = in.readParcelable(RoomInfo.class.getClassLoader());
        imageDoctorId = in.readString();
        inspectionDoctorId = in.readString();
        clinicNumb = in.readString();
        role = in.readInt();
        intentid = in.readString();
        supplementDoctor = in.readString();
        supplementDate = in.readString();
        summaryDate = in.readString();
        inspectionDate = in.readString();
        // The cached rest image lists are restored as they were written. A list that was never
        // built comes back null and is rebuilt lazily on first access.
        restInspectionImage = in.createStringArrayList();
        restSummaryImage = in.createStringArrayList();
        needImage = in.readByte() != 0;
        needSummary = in.readByte() != 0;
        needInspection = in.readByte() != 0;
        imageDoctor = in.readString();
        imageList = in.createTypedArrayList(ImageDataBean.CREATOR);
        summaryDoctor = in.readString();
        summaryText = in.readString();
        summaryDataid = in.readString();
        summaryPics = in.createStringArrayList();
        inspectionDoctor = in.readString();
        inspectionText = in.readString();
        inspectionDataid = in.readString();
        inspectionPics = in.createStringArrayList();
    }

    /**
     * Each write here pairs with the read at the same position in the Parcel constructor. Keep
     * both sequences identical when editing either one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(medicalStatus);
        dest.writeString(taskid);
        dest.writeInt(hospitalMode);
        dest.writeInt(remoteImagingMode);
        dest.writeInt(status);
        dest.writeString(medicalNo);
        dest.writeString(taskstatus);
        dest.writeString(clinicLevel);
        dest.writeString(patientName);
        dest.writeString(patientGender);
        dest.writeString(patientAge);
        dest.writeString(hospital);
        dest.writeString(hospitalid);
        dest.writeString(imageType);
        dest.writeString(scanPart);
        // writeTypedList accepts a null list and records it so that createTypedArrayList returns
        // null on the other side.
        dest.writeTypedList(clinicExpert);
        dest.writeTypedList(clinicDoctor);
        dest.writeString(orderNum);
        dest.writeString(expertId);
        dest.writeString(addTime);
        dest.writeString(dicomurl);
        dest.writeInt(opinionsSet);
        // Encodes autodata as 1 or 0 so that readByte() != 0 restores it.
        dest.writeByte((byte) (autodata ? 1 : 0));
        dest.writeString(signature);
        dest.writeString(orderId);
        dest.writeInt(canExpertOpinion);
        dest.writeInt(canConclusion);
        dest.writeString(name);
        dest.writeString(taskDepartmentid);
        dest.writeString(transfer);
        dest.writeTypedList(expertopinionDataList);
        dest.writeInt(selfopinion);
        dest.writeString(groupname);
        // isDiagnosis and the expertHospital fields are written here, in the middle of the
        // sequence, even though they are declared near the end of the class. Only this position
        // must match the constructor.
        dest.writeString(isDiagnosis);
        dest.writeString(consultationDataUrl);
        dest.writeString(hospitalUnicode);
        dest.writeString(portraittype);
        dest.writeString(checktype);
        dest.writeString(expertHospitalid);
        dest.writeString(expertHospitalidName);
        // The flags are passed through unchanged to the nested Parcelables.
        dest.writeParcelable(transInfo, flags);
        dest.writeParcelable(groupbean, flags);
        dest.writeString(uploadingdata);
        dest.writeString(acquisitionStatus);
        dest.writeTypedList(checkItemList);
        dest.writeString(patientInfo);
        dest.writeTypedList(faceInfo);
        dest.writeString(birthday);
        dest.writeTypedList(Doctors);
        dest.writeString(conclusion);
        dest.writeString(appeal);
        dest.writeString(expertopinion);
        dest.writeString(expertopinionTotal);
        dest.writeString(summaryDoctorId);
        dest.writeString(tasktype);
        dest.writeString(conclusionDataid);
        dest.writeString(expertopinionDataid);
        dest.writeString(expertopinionAddTime);
        dest.writeParcelable(expertopinionDoctorBean, flags);
        dest.writeByte((byte) (hasMasterExpert ? 1 : 0));
        dest.writeByte((byte) (isAutoComplete ? 1 : 0));
        dest.writeParcelable(roomInfo, flags);
        dest.writeString(imageDoctorId);
        dest.writeString(inspectionDoctorId);
        dest.writeString(clinicNumb);
        dest.writeInt(role);
        dest.writeString(intentid);
        dest.writeString(supplementDoctor);
        dest.writeString(supplementDate);
        dest.writeString(summaryDate);
        dest.writeString(inspectionDate);
        // The rest lists are written as they currently are, without building them first, so a null
        // cache stays null.
        dest.writeStringList(restInspectionImage);
        dest.writeStringList(restSummaryImage);
        dest.writeByte((byte) (needImage ? 1 : 0));
        dest.writeByte((byte) (needSummary ? 1 : 0));
        dest.writeByte((byte) (needInspection ? 1 : 0));
        dest.writeString(imageDoctor);
        dest.writeTypedList(imageList);
        dest.writeString(summaryDoctor);
        dest.writeString(summaryText);
        dest.writeString(summaryDataid);
        dest.writeStringList(summaryPics);
        dest.writeString(inspectionDoctor);
        dest.writeString(inspectionText);
        dest.writeString(inspectionDataid);
        dest.writeStringList(inspectionPics);
    }

    /**
     * Returns 0, meaning no flags such as file descriptors are reported for this object's
     * contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to size arrays of them.
     * createFromParcel delegates to the positional Parcel constructor.
     */
    public static final Creator<ImproveTaskDocumentBean> CREATOR = new Creator<ImproveTaskDocumentBean>() {
        @Override
        public ImproveTaskDocumentBean createFromParcel(Parcel in) {
            return new ImproveTaskDocumentBean(in);
        }

        @Override
        public ImproveTaskDocumentBean[] newArray(int size) {
            return new ImproveTaskDocumentBean[size];
        }
    };

    public String getMedicalNo() {
        return medicalNo;
    }

    public void setMedicalNo(String medicalNo) {
        this.medicalNo = medicalNo;
    }

    public TransInfo getTransInfo() {
        return transInfo;
    }

    public void setTransInfo(TransInfo transInfo) {
        this.transInfo = transInfo;
    }
    public boolean isHasMasterExpert() {
        return hasMasterExpert;
    }

    public void setHasMasterExpert(boolean hasMasterExpert) {
        this.hasMasterExpert = hasMasterExpert;
    }

    public boolean isAutoComplete() {
        return isAutoComplete;
    }

    public void setAutoComplete(boolean autoComplete) {
        isAutoComplete = autoComplete;
    }

    public String getExpertHospitalid() {
        return expertHospitalid;
    }

    public void setExpertHospitalid(String expertHospitalid) {
        this.expertHospitalid = expertHospitalid;
    }

    public String getExpertHospitalidName() {
        return expertHospitalidName;
    }

    public void setExpertHospitalidName(String expertHospitalidName) {
        this.expertHospitalidName = expertHospitalidName;
    }

    private String expertHospitalid;
    private String expertHospitalidName;


    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public String getIsDiagnosis() {
        return isDiagnosis;
    }

    public void setIsDiagnosis(String isDiagnosis) {
        this.isDiagnosis = isDiagnosis;
    }

    private String isDiagnosis; // 诊断

    public List<ExpertopinionBean> getExpertopinionDataList() {
        return expertopinionDataList;
    }

    public void setExpertopinionDataList(List<ExpertopinionBean> expertopinionDataList) {
        this.expertopinionDataList = expertopinionDataList;
    }

    public int getOpinionsSet() {
        return opinionsSet;
    }

    public void setOpinionsSet(int opinionsSet) {
        this.opinionsSet = opinionsSet;
    }




}
