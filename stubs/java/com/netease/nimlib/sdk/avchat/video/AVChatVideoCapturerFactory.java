// Stand-in for the NetEase video call SDK: makes camera sources
package com.netease.nimlib.sdk.avchat.video;

public class AVChatVideoCapturerFactory {
    public static AVChatCameraCapturer createCameraCapturer(boolean useTexture) {
        return new AVChatCameraCapturer();
    }
}
