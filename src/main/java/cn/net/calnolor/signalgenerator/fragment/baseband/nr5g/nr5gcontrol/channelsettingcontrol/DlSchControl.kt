/*
 * Wraps one downlink shared-channel entry of NR5GParas so a settings screen can show and edit it.
 * The entry is looked up again on every access through NR5gSharedInstance.nDLSCH, so each property
 * reads or writes that entry directly; companion String properties turn the stored indices into
 * labels from small lazily built arrays. Some stored values are kept in encoded form and converted
 * into list indices by arithmetic. Call initData before reading the name, port, BWP or RBG labels,
 * because those arrays hold single placeholders until it rebuilds them. The handler methods clamp
 * the fields that depend on the one just changed and then ask NR5gSharedInstance or
 * BwpSettingControl to recompute resource blocks, transport block size, DMRS symbols or PTRS
 * positions.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol

import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.BwpSettingControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GDLSCH
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.util.Utility2
import kotlin.math.log10
import kotlin.math.pow

/**
 * Holds only the label arrays and the UI enable and visible flags; every channel value lives in
 * the NR5GDLSCH entry selected by NR5gSharedInstance.nDLSCH.
 */
class DlSchControl(val paras: NR5GParas) {
    /**
     * Index 0 is "On" and 1 is "Off", so every flag shown through this array treats 0 as enabled.
     */
    val switchArr: Array<String> by lazy { createSwitchArr() }
    /**
     * Read once at construction; nothing in this class updates it afterwards.
     */
    var nameIndex = paras.DLSCHIndex
    var nameArr = arrayOf("DL-SCH1")
    /**
     * Set by EditControlgForDmrsPorts from the stored AntennaPortGenerated after that value is
     * clamped to the new layer count.
     */
    var antennaPortGeneratedIndex = 0
    var antennaPortGeneratedArr = arrayOf("p0")
    var bandwidthPartArr = arrayOf("BWP1")
    val raTypeArr: Array<String> by lazy { createRaTypeArr() }
    val vrbToPrbMappingTypeArr: Array<String> by lazy { createVrbToPrbMappingTypeArr() }
    val prbBundleSizeArr: Array<String> by lazy { createPrbBundleSizeArr() }
    val coresetIdForRateMatchingArr: Array<String> by lazy { createCoresetIdForRateMatchingArr() }
    var rateMatchPattern = "0 Pattern(s) Enabled"
    /**
     * Labels for the stored interleaver size 2 or 4, reached through vrbPrbInterleaverIndex.
     */
    val vrbPrbInterleaverArr = arrayOf("2", "4")
    val mcsTableArr: Array<String> by lazy { createMcsTableArr() }
    val xOverheadArr: Array<String> by lazy { createXOverheadArr() }
    val tbScalingFactorArr: Array<String> by lazy { createTbScalingFactorArr() }
    val payloadDataArr: Array<String> by lazy { createPayloadDataArr() }
    val maxCbgsPerTBArr = arrayOf("2", "4", "6", "8")
    val dmrsConfigurationArr: Array<String> by lazy { createDmrsConfigurationArr() }
    val dmrsDurationArr: Array<String> by lazy { createDmrsDurationArr() }
    val pdschMappingArr: Array<String> by lazy { createPdschMappingArr() }
    /**
     * Captured once when the object is built: stored position 2 gives 0 and 3 gives 1. Later
     * writes by OnSelchangeComboDlschDmrsTypeaPos do not change this value.
     */
    var dmrsTypeAPosIndex = mNDlsch.DmrsTypeAPos - 2
    val dmrsTypeAPosArr: Array<String> by lazy { createDmrsTypeAPosArr() }
    val frequencyDensityArr by lazy { createFrequencyDensityArr() }
    val timeDensityArr by lazy { createTimeDensityArr() }
    val ptrsReOffsetArr by lazy { createPtrsReOffsetArr() }
    /**
     * Placeholder; initData replaces it with two sizes chosen from the selected BWP's RB count.
     */
    var rbgSizeArr = arrayOf("")
    /**
     * Set by DLSCHRaTypeChanged. RA type 0 shows the RBG size and bitmap rows; type 1 shows RB
     * offset and RB number instead.
     */
    var isRbgSizeVisible = false
    var isRbgBitmapVisible = false
    var isRbOffsetVisible = false
    var isRbNumberVisible = false
    /**
     * True only when the RA type is not 0, because type 0 forces the non-interleaved mapping.
     */
    var isStaticDlschVrbPrabMapTypeEnable = false
    var isComboDlschVrbPrabMapTypeEnable = false
    /**
     * Follow VrbPrbMapType: enabled whenever the mapping type is not 0.
     */
    var isStaticVrbPrbInterleaverEnable = false
    var isComboDlschVrbPrbInterleaverEnable = false
    /**
     * Set by initData: enabled when CBGTransmission is 0, which is "On" in switchArr.
     */
    var isComboDlschMaxCbgsPerTbEnable = false
    var isStaticMaxCbgPerTbEnable = false
    var isComboDlschRgbSizeVisible = false
    var isEditDlschRgbBitmapVisible = false
    var isEditDlschRbOffsetVisible = false
    var isEditDlschRbNumberVisible = false


    /**
     * Copies the shared TBS table into a boxed array on first access.
     */
    val TBS_Table: Array<Int> by lazy { createTBSTable() }

    val PDSCH_MCS_CodingRate_Table1_1: Array<Int> by lazy { createPdschMcsCodingRateTable1_1() }

    /**
     * Doubles are needed because two entries of this table are half steps (682.5 and 916.5).
     */
    val PDSCH_MCS_CodingRate_Table1_2: Array<Double> by lazy { createPdschMcsCodingRateTable1_2() }

    val PDSCH_MCS_CodingRate_Table1_3: Array<Int> by lazy { createPdschMcsCodingRateTable1_3() }

