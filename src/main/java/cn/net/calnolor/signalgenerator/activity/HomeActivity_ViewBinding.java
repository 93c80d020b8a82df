/*
 * Connects a HomeActivity's tab layout, view pager and settings image to its fields, and undoes
 * that link. The constructor finds each view under the given root and stores it in the target's
 * field. It also routes clicks on the settings image to onViewClick through a debouncing listener.
 * unbind clears those fields and detaches the listener, then lets the base binding clear its own
 * state.
 */
package cn.net.calnolor.signalgenerator.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.view.SkinTabLayout;

public class HomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HomeActivity target;

  private View view7f0901c8;

  /**
   * With no root given, the window's decor view is searched, so the activity's content view must
   * already be set.
   */
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    // The base binding runs first so inherited views are bound before this class's own.
    super(target, source);

    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SkinTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.setting_img, "field 'mSettingImg' and method 'onViewClick'");
    target.mSettingImg = Utils.castView(view, R.id.setting_img, "field 'mSettingImg'", ImageView.class);
    // Kept so unbind can detach the listener from the same view it was set on.
    view7f0901c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A null target marks bindings that were already cleared, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mSettingImg = null;

    view7f0901c8.setOnClickListener(null);
    view7f0901c8 = null;

    super.unbind();
  }
}
