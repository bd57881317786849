package com.gartaro.mingjiaonline_doctor.db.bean;

/** Answer of a patient-group change. */
public class EditGroupBean {
}
