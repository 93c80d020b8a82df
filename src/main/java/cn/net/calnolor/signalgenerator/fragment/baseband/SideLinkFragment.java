/*
 * Builds an editable, sectioned list of sidelink baseband parameters and records the user's
 * changes in a working copy of the SideLinkControl held by mConstants. initData clones that
 * control and fills mDataList with six titled sections whose rows carry the int ids declared
 * below. setAdapter gives the list to an RVAdapter2 on the RecyclerView. setListener routes each
 * row click by id to a single-choice dialog, a numeric spinner dialog or a direct checkbox read.
 * Each callback updates the working copy first and then pushes display text back into the adapter
 * by id, sometimes refreshing dependent rows as well; saveParameter later hands the working copy
 * back to mConstants.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.content.DialogInterface;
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
import cn.net.calnolor.signalgenerator.global.SideLinkControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;

public class SideLinkFragment extends BaseBandFragment {
    /**
     * Row ids: each constant is given to one item in initData and is matched again by the switch
     * in the click listener. The numbers 0, 15, 20, 35 and 49 are skipped here because initData
     * gives them to the section headers. Changing a value means changing it in both places, since
     * the adapter finds rows by this id.
     */
    private static final int PCI = 1;
    private static final int FRAMELEN = 2;
    private static final int FFT_Size = 3;
    private static final int CP = 4;
    private static final int LTETYPE = 5;
    private static final int TRANSMODE = 6;
    private static final int BANDWIDTHMODE = 7;
    private static final int ANTENNA_PORTP = 8;
    private static final int INDICATOROFFSET = 9;
    private static final int OVERLAPPINGCHECK = 10;
    private static final int ADJACENCY_PSCCH_PSSCH = 11;
    private static final int SUBCHANNELSIZE = 12;
    private static final int SUBCHANNELNUMBER = 13;
    private static final int SUBCHANNELSTARTRB = 14;
    private static final int TXUPDOWNCONFIG = 16;
    private static final int TXSPECIALSUBFRAMECONFIG = 17;
    private static final int SUBFRAMEBITMAPLENGTH = 18;
    private static final int SUBFRAMEBITMAP = 19;
    private static final int SWITCH_PSBCH = 21;
    private static final int PSBCH_POW = 22;
    private static final int PSBCH_MODULATION = 23;
    private static final int BCH_DATATYPE = 24;
    private static final int GROUP_HOPPING = 25;
    private static final int SEQU_HOPPINGARRAY = 26;
    private static final int SEQUENCE_SHIFT = 27;
    private static final int CYCLIC_SHIFT = 28;
    private static final int SWITCH_DMRS_PSBCH = 29;
    private static final int DMRS_PSBCH_POW = 30;
    private static final int SWITCH_SPSS = 31;
    private static final int SPSS_POW = 32;
    private static final int SWITCH_SSSS = 33;
    private static final int SSSS_POW = 34;
    private static final int SwitchPSSCH = 36;
    private static final int PSSCH_pow = 37;
    private static final int PSSCH_DMRS_pow = 38;
    private static final int UECategory_SL_C_Tx = 39;
    private static final int MCS_index = 40;
    private static final int moduType_PSSCH = 41;
    private static final int TBSIndex = 42;
    private static final int TransportBlockSize = 43;
    private static final int TransmissionFormat = 44;
    private static final int RBSizeRestriction = 45;
    private static final int SLSCH_DataType = 46;
    private static final int Group_hopping_PSSCH = 47;
    private static final int Sequ_hopping_PSSCH = 48;
    private static final int SwitchPSCCH = 50;
    private static final int PSCCH_pow = 51;
    private static final int PSCCH_DMRS_pow = 52;
    private static final int SCI_Foramt = 53;
    private static final int PSCCH_DMRS_Cyc_shift = 54;
    private static final int SCIContentInputMode = 55;
    private static final int Group_hopping_PSCCH = 56;
    private static final int Sequ_hopping_PSCCH = 57;
    private static final int Sequ_Shift_PSCCH = 58;
    private static final int TransStartSubframe = 60;
    /**
     * Working copy of the control, created by clone in initData. Every handler reads and writes
     * this object, and it is given to mConstants only in saveParameter.
     */
    private SideLinkControl sLinkControl;
    /**
     * Sections shown by the adapter, created empty at construction. initData only appends to it,
     * so a second initData call on the same instance would add a second set of six sections.
     */
    private List<Item> mDataList =new ArrayList<>();
    /**
     * Created in setAdapter. setListener and every dialog callback dereference it, so setListener
     * must run after setAdapter.
     */
    private RVAdapter2 mAdapter;
    /**
     * ButterKnife injects this from the inflated layout. The field must stay non-private, because
     * ButterKnife cannot set private fields.
     */
    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    @Override
    protected int layoutId() {
        // This layout must contain a RecyclerView with the id recycler, or the binding of
        // mRecycler fails.
        return R.layout.fragment_recycler_view;
    }
    @Override
    protected void initData() {
        super.initData();
        // The result of clone is cast back to SideLinkControl, so clone must return that type or
        // this line throws ClassCastException. From here on the page works only on this copy.
        sLinkControl = (SideLinkControl) mConstants.getSideLinkControl().clone();
        sLinkControl.getSubframeBitmapLengthArray(sLinkControl.getSubframeBitmapLength());
        sLinkControl.getMCS_indexArray();
        // First section, with header id 0. Each row shows the working copy's current value, with
        // numbers turned into text by appending "". Only PCI, TRANSMODE, BANDWIDTHMODE,
        // INDICATOROFFSET and OVERLAPPINGCHECK have cases in the click switch. Clicks on the other
        // rows of this section do nothing, and LTETYPE changes only as a side effect of choosing
        // an up/down configuration.
        ItemTitle itemTitle_info = new ItemTitle(getString(R.string.configuration), 0);
        // Shows the same value that the PCI dialog pre-fills. After an edit, the PCI callback
        // rewrites this row with the parsed integer.
        itemTitle_info.addItem(new ItemText(getString(R.string.side_link_cell_id), PCI, sLinkControl.getnCellID() + ""));
        itemTitle_info.addItem(new ItemText(getString(R.string.side_link_frameLen), FRAMELEN, sLinkControl.getFrameLen() + "", true, false));
        itemTitle_info.addItem(new ItemText(getString(R.string.side_link_fft_Size), FFT_Size, sLinkControl.getFFT_Size() + "", true, false));
        // The cyclic prefix row shows the fixed text "Normal" and is not read from the control. No
        // case handles CP, so this text never changes while the page is open.
        itemTitle_info.addItem(new ItemText(getString(R.string.side_link_cpflag), CP, "Normal", true, false));
        // The value shown here is replaced by the TXUPDOWNCONFIG handler, which sets the LTE type
        // to 1 or 0 and then re-reads this label.
        itemTitle_info.addItem(new ItemText(getString(R.string.side_link_lteType), LTETYPE, sLinkControl.getNsl_lteTypeArray(), true, false));
        itemTitle_info.addItem(new ItemText(getString(R.string.side_link_transMode), TRANSMODE, sLinkControl.getTransModeArray()));
        itemTitle_info.addItem(new ItemText(getString(R.string.side_link_bandwidthMode), BANDWIDTHMODE, sLinkControl.getBandwidthModeArray()));
        itemTitle_info.addItem(new ItemText(getString(R.string.side_link_antenna_portp), ANTENNA_PORTP, sLinkControl.getAntenna_portp() + "", true, false));
        // Editable through an integer spinner limited to 0 to 159. The row starts with the
        // control's current offset.
        itemTitle_info.addItem(new ItemText(getString(R.string.side_link_indicator_offset), INDICATOROFFSET, sLinkControl.getIndicatorOffset() + ""));
        // A checkbox row. Its state is read back in the OVERLAPPINGCHECK case by casting the
        // clicked view to CheckBox.
        itemTitle_info.addItem(new ItemCheckBox(getString(R.string.side_link_over_lapping_check), OVERLAPPINGCHECK, sLinkControl.isOverLappingCheck()));
        itemTitle_info.addItem(new ItemText(getString(R.string.side_link_adjacency_PSCCH_PSSCH), ADJACENCY_PSCCH_PSSCH, sLinkControl.getAdjacency_PSCCH_PSSCHArray() + "", true, false));
        itemTitle_info.addItem(new ItemText(getString(R.string.side_link_subchannelSize), SUBCHANNELSIZE, sLinkControl.getSubchannelSize() + "", true, false));
        itemTitle_info.addItem(new ItemText(getString(R.string.side_link_SubchannelNumber), SUBCHANNELNUMBER, sLinkControl.getSubchannelNumber() + "", true, false));
        itemTitle_info.addItem(new ItemText(getString(R.string.side_link_subchannelStartRB), SUBCHANNELSTARTRB, sLinkControl.getSubchannelStartRB() + "", true, false));

        // Frame-structure section, with header id 15. Only TXUPDOWNCONFIG and SUBFRAMEBITMAPLENGTH
        // respond to clicks. The special-subframe and bitmap rows change only when the handlers of
        // those two rows rewrite them.
        ItemTitle itemTitle_link = new ItemTitle(getString(R.string.side_link_frame_structure), 15);
        itemTitle_link.addItem(new ItemText(getString(R.string.side_link_txUpDownConfig), TXUPDOWNCONFIG, sLinkControl.getTxUpDownConfigArray()));
        itemTitle_link.addItem(new ItemText(getString(R.string.side_link_txSpecialSubframeConfig), TXSPECIALSUBFRAMECONFIG, sLinkControl.getTxSpecialSubframeConfigArray() + "", false, false));
        // The subframe bitmap length is only selectable for up/down configuration 7
        if (sLinkControl.getTxUpDownConfig() == 7) {
            itemTitle_link.addItem(new ItemText(getString(R.string.side_link_subframeBitmapLength), SUBFRAMEBITMAPLENGTH, sLinkControl.getSubframeBitmapLengthArray(sLinkControl.getSubframeBitmapLength()) + "", true, true));
        } else {
            // The two branches differ only in the last constructor flag. The TXUPDOWNCONFIG
            // handler later calls setItemEnable on this same row under the same index-7 test, so
            // the starting state and later toggling must keep using one rule.
            itemTitle_link.addItem(new ItemText(getString(R.string.side_link_subframeBitmapLength), SUBFRAMEBITMAPLENGTH, sLinkControl.getSubframeBitmapLengthArray(sLinkControl.getSubframeBitmapLength()) + "", true, false));
        }
        // The bitmap text is built as the length label plus the suffix " bits binary data [1111]".
        // The TXUPDOWNCONFIG and SUBFRAMEBITMAPLENGTH handlers rebuild exactly the same string, so
        // a format change has to be made in all three places.
        itemTitle_link.addItem(new ItemText(getString(R.string.side_link_subframeBitmap), SUBFRAMEBITMAP, sLinkControl.getSubframeBitmapLengthArray(sLinkControl.getSubframeBitmapLength()) + " bits binary data [1111]", true, false));
        // PSBCH section, with header id 20. Power rows show the number followed by the dB unit
        // string, the same format the power dialogs write back. PSBCH_MODULATION,
        // SEQU_HOPPINGARRAY, SEQUENCE_SHIFT and CYCLIC_SHIFT have no click case. The last two are
        // rewritten only after a cell ID change.
        ItemTitle itemTitle_info_psbch = new ItemTitle(getString(R.string.side_link_psbch_setting), 20);
        itemTitle_info_psbch.addItem(new ItemCheckBox(getString(R.string.side_link_switchPSBCH), SWITCH_PSBCH, sLinkControl.isSwitchPSBCH()));
        itemTitle_info_psbch.addItem(new ItemText(getString(R.string.side_link_PSBCH_pow), PSBCH_POW, sLinkControl.getPSBCH_pow() + getString(R.string.units_db)));
        itemTitle_info_psbch.addItem(new ItemText(getString(R.string.side_link_PSBCH_Modulation), PSBCH_MODULATION, sLinkControl.getPSBCH_Modulation(), true, false));
        itemTitle_info_psbch.addItem(new ItemText(getString(R.string.side_link_bch_DataType), BCH_DATATYPE, sLinkControl.getBch_DataTypeArray()));
        itemTitle_info_psbch.addItem(new ItemText(getString(R.string.side_link_group_hopping), GROUP_HOPPING, sLinkControl.getGroup_hoppingArray()));
        itemTitle_info_psbch.addItem(new ItemText(getString(R.string.side_link_sequ_hopping), SEQU_HOPPINGARRAY, sLinkControl.getSequ_hoppingArray(), true, false));
        itemTitle_info_psbch.addItem(new ItemText(getString(R.string.side_link_sequence_Shift), SEQUENCE_SHIFT, sLinkControl.getSequence_Shift() + "", true, false));
        itemTitle_info_psbch.addItem(new ItemText(getString(R.string.side_link_cyclic_Shift), CYCLIC_SHIFT, sLinkControl.getCyclic_Shift() + "", true, false));
        itemTitle_info_psbch.addItem(new ItemCheckBox(getString(R.string.side_link_switchDMRS_PSBCH), SWITCH_DMRS_PSBCH, sLinkControl.isSwitchDMRS_PSBCH()));
        itemTitle_info_psbch.addItem(new ItemText(getString(R.string.side_link_DMRS_PSBCH_pow), DMRS_PSBCH_POW, sLinkControl.getDMRS_PSBCH_pow() + getString(R.string.units_db)));
        itemTitle_info_psbch.addItem(new ItemCheckBox(getString(R.string.side_link_switchSPSS), SWITCH_SPSS, sLinkControl.isSwitchSPSS()));
        itemTitle_info_psbch.addItem(new ItemText(getString(R.string.side_link_SPSS_pow), SPSS_POW, sLinkControl.getSPSS_pow() + getString(R.string.units_db)));
        itemTitle_info_psbch.addItem(new ItemCheckBox(getString(R.string.side_link_switchSSSS), SWITCH_SSSS, sLinkControl.isSwitchSSSS()));
        itemTitle_info_psbch.addItem(new ItemText(getString(R.string.side_link_SSSS_pow), SSSS_POW, sLinkControl.getSSSS_pow() + getString(R.string.units_db)));

        // PSSCH section, with header id 35. The modulation, TBS index and transport block size
        // rows have no click case of their own. The MCS_index and TransmissionFormat handlers
        // overwrite them.
        ItemTitle itemTitle_link_pssch = new ItemTitle(getString(R.string.side_link_PSSCH_setting), 35);
        itemTitle_link_pssch.addItem(new ItemCheckBox(getString(R.string.side_link_SwitchPSSCH), SwitchPSSCH, sLinkControl.isnSwitchPSSCH()));
        itemTitle_link_pssch.addItem(new ItemText(getString(R.string.side_link_PSSCH_pow), PSSCH_pow, sLinkControl.getPSSCH_pow() + getString(R.string.units_db)));
        itemTitle_link_pssch.addItem(new ItemText(getString(R.string.side_link_PSSCH_DMRS_pow), PSSCH_DMRS_pow, sLinkControl.getPSSCH_DMRS_pow() + getString(R.string.units_db)));
        itemTitle_link_pssch.addItem(new ItemText(getString(R.string.side_link_UECategory_SL_C_Tx), UECategory_SL_C_Tx, sLinkControl.getUECategory_SL_C_TxArray() + ""));
        itemTitle_link_pssch.addItem(new ItemText(getString(R.string.side_link_MCS_index), MCS_index, sLinkControl.getMCS_indexArray() + ""));
        itemTitle_link_pssch.addItem(new ItemText(getString(R.string.side_link_moduType_PSSCH), moduType_PSSCH, sLinkControl.getModuType_PSSCHArray() + "", true, false));
        itemTitle_link_pssch.addItem(new ItemText(getString(R.string.side_link_TBSIndex), TBSIndex, sLinkControl.getTBSIndex() + "", true, false));
        itemTitle_link_pssch.addItem(new ItemText(getString(R.string.side_link_TransportBlockSize), TransportBlockSize, sLinkControl.getTransportBlockSize() + "", true, false));
        itemTitle_link_pssch.addItem(new ItemText(getString(R.string.side_link_TransmissionFormat), TransmissionFormat, sLinkControl.getTransmissionFormatArray() + ""));
        itemTitle_link_pssch.addItem(new ItemCheckBox(getString(R.string.side_link_RBSizeRestriction), RBSizeRestriction, sLinkControl.isRBSizeRestriction()));
        itemTitle_link_pssch.addItem(new ItemText(getString(R.string.side_link_SLSCH_DataType), SLSCH_DataType, sLinkControl.getSLSCH_DataTypeArray() + ""));
        itemTitle_link_pssch.addItem(new ItemText(getString(R.string.side_link_Group_hopping_PSSCH), Group_hopping_PSSCH, sLinkControl.getGroup_hopping_PSSCHArray() + "", true, false));
        itemTitle_link_pssch.addItem(new ItemText(getString(R.string.side_link_Sequ_hopping_PSSCH), Sequ_hopping_PSSCH, sLinkControl.getSequ_hopping_PSSCHArray() + "", true, false));

        // PSCCH section, with header id 49. SCI_Foramt and Sequ_Shift_PSCCH have no click case and
        // show their starting values for as long as the page is open.
        ItemTitle itemTitle_link_pscch = new ItemTitle(getString(R.string.side_link_PSCCH_setting), 49);
        itemTitle_link_pscch.addItem(new ItemCheckBox(getString(R.string.side_link_SwitchPSCCH), SwitchPSCCH, sLinkControl.isnSwitchPSCCH()));
        itemTitle_link_pscch.addItem(new ItemText(getString(R.string.side_link_PSCCH_pow), PSCCH_pow, sLinkControl.getPSCCH_pow() + getString(R.string.units_db)));
        itemTitle_link_pscch.addItem(new ItemText(getString(R.string.side_link_PSCCH_DMRS_pow), PSCCH_DMRS_pow, sLinkControl.getPSCCH_DMRS_pow() + getString(R.string.units_db)));
        itemTitle_link_pscch.addItem(new ItemText(getString(R.string.side_link_SCI_Foramt), SCI_Foramt, sLinkControl.getSCI_Foramt() + "", true, false));
        itemTitle_link_pscch.addItem(new ItemText(getString(R.string.side_link_PSCCH_DMRS_Cyc_shift), PSCCH_DMRS_Cyc_shift, sLinkControl.getPSCCH_DMRS_Cyc_shiftArray() + ""));
        itemTitle_link_pscch.addItem(new ItemText(getString(R.string.side_link_SCIContentInputMode), SCIContentInputMode, sLinkControl.getSCIContentInputModeArray() + ""));
        itemTitle_link_pscch.addItem(new ItemText(getString(R.string.side_link_Group_hopping_PSCCH), Group_hopping_PSCCH, sLinkControl.getGroup_hopping_PSCCHArray() + ""));
        itemTitle_link_pscch.addItem(new ItemText(getString(R.string.side_link_Sequ_hopping_PSCCH), Sequ_hopping_PSCCH, sLinkControl.getSequ_hopping_PSCCHArray() + ""));
        itemTitle_link_pscch.addItem(new ItemText(getString(R.string.side_link_Sequ_Shift_PSCCH), Sequ_Shift_PSCCH, sLinkControl.getSequ_Shift_PSCCH() + "", true, false));
        // Transmission-settings section, which also uses header id 49. It holds only the
        // start-subframe row, edited as an integer from 0 to 9.
        ItemTitle itemTitle_link_transSetting = new ItemTitle(getString(R.string.side_link_Transmission_settings), 49);
        itemTitle_link_transSetting.addItem(new ItemText(getString(R.string.side_link_TransStartSubframe), TransStartSubframe, sLinkControl.getTransStartSubframe() + ""));

        // The order of these adds is the order in which the sections appear on screen.
        mDataList.add(itemTitle_info);
        mDataList.add(itemTitle_link);
        mDataList.add(itemTitle_info_psbch);
        mDataList.add(itemTitle_link_pssch);
        mDataList.add(itemTitle_link_pscch);
        mDataList.add(itemTitle_link_transSetting);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        // A LinearLayoutManager gives a single vertical list of the sections and their rows.
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter receives mDataList itself. The list therefore has to be filled by initData
        // before this runs, and setItemValue calls later change the rows that this list's sections
        // hold.
        mAdapter = new RVAdapter2(mContext, mDataList);
        mRecycler.setAdapter(mAdapter);
        enableItemDecoration(mRecycler);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // id is the row constant of the clicked item, and position is not used. An id with no
        // matching case falls out of the switch without any effect.
        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int id) {
                switch (id) {
                    // Cell ID: an unsigned integer spinner from 0 to 335, pre-filled with the
                    // current ID.
                    case PCI:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.side_link_cell_id)
                                .setValue(sLinkControl.getnCellID() + "")
                                .setMin(0.0)
                                .setMax(335.0)
                                .setHasSigned(false)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String resultString, int resultId) {
                                        // parseInt depends on the dialog returning integer-only
                                        // text because of setIsInteger(true). Any other text would
                                        // throw NumberFormatException here.
                                        int nCellId = Integer.parseInt(resultString);
                                        // The row takes the parsed value before the control is
                                        // updated, so the row shows the number as parsed rather
                                        // than as re-read from the getter.
                                        mAdapter.setItemValue(id, nCellId + "");
                                        sLinkControl.setnCellID(nCellId);
                                        // These two rows are re-read only after setnCellID. They
                                        // then show whatever the control reports once the new ID
                                        // is in place. Reading them before the setter would show
                                        // stale values.
                                        mAdapter.setItemValue(SEQUENCE_SHIFT, sLinkControl.getSequence_Shift() + "");
                                        mAdapter.setItemValue(CYCLIC_SHIFT, sLinkControl.getCyclic_Shift() + "");
                                    }
                                }).create().show();
                        break;
                    case TXUPDOWNCONFIG:
                        // Up/down configuration: a single-choice list with the current index
                        // preselected. One tap both applies the choice and closes the dialog.
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_txUpDownConfig)
                                .setSingleChoiceItems(sLinkControl.txUpDownConfigArray, sLinkControl.getTxUpDownConfig(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The setter runs first because every getter called below
                                        // reads from the new configuration.
                                        sLinkControl.setTxUpDownConfig(which);
                                        mAdapter.setItemValue(id, sLinkControl.getTxUpDownConfigArray());
                                        // The bitmap-length and bitmap rows are rebuilt from the
                                        // stored length index, using the same text format as
                                        // initData.
                                        mAdapter.setItemValue(SUBFRAMEBITMAPLENGTH, sLinkControl.getSubframeBitmapLengthArray(sLinkControl.getSubframeBitmapLength()));
                                        mAdapter.setItemValue(SUBFRAMEBITMAP, sLinkControl.getSubframeBitmapLengthArray(sLinkControl.getSubframeBitmapLength()) + " bits binary data [1111]");
                                        // Index 7 sets LTE type 1 and enables the length row;
                                        // every other index sets type 0 and disables it. For
                                        // example, picking index 3 leaves the LTE type row showing
                                        // the label for type 0 and the length row disabled. This
                                        // matches the choice made in initData.
                                        if (which == 7) {
                                            sLinkControl.setLteType(1);
                                            mAdapter.setItemValue(LTETYPE, sLinkControl.getNsl_lteTypeArray());
                                            mAdapter.setItemEnable(true, SUBFRAMEBITMAPLENGTH);
                                        } else {
                                            sLinkControl.setLteType(0);
                                            mAdapter.setItemValue(LTETYPE, sLinkControl.getNsl_lteTypeArray());
                                            mAdapter.setItemEnable(false, SUBFRAMEBITMAPLENGTH);
                                        }
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case SUBFRAMEBITMAPLENGTH:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_subframeBitmapLength)
                                .setSingleChoiceItems(sLinkControl.subframeBitmapLengthArray, sLinkControl.getSubframeBitmapLength(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The new index is stored before both rows are rebuilt, so
                                        // the length row and the bitmap row always show the same
                                        // length label.
                                        sLinkControl.setSubframeBitmapLength(which);
                                        mAdapter.setItemValue(id, sLinkControl.getSubframeBitmapLengthArray(sLinkControl.getSubframeBitmapLength()));
                                        mAdapter.setItemValue(SUBFRAMEBITMAP, sLinkControl.getSubframeBitmapLengthArray(sLinkControl.getSubframeBitmapLength()) + " bits binary data [1111]");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case BCH_DATATYPE:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_bch_DataType)
                                .setSingleChoiceItems(sLinkControl.bch_DataTypeArray, sLinkControl.getBch_DataType(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The pattern for single-choice rows: store the chosen
                                        // index, re-read the label for that index through the
                                        // getter, then dismiss. No other row depends on this
                                        // choice.
                                        sLinkControl.setBch_DataType(which);
                                        mAdapter.setItemValue(id, sLinkControl.getBch_DataTypeArray());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case GROUP_HOPPING:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_group_hopping)
                                .setSingleChoiceItems(sLinkControl.group_hoppingArray, sLinkControl.getGroup_hopping(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stores the PSBCH group hopping index and refreshes only
                                        // its own row.
                                        sLinkControl.setGroup_hopping(which);
                                        mAdapter.setItemValue(id, sLinkControl.getGroup_hoppingArray());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case RBSizeRestriction:
                        // Checkbox rows open no dialog. The checked state the view has at click
                        // time is written straight into the control, and no other row is
                        // refreshed. The cast assumes the adapter passes the CheckBox itself as
                        // view for these rows.
                        sLinkControl.setRBSizeRestriction(((CheckBox) view).isChecked());
                        break;
                    case SwitchPSSCH:
                        // Same checkbox handling, here for the PSSCH channel switch.
                        sLinkControl.setnSwitchPSSCH(((CheckBox) view).isChecked());
                        break;
                    case SwitchPSCCH:
                        sLinkControl.setnSwitchPSCCH(((CheckBox) view).isChecked());
                        break;
                    case SWITCH_PSBCH:
                        // Same checkbox handling for the PSBCH switch. The SPSS, SSSS and DMRS
                        // switches below follow the same pattern.
                        sLinkControl.setSwitchPSBCH(((CheckBox) view).isChecked());
                        break;
                    case SWITCH_SPSS:
                        sLinkControl.setSwitchSPSS(((CheckBox) view).isChecked());
                        break;
                    case SWITCH_SSSS:
                        sLinkControl.setSwitchSSSS(((CheckBox) view).isChecked());
                        break;
                    case SWITCH_DMRS_PSBCH:
                        sLinkControl.setSwitchDMRS_PSBCH(((CheckBox) view).isChecked());
                        break;
                    // MCS index: a single-choice list with the current index preselected.
                    case MCS_index:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_MCS_index)
                                .setSingleChoiceItems(sLinkControl.MCS_indexArray, sLinkControl.getMCS_index(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sLinkControl.setMCS_index(which);
                                        mAdapter.setItemValue(id, sLinkControl.getMCS_indexArray() + "");
                                        // Every MCS choice resets the modulation index to 0, the
                                        // TBS index to 0 and the transport block size to 56,
                                        // whichever MCS was picked. Choosing MCS 10, for example,
                                        // still shows TBS index 0 and size 56 afterwards.
                                        sLinkControl.setModuType_PSSCH(0);
                                        mAdapter.setItemValue(moduType_PSSCH, sLinkControl.getModuType_PSSCHArray());
                                        sLinkControl.setTBSIndex(0);
                                        mAdapter.setItemValue(TBSIndex, sLinkControl.getTBSIndex() + "");
                                        sLinkControl.setTransportBlockSize(56);
                                        mAdapter.setItemValue(TransportBlockSize, sLinkControl.getTransportBlockSize() + "");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    // Transmission format: a single choice that also bounds the MCS index and
                    // resets the values derived from it.
                    case TransmissionFormat:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_TransmissionFormat)
                                .setSingleChoiceItems(sLinkControl.TransmissionFormatArray, sLinkControl.getTransmissionFormat(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sLinkControl.setTransmissionFormat(which);
                                        mAdapter.setItemValue(id, sLinkControl.getTransmissionFormatArray());
                                        // Caps the MCS index at 28. For example, MCS 31 becomes
                                        // 28, while MCS 20 is kept. The MCS row is refreshed in
                                        // either case.
                                        if (sLinkControl.getMCS_index() >= 28) {
                                            sLinkControl.setMCS_index(28);
                                        }
                                        mAdapter.setItemValue(MCS_index, sLinkControl.getMCS_indexArray() + "");
                                        // The same three resets as in the MCS_index handler
                                        // (modulation 0, TBS index 0, size 56). The two handlers
                                        // must be kept in step.
                                        sLinkControl.setModuType_PSSCH(0);
                                        mAdapter.setItemValue(moduType_PSSCH, sLinkControl.getModuType_PSSCHArray());
                                        sLinkControl.setTBSIndex(0);
                                        mAdapter.setItemValue(TBSIndex, sLinkControl.getTBSIndex() + "");
                                        sLinkControl.setTransportBlockSize(56);
                                        mAdapter.setItemValue(TransportBlockSize, sLinkControl.getTransportBlockSize() + "");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;

                    case UECategory_SL_C_Tx:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_UECategory_SL_C_Tx)
                                .setSingleChoiceItems(sLinkControl.UECategory_SL_C_TxArray, sLinkControl.getUECategory_SL_C_Tx(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stores the UE category index and refreshes only this
                                        // row.
                                        sLinkControl.setUECategory_SL_C_Tx(which);
                                        mAdapter.setItemValue(id, sLinkControl.getUECategory_SL_C_TxArray());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    // Power rows use a signed decimal spinner from -60 to 20 with the dB unit. The
                    // value is parsed as a double, and the row is then rebuilt from the getter, so
                    // it shows the stored value.
                    case PSSCH_pow:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.side_link_PSSCH_pow)
                                .setValue(sLinkControl.getPSSCH_pow() + "")
                                .setUnits(getString(R.string.units_db))
                                .setMin(-60.0)
                                .setMax(20.0)
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String resultString, int resultId) {
                                        // parseDouble relies on the dialog returning numeric text.
                                        // Malformed text would throw NumberFormatException.
                                        double dml = Double.parseDouble(resultString);
                                        sLinkControl.setPSSCH_pow(dml);
                                        mAdapter.setItemValue(id, sLinkControl.getPSSCH_pow() + getString(R.string.units_db));
                                    }
                                }).create().show();
                        break;
                    case PSSCH_DMRS_pow:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.side_link_PSSCH_DMRS_pow)
                                .setValue(sLinkControl.getPSSCH_DMRS_pow() + "")
                                .setUnits(getString(R.string.units_db))
                                .setMin(-60.0)
                                .setMax(20.0)
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String resultString, int resultId) {
                                        double dml = Double.parseDouble(resultString);
                                        // Same pattern for the PSSCH DMRS power: store the value
                                        // first, then rebuild the row from the getter plus the
                                        // unit string.
                                        sLinkControl.setPSSCH_DMRS_pow(dml);
                                        mAdapter.setItemValue(id, sLinkControl.getPSSCH_DMRS_pow() + getString(R.string.units_db));
                                    }
                                }).create().show();
                        break;
                    case PSBCH_POW:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.side_link_PSBCH_pow)
                                .setValue(sLinkControl.getPSBCH_pow() + "")
                                .setUnits(getString(R.string.units_db))
                                .setMin(-60.0)
                                .setMax(20.0)
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String resultString, int resultId) {
                                        double dml = Double.parseDouble(resultString);
                                        // PSBCH power, stored and then displayed by re-reading the
                                        // getter.
                                        sLinkControl.setPSBCH_pow(dml);
                                        mAdapter.setItemValue(id, sLinkControl.getPSBCH_pow() + getString(R.string.units_db));
                                    }
                                }).create().show();
                        break;
                    case DMRS_PSBCH_POW:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.side_link_DMRS_PSBCH_pow)
                                .setValue(sLinkControl.getDMRS_PSBCH_pow() + "")
                                .setUnits(getString(R.string.units_db))
                                .setMin(-60.0)
                                .setMax(20.0)
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String resultString, int resultId) {
                                        double dml = Double.parseDouble(resultString);
                                        // DMRS PSBCH power, handled like the other power rows.
                                        sLinkControl.setDMRS_PSBCH_pow(dml);
                                        mAdapter.setItemValue(id, sLinkControl.getDMRS_PSBCH_pow() + getString(R.string.units_db));
                                    }
                                }).create().show();
                        break;
                    case SPSS_POW:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.side_link_SPSS_pow)
                                .setValue(sLinkControl.getSPSS_pow() + "")
                                .setUnits(getString(R.string.units_db))
                                .setMin(-60.0)
                                .setMax(20.0)
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String resultString, int resultId) {
                                        double dml = Double.parseDouble(resultString);
                                        // SPSS power, handled like the other power rows.
                                        sLinkControl.setSPSS_pow(dml);
                                        mAdapter.setItemValue(id, sLinkControl.getSPSS_pow() + getString(R.string.units_db));
                                    }
                                }).create().show();
                        break;
                    case SSSS_POW:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.side_link_SSSS_pow)
                                .setValue(sLinkControl.getSSSS_pow() + "")
                                .setUnits(getString(R.string.units_db))
                                .setMin(-60.0)
                                .setMax(20.0)
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String resultString, int resultId) {
                                        double dml = Double.parseDouble(resultString);
                                        // SSSS power, handled like the other power rows.
                                        sLinkControl.setSSSS_pow(dml);
                                        mAdapter.setItemValue(id, sLinkControl.getSSSS_pow() + getString(R.string.units_db));
                                    }
                                }).create().show();
                        break;
                    case OVERLAPPINGCHECK:
                        // The overlapping-check box is written straight from the clicked CheckBox
                        // state.
                        sLinkControl.setOverLappingCheck(((CheckBox) view).isChecked());
                        break;
                    case INDICATOROFFSET:
                        // Indicator offset: an unsigned integer spinner from 0 to 159, pre-filled
                        // with the current offset.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.side_link_indicator_offset)
                                .setValue(sLinkControl.getIndicatorOffset() + "")
                                .setMin(0.0)
                                .setMax(159.0)
                                .setHasSigned(false)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String resultString, int resultId) {
                                        int indicatorOffset = Integer.parseInt(resultString);
                                        // Unlike the power rows, the row is set from the parsed
                                        // integer before the control is updated, so the shown text
                                        // is the user's entry and not a getter result.
                                        mAdapter.setItemValue(id, indicatorOffset + "");
                                        sLinkControl.setIndicatorOffset(indicatorOffset);
                                    }
                                }).create().show();
                        break;
                    case PSCCH_pow:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.side_link_PSCCH_pow)
                                .setValue(sLinkControl.getPSCCH_pow() + "")
                                .setUnits(getString(R.string.units_db))
                                .setMin(-60.0)
                                .setMax(20.0)
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String resultString, int resultId) {
                                        double dml = Double.parseDouble(resultString);
                                        // PSCCH power, same range and units as the other power
                                        // rows.
                                        sLinkControl.setPSCCH_pow(dml);
                                        mAdapter.setItemValue(id, sLinkControl.getPSCCH_pow() + getString(R.string.units_db));
                                    }
                                }).create().show();
                        break;
                    case PSCCH_DMRS_pow:
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.side_link_PSCCH_DMRS_pow)
                                .setValue(sLinkControl.getPSCCH_DMRS_pow() + "")
                                .setUnits(getString(R.string.units_db))
                                .setMin(-60.0)
                                .setMax(20.0)
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String resultString, int resultId) {
                                        double dml = Double.parseDouble(resultString);
                                        // PSCCH DMRS power, stored and then shown by re-reading
                                        // the getter.
                                        sLinkControl.setPSCCH_DMRS_pow(dml);
                                        mAdapter.setItemValue(id, sLinkControl.getPSCCH_DMRS_pow() + getString(R.string.units_db));
                                    }
                                }).create().show();
                        break;

                    case PSCCH_DMRS_Cyc_shift:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_PSCCH_DMRS_Cyc_shift)
                                .setSingleChoiceItems(sLinkControl.PSCCH_DMRS_Cyc_shiftArray, sLinkControl.getPSCCH_DMRS_Cyc_shift(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stores the PSCCH DMRS cyclic shift index and refreshes
                                        // only its own row.
                                        sLinkControl.setPSCCH_DMRS_Cyc_shift(which);
                                        mAdapter.setItemValue(id, sLinkControl.getPSCCH_DMRS_Cyc_shiftArray() + "");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case SCIContentInputMode:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_SCIContentInputMode)
                                .setSingleChoiceItems(sLinkControl.SCIContentInputModeArray, sLinkControl.getSCIContentInputMode(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stores the SCI content input mode index, with no effect
                                        // on the other PSCCH rows.
                                        sLinkControl.setSCIContentInputMode(which);
                                        mAdapter.setItemValue(id, sLinkControl.getSCIContentInputModeArray() + "");
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case Group_hopping_PSCCH:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_Group_hopping_PSCCH)
                                .setSingleChoiceItems(sLinkControl.Group_hopping_PSCCHArray, sLinkControl.getGroup_hopping_PSCCH(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stores the PSCCH group hopping index and refreshes its
                                        // own row.
                                        sLinkControl.setGroup_hopping_PSCCH(which);
                                        mAdapter.setItemValue(id, sLinkControl.getGroup_hopping_PSCCHArray());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case Sequ_hopping_PSCCH:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_Sequ_hopping_PSCCH)
                                .setSingleChoiceItems(sLinkControl.Sequ_hopping_PSCCHArray, sLinkControl.getSequ_hopping_PSCCH(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stores the PSCCH sequence hopping index and refreshes
                                        // its own row.
                                        sLinkControl.setSequ_hopping_PSCCH(which);
                                        mAdapter.setItemValue(id, sLinkControl.getSequ_hopping_PSCCHArray());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case SLSCH_DataType:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_SLSCH_DataType)
                                .setSingleChoiceItems(sLinkControl.SLSCH_DataTypeArray, sLinkControl.getSLSCH_DataType(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stores the SL-SCH data type index and refreshes its own
                                        // row.
                                        sLinkControl.setSLSCH_DataType(which);
                                        mAdapter.setItemValue(id, sLinkControl.getSLSCH_DataTypeArray());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case TRANSMODE:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_transMode)
                                .setSingleChoiceItems(sLinkControl.transModeArray, sLinkControl.getTransMode(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stores the transmission mode index. No other row in the
                                        // configuration section is refreshed.
                                        sLinkControl.setTransMode(which);
                                        mAdapter.setItemValue(id, sLinkControl.getTransModeArray());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case BANDWIDTHMODE:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.side_link_bandwidthMode)
                                .setSingleChoiceItems(sLinkControl.bandwidthModeArray, sLinkControl.getBandwidthMode(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stores the bandwidth mode index and refreshes only this
                                        // row.
                                        sLinkControl.setBandwidthMode(which);
                                        mAdapter.setItemValue(id, sLinkControl.getBandwidthModeArray());
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case TransStartSubframe:
                        // Start subframe: an integer spinner from 0 to 9, pre-filled with the
                        // current value.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.side_link_TransStartSubframe)
                                .setValue(sLinkControl.getTransStartSubframe() + "")
                                .setMin(0.0)
                                .setMax(9.0)
                                .setIsInteger(true)
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String resultString, int resultId) {
                                        int IdNum = Integer.parseInt(resultString);
                                        // The value is stored first, and the row is then rebuilt
                                        // from the getter, so the display matches the control.
                                        sLinkControl.setTransStartSubframe(IdNum);
                                        mAdapter.setItemValue(id, sLinkControl.getTransStartSubframe() + "");
                                    }
                                }).create().show();
                        break;
                }
            }
        });
    }

    @Override
    public boolean saveParameter() {
        // sLinkControl is null only before initData has run. In that case nothing is written and
        // false is returned.
        if (sLinkControl == null) return false;
        // Hands this page's working copy to mConstants. This is the only point where edits made on
        // the page leave the fragment.
        mConstants.setSideLinkControl(sLinkControl);
        return true;
    }
}
