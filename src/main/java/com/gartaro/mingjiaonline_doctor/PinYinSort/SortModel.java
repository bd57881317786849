/*
 * Serializable holder for one list entry: an id, a display name and the sort letters used to group
 * and order entries alphabetically.
 */
package com.gartaro.mingjiaonline_doctor.PinYinSort;

import java.io.Serializable;

/**
 * 按拼音排序的列表项（科室）
 */
public class SortModel implements Serializable {
    private String id;
    private String name;
    /**
     * Grouping key for the entry; it stays null until setSortLetters is called.
     */
    private String sortLetters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
