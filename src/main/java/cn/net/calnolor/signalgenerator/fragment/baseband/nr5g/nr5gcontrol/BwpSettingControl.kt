package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol

import kotlin.math.ceil
import kotlin.math.max

/**
 * BWP settings screen: the BWP picked by paras.nBWPShow and its CORESET. The companion holds the
 * BWP-dependent calculations of the shared channels (RBs, RBGs, DMRS and PT-RS symbols).
 */
class BwpSettingControl(val paras: NR5GParas) {

    companion object {

        /**
         * RBs of the UL-SCH in its BWP from the RA type, the RBG bitmap or the offset and number:
         * n_PUSCH_ActiveRB marks them, n_PUSCH_RB lists them, ULSCHRBperSymb counts them and
         * ULSCHLastRB is the last one. The DMRS RE count and the UL-SCH TBS follow.
         */
        fun PUSCH_RB_Get(paras: NR5GParas) {
            val bwp = paras.BWP[paras.ULSCHBandwidthPart]
            paras.ULSCHRBperSymb = NR5gSharedInstance.markAllocatedRBs(paras.n_PUSCH_ActiveRB, bwp, paras.ULSCHRaType, paras.ULSCHRgbSize, paras.ULSCHRgbBitMap, paras.ULSCHRBOffset, paras.ULSCHRBNumber)
            paras.n_PUSCH_RB.fill(0)
            var count = 0
            for (k in paras.n_PUSCH_ActiveRB.indices) {
                if (paras.n_PUSCH_ActiveRB[k] == 1) {
                    paras.n_PUSCH_RB[count++] = k
                    paras.ULSCHLastRB = k
                }
            }
            paras.ULSCHDMRSRENum = paras.ULSCHRBperSymb * paras.ULSCHREwithoutdata
            NR5gSharedInstance.CalculateULSCHTransportBlockSize(paras)
        }

        /**
         * RBG size of a DL-SCH from its BWP size and Config (38.214 Table 5.1.2.2.1-1, the choices
         * DlSchControl.rbgSizeArr offers), the RBG count over the BWP, and a bitmap of that length:
         * existing bits are kept and new groups start as '1'. RBs and TBS follow.
         */
        fun UpdataDLSCHRBG(paras: NR5GParas, i: Int) {
            val dlsch = paras.DLSCH[i]
            val bwp = paras.BWP[dlsch.BandwidthPart]
            val sizes = when {
                bwp.nRBNumber <= 36 -> intArrayOf(2, 4)
                bwp.nRBNumber <= 72 -> intArrayOf(4, 8)
                bwp.nRBNumber <= 144 -> intArrayOf(8, 16)
                else -> intArrayOf(16, 16)
            }
            dlsch.RbgSize = sizes[dlsch.Config]
            dlsch.RbgCount = ceil((bwp.nRBNumber + bwp.nRBoffset % dlsch.RbgSize) / dlsch.RbgSize.toDouble()).toInt()
            dlsch.RbgBitmap = dlsch.RbgBitmap.take(dlsch.RbgCount).padEnd(dlsch.RbgCount, '1')
            NR5gSharedInstance.CalculateDLSCHRBNumber(paras, i)
        }

        /**
         * RBG count of the UL-SCH over its BWP for the RBG size set on the page, and a bitmap of
         * that length: existing bits are kept and new groups start as '1'. RBs and TBS follow.
         */
        fun UpdataULSCHRBG(paras: NR5GParas) {
            val bwp = paras.BWP[paras.ULSCHBandwidthPart]
            val count = ceil((bwp.nRBNumber + bwp.nRBoffset % paras.ULSCHRgbSize) / paras.ULSCHRgbSize.toDouble()).toInt()
            paras.ULSCHRgbBitMap = paras.ULSCHRgbBitMap.take(count).padEnd(count, '1')
            PUSCH_RB_Get(paras)
        }

        /**
         * DMRS symbols of a DL-SCH (38.211 7.4.1.1.2, Tables 7.4.1.1.2-3 and -4). Mapping type A
         * counts from symbol 0 of the slot with l0 = DmrsTypeAPos, type B from FirstSymbol with
         * l0 = 0. DMRSl holds the first symbol of each DMRS position (-1 for unused),
         * DMRSSymBolNumSlot the DMRS symbols in all (two per position when double). PT-RS symbols
         * and the TBS follow.
         */
        fun DMRS_Symbol_Calculate(paras: NR5GParas, i: Int) {
            val dlsch = paras.DLSCH[i]
            val typeA = dlsch.PDSCHMaping == 0
            val start = if (typeA) 0 else dlsch.FirstSymbol
            val ld = dlsch.LastSymbol - start + 1
            val l0 = if (typeA) dlsch.DmrsTypeAPos else 0
            val addPos = dlsch.DmrsAddPos
            val positions: IntArray = if (dlsch.DmrsDuration == 0) {
                when {
                    typeA && ld < 3 -> intArrayOf()
                    !typeA -> if (addPos > 0 && ld >= 5) intArrayOf(l0, 4) else intArrayOf(l0)
                    addPos == 0 || ld <= 7 -> intArrayOf(l0)
                    ld <= 9 -> intArrayOf(l0, 7)
                    addPos == 1 -> if (ld <= 12) intArrayOf(l0, 9) else intArrayOf(l0, 11)
                    addPos == 2 || ld <= 11 -> if (ld <= 12) intArrayOf(l0, 6, 9) else intArrayOf(l0, 7, 11)
                    else -> intArrayOf(l0, 5, 8, 11)
                }
            } else {
                when {
                    ld < 4 -> intArrayOf()
                    !typeA || addPos == 0 || ld <= 9 -> intArrayOf(l0)
                    ld <= 12 -> intArrayOf(l0, 8)
                    else -> intArrayOf(l0, 10)
                }
            }
            dlsch.DMRSld = ld
            dlsch.DMRSl = IntArray(4) { k -> if (k < positions.size) start + positions[k] else -1 }
            dlsch.DMRSSymBolNumSlot = positions.size * (dlsch.DmrsDuration + 1)
            ptrsSymbols(paras.DLSCH[i])
            NR5gSharedInstance.CalculateDLSCHTransportBlockSize(paras, i)
        }

        /**
         * PT-RS symbols of the selected DL-SCH.
         */
        fun PTRS_Symbol_Calculate(paras: NR5GParas) {
            ptrsSymbols(paras.DLSCH[NR5gSharedInstance.nDLSCH])
        }

        /**
         * 38.211 7.4.1.2.2: every TimeDensity-th symbol from FirstSymbol to LastSymbol, counting
         * again from each DMRS symbol met (from the second of a double-symbol DMRS). None while
         * PT-RS is Off (1).
         */
        private fun ptrsSymbols(dlsch: NR5GDLSCH) {
            val dmrs = HashSet<Int>()
            for (l in dlsch.DMRSl) {
                if (l < 0) continue
                dmrs.add(l)
                if (dlsch.DmrsDuration == 1) dmrs.add(l + 1)
            }
            val symbols = ArrayList<Int>()
            if (dlsch.PtrsEnabled == 0) {
                val step = dlsch.TimeDensity
                var ref = dlsch.FirstSymbol
                var i = 0
                while (ref + i * step <= dlsch.LastSymbol) {
                    val hit = (max(ref + (i - 1) * step + 1, ref)..(ref + i * step)).lastOrNull { it in dmrs }
                    if (hit != null) {
                        i = 1
                        ref = hit
                        continue
                    }
                    symbols.add(ref + i * step)
                    i++
                }
            }
            dlsch.PTRSlNum = symbols.size
            dlsch.PTRSl = symbols.toIntArray()
        }
    }

