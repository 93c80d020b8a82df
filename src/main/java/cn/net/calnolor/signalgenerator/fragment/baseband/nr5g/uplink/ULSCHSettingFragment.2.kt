package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink

import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.bean.item.ItemText
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol.ULSchControl

/**
 * Settings screen for the NR5G uplink shared channel (UL-SCH): builds the item lists
 * for the channel and its HARQ, DMRS, PTRS and UCI-on-PUSCH settings.
 */
class ULSCHSettingFragment : Nr5gBaseFragment() {

    internal val params = NR5GParas.getInstance()
    private val mControl = ULSchControl()

    /**
     * Each ID packs a row index in the low bits and a kind number shifted left by KIND_OFFSET, so
     * ID_NAME is 0 + 9 × 2^KIND_OFFSET. The same low index recurs in every group below, and only
     * the kind part tells such rows apart.
     */
    private val ID_NAME = 0 or (9 shl KIND_OFFSET)
    private val ID_ENABLED = 1 or (18 shl KIND_OFFSET)
    private val ID_POW_BOOSTING = 2 or (17 shl KIND_OFFSET)
    private val ID_SCRAMBLING = 3 or (5 shl KIND_OFFSET)
    private val ID_RNTI = 4 or (1 shl KIND_OFFSET)
    private val ID_N_ID = 5 or (1 shl KIND_OFFSET)

    //DMRS Ports
    private val ID_DMRS_PORTS = 0 or (3 shl KIND_OFFSET)
    /**
     * Index 1 with kind 1 gives the same value as ID_ALLOCATED_SLOTS' neighbour ID_N_ID_0? No:
     * ID_N_ID_0 is 19 with kind 5. Only index and kind together fix the value.
     */
    private val ID_NUMBER_OF_LAYERS = 1 or (1 shl KIND_OFFSET)
    private val ID_NUMBER_OF_ANTENNA_PORTS = 2 or (1 shl KIND_OFFSET)
    private val ID_ANTENNA_PORTS_GENERATED = 3 or (3 shl KIND_OFFSET)
    private val ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA =
        4 or (3 shl KIND_OFFSET)

    //Resource Allocation
    private val ID_ALLOCATED_SLOTS = 0 or (1 shl KIND_OFFSET)
    private val ID_FIRST_SYMBOL = 1 or (3 shl KIND_OFFSET)
    private val ID_LAST_SYMBOL = 2 or (3 shl KIND_OFFSET)

    private val ID_BANDWIDTH_PART = 3 or (10 shl KIND_OFFSET)
    private val ID_RA_TYPE = 4 or (19 shl KIND_OFFSET)
    private val ID_RB_OFFSET = 5 or (3 shl KIND_OFFSET)
    private val ID_RB_NUMBER = 6 or (3 shl KIND_OFFSET)

    //Modulation and Coding
    private val ID_CHANNEL_CODING = 0 or (13 shl KIND_OFFSET)
    private val ID_MCS_TABLE = 1 or (11 shl KIND_OFFSET)
    private val ID_MCS = 2 or (3 shl KIND_OFFSET)
    private val ID_X_OVERHEAD = 3 or (20 shl KIND_OFFSET)

    private val ID_PAYLOAD_DATA = 5 or (7 shl KIND_OFFSET)

    //HARQ Setting
    private val ID_RV_INDEX = 0 or (3 shl KIND_OFFSET)
    private val ID_CBG_TRANSMISSION = 1 or (18 shl KIND_OFFSET)
    private val ID_CRC_ERROR_FLAG = 2 or (21 shl KIND_OFFSET)
    private val ID_MAX_CBGS_PER_TB = 3 or (1 shl KIND_OFFSET)
    private val ID_CBG_TRANSMISSION_INFORMATION = 4 or (1 shl KIND_OFFSET)

    //DMRS Setting
    private val ID_N_SCID = 0 or (2 shl KIND_OFFSET)
    private val ID_DMRS_POWER_BOOSTING = 1 or (12 shl KIND_OFFSET)
    private val ID_DMRS_CONFIGURATION = 2 or (12 shl KIND_OFFSET)
    private val ID_DMRS_DURATION = 3 or (21 shl KIND_OFFSET)
    private val ID_DMRS_ADD_POS = 4 or (3 shl KIND_OFFSET)
    private val ID_PDSCH_MAPPING = 5 or (12 shl KIND_OFFSET)
    private val ID_DMRS_TYPEA_POS = 6 or (3 shl KIND_OFFSET)