    val DMRS_Num_Single: Array<Int> by lazy { createDmrsNumSingle() }

    val DMRS_Num_Double: Array<Int> by lazy { createDmrsNumDouble() }
    /**
     * Before initData runs, nameArr has one entry, so any nameIndex above 0 fails here.
     */
    val nameStr
        get() = nameArr[nameIndex]
    /**
     * Not cached: switching NR5gSharedInstance.nDLSCH points every accessor at another entry
     * without rebuilding this object.
     */
    val mNDlsch: NR5GDLSCH
        get() = paras.DLSCH[NR5gSharedInstance.nDLSCH]
    /**
     * 0 means On; OnCbnSelchangeComboDlschEnable sets it and adjusts other channels' enable flags.
     */
    var enabelIndex
        get() = mNDlsch.Enable
        set(value) {
            mNDlsch.Enable = value
        }
    val enabledStr
        get() = switchArr[enabelIndex]
    var powBoosting
        get() = mNDlsch.PowBoosting
        set(value) {
            mNDlsch.PowBoosting = value
        }
    val powBoostingStr get() = Utility2.doubleformat(powBoosting, 2) + " dB"

    var scrambling
        get() = mNDlsch.Scrambling
        set(value) {
            mNDlsch.Scrambling = value
        }
    val scramblingStr
        get() = switchArr[scrambling]
    var rnti
        get() = mNDlsch.Rnti
        set(value) {
            mNDlsch.Rnti = value
        }
    /**
     * A stored -1 means the cell ID is used, so the label says "Cell ID" instead of the number.
     */
    val nIdStr
        get() = if (mNDlsch.Nid == -1) "Cell ID" else nId.toString()
    var nId
        get() = mNDlsch.Nid
        set(value) {
            mNDlsch.Nid = value
        }
    var dmrsPort
        get() = mNDlsch.DmrsPort
        set(value) {
            mNDlsch.DmrsPort = value
        }
    val numberOfLayers
        get() = mNDlsch.NumLayers.toString()
    val numberOfAntennaPorts
        get() = mNDlsch.NumAntennaPort.toString()
    val antennaPortGeneratedStr
        get() = antennaPortGeneratedArr[antennaPortGeneratedIndex]
    var numberOfCodewords
        get() = mNDlsch.NumCodeWords
        set(value) {
            mNDlsch.NumCodeWords = value
        }
    var numberOfDmrsCdmGroupsWithoutData
        get() = mNDlsch.NumDmrsCdmGroupNoData
        set(value) {
            mNDlsch.NumDmrsCdmGroupNoData = value
        }
    /**
     * The lower limit is recomputed from the CDM groups of the chosen DMRS ports in
     * EditControlgForDmrsPorts.
     */
    val numDmrsCdmGroupNoDataMinlimit get() = mNDlsch.NumDmrsCdmGroupNoDataMinlimit
    /**
     * The upper limit is 2 for DMRS configuration Type1 and 3 for Type2, set by
     * OnSelchangeComboDlschDmrsConfiguration.
     */
    val numDmrsCdmGroupNoDataMaxlimit get() = mNDlsch.NumDmrsCdmGroupNoDataMaxlimit
    var allocatedSlots
        get() = mNDlsch.AllocatedSlots
        set(value) {
            mNDlsch.AllocatedSlots = value
        }
    var firstSymbol
        get() = mNDlsch.FirstSymbol
        set(value) {
            mNDlsch.FirstSymbol = value
        }
    var lastSymbol
        get() = mNDlsch.LastSymbol
        set(value) {
            mNDlsch.LastSymbol = value
        }
    var bandwidthPartIndex
        get() = mNDlsch.BandwidthPart
        set(value) {
            mNDlsch.BandwidthPart = value
        }
    val bandwidthPartStr get() = bandwidthPartArr[bandwidthPartIndex]
    var raTypeIndex
        get() = mNDlsch.RaType
        set(value) {
            mNDlsch.RaType = value
        }
    val raTypeStr get() = raTypeArr[raTypeIndex]
    var vrbToPrbMappingTypeIndex
        get() = mNDlsch.VrbPrbMapType
        set(value) {
            mNDlsch.VrbPrbMapType = value
        }
    val vrbToPrbMappingTypeStr get() = vrbToPrbMappingTypeArr[vrbToPrbMappingTypeIndex]

    var prbBundleSizeIndex
        get() = mNDlsch.PRBBundleSize
        set(value) {
            mNDlsch.PRBBundleSize = value
        }
    val prbBundleSizeStr get() = prbBundleSizeArr[prbBundleSizeIndex]
    var coresetIdForRateMatchingIndex
        get() = mNDlsch.CorestIDRatematching
        set(value) {
            mNDlsch.CorestIDRatematching = value
        }
    val coresetIdForRateMatchingStr
        get() = coresetIdForRateMatchingArr[coresetIdForRateMatchingIndex]
    /**
     * The stored value is the size itself: 2 reads as index 0 and 4 as index 1 (4 / 2 - 1); the
     * setter reverses this, so index 1 stores 2 * 2 = 4.
     */
    var vrbPrbInterleaverIndex
        get() = mNDlsch.VrbPrbInterleaver / 2 - 1
        set(value) {
            mNDlsch.VrbPrbInterleaver = 2 * (value + 1)
        }
    val vrbPrbInterleaverStr get() = vrbPrbInterleaverArr[vrbPrbInterleaverIndex]
    var channelCodingIndex
        get() = mNDlsch.ChannelCoding
        set(value) {
            mNDlsch.ChannelCoding = value
        }
    val channelCodingStr
        get() = switchArr[channelCodingIndex]

