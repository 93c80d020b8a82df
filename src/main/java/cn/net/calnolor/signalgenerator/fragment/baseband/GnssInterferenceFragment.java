/*
 * Shows the GNSS interference settings as one titled section of rows in a RecyclerView and edits
 * them through pop-up dialogs. initData builds the rows from a clone of the stored control,
 * setAdapter binds them to RVAdapter2, and setListener opens a dialog for the clicked row's id.
 * setListener uses mAdapter, so it needs setAdapter to have run first. Each confirmed dialog
 * writes the clone and rewrites that row's text. Edits that move a limit also shrink dependent
 * values: the sweep step to the span, the pulse width to the period. saveParameter then copies the
 * speed value from its index and hands the clone back to mConstants.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.GnssInterferenceControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings page for GNSS interference. The type picks which rows are shown: SWEEP (0) the sweep
 * range, step, level and speed; PULSE (1) the pulse period and width; WIDE BAND (2) and NARROW
 * BAND (3) the bandwidth. Frequencies are in MHz, the level in dBm, pulse times in us. For SWEEP,
 * Home1Fragment drives the sweep itself from these values when RF is switched. Edits go to a
 * clone that reaches mConstants only in saveParameter.
 */
public class GnssInterferenceFragment extends BaseBandFragment {

    /**
     * Row ids for the click handler; the section header uses 0.
     */
    private static final int TYPE_MODE = 1;
    /**
     * Each id is given to its ItemText in initData and used again in setItemValue and
     * setItemVisible, so ids must stay unique within the list and match in all three places.
     */
    private static final int START_FREQ = 2;
    private static final int STOP_FREQ = 3;
    private static final int SWEEP_STEP = 4;
    private static final int SWEEP_LEV = 5;
    private static final int SWEEP_SPEED = 6;
    private static final int PULSE_PERIOD = 7;
    private static final int PULSE_WIDTH = 8;
    private static final int BANDWIDTH = 9;

    /**
     * Units are appended with no space, so a start frequency of 1560.0 is shown as "1560.0MHz".
     */
    private static final String UNIT_MHZ = "MHz";
    private static final String UNIT_DBM = "dBm";
    private static final String UNIT_US = "us";

    /**
     * Sweep speed choices and the dwell value each one stores in sweepSpeed, matched by index
     * (the same 10/50/100 as the sweep page's HIGH/MIDDLE/LOW).
     */
    private static final String[] SWEEP_SPEEDS = {"HIGH", "MIDDLE", "LOW"};
    /**
     * Both arrays are read with the same speed index, in initData, in the speed dialog and in
     * saveParameter, so they must keep the same length and order; index 1 means "MIDDLE" and a
     * dwell of 50.
     */
    private static final int[] SWEEP_SPEED_VALUES = {10, 50, 100};

    /**
     * Smallest sweep step, as on the sweep page.
     */
    private static final double MIN_SWEEP_STEP = 0.000001;

    /**
     * Pulse limits in us, the same as the pulse modulation page: period 0.5 us to 40 s, width from
     * 0.1 us up to the period.
     */
    private static final double MIN_PULSE_PERIOD = 0.5;
    private static final double MAX_PULSE_PERIOD = 40000000;
    private static final double MIN_PULSE_WIDTH = 0.1;

    /**
     * Bandwidth limits in MHz, the same as the AWGN noise bandwidth.
     */
    private static final double MIN_BANDWIDTH = 0.1;
    private static final double MAX_BANDWIDTH = 100;

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * Holds a single ItemTitle section; RVAdapter2 is given this same list instance.
     */
    private List<Item> mDataList = new ArrayList<>();
    private RVAdapter2 mAdapter;

