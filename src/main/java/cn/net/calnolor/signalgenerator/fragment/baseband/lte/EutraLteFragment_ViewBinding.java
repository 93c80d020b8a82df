/*
 * Binds EutraLteFragment's mRecycler field to the required RecyclerView with id recycler in the
 * fragment's layout, and clears it on unbind.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.lte;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class EutraLteFragment_ViewBinding implements Unbinder {
  private EutraLteFragment target;

  public EutraLteFragment_ViewBinding(EutraLteFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EutraLteFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
