/*
 * Holds a date string and two lists that use the same entry type, one for doctors who signed and
 * one for those who did not. NosigndoctorBean backs both lists and holds a name and a picture.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

/** Doctors who signed in or not on a day. */
public class SignInfo {
    private List<NosigndoctorBean> nosigndoctor;
    /**
     * Same element type as nosigndoctor, so an entry can move between the two lists without
     * conversion.
     */
    private List<NosigndoctorBean> signdoctor;
    private String date;

    public List<NosigndoctorBean> getNosigndoctor() {
        return nosigndoctor;
    }

    public List<NosigndoctorBean> getSigndoctor() {
        return signdoctor;
    }

    public String getDate() {
        return date;
    }

    public static class NosigndoctorBean {
        private String doctorname;
        private String headimg;

        public String getDoctorname() {
            return doctorname;
        }

        public String getHeadimg() {
            return headimg;
        }
    }
}
