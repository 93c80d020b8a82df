package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink

import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.BwpSettingControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.ULSchControl

/**
 * Settings fragment for the NR5G uplink shared channel: RB allocation, frequency hopping,
 * transform precoding, MCS table selection and the transport block size.
 */
class ULSCHSettingFragment(val params: NR5GParas) : Nr5gBaseFragment() {

    /**
     * Holds the combo string lists for this channel. Those lists are replaced whenever the
     * precoding mode changes.
     */
    private val mControl: ULSchControl = ULSchControl(params)

    //ULSCH
    private val ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA = 2
    private val ID_RA_TYPE = 3
    private val ID_RB_OFFSET = 4
    private val ID_RB_NUMBER = 5
    private val ID_MCS_TABLE = 6
    private val ID_MCS = 7
    private val ID_N_SCID = 8
    private val ID_DMRS_POWER_BOOSTING = 9
    private val ID_FREQUENCY_DENSITY_K_PTRS = 10
    private val ID_PTRS_RE_OFFSET = 11
    private val ID_RBG_SZIE = 12
    private val ID_RBG_BITMAP = 13
    private val ID_CODING_RATE = 14
    private val ID_MODULATION = 15
    private val ID_TRANSPORT_BLOCK_SIZE = 16
    private val ID_BASE_GRAPH = 17
    private val ID_PTRS_PORTS = 18
    private val ID_FREQUENCY_HOPPING_MODE = 19
    private val ID_N_ID_0 = 20
    private val ID_N_ID_1 = 21
    private val ID_HARQ_ACK_BETA_OFFSET_INDEX = 22
    private val ID_HARQ_ACK_PAYLOAD_DATA = 23
    private val ID_HARQ_ACK_PAYLOAD_SIZE = 24
    private val ID_CSI1_BETA_OFFSET_INDEX = 25
    private val ID_CSI1_PAYLOAD_DATA = 26
    private val ID_CSI1_PAYLOAD_SIZE = 27
    private val ID_CSI2_BETA_OFFSET_INDEX = 28
    private val ID_CSI2_PAYLOAD_DATA = 29
    private val ID_CSI2_PAYLOAD_SIZE = 30
    private val ID_CG_UCI_BETA_OFFSET_INDEX = 31
    private val ID_CG_UCI_PAYLOAD_DATA = 32
    private val ID_CG_UCI_PAYLOAD_SIZE = 33

    private val IDC_COMBO_ULSCH_NUM_SAMPLES_PER_PTSRS_GROUP = 100
    private val IDC_COMBO_ULSCH_NUMBER_PTRS_GROUP = 101
    private val IDC_EDIT_ULSCH_PTRS_N_ID = 102
    private val IDC_EDIT_ULSCH_N_ID_RS = 103
    private val IDC_COMBO_ULSCH_GROUP_HOPPING = 104
    private val IDC_COMBO_ULSCH_SEQUENCE_HOPPING = 105

    private val IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS = 108
    private val IDC_COMBO_ULSCH_RB_NUM_RESTRICTION = 109
    private val ID_RB_SET_START = 110
    private val IDC_EDIT_ULSCH_RB_SET_NUMBER = 111

    /**
     * Loaded on first use from the shared instance.
     */
    private val TBS_Table: IntArray by lazy { NR5gSharedInstance.getTBS_Table() }

    val PUSCH_MCS_CodingRate_Table5_1_3_1_1 =
        NR5gSharedInstance.PUSCH_MCS_CodingRate_Table5_1_3_1_1
    val PUSCH_MCS_CodingRate_Table5_1_3_1_2 =
        NR5gSharedInstance.PUSCH_MCS_CodingRate_Table5_1_3_1_2
    val PUSCH_MCS_CodingRate_Table5_1_3_1_3 =
        NR5gSharedInstance.PUSCH_MCS_CodingRate_Table5_1_3_1_3
    val PUSCH_MCS_CodingRate_Table6_1_4_1_1 =
        NR5gSharedInstance.PUSCH_MCS_CodingRate_Table6_1_4_1_1
    val PUSCH_MCS_CodingRate_Table6_1_4_1_2 =
        NR5gSharedInstance.PUSCH_MCS_CodingRate_Table6_1_4_1_2

    val DMRS_Number = NR5gSharedInstance.DMRS_Number
//region 处理

