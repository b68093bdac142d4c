/*
 * Converts between date strings, Date objects and epoch milliseconds, using SimpleDateFormat in
 * the default locale and time zone. Parsing is strict and returns null on failure, and the string
 * methods pass that null on instead of throwing. getStringByFormat(String, String) tries several
 * known patterns in turn. Each call creates its own formatter, so no formatter is shared between
 * calls.
 */
package com.neusoft.gopaynt.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

    public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";

    public static final String dateFormatYMD = "yyyy-MM-dd";

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 按格式解析字符串，失败返回 null
     */
    public static Date getDateByFormat(String strDate, String format) {
        if (strDate == null || format == null) {
            return null;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            // Strict mode rejects an out-of-range value, such as a thirtieth of February, instead
            // of rolling it into the next month.
            sdf.setLenient(false);
            return sdf.parse(strDate);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getStringByFormat(Date date, String format) {
        if (date == null) {
            return null;
        }
        // Only the date is checked; a null format throws from the SimpleDateFormat constructor.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static String getStringByFormat(long milliseconds, String format) {
        return getStringByFormat(new Date(milliseconds), format);
    }

    /**
     * 把常见格式（年月日时分秒、年月日时分、年月日、紧凑的yyyyMMdd[HHmmss]）的日期字符串转成指定格式
     */
    public static String getStringByFormat(String strDate, String format) {
        Date date = parseAny(strDate);
        return date == null ? null : getStringByFormat(date, format);
    }

    private static Date parseAny(String strDate) {
        // Longest patterns come first, because parse(String) accepts a matching prefix and ignores
        // trailing text; trying yyyy-MM-dd first would drop the time from a full timestamp.
        String[] formats = {dateFormatYMDHMS, dateFormatYMDHM, dateFormatYMD, "yyyyMMddHHmmss", "yyyyMMdd"};
        for (String f : formats) {
            Date date = getDateByFormat(strDate, f);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    public static String getCurrentDate(String format) {
        return getStringByFormat(new Date(), format);
    }

    /**
     * 对日期字符串的某个字段（Calendar.DATE 等）加减 offset，返回同一格式的字符串
     */
    public static String getStringByOffset(String strDate, String format, int calendarField, int offset) {
        Date date = getDateByFormat(strDate, format);
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // add carries into larger fields: adding one day to the last day of a month gives the
        // first day of the next month.
        c.add(calendarField, offset);
        return getStringByFormat(c.getTime(), format);
    }

    /**
     * 两个时间（毫秒）之间相差的自然天数 date1 - date2
     */
    public static int getOffectDay(long date1, long date2) {
        // Both instants move to 12:00:00.000 of their local day before subtracting, so the time of
        // day does not matter. The quotient is truncated toward zero and is negative when date1
        // falls on the earlier day. Example: 23:00 on one day minus 08:00 two days earlier gives
        // 48 hours between the two noons, so 2.
        return (int) ((startOfDay(date1) - startOfDay(date2)) / (24L * 60 * 60 * 1000));
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 日期是星期几，如“星期一”
     */
    public static String getWeekNumber(String strDate, String format) {
        Date date = getDateByFormat(strDate, format);
        if (date == null) {
            // Unlike the other methods, unparsable input gives an empty string, not null.
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK from
        // its Sunday entry.
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
