/*
 * Butter Knife view binding for LteULFrameConfigFragment: looks up the RecyclerView with id
 * recycler and assigns it to mRecycler; unbind clears the field once.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.lte;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class LteULFrameConfigFragment_ViewBinding implements Unbinder {
  private LteULFrameConfigFragment target;

  public LteULFrameConfigFragment_ViewBinding(LteULFrameConfigFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has another type.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LteULFrameConfigFragment target = this.target;
    // A second unbind call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
