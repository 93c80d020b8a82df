/*
 * Connects the fragment's mRecycler field to the view with id recycler when this object is
 * constructed, and clears that field again on unbind.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.lte;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class LteDLSettingsFragment_ViewBinding implements Unbinder {
    private LteDLSettingsFragment target;

    public LteDLSettingsFragment_ViewBinding(LteDLSettingsFragment target, View source) {
        this.target = target;

        // Fails if the source has no such RecyclerView.
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LteDLSettingsFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycler = null;
    }
}
