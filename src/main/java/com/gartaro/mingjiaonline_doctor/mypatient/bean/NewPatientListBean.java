package com.gartaro.mingjiaonline_doctor.mypatient.bean;

import java.util.List;

public class NewPatientListBean {
    private List<NewPatientBean> list;
    private String total;

    public List<NewPatientBean> getList() {
        return list;
    }

    public String getTotal() {
        return total;
    }
}
