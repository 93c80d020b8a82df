/*
 * Carries a battery percentage that is set at construction and read-only afterwards; the int is
 * stored as given, with no range check.
 */
package cn.net.calnolor.signalgenerator.event;

public class LowBatteryEvent {

    private int mBatteryPercent;

    public LowBatteryEvent(int percent) {
        mBatteryPercent = percent;
    }

    public int getBatteryPercent() {
        return mBatteryPercent;
    }

}
