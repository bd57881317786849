/*
 * Base for a task's data record: it keeps a data id, a doctor's id and name, a leading-doctor flag
 * and an editable flag, and each subclass decides through hasData whether it actually holds
 * content.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.util.Log;

public abstract class TaskData {
    private String dataid;// 数据ID
    private String zrysid;// 专业医生id
    private String zrysname;// 专业医生名字
    private boolean iszdys;//当前用户是否是主导医生
    private boolean editable;

    public String getZrysid() {
        return zrysid;
    }

    public void setZrysid(String zrysid) {
        this.zrysid = zrysid;
    }

    public String getZrysname() {
        return zrysname;
    }

    public void setZrysname(String zrysname) {
        this.zrysname = zrysname;
    }

    public abstract boolean hasData();

    public void setIszdys(boolean iszdys) {
        Log.e(">>",">>>>");
        this.iszdys = iszdys;
    }

    public boolean isIszdys() {
        return iszdys;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Reports the editable flag; isMasterDoctor and isIszdys both return iszdys.
     */
    public boolean hasGrant() {
        return this.editable;
    }

    public boolean isMasterDoctor() {
        return this.iszdys;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }
}
