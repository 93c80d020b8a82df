/*
 * Row carrying checked and enabled flags beside its key, with an empty value.
 */
package cn.net.calnolor.signalgenerator.bean.item;

public class ItemCheckBox extends Item {
    public ItemCheckBox(String key, int id, boolean checked) {
        // Each shorter constructor fills the next missing flag with true: first enabled, then
        // visible.
        this(key, id, checked, true);
    }

    public ItemCheckBox(String key, int id, boolean checked, boolean enable) {
        this(key, id, checked, enable, true);
    }

    public ItemCheckBox(String key, int id, boolean checked, boolean enable, boolean visible) {
        super(key, id, "", visible);
        this.isChecked = checked;
        this.isEnable = enable;
    }

    public boolean isChecked;
    public boolean isEnable;
}
