/*
 * Base node for a tree of list rows: each row holds key and value text, an id and a visibility
 * flag, plus a parent group and a depth level that ItemGroup.addItem fills in.
 */
package cn.net.calnolor.signalgenerator.bean.item;

public class Item {
    public Item(String key, int id, String value, boolean visible) {
        keyText = key;
        this.valueText = value;
        this.isVisible = visible;
        this.id = id;
    }

    /**
     * The shorter constructors chain down, defaulting visibility to true and the value to an empty
     * string.
     */
    public Item(String key, int id, String value) {
        this(key, id, value, true);
    }

    public Item(String key, int id) {
        this(key, id, "");
    }

    public ItemGroup getParent() {
        return parent;
    }

    public void setParent(ItemGroup parent) {
        this.parent = parent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    private ItemGroup parent;
    private int level = 0;

    public String keyText;
    public String valueText;
    public boolean isVisible;
    public int id;

}
