package com.gartaro.mingjiaonline_doctor.db.bean;

import com.gartaro.mingjiaonline_doctor.http.db.MyHpspitalDoctorBean;

/** A doctor of my hospital: the same record as MyHpspitalDoctorBean. */
public class MyDoctorInfo extends MyHpspitalDoctorBean {

    /** The options picker shows this text. */
    @Override
    public String toString() {
        return getTruename();
    }
}
