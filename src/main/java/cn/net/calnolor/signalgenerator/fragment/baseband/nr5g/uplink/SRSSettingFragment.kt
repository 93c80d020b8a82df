/*
 * Builds the SRS settings screen as four titled groups of rows and lets the user edit each row
 * through a dialog chosen by the row's ID. initData fills mDataList once, taking row text either
 * from raw fields of the parameter object or from display strings on the SRS control. setListener
 * installs a single click handler on mAdapter that branches on the clicked ID, opens a numeric
 * spinner, single-choice list or slot-index dialog prefilled with the current value, writes the
 * confirmed value back into params and refreshes that row by ID. Several handlers also clamp
 * dependent fields so that related limits stay consistent. saveParameter then passes the edited
 * object to NR5gSharedInstance.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink

import android.app.Dialog

import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.bean.item.ItemText
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.SRSControl
import cn.net.calnolor.signalgenerator.view.CustomActiveIndicesEditTextDialog
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog

/**
 * Fragment for one SRS channel, built around the control passed in; its parameter object and its
 * display strings and choice arrays back every row and dialog shown here.
 */
class SRSSettingFragment(private val mControl: SRSControl) : Nr5gBaseFragment() {

    /**
     * Taken from the control once, when the fragment is constructed. Every dialog reads its
     * starting value from this object and writes the confirmed value back into it, and
     * saveParameter hands this same reference on.
     */
    val params: NR5GParas = mControl.paras
    /**
     * Row IDs below are stored in each ItemText and matched in the click listener, so each must be
     * distinct. The values run 48 to 57 and then 64 to 72. ID 0 is used for the group titles and
     * the name row, so clicks on those match no branch and do nothing.
     */
    private val ID_ENABLED = 48
    private val ID_POWER_BOOSTING = 49
    private val ID_NUMBER_OF_ANTENNA_PORTS = 50
    private val ID_ANTENNA_PORTS_GENERATED = 51
    private val ID_ALLOCATED_SLOTS = 52
    private val ID_SYMBOL_START_IO = 53
    private val ID_NUMBER_OF_SYMBOLS_N_SYMB_SRS = 54
    private val ID_REPETITION_FACTOR_R = 55
    private val ID_BANDWIDTH_PART = 56
    private val ID_TRANSMISSION_COMB_NUMBER_K_TC = 57
    private val ID_TRANSMISSION_COMB_OFFSET_K_TC = 64
    private val ID_SRS_BANDWIDTH_INDEX_B_SRS = 65
    private val ID_SRS_BANDWIDTH_INDEX_C_SRS = 66
    private val ID_FREQUENCY_HOPPING_B_HOP = 67
    private val ID_FREQUENCY_DOMAIN_SHIFT_N_SHIFT = 68
    private val ID_FREQUENCY_DOMAIN_POSITION_N_RRC = 69
    private val ID_GROUP_SEQUENCE_HOPPING = 70
    private val ID_CYCLIC_SHIFT_CONFIG_N_SRS_CS = 71
    private val ID_SEQUENCE_IDENTITY_N_ID_SRS = 72



