/*
 * Holds one complete set of NR 5G signal settings as public mutable fields with defaults, grouped
 * by carrier, numerology, initial BWP, SSB, DCI, DLSCH, CSI-RS, PUCCH/UCI, SRS and ULSCH. Callers
 * read and write the fields directly; the class has no setters that check values and no code that
 * keeps related fields in step. Construction runs the property initializers and then the single
 * init block, which fills the DCI field tables, allocates the per-slot and per-RB arrays, and
 * builds a sorted table of numbers of the form 2^a·3^b·5^c. clone() gives a shallow copy, so a
 * copy and its source share every array and every element object.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol

import kotlin.math.pow

/**
 * Implements Cloneable so that the super.clone() call in clone() can copy the object.
 */
class NR5GParas: Cloneable{

    var nEnable: Int = 0
    var nWidowMethod: Int = 0
    var nBasebandFilter: Int = 0
    /**
     * No code here derives nTotalSamplePoints from this rate, so changing one leaves the other at
     * its old value.
     */
    var nBasebandSampleRate: Double = 122.88
    var nWidowBeta: Double = 0.01
    var nTimingOffset: Double = 0.0
    var nFreqOffset: Double = 0.0
    var nCellID: Int = 0
    var DCINumPDCCHCandidates: Int = 4
    var nPowerBoosting: Double = 0.0
    var nCarrierType: Int = 0
    var n5GFrames: Int = 1
    var MAX_CARRIER:Int = 1
    var CarrierIndex:Int = 0

    var n5GLinkDirection: Int = 0
    var n5GSubframe: Int = 10
    var n5GSubframeOffset: Int = 0
    /**
     * The default of 20 equals n5GSubframe 10 times 2^miu with miu 1; nothing in this class
     * recomputes it when miu or nNumerology change.
     */
    var n5GSlotsforFrame: Int = 20
    var n5GSymbolforSlot: Int = 14

    var nDCPunctured: Int = 1
    /**
     * 1638 is half of 273 × 12 = 3276, the subcarrier count of the default nMaxRB times nRBsc.
     */
    var nDCLocation: Int = 1638

    var nCPType: Int = 0
    var nNumberologyMode: Int = 0
    var nNumerology: Int = 1
    /**
     * nNumerology, nNumerologyStr, numerologyValue, miu and prenNuberology all start at the same
     * default; each must be updated by the caller, since no code here links them.
     */
    var nNumerologyStr: String = "u = 1: 30 kHz"
    var numerologyValue: Int = 30
    var miu: Int = 1
    var prenNuberology: Int = 1
    var nMaxRB: Int = 273
    /**
     * 273 + 2 = 275, the same width used for the RBResoureMap rows and for n_PUSCH_RB and
     * n_PUSCH_ActiveRB.
     */
    var nLimitMaxRB: Int = 273+2
    var nBandwidth: Int = 12

    var nTotalSamplePoints: Int = 122880 * 10

    var nPreviousFreq: Double = 2.3E9
    /**
     * The default equals 273 × 12 × 30 / 1000, the product of the nMaxRB, nRBsc and
     * numerologyValue defaults divided by a thousand; it is not recomputed here when those change.
     */
    var nConfigBandwidth: Double = 98.28
    /**
     * The default is minus half of nConfigBandwidth: 98.28 / 2 = 49.14.
     */
    var nFreqOffsetPointA: Double = -49.14
    var nNumofAntenna: Int = 1

    var nRBsc: Int = 12

    var nBWPShow: Int = 0
    var nBWP: Int = 1
    /**
     * The array reference is fixed, but its four NR5GBwp elements are mutable and are shared with
     * any clone.
     */
    val BWP: Array<NR5GBwp> = Array<NR5GBwp>(4) { NR5GBwp() }

    var nInitBWPName: String = "Initial BWP"
    var nInitBWPAutoConfig: Int = 0
    var nInitCCEtoMapType: Int = 0
    var nInitShiftIndex: Int = 0
    var nInitPrrecoderGranularity: Int = 0
    var nInitBWPID: Int = 0
    var nInitDLBWP: Int = 0
    var nK0RB: Int = 0
    var nInitRBoffset: Int = 127
    var nInitRBNumber: Int = 24
    var nInitCoresetNumber: Int = 1
    var nInitSymbolNumber: Int = 2
    var nInitRegbundleSize: Int = 6
    var nInitInterleaverSize: Int = 2
    var nInitCoresetID: Int = 0

