/*
 * Presents one downlink shared-channel configuration, held by a DlSchControl, as a list of rows
 * under seven titled sections, and turns row clicks into edits of that configuration. initData
 * asks the control to initialise, then reads its display strings and its visibility and enable
 * flags into ItemText rows keyed by the integer IDs declared below. setListener dispatches each
 * click by row ID to a single-choice, spinner, binary or index-list dialog. Each dialog callback
 * writes the new value to the control or to params, may run a shared recalculation in
 * NR5gSharedInstance or BwpSettingControl, and then redraws the rows it touched through the
 * adapter. A value changed by a recalculation reaches the screen only if that handler redraws its
 * row, and saveParameter hands params to NR5gSharedInstance.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment.channelsettingfragment

import android.content.DialogInterface

import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.bean.item.ItemText
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.BwpSettingControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.DlSchControl
import cn.net.calnolor.signalgenerator.view.CustomActiveIndicesEditTextDialog
import cn.net.calnolor.signalgenerator.view.CustomBinaryDialog
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog

/**
 * Every row reads its value from mControl and every edit writes back to it or to params. The
 * fragment itself holds no copies of setting values.
 */
class DlSchSettingFragment(val mControl: DlSchControl) : Nr5gBaseFragment() {
    /**
     * Captured once, when the fragment is constructed. Every recalculation call in the handlers
     * and the save in saveParameter use this same reference.
     */
    val params = mControl.paras

    /**
     * Row IDs. Each must be unique in the list: the click dispatch in setListener and
     * setItemValue, setItemVisible and setItemEnable all find a row by this number. The values run
     * 40 to 86 and then 90 to 100.
     */
    private val ID_NAME = 40
    private val ID_ENABLED = 41
    /**
     * IDs declared without private can also be read from outside the class, so renumbering them
     * affects any outside reader as well as this fragment.
     */
    val ID_POW_BOOSTING = 42
    private val ID_SCRAMBLING = 43
    private val ID_RNTI = 44
    private val ID_N_ID = 45
    private val ID_DMRS_PORTS = 46
    val ID_NUMBER_OF_LAYERS = 47
    val ID_NUMBER_OF_ANTENNA_PORTS = 48
    val ID_ANTENNA_PORTS_GENERATED = 49
    private val ID_NUMBER_OF_CODEWORDS = 50
    val ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA = 51
    val ID_ALLOCATED_SLOTS = 52
    private val ID_FIRST_SYMBOL = 53
    private val ID_LAST_SYMBOL = 54
    private val ID_BANDWIDTH_PART = 55
    private val ID_RA_TYPE = 56
    private val ID_RB_OFFSET = 57
    private val ID_RB_NUMBER = 58
    private val ID_VRB_TO_PRB_MAPPING_TYPE = 59
    private val ID_PRB_BUNDLE_SIZE = 60
    private val ID_CORESET_ID_FOR_RATEMATCHING = 61
    private val ID_CHANNEL_CODING = 62
    private val ID_MCS_TABLE = 63
    private val ID_MCS = 64
    private val ID_X_OVERHEAD = 65
    private val ID_TB_SCALING_FACTOR_S = 66
    private val ID_PAYLOAD_DATA = 67
    private val ID_NEW_DATA_INDICATOR = 68
    private val ID_HARQ_PROCESS_NUMBER = 69
    private val ID_RV_INDEX = 70
    private val ID_CBG_TRANSMISSION = 71
    private val ID_CRC_ERROR_FLAG = 72
    private val ID_N_SCID = 73
    private val ID_N_ID_NSCID0 = 74
    private val ID_N_ID_NSCID1 = 75
    val ID_DMRS_POWER_BOOSTING = 76
    private val ID_DMRS_CONFIGURATION = 77
    private val ID_DMRS_DURATION = 78
    private val ID_DMRS_ADD_POS = 79
    private val ID_PDSCH_MAPPING = 80
    private val ID_DMRS_TYPEA_POS = 81
    private val ID_PTRS_ENABLED = 82
    private val ID_PTRS_POWER_BOOSTING = 83
    private val ID_FREQUENCY_DENSITY_K_PTRS = 84
    private val ID_TIME_DENSITY_L_PTRS = 85
    private val ID_PTRS_RE_OFFSET = 86
    /**
     * Numbering resumes at 90 here, so 87 to 89 are not assigned to any row.
     */
    private val ID_RBG_SZIE = 90
    private val ID_RBG_BITMAP = 91
    private val ID_VRB_TO_PRB_INTERLEAVER = 92
    private val ID_RATE_MATCH_PATTERN = 93
    private val ID_CODING_RATE = 94
    private val ID_MODULATION = 95
    val ID_TRANSPORT_BLOCK_SIZE = 96
    val ID_BASE_GRAPH = 97
    private val ID_MAX_CBGS_PER_TB = 98
    private val ID_CBG_TRANSMISSION_INFORMATION = 99
    val ID_PTRS_PORTS = 100

