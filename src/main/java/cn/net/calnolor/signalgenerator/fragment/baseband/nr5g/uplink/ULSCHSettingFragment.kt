/*
 * Presents the uplink shared channel (PUSCH) settings as titled groups of rows keyed by integer
 * ids, and lets each row be edited. initData builds the rows from params and from mControl's
 * display strings. setAdapter then runs changeItem and updateRBItemWithRaType, which hide, show,
 * enable or disable rows according to transform precoding, allocation type, hopping mode and the
 * UCI switches. onItemClick opens the dialog that belongs to the clicked id. Each dialog's handler
 * writes params, redraws its row and reruns derived values such as MCS_Table_Query, PUSCH_RB_Get
 * and PUSCH_DMRS_Pos_Get. saveParameter passes params to NR5gSharedInstance.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.Toast
import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.bean.item.ItemText
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.BwpSettingControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GBwp
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.ULSchControl
import cn.net.calnolor.signalgenerator.view.CustomActiveIndicesEditTextDialog
import cn.net.calnolor.signalgenerator.view.CustomBinaryDialog
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog
import kotlin.math.ln
import kotlin.math.pow

/**
 * Uplink shared channel settings fragment.
 * Declares the control and parameter references, the resource identifiers for the
 * channel fields, and the coding-rate and DMRS lookup tables; builds the item lists
 * for the channel and its HARQ, DMRS, PTRS and UCI-on-PUSCH settings, and edits them.
 */
class ULSCHSettingFragment(private val mControl: ULSchControl) : Nr5gBaseFragment() {
    /**
     * params is read from mControl.paras once, when the fragment is constructed. Every
     * initializer, dialog and handler below reads and writes this one reference, and saveParameter
     * hands the same object to NR5gSharedInstance.
     */
    private val params: NR5GParas = mControl.paras
    /**
     * Row ids for the list. The adapter's setItemValue, setItemVisible and setItemEnable calls and
     * the when in onItemClick all pick rows by these numbers. Each id must therefore differ from
     * the rest and from 0, which is the id of the UCI sub-heading rows. Kotlin takes the first
     * when branch whose constant equals the clicked id.
     */
    private val ID_NAME = 40
    private val ID_ENABLED = 41
    private val ID_POW_BOOSTING = 42
    private val ID_SCRAMBLING = 43
    private val ID_RNTI = 44
    private val ID_N_ID = 45
    private val ID_DMRS_PORTS = 46
    private val ID_NUMBER_OF_LAYERS = 47
    private val ID_NUMBER_OF_ANTENNA_PORTS = 48
    private val ID_ANTENNA_PORTS_GENERATED = 49
    private val ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA = 51
    private val ID_ALLOCATED_SLOTS = 52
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
    private val ID_DMRS_POWER_BOOSTING = 76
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
    private val ID_RBG_SZIE = 90
    private val ID_RBG_BITMAP = 91
    private val ID_VRB_TO_PRB_INTERLEAVER = 92
    private val ID_RATE_MATCH_PATTERN = 93
    private val ID_CODING_RATE = 94
    private val ID_MODULATION = 95
    private val ID_TRANSPORT_BLOCK_SIZE = 96
    private val ID_BASE_GRAPH = 97
    private val ID_MAX_CBGS_PER_TB = 98
    private val ID_CBG_TRANSMISSION_INFORMATION = 99
    private val ID_PTRS_PORTS = 100
    private val ID_TRANSFORM_PRECODING = 304
    private val ID_N_RAPID = 305
    private val ID_CODEBOOK_BASED_TRANSMISSION = 306
    private val ID_TPMI_INDEX = 307
    private val ID_FREQUENCY_HOPPING_MODE = 308
    private val ID_LBRM = 309
    private val ID_DMRS_UPLINK_R16 = 310
    private val ID_N_ID_0 = 311
    private val ID_N_ID_1 = 312
    private val ID_UL_SCH_ENABLED = 313
    private val ID_UCI_ON_PUSCH_SCALING = 320
    private val ID_HARQ_ACK_ENABLED = 321
    private val ID_HARQ_ACK_BETA_OFFSET_INDEX = 322
    private val ID_HARQ_ACK_PAYLOAD_DATA = 323
    private val ID_HARQ_ACK_PAYLOAD_SIZE = 324
    private val ID_CSI1_ENABLEd = 325
    private val ID_CSI1_BETA_OFFSET_INDEX = 326
    private val ID_CSI1_PAYLOAD_DATA = 327
    private val ID_CSI1_PAYLOAD_SIZE = 328
    private val ID_CSI2_ENABLEd = 329
    private val ID_CSI2_BETA_OFFSET_INDEX = 336
    private val ID_CSI2_PAYLOAD_DATA = 337
    private val ID_CSI2_PAYLOAD_SIZE = 338
    private val ID_CG_UCI_ENABLEd = 339
    private val ID_CG_UCI_BETA_OFFSET_INDEX = 340
    private val ID_CG_UCI_PAYLOAD_DATA = 341
    private val ID_CG_UCI_PAYLOAD_SIZE = 342
    /**
     * The IDC_ names share one id space with the ID_ names above. The numbers skip some values,
     * which does not matter because this class only compares ids for equality.
     */
    private val IDC_COMBO_ULSCH_NUM_SAMPLES_PER_PTSRS_GROUP = 343
    private val IDC_COMBO_ULSCH_NUMBER_PTRS_GROUP = 344
    private val IDC_EDIT_ULSCH_PTRS_N_ID = 345
    private val IDC_EDIT_ULSCH_N_ID_RS = 352
    private val IDC_COMBO_ULSCH_GROUP_HOPPING = 353
    private val IDC_COMBO_ULSCH_SEQUENCE_HOPPING = 354
    private val IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS = 355
    private val IDC_COMBO_ULSCH_RB_NUM_RESTRICTION = 356
    private val ID_RB_SET_START = 359
    private val IDC_EDIT_ULSCH_RB_SET_NUMBER = 360

    // Transport block sizes for small N_info values, built on first use
    private val TBS_Table: IntArray by lazy {
        // The lazy block runs the first time TBS_Table is read, so this ascending array of 93
        // sizes, from 24 to 3824, is built at most once per fragment.
        intArrayOf(
            24, 32, 40, 48, 56, 64, 72, 80, 88, 96, 104, 112, 120, 128, 136, 144,
            152, 160, 168, 176, 184, 192, 208, 224, 240, 256, 272, 288, 304, 320, 336, 352,
            368, 384, 408, 432, 456, 480, 504, 528, 552, 576, 608, 640, 672, 704, 736, 768,
            808, 848, 888, 928, 984, 1032, 1064, 1128, 1160, 1192, 1224, 1256, 1288, 1320, 1352, 1416,
            1480, 1544, 1608, 1672, 1736, 1800, 1864, 1928, 2024, 2088, 2152, 2216, 2280, 2408, 2472, 2536,
            2600, 2664, 2728, 2792, 2856, 2976, 3104, 3240, 3368, 3496, 3624, 3752, 3824
        )
    }

    /**
     * Coding rates times 1024, one entry per MCS index from 0 to 28 (29 entries). MCS_Table_Query
     * reads it with transform precoding 1 and MCS table 0 and divides by 1024. For example, MCS 12
     * gives 434 / 1024 = 0.423828125 with 16QAM, because indices 10 to 16 map to modulation order
     * 4.
     */
    private val PUSCH_MCS_CodingRate_Table5_1_3_1_1 = doubleArrayOf(
        120.0,
        157.0,
        193.0,
        251.0,
        308.0,
        379.0,
        449.0,
        526.0,
        602.0,
        679.0,
        340.0,
        378.0,
        434.0,
        490.0,
        553.0,
        616.0,
        658.0,
        438.0,
        466.0,
        517.0,
        567.0,
        616.0,
        666.0,
        719.0,
        772.0,
        822.0,
        873.0,
        910.0,
        948.0
    )
    /**
     * This array has 28 entries, so valid indices run from 0 to 27. It serves table 1 with
     * transform precoding 1 and table 2 with transform precoding 0, both with 256QAM banding. Half
     * values such as 682.5 at MCS 20 give 0.66650390625. MCS_Table_Query caps the index at 27 in
     * the first case, and the MCS dialog caps it at 27 in the second.
     */
    private val PUSCH_MCS_CodingRate_Table5_1_3_1_2 = doubleArrayOf(
        120.0,
        193.0,
        308.0,
        449.0,
        602.0,
        378.0,
        434.0,
        490.0,
        553.0,
        616.0,
        658.0,
        466.0,
        517.0,
        567.0,
        616.0,
        666.0,
        719.0,
        772.0,
        822.0,
        873.0,
        682.5,
        711.0,
        754.0,
        797.0,
        841.0,
        885.0,
        916.5,
        948.0
    )
    /**
     * This array has 29 entries (MCS 0 to 28) and is read for MCS table 2 with transform precoding
     * 1, where the dialog allows up to 28. It starts lower than the other arrays: MCS 0 gives 30 /
     * 1024 ≈ 0.0293 with QPSK, and QPSK covers indices 0 to 14.
     */
    private val PUSCH_MCS_CodingRate_Table5_1_3_1_3 = doubleArrayOf(
        30.0,
        40.0,
        50.0,
        64.0,
        78.0,
        99.0,
        120.0,
        157.0,
        193.0,
        251.0,
        308.0,
        379.0,
        449.0,
        526.0,
        602.0,
        340.0,
        378.0,
        434.0,
        490.0,
        553.0,
        616.0,
        438.0,
        466.0,
        517.0,
        567.0,
        616.0,
        666.0,
        719.0,
        772.0
    )

    /**
     * This array has 28 entries (MCS 0 to 27) and is used with transform precoding 0 and MCS table
     * 0. For MCS 0 and 1 the rate is further divided by the order of the chosen pi/2 BPSK or QPSK
     * modulation. So MCS 0 gives 240 / 1024 = 0.234375 with pi/2 BPSK, or 0.1171875 with QPSK.
     */
    private val PUSCH_MCS_CodingRate_Table6_1_4_1_1 = doubleArrayOf(
        240.0,
        314.0,
        193.0,
        251.0,
        308.0,
        379.0,
        449.0,
        526.0,
        602.0,
        679.0,
        340.0,
        378.0,
        434.0,
        490.0,
        553.0,
        616.0,
        658.0,
        466.0,
        517.0,
        567.0,
        616.0,
        666.0,
        719.0,
        772.0,
        822.0,
        873.0,
        910.0,
        948.0
    )
    /**
     * This array has 28 entries (MCS 0 to 27) and is used with transform precoding 0 and MCS table
     * 1. MCS 0 to 5 take the same BPSK/QPSK division as the array above: MCS 0 gives 60 / 1024 =
     * 0.05859375 with pi/2 BPSK. QPSK covers 0 to 15, 16QAM 16 to 23 and 64QAM 24 to 27.
     */
    private val PUSCH_MCS_CodingRate_Table6_1_4_1_2 = doubleArrayOf(
        60.0,
        80.0,
        100.0,
        128.0,
        156.0,
        198.0,
        120.0,
        157.0,
        193.0,
        251.0,
        308.0,
        379.0,
        449.0,
        526.0,
        602.0,
        679.0,
        378.0,
        434.0,
        490.0,
        553.0,
        616.0,
        658.0,
        699.0,
        772.0,
        567.0,
        616.0,
        666.0,
        772.0
    )

