/*
 * Carries a single integer setting, opinionMode, with no logic.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

public class HospitalSetBean {
    public int opinionMode;
}
