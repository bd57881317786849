package com.gartaro.mingjiaonline_doctor.check;

/** EventBus event: a check order was finished, its screens close and the list reloads. */
public class CheckFinish {
    private int code;
    private String msg;

    public CheckFinish(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