    var mcsTableIndex
        get() = mNDlsch.McsTable
        set(value) {
            mNDlsch.McsTable = value
        }
    val mcsTableStr
        get() = mcsTableArr[mcsTableIndex]

    var mcs
        get() = mNDlsch.Mcs
        set(value) {
            mNDlsch.Mcs = value
        }

    /**
     * N_oh_PRB is kept as 0, 6, 12 or 18. For example 12 / 6 gives index 2, and setting index 3
     * stores 18. Integer division also maps values in between down to the lower entry.
     */
    var xOverheadIndex
        get() = mNDlsch.N_oh_PRB / 6
        set(value) {
            mNDlsch.N_oh_PRB = 6 * value
        }
    val xOverheadStr get() = xOverheadArr[xOverheadIndex]


    /**
     * Index is log2(1 / S), truncated by toInt. S = 1 gives 0, and S = 0.5 gives log10(2) /
     * log10(2) = 1, the "0.5" entry. There is no setter, so the factor is only changed elsewhere.
     */
    val tbScalingFactorSIndex get() = ((1.0 * log10(1.0 / mNDlsch.TbScamblingFactors) / log10(2.0)).toInt())
    val tbScalingFactorSStr
        get() = tbScalingFactorArr[tbScalingFactorSIndex]

    var codingRate
        get() = mNDlsch.CodingRate
        set(value) {
            mNDlsch.CodingRate = value
        }
    /**
     * Fixed 11 decimals; for example 120 / 1024 = 0.1171875 prints as "0.11718750000".
     */
    val codingRateStr
        get() = String.format("%.11f", codingRate)
    var modulation
        get() = mNDlsch.Modulation
        set(value) {
            mNDlsch.Modulation = value
        }
    /**
     * Written by MCS_Table_Query from the modulation order: 2 is QPSK, 4 is 16QAM, 6 is 64QAM and
     * anything else is 256QAM.
     */
    var modulationString
        get() = mNDlsch._Modulation_String
        set(value) {
            mNDlsch._Modulation_String = value
        }
    /**
     * Read-only here; handlers such as MCS_Table_Query ask NR5gSharedInstance to recalculate the
     * transport block size.
     */
    val transportBlockSize
        get() = mNDlsch.TransportBlockSize
    val baseGraph
        get() = mNDlsch.BaseGraph


    var payloadDataIndex
        get() = mNDlsch.Payloaddata
        set(value) {
            mNDlsch.Payloaddata = value
        }
    val payloadDataStr
        get() = payloadDataArr[payloadDataIndex]

    var newDataIndicator
        get() = mNDlsch.NewDataIndicator
        set(value) {
            mNDlsch.NewDataIndicator = value
        }

    var harqProcessNumber
        get() = mNDlsch.HarqProcessNum
        set(value) {
            mNDlsch.HarqProcessNum = value
        }

    var rvIndex
        get() = mNDlsch.RvIndex
        set(value) {
            mNDlsch.RvIndex = value
        }

    var cbgTrasmissionIndex
        get() = mNDlsch.CBGTransmission
        set(value) {
            mNDlsch.CBGTransmission = value
        }
    /**
     * 0 is "On"; LoadDLSCHCrcErrorFlag then expects one flag per code block group instead of a
     * single flag.
     */
    val cbgTrasmissionStr get() = switchArr[cbgTrasmissionIndex]

    /**
     * Depends on maxCbgsPerTBIndex, declared further down, which derives the index from the stored
     * count.
     */
    val maxCbgsPerTbStr get() = maxCbgsPerTBArr[maxCbgsPerTBIndex]


    var maxCbgsPerTB
        get() = mNDlsch.MaxCbgsPerTB
        set(value) {
            mNDlsch.MaxCbgsPerTB = value
        }


    /**
     * MaxCbgsPerTB is kept as 2, 4, 6 or 8. For example 6 / 2 - 1 gives index 2, and setting index
     * 3 stores (3 + 1) * 2 = 8.
     */
    var maxCbgsPerTBIndex
        get() = maxCbgsPerTB / 2 - 1
        set(value) {
            maxCbgsPerTB = (value + 1) * 2
        }


    /**
     * Reset to a string of ones, one per CBG, by OnCbnSelchangeComboDlschMaxCbgsPerTb.
     */
    var cbgTransmissionInformation
        get() = mNDlsch.CbgTransmissionInformation
        set(value) {
            mNDlsch.CbgTransmissionInformation = value
        }

    /**
     * LoadDLSCHCrcErrorFlag normalizes this to one binary digit, or to MaxCbgsPerTB digits when
     * CBG transmission is on.
     */
    var crcErrorFlag
        get() = mNDlsch.CrcErrorFlag
        set(value) {
            mNDlsch.CrcErrorFlag = value
        }

    var nSCID
        get() = mNDlsch.Nscid
        set(value) {
            mNDlsch.Nscid = value
        }

    /**
     * A stored -1 shows "Cell ID"; the same holds for nIDnSCID1.
     */
    val nIDnSCID0
        get() = if (nid0 == -1) "Cell ID" else nid0.toString()

    var nid0
        get() = mNDlsch.Nid0
        set(value) {
            mNDlsch.Nid0 = value
        }

    val nIDnSCID1
        get() = if (nid1 == -1) "Cell ID" else nid1.toString()

    var nid1
        get() = mNDlsch.Nid1
        set(value) {
            mNDlsch.Nid1 = value
        }

    /**
     * Overwritten by the CDM-group handlers with 0, 3 or 4.77 dB whenever the group count changes.
     */
    var dmrsPowerBoosting
        get() = mNDlsch.DmrsPowBoosting
        set(value) {
            mNDlsch.DmrsPowBoosting = value
        }

    val dmrsPowerBoostingStr get() = Utility2.doubleformat(dmrsPowerBoosting, 2) + " dB"


