/*
 * Builds and edits a WCDMA uplink settings page as a list of grouped rows, working on a clone of
 * the shared uplink control so edits stay in this fragment until saveParameter runs. initData
 * reads each value from that clone into titled groups of text and checkbox rows, tags each row
 * with an integer id, and uses the channel mode index to choose which groups start visible.
 * setAdapter hands the rows to an RVAdapter2. setListener sends each row click, by id, to a number
 * dialog with limits, a single-choice list dialog or a direct checkbox read, writes the result
 * into the clone and pushes the new text back to the row with the same id. Changing the channel
 * mode re-applies the visibility rules that initData used at build time.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.wcdma;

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
import cn.net.calnolor.signalgenerator.global.WcdmaControl;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Row ids are the only link between the rows built in initData and the click handling in
 * setListener, so a row added, removed or renumbered in one place must be matched in the other and
 * in the visibility lists of the channel mode handler.
 */
public class WcdmaULSettingsFragment extends BaseBandFragment {

    /**
     * Common Settings
     */
    private static final int SCRAMBLING_CODE = 1;
    /**
     * The channel mode row drives which groups below are shown, and changing it also refreshes the
     * scrambling mode row.
     */
    private static final int CH_MODE = 2;
    private static final int SCRAMBLING_MODE = 3;
    /**
     * DPCCH Settings
     */
    private static final int DPCCH_POWER = 5;
    private static final int DPCCH_SLOT_FORMAT = 6;
    private static final int DPCCH_TFCI = 7;
    private static final int DPCCH_TPC_SOURCE = 8;
    private static final int DPCCH_FBI_SOURCE = 9;
    /**
     * DPDCH Settings
     */
    private static final int DPDCH_POWER = 11;
    private static final int DPDCH_OVERALL_SYM_RATE = 12;

    /**
     * The gaps in this numbering (4, 10, 13, 17, 22 and 25) are filled by the literal ids given to
     * the section titles, the TTI row and the first interleaver checkbox in initData; with 0 for
     * the common title, each id from 0 to 36 names exactly one row, which the range lists in the
     * channel mode handler depend on.
     */
    private static final int DTCH_TYPE = 14;
    private static final int DTCH_STATE = 15;
    private static final int DTCH_DATA_SOURCE = 16;

    private static final int DTCH_TB = 18;
    private static final int DTCH_TB_SIZE = 19;
    private static final int DTCH_SIZE_OF_CRC = 20;
    private static final int DTCH_ERROR_PROTECTION = 21;
    /**
     * Interleaver state 1 has no constant and uses the literal id 22; only state 2 has a case in
     * the click switch.
     */
    private static final int DTCH_INTERLEAVER_STATE2 = 23;
    private static final int DTCH_RM = 24;
    /**
     * PRACH Settings
     */
    private static final int PRACH_PRA_POWER = 26;
    private static final int PRACH_SIGNATURE = 27;
    private static final int PRACH_PRE_REPETITION = 28;
    private static final int PRACH_DATA_POWER = 29;
    private static final int PRACH_CONTROL_POWER = 30;
    private static final int PRACH_MSG_LENGTH = 31;
    private static final int PRACH_SLOT_FORMAT = 32;
    private static final int PRACH_TFCI = 33;
    private static final int PRACH_DATA_SOURCE = 34;
    private static final int PRACH_CODING_STATE = 35;
    private static final int PRACH_CODING_TYPE = 36;

    /**
     * Bound to the RecyclerView in the layout returned by layoutId, so that layout must contain a
     * view with the id recycler.
     */
    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * Top-level rows handed to the adapter: the common, DPCCH, DPDCH and PRACH titles, each
     * holding its child rows; the DPCH configuration group is nested inside the DPDCH title, not
     * added here.
     */
    private List<Item> mDataList = new ArrayList<>();
    /**
     * Stays null until setAdapter runs, so setListener and every click handler depend on
     * setAdapter having been called first.
     */
    private RVAdapter2 mAdapter;
    /**
     * Working copy cloned from the shared WCDMA control in initData; all dialogs read from and
     * write to this copy, and it replaces the shared uplink control only when saveParameter is
     * called.
     */
    private WcdmaControl.UpLinkControl mUlControl;