    /**
     * Rows appear in the order they are added, grouped under each ItemTitle. Some rows show
     * control strings such as enabledStr, and others show raw numbers converted with toString().
     */
    override fun initData() {
        var tempItemTitle = ItemTitle(getString(R.string.general_settings2), 0)

        // Fixed name row with ID 0; no listener branch handles it.
        tempItemTitle.addItem(ItemText(getString(R.string.name), 0, "SRS", true, false))
        tempItemTitle.addItem(ItemText(getString(R.string.enabled), ID_ENABLED, mControl.enabledStr))
        tempItemTitle.addItem(ItemText(getString(R.string.power_boosting), ID_POWER_BOOSTING, mControl.powBoostingStr))
        tempItemTitle.addItem(ItemText(getString(R.string.number_of_antenna_ports), ID_NUMBER_OF_ANTENNA_PORTS, mControl.numberOfAntennaPortsStr))
        tempItemTitle.addItem(ItemText(getString(R.string.antenna_ports_generated), ID_ANTENNA_PORTS_GENERATED, mControl.antenaPortsGeneratedStr))

        mDataList.add(tempItemTitle)

        tempItemTitle = ItemTitle("Time Domain Resource", 0)

        // Allocated slots are kept as a string and shown unchanged; the same string is later
        // edited by the active-indices dialog.
        tempItemTitle.addItem(ItemText(getString(R.string.allocated_slots), ID_ALLOCATED_SLOTS, params.SRSAllocatedSlots))
        tempItemTitle.addItem(ItemText("Symbol Start(IO)", ID_SYMBOL_START_IO, params.SRSSymbolStart.toString()))
        tempItemTitle.addItem(ItemText("Number of symbols (N_symb_SRS)", ID_NUMBER_OF_SYMBOLS_N_SYMB_SRS, params.SRSNumbersymbols.toString()))
        tempItemTitle.addItem(ItemText("Repetition Factor (R)", ID_REPETITION_FACTOR_R, params.SRSRepetitionFactor.toString()))

        mDataList.add(tempItemTitle)

        tempItemTitle = ItemTitle("Frequency Domain Resource", 0)

        tempItemTitle.addItem(ItemText(getString(R.string.bandwidth_part), ID_BANDWIDTH_PART, mControl.bandwidthPartStr))
        tempItemTitle.addItem(ItemText("Transmission Comb Number (K_TC)", ID_TRANSMISSION_COMB_NUMBER_K_TC, params.SRSTransCombNumber.toString()))
        tempItemTitle.addItem(ItemText("Transmission Comb Offset (K_TC)", ID_TRANSMISSION_COMB_OFFSET_K_TC, params.SRSTransCombOffset.toString()))
        tempItemTitle.addItem(ItemText("SRS Bandwidth index (B_SRS)", ID_SRS_BANDWIDTH_INDEX_B_SRS, params.SRSBsrs.toString()))
        tempItemTitle.addItem(ItemText("SRS Bandwidth index (C_SRS)", ID_SRS_BANDWIDTH_INDEX_C_SRS, params.SRSCsrs.toString()))
        tempItemTitle.addItem(ItemText("Frequency Hopping (b_hop)", ID_FREQUENCY_HOPPING_B_HOP, params.SRSFreqHopping.toString()))
        tempItemTitle.addItem(ItemText("Frequency Domain Shift (n_shift)", ID_FREQUENCY_DOMAIN_SHIFT_N_SHIFT, params.SRSNShift.toString()))
        tempItemTitle.addItem(ItemText("Frequency Domain Position (n_RRC)", ID_FREQUENCY_DOMAIN_POSITION_N_RRC, params.SRSNrrc.toString()))
        mDataList.add(tempItemTitle)

        tempItemTitle = ItemTitle("Sequence Generation", 0)
        // Row text comes from the control's pUCCH_GroupHoppingStr, and the listener refreshes it
        // with the same getter after SRSGroupSequenceHopping changes.
        tempItemTitle.addItem(ItemText("Group Sequence Hopping", ID_GROUP_SEQUENCE_HOPPING, mControl.pUCCH_GroupHoppingStr))
        tempItemTitle.addItem(ItemText("Cyclic Shift Config (n_SRS_cs)", ID_CYCLIC_SHIFT_CONFIG_N_SRS_CS, params.SRSCyclicShiftConfig.toString()))
        tempItemTitle.addItem(ItemText("Sequence identity (n_ID_SRS)", ID_SEQUENCE_IDENTITY_N_ID_SRS, params.SRSSequenceIdentity.toString()))

        mDataList.add(tempItemTitle)
    }

