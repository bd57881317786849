/*
 * Holds one record of two doctors: r-prefixed fields cover one side and s-prefixed fields the
 * other, each with department, doctor and hospital ids, a status and display names, plus an int
 * direction. Plain getters and setters fill it. Parcelable support lets it be flattened into an
 * Android Parcel and rebuilt. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order, and CREATOR is what the framework calls to rebuild instances.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TransInfo implements Parcelable {
    private String rdepartment;//接诊医生所在科室id
    private String rdoctor;//接诊医生id
    private String rhospital;//接诊医生所在医院id
    private String rstatus;//接诊医生变更后状态
    private String sdepartment;//申请换诊医生所在科室id
    private String sdoctor;//申请换诊医生id
    private String shospital;//申请换诊医生所在医院id
    private String sstatus;//申请换诊医生变更后状态

    private String rdepartmentName;//接诊医生所在科室名称
    private String rdoctorName;//接诊医生名称
    private String rhospitalName;//接诊医生所在医院名称
    private String sdepartmentName;//申请换诊医生所在科室名称
    private String sdoctorName;//申请换诊医生名称
    private String shospitalName;//申请换诊医生所在医院名称

    /**
     * No meaning is fixed here; it defaults to 0 when never set and is parceled last, as an int
     * rather than a string.
     */
    private int direction;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getRdepartmentName() {
        return rdepartmentName;
    }

    public void setRdepartmentName(String rdepartmentName) {
        this.rdepartmentName = rdepartmentName;
    }

    public String getRdoctorName() {
        return rdoctorName;
    }

    public void setRdoctorName(String rdoctorName) {
        this.rdoctorName = rdoctorName;
    }

    public String getRhospitalName() {
        return rhospitalName;
    }

    public void setRhospitalName(String rhospitalName) {
        this.rhospitalName = rhospitalName;
    }

    public String getSdepartmentName() {
        return sdepartmentName;
    }

    public void setSdepartmentName(String sdepartmentName) {
        this.sdepartmentName = sdepartmentName;
    }

    public String getSdoctorName() {
        return sdoctorName;
    }

    public void setSdoctorName(String sdoctorName) {
        this.sdoctorName = sdoctorName;
    }

    public String getShospitalName() {
        return shospitalName;
    }

    public void setShospitalName(String shospitalName) {
        this.shospitalName = shospitalName;
    }


    public String getRdepartment() {
        return rdepartment;
    }

    public void setRdepartment(String rdepartment) {
        this.rdepartment = rdepartment;
    }

    public String getRdoctor() {
        return rdoctor;
    }

    public void setRdoctor(String rdoctor) {
        this.rdoctor = rdoctor;
    }

    public String getRhospital() {
        return rhospital;
    }

    public void setRhospital(String rhospital) {
        this.rhospital = rhospital;
    }

    public String getRstatus() {
        return rstatus;
    }

    public void setRstatus(String rstatus) {
        this.rstatus = rstatus;
    }

    public String getSdepartment() {
        return sdepartment;
    }

    public void setSdepartment(String sdepartment) {
        this.sdepartment = sdepartment;
    }

    public String getSdoctor() {
        return sdoctor;
    }

    public void setSdoctor(String sdoctor) {
        this.sdoctor = sdoctor;
    }

    public String getShospital() {
        return shospital;
    }

    public void setShospital(String shospital) {
        this.shospital = shospital;
    }

    public String getSstatus() {
        return sstatus;
    }

    public void setSstatus(String sstatus) {
        this.sstatus = sstatus;
    }

    /**
     * Leaves every string null and direction 0; it has to be declared explicitly because declaring
     * the Parcel constructor removes Java's implicit no-argument one.
     */
    public TransInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rdepartment);
        dest.writeString(this.rdoctor);
        dest.writeString(this.rhospital);
        dest.writeString(this.rstatus);
        dest.writeString(this.sdepartment);
        dest.writeString(this.sdoctor);
        dest.writeString(this.shospital);
        dest.writeString(this.sstatus);
        dest.writeString(this.rdepartmentName);
        dest.writeString(this.rdoctorName);
        dest.writeString(this.rhospitalName);
        dest.writeString(this.sdepartmentName);
        dest.writeString(this.sdoctorName);
        dest.writeString(this.shospitalName);
        // Written with writeInt, so it must also be read with readInt and stay last.
        dest.writeInt(this.direction);
    }

    /**
     * Read order mirrors writeToParcel step for step; a null string written there comes back as
     * null here, since Parcel.writeString accepts null.
     */
    protected TransInfo(Parcel in) {
        this.rdepartment = in.readString();
        this.rdoctor = in.readString();
        this.rhospital = in.readString();
        this.rstatus = in.readString();
        this.sdepartment = in.readString();
        this.sdoctor = in.readString();
        this.shospital = in.readString();
        this.sstatus = in.readString();
        this.rdepartmentName = in.readString();
        this.rdoctorName = in.readString();
        this.rhospitalName = in.readString();
        this.sdepartmentName = in.readString();
        this.sdoctorName = in.readString();
        this.shospitalName = in.readString();
        this.direction = in.readInt();
    }

    /**
     * 0 because the contents are only strings and an int, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this public static final field named CREATOR;
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<TransInfo> CREATOR = new Creator<TransInfo>() {
        @Override
        public TransInfo createFromParcel(Parcel source) {
            return new TransInfo(source);
        }

        @Override
        public TransInfo[] newArray(int size) {
            return new TransInfo[size];
        }
    };
}
