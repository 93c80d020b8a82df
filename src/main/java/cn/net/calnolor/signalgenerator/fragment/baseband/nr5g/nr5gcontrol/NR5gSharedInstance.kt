package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * The NR5GParas copy shared by the NR settings screens (each screen edits its own Kryo copy and
 * hands it back through setSharedParams), the selected DL-SCH, and the calculations that several
 * controls and fragments run on a parameter set.
 */
object NR5gSharedInstance {

    private var sharedParams: NR5GParas = NR5GParas()

    /**
     * Index of the DL-SCH being edited. Nothing selects another entry yet, so it stays 0.
     */
    var nDLSCH: Int = 0

    /**
     * DL-SCH entries in use, matching the single "DL-SCH1" of DlSchControl.nameArr; NR5GParas.DLSCH
     * holds six.
     */
    var nNumDLSCH: Int = 1

    /**
     * 38.214 Table 5.1.3.2-1: TBS for N_info up to 3824, ascending, 93 entries (the same values as
     * ULSCHSettingFragment's TBS_Table).
     */
    val TBS_Table = intArrayOf(
        24, 32, 40, 48, 56, 64, 72, 80, 88, 96, 104, 112, 120, 128, 136, 144,
        152, 160, 168, 176, 184, 192, 208, 224, 240, 256, 272, 288, 304, 320, 336, 352,
        368, 384, 408, 432, 456, 480, 504, 528, 552, 576, 608, 640, 672, 704, 736, 768,
        808, 848, 888, 928, 984, 1032, 1064, 1128, 1160, 1192, 1224, 1256, 1288, 1320, 1352, 1416,
        1480, 1544, 1608, 1672, 1736, 1800, 1864, 1928, 2024, 2088, 2152, 2216, 2280, 2408, 2472, 2536,
        2600, 2664, 2728, 2792, 2856, 2976, 3104, 3240, 3368, 3496, 3624, 3752, 3824
    )

    /**
     * 38.211 Table 7.4.1.2.2-1: PT-RS subcarrier k_ref^RE per DMRS port (rows) and
     * resourceElementOffset 00, 01, 10, 11 (columns), for DMRS configuration type 1 and type 2.
     */
    private val PTRS_RE_Ref_Type1 = arrayOf(
        intArrayOf(0, 2, 6, 8),
        intArrayOf(2, 4, 8, 10),
        intArrayOf(1, 3, 7, 9),
        intArrayOf(3, 5, 9, 11)
    )
    private val PTRS_RE_Ref_Type2 = arrayOf(
        intArrayOf(0, 1, 6, 7),
        intArrayOf(1, 6, 7, 0),
        intArrayOf(2, 3, 8, 9),
        intArrayOf(3, 8, 9, 2),
        intArrayOf(4, 5, 10, 11),
        intArrayOf(5, 10, 11, 4)
    )

    fun getSharedParams(): NR5GParas {
        return sharedParams
    }

    fun setSharedParams(params: NR5GParas) {
        sharedParams = params
    }

    /**
     * Splits a list of entries "n", "start:end" or "start:step:end" separated by ','. Returns null
     * when any entry is malformed, a range runs backwards or a step is below 1.
     */
    private fun parseSlotEntries(str: String): List<IntArray>? {
        val entries = ArrayList<IntArray>()
        for (entry in str.split(",")) {
            val parts = entry.trim().split(":")
            val numbers = parts.map { it.trim().toIntOrNull() ?: return null }
            when (numbers.size) {
                1 -> entries.add(intArrayOf(numbers[0], 1, numbers[0]))
                2 -> entries.add(intArrayOf(numbers[0], 1, numbers[1]))
                3 -> entries.add(intArrayOf(numbers[0], numbers[1], numbers[2]))
                else -> return null
            }
            val last = entries.last()
            if (last[0] < 0 || last[2] < last[0] || last[1] < 1) return null
        }
        return entries
    }

