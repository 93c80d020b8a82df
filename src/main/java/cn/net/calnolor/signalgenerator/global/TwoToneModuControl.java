/*
 * Holds the settings of a two-tone signal: a frequency, a frequency offset, a low and a high
 * frequency, a mode and a tone count (2 by default). Each frequency is stored as a number plus an
 * index into freq_units, and the getTwoTone…Hz methods turn that pair into hertz through
 * getFrequencyHz. The limit methods return arrays in the same Hz, kHz, MHz order, and the
 * high-frequency limits are computed from the current low frequency. Because of that, setLowFreq
 * can move highFreq, so set the units before the values. clone copies every field through
 * Object.clone.
 */
package cn.net.calnolor.signalgenerator.global;

public class TwoToneModuControl implements Cloneable {
    private double freq;
    /**
     * Read through twoToneModeIndex by getTwoToneMode, so an index outside 0..2 throws
     * ArrayIndexOutOfBoundsException there rather than in the setter.
     */
    public final String[] twotone_mode = new String[]{"MSB", "LSB", "USB"};
    private int twoToneModeIndex;

    /**
     * Index order matches the multipliers in getFrequencyHz (0 → ×1, 1 → ×1000, 2 → ×1,000,000)
     * and the element order of every limit array below.
     */
    public final String[] freq_units = new String[]{"Hz", "kHz", "MHz"};
    private int freqUnitIndex;


    private double freqOffset;
    private int freqOffsetUnitIndex;

    public int getnTone() {
        return nTone;
    }

    private int nTone = 2;

    public void setnTone(int nTone) {
        this.nTone = nTone;
    }

    private double lowFreq;
    private int lowFreqUnitIndex;
    private double highFreq;
    private int highFreqUnitIndex;


    public String getTwoToneMode() {
        return twotone_mode[twoToneModeIndex];
    }

    public String getFreqUnit() {
        return freq_units[freqUnitIndex];
    }

    public String getFreqOffsetUnit() {
        return freq_units[freqOffsetUnitIndex];
    }

    public String getLowFreqUnit() {
        return freq_units[lowFreqUnitIndex];
    }

    public String getHighFreqUnit() {
        return freq_units[highFreqUnitIndex];
    }

    public int getTwoToneModeIndex() {
        return twoToneModeIndex;
    }

    public void setTwoToneModeIndex(int twoToneModeIndex) {
        this.twoToneModeIndex = twoToneModeIndex;
    }


    public double getFreq() {
        return freq;
    }

    public double getFreqOffset() {
        return freqOffset;
    }

    public void setFreq(double freq) {
        this.freq = freq;
    }

    public void setFreqOffset(double freqOffset) {
        this.freqOffset = freqOffset;
    }


    public int getFreqUnitIndex() {
        return freqUnitIndex;
    }

    public int getFreqOffsetUnitIndex() {
        return freqOffsetUnitIndex;
    }

    public void setFreqUnitIndex(int freqUnitIndex) {
        this.freqUnitIndex = freqUnitIndex;
    }

    public void setFreqOffsetUnitIndex(int freqOffsetUnitIndex) {
        this.freqOffsetUnitIndex = freqOffsetUnitIndex;
    }

    public double getLowFreq() {
        return lowFreq;
    }

    /**
     * After storing the value, checks the high frequency in Hz against the window [low Hz, min(low
     * + 200 MHz, 6 GHz)], using the current lowFreqUnitIndex. If the high frequency falls outside,
     * it is replaced by the window maximum expressed in highFreq's own unit. Example: low 100 with
     * unit MHz and high 50 MHz gives 50e6 < 100e6, so highFreq becomes min(100 + 200, 6000) = 300.
     */
    public void setLowFreq(double lowFreq) {
        this.lowFreq = lowFreq;
        if (getTwoToneHighFreqHz() < getHighFreqMin()[0] || getTwoToneHighFreqHz() > getHighFreqMax()[0]) {
            this.highFreq = getHighFreqMax()[highFreqUnitIndex];
        }
    }

    public int getLowFreqUnitIndex() {
        return lowFreqUnitIndex;
    }

    /**
     * Stores the index only; no range check or clamping of the high frequency happens here, unlike
     * setLowFreq.
     */
    public void setLowFreqUnitIndex(int lowFreqUnitIndex) {
        this.lowFreqUnitIndex = lowFreqUnitIndex;
    }

    public double getHighFreq() {
        return highFreq;
    }

