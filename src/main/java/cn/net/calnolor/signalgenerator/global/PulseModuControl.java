/*
 * Holds pulse modulation settings: an on/off flag, a mode index, and a period and a width, each
 * stored as a number plus an index into units (ns, us, ms, s). Both values can be converted to
 * microseconds. The width limit is the period written in each unit, and setPeriod and
 * setPeriodUnitIndex clamp the stored width to it, while setWidth and setWidthUnitIndex store
 * values as given.
 */
package cn.net.calnolor.signalgenerator.global;

public class PulseModuControl implements Cloneable{
    private boolean pulseModeEnable;// 脉冲调制开关
    public final String[] units= {"ns","us","ms","s"};
    private double period;// 脉冲信号的周期：
    private int periodUnitIndex;// 脉冲信号周期单位索引
    private double width;// 脉冲信号的脉宽：
    private int widthUnitIndex;// 脉冲信号的脉宽度单位
    private int pModeModeIndex;// 脉冲信号模式
    public String getPeriodUnit() {
        return units[periodUnitIndex];
    }
    public String getWidthUnit() {
        return units[widthUnitIndex];
    }
    public double getPeriod() {
        return period;
    }

    public void setPeriod(double period) {
        this.period = period;
        // For example, a width of 5000 in us with a 2 ms period is cut to 2000.
        if(this.width>getWidthMax()[this.widthUnitIndex]) {
            this.width=getWidthMax()[this.widthUnitIndex];
        }
    }

    public int getPeriodUnitIndex() {
        return periodUnitIndex;
    }

    public void setPeriodUnitIndex(int periodUnitIndex) {
        this.periodUnitIndex = periodUnitIndex;
        if(this.width>getWidthMax()[this.widthUnitIndex]) {
            this.width=getWidthMax()[this.widthUnitIndex];
        }
    }

    public double[] getMinForPeriod() {
        // In the order of units: a 500 ns minimum, written in ns, us, ms and s.
        return new double[] {500,0.5,0.0005,0.0000005};
    }
    public double[] getMinForWidth() {
        // A 100 ns width minimum in the same four units.
        return new double[] {100,0.1,0.0001,0.0000001};
    }
    public double[] getPeriodMax() {
        // 40 s in every unit, from 40e9 ns down to 40 s.
        return new double[] {40e9,40000000,40000,40};
    }

    public double[] getWidthMax() {
        // The period expressed in ns, us, ms and s: a 2 ms period is 2000 us, giving {2e6, 2000,
        // 2, 0.002}.
        return new double[] {getPeriodUs()*1000,getPeriodUs(),getPeriodUs()/1000,getPeriodUs()/1000000};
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

    // 将周期设置参数转换成单位us
    public double getPeriodUs() {
        double temp=1;
        // Factors to microseconds; an index outside 0-3 keeps 1, so the value is treated as
        // microseconds.
        switch (periodUnitIndex) {
            case 0:
                temp=0.001;
                break;
            case 1:
                temp=1;
                break;
            case 2:
                temp=1000;
                break;
            case 3:
                temp=1000000;
                break;
        }
        return period*temp;
    }

    public double getWidthUs() {
        double temp=1;
        // Same conversion as getPeriodUs, applied to the width and its unit index.
        switch (widthUnitIndex) {
            case 0:
                temp=0.001;
                break;
            case 1:
                temp=1;
                break;
            case 2:
                temp=1000;
                break;
            case 3:
                temp=1000000;
                break;
        }
        return width*temp;
    }

    public boolean isPulseModeEnable() {
        return pulseModeEnable;
    }
    public void setPulseModeEnable(boolean pulseModeEnable) {
        this.pulseModeEnable = pulseModeEnable;
    }
    public int getpModeModeIndex() {
        return pModeModeIndex;
    }
    public void setpModeModeIndex(int pModeModeIndex) {
        this.pModeModeIndex = pModeModeIndex;
    }
    @Override
    public Object clone() {
        PulseModuControl pulseModuControl = null;
        try{
            pulseModuControl= (PulseModuControl)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return pulseModuControl;
    }
}
