/*
 * Formats timestamps and durations for display in the default locale and time zone. Each day-based
 * label rests on daysAgo, which counts calendar days back from local midnight today.
 */
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeUtil {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    private static String format(long time, String pattern) {
        // A new formatter is made per call, so no SimpleDateFormat is shared; the class is not
        // thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** 秒数转为 mm:ss 或 HH:mm:ss */
    public static String secToTime(int time) {
        // Zero and negative durations show as 00:00.
        if (time <= 0) {
            return "00:00";
        }
        // 3725 s gives 1 h, 2 min and 5 s, shown as 01:02:05. 125 s has no hours and shows as
        // 02:05.
        int h = time / 3600, m = time % 3600 / 60, s = time % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String getElapseTimeForChatroom(int seconds) {
        return secToTime(seconds);
    }

    private static int daysAgo(long time) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        // Anything from midnight today onward, future times included, counts as 0. Older times
        // count whole days before midnight plus one: yesterday 23:00 gives 1, and the day before
        // at 10:00 gives 2.
        return time >= today ? 0 : (int) ((today - time) / 86400000L) + 1;
    }

    /** 会话时间：今天显示时分，昨天显示“昨天”，今年显示月日，更早显示年月日 */
    public static String getTimeShowStringRecent(long time) {
        int days = daysAgo(time);
        if (days == 0) {
            return format(time, "HH:mm");
        } else if (days == 1) {
            return "昨天";
        } else if (format(time, "yyyy").equals(format(System.currentTimeMillis(), "yyyy"))) {
            return format(time, "MM-dd");
        }
        return format(time, "yyyy-MM-dd");
    }

    public static String getSessionTimeShowString(long time, boolean abbreviate) {
        int days = daysAgo(time);
        if (days == 0) {
            return format(time, "HH:mm");
        } else if (days == 1) {
            // From two days back the date always includes the year, even within the current year.
            return abbreviate ? "昨天" : "昨天 " + format(time, "HH:mm");
        }
        return format(time, abbreviate ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm");
    }

    public static String getFavoriteCollectTime(long time) {
        return daysAgo(time) == 0 ? format(time, "HH:mm") : format(time, "yyyy-MM-dd");
    }
}
