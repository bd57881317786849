/*
 * Holds one integer flag, orderCancel, through a plain getter and setter; it defaults to 0 until
 * set.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.bean;

import java.io.Serializable;

/**
 * 支付挂号费后，是否可以取消
 */

public class PaymentApplyRefundBean implements Serializable{
    private int orderCancel;

    public int getOrderCancel() {
        return orderCancel;
    }

    public void setOrderCancel(int orderCancel) {
        this.orderCancel = orderCancel;
    }
}