    /**
     * Supplies the layout that holds the single RecyclerView used for the whole settings list.
     */
    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * Clones the uplink control, then appends four titled groups to mDataList in display order.
     * The boolean passed to each title and row sets whether it starts visible: index 0 shows
     * DPCCH, DPDCH and DPCH, any other index shows the PRACH title and its first three rows, and
     * only index 1 shows the remaining PRACH rows. Because mDataList is a field that is never
     * cleared, calling this twice would append a second copy of every group.
     */
    @Override
    protected void initData() {
        super.initData();
        // Clone first so that closing the page without saving leaves the shared control as it was;
        // the cast is needed because clone is declared to return a general type.
        mUlControl = (WcdmaControl.UpLinkControl) mConstants.getWcdmaControl().getUpLinkControl().clone();

        // The common group passes no visibility flag because its rows apply in every channel mode.
        ItemTitle commonTitle = new ItemTitle(
                getString(R.string.wcdma_common_settings),
                0);
        // The unit string is appended to the value here and again in the click handler, so the row
        // text has the same format whether it was built here or updated after an edit.
        commonTitle.addItem(new ItemText(
                getString(R.string.wcdma_ul_scrambling_code),
                SCRAMBLING_CODE,
                mUlControl.getScramblingCode() + getString(R.string.units_bin)));
        commonTitle.addItem(new ItemText(
                getString(R.string.wcdma_ul_ch_mode),
                CH_MODE,
                mUlControl.getChMode()));
        commonTitle.addItem(new ItemText(
                getString(R.string.wcdma_ul_scrambling_mode),
                SCRAMBLING_MODE,
                mUlControl.getScramblingMode()));
        mDataList.add(commonTitle);

        // Literal id 4 fills the gap before DPCCH_POWER; the channel mode handler lists it among
        // the rows shown only when the mode index is 0.
        ItemTitle dpcch = new ItemTitle(
                getString(R.string.wcdma_ul_dpcch_settings),
                4,
                mUlControl.getChModeIndex() == 0);
        dpcch.addItem(new ItemText(
                getString(R.string.wcdma_ul_power),
                DPCCH_POWER,
                mUlControl.getDpcchPower() + getString(R.string.units_db),
                mUlControl.getChModeIndex() == 0));
        // Concatenating with an empty string turns the numeric getter result into the text the row
        // shows; the same pattern is used for every numeric value that has no unit.
        dpcch.addItem(new ItemText(
                getString(R.string.wcdma_ul_slot_format),
                DPCCH_SLOT_FORMAT,
                mUlControl.getDpcchSlotFormat() + "",
                mUlControl.getChModeIndex() == 0));
        dpcch.addItem(new ItemText(
                getString(R.string.wcdma_ul_tfci),
                DPCCH_TFCI,
                mUlControl.getDpcchTfci() + "",
                mUlControl.getChModeIndex() == 0));
        dpcch.addItem(new ItemText(
                getString(R.string.wcdma_dpcch_tpc_source),
                DPCCH_TPC_SOURCE,
                mUlControl.getDpcchTpcSource(),
                mUlControl.getChModeIndex() == 0));
        dpcch.addItem(new ItemText(
                getString(R.string.wcdma_ul_dpcch_fbi_source),
                DPCCH_FBI_SOURCE,
                mUlControl.getDpcchFbiSource(),
                mUlControl.getChModeIndex() == 0));
        mDataList.add(dpcch);

        // The DPDCH title, id 10, is added to mDataList only after the DPCH group has been nested
        // inside it further down.
        ItemTitle dpdch = new ItemTitle(
                getString(R.string.wcdma_ul_dpdch_settings),
                10,
                mUlControl.getChModeIndex() == 0);
        dpdch.addItem(new ItemText(
                getString(R.string.wcdma_ul_power),
                DPDCH_POWER,
                mUlControl.getDpdchPower() + getString(R.string.units_db),
                mUlControl.getChModeIndex() == 0));
        dpdch.addItem(new ItemText(
                getString(R.string.wcdma_ul_dpdch_overall_sym_rate),
                DPDCH_OVERALL_SYM_RATE,
                mUlControl.getDpdchSymbolRate(),
                mUlControl.getChModeIndex() == 0));

        // Id 13 heads the DPCH configuration group, which becomes a child of the DPDCH title, so
        // hiding or showing DPDCH in the channel mode handler also lists 13 and all of its rows
        // explicitly.
        ItemTitle dpch = new ItemTitle(
                getString(R.string.wcdma_ul_dpch_config),
                13,
                mUlControl.getChModeIndex() == 0);
        dpch.addItem(new ItemText(
                getString(R.string.wcdma_ul_dpch_dtch),
                DTCH_TYPE,
                mUlControl.getDtchType(),
                mUlControl.getChModeIndex() == 0));
        // The DTCH state checkbox reads from the uplink control itself, while the rows that follow
        // read from getDtchControl(), the transport channel settings that the DTCH type selection
        // points at.
        ItemCheckBox dpchState = new ItemCheckBox(
                getString(R.string.state),
                DTCH_STATE,
                mUlControl.getDtchState(),
                true,
                mUlControl.getChModeIndex() == 0);
        dpch.addItem(dpchState);

        // Each DTCH row from here on reads from getDtchControl(); the DTCH type handler re-reads
        // every one of them after a new type is picked.
        dpch.addItem(new ItemText(
                getString(R.string.data_source),
                DTCH_DATA_SOURCE,
                mUlControl.getDtchControl().getDataSource(),
                mUlControl.getChModeIndex() == 0));
        // TTI uses the literal id 17 and has no case in the click switch, so clicking it opens
        // nothing; its value changes only when the DTCH type handler rewrites it.
        ItemText ttiText = new ItemText(
                getString(R.string.wcdma_ul_dpch_tti),
                17,
                mUlControl.getDtchControl().getTti() + getString(R.string.units_ms),
                mUlControl.getChModeIndex() == 0,
                false);
        dpch.addItem(ttiText);
        dpch.addItem(new ItemText(
                getString(R.string.wcdma_tb),
                DTCH_TB,
                mUlControl.getDtchControl().getTrchTb() + "",
                mUlControl.getChModeIndex() == 0));
        dpch.addItem(new ItemText(
                getString(R.string.wcdma_tb_size),
                DTCH_TB_SIZE,
                mUlControl.getDtchControl().getTrchTbSize() + "",
                mUlControl.getChModeIndex() == 0));
        dpch.addItem(new ItemText(
                getString(R.string.wcdma_crc),
                DTCH_SIZE_OF_CRC,
                mUlControl.getDtchControl().getSizeOfCrc() + "",
                mUlControl.getChModeIndex() == 0));
        dpch.addItem(new ItemText(
                getString(R.string.wcdma_error),
                DTCH_ERROR_PROTECTION,
                mUlControl.getDtchControl().getErrorProtection(),
                mUlControl.getChModeIndex() == 0));
        // Interleaver state 1 uses the literal id 22 and, like the TTI row, has no click case; the
        // DTCH type handler is the only code that updates it.
        ItemCheckBox state1 = new ItemCheckBox(
                getString(R.string.wcdma_state1),
                22,
                mUlControl.getDtchControl().isTrchInter1State(),
                false,
                mUlControl.getChModeIndex() == 0);
        dpch.addItem(state1);
        ItemCheckBox state2 = new ItemCheckBox(
                getString(R.string.wcdma_state2),
                DTCH_INTERLEAVER_STATE2,
                mUlControl.getDtchControl().isTrchInter2State(),
                true,
                mUlControl.getChModeIndex() == 0);
        dpch.addItem(state2);
        dpch.addItem(new ItemText(
                getString(R.string.wcdma_ul_dpch_rm),
                DTCH_RM,
                mUlControl.getDtchControl().getTrchRm() + "",
                mUlControl.getChModeIndex() == 0));
        // Nesting places the DPCH configuration group inside the DPDCH group, after the power and
        // symbol rate rows.
        dpdch.addItem(dpch);
        mDataList.add(dpdch);

        // PRACH visibility is the reverse of DPCCH and DPDCH: it is shown whenever the channel
        // mode index is not 0.
        ItemTitle prach = new ItemTitle(
                getString(R.string.wcdma_ul_prach_settings),
                25,
                mUlControl.getChModeIndex() != 0);
        // Preamble power, signature and repetition are tied to mode index != 0, matching ids 26 to
        // 28 in the channel mode handler.
        prach.addItem(new ItemText(
                getString(R.string.wcdma_ul_prach_pre_power),
                PRACH_PRA_POWER,
                mUlControl.getPrachPrePower() + getString(R.string.units_db),
                mUlControl.getChModeIndex() != 0));
        prach.addItem(new ItemText(
                getString(R.string.wcdma_ul_prach_signature),
                PRACH_SIGNATURE,
                mUlControl.getPrachSignature()+ "",
                mUlControl.getChModeIndex() != 0));
        prach.addItem(new ItemText(
                getString(R.string.wcdma_ul_prach_pre_repetition),
                PRACH_PRE_REPETITION,
                mUlControl.getPrachPreRepetition()+ "",
                mUlControl.getChModeIndex() != 0));
        // Data power and the rows after it are tied to mode index == 1, matching ids 29 to 36 in
        // the channel mode handler; for an index above 1, if the mode list has one, the PRACH
        // title and preamble rows show without these.
        prach.addItem(new ItemText(
                getString(R.string.wcdma_ul_prach_data_power),
                PRACH_DATA_POWER,
                mUlControl.getPrachDataPower() + getString(R.string.units_db),
                mUlControl.getChModeIndex() == 1));
        prach.addItem(new ItemText(
                getString(R.string.wcdma_ul_prach_control_power),
                PRACH_CONTROL_POWER,
                mUlControl.getPrachControlPower() + getString(R.string.units_db),
                mUlControl.getChModeIndex() == 1));
        prach.addItem(new ItemText(
                getString(R.string.wcdma_ul_prach_msg_length),
                PRACH_MSG_LENGTH,
                mUlControl.getPrachMsgLength() + getString(R.string.units_frames),
                mUlControl.getChModeIndex() == 1));
        prach.addItem(new ItemText(
                getString(R.string.wcdma_ul_slot_format),
                PRACH_SLOT_FORMAT,
                mUlControl.getPrachSlotFormat() + "",
                mUlControl.getChModeIndex() == 1));
        prach.addItem(new ItemText(
                getString(R.string.wcdma_ul_tfci),
                PRACH_TFCI,
                mUlControl.getPrachTfci() + "",
                mUlControl.getChModeIndex() == 1));
        prach.addItem(new ItemText(
                getString(R.string.wcdma_ul_prach_data_source),
                PRACH_DATA_SOURCE,
                mUlControl.getPrachDataSource(),
                mUlControl.getChModeIndex() == 1));
        ItemCheckBox prachState = new ItemCheckBox(
                getString(R.string.wcdma_ul_prach_coding_state),
                PRACH_CODING_STATE,
                mUlControl.isPrachCodingState(),
                true,
                mUlControl.getChModeIndex() == 1);
        prach.addItem(prachState);
        prach.addItem(new ItemText(
                getString(R.string.wcdma_ul_prach_coding_type),
                PRACH_CODING_TYPE,
                mUlControl.getPrachCodingType(),
                mUlControl.getChModeIndex() == 1));
        mDataList.add(prach);
    }

