/*
 * Holds a list of note strings, set in the constructor and stored by reference, plus an int sex
 * value that stays 0 until setSex is called.
 */
package com.gartaro.mingjiaonline_doctor.my;

import java.util.List;

public class PatinetGroupBean {
    private List<String> notes;
    private int sex;


    public PatinetGroupBean(List<String> notes) {
        this.notes = notes;
    }

    public void setNotes(List<String> notes) {
        this.notes = notes;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public List<String> getNotes() {
        return notes;
    }

    public int getSex() {
        return sex;
    }
}
