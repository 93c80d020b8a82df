/*
 * Connects Home1Fragment to its inflated layout. The constructor looks up each required view by
 * id, casts it into the fragment's field and wires listeners that forward to the fragment's
 * onViewClicked, onViewLongClicked, onAWGNSwitch and onPModuSwitch. Views that get listeners are
 * also kept in this object's own fields, so unbind can detach those listeners after the fragment
 * fields are cleared. unbind clears the fragment fields and the listeners, and it works only once
 * per instance because it nulls target before doing anything else.
 */
package cn.net.calnolor.signalgenerator.fragment;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.view.switchbutton.SwitchButton;

public class Home1Fragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind call is detected.
   */
  private Home1Fragment target;

  /**
   * view7f090119 and the other View fields hold only the views that received listeners, so unbind
   * can still reach them; views with no listener are not kept here.
   */
  private View view7f090119;

  private View view7f0901a4;

  private View view7f0900f7;

  private View view7f090057;

  private View view7f090069;

  private View view7f090066;

  private View view7f09019a;

  private View view7f090198;

  private View view7f0900f8;

  private View view7f0900f9;

  private View view7f090058;

  private View view7f090059;

  /**
   * Must run on the UI thread. Every lookup is required, so a layout missing any listed id makes
   * the constructor throw, and a view of the wrong class fails in castView. The quoted strings
   * only name the field and method in those error messages.
   */
  @UiThread
  public Home1Fragment_ViewBinding(final Home1Fragment target, View source) {
    this.target = target;

    // Reused for each lookup that needs both a typed fragment field and a listener.
    View view;
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecycler'", RecyclerView.class);
    // Uses findRequiredView followed by castView, not findRequiredViewAsType, because the untyped
    // view is also needed for the listener and for view7f090119.
    view = Utils.findRequiredView(source, R.id.iq_mod_btn, "field 'mIQModSwitch' and method 'onViewClicked'");
    target.mIQModSwitch = Utils.castView(view, R.id.iq_mod_btn, "field 'mIQModSwitch'", CheckedTextView.class);
    view7f090119 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a burst of taps reaches
    // onViewClicked once; every click listener in this class works the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // One onViewClicked serves ten views here, so it receives the clicked view to tell them
        // apart.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rf_out_btn, "field 'mRFOutSwitch' and method 'onViewClicked'");
    target.mRFOutSwitch = Utils.castView(view, R.id.rf_out_btn, "field 'mRFOutSwitch'", CheckedTextView.class);
    view7f0901a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.freq_linear, "field 'mFreqLinear' and method 'onViewClicked'");
    target.mFreqLinear = Utils.castView(view, R.id.freq_linear, "field 'mFreqLinear'", LinearLayout.class);
    view7f0900f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.amp_linear, "field 'mAmpLinear' and method 'onViewClicked'");
    target.mAmpLinear = Utils.castView(view, R.id.amp_linear, "field 'mAmpLinear'", LinearLayout.class);
    view7f090057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Text views without listeners are only looked up, typed and assigned, and unbind just nulls
    // their fields.
    target.mFreqValueTv = Utils.findRequiredViewAsType(source, R.id.freq_value_tv, "field 'mFreqValueTv'", TextView.class);
    target.mFreqUnitTv = Utils.findRequiredViewAsType(source, R.id.freq_unit_tv, "field 'mFreqUnitTv'", TextView.class);
    target.mAmpValueTv = Utils.findRequiredViewAsType(source, R.id.amp_value_tv, "field 'mAmpValueTv'", TextView.class);
    target.mAmpUnitTv = Utils.findRequiredViewAsType(source, R.id.amp_unit_tv, "field 'mAmpUnitTv'", TextView.class);
    // The AWGN switch reports through a checked-change listener instead of clicks, and only the
    // new boolean state reaches onAWGNSwitch, not the view.
    view = Utils.findRequiredView(source, R.id.awgn_switch, "field 'mAwgnSwitch' and method 'onAWGNSwitch'");
    target.mAwgnSwitch = Utils.castView(view, R.id.awgn_switch, "field 'mAwgnSwitch'", SwitchButton.class);
    view7f090069 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onAWGNSwitch(isChecked);
      }
    });
    target.mAwgnModeTv = Utils.findRequiredViewAsType(source, R.id.awgn_mode_tv, "field 'mAwgnModeTv'", TextView.class);
    // The AWGN card is a separate click target from its switch, so tapping the card goes to
    // onViewClicked while toggling the switch goes to onAWGNSwitch.
    view = Utils.findRequiredView(source, R.id.awgn_card, "field 'mAwgnCard' and method 'onViewClicked'");
    target.mAwgnCard = Utils.castView(view, R.id.awgn_card, "field 'mAwgnCard'", LinearLayout.class);
    view7f090066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Same pattern as the AWGN switch: changes to the checked state go to onPModuSwitch as a
    // boolean.
    view = Utils.findRequiredView(source, R.id.pulse_modulation_switch, "field 'mPModuSwitch' and method 'onPModuSwitch'");
    target.mPModuSwitch = Utils.castView(view, R.id.pulse_modulation_switch, "field 'mPModuSwitch'", SwitchButton.class);
    view7f09019a = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onPModuSwitch(isChecked);
      }
    });
    target.mPModuModeTv = Utils.findRequiredViewAsType(source, R.id.pulse_modulation_mode_tv, "field 'mPModuModeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pulse_modulation_card, "field 'mPModuCard' and method 'onViewClicked'");
    target.mPModuCard = Utils.castView(view, R.id.pulse_modulation_card, "field 'mPModuCard'", LinearLayout.class);
    view7f090198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The PEP title and value views get no listener and are only assigned.
    target.mPepTitleTV = Utils.findRequiredViewAsType(source, R.id.tv_pep_title, "field 'mPepTitleTV'", TextView.class);
    target.mPepTV = Utils.findRequiredViewAsType(source, R.id.tv_pep, "field 'mPepTV'", TextView.class);
    // The four plus and minus buttons have no fragment field; they are looked up only to attach
    // both a click and a long-click handler, which is why the description names only methods.
    view = Utils.findRequiredView(source, R.id.freq_plus_img, "method 'onViewClicked' and method 'onViewLongClicked'");
    view7f0900f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Long clicks are not debounced, unlike clicks, so each long press reaches onViewLongClicked.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        target.onViewLongClicked(clicked);
        // Returning true consumes the long press, so the view does not also deliver a normal click
        // when the finger lifts.
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.freq_sub_img, "method 'onViewClicked' and method 'onViewLongClicked'");
    view7f0900f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        target.onViewLongClicked(clicked);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.amp_plus_img, "method 'onViewClicked' and method 'onViewLongClicked'");
    view7f090058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        target.onViewLongClicked(clicked);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.amp_sub_img, "method 'onViewClicked' and method 'onViewLongClicked'");
    view7f090059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        target.onViewLongClicked(clicked);
        return true;
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Home1Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound fragment field so the fragment keeps no references to the destroyed view
    // hierarchy.
    target.mRecycler = null;
    target.mIQModSwitch = null;
    target.mRFOutSwitch = null;
    target.mFreqLinear = null;
    target.mAmpLinear = null;
    target.mFreqValueTv = null;
    target.mFreqUnitTv = null;
    target.mAmpValueTv = null;
    target.mAmpUnitTv = null;
    target.mAwgnSwitch = null;
    target.mAwgnModeTv = null;
    target.mAwgnCard = null;
    target.mPModuSwitch = null;
    target.mPModuModeTv = null;
    target.mPModuCard = null;
    target.mPepTitleTV = null;
    target.mPepTV = null;

    // Detaching the listeners matters because each anonymous listener captured target, and the
    // views would otherwise keep the fragment reachable; the two switches lose their
    // checked-change listeners instead of click listeners.
    view7f090119.setOnClickListener(null);
    view7f090119 = null;
    view7f0901a4.setOnClickListener(null);
    view7f0901a4 = null;
    view7f0900f7.setOnClickListener(null);
    view7f0900f7 = null;
    view7f090057.setOnClickListener(null);
    view7f090057 = null;
    ((CompoundButton) view7f090069).setOnCheckedChangeListener(null);
    view7f090069 = null;
    view7f090066.setOnClickListener(null);
    view7f090066 = null;
    ((CompoundButton) view7f09019a).setOnCheckedChangeListener(null);
    view7f09019a = null;
    view7f090198.setOnClickListener(null);
    view7f090198 = null;
    // The four step buttons got both a click and a long-click listener, so both are removed before
    // the field is cleared.
    view7f0900f8.setOnClickListener(null);
    view7f0900f8.setOnLongClickListener(null);
    view7f0900f8 = null;
    view7f0900f9.setOnClickListener(null);
    view7f0900f9.setOnLongClickListener(null);
    view7f0900f9 = null;
    view7f090058.setOnClickListener(null);
    view7f090058.setOnLongClickListener(null);
    view7f090058 = null;
    view7f090059.setOnClickListener(null);
    view7f090059.setOnLongClickListener(null);
    view7f090059 = null;
  }
}
