/*
 * Carries a group record with its member list and moves it between Android components as a Parcel.
 * MdtGroupBean writes its scalar fields, the selected flag and the member list in one fixed
 * sequence. Its Parcel constructor reads them back in that same sequence. Each member is written
 * and read by the nested MemberListBean through its own CREATOR. Parcel values carry no names, so
 * the write order and the read order are the only link between the two sides; any added or moved
 * field must change both in step.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class MdtGroupBean implements Parcelable {

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Parcelled in its own slot between memberNumber and name, not in declaration order; that slot
     * must match in writeToParcel and in the Parcel constructor.
     */
    private int selected;

    /**
     * Written with writeTypedList and rebuilt with createTypedArrayList(MemberListBean.CREATOR),
     * so the restored list holds new MemberListBean objects. A null list is written as -1 and read
     * back as null.
     */
    private List<MemberListBean> memberList;


    /**
     * addTime and addTimeDate are stored independently and neither is derived from the other here,
     * so setting one leaves the other unchanged.
     */
    private int addTime;
    private String addTimeDate;
    private String creatorName;
    private int hospitalId;
    private String hospitalName;
    private String hospitalNameEn;
    private int id;
    /**
     * Stored on its own and not computed from memberList, so the two can differ unless callers
     * keep them in step.
     */
    private int memberNumber;
    private String name;
    private String headImg;
    private String remark;

    public int getAddTime() {
        return addTime;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public String getAddTimeDate() {
        return addTimeDate;
    }

    public void setAddTimeDate(String addTimeDate) {
        this.addTimeDate = addTimeDate;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalNameEn() {
        return hospitalNameEn;
    }

    public void setHospitalNameEn(String hospitalNameEn) {
        this.hospitalNameEn = hospitalNameEn;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MemberListBean> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberListBean> memberList) {
        this.memberList = memberList;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * One group member, parcelled field by field. It is static so it can be built without an outer
     * MdtGroupBean, which its CREATOR and createTypedArrayList rely on.
     */
    public static class MemberListBean implements Parcelable {

        @Expose
        private String doctorid;
        private String accid;
        private int areaid;
        private String departmentName;
        private String departmentNameEn;
        private int departmentid;
        private String headimg;
        private String hospitalName;
        private String hospitalNameEn;
        private int hospitalid;
        private String mobile;
        private String officer;
        private String officerEn;
        private String sex;
        private String truename;
        private String username;

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public int getAreaid() {
            return areaid;
        }

        public void setAreaid(int areaid) {
            this.areaid = areaid;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public String getDepartmentNameEn() {
            return departmentNameEn;
        }

        public void setDepartmentNameEn(String departmentNameEn) {
            this.departmentNameEn = departmentNameEn;
        }

        public int getDepartmentid() {
            return departmentid;
        }

        public void setDepartmentid(int departmentid) {
            this.departmentid = departmentid;
        }

        public String getDoctorid() {
            return doctorid;
        }

        public void setDoctorid(String doctorid) {
            this.doctorid = doctorid;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getHospitalNameEn() {
            return hospitalNameEn;
        }

        public void setHospitalNameEn(String hospitalNameEn) {
            this.hospitalNameEn = hospitalNameEn;
        }

        public int getHospitalid() {
            return hospitalid;
        }

        public void setHospitalid(int hospitalid) {
            this.hospitalid = hospitalid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getOfficer() {
            return officer;
        }

        public void setOfficer(String officer) {
            this.officer = officer;
        }

        public String getOfficerEn() {
            return officerEn;
        }

        public void setOfficerEn(String officerEn) {
            this.officerEn = officerEn;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getTruename() {
            return truename;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Returns 0 because no field is a file descriptor, so the parcel needs no special content
         * flags.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.accid);
            dest.writeInt(this.areaid);
            dest.writeString(this.departmentName);
            dest.writeString(this.departmentNameEn);
            dest.writeInt(this.departmentid);
            dest.writeString(this.doctorid);
            dest.writeString(this.headimg);
            dest.writeString(this.hospitalName);
            dest.writeString(this.hospitalNameEn);
            dest.writeInt(this.hospitalid);
            dest.writeString(this.mobile);
            dest.writeString(this.officer);
            dest.writeString(this.officerEn);
            dest.writeString(this.sex);
            dest.writeString(this.truename);
            dest.writeString(this.username);
        }

        /**
         * Leaves every field at its default, for code that builds a member and fills it through
         * setters.
         */
        public MemberListBean() {
        }

        /**
         * Reads in exactly writeToParcel's order. A string written as null comes back null, and
         * ints come back as written.
         */
        protected MemberListBean(Parcel in) {
            this.accid = in.readString();
            this.areaid = in.readInt();
            this.departmentName = in.readString();
            this.departmentNameEn = in.readString();
            this.departmentid = in.readInt();
            this.doctorid = in.readString();
            this.headimg = in.readString();
            this.hospitalName = in.readString();
            this.hospitalNameEn = in.readString();
            this.hospitalid = in.readInt();
            this.mobile = in.readString();
            this.officer = in.readString();
            this.officerEn = in.readString();
            this.sex = in.readString();
            this.truename = in.readString();
            this.username = in.readString();
        }

        /**
         * Used by Parcel, and by createTypedArrayList in the outer class, to rebuild members.
         * newArray only allocates an array of the given size filled with nulls.
         */
        public static final Parcelable.Creator<MemberListBean> CREATOR = new Creator<MemberListBean>() {
            @Override
            public MemberListBean createFromParcel(Parcel in) {
                return new MemberListBean(in);
            }

            @Override
            public MemberListBean[] newArray(int i) {
                return new MemberListBean[i];
            }
        };
    }

    /**
     * Returns 0 because neither this class nor its members write file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.addTime);
        dest.writeString(this.addTimeDate);
        dest.writeString(this.creatorName);
        dest.writeInt(this.hospitalId);
        dest.writeString(this.hospitalName);
        dest.writeString(this.hospitalNameEn);
        dest.writeInt(this.id);
        dest.writeInt(this.memberNumber);
        dest.writeInt(this.selected);
        dest.writeString(this.name);
        dest.writeTypedList(this.memberList);
        dest.writeString(this.headImg);
        dest.writeString(this.remark);
    }

    /**
     * Leaves all fields at their defaults, with memberList null, for callers that fill the group
     * through setters.
     */
    public MdtGroupBean() {
    }

    /**
     * Mirrors writeToParcel line for line. memberList is rebuilt through MemberListBean.CREATOR,
     * which reads each member's fields in its own order.
     */
    protected MdtGroupBean(Parcel in) {
        this.addTime = in.readInt();
        this.addTimeDate = in.readString();
        this.creatorName = in.readString();
        this.hospitalId = in.readInt();
        this.hospitalName = in.readString();
        this.hospitalNameEn = in.readString();
        this.id = in.readInt();
        this.memberNumber = in.readInt();
        this.selected = in.readInt();
        this.name = in.readString();
        this.memberList = in.createTypedArrayList(MemberListBean.CREATOR);
        this.headImg = in.readString();
        this.remark = in.readString();
    }

    /**
     * Required by Parcelable so Parcel readers can rebuild an MdtGroupBean; newArray returns an
     * array of the given size with null entries.
     */
    public static final Parcelable.Creator<MdtGroupBean> CREATOR = new Parcelable.Creator<MdtGroupBean>() {
        @Override
        public MdtGroupBean createFromParcel(Parcel source) {
            return new MdtGroupBean(source);
        }

        @Override
        public MdtGroupBean[] newArray(int size) {
            return new MdtGroupBean[size];
        }
    };
}
