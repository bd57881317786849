/*
 * Holds a doctor's account id, description, picture, officer and name strings, plus two fields of
 * one nested type for hospital and department.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

/** A doctor's profile with hospital and department. */
public class DoctorInfoBean {
    private String accid;
    private DepartmentBean department;
    private String desc;
    private String headimg;
    private DepartmentBean hospital;
    private String officer;
    private String truename;

    public String getAccid() {
        return accid;
    }

    public DepartmentBean getDepartment() {
        return department;
    }

    public String getDesc() {
        return desc;
    }

    public String getHeadimg() {
        return headimg;
    }

    public DepartmentBean getHospital() {
        return hospital;
    }

    public String getOfficer() {
        return officer;
    }

    public String getTruename() {
        return truename;
    }

    /**
     * Shared by both the hospital and the department fields; it carries only a name, so neither
     * field offers anything beyond that name.
     */
    public static class DepartmentBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
