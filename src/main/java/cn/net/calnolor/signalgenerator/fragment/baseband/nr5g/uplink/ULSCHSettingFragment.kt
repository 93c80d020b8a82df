package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink

import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.ULSchControl

/**
 * Uplink shared channel settings fragment.
 * Declares the control and parameter references, the resource identifiers for the
 * channel fields, and the coding-rate and DMRS lookup tables.
 */
class ULSCHSettingFragment(private val mControl: ULSchControl) : Nr5gBaseFragment() {
    /**
     * Read once at construction, so this keeps the object mControl held then, even if
     * mControl.paras is later replaced.
     */
    private val params: NR5GParas = mControl.paras
    /**
     * The identifier values are not contiguous: 50, 87 to 89, 101 to 303 and other ranges are
     * skipped, so none can be computed from a base plus an offset. Each must stay distinct from
     * the others.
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
        // 93 entries, strictly ascending from 24 to 3824. Keep that order when editing, since each
        // value's position is its rank by size.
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
     * One coding rate per MCS index, 29 entries (indices 0 to 28). For example, index 0 gives
     * 120.0. Values fall back at indices 10 and 17, so this array is read by index and cannot be
     * searched as if sorted.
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
     * 28 entries, one fewer than the table above, so an index that is valid there can be out of
     * range here. Fractional values such as 682.5 mean the element type must stay Double.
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
     * 29 entries that start much lower, at 30.0. Rates fall back at indices 15 and 21.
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
     * 28 entries. The first two, 240.0 and 314.0, are above index 2 (193.0), so this table is not
     * ascending even at the start.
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
     * 28 entries. Values fall back at indices 6, 16 and 24, and 772.0 appears twice, at indices 23
     * and 27.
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
     * Four rows of 14 columns, read as DMRS_Number[row][column]. No row decreases along its
     * columns, row r peaks at r + 1, and columns 0 to 2 are always 0. For example,
     * DMRS_Number[2][9] is 3.
     */
    private val DMRS_Number = arrayOf(
        intArrayOf(0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
        intArrayOf(0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2),
        intArrayOf(0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 3, 3, 3),
        intArrayOf(0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 4, 4, 4)
    )

}
