/*
 * Holds GNSS interference settings: a type index into typeMode, sweep start and stop frequencies,
 * step, per-point dwell time and sweep speed, and pulse period, width and bandwidth. Every setter
 * stores its value as given, with no range or ordering check. For example, a start frequency above
 * the stop frequency is kept as it is.
 */
package cn.net.calnolor.signalgenerator.global;

public class GnssInterferenceControl implements Cloneable {
    //SWEEP PULSE WIDE BAND NARROW BAND
    private int typeModeIndex;//类型索引
    /**
     * Index 0 is SWEEP, 1 PULSE, 2 WIDE BAND and 3 NARROW BAND. typeModeIndex refers to this
     * order.
     */
    public  final String[] typeMode = new String[]{"SWEEP", "PULSE", "WIDE BAND", "NARROW BAND"};

    private double  startFreq;//开始频率
    private double  stopFreq;//停止频率
    private double  sweepStep;//步进频率
    private double  sweepLev;//扫频点停留时间
    /**
     * Stored separately from sweepSpeed and not derived from it, so setting one leaves the other
     * unchanged.
     */
    private int  sweepSpeedIndex;//扫频速度控制当前索引 用于控件显示

    private int sweepSpeed;//扫频速度控制

    private double  pulsePeriod;//脉冲周期
    private double  Bandwidth;//带宽
    private double  pulseWidth;//脉冲宽度

    public void setTypeModeIndex(int typeModeIndex) {
        this.typeModeIndex = typeModeIndex;
    }

    public void setStartFreq(double startFreq) {
        this.startFreq = startFreq;
    }

    public void setStopFreq(double stopFreq) {
        this.stopFreq = stopFreq;
    }

    public void setSweepStep(double sweepStep) {
        this.sweepStep = sweepStep;
    }

    public void setSweepLev(double sweepLev) {
        this.sweepLev = sweepLev;
    }

    public void setSweepSpeedIndex(int sweepSpeedIndex) {
        this.sweepSpeedIndex = sweepSpeedIndex;
    }

    public void setPulsePeriod(double pulsePeriod) {
        this.pulsePeriod = pulsePeriod;
    }

    public void setBandwidth(double bandwidth) {
        // Assigns the capitalised field Bandwidth. The parameter name differs from it only in
        // case, so no this qualifier is needed.
        Bandwidth = bandwidth;
    }


    public void setPulseWidth(double pulseWidth) {
        this.pulseWidth = pulseWidth;
    }

    public double getPulseWidth() {
        return pulseWidth;
    }

    public int getTypeModeIndex() {
        return typeModeIndex;
    }

    public String getTypeMode() {
        // Only indexes 0 to 3 are valid here; any other stored index throws
        // ArrayIndexOutOfBoundsException.
        return typeMode[typeModeIndex];
    }

    public double getStartFreq() {
        return startFreq;
    }

    public double getStopFreq() {
        return stopFreq;
    }

    public double getSweepStep() {
        return sweepStep;
    }

    public double getSweepLev() {
        return sweepLev;
    }

    public int getSweepSpeedIndex() {
        return sweepSpeedIndex;
    }

    public void setSweepSpeed(int sweepSpeed) {
        this.sweepSpeed = sweepSpeed;
    }

    public int getSweepSpeed() {
        return sweepSpeed;
    }

    public double getPulsePeriod() {
        return pulsePeriod;
    }

    public double getBandwidth() {
        return Bandwidth;
    }

    @Override
    public Object clone() {
        // Every field is a primitive, so the shallow copy is independent of the original apart
        // from the shared typeMode array.
        GnssInterferenceControl o = null;
        try {
            o =(GnssInterferenceControl) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }


}
