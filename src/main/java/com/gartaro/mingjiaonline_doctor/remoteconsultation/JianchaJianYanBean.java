/*
 * Wraps a single string field, show, with no logic.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

public class JianchaJianYanBean {
    public String show;
}
