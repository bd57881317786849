/*
 * Wraps a single inspection ID, which reads 0 until assigned.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

public class CheckShenQingDan {
	public int inspectionId;//检查单ID（平台）
}
