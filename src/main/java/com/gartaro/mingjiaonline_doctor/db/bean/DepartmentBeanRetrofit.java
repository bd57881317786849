/*
 * Holds one department entry as string fields plus an optional list of child entries of the same
 * type, so a whole department tree can travel as one object. It implements Parcelable.
 * writeToParcel flattens the node, its children recursively, and a selection flag. The protected
 * Parcel constructor, reached through CREATOR, reads them back in the same order. The selection
 * flag is kept only on the object and in the parcel, apart from the string fields.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DepartmentBeanRetrofit implements Parcelable {
    private String departmentid;
    private String listorder;
    private String doctorcounts;
    private String name;
    private String name_en;
    private String pid;
    private String pids;
    /**
     * Each child is a full DepartmentBeanRetrofit that may have its own children. Null and empty
     * are both allowed, and a parcel round trip keeps them as they were: writeTypedList of null is
     * read back as null by createTypedArrayList.
     */
    private ArrayList<DepartmentBeanRetrofit> childList;

    /**
     * Selection state for this entry. It defaults to false and is parceled as a single byte, 1 for
     * true and 0 for false.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public ArrayList<DepartmentBeanRetrofit> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<DepartmentBeanRetrofit> childList) {
        this.childList = childList;
    }

    public String getDepartmentid() {
        return departmentid;
    }

    public void setDepartmentid(String departmentid) {
        this.departmentid = departmentid;
    }

    public String getDoctorcounts() {
        return doctorcounts;
    }

    public void setDoctorcounts(String doctorcounts) {
        this.doctorcounts = doctorcounts;
    }

    public String getListorder() {
        return listorder;
    }

    public void setListorder(String listorder) {
        this.listorder = listorder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPids() {
        return pids;
    }

    public void setPids(String pids) {
        this.pids = pids;
    }

    public DepartmentBeanRetrofit() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The child list is written first and depth-first, so each child writes its own subtree
        // before this node's strings. The Parcel constructor must follow this exact order, or
        // every later field shifts into the wrong slot.
        dest.writeTypedList(this.childList);
        dest.writeString(this.departmentid);
        dest.writeString(this.doctorcounts);
        dest.writeString(this.listorder);
        dest.writeString(this.name);
        dest.writeString(this.name_en);
        dest.writeString(this.pid);
        dest.writeString(this.pids);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    protected DepartmentBeanRetrofit(Parcel in) {
        this.childList = in.createTypedArrayList(DepartmentBeanRetrofit.CREATOR);
        this.departmentid = in.readString();
        this.doctorcounts = in.readString();
        this.listorder = in.readString();
        this.name = in.readString();
        this.name_en = in.readString();
        this.pid = in.readString();
        this.pids = in.readString();
        this.isSelect = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DepartmentBeanRetrofit> CREATOR = new Parcelable.Creator<DepartmentBeanRetrofit>() {
        @Override
        public DepartmentBeanRetrofit createFromParcel(Parcel source) {
            return new DepartmentBeanRetrofit(source);
        }

        @Override
        public DepartmentBeanRetrofit[] newArray(int size) {
            return new DepartmentBeanRetrofit[size];
        }
    };
}
