/*
 * Formats epoch-millisecond times into fixed patterns and parses two string formats back, plus a
 * few string helpers. Static members work directly. The formatting methods are instance methods
 * reached through the lazily created singleton from getInstance. Each of those methods builds its
 * own SimpleDateFormat per call and formats in the device's default time zone. DATEFORMAT_HHMM is
 * a single shared formatter.
 */
package com.gartaro.mingjiaonline_doctor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 字符串与时间格式化工具
 */

public class StringUtil {

    /**
     * ONE_HOUR is 3,600,000 ms and ONE_DAY is 86,400,000 ms.
     */
    private static final long ONE_HOUR = 1000 * 60 * 60;
    private static final long ONE_DAY = ONE_HOUR * 24;
    public static final long ONE_MIN = 60000;
    /**
     * The product is computed in int arithmetic: 604,800,000, still inside int range before
     * widening to long.
     */
    public static final long ONE_WEEK = 1000 * 60 * 60 * 24 * 7;
    public static final String STRING_HHMMSs = "HH:mm:ss";
    public static final String STRING_HHMM = "HH:mm";
    public static final String STRING_MMDD = "MM-dd";
    public static final String STRING_log_MMDDHHMM = "MM-dd HH:mm";
    public static final String STRING_YYYYMMDD = "yyyy-MM-dd";
    public static final String STRING_MMDDHHMM = "yyyy-MM-dd HH:mm";
    public static final String STRING_ARTICLE_TIME = "yyyy.MM.dd HH:mm";
    public static final String STRING_YEAR_MONTH_DAY = "yyyy年MM月dd日";
    public static final String STRING_MONTH_DAY = "MM月dd日";
    public static final String STRING_YEAR_MONTH = "yyyy年MM月";
    public static final String YYYYMMDD_HHMMSS = "yyyyMMdd,HHmmss";
    public static final String HHMMSS = "HHmmss";
    private static StringUtil instance = null;

    private StringUtil() {

    }

    public static final SimpleDateFormat DATEFORMAT_HHMM = new SimpleDateFormat(
            STRING_HHMM, Locale.ENGLISH);

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public synchronized static StringUtil getInstance() {
        if (instance == null) {
            instance = new StringUtil();
        }

        return instance;
    }

    /**
     * Only null and "" count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.equals("")) {
            return true;
        }


        return false;

    }

    /**
     * Uses the default locale and time zone. A malformed pattern makes the SimpleDateFormat
     * constructor throw IllegalArgumentException.
     */
    public static String getNowTime(String format) {
        // 先获取当前时间
        Date dt = new Date();
        // 按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // 生成消息发送的时间，并返回
        return sdf.format(dt);
    }

    /**
     * The argument is epoch milliseconds, as Date(long) expects, whatever its name says; the same
     * holds for the formatters that follow.
     */
    public String getTimeString(long second) {
        Date date = new Date(second);
        SimpleDateFormat sdf = new SimpleDateFormat(STRING_MMDDHHMM,
                Locale.ENGLISH);
        return sdf.format(date);
    }

    public String getXinLingArticleTimeString(long second) {
        Date date = new Date(second);
        SimpleDateFormat sdf = new SimpleDateFormat(STRING_YEAR_MONTH_DAY,
                Locale.ENGLISH);
        return sdf.format(date);
    }

    public String getXinLingArticleTimeStringMD(long second) {
        Date date = new Date(second);
        SimpleDateFormat sdf = new SimpleDateFormat(STRING_MONTH_DAY,
                Locale.ENGLISH);
        return sdf.format(date);
    }

    public String getXinLingArticleTimeStringYM(long second) {
        Date date = new Date(second);
        SimpleDateFormat sdf = new SimpleDateFormat(STRING_YEAR_MONTH,
                Locale.ENGLISH);
        return sdf.format(date);
    }

    public String getArticleTimeString(long second) {
        Date date = new Date(second);
        SimpleDateFormat sdf = new SimpleDateFormat(STRING_ARTICLE_TIME,
                Locale.ENGLISH);
        return sdf.format(date);
    }