    /**
     * The BWP shown, looked up on every access so it follows paras.nBWPShow.
     */
    val bwp: NR5GBwp
        get() = paras.BWP[paras.nBWPShow]
    val bwpIDArr: Array<String>
        get() = Array(paras.nBWP) { paras.BWP[it].nBWPID.toString() }
    val bwpIDStr: String
        get() = bwp.nBWPID.toString()
    val name: String
        get() = bwp.BWPName

    val precoderGranularityArr by lazy { arrayOf("sameAsREG-bundle", "allContiguousRBs") }
    var precoderGranularityIndex = bwp.nPrrecoderGranularity
    val precoderGranularityStr: String
        get() = precoderGranularityArr[precoderGranularityIndex]

    val cceToRegMappingTypeArr by lazy { arrayOf("Non-Interleaved", "Interleaved") }
    var cceToRegMappingTypeIndex = bwp.nCCEtoMapType
    val cceToRegMappingTypeStr: String
        get() = cceToRegMappingTypeArr[cceToRegMappingTypeIndex]

    /**
     * REG bundle sizes L of an interleaved CORESET (38.211 7.3.2.2): 2 or 6 for one or two
     * symbols, 3 or 6 for three. nRegbundleSize stores the index.
     */
    var regBundleSizeArr = if (bwp.nCSymbolNumber == 3) arrayOf("3", "6") else arrayOf("2", "6")
    var regBundleSizeIndex = bwp.nRegbundleSize
    var regBundleSizeValue = 6

