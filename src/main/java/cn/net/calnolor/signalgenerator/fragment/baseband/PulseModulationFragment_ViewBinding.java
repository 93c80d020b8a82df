/*
 * ButterKnife binder for PulseModulationFragment: the constructor looks up the recycler view by id
 * and stores it in the fragment's mRecycler field, and unbind drops that reference so the fragment
 * no longer holds the view.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class PulseModulationFragment_ViewBinding implements Unbinder {
    private PulseModulationFragment target;

    public PulseModulationFragment_ViewBinding(PulseModulationFragment target, View source) {
        this.target = target;

        // The lookup throws if the layout has no RecyclerView under that id.
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PulseModulationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycler = null;
    }
}
