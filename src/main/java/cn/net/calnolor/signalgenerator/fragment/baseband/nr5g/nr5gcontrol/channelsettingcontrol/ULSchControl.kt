/*
 * Turns the uplink shared-channel settings held in NR5GParas into display text, mostly by using an
 * integer field of paras as an index into a fixed label array. Each getter reads paras on every
 * access, so the text always reflects the current values and nothing is cached. Fields that equal
 * -1 mean unset and are shown as a fixed phrase instead of a number. The var arrays start as
 * placeholders and can be replaced from outside, so their getters show whatever array is current.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol

import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.util.Utility2

/**
 * Every indexed getter needs its paras field within its array's bounds; an index outside them
 * throws ArrayIndexOutOfBoundsException when read.
 */
class ULSchControl(val paras: NR5GParas) {

    /**
     * Shared by all on/off getters: index 0 shows "On" and index 1 shows "Off", so a field value
     * of 0 means enabled.
     */
    val switchArr by lazy { arrayOf("On", "Off") }

    val enabledStr
        get() = switchArr[paras.ULSCHEnable]

    /**
     * A value of -1 means no explicit ID is set and the cell ID applies; any other value, such as
     * 5, is shown as "5".
     */
    val ULSCHNidStr
        get() = if (paras.ULSCHNid == -1)
            "Cell ID" else paras.ULSCHNid.toString()

    val ULSCH_ModulationArr by lazy { arrayOf("pi/2 BPSK", "QPSK", "16QAM", "64QAM", "256QAM") }

    /**
     * Not read or written by any getter in this class.
     */
    var ULSCH_Modulation_String = ""

    val NRapidStr
        get() = if (paras.ULSCHnRAPID == -1)
            "Not Configured" else paras.ULSCHnRAPID.toString()

    val groupHopping
        get() = switchArr[paras.ULSCHGroupHopping]

    /**
     * Appends the unit to the value formatted by Utility2.doubleformat.
     */
    val powBoostingStr
        get() = Utility2.doubleformat(paras.ULSCHPowBoosting, 2) + " dB"

    val scramblingStr
        get() = switchArr[paras.ULSCHScrambling]

    val transformPrecodingArr = arrayOf("Enabled", "Disabled")
    val transformPrecodingStr
        get() = transformPrecodingArr[paras.ULSCHTransformPrecoding]

    val codebookBasedTransmissionStr
        get() = switchArr[paras.ULSCHCodebookBaseTransmission]

    var antenaPortsGeneratedArr = arrayOf("p0")

    val antenaPortsGeneratedStr
        get() = antenaPortsGeneratedArr[paras.ULSCHAntennaPortGenerated]

    val raTypeArr by lazy { arrayOf("Type0", "Type1") }
    val raTypeStr
        get() = raTypeArr[paras.ULSCHRaType]

    val ULSCHTpmiStr
        get() = if (paras.ULSCHTpmiIndex == -1)
            "N/A" else paras.ULSCHTpmiIndex.toString()

    val rbNumberRestrictionString
        get() = switchArr[paras.ULSCHRBNumberRestricition]

    var bandwidthPartArr = arrayOf("BWP1")
    /**
     * Built from the index rather than looked up in bandwidthPartArr, so index 0 gives "BWP1" even
     * if that array has been replaced.
     */
    val bandwidthPartStr
        get() = "BWP${paras.ULSCHBandwidthPart+1}"

    val ULSCHFreqHoppingModeArr = arrayOf("Disabled", "Intra-slot Hopping", "Inter-slot Hopping")

    val ULSCHFreqHoppingModeStr
        get() = ULSCHFreqHoppingModeArr[paras.ULSCHFreqHoppingMode]

    var mcsTableArr = arrayOf("64QAM", "256QAM", "64QAMLowSE")
    val channelCodingStr
        get() = switchArr[paras.ULSCHChannelCoding]

    val mcsTableStr
        get() = mcsTableArr[paras.ULSCHMcsTable]

    /**
     * For example, an overhead of 12 gives xOverheadIndex 12 / 6 = 2, which selects "12".
     */
    val xOverheadArr by lazy { arrayOf("0", "6", "12", "18") }

    // Overhead values are multiples of 6, one per entry of xOverheadArr
    val xOverheadIndex
        get() = paras.ULSCHxOverhead / 6;

