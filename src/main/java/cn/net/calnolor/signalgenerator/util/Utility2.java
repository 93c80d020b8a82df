/*
 * Static helpers that format and parse numbers and timestamps, convert between metres and
 * longitude or latitude degrees, trim strings, reduce lists, and show toasts and the soft
 * keyboard. Geographic conversions treat the Earth as a sphere with an equatorial circumference of
 * 40075.016685578485 km, which is about 111319.49 m per degree. The class has no fields, and the
 * date methods build a new SimpleDateFormat on each call, in the default locale and time zone.
 * Several failures become sentinel results such as null, -1 or false, while removeUnit and getHz
 * let NumberFormatException through.
 */
package cn.net.calnolor.signalgenerator.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class Utility2 {
    public Utility2() {
    }

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" in the default time zone, without
     * milliseconds.
     */
    public static String get_today_date() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String result = format.format(date);
        return result;
    }

    /**
     * Scale 0 rounds with Math.round, so 2.5 gives "3" and -2.5 gives "-2". Other scales go
     * through String.format with Locale.US, so (3.14159, 2) gives "3.14" with a dot whatever the
     * device locale.
     */
    public static String doubleformat(double value, int scale) {
        if(scale == 0) {
            long rounded = Math.round(value);
            return rounded + "";
        } else {
            return String.format(Locale.US, "%." + scale + "f", new Object[]{Double.valueOf(value)});
        }
    }

    /**
     * Null stays null. Otherwise the value is formatted to scale digits and parsed back, e.g.
     * (3.14159, 2) gives 3.14; Locale.US keeps the text parseable by Double.valueOf.
     */
    public static Double doubleFormat(Double value, int scale) {
        return value == null?null:Double.valueOf(scale == 0?doubleformat(value.doubleValue(), scale):String.format(Locale.US, "%." + scale + "f", new Object[]{value}));
    }

    /**
     * Float version of the same rounding: scale 0 uses Math.round, so 2.6f gives 3.0f, and other
     * scales format and re-parse, so (1.2345f, 2) gives 1.23f.
     */
    public static Float floatFormat(Float value, int scale) {
        if(value == null) {
            return null;
        } else {
            return scale == 0?Float.valueOf((float)Math.round(value.floatValue())):Float.valueOf(String.format(Locale.US, "%." + scale + "f", new Object[]{value}));
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss.SSS" text in the default time zone, or returns null when it
     * cannot be parsed.
     */
    public static Date getDateByTimeStr(String timeStr) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date date = new Date();
            date = format.parse(timeStr);
            return date;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Same pattern as getDateByTimeStr, but returns epoch milliseconds, or -1 on a parse failure.
     */
    public static long getTimeStrToTime(String timeStr) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date date = new Date();
            date = format.parse(timeStr);
            long time = date.getTime();
            return time;
        } catch (ParseException e) {
            return -1L;
        }
    }

    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException,
     * which this method does not catch; only ParseException becomes -1.
     */
    public static long getTimeStrToTime(String timeStr, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date date = new Date();
            date = format.parse(timeStr);
            long time = date.getTime();
            return time;
        } catch (ParseException e) {
            return -1L;
        }
    }

    /**
     * Formats epoch milliseconds with the same millisecond pattern and default time zone as
     * getTimeStrToTime(String), so the two round-trip.
     */
    public static String getTimeToTimeStr(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String result = format.format(date);
        return result;
    }

    public static String getTimeToTimeStr(long time, String pattern) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String result = format.format(date);
        return result;
    }

    /**
     * Creates missing parent directories and then the file if it is absent. Returns true whenever
     * no IOException occurs, including when the file already existed.
     */
    public static boolean createEmptyFile(String path) {
        try {
            File file = new File(path);
            File parentFile = file.getParentFile();
            if(!parentFile.exists()) {
                parentFile.mkdirs();
            }

            if(!file.exists()) {
                file.createNewFile();
            }

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A null or empty list gives "". Null items are written as empty text.
     */
    public static <T> String join(ArrayList<T> list, String separator) {
        if(list != null && list.size() != 0) {
            String result = "";

            T item;
            // Each pass appends the separator before the item, so ["a", null, "c"] with "," builds
            // ",a,,c"; the leading separator is then stripped to give "a,,c".
            for(Iterator iterator = list.iterator(); iterator.hasNext(); result = result + separator + (item == null?"":item.toString())) {
                item = (T)iterator.next();
            }

            return result.substring(separator.length());
        } else {
            return "";
        }
    }

    // 40075.016685578485 为赤道周长（km），distance 单位为 m
    public static double calcLongitude(double distance, double longitude, double latitude) {
        // Converts metres to degrees of arc along the equator, then divides by cos(latitude)
        // because a longitude degree narrows away from the equator. For example, 1000 m at
        // latitude 60 gives 0.008983 / 0.5 ≈ 0.017966 degrees added to longitude.
        double pi = 3.141592653589793D;
        double degrees = distance / 1000.0D * 360.0D / 40075.016685578485D;
        double radians = latitude * pi / 180.0D;
        double result = 0.0D;

        try {
            result = longitude + degrees / Math.cos(radians);
        } catch (Exception e) {
            ;
        }

        return result;
    }

    /**
     * Inverse of calcLongitude: the degree difference is scaled by cos(latitude) and about
     * 111319.49 m per degree, so 0.001 degrees at the equator gives about 111.32 m, positive when
     * longitude exceeds originLongitude.
     */
    public static double calcXByLongitude(double longitude, double originLongitude, double latitude) {
        double diff = longitude - originLongitude;
        double pi = 3.141592653589793D;
        double radians = latitude * pi / 180.0D;
        double result = 0.0D;

        try {
            result = diff * Math.cos(radians) * 40075.016685578485D * 1000.0D / 360.0D;
        } catch (Exception e) {
            ;
        }

        return result;
    }

    public static String getSystemDate(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date();
        String result = format.format(date);
        return result;
    }

    /**
     * Returns the largest non-null element, or null when the list is empty or holds only nulls;
     * the list itself must not be null. The outer loop returns on its first pass.
     */
    public static Float getMaxValue(ArrayList<Float> list) {
        Float result = null;
        Iterator iterator = list.iterator();

        while(true) {
            while(iterator.hasNext()) {
                Float item = (Float)iterator.next();
                if(item != null) {
                    if(result == null) {
                        result = item.floatValue();
                    } else {
                        result = Float.valueOf(Math.max(result.floatValue(), item.floatValue()));
                    }
                }
            }

            return result;
        }
    }

    /**
     * Mirror of getMaxValue using Math.min.
     */
    public static Float getMinValue(ArrayList<Float> list) {
        Float result = null;
        Iterator iterator = list.iterator();

        while(true) {
            while(iterator.hasNext()) {
                Float item = (Float)iterator.next();
                if(item != null) {
                    if(result == null) {
                        result = item.floatValue();
                    } else {
                        result = Float.valueOf(Math.min(result.floatValue(), item.floatValue()));
                    }
                }
            }

            return result;
        }
    }

    /**
     * Keeps the tail of text whose size, encoded in charsetName, fits in maxBytes. Text that
     * already fits comes back unchanged; null text or an unsupported charset gives null.
     */
    public static String subStringFromEnd(String text, int maxBytes, String charsetName) {
        if(null == text) {
            return null;
        } else {
            try {
                byte[] bytes = text.getBytes(charsetName);
                int length = bytes.length;
                if(length <= maxBytes) {
                    return text;
                } else {
                    // A char is kept only once the bytes of all earlier chars reach skipBytes. For
                    // "abcdef" in UTF-8 with maxBytes 4, skipBytes is 2, so "cdef" remains. A
                    // multi-byte char straddling the cut is dropped whole, so the result can fall
                    // short of maxBytes.
                    int skipBytes = length - maxBytes;
                    int byteCount = 0;
                    StringBuilder builder = new StringBuilder();
                    char[] chars;
                    int charCount = (chars = text.toCharArray()).length;

                    for(int i = 0; i < charCount; ++i) {
                        char c = chars[i];
                        if(byteCount >= skipBytes) {
                            builder.append(c);
                        }
                        byteCount += String.valueOf(c).getBytes(charsetName).length;
                    }

                    return builder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static int px2dip(Context context, float value) {
        float density = context.getResources().getDisplayMetrics().density;
        // Divides by density and truncates: 10 at density 2.75 gives 3.
        return (int)(value / density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A null view does nothing. The view is made focusable in touch mode and focused before the
     * input method is asked to show the keyboard for it.
     */
    public static void showSoftInput(Context context, View view) {
        if(view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
            imm.showSoftInput(view, 0);
        }

    }

    public static void hideSoftInput(Context context, View view) {
        if(view != null) {
            InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
            // Hides the keyboard for this window token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Null or empty input returns 0.0 without parsing.
     */
    public static double removeUnit(String value) {
        double result = 0.0D;
        if(value != null && !value.equals("")) {
            // Keeps only digits, dots and minus signs, so "12.5 dBm" gives 12.5 and "-3 dBm" gives
            // -3.0. Text with no digits throws NumberFormatException.
            value = value.replaceAll("[^\\d.-]+", "");
            result = Double.valueOf(value).doubleValue();
            return result;
        } else {
            return result;
        }
    }

    public static void ts(Context context, String msg) {
        // Duration 0 is Toast.LENGTH_SHORT; tl below passes 1, which is Toast.LENGTH_LONG.
        Toast.makeText(context, msg, 0).show();
    }

    public static void tl(Context context, String msg) {
        Toast.makeText(context, msg, 1).show();
    }

    /**
     * Scales value to hertz by a case-sensitive unit: ("2.4", "GHz") gives 2.4e9, while "Hz" or
     * any unmatched unit leaves the number as it is. A null unit throws NullPointerException in
     * the string switch.
     */
    public static double getHz(String value, String unit) {
        double hz = Double.valueOf(value).doubleValue();
        switch(unit) {
            case "GHz":
                hz *= 1e9D;
                break;
            case "MHz":
                hz *= 1000000.0D;
                break;
            case "kHz":
                hz *= 1000.0D;
                break;
            default:
                break;
        }

        return hz;
    }

    public static double round2HalfUp(double value) {
        BigDecimal decimal = new BigDecimal(value);
        // Mode 4 is BigDecimal.ROUND_HALF_UP. new BigDecimal(double) takes the exact binary value,
        // so 2.675, stored just below itself, gives 2.67, while 1.125 gives 1.13.
        decimal = decimal.setScale(2, 4);
        return decimal.doubleValue();
    }

    /**
     * Double.toString keeps the shortest decimal form, and toPlainString drops the exponent: 1.0E7
     * gives "10000000" and 1.0E-5 gives "0.000010". NaN and infinity throw NumberFormatException.
     */
    public static String double2String(double value) {
        String text = Double.toString(value);
        BigDecimal decimal = new BigDecimal(text);
        String result = decimal.toPlainString();
        return result;
    }

    /**
     * Null text or an index outside 0 to length-1 returns text unchanged; otherwise it returns a
     * new string with one char replaced.
     */
    public static String replaceCharAt(String text, int index, char c) {
        if(text != null && index >= 0 && index < text.length()) {
            char[] chars = text.toCharArray();
            chars[index] = c;
            String result = new String(chars);
            return result;
        } else {
            return text;
        }
    }

    /**
     * Subtracts the distance converted to degrees with no cosine factor, so a positive distance
     * moves south: 1000 m lowers latitude by about 0.008983 degrees.
     */
    public static double calcLatitude(double distance, double latitude) {
        double result = latitude - distance / 1000.0D * 360.0D / 40075.016685578485D;
        return result;
    }

    /**
     * Metres from startLatitude to endLatitude, positive when the end is further north; 0.008983
     * degrees gives about 1000 m.
     */
    public static double calcYByLatitude(double startLatitude, double endLatitude) {
        double diff = endLatitude - startLatitude;
        double result = diff * 40075.016685578485D * 1000.0D / 360.0D;
        return result;
    }
}
