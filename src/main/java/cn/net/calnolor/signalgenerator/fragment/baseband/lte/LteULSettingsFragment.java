/*
 * Shows the LTE uplink parameters as a grouped, scrollable list and lets the user edit them one
 * row at a time. initData fills mUlParas from clone() on the uplink parameters held by
 * EutraLteControl, then builds eight titled groups of rows, each row keyed by one of the int
 * constants below. setAdapter hands that list to an RVAdapter2, and setListener sends each row
 * click, by its key, to a checkbox update, a pick-one dialog or a bounded number dialog. Each
 * confirmed edit goes into mUlParas first, and the affected row text is then read back from it
 * through setItemValue. Nothing is handed back to EutraLteControl until saveParameter stores
 * mUlParas there.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.lte;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemCheckBox;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.EutraLteControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment state has a fixed order: initData fills mDataList and mUlParas, setAdapter creates
 * mAdapter over that list, and setListener plus refreshCouplingView then need mAdapter to exist.
 */
public class LteULSettingsFragment extends BaseBandFragment {

    /**
     * ButterKnife binds this to the R.id.recycler view in the layout from layoutId, so it is null
     * until binding has happened and setAdapter depends on that.
     */
    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * Holds only ItemTitle groups, each carrying its own rows; the adapter is built on this same
     * list object rather than a separate one.
     */
    private List<Item> mDataList = new ArrayList<>();
    /**
     * Working parameter object that every dialog reads its current value and its limits from and
     * writes its result into; it reaches the shared control object only through saveParameter.
     */
    private EutraLteControl.UplinkLTEParas mUlParas;
    /**
     * Display strings for the cyclic prefix choices, indexed by mUlParas.getPrefixIndex() both
     * when the row is built and after each pick.
     */
    private String[] mNormalExtendeds;
    /**
     * Stays 0 when no arguments bundle or no "type" key is given, and isTddType treats 0 as TDD,
     * so that is the default.
     */
    private int mLteType;

    /**
     * Row keys passed to the adapter and matched in the onItemClick switch. Together with the
     * group ids given to the ItemTitle constructors (0, 2, 5, 11, 16, 26, 30, 35) they use every
     * int from 0 to 44 exactly once, so a new row needs a key that clashes with neither set.
     */
    private static final int CHANNEL_BANDWIDTH = 1;
    private static final int UL_DL_CONFIG = 3;
    private static final int CONFIG_OF_SPECIAL_SUNFRAME = 4;
    private static final int CELL_ID = 6;
    private static final int CELL_ID_GROUP = 7;
    private static final int LAYER_ID = 8;
    private static final int CYCLIC_PREFIX = 9;
    private static final int RNTI = 10;
    private static final int GROUP_HOPPING = 12;
    private static final int SEQUENCE_HOPPING =13;
    private static final int DELTA_SEQ_SHIFT_FOR_PUSCH = 14;
    private static final int N1_DMRS = 15;
    private static final int ENABLE_PRACH = 17;
    private static final int HIGH_SPEED_MODE = 18;
    private static final int PRACH_FREQ_OFFSET = 19;
    private static final int PRACH_CONFIG_INDEX = 20;
    private static final int PRACH_CONFIG_SUBINDEX = 21;
    private static final int ZERO_ZONE_CONFIG = 22;
    private static final int PRACH_LOGICAL_CONFIG = 23;
    private static final int PRACH_PREAMBLE_CONFIG = 24;
    private static final int PRACH_TIME_OFFSET = 25;
    private static final int FREQ_HOPPING_MODE = 27;
    private static final int PUSCH_HOPPING_OFFSET = 28;
    private static final int NUM_OF_SUBBANDS = 29;
    private static final int NUM_OF_RBS_FOR_PUCCH = 31;
    private static final int DELTA_SHIFT = 32;
    private static final int N1_CS = 33;
    private static final int N2_RB = 34;
    private static final int SRS_CONFIG_PARAS = 36;
    private static final int SRS_CYCLIC_SHIFT = 37;
    private static final int SRS_BW_C_SRS = 38;
    private static final int SRS_BW_B_SRS = 39;
    private static final int SRS_CONFIG_I_SRS = 40;
    private static final int SRS_SUBFRAME_CONFIG = 41;
    private static final int SRS_TRANS_K_TC = 42;
    private static final int SRS_HOPPING_BW = 43;
    private static final int SRS_FREQ_DOMAIN = 44;

