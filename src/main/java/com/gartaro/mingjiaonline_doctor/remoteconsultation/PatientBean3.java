/*
 * Patient record holder with public fields. Unlike PatientBean2, its patientid is a String, and it
 * adds id number, age unit, admission time, doctor names, dep and extendFields text.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

public class PatientBean3 {

    public int hospitalid;
    public String name;
    public String sex;
    public String age;

    public String idNumber;
    public String medicalNo;

    public String ageunit;

    public String patientid;
    public String admission_time;

    public String doctorNames;
    public String extendFields;
    public String dep;

    public long addtime;

}