    /**
     * Expands a slot list such as "0,2:4,6:2:10" into result, in entry order, keeping at most
     * maxNum values and only values below maxNum. With sort the values are put in ascending order
     * and repeats dropped. Returns the list rewritten from the kept values (a run of consecutive
     * values as "start:end") and the number of values. A malformed list gives ("", 0).
     */
    fun AllocatedSlotsExpand(str: String, result: IntArray, maxNum: Int, sort: Boolean = true): Pair<String, Int> {
        val entries = parseSlotEntries(str) ?: return Pair("", 0)
        var values = ArrayList<Int>()
        for (entry in entries) {
            var value = entry[0]
            while (value <= entry[2] && value < maxNum) {
                values.add(value)
                value += entry[1]
            }
        }
        if (sort) {
            values = ArrayList(values.distinct().sorted())
        }
        val count = min(values.size, min(maxNum, result.size))
        for (i in 0 until count) {
            result[i] = values[i]
        }
        // Runs of consecutive values collapse back into "start:end", so "0:19" stays "0:19".
        val runs = ArrayList<String>()
        var i = 0
        while (i < count) {
            var j = i
            while (j + 1 < count && result[j + 1] == result[j] + 1) j++
            runs.add(if (j > i) "${result[i]}:${result[j]}" else "${result[i]}")
            i = j + 1
        }
        return Pair(runs.joinToString(","), count)
    }

    /**
     * Checks a slot list typed by the user: entries "n", "start:end" or "start:step:end" separated
     * by ',', every slot below nSlots. paras is not read.
     */
    fun EditControlgForAllocatedSlots(str: String, paras: NR5GParas, nSlots: Int): Boolean {
        val entries = parseSlotEntries(str) ?: return false
        return entries.all { it[2] < nSlots }
    }

    /**
     * Clamps every number of a slot or port list to at most max, keeping the entry forms: with max
     * 9, "0:19" becomes "0:9" and "12" becomes "9". A malformed list is returned unchanged. paras is
     * not read.
     */
    fun StrRangeAmend(paras: NR5GParas, str: String, max: Int): String {
        if (parseSlotEntries(str) == null) return str
        return str.split(",").joinToString(",") { entry ->
            val parts = entry.trim().split(":").map { it.trim().toInt() }
            when (parts.size) {
                // The step of "start:step:end" is not a slot number and is kept.
                3 -> "${min(parts[0], max)}:${parts[1]}:${min(parts[2], max)}"
                else -> parts.joinToString(":") { min(it, max).toString() }
            }
        }
    }

    /**
     * Marks in active the BWP-relative RBs of an allocation. RA type 0 takes every RBG whose bitmap
     * bit is '1'; the first RBG is shortened by the BWP start (38.214 5.1.2.2.1). Other types take
     * rbNumber RBs from rbOffset. Returns the number of RBs marked.
     */
    internal fun markAllocatedRBs(active: IntArray, bwp: NR5GBwp, raType: Int, rbgSize: Int, rbgBitmap: String, rbOffset: Int, rbNumber: Int): Int {
        active.fill(0)
        val end = min(bwp.nRBNumber, active.size)
        if (raType == 0) {
            var start = 0
            var size = rbgSize - bwp.nRBoffset % rbgSize
            for (group in rbgBitmap.indices) {
                if (rbgBitmap[group] == '1') {
                    for (k in start until min(start + size, end)) active[k] = 1
                }
                start += size
                size = rbgSize
            }
        } else {
            for (k in max(rbOffset, 0) until min(rbOffset + rbNumber, end)) active[k] = 1
        }
        return active.count { it == 1 }
    }

