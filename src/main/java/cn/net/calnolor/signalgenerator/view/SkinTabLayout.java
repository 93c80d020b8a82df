/*
 * TabLayout that passes its background through a SkinCompatBackgroundHelper, so the background
 * follows skin changes. The attribute-reading constructors create the helper and load the
 * background from the XML attributes; applySkin and setBackgroundResource then forward to the
 * helper.
 */
package cn.net.calnolor.signalgenerator.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * TabLayout whose background follows skin changes, like CustomRecyclerView.
 */
public class SkinTabLayout extends TabLayout implements SkinCompatSupportable {

    /**
     * Set in every constructor; stays null until the superclass constructor returns.
     */
    private SkinCompatBackgroundHelper mBackgroundTintHelper;

    public SkinTabLayout(Context context) {
        // The helper is set up by the two-argument constructor, with null attributes.
        this(context, null);
    }

    /**
     * Calls TabLayout's own two-argument constructor so its default tab style still applies.
     */
    public SkinTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        // Style attribute 0, since this constructor passes none to TabLayout.
        mBackgroundTintHelper.loadFromAttributes(attrs, 0);
    }

    public SkinTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        // Same defStyleAttr as TabLayout receives, so both read the same style.
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        // Null only while the superclass constructor is still running.
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (mBackgroundTintHelper != null) {
            // The superclass applies the resource first, then the helper gets the new id for later
            // skin switches.
            mBackgroundTintHelper.onSetBackgroundResource(resId);
        }
    }
}