    //SSB related
    var SSBEnable: Int = 0
    //SSB related
    var SSBIntraFreqSelect: Int = 0
    var SSBPeriodicity: Int = 0
    /**
     * The default range and SSBActiveIndicesEnable agree: entries 0 to 3 are true and the other 60
     * of the 64 are false; the two are not kept in step by this class.
     */
    var SSBActiveIndices: String = "0:3"
    var SSBActiveIndicesEnable: BooleanArray = BooleanArray(64) { index -> index < 4 }
    //SSB related
    var SSBPSSPowBoosting: Double = 0.0
    var SSBDeltaFreq: Double = 0.0
    var SSBRMSISCS: Int = 1
    var SSBKssb: Int = 0
    var SSBKssbMinLimit: Int = 0
    var SSBDMRSTypeAPosition: Int = 2
    var SSBCellbarred: Int = 0
    var SSBSFNStart :Int = 0
    var SSBAutoMIB :Int = 0
    var SSBBeforeScrambling : Int = 0
    var SSBAfterScrambling : Int = 0
    /**
     * The default of 4 equals the number of entries switched on in SSBActiveIndicesEnable.
     */
    var SSBLmax: Int = 4
    var SSBBlockPattern: Int = 1
    var preSSBBlockPattern: Int = 1
    var SSBKssbMaxLimit: Int = 22
    var SSBSubcarrierOffset: Int = 0
    var SSBSubOffset: Int = 0
    var SSBChannelCoding:Int = 0
    var SSBPlayloadLength: Int = 24
    /**
     * One boost value per SSB index, 64 in all and all 0.0 by default, which matches the "0.00 dB
     * for all" summary text in SSBPowBoostingEachSSBStr.
     */
    var SSBPowBoostingEachSSB: DoubleArray = DoubleArray(64){0.0}
    /**
     * Indices 0 to 3 start as "1" and indices 4 to 63 as "0", in line with the default
     * SSBActiveIndicesEnable.
     */
    var SSBPowerLevelStrArr:Array<String> = Array<String>(64) { index -> if (index >= 4) "0" else "1" }
    // Always read back from SSBPowerLevelStrArr
    var SSBPowerLevelStr: String = SSBPowerLevelStrArr.joinToString(separator = "")
        get() = SSBPowerLevelStrArr.joinToString(separator = "")
        set(value) {
            // The getter never reads this backing field, so a value assigned here is not what
            // later reads return; to change the result, edit SSBPowerLevelStrArr. With the
            // defaults a read gives "1111" followed by 60 zeros.
            field = value
        }

    var SSBConfigSIB1 :Int = 0
    /**
     * The 24 characters match the SSBPlayloadLength default of 24.
     */
    var SSBMIB:String = "000000010000000000000000"
    var SSBRBOffset: Int = 253
    /**
     * 253 × 2 = 506.
     */
    var SSBRBOffsetMaxLimit: Int = 253*2

    var SSBPowBoostingEachSSBStr: String = "0.00 dB for all"
    var SSBPlayloadData: Int = 0


    //DCI related
    var DCIEnable: Int = 1
    var DCIRntiType: Int = 0
    var DCIAggregateLevel: Int = 4
    var DCISearchSpace: Int = 0
    var DCIAutoDCI: Int = 1
    var DCIcoresetID: Int = 0
    var DCICandicateIndex: Int = 0
    var DCIRnti: Int = 0
    var DCICRnti: Int = 0
    var DCIPowBoosting: Double = 0.0
    var DCIAllocatedSlots: String = "0"
    /**
     * Declared without an initializer, so Kotlin requires the init block to assign it; it gets 160
     * zeroed entries there.
     */
    var DCICCEOffset: IntArray
    var DCIScrambling: Int = 0
    var DCIPDCCHDmrsScramblingID: Int = -1
    var DCIPayloadSize: Int = 20

    var DCIDmrsPowBoosting: Double = 0.0
    var DCIFirstSymbol: Int = 0
    var DCIFormat: Int = 2
    var DCIPayloadData: Int = 0
    /**
     * Starts as exactly the same string as DCIBitsFormat10; no code here copies between them
     * afterwards.
     */
    var DCIBits:String = "10000001000100001000000000010000000000000000"
    /**
     * The 37 characters are the valueB strings of DCI_0_0 entries 0 to 9 joined in order:
     * 1+16+4+1+5+1+2+4+2+1 = 37 bits.
     */
    var DCIBitsFormat00:String = "0000000100010000100000000001000000000"
    /**
     * The 84 characters are the valueB strings of DCI_0_1 entries 0 to 23 joined in order; their
     * nBit values sum to 84.
     */
    var DCIBitsFormat01:String = "000000000000010001000010000000000100000000000000000000000000000000000000000000000000"
    /**
     * The 44 characters are the valueB strings of DCI_1_0_Normal entries 0 to 11 joined in order;
     * their nBit values sum to 44, the same total as the DCI_1_0_65535 entries.
     */
    var DCIBitsFormat10:String = "10000001000100001000000000010000000000000000"
    var DCIBitsFormat11:String = "1000000000001000100001000000000000000100000000000000000000000000000000000000"

