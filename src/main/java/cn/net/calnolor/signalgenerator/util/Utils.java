/*
 * Static Android helpers for screen width, showing and hiding the soft keyboard, toasts, number
 * formatting and half-up rounding, unit stripping, dp and px conversion, and time-of-day
 * formatting. The class keeps no state. The Activity overload of hideSoftInput picks a view with a
 * window token, adding a hidden EditText when nothing is focused, and passes it to the Application
 * overload.
 */
package cn.net.calnolor.signalgenerator.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class Utils {

    public Utils() {
    }


    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 强制显示键盘
     *
     * @param context
     * @param editText 输入框
     */
    public static void showSoftInput(Context context, View editText) {
        // A null view does nothing; focus is requested first so that the view can take the
        // keyboard.
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * 强制隐藏键盘
     *
     * @param context
     * @param editText 输入框
     */
    public static void hideSoftInput(Context context, View editText) {
        // editText must not be null, because its window token identifies the window whose keyboard
        // is hidden.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 隐藏软键盘
     *
     * @param activity
     */
    public static void hideSoftInput(Activity activity) {
        // A focused view is used directly. When nothing has focus, a zero-width, zero-height
        // EditText tagged "keyboardTagView" is found on the decor view or added to it on first
        // use, then focused. Later calls therefore reuse one hidden view, and the decor view is
        // cast to ViewGroup to add it.
        View view = activity.getWindow().getCurrentFocus();
        View viewParam = view;
        if (view == null) {
            view = activity.getWindow().getDecorView();
            viewParam = view.findViewWithTag("keyboardTagView");
            if (viewParam == null) {
                viewParam = new EditText(activity.getWindow().getContext());
                viewParam.setTag("keyboardTagView");
                ((ViewGroup) view).addView(viewParam, 0, 0);
            }
            viewParam.requestFocus();
        }
        hideSoftInput(activity.getApplication(), viewParam);
    }

    /**
     * 隐藏软键盘
     *
     * @param application
     * @param view
     */
    public static void hideSoftInput(Application application, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns quietly when the input method service is unavailable.
        if (inputMethodManager == null) return;
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * 短时间显示
     *
     * @param context
     * @param msg
     */
    public static void t(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示
     *
     * @param context
     * @param msg
     */
    public static void tl(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void t(Context context, int msgId) {
        // Shows a string resource by id, with the long duration.
        Toast.makeText(context, msgId, Toast.LENGTH_LONG).show();
    }

    //数字格式化
    public static String format(double value) {
        // Always two fraction digits and no forced leading zero: 3.456 gives "3.46" and 0.5 gives
        // ".50". DecimalFormat rounds half-even and uses the default locale's separator.
        DecimalFormat format = new DecimalFormat("##############.00");

        return format.format(value);
    }

    //数字格式化
    public static String format2(double value) {
        // Uses the default locale, so 0.5 may come out as "0.50" or "0,50".
        return String.format("%.2f", value);
    }

    //去掉单位m,s等
    public static double removeUnit(String value) {
        double temp = 0.0;
        if (value == null || "".equals(value)) {
            return temp;
        }
        value = value.replaceAll("[^\\d.\\-]+", "");
        // Text with no digits, dots or minus signs left, such as "dBm", returns 0.0 rather than
        // throwing; leftovers like "1.2.3" still throw NumberFormatException.
        if ("".equals(value)) {
            return temp;
        }
        temp = Double.valueOf(value);
        return temp;
    }

    /**
     * 将毫秒时间格式化为 HH:mm:ss
     * @param value     毫秒时间
     * @return          时间字符串
     */
    public static String formatTime(long value) {
        String temp = null;
        // Formats as a time of day in the default time zone, so 3661000 ms gives "01:01:01" only
        // in a zero-offset zone, and 24 hours or more wrap around.
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss");
        temp = format2.format(value);
        return temp;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds non-negative results to the nearest whole number: 10
        // dp at density 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 10 px at density 2.75 gives 3.64 + 0.5, which truncates to 4 dp.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 4舍5入转换为Int
     * @param d
     * @return
     */
    public static int double2Int(double d) {
        // Rounds halves away from zero, working on the exact binary value: 2.5 gives 3 and -2.5
        // gives -3.
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(0, RoundingMode.HALF_UP);
        return bd.intValue();
    }

    /**
     * 4舍5入保留1位小数
     * @param d
     * @return
     */
    public static double round1HalfUp(double d) {
        // Because the BigDecimal holds the exact binary value, 0.15, stored slightly low, gives
        // 0.1, while 0.25 gives 0.3.
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(1, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }


    /**
     * 4舍5入保留2位小数
     * @param d
     * @return
     */
    public static double round2HalfUp(double d) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * 4舍5入保留4位小数
     * @param d
     * @return
     */
    public static double round4HalfUp(double d) {
        // Same scheme with four places: 1.23456 gives 1.2346.
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(4, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * double转String
     * @param d
     * @return
     */
    public static String double2String(double d) {
        // Avoids exponent notation: 1.0E7 gives "10000000".
        String doubleString = Double.toString(d);
        BigDecimal bd = new BigDecimal(doubleString);
        return bd.toPlainString();
    }
}
