/*
 * Holds a patient's base record tied to an order: identifiers, names, age and birthday, hospital,
 * doctors, several status values and display texts, all kept as strings. Every field except origin
 * is package-private, so code in the same package can read or write it without the accessors.
 * Setters store values without checks.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

public class PatientBaseInfo {

    /**
     * addtime and addtime_text are separate fields and nothing here derives one from the other, so
     * both must be set.
     */
    String addtime;
    String addtime_text;
    /**
     * age is stored as given and is not computed from birthday.
     */
    String age;
    String appointment_text;
    /**
     * The status fields are free strings, and no allowed set of values is enforced here.
     */
    String astatus;
    String birthday;
    String hospitalid;
    String hospitalname;
    String medicalid;
    String medicalno;
    /**
     * name and patientname are distinct fields, and neither setter touches the other.
     */
    String name;
    String orderid;
    String patientname;
    /**
     * sdoctor and sdoctor_name are stored apart, so changing one leaves the other stale unless
     * both setters are called.
     */
    String sdoctor;
    String sex;
    String rstatus;
    String sdoctor_name;
    String sstatus;
    /**
     * The only private field, so outside the class it can be reached only through getOrigin and
     * setOrigin.
     */
    private String origin;
    String rdoctor;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAddtime_text() {
        return addtime_text;
    }

    public void setAddtime_text(String addtime_text) {
        this.addtime_text = addtime_text;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAppointment_text() {
        return appointment_text;
    }

    public void setAppointment_text(String appointment_text) {
        this.appointment_text = appointment_text;
    }

    public String getAstatus() {
        return astatus;
    }

    public void setAstatus(String astatus) {
        this.astatus = astatus;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(String hospitalid) {
        this.hospitalid = hospitalid;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    public String getMedicalid() {
        return medicalid;
    }

    public void setMedicalid(String medicalid) {
        this.medicalid = medicalid;
    }

    public String getMedicalno() {
        return medicalno;
    }

    public void setMedicalno(String medicalno) {
        this.medicalno = medicalno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPatientname() {
        return patientname;
    }

    public void setPatientname(String patientname) {
        this.patientname = patientname;
    }

    public String getSdoctor() {
        return sdoctor;
    }

    public void setSdoctor(String sdoctor) {
        this.sdoctor = sdoctor;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRstatus() {
        return rstatus;
    }

    public void setRstatus(String rstatus) {
        this.rstatus = rstatus;
    }

    public String getSdoctor_name() {
        return sdoctor_name;
    }

    public void setSdoctor_name(String sdoctor_name) {
        this.sdoctor_name = sdoctor_name;
    }

    public String getSstatus() {
        return sstatus;
    }

    public void setSstatus(String sstatus) {
        this.sstatus = sstatus;
    }

    public String getRdoctor() {
        return rdoctor;
    }

    public void setRdoctor(String rdoctor) {
        this.rdoctor = rdoctor;
    }
}