    private fun updateRBItemWithRaType() {
        // RA type 0 shows the RBG size and bitmap. Type 1 shows the RB offset and number. Any
        // other value shows the RB set start and number.
        when (params.getULSCHRaType()) {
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
        // The hopping-offset visibility and DMRS positions are refreshed before the RB window is
        // recomputed for the new allocation type.
        OnCbnSelchangeComboUlschFreqHoppingMode()
        //RB选择窗口 重新计算以及索引匹配
        BwpSettingControl.PUSCH_RB_Get(params)
    }

    //频内跳频 OnCbnSelchangeComboUlschFreqHoppingMode
    private fun OnCbnSelchangeComboUlschFreqHoppingMode() {
        if (params.getULSCHFreqHoppingMode() == 0) {
            mAdapter.setItemVisible(false, IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS)
        } else {
            mAdapter.setItemVisible(true, IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS)
        }
        //ULSCH_DMRS_TYPE ULSCH DMRS Position 的复位 PUSCH_DMRS_Pos_Get
        NR5gSharedInstance.PUSCH_DMRS_Pos_Get(params)
    }

    /**
     * Precoding is applied first because it resets the RA type, the MCS table list and the
     * visibilities that the later steps build on.
     */
    private fun changeItem() {
        OnCbnSelchangeComboUlschTransformPrecoding()
        if (params.getULSCHHARQACKEnable() == 1) {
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
        if (params.getULSCHCSI1Enable() == 1) {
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
        if (params.getULSCHCSI2Enable() == 1) {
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
        if (params.getULSCHCGUCIEnable() == 1) {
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
        if (params.getULSCHFreqHoppingMode() == 0) {
            mAdapter.setItemVisible(false, IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS)
        } else {
            mAdapter.setItemVisible(true, IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS)
        }
    }

    // ULSCH Transform ULSCHTransformPrecoding 变换预编码
    private fun OnCbnSelchangeComboUlschTransformPrecoding() {
        // A value of 0 selects the TP-specific lists and the "TP" MCS tables. The same value picks
        // the Table6_1_4_1_x arrays in MCS_Table_Query.
        if (params.getULSCHTransformPrecoding() === 0) {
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
            mAdapter.setItemEnable(true, ID_FREQUENCY_HOPPING_MODE)
            mAdapter.setItemEnable(
                false,
                ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA,
                ID_RA_TYPE
            )
            // In this mode only RA type 1 is allowed. The combo is disabled and forced to 1, and
            // its text is refreshed.
            params.setULSCHRaType(1)
            mAdapter.setItemValue(ID_RA_TYPE, mControl.getRaTypeStr())
            // NDC puncturing is set to 1 only when ULSCH is off. It is never cleared here.
            if (params.getULSCHEnable() === 0) {
                params.setNDCPunctured(1)
            }
            if (params.getULSCHRBNumberRestricition() === 0) {
                var i = 0
                while (i < 53) {
                    // Snaps the RB number down to the largest entry of the allowed list that does
                    // not exceed it. The scan stops at the first larger entry and then takes the
                    // one before it. At most 53 entries are read, so a count at or above every
                    // entry takes entry 52. For example, with entries 48, 50 and 54, a count of 52
                    // becomes 50.
                    if (params.getULSCHRBNumber() < params.getULSCHTPEnableRBNumber()[i]) break
                    i++
                }
                params.setULSCHRBNumber(params.getULSCHTPEnableRBNumber()[i - 1])
                mAdapter.setItemValue(ID_RB_NUMBER, params.getULSCHRBNumber().toString())
                //RB选择窗口 重新计算以及索引匹配
                BwpSettingControl.PUSCH_RB_Get(params)
            }
            // In this mode the CDM group count is pinned to exactly 2. Min and max are both 2, and
            // larger values are pulled back.
            params.setULSCHNumDmrsCdmGroupNoDataMaxlimit(2)
            params.setULSCHNumDmrsCdmGroupNoDataMinlimit(2)
            if (params.getULSCHNumDmrsCdmGroupNoData() > 2) {
                params.setULSCHNumDmrsCdmGroupNoData(2)
                mAdapter.setItemValue(
                    ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA,
                    params.getULSCHNumDmrsCdmGroupNoData().toString()
                )
                // 无数据CDM组数为2或3的时候，DMRS功率自动变为3dB
                params.setULSCHDmrsPowBoosting(3.0)
                mAdapter.setItemValue(
                    ID_DMRS_POWER_BOOSTING,
                    params.getULSCHDmrsPowBoosting().toString()
                )
            }
            // The MCS table index keeps its value across a precoding switch, but its meaning
            // changes. In this mode index 1 selects the LowSE table. In the other mode index 1
            // selects 256QAM and index 2 selects LowSE.
            mControl.setMcsTableArr(arrayOf("64QAM TP", "64QAM TP LowSE", "256QAM"))
            mAdapter.setItemValue(ID_MCS_TABLE, mControl.getMcsTableStr())
            // The TP MCS tables accept values up to 27, so a larger MCS is clamped before the
            // table lookup.
            if (params.getULSCHMcs() > 27) {
                params.setULSCHMcs(27)
                mAdapter.setItemValue(ID_MCS, params.getULSCHMcs().toString())
            }
        } else {
            mAdapter.setItemVisible(
                true,
                ID_N_SCID,
                ID_N_ID_0,
                ID_N_ID_1,
                ID_FREQUENCY_DENSITY_K_PTRS,
                ID_PTRS_RE_OFFSET,
                ID_PTRS_PORTS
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
            mAdapter.setItemEnable(false, ID_FREQUENCY_HOPPING_MODE)
            mAdapter.setItemEnable(
                true,
                ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA,
                ID_RA_TYPE
            )
            mControl.setMcsTableArr(arrayOf("64QAM", "256QAM", "64QAMLowSE"))
            mAdapter.setItemValue(ID_MCS_TABLE, mControl.getMcsTableStr())
            params.setULSCHNumDmrsCdmGroupNoDataMaxlimit(3)
            // In the other mode any value other than 1 is reset to 1. This happens even though the
            // maximum is raised to 3.
            if (params.getULSCHNumDmrsCdmGroupNoData() !== 1) {
                params.setULSCHNumDmrsCdmGroupNoData(1)
                mAdapter.setItemValue(
                    ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA,
                    params.getULSCHNumDmrsCdmGroupNoData().toString()
                )
            }
        }
        // This runs after the visibility changes above, so it has the final say over N_SCID,
        // N_ID_0 and N_ID_1. In this mode they are shown only when the DMRS transform-precoding
        // setting is 0.
        if (params.getULSCHTransformPrecoding() === 0) {
            //DMRS天线端口
            if (params.getULSCHDMRSUplinkTransPrecod() === 0) {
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
     * Derives the coding rate and modulation order from the precoding mode, the MCS table and the
     * MCS. It then refreshes the modulation choices and recomputes the transport block size.
     */
    private fun MCS_Table_Query() {

        if (params.getULSCHTransformPrecoding() === 1) {
            if (params.getULSCHMcsTable() === 0) {
                // The table entries are code rates scaled by 1024. For example, an entry of 120
                // stores 120/1024 = 0.1171875. The MCS is used directly as the index, so it must
                // already be within the table's length.
                params.setULSCHCodingRate(PUSCH_MCS_CodingRate_Table5_1_3_1_1[params.getULSCHMcs()] / 1024.0)
                if (0 <= params.getULSCHMcs() && params.getULSCHMcs() <= 9) {
                    params.setULSCHModulation(2)
                } else if (10 <= params.getULSCHMcs() && params.getULSCHMcs() <= 16) {
                    params.setULSCHModulation(4)
                } else {
                    params.setULSCHModulation(6)
                }
            } else if (params.getULSCHMcsTable() === 1) {
                // The MCS is capped at 27 before indexing this table. The other tables are indexed
                // without a cap here.
                if (params.getULSCHMcs() > 27) {
                    params.setULSCHMcs(27)
                    mAdapter.setItemValue(ID_MCS, params.getULSCHMcs().toString())
                }
                params.setULSCHCodingRate(PUSCH_MCS_CodingRate_Table5_1_3_1_2[params.getULSCHMcs()] / 1024.0)
                if (0 <= params.getULSCHMcs() && params.getULSCHMcs() <= 4) {
                    params.setULSCHModulation(2)
                } else if (5 <= params.getULSCHMcs() && params.getULSCHMcs() <= 10) {
                    params.setULSCHModulation(4)
                } else if (11 <= params.getULSCHMcs() && params.getULSCHMcs() <= 19) {
                    params.setULSCHModulation(6)
                } else {
                    params.setULSCHModulation(8)
                }
            } else {
                params.setULSCHCodingRate(PUSCH_MCS_CodingRate_Table5_1_3_1_3[params.getULSCHMcs()] / 1024.0)
                if (0 <= params.getULSCHMcs() && params.getULSCHMcs() <= 14) {
                    params.setULSCHModulation(2)
                } else if (15 <= params.getULSCHMcs() && params.getULSCHMcs() <= 20) {
                    params.setULSCHModulation(4)
                } else {
                    params.setULSCHModulation(6)
                }
            }
            // Outside TP mode there is no BPSK option, so the combo returns to its "no choice"
            // value of 2.
            params.setULSCHModulation_Combo(2)
        } else {
            if (params.getULSCHMcsTable() === 0) {
                params.setULSCHCodingRate(PUSCH_MCS_CodingRate_Table6_1_4_1_1[params.getULSCHMcs()] / 1024.0)
                if (0 <= params.getULSCHMcs() && params.getULSCHMcs() <= 9) {
                    params.setULSCHModulation(2)
                } else if (10 <= params.getULSCHMcs() && params.getULSCHMcs() <= 16) {
                    params.setULSCHModulation(4)
                } else {
                    params.setULSCHModulation(6)
                }
                // MCS 0 and 1 of this table allow pi/2 BPSK. Combo 0 picks BPSK and combo 1 keeps
                // QPSK. Combo 2 marks "no choice made yet" and is turned into BPSK on entry. Any
                // MCS above this range resets the combo to 2.
                if (params.getULSCHMcs() <= 1) {
                    if (params.getULSCHModulation_Combo() === 2) {
                        params.setULSCHModulation_Combo(0)
                        params.setULSCHModulation(1)
                    } else if (params.getULSCHModulation_Combo() === 0) {
                        params.setULSCHModulation(1)
                    }
                    // The rate is divided by the modulation order, so it halves when QPSK is kept
                    // instead of BPSK. For example, an entry of 240 gives 240/1024 = 0.234 with
                    // BPSK and 0.117 with QPSK.
                    params.setULSCHCodingRate(PUSCH_MCS_CodingRate_Table6_1_4_1_1[params.getULSCHMcs()] / 1024.0 / params.getULSCHModulation())
                } else {
                    params.setULSCHModulation_Combo(2)
                }
            } else if (params.getULSCHMcsTable() === 1) {
                params.setULSCHCodingRate(PUSCH_MCS_CodingRate_Table6_1_4_1_2[params.getULSCHMcs()] / 1024.0)
                if (0 <= params.getULSCHMcs() && params.getULSCHMcs() <= 15) {
                    params.setULSCHModulation(2)
                } else if (16 <= params.getULSCHMcs() && params.getULSCHMcs() <= 23) {
                    params.setULSCHModulation(4)
                } else {
                    params.setULSCHModulation(6)
                }
                // Same BPSK handling as the first table, but here MCS 0 to 5 qualify.
                if (params.getULSCHMcs() <= 5) {
                    if (params.getULSCHModulation_Combo() === 2) {
                        params.setULSCHModulation_Combo(0)
                        params.setULSCHModulation(1)
                    } else if (params.getULSCHModulation_Combo() === 0) {
                        params.setULSCHModulation(1)
                    }
                    params.setULSCHCodingRate(PUSCH_MCS_CodingRate_Table6_1_4_1_2[params.getULSCHMcs()] / 1024.0 / params.getULSCHModulation())
                } else {
                    params.setULSCHModulation_Combo(2)
                }
            } else {
                // The third TP-mode entry, "256QAM", uses the same array and modulation bands as
                // the 256QAM entry of the other mode.
                params.setULSCHCodingRate(PUSCH_MCS_CodingRate_Table5_1_3_1_2[params.getULSCHMcs()] / 1024.0)
                if (0 <= params.getULSCHMcs() && params.getULSCHMcs() <= 4) {
                    params.setULSCHModulation(2)
                } else if (5 <= params.getULSCHMcs() && params.getULSCHMcs() <= 10) {
                    params.setULSCHModulation(4)
                } else if (11 <= params.getULSCHMcs() && params.getULSCHMcs() <= 19) {
                    params.setULSCHModulation(6)
                } else {
                    params.setULSCHModulation(8)
                }
                params.setULSCHModulation_Combo(2)
            }
        }
        mAdapter.setItemValue(ID_CODING_RATE, params.getULSCHCodingRate().toString())
        // Modulation order 1 is shown as pi/2 BPSK. Any order not listed, including 8, is shown as
        // 256QAM.
        mControl.ULSCH_Modulation_String =
            when (params.getULSCHModulation()) {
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
            !(params.getULSCHTransformPrecoding() === 0
                    && (params.getULSCHMcsTable() === 0 && params.getULSCHMcs() <= 1 || params.getULSCHMcsTable() === 1 && params.getULSCHMcs() <= 5))
        // The condition is double-negated. This branch runs only in the BPSK-capable ranges, where
        // both pi/2 BPSK and QPSK are offered. Everywhere else the single derived modulation is
        // the only choice.
        if (!condition) {
            mControl.setModulationArr(arrayOf("pi/2 BPSK", "QPSK"))
        } else {
            mControl.setModulationArr(arrayOf(mControl.ULSCH_Modulation_String))
        }
        // This must come after the coding rate and modulation are stored, because the transport
        // block size uses them. The base graph and size read back below are the values it
        // produces.
        NR5gSharedInstance.CalculateULSCHTransportBlockSize(params)

        mAdapter.setItemValue(ID_BASE_GRAPH, params.getULSCHBaseGraph().toString())
        mAdapter.setItemValue(
            ID_TRANSPORT_BLOCK_SIZE,
            params.getULSCHTransportBlockSize().toString()
        )
    }

    //endregion
//region 监听
    override fun setListener() = this.mAdapter.setOnItemClickListener { view, position, id ->
        onItemClick(view, position, id)
    }
//endregion
}
