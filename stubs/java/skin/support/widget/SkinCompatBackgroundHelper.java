/*
 * Stand-in for skin-support's SkinCompatBackgroundHelper: skin-support is served by no package
 * registry these machines reach.
 */
package skin.support.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

/**
 * Keeps the resource id of a view's background so applySkin can resolve it again through the
 * current skin.
 */
public class SkinCompatBackgroundHelper {
    private final View mView;
    private int mBackgroundResId = SkinCompatHelper.INVALID_ID;

    public SkinCompatBackgroundHelper(View view) {
        mView = view;
    }

    /**
     * Records android:background (from the attributes or the default style) and applies it
     * through the current skin, so a view inflated while a skin is loaded shows the skinned one.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = mView.getContext().obtainStyledAttributes(attrs,
                new int[]{android.R.attr.background}, defStyleAttr, 0);
        mBackgroundResId = a.getResourceId(0, SkinCompatHelper.INVALID_ID);
        a.recycle();
        applySkin();
    }

    public void onSetBackgroundResource(int resId) {
        mBackgroundResId = resId;
        applySkin();
    }

    /**
     * Without a recorded resource (none given, or a literal color) the background is left as it is.
     */
    public void applySkin() {
        int resId = SkinCompatHelper.checkResourceId(mBackgroundResId);
        if (resId == SkinCompatHelper.INVALID_ID) {
            return;
        }
        mView.setBackground(SkinCompatResources.getDrawable(mView.getContext(), resId));
    }
}