    /**
     * RBs of the selected DL-SCH from its RA type, RBG bitmap or offset and number, then its TBS.
     * n_PDSCH_RB lists the allocated RBs in order and PDSCH_Last_RB is one past the last of them.
     */
    fun CalculateDLSCHRBNumber(paras: NR5GParas, i: Int = nDLSCH) {
        val dlsch = paras.DLSCH[i]
        val bwp = paras.BWP[dlsch.BandwidthPart]
        dlsch.N_PDSCH_RB = markAllocatedRBs(dlsch.n_PDSCH_ActiveRB, bwp, dlsch.RaType, dlsch.RbgSize, dlsch.RbgBitmap, dlsch.RBOffset, dlsch.RBNumber)
        dlsch.n_PDSCH_RB.fill(0)
        var count = 0
        for (k in dlsch.n_PDSCH_ActiveRB.indices) {
            if (dlsch.n_PDSCH_ActiveRB[k] == 1) {
                dlsch.n_PDSCH_RB[count++] = k
                dlsch.PDSCH_Last_RB = k + 1
            }
        }
        if (count == 0) dlsch.PDSCH_Last_RB = 0
        CalculateDLSCHTransportBlockSize(paras, i)
    }

    /**
     * 38.214 5.1.3.2 with the N_info scaling of TB scaling factor S. DMRS overhead per PRB is the
     * DMRS symbol count times 6 (type 1) or 4 (type 2) REs for each CDM group without data. Sets
     * TransportBlockSize and BaseGraph.
     */
    fun CalculateDLSCHTransportBlockSize(paras: NR5GParas, i: Int = nDLSCH) {
        val dlsch = paras.DLSCH[i]
        val nSymbols = dlsch.LastSymbol - dlsch.FirstSymbol + 1
        val dmrsRE = dlsch.DMRSSymBolNumSlot * dlsch.NumDmrsCdmGroupNoData * (if (dlsch.DmrsConfiguration == 0) 6 else 4)
        val nRE = min(156, 12 * nSymbols - dmrsRE - dlsch.N_oh_PRB) * dlsch.N_PDSCH_RB
        val nInfo = dlsch.TbScamblingFactors * nRE * dlsch.CodingRate * dlsch.Modulation * dlsch.NumLayers
        dlsch.TransportBlockSize = transportBlockSize(nInfo, dlsch.CodingRate)
        dlsch.BaseGraph = baseGraph(dlsch.TransportBlockSize, dlsch.CodingRate)
    }

    /**
     * Same steps for the UL-SCH (38.214 6.1.4.2), over the ULSCHRBperSymb RBs that
     * BwpSettingControl.PUSCH_RB_Get counted; ULSCHREwithoutdata is the DMRS overhead per DMRS
     * symbol and PRB. Sets ULSCHTransportBlockSize and ULSCHBaseGraph.
     */
    fun CalculateULSCHTransportBlockSize(paras: NR5GParas) {
        val nSymbols = paras.ULSCHLastSymbol - paras.ULSCHFirstSymbol + 1
        val dmrsRE = paras.ULSCHDMRSSymbNum * paras.ULSCHREwithoutdata
        val nRE = min(156, 12 * nSymbols - dmrsRE - paras.ULSCHxOverhead) * paras.ULSCHRBperSymb
        val nInfo = 1.0 * nRE * paras.ULSCHCodingRate * paras.ULSCHModulation * paras.ULSCHNumLayers
        paras.ULSCHTransportBlockSize = transportBlockSize(nInfo, paras.ULSCHCodingRate)
        paras.ULSCHBaseGraph = baseGraph(paras.ULSCHTransportBlockSize, paras.ULSCHCodingRate)
    }

