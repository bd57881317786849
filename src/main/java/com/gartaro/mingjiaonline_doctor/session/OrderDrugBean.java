package com.gartaro.mingjiaonline_doctor.session;

import java.util.List;

/** The drugs of an order. */
public class OrderDrugBean {
    private List<DrugBean> drugList;

    public List<DrugBean> getDrugList() {
        return drugList;
    }
}
