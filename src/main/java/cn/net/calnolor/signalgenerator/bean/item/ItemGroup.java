/*
 * Tree node that owns an ordered child list, records each added child's parent and depth, and
 * tracks an expanded flag that starts true.
 */
package cn.net.calnolor.signalgenerator.bean.item;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemGroup extends Item {

    public ItemGroup(String key, int id, String value, boolean visible) {
        super(key, id, value, visible);
    }

    public ItemGroup(String key, int id, String value) {
        super(key, id, value);
    }

    public ItemGroup(String key, int id) {
        super(key, id);
    }

    public void addItem(Item item) {
        addItem(item, -1);
    }

    /**
     * An index of -1 appends; any other index inserts at that position, and the list throws if the
     * index is outside 0 to the current size.
     */
    public void addItem(Item item, int index) {
        if (index == -1) {
            itemList.add(item);
        } else {
            itemList.add(index, item);
        }
        // Depth comes from this group's level at call time: a group at level 0 gives the new item
        // level 1 and, if the item is itself a group, its direct children level 2, while
        // grandchildren keep their old levels.
        item.setLevel(getLevel() + 1);
        if (item instanceof ItemGroup) {
            ItemGroup itemGroup = (ItemGroup) item;
            if (itemGroup.getChildSize() != 0) {
                for (Item childItem : itemGroup.getChildList()) {
                    childItem.setLevel(item.getLevel() + 1);
                }
            }
        }
        item.setParent(this);
    }

    public int getChildSize() {
        return itemList.size();
    }

    public Item getChildAt(int index) {
        if (index < 0 || index >= getChildSize()) {
            return null;
        }
        return itemList.get(index);
    }

    /**
     * Returns the live list, so items added through it skip the level and parent bookkeeping in
     * addItem.
     */
    public List<Item> getChildList() {
        return itemList;
    }

    private List<Item> itemList = new ArrayList<>();

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    private boolean isExpanded = true;

    /**
     * Only direct children change, and the expanded flag is set to the same value.
     */
    public void setAllChildVisible(boolean visible) {
        for (Item item : itemList) {
            item.isVisible = visible;
        }
        isExpanded = visible;
    }
}
