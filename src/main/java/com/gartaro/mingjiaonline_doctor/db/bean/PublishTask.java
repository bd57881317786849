/*
 * Describes a task to publish, holding patient, hospital, department, doctor, expert and
 * consultation values, and makes it Parcelable so it can move between Android components.
 * writeToParcel writes 21 values in a fixed sequence, and the protected Parcel constructor reads
 * them back in that same sequence. CREATOR is what the framework calls to rebuild objects and
 * arrays. A nested DoctorInfo travels inside the same parcel as its own Parcelable, and the other
 * accessors store and return values with no checks.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishTask implements Parcelable {

    /**
     * Leaves every field at its default except expertlevel, which gets its field initializer.
     */
    public PublishTask() {

    }


    /**
     * Field initializers run before this body, then expertlevel is overwritten by whatever was
     * parcelled, so a null written there comes back as null.
     */
    protected PublishTask(Parcel in) {
        tasktype = in.readString();
        medicalno = in.readString();
        hospitalid = in.readString();
        departmentid = in.readString();
        name = in.readString();
        sex = in.readString();
        age = in.readString();
        creator = in.readString();
        workroom = in.readString();
        doctors = in.readString();
        expert = in.readString();
        appeal = in.readString();
        taskid = in.readString();
        medicalid = in.readString();
        selfopinion = in.readString();
        carNumber = in.readString();
        // A byte stands for the boolean: writeToParcel writes 1 or 0, and any nonzero byte reads
        // as true.
        isFromWeb = in.readByte() != 0;
        // DoctorInfo's class loader lets the parcel rebuild the nested object from the class name
        // that writeParcelable recorded. A null expertInfo comes back as null.
        expertInfo = in.readParcelable(DoctorInfo.class.getClassLoader());
        expertlevel = in.readString();
        autodata = in.readInt();
        checkNo = in.readString();
    }

    /**
     * Must stay public static final and named CREATOR for the framework to find it when
     * unparcelling.
     */
    public static final Creator<PublishTask> CREATOR = new Creator<PublishTask>() {
        @Override
        public PublishTask createFromParcel(Parcel in) {
            return new PublishTask(in);
        }

        @Override
        public PublishTask[] newArray(int size) {
            return new PublishTask[size];
        }
    };

    public int getAutodata() {
        return autodata;
    }

    public void setAutodata(int autodata) {
        this.autodata = autodata;
    }

    public String getExpertlevel() {
        return expertlevel;
    }

    public void setExpertlevel(String expertlevel) {
        this.expertlevel = expertlevel;
    }

    /**
     * Defaults to 0 when never set, and it is parcelled as an int after expertlevel.
     */
    private int autodata;

    private String doctors;
    private String tasktype;
    private String medicalno;
    private String hospitalid;
    private String departmentid;
    private String name;
    private String sex;

    private String creator;
    private String expert;
    private String appeal;
    private String taskid;
    private String medicalid;
    private String workroom;
    private boolean isFromWeb;
    private String selfopinion;
    private String carNumber;
    private DoctorInfo expertInfo;// 专家信息
    private String age;
    private String expertlevel = "";// 职称

    private String consultationType;
    private String appointmentTime;
    private String checkNo;
    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }
    public String getConsultationType() {
        return consultationType;
    }

    public void setConsultationType(String consultationType) {
        this.consultationType = consultationType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getSelfopinion() {
        return selfopinion;
    }

    public void setSelfopinion(String selfopinion) {
        this.selfopinion = selfopinion;
    }

    /**
     * The boolean accessors follow the isX/setX form, so the pair is isFromWeb and setFromWeb.
     */
    public boolean isFromWeb() {
        return isFromWeb;
    }

    public void setFromWeb(boolean fromWeb) {
        isFromWeb = fromWeb;
    }

    public String getMedicalid() {
        return medicalid;
    }

    public void setMedicalid(String medicalid) {
        this.medicalid = medicalid;
    }

    public String getWorkroom() {
        return workroom;
    }

    public void setWorkroom(String workroom) {
        this.workroom = workroom;
    }

    /**
     * Returns the nested object itself, so edits by the caller show up in this task.
     */
    public DoctorInfo getExpertInfo() {
        return expertInfo;
    }

    public void setExpertInfo(DoctorInfo expertInfo) {
        this.expertInfo = expertInfo;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }


    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getDoctors() {
        return doctors;
    }

    public void setDoctors(String doctors) {
        this.doctors = doctors;
    }

    public String getTasktype() {
        return tasktype;
    }

    public void setTasktype(String tasktype) {
        this.tasktype = tasktype;
    }

    public String getMedicalno() {
        return medicalno;
    }

    public void setMedicalno(String medicalno) {
        this.medicalno = medicalno;
    }

    public String getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(String hospitalid) {
        this.hospitalid = hospitalid;
    }

    public String getDepartmentid() {
        return departmentid;
    }

    public void setDepartmentid(String departmentid) {
        this.departmentid = departmentid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }


    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getAppeal() {
        return appeal;
    }

    public void setAppeal(String appeal) {
        this.appeal = appeal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tasktype);
        dest.writeString(medicalno);
        dest.writeString(hospitalid);
        dest.writeString(departmentid);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(age);
        dest.writeString(creator);
        dest.writeString(workroom);
        dest.writeString(doctors);
        dest.writeString(expert);
        dest.writeString(appeal);
        dest.writeString(taskid);
        dest.writeString(medicalid);
        dest.writeString(selfopinion);
        dest.writeString(carNumber);
        dest.writeByte((byte) (isFromWeb ? 1 : 0));
        // flags are passed on so the nested DoctorInfo writes itself under the same conditions.
        dest.writeParcelable(expertInfo, flags);
        dest.writeString(expertlevel);
        dest.writeInt(autodata);
        dest.writeString(checkNo);
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        this.checkNo = checkNo;
    }

}
