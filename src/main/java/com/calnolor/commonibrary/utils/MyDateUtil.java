/*
 * Formats and parses local date-times with one SimpleDateFormat per thread, because that class
 * keeps mutable state and cannot be shared across threads. The methods also reuse one Date per
 * thread and set its time before each format, so only strings or longs are returned. All patterns
 * use the default time zone.
 */
package com.calnolor.commonibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDateUtil {

    /**
     * 默认的日期格式
     */
    private static ThreadLocal<SimpleDateFormat> defaultDateFormatLocal = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

    };

    private static ThreadLocal<SimpleDateFormat> dayLocal = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }

    };

    /**
     * 使用ThreadLocal保留一个临时的Date对象，避免重复创建Date对象
     */
    private static ThreadLocal<Date> tempDateThreadLocal = new ThreadLocal<Date>() {

        @Override
        protected Date initialValue() {
            return new Date();
        }

    };

    public static String getCurDateString() {
        return getDateStr(System.currentTimeMillis());
    }


    public static String getDateStr(long timeMillis) {
        // The shared Date is overwritten on every call, so the formatted string is the only result
        // to keep.
        Date date = tempDateThreadLocal.get();
        date.setTime(timeMillis);

        SimpleDateFormat simpleDateFormat = defaultDateFormatLocal.get();
        return simpleDateFormat.format(date);
    }


    public static long getTimeStamp(String dataStr) {

        try {
            // Input must match the full pattern with the time part, so a date without a time fails
            // to parse.
            Date date = defaultDateFormatLocal.get().parse(dataStr);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Returned only after a parse failure, so it cannot be told apart from the epoch instant.
        return 0;
    }


    public static boolean isToday(long timeMillis) {
        return isSameDay(timeMillis, System.currentTimeMillis());
    }

    public static boolean isSameDay(long dayTime1, long dayTime2) {
        Date date = tempDateThreadLocal.get();
        date.setTime(dayTime1);

        SimpleDateFormat simpleDateFormat = dayLocal.get();
        // Days are compared as formatted text rather than by subtracting millis, so two times an
        // hour apart on either side of local midnight count as different days.
        String day1 = simpleDateFormat.format(date);

        date.setTime(dayTime2);
        // day1 is already a String, so overwriting the shared Date does not change it.
        String day2 = dayLocal.get().format(date);

        return day1.equals(day2);
    }


}
