/*
 * Binds the fragment's recycler view from the inflated layout and clears that reference again on
 * unbind.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.gsm;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class GsmEdgeFragment_ViewBinding implements Unbinder {
  private GsmEdgeFragment target;

  public GsmEdgeFragment_ViewBinding(GsmEdgeFragment target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if R.id.recycler is missing or is not a
    // RecyclerView.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GsmEdgeFragment target = this.target;
    // Unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
