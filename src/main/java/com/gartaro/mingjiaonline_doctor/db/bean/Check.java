package com.gartaro.mingjiaonline_doctor.db.bean;

/** A check entry of a report: the same record as CheckFilterBean. */
public class Check extends CheckFilterBean {
}
