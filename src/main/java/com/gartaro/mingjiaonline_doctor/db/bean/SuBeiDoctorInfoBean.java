package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.List;

public class SuBeiDoctorInfoBean {
    private List<doctorInfoBean> list;

    public List<doctorInfoBean> getList() {
        return list;
    }

    public static class doctorInfoBean {
        private String name;
        private String department;
        private String doctorId;
        private String headImg;
        private HospitalBean hospital;
        private String officer;

        public String getName() {
            return name;
        }

        public String getDepartment() {
            return department;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public String getHeadImg() {
            return headImg;
        }

        public HospitalBean getHospital() {
            return hospital;
        }

        public String getOfficer() {
            return officer;
        }

        public static class HospitalBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
