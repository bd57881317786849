/*
 * Plain mutable holder for a doctor's status settings: an id, device type, language, an update
 * time and several int flags and status codes, exposed through getters and setters with no
 * validation.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

public class StatusBean {
	private String doctorid;
	private String devicetype;
	/**
	 * issms, is400 and isonline are ints, not booleans, so any value can be stored; the code that
	 * reads them decides what each value means.
	 */
	private int issms;
	private int is400;
	private int isonline;
	private int updatetime;
	private String language;
	
    /**
     * Like the other int fields, these default to 0 when never set.
     */
    private int expertStatus;

    private int patientStatus;

	public String getDoctorid() {
		return doctorid;
	}

	public void setDoctorid(String doctorid) {
		this.doctorid = doctorid;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public int getIssms() {
		return issms;
	}

	public void setIssms(int issms) {
		this.issms = issms;
	}

	public int getIs400() {
		return is400;
	}

	public void setIs400(int is400) {
		this.is400 = is400;
	}

	public int getIsonline() {
		return isonline;
	}

	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}

	public int getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(int updatetime) {
		this.updatetime = updatetime;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getExpertStatus() {
		return expertStatus;
	}

	public void setExpertStatus(int expertStatus) {
		this.expertStatus = expertStatus;
	}

	public int getPatientStatus() {
		return patientStatus;
	}

	public void setPatientStatus(int patientStatus) {
		this.patientStatus = patientStatus;
	}
}
