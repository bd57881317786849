/*
 * Groups the SimpleRiQiData day entries that belong to one calendar month.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.ArrayList;

public class SimpleYueData {

	// 其中的计划
	public ArrayList<SimpleRiQiData> riqiList;
	
	// 日历中的某个月
	public String yearandyue;
	
	public int year;
	public int month;
}
