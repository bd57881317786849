/*
 * Date helpers that parse strings by pattern into Date, format Date back to text, test whether a
 * "yyyy-MM-dd" string falls on today or yesterday, and shift or read single Calendar fields.
 * Parsing in IsToday, IsYesterday and toDate reuses SimpleDateFormat objects kept one per thread
 * in ThreadLocal fields, because a SimpleDateFormat holds mutable state while parsing and cannot
 * be shared across threads. dateFormat and dateFromString build a new formatter on every call
 * instead. The ThreadLocals are the only shared state, and no method depends on another having
 * been called first.
 */
package com.gartaro.mingjiaonline_doctor.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataUtils {

    /**
     * yyyyMMdd格式
     */
    public static final String DATE_NORMAL = "yyyyMMdd";

    /**
     * 短格式时间 yyyy-MM-dd
     */
    public static final String DATE_SHORT = "yyyy-MM-dd";
    /**
     * 短格式时间 yyyy-MM
     */
    public static final String MONTH_SHORT = "yyyy-MM";

    /**
     * 长格式时间 yyyy-MM-dd HH:mm:ss
     */
    public static final String DATE_LONG = "yyyy-MM-dd HH:mm:ss";



    /**
     * 判断日期是否是当天
     * @throws ParseException
     */
    public static boolean IsToday(String date) throws ParseException {
        boolean isTDS = false;
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);
        Calendar cal = Calendar.getInstance();
        // The pattern has no time part, so the parsed Date is midnight of that day. Text that does
        // not start with a valid date throws ParseException to the caller.
        Date cdate = getDateFormat().parse(date);
        cal.setTime(cdate);
        // Only year and day-of-year are compared. IsYesterday first moves the current date back one
        // day, so a 31 December date is still matched on 1 January.
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);
            if (diffDay == 0) {
                isTDS = true;
            }
        }
        return isTDS;
    }

    /**
     * 判断日期是否是昨天
     * @throws ParseException
     */
    public static boolean IsYesterday(String date) throws ParseException {
        boolean isTDS = false;
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);
        // Calendar.add also changes the year. For example, on 1 January 2024 pre becomes 31
        // December 2023 (day 365 of 2023) before the comparison below.
        pre.add(Calendar.DAY_OF_YEAR, -1);
        Calendar cal = Calendar.getInstance();
        Date cdate = getDateFormat().parse(date);
        cal.setTime(cdate);
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);
            if (diffDay == 0) {
                isTDS = true;
            }
        }
        return isTDS;
    }

    /**
     * Each thread creates its formatter on first use with a fixed Locale.CHINA. Later calls on
     * that thread get the same instance back.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<>();
    public static SimpleDateFormat getDateFormat() {
        if (DateLocal.get() == null) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }
    /**
     * The long-pattern formatter is created through initialValue on a thread's first get(), using
     * the default locale.
     */
    private final static ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(DATE_LONG);
        }
    };
    private final static ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(DATE_SHORT);
        }
    };

    /**
     * 将字符串转换成时间数据
     */
    public static Date toDate(String sdate) {
        try {
            // The whole "yyyy-MM-dd HH:mm:ss" pattern must match. A plain "2024-03-05" fails to
            // parse, and the caller gets null instead of an exception.
            return dateFormater.get().parse(sdate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 获取现在的时间,精确到秒
     */
    public static String getNowString() {
        Date nowTimeDate = new Date();
        return dateFormat(nowTimeDate);
    }

    public static String dateFormat(Date date) {
        return dateFormat(date, DATE_LONG);
    }

    /**
     * 时间格式化
     */
    public static String dateFormat(Date date, String fmt) {
        // A null date means "now", and a null or empty pattern falls back to DATE_LONG, so this
        // overload never returns null.
        if (date == null) {
            date = new Date();
        }
        if (fmt == null || fmt.equals("")) {
            fmt = DATE_LONG;
        }
        // A pattern that SimpleDateFormat cannot compile makes this constructor throw
        // IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(fmt);
        return format.format(date);
    }

    /**
     * 将String类型的日期转换成Date类型的日期
     */
    public static Date dateFromString(String date, String fmt) {
        // A null argument throws NullPointerException here. Empty strings and unparsable text both
        // end in a null result, and only the parse failure prints a stack trace.
        if (!(date.equals("")) && !fmt.equals("")) {
            DateFormat simpleDateFormat = new SimpleDateFormat(fmt);
            try {
                return simpleDateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 为某一字段加上相应的日期或时间
     *
     * @param fmtField  Calendar类型的字段
     * @param addNumLen 增加的数量
     */
    public static Date addOnField(Date date, int fmtField, int addNumLen) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries overflow into larger fields and clamps the day. For example, adding
        // 1 to MONTH on 31 January gives the last day of February.
        calendar.add(fmtField, addNumLen);
        return calendar.getTime();
    }

    /**
     * 获取日期中的某一字段的值
     *
     * @param fmtField Calendar类型的字段
     */
    public static int getFieldOfDate(Date date, int fmtField) {
        int result = -1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so for a date in March this returns 2, not 3.
        result = calendar.get(fmtField);
        return result;
    }
}
