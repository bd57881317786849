package com.gartaro.mingjiaonline_doctor.http.db;

/** Upload settings. */
public class OssBean {
}
