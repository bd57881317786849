package com.gartaro.mingjiaonline_doctor.session;

import java.util.List;

public class OrderDrugBean {
    private List<DrugBean> drugList;

    public List<DrugBean> getDrugList() {
        return drugList;
    }
}
