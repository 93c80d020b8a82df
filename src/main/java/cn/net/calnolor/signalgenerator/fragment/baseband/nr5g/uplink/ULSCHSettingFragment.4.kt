package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink

import android.content.Context
import android.view.View
import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GBwp
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.ULSchControl
import cn.net.calnolor.signalgenerator.view.CustomActiveIndicesEditTextDialog
import cn.net.calnolor.signalgenerator.view.CustomBinaryDialog
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog
import kotlin.math.ln

/**
 * Fragment for the uplink ULSCH settings. Each editable item is identified by one of the ID fields
 * below and edited through setListenerLambda78.
 */
class ULSCHSettingFragment : Nr5gBaseFragment(){
    private val mControl: ULSchControl
    val params: NR5GParas
    /**
     * The IDs are instance values, not constants. The when in setListenerLambda78 compares them in
     * order at run time, and if two held the same number only the first matching branch would run.
     */
    private val ID_ENABLED: Int
    private val ID_POW_BOOSTING: Int
    private val ID_SCRAMBLING: Int
    private val ID_RNTI: Int
    private val ID_N_ID: Int
    private val ID_DMRS_PORTS: Int
    private val ID_ANTENNA_PORTS_GENERATED: Int
    private val ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA: Int
    private val ID_ALLOCATED_SLOTS: Int
    private val ID_FIRST_SYMBOL: Int
    private val ID_LAST_SYMBOL: Int
    private val ID_BANDWIDTH_PART: Int
    private val ID_RA_TYPE: Int
    private val ID_RB_OFFSET: Int
    private val ID_RB_NUMBER: Int
    private val ID_CHANNEL_CODING: Int
    private val ID_MCS_TABLE: Int
    private val ID_MCS: Int
    private val ID_X_OVERHEAD: Int
    private val ID_PAYLOAD_DATA: Int
    private val ID_NEW_DATA_INDICATOR: Int
    private val ID_RV_INDEX: Int
    private val ID_CBG_TRANSMISSION: Int
    private val ID_CRC_ERROR_FLAG: Int
    private val ID_N_SCID: Int
    private val ID_DMRS_POWER_BOOSTING: Int
    private val ID_DMRS_CONFIGURATION: Int
    private val ID_DMRS_DURATION: Int
    private val ID_DMRS_ADD_POS: Int
    private val ID_PDSCH_MAPPING: Int
    private val ID_DMRS_TYPEA_POS: Int
    private val ID_PTRS_ENABLED: Int
    private val ID_PTRS_POWER_BOOSTING: Int
    private val ID_FREQUENCY_DENSITY_K_PTRS: Int
    private val ID_TIME_DENSITY_L_PTRS: Int
    private val ID_PTRS_RE_OFFSET: Int
    private val ID_RBG_SZIE: Int
    private val ID_RBG_BITMAP: Int
    private val ID_MODULATION: Int
    private val ID_MAX_CBGS_PER_TB: Int
    private val ID_PTRS_PORTS: Int

    /**
     * uplink
     */
    private val ID_TRANSFORM_PRECODING: Int
    private val ID_N_RAPID: Int
    private val ID_CODEBOOK_BASED_TRANSMISSION: Int
    private val ID_TPMI_INDEX: Int
    private val ID_FREQUENCY_HOPPING_MODE: Int
    private val ID_LBRM: Int
    private val ID_N_ID_0: Int
    private val ID_N_ID_1: Int
    private val ID_UL_SCH_ENABLED: Int
    private val ID_UCI_ON_PUSCH_SCALING: Int
    private val ID_HARQ_ACK_ENABLED: Int
    private val ID_HARQ_ACK_BETA_OFFSET_INDEX: Int
    private val ID_HARQ_ACK_PAYLOAD_DATA: Int
    private val ID_HARQ_ACK_PAYLOAD_SIZE: Int
    private val ID_CSI1_ENABLEd: Int
    private val ID_CSI1_BETA_OFFSET_INDEX: Int
    private val ID_CSI1_PAYLOAD_DATA: Int
    private val ID_CSI1_PAYLOAD_SIZE: Int
    private val ID_CSI2_ENABLEd: Int
    private val ID_CSI2_BETA_OFFSET_INDEX: Int
    private val ID_CSI2_PAYLOAD_DATA: Int
    private val ID_CSI2_PAYLOAD_SIZE: Int
    private val ID_CG_UCI_ENABLEd: Int
    private val ID_CG_UCI_BETA_OFFSET_INDEX: Int
    private val ID_CG_UCI_PAYLOAD_DATA: Int
    private val ID_CG_UCI_PAYLOAD_SIZE: Int
    private val IDC_EDIT_ULSCH_PTRS_N_ID: Int
    private val IDC_EDIT_ULSCH_N_ID_RS: Int
    private val IDC_COMBO_ULSCH_GROUP_HOPPING: Int
    private val IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS: Int
    private val IDC_COMBO_ULSCH_RB_NUM_RESTRICTION: Int
    private val ID_RB_SET_START: Int
    private val IDC_EDIT_ULSCH_RB_SET_NUMBER: Int



