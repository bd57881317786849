/*
 * Wraps a list of SuBei doctors. Each entry holds name, department, id, head image, hospital and
 * officer as text with getters only, and each entry is Serializable on its own while the wrapper
 * is not.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.io.Serializable;
import java.util.List;

/** A list of SuBei doctors. */
public class SuBeiDoctorInfoBean {
    private List<doctorInfoBean> list;

    public List<doctorInfoBean> getList() {
        return list;
    }

    /**
     * The nested type name starts with a lowercase letter, so other code refers to it as
     * SuBeiDoctorInfoBean.doctorInfoBean.
     */
    public static class doctorInfoBean implements Serializable {
        private String name;
        private String department;
        private String doctorId;
        private String headImg;
        private String hospital;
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

        public String getHospital() {
            return hospital;
        }

        public String getOfficer() {
            return officer;
        }
    }
}
