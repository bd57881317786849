package com.gartaro.mingjiaonline_doctor.http;

public class FuYouAddOpinionBean {
    private String reportUrl;

    public String getReportUrl() {
        return reportUrl;
    }
}
