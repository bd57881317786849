/*
 * Tree node with an id, a display name, a sort key, a parent link and a list of child nodes, which
 * can be written to a Parcel and sorted. Callers link nodes through addChild and setParent
 * themselves; nothing here keeps the two directions in agreement. Parceling recurses through the
 * child lists but skips the parent reference, so a rebuilt node keeps only parentId. compareTo
 * parses itemId as an integer when sort keys tie.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class InfoDataBean implements Parcelable, Comparable<InfoDataBean> {

    private String itemId;
    private String itemName;
    private int listorder;
    /**
     * Never written to the Parcel, so getParent returns null on any node rebuilt from a parcel.
     */
    private InfoDataBean parent;
    /**
     * Starts as an empty list so addChild works on a new node; after setChilds(null), addChild
     * throws NullPointerException.
     */
    private ArrayList<InfoDataBean> childs = new ArrayList<>();
    private String parentId;

    public InfoDataBean() {
    }

    protected InfoDataBean(Parcel in) {
        this.itemId = in.readString();
        this.itemName = in.readString();
        this.listorder = in.readInt();
        // Reads each child back through CREATOR, which rebuilds its whole subtree; this replaces
        // the list made by the field initializer.
        this.childs = in.createTypedArrayList(InfoDataBean.CREATOR);
        this.parentId = in.readString();
    }

    /**
     * listorder stays 0 and parentId stays null here.
     */
    public InfoDataBean(String itemId, String itemName) {
        this.itemId = itemId;
        this.itemName = itemName;
    }

    public int getListorder() {
        return listorder;
    }

    public void setListorder(int listorder) {
        this.listorder = listorder;
    }

    public InfoDataBean getParent() {
        return parent;
    }

    public void setParent(InfoDataBean parent) {
        this.parent = parent;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void addChild(InfoDataBean child) {
        childs.add(child);
    }

    public ArrayList<InfoDataBean> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<InfoDataBean> childs) {
        this.childs = childs;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // String conversion shows the name, or null when no name is set.
        return itemName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.itemName);
        dest.writeInt(this.listorder);
        dest.writeTypedList(this.childs);
        dest.writeString(this.parentId);
    }

    public static final Parcelable.Creator<InfoDataBean> CREATOR = new Parcelable.Creator<InfoDataBean>() {
        @Override
        public InfoDataBean createFromParcel(Parcel source) {
            return new InfoDataBean(source);
        }

        @Override
        public InfoDataBean[] newArray(int size) {
            return new InfoDataBean[size];
        }
    };

    // Ascending by listorder; equal listorder sorts by itemId descending
    @Override
    public int compareTo(InfoDataBean o) {
        if (this.listorder == o.getListorder()) {
            // Example: both listorder 2, this.itemId "5", other "9": 9 - 5 = 4 > 0, so "5" sorts
            // after "9". A null or non-numeric itemId makes Integer.valueOf throw
            // NumberFormatException.
            return Integer.valueOf(o.itemId) - Integer.valueOf(this.getItemId());
        } else {
            // Example: listorder 1 against 3 gives -2, so 1 comes first.
            return this.getListorder() - o.getListorder();
        }
    }
}