    /**
     * Assigned in init as 160 rows of 275 zeroed ints.
     */
    var RBResoureMap: Array<IntArray>

    //DCI
    var DCI_0_0:Array<DCIValue>
    /**
     * Like DCI_0_0, this and the three tables below are built entry by entry in init; each entry
     * is a separate mutable DCIValue that a clone shares.
     */
    var DCI_0_1:Array<DCIValue>
    var DCI_1_0_Normal: Array<DCIValue>
    var DCI_1_0_65535: Array<DCIValue>
    var DCI_1_1:Array<DCIValue>

    var  DCIChannelCoding: Int = 0

    //DLSCH related
    var DLSCHIndex: Int = 0
    /**
     * Six NR5GDLSCH objects are created in init; the array and its objects are shared with any
     * clone.
     */
    var DLSCH : Array<NR5GDLSCH>
    var DCIDlschCouplings: Int = 0

    //CSIRS related
    var CSIRSEnable: Int = 1
    var CSIRSZeroPower: Int = 1
    var CSIRSSlotIndexStr: String = "2"
    var CSIRSPowboosting: Double = 0.0
    var CSIRSBandwidthPart: Int = 0
    var CSIRSDensity: Int = 0
    var CSIRSRBNumber: Int = 272
    var CSIRSRowIndexLocalTable: Int = 4
    var CSIRSRBOffset: Int = 0
    var CSIRSFirstSymbol1: Int = 12
    var CSIRSFirstSymbol2: Int = 2
    var CSIRSFreqDomainBitmap: String = "111"
    var CSIRSNumAntennaPorts: Int = 4
    var CSIRSCMDType: Int = 1
    var nCSIRSCDMType: String = "FD-CDM2"
    var CSIRSNid: Int = 0
    var CSIRSAntenanaPortGenerated: Int = 0
    var CSISPrbAlloctionDot5: Int = 0

    //PUCCH related
    var PUCCHInitialCyclicShift: Int = 0
    var PUCCHGroupHopping: Int = 0
    var PUCCHHoppingID: Int = 0
    var PUCCHSecondHopRbOffset: Int = 0
    var PUCCHAddDmrs: Int = 1
    var PUCCHDmrsPowBoosting: Double = 0.0
    var PUCCHIntraSlotFreqHop: Int = 1
    var PUCCHPi2BpskEnable: Int = 1
    var PUCCHOccIndex: Int = 0
    var PUCCHChannelCoding: Int = 0
    var PUCCHPayloadData: Int = 0
    var PUCCHScrambling: Int = 0

    //UCI related
    var UCIEnable: Int = 1
    var UCIPUCCHFormat: Int = 0
    var PUCCHNRnti: Int = 0
    var PUCCHNID0: Int = -1
    var PUCCHOccLength: Int = 2
    var PUCCHPayloadSize: Int = 3
    var PUCCHUCIBit: String = "0"
    var PUCCHScramblingID: Int = 0
    var PUCCHSrConfig: Int = 0
    var UCIPowBoosting: Double = 0.0
    var UCIAllocatedSlots: String = "0"
    var UCIFirstSymbol: Int = 13
    var UCILastSymbol: Int = 13
    var UCIBandwidthPart: Int = 0
    var UCIRbNumber: Int = 1
    var UCIRbOffset: Int = 0

    //SRS related
    var SRSEnable: Int = 1
    var SRSNumberAntennaPort: Int = 1
    var SRSBandwidthPart: Int = 0
    var SRSPowBoosting: Double = 0.0
    var SRSFreqHopping: Int = 0
    var SRSGroupSequenceHopping: Int = 0
    var SRSNrrc: Int = 0
    var SRSCyclicShiftConfig: Int = 0
    var SRSSequenceIdentity: Int = 0
    var SRSAllocatedSlots: String = "0"
    var SRSAntennaPortgennerated: Int = 0
    var SRSNumbersymbols: Int = 1
    var SRSRepetitionFactor: Int = 1
    var SRSSymbolStart: Int = 8
    var SRSTransCombOffset: Int = 0
    var SRSTransCombNumber: Int = 2
    var SRSNShift: Int = 0
    var SRSBsrs: Int = 0
    var SRSCsrs: Int = 0

    //ULSCH related

    var ULSCHEnable: Int = 0

    /**
     * A Boolean kept next to the Int flag DCIEnable; no code here keeps the two in agreement.
     */
    var isDciEnable: Boolean = true

