package com.gartaro.mingjiaonline_doctor.db.bean;

/** The doctor's orders of the return-visit home page. */
public class DoctorOrderInfo {
}