    /**
     * DMRS symbols of the UL-SCH (38.211 6.4.1.1.3, Tables 6.4.1.1.3-3 and -4, intra-slot hopping
     * not split into hops). Mapping type A counts from symbol 0 of the slot with l0 =
     * ULSCHDmrsTypePos, type B from ULSCHFirstSymbol with l0 = 0. ULSCHDMRSPos holds the first
     * symbol of each DMRS position (0 past the last), ULSCHDMRSSymbNum the DMRS symbols in all (two
     * per position when double) and ULSCHREwithoutdata the REs per PRB of a DMRS symbol taken by
     * the CDM groups without data (6 each for type 1, 4 for type 2). The TBS follows.
     */
    fun PUSCH_DMRS_Pos_Get(paras: NR5GParas) {
        val typeA = paras.ULSCHPUSCHMaping == 0
        val start = if (typeA) 0 else paras.ULSCHFirstSymbol
        val ld = paras.ULSCHLastSymbol - start + 1
        val l0 = if (typeA) paras.ULSCHDmrsTypePos else 0
        val addPos = paras.ULSCHDmrsAddPos
        val positions: IntArray = if (paras.ULSCHDmrsDuration == 1) {
            when {
                ld < 4 || (!typeA && ld < 5) -> intArrayOf()
                addPos == 0 || ld < 8 || (typeA && ld < 10) -> intArrayOf(l0)
                typeA -> if (ld < 13) intArrayOf(l0, 8) else intArrayOf(l0, 10)
                ld < 10 -> intArrayOf(l0, 5)
                ld < 12 -> intArrayOf(l0, 7)
                else -> intArrayOf(l0, 9)
            }
        } else if (typeA) {
            when {
                ld < 4 -> intArrayOf()
                addPos == 0 || ld < 8 -> intArrayOf(l0)
                ld < 10 -> intArrayOf(l0, 7)
                addPos == 3 && ld >= 12 -> intArrayOf(l0, 5, 8, 11)
                ld < 13 -> if (addPos == 1) intArrayOf(l0, 9) else intArrayOf(l0, 6, 9)
                else -> if (addPos == 1) intArrayOf(l0, 11) else intArrayOf(l0, 7, 11)
            }
        } else {
            when {
                addPos == 0 || ld < 5 -> intArrayOf(l0)
                ld < 8 -> intArrayOf(l0, 4)
                addPos == 1 -> intArrayOf(l0, if (ld < 10) 6 else if (ld < 12) 8 else 10)
                addPos == 3 && ld >= 10 -> intArrayOf(l0, 3, 6, 9)
                ld < 10 -> intArrayOf(l0, 3, 6)
                ld < 12 -> intArrayOf(l0, 4, 8)
                else -> intArrayOf(l0, 5, 10)
            }
        }
        paras.ULSCHDMRSPos = IntArray(4) { k -> if (k < positions.size) start + positions[k] else 0 }
        paras.ULSCHDMRSSymbNum = positions.size * (paras.ULSCHDmrsDuration + 1)
        paras.ULSCHREwithoutdata = paras.ULSCHNumDmrsCdmGroupNoData * (if (paras.ULSCHDmrsConfiguration == 0) 6 else 4)
        paras.ULSCHDMRSRENum = paras.ULSCHRBperSymb * paras.ULSCHREwithoutdata
        CalculateULSCHTransportBlockSize(paras)
    }

    /**
     * 38.214 5.1.3.2 steps 2 to 4. With the defaults (273 RBs, 14 symbols, one DMRS symbol, QPSK,
     * R = 120/1024, one layer) N_info is 9981.6 and the TBS 9984.
     */
    private fun transportBlockSize(nInfo: Double, codingRate: Double): Int {
        if (nInfo <= 0) return 0
        if (nInfo <= 3824) {
            val n = max(3, floor(log2(nInfo)).toInt() - 6)
            val nInfoQ = max(24.0, 2.0.pow(n) * floor(nInfo / 2.0.pow(n)))
            return TBS_Table.first { it >= nInfoQ }
        }
        val n = floor(log2(nInfo - 24)).toInt() - 5
        val nInfoQ = max(3840.0, 2.0.pow(n) * Math.round((nInfo - 24) / 2.0.pow(n)))
        val c = when {
            codingRate <= 0.25 -> ceil((nInfoQ + 24) / 3816)
            nInfoQ > 8424 -> ceil((nInfoQ + 24) / 8424)
            else -> 1.0
        }
        return (8 * c * ceil((nInfoQ + 24) / (8 * c)) - 24).toInt()
    }

