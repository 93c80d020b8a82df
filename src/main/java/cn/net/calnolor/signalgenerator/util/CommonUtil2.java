/*
 * Static helpers for screen values: scaling frequency and time values between units (often as
 * strings), building marker and delta label text, picking a readable time unit, a near-zero test,
 * field-strength and wavelength formulas, and antenna-factor unit scaling. Unit names are matched
 * as exact, case-sensitive strings, and a null unit or value throws NullPointerException.
 */
package cn.net.calnolor.signalgenerator.util;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class CommonUtil2 {



    /**
     * Joins a frequency and a level inside the label strings built below.
     */
    public static final String TEXT_SEPARATOR = ",";
    public static final String MAKER_TAG_PREFIX = "textView_";
    /**
     * Threshold compared against the square root of the value in isZero, not against the value
     * itself.
     */
    public static final double IS_ZERO = 0.0001;
    public static final String DB = "dB";
    //频偏
    public static final Double FREQUENCY_OFFSET_MAX = 100000000000.0;
    //时间
    public static final Double SWEEP_TIME_MAX = 1600.0;



    //格式化数值
    public static String dataFormat(double value,String format) {
        // The pattern decides digits and padding, for example "0.000" turns 2.5 into "2.500".
        DecimalFormat df = new DecimalFormat(format);
        return df.format(value);
    }
    /**
     * Only "GHz", "MHz" and "kHz" are scaled; any other unit, including "Hz", returns the value
     * unchanged. Example: 2.5 with "MHz" gives 2,500,000.
     */
    public static double MyFrequencyToHZ(double cValue, String ExtPar) {
        double fFrequencyValue = 1.0f;
            if (ExtPar.equals("GHz")) {
                fFrequencyValue = 1000000000.0f;
            } else if (ExtPar.equals("MHz")) {
                fFrequencyValue = 1000000.0f;
            } else if (ExtPar.equals("kHz")) {
                fFrequencyValue = 1000.0f;
            } else {
                return cValue;
            }
        return cValue* fFrequencyValue;
    }

    public static String changeFrequencyToMHZ(double cValue, String ExtPar){
        double fFrequencyValue = 1.0f;
        // Only "Hz" is scaled by 1e-6; kHz, GHz or any other unit is returned as if it were
        // already MHz.
        if (ExtPar.equals("Hz")) {
            fFrequencyValue = 0.000001d;
            return String.valueOf(cValue*fFrequencyValue);
        }else{
            return String.valueOf(cValue);
        }
    }

    /**
     * Divides by 1000, 1e6 or 1e9 for ms, μs or ns, so "250" with "ms" gives "0.25". Any other
     * unit returns the input string untouched, but the value is still parsed first, so non-numeric
     * text throws NumberFormatException.
     */
    public static String changeTimeToS(String cValue, String ExtPar){
        double time = Double.valueOf(cValue);
        switch (ExtPar){
            case "ms":
                time /=1000;
                return String.valueOf(time);
            case "\u03bcs":
                time /=1000000;
                return String.valueOf(time);
            case "ns":
                time /=1000000000;
                return String.valueOf(time);
            default:
                    break;
        }
        return cValue;
    }
    /**
     * Reverse of changeTimeToS: a value in seconds is multiplied into the given unit, so "0.25"
     * with "ms" gives "250.0".
     */
    public static String changeTime(String cValue, String ExtPar){
        double time = Double.valueOf(cValue);
        switch (ExtPar){
            case "ms":
                time *=1000;
                return String.valueOf(time);
            case "\u03bcs":
                time *=1000000;
                return String.valueOf(time);
            case "ns":
                time *=1000000000;
                return String.valueOf(time);
            default:
                break;
        }
        return cValue;
    }
    /*
        Delta mode
     */
    //屏幕显示 TextView
    public static String formatDeltaShowTextView(int Delta, String Value, String Unit_Value, String power,String Delta_Value, String Delta_Leavl){
        // Example: Delta 1, "100", "MHz", "-10", "5", "3" gives "100MHz,-10\nD1:5,3dB".
        return Value + Unit_Value + TEXT_SEPARATOR + power + "\nD"+String.valueOf(Delta)+":"
                +Delta_Value+TEXT_SEPARATOR+Delta_Leavl+DB;
    }

    public static String showPhaseNoise(String PN) {
        // An empty reading shows the bare "PN: " label without the dBc/Hz suffix.
        if(PN.equals(""))
            return "PN: ";
        return "PN: " + PN + "dBc/Hz";
    }
    public static String showDeltaMarker(int Delta, String Delta_Value, String Delta_Leavl){
        // Same text as the second line of formatDeltaShowTextView.
        return  "D"+String.valueOf(Delta)+":" +Delta_Value+TEXT_SEPARATOR+Delta_Leavl+DB;
    }
    //自动变换时间单位
    public static Map<String,String> checkTimeNumber(String time,String unit){
        // Recursively moves one unit step at a time until the magnitude sits in [1, 1000), bounded
        // by s at the top and ns at the bottom. Example: "0.5" s becomes 500.0 ms, giving value
        // "500.0" and size "ms". Zero falls through every step and ends as "0.0" ns. An unknown
        // unit returns an empty map.
        Map<String,String> timeMap = new HashMap<>();
        double myTime;
        myTime = Double.valueOf(time);
        switch (unit){
            case "s":
                if(Math.abs(myTime)<1){
                    myTime*=1000;
                    return checkTimeNumber(String.valueOf(myTime),"ms");
                }
                timeMap.put("value",String.valueOf(myTime));
                timeMap.put("size",unit);
                return timeMap;
            case "ms":
                if(Math.abs(myTime)>=1000){
                    myTime/=1000;
                    return checkTimeNumber(String.valueOf(myTime),"s");
                }
                if(Math.abs(myTime)<1){
                    myTime*=1000;
                    return checkTimeNumber(String.valueOf(myTime),"\u03bcs");
                }
                timeMap.put("value",String.valueOf(myTime));
                timeMap.put("size",unit);
                return timeMap;
            case "\u03bcs":

                if(Math.abs(myTime)>=1000){
                    myTime/=1000;
                    return checkTimeNumber(String.valueOf(myTime),"ms");
                }
                if(Math.abs(myTime)<1){
                    myTime*=1000;
                    return checkTimeNumber(String.valueOf(myTime),"ns");
                }
                timeMap.put("value",String.valueOf(myTime));
                timeMap.put("size",unit);
                return timeMap;
            case "ns":

                if(Math.abs(myTime)>=1000){
                    myTime/=1000;
                    return checkTimeNumber(String.valueOf(myTime),"\u03bcs");
                }
                timeMap.put("value",String.valueOf(myTime));
                timeMap.put("size",unit);
                return timeMap;
                default:
                    break;
        }
        return timeMap;
    }



    //判断是否 = 0
    public static boolean isZero(double value) {
        // A negative value gives NaN from sqrt, and NaN < 0.0001 is false, so negatives are never
        // zero here. Positives count as zero below 1e-8, for example 1e-9 has a root near 3.2e-5.
        if (Math.sqrt(value) < IS_ZERO) {
            return true;
        } else {
            return false;
        }
    }

    //电场强度计算
    public static double ElectricityPower(double R, double V, double F, double K) {
        // V equal to exactly 2000 returns 2000 unchanged; otherwise the result is R − V −
        // 20·log10(F/π) + K + 6. Example: R = 0, V = 0, F = π, K = 0 gives 6.
        if(V == 2000){
            return 2000;
        }else{
            return R - V
                    - 20 * Math.log10(F / Math.PI)
                    + K
                    + 6;
        }

    }

    //波长，返回m为单位
    public static double WaveLength(double F) {
        // Speed of light over F: F in Hz gives metres, so 100e6 gives 3.0. F = 0 gives Infinity.
        return (3 * Math.pow(10, 8)) / F;
    }

    //perception 计算
    public static double calculateValue(double Input, double Perception){
        // Perception minus Input, in that order.
        return Perception - Input;
    }

    //AF（天线因子）
    public static String getAFUnit(double Input){
        // Below 1000 gives μV/m, [1000, 1e6) gives mV/m, and 1e6 and up gives V/m. NaN fails every
        // comparison and reaches the final μV/m.
        if(Input >= 1 * Math.pow(10,3) && Input < 1 * Math.pow(10,6)){
            return "mV/m";
        }else if(Input < 1 * Math.pow(10,3)){
            return  "\u03bcV/m";
        }else if(Input >= 1 * Math.pow(10,6)){
            return "V/m";
        }
        return "\u03bcV/m";

    }
    /**
     * Uses the same bands as getAFUnit, so the pair stays consistent: 2500 becomes 2.5 with
     * "mV/m".
     */
    public static double getAFbyUnit(double Input){
        if(Input >= 1 * Math.pow(10,3) && Input < 1 * Math.pow(10,6)){
            return Input / Math.pow(10,3);
        }else if(Input < 1 * Math.pow(10,3)){
            return  Input;
        }else if(Input >= 1 * Math.pow(10,6)){
            return Input / Math.pow(10,6);
        }
        return Input;

    }
}