    var dmrsConfigurationIndex
        get() = mNDlsch.DmrsConfiguration
        set(value) {
            mNDlsch.DmrsConfiguration = value
        }
    val dmrsConfigurationStr get() = dmrsConfigurationArr[dmrsConfigurationIndex]


    var dmrsDurationIndex
        get() = mNDlsch.DmrsDuration
        set(value) {
            mNDlsch.DmrsDuration = value
        }
    val dmrsDurationStr get() = dmrsDurationArr[dmrsDurationIndex]


    /**
     * Capped at 1 for double-symbol DMRS and at 2 when the type A position is 3.
     */
    var dmrsAddPos
        get() = mNDlsch.DmrsAddPos
        set(value) {
            mNDlsch.DmrsAddPos = value
        }

    var pdschMappingIndex
        get() = mNDlsch.PDSCHMaping
        set(value) {
            mNDlsch.PDSCHMaping = value
        }

    val pdschMappingStr get() = pdschMappingArr[pdschMappingIndex]

    /**
     * Uses the index captured at construction, not the current DmrsTypeAPos.
     */
    val dmrsTypeAPosStr get() = dmrsTypeAPosArr[dmrsTypeAPosIndex]


    var ptrsEnabledIndex
        get() = mNDlsch.PtrsEnabled
        set(value) {
            mNDlsch.PtrsEnabled = value
        }
    val ptrsEnabledStr get() = switchArr[ptrsEnabledIndex]


    var ptrsPowerBoosting
        get() = mNDlsch.PtrsPowBoosting
        set(value) {
            mNDlsch.PtrsPowBoosting = value
        }
    val ptrsPowerBoostingStr get() = Utility2.doubleformat(ptrsPowerBoosting, 2) + " dB"


    /**
     * EditControlgForDmrsPorts sets this to the first DMRS port that stays within the limit.
     */
    var ptrsPorts
        get() = mNDlsch.PtrsPorts
        set(value) {
            mNDlsch.PtrsPorts = value
        }


    /**
     * FreqDensity is kept as 2 or 4: 4 / 2 - 1 gives index 1, and setting index 0 stores 2.
     */
    var frequencyDensityIndex
        get() = mNDlsch.FreqDensity / 2 - 1
        set(value) {
            mNDlsch.FreqDensity = 2 * (value + 1)
        }
    val frequencyDensityStr get() = frequencyDensityArr[frequencyDensityIndex]


    /**
     * Index is log2(TimeDensity): 1 gives 0 and 2 gives 1. The setter stores 2^index, so index 2
     * writes 4.
     */
    var timeDensityIndex
        get() = (1.0 * log10(1.0 * mNDlsch.TimeDensity) / log10(2.0)).toInt()
        set(value) {
            mNDlsch.TimeDensity = 2.0.pow(value.toDouble()).toInt()
        }
    val timeDensityStr get() = timeDensityArr[timeDensityIndex]

    var ptrsReOffsetIndex
        get() = mNDlsch.PtrsReOffset
        set(value) {
            mNDlsch.PtrsReOffset = value
        }
    val ptrsReoffsetStr get() = ptrsReOffsetArr[ptrsReOffsetIndex]


    /**
     * Shares the Config field with rbgSizeIndex, so writing either one changes the other.
     */
    var dlschRbgSizeIndex
        get() = mNDlsch.Config
        set(value) {
            mNDlsch.Config = value
        }


    var rbgSizeIndex
        get() = mNDlsch.Config
        set(value) {
            mNDlsch.Config = value
        }
    /**
     * Indexes the two-entry array built by initData, so Config must be 0 or 1 once initData has
     * run.
     */
    val rbgSizeStr get() = rbgSizeArr[rbgSizeIndex]

    val rbgCount get() = mNDlsch.RbgCount


    /**
     * Shown only for RA type 0; rbOffset and rbNumber are the fields shown for type 1.
     */
    var rbgBitmap
        get() = mNDlsch.RbgBitmap
        set(value) {
            mNDlsch.RbgBitmap = value
        }


    var rbOffset
        get() = mNDlsch.RBOffset
        set(value) {
            mNDlsch.RBOffset = value
        }


    var rbNumber
        get() = mNDlsch.RBNumber
        set(value) {
            mNDlsch.RBNumber = value
        }


    /**
     * Rebuilds every label array that depends on other settings, derives the interleaver and
     * max-CBG enable flags, and ends by applying the RA type rules, which may reset the mapping
     * type and recalculate the RB number.
     */
    fun initData() {
        paras.DLSCHIndex
        val arr_name = ArrayList<String>()
        // The entry count comes from NR5gSharedInstance.nNumDLSCH, not from the size of
        // paras.DLSCH.
        for (i in 0 until NR5gSharedInstance.nNumDLSCH) {
            arr_name.add(paras.DLSCH[i].Name)
        }
        nameArr = arr_name.toTypedArray()

        val arr_AntennaPort = ArrayList<String>()
        // Labels run p0 to p(n-1); a port count of 0 leaves the array empty.
        for (i in 0 until mNDlsch.NumAntennaPort) {
            arr_AntennaPort.add("p$i")
        }
        antennaPortGeneratedArr = arr_AntennaPort.toTypedArray()

        val arr_BWP = ArrayList<String>()
        for (i in 0 until paras.nBWP) {
            arr_BWP.add(paras.BWP[i].BWPName)
        }
        bandwidthPartArr = arr_BWP.toTypedArray()
        // The RBG size choices depend on the selected BWP's RB count: up to 36 gives 2/4, up to 72
        // gives 4/8, up to 144 gives 8/16, and above that 16 for both configs, as in
        // BwpSettingControl.UpdataDLSCHRBG. The stored config index must fit the resulting array.
        var nRB = paras.BWP[mNDlsch.BandwidthPart].nRBNumber
        // For example a BWP of 50 RBs falls in the second branch and offers "4" and "8".
        if (nRB <= 36) {
            rbgSizeArr = arrayOf("2", "4")
        } else if (nRB <= 72) {
            rbgSizeArr = arrayOf("4", "8")
        } else if (nRB <= 144) {
            rbgSizeArr = arrayOf("8", "16")
        } else {
            rbgSizeArr = arrayOf("16", "16")
        }

        // Mirrors OnCbnSelchangeComboDlschVrbPrabMapType, so the flags match the stored mapping
        // type before the RA type is applied.
        if (mNDlsch.VrbPrbMapType == 0) {
            isStaticVrbPrbInterleaverEnable = false
            isComboDlschVrbPrbInterleaverEnable = false
        } else {
            isStaticVrbPrbInterleaverEnable = true
            isComboDlschVrbPrbInterleaverEnable = true
        }


        if (mNDlsch.CBGTransmission == 0) {
            isComboDlschMaxCbgsPerTbEnable = true
            isStaticMaxCbgPerTbEnable = true
        } else {
            isComboDlschMaxCbgsPerTbEnable = false
            isStaticMaxCbgPerTbEnable = false
        }
        // Runs last because for RA type 0 it can force the mapping type back to 0 and clear the
        // interleaver flags set just above.
        DLSCHRaTypeChanged()

    }

