/*
 * Holds the pulse modulation settings as plain mutable state: a mode number and, for the single-
 * and double-pulse internal modes, a period, width or delay value, each paired with an int unit
 * index. getMin and getMax supply four-entry bound tables. No setter checks a value against those
 * tables, so any range check must happen in the caller.
 */
package cn.net.calnolor.signalgenerator.global;

public class PulseModuRSControl {
    private int pulseMode;  //脉冲调制模式 0：单脉冲内部调制 1：单脉冲外部调制 2：双脉冲内部调制

    private double period;  //脉冲调制周期(模式：单脉冲内部调制)

    private int periodUnitIndex;    //脉冲调制周期单位索引(模式：单脉冲内部调制)

    /**
     * Builds a new array on every call, so a caller may change it without affecting later calls.
     */
    public double[] getMin() {
        double[] min = new double[4];
        // Each later entry is 1000 times the one before: 1e-7, 1e-4, 0.1, then 100.
        min[0] = 1d / 10000000d;
        min[1] = 1d / 10000d;
        min[2] = 1d / 10d;
        min[3] = 100;
        return min;
    }

    /**
     * Each entry is 1000 times the previous one (100, 1e5, 1e8, 1e11), so for each index max/min
     * is 1e9; for example, index 3 allows 100 up to 1e11.
     */
    public double[] getMax() {
        double[] max = new double[4];
        max[0] = 1d * 100d;
        max[1] = 1d * 100000d;
        max[2] = 1d * 100000000d;
        max[3] = 1d * 100000000000d;
        return max;
    }

    private double width;   //脉冲宽度(模式：单脉冲内部调制)

    private int widthUnitIndex; //脉冲宽度单位索引(模式：单脉冲内部调制)

    private double doubleWidth; //第一个脉冲宽度(模式：双脉冲内部调制)

    private int doubleWidthUnitIndex;   //第一个脉冲宽度单位索引(模式：双脉冲内部调制)

    private  double doubleDelay;//双脉冲延时(模式：双脉冲内部调制)

    private int doubleDelayUnitIndex;    //双脉冲延时单位索引(模式：双脉冲内部调制)

    public int getPulseMode() {
        return pulseMode;
    }

    /**
     * Stores any int; the field comment gives meaning only to 0, 1 and 2.
     */
    public void setPulseMode(int pulseMode) {
        this.pulseMode = pulseMode;
    }

    public double getPeriod() {
        return period;
    }

    /**
     * No check against getMin or getMax is made here or in the other value setters.
     */
    public void setPeriod(double period) {
        this.period = period;
    }

    public int getPeriodUnitIndex() {
        return periodUnitIndex;
    }

    public void setPeriodUnitIndex(int periodUnitIndex) {
        this.periodUnitIndex = periodUnitIndex;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public int getWidthUnitIndex() {
        return widthUnitIndex;
    }

    public void setWidthUnitIndex(int widthUnitIndex) {
        this.widthUnitIndex = widthUnitIndex;
    }

    public double getDoubleWidth() {
        return doubleWidth;
    }

    public void setDoubleWidth(double doubleWidth) {
        this.doubleWidth = doubleWidth;
    }

    public int getDoubleWidthUnitIndex() {
        return doubleWidthUnitIndex;
    }

    public void setDoubleWidthUnitIndex(int doubleWidthUnitIndex) {
        this.doubleWidthUnitIndex = doubleWidthUnitIndex;
    }

    public double getDoubleDelay() {
        return doubleDelay;
    }

    public void setDoubleDelay(double doubleDelay) {
        this.doubleDelay = doubleDelay;
    }

    public int getDoubleDelayUnitIndex() {
        return doubleDelayUnitIndex;
    }

    public void setDoubleDelayUnitIndex(int doubleDelayUnitIndex) {
        this.doubleDelayUnitIndex = doubleDelayUnitIndex;
    }
}
