/*
 * Assigns GnssInterferenceFragment's mRecycler from the RecyclerView with id recycler found under
 * the source view, failing if it is absent or of another type. unbind nulls the field once; any
 * later call throws IllegalStateException.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class GnssInterferenceFragment_ViewBinding implements Unbinder {
  private GnssInterferenceFragment target;

  public GnssInterferenceFragment_ViewBinding(GnssInterferenceFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GnssInterferenceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
