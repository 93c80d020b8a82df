/*
 * Shows and edits the two-tone modulation settings as a list of rows. initData builds one title
 * item holding the pattern, frequency, low and high frequency and tone-count rows from a working
 * TwoToneModuControl. setAdapter hands that list to an RVAdapter2, and setListener opens a choice
 * or spinner dialog for the tapped row, chosen by the row's id. Each dialog callback writes the
 * control and then refreshes row text or visibility through the adapter. Edits go to the object
 * returned by clone() and reach mConstants only in saveParameter, which also derives the frequency
 * offset from the pattern.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.TwoToneModuControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Works in two tone-count scales: in pattern 0 the stored and shown counts match, while in the
 * other patterns the stored count is twice the shown one. Every tone-count path converts between
 * the two, and caps the stored count so that count times tone frequency stays within 100 MHz.
 */
public class TwoToneModulationFragment extends BaseBandFragment {

    /**
     * Row ids given to each ItemText; onItemClick receives them back and switches on them to pick
     * the dialog, and setItemValue and setItemVisible use them to find rows.
     */
    private static final int TWO_TONE_MODE = 1;
    private static final int TWO_TONE_FREQ = 2;
    private static final int TWO_TONE_LOW_FREQ = 3;
    private static final int TWO_TONE_HIGH_FREQ = 4;
    private static final int N_TONE_MODE = 5;
    private static final int TWO_TONE_FREQ_OFFSET = 6;

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * Holds a single ItemTitle whose child rows the adapter shows; the adapter is built over this
     * same list.
     */
    private List<Item> mDataList = new ArrayList<>();
    private RVAdapter2 mAdapter;

    /**
     * Working settings that the dialogs edit; null until initData runs, which saveParameter
     * checks.
     */
    private TwoToneModuControl mModuControl;

    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void initData() {
        super.initData();

        // Edits go to the object clone() returns, and it is passed back to mConstants only in
        // saveParameter.
        mModuControl = (TwoToneModuControl) mConstants.getTwoToneModuControl().clone();

        ItemTitle title = new ItemTitle(getString(R.string.modulation), 0);
        title.addItem(new ItemText(getString(R.string.pattern), TWO_TONE_MODE, mModuControl.getTwoToneMode()));
        // The last argument sets whether the row shows, using the same rule as the pattern dialog:
        // pattern 3 shows the low and high pair, and any other pattern shows the single frequency.
        title.addItem(new ItemText(getString(R.string.two_tone_frequency), TWO_TONE_FREQ,
                mModuControl.getFreq() + mModuControl.getFreqUnit(), mModuControl.getTwoToneModeIndex() != 3));
        title.addItem(new ItemText(getString(R.string.two_tone_low_freq), TWO_TONE_LOW_FREQ,
                mModuControl.getLowFreq() + mModuControl.getLowFreqUnit(), mModuControl.getTwoToneModeIndex() == 3));
        title.addItem(new ItemText(getString(R.string.two_tone_high_freq), TWO_TONE_HIGH_FREQ,
                mModuControl.getHighFreq() + mModuControl.getHighFreqUnit(), mModuControl.getTwoToneModeIndex() == 3));
        int n_tone = mModuControl.getnTone();
        int nTone;
        // A stored count of 8 shows as 8 in pattern 0 but as 4 in any other pattern.
        if (mModuControl.getTwoToneModeIndex() == 0) {
            nTone = n_tone;
        } else {
            nTone = n_tone / 2;
        }
        title.addItem(new ItemText(getString(R.string.n_tone), N_TONE_MODE, nTone + ""));
        mDataList.add(title);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        // mAdapter is created here, and setListener dereferences it, so it depends on setAdapter
        // having run first.
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RVAdapter2(mContext, mDataList);
        mRecycler.setAdapter(mAdapter);

        enableItemDecoration(mRecycler);
    }