    @Override
    protected void initData() {
        // Runs first because mConstantsArray and mConstants, read just below, are not assigned
        // anywhere in this class.
        super.initData();
        // Must be loaded before the cyclic prefix row is built, since that row indexes this array.
        mNormalExtendeds = mConstantsArray.getNormalExtended();
        Bundle bundle = getArguments();
        // With a null bundle the type is not touched and keeps its field default of 0; getInt also
        // falls back to 0 when the key is absent.
        if (bundle != null) {
            mLteType = bundle.getInt("type", 0);
        }
        // Edits are made on the object returned by clone() instead of on the one EutraLteControl
        // holds; saveParameter later passes this object back through setUplinkLTEParas.
        mUlParas = (EutraLteControl.UplinkLTEParas) mConstants.getEutraLteControl().getUplinkLTEParas().clone();


        // Each group is an ItemTitle with its own id followed by rows; numeric values are turned
        // into text with + "" because the rows are built with display strings.
        ItemTitle title1 = new ItemTitle(getString(R.string.lte_physical_settings), 0);
        title1.addItem(new ItemText(getString(R.string.lte_channel_bandwidth), CHANNEL_BANDWIDTH, mUlParas.getChannelBW()));
        mDataList.add(title1);

        // The TDD group and both of its rows get isTddType() as an extra constructor argument,
        // which no other group or row receives.
        ItemTitle title2 = new ItemTitle(getString(R.string.lte_tdd_frame_structure), 2, isTddType());
        title2.addItem(new ItemText(getString(R.string.lte_ul_dl_config), UL_DL_CONFIG, mUlParas.getUlDlConfig() + "", isTddType()));
        title2.addItem(new ItemText(getString(R.string.lte_config_of_special_subframe), CONFIG_OF_SPECIAL_SUNFRAME, mUlParas.getSpecialSubFrame() + "", isTddType()));
        mDataList.add(title2);

        ItemTitle title3 = new ItemTitle(getString(R.string.lte_cell_specific_settings), 5);
        title3.addItem(new ItemText(getString(R.string.lte_cell_id), CELL_ID, mUlParas.getCellId() + ""));
        title3.addItem(new ItemText(getString(R.string.lte_physical_cell_id_group), CELL_ID_GROUP, mUlParas.getCellIdGroup() + ""));
        title3.addItem(new ItemText(getString(R.string.lte_physical_layer_id), LAYER_ID, mUlParas.getLayerId() + ""));
        // The stored prefix index must lie within mNormalExtendeds, or building this row throws
        // ArrayIndexOutOfBoundsException.
        title3.addItem(new ItemText(getString(R.string.lte_cyclic_prefix), CYCLIC_PREFIX, mNormalExtendeds[mUlParas.getPrefixIndex()]));
        title3.addItem(new ItemText(getString(R.string.lte_rnti), RNTI, mUlParas.getRnti() + ""));
        mDataList.add(title3);

        ItemTitle title4 = new ItemTitle(getString(R.string.lte_ul_reference_signals), 11);
        // Checkbox rows start from the stored boolean; their later clicks are handled by reading
        // the CheckBox itself rather than opening a dialog.
        title4.addItem(new ItemCheckBox(getString(R.string.lte_group_hopping), GROUP_HOPPING, mUlParas.isEnableGroupHopping()));
        title4.addItem(new ItemCheckBox(getString(R.string.lte_sequence_hopping), SEQUENCE_HOPPING, mUlParas.isEnableSequenceHopping()));
        title4.addItem(new ItemText(getString(R.string.lte_delta_seq_shift), DELTA_SEQ_SHIFT_FOR_PUSCH, mUlParas.getDeltaSeqShfit() + ""));
        title4.addItem(new ItemText(getString(R.string.lte_n1_dmrs), N1_DMRS, mUlParas.getN1Dmrs() + ""));
        mDataList.add(title4);

        // Several of these PRACH rows are re-read together by refreshCouplingView whenever one of
        // the linked settings changes.
        ItemTitle title5 = new ItemTitle(getString(R.string.lte_prach), 16);
        title5.addItem(new ItemCheckBox(getString(R.string.lte_enable_prach), ENABLE_PRACH, mUlParas.isEnablePrach()));
        title5.addItem(new ItemCheckBox(getString(R.string.lte_restricted_set), HIGH_SPEED_MODE, mUlParas.isEnableHighSpeedMode()));
        title5.addItem(new ItemText(getString(R.string.lte_prach_freq_offset), PRACH_FREQ_OFFSET, mUlParas.getPrachFreqOffset() + ""));
        title5.addItem(new ItemText(getString(R.string.lte_prach_config_index), PRACH_CONFIG_INDEX, mUlParas.getPrachConfigIndex() + ""));
        title5.addItem(new ItemText(getString(R.string.lte_prach_config_subindex), PRACH_CONFIG_SUBINDEX, mUlParas.getPrachConfigSubindex() + ""));
        title5.addItem(new ItemText(getString(R.string.lte_zero_correlation_zone_config), ZERO_ZONE_CONFIG, mUlParas.getZeroCorrZoneConfig() + ""));
        title5.addItem(new ItemText(getString(R.string.lte_prach_logical_root_config), PRACH_LOGICAL_CONFIG, mUlParas.getPrachLogicalRoot() + ""));
        title5.addItem(new ItemText(getString(R.string.lte_prach_preamble_config), PRACH_PREAMBLE_CONFIG, mUlParas.getPrachPreamble() + ""));
        title5.addItem(new ItemText(getString(R.string.lte_prach_time_offset), PRACH_TIME_OFFSET, mUlParas.getPrachTimeOffset() + ""));
        mDataList.add(title5);

        ItemTitle title6 = new ItemTitle(getString(R.string.lte_pusch_structure), 26);
        // getFreqHoppingMode, like getChannelBW above, is passed without the + "" conversion the
        // other numeric rows use.
        title6.addItem(new ItemText(getString(R.string.lte_freq_hopping_mode), FREQ_HOPPING_MODE, mUlParas.getFreqHoppingMode()));
        title6.addItem(new ItemText(getString(R.string.lte_pusch_hopping_offset), PUSCH_HOPPING_OFFSET, mUlParas.getPuschHoppingOffset() + ""));
        title6.addItem(new ItemText(getString(R.string.lte_num_of_sub_bands), NUM_OF_SUBBANDS, mUlParas.getNumOfSubbands() + ""));
        mDataList.add(title6);

        ItemTitle title7 = new ItemTitle(getString(R.string.lte_pucch_structure), 30);
        title7.addItem(new ItemText(getString(R.string.lte_num_of_rbs_used_for_pucch), NUM_OF_RBS_FOR_PUCCH, mUlParas.getNumOfPucchRbs() + ""));
        title7.addItem(new ItemText(getString(R.string.lte_delta_shift), DELTA_SHIFT, mUlParas.getDeltaShift() + ""));
        title7.addItem(new ItemText(getString(R.string.lte_n1_cs), N1_CS, mUlParas.getN1Cs() + ""));
        title7.addItem(new ItemText(getString(R.string.lte_n2_rb), N2_RB, mUlParas.getN2Rb() + ""));
        mDataList.add(title7);

        // The first SRS row is a checkbox; the remaining SRS rows stay editable through their
        // dialogs whatever that checkbox holds.
        ItemTitle title8 = new ItemTitle(getString(R.string.lte_srs_structure), 35);
        title8.addItem(new ItemCheckBox(getString(R.string.lte_srs_config_paras), SRS_CONFIG_PARAS, mUlParas.isEnableSrsConfigParas()));
        title8.addItem(new ItemText(getString(R.string.lte_srs_cyclic_shift), SRS_CYCLIC_SHIFT, mUlParas.getSrsCyclicShift() + ""));
        title8.addItem(new ItemText(getString(R.string.lte_srs_bw_config_csrs), SRS_BW_C_SRS, mUlParas.getcSrs() + ""));
        title8.addItem(new ItemText(getString(R.string.lte_srs_bw_bsrs), SRS_BW_B_SRS, mUlParas.getbSrs() + ""));
        title8.addItem(new ItemText(getString(R.string.lte_srs_config_index_isrs), SRS_CONFIG_I_SRS, mUlParas.getiSrs() + ""));
        title8.addItem(new ItemText(getString(R.string.lte_srs_subframe_config), SRS_SUBFRAME_CONFIG, mUlParas.getSrsSubframeConfig() + ""));
        title8.addItem(new ItemText(getString(R.string.lte_srs_trans_ktc), SRS_TRANS_K_TC, mUlParas.getSrsTransCombKtc() + ""));
        title8.addItem(new ItemText(getString(R.string.lte_srs_hopping_bw), SRS_HOPPING_BW, mUlParas.getSrsHoppingBw() + ""));
        title8.addItem(new ItemText(getString(R.string.lte_srs_freq_domain_position), SRS_FREQ_DOMAIN, mUlParas.getnRrc() + ""));
        mDataList.add(title8);
    }


