/*
 * Shows a linear frequency modulation section as a RecyclerView list and lets the user edit it.
 * initData clones the stored LinearFreqModuControl and builds one ItemTitle holding three rows.
 * setAdapter binds that list through RVAdapter2, and setListener opens a CustomSpinnerDialog when
 * the bandwidth or duration row is tapped. A confirmed dialog writes the number and unit index
 * into the clone, rewrites the tapped row and recomputes the chirp-rate row. setListener needs
 * setAdapter to have run first, since it registers on mAdapter, and setAdapter needs the list that
 * initData fills.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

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
import cn.net.calnolor.signalgenerator.global.LinearFreqModuControl;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings page for linear frequency modulation (chirp): bandwidth and duration, with the chirp
 * rate they give shown read-only. Edits go to a clone that reaches mConstants only in
 * saveParameter.
 */
public class LinearFrequencyModulationFragment extends BaseBandFragment {

    /**
     * Row ids for the click handler; the section header uses 0.
     */
    private static final int BANDWIDTH = 1;
    private static final int DURATION = 2;
    /**
     * CHIRP_RATE has no case in the click switch, so tapping that row opens nothing;
     * refreshChirpRate uses it to find the row to rewrite.
     */
    private static final int CHIRP_RATE = 3;

    /**
     * Unit of LinearFreqModuControl.getChirpRate().
     */
    private static final String CHIRP_RATE_UNIT = "MHz/s";

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * Holds a single ItemTitle whose child rows carry the ids above; it is filled once in initData
     * and given to the adapter.
     */
    private List<Item> mDataList = new ArrayList<>();
    private RVAdapter2 mAdapter;

    /**
     * Stays null until initData runs, which is what saveParameter checks.
     */
    private LinearFreqModuControl mModuControl;

    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void initData() {
        super.initData();
        // Edits go to this clone; mConstants is touched again only in saveParameter.
        mModuControl = (LinearFreqModuControl) mConstants.getLinearFreqModuControl().clone();

        ItemTitle title = new ItemTitle(getString(R.string.modulation), 0);
        // Each row shows the value and unit joined with no space between them.
        title.addItem(new ItemText(getString(R.string.bandwidth), BANDWIDTH,
                mModuControl.getBandWidth() + mModuControl.getBandWidthUnit()));
        title.addItem(new ItemText(getString(R.string.lfm_duration), DURATION,
                mModuControl.getDuration() + mModuControl.getDurationUnit()));
        // Derived from the two rows above, so it is shown but cannot be edited.
        title.addItem(new ItemText(getString(R.string.lfm_chirp_rate), CHIRP_RATE,
                mModuControl.getChirpRate() + CHIRP_RATE_UNIT, true, false));
        mDataList.add(title);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // Rows are later updated through setItemValue by id, not by position, so the click
        // handlers never need the row's index.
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
                    case BANDWIDTH:
                        // The limits are per unit: 1 Hz to 20 MHz in each of Hz, kHz and MHz.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.bandwidth)
                                .setValue(mModuControl.getBandWidth() + "")
                                .setUnits(mModuControl.bandwidth_units)
                                .setSelected(mModuControl.getBandWidthUnitIndex())
                                .setMin(mModuControl.getBandwidthMin())
                                .setMax(mModuControl.getBandwidthMax())
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int unitIndex) {
                                        // The number and the unit index are stored separately, so
                                        // the value keeps whatever unit was selected in the
                                        // dialog.
                                        mModuControl.setBandWidth(Double.parseDouble(value));
                                        mModuControl.setBandWidthUnitIndex(unitIndex);
                                        // The row is rebuilt from the getters rather than from the
                                        // dialog text, so it shows what the clone actually holds.
                                        mAdapter.setItemValue(id, mModuControl.getBandWidth() + mModuControl.getBandWidthUnit());
                                        // The chirp rate is derived from bandwidth and duration,
                                        // so a change to either one must refresh that row as well.
                                        refreshChirpRate();
                                    }
                                }).create().show();
                        break;
                    case DURATION:
                        // 1.25 us to 10 ms, in us or ms.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.lfm_duration)
                                .setValue(mModuControl.getDuration() + "")
                                .setUnits(mModuControl.duration_units)
                                .setSelected(mModuControl.getDurationUnitIndex())
                                .setMin(mModuControl.getDurationMin())
                                .setMax(mModuControl.getDurationMax())
                                .setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int unitIndex) {
                                        mModuControl.setDuration(Double.parseDouble(value));
                                        mModuControl.setDurationUnitIndex(unitIndex);
                                        mAdapter.setItemValue(id, mModuControl.getDuration() + mModuControl.getDurationUnit());
                                        // Same refresh as after a bandwidth change, because
                                        // duration is the other input to the chirp rate.
                                        refreshChirpRate();
                                    }
                                }).create().show();
                        break;
                }
            }
        });
    }

    /**
     * Reads the rate again from the clone each time instead of caching it, so the row always
     * matches the current bandwidth and duration.
     */
    private void refreshChirpRate() {
        mAdapter.setItemValue(CHIRP_RATE, mModuControl.getChirpRate() + CHIRP_RATE_UNIT);
    }

    @Override
    public boolean saveParameter() {
        // Nothing has been loaded yet, so there is nothing to save.
        if (mModuControl == null) {
            return false;
        }
        // Hands the edited clone to mConstants; returning true reports that a save took place.
        mConstants.setLinearFreqModuControl(mModuControl);
        return true;
    }
}
