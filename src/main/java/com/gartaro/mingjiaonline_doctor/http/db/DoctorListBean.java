/*
 * Holds one list entry's doctor, department, hospital and task values as plain fields. Each field
 * is read and written through a getter and setter with no checks, conversion or shared state, so
 * the calls can come in any order. Values that are never set stay at Java defaults: 0 for the
 * numeric fields and null for the strings.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

public class DoctorListBean {
    /**
     * An int, so an entry whose shift was never set reads back as 0, not null; a caller can't tell
     * "unset" from a real 0.
     */
    private int shiftId;
    private String name;
    private String name_en;
    private int opinionRequired;
    private String outpatient;
    private String headimg;
    private String officerEn;
    private String officer;
    /**
     * A long, so values past the int range are kept without wrapping; the getter returns it as
     * stored, with no unit conversion here.
     */
    private long addtime;
    private String departmentname;
    private int departmentid;
    private int hospitalid;
    /**
     * intentid and doctorid are Strings while departmentid and hospitalid are ints, so the String
     * ids need equals, not ==, when compared.
     */
    private String intentid;
    private String doctorid;
    /**
     * An int, so only whole numbers are held; no decimal part can be stored.
     */
    private int price;
    private String truename;


    /**
     * role, tasktype, status, opinionRequired and haveRequired are plain ints with no range check,
     * so their setters store any value as is.
     */
    private int role;
    private int tasktype;

    /**
     * taskid is declared further down; a method body may use a field declared later in the class,
     * so this order compiles and behaves the same.
     */
    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    private int taskid;
    private int status;
    private int haveRequired;
    private String departmentname_en;
    private String accid;
    private String hospital;

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getTruename() {
        return truename;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }

    public void setTasktype(int tasktype) {
        this.tasktype = tasktype;
    }

    public int getTasktype() {
        return tasktype;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setOfficer(String officer) {
        this.officer = officer;
    }

    public String getOfficer() {
        return officer;
    }

    public void setDepartmentid(int departmentid) {
        this.departmentid = departmentid;
    }

    public int getDepartmentid() {
        return departmentid;
    }

    public void setIntentid(String intentid) {
        this.intentid = intentid;
    }

    public String getIntentid() {
        return intentid;
    }

    public void setOutpatient(String outpatient) {
        this.outpatient = outpatient;
    }

    public String getOutpatient() {
        return outpatient;
    }

    public void setOfficerEn(String officerEn) {
        this.officerEn = officerEn;
    }

    public String getOfficerEn() {
        return officerEn;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setHospitalid(int hospitalid) {
        this.hospitalid = hospitalid;
    }

    public int getHospitalid() {
        return hospitalid;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setDepartmentname(String departmentname) {
        this.departmentname = departmentname;
    }

    public String getDepartmentname() {
        return departmentname;
    }

    public void setOpinionRequired(int opinionRequired) {
        this.opinionRequired = opinionRequired;
    }

    public int getOpinionRequired() {
        return opinionRequired;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }


    /**
     * Accessor names copy the field names exactly, underscores included, so getDepartmentname_en
     * and getName_en pair with departmentname_en and name_en.
     */
    public void setDepartmentname_en(String departmentname_en) {
        this.departmentname_en = departmentname_en;
    }

    public String getDepartmentname_en() {
        return departmentname_en;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getAccid() {
        return accid;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getHospital() {
        return hospital;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setHaveRequired(int haveRequired) {
        this.haveRequired = haveRequired;
    }

    public int getHaveRequired() {
        return haveRequired;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getName_en() {
        return name_en;
    }
}
