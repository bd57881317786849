/*
 * A setter-only holder: the three string fields are filled here, and nothing in this class reads
 * them back.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

/** A doctor of a consultation. */
public class ConsDoctorItemDtoListBean {
    private String doctorId;
    private String doctorName;
    private String yxAccid;

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setYxAccid(String yxAccid) {
        this.yxAccid = yxAccid;
    }
}
