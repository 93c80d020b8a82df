/*
 * On construction, binds a LteDLFrameConfigFragment's mRecycler to the view with id R.id.recycler,
 * failing if that view is missing or of another type. unbind clears that field and the target, and
 * throws IllegalStateException if it is called twice.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.lte;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class LteDLFrameConfigFragment_ViewBinding implements Unbinder {
  private LteDLFrameConfigFragment target;

  public LteDLFrameConfigFragment_ViewBinding(LteDLFrameConfigFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LteDLFrameConfigFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
