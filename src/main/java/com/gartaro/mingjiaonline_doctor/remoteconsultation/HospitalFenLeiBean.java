/*
 * A three-level grouping: a hospital, its keshimen entries, and the DoctorInfo list under each
 * entry, plus a select flag per entry. Both lists start empty, so callers can add items without
 * null checks.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;

import java.util.ArrayList;

public class HospitalFenLeiBean {
    public String hospitalId;
    public String hospitalname;
    public ArrayList<KeShiFenLeiBean> keshimen = new ArrayList<KeShiFenLeiBean>();

    public static class KeShiFenLeiBean {

        public String departmentid;
        public String department_name;
        public ArrayList<DoctorInfo> yishengmen = new ArrayList<DoctorInfo>();
        public boolean select;

    }

}
