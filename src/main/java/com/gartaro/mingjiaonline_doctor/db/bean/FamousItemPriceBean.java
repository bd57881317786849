/*
 * Read-only price with a unit in two languages; price is text, so arithmetic needs a parse first.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** A price of the famous-doctor service. */
public class FamousItemPriceBean {
    private String price;
    private String unit;
    private String unitEn;

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitEn() {
        return unitEn;
    }
}
