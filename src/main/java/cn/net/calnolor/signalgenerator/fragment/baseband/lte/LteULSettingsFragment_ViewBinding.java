/*
 * Butter Knife view binding for LteULSettingsFragment: assigns the RecyclerView with id recycler
 * to its mRecycler field. unbind nulls the field and may run only once.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.lte;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class LteULSettingsFragment_ViewBinding implements Unbinder {
  private LteULSettingsFragment target;

  public LteULSettingsFragment_ViewBinding(LteULSettingsFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LteULSettingsFragment target = this.target;
    // target is nulled by the first unbind, so calling unbind again fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
