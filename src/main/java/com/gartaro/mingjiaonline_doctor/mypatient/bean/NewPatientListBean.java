/*
 * A read-only page result: list holds this page's patients and total an int, both with getters
 * only.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.bean;

import java.util.List;

/** A page of the doctor's patients. */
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