    /**
     * mControl.initData() runs first, so every getter read below sees the control's initialised
     * state. Rows are added in display order, and each ItemTitle is appended to mDataList only
     * after all of its rows. Where ItemText gets extra arguments, the fourth is the same kind of
     * flag later passed to setItemVisible and the fifth the kind passed to setItemEnable. Rows
     * built with true, false are shown but disabled, and none of them has a branch in setListener.
     */
    override fun initData() {
        mControl.initData()
        // The second ItemTitle argument is the section number. It goes 0, 1, 3, 4, 5, 6, 7 across
        // the seven sections.
        ItemTitle(getString(R.string.general_settings2), 0).apply {
            addItem(ItemText(getString(R.string.name), ID_NAME, mControl.nameStr))
            addItem(ItemText(getString(R.string.enabled), ID_ENABLED, mControl.enabledStr))
            addItem(ItemText(getString(R.string.power_boosting), ID_POW_BOOSTING, mControl.powBoostingStr))
            addItem(ItemText(getString(R.string.scrambling), ID_SCRAMBLING, mControl.scramblingStr))
            // The RNTI is held as a number, so its row text is built with toString here, and the
            // RNTI handler later shows the typed text directly.
            addItem(ItemText(getString(R.string.rnti), ID_RNTI, mControl.rnti.toString()))
            addItem(ItemText(getString(R.string.n_id), ID_N_ID, mControl.nIdStr.toString()))
            mDataList.add(this)
        }

        ItemTitle(getString(R.string.side_link_Transmission_settings), 1).apply {
            addItem(ItemText(getString(R.string.dmrs_ports), ID_DMRS_PORTS, mControl.dmrsPort))
            // Layers and antenna-port count are shown read-only. Nothing in this fragment writes
            // them; their IDs are not private.
            addItem(ItemText(getString(R.string.number_of_layers), ID_NUMBER_OF_LAYERS, mControl.numberOfLayers, true, false))
            addItem(ItemText(getString(R.string.number_of_antenna_ports), ID_NUMBER_OF_ANTENNA_PORTS, mControl.numberOfAntennaPorts, true, false))
            addItem(ItemText(getString(R.string.antenna_ports_generated), ID_ANTENNA_PORTS_GENERATED, mControl.antennaPortGeneratedStr))
            // Codeword count and CDM groups without data are numbers turned into text here. Their
            // handlers later redraw them with the raw text the user entered.
            addItem(ItemText(getString(R.string.number_of_codewords), ID_NUMBER_OF_CODEWORDS, mControl.numberOfCodewords.toString()))
            addItem(ItemText(getString(R.string.number_of_dmrs_cdm_groups_without_data), ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA, mControl.numberOfDmrsCdmGroupsWithoutData.toString()))
            mDataList.add(this)
        }

        ItemTitle(getString(R.string.resource_allocation), 3).apply {
            addItem(ItemText(getString(R.string.allocated_slots), ID_ALLOCATED_SLOTS, mControl.allocatedSlots.toString()))
            addItem(ItemText(getString(R.string.first_symbol), ID_FIRST_SYMBOL, mControl.firstSymbol.toString()))
            addItem(ItemText(getString(R.string.last_symbol), ID_LAST_SYMBOL, mControl.lastSymbol.toString()))
            addItem(ItemText(getString(R.string.bandwidth_part), ID_BANDWIDTH_PART, mControl.bandwidthPartStr))
            addItem(ItemText(getString(R.string.ra_type), ID_RA_TYPE, mControl.raTypeStr))
            // RB offset and RB number are shown or hidden by isRbOffsetVisible and
            // isRbNumberVisible. The RA type handler later toggles both rows together with
            // isRbOffsetVisible alone.
            addItem(ItemText(getString(R.string.rb_offset2), ID_RB_OFFSET, mControl.rbOffset.toString(), mControl.isRbOffsetVisible))
            addItem(ItemText(getString(R.string.rb_number), ID_RB_NUMBER, mControl.rbNumber.toString(), mControl.isRbNumberVisible))
            // The RBG rows start with isRbgSizeVisible and isRbgBitmapVisible. The RA type handler
            // later toggles both with isRbgSizeVisible.
            addItem(ItemText(getString(R.string.rbg_size), ID_RBG_SZIE, mControl.rbgSizeStr, mControl.isRbgSizeVisible))
            addItem(ItemText(getString(R.string.rbg_bitmap), ID_RBG_BITMAP, mControl.rbgBitmap, mControl.isRbgBitmapVisible))
            // The VRB-to-PRB mapping and interleaver rows are always visible. Their enable state
            // starts from the two control flags, which the RA type and mapping-type handlers
            // recompute.
            addItem(ItemText(getString(R.string.vrb_to_prb_mapping_type), ID_VRB_TO_PRB_MAPPING_TYPE, mControl.vrbToPrbMappingTypeStr, true, mControl.isComboDlschVrbPrabMapTypeEnable))
            addItem(ItemText(getString(R.string.vrb_to_prb_interleaver), ID_VRB_TO_PRB_INTERLEAVER, mControl.vrbPrbInterleaverStr, true, mControl.isStaticVrbPrbInterleaverEnable))
            addItem(ItemText(getString(R.string.prb_bundle_size), ID_PRB_BUNDLE_SIZE, mControl.prbBundleSizeStr))
            addItem(ItemText(getString(R.string.coreset_id_for_ratematching), ID_CORESET_ID_FOR_RATEMATCHING, mControl.coresetIdForRateMatchingStr))
            // The rate-match pattern is shown read-only and is not redrawn by any handler in this
            // fragment.
            addItem(ItemText(getString(R.string.ratematchpattern), ID_RATE_MATCH_PATTERN, mControl.rateMatchPattern, true, false))
            mDataList.add(this)
        }

        // Coding rate, modulation, TBS and base graph are derived rows. Handlers that change MCS,
        // symbols, RBs or DMRS layout redraw them from the control after their recalculation.
        ItemTitle(getString(R.string.modulation_and_coding), 4).apply {
            addItem(ItemText(getString(R.string.channel_coding), ID_CHANNEL_CODING, mControl.channelCodingStr))
            addItem(ItemText(getString(R.string.mcs_table), ID_MCS_TABLE, mControl.mcsTableStr))
            addItem(ItemText(getString(R.string.mcs), ID_MCS, mControl.mcs.toString()))
            addItem(ItemText(getString(R.string.xoverhead), ID_X_OVERHEAD, mControl.xOverheadStr))
            addItem(ItemText(getString(R.string.tb_scaling_factor_s), ID_TB_SCALING_FACTOR_S, mControl.tbScalingFactorSStr))
            // At build time the row gets codingRate.toString(). Every later redraw writes
            // codingRateStr instead.
            addItem(ItemText(getString(R.string.coding_rate), ID_CODING_RATE, mControl.codingRate.toString(), true, false))
            addItem(ItemText(getString(R.string.modulation), ID_MODULATION, mControl.modulationString, true, false))
            addItem(ItemText(getString(R.string.transport_block_size), ID_TRANSPORT_BLOCK_SIZE, mControl.transportBlockSize.toString(), true, false))
            addItem(ItemText(getString(R.string.base_graph), ID_BASE_GRAPH, mControl.baseGraph.toString(), true, false))
            addItem(ItemText(getString(R.string.payload_data), ID_PAYLOAD_DATA, mControl.payloadDataStr))
            mDataList.add(this)
        }

        // The HARQ section's max-CBGs row starts enabled or disabled by
        // isComboDlschMaxCbgsPerTbEnable, the flag the CBG transmission handler sets.
        ItemTitle(getString(R.string.harq_settings), 5).apply {
            addItem(ItemText(getString(R.string.new_data_indicator), ID_NEW_DATA_INDICATOR, mControl.newDataIndicator.toString()))
            addItem(ItemText(getString(R.string.harq_process_number), ID_HARQ_PROCESS_NUMBER, mControl.harqProcessNumber.toString()))
            addItem(ItemText(getString(R.string.rv_index), ID_RV_INDEX, mControl.rvIndex.toString()))
            addItem(ItemText(getString(R.string.cbg_transmission), ID_CBG_TRANSMISSION, mControl.cbgTrasmissionStr))
            addItem(ItemText(getString(R.string.max_cbgs_per_tb), ID_MAX_CBGS_PER_TB, mControl.maxCbgsPerTbStr, true, mControl.isComboDlschMaxCbgsPerTbEnable))
            // CBG transmission information is read-only. It is redrawn only after a
            // max-CBGs-per-TB change.
            addItem(ItemText(getString(R.string.cbg_transmission_information), ID_CBG_TRANSMISSION_INFORMATION, mControl.cbgTransmissionInformation, true, false))
            addItem(ItemText(getString(R.string.crc_error_flag), ID_CRC_ERROR_FLAG, mControl.crcErrorFlag))
            mDataList.add(this)
        }

        // The DMRS section's scrambling-ID rows are built from nIDnSCID0 and nIDnSCID1. Their
        // dialogs read and write nid0 and nid1.
        ItemTitle(getString(R.string.dmrs_settings), 6).apply {
            addItem(ItemText(getString(R.string.n_scid), ID_N_SCID, mControl.nSCID.toString()))
            addItem(ItemText(getString(R.string.n_id_nscid0), ID_N_ID_NSCID0, mControl.nIDnSCID0))
            addItem(ItemText(getString(R.string.n_id_nscid1), ID_N_ID_NSCID1, mControl.nIDnSCID1))
            addItem(ItemText(getString(R.string.dmrs_power_boosting), ID_DMRS_POWER_BOOSTING, mControl.dmrsPowerBoostingStr))
            addItem(ItemText(getString(R.string.dmrs_configuration), ID_DMRS_CONFIGURATION, mControl.dmrsConfigurationStr))
            addItem(ItemText(getString(R.string.dmrs_duration), ID_DMRS_DURATION, mControl.dmrsDurationStr))
            addItem(ItemText(getString(R.string.dmrs_add_pos), ID_DMRS_ADD_POS, mControl.dmrsAddPos.toString()))
            addItem(ItemText(getString(R.string.pdsch_mapping), ID_PDSCH_MAPPING, mControl.pdschMappingStr))
            addItem(ItemText(getString(R.string.dmrs_typea_pos), ID_DMRS_TYPEA_POS, mControl.dmrsTypeAPosStr))
            mDataList.add(this)
        }

        // In the PT-RS section only the port row is read-only. It is built from ptrsPorts and is
        // not redrawn by any handler here.
        ItemTitle(getString(R.string.ptrs_settings), 7).apply {
            addItem(ItemText(getString(R.string.ptrs_enabled), ID_PTRS_ENABLED, mControl.ptrsEnabledStr))
            addItem(ItemText(getString(R.string.ptrs_power_boosting), ID_PTRS_POWER_BOOSTING, mControl.ptrsPowerBoostingStr))
            addItem(ItemText(getString(R.string.ptrs_ports), ID_PTRS_PORTS, mControl.ptrsPorts.toString(), true, false))
            addItem(ItemText(getString(R.string.frequency_density_k_ptrs), ID_FREQUENCY_DENSITY_K_PTRS, mControl.frequencyDensityStr))
            addItem(ItemText(getString(R.string.time_density), ID_TIME_DENSITY_L_PTRS, mControl.timeDensityStr))
            addItem(ItemText(getString(R.string.ptrs_re_offset), ID_PTRS_RE_OFFSET, mControl.ptrsReoffsetStr))
            mDataList.add(this)
        }
    }

