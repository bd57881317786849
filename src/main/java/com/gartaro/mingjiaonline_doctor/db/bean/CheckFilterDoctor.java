/*
 * Plain holder for a doctor's id, head image string and true name, nested in CheckFilterBean,
 * which reads the name through getDoctorTrueName.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

public class CheckFilterDoctor {
    private String doctorid;
    private String headimg;
    private String truename;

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

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }
}
