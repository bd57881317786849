/*
 * Three states a toggle control can be in: disabled, off or on.
 */
package com.gartaro.mingjiaonline_doctor.avchat.widgets;

/**
 * 控制按钮的状态
 */
public enum ToggleState {
    DISABLE, OFF, ON
}
