/*
 * Converts the gap between two millisecond timestamps into a single coarse label in days, hours or
 * minutes, whichever is the largest non-zero unit.
 */
package com.gartaro.mingjiaonline_doctor.ca_sign;

/**
 * 时间工具类
 */

public class TimeUtils {
    /**
     * 这是计算时间差的方法
     *
     * @param time_1 第一个时间
     * @param time_2 第二个时间
     * @return 返回时间相差的（天或小时或分钟）
     */

    public static String getDistanceTime(long time_1, long time_2) {
        long days = 0;
        long hours = 0;
        long minutes = 0;
        String strMinutes = "";
        long diff;

        // Order does not matter; the absolute gap is used.
        if (time_1 < time_2) {
            diff = time_2 - time_1;
        } else {
            diff = time_1 - time_2;
        }
        // Each unit is found after removing the larger ones. A gap of 5,400,000 ms gives 0 days, 1
        // hour and 30 minutes, and returns "1小时".
        days = diff / (1000 * 60 * 60 * 24);
        hours = (diff / (1000 * 60 * 60) - (days * 24));
        minutes = (diff / (1000 * 60) - (days * 24 * 60) - (hours * 60));
        long second = diff / 1000;
        if (days != 0) {
            strMinutes = days + "天";
            return strMinutes;
        }

        if (hours != 0) {
            strMinutes = hours + "小时";
            return strMinutes;
        }

        if (minutes != 0) {
            strMinutes = minutes + "分钟";
            return strMinutes;
        }

        // Gaps under one minute, including zero, are reported as one minute.
        strMinutes = "1" + "分钟";
        return strMinutes;

    }
}