    var ULSCHTransformPrecoding: Int = 1
    var ULSCHAntennaPortGenerated: Int = 0
    var ULSCHRnti: Int = 1
    var ULSCHBandwidthPart: Int = 0
    var ULSCHNid: Int = -1
    var ULSCHCodebookBaseTransmission: Int = 1
    var ULSCHDmrsPort: String = "0"
    var ULSCHNumLayers: Int = 1
    var ULSCHNumAntennaPort: Int = 1
    var ULSCHTpmiIndex: Int = -1
    var ULSCHTpmiIndexMax: Int = 5
    var ULSCHAllocatedSlots: String = "0:19"
    var ULSCHFirstSymbol: Int = 0
    var ULSCHLastSymbol: Int = 13
    var ULSCHRaType: Int = 1
    var ULSCHRBOffset: Int = 0
    var ULSCHRBNumberRestricition: Int = 0
    /**
     * With ULSCHRBOffset 0, 273 RBs end at index 272, the ULSCHLastRB default.
     */
    var ULSCHRBNumber: Int = 273
    var ULSCHRBOffsetFreqHops: Int = 0
    var ULSCHRBSetStart: Int = 0
    var ULSCHRBSetNumber: Int = 0
    var ULSCHInterlaceIndex: Int = 0
    var ULSCHxOverhead: Int = 0
    /**
     * The 18 characters equal 273 RBs divided by ULSCHRgbSize 16, rounded up (17.06 becomes 18).
     */
    var ULSCHRgbBitMap: String = "111111111111111111"
    var ULSCHRgbSize: Int = 16
    var ULSCHChannelCoding: Int = 0
    var ULSCHMcsTable: Int = 0
    var ULSCHMcs: Int = 0
    var ULSCHCodingRate: Double = 0.1171875
    var ULSCHModulation: Int = 2
    var ULSCHModulation_Combo: Int = 1
    var ULSCHNewDataIndicator: Int = 0
    var ULSCHHarqProcessNum: Int = 0
    var ULSCHScrambling: Int = 0
    var ULSCHTransportBlockSize: Int = 9984
    var ULSCHRvIndex: Int = 0
    var ULSCHBaseGraph: Int = 2
    var ULSCHLbrm: Int = 1
    var ULSCHCBGTransmission: Int = 1
    var ULSCHMaxCbgsPerTB: Int = 8
    /**
     * Eight characters, one for each of the ULSCHMaxCbgsPerTB default of 8.
     */
    var ULSCHCbgTransmissionInformation: String = "11111111"
    var ULSCHCrcErrorFlag: String = "0"
    var ULSCHDmrsPowBoosting: Double = 3.0
    var ULSCHDmrsConfiguration: Int = 0
    var ULSCHDmrsTypePos: Int = 2
    var ULSCHDmrsAddPos: Int = 0
    var ULSCHDmrsDuration: Int = 0
    var ULSCHnSCID: Int = 0
    var ULSCHGroupHopping: Int = 1
    var ULSCHSequenceHopping: Int = 1
    var ULSCH_DMRS_Generated_Port: Int = 0
    var ULSCHDmrsPtrsEnabled: Int = 1
    var ULSCHPtrsPowBoosting: Double = 0.0
    var ULSCHTimeDensity: Int = 1
    var ULSCHFreqDensity: Int = 2
    var ULSCHPtrsreOffset: Int = 0
    var ULSCHNumSamplesPerPtrsGroup: Int = 2
    var ULSCHNumPtrsGroup: Int = 2
    var ULSCHPtrsNID: Int = 0
    var ULSCHPtrsPorts: String = "0"
    var ULSCHPowBoosting: Double = 0.0
    var ULSCHFreqHoppingMode: Int = 0
    var ULSCHCSI1Enable: Int = 1
    var ULSCHCSI2Enable: Int = 1
    /**
     * Filled in init with the 53 smallest products 2^a·3^b·5^c.
     */
    var ULSCHTPEnableRBNumber: IntArray
    var ULSCHNumDmrsCdmGroupNoDataMinlimit: Int = 1
    var ULSCHNumDmrsCdmGroupNoDataMaxlimit: Int = 2

    var ULSCHPUSCHMaping: Int = 0

    var ULSCHHARQACKEnable: Int = 1
    var ULSCHHARQBetaOffsetIndex: Int = 0
    var ULSCHHARQACKSize: Int = 10
    var ULSCHHARQ_ACK_Payload: Int = 0
    var ULSCHCGUCIEnable: Int = 1
    var ULSCHCGUCIBetaOffsetIndex: Int = 0
    var ULSCHCGUCISize: Int = 10
    var ULSCHCG_UCI_Payload: Int = 0
    var ULSCHCSI1BetaOffsetIndex: Int = 0
    var ULSCHCSI1Size: Int = 10
    var ULSCHCSI1_Payload: Int = 0
    var ULSCHCSI2BetaOffsetIndex: Int = 0
    var ULSCHCSI2Size: Int = 10
    var ULSCHCSI2_Payload: Int = 0

