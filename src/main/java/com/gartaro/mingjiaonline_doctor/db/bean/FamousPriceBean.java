/*
 * Groups three FamousItemPriceBean values under the names VIDEO, RADIO and PIC, each with its own
 * getter and setter. Any of the three may be null.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/**
 * 描述: 专家定价
 */

public class FamousPriceBean {

    private FamousItemPriceBean VIDEO;
    private FamousItemPriceBean RADIO;
    private FamousItemPriceBean PIC;

    public FamousItemPriceBean getVIDEO() {
        return VIDEO;
    }

    public void setVIDEO(FamousItemPriceBean VIDEO) {
        this.VIDEO = VIDEO;
    }

    public FamousItemPriceBean getRADIO() {
        return RADIO;
    }

    public void setRADIO(FamousItemPriceBean RADIO) {
        this.RADIO = RADIO;
    }

    public FamousItemPriceBean getPIC() {
        return PIC;
    }

    public void setPIC(FamousItemPriceBean PIC) {
        this.PIC = PIC;
    }
}
