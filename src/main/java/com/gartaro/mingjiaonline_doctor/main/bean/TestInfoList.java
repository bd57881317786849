/*
 * Despite the List in its name, holds the fields of a single entry, not a collection: sample,
 * report category, test organisation and shipping strings plus one int id. Each field has a setter
 * and getter that store or return the value unchanged, with no validation or cross-field logic.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

public class TestInfoList {
	/**
	 * All fields except testOrganId are strings and stay null until set.
	 */
	private String appearance;
	private String logisticsCompany;
	private String rptCatCode;
	private String rptCatName;
	private String sampBarcode;
	private String sampClass;
	private String sampCname;
	/**
	 * sampCount is text, so any numeric use needs parsing that may fail.
	 */
	private String sampCount;
	/**
	 * sampDt and submissionDt are unparsed strings; their order is not checked.
	 */
	private String sampDt;
	private String submissionDt;
	/**
	 * testOrganCode, testOrganId and testOrganName are three separate fields; setting one leaves
	 * the others untouched.
	 */
	private String testOrganCode;
	/**
	 * Defaults to 0 when never set, which cannot be told apart here from a real id of 0.
	 */
	private int testOrganId;
	private String testOrganName;
	private String waybillNumber;
	public void setAppearance(String appearance){
		this.appearance=appearance;
	}
	public String getAppearance(){
		return appearance;
	}
	public void setLogisticsCompany(String logisticsCompany){
		this.logisticsCompany=logisticsCompany;
	}
	public String getLogisticsCompany(){
		return logisticsCompany;
	}
	public void setRptCatCode(String rptCatCode){
		this.rptCatCode=rptCatCode;
	}
	public String getRptCatCode(){
		return rptCatCode;
	}
	public void setRptCatName(String rptCatName){
		this.rptCatName=rptCatName;
	}
	public String getRptCatName(){
		return rptCatName;
	}
	public void setSampBarcode(String sampBarcode){
		this.sampBarcode=sampBarcode;
	}
	public String getSampBarcode(){
		return sampBarcode;
	}
	public void setSampClass(String sampClass){
		this.sampClass=sampClass;
	}
	public String getSampClass(){
		return sampClass;
	}
	public void setSampCname(String sampCname){
		this.sampCname=sampCname;
	}
	public String getSampCname(){
		return sampCname;
	}
	public void setSampCount(String sampCount){
		this.sampCount=sampCount;
	}
	public String getSampCount(){
		return sampCount;
	}
	public void setSampDt(String sampDt){
		this.sampDt=sampDt;
	}
	public String getSampDt(){
		return sampDt;
	}
	public void setSubmissionDt(String submissionDt){
		this.submissionDt=submissionDt;
	}
	public String getSubmissionDt(){
		return submissionDt;
	}
	public void setTestOrganCode(String testOrganCode){
		this.testOrganCode=testOrganCode;
	}
	public String getTestOrganCode(){
		return testOrganCode;
	}
	public void setTestOrganId(int testOrganId){
		this.testOrganId=testOrganId;
	}
	public int getTestOrganId(){
		return testOrganId;
	}
	public void setTestOrganName(String testOrganName){
		this.testOrganName=testOrganName;
	}
	public String getTestOrganName(){
		return testOrganName;
	}
	public void setWaybillNumber(String waybillNumber){
		this.waybillNumber=waybillNumber;
	}
	public String getWaybillNumber(){
		return waybillNumber;
	}

}