    //PTRS
    private val ID_PTRS_ENABLED = 0 or (18 shl KIND_OFFSET)
    private val ID_PTRS_POWER_BOOSTING = 1 or (17 shl KIND_OFFSET)
    private val ID_TIME_DENSITY_L_PTRS = 2 or (21 shl KIND_OFFSET)
    private val ID_FREQUENCY_DENSITY_K_PTRS = 3 or (3 shl KIND_OFFSET)
    private val ID_PTRS_RE_OFFSET = 4 or (20 shl KIND_OFFSET)
    private val ID_PTRS_PORTS = 5 or (3 shl KIND_OFFSET)

    /**
     * These IDs continue the index numbering after the grouped blocks above, with their own kind
     * numbers.
     */
    private val ID_N_RAPID = 3 or (6 shl KIND_OFFSET)
    private val ID_TRANSFORM_PRECODING = 4 or (5 shl KIND_OFFSET)
    private val ID_CODEBOOK_BASED_TRANSMISSION: Int = 10 or (15 shl KIND_OFFSET)
    private val ID_FREQUENCY_HOPPING_MODE: Int = 15 or (5 shl KIND_OFFSET)
    private val ID_TPMI_INDEX: Int = 16 or (14 shl KIND_OFFSET)
    private val ID_DMRS_UPLINK_R16: Int = 18 or (3 shl KIND_OFFSET)

    private val ID_RBG_SZIE = 8 or (1 shl KIND_OFFSET)
    private val ID_RBG_BITMAP = 9 or (1 shl KIND_OFFSET)
    private val ID_CODING_RATE: Int = 10 or (1 shl KIND_OFFSET)
    private val ID_MODULATION: Int = 11 or (5 shl KIND_OFFSET)
    private val ID_TRANSPORT_BLOCK_SIZE: Int = 12 or (1 shl KIND_OFFSET)
    private val ID_BASE_GRAPH: Int = 13 or (1 shl KIND_OFFSET)
    private val ID_LBRM: Int = 21 or (8 shl KIND_OFFSET)

    private val ID_N_ID_0: Int = 19 or (5 shl KIND_OFFSET)
    private val ID_N_ID_1: Int = 20 or (5 shl KIND_OFFSET)

    /**
     * The IDC_ constants carry no kind bits; their value is the bare index, so they differ from
     * every ID_ constant above, which all have a kind of at least 1.
     */
    private val IDC_COMBO_ULSCH_NUM_SAMPLES_PER_PTSRS_GROUP = 3
    private val IDC_COMBO_ULSCH_NUMBER_PTRS_GROUP = 4
    private val IDC_EDIT_ULSCH_PTRS_N_ID = 5

    private val IDC_EDIT_ULSCH_N_ID_RS = 6
    private val IDC_COMBO_ULSCH_GROUP_HOPPING = 3
    private val IDC_COMBO_ULSCH_SEQUENCE_HOPPING = 7
    private val IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS = 8
    private val IDC_COMBO_ULSCH_RB_NUM_RESTRICTION = 9

    /**
     * Index 0 with kind 1, placed in the resource allocation group next to
     * IDC_EDIT_ULSCH_RB_SET_NUMBER.
     */
    private val ID_RB_SET_START: Int = 0 or (1 shl KIND_OFFSET)
    private val IDC_EDIT_ULSCH_RB_SET_NUMBER: Int = 14

