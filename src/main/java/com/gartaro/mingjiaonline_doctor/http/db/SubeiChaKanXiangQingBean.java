package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

public class SubeiChaKanXiangQingBean {
    private List<DetailBean> detail;
    private String checkId;

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public static class DetailBean {
        private String depName;
        private String appointStatus;
        private String appointTime;
        private List<PatientsBean> patients;
        private String checkerAccid;
        private String checkerName;
        private String depId;

        public String getDepName() {
            return depName;
        }

        public void setDepName(String depName) {
            this.depName = depName;
        }

        public String getAppointStatus() {
            return appointStatus;
        }

        public String getAppointTime() {
            return appointTime;
        }

        public List<PatientsBean> getPatients() {
            return patients;
        }

        public void setPatients(List<PatientsBean> patients) {
            this.patients = patients;
        }

        public String getCheckerAccid() {
            return checkerAccid;
        }

        public String getCheckerName() {
            return checkerName;
        }

        public String getDepId() {
            return depId;
        }

        public void setDepId(String depId) {
            this.depId = depId;
        }

        public static class PatientsBean {
            private boolean checked;
            private String medicalNo;
            private String age;
            private String detailId;
            private String diagnose;
            private String name;
            private String sex;
            private String idCardNo;
            private String mobile;

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public String getMedicalNo() {
                return medicalNo;
            }

            public void setMedicalNo(String medicalNo) {
                this.medicalNo = medicalNo;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getDetailId() {
                return detailId;
            }

            public String getDiagnose() {
                return diagnose;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public void setIdCardNo(String idCardNo) {
                this.idCardNo = idCardNo;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }
    }
}
