/*
 * Sets NbIotFragment's mRecycler field to the RecyclerView with id recycler in the given view.
 * Utils.findRequiredViewAsType throws if that view is missing, and unbind clears the field again.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nbiot;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class NbIotFragment_ViewBinding implements Unbinder {
  private NbIotFragment target;

  public NbIotFragment_ViewBinding(NbIotFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NbIotFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
