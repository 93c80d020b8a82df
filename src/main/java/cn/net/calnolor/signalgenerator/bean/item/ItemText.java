/*
 * Key-value row with separate enable flags for the key and for the value.
 */
package cn.net.calnolor.signalgenerator.bean.item;

public class ItemText extends Item {
    /**
     * 文本框:key+value
     * @param key
     * @param id
     * @param value
     */
    public ItemText(String key, int id, String value) {
        // Each shorter constructor fills the next missing flag with true: visible first, then
        // valueIsEnable, then keyIsEnable, so the one-value form gives a visible row with both
        // parts enabled.
        this(key, id, value, true);
    }

    public ItemText(String key, int id, String value, boolean visible) {
        this(key, id, value, visible, true);
    }

    public ItemText(String key, int id, String value, boolean visible, boolean valueIsEnable) {
        this(key, id, value, visible, valueIsEnable, true);
    }

    public ItemText(String key, int id, String value, boolean visible,
                    boolean valueIsEnable, boolean keyIsEnable) {
        super(key, id, value, visible);
        this.valueIsEnable = valueIsEnable;
        this.keyIsEnable = keyIsEnable;
    }

    public boolean valueIsEnable;
    public boolean keyIsEnable;

}
