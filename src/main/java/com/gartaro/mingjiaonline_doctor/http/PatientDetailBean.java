package com.gartaro.mingjiaonline_doctor.http;

/** Details of a patient. */
public class PatientDetailBean {
}
