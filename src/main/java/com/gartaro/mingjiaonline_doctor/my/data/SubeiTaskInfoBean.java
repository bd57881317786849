/*
 * Builds a task record from three nested parts, namely the creator, the expert with a department,
 * and the patient, plus a task id. Each part is a static nested class, so it can be created on its
 * own and then attached through setCreator, setExpertInfo and setPatientInfo. Every class here
 * declares setters only, and nothing in these classes reads a field back.
 */
package com.gartaro.mingjiaonline_doctor.my.data;

/** A SuBei task with creator, expert and patient. */
public class SubeiTaskInfoBean {
    /**
     * Null until setCreator is called; the outer class never creates its nested parts itself.
     */
    private CreatorBean creator;
    private ExpertInfoBean expertInfo;
    private PatientInfoBean patientInfo;
    /**
     * Kept as a String, so the id is neither parsed nor range-checked.
     */
    private String taskId;

    public void setCreator(CreatorBean creator) {
        this.creator = creator;
    }

    public void setExpertInfo(ExpertInfoBean expertInfo) {
        this.expertInfo = expertInfo;
    }

    public void setPatientInfo(PatientInfoBean patientInfo) {
        this.patientInfo = patientInfo;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Holds paired fields such as creatorHospital with creatorHospitalName and creatorDept with
     * creatorDeptName. Each is set by its own setter, and nothing here checks that the two of a
     * pair agree.
     */
    public static class CreatorBean {
        private String accid;
        private String creatorDept;
        private String creatorDeptName;
        private String creatorHospital;
        private String creatorHospitalName;
        private String creatorId;
        private String creatorName;
        private String creatorOfficer;
        private String headImg;
        private String mobile;

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public void setCreatorDept(String creatorDept) {
            this.creatorDept = creatorDept;
        }

        public void setCreatorDeptName(String creatorDeptName) {
            this.creatorDeptName = creatorDeptName;
        }

        public void setCreatorHospital(String creatorHospital) {
            this.creatorHospital = creatorHospital;
        }

        public void setCreatorHospitalName(String creatorHospitalName) {
            this.creatorHospitalName = creatorHospitalName;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public void setCreatorOfficer(String creatorOfficer) {
            this.creatorOfficer = creatorOfficer;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    /**
     * Pairs expertId with expertName and depId with depName. Each is set separately, so a caller
     * changing the expert must set both fields of a pair.
     */
    public static class ExpertInfoBean {
        private String depId;
        private String depName;
        private String expertId;
        private String expertName;

        public void setDepId(String depId) {
            this.depId = depId;
        }

        public void setDepName(String depName) {
            this.depName = depName;
        }

        public void setExpertId(String expertId) {
            this.expertId = expertId;
        }

        public void setExpertName(String expertName) {
            this.expertName = expertName;
        }
    }

    /**
     * Every value, age included, is a String, so no number format or range is checked; an age of
     * "45" is stored exactly as given.
     */
    public static class PatientInfoBean {
        private String age;
        private String idCardNo;
        private String medicalNo;
        private String mobile;
        private String name;
        private String sex;
        /**
         * Stored as given; no value is checked.
         */
        private String transfer;

        public void setAge(String age) {
            this.age = age;
        }

        public void setIdCardNo(String idCardNo) {
            this.idCardNo = idCardNo;
        }

        public void setMedicalNo(String medicalNo) {
            this.medicalNo = medicalNo;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setTransfer(String transfer) {
            this.transfer = transfer;
        }
    }
}
