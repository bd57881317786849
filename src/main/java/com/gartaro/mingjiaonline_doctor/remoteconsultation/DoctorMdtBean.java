package com.gartaro.mingjiaonline_doctor.remoteconsultation;

/** A doctor of an MDT team. */
public class DoctorMdtBean {
}