    @Override
    protected void setListener() {
        super.setListener();

        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, final int id) {
                switch (id) {
                    case TWO_TONE_MODE:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.pattern)
                                .setSingleChoiceItems(mModuControl.twotone_mode, mModuControl.getTwoToneModeIndex(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Read before setTwoToneModeIndex so the tone-count
                                                // conversion below knows which scale the stored
                                                // count was in.
                                                int preValue = mModuControl.getTwoToneModeIndex();

                                                mModuControl.setTwoToneModeIndex(which);
                                                mAdapter.setItemValue(id, mModuControl.getTwoToneMode());
                                                mAdapter.setItemVisible(which != 3, TWO_TONE_FREQ);
                                                mAdapter.setItemVisible(which == 3, TWO_TONE_LOW_FREQ, TWO_TONE_HIGH_FREQ);

                                                // outside mode 0 the stored tone count is twice the displayed one
                                                int value = mModuControl.getnTone();
                                                // Leaving pattern 0 doubles the stored count into
                                                // the other scale and caps it. For example, stored 6
                                                // with a limit of 4 gives 12, then 4, and the row
                                                // shows 2. Moving between two non-zero patterns, or
                                                // picking the same one, leaves the count as it was.
                                                if (preValue == 0 && which != 0) {
                                                    int v = value * 2;
                                                    int max = checkMaxTonN();
                                                    if (v > max) {
                                                        v = max;
                                                        Toast.makeText(getContext(), R.string.tip_max_bandwidth, Toast.LENGTH_SHORT).show();
                                                    }
                                                    mModuControl.setnTone(v);
                                                    mAdapter.setItemValue(N_TONE_MODE, v / 2 + "");

                                                } else if (preValue != 0 && which == 0) {
                                                    // Halving can give an odd count, and mode 0 accepts
                                                    // only even counts, so round down to even, but
                                                    // not below 2. For example, stored 10 becomes 5,
                                                    // then 4; stored 2 becomes 1, then 2.
                                                    int v = value / 2;
                                                    v = Math.max(2, v / 2 * 2);
                                                    // After rounding, the count is held to the bandwidth
                                                    // limit as well, with the same toast as the other
                                                    // branch.
                                                    int max = checkMaxTonN();
                                                    if (v > max) {
                                                        v = max;
                                                        Toast.makeText(getContext(), R.string.tip_max_bandwidth, Toast.LENGTH_SHORT).show();
                                                    }
                                                    mModuControl.setnTone(v);
                                                    mAdapter.setItemValue(N_TONE_MODE, v + "");
                                                }
                                                // The dialog closes as soon as a choice is made, so
                                                // there is no confirm step.
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                        break;
                    case TWO_TONE_FREQ:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.two_tone_frequency)
                                .setValue(mModuControl.getFreq() + "")
                                .setUnits(mModuControl.freq_units)
                                .setSelected(mModuControl.getFreqUnitIndex())
                                .setMin(mModuControl.getMin())
                                .setMax(mModuControl.getMax())
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int unitIndex) {
                                        // Largest tone frequency in Hz that keeps count times
                                        // frequency within 100 MHz. For example, a stored count of
                                        // 4 allows 25,000,000 Hz.
                                        double bandwidth = 1e8 / mModuControl.getnTone();
                                        double unit;
                                        // Unit index 0, 1 and 2 scale the entered number to Hz by
                                        // 1, 1000 and 1,000,000; any other index is treated as 1.
                                        switch (unitIndex) {
                                            default:
                                            case 0:
                                                unit = 1;
                                                break;
                                            case 1:
                                                unit = 1000;
                                                break;
                                            case 2:
                                                unit = 1000000;
                                                break;
                                        }

                                        double v = Double.parseDouble(value);
                                        // Too large a value is set to the limit in the chosen unit
                                        // and then cut, not rounded, to two decimals. For example,
                                        // a count of 3 in unit 1 gives 33333.333, which becomes
                                        // 33333.33.
                                        if (v * unit > bandwidth) {
                                            v = bandwidth / unit;
                                            v = (int) (v * 100);
                                            v /= 100;
                                            Toast.makeText(getContext(), R.string.tip_max_bandwidth, Toast.LENGTH_SHORT).show();
                                        }
                                        mModuControl.setFreq(v);
                                        mModuControl.setFreqUnitIndex(unitIndex);
                                        mAdapter.setItemValue(id, mModuControl.getFreq() + mModuControl.getFreqUnit());
                                    }
                                }).create().show();
                        break;
                    case TWO_TONE_LOW_FREQ:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.two_tone_low_freq)
                                .setValue(mModuControl.getLowFreq() + "")
                                .setUnits(mModuControl.freq_units)
                                .setSelected(mModuControl.getLowFreqUnitIndex())
                                .setMin(mModuControl.getLowFreqMin())
                                .setMax(mModuControl.getLowFreqMax())
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int unitIndex) {
                                        // The high-frequency row is redrawn too, so it shows
                                        // whatever getHighFreq returns after the low frequency
                                        // changes.
                                        mModuControl.setLowFreq(Double.parseDouble(value));
                                        mModuControl.setLowFreqUnitIndex(unitIndex);
                                        mAdapter.setItemValue(id, mModuControl.getLowFreq() + mModuControl.getLowFreqUnit());
                                        mAdapter.setItemValue(TWO_TONE_HIGH_FREQ, mModuControl.getHighFreq() + mModuControl.getHighFreqUnit());
                                    }
                                }).create().show();
                        break;
                    case TWO_TONE_HIGH_FREQ:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.two_tone_high_freq)
                                .setValue(mModuControl.getHighFreq() + "")
                                .setUnits(mModuControl.freq_units)
                                .setSelected(mModuControl.getHighFreqUnitIndex())
                                .setMin(mModuControl.getHighFreqMin())
                                .setMax(mModuControl.getHighFreqMax())
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int unitIndex) {
                                        mModuControl.setHighFreq(Double.parseDouble(value));
                                        mModuControl.setHighFreqUnitIndex(unitIndex);
                                        mAdapter.setItemValue(id, mModuControl.getHighFreq() + mModuControl.getHighFreqUnit());
                                    }
                                }).create().show();
                        break;
                    case N_TONE_MODE:
                        // The dialog opens in the shown scale, so outside pattern 0 the stored
                        // count is halved here. The minimum is 2 in pattern 0 and 1 otherwise.
                        int value = mModuControl.getTwoToneModeIndex();
                        int nTone = mModuControl.getnTone();
                        int min;
                        if (value == 0) {
                            min = 2;
                        } else {
                            min = 1;
                            nTone = nTone / 2;
                        }
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.n_tone)
                                .setValue(nTone + "")
                                .setMin(min)
                                .setHasSigned(false)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int unitIndex) {
                                        // The entered count is in the shown scale, so it is
                                        // doubled back to the stored scale before the cap.
                                        int v = Integer.parseInt(value);
                                        int mode = mModuControl.getTwoToneModeIndex();
                                        if (mode != 0) {
                                            v *= 2;
                                        }
                                        double bandwidth = mModuControl.getTwoToneFreqHz();
                                        // The cap uses the stored count and gives the largest even
                                        // count within 100 MHz. For example, a 30 MHz tone with 4
                                        // entered in pattern 0 gives 1.2e8, which is over the
                                        // limit, so floor(3.33) = 3, made even to 2.
                                        if (v * bandwidth > 100 * 1e6) {
                                            int maxN = (int) Math.floor((100 * 1e6) / bandwidth);
                                            maxN = maxN / 2 * 2;
                                            v = maxN;
                                            Toast.makeText(getContext(), R.string.tip_max_bandwidth, Toast.LENGTH_SHORT).show();
                                        }

                                        mModuControl.setnTone(v);
                                        // The row is shown in the display scale again, so outside
                                        // pattern 0 the stored value is halved.
                                        if (mode != 0) {
                                            v = v / 2;
                                        }
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                })
                                .setInterceptionListener(new CustomSpinnerDialog.OnValueErrorListener() {
                                    @Override
                                    public String showErrorMsg(String value) {
                                        String msg = null;
                                        // Only pattern 0 rejects odd counts; any other pattern, or
                                        // an even count, returns null and no message.
                                        if (mModuControl.getTwoToneModeIndex() == 0) {
                                            int v = Integer.parseInt(value);
                                            if (v % 2 != 0)
                                                msg = getString(R.string.only_even);
                                        }
                                        return msg;
                                    }
                                })
                                .create().show();
                        break;
                    case TWO_TONE_FREQ_OFFSET:
                        // Unlike the other frequency dialogs, this one allows signed values.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.two_tone_frequency_offset)
                                .setValue(mModuControl.getFreqOffset() + "")
                                .setUnits(mModuControl.freq_units)
                                .setSelected(mModuControl.getFreqOffsetUnitIndex())
                                .setMin(mModuControl.getFreqOffsetMin())
                                .setMax(mModuControl.getMax())
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int unitIndex) {
                                        // The value is stored as entered, with no bandwidth check.
                                        double val = Double.parseDouble(value);
                                        mModuControl.setFreqOffset(val);
                                        mModuControl.setFreqOffsetUnitIndex(unitIndex);
                                        mAdapter.setItemValue(id, mModuControl.getFreqOffset() + mModuControl.getFreqUnit());
                                    }
                                }).create().show();
                        break;
                }
            }
        });
    }

    /*
     * Largest even tone count whose total bandwidth stays within 100 MHz.
     */
    private int checkMaxTonN() {
        // If the tone frequency is zero or negative, dividing by it would give no usable limit, so
        // the smallest even count, 2, is returned.
        double bandwidth = mModuControl.getTwoToneFreqHz();
        if (bandwidth <= 0) {
            return 2;
        }
        int maxN = (int) Math.floor((100 * 1e6) / bandwidth);
        // Rounded down to even. For example, 7 MHz gives 14, and 30 MHz gives 3, which becomes 2.
        maxN = maxN / 2 * 2;

        return maxN;
    }

    @Override
    public boolean saveParameter() {
        // False means nothing was stored, which happens when initData has not yet set
        // mModuControl.
        if (mModuControl == null)
            return false;
        // The offset is rebuilt from the pattern each time, whatever it held before: pattern 0
        // gets minus half the tone frequency, so 2 kHz gives -1 kHz, and any other pattern gets 0.
        // Both cases take the frequency's unit.
        if(mModuControl.getTwoToneModeIndex() == 0){
            double freq = mModuControl.getFreq();
            mModuControl.setFreqOffset(-1.0*freq/2);
            mModuControl.setFreqOffsetUnitIndex(mModuControl.getFreqUnitIndex());
        }else{
            mModuControl.setFreqOffset(0);
            mModuControl.setFreqOffsetUnitIndex(mModuControl.getFreqUnitIndex());
        }
        // Only here do the edited settings replace the ones held by mConstants.
        mConstants.setTwoToneModuControl(mModuControl);
        return true;
    }
}
