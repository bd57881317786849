/*
 * Groups a patient's report history into five separate lists, one per report kind, and each list
 * has its own nested row type. Callers pick the list for the section they show and read each row
 * through getters. The getters hand back the stored list itself, not a copy, so a change one
 * caller makes to a list is seen by every other reader. Of all the row fields, only the checked
 * flag of an image-center row can change after the object is built.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.List;

/** A patient's clinic history: check, image, inspection and own reports. */
public class ClinicHisotryBean {
    /**
     * Image-center studies; only their rows carry a view link and a checked flag, which the other
     * four report kinds lack.
     */
    private List<HealthImageCenterDataVoResp> imageCenterReportList;
    private List<CheckReportListBean> checkReportList;
    private List<ImageReportListBean> imageReportList;
    private List<InspectionReportListBean> inspectionReportList;
    private List<SelfBuiltReportListBean> selfBuiltReportList;

    /**
     * Each of these five getters returns null when its list was never set, so callers must check
     * before iterating.
     */
    public List<HealthImageCenterDataVoResp> getImageCenterReportList() {
        return imageCenterReportList;
    }

    public List<CheckReportListBean> getCheckReportList() {
        return checkReportList;
    }

    public List<ImageReportListBean> getImageReportList() {
        return imageReportList;
    }

    public List<InspectionReportListBean> getInspectionReportList() {
        return inspectionReportList;
    }

    public List<SelfBuiltReportListBean> getSelfBuiltReportList() {
        return selfBuiltReportList;
    }

    /**
     * Row of a check report; it has no checkId, which only the image report row below adds.
     */
    public static class CheckReportListBean {
        private String checkDate;
        private String checkProject;
        private String checkTypeName;
        private String hospitalName;
        /**
         * A numeric id, unlike the string identifiers of the image-center row.
         */
        private int id;

        public String getCheckDate() {
            return checkDate;
        }

        public String getCheckProject() {
            return checkProject;
        }

        public String getCheckTypeName() {
            return checkTypeName;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public int getId() {
            return id;
        }
    }

    public static class HealthImageCenterDataVoResp {
        /**
         * The only mutable state in these rows; it starts false and changes only through
         * setChecked, which lets a screen mark studies for a later step.
         */
        private boolean checked;
        private String viewUrl;
        private String asno;
        private String checkProject;
        /**
         * fileTotal is kept as text, so any count arithmetic needs a parse first.
         */
        private String fileTotal;
        private String group;
        private String modality;
        private String checkNo;
        private String checkTime;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getViewUrl() {
            return viewUrl;
        }

        public String getAsno() {
            return asno;
        }

        public String getCheckProject() {
            return checkProject;
        }

        public String getFileTotal() {
            return fileTotal;
        }

        public String getGroup() {
            return group;
        }

        public String getModality() {
            return modality;
        }

        public String getCheckNo() {
            return checkNo;
        }

        public String getCheckTime() {
            return checkTime;
        }
    }

    /**
     * Same shape as CheckReportListBean, plus a string checkId next to the int id.
     */
    public static class ImageReportListBean {
        private String checkDate;
        private String checkId;
        private String checkProject;
        private String checkTypeName;
        private String hospitalName;
        private int id;

        public String getCheckDate() {
            return checkDate;
        }

        public String getCheckId() {
            return checkId;
        }

        public String getCheckProject() {
            return checkProject;
        }

        public String getCheckTypeName() {
            return checkTypeName;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Inspection reports name their date, project and type with inspection-prefixed fields instead
     * of check-prefixed ones.
     */
    public static class InspectionReportListBean {
        private String hospitalName;
        private int id;
        private String inspectionDate;
        private String inspectionProject;
        private String inspectionTypeName;

        public String getHospitalName() {
            return hospitalName;
        }

        public int getId() {
            return id;
        }

        public String getInspectionDate() {
            return inspectionDate;
        }

        public String getInspectionProject() {
            return inspectionProject;
        }

        public String getInspectionTypeName() {
            return inspectionTypeName;
        }
    }

    /**
     * A user-built report with a free-text description and a list of image strings, in place of a
     * project and type.
     */
    public static class SelfBuiltReportListBean {
        private String createTime;
        private String description;
        private String hospitalName;
        private int id;
        private List<String> imgList;

        public String getCreateTime() {
            return createTime;
        }

        public String getDescription() {
            return description;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns the stored list itself, or null when no images were set.
         */
        public List<String> getImgList() {
            return imgList;
        }
    }
}
