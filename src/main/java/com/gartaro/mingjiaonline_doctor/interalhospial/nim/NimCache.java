/*
 * Keeps one static inquiry status object for the whole process; patientMdlName starts null and any
 * code can read or replace it through the accessors.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.nim;

/**
 * 问诊会话的缓存
 */
public class NimCache {

    /**
     * Created when the class loads and shared by every caller until reassigned.
     */
    public static InquiryStatusBean inquiryStatusBean = new InquiryStatusBean();

    //当前问诊状态
    public static class InquiryStatusBean {
        private String patientMdlName;

        public String getPatientMdlName() {
            return patientMdlName;
        }

        public void setPatientMdlName(String patientMdlName) {
            this.patientMdlName = patientMdlName;
        }
    }
}
