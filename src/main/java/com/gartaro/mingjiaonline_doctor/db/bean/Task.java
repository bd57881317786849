/*
 * Holds one task record as a flat set of mostly string and int fields, with a getter and setter
 * for each, and lets it travel between Android components as a Parcelable. writeToParcel and the
 * protected Parcel constructor must handle the same fields in exactly the same order, with
 * matching write and read calls, because a Parcel is a plain sequence of values with no field
 * names. CREATOR is the entry point the framework uses to rebuild a Task from a Parcel, and it
 * does so by calling that constructor. Equality and hashing look only at taskid, so two Task
 * objects with the same taskid count as the same task in sets and maps.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Task implements Parcelable {
    private String taskid;// 任务ID
    private String creator;//创建者
    private String trid;// 复诊ID
    private GroupJobBean groupbean;// 团队合诊
    private int tasktype;// 任务类型
    private int status;// 任务状态
    private String patient_info;
    private DoctorInfo selectExpert;// 专家
    /**
     * A new Task starts at 0 here and in appointmentIspay, and 0 is neither of the two listed
     * states, so code that checks for 1 or 2 must also handle a value that was never set.
     */
    private int ispay;// 支付状态（1-未支付，2-已支付）
    private int isface;// 是否面诊（0不是，1是）
    private String orderid;// 订单ID
    private String patientage;// 患者年龄
    private String patientname;// 患者姓名
    private String patientsex;// 患者性别
    private String patientCaseid;// 患者病历号
    private String patientbirthday;// 生日
    private String creatDoctorId;// 添加医生ID
    private String creatDoctorname;// 添加医生name
    private String creatDepartmentName;// 添加科室名称
    private String hospitalname;// 医院名
    private String addtime;// 添加时间
    private String appointmentAddress;// 预约地址
    private String facetime;// 面诊时间
    /**
     * Prices here and in taskpayprice are kept as text, so this class does no number parsing or
     * rounding; callers convert them when they need a number.
     */
    private String faceprice;// 面诊费用
    private String faceqrcode;// 面诊支付二维码
    private int appointmentIspay;// 预约支付状态（1-未支付，2-已支付）
    private String tasktypename;// 任务类型名
    private String tr_status_name;//复诊区分 1转诊，2复诊
    private int sstatus;//1同意
    private int rstatus;//1同意
    private int backstatus;//转诊撤回 0正常 1撤回申请 2已撤回  会诊撤回 1撤回 空正常
    private String reportUrl;// 报告单地址
    private String name;// 报告单患者姓名
    private String cardNumber;// 报告单患者住院号、门诊号、床号
    private String outpatient;//住院日期
    private String sdoctor;//原医生
    private String rdoctor;//接收医生
    private String shospital;//原医院
    private String rhospital;//接收医院
    private String appointment;//预约周期
    private String trans_url;// 转诊信息表url
    private String checknos;//检查报告编号
    /**
     * Stored as an int, so it cannot actually hold null; a new Task has 0 here, which the listed
     * values 3 to 5 do not cover.
     */
    private int astatus;//预约状态 null正常 3等待接收 4接收 5拒绝
    /**
     * Starts false; only setEdit or a parcel read changes it, and in the parcel it travels as a
     * single byte, 1 or 0.
     */
    private boolean isEdit = false;
    /**
     * Only setAutoComplete and the parcel code touch this field; the isAutoComplete() getter takes
     * its answer from autodata instead.
     */
    private boolean isAutoComplete;//是否自动就诊
    private String leadingExpertId;// 主刀专家ID
    private String leadingExperthospitalname;// 主刀专家医院
    private String tid;// 邀请ID
    private String leadingExpertName;// 主刀专家name
    private String expertlevel;// 专家级别
    /**
     * Held by reference: setDoctors stores the caller's list and getDoctors hands back that same
     * list, so a change made through either one shows up in this task.
     */
    private List<DoctorInfo> Doctors;//多学科列表
    private int jpushgroupid;//为每个任务添加一个唯一id 用来绑定jpush的小组
    private String unreadcount;// 未读消息数
    private String role;//创建者角色
    /**
     * Same by-reference handling as Doctors; after unparceling it is always a newly created
     * ArrayList.
     */
    private List<Integer> intentid;//目的科室id
    /**
     * The source for isAutoComplete(): only 1 counts as true, so 2 and the unset default 0 both
     * read as false.
     */
    private int autodata;//是否自动就诊，1是，2否
    private String qrcode;// 二维码支付
    private String taskpayprice;// 支付金额
    private String gatherProgressName;// 进度名称
    private String appointmentDate;// 预约时间
    private int gatherProgress;// 进度ID

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getGatherProgressName() {
        return gatherProgressName;
    }

    public void setGatherProgressName(String gatherProgressName) {
        this.gatherProgressName = gatherProgressName;
    }

    public int getGatherProgress() {
        return gatherProgress;
    }

    public void setGatherProgress(int gatherProgress) {
        this.gatherProgress = gatherProgress;
    }

    public String getOutpatient() {
        return outpatient;
    }

    public void setOutpatient(String outpatient) {
        this.outpatient = outpatient;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public int getBackstatus() {
        return backstatus;
    }

    public void setBackstatus(int backstatus) {
        this.backstatus = backstatus;
    }

    public String getChecknos() {
        return checknos;
    }

    public void setChecknos(String checknos) {
        this.checknos = checknos;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getTrans_url() {
        return trans_url;
    }

    public void setTrans_url(String trans_url) {
        this.trans_url = trans_url;
    }

    public String getTasktypename() {
        return tasktypename;
    }

    public void setTasktypename(String tasktypename) {
        this.tasktypename = tasktypename;
    }

    public String getTr_status_name() {
        return tr_status_name;
    }

    public void setTr_status_name(String tr_status_name) {
        this.tr_status_name = tr_status_name;
    }

    public int getSstatus() {
        return sstatus;
    }

    public void setSstatus(int sstatus) {
        this.sstatus = sstatus;
    }

    public int getRstatus() {
        return rstatus;
    }

    public void setRstatus(int rstatus) {
        this.rstatus = rstatus;
    }

    public String getSdoctor() {
        return sdoctor;
    }

    public void setSdoctor(String sdoctor) {
        this.sdoctor = sdoctor;
    }

    public String getRdoctor() {
        return rdoctor;
    }

    public void setRdoctor(String rdoctor) {
        this.rdoctor = rdoctor;
    }

    public String getShospital() {
        return shospital;
    }

    public void setShospital(String shospital) {
        this.shospital = shospital;
    }

    public String getRhospital() {
        return rhospital;
    }

    public void setRhospital(String rhospital) {
        this.rhospital = rhospital;
    }

    public String getAppointment() {
        return appointment;
    }

    public void setAppointment(String appointment) {
        this.appointment = appointment;
    }

    public int getAstatus() {
        return astatus;
    }

    public void setAstatus(int astatus) {
        this.astatus = astatus;
    }

    public String getPatient_info() {
        return patient_info;
    }

    public void setPatient_info(String patient_info) {
        this.patient_info = patient_info;
    }

    public GroupJobBean getGroupbean() {
        return groupbean;
    }

    public void setGroupbean(GroupJobBean groupbean) {
        this.groupbean = groupbean;
    }

    public String getAppointmentAddress() {
        return appointmentAddress;
    }

    public void setAppointmentAddress(String appointmentAddress) {
        this.appointmentAddress = appointmentAddress;
    }

    public String getFacetime() {
        return facetime;
    }

    public void setFacetime(String facetime) {
        this.facetime = facetime;
    }

    public String getFaceprice() {
        return faceprice;
    }

    public void setFaceprice(String faceprice) {
        this.faceprice = faceprice;
    }

    public String getFaceqrcode() {
        return faceqrcode;
    }

    public void setFaceqrcode(String faceqrcode) {
        this.faceqrcode = faceqrcode;
    }

    public int getAppointmentIspay() {
        return appointmentIspay;
    }

    public void setAppointmentIspay(int appointmentIspay) {
        this.appointmentIspay = appointmentIspay;
    }

    /**
     * Example: autodata 1 gives true and autodata 2 gives false; a Task never given autodata holds
     * 0, which also gives false. setAutoComplete does not touch autodata, so it has no effect on
     * this result.
     */
    public boolean isAutoComplete() {
        return autodata==1;
    }

    /**
     * Writes only the isAutoComplete field, which writeToParcel and the Parcel constructor then
     * carry.
     */
    public void setAutoComplete(boolean autoComplete) {
        isAutoComplete = autoComplete;
    }

    public String getCreatDoctorId() {
        return creatDoctorId;
    }

    public void setCreatDoctorId(String creatDoctorId) {
        this.creatDoctorId = creatDoctorId;
    }

    public int getIspay() {
        return ispay;
    }

    public void setIspay(int ispay) {
        this.ispay = ispay;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getExpertlevel() {
        return expertlevel;
    }

    public void setExpertlevel(String expertlevel) {
        this.expertlevel = expertlevel;
    }

    public int getIsface() {
        return isface;
    }

    public void setIsface(int isface) {
        this.isface = isface;
    }

    public String getPatientbirthday() {
        return patientbirthday;
    }

    public void setPatientbirthday(String patientbirthday) {
        this.patientbirthday = patientbirthday;
    }

    public String getTaskpayprice() {
        return taskpayprice;
    }

    public void setTaskpayprice(String taskpayprice) {
        this.taskpayprice = taskpayprice;
    }

    public DoctorInfo getSelectExpert() {
        return selectExpert;
    }

    public void setSelectExpert(DoctorInfo selectExpert) {
        this.selectExpert = selectExpert;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public int getAutodata() {
        return autodata;
    }

    public void setAutodata(int autodata) {
        this.autodata = autodata;
    }

    public String getLeadingExperthospitalname() {
        return leadingExperthospitalname;
    }

    public void setLeadingExperthospitalname(String leadingExperthospitalname) {
        this.leadingExperthospitalname = leadingExperthospitalname;
    }

    public String getLeadingExpertName() {
        return leadingExpertName;
    }

    public void setLeadingExpertName(String leadingExpertName) {
        this.leadingExpertName = leadingExpertName;
    }

    public String getPatientage() {
        return patientage;
    }

    public void setPatientage(String patientage) {
        this.patientage = patientage;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public int getTasktype() {
        return tasktype;
    }

    public void setTasktype(int tasktype) {
        this.tasktype = tasktype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPatientname() {
        return patientname;
    }

    public void setPatientname(String patientname) {
        this.patientname = patientname;
    }

    public String getPatientsex() {
        return patientsex;
    }

    public void setPatientsex(String patientsex) {
        this.patientsex = patientsex;
    }

    public String getPatientCaseid() {
        return patientCaseid;
    }

    public void setPatientCaseid(String patientCaseid) {
        this.patientCaseid = patientCaseid;
    }

    public String getCreatDoctorname() {
        return creatDoctorname;
    }

    public void setCreatDoctorname(String creatDoctorname) {
        this.creatDoctorname = creatDoctorname;
    }

    public String getCreatDepartmentName() {
        return creatDepartmentName;
    }

    public void setCreatDepartmentName(String creatDepartmentName) {
        this.creatDepartmentName = creatDepartmentName;
    }

    public String getLeadingExpertId() {
        return leadingExpertId;
    }

    public void setLeadingExpertId(String leadingExpertId) {
        this.leadingExpertId = leadingExpertId;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    public int getJpushgroupid() {
        return jpushgroupid;
    }

    public void setJpushgroupid(int jpushgroupid) {
        this.jpushgroupid = jpushgroupid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getUnreadcount() {
        return unreadcount;
    }

    public void setUnreadcount(String unreadcount) {
        this.unreadcount = unreadcount;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<Integer> getIntentid() {
        return intentid;
    }

    public void setIntentid(List<Integer> intentid) {
        this.intentid = intentid;
    }

    public List<DoctorInfo> getDoctors() {
        return Doctors;
    }

    public void setDoctors(List<DoctorInfo> doctors) {
        Doctors = doctors;
    }

    public String getTrid() {
        return trid;
    }

    public void setTrid(String trid) {
        this.trid = trid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Identity is taskid alone; every other field is ignored. If this task's taskid is null, the
     * call gives false unless obj is this same task. A null taskid on the other task gives false.
     * Any object that is not a Task gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Task) {
            return obj == this || getTaskid() != null && getTaskid()
                    .equals(((Task) obj).getTaskid());
        }
        return false;
    }

    /**
     * Matches equals: only taskid is hashed, and a null taskid hashes to 0. Example: two tasks
     * that both have taskid "A" but different patient names get the same hash and are equal, so a
     * HashSet keeps only one of them. Two distinct tasks that both have a null taskid also hash to
     * 0 but are not equal, so a HashSet keeps both.
     */
    @Override
    public int hashCode() {
        return getTaskid() == null ? 0 : getTaskid().hashCode();
    }

    /**
     * Leaves every field at its Java default, which is null for strings, lists and nested beans, 0
     * for ints and false for booleans; callers then fill the task through the setters.
     */
    public Task() {
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one. Adding,
     * removing or reordering a write without the same change in the constructor moves every later
     * read onto the wrong bytes. flags is passed on to the nested parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskid);
        dest.writeString(this.creator);
        dest.writeString(this.trid);
        // writeParcelable stores the concrete class name ahead of the object's own data, which is
        // why the constructor reads it back with readParcelable and a class loader; a null
        // groupbean is written as null and comes back as null.
        dest.writeParcelable(this.groupbean, flags);
        dest.writeInt(this.tasktype);
        dest.writeInt(this.status);
        dest.writeString(this.patient_info);
        dest.writeParcelable(this.selectExpert, flags);
        dest.writeInt(this.ispay);
        dest.writeInt(this.isface);
        dest.writeString(this.orderid);
        dest.writeString(this.patientage);
        dest.writeString(this.patientname);
        dest.writeString(this.patientsex);
        dest.writeString(this.patientCaseid);
        dest.writeString(this.patientbirthday);
        dest.writeString(this.creatDoctorId);
        dest.writeString(this.creatDoctorname);
        dest.writeString(this.creatDepartmentName);
        dest.writeString(this.hospitalname);
        dest.writeString(this.addtime);
        dest.writeString(this.appointmentAddress);
        dest.writeString(this.facetime);
        dest.writeString(this.faceprice);
        dest.writeString(this.faceqrcode);
        dest.writeInt(this.appointmentIspay);
        dest.writeString(this.tasktypename);
        dest.writeString(this.tr_status_name);
        dest.writeInt(this.sstatus);
        dest.writeInt(this.rstatus);
        dest.writeInt(this.backstatus);
        dest.writeString(this.reportUrl);
        dest.writeString(this.name);
        dest.writeString(this.cardNumber);
        dest.writeString(this.outpatient);
        dest.writeString(this.sdoctor);
        dest.writeString(this.rdoctor);
        dest.writeString(this.shospital);
        dest.writeString(this.rhospital);
        dest.writeString(this.appointment);
        dest.writeString(this.checknos);
        dest.writeInt(this.astatus);
        // A boolean goes out as one byte, 1 for true and 0 for false; the constructor turns any
        // nonzero byte back into true.
        dest.writeByte(this.isEdit ? (byte) 1 : (byte) 0);
        dest.writeString(this.trans_url);
        dest.writeByte(this.isAutoComplete ? (byte) 1 : (byte) 0);
        dest.writeString(this.leadingExpertId);
        dest.writeString(this.leadingExperthospitalname);
        dest.writeString(this.tid);
        dest.writeString(this.leadingExpertName);
        dest.writeString(this.expertlevel);
        // writeTypedList writes the list size and then each DoctorInfo's own data without class
        // names, so the reader must supply DoctorInfo.CREATOR; a null list is written as a marker
        // and comes back as null.
        dest.writeTypedList(this.Doctors);
        dest.writeInt(this.jpushgroupid);
        dest.writeString(this.unreadcount);
        dest.writeString(this.role);
        // writeList tags each element with its type, so the Integer values can be read back with a
        // plain readList.
        dest.writeList(this.intentid);
        dest.writeInt(this.autodata);
        dest.writeString(this.qrcode);
        dest.writeString(this.taskpayprice);
    }

    /**
     * Called by CREATOR.createFromParcel; reads the fields in the same order that writeToParcel
     * wrote them.
     */
    protected Task(Parcel in) {
        this.taskid = in.readString();
        this.creator = in.readString();
        this.trid = in.readString();
        // readParcelable is given the class loader of GroupJobBean so it can find the class named
        // in the stream; selectExpert below does the same with DoctorInfo.
        this.groupbean = in.readParcelable(GroupJobBean.class.getClassLoader());
        this.tasktype = in.readInt();
        this.status = in.readInt();
        this.patient_info = in.readString();
        this.selectExpert = in.readParcelable(DoctorInfo.class.getClassLoader());
        this.ispay = in.readInt();
        this.isface = in.readInt();
        this.orderid = in.readString();
        this.patientage = in.readString();
        this.patientname = in.readString();
        this.patientsex = in.readString();
        this.patientCaseid = in.readString();
        this.patientbirthday = in.readString();
        this.creatDoctorId = in.readString();
        this.creatDoctorname = in.readString();
        this.creatDepartmentName = in.readString();
        this.hospitalname = in.readString();
        this.addtime = in.readString();
        this.appointmentAddress = in.readString();
        this.facetime = in.readString();
        this.faceprice = in.readString();
        this.faceqrcode = in.readString();
        this.appointmentIspay = in.readInt();
        this.tasktypename = in.readString();
        this.tr_status_name = in.readString();
        this.sstatus = in.readInt();
        this.rstatus = in.readInt();
        this.backstatus = in.readInt();
        this.reportUrl = in.readString();
        this.name = in.readString();
        this.cardNumber = in.readString();
        this.outpatient = in.readString();
        this.sdoctor = in.readString();
        this.rdoctor = in.readString();
        this.shospital = in.readString();
        this.rhospital = in.readString();
        this.appointment = in.readString();
        this.checknos = in.readString();
        this.astatus = in.readInt();
        // Any nonzero byte gives true, matching the 1 or 0 written by writeToParcel;
        // isAutoComplete below uses the same scheme.
        this.isEdit = in.readByte() != 0;
        this.trans_url = in.readString();
        this.isAutoComplete = in.readByte() != 0;
        this.leadingExpertId = in.readString();
        this.leadingExperthospitalname = in.readString();
        this.tid = in.readString();
        this.leadingExpertName = in.readString();
        this.expertlevel = in.readString();
        // Rebuilds each element with DoctorInfo.CREATOR, mirroring writeTypedList; the result is a
        // new ArrayList, or null if a null list was written.
        this.Doctors = in.createTypedArrayList(DoctorInfo.CREATOR);
        this.jpushgroupid = in.readInt();
        this.unreadcount = in.readString();
        this.role = in.readString();
        // A new list is created first because readList only appends to the list it is given; the
        // Integer class loader resolves the values that writeList tagged.
        this.intentid = new ArrayList<Integer>();
        in.readList(this.intentid, Integer.class.getClassLoader());
        // Restoring autodata here means isAutoComplete() gives the same answer on the unparceled
        // copy as on the original.
        this.autodata = in.readInt();
        this.qrcode = in.readString();
        this.taskpayprice = in.readString();
    }

    /**
     * Android finds this public static field by its name when unparceling a Task, so it must keep
     * the name CREATOR.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the framework fills it
            // when it reads arrays of Task.
            return new Task[size];
        }
    };

    /**
     * 0 means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
