/*
 * Read-only order summary: ints for remaining time, scene and id, a separate string orderId, and
 * status and goods type strings.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

/** The current order of a patient chat. */
public class MypatientOrderDetail {
    /**
     * An int that reads 0 when absent, so a real 0 cannot be told apart from a missing value.
     */
    private int remainTime;
    private String processStatus;
    private String orderId;
    private String goodsType;
    private int id;
    private int scene;

    public int getRemainTime() {
        return remainTime;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public int getId() {
        return id;
    }

    public int getScene() {
        return scene;
    }
}
