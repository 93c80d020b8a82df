/*
 * Holds the analog modulation settings: the chosen modulation and waveform indices, AM depth, FM
 * and phase deviations, an internal pulse period and width each with a unit index, and one nested
 * settings object per waveform. getFreq picks the frequency of whichever waveform object matches
 * waveTypeIndex. Pulse period and width are compared in microseconds through getPeriodUs and
 * getWidthUs, and changing the period or its unit shrinks the width to fit. TrapezoidControl and
 * PulseControl keep their linked values in step whenever one of them changes. clone copies only
 * this outer object.
 */
package cn.net.calnolor.signalgenerator.global;

import cn.net.calnolor.signalgenerator.util.Utils;

public class AnalogModuControl implements Cloneable {
    /**
     * Fixed source name; it has a getter but no setter.
     */
    private String source = "LF Generators";
    private int moduTypeIndex;    //当前的类型：ModuType eg:Am...
    private int waveTypeIndex;    //当前的waveType eg：sine...

    //Am设置
    private int amDepth;      //调幅深度

    //Fm设置
    private double FmDeviationRange;

    //PhaseM设置
    private double pmDeviation;      //相位偏移

    //fmDeviation设置
    private double fmDeviation;

    //各波形设置
    private RampUpControl rampUpControl;  //上升斜坡
    private RampDownControl rampDownControl;
    private TriangleControl triangleControl;
    private SineControl sineControl;
    private SquareControl squareControl;
    private RectangleControl rectangleControl;

    private boolean isPulseEnable;

    public RampUpControl getRampUpControl() {
        return rampUpControl;
    }

    public void setRampUpControl(RampUpControl rampUpControl) {
        this.rampUpControl = rampUpControl;
    }

    public RampDownControl getRampDownControl() {
        return rampDownControl;
    }

    public void setRampDownControl(RampDownControl rampDownControl) {
        this.rampDownControl = rampDownControl;
    }

    public SquareControl getSquareControl() {
        return squareControl;
    }

    public void setSquareControl(SquareControl squareControl) {
        this.squareControl = squareControl;
    }

    public RectangleControl getRectangleControl() {
        return rectangleControl;
    }

    public void setRectangleControl(RectangleControl rectangleControl) {
        this.rectangleControl = rectangleControl;
    }

    public double getFmDeviationRange() {
        return FmDeviationRange;
    }

    public void setFmDeviationRange(double fmDeviationRange) {
        FmDeviationRange = fmDeviationRange;
    }

    public boolean isPulseEnable() {
        return isPulseEnable;
    }

    public void setPulseEnable(boolean pulseEnable) {
        this.isPulseEnable = pulseEnable;
    }

    //内部脉冲调制的设置
    //周期和宽度和相应的单位
    public final String[] units = {"us", "ms", "s"};

    /**
     * An index outside 0 to 2 makes this lookup, and the one in getWidthUnit, throw
     * ArrayIndexOutOfBoundsException.
     */
    public String getPeriodUnit() {
        return units[periodUnitIndex];
    }

    public String getWidthUnit() {
        return units[widthUnitIndex];
    }

    private double period;        //周期
    private int periodUnitIndex;  //周期的单位
    private double width;         //脉宽
    private int widthUnitIndex;   //脉宽的单位

    public double getPeriod() {
        return period;
    }

    /**
     * After a new period the width is cut to the period written in the width's unit. For example,
     * period 2 with unit index 1 is 2000 us, so the limit in ms is 2 and a width of 5 ms becomes 2
     * ms.
     */
    public void setPeriod(double period) {
        this.period = period;
        if (width > getWidthMax()[widthUnitIndex])
            width = getWidthMax()[widthUnitIndex];
    }

    public int getPeriodUnitIndex() {
        return periodUnitIndex;
    }

    /**
     * Changing the unit changes the period in microseconds while keeping the number, so the same
     * width check runs; switching period 5 from s to ms lowers every width limit a thousandfold.
     */
    public void setPeriodUnitIndex(int periodUnitIndex) {
        this.periodUnitIndex = periodUnitIndex;
        if (width > getWidthMax()[widthUnitIndex])
            width = getWidthMax()[widthUnitIndex];
    }

    /**
     * Smallest value per unit index: 1 us written in us, ms and s.
     */
    public double[] getMin() {
        return new double[]{1, 0.001, 0.000001};
    }

    /**
     * Largest period per unit index: 40 s written in us, ms and s.
     */
    public double[] getPeriodMax() {
        return new double[]{40000000, 40000, 40};
    }

    /**
     * Largest width per unit index: the current period in microseconds written in us, ms and s; a
     * new array is built on each call.
     */
    public double[] getWidthMax() {
        return new double[]{getPeriodUs(), getPeriodUs() / 1000, getPeriodUs() / 1000000};
    }

