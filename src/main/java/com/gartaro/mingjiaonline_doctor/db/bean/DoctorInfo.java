/*
 * Carries a doctor's identity, hospital and department, location, role and selection flags as one
 * Parcelable object that screens hand to each other. Several facts appear under more than one
 * field spelling, such as trueName and truename, hospitalName and hospitalname, departmentName,
 * departmentname and department_name, or departmentId and departmentid. Each spelling is stored on
 * its own, and only getTrueName falls back from one spelling to the other. writeToParcel and the
 * protected Parcel constructor move all 43 fields in the same order, so a new field must be added
 * at the same position in both.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import com.google.gson.annotations.Expose;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/** A doctor as the task, team and contact screens pass it around. */
public class DoctorInfo implements Parcelable {
    private String accid;
    /**
     * Kept as an int, unlike the boolean flags progress, deleteSelected and masterExpert, and
     * parcelled with writeInt/readInt.
     */
    private int isSelected;
    @Expose
    private String doctorid;
    private String trueName;
    private String departmentName;
    private String avatarUrl;
    private String hospitalName;
    private String officer;
    private String departmentId;
    private String department_name_en;
    private String hospitalname_en;
    private String officer_en;
    @Expose
    private String role;
    private String desc;
    private List<Integer> effect;
    private String provinceName;
    private String areaId;
    private String groupId;
    private String hospitalId;
    private int itemType;
    /**
     * Separate from trueName: getTrueName returns it only while trueName is null, and setTruename
     * does not change what getTrueName returns once trueName is set.
     */
    private String truename;
    private String cityName;
    private String officerId;
    private boolean progress;
    private String gender;
    private String expertOpinion;
    private List<Integer> intentidList;
    private int opinionRequired;
    private String phoneNumber;
    private boolean deleteSelected;
    private String city_en;
    @Expose
    private String intentid;
    private String province_en;
    private String name;
    private String status;
    private boolean masterExpert;
    private String outpatient;
    private String specialty;
    /**
     * The three department-name fields departmentName, departmentname and department_name are
     * independent; getDepartmentName reads only departmentName.
     */
    private String departmentname;
    /**
     * Independent of hospitalName; getHospitalName and getHospitalname each read only their own
     * field.
     */
    private String hospitalname;
    private String statusData;
    private String department_name;
    /**
     * Independent of departmentId; nothing in this class copies one into the other.
     */
    private String departmentid;

