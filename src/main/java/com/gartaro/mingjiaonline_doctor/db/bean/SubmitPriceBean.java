/*
 * Write-only holder of a price, its type and a unit in two forms: the class offers setters but no
 * getters, so nothing in it reads the fields back.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** A price the doctor submits. */
public class SubmitPriceBean {
    private String price;
    private String type;
    private String unit;
    private String unitEn;

    public void setPrice(String price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitEn(String unitEn) {
        this.unitEn = unitEn;
    }
}