    /**
     * Each branch follows the same pattern: open a dialog with the current value, and on confirm
     * assign params and call setItemValue with the same ID so only that row's text changes. A few
     * branches also update other rows by their IDs.
     */
    override fun setListener() {
        mAdapter.setOnItemClickListener { view, position, id ->
            if (id == ID_POWER_BOOSTING) {
                CustomSpinnerDialog.Builder(mContext)
                        .setTitle("Power Boosting")
                        .setValue(params.SRSPowBoosting.toString())
                        .setMin(-40.0)
                        .setMax(40.0)
                        .setHasSigned(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.SRSPowBoosting = value.toDouble()
                            // The row is refreshed through the control's formatted string rather
                            // than the raw double.
                            mAdapter.setItemValue(id, mControl.powBoostingStr)
                        }
                        .create()
                        .show()
            } else if (id == ID_ALLOCATED_SLOTS) {

                // Free-text entry of slot indices. The value is stored only after it passes the
                // shared slot check.
                CustomActiveIndicesEditTextDialog.Builder(mContext)
                        .setTitle(R.string.active_indeices)
                        .setValue(params.SRSAllocatedSlots)
                        .setOnPositiveClickListener(object : CustomActiveIndicesEditTextDialog.OnPositiveClickListener {
                            // The dialog is dismissed before validation, so input that fails the
                            // check closes the dialog and leaves the old SRSAllocatedSlots and row
                            // text unchanged.
                            override fun onPositiveClick(value: String, unitIndex: Int, dialog: Dialog) {
                                dialog.dismiss()
                                // The check receives the text, the whole parameter object and the
                                // frame's slot count n5GSlotsforFrame, and assignment happens only
                                // when it returns true.
                                if (NR5gSharedInstance.EditControlgForAllocatedSlots(value, params, params.n5GSlotsforFrame)) {
                                    params.SRSAllocatedSlots = value
                                    mAdapter.setItemValue(id, params.SRSAllocatedSlots)
                                }

                            }
                        })
                        .create()
                        .show()

            } else if (id == ID_SYMBOL_START_IO) {
                // symbol start range depends on the cyclic prefix type (0 = normal CP)
                var minValue = 8.0
                // The upper bound leaves room for the current symbol count. Normal CP with
                // N_symb_SRS = 4 gives 8..10, and extended CP with N = 4 gives 6..8. N is limited
                // to 1..4, so the maximum is never below the minimum.
                var maxValue = (14.0 - params.SRSNumbersymbols)
                if (params.nCPType != 0) {
                    minValue = 6.0;
                    maxValue = (12.0 - params.SRSNumbersymbols)
                }
                // Integer spinner built from the minValue and maxValue just computed.
                CustomSpinnerDialog.Builder(mContext).setTitle("Symbol Start").setValue(params.SRSSymbolStart.toString())
                        .setMin(minValue).setMax(maxValue).setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.SRSSymbolStart = value.toInt()
                            mAdapter.setItemValue(id, params.SRSSymbolStart.toString())
                        }
                        .create()
                        .show()
            } else if (id == ID_NUMBER_OF_SYMBOLS_N_SYMB_SRS) {
                // Symbol count is limited to 1..4. After it is confirmed, symbol start and
                // repetition factor are pulled down if the new count makes them exceed their
                // limits.
                CustomSpinnerDialog.Builder(mContext)
                        .setTitle("Number of symbols")
                        .setValue(params.SRSNumbersymbols.toString())
                        .setMin(1.0)
                        .setMax(4.0)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.SRSNumbersymbols = value.toInt()
                            // This row is refreshed first; the clamps below then refresh their own
                            // rows by ID.
                            mAdapter.setItemValue(id, params.SRSNumbersymbols.toString())
                            // Keeps start + count within the slot. For example, with normal CP,
                            // start 12 and a new count of 4, 12 > 10, so start becomes 10. Only
                            // the upper bound is enforced here, because 14 - N is at least 10 and
                            // 12 - N is at least 8, so a clamped value never falls below the
                            // dialog minimum.
                            if (params.nCPType == 0) {
                                if (params.SRSSymbolStart > (14 - params.SRSNumbersymbols)) {
                                    params.SRSSymbolStart = (14 - params.SRSNumbersymbols)
                                    mAdapter.setItemValue(ID_SYMBOL_START_IO, params.SRSSymbolStart.toString())
                                }
                            } else {
                                if (params.SRSSymbolStart > (12 - params.SRSNumbersymbols)) {
                                    params.SRSSymbolStart = (12 - params.SRSNumbersymbols)
                                    mAdapter.setItemValue(ID_SYMBOL_START_IO, params.SRSSymbolStart.toString())
                                }
                            }
                            // Repetition factor may not exceed the symbol count. For example, R =
                            // 4 with the count changed to 2 sets R to 2. This matches the maximum
                            // used by the repetition dialog.
                            if(params.SRSRepetitionFactor > params.SRSNumbersymbols){
                                params.SRSRepetitionFactor = params.SRSNumbersymbols
                                mAdapter.setItemValue(ID_REPETITION_FACTOR_R, params.SRSRepetitionFactor.toString())
                            }
                        }
                        .create()
                        .show()
            } else if (id == ID_REPETITION_FACTOR_R) {
                // The maximum is the current symbol count, so any value picked here already meets
                // the rule that the symbol-count handler enforces.
                CustomSpinnerDialog.Builder(mContext)
                        .setTitle("Repetition Factor")
                        .setValue(params.SRSRepetitionFactor.toString())
                        .setMin(1.0)
                        .setMax(params.SRSNumbersymbols.toDouble())
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.SRSRepetitionFactor = value.toInt()
                            mAdapter.setItemValue(id, params.SRSRepetitionFactor.toString())
                        }
                        .create()
                        .show()
            } else if (id == ID_TRANSMISSION_COMB_NUMBER_K_TC) {
                // Integer comb number 2..4. Confirming it can lower both the comb offset and the
                // cyclic shift config.
                CustomSpinnerDialog.Builder(mContext)
                        .setTitle("Transmission Comb Number")
                        .setValue(params.SRSTransCombNumber.toString())
                        .setMin(2.0)
                        .setMax(4.0)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.SRSTransCombNumber = value.toInt()
                            mAdapter.setItemValue(id, params.SRSTransCombNumber.toString())
                            // The offset must stay below the comb number. For example, comb 4 with
                            // offset 3, changed to comb 2, sets the offset to 1.
                            if (params.SRSTransCombOffset > (params.SRSTransCombNumber - 1)) {
                                params.SRSTransCombOffset = (params.SRSTransCombNumber - 1)
                                mAdapter.setItemValue(ID_TRANSMISSION_COMB_OFFSET_K_TC, params.SRSTransCombOffset.toString())
                            }
                            // With comb 2 the cyclic shift config is capped at 7, the same limit
                            // the cyclic shift dialog uses for comb 2. Other comb values leave it
                            // as is.
                            if (params.SRSTransCombNumber == 2 && params.SRSCyclicShiftConfig > 7) {
                                params.SRSCyclicShiftConfig = 7;
                                mAdapter.setItemValue(ID_CYCLIC_SHIFT_CONFIG_N_SRS_CS, params.SRSCyclicShiftConfig.toString())
                            }
                        }
                        .create()
                        .show()
            } else if (id == ID_TRANSMISSION_COMB_OFFSET_K_TC) {
                // The maximum is comb number minus one, so the offset range tracks the comb chosen
                // above.
                CustomSpinnerDialog.Builder(mContext)
                        .setTitle("Transmission Comb Offset")
                        .setValue(params.SRSTransCombOffset.toString())
                        .setMin(0.0)
                        .setMax((params.SRSTransCombNumber - 1).toDouble())
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.SRSTransCombOffset = value.toInt()
                            mAdapter.setItemValue(id, params.SRSTransCombOffset.toString())
                        }
                        .create()
                        .show()
            } else if (id == ID_SRS_BANDWIDTH_INDEX_B_SRS) {
                // B_SRS integer index 0..3.
                CustomSpinnerDialog.Builder(mContext)
                        .setTitle("SRS Bandwidth index(B_SRS)")
                        .setValue(params.SRSBsrs.toString())
                        .setMin(0.0)
                        .setMax(3.0)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.SRSBsrs = value.toInt()
                            mAdapter.setItemValue(id, params.SRSBsrs.toString())
                        }
                        .create()
                        .show()
            } else if (id == ID_SRS_BANDWIDTH_INDEX_C_SRS) {
                // C_SRS integer index 0..63.
                CustomSpinnerDialog.Builder(mContext)
                        .setTitle("SRS Bandwidth index(C_SRS)")
                        .setValue(params.SRSCsrs.toString())
                        .setMin(0.0)
                        .setMax(63.0)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.SRSCsrs = value.toInt()
                            mAdapter.setItemValue(id, params.SRSCsrs.toString())
                        }
                        .create()
                        .show()
            } else if (id == ID_FREQUENCY_HOPPING_B_HOP) {
                // b_hop integer 0..3.
                CustomSpinnerDialog.Builder(mContext)
                        .setTitle("Frequency Hopping")
                        .setValue(params.SRSFreqHopping.toString())
                        .setMin(0.0)
                        .setMax(3.0)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.SRSFreqHopping = value.toInt()
                            mAdapter.setItemValue(id, params.SRSFreqHopping.toString())
                        }
                        .create()
                        .show()
            } else if (id == ID_FREQUENCY_DOMAIN_SHIFT_N_SHIFT) {
                // upper limit is the bandwidth part's RB count minus one, capped at 268
                var nrb = params.BWP[params.SRSBandwidthPart].nRBNumber
                // For example, nRBNumber 273 gives 272 > 268, so the limit is 268; nRBNumber 100
                // gives 99. The BWP entry is chosen by SRSBandwidthPart, which must index into
                // params.BWP.
                if (nrb - 1 > 268) {
                    nrb = 268
                } else {
                    nrb -= 1
                }
                // The limit is computed when the row is clicked. A later bandwidth-part change
                // does not re-clamp an SRSNShift that was already stored.
                CustomSpinnerDialog.Builder(mContext)
                        .setTitle("Frequency Domain Shift")
                        .setValue(params.SRSNShift.toString())
                        .setMin(0.0)
                        .setMax(nrb.toDouble())
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.SRSNShift = value.toInt()
                            mAdapter.setItemValue(id, params.SRSNShift.toString())
                        }
                        .create()
                        .show()
            } else if (id == ID_FREQUENCY_DOMAIN_POSITION_N_RRC) {
                // n_RRC integer 0..67.
                CustomSpinnerDialog.Builder(mContext)
                        .setTitle("Frequency Domain Position")
                        .setValue(params.SRSNrrc.toString())
                        .setMin(0.0)
                        .setMax(67.0)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.SRSNrrc = value.toInt()
                            // Only this row is refreshed; no dependent field is adjusted.
                            mAdapter.setItemValue(id, params.SRSNrrc.toString())

                        }
                        .create()
                        .show()
            } else if (id == ID_CYCLIC_SHIFT_CONFIG_N_SRS_CS) {
                // Defaults to 7, and only comb number 4 raises it to 11. Any other comb value,
                // including 3, keeps 7.
                var max = 7.0
                if (params.SRSTransCombNumber == 2) {
                    max = 7.0
                } else {
                    if (params.SRSTransCombNumber == 4) {
                        max = 11.0
                    }
                }
                // Confirming the value only sets SRSCyclicShiftConfig; the comb handler clamps it
                // down again if the comb later becomes 2.
                CustomSpinnerDialog.Builder(mContext)
                        .setTitle("Cyclic Shift Config")
                        .setValue(params.SRSCyclicShiftConfig.toString())
                        .setMin(0.0)
                        .setMax(max)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.SRSCyclicShiftConfig = value.toInt()
                            mAdapter.setItemValue(id, params.SRSCyclicShiftConfig.toString())
                        }
                        .create()
                        .show()
            } else if (id == ID_SEQUENCE_IDENTITY_N_ID_SRS) {
                // n_ID_SRS is limited to 0..1023.
                CustomSpinnerDialog.Builder(mContext)
                        .setTitle("Sequence identity")
                        .setValue(params.SRSSequenceIdentity.toString())
                        .setMin(0.0)
                        .setMax(1023.0)
                        .setIsInteger(true)
                        .setOnPositiveClickListener { value, unitIndex ->
                            params.SRSSequenceIdentity = value.toInt()
                            // The row shows the raw integer.
                            mAdapter.setItemValue(id, params.SRSSequenceIdentity.toString())
                        }
                        .create()
                        .show()
            } else if (id == ID_ENABLED) {
                // Single-choice list. The index picked is stored directly in SRSEnable, and the
                // same index preselects the list the next time it opens.
                val switchArr = mControl.switchArr
                val dialog: CustomSingleDialog = CustomSingleDialog.Builder(mContext)
                        .setTitle("Enabled")
                        .setSingleChoiceItems(switchArr, params.SRSEnable) { dialog, which ->
                            params.SRSEnable = which
                            // The row text is rebuilt from the control's enabledStr after the new
                            // index is stored.
                            mAdapter.setItemValue(id, mControl.enabledStr)
                            dialog.dismiss()
                            // Picking the first entry also sets UCIEnable and ULSCHEnable to 1 as
                            // a side effect. Picking any other entry leaves them untouched.
                            if (which == 0) {
                                params.UCIEnable = 1
                                params.ULSCHEnable = 1
                            }
                        }
                        .create()
                dialog.show()
            } else if (id == ID_NUMBER_OF_ANTENNA_PORTS) {
                // list index is log2 of the antenna port count
                val index = (Math.log(params.SRSNumberAntennaPort.toDouble()) / Math.log(2.0)).toInt()
                // For example, 4 ports gives index 2, and picking index 2 stores 2^2 = 4. A count
                // that is not a power of two truncates down, so 3 gives index 1.
                val numberOfAntennaPortsArr = mControl.numberOfAntennaPortsArr
                val dialog: CustomSingleDialog = CustomSingleDialog.Builder(mContext)
                        .setTitle("Number of Antenna Ports")
                        .setSingleChoiceItems(numberOfAntennaPortsArr, index) { dialog, which ->
                            params.SRSNumberAntennaPort = Math.pow(2.0, which.toDouble()).toInt()
                            // Here the row shows the plain port count, while initData uses the
                            // control's numberOfAntennaPortsStr.
                            mAdapter.setItemValue(id, params.SRSNumberAntennaPort.toString())
                            dialog.dismiss()
                        }
                        .create()
                dialog.show()
            } else if (id == ID_ANTENNA_PORTS_GENERATED) {
                // The selected index is stored in SRSAntennaPortgennerated, and the row text is
                // read back from the control.
                val antenaPortsGeneratedArr = mControl.antenaPortsGeneratedArr
                val dialog: CustomSingleDialog = CustomSingleDialog.Builder(mContext)
                        .setTitle("Antenna Port(s) Generated")
                        .setSingleChoiceItems(antenaPortsGeneratedArr, params.SRSAntennaPortgennerated) { dialog, which ->
                            params.SRSAntennaPortgennerated = which
                            mAdapter.setItemValue(id, mControl.antenaPortsGeneratedStr)
                            dialog.dismiss()
                        }
                        .create()
                dialog.show()
            } else if (id == ID_BANDWIDTH_PART) {
                // The list index becomes SRSBandwidthPart, which also chooses the BWP entry used
                // for the n_shift limit above.
                val bandwidthPartArr = mControl.bandwidthPartArr
                val dialog: CustomSingleDialog = CustomSingleDialog.Builder(mContext)
                        .setTitle("Bandwidth part")
                        .setSingleChoiceItems(bandwidthPartArr, params.SRSBandwidthPart) { dialog, which ->
                            params.SRSBandwidthPart = which
                            mAdapter.setItemValue(id, mControl.bandwidthPartStr)
                            dialog.dismiss()
                        }
                        .create()
                dialog.show()
            } else if (id == ID_GROUP_SEQUENCE_HOPPING) {
                // The index picked is stored in SRSGroupSequenceHopping and also preselects the
                // list on reopening.
                val groupSequenceHoppingArr = mControl.GroupSequenceHoppingArr
                val dialog: CustomSingleDialog = CustomSingleDialog.Builder(mContext)
                        .setTitle("Group Sequence Hopping")
                        .setSingleChoiceItems(groupSequenceHoppingArr, params.SRSGroupSequenceHopping) { dialog, which ->
                            params.SRSGroupSequenceHopping = which
                            mAdapter.setItemValue(id, mControl.pUCCH_GroupHoppingStr)
                            dialog.dismiss()
                        }
                        .create()
                dialog.show()
            }

        }
    }

    /**
     * Publishes the edited object through NR5gSharedInstance.setSharedParams and always returns
     * true. No checks run here; values were only bounded by the dialogs and clamps above.
     */
    override fun saveParameter(): Boolean {
        NR5gSharedInstance.setSharedParams(params)

        return true
    }
}