    /**
     * Leaves every field null, zero or false, so a doctor built this way has no name until a name
     * setter runs.
     */
    public DoctorInfo() {
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    /** The name; lists that fill only truename (e.g. the remote-outpatient doctors) show that one. */
    public String getTrueName() {
        // Worked case: trueName null and truename "A" gives "A"; trueName "B" gives "B" whatever
        // truename holds; both null gives null.
        return trueName != null ? trueName : truename;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getOfficer() {
        return officer;
    }

    public void setOfficer(String officer) {
        this.officer = officer;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartment_name_en() {
        return department_name_en;
    }

    public void setDepartment_name_en(String department_name_en) {
        this.department_name_en = department_name_en;
    }

    public String getHospitalname_en() {
        return hospitalname_en;
    }

    public void setHospitalname_en(String hospitalname_en) {
        this.hospitalname_en = hospitalname_en;
    }

    public String getOfficer_en() {
        return officer_en;
    }

    public void setOfficer_en(String officer_en) {
        this.officer_en = officer_en;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<Integer> getEffect() {
        return effect;
    }

    public void setEffect(List<Integer> effect) {
        this.effect = effect;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getOfficerId() {
        return officerId;
    }

    public void setOfficerId(String officerId) {
        this.officerId = officerId;
    }

    public boolean isProgress() {
        return progress;
    }

    public void setProgress(boolean progress) {
        this.progress = progress;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getExpertOpinion() {
        return expertOpinion;
    }

    public void setExpertOpinion(String expertOpinion) {
        this.expertOpinion = expertOpinion;
    }

    public void setIntentidList(List<Integer> intentidList) {
        this.intentidList = intentidList;
    }

    public int getOpinionRequired() {
        return opinionRequired;
    }

    public void setOpinionRequired(int opinionRequired) {
        this.opinionRequired = opinionRequired;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isDeleteSelected() {
        return deleteSelected;
    }

    public void setDeleteSelected(boolean deleteSelected) {
        this.deleteSelected = deleteSelected;
    }

    public String getCity_en() {
        return city_en;
    }

    public void setCity_en(String city_en) {
        this.city_en = city_en;
    }

    public void setIntentid(String intentid) {
        this.intentid = intentid;
    }

    public String getProvince_en() {
        return province_en;
    }

    public void setProvince_en(String province_en) {
        this.province_en = province_en;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isMasterExpert() {
        return masterExpert;
    }

    public void setMasterExpert(boolean masterExpert) {
        this.masterExpert = masterExpert;
    }

    public String getOutpatient() {
        return outpatient;
    }

    public void setOutpatient(String outpatient) {
        this.outpatient = outpatient;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getDepartmentname() {
        return departmentname;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    public String getStatusData() {
        return statusData;
    }

    public void setStatusData(String statusData) {
        this.statusData = statusData;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public void setDepartmentid(String departmentid) {
        this.departmentid = departmentid;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no field
     * names, so a mismatch shifts every later value into the wrong field or type.
     */
    protected DoctorInfo(Parcel in) {
        accid = in.readString();
        // isSelected, itemType and opinionRequired are ints and must stay paired with writeInt at
        // the same position.
        isSelected = in.readInt();
        doctorid = in.readString();
        trueName = in.readString();
        departmentName = in.readString();
        avatarUrl = in.readString();
        hospitalName = in.readString();
        officer = in.readString();
        departmentId = in.readString();
        department_name_en = in.readString();
        hospitalname_en = in.readString();
        officer_en = in.readString();
        role = in.readString();
        desc = in.readString();
        // readValue reads the type tag that writeValue stored and rebuilds the list with this
        // class's loader; the cast is unchecked, so a wrong element type would show up only when
        // an element is used.
        effect = (List<Integer>) in.readValue(getClass().getClassLoader());
        provinceName = in.readString();
        areaId = in.readString();
        groupId = in.readString();
        hospitalId = in.readString();
        itemType = in.readInt();
        truename = in.readString();
        cityName = in.readString();
        officerId = in.readString();
        // Booleans travel as one byte: 1 for true, 0 for false, and any nonzero byte reads back as
        // true.
        progress = in.readByte() != 0;
        gender = in.readString();
        expertOpinion = in.readString();
        intentidList = (List<Integer>) in.readValue(getClass().getClassLoader());
        opinionRequired = in.readInt();
        phoneNumber = in.readString();
        deleteSelected = in.readByte() != 0;
        city_en = in.readString();
        intentid = in.readString();
        province_en = in.readString();
        name = in.readString();
        status = in.readString();
        masterExpert = in.readByte() != 0;
        outpatient = in.readString();
        specialty = in.readString();
        departmentname = in.readString();
        hospitalname = in.readString();
        statusData = in.readString();
        department_name = in.readString();
        departmentid = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a DoctorInfo from received parcel data, and
     * newArray when it needs a typed array of them.
     */
    public static final Creator<DoctorInfo> CREATOR = new Creator<DoctorInfo>() {
        @Override
        public DoctorInfo createFromParcel(Parcel in) {
            return new DoctorInfo(in);
        }

        @Override
        public DoctorInfo[] newArray(int size) {
            return new DoctorInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor: adding, removing or moving
        // a field here needs the same change there.
        dest.writeString(accid);
        dest.writeInt(isSelected);
        dest.writeString(doctorid);
        dest.writeString(trueName);
        dest.writeString(departmentName);
        dest.writeString(avatarUrl);
        dest.writeString(hospitalName);
        dest.writeString(officer);
        dest.writeString(departmentId);
        dest.writeString(department_name_en);
        dest.writeString(hospitalname_en);
        dest.writeString(officer_en);
        dest.writeString(role);
        dest.writeString(desc);
        // effect and intentidList go through writeValue, which stores a type tag ahead of the list
        // so the reader can rebuild it.
        dest.writeValue(effect);
        dest.writeString(provinceName);
        dest.writeString(areaId);
        dest.writeString(groupId);
        dest.writeString(hospitalId);
        dest.writeInt(itemType);
        dest.writeString(truename);
        dest.writeString(cityName);
        dest.writeString(officerId);
        // Encodes the flag as byte 1 or 0 to match the readByte() != 0 test on the reading side.
        dest.writeByte(progress ? (byte) 1 : 0);
        dest.writeString(gender);
        dest.writeString(expertOpinion);
        dest.writeValue(intentidList);
        dest.writeInt(opinionRequired);
        dest.writeString(phoneNumber);
        dest.writeByte(deleteSelected ? (byte) 1 : 0);
        dest.writeString(city_en);
        dest.writeString(intentid);
        dest.writeString(province_en);
        dest.writeString(name);
        dest.writeString(status);
        dest.writeByte(masterExpert ? (byte) 1 : 0);
        dest.writeString(outpatient);
        dest.writeString(specialty);
        dest.writeString(departmentname);
        dest.writeString(hospitalname);
        dest.writeString(statusData);
        dest.writeString(department_name);
        dest.writeString(departmentid);
    }

    /** The options picker shows this text. */
    @Override
    public String toString() {
        // Returns null when both trueName and truename are null, because getTrueName passes that
        // null through.
        return getTrueName();
    }
}
