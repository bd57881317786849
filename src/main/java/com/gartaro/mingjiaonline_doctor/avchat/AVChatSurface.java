/*
 * Holds only the callback type that the call stage invokes when tapped.
 */
package com.gartaro.mingjiaonline_doctor.avchat;

/**
 * 通话画面区域；点击画面时回调 TouchZoneCallback
 */
public class AVChatSurface {

    public interface TouchZoneCallback {
        void onTouch();
    }
}
