package com.gartaro.mingjiaonline_doctor.avchat.constant;

/**
 * 单人通话界面的状态
 */
public enum CallStateEnum {
    OUTGOING_CALLING, // 呼出，等待对方接听
    INCOMING_CALLING, // 来电，等待自己接听
    AUDIO, // 音频通话中
    VIDEO, // 视频通话中
    INCOMING_AUDIO_TO_VIDEO, // 对方请求切换为视频
    OUTGOING_AUDIO_TO_VIDEO, // 自己请求切换为视频
}
