/*
 * Binds the about screen's two text views on top of the base toolbar bindings and clears them on
 * unbind; the one-argument constructor searches the window's decor view.
 */
package cn.net.calnolor.signalgenerator.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    super(target, source);

    this.target = target;

    target.version = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'version'", TextView.class);
    target.copyRightTV = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'copyRightTV'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version = null;
    target.copyRightTV = null;

    // Subclass fields are cleared first, then the base class clears the toolbar and its container.
    super.unbind();
  }
}
