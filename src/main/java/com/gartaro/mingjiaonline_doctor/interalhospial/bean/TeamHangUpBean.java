package com.gartaro.mingjiaonline_doctor.interalhospial.bean;

/**
 * 文件描述：团队医生挂起
 */

public class TeamHangUpBean {
}
