/*
 * Sets the fragment's mRecycler field to the RecyclerView with id recycler inside the given view.
 * Utils.findRequiredViewAsType throws if that view is missing, and unbind clears the field again.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nbiot;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class NbIotDLSettingsFragment_ViewBinding implements Unbinder {
  private NbIotDLSettingsFragment target;

  public NbIotDLSettingsFragment_ViewBinding(NbIotDLSettingsFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NbIotDLSettingsFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
