/*
 * Holds one SuBei department's name and id with getters and setters; it is Serializable, so it can
 * be written with Java serialization.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.io.Serializable;

/** A SuBei department. */
public class SubeiDeparmentBean implements Serializable {
    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
