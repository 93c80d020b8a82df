/*
 * Butter Knife view binding for Home2Fragment. The constructor looks up each annotated view by id
 * in the source view and assigns it to the matching fragment field, with the type checked against
 * the field's class. unbind then nulls every field and the target, so calling it a second time
 * throws.
 */
package cn.net.calnolor.signalgenerator.fragment;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.view.SingleSelectionView;

public class Home2Fragment_ViewBinding implements Unbinder {
  private Home2Fragment target;

  public Home2Fragment_ViewBinding(Home2Fragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type, so a
    // layout missing any of these views fails at bind time.
    target.mSweepSpeedView = Utils.findRequiredViewAsType(source, R.id.sweep_speed_view, "field 'mSweepSpeedView'", EditText.class);
    target.mSweepModeView = Utils.findRequiredViewAsType(source, R.id.sweep_mode_view, "field 'mSweepModeView'", SingleSelectionView.class);
    target.mCenterFreqEdit = Utils.findRequiredViewAsType(source, R.id.center_freq_edit, "field 'mCenterFreqEdit'", EditText.class);
    target.mSweepWidthEdit = Utils.findRequiredViewAsType(source, R.id.sweep_width_edit, "field 'mSweepWidthEdit'", EditText.class);
    target.mStartFreqEdit = Utils.findRequiredViewAsType(source, R.id.start_freq_edit, "field 'mStartFreqEdit'", EditText.class);
    target.mStopFreqEdit = Utils.findRequiredViewAsType(source, R.id.stop_freq_edit, "field 'mStopFreqEdit'", EditText.class);
    target.mSweepStepEdit = Utils.findRequiredViewAsType(source, R.id.sweep_step_edit, "field 'mSweepStepEdit'", EditText.class);
    target.mSweepLevEdit = Utils.findRequiredViewAsType(source, R.id.sweep_lev_edit, "field 'mSweepLevEdit'", EditText.class);
    target.mBtn = Utils.findRequiredViewAsType(source, R.id.send_btn, "field 'mBtn'", CheckedTextView.class);
  }

  @Override
  public void unbind() {
    Home2Fragment target = this.target;
    // Clearing target here makes this check fail on any repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSweepSpeedView = null;
    target.mSweepModeView = null;
    target.mCenterFreqEdit = null;
    target.mSweepWidthEdit = null;
    target.mStartFreqEdit = null;
    target.mStopFreqEdit = null;
    target.mSweepStepEdit = null;
    target.mSweepLevEdit = null;
    target.mBtn = null;
  }
}
