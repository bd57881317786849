package com.gartaro.mingjiaonline_doctor.interalhospial.bean;

/**
 * 文件描述：预约时间
 */

public class YuYueBean {
}