    /**
     * Interleaver sizes R; nInterleaverSize stores the size itself.
     */
    val interleaverSizeArr = arrayOf("2", "3", "6")
    var interleaverSizeIndex = max(interleaverSizeArr.indexOf(bwp.nInterleaverSize.toString()), 0)
    val interleaverSizeValue: Int
        get() = interleaverSizeArr[interleaverSizeIndex].toInt()

    var shiftIndex = bwp.nShiftIndex

    init {
        OnCbnSelchangeComboRegBundleSizeL()
    }

    /**
     * A non-interleaved CORESET always bundles 6 REGs; an interleaved one takes the chosen size.
     */
    fun OnCbnSelchangeComboRegBundleSizeL() {
        regBundleSizeValue = if (cceToRegMappingTypeIndex == 0) 6 else regBundleSizeArr[regBundleSizeIndex].toInt()
    }

    fun OnCbnSelchangeComboInterleaverSize(index: Int) {
        interleaverSizeIndex = index
        bwp.nInterleaverSize = interleaverSizeValue
    }

    /**
     * The CORESET symbol count picks the REG bundle sizes; the chosen index is kept.
     */
    fun SymbolNumerEditControl() {
        regBundleSizeArr = if (bwp.nCSymbolNumber == 3) arrayOf("3", "6") else arrayOf("2", "6")
        OnCbnSelchangeComboRegBundleSizeL()
    }

    /**
     * A new BWP start can leave too little room, so the size is cut to nMaxRB - nRBoffset before
     * the CORESET bitmap and the channel allocations follow.
     */
    fun RBOffsetEditControl() {
        if (bwp.nRBNumber > paras.nMaxRB - bwp.nRBoffset) {
            bwp.nRBNumber = paras.nMaxRB - bwp.nRBoffset
        }
        RBNumberEditControl()
    }

    fun RBNumberEditControl() {
        configFreqDemainBitmap(bwp)
        NR5gSharedInstance.updateDLSCHRB(paras)
        NR5gSharedInstance.updateCSIRSRB(paras, paras.BWP[paras.CSIRSBandwidthPart])
        NR5gSharedInstance.updateULSCHRB(paras, paras.BWP[paras.ULSCHBandwidthPart])
        NR5gSharedInstance.updateUCIRB(paras, paras.BWP[paras.UCIBandwidthPart])
        NR5gSharedInstance.updateSRS(paras, paras.BWP[paras.SRSBandwidthPart])
        NR5gSharedInstance.updateUCISecondHopRB(paras, paras.BWP[paras.UCIBandwidthPart])
    }

    /**
     * One bitmap bit per whole 6-RB group from the first 6-aligned RB of the BWP after the CORESET
     * offset, as GeneralSettingControl counts them. A changed count cuts the bitmap or fills it
     * with '1', keeps at least one '1', and the CCE maximum becomes the number of '1's.
     */
    fun configFreqDemainBitmap(bwp: NR5GBwp) {
        val pre = bwp.FreqDomainBitmapNumber
        if (bwp.nRBNumber >= 6) {
            bwp.FreqDomainBitmapNumber = max((bwp.nRBNumber + bwp.nRBoffset - (ceil(bwp.nRBoffset / 6.0) * 6).toInt() - bwp.nCoresetRBOffset) / 6, 0)
        } else {
            bwp.FreqDomainBitmapNumber = 0
        }
        if (pre != bwp.FreqDomainBitmapNumber) {
            bwp.nFreqDomainBitmap = bwp.nFreqDomainBitmap.take(bwp.FreqDomainBitmapNumber).padEnd(bwp.FreqDomainBitmapNumber, '1')
            if (bwp.nFreqDomainBitmap.isNotEmpty() && bwp.nFreqDomainBitmap.indexOf('1') == -1) {
                bwp.nFreqDomainBitmap = "1" + bwp.nFreqDomainBitmap.substring(1)
            }
            bwp.nCoresetCCEMaxNumber = bwp.nFreqDomainBitmap.count { it == '1' }
        }
    }
}
