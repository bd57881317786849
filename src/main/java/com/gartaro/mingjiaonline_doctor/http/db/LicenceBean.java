package com.gartaro.mingjiaonline_doctor.http.db;

/** The doctor's licence. */
public class LicenceBean {
}
