/*
 * Mutable parameter set for one DL-SCH, defaulting to 273 RBs, QPSK at coding rate 0.1171875,
 * symbols 0 to 13 and slots "0:19"; several fields come in pairs, a count beside a string or array
 * of that length.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol

class NR5GDLSCH {
    var Name = "DL-SCH1"
    var Rnti = 1
    var Nid = -1
    var DmrsPort = "0"
    var AntennaPortSet = "1000"
    var FirstAntennaPortSet = "1000"
    var NumLayers = 1
    var NumAntennaPort = 1
    var NumCodeWords = 1
    var NumDmrsCdmGroupNoData = 1
    var NumDmrsCdmGroupNoDataMinlimit = 1
    var NumDmrsCdmGroupNoDataMaxlimit = 2
    var AllocatedSlots = "0:19"
    var LastSymbol = 13
    var RaType = 1
    var RbgSize = 16
    var BandwidthPart = 0
    var RbgCount = 18
    /**
     * 18 characters, one for each group counted by RbgCount.
     */
    var RbgBitmap = "111111111111111111"
    var RBOffset = 0
    var RBNumber = 273
    var VrbPrbMapType = 0
    var VrbPrbInterleaver = 2
    var PRBBundleSize = 0
    var TbScamblingFactors = 1.0
    var CodingRate = 0.1171875
    var Modulation = 2
    var _Modulation_String = "QPSK"
    var N_oh_PRB = 0
    var TransportBlockSize = 9984
    var BaseGraph = 2
    var RvIndex = 0
    var NewDataIndicator = 0
    var Payloaddata = 0
    var ChannelCoding = 0
    var McsTable = 0
    var Mcs = 0
    var DmrsDuration = 0
    var CBGTransmission = 1
    var MaxCbgsPerTB = 8
    /**
     * Eight characters, matching MaxCbgsPerTB.
     */
    var CbgTransmissionInformation = "11111111"
    var HarqProcessNum = 0
    var CrcErrorFlag = "0"
    var Config = 0
    var Nscid = 0
    var Nid0 = -1
    var Nid1 = -1
    var Scrambling = 0
    var CorestIDRatematching = 0
    var PDSCHMaping = 0
    var DmrsAddPos = 0
    var DmrsTypeAPos = 2
    var DmrsConfiguration = 0
    var AntennaPortGenerated = 0
    var PowBoosting = 0.0
    var PtrsEnabled = 1
    var FreqDensity = 2
    var TimeDensity = 1
    var PtrsPorts = 0
    var PtrsPowBoosting = 0.0
    var Enable = 0
    var PtrsReOffset = 0
    var DMRSSymBolNumSlot = 1
    var FirstSymbol = 0
    var DmrsPowBoosting = 0.0
    var DMRSld = 14
    /**
     * The default lists one position, 2, matching DmrsTypeAPos; the other three slots hold -1.
     */
    var DMRSl = intArrayOf(2, -1, -1, -1)
    var PDSCH_Last_RB = 273
    /**
     * 275 flags with the first 273 set to 1, so indices 273 and 274 stay 0; 273 matches RBNumber,
     * PDSCH_Last_RB and N_PDSCH_RB.
     */
    var n_PDSCH_ActiveRB = IntArray(275) { if (it < 273) 1 else 0 }
    /**
     * Same 275 length, with each of the first 273 entries holding its own index (entry 5 is 5) and
     * the tail left at 0.
     */
    var n_PDSCH_RB = IntArray(275) { if (it < 273) it else 0 }
    // getter renamed on the JVM to avoid clashing with the getter of n_PDSCH_RB
    @get:JvmName("getN_PDSCH_RB_2")
    var N_PDSCH_RB = 273
    var PTRSlNum = 14
    /**
     * Fourteen symbol indices, 0 to 13, counted by PTRSlNum.
     */
    var PTRSl = intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13)
    var k_RB_Ref = 0
    var k_RE_Ref = 0
    var m_nVScrollPos = 0
}