    public void setHighFreq(double highFreq) {
        this.highFreq = highFreq;
    }

    public int getHighFreqUnitIndex() {
        return highFreqUnitIndex;
    }

    public void setHighFreqUnitIndex(int highFreqUnitIndex) {
        this.highFreqUnitIndex = highFreqUnitIndex;
    }


    /**
     * Upper bound per unit index, all equal to 10 MHz: 10,000,000 Hz, 10,000 kHz, 10 MHz. Every
     * call builds a new array, so callers may change it freely.
     */
    public double[] getMax() {
        return new double[]{10000000.0, 10000.0, 10};
    }

    /**
     * Lower bound per unit index, all equal to 100 Hz: 100 Hz, 0.1 kHz, 0.0001 MHz.
     */
    public double[] getMin() {
        return new double[]{100, 0.1, 0.0001};
    }

    /**
     * Negative of getMax, so the allowed offset is symmetric at ±10 MHz in each unit.
     */
    public double[] getFreqOffsetMin() {
        return new double[]{-10000000.0, -10000.0, -10};
    }

    /**
     * Low-frequency range is 10 MHz to 6 GHz; this and getLowFreqMax give that range in Hz, kHz
     * and MHz order.
     */
    public double[] getLowFreqMin() {
        return new double[]{10000000.00, 10000, 10};
    }

    public double[] getLowFreqMax() {
        return new double[]{6000000000.0, 6000000, 6 * 1000};
    }


    /**
     * The high frequency may not go below the low frequency, so the minimum is the low frequency
     * in Hz scaled into each unit.
     */
    public double[] getHighFreqMin() {
        return new double[]{getTwoToneLowFreqHz(), getTwoToneLowFreqHz() / 1000, getTwoToneLowFreqHz() / 1000000};
    }

    /**
     * Low frequency plus 200 MHz, capped at the 6 GHz low-frequency maximum, per unit. Example:
     * low 5.9 GHz gives 6.1 GHz, which exceeds the cap, so the result is {6e9, 6e6, 6000}.
     */
    public double[] getHighFreqMax() {
        return new double[]{getTwoToneLowFreqHz() + 200000000 > getLowFreqMax()[0] ? getLowFreqMax()[0] : getTwoToneLowFreqHz() + 200000000,
                (getTwoToneLowFreqHz() / 1000 + 200000) > getLowFreqMax()[1] ? getLowFreqMax()[1] : (getTwoToneLowFreqHz() / 1000 + 200000),
                (getTwoToneLowFreqHz() / 1000000 + 200) > getLowFreqMax()[2] ? getLowFreqMax()[2] : (getTwoToneLowFreqHz() / 1000000 + 200)};
    }


    public double getTwoToneFreqHz() {
        return getFrequencyHz(freq, freqUnitIndex);
    }

    public double getTwoToneLowFreqHz() {
        return getFrequencyHz(lowFreq, lowFreqUnitIndex);
    }

    public double getTwoToneHighFreqHz() {
        return getFrequencyHz(highFreq, highFreqUnitIndex);
    }

    public double getTwoToneFreqOffsetHz() {
        return getFrequencyHz(freqOffset, freqOffsetUnitIndex);
    }


    /**
     * Both ends are converted to Hz first, so mixed units work: low 1000 kHz (1e6 Hz) and high 3
     * MHz (3e6 Hz) give 4e6 / 2e6 = 2.0 MHz.
     */
    public double getDtmfTrueCenterFreqMhz() {
        // mhz下的精确中心频率 = （lowfreq + highfreq）/2
        return (getTwoToneLowFreqHz() + getTwoToneHighFreqHz()) / 2000000.0d;
    }


    @Override
    public Object clone() {
        TwoToneModuControl obj = null;
        try {
            // Object.clone makes a field-by-field copy. If CloneNotSupportedException were raised,
            // the trace is printed and null is returned.
            obj = (TwoToneModuControl) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * Unit index 1 multiplies by 1000 and 2 by 1,000,000; 0 and any other index fall to the
     * default and leave the value as Hz. Example: 2.5 with index 1 gives 2500.
     */
    private double getFrequencyHz(double frequency, int freqUnitIndex) {
        double multiple = 1.0d;
        switch (freqUnitIndex) {
            case 1:
                multiple = 1000.0d;
                break;
            case 2:
                multiple = 1000000.0d;
                break;
            default:
                break;
        }
        return frequency * multiple;
    }

}
