/*
 * Carries one FM deviation value, set only in the constructor and read back through its getter.
 */
package cn.net.calnolor.signalgenerator.event;

public class AnalogModulationEvent {

    private double fmDeviation;

    public AnalogModulationEvent(double fmDeviation) {
        this.fmDeviation = fmDeviation;
    }

    public double getFmDeviation() {
        return fmDeviation;
    }
}
