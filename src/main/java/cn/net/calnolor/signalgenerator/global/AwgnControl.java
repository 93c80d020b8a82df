/*
 * Holds AWGN noise settings: an enable flag, a mode index into awgn_mode, carrier-to-noise ratio,
 * noise and carrier bandwidths and noise power. The fields are independent, and no value is
 * checked or derived from another.
 */
package cn.net.calnolor.signalgenerator.global;

public class AwgnControl implements Cloneable {

    //AWGN MODE
    public  final String[] awgn_mode = new String[]{"Noise Only", "Additive Noise"};

    public String getAwgnMode() {
        // Index 0 gives "Noise Only" and 1 gives "Additive Noise". Any other stored index throws
        // ArrayIndexOutOfBoundsException.
        return awgn_mode[awgnModeIndex];
    }

    private boolean awgnEnable;//使能
    private int awgnModeIndex;//AWGN模式索引
    private double cinr;//载噪比 CINR
    private double noiseBandwidth;//噪声带宽 Noise Bandwidth
    private double noisePower;//系统噪声 System Noise

    private double carrierBandwidth;//载波带宽 Carrier Bandwidth

    public boolean isAwgnEnable() {
        return awgnEnable;
    }

    public void setAwgnEnable(boolean awgnEnable) {
        this.awgnEnable = awgnEnable;
    }

    public int getAwgnModeIndex() {
        return awgnModeIndex;
    }

    public void setAwgnModeIndex(int awgnModeIndex) {
        this.awgnModeIndex = awgnModeIndex;
    }

    public double getCinr() {
        return cinr;
    }

    public void setCinr(double cinr) {
        this.cinr = cinr;
    }

    public double getNoiseBandwidth() {
        return noiseBandwidth;
    }

    public void setNoiseBandwidth(double noiseBandwidth) {
        this.noiseBandwidth = noiseBandwidth;
    }

    public double getNoisePower() {
        return noisePower;
    }

    public void setNoisePower(double noisePower) {
        this.noisePower = noisePower;
    }

    public double getCarrierBandwidth() {
        return carrierBandwidth;
    }

    public void setCarrierBandwidth(double carrierBandwidth) {
        this.carrierBandwidth = carrierBandwidth;
    }

    @Override
    public Object clone() {
        // All fields are primitives, so the shallow copy from super.clone is independent of the
        // original apart from the shared awgn_mode array.
        AwgnControl o = null;
        try {
            o =(AwgnControl) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
