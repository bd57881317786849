/*
 * Wraps a view as a three-state switch. ON maps to a selected view, OFF to an enabled and
 * unselected one, and DISABLE to a disabled view. Clicks flip between ON and OFF and report the
 * new state to the listener.
 */
package com.gartaro.mingjiaonline_doctor.avchat.widgets;

import android.view.View;

/**
 * 开关按钮：包装一个 View，点击在开、关之间切换并回调 ToggleListener；禁用时不响应
 */
public class ToggleView implements View.OnClickListener {

    private final View view;
    private final ToggleListener listener;
    private ToggleState state;

    public ToggleView(View view, ToggleState state, ToggleListener listener) {
        this.view = view;
        this.listener = listener;
        view.setOnClickListener(this);
        setState(state);
    }

    private void setState(ToggleState state) {
        this.state = state;
        view.setEnabled(state != ToggleState.DISABLE);
        view.setSelected(state == ToggleState.ON);
    }

    /**
     * Re-enabling always lands in OFF, even if the toggle was ON before it was disabled.
     */
    public void enable() {
        setState(ToggleState.OFF);
    }

    public void disable() {
        setState(ToggleState.DISABLE);
        listener.toggleDisable(view);
    }

    public boolean isEnable() {
        return state != ToggleState.DISABLE;
    }

    @Override
    public void onClick(View v) {
        // In DISABLE neither branch runs, so a click is ignored.
        if (state == ToggleState.ON) {
            setState(ToggleState.OFF);
            listener.toggleOff(v);
        } else if (state == ToggleState.OFF) {
            setState(ToggleState.ON);
            listener.toggleOn(v);
        }
    }
}