    /**
     * 38.212 7.2.2: LDPC base graph 2 for small blocks or low rates, otherwise 1.
     */
    private fun baseGraph(tbs: Int, codingRate: Double): Int {
        return if (tbs <= 292 || (tbs <= 3824 && codingRate <= 0.67) || codingRate <= 0.25) 2 else 1
    }

    /**
     * PT-RS frequency position of a DL-SCH (38.211 7.4.1.2.2): the reference RB k_RB_Ref from the
     * RNTI and the RB count, and the subcarrier k_RE_Ref from the PT-RS port, the DMRS type and the
     * RE offset.
     */
    fun PTRS_PosPara_Calculate(paras: NR5GParas, i: Int = nDLSCH) {
        val dlsch = paras.DLSCH[i]
        val density = dlsch.FreqDensity
        val nRB = dlsch.N_PDSCH_RB
        dlsch.k_RB_Ref = if (nRB % density == 0) dlsch.Rnti % density else dlsch.Rnti % (nRB % density)
        // Ports 4-7 of type 1 and 6-11 of type 2 (double symbol) share the rows of ports 0-3 / 0-5.
        dlsch.k_RE_Ref = if (dlsch.DmrsConfiguration == 0) {
            PTRS_RE_Ref_Type1[dlsch.PtrsPorts % 4][dlsch.PtrsReOffset]
        } else {
            PTRS_RE_Ref_Type2[dlsch.PtrsPorts % 6][dlsch.PtrsReOffset]
        }
    }

    /**
     * First CCE of the DCI's PDCCH candidate in every slot of DCIAllocatedSlots (38.213 10.1):
     * L * ((Y + floor(m * N_CCE / (L * M))) mod floor(N_CCE / L)). The common search space (0)
     * uses Y = 0; the UE-specific one hashes the C-RNTI slot by slot, Y(n) = A * Y(n-1) mod 65537.
     * Other slots get 0.
     */
    fun CalculateCCEOffsetPara(paras: NR5GParas) {
        val nCCE = paras.BWP[paras.DCIcoresetID].nCoresetCCEMaxNumber
        val level = paras.DCIAggregateLevel
        val slots = IntArray(paras.DCICCEOffset.size)
        val count = AllocatedSlotsExpand(paras.DCIAllocatedSlots, slots, slots.size).second
        val a = when (paras.DCIcoresetID % 3) {
            0 -> 39827L
            1 -> 39829L
            else -> 39839L
        }
        var y = paras.DCICRnti.toLong()
        val hashY = LongArray(paras.DCICCEOffset.size)
        for (n in hashY.indices) {
            y = a * y % 65537
            hashY[n] = y
        }
        paras.DCICCEOffset.fill(0)
        // An aggregation level above the CORESET's CCE count leaves no candidate.
        if (nCCE / level == 0) return
        for (k in 0 until count) {
            val slot = slots[k]
            val yn = if (paras.DCISearchSpace == 0) 0L else hashY[slot]
            val candidate = (yn + paras.DCICandicateIndex * nCCE / (level * paras.DCINumPDCCHCandidates)) % (nCCE / level)
            paras.DCICCEOffset[slot] = level * candidate.toInt()
        }
    }