    var ULSCHnRAPID: Int = -1
    var ULSCHNid0: Int = -1
    var ULSCHNid1: Int = -1
    var ULSCHnIDRS: Int = -1

    var ULSCHDMRSUplink: Int = 1
    var ULSCHDMRSUplinkTransPrecod: Int = 1
    /**
     * Assigned in init with 2 in the first entry and 0 in the rest, so the first entry matches the
     * ULSCHDmrsTypePos default of 2.
     */
    var ULSCHDMRSPos: IntArray
    var ULSCHDMRSSymbNum: Int = 1
    /**
     * 1638 = 273 × 6, half of the 3276 subcarriers in 273 RBs.
     */
    var ULSCHDMRSRENum: Int = 1638
    var ULSCHDMRSDELTA:IntArray
    var ULSCHSlotNum : Int = 20
    var ULSCHSlot_Index:IntArray
    var ULSCHREwithoutdata: Int = 6
    var ULSCHNumDmrsCdmGroupNoData: Int = 1
    var ULSCHRBperSymb: Int = 273
    var n_PUSCH_RB:IntArray
    var n_PUSCH_ActiveRB:IntArray
    /**
     * The 12 characters of the init value match nRBsc.
     */
    var DMRS_symb_available_RE:String
    var ULSCHLastRB:Int = 272
    /**
     * The 14 characters of the init value match n5GSymbolforSlot.
     */
    var ULSCHPTRS_Pos: String
    var ULSCH_PTRS_RE: IntArray
    var ULSCH_PTRS_M: IntArray
    var ULSCH_PTRS_Port: IntArray

    var ULSCHUCIEnable: Int = 0
    var ULSCHUciScaling: Int = 0
    var ULSCHUciBetaOffsetIndex: Int = 0
    var ULSCHPayloaddata: Int = 0
    var ULSCH_G_CG_UCI: Int = 0
    var ULSCH_G_ACK: Int = 0
    var ULSCH_G_ACK_rvd: Int = 0
    var ULSCH_G_CSI1: Int = 0
    var ULSCH_G_CSI2: Int = 0
    /**
     * Length 14 matches n5GSymbolforSlot; init replaces this array with another zeroed array of
     * the same length.
     */
    var ULSCH_M_UCI_SC: IntArray = IntArray(14)
    var ULSCHRgbSizeComboIdx: Int = 0

    var ULSCH_PTRS_Symb_Num = 0
    var ULSCH_PTRS_RE_Num: Int = 0
    var ULSCH_PTRS_K_RB_Ref: Int = 0
    var ULSCH_PTRS_Length: Int = 0
    var ULSCH_PTRS_Used_Port: Int = 0


    var m_nVScrollPos_PBCH: Int = 0
    var m_nVScrollPos_UCI: Int = 0
    var m_nVScrollPos_ULSRS: Int = 0
    var m_nVScrollPos_ULSCH: Int = 0

    var nInitialPhase: Int = 0

    var L_RA: Int = 0

    /**
     * super.clone() copies every field value into a new object, so primitives and String
     * references become independent, while every array (RBResoureMap, BWP, the DCI tables, DLSCH,
     * the Boolean, Double and Int arrays) and every element object in them is the same instance in
     * both copies. Editing an array element through the clone therefore also changes the source;
     * replace or copy an array before changing it if the copies must differ.
     */
    override fun clone(): NR5GParas {
        var newPara : NR5GParas ?= null
        try {
            // The cast holds because Object.clone() returns an object of the same runtime class as
            // the receiver.
            newPara = super.clone() as NR5GParas

            return newPara

        } catch (e: CloneNotSupportedException) {

            e.printStackTrace()
            return newPara!!

        }
    }

