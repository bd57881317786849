/*
 * Adds a list of check groups and a list of check subtypes to TaskData.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.List;

public class InspectionData extends TaskData {

    private List<CheckGroup> check;
    private List<CheckSubtype> check_subtype;

    public List<CheckSubtype> getCheck_subtype() {
        return check_subtype;
    }

    public void setCheck_subtype(List<CheckSubtype> check_subtype) {
        this.check_subtype = check_subtype;
    }

    public List<CheckGroup> getCheck() {
        return check;
    }

    public void setCheck(List<CheckGroup> check) {
        this.check = check;
    }

    @Override
    public boolean hasData() {
        // A null or empty check list counts as no data, even when check_subtype has entries.
        return !(check == null || check.size() == 0);
    }
}