    /**
     * For RA type 0, a non-zero mapping type is first set to 0 and the interleaver flags are
     * refreshed, so type 0 never keeps an interleaved mapping. Both branches end with the
     * RB-number recalculation.
     */
    fun DLSCHRaTypeChanged() {
        if (mNDlsch.RaType == 0) {
            isRbgSizeVisible = true
            isRbgBitmapVisible = true
            isRbOffsetVisible = false
            isRbNumberVisible = false

            if (mNDlsch.VrbPrbMapType != 0) {
                vrbToPrbMappingTypeIndex = 0
                OnCbnSelchangeComboDlschVrbPrabMapType()
            }
            isStaticDlschVrbPrabMapTypeEnable = false
            isComboDlschVrbPrabMapTypeEnable = false

        } else {
            isRbgSizeVisible = false
            isRbgBitmapVisible = false
            isRbOffsetVisible = true
            isRbNumberVisible = true
            isStaticDlschVrbPrabMapTypeEnable = true
            isComboDlschVrbPrabMapTypeEnable = true
        }
        NR5gSharedInstance.CalculateDLSCHRBNumber(paras)
    }


    /**
     * Keeps both interleaver flags in step with VrbPrbMapType; only 0 disables them.
     */
    private fun OnCbnSelchangeComboDlschVrbPrabMapType() {
        if (mNDlsch.VrbPrbMapType == 0) {
            isStaticVrbPrbInterleaverEnable = false
            isComboDlschVrbPrbInterleaverEnable = false
        } else {
            isStaticVrbPrbInterleaverEnable = true
            isComboDlschVrbPrbInterleaverEnable = true
        }
    }

