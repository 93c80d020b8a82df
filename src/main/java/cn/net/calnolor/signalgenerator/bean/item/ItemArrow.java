/*
 * Row with a key and an empty value; the two-argument constructor makes it visible.
 */
package cn.net.calnolor.signalgenerator.bean.item;

public class ItemArrow extends Item {
    /**
     * 向右箭头+文字
     *
     * @param key
     * @param id
     */
    public ItemArrow(String key, int id) {
        this(key, id, true);
    }

    public ItemArrow(String key, int id, boolean visible) {
        super(key, id, "", visible);
    }
}
