package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

/** Doctors found in my hospital, helping hospitals and work rooms. */
public class SearchDotoctorBean {
    private List<SearchDoctorForMyOrHelpBean> helpHospital;
    private List<SearchDoctorForMyOrHelpBean> myHospital;
    private List<String> workRoom;

    public List<SearchDoctorForMyOrHelpBean> getHelpHospital() {
        return helpHospital;
    }

    public List<SearchDoctorForMyOrHelpBean> getMyHospital() {
        return myHospital;
    }

    public List<String> getWorkRoom() {
        return workRoom;
    }
}
