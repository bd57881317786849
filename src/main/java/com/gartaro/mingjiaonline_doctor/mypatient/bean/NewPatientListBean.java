package com.gartaro.mingjiaonline_doctor.mypatient.bean;

import java.util.List;

public class NewPatientListBean {
    private List<NewPatientBean> list;
    private int total;

    public List<NewPatientBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
