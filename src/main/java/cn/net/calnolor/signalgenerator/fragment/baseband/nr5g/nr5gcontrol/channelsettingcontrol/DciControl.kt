package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol

import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.DCIValue
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.util.Utility2

/**
 * DCI settings screen. Most values live in paras (DCI* fields); this holds the choice lists and
 * their display strings.
 */
class DciControl(val paras: NR5GParas) {

    private val switchArr: Array<String> = arrayOf("On", "Off")
    private val searchSpaceArr: Array<String> = arrayOf("Common", "UE-Specific")
    private val aggregationLevelArr: Array<String> = arrayOf("1", "2", "4", "8", "16")
    /**
     * Candidate counts 1 to 6 and 8; DciSettingFragment turns the index back into the count.
     */
    private val numberOfPdcchCandidatesArr: Array<String> = arrayOf("1", "2", "3", "4", "5", "6", "8")
    private var numberOfPdcchCandidatesIndex = 0
    private val payloadDataArr: Array<String> = arrayOf("PN9", "PN15", "PN23")
    /**
     * Formats 0_0 and 0_1 schedule the uplink, so DL-SCH couplings apply only from index 2 on.
     */
    private val formatArr: Array<String> = arrayOf("Format 0_0", "Format 0_1", "Format 1_0", "Format 1_1")
    private val rntiTypeArr: Array<String> = arrayOf("C-RNTI", "SI-RNTI")

    fun initData() {
        numberOfPdcchCandidatesIndex = if (paras.DCINumPDCCHCandidates > 6) 6 else paras.DCINumPDCCHCandidates - 1
        CalculateCCEOffset()
    }

    fun getSwitchArr(): Array<String> {
        return switchArr
    }

    fun getEnabledStr(): String {
        return switchArr[paras.DCIEnable]
    }

    /**
     * Index 0 is On. Off is refused (false, nothing stored) while CSI-RS, the selected DL-SCH and
     * SSB are all 1, as the CSI-RS, DL-SCH and SS/PBCH switches do, so one channel stays on.
     */
    fun OnCbnSelchangeComboDciEnable(index: Int): Boolean {
        if (index != 0 && paras.CSIRSEnable == 1 && paras.DLSCH[NR5gSharedInstance.nDLSCH].Enable == 1 && paras.SSBEnable == 1) {
            return false
        }
        paras.DCIEnable = index
        return true
    }

    fun getPowerBoostingStr(): String {
        return Utility2.doubleformat(paras.DCIPowBoosting, 2) + " dB"
    }

    fun getDmrsPowBoostingStr(): String {
        return Utility2.doubleformat(paras.DCIDmrsPowBoosting, 2) + " dB"
    }

    fun getScramblingStr(): String {
        return switchArr[paras.DCIScrambling]
    }

    /**
     * -1 is shown as "Not Configured", as the scrambling ID dialog does.
     */
    fun getPdcchScramblingID(): String {
        return if (paras.DCIPDCCHDmrsScramblingID == -1) "Not Configured" else paras.DCIPDCCHDmrsScramblingID.toString()
    }

    /**
     * DCIcoresetID indexes paras.BWP, so there is one CORESET per BWP, shown by its CORESET ID.
     */
    fun getCoresetIdArr(): Array<String> {
        return Array(paras.nBWP) { paras.BWP[it].nCoresetID.toString() }
    }

    fun getCoresetIdStr(): String {
        return paras.BWP[paras.DCIcoresetID].nCoresetID.toString()
    }

    fun getSearchSpaceArr(): Array<String> {
        return searchSpaceArr
    }

    fun getSearchSpaceStr(): String {
        return searchSpaceArr[paras.DCISearchSpace]
    }

    fun getAggregatinLevelArr(): Array<String> {
        return aggregationLevelArr
    }

    fun getAggregationLevelIndex(): Int {
        return aggregationLevelArr.indexOf(paras.DCIAggregateLevel.toString())
    }

    fun getAggregationLevelStr(): String {
        return paras.DCIAggregateLevel.toString()
    }

    /**
     * Stores level 2^index, cuts the payload size to what that level carries (the limit of the
     * payload size dialog) and recomputes the CCE offset.
     */
    fun OnCbnSelchangeComboDciAggregateLevel(index: Int) {
        paras.DCIAggregateLevel = aggregationLevelArr[index].toInt()
        val maxPayloadSize = Math.min(488, paras.DCIAggregateLevel * 108 - 24)
        if (paras.DCIPayloadSize > maxPayloadSize) {
            paras.DCIPayloadSize = maxPayloadSize
        }
        CalculateCCEOffset()
    }

    fun getNumberOfPdcchCandidatesArr(): Array<String> {
        return numberOfPdcchCandidatesArr
    }

    fun getNumberOfPdcchCandidatesIndex(): Int {
        return numberOfPdcchCandidatesIndex
    }

    fun setNumberOfPdcchCandidatesIndex(index: Int) {
        numberOfPdcchCandidatesIndex = index
    }

    fun getNumberOfPdcchCandidatesStr(): String {
        return paras.DCINumPDCCHCandidates.toString()
    }

    fun CalculateCCEOffset() {
        NR5gSharedInstance.CalculateCCEOffsetPara(paras)
    }

    /**
     * The CCE offset in the first allocated slot.
     */
    fun getCceOffset(): String {
        val slots = IntArray(paras.DCICCEOffset.size)
        val count = NR5gSharedInstance.AllocatedSlotsExpand(paras.DCIAllocatedSlots, slots, slots.size).second
        return if (count == 0) "0" else paras.DCICCEOffset[slots[0]].toString()
    }

    fun getChannelCodingStr(): String {
        return switchArr[paras.DCIChannelCoding]
    }

    fun getAutoDciStr(): String {
        return switchArr[paras.DCIAutoDCI]
    }

    fun getPayloadDataArr(): Array<String> {
        return payloadDataArr
    }

    fun getPayloadDataStr(): String {
        return payloadDataArr[paras.DCIPayloadData]
    }

    fun getFormatArr(): Array<String> {
        return formatArr
    }

    fun getFormatStr(): String {
        return formatArr[paras.DCIFormat]
    }

    /**
     * DCIBits becomes the fields of the new format joined in order, with the field counts and the
     * 1_0 table choice of CustomDCIFieldsDialog.
     */
    fun OnSelchangeComboDciFormat(index: Int) {
        paras.DCIFormat = index
        val fields: List<DCIValue> = when (index) {
            0 -> paras.DCI_0_0.take(10)
            1 -> paras.DCI_0_1.take(24)
            2 -> if (paras.DCI_1_0_Normal[1].valueD == 65535) paras.DCI_1_0_65535.take(7) else paras.DCI_1_0_Normal.take(12)
            else -> paras.DCI_1_1.take(23)
        }
        paras.DCIBits = fields.joinToString("") { it.valueB }
    }

    fun getRntiTypeArr(): Array<String> {
        return rntiTypeArr
    }

    fun getRntiTypeStr(): String {
        return rntiTypeArr[paras.DCIRntiType]
    }

    /**
     * The DL-SCHs in use, by name.
     */
    fun getDlSchCouplingsArr(): Array<String> {
        return Array(NR5gSharedInstance.nNumDLSCH) { paras.DLSCH[it].Name }
    }

    fun getDlSchCouplingsStr(): String {
        return getDlSchCouplingsArr()[paras.DCIDlschCouplings]
    }

    fun getLschCouplingsEnable(): Boolean {
        return paras.DCIFormat > 1
    }

    fun getDciBits(): String {
        return paras.DCIBits
    }
}
