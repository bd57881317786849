/*
 * Immutable event: the constructor fixes code and msg, and receivers can only read them through
 * the getters.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.message;

/**
 * 我的患者列表更新事件（EventBus）
 */
public class MyPatientUpdata {
    private final int code;
    private final String msg;

    public MyPatientUpdata(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