    /**
     * Only the value 0 counts as TDD; 1 or any other value gives false.
     */
    private boolean isTddType() {
        return mLteType == 0;
    }

    @Override
    protected int layoutId() {
        // The layout that holds the R.id.recycler view bound to mRecycler.
        return R.layout.fragment_recycler_view;
    }

    /**
     * Null until setAdapter runs; setListener and refreshCouplingView both dereference it without
     * a check, so calling either one earlier throws NullPointerException.
     */
    private RVAdapter2 mAdapter;

    @Override
    protected void setAdapter() {
        // The adapter is built over mDataList as it stands, so initData must already have added
        // the groups.
        super.setAdapter();
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RVAdapter2(mContext, mDataList);
        mRecycler.setAdapter(mAdapter);
        enableItemDecoration(mRecycler);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The adapter calls back with the clicked view, its position and the key the row was built
        // with; only the key is used for dispatch here.
        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, final int id) {
                // There is no default branch, so clicks reporting a group id such as 0 or 11 match
                // no case and change nothing.
                switch (id) {
                    case CHANNEL_BANDWIDTH:
                        // Pick-one dialogs take their labels from an array on mUlParas and
                        // preselect the current index; the index chosen in which is stored, and
                        // the row text is then read back through the matching getter.
                        new CustomSingleDialog.Builder(mContext).setTitle(R.string.lte_channel_bandwidth)
                                .setSingleChoiceItems(mUlParas.channel_bw, mUlParas.getChannelBwIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlParas.setChannelBwIndex(which);
                                        // Changing the bandwidth re-reads five dependent rows,
                                        // each of whose dialogs also takes its upper limit from
                                        // mUlParas, so any value the bandwidth setter adjusted
                                        // shows up without reopening the screen.
                                        mAdapter.setItemValue(id, mUlParas.getChannelBW());
                                        mAdapter.setItemValue(PRACH_FREQ_OFFSET,mUlParas.getPrachFreqOffset() + "");
                                        mAdapter.setItemValue(PUSCH_HOPPING_OFFSET,mUlParas.getPuschHoppingOffset() + "");
                                        mAdapter.setItemValue(NUM_OF_SUBBANDS,mUlParas.getNumOfSubbands() + "");
                                        mAdapter.setItemValue(NUM_OF_RBS_FOR_PUCCH,mUlParas.getNumOfPucchRbs() + "");
                                        mAdapter.setItemValue(N2_RB,mUlParas.getN2Rb() + "");
                                        // Closed only after the model and every affected row have
                                        // been updated.
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case UL_DL_CONFIG:
                        new CustomSingleDialog.Builder(mContext).setTitle(R.string.lte_ul_dl_config)
                                .setSingleChoiceItems(mUlParas.ul_dl_config, mUlParas.getUlDlConfigIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Unlike the special subframe choice below, a new UL/DL
                                        // configuration refreshes only its own row.
                                        mUlParas.setUlDlConfigIndex(which);
                                        mAdapter.setItemValue(id, mUlParas.getUlDlConfig() + "");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case CONFIG_OF_SPECIAL_SUNFRAME:
                        new CustomSingleDialog.Builder(mContext).setTitle(R.string.lte_config_of_special_subframe)
                                .setSingleChoiceItems(mUlParas.special_subframe, mUlParas.getSpecialSubframeIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlParas.setSpecialSubframeIndex(which);
                                        mAdapter.setItemValue(id, mUlParas.getSpecialSubFrame() + "");
                                        // The special subframe row is written here and again
                                        // inside refreshCouplingView; the second write repeats the
                                        // same value from mUlParas.
                                        refreshCouplingView();//配置特殊子帧带动相关数据变化
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case CELL_ID:
                        // The limits 0..503, 0..167 and 0..2 fit together: 168 groups times 3
                        // layer ids gives 504 cell ids, numbered 0 to 503.
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_cell_id)
                                .setValue(mUlParas.getCellId() + "")
                                .setMin(0).setMax(503).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setCellId(v);
                                        mAdapter.setItemValue(id, v + "");
                                        // Group and layer rows are read back after setCellId, so
                                        // if the setter derives them from the cell id the list
                                        // shows the derived values.
                                        mAdapter.setItemValue(CELL_ID_GROUP, mUlParas.getCellIdGroup() + "");
                                        mAdapter.setItemValue(LAYER_ID, mUlParas.getLayerId() + "");
                                    }
                                }).create().show();
                        break;
                    case CELL_ID_GROUP:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_physical_cell_id_group)
                                .setValue(mUlParas.getCellIdGroup() + "")
                                .setMin(0).setMax(167).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setCellIdGroup(v);
                                        mAdapter.setItemValue(id, v + "");
                                        // Setting the group refreshes the cell id row but not the
                                        // layer row, since only the cell id is re-read here.
                                        mAdapter.setItemValue(CELL_ID, mUlParas.getCellId() + "");
                                    }
                                }).create().show();
                        break;
                    case LAYER_ID:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_physical_layer_id)
                                .setValue(mUlParas.getLayerId() + "")
                                .setMin(0).setMax(2).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setLayerId(v);
                                        mAdapter.setItemValue(id, v + "");
                                        // Setting the layer likewise refreshes only the cell id
                                        // row, leaving the group row as it was.
                                        mAdapter.setItemValue(CELL_ID, mUlParas.getCellId() + "");
                                    }
                                }).create().show();
                        break;
                    case CYCLIC_PREFIX:
                        new CustomSingleDialog.Builder(mContext).setTitle(R.string.lte_cyclic_prefix)
                                .setSingleChoiceItems(mNormalExtendeds, mUlParas.getPrefixIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlParas.setPrefixIndex(which);
                                        // The row text is taken through getPrefixIndex rather than
                                        // which, so it shows the index the model actually kept.
                                        mAdapter.setItemValue(id, mNormalExtendeds[mUlParas.getPrefixIndex()]);
                                        // The cyclic prefix also triggers the PRACH and special
                                        // subframe refresh, like the other settings linked through
                                        // refreshCouplingView.
                                        refreshCouplingView();//配置循环前缀带动相关数据变化
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case RNTI:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_rnti).setValue(mUlParas.getRnti() + "")
                                .setMin(1).setMax(65535).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setRnti(v);
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                }).create().show();
                        break;
                    case GROUP_HOPPING:
                        // The cast assumes the adapter reports the CheckBox itself as the clicked
                        // view for ItemCheckBox rows; its checked state at click time is copied
                        // into the model and no other row is refreshed.
                        mUlParas.setEnableGroupHopping(((CheckBox) view).isChecked());
                        break;
                    case SEQUENCE_HOPPING:
                        mUlParas.setEnableSequenceHopping(((CheckBox) view).isChecked());
                        break;
                    case DELTA_SEQ_SHIFT_FOR_PUSCH:
                        // A fixed range of 30 values, 0 through 29.
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_delta_seq_shift).setValue(mUlParas.getDeltaSeqShfit() + "")
                                .setMin(0).setMax(29).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setDeltaSeqShfit(v);
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                }).create().show();
                        break;
                    case N1_DMRS:
                        // The selectable values come from the n1_dmrs array on mUlParas, so the
                        // row shows getN1Dmrs() for the chosen index rather than the index itself.
                        new CustomSingleDialog.Builder(mContext).setTitle(R.string.lte_n1_dmrs)
                                .setSingleChoiceItems(mUlParas.n1_dmrs, mUlParas.getN1DmrsIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlParas.setN1DmrsIndex(which);
                                        mAdapter.setItemValue(id, mUlParas.getN1Dmrs() + "");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case ENABLE_PRACH:
                        // Enabling or disabling PRACH changes only the model; none of the PRACH
                        // rows are refreshed, unlike the high speed mode box right after it.
                        mUlParas.setEnablePrach(((CheckBox) view).isChecked());
                        break;
                    case HIGH_SPEED_MODE:
                        mUlParas.setEnableHighSpeedMode(((CheckBox) view).isChecked());
                        // A checkbox that also refreshes the linked rows, because the PRACH values
                        // they show are read back from mUlParas after the flag changes.
                        refreshCouplingView();//高速模式带动相关数据改变
                        break;
                    case PRACH_FREQ_OFFSET:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_prach_freq_offset)
                                .setValue(mUlParas.getPrachFreqOffset() + "")
                                .setMin(0).setMax(mUlParas.getFreqOffsetMax()).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setPrachFreqOffset(v);
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                }).create().show();
                        break;
                    case PRACH_CONFIG_INDEX:
                        // The index, its subindex, the zero correlation zone and the logical root
                        // each call refreshCouplingView after their own write, since any of their
                        // setters may have moved the others.
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_prach_config_index)
                                .setValue(mUlParas.getPrachConfigIndex() + "")
                                .setMin(0).setMax(mUlParas.getPrachConfigIndexMax()).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setPrachConfigIndex(v);
                                        mAdapter.setItemValue(id, v + "");
                                        refreshCouplingView();//改变PRACH配置索引,带动相关数据变化
                                    }
                                }).create().show();
                        break;
                    case PRACH_CONFIG_SUBINDEX:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_prach_config_subindex)
                                .setValue(mUlParas.getPrachConfigSubindex() + "")
                                .setMin(0).setMax(mUlParas.getConfigSubindexMax()).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setPrachConfigSubindex(v);
                                        mAdapter.setItemValue(id, v + "");
                                        refreshCouplingView();//改变PRACH配置索引子索引,带动相关数据变化
                                    }
                                }).create().show();
                        break;
                    case ZERO_ZONE_CONFIG:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_zero_correlation_zone_config)
                                .setValue(mUlParas.getZeroCorrZoneConfig() + "")
                                .setMin(0).setMax(mUlParas.getZeroZoneConfigMax()).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setZeroCorrZoneConfig(v);
                                        mAdapter.setItemValue(id, v + "");
                                        refreshCouplingView();//改变零相关区配置,带动相关数据变化
                                    }
                                }).create().show();
                        break;
                    case PRACH_LOGICAL_CONFIG:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_prach_logical_root_config)
                                .setValue(mUlParas.getPrachLogicalRoot() + "")
                                .setMin(0).setMax(mUlParas.getLogicRootIndexMax()).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setPrachLogicalRoot(v);
                                        mAdapter.setItemValue(id, v + "");
                                        refreshCouplingView();//改变逻辑逻辑根配置,带动相关数据变化
                                    }
                                }).create().show();
                        break;
                    case PRACH_PREAMBLE_CONFIG:
                        // A fixed range of 64 preamble values, 0 through 63.
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_prach_preamble_config)
                                .setValue(mUlParas.getPrachPreamble() + "")
                                .setMin(0).setMax(63).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setPrachPreamble(v);
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                }).create().show();
                        break;
                    case PRACH_TIME_OFFSET:
                        // The time offset is chosen from the prach_time_offset array, and its row
                        // does not take part in the linked PRACH refresh.
                        new CustomSingleDialog.Builder(mContext).setTitle(R.string.lte_prach_time_offset)
                                .setSingleChoiceItems(mUlParas.prach_time_offset, mUlParas.getPrachTimeOffsetIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlParas.setPrachTimeOffsetIndex(which);
                                        mAdapter.setItemValue(id, mUlParas.getPrachTimeOffset() + "");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case FREQ_HOPPING_MODE:
                        new CustomSingleDialog.Builder(mContext).setTitle(R.string.lte_freq_hopping_mode)
                                .setSingleChoiceItems(mUlParas.freq_hopping_mode, mUlParas.getFreqHoppingModeIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlParas.setFreqHoppingModeIndex(which);
                                        // Here the getter result is appended to "" before display,
                                        // while the initial row in initData used the value as it
                                        // was.
                                        mAdapter.setItemValue(id, mUlParas.getFreqHoppingMode() + "");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case PUSCH_HOPPING_OFFSET:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_pusch_hopping_offset)
                                .setValue(mUlParas.getPuschHoppingOffset() + "")
                                .setMin(0).setMax(mUlParas.getHoppingOffsetMax()).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setPuschHoppingOffset(v);
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                }).create().show();
                        break;
                    case NUM_OF_SUBBANDS:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_num_of_sub_bands)
                                .setValue(mUlParas.getNumOfSubbands() + "")
                                .setMin(1).setMax(mUlParas.getNumOfSubbandsMax()).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setNumOfSubbands(v);
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                }).create().show();
                        break;
                    case NUM_OF_RBS_FOR_PUCCH:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_num_of_rbs_used_for_pucch)
                                .setValue(mUlParas.getNumOfPucchRbs() + "")
                                .setMin(0).setMax(mUlParas.getNumPucchRbsMax()).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setNumOfPucchRbs(v);
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                }).create().show();
                        break;
                    case DELTA_SHIFT:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_delta_shift)
                                .setValue(mUlParas.getDeltaShift() + "")
                                .setMin(1).setMax(3).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setDeltaShift(v);
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                }).create().show();
                        break;
                    case N1_CS:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_n1_cs)
                                .setValue(mUlParas.getN1Cs() + "")
                                .setMin(0).setMax(7).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setN1Cs(v);
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                }).create().show();
                        break;
                    case N2_RB:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_n2_rb)
                                .setValue(mUlParas.getN2Rb() + "")
                                .setMin(0).setMax(mUlParas.getN2RbMax()).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setN2Rb(v);
                                        mAdapter.setItemValue(id, v + "");

                                    }
                                }).create().show();
                        break;
                    case SRS_CONFIG_PARAS:
                        // Only the flag is stored; the SRS rows below are neither refreshed nor
                        // blocked by it.
                        mUlParas.setEnableSrsConfigParas(((CheckBox) view).isChecked());
                        break;
                    case SRS_CYCLIC_SHIFT:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_srs_cyclic_shift)
                                .setValue(mUlParas.getSrsCyclicShift() + "")
                                .setMin(0).setMax(7).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setSrsCyclicShift(v);
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                }).create().show();
                        break;
                    case SRS_BW_C_SRS:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_srs_bw_config_csrs)
                                .setValue(mUlParas.getcSrs() + "")
                                .setMin(0).setMax(7).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setcSrs(v);
                                        mAdapter.setItemValue(id, v + "");

                                    }
                                }).create().show();
                        break;
                    case SRS_BW_B_SRS:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_srs_bw_bsrs)
                                .setValue(mUlParas.getbSrs() + "")
                                .setMin(0).setMax(3).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setbSrs(v);
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                }).create().show();
                        break;
                    case SRS_CONFIG_I_SRS:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_srs_config_index_isrs)
                                .setValue(mUlParas.getiSrs() + "")
                                .setMin(0).setMax(mUlParas.getISrsMax()).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setiSrs(v);
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                }).create().show();
                        break;
                    case SRS_SUBFRAME_CONFIG:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_srs_subframe_config)
                                .setValue(mUlParas.getSrsSubframeConfig() + "")
                                .setMin(0).setMax(mUlParas.getSrsSubframeConfigMax()).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setSrsSubframeConfig(v);
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                }).create().show();
                        break;
                    case SRS_TRANS_K_TC:
                        new CustomSingleDialog.Builder(mContext).setTitle(R.string.lte_srs_trans_ktc)
                                .setSingleChoiceItems(mUlParas.srs_trans_comb_ktc, mUlParas.getkTcIndex(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlParas.setkTcIndex(which);
                                        mAdapter.setItemValue(id, mUlParas.getSrsTransCombKtc() + "");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case SRS_HOPPING_BW:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_srs_hopping_bw)
                                .setValue(mUlParas.getSrsHoppingBw() + "")
                                .setMin(0).setMax(3).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setSrsHoppingBw(v);
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                }).create().show();
                        break;
                    case SRS_FREQ_DOMAIN:
                        new CustomSpinnerDialog.Builder(mContext).setTitle(R.string.lte_srs_freq_domain_position)
                                .setValue(mUlParas.getnRrc() + "")
                                .setMin(0).setMax(23).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String value, int position) {
                                        int v = Integer.parseInt(value);
                                        mUlParas.setnRrc(v);
                                        mAdapter.setItemValue(id, v + "");
                                    }
                                }).create().show();
                        break;
                }
            }
        });
    }

    /**
     * Re-reads five rows from mUlParas in one go: logical root, zero correlation zone, config
     * subindex, config index and special subframe. It is called after seven edits: special
     * subframe, cyclic prefix, high speed mode, config index, subindex, zero zone and logical
     * root. Because it sets the row that was just edited as well, that row is written twice with
     * the same value. The PRACH frequency offset and the PUSCH and PUCCH rows are not part of it;
     * they are refreshed only by the bandwidth choice.
     */
    private void refreshCouplingView() {//刷新数据
        mAdapter.setItemValue(PRACH_LOGICAL_CONFIG, mUlParas.getPrachLogicalRoot() + "");
        mAdapter.setItemValue(ZERO_ZONE_CONFIG, mUlParas.getZeroCorrZoneConfig() + "");
        mAdapter.setItemValue(PRACH_CONFIG_SUBINDEX, mUlParas.getPrachConfigSubindex() + "");
        mAdapter.setItemValue(PRACH_CONFIG_INDEX, mUlParas.getPrachConfigIndex() + "");
        mAdapter.setItemValue(CONFIG_OF_SPECIAL_SUNFRAME, mUlParas.getSpecialSubFrame() + "");
    }

    @Override
    public boolean saveParameter() {
        // Hands the working object to EutraLteControl and reports success without checking the
        // values, so every range limit applied on this screen comes only from the dialogs.
        mConstants.getEutraLteControl().setUplinkLTEParas(mUlParas);
        return true;
    }
}
