/*
 * Binds the fragment's mRecycler field to the view with id recycler under the given root when
 * constructed, and sets it back to null in unbind.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class TwoToneModulationFragment_ViewBinding implements Unbinder {
  private TwoToneModulationFragment target;

  public TwoToneModulationFragment_ViewBinding(TwoToneModulationFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TwoToneModulationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field, so a second unbind call throws
    // IllegalStateException.
    this.target = null;

    target.mRecycler = null;
  }
}
