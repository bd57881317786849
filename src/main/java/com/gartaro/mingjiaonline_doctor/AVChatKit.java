package com.gartaro.mingjiaonline_doctor;

/**
 * 音视频通话模块的入口，保存 MyApplication 给的配置
 */
public class AVChatKit {

    private static AVChatOptions avChatOptions;

    public static void init(AVChatOptions options) {
        avChatOptions = options;
    }

    public static AVChatOptions getAvChatOptions() {
        return avChatOptions;
    }
}
