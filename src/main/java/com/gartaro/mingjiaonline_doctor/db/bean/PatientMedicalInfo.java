/*
 * Carries one ward-round patient (department, selection flag, age, medical number, name, sex, id
 * card and mobile) and implements Parcelable so Android can pass it inside a Parcel. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order, and CREATOR is what
 * rebuilds the instance on the receiving side.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A patient of a ward round; the add screen hands it back as a Parcelable extra. */
public class PatientMedicalInfo implements Parcelable {
    private String depId;
    /**
     * The selection state is an int and goes through writeInt and readInt, unlike the String
     * fields.
     */
    private int select;
    private String depName;
    private String age;
    private String medicalNo;
    private String name;
    private String sex;
    private String idCardNo;
    private String mobile;

    public PatientMedicalInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: depId, select, depName,
     * age, medicalNo, name, sex, idCardNo, mobile. A new field must go in at the same position in
     * both methods, or every later value shifts into the wrong field.
     */
    protected PatientMedicalInfo(Parcel in) {
        depId = in.readString();
        select = in.readInt();
        depName = in.readString();
        age = in.readString();
        medicalNo = in.readString();
        name = in.readString();
        sex = in.readString();
        idCardNo = in.readString();
        mobile = in.readString();
    }

    /**
     * Android finds this public static CREATOR by name when it unparcels the type, so it must keep
     * that name and those modifiers.
     */
    public static final Creator<PatientMedicalInfo> CREATOR = new Creator<PatientMedicalInfo>() {
        @Override
        public PatientMedicalInfo createFromParcel(Parcel in) {
            return new PatientMedicalInfo(in);
        }

        @Override
        public PatientMedicalInfo[] newArray(int size) {
            return new PatientMedicalInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor above; a null String is written
        // and read back as null by Parcel.
        dest.writeString(depId);
        dest.writeInt(select);
        dest.writeString(depName);
        dest.writeString(age);
        dest.writeString(medicalNo);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(idCardNo);
        dest.writeString(mobile);
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getMedicalNo() {
        return medicalNo;
    }

    public void setMedicalNo(String medicalNo) {
        this.medicalNo = medicalNo;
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

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
