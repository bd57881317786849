/*
 * Filter option whose id and name are fixed by the constructor, plus a mutable selected flag that
 * starts false and is changed through setSelected; name has no getter.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** An article filter: 0 all, 1 articles, 2 papers. */
public class WenZhangShaiXuanBean {
    private int id;
    private String name;
    private boolean selected;

    public WenZhangShaiXuanBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
