/*
 * Attaches the mRecycler field of WcdmaFragment to the required recycler view found in the source
 * view, and detaches it on unbind. Unbind works only once, because it nulls the stored target and
 * throws when called again.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.wcdma;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class WcdmaFragment_ViewBinding implements Unbinder {
  private WcdmaFragment target;

  @UiThread
  public WcdmaFragment_ViewBinding(WcdmaFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WcdmaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
