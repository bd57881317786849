/*
 * Carries a reply message in two read-only forms, msg and msg_en.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

/** Answer of a submitted transfer. */
public class SubmitTransferDataBean {
    private String msg;
    private String msg_en;

    public String getMsg() {
        return msg;
    }

    public String getMsg_en() {
        return msg_en;
    }
}
