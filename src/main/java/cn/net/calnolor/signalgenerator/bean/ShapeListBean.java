package cn.net.calnolor.signalgenerator.bean;

/**
 * One row of a waveform page: title, value with its unit, the range the edit dialog accepts
 * (min and max, inclusive) and whether the row can be edited at all.
 */
public class ShapeListBean {
    private String title;
    private double value;
    private String unit;
    private int min;
    private int max;
    private boolean clickable;

    public ShapeListBean(String title, double value, String unit, int min, int max, boolean clickable) {
        this.title = title;
        this.value = value;
        this.unit = unit;
        this.min = min;
        this.max = max;
        this.clickable = clickable;
    }

    public String getTitle() {
        return title;
    }

    public double getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public boolean isClickable() {
        return clickable;
    }
}
