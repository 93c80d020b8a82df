/*
 * A RecyclerView whose background follows the app's skin. A SkinCompatBackgroundHelper reads the
 * background from the layout attributes and is told of later background resource changes. It
 * reapplies that background whenever applySkin is called on a skin switch.
 */
package cn.net.calnolor.signalgenerator.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * 说明：自定义皮肤更换RecyclerView
 */
public class CustomRecyclerView extends RecyclerView implements SkinCompatSupportable {

    private SkinCompatBackgroundHelper mBackgroundTintHelper;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // The helper is null while the superclass constructor runs, since it is assigned only
        // after that returns. The check keeps such early calls from failing.
        if (mBackgroundTintHelper != null) {
            // Records the new resource, so a later skin change reloads this background rather than
            // the one from the layout.
            mBackgroundTintHelper.onSetBackgroundResource(resId);
        }
    }
}
