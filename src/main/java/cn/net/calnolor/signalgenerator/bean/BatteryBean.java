/*
 * Holds a battery reading as a charging flag plus a percentage, both settable after construction;
 * nothing here checks that the percentage stays in any range.
 */
package cn.net.calnolor.signalgenerator.bean;

public class BatteryBean {
    private boolean isCharge;
    private int batteryPercent;

    public BatteryBean(boolean isCharge, int batteryPercent) {
        this.isCharge = isCharge;
        this.batteryPercent = batteryPercent;
    }

    public boolean isCharge() {
        return isCharge;
    }

    public void setCharge(boolean charge) {
        isCharge = charge;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }
}
