/*
 * Holds one stored search keyword with its id and the time it was added as a long; the time has a
 * setter only.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** A stored search keyword. */
public class Record {
    private String name;
    private long addTime;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