    /**
     * The 24 MIB bits of 38.331 in order: message type (0), the 6 MSBs of the SFN,
     * subCarrierSpacingCommon (1 for 30 or 120 kHz, numerology 1 or 3), the 4 LSBs of kssb,
     * dmrs-TypeA-Position (0 for position 2), pdcch-ConfigSIB1 (8 bits), cellBarred,
     * intraFreqReselection and a spare 0. The defaults give "000000010000000000000000", the stored
     * SSBMIB default. (SSBRMSISCS holds the spacing in kHz only once a numerology is chosen; its
     * default is 1, which read as 15 kHz here.)
     */
    fun Generate_SSBMIB_Data(mib: IntArray, paras: NR5GParas) {
        var bit = 0
        fun put(value: Int, width: Int) {
            for (k in width - 1 downTo 0) mib[bit++] = (value shr k) and 1
        }
        put(0, 1)
        put(paras.SSBSFNStart shr 4, 6)
        put(if (paras.nNumerology == 1 || paras.nNumerology == 3) 1 else 0, 1)
        put(paras.SSBSubcarrierOffset, 4)
        put(paras.SSBDMRSTypeAPosition - 2, 1)
        put(paras.SSBConfigSIB1, 8)
        put(paras.SSBCellbarred, 1)
        put(paras.SSBIntraFreqSelect, 1)
        put(0, 1)
    }

    /**
     * Keeps every DL-SCH inside its BWP after the BWPs change: an offset past the BWP returns to
     * 0, the RB number is cut to what is left, and the RBGs, RBs and TBS are recomputed.
     */
    fun updateDLSCHRB(paras: NR5GParas) {
        for (i in 0 until nNumDLSCH) {
            val dlsch = paras.DLSCH[i]
            val bwp = paras.BWP[dlsch.BandwidthPart]
            if (dlsch.RBOffset > bwp.nRBNumber - 1) dlsch.RBOffset = 0
            if (dlsch.RBNumber > bwp.nRBNumber - dlsch.RBOffset) dlsch.RBNumber = bwp.nRBNumber - dlsch.RBOffset
            BwpSettingControl.UpdataDLSCHRBG(paras, i)
        }
    }

    /**
     * CSI-RS limits of CsiRsSettingFragment: offset up to nRBoffset + nRBNumber - 4 and number up
     * to nRBNumber, both multiples of 4.
     */
    fun updateCSIRSRB(paras: NR5GParas, bwp: NR5GBwp) {
        if (paras.CSIRSRBOffset > bwp.nRBoffset + bwp.nRBNumber - 4) {
            paras.CSIRSRBOffset = (bwp.nRBoffset + bwp.nRBNumber - 4) / 4 * 4
        }
        if (paras.CSIRSRBNumber > bwp.nRBNumber) {
            paras.CSIRSRBNumber = bwp.nRBNumber / 4 * 4
        }
    }

    fun updateULSCHRB(paras: NR5GParas, bwp: NR5GBwp) {
        if (paras.ULSCHRBOffset > bwp.nRBNumber - 1) paras.ULSCHRBOffset = 0
        if (paras.ULSCHRBNumber > bwp.nRBNumber - paras.ULSCHRBOffset) {
            paras.ULSCHRBNumber = bwp.nRBNumber - paras.ULSCHRBOffset
        }
    }

    fun updateUCIRB(paras: NR5GParas, bwp: NR5GBwp) {
        if (paras.UCIRbOffset > bwp.nRBNumber - 1) paras.UCIRbOffset = 0
        if (paras.UCIRbNumber > bwp.nRBNumber - paras.UCIRbOffset) {
            paras.UCIRbNumber = bwp.nRBNumber - paras.UCIRbOffset
        }
    }

    /**
     * The second-hop offset leaves room for UCIRbNumber RBs, as in UCISettingFragment.
     */
    fun updateUCISecondHopRB(paras: NR5GParas, bwp: NR5GBwp) {
        if (paras.PUCCHSecondHopRbOffset > bwp.nRBNumber - paras.UCIRbNumber) {
            paras.PUCCHSecondHopRbOffset = bwp.nRBNumber - paras.UCIRbNumber
        }
    }

    /**
     * The SRS frequency shift limit of SRSSettingFragment: the BWP's RB count minus one, at most
     * 268.
     */
    fun updateSRS(paras: NR5GParas, bwp: NR5GBwp) {
        val max = min(bwp.nRBNumber - 1, 268)
        if (paras.SRSNShift > max) paras.SRSNShift = max
    }
}
