package com.gartaro.mingjiaonline_doctor.ca_sign;

/**
 * 存储常量的类
 */

public class Constants {
    //系统标识
    public static final String sysTag = "YOUR_SYS_TAG";

    //客户端id
    public static final String clientId = "YOUR_CLIENT_ID";
}