    /**
     * Four rows of 14 counts each. Along a row the values never fall, and row r never exceeds r +
     * 1.
     */
    private val DMRS_Number = arrayOf(
        intArrayOf(0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
        intArrayOf(0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2),
        intArrayOf(0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 3, 3, 3),
        intArrayOf(0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 4, 4, 4)
    )

    /**
     * Appends the row groups to mDataList in display order from the current params and mControl
     * strings. Nothing here hides or disables rows; setAdapter does that afterwards. The DMRS
     * boost is reset from the CDM group count first, so the DMRS power boosting row built below
     * reads the boost that matches the stored count.
     */
    override fun initData() {

        // DMRS power boosting follows the number of CDM groups without data
        if (params.ULSCHNumDmrsCdmGroupNoData == 1)
            // One group gives 0 dB, two give 3 dB, and any other count, such as 3, gives 4.77 dB.
            // onNumDmrsCdmGroupSet applies the same mapping when the count is edited, so the two
            // places must be changed together.
            params.ULSCHDmrsPowBoosting = 0.0
        else if (params.ULSCHNumDmrsCdmGroupNoData == 2)
            params.ULSCHDmrsPowBoosting = 3.0
        else
            params.ULSCHDmrsPowBoosting = 4.77

        // 通用设定
        var itemTitle = ItemTitle(getString(R.string.general_settings2), 0)
        // The name is fixed text rather than a params field. No onItemClick branch handles
        // ID_NAME, so tapping this row opens no dialog.
        itemTitle.addItem(
            ItemText(
                getString(R.string.name),
                ID_NAME, "UL-SCH1", true, false
            )
        )
        // The enabled text comes from mControl.enabledStr, which onEnableSet reads again after
        // every change to ULSCHEnable.
        itemTitle.addItem(
            ItemText(
                getString(R.string.enabled),
                ID_ENABLED, mControl.enabledStr
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.power_boosting),
                ID_POW_BOOSTING, mControl.powBoostingStr
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.scrambling),
                ID_SCRAMBLING, mControl.scramblingStr
            )
        )
        // This value drives the layout of the DMRS, PTRS, resource allocation and MCS rows through
        // OnCbnSelchangeComboUlschTransformPrecoding.
        itemTitle.addItem(
            ItemText(
                "Transform Precoding", ID_TRANSFORM_PRECODING, mControl.transformPrecodingStr
            )
        )
        // RNTI is shown as the plain integer; its dialog limits it to 1..65535.
        itemTitle.addItem(
            ItemText(
                getString(R.string.rnti),
                ID_RNTI, params.ULSCHRnti.toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.n_id),
                ID_N_ID, mControl.ULSCHNidStr
            )
        )
        // n_RAPID is edited from -1 to 63. The row text comes from mControl.NRapidStr rather than
        // the raw integer, and onNRapidSet redraws it from the same getter.
        itemTitle.addItem(
            ItemText(
                "n_PAPID",
                ID_N_RAPID, mControl.NRapidStr
            )
        )
        mDataList.add(itemTitle)

        itemTitle = ItemTitle(
            getString(R.string.side_link_Transmission_settings),
            1
        )
        itemTitle.addItem(
            ItemText(
                "Codebook-Based Transmission",
                ID_CODEBOOK_BASED_TRANSMISSION, mControl.codebookBasedTransmissionStr
            )
        )
        // The DMRS port string is shown exactly as stored. After each edit
        // EditControlgForDmrsPorts rewrites it as a comma list of at most four ports. The layers,
        // antenna ports, PTRS port and TPMI rows follow from that list.
        itemTitle.addItem(
            ItemText(
                getString(R.string.dmrs_ports),
                ID_DMRS_PORTS, params.ULSCHDmrsPort
            )
        )
        // The number of layers has no onItemClick branch. Only EditControlgForDmrsPorts sets it,
        // as the count of parsed DMRS ports.
        itemTitle.addItem(
            ItemText(
                getString(R.string.number_of_layers),
                ID_NUMBER_OF_LAYERS, params.ULSCHNumLayers.toString(), true, false
            )
        )
        // The antenna port count has no dialog branch either. onCodebookBaseTransmissionPicked and
        // EditControlgForDmrsPorts set it from the layer count and the codebook switch.
        itemTitle.addItem(
            ItemText(
                getString(R.string.number_of_antenna_ports),
                ID_NUMBER_OF_ANTENNA_PORTS, params.ULSCHNumAntennaPort.toString(), true, false
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.antenna_ports_generated),
                ID_ANTENNA_PORTS_GENERATED, mControl.antenaPortsGeneratedStr
            )
        )
        // The CDM group count is edited between ULSCHNumDmrsCdmGroupNoDataMinlimit and
        // ULSCHNumDmrsCdmGroupNoDataMaxlimit. The transform precoding, DMRS configuration and DMRS
        // port handlers narrow these limits.
        itemTitle.addItem(
            ItemText(
                getString(R.string.number_of_dmrs_cdm_groups_without_data),
                ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA,
                params.ULSCHNumDmrsCdmGroupNoData.toString()
            )
        )
        // The TPMI text comes from ULSCHTpmiStr. The handlers store -1 when the TPMI row is
        // disabled, and a value clamped into 0..ULSCHTpmiIndexMax otherwise.
        itemTitle.addItem(
            ItemText(
                "TPMI Index",
                ID_TPMI_INDEX, mControl.ULSCHTpmiStr, true, false
            )
        )
        mDataList.add(itemTitle)

        // 资源分配设定
        itemTitle =
            ItemTitle(getString(R.string.resource_allocation), 3)
        // Allocated slots are kept as the text typed into the slot dialog. AllocatedSlotsListener
        // stores that text only after NR5gSharedInstance.EditControlgForAllocatedSlots accepts it.
        itemTitle.addItem(
            ItemText(
                getString(R.string.allocated_slots),
                ID_ALLOCATED_SLOTS, params.ULSCHAllocatedSlots
            )
        )
        // The first and last symbols are kept in order. The last symbol dialog starts at the first
        // symbol, and onFirstSymbolSet moves the last symbol up when the first moves past it.
        itemTitle.addItem(
            ItemText(
                getString(R.string.first_symbol),
                ID_FIRST_SYMBOL, params.ULSCHFirstSymbol.toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.last_symbol),
                ID_LAST_SYMBOL, params.ULSCHLastSymbol.toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.bandwidth_part),
                ID_BANDWIDTH_PART, mControl.bandwidthPartStr
            )
        )
        // Six rows run from RBG size through RB number. updateRBItemWithRaType leaves visible only
        // the pair that fits ULSCHRaType: RBG size and bitmap for 0, RB offset and number for 1,
        // and RB-set start and number otherwise.
        itemTitle.addItem(ItemText(getString(R.string.ra_type), ID_RA_TYPE, mControl.raTypeStr))
        // RBG size is stored as a number, but its dialog offers the single entry 16, and
        // onRgbSizePicked writes 16 whatever is picked.
        itemTitle.addItem(ItemText("RBG Size", ID_RBG_SZIE, params.ULSCHRgbSize.toString()))
        // The bitmap string is edited in a binary dialog. Its length depends on the BWP size, the
        // BWP offset and the RBG size, as computed in the ID_RBG_BITMAP branch of onItemClick.
        itemTitle.addItem(
            ItemText(
                "RBG BitMap",
                ID_RBG_BITMAP, params.ULSCHRgbBitMap
            )
        )
        itemTitle.addItem(
            ItemText(
                "RB-Set Start",
                ID_RB_SET_START, params.ULSCHRBSetStart.toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                "RB-Set Number",
                IDC_EDIT_ULSCH_RB_SET_NUMBER, params.ULSCHRBSetNumber.toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.rb_offset2),
                ID_RB_OFFSET, params.ULSCHRBOffset.toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.rb_number),
                ID_RB_NUMBER, params.ULSCHRBNumber.toString()
            )
        )
        // When this restriction is 0 and transform precoding is 0, RB number edits are rounded
        // down to the allowed counts in ULSCHTPEnableRBNumber.
        itemTitle.addItem(
            ItemText(
                "RB Number Restriction",
                IDC_COMBO_ULSCH_RB_NUM_RESTRICTION, mControl.rbNumberRestrictionString
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.frequency_hopping_mode),
                ID_FREQUENCY_HOPPING_MODE,
                mControl.ULSCHFreqHoppingModeStr
            )
        )
        // The hop offset row is visible only while ULSCHFreqHoppingMode is not 0. changeItem and
        // OnCbnSelchangeComboUlschFreqHoppingMode both apply that rule.
        itemTitle.addItem(
            ItemText(
                "RB Offset Between Frequency Hops",
                IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS,
                params.ULSCHRBOffsetFreqHops.toString()
            )
        )
        mDataList.add(itemTitle)

        // 调制编码设定
        itemTitle = ItemTitle(
            getString(R.string.modulation_and_coding),
            4
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.channel_coding),
                ID_CHANNEL_CODING, mControl.channelCodingStr
            )
        )
        // The MCS table text indexes mControl.mcsTableArr, which
        // OnCbnSelchangeComboUlschTransformPrecoding replaces. The same ULSCHMcsTable index
        // therefore names a different table after transform precoding changes.
        itemTitle.addItem(
            ItemText(
                getString(R.string.mcs_table),
                ID_MCS_TABLE, mControl.mcsTableStr
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.mcs),
                ID_MCS, params.ULSCHMcs.toString()
            )
        )
        // The overhead is a multiple of 6 when set through its dialog, since onXOverheadPicked
        // stores the picked row times 6.
        itemTitle.addItem(
            ItemText(
                getString(R.string.xoverhead),
                ID_X_OVERHEAD, params.ULSCHxOverhead.toString()
            )
        )
        // The coding rate is derived, not edited. MCS_Table_Query stores the array value over 1024
        // and shows Double.toString of it, so MCS 0 of the 64QAM array with transform precoding 1
        // shows 0.1171875.
        itemTitle.addItem(
            ItemText(
                getString(R.string.coding_rate),
                ID_CODING_RATE, params.ULSCHCodingRate.toString(), true, false
            )
        )
        // This row first shows mControl.modulationStr. MCS_Table_Query later writes
        // ULSCH_Modulation_String into the same row.
        itemTitle.addItem(
            ItemText(
                getString(R.string.modulation),
                ID_MODULATION, mControl.modulationStr
            )
        )
        // Transport block size and base graph are outputs of
        // NR5gSharedInstance.CalculateULSCHTransportBlockSize. The MCS, overhead and RB handlers
        // redraw them from params.
        itemTitle.addItem(
            ItemText(
                getString(R.string.transport_block_size),
                ID_TRANSPORT_BLOCK_SIZE,
                params.ULSCHTransportBlockSize.toString(),
                true,
                false
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.base_graph),
                ID_BASE_GRAPH, params.ULSCHBaseGraph.toString(), true, false
            )
        )
        itemTitle.addItem(ItemText("LBRM", ID_LBRM, mControl.lbrmStr))
        itemTitle.addItem(
            ItemText(
                getString(R.string.payload_data),
                ID_PAYLOAD_DATA, mControl.payloadDataStr
            )
        )
        mDataList.add(itemTitle)

        // HARQ 设定
        itemTitle = ItemTitle(
            getString(R.string.harq_settings),
            5
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.rv_index),
                ID_RV_INDEX, params.ULSCHRvIndex.toString()
            )
        )
        // CBG transmission 0 enables the maximum-CBGs row and 1 disables it. Whenever this value
        // changes, LoadULSCHCrcErrorFlag reshapes the CRC error flag.
        itemTitle.addItem(
            ItemText(
                getString(R.string.cbg_transmission),
                ID_CBG_TRANSMISSION, mControl.cbgTrasmissionStr
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.max_cbgs_per_tb),
                ID_MAX_CBGS_PER_TB, mControl.maxmaxCbgsPerTBStr, true, false
            )
        )
        // CBG transmission information is a run of 1s as long as ULSCHMaxCbgsPerTB.
        // onMaxCbgsPerTbPicked rebuilds it; this row has no dialog of its own.
        itemTitle.addItem(
            ItemText(
                getString(R.string.cbg_transmission_information),
                ID_CBG_TRANSMISSION_INFORMATION,
                params.ULSCHCbgTransmissionInformation,
                true,
                false
            )
        )
        // The CRC error flag is a string of 0/1 digits whose length follows the CBG settings, as
        // enforced by LoadULSCHCrcErrorFlag.
        itemTitle.addItem(
            ItemText(
                getString(R.string.crc_error_flag),
                ID_CRC_ERROR_FLAG, params.ULSCHCrcErrorFlag
            )
        )
        mDataList.add(itemTitle)

        // DMRS 设定
        itemTitle = ItemTitle(
            getString(R.string.dmrs_settings),
            6
        )
        itemTitle.addItem(ItemText("DMRS-Uplink-r16", ID_DMRS_UPLINK_R16, mControl.dmrsUplinkR16Str))
        itemTitle.addItem(
            ItemText(
                getString(R.string.dmrs_power_boosting),
                ID_DMRS_POWER_BOOSTING,
                mControl.dmrsPowerBoostingStr
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.dmrs_configuration),
                ID_DMRS_CONFIGURATION,
                mControl.dmrsConfigurationStr
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.dmrs_duration),
                ID_DMRS_DURATION, mControl.dmrsDurationStr
            )
        )
        // DMRS additional position is limited to 0..3 when hopping mode and DMRS duration are both
        // 0, and to 0..1 otherwise. Picking a type A position of 3 lowers it to at most 2.
        itemTitle.addItem(
            ItemText(
                getString(R.string.dmrs_add_pos),
                ID_DMRS_ADD_POS, params.ULSCHDmrsAddPos.toString()
            )
        )
        // The row is labelled PUSCH Mapping but uses ID_PDSCH_MAPPING and
        // mControl.pdschMappingStr. Any lookup by ID must use that constant.
        itemTitle.addItem(ItemText(
            "PUSCH Mapping", ID_PDSCH_MAPPING, mControl.pdschMappingStr
        ))
        // The type A position is stored as 2 or 3 and shown as that number. Its dialog maps list
        // row 0 to 2 and row 1 to 3.
        itemTitle.addItem(
            ItemText(
                getString(R.string.dmrs_typea_pos),
                ID_DMRS_TYPEA_POS,
                params.ULSCHDmrsTypePos.toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                "Group Hopping",
                IDC_COMBO_ULSCH_GROUP_HOPPING, mControl.groupHopping
            )
        )
        // n_SCID, N_ID_0 and N_ID_1 are visible when transform precoding is not 0. They are also
        // visible when transform precoding is 0 and ULSCHDMRSUplinkTransPrecod is 0.
        itemTitle.addItem(
            ItemText(
                getString(R.string.n_scid),
                ID_N_SCID, params.ULSCHnSCID.toString()
            )
        )
        itemTitle.addItem(ItemText("N_ID_0", ID_N_ID_0, mControl.ULSCHNid0Str))
        itemTitle.addItem(ItemText("N_ID_1", ID_N_ID_1, mControl.ULSCHNid1Str))
        itemTitle.addItem(
            ItemText(
                "Sequence Hopping",
                IDC_COMBO_ULSCH_SEQUENCE_HOPPING, params.ULSCHSequenceHopping.toString()
            )
        )
        // n_ID_RS, group hopping and sequence hopping are shown only when transform precoding is
        // 0.
        itemTitle.addItem(
            ItemText(
                "n_ID_RS",
                IDC_EDIT_ULSCH_N_ID_RS, params.ULSCHnIDRS.toString()
            )
        )

        mDataList.add(itemTitle)

        // PTRS 设定
        itemTitle = ItemTitle(
            getString(R.string.ptrs_settings),
            7
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.ptrs_enabled),
                ID_PTRS_ENABLED, mControl.ptrsEnabledStr
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.ptrs_power_boosting),
                ID_PTRS_POWER_BOOSTING, mControl.ptrsPowerBoostingStr
            )
        )
        // The time density is stored as a power of two. The dialog row is its base-2 logarithm,
        // and onTimeDensityPicked stores 2 raised to the picked row.
        itemTitle.addItem(
            ItemText(
                getString(R.string.time_density),
                ID_TIME_DENSITY_L_PTRS, params.ULSCHTimeDensity.toString()
            )
        )
        // The two PT-RS group rows and the PTRS N_ID row are visible only with transform precoding
        // 0. Frequency density, RE offset and PTRS ports follow the opposite rule.
        itemTitle.addItem(
            ItemText(
                "Number of samples per PT-RS group",
                IDC_COMBO_ULSCH_NUM_SAMPLES_PER_PTSRS_GROUP,
                params.ULSCHNumSamplesPerPtrsGroup.toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                "Number of PT-RS groups",
                IDC_COMBO_ULSCH_NUMBER_PTRS_GROUP, params.ULSCHNumPtrsGroup.toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                "N_ID",
                IDC_EDIT_ULSCH_PTRS_N_ID, params.ULSCHPtrsNID.toString()
            )
        )
        // The frequency density is stored as 2, 4 and so on, and maps to list row value / 2 − 1.
        itemTitle.addItem(
            ItemText(
                getString(R.string.frequency_density_k_ptrs),
                ID_FREQUENCY_DENSITY_K_PTRS,
                params.ULSCHFreqDensity.toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.ptrs_re_offset),
                ID_PTRS_RE_OFFSET, params.ULSCHPtrsreOffset.toString()
            )
        )
        // This row shows ULSCHPtrsPorts. EditControlgForDmrsPorts sets it to the single DMRS port
        // when there is one layer, and to the first listed port otherwise.
        itemTitle.addItem(ItemText(getString(R.string.ptrs_ports), ID_PTRS_PORTS, params.ULSCHPtrsPorts))
        mDataList.add(itemTitle)

        itemTitle = ItemTitle("UCI on PUSCH Setting", 0)
        // Although labelled UL-SCH Enabled, this row shows and edits ULSCHUCIEnable, not
        // ULSCHEnable.
        itemTitle.addItem(ItemText("UL-SCH Enabled", ID_UL_SCH_ENABLED, mControl.ulSchEnabledStr))
        itemTitle.addItem(ItemText("uci-on-pusch-scaling", ID_UCI_ON_PUSCH_SCALING, params.ULSCHUciScaling.toString()))
        // The ⚪ rows are sub-headings with id 0 and an empty value. No onItemClick branch matches
        // 0, and no enable or visibility call names 0.
        itemTitle.addItem(ItemText("⚪ HARQ-ACK", 0, "", true, false))
        // Each UCI part uses 0 for on. changeItem and the part's enable handler enable the beta
        // offset, payload data and payload size rows for 0, and disable them for 1.
        itemTitle.addItem(ItemText("Enabled", ID_HARQ_ACK_ENABLED, mControl.harqAckEnabledStr))
        itemTitle.addItem(ItemText("Beta Offset Index", ID_HARQ_ACK_BETA_OFFSET_INDEX, params.ULSCHHARQBetaOffsetIndex.toString()))
        itemTitle.addItem(ItemText("Payload Data", ID_HARQ_ACK_PAYLOAD_DATA, mControl.ULSCHHARQ_ACK_PayloadStr, true, false))
        // The HARQ-ACK payload size row reads ULSCHHARQACKSize, the field its dialog edits.
        itemTitle.addItem(ItemText("Payload Size", ID_HARQ_ACK_PAYLOAD_SIZE, params.ULSCHHARQACKSize.toString(), true, false))
        itemTitle.addItem(ItemText("⚪ CSI1", 0, "", true, false))
        itemTitle.addItem(ItemText("Enabled", ID_CSI1_ENABLEd, mControl.csi1EnabledStr))
        itemTitle.addItem(ItemText("Beta Offset Index", ID_CSI1_BETA_OFFSET_INDEX, params.ULSCHCSI1BetaOffsetIndex.toString()))
        itemTitle.addItem(ItemText("Payload Data", ID_CSI1_PAYLOAD_DATA, mControl.ULSCHCSI1_PayloadStr, true, false))
        itemTitle.addItem(ItemText("Payload Size", ID_CSI1_PAYLOAD_SIZE, params.ULSCHCSI1Size.toString(), true, false))
        itemTitle.addItem(ItemText("⚪ CSI2", 0, "", true, false))
        itemTitle.addItem(ItemText("Enabled", ID_CSI2_ENABLEd, mControl.csi2EnabledStr))
        itemTitle.addItem(ItemText("Beta Offset Index", ID_CSI2_BETA_OFFSET_INDEX, params.ULSCHCSI2BetaOffsetIndex.toString()))
        itemTitle.addItem(ItemText("Payload Data", ID_CSI2_PAYLOAD_DATA, mControl.ULSCHCSI2_PayloadStr, true, false))
        itemTitle.addItem(ItemText("Payload Size", ID_CSI2_PAYLOAD_SIZE, params.ULSCHCSI2Size.toString(), true, false))
        itemTitle.addItem(ItemText("⚪ CG-UCI", 0, "", true, false))
        itemTitle.addItem(ItemText("Enabled", ID_CG_UCI_ENABLEd, mControl.cgUCIEnabledStr))
        itemTitle.addItem(ItemText("Beta Offset Index", ID_CG_UCI_BETA_OFFSET_INDEX, params.ULSCHCGUCIBetaOffsetIndex.toString()))
        itemTitle.addItem(ItemText("Payload Data", ID_CG_UCI_PAYLOAD_DATA, mControl.ULSCHCG_UCI_PayloadStr, true, false))
        itemTitle.addItem(ItemText("Payload Size", ID_CG_UCI_PAYLOAD_SIZE, params.ULSCHCGUCISize.toString(), true, false))
        mDataList.add(itemTitle)
    }

    /**
     * changeItem and updateRBItemWithRaType both work through mAdapter, so they run after the base
     * call. updateRBItemWithRaType comes last because transform precoding 0 forces ULSCHRaType to
     * 1 inside changeItem. The RB rows must then be shown for that final type.
     */
    override fun setAdapter() {
        super.setAdapter()
        changeItem()
        updateRBItemWithRaType()
    }

