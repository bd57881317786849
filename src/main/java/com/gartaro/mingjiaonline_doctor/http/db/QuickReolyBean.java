/*
 * Serializable quick reply made of content text, an int id and a list-order string; sorting by
 * listOrder compares text unless it is parsed first.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.io.Serializable;

/** A quick reply. */
public class QuickReolyBean implements Serializable {
    private String content;
    private int id;
    private String listOrder;

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getListOrder() {
        return listOrder;
    }
}
