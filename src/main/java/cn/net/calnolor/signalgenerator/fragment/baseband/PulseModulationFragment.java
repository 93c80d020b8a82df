/*
 * Shows pulse modulation settings (mode, single-pulse period and single-pulse width) as one titled
 * group in a recycler list and edits them through dialogs. initData clones the shared pulse
 * control so that edits stay on the copy, then builds the rows from it. setAdapter attaches those
 * rows to the recycler. setListener opens a choice dialog for the mode, or a value-and-unit dialog
 * for period or width, writes accepted input to the copy and refreshes the row text. saveParameter
 * hands the edited control back to the shared constants.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.content.DialogInterface;
import android.util.Log;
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
import cn.net.calnolor.signalgenerator.global.PulseModuControl;
import cn.net.calnolor.signalgenerator.util.Utils;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 脉冲调制
 */

public class PulseModulationFragment extends BaseBandFragment {
    // Item ID
    private static final int MODE = 1;
    /**
     * These ids travel with each row to the adapter, which hands them back in onItemClick to
     * choose the dialog; the title row uses 0, outside this set.
     */
    private static final int PULSE_PERIOD = 2;
    private static final int PULSE_WIDTH = 3;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    private RVAdapter2 mAdapter;
    /**
     * Holds the single title group built in initData; the adapter is given this list as its data.
     */
    private List<Item> mDataList = new ArrayList<>();
    /**
     * Working copy of the shared pulse settings; changes reach the shared constants only through
     * saveParameter.
     */
    private PulseModuControl mModuControl;
    /**
     * Mode labels, indexed by the control's mode index both for the row text and for the dialog's
     * checked entry.
     */
    private String[] mPModeModes;

    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void initData() {
        super.initData();
        // Because of the clone, a page left without saveParameter leaves the shared settings as
        // they were.
        mModuControl = (PulseModuControl) mConstants.getPulseModuControl().clone();
        mPModeModes = mConstantsArray.getPModeMode();

        ItemTitle title = new ItemTitle(getString(R.string.modulation), 0);
        title.addItem(new ItemText(getString(R.string.awgn_mode), MODE, mPModeModes[mModuControl.getpModeModeIndex()]));
        // Row text is the double's string form followed directly by the unit string, so a period
        // of 10 shows as 10.0 plus the unit.
        title.addItem(new ItemText(getString(R.string.single_pulse_period), PULSE_PERIOD, mModuControl.getPeriod() + mModuControl.getPeriodUnit()));
        title.addItem(new ItemText(getString(R.string.single_pulse_width), PULSE_WIDTH, mModuControl.getWidth() + mModuControl.getWidthUnit()));
        mDataList.add(title);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // Created here because setListener registers its click listener on mAdapter, so setAdapter
        // has to run first.
        mAdapter = new RVAdapter2(mContext, mDataList);
        mRecycler.setAdapter(mAdapter);
        enableItemDecoration(mRecycler);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int id) {
                CustomSingleDialog.Builder builder = new CustomSingleDialog.Builder(mContext)
                        .setTitle(mAdapter.getKeyById(id));

                if (id == MODE) {
                    // The current index is preselected; picking an entry stores it, rewrites the
                    // mode row and closes the dialog.
                    builder.setSingleChoiceItems(mPModeModes, mModuControl.getpModeModeIndex(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mModuControl.setpModeModeIndex(which);
                            mAdapter.setItemValue(id, mPModeModes[mModuControl.getpModeModeIndex()]);
                            dialog.dismiss();
                        }
                    })
                            .create().show();
                } else if (id == PULSE_PERIOD) {
                    // Seeded with the current period, its unit index, the control's unit list and
                    // its period min and max, with signs turned off.
                    final CustomSpinnerDialog spinnerDialog = new CustomSpinnerDialog.Builder(mContext)
                            .setTitle(R.string.single_pulse_period)
                            .setValue(mModuControl.getPeriod() + "")
                            .setUnits(mModuControl.units)
                            .setSelected(mModuControl.getPeriodUnitIndex())
                            .setMin(mModuControl.getMinForPeriod())
                            .setMax(mModuControl.getPeriodMax())
                            .setHasSigned(false)
                            .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositiveClick(String value, int selectIndex) {

                                    // Input is taken only when get10flag accepts it for the chosen
                                    // unit; otherwise an error toast shows and the control keeps
                                    // its old period.
                                    if (!get10flag(value, selectIndex)) {
                                        Utils.t(mContext, R.string.toast_inputdata_error);
                                    } else {
                                        mModuControl.setPeriod(Double.parseDouble(value));
                                        mModuControl.setPeriodUnitIndex(selectIndex);
                                        mAdapter.setItemValue(id, mModuControl.getPeriod() + mModuControl.getPeriodUnit());
                                        // The width row is redrawn as well, so it shows whatever
                                        // width the control reports after the new period is set.
                                        mAdapter.setItemValue(PULSE_WIDTH, mModuControl.getWidth() + mModuControl.getWidthUnit());
                                    }
                                }
                            })
                            .create();
                    spinnerDialog.show();
                } else if (id == PULSE_WIDTH) {
                    // Same flow as the period dialog, but using the width value, width unit index
                    // and width limits; on acceptance only the width row is refreshed.
                    final CustomSpinnerDialog spinnerDialog = new CustomSpinnerDialog.Builder(mContext)
                            .setTitle(R.string.single_pulse_width)
                            .setValue(mModuControl.getWidth() + "")
                            .setUnits(mModuControl.units)
                            .setSelected(mModuControl.getWidthUnitIndex())
                            .setMin(mModuControl.getMinForWidth())
                            .setMax(mModuControl.getWidthMax())
                            .setHasSigned(false)
                            .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositiveClick(String value, int selectIndex) {
                                    if (!get10flag(value, selectIndex)) {
                                        Utils.t(mContext, R.string.toast_inputdata_error);
                                    } else {
                                        mModuControl.setWidth(Double.parseDouble(value));
                                        mModuControl.setWidthUnitIndex(selectIndex);
                                        mAdapter.setItemValue(id, mModuControl.getWidth() + mModuControl.getWidthUnit());
                                    }
                                }
                            })
                            .create();
                    spinnerDialog.show();
                }

            }
        });

    }

    /**
     * Accepts a value only when, after scaling by the unit index (0 keeps it, 1, 2 and 3 multiply
     * by 1e3, 1e6 and 1e9, any other index leaves it unscaled), it is a whole number ending in 0.
     * For example, "1.5" with index 1 gives 1500 and is accepted; "1.234" with index 1 gives 1234,
     * ends in 4 and is rejected; "5" with index 0 is rejected and "10" is accepted. modeNum must
     * parse as a double.
     */
    private boolean get10flag(String modeNum, int selectIndex) {
        double num = Double.valueOf(modeNum);
        double modeDouble = num;
        boolean flag1 = false;
        boolean flag2 = false;
        if (selectIndex == 0) {
            modeDouble = num;
        } else if (selectIndex == 1) {
            modeDouble = (num * 1000);
        } else if (selectIndex == 2) {
            modeDouble = (num * 1E06);
        } else if (selectIndex == 3) {
            modeDouble = (num * 1E09);
        }
        flag1 = isIntegerForDouble(modeDouble);
        Log.e("20221011", "20221011 flag1: " + flag1);
        // last decimal digit of the scaled value must be 0
        String s = String.valueOf((long) Math.rint(modeDouble) % 10L);
        // For a non-negative value, flag2 is true exactly when the last digit is not 0, because
        // "0" fails isNumeric and every single digit from 1 to 9 passes.
        flag2 = isNumeric(s);
        Log.e("20221011", "20221011 flag2: " + flag2);
        return !flag2 && flag1;
    }

    /**
     * If a scaled product comes out as 1000999.9999999999, the gap of about 1e-10 is below 1e-12
     * times that value (about 1e-6), so it still counts as whole.
     */
    public static boolean isIntegerForDouble(double obj) {
        double eps = 1e-12;
        // A value counts as whole when it lies within a relative 1e-12 of the nearest integer, on
        // either side, so a scaled input off by a rounding error still counts.
        return Math.abs(obj - Math.rint(obj)) < eps * Math.max(1, Math.abs(obj));
    }

    /**
     * Matches the whole string against [1-9]*, so the empty string and any run of nonzero digits
     * match, while any 0, sign or dot makes it fail.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[1-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    @Override
    public boolean saveParameter() {
        // Returns false without touching the shared constants when initData has not yet created
        // the working copy.
        if (mModuControl == null) return false;
        // Hands the working copy to the shared constants; returning true tells the caller the save
        // happened.
        mConstants.setPulseModuControl(mModuControl);

        return true;
    }
}