    /**
     * Runs after all property initializers above, because it comes last in the class body; it
     * assigns every property declared without an initializer, and Kotlin rejects the class if one
     * of them is missed.
     */
    init{
        // 160 rows with 275 zeroed columns each; the row count matches the sizes of DCICCEOffset
        // and ULSCHSlot_Index.
        RBResoureMap = Array<IntArray>(160) {source->IntArray(275)}

        // Eleven entries, of which indices 0 to 9 get explicit values and index 10 falls to the
        // else branch and keeps the DCIValue defaults. In each set entry valueB is valueD written
        // in nBit binary digits with leading zeros, for example 0x221 = 545 becomes the
        // 16-character "0000001000100001"; the two must be changed together.
        DCI_0_0 =  Array<DCIValue>(11){index ->
            when(index){
                0->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 0
                    DCI.valueB = "0"
                    DCI
                }
                1->{
                    val DCI  = DCIValue()
                    DCI.nBit = 16
                    DCI.valueD = 0x221
                    DCI.valueB = "0000001000100001"
                    DCI
                }
                2->{
                    val DCI  = DCIValue()
                    DCI.nBit = 4
                    DCI.valueD = 0
                    DCI.valueB = "0000"
                    DCI
                }
                3->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 0
                    DCI.valueB = "0"
                    DCI
                }
                4->{
                    val DCI  = DCIValue()
                    DCI.nBit = 5
                    DCI.valueD = 0
                    DCI.valueB = "00000"
                    DCI
                }
                5->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 1
                    DCI.valueB = "1"
                    DCI
                }
                6->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                7->{
                    val DCI  = DCIValue()
                    DCI.nBit = 4
                    DCI.valueD = 0
                    DCI.valueB = "0000"
                    DCI
                }
                8->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                9->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 0
                    DCI.valueB = "0"
                    DCI
                }
                else->{
                    val DCI  = DCIValue()
                    DCI
                }
            }

        }

        // Twenty-five entries: indices 0 to 23 are set explicitly and index 24 keeps the DCIValue
        // defaults. The explicit widths sum to 84 bits, the length of DCIBitsFormat01.
        DCI_0_1 =  Array<DCIValue>(25){index ->
            when(index){
                0->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 0
                    DCI.valueB = "0"
                    DCI
                }
                1->{
                    val DCI  = DCIValue()
                    DCI.nBit = 3
                    DCI.valueD = 0
                    DCI.valueB = "000"
                    DCI
                }
                2->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 0
                    DCI.valueB = "0"
                    DCI
                }
                3->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                4->{
                    val DCI  = DCIValue()
                    DCI.nBit = 16
                    DCI.valueD = 0x221
                    DCI.valueB = "0000001000100001"
                    DCI
                }
                5->{
                    val DCI  = DCIValue()
                    DCI.nBit = 4
                    DCI.valueD = 0
                    DCI.valueB = "0000"
                    DCI
                }
                6->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 0
                    DCI.valueB = "0"
                    DCI
                }
                7->{
                    val DCI  = DCIValue()
                    DCI.nBit = 5
                    DCI.valueD = 0
                    DCI.valueB = "00000"
                    DCI
                }
                8->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 1
                    DCI.valueB = "1"
                    DCI
                }
                9->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                10->{
                    val DCI  = DCIValue()
                    DCI.nBit = 4
                    DCI.valueD = 0
                    DCI.valueB = "0000"
                    DCI
                }
                11->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                12->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                13->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                14->{
                    val DCI  = DCIValue()
                    DCI.nBit = 4
                    DCI.valueD = 0
                    DCI.valueB = "0000"
                    DCI
                }
                15->{
                    val DCI  = DCIValue()
                    DCI.nBit = 6
                    DCI.valueD = 0
                    DCI.valueB = "000000"
                    DCI
                }
                16->{
                    val DCI  = DCIValue()
                    DCI.nBit = 5
                    DCI.valueD = 0
                    DCI.valueB = "00000"
                    DCI
                }
                17->{
                    val DCI  = DCIValue()
                    DCI.nBit = 3
                    DCI.valueD = 0
                    DCI.valueB = "000"
                    DCI
                }
                18->{
                    val DCI  = DCIValue()
                    DCI.nBit = 6
                    DCI.valueD = 0
                    DCI.valueB = "000000"
                    DCI
                }
                19->{
                    val DCI  = DCIValue()
                    DCI.nBit = 8
                    DCI.valueD = 0
                    DCI.valueB = "00000000"
                    DCI
                }
                20->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                21->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                22->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 0
                    DCI.valueB = "0"
                    DCI
                }
                23->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 0
                    DCI.valueB = "0"
                    DCI
                }
                else->{
                    val DCI  = DCIValue()
                    DCI
                }
            }

        }

        // Fifteen entries: indices 0 to 11 are set, with widths summing to 44 bits, and indices 12
        // to 14 keep the DCIValue defaults.
        DCI_1_0_Normal =  Array<DCIValue>(15){index ->
            when(index){
                0->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 1
                    DCI.valueB = "1"
                    DCI
                }
                1->{
                    val DCI  = DCIValue()
                    DCI.nBit = 16
                    DCI.valueD = 0x221
                    DCI.valueB = "0000001000100001"
                    DCI
                }
                2->{
                    val DCI  = DCIValue()
                    DCI.nBit = 4
                    DCI.valueD = 0
                    DCI.valueB = "0000"
                    DCI
                }
                3->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 0
                    DCI.valueB = "0"
                    DCI
                }
                4->{
                    val DCI  = DCIValue()
                    DCI.nBit = 5
                    DCI.valueD = 0
                    DCI.valueB = "00000"
                    DCI
                }
                5->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 1
                    DCI.valueB = "1"
                    DCI
                }
                6->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                7->{
                    val DCI  = DCIValue()
                    DCI.nBit = 4
                    DCI.valueD = 0
                    DCI.valueB = "0000"
                    DCI
                }
                8->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                9->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                10->{
                    val DCI  = DCIValue()
                    DCI.nBit = 3
                    DCI.valueD = 0
                    DCI.valueB = "000"
                    DCI
                }
                11->{
                    val DCI  = DCIValue()
                    DCI.nBit = 3
                    DCI.valueD = 0
                    DCI.valueB = "000"
                    DCI
                }
                else->{
                    val DCI  = DCIValue()
                    DCI
                }
            }

        }

        // Seven entries, all set explicitly, so the else branch is never reached; the widths
        // 1+16+6+1+6+4+10 sum to 44 bits.
        DCI_1_0_65535 =  Array<DCIValue>(7){index ->
            when(index){
                0->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 1
                    DCI.valueB = "1"
                    DCI
                }
                1->{
                    val DCI  = DCIValue()
                    DCI.nBit = 16
                    // 0xFFFF is 65535, so its 16-digit binary form is sixteen ones.
                    DCI.valueD = 0xFFFF
                    DCI.valueB = "1111111111111111"
                    DCI
                }
                2->{
                    val DCI  = DCIValue()
                    DCI.nBit = 6
                    DCI.valueD = 0
                    DCI.valueB = "000000"
                    DCI
                }
                3->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 0
                    DCI.valueB = "0"
                    DCI
                }
                4->{
                    val DCI  = DCIValue()
                    DCI.nBit = 6
                    DCI.valueD = 0
                    DCI.valueB = "000000"
                    DCI
                }
                5->{
                    val DCI  = DCIValue()
                    DCI.nBit = 4
                    DCI.valueD = 0
                    DCI.valueB = "0000"
                    DCI
                }
                6->{
                    val DCI  = DCIValue()
                    DCI.nBit = 10
                    DCI.valueD = 0
                    DCI.valueB = "0000000000"
                    DCI
                }
                else->{
                    val DCI  = DCIValue()
                    DCI
                }
            }

        }

        // Twenty-four entries. The when has no branch for index 1, so index 1 and index 23 both
        // get a DCIValue with its defaults; the explicitly set entries sum to 73 bits.
        DCI_1_1 =  Array<DCIValue>(24){index ->
            when(index){
                0->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 1
                    DCI.valueB = "1"
                    DCI
                }
                2->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                3->{
                    val DCI  = DCIValue()
                    DCI.nBit = 16
                    DCI.valueD = 0x0221
                    DCI.valueB = "0000001000100001"
                    DCI
                }
                4->{
                    val DCI  = DCIValue()
                    DCI.nBit = 4
                    DCI.valueD = 0
                    DCI.valueB = "0000"
                    DCI
                }
                5->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 0
                    DCI.valueB = "0"
                    DCI
                }
                6->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 0
                    DCI.valueB = "0"
                    DCI
                }
                7->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                8->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                9->{
                    val DCI  = DCIValue()
                    DCI.nBit = 5
                    DCI.valueD = 0
                    DCI.valueB = "00000"
                    DCI
                }
                10->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 1
                    DCI.valueB = "1"
                    DCI
                }
                11->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                12->{
                    val DCI  = DCIValue()
                    DCI.nBit = 4
                    DCI.valueD = 0
                    DCI.valueB = "0000"
                    DCI
                }
                13->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                14->{
                    val DCI  = DCIValue()
                    DCI.nBit = 2
                    DCI.valueD = 0
                    DCI.valueB = "00"
                    DCI
                }
                15->{
                    val DCI  = DCIValue()
                    DCI.nBit = 3
                    DCI.valueD = 0
                    DCI.valueB = "000"
                    DCI
                }
                16->{
                    val DCI  = DCIValue()
                    DCI.nBit = 3
                    DCI.valueD = 0
                    DCI.valueB = "000"
                    DCI
                }
                17->{
                    val DCI  = DCIValue()
                    DCI.nBit = 6
                    DCI.valueD = 0
                    DCI.valueB = "000000"
                    DCI
                }
                18->{
                    val DCI  = DCIValue()
                    DCI.nBit = 3
                    DCI.valueD = 0
                    DCI.valueB = "000"
                    DCI
                }
                19->{
                    val DCI  = DCIValue()
                    DCI.nBit = 3
                    DCI.valueD = 0
                    DCI.valueB = "000"
                    DCI
                }
                20->{
                    val DCI  = DCIValue()
                    DCI.nBit = 8
                    DCI.valueD = 0
                    DCI.valueB = "00000000"
                    DCI
                }
                21->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 0
                    DCI.valueB = "0"
                    DCI
                }
                22->{
                    val DCI  = DCIValue()
                    DCI.nBit = 1
                    DCI.valueD = 0
                    DCI.valueB = "0"
                    DCI
                }
                else->{
                    val DCI  = DCIValue()
                    DCI
                }
            }

        }

        // Six new NR5GDLSCH objects, one per slot of the array.
        DLSCH= Array(6){NR5GDLSCH()}

        // 160 zeroed entries, the same count as the rows of RBResoureMap.
        DCICCEOffset  = IntArray(160)


        // 52 + 1 = 53 slots; the copy after the sort fills all of them.
        ULSCHTPEnableRBNumber = IntArray(52+1)

        // Sizes the scratch array; the three loops below produce 9 × 6 × 4 = 216 values, so the
        // last 4 of the 220 slots stay 0.
        val maxRB = 220

        // Collect all products 2^a * 3^b * 5^c, then sort the filled part ascending
        val array = IntArray(maxRB)
        var index = 0
        // Exponents run over 0 to 8 for 2, 0 to 5 for 3 and 0 to 3 for 5, so the largest product
        // is 256 × 243 × 125 = 7,776,000, which fits in an Int.
        for (index2 in 0..8){

            for (index3 in 0..5){

                for (index4 in 0..3){


                    // Each pow result is an exact whole number in a Double, so toInt() loses
                    // nothing. Distinct exponent triples give distinct products by unique
                    // factorization, so the table has no duplicates.
                    array[index++] =  (2.0.pow(index2)*3.0.pow(index3)*5.0.pow(index4)).toInt()

                }

            }

        }


        // index is 216 after the loops, so len is 215, the last filled position. Limiting the sort
        // to positions 0 to 215 keeps the four unused trailing zeros out, so they cannot move to
        // the front and end up in the copied table.
        val len: Int = index - 1
        for (i in 0 until len) {
            var j: Int = 0
            // A bubble sort: pass i compares neighbours up to position len - i, so after that pass
            // the largest value not yet placed sits at len - i. The highest pair compared is 214
            // and 215, so no read goes past the filled part.
            while (j < len - i) {
                if (array[j] > array[j + 1]) {
                    val middle: Int = array[j]
                    array[j] = array[j + 1]
                    array[j + 1] = middle
                }
                j++
            }
        }

        // Copies the 53 smallest sorted values: 1, 2, 3, 4, 5, 6, 8, 9, 10, 12, 15, 16 and so on
        // up to 243, 250, 256 and 270. Values 2^a·3^b·5^c above 270 are not kept.
        System.arraycopy(array,0,ULSCHTPEnableRBNumber,0,ULSCHTPEnableRBNumber.size)

        /*
        * PUSCH Data Configuration
        * */
        ULSCHnRAPID = -1
        ULSCHNid0 = -1
        ULSCHNid1 = -1
        ULSCHnIDRS = -1

        ULSCHDMRSUplink = 1
        ULSCHDMRSUplinkTransPrecod = 1
        // The first entry is 2 and the other three are 0.
        ULSCHDMRSPos = IntArray(4) { index-> if (index ==0) 2 else 0 }
        ULSCHDMRSSymbNum = 1
        ULSCHDMRSRENum = 1638
        ULSCHDMRSDELTA = IntArray(4)
        ULSCHSlotNum  = 20
        // 160 zeroed entries, matching DCICCEOffset and the rows of RBResoureMap.
        ULSCHSlot_Index  = IntArray(160)
        ULSCHREwithoutdata = 6
        ULSCHNumDmrsCdmGroupNoData = 1
        ULSCHRBperSymb = 273
        // 275 entries each, matching nLimitMaxRB; both arrays start as all zeros.
        n_PUSCH_RB = IntArray(275)
        n_PUSCH_ActiveRB = IntArray(275)
        // Twelve characters, matching nRBsc.
        DMRS_symb_available_RE = "000000000000"
        ULSCHLastRB = 272
        // Fourteen characters, matching n5GSymbolforSlot.
        ULSCHPTRS_Pos = "00000000000000"
        ULSCH_PTRS_RE = IntArray(4)
        ULSCH_PTRS_M = IntArray(32)
        // 1 + 1 = 2 entries.
        ULSCH_PTRS_Port = IntArray(1+1)
        ULSCH_M_UCI_SC = IntArray(14)

    }

}
