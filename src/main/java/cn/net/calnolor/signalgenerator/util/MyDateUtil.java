/*
 * Formats and parses dates through per-thread SimpleDateFormat instances, because SimpleDateFormat
 * holds mutable state, and through a per-thread Date reused by every call. getDateStr and
 * getTimeStamp use "yyyy-MM-dd HH:mm:ss". isSameDay and isToday compare the "yyyy-MM-dd" text of
 * two times in the default time zone.
 */
package cn.net.calnolor.signalgenerator.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDateUtil {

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
     * Scratch Date per thread; each method sets its time and formats it before setting it again.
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
    // 将日期转为yyyy-MM-dd HH:mm:ss
    public static String getDateStr(long millis) {
        Date date = tempDateThreadLocal.get();
        date.setTime(millis);
        return defaultDateFormatLocal.get().format(date);
    }
    // 用日期型"yyyy-MM-dd HH:mm:ss"取得timestamp
    public static long getTimeStamp(String timeStr) {
        try {
            // A string that cannot be parsed prints the trace and yields 0L.
            return defaultDateFormatLocal.get().parse(timeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0L;
    }
    // 判断是否是今天
    public static boolean isToday(long millis) {
        return isSameDay(millis, System.currentTimeMillis());
    }
    public static boolean isSameDay(long aTime, long bTime) {
        Date date = tempDateThreadLocal.get();
        // Each day string is formatted before the shared Date is overwritten for the second time,
        // so the two reads do not clash.
        date.setTime(aTime);
        String aDay = dayLocal.get().format(date);

        date.setTime(bTime);
        String bDay = dayLocal.get().format(date);
        if (aDay.equals(bDay)) {
            return true;
        }
        return false;
    }



}
