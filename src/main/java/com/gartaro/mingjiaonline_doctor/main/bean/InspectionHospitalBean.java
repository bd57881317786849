package com.gartaro.mingjiaonline_doctor.main.bean;

public class InspectionHospitalBean {

    public static class InspectionOrg {
        private String hospitalName;
        private String hospitalCode;
        private String hospitalId;

        public String getHospitalName() {
            return hospitalName;
        }

        public String getHospitalCode() {
            return hospitalCode;
        }

        public String getHospitalId() {
            return hospitalId;
        }
    }
}