    /**
     * Turns a port list into at most four DMRS ports at or below the limit for the configuration
     * and duration, then derives layers, port labels, the minimum CDM-group count, DMRS boosting
     * and the PTRS port from them. For example, with Type1 single-symbol DMRS (limit 3) and
     * expanded ports 0, 2, 5: port 5 is dropped, DmrsPort becomes "0,2", there are 2 layers, port
     * 2 is in CDM group 1 so the minimum becomes 2, and a stored count of 1 is raised to 2 with 3
     * dB boosting.
     */
    fun EditControlgForDmrsPorts(str: String) {
        var allocatedArray = IntArray(120) { 0 }
        val antennaPortSetNum = 4
        var portsArray = IntArray(antennaPortSetNum) { 0 }
        var overlimitCount = 0
        var effectivePortNum = 0
        var maxSymbolNumberDLDMRS = 0
        var layers = 0
        if (mNDlsch.DmrsConfiguration == 0) {
            if (mNDlsch.DmrsDuration == 0) {
                // Despite its name, this is the highest allowed port number: 3 or 7 for Type1 and
                // 5 or 11 for Type2, single or double symbol.
                maxSymbolNumberDLDMRS = 3
            } else {
                maxSymbolNumberDLDMRS = 7
            }
        } else {
            if (mNDlsch.DmrsDuration == 0) {
                maxSymbolNumberDLDMRS = 5
            } else {
                maxSymbolNumberDLDMRS = 11
            }
        }
        // The second value of the pair is used as the number of parsed ports; the ports themselves
        // are written into allocatedArray.
        val portChosenIndex = NR5gSharedInstance.AllocatedSlotsExpand(str, allocatedArray, 120, false).second

        for (i in 0 until antennaPortSetNum) {
            // Every port is copied; ports above the limit are counted and dropped below.
            portsArray[i] = allocatedArray[i]
        }

        var temp = ""

        // Only the first four ports are considered, matching the size of portsArray.
        effectivePortNum = if (portChosenIndex > 4) 4 else portChosenIndex

        for (i in 0 until effectivePortNum) {
            if (portsArray[i] > maxSymbolNumberDLDMRS) {
                overlimitCount++
                continue
            } else {
                temp += portsArray[i].toString() + ","
                // Moves each kept port left over the dropped ones. Since i - overlimitCount is
                // never greater than i, no entry is overwritten before it is read.
                portsArray[i - overlimitCount] = portsArray[i]
            }
        }
        var dmrsPortString = temp
        layers = effectivePortNum - overlimitCount

        // Removes the comma left after the last kept port.
        if (dmrsPortString.isNotEmpty() && dmrsPortString.last() == ',') {
            dmrsPortString = dmrsPortString.dropLast(1)
        }

        // If no port is within the limit, the method returns at once: DmrsPort, layers and all
        // derived fields keep their old values.
        if (layers == 0)
            return
        else {
            dmrsPort = dmrsPortString
        }
        mNDlsch.NumLayers = layers
        mNDlsch.NumAntennaPort = layers
        antennaPortGeneratedArr = Array(layers) {
            ""
        }
        for (i in 0 until layers) {
            antennaPortGeneratedArr[i] = "p" + i
        }


        // Keeps the generated-port choice within the new layer count; for example a stored 3 with
        // 2 layers becomes 1.
        if (mNDlsch.AntennaPortGenerated > (layers - 1)) {
            mNDlsch.AntennaPortGenerated = layers - 1

        }
        antennaPortGeneratedIndex = mNDlsch.AntennaPortGenerated
        // CDM group of each port for DmrsConfiguration 0 (Type1): ports 0 to 7 fall only in groups
        // 0 and 1, so with this table the minimum never goes above 2.
        val dmrsTypeACDM1 = intArrayOf(
            0,
            0,
            1,
            1,
            0,
            0,
            1,
            1,
        )

        // CDM group of each port number for configuration type 1: ports 0-11 repeat groups
        // 0,0,1,1,2,2. Indexing stays in range because the first layers entries of portsArray hold
        // only ports within the limit, at most 11.
        val dmrsTypeACDM2 = intArrayOf(
            0,
            0,
            1,
            1,
            2,
            2,
            0,
            0,
            1,
            1,
            2,
            2,
        )
        // For Type1 only the first 8 slots are filled, which is enough because that
        // configuration's port limit is at most 7.
        var cdmGroups = IntArray(12) { 0 }

        if (mNDlsch.DmrsConfiguration == 0) {
            System.arraycopy(dmrsTypeACDM1, 0, cdmGroups, 0, 8)
        } else {
            System.arraycopy(dmrsTypeACDM2, 0, cdmGroups, 0, 12)
        }
        // Starts from 1 and is raised to 2 or 3 below, so each call recomputes it from scratch.
        mNDlsch.NumDmrsCdmGroupNoDataMinlimit = 1

        // CDM group 2 is only looked for from the first port in CDM group 1 onward
        for (i in 0 until layers) {
            if (cdmGroups[portsArray[i]] == 1) {
                mNDlsch.NumDmrsCdmGroupNoDataMinlimit = 2
                for (j in i until layers) {
                    if (cdmGroups[portsArray[j]] == 2) {
                        mNDlsch.NumDmrsCdmGroupNoDataMinlimit = 3
                        break
                    }
                }
                break
            }
        }
        // The group count is only raised to the new minimum, never lowered. The boosting values
        // match 10·log10 of the group count (0, about 3.01 and 4.77 dB).
        if (mNDlsch.NumDmrsCdmGroupNoData < mNDlsch.NumDmrsCdmGroupNoDataMinlimit) {
            mNDlsch.NumDmrsCdmGroupNoData = mNDlsch.NumDmrsCdmGroupNoDataMinlimit
            when (mNDlsch.NumDmrsCdmGroupNoData) {
                1 -> {
                    mNDlsch.DmrsPowBoosting = 0.0
                }
                2 -> {
                    mNDlsch.DmrsPowBoosting = 3.0
                }
                3 -> {
                    mNDlsch.DmrsPowBoosting = 4.77
                }
                else -> {
                    mNDlsch.DmrsPowBoosting = mNDlsch.DmrsPowBoosting
                }
            }
        }
        // The first entry of the compacted array is the lowest-index kept port, which becomes the
        // PTRS port.
        mNDlsch.PtrsPorts = portsArray[0]
        NR5gSharedInstance.PTRS_PosPara_Calculate(paras, NR5gSharedInstance.nDLSCH)
    }

    /**
     * Sets DMRS boosting from the current CDM-group count; any count other than 1 or 2 gets 4.77
     * dB. It then recalculates the transport block size.
     */
    fun editDlschNumDmrsCdmGroupNoData() {
        when (mNDlsch.NumDmrsCdmGroupNoData) {
            1 -> {
                mNDlsch.DmrsPowBoosting = 0.0
            }
            2 -> {
                mNDlsch.DmrsPowBoosting = 3.0
            }
            else -> {
                mNDlsch.DmrsPowBoosting = 4.77
            }
        }
        NR5gSharedInstance.CalculateDLSCHTransportBlockSize(paras)
    }

    /**
     * Looks up the coding rate (table value / 1024) and the modulation order in bits per symbol
     * for the selected MCS table, then recalculates the TBS. For example table 0 with MCS 10 gives
     * 340 / 1024 ≈ 0.332 and order 4, shown as "16QAM".
     */
    fun MCS_Table_Query() {
        var nMCSTable = mcsTableIndex
        var nMCSIndex = mcs
        when (nMCSTable) {
            0 -> {
                codingRate = PDSCH_MCS_CodingRate_Table1_1[nMCSIndex] / 1024.0
                if (nMCSIndex in 0..9)
                    modulation = 2
                else if (nMCSIndex in 10..16)
                    modulation = 4
                else
                    modulation = 6
            }
            1 -> {
                // The 256QAM table has 28 entries (MCS 0 to 27), so a higher MCS carried over from
                // another table is clamped and stored.
                if (mcs > 27) mcs = 27
                nMCSIndex = mcs

                codingRate = PDSCH_MCS_CodingRate_Table1_2[nMCSIndex] / 1024.0
                if (nMCSIndex in 0..4)
                    modulation = 2
                else if (nMCSIndex in 5..10)
                    modulation = 4
                else if (nMCSIndex in 11..19)
                    modulation = 6
                else
                    modulation = 8

            }
            else -> {
                codingRate = PDSCH_MCS_CodingRate_Table1_3[nMCSIndex] / 1024.0
                if (nMCSIndex in 0..14)
                    modulation = 2
                else if (nMCSIndex in 15..20)
                    modulation = 4
                else
                    modulation = 6
            }
        }

        // Order 8, and any other value outside 2, 4 and 6, is shown as 256QAM.
        modulationString = when (modulation) {
            2 -> "QPSK"
            4 -> "16QAM"
            6 -> "64QAM"
            else -> "256QAM"
        }

        NR5gSharedInstance.CalculateDLSCHTransportBlockSize(paras)
    }

