package com.gartaro.mingjiaonline_doctor.http;

/** Answer of an added FuYou opinion. */
public class FuYouAddOpinionBean {
    private String reportUrl;

    public String getReportUrl() {
        return reportUrl;
    }
}
