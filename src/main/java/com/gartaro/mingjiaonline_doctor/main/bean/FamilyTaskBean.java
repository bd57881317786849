/*
 * Holds one response page of tasks: a message, a total count and a data object whose list carries
 * one Data row per task. Every class here has getters and no setters, so values come only from
 * whatever fills the private fields. Data or its list reads as null when nothing was set.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

import java.util.List;

/** A page of family-doctor tasks. */
public class FamilyTaskBean {
    private DataBean data;
    private String msg;
    private int total;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotal() {
        return total;
    }

    /**
     * One task row; every field, age included, is kept as a String as received, with no parsing or
     * defaulting.
     */
    public static class Data {
        private String statusName;
        private String appointmentTime;
        private String orderNo;
        private String patientAccId;
        private String age;
        private String businessTypeName;
        private String doctorName;
        private String genderName;
        private String hospitalName;
        private String patientName;
        private String serviceEvaluation;
        private String timeoutPrompt;

        public String getStatusName() {
            return statusName;
        }

        public String getAppointmentTime() {
            return appointmentTime;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getPatientAccId() {
            return patientAccId;
        }

        public String getAge() {
            return age;
        }

        public String getBusinessTypeName() {
            return businessTypeName;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getGenderName() {
            return genderName;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getPatientName() {
            return patientName;
        }

        public String getServiceEvaluation() {
            return serviceEvaluation;
        }

        public String getTimeoutPrompt() {
            return timeoutPrompt;
        }
    }

    /**
     * Wraps the row list; getList returns the stored list itself, which is null when none was set.
     */
    public static class DataBean {
        private List<Data> list;

        public List<Data> getList() {
            return list;
        }
    }
}
