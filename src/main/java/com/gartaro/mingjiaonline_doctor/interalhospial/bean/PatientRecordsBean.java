package com.gartaro.mingjiaonline_doctor.interalhospial.bean;

public class PatientRecordsBean {

    public static class InquiryAnnexListDTO {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
