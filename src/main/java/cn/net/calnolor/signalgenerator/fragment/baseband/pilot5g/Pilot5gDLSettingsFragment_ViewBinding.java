/*
 * Links the downlink settings fragment's mRecycler to the RecyclerView with id recycler and clears
 * it in unbind; a second unbind throws IllegalStateException because target is already null.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.pilot5g;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class Pilot5gDLSettingsFragment_ViewBinding implements Unbinder {
  private Pilot5gDLSettingsFragment target;

  public Pilot5gDLSettingsFragment_ViewBinding(Pilot5gDLSettingsFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or not a RecyclerView.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Pilot5gDLSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
