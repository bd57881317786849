// Stand-in for the NetEase video call SDK: camera source (no camera here)
package com.netease.nimlib.sdk.avchat.video;

public class AVChatCameraCapturer {
    public static boolean hasMultipleCameras() {
        return false;
    }

    public int switchCamera() {
        return 0;
    }
}
