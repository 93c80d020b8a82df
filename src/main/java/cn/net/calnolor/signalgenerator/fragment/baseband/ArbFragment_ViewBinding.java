/*
 * Binds the fragment's recycler field by looking up R.id.recycler in the source view; the lookup
 * fails with an exception if the view is missing or has the wrong type. unbind clears that field
 * and the target, and calling it a second time throws IllegalStateException.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class ArbFragment_ViewBinding implements Unbinder {
  private ArbFragment target;

  public ArbFragment_ViewBinding(ArbFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ArbFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