    /**
     * Builds a vertical list over mDataList and keeps the adapter in mAdapter; the adapter is
     * given the list object itself, so it sees the rows initData added.
     */
    @Override
    protected void setAdapter() {
        super.setAdapter();
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RVAdapter2(mContext, mDataList);
        mRecycler.setAdapter(mAdapter);
        enableItemDecoration(mRecycler);
    }

    /**
     * Installs one click listener for every row and dispatches on the row id, not on the adapter
     * position, so the handling does not depend on which rows are currently hidden.
     */
    @Override
    protected void setListener() {
        super.setListener();
        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, final int id) {

                // Both builders are created on each click with the row's key text as title, but
                // each case uses at most one of them, and the checkbox cases use neither.
                CustomSingleDialog.Builder single = new CustomSingleDialog.Builder(mContext)
                        .setTitle(mAdapter.getKeyById(id));
                CustomSpinnerDialog.Builder spinner = new CustomSpinnerDialog.Builder(mContext)
                        .setTitle(mAdapter.getKeyById(id));
                // Spinner cases parse the confirmed text with Integer.parseInt or
                // Double.parseDouble, so they depend on the dialog returning text in that form; a
                // string the parser rejects throws NumberFormatException inside the click
                // callback.
                switch (id) {
                    case SCRAMBLING_CODE:
                        // The upper limit 16777215 is 2^24 − 1, the largest value 24 bits can
                        // hold, and setIsInteger asks the dialog for whole numbers to match the
                        // parseInt below.
                        spinner.setValue(mUlControl.getScramblingCode() + "")
                                .setUnits(getString(R.string.units_bin))
                                .setMin(1)
                                .setMax(16777215)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String s, int arg) {
                                        int value = Integer.parseInt(s);
                                        mUlControl.setScramblingCode(value);
                                        // The row text is read back through the getter, not taken
                                        // from s, so it shows the value the control kept after
                                        // setScramblingCode.
                                        mAdapter.setItemValue(id, mUlControl.getScramblingCode() + getString(R.string.units_bin));
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case CH_MODE:
                        // The dialog preselects the current mode index, and which is the index the
                        // user picked from the ch_mode list.
                        single.setSingleChoiceItems(mUlControl.ch_mode, mUlControl.getChModeIndex(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlControl.setChModeIndex(which);
                                        mAdapter.setItemValue(id, mUlControl.getChMode());
                                        // The scrambling mode row is rewritten along with the
                                        // channel mode row because its text is read again from the
                                        // control after the mode index changes.
                                        mAdapter.setItemValue(SCRAMBLING_MODE, mUlControl.getScramblingMode());
                                        // These three calls reproduce the visibility rules from
                                        // initData by id: 4 to 24 cover the DPCCH, DPDCH and DPCH
                                        // titles and rows, 25 to 28 the PRACH title and preamble
                                        // rows, 29 to 36 the PRACH message rows. For which = 1, 4
                                        // to 24 are hidden and 25 to 36 are shown; for which = 0,
                                        // only 4 to 24 are shown.
                                        mAdapter.setItemVisible(which == 0, 4, 5, 6, 7, 8, 9,
                                                10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
                                                20, 21, 22, 23, 24);
                                        mAdapter.setItemVisible(which != 0, 25, 26, 27, 28);
                                        mAdapter.setItemVisible(which == 1, 29, 30, 31, 32, 33, 34, 35, 36);
                                        // The dialog is closed by hand after a choice, so one tap
                                        // picks and applies; each single-choice case below does
                                        // the same.
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case SCRAMBLING_MODE:
                        single.setSingleChoiceItems(mUlControl.scrambling_mode,
                                mUlControl.getScramblingModeIndex(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlControl.setScramblingModeIndex(which);
                                        mAdapter.setItemValue(id, mUlControl.getScramblingMode());
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        break;

                    case DPCCH_POWER:
                        // Power dialogs take signed values from −80 to 0 dB and parse them as
                        // doubles, so fractional entries such as −12.5 are allowed; the same
                        // limits are used for DPDCH power and the three PRACH powers.
                        spinner.setValue(mUlControl.getDpcchPower() + "")
                                .setUnits(getString(R.string.units_db))
                                .setMin(-80)
                                .setMax(0)
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String s, int arg) {
                                        double value = Double.parseDouble(s);
                                        mUlControl.setDpcchPower(value);
                                        mAdapter.setItemValue(id, mUlControl.getDpcchPower() + getString(R.string.units_db));
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case DPCCH_SLOT_FORMAT:
                        // The control stores an index into dpcch_slot_format, and the row shows
                        // the entry that getDpcchSlotFormat returns for that index.
                        single.setSingleChoiceItems(mUlControl.dpcch_slot_format,
                                mUlControl.getDpcchSlotFormatIndex(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlControl.setDpcchSlotFormatIndex(which);
                                        mAdapter.setItemValue(id, mUlControl.getDpcchSlotFormat() + "");
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case DPCCH_TFCI:
                        // TFCI takes 0 to 1023, the range of a 10-bit field (2^10 − 1 = 1023),
                        // with no unit text; PRACH TFCI uses the same limits.
                        spinner.setValue(mUlControl.getDpcchTfci() + "")
                                .setMin(0)
                                .setMax(1023)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String s, int arg) {
                                        int value = Integer.parseInt(s);
                                        mUlControl.setDpcchTfci(value);
                                        mAdapter.setItemValue(id, mUlControl.getDpcchTfci() + "");
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case DPCCH_TPC_SOURCE:
                        // TPC and FBI source both pick from the same dpcch_tpc_fbi_source list but
                        // keep separate indices, so changing one leaves the other alone.
                        single.setSingleChoiceItems(mUlControl.dpcch_tpc_fbi_source,
                                mUlControl.getDpcchTpcSourceIndex(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlControl.setDpcchTpcSourceIndex(which);
                                        mAdapter.setItemValue(id, mUlControl.getDpcchTpcSource());
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case DPCCH_FBI_SOURCE:
                        single.setSingleChoiceItems(mUlControl.dpcch_tpc_fbi_source,
                                mUlControl.getDpcchFbiSourceIndex(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlControl.setDpcchFbiSourceIndex(which);
                                        mAdapter.setItemValue(id, mUlControl.getDpcchFbiSource());
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        break;

                    case DPDCH_POWER:
                        spinner.setValue(mUlControl.getDpdchPower() + "")
                                .setUnits(getString(R.string.units_db))
                                .setMin(-80)
                                .setMax(0)
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String s, int arg) {
                                        double value = Double.parseDouble(s);
                                        mUlControl.setDpdchPower(value);
                                        mAdapter.setItemValue(id, mUlControl.getDpdchPower() + getString(R.string.units_db));
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case DPDCH_OVERALL_SYM_RATE:
                        // The symbol rate row shows the text from getDpdchSymbolRate for the
                        // chosen index, with no unit appended here.
                        single.setSingleChoiceItems(mUlControl.dpdch_symbol_rate,
                                mUlControl.getDpdchSymbolRateIndex(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlControl.setDpdchSymbolRateIndex(which);
                                        mAdapter.setItemValue(id, mUlControl.getDpdchSymbolRate());
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        break;

                    case DTCH_TYPE:
                        // The third argument, from getDtchEnableState, goes to the dialog along
                        // with the list and preselected index.
                        single.setSingleChoiceItems(mUlControl.dtch_type,
                                mUlControl.getDtchSelectedIndex(),
                                mUlControl.getDtchEnableState(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Choosing a DTCH type changes which transport channel
                                        // settings getDtchControl returns, so every DTCH row
                                        // below, including rows 17 and 22 that have no click case,
                                        // is re-read and rewritten; skipping one would leave it
                                        // showing the previous type's value.
                                        mUlControl.setDtchSelectedIndex(which);
                                        mAdapter.setItemValue(id, mUlControl.getDtchType());
                                        mAdapter.setItemChecked(DTCH_STATE, mUlControl.getDtchState());
                                        mAdapter.setItemValue(DTCH_DATA_SOURCE, mUlControl.getDtchControl().getDataSource());
                                        mAdapter.setItemValue(17, mUlControl.getDtchControl().getTti() + getString(R.string.units_ms));
                                        mAdapter.setItemValue(DTCH_TB, mUlControl.getDtchControl().getTrchTb() + "");
                                        mAdapter.setItemValue(DTCH_TB_SIZE, mUlControl.getDtchControl().getTrchTbSize() + "");
                                        mAdapter.setItemValue(DTCH_SIZE_OF_CRC, mUlControl.getDtchControl().getSizeOfCrc() + "");
                                        mAdapter.setItemValue(DTCH_ERROR_PROTECTION, mUlControl.getDtchControl().getErrorProtection());
                                        mAdapter.setItemChecked(22, mUlControl.getDtchControl().isTrchInter1State());
                                        mAdapter.setItemChecked(DTCH_INTERLEAVER_STATE2, mUlControl.getDtchControl().isTrchInter2State());
                                        mAdapter.setItemValue(DTCH_RM, mUlControl.getDtchControl().getTrchRm() + "");
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case DTCH_STATE:
                        // Checkbox rows give their clicked view, so the cast to CheckBox reads the
                        // state the user just set; the value is then read back through the control
                        // and set on the row so the adapter's item matches what was stored.
                        mUlControl.setDtchState(((CheckBox) view).isChecked());
                        mAdapter.setItemChecked(id, mUlControl.getDtchState());
                        break;
                    case DTCH_DATA_SOURCE:
                        // Data source, CRC size and error protection each store an index into a
                        // list held by the current DTCH control, so they act on the type chosen in
                        // the DTCH type dialog.
                        single.setSingleChoiceItems(mUlControl.getDtchControl().data_source,
                                mUlControl.getDtchControl().getTrchDataSourceIndex(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlControl.getDtchControl().setTrchDataSourceIndex(which);
                                        mAdapter.setItemValue(id, mUlControl.getDtchControl().getDataSource());
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        break;

                    case DTCH_TB:
                        // Transport block count is limited to 1 to 24 whole numbers, and the value
                        // is stored in the current DTCH control, not in the uplink control itself.
                        spinner.setValue(mUlControl.getDtchControl().getTrchTb() + "")
                                .setMin(1)
                                .setMax(24)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String s, int arg) {
                                        int value = Integer.parseInt(s);
                                        mUlControl.getDtchControl().setTrchTb(value);
                                        mAdapter.setItemValue(id, mUlControl.getDtchControl().getTrchTb() + "");
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case DTCH_TB_SIZE:
                        // Transport block size takes whole numbers from 1 to 4096.
                        spinner.setValue(mUlControl.getDtchControl().getTrchTbSize() + "")
                                .setMin(1)
                                .setMax(4096)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String s, int arg) {
                                        int value = Integer.parseInt(s);
                                        mUlControl.getDtchControl().setTrchTbSize(value);
                                        mAdapter.setItemValue(id, mUlControl.getDtchControl().getTrchTbSize() + "");
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case DTCH_SIZE_OF_CRC:
                        single.setSingleChoiceItems(mUlControl.getDtchControl().size_of_crc,
                                mUlControl.getDtchControl().getTrchCrcIndex(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlControl.getDtchControl().setTrchCrcIndex(which);
                                        // The CRC row shows the size for the chosen index, turned
                                        // into text with an empty string and no unit.
                                        mAdapter.setItemValue(id, mUlControl.getDtchControl().getSizeOfCrc() + "");
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case DTCH_ERROR_PROTECTION:
                        single.setSingleChoiceItems(mUlControl.getDtchControl().error_protection,
                                mUlControl.getDtchControl().getTrchErrorProtectionIndex(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlControl.getDtchControl().setTrchErrorProtectionIndex(which);
                                        mAdapter.setItemValue(id, mUlControl.getDtchControl().getErrorProtection());
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case DTCH_INTERLEAVER_STATE2:
                        // Only the control is updated here; unlike the DTCH state case, the row
                        // item's checked value is not set through the adapter.
                        mUlControl.getDtchControl().setTrchInter2State(((CheckBox) view).isChecked());
                        break;
                    case DTCH_RM:
                        // Rate matching takes whole numbers from 1 to 1024 and is stored in the
                        // current DTCH control.
                        spinner.setValue(mUlControl.getDtchControl().getTrchRm() + "")
                                .setMin(1)
                                .setMax(1024)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String s, int arg) {
                                        int value = Integer.parseInt(s);
                                        mUlControl.getDtchControl().setTrchRm(value);
                                        mAdapter.setItemValue(id, mUlControl.getDtchControl().getTrchRm() + "");
                                    }
                                })
                                .create()
                                .show();
                        break;

                    case PRACH_PRA_POWER:
                        // Preamble power uses the same signed −80 to 0 dB double range as the
                        // channel powers.
                        spinner.setValue(mUlControl.getPrachPrePower() + "")
                                .setUnits(getString(R.string.units_db))
                                .setMin(-80)
                                .setMax(0)
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String s, int arg) {
                                        double value = Double.parseDouble(s);
                                        mUlControl.setPrachPrePower(value);
                                        mAdapter.setItemValue(id, mUlControl.getPrachPrePower() + getString(R.string.units_db));
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case PRACH_SIGNATURE:
                        // Signature takes whole numbers 0 to 15, sixteen possible values.
                        spinner.setValue(mUlControl.getPrachSignature() + "")
                                .setMin(0)
                                .setMax(15)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String s, int arg) {
                                        int value = Integer.parseInt(s);
                                        mUlControl.setPrachSignature(value);
                                        mAdapter.setItemValue(id, mUlControl.getPrachSignature() + "");
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case PRACH_PRE_REPETITION:
                        // Preamble repetition takes whole numbers from 1 to 10.
                        spinner.setValue(mUlControl.getPrachPreRepetition() + "")
                                .setMin(1)
                                .setMax(10)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String s, int arg) {
                                        int value = Integer.parseInt(s);
                                        mUlControl.setPrachPreRepetition(value);
                                        mAdapter.setItemValue(id, mUlControl.getPrachPreRepetition() + "");
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case PRACH_DATA_POWER:
                        spinner.setValue(mUlControl.getPrachDataPower() + "")
                                .setUnits(getString(R.string.units_db))
                                .setMin(-80)
                                .setMax(0)
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String s, int arg) {
                                        double value = Double.parseDouble(s);
                                        mUlControl.setPrachDataPower(value);
                                        mAdapter.setItemValue(id, mUlControl.getPrachDataPower() + getString(R.string.units_db));
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case PRACH_CONTROL_POWER:
                        spinner.setValue(mUlControl.getPrachControlPower() + "")
                                .setUnits(getString(R.string.units_db))
                                .setMin(-80)
                                .setMax(0)
                                .setHasSigned(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String s, int arg) {
                                        double value = Double.parseDouble(s);
                                        mUlControl.setPrachControlPower(value);
                                        mAdapter.setItemValue(id, mUlControl.getPrachControlPower() + getString(R.string.units_db));
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case PRACH_MSG_LENGTH:
                        // Message length is 1 or 2 whole frames, and the frames unit is added to
                        // the row text to match initData.
                        spinner.setValue(mUlControl.getPrachMsgLength() + "")
                                .setUnits(getString(R.string.units_frames))
                                .setMin(1)
                                .setMax(2)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String s, int arg) {
                                        int value = Integer.parseInt(s);
                                        mUlControl.setPrachMsgLength(value);
                                        mAdapter.setItemValue(id, mUlControl.getPrachMsgLength() + getString(R.string.units_frames));
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case PRACH_SLOT_FORMAT:
                        // The slot format list and its index are kept on the uplink control, as
                        // with the DPCCH slot format.
                        single.setSingleChoiceItems(mUlControl.prach_slot_format,
                                mUlControl.getPrachSlotFormatIndex(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlControl.setPrachSlotFormatIndex(which);
                                        mAdapter.setItemValue(id, mUlControl.getPrachSlotFormat() + "");
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case PRACH_TFCI:
                        spinner.setValue(mUlControl.getPrachTfci() + "")
                                .setMin(0)
                                .setMax(1023)
                                .setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String s, int arg) {
                                        int value = Integer.parseInt(s);
                                        mUlControl.setPrachTfci(value);
                                        mAdapter.setItemValue(id, mUlControl.getPrachTfci() + "");
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case PRACH_DATA_SOURCE:
                        single.setSingleChoiceItems(mUlControl.prach_data_source,
                                mUlControl.getPrachDataSourceIndex(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlControl.setPrachDataSourceIndex(which);
                                        mAdapter.setItemValue(id, mUlControl.getPrachDataSource());
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case PRACH_CODING_STATE:
                        // Stores the clicked checkbox state in the control only, the same way as
                        // interleaver state 2.
                        mUlControl.setPrachCodingState(((CheckBox) view).isChecked());
                        break;
                    case PRACH_CODING_TYPE:
                        // The coding type row shows the text for the chosen index of
                        // prach_coding_type.
                        single.setSingleChoiceItems(mUlControl.prach_coding_type,
                                mUlControl.getPrachCodingTypeIndex(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mUlControl.setPrachCodingTypeIndex(which);
                                        mAdapter.setItemValue(id, mUlControl.getPrachCodingType());
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        break;
                }
            }
        });
    }

    /**
     * Puts the edited clone back as the shared uplink control and always returns true; until this
     * runs, no dialog edit reaches the shared WCDMA control.
     */
    @Override
    public boolean saveParameter() {
        mConstants.getWcdmaControl().setUpLinkControl(mUlControl);
        return true;
    }
}
