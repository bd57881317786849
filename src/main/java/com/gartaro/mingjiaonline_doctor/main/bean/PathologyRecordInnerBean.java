/*
 * Holds one pathology examination record as a flat set of mutable fields, each with a setter and
 * getter that store or return the value unchanged. Dates, age and sample count are kept as
 * strings, two organisation ids and the status as ints, and several coded values sit beside a
 * separately stored display name. No method checks, converts or links values, so callers decide
 * formats and keep related fields consistent.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

public class PathologyRecordInnerBean {

	/**
	 * Held exactly as received; nothing here parses it, so comparing two dates needs parsing
	 * elsewhere.
	 */
	private String acceptDt;
	private String age;
	private String appCode;
	/**
	 * Ints default to 0 when never set, so 0 cannot be told apart from an absent value.
	 */
	private int appOrganId;
	private String appOrganName;
	private String appearance;
	private String examId;
	private String name;
	/**
	 * opEmMark and opEmMarkName are independent fields; setting one never updates the other.
	 */
	private String opEmMark;
	private String opEmMarkName;
	private String opEmNo;
	private String pathologicalTissue;
	private String pathologyBarcode;
	private String pathologyInspectName;
	private String pathologyInspectType;
	private String reportDt;
	/**
	 * A String, not a number, so arithmetic on it needs parsing, which may fail on non-numeric
	 * text.
	 */
	private String sampCount;
	private String sampDt;
	/**
	 * sex and sexName follow the same code-plus-name pattern with no link between them.
	 */
	private String sex;
	private String sexName;
	private String submissionDt;
	private int testOrganId;
	private String testOrganName;


	/**
	 * Like the organisation ids, this defaults to 0 if unset; testStatusName is not derived from
	 * it, so both must be set together to stay in step.
	 */
	private int testStatus;
	private String testStatusName;
	
	/**
	 * Setters accept null and any string without checking.
	 */
	public void setAcceptDt(String acceptDt){
	this.acceptDt=acceptDt;
	}
	public String getAcceptDt(){
	return acceptDt;
	}
	public void setAge(String age){
	this.age=age;
	}
	public String getAge(){
	return age;
	}
	public void setAppCode(String appCode){
	this.appCode=appCode;
	}
	public String getAppCode(){
	return appCode;
	}
	public void setAppOrganId(int appOrganId){
	this.appOrganId=appOrganId;
	}
	public int getAppOrganId(){
	return appOrganId;
	}
	public void setAppOrganName(String appOrganName){
	this.appOrganName=appOrganName;
	}
	public String getAppOrganName(){
	return appOrganName;
	}
	public void setAppearance(String appearance){
	this.appearance=appearance;
	}
	public String getAppearance(){
	return appearance;
	}
	public void setExamId(String examId){
	this.examId=examId;
	}
	public String getExamId(){
	return examId;
	}
	public void setName(String name){
	this.name=name;
	}
	public String getName(){
	return name;
	}
	public void setOpEmMark(String opEmMark){
	this.opEmMark=opEmMark;
	}
	public String getOpEmMark(){
	return opEmMark;
	}
	public void setOpEmMarkName(String opEmMarkName){
	this.opEmMarkName=opEmMarkName;
	}
	public String getOpEmMarkName(){
	return opEmMarkName;
	}
	public void setOpEmNo(String opEmNo){
	this.opEmNo=opEmNo;
	}
	public String getOpEmNo(){
	return opEmNo;
	}
	public void setPathologicalTissue(String pathologicalTissue){
	this.pathologicalTissue=pathologicalTissue;
	}
	public String getPathologicalTissue(){
	return pathologicalTissue;
	}
	public void setPathologyBarcode(String pathologyBarcode){
	this.pathologyBarcode=pathologyBarcode;
	}
	public String getPathologyBarcode(){
	return pathologyBarcode;
	}
	public void setPathologyInspectName(String pathologyInspectName){
	this.pathologyInspectName=pathologyInspectName;
	}
	public String getPathologyInspectName(){
	return pathologyInspectName;
	}
	public void setPathologyInspectType(String pathologyInspectType){
	this.pathologyInspectType=pathologyInspectType;
	}
	public String getPathologyInspectType(){
	return pathologyInspectType;
	}
	public void setReportDt(String reportDt){
	this.reportDt=reportDt;
	}
	public String getReportDt(){
	return reportDt;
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
	public void setSex(String sex){
	this.sex=sex;
	}
	public String getSex(){
	return sex;
	}
	public void setSexName(String sexName){
	this.sexName=sexName;
	}
	public String getSexName(){
	return sexName;
	}
	public void setSubmissionDt(String submissionDt){
	this.submissionDt=submissionDt;
	}
	public String getSubmissionDt(){
	return submissionDt;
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
	public void setTestStatus(int testStatus){
	this.testStatus=testStatus;
	}
	public int getTestStatus(){
	return testStatus;
	}
	public void setTestStatusName(String testStatusName){
	this.testStatusName=testStatusName;
	}
	public String getTestStatusName(){
	return testStatusName;
	}

}
