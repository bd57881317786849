/*
 * Holds patient details (name, age, sex, mobile), a clinical diagnosis, two doctor-and-department
 * groups prefixed app and create, organ identifiers, opEm values and a list of TestInfoList
 * entries. Each field is private and is exposed through a getter and setter pair with no checks or
 * conversions. The class has no constructor, so unset Strings and the list read null and unset
 * ints read 0.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

import java.util.List;

/**
 * Instances are mutable and unsynchronized. Equality is by identity, because equals is not
 * overridden.
 */
public class CreateDocumentBean {

    /**
     * age and sex are Strings here, so a caller holding numeric values, such as an int gender
     * code, must convert them before setting.
     */
    private String age;
    /**
     * The app group mixes types: appDocId and appOrganCode are Strings, while appDptId and
     * appOrganId are ints that read 0 until set.
     */
    private String appDocId;
    private String appDocIdCard;
    private String appDocName;
    private int appDptId;
    private String appDptName;
    private String appOrganCode;
    private int appOrganId;
    private String appOrganName;
    private String clinicalDiagnosis;
    /**
     * The create group mirrors part of the app group (doctor id and name, department id and name)
     * but is set separately. No setter copies one group into the other.
     */
    private String createDocId;
    private String createDocName;
    private int createDptId;
    private String createDptName;
    private String mobile;
    private String name;
    /**
     * opEmMark and opEmNo are free Strings with no format checks.
     */
    private String opEmMark;
    private String opEmNo;
    private String sex;
    /**
     * The list is null until set, because the class never creates an empty list itself.
     */
    private List<TestInfoList> testInfoList;

    public void setAge(String age) {
        this.age = age;
    }

    public String getAge() {
        return age;
    }

    public void setAppDocId(String appDocId) {
        this.appDocId = appDocId;
    }

    public String getAppDocId() {
        return appDocId;
    }

    public void setAppDocIdCard(String appDocIdCard) {
        this.appDocIdCard = appDocIdCard;
    }

    public String getAppDocIdCard() {
        return appDocIdCard;
    }

    public void setAppDocName(String appDocName) {
        this.appDocName = appDocName;
    }

    public String getAppDocName() {
        return appDocName;
    }

    public void setAppDptId(int appDptId) {
        this.appDptId = appDptId;
    }

    public int getAppDptId() {
        return appDptId;
    }

    public void setAppDptName(String appDptName) {
        this.appDptName = appDptName;
    }

    public String getAppDptName() {
        return appDptName;
    }

    public void setAppOrganCode(String appOrganCode) {
        this.appOrganCode = appOrganCode;
    }

    public String getAppOrganCode() {
        return appOrganCode;
    }

    public void setAppOrganId(int appOrganId) {
        this.appOrganId = appOrganId;
    }

    public int getAppOrganId() {
        return appOrganId;
    }

    public void setAppOrganName(String appOrganName) {
        this.appOrganName = appOrganName;
    }

    public String getAppOrganName() {
        return appOrganName;
    }

    public void setClinicalDiagnosis(String clinicalDiagnosis) {
        this.clinicalDiagnosis = clinicalDiagnosis;
    }

    public String getClinicalDiagnosis() {
        return clinicalDiagnosis;
    }

    public void setCreateDocId(String createDocId) {
        this.createDocId = createDocId;
    }

    public String getCreateDocId() {
        return createDocId;
    }

    public void setCreateDocName(String createDocName) {
        this.createDocName = createDocName;
    }

    public String getCreateDocName() {
        return createDocName;
    }

    public void setCreateDptId(int createDptId) {
        this.createDptId = createDptId;
    }

    public int getCreateDptId() {
        return createDptId;
    }

    public void setCreateDptName(String createDptName) {
        this.createDptName = createDptName;
    }

    public String getCreateDptName() {
        return createDptName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOpEmMark(String opEmMark) {
        this.opEmMark = opEmMark;
    }

    public String getOpEmMark() {
        return opEmMark;
    }

    public void setOpEmNo(String opEmNo) {
        this.opEmNo = opEmNo;
    }

    public String getOpEmNo() {
        return opEmNo;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Stores the caller's list reference directly and the getter returns that same reference.
     * Later changes to the list, made through either side, are therefore seen through this object.
     */
    public void setTestInfoList(List<TestInfoList> testInfoList) {
        this.testInfoList = testInfoList;
    }

    public List<TestInfoList> getTestInfoList() {
        return testInfoList;
    }
}
