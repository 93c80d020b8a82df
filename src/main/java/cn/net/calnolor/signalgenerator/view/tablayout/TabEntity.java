package cn.net.calnolor.signalgenerator.view.tablayout;

/**
 * Title and the two icon resources (selected, unselected) of one tab; read directly by the tab
 * setup code.
 */
public class TabEntity {
    public String mTitle;
    public int mSelectedIcon;
    public int mUnSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        mTitle = title;
        mSelectedIcon = selectedIcon;
        mUnSelectedIcon = unSelectedIcon;
    }
}
