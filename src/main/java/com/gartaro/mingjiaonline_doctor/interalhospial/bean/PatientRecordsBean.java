/*
 * Declares only a nested annex type holding one read-only url string.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.bean;

/** A patient's inquiry records. */
public class PatientRecordsBean {

    public static class InquiryAnnexListDTO {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
