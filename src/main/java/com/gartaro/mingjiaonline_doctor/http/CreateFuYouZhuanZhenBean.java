package com.gartaro.mingjiaonline_doctor.http;

/** Answer of a created FuYou transfer. */
public class CreateFuYouZhuanZhenBean {
    private String transUrl;
    private String transferId;

    public String getTransUrl() {
        return transUrl;
    }

    public String getTransferId() {
        return transferId;
    }
}
