/*
 * Binds the AWGN screen's list view on top of the base toolbar bindings and clears it before
 * handing unbind to the base class.
 */
package cn.net.calnolor.signalgenerator.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class AwgnActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AwgnActivity target;

  public AwgnActivity_ViewBinding(AwgnActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AwgnActivity_ViewBinding(AwgnActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AwgnActivity target = this.target;
    // The target is nulled on the first unbind, so repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;

    super.unbind();
  }
}
