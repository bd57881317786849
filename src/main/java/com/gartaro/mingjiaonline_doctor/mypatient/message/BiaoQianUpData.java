/*
 * Immutable: code and msg are fixed at construction and only read back, so a receiver cannot alter
 * a posted event.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.message;

/**
 * 患者标签更新事件（EventBus）
 */
public class BiaoQianUpData {
    private final int code;
    private final String msg;

    public BiaoQianUpData(int code, String msg) {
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
