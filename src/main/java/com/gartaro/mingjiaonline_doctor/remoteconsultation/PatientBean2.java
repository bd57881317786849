/*
 * Plain holder of patient fields: ids, hospital name in two forms, demographics, medical number
 * and the long values addtime and bindtime. All fields are public and there is no logic.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

public class PatientBean2 {

    public int hospitalid;
    public String hospitalname;
    public String name;
    public String sex;
    public String age;

    public String birthday;
    public String hospitalname_en;


    public long addtime;

    public long bindtime;

    public String medicalno;

    public int hasdata;

    public int patientid;
    public int medicalid;

}
