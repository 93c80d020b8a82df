/*
 * Looks up the RecyclerView with id recycler under the source view and stores it in
 * LinearFrequencyModulationFragment's mRecycler, failing if none matches the type. unbind drops
 * both the target and the field, and calling it twice throws IllegalStateException.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class LinearFrequencyModulationFragment_ViewBinding implements Unbinder {
  private LinearFrequencyModulationFragment target;

  public LinearFrequencyModulationFragment_ViewBinding(LinearFrequencyModulationFragment target,
      View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LinearFrequencyModulationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
