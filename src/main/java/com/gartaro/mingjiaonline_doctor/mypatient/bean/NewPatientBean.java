/*
 * Patient record with private fields reached only through getter and setter pairs; each setter
 * stores its argument as given and each getter returns it unchanged. Unlike MyPatientListItem, it
 * keeps authenticated as a String, and it adds a select flag for UI selection that is separate
 * from the patient data. Nothing is validated or converted, so age, birthDay and the time fields
 * stay whatever strings were set, and unset references are null.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.bean;

public class NewPatientBean {
    
    private String accId;
    private String age;
    /**
     * Stored as a String here, not a boolean, so callers must interpret its text themselves.
     */
    private String authenticated;
    private String birthDay;
    private String createTime;
    private String doctorAccId;
    private String doctorId;
    private String initials;
    private String mobile;
    private String sex;
    private String updateTime;
    private String userImg;
    private String userName;
    /**
     * Primitive, so it reads 0 until setId is called.
     */
    private int id;
    /**
     * Selection state for lists; false until setSelect(true) is called.
     */
    private boolean select;
    
    public boolean isSelect() {
        return select;
    }
    
    public void setSelect(boolean select) {
        this.select = select;
    }
    
    public void setAccId(String accId) {
        this.accId = accId;
    }
    
    public void setAge(String age) {
        this.age = age;
    }
    
    public void setAuthenticated(String authenticated) {
        this.authenticated = authenticated;
    }
    
    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }
    
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    
    public void setDoctorAccId(String doctorAccId) {
        this.doctorAccId = doctorAccId;
    }
    
    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }
    
    public void setInitials(String initials) {
        this.initials = initials;
    }
    
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    public void setSex(String sex) {
        this.sex = sex;
    }
    
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    
    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public String getAccId() {
        return accId;
    }
    
    public String getAge() {
        return age;
    }
    
    public String getAuthenticated() {
        return authenticated;
    }
    
    public String getBirthDay() {
        return birthDay;
    }
    
    public String getCreateTime() {
        return createTime;
    }
    
    public String getDoctorAccId() {
        return doctorAccId;
    }
    
    public String getDoctorId() {
        return doctorId;
    }
    
    public String getInitials() {
        return initials;
    }
    
    public String getMobile() {
        return mobile;
    }
    
    public String getSex() {
        return sex;
    }
    
    public String getUpdateTime() {
        return updateTime;
    }
    
    public String getUserImg() {
        return userImg;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public int getId() {
        return id;
    }
    
}
