/*
 * Read-only holder of a check subtype's id and its name in two languages; it has getters and no
 * setters.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** A sub type of an inspection. */
public class CheckSubtype {
    private String subname;
    private String subname_en;
    private String id;

    public String getSubname() {
        return subname;
    }

    public String getSubname_en() {
        return subname_en;
    }

    public String getId() {
        return id;
    }
}
