/*
 * Event object carrying one signature URL, set once in the constructor.
 */
package com.gartaro.mingjiaonline_doctor.ca_sign;

/**
 * 签名地址事件
 */

public class SignEvent {

    private String signUrl;

    public String getSignUrl() {
        return signUrl;
    }

    public SignEvent(String signUrl) {
        this.signUrl = signUrl;
    }
}