    /**
     * Null until initData runs, which is what saveParameter checks for.
     */
    private GnssInterferenceControl mControl;

    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void initData() {
        super.initData();
        // Edits go to this clone; mConstants is touched again only in saveParameter.
        mControl = (GnssInterferenceControl) mConstants.getGnssInterferenceControl().clone();

        // The type is read once here; the last ItemText argument is the visibility flag. For
        // example, type 1 (PULSE) leaves only the type, pulse period and pulse width rows visible,
        // and type 3 only the type and bandwidth rows.
        int type = mControl.getTypeModeIndex();
        ItemTitle title = new ItemTitle(getString(R.string.modulation), 0);
        title.addItem(new ItemText(getString(R.string.side_link_lteType), TYPE_MODE, mControl.getTypeMode()));
        title.addItem(new ItemText(getString(R.string.gnss_start_freq), START_FREQ,
                mControl.getStartFreq() + UNIT_MHZ, type == 0));
        title.addItem(new ItemText(getString(R.string.gnss_stop_freq), STOP_FREQ,
                mControl.getStopFreq() + UNIT_MHZ, type == 0));
        title.addItem(new ItemText(getString(R.string.gnss_sweep_step), SWEEP_STEP,
                mControl.getSweepStep() + UNIT_MHZ, type == 0));
        title.addItem(new ItemText(getString(R.string.amplitude), SWEEP_LEV,
                mControl.getSweepLev() + UNIT_DBM, type == 0));
        // The speed row shows the label for the stored index, not the dwell value.
        title.addItem(new ItemText(getString(R.string.gnss_sweep_speed), SWEEP_SPEED,
                SWEEP_SPEEDS[mControl.getSweepSpeedIndex()], type == 0));
        title.addItem(new ItemText(getString(R.string.single_pulse_period), PULSE_PERIOD,
                mControl.getPulsePeriod() + UNIT_US, type == 1));
        title.addItem(new ItemText(getString(R.string.single_pulse_width), PULSE_WIDTH,
                mControl.getPulseWidth() + UNIT_US, type == 1));
        title.addItem(new ItemText(getString(R.string.bandwidth), BANDWIDTH,
                mControl.getBandwidth() + UNIT_MHZ, type == 2 || type == 3));
        mDataList.add(title);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is created here and only here, so setListener depends on this method having
        // run.
        mAdapter = new RVAdapter2(mContext, mDataList);
        mRecycler.setAdapter(mAdapter);

        enableItemDecoration(mRecycler);
    }

