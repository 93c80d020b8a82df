/*
 * Group header row with an empty value; it is visible unless the three-argument constructor says
 * otherwise.
 */
package cn.net.calnolor.signalgenerator.bean.item;

public class ItemTitle extends ItemGroup {
    public ItemTitle(String key, int id) {
        this(key, id, true);
    }

    public ItemTitle(String key, int id, boolean visible) {
        super(key, id, "", visible);
    }
}