    override fun setListener() {
        mAdapter.setOnItemClickListener { _, _, id ->
            when (id) {
                // Only nameIndex changes. nameStr then gives the row text, and nothing is
                // recalculated.
                ID_NAME -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.name)
                            .setSingleChoiceItems(mControl.nameArr, mControl.nameIndex) { di: DialogInterface, which: Int ->
                                mControl.nameIndex = which
                                mAdapter.setItemValue(id, mControl.nameStr)
                                di.dismiss()
                            }.create().show()
                }
                // The choice is not assigned to enabelIndex directly. It goes through
                // OnCbnSelchangeComboDlschEnable, and the row is redrawn from enabledStr
                // afterwards, so the text shown is whatever the control holds after that call.
                ID_ENABLED -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.enabled)
                            .setSingleChoiceItems(mControl.switchArr, mControl.enabelIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                mControl.OnCbnSelchangeComboDlschEnable(which)
                                mAdapter.setItemValue(id, mControl.enabledStr)
                            }.create().show()

                }
                // Inside mControl.apply, powBoosting and powBoostingStr resolve to the control,
                // while id and mAdapter still come from the click lambda and the fragment. The
                // range is −40 to 40 dB, signed and fractional. An entry of "3.5" stores 3.5, and
                // the row shows powBoostingStr.
                ID_POW_BOOSTING -> {
                    mControl.apply {
                        CustomSpinnerDialog.Builder(mContext).setTitle(R.string.power_boosting).setValue(powBoosting.toString()).setUnits("dB").setMin(-40.0).setMax(40.0)
                                .setHasSigned(true).setOnPositiveClickListener { value, _ ->
                                    powBoosting = value.toDouble()
                                    mAdapter.setItemValue(id, powBoostingStr)
                                }.create().show()
                    }
                }
                // The scrambling property is itself the index into switchArr. It serves both as
                // the preselected item and as the stored choice.
                ID_SCRAMBLING -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.scrambling)
                            .setSingleChoiceItems(mControl.switchArr, mControl.scrambling) { di: DialogInterface, which: Int ->
                                mControl.scrambling = which
                                mAdapter.setItemValue(id, mControl.scramblingStr)
                                di.dismiss()
                            }.create().show()
                }
                // The RNTI accepts integers 1 to 65535. The typed text is shown as is, and the
                // PT-RS position parameters are then recalculated for the DL-SCH selected by
                // NR5gSharedInstance.nDLSCH. This is the only PTRS_PosPara_Calculate call here
                // that passes that index.
                ID_RNTI -> {
                    CustomSpinnerDialog.Builder(mContext).setTitle(R.string.rnti).setValue(mControl.rnti.toString()).setMin(1.0).setMax(65535.0).setHasSigned(false).setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.rnti = value.toInt()
                                mAdapter.setItemValue(id, value)
                                NR5gSharedInstance.PTRS_PosPara_Calculate(params, NR5gSharedInstance.nDLSCH)
                            }.create().show()
                }
                // N_ID accepts signed integers from −1 to 1023. The row is redrawn from nIdStr
                // rather than the typed text, so the control decides the display text, including
                // for −1.
                ID_N_ID -> {
                    CustomSpinnerDialog.Builder(mContext).setTitle(R.string.n_id).setValue(mControl.nId.toString()).setMin(-1.0).setMax(1023.0).setHasSigned(true).setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.nId = value.toInt()
                                mAdapter.setItemValue(id, mControl.nIdStr)
                            }.create().show()
                }
                // The DMRS port entry goes to DlSchDmrsPortsListener: the control
                // parses it and re-derives layers, antenna ports, CDM groups, DMRS boosting and the
                // PT-RS port, the CCE offset is recalculated, and those rows are refreshed.
                ID_DMRS_PORTS -> {
                    CustomActiveIndicesEditTextDialog.Builder(mContext)
                            .setTitle(R.string.dmrs_ports)
                            .setValue(mControl.dmrsPort)
                            .setOnPositiveClickListener(DlSchDmrsPortsListener(this, id))
                            .create().show()
                }
                // The selection goes through OnCbnSelchangeComboDlschAntennaPortGennerated before
                // its own row is redrawn. No other row is refreshed.
                ID_ANTENNA_PORTS_GENERATED -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.antenna_ports_generated)
                            .setSingleChoiceItems(mControl.antennaPortGeneratedArr, mControl.antennaPortGeneratedIndex) { di: DialogInterface, which: Int ->
                                mControl.OnCbnSelchangeComboDlschAntennaPortGennerated(which)
                                mAdapter.setItemValue(id, mControl.antennaPortGeneratedStr)
                                di.dismiss()
                            }.create().show()
                }
                // Minimum and maximum are both 1, so 1 is the only value the spinner's range
                // permits.
                ID_NUMBER_OF_CODEWORDS -> {
                    CustomSpinnerDialog.Builder(mContext).setTitle(R.string.number_of_codewords).setValue(mControl.numberOfCodewords.toString()).setMin(1.0).setMax(1.0).setHasSigned(false).setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.numberOfCodewords = value.toInt()
                                mAdapter.setItemValue(id, value)
                            }.create().show()
                }
                // The limits are read from the control when the dialog opens, not when the value
                // is confirmed.
                ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA -> {
                    val min = mControl.numDmrsCdmGroupNoDataMinlimit
                    val max = mControl.numDmrsCdmGroupNoDataMaxlimit
                    CustomSpinnerDialog.Builder(mContext).setTitle(R.string.number_of_dmrs_cdm_groups_without_data).setValue(mControl.numberOfDmrsCdmGroupsWithoutData.toString()).setMin(min.toDouble()).setMax(max.toDouble()).setHasSigned(false).setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.numberOfDmrsCdmGroupsWithoutData = value.toInt()
                                mAdapter.setItemValue(id, value)
                                // editDlschNumDmrsCdmGroupNoData runs after the new count is
                                // stored. DMRS power boosting, base graph and TBS are redrawn only
                                // after it returns, so they show the control's values after that
                                // call.
                                mControl.editDlschNumDmrsCdmGroupNoData()
                                mAdapter.setItemValue(ID_DMRS_POWER_BOOSTING, mControl.dmrsPowerBoostingStr)
                                mAdapter.setItemValue(ID_BASE_GRAPH, mControl.baseGraph.toString())
                                mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, mControl.transportBlockSize.toString())
                            }.create().show()
                }
                ID_ALLOCATED_SLOTS -> {
                    // DlSchAllocatedSlotsListener checks the entry against the slots
                    // per frame and stores it only when valid.
                    CustomActiveIndicesEditTextDialog.Builder(mContext)
                            .setTitle(R.string.allocated_slots)
                            .setValue(mControl.allocatedSlots)
                            .setOnPositiveClickListener(DlSchAllocatedSlotsListener(this))
                            .create().show()
                }
                ID_FIRST_SYMBOL -> {
                    // The highest first-symbol index is 13 when nCPType is 0 and 11 otherwise,
                    // that is 14 or 12 positions counted from 0.
                    val max = if (params.nCPType == 0) 13 else 11
                    CustomSpinnerDialog.Builder(mContext).setTitle(R.string.first_symbol).setValue(mControl.firstSymbol.toString()).setMin(0.0).setMax(max.toDouble()).setHasSigned(false).setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.firstSymbol = value.toInt()
                                // Keep the last symbol from preceding the new first symbol
                                if (mControl.lastSymbol < mControl.firstSymbol) {
                                    // Example: first symbol set to 5 while last symbol is 3 makes
                                    // last symbol 5, and the last-symbol row is redrawn.
                                    mControl.lastSymbol = mControl.firstSymbol
                                    mAdapter.setItemValue(ID_LAST_SYMBOL, mControl.lastSymbol.toString())
                                }
                                // The transport block size is recalculated after both symbols are
                                // settled, so it sees any raised last symbol.
                                NR5gSharedInstance.CalculateDLSCHTransportBlockSize(params)
                                mAdapter.setItemValue(id, value)

                            }.create().show()
                }
                ID_LAST_SYMBOL -> {
                    // Lowest allowed last symbol: 1 for single-symbol DMRS, otherwise 3
                    val minlimit = if (mControl.dmrsDurationIndex == 0) 1 else 3
                    // The minimum is the larger of minlimit and firstSymbol. Single-symbol DMRS
                    // with first symbol 0 gives a minimum of 1, double-symbol with first symbol 2
                    // gives 3, and first symbol 5 gives 5 in either case.
                    val min = if (mControl.firstSymbol < minlimit) minlimit else mControl.firstSymbol
                    val max = if (params.nCPType == 0) 13 else 11
                    CustomSpinnerDialog.Builder(mContext).setTitle(R.string.last_symbol).setValue(mControl.lastSymbol.toString()).setMin(min.toDouble()).setMax(max.toDouble()).setHasSigned(false).setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.lastSymbol = value.toInt()
                                mAdapter.setItemValue(id, value)
                                // The recalculation runs before base graph and TBS are read, so
                                // both rows show the results for the new symbol span.
                                NR5gSharedInstance.CalculateDLSCHTransportBlockSize(params)
                                mAdapter.setItemValue(ID_BASE_GRAPH, mControl.baseGraph.toString())
                                mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, mControl.transportBlockSize.toString())
                            }.create().show()
                }
                // Only the index changes here. The RB offset handler later reads this DL-SCH's
                // BandwidthPart from params to bound the offset.
                ID_BANDWIDTH_PART -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.bandwidth_part)
                            .setSingleChoiceItems(mControl.bandwidthPartArr, mControl.bandwidthPartIndex) { di: DialogInterface, which: Int ->
                                mControl.bandwidthPartIndex = which
                                mAdapter.setItemValue(id, mControl.bandwidthPartStr)
                                di.dismiss()
                            }.create().show()
                }
                // DLSCHRaTypeChanged runs after the new index is stored and before any flag is
                // read. The mapping-type text, the visibility of the RB and RBG row pairs, and the
                // enable state of the interleaver and mapping-type rows are then re-read from the
                // control.
                ID_RA_TYPE -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.ra_type)
                            .setSingleChoiceItems(mControl.raTypeArr, mControl.raTypeIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                mControl.raTypeIndex = which
                                mAdapter.setItemValue(id, mControl.raTypeStr)
                                mControl.DLSCHRaTypeChanged()
                                mAdapter.setItemValue(ID_VRB_TO_PRB_MAPPING_TYPE, mControl.vrbToPrbMappingTypeStr)
                                mAdapter.setItemVisible(mControl.isRbOffsetVisible, ID_RB_OFFSET, ID_RB_NUMBER)
                                mAdapter.setItemVisible(mControl.isRbgSizeVisible, ID_RBG_SZIE, ID_RBG_BITMAP)
                                mAdapter.setItemEnable(mControl.isStaticVrbPrbInterleaverEnable, ID_VRB_TO_PRB_INTERLEAVER)
                                mAdapter.setItemEnable(mControl.isComboDlschVrbPrabMapTypeEnable, ID_VRB_TO_PRB_MAPPING_TYPE)
                            }.create().show()
                }
                ID_RB_OFFSET -> {
                    // The bandwidth part is looked up when the dialog opens, using the
                    // BandwidthPart index of the DL-SCH selected by nDLSCH. The offset may run
                    // from 0 to nRBNumber − 1.
                    val bwp = params.BWP[params.DLSCH[NR5gSharedInstance.nDLSCH].BandwidthPart]
                    val max = bwp.nRBNumber - 1
                    CustomSpinnerDialog.Builder(mContext).setTitle(R.string.rb_offset).setValue(mControl.rbOffset.toString()).setMin(0.0).setMax(max.toDouble()).setHasSigned(false).setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                val intLast: Int = mControl.rbOffset
                                mControl.rbOffset = value.toInt()
                                mAdapter.setItemValue(id, value)
                                // The offset plus the RB count must not pass the end of the
                                // bandwidth part. Example: nRBNumber 51, new offset 40 and
                                // rbNumber 20 give 51 − 40 = 11, so rbNumber becomes 11 and its
                                // row is redrawn.
                                if (mControl.rbNumber > (bwp.nRBNumber - mControl.rbOffset)) {
                                    mControl.rbNumber = bwp.nRBNumber - mControl.rbOffset
                                    mAdapter.setItemValue(ID_RB_NUMBER, mControl.rbNumber.toString())
                                }
                                // Confirming the same offset skips CalculateDLSCHRBNumber and the
                                // base-graph and TBS redraws.
                                if (intLast != mControl.rbOffset) {
                                    NR5gSharedInstance.CalculateDLSCHRBNumber(params)
                                    mAdapter.setItemValue(ID_BASE_GRAPH, mControl.baseGraph.toString())
                                    mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, mControl.transportBlockSize.toString())
                                }
                            }.create().show()
                }
                ID_RB_NUMBER -> {
                    // The upper bound is params.nMaxRB. It does not take the bandwidth part size
                    // or the current RB offset into account.
                    CustomSpinnerDialog.Builder(mContext).setTitle(R.string.rb_number).setValue(mControl.rbNumber.toString()).setMin(1.0).setMax(params.nMaxRB.toDouble()).setHasSigned(false).setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                val intLast = mControl.rbNumber
                                mControl.rbNumber = value.toInt()
                                mAdapter.setItemValue(id, value)
                                // As with the offset, CalculateDLSCHRBNumber and the base-graph
                                // and TBS redraws run only when the number differs from the
                                // previous value.
                                if (intLast != mControl.rbNumber) {
                                    NR5gSharedInstance.CalculateDLSCHRBNumber(params)
                                    mAdapter.setItemValue(ID_BASE_GRAPH, mControl.baseGraph.toString())
                                    mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, mControl.transportBlockSize.toString())
                                }
                            }.create().show()
                }
                // Here the interleaver flag is set directly, with no control method: it is enabled
                // exactly when the chosen mapping index is not 0. Index 0 disables the interleaver
                // row and index 1 enables it.
                ID_VRB_TO_PRB_MAPPING_TYPE -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.vrb_to_prb_mapping_type)
                            .setSingleChoiceItems(mControl.vrbToPrbMappingTypeArr, mControl.vrbToPrbMappingTypeIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                mControl.vrbToPrbMappingTypeIndex = which
                                mAdapter.setItemValue(id, mControl.vrbToPrbMappingTypeStr)
                                mControl.isStaticVrbPrbInterleaverEnable = which != 0
                                mAdapter.setItemEnable(mControl.isStaticVrbPrbInterleaverEnable, ID_VRB_TO_PRB_INTERLEAVER)
                            }.create().show()
                }
                // The bundle size index is stored and displayed. No recalculation follows.
                ID_PRB_BUNDLE_SIZE -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.prb_bundle_size)
                            .setSingleChoiceItems(mControl.prbBundleSizeArr, mControl.prbBundleSizeIndex) { di: DialogInterface, which: Int ->
                                mControl.prbBundleSizeIndex = which
                                mAdapter.setItemValue(id, mControl.prbBundleSizeStr)
                                di.dismiss()
                            }.create().show()
                }
                // The rate-matching CORESET choice is stored as an index only. The read-only
                // rate-match pattern row is not touched.
                ID_CORESET_ID_FOR_RATEMATCHING -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.coreset_id_for_ratematching)
                            .setSingleChoiceItems(mControl.coresetIdForRateMatchingArr, mControl.coresetIdForRateMatchingIndex) { di: DialogInterface, which: Int ->
                                mControl.coresetIdForRateMatchingIndex = which
                                mAdapter.setItemValue(id, mControl.coresetIdForRateMatchingStr)
                                di.dismiss()
                            }.create().show()
                }
                // Channel coding reuses switchArr, the same list as Enabled, Scrambling, CBG
                // transmission and PT-RS enabled.
                ID_CHANNEL_CODING -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.channel_coding)
                            .setSingleChoiceItems(mControl.switchArr, mControl.channelCodingIndex) { di: DialogInterface, which: Int ->
                                mControl.channelCodingIndex = which
                                mAdapter.setItemValue(id, mControl.channelCodingStr)
                                di.dismiss()
                            }.create().show()
                }
                // After the new table index, MCS_Table_Query is called and the MCS row is redrawn
                // with the other derived rows. The redraw reads mcs from the control after the
                // query instead of keeping the old text.
                ID_MCS_TABLE -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.mcs_table)
                            .setSingleChoiceItems(mControl.mcsTableArr, mControl.mcsTableIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                mControl.mcsTableIndex = which
                                mAdapter.setItemValue(id, mControl.mcsTableStr)
                                mControl.MCS_Table_Query()
                                mAdapter.setItemValue(ID_MCS, mControl.mcs.toString())
                                mAdapter.setItemValue(ID_CODING_RATE, mControl.codingRateStr)
                                mAdapter.setItemValue(ID_MODULATION, mControl.modulationString)
                                mAdapter.setItemValue(ID_BASE_GRAPH, mControl.baseGraph.toString())
                                mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, mControl.transportBlockSize.toString())
                            }.create().show()
                }
                ID_MCS -> {
                    // MCS runs from 0 to 27 when mcsTableIndex is 1 and from 0 to 28 for any other
                    // table.
                    val max = if (mControl.mcsTableIndex == 1) 27 else 28
                    CustomSpinnerDialog.Builder(mContext).setTitle(R.string.mcs).setValue(mControl.mcs.toString()).setMin(0.0).setMax(max.toDouble()).setHasSigned(false).setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.mcs = value.toInt()
                                // The MCS row is redrawn from mControl.mcs after the query, not
                                // from the typed text. Coding rate, modulation, base graph and TBS
                                // follow.
                                mControl.MCS_Table_Query()
                                mAdapter.setItemValue(ID_MCS, mControl.mcs.toString())
                                mAdapter.setItemValue(ID_CODING_RATE, mControl.codingRateStr)
                                mAdapter.setItemValue(ID_MODULATION, mControl.modulationString)
                                mAdapter.setItemValue(ID_BASE_GRAPH, mControl.baseGraph.toString())
                                mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, mControl.transportBlockSize.toString())
                            }.create().show()
                }
                // The TBS is recalculated with the new overhead index. Only the overhead row is
                // redrawn here.
                ID_X_OVERHEAD -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.xoverhead)
                            .setSingleChoiceItems(mControl.xOverheadArr, mControl.xOverheadIndex) { di: DialogInterface, which: Int ->
                                mControl.xOverheadIndex = which
                                NR5gSharedInstance.CalculateDLSCHTransportBlockSize(params)
                                mAdapter.setItemValue(id, mControl.xOverheadStr)
                                di.dismiss()
                            }.create().show()
                }
                ID_TB_SCALING_FACTOR_S -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.tb_scaling_factor_s)
                            .setSingleChoiceItems(mControl.tbScalingFactorArr, mControl.tbScalingFactorSIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                // Scaling factor S = 1 / 2^index
                                mControl.mNDlsch.TbScamblingFactors = 1.0 / Math.pow(2.0, which.toDouble())
                                mAdapter.setItemValue(id, mControl.tbScalingFactorSStr)
                                // MCS_Table_Query then runs, and the same five derived rows as in
                                // the MCS handlers are redrawn.
                                mControl.MCS_Table_Query()
                                mAdapter.setItemValue(ID_MCS, mControl.mcs.toString())
                                mAdapter.setItemValue(ID_CODING_RATE, mControl.codingRateStr)
                                mAdapter.setItemValue(ID_MODULATION, mControl.modulationString)
                                mAdapter.setItemValue(ID_BASE_GRAPH, mControl.baseGraph.toString())
                                mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, mControl.transportBlockSize.toString())
                            }.create().show()
                }
                // Only the payload data index is stored and shown. No recalculation follows.
                ID_PAYLOAD_DATA -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.payload_data)
                            .setSingleChoiceItems(mControl.payloadDataArr, mControl.payloadDataIndex) { di: DialogInterface, which: Int ->
                                mControl.payloadDataIndex = which
                                mAdapter.setItemValue(id, mControl.payloadDataStr)
                                di.dismiss()
                            }.create().show()
                }
                // Minimum and maximum are both 0, so 0 is the only value the range permits.
                ID_NEW_DATA_INDICATOR -> {
                    CustomSpinnerDialog.Builder(mContext)
                            .setTitle(R.string.new_data_indicator)
                            .setValue(mControl.newDataIndicator.toString())
                            .setMin(0.0)
                            .setMax(0.0)
                            .setHasSigned(false)
                            .setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.newDataIndicator = value.toInt()
                                mAdapter.setItemValue(id, value)
                            }.create().show()
                }
                // Like the new data indicator, the range is fixed at 0 to 0.
                ID_HARQ_PROCESS_NUMBER -> {
                    CustomSpinnerDialog.Builder(mContext)
                            .setTitle(R.string.harq_process_number)
                            .setValue(mControl.harqProcessNumber.toString())
                            .setMin(0.0)
                            .setMax(0.0)
                            .setHasSigned(false)
                            .setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.harqProcessNumber = value.toInt()
                                mAdapter.setItemValue(id, value)
                            }.create().show()
                }
                // The redundancy version accepts integers 0 to 3. It is stored and shown as typed,
                // with no recalculation.
                ID_RV_INDEX -> {
                    CustomSpinnerDialog.Builder(mContext)
                            .setTitle(R.string.rv_index)
                            .setValue(mControl.rvIndex.toString())
                            .setMin(0.0)
                            .setMax(3.0)
                            .setHasSigned(false)
                            .setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.rvIndex = value.toInt()
                                mAdapter.setItemValue(id, value)
                            }.create().show()
                }
                ID_CBG_TRANSMISSION -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.cbg_transmission)
                            .setSingleChoiceItems(mControl.switchArr, mControl.cbgTrasmissionIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                mControl.cbgTrasmissionIndex = which
                                mAdapter.setItemValue(id, mControl.cbgTrasmissionStr)
                                // CBG transmission index 0 enables the max CBGs per TB selector;
                                // any other index disables it. The combo flag and the static flag
                                // on the control are kept in step.
                                if (which == 0) {
                                    mControl.isComboDlschMaxCbgsPerTbEnable = true
                                    mControl.isStaticMaxCbgPerTbEnable = true
                                } else {
                                    mControl.isComboDlschMaxCbgsPerTbEnable = false
                                    mControl.isStaticMaxCbgPerTbEnable = false
                                }

                                mAdapter.setItemEnable(mControl.isComboDlschMaxCbgsPerTbEnable, ID_MAX_CBGS_PER_TB)
                                // After the CBG flags change, the current CRC error flag is passed
                                // back through LoadDLSCHCrcErrorFlag and its row is redrawn from
                                // what the control then holds.
                                mControl.LoadDLSCHCrcErrorFlag(mControl.crcErrorFlag)
                                mAdapter.setItemValue(ID_CRC_ERROR_FLAG, mControl.crcErrorFlag)
                            }.create().show()
                }
                ID_CRC_ERROR_FLAG -> {
                    // DlSchCrcErrorFlagListener normalises the entry through
                    // LoadDLSCHCrcErrorFlag and shows the stored flag.
                    CustomBinaryDialog.Builder(mContext).setN(mControl.maxCbgsPerTB).setTitle(R.string.crc_error_flag).setValue(mControl.crcErrorFlag)
                            .setOnPositiveClickListener(DlSchCrcErrorFlagListener(this, id))
                            .create().show()
                }
                // nSCID accepts only 0 or 1.
                ID_N_SCID -> {
                    CustomSpinnerDialog.Builder(mContext)
                            .setTitle(R.string.n_scid)
                            .setValue(mControl.nSCID.toString())
                            .setMin(0.0)
                            .setMax(1.0)
                            .setHasSigned(false)
                            .setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.nSCID = value.toInt()
                                mAdapter.setItemValue(id, value)
                            }.create().show()
                }
                // The entry is a signed integer from −1 to 65535, written to nid0. The row then
                // shows the typed text.
                ID_N_ID_NSCID0 -> {
                    CustomSpinnerDialog.Builder(mContext)
                            .setTitle(R.string.n_id_nscid0)
                            .setValue(mControl.nid0.toString())
                            .setMin(-1.0)
                            .setMax(65535.0)
                            .setHasSigned(true)
                            .setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.nid0 = value.toInt()
                                mAdapter.setItemValue(id, value)
                            }.create().show()
                }
                // Same range and behaviour as the nSCID-0 row, writing nid1.
                ID_N_ID_NSCID1 -> {
                    CustomSpinnerDialog.Builder(mContext)
                            .setTitle(R.string.n_id_nscid1)
                            .setValue(mControl.nid1.toString())
                            .setMin(-1.0)
                            .setMax(65535.0)
                            .setHasSigned(true)
                            .setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.nid1 = value.toInt()
                                mAdapter.setItemValue(id, value)
                            }.create().show()
                }
                // The DMRS boosting range is −40 to 40 dB, signed and fractional, and the row is
                // redrawn from dmrsPowerBoostingStr. The CDM-group and DMRS-configuration handlers
                // also redraw this row.
                ID_DMRS_POWER_BOOSTING -> {
                    CustomSpinnerDialog.Builder(mContext)
                            .setTitle(R.string.dmrs_power_boosting)
                            .setValue(mControl.dmrsPowerBoosting.toString())
                            .setMin(-40.0)
                            .setMax(40.0)
                            .setHasSigned(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.dmrsPowerBoosting = value.toDouble()
                                mAdapter.setItemValue(id, mControl.dmrsPowerBoostingStr)
                            }.create().show()
                }
                ID_DMRS_CONFIGURATION -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.dmrs_configuration)
                            .setSingleChoiceItems(mControl.dmrsConfigurationArr, mControl.dmrsConfigurationIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                mControl.dmrsConfigurationIndex = which
                                mAdapter.setItemValue(id, mControl.dmrsConfigurationStr)
                                // The control updates the CDM group count and DMRS power boosting
                                // for the new DMRS configuration; the rows are refreshed from it
                                // afterwards.
                                mControl.OnSelchangeComboDlschDmrsConfiguration()
                                mAdapter.setItemValue(ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA, mControl.numberOfDmrsCdmGroupsWithoutData.toString())
                                mAdapter.setItemValue(ID_DMRS_POWER_BOOSTING, mControl.dmrsPowerBoostingStr)
                                mAdapter.setItemValue(ID_BASE_GRAPH, mControl.baseGraph.toString())
                                mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, mControl.transportBlockSize.toString())
                            }.create().show()
                }
                // The duration index is also read by the last-symbol dialog to set its minimum.
                // After OnSelchangeComboDlschDmrsDuration, the last symbol, additional positions,
                // base graph and TBS rows are redrawn from the control.
                ID_DMRS_DURATION -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.dmrs_duration)
                            .setSingleChoiceItems(mControl.dmrsDurationArr, mControl.dmrsDurationIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                mControl.dmrsDurationIndex = which
                                mAdapter.setItemValue(id, mControl.dmrsDurationStr)
                                mControl.OnSelchangeComboDlschDmrsDuration()
                                mAdapter.setItemValue(ID_LAST_SYMBOL, mControl.lastSymbol.toString())
                                mAdapter.setItemValue(ID_DMRS_ADD_POS, mControl.dmrsAddPos.toString())
                                mAdapter.setItemValue(ID_BASE_GRAPH, mControl.baseGraph.toString())
                                mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, mControl.transportBlockSize.toString())
                            }.create().show()
                }
                ID_DMRS_ADD_POS -> {
                    // The upper bound for additional DMRS positions is 3 when DmrsTypeAPos is 2
                    // and 2 otherwise, then forced to 1 when DmrsDuration is 1. TypeAPos 2 with
                    // duration 0 gives 0–3, any TypeAPos with duration 1 gives 0–1. These bounds
                    // read mNDlsch fields, not the index properties used elsewhere.
                    var max = if (mControl.mNDlsch.DmrsTypeAPos != 2) 2 else 3
                    max = if (mControl.mNDlsch.DmrsDuration == 1) 1 else max
                    CustomSpinnerDialog.Builder(mContext).setTitle(R.string.dmrs_add_pos).setValue(mControl.dmrsAddPos.toString()).setMin(0.0).setMax(max.toDouble()).setHasSigned(false).setIsInteger(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.dmrsAddPos = value.toInt()
                                mAdapter.setItemValue(id, value)
                                NR5gSharedInstance.CalculateDLSCHTransportBlockSize(params)
                                mAdapter.setItemValue(ID_BASE_GRAPH, mControl.baseGraph.toString())
                                mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, mControl.transportBlockSize.toString())
                            }.create().show()
                }
                // After the mapping index changes, the DMRS symbols for the selected DL-SCH are
                // recalculated by BwpSettingControl. No row is redrawn.
                ID_PDSCH_MAPPING -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.pdsch_mapping)
                            .setSingleChoiceItems(mControl.pdschMappingArr, mControl.pdschMappingIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                mControl.pdschMappingIndex = which
                                mAdapter.setItemValue(id, mControl.pdschMappingStr)
                                BwpSettingControl.DMRS_Symbol_Calculate(params, NR5gSharedInstance.nDLSCH)
                            }.create().show()
                }
                // The chosen index is both stored in dmrsTypeAPosIndex and passed to
                // OnSelchangeComboDlschDmrsTypeaPos. The additional-position row is redrawn
                // afterwards, together with base graph and TBS.
                ID_DMRS_TYPEA_POS -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.dmrs_typea_pos)
                            .setSingleChoiceItems(mControl.dmrsTypeAPosArr, mControl.dmrsTypeAPosIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                mControl.dmrsTypeAPosIndex = which
                                mAdapter.setItemValue(id, mControl.dmrsTypeAPosStr)
                                mControl.OnSelchangeComboDlschDmrsTypeaPos(which)
                                mAdapter.setItemValue(ID_DMRS_ADD_POS, mControl.dmrsAddPos.toString())
                                mAdapter.setItemValue(ID_BASE_GRAPH, mControl.baseGraph.toString())
                                mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, mControl.transportBlockSize.toString())
                            }.create().show()
                }
                // The enabled index is stored before PTRS_Symbol_Calculate runs, so the
                // calculation sees the new state.
                ID_PTRS_ENABLED -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.ptrs_enabled)
                            .setSingleChoiceItems(mControl.switchArr, mControl.ptrsEnabledIndex) { di: DialogInterface, which: Int ->
                                mControl.ptrsEnabledIndex = which
                                BwpSettingControl.PTRS_Symbol_Calculate(params)
                                mAdapter.setItemValue(id, mControl.ptrsEnabledStr)
                                di.dismiss()
                            }.create().show()
                }
                // PT-RS boosting uses the same −40 to 40 dB signed range as the other boosting
                // rows and is shown through ptrsPowerBoostingStr.
                ID_PTRS_POWER_BOOSTING -> {
                    CustomSpinnerDialog.Builder(mContext)
                            .setTitle(R.string.ptrs_power_boosting)
                            .setValue(mControl.ptrsPowerBoosting.toString())
                            .setMin(-40.0)
                            .setMax(40.0)
                            .setHasSigned(true)
                            .setOnPositiveClickListener { value, _ ->
                                mControl.ptrsPowerBoosting = value.toDouble()
                                mAdapter.setItemValue(id, mControl.ptrsPowerBoostingStr)
                            }.create().show()
                }
                // The frequency density change triggers the single-argument
                // PTRS_PosPara_Calculate, with no DL-SCH index.
                ID_FREQUENCY_DENSITY_K_PTRS -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.frequency_density_k_ptrs)
                            .setSingleChoiceItems(mControl.frequencyDensityArr, mControl.frequencyDensityIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                mControl.frequencyDensityIndex = which
                                mAdapter.setItemValue(id, mControl.frequencyDensityStr)
                                NR5gSharedInstance.PTRS_PosPara_Calculate(params)
                            }.create().show()
                }
                // Time density goes through PTRS_Symbol_Calculate, as PT-RS enabled does, rather
                // than the position calculation.
                ID_TIME_DENSITY_L_PTRS -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.time_density)
                            .setSingleChoiceItems(mControl.timeDensityArr, mControl.timeDensityIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                mControl.timeDensityIndex = which
                                mAdapter.setItemValue(id, mControl.timeDensityStr)
                                BwpSettingControl.PTRS_Symbol_Calculate(params)
                            }.create().show()
                }
                // The RE offset triggers the same single-argument position calculation as
                // frequency density.
                ID_PTRS_RE_OFFSET -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.ptrs_re_offset)
                            .setSingleChoiceItems(mControl.ptrsReOffsetArr, mControl.ptrsReOffsetIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                mControl.ptrsReOffsetIndex = which
                                mAdapter.setItemValue(id, mControl.ptrsReoffsetStr)
                                NR5gSharedInstance.PTRS_PosPara_Calculate(params)
                            }.create().show()
                }
                // After the new size, UpdataDLSCHRBG runs for the selected DL-SCH and the bitmap
                // row is redrawn. The bitmap dialog later reads rbgCount.
                ID_RBG_SZIE -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.rbg_size)
                            .setSingleChoiceItems(mControl.rbgSizeArr, mControl.rbgSizeIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                mControl.rbgSizeIndex = which
                                mAdapter.setItemValue(id, mControl.rbgSizeStr)
                                BwpSettingControl.UpdataDLSCHRBG(params, NR5gSharedInstance.nDLSCH)
                                mAdapter.setItemValue(ID_RBG_BITMAP, mControl.rbgBitmap)
                            }.create().show()
                }
                // The interleaver index is stored and shown. Its row is clickable only while the
                // mapping-type handler or the RA type handler has enabled it.
                ID_VRB_TO_PRB_INTERLEAVER -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.vrb_to_prb_interleaver)
                            .setSingleChoiceItems(mControl.vrbPrbInterleaverArr, mControl.vrbPrbInterleaverIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                mControl.vrbPrbInterleaverIndex = which
                                mAdapter.setItemValue(id, mControl.vrbPrbInterleaverStr)
                            }.create().show()
                }
                // OnCbnSelchangeComboDlschMaxCbgsPerTb runs after the index is stored. CBG
                // transmission information and the CRC error flag are then redrawn from the
                // control.
                ID_MAX_CBGS_PER_TB -> {
                    CustomSingleDialog.Builder(mContext)
                            .setTitle(R.string.max_cbgs_per_tb)
                            .setSingleChoiceItems(mControl.maxCbgsPerTBArr, mControl.maxCbgsPerTBIndex) { di: DialogInterface, which: Int ->
                                di.dismiss()
                                mControl.maxCbgsPerTBIndex = which
                                mAdapter.setItemValue(id, mControl.maxCbgsPerTbStr)
                                mControl.OnCbnSelchangeComboDlschMaxCbgsPerTb()
                                mAdapter.setItemValue(ID_CBG_TRANSMISSION_INFORMATION, mControl.cbgTransmissionInformation)
                                mAdapter.setItemValue(ID_CRC_ERROR_FLAG, mControl.crcErrorFlag)
                            }.create().show()
                }
                ID_RBG_BITMAP -> {
                    // The binary dialog is given rbgCount through setN together with the current
                    // bitmap string. DlSchRbgBitmapListener stores the bitmap and
                    // recalculates the RBs, base graph and TBS.
                    CustomBinaryDialog.Builder(mContext).setN(mControl.rbgCount).setTitle(R.string.rbg_bitmap).setValue(mControl.rbgBitmap)
                            .setOnPositiveClickListener(DlSchRbgBitmapListener(this, id))
                            .create().show()
                }
            }

        }
    }

    /**
     * saveParameter passes the shared params to NR5gSharedInstance.setSharedParams and returns
     * true unconditionally. Nothing is checked here, so range checks happen only in the individual
     * dialogs.
     */
    override fun saveParameter(): Boolean {

        NR5gSharedInstance.setSharedParams(params)

        return true
    }

}
