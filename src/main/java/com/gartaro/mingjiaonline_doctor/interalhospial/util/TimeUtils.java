/*
 * Integer division truncates, so 1999 ms past a second still reports that second.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.util;

/**
 * 时间工具
 */
public class TimeUtils {

    //当前时间戳（秒）
    public static long getCurSec() {
        return System.currentTimeMillis() / 1000;
    }
}
