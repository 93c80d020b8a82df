package cn.net.calnolor.signalgenerator.bean.item;

/**
 * Starts visible. It holds a value text plus a checkbox that has its own label, enable flag and
 * checked flag.
 */
public class ItemTextCheckBox extends Item {
    public ItemTextCheckBox(String key, int id, String value,
                            boolean isEnable, boolean isChecked, String checkboxText) {
        super(key, id, value);
        this.isChecked = isChecked;
        this.isEnable = isEnable;
        this.checkboxText = checkboxText;
    }

    public boolean isEnable;
    public boolean isChecked;
    public String  checkboxText;
}
