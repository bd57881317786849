/*
 * Bare public counters for three consult states and a doctor id, with no accessors.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

public class WenZhenDataBean {
    public int consulted;//已完成
    public int consulting;//问诊中
    public int unReception;//待接诊
    public String doctorId;
}
