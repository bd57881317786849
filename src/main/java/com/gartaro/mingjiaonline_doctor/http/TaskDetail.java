/*
 * Read-only model of one consultation task as a tree. The top level carries patient, hospital and
 * task fields plus int flags, and four lists hold nested DoctorItem, ExpertOpinion, AppealBean and
 * ConclusionBean entries. Each ExpertOpinion links to its author through a DoctorItem, so a
 * doctor's data can appear both in doctors and inside an opinion. No class here has setters, and
 * the lists are null unless filled, so callers must null-check them before iterating.
 */
package com.gartaro.mingjiaonline_doctor.http;

import java.util.List;

/** A consultation task with its doctors, appeal, opinions and conclusion. */
public class TaskDetail {
    private List<ExpertOpinion> expertOpinion;
    private List<AppealBean> appeal;
    private List<DoctorItem> doctors;
    private List<ConclusionBean> conclusion;
    /**
     * canExpertOpinion and canConclusion are int flags rather than booleans and read as 0 if never
     * filled; callers interpret the values.
     */
    private int canExpertOpinion;
    private String medicalNo;
    private String patientName;
    private String hospitalName;
    private int status;
    private int autoData;
    private int canConclusion;
    private String consultationDataUrl;
    private String groupName;
    private int hospitalMode;
    private int opinionsSet;
    private String taskId;
    private String taskType;
    private String refuseReason;
    /**
     * addTimeData is a ready-made string, unlike ExpertOpinion.addTime, which is a long.
     */
    private String addTimeData;
    private String age;
    /**
     * hospitalId is an int here, as in AppealBean and DoctorItem, so the three can be compared
     * directly as ints.
     */
    private int hospitalId;
    private String orderId;
    private String sex;

    public List<ExpertOpinion> getExpertOpinion() {
        return expertOpinion;
    }

    public List<AppealBean> getAppeal() {
        return appeal;
    }

    public List<DoctorItem> getDoctors() {
        return doctors;
    }

    public List<ConclusionBean> getConclusion() {
        return conclusion;
    }

    public int getCanExpertOpinion() {
        return canExpertOpinion;
    }

    public String getMedicalNo() {
        return medicalNo;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public int getStatus() {
        return status;
    }

    public int getAutoData() {
        return autoData;
    }

    public int getCanConclusion() {
        return canConclusion;
    }

    public String getConsultationDataUrl() {
        return consultationDataUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getHospitalMode() {
        return hospitalMode;
    }

    public int getOpinionsSet() {
        return opinionsSet;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public String getAddTimeData() {
        return addTimeData;
    }

    public String getAge() {
        return age;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSex() {
        return sex;
    }

    /**
     * One participant of the task. doctorId, departmentId and accId are strings, while hospitalId
     * and userRole are ints. expertOpinion here is plain text, not an ExpertOpinion object.
     */
    public static class DoctorItem {
        private String doctorId;
        private String trueName;
        private int userRole;
        private String intentId;
        private String departmentName;
        private String hospitalName;
        private String accId;
        private String departmentId;
        private String expertOpinion;
        private String headImg;
        /**
         * opinionRequired is an int flag that reads 0 if never filled.
         */
        private int opinionRequired;
        private int hospitalId;
        private String officer;
        private String userName;

        public String getDoctorId() {
            return doctorId;
        }

        public String getTrueName() {
            return trueName;
        }

        public int getUserRole() {
            return userRole;
        }

        public String getIntentId() {
            return intentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getAccId() {
            return accId;
        }

        public String getDepartmentId() {
            return departmentId;
        }

        public String getExpertOpinion() {
            return expertOpinion;
        }

        public String getHeadImg() {
            return headImg;
        }

        public int getOpinionRequired() {
            return opinionRequired;
        }

        public int getHospitalId() {
            return hospitalId;
        }

        public String getOfficer() {
            return officer;
        }

        public String getUserName() {
            return userName;
        }
    }

    /**
     * One written opinion with its text, an int data id, the added time as a long, a department
     * name, the author as a DoctorItem, and an int signature value; doctor may be null, so callers
     * of getDoctor must check it.
     */
    public static class ExpertOpinion {
        private String text;
        private int dataId;
        private long addTime;
        private String departmentName;
        private DoctorItem doctor;
        private int signature;

        public String getText() {
            return text;
        }

        public int getDataId() {
            return dataId;
        }

        public long getAddTime() {
            return addTime;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public DoctorItem getDoctor() {
            return doctor;
        }

        public int getSignature() {
            return signature;
        }
    }

    /**
     * An appeal text tied to a hospital by its int id.
     */
    public static class AppealBean {
        private String text;
        private int hospitalId;

        public String getText() {
            return text;
        }

        public int getHospitalId() {
            return hospitalId;
        }
    }

    /**
     * A conclusion holds only text; the task keeps conclusions in a list, so there can be several
     * or none.
     */
    public static class ConclusionBean {
        private String text;

        public String getText() {
            return text;
        }
    }
}
