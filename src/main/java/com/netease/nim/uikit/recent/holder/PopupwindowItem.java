/*
 * Plain data holder for one popup menu entry, pairing a display name, an int resource id and an
 * int operation type; the constructor sets all three and each can be read or replaced through its
 * getter and setter.
 */
package com.netease.nim.uikit.recent.holder;

public class PopupwindowItem {
    /**
     * Operation type for this entry, kept as a bare int with no range check.
     */
    private int optType;

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    private String itemname;
    private int  resid;

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public PopupwindowItem(String itemname, int resid, int optType) {
        this.itemname = itemname;
        this.resid = resid;
        this.optType = optType;
    }
}
