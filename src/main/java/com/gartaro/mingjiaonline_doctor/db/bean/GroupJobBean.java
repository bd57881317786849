/*
 * Describes one group: avatar, name, remark, description, status, room id, member list and member
 * accids, plus the creator's DoctorInfo. The creator name, hospital names and creator id are read
 * from creatorDoctorInfo, not from their own fields, so that object must be set before those
 * getters run. The accid list is built lazily from members on first read and then cached. It
 * implements Parcelable, writing sixteen values in a fixed order that the protected Parcel
 * constructor reads back in the same order.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 群组
 */
public class GroupJobBean implements Parcelable {
    private String groupAvatar;
    private String groupName;
    private String groupHospital;
    private String groupCreatorId;
    private String groupCreateDate;
    private boolean isAdd;
    /**
     * This is the source for the creator-name, hospital-name and creator-id getters. If it is
     * null, each of those getters throws NullPointerException.
     */
    private DoctorInfo creatorDoctorInfo;

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public DoctorInfo getCreatorDoctorInfo() {
        return creatorDoctorInfo;
    }

    public void setCreatorDoctorInfo(DoctorInfo creatorDoctorInfo) {
        this.creatorDoctorInfo = creatorDoctorInfo;
    }

    public GroupJobBean() {
    }

    private ArrayList<String> accids;
    private String groupCreatorName;

    /**
     * Returns the name held in creatorDoctorInfo, not the groupCreatorName field. The matching
     * setter only changes what writeToParcel writes.
     */
    public String getGroupCreatorName() {
        return creatorDoctorInfo.getTrueName();
    }

    public void setGroupCreatorName(String groupCreatorName) {
        this.groupCreatorName = groupCreatorName;
    }

    private String remark;// 备注

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getRoomId() {
        return roomId;
    }

    public List<DoctorInfo> getMembers() {
        return members;
    }

    public void setMembers(List<DoctorInfo> members) {
        this.members = members;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    private String roomId;
    private List<DoctorInfo> members;
    private String status;// 群聊状态

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String groupDesc; // 群组描述

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Like the creator-name getter, this reads creatorDoctorInfo. setGroupHospital stores a
     * separate field that only writeToParcel uses.
     */
    public String getGroupHospital() {
        return creatorDoctorInfo.getHospitalName();
    }

    public String getGroupHospitalEn() {
        return creatorDoctorInfo.getHospitalname_en();
    }

    public void setGroupHospital(String groupHospital) {
        this.groupHospital = groupHospital;
    }

    public String getGroupCreatorId() {
        return creatorDoctorInfo.getDoctorid();
    }

    public void setGroupCreatorId(String groupCreatorId) {
        this.groupCreatorId = groupCreatorId;
    }

    public String getGroupCreateDate() {
        return groupCreateDate;
    }

    public void setGroupCreateDate(String groupCreateDate) {
        this.groupCreateDate = groupCreateDate;
    }

    public String getGroupDoctorNumb() {
        return groupDoctorNumb;
    }

    public void setGroupDoctorNumb(String groupDoctorNumb) {
        this.groupDoctorNumb = groupDoctorNumb;
    }

    private String groupDoctorNumb;

    /**
     * On the first call it fills accids with each member's accid in member order and caches the
     * list. If members is null or empty, the result is an empty list. Later changes to members are
     * not reflected until accids is replaced. A non-null list restored from a parcel is returned
     * as it is.
     */
    public ArrayList getAccids() {
        if (accids == null) {
            accids = new ArrayList<>();
            if (members != null && members.size() > 0) {
                for (int i = 0; i < members.size(); i++) {
                    accids.add(members.get(i).getAccid());
                }
            }
        }
        return accids;
    }

    public void setAccids(ArrayList<String> accids) {
        this.accids = accids;
        // Keeps groupDoctorNumb equal to the number of accids; for example, three accids give "3".
        // Passing a null list throws NullPointerException here.
        setGroupDoctorNumb(String.valueOf(accids.size()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupAvatar);
        dest.writeString(this.groupName);
        dest.writeString(this.groupHospital);
        dest.writeString(this.groupCreatorId);
        dest.writeString(this.groupCreateDate);
        dest.writeByte(this.isAdd ? (byte) 1 : (byte) 0);
        // DoctorInfo is nested as a Parcelable and members as a typed list. The constructor reads
        // them back at the same positions, using DoctorInfo's class loader and DoctorInfo.CREATOR.
        dest.writeParcelable(this.creatorDoctorInfo, flags);
        dest.writeStringList(this.accids);
        dest.writeString(this.groupCreatorName);
        dest.writeString(this.remark);
        dest.writeInt(this.itemType);
        dest.writeTypedList(this.members);
        dest.writeString(this.roomId);
        dest.writeString(this.status);
        dest.writeString(this.groupDesc);
        dest.writeString(this.groupDoctorNumb);
    }

    protected GroupJobBean(Parcel in) {
        this.groupAvatar = in.readString();
        this.groupName = in.readString();
        this.groupHospital = in.readString();
        this.groupCreatorId = in.readString();
        this.groupCreateDate = in.readString();
        this.isAdd = in.readByte() != 0;
        this.creatorDoctorInfo = in.readParcelable(DoctorInfo.class.getClassLoader());
        this.accids = in.createStringArrayList();
        this.groupCreatorName = in.readString();
        this.remark = in.readString();
        this.itemType = in.readInt();
        this.members = in.createTypedArrayList(DoctorInfo.CREATOR);
        this.roomId = in.readString();
        this.status = in.readString();
        this.groupDesc = in.readString();
        this.groupDoctorNumb = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupJobBean> CREATOR = new Creator<GroupJobBean>() {
        @Override
        public GroupJobBean createFromParcel(Parcel source) {
            return new GroupJobBean(source);
        }

        @Override
        public GroupJobBean[] newArray(int size) {
            return new GroupJobBean[size];
        }
    };
}
