/*
 * Connects SideLinkFragment's mRecycler field to the layout's recycler view when constructed and
 * clears it on unbind, which can succeed only once per binding object.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class SideLinkFragment_ViewBinding implements Unbinder {
  private SideLinkFragment target;

  public SideLinkFragment_ViewBinding(SideLinkFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SideLinkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what lets the null check above catch a repeated unbind.
    this.target = null;

    target.mRecycler = null;
  }
}
