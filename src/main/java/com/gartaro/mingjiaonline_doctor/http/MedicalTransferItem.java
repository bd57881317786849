/*
 * Carries one transfer record as a flat set of private fields, each with a plain getter and setter
 * and nothing else. No method reads or changes any field but its own, so values are never derived,
 * converted or checked here; a getter returns exactly the reference last set, or null. Numeric
 * fields are boxed Integer and Long, so an unset value stays distinguishable from zero. The fields
 * form record-level data, a patient block, and two parallel blocks prefixed re and se, each
 * holding department, doctor, hospital, auth time and status.
 */
package com.gartaro.mingjiaonline_doctor.http;

/**
 * With no constructor declared, Java supplies the public no-argument one, and a new instance has
 * every field null. No equals, hashCode or toString is declared, so two items with identical field
 * values still compare unequal under equals.
 */
public class MedicalTransferItem {
    /**
     * A Long kept beside the String addTimeDate; the class never syncs the two, so setting one
     * leaves the other unchanged and a caller that needs both must set both. The same holds for
     * endTime, reAuthTime and seAuthTime with their Date strings.
     */
    private Long addTime;
    private String addTimeDate;
    /**
     * Kept as a String, like sex; nothing in this class parses or checks either, so any text, an
     * empty value or null is accepted.
     */
    private String age;
    private String transUrl;
    /**
     * Integer rather than int, so an unset value is null; unboxing it at a call site, as in int s
     * = item.getApStatus(), throws NullPointerException.
     */
    private Integer apStatus;
    private Integer appointment;
    private String appointmentDate;
    private Integer autoData;
    private String bookingDate;
    private String checkType;
    /**
     * Integer flags such as del, autoData and isRegister are stored as given; no range is
     * enforced, so any int or null is accepted.
     */
    private Integer del;
    private Integer direction;
    private Long endTime;
    private String endTimeDate;
    private Integer gatherProgress;
    private Integer isRegister;
    /**
     * medicalId is a Long while medicalNo is a String; they are independent fields, and neither is
     * derived from the other.
     */
    private Long medicalId;
    private String medicalNo;
    private String orderId;
    private Integer origin;
    private String originId;
    private String patientId;
    private String patientInfo;
    private String patientName;
    /**
     * peTransferId is a String, unlike transferId, which is a Long; the class neither relates nor
     * converts between them.
     */
    private String peTransferId;
    private Long reAuthTime;
    private String reAuthTimeDate;
    /**
     * Start of the re block: department, doctor and hospital ids and names, reStatus and
     * refuseReason, paired with reAuthTime above. Department and hospital ids are Integer while
     * the doctor id is a String, so a caller moving ids between blocks must keep those types.
     */
    private Integer reDepartmentId;
    private String reDepartmentName;
    private String reDoctorId;
    private String reDoctorInfo;
    private String reDoctorName;
    private Integer reHospitalId;
    private String reHospitalName;
    /**
     * An Integer code, whereas status further down is a String; comparing the two needs an
     * explicit conversion by the caller.
     */
    private Integer reStatus;
    private String refuseReason;
    private String registration;
    /**
     * Start of the se block, which mirrors the re block field for field, with seRefuseReason as
     * the counterpart of refuseReason; writing one block never touches the other.
     */
    private Long seAuthTime;
    private String seAuthTimeDate;
    private Integer seDepartmentId;
    private String seDepartmentName;
    private String seDoctorId;
    private String seDoctorInfo;
    private String seDoctorName;
    private Integer seHospitalId;
    private String seHospitalName;
    private String seRefuseReason;
    private Integer seStatus;
    private String sex;
    /**
     * status and statusStr are separate Strings; neither is computed from the other or from
     * reStatus or seStatus, so each stays as last set.
     */
    private String status;
    private String statusStr;
    private Long transferId;
    /**
     * Getters return the stored reference directly; a Long or Integer getter returns null until
     * its setter has been given a value.
     */
    public Long getAddTime() {
        return addTime;
    }

    /**
     * Setters assign without validation, so passing null clears the field and the latest call
     * wins.
     */
    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public String getAddTimeDate() {
        return addTimeDate;
    }

