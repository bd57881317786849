package com.gartaro.mingjiaonline_doctor.http;

public class RemoteDoctorBean {
}