    public double getWidth() {
        return width;
    }

    /**
     * Stores the value as given; the width is limited only in setPeriod and setPeriodUnitIndex.
     */
    public void setWidth(double width) {
        this.width = width;
    }

    public int getWidthUnitIndex() {
        return widthUnitIndex;
    }

    public void setWidthUnitIndex(int widthUnitIndex) {
        this.widthUnitIndex = widthUnitIndex;
    }

    /**
     * Converts the period to microseconds by its unit index. Index 0 keeps it, 1 multiplies by
     * 1000 and 2 by 1000000, and any other index leaves the factor at 1.
     */
    public double getPeriodUs() {
        double v = 1;
        switch (periodUnitIndex) {
            case 0:
                v = 1;
                break;
            case 1:
                v = 1000;
                break;
            case 2:
                v = 1000000;
                break;
        }
        return period * v;
    }

    /**
     * Same conversion as getPeriodUs, applied to the width and its unit index.
     */
    public double getWidthUs() {
        double v = 1;
        switch (widthUnitIndex) {
            case 0:
                v = 1;
                break;
            case 1:
                v = 1000;
                break;
            case 2:
                v = 1000000;
                break;
        }
        return width * v;
    }

    @Override
    public Object clone() {
        AnalogModuControl analogModuControl = null;
        try {
            analogModuControl = (AnalogModuControl) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return analogModuControl;
    }


    public int getModuTypeIndex() {
        return moduTypeIndex;
    }

    public void setModuTypeIndex(int typeIndex) {
        this.moduTypeIndex = typeIndex;
    }

    public int getWaveTypeIndex() {
        return waveTypeIndex;
    }

    public void setWaveTypeIndex(int waveTypeIndex) {
        this.waveTypeIndex = waveTypeIndex;
    }


    public String getSource() {
        return source;
    }

    public int getAmDepth() {
        return amDepth;
    }

    public void setAmDepth(int amDepth) {
        this.amDepth = amDepth;
    }

    public double getPmDeviation() {
        return pmDeviation;
    }

    public void setPmDeviation(double pmDeviation) {
        this.pmDeviation = pmDeviation;
    }

    public double getFmDeviation() {
        return fmDeviation;
    }

    public void setFmDeviation(double fmDeviation) {
        this.fmDeviation = fmDeviation;
    }

    /**
     * Returns the frequency of the waveform chosen by waveTypeIndex, in the order sine, square,
     * triangle, rectangle, ramp up, ramp down. A null control or any other index gives 0.
     */
    public double getFreq() {
        double freq = 0;
        switch (waveTypeIndex) {
            case 0:
                if (sineControl != null)
                    freq = sineControl.getSineFreq();
                break;
            case 1:
                if (squareControl != null)
                    freq = squareControl.getSquareFreq();
                break;
            case 2:
                if (triangleControl != null)
                    freq = triangleControl.getTriangleFreq();
                break;
            case 3:
                if (rectangleControl != null)
                    freq = rectangleControl.getRectangleFreq();
                break;
            case 4:
                if (rampUpControl != null)
                    freq = rampUpControl.getRampUpFreq();
                break;
            case 5:
                if (rampDownControl != null)
                    freq = rampDownControl.getRampDownFreq();
        }
        return freq;
    }

    public SineControl getSineControl() {
        return sineControl;
    }

    public void setSineControl(SineControl sineControl) {
        this.sineControl = sineControl;
    }

    public TriangleControl getTriangleControl() {
        return triangleControl;
    }

    public void setTriangleControl(TriangleControl triangleControl) {
        this.triangleControl = triangleControl;
    }

    /**
     * Trapezoid timing in which the rise, fall and high times must fit together in one period.
     * Each setter clamps to its min and current max, and then refreshRange recomputes every max as
     * the scaled period less the other two times.
     */
    public static class TrapezoidControl {
        private double trapezoidFreq = 1;
        private double trapezoidPeriod = 1;
        private double trapezoidRise = 250;
        private double trapezoidFall = 250;
        /**
         * The defaults match a frequency of 1: period 1 gives getPeriodus 1000, and 1000 minus two
         * times of 250 leaves each max at 500.
         */
        private double trapezoidHigh = 250;
        private double minRise = 1;
        private double maxRise = 500;
        private double minFall = 1;
        private double maxFall = 500;
        private double minHigh = 1;
        private double maxHigh = 500;

        public double getTrapezoidFreq() {
            return trapezoidFreq;
        }

        public void setTrapezoidFreq(double trapezoidFreq) {
            this.trapezoidFreq = trapezoidFreq;
            // The period is the inverse of the frequency, rounded with round4HalfUp.
            trapezoidPeriod = Utils.round4HalfUp(1.0 / trapezoidFreq);
            // If the three times no longer fit, all three times and maxes are set to a third of
            // the period. For example, frequency 2 gives period 0.5 and getPeriodus 500; 750 >
            // 500, so each becomes about 166.67, and refreshRange then sets the maxes to about
            // 166.66.
            if (trapezoidRise + trapezoidFall + trapezoidHigh > trapezoidPeriod * 1000) {
                maxRise = maxFall = maxHigh = trapezoidRise = trapezoidFall = trapezoidHigh = Utils.round2HalfUp(getPeriodus() / 3.0);
            }
            refreshRange();

        }

        public double getTrapezoidPeriod() {
            return trapezoidPeriod;
        }

        public double getTrapezoidRise() {
            return trapezoidRise;
        }

        /**
         * Out-of-range input is replaced by the bound itself without rounding, while in-range
         * input is rounded with round2HalfUp; refreshRange then shrinks the other two maxes.
         */
        public void setTrapezoidRise(double trapezoidRise) {
            if (trapezoidRise > maxRise) this.trapezoidRise = maxRise;
            else if (trapezoidRise < minRise) this.trapezoidRise = minRise;
            else this.trapezoidRise = Utils.round2HalfUp(trapezoidRise);
            refreshRange();
        }

        public double getTrapezoidFall() {
            return trapezoidFall;
        }

        public void setTrapezoidFall(double trapezoidFall) {
            if (trapezoidFall > maxFall) this.trapezoidFall = maxFall;
            else if (trapezoidFall < minFall) this.trapezoidFall = minFall;
            else this.trapezoidFall = Utils.round2HalfUp(trapezoidFall);
            refreshRange();
        }

        public double getTrapezoidHigh() {
            return trapezoidHigh;
        }

        public void setTrapezoidHigh(double trapezoidHigh) {
            this.trapezoidHigh = trapezoidHigh;
            if (trapezoidHigh > maxHigh) this.trapezoidHigh = maxHigh;
            else if (trapezoidHigh < minHigh) this.trapezoidHigh = minHigh;
            else this.trapezoidHigh = Utils.round2HalfUp(trapezoidHigh);
            refreshRange();
        }

        public double getMinRise() {
            return minRise;
        }

        public double getMaxRise() {
            return maxRise;
        }

        public double getMinFall() {
            return minFall;
        }

        public double getMaxFall() {
            return maxFall;
        }

        public double getMinHigh() {
            return minHigh;
        }

        public double getMaxHigh() {
            return maxHigh;
        }

        /**
         * The period multiplied by 1000, the scale in which the rise, fall and high times and
         * their limits are kept.
         */
        private double getPeriodus() {
            return trapezoidPeriod * 1000;
        }

        /**
         * Each max is what remains of the scaled period after the other two times; the mins stay
         * fixed at 1.
         */
        private void refreshRange() {
            maxRise = Utils.round2HalfUp(getPeriodus() - trapezoidHigh - trapezoidFall);
            maxFall = Utils.round2HalfUp(getPeriodus() - trapezoidHigh - trapezoidRise);
            maxHigh = Utils.round2HalfUp(getPeriodus() - trapezoidFall - trapezoidRise);
        }

        @Override
        public String toString() {
            return "TrapezoidControl{" +
                    "trapezoidFreq=" + trapezoidFreq +
                    ", trapezoidPeriod=" + trapezoidPeriod +
                    ", trapezoidRise=" + trapezoidRise +
                    ", trapezoidFall=" + trapezoidFall +
                    ", trapezoidHigh=" + trapezoidHigh +
                    '}';
        }
    }

    public static class RampDownControl {
        private double rampDownFreq = 1;

        public double getRampDownFreq() {
            return rampDownFreq;
        }

        public void setRampDownFreq(double rampDownFreq) {
            this.rampDownFreq = rampDownFreq;
        }
    }

    public static class RampUpControl {
        private double rampUpFreq = 1;

        public double getRampUpFreq() {
            return rampUpFreq;
        }

        public void setRampUpFreq(double rampUpFreq) {
            this.rampUpFreq = rampUpFreq;
        }
    }

    public static class TriangleControl {
        private double triangleFreq = 1;

        public double getTriangleFreq() {
            return triangleFreq;
        }

        public void setTriangleFreq(double triangleFreq) {
            this.triangleFreq = triangleFreq;
        }
    }

    /**
     * Pulse frequency, period, width and duty percentage kept consistent: the period is the
     * inverse of the frequency, and the cycle is the width as a percentage of period times 1000,
     * clamped to 1..100.
     */
    public static class PulseControl {
        private double pulseFreq=1;
        private double pulsePeriod=1;
        private double pulseWidth=500;
        private double pulseCycle=50;
        private double minWidth=1;

        public double getPulseFreq() {
            return pulseFreq;
        }

        /**
         * Example: frequency 4 gives period 0.25, and the cycle from the old width of 500 is
         * 500*100/250 = 200, clamped to 100. maxWidth becomes 250, so the width is cut to 250,
         * which is again 100 percent.
         */
        public void setPulseFreq(double pulseFreq) {
            this.pulseFreq = pulseFreq;
            pulsePeriod = Utils.round4HalfUp(1.0 / pulseFreq);
            pulseCycle = Utils.round2HalfUp(pulseWidth * 100.0 / (pulsePeriod * 1000.0));
            if (pulseCycle > 100) pulseCycle = 100;
            else if (pulseCycle < 1) pulseCycle = 1;
            // maxWidth starts at the bound for freq 1 and changes only here. setPulseWidth and
            // setPulseCycle clamp against it.
            maxWidth = Utils.round2HalfUp(1000.0 / pulseFreq);
            if (pulseWidth > maxWidth) {
                pulseWidth = maxWidth;
            } else if (pulseWidth < minWidth) {
                pulseWidth = minWidth;
            }
        }

        public double getPulsePeriod() {
            return pulsePeriod;
        }

        public double getPulseWidth() {
            return pulseWidth;
        }

        /**
         * Clamps the width to minWidth..maxWidth and then recomputes the cycle from it; for
         * example, period 1 and width 250 give a cycle of 25.
         */
        public void setPulseWidth(double pulseWidth) {
            if (pulseWidth > maxWidth) this.pulseWidth = maxWidth;
            else if (pulseWidth < minWidth) this.pulseWidth = minWidth;
            else this.pulseWidth = Utils.round2HalfUp(pulseWidth);
            pulseCycle = Utils.round2HalfUp(this.pulseWidth * 100.0 / (pulsePeriod * 1000.0));
            if (pulseCycle > 100) pulseCycle = 100;
            else if (pulseCycle < 1) pulseCycle = 1;
        }

        public double getPulseCycle() {
            return pulseCycle;
        }

        /**
         * The reverse of setPulseWidth: the clamped cycle sets the width, so period 1 and cycle 25
         * give width 250, which is then clamped to minWidth..maxWidth.
         */
        public void setPulseCycle(double pulseCycle) {
            if (pulseCycle > 100) this.pulseCycle = 100;
            else if (pulseCycle < 1) this.pulseCycle = 1;
            else this.pulseCycle = Utils.round2HalfUp(pulseCycle);
            pulseWidth = Utils.round2HalfUp(pulsePeriod * 1000.0 * this.pulseCycle / 100.0);
            if (pulseWidth > maxWidth) {
                pulseWidth = maxWidth;
            } else if (pulseWidth < minWidth) {
                pulseWidth = minWidth;
            }
        }
        /**
         * Field initialisers run at construction wherever they appear, so this default is in place
         * before any setter reads it.
         */
        private double maxWidth = 1000;

        public double getMaxWidth() {
            return maxWidth;
        }

        public double getMinWidth() {
            return minWidth;
        }


        @Override
        public String toString() {
            return "PulseModuControl{" +
                    "Freq=" + getPulseFreq() +
                    ",Period=" + getPulsePeriod() +
                    ", Width=" + getPulseWidth() + "(" + getMinWidth() + "~" + getMaxWidth() + "), pulseCycle=" + getPulseCycle() +
                    '}';
        }
    }

    public static class SquareControl {
        private double squareFreq = 1;

        public double getSquareFreq() {
            return squareFreq;
        }

        public void setSquareFreq(double squareFreq) {
            this.squareFreq = squareFreq;
        }
    }

    /**
     * Frequency and duty cycle are stored as given, without the clamping that PulseControl
     * applies.
     */
    public static class RectangleControl {
        private double rectangleFreq = 1;
        private double dutyCycle = 50;

        public double getRectangleFreq() {
            return rectangleFreq;
        }

        public void setRectangleFreq(double rectangleFreq) {
            this.rectangleFreq = rectangleFreq;
        }

        public double getDutyCycle() {
            return dutyCycle;
        }

        public void setDutyCycle(double dutyCycle) {
            this.dutyCycle = dutyCycle;
        }
    }

    public static class SineControl {
        private double sineFreq;

        public SineControl() {
            this.sineFreq = 1;
        }

        public double getSineFreq() {
            return sineFreq;
        }

        public void setSineFreq(double sineFreq) {
            this.sineFreq = sineFreq;
        }

        @Override
        public String toString() {
            return "SineControl{" +
                    "sineFreq=" + sineFreq +
                    '}';
        }
    }
}
