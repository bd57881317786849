/*
 * Holds a hospital's integer id with a name in two forms; id and name can be read and set, while
 * nameEn has only a getter and no setter in this class.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** An upper or lower hospital of the regional network. */
public class UpAndDownHospitalBean {
    private int hospitalid;
    private String name;
    private String nameEn;

    public int getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(int hospitalid) {
        this.hospitalid = hospitalid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }
}
