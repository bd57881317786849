/*
 * No-argument callback; implementers act whenever onCurrent is called.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

public interface OnCurrentCallback {
    void onCurrent();
}
