/*
 * Adds, subtracts, multiplies and divides through BigDecimal so the results follow decimal
 * arithmetic. double arguments first pass through Double.toString, which gives their shortest
 * decimal text, so addDouble(0.1, 0.2) returns 0.3 instead of 0.30000000000000004. String
 * overloads parse the text directly, and every result is turned back into a double.
 */
package cn.net.calnolor.signalgenerator.util;

import java.math.BigDecimal;

public class DoubleOperateUtil {
    public static double addDouble(double x, double y){
        BigDecimal b1 = new BigDecimal(Double.toString(x));
        BigDecimal b2 = new BigDecimal(Double.toString(y));
        return b1.add(b2).doubleValue();
    }
    public static double addDouble(String x, String y){
        BigDecimal b1 = new BigDecimal(x);
        BigDecimal b2 = new BigDecimal(y);
        return b1.add(b2).doubleValue();
    }
    public static double subDouble(double x, double y){
        BigDecimal b1 = new BigDecimal(Double.toString(x));
        BigDecimal b2 = new BigDecimal(Double.toString(y));
        return b1.subtract(b2).doubleValue();
    }
    public static double subDouble(String x, String y){
        BigDecimal b1 = new BigDecimal(x);
        BigDecimal b2 = new BigDecimal(y);
        return b1.subtract(b2).doubleValue();
    }
    public static double mul(double x,double y){
        BigDecimal b1 = new BigDecimal(Double.toString(x));
        BigDecimal b2 = new BigDecimal(Double.toString(y));
        return b1.multiply(b2).doubleValue();
    }
    /**
     * </p>由于Java的简单类型不能够精确的对浮点数进行运算，这个工具类提供精
     * 确的浮点数运算，包括加减乘除。
     * </p>
     *
     * <p>
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale1参数指
     * 定精度，以后的数字四舍五入。
     * </p>
     */
    public static double div(double v1, double v2, int scale1) {
        // A negative scale is rejected before any work. Example: div(2, 3, 2) rounds half up to
        // 0.67. A zero divisor makes BigDecimal.divide throw ArithmeticException.
        if (scale1 < 0) {
            throw new IllegalArgumentException(
                    "Parameter error");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    public static double div(String v1, String v2, int scale1) {
        if (scale1 < 0) {
            throw new IllegalArgumentException(
                    "Parameter error");
        }
        // Text that is not a valid decimal number throws NumberFormatException from the
        // constructor.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, scale1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
