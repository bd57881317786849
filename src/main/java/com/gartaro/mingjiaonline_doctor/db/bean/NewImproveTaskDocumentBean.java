/*
 * Holds one task record: task, patient, order, room, doctor lists and the summary, inspection and
 * image sections, as fields with getters and setters plus a few derived checks. The grant checks
 * compare each section's assigned doctor id with the account id held by MyApplication. The picture
 * helpers treat the first four summary or inspection pictures as the shown set and the rest as
 * overflow, built lazily and cached. getEffectHaveSpecified merges content codes held by other
 * doctors with the current account's own codes, adding its own only when the matching section
 * already has data, and sorts them ascending.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.text.TextUtils;

import com.gartaro.mingjiaonline_doctor.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class NewImproveTaskDocumentBean {
    private String expertId;//专家id
    private String taskid;//任务id
    private String taskstatus;//任务状态
    private String clinicNumb;
    private String tasktype;//任务类型
    private String conclusion;
    private String appeal;
    private String expertopinion;
    private String checktype;
    private String portraittype;
    private String dicomurl;//Dicom地址
    private TransInfo transInfo;
    private String isDiagnosis;
    private List<DoctorInfo> Doctors;
    private String patientAge;
    private List<Integer> intends;
    private String transfer;
    private String orderId;//订单id
    private RoomInfo roomInfo;
    private boolean autodata;
    private List<CheckItem> checkItemList;
    /**
     * Doctors read by both passes of getEffectHaveSpecified; every entry is copied into
     * getExpertAndOtherDoctor, and hasClinicDoctor treats null and empty alike.
     */
    private List<DoctorInfo> clinicDoctor;
    /**
     * Only the first entry whose role is "3" is read by the derived methods here, through
     * getExpertAndOtherDoctor; the other experts are not looked at.
     */
    private List<DoctorInfo> clinicExpert;//诊疗专家
    private String addTime;
    private String expertopinionAddTime;
    private List<ExpertopinionBean> expertopinionDataList;//协同
    private String expertopinionTotal;
    private DoctorInfo expertopinionDoctorBean;
    private String taskDepartmentid;
    private int medicalStatus;

    public int getMedicalStatus() {
        return medicalStatus;
    }

    public void setMedicalStatus(int medicalStatus) {
        this.medicalStatus = medicalStatus;
    }

    public String getTaskDepartmentid() {
        return taskDepartmentid;
    }

    public void setTaskDepartmentid(String taskDepartmentid) {
        this.taskDepartmentid = taskDepartmentid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTransfer() {
        return transfer;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    private String signature;

    public List<ExpertopinionBean> getExpertopinionDataList() {
        return expertopinionDataList;
    }

    public void setExpertopinionDataList(List<ExpertopinionBean> expertopinionDataList) {
        this.expertopinionDataList = expertopinionDataList;
    }

    private int opinionsSet;

    public int getOpinionsSet() {
        return opinionsSet;
    }

    public void setOpinionsSet(int opinionsSet) {
        this.opinionsSet = opinionsSet;
    }

    private int selfopinion;

    public int getSelfopinion() {
        return selfopinion;
    }

    public void setSelfopinion(int selfopinion) {
        this.selfopinion = selfopinion;
    }

    private String expertHospitalid;

    public String getExpertHospitalid() {
        return expertHospitalid;
    }

    public void setExpertHospitalid(String expertHospitalid) {
        this.expertHospitalid = expertHospitalid;
    }

    private String expertHospitalidName;

    public String getExpertHospitalidName() {
        return expertHospitalidName;
    }

    public void setExpertHospitalidName(String expertHospitalidName) {
        this.expertHospitalidName = expertHospitalidName;
    }


    public String getIsDiagnosis() {
        return isDiagnosis;
    }

    public void setIsDiagnosis(String isDiagnosis) {
        this.isDiagnosis = isDiagnosis;
    }

    private GroupJobBean groupbean;

    public GroupJobBean getGroupbean() {
        return groupbean;
    }

    public void setGroupbean(GroupJobBean groupbean) {
        this.groupbean = groupbean;
    }

    private String acquisitionStatus;

    public String getAcquisitionStatus() {
        return acquisitionStatus;
    }

    public void setAcquisitionStatus(String acquisitionStatus) {
        this.acquisitionStatus = acquisitionStatus;
    }

    private String uploadingdata;

    public String getUploadingdata() {
        return uploadingdata;
    }

    public void setUploadingdata(String uploadingdata) {
        this.uploadingdata = uploadingdata;
    }

    private String groupname;

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public List<CheckItem> getCheckItemList() {
        return checkItemList;
    }

    public void setCheckItemList(List<CheckItem> checkItemList) {
        this.checkItemList = checkItemList;
    }

    public String getPortraittype() {
        return portraittype;
    }

    public void setPortraittype(String portraittype) {
        this.portraittype = portraittype;
    }

    public String getChecktype() {
        return checktype;
    }

    public void setChecktype(String checktype) {
        this.checktype = checktype;
    }


    private String hospitalid;
    private String patientInfo;//病历摘要
    private List<FaceInfo> faceInfo;//面相
    private String birthday;//病人生日

    public String getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(String hospitalid) {
        this.hospitalid = hospitalid;
    }

    public String getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(String patientInfo) {
        this.patientInfo = patientInfo;
    }

    public List<FaceInfo> getFaceInfo() {
        return faceInfo;
    }

    public void setFaceInfo(List<FaceInfo> faceInfo) {
        this.faceInfo = faceInfo;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getTaskstatus() {
        return taskstatus;
    }

    public void setTaskstatus(String taskstatus) {
        this.taskstatus = taskstatus;
    }

    public String getDicomurl() {
        return dicomurl;
    }

    public void setDicomurl(String dicomurl) {
        this.dicomurl = dicomurl;
    }

    public TransInfo getTransInfo() {
        return transInfo;
    }

    public void setTransInfo(TransInfo transInfo) {
        this.transInfo = transInfo;
    }

    public String getExpertopinionTotal() {
        return expertopinionTotal;
    }

    public void setExpertopinionTotal(String expertopinionTotal) {
        this.expertopinionTotal = expertopinionTotal;
    }

    public DoctorInfo getExpertopinionDoctorBean() {
        return expertopinionDoctorBean;
    }

    public void setExpertopinionDoctorBean(DoctorInfo expertopinionDoctorBean) {
        this.expertopinionDoctorBean = expertopinionDoctorBean;
    }

    public String getExpertopinionAddTime() {
        return expertopinionAddTime;
    }

    public void setExpertopinionAddTime(String expertopinionAddTime) {
        this.expertopinionAddTime = expertopinionAddTime;
    }
    //    协同id
    private String expertopinionDataid;

    public String getExpertopinionDataid() {
        return expertopinionDataid;
    }

    public void setExpertopinionDataid(String expertopinionDataid) {
        this.expertopinionDataid = expertopinionDataid;
    }
    //    摘要id
    private String conclusionDataid;

    public String getConclusionDataid() {
        return conclusionDataid;
    }

    public void setConclusionDataid(String conclusionDataid) {
        this.conclusionDataid = conclusionDataid;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    /**
     * Stored as given; it is not derived from role or from clinicExpert.
     */
    private boolean hasMasterExpert;

    public boolean isHasMasterExpert() {
        return hasMasterExpert;
    }

    public void setHasMasterExpert(boolean hasMasterExpert) {
        this.hasMasterExpert = hasMasterExpert;
    }

    /**
     * Separate from autodata; both booleans stay false unless a setter is called.
     */
    private boolean isAutoComplete;

    public boolean isAutoComplete() {
        return isAutoComplete;
    }

    public void setAutoComplete(boolean autoComplete) {
        isAutoComplete = autoComplete;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }


    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getTasktype() {
        return tasktype;
    }

    public void setTasktype(String tasktype) {
        this.tasktype = tasktype;
    }

    private String summaryDoctorId;

    public String getSummaryDoctorId() {
        return summaryDoctorId;
    }

    public void setSummaryDoctorId(String summaryDoctorId) {
        this.summaryDoctorId = summaryDoctorId;
    }

    /**
     * True only when the logged-in account id equals summaryDoctorId. equals is called on
     * MyApplication's accountID, so that id must be non-null or this throws.
     */
    public boolean grantForSummary() {
        return MyApplication.getInstance().accountID.equals(getSummaryDoctorId());
    }

    /**
     * Same test against inspectionDoctorId. It does not use the inspectionDoctor string field.
     */
    public boolean grantForCheck() {
        return MyApplication.getInstance().accountID.equals(getInspectionDoctorId());
    }

    /**
     * Same test against imageDoctorId. It does not use the imageDoctor string field.
     */
    public boolean grantForImage() {
        return MyApplication.getInstance().accountID.equals(getImageDoctorId());
    }

    private String imageDoctorId;
    private String inspectionDoctorId;

    public String getImageDoctorId() {
        return imageDoctorId;
    }

    public void setImageDoctorId(String imageDoctorId) {
        this.imageDoctorId = imageDoctorId;
    }

    public String getInspectionDoctorId() {
        return inspectionDoctorId;
    }

    public void setInspectionDoctorId(String inspectionDoctorId) {
        this.inspectionDoctorId = inspectionDoctorId;
    }

    public String getClinicNumb() {
        return clinicNumb;
    }

    public void setClinicNumb(String clinicNumb) {
        this.clinicNumb = clinicNumb;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getAppeal() {
        return appeal;
    }

    public void setAppeal(String appeal) {
        this.appeal = appeal;
    }

    public String getExpertopinion() {
        return expertopinion;
    }

    public void setExpertopinion(String expertopinion) {
        this.expertopinion = expertopinion;
    }

    public List<DoctorInfo> getDoctors() {
        return Doctors;
    }

    public void setDoctors(List<DoctorInfo> doctors) {
        Doctors = doctors;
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
     * Null and empty both give false. getExpertAndOtherDoctor relies on this check before it
     * iterates clinicDoctor.
     */
    public boolean hasClinicDoctor() {
        return clinicDoctor != null && clinicDoctor.size() > 0;
    }

    public boolean hasClinicExpert() {
        return clinicExpert != null && clinicExpert.size() > 0;
    }

    private int role;//专家组角色，1:主导诊专家

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Any other role, including the default 0 when the role was never set, gives false.
     */
    public boolean isMasterGuideDoctor() {
        return role == 1;
    }


    public String getIntentid() {
        return intentid;
    }

    public void setIntentid(String intentid) {
        this.intentid = intentid;
    }

    private String intentid;

    public String getSupplementDoctor() {
        return supplementDoctor;
    }

    public void setSupplementDoctor(String supplementDoctor) {
        this.supplementDoctor = supplementDoctor;
    }

    private String supplementDoctor;//补充医师

    public String getSupplementDate() {
        return supplementDate;
    }

    public void setSupplementDate(String supplementDate) {
        this.supplementDate = supplementDate;
    }

    private String supplementDate;//补充时间

    public String getSummaryDate() {
        return summaryDate;
    }

    public void setSummaryDate(String summaryDate) {
        this.summaryDate = summaryDate;
    }

    private String summaryDate;//摘要时间

    public String getInspectionDate() {
        return inspectionDate;
    }

    public void setInspectionDate(String inspectionDate) {
        this.inspectionDate = inspectionDate;
    }

    private String inspectionDate;//检查时间

    //    摘要中前四张之后多出的图片
    public List<String> getRestSummaryImage() {
        // Built once. The first call copies summaryPics from index 4 onward into restSummaryImage
        // and caches it, so later calls return that same list, even after setSummaryPics.
        // summaryPics must be non-null on that first call. Example: six pictures give indexes 4
        // and 5, a two-item list. Three pictures give an empty list, and that empty list is cached
        // too.
        if (restSummaryImage == null) {
            restSummaryImage = new ArrayList<>();
            for (int i = 4; i < summaryPics.size(); i++) {
                restSummaryImage.add(summaryPics.get(i));
            }
        }
        return restSummaryImage;
    }

    public List<String> getRestInspectionImage() {
        // Same lazy split for inspectionPics, cached in restInspectionImage. For a non-null list
        // it is non-empty exactly when ifIspectionNeedExpand is true.
        if (restInspectionImage == null) {
            restInspectionImage = new ArrayList<>();
            for (int i = 4; i < inspectionPics.size(); i++) {
                restInspectionImage.add(inspectionPics.get(i));
            }
        }
        return restInspectionImage;
    }

    /**
     * Caches for the two rest-image getters. Null means not built yet, and nothing in this class
     * sets them back to null.
     */
    private List<String> restSummaryImage;//超出部分
    private List<String> restInspectionImage;//超出部分

    public boolean isNeedImage() {
        return needImage;
    }

    public void setNeedImage(boolean needImage) {
        this.needImage = needImage;
    }

    private boolean needImage;

    public String getClinicLevel() {
        // Maps the codes "1" to "4" to display labels and passes any other value through
        // unchanged. Example: "3" returns 专家会诊 and "7" returns "7". equals is called on
        // clinicLevel, so it must be non-null. The setter stores the raw code, so feeding a
        // returned label back into setClinicLevel stores the label, which this getter then passes
        // through.
        if (clinicLevel.equals("1")) {
            return "院内会诊";
        } else if (clinicLevel.equals("2")) {
            return "协同会诊";
        } else if (clinicLevel.equals("3")) {
            return "专家会诊";
        } else if (clinicLevel.equals("4")) {
            return "专家工作组";
        }
        return clinicLevel;
    }

    public void setClinicLevel(String clinicLevel) {
        this.clinicLevel = clinicLevel;
    }

    private String clinicLevel;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    private String patientName;

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    private String patientGender;

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    private String hospital;

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    private String imageType;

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

    private List<Integer> effectHaveSpecified;

    //  其他医生指定的内容与当前账号指定且已完善的内容，升序排列
    public List<Integer> getEffectHaveSpecified() {
        // One list is reused across calls and cleared each time, so a list returned by an earlier
        // call changes when this method runs again.
        if (effectHaveSpecified == null) {
            effectHaveSpecified = new ArrayList<>();
        } else {
            effectHaveSpecified.clear();
        }
        //      其他医生指定的内容（3除外）
        if (getExpertAndOtherDoctor() != null && getExpertAndOtherDoctor().size() > 0) {
            for (DoctorInfo doctorInfo : getExpertAndOtherDoctor()) {
                if (doctorInfo.getEffect() != null && doctorInfo.getEffect().size() > 0) {
                    // Each doctor id must be non-null, since equals is called on it. The current
                    // account's own entry is skipped here because its codes are added,
                    // conditionally, in the second pass.
                    if (!doctorInfo.getDoctorid().equals(MyApplication.getInstance().accountID)) {
                        for (int j = 0; j < doctorInfo.getEffect().size(); j++) {
                            if (doctorInfo.getEffect().get(j) != 3) {
                                effectHaveSpecified.add(doctorInfo.getEffect().get(j));
                            }
                        }
                    }
                }
            }
        }
        //      当前账号指定的内容，仅在已完善时加入
        if (getClinicDoctor() != null && getClinicDoctor().size() > 0) {
            // Only clinicDoctor is searched for the current account, not the role-3 expert. Only
            // codes 1, 2 and 4 count: 1 needs summary text or pictures, 2 needs a non-empty
            // imageList, 4 needs a non-empty checkItemList. Any other code, including 3, is
            // dropped.
            for (DoctorInfo doctorInfo : getClinicDoctor()) {
                if (doctorInfo.getDoctorid().equals(MyApplication.getInstance().accountID)) {
                    if (doctorInfo.getEffect() != null && doctorInfo.getEffect().size() > 0) {
                        for (int unit : doctorInfo.getEffect()) {
                            switch (unit) {
                                case 1:
                                    if (hasSummaryImproved()) {
                                        effectHaveSpecified.add(1);
                                    }
                                    break;
                                case 2:
                                    if (hasImageDataImproved()) {
                                        effectHaveSpecified.add(2);
                                    }
                                    break;
                                case 4:
                                    if (hasInpectionImproved()) {
                                        effectHaveSpecified.add(4);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
        // Exchange sort in place. Example: other doctors hold [4, 3, 1] and the account holds [2]
        // with imageList filled, so the passes give [4, 1, 2]. At i=0, 4 and 1 swap to [1, 4, 2].
        // At i=1, 4 and 2 swap to [1, 2, 4].
        if (effectHaveSpecified.size() > 1) {
            for (int i = 0; i < effectHaveSpecified.size() - 1; i++) {
                for (int j = i + 1; j < effectHaveSpecified.size(); j++) {
                    if (effectHaveSpecified.get(i) > effectHaveSpecified.get(j)) {
                        int tem = effectHaveSpecified.get(i);
                        effectHaveSpecified.set(i, effectHaveSpecified.get(j));
                        effectHaveSpecified.set(j, tem);
                    }
                }
            }
        }
        return effectHaveSpecified;
    }

    /**
     * Returns a fresh list: at most one expert, then every clinicDoctor entry in its stored order.
     * Either source may be null or empty and is then skipped, so with both absent the result is
     * empty. DoctorInfo roles are compared as the string "3", unlike this class's int role field.
     */
    public List<DoctorInfo> getExpertAndOtherDoctor() {
        List<DoctorInfo> list = new ArrayList<>();
        if (hasClinicExpert()) {
            for (DoctorInfo doctorInfo : getClinicExpert()) {
                // The break keeps only the first match, so a second role-3 expert is never added.
                if (doctorInfo.getRole().equals("3")) {
                    list.add(doctorInfo);
                    break;
                }
            }
        }
        if (hasClinicDoctor()) {
            for (DoctorInfo doctorInfo : clinicDoctor) {
                list.add(doctorInfo);
            }
        }
        return list;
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

    private String scanPart;

    private String orderNum;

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

    private boolean needSummary;
    private boolean needInspection;

    public List<ImageDataBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageDataBean> imageList) {
        this.imageList = imageList;
    }

    private List<ImageDataBean> imageList;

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
     * Takes an ArrayList although the getter returns List, so callers must pass that concrete
     * type.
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

    //    摘要
    private String summaryText;
    /**
     * Read by getRestSummaryImage, hasSummaryPics and ifSummaryNeedExpand. Its first four entries
     * count as the shown set.
     */
    private ArrayList<String> summaryPics;

    //    检查
    private String inspectionText;
    /**
     * Read by getRestInspectionImage, hasInspectionPics and ifIspectionNeedExpand, with the same
     * four-picture split.
     */
    private List<String> inspectionPics;

    /**
     * One entry in imageList is enough. getEffectHaveSpecified uses this check for code 2.
     */
    public boolean hasImageDataImproved() {
        return imageList != null && imageList.size() > 0;
    }

    public boolean hasSummaryText() {
        // TextUtils.isEmpty is true for null or length zero, so text made only of spaces still
        // counts as present.
        return !TextUtils.isEmpty(summaryText);
    }

    public boolean hasSummaryPics() {
        return summaryPics != null && summaryPics.size() > 0;
    }

    /**
     * Either non-empty text or at least one picture is enough. getEffectHaveSpecified uses this
     * check for code 1.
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

    private String summaryDataid;
    private String inspectionDataid;

    /**
     * Tests the intends list only. The intentid string is not consulted.
     */
    public boolean hasIntent() {
        return intends != null && intends.size() > 0;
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

    private String imageDoctor;
    private String summaryDoctor;
    private String inspectionDoctor;

    public boolean hasInspectionText() {
        // A null or zero-length inspectionText gives false.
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
     * Looks only at checkItemList. Inspection text or pictures alone do not make this true.
     * getEffectHaveSpecified uses it for code 4.
     */
    public boolean hasInpectionImproved() {
        return checkItemList != null && checkItemList.size() > 0;
    }

    public boolean ifIspectionNeedExpand() {
        // More than four pictures means getRestInspectionImage has at least one item. Four or
        // fewer, or a null list, give false.
        return hasInspectionPics() && inspectionPics.size() > 4;
    }

    public boolean ifSummaryNeedExpand() {
        // Same rule for summaryPics: five or more pictures give true and leave getRestSummaryImage
        // non-empty.
        return hasSummaryPics() && summaryPics.size() > 4;
    }

}
