/*
 * Splits a patient's archive into two nested parts: basic personal data, and a digest wrapper
 * holding a list of visit entries. Reaching the entries takes two hops,
 * getEmrDigestVoResp().getData(), and either hop may return null. Each entry carries type, city,
 * hospital, visit time, report type and two identifiers as strings.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

/** A patient's health archive: base data and records. */
public class OpenHealthArchiveVoResp {
    private EmrDigestVoRespBean emrDigestVoResp;
    private UserBasicInfoBean userBasicInfo;

    public EmrDigestVoRespBean getEmrDigestVoResp() {
        return emrDigestVoResp;
    }

    public UserBasicInfoBean getUserBasicInfo() {
        return userBasicInfo;
    }

    /**
     * Adds nothing but the list, so callers must null-check both the wrapper and the list before
     * iterating.
     */
    public static class EmrDigestVoRespBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String dataSourceType;
            private String city;
            private String hospital;
            private String visitTime;
            /**
             * Each entry keeps two distinct identifiers, reportId and id, next to reportType and
             * dataSourceType; the class never links or checks them against each other.
             */
            private String reportId;
            private String reportType;
            private String id;

            public String getDataSourceType() {
                return dataSourceType;
            }

            public String getCity() {
                return city;
            }

            public String getHospital() {
                return hospital;
            }

            public String getVisitTime() {
                return visitTime;
            }

            public String getReportId() {
                return reportId;
            }

            public String getReportType() {
                return reportType;
            }

            public String getId() {
                return id;
            }
        }
    }

    /**
     * Every personal attribute is a String, including height, weight and age, so values arrive as
     * text and need parsing before any numeric use or comparison.
     */
    public static class UserBasicInfoBean {
        private String age;
        private String address;
        private String birthPlace;
        private String bloodType;
        private String childBearing;
        private String gender;
        private String height;
        private String marriage;
        private String name;
        private String nation;
        private String occupation;
        private String weight;
        private String workPlace;

        public String getAge() {
            return age;
        }

        public String getAddress() {
            return address;
        }

        public String getBirthPlace() {
            return birthPlace;
        }

        public String getBloodType() {
            return bloodType;
        }

        public String getChildBearing() {
            return childBearing;
        }

        public String getGender() {
            return gender;
        }

        public String getHeight() {
            return height;
        }

        public String getMarriage() {
            return marriage;
        }

        public String getName() {
            return name;
        }

        public String getNation() {
            return nation;
        }

        public String getOccupation() {
            return occupation;
        }

        public String getWeight() {
            return weight;
        }

        public String getWorkPlace() {
            return workPlace;
        }
    }
}