    @Override
    protected void setListener() {
        super.setListener();

        // The id passed in is the row id given to ItemText, not the adapter position; it selects
        // the dialog and names the row whose text is updated.
        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, final int id) {
                // The section header (id 0) matches no case, so clicking it does nothing.
                switch (id) {
                    case TYPE_MODE:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_lteType)
                                .setSingleChoiceItems(mControl.typeMode, mControl.getTypeModeIndex(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Changing the type only hides and shows rows;
                                                // values of hidden rows stay in the clone and appear
                                                // unchanged when that type is chosen again.
                                                mControl.setTypeModeIndex(which);
                                                mAdapter.setItemValue(id, mControl.getTypeMode());
                                                // Same visibility rules as in initData.
                                                mAdapter.setItemVisible(which == 0, START_FREQ, STOP_FREQ,
                                                        SWEEP_STEP, SWEEP_LEV, SWEEP_SPEED);
                                                mAdapter.setItemVisible(which == 1, PULSE_PERIOD, PULSE_WIDTH);
                                                mAdapter.setItemVisible(which == 2 || which == 3, BANDWIDTH);
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                        break;
                    case START_FREQ:
                        // From the lowest frequency of the current range up to the stop frequency.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.gnss_start_freq)
                                .setValue(mControl.getStartFreq() + "")
                                .setUnits(UNIT_MHZ)
                                .setMin(mConstants.getFreqMin()[1])
                                .setMax(mControl.getStopFreq())
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int unitIndex) {
                                        // The new start is stored before limitStepToSpan runs,
                                        // because the span it checks is computed from the stored
                                        // start and stop.
                                        mControl.setStartFreq(Double.parseDouble(value));
                                        mAdapter.setItemValue(id, mControl.getStartFreq() + UNIT_MHZ);
                                        // Example: start 1560, stop 1600, step 50; setting start
                                        // to 1580 leaves a span of 20, so the step is cut to 20
                                        // and its row rewritten.
                                        limitStepToSpan();
                                    }
                                }).create().show();
                        break;
                    case STOP_FREQ:
                        // From the start frequency up to the highest frequency of the current range.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.gnss_stop_freq)
                                .setValue(mControl.getStopFreq() + "")
                                .setUnits(UNIT_MHZ)
                                .setMin(mControl.getStartFreq())
                                .setMax(mConstants.getFreqMax()[1])
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int unitIndex) {
                                        mControl.setStopFreq(Double.parseDouble(value));
                                        mAdapter.setItemValue(id, mControl.getStopFreq() + UNIT_MHZ);
                                        // Stop is stored first for the same reason as the start
                                        // edit; lowering stop from 1600 to 1570 with start 1560
                                        // cuts a step of 15 to 10.
                                        limitStepToSpan();
                                    }
                                }).create().show();
                        break;
                    case SWEEP_STEP:
                        // The step may not exceed the span (stop minus start).
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.gnss_sweep_step)
                                .setValue(mControl.getSweepStep() + "")
                                .setUnits(UNIT_MHZ)
                                .setMin(MIN_SWEEP_STEP)
                                .setMax(mControl.getStopFreq() - mControl.getStartFreq())
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int unitIndex) {
                                        mControl.setSweepStep(Double.parseDouble(value));
                                        mAdapter.setItemValue(id, mControl.getSweepStep() + UNIT_MHZ);
                                    }
                                }).create().show();
                        break;
                    case SWEEP_LEV:
                        // Same limits as the main amplitude at the current frequency.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.amplitude)
                                .setValue(mControl.getSweepLev() + "")
                                .setUnits(UNIT_DBM)
                                .setMin(mConstants.getAmpMin())
                                .setMax(mConstants.getAmpMax())
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int unitIndex) {
                                        mControl.setSweepLev(Double.parseDouble(value));
                                        mAdapter.setItemValue(id, mControl.getSweepLev() + UNIT_DBM);
                                    }
                                }).create().show();
                        break;
                    case SWEEP_SPEED:
                        // Unlike the numeric rows, this uses a single-choice list, so only the
                        // three dwell values can be chosen.
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.gnss_sweep_speed)
                                .setSingleChoiceItems(SWEEP_SPEEDS, mControl.getSweepSpeedIndex(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The index and the value are kept in step here.
                                                mControl.setSweepSpeedIndex(which);
                                                mControl.setSweepSpeed(SWEEP_SPEED_VALUES[which]);
                                                mAdapter.setItemValue(id, SWEEP_SPEEDS[which]);
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                        break;
                    case PULSE_PERIOD:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.single_pulse_period)
                                .setValue(mControl.getPulsePeriod() + "")
                                .setUnits(UNIT_US)
                                .setMin(MIN_PULSE_PERIOD)
                                .setMax(MAX_PULSE_PERIOD)
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int unitIndex) {
                                        // The period is stored first so the check below compares
                                        // the width with the new period.
                                        mControl.setPulsePeriod(Double.parseDouble(value));
                                        mAdapter.setItemValue(id, mControl.getPulsePeriod() + UNIT_US);
                                        // A width longer than the new period is cut to the period.
                                        if (mControl.getPulseWidth() > mControl.getPulsePeriod()) {
                                            mControl.setPulseWidth(mControl.getPulsePeriod());
                                            // The width row is addressed by its id constant, since
                                            // id here belongs to the period row.
                                            mAdapter.setItemValue(PULSE_WIDTH, mControl.getPulseWidth() + UNIT_US);
                                        }
                                    }
                                }).create().show();
                        break;
                    case PULSE_WIDTH:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.single_pulse_width)
                                .setValue(mControl.getPulseWidth() + "")
                                .setUnits(UNIT_US)
                                .setMin(MIN_PULSE_WIDTH)
                                .setMax(mControl.getPulsePeriod())
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int unitIndex) {
                                        mControl.setPulseWidth(Double.parseDouble(value));
                                        mAdapter.setItemValue(id, mControl.getPulseWidth() + UNIT_US);
                                    }
                                }).create().show();
                        break;
                    case BANDWIDTH:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.bandwidth)
                                .setValue(mControl.getBandwidth() + "")
                                .setUnits(UNIT_MHZ)
                                .setMin(MIN_BANDWIDTH)
                                .setMax(MAX_BANDWIDTH)
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int unitIndex) {
                                        // Only rows visible for WIDE BAND and NARROW BAND reach
                                        // this case; both types share this one bandwidth value.
                                        mControl.setBandwidth(Double.parseDouble(value));
                                        mAdapter.setItemValue(id, mControl.getBandwidth() + UNIT_MHZ);
                                    }
                                }).create().show();
                        break;
                }
            }
        });
    }

    /**
     * After the start or stop frequency changes, a step larger than the new span is cut to the span.
     */
    private void limitStepToSpan() {
        // Span in MHz from the clone's current start and stop; the start and stop dialogs hold
        // start at or below stop.
        double span = mControl.getStopFreq() - mControl.getStartFreq();
        if (mControl.getSweepStep() > span) {
            // Only a step above the span is changed; a smaller step is kept as it is, even when it
            // no longer divides the span evenly.
            mControl.setSweepStep(span);
            mAdapter.setItemValue(SWEEP_STEP, mControl.getSweepStep() + UNIT_MHZ);
        }
    }

    @Override
    public boolean saveParameter() {
        // Nothing has been loaded yet, so there is nothing to save.
        if (mControl == null) {
            // Returning false tells the caller nothing was written to mConstants.
            return false;
        }
        // The defaults set only the speed index, so the speed value is taken from it here.
        mControl.setSweepSpeed(SWEEP_SPEED_VALUES[mControl.getSweepSpeedIndex()]);
        // From here on the stored GNSS control is this edited clone, which the sweep on the main
        // screen reads when RF is switched.
        mConstants.setGnssInterferenceControl(mControl);
        return true;
    }
}
