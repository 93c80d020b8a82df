/*
 * Builds the UCI/PUCCH settings page as a grouped list of rows and keeps each row in step with one
 * shared `NR5GParas` object taken from the `UCIControl`. `initData` fills the groups from
 * `params`. `setAdapter` then runs `UCIFormatChanged`, which enables, disables, shows or hides
 * rows by id according to the PUCCH format, clamps values that depend on it, and finally calls
 * `updateSymbol` to keep the symbol range legal. A single click listener picks a dialog by row id;
 * each positive callback writes `params` and rewrites only the affected rows through
 * `mAdapter.setItemValue`. `saveParameter` hands the same `params` object to `NR5gSharedInstance`.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink

import android.app.Dialog

import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.bean.item.ItemText
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GBwp
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.UCIControl
import cn.net.calnolor.signalgenerator.view.CustomActiveIndicesEditTextDialog
import cn.net.calnolor.signalgenerator.view.CustomBinaryDialog
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog

/**
 * Every row is read from and written back to the paras object of the `UCIControl` given here; the
 * fragment keeps no copy of its own.
 */
class UCISettingFragment(private val mControl: UCIControl) : Nr5gBaseFragment() {
    /**
     * Holds the same object as `mControl.paras`, so an edit made here is seen at once by any
     * reader of the control. After writing a field, the listeners re-read the matching `mControl`
     * string, such as `powerBoostingStr`, for the row text.
     */
    private val params: NR5GParas = mControl.paras

    /**
     * Row ids are the only handle the adapter calls use to find a row. They must stay distinct
     * from each other and from the ids used in `initData` for the group titles (0, 2, 4, 5) and
     * the name row (1).
     */
    private val ID_ENABLED = 16
    private val ID_POWER_BOOSTING = 17
    private val ID_PUCCH_FORMAT = 18
    private val ID_ALLOCATED_SLOTS = 19
    private val ID_FIRST_SYMBOL = 20
    private val ID_LAST_SYMBOL = 21
    private val ID_BANDWIDTH_PART = 22
    private val ID_RB_OFFSET = 23
    private val ID_HOPPING_ID = 24
    private val ID_PUCCH_GROUP_HOPPING = 25

    /**
     * More row ids in the same id space; each needs a matching branch in `setListener` to react to
     * clicks.
     */
    private val ID_INITITAL_CYCLIC_SHIFT = 32
    private val ID_UCI_BITS = 33
    private val ID_SR_CONFIGURATION = 34

    /**
     * Only format 2 and format 3 make the RB number row editable in `UCIFormatChanged`; the RB
     * offset and second-hop listeners also depend on its value.
     */
    private val ID_RB_NUMBER = 35

    /**
     * Ids for rows that `UCIFormatChanged` toggles per format; most are created disabled and are
     * switched on there.
     */
    private val IDC_EDIT_PUCCH_SCRAMBLING_ID = 36
    private val IDC_COMBO_PUCCH_SCRAMBLING = 37
    private val IDC_COMBO_PUCCH_CHANNEL_CODING = 38
    private val IDC_COMBO_PUCCH_PAYLOAD_DATA = 39
    private val IDC_EDIT_PUCCH_PAYLOAD_SIZE = 40
    private val IDC_EDIT_PUCCH_N_RNTI = 41
    private val IDC_EDIT_PUCCH_N_ID0 = 48
    private val IDC_STATIC_PUCCH_INTRA_SLOT_DREQ_HOP = 49
    private val IDC_EDIT_PUCCH_SECOND_HOP_RB_OFFSET = 50
    private val IDC_EDIT__PUCCH_OCC_INDEX = 51
    private val IDC_COMBO_PUCCH_OCC_LENGTH = 52
    private val IDC_COMBO_PUCCH_PI2_BPSK_ENABLE = 53
    private val IDC_COMBO_PUCCH_ADD_DMRS = 54
    private val IDC_EDIT_PUCCH_DMRS_POW_BOOSTING = 55

