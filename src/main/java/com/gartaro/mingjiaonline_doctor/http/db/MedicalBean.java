/*
 * Mutable item made of a serial, a name and a selected flag. The flag starts false, and all three
 * fields have unchecked setters, so a caller can flip selection in place.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

/** A medical item that can be chosen. */
public class MedicalBean {
    private String serial;
    private boolean selected;
    private String name;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
