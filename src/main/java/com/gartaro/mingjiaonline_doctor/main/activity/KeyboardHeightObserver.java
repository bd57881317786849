/*
 * Callback that receives the current keyboard height and the screen orientation.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

public interface KeyboardHeightObserver {

    void onKeyboardHeightChanged(int height, int orientation);
}