    public void setAddTimeDate(String addTimeDate) {
        this.addTimeDate = addTimeDate;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTransUrl() {
        return transUrl;
    }

    public void setTransUrl(String transUrl) {
        this.transUrl = transUrl;
    }

    public Integer getApStatus() {
        return apStatus;
    }

    public void setApStatus(Integer apStatus) {
        this.apStatus = apStatus;
    }

    public Integer getAppointment() {
        return appointment;
    }

    public void setAppointment(Integer appointment) {
        this.appointment = appointment;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public Integer getAutoData() {
        return autoData;
    }

    public void setAutoData(Integer autoData) {
        this.autoData = autoData;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public Integer getDel() {
        return del;
    }

    public void setDel(Integer del) {
        this.del = del;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getEndTimeDate() {
        return endTimeDate;
    }

    public void setEndTimeDate(String endTimeDate) {
        this.endTimeDate = endTimeDate;
    }

    public Integer getGatherProgress() {
        return gatherProgress;
    }

    public void setGatherProgress(Integer gatherProgress) {
        this.gatherProgress = gatherProgress;
    }

    public Integer getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(Integer isRegister) {
        this.isRegister = isRegister;
    }

    public Long getMedicalId() {
        return medicalId;
    }

    public void setMedicalId(Long medicalId) {
        this.medicalId = medicalId;
    }

    public String getMedicalNo() {
        return medicalNo;
    }

    public void setMedicalNo(String medicalNo) {
        this.medicalNo = medicalNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Integer getOrigin() {
        return origin;
    }

    public void setOrigin(Integer origin) {
        this.origin = origin;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(String patientInfo) {
        this.patientInfo = patientInfo;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPeTransferId() {
        return peTransferId;
    }

    public void setPeTransferId(String peTransferId) {
        this.peTransferId = peTransferId;
    }

    public Long getReAuthTime() {
        return reAuthTime;
    }

    public void setReAuthTime(Long reAuthTime) {
        this.reAuthTime = reAuthTime;
    }

    public String getReAuthTimeDate() {
        return reAuthTimeDate;
    }

    public void setReAuthTimeDate(String reAuthTimeDate) {
        this.reAuthTimeDate = reAuthTimeDate;
    }

    public Integer getReDepartmentId() {
        return reDepartmentId;
    }

    public void setReDepartmentId(Integer reDepartmentId) {
        this.reDepartmentId = reDepartmentId;
    }

    public String getReDepartmentName() {
        return reDepartmentName;
    }

    public void setReDepartmentName(String reDepartmentName) {
        this.reDepartmentName = reDepartmentName;
    }

    public String getReDoctorId() {
        return reDoctorId;
    }

    public void setReDoctorId(String reDoctorId) {
        this.reDoctorId = reDoctorId;
    }

    public String getReDoctorInfo() {
        return reDoctorInfo;
    }

    public void setReDoctorInfo(String reDoctorInfo) {
        this.reDoctorInfo = reDoctorInfo;
    }

    public String getReDoctorName() {
        return reDoctorName;
    }

    public void setReDoctorName(String reDoctorName) {
        this.reDoctorName = reDoctorName;
    }

    public Integer getReHospitalId() {
        return reHospitalId;
    }

    public void setReHospitalId(Integer reHospitalId) {
        this.reHospitalId = reHospitalId;
    }

    public String getReHospitalName() {
        return reHospitalName;
    }

    public void setReHospitalName(String reHospitalName) {
        this.reHospitalName = reHospitalName;
    }

    public Integer getReStatus() {
        return reStatus;
    }

    public void setReStatus(Integer reStatus) {
        this.reStatus = reStatus;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public Long getSeAuthTime() {
        return seAuthTime;
    }

    public void setSeAuthTime(Long seAuthTime) {
        this.seAuthTime = seAuthTime;
    }

    public String getSeAuthTimeDate() {
        return seAuthTimeDate;
    }

    public void setSeAuthTimeDate(String seAuthTimeDate) {
        this.seAuthTimeDate = seAuthTimeDate;
    }

    public Integer getSeDepartmentId() {
        return seDepartmentId;
    }

    public void setSeDepartmentId(Integer seDepartmentId) {
        this.seDepartmentId = seDepartmentId;
    }

    public String getSeDepartmentName() {
        return seDepartmentName;
    }

    public void setSeDepartmentName(String seDepartmentName) {
        this.seDepartmentName = seDepartmentName;
    }

    public String getSeDoctorId() {
        return seDoctorId;
    }

    public void setSeDoctorId(String seDoctorId) {
        this.seDoctorId = seDoctorId;
    }

    public String getSeDoctorInfo() {
        return seDoctorInfo;
    }

    public void setSeDoctorInfo(String seDoctorInfo) {
        this.seDoctorInfo = seDoctorInfo;
    }

    public String getSeDoctorName() {
        return seDoctorName;
    }

    public void setSeDoctorName(String seDoctorName) {
        this.seDoctorName = seDoctorName;
    }

    public Integer getSeHospitalId() {
        return seHospitalId;
    }

    public void setSeHospitalId(Integer seHospitalId) {
        this.seHospitalId = seHospitalId;
    }

    public String getSeHospitalName() {
        return seHospitalName;
    }

    public void setSeHospitalName(String seHospitalName) {
        this.seHospitalName = seHospitalName;
    }

    public String getSeRefuseReason() {
        return seRefuseReason;
    }

    public void setSeRefuseReason(String seRefuseReason) {
        this.seRefuseReason = seRefuseReason;
    }

    public Integer getSeStatus() {
        return seStatus;
    }

    public void setSeStatus(Integer seStatus) {
        this.seStatus = seStatus;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public Long getTransferId() {
        return transferId;
    }

    /**
     * Setting transferId does not touch peTransferId or orderId; each id field is written only by
     * its own setter.
     */
    public void setTransferId(Long transferId) {
        this.transferId = transferId;
    }
}
