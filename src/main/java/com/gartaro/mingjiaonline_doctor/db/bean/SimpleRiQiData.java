/*
 * Derives display strings from the epoch-millisecond time field and caches them: getStrTime
 * formats time as yyyy-MM-dd in the default time zone, and getDateOfMonth and getYue split that
 * string into day and month.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 精简的日期数据
 * 
 */
public class SimpleRiQiData {
	
	/**
	 * 时间
	 */
	public long time;
	
	/**
	 * 是否有计划
	 */
	public boolean check;
	
	/**
	 * 日期 通过2010-10-10转化过来的
	 */
	private String dateofmonth;
	
	/**
	 * 月份
	 */
	private String yue;

	private String strTime;
	private SimpleDateFormat mSdf;
	
	public String getDateOfMonth() {
		
		//得到当前时间的日
		if(TextUtils.isEmpty(strTime)){
			getStrTime();
		}
		if(TextUtils.isEmpty(dateofmonth)){
			// Example: 2010-03-07 splits into [2010, 03, 07]; parsing the day drops the leading
			// zero, giving 7, while the month stays 03.
			String[] s = strTime.split("-");
			// 将里面的日和月取出
			if(s.length > 2){
				int day = Integer.valueOf(s[2]);
				dateofmonth = String.valueOf(day);
				yue = s[1];
			}
		}
		System.out.println(dateofmonth);
		
		return dateofmonth;
	}

	public String getStrTime() {
		if(TextUtils.isEmpty(strTime)){
			Date date=new Date(time);
    		if(mSdf==null){
    			mSdf=new SimpleDateFormat("yyyy-MM-dd");
    		}
    		strTime = mSdf.format(date);
		}
		return strTime;
	}

	public String getYue() {
		if(TextUtils.isEmpty(yue)){
			getDateOfMonth();
		}
		return yue;
	}
}
