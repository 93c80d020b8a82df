package cn.net.calnolor.signalgenerator.bean;

/**
 * One list entry: a group label (type), the text shown for it (value) and whether it can be
 * picked (enable). Only enable can change after construction.
 */
public class TypeAndValue {
    private String type;
    private String value;
    private boolean enable;

    public TypeAndValue(String type, String value, boolean enable) {
        this.type = type;
        this.value = value;
        this.enable = enable;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
