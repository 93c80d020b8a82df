/*
 * Wires AnalogModulationFragment to its layout. The constructor finds four views by id, assigns
 * them to the fragment's fields, and attaches a page-change listener that forwards only
 * onPageSelected to onShapeSelected. unbind reverses this by clearing those fields and removing
 * that same listener. It can succeed only once, because a second call throws
 * IllegalStateException.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.analog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.view.CustomViewPager;

import com.google.android.material.tabs.TabLayout;

public class AnalogModulationFragment_ViewBinding implements Unbinder {
  private AnalogModulationFragment target;

  /**
   * The pager view and its listener are kept so that unbind can detach the exact listener instance
   * that was added.
   */
  private View viewPagerView;
  private ViewPager.OnPageChangeListener viewPagerViewOnPageChangeListener;

  public AnalogModulationFragment_ViewBinding(final AnalogModulationFragment target, View source) {
    this.target = target;

    View view;
    target.mLfTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mLfTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.viewpager, "field 'mViewPager' and method 'onShapeSelected'");
    target.mViewPager = Utils.castView(view, R.id.viewpager, "field 'mViewPager'", CustomViewPager.class);
    viewPagerView = view;
    viewPagerViewOnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onShapeSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(viewPagerViewOnPageChangeListener);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AnalogModulationFragment target = this.target;
    // target is set to null before the cleanup runs, which is what makes a repeated unbind throw
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLfTitle = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mRecycler = null;

    ((ViewPager) viewPagerView).removeOnPageChangeListener(viewPagerViewOnPageChangeListener);
    viewPagerViewOnPageChangeListener = null;
    viewPagerView = null;
  }
}
