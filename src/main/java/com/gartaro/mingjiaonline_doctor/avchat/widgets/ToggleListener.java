/*
 * Callback contract for a toggle control, called with the button as it turns on, turns off or
 * becomes disabled.
 */
package com.gartaro.mingjiaonline_doctor.avchat.widgets;

import android.view.View;

/**
 * 开关回调函数
 */
public interface ToggleListener {
    void toggleOn(View btn);

    void toggleOff(View btn);

    void toggleDisable(View btn);
}