    /**
     * dateStr must be a decimal millisecond count; otherwise Long.parseLong throws
     * NumberFormatException, which is not caught.
     */
    public String getTime2(String dateStr) {
        long time = Long.parseLong(dateStr);
        String timeString = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日",
                Locale.getDefault());
        timeString = format.format(new java.util.Date(time));
        return timeString;
    }

    public String getTime(String dateStr) {
        long time = Long.parseLong(dateStr);
        String timeString = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        timeString = format.format(new java.util.Date(time));
        return timeString;
    }

    /**
     * Parses with "yyyy-MM-dd'T'HH:mm:ss.SSSZ", where Z reads a numeric offset such as +0800. It
     * then reformats through getArticleTimeString as "yyyy.MM.dd HH:mm" in the default zone. If
     * parsing fails, second stays 0 and the epoch itself is formatted.
     */
    public String getChatroomTimeString(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.CHINA);
        //设置北京时间
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        long second = 0;
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.GERMANY);
            Date dat = sdf2.parse(time);
            second = dat.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getArticleTimeString(second);
    }

    /**
     * Same parse and zero fallback as getChatroomTimeString, but the output uses the "yyyy年MM月dd日"
     * pattern.
     */
    public String getXinLingTimeString(String time) {
        long second = 0;
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.GERMANY);
            Date dat = sdf2.parse(time);
            second = dat.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getXinLingArticleTimeString(second);
    }


    /**
     * Compares the calendar year of time with the current year. The same year gives "MM-dd HH:mm",
     * and any other year gives "yyyy-MM-dd HH:mm", so an entry from last year shows its year.
     */
    public String getTradeLogTime(long time) {
        long sysTime = System.currentTimeMillis();
        java.util.Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTimeInMillis(sysTime);
        int sysYear = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(time);
        if (sysYear == cal.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm",
                    Locale.ENGLISH).format(time);
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm",
                    Locale.ENGLISH).format(time);
        }
    }

    public String getListTimeStringByMyfromat(long time) {
        java.util.Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTimeInMillis(time);
        return new SimpleDateFormat("yyyy-MM-dd",
                Locale.ENGLISH).format(time);
    }

    public String formatTimeStringByYYYY_MMDD_HHMM(long time) {
        java.util.Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTimeInMillis(time);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.ENGLISH).format(time);
    }

    /**
     * Subtracts one calendar month from now. Calendar clamps the day, so the 31st maps to the last
     * day of a shorter previous month.
     */
    public static String getMonthAgoDate(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar clnd = Calendar.getInstance();
        clnd.add(Calendar.MONTH, -1);
        return sdf.format(clnd.getTimeInMillis());
    }

    /**
     * Parses "yyyy-MM-dd" to local midnight in milliseconds. Any exception, such as from an
     * unparseable string, is logged and 0 is returned.
     */
    public long getTimestamp(String timeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(STRING_YYYYMMDD);
        long time = 0;
        try {
            time = sdf.parse(timeStr).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 用指定delimiter分割的列表生成字符串
     *
     * @return 拼接后的字符串
     */
    public static String join(List<Integer> list, String delimiter) {
        // Puts the delimiter only between items, so [1, 2, 3] with "," gives "1,2,3". An empty
        // list gives "", and a null element appears as "null".
        StringBuffer buffer = new StringBuffer();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            buffer.append(String.valueOf(list.get(i)));
            if (i < size - 1) {
                buffer.append(delimiter);
            }
        }
        return buffer.toString();
    }

    /**
     * 去除字符串中的所有空格
     */
    public static String trimAllWhitespace(String keyword) {
        // Removes only the ASCII space character; tabs and newlines remain.
        return keyword.replaceAll(" ", "");
    }


    /**
     * Unlike isEmpty, this returns true for "".
     */
    public static boolean isNotNull(String content) {
        boolean result = false;
        if (content != null) {
            result = true;
        }
        return result;
    }
}
