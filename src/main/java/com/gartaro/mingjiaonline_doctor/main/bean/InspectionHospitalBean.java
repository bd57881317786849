/*
 * Groups hospital details under the nested InspectionOrg type, which carries a name, a code and a
 * numeric id through getters only; the outer class holds no fields of its own.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

/** Hospitals that take inspections. */
public class InspectionHospitalBean {

    public static class InspectionOrg {
        private String hospitalName;
        private String hospitalCode;
        private int hospitalId;

        public String getHospitalName() {
            return hospitalName;
        }

        public String getHospitalCode() {
            return hospitalCode;
        }

        public int getHospitalId() {
            return hospitalId;
        }
    }
}
