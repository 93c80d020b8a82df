/*
 * Binds the fragment's recycler view from the inflated layout and clears that reference again on
 * unbind.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.analog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.view.CustomRecyclerView;

public class ShapeFragment_ViewBinding implements Unbinder {
  private ShapeFragment target;

  public ShapeFragment_ViewBinding(ShapeFragment target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if no view with this id exists or if it has a
    // different type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CustomRecyclerView.class);
  }

  @Override
  public void unbind() {
    ShapeFragment target = this.target;
    // Unbind works once; clearing target here makes any second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
