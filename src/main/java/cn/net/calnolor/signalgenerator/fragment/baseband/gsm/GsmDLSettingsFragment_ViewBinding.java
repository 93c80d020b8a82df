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

public class GsmDLSettingsFragment_ViewBinding implements Unbinder {
  private GsmDLSettingsFragment target;

  public GsmDLSettingsFragment_ViewBinding(GsmDLSettingsFragment target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if R.id.recycler is missing or is not a
    // RecyclerView.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GsmDLSettingsFragment target = this.target;
    // Unbind works once; nulling target here makes any second call throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
