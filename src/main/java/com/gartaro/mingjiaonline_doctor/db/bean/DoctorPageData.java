/*
 * Holds one page of doctors as a list of its own nested, read-only DoctorInfo rows, which are
 * unrelated to the Parcelable DoctorInfo class of the same package.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.List;

/** A page of FuYou doctors. */
public class DoctorPageData {
    /**
     * Inside this class the name DoctorInfo resolves to the nested class below, not the top-level
     * one, so these elements cannot be passed where the Parcelable doctor is expected.
     */
    private List<DoctorInfo> list;

    /**
     * Returns the stored list itself, or null when none was set.
     */
    public List<DoctorInfo> getList() {
        return list;
    }

    /**
     * Uses accId and headImg where the top-level class uses accid and avatarUrl, so converting
     * between the two needs a field-by-field mapping.
     */
    public static class DoctorInfo {
        private String doctorId;
        private String hospitalId;
        private String name;
        private String accId;
        private String areaId;
        private String departmentId;
        private String departmentName;
        private String headImg;
        private String hospitalName;
        private String introduce;
        private String officer;
        private String specialty;

        public String getDoctorId() {
            return doctorId;
        }

        public String getHospitalId() {
            return hospitalId;
        }

        public String getName() {
            return name;
        }

        public String getAccId() {
            return accId;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getDepartmentId() {
            return departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getOfficer() {
            return officer;
        }

        public String getSpecialty() {
            return specialty;
        }
    }
}