    // Opens the edit dialog that belongs to the clicked item id
    private fun setListenerLambda78(f: ULSCHSettingFragment, v: View, what: Int, id: Int) {
        when (id) {
            f.ID_ENABLED -> {
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("ULSCH Enable")
                    .setSingleChoiceItems(arr, f.params.ulschEnable)
                    { which, _ ->
                        f.params.ulschEnable = which
                        //如果允许传输，则开启DCI相关配置，否则关闭参数配置
                        f.updateText()
                        // The DCI format options are shown only when ULSCH enable is 1; any other
                        // choice hides them.
                        if (f.params.ulschEnable == 1) {
                            f.mBinding.DCIFormatOptionsFragment.visibility = View.VISIBLE
                        } else {
                            f.mBinding.DCIFormatOptionsFragment.visibility = View.GONE
                        }
                    }
                    .create()
                    .show()
            }
            // The dialog allows -40 to 40 dB, but toInt truncates toward zero before storing. So
            // 3.7 is kept as 3 and -2.5 as -2.
            f.ID_POW_BOOSTING -> CustomSpinnerDialog.Builder(f.mContext)
                .setTitle("Power Boosting")
                .setValue(f.params.ulschPowBoosting.toString())
                .setMin(-40.0)
                .setMax(40.0)
                .setUnits("dB")
                .setHasSigned(true)
                .setOnPositiveClickListener { frequency, _ ->
                    f.params.ulschPowBoosting = frequency.toInt()
                    f.updateText()
                }
                .create()
                .show()
            f.ID_SCRAMBLING -> {
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Scrambling")
                    .setSingleChoiceItems(arr, f.params.ulschScrambling)
                    { which, _ ->
                        f.params.ulschScrambling = which
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            // RNTI is limited to the 16-bit range with 0 excluded, 1 to 65535.
            f.ID_RNTI -> CustomSpinnerDialog.Builder(f.mContext)
                .setTitle("RNTI")
                .setValue(f.params.ulschRnti.toString())
                .setMin(1.0)
                .setMax(65535.0)
                .setIsInteger(true)
                .setOnPositiveClickListener { value, _ ->
                    f.params.ulschRnti = value.toInt()
                    f.updateText()
                }
                .create()
                .show()
            // The value -1 is accepted next to 0 to 1023, which is why signed input is switched
            // on.
            f.ID_N_ID -> CustomSpinnerDialog.Builder(f.mContext)
                .setTitle("n_ID")
                .setValue(f.params.ulschNid.toString())
                .setMin(-1.0)
                .setMax(1023.0)
                .setIsInteger(true)
                .setHasSigned(true)
                .setOnPositiveClickListener { value, _ ->
                    f.params.ulschNid = value.toInt()
                    f.updateText()
                }
                .create()
                .show()
            // The value -1 is accepted next to 0 to 63, so signed input is switched on.
            f.ID_N_RAPID -> CustomSpinnerDialog.Builder(f.mContext)
                .setTitle("n_RAPID")
                .setValue(f.params.ulschnRAPID.toString())
                .setMin(-1.0)
                .setMax(63.0)
                .setHasSigned(true)
                .setIsInteger(true)
                .setOnPositiveClickListener { value, _ ->
                    f.params.ulschnRAPID = value.toInt()
                    f.updateText()
                }
                .create()
                .show()
            // The value goes into ulschDmrsPort as the dialog returns it, without the toInt
            // conversion the other numeric fields use.
            f.ID_DMRS_PORTS -> CustomSpinnerDialog.Builder(f.mContext)
                .setTitle("DMRS port(s)")
                .setValue(f.params.ulschDmrsPort)
                .setMin(0.0)
                .setMax(100000000000.0)
                .setIsInteger(true)
                .setOnPositiveClickListener { value, _ ->
                    f.params.ulschDmrsPort = value
                    f.updateText()
                }
                .create()
                .show()
            f.ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA -> CustomSpinnerDialog.Builder(f.mContext)
                .setTitle(R.string.number_of_dmrs_cdm_groups_without_data)
                .setValue(f.params.ulschNumDmrsCdmGroupNoData.toString())
                .setMin(f.params.ulschNumDmrsCdmGroupNoDataMinlimit.toDouble())
                .setMax(f.params.ulschNumDmrsCdmGroupNoDataMaxlimit.toDouble())
                .setIsInteger(true)
                .setOnPositiveClickListener { value, _ ->
                    f.params.ulschNumDmrsCdmGroupNoData = value.toInt()
                    f.updateText()
                }
                .create()
                .show()
            f.ID_TPMI_INDEX -> CustomSpinnerDialog.Builder(f.mContext)
                .setTitle("TPMI Index")
                .setValue(f.params.ulschTpmiIndex.toString())
                .setMin(0.0)
                .setMax(f.params.ulschTpmiIndexMax.toDouble())
                .setIsInteger(true)
                .setOnPositiveClickListener { value, _ ->
                    f.params.ulschTpmiIndex = value.toInt()
                    f.updateText()
                }
                .create()
                .show()
            f.ID_ALLOCATED_SLOTS -> CustomActiveIndicesEditTextDialog.Builder(f.mContext)
                .setTitle(R.string.active_indeices)
                .setValue_2(f.params.ulschAllocatedSlots)
                .setOnPositiveClickListener(SetListenerDialog8(f, id))
                .create()
                .show()
            f.ID_FIRST_SYMBOL ->{
                // Symbol indices are capped at 13 when getNCPType() returns 0 and at 11 otherwise,
                // that is 14 or 12 positions. The last symbol dialog below applies the same cap.
                var max = 13.0
                if (f.params.getNCPType() != 0) {
                    max = 11.0
                }
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("First Symbol")
                    .setValue(f.params.ulschFirstSymbol.toString())
                    .setMin(0.0)
                    .setMax(max)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.ulschFirstSymbol = value.toInt()
                        f.updateText()
                    }
                    .create()
                    .show()

            }
            f.ID_LAST_SYMBOL ->{
                var max = 13.0
                if (f.params.getNCPType() != 0) {
                    max = 11.0
                }
                // The minimum is the current first symbol, so a new last symbol can never precede
                // it. A first symbol raised afterwards is not checked against the stored last
                // symbol here.
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("Last Symbol")
                    .setValue(f.params.ulschLastSymbol.toString())
                    .setMin(f.params.ulschFirstSymbol.toDouble())
                    .setMax(max)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.ulschLastSymbol = value.toInt()
                        f.updateText()
                    }
                    .create()
                    .show()

            }
            f.ID_BANDWIDTH_PART -> {
                val arr: Array<String?> = f.mControl.bandwidthPartArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Band with Part")
                    .setSingleChoiceItems(arr, f.params.ulschBandwidthPart)
                    { i, _ ->
                        f.params.ulschBandwidthPart = i
                        // The BWP chosen here sets the RB count that the offset, number, hop
                        // offset and bitmap limits are read from. The dependent texts and DMRS
                        // ports are refreshed right after it is stored.
                        f.changeDciAggregationLevelText()
                        f.updateText()
                        f.updateDMRSPorts()
                    }
                    .create()
                    .show()
            }
            f.ID_RA_TYPE -> {
                val arr: Array<String?> = f.mControl.raTypeArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Ra Type")
                    .setSingleChoiceItems(arr, f.params.ulschRaType)
                    { i, _ ->
                        f.params.ulschRaType = i
                        f.updateText()
                    }
                    .create()
                    .show()

            }
            f.ID_RB_OFFSET -> {
                val bwp: NR5GBwp = f.params.bwp[f.params.ulschBandwidthPart]
                // The offset maximum leaves room for the RB number's minimum of 2. With 51 RBs in
                // the BWP the offset can be at most 49, and the RB number dialog then allows only
                // 51 - 49 = 2.
                val max: Int = bwp.getNRBNumber() - 2
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("RB Offset")
                    .setValue(f.params.getULSCHRBOffset().toString())
                    .setMin(0.0)
                    .setMax(max.toDouble())
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.setULSCHRBOffset(value.toInt())
                        // Offset changes get the same DCI aggregation and allocation-type-0
                        // refreshes as RB number changes.
                        f.updateText()
                        f.changeDciAggregationLevelText()
                        f.updateAllocationTypeZero2Valid()
                    }
                    .create()
                    .show()
            }
            f.ID_RB_NUMBER    ->{
                // The RB number may run from the current offset to the end of the BWP. For
                // example, 51 RBs with offset 10 allows 2 to 41.
                val max: Int = (f.params.bwp[f.params.ulschBandwidthPart].getNRBNumber()
                        - f.params.getULSCHRBOffset())
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("RB Number")
                    .setValue(f.params.getULSCHRBNumber().toString())
                    .setMin(2.0)
                    .setMax(max.toDouble())
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.setULSCHRBNumber(value.toInt())
                        // With RB number restriction at 0, the new RB number is also written
                        // straight into the DCI format RB number field. With any other setting
                        // that field is left unchanged.
                        if (f.params.getULSCHRBNumberRestricition() == 0) {
                            f.mBinding.DCIFormatOptionsFragment.editDciFormatRBNumber.text =
                                f.params.getULSCHRBNumber().toString()
                        }
                        f.updateText()
                        f.changeDciAggregationLevelText()
                        f.updateAllocationTypeZero2Valid()
                    }
                    .create()
                    .show()
            }
            f.ID_RB_SET_START -> {
                // Minimum and maximum are both 0, so 0 is the only value this dialog accepts.
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("Set Start")
                    .setValue(f.params.getULSCHRBSetStart().toString())
                    .setMin(0.0)
                    .setMax(0.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.setULSCHRBSetStart(value.toInt())
                        f.updateText()
                        f.updateAllocationTypeZero2Valid()
                    }
                    .create()
                    .show()
            }
            f.IDC_EDIT_ULSCH_RB_SET_NUMBER ->{
                // Minimum and maximum are both 1, so 1 is the only value this dialog accepts.
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("Set Number")
                    .setValue(f.params.getULSCHRBSetNumber().toString())
                    .setMin(1.0)
                    .setMax(1.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.setULSCHRBSetNumber(value.toInt())
                        f.updateText()
                        f.updateAllocationTypeZero2Valid()
                    }
                    .create()
                    .show()
            }
            f.IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS ->{
                // The hop offset is limited to what is left of the BWP after the allocation. With
                // 51 RBs, an RB offset of 10 and 20 RBs, the maximum is 51 - 20 - 10 = 21. The
                // limit is taken only when the dialog opens, so a later change to offset or number
                // does not re-check a stored hop offset.
                val   max = (f.params.bwp[f.params.ulschBandwidthPart].getNRBNumber()
                        - f.params.getULSCHRBNumber() - f.params.getULSCHRBOffset())
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("RB Offset Between Frequency Hops")
                    .setValue(f.params.getULSCHRBOffsetFreqHops().toString())
                    .setMin(0.0)
                    .setMax(max.toDouble())
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.setULSCHRBOffsetFreqHops(value.toInt())
                        f.updateText()
                        f.updateAllocationTypeZero2Valid()
                    }
                    .create()
                    .show()
            }
            f.ID_RBG_BITMAP ->{
                val rbgSize = f.params.ulschRgbSize
                val bwp: NR5GBwp = f.params.bwp[f.params.ulschBandwidthPart]
                // The remainder binds tighter than the addition, so only the BWP start offset is
                // reduced modulo the RBG size before the RB count is added. With 51 RBs, an offset
                // of 3 and an RBG size of 16, section is 51 + 3 = 54.
                val section = bwp.getNRBNumber() + bwp.getNRBoffset() % rbgSize
                // Rounding up gives one bit per started RBG, so a partial last group still gets a
                // bit. For example, 54 / 16 = 3.375 becomes 4 bits for the bitmap dialog.
                val arrSize =
                    Math.ceil((section * 1.0 / (rbgSize * 1.0))).toInt() //向上取整
                CustomBinaryDialog.Builder(f.mContext)
                    .setN_2(arrSize)
                    .setTitle_2("RGB Bitmap")
                    .setValue_2(f.params.ulschRgbBitMap)
                    .setOnPositiveClickListener(SetListenerDialog16(f, id))
                    .create()
                    .show()
            }
            f.ID_MCS ->{
                var maxMcsIndex = 27
                // MCS index 28 becomes selectable only when transform precoding is 1 and the MCS
                // table is 0 or 2. Every other combination stops at 27.
                if (f.params.ulschTransformPrecoding == 1 && (f.params.ulschMcsTable == 0 || 2 == f.params.ulschMcsTable)) {
                    maxMcsIndex = 28
                }
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("MCS")
                    .setValue(f.params.ulschMcs.toString())
                    .setMin(0.0)
                    .setMax(maxMcsIndex.toDouble())
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.ulschMcs = value.toInt()
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            // Selecting this item opens no dialog.
            f.ID_NEW_DATA_INDICATOR ->{
            }
            f.ID_RV_INDEX ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("RV index")
                    .setValue(f.params.ulschRvIndex.toString())
                    .setMin(0.0)
                    .setMax(3.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.ulschRvIndex = value.toInt()
                        f.updateText()
                    }
                    .create()
                    .show()

            }
            // As with the DMRS ports, the dialog value is stored without conversion.
            f.ID_CRC_ERROR_FLAG -> {
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("CRC Error Flag")
                    .setValue(f.params.ulschCrcErrorFlag)
                    .setMin(0.0)
                    .setMax(100000.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.ulschCrcErrorFlag = value
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_N_SCID ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("n_SCID")
                    .setValue(f.params.getULSCHnSCID().toString())
                    .setMin(0.0)
                    .setMax(1.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.setULSCHnSCID(value.toInt())
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            // The value -1 is accepted next to 0 to 65535; N_ID_1 and n_ID_RS below use the same
            // range.
            f.ID_N_ID_0 ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("N_ID_0")
                    .setValue(f.params.getULSCHNid0().toString())
                    .setMin(-1.0)
                    .setMax(65535.0)
                    .setIsInteger(true)
                    .setHasSigned(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.ulschNid0 = value.toInt()
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_N_ID_1 ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("N_ID_1")
                    .setValue(f.params.getULSCHNid1().toString())
                    .setMin(-1.0)
                    .setMax(65535.0)
                    .setIsInteger(true)
                    .setHasSigned(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.ulschNid1 = value.toInt()
                        f.updateText()
                    }
                    .create()
                    .show()

            }
            f.ID_DMRS_POWER_BOOSTING ->{
                // This uses the same -40 to 40 dB range and truncation to whole dB as the ULSCH
                // power boosting.
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("DMRS Power Boosting")
                    .setValue(f.params.getULSCHDmrsPowBoosting().toString())
                    .setMin(-40.0)// 功率抬升范围为-40dB～40dB
                    .setMax(40.0)
                    .setHasSigned(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.setULSCHDmrsPowBoosting(value.toInt())
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_DMRS_ADD_POS ->{
                var maxMcsIndixe = 1.0
                // Up to 3 additional DMRS positions are offered only when both frequency hopping
                // mode and DMRS duration are 0. Otherwise the limit is 1.
                if (f.params.ulschFreqHoppingMode == 0 && f.params.ulschDmrsDuration == 0) {
                    maxMcsIndixe = 3.0
                }
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("DMRS-add-pos")
                    .setValue(f.params.ulschDmrsAddPos.toString())
                    .setMin(0.0)
                    .setMax(maxMcsIndixe)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.ulschDmrsAddPos = value.toInt()
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.IDC_EDIT_ULSCH_N_ID_RS->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("n_ID_RS")
                    .setValue(f.params.getULSCHnIDRS().toString())
                    .setMin(-1.0)
                    .setMax(65535.0)
                    .setIsInteger(true)
                    .setHasSigned(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.ulschnIDRS = value.toInt()
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            // This uses the same -40 to 40 dB range and truncation to whole dB as the ULSCH power
            // boosting.
            f.ID_PTRS_POWER_BOOSTING ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("PTRS Power Boosting")
                    .setValue(f.params.getULSCHPtrsPowBoosting().toString())
                    .setMin(-40.0)// 功率抬升范围为-40dB～40dB
                    .setMax(40.0)
                    .setHasSigned(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.ulschPtrsPowBoosting = value.toInt()
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_PTRS_PORTS ->{
                // No dialog is built here; PTRS ports are edited through EditControlgForPTRSPorts.
                f.EditControlgForPTRSPorts()

            }
            f.IDC_EDIT_ULSCH_PTRS_N_ID->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("N_ID")
                    .setValue(f.params.getULSCHPtrsNID().toString())
                    .setMin(0.0)
                    .setMax(65535.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.ulschPtrsNID = value.toInt()
                        f.updateText()
                    }
                    .create()
                    .show()

            }
            f.ID_HARQ_ACK_BETA_OFFSET_INDEX ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("Beta Offset Index")
                    .setValue(f.params.getULSCHUciBetaOffsetIndex().toString())
                    .setMin(0.0)
                    .setMax(15.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.ulschUciBetaOffsetIndex = value.toInt()
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_CSI1_BETA_OFFSET_INDEX ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("CSI1 Beta Offset Index")
                    .setValue(f.params.getULSCHCSI1BetaOffsetIndex().toString())
                    .setMin(0.0)
                    .setMax(18.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.setULSCHCSI1BetaOffsetIndex(value.toInt())
                        f.updateText()
                    }
                    .create()
                    .show()

            }
            f.ID_CSI2_BETA_OFFSET_INDEX ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("CSI2 Beta Offset Index")
                    .setValue(f.params.getULSCHCSI2BetaOffsetIndex().toString())
                    .setMin(0.0)
                    .setMax(18.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.setULSCHCSI2BetaOffsetIndex(value.toInt())
                        f.updateText()
                    }
                    .create()
                    .show()

            }
            f.ID_CG_UCI_BETA_OFFSET_INDEX ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("CG UCI Beta Offset Index")
                    .setValue(f.params.getULSCHCGUCIBetaOffsetIndex().toString())
                    .setMin(0.0)
                    .setMax(15.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.setULSCHCGUCIBetaOffsetIndex(value.toInt())
                        f.updateText()
                    }
                    .create()
                    .show()

            }
            f.ID_HARQ_ACK_PAYLOAD_SIZE ->{
                // When getULSCHCGUCIEnable() returns 0, the current CG-UCI size is subtracted from
                // 1706, so the HARQ-ACK maximum and that size add up to at most 1706. A CG-UCI
                // size of 100 leaves 1606; otherwise the full 1706 is offered.
                var maxPayloadSize = 1706
                if (f.params.getULSCHCGUCIEnable() == 0) {
                    maxPayloadSize = 1706 - f.params.getULSCHCGUCISize()
                }
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("HA ACK PayLoad Size")
                    .setValue(f.params.getULSCHHARQACKSize().toString())
                    .setMin(0.0)
                    .setMax(maxPayloadSize.toDouble())
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.setULSCHHARQACKSize(value.toInt())
                        f.updateText()
                    }
                    .create()
                    .show()

            }
            f.ID_CSI1_PAYLOAD_SIZE ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("CSI1 Payload Size")
                    .setValue(f.params.getULSCHCSI1Size().toString())
                    .setMin(0.0)
                    .setMax(1706.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.setULSCHCSI1Size(value.toInt())
                        f.updateText()
                    }
                    .create()
                    .show()

            }
            f.ID_CSI2_PAYLOAD_SIZE ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("CSI2 Payload Size")
                    .setValue(f.params.getULSCHCSI2Size().toString())
                    .setMin(0.0)
                    .setMax(1706.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.setULSCHCSI2Size(value.toInt())
                        f.updateText()
                    }
                    .create()
                    .show()

            }
            f.ID_CG_UCI_PAYLOAD_SIZE ->{
                // This mirrors the HARQ-ACK limit. When getULSCHHARQACKEnable() returns 0, the
                // stored HARQ-ACK size is taken off 1706, so a size of 200 leaves 1506. The lower
                // bound for this size is 7.
                var maxValue = 1706
                if (f.params.getULSCHHARQACKEnable() == 0) {
                    maxValue = 1706 - f.params.getULSCHHARQACKSize()
                }
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("CG Payload Size")
                    .setValue(f.params.getULSCHCGUCISize().toString())
                    .setMin(7.0)
                    .setMax(maxValue.toDouble())
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        f.params.setULSCHCGUCISize(value.toInt())
                        f.updateText()
                    }
                    .create()
                    .show()

            }


            f.ID_TRANSFORM_PRECODING ->{
                val arr: Array<String?> = f.mControl.transformPrecodingArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Transform Precoding")
                    .setSingleChoiceItems(arr, f.params.ulschTransformPrecoding)
                    { which, _ ->
                        f.params.ulschTransformPrecoding = which
                        //若改变值，则需要更新DMRSType
                        f.updateDmrsType()
                        // The DMRS type is updated right after the choice is stored. Every later
                        // call here runs after that update.
                        f.updateAllocationTypeZero2Valid()
                        f.updateText()
                        f.changeForTransformPrecodingValue(f.params.ulschTransformPrecoding)
                    }
                    .create()
                    .show()

            }
            f.ID_CODEBOOK_BASED_TRANSMISSION ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Codebook Base Transmission")
                    .setSingleChoiceItems(arr, f.params.ulschCodebookBaseTransmission)
                    { which, _ ->
                        f.params.ulschCodebookBaseTransmission =
                            which
                        f.updateText()
                        f.changeCondeBookText()
                    }
                    .create()
                    .show()
            }
            f.ID_ANTENNA_PORTS_GENERATED ->{
                val arr: Array<String?> = f.mControl.antenaPortsGeneratedArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Antenna Port Gennerated")
                    .setSingleChoiceItems(arr, f.params.ulschAntennaPortGenerated)
                    { which, _ ->
                        f.params.ulschAntennaPortGenerated = which
                        f.updateText()
                        // Both port texts are blanked before the update calls that follow. Nothing
                        // from the previous antenna port choice remains unless those calls write
                        // it again.
                        f.mBinding.allocDmrsPorts.editDciFormat1_1DmrsPorts.text = ""
                        f.mBinding.ptrsPorts.editPtrsPorts.text = ""
                        //更新各种文本和图片的内容
                        f.updateAllocationTypeZero2Valid()
                        f.updatePtrsPort()
                        f.updatePowerBoost()
                        f.updateDMRSPort()

                    }
                    .create()
                    .show()

            }
            f.ID_RBG_SZIE ->{
                // Only one RBG size, 16, is offered. The callback stores nothing and only
                // refreshes the text.
                val arr: Array<String?> = arrayOf<String?>("16")
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("RBG Szie")
                    .setSingleChoiceItems(arr, 0)
                    { _, _ ->
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.IDC_COMBO_ULSCH_RB_NUM_RESTRICTION ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("RB Number Restriction")
                    .setSingleChoiceItems(arr, f.params.getULSCHRBNumberRestricition())
                    { which, _ ->
                        f.params.setULSCHRBNumberRestricition(which)
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_FREQUENCY_HOPPING_MODE ->{
                val arr: Array<String?> = f.mControl.ulschFreqHoppingModeArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Frequency Hopping Mode")
                    .setSingleChoiceItems(arr, f.params.ulschSequenceHopping)
                    { which, _ ->
                        f.params.ulschFreqHoppingMode = which
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_CHANNEL_CODING ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Channel Coding")
                    .setSingleChoiceItems(arr, f.params.ulschChannelCoding)
                    { which, _ ->
                        f.params.ulschChannelCoding = which
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_MCS_TABLE ->{
                val arr: Array<String?> = f.mControl.mcsTableArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("MCS Table")
                    .setSingleChoiceItems(arr, f.params.ulschMcsTable)
                    { which, _ ->
                        f.params.ulschMcsTable = which
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_X_OVERHEAD ->{
                val arr: Array<String?> = f.mControl.xOverheadArr as Array<String?>
                // The xOverhead choice is kept as an index on the control object, not in params.
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("xOverhead")
                    .setSingleChoiceItems(arr, f.mControl.xOverheadIndex)
                    { which, _ ->
                        f.mControl.xOverheadIndex = which
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_MODULATION ->{
                val arr: Array<String?> = f.mControl.modulationArr as Array<String?>
                // Row 0 is always preselected and the choice is not stored anywhere; only the text
                // is refreshed.
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Modulation")
                    .setSingleChoiceItems(arr, 0)
                    { _, _ ->
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_LBRM ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("LBRM")
                    .setSingleChoiceItems(arr, f.params.ulschLbrm)
                    { which, _ ->
                        f.params.ulschLbrm = which
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_PAYLOAD_DATA ->{
                val arr: Array<String?> = f.mControl.payloadDataArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Payload Data")
                    .setSingleChoiceItems(arr, f.params.ulschPayloaddata)
                    { which, _ ->
                        f.params.ulschPayloaddata = which
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_CBG_TRANSMISSION  ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("CBG Transmission")
                    .setSingleChoiceItems(arr, f.params.getULSCHCBGTransmission())
                    { i, _ ->
                        f.params.setULSCHCBGTransmission(i)
                        f.updateText()
                    }
                    .create()
                    .show()

            }
            f. ID_MAX_CBGS_PER_TB ->{
                val arr: Array<String?> = f.mControl.maxCbgsPerTBArr as Array<String?>
                // The stored value and the list index are converted both ways. The preselected row
                // is value / 2 - 1, and the chosen row i is saved as 2 * (i + 1). Stored values 2,
                // 4, 6 and 8 map to rows 0 to 3. An odd value is truncated by the integer
                // division, so 5 preselects row 1 and would be saved back as 4.
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle(R.string.max_cbgs_per_tb)
                    .setSingleChoiceItems(
                        arr,
                        f.params.ulschMaxCbgsPerTB / 2 - 1
                    )
                    { i, _ ->
                        f.params.ulschMaxCbgsPerTB = 2 * (i + 1)
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_DMRS_CONFIGURATION ->{
                val arr: Array<String?> = f.mControl.dmrsConfigurationArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("DMRS Configuration")
                    .setSingleChoiceItems(arr, f.params.ulschDmrsConfiguration)
                    { i, _ ->
                        f.params.ulschDmrsConfiguration = i
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_DMRS_DURATION ->{
                val arr: Array<String?> = f.mControl.dmrsDurationArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("DMRS Duration")
                    .setSingleChoiceItems(arr, f.params.ulschDmrsDuration)
                    { i, _ ->
                        f.params.ulschDmrsDuration = i
                        f.updateText()
                        // DMRS duration also affects the DMRS-add-pos limit above. The DMRS type
                        // is refreshed after the text here.
                        f.updateDmrsType()
                    }
                    .create()
                    .show()
            }
            f.ID_PDSCH_MAPPING ->{
                val arr: Array<String?> = f.mControl.pdschMappingArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("PUSCH Mapping")
                    .setSingleChoiceItems(arr, f.params.getULSCHPUSCHMaping())
                    { i, _ -> f.setPUSCHMaping(i) }
                    .create()
                    .show()

            }
            f.ID_DMRS_TYPEA_POS ->{
                val arr: Array<String?> = f.mControl.dmrsTypeAPosArr as Array<String?>
                // The stored position starts at 2 while the list starts at 0. The preselected row
                // is the position minus 2, and the chosen row is saved as 2 plus the row, so
                // position 3 shows row 1.
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("MDRS-type")
                    .setSingleChoiceItems(arr, f.params.ulschDmrsTypePos - 2)
                    { i, _ ->
                        f.params.ulschDmrsTypePos = 2 + i
                        // 更新文本
                        f.updateText()
                        //更新各种文本和图片的内容
                        f.updateAllocationTypeZero2Valid()
                        // After the text refresh and allocation check, the type A position change
                        // and the DMRS port update run in this order.
                        f.changePDSChTypeAPos()
                        // 更新DMRSPort
                        f.updateDMRSPort()
                    }
                    .create()
                    .show()
            }
            f.IDC_COMBO_ULSCH_GROUP_HOPPING ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Group Hopping")
                    .setSingleChoiceItems(arr, f.params.ulschGroupHopping)
                    { i, _ ->
                        f.params.ulschGroupHopping = i
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_PTRS_ENABLED ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("PTRS Enabled")
                    .setSingleChoiceItems(arr, f.params.ulschDmrsPtrsEnabled)
                    { i, _ ->
                        f.params.ulschDmrsPtrsEnabled= i
                        // The choice is stored as the list index and passed on as a boolean that
                        // is true only for index 1. updateText is not called here.
                        f.changeEnablePtrsEnble(i == 1)
                    }
                    .create()
                    .show()
            }
            f.ID_TIME_DENSITY_L_PTRS ->{
                val time_density_arr: Array<String?> = f.mControl.timeDensityArr as Array<String?>
                // The list row is the base-2 logarithm of the stored time density, truncated
                // toward zero. Densities 1, 2 and 4 give rows 0, 1 and 2, and 3 gives row 1
                // because log2(3) is about 1.58. A density of 0 yields negative infinity, which
                // toInt turns into Int.MIN_VALUE.
                val index1 = (ln(
                    f.params.getULSCHTimeDensity().toDouble()
                ) / ln(2.0)).toInt()
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Time Density (L_PTRS)")
                    .setSingleChoiceItems(time_density_arr, index1)
                    { i, _ ->
                        f.setUlschTimeDensity(i)
                        f.updateText()
                    }
                    .create()
                    .show()

            }
            f.ID_FREQUENCY_DENSITY_K_PTRS ->{
                // Frequency density is mapped to its list row with integer division, so 2 gives
                // row 0 and 4 gives row 1. The chosen row is handed to setUlschFreqDensity rather
                // than converted back here.
                val frequencyDensityIndex: Int = f.params.getULSCHFreqDensity() / 2 - 1
                val frequencyDensityArr: Array<String?> = f.mControl.frequencyDensityArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Frequency Density (K_PTRS)")
                    .setSingleChoiceItems(frequencyDensityArr, frequencyDensityIndex)
                    { i, _ ->
                        f.setUlschFreqDensity(i)
                        f.updateText()
                    }
                    .create()
                    .show()

            }
            f.ID_PTRS_RE_OFFSET ->{
                val arr: Array<String?> = f.mControl.ptrsReOffsetArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("PTRS RE Offset")
                    .setSingleChoiceItems(arr, f.params.ulschPtrsreOffset)
                    { i, _ ->
                        f.params.ulschPtrsreOffset = i
                        f.updateText()
                    }
                    .create()
                    .show()
            }
            f.ID_UL_SCH_ENABLED ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("UL-SCH Enabled")
                    .setSingleChoiceItems(arr, f.params.getULSCHUCIEnable())
                    { which, _ ->
                        f.params.setULSCHUCIEnable(which)
                        // 更新显示文本
                        f.updateText()
                        // With the stored value at 0, the beta offset, scaling and add/reduce
                        // controls stop responding to clicks. Any other value makes them clickable
                        // again. Only clickability changes, not visibility.
                        if (f.params.getULSCHUCIEnable() == 0) {
                            f.mBinding.ulschSchedulingFargment.editUlschBetaOffsetIndex.isClickable = false
                            f.mBinding.ulschSchedulingFargment.editUlschScaling.isClickable = false
                            f.mBinding.ulschSchedulingFargment.btnAdd.isClickable = false
                            f.mBinding.ulschSchedulingFargment.btnReduce.isClickable = false
                        } else {
                            f.mBinding.ulschSchedulingFargment.editUlschBetaOffsetIndex.isClickable = true
                            f.mBinding.ulschSchedulingFargment.editUlschScaling.isClickable = true
                            f.mBinding.ulschSchedulingFargment.btnAdd.isClickable = true
                            f.mBinding.ulschSchedulingFargment.btnReduce.isClickable = true
                        }
                    }
                    .create()
                    .show()

            }
            f.ID_UCI_ON_PUSCH_SCALING ->{
                val arr: Array<String?> = f.mControl.uciOnPuschScalingArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("uci-on-pusch-scaling")
                    .setSingleChoiceItems(arr, f.params.ulschUciScaling)
                    { which, _ ->
                        f.params.ulschUciScaling = which
                        f.updateText()
                        // The label shown is read back through params after storing, so it is the
                        // entry at the newly chosen index.
                        f.textUciOnPuschScalingShow(
                            f.mContext.getString(R.string.uci_on_pusch_scaling),
                            arr[f.params.ulschUciScaling],
                            f.mBinding.ulschSchedulingFargment.editUlschScaling
                        )

                    }
                    .create()
                    .show()

            }

            f.ID_HARQ_ACK_ENABLED ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("HARQ-ACK Enabled")
                    .setSingleChoiceItems(arr, f.params.getULSCHHARQACKEnable())
                    { i, _ ->
                        f.params.setULSCHHARQACKEnable(i)
                        // In this and the following enable and payload-data branches, the index is
                        // stored and the chosen label goes to changeEditTextHighLight instead of
                        // updateText.
                        f.changeEditTextHighLight(f.mBinding.ulschFragmentGroup, arr[i])
                    }
                    .create()
                    .show()

            }
            f.ID_CSI1_ENABLEd ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("CSI1 Enabled")
                    .setSingleChoiceItems(arr, f.params.getULSCHCSI1Enable())
                    { i, _ ->
                        f.params.setULSCHCSI1Enable(i)
                        f.changeEditTextHighLight(f.mBinding.ulschFragmentGroup, arr[i])
                    }
                    .create()
                    .show()
            }
            f.ID_CSI2_ENABLEd ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("CSI2 Enabled")
                    .setSingleChoiceItems(arr, f.params.getULSCHCSI2Enable())
                    { i, _ ->
                        f.params.setULSCHCSI2Enable(i)
                        f.changeEditTextHighLight(f.mBinding.ulschFragmentGroup, arr[i])
                    }
                    .create()
                    .show()

            }
            f.ID_CG_UCI_ENABLEd ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("CG-UCI Enabled")
                    .setSingleChoiceItems(arr, f.params.getULSCHCGUCIEnable())
                    { i, _ ->
                        f.params.setULSCHCGUCIEnable(i)
                        f.changeEditTextHighLight(f.mBinding.ulschFragmentGroup, arr[i])
                    }
                    .create()
                    .show()
            }
            f.ID_HARQ_ACK_PAYLOAD_DATA ->{
                val arr: Array<String?> = f.mControl.payloadDataArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("HARQ-ACK Payload Data")
                    .setSingleChoiceItems(arr, f.params.getULSCHHARQ_ACK_Payload())
                    { i, _ ->
                        f.params.setULSCHHARQ_ACK_Payload(i)
                        f.changeEditTextHighLight(f.mBinding.ulschFragmentGroup, arr[i])
                    }
                    .create()
                    .show()

            }
            f.ID_CSI1_PAYLOAD_DATA ->{
                val arr: Array<String?> = f.mControl.payloadDataArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("CSI1 Payload Data")
                    .setSingleChoiceItems(arr, f.params.getULSCHCSI1_Payload())
                    { i, _ ->
                        f.params.setULSCHCSI1_Payload(i)
                        f.changeEditTextHighLight(f.mBinding.ulschFragmentGroup, arr[i])
                    }
                    .create()
                    .show()

            }
            f.ID_CSI2_PAYLOAD_DATA ->{
                val arr: Array<String?> = f.mControl.payloadDataArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("CSI2 Payload Data")
                    .setSingleChoiceItems(arr, f.params.getULSCHCSI2_Payload())
                    { i, _ ->
                        f.params.setULSCHCSI2_Payload(i)
                        f.changeEditTextHighLight(f.mBinding.ulschFragmentGroup, arr[i])
                    }
                    .create()
                    .show()
            }
            f.ID_CG_UCI_PAYLOAD_DATA ->{
                val arr: Array<String?> = f.mControl.payloadDataArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("CG UCI Payload Data")
                    .setSingleChoiceItems(arr, f.params.getULSCHCG_UCI_Payload())
                    { i, _ ->
                        f.params.setULSCHCG_UCI_Payload(i)
                        f.changeEditTextHighLight(f.mBinding.ulschFragmentGroup, arr[i])
                    }
                    .create()
                    .show()
            }

        }
    }
}
