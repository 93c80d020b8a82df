/*
 * Holds linear FM (chirp) settings. Bandwidth and duration are each stored as a number plus an
 * index into their unit array. The chirp rate is derived by converting bandwidth to MHz and
 * duration to seconds, then dividing.
 */
package cn.net.calnolor.signalgenerator.global;

import cn.net.calnolor.signalgenerator.util.Utils;

public class LinearFreqModuControl implements Cloneable{
    private double bandWidth;// 信号带宽：
    public final String[] bandwidth_units= {"Hz","kHz","MHz"};
    private int bandWidthUnitIndex;// 信号带宽单位索引
    private double duration;// 信号持续时间：
    public final String[] duration_units= {"us","ms"};
    private int durationUnitIndex;// 信号持续时间单位索引

    public String getBandWidthUnit() {
        return bandwidth_units[bandWidthUnitIndex];
    }
    public String getDurationUnit() {
        return duration_units[durationUnitIndex];
    }

    public double getBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(double bandWidth) {
        this.bandWidth = bandWidth;
    }

    public int getBandWidthUnitIndex() {
        return bandWidthUnitIndex;
    }

    public void setBandWidthUnitIndex(int bandWidthUnitIndex) {
        this.bandWidthUnitIndex = bandWidthUnitIndex;
    }

    /**
     * Limits per bandwidth unit, in the same order as bandwidth_units: each entry is the same 1 Hz
     * minimum and 20 MHz maximum. The setters do not apply these limits, and a new array is
     * returned on each call.
     */
    public double[] getBandwidthMin() {
        return new double[]{1,0.001,0.000001};
    }

    public double[] getBandwidthMax() {
        return new double[]{20e6,20e3,20};
    }
    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public int getDurationUnitIndex() {
        return durationUnitIndex;
    }

    public void setDurationUnitIndex(int durationUnitIndex) {
        this.durationUnitIndex = durationUnitIndex;
    }

    /**
     * In the order of duration_units: 1.25 us to 10000 us, which equals 0.00125 ms to 10 ms.
     */
    public double[] getDurationMin() {
        // us,ms
        return new double[]{1.25, 0.00125};
    }

    public double[] getDurationMax() {
        return new double[]{10000,10};
    }

    /**
     * Divides MHz by seconds and rounds the result with Utils.round2HalfUp. For example, 10 MHz
     * over 100 us (unit index 0) gives 10 / 0.0001 = 100000 MHz/s.
     */
    public double getChirpRate() {// chirp rate:MHz/s
        return Utils.round2HalfUp(getBWMHz()/getDurationS());
    }

    private double getBWMHz() {
        double temp=1;
        // An index outside 0-2 keeps the factor 1, so the value is read as MHz.
        switch (bandWidthUnitIndex) {
            case 0:
                temp=0.000001;
                break;
            case 1:
                temp=0.001;
                break;
            case 2:
                temp=1;
                break;
        }
        return this.bandWidth * temp;
    }

    public double getDurationS() {
        // Index 0 means microseconds; any other index is treated as milliseconds.
        return this.duration * (this.durationUnitIndex==0?0.000001:0.001);
    }

    public double getChirpRateHzS() {
        // Scales the already rounded MHz/s value, so 100000 MHz/s becomes 1e11 Hz/s.
        return getChirpRate()*1000000;
    }

    @Override
    public Object clone() {
        LinearFreqModuControl linearFreqModuControl = null;
        try{
            linearFreqModuControl= (LinearFreqModuControl)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return linearFreqModuControl;
    }
}