    /**
     * Empty input is ignored. With CBG transmission off (1) only the first character is kept.
     * Otherwise the string is cut or padded with '0' to MaxCbgsPerTB digits. For example, with a
     * maximum of 4, "1x1" becomes "1010": 'x' turns into '0' and one '0' is added.
     */
    fun LoadDLSCHCrcErrorFlag(crcErrorFlag: String) {
        val codeBlockTransmission = mNDlsch.CBGTransmission
        val maxCodeBlockTransmission = mNDlsch.MaxCbgsPerTB
        val length = crcErrorFlag.length

        if (length == 0) return

        val validChars = crcErrorFlag.toCharArray()

        if (codeBlockTransmission == 1) {
            val firstChar = validChars.getOrNull(0)
            // A first character other than '0' or '1' is stored as "0".
            this.crcErrorFlag = if (firstChar in listOf('0', '1')) firstChar.toString() else "0"
        } else {
            val builder = StringBuilder()

            for (i in 0 until maxCodeBlockTransmission.coerceAtMost(length)) {
                val char = validChars.getOrNull(i)
                builder.append(if (char in listOf('0', '1')) char else '0')
            }

            if (length < maxCodeBlockTransmission) {
                repeat(maxCodeBlockTransmission - length) { builder.append('0') }
            }
            this.crcErrorFlag = builder.toString()

        }


    }

    /**
     * Index 0 sets DCIEnable and CSIRSEnable to 1 when either is 0. Any other index is undone,
     * back to 0, when CSIRSEnable, DCIEnable and SSBEnable are all 1.
     */
    fun OnCbnSelchangeComboDlschEnable(index: Int) {
        enabelIndex = index
        if (index == 0) {
            if (paras.DCIEnable == 0) {
                paras.DCIEnable = 1
            }
            if (paras.CSIRSEnable == 0) {
                paras.CSIRSEnable = 1
            }
        } else if (paras.CSIRSEnable == 1 && paras.DCIEnable == 1 && paras.SSBEnable == 1) {
            enabelIndex = 0
        }
    }

    /**
     * The parameter hides the property of the same name, so only the stored AntennaPortGenerated
     * changes. Up to five comma-separated DmrsPort entries are read, with missing ones left as
     * "0". The chosen entry plus 1000 becomes FirstAntennaPortSet; for example "0, 2" with index 1
     * gives "1002".
     */
    fun OnCbnSelchangeComboDlschAntennaPortGennerated(antennaPortGeneratedIndex: Int) {
        mNDlsch.AntennaPortGenerated = antennaPortGeneratedIndex
        var dmrsPortGenerated = mNDlsch.DmrsPort
        val arrAntennaPort = Array<String>(5) {
            "0"
        }
        var index = 0
        for (num in dmrsPortGenerated.split(",")) {
            if (index < 5) {
                arrAntennaPort[index] = num.trim()
                index++
            }
        }
        val portIndex = mNDlsch.AntennaPortGenerated
        mNDlsch.FirstAntennaPortSet = (1000 + arrAntennaPort[portIndex].toInt()).toString()
    }

    /**
     * Type1 (0) allows at most 2 CDM groups without data: a larger count is clamped to 2 with 3 dB
     * boosting. Type2 allows 3. The ports are then checked again against the new limit before RB
     * and PTRS values are recalculated.
     */
    fun OnSelchangeComboDlschDmrsConfiguration() {
        if (dmrsConfigurationIndex == 0) {
            mNDlsch.NumDmrsCdmGroupNoDataMaxlimit = 2
            if (mNDlsch.NumDmrsCdmGroupNoData > 2) {
                mNDlsch.NumDmrsCdmGroupNoData = 2
                mNDlsch.DmrsPowBoosting = 3.0
            }
        } else {
            mNDlsch.NumDmrsCdmGroupNoDataMaxlimit = 3
        }
        EditControlgForDmrsPorts(mNDlsch.DmrsPort)
        NR5gSharedInstance.CalculateDLSCHRBNumber(paras)
        NR5gSharedInstance.PTRS_PosPara_Calculate(paras)
    }

    /**
     * Double-symbol DMRS (1) needs LastSymbol at least 3 and DmrsAddPos at most 1, the two rows
     * DMRS_Num_Double covers. The port limit also changes with the duration, so the ports are
     * checked again before the TBS is recalculated.
     */
    fun OnSelchangeComboDlschDmrsDuration() {
        if (mNDlsch.DmrsDuration == 1) {
            if (mNDlsch.LastSymbol < 3) {
                mNDlsch.LastSymbol = 3
            }
            if (mNDlsch.DmrsAddPos > 1) {
                mNDlsch.DmrsAddPos = 1
            }
        }
        EditControlgForDmrsPorts(mNDlsch.DmrsPort)
        NR5gSharedInstance.CalculateDLSCHTransportBlockSize(paras)
    }

    /**
     * Index 2 (position 4) means the SS/PBCH DMRS type A position from paras is copied. Position 3
     * caps DmrsAddPos at 2. The DMRS symbols are then recalculated for the current DL-SCH.
     */
    fun OnSelchangeComboDlschDmrsTypeaPos(index: Int) {
        mNDlsch.DmrsTypeAPos = index + 2
        if (mNDlsch.DmrsTypeAPos == 4) {
            mNDlsch.DmrsTypeAPos = paras.SSBDMRSTypeAPosition
        }
        if (mNDlsch.DmrsTypeAPos == 3 && mNDlsch.DmrsAddPos > 2) {
            mNDlsch.DmrsAddPos = 2
        }

        BwpSettingControl.DMRS_Symbol_Calculate(paras, NR5gSharedInstance.nDLSCH)
    }

