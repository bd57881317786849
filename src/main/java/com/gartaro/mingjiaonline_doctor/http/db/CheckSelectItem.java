/*
 * Pairs a project ID with its name as two public fields.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

public class CheckSelectItem {
	public int projectId;//项目ID
	public String name;//项目名称
}