//region 处理

    private fun updateRBItemWithRaType() {
        // Shows the RB rows that ULSCHRaType uses, then refreshes the hop offset row and DMRS
        // positions, and lets PUSCH_RB_Get recompute the RB selection from params. Each branch
        // shows one pair of the six RB rows and hides the other four, so exactly two stay visible.
        // Type 0 keeps RBG size and bitmap, type 1 keeps RB offset and number, and any other type,
        // such as 2, keeps RB-set start and number.
        when (params.ULSCHRaType) {
            0 -> {
                mAdapter.setItemVisible(
                    true,
                    ID_RBG_SZIE,
                    ID_RBG_BITMAP
                )
                mAdapter.setItemVisible(
                    false,
                    ID_RB_OFFSET,
                    ID_RB_NUMBER,
                    ID_RB_SET_START,
                    IDC_EDIT_ULSCH_RB_SET_NUMBER
                )
            }
            1 -> {
                mAdapter.setItemVisible(true, ID_RB_OFFSET, ID_RB_NUMBER)
                mAdapter.setItemVisible(
                    false,
                    ID_RBG_SZIE,
                    ID_RBG_BITMAP,
                    ID_RB_SET_START,
                    IDC_EDIT_ULSCH_RB_SET_NUMBER
                )
            }
            else -> {

                mAdapter.setItemVisible(
                    true,
                    ID_RB_SET_START,
                    IDC_EDIT_ULSCH_RB_SET_NUMBER
                )
                mAdapter.setItemVisible(
                    false,
                    ID_RB_OFFSET,
                    ID_RB_NUMBER,
                    ID_RBG_SZIE,
                    ID_RBG_BITMAP
                )
            }
        }
        OnCbnSelchangeComboUlschFreqHoppingMode()
        //RB选择窗口 重新计算以及索引匹配
        BwpSettingControl.PUSCH_RB_Get(params)
    }

    //频内跳频 OnCbnSelchangeComboUlschFreqHoppingMode
    private fun OnCbnSelchangeComboUlschFreqHoppingMode() {
        // Mode 0 hides the hop offset row and any other mode shows it. The method then reruns
        // PUSCH_DMRS_Pos_Get on params. It is called from updateRBItemWithRaType.
        if (params.ULSCHFreqHoppingMode == 0) {
            mAdapter.setItemVisible(false, IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS)
        } else {
            mAdapter.setItemVisible(true, IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS)
        }
        //ULSCH_DMRS_TYPE ULSCH DMRS Position 的复位 PUSCH_DMRS_Pos_Get
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    /**
     * Resyncs every row whose state follows a switch. It first runs the transform precoding
     * layout, which also recomputes coding rate, modulation and transport block size. It then
     * updates the dependent rows of each of the four UCI parts and the hop offset row. setAdapter
     * calls it once, and onSequenceHoppingPicked calls it after each hopping mode pick.
     */
    private fun changeItem() {
        OnCbnSelchangeComboUlschTransformPrecoding()
        // A switch value of 1 disables the beta offset, payload data and payload size rows of its
        // UCI part, and any other value enables them. The same test repeats for CSI1, CSI2 and
        // CG-UCI.
        if (params.ULSCHHARQACKEnable == 1) {
            mAdapter.setItemEnable(
                false,
                ID_HARQ_ACK_BETA_OFFSET_INDEX,
                ID_HARQ_ACK_PAYLOAD_DATA,
                ID_HARQ_ACK_PAYLOAD_SIZE
            )
        } else {
            mAdapter.setItemEnable(
                true,
                ID_HARQ_ACK_BETA_OFFSET_INDEX,
                ID_HARQ_ACK_PAYLOAD_DATA,
                ID_HARQ_ACK_PAYLOAD_SIZE
            )
        }
        if (params.ULSCHCSI1Enable == 1) {
            mAdapter.setItemEnable(
                false,
                ID_CSI1_BETA_OFFSET_INDEX,
                ID_CSI1_PAYLOAD_DATA,
                ID_CSI1_PAYLOAD_SIZE
            )
        } else {
            mAdapter.setItemEnable(
                true,
                ID_CSI1_BETA_OFFSET_INDEX,
                ID_CSI1_PAYLOAD_DATA,
                ID_CSI1_PAYLOAD_SIZE
            )
        }
        if (params.ULSCHCSI2Enable == 1) {
            mAdapter.setItemEnable(
                false,
                ID_CSI2_BETA_OFFSET_INDEX,
                ID_CSI2_PAYLOAD_DATA,
                ID_CSI2_PAYLOAD_SIZE
            )
        } else {
            mAdapter.setItemEnable(
                true,
                ID_CSI2_BETA_OFFSET_INDEX,
                ID_CSI2_PAYLOAD_DATA,
                ID_CSI2_PAYLOAD_SIZE
            )
        }
        if (params.ULSCHCGUCIEnable == 1) {
            mAdapter.setItemEnable(
                false,
                ID_CG_UCI_BETA_OFFSET_INDEX,
                ID_CG_UCI_PAYLOAD_DATA,
                ID_CG_UCI_PAYLOAD_SIZE
            )
        } else {
            mAdapter.setItemEnable(
                true,
                ID_CG_UCI_BETA_OFFSET_INDEX,
                ID_CG_UCI_PAYLOAD_DATA,
                ID_CG_UCI_PAYLOAD_SIZE
            )
        }
        // Same visibility rule as OnCbnSelchangeComboUlschFreqHoppingMode, without its DMRS
        // position refresh.
        if (params.ULSCHFreqHoppingMode == 0) {
            mAdapter.setItemVisible(false, IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS)
        } else {
            mAdapter.setItemVisible(true, IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS)
        }
    }

    // ULSCH Transform ULSCHTransformPrecoding 变换预编码
    private fun OnCbnSelchangeComboUlschTransformPrecoding() {
        // Rebuilds the layout for ULSCHTransformPrecoding and pulls dependent values into the
        // ranges that setting allows, then recomputes the MCS-derived values and DMRS positions.
        // With 0 it offers the TP MCS tables, the n_ID_RS, hopping and PT-RS group rows, and
        // forces RA type 1. With any other value it offers the 64QAM, 256QAM and LowSE tables and
        // the CDM group and RA type choices.
        if (params.ULSCHTransformPrecoding === 0) {
            mAdapter.setItemVisible(
                true,
                IDC_EDIT_ULSCH_N_ID_RS,
                IDC_COMBO_ULSCH_GROUP_HOPPING,
                IDC_COMBO_ULSCH_SEQUENCE_HOPPING,
                IDC_COMBO_ULSCH_NUM_SAMPLES_PER_PTSRS_GROUP,
                IDC_COMBO_ULSCH_NUMBER_PTRS_GROUP,
                IDC_EDIT_ULSCH_PTRS_N_ID,
                ID_RB_NUMBER,
                IDC_COMBO_ULSCH_RB_NUM_RESTRICTION
            )
            mAdapter.setItemVisible(
                false,
                ID_FREQUENCY_DENSITY_K_PTRS,
                ID_PTRS_RE_OFFSET,
                ID_PTRS_PORTS,
                ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA,
                ID_RA_TYPE,
                ID_RBG_BITMAP,
                ID_RB_SET_START,
                IDC_EDIT_ULSCH_RB_SET_NUMBER
            )
            // The hopping mode can be edited only in this branch; the other branch disables its
            // row.
            mAdapter.setItemEnable(true, ID_FREQUENCY_HOPPING_MODE)
            mAdapter.setItemEnable(
                false,
                ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA,
                ID_RA_TYPE
            )
            // RA type is pinned to 1, and its row is disabled and hidden. setAdapter and
            // onTransformPrecodingSet run updateRBItemWithRaType right after this, which then
            // shows RB offset and RB number.
            params.ULSCHRaType = 1
            mAdapter.setItemValue(ID_RA_TYPE, mControl.raTypeStr)
            // This matches onEnableSet: with the channel on (0) and transform precoding 0,
            // nDCPunctured becomes 1.
            if (params.ULSCHEnable === 0) {
                params.nDCPunctured = 1
            }
            // With the restriction at 0, the RB number must be one of the first 53 entries of
            // ULSCHTPEnableRBNumber. The loop stops at the first entry above the current count,
            // and the entry before it is taken. If those entries began 48, 50, 54 and the count
            // were 52, the loop would stop at 54 and keep 50. A count at or above every entry
            // takes the entry at index 52.
            if (params.ULSCHRBNumberRestricition === 0) {
                var i = 0
                while (i < 53) {
                    if (params.ULSCHRBNumber < params.ULSCHTPEnableRBNumber[i]) break
                    i++
                }
                params.ULSCHRBNumber = params.ULSCHTPEnableRBNumber[i - 1]
                mAdapter.setItemValue(ID_RB_NUMBER, params.ULSCHRBNumber.toString())
                //RB选择窗口 重新计算以及索引匹配
                BwpSettingControl.PUSCH_RB_Get(params)
            }
            // Transform precoding 0 allows exactly two CDM groups without data, so both limits
            // that the CDM dialog reads become 2.
            params.ULSCHNumDmrsCdmGroupNoDataMaxlimit = 2
            params.ULSCHNumDmrsCdmGroupNoDataMinlimit = 2
            // A count above 2 drops to 2. The DMRS boost then follows with the 3 dB that two
            // groups also get in initData and onNumDmrsCdmGroupSet.
            if (params.ULSCHNumDmrsCdmGroupNoData > 2) {
                params.ULSCHNumDmrsCdmGroupNoData = 2
                mAdapter.setItemValue(
                    ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA,
                    params.ULSCHNumDmrsCdmGroupNoData.toString()
                )
                // 无数据CDM组数为2或3的时候，DMRS功率自动变为3dB
                params.ULSCHDmrsPowBoosting = 3.0
                mAdapter.setItemValue(
                    ID_DMRS_POWER_BOOSTING,
                    params.ULSCHDmrsPowBoosting.toString()
                )
            }
            // Replacing the list changes what mcsTableStr shows for the same ULSCHMcsTable index,
            // so the row is redrawn at once. onTransformPrecodingSet sets that index to 0 before
            // calling here.
            mControl.mcsTableArr = arrayOf("64QAM TP", "64QAM TP LowSE", "256QAM")
            mAdapter.setItemValue(ID_MCS_TABLE, mControl.mcsTableStr)
            // 27 is the last index of each of the three arrays that MCS_Table_Query reads with
            // transform precoding 0.
            if (params.ULSCHMcs > 27) {
                params.ULSCHMcs = 27
                mAdapter.setItemValue(ID_MCS, params.ULSCHMcs.toString())
            }
        } else {
            mAdapter.setItemVisible(
                true,
                ID_N_SCID,
                ID_N_ID_0,
                ID_N_ID_1,
                ID_FREQUENCY_DENSITY_K_PTRS,
                ID_PTRS_RE_OFFSET,
                ID_PTRS_PORTS,
                ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA,
                ID_RA_TYPE
            )
            mAdapter.setItemVisible(
                false,
                IDC_EDIT_ULSCH_N_ID_RS,
                IDC_COMBO_ULSCH_GROUP_HOPPING,
                IDC_COMBO_ULSCH_SEQUENCE_HOPPING,
                IDC_COMBO_ULSCH_NUM_SAMPLES_PER_PTSRS_GROUP,
                IDC_COMBO_ULSCH_NUMBER_PTRS_GROUP,
                IDC_EDIT_ULSCH_PTRS_N_ID,
                IDC_COMBO_ULSCH_RB_NUM_RESTRICTION
            )
            // The hopping mode row is disabled here, but the stored mode is kept, so changeItem
            // still sets the hop offset row's visibility from it.
            mAdapter.setItemEnable(false, ID_FREQUENCY_HOPPING_MODE)
            mAdapter.setItemEnable(
                true,
                ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA,
                ID_RA_TYPE
            )
            // In this list the order is 64QAM, 256QAM, 64QAMLowSE. MCS_Table_Query maps indices 0,
            // 1 and 2 to the Table5_1_3_1_1, _2 and _3 arrays.
            mControl.mcsTableArr = arrayOf("64QAM", "256QAM", "64QAMLowSE")
            mAdapter.setItemValue(ID_MCS_TABLE, mControl.mcsTableStr)
            // Here the upper limit becomes 3, and the count is reset to 1 whenever it holds any
            // other value.
            params.ULSCHNumDmrsCdmGroupNoDataMaxlimit = 3
            if (params.ULSCHNumDmrsCdmGroupNoData !== 1) {
                params.ULSCHNumDmrsCdmGroupNoData = 1
                mAdapter.setItemValue(
                    ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA,
                    params.ULSCHNumDmrsCdmGroupNoData.toString()
                )
            }
        }
        // This second pass settles the DMRS id rows. With transform precoding 0, n_SCID, N_ID_0
        // and N_ID_1 appear only when ULSCHDMRSUplinkTransPrecod is 0, because the first branch
        // left them untouched. Otherwise they are shown. MCS_Table_Query runs after the new table
        // list and MCS cap, so it uses the table now in force.
        if (params.ULSCHTransformPrecoding === 0) {
            //DMRS天线端口
            if (params.ULSCHDMRSUplinkTransPrecod === 0) {
                mAdapter.setItemVisible(true, ID_N_SCID, ID_N_ID_0, ID_N_ID_1)
            } else {
                mAdapter.setItemVisible(false, ID_N_SCID, ID_N_ID_0, ID_N_ID_1)
            }
            mAdapter.setItemVisible(
                true,
                IDC_EDIT_ULSCH_N_ID_RS,
                IDC_COMBO_ULSCH_GROUP_HOPPING,
                IDC_COMBO_ULSCH_SEQUENCE_HOPPING
            )
        } else {
            mAdapter.setItemVisible(true, ID_N_SCID, ID_N_ID_0, ID_N_ID_1)
            mAdapter.setItemVisible(
                false,
                IDC_EDIT_ULSCH_N_ID_RS,
                IDC_COMBO_ULSCH_GROUP_HOPPING,
                IDC_COMBO_ULSCH_SEQUENCE_HOPPING
            )
        }
        //MCS表索引计算
        MCS_Table_Query()
        //ULSCH_DMRS_TYPE ULSCH DMRS Position 的复位 PUSCH_DMRS_Pos_Get
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    /**
     * Looks up the coding rate and modulation order for ULSCHMcs in the array chosen by transform
     * precoding and MCS table, and writes both to params and their rows. It then narrows the
     * modulation choices and recomputes base graph and transport block size. ULSCHMcs must already
     * lie within the chosen array; only table 1 with transform precoding 1 is clamped here.
     * Modulation orders: 1 pi/2 BPSK, 2 QPSK, 4 16QAM, 6 64QAM, anything else 256QAM.
     */
    private fun MCS_Table_Query() {

        // Transform precoding 1 reads the Table5 arrays, with indices 0, 1 and 2 matching the list
        // 64QAM, 256QAM, 64QAMLowSE.
        if (params.ULSCHTransformPrecoding === 1) {
            if (params.ULSCHMcsTable === 0) {
                // Example: MCS 12 gives 434 / 1024 = 0.423828125, and 12 lies in 10..16, so the
                // modulation is 16QAM.
                params.ULSCHCodingRate = PUSCH_MCS_CodingRate_Table5_1_3_1_1[params.ULSCHMcs] / 1024.0
                if (0 <= params.ULSCHMcs && params.ULSCHMcs <= 9) {
                    params.ULSCHModulation = 2
                } else if (10 <= params.ULSCHMcs && params.ULSCHMcs <= 16) {
                    params.ULSCHModulation = 4
                } else {
                    params.ULSCHModulation = 6
                }
            } else if (params.ULSCHMcsTable === 1) {
                // This array has 28 entries, so an MCS of 28 left over from table 0 or 2 is pulled
                // down to 27, and the row is redrawn before the lookup.
                if (params.ULSCHMcs > 27) {
                    params.ULSCHMcs = 27
                    mAdapter.setItemValue(ID_MCS, params.ULSCHMcs.toString())
                }
                params.ULSCHCodingRate = PUSCH_MCS_CodingRate_Table5_1_3_1_2[params.ULSCHMcs] / 1024.0
                // Example: MCS 20 lies past 19, so it maps to 256QAM with 682.5 / 1024 =
                // 0.66650390625.
                if (0 <= params.ULSCHMcs && params.ULSCHMcs <= 4) {
                    params.ULSCHModulation = 2
                } else if (5 <= params.ULSCHMcs && params.ULSCHMcs <= 10) {
                    params.ULSCHModulation = 4
                } else if (11 <= params.ULSCHMcs && params.ULSCHMcs <= 19) {
                    params.ULSCHModulation = 6
                } else {
                    params.ULSCHModulation = 8
                }
            } else {
                // LowSE table: MCS 0 gives 30 / 1024 ≈ 0.0293 with QPSK, since QPSK reaches up to
                // MCS 14.
                params.ULSCHCodingRate = PUSCH_MCS_CodingRate_Table5_1_3_1_3[params.ULSCHMcs] / 1024.0
                if (0 <= params.ULSCHMcs && params.ULSCHMcs <= 14) {
                    params.ULSCHModulation = 2
                } else if (15 <= params.ULSCHMcs && params.ULSCHMcs <= 20) {
                    params.ULSCHModulation = 4
                } else {
                    params.ULSCHModulation = 6
                }
            }
            // Combo value 2 marks that the pi/2 BPSK/QPSK choice is not in use. The transform
            // precoding 0 branches below read and reset it.
            params.ULSCHModulation_Combo = 2
        } else {
            // With transform precoding 0, tables 0 and 1 read the Table6 arrays. Any other table
            // reads the 256QAM array shared with transform precoding 1.
            if (params.ULSCHMcsTable === 0) {
                params.ULSCHCodingRate = PUSCH_MCS_CodingRate_Table6_1_4_1_1[params.ULSCHMcs] / 1024.0
                if (0 <= params.ULSCHMcs && params.ULSCHMcs <= 9) {
                    params.ULSCHModulation = 2
                } else if (10 <= params.ULSCHMcs && params.ULSCHMcs <= 16) {
                    params.ULSCHModulation = 4
                } else {
                    params.ULSCHModulation = 6
                }
                // For MCS 0 and 1, ULSCHModulation_Combo picks the modulation. Combo 2 (no pick
                // yet) becomes 0 with pi/2 BPSK, combo 0 keeps pi/2 BPSK, and combo 1 leaves the
                // QPSK order 2 set above.
                if (params.ULSCHMcs <= 1) {
                    if (params.ULSCHModulation_Combo === 2) {
                        params.ULSCHModulation_Combo = 0
                        params.ULSCHModulation = 1
                    } else if (params.ULSCHModulation_Combo === 0) {
                        params.ULSCHModulation = 1
                    }
                    // The rate is divided by the modulation order. MCS 1 gives 314 / 1024 =
                    // 0.306640625 with pi/2 BPSK, or 0.1533203125 with QPSK.
                    params.ULSCHCodingRate = PUSCH_MCS_CodingRate_Table6_1_4_1_1[params.ULSCHMcs] / 1024.0 / params.ULSCHModulation
                } else {
                    // Above the low range the combo returns to 2, so dropping back to MCS 0 or 1
                    // later starts again from pi/2 BPSK.
                    params.ULSCHModulation_Combo = 2
                }
            } else if (params.ULSCHMcsTable === 1) {
                params.ULSCHCodingRate = PUSCH_MCS_CodingRate_Table6_1_4_1_2[params.ULSCHMcs] / 1024.0
                if (0 <= params.ULSCHMcs && params.ULSCHMcs <= 15) {
                    params.ULSCHModulation = 2
                } else if (16 <= params.ULSCHMcs && params.ULSCHMcs <= 23) {
                    params.ULSCHModulation = 4
                } else {
                    params.ULSCHModulation = 6
                }
                // Same BPSK/QPSK rule as table 0, applied over MCS 0 to 5. For example, MCS 5 with
                // QPSK gives 198 / 1024 / 2 = 0.0966796875.
                if (params.ULSCHMcs <= 5) {
                    if (params.ULSCHModulation_Combo === 2) {
                        params.ULSCHModulation_Combo = 0
                        params.ULSCHModulation = 1
                    } else if (params.ULSCHModulation_Combo === 0) {
                        params.ULSCHModulation = 1
                    }
                    params.ULSCHCodingRate = PUSCH_MCS_CodingRate_Table6_1_4_1_2[params.ULSCHMcs] / 1024.0 / params.ULSCHModulation
                } else {
                    params.ULSCHModulation_Combo = 2
                }
            } else {
                // Table 2 under transform precoding 0 uses the 256QAM array, with the same banding
                // as table 1 under transform precoding 1. For example, MCS 4 gives 602 / 1024 with
                // QPSK.
                params.ULSCHCodingRate = PUSCH_MCS_CodingRate_Table5_1_3_1_2[params.ULSCHMcs] / 1024.0
                if (0 <= params.ULSCHMcs && params.ULSCHMcs <= 4) {
                    params.ULSCHModulation = 2
                } else if (5 <= params.ULSCHMcs && params.ULSCHMcs <= 10) {
                    params.ULSCHModulation = 4
                } else if (11 <= params.ULSCHMcs && params.ULSCHMcs <= 19) {
                    params.ULSCHModulation = 6
                } else {
                    params.ULSCHModulation = 8
                }
                params.ULSCHModulation_Combo = 2
            }
        }
        // The row shows Double.toString of the rate, so 60 / 1024 appears as 0.05859375.
        mAdapter.setItemValue(ID_CODING_RATE, params.ULSCHCodingRate.toString())
        mControl.ULSCH_Modulation_String =
            when (params.ULSCHModulation) {
                1 -> {
                    "pi/2 BPSK"
                }
                2 -> {
                    "QPSK"
                }
                4 -> {
                    "16QAM"
                }
                6 -> {
                    "64QAM"
                }
                else -> {
                    "256QAM"
                }
            }

        mAdapter.setItemValue(
            ID_MODULATION,
            mControl.ULSCH_Modulation_String
        )

        //调制文本出来以后
        val condition =
            !(params.ULSCHTransformPrecoding === 0
                    && (params.ULSCHMcsTable === 0 && params.ULSCHMcs <= 1 || params.ULSCHMcsTable === 1 && params.ULSCHMcs <= 5))
        if (!condition) {
            mControl.modulationArr = arrayOf("pi/2 BPSK", "QPSK")
        } else {
            mControl.modulationArr = arrayOf(mControl.ULSCH_Modulation_String)
        }
        // The transport block size is computed after rate and modulation are stored in params. The
        // base graph and TBS rows are then redrawn from the values it leaves there.
        NR5gSharedInstance.CalculateULSCHTransportBlockSize(params)

        mAdapter.setItemValue(ID_BASE_GRAPH, params.ULSCHBaseGraph.toString())
        mAdapter.setItemValue(
            ID_TRANSPORT_BLOCK_SIZE,
            params.ULSCHTransportBlockSize.toString()
        )
    }

    //endregion
//region 监听
    override fun setListener() = this.mAdapter.setOnItemClickListener { view, position, id ->
        onItemClick(this, view, position, id)
    }
//endregion

    // Opens the edit dialog that belongs to the clicked item id; f is this fragment. Each dialog
    // hands the entry to the handler of its row below, which stores it and refreshes the rows.
    private fun onItemClick(f: ULSCHSettingFragment, v: View, what: Int, id: Int) {
        when (id) {
            f.ID_ENABLED -> {
                // switchArr serves every on/off row. The stored value preselects a row, and the
                // picked row index is stored back, so each switch value is a list index.
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("ULSCH Enable")
                    .setSingleChoiceItems(arr, f.params.ULSCHEnable)
                    { dialog, which ->
                        f.onEnableSet(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            // The dialog allows -40 to 40 dB.
            f.ID_POW_BOOSTING -> CustomSpinnerDialog.Builder(f.mContext)
                .setTitle("Power Boosting")
                .setValue(f.params.ULSCHPowBoosting.toString())
                .setMin(-40.0)
                .setMax(40.0)
                .setUnits("dB")
                .setHasSigned(true)
                .setOnPositiveClickListener { value, index ->
                    f.onPowBoostingSet(id, value, index)
                }
                .create()
                .show()
            f.ID_SCRAMBLING -> {
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Scrambling")
                    .setSingleChoiceItems(arr, f.params.ULSCHScrambling)
                    { dialog, which ->
                        f.onScramblingSet(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            // RNTI accepts integers from 1 to 65535.
            f.ID_RNTI -> CustomSpinnerDialog.Builder(f.mContext)
                .setTitle("RNTI")
                .setValue(f.params.ULSCHRnti.toString())
                .setMin(1.0)
                .setMax(65535.0)
                .setIsInteger(true)
                .setOnPositiveClickListener { value, index ->
                    f.onRntiSet(id, value, index)
                }
                .create()
                .show()
            // n_ID accepts integers from -1 to 1023.
            f.ID_N_ID -> CustomSpinnerDialog.Builder(f.mContext)
                .setTitle("n_ID")
                .setValue(f.params.ULSCHNid.toString())
                .setMin(-1.0)
                .setMax(1023.0)
                .setIsInteger(true)
                .setHasSigned(true)
                .setOnPositiveClickListener { value, index ->
                    f.onNidSet(id, value, index)
                }
                .create()
                .show()
            f.ID_N_RAPID -> CustomSpinnerDialog.Builder(f.mContext)
                .setTitle("n_RAPID")
                .setValue(f.params.ULSCHnRAPID.toString())
                .setMin(-1.0)
                .setMax(63.0)
                .setHasSigned(true)
                .setIsInteger(true)
                .setOnPositiveClickListener { value, index ->
                    f.onNRapidSet(id, value, index)
                }
                .create()
                .show()
            // The value goes into ULSCHDmrsPort as the dialog returns it, without the toInt
            // conversion the other numeric fields use.
            f.ID_DMRS_PORTS -> CustomSpinnerDialog.Builder(f.mContext)
                .setTitle("DMRS port(s)")
                .setValue(f.params.ULSCHDmrsPort)
                .setMin(0.0)
                .setMax(100000000000.0)
                .setIsInteger(true)
                .setOnPositiveClickListener { value, index ->
                    f.onDmrsPortSet(value, index)
                }
                .create()
                .show()
            // The bounds come from the CDM group limits that
            // OnCbnSelchangeComboUlschTransformPrecoding, onDmrsConfigurationPicked and
            // EditControlgForDmrsPorts maintain. The dialog therefore offers only the counts that
            // the current DMRS setup allows.
            f.ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA -> CustomSpinnerDialog.Builder(f.mContext)
                .setTitle(R.string.number_of_dmrs_cdm_groups_without_data)
                .setValue(f.params.ULSCHNumDmrsCdmGroupNoData.toString())
                .setMin(f.params.ULSCHNumDmrsCdmGroupNoDataMinlimit.toDouble())
                .setMax(f.params.ULSCHNumDmrsCdmGroupNoDataMaxlimit.toDouble())
                .setIsInteger(true)
                .setOnPositiveClickListener { value, index ->
                    f.onNumDmrsCdmGroupSet(id, value, index)
                }
                .create()
                .show()
            // The TPMI upper bound is ULSCHTpmiIndexMax, which EditControlgForDmrsPorts sets from
            // the antenna port and layer counts.
            f.ID_TPMI_INDEX -> CustomSpinnerDialog.Builder(f.mContext)
                .setTitle("TPMI Index")
                .setValue(f.params.ULSCHTpmiIndex.toString())
                .setMin(0.0)
                .setMax(f.params.ULSCHTpmiIndexMax.toDouble())
                .setIsInteger(true)
                .setOnPositiveClickListener { value, index ->
                    f.onTpmiIndexSet(id, value, index)
                }
                .create()
                .show()
            f.ID_ALLOCATED_SLOTS -> CustomActiveIndicesEditTextDialog.Builder(f.mContext)
                .setTitle(R.string.active_indeices)
                .setValue(f.params.ULSCHAllocatedSlots)
                .setOnPositiveClickListener(AllocatedSlotsListener(f, id))
                .create()
                .show()
            f.ID_FIRST_SYMBOL ->{
                // Symbol indices are capped at 13 when nCPType is 0 and at 11 otherwise,
                // that is 14 or 12 positions. The last symbol dialog below applies the same cap.
                var max = 13.0
                if (f.params.nCPType != 0) {
                    max = 11.0
                }
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("First Symbol")
                    .setValue(f.params.ULSCHFirstSymbol.toString())
                    .setMin(0.0)
                    .setMax(max)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onFirstSymbolSet(id, value, index)
                    }
                    .create()
                    .show()

            }
            // The minimum is the current first symbol, so a last symbol before the first cannot be
            // entered here.
            f.ID_LAST_SYMBOL ->{
                var max = 13.0
                if (f.params.nCPType != 0) {
                    max = 11.0
                }
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("Last Symbol")
                    .setValue(f.params.ULSCHLastSymbol.toString())
                    .setMin(f.params.ULSCHFirstSymbol.toDouble())
                    .setMax(max)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onLastSymbolSet(id, value, index)
                    }
                    .create()
                    .show()

            }
            // Picking a bandwidth part stores its index. The RB dialogs below read params.BWP at
            // that index for their bounds each time they open.
            f.ID_BANDWIDTH_PART -> {
                val arr: Array<String?> = f.mControl.bandwidthPartArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Band with Part")
                    .setSingleChoiceItems(arr, f.params.ULSCHBandwidthPart)
                    { dialog, which ->
                        f.onBandwidthPartPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_RA_TYPE -> {
                val arr: Array<String?> = f.mControl.raTypeArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Ra Type")
                    .setSingleChoiceItems(arr, f.params.ULSCHRaType)
                    { dialog, which ->
                        f.onRaTypePicked(id, dialog, which)
                    }
                    .create()
                    .show()

            }
            f.ID_RB_OFFSET -> {
                // The offset may go up to the BWP size minus 2, which leaves at least two RBs and
                // matches the RB number minimum of 2. For example, a 51-RB BWP allows offsets 0 to
                // 49. bwp is captured now and handed to onRbOffsetSet.
                val bwp: NR5GBwp = f.params.BWP[f.params.ULSCHBandwidthPart]
                val max: Int = bwp.nRBNumber - 2
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("RB Offset")
                    .setValue(f.params.ULSCHRBOffset.toString())
                    .setMin(0.0)
                    .setMax(max.toDouble())
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onRbOffsetSet(id, bwp, value, index)
                    }
                    .create()
                    .show()
            }
            f.ID_RB_NUMBER    ->{
                // The RB number runs from 2 up to the RBs left after the offset. For example, a
                // 51-RB BWP with offset 10 allows 2 to 41.
                val max: Int = (f.params.BWP[f.params.ULSCHBandwidthPart].nRBNumber
                        - f.params.ULSCHRBOffset)
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("RB Number")
                    .setValue(f.params.ULSCHRBNumber.toString())
                    .setMin(2.0)
                    .setMax(max.toDouble())
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onRbNumberSet(id, value, index)
                    }
                    .create()
                    .show()
            }
            // Minimum and maximum are both 0, so RB-set start can only be 0. The RB-set number
            // below is held at 1 the same way.
            f.ID_RB_SET_START -> {
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("Set Start")
                    .setValue(f.params.ULSCHRBSetStart.toString())
                    .setMin(0.0)
                    .setMax(0.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onRbSetStartSet(id, value, index)
                    }
                    .create()
                    .show()
            }
            f.IDC_EDIT_ULSCH_RB_SET_NUMBER ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("Set Number")
                    .setValue(f.params.ULSCHRBSetNumber.toString())
                    .setMin(1.0)
                    .setMax(1.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onRbSetNumberSet(id, value, index)
                    }
                    .create()
                    .show()
            }
            f.IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS ->{
                // The hop offset may take the RBs left after the offset and the allocation. For
                // example, 51 RBs with offset 10 and 20 allocated leave 0 to 21.
                val   max = (f.params.BWP[f.params.ULSCHBandwidthPart].nRBNumber
                        - f.params.ULSCHRBNumber - f.params.ULSCHRBOffset)
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("RB Offset Between Frequency Hops")
                    .setValue(f.params.ULSCHRBOffsetFreqHops.toString())
                    .setMin(0.0)
                    .setMax(max.toDouble())
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onRbOffsetFreqHopsSet(id, value, index)
                    }
                    .create()
                    .show()
            }
            f.ID_RBG_BITMAP ->{
                val rbgSize = f.params.ULSCHRgbSize
                val bwp: NR5GBwp = f.params.BWP[f.params.ULSCHBandwidthPart]
                // % binds tighter than +, so this is nRBNumber + (nRBoffset % rbgSize). For
                // example, a 51-RB BWP at offset 5 with size 16 gives 56, and ceil(56 / 16) = 4
                // bitmap digits.
                val section = bwp.nRBNumber + bwp.nRBoffset % rbgSize
                val arrSize =
                    Math.ceil((section * 1.0 / (rbgSize * 1.0))).toInt() //向上取整
                CustomBinaryDialog.Builder(f.mContext)
                    .setN(arrSize)
                    .setTitle("RGB Bitmap")
                    .setValue(f.params.ULSCHRgbBitMap)
                    .setOnPositiveClickListener(RbgBitmapListener(f, id))
                    .create()
                    .show()
            }
            f.ID_MCS ->{
                var maxMcsIndex = 27
                // 28 is allowed only with transform precoding 1 and table 0 or 2, whose arrays
                // hold 29 entries. The other arrays stop at index 27.
                if (f.params.ULSCHTransformPrecoding == 1 && (f.params.ULSCHMcsTable == 0 || 2 == f.params.ULSCHMcsTable)) {
                    maxMcsIndex = 28
                }
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("MCS")
                    .setValue(f.params.ULSCHMcs.toString())
                    .setMin(0.0)
                    .setMax(maxMcsIndex.toDouble())
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onMcsSet(id, value, index)
                    }
                    .create()
                    .show()
            }
            f.ID_NEW_DATA_INDICATOR ->{
            }
            f.ID_RV_INDEX ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("RV index")
                    .setValue(f.params.ULSCHRvIndex.toString())
                    .setMin(0.0)
                    .setMax(3.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onRvIndexSet(id, value, index)
                    }
                    .create()
                    .show()

            }
            // The flag is typed as an integer up to 100000 but stored as the returned string.
            // LoadULSCHCrcErrorFlag then trims or pads it to 0/1 digits.
            f.ID_CRC_ERROR_FLAG -> {
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("CRC Error Flag")
                    .setValue(f.params.ULSCHCrcErrorFlag)
                    .setMin(0.0)
                    .setMax(100000.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onCrcErrorFlagSet(value, index)
                    }
                    .create()
                    .show()
            }
            f.ID_N_SCID ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("n_SCID")
                    .setValue(f.params.ULSCHnSCID.toString())
                    .setMin(0.0)
                    .setMax(1.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onNSCIDSet(id, value, index)
                    }
                    .create()
                    .show()
            }
            f.ID_N_ID_0 ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("N_ID_0")
                    .setValue(f.params.ULSCHNid0.toString())
                    .setMin(-1.0)
                    .setMax(65535.0)
                    .setIsInteger(true)
                    .setHasSigned(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onNid0Set(id, value, index)
                    }
                    .create()
                    .show()
            }
            f.ID_N_ID_1 ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("N_ID_1")
                    .setValue(f.params.ULSCHNid1.toString())
                    .setMin(-1.0)
                    .setMax(65535.0)
                    .setIsInteger(true)
                    .setHasSigned(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onNid1Set(id, value, index)
                    }
                    .create()
                    .show()

            }
            f.ID_DMRS_POWER_BOOSTING ->{
                // This uses the same -40 to 40 dB range as the ULSCH power boosting.
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("DMRS Power Boosting")
                    .setValue(f.params.ULSCHDmrsPowBoosting.toString())
                    .setMin(-40.0)// 功率抬升范围为-40dB～40dB
                    .setMax(40.0)
                    .setHasSigned(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onDmrsPowBoostingSet(id, value, index)
                    }
                    .create()
                    .show()
            }
            f.ID_DMRS_ADD_POS ->{
                // Up to 3 additional positions are allowed with hopping mode 0 and DMRS duration
                // 0; otherwise the limit is 1.
                var maxMcsIndixe = 1.0
                if (f.params.ULSCHFreqHoppingMode == 0 && f.params.ULSCHDmrsDuration == 0) {
                    maxMcsIndixe = 3.0
                }
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("DMRS-add-pos")
                    .setValue(f.params.ULSCHDmrsAddPos.toString())
                    .setMin(0.0)
                    .setMax(maxMcsIndixe)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onDmrsAddPosSet(id, value, index)
                    }
                    .create()
                    .show()
            }
            f.IDC_EDIT_ULSCH_N_ID_RS->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("n_ID_RS")
                    .setValue(f.params.ULSCHnIDRS.toString())
                    .setMin(-1.0)
                    .setMax(65535.0)
                    .setIsInteger(true)
                    .setHasSigned(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onNIDRSSet(id, value, index)
                    }
                    .create()
                    .show()
            }
            // This uses the same -40 to 40 dB range as the ULSCH power boosting.
            f.ID_PTRS_POWER_BOOSTING ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("PTRS Power Boosting")
                    .setValue(f.params.ULSCHPtrsPowBoosting.toString())
                    .setMin(-40.0)// 功率抬升范围为-40dB～40dB
                    .setMax(40.0)
                    .setHasSigned(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onPtrsPowBoostingSet(id, value, index)
                    }
                    .create()
                    .show()
            }
            f.ID_PTRS_PORTS ->{
                f.EditControlgForPTRSPorts()

            }
            f.IDC_EDIT_ULSCH_PTRS_N_ID->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("N_ID")
                    .setValue(f.params.ULSCHPtrsNID.toString())
                    .setMin(0.0)
                    .setMax(65535.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onPtrsNIDSet(id, value, index)
                    }
                    .create()
                    .show()

            }
            // The HARQ-ACK and CG-UCI beta offset indices go up to 15; the CSI1 and CSI2 indices
            // go up to 18.
            f.ID_HARQ_ACK_BETA_OFFSET_INDEX ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("Beta Offset Index")
                    .setValue(f.params.ULSCHHARQBetaOffsetIndex.toString())
                    .setMin(0.0)
                    .setMax(15.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onHarqAckBetaOffsetIndexSet(id, value, index)
                    }
                    .create()
                    .show()
            }
            f.ID_CSI1_BETA_OFFSET_INDEX ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("CSI1 Beta Offset Index")
                    .setValue(f.params.ULSCHCSI1BetaOffsetIndex.toString())
                    .setMin(0.0)
                    .setMax(18.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onCsi1BetaOffsetIndexSet(id, value, index)
                    }
                    .create()
                    .show()

            }
            f.ID_CSI2_BETA_OFFSET_INDEX ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("CSI2 Beta Offset Index")
                    .setValue(f.params.ULSCHCSI2BetaOffsetIndex.toString())
                    .setMin(0.0)
                    .setMax(18.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onCsi2BetaOffsetIndexSet(id, value, index)
                    }
                    .create()
                    .show()

            }
            f.ID_CG_UCI_BETA_OFFSET_INDEX ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("CG UCI Beta Offset Index")
                    .setValue(f.params.ULSCHCGUCIBetaOffsetIndex.toString())
                    .setMin(0.0)
                    .setMax(15.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onCguciBetaOffsetIndexSet(id, value, index)
                    }
                    .create()
                    .show()

            }
            f.ID_HARQ_ACK_PAYLOAD_SIZE ->{
                // When ULSCHCGUCIEnable is 0, the current CG-UCI size is subtracted from
                // 1706, so the HARQ-ACK maximum and that size add up to at most 1706. A CG-UCI
                // size of 100 leaves 1606; otherwise the full 1706 is offered.
                var maxPayloadSize = 1706
                if (f.params.ULSCHCGUCIEnable == 0) {
                    maxPayloadSize = 1706 - f.params.ULSCHCGUCISize
                }
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("HA ACK PayLoad Size")
                    .setValue(f.params.ULSCHHARQACKSize.toString())
                    .setMin(0.0)
                    .setMax(maxPayloadSize.toDouble())
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onHarqAckSizeSet(id, value, index)
                    }
                    .create()
                    .show()

            }
            // The CSI1 and CSI2 sizes each go up to 1706 on their own; only HARQ-ACK and CG-UCI
            // share a combined limit.
            f.ID_CSI1_PAYLOAD_SIZE ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("CSI1 Payload Size")
                    .setValue(f.params.ULSCHCSI1Size.toString())
                    .setMin(0.0)
                    .setMax(1706.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onCsi1SizeSet(id, value, index)
                    }
                    .create()
                    .show()

            }
            f.ID_CSI2_PAYLOAD_SIZE ->{
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("CSI2 Payload Size")
                    .setValue(f.params.ULSCHCSI2Size.toString())
                    .setMin(0.0)
                    .setMax(1706.0)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onCsi2SizeSet(id, value, index)
                    }
                    .create()
                    .show()

            }
            f.ID_CG_UCI_PAYLOAD_SIZE ->{
                // This mirrors the HARQ-ACK limit. When ULSCHHARQACKEnable is 0, the
                // stored HARQ-ACK size is taken off 1706, so a size of 200 leaves 1506. The lower
                // bound for this size is 7.
                var maxValue = 1706
                if (f.params.ULSCHHARQACKEnable == 0) {
                    maxValue = 1706 - f.params.ULSCHHARQACKSize
                }
                CustomSpinnerDialog.Builder(f.mContext)
                    .setTitle("CG Payload Size")
                    .setValue(f.params.ULSCHCGUCISize.toString())
                    .setMin(7.0)
                    .setMax(maxValue.toDouble())
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, index ->
                        f.onCguciSizeSet(id, value, index)
                    }
                    .create()
                    .show()

            }


            f.ID_TRANSFORM_PRECODING ->{
                // Picks go to onTransformPrecodingSet, which acts only when the pick differs from
                // the stored value.
                val arr: Array<String?> = f.mControl.transformPrecodingArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Transform Precoding")
                    .setSingleChoiceItems(arr, f.params.ULSCHTransformPrecoding)
                    { dialog, which ->
                        f.onTransformPrecodingSet(id, dialog, which)
                    }
                    .create()
                    .show()

            }
            f.ID_CODEBOOK_BASED_TRANSMISSION ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Codebook Base Transmission")
                    .setSingleChoiceItems(arr, f.params.ULSCHCodebookBaseTransmission)
                    { dialog, which ->
                        f.onCodebookBaseTransmissionPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_ANTENNA_PORTS_GENERATED ->{
                // Lists p0..p(n−1) for the current antenna port count, as built by the codebook
                // and DMRS port handlers.
                val arr: Array<String?> = f.mControl.antenaPortsGeneratedArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Antenna Port Gennerated")
                    .setSingleChoiceItems(arr, f.params.ULSCHAntennaPortGenerated)
                    { dialog, which ->
                        f.onAntennaPortGeneratedPicked(id, dialog, which)
                    }
                    .create()
                    .show()

            }
            f.ID_RBG_SZIE ->{
                // Only one RBG size, 16, is offered.
                val arr: Array<String?> = arrayOf<String?>("16")
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("RBG Szie")
                    .setSingleChoiceItems(arr, 0)
                    { dialog, which ->
                        f.onRgbSizePicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.IDC_COMBO_ULSCH_RB_NUM_RESTRICTION ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("RB Number Restriction")
                    .setSingleChoiceItems(arr, f.params.ULSCHRBNumberRestricition)
                    { dialog, which ->
                        f.onRbNumberRestrictionPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_FREQUENCY_HOPPING_MODE ->{
                val arr: Array<String?> = f.mControl.ULSCHFreqHoppingModeArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Frequency Hopping Mode")
                    // (This preselected ULSCHSequenceHopping, not the mode the list shows.)
                    .setSingleChoiceItems(arr, f.params.ULSCHFreqHoppingMode)
                    { dialog, which ->
                        f.onSequenceHoppingPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_CHANNEL_CODING ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Channel Coding")
                    .setSingleChoiceItems(arr, f.params.ULSCHChannelCoding)
                    { dialog, which ->
                        f.onChannelCodingPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_MCS_TABLE ->{
                // OnCbnSelchangeComboUlschTransformPrecoding last set this list, so it names the
                // tables that match the current transform precoding.
                val arr: Array<String?> = f.mControl.mcsTableArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("MCS Table")
                    .setSingleChoiceItems(arr, f.params.ULSCHMcsTable)
                    { dialog, which ->
                        f.onMcsTablePicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_X_OVERHEAD ->{
                val arr: Array<String?> = f.mControl.xOverheadArr as Array<String?>
                // The preselected row is the control's index of the stored overhead.
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("xOverhead")
                    .setSingleChoiceItems(arr, f.mControl.xOverheadIndex)
                    { dialog, which ->
                        f.onXOverheadPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_MODULATION ->{
                val arr: Array<String?> = f.mControl.modulationArr as Array<String?>
                // Row 0 is always preselected.
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Modulation")
                    .setSingleChoiceItems(arr, 0)
                    { dialog, which ->
                        f.onModulationPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_LBRM ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("LBRM")
                    .setSingleChoiceItems(arr, f.params.ULSCHLbrm)
                    { dialog, which ->
                        f.onLbrmPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_PAYLOAD_DATA ->{
                val arr: Array<String?> = f.mControl.payloadDataArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Payload Data")
                    .setSingleChoiceItems(arr, f.params.ULSCHPayloaddata)
                    { dialog, which ->
                        f.onPayloadDataPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_CBG_TRANSMISSION  ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("CBG Transmission")
                    .setSingleChoiceItems(arr, f.params.ULSCHCBGTransmission)
                    { dialog, which ->
                        f.onCbgTransmissionPicked(id, dialog, which)
                    }
                    .create()
                    .show()

            }
            f. ID_MAX_CBGS_PER_TB ->{
                // Maps the stored maximum to a row: 2→0, 4→1, 6→2, 8→3. This is the inverse of
                // onMaxCbgsPerTbPicked's (which + 1) * 2.
                val arr: Array<String?> = f.mControl.maxCbgsPerTBArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle(R.string.max_cbgs_per_tb)
                    .setSingleChoiceItems(
                        arr,
                        f.params.ULSCHMaxCbgsPerTB / 2 - 1
                    )
                    { dialog, which ->
                        f.onMaxCbgsPerTbPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_DMRS_CONFIGURATION ->{
                val arr: Array<String?> = f.mControl.dmrsConfigurationArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("DMRS Configuration")
                    .setSingleChoiceItems(arr, f.params.ULSCHDmrsConfiguration)
                    { dialog, which ->
                        f.onDmrsConfigurationPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_DMRS_DURATION ->{
                val arr: Array<String?> = f.mControl.dmrsDurationArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("DMRS Duration")
                    .setSingleChoiceItems(arr, f.params.ULSCHDmrsDuration)
                    { dialog, which ->
                        f.onDmrsDurationPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_PDSCH_MAPPING ->{
                val arr: Array<String?> = f.mControl.pdschMappingArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("PUSCH Mapping")
                    .setSingleChoiceItems(arr, f.params.ULSCHPUSCHMaping)
                    { dialog, which -> f.onPdschMappingPicked(id, dialog, which) }
                    .create()
                    .show()

            }
            f.ID_DMRS_TYPEA_POS ->{
                // Position 2 preselects row 0 and position 3 preselects row 1; onDmrsTypePosPicked
                // adds the 2 back.
                val arr: Array<String?> = f.mControl.dmrsTypeAPosArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("MDRS-type")
                    .setSingleChoiceItems(arr, f.params.ULSCHDmrsTypePos - 2)
                    { dialog, which ->
                        f.onDmrsTypePosPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.IDC_COMBO_ULSCH_GROUP_HOPPING ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Group Hopping")
                    .setSingleChoiceItems(arr, f.params.ULSCHGroupHopping)
                    { dialog, which ->
                        f.onGroupHoppingPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_PTRS_ENABLED ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("PTRS Enabled")
                    .setSingleChoiceItems(arr, f.params.ULSCHDmrsPtrsEnabled)
                    { dialog, which ->
                        f.onPtrsEnabledPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_TIME_DENSITY_L_PTRS ->{
                val time_density_arr: Array<String?> = f.mControl.timeDensityArr as Array<String?>
                // The row index is log2 of the stored density, truncated: 1→0, 2→1, 4→2. This is
                // the inverse of onTimeDensityPicked.
                val index1 = (ln(
                    f.params.ULSCHTimeDensity.toDouble()
                ) / ln(2.0)).toInt()
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Time Density (L_PTRS)")
                    .setSingleChoiceItems(time_density_arr, index1)
                    { dialog, which ->
                        f.onTimeDensityPicked(id, dialog, which)
                    }
                    .create()
                    .show()

            }
            f.ID_FREQUENCY_DENSITY_K_PTRS ->{
                // Frequency density is mapped to its list row with integer division, so 2 gives
                // row 0 and 4 gives row 1. The chosen row is handed to onFreqDensityPicked rather
                // than converted back here.
                val frequencyDensityIndex: Int = f.params.ULSCHFreqDensity / 2 - 1
                val frequencyDensityArr: Array<String?> = f.mControl.frequencyDensityArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("Frequency Density (K_PTRS)")
                    .setSingleChoiceItems(frequencyDensityArr, frequencyDensityIndex)
                    { dialog, which ->
                        f.onFreqDensityPicked(id, dialog, which)
                    }
                    .create()
                    .show()

            }
            f.ID_PTRS_RE_OFFSET ->{
                val arr: Array<String?> = f.mControl.ptrsReOffsetArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("PTRS RE Offset")
                    .setSingleChoiceItems(arr, f.params.ULSCHPtrsreOffset)
                    { dialog, which ->
                        f.onPtrsReOffsetPicked(id, dialog, which)
                    }
                    .create()
                    .show()
            }
            // This row edits ULSCHUCIEnable. Its handler also receives switchArr, to turn the pick
            // into row text.
            f.ID_UL_SCH_ENABLED ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("UL-SCH Enabled")
                    .setSingleChoiceItems(arr, f.params.ULSCHUCIEnable)
                    { dialog, which ->
                        f.onUciEnablePicked(id, f.mControl.switchArr, dialog, which)
                    }
                    .create()
                    .show()

            }
            f.ID_UCI_ON_PUSCH_SCALING ->{
                val arr: Array<String?> = f.mControl.uciOnPuschScalingArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("uci-on-pusch-scaling")
                    .setSingleChoiceItems(arr, f.params.ULSCHUciScaling)
                    { dialog, which ->
                        f.onUciScalingPicked(id, f.mControl.uciOnPuschScalingArr, dialog, which)
                    }
                    .create()
                    .show()

            }

            f.ID_HARQ_ACK_ENABLED ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("HARQ-ACK Enabled")
                    .setSingleChoiceItems(arr, f.params.ULSCHHARQACKEnable)
                    { dialog, which ->
                        f.onHarqAckEnablePicked(id, f.mControl.switchArr, dialog, which)
                    }
                    .create()
                    .show()

            }
            f.ID_CSI1_ENABLEd ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("CSI1 Enabled")
                    .setSingleChoiceItems(arr, f.params.ULSCHCSI1Enable)
                    { dialog, which ->
                        f.onCsi1EnablePicked(id, f.mControl.switchArr, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_CSI2_ENABLEd ->{
                // The CSI2 and CG-UCI switches and all four payload data rows go through the
                // companion helpers. These store the pick, write the picked text and dismiss the
                // dialog; the enable helpers also toggle the dependent rows.
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("CSI2 Enabled")
                    .setSingleChoiceItems(arr, f.params.ULSCHCSI2Enable)
                    { dialog, which ->
                        setCsi2EnableListener(f, id, f.mControl.switchArr, dialog, which)
                    }
                    .create()
                    .show()

            }
            f.ID_CG_UCI_ENABLEd ->{
                val arr: Array<String?> = f.mControl.switchArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("CG-UCI Enabled")
                    .setSingleChoiceItems(arr, f.params.ULSCHCGUCIEnable)
                    { dialog, which ->
                        setCgUciEnableListener(f, id, f.mControl.switchArr, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_HARQ_ACK_PAYLOAD_DATA ->{
                val arr: Array<String?> = f.mControl.payloadDataArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("HARQ-ACK Payload Data")
                    .setSingleChoiceItems(arr, f.params.ULSCHHARQ_ACK_Payload)
                    { dialog, which ->
                        setHarqAckPayloadListener(f, id, f.mControl.payloadDataArr, dialog, which)
                    }
                    .create()
                    .show()

            }
            f.ID_CSI1_PAYLOAD_DATA ->{
                val arr: Array<String?> = f.mControl.payloadDataArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("CSI1 Payload Data")
                    .setSingleChoiceItems(arr, f.params.ULSCHCSI1_Payload)
                    { dialog, which ->
                        setCsi1PayloadListener(f, id, f.mControl.payloadDataArr, dialog, which)
                    }
                    .create()
                    .show()

            }
            f.ID_CSI2_PAYLOAD_DATA ->{
                val arr: Array<String?> = f.mControl.payloadDataArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("CSI2 Payload Data")
                    .setSingleChoiceItems(arr, f.params.ULSCHCSI2_Payload)
                    { dialog, which ->
                        setCsi2PayloadListener(f, id, f.mControl.payloadDataArr, dialog, which)
                    }
                    .create()
                    .show()
            }
            f.ID_CG_UCI_PAYLOAD_DATA ->{
                val arr: Array<String?> = f.mControl.payloadDataArr as Array<String?>
                CustomSingleDialog.Builder(f.mContext)
                    .setTitle("CG UCI Payload Data")
                    .setSingleChoiceItems(arr, f.params.ULSCHCG_UCI_Payload)
                    { dialog, which ->
                        setCgUciPayloadListener(f, id, f.mControl.payloadDataArr, dialog, which)
                    }
                    .create()
                    .show()
            }

        }
    }

    // Settings list of the uplink shared channel. The callbacks below write edited
    // values into the parameters and refresh the matching list items.
    private fun onPowBoostingSet(id: Int, value: String, index: Int) {
        // The row is redrawn from mControl.powBoostingStr rather than from the typed text, so it
        // shows the control's formatting of the stored double.
        params.ULSCHPowBoosting = value.toDouble()
        mAdapter.setItemValue(id, mControl.powBoostingStr)
    }

    private fun onRntiSet(id: Int, value: String, index: Int) {
        params.ULSCHRnti = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onNidSet(id: Int, value: String, index: Int) {
        params.ULSCHNid = value.toInt()
        mAdapter.setItemValue(id, mControl.ULSCHNidStr)
    }

    private fun onNRapidSet(id: Int, value: String, index: Int) {
        params.ULSCHnRAPID = value.toInt()
        mAdapter.setItemValue(id, mControl.NRapidStr)
    }

    /**
     * The raw port text is stored first. EditControlgForDmrsPorts then parses, trims and redraws
     * it, and updates layers, antenna ports, PTRS port, CDM limits and TPMI.
     */
    private fun onDmrsPortSet(value: String, index: Int) {
        params.ULSCHDmrsPort = value
        EditControlgForDmrsPorts()
    }

    private fun onNumDmrsCdmGroupSet(id: Int, value: String, index: Int) {
        params.ULSCHNumDmrsCdmGroupNoData = value.toInt()
        mAdapter.setItemValue(id, value)
        // The DMRS power boosting follows the number of CDM groups without data
        when (params.ULSCHNumDmrsCdmGroupNoData) {
            1 -> params.ULSCHDmrsPowBoosting = 0.0
            2 -> params.ULSCHDmrsPowBoosting = 3.0
            else -> params.ULSCHDmrsPowBoosting = 4.77
        }
        mAdapter.setItemValue(ID_DMRS_POWER_BOOSTING, mControl.dmrsPowerBoostingStr)
        // DMRS positions are recomputed after the count and the boost change.
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    private fun onTpmiIndexSet(id: Int, value: String, index: Int) {
        params.ULSCHTpmiIndex = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onFirstSymbolSet(id: Int, value: String, index: Int) {
        params.ULSCHFirstSymbol = value.toInt()
        mAdapter.setItemValue(id, value)
        // The last symbol may not lie before the first one
        if (params.ULSCHLastSymbol < params.ULSCHFirstSymbol) {
            params.ULSCHLastSymbol = params.ULSCHFirstSymbol
            mAdapter.setItemValue(ID_LAST_SYMBOL, params.ULSCHLastSymbol.toString())
        }
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    private fun onLastSymbolSet(id: Int, value: String, index: Int) {
        params.ULSCHLastSymbol = value.toInt()
        mAdapter.setItemValue(id, value)
        // DMRS positions follow the symbol range, so they are recomputed after every change of the
        // first or last symbol.
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    /**
     * bwp is the part that was current when the dialog opened. If the new offset leaves fewer RBs
     * than are allocated, the RB number shrinks to what remains. With no restriction and transform
     * precoding 0, that number is also rounded down to an allowed count. Afterwards the RBs, the
     * DMRS positions and the TBS row are refreshed.
     */
    private fun onRbOffsetSet(id: Int, bwp: NR5GBwp, value: String, index: Int) {
        params.ULSCHRBOffset = value.toInt()
        mAdapter.setItemValue(id, value)
        // Shrink the RB number so that the allocation stays inside the BWP
        if (params.ULSCHRBNumber > bwp.nRBNumber - params.ULSCHRBOffset) {
            params.ULSCHRBNumber = bwp.nRBNumber - params.ULSCHRBOffset
            if (params.ULSCHRBNumberRestricition == 0 && params.ULSCHTransformPrecoding == 0) {
                // Round the RB number down to the nearest entry of the allowed table
                var tableIndex = 0
                while (tableIndex < 53 && params.ULSCHRBNumber >= params.ULSCHTPEnableRBNumber[tableIndex]) {
                    tableIndex++
                }
                // tableIndex stops one past the last entry that is not above the RB number, and
                // stepping back picks that entry. With entries 48, 50, 54 and 52 RBs, the loop
                // passes 48 and 50, stops on 54 and falls back to 50.
                tableIndex--
                params.ULSCHRBNumber = params.ULSCHTPEnableRBNumber[tableIndex]
                BwpSettingControl.PUSCH_RB_Get(params)
            }
            NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
            mAdapter.setItemValue(ID_RB_NUMBER, params.ULSCHRBNumber.toString())
        }
        BwpSettingControl.PUSCH_RB_Get(params)
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
        // The TBS row reads the value that params holds after PUSCH_RB_Get.
        mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, params.ULSCHTransportBlockSize.toString())
    }

    /**
     * Unlike the offset handler, this rounds every new count, not only a clamped one. It writes
     * the rounded count to the row instead of the typed value.
     */
    private fun onRbNumberSet(id: Int, value: String, index: Int) {
        params.ULSCHRBNumber = value.toInt()
        if (params.ULSCHRBNumberRestricition == 0 && params.ULSCHTransformPrecoding == 0) {
            // Round the RB number down to the nearest entry of the allowed table
            var tableIndex = 0
            while (tableIndex < 53 && params.ULSCHRBNumber >= params.ULSCHTPEnableRBNumber[tableIndex]) {
                tableIndex++
            }
            tableIndex--
            params.ULSCHRBNumber = params.ULSCHTPEnableRBNumber[tableIndex]
        }
        mAdapter.setItemValue(id, params.ULSCHRBNumber.toString())
        BwpSettingControl.PUSCH_RB_Get(params)
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
        mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, params.ULSCHTransportBlockSize.toString())
    }

    private fun onRbSetStartSet(id: Int, value: String, index: Int) {
        params.ULSCHRBSetStart = value.toInt()
        mAdapter.setItemValue(id, value)
        BwpSettingControl.PUSCH_RB_Get(params)
    }

    private fun onRbSetNumberSet(id: Int, value: String, index: Int) {
        params.ULSCHRBSetNumber = value.toInt()
        mAdapter.setItemValue(id, value)
        BwpSettingControl.PUSCH_RB_Get(params)
    }

    /**
     * The hop offset is stored without any recomputation.
     */
    private fun onRbOffsetFreqHopsSet(id: Int, value: String, index: Int) {
        params.ULSCHRBOffsetFreqHops = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    /**
     * A new MCS reruns MCS_Table_Query, which redraws the rate, modulation, base graph and TBS
     * rows.
     */
    private fun onMcsSet(id: Int, value: String, index: Int) {
        params.ULSCHMcs = value.toInt()
        mAdapter.setItemValue(id, value)
        MCS_Table_Query()
    }

    private fun onRvIndexSet(id: Int, value: String, index: Int) {
        params.ULSCHRvIndex = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    /**
     * The typed flag is stored raw; LoadULSCHCrcErrorFlag then normalises it and redraws the row.
     */
    private fun onCrcErrorFlagSet(value: String, index: Int) {
        params.ULSCHCrcErrorFlag = value
        LoadULSCHCrcErrorFlag()
    }

    private fun onNSCIDSet(id: Int, value: String, index: Int) {
        params.ULSCHnSCID = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onNid0Set(id: Int, value: String, index: Int) {
        params.ULSCHNid0 = value.toInt()
        mAdapter.setItemValue(id, mControl.ULSCHNid0Str)
    }

    private fun onNid1Set(id: Int, value: String, index: Int) {
        params.ULSCHNid1 = value.toInt()
        mAdapter.setItemValue(id, mControl.ULSCHNid1Str)
    }

    private fun onDmrsPowBoostingSet(id: Int, value: String, index: Int) {
        params.ULSCHDmrsPowBoosting = value.toDouble()
        mAdapter.setItemValue(id, mControl.dmrsPowerBoostingStr)
    }

    private fun onDmrsAddPosSet(id: Int, value: String, index: Int) {
        params.ULSCHDmrsAddPos = value.toInt()
        mAdapter.setItemValue(id, value)
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    private fun onNIDRSSet(id: Int, value: String, index: Int) {
        params.ULSCHnIDRS = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onPtrsPowBoostingSet(id: Int, value: String, index: Int) {
        params.ULSCHPtrsPowBoosting = value.toDouble()
        mAdapter.setItemValue(id, mControl.ptrsPowerBoostingStr)
    }

    private fun onPtrsNIDSet(id: Int, value: String, index: Int) {
        params.ULSCHPtrsNID = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onHarqAckBetaOffsetIndexSet(id: Int, value: String, index: Int) {
        params.ULSCHHARQBetaOffsetIndex = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onCsi1BetaOffsetIndexSet(id: Int, value: String, index: Int) {
        params.ULSCHCSI1BetaOffsetIndex = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onCsi2BetaOffsetIndexSet(id: Int, value: String, index: Int) {
        params.ULSCHCSI2BetaOffsetIndex = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onCguciBetaOffsetIndexSet(id: Int, value: String, index: Int) {
        params.ULSCHCGUCIBetaOffsetIndex = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onHarqAckSizeSet(id: Int, value: String, index: Int) {
        params.ULSCHHARQACKSize = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onCsi1SizeSet(id: Int, value: String, index: Int) {
        params.ULSCHCSI1Size = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onCsi2SizeSet(id: Int, value: String, index: Int) {
        params.ULSCHCSI2Size = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onCguciSizeSet(id: Int, value: String, index: Int) {
        params.ULSCHCGUCISize = value.toInt()
        mAdapter.setItemValue(id, value)
    }

    private fun onEnableSet(id: Int, dialogInterface: DialogInterface, which: Int) {
        params.ULSCHEnable = which
        // 0 means on. Turning this channel on switches UCI and SRS off (1), and sets nDCPunctured
        // to 1 when transform precoding is 0.
        if (params.ULSCHEnable == 0) {
            params.UCIEnable = 1
            params.SRSEnable = 1
            if (params.ULSCHTransformPrecoding == 0) {
                params.nDCPunctured = 1
            }
        } else if (params.UCIEnable == 1 && params.SRSEnable == 1) {
            // At least one channel has to stay switched on
            params.ULSCHEnable = 0
            Toast.makeText(context, R.string.all_channel_enable_switches_cannot_be_turned_off, Toast.LENGTH_SHORT).show()
        }
        // Example: picking off (1) while UCIEnable and SRSEnable are both 1 restores ULSCHEnable
        // to 0 and shows the toast. The row is then redrawn from the stored value, not from the
        // pick.
        mAdapter.setItemValue(id, mControl.enabledStr)
        dialogInterface.dismiss()
    }

    private fun onScramblingSet(id: Int, dialogInterface: DialogInterface, which: Int) {
        params.ULSCHScrambling = which
        mAdapter.setItemValue(id, mControl.scramblingStr)
        dialogInterface.dismiss()
    }

    /**
     * Nothing happens unless the pick differs, and the dialog is dismissed only inside that
     * branch, so picking the current option leaves it open. The MCS table returns to 0 before the
     * layout rebuild, so the new mcsTableArr is read from its first entry. updateRBItemWithRaType
     * runs after the rebuild because the RA type may have been forced to 1.
     */
    private fun onTransformPrecodingSet(id: Int, dialogInterface: DialogInterface, which: Int) {
        if (which != params.ULSCHTransformPrecoding) {
            params.ULSCHMcsTable = 0
            params.ULSCHTransformPrecoding = which
            mAdapter.setItemValue(id, mControl.transformPrecodingStr)
            dialogInterface.dismiss()
            OnCbnSelchangeComboUlschTransformPrecoding()
            updateRBItemWithRaType()
        }
    }

    // Each choice handler below stores the picked index into params, redraws its row and
    // dismisses the dialog. Then it updates any rows and values that depend on that setting.

    /**
     * 上行码本传输
     */
    private fun onCodebookBaseTransmissionPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        // Codebook transmission 0 lets the antenna port count be chosen from the counts the layers
        // allow. Any other value fixes the count to the layer count and rebuilds the
        // generated-port list. Afterwards TPMI is either enabled and clamped, or set to -1.
        params.ULSCHCodebookBaseTransmission = which
        mAdapter.setItemValue(itemIndex, mControl.codebookBasedTransmissionStr)
        dialog.dismiss()
        if (params.ULSCHCodebookBaseTransmission == 0) {
            mAdapter.setItemEnable(true, ID_NUMBER_OF_ANTENNA_PORTS)
            if (params.ULSCHNumLayers == 1) {
                mControl.ULSCHNumAntennaPortArr = arrayOf("1", "2", "4")
            } else if (params.ULSCHNumLayers == 2) {
                mControl.ULSCHNumAntennaPortArr = arrayOf("2", "4")
            } else {
                mControl.ULSCHNumAntennaPortArr = arrayOf("4")
                params.ULSCHNumAntennaPort = 4
                mControl.antenaPortsGeneratedArr = arrayOf("p0", "p1", "p2", "p3")
                mAdapter.setItemValue(ID_ANTENNA_PORTS_GENERATED, mControl.antenaPortsGeneratedStr)
            }
            // The list index returns to 0; with one or two layers the stored port count is left
            // unchanged.
            mControl.ULSCHNumAntennaPortIndex = 0
            mAdapter.setItemValue(ID_NUMBER_OF_ANTENNA_PORTS, params.ULSCHNumAntennaPort.toString())
        } else {
            mAdapter.setItemEnable(false, ID_NUMBER_OF_ANTENNA_PORTS)
            params.ULSCHNumAntennaPort = params.ULSCHNumLayers
            mAdapter.setItemValue(ID_NUMBER_OF_ANTENNA_PORTS, params.ULSCHNumAntennaPort.toString())

            // For example, two ports give p0 and p1. A generated-port index past the new end falls
            // back to p0.
            val arr = ArrayList<String>()
            for (i in 0 until params.ULSCHNumAntennaPort) {
                arr.add("p$i")
            }
            mControl.antenaPortsGeneratedArr = arr.toTypedArray()
            if (params.ULSCHAntennaPortGenerated > params.ULSCHNumAntennaPort - 1) {
                params.ULSCHAntennaPortGenerated = 0
            }
            mAdapter.setItemValue(ID_ANTENNA_PORTS_GENERATED, mControl.antenaPortsGeneratedStr)
        }
        // A port count of 2 already passes != 1, so this test reduces to codebook 0 with a port
        // count other than 1. In that case TPMI is clamped into 0..ULSCHTpmiIndexMax; otherwise
        // the row is disabled and -1 is stored.
        if (params.ULSCHCodebookBaseTransmission == 0 && (params.ULSCHNumAntennaPort != 1 || params.ULSCHNumAntennaPort == 2 && params.ULSCHNumLayers < 3)) {
            mAdapter.setItemEnable(true, ID_TPMI_INDEX)
            if (params.ULSCHTpmiIndex < 0) {
                params.ULSCHTpmiIndex = 0
            } else if (params.ULSCHTpmiIndex > params.ULSCHTpmiIndexMax) {
                params.ULSCHTpmiIndex = params.ULSCHTpmiIndexMax
            }
        } else {
            mAdapter.setItemEnable(false, ID_TPMI_INDEX)
            params.ULSCHTpmiIndex = -1
        }
        mAdapter.setItemValue(ID_TPMI_INDEX, mControl.ULSCHTpmiStr)
    }

    /**
     * 天线端口产生
     */
    private fun onAntennaPortGeneratedPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHAntennaPortGenerated = which
        mAdapter.setItemValue(itemIndex, mControl.antenaPortsGeneratedStr)
        dialog.dismiss()
    }


    /**
     * Only the index and its text change here. The RB bounds pick up the new part the next time
     * their dialogs open.
     */
    private fun onBandwidthPartPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHBandwidthPart = which
        mAdapter.setItemValue(itemIndex, mControl.bandwidthPartStr)
        dialog.dismiss()
    }

    /**
     * RA类型
     */
    private fun onRaTypePicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHRaType = which
        mAdapter.setItemValue(itemIndex, mControl.raTypeStr)
        dialog.dismiss()
        // The RB rows are shown again for the new type, and the RB selection is recomputed.
        updateRBItemWithRaType()
    }

    /**
     * RGB大小
     */
    private fun onRgbSizePicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        // The size is always written as 16, and the picked row is kept in ULSCHRgbSizeComboIdx.
        // UpdataULSCHRBG then rebuilds the bitmap, which is redrawn.
        params.ULSCHRgbSize = 16
        params.ULSCHRgbSizeComboIdx = which
        mAdapter.setItemValue(itemIndex, params.ULSCHRgbSize.toString())
        dialog.dismiss()
        BwpSettingControl.UpdataULSCHRBG(params)
        mAdapter.setItemValue(ID_RBG_BITMAP, params.ULSCHRgbBitMap)
    }

    /**
     * RB分配个数限制
     */
    private fun onRbNumberRestrictionPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        // Switching the restriction to 0 under transform precoding 0 rounds the RB number down to
        // an allowed count at once, using the same loop as
        // OnCbnSelchangeComboUlschTransformPrecoding. Any other pick only changes the text.
        dialog.dismiss()
        params.ULSCHRBNumberRestricition = which
        mAdapter.setItemValue(itemIndex, mControl.rbNumberRestrictionString)
        if (params.ULSCHRBNumberRestricition == 0 && params.ULSCHTransformPrecoding == 0) {
            //取不大于当前RB数的最大允许RB数
            var rbIdx = 0
            while (rbIdx < 53) {
                if (params.ULSCHRBNumber < params.ULSCHTPEnableRBNumber[rbIdx]) {
                    break
                }
                ++rbIdx
            }
            params.ULSCHRBNumber = params.ULSCHTPEnableRBNumber[rbIdx - 1]
            mAdapter.setItemValue(ID_RB_NUMBER, params.ULSCHRBNumber.toString())
            BwpSettingControl.PUSCH_RB_Get(params)
            mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, params.ULSCHTransportBlockSize.toString())
        }
    }

    /**
     * 序列跳频设置
     */
    private fun onSequenceHoppingPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        // It serves the frequency hopping mode row, whose text and dependants it refreshes. (This
        // stored the pick in ULSCHSequenceHopping, so the mode never changed.)
        params.ULSCHFreqHoppingMode = which
        mAdapter.setItemValue(itemIndex, mControl.ULSCHFreqHoppingModeStr)
        dialog.dismiss()
        // changeItem reruns the whole switch-driven layout, including the transform precoding
        // pass, so the hop offset row follows the new mode.
        changeItem()
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }


    /**
     * channel coding
     */
    private fun onChannelCodingPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHChannelCoding = which
        mAdapter.setItemValue(itemIndex, mControl.channelCodingStr)
        dialog.dismiss()
    }

    /**
     * MCS表
     */
    private fun onMcsTablePicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        // The query runs before the table text is redrawn. For table 1 with transform precoding 1
        // it may lower the MCS to 27.
        params.ULSCHMcsTable = which
        MCS_Table_Query()
        mAdapter.setItemValue(itemIndex, mControl.mcsTableStr)
        dialog.dismiss()
    }

    /**
     * x-Overhead
     */
    private fun onXOverheadPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        // The dialog closes first. The overhead and the TBS are recomputed only when a different
        // row is picked; for example, row 2 stores 12.
        dialog.dismiss()
        if (mControl.xOverheadIndex != which) {
            params.ULSCHxOverhead = which * 6
            mAdapter.setItemValue(itemIndex, "${params.ULSCHxOverhead}")
            //传输块字节数重新计算
            NR5gSharedInstance.CalculateULSCHTransportBlockSize(params)
            mAdapter.setItemValue(ID_BASE_GRAPH, "${params.ULSCHBaseGraph}")
            mAdapter.setItemValue(ID_TRANSPORT_BLOCK_SIZE, "${params.ULSCHTransportBlockSize}")
        }
    }

    /**
     * 组跳频
     */
    private fun onGroupHoppingPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHGroupHopping = which
        mAdapter.setItemValue(itemIndex, mControl.groupHopping)
        dialog.dismiss()
    }


    /**
     * 调制方式
     */
    private fun onModulationPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        // Only transform precoding 0 with table 0 or 1 offers a BPSK/QPSK choice. There the picked
        // row becomes the combo and the query recomputes: MCS 1 on table 0 picked as QPSK gives
        // combo 1, order 2 and 314 / 1024 / 2. Above the low range the list has one entry, so row
        // 0 sets combo 0 and the query resets it to 2.
        if (params.ULSCHTransformPrecoding == 0 && (params.ULSCHMcsTable == 0 || params.ULSCHMcsTable == 1)) {
            params.ULSCHModulation_Combo = which
            MCS_Table_Query()
        } else {
            // In every other case the combo is set to 2 without recomputing.
            params.ULSCHModulation_Combo = 2
        }
        // (This showed modulationStr, which throws once combo 2 indexes the one-entry list.)
        mAdapter.setItemValue(itemIndex, mControl.ULSCH_Modulation_String)
        dialog.dismiss()
    }

    /**
     * Lbrm
     */
    private fun onLbrmPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHLbrm = which
        mAdapter.setItemValue(itemIndex, mControl.lbrmStr)
        dialog.dismiss()
    }

    /**
     * payload data
     */
    private fun onPayloadDataPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHPayloaddata = which
        mAdapter.setItemValue(itemIndex, mControl.payloadDataStr)
        dialog.dismiss()
    }

    /**
     * 是否需要分CBG传输
     */
    private fun onCbgTransmissionPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHCBGTransmission = which
        mAdapter.setItemValue(itemIndex, mControl.cbgTrasmissionStr)
        if (params.ULSCHCBGTransmission == 0) {
            mAdapter.setItemEnable(true, ID_MAX_CBGS_PER_TB)
        } else {
            mAdapter.setItemEnable(false, ID_MAX_CBGS_PER_TB)
        }
        dialog.dismiss()
        // The CRC flag's length depends on CBG transmission, so the flag is reshaped afterwards.
        LoadULSCHCrcErrorFlag()
    }

    /**
     * 支持CBG数量
     */
    private fun onMaxCbgsPerTbPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Rows 0 to 3 give 2, 4, 6 and 8 CBGs. The transmission information becomes that many 1s,
        // or "11" for any other result. The CRC flag is then padded or trimmed to the new length.
        params.ULSCHMaxCbgsPerTB = (which + 1) * 2
        mAdapter.setItemValue(itemIndex, mControl.maxmaxCbgsPerTBStr)

        params.ULSCHCbgTransmissionInformation = when (params.ULSCHMaxCbgsPerTB) {
            2 -> "11"
            4 -> "1111"
            6 -> "111111"
            8 -> "11111111"
            else -> "11"
        }
        LoadULSCHCrcErrorFlag()
    }

    /**
     * 上行DMRS配置
     */
    private fun onDmrsConfigurationPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHDmrsConfiguration = which
        mAdapter.setItemValue(itemIndex, mControl.dmrsConfigurationStr)
        dialog.dismiss()

        //Type 1:无数据的CDM组做多值限制 改为2值
        //Type 2:无数据的CDM组做多值限制 改为3值
        if (params.ULSCHDmrsConfiguration == 0) {
            // For type 0, a count above 2 drops to 2 with the 3 dB boost. The ports are parsed
            // again afterwards because the allowed port range depends on configuration and
            // duration.
            params.ULSCHNumDmrsCdmGroupNoDataMaxlimit = 2
            if (params.ULSCHNumDmrsCdmGroupNoData > 2) {
                params.ULSCHNumDmrsCdmGroupNoData = 2
                mAdapter.setItemValue(ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA, params.ULSCHNumDmrsCdmGroupNoData.toString())
                params.ULSCHDmrsPowBoosting = 3.0
                mAdapter.setItemValue(ID_DMRS_POWER_BOOSTING, params.ULSCHDmrsPowBoosting.toString())
            }
        } else {
            params.ULSCHNumDmrsCdmGroupNoDataMaxlimit = 3
        }

        EditControlgForDmrsPorts()
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    /**
     * 上行DMRS时域长度
     */
    private fun onDmrsDurationPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHDmrsDuration = which
        mAdapter.setItemValue(itemIndex, mControl.dmrsDurationStr)
        dialog.dismiss()
        // The duration changes the port range that EditControlgForDmrsPorts uses (7 or 11 instead
        // of 3 or 5), so the ports are parsed again before the positions are recomputed.
        EditControlgForDmrsPorts()
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    /**
     * DMRS Type Pos
     */
    private fun onDmrsTypePosPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHDmrsTypePos = which + 2
        // Position 3 allows at most 2 additional positions, so a larger add-pos value is lowered.
        if (params.ULSCHDmrsTypePos == 3 && params.ULSCHDmrsAddPos > 2) {
            params.ULSCHDmrsAddPos = 2
        }
        mAdapter.setItemValue(itemIndex, "${params.ULSCHDmrsTypePos}")
        dialog.dismiss()
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    /**
     * PUSCH映射类型
     */
    private fun onPdschMappingPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHPUSCHMaping = which
        mAdapter.setItemValue(itemIndex, mControl.pdschMappingStr)
        dialog.dismiss()
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    /**
     * 上行PTRS使能
     */
    private fun onPtrsEnabledPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHDmrsPtrsEnabled = which
        mAdapter.setItemValue(itemIndex, mControl.ptrsEnabledStr)
        dialog.dismiss()
    }

    /**
     * 上行PTRS的时间密度
     */
    private fun onTimeDensityPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        // Row 0 stores 1, row 1 stores 2 and row 2 stores 4.
        params.ULSCHTimeDensity = 2.0.pow(which).toInt()
        mAdapter.setItemValue(itemIndex, params.ULSCHTimeDensity.toString())
        dialog.dismiss()
    }

    /**
     * 上行PTRS的频带密度
     */
    private fun onFreqDensityPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        // Row 0 stores 2 and row 1 stores 4.
        params.ULSCHFreqDensity = (which + 1) * 2
        mAdapter.setItemValue(itemIndex, params.ULSCHFreqDensity.toString())
        dialog.dismiss()
    }

    /**
     * 上行PTRS的RE偏移
     */
    private fun onPtrsReOffsetPicked(itemIndex: Int, dialog: DialogInterface, which: Int) {
        params.ULSCHPtrsreOffset = which
        // The row text is the picked entry of ptrsReOffsetArr.
        mAdapter.setItemValue(itemIndex, mControl.ptrsReOffsetArr[params.ULSCHPtrsreOffset])
        dialog.dismiss()
    }


    /****************************************
     *
     * UCI
     *
     ****************************************/
    /**
     *  UCI信息开关：Enable
     */
    private fun onUciEnablePicked(itemIndex: Int, arr: Array<String>, dialog: DialogInterface, which: Int) {
        params.ULSCHUCIEnable = which
        mAdapter.setItemValue(itemIndex, arr[which])
        dialog.dismiss()
    }

    /**
     * UCI信息开关：Scaling factor
     */
    private fun onUciScalingPicked(itemIndex: Int, arr: Array<String>, dialog: DialogInterface, which: Int) {
        params.ULSCHUciScaling = which
        mAdapter.setItemValue(itemIndex, arr[which])
        dialog.dismiss()
    }


    /**
     * HARQ-ACK信息开关
     */
    private fun onHarqAckEnablePicked(itemIndex: Int, arr: Array<String>, dialog: DialogInterface, which: Int) {
        // Turning HARQ-ACK on while CG-UCI is on shrinks the HARQ-ACK size so the two sizes total
        // at most 1706. For example, with a CG-UCI size of 1000, a HARQ-ACK size of 900 becomes
        // 706.
        params.ULSCHHARQACKEnable = which
        mAdapter.setItemValue(itemIndex, arr[which])
        dialog.dismiss()
        mAdapter.setItemEnable(which == 0, ID_HARQ_ACK_BETA_OFFSET_INDEX, ID_HARQ_ACK_PAYLOAD_DATA, ID_HARQ_ACK_PAYLOAD_SIZE)
        if (which == 0 && params.ULSCHCGUCIEnable == 0) {
            //HARQ-ACK与CG-UCI的载荷之和不超过1706
            val index = 1706 - params.ULSCHCGUCISize
            if (index < params.ULSCHHARQACKSize) {
                params.ULSCHHARQACKSize = index
                mAdapter.setItemValue(ID_HARQ_ACK_PAYLOAD_SIZE, params.ULSCHHARQACKSize.toString())
            }
        }
    }

    /**
     * CSI1 信息开关
     */
    private fun onCsi1EnablePicked(itemIndex: Int, arr: Array<String>, dialog: DialogInterface, which: Int) {
        params.ULSCHCSI1Enable = which
        mAdapter.setItemValue(itemIndex, arr[which])
        dialog.dismiss()
        mAdapter.setItemEnable(which == 0, ID_CSI1_BETA_OFFSET_INDEX, ID_CSI1_PAYLOAD_DATA, ID_CSI1_PAYLOAD_SIZE)
    }

    /**
     * Normalises ULSCHCrcErrorFlag and redraws its row. Each character is copied into inputStr.
     * The flag is then cut to one digit when CBG transmission is 1, or rebuilt to
     * ULSCHMaxCbgsPerTB digits otherwise. An empty flag returns before any change, so the row
     * keeps its text.
     */
    private fun LoadULSCHCrcErrorFlag() {
        var str = params.ULSCHCrcErrorFlag
        var result = StringBuilder()
        var inputStr = Array(100) { "" }
        for (i in 0 until 100) {
            inputStr[i] = ""
        }
        var index = str.length
        // 字符串为空，直接返回
        if (index == 0) {
            return
        }
        for (i in 0 until index) {
            inputStr[i] = "" + str[i]

        }
        result.clear()
        // With CBG transmission equal to 1, only the first character is kept (0 stays 0, 1 stays
        // 1, anything else becomes 0).
        if (params.ULSCHCBGTransmission == 1)
        {
            if (inputStr[0] == "0" || inputStr[0] == "1")
            {
                params.ULSCHCrcErrorFlag = inputStr[0]
            }
            else
            {
                params.ULSCHCrcErrorFlag = "0"
            }
        }
        else
        {
            // Without CBG transmission the flag is rebuilt to exactly ULSCHMaxCbgsPerTB
            // characters. Extra characters are dropped, anything other than 0/1 becomes 0, and
            // short input is padded with 0. For example, with a maximum of 4, "1x" becomes "1000".
            if (index >= params.ULSCHMaxCbgsPerTB)
            {
                for (i in 0 until params.ULSCHMaxCbgsPerTB)
                {
                    if (inputStr[i] != "0" && inputStr[i] != "1")
                    {
                        inputStr[i] = "0"
                    }
                    result.append(inputStr[i])
                }
            }
            else
            {
                for (i in 0 until index)
                {
                    if (inputStr[i] != "0" && inputStr[i] != "1")
                    {
                        inputStr[i] = "0"
                    }
                    result.append(inputStr[i])
                }
                for (i in index until params.ULSCHMaxCbgsPerTB)
                {
                    result.append("0")
                }
            }

            params.ULSCHCrcErrorFlag = result.toString()
        }
        // (The row was refreshed only in the branch above, so with CBG transmission 1 it kept the
        // old flag.)
        mAdapter.setItemValue(ID_CRC_ERROR_FLAG, params.ULSCHCrcErrorFlag)
    }

    /**
     * Parses ULSCHDmrsPort and derives everything that follows from the ports. That covers the
     * port text, the number of layers, the antenna ports and their generated list, the PTRS port,
     * the CDM group lower limit and count, the TPMI range and TPMI itself. The port range passed
     * to StrRangeAmend depends on DMRS configuration and duration.
     */
    private fun EditControlgForDmrsPorts() {
        var NumTypeDMRS = 3
        var NumConflictDRS = 120
        var str: String
        var result_arr = arrayOfNulls<String>(5)
        var result_int: IntArray
        var result_tmp = IntArray(NumConflictDRS)
        var DMRSTypeBCDMPortArr1 = intArrayOf(0, 0, 1, 1, 0, 0, 1, 1)
        var DMRSTypeBCDMPortArr2 = intArrayOf(0, 0, 1, 1, 2, 2, 0, 0, 1, 1, 2, 2)
        var DMRSTypeBCDMPortArr = IntArray(12)
        var NumDMRSPort = 0;
        var DMRSAnalyzeResult : Pair<String, Int>
        for (i in 0 until NumConflictDRS) {
            result_tmp[i] = 0;
        }
        if (params.ULSCHDmrsConfiguration == 0) {
            // Configuration 0 uses 3 with duration 0 and 7 otherwise; other configurations use 5
            // and 11.
            if (params.ULSCHDmrsDuration == 0) NumTypeDMRS = 3 else NumTypeDMRS = 7
        } else {
            if (params.ULSCHDmrsDuration == 0) NumTypeDMRS = 5 else NumTypeDMRS = 11
        }
        str = NR5gSharedInstance.StrRangeAmend(
            params, params.ULSCHDmrsPort, NumTypeDMRS
        )
        // The code treats the second element as the number of values that were placed at the start
        // of result_tmp.
        DMRSAnalyzeResult =
            NR5gSharedInstance.AllocatedSlotsExpand(str, result_tmp, NumConflictDRS)
        NumDMRSPort = DMRSAnalyzeResult.second!!
        // With no ports parsed, the stored text is shown unchanged and the layer, antenna and TPMI
        // rows are left alone.
        if (NumDMRSPort == 0) {
            mAdapter.setItemValue(ID_DMRS_PORTS, params.ULSCHDmrsPort)
            return
        } else {
            // At most four ports are kept. For example, a parse giving 0, 1, 2, 3, 4, 5 stores
            // "0,1,2,3" and 4 layers.
            NumDMRSPort = Math.min(NumDMRSPort, 4);
            result_int = IntArray(NumDMRSPort);
            for (i in 0 until NumDMRSPort) {
                result_int[i] = 0;
            }
            System.arraycopy(result_tmp, 0, result_int, 0, NumDMRSPort)
            params.ULSCHDmrsPort = result_int.joinToString(separator = ",")
        }
        mAdapter.setItemValue(ID_DMRS_PORTS, params.ULSCHDmrsPort)

        params.ULSCHNumLayers = NumDMRSPort
        mAdapter.setItemValue(
            ID_NUMBER_OF_LAYERS,
            params.ULSCHNumLayers.toString()
        )
        // Under codebook 0, one layer keeps the port count and indexes the list 1, 2, 4 by count /
        // 2 (1→0, 2→1, 4→2). Two layers raise a count of 1 to 2, with the list 2, 4. Three or four
        // layers force a count of 4.
        if (params.ULSCHCodebookBaseTransmission == 0){
            if (params.ULSCHNumLayers == 1) {
                mControl.ULSCHNumAntennaPortArr = arrayOf("1", "2", "4")
                mAdapter.setItemValue(
                    ID_NUMBER_OF_ANTENNA_PORTS,
                    params.ULSCHNumAntennaPort.toString()
                )
                mControl.ULSCHNumAntennaPortIndex = params.ULSCHNumAntennaPort / 2
            } else if (params.ULSCHNumLayers == 2) {
                if (params.ULSCHNumAntennaPort == 1) {
                    params.ULSCHNumAntennaPort = 2
                    mControl.ULSCHNumAntennaPortArr = arrayOf("2", "4")
                    mAdapter.setItemValue(
                        ID_NUMBER_OF_ANTENNA_PORTS,
                        params.ULSCHNumAntennaPort.toString()
                    )
                    mControl.ULSCHNumAntennaPortIndex =
                        params.ULSCHNumAntennaPort / 2 - 1
                }
            } else {
                params.ULSCHNumAntennaPort = 4
                mAdapter.setItemValue(
                    ID_NUMBER_OF_ANTENNA_PORTS,
                    params.ULSCHNumAntennaPort.toString()
                )
                mControl.ULSCHNumAntennaPortIndex = 0
            }
        } else {
            // Otherwise the antenna port count equals the layer count.
            mControl.ULSCHNumAntennaPortIndex = 0
            params.ULSCHNumAntennaPort = params.ULSCHNumLayers
        }

        var tempStringArrant = mutableListOf<String>()
        for (i in 0 until params.ULSCHNumAntennaPort) {
            tempStringArrant.add("p" + i)
        }
        mControl.antenaPortsGeneratedArr = tempStringArrant.toTypedArray()
        mAdapter.setItemValue(
            ID_ANTENNA_PORTS_GENERATED, mControl.antenaPortsGeneratedStr
        )


        // A single port also becomes the PTRS port and allows one CDM group.
        if (params.ULSCHNumLayers == 1) {
            params.ULSCHPtrsPorts = params.ULSCHDmrsPort
            params.ULSCHNumDmrsCdmGroupNoDataMinlimit = 1
        } else {
            // 取出1-5个端口?
            var str_tmp = params.ULSCHDmrsPort
            // With several ports, the comma list is split and up to five entries are kept.
            // tmp_index ends at the last kept index, and the first entry becomes the PTRS port.
            var result = str_tmp.split(",").toMutableList()
            var size = result_arr.size
            var tmp_index = 0
            for (i in result) {
            if (tmp_index < size) {
            result_arr[tmp_index] = i
            tmp_index++
            }
            }
            if (tmp_index>0)  {tmp_index -= 1}
            params.ULSCHPtrsPorts = result_arr[0] ?: ""
            // Copies the per-port CDM group table into DMRSTypeBCDMPortArr, using 8 entries for
            // configuration 0 and 12 for configuration 1. The scan below indexes it by port
            // number.
            if (params.ULSCHDmrsConfiguration == 0) {
                System.arraycopy(DMRSTypeBCDMPortArr1, 0, DMRSTypeBCDMPortArr, 0, 8)
            } else {
                System.arraycopy(
                DMRSTypeBCDMPortArr2,
                0,
                DMRSTypeBCDMPortArr,
                0,
                12
                )
            }
            // The first port in group 1 raises the lower limit to 2, and a later port in group 2
            // raises it to 3. For example, configuration 1 with ports 0, 2, 4 sees groups 0, 1, 2
            // and reaches 3.
            for (i in 0..tmp_index) {
                if (DMRSTypeBCDMPortArr[result_int[i]] == 1) {
                params.ULSCHNumDmrsCdmGroupNoDataMinlimit = 2
                    for (i1 in i..tmp_index) {
                        if (DMRSTypeBCDMPortArr[result_int[i1]] == 2) {
                        params.ULSCHNumDmrsCdmGroupNoDataMinlimit = 3
                        break
                        }
                    }
                    break
                }
            }
            // Codebook 0 then sets the lower limit to 2, whatever the scan found.
            if (params.ULSCHCodebookBaseTransmission == 0) {
            params.ULSCHNumDmrsCdmGroupNoDataMinlimit = 2
            }
            // A count below the new lower limit is raised to it, and the DMRS boost is set to 3
            // dB.
            if (params.ULSCHNumDmrsCdmGroupNoData < params.ULSCHNumDmrsCdmGroupNoDataMinlimit) {
            params.ULSCHNumDmrsCdmGroupNoData = params.ULSCHNumDmrsCdmGroupNoDataMinlimit
            mAdapter.setItemValue(
            ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA,
            params.ULSCHNumDmrsCdmGroupNoData.toString()
            )
            params.ULSCHDmrsPowBoosting = 3.0
            mAdapter.setItemValue(
            ID_DMRS_POWER_BOOSTING, mControl.dmrsPowerBoostingStr
            )
            }
            }
        // The PTRS port row shows the port taken above (it was left as it was).
        mAdapter.setItemValue(ID_PTRS_PORTS, params.ULSCHPtrsPorts)
        // TPMI maxima: 2 ports give 5 for one layer and 2 otherwise; 4 ports give 27, 21, 6 and 4
        // for 1 to 4 layers. Other port counts keep the previous maximum.
        if (params.ULSCHNumAntennaPort == 2){
            if (params.ULSCHNumLayers == 1) {
                params.ULSCHTpmiIndexMax = 5
            } else {
                params.ULSCHTpmiIndexMax = 2
            }
        } else if (params.ULSCHNumAntennaPort == 4) {
            if (params.ULSCHNumLayers == 1) {
                params.ULSCHTpmiIndexMax = 27
            } else if (params.ULSCHNumLayers == 2) {
                params.ULSCHTpmiIndexMax = 21
            } else if (params.ULSCHNumLayers == 3) {
                params.ULSCHTpmiIndexMax = 6
            } else if (params.ULSCHNumLayers == 4) {
                params.ULSCHTpmiIndexMax = 4
            }
        }
        // Same TPMI rule as onCodebookBaseTransmissionPicked: enabled and clamped for codebook 0
        // with a port count other than 1, otherwise -1 and disabled.
        if (params.ULSCHCodebookBaseTransmission == 0 && (params.ULSCHNumAntennaPort != 1 || params.ULSCHNumAntennaPort == 2 && params.ULSCHNumLayers < 3))
        {
            mAdapter.setItemEnable(true, ID_TPMI_INDEX)
            if (params.ULSCHTpmiIndex < 0)
            {
                params.ULSCHTpmiIndex = 0
            }
            else
            {
                if (params.ULSCHTpmiIndex > params.ULSCHTpmiIndexMax)
                {
                    params.ULSCHTpmiIndex = params.ULSCHTpmiIndexMax
                }
            }
        }
        else
        {
            mAdapter.setItemEnable(false, ID_TPMI_INDEX)
            params.ULSCHTpmiIndex = -1
        }
        mAdapter.setItemValue(ID_TPMI_INDEX, mControl.ULSCHTpmiStr)
    }

    private fun EditControlgForPTRSPorts() {
    }

    /**
     * Helpers for the CSI2 and CG-UCI switches and the four payload data rows. Because they live
     * in the companion, they can reach the fragment's private params and ids through the passed
     * instance.
     */
    companion object {
        // 设置ULSCH CSI2 Enable对话框监听器
        private fun setCsi2EnableListener(
            fragment: ULSCHSettingFragment, position: Int, param: Array<String>,
            di: DialogInterface, which: Int
        ) {
            // Same as onCsi1EnablePicked: 0 enables the CSI2 beta offset, payload data and size
            // rows, and any other value disables them.
            fragment.params.ULSCHCSI2Enable = which
            fragment.mAdapter.setItemValue(position, param[which])
            di.dismiss()
            fragment.mAdapter.setItemEnable(
                which == 0,
                fragment.ID_CSI2_BETA_OFFSET_INDEX, fragment.ID_CSI2_PAYLOAD_DATA,
                fragment.ID_CSI2_PAYLOAD_SIZE
            )
        }

        // 设置ULSCH CG UCI Enable对话框监听器
        private fun setCgUciEnableListener(
            fragment: ULSCHSettingFragment, position: Int, param: Array<String>,
            di: DialogInterface, which: Int
        ) {
            // Unlike onHarqAckEnablePicked, turning CG-UCI on does not cap its size against
            // HARQ-ACK. The CG-UCI size dialog applies that limit when it opens.
            fragment.params.ULSCHCGUCIEnable = which
            fragment.mAdapter.setItemValue(position, param[which])
            di.dismiss()
            fragment.mAdapter.setItemEnable(
                which == 0,
                fragment.ID_CG_UCI_BETA_OFFSET_INDEX, fragment.ID_CG_UCI_PAYLOAD_DATA,
                fragment.ID_CG_UCI_PAYLOAD_SIZE
            )
        }

        // 设置ULSCH HARQ ACK Payload对话框监听器
        private fun setHarqAckPayloadListener(
            fragment: ULSCHSettingFragment, position: Int, param: Array<String>,
            di: DialogInterface, which: Int
        ) {
            // The payload helpers store the picked index and show the picked text from
            // payloadDataArr.
            fragment.params.ULSCHHARQ_ACK_Payload = which
            fragment.mAdapter.setItemValue(position, param[which])
            di.dismiss()
        }

        // 设置ULSCH CSI1 Payload对话框监听器
        private fun setCsi1PayloadListener(
            fragment: ULSCHSettingFragment, position: Int, param: Array<String>,
            di: DialogInterface, which: Int
        ) {
            fragment.params.ULSCHCSI1_Payload = which
            fragment.mAdapter.setItemValue(position, param[which])
            di.dismiss()
        }

        // 设置ULSCH CSI2 Payload对话框监听器
        private fun setCsi2PayloadListener(
            fragment: ULSCHSettingFragment, position: Int, param: Array<String>,
            di: DialogInterface, which: Int
        ) {
            fragment.params.ULSCHCSI2_Payload = which
            fragment.mAdapter.setItemValue(position, param[which])
            di.dismiss()
        }

        // 设置ULSCH CG UCI Payload对话框监听器
        private fun setCgUciPayloadListener(
            fragment: ULSCHSettingFragment, position: Int, param: Array<String>,
            di: DialogInterface, which: Int
        ) {
            fragment.params.ULSCHCG_UCI_Payload = which
            fragment.mAdapter.setItemValue(position, param[which])
            di.dismiss()
        }
    }

    /**
     * Hands params to NR5gSharedInstance and reports success unconditionally.
     */
    override fun saveParameter(): Boolean {
        NR5gSharedInstance.setSharedParams(params)
        return true
    }

    /**
     * Allocated slots entry: stored and shown only when every slot lies within the frame.
     */
    private class AllocatedSlotsListener(private val f: ULSCHSettingFragment, private val id: Int) :
        CustomActiveIndicesEditTextDialog.OnPositiveClickListener {
        /**
         * The dialog closes first. EditControlgForAllocatedSlots receives the frame's slot count
         * n5GSlotsforFrame as the bound. If it rejects the entry, the entry is dropped and the row
         * keeps the previous slots.
         */
        override fun onPositiveClick(value: String, unitIndex: Int, dialog: Dialog) {
            dialog.dismiss()
            if (NR5gSharedInstance.EditControlgForAllocatedSlots(value, f.params, f.params.n5GSlotsforFrame)) {
                f.params.ULSCHAllocatedSlots = value
                f.mAdapter.setItemValue(id, f.params.ULSCHAllocatedSlots)
            }
        }
    }

    /**
     * RBG bitmap entry: the RBs follow the bitmap, and the base graph and transport block size
     * follow the RBs.
     */
    private class RbgBitmapListener(private val f: ULSCHSettingFragment, private val id: Int) :
        CustomBinaryDialog.OnPositiveClickListener {
        /**
         * The bitmap is stored as typed. PUSCH_RB_Get then recomputes the RBs, and the base graph
         * and TBS rows are redrawn from params.
         */
        override fun onPositiveClick(value: String, unitIndex: Int) {
            f.params.ULSCHRgbBitMap = value
            f.mAdapter.setItemValue(id, value)
            BwpSettingControl.PUSCH_RB_Get(f.params)
            f.mAdapter.setItemValue(f.ID_BASE_GRAPH, f.params.ULSCHBaseGraph.toString())
            f.mAdapter.setItemValue(f.ID_TRANSPORT_BLOCK_SIZE, f.params.ULSCHTransportBlockSize.toString())
        }
    }

}
