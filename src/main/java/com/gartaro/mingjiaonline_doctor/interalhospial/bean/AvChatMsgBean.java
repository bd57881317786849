package com.gartaro.mingjiaonline_doctor.interalhospial.bean;

/**
 * 音视频消息
 */

public class AvChatMsgBean {
}
