/*
 * Holds a supplement's images, text, date and author name in private fields that have getters but
 * no setters, while fileName and dataid are public fields accessed directly.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.List;

/** A supplement to a task document. */
public class SupplementRetrofitBean {
    private List<String> image;
    private String text;
    private String add_date;
    private String truename;
    public String fileName;
    public String dataid;

    public List<String> getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getAdd_date() {
        return add_date;
    }

    public String getTruename() {
        return truename;
    }
}
