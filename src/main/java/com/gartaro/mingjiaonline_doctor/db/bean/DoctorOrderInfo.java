package com.gartaro.mingjiaonline_doctor.db.bean;

public class DoctorOrderInfo {
}
