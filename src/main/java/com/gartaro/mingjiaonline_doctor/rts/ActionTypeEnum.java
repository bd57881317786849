/*
 * Path carries the int 1, read through getValue; ordinal() would give 0 instead.
 */
package com.gartaro.mingjiaonline_doctor.rts;

/**
 * 白板绘制动作类型
 */
public enum ActionTypeEnum {
    Path(1);

    private final int value;

    ActionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