    /**
     * Runs `Init5GNRUCIConfigPara` before reading any field, so every row text below reflects
     * whatever state that call leaves in `params`. Groups are appended to `mDataList` in order:
     * general settings, resource allocation, PUCCH parameters, then PUCCH contents.
     */
    override fun initData() {
        mControl.Init5GNRUCIConfigPara()
        //PUCCH Format other than 0 and 1: RB number is editable
        val format2or3 = params.UCIPUCCHFormat != 0 && params.UCIPUCCHFormat != 1
        // Second argument of `ItemTitle` is the group id; the name row is fixed text "UCI1" and
        // has no branch in the click listener, so clicking it does nothing.
        var item: ItemTitle = ItemTitle(getString(R.string.general_settings2), 0)
        item.addItem(ItemText(getString(R.string.name), 1, "UCI1", true, false))
        item.addItem(ItemText(getString(R.string.enabled), ID_ENABLED, mControl.enabledStr))
        item.addItem(
            ItemText(
                getString(R.string.power_boosting),
                ID_POWER_BOOSTING,
                mControl.powerBoostingStr
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.pucch_format),
                ID_PUCCH_FORMAT,
                mControl.PUCCH_FORMATStr
            )
        )
        // A group is added to `mDataList` only after all of its rows are attached; `item` is then
        // reused for the next group.
        mDataList.add(item)
        item = ItemTitle(getString(R.string.resource_allocation), 2)
        item.addItem(
            ItemText(
                getString(R.string.allocated_slots),
                ID_ALLOCATED_SLOTS,
                params.UCIAllocatedSlots
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.first_symbol),
                ID_FIRST_SYMBOL,
                params.UCIFirstSymbol.toString()
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.last_symbol),
                ID_LAST_SYMBOL,
                params.UCILastSymbol.toString()
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.bandwidth_part),
                ID_BANDWIDTH_PART,
                mControl.bandwidthPart
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.rb_offset),
                ID_RB_OFFSET,
                params.UCIRbOffset.toString()
            )
        )

        // `format2or3` is true for every format except 0 and 1, so format 4 starts with this row
        // in the same state as formats 2 and 3. `UCIFormatChanged` later sets the enable state by
        // id anyway, and for format 4 it disables the row.
        item.addItem(
            ItemText(
                getString(R.string.rb_number),
                ID_RB_NUMBER,
                params.UCIRbNumber.toString(), true, format2or3
            )
        )
        // Closes the resource allocation group; the RB offset and RB number in it also set the
        // bounds used by the second-hop offset dialog.
        mDataList.add(item)
        item = ItemTitle(getString(R.string.pucch_parameters), 4)
        // Rows created with the trailing `true, false` flags are the ones `UCIFormatChanged`
        // switches per format, so their initial state is only temporary.
        item.addItem(
            ItemText(
                "Scrambling ID",
                IDC_EDIT_PUCCH_SCRAMBLING_ID,
                params.PUCCHScramblingID.toString(), true, false
            )
        )
        item.addItem(
            ItemText(
                "Hopping ID",
                ID_HOPPING_ID,
                params.PUCCHHoppingID.toString()
            )
        )
        item.addItem(
            ItemText(
                "n_RNTI",
                IDC_EDIT_PUCCH_N_RNTI,
                params.PUCCHNRnti.toString(), true, false
            )
        )
        item.addItem(
            ItemText(
                "N_ID_0",
                IDC_EDIT_PUCCH_N_ID0,
                mControl.PUCCHNID0Str, true, false
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.pucch_group_hopping),
                ID_PUCCH_GROUP_HOPPING,
                mControl.PUCCH_GroupHoppingStr
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.initial_cyclic_shift),
                ID_INITITAL_CYCLIC_SHIFT,
                params.PUCCHInitialCyclicShift.toString()
            )
        )
        item.addItem(
            ItemText(
                "Intra-slot Frequency Hopping",
                IDC_STATIC_PUCCH_INTRA_SLOT_DREQ_HOP,
                mControl.intraSlotFrequencyHoppingStr, true, false
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.second_hop_rb_offset),
                IDC_EDIT_PUCCH_SECOND_HOP_RB_OFFSET,
                params.PUCCHSecondHopRbOffset.toString(), true, false
            )
        )
        item.addItem(
            ItemText(
                "OCC Index",
                IDC_EDIT__PUCCH_OCC_INDEX,
                params.PUCCHOccIndex.toString(), true, false
            )
        )
        item.addItem(
            ItemText(
                "OCC Length",
                IDC_COMBO_PUCCH_OCC_LENGTH,
                params.PUCCHOccLength.toString(), true, false
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.pi2_bpsk_enabled),
                IDC_COMBO_PUCCH_PI2_BPSK_ENABLE,
                mControl.pi2BpskEnabledStr,
                true,
                false
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.additional_mdrs),
                IDC_COMBO_PUCCH_ADD_DMRS,
                mControl.additionalDmrsStr, true, false
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.dmrs_power_boosting),
                IDC_EDIT_PUCCH_DMRS_POW_BOOSTING,
                mControl.dmrsPowerBoostingStr, true, false
            )
        )
        // The PUCCH parameters group is complete here; which of its rows stay usable depends on
        // the format branch taken in `UCIFormatChanged`.
        mDataList.add(item)
        // Formats 0 and 1 show UCI bits and, for format 0 only, SR configuration. Formats 2 to 4
        // hide both and show scrambling, channel coding, payload data and payload size.
        item = ItemTitle(getString(R.string.pucch_contents), 5)
        item.addItem(
            ItemText(
                getString(R.string.uci_bits),
                ID_UCI_BITS,
                params.PUCCHUCIBit
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.sr_configuration),
                ID_SR_CONFIGURATION,
                mControl.SR_ConfigurationStr
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.scrambling),
                IDC_COMBO_PUCCH_SCRAMBLING,
                mControl.pucchContentsScramblingStr
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.channel_coding),
                IDC_COMBO_PUCCH_CHANNEL_CODING,
                mControl.channelCodingStr
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.payload_data),
                IDC_COMBO_PUCCH_PAYLOAD_DATA,
                mControl.payloadDataStr
            )
        )
        item.addItem(
            ItemText(
                getString(R.string.payload_size),
                IDC_EDIT_PUCCH_PAYLOAD_SIZE,
                params.PUCCHPayloadSize.toString()
            )
        )
        mDataList.add(item)
    }

    /**
     * `super.setAdapter()` must run first so that `mAdapter` exists with the rows from `initData`.
     * Only then can `UCIFormatChanged` address those rows by id.
     */
    override fun setAdapter() {
        super.setAdapter()
        UCIFormatChanged()
    }

    /**
     * Change the Settings of the combined
     * user interface when the UCI Format is changed.
     */
    private fun UCIFormatChanged() {// switch UCI pucch format
        // Format 0 uses only the hopping ID, group hopping and initial cyclic shift. Every other
        // PUCCH parameter row and RB number are disabled. UCI bits and SR configuration are shown
        // and the payload-related rows hidden.
        if (params.UCIPUCCHFormat == 0) {// pucch format 0
            mAdapter.setItemEnable(true, ID_HOPPING_ID, ID_PUCCH_GROUP_HOPPING, ID_INITITAL_CYCLIC_SHIFT)
            mAdapter.setItemEnable(
                false, IDC_EDIT_PUCCH_SCRAMBLING_ID, IDC_EDIT_PUCCH_N_RNTI, IDC_EDIT_PUCCH_N_ID0,
                ID_RB_NUMBER, IDC_STATIC_PUCCH_INTRA_SLOT_DREQ_HOP, IDC_EDIT_PUCCH_SECOND_HOP_RB_OFFSET,
                IDC_EDIT__PUCCH_OCC_INDEX, IDC_COMBO_PUCCH_OCC_LENGTH, IDC_COMBO_PUCCH_PI2_BPSK_ENABLE,
                IDC_COMBO_PUCCH_ADD_DMRS, IDC_EDIT_PUCCH_DMRS_POW_BOOSTING
            )
            mAdapter.setItemVisible(true, ID_UCI_BITS, ID_SR_CONFIGURATION)
            mAdapter.setItemVisible(
                false, IDC_COMBO_PUCCH_SCRAMBLING, IDC_COMBO_PUCCH_CHANNEL_CODING,
                IDC_COMBO_PUCCH_PAYLOAD_DATA, IDC_EDIT_PUCCH_PAYLOAD_SIZE
            )
        } else if (params.UCIPUCCHFormat == 1) {// pucch format 1
            // Format 1 adds intra-slot hopping, second-hop RB offset, OCC index and DMRS power
            // boosting to the format 0 set. It disables RB number, scrambling and the OCC length
            // row.
            mAdapter.setItemEnable(
                true, ID_HOPPING_ID, ID_PUCCH_GROUP_HOPPING,
                ID_INITITAL_CYCLIC_SHIFT, IDC_STATIC_PUCCH_INTRA_SLOT_DREQ_HOP, IDC_EDIT_PUCCH_SECOND_HOP_RB_OFFSET,
                IDC_EDIT__PUCCH_OCC_INDEX, IDC_EDIT_PUCCH_DMRS_POW_BOOSTING
            )
            mAdapter.setItemEnable(
                false, IDC_EDIT_PUCCH_SCRAMBLING_ID, IDC_EDIT_PUCCH_N_RNTI, IDC_EDIT_PUCCH_N_ID0,
                ID_RB_NUMBER, IDC_COMBO_PUCCH_OCC_LENGTH, IDC_COMBO_PUCCH_PI2_BPSK_ENABLE,
                IDC_COMBO_PUCCH_ADD_DMRS
            )
            // Unlike format 0, format 1 hides SR configuration as well as the payload-related
            // rows, leaving only UCI bits in the contents group.
            mAdapter.setItemVisible(true, ID_UCI_BITS)
            mAdapter.setItemVisible(
                false, ID_SR_CONFIGURATION, IDC_COMBO_PUCCH_SCRAMBLING,
                IDC_COMBO_PUCCH_CHANNEL_CODING, IDC_COMBO_PUCCH_PAYLOAD_DATA, IDC_EDIT_PUCCH_PAYLOAD_SIZE
            )
            // Caps the OCC index at 1 when entering format 1, for example 3 becomes 1. The row
            // text is rewritten because `params` changed behind the list.
            if (params.PUCCHOccIndex > 1) {
                params.PUCCHOccIndex = 1
                mAdapter.setItemValue(IDC_EDIT__PUCCH_OCC_INDEX, params.PUCCHOccIndex.toString())
            }
        } else if (params.UCIPUCCHFormat == 2) {// pucch format 2
            // Format 2 turns on the scrambling ID, n_RNTI, N_ID_0, RB number and DMRS boosting.
            // All hopping, cyclic shift, OCC, pi/2 BPSK and additional DMRS rows are off.
            mAdapter.setItemEnable(
                true, IDC_EDIT_PUCCH_SCRAMBLING_ID, IDC_EDIT_PUCCH_N_RNTI,
                IDC_EDIT_PUCCH_N_ID0, ID_RB_NUMBER, IDC_EDIT_PUCCH_DMRS_POW_BOOSTING
            )
            mAdapter.setItemEnable(
                false, ID_HOPPING_ID, ID_PUCCH_GROUP_HOPPING,
                ID_INITITAL_CYCLIC_SHIFT, IDC_STATIC_PUCCH_INTRA_SLOT_DREQ_HOP, IDC_EDIT_PUCCH_SECOND_HOP_RB_OFFSET,
                IDC_EDIT__PUCCH_OCC_INDEX, IDC_COMBO_PUCCH_OCC_LENGTH, IDC_COMBO_PUCCH_PI2_BPSK_ENABLE,
                IDC_COMBO_PUCCH_ADD_DMRS
            )
            // Formats 2, 3 and 4 carry payload rather than UCI bits, so the scrambling, coding,
            // payload data and payload size rows are shown and the UCI bits and SR rows hidden.
            mAdapter.setItemVisible(
                true, IDC_COMBO_PUCCH_SCRAMBLING, IDC_COMBO_PUCCH_CHANNEL_CODING,
                IDC_COMBO_PUCCH_PAYLOAD_DATA, IDC_EDIT_PUCCH_PAYLOAD_SIZE
            )
            mAdapter.setItemVisible(false, ID_UCI_BITS, ID_SR_CONFIGURATION)
        } else if (params.UCIPUCCHFormat == 3) {// pucch format 3
            // Format 3 enables hopping, RB number, intra-slot hopping, pi/2 BPSK and additional
            // DMRS alongside the scrambling rows. N_ID_0, cyclic shift and both OCC rows are
            // disabled.
            mAdapter.setItemEnable(
                true, IDC_EDIT_PUCCH_SCRAMBLING_ID, ID_HOPPING_ID, IDC_EDIT_PUCCH_N_RNTI,
                ID_RB_NUMBER, ID_PUCCH_GROUP_HOPPING, IDC_STATIC_PUCCH_INTRA_SLOT_DREQ_HOP,
                IDC_EDIT_PUCCH_SECOND_HOP_RB_OFFSET, IDC_COMBO_PUCCH_PI2_BPSK_ENABLE,
                IDC_EDIT_PUCCH_DMRS_POW_BOOSTING, IDC_COMBO_PUCCH_ADD_DMRS
            )
            mAdapter.setItemEnable(
                false, IDC_EDIT_PUCCH_N_ID0, ID_INITITAL_CYCLIC_SHIFT,
                IDC_EDIT__PUCCH_OCC_INDEX, IDC_COMBO_PUCCH_OCC_LENGTH
            )
            mAdapter.setItemVisible(
                true, IDC_COMBO_PUCCH_SCRAMBLING, IDC_COMBO_PUCCH_CHANNEL_CODING,
                IDC_COMBO_PUCCH_PAYLOAD_DATA, IDC_EDIT_PUCCH_PAYLOAD_SIZE
            )
            mAdapter.setItemVisible(false, ID_UCI_BITS, ID_SR_CONFIGURATION)
            // pucch format 3: RB number 7, 11 and 13 is reduced by 1, 14 is raised to 15.
            if (params.UCIRbNumber == 7 || params.UCIRbNumber == 11 || params.UCIRbNumber == 13) {
                params.UCIRbNumber = params.UCIRbNumber - 1
                mAdapter.setItemValue(ID_RB_NUMBER, params.UCIRbNumber.toString())
            } else if (params.UCIRbNumber == 14) {
                params.UCIRbNumber = params.UCIRbNumber + 1
                mAdapter.setItemValue(ID_RB_NUMBER, params.UCIRbNumber.toString())
            }
        } else if (params.UCIPUCCHFormat == 4) {// pucch format 4
            // Format 4 enables the OCC index and OCC length on top of the format 3 set. RB number,
            // N_ID_0 and cyclic shift are disabled.
            mAdapter.setItemEnable(
                true, IDC_EDIT_PUCCH_SCRAMBLING_ID, ID_HOPPING_ID,
                IDC_EDIT_PUCCH_N_RNTI, ID_PUCCH_GROUP_HOPPING, IDC_STATIC_PUCCH_INTRA_SLOT_DREQ_HOP,
                IDC_EDIT_PUCCH_SECOND_HOP_RB_OFFSET, IDC_EDIT__PUCCH_OCC_INDEX, IDC_COMBO_PUCCH_OCC_LENGTH,
                IDC_COMBO_PUCCH_PI2_BPSK_ENABLE, IDC_COMBO_PUCCH_ADD_DMRS, IDC_EDIT_PUCCH_DMRS_POW_BOOSTING
            )
            mAdapter.setItemEnable(
                false, ID_RB_NUMBER, IDC_EDIT_PUCCH_N_ID0, ID_INITITAL_CYCLIC_SHIFT
            )
            mAdapter.setItemVisible(
                true, IDC_COMBO_PUCCH_SCRAMBLING, IDC_COMBO_PUCCH_CHANNEL_CODING,
                IDC_COMBO_PUCCH_PAYLOAD_DATA, IDC_EDIT_PUCCH_PAYLOAD_SIZE
            )
            mAdapter.setItemVisible(false, ID_UCI_BITS, ID_SR_CONFIGURATION)
            // Two clamps in a row keep the OCC index at most the smaller of `PUCCHOccLength - 1`
            // and 1. For example, length 4 with index 3 passes the first check and drops to 1 at
            // the second; length 2 with index 3 drops to 1 at the first.
            if (params.PUCCHOccIndex > params.PUCCHOccLength - 1) {
                params.PUCCHOccIndex = params.PUCCHOccLength - 1
                mAdapter.setItemValue(IDC_EDIT__PUCCH_OCC_INDEX, params.PUCCHOccIndex.toString())
            }
            if (params.PUCCHOccIndex > 1) {
                params.PUCCHOccIndex = 1
                mAdapter.setItemValue(IDC_EDIT__PUCCH_OCC_INDEX, params.PUCCHOccIndex.toString())
            }
        }
        // Runs for every format value, including ones no branch above matched. It only changes
        // `params`; the PUCCH format listener writes the symbol rows after this call returns.
        updateSymbol()// need to update first symbol and Last Symbol
    }

    /**
     * There are restrictions on the settings of Last Symbol
     * and First Symbol for different Format definitions.
     */
    private fun updateSymbol() {
        // Clamps first and last symbol in place for the current format and CP type (`nCPType` 0 is
        // the normal-CP branch). Formats 0 and 2 move the last symbol into `[first, first + 1]`.
        // Other formats cap the first symbol and push the last symbol to at least `first + 3`.
        val format: Int = params.UCIPUCCHFormat
        //after initial UE parameter, need to confirm legal UCI parameter with current UCI format.
        if (params.nCPType == 0) {
            /* normal cp, PUCCH format 0 and 2 over two symbols, PUCCH format 1, 3 and 4. */
            when (format) {
                0, 2 -> {
                    // Normal CP, format 0 or 2: first 5, last 9 gives last 6; first 5, last 3
                    // gives last 5.
                    if (params.UCILastSymbol - params.UCIFirstSymbol > 1) {
                        params.UCILastSymbol = params.UCIFirstSymbol + 1
                    } else if (params.UCILastSymbol < params.UCIFirstSymbol) {
                        params.UCILastSymbol = params.UCIFirstSymbol
                    }
                }
                1, 3, 4 -> {
                    // Normal CP, formats 1, 3 and 4: first 12, last 13 becomes first 10 with last
                    // staying 13, since 13 - 10 = 3. First 4, last 5 becomes last 7. Under normal
                    // CP, format values other than 0 to 4 match no branch and are left unchanged.
                    if (params.UCIFirstSymbol > 10) {
                        params.UCIFirstSymbol = 10
                    }
                    if (params.UCILastSymbol - params.UCIFirstSymbol < 3) {
                        params.UCILastSymbol = params.UCIFirstSymbol + 3
                    }
                }
            }
        } else {
            /* extended cp, PUCCH format 0 and 2 over two symbols, PUCCH format 1, 3 and 4. */
            when (format) {
                0, 2 -> {
                    // Extended CP, format 0 or 2: same two-symbol rule as normal CP.
                    if (params.UCILastSymbol - params.UCIFirstSymbol > 1) {
                        params.UCILastSymbol = params.UCIFirstSymbol + 1
                    } else if (params.UCILastSymbol < params.UCIFirstSymbol) {
                        params.UCILastSymbol = params.UCIFirstSymbol
                    }
                }
                else -> {
                    // Extended CP: every format other than 0 and 2 lands here, not only 1, 3 and
                    // 4. First is capped at 8, so the earliest last symbol it forces is 11.
                    if (params.UCIFirstSymbol > 8) {
                        params.UCIFirstSymbol = 8
                    }
                    if (params.UCILastSymbol - params.UCIFirstSymbol < 3) {
                        params.UCILastSymbol = params.UCIFirstSymbol + 3
                    }
                }
            }
        }
    }

    /**
     * One listener serves all rows: the id selects a branch, the branch opens a dialog preloaded
     * from `params`, and the positive callback stores the result and updates the row text. Ids
     * with no branch are ignored.
     */
    override fun setListener() {
        mAdapter.setOnItemClickListener { _, _, id ->
                if (id == ID_POWER_BOOSTING) {
                    // Power boosting accepts a signed value from -40 to 40 dB and is stored as a
                    // `Double`. The row shows `powerBoostingStr` rather than the raw input.
                    CustomSpinnerDialog.Builder(mContext).setTitle(R.string.power_boosting)
                        .setValue(params.UCIPowBoosting.toString()).setUnits("dB").setMin(-40.0)
                        .setMax(40.0).setHasSigned(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.UCIPowBoosting = value.toDouble()
                            mAdapter.setItemValue(id, mControl.powerBoostingStr)
                        }.create().show()
                } else if (id == ID_ALLOCATED_SLOTS) {
                    // Allocated slots are kept as the entered text. The dialog is dismissed before
                    // validation, so a rejected value just closes it.
                    CustomActiveIndicesEditTextDialog.Builder(mContext)
                        .setTitle(R.string.allocated_slots).setValue(params.UCIAllocatedSlots)
                        .setOnPositiveClickListener(object : CustomActiveIndicesEditTextDialog.OnPositiveClickListener {
                            override fun onPositiveClick(value: String, unitIndex: Int, dialog: Dialog) {
                                dialog.dismiss()
                                // If `EditControlgForAllocatedSlots` returns false, both `params`
                                // and the row stay as they were. The bound 160 is passed through
                                // unchanged.
                                if (!NR5gSharedInstance.EditControlgForAllocatedSlots(value, params, 160)) {
                                    return
                                }
                                params.UCIAllocatedSlots = value
                                mAdapter.setItemValue(id, params.UCIAllocatedSlots)
                            }
                        }).create().show()
                } else if (id == ID_FIRST_SYMBOL) {
                    EditControlFirstSymbol()
                } else if (id == ID_LAST_SYMBOL) {
                    EditControlLastSymbol()
                } else if (id == ID_RB_OFFSET) {
                    // The bandwidth part is looked up by `UCIBandwidthPart` in `params.BWP`, and
                    // the offset is limited to `0..nRBNumber - 1` of that part.
                    val bwp: NR5GBwp = params.BWP.get(params.UCIBandwidthPart)
                    CustomSpinnerDialog.Builder(mContext).setTitle(R.string.rb_offset)
                        .setValue(params.UCIRbOffset.toString()).setMin(0.0)
                        .setMax((bwp.nRBNumber - 1).toDouble()).setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.UCIRbOffset = value.toInt()
                            mAdapter.setItemValue(id, params.UCIRbOffset.toString())
                            val format = params.UCIPUCCHFormat
                            // For PUCCH format 2 or 3, keep the RB number within the RBs left in the BWP, at most 16.
                            if (format == 2 || format == 3) {
                                // After an offset change in format 2 or 3, the RB number is capped
                                // at the RBs left above the offset and at most 16. For example, a
                                // BWP of 51 RBs with offset 40 allows 11, so an RB number of 14
                                // becomes 11.
                                var maxNRb: Int = (bwp.nRBNumber - params.UCIRbOffset)
                                if (maxNRb > 16) {
                                    maxNRb = 16
                                }
                                if (params.UCIRbNumber > maxNRb) {
                                    params.UCIRbNumber = maxNRb
                                    mAdapter.setItemValue(ID_RB_NUMBER, params.UCIRbNumber.toString())
                                }
                            }
                        }.create().show()
                } else if (id == ID_RB_NUMBER) {
                    // The upper bound is computed once, when the dialog opens: the RBs left above
                    // the offset, capped at 16. A 20-RB part with offset 10 allows 1..10.
                    val bwp: NR5GBwp = params.BWP.get(params.UCIBandwidthPart)
                    var maxNRbRX: Int = (bwp.nRBNumber - params.UCIRbOffset)
                    if (maxNRbRX > 16) {
                        maxNRbRX = 16
                    }
                    CustomSpinnerDialog.Builder(mContext).setTitle(R.string.rb_number)
                        .setValue(params.UCIRbNumber.toString()).setMin(1.0).setMax(
                            maxNRbRX.toDouble()
                        ).setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.UCIRbNumber = value.toInt()

                            /**
                             * For PUCCH format 3 with 7, 11, and 13 RBs,
                             * reduce the RB setting of the corresponding
                             * closest value and increase 14 by 1.
                             */
                            if (params.UCIPUCCHFormat == 3) {
                                // Applies the format 3 mapping before anything else reads the new
                                // count, so the second-hop check below uses the adjusted value.
                                // For example, 13 is stored as 12 and 14 as 15.
                                if (params.UCIRbNumber == 7 || params.UCIRbNumber == 11
                                    || params.UCIRbNumber == 13) {
                                    params.UCIRbNumber = params.UCIRbNumber - 1
                                } else if (params.UCIRbNumber == 14) {
                                    params.UCIRbNumber = params.UCIRbNumber + 1
                                }
                            }
                            //check Second Hop RB Offset legality.
                            if (params.PUCCHSecondHopRbOffset > (bwp.nRBNumber
                                        - params.UCIRbNumber)) {
                                // Keeps the second-hop offset inside the part after the RB count
                                // changes. With 52 RBs and 16 in use, an offset of 40 becomes 36,
                                // and its row is rewritten.
                                params.PUCCHSecondHopRbOffset = bwp.nRBNumber - params.UCIRbNumber
                                mAdapter.setItemValue(
                                    IDC_EDIT_PUCCH_SECOND_HOP_RB_OFFSET,
                                    params.PUCCHSecondHopRbOffset.toString()
                                )
                            }
                            // The RB number row is written last, with the possibly adjusted count,
                            // not the raw dialog input.
                            mAdapter.setItemValue(id, params.UCIRbNumber.toString())
                        }.create().show()
                } else if (id == IDC_EDIT_PUCCH_SCRAMBLING_ID) {
                    // Scrambling ID is an integer from 0 to 1023; the row receives the dialog's
                    // text directly.
                    CustomSpinnerDialog.Builder(mContext).setTitle("Scrambling ID")
                        .setValue(params.PUCCHScramblingID.toString()).setMin(0.0).setMax(1023.0)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.PUCCHScramblingID = value.toInt()
                            mAdapter.setItemValue(id, value)
                        }.create().show()
                } else if (id == ID_HOPPING_ID) {
                    // Hopping ID uses the same 0 to 1023 integer range as the scrambling ID.
                    CustomSpinnerDialog.Builder(mContext).setTitle("Hopping ID")
                        .setValue(params.PUCCHHoppingID.toString()).setMin(0.0).setMax(1023.0)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.PUCCHHoppingID = value.toInt()
                            mAdapter.setItemValue(id, value)
                        }.create().show()
                } else if (id == IDC_EDIT_PUCCH_N_RNTI) {
                    // n_RNTI is an integer from 0 to 65535.
                    CustomSpinnerDialog.Builder(mContext).setTitle("n_RNTI")
                        .setValue(params.PUCCHNRnti.toString()).setMin(0.0).setMax(65535.0)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.PUCCHNRnti = value.toInt()
                            mAdapter.setItemValue(id, value)
                        }.create().show()
                } else if (id == IDC_EDIT_PUCCH_N_ID0) {
                    // N_ID_0 is signed and may be -1, up to 65535; the row shows the raw input
                    // while other views of it come from `PUCCHNID0Str`.
                    CustomSpinnerDialog.Builder(mContext).setTitle("N_ID_0")
                        .setValue(params.PUCCHNID0.toString()).setMin(-1.0).setMax(65535.0)
                        .setHasSigned(true).setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.PUCCHNID0 = value.toInt()
                            mAdapter.setItemValue(id, value)
                        }.create().show()
                } else if (id == ID_INITITAL_CYCLIC_SHIFT) {
                    // Initial cyclic shift is an integer from 0 to 11.
                    CustomSpinnerDialog.Builder(mContext).setTitle("Initial Cyclic Shift (m0)")
                        .setValue(params.PUCCHInitialCyclicShift.toString()).setMin(0.0)
                        .setMax(11.0).setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.PUCCHInitialCyclicShift = value.toInt()
                            mAdapter.setItemValue(id, value)
                        }.create().show()
                } else if (id == IDC_EDIT_PUCCH_SECOND_HOP_RB_OFFSET) {
                    // The maximum is the RBs of the current bandwidth part minus the RB count,
                    // taken when the dialog opens. The RB number listener re-applies the same
                    // limit if the count changes later.
                    val secondRbOffsetRXMAX: Int = (params.BWP.get(params.UCIBandwidthPart)
                            .nRBNumber - params.UCIRbNumber)
                    CustomSpinnerDialog.Builder(mContext).setTitle("Second hop RB Offset")
                        .setValue(params.PUCCHSecondHopRbOffset.toString()).setMin(0.0).setMax(
                            secondRbOffsetRXMAX.toDouble()
                        )
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.PUCCHSecondHopRbOffset = value.toInt()
                            mAdapter.setItemValue(id, value)
                        }.create().show()
                } else if (id == IDC_EDIT__PUCCH_OCC_INDEX) {
                    // The maximum OCC index depends on the number of PUCCH symbols and frequency hopping.
                    val format = params.UCIPUCCHFormat
                    // For format 1, the symbol count `last - first + 1` indexes one of two
                    // 15-entry tables, and the entry minus 1 is the dialog maximum. Other formats
                    // except 4 open no dialog.
                    if (format == 1) {
                        val numActiveBurst: Int = (params.UCILastSymbol
                                - params.UCIFirstSymbol + 1)
                        // Used when `PUCCHIntraSlotFreqHop` is nonzero: with 14 symbols the entry
                        // is 7, so the index may go up to 6.
                        val maxOccIndex: IntArray = intArrayOf(0, 0, 0, 0, 2, 2, 3, 3, 4,
                            4, 5, 5, 6, 6, 7)
                        // Used when `PUCCHIntraSlotFreqHop` is 0: with 14 symbols the entry is 3,
                        // so the maximum index is 2; with 4 symbols the entry is 1, so only 0 is
                        // allowed.
                        val maxOccIndexIntraHoppEnable: IntArray = intArrayOf(
                            0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3
                        )
                        // The table choice follows the stored hopping flag, and the result is
                        // converted to `Double` for the dialog's max.
                        val maxOccIndexFPR17: Double
                        maxOccIndexFPR17 = if (params.PUCCHIntraSlotFreqHop == 0)
                            ((maxOccIndexIntraHoppEnable.get(numActiveBurst)) - 1).toDouble()
                        else
                            ((maxOccIndex.get(numActiveBurst)) - 1).toDouble()
                        CustomSpinnerDialog.Builder(mContext).setTitle("OCC Index")
                            .setValue(params.PUCCHOccIndex.toString()).setMin(0.0).setMax(maxOccIndexFPR17)
                            .setIsInteger(true)
                            .setOnPositiveClickListener { value, unitIndex ->
                                params.PUCCHOccIndex = value.toInt()
                                mAdapter.setItemValue(id, value)
                            }.create().show()
                    } else if (format == 4) {
                        // For format 4, the index may range from 0 to `PUCCHOccLength - 1`, read
                        // at the moment the dialog opens.
                        CustomSpinnerDialog.Builder(mContext).setTitle("OCC Index")
                            .setValue(params.PUCCHOccIndex.toString()).setMin(0.0)
                            .setMax((params.PUCCHOccLength
                                    - 1).toDouble()).setIsInteger(true)
                            .setOnPositiveClickListener { value, unitIndex ->
                                params.PUCCHOccIndex = value.toInt()
                                mAdapter.setItemValue(id, value)
                            }.create().show()
                    }
                } else if (id == IDC_EDIT_PUCCH_DMRS_POW_BOOSTING) {
                    // DMRS power boosting is signed, from -40 to 40 dB, stored as a `Double` and
                    // shown through `dmrsPowerBoostingStr`.
                    CustomSpinnerDialog.Builder(mContext).setTitle("DMRS Power Boosting")
                        .setValue(params.PUCCHDmrsPowBoosting.toString()).setMin(-40.0).setMax(40.0)
                        .setUnits("dB").setHasSigned(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.PUCCHDmrsPowBoosting = value.toDouble()
                            mAdapter.setItemValue(id, mControl.dmrsPowerBoostingStr)
                        }.create().show()
                } else if (id == ID_UCI_BITS) {
                    // UCI bits are stored as the dialog's string without conversion, the same text
                    // used to preload it.
                    CustomBinaryDialog.Builder(mContext).setN(2).setTitle("UCI bits")
                        .setValue(params.PUCCHUCIBit)
                        .setOnPositiveClickListener(object :
                            CustomBinaryDialog.OnPositiveClickListener {
                            override fun onPositiveClick(value: String, unitIndex: Int) {
                                params.PUCCHUCIBit = value
                                mAdapter.setItemValue(id, value)
                            }
                        }).create().show()
                } else if (id == IDC_EDIT_PUCCH_PAYLOAD_SIZE) {
                    // The payload size maximum is worked out from the current format and resource
                    // settings each time the dialog opens. For formats below 2 it stays 0.
                    val format1 = params.UCIPUCCHFormat
                    var maxPayLoadSizeRX = 0//the MAX Payload Size

                    //calculate Max Payload Size
                    if (format1 >= 2) {//Calculate maxpayLoad size
                        // Symbol count of the PUCCH, inclusive of both ends: first 0, last 13
                        // gives 14.
                        val numPucchBurst: Int = (params.UCILastSymbol - params.UCIFirstSymbol + 1)
                        val occLength: Int
                        // 0 when intra-slot hopping is on and 1 when it is off; it only matters
                        // for the four-symbol DMRS count below.
                        val firstHopSymb: Int = if (params.PUCCHIntraSlotFreqHop != 0) 0 else 1
                        // Pi/2 BPSK acts as a multiplier: disabled (0) gives 1, enabled (1) gives
                        // 2.
                        var reUsePi2BPSK: Int = params.PUCCHPi2BpskEnable
                        reUsePi2BPSK += 1

                        val rbNumber: Int = params.UCIRbNumber
                        val maxPayloadBitsfp1: Int
                        val numDMRSBurst: Int
                        val bitsPerRe: Int
                        // Format 2 uses 8 bits per resource element and doubles the product: 4 RBs
                        // over 2 symbols give 8 × 4 × 2 × 2 = 128 bits.
                        if (params.UCIPUCCHFormat == 2) {
                            bitsPerRe = 8
                            maxPayloadBitsfp1 = (bitsPerRe * rbNumber * numPucchBurst * 2)
                        } else {
                            /**Format 3 or 4*/
                            if (params.UCIPUCCHFormat == 3) {
                                // Computing the maximum for format 3 stores OCC length 1 in
                                // `params` as a side effect. It stays set even if the dialog is
                                // cancelled.
                                params.PUCCHOccLength = 1
                            }
                            occLength = params.PUCCHOccLength
                            // Integer division: OCC length 1 gives 12 bits per RE, 2 gives 6, 4
                            // gives 3.
                            bitsPerRe = (12 / occLength) * 1
                            // DMRS symbol count: exactly 4 symbols give 1 with hopping on or 2
                            // with it off. More than 9 symbols give 2 when additional DMRS is on,
                            // 4 when it is off. Every other count gives 2.
                            when {
                                numPucchBurst == 4 -> {
                                    numDMRSBurst = firstHopSymb + 1
                                }
                                numPucchBurst > 9 -> {
                                    numDMRSBurst = (2 + 2 * (if (params.PUCCHAddDmrs != 0) 0 else 1))
                                }
                                else -> {
                                    numDMRSBurst = 2
                                }
                            }// Number of DMRS symbols
                            // Data symbols are the PUCCH symbols minus DMRS. For format 3 with 2
                            // RBs, 14 symbols, additional DMRS on and pi/2 BPSK off: 12 × 2 × (14
                            // − 2) × 1 = 288 bits.
                            maxPayloadBitsfp1 = (bitsPerRe * rbNumber * (numPucchBurst - numDMRSBurst)
                                    * reUsePi2BPSK)
                        }
                        maxPayLoadSizeRX = 1 * maxPayloadBitsfp1

                        // Caps the size at 2048. For 16 RBs, 14 symbols, 4 DMRS symbols and pi/2
                        // BPSK on, 12 × 16 × 10 × 2 = 3840 is capped to 2048.
                        if (maxPayLoadSizeRX > 2048) {
                            maxPayLoadSizeRX = 2048
                        }
                        // Subtracts an overhead by size band. At least 1036, or at least 382 with
                        // an uncapped raw value of at least 1088, loses 22; other values of 31 or
                        // more lose 11; 18 to 30 lose 6; below 18 nothing. So 288 becomes 277,
                        // 2048 becomes 2026, and format 2's 512 becomes 501.
                        if (maxPayLoadSizeRX >= 31) {
                            if (maxPayLoadSizeRX >= 1036 || (maxPayLoadSizeRX >= 382 && maxPayloadBitsfp1 >= 1088)) {
                                maxPayLoadSizeRX -= 22
                            } else {
                                maxPayLoadSizeRX -= 11
                            }
                        } else if (maxPayLoadSizeRX >= 18) {
                            maxPayLoadSizeRX -= 6
                        }
                    }

                    // Payload size has a fixed minimum of 3 and the computed maximum, and is
                    // stored as an integer.
                    CustomSpinnerDialog.Builder(mContext).setTitle("Payload Size")
                        .setValue(params.PUCCHPayloadSize.toString()).setMin(3.0).setMax(
                            maxPayLoadSizeRX.toDouble()
                        )
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.PUCCHPayloadSize = value.toInt()
                            mAdapter.setItemValue(
                                id,
                                params.PUCCHPayloadSize.toString()
                            )
                        }.create().show()
                } else if (id == ID_SR_CONFIGURATION) {
                    // SR configuration stores the chosen list index, with the current
                    // `PUCCHSrConfig` preselected. The row shows `SR_ConfigurationStr`.
                    val dialog: CustomSingleDialog = CustomSingleDialog.Builder(
                        mContext
                    ).setTitle("SR Configuration")
                        .setSingleChoiceItems(
                            mControl.SR_ConfigurationArr as Array<CharSequence?>,
                            params.PUCCHSrConfig
                        ) { dialog, which ->
                            dialog.dismiss()
                            params.PUCCHSrConfig = which
                            mAdapter
                                .setItemValue(id, mControl.SR_ConfigurationStr)
                        }.create()
                    dialog.show()
                } else if (id == IDC_COMBO_PUCCH_SCRAMBLING) {
                    // Scrambling is an index into `switchArr`; the same on/off list serves channel
                    // coding, enable, pi/2 BPSK, additional DMRS and intra-slot hopping.
                    val dialog: CustomSingleDialog = CustomSingleDialog.Builder(
                        mContext
                    ).setTitle("Scrambling")
                        .setSingleChoiceItems(
                            mControl.switchArr as Array<CharSequence?>,
                            params.PUCCHScrambling
                        ) { dialog, which ->
                            dialog.dismiss()
                            params.PUCCHScrambling = which
                            mAdapter
                                .setItemValue(id, mControl.pucchContentsScramblingStr)
                        }.create()
                    dialog.show()
                } else if (id == IDC_COMBO_PUCCH_CHANNEL_CODING) {
                    // Channel coding stores the selected `switchArr` index and shows
                    // `channelCodingStr`.
                    val dialog: CustomSingleDialog = CustomSingleDialog.Builder(
                        mContext
                    ).setTitle("Channel Coding")
                        .setSingleChoiceItems(
                            mControl.switchArr as Array<CharSequence?>,
                            params.PUCCHChannelCoding
                        ) { dialog, which ->
                            dialog.dismiss()
                            params.PUCCHChannelCoding = which
                            mAdapter
                                .setItemValue(id, mControl.channelCodingStr)
                        }.create()
                    dialog.show()
                } else if (id == IDC_COMBO_PUCCH_PAYLOAD_DATA) {
                    // Payload data stores the index of the chosen `payloadDataArr` entry.
                    val dialog: CustomSingleDialog = CustomSingleDialog.Builder(
                        mContext
                    ).setTitle("Payload Data")
                        .setSingleChoiceItems(
                            mControl.payloadDataArr as Array<CharSequence?>,
                            params.PUCCHPayloadData
                        ) { dialog, which ->
                            dialog.dismiss()
                            params.PUCCHPayloadData = which
                            mAdapter.setItemValue(id, mControl.payloadDataStr)
                        }.create()
                    dialog.show()
                } else if (id == ID_ENABLED) {
                    // The enable choice is stored as a `switchArr` index and may change
                    // `ULSCHEnable` and `SRSEnable` on the shared `params`. Those fields have no
                    // rows here, so only the enable row is rewritten.
                    val dialog: CustomSingleDialog = CustomSingleDialog.Builder(
                        mContext
                    )
                        .setTitle("Enabled")
                        .setSingleChoiceItems(
                            mControl.switchArr as Array<CharSequence?>,
                            params.UCIEnable
                        ) { dialog, which ->
                            dialog.dismiss()
                            // Setting UCI to 0 forces UL-SCH and SRS to 1 if either was 0.
                            // Setting it to 1 is not checked, so all three can end up off.
                            params.UCIEnable = which
                            // If UCI enable is 0, UL SCH and SRS enable are set to 1.
                            if (params.UCIEnable == 0) {
                                if (params.ULSCHEnable == 0) {
                                    params.ULSCHEnable = 1
                                }
                                if (params.SRSEnable == 0) {
                                    params.SRSEnable = 1
                                }
                            }
                            mAdapter.setItemValue(id, mControl.enabledStr)
                        }.create()
                    dialog.show()
                } else if (id == ID_PUCCH_FORMAT) {
                    val dialog: CustomSingleDialog =
                        CustomSingleDialog.Builder(mContext)
                            .setTitle("PUCCH Format")
                            .setSingleChoiceItems(
                                mControl.PUCCH_FORMATArr as Array<CharSequence?>,
                                params.UCIPUCCHFormat
                            ) { dialog, which ->
                                dialog.dismiss()
                                // Storing the new format first matters because `UCIFormatChanged`
                                // reads it to choose rows, clamps and symbol limits.
                                params.UCIPUCCHFormat = which
                                mAdapter.setItemValue(id, mControl.PUCCH_FORMATStr)
                                // Re-applies row states, OCC and RB clamps and `updateSymbol` for
                                // the new format. The two writes that follow then show any symbol
                                // values it moved.
                                UCIFormatChanged()
                                mAdapter.setItemValue(
                                    ID_FIRST_SYMBOL,
                                    params.UCIFirstSymbol.toString()
                                )
                                mAdapter.setItemValue(
                                    ID_LAST_SYMBOL,
                                    params.UCILastSymbol.toString()
                                )
                            }.create()
                    dialog.show()
                } else if (id == ID_BANDWIDTH_PART) {
                    // The choice list holds only the current part's name, so the only index the
                    // dialog can return is 0, and that is stored in `UCIBandwidthPart`.
                    val BWPArr: Array<String> = kotlin.arrayOf(mControl.bandwidthPart)
                    val dialog: CustomSingleDialog = CustomSingleDialog.Builder(
                        mContext
                    ).setTitle("Bandwidth part")
                        .setSingleChoiceItems(
                            BWPArr as Array<CharSequence?>, 0
                        ) { dialog, which ->
                            dialog.dismiss()
                            params.UCIBandwidthPart = which
                            mAdapter.setItemValue(id, mControl.bandwidthPart)
                        }.create()
                    dialog.show()
                } else if (id == ID_PUCCH_GROUP_HOPPING) {
                    // Group hopping stores the index of the chosen `PUCCH_GroupHoppingArr` entry.
                    val dialog: CustomSingleDialog = CustomSingleDialog.Builder(
                        mContext
                    ).setTitle("PUCCH-Group Hopping")
                        .setSingleChoiceItems(
                            mControl.PUCCH_GroupHoppingArr as Array<CharSequence?>,
                            params.PUCCHGroupHopping
                        ) { dialog, which ->
                            dialog.dismiss()
                            params.PUCCHGroupHopping = which
                            mAdapter
                                .setItemValue(id, mControl.PUCCH_GroupHoppingStr)
                        }.create()
                    dialog.show()
                } else if (id == IDC_COMBO_PUCCH_PI2_BPSK_ENABLE) {
                    // Pi/2 BPSK is stored as 0 or 1. The payload size maximum uses it as a
                    // multiplier of 1 or 2.
                    val dialog: CustomSingleDialog = CustomSingleDialog.Builder(
                        mContext
                    ).setTitle("Pi/2 BPSK Enabled")
                        .setSingleChoiceItems(
                            mControl.switchArr as Array<CharSequence?>,
                            params.PUCCHPi2BpskEnable
                        ) { dialog, which ->
                            dialog.dismiss()
                            params.PUCCHPi2BpskEnable = which
                            mAdapter
                                .setItemValue(id, mControl.pi2BpskEnabledStr)
                        }.create()
                    dialog.show()
                } else if (id == IDC_COMBO_PUCCH_ADD_DMRS) {
                    // Additional DMRS changes the DMRS symbol count for PUCCHs longer than 9
                    // symbols in the payload size calculation.
                    val dialog: CustomSingleDialog = CustomSingleDialog.Builder(
                        mContext
                    ).setTitle("Additional DMRS")
                        .setSingleChoiceItems(
                            mControl.switchArr as Array<CharSequence?>,
                            params.PUCCHAddDmrs
                        ) { dialog, which ->
                            dialog.dismiss()
                            params.PUCCHAddDmrs = which
                            mAdapter
                                .setItemValue(id, mControl.additionalDmrsStr)
                        }.create()
                    dialog.show()
                } else if (id == IDC_COMBO_PUCCH_OCC_LENGTH) {
                    // OCC length is stored as (choice + 1) * 2.
                    val OCCLengthArr: Array<String> = kotlin.arrayOf<String>("1")
                    // Preselection maps length back to an index: 2 gives 0, 4 gives 1, and 1 gives
                    // -1 under integer division. The list holds one entry, so picking it returns 0
                    // and stores length 2.
                    val choice: Int = params.PUCCHOccLength / 2 - 1
                    val dialog: CustomSingleDialog =
                        CustomSingleDialog.Builder(mContext)
                            .setTitle("OCC Length")
                            .setSingleChoiceItems(
                                OCCLengthArr as Array<CharSequence?>, choice
                            ) { dialog, which ->
                                dialog.dismiss()
                                // Stored length 2 allows OCC index 0 or 1 only, so a larger index
                                // drops to 1 and its row is rewritten before the length row.
                                params.PUCCHOccLength = (which + 1) * 2
                                if (params.PUCCHOccLength == 2
                                    && params.PUCCHOccIndex > 1
                                ) {
                                    params.PUCCHOccIndex = 1
                                    mAdapter.setItemValue(
                                        IDC_EDIT__PUCCH_OCC_INDEX,
                                        "1"
                                    )
                                }
                                mAdapter.setItemValue(
                                    id, params.PUCCHOccLength.toString()
                                )
                            }.create()
                    dialog.show()
                } else if (id == IDC_STATIC_PUCCH_INTRA_SLOT_DREQ_HOP) {
                    // Intra-slot hopping feeds the OCC index table choice and the four-symbol DMRS
                    // count in the payload size calculation.
                    val dialog: CustomSingleDialog = CustomSingleDialog.Builder(
                        mContext
                    ).setTitle("Intra-slot Frequency Hopping")
                        .setSingleChoiceItems(
                            mControl.switchArr as Array<CharSequence?>,
                            params.PUCCHIntraSlotFreqHop
                        ) { dialog, which ->
                            dialog.dismiss()
                            params.PUCCHIntraSlotFreqHop = which
                            mAdapter.setItemValue(
                                id, mControl.intraSlotFrequencyHoppingStr
                            )
                        }.create()
                    dialog.show()
                }
        }
    }

    /**
     * Opens a first-symbol dialog bounded by CP type and format, then runs `updateSymbol` so the
     * last symbol follows the new first symbol before both rows are rewritten.
     */
    private fun EditControlFirstSymbol() {
        val format: Int = params.UCIPUCCHFormat
        // Normal CP: formats 1, 3 and 4 allow 0 to 10, leaving room for the three symbols that
        // must follow; formats 0 and 2 allow 0 to 13. Any other format returns without a dialog.
        if (params.nCPType == 0) {
            //normal cp, PUCCH format 0 and 2 over two symbols, PUCCH format 1, 3 and 4.
            if (format != 0 && format != 2) {
                if (format != 1 &&
                    format != 3 &&
                    format != 4
                ) {
                    return
                }
                CustomSpinnerDialog.Builder(mContext).setTitle(R.string.first_symbol)
                    .setValue(params.UCIFirstSymbol.toString()).setMin(0.0).setMax(10.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, unitIndex ->
                        params.UCIFirstSymbol = value.toInt()
                        // `updateSymbol` pushes the last symbol along. For example, under normal
                        // CP in format 1, first 9 with last 10 moves last to 12.
                        updateSymbol()
                        mAdapter.setItemValue(
                            ID_FIRST_SYMBOL,
                            params.UCIFirstSymbol.toString()
                        )
                        mAdapter.setItemValue(
                            ID_LAST_SYMBOL,
                            params.UCILastSymbol.toString()
                        )
                    }.create().show()
            } else {
                //Max range is 13
                CustomSpinnerDialog.Builder(mContext).setTitle(R.string.first_symbol)
                    .setValue(params.UCIFirstSymbol.toString()).setMin(0.0).setMax(
                        13.0
                    ).setIsInteger(true)
                    .setOnPositiveClickListener { value, unitIndex ->
                        params.UCIFirstSymbol = value.toInt()
                        updateSymbol()
                        mAdapter.setItemValue(
                            ID_FIRST_SYMBOL,
                            params.UCIFirstSymbol.toString()
                        )
                        mAdapter.setItemValue(
                            ID_LAST_SYMBOL,
                            params.UCILastSymbol.toString()
                        )
                    }.create().show()
            }
        } else {
            //extended cp, PUCCH format 0 and 2 over two symbols, PUCCH format 1, 3 and 4.
            if (format != 0 && format != 2) {
                // Extended CP: formats 1, 3 and 4 allow 0 to 8 and formats 0 and 2 allow 0 to 11.
                // Any other format returns without a dialog.
                if (format != 1 &&
                    format != 3 &&
                    format != 4
                ) {
                    return
                }
                CustomSpinnerDialog.Builder(mContext).setTitle(R.string.first_symbol)
                    .setValue(params.UCIFirstSymbol.toString()).setMin(0.0).setMax(8.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, unitIndex ->
                        params.UCIFirstSymbol = value.toInt()
                        // Same follow-up as under normal CP: clamp through `updateSymbol`, then
                        // rewrite both symbol rows.
                        updateSymbol()
                        mAdapter.setItemValue(
                            ID_FIRST_SYMBOL,
                            params.UCIFirstSymbol.toString()
                        )
                        mAdapter.setItemValue(
                            ID_LAST_SYMBOL,
                            params.UCILastSymbol.toString()
                        )
                    }.create().show()
            } else {
                //Max range is 11
                CustomSpinnerDialog.Builder(mContext).setTitle(R.string.first_symbol)
                    .setValue(params.UCIFirstSymbol.toString()).setMin(0.0).setMax(
                        11.0
                    ).setIsInteger(true)
                    .setOnPositiveClickListener { value, unitIndex ->
                        params.UCIFirstSymbol = value.toInt()
                        updateSymbol()
                        mAdapter.setItemValue(
                            ID_FIRST_SYMBOL,
                            params.UCIFirstSymbol.toString()
                        )
                        mAdapter.setItemValue(
                            ID_LAST_SYMBOL,
                            params.UCILastSymbol.toString()
                        )
                    }.create().show()
            }
        }
    }

    /**
     * Opens a last-symbol dialog whose range depends on the current first symbol. The value is
     * stored without `updateSymbol`, so the dialog range is the only bound applied.
     */
    private fun EditControlLastSymbol() {
        val format: Int = params.UCIPUCCHFormat
        // Normal CP, formats 1, 3 and 4: from `first + 3` to 13, so first 10 leaves only 13.
        // Formats 0 and 2: first or first + 1, capped at 13. Other formats return without a
        // dialog.
        if (params.nCPType == 0) {
            //normal cp, PUCCH format 0 and 2 over two symbols, PUCCH format 1, 3 and 4.
            if (format != 0 && format != 2) {
                if (format != 1 &&
                    format != 3 &&
                    format != 4
                ) {
                    return
                }
                CustomSpinnerDialog.Builder(mContext).setTitle(R.string.last_symbol)
                    .setValue(params.UCILastSymbol.toString()).setMin(
                        (params.UCIFirstSymbol + 3).toDouble()
                    ).setMax(13.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, unitIndex ->
                        params.UCILastSymbol = value.toInt()
                        mAdapter.setItemValue(
                            ID_LAST_SYMBOL,
                            params.UCILastSymbol.toString()
                        )
                    }.create().show()
            } else {
                //Max range is 13
                CustomSpinnerDialog.Builder(mContext).setTitle(R.string.last_symbol)
                    .setValue(params.UCILastSymbol.toString()).setMin(
                        params.UCIFirstSymbol.toDouble()
                    ).setMax(
                        Math.min(
                            (params.UCIFirstSymbol + 1).toDouble(),
                            13.0
                        )
                    ).setIsInteger(true)
                    .setOnPositiveClickListener { value, unitIndex ->
                        params.UCILastSymbol = value.toInt()
                        mAdapter.setItemValue(
                            ID_LAST_SYMBOL,
                            params.UCILastSymbol.toString()
                        )
                    }.create().show()
            }
        } else {
            //extended cp,PUCCH format 0 and 2 over two symbols, PUCCH format 1, 3 and 4.
            if (format != 0 && format != 2) {
                // Extended CP has no check for formats 1, 3 and 4: every format other than 0 and 2
                // gets the range from `first + 3` to 11.
                CustomSpinnerDialog.Builder(mContext).setTitle(R.string.last_symbol)
                    .setValue(params.UCILastSymbol.toString()).setMin(
                        (params.UCIFirstSymbol + 3).toDouble()
                    ).setMax(11.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, unitIndex ->
                        params.UCILastSymbol = value.toInt()
                        mAdapter.setItemValue(
                            ID_LAST_SYMBOL,
                            params.UCILastSymbol.toString()
                        )
                    }.create().show()
            } else {
                //Max range is 11
                CustomSpinnerDialog.Builder(mContext).setTitle(R.string.last_symbol)
                    .setValue(params.UCILastSymbol.toString()).setMin(
                        params.UCIFirstSymbol.toDouble()
                    ).setMax(
                        Math.min(
                            (params.UCIFirstSymbol + 1).toDouble(),
                            11.0
                        )
                    ).setIsInteger(true)
                    .setOnPositiveClickListener { value, unitIndex ->
                        params.UCILastSymbol = value.toInt()
                        mAdapter.setItemValue(
                            ID_LAST_SYMBOL,
                            params.UCILastSymbol.toString()
                        )
                    }.create().show()
            }
        }
    }

    /**
     * Publishes the shared `params` object through `setSharedParams` and reports success
     * unconditionally; nothing is validated at this point.
     */
    override fun saveParameter(): Boolean {
        NR5gSharedInstance.setSharedParams(params)
        return true
    }
}
