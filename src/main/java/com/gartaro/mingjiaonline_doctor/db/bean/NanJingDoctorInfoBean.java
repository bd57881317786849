/*
 * Carries one page of Nanjing expert doctors as a list of doctor entries plus a total count, read
 * only through getters. Each entry is a Serializable nested type, so a single doctor can be
 * written with Java serialization on its own, while the page wrapper is not Serializable.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.io.Serializable;
import java.util.List;

/** A page of Nanjing expert doctors. */
public class NanJingDoctorInfoBean {
    /**
     * Nothing in this class assigns the list, so it stays null unless something fills it from
     * outside; check for null before iterating.
     */
    private List<DoctorListBean> doctorList;
    /**
     * An int count that defaults to 0 when it is not filled.
     */
    private int total;

    public List<DoctorListBean> getDoctorList() {
        return doctorList;
    }

    public int getTotal() {
        return total;
    }

    public static class DoctorListBean implements Serializable {
        private String departmentName;
        private String headimg;
        private String hospitalName;
        private String officer;
        private String truename;
        private String accid;
        /**
         * The fields ending in En sit beside their plain counterparts (department, hospital,
         * officer) as a second text for the same value.
         */
        private String departmentNameEn;
        private String desc;
        private String doctorid;
        private String hospitalNameEn;
        private String introduce;
        private String officerEn;
        private String specialty;

        public String getDepartmentName() {
            return departmentName;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getOfficer() {
            return officer;
        }

        public String getTruename() {
            return truename;
        }

        public String getAccid() {
            return accid;
        }

        public String getDepartmentNameEn() {
            return departmentNameEn;
        }

        public String getDesc() {
            return desc;
        }

        public String getDoctorid() {
            return doctorid;
        }

        public String getHospitalNameEn() {
            return hospitalNameEn;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getOfficerEn() {
            return officerEn;
        }

        public String getSpecialty() {
            return specialty;
        }
    }
}
