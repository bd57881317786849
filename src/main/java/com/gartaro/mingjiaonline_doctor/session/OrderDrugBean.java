package com.gartaro.mingjiaonline_doctor.session;

import java.util.List;

public class OrderDrugBean {
    private List<String> drugList;

    public List<String> getDrugList() {
        return drugList;
    }
}
