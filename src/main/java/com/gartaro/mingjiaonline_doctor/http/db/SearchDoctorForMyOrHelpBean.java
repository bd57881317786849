package com.gartaro.mingjiaonline_doctor.http.db;

/** Search hit for a doctor of my or a helping hospital: the same record as MyHpspitalDoctorBean. */
public class SearchDoctorForMyOrHelpBean extends MyHpspitalDoctorBean {
}
