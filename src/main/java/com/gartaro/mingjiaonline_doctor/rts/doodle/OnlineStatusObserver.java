/*
 * Callback that receives the network connected state and returns a boolean.
 */
package com.gartaro.mingjiaonline_doctor.rts.doodle;

public interface OnlineStatusObserver {

    boolean onNetWorkChange(boolean connected);

}
