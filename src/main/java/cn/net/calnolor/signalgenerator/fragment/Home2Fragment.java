/*
 * Provides a sweep-settings screen for a signal generator, where the user enters center frequency
 * and width (or start and stop), step, level, speed and a single or continuous mode. Center/width
 * and start/stop are recalculated from each other whenever one of those fields loses focus.
 * Pressing the button validates the fields into the m-prefixed values, then drives HardwareManager
 * through amplitude, RF on and sweep enable, and posts SweepStatusEvent2. Those same stored values
 * are sent again on every stop. Stops come from the button, from a single-sweep polling thread via
 * mHandler message 9, or from a SweepStatusEvent received between initView's register and
 * onDestroy's unregister.
 */
package cn.net.calnolor.signalgenerator.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.bean.SweepStatusEvent;
import cn.net.calnolor.signalgenerator.bean.SweepStatusEvent2;
import cn.net.calnolor.signalgenerator.engine.HardwareManager;
import cn.net.calnolor.signalgenerator.listsweep.common.CrossingParams;
import cn.net.calnolor.signalgenerator.util.Utils;
import cn.net.calnolor.signalgenerator.view.SingleSelectionView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Home2Fragment extends BaseFragment {
    /**
     * Speeds are accepted only from SWEEP_HIGH to SWEEP_LOW inclusive, that is 10 to 100.
     */
    private static final int SWEEP_LOW = 100;
    private static final int SWEEP_HIGH = 10;
    private static final int SWEEP_MIDDLE = 50;
    private HardwareManager mManager;
    /**
     * Set only by checkParameter, then reused by every setSweep call, so a stop sends the
     * parameters of the last validated start.
     */
    private double mCenterFreq;
    private double mWidth;
    private double mStep;
    private double mLev;
    /**
     * Index from mSweepModeView: 0 is single sweep and 1 is continuous, following the title order
     * set in initView.
     */
    private int mMode;
    private int mSpeed;
    @BindView(R.id.sweep_speed_view)
    EditText mSweepSpeedView;
    @BindView(R.id.sweep_mode_view)
    SingleSelectionView mSweepModeView;
    @BindView(R.id.center_freq_edit)
    EditText mCenterFreqEdit;
    @BindView(R.id.sweep_width_edit)
    EditText mSweepWidthEdit;
    @BindView(R.id.start_freq_edit)
    EditText mStartFreqEdit;
    @BindView(R.id.stop_freq_edit)
    EditText mStopFreqEdit;
    @BindView(R.id.sweep_step_edit)
    EditText mSweepStepEdit;
    @BindView(R.id.sweep_lev_edit)
    EditText mSweepLevEdit;
    @BindView(R.id.send_btn)
    CheckedTextView mBtn;
    //射频关闭时置为 true，用于中止单次扫频
    private boolean isStopFromRF;
    @Override
    protected void initData() {
        super.initData();
        mManager = HardwareManager.getInstance(mContext);
    }
    @Override
    protected void initView() {
        super.initView();
        // This title order fixes the index mapping that checkParameter stores in mMode.
        mSweepModeView.setTitles(new String[]{getString(R.string.sweep_mode_single), getString(R.string.sweep_mode_continue)});
        mBtn.setText(R.string.state_off);
        EventBus.getDefault().register(this);
        // True while no single sweep is running; startSweep clears it.
        isStopFromRF = true;
    }


    @Override
    protected int layoutId() {
        return R.layout.fragment_home2;
    }

    @Override
    protected void setListener() {
        super.setListener();

        // Center and width edits regenerate start and stop, while start and stop edits regenerate
        // center and width, in each case only when the field loses focus.
        mCenterFreqEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    refreshStartStopFreq();
                }
            }
        });
        // Width also bounds the step, so the step is re-checked here.
        mSweepWidthEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    refreshStartStopFreq();
                    refreshStep();
                }
            }
        });

        mStartFreqEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    refreshCenterFreqWidth();
                }
            }
        });
        mStopFreqEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    refreshCenterFreqWidth();
                }
            }
        });

        mSweepStepEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    refreshStep();
                }
            }
        });
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Holds the state before this click. The toggle at the end runs after both
                // branches, so a failed validation returns early and leaves the button unchanged.
                boolean checked = mBtn.isChecked();

                if (!checked) {//即将开启

                    if (!checkParameter()) {
                        return;
                    }
                    // Requires the host activity to be a HomeActivity.
                    HomeActivity activity = (HomeActivity) getActivity();
                    if (activity != null) {
                        // If RF output is on, it is closed first and the sweep starts 600 ms later
                        // on the main looper. The button still flips at once, before the delayed
                        // start, which is skipped if the button was switched off meanwhile.
                        if (activity.isFROutOn()) {
                            activity.closeRFOutIfOpen();
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // True here if the click was not reversed, because the button
                                    // was already flipped when the click handler finished.
                                    if (mBtn.isChecked()) {
                                        startSweep();
                                    }


                                }
                            }, 600);

                        } else {
                            startSweep();

                        }

                    }


                } else {
                    // Sweep is disabled with the last validated values, then RF is turned off,
                    // then other listeners are notified.
                    mBtn.setText(R.string.state_off);
                    //stopSweep
                    CrossingParams.INSTANCE.setSweepRunning(false);
                    mManager.setSweep(mCenterFreq, mWidth, mStep, mMode, mSpeed, false);
                    mManager.setRf(false);
                    EventBus.getDefault().post(new SweepStatusEvent2(false));
                }

                mBtn.setChecked(!checked);
            }
        });
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, so
     * message 9 from the poller thread is handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 9 is sent only by the single-sweep poller. It performs the full teardown and
            // unchecks the button. No SweepStatusEvent2 is posted when isStopFromRF shows the stop
            // came from a received RF-off event.
            if (msg.what == 9) {
                CrossingParams.INSTANCE.setSweepRunning(false);
                mBtn.setText(R.string.state_off);
                mManager.setSweep(mCenterFreq, mWidth, mStep, mMode, mSpeed, false);
                mManager.setRf(false);
                mBtn.setChecked(false);
                Utils.t(mContext, R.string.toast_single_sweep_finished);
                if (!isStopFromRF) {
                    EventBus.getDefault().post(new SweepStatusEvent2(false));
                }
            }

        }
    };

    private void startSweep() {
        // Cleared before anything else, so the poller started below does not exit at once on a
        // stale true.
        isStopFromRF = false;
        EventBus.getDefault().post(new SweepStatusEvent2(true));
        CrossingParams.INSTANCE.setSweepRunning(true);
        mBtn.setText(R.string.state_on);
        // The level is narrowed to float before it is sent.
        mManager.setAmp((float) mLev, 0);
        mManager.setRf(true);
        mManager.setSweep(mCenterFreq, mWidth, mStep, mMode, mSpeed, true);
        // Mode 0 is the first title, single sweep. It polls every 10 ms until the hardware reports
        // the sweep finished, the button is unchecked, or RF stopped it, sends message 9 once unless
        // the button was unchecked, and exits. Continuous mode has no poller.
        if (mMode == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(10);
                            // The finished flag is read before the button check, so a user stop
                            // takes priority and makes the thread exit without sending a message.
                            boolean flags = mManager.getSingleSweepFinishedFlag();
                            if (!mBtn.isChecked()) {
                                break;
                            }
                            if (flags || isStopFromRF) {
                                mHandler.sendEmptyMessage(9);
                                break;
                            }
                        } catch (InterruptedException e) {
                            // An interrupt is only logged and polling continues.
                            e.printStackTrace();
                        }

                    }
                }
            }).start();
        }
    }

    // true 合法
    private boolean checkParameter() {
        // Start, stop and step are refreshed before parsing, so the step may be rewritten to 0.1
        // first. Any empty or non-numeric field throws into the catch, which returns false without
        // a toast.
        try {
            refreshStartStopFreq();
            refreshStep();
            mCenterFreq = Double.parseDouble(mCenterFreqEdit.getText().toString());
            mWidth = Double.parseDouble(mSweepWidthEdit.getText().toString());
            mStep = Double.parseDouble(mSweepStepEdit.getText().toString());
            mLev = Double.parseDouble(mSweepLevEdit.getText().toString());
            mMode = mSweepModeView.getSelectedIndex();

            if (mSweepSpeedView.getText().toString().isEmpty()) {
                Utils.t(mContext, R.string.toast_cannot_null);
                return false;
            }
            int i = Integer.parseInt(mSweepSpeedView.getText().toString());
            // For example, 5 and 101 are rejected, while 10, 50 and 100 pass.
            if (i < SWEEP_HIGH || i > SWEEP_LOW) {
                Utils.t(mContext, R.string.toast_sweep_speed_rang_error);
                return false;
            }
            mSpeed = i;

            // Keeps start at or above 10 and stop at or below 6000. For example, width 100 allows
            // centers from 60 to 5950.
            if (mCenterFreq < mWidth / 2.0 + 10 || mCenterFreq > 6000.0 - mWidth / 2) {
                Utils.t(mContext, R.string.toast_freq_width_error);
                return false;
            }

            // The width must be at least 0.1. The upper limit depends on which edge is nearer:
            // center 1000 allows up to 1980, and center 5000 allows up to 2000.
            if (mCenterFreq <= 3005) {// 宽度范围 0.1 ~ 2*（Center-10）
                if (mWidth < 0.1 || mWidth > (mCenterFreq - 10) * 2) {
                    Utils.t(mContext, R.string.toast_freq_width_error);
                    return false;
                }
            } else if (mCenterFreq > 3005) {// 宽度范围 0.1 ~ 2*（6000-Center）
                if (mWidth < 0.1 || mWidth > (6000 - mCenterFreq) * 2) {
                    Utils.t(mContext, R.string.toast_freq_width_error);
                    return false;
                }
            }
            // The step must be from 0.000001 up to the full width.
            if (mStep < 0.000001 || mStep > mWidth) {
                Utils.t(mContext, R.string.toast_step_width_error);
                return false;
            }
            // The level must be from -130 to 15 inclusive.
            if (mLev < -130 || mLev > 15) {
                Utils.t(mContext, R.string.toast_lev_error);
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Start is center minus half the width and stop is center plus half. For example, center 1000
     * and width 200 give 900 and 1100. A parse failure shows a toast and leaves both fields
     * unchanged.
     */
    private void refreshStartStopFreq() {
        try {
            String strCenter = mCenterFreqEdit.getText().toString();
            String strWidth = mSweepWidthEdit.getText().toString();
            double center = Double.parseDouble(strCenter);
            double middle = Double.parseDouble(strWidth) / 2;
            mStartFreqEdit.setText(Utils.double2String(center - middle));
            mStopFreqEdit.setText(Utils.double2String(center + middle));
        } catch (Exception e) {
            Utils.t(mContext, "Input Error");
        }

    }

    /**
     * A step larger than the width is replaced by 0.1; for example, step 5 with width 2 becomes
     * 0.1. Otherwise the value is written back in double2String format.
     */
    private void refreshStep() {
        try {
            String strStep = mSweepStepEdit.getText().toString();
            String strWidth = mSweepWidthEdit.getText().toString();
            double dStep = Double.parseDouble(strStep);
            double dWidth = Double.parseDouble(strWidth);
            double dResult = dStep;
            if (dStep > dWidth) {
                dResult = 0.1;
            }
            mSweepStepEdit.setText(Utils.double2String(dResult));
        } catch (Exception e) {
            Utils.t(mContext, "Input Error");
        }

    }

    /**
     * The inverse of refreshStartStopFreq: start 900 and stop 1100 give width 200 and center 1000.
     * A stop below start yields a negative width, which checkParameter rejects.
     */
    private void refreshCenterFreqWidth() {
        try {
            String strStart = mStartFreqEdit.getText().toString();
            String strStop = mStopFreqEdit.getText().toString();
            double start = Double.parseDouble(strStart);
            double stop = Double.parseDouble(strStop);
            double middle = (stop - start) / 2;
            mSweepWidthEdit.setText(Utils.double2String(stop - start));
            mCenterFreqEdit.setText(Utils.double2String(middle + start));
        } catch (Exception e) {
            Utils.t(mContext, "Input Error");
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopSweep(SweepStatusEvent event) { //广播停止扫频
        if (!event.isOpen()) {
            if (mMode == 0) {
                isStopFromRF = true;
            } else {
                if (mBtn.isChecked()) {
                    mBtn.setChecked(false);
                    mBtn.setText(R.string.state_off);
                    if (!event.isOnlyCheckStats()) {
                        CrossingParams.INSTANCE.setSweepRunning(false);
                        mManager.setSweep(mCenterFreq, mWidth, mStep, mMode, mSpeed, false);
                        mManager.setRf(false);
                    }
                }
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView.
        EventBus.getDefault().unregister(this);
    }
}