    /**
     * Fills the CBG transmission information with one '1' per CBG; any count other than 2, 4 or 6
     * gets eight. It then resizes the CRC error flags to the new count.
     */
    fun OnCbnSelchangeComboDlschMaxCbgsPerTb() {
        val tMaxCbgsPerTB = mNDlsch.MaxCbgsPerTB
        when (tMaxCbgsPerTB) {
            2 -> cbgTransmissionInformation = "11"
            4 -> cbgTransmissionInformation = "1111"
            6 -> cbgTransmissionInformation = "111111"
            else -> cbgTransmissionInformation = "11111111"
        }
        LoadDLSCHCrcErrorFlag(crcErrorFlag)
    }

    /**
     * Index 0 "On" matches the convention that a stored 0 enables a feature.
     */
    private fun createSwitchArr() = arrayOf("On", "Off")

    private fun createRaTypeArr() = arrayOf("Type0", "Type1")

    /**
     * Index 0 is the non-interleaved mapping, the one that disables the interleaver rows.
     */
    private fun createVrbToPrbMappingTypeArr() = arrayOf("Non-Interleaved", "Interleaved")

    /**
     * PRBBundleSize indexes this list directly; index 2 is wideband bundling.
     */
    private fun createPrbBundleSizeArr() = arrayOf("2", "4", "Wideband")

    private fun createCoresetIdForRateMatchingArr() = arrayOf("0", "1")

    /**
     * In the order MCS_Table_Query reads the coding rate tables: 1_1, 1_2, 1_3.
     */
    private fun createMcsTableArr() = arrayOf("64QAM", "256QAM", "64QAMLowSE")

    /**
     * N_oh_PRB / 6 indexes this list.
     */
    private fun createXOverheadArr() = arrayOf("0", "6", "12", "18")

    /**
     * S = 1 / 2^index.
     */
    private fun createTbScalingFactorArr() = arrayOf("1", "0.5", "0.25")

    /**
     * Payloaddata indexes this list directly.
     */
    private fun createPayloadDataArr() = arrayOf("PN9", "PN15", "PN23")

    private fun createDmrsConfigurationArr() = arrayOf("Type1", "Type2")

    private fun createDmrsDurationArr() = arrayOf("Single Symbol", "Double Symbol")

    private fun createPdschMappingArr() = arrayOf("TypeA", "TypeB")

    /**
     * Index + 2 is the position; the third entry (4) stands for the SS/PBCH DMRS type A position,
     * see OnSelchangeComboDlschDmrsTypeaPos.
     */
    private fun createDmrsTypeAPosArr() = arrayOf("2", "3", "SSB")

    /**
     * FreqDensity / 2 - 1 indexes this list.
     */
    private fun createFrequencyDensityArr() = arrayOf("2", "4")

    /**
     * log2(TimeDensity) indexes this list.
     */
    private fun createTimeDensityArr() = arrayOf("1", "2", "4")

    /**
     * PtrsReOffset 0 to 3 indexes these two-bit labels directly.
     */
    private fun createPtrsReOffsetArr() = arrayOf("00", "01", "10", "11")

    /**
     * Built on first access from the shared table.
     */
    private fun createTBSTable() = NR5gSharedInstance.TBS_Table.toTypedArray()

    /**
     * 38.214 Table 5.1.3.1-1 (64QAM): target code rate x 1024 for MCS 0 to 28.
     */
    private fun createPdschMcsCodingRateTable1_1() = arrayOf(
        120, 157, 193, 251, 308, 379, 449, 526, 602, 679,
        340, 378, 434, 490, 553, 616, 658,
        438, 466, 517, 567, 616, 666, 719, 772, 822, 873, 910, 948
    )

    /**
     * 38.214 Table 5.1.3.1-2 (256QAM): target code rate x 1024 for MCS 0 to 27.
     */
    private fun createPdschMcsCodingRateTable1_2() = arrayOf(
        120.0, 193.0, 308.0, 449.0, 602.0,
        378.0, 434.0, 490.0, 553.0, 616.0, 658.0,
        466.0, 517.0, 567.0, 616.0, 666.0, 719.0, 772.0, 822.0, 873.0,
        682.5, 711.0, 754.0, 797.0, 841.0, 885.0, 916.5, 948.0
    )

    /**
     * 38.214 Table 5.1.3.1-3 (64QAM low SE): target code rate x 1024 for MCS 0 to 28.
     */
    private fun createPdschMcsCodingRateTable1_3() = arrayOf(
        30, 40, 50, 64, 78, 99, 120, 157, 193, 251, 308, 379, 449, 526, 602,
        340, 378, 434, 490, 553, 616,
        438, 466, 517, 567, 616, 666, 719, 772
    )

    /**
     * Single-symbol DMRS symbols of mapping type A, read as [dmrsAddPos * 14 + ld - 1] for
     * durations ld of 1 to 14 (ULSCHSettingFragment's DMRS_Number, row by row).
     */
    private fun createDmrsNumSingle() = arrayOf(
        0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2,
        0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 3, 3, 3,
        0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 4, 4, 4
    )

    /**
     * Double-symbol DMRS symbols of mapping type A (38.211 Table 7.4.1.1.2-4), read as
     * [dmrsAddPos * 14 + ld - 1] with dmrsAddPos 0 or 1.
     */
    private fun createDmrsNumDouble() = arrayOf(
        0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        0, 0, 0, 2, 2, 2, 2, 2, 2, 4, 4, 4, 4, 4
    )

}
