/*
 * Binds the fragment's mRecycler to the R.id.recycler view in the given root, and clears it again
 * on unbind.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nbiot;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class NbIotULSettingsFragment_ViewBinding implements Unbinder {
  private NbIotULSettingsFragment target;

  public NbIotULSettingsFragment_ViewBinding(NbIotULSettingsFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NbIotULSettingsFragment target = this.target;
    // A second unbind throws, because the first one nulls target before clearing the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