    /**
     * Six empty labels to be filled from outside; until then modulationStr returns an empty
     * string.
     */
    var modulationArr = arrayOf("", "", "", "", "", "")
    val modulationStr
        get() = modulationArr[paras.ULSCHModulation_Combo]

    val payloadDataArr by lazy { arrayOf("PN9", "PN15", "PN23") }
    val lbrmStr
        get() = switchArr[paras.ULSCHLbrm]

    val payloadDataStr
        get() = payloadDataArr[paras.ULSCHPayloaddata]

    val cbgTrasmissionStr
        get() = switchArr[paras.ULSCHCBGTransmission]

    /**
     * For example, a value of 6 gives 6 / 2 - 1 = 2, which selects "6".
     */
    val maxCbgsPerTBArr = arrayOf("2", "4", "6", "8")

    // Maps the CBG count 2, 4, 6, 8 to indices 0..3
    val maxmaxCbgsPerTBStr
        get() = maxCbgsPerTBArr[paras.ULSCHMaxCbgsPerTB / 2 - 1]

    val dmrsUplinkR16Str
        get() = switchArr[paras.ULSCHDMRSUplink]

    val dmrsPowerBoostingStr
        get() = Utility2.doubleformat(paras.ULSCHDmrsPowBoosting, 2) + " dB"

    val dmrsConfigurationArr by lazy { arrayOf("Type1", "Type2") }
    val dmrsConfigurationStr
        get() = dmrsConfigurationArr[paras.ULSCHDmrsConfiguration]

    val dmrsDurationArr by lazy { arrayOf("Single Symbol", "Double Symbol") }
    val dmrsDurationStr
        get() = dmrsDurationArr[paras.ULSCHDmrsDuration]

    val pdschMappingArr by lazy { arrayOf("TypeA", "TypeB") }
    val pdschMappingStr
        get() = pdschMappingArr[paras.ULSCHPUSCHMaping]

    /**
     * No getter in this class reads this array or the density and offset arrays below; they are
     * only exposed as label lists.
     */
    val dmrsTypeAPosArr by lazy { arrayOf("2", "3") }
    val ULSCHNid0Str
        get() = if (paras.ULSCHNid0 == -1)
            "Cell ID" else paras.ULSCHNid0.toString()

    val ULSCHNid1Str
        get() = if (paras.ULSCHNid1 == -1)
            "Cell ID" else paras.ULSCHNid1.toString()

    val ptrsEnabledStr
        get() = switchArr[paras.ULSCHDmrsPtrsEnabled]

    val timeDensityArr by lazy { arrayOf("1", "2", "4") }
    val frequencyDensityArr by lazy { arrayOf("2", "4") }
    val ptrsReOffsetArr by lazy { arrayOf("00", "01", "10", "11") }
    val ptrsPowerBoostingStr
        get() = Utility2.doubleformat(paras.ULSCHPtrsPowBoosting, 2) + " dB"

    var ULSCHNumAntennaPortArr = arrayOf("")

    val uciOnPuschScalingArr = arrayOf("0.5", "0.65", "0.8", "1")

    val ulSchEnabledStr
        get() = switchArr[paras.ULSCHUCIEnable]

    val harqAckEnabledStr
        get() = switchArr[paras.ULSCHHARQACKEnable]

    /**
     * The HARQ-ACK, CSI part 1, CSI part 2 and CG-UCI payload getters all reuse payloadDataArr, so
     * each of their indices must be 0 to 2.
     */
    val ULSCHHARQ_ACK_PayloadStr
        get() = payloadDataArr[paras.ULSCHHARQ_ACK_Payload]

    val csi1EnabledStr
        get() = switchArr[paras.ULSCHCSI1Enable]

    val ULSCHCSI1_PayloadStr
        get() = payloadDataArr[paras.ULSCHCSI1_Payload]

    val csi2EnabledStr
        get() = switchArr[paras.ULSCHCSI2Enable]

    val ULSCHCSI2_PayloadStr
        get() = payloadDataArr[paras.ULSCHCSI2_Payload]

    val cgUCIEnabledStr
        get() = switchArr[paras.ULSCHCGUCIEnable]

    val ULSCHCG_UCI_PayloadStr
        get() = payloadDataArr[paras.ULSCHCG_UCI_Payload]

    /**
     * Holds a selection index that no getter here reads.
     */
    var ULSCHNumAntennaPortIndex = 0


}
