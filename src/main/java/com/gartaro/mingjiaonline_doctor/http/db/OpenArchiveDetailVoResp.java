/*
 * Holds one visit's data: hospital, department, name, visit time and weekday strings, four lists
 * of image references split by report kind, and a list of imaging-center entries that each
 * describe one check. All members are getters and nothing is computed, so any list reads null
 * rather than empty when the source omitted it.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

/** A record of a patient's health archive. */
public class OpenArchiveDetailVoResp {
    /**
     * One of four separate image lists, one per report kind; code that wants every image must
     * merge them itself and skip the null ones.
     */
    private List<String> checkReportImgList;
    private String dataSourceId;
    private String department;
    private String hospitalName;
    private List<ImageCenterDataListBean> imageCenterDataList;
    private List<String> imageReportImgList;
    private List<String> inspectionReportImgList;
    private String name;
    private String visitTime;
    private String dayOfWeek;
    private List<String> selfBuiltReportImgList;

    public List<String> getCheckReportImgList() {
        return checkReportImgList;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public String getDepartment() {
        return department;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public List<ImageCenterDataListBean> getImageCenterDataList() {
        return imageCenterDataList;
    }

    public List<String> getImageReportImgList() {
        return imageReportImgList;
    }

    public List<String> getInspectionReportImgList() {
        return inspectionReportImgList;
    }

    public String getName() {
        return name;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public List<String> getSelfBuiltReportImgList() {
        return selfBuiltReportImgList;
    }

    /**
     * Describes one imaging check through identifiers, project, time, modality, group, file total
     * and a view URL, all as strings.
     */
    public static class ImageCenterDataListBean {
        private String asno;
        private String checkNo;
        private String checkProject;
        private String checkTime;
        /**
         * A String, not a number, so any count arithmetic needs parsing first and must cope with
         * null.
         */
        private String fileTotal;
        private String group;
        private String modality;
        private String viewUrl;

        public String getAsno() {
            return asno;
        }

        public String getCheckNo() {
            return checkNo;
        }

        public String getCheckProject() {
            return checkProject;
        }

        public String getCheckTime() {
            return checkTime;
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

        public String getViewUrl() {
            return viewUrl;
        }
    }
}
