/*
 * Holds a page of patient orders as a list of read-only entries; each entry carries the patient's
 * own fields and family-member fields side by side, plus order number, order time and status as
 * both a code and a name.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.bean;

import java.util.List;

/** A page of internet-hospital patients. */
public class PatientListBean {
    /**
     * Null when nothing filled it; PatientListFragment treats a null list as an empty last page.
     */
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO {
        /**
         * The int fields read as 0 when absent, while the String fields read as null.
         */
        private int status;
        private int age;
        /**
         * A String, unlike the patient's own age, which is an int.
         */
        private String familyAge;
        private String familyGenderName;
        private String familyPatientName;
        private String familyUserId;
        private String genderName;
        private String orderNo;
        private String orderTime;
        private String patientName;
        private String statusName;
        private String userId;

        public int getStatus() {
            return status;
        }

        public int getAge() {
            return age;
        }

        public String getFamilyAge() {
            return familyAge;
        }

        public String getFamilyGenderName() {
            return familyGenderName;
        }

        public String getFamilyPatientName() {
            return familyPatientName;
        }

        public String getFamilyUserId() {
            return familyUserId;
        }

        public String getGenderName() {
            return genderName;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getPatientName() {
            return patientName;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getUserId() {
            return userId;
        }
    }
}