    //UCI on PUSCH
    private val ID_UL_SCH_ENABLED: Int = 11 or (18 shl KIND_OFFSET)
    private val ID_UCI_ON_PUSCH_SCALING: Int = 12 or (3 shl KIND_OFFSET)
    private val ID_HARQ_ACK_ENABLED: Int = 13 or (18 shl KIND_OFFSET)
    private val ID_HARQ_ACK_BETA_OFFSET_INDEX: Int = 14 or (3 shl KIND_OFFSET)
    private val ID_HARQ_ACK_PAYLOAD_DATA: Int = 15 or (1 shl KIND_OFFSET)
    private val ID_HARQ_ACK_PAYLOAD_SIZE: Int = 16 or (1 shl KIND_OFFSET)
    private val ID_CSI1_ENABLEd: Int = 17 or (18 shl KIND_OFFSET)
    private val ID_CSI1_BETA_OFFSET_INDEX: Int = 18 or (3 shl KIND_OFFSET)
    private val ID_CSI1_PAYLOAD_DATA: Int = 19 or (1 shl KIND_OFFSET)
    private val ID_CSI1_PAYLOAD_SIZE: Int = 20 or (1 shl KIND_OFFSET)
    private val ID_CSI2_ENABLEd: Int = 21 or (18 shl KIND_OFFSET)
    private val ID_CSI2_BETA_OFFSET_INDEX: Int = 22 or (3 shl KIND_OFFSET)
    private val ID_CSI2_PAYLOAD_DATA: Int = 23 or (1 shl KIND_OFFSET)
    private val ID_CSI2_PAYLOAD_SIZE: Int = 24 or (1 shl KIND_OFFSET)
    private val ID_CG_UCI_ENABLEd: Int = 25 or (18 shl KIND_OFFSET)
    private val ID_CG_UCI_BETA_OFFSET_INDEX: Int = 26 or (3 shl KIND_OFFSET)
    private val ID_CG_UCI_PAYLOAD_DATA: Int = 27 or (1 shl KIND_OFFSET)
    private val ID_CG_UCI_PAYLOAD_SIZE: Int = 28 or (1 shl KIND_OFFSET)
    /**
     * Builds every group and appends it to mDataList. Groups show in the order they are appended,
     * and rows in the order addItem is called.
     */
    override fun initData() {

        // DMRS power boosting follows the number of CDM groups without data
        if (params.getULSCHNumDmrsCdmGroupNoData() == 1)
            params.setULSCHDmrsPowBoosting(0.0)
        else if (params.getULSCHNumDmrsCdmGroupNoData() == 2)
            params.setULSCHDmrsPowBoosting(3.0)
        else
            params.setULSCHDmrsPowBoosting(4.77)

        // 通用设定
        var itemTitle = ItemTitle(getString(R.string.general_settings2), 0)
        // The name row shows the fixed text "UL-SCH1" rather than a value read from params.
        itemTitle.addItem(
            ItemText(
                getString(R.string.name),
                ID_NAME, "UL-SCH1", true, false
            )
        )
        // Rows filled from mControl take a string it has already formatted. Rows filled from
        // params take the raw value and convert it with toString().
        itemTitle.addItem(
            ItemText(
                getString(R.string.enabled),
                ID_ENABLED, mControl.getEnabledStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.power_boosting),
                ID_POW_BOOSTING, mControl.getPowBoostingStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.scrambling),
                ID_SCRAMBLING, mControl.getScramblingStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                "Transform Precoding", ID_TRANSFORM_PRECODING, mControl.getTransformPrecodingStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.rnti),
                ID_RNTI, params.getULSCHRnti().toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.n_id),
                ID_N_ID, mControl.getULSCHNidStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                "n_PAPID",
                ID_N_RAPID, mControl.getNRapidStr()
            )
        )
        // A group must be appended only after all its rows are added. Reassigning itemTitle below
        // starts a new group and leaves this one as it is in the list.
        mDataList.add(itemTitle)

        itemTitle = ItemTitle(
            getString(R.string.side_link_Transmission_settings),
            1
        )
        itemTitle.addItem(
            ItemText(
                "Codebook-Based Transmission",
                ID_CODEBOOK_BASED_TRANSMISSION, mControl.getCodebookBasedTransmissionStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.dmrs_ports),
                ID_DMRS_PORTS, params.getULSCHDmrsPort()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.number_of_layers),
                ID_NUMBER_OF_LAYERS, params.getULSCHNumLayers().toString(), true, false
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.number_of_antenna_ports),
                ID_NUMBER_OF_ANTENNA_PORTS, params.getULSCHNumAntennaPort().toString(), true, false
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.antenna_ports_generated),
                ID_ANTENNA_PORTS_GENERATED, mControl.getAntenaPortsGeneratedStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.number_of_dmrs_cdm_groups_without_data),
                ID_NUMBER_OF_DMRS_CDM_GROUPS_WITHOUT_DATA,
                params.getULSCHNumDmrsCdmGroupNoData().toString()
            )
        )
        // Like the layer and antenna port counts above, the TPMI row passes true, false, whereas
        // the editable rows use the shorter constructor.
        itemTitle.addItem(
            ItemText(
                "TPMI Index",
                ID_TPMI_INDEX, mControl.getULSCHTpmiStr(), true, false
            )
        )
        mDataList.add(itemTitle)

        // 资源分配设定
        itemTitle =
            ItemTitle(getString(R.string.resource_allocation), 3)
        itemTitle.addItem(
            ItemText(
                getString(R.string.allocated_slots),
                ID_ALLOCATED_SLOTS, params.getULSCHAllocatedSlots()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.first_symbol),
                ID_FIRST_SYMBOL, params.getULSCHFirstSymbol().toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.last_symbol),
                ID_LAST_SYMBOL, params.getULSCHLastSymbol().toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.bandwidth_part),
                ID_BANDWIDTH_PART, mControl.getBandwidthPartStr()
            )
        )
        // RA type, RBG size and RBG bitmap are adjacent because updateRBItemWithRaType in
        // setAdapter revisits these resource block rows after the list is built.
        itemTitle.addItem(ItemText(getString(R.string.ra_type), ID_RA_TYPE, mControl.getRaTypeStr()))
        itemTitle.addItem(ItemText("RBG Size", ID_RBG_SZIE, params.getULSCHRgbSize().toString()))
        itemTitle.addItem(
            ItemText(
                "RBG BitMap",
                ID_RBG_BITMAP, params.getULSCHRgbBitMap()
            )
        )
        itemTitle.addItem(ItemText("RB Offset", ID_RB_OFFSET, params.getULSCHRBOffset().toString()))
        itemTitle.addItem(ItemText("RB Offset", ID_RB_NUMBER, params.getULSCHRBNumber().toString()))
        itemTitle.addItem(
            ItemText(
                "RB-Set Start",
                ID_RB_SET_START, params.getULSCHRBSetStart().toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                "RB-Set Number",
                IDC_EDIT_ULSCH_RB_SET_NUMBER, params.getULSCHRBSetNumber().toString()
            )
        )
        // ID_RB_OFFSET and ID_RB_NUMBER were already added above, so each of these IDs appears on
        // two rows in this group.
        itemTitle.addItem(
            ItemText(
                getString(R.string.rb_offset2),
                ID_RB_OFFSET, params.getULSCHRBOffset().toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.rb_number),
                ID_RB_NUMBER, params.getULSCHRBNumber().toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                "RB Number Restriction",
                IDC_COMBO_ULSCH_RB_NUM_RESTRICTION, mControl.getRbNumberRestrictionString()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.frequency_hopping_mode),
                ID_FREQUENCY_HOPPING_MODE,
                mControl.getULSCHFreqHoppingModeStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                "RB Offset Between Frequency Hops",
                IDC_EDIT_ULSCH_RBOFFSET_FREQ_HOPS,
                params.getULSCHRBOffsetFreqHops().toString()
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
                ID_CHANNEL_CODING, mControl.getChannelCodingStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.mcs_table),
                ID_MCS_TABLE, mControl.getMcsTableStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.mcs),
                ID_MCS, params.getULSCHMcs().toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.xoverhead),
                ID_X_OVERHEAD, params.getULSCHxOverhead().toString()
            )
        )
        // Coding rate, transport block size and base graph are read from params as single values
        // and shown with true, false, like the other rows that come from params without a matching
        // setter here.
        itemTitle.addItem(
            ItemText(
                getString(R.string.coding_rate),
                ID_CODING_RATE, params.getULSCHCodingRate().toString(), true, false
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.modulation),
                ID_MODULATION, mControl.getModulationStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.transport_block_size),
                ID_TRANSPORT_BLOCK_SIZE,
                params.getULSCHTransportBlockSize().toString(),
                true,
                false
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.base_graph),
                ID_BASE_GRAPH, params.getULSCHBaseGraph().toString(), true, false
            )
        )
        itemTitle.addItem(ItemText("LBRM", ID_LBRM, mControl.getLbrmStr()))
        itemTitle.addItem(
            ItemText(
                getString(R.string.payload_data),
                ID_PAYLOAD_DATA, mControl.getPayloadDataStr()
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
                ID_RV_INDEX, params.getULSCHRvIndex().toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.cbg_transmission),
                ID_CBG_TRANSMISSION, mControl.getCbgTrasmissionStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.max_cbgs_per_tb),
                ID_MAX_CBGS_PER_TB, mControl.getMaxmaxCbgsPerTBStr(), true, false
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.cbg_transmission_information),
                ID_CBG_TRANSMISSION_INFORMATION,
                params.getULSCHCbgTransmissionInformation(),
                true,
                false
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.crc_error_flag),
                ID_CRC_ERROR_FLAG, params.getULSCHCrcErrorFlag()
            )
        )
        mDataList.add(itemTitle)

        // DMRS 设定
        itemTitle = ItemTitle(
            getString(R.string.dmrs_settings),
            6
        )
        itemTitle.addItem(ItemText("DMRS-Uplink-r16", ID_DMRS_UPLINK_R16, mControl.getDmrsUplinkR16Str()))
        itemTitle.addItem(
            ItemText(
                getString(R.string.dmrs_power_boosting),
                ID_DMRS_POWER_BOOSTING,
                mControl.getDmrsPowerBoostingStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.dmrs_configuration),
                ID_DMRS_CONFIGURATION,
                mControl.getDmrsConfigurationStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.dmrs_duration),
                ID_DMRS_DURATION, mControl.getDmrsDurationStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.dmrs_add_pos),
                ID_DMRS_ADD_POS, params.getULSCHDmrsAddPos().toString()
            )
        )
        // The row is labelled PUSCH Mapping but uses ID_PDSCH_MAPPING and
        // mControl.getPdschMappingStr(). Any lookup by ID must use that constant.
        itemTitle.addItem(ItemText(
            "PUSCH Mapping", ID_PDSCH_MAPPING, mControl.getPdschMappingStr()
        ))
        itemTitle.addItem(
            ItemText(
                getString(R.string.dmrs_typea_pos),
                ID_DMRS_TYPEA_POS,
                params.getULSCHDmrsTypePos().toString()
            )
        )
        // IDC_COMBO_ULSCH_GROUP_HOPPING has the value 3, the same as
        // IDC_COMBO_ULSCH_NUM_SAMPLES_PER_PTSRS_GROUP in the PTRS group.
        itemTitle.addItem(
            ItemText(
                "Group Hopping",
                IDC_COMBO_ULSCH_GROUP_HOPPING, mControl.getGroupHopping()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.n_scid),
                ID_N_SCID, params.getULSCHnSCID().toString()
            )
        )
        itemTitle.addItem(ItemText("N_ID_0", ID_N_ID_0, mControl.getULSCHNid0Str()))
        itemTitle.addItem(ItemText("N_ID_1", ID_N_ID_1, mControl.getULSCHNid1Str()))
        itemTitle.addItem(
            ItemText(
                "Sequence Hopping",
                IDC_COMBO_ULSCH_SEQUENCE_HOPPING, params.getULSCHSequenceHopping().toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                "n_ID_RS",
                IDC_EDIT_ULSCH_N_ID_RS, params.getULSCHnIDRS().toString()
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
                ID_PTRS_ENABLED, mControl.getPtrsEnabledStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.ptrs_power_boosting),
                ID_PTRS_POWER_BOOSTING, mControl.getPtrsPowerBoostingStr()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.time_density),
                ID_TIME_DENSITY_L_PTRS, params.getULSCHTimeDensity().toString()
            )
        )
        // These three PTRS rows use bare IDC_ values (3, 4, 5) rather than packed IDs.
        itemTitle.addItem(
            ItemText(
                "Number of samples per PT-RS group",
                IDC_COMBO_ULSCH_NUM_SAMPLES_PER_PTSRS_GROUP,
                params.getULSCHNumSamplesPerPtrsGroup().toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                "Number of PT-RS groups",
                IDC_COMBO_ULSCH_NUMBER_PTRS_GROUP, params.getULSCHNumPtrsGroup().toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                "N_ID",
                IDC_EDIT_ULSCH_PTRS_N_ID, params.getULSCHPtrsNID().toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.frequency_density_k_ptrs),
                ID_FREQUENCY_DENSITY_K_PTRS,
                params.getULSCHFreqDensity().toString()
            )
        )
        itemTitle.addItem(
            ItemText(
                getString(R.string.ptrs_re_offset),
                ID_PTRS_RE_OFFSET, params.getULSCHPtrsreOffset().toString()
            )
        )
        itemTitle.addItem(ItemText(getString(R.string.ptrs_ports), ID_PTRS_PORTS, params.getULSCHPtrsPorts()))
        mDataList.add(itemTitle)

        // The UCI group passes 0 as its second argument, the same as the general settings group.
        itemTitle = ItemTitle("UCI on PUSCH Setting", 0)
        itemTitle.addItem(ItemText("UL-SCH Enabled", ID_UL_SCH_ENABLED, mControl.getUlSchEnabledStr()))
        itemTitle.addItem(ItemText("uci-on-pusch-scaling", ID_UCI_ON_PUSCH_SCALING, params.getULSCHUciScaling().toString()))
        // Sub-heading rows use ID 0, which no constant in this class equals, and an empty value.
        // They split the list into the HARQ-ACK, CSI1, CSI2 and CG-UCI blocks.
        itemTitle.addItem(ItemText("⚪ HARQ-ACK", 0, "", true, false))
        itemTitle.addItem(ItemText("Enabled", ID_HARQ_ACK_ENABLED, mControl.getHarqAckEnabledStr()))
        itemTitle.addItem(ItemText("Beta Offset Index", ID_HARQ_ACK_BETA_OFFSET_INDEX, params.getULSCHHARQBetaOffsetIndex().toString()))
        itemTitle.addItem(ItemText("Payload Data", ID_HARQ_ACK_PAYLOAD_DATA, mControl.getULSCHHARQ_ACK_PayloadStr(), true, false))
        // The HARQ-ACK payload size row reads getULSCHCSI1Size(), the same getter as the CSI1
        // payload size row at the next block.
        itemTitle.addItem(ItemText("Payload Size", ID_HARQ_ACK_PAYLOAD_SIZE, params.getULSCHCSI1Size().toString(), true, false))
        itemTitle.addItem(ItemText("⚪ CSI1", 0, "", true, false))
        itemTitle.addItem(ItemText("Enabled", ID_CSI1_ENABLEd, mControl.getCsi1EnabledStr()))
        itemTitle.addItem(ItemText("Beta Offset Index", ID_CSI1_BETA_OFFSET_INDEX, params.getULSCHCSI1BetaOffsetIndex().toString()))
        itemTitle.addItem(ItemText("Payload Data", ID_CSI1_PAYLOAD_DATA, mControl.getULSCHCSI1_PayloadStr(), true, false))
        itemTitle.addItem(ItemText("Payload Size", ID_CSI1_PAYLOAD_SIZE, params.getULSCHCSI1Size().toString(), true, false))
        itemTitle.addItem(ItemText("⚪ CSI2", 0, "", true, false))
        itemTitle.addItem(ItemText("Enabled", ID_CSI2_ENABLEd, mControl.getCsi2EnabledStr()))
        itemTitle.addItem(ItemText("Beta Offset Index", ID_CSI2_BETA_OFFSET_INDEX, params.getULSCHCSI2BetaOffsetIndex().toString()))
        itemTitle.addItem(ItemText("Payload Data", ID_CSI2_PAYLOAD_DATA, mControl.getULSCHCSI2_PayloadStr(), true, false))
        itemTitle.addItem(ItemText("Payload Size", ID_CSI2_PAYLOAD_SIZE, params.getULSCHCSI2Size().toString(), true, false))
        itemTitle.addItem(ItemText("⚪ CG-UCI", 0, "", true, false))
        itemTitle.addItem(ItemText("Enabled", ID_CG_UCI_ENABLEd, mControl.getCgUCIEnabledStr()))
        itemTitle.addItem(ItemText("Beta Offset Index", ID_CG_UCI_BETA_OFFSET_INDEX, params.getULSCHCGUCIBetaOffsetIndex().toString()))
        itemTitle.addItem(ItemText("Payload Data", ID_CG_UCI_PAYLOAD_DATA, mControl.getULSCHCG_UCI_PayloadStr(), true, false))
        itemTitle.addItem(ItemText("Payload Size", ID_CG_UCI_PAYLOAD_SIZE, params.getULSCHCGUCISize().toString(), true, false))
        mDataList.add(itemTitle)
    }

    /**
     * The two follow-up updates run only after super.setAdapter() returns, so they act on whatever
     * adapter and list state the base class has just set up. changeItem runs before
     * updateRBItemWithRaType, so the RA-type pass sees the items as changeItem left them.
     */
    override fun setAdapter() {
        super.setAdapter()
        changeItem()
        updateRBItemWithRaType()
    }
}
