package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.Map;

/** Alipay pay result, read from the map the pay task returns. */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
