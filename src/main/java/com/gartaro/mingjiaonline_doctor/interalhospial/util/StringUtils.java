/*
 * Lets callers turn any value, such as a number, into display text through its own toString.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.util;

/**
 * 字符串工具
 */
public class StringUtils {

    //null返回空串
    public static String checkEmpty(Object str) {
        return str == null ? "" : str.toString();
    }
}
