/*
 * Holds one consultation price as text, with its unit in two texts and a type. It has getters only
 * and is Serializable, so it can be written whole with Java serialization.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.io.Serializable;

/** A consultation price the doctor sets for patients. */
public class PatientItmePriceBean implements Serializable {
    private String unit;
    private String price;
    private String unitEn;
    private String type;

    public String getUnit() {
        return unit;
    }

    public String getPrice() {
        return price;
    }

    public String getUnitEn() {
        return unitEn;
    }

    public String getType() {
        return type;
    }
}
